/*
 * Channel detail reply with playback, pricing, rating and poster fields. Its URL helpers pick an
 * address from the parsed lists. getTstvUrlByPosition chooses a tstv URL by index, getUrlByScheme
 * chooses a live URL by scheme, and getIframe_url rewrites the H5 URL's domain. The tstv and
 * iframe results read static AppConfig values, so the same object can yield different URLs as that
 * shared state changes.
 */
package com.melsadex.join.homed.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.UrlUtils;

import java.util.List;

public class ChannelDetail extends BaseResponse {

    @Expose
    private int is_favorite;

    @Expose
    private int support_playback;
    @Expose
    private int is_purchased;
    @Expose
    private float price;
    @Expose
    private int is_hide;//是否产品不开通,1是不开通
    @Expose
    private int score_num;
    @Expose
    private String second_lang_name;
    @Expose
    private long comment_num;//评论数
    @Expose
    private int my_score; //我的评分
    @Expose
    private long degrade_num;//差评的次数
    @Expose
    private int score;//评分
    @Expose
    private String label_name;//标签的名称
    @Expose
    private long times;// 点击次数
    @Expose
    private int my_score_record;
    @Expose
    private int is_lock;
    @Expose
    private int is_tstv;
    @Expose
    private int logic_num;
    @Expose
    private String label;//标签
    @Expose
    private String definition;//清晰度
    @Expose
    private String desc; // 描述
    @Expose
    private String providerid;//提供商id
    @Expose
    private int is_public;
    @Expose
    private List<String> livetv_url;
    @Expose
    private String chnl_name; // 频道名称

    @Expose
    @SerializedName("rate_list")
    private List<String> rate_list;
    /**
     * abstract is a Java keyword, so the JSON key is mapped onto another field name.
     */
    @Expose
    @SerializedName("abstract")
    private String abstract_Introduction;// 关于节目的一些介绍
    @Expose
    private String iframe_url;// 专用于H5播放的url
    @Expose
    private long praise_num;
    @Expose
    private int my_praise_record;
    @Expose
    private PosterList poster_list; // 海报
    @Expose
    private int chnl_type; // 频道类型
    @Expose
    private String ts_id;
    @Expose
    private int chnl_num; // 数字频道号
    @Expose
    @SerializedName("tstv_url")
    private List<String> tstv_url;
    @Expose
    private List<PFinfo> pf_info;  // pf信息

    @Expose
    private int is_free;

    @Expose
    public int trial_times;
    @Expose
    public int trial_longest;
    @Expose
    public int trial_short; // 试看片段短时长

    @Expose
    private String provider_icon_font;
    @Expose
    private String play_token;

    public String getPlay_token() {
        return play_token;
    }

    public List<PFinfo> getPf_info() {
        return pf_info;
    }

    public List<String> getRate_list() {
        return rate_list;
    }

    public long getTimes() {
        return times;
    }

    public List<String> getLivetv_url() {
        return livetv_url;
    }

    public List<String> getTstv_url() {
        return tstv_url;
    }

    /**
     * Returns null when the list is missing or empty. A position at or past its size falls back to
     * the first entry, so with two URLs position 5 gives entry 0.
     */
    public String getTstvUrlByPosition(int position) {
        if (tstv_url == null || tstv_url.size() <= 0) {
            return null;
        }
        String url;
        if (position < tstv_url.size()) {
            url = tstv_url.get(position);
        } else {
            url = tstv_url.get(0);
        }
        // Passes the URL through UrlUtils.replaceDefaultDomain only when AppConfig.streetName is
        // set; otherwise the server URL is returned as is.
        if (!TextUtils.isEmpty(AppConfig.streetName)) {
            url = UrlUtils.replaceDefaultDomain(url);
        }
        return url;
    }

    /**
     * Chooses the domain in order: communityName when set, else districtName when districtName or
     * roomName is set. With none of them set, the stored URL is returned unchanged.
     */
    public String getIframe_url() {
        String domain;
        if (!TextUtils.isEmpty(AppConfig.communityName)) {
            domain = AppConfig.communityName;
        } else if (!TextUtils.isEmpty(AppConfig.districtName) || !TextUtils.isEmpty(AppConfig.roomName)) { // 需要替换域名
            domain = AppConfig.districtName;
        } else {
            return iframe_url;
        }
        return UrlUtils.replaceDomainAndPort(domain, iframe_url);
    }

    /**
     * Returns the first live URL whose scheme matches ignoring case, else the first URL, or null
     * when the list is missing or empty. Example: scheme "rtsp" with an http and an rtsp entry
     * picks the rtsp one; with only http entries it returns the first.
     */
    public String getUrlByScheme(String scheme) {
        if (livetv_url == null || livetv_url.size() == 0) {
            return null;
        }
        for (String url : livetv_url) {
            // A URL without a scheme parses to a null scheme, which equalsIgnoreCase treats as no
            // match.
            if (scheme.equalsIgnoreCase(Uri.parse(url).getScheme())) {
                return url;
            }
        }
        return livetv_url.get(0);
    }

    public int getIs_purchased() {
        return is_purchased;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public String getLabel() {
        return label;
    }

    public int getIs_tstv() {
        return is_tstv;
    }

    public String getChnl_name() {
        return chnl_name;
    }

    public String getDesc() {
        return desc;
    }

    public int getChnl_num() {
        return chnl_num;
    }

    public PosterList getPoster_list() {
        return poster_list;
    }

    public int getIs_hide() {
        return is_hide;
    }
}
