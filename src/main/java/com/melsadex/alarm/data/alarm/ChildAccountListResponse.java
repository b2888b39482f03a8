/*
 * Gson-mapped response that adds a list of child accounts, each with id, nickname and tel, to the
 * inherited code and msg.
 */
package com.melsadex.alarm.data.alarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChildAccountListResponse extends BaseAlarmResponse {
    public List<ChildAccountInfo> data;

    public class ChildAccountInfo implements Serializable {
        public Long id;

        @SerializedName("nickname")
        public String nickName;

        public String tel;
    }
}
