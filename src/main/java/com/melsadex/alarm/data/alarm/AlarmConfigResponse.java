/*
 * Carries a configuration reply by adding to BaseAlarmResponse a nested DataBean that holds three
 * long timing values, each read and written through plain getters and setters.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;

/**
 * Configuration response; the data field holds the timing values.
 */
public class AlarmConfigResponse extends BaseAlarmResponse {

	/**
	 * Stays null until setData is called, so callers must check it before reading any timing
	 * value.
	 */
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Time values are longs; their units are not set in this class.
	 */
	public static class DataBean implements Serializable {

		/**
		 * These primitive longs default to 0 when unset, so a zero cannot be told apart from a
		 * missing value.
		 */
		private long handleTimeout;
		private long lookBackTimeSpaceEndTime;
		private long lookBackTimeSpaceStartTime;

		public long getHandleTimeout() {
			return handleTimeout;
		}

		public long getLookBackTimeSpaceEndTime() {
			return lookBackTimeSpaceEndTime;
		}

		public long getLookBackTimeSpaceStartTime() {
			return lookBackTimeSpaceStartTime;
		}

		public void setHandleTimeout(long handleTimeout) {
			this.handleTimeout = handleTimeout;
		}

		public void setLookBackTimeSpaceEndTime(long lookBackTimeSpaceEndTime) {
			this.lookBackTimeSpaceEndTime = lookBackTimeSpaceEndTime;
		}

		public void setLookBackTimeSpaceStartTime(long lookBackTimeSpaceStartTime) {
			this.lookBackTimeSpaceStartTime = lookBackTimeSpaceStartTime;
		}
	}
}
