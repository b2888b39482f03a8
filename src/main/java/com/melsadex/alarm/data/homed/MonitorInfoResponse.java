/*
 * Monitor or channel play info reply, parsed from JSON. It carries play URLs, the token, rate
 * lists, poster data, location and the ret status. Besides getters, getSnapshotUrl builds a
 * snapshot image path from iframe_url and the current date and time.
 */
package com.melsadex.alarm.data.homed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MonitorInfoResponse implements Serializable {

  private int is_play_back;
  private int comment_num;
  private int degrade_num;
  private int content_type;
  private String sub_type;
  private String coordinate;
  /**
   * ret and ret_msg are declared here rather than inherited from BaseResponse; getRet and
   * getRetMsg read them.
   */
  private int ret;
  private String ret_msg;
  private String iframe_url;
  private String request_id;
  private long back_start_time;
  private String coded_signal;
  private long play_back_days;
  private PosterList poster_list;
  private String mosaic_style;
  private String area_id;
  private List<String> back_rate_list;
  private int my_praise_record;
  private int praise_num;
  private String desc;
  private int my_score_record;
  private String play_token;
  private List<String> demand_url;
  private int times;
  private String delivery;
  private List<String> rate_list;
  private int definition;
  private int is_tstv;
  private String label_name;
  private int is_purchased;
  private int score;
  private int is_hide;
  private String label;
  /**
   * The JSON key abstract is a Java keyword, so the field is renamed.
   */
  @SerializedName(value = "abstract")
  private String _abstract;
  @SerializedName(value = "chnl_num")
  private long channelNum;
  @SerializedName(value = "chnl_name")
  private String channelName;
  @SerializedName(value = "providerid")
  private String providerId;
  private String second_lang_name;
  private String input_url;
  private String provider_icon_font;
  private LocationInfo location;

  /**
   * transient keeps the formatter out of both Java serialization and Gson. After Java
   * deserialization its initializer does not run, so it can be null.
   */
  transient final SimpleDateFormat FMT_FOLDER = new SimpleDateFormat("yyyyMMdd");

  public String getPlayToken() {
    return play_token;
  }

  public List<String> getDemandUrl() {
    return demand_url;
  }

  public List<String> getRateList() {
    return rate_list;
  }

  public int getRet() {
    return ret;
  }

  public String getRetMsg() {
    return ret_msg;
  }

  public String getSnapshotUrl() {
    // This guards the null case after Java deserialization by falling back to a fresh yyyyMMdd
    // formatter.
    SimpleDateFormat fmt = FMT_FOLDER != null ? FMT_FOLDER : new SimpleDateFormat("yyyyMMdd");
    // The result is iframe_url, then today's date as yyyyMMdd, a slash, the current Unix time in
    // whole seconds, and .jpg. iframe_url is joined as is, so its trailing separator must come
    // from the server; a null iframe_url puts the text null at the start.
    return iframe_url + fmt.format(new Date()) + "/" + System.currentTimeMillis() / 1000 + ".jpg";
  }

}
