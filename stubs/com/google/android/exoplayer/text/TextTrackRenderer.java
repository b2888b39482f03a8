/*
 * Stand-in for ExoPlayer r1's TextTrackRenderer (vendor fork, not served): renders no text.
 */
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public class TextTrackRenderer extends TrackRenderer {
    public TextTrackRenderer(SampleSource source, Object textRenderer, Looper looper) {
        super(source);
    }
}
