/*
 * Stand-in for ExoPlayer r1's Eia608TrackRenderer (vendor fork, not served): renders no captions.
 */
package com.google.android.exoplayer.text.eia608;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public class Eia608TrackRenderer extends TrackRenderer {
    public Eia608TrackRenderer(SampleSource source, Object textRenderer, Looper looper) {
        super(source);
    }
}
