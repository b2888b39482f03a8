/*
 * Gson-mapped response holding one home's id, name and status together with its member list. Only
 * fields marked @Expose take part when the parser is limited to exposed fields, and callers read
 * the home id and members through the getters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class UserListObject extends BaseResponse {
    @Expose
    public String device_id;
    @Expose
    private int home_id;

    public int getHome_id() {
        return home_id;
    }

    @Expose
    private String home_name;
    @Expose
    private int home_status;
    @Expose
    private List<UserListItem> user_list;

    public List<UserListItem> getUser_list() {
        return user_list;
    }

    /**
     * One member entry. It is Serializable, and since icon_url is a non-transient field, Java
     * serialization of an entry also needs IconUrl to be serializable.
     */
    public static class UserListItem implements Serializable{
        public IconUrl getIcon_url() {
            return icon_url;
        }

        @Expose
        private String user_id;


        public String getNick_name() {
            return nick_name;
        }

        @Expose
        private String nick_name;
        @Expose
        private IconUrl icon_url;

        public String getUser_id() {
            return user_id;
        }

        @Expose
        private String user_name;

        @Expose
        private int is_super_user;
        @Expose
        private int format_id;
        @Expose
        private int show_name;
        @Expose
        private int style_id;
        @Expose
        private int font_id;
        @Expose
        private int color_id;

        public String getUser_name() {
            return user_name;
        }
    }
}
