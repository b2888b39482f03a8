package com.melsadex.join.homed.entity;

import java.util.List;

public class FeePackageListResponse extends BaseResponse {

	private long total;
	private List<PackageItem> list;

	public static class PackageItem {
		private String name;
		private String package_id;
		/**
		 * 0 means an on-demand package and 1 a monthly video package.
		 */
		private int type;// 0 点播套餐 1 视频包月套餐
		private int is_purchased; 
		private List<Price> price;
		private UsableDuration usable_duration;
		/**
		 * The JSON key is "valid_duration" but the type is AvailableDuration, unlike
		 * usable_duration.
		 */
		private AvailableDuration valid_duration;
		/**
		 * @return the is_purchased
		 */
		public int getIs_purchased() {
			return is_purchased;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @return the package_id
		 */
		public String getPackage_id() {
			return package_id;
		}
		/**
		 * @return the price
		 */
		public List<Price> getPrice() {
			return price;
		}
		/**
		 * @return the type
		 */
		public int getType() {
			return type;
		}
		/**
		 * @return the usable_duration
		 */
		public UsableDuration getUsable_duration() {
			return usable_duration;
		}
		/**
		 * @return the valid_duration
		 */
		public AvailableDuration getValid_duration() {
			return valid_duration;
		}
		
	}

	/**
	 * @return the list
	 */
	public List<PackageItem> getList() {
		return list;
	}
	
}
