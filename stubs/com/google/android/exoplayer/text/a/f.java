/*
 * Stand-in for the vendor fork's text.a.f (ExoPlayer r1 Eia608TrackRenderer): renders no captions.
 */
package com.google.android.exoplayer.text.a;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.s;

public class f extends s {
    public f(SampleSource source, Object textRenderer, Looper looper) {
        super(source);
    }
}
