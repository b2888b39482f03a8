/*
 * Singleton wrapper around the WeChat open SDK. init creates and registers the IWXAPI with
 * AppConfig.wechatAppId and passes it to a WeChatShareStrategy; after that, sharing is delegated
 * to the strategy, while auth requests and incoming intents go straight to wxApi. sendAuthRequest
 * and handleIntent need init to have run, because wxApi is assigned nowhere else.
 */
package com.melsadex.join.homed.g;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享类
 */
public class WeChatShare {

    public static WeChatShare instance = null;
    public static WeChatShareStrategy strategy = null;
    private static Context context;
    private static IWXAPI wxApi = null;

    /**
     * With no instance yet, this calls onAppBackground on the application and then returns
     * whatever instance holds afterwards.
     */
    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            BaseApplication.instance.onAppBackground();
        }
        return WeChatShare.instance;
    }

    /**
     * Builds the request state string; for example, "homed" at 123 ms gives "homed123", and null
     * input yields just the milliseconds.
     */
    private String appendTimestamp(String s) {
        if (s == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return s + System.currentTimeMillis();
        }
    }

    public static void init(Context context, WeChatShareStrategy strategy) {
        if (WeChatShare.instance == null) {
            WeChatShare.instance = new WeChatShare();
            WeChatShare.context = context;
            WeChatShare.wxApi = WXAPIFactory.createWXAPI(context, AppConfig.wechatAppId);
            WeChatShare.wxApi.registerApp(AppConfig.wechatAppId);
            WeChatShare.strategy = strategy;
            WeChatShare.strategy.setContext(context);
            WeChatShare.strategy.setWxApi(wxApi);
        }
    }

    /**
     * Writes each value only when it is non-empty, or for expires_in only when it is above zero.
     * An empty or zero argument therefore leaves the previously stored value in place instead of
     * clearing it.
     */
    public static void saveToken(Context context, String token
            , long expires_in, String refresh_token, String open_id, String union_id) {
        if (context == null) {
            return;
        }
        Log.i("WXConstants", "expires_in:" + expires_in + ",openid=" + open_id);

        SharedPreferences sp = context.getSharedPreferences(
                "com_wx_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        if (!TextUtils.isEmpty(open_id)) {
            ed.putString("wx_open_id", open_id);
        }

        if (!TextUtils.isEmpty(token)) {
            ed.putString("wx_access_token", token);
        }

        if (!TextUtils.isEmpty(refresh_token)) {
            ed.putString("wx_refresh_token", refresh_token);
        }

        if (expires_in > 0) {
            ed.putLong("wx_expires_in", expires_in);
        }
        if (!TextUtils.isEmpty(union_id)) {
            ed.putString("wx_union_id", union_id);
        }

        ed.commit();
    }

    /**
     * Builds an authorization request for the snsapi_userinfo scope with a timestamped state and
     * sends it through wxApi.
     */
    public void sendAuthRequest() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = appendTimestamp("homed");
        wxApi.sendReq(req);
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * When no strategy has been set, this only logs, so the share does nothing before init.
     */
    public void shareToWX(boolean isTimeline, ShareContent content) {
        Log.i("WXConstants", "sharedToWX");
        if (strategy != null) {
            Log.i("WXConstants", "mWXConstantsStategy.sharedToWX");
            strategy.shareToWX(isTimeline, content);
        } else {
            Log.i("WXConstants", "sharedToWX mWXConstantsStategy is null");
        }
    }
}
