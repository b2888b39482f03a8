/*
 * Models a paged list of shared items parsed from JSON: the wrapper holds a total and a list of
 * ShareListItem records, each pairing a content entry (name, poster, counts) with share details
 * such as the sharer, share time and reason. Callers take the list from getList and read each item
 * through its getters, and getShowTimes turns the raw times count into display text. Every field
 * carries @Expose, so the same fields are read whether or not the Gson instance excludes
 * unannotated ones.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShareListObject extends BaseResponse {

    @Expose
    private int total;
    @Expose
    @SerializedName("list")
    private List<ShareListItem> list;

    /**
     * Null when the reply had no "list" key.
     */
    public List<ShareListItem> getList() {
        return list;
    }

    public class ShareListItem implements Serializable {
        @Expose
        private String desc;
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        @SerializedName("abstract")
        private String abstract_Introduction;
        @Expose
        private String actors;
        /**
         * The serialized name equals the field name, so it does not change the mapping.
         */
        @SerializedName("poster_list")
        @Expose
        private PosterList poster_list;

        @Expose
        private String country;
        @Expose
        private String series_id;
        @Expose
        private String series_idx;
        @Expose
        private String current_idx;
        @Expose
        private int is_favorite;
        @Expose
        private String provider_id;
        @Expose
        private long times;
        @Expose
        private int type;
        @Expose
        private long duration;
        @Expose
        private long share_time;
        @Expose
        private String share_id;
        @Expose
        private String share_info;
        @Expose
        private String sharer_id;
        @Expose
        private String director;
        @Expose
        private int series_total;
        @Expose
        private long degrade_num;
        @Expose
        private String icon_url;
        @Expose
        private long score_num;
        @Expose
        private long praise_num;
        @Expose
        private long comment_num;
        @Expose
        private String sharer_name;

        @Expose
        private String reason;
        @Expose
        private String languages;
        @Expose
        private int is_free;
        @Expose
        @SerializedName("url")
        private List<String> url;
        @Expose
        private int score;

        @Expose
        private int popularity;
        @Expose
        private String source;
        @Expose
        private int definition;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public long getTimes() {
            return times;
        }

        public String getProvider_id() {
            return provider_id;
        }

        /**
         * Values up to 10000 print whole; larger ones are divided by 10000, formatted with two
         * decimals in the default locale and suffixed with 万, so 25000 gives "2.50万" and 10000
         * gives "10000".
         */
        public String getShowTimes() {
            String str = "" + times;
            if (times > 10000) {
                str = String.format("%.2f", (1.0 * times) / 10000) + "万";
            }
            return str;
        }

        public String getReason() {
            return reason;
        }

        public long getShare_time() {
            return share_time;
        }

        public String getSharer_name() {
            return sharer_name;
        }

        public String getShare_id() {

            return share_id;
        }
    }
}
