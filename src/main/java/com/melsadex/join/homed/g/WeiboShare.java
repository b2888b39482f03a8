/*
 * Singleton wrapper around the Weibo share SDK. init creates and registers the IWeiboShareAPI with
 * AppConfig.weiboAppId and hands it to a WeiboShareStrategy; shareToWeibo delegates to that
 * strategy, and handleResponse feeds result intents back to the API. saveToken and loadToken are
 * static and store an OAuth token in SharedPreferences, so they work without init.
 */
package com.melsadex.join.homed.g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博分享 调用类
 */

public class WeiboShare {

    private static IWeiboShareAPI weiboApi = null;
    public static WeiboShare instance = null;
    private static Context context;
    private static WeiboShareStrategy strategy = null;


    public static WeiboShare getInstance(Context context) {
        if (instance == null) {
            BaseApplication.instance.onAppBackground();
        }
        return instance;
    }

    /**
     * Logs whether the Weibo app is installed and which API level it supports before registering.
     * It runs only once, and later calls are ignored.
     */
    public static void init(Context context, WeiboShareStrategy strategy) {
        if (instance == null) {
            WeiboShare.context = context;
            WeiboShare.instance = new WeiboShare();
            WeiboShare.weiboApi = WeiboShareSDK.createWeiboAPI(context, AppConfig.weiboAppId);
            Log.d("WBConstants", "isInstalledWeibo=" + weiboApi.isWeiboAppInstalled() +
                    ",supportApiLevel=" + weiboApi.getWeiboAppSupportAPI());
            weiboApi.registerApp();
            WeiboShare.strategy = strategy;
            WeiboShare.strategy.setContext(context);
            WeiboShare.strategy.setWeiboApi(weiboApi);
            Log.d("WBConstants", "init");
        }
    }

    /**
     * Does nothing when either argument is null. The keys written here are the ones loadToken
     * reads back.
     */
    public static void saveToken(Context context, Oauth2AccessToken mAccessToken) {
        if (context == null || mAccessToken == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("wb_uid", mAccessToken.getUid());
        ed.putString("wb_access_token", mAccessToken.getToken());
        ed.putString("wb_refresh_token", mAccessToken.getRefreshToken());
        ed.putLong("wb_expires_in", mAccessToken.getExpiresTime());

        ed.commit();

    }

    /**
     * Returns null only for a null context. Missing keys come back as empty strings and an expiry
     * of 0, so a token is returned even when none was saved, and callers must inspect its values
     * rather than test for null.
     */
    public static Oauth2AccessToken loadToken(Context context) {
        if (context == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences sp = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND);

        token.setUid(sp.getString("wb_uid", ""));
        token.setToken(sp.getString("wb_access_token", ""));
        token.setRefreshToken(sp.getString("wb_refresh_token", ""));
        token.setExpiresTime(sp.getLong("wb_expires_in", 0L));
        return token;
    }

    public void shareToWeibo(Activity context, ShareContent content) {
        Log.i("WBConstants", "sharedToWeiboAllInOne");
        if (strategy != null) {
            strategy.shareToWeibo(context,content);
        }
    }

    /**
     * Requires init to have run, since weiboApi is assigned only there.
     */
    public void handleResponse(Intent intent, IWeiboHandler.Response response) {
        weiboApi.handleWeiboResponse(intent, response);
    }
}
