package com.melsadex.alarm.data.homed;

import java.io.Serializable;

/**
 * Layout geometry parsed from the response; no accessors are exposed.
 */
public class LocationInfo implements Serializable {

  private long width;
  private long height;
  private long x;
  private long y;
  private long verticalSpace;
  private long horizontalSpace;
  private long screenWidth;
  private long screenHeight;

}
