/*
 * Stand-in for ExoPlayer r1's VerboseLogUtil (vendor fork, not served): the verbose-log switch.
 */
package com.google.android.exoplayer.util;

public final class VerboseLogUtil {
    static boolean verbose;

    public static void setEnableAllTags(boolean enable) {
        verbose = enable;
    }
}
