/*
 * Points history reply: a list of entries, each recording an operation, its strategy, time,
 * changed amount and whether points were gained or spent.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BonusPointDetailResp extends BaseResponse {
    public List<BonusPointDetailEntity> list;

    /**
     * Non-static inner class, so each entry is bound to an enclosing reply instance; the JSON key
     * device_type is read into deviceType.
     */
    public class BonusPointDetailEntity implements Serializable {
        /** 用户操作ID */
        public String operate_id;
        /** 用户策略ID */
        public String strategy_id;
        /** 用户操作名称 */
        public String operate_name;
        /** 策略名称 */
        public String strategy_name;
        /** 操作时间 */
        public String time;
        /** 更改的积分 */
        public int value;
        /** 0 是获取积分， 1是使用积分 */
        public int way;
        /** 备注 */
        public String bak;
        /** 平台类型 */
        @SerializedName("device_type")
        public int deviceType;
    }
}
