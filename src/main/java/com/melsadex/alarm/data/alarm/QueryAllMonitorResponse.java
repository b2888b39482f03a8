/*
 * Alarm reply envelope whose payload is an unpaged list of monitor entries.
 */
package com.melsadex.alarm.data.alarm;

import java.util.List;

public class QueryAllMonitorResponse extends BaseAlarmResponse {

  public List<AlarmMonitorInfo> data;

}
