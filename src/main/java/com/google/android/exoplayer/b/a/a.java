package com.google.android.exoplayer.b.a;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.TimeshiftHeaders;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player wrapper of c, adapted from the ExoPlayer demo: a renderer builder (f: d for progressive
 * streams, e for hls) makes the renderers, and the wrapper prepares ExoPlayer with them, then tells
 * its listeners (e) each change of playWhenReady or state once. While the renderers are being built the
 * state reads preparing.
 */
public class a implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener {

    /** Builds the renderers for a player: a(player) starts, a() cancels a build still running. */
    public interface f {
        void a(a player);

        void a();
    }

    /** Player events: state changes, errors and the video size. */
    public interface e {
        void a(boolean playWhenReady, int playbackState);

        void b(Exception e);

        void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /** Errors inside the player that playback may survive: here, a renderer build that failed. */
    public interface c {
        void a(Exception e);
    }

    /** Information: the time a source took to open, in milliseconds. */
    public interface d {
        void a(long loadDurationMs);
    }

    private static final int RENDERER_COUNT = 4;
    private static final int BUILDING_IDLE = 1;
    private static final int BUILDING = 2;
    private static final int BUILT = 3;

    /** Audio events, handed on by c.setEventListener; the renderer stand-ins send none. */
    public MediaCodecAudioTrackRenderer.EventListener a;

    private final f rendererBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    private final Handler mainHandler;
    private final CopyOnWriteArrayList<e> listeners = new CopyOnWriteArrayList<>();
    private c internalErrorListener;
    private d infoListener;
    private int rendererBuildingState = BUILDING_IDLE;
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
    private long prepareStartMs;
    private Surface surface;

    public a(f rendererBuilder, int minBufferMs, int minRebufferMs) {
        this.rendererBuilder = rendererBuilder;
        player = ExoPlayer.newInstance(RENDERER_COUNT, minBufferMs, minRebufferMs);
        player.addListener(this);
        playerControl = new PlayerControl(player);
        mainHandler = new Handler();
    }

    public PlayerControl b() {
        return playerControl;
    }

    public void a(e listener) {
        listeners.add(listener);
    }

    public void a(c listener) {
        internalErrorListener = listener;
    }

    public void a(d listener) {
        infoListener = listener;
    }

    /** The surface the video renderer draws on (it draws nothing here). */
    public void b(Surface surface) {
        this.surface = surface;
    }

    /** Prepare: builds the renderers, which come back through a(renderers, meter) or a(error). */
    public void c() {
        if (rendererBuildingState == BUILT) {
            player.stop();
        }
        rendererBuilder.a();
        rendererBuildingState = BUILDING;
        prepareStartMs = android.os.SystemClock.elapsedRealtime();
        maybeReportPlayerState();
        rendererBuilder.a(this);
    }

    void a(TrackRenderer[] renderers, com.google.android.exoplayer.upstream.DefaultBandwidthMeter bandwidthMeter) {
        player.prepare(renderers);
        rendererBuildingState = BUILT;
    }

    void a(Exception error) {
        if (internalErrorListener != null) {
            internalErrorListener.a(error);
        }
        for (e listener : listeners) {
            listener.b(error);
        }
        rendererBuildingState = BUILDING_IDLE;
        maybeReportPlayerState();
    }

    public void a(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void a(long positionMs) {
        player.seekTo(positionMs);
    }

    public void d() {
        rendererBuilder.a();
        rendererBuildingState = BUILDING_IDLE;
        surface = null;
        player.release();
    }

    public int getPlaybackState() {
        if (rendererBuildingState == BUILDING) {
            return ExoPlayer.STATE_PREPARING;
        }
        return player.getPlaybackState();
    }

    /** The platform's timeshift headers of the stream, known once it is ready. */
    public TimeshiftHeaders f() {
        return player.timeshiftHeader();
    }

    public Handler g() {
        return mainHandler;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        if (state == ExoPlayer.STATE_READY && lastReportedPlaybackState < ExoPlayer.STATE_BUFFERING && infoListener != null) {
            infoListener.a(android.os.SystemClock.elapsedRealtime() - prepareStartMs);
        }
        maybeReportPlayerState();
    }

    @Override
    public void onPlayerError(Exception exception) {
        rendererBuildingState = BUILDING_IDLE;
        for (e listener : listeners) {
            listener.b(exception);
        }
    }

    private void maybeReportPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            for (e listener : listeners) {
                listener.a(playWhenReady, playbackState);
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }
}
