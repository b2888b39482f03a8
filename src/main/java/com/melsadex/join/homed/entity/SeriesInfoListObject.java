package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.melsadex.join.homed.network.DateUtil;

import java.io.Serializable;
import java.util.List;

/**
 * The episodes of a series (media/series/get_info): video_list in episode order, with the
 * series' episode count, where the user stopped and whether it is a favourite.
 */
public class SeriesInfoListObject extends BaseResponse {
    @Expose
    private String series_id;
    @Expose
    private String series_name;
    @Expose
    private int series_num;
    @Expose
    private String last_viewed_idx;
    @Expose
    private int is_favourite;
    /** How often the series was played. */
    @Expose
    private long times;
    @Expose
    private List<SeriesInfoListItem> video_list;
    /** Content type of the series; 1100-1103 are the encyclopedia's, starId its star. */
    @Expose
    public int content_type;
    @Expose
    public String starId;

    public String getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public int getSeries_num() {
        return series_num;
    }

    public String getLast_viewed_idx() {
        return last_viewed_idx;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public long getTimes() {
        return times;
    }

    public List<SeriesInfoListItem> getVideo_list() {
        return video_list;
    }

    /** The poster of the episode with that video id, or null. */
    public String getPostUrl(String videoId) {
        if (video_list != null) {
            for (SeriesInfoListItem item : video_list) {
                if (TextUtils.equals(item.video_id, videoId) && item.video_poster_list != null) {
                    return item.video_poster_list.getPostUrl();
                }
            }
        }
        return null;
    }

    public static class SeriesInfoListItem implements Serializable {
        @Expose
        private String video_id;
        @Expose
        private String video_name;
        @Expose
        private String video_desc;
        @Expose
        private String series_idx;
        @Expose
        private PosterList video_poster_list;
        @Expose
        private int is_purchased;
        @Expose
        private long last_viewed_time;
        /** How often it was played. */
        @Expose
        public int times;

        public String getVideo_id() {
            return video_id;
        }

        public String getVideo_name() {
            return video_name;
        }

        public String getVideo_desc() {
            return video_desc;
        }

        public String getSeries_idx() {
            return series_idx;
        }

        public PosterList getVideo_poster_list() {
            return video_poster_list;
        }

        public int getIs_purchased() {
            return is_purchased;
        }

        public long getLast_viewed_time() {
            return last_viewed_time;
        }

        public void setLast_viewed_time(long last_viewed_time) {
            this.last_viewed_time = last_viewed_time;
        }

        public int getTimes() {
            return times;
        }

        /**
         * Up to 8 digits is an episode or issue number and comes back as it is; longer digit
         * strings are a time in seconds, shown as month-day.
         */
        public String getShowEvent_idx() {
            if (series_idx != null && TextUtils.isDigitsOnly(series_idx) && series_idx.length() > 8) {
                return DateUtil.formatMonthDay(Long.parseLong(series_idx));
            }
            return series_idx;
        }

        /** As getShowEvent_idx, and an 8-digit yyyyMMdd issue is shown as MM-dd. */
        public String getPlayShowEvent_idx() {
            if (series_idx != null && TextUtils.isDigitsOnly(series_idx) && series_idx.length() == 8) {
                return series_idx.substring(4, 6) + "-" + series_idx.substring(6);
            }
            return getShowEvent_idx();
        }
    }
}
