/*
 * Overlay that draws playback controls over a video view and switches them between cover, playing,
 * full-screen control and tip displays. initView inflates the layout, looks up the child views,
 * creates a Handler whose message 1 hides the controls, and wires the click listeners. Those
 * listeners update the shared flags playing, fullScreen and controlsVisible and forward back,
 * full-screen, alarm and location taps to the OnControlClickListener. show schedules the auto-hide
 * through that Handler, so callers remove any pending message 1 first. setMediaPlayer must be
 * called before showControls or showPlayingState, which query the player without a null check.
 */
package com.melsadex.join.alarm.weight;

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

import com.melsadex.join.alarm.util.AlarmLog;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayerControl;

public class MediaControllerA extends FrameLayout implements MediaController {

    private ImageView playImage;

    /**
     * 返回键
     */
    private ImageView backImage;

    /**
     * 返回布局
     */
    private View backLayout;

    /**
     * 中间的播放按钮
     */
    private ImageView centerPlayImage;

    private ImageView fullScreenImage;

    /**
     * "报警"
     */
    private Button alarmButton;

    /**
     * 进度条
     */
    private SeekBar progressBar;

    /**
     * 地址
     */
    private TextView addressView;

    /**
     * 封面
     */
    private ImageView coverImage;

    /**
     * 蒙层控制布局
     */
    private View controlLayout;

    Context context;

    /**
     * While this is null, the full-screen, back, alarm and location taps do nothing.
     */
    OnControlClickListener clickListener;

    /**
     * Callbacks for the overlay's buttons, invoked from click listeners on the UI thread, or from
     * handleBack for onBack.
     */
    public interface OnControlClickListener {
        public void onBack();

        public void onFullScreen();

        /**
         * 报警
         */
        public void onAlarm();

        /**
         * 实景定位
         */
        public void onLocation();
    }

    public MediaControllerA(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public MediaControllerA(Context context) {
        super(context);

        initView(context);
    }

    /**
     * Must run from each constructor, since the other methods dereference the views and the
     * handler assigned here.
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this FrameLayout,
        // which is why progressBar can be looked up on this directly.
        View view = inflate(context, R.layout.snow_media_controller_a,
                MediaControllerA.this);
        controlLayout = view.findViewById(R.id.layout_media_control);
        backImage = (ImageView) view.findViewById(R.id.img_media_control_back);
        backLayout = view.findViewById(R.id.linear_media_control_back);
        playImage = (ImageView) view.findViewById(R.id.img_media_control_play);
        fullScreenImage = (ImageView) view.findViewById(R.id.to_full);
        alarmButton = (Button) view.findViewById(R.id.btn_media_control_alarm);
        progressBar = (SeekBar) findViewById(R.id.progress_bar);
        addressView = (TextView) view
                .findViewById(R.id.tv_media_control_address);

        coverImage = (ImageView) view.findViewById(R.id.img_cover);

        centerPlayImage = (ImageView) view.findViewById(R.id.img_play);
        topView = view.findViewById(R.id.linear_top_view);
        bottomView = view.findViewById(R.id.linear_bottom_view);
        locationView = view.findViewById(R.id.linear_location);
        messageView = view.findViewById(R.id.linear_message);
        tipImage = (ImageView) view.findViewById(R.id.img_tip);
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        loadingView = view.findViewById(R.id.ll_loading_view);
        // The no-argument Handler binds to the looper of the constructing thread; message 1 is the
        // delayed auto-hide posted by show.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case 1:
                    hideControls();
                    break;
                }
            }

        };
        // Runs after the lookups because it calls setOnClickListener on the views found above.
        setupClickListeners();
    }

    private void setupClickListeners() {
        playImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels the pending auto-hide so the show(5000) below restarts the five-second
                // timer instead of an older message hiding the controls early.
                handler.removeMessages(1);
                // Toggles on the player's actual state, not the playing flag: pausing swaps both
                // icons to play; otherwise it starts the player if one is set and swaps them to
                // pause.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    centerPlayImage.setImageResource(R.drawable.ic_player_normal);
                    playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_play);
                } else {
                    if (mediaPlayer != null)
                        mediaPlayer.start();
                    centerPlayImage.setImageResource(R.drawable.ic_pause_normal);
                    playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_pause);
                }

                show(5000);
            }
        });

        controlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the overlay toggle the controls only while playing; in cover state they
                // are ignored.
                if (playing) {
                    if (controlsVisible) {
                        hideControls();
                    } else {
                        // Same timer reset as in the play button handler.
                        handler.removeMessages(1);
                        show(5000);
                    }
                }
            }
        });

        fullScreenImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onFullScreen();
                    // showControls runs before fullScreen is set but does not read the flag;
                    // revealControls and hideControls read it afterwards to choose the full-screen
                    // panel.
                    showControls();
                    fullScreen = true;
                }
            }
        });

        backLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    handleBack();
                }
            }
        });

        alarmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Hides the controls before handing the tap to onAlarm; the location button
                    // does the same with onLocation.
                    hideControls();
                    clickListener.onAlarm();
                }
            }
        });

        locationView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    hideControls();
                    clickListener.onLocation();
                }
            }
        });
    }

    /**
     * 消息提示视图
     */
    View messageView;

    /**
     * 处理事件
     */
    Handler handler;

    /**
     * 隐藏的延迟时间
     */
    private final int hideDelayMillis = 5000;

    /**
     * 画面大小状态
     */
    public boolean fullScreen = false;

    /**
     * 控制面板的可见状态
     */
    public boolean controlsVisible = false;

    /**
     * 播放状态
     */
    public boolean playing = false;

    /**
     * 加载动画
     */
    View loadingView;

    /**
     * 播放器
     */
    private MediaPlayerControl mediaPlayer;

    /**
     * Stores the player used by the play button, showControls and showPlayingState.
     */
    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * The top, bottom and location panels always go. The center play button goes only while
     * playing, and the full-screen button only in full-screen mode, where revealControls never
     * shows it.
     */
    @Override
    public void hideControls() {
        controlsVisible = false;
        locationView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
        if (playing) {
            centerPlayImage.setVisibility(View.GONE);
        }
        if (fullScreen) {
            fullScreenImage.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the player's buffering info codes onto the loading view: buffering start shows it,
     * buffering end hides it, and other codes are ignored.
     */
    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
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
     * 上方视图
     */
    View topView;

    /**
     * 下方视图
     */
    View bottomView;

    /**
     * 实景定位
     */
    View locationView;

    /**
     * 消息图标
     */
    ImageView tipImage;

    /**
     * 提示文字
     */
    TextView tipText;

    /**
     * Shows a different set per mode: the top, bottom and location panels in full screen,
     * otherwise the center play and full-screen buttons. It schedules no hide; show adds that.
     */
    @Override
    public void revealControls() {
        controlsVisible = true;
        if (fullScreen) {
            locationView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            centerPlayImage.setVisibility(View.VISIBLE);
            fullScreenImage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean isControlsVisible() {
        return controlsVisible;
    }

    @Override
    public void setBufferPercent(int percent) {

    }

    /**
     * 显示封面状态
     */
    public void showCoverState() {
        // Idle state: the cover and center play button are visible, the panels and message are
        // hidden, and the icons are reset to play. playing is cleared, so overlay taps stop
        // toggling the controls.
        bottomView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
        centerPlayImage.setVisibility(View.VISIBLE);
        fullScreenImage.setVisibility(View.GONE);
        locationView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        centerPlayImage.setImageResource(R.drawable.ic_player_normal);
        playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_play);
        playing = false;

        // Hides a spinner left visible by onInfo's buffering start.
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Full-screen panel: top, bottom and location are shown; cover, center play, full-screen
     * button and message are hidden. The play icon is matched to the player. Unlike
     * revealControls, it leaves controlsVisible unchanged.
     */
    public void showControls() {
        bottomView.setVisibility(View.VISIBLE);
        topView.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
        centerPlayImage.setVisibility(View.GONE);
        fullScreenImage.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        locationView.setVisibility(View.VISIBLE);
        if (mediaPlayer.isPlaying()) {
            playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_pause);
        } else {
            playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_play);
        }
    }

    /**
     * Reveals the controls and posts message 1 after timeout milliseconds; hides already pending
     * are not removed here. Example: show(5000) at t=0 hides the controls at t=5000 unless one of
     * the click handlers calls removeMessages(1) and show again first.
     */
    @Override
    public void show(int timeout) {
        revealControls();
        handler.sendEmptyMessageDelayed(1, timeout);
    }

    /**
     * Clears the overlay down to the video, keeping only the full-screen button, and only outside
     * full-screen mode. Setting playing enables tap-to-toggle on controlLayout and makes
     * hideControls remove the center play button.
     */
    public void showPlayingState() {
        bottomView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        centerPlayImage.setVisibility(View.GONE);
        if (!fullScreen) {
            fullScreenImage.setVisibility(View.VISIBLE);
        }
        locationView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        // Both icons show pause while the player is playing and play otherwise, e.g. when
        // returning from full screen with playback paused.
        if (mediaPlayer.isPlaying()) {
            centerPlayImage.setImageResource(R.drawable.ic_pause_normal);
            playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_pause);
        } else {
            centerPlayImage.setImageResource(R.drawable.ic_player_normal);
            playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_play);
        }
        playing = true;
    }

    /**
     * 显示文字提示
     * 
     * @param resId
     * @param tip
     */
    public void showTip(int resId, String tip) {
        // Replaces the controls with the message view, showing tip beside the icon resId, and
        // resets the play icon. The playing flag is left as it is, so overlay taps can still
        // toggle the controls.
        bottomView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        coverImage.setVisibility(View.GONE);
        centerPlayImage.setVisibility(View.GONE);
        fullScreenImage.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        tipText.setText(tip);
        tipImage.setImageResource(resId);
        locationView.setVisibility(View.GONE);
        playImage.setImageResource(com.melsadex.join.homed.media.R.drawable.ic_play);
    }

    public void setLoadingView(View loadingView) {

    }

    /**
     * These getters return the child views looked up in initView, so the host can set the cover
     * image, address text and button contents.
     */
    public Button getAlarmButton() {
        return alarmButton;
    }

    public ImageView getBackView() {
        return backImage;
    }

    public ImageView getCenterImagePlayView() {
        return centerPlayImage;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public TextView getMonitorLocationView() {
        return addressView;
    }

    public ImageView getToFullScreenView() {
        return fullScreenImage;
    }

    /**
     * Logs each change of the window's visibility through AlarmLog.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            AlarmLog.log("可见");
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            AlarmLog.log("不可见");
        }
    }

    /**
     * The back button checks the listener for null before calling this; direct callers must have
     * set it. showPlayingState runs while fullScreen is still true, so it does not make the
     * full-screen button visible. fullScreen is cleared afterwards, so the next revealControls
     * shows the small-screen buttons.
     */
    public void handleBack() {
        clickListener.onBack();
        showPlayingState();
        fullScreen = false;
    }

    public void setClickListener(OnControlClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Sets only the flag and touches no views. The flag decides whether overlay taps toggle the
     * controls and whether hideControls removes the center play button.
     */
    public void setPlayState(boolean playing) {
        this.playing = playing;

    }

}
