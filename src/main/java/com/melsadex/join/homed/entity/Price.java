/*
 * One price option read by Gson: its amount, currency, platform, usable and valid durations, asset
 * info, and an id and a name.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable{
	@Expose
	private Integer amount;
	@Expose
	private UsableDuration usable_duration;
	@Expose
    private Integer business_plateform;
	@Expose
    private Integer currency;
	@SerializedName("price_id")
	public String priceId;
	@SerializedName("price_name")
	public String priceName;
	@Expose
	private VassetInfo vasset_info;
	@Expose
	private ValidDuration valid_duration;
	
	public Integer getAmount() {
		return amount;
	}
	public UsableDuration getUsable_duration() {
		return usable_duration;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
}
