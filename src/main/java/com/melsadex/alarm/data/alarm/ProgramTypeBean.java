/*
 * Program category node; child holds nested categories of the same type, so the data forms a tree
 * that parentId also links upward.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;
import java.util.List;

public class ProgramTypeBean implements Serializable {

  public String id;
  public String name;
  public String parentId;
  public List<ProgramTypeBean> child;
}
