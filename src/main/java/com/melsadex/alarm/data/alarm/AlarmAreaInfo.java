/*
 * Serializable alarm area record: id, name, type, parent id, and ancestor ids and names as
 * strings.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;

public class AlarmAreaInfo implements Serializable {

  public String id;
  public String name;
  public String parentNames;
  public int type;
  public String pid;
  public String parentIds;

}
