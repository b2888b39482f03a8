/*
 * Holds a payment response read by Gson: the pay info text, payment id, payment page URL and a
 * code URL; only the info and the page URL have getters.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayInfoObject extends BaseResponse {
	@Expose
	@SerializedName("pay_info")
	private String pay_info;
	@Expose
	private String pay_id;
	@Expose
	private String pay_url;
	@Expose
	private String code_url;
	public String getPay_info() {
		return pay_info;
	}
	public String getPay_url() {
		return pay_url;
	}
	
}
