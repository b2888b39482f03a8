/*
 * Models a list of price targets that Gson reads from the JSON key list, plus a total. Each
 * PriceTargetItem names a target by id, name and type, and carries order and sub types, a
 * description, available and usable durations, and its Price options. Setters let items be
 * assembled in code as well.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PriceInfoObject extends BaseResponse {
	/**
	 * Stays null when list is absent from the response; an empty JSON array gives an empty list.
	 */
	@Expose
	@SerializedName("list")
	private List<PriceTargetItem> target_list;
	@Expose
	private int total;

	public List<PriceTargetItem> getTarget_list() {
		return target_list;
	}

	public static class PriceTargetItem implements Serializable {
		@Expose
		private AvailableDuration available_duration;
		@Expose
		private String desc;
		@Expose
		private int order_type;
		@Expose
		@SerializedName("price")
		private ArrayList<Price> price;
		@Expose
		private int sub_type;
		@Expose
		private String target_id;
		@Expose
		private String target_name;
		@Expose
		private int target_type;
		@Expose
		private UsableDuration usable_duration;

		public int getOrder_type() {
			return order_type;
		}

		public ArrayList<Price> getPrice() {
			return price;
		}

		public String getTarget_id() {
			return target_id;
		}

		public String getTarget_name() {
			return target_name;
		}

		public int getTarget_type() {
			return target_type;
		}

		public UsableDuration getUsable_duration() {
			return usable_duration;
		}

		public void setAvailable_duration(AvailableDuration available_duration) {
			this.available_duration = available_duration;
		}

		public void setOrder_type(int order_type) {
			this.order_type = order_type;
		}

		/**
		 * Stores the passed list itself, so later changes to that list show through getPrice.
		 */
		public void setPrice(ArrayList<Price> price) {
			this.price = price;
		}

		public void setTarget_id(String target_id) {
			this.target_id = target_id;
		}

		public void setTarget_name(String target_name) {
			this.target_name = target_name;
		}

		public void setTarget_type(int target_type) {
			this.target_type = target_type;
		}

		public void setUsable_duration(UsableDuration usable_duration) {
			this.usable_duration = usable_duration;
		}

	}
}
