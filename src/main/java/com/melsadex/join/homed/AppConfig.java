package com.melsadex.join.homed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.melsadex.join.homed.lib.R;

/**
 * The app's shared settings and session state, read by every screen as static fields.
 * <p>
 * Server addresses come from the settings file {@link #settingsKey}, keys "server_slave",
 * "server_access" and "ws_url", the keys the domain setting screen writes; {@link #initialize}
 * reads them. The session (token, user, home, login state ...) comes from the user file
 * {@link #preferencesName}, which the login code fills through PreferenceStore;
 * {@link #loadPreferences} reads it.
 */
public class AppConfig {

    /** Settings file: server addresses and player/app switches. */
    public static String settingsKey = "homed_settings";
    /** User file: the logged-in user's session, cleared on logout. */
    public static String preferencesName = "homed_user";

    /** Media server ("slave"): programs, EPG, favourites, history, search ... ends with "/". */
    public static String slaveUrl = "";
    /** Account server ("access"): login, users, homes, orders ... ends with "/". */
    public static String accessUrl = "";
    /** Message socket of the account server. */
    public static String chatSocketUrl = "";
    /** Web pages: shared links, app download, the community circle, the update notes. */
    public static String shareUrl = "";
    public static String downloadUrl = "";
    public static String wisdomCircleUrl = "";
    public static String areaName = "";
    /**
     * Optional host rewrites of addresses the server hands out (UrlUtils): play host, port, image
     * host, page host, icon host. Empty means no rewrite.
     */
    public static String streetName = "";
    public static String roomName = "";
    public static String districtName = "";
    public static String communityName = "";
    public static String buildingName = "";

    /** Session: 1 logged in with an account, 0 guest, -1 logged out. */
    public static int loginState = 0;
    public static String accessToken = "";
    public static long userId = 0;
    public static long deviceId = 0;
    public static int homeId = 0;
    public static int superUserFlag = 0;
    public static String username = "";
    public static String nickname = "";
    public static String phone = "";
    public static String iconUrl = "";
    /** The home's name, shown as the user's city. */
    public static String cityCode = "";
    public static int randomId = 0;
    public static String rankName = "";
    public static long verifyCode = 0;

    /** Theme: index of the user's colour and the colour resource in use. */
    public static int currentTheme = 0;
    public static int themeColor = R.color.homed_theme0;
    public static boolean useDarkTheme = false;

    /** Client: device type sent to the server, vendor, share app ids. */
    public static String appChannel = "3";
    public static String vendorName = "";
    public static String defaultEndTime = "";
    public static String qqAppId = "";
    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String weiboAppId = "";
    /** Register and reset passwords through SMS codes; bind phones. */
    public static boolean loggedInFlag = true;
    /** Playing needs a login and manager rights. */
    public static boolean pushEnabled = false;
    public static boolean analyticsEnabled = false;
    /** Programs starting within this many seconds can no longer be booked. */
    public static int heartbeatSeconds = 60;

    /** Poster sizes asked of the server. */
    public static String bigImageSize = "640x338";
    public static String posterSize = "246x138";
    public static String thumbSize = "246x138";
    public static String smallPosterSize = "160x200";
    public static String channelPosterSize = "246x138";
    public static String iconSize = "90x90";

    /** label_position of the program types the app treats apart. */
    public static final int typeLive = 1;
    public static final int typeVod = 2;
    public static final int typeFeedback = 3;
    public static final int typeRecord = 4;
    public static final int typeAlarm = 5;
    public static final int typeSetting = 6;
    public static final int codeAuthFailed = 7;
    public static final int typeHelp = 8;
    public static final int typeUpdate = 9;
    public static final int typeMessage = 10;
    public static final int typeNotice = 11;
    public static final int pageSize = 12;
    public static final int pageLimit = 13;
    public static final int codeNetworkError = 14;
    public static final int codeCustomMsg = 15;
    public static final int TYPE_P2P = 16;
    public static final int TYPE_MOBILE_SHARE_CODE = 17;

    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    public static int screenWidth = displayMetrics.widthPixels;
    public static int screenHeight = displayMetrics.heightPixels;

    /** Screen size and the server addresses of the settings; then the session. */
    public static void initialize(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        screenHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        SharedPreferences settings = context.getSharedPreferences(settingsKey, Context.MODE_PRIVATE);
        slaveUrl = settings.getString("server_slave", slaveUrl);
        accessUrl = settings.getString("server_access", accessUrl);
        chatSocketUrl = settings.getString("ws_url", chatSocketUrl);
        loadPreferences(context, true);
    }

    /**
     * Reads the session from the user file, as login saved it or logout cleared it. withTheme also
     * takes the theme saved with the user.
     */
    public static void loadPreferences(Context context, boolean withTheme) {
        SharedPreferences prefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        loginState = prefs.getInt("login", 0);
        accessToken = prefs.getString("access_token", "");
        userId = prefs.getLong("userid", 0);
        deviceId = prefs.getLong("deviceid", 0);
        homeId = prefs.getInt("homeid", 0);
        superUserFlag = prefs.getInt("is_super_user", 0);
        username = prefs.getString("username", "");
        nickname = prefs.getString("nickname", "");
        phone = prefs.getString("phone", "");
        iconUrl = prefs.getString("icon_url", "");
        cityCode = prefs.getString("home", "");
        randomId = prefs.getInt("rand_id", 0);
        rankName = prefs.getString("rank_name", "");
        if (withTheme) {
            currentTheme = prefs.getInt("current_theme", 0);
            themeColor = prefs.getInt("current_theme_color", R.color.homed_theme0);
        }
    }

    /** A user that manages the home may play where pushEnabled asks for it. */
    public static boolean isManager() {
        return superUserFlag == 1;
    }

    public static float dpToPx(float dp) {
        return dp * displayMetrics.density;
    }
}
