/*
 * Holds the praise and degrade counts, returned as strings, after a praise operation.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

public class PraiseOperationResponse extends BaseResponse {
    @SerializedName("degrade_num")
    public String degradeNum;
    @SerializedName("praise_num")
    public String praiseNum;

    /**
     * Returns 0 when praiseNum is null or not a whole number, because parseLong throws and the
     * catch absorbs it.
     */
    public long getPraiseNum() {
        try {
            return Long.parseLong(praiseNum);
        }catch (Exception e){
            return 0;
        }
    }
}
