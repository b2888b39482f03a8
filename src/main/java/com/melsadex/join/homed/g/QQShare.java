/*
 * Process-wide entry point for QQ and Qzone sharing. init builds the single instance, creates the
 * Tencent API object from AppConfig.qqAppId and hands it, with the context, to a QQShareStrategy;
 * the share methods then delegate to that strategy. init must run before getInstance returns an
 * instance, and saveToken writes login results to a SharedPreferences file independently of the
 * instance.
 */
package com.melsadex.join.homed.g;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;

public class QQShare {

    public static QQShare instance = null;
    public static QQShareStrategy strategy = null;
    private static Context context;
    private static com.tencent.tauth.Tencent qqApi = null;

    /**
     * When init has not yet run, this calls onAppBackground on the application and then returns
     * instance as it stands; the shown code sets instance only inside init.
     */
    public static QQShare getInstance(Context context) {
        if (instance == null) {
            BaseApplication.instance.onAppBackground();
        }
        return instance;
    }

    /**
     * Runs only once: later calls are ignored while instance is set, so a second strategy passed
     * in never replaces the first.
     */
    public static void init(Context context, QQShareStrategy strategy) {
        if (instance == null) {
            QQShare.context = context;
            QQShare.instance = new QQShare();
            QQShare.qqApi = com.tencent.tauth.Tencent.createInstance(AppConfig.qqAppId, context);
            QQShare.strategy = strategy;
            QQShare.strategy.setContext(context);
            QQShare.strategy.setQqApi(qqApi);
        }
    }

    public static void saveToken(Context context, String token
            , long expires_in, String refresh_token, String open_id, String union_id) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                "com_qq_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("qq_open_id", open_id);
        ed.putString("qq_access_token", token);
        ed.putString("qq_refresh_token", refresh_token);
        ed.putLong("qq_expires_in", expires_in);

        ed.commit();
    }

    public void shareToQQ(Activity context, ShareContent content) {
        Log.i("QQConstants", "shareToQQ");
        if (strategy != null) {
            strategy.shareToQQ(context, content);
        }
    }

    public void shareToQzone(Activity context, ShareContent content) {
        Log.i("QQConstants", "shareToQzone");
        if (strategy != null) {
            strategy.shareToQzone(context, content);
        }
    }

    @Deprecated
    public void shareToWeibo(Activity context, ShareContent content) {
        Log.i("QQConstants", "sharedToWeibo");
        if (strategy != null) {
            strategy.shareToWeibo(context, content);
        }
    }
}
