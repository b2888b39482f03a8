/*
 * Common alarm reply envelope, with a numeric status code and message text, that the response
 * classes in this package extend.
 */
package com.melsadex.alarm.data.alarm;

import java.io.Serializable;

public class BaseAlarmResponse implements Serializable {

  public int code;
  public String msg;

}
