/*
 * Stand-in for the vendor fork's l (ExoPlayer r1 MediaCodecAudioTrackRenderer): decodes and plays
 * nothing, so its event listener (l.a) is never called.
 */
package com.google.android.exoplayer;

import android.os.Handler;

public class l extends s {
    public interface a {
    }

    public l(SampleSource source, Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler handler,
             a listener, com.google.android.exoplayer.audio.a audioCapabilities) {
        super(source);
    }
}
