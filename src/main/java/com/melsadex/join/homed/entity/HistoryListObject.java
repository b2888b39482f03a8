/*
 * Holds a viewing-history reply: the history entries and their total. Each HistoryListItem carries
 * the entry's id, name, poster, URLs, type, duration, purchase state, off time and series index,
 * mapped from the JSON keys named in @SerializedName. Two methods derive display values from those
 * fields: a short episode label from the series index, and a look-back corner flag from the
 * provider id.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.network.DateUtil;

import java.io.Serializable;
import java.util.List;

public class HistoryListObject extends BaseResponse {
	@Expose
	@SerializedName("list")
	private List<HistoryListItem> HistoryList;
	@Expose
	@SerializedName("total")
	private int Total;

	public List<HistoryListItem> getHistoryList() {
		return HistoryList;
	}

	public int getTotal() {
		return Total;
	}

	/**
	 * Static nested class, unlike FavoriteListItem, so it carries no reference to an enclosing
	 * list object.
	 */
	public static class HistoryListItem extends TagResponse implements
			Serializable {
		@Expose
		@SerializedName("id")
		private String id;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;
		@Expose
		@SerializedName("poster_list")
		private PosterList posterList;
		@Expose
		@SerializedName("url")
		private List<String> url;
		@Expose
		@SerializedName("type")
		private int type;// 1 剧集 2 电影 3直播 4 教育 5 新闻 6 综艺 7 广告 8 图片 9 周年回看 10 ipaidui 11
							// ott直播 12 MC 13 电影票 14 飞机票 15 汽车票 16 最新
		@Expose
		@SerializedName("duration")
		private int duration;

		@Expose
		private String album_name;
		@Expose
		private String tag;
		@Expose
		private int is_purchased;

		/**
		 * An int here, while EventDetail stores off_time as a long.
		 */
		@Expose
		@SerializedName("offtime")
		private int offtime;

		@Expose
		private String singer_name;
		@Expose
		@SerializedName("series_idx")
		private String idx;
		/**
		 * Parsed, but it has no getter in this class.
		 */
		@Expose
		@SerializedName("last_used_time")
		private long last_used_time;
		@Expose
		private String providerid;
		// 0 不生效 1生效
		public int is_effective;
		public String series_id;

		public String getAlbum_name() {
			return album_name;
		}

		public int getDuration() {
			return duration;
		}

		public String getId() {
			return id;
		}

		public String getIdx() {
			return idx;
		}

		public int getIs_purchased() {
			return is_purchased;
		}

		public String getName() {
			return name;
		}

		public int getOfftime() {
			return offtime;
		}

		public PosterList getPosterList() {
			return posterList;
		}

		/**
		 * Null or empty gives "". More than 8 digits are parsed as a long and formatted with
		 * DateUtil.formatMonthDay, where EventDetail.getShowEvent_idx uses formatCompactDate
		 * instead. Up to 8 digits, or any non-digit text, is returned as is.
		 */
		public String getShowEvent_idx() {
			if (TextUtils.isEmpty(idx))
				return "";
			if (TextUtils.isDigitsOnly(idx) && getIdx().length() > 8) {
				return DateUtil.formatMonthDay(Long.parseLong(idx));
			} else
				return idx;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public int getType() {
			return type;
		}

		/**
		 * True only when providerid equals "playback". Unlike FavoriteListItem, providerid is
		 * exposed here, so it can be filled from JSON.
		 */
		public boolean isAddLookbackCorner() {
			return !TextUtils.isEmpty(providerid)
					&& providerid.equals("playback");
		}

	}

}
