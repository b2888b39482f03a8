/*
 * Manager login reply: the alarm envelope plus the manager's account, token, refresh token, area
 * and contact fields.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;

public class ManagerLoginResponse extends BaseAlarmResponse {

  public ManagerInfo data;

  /**
   * All fields are public with no getters, unlike AlarmUserInfoResponse.Data.ManagerInfo, which
   * reads the same keys.
   */
  public static class ManagerInfo implements Serializable {

    public String username;
    public String name;
    public String token;
    public String refreshToken;
    public String areaName;
    public int areaId;
    public String tel;
    public String openId;
  }

}
