/*
 * News detail reply: the BaseResponse envelope plus a NewsInfo holding title, source, scores,
 * counters, keywords, images and content. Only getInfo and getContent are provided as readers,
 * along with the public image map.
 */
package com.melsadex.alarm.data.homed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NewsInfoResponse extends BaseResponse {

  @Expose
  private NewsInfo info;

  public NewsInfo getInfo() {
    return info;
  }

  /**
   * NewsInfo is a non-static inner class, so creating one in code needs an enclosing
   * NewsInfoResponse instance.
   */
  public class NewsInfo implements Serializable {

    /**
     * A public map of image entries keyed by string; besides content, it is the only readable
     * value in NewsInfo.
     */
    @Expose
    @SerializedName("news_img_list")
    public HashMap<String, String> news_img_list;
    @Expose
    private long news_id;
    @Expose
    private int type;
    @Expose
    private int content_type;
    @Expose
    @Deprecated
    private String release_time;
    @Expose
    private String source;
    @Expose
    private int times;
    @Expose
    private String title;
    @Expose
    private String providerid;
    @Expose
    private String source_icon_font;
    @Expose
    private String provider_icon_font;
    @Expose
    private List<String> keywords;
    @Expose
    private int score;
    @Expose
    private int score_num;
    @Expose
    private int comment_num;
    @Expose
    private int degrade_num;
    @Expose
    private int my_score;
    @Expose
    private List<Integer> column;
    /**
     * praise_num is a boxed Long, so it stays null when the key is missing, while the primitive
     * counters default to 0.
     */
    @Expose
    private Long praise_num;
    @Expose
    private int is_favorite;
    @Expose
    private int my_praise_record;
    @Expose
    private int my_score_record;
    @Expose
    private String content;

    public String getContent() {
      return this.content;
    }

  }
}
