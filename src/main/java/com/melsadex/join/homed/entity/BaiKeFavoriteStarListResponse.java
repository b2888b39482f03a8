/*
 * Gson-mapped response for a favourites list: a total count and one entry per favourite, each
 * carrying ids, text, labels, media details and a poster list. Callers read entries through
 * getFavoriteList and get poster URLs through the entry's size-based helper, which returns an
 * empty string when no posters were sent.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BaiKeFavoriteStarListResponse extends BaseResponse {
	@Expose
	@SerializedName("total")
	private int Total;

	@Expose
	@SerializedName("favorite_list")
	private List<FavoriteListItem> FavoriteList;
	
	public List<FavoriteListItem> getFavoriteList() {
		return FavoriteList;
	}
	
	/**
	 * Non-static inner class, so each entry is tied to an enclosing response instance.
	 */
	public class FavoriteListItem implements Serializable {
		@Expose
		@SerializedName("id")
		private String Id;
		@Expose
		@SerializedName("name")
		private String Name;
		@Expose
		@SerializedName("poster_list")
		public PosterList posterList;
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;
		@Expose
		@SerializedName("label_list")
		private List<LabelListItem> label_list;

		@Expose
		@SerializedName("series_idx")
		private String SeriesIdx;

		@Expose
		@SerializedName("type")
		private int Type;

		@Expose
		@SerializedName("pf_info")
		private List<PFinfo> pf_info;

		@Expose
		private int is_purchased;

		public String series_id;
		public int is_effective;
		@Expose
		private long duration;
		@Expose
		private String singer_name; // 演唱者
		@Expose
		private String album_name; // 专辑
		@Expose
		@SerializedName("url")
		private List<String> url;
		private String providerid;
		@Expose
		private String times;
		@Expose
		private String source;
		@Expose
		private String desc;
		@Expose
		private int score;
		@Expose
		private long bitrate;
		@Expose
		private String format;

		public String getId() {
			return Id;
		}

		public String getName() {
			return Name;
		}

		public String getPosterUrl() {
			// The default poster size is 142x172.
			return getPosterUrlBySize("142x172");
		}
		
		public String getPosterUrlBySize(String size) {
			// A missing poster list yields "" rather than null, so views can bind it directly.
			return posterList != null ? posterList.getPostUrlBySize(size) : "";
		}
	}
}
