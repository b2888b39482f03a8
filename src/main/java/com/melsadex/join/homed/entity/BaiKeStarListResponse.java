/*
 * Star list reply with a total; each StarItem maps the JSON keys sublemmaid and poster_list onto
 * Java names and resolves a poster URL from its poster list.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaiKeStarListResponse extends BaseResponse {

    public List<StarItem> list;
    public long total;

    public static class StarItem {
        public String name;
        @Expose
        @SerializedName("sublemmaid")
        public String subLemmaId;
        @Expose
        @SerializedName("poster_list")
        public PosterList posterList;

        public String getPosterUrl() {
            return getPosterUrlBySize("142x172");
        }

        /**
         * Returns an empty string instead of null when no poster list came, and otherwise leaves
         * the size lookup to PosterList.
         */
        public String getPosterUrlBySize(String size) {
            if (posterList != null) {
                return posterList.getPostUrlBySize(size);
            }
            return "";
        }
    }

}
