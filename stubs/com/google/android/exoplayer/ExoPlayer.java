/*
 * Stand-in for ExoPlayer r1's ExoPlayer (the vendor's fork, which no registry serves). Not a
 * renderer: it decodes and draws nothing. prepare opens the renderers' source on a thread of its own
 * (SampleSource.prepare: the duration, the timeshift headers) and then reports buffering and ready, or
 * the error; with playWhenReady the position moves on the clock over that duration, seekTo moves it, and
 * reaching the end reports ended. States and listener calls are r1's; they arrive on the thread that
 * made the player.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.extractor.TimeshiftHeaders;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(Exception error);
    }

    public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
        return new ExoPlayer();
    }

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    private long runningSinceMs;
    private TimeshiftHeaders timeshiftHeader;
    /** Raised by each prepare and release, so a source still opening for an old prepare is dropped. */
    private int generation;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    };

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare(TrackRenderer... renderers) {
        SampleSource found = null;
        for (TrackRenderer renderer : renderers) {
            if (renderer != null && renderer.source != null) {
                found = renderer.source;
                break;
            }
        }
        final SampleSource source = found;
        final int prepareId = ++generation;
        durationMs = UNKNOWN_TIME;
        positionMs = 0;
        runningSinceMs = SystemClock.elapsedRealtime();
        setState(STATE_PREPARING);
        new Thread() {
            @Override
            public void run() {
                long duration = UNKNOWN_TIME;
                IOException failure = null;
                try {
                    if (source != null) duration = source.prepare();
                } catch (IOException e) {
                    failure = e;
                }
                final long durationUs = duration;
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepareId != generation) return;
                        if (error != null) {
                            state = STATE_IDLE;
                            for (Listener listener : listeners) listener.onPlayerError(error);
                            return;
                        }
                        durationMs = durationUs < 0 ? UNKNOWN_TIME : durationUs / 1000;
                        timeshiftHeader = source != null ? source.timeshiftHeader() : null;
                        setState(STATE_BUFFERING);
                        setState(STATE_READY);
                    }
                });
            }
        }.start();
    }

    private void setState(int newState) {
        positionMs = getCurrentPosition();
        runningSinceMs = SystemClock.elapsedRealtime();
        state = newState;
        handler.removeCallbacks(end);
        if (running() && durationMs != UNKNOWN_TIME) handler.postDelayed(end, Math.max(0, durationMs - positionMs));
        for (Listener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    private boolean running() {
        return playWhenReady && state == STATE_READY;
    }

    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play) return;
        positionMs = getCurrentPosition();
        runningSinceMs = SystemClock.elapsedRealtime();
        playWhenReady = play;
        setState(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long ms) {
        positionMs = durationMs == UNKNOWN_TIME ? Math.max(0, ms) : Math.max(0, Math.min(ms, durationMs));
        runningSinceMs = SystemClock.elapsedRealtime();
        if (state == STATE_ENDED || state == STATE_READY) setState(STATE_READY);
    }

    public long getCurrentPosition() {
        long position = positionMs + (running() ? SystemClock.elapsedRealtime() - runningSinceMs : 0);
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public int getPlaybackState() {
        return state;
    }

    public void stop() {
        generation++;
        handler.removeCallbacks(end);
        positionMs = getCurrentPosition();
        state = STATE_IDLE;
    }

    public void release() {
        stop();
        listeners.clear();
    }

    /** The platform's timeshift headers of the prepared stream (a vendor addition), or null. */
    public TimeshiftHeaders timeshiftHeader() {
        return timeshiftHeader;
    }
}
