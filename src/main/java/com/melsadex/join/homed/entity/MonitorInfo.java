/*
 * Holds a channel's live playback info: rate list, stream URLs, channel name and number, play
 * token and purchase state. Callers pick a stream through getDemandUrlByPosition, which rewrites
 * the domain when AppConfig.streetName is set.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.UrlUtils;

import java.util.List;

public class MonitorInfo extends BaseResponse {
	public List<String> rate_list;
	public List<String> demand_url;
	public String chnl_name;
	public int chnl_num;
	public String play_token;
	public int is_purchased;
	@Expose
	@SerializedName("abstract")
	private String abstract_Introduction;
	public long area_id;

	/**
	 * Same rules as EventDetail: returns null for a null or empty list, falls back to the first
	 * URL when the index is too large, and applies UrlUtils.replaceDefaultDomain only when
	 * streetName is non-empty.
	 */
	public String getDemandUrlByPosition(int index) {
		if (demand_url == null || demand_url.size() <= 0)
			return null;
		else {
			String url = index < demand_url.size() ? demand_url.get(index)
					: demand_url.get(0);
			return TextUtils.isEmpty(AppConfig.streetName) ? url : UrlUtils
					.replaceDefaultDomain(url);
		}

	}
}
