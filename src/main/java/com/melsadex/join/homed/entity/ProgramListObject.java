/*
 * Maps a program list response from JSON. The top level holds a total, a list of items (read from
 * either "list" or "favorite_list") and a list of error ids. Each ProgramListItem carries one
 * program's metadata. Most item members are plain getters and setters over fields that
 * deserialization fills. A few build display text instead: getShowEvent_idx and getShowCurrent_idx
 * turn a digit index into an episode label, a bare eight-digit value or a DateUtil date;
 * getFollowNum and getShowTimes scale counts above 10000; getTopLabel picks the first label.
 * ProgramListItem is also the element type used by RecommendResponse and
 * RecommendWithOutContentTypeResp.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.network.DateUtil;

import java.io.Serializable;
import java.util.List;

public class ProgramListObject extends BaseResponse {
    @Expose
    private int total;
    /**
     * Gson fills this from the "list" key or, when the JSON uses the other name, from
     * "favorite_list". Serialization writes it back under "list".
     */
    @Expose
    @SerializedName(value = "list", alternate = {"favorite_list"})
    private List<ProgramListItem> list;
    /**
     * Public and exposed, so callers read the ids directly. It stays null when the response
     * carries no error_id_list.
     */
    @SerializedName("error_id_list")
    @Expose
    public List<String> errorIdList;

    /**
     * Returns the deserialized list itself, or null when neither key was present, so callers that
     * iterate need a null check.
     */
    public List<ProgramListItem> getList() {
        return list;
    }

    public class AttributeInfo implements Serializable {
    }

    public class PopularProgram implements Serializable {
        @Expose
        private String id;
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class ProgramListItem extends TagResponse implements Serializable {
        @Expose
        private String id;
        @Expose
        private String name;
        /**
         * abstract is a Java keyword, so the JSON key is bound to a differently named field.
         */
        @SerializedName("abstract")
        @Expose
        private String abstract_Introduction;
        @Expose
        private String tag;
        @Expose
        private int content_type;
        @Expose
        private int is_purchased;
        @Expose
        private int link_type;
        private int type;
        @Expose
        private long times;
        @Expose
        private long duration;
        @Expose
        private long currency;
        @Expose
        private String series_id;
        @Expose
        private int series_total;
        @Expose
        private String series_idx;
        /**
         * Read by getTopLabel, which prefers the first entry's top label over the plain label
         * string.
         */
        @Expose
        @SerializedName("label_list")
        private List<LabelListItem> labelList;
        @Expose
        private int score;
        public long online_num;
        @Expose
        private long praise_num;
        @Expose
        private long price;
        @Expose
        private long degrade_num;
        @Expose
        private int is_hide;
        @Expose
        private int is_favorite;
        @Expose
        private String release_time;
        @Expose
        @SerializedName("url")
        private List<String> url;
        @Expose
        private int definition;
        @Expose
        @SerializedName("popular_program")
        private List<PopularProgram> popular_program;
        @Expose
        @SerializedName("attribute_info")
        private List<AttributeInfo> attribute_info;
        @Expose
        @SerializedName("pf_info")
        private List<PFinfo> pf_info;
        @Expose
        private int is_ktv;
        @Expose
        private String current_idx;

        @Expose
        private PosterList poster_list;

        @Expose
        private String matching_word;
        @Expose
        private String matching_idx;
        @Expose
        private int channel_num;

        /**
         * Compared against "playback" by isAddLookbackCorner.
         */
        @Expose
        private String providerid;
        public long creater_id;
        /**
         * Boxed Long: getFollowNum shows a missing value as 0.
         */
        public Long follow_num;
        public String is_follow;
        public int display_type;
        public String born_day;
        public String career;
        @Expose
        private int comment_num;
        public int is_effective;
        @Expose
        private String language;
        @Expose
        private String singer_name;
        @Expose
        private String country;
        @Expose
        private String source;
        @Expose
        private String album_name;
        public String masterpiece;
        public int status;
        public String sub_type;
        /**
         * 所有标签用"|"号隔开
         */
        private String label;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAbstract_Introduction() {
            return abstract_Introduction;
        }

        public String getTag() {
            return tag;
        }

        public int getContent_type() {
            return content_type;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public int getType() {
            return type;
        }

        public long getTimes() {
            return times;
        }

        public long getCurrency() {
            return currency;
        }

        public String getSeries_id() {
            return series_id;
        }

        public int getSeries_total() {
            return series_total;
        }

        public String getSeries_idx() {
            return series_idx;
        }

        public int getScore() {
            return score;
        }

        public long getPraise_num() {
            return praise_num;
        }

        public long getPrice() {
            return price;
        }

        public long getDegrade_num() {
            return degrade_num;
        }

        public int getIs_hide() {
            return is_hide;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public String getRelease_time() {
            return release_time;
        }

        public List<String> getUrl() {
            return url;
        }

        public int getDefinition() {
            return definition;
        }

        public List<PopularProgram> getPopular_program() {
            return popular_program;
        }

        public List<AttributeInfo> getAttribute_info() {
            return attribute_info;
        }

        public int getIs_ktv() {
            return is_ktv;
        }

        public String getCurrent_idx() {
            return current_idx;
        }

        public String getDesc() {
            return desc;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        public void setPoster_list(PosterList poster_list) {
            this.poster_list = poster_list;
        }

        public String getMatching_word() {
            return matching_word;
        }

        public String getMatching_idx() {
            return matching_idx;
        }

        public int getChannel_num() {
            return channel_num;
        }

        public String getProviderid() {
            return providerid;
        }

        public int getLink_type() {
            return link_type;
        }

        @Expose
        private String desc;

        // 不足8位按集号显示，8位原样返回，更长的按时间格式化
        public String getShowEvent_idx() {
            // A null or non-digit value goes to the else branch and is returned unchanged, so
            // "SP1" stays "SP1". Digit strings are sorted by length: "12" becomes "12集", an
            // eight-digit string such as "12345678" is returned as is, and anything longer is
            // parsed as a number for DateUtil.formatMonthDay.
            if (series_idx != null && TextUtils.isDigitsOnly(series_idx)) {
                if (series_idx.length() < 8) {
                    return series_idx + "集";
                } else if (series_idx.length() == 8) {
                    return series_idx;
                } else {
                    // Long.parseLong throws NumberFormatException when the digits exceed the long
                    // range, so this branch needs longer values to fit in a long.
                    return DateUtil.formatMonthDay(Long.parseLong(series_idx));
                }
            } else {
                return series_idx;
            }
        }

        // current_idx为空或为"0"时改用series_idx；不足8位为集号，8位为期号，更长的按时间格式化
        public String getShowCurrent_idx() {
            // The fallback is written into the field itself, so after the first call
            // getCurrent_idx also returns the substituted series_idx. If series_idx is null as
            // well, the field becomes null and the method returns null.
            if (TextUtils.isEmpty(current_idx) || current_idx.equals("0")) {
                current_idx = series_idx;
            }
            // Uses the same length rules as getShowEvent_idx, except that eight digits get the "期"
            // suffix instead of being returned bare: "7" gives "7集" and "12345678" gives
            // "12345678期".
            if (current_idx != null && TextUtils.isDigitsOnly(current_idx)) {
                if (current_idx.length() < 8) {
                    return current_idx + "集";
                } else if (current_idx.length() == 8) {
                    return current_idx + "期";
                } else {
                    return DateUtil.formatMonthDay(Long.parseLong(current_idx));
                }
            } else {
                return current_idx;
            }
        }


        public long getDuration() {
            return duration;
        }

        public String getSinger_name() {
            return singer_name;
        }

        @Expose
        private String copyright;

        public String getCopyright() {
            return copyright;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        @Expose
        private String actors;

        public String getActors() {
            return actors;
        }

        @Expose
        private String director;

        public String getDirector() {
            return director;
        }

        @Expose
        private String composer;

        public String getComposer() {
            return composer;
        }

        @Expose
        private String lyricist;

        public String getLyricist() {
            return lyricist;
        }

        // 超过10000时以"万"为单位显示
        public String getFollowNum() {
            // A missing follow_num is shown as 0, like the primitive counts.
            if (follow_num == null) {
                return "0";
            }
            // Values up to and including 10000 print as whole numbers, so 10000 gives "10000".
            if (follow_num <= 10000) {
                return follow_num + "";
            } else {
                // Larger values are divided by 10000 and rounded to two decimals: 123456 gives
                // 12.3456, printed as "12.35万".
                double bb = 1.0 * follow_num / 10000.0;
                return String.format("%.2f", bb) + "万";
            }
        }

        // 超过10000时以"万"为单位显示
        public String getShowTimes() {
            // Same scaling as getFollowNum, applied to a primitive long: 25000 gives "2.50万" and
            // 9800 gives "9800".
            if (times <= 10000) {
                return times + "";
            } else {
                double bb = 1.0 * times / 10000.0;
                return String.format("%.2f", bb) + "万";
            }
        }

        /**
         * Always returns a string. It takes the first label_list entry's top label id when that
         * entry has one, otherwise the first "|"-separated segment of the label field, otherwise
         * an empty string. The local variable label shadows the field, which is why the field is
         * read through this.label.
         */
        public String getTopLabel() {
            String label = "";
            // Only the first entry is checked. If it has no top label, later entries are ignored
            // and the label string is used instead.
            if (labelList != null && labelList.size() > 0 && labelList.get(0).getToplabel() != null) {
                return labelList.get(0).getToplabel().getId()+"";
            } else {
                if (!TextUtils.isEmpty(this.label))
                    if (this.label.contains("|")) {
                        // The pipe is escaped because split takes a regular expression, in which a
                        // bare | means alternation. For "news|sport", labels[0] is "news".
                        String[] labels = this.label.split("\\|");
                        // A label made only of separators, such as "|", splits to an empty array
                        // because trailing empty strings are dropped. This check keeps labels[0]
                        // from throwing in that case.
                        if (labels.length > 0) {
                            label = labels[0];
                        }
                    } else {
                        // A label with no separator is used whole.
                        label = this.label;
                    }
            }
            return label;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAbstract_Introduction(String abstract_Introduction) {
            this.abstract_Introduction = abstract_Introduction;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setContent_type(int content_type) {
            this.content_type = content_type;
        }

        public void setIs_purchased(int is_purchased) {
            this.is_purchased = is_purchased;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        public void setCurrency(long currency) {
            this.currency = currency;
        }

        public void setSeries_id(String series_id) {
            this.series_id = series_id;
        }

        public void setSeries_total(int series_total) {
            this.series_total = series_total;
        }

        public void setSeries_idx(String series_idx) {
            this.series_idx = series_idx;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setPraise_num(long praise_num) {
            this.praise_num = praise_num;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public void setDegrade_num(long degrade_num) {
            this.degrade_num = degrade_num;
        }

        public void setIs_hide(int is_hide) {
            this.is_hide = is_hide;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public void setRelease_time(String release_time) {
            this.release_time = release_time;
        }

        public void setUrl(List<String> url) {
            this.url = url;
        }

        public void setDefinition(int definition) {
            this.definition = definition;
        }

        public void setPopular_program(List<PopularProgram> popular_program) {
            this.popular_program = popular_program;
        }

        public void setAttribute_info(List<AttributeInfo> attribute_info) {
            this.attribute_info = attribute_info;
        }

        public void setIs_ktv(int is_ktv) {
            this.is_ktv = is_ktv;
        }

        public void setCurrent_idx(String current_idx) {
            this.current_idx = current_idx;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLink_type(int link_type) {
            this.link_type = link_type;
        }

        public void setMatching_word(String matching_word) {
            this.matching_word = matching_word;
        }

        public void setMatching_idx(String matching_idx) {
            this.matching_idx = matching_idx;
        }

        public void setChannel_num(int channel_num) {
            this.channel_num = channel_num;
        }

        public void setSinger_name(String singer_name) {
            this.singer_name = singer_name;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setActors(String actors) {
            this.actors = actors;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public boolean isAddLookbackCorner() {
            // TextUtils.isEmpty keeps the equals call off a null providerid. Only the exact value
            // "playback" returns true.
            if (!TextUtils.isEmpty(providerid) && providerid.equals("playback")) {
                return true;
            }
            return false;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public void setAlbum_name(String album_name) {
            this.album_name = album_name;
        }

        public void setProviderid(String providerid) {
            this.providerid = providerid;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setComposer(String composer) {
            this.composer = composer;
        }

        public void setLyricist(String lyricist) {
            this.lyricist = lyricist;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        /**
         * These fields are declared after their accessors, which Java allows because methods may
         * refer to fields declared later in the class.
         */
        @Expose
        private String start_time;
        @Expose
        private String end_time;

        public List<PFinfo> getPf_info() {
            return pf_info;
        }

        public void setPf_info(List<PFinfo> pf_info) {
            this.pf_info = pf_info;
        }
    }
}
