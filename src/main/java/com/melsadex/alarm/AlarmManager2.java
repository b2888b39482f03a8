/*
 * Holds the process-wide alarm session and settings as mutable statics: server addresses, the
 * logged-in user or manager, cached alarm data and the DAO. init sets the library up in a fixed
 * order (AlarmInit, the OkGo client, logging, then the database), so getDatabase returns null
 * until initDatabase has run. The login hooks onUserLogin and onManagerLogin store the identity
 * and replace OkGo's common headers with a Bearer Authorization header that every later request
 * carries. reset removes that header and clears the session fields.
 */
package com.melsadex.alarm;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.data.alarm.AlarmUserInfoResponse;
import com.melsadex.alarm.data.alarm.ManagerLoginResponse;
import com.melsadex.alarm.data.alarm.ProgramTypeBean;
import com.melsadex.alarm.data.alarm.UserLoginResponse;
import com.melsadex.alarm.database.AlarmDao;
import com.melsadex.alarm.database.AlarmDaoFactory;
import com.melsadex.alarm.utils.AlarmInit;
import com.melsadex.alarm.utils.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * 雪亮工程
 */


public final class AlarmManager2 {
    public static String alertServerUrl = "http://newalert.service.example:28002/";
    public static String account = "";
    public static String slaveServerUrl = "http://slave.platform.example:13160/";
    public static String accessServerUrl = "http://access.platform.example:12690/";
    public static String extraInfo = "";

    public static boolean enabled = true;
    public static String defaultMessage = "您还没有雪亮工程功能，详情请咨询\n示例广电营业厅：0000000";
    public static String userToken;
    public static boolean isManager;
    public static String userName;
    public static String nickname;
    public static boolean isMajor;
    /**
     * userId, areaCode and deviceId keep these defaults until a login or saveUserInfo overwrites
     * them, and reset does not restore them.
     */
    public static String userId = "1";
    public static String areaCode = "000";
    public static String unitName;
    public static String deviceId = "88888888";
    public static long loginTime;
    public static List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes;
    public static ProgramTypeBean programType;
    public static List<AlarmMonitorInfo> monitorList;
    public static String managerToken;
    public static String managerName;
    public static String newsId;
    public static long refreshIntervalSeconds = 60;
    public static long cacheSeconds = 300;

    private static AlarmDao database;


    /**
     * Clearing the common headers drops the Authorization header; nickname, userId, deviceId,
     * areaCode, unitName, alarmTypes, newsId and the server addresses survive a reset.
     */
    public static void reset() {
        if (OkGo.getInstance().getCommonHeaders() != null) {
            OkGo.getInstance().getCommonHeaders().clear();
        }
        userName = null;
        userToken = null;
        isManager = false;
        isMajor = false;
        loginTime = 0;
        programType = null;
        monitorList = null;
        managerName = null;
        managerToken = null;
    }

    public static void initDatabase(Application application) {
        // Opens or creates alarm.db on the calling thread; getWritableDatabase runs any create or
        // upgrade step of the helper before the DAO is built.
        AlarmDaoFactory.AlarmOpenHelper helper = new AlarmDaoFactory.AlarmOpenHelper(application, "alarm.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        AlarmDaoFactory factory = new AlarmDaoFactory(db);
        database = factory.createDao();
    }

    /**
     * With debugEnabled false the interceptor logs nothing; with true it logs full request and
     * response bodies.
     */
    public static void initHttp(Application application, boolean debugEnabled) {
        OkGo.getInstance().init(application);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(debugEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);      //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);            //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //超时时间设置
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间

        OkGo.getInstance().setOkHttpClient(builder.build());
        // A retry count of 1 gives a failed request one more attempt before its error callback.
        OkGo.getInstance().setRetryCount(1);
    }

    public static void setNewsId(String source) {
        LogUtils.log("source data：" + source);
        if (TextUtils.isEmpty(source))
            return;
        // Only the first field before a pipe is kept: "12|34" sets "12", "abc" sets "abc", and a
        // null or empty source leaves newsId unchanged.
        if (source.contains("|")) {
            String[] ids = source.split("\\|");
            // Guards sources made only of pipes: "|".split drops trailing empty strings and
            // returns an empty array, so newsId stays as it was.
            if (ids.length > 0) {
                newsId = ids[0];
            }
        } else {
            newsId = source;
        }
        LogUtils.log("newsId:" + newsId);
    }

    /**
     * Only the manager fields and flag change; user fields from an earlier user login stay as they
     * were.
     */
    public static void onManagerLogin(String name, ManagerLoginResponse.ManagerInfo response) {
        managerName = name;
        isManager = true;
        managerToken = response.token;
        setAuthToken(response.token);
    }

    public static void onUserLogin(String name, UserLoginResponse.UserInfo response) {
        userToken = response.token;
        userName = name;
        isManager = false;
        nickname = response.nickname;
        isMajor = response.major;
        // The area id becomes the string userId, e.g. 42 gives "42".
        userId = "" + response.getAreaId();
        deviceId = response.device;
        setAuthToken(response.token);
    }

    public static void setLogEnabled(boolean enable) {
        LogUtils.getInstance().setEnabled(enable);
    }

    /**
     * The manager branch updates only userName, nickname and userId, leaving isMajor, deviceId,
     * areaCode and unitName from earlier; neither branch touches tokens or headers.
     */
    public static void saveUserInfo(boolean isManager, String name, AlarmUserInfoResponse.Data data) {
        AlarmManager2.isManager = isManager;
        if (AlarmManager2.isManager) {
            userName = name;
            nickname = data.getManager().name;
            userId = "" + data.getManager().getAreaId();
        } else {
            userName = name;
            nickname = data.getUser().getNickname();
            isMajor = data.getUser().isMajor();
            userId = "" + data.getUser().getAreaId();
            deviceId = data.getUser().getDevice();
            areaCode = data.getUser().getFamilyAlarmCode();
            unitName = data.getUser().getFamilyAddress();
        }
    }

    public static AlarmDao getDatabase() {
        return database;
    }

    /**
     * The HTTP client is configured before the database opens, and both follow AlarmInit.
     */
    public static void init(Application application, boolean debug) {
        AlarmInit.init(application);
        initHttp(application, debug);
        setLogEnabled(debug);
        initDatabase(application);
    }

    /**
     * Every existing common header is removed, not just a previous Authorization one, before one
     * header is added; token "abc" yields "Bearer abc".
     */
    public static void setAuthToken(String token) {
        if (OkGo.getInstance().getCommonHeaders() != null) {
            OkGo.getInstance().getCommonHeaders().clear();
        }
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + token);
        OkGo.getInstance().addCommonHeaders(headers);
    }
}
