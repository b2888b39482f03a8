/*
 * Decides whether the summary log feature applies. Both checks first require the app's package
 * name to equal one fixed value; one then compares today's formatted date to a fixed date string,
 * and the other reads a per-user preference flag.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.network.DateUtil;

/**
 * 总结日志工具类
 */

public class SummaryLogUtils {
    public static String summaryLogPrefix = "SummaryLog_";

    /**
     * 判断当前应用的包名是否匹配
     * 判断当前时间是否为开放的那一天
     */
    public static boolean isSummaryDay() {
        if (!"com.melsadex.join.homed.mobile".equals(BaseApplication.instance.getPackageName()))
            return false;
        // DateUtil.formatDate is given seconds, hence the division by 1000.
        return TextUtils.equals(DateUtil.formatDate(System.currentTimeMillis() / 1000), "2018-02-03");
    }

    /**
     * 判断当前用户的总结日志是否已打开
     */
    public static boolean isSummaryLogOpen(Context context) {
        if (!"com.melsadex.join.homed.mobile".equals(BaseApplication.instance.getPackageName()))
            return false;
        // Each user has a separate preferences file named summaryLogPrefix plus AppConfig.userId;
        // a missing "isOpen" key reads as false.
        SharedPreferences sp = context.getSharedPreferences(summaryLogPrefix + AppConfig.userId, Context.MODE_PRIVATE);
        return sp.getBoolean("isOpen", false);
    }
}
