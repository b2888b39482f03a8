/*
 * Stand-in for the vendor fork's audio.a (ExoPlayer r1 AudioCapabilities).
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class a {
    public static a a(Context context) {
        return new a();
    }
}
