/*
 * Holds one table_user row. dbHelper.buildUserValues copies it field for field into ContentValues,
 * and queryUser and listUsers rebuild it through the no-argument constructor and the setters.
 * userId is the table's primary key, so dbHelper.saveUser updates rather than duplicates a record
 * whose id is already stored.
 */
package com.melsadex.join.homed.database;

public class UserInfo {
	private String username;
	private String userId;
	private String pwd;
	private String lastLogin;
	private String homeId;
	private String iconUrl;
	/**
	 * These ints default to 0 when the no-argument constructor is used, and buildUserValues writes
	 * that 0 rather than leaving the column empty.
	 */
	private int loginType;
	private int state;
	private int length;

	public UserInfo() {
	}
	
	/**
	 * Sets every column at once; the argument order is not the table's column order (userId comes
	 * second here), so match arguments to parameters by name.
	 */
	public UserInfo(String username, String userId, String pwd, String lastLogin,
			String homeId, String iconUrl, int loginType, int state, int length){
		this.username = username;
		this.userId = userId;
		this.pwd = pwd;
		this.lastLogin = lastLogin;
		this.homeId = homeId;
		this.iconUrl = iconUrl;
		this.loginType = loginType;
		this.state = state;
		this.length = length;
	}

	public String getUsername() {
		return username;
	}
	
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return pwd;
	}
	
	public void setLength(int length) {
		this.length = length;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getHomeId() {
		return homeId;
	}

	public void setHomeId(String homeId) {
		this.homeId = homeId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getLoginType() {
		return loginType;
	}
	
	public int getState() {
		return state;
	}
	
	public int getLength() {
		return length;
	}

}
