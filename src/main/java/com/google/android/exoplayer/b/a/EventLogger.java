package com.google.android.exoplayer.b.a;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs a player's session, adapted from the ExoPlayer demo's event logger: startSession() starts the
 * session, endSession() ends it, and every state change, error and size in between is logged with the time since start.
 */
public class EventLogger implements DemoPlayer.Listener, DemoPlayer.InternalErrorListener, DemoPlayer.InfoListener {
    private static final String TAG = "EventLogger";
    private static final String[] STATES = {"?", "I", "P", "B", "R", "E"};

    private long sessionStartMs;

    public void startSession() {
        sessionStartMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + time() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + time() + ", " + playWhenReady + ", "
                + (state >= 0 && state < STATES.length ? STATES[state] : "?") + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + time() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + ", " + unappliedRotationDegrees + ", "
                + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        Log.e(TAG, "internalError [" + time() + "]", e);
    }

    @Override
    public void onSourceLoaded(long loadDurationMs) {
        Log.d(TAG, "sourceLoaded [" + time() + ", " + loadDurationMs + "]");
    }

    private String time() {
        return String.format(java.util.Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartMs) / 1000f);
    }
}
