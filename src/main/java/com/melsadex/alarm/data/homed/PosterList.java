/*
 * Poster data attached to programs: a directory, poster and live lists, and an icon font. It also
 * holds shared poster size strings.
 */
package com.melsadex.alarm.data.homed;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PosterList implements Serializable {

  @Expose
  private String dir;
  /**
   * list and live_list are typed Object, so Gson fills them with generic maps, lists or
   * primitives, whatever the JSON holds.
   */
  @Expose
  private Object list;
  @Expose
  private String icon_font;
  @Expose
  private String live_dir;
  @Expose
  private Object live_list;

  /**
   * These static size strings are shared by all instances and are never part of serialization.
   */
  public static String smallPosterSize = "246x138";
  public static String largePosterSize = "640x338";

}
