/*
 * Stand-in for ExoPlayer r1's MediaCodecVideoTrackRenderer (vendor fork, not served; pre-r1.5 signature):
 * decodes and draws nothing.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, int scalingMode, long joiningMs, Handler handler,
             Object listener, int maxDroppedFrames) {
        super(source);
    }
}
