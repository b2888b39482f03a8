/*
 * Household login reply: the alarm envelope plus the user's token, area, names, device, alarm
 * address and family alarm code.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;

public class UserLoginResponse extends BaseAlarmResponse {

  public UserInfo data;

  /**
   * Reads the same JSON keys as AlarmUserInfoResponse.Data.UserInfo, where address lands in
   * familyAddress instead.
   */
  public static class UserInfo implements Serializable {

    public String token;
    public int areaId;
    public String name;         //业主名称
    public String nickname;
    public String device;
    public String address;      //报警住址
    public String familyAlarmCode;
    public boolean major;

    public int getAreaId() {
      return areaId;
    }
  }

}
