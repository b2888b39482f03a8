/*
 * Stand-in for the vendor fork's text.i (ExoPlayer r1 TextTrackRenderer): renders no text.
 */
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.s;

public class i extends s {
    public i(SampleSource source, Object textRenderer, Looper looper) {
        super(source);
    }
}
