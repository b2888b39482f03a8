/*
 * Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (vendor fork, not served): decodes and plays
 * nothing, so its event listener (EventListener) is never called.
 */
package com.google.android.exoplayer;

import android.os.Handler;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    public interface EventListener {
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, Object drmSessionManager, boolean playClearSamplesWithoutKeys, Handler handler,
             EventListener listener, com.google.android.exoplayer.audio.AudioCapabilities audioCapabilities) {
        super(source);
    }
}
