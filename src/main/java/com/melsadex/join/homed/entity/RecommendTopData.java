/*
 * Gson-mapped response that reads the "recommend_list" array into the same RecommendInfo element
 * type that RecommendData uses, so both responses can feed the same consumers.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendTopData extends BaseResponse {
	private static final long serialVersionUID = 3312451118861095606L;
	   @Expose
	   @SerializedName("recommend_list")
	   private List<RecommendData.RecommendInfo> recommendInfoList;

		public List<RecommendData.RecommendInfo> getRecommendInfoList() {
		return recommendInfoList;
	}

}
