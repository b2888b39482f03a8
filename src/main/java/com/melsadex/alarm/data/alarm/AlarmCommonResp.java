/*
 * Alarm reply envelope whose payload is one page of monitor entries.
 */
package com.melsadex.alarm.data.alarm;

public class AlarmCommonResp extends BaseAlarmResponse {

  public AlarmCommonData data;
}
