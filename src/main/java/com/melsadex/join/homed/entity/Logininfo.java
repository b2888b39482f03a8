/*
 * Holds a login reply: access token, device, home and user identity, an icon, and an extend block
 * with department and membership details. The @Expose fields are private with getters, while the
 * login-history fields, extend and group_list are public and unannotated. The class is
 * Serializable, and so are its nested types, each with a fixed serialVersionUID.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Logininfo extends BaseResponse implements Serializable {
	@Expose
	private String access_token;
	@Expose
	private long device_id;
	@Expose
	private int home_id;
	@Expose
	private String nick_name;
	@Expose
	private int property;// 物业id
	/**
	 * Read through IconUrl.getIcon_140, which rewrites the domain from AppConfig and adds a
	 * timestamp, so it does not return the stored string as it is.
	 */
	@Expose
	private IconUrl icon_url;
	@Expose
	private int style_id;
	@Expose
	private int left_msg_count;// 未读消息个数
	@Expose
	private int portal_id;
	@Expose
	private String portal_url;
	@Expose
	private String area_code;// 小区ID
	@Expose
	private String user_id;
	@Expose
	private String user_name;
	@Expose
	private int is_super_user;
	@Expose
	private int is_first_login; // /是否第一次登录，登录成功时 一次性标记,0=不是,1=是,2=更改过密码,返回0
	public String last_logged_time;
	public String last_logged_ip;
	public int is_update_pwd;
	public Extend extend;

	public String getAccess_token() {
		return access_token;
	}

	public long getDevice_id() {
		return device_id;
	}

	public int getHome_id() {
		return home_id;
	}

	public IconUrl getIcon_url() {
		return icon_url;
	}

	public int getIs_super_user() {
		return is_super_user;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	/**
	 * Declared after the getters, but it is a plain public field like last_logged_time and is
	 * filled the same way.
	 */
	public List<UserGroupListResponse.UserGroupListItem> group_list;

	/**
	 * Inner class, so it carries a hidden reference to its Logininfo. Serializing it therefore
	 * also serializes the enclosing login record.
	 */
	public class Departmentcolumn implements Serializable {
		private static final long serialVersionUID = -5088626802155517604L;
		public int mobile;
		public int stb;
	}

	/**
	 * Public fields only. isSecretaryOrManager is a boolean while the similar flags are Strings,
	 * so JSON for it must hold true or false.
	 */
	public class PartyInfo implements Serializable {
		private static final long serialVersionUID = -5941682843269747495L;
		public String address;
		public String birth_date;
		public String category;
		public int category_id;
		public String contactWay;
		public String degree;
		public String gender;
		public String id_card;
		public String is_floating;
		public boolean isSecretaryOrManager;
		public String is_no_contact;
		public String joinDate;
		public String name;
		public String nation;
		public String no_contact_date;
		public String org;
		public int org_id;
		public int party_user_id;
		public String status;
		public String work;
	}

	/**
	 * Groups the department and party-member data. partymemberinfo may be null when the reply
	 * omits it.
	 */
	public class Extend implements Serializable {
		private static final long serialVersionUID = 4426019102014711218L;
		public Departmentcolumn departmentcolumn;
		public String departmentid;
		public String departmentname;
		public String id_number;
		public int isadministration;
		public int issport;
		public PartyInfo partymemberinfo;
	}

}
