/*
 * Maps a device list response in which each Device names a user and a device with its id and type.
 * Device defines its own equality against user-id strings.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RespDevList extends BaseResponse {
  @Expose
  @SerializedName("list")
  private List<Device> list;

  public List<Device> getList() {
    return list;
  }

  public static class Device implements Serializable{
    @Expose
    public int user_id;
    @Expose
    public String user_name;
    @Expose
    public String device_id;
    @Expose
    public String device_type;

    public String getDevice_id() {
      return device_id;
    }

    public String getDevice_type() {
      return device_type;
    }


    public int getUser_id() {
      return user_id;
    }

    // 仅类型为"3"的设备与其用户id字符串相等
    @Override
    public boolean equals(Object obj) {
      // True only when device_type is "3" and obj equals the decimal string of user_id. With
      // user_id 42, equals("42") is true for a type-"3" device and false for any other type. The
      // comparison calls equals on the argument, so the result follows the argument's own equals.
      return device_type.equals("3") && obj.equals(user_id + "");
    }

    @Override
    public String toString() {
      return "Device{" +
        "user_id=" + user_id +
        ", user_name='" + user_name + '\'' +
        ", device_id=" + device_id +
        ", device_type='" + device_type + '\'' +
        '}';
    }
  }
}
