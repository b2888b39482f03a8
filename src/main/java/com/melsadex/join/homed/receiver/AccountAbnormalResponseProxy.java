/*
 * Watches JSON responses for a "ret" code of 9021 or 9022. On the first such response in a short
 * window, it logs the local user out and requests a tourist token. guestLoginInProgress blocks
 * repeat logouts until resetHandler clears it, and the static lock makes responses pass that check
 * one at a time. handleResponse returns true only for those codes while AppConfig.loginState is
 * above 0.
 */
package com.melsadex.join.homed.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.websocket.WebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAbnormalResponseProxy extends JSONApiHelper.ResponseProxy {
    private Context context;
    private static final String TAG = "AccountAbnormalResponseProxy";
    private static Object lock = new Object();
    private boolean guestLoginInProgress = false;

    public AccountAbnormalResponseProxy(Context context) {
        this.context = context;
    }

    /**
     * Marks the stored user record with state 0 and tells the WebSocket to abort if logged in. It
     * then clears every key in the app preferences with a blocking commit and reloads AppConfig
     * from the emptied preferences.
     */
    private void logoutLocalUser() {
        UserInfo info = dbHelper.getInstance(context).queryUser(AppConfig.userId + "");
        if (info != null) {
            info.setState(0);
            dbHelper.getInstance(context).saveUser(info);
        }
        if (AppConfig.loginState > 0) {
            Log.i(TAG, "init abortWebsocket");
            WebSocketManager.getInstance(context).sendAbortMessage();
        }
        SharedPreferences prefs = context.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor peditor = prefs.edit();
        peditor.clear();
        peditor.commit();
        AppConfig.loadPreferences(context, false);
    }


    /**
     * Clears the in-progress flag. A reset is queued 5 s after the guest login starts and a
     * success queues another 3 s later, so a success after 1 s clears the flag at 4 s, while a
     * failure leaves it set for the full 5 s.
     */
    private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            guestLoginInProgress = false;
        }
    };

    @Override
    public boolean handleResponse(String resp, boolean fromCache, String url) {
        if (resp != null) {
            // A cheap substring check skips bodies that cannot hold a "ret" key. A body that
            // mentions it elsewhere still reaches the parser, and a missing or non-numeric ret
            // ends in the JSONException catch with false.
            if (!resp.contains("ret")) {
                return false;
            }
            // The lock is static and so shared by all instances, while the flag belongs to each
            // instance.
            synchronized (lock) {
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    int code = jsonObject.getInt("ret");
                    if (code == 9021 || code == 9022) {
                        Log.i(TAG, "帐号异常,进行游客登录:" + resp);
                        if (!guestLoginInProgress) {
                            guestLoginInProgress = true;
                            resetHandler.sendEmptyMessageDelayed(0, 5000);
                            logoutLocalUser();
                            TouristTokenHelper.getInstance(context).requestToken(new LoginManager.LoginCallback() {

                                @Override
                                public void onLoginSuccess() {
                                    Log.i(TAG, "帐号异常,游客登录成功");
                                    resetHandler.sendEmptyMessageDelayed(0, 3000);
                                }

                                @Override
                                public void onLoginFailure() {
                                    Log.i(TAG, "帐号异常,游客登录失败");
                                }
                            });
                        }
                        // Read after logoutLocalUser has reloaded AppConfig, so on the first
                        // abnormal response it reflects the reloaded state, not the one before the
                        // logout.
                        if (AppConfig.loginState > 0) {
                            return true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
