/*
 * Maps a recommendation response made of labelled groups, each holding a list of RecommendInfo
 * programs. getListByIndex selects one group by position. For a group whose label ends in "103" it
 * narrows the group to items of type 4; for any other group it returns the group's own list.
 * RecommendInfo holds each program's metadata, and its getShowEvent_idx and getShowTimes format
 * the index and play count for display. PfInfo entries hold a name plus start and end time
 * strings.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.network.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendData extends BaseResponse {

    @Expose
    @SerializedName("recommend_list")
    private List<RecommendInfoParrent> recommendList;

    public List<RecommendInfoParrent> getRecommendList() {
        return recommendList;
    }

    /**
     * Returns a fresh empty list when recommendList is null, when the index is past the end and
     * when the index is negative, so callers get a non-null result in those cases.
     */
    public List<RecommendInfo> getListByIndex(int index) {
        List<RecommendInfo> list = new ArrayList<>();
        if (recommendList != null && index < recommendList.size()) {
            // The negative check must run before any get call: -1 passes the index < size test,
            // but recommendList.get(-1) would throw IndexOutOfBoundsException.
            if (index < 0) {
                return list;
            }
            // 标签以"103"结尾时只保留type为4的条目
            if (!TextUtils.isEmpty(recommendList.get(index).getLabel()) && recommendList.get(index).getLabel().endsWith("103")) {
                // A group with no "list" yields an empty list.
                if (recommendList.get(index).getRecommendInfoList() == null) {
                    return list;
                }
                // Builds a new filtered list and leaves the group untouched. A group whose items
                // have types 4, 2, 4 yields its two type-4 items in their original order.
                for (RecommendInfo info : recommendList.get(index).getRecommendInfoList()) {
                    if (info.getType() == 4) {
                        list.add(info);
                    }
                }
                return list;
            } else {
                // Returns the group's own list object, not a copy, so adding to or removing from
                // the result changes this response. It is null when the group had no "list" key.
                return recommendList.get(index).getRecommendInfoList();
            }
        }

        return list;
    }

    /**
     * One recommend_list group. Its label decides the filtering in getListByIndex, and
     * recommendInfoList is read from the group's "list" key.
     */
    public class RecommendInfoParrent implements Serializable {

        @Expose
        private String label;
        @Expose
        private String name;
        @Expose
        @SerializedName("list")
        private List<RecommendInfo> recommendInfoList;

        public String getLabel() {
            return label;
        }

        public List<RecommendInfo> getRecommendInfoList() {
            return recommendInfoList;
        }

    }

    /**
     * One entry of a RecommendInfo's pf_info array. id is parsed but, unlike name and the two
     * times, has no getter.
     */
    public class PfInfo implements Serializable {
        @Expose
        private String name;
        @Expose
        private String id;
        @Expose
        private String start_time;
        @Expose
        private String end_time;

        public String getName() {
            return name;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }


    /**
     * Static nested, so it can be built without an enclosing RecommendData. It mirrors much of
     * ProgramListItem but uses narrower types for some counts, such as int for times and
     * praise_num.
     */
    public static class RecommendInfo extends TagResponse implements Serializable {

        public String creater_id;
        @Expose
        private String name;
        @Expose
        private String id;
        @Expose
        private String series_id;
        @Expose
        private String series_idx;
        @Expose
        private int series_total;
        @Expose
        private String current_idx;
        @Expose
        private List<String> url;
        @Expose
        private int type;

        @Expose
        private int content_type;
        @Expose
        private int is_purchased;
        @Expose
        private String is_free;
        @Expose
        private int score;
        @Expose
        private long comment_num;
        @Expose
        private int praise_num;
        @Expose
        private long duration;
        @Expose
        private int times;
        @Expose
        private int definition;

        @SerializedName("label_list")
        @Expose
        private List<LabelListItem> label_list;
        @Expose
        private String release_time;
        @Expose
        private long degrade_num;
        @Expose
        private String tag;
        @Expose
        private String desc;

        @SerializedName("abstract")
        @Expose
        private String abstract_Introduction;
        @Expose
        private int channel_num;
        @Expose
        private long currency;
        @Expose
        private long price;
        @Expose
        private String source;
        @Expose
        private int link_type;
        @Expose
        private PosterList poster_list;

        /**
         * Bound to the "pf_info" key and returned as is by getPfInfoList.
         */
        @Expose
        @SerializedName("pf_info")
        private List<PfInfo> pfInfoList;

        public int status;
        public long online_num;
        @Expose
        public String singer_name;

        public List<LabelListItem> getLabel_list() {
            return label_list;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getContent_type() {
            return content_type;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public String getSeries_id() {
            return series_id;
        }

        public String getSeries_idx() {
            return series_idx;
        }

        public int getType() {
            return type;
        }

        public String getSource() {
            return source;
        }

        public List<PfInfo> getPfInfoList() {
            return pfInfoList;
        }

        public String getRelease_time() {
            return release_time;
        }

        public String getDesc() {
            return desc;
        }

        public int getScore() {
            return score;
        }

        public PosterList getPoster_list() {
            return poster_list;
        }

        // 8位数字按yyyy-MM-dd显示，更长的按时间格式化，其余原样返回
        public String getShowEvent_idx() {
            // Unlike ProgramListItem's version, short digit strings get no suffix. "12" stays
            // "12", "12345678" becomes "1234-56-78", longer digit strings go to
            // DateUtil.formatDate, and null or non-digit values are returned unchanged.
            if (series_idx != null && TextUtils.isDigitsOnly(series_idx)) {
                if (series_idx.length() < 8) {
                    return series_idx;
                } else if (series_idx.length() == 8) {
                    // substring(6) takes the last two characters, so the pieces come out as four,
                    // two and two digits.
                    return series_idx.substring(0, 4) + "-" + series_idx.substring(4, 6) + "-" + series_idx.substring(6);
                } else {
                    // Long.parseLong throws NumberFormatException for digit strings beyond the
                    // long range.
                    return DateUtil.formatDate(Long.parseLong(series_idx));
                }
            } else {
                return series_idx;
            }
        }

        public boolean isAddLookbackCorner() {
            // providerid has no @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation
            // leaves it null, and this method then returns false.
            if (!TextUtils.isEmpty(providerid) && providerid.equals("playback")) {
                return true;
            }
            return false;
        }

        // 超过10000时以"万"为单位显示
        public String getShowTimes() {
            // times is an int here. 10000 prints as "10000", while 10001 gives 1.0001, printed as
            // "1.00万".
            if (times <= 10000) {
                return times + "";
            } else {
                double bb = 1.0 * times / 10000.0;
                return String.format("%.2f", bb) + "万";
            }
        }

        private String providerid;
        public int display_type;
    }
}
