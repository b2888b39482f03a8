/*
 * Response whose data describes an alarm user: address, ids, ca, fid, family alarm code, names,
 * tel and type. getAreaId derives the lowest area id from fid.
 */
package com.melsadex.join.alarm.data.alarm;

import android.text.TextUtils;

import java.io.Serializable;

public class AlarmUserInfoResponse extends BaseAlarmResponse {
	public AlarmUserInfo data;

	public AlarmUserInfo getData() {
		return data;
	}

	public void setData(AlarmUserInfo data) {
		this.data = data;
	}

	public static class AlarmUserInfo implements Serializable{

		public String address;
		public String areaId;
		public String ca;
		public String fid;
		public String familyAlarmCode;
		public boolean major;
		public String name;
		public String nickname;
		public String tel;
		public int type;
		public String typeName;

		//获取家庭最下级的areaId
		public String getAreaId() {
			// The result is "1" when fid is null or empty; this method does not read the areaId
			// field.
			String monitorAreaId = "1";
			if(!TextUtils.isEmpty(fid)){
				// Example: fid "[1]-[12]-[305]" becomes "1-12-305", splits into 1, 12 and 305, and
				// gives "305"; a fid of only dashes splits into nothing, so "1" is kept.
				String[] areas = fid.replaceAll("\\[", "").replaceAll("]", "").split("-");
				if(areas.length > 0){
					monitorAreaId = areas[areas.length - 1];
				}
			}
			return monitorAreaId;
		}
	}
}
