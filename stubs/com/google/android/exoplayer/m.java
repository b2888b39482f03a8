/*
 * Stand-in for the vendor fork's m (ExoPlayer r1 MediaCodecVideoTrackRenderer, pre-r1.5 signature):
 * decodes and draws nothing.
 */
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;

public class m extends s {
    public m(Context context, SampleSource source, int scalingMode, long joiningMs, Handler handler,
             Object listener, int maxDroppedFrames) {
        super(source);
    }
}
