/*
 * Holds the work-time schedule from a reply as a list of per-day entries. Each day holds its own
 * list of start/end periods stored as ints. The setters on both nested types let callers rebuild
 * or adjust a schedule in place once it has been parsed.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GlobalRightObject extends BaseResponse {
	private static final long serialVersionUID = 1L;
	// 有各天的时间项进行拼接，可能存在不同天的工作时间不一样的情况
	@Expose
	@SerializedName("work_time")
	private List<WorktimeItem> worktimeList;

	public List<WorktimeItem> getWorktimeList() {
		return worktimeList;
	}

	/**
	 * One start/end span inside a day. Both bounds are plain ints whose unit is decided by the
	 * server.
	 */
	public static class WorkperiodItem implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		private int start_time;
		@Expose
		private int end_time;
		private WorktimeItem worktimeParent;

		public int getEnd_time() {
			return end_time;
		}

		public int getStart_time() {
			return start_time;
		}

		public void setEnd_time(int end_time) {
			this.end_time = end_time;
		}

		public void setStart_time(int start_time) {
			this.start_time = start_time;
		}

	}

	/**
	 * One day's entry. The total_time field is parsed but has no getter, so callers read only the
	 * day and its periods.
	 */
	public static class WorktimeItem implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose
		private int day;
		@Expose
		private int total_time;
		@Expose
		@SerializedName("work_period")
		private List<WorkperiodItem> workperiodList;

		public int getDay() {
			return day;
		}

		public List<WorkperiodItem> getWorkperiodList() {
			return workperiodList;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public void setWorkperiodList(List<WorkperiodItem> workperiodList) {
			this.workperiodList = workperiodList;
		}

	}

}
