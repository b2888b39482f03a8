/*
 * Models the reply of the user-name and password login call: the inherited ret and message fields
 * plus session data such as the access token, the user, device, portal and home ids, and account
 * flags. Values arrive through Gson and are read back through the getters, while each setter only
 * overwrites one field.
 */
package com.melsadex.join.alarm.data.homed;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @note 用户名密码登录接口返回的JSON对象转成该对象
 */
public class LoginInfoResponse extends BaseResponse implements Serializable{

    /**
     * ret : 0
     * message : 请求成功
     * portal_id : 63-1002-1000000-1-1003
     * user_id : 10065124_53593625
     * device_id : 4196116
     * access_token : <ACCESS_TOKEN>
     * is_first_login : 0
     * is_super_user : 1
     * property : 5
     * style_id : iPanelBS
     * user_name : 用户
     * nick_name : icare
     */

    @Expose
    private String portal_id;
    @Expose
    private String user_id;
    @Expose
    private String area_code;
    /**
     * device_id is a long, so ids above the int range are held whole.
     */
    @Expose
    private long device_id;
    @Expose
    private String portal_url;
    @Expose
    private String access_token;
    /**
     * is_first_login and is_super_user are ints carrying 0 or 1 in the sample reply, not booleans.
     */
    @Expose
    private int is_first_login;
    @Expose
    private int is_super_user;
    /**
     * property is a String although the sample shows the number 5; Gson's default String handling
     * accepts a JSON number and stores its text.
     */
    @Expose
    private String property;
    @Expose
    private String style_id;
    @Expose
    private String user_name;
    @Expose
    private String nick_name;
    @Expose
    private String home_id;
	@Expose
	private int left_msg_count;
    public String last_logged_ip;
    public String last_logged_time;
	public int is_update_pwd;
    
    public String getAccess_token() {
		return access_token;
	}

	public String getArea_code() {
		return area_code;
	}

	public long getDevice_id() {
		return device_id;
	}

	public String getHome_id() {
		return home_id;
	}

	public int getIs_first_login() {
		return is_first_login;
	}

	public int getIs_super_user() {
		return is_super_user;
	}

	public int getLeft_msg_count() {
		return left_msg_count;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPortal_id() {
		return portal_id;
	}

	public String getPortal_url() {
		return portal_url;
	}

	public String getProperty() {
		return property;
	}

	public String getStyle_id() {
		return style_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public void setDevice_id(long device_id) {
		this.device_id = device_id;
	}

	public void setHome_id(String home_id) {
		this.home_id = home_id;
	}

	public void setIs_first_login(int is_first_login) {
		this.is_first_login = is_first_login;
	}

	public void setIs_super_user(int is_super_user) {
		this.is_super_user = is_super_user;
	}

	public void setLeft_msg_count(int left_msg_count) {
		this.left_msg_count = left_msg_count;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setPortal_id(String portal_id) {
		this.portal_id = portal_id;
	}

	public void setPortal_url(String portal_url) {
		this.portal_url = portal_url;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setStyle_id(String style_id) {
		this.style_id = style_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
