/*
 * Holds a list of subject items parsed from JSON, with nearly every field public so callers read
 * them directly; four getters cover current_idx, duration, series_total and content_type.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubjectListObject extends BaseResponse {

    /**
     * Public and null when the reply has no "list" key.
     */
    @SerializedName("list")
    public List<SubjectItem> list;

    public class SubjectItem implements Serializable {

        public String tag;
        public String matching_word;
        public double price;
        public long content_type;
        public String tab;
        public String provider;
        public String source;
        /**
         * Reads the JSON key "providerid" into provider_id.
         */
        @SerializedName("providerid")
        public String provider_id;
        public long duration;
        @Expose
        @SerializedName("abstract")
        public String abstractDesc;
        public String name;
        public String current_idx;
        public String id;
        public PosterList poster_list;
        public long degrade_num;
        public int definition;
        public int is_purchased;
        public long times;
        public int series_total;
        public int score;
        public long comment_num;
        public String release_time;
        public int package_id;
        public int programgroup_id;
        public String series_idx;
        public String package_name;

        @Expose
        public List<String> url;
        public String desc;
        public String sub_type;
        public String series_id;
        public long score_num;
        public String actors;
        public int type;
        public long praise_num;



        public String getCurrent_idx() {
            return current_idx;
        }

        public long getDuration() {
            return duration;
        }

        public int getSeries_total() {
            return series_total;
        }

        public long getContent_type() {
            return content_type;
        }
    }
}
