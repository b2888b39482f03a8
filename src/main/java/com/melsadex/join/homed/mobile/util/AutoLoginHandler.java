/*
 * Logs in automatically with the most recently stored account and reports the outcome through a
 * single LoginCallback. Control runs as a chain of asynchronous callbacks. autoLogin picks the
 * credentials, loginWithPassword sends the login request, and checkWorktimeAndLogin fetches the
 * allowed login hours. completeLogin then saves the session, loadUserInfo fetches the profile, and
 * loadTypeList fetches program types before reporting success. Each step starts the next from
 * inside its response handler, so they run in that fixed order and share the application context,
 * PreferenceStore and static AppConfig fields.
 */
package com.melsadex.join.homed.mobile.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class AutoLoginHandler {

    /**
     * Set only by the callback constructor and used for database, preference and resource access.
     */
    private Context context;

    /**
     * May be null; every report is guarded by a null check, so a handler without a callback still
     * runs the login but tells no one.
     */
    private LoginCallback listener;

    private String tag = "AutoLoginHandler";

    public AutoLoginHandler() {

    }

    /**
     * Uses the application-wide context, so callers supply only the callback.
     */
    public AutoLoginHandler(LoginCallback listener) {
        this.context = MobileApplication.appContext;
        this.listener = listener;
    }

    /**
     * Reads the autologin flag from the private APP_LOGIN preferences, treating a missing entry as
     * true, and takes the last user the database returns. Example: with users [a, b] and the flag
     * unset, b's stored name and password are sent. With the flag false or no users, the callback
     * gets code 4 and no request is made.
     */
    public void autoLogin() {
        List<UserInfo> users = dbHelper.getInstance(context).listUsers();
        boolean isAutologin = context.getSharedPreferences("APP_LOGIN", context.MODE_PRIVATE).getBoolean("autologin", true);
        if (isAutologin && users != null && users.size() != 0) {
            UserInfo user_info = users.get(users.size() - 1);
            loginWithPassword(user_info.getUsername(), user_info.getPwd());
        } else {
            if (listener != null) {
                listener.onResult(4, null, null);
            }
        }
    }

    /**
     * 带密码登录
     */
    private void loginWithPassword(final String user, final String pwd) {
        if (CommonUtils.isNetworkAvailable()) {
            // The store is cleared and the MD5 of the password is written and committed before the
            // request, so the hash is saved whatever the server answers.
            PreferenceStore.getInstance(context).clear();
            PreferenceStore.getInstance(context).putString("password", MiscUtil.md5(pwd));
            PreferenceStore.getInstance(context).commit();
            // The login mode comes from the user name's shape: exactly eleven digits starting with
            // 1 gives 3, and anything else gives 2. For example, 13912345678 gives 3 and alice
            // gives 2.
            ApiManager.getInstance().login(context, "yuj",
                    Pattern.matches("^1[0-9]{10}$", user) ? 3 : 2,
                    user, pwd, "", Logininfo.class, new ServiceHelper.ResponseCallback<Logininfo>() {
                        @Override
                        public void onResponse(boolean b, Logininfo response) {
                            // A null response is handled like a lost connection and reports code 1
                            // without credentials, unlike the server rejections below.
                            if (response == null) {
                                ToastUtil.showToast(Gravity.CENTER,
                                        context,
                                        context.getResources().getString(R.string.network_disconnection));
                                if (listener != null) {
                                    listener.onResult(1, null, null);
                                }
                                return;
                            }

                            // Only ret 0 continues the login. Every other ret shows a message and
                            // reports code 1 with the submitted user and password, so the caller
                            // can reuse them.
                            if (response.getRet() == 0) {
                                checkWorktimeAndLogin(response);
                            } else if (response.getRet() == 9220
                                    || response.getRet() == 9102) {
                                ToastUtil.showToast(Gravity.CENTER,
                                        context,
                                        "登录密码已被锁定，请先通过验证");
                                if (listener != null) {
                                    listener.onResult(1, user, pwd);
                                }
                            } else if (response.getRet() == 9201) {
                                ToastUtil.showToast(Gravity.CENTER,
                                        context,
                                        "用户名或密码错误，请重新输入");
                                if (listener != null) {
                                    listener.onResult(1, user, pwd);
                                }
                            } else if (response.getRet() == 9041) {
                                ToastUtil.showToast(Gravity.CENTER,
                                        context,
                                        "用户名或密码错误，请重新输入");
                                if (listener != null) {
                                    listener.onResult(1, user, pwd);
                                }
                            } else if (response.getRet() == 9205) {
                                ToastUtil.showToast(Gravity.CENTER,
                                        context,
                                        "登录失败，请稍后重试");
                                if (listener != null) {
                                    listener.onResult(1, user, pwd);
                                }
                            } else if (response.getRet() == 9243) {
                                ToastUtil.showToast(Gravity.CENTER,
                                        context,
                                        "登录密码已被锁定，30分钟后自动解锁");
                                if (listener != null) {
                                    listener.onResult(1, user, pwd);
                                }
                            } else {
                                ToastUtil.showToast(Gravity.CENTER,
                                        context,
                                        "登录失败：" + response.getRet());
                                if (listener != null) {
                                    listener.onResult(1, user, pwd);
                                }
                            }
                        }
                    });
        } else {
            // Without network nothing is sent, and code 1 is reported with null credentials.
            ToastUtil.showToast(Gravity.CENTER,
                    context,
                    context.getResources().getString(R.string.network_disconnection));
            if (listener != null) {
                listener.onResult(1, null, null);
            }
        }
    }

    /**
     * Stores the access token in AppConfig before the rights request, so it stays set even if the
     * hour check later refuses the login.
     */
    private void checkWorktimeAndLogin(final Logininfo response) {
        AppConfig.accessToken = response.getAccess_token();
        ApiManager.getInstance().getGlobalRight(response.getAccess_token(), response.getUser_id(),
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response_) {
                        /***
                         * 是否有权限登录的判断,根据下发的时间信息判断. 1.时间组为空,可以登录.
                         * 2.时间组中,定义了某天全天或者几个时段可以登录,其他时段不允许登录. 3.不在以上时间范围内,不允许登录.
                         */
                        if (!TextUtils.isEmpty(response_)) {
                            Gson gson = new Gson();
                            GlobalRightObject globalRight = gson.fromJson(response_, GlobalRightObject.class);
                            List<GlobalRightObject.WorktimeItem> times = globalRight.getWorktimeList();
                            if (globalRight.getWorktimeList() == null
                                    || globalRight.getWorktimeList().size() == 0) {
                                completeLogin(response);
                            } else {
                                // DAY_OF_WEEK minus one, so Monday gives 1 and Saturday 6; an item
                                // whose day is 0 is checked on every day.
                                int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                                for (GlobalRightObject.WorktimeItem time1 : times) {
                                    if (time1.getDay() == 0 || time1.getDay() == day) {
                                        for (GlobalRightObject.WorkperiodItem item : time1.getWorkperiodList()) {
                                            // Minutes since midnight, compared inclusively with
                                            // the period bounds. At 14:30 now is 870, so a period
                                            // from 480 to 1080 admits the login and returns at
                                            // once, while 900 to 1080 does not.
                                            int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
                                            if (item.getStart_time() <= now && item.getEnd_time() >= now) {
                                                completeLogin(response);
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached only when no matching day has a period containing the
                                // current minute; code 1 is reported without credentials.
                                ToastUtil.showToast("该帐号现在没有登录权限");
                                if (listener != null) {
                                    listener.onResult(1, null, null);
                                }
                            }
                        } else {
                            completeLogin(response);
                        }
                    }
                });
    }

    /**
     * Marks the session as logged in, saves the login response and icon URL, then chains to the
     * profile fetch. The callback hears of success only after the type list has loaded.
     */
    private void completeLogin(final Logininfo response) {
        PreferenceStore pref = PreferenceStore.getInstance(context);
        pref.putInt("login", 1);
        pref.putInt("identity", 1); // 更新登录类型
        pref.saveLogin(response);
        AppConfig.iconUrl = response.getIcon_url().getIcon_140();
        AppConfig.loginState = 1;
        loadUserInfo(response.getAccess_token());
    }

    private void loadUserInfo(final String token) {
        ApiManager.getInstance().getCurrentUserInfo(null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                UserInfoObject user_inforObject = gson.fromJson(response, UserInfoObject.class);
                if (user_inforObject != null && user_inforObject.getRet() == 0) {
                    // Server color ids start at 1 while the theme index starts at 0. For example,
                    // color_id 3 gives theme 2, and any value of 0 or less falls back to 0.
                    AppConfig.currentTheme = user_inforObject.getColor_id() > 0 ? user_inforObject.getColor_id() - 1 : 0;
                    ThemeHelper.setThemeColor(AppConfig.currentTheme);
                    PreferenceStore.getInstance(context).saveUserProfile(user_inforObject);
                    PreferenceStore.getInstance(context).saveUserDetail(user_inforObject);
                    // Only the first home's name is used as the city code; with no homes the
                    // previous value stays.
                    if (user_inforObject.getHome_list() != null && user_inforObject.getHome_list().size() > 0) {
                        AppConfig.cityCode = user_inforObject.getHome_list().get(0).getHome_name();
                    }
                } else {
                    ToastUtil.showToast(Gravity.CENTER,
                            context,
                            "获取手机主题颜色失败!");
                }
                // Called whether or not the profile parsed, so a profile failure only shows a
                // toast and the login still completes.
                loadTypeList(token);
            }
        });
    }

    private void loadTypeList(String token) {
        ApiManager.getInstance().getProgramTypesWithType("0", JSONApiHelper.CallbackType.NoCache, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                TypeListObject normalObject = gson.fromJson(response, TypeListObject.class);
                // The first type in the list becomes current. An empty or unparsable list leaves
                // the current type unchanged but still reports completion.
                if (normalObject != null && normalObject.getType_list() != null && normalObject.getType_list().size() > 0) {
                    MobileApplication.setCurrentType(normalObject
                            .getType_list().get(0));
                }
                // Preferences are reloaded after all session data is saved and just before code 3
                // is sent.
                AppConfig.loadPreferences(context, true);
                if (listener != null) {
                    listener.onResult(3, null, null);
                }
            }
        });
    }

    public interface LoginCallback {

        /**
         * code: 1 登录失败, 3 登录完成, 4 无可自动登录的用户
         */
        public void onResult(int code, String user, String pwd);
    }
}
