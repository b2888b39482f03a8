/*
 * Member points summary reply with current, today's and pending points, growth, increment, daily
 * limit and rule text; the JSON key wait_claim fills waitClaim.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

public class BonusPointMemberInfoResp extends BaseResponse {

    // 当前积分
    public long bonuspoint;

    public long growth;

    public long increment;

    public long day_limit;

    // 规则解释
    public String rule;

    @SerializedName("wait_claim")
    public long waitClaim;

    /**今日积分*/
    public long today_points;

}
