/*
 * Holds one event's detail record as parsed from a server JSON reply, on top of the common
 * BaseResponse fields. Most fields are private and only read through getters, and some getters
 * reshape the raw value as they read it. Stream and iframe URLs are rewritten according to the
 * static site names in AppConfig by way of UrlUtils. A numeric event_idx is turned into a display
 * label with DateUtil. The praise record is the only field with a setter, so it is the one value
 * callers can change after parsing.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class EventDetail extends BaseResponse {
	public String chnl_id;
	public String country;
	@Expose
	private String event_idx;
	@Expose
	private String event_name;
	@Expose
	private long start_time;
	@Expose
	private long end_time;
	@Expose
	private String actors;
	@Expose
	private String desc;
	@Expose
	private String director;
	@Expose
	private String iframe_dir;
	@Expose
	private String iframe_url;
	@Expose
	private PosterList poster_list;
	@Expose
	private List<String> demand_url;
	@Expose
	private int ad_needed;
	@Expose
	private List<String> ad_list;
	@Expose
	private String status;
	/**
	 * Mapped from the JSON key "abstract", because abstract is a reserved word in Java and cannot
	 * be a field name.
	 */
	@Expose
	@SerializedName("abstract")
	private String abstract_Introduction;
	@Expose
	private String play_token;
	@Expose
	private String original_start_time;
	@Expose
	private String original_end_time;
	@Expose
	private long praise_num;

	@Expose
	private String last_id;
	@Expose
	private String next_id;
	@Expose
	private long degrade_num;
	@Expose
	private long off_time;
	@Expose
	private int is_favourite;// 0 表示非收藏 1 表示收藏

	@Expose
	private int is_purchased;
	@Expose
	@SerializedName("rate_list")
	private ArrayList<String> rate_list;

	@SuppressWarnings("unused")
	@Expose
	private String label;
	@Expose
	private String label_name;
	@Expose
	private String is_order;
	@Expose
	private long times;
	@Expose
	private String score;
	@Expose
	private String series_id;
	// 0 没有赞过 1 点赞过
	@Expose
	private int my_praise_record;
	@Expose
	private int definition;
	@SerializedName("mark_info")
	@Expose
	private String mark_info;

	@Expose
	private int my_score;

	public String getAbstract_Introduction() {
		return abstract_Introduction;
	}

	public int getAd_needed() {
		return ad_needed;
	}

	/**
	 * Returns null when the list is null or empty. An index past the end falls back to the first
	 * URL, so a two-entry list asked for index 5 gives entry 0. When AppConfig.streetName is set,
	 * the chosen URL's domain is replaced before it is returned.
	 */
	public String getDemandUrlByPosition(int index) {
		if (demand_url == null || demand_url.size() <= 0) {
			return null;
		} else {
			String url = index < demand_url.size() ? demand_url.get(index)
					: demand_url.get(0);
			return TextUtils.isEmpty(AppConfig.streetName) ? url : UrlUtils
					.replaceDefaultDomain(url);
		}
	}

	public List<String> getDemand_url() {
		return demand_url;
	}

	public String getDesc() {
		return desc;
	}

	public long getEnd_time() {
		return end_time;
	}

	public String getEvent_idx() {
		return event_idx;
	}

	public String getEvent_name() {
		return event_name;
	}

	/**
	 * communityName is checked first and wins when set. Otherwise, if districtName or roomName is
	 * set, districtName is passed as the replacement domain. If none of them is set, the raw URL
	 * is returned.
	 */
	public String getIframe_url() {
		if (!TextUtils.isEmpty(AppConfig.communityName)) {
			return UrlUtils.replaceDomainAndPort(AppConfig.communityName,
					iframe_url);
		} else if (!TextUtils.isEmpty(AppConfig.districtName)
				|| !TextUtils.isEmpty(AppConfig.roomName)) {
			return UrlUtils.replaceDomainAndPort(AppConfig.districtName,
					iframe_url);
		}
		return iframe_url;
	}

	public int getIs_favourite() {
		return is_favourite;
	}

	public int getIs_purchased() {
		return is_purchased;
	}

	public String getMark_info() {
		return mark_info;
	}

	public int getMy_praise_record() {
		return my_praise_record;
	}

	public long getOff_time() {
		return off_time;
	}

	/**
	 * Exactly 8 digits become the fifth and sixth characters, a dash, then the rest, so "12345678"
	 * gives "56-78". More than 8 digits are parsed as a long and formatted by
	 * DateUtil.formatMonthDay, and parseLong throws NumberFormatException if the value is too
	 * large for a long. Anything else is returned unchanged.
	 */
	public String getPlayShowEvent_idx() {
		if (TextUtils.isDigitsOnly(event_idx)
				&& getEvent_idx().length() >= 8) {
			if (getEvent_idx().length() == 8) {
				return event_idx.substring(4, 6) + "-"
						+ event_idx.substring(6);
			}
			return DateUtil.formatMonthDay(Long.parseLong(event_idx));
		} else {
			return event_idx;
		}
	}

	public String getPlay_token() {
		return play_token;
	}

	public PosterList getPoster_list() {
		return poster_list;
	}

	public long getPraise_num() {
		return praise_num;
	}

	public ArrayList<String> getRate_list() {
		return rate_list;
	}

	public String getSeries_id() {
		return series_id;
	}

	/**
	 * Unlike getPlayShowEvent_idx, an idx of exactly 8 digits is returned unchanged here, and only
	 * longer digit strings go through DateUtil.formatCompactDate.
	 */
	public String getShowEvent_idx() {
		if (TextUtils.isDigitsOnly(event_idx)
				&& getEvent_idx().length() > 8) {
			return DateUtil.formatCompactDate(Long.parseLong(event_idx));
		} else
			return event_idx;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getTimes() {
		return times;
	}

	public void setMy_praise_record(int praise) {
		my_praise_record = praise;
	}

}
