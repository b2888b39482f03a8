/*
 * Gson-mapped filter configuration. Each ConfigFilterItem belongs to one content type and holds
 * filter groups. Each group has a Filter naming the group and a list of Filter options, each with
 * an id and a display name.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ConfigFilterObject extends BaseResponse {
	private static final long serialVersionUID = 1L;

	@Expose
	public List<ConfigFilterItem> list;
	@Expose
	public int total;

	public class ConfigFilterItem implements Serializable {
		@Expose
		public int contenttype;

		@Expose
		public List<FilterItem> filter_info;
	}

	public class FilterItem implements Serializable {
		/**
		 * The same Filter shape serves both as the group header and as each option in items.
		 */
		@Expose
		public Filter type;

		@Expose
		public List<Filter> items;
	}

	public class Filter implements Serializable {
		@Expose
		public int id;

		@Expose
		public String name;
	}
}
