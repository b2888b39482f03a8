/*
 * Gson-mapped detail record for one video, carrying playback, pricing, rating and series data plus
 * a list of demand URLs. Most getters return the parsed values untouched. The two URL getters
 * instead consult static names in AppConfig and rewrite the parsed URL through UrlUtils when those
 * names are set, so their result depends on global configuration at call time.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDetail extends BaseResponse {

    @Expose
    private int status;
    @Expose
    private int play_time;
    @Expose
    private long off_time;
    @Expose
    private String director;
    @Expose
    private String actors;
    @Expose
    private String size;
    @Expose
    private Integer content_type;
    @Expose
    private int ad_needed;
    @Expose
    private PosterList poster_list;
    @Expose
    private String desc;
    @Expose
    private int duration;
    /**
     * The JSON key is abstract, which is a Java keyword, so the field needs another name and this
     * annotation maps it back to that key.
     */
    @Expose
    @SerializedName(value = "abstract")
    private String abstract_Introduction;
    @Expose
    private int video_num;
    @Expose
    private int score;
    @Expose
    private long times;
    @Expose
    private String video_name;
    @Expose
    private String country;
    @Expose
    private int is_favourite;
    @Expose
    private String last_id;
    @Expose
    private String video_idx;
    @Expose
    private String next_id;
    @Expose
    @SerializedName(value = "rate_list")
    private ArrayList<String> rate_list;
    @Expose
    private String play_token;
    @Expose
    private int is_purchased;
    @Expose
    private long degrade_num;
    @Expose
    @SerializedName(value = "demand_url")
    private List<String> demand_url;

    @Expose
    private String iframe_url;

    @Expose
    private String iframe_dir;

    @Expose
    private int is_free;
    @Expose
    private int price;

    public int getFree_trial_time() {
        return free_trial_time;
    }

    @Expose
    private int free_trial_time;
    @Expose
    private Integer series_total;
    @Expose
    private String series_id;
    @Expose
    private String screen_time;
    @Expose
    private String label_name;
    @Expose
    private String label;

    @Expose
    @SerializedName(value = "mark_info")
    private String mark_info;
    @Expose
    private int score_num;
    @Expose
    private int my_score;
    @Expose
    private int definition;
    @Expose
    private int volume_compensation;
    @Expose
    private long praise_num;
    @Expose
    private int my_score_record;

    public int getMy_praise_record() {
        return my_praise_record;
    }

    public void setMy_praise_record(int my_praise_record) {
        this.my_praise_record = my_praise_record;
    }

    @Expose
    private int my_praise_record;
    private int video_source;

    public int getVideo_source() {
        return video_source;
    }

    public String getAbstract_Introduction() {
        return abstract_Introduction;
    }

    public int getAd_needed() {
        return ad_needed;
    }

    public int getDuration() {
        return duration;
    }

    public List<String> getDemand_url() {
        return demand_url;
    }

    /**
     * Checks communityName first and, if it is non-empty, rewrites the URL with it and skips the
     * later check. Otherwise, if either districtName or roomName is non-empty, the URL is
     * rewritten with districtName. With all three empty, the parsed iframe_url is returned as is.
     */
    public String getIframe_url() {
        if (!TextUtils.isEmpty(AppConfig.communityName)) {
            return UrlUtils.replaceDomainAndPort(AppConfig.communityName, iframe_url);
        }
        if (!TextUtils.isEmpty(AppConfig.districtName) || !TextUtils.isEmpty(AppConfig.roomName)) {
            return UrlUtils.replaceDomainAndPort(AppConfig.districtName, iframe_url);
        }
        return iframe_url;
    }

    /**
     * Picks the URL at position and falls back to the first entry when position is past the end;
     * for example, with three URLs, position 5 yields index 0. Returns null for a null or empty
     * list.
     */
    public String getDemandUrlByPosition(int position) {
        if (demand_url != null && demand_url.size() > 0) {
            String url;
            if (position < demand_url.size()) {
                url = demand_url.get(position);
            } else {
                url = demand_url.get(0);
            }
            // A non-empty streetName sends the chosen URL through UrlUtils.replaceDefaultDomain;
            // otherwise it is returned unchanged.
            return !TextUtils.isEmpty(AppConfig.streetName) ? UrlUtils.replaceDefaultDomain(url) : url;
        } else {
            return null;
        }
    }

    public String getVideo_name() {
        return video_name;
    }

    public long getTimes() {
        return times;
    }

    public String getDesc() {
        return desc;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getMark_info() {
        return mark_info;
    }

    public ArrayList<String> getRate_list() {
        return rate_list;
    }

    public int getIs_purchased() {
        return is_purchased;
    }

    public String getPlay_token() {
        return play_token;
    }

    public int getIs_favourite() {
        return is_favourite;
    }

    public long getPraise_num() {
        return praise_num;
    }

    public PosterList getPoster_list() {
        return poster_list;
    }

    public long getOff_time() {
        return off_time;
    }

    public String getVideo_idx() {
        return video_idx;
    }

    public int dimension;
    public int screen_mode;
    public String tab;
    public OriginalInfoBean originalinfo;
}
