/*
 * Wraps one SharedPreferences file in a static singleton with a single shared Editor, and asking
 * for a different file name replaces the shared instance. putX and clear only stage changes and
 * return this for chaining; nothing is written until commit. saveLogin, saveUserProfile,
 * saveUserDetail and logout stage their keys and commit at once, which also writes any earlier
 * puts still staged in the editor.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.UserInfoObject;

public class PreferenceStore {
    private static PreferenceStore instance = null;

    private static String currentName = "";

    private SharedPreferences prefs = null;

    private SharedPreferences.Editor editor = null;

    private PreferenceStore(Context context, String name) {
		// MODE_PRIVATE keeps the file readable only by this app's user id.
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
    }

    /**
     * Recreates the singleton whenever AppConfig.preferencesName differs from the file last opened, so
     * callers follow a name change without holding a stale store.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null
				|| !currentName.equals(com.melsadex.join.homed.AppConfig.preferencesName)) {
		instance = new PreferenceStore(context, com.melsadex.join.homed.AppConfig.preferencesName);
		currentName = com.melsadex.join.homed.AppConfig.preferencesName;
		}

		return instance;
    }

    public static synchronized PreferenceStore getInstance(Context context,
			String name) {
	// A name different from the open file replaces the singleton; the new instance starts with a
	// fresh editor, so edits staged on the old one are not carried over.
	if (instance == null || !currentName.equals(name)) {
	    instance = new PreferenceStore(context, name);
	    currentName = name;
	}

	return instance;
    }

    public PreferenceStore putInt(String key, int value) {
	editor.putInt(key, value);
	return this;
    }
    
    public PreferenceStore putLong(String key, long value) {
    	editor.putLong(key, value);
		return this;
    }

    public PreferenceStore putString(String key, String value) {
	editor.putString(key, value);
	return this;
    }
    
    public PreferenceStore putBoolean(String key,boolean value)
    {
    	editor.putBoolean(key, value);
    	return this;
    }
    
    public String getString(String key)
    {
    	return prefs.getString(key, null);
    }
    
    public void commit()
    {
    	editor.commit();
    }
    
    public void saveLogin(Logininfo logininfo)
    {
    	editor.putInt("login", 1 );
    	editor.putString("username", logininfo.getUser_name());
    	editor.putString("nickname", logininfo.getNick_name());
    	if(logininfo.getIcon_url()!=null)
    		editor.putString("icon_url", logininfo.getIcon_url().getIcon_140());
    	// A non-numeric user id throws NumberFormatException before commit, leaving the earlier
    	// puts staged.
    	editor.putLong("userid", Long.parseLong(logininfo.getUser_id()));
    	editor.putInt("homeid", logininfo.getHome_id());
    	editor.putLong("deviceid", logininfo.getDevice_id());
    	editor.putString("access_token", logininfo.getAccess_token());
    	editor.putInt("is_super_user", logininfo.getIs_super_user() );
    	// group_id comes from the first group only; with no groups, the value stored before is
    	// kept, as is icon_url when the icon is null.
    	if(logininfo.group_list!=null&&logininfo.group_list.size()>0)
    		editor.putLong("group_id", logininfo.group_list.get(0).group_id);
    	editor.commit();
    }
    
    public void saveUserProfile(UserInfoObject userinfo) {
    	// Stores color_id minus one when it is positive, else 0: color_id 3 gives theme 2, and 0
    	// gives 0.
    	editor.putInt("current_theme", userinfo.getColor_id() > 0 ? ( userinfo.getColor_id()-1 ) : 0);
    	// Saves the theme color held in AppConfig at the time of the call.
    	editor.putInt("current_theme_color", AppConfig.themeColor);
    	editor.putInt("identity", userinfo.getSource() );
    	editor.putInt("rand_id", userinfo.getRank_id() );
    	editor.putString("rank_name", userinfo.getRank_name());
    	editor.putInt("identity", userinfo.getSource());
    	editor.putString("phone", userinfo.getTelephone());
    	if (userinfo.getIcon_url() != null)
    		editor.putString("icon_url", userinfo.getIcon_url().getIcon_140());
    	editor.putString("address", userinfo.getAddress());
    	editor.commit();
    }
    
    /**
     * Missing keys read as -1, the same value logout stores for login and identity.
     */
    public int getInt(String key) {
    	return prefs.getInt(key, -1);
    }
    
    public int getInt(String key, int defvalue) {
    	return prefs.getInt(key, defvalue);
    }

	public SharedPreferences getPrefs()
	{
		return prefs;
	}

    public void saveUserDetail(UserInfoObject userInfoObject)
    {
    	editor.putString("username", userInfoObject.getUser_name());
    	editor.putInt("gender", userInfoObject.getGender());
    	editor.putString("nickname", userInfoObject.getNick_name());
    	editor.putString("birth", userInfoObject.getBirthday());
    	// Only the first home is stored; an empty home list throws here, before commit.
    	editor.putString("home", userInfoObject.getHome_list().get(0).getHome_name());
    	editor.putInt("homeid", userInfoObject.getHome_list().get(0).getHome_id());
    	editor.putString("phone", userInfoObject.getTelephone());
    	editor.putInt("styleid", userInfoObject.getStyle_id());
    	editor.putInt("showname", userInfoObject.getShow_name());

    	if(userInfoObject.getIcon_url()!=null)
    		AppConfig.iconUrl = userInfoObject.getIcon_url().getIcon_140();
    	
    	editor.putString("address", userInfoObject.getAddress());
    	editor.putString("status", "正常");
    	editor.putInt("qq_bind", userInfoObject.getQq_bind_flag());
    	editor.commit();
    }
    
    public boolean getBoolean(String key, boolean defvalue) {
    	return prefs.getBoolean(key, defvalue);
    }
    
    /**
     * Stages removal of every key; it takes effect only with a later commit.
     */
    public PreferenceStore clear() {
		editor.clear();
		return this;
    }

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
    /**
     * Missing keys read as 0 here, as false for booleans and as null for strings.
     */
    public long getLong(String key) {
	return prefs.getLong(key, 0L);
    }
    
    public void logout()
    {
    	// Only these four keys change; name, user id, home and the other profile keys stay stored.
    	editor.putInt("login", -1);
    	editor.putInt("identity", -1);
    	editor.putInt("rand_id", 0);//重新设置等级
    	editor.putString("access_token", "");
    	editor.commit();
    }
}
