package com.melsadex.join.homed.mobile.util;

import android.util.Log;

/**
 * The program's log: the library's Logger plus the forms the program's screens call.
 */
public class Logger extends cn.melsadex.android.log.Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void warnUntagged(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void fatal(String tag, String msg) {
        Log.wtf(tag, String.valueOf(msg));
    }
}
