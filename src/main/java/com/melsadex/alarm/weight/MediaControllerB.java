/*
 * A video overlay that draws play and pause, seek, full-screen and action controls over a
 * MediaPlayerControl, and passes button taps to a ClickListener. It has two modes. Mode 1 replays
 * an event window: progress and seeking use the span eventEnd minus eventStart on a 0–10000 bar,
 * and the label shows eventStart plus the position as a clock time. Mode 2 is live: the bar stays
 * full, dragging is blocked and the label shows the current time. A Handler owns the timing:
 * message 1 hides the controls and message 2 refreshes progress once a second while shown.
 * show(int) and hide() flip controllerShown and pick a layout from fullScreen.
 */
package com.melsadex.alarm.weight;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsadex.alarm.R;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayerControl;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Media controller view.
 *
 */
public class MediaControllerB extends FrameLayout implements MediaController {

    private final int hideDelayMs = 5 * 1000;

    private View controlLayout;
    private ImageView centerPlayImage;
    private TextView titleText;
    private ImageView backImage;
    private View backLayout;
    private ImageView playImage;
    private ImageView fullScreenImage;
    private Button callButton;
    private Button submitButton;
    private Button reportButton;
    private Button relieveButton;
    private Button detailButton;
    private SeekBar progressBar;
    private TextView timeText;
    private ImageView coverImage;
    TextView seekTimeText;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress
     * returns early and the tick loop stops, so the player position cannot pull the thumb away
     * from the user's finger.
     */
    private boolean seeking = false;
    Context context;
    private MediaPlayerControl mediaPlayer;
    // 1: playback of the event period, 2: live
    private int playMode = 2;
    /**
     * Event bounds in epoch milliseconds, set by setEventTime. Their difference is the duration
     * used for every progress and seek calculation, not the player's own duration.
     */
    private long eventStart;
    private long eventEnd;
    public boolean fullScreen = false;
    /**
     * Guards show(int): the layout branch runs only when this is false, so callers call hide()
     * first to force a layout change.
     */
    public boolean controllerShown = false;
    /**
     * Set from outside through setPlayState and cleared by showCover and showNoMonitor. While
     * false, taps on the control area are ignored and hide() leaves the centre play icon visible.
     */
    public boolean playing = false;
    View topView;
    View bottomView;
    View switchTimeView;
    ClickListener clickListener;
    View messageView;
    ImageView tipImage;
    TextView tipText;
    View toolbar;
    View loadingView;
    View spaceView;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the view. Message 2 reschedules itself each second only while not seeking, shown and
     * playing, so the loop stops by itself and show(int) restarts it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hide();
                    break;
                case 2:
                    updateProgress();
                    if (!seeking && controllerShown && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        Message msg2 = obtainMessage(2);
                        sendMessageDelayed(msg2, 1000);
                    }
                    break;
                case 3:
                    if (mediaPlayer == null) {
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * Both constructors inflate the layout and wire listeners through initView, so the view works
     * from XML or from code.
     */
    public MediaControllerB(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    public MediaControllerB(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Stores the context, inflates the layout into this FrameLayout and looks up every child view.
     * The later listener binding depends on these lookups succeeding.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.media_controller_b, this);
        controlLayout = findViewById(R.id.layout_media_control);
        backImage = (ImageView) findViewById(R.id.img_media_control_back);
        backLayout = findViewById(R.id.linear_media_control_back);
        playImage = (ImageView) findViewById(R.id.img_media_control_play);
        fullScreenImage = (ImageView) findViewById(R.id.to_full);

        callButton = (Button) findViewById(R.id.btn_media_control_operation_call);
        submitButton = (Button) findViewById(R.id.btn_media_control_operation_submit);
        reportButton = (Button) findViewById(R.id.btn_media_control_operation_report);
        relieveButton = (Button) findViewById(R.id.btn_media_control_operation_relieve);
        detailButton = (Button) findViewById(R.id.btn_media_control_operation_detail);

        progressBar = (SeekBar) findViewById(R.id.progress_bar);
        timeText = (TextView) findViewById(R.id.tv_media_control_time);
        titleText = (TextView) findViewById(R.id.tv_media_control_title);
        coverImage = (ImageView) findViewById(R.id.img_cover);
        centerPlayImage = (ImageView) findViewById(R.id.img_play);
        topView = findViewById(R.id.linear_top_view);
        bottomView = findViewById(R.id.linear_bottom_view);
        toolbar = findViewById(R.id.fl_toolbar);
        seekTimeText = (TextView) findViewById(R.id.tv_seek_time);
        spaceView = findViewById(R.id.space_view);
        switchTimeView = findViewById(R.id.linear_switch_time);
        messageView = findViewById(R.id.linear_message);
        tipImage = (ImageView) findViewById(R.id.img_tip);
        tipText = (TextView) findViewById(R.id.tv_tip);
        loadingView = findViewById(R.id.ll_loading_view);

        // Progress is kept as parts per 10000 of the event span, which gives finer steps than a
        // percentage.
        progressBar.setMax(10000);
        progressBar.setOnSeekBarChangeListener(seekListener);
        // Returning true consumes the touch, so in live mode (2) the SeekBar never sees a drag; in
        // mode 1 it returns false and normal seeking works.
        progressBar.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return playMode == 2;
            }
        });

        bindListeners();
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from updateProgress also land here; only user drags
            // should change the preview label.
            if (!fromUser)
                return;
            long duration = getDuration();
            // Maps the thumb to milliseconds from the event start, e.g. progress 2500 over a 60000
            // ms span gives 15000 ms.
            long newposition = (duration * progress) / 10000L;
            updateSeekTime(newposition);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A one-hour timeout keeps the controls up for the whole drag; the stop handler below
            // swaps it back to 5 seconds.
            show(3600000);
            seeking = true;
            // Dropping pending ticks keeps the timer from redrawing the bar under the finger.
            handler.removeMessages(2);
            handler.removeMessages(3);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before the early return so a missing player cannot leave the controller
            // stuck in seeking state.
            seeking = false;
            if (mediaPlayer == null)
                return;
            // The drop target is scaled by getDuration(), derived from the event times, the same
            // scale as the preview during the drag and updateProgress.
            long duration = getDuration();
            long newposition = (duration * seekBar.getProgress()) / 10000L;
            int playMode = MediaControllerB.this.playMode;
            // Reschedules the hide before seeking; seekTo does nothing in live mode, and
            // updateProgress then redraws the bar from the player's new position.
            show(5000);
            seekTo(newposition);
            updateProgress();
        }
    };

    /**
     * Every action button checks for a listener first, so taps do nothing until setClickListener
     * is called.
     */
    private void bindListeners() {
        playImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pending hide is removed and show(5000) at the end schedules a new one, so
                // each tap restarts the 5-second countdown.
                handler.removeMessages(1);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    centerPlayImage.setImageResource(R.drawable.ic_player_normal);
                    playImage.setImageResource(R.drawable.ic_play);
                } else {
                    if (null != mediaPlayer) {
                        mediaPlayer.start();
                    }
                    centerPlayImage.setImageResource(R.drawable.ic_pause_normal);
                    playImage.setImageResource(R.drawable.ic_pause);
                }
                show(5000);
            }
        });

        controlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before playback starts, taps on the video area do not toggle the controls.
                if (!playing)
                    return;
                handler.removeMessages(1);
                if (controllerShown) {
                    hide();
                } else {
                    show(5000);
                }
            }
        });

        fullScreenImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;
                clickListener.onFullScreenClick();
                // This sets fullScreen to true, and hide() then clears controllerShown, so the
                // next show(5000) passes its guard and runs the full-screen layout branch.
                showFullScreenControls();
                hide();
                handler.removeMessages(1);
                show(5000);
                fullScreen = true;
            }
        });

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // exitFullScreen calls the listener directly, so the check is needed before it
                // runs.
                if (clickListener == null)
                    return;
                exitFullScreen();
            }
        });

        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;
                clickListener.onCallClick();
            }
        });

        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;
                clickListener.onReportClick();
            }
        });

        relieveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;
                clickListener.onRelieveClick();
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;
                clickListener.onSubmitClick();
            }
        });

        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;
                clickListener.onDetailClick();
            }
        });

        switchTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null)
                    return;
                // Controls are hidden before the listener runs, so whatever it opens is not drawn
                // under the bars.
                hide();
                clickListener.onSwitchTimeClick();
            }
        });
    }

    /**
     * In mode 1 it returns the player position in milliseconds and moves the bar; in live mode it
     * only refreshes the clock and returns 0. It also returns 0 with no player or during a drag.
     */
    protected int updateProgress() {
        if (mediaPlayer == null || seeking)
            return 0;
        if (playMode == 1) {
            long position = getCurrentPosition();
            long duration = getDuration();
            // Guards against a zero span, which getDuration returns when end is not after start;
            // the bar then keeps its old value.
            if (duration > 0) {
                // Scales to the bar range, e.g. position 30000 ms over a 60000 ms span gives 5000,
                // half the bar.
                long pos = 10000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            // Shows the wall-clock moment being replayed, e.g. an event starting at 10:00:00 with
            // position 90000 ms reads 10:01:30.
            String time = timeFormat.format(new Date(eventStart + position));
            String end = timeFormat.format(new Date(eventEnd));
            seekTimeText.setText(time);
            return (int) position;
        } else {
            String time = timeFormat.format(new Date());
            seekTimeText.setText(time);
        }
        return 0;
    }

    /**
     * Drives the label during a drag only; the bar itself is moved by the SeekBar.
     */
    protected void updateSeekTime(long position) {
        if (mediaPlayer == null)
            return;
        if (playMode == 1) {
            String time = timeFormat.format(new Date(eventStart + position));
            String end = timeFormat.format(new Date(eventEnd));
            seekTimeText.setText(time);
        }
        if (playMode == 2) {
            String time = timeFormat.format(new Date());
            seekTimeText.setText(time);
        }
    }

    @Override
    public void show(int timeout) {
        if (!controllerShown) {
            // Full screen shows the top bar, toolbar and time switcher and hides the expand button
            // and seek label. Inline mode shows the centre play icon, expand button and seek label
            // and hides the toolbar.
            if (fullScreen) {
                switchTimeView.setVisibility(VISIBLE);
                topView.setVisibility(VISIBLE);
                bottomView.setVisibility(VISIBLE);
                fullScreenImage.setVisibility(GONE);
                seekTimeText.setVisibility(GONE);
                spaceView.setVisibility(GONE);
                toolbar.setVisibility(VISIBLE);
            } else {
                centerPlayImage.setVisibility(VISIBLE);
                fullScreenImage.setVisibility(VISIBLE);
                seekTimeText.setVisibility(VISIBLE);
                spaceView.setVisibility(VISIBLE);
                bottomView.setVisibility(VISIBLE);
                toolbar.setVisibility(GONE);
            }
            controllerShown = true;
            updateProgress();
        }
        // Posted on every call, even when the controls were already visible, so the once-a-second
        // progress loop restarts after it stopped.
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(3);
        Message msg = handler.obtainMessage(1);
        // Removing the old message 1 first means only the latest timeout decides when the controls
        // hide.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    /**
     * Only the buffering start and end codes are handled; they show or hide the loading overlay,
     * and all other codes are ignored.
     */
    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:  // 缓冲开始
                if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:  // 缓冲结束
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Replaces the video controls with the message panel, a caller-supplied image and text, and
     * resets the play icon. The playing flag is left as it was.
     */
    public void showError(int resId, String msg) {
        bottomView.setVisibility(GONE);
        topView.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        centerPlayImage.setVisibility(GONE);
        fullScreenImage.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        tipText.setText(msg);
        tipImage.setImageResource(resId);
        playImage.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void hide() {
        controllerShown = false;
        switchTimeView.setVisibility(GONE);
        topView.setVisibility(GONE);
        bottomView.setVisibility(GONE);
        if (playing)
            centerPlayImage.setVisibility(GONE);
        if (fullScreen)
            fullScreenImage.setVisibility(GONE);
    }

    @Override
    public void show() {
        show(5000);
    }

    @Override
    public boolean isShowing() {
        return controllerShown;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
    }

    public void setLoadingView(View view) {
    }

    public ImageView getBackView() {
        return backImage;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Switching to live fills the bar, since live playback has no position inside an event span.
     */
    public void setPlayMode(int mode) {
        playMode = mode;
        if (mode == 2)
            progressBar.setProgress(10000);
    }

    public void setMonitorTime(String time) {
        timeText.setText(time);
    }

    /**
     * Must be called before mode-1 playback; until then both bounds are 0, getDuration returns 0
     * and the bar does not move.
     */
    public void setEventTime(long start, long end) {
        eventStart = start;
        eventEnd = end;
    }

    public void setPlayState(boolean state) {
        playing = state;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public ImageView getCenterImagePlayView() {
        return centerPlayImage;
    }

    public ImageView getToFullScreenView() {
        return fullScreenImage;
    }

    public TextView getMonitorTimeView() {
        return timeText;
    }

    public long getCurrentPosition() {
        if (mediaPlayer == null)
            return 0;
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Returns the event span clamped at zero, e.g. start 1000 and end 61000 give 60000; end at or
     * before start gives 0. It is 0 whenever no player is set, even if event times are set.
     */
    public long getDuration() {
        if (mediaPlayer == null)
            return 0;
        long d = eventEnd - eventStart;
        if (d > 0)
            return d;
        else
            return 0;
    }

    /**
     * Live streams cannot be positioned, so only mode 1 passes the seek on; the long is cast to
     * the int the player interface takes.
     */
    protected void seekTo(long msec) {
        if (mediaPlayer == null)
            return;
        if (playMode == 1) {
            mediaPlayer.seekTo((int) msec);
        }
    }

    /**
     * Returns to the pre-playback state: cover and centre play icon shown, bars hidden, and
     * playing cleared so taps on the video area are ignored again.
     */
    public void showCover() {
        bottomView.setVisibility(GONE);
        topView.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        centerPlayImage.setVisibility(VISIBLE);
        fullScreenImage.setVisibility(GONE);
        switchTimeView.setVisibility(GONE);
        messageView.setVisibility(GONE);
        centerPlayImage.setImageResource(R.drawable.ic_player_normal);
        playImage.setImageResource(R.drawable.ic_play);
        playing = false;
    }

    /**
     * Same panel as showNoMonitorMessage, but with caller-supplied text; it also clears playing.
     */
    public void showNoMonitor(String msg) {
        bottomView.setVisibility(GONE);
        topView.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        centerPlayImage.setVisibility(GONE);
        fullScreenImage.setVisibility(GONE);
        switchTimeView.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        tipText.setText(msg);
        tipImage.setImageResource(R.drawable.bg_no_monitor);
        playImage.setImageResource(R.drawable.ic_play);
        playing = false;
    }

    public void showNoMonitorMessage() {
        bottomView.setVisibility(GONE);
        topView.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        centerPlayImage.setVisibility(GONE);
        fullScreenImage.setVisibility(GONE);
        switchTimeView.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        tipText.setText("该报警无监控信息");
        tipImage.setImageResource(R.drawable.bg_no_monitor);
        playImage.setImageResource(R.drawable.ic_play);
        playing = false;
    }

    /**
     * Resets to the inline layout with only the expand button shown, then sets both play icons
     * from the player's real state. It reads the player without a null check, so a player must be
     * set first.
     */
    public void updatePlayButton() {
        bottomView.setVisibility(GONE);
        topView.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        centerPlayImage.setVisibility(GONE);
        fullScreenImage.setVisibility(VISIBLE);
        switchTimeView.setVisibility(GONE);
        messageView.setVisibility(GONE);

        if (mediaPlayer.isPlaying()) {
            centerPlayImage.setImageResource(R.drawable.ic_pause_normal);
            playImage.setImageResource(R.drawable.ic_pause);
        } else {
            centerPlayImage.setImageResource(R.drawable.ic_player_normal);
            playImage.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * Shows the full-screen bars and the time switcher and syncs the bottom play icon with the
     * player. Like updatePlayButton, it needs a player set.
     */
    public void showFullScreenControls() {
        bottomView.setVisibility(VISIBLE);
        topView.setVisibility(VISIBLE);
        coverImage.setVisibility(GONE);
        centerPlayImage.setVisibility(GONE);
        fullScreenImage.setVisibility(GONE);
        switchTimeView.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        if (mediaPlayer.isPlaying())
            playImage.setImageResource(R.drawable.ic_pause);
        else
            playImage.setImageResource(R.drawable.ic_play);
        fullScreen = true;
    }

    /**
     * Tells the listener first, then restores the inline layout and clears fullScreen, so the next
     * show(int) picks the inline branch.
     */
    public void exitFullScreen() {
        clickListener.onBackClick();
        updatePlayButton();
        fullScreen = false;
    }

    /**
     * Shows or hides the whole row of action buttons with a single View visibility constant.
     */
    public void setOperationButtonVisibility(int visibility) {
        findViewById(R.id.ll_wrap_button).setVisibility(visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE)
            return;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /**
     * Callbacks for the controller's buttons. The controller calls them only after
     * setClickListener, and onBackClick is reached through exitFullScreen.
     */
    public interface ClickListener {
        // 返回点击
        void onBackClick();

        // 全屏按钮点击
        void onFullScreenClick();

        // 呼叫按钮点击
        void onCallClick();

        void onReportClick();

        void onSubmitClick();

        // 解除按钮点击
        void onRelieveClick();

        // 详情按钮点击
        void onDetailClick();

        // 切换时间
        void onSwitchTimeClick();
    }
}
