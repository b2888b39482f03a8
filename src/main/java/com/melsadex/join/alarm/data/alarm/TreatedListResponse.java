/*
 * Paged list of alarm records as Gson fills it: data holds currentPage, total, totalPage and one
 * page of TreatedInfo. Each record carries its area ids, alarm level and type, contact and unit
 * details, image and monitor fields, state flags, and the create, pend and report times. Most
 * fields are private and reached through getters and setters, while ca and playBack are public and
 * are read directly.
 */
package com.melsadex.join.alarm.data.alarm;

import java.io.Serializable;
import java.util.List;

public class TreatedListResponse extends BaseAlarmResponse {

	/**
	 * Null when the JSON has no data object.
	 */
	private TreatedList data;

	public TreatedList getData() {
		return data;
	}

	public void setData(TreatedList data) {
		this.data = data;
	}

	public static class TreatedList implements Serializable {

		/**
		 * The counters are longs, and any that are missing read as 0.
		 */
		private long currentPage;
		private long total;
		private long totalPage;
		/**
		 * Only the records of the current page; null when the key is absent.
		 */
		private List<TreatedInfo> data;

		public long getCurrentPage() {
			return currentPage;
		}

		public List<TreatedInfo> getData() {
			return data;
		}

		public long getTotal() {
			return total;
		}

		public long getTotalPage() {
			return totalPage;
		}

		public void setCurrentPage(long currentPage) {
			this.currentPage = currentPage;
		}

		public void setData(List<TreatedInfo> data) {
			this.data = data;
		}

		public void setTotal(long total) {
			this.total = total;
		}

		public void setTotalPage(long totalPage) {
			this.totalPage = totalPage;
		}

		/**
		 * Static nested, so it can be built without an instance of the outer class.
		 */
		public static class TreatedInfo implements Serializable {

			private String address;
			/**
			 * alarmAreaId and reportAreaId are primitive longs, so a missing value reads as 0, not
			 * null.
			 */
			private long alarmAreaId;
			private int alarmLevel;
			private int alarmTypeId;
			private String alarmTypeName;
			private String contact;
			/**
			 * createDate, pendDate and reportDate are longs and read as 0 when absent.
			 */
			private long createDate;
			private long id;
			private String image;
			private String imageUrl;
			private String mobileId;
			//摄像头id
			private String monitor;
			//监控参数
			private String monitorUrl;
			private String name;
			private long pendDate;
			private String pendUser;
			/**
			 * relieve and report default to false when missing from the JSON.
			 */
			private boolean relieve;
			private boolean report;
			private long reportAreaId;
			private long reportDate;
			/**
			 * state is kept as the raw string from the JSON, with no parsing here.
			 */
			private String state;
			private String stbId;
			private String terminalType;
			private String unit;
			private String unitTel;
			/**
			 * Public and without accessors, so other code reads ca directly.
			 */
			public String ca;
			/**
			 * Public, with no getter or setter; false when absent.
			 */
			public boolean playBack;

			public String getAddress() {
				return address;
			}

			public long getAlarmAreaId() {
				return alarmAreaId;
			}

			public int getAlarmLevel() {
				return alarmLevel;
			}

			public int getAlarmTypeId() {
				return alarmTypeId;
			}

			public String getAlarmTypeName() {
				return alarmTypeName;
			}

			public String getContact() {
				return contact;
			}

			public long getCreateDate() {
				return createDate;
			}

			public long getId() {
				return id;
			}

			public String getImage() {
				return image;
			}

			public String getImageUrl() {
				return imageUrl;
			}

			public String getMobileId() {
				return mobileId;
			}

			public String getMonitor() {
				return monitor;
			}

			public String getMonitorUrl() {
				return monitorUrl;
			}

			public String getName() {
				return name;
			}

			public long getPendDate() {
				return pendDate;
			}

			public String getPendUser() {
				return pendUser;
			}

			public boolean isRelieve() {
				return relieve;
			}

			public boolean isReport() {
				return report;
			}

			public long getReportAreaId() {
				return reportAreaId;
			}

			public long getReportDate() {
				return reportDate;
			}

			public String getState() {
				return state;
			}

			public String getStbId() {
				return stbId;
			}

			public String getTerminalType() {
				return terminalType;
			}

			public String getUnit() {
				return unit;
			}

			public String getUnitTel() {
				return unitTel;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public void setAlarmAreaId(long alarmAreaId) {
				this.alarmAreaId = alarmAreaId;
			}

			public void setAlarmLevel(int alarmLevel) {
				this.alarmLevel = alarmLevel;
			}

			public void setAlarmTypeId(int alarmTypeId) {
				this.alarmTypeId = alarmTypeId;
			}

			public void setAlarmTypeName(String alarmTypeName) {
				this.alarmTypeName = alarmTypeName;
			}

			public void setContact(String contact) {
				this.contact = contact;
			}

			/**
			 * The int argument is widened to long when stored; a call with an int picks this
			 * overload.
			 */
			public void setCreateDate(int createDate) {
				this.createDate = createDate;
			}

			/**
			 * Takes the full long value as given.
			 */
			public void setCreateDate(long createDate) {
				this.createDate = createDate;
			}

			public void setId(long id) {
				this.id = id;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public void setImageUrl(String imageUrl) {
				this.imageUrl = imageUrl;
			}

			public void setMobileId(String mobileId) {
				this.mobileId = mobileId;
			}

			public void setMonitor(String monitor) {
				this.monitor = monitor;
			}

			public void setMonitorUrl(String monitorUrl) {
				this.monitorUrl = monitorUrl;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setPendDate(long pendDate) {
				this.pendDate = pendDate;
			}

			public void setPendUser(String pendUser) {
				this.pendUser = pendUser;
			}

			public void setRelieve(boolean relieve) {
				this.relieve = relieve;
			}

			public void setReport(boolean report) {
				this.report = report;
			}

			public void setReportAreaId(long reportAreaId) {
				this.reportAreaId = reportAreaId;
			}

			public void setReportDate(long reportDate) {
				this.reportDate = reportDate;
			}

			public void setState(String state) {
				this.state = state;
			}

			public void setStbId(String stbId) {
				this.stbId = stbId;
			}

			public void setTerminalType(String terminalType) {
				this.terminalType = terminalType;
			}

			public void setUnit(String unit) {
				this.unit = unit;
			}

			public void setUnitTel(String unitTel) {
				this.unitTel = unitTel;
			}

		}
	}
}
