/*
 * Account balance reply whose getBalance prefers the nested list object's balance when it is
 * present and otherwise returns the top-level balance field.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

public class AccountBalance extends BaseResponse {
	// 余额
	@Expose
	private double balance;
	// 记帐的币种
	@Expose
	private long currency;
	// 账号过期日期（unixtime）
	@Expose
	public long expired_time;
	@Expose
	public BalanceDetail list;

	public double getBalance() {
		if (list != null) {
			return list.balance;
		}
		return balance;
	}

	public class BalanceDetail {
		public double balance;
	}
}
