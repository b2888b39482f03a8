/*
 * Wraps a user icon URL read from the "140x140" JSON key. On every read, getIcon_140 first swaps
 * the URL's domain and port according to the AppConfig site names. It then appends the current
 * date and time as a query parameter, so the returned string changes from call to call as time
 * passes.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.UrlUtils;

import java.io.Serializable;

public class IconUrl implements Serializable {
	@Expose
	@SerializedName("140x140")
	private String icon_140;

	/**
	 * Null or empty input gives "". Otherwise the current time in seconds is formatted by
	 * DateUtil. It is appended after "&currentTime=" when the URL already has a "?", and after
	 * "?currentTime=" when it does not.
	 */
	private String fitUpdateTime(String iconUrl) {
		if (TextUtils.isEmpty(iconUrl)) {
			return "";
		}
		String result;
		String date = DateUtil.formatCompactDateTime((System
				.currentTimeMillis()) / 1000);// 修改时间戳获取当前日期和时间
		if (iconUrl.contains("?")) {
			result = iconUrl;
			result += "&currentTime=" + date;
		} else {
			result = iconUrl;
			result += "?currentTime=" + date;
		}
		return result;
	}

	/**
	 * A set roomName, or a set buildingName with a URL containing "apps", replaces the domain with
	 * buildingName. Failing that, a set districtName with a URL containing "slave" uses
	 * districtName. Otherwise the raw URL is kept, and in every case the result then gets the
	 * timestamp from fitUpdateTime.
	 */
	public String getIcon_140() {
		String result;
		if (!TextUtils.isEmpty(AppConfig.roomName)
				|| (!TextUtils.isEmpty(AppConfig.buildingName) && !TextUtils
						.isEmpty(icon_140) && icon_140.contains("apps"))) {
			result = UrlUtils.replaceDomainAndPort(AppConfig.buildingName,
					icon_140);
		} else if (!TextUtils.isEmpty(AppConfig.districtName)
				&& !TextUtils.isEmpty(icon_140) && icon_140.contains("slave")) {
			result = UrlUtils.replaceDomainAndPort(AppConfig.districtName,
					icon_140);
		} else {
			result = icon_140;
		}
		return fitUpdateTime(result);
	}

}
