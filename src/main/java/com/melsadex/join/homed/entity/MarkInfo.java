/*
 * Holds a list of marks, each a named span with start and end times kept as strings, plus a
 * description, id, flag and type.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MarkInfo implements Serializable {
	@Expose
	@SerializedName("mark_list")
	private List<MarkItem> mark_list;

	public List<MarkItem> getMark_list() {
		return mark_list;
	}

	/**
	 * Static nested class. Only end_time, name and start_time can be read back; the other fields
	 * are parsed but have no getters.
	 */
	public static class MarkItem implements Serializable {
		@Expose
		private String start_time;

		@Expose
		private String end_time;

		@Expose
		private String name;

		@Expose
		private String mark_desc;

		@Expose
		private String mark_id;

		@Expose
		private String flag;

		@Expose
		private String type;

		/**
		 * @return the end_time
		 */
		public String getEnd_time() {
			return end_time;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the start_time
		 */
		public String getStart_time() {
			return start_time;
		}

	}

}
