/*
 * Alarm reply envelope whose payload is a single AlarmAreaInfo.
 */
package com.melsadex.alarm.data.alarm;

public class AreaInfoResp extends BaseAlarmResponse {

  public AlarmAreaInfo data;
}
