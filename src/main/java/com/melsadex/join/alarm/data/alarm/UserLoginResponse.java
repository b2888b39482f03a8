/*
 * Login response whose data is a UserInfo with ca, fid, token, major, nickname, a zxlmxx list of
 * ProgramTypeBean trees and a monitors list. getAreaId derives the lowest area id from fid.
 */
package com.melsadex.join.alarm.data.alarm;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserLoginResponse extends BaseAlarmResponse {
    public UserInfo data;

    public class UserInfo implements Serializable {
        public String ca;
        public String fid;
        public String token;
        public boolean major;
        @SerializedName("nickname")
        public String nickName;
        /**
         * The JSON key "zxlmxx" fills this field, and "nickname" fills nickName.
         */
        @SerializedName("zxlmxx")
        public List<ProgramTypeBean> programTypeList;
        public List<MonitorBean> monitors;

        //获取家庭最下级的areaId
        public String getAreaId() {
            // The result is "1" when fid is null or empty.
            String monitorAreaId = "1";
            if(!TextUtils.isEmpty(fid)){
                // Example: "[3]-[40]" becomes "3-40", splits into 3 and 40, and gives "40"; when
                // nothing is left after splitting, "1" is kept.
                String[] areas = fid.replaceAll("\\[", "").replaceAll("]", "").split("-");
                if(areas.length > 0){
                    monitorAreaId = areas[areas.length - 1];
                }
            }
            return monitorAreaId;
        }
    }
}
