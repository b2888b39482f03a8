/*
 * Gson-mapped application update description: a result code, name, modification time, the minimum
 * supported version, per-store release entries and a list of change notes. Callers compare
 * getMin_version().getVersion_code() and the store entries' version codes to decide whether an
 * update is needed, and they take the download URL and store name from the matching storeVersion.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UpdateInfo implements Serializable {
	@Expose
	private int ret;

	@Expose
	private String app_name;

	@Expose
	private String modify_time;

	@Expose
	@SerializedName("min_version")
	private minVersion min_version;

	@Expose
	@SerializedName("app_store")
	private List<storeVersion> app_store;

	@Expose
	@SerializedName("update_content")
	private List<String> update_content;

	public List<storeVersion> getApp_store() {
		return app_store;
	}

	public minVersion getMin_version() {
		return min_version;
	}

	public List<String> getUpdate_content() {
		return update_content;
	}

	/**
	 * One entry per store, giving the version code and name parts, the update time and the
	 * download URL.
	 */
	public class storeVersion implements Serializable {
		@Expose
		private int version_code;

		@Expose
		private String major_version;

		@Expose
		private String minor_version;

		@Expose
		private String update_time;

		@Expose
		private String url;

		@Expose
		private String store_name;

		public String getMajor_version() {
			return major_version;
		}

		public String getMinor_version() {
			return minor_version;
		}

		public String getStore_name() {
			return store_name;
		}

		public String getUrl() {
			return url;
		}

		public int getVersion_code() {
			return version_code;
		}
	}

	/**
	 * Only the numeric version code has a getter; the major and minor strings are read from JSON
	 * but have no accessor in this class.
	 */
	public class minVersion implements Serializable {
		@Expose
		private int version_code;

		@Expose
		private String major_version;

		@Expose
		private String minor_version;

		public int getVersion_code() {
			return version_code;
		}
	}

}
