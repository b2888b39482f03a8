/*
 * Holds one page of search results parsed by Gson: a wrapper with two total counts and a list of
 * SearchProgItem records, each a flat record of the fields a search reply may carry. Callers take
 * the list from getList and read each item through its getters. Two helpers turn raw values into
 * display forms: isAddLookbackCorner tests the provider id, and getFollowNum shortens large
 * follower counts into units of 万 (ten thousand). Fields marked @Expose are always read, while the
 * unannotated ones are read only when the Gson instance does not exclude fields without @Expose.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchListObject extends BaseResponse {
    @Expose
    private int total;
    @Expose
    private int force_total;
    @Expose
    @SerializedName("list")
    private List<SearchProgItem> list;

    /**
     * Returns the list as parsed, so it is null when the reply had no "list" key and callers
     * should check before iterating.
     */
    public List<SearchProgItem> getList() {
        return list;
    }

    /**
     * Static nested, so an item can be created and serialized on its own without an enclosing
     * SearchListObject.
     */
    public static class SearchProgItem implements Serializable {
        @Expose
        private String desc;
        @Expose
        private int series_total;
        @Expose
        private String id;
        @Expose
        private String source;
        @Expose
        private String current_idx;
        @Expose
        private String name;
        @Expose
        private int definition;
        @Expose
        private String actors;
        @Expose
        private String director;
        @Expose
        private String language;
        @Expose
        private int content_type;
        @Expose
        private String series_id;
        @Expose
        private String country;
        @Expose
        private long duration;
        @Expose
        private String year;
        @Expose
        private PosterList poster_list;
        @Expose
        @SerializedName("abstract")
        private String abstract_Introduction;
        @Expose
        private String album_name;
        @Expose
        private int type;
        @Expose
        private long degrade_num;
        @Expose
        private int score;
        @Expose
        private String series_idx;
        @Expose
        private int is_purchased;
        @Expose
        private long times;
        @Expose
        private String singer_name;
        @Expose
        private String matching_idx;
        @Expose
        private String lyricist;
        @Expose
        private String matching_word;
        @Expose
        private String composer;
        @Expose
        private long start_time;
        @Expose
        private int is_ktv;
        @Expose
        private String release_time;
        @Expose
        private String tag;
        @Expose
        private long end_time;
        @Expose
        @SerializedName("pf_info")
        private List<PFinfo> pf_info;
        @Expose
        private long praise_num;
        @Expose
        private List<String> url;
        private String providerid;
        public String career;
        public String born_day;
        public String masterpiece;
        public String creater_id;
        public int status;
        public String title;

        public String getDirector() {
            return director;
        }

        public String getId() {
            return id;
        }

        public String getAbstract_Introduction() {
            return abstract_Introduction;
        }

        public String getYear() {
            return year;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public int getContent_type() {
            return content_type;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getSeries_id() {
            return series_id;
        }

        public String getActors() {
            return actors;
        }

        public int getType() {
            return type;
        }

        public String getSinger_name() {
            return singer_name;
        }

        public int getSeries_total() {
            return series_total;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        /**
         * A boxed Long, so it is null when the key is absent. getFollowNum shows that as 0.
         */
        public Long follow_num;
        public String is_follow;

        public String getLanguage() {
            return language;
        }

        public long getDuration() {
            return duration;
        }

        public String getCurrent_idx() {
            return current_idx;
        }

        public String getCountry() {

            return country;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public List<PFinfo> getPf_info() {
            return pf_info;
        }

        public String getSource() {
            return source;
        }

        /**
         * Private, and read only by isAddLookbackCorner.
         */
        private String getProviderid() {
            return providerid;
        }

        /**
         * True only when providerid equals "playback" exactly, case included; the isEmpty check
         * screens out null before equals is called on it.
         */
        public boolean isAddLookbackCorner() {
            if (!TextUtils.isEmpty(getProviderid())) {
                if (getProviderid().equals("playback")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Null gives "0", values up to and including 10000 are printed whole, and larger ones are
         * divided by 10000, rounded to two decimals and suffixed with 万; for example 123456
         * becomes "12.35万" while 10000 stays "10000".
         */
        public String getFollowNum() {
            String str = follow_num == null ? "0" : "" + follow_num;
            if (follow_num != null && follow_num > 10000) {
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                str = String.format("%.2f", (1.0 * follow_num) / 10000) + "万";
            }
            return str;
        }
    }
}
