/*
 * Envelope for the other service's replies: a ret status, ret_msg text and a separate message
 * field.
 */
package com.melsadex.alarm.data.homed;

import java.io.Serializable;

public class BaseResponse implements Serializable {

  public int ret;
  public String ret_msg;
  public String message;
}
