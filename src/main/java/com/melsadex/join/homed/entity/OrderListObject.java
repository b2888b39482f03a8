/*
 * Models a list of events that Gson reads from the JSON key event_list into OrderInfo entries,
 * plus a total. Each OrderInfo keeps a channel id and name, an event id and name, start and end
 * times, and a PosterList read from poster_list. Only the event id and name have setters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderListObject extends BaseResponse {
	/**
	 * Stays null when the response has no event_list key, since Gson leaves missing fields unset.
	 */
	@Expose
	@SerializedName("event_list")
	private List<OrderInfo> OrderInfoList;
	@Expose
	private int total;

	public List<OrderInfo> getOrderInfoList() {
		return OrderInfoList;
	}

	public static class OrderInfo implements Serializable {
		@Expose
		private String chnl_id;
		@Expose
		private String chnl_name;
		@Expose
		private long end_time;
		@Expose
		private String event_id;
		@Expose
		private String event_name;
		@Expose
		private long start_time;
		
		@Expose
		@SerializedName("poster_list")
		private PosterList PosterList;
		
		

		public String getChnl_id() {
			return chnl_id;
		}

		public String getChnl_name() {
			return chnl_name;
		}

		public String getEvent_id() {
			return event_id;
		}

		public String getEvent_name() {
			return event_name;
		}

		public long getStart_time() {
			return start_time;
		}

		public void setEvent_id(String event_id) {
			this.event_id = event_id;
		}

		public void setEvent_name(String event_name) {
			this.event_name = event_name;
		}
	}
	
	
}
