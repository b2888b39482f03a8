/*
 * Stand-in for the vendor fork's util.z (ExoPlayer r1 VerboseLogUtil): the verbose-log switch.
 */
package com.google.android.exoplayer.util;

public final class z {
    static boolean verbose;

    public static void a(boolean enable) {
        verbose = enable;
    }
}
