/*
 * Models a paged ranking list parsed from JSON: a total and a list of TopListItem records carrying
 * identity, type, poster, pricing and count fields. Callers take the list from getList and read
 * items through the getters, and getShowTimes turns the raw times count into display text. Every
 * field carries @Expose, so the same fields are read whether or not the Gson instance excludes
 * unannotated ones. Many fields, such as screen_time, label and price, have no getter and cannot
 * be read from outside the item.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopListObject extends BaseResponse {

    @Expose
    private int total;
    @Expose
    @SerializedName("list")
    private List<TopListItem> list;

    /**
     * Null when the reply had no "list" key.
     */
    public List<TopListItem> getList() {
        return list;
    }

    public class TopListItem implements Serializable {
        @Expose
        private String name;
        @Expose
        private String id;
        @Expose
        private int type;
        @Expose
        private long screen_time;
        @Expose
        private int content_type;
        @Expose
        private String current_idx;
        @Expose
        private String series_id;
        @Expose
        private String label_name;
        @Expose
        private String providerid;
        @Expose
        private String provider_icon_font;
        @Expose
        private String source;
        @Expose
        private String source_icon_font;
        @Expose
        private String label;
        @Expose
        private int definition;
        @Expose
        private long currency;
        @Expose
        private long price;
        @Expose
        private long popularity;
        @Expose
        private long praise_num;
        @Expose
        private long comment_num;
        @Expose
        private long degrade_num;
        @Expose
        private long score_num;
        @Expose
        private int score;
        @Expose
        private int is_free;
        @Expose
        private int series_total;
        @Expose
        private String series_idx;
        @Expose
        private long times;
        @Expose
        private String director;
        @Expose
        private String actors;
        @Expose
        private String desc;
        @Expose
        private int is_purchased;
        @Expose
        private PosterList poster_list;

        public int getType() {
            return type;
        }

        public String getSeries_id() {
            return series_id;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        /**
         * Named getContentType rather than after the field, unlike the other getters.
         */
        public int getContentType() {
            return content_type;
        }

        /**
         * Values up to 10000 print whole; larger ones are divided by 10000, given two decimals in
         * the default locale and suffixed with 万, so 9999 gives "9999" and 123456 gives "12.35万".
         */
        public String getShowTimes() {
            String str = "" + times;
            if (times > 10000) {
                str = String.format("%.2f", (1.0 * times) / 10000) + "万";
            }
            return str;
        }

    }
}
