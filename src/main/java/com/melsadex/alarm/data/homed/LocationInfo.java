/*
 * On-screen placement and spacing values, with the screen size, filled from JSON.
 */
package com.melsadex.alarm.data.homed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationInfo implements Serializable {

  /**
   * Every field is private with no accessor, so the values are carried only for serialization.
   */
  private long width;
  private long height;
  private long x;
  private long y;
  /**
   * The spacing keys are snake_case in JSON and are mapped to camelCase here; the other fields
   * match their keys as written.
   */
  @SerializedName(value = "vertical_space")
  private long verticalSpace;
  @SerializedName(value = "horizontal_space")
  private long horizontalSpace;
  private long screenWidth;
  private long screenHeight;

}
