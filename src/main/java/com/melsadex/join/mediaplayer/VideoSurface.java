package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

/**
 * The video view of the playing screens: a SurfaceView driving a MediaPlayer2 from PlayerFactory, with
 * a MediaController over it. States: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 completed; targetState holds the state asked for before the player could reach it. The source
 * opens as soon as it is set, and the surface is handed to the player whenever it exists. Times are in
 * milliseconds.
 */
public class VideoSurface extends SurfaceView implements MediaPlayerControl {
    static final String TAG = VideoSurface.class.getSimpleName();

    private MediaPlayer2 mediaPlayer;
    private MediaController mediaController;
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private Map<String, String> headers;
    private int streamType;
    private boolean useSoftDecoder;
    private Object generalListener;
    private int currentState = 0;
    private int targetState = 0;
    private long seekWhenPrepared;
    private long startPosition;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    private float pendingVolumeLeft = -1f;
    private float pendingVolumeRight = -1f;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private MediaPlayer2.OnInfoListener infoListener;

    public VideoSurface(Context context) {
        this(context, null);
    }

    public VideoSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    MediaPlayer2.OnPreparedListener internalPreparedListener = new MediaPlayer2.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            currentState = 2;
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (mediaController != null) {
                mediaController.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                mediaController.setEnabled(true);
            }
            if (pendingVolumeLeft != -1f && pendingVolumeRight != -1f) {
                mp.setVolume(pendingVolumeLeft, pendingVolumeRight);
                pendingVolumeLeft = pendingVolumeRight = -1f;
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
            long seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (targetState == 3) {
                start();
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        }
    };

    MediaPlayer2.OnCompletionListener internalCompletionListener = new MediaPlayer2.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer2 mp) {
            currentState = 5;
            targetState = 5;
            setKeepScreenOn(false);
            if (mediaController != null) {
                mediaController.hide();
            }
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        }
    };

    MediaPlayer2.OnErrorListener internalErrorListener = new MediaPlayer2.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            currentState = -1;
            targetState = -1;
            if (mediaController != null) {
                mediaController.hide();
                mediaController.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
            if (errorListener != null) {
                errorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    MediaPlayer2.OnInfoListener internalInfoListener = new MediaPlayer2.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
            if (mediaController != null) {
                mediaController.onInfo(what, extra);
            }
            return infoListener != null && infoListener.onInfo(mp, what, extra);
        }
    };

    MediaPlayer2.OnBufferingUpdateListener internalBufferingListener = new MediaPlayer2.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
            bufferPercentage = percent;
            if (mediaController != null) {
                mediaController.onBufferingUpdate(percent);
            }
        }
    };

    MediaPlayer2.OnVideoSizeChangedListener internalSizeListener = new MediaPlayer2.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer2 mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            if (width > 0 && height > 0) {
                getHolder().setFixedSize(width, height);
            }
        }
    };

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Asks the system music service to pause so two audio streams do not play at once.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);
        releasePlayer(false);
        try {
            mediaPlayer = PlayerFactory.createPlayer();
            mediaPlayer.setStreamType(streamType);
            mediaPlayer.setUseSoftDecoder(useSoftDecoder);
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalSizeListener);
            if (generalListener != null) {
                mediaPlayer.setEventListener(generalListener);
            }
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext(), uri, headers);
            mediaPlayer.prepareAsync();
            currentState = 1;
            attachMediaController();
            if (mediaController != null) {
                mediaController.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException ex) {
            Log.w(TAG, "Unable to open content: " + uri, ex);
            currentState = -1;
            targetState = -1;
            internalErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void releasePlayer(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTargetState) {
                targetState = 0;
            }
        }
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    /** True from prepared on (states 2 to 5). */
    public boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, (Map<String, String>) null);
    }

    /** type: 3 http, 4 hls (PlayerFactory). */
    public void setVideoURI(Uri uri, int type) {
        streamType = type;
        setVideoURI(uri, (Map<String, String>) null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        seekWhenPrepared = startPosition;
        openVideo();
        requestLayout();
        invalidate();
    }

    /** Where the next source starts playing, in milliseconds. */
    public void setStartPosition(long msec) {
        startPosition = msec;
    }

    /**
     * Releases the player when the screen leaves or hides; setting a source opens it anew. The
     * argument (0 in every call) selects nothing here.
     */
    public void suspend(int mode) {
        releasePlayer(false);
        setKeepScreenOn(false);
    }

    public void release(int mode) {
        suspend(mode);
    }

    public void stop(int mode) {
        suspend(mode);
    }

    public void setSurfaceState(int state) {
        suspend(state);
    }

    /** Stops and releases the player; the listeners stay. */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            targetState = 0;
            setKeepScreenOn(false);
        }
    }

    public void stop() {
        stopPlayback();
    }

    public void stopPlay() {
        stopPlayback();
    }

    public void resetPlayback() {
        stopPlayback();
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
            setKeepScreenOn(true);
        }
        targetState = 3;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
            setKeepScreenOn(false);
        }
        targetState = 4;
    }

    @Override
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            msec = 0;
        }
        seekWhenPrepared = msec;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    /** Start, end and present time of a timeshift stream (0 when there is none). */
    public long getStartTime() {
        return mediaPlayer != null ? mediaPlayer.getStartTime() : 0;
    }

    public long getEndTime() {
        return mediaPlayer != null ? mediaPlayer.getEndTime() : 0;
    }

    public long getPresentTime() {
        return mediaPlayer != null ? mediaPlayer.getPresentTime() : 0;
    }

    /** Volume goes to the player once it is prepared; before that it is applied on prepare. */
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        } else {
            pendingVolumeLeft = leftVolume;
            pendingVolumeRight = rightVolume;
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (width > 0 && height > 0) {
            getHolder().setFixedSize(width, height);
        }
    }

    public void setUseSoftDecoder(boolean soft) {
        useSoftDecoder = soft;
    }

    /** Audio events of the ExoPlayer engine. */
    public void setGeneralListener(Object listener) {
        generalListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setEventListener(listener);
        }
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(MediaPlayer2.OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return false;
    }
}
