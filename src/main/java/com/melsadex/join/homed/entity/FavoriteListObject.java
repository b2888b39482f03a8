/*
 * Holds a favorites list reply: the favorite entries and a total that has no getter. Each
 * FavoriteListItem carries what a favorite needs for display, such as name, poster, play URLs,
 * type, audio metadata and purchase state. The capitalised field names are bound to lower-case
 * JSON keys through @SerializedName. The item also decides whether the look-back corner applies.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FavoriteListObject extends BaseResponse {
	@Expose
	@SerializedName("favorite_list")
	private List<FavoriteListItem> FavoriteList;
	@Expose
	@SerializedName("total")
	private int Total;

	public List<FavoriteListItem> getFavoriteList() {
		return FavoriteList;
	}

	/**
	 * A non-static inner class, so each instance holds a hidden reference to its enclosing
	 * FavoriteListObject, and serializing an item also serializes that outer object.
	 */
	public class FavoriteListItem extends TagResponse implements Serializable {
		@Expose
		@SerializedName("id")
		private String Id;
		@Expose
		@SerializedName("name")
		private String Name;
		@SerializedName("pf_info")
		@Expose
		private List<PFinfo> pf_info;
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;
		/**
		 * The field has the same name as its type PosterList. Java resolves which one is meant
		 * from context, which is why the getter's return type still refers to the class.
		 */
		@Expose
		@SerializedName("poster_list")
		private PosterList PosterList;
		@Expose
		@SerializedName("url")
		private List<String> url;
		@Expose
		@SerializedName("type")
		private int Type;
		@Expose
		private String times;
		@Expose
		private String tag;
		@Expose
		private String desc;
		@Expose
		private String singer_name;
		@Expose
		private String album_name;
		@Expose
		private long duration;
		@Expose
		private String format;
		@Expose
		private long bitrate;
		@Expose
		private int is_purchased;
		@Expose
		private String source;
		@Expose
		@SerializedName("series_idx")
		private String SeriesIdx;
		// 0 不生效 1生效
		public int is_effective;
		public String series_id;
		@Expose
		@SerializedName("label_list")
		private List<LabelListItem> label_list;
		@Expose
		private int score;
		private String providerid;

		public String getAlbum_name() {
			return album_name;
		}

		public String getDesc() {
			return desc;
		}

		public long getDuration() {
			return duration;
		}

		public String getId() {
			return Id;
		}

		public int getIs_purchased() {
			return is_purchased;
		}

		public List<LabelListItem> getLabel_list() {
			return label_list;
		}

		public String getName() {
			return Name;
		}

		public PosterList getPosterList() {
			return PosterList;
		}

		public int getScore() {
			return score;
		}

		public String getSinger_name() {
			return singer_name;
		}

		public String getSource() {
			return source;
		}

		public String getTimes() {
			return times;
		}

		public int getType() {
			return Type;
		}

		/**
		 * True only when providerid is exactly "playback". The isEmpty check rules out null before
		 * equals is called.
		 */
		public boolean isAddLookbackCorner() {
			return !TextUtils.isEmpty(providerid)
					&& providerid.equals("playback");
		}

	}
}
