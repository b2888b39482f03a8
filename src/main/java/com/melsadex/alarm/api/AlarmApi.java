/*
 * Wraps the alarm service's HTTP endpoints as one-line asynchronous calls built on OkGo. Every
 * method joins a path onto AlarmManager2.alertServerUrl through buildUrl, tags the request so
 * callers can cancel it by that tag, turns caching off and hands the raw response string to the
 * caller's StringCallback. Some endpoints take a JSON body, some request params, and some put the
 * username in the URL query. The server URL, and the userId and userToken read by callAlarm and
 * getLoginInfo, come from AlarmManager2's static fields, so those must be set before the calls
 * that use them.
 */
package com.melsadex.alarm.api;

import android.text.TextUtils;

import com.melsadex.alarm.AlarmManager2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class AlarmApi {
    /**
     * Created eagerly; the class keeps no state of its own, so one shared object serves every
     * caller.
     */
    private static final AlarmApi INSTANCE;

    static {
        INSTANCE = new AlarmApi();
    }

    private AlarmApi() {
    }

    public static AlarmApi getInstance() {
        return INSTANCE;
    }

    private String buildUrl(String path) {
        // Plain concatenation with no slash added or removed, so the join depends on the base
        // URL's last character and the path exactly as written.
        return AlarmManager2.alertServerUrl + path;
    }

    public void getAlarmTypes(Object tag, StringCallback callback) {
        String url = buildUrl("alarm/alarmTypes");
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE).execute(callback);
    }

    public void getSmsCode(Object tag, String tel, StringCallback callback) {
        // The phone number becomes a path segment as given, without URL encoding.
        String url = buildUrl("auth/login/sms/user/" + tel);
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE).execute(callback);
    }

    public void updateAlarmDetail(Object tag, String managerId, String userId, int alarmTypeId, String name, StringCallback callback) {
        // managerId goes in the path and userId in the query string as username; neither is
        // encoded.
        String url = buildUrl("alarmManage/change/" + managerId + "/detail?username=" + userId);
        PostRequest<String> request = OkGo.<String>post(url);
        request.tag(tag).cacheMode(CacheMode.NO_CACHE);
        JSONObject json = new JSONObject();
        try {
            // Only set fields are sent: a null or empty name and an alarmTypeId of 0 or less are
            // left out, so name "A" with id 0 gives the body {"name":"A"}.
            if (!TextUtils.isEmpty(name)) {
                json.put("name", name);
            }
            if (alarmTypeId > 0) {
                json.put("alarmTypeId", alarmTypeId);
            }
        } catch (JSONException e) {
        }
        // upJson sends the object as the JSON request body; an empty object is still sent when
        // both fields are skipped.
        request.upJson(json);
        request.execute(callback);
    }

    /**
     * Raises a new alarm: alarmType is sent as callType, deviceId as caCard, deviceType as code
     * and tel as contact, while areaId comes from AlarmManager2.userId rather than from a
     * parameter.
     */
    public void callAlarm(Object tag, String alarmTypeCode, String deviceId, int alarmType, String deviceType, String tel, String deviceName, StringCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("alarmTypeCode", alarmTypeCode);
            json.put("areaId", AlarmManager2.userId);
            json.put("caCard", deviceId);
            json.put("callType", alarmType);
            json.put("code", deviceType);
            json.put("contact", tel);
            // level and terminalType are the same fixed numbers on every call.
            json.put("level", 1);
            json.put("name", deviceName);
            json.put("terminalType", 2);
        } catch (JSONException e) {
        }
        String url = buildUrl("alarm/call");
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE).upJson(json).execute(callback);
    }

    public void relieveAlarm(Object tag, String operator, String alarmId, long time, StringCallback callback) {
        String url = buildUrl("alarmManage/" + alarmId + "/relieve");
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        // username and time travel as request params, not as a JSON body; time is the long passed
        // in, unchanged.
        request.cacheMode(CacheMode.NO_CACHE).params("username", operator, new boolean[0])
                .params("time", time, new boolean[0]).execute(callback);
    }

    /**
     * Logs in with the phone number and the SMS code in a JSON body; the caller parses the reply.
     */
    public void loginUser(Object tag, String tel, String smsCode, StringCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("ip", "");
            json.put("smsCode", smsCode);
            json.put("tel", tel);
        } catch (JSONException e) {
        }
        String url = buildUrl("auth/login/user");
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE).upJson(json).execute(callback);
    }

    public void reportAlarm(Object tag, String alarmId, String userId, String content, StringCallback callback) {
        // Same URL shape as submitAlarm; the remark text goes in a JSON body.
        String url = buildUrl("alarmManage/" + alarmId + "/report?username=" + userId);
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE);
        JSONObject json = new JSONObject();
        try {
            json.put("remark", content);
        } catch (JSONException e) {
        }
        request.upJson(json);
        request.execute(callback);
    }

    public void getAlarmList(Object tag, boolean isHandled, String userId, int currentPage, int pageSize, long startTime, long endTime, String keyword, StringCallback callback) {
        // isHandled picks the treated or the untreated list; every other argument becomes a query
        // param.
        String api = isHandled ? "alarmManage/treated" : "alarmManage/untreated";
        String url = buildUrl(api);
        GetRequest<String> request = OkGo.<String>get(url);
        request.tag(tag);
        request.cacheMode(CacheMode.NO_CACHE);
        request.params("username", userId, new boolean[0]);
        request.params("currentPage", currentPage, new boolean[0]);
        request.params("pageSize", pageSize, new boolean[0]);
        // Zero or negative times mean no bound and the param is omitted; e.g. startTime 0 with
        // endTime 1700000000000 filters by the end time only.
        if (startTime > 0L) {
            request.params("beginTime", startTime, new boolean[0]);
        }
        if (endTime > 0L) {
            request.params("endTime", endTime, new boolean[0]);
        }
        // A null or empty keyword sends no keyword filter.
        if (!TextUtils.isEmpty(keyword)) {
            request.params("keyword", keyword, new boolean[0]);
        }
        request.execute(callback);
    }

    public void getMonitorList(Object tag, StringCallback callback) {
        String url = buildUrl("/monitor/common");
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        // Always asks for the first page with a page size of 100; entries past that are not
        // requested.
        request.cacheMode(CacheMode.NO_CACHE).params("currentPage", 1, new boolean[0])
                .params("pageSize", 100, new boolean[0]).execute(callback);
    }

    public void getLoginInfo(Object tag, String managerId, StringCallback callback) {
        String url = buildUrl("auth/loginInfo");
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        // retryCount(1) lets OkGo try once more on failure; the token param comes from
        // AlarmManager2.userToken.
        request.cacheMode(CacheMode.NO_CACHE).retryCount(1)
                .params("token", AlarmManager2.userToken, new boolean[0]).execute(callback);
    }

    /**
     * Username and password go in a JSON body, unlike the SMS-based loginUser.
     */
    public void loginManager(Object tag, String userName, String password, StringCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("ip", "");
            json.put("username", userName);
            json.put("password", password);
        } catch (JSONException e) {
        }
        String url = buildUrl("auth/login/manager");
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        request.upJson(json).cacheMode(CacheMode.NO_CACHE).execute(callback);
    }

    public void submitAlarm(Object tag, String operator, String alarmId, String content, StringCallback callback) {
        String url = buildUrl("alarmManage/" + alarmId + "/submit?username=" + operator);
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE);
        JSONObject json = new JSONObject();
        try {
            json.put("remark", content);
        } catch (JSONException e) {
        }
        request.upJson(json);
        request.execute(callback);
    }

    public void getArea(Object tag, String areaId, StringCallback callback) {
        String url = buildUrl("area/" + areaId);
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE).execute(callback);
    }

    public void handleAlarm(Object tag, String username, String alarmId, StringCallback callback) {
        String url = buildUrl("alarmManage/handle/" + alarmId);
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        // alarmId is in the path and username is a request param.
        request.cacheMode(CacheMode.NO_CACHE).params("username", username, new boolean[0]).execute(callback);
    }

    public void getMonitorAll(Object tag, String deviceId, StringCallback callback) {
        // deviceId is the path segment between monitor/ and /all.
        String url = buildUrl("monitor/" + deviceId + "/all");
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE).execute(callback);
    }

    public void getContent(Object tag, String contentId, StringCallback callback) {
        String url = buildUrl("content/" + contentId);
        GetRequest<String> request = OkGo.<String>get(url).tag(tag);
        request.cacheMode(CacheMode.NO_CACHE).execute(callback);
    }

}
