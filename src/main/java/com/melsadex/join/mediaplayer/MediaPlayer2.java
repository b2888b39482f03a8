package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * The player the screens hold (from PlayerFactory). It has no engine of its own: setting a source
 * picks one (PlayerFactory.createEngine, from the stream type and the URI), hands it the surface,
 * audio stream type and VOD server given before, and re-sends every engine event with this player
 * as the source. Times are in milliseconds; before a source is set every query answers 0 or false.
 */
public class MediaPlayer2 {
    static final String TAG = MediaPlayer2.class.getSimpleName();

    public interface OnPreparedListener extends com.melsadex.join.mediaplayer.OnPreparedListener {
    }

    public interface OnCompletionListener extends com.melsadex.join.mediaplayer.OnCompletionListener {
    }

    public interface OnErrorListener extends com.melsadex.join.mediaplayer.OnErrorListener {
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer2 mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer2 mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer2 mp, int width, int height);
    }

    com.melsadex.join.mediaplayer.OnPreparedListener preparedListener;
    com.melsadex.join.mediaplayer.OnCompletionListener completionListener;
    com.melsadex.join.mediaplayer.OnErrorListener errorListener;
    OnInfoListener infoListener;
    OnBufferingUpdateListener bufferingUpdateListener;
    OnVideoSizeChangedListener videoSizeListener;

    MediaPlayerBase player;
    /** 3 plays over http, 4 over hls (the "playstyles" setting), 0 lets the URI decide. */
    int streamType;
    boolean softDecoder;
    Surface surface;
    SurfaceHolder holder;
    int audioStreamType = -1;
    String vodServer;
    int vodPort;
    Object eventListener;

    public void setOnPreparedListener(com.melsadex.join.mediaplayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(com.melsadex.join.mediaplayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(com.melsadex.join.mediaplayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    public void setStreamType(int type) {
        streamType = type;
    }

    public void setPlayerType(int type) {
        setStreamType(type);
    }

    public void setPlayType(int type) {
        setStreamType(type);
    }

    /** Soft decoding plays through ijkplayer. */
    public void setUseSoftDecoder(boolean soft) {
        softDecoder = soft;
    }

    /** The engine for a source; SystemMediaPlayer always takes the platform player. */
    protected MediaPlayerBase createEngine(Uri uri) {
        return PlayerFactory.createEngine(uri, streamType, softDecoder);
    }

    private void openEngine(Uri uri) {
        if (player != null) {
            player.release();
        }
        player = createEngine(uri);
        Log.d(TAG, "engine " + player.getClass().getSimpleName() + " for " + uri);
        player.setOnPreparedListener(new MediaPlayerBase.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayerBase mp) {
                if (preparedListener != null) preparedListener.onPrepared(MediaPlayer2.this);
            }
        });
        player.setOnCompletionListener(new MediaPlayerBase.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayerBase mp) {
                if (completionListener != null) completionListener.onCompletion(MediaPlayer2.this);
            }
        });
        player.setOnErrorListener(new MediaPlayerBase.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayerBase mp, int what, int extra) {
                return errorListener != null && errorListener.onError(MediaPlayer2.this, what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayerBase.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayerBase mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(MediaPlayer2.this, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayerBase.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayerBase mp, int percent) {
                if (bufferingUpdateListener != null) bufferingUpdateListener.onBufferingUpdate(MediaPlayer2.this, percent);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayerBase.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayerBase mp, int width, int height) {
                if (videoSizeListener != null) videoSizeListener.onVideoSizeChanged(MediaPlayer2.this, width, height);
            }
        });
        if (audioStreamType >= 0) {
            player.setAudioStreamType(audioStreamType);
        }
        if (vodServer != null) {
            player.setVodServer(vodServer, vodPort);
        }
        if (eventListener != null) {
            player.setEventListener(eventListener);
        }
        if (surface != null) {
            player.setSurface(surface);
        } else if (holder != null) {
            player.setDisplay(holder);
        }
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        openEngine(uri);
        player.setDataSource(context, uri);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        openEngine(uri);
        player.setDataSource(context, uri, headers);
    }

    public void setDataSource(String path) throws IOException {
        openEngine(Uri.parse(path));
        player.setDataSource(path);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) player.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) player.setDisplay(holder);
    }

    /**
     * A video window by position; the engines here draw into a Surface (setDisplay), so the window
     * is only noted.
     */
    public void setDisplay(int left, int top, int width, int height) {
        Log.d(TAG, "setDisplay " + left + "," + top + " " + width + "x" + height);
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
        if (player != null) player.setAudioStreamType(streamType);
    }

    public void setVodServer(String server, int port) {
        vodServer = server;
        vodPort = port;
        if (player != null) player.setVodServer(server, port);
    }

    /** Audio events of the ExoPlayer engine. */
    public void setEventListener(Object listener) {
        eventListener = listener;
        if (player != null) player.setEventListener(listener);
    }

    /** Reports prepared through OnPreparedListener only. */
    public void prepare() {
        prepareAsync();
    }

    public void prepareAsync() {
        if (player != null) player.prepareAsync();
    }

    public void start() {
        if (player != null) player.start();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void stop() {
        if (player != null) player.stop();
    }

    public void reset() {
        if (player != null) player.reset();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void seekTo(long msec) {
        if (player != null) player.seekTo(msec);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /** Start, end and present time of a timeshift stream. */
    public long getStartTime() {
        return player != null ? player.getStartTime() : 0;
    }

    public long getEndTime() {
        return player != null ? player.getEndTime() : 0;
    }

    public long getPresentTime() {
        return player != null ? player.getAbsolutePosition() : 0;
    }

    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) player.setVolume(leftVolume, rightVolume);
    }

    /** Engine properties by id, e.g. 7002 the bandwidth. */
    public String getProp(int op) {
        return player != null ? player.getBandwidthInfo(op) : null;
    }

    public void setProp(int op, String value) {
        if (player != null) player.setOption(op, value);
    }
}
