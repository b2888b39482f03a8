package com.google.android.exoplayer.b.a;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs a player's session, adapted from the ExoPlayer demo's event logger: a() starts the session,
 * b() ends it, and every state change, error and size in between is logged with the time since start.
 */
public class b implements a.e, a.c, a.d {
    private static final String TAG = "EventLogger";
    private static final String[] STATES = {"?", "I", "P", "B", "R", "E"};

    private long sessionStartMs;

    public void a() {
        sessionStartMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void b() {
        Log.d(TAG, "end [" + time() + "]");
    }

    @Override
    public void a(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", "
                + (state >= 0 && state < STATES.length ? STATES[state] : "?") + "]");
    }

    @Override
    public void b(Exception e) {
        Log.e(TAG, "playerFailed [" + time() + "]", e);
    }

    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", "
                + pixelWidthHeightRatio + "]");
    }

    @Override
    public void a(Exception e) {
        Log.e(TAG, "internalError [" + time() + "]", e);
    }

    @Override
    public void a(long loadDurationMs) {
        Log.d(TAG, "sourceLoaded [" + time() + ", " + loadDurationMs + "]");
    }

    private String time() {
        return String.format(java.util.Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartMs) / 1000f);
    }
}
