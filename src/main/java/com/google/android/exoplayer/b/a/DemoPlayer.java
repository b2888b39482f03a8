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
 * The player wrapper of ExoMediaPlayer, adapted from the ExoPlayer demo: a renderer builder
 * (RendererBuilder: ExtractorRendererBuilder for progressive streams, HlsRendererBuilder for hls) makes the
 * renderers, and the wrapper prepares ExoPlayer with them, then tells its listeners (Listener) each change
 * of playWhenReady or state once. While the renderers are being built the
 * state reads preparing.
 */
public class DemoPlayer implements ExoPlayer.Listener, MediaCodecAudioTrackRenderer.EventListener {

    /** Builds the renderers for a player: buildRenderers(player) starts, cancel() cancels a build still running. */
    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);

        void cancel();
    }

    /** Player events: state changes, errors and the video size. */
    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /** Errors inside the player that playback may survive: here, a renderer build that failed. */
    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    /** Information: the time a source took to open, in milliseconds. */
    public interface InfoListener {
        void onSourceLoaded(long loadDurationMs);
    }

    private static final int RENDERER_COUNT = 4;
    private static final int BUILDING_IDLE = 1;
    private static final int BUILDING = 2;
    private static final int BUILT = 3;

    /** Audio events, handed on by ExoMediaPlayer.setEventListener; the renderer stand-ins send none. */
    public MediaCodecAudioTrackRenderer.EventListener audioListener;

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    private final Handler mainHandler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private InternalErrorListener internalErrorListener;
    private InfoListener infoListener;
    private int rendererBuildingState = BUILDING_IDLE;
    private boolean lastReportedPlayWhenReady;
    private int lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
    private long prepareStartMs;
    private Surface surface;

    public DemoPlayer(RendererBuilder rendererBuilder, int minBufferMs, int minRebufferMs) {
        this.rendererBuilder = rendererBuilder;
        player = ExoPlayer.newInstance(RENDERER_COUNT, minBufferMs, minRebufferMs);
        player.addListener(this);
        playerControl = new PlayerControl(player);
        mainHandler = new Handler();
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    /** The surface the video renderer draws on (it draws nothing here). */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Prepare: builds the renderers, which come back through onRenderers(renderers, meter) or onRenderersError(error). */
    public void prepare() {
        if (rendererBuildingState == BUILT) {
            player.stop();
        }
        rendererBuilder.cancel();
        rendererBuildingState = BUILDING;
        prepareStartMs = android.os.SystemClock.elapsedRealtime();
        maybeReportPlayerState();
        rendererBuilder.buildRenderers(this);
    }

    void onRenderers(TrackRenderer[] renderers, com.google.android.exoplayer.upstream.DefaultBandwidthMeter bandwidthMeter) {
        player.prepare(renderers);
        rendererBuildingState = BUILT;
    }

    void onRenderersError(Exception error) {
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(error);
        }
        for (Listener listener : listeners) {
            listener.onError(error);
        }
        rendererBuildingState = BUILDING_IDLE;
        maybeReportPlayerState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void release() {
        rendererBuilder.cancel();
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
    public TimeshiftHeaders getTimeshiftHeaders() {
        return player.timeshiftHeader();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        if (state == ExoPlayer.STATE_READY && lastReportedPlaybackState < ExoPlayer.STATE_BUFFERING && infoListener != null) {
            infoListener.onSourceLoaded(android.os.SystemClock.elapsedRealtime() - prepareStartMs);
        }
        maybeReportPlayerState();
    }

    @Override
    public void onPlayerError(Exception exception) {
        rendererBuildingState = BUILDING_IDLE;
        for (Listener listener : listeners) {
            listener.onError(exception);
        }
    }

    private void maybeReportPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            for (Listener listener : listeners) {
                listener.onStateChanged(playWhenReady, playbackState);
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }
}
