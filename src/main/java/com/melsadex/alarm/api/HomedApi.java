/*
 * Calls a second backend split over two hosts: content lookups go to the slave host and account
 * login to the access host. The lazily created singleton copies AppConfig.slaveUrl and
 * AppConfig.accessUrl into the static host fields when first made, so AppConfig must be filled
 * before the first getInstance call and later changes to it are not seen. Content reads send
 * AppConfig.accessToken and use OkGo's DEFAULT cache mode with a lifetime in milliseconds, while
 * login skips the cache.
 */
package com.melsadex.alarm.api;

import android.text.TextUtils;

import com.melsadex.alarm.utils.AlarmInit;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.AppConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class HomedApi {
    private static HomedApi instance;
    private static String slaveHost = "http://slave.api.example:13160/";
    private static String accessHost = "http://access.api.example:12690/";

    private HomedApi() {
        HomedApi.slaveHost = AppConfig.slaveUrl;
        HomedApi.accessHost = AppConfig.accessUrl;
    }

    public static HomedApi getInstance() {
        if (HomedApi.instance == null) {
            HomedApi.instance = new HomedApi();
        }
        return HomedApi.instance;
    }

    public void getProgramList(Object tag, String channelId, int page, int pageSize, int sort, StringCallback okGoStringCallback) {
        GetRequest<String> request = OkGo.<String>get(HomedApi.slaveHost + "homed/program/get_list").tag(tag);
        // Cached for 60000 ms, one minute. page is sent as pageidx and pageSize as pagenum, and
        // sort as its decimal string.
        request.cacheMode(CacheMode.DEFAULT).cacheTime(60000L)
                .params("accesstoken", AppConfig.accessToken, new boolean[0]).params("label", channelId, new boolean[0])
                .params("pagenum", pageSize, new boolean[0]).params("pageidx", page, new boolean[0])
                .params("sortby", sort + "", new boolean[0]).execute(okGoStringCallback);
    }

    public void loginAccount(Object tag, String type, int accountType, String account, String pwd, String smsCode, String identification, StringCallback okGoStringCallback) {
        JSONObject json = new JSONObject();
        try {
            // String concatenation turns a null device id into the text null rather than throwing.
            String temp = "" + DeviceUtils.getDeviceId(AlarmInit.getContext());
            // device number followed by one check character taken from its hash
            String deviceId = temp + MiscUtil.md5(temp).substring(7, 8);
            // One timestamp feeds both the timestamp field and the signature, so the two always
            // match.
            long time = Calendar.getInstance().getTimeInMillis();
            json.put("deviceno", deviceId);
            json.put("devicetype", type);
            json.put("accounttype", accountType);
            json.put("account", account);
            // Only non-empty credentials are sent, so one method serves password, SMS code and
            // identification logins; the password goes out as its MD5 hash, not as typed.
            if (!TextUtils.isEmpty(pwd)) {
                json.put("pwd", MiscUtil.md5(pwd));
            }
            if (!TextUtils.isEmpty(identification)) {
                json.put("identification", identification);
            }
            if (!TextUtils.isEmpty(smsCode)) {
                json.put("code", smsCode);
            }
            json.put("timestamp", time + "");
            json.put("isforce", "1");
            // Hashes deviceno, devicetype, accounttype, account and timestamp joined by "|" in
            // that order; e.g. device "D1", type "3", account type 1, account "u" and time 1000
            // hash "D1|3|1|u|1000". The optional fields are not covered.
            String signature = "" + deviceId + "|" + type + "|" + accountType + "|" + account + "|" + time;
            json.put("signature", MiscUtil.md5(signature));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PostRequest<String> request = OkGo.<String>post(HomedApi.accessHost + "account/user/v2/login").tag(tag);
        request.upJson(json).cacheMode(CacheMode.NO_CACHE).execute(okGoStringCallback);
    }

    public void getNewsInfo(Object tag, String newsId, StringCallback okGoStringCallback) {
        GetRequest<String> request = OkGo.<String>get(HomedApi.slaveHost + "news/get_info").tag(tag);
        // Cached for 600000 ms, ten minutes, and asks for API version 2.0.
        request.cacheMode(CacheMode.DEFAULT).cacheTime(600000L).params("accesstoken", AppConfig.accessToken, new boolean[0])
                .params("newsid", newsId, new boolean[0]).params("apiVersion", "2.0", new boolean[0]).execute(okGoStringCallback);
    }

    public void getChannelInfo(Object tag, String channelId, StringCallback okGoStringCallback) {
        GetRequest<String> request = OkGo.<String>get(HomedApi.slaveHost + "monitor/channel/get_info").tag(tag);
        // Cached ten minutes like news info; the id is sent as chnlid.
        request.cacheMode(CacheMode.DEFAULT).cacheTime(600000L).params("accesstoken", AppConfig.accessToken, new boolean[0])
                .params("chnlid", channelId, new boolean[0]).execute(okGoStringCallback);
    }

}
