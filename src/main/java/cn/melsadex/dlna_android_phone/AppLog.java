package cn.melsadex.dlna_android_phone;

import android.util.Log;

/** The DLNA module's log, under one tag. */
public class AppLog {
    private static final String TAG = "DLNA";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.v(TAG, message);
    }
}
