/*
 * Stand-in for ExoPlayer r1's AudioCapabilities (vendor fork, not served).
 */
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilities {
    public static AudioCapabilities getCapabilities(Context context) {
        return new AudioCapabilities();
    }
}
