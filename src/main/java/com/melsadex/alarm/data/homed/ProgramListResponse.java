/*
 * Program list reply: the BaseResponse envelope plus ProgramListItem entries and a total count.
 * Each item mirrors program metadata such as names, series, credits, timing, price, posters, play
 * URLs and schedule entries. Fields are filled from JSON, but only a few are readable through
 * getters.
 */
package com.melsadex.alarm.data.homed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProgramListResponse extends BaseResponse implements Serializable {

  @Expose
  @SerializedName("list")
  private List<ProgramListItem> list;
  /**
   * total is a boxed Long with no getter; it is null when the key is absent.
   */
  @Expose
  private Long total;

  public List<ProgramListItem> getList() {
    return list;
  }

  public static class ProgramListItem implements Serializable {

    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String series_id;
    @Expose
    private long times;
    @Expose
    private long praise_num;
    @Expose
    private int score;
    @Expose
    private int is_favorite;
    @Expose
    private int is_hide;
    @Expose
    private int is_ktv;
    @Expose
    private int is_purchased;
    @Expose
    private int comment_num;
    @Expose
    private String composer;
    @Expose
    private String actors;
    @Expose
    private String lyricist;
    @Expose
    private String album_name;
    @Expose
    private String singer_name;
    @Expose
    private String country;
    @Expose
    private String director;
    @Expose
    private String language;
    @Expose
    private String matching_word;
    @Expose
    private String matching_idx;
    @Expose
    private String tag;
    @Expose
    private long price;
    @Expose
    private long currency;
    @Expose
    private long duration;
    @Expose
    private String release_time;
    @Expose
    private String providerid;
    @Expose
    private int link_type;
    @Expose
    private String start_time;
    @Expose
    private String end_time;
    @Expose
    private String copyright;
    @Expose
    private String series_idx;
    @Expose
    private String current_idx;
    @Expose
    private int series_total;
    @Expose
    private long degrade_num;
    /**
     * abstract is a Java keyword, so the JSON key maps to this renamed field.
     */
    @Expose
    @SerializedName("abstract")
    private String abstract_Introduction;
    @Expose
    private int content_type;
    @Expose
    private String source;
    @Expose
    private int definition;
    @Expose
    private String desc;
    @Expose
    private int channel_num;

    private int type;
    public String sub_type;
    public int status;
    public long online_num;
    public long creater_id;
    /**
     * popular_program and pf_info are List<Object>, so their elements come back as generic Gson
     * values.
     */
    @Expose
    @SerializedName("popular_program")
    private List<Object> popular_program;

    @Expose
    private PosterList poster_list;

    /**
     * Play URLs arrive as a list, so one item can carry several addresses.
     */
    @Expose
    @SerializedName("url")
    private List<String> url;

    @Expose
    @SerializedName("pf_info")
    private List<Object> pf_info;

    /**
     * Getters exist only for series id, type, id, name and desc; the other private fields cannot
     * be read from outside.
     */
    public String getSeriesId() {
      return series_id;
    }

    public int getType() {
      return type;
    }

    public String getId() {
      return id;
    }

    public String getName() {
      return name;
    }

    public String getDesc() {
      return desc;
    }
  }
}
