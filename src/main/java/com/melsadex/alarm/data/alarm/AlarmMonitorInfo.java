/*
 * Serializable monitor entry: channel id and name, description and area name.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;

public class AlarmMonitorInfo implements Serializable {

  public String channelName;
  public String desc;
  public long channelId;
  public String areaName;

}
