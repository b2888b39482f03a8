/*
 * Describes one program entry with an id, a name and start and end times read by Gson; getTime
 * joins both times as hour-minute text.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.network.DateUtil;

import java.io.Serializable;

public class PFinfo implements Serializable {

	@Expose
	@SerializedName("end_time")
	private long end_time;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("start_time")
	private long start_time;

	public long getEnd_time() {
		return end_time;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getStart_time() {
		return start_time;
	}

	/**
	 * Both times pass through DateUtil.formatHourMinute and are joined with a hyphen, start first.
	 */
	public String getTime(){
		return DateUtil.formatHourMinute(start_time) + "-" + DateUtil.formatHourMinute(end_time);
	}
	
}
