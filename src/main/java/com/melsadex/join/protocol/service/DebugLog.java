package com.melsadex.join.protocol.service;

import android.util.Log;

/** Debug output of the protocol layer, off unless debug is set. */
public class DebugLog {
    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
