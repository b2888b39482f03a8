package com.melsadex.alarm.utils;

import android.util.Log;

/**
 * The module's log, off until AlarmManager2.setLogEnabled turns it on.
 */
public final class LogUtils {
    private static final String TAG = "Alarm";
    private static final LogUtils instance = new LogUtils();

    private boolean enabled;

    private LogUtils() {
    }

    public static LogUtils getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (instance.enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (instance.enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (instance.enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
