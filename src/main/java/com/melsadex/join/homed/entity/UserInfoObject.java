/*
 * Holds a user profile reply: contact, naming, portal, rank and display-style fields, a list of
 * homes, and room application details stored both as top-level fields and inside a nested
 * RoomInfo. Most values are private with getters; signature, ca_deviceid, room_info and role are
 * public and read directly. Fields without @Expose (ca_isonline, partyDuty, room_info, the room
 * and identity fields, role) are filled only when the Gson instance does not exclude unannotated
 * fields. Private fields without getters, such as email and id_number, cannot be read from outside
 * this class.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfoObject extends BaseResponse {

    public String ca_deviceid;
    private String ca_isonline;
    @Expose
    private String telephone;
    @Expose
    private String nick_name;
    @Expose
    private String user_name;
    @Expose
    public String signature;
    @Expose
    private int portal_id;
    @Expose
    private String portal_name;
    @Expose
    private IconUrl icon_url;
    @Expose
    private int source;
    @Expose
    private String create_time;
    @Expose
    private String last_login_time;
    @Expose
    private int gender;
    @Expose
    private String birthday;
    @Expose
    private String email;
    @Expose
    private String address;
    @Expose
    private int rank_id;
    @Expose
    private String rank_name;
    @Expose
    private int qq_bind_flag;
    @Expose
    private String passport_num;
    @Expose
    private String id_number;
    @Expose
    private String last_device_no;
    @Expose
    private String last_device_type;
    @Expose
    private int format_id;
    @Expose
    private int show_name;
    @Expose
    private int color_id;
    @Expose
    private int font_id;
    @Expose
    private int style_id;
    @Expose
    private String style_name;

    /**
     * Reads the JSON key "partyduty".
     */
    @SerializedName("partyduty")
    private String partyDuty;
    public RoomInfo room_info;
    /**
     * Boxed, so it is null when the key is absent, where an int would read as 0; RoomInfo uses the
     * same type.
     */
    private Integer content_type;
    private String sub_type;

    /**
     * These repeat RoomInfo's field names; which set gets filled depends on whether the reply puts
     * the keys at the top level or under room_info.
     */
    private int apply_status;
    private String cacard;
    private String room_name;
    private long room_id;
    private String name;
    private String idnumber;
    private String[] idphoto;
    private int limit_num;
    public int role;


    /**
     * One home the user belongs to; is_super_user is parsed but has no getter.
     */
    public class Home implements Serializable {
        @Expose
        private int is_super_user;
        @Expose
        private int home_id;
        @Expose
        private String home_name;

        public int getHome_id() {
            return home_id;
        }

        public String getHome_name() {
            return home_name;
        }
    }

    public class RoomInfo implements Serializable {
          public String name;
          public String room_name;
          public int apply_status;
          public String rejection;
          public int limit_num;
          public long room_id;
          public String idnumber;
          public String[] idphoto;
          public Integer content_type;
          public String sub_type;
    }

    @Expose
    private List<Home> home_list;

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getColor_id() {
        return color_id;
    }

    public int getFormat_id() {
        return format_id;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Returns the parsed list, null when the reply has no home_list key.
     */
    public List<Home> getHome_list() {
        return home_list;
    }

    public IconUrl getIcon_url() {
        return icon_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getPortal_id() {
        return portal_id;
    }

    public int getQq_bind_flag() {
        return qq_bind_flag;
    }

    public int getRank_id() {
        return rank_id;
    }

    public String getRank_name() {
        return rank_name;
    }

    public int getShow_name() {
        return show_name;
    }

    public int getSource() {
        return source;
    }

    public int getStyle_id() {
        return style_id;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUser_name() {
        return user_name;
    }
}
