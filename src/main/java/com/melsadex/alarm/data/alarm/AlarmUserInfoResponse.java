/*
 * Alarm user-info reply: the BaseAlarmResponse code and message plus a Data payload. Data holds a
 * userType number, a user (household) block and a manager block. UserInfo and ManagerInfo read the
 * same JSON keys as UserLoginResponse.UserInfo and ManagerLoginResponse.ManagerInfo. They are
 * still distinct classes, so values cannot be assigned from one to the other.
 */
package com.melsadex.alarm.data.alarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlarmUserInfoResponse extends BaseAlarmResponse {

  public Data data;

  public Data getData() {
    return data;
  }

  /**
   * Fields are public and also have getters, so callers may use either access path.
   */
  public static class Data implements Serializable {

    public int userType;
    public UserInfo user;
    public ManagerInfo manager;

    public ManagerInfo getManager() {
      return manager;
    }

    public UserInfo getUser() {
      return user;
    }

    /**
     * Household user fields; only some fields have getters, so token, name and familyAlarmCode's
     * neighbours are read either way, while token and name are read directly.
     */
    public static class UserInfo implements Serializable {

      public String token;
      public int areaId;
      public String name;         //业主名称
      public String nickname;
      public String device;
      public String familyAlarmCode;
      /**
       * The JSON key is address, the same key UserLoginResponse.UserInfo reads into its address
       * field.
       */
      @SerializedName("address")
      public String familyAddress;  //住址
      public boolean major;

      public int getAreaId() {
        return areaId;
      }

      public String getDevice() {
        return device;
      }

      public String getFamilyAlarmCode() {
        return familyAlarmCode;
      }

      public boolean isMajor() {
        return major;
      }

      public String getNickname() {
        return nickname;
      }

      public String getFamilyAddress() {
        return familyAddress;
      }
    }

    /**
     * Manager fields with the same names as ManagerLoginResponse.ManagerInfo; only areaId and
     * username have getters.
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

      public int getAreaId() {
        return areaId;
      }

      public String getUsername() {
        return username;
      }
    }

  }

}
