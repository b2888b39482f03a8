/*
 * Login reply for the other service: area, portal, user, token, device and home identifiers, plus
 * a flag for password update and the last login IP and time.
 */
package com.melsadex.alarm.data.homed;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginInfoResponse extends BaseResponse implements Serializable {

  @Expose
  private String area_code;
  @Expose
  private String portal_id;
  @Expose
  private String portal_url;
  @Expose
  private String user_id;
  @Expose
  private String user_name;
  @Expose
  private String nick_name;
  @Expose
  private String style_id;
  @Expose
  private int is_first_login;
  @Expose
  private int is_super_user;
  @Expose
  private String access_token;
  @Expose
  private long device_id;
  @Expose
  private int left_msg_count;
  @Expose
  private String home_id;
  @Expose
  private String property;

  public int is_update_pwd;

  public String last_logged_ip;
  public String last_logged_time;
}
