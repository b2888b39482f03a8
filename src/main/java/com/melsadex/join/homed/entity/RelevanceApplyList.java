/*
 * Maps a list of relevance applications. Each entry records the applying user's id and name, a
 * relevance id, an apply time and a status code.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelevanceApplyList extends BaseResponse {

    @Expose
    @SerializedName("apply_list")
    private List<ApplyListItem> apply_list;

    /**
     * Returns the parsed list itself, or null if apply_list was missing.
     */
    public List<ApplyListItem> getApply_list() {
        return apply_list;
    }

    /**
     * apply_time is parsed but has no getter; the other four fields are read through accessors.
     */
    public class ApplyListItem implements Serializable {
        @Expose
        private String user_id;
        @Expose
        private String user_name;
        @Expose
        private long relevance_id;
        @Expose
        private String apply_time;
        @Expose
        private int status;

        public long getRelevance_id() {
            return relevance_id;
        }

        public int getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
