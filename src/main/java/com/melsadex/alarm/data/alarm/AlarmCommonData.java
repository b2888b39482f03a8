/*
 * One page of monitor entries with total count, page count and current page.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;
import java.util.List;

public class AlarmCommonData implements Serializable {

  public List<AlarmMonitorInfo> data;
  public long total;
  public long totalPage;
  public long currentPage;
}
