/*
 * Models a list of order records that Gson reads from the JSON key list, plus a total. Each
 * OrderRecordInfo holds one order: the order and product ids, the product name, type and status
 * codes, payment mode, sum, operator, description, and the order and expiry times. Every field has
 * both a getter and a setter, so records can also be built or edited in code.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderRecordListObject extends BaseResponse {
	/**
	 * Filled from the key list; the getter below is named getOrderInfoList even though it returns
	 * these records.
	 */
	@Expose
	@SerializedName("list")
	private List<OrderRecordInfo> OrderRecordInfoList;
	@Expose
	private int total;
	/**
	 * Returns the records as Gson set them, or null when list was absent from the response.
	 */
	public List<OrderRecordInfo> getOrderInfoList() {
		return OrderRecordInfoList;
	}
	
	/**
	 * Static nested, so it can be created without an enclosing OrderRecordListObject.
	 */
	public static class OrderRecordInfo implements Serializable {
		@Expose
		private long expired_time;
		@Expose
		private String operater;
		@Expose
		private String order_desc;
		@Expose
		private int order_id;
		@Expose
		private int order_product_type;
		@Expose
		private int order_status;
		@Expose
		private long order_time;
		@Expose
		private int order_type;
		@Expose
		private int payment_mode;
		@Expose
		private int product_id;
		@Expose
		private String product_name;
		@Expose
		private int sum;
		public long getExpired_time() {
			return expired_time;
		}
		public String getOperater() {
			return operater;
		}
		public String getOrder_desc() {
			return order_desc;
		}
		public int getOrder_id() {
			return order_id;
		}
		public int getOrder_product_type() {
			return order_product_type;
		}
		public int getOrder_status() {
			return order_status;
		}
		public long getOrder_time() {
			return order_time;
		}
		public int getOrder_type() {
			return order_type;
		}
		public int getPayment_mode() {
			return payment_mode;
		}
		public int getProduct_id() {
			return product_id;
		}
		public String getProduct_name() {
			return product_name;
		}
		public int getSum() {
			return sum;
		}
		public void setExpired_time(long expired_time) {
			this.expired_time = expired_time;
		}
		public void setOperater(String operater) {
			this.operater = operater;
		}
		public void setOrder_desc(String order_desc) {
			this.order_desc = order_desc;
		}
		public void setOrder_id(int order_id) {
			this.order_id = order_id;
		}
		public void setOrder_product_type(int order_product_type) {
			this.order_product_type = order_product_type;
		}
		public void setOrder_status(int order_status) {
			this.order_status = order_status;
		}
		public void setOrder_time(long order_time) {
			this.order_time = order_time;
		}
		public void setOrder_type(int order_type) {
			this.order_type = order_type;
		}
		public void setPayment_mode(int payment_mode) {
			this.payment_mode = payment_mode;
		}
		public void setProduct_id(int product_id) {
			this.product_id = product_id;
		}
		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}
		public void setSum(int sum) {
			this.sum = sum;
		}	
	}
}
