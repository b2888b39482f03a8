/*
 * Generic alarm reply whose payload type comes from the type argument, for example
 * TResponse<AlarmAreaInfo>.
 */
package com.melsadex.alarm.data.alarm;

public class TResponse<T> extends BaseAlarmResponse {

  /**
   * Because T is erased, Gson can fill this field correctly only when given the full parameterized
   * type rather than TResponse.class.
   */
  private T data;

  public T getData() {
    return data;
  }
}
