/*
 * Paged list of alarm types as Gson fills it: data holds currentPage, total, totalPage and the
 * AlarmTypeInfo entries for that page. Each entry carries code, name, id, reportTime, repeat and
 * tipText. Gson writes the private fields directly, and the other code reads and writes them
 * through the plain getters and setters.
 */
package com.melsadex.join.alarm.data.alarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AlarmTypeResponse extends BaseAlarmResponse{

	/**
	 * Null when the JSON has no data object.
	 */
	private AlarmTypeList data;

	public AlarmTypeList getData() {
		return data;
	}

	public void setData(AlarmTypeList data) {
		this.data = data;
	}

	public static class AlarmTypeList implements Serializable {

		/**
		 * These counters are primitives, so any that are missing from the JSON read as 0.
		 */
		private int currentPage;
		private int total;
		private int totalPage;
		/**
		 * Holds the entries of the current page only; null when the key is absent.
		 */
		private List<AlarmTypeInfo> data;

		public int getCurrentPage() {
			return currentPage;
		}

		public List<AlarmTypeInfo> getData() {
			return data;
		}

		public int getTotal() {
			return total;
		}

		public int getTotalPage() {
			return totalPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		public void setData(List<AlarmTypeInfo> data) {
			this.data = data;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}

		/**
		 * Static nested, so it can be built without an instance of the outer class.
		 */
		public static class AlarmTypeInfo implements Serializable{

			/**
			 * The JSON key "code" maps here, so the accessors are named getCodeX and setCodeX.
			 */
			@SerializedName("code")
			private String codeX;
			private String name;
			private int id;
			/**
			 * A missing reportTime reads as 0, and a missing repeat reads as false.
			 */
			private int reportTime;
			private boolean repeat;
			private String tipText;

			public String getCodeX() {
				return codeX;
			}

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public int getReportTime() {
				return reportTime;
			}

			public String getTipText() {
				return tipText;
			}

			public boolean isRepeat() {
				return repeat;
			}

			public void setCodeX(String codeX) {
				this.codeX = codeX;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setRepeat(boolean repeat) {
				this.repeat = repeat;
			}

			public void setReportTime(int reportTime) {
				this.reportTime = reportTime;
			}

			public void setTipText(String tipText) {
				this.tipText = tipText;
			}
		}
	}
}
