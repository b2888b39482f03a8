/*
 * Alarm type list reply: the envelope carries a private list of AlarmTypeInfo entries. Each entry
 * is filled from JSON and read only through its getters.
 */
package com.melsadex.alarm.data.alarm;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AlarmTypeResponse extends BaseAlarmResponse {

  private List<AlarmTypeInfo> data;

  public List<AlarmTypeInfo> getData() {
    return data;
  }

  public static class AlarmTypeInfo implements Serializable {

    /**
     * Gson maps the JSON keys alarmTypeId and code onto id and codeX; renaming these fields is
     * harmless, but changing the annotation strings breaks parsing.
     */
    @SerializedName("alarmTypeId")
    private int id;
    @SerializedName("code")
    private String codeX;
    private String name;

    public int getId() {
      return id;
    }

    public String getCode() {
      return codeX;
    }

    public String getName() {
      return name;
    }
  }
}
