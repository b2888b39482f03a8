/*
 * Holds a page of events from a list reply: the event_list items plus a total count. Each
 * EventListItem can go through Java serialization. Its two setters let callers change the order
 * flag and the status of an item in place without re-parsing.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventListObject extends BaseResponse {
	@Expose
	@SerializedName("event_list")
	private List<EventListItem> event_list;
	@Expose
	private int total;

	public List<EventListItem> getEvent_list() {
		return event_list;
	}

	/**
	 * Static nested class, so it can be created and serialized without an enclosing
	 * EventListObject.
	 */
	public static class EventListItem implements Serializable {

		@Expose
		private String event_id;
		@Expose
		private String event_name;
		@Expose
		private long start_time;
		@Expose
		private long end_time;
		@Expose
		private String labels;
		@Expose
		private String labels_name;
		@Expose
		@SerializedName("abstract")
		private String abstract_Introduction;
		@Expose
		private String desc;
		/**
		 * Kept as an int here, while EventDetail holds is_order as a String.
		 */
		@Expose
		private int is_order;
		@Expose
		private String status;
		@Expose
		private PosterList poster_list;
		@Expose
		private String series_id;
		@Expose
		private String event_idx;
		@Expose
		private int times;

		public long getEnd_time() {
			return end_time;
		}

		public String getEvent_id() {
			return event_id;
		}

		public String getEvent_name() {
			return event_name;
		}

		public int getIs_order() {
			return is_order;
		}

		public String getLabels_name() {
			return labels_name;
		}

		public PosterList getPoster_list() {
			return poster_list;
		}

		public long getStart_time() {
			return start_time;
		}

		public String getStatus() {
			return status;
		}

		/**
		 * Changes only this in-memory item; the total and the other items are left as parsed.
		 */
		public void setIs_order(int is_order) {
			this.is_order = is_order;
		}

		public void setStatus(String status) {
			this.status = status;
		}

	}

}
