/*
 * Holds a restriction reply: a list of limit entries. Each entry has start, end and creation times
 * kept as strings, an operater int and a list of forbidden items. Each forbidden item names a
 * device type, a playback delay and a service, all as strings, so callers must parse any numbers
 * themselves. Every field is bound to its JSON key through @SerializedName.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LimitInfo extends BaseResponse
{

	/**
	 * Inner class, so each instance holds a reference to the enclosing LimitInfo. Every field is a
	 * String, so any numeric meaning is left to the caller.
	 */
	public class Forbit_info implements Serializable
	{
		@Expose
		@SerializedName("device_type")
		private String device_type;

		@Expose
		@SerializedName("playback_delay")
		private String playback_delay;

		@Expose
		@SerializedName("service")
		private String service;

		/**
		 * @return the device_type
		 */
		public String getDevice_type()
		{
			return device_type;
		}

		/**
		 * @return the playback_delay
		 */
		public String getPlayback_delay()
		{
			return playback_delay;
		}

		/**
		 * @return the service
		 */
		public String getService()
		{
			return service;
		}
	}

	/**
	 * One restriction window. create_time and operater are parsed but have no getters here.
	 */
	public class Limit_list implements Serializable
	{
		@Expose
		@SerializedName("create_time")
		private String create_time;

		@Expose
		@SerializedName("end_time")
		private String end_time;

		/**
		 * May be null when the key is absent, because Gson leaves missing fields unset.
		 */
		@Expose
		@SerializedName("forbit_info")
		private List<Forbit_info> forbit_info;

		@Expose
		@SerializedName("operater")
		private int operater;

		@Expose
		@SerializedName("start_time")
		private String start_time;

		/**
		 * @return the end_time
		 */
		public String getEnd_time()
		{
			return end_time;
		}

		/**
		 * @return the forbit_info
		 */
		public List<Forbit_info> getForbit_info()
		{
			return forbit_info;
		}

		/**
		 * @return the start_time
		 */
		public String getStart_time()
		{
			return start_time;
		}
	}

	@Expose
	@SerializedName("limit_list")
	private List<Limit_list> limit_list;

	/**
	 * @return the limit_list
	 */
	public List<Limit_list> getLimit_list()
	{
		return limit_list;
	}
}
