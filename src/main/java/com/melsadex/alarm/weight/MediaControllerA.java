/*
 * Implements the player's MediaController overlay: a cover with a centre play button, top and
 * bottom control bars, a status message panel and a buffering indicator, driven by taps and player
 * callbacks. The host supplies the player through setMediaPlayer and the action callbacks through
 * setClickListener. showFullControls and showPlaying call the player without a null check, so the
 * player must be set first. Two flags decide what show and hide touch: fullScreenShown chooses
 * between the full-screen bars and the small centre and full-screen buttons, and playing decides
 * whether overlay taps toggle the controls. Auto-hiding runs through the Handler: show(timeout)
 * posts message 1 and handleMessage turns it into hide.
 */
package com.melsadex.alarm.weight;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsadex.alarm.R;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayerControl;

/**
 * MediaController的实现
 * <p>
 * 参考@link{MediaController}
 */
public class MediaControllerA extends FrameLayout implements MediaController {

    private ImageView backImage;
    private View backLayout;

    private ImageView playImage;
    private ImageView toFullImage;
    private ImageView centerPlayImage;
    private Button alarmButton;
    private SeekBar progressBar;
    private TextView addressView;
    private TextView newsText;


    ImageView coverImage;

    ImageView tipImage;

    TextView tipText;

    View linearMessage;

    private View mediaControlLayout;
    /**
     * 继续延时隐藏控制条的时间
     */
    private final int hideDelayMillis = 5000;

    private MediaPlayerControl mediaPlayer;

    /**
     * 全屏是否显示
     */
    public boolean fullScreenShown = false;

    /**
     * Set by show and cleared by hide. isShowing returns this flag rather than checking any view's
     * visibility.
     */
    public boolean controlsVisible = false;

    View linearTopView;
    View linearBottomView;

    Handler handler;
    Context context;

    /**
     * Null until setClickListener is called. The full-screen, back, alarm and location taps do
     * nothing while it is null.
     */
    MediaControlListener clickListener;

    View linearLocation;
    private View loadingView;

    /**
     * Set by showPlaying or setPlayState(true) and cleared by resetState. While it is false, taps
     * on the overlay are ignored. It does not track the player itself, whose state comes from
     * mediaPlayer.isPlaying().
     */
    public boolean playing = false;

    public MediaControllerA(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public MediaControllerA(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;

        // Inflates into this FrameLayout itself, so every findViewById below only works after this
        // call.
        inflate(context, R.layout.snow_media_controller_a, this);

        mediaControlLayout = findViewById(R.id.layout_media_control);
        backImage = findViewById(R.id.img_media_control_back);
        backLayout = findViewById(R.id.linear_media_control_back);
        playImage = findViewById(R.id.img_media_control_play);

        toFullImage = findViewById(R.id.to_full);
        alarmButton = findViewById(R.id.btn_media_control_alarm);
        progressBar = findViewById(R.id.progress_bar);
        addressView = findViewById(R.id.tv_media_control_address);
        newsText = findViewById(R.id.tv_media_control_news);

        coverImage = findViewById(R.id.img_cover);
        centerPlayImage = findViewById(R.id.img_play);

        linearTopView = findViewById(R.id.linear_top_view);
        linearBottomView = findViewById(R.id.linear_bottom_view);
        linearLocation = findViewById(R.id.linear_location);

        linearMessage = findViewById(R.id.linear_message);
        tipImage = findViewById(R.id.img_tip);
        tipText = findViewById(R.id.tv_tip);

        loadingView = findViewById(R.id.ll_loading_view);


        // Built with the no-argument constructor, so it is tied to the looper of the thread
        // creating the view. Its only handled message, what 1, hides the controls.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // 隐藏
                        hide();
                        break;
                }
            }
        };

        bindClickListeners();
    }

    private void bindClickListeners() {
        // Removing a pending hide first means the show call below starts a fresh 5-second
        // countdown instead of an older one firing early.
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // 移除消息队列中的隐藏消息
                handler.removeMessages(1);

                // 在播放状态下
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    centerPlayImage.setImageResource(R.drawable.ic_player_normal);
                    playImage.setImageResource(R.drawable.ic_play);
                } else {
                    // 不在播放状态
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }

                    centerPlayImage.setImageResource(R.drawable.ic_pause_normal);
                    playImage.setImageResource(R.drawable.ic_pause);
                }

                // 延时隐藏控制条
                show(hideDelayMillis);
            }
        });

        mediaControlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before showPlaying has set playing, taps on the overlay do nothing. After that,
                // a tap hides visible controls at once, or shows hidden ones for 5 seconds after
                // clearing any pending hide.
                if (!playing) {
                    return;
                }

                if (controlsVisible) {
                    hide();
                } else {

                    // 移除消息队列中的隐藏消息
                    handler.removeMessages(1);

                    // 延时隐藏控制条
                    show(hideDelayMillis);
                }
            }
        });

        toFullImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bars are shown before fullScreenShown is set, which is fine because
                // showFullControls does not read that flag.
                if (clickListener != null) {
                    clickListener.onFullScreen();
                    showFullControls();
                    fullScreenShown = true;
                }
            }
        });

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // exitFullScreen calls clickListener.onBack without its own check, so this guard
                // keeps it from running with a null listener.
                if (clickListener != null) {
                    exitFullScreen();
                }
            }
        });

        alarmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alarm and location buttons both hide the controls first and then notify the
                // host.
                if (clickListener != null) {
                    hide();
                    clickListener.onAlarm();
                }
            }
        });

        linearLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    hide();
                    clickListener.onLocation();
                }
            }
        });
    }

    /**
     * Replaces the overlay with the message panel. levelDrawableIndex is used directly as a
     * drawable resource id for tipImage and tip goes to tipText, while both bars, the cover, the
     * centre play, full-screen and location views are hidden. The playing flag is left unchanged.
     */
    public void showStatus(int levelDrawableIndex, String tip) {
        linearBottomView.setVisibility(View.GONE);
        linearTopView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        centerPlayImage.setVisibility(View.GONE);

        toFullImage.setVisibility(View.GONE);

        linearMessage.setVisibility(View.VISIBLE);
        tipText.setText(tip);

        tipImage.setImageResource(levelDrawableIndex);
        linearLocation.setVisibility(View.GONE);

        playImage.setImageResource(R.drawable.ic_play);

    }

    /**
     * Returns to the idle cover: the cover and centre play button are visible with the play icon,
     * the message and bars are hidden, and a visible buffering view is hidden. Clearing playing
     * stops overlay taps from toggling. fullScreenShown and any pending hide are left untouched.
     */
    public void resetState() {
        linearBottomView.setVisibility(View.GONE);
        linearTopView.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        centerPlayImage.setVisibility(View.VISIBLE);

        toFullImage.setVisibility(View.GONE);

        linearMessage.setVisibility(View.GONE);
        linearLocation.setVisibility(View.GONE);

        centerPlayImage.setImageResource(R.drawable.ic_player_normal);
        playImage.setImageResource(R.drawable.ic_play);

        playing = false;

        if (loadingView != null) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires mediaPlayer to be set: isPlaying picks the pause icon while playing and the play
     * icon otherwise. Unlike show, it does not set controlsVisible.
     */
    public void showFullControls() {
        linearBottomView.setVisibility(View.VISIBLE);
        linearTopView.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        centerPlayImage.setVisibility(View.GONE);

        toFullImage.setVisibility(View.GONE);

        linearMessage.setVisibility(View.GONE);
        linearLocation.setVisibility(View.VISIBLE);

        if (mediaPlayer.isPlaying()) {
            playImage.setImageResource(R.drawable.ic_pause);
        } else {
            playImage.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Requires a non-null clickListener. onBack runs before the overlay is redrawn.
     */
    public void exitFullScreen() {
        clickListener.onBack();
        showPlaying();
        fullScreenShown = false;
    }

    /**
     * Shows the bare video with the bars, cover, centre play, location and message views hidden.
     * The full-screen button is made visible only when not in full screen. Both play icons follow
     * mediaPlayer.isPlaying(), so the player must be non-null. Setting playing lets overlay taps
     * start toggling the controls.
     */
    public void showPlaying() {
        linearBottomView.setVisibility(View.GONE);
        linearTopView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        centerPlayImage.setVisibility(View.GONE);
        if (!fullScreenShown) {
            toFullImage.setVisibility(View.VISIBLE);
        }
        linearLocation.setVisibility(View.GONE);
        linearMessage.setVisibility(View.GONE);

        if (mediaPlayer.isPlaying()) {
            centerPlayImage.setImageResource(R.drawable.ic_pause_normal);
            playImage.setImageResource(R.drawable.ic_pause);
        } else {
            centerPlayImage.setImageResource(R.drawable.ic_player_normal);
            playImage.setImageResource(R.drawable.ic_play);
        }

        playing = true;
    }

    public void setLoadingView(View loadingView) {
    }

    @Override
    public void setEnabled(boolean enbale) {

    }

    @Override
    public void setMediaPlayer(MediaPlayerControl control) {
        mediaPlayer = control;
    }

    /**
     * Does not cancel an earlier pending hide. For example, show(5000) at t=0 followed by
     * show(5000) at t=3s still hides at t=5s unless message 1 is removed first.
     */
    @Override
    public void show(int timeout) {
        show();
        handler.sendEmptyMessageDelayed(1, timeout);
    }

    @Override
    public void onMediaStatus(int staturCode) {
    }

    /**
     * Only the two buffering info codes are handled; loadFlag and all other types are ignored.
     */
    @Override
    public void onInfo(int type, int loadFlag) {
        switch (type) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (loadingView != null) {
                    if (loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * The bars and the location view are always hidden. The centre play button is hidden only
     * while playing, so on the idle cover it stays visible. The full-screen button is hidden only
     * in full screen and otherwise left as it is.
     */
    @Override
    public void hide() {
        controlsVisible = false;

        linearLocation.setVisibility(View.GONE);
        linearTopView.setVisibility(View.GONE);
        linearBottomView.setVisibility(View.GONE);

        if (playing) {


            centerPlayImage.setVisibility(View.GONE);
        }

        if (fullScreenShown) {
            toFullImage.setVisibility(View.GONE);
        }
    }

    /**
     * Does not schedule hiding; show(int) adds that. In full screen it reveals the bars and
     * location view, otherwise only the centre play and full-screen buttons.
     */
    @Override
    public void show() {

        controlsVisible = true;

        if (fullScreenShown) {
            linearLocation.setVisibility(View.VISIBLE);
            linearTopView.setVisibility(View.VISIBLE);
            linearBottomView.setVisibility(View.VISIBLE);
        } else {
            centerPlayImage.setVisibility(View.VISIBLE);
            toFullImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return controlsVisible;
    }

    /**
     * Host callbacks for the overlay buttons: onFullScreen and onBack bracket full-screen mode,
     * and onAlarm and onLocation follow a hide of the controls.
     */
    public interface MediaControlListener {
        void onBack();

        void onFullScreen();

        void onAlarm();

        void onLocation();
    }

    public void setClickListener(MediaControlListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * These getters expose the inflated views so the host can change their content or visibility
     * directly. Such changes bypass the playing, fullScreenShown and controlsVisible flags.
     */
    public ImageView getBackView() {
        return backImage;
    }

    public ImageView getToFullScreenView() {
        return toFullImage;
    }

    public ImageView getCenterImagePlayView() {
        return centerPlayImage;
    }

    public Button getAlarmButton() {
        return alarmButton;
    }

    public TextView getMonitorLocationView() {
        return addressView;
    }

    public TextView getNewsTv() {
        return newsText;
    }

    /**
     * Brings the controls back when a monitor switch dialog has closed; they hide again after the
     * usual delay.
     */
    public void resetMonitor() {
        // Clearing message 1 first gives the controls a full 5000 ms from now before they hide.
        handler.removeMessages(1);
        show(hideDelayMillis);
    }

    /**
     * Changes only the flag that gates overlay taps; no views are updated, unlike in showPlaying
     * and resetState.
     */
    public void setPlayState(boolean playing) {
        this.playing = playing;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }
}
