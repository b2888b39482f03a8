/*
 * Gson-mapped list of works related to an entry, with a total and, per work, its name, poster
 * list, type, id, premiere time, year, episode total and score.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaiKeRelatedWorksResponse extends BaseResponse {
	public long total;
	public List<RelatedWork> relatedWorks; // 作品

	public static class RelatedWork {
		@SerializedName("series_name")
		public String seriesName;
		@SerializedName("poster_list")
		public PosterList posterList;
		@SerializedName("content_type")
		public int contentType;
		@SerializedName("series_id")
		public String seriesId;
		@SerializedName("premiere_time")
		public String premiereTime;
		public String year;
		@SerializedName("series_total")
		public int seriesTotal;
		public int score;
	}

}
