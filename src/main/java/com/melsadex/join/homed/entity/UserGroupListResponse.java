package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/** The user groups an account belongs to, as the login answer lists them (group_list). */
public class UserGroupListResponse extends BaseResponse {
    @Expose
    public List<UserGroupListItem> group_list;

    public static class UserGroupListItem implements Serializable {
        @Expose
        public long group_id;
        @Expose
        public String group_name;
    }
}
