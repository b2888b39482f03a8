/*
 * Plays a video from a MediaPlayer2 onto this TextureView's surface and implements
 * MediaPlayerControl so that a MediaController can drive it. The SurfaceTextureListener opens the
 * player when the texture becomes available and releases it when the texture is destroyed.
 * openVideo creates or reuses a player, wires the internal callbacks and starts asynchronous
 * preparation. Two int fields drive everything: currentState records what the player has reached
 * (0 after init or release, 1 preparing, 2 prepared, 3 started, 4 paused, 5 completed, -1 error),
 * and targetState records what callers asked for. A start() or seekTo() made before preparation is
 * therefore stored and replayed in onPrepared, and sizes reach VideoSizeListener only once both
 * the surface and the video dimensions are known.
 */
package com.melsadex.alarm.weight;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.MediaPlayerControl;
import com.melsadex.join.mediaplayer.PlayerFactory;
import com.melsadex.join.mediaplayer.SystemMediaPlayer;

import java.io.IOException;
import java.util.Map;

public class VideoTextureSurface extends TextureView implements MediaPlayerControl {
    /**
     * The three capability flags all become true in onPrepared.
     */
    private boolean canPause;
    private boolean canSeekBack;
    private boolean canSeekForward;
    private MediaController mediaController;
    protected Surface surface;
    private SurfaceTexture surfaceTexture;
    private Map<String, String> headers;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * -1 marks "no pending volume"; onPrepared applies a queued pair only when neither side is -1,
     * then resets both.
     */
    private float pendingVolumeLeft;
    private float pendingVolumeRight;
    private int streamType;
    private int bufferPercentage;
    /**
     * Cached by getDuration; -1 means not yet known or not in a playback state.
     */
    private long duration;
    MediaPlayer2.OnVideoSizeChangedListener internalVideoSizeListener;
    TextureView.SurfaceTextureListener surfaceTextureListener;
    private boolean useSystemPlayer;
    protected int videoHeight;
    /**
     * Position in ms to seek to once prepared; seekTo sets it to 0 when it can seek right away,
     * and setVideoURI clears it for each new source.
     */
    private long seekWhenPrepared;
    /**
     * When true, release(false) resets the player but keeps the object, so openVideo reuses it
     * instead of creating a new one.
     */
    private boolean keepPlayer;
    private Uri uri;
    private String tag;
    protected int videoWidth;
    private MediaPlayer2 mediaPlayer;
    /**
     * currentState is what the player has reached; targetState is what was requested, and
     * onPrepared and onSurfaceTextureSizeChanged call start() only when targetState is 3.
     */
    private int currentState;
    private int targetState;

    /**
     * Completion moves both states to 5, hides the controller and forwards to the outside
     * listener.
     */
    private MediaPlayer2.OnCompletionListener internalCompletionListener =
            new MediaPlayer2.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer2 mp) {
                    VideoTextureSurface.this.currentState = 5;
                    VideoTextureSurface.this.targetState = 5;
                    if (VideoTextureSurface.this.mediaController != null) {
                        VideoTextureSurface.this.mediaController.hide();
                    }

                    if (VideoTextureSurface.this.completionListener != null) {
                        VideoTextureSurface.this.completionListener.onCompletion(VideoTextureSurface.this.mediaPlayer);
                    }

                }
            };

    private MediaPlayer2.OnCompletionListener completionListener;
    /**
     * Player info codes go only to the controller; returning true reports every info event as
     * handled.
     */
    private MediaPlayer2.OnInfoListener internalInfoListener =
            new MediaPlayer2.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
                    if (VideoTextureSurface.this.mediaController != null) {
                        VideoTextureSurface.this.mediaController.onInfo(what, extra);
                    }

                    return true;
                }
            };
    /**
     * On an error both states become -1, so isInPlaybackState is false and control calls do
     * nothing until the video is reopened.
     */
    private MediaPlayer2.OnErrorListener internalErrorListener =
            new MediaPlayer2.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer2 mp, int framework_err, int impl_err) {
                    Log.d(VideoTextureSurface.this.tag, "Error: " + framework_err + "," +
                            impl_err);
                    VideoTextureSurface.this.currentState = -1;
                    VideoTextureSurface.this.targetState = -1;
                    if (VideoTextureSurface.this.mediaController != null) {
                        VideoTextureSurface.this.mediaController.hide();
                        // The buffering-end signal is sent so the controller stops any buffering
                        // indicator it showed.
                        VideoTextureSurface.this.mediaController.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }

                    // The outside listener can take over by returning true; if it is missing or
                    // returns false, the default dialog path runs.
                    if (VideoTextureSurface.this.errorListener == null ||
                            !VideoTextureSurface.this.errorListener.onError(VideoTextureSurface.this.mediaPlayer,
                                    framework_err, impl_err)) {
                        // The dialog is shown only while the view is attached to a window, because
                        // AlertDialog needs a valid window token.
                        if (VideoTextureSurface.this.getWindowToken() != null) {
                            VideoTextureSurface.this.getContext().getResources();
                            // Error code 200 gets its own message; every other code gets the
                            // generic text.
                            String msg = framework_err == 200 ? "Not valid for progressive playback" : "Unkown error";
                            (new AlertDialog.Builder(VideoTextureSurface.this.getContext())).setTitle("Media Error")
                                    .setMessage(msg).setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Pressing OK is reported to the completion listener,
                                            // so callers handle a failed video like a finished
                                            // one.
                                            if (VideoTextureSurface.this.completionListener != null) {
                                                VideoTextureSurface.this.completionListener.onCompletion(VideoTextureSurface.this.mediaPlayer);
                                            }

                                        }
                                    }).setCancelable(false).show();
                        }

                        // Both branches return true, so the player is always told the error was
                        // handled.
                        return true;
                    } else {
                        return true;
                    }
                }
            };
    private MediaPlayer2.OnErrorListener errorListener;
    /**
     * The last percentage is kept for getBufferPercentage and also pushed to the controller.
     */
    private MediaPlayer2.OnBufferingUpdateListener internalBufferingListener =
            new MediaPlayer2.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer2 mp, int percent) {
                    VideoTextureSurface.this.bufferPercentage = percent;
                    if (VideoTextureSurface.this.mediaController != null) {
                        VideoTextureSurface.this.mediaController.setBufferingProgress(percent);
                    }

                }
            };
    private MediaPlayer2.OnPreparedListener preparedListener;
    private float ratio;
    private boolean noPlayerDisplay;
    private boolean openVideoInIdle;
    private VideoSizeListener sizeListener;
    /**
     * Replays what was requested before preparation finished: queued volume first, then any stored
     * seek, then start or controller display depending on targetState and the known sizes.
     */
    MediaPlayer2.OnPreparedListener internalPreparedListener = new MediaPlayer2.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            VideoTextureSurface.this.currentState = 2;
            VideoTextureSurface.this.canPause = VideoTextureSurface.this.canSeekBack = VideoTextureSurface.this.canSeekForward = true;
            if (VideoTextureSurface.this.preparedListener != null) {
                VideoTextureSurface.this.preparedListener.onPrepared(VideoTextureSurface.this.mediaPlayer);
            }

            if (VideoTextureSurface.this.mediaController != null) {
                VideoTextureSurface.this.mediaController.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                VideoTextureSurface.this.mediaController.setEnabled(true);
            }

            // The video dimensions are read here because they can still be 0 before preparation.
            VideoTextureSurface.this.videoWidth = mp.getVideoWidth();
            VideoTextureSurface.this.videoHeight = mp.getVideoHeight();
            long seekToPosition = VideoTextureSurface.this.seekWhenPrepared;
            if (VideoTextureSurface.this.pendingVolumeLeft != -1.0F && VideoTextureSurface.this.pendingVolumeRight != -1.0F) {
                mp.setVolume(VideoTextureSurface.this.pendingVolumeLeft, VideoTextureSurface.this.pendingVolumeRight);
                VideoTextureSurface.this.pendingVolumeLeft = -1.0F;
                VideoTextureSurface.this.pendingVolumeRight = -1.0F;
            }

            // seekTo is now in a playback state, so it seeks directly and resets seekWhenPrepared
            // to 0.
            if (seekToPosition != 0L) {
                VideoTextureSurface.this.seekTo(seekToPosition);
            }

            // Without video dimensions (e.g. audio only) playback starts as soon as it was
            // requested, without waiting for surface sizes.
            if (VideoTextureSurface.this.videoWidth == 0 || VideoTextureSurface.this.videoHeight == 0) {
                if (VideoTextureSurface.this.targetState == 3) {
                    VideoTextureSurface.this.start();
                    return;
                }
            } else if (VideoTextureSurface.this.surfaceWidth != 0 && VideoTextureSurface.this.surfaceHeight != 0) {
                // When not started, the controller is shown with timeout 0 if playback sits at a
                // non-zero position, so a resumed paused video shows its controls.
                if (VideoTextureSurface.this.targetState == 3) {
                    VideoTextureSurface.this.start();
                    if (VideoTextureSurface.this.mediaController != null) {
                        VideoTextureSurface.this.mediaController.show();
                    }
                } else if (!VideoTextureSurface.this.isPlaying() && (seekToPosition != 0L ||
                        VideoTextureSurface.this.getCurrentPosition() > 0L)) {
                    if (VideoTextureSurface.this.mediaController != null) {
                        VideoTextureSurface.this.mediaController.show(0);
                    }
                }

                VideoTextureSurface.this.notifySizeListener();
                return;
            }

        }
    };

    public VideoTextureSurface(Context context) {
        this(context, (AttributeSet) null);
    }

    public VideoTextureSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here; the state starts at 0 and volume at the -1 sentinel, and
     * the listeners are created before initVideoView registers them.
     */
    public VideoTextureSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tag = VideoTextureSurface.class.getSimpleName();
        this.currentState = 0;
        this.targetState = 0;
        this.surfaceTexture = null;
        this.mediaPlayer = null;
        this.pendingVolumeLeft = -1.0F;
        this.pendingVolumeRight = -1.0F;
        this.useSystemPlayer = false;
        this.streamType = 3;
        this.noPlayerDisplay = false;
        // By default the video opens as soon as the surface texture becomes available.
        this.openVideoInIdle = true;
        // Picks up resolution changes during playback and forwards them only if the surface is
        // sized too.
        this.internalVideoSizeListener = new MediaPlayer2.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer2 mp, int width, int height) {
                VideoTextureSurface.this.videoWidth = mp.getVideoWidth();
                VideoTextureSurface.this.videoHeight = mp.getVideoHeight();
                VideoTextureSurface.this.notifySizeListener();
            }
        };
        this.surfaceTextureListener = new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                VideoTextureSurface.this.surfaceTexture = surfaceTexture;
                VideoTextureSurface.this.surface = new Surface(VideoTextureSurface.this.surfaceTexture);
                // The video is opened on texture arrival only when openVideoInIdle is set;
                // otherwise reloadVideo or setVideoURI must open it.
                if (VideoTextureSurface.this.openVideoInIdle ||
                        VideoTextureSurface.this.openVideoInIdle && VideoTextureSurface.this.currentState != 0) {
                    VideoTextureSurface.this.openVideo();
                }

                // Surface sizes are stored after openVideo, so an onPrepared that arrives on this
                // thread in between still sees the old sizes.
                VideoTextureSurface.this.surfaceWidth = width;
                VideoTextureSurface.this.surfaceHeight = height;
                VideoTextureSurface.this.notifySizeListener();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                VideoTextureSurface.this.surfaceTexture = null;
                VideoTextureSurface.this.surface = null;
                if (VideoTextureSurface.this.mediaController != null) {
                    VideoTextureSurface.this.mediaController.hide();
                }

                // Passing true releases the player even when keepPlayer is set and clears
                // targetState, so a later surface starts fresh.
                VideoTextureSurface.this.release(true);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // Starts only when play was requested and the new surface size equals the video
                // size exactly, e.g. 1280x720 for a 1280x720 video.
                boolean isValidState = VideoTextureSurface.this.targetState == 3;
                boolean hasValidSize = VideoTextureSurface.this.videoWidth == width && VideoTextureSurface.this.videoHeight == height;
                if (VideoTextureSurface.this.mediaPlayer != null && isValidState && hasValidSize) {
                    if (VideoTextureSurface.this.seekWhenPrepared != 0L) {
                        VideoTextureSurface.this.seekTo(VideoTextureSurface.this.seekWhenPrepared);
                    }

                    VideoTextureSurface.this.start();
                    if (VideoTextureSurface.this.mediaController != null) {
                        VideoTextureSurface.this.mediaController.show();
                    }
                }

                VideoTextureSurface.this.notifySizeListener();
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // If the texture instance has changed, a new Surface is wrapped around it for the
                // next openVideo.
                if (VideoTextureSurface.this.surfaceTexture != surface) {
                    VideoTextureSurface.this.surfaceTexture = surface;
                    VideoTextureSurface.this.surface = new Surface(VideoTextureSurface.this.surfaceTexture);
                }
            }
        };
        this.keepPlayer = false;
        this.initVideoView();
    }


    /**
     * With false (as openVideo uses), a kept player is only reset and targetState survives, so a
     * pending start() still applies after reopening.
     */
    private void release(boolean cleartargetstate) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            // The object is released unless it is kept and the target state is kept too; with
            // keepPlayer true and cleartargetstate false it is reset and reused.
            if (!this.keepPlayer || cleartargetstate) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }

            this.videoWidth = 0;
            this.videoHeight = 0;
            this.currentState = 0;
            if (cleartargetstate) {
                this.targetState = 0;
            }
        }

    }

    /**
     * Reports only when all four dimensions are positive, so listeners never see a zero size.
     */
    private void notifySizeListener() {
        if (this.sizeListener != null && this.surfaceWidth > 0 && this.surfaceHeight > 0 &&
                this.videoWidth > 0 && this.videoHeight > 0) {
            this.sizeListener.onVideoSizeChanged(this, this.videoWidth, this.videoHeight);
        }

    }

    private void initVideoView() {
        // Layout previews skip player setup and focus handling.
        if (!this.isInEditMode()) {
            this.videoWidth = 0;
            this.videoHeight = 0;
            this.setSurfaceTextureListener(this.surfaceTextureListener);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
            this.requestFocus();
            this.currentState = 0;
            this.targetState = 0;
        }
    }

    @TargetApi(14)
    private void openVideo() {
        if (this.uri != null && this.surfaceTexture != null) {
            // Sends the music-service pause command so that other music playback stops before this
            // video takes audio.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            this.getContext().sendBroadcast(i);
            this.release(false);

            try {
                // A new player is created only when release(false) left none; useSystemPlayer
                // picks SystemMediaPlayer over PlayerFactory.
                if (this.mediaPlayer == null) {
                    if (this.useSystemPlayer) {
                        this.mediaPlayer = new SystemMediaPlayer();
                    } else {
                        this.mediaPlayer = PlayerFactory.createPlayer();
                    }
                }

                this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.internalVideoSizeListener);
                // The cached duration is cleared so getDuration queries the new source.
                this.duration = -1L;
                this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
                this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
                this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
                this.bufferPercentage = 0;
                this.mediaPlayer.setStreamType(this.streamType);
                // Custom headers are passed only on API 14 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    this.mediaPlayer.setDataSource(this.getContext(), this.uri, this.headers);
                } else {
                    this.mediaPlayer.setDataSource(this.getContext(), this.uri);
                }

                // With noPlayerDisplay the player gets no surface, so audio plays without a
                // picture.
                if (!this.noPlayerDisplay) {
                    this.mediaPlayer.setSurface(this.surface);
                }

                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // A reused player is also marked preparing, so controls and start() wait for the
                // prepared callback.
                if (this.keepPlayer) {
                    this.mediaPlayer.prepareAsync();
                    this.currentState = 1;
                } else {
                    this.mediaPlayer.prepareAsync();
                    this.currentState = 1;
                }

                // Attached now, while currentState is 1, so the controller starts disabled until
                // onPrepared enables it.
                this.attachMediaController();
                if (this.mediaController != null) {
                    this.mediaController.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }

            } catch (IOException | IllegalArgumentException ex) {
                // Open failures take the same path as player errors: both states become -1 and the
                // error dialog or outside listener runs.
                Log.w(this.tag, "Unable to open content: " + this.uri, ex);
                this.currentState = -1;
                this.targetState = -1;
                this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            }
        }
    }

    /**
     * Needs both a player and a controller, so a controller set before any video is attached later
     * by openVideo.
     */
    private void attachMediaController() {
        if (this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            this.mediaController.setEnabled(this.isInPlaybackState());
        }

    }

    private void toggleMediaControl() {
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }

    }

    /**
     * States 0, 1 and -1 are excluded, so prepared, started, paused and completed all count as
     * playback states.
     */
    private boolean isInPlaybackState() {
        return this.mediaPlayer != null && this.currentState != -1 &&
                this.currentState != 0 && this.currentState != 1;
    }

    /**
     * Unlike release, this always frees the player regardless of keepPlayer and also clears the
     * keep-screen-on flag.
     */
    public void stopPlayback() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.setSurface(null);
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            this.targetState = 0;
            this.videoWidth = 0;
            this.videoHeight = 0;
            this.setKeepScreenOn(false);
        }

    }

    /**
     * Before preparation the position is stored, e.g. seekTo(5000) while preparing sets
     * seekWhenPrepared=5000, which onPrepared then applies.
     */
    @Override
    public void seekTo(long msec) {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.seekTo(msec);
            msec = 0L;
        }

        this.seekWhenPrepared = msec;
    }

    /**
     * targetState is set even when the player is not ready, so onPrepared starts playback later.
     */
    @Override
    public void start() {
        if (this.isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = 3;
            this.setKeepScreenOn(true);
        }

        this.targetState = 3;
    }

    @Override
    public void pause() {
        // Pausing needs the player to be actually playing; otherwise only the target changes to 4.
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
            this.setKeepScreenOn(false);
        }

        this.targetState = 4;
    }

    public boolean isPaused() {
        return this.isInPlaybackState() && this.currentState == 4;
    }

    /**
     * Re-runs openVideo with the current URI and surface, which resets the player and restarts
     * preparation.
     */
    public void reloadVideo() {
        this.openVideo();
    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // The last buffering percentage is reported only while a player exists; after stopPlayback
        // this returns 0.
        if (this.mediaPlayer != null) {
            return this.bufferPercentage;
        } else {
            return 0;
        }
    }

    @Override
    public long getCurrentPosition() {
        return this.isInPlaybackState() ? this.mediaPlayer.getCurrentPosition() : 0L;
    }

    @Override
    public long getDuration() {
        // A positive duration is cached on first query; a non-positive result is queried again
        // next time, and leaving playback state resets the cache to -1.
        if (this.isInPlaybackState()) {
            if (this.duration > 0L) {
                return this.duration;
            }

            this.duration = this.mediaPlayer.getDuration();
        } else {
            this.duration = -1L;
        }

        return this.duration;
    }

    public float getRatio() {
        return this.ratio;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys bypass the controller logic and go straight to the
        // default handling.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (this.isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
            // Headset hook and play/pause toggle: pause shows the controller, resume hides it.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                } else {
                    this.start();
                    this.mediaController.hide();
                }

                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!this.mediaPlayer.isPlaying()) {
                    this.start();
                    this.mediaController.hide();
                }

                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                }

                return true;
            }

            // Any other supported key only toggles the controller and still falls through to the
            // default handling.
            this.toggleMediaControl();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With a positive ratio the height follows the width, e.g. width 1080 and ratio 0.5625
        // give height (int) 607.5 = 607.
        if (this.ratio > 0.0F) {
            this.setMeasuredDimension(this.getMeasuredWidth(),
                    (int)((float)this.getMeasuredWidth() * this.ratio));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.isInPlaybackState() && this.mediaController != null) {
            this.toggleMediaControl();
        }

        // Returning false means only the first event of each gesture reaches this view, so the
        // controller toggles once per touch.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (this.isInPlaybackState() && this.mediaController != null) {
            this.toggleMediaControl();
        }

        return false;
    }

    public void setKeepPlayer(boolean keepPlayer) {
        this.keepPlayer = keepPlayer;
    }

    /**
     * The previous controller is hidden before it is replaced so it does not stay visible
     * unattached.
     */
    public void setMediaController(MediaController controller) {
        if (this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = controller;
        this.attachMediaController();
    }

    public void setNoPlayerDisplay(boolean noPlayerDisplay) {
        this.noPlayerDisplay = noPlayerDisplay;
        // Turning the flag on detaches the surface at once; turning it off has no effect until the
        // next openVideo.
        if (this.mediaPlayer != null && noPlayerDisplay) {
            this.mediaPlayer.setSurface(null);
        }

    }

    public void setOnCompletionListener(MediaPlayer2.OnCompletionListener l) {
        this.completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer2.OnErrorListener l) {
        this.errorListener = l;
    }

    public void setOnPreparedListener(MediaPlayer2.OnPreparedListener l) {
        this.preparedListener = l;
    }

    /**
     * Read only when the surface texture becomes available, so it must be set before the view is
     * laid out.
     */
    public void setOpenVideoInIdle(boolean openVideoInIdle) {
        this.openVideoInIdle = openVideoInIdle;
    }

    /**
     * Takes effect through onMeasure, which is why a new layout pass is requested.
     */
    public void setRatio(float newRatio) {
        this.ratio = newRatio;
        this.requestLayout();
    }

    public void setSizeListener(VideoSizeListener listener) {
        this.sizeListener = listener;
    }

    public void setUseSystemPlayer(boolean useSystemPlayer) {
        this.useSystemPlayer = useSystemPlayer;
    }

    /**
     * Any string Uri.parse accepts, such as a file path or an http URL.
     */
    public void setVideoPath(String path) {
        this.setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        this.setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, int streamType) {
        this.setVideoURI(uri, null, streamType);
    }

    /**
     * Clears any stored seek, then opens immediately if a surface already exists; otherwise the
     * surface callback opens it.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        this.seekWhenPrepared = 0L;
        this.openVideo();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Same as the two-argument form but also replaces the stream type passed to the player in
     * openVideo.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers, int streamType) {
        this.uri = uri;
        this.headers = headers;
        this.streamType = streamType;
        this.seekWhenPrepared = 0L;
        this.openVideo();
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Volume goes straight to the player once prepared; otherwise it is queued and applied in
     * onPrepared.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // The null check is also part of isInPlaybackState, so only the state decides whether the
        // volume is applied now or queued.
        if (this.mediaPlayer != null && this.isInPlaybackState()) {
            this.mediaPlayer.setVolume(leftVolume, rightVolume);
        } else {
            this.pendingVolumeLeft = leftVolume;
            this.pendingVolumeRight = rightVolume;
        }

    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(VideoTextureSurface view, int width, int height);
    }
}
