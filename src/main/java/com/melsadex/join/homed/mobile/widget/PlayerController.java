/*
 * Drives a video player's overlay controls on top of a MediaPlayerControl, and reads position and
 * duration differently for each play type: VOD, portrait VOD, timeshift, playback surface and
 * catch-up. One Handler runs all timed work: FADE_OUT hides the controls, SHOW_PROGRESS refreshes
 * the bar and time text once a second while playing, and CHECK_PLAY_TIME polls once a second for
 * mid-roll ad insert times, skipping the ending, the trial limit and the end of the programme.
 * show() and hide() switch visibility for the portrait or full-screen layout and restart those
 * ticks. The seek bar listener, gesture methods and click listeners all lead into seekTo,
 * togglePlayback and the MoreCallback. The overlay, lock, ad, loading and callback objects arrive
 * through setters after construction, so hide, the gestures and the callbacks only work once those
 * setters have run.
 */
package com.melsadex.join.homed.mobile.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.videoviewfragment.MoreCallback;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayerControl;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Controller for the video player overlay: play/pause and next buttons, the
 * progress bar, the lock button, gesture overlays (seek, brightness, volume)
 * and the periodic checks for ads, skipping the ending and play limits.
 */
public class PlayerController implements MediaController {
    /**
     * Resolution of the progress bar, which runs from 0 to 10000, so one unit is 0.01% of the
     * duration. For example, 30 s into a 600 s video gives 30000 * 10000 / 600000 = 500.
     */
    private static int MAX_PROGRESS = 10000;
    public static final String LOG_TAG = PlayerController.class.getSimpleName();
    /**
     * Play-type codes held in mode. They decide how getPosition, getDuration, setProgress,
     * updateTimeText and seekTo compute and show times, and which cases CHECK_PLAY_TIME polls for.
     */
    public static int TYPE_VOD = 2,
                      TYPE_VOD_PORTAL = 3,
                      TYPE_TIMESHIFT = 1,
                      TYPE_PLAYBACK_SURFACE = 4,
                      TYPE_CATCHUP = 5;
    /**
     * Layout codes held in screenMode. SCREEN_NORMAL is the full-screen layout with the lock
     * button and separate start/end time views, where back leaves full screen. SCREEN_PORTAL is
     * the smaller layout, where hiding keeps the top bar and back button on screen.
     */
    public static int SCREEN_NORMAL = 1,
                      SCREEN_PORTAL = 2;

    /**
     * Set by setMediaPlayer. While it is null, most methods below return early or report 0.
     */
    private MediaPlayerControl mediaPlayer;
    private TextView timeView, pauseView, pausePortalView, backView,
            startTimeView, endTimeView;
    private TextView nextView;
    private Context context;
    private Button lockButton;
    private View rootView;

    /**
     * Doubles as a SeekBar when the layout provides one; seekBarListener is attached only in that
     * case, but setMax and the dots work either way.
     */
    private HProgressBar progressBar;
    /**
     * formatTime clears formatBuilder before each use and formats through formatter, so each call
     * returns a fresh string from the same shared buffer.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * Seconds the timeshift picture lags behind the wall clock. It is subtracted from
     * DateUtil.getCurrentSeconds() wherever timeshift or playback positions are derived, and it
     * also feeds the pause-length check in togglePlayback.
     */
    private long timeDelay = 0;
    /**
     * Zero means no pause is recorded; togglePlayback sets it on pause and resets it to 0 on
     * resume in timeshift mode.
     */
    private long pausedAt = 0; // 直播时的暂停时间
    /**
     * True while the full controls are up. show sets it and hide clears it, and each change is
     * passed on to visibilityListener.
     */
    private boolean controlsShowing = false;
    /**
     * True from the start of a drag or seek gesture until onStopTrackingTouch. While it is set,
     * setProgress returns 0 without touching the bar, and both handler ticks stop rescheduling
     * themselves.
     */
    private boolean seeking = false;
    /**
     * While true, gestures and volume or brightness changes do nothing, and show only brings back
     * the lock button and re-arms the fade-out.
     */
    public boolean locked = false;
    /**
     * Trial limit. When enabled, seek targets are clamped to limitSeconds and CHECK_PLAY_TIME
     * reports onLimitReached once playback reaches it; the default is 60 s until setLimit changes
     * it.
     */
    public boolean limitEnabled = false;
    private int limitSeconds = 60;

    /**
     * Gesture overlay, supplied by setOverlayViews. The label shows an icon-font glyph and the
     * value shows a number or a time.
     */
    private TextView overlayLabel, overlayValue;
    private TextView markInfoView;
    private int screenMode = SCREEN_PORTAL;

    /**
     * Reads the skip-the-ending preference, binds the controls inside anchor and starts with the
     * overlay gone. mode is assigned before initViews because initViews binds the portrait pause
     * button only for the VOD types.
     */
    public PlayerController(Context context, View anchor, int videoType) {
        this.context = context;
        rootView = anchor;
        mode = videoType;

        locked = false;
        // Skip-the-ending setting read from the app's private preferences under "jumpstart", false
        // when absent; CHECK_PLAY_TIME only looks at marks when this is on.
        jumpStart = anchor.getContext()
                .getSharedPreferences(AppConfig.settingsKey,
                        Context.MODE_PRIVATE)
                .getBoolean("jumpstart", false);
        initViews(anchor);
        rootView.setVisibility(View.GONE);
    }

    private AudioManager audioManager = null;
    /**
     * Levels at the start of a gesture. adjustVolume and adjustBrightness add their deltas to
     * these, and endGesture stores the new level so the next gesture continues from it. -1 means
     * the level has not been read.
     */
    private int initialVolume = -1, maxVolume;
    private float initialBrightness = -1;
    private EventListObject.EventListItem eventItem = null;
    private MarkInfo markInfo = null;
    private boolean jumpStart = false;
    /**
     * Seconds added to the playback position before it is compared with mark end times. In
     * timeshift it is also the base from which the trial limit is measured.
     */
    private long startOffset = 0;
    private long maxDuration = 900000000L;
    /**
     * Set when a seek was clamped before the first ad or at the limit. While it is set,
     * CHECK_PLAY_TIME keeps ads whose insert time has passed instead of dropping them; starting a
     * non-catch-up ad clears it.
     */
    boolean adSeekFlag = false;
    private AdImageSwitcher adSwitcher;
    private ImageView adTopView, adBottomView;
    private View loadingView;
    private TextView loadingText;
    /**
     * When true, the next togglePlayback also seeks to 0 and starts playback, then clears the
     * flag.
     */
    public boolean restartPending = false;
    private MoreCallback videoCallback;
    private int mode = TYPE_VOD;
    /**
     * Clock-time formatter for catch-up, playback-surface and seek overlays; it formats in the
     * default time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Pending mid-roll ads. Each insert_time is in seconds, held as a string, and the first entry
     * is the next ad to play. setAdList fills it, and seeking, CHECK_PLAY_TIME and playback remove
     * or consult entries.
     */
    public List<AdListResp.AdItem> adList = null;
    private ItemActionListener seekListener;
    private ControlVisibilityListener visibilityListener;

    /**
     * Reads the starting volume and window brightness, then binds the control views by id and
     * attaches listeners. setVideoType calls it again, which re-reads these levels and creates a
     * new Formatter.
     */
    private void initViews(View v) {
        audioManager = (AudioManager) v.getContext().getSystemService(
                Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        initialVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        // A negative screenBrightness means the window follows the system setting;
        // adjustBrightness detects a value below 0.01 and starts from the system brightness
        // instead.
        initialBrightness = ((Activity) rootView.getContext()).getWindow()
                .getAttributes().screenBrightness;

        pauseView = ((TextView) v.findViewById(R.id.video_pause));
        IconFont.applyToView(pauseView);
        pauseView.setOnClickListener(pauseClickListener);
        // Only the VOD types have the separate portrait play/pause button; for other types
        // pausePortalView stays null and updatePlayButton and setScreenMode skip it.
        if (mode == TYPE_VOD_PORTAL || mode == TYPE_VOD) {
            pausePortalView = ((TextView) v
                    .findViewById(R.id.video_pause_portalscreen));
            IconFont.applyToView(pausePortalView);
            pausePortalView.setOnClickListener(pauseClickListener);
        }
        nextView = ((TextView) v.findViewById(R.id.video_next));
        IconFont.applyToView(nextView);
        nextView.setOnClickListener(nextClickListener);

        backView = ((TextView) v.findViewById(R.id.video_back));
        // The back button is optional in the layout, so it is wired only when found.
        if (backView != null) {
            IconFont.applyToView(backView);
            backView.setOnClickListener(backClickListener);
        }
        markInfoView = ((TextView) v
                .findViewById(R.id.videoview_movie_markinfo));

        this.progressBar = (HProgressBar) v.findViewById(R.id.video_seek);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setEnabled(false);
                seeker.setEnabled(true);
                seeker.setOnSeekBarChangeListener(seekBarListener);
            }
            // The bar's range is fixed to MAX_PROGRESS, so every progress value below is a
            // 0..10000 fraction of the duration.
            progressBar.setMax(MAX_PROGRESS);
        }

        timeView = (TextView) v.findViewById(R.id.video_time);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        startTimeView = (TextView) v.findViewById(R.id.start_time);
        endTimeView = (TextView) v.findViewById(R.id.end_time);
    }

    /**
     * The control visibility listener.
     */
    public interface ControlVisibilityListener {
        public void onVisibilityChanged(boolean visible);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 3725000 ms gives 3725 s,
     * which prints as 01:02:05. Hours do not wrap, so 100 hours prints 100:00:00.
     */
    private String formatTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds)
                .toString();
    }

    /**
     * Updates the play/pause icons for the current playback state.
     */
    private void updatePlayButton() {
        if (rootView == null || pauseView == null) {
            return;
        }
        // Shows the pause glyph while playing and the play glyph otherwise. The portrait button is
        // optional, so the method returns after the main button when it is absent.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseView.setText(context.getResources().getString(
                    R.string.icon_videoview_pause));
            if (pausePortalView == null) {
                return;
            }
            pausePortalView.setText("仪");
        } else {
            pauseView.setText(context.getResources().getString(
                    R.string.icon_videoview_play));
            if (pausePortalView == null) {
                return;
            }
            pausePortalView.setText(context.getResources().getString(
                    R.string.icon_video_paly_start));
        }
    }

    /**
     * Moves the bar and the time text to the current position and returns that position in ms; it
     * returns 0 when there is no player or during a drag. VOD, catch-up and playback scale the
     * position by the duration, while timeshift measures the delayed wall clock from the programme
     * start. show, the SHOW_PROGRESS tick and the end of a seek all call it.
     */
    protected int setProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }
        long position = getPosition();
        long duration = getDuration();

        Log.d(LOG_TAG, "---------------zz  setProgress mVideoType:" + mode);

        if (progressBar != null) {
            if (duration > 0 && mode != TYPE_TIMESHIFT) {
                // use long to avoid overflow
                long pos = MAX_PROGRESS * position / duration;
                // For example, 90000 ms into a 3600000 ms video gives 90000 * 10000 / 3600000 =
                // 250.
                progressBar.setProgress((int) pos);

            } else if (mode == TYPE_TIMESHIFT && eventItem != null) {

                // Timeshift works in seconds from the event. For a programme from 1000 to 4600, a
                // clock of 4000 and a timeDelay of 600, the position is 4000 - 600 - 1000 = 2400
                // of 3600, so the bar shows 6666.
                long mTime_start = eventItem.getStart_time();

                long mtotalTime = eventItem.getEnd_time()
                        - eventItem.getStart_time();
                long mcurrentTime = DateUtil.getCurrentSeconds() - timeDelay
                        - mTime_start;

                progressBar.setProgress((int) (MAX_PROGRESS * mcurrentTime / mtotalTime));
            }

            if (mode == TYPE_VOD || mode == TYPE_VOD_PORTAL) {
                // The buffer percentage runs from 0 to 100 and is scaled to the bar, so 45 becomes
                // 4500 as secondary progress.
                int percent = mediaPlayer.getBufferPercentage();
                System.out.println("mProgress-" + percent);
                progressBar.setSecondaryProgress(percent * MAX_PROGRESS / 100);
            } else if (mediaPlayer instanceof VideoSurface
                    && mode == TYPE_PLAYBACK_SURFACE) {
                VideoSurface mp = (VideoSurface) mediaPlayer;
                if (duration > 0) {
                    // The surface times are in ms and are turned into seconds to compare with the
                    // wall clock. The secondary progress marks how far the programme has reached
                    // at the delayed clock.
                    long mTime_start = mp.getStartTime() / 1000;
                    long mtotalTime = getDuration() / 1000;
                    long mcurrentTime = DateUtil.getCurrentSeconds()
                            - timeDelay - mTime_start;

                    // If the played position is beyond that point, the method returns the aired
                    // seconds and skips all text updates below.
                    if (position / 1000 > mcurrentTime) {
                        return (int) mcurrentTime;
                    }
                    progressBar.setSecondaryProgress((int) (MAX_PROGRESS
                            * mcurrentTime / mtotalTime));
                }

            }

        }

        // VOD shows the current time in white and the total in grey through Html. startTimeView
        // and endTimeView get the same plain strings for the full-screen layout.
        if ((mode == TYPE_VOD || mode == TYPE_VOD_PORTAL) && timeView != null) {
            String mCurrentTime;
            String mTotalTime;
            String fontcolorGray;
            String fontcolorWhite;
            mCurrentTime = formatTime(position);
            mTotalTime = formatTime(duration);
            fontcolorWhite = "<font color='#FFFFFF'>" + mCurrentTime + "/"
                    + "</font>";
            fontcolorGray = "<font  color='#929292'>" + mTotalTime + "</font>";
            timeView.setText(Html.fromHtml(fontcolorWhite + fontcolorGray));
            startTimeView.setText(mCurrentTime);
            endTimeView.setText(mTotalTime);
            timeView.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        // Catch-up shows clock times: the programme start in seconds, times 1000, plus the
        // position in ms, over the programme end.
        if (mode == TYPE_CATCHUP && timeView != null && eventItem != null) {
            String mCurrentTime;
            String mTotalTime;
            mCurrentTime = timeFormat.format(new Date(eventItem
                    .getStart_time() * 1000L + position));
            mTotalTime = timeFormat.format(new Date(eventItem.getEnd_time() * 1000L));
            timeView.setText(mCurrentTime + "/" + mTotalTime);
            startTimeView.setText(mCurrentTime);
            endTimeView.setText(mTotalTime);
        }
        // The playback surface shows its present time and end time directly, because both are
        // already absolute times in ms.
        if (mediaPlayer instanceof VideoSurface
                && mode == TYPE_PLAYBACK_SURFACE) {
            VideoSurface mp = (VideoSurface) mediaPlayer;
            if (timeView != null && eventItem != null) {
                String mCurrentTime = timeFormat.format(new Date(mp
                        .getPresentTime()));
                String mTotalTime = timeFormat.format(new Date(mp.getEndTime()));
                String fontcolorGray;
                fontcolorGray = "<font  color='#CCCCCC'>" + mCurrentTime + "/"
                        + mTotalTime + "</font>";
                timeView.setText(Html.fromHtml(fontcolorGray));
                timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                startTimeView.setText(mCurrentTime);
                endTimeView.setText(mTotalTime);
            }
        }
        // Timeshift shows the programme's start and end times rather than the current point.
        if (mediaPlayer instanceof VideoSurface && mode == TYPE_TIMESHIFT
                && eventItem != null) {
            String mCurrentTime;
            String mTotalTime;
            mCurrentTime = com.melsadex.join.homed.network.DateUtil
                    .formatTime(eventItem.getStart_time());
            mTotalTime = com.melsadex.join.homed.network.DateUtil
                    .formatTime(eventItem.getEnd_time());
            String fontcolorGray;
            fontcolorGray = "<font  color='#CCCCCC'>" + mCurrentTime + "/"
                    + mTotalTime + "</font>";
            timeView.setText(Html.fromHtml(fontcolorGray));
            timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            startTimeView.setText(mCurrentTime);
            endTimeView.setText(mTotalTime);
        }
        return (int) position;
    }

    /**
     * percent is a fraction of the full range added to the volume at the start of the gesture.
     * With maxVolume 15, a start of 5 and percent 0.4, the index is (int)(6.0) + 5 = 11, clamped
     * to 0..maxVolume. With volumeLocked the overlay still shows the index, but the stream is left
     * unchanged.
     */
    public void adjustVolume(float percent) {
        System.out.println("11111,onVolumeSlide,percent=" + percent);
        if (locked) {
            return;
        }
        // A negative initialVolume, meaning it has not been read, counts as 0, and a stale value
        // above the maximum is capped.
        int current = initialVolume < 0 ? 0 : initialVolume;
        if (current > maxVolume) {
            current = maxVolume;
        }
        int index = (int) (percent * maxVolume) + current;
        if (index > maxVolume) {
            index = maxVolume;
        } else if (index < 0) {
            index = 0;
        }
        // change volume
        if (!volumeLocked) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }
        overlayValue.setText(index + "");
        overlayValue.setVisibility(View.VISIBLE);
        overlayLabel.setText(context.getResources().getString(
                R.string.icon_videoview_voice));
        overlayLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the controls and restarts the progress and play-time ticks. timeout ms later FADE_OUT
     * hides them, and 0 keeps them up. While locked, only the full-screen lock button appears, and
     * FADE_OUT is re-sent with the same timeout, so 0 hides it at once.
     */
    @Override
    public void show(int timeout) {
        System.out.println("show()");
        if (screenMode == SCREEN_NORMAL) {
            lockButton.setVisibility(View.VISIBLE);
        }
        if (locked) {
            System.out.println("show(),mLocking==true");
            // The message is obtained before removeMessages but is not yet queued, so the removal
            // clears only older fade-outs.
            Message lockedMsg = messageHandler
                    .obtainMessage(FADE_OUT);
            messageHandler.removeMessages(FADE_OUT);
            messageHandler.sendMessageDelayed(lockedMsg, timeout);
            return;
        }
        // The visibility, backgrounds, progress refresh and listener call happen only on the
        // change from hidden to shown. Portrait uses drawable backgrounds and full screen uses
        // half-transparent black.
        if (!controlsShowing) {
            System.out.println("show(),mLocking==false");
            rootView.setVisibility(View.VISIBLE);
            if (screenMode == SCREEN_PORTAL) {
                rootView.findViewById(R.id.control_top).setBackground(
                        context.getResources().getDrawable(
                                R.drawable.portalplayer_backgroundtop));
                rootView.findViewById(R.id.control_bottom).setBackground(
                        context.getResources().getDrawable(
                                R.drawable.portalplayer_backgroundbottom));
            } else {
                rootView.findViewById(R.id.control_top).setBackgroundColor(
                        Color.parseColor("#80000000"));
                rootView.findViewById(R.id.control_bottom).setBackgroundColor(
                        Color.parseColor("#80000000"));
            }
            rootView.findViewById(R.id.control_center).setVisibility(
                    View.VISIBLE);
            rootView.findViewById(R.id.control_bottom).setVisibility(
                    View.VISIBLE);
            rootView.findViewById(R.id.video_name).setVisibility(View.VISIBLE);
            controlsShowing = true;
            setProgress(); // 更新进度
            if (visibilityListener != null)
                visibilityListener.onVisibilityChanged(controlsShowing);
        }
        updatePlayButton();
        // Removing before sending keeps at most one tick of each kind in the queue, so repeated
        // show calls do not stack several one-second loops.
        messageHandler.removeMessages(SHOW_PROGRESS);
        messageHandler.removeMessages(CHECK_PLAY_TIME);
        messageHandler.sendEmptyMessage(SHOW_PROGRESS);
        messageHandler.sendEmptyMessage(CHECK_PLAY_TIME);

        // With a zero timeout, any FADE_OUT already queued is left in place.
        Message msg = messageHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            messageHandler.removeMessages(FADE_OUT);
            messageHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * On buffering start, the loading view appears with extra used as a percent label, and the
     * callback is told. Buffering end hides it again. Other info codes are only logged.
     */
    @Override
    public void onInfo(int what, int extra) {
        Log.d(LOG_TAG, ("onInfo what=" + what + ", extra=" + extra));
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                if (loadingView != null) {
                    if (loadingView.getVisibility() != View.VISIBLE)
                        loadingView.setVisibility(View.VISIBLE);
                    if (loadingText != null)
                        loadingText.setText("已加载" + extra + "%");
                }
                if (videoCallback != null)
                    videoCallback.onBufferingStart();
            }
            break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                if (videoCallback != null)
                    videoCallback.onBufferingEnd();
            }
            break;
        }
    }

    /**
     * Buffer progress is read from getBufferPercentage in setProgress instead.
     */
    @Override
    public void onBufferingUpdate(int delta) {
    }

    /**
     * Drag handling shared by the real seek bar and the seek gestures. showGesture, seekByPercent
     * and endGesture call these methods directly, passing progressBar.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar seek) {
            // The one-hour timeout keeps the controls up during the drag, and seeking freezes
            // setProgress. The full-screen layout also drops the pending progress tick, and both
            // layouts drop the play-time tick until the drag ends.
            show(3600000);
            seeking = true;
            if (screenMode == SCREEN_NORMAL) {
                messageHandler.removeMessages(SHOW_PROGRESS);
            }
            messageHandler.removeMessages(CHECK_PLAY_TIME);
            // The preview listener is used only in full screen, where a thumbnail can follow the
            // thumb.
            if (seekListener != null && screenMode == SCREEN_NORMAL) {
                seekListener.onAction();
            }
        }

        public void onProgressChanged(SeekBar seek, int progress,
                boolean fromUser) {
            // Only drags by the user move the time text and the preview. Updates made in code come
            // in with fromUser false.
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Maps bar units back to ms. For example, a duration of 3600000 ms and progress 2500
            // give 900000 ms, so the time text shows 00:15:00.
            long newposition = (getDuration() * progress) / MAX_PROGRESS;

            updateTimeText(newposition);

            if (screenMode == SCREEN_PORTAL) {
                return;
            }
            // The thumb's x position is the left padding plus the track width times progress over
            // max. With width 1000, padding 20 and progress 2500 of 10000, it is 20 + 250 = 270,
            // then shifted by the bar's x in the window for the preview.
            int width = seek.getWidth() - seek.getPaddingLeft()
                    - seek.getPaddingRight();
            int location = seek.getPaddingLeft() + width
                    * seek.getProgress() / seek.getMax();
            int[] xy = new int[2];
            seek.getLocationInWindow(xy);
            if (seekListener != null) {
                seekListener.onItemAction((xy[0] + location), newposition);
            }
        }

        // Turns the final thumb position into a target and clamps it to just before the first
        // pending ad and to the trial limit. Timeshift is handled separately. Then the method
        // seeks, shows the controls for 3 s and refreshes the bar.
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            if (mediaPlayer == null) {
                return;
            }
            long newposition = (mediaPlayer.getDuration() * seekBar
                    .getProgress()) / MAX_PROGRESS;

            // A target at or past the first ad's insert time stops one second before it. For an ad
            // at 300 s, a target of 400000 ms becomes 299000 ms, and adSeekFlag keeps that ad from
            // being dropped so it still plays.
            if (adList != null && adList.size() > 0) {
                if (newposition >= Long.parseLong(adList.get(0).insert_time) * 1000) {
                    newposition = (Long.parseLong(adList.get(0).insert_time) - 1) * 1000;
                    adSeekFlag = true;
                }
            }

            // For example, a limit of 60 s caps any later target at 60000 ms and sets adSeekFlag,
            // like the ad clamp.
            if (limitEnabled && newposition >= limitSeconds * 1000) {
                newposition = limitSeconds * 1000;
                adSeekFlag = true;
            }

            // current is how far the programme has reached at the delayed clock, in seconds.
            // Targets more than 2 minutes behind it go to seekTimeshift as seconds from the
            // programme start. Targets past it only raise a toast, targets in between do nothing,
            // and the bar snaps back to current.
            if (mode == TYPE_TIMESHIFT && eventItem != null) {
                long mTime_start = eventItem.getStart_time();
                long mtotalTime = eventItem.getEnd_time() - mTime_start;
                long current = DateUtil.getCurrentSeconds() - timeDelay
                        - mTime_start;

                System.out.println("currenttime:  " + current);
                System.out.println("TIME_DELAY: " + timeDelay);
                System.out.println("seektime:  "
                        + seekBar.getProgress() * mtotalTime / MAX_PROGRESS);
                System.out.println("total: " + mtotalTime);

                // For example, with total 3600 and current 2400, the threshold is 10000 * 2280 /
                // 3600 = 6333, so progress 5000 seeks to 1800 s. Anything above 6666 counts as a
                // forward seek past the current point.
                if (seekBar.getProgress() < (MAX_PROGRESS * (current - 2 * 60))
                        / mtotalTime) {
                    long seektime = seekBar.getProgress() * mtotalTime
                            / MAX_PROGRESS;

                    videoCallback.seekTimeshift(seektime);
                } else if (seekBar.getProgress() > (MAX_PROGRESS * current)
                        / mtotalTime) {
                    Toast.makeText(context, "直播频道不能快进", Toast.LENGTH_SHORT)
                            .show();
                }

                progressBar.setProgress((int) (MAX_PROGRESS * current / mtotalTime));
            }
            show(3000);
            // seekTo only acts for VOD, catch-up and the playback surface, so in timeshift the
            // seekTimeshift call above is the only seek.
            seekTo(newposition);
            setProgress();

            if (seekListener != null && screenMode == SCREEN_NORMAL) {
                seekListener.onDismissed();
            }
        }
    };

    /**
     * Full screen leaves full screen through the callback; the portrait layout passes the back
     * press on to the activity.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            System.out.println("Ori: " + screenMode);
            if (screenMode == SCREEN_NORMAL) {
                videoCallback.exitFullScreen();
            } else {
                ((Activity) rootView.getContext()).onBackPressed();
            }
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Passes false, while CHECK_PLAY_TIME passes true when it skips the ending.
            videoCallback.playNext(false);
        }
    };

    /**
     * Flipped on each click of either pause button.
     */
    public boolean pauseToggled = false;
    /**
     * When set, volume gestures show the level but leave both the stream volume and initialVolume
     * unchanged.
     */
    public boolean volumeLocked = false;
    /** The movie screen's "more" menu is up. */
    public boolean moreShowing = false;
    /**
     * Shared by the main and portrait pause buttons. It toggles playback, then keeps the controls
     * up for 3 s.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            pauseToggled = !pauseToggled;
            togglePlayback();
            show(3000);
        }
    };

    /**
     * Unlocking shows the controls for 3 s. Locking hides them, and after that show only brings
     * back the lock button until the next unlock.
     */
    private View.OnClickListener mLockListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (locked) {
                System.out.println("mLockListener,locking==true");
                locked = false;
                lockButton.setText(context.getResources().getString(
                        R.string.icon_videoview_unlock));
                show();
            } else {
                System.out.println("mLockListener,locking==false");
                locked = true;
                lockButton.setText(context.getResources().getString(
                        R.string.icon_videoview_lock));
                hide();
            }
        }
    };

    /**
     * Message codes for messageHandler. Each is removed before it is re-sent, so at most one of
     * each is queued.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int CHECK_PLAY_TIME = 3;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the controller; every tick and view change below happens there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long interval;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    setProgress();
                    // Reschedules itself once a second while playing and not dragging. In portrait
                    // it keeps ticking even with the controls hidden.
                    if (!seeking
                            && (controlsShowing || screenMode == SCREEN_PORTAL)
                            && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        interval = 1000;
                        sendMessageDelayed(msg, interval);
                    }
                    break;
                case CHECK_PLAY_TIME: {
                    if (mediaPlayer == null) {
                        return;
                    }
                    // Drops ads whose insert time is already behind the position, unless a clamped
                    // seek set adSeekFlag. i-- keeps the index on the element that shifts into
                    // place. With ads at 60 and 300 s and a position of 120000 ms, only the 300 s
                    // ad is left.
                    if (adList != null && adList.size() >= 0) {
                        for (int i = 0; i < adList.size(); i++) {
                            if (Integer.parseInt(adList.get(i).insert_time) * 1000 < getPosition()
                                    && !adSeekFlag) {
                                adList.remove(i);
                                i--;
                            }
                        }
                    }
                    // VOD and catch-up keep polling only while there is something to watch for: a
                    // skip mark, a limit or pending ads. With none of these, the tick is not
                    // rescheduled.
                    if (mode == TYPE_VOD || mode == TYPE_VOD_PORTAL
                            || mode == TYPE_CATCHUP) {
                        if ((jumpStart && markInfo != null && markInfo
                                .getMark_list().size() > 0) || limitEnabled
                                || (adList != null && adList.size() > 0)) {
                            // The next tick is sent before the checks below run, so a check that
                            // stops polling has to remove it again.
                            if (!seeking && mediaPlayer.isPlaying()) {
                                msg = obtainMessage(CHECK_PLAY_TIME);
                                interval = 1000;
                                sendMessageDelayed(msg, interval);
                            }
                            if (jumpStart && markInfo != null
                                    && markInfo.getMark_list().size() > 0) {
                                // The position in seconds plus startOffset is compared with the
                                // first mark's end time, where "-1" means no end mark. With offset
                                // 0 and an end of 2580, at 2580000 ms a toast appears, polling
                                // stops and the next item plays with true.
                                long time = getPosition() / 1000 + startOffset;
                                if (jumpStart
                                        && !markInfo.getMark_list().get(0)
                                                .getEnd_time().equals("-1")
                                        && time >= Long.parseLong(markInfo
                                                .getMark_list().get(0)
                                                .getEnd_time())) {
                                    Toast.makeText(progressBar.getContext(),
                                            "正在为您跳过片尾...", 400).show();
                                    messageHandler.removeMessages(CHECK_PLAY_TIME);
                                    videoCallback.playNext(true);
                                }
                            }
                            if (limitEnabled) {
                                // Because the tick was rescheduled above, onLimitReached fires on
                                // each tick at or past limitSeconds * 1000 for as long as playback
                                // continues.
                                if (getPosition() >= limitSeconds * 1000) {
                                    videoCallback.onLimitReached();
                                }
                            }
                            // Catch-up takes the ad off the list as soon as it starts it. Other
                            // types leave it first in the list and clear adSeekFlag, so the
                            // removal loop at the top drops it on a later tick once the position
                            // is past its insert time.
                            if (mode == TYPE_CATCHUP) {
                                if (adList != null
                                        && adList.size() > 0
                                        && Integer
                                                .parseInt(adList.get(0).insert_time)
                                                * 1000 <= getPosition()) {
                                    Log.i(LOG_TAG, "currentTime:"
                                            + getPosition()
                                            + "   mVideoAdList.inserttime:"
                                            + adList.get(0).insert_time);
                                    // Passing false pauses the main video without showing the
                                    // pause-ad pictures.
                                    pauseForAd(false);
                                    videoCallback
                                            .playAd(adList.get(0).adid);
                                    adList.remove(0);
                                }
                            } else {
                                if (adList != null
                                        && adList.size() > 0
                                        && Integer
                                                .parseInt(adList.get(0).insert_time)
                                                * 1000 <= getPosition()) {
                                    Log.i(LOG_TAG, "currentTime:"
                                            + getPosition()
                                            + "   mVideoAdList.inserttime:"
                                            + adList.get(0).insert_time);
                                    pauseForAd(false);
                                    videoCallback
                                            .playAd(adList.get(0).adid);
                                    adSeekFlag = false;
                                }
                            }
                        }
                    } else if (mode == TYPE_PLAYBACK_SURFACE
                            && mediaPlayer != null) {
                        if (!seeking && mediaPlayer != null
                                && mediaPlayer.isPlaying()) {
                            msg = obtainMessage(CHECK_PLAY_TIME);
                            interval = 1000;
                            sendMessageDelayed(msg, interval);
                        }

                        VideoSurface mp = (VideoSurface) mediaPlayer;
                        long mlanderTime = mp.getPresentTime();

                        if ((mlanderTime < mp.getEndTime() && mlanderTime >= mp
                                .getStartTime())
                                || mp.getEndTime() == 0 || mlanderTime == 0) {
                            break;
                        }
                        if (mlanderTime >= mp.getEndTime()) {
                            videoCallback.playNext(false);
                        }
                        messageHandler.removeMessages(CHECK_PLAY_TIME);
                    } else if (mode == TYPE_TIMESHIFT) {
                        // With an event, the limit falls at position (startOffset + limitSeconds -
                        // timeDelay - start) * 1000. Without one, it falls when the wall clock is
                        // limitSeconds past startOffset. Reaching it clears every pending message,
                        // including FADE_OUT and SHOW_PROGRESS.
                        if ((limitEnabled && ((eventItem != null && getPosition() >= (startOffset
                                + limitSeconds - timeDelay - eventItem
                                    .getStart_time()) * 1000L) || (eventItem == null
                                        && DateUtil.getCurrentSeconds()
                                                - startOffset >= limitSeconds)))) {
                            videoCallback.onLimitReached();
                            if (messageHandler != null) {
                                messageHandler.removeCallbacksAndMessages(null);
                            }
                        }
                        // This re-sends CHECK_PLAY_TIME after the clearing above whenever the
                        // player is still playing.
                        if (!seeking && mediaPlayer != null
                                && mediaPlayer.isPlaying()) {
                            msg = obtainMessage(CHECK_PLAY_TIME);
                            interval = 1000;
                            sendMessageDelayed(msg, interval);
                        }
                        // Once the delayed clock passes the programme end, the next item plays and
                        // polling stops.
                        if (eventItem != null
                                && DateUtil.getCurrentSeconds() - timeDelay >= eventItem
                                        .getEnd_time()) {
                            if (videoCallback != null) {
                                videoCallback
                                        .playNext(false);
                            }
                            messageHandler.removeMessages(CHECK_PLAY_TIME);
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * The portrait layout keeps the top bar and back button on a transparent background and hides
     * only the center, bottom and title. Full screen hides the whole overlay. The progress tick
     * stops and the listener is told only if the controls were showing, and autoHide picture ads
     * close too.
     */
    @Override
    public void hide() {
        lockButton.setVisibility(View.GONE);
        if (screenMode == SCREEN_PORTAL) {
            rootView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.control_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.control_top).setBackgroundColor(
                    Color.TRANSPARENT);
            rootView.findViewById(R.id.control_center).setVisibility(
                    View.INVISIBLE);
            rootView.findViewById(R.id.control_bottom).setVisibility(
                    View.INVISIBLE);
            rootView.findViewById(R.id.video_back)
                    .setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.video_name).setVisibility(
                    View.INVISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
        if (controlsShowing) {
            try {
                messageHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            controlsShowing = false;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(controlsShowing);
            }
        }
        if (adSwitcher != null && adSwitcher.autoHide) {
            if (adSwitcher != null && adSwitcher.getVisibility() == View.VISIBLE) {
                adSwitcher.setVisibility(View.GONE);
                adTopView.setVisibility(View.GONE);
                adBottomView.setVisibility(View.GONE);
                adSwitcher.stop();
            }
        }
    }

    /**
     * Keeps the pause-ad views for togglePlayback, pauseForAd and hideAd. Tapping the top view
     * closes all three and stops the switcher.
     */
    public void setAdViews(AdImageSwitcher sw, ImageView account,
            ImageView ad) {
        adSwitcher = sw;
        adTopView = account;
        adBottomView = ad;

        adTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adSwitcher != null
                        && adSwitcher.getVisibility() == View.VISIBLE) {
                    adSwitcher.setVisibility(View.GONE);
                    adTopView.setVisibility(View.GONE);
                    adBottomView.setVisibility(View.GONE);
                    adSwitcher.stop();
                }
            }
        });
    }

    /**
     * Receives onAction at drag start, onItemAction with the thumb's window x and target ms while
     * dragging, and onDismissed at the end, all only in full screen.
     */
    public void setSeekListener(ItemActionListener listener) {
        seekListener = listener;
    }

    /**
     * Shows the gesture overlay. Types 1 and 4 seek, 2 changes the
     * brightness, 3 changes the volume.
     */
    public void showGesture(int type) {
        if (locked) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        // Seek types start the same tracking path as a seek-bar drag, so the controls show and
        // seeking stays set until endGesture commits the target.
        if (type == 1 || type == 4) {
            overlayLabel.setText(context.getResources().getString(
                    R.string.icon_rcontrol_back));
            overlayValue.setText("0%");
            seekBarListener.onStartTrackingTouch(progressBar);
        } else if (type == 2) {
            overlayLabel.setText(context.getResources().getString(
                    R.string.icon_videoview_light));
            overlayValue.setText("");
        } else if (type == 3) {
            overlayLabel.setText(context.getResources().getString(
                    R.string.icon_videoview_voice));
            overlayValue.setText("");
        }
        overlayLabel.setVisibility(View.VISIBLE);
        overlayValue.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the default 3 s fade-out.
     */
    @Override
    public void show() {
        show(3000);
    }

    /**
     * Hides the overlay. Seek types commit the target through onStopTrackingTouch. Brightness and
     * volume record the new level so the next gesture starts from it, and volume is skipped while
     * volumeLocked.
     */
    public void endGesture(int type) {
        if (locked) {
            return;
        }
        overlayLabel.setVisibility(View.GONE);
        overlayValue.setVisibility(View.GONE);
        if (type == 1 || type == 4) {
            seekBarListener.onStopTrackingTouch(progressBar);
        }
        if (type == 2) {
            initialBrightness = ((Activity) rootView.getContext()).getWindow()
                    .getAttributes().screenBrightness;
        }
        if (type == 3 && !volumeLocked) {
            initialVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Seconds added to the position in the skip-the-ending check and used as the base of the
     * timeshift trial limit.
     */
    public void setStartOffset(long offset) {
        startOffset = offset;
    }

    /**
     * The loading view starts hidden and is shown by onInfo on buffering start; its progress_text
     * child holds the percent label.
     */
    public void setLoadingView(View v) {
        loadingView = v;
        loadingText = (TextView) v.findViewById(R.id.progress_text);
        v.setVisibility(View.GONE);
    }

    /**
     * Places one dot per mark at (start - startTime) / duration. For example, a start of 600, a
     * startTime of 0 and a duration of 3000 give 0.2, so all three values must share a unit. A
     * duration of 0 leaves every dot at 0.
     */
    public void setMarkInfo(MarkInfo info, long duration, long startTime) {
        markInfo = info;
        List<MarkInfo.MarkItem> markList = info.getMark_list();
        float[] dots = new float[markList.size()];
        if (duration != 0) {
            for (int i = 0; i < markList.size(); i++) {
                dots[i] = (float) (1.0 * (Long.parseLong(markList.get(i)
                        .getStart_time()) - startTime) / duration);
            }
        }
        if (progressBar != null) {
            progressBar.setDots(dots);
            progressBar.invalidate();
        }
    }

    /**
     * Keeps only ads with a usable insert time, skipping repeats of the
     * previous insert time. Does nothing while ads are still pending.
     */
    public void setAdList(List<AdListResp.AdItem> list) {
        // Only a null or empty list is replaced, so new ads are ignored while old ones remain, and
        // adList is never null afterwards. Only consecutive repeats are skipped: insert times 0,
        // 300, 300, 900 keep 300 and 900, while 300, 900, 300 keeps all three.
        if (adList == null || adList.size() == 0) {
            adList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                String lastTime = "-1";
                for (AdListResp.AdItem item : list) {
                    if (!TextUtils.isEmpty(item.insert_time)
                            && !item.insert_time.equals("0")
                            && !item.insert_time.equals("-1")
                            && !item.insert_time.equals(lastTime)) {
                        lastTime = item.insert_time;
                        adList.add(item);
                    }
                }
            }
        }
        System.out.println("mVideoAdList.size:" + adList.size());
    }

    /**
     * position is in ms from the start of the content. For playback, the surface seeks in absolute
     * time, so the programme start is added.
     */
    protected void seekTo(long position) {
        if (mediaPlayer == null) {
            return;
        }
        if (mode == TYPE_VOD || mode == TYPE_VOD_PORTAL
                || mode == TYPE_CATCHUP) {
            // onSeek gets true when the target lies ahead of getCurrentPosition, which is read
            // after the seekTo call.
            mediaPlayer.seekTo((int) position);
            if (videoCallback != null)
                videoCallback.onSeek(position > mediaPlayer.getCurrentPosition());
        }
        if (mediaPlayer instanceof VideoSurface
                && mode == TYPE_PLAYBACK_SURFACE) {
            VideoSurface video = (VideoSurface) mediaPlayer;
            // For example, a surface starting at clock time S with position 60000 seeks to S +
            // 60000.
            video.seekTo(video.getStartTime() + position);
            if (videoCallback != null)
                videoCallback.onSeek(video.getStartTime() + position > mediaPlayer
                        .getCurrentPosition());
        }
    }

    /**
     * Milliseconds from the content start. VOD and catch-up use the player position, and the
     * playback surface uses present minus start time. Timeshift uses the delayed clock minus the
     * programme start, so a clock of 4000 s, delay 600 and start 1000 give 2400000. Catch-up and
     * timeshift return 0 without an event item.
     */
    public long getPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        if (mode == TYPE_VOD || mode == TYPE_VOD_PORTAL) {
            return mediaPlayer.getCurrentPosition();
        } else if (mediaPlayer instanceof VideoSurface
                && mode == TYPE_PLAYBACK_SURFACE) {
            VideoSurface video = (VideoSurface) mediaPlayer;
            return video.getPresentTime() - video.getStartTime();
        } else if (mode == TYPE_CATCHUP && eventItem != null) {
            return mediaPlayer.getCurrentPosition();
        } else if (mode == TYPE_TIMESHIFT && eventItem != null) {
            long time_long = DateUtil.getCurrentSeconds() - timeDelay
                    - eventItem.getStart_time();
            return time_long * 1000;
        } else {
            return 0;
        }
    }

    /**
     * Portrait hides pause and next for VOD, uses the combined time text and moves the overlay 50
     * dp down. Full screen shows the separate times and the lock button, moves the overlay to 90
     * dp and shows next only when its tag is "1".
     */
    public void setScreenMode(int scrmode) {
        screenMode = scrmode;
        if (screenMode == SCREEN_PORTAL) {
            if (mode == TYPE_VOD_PORTAL || mode == TYPE_VOD) {
                pauseView.setVisibility(View.GONE);
                nextView.setVisibility(View.GONE);
            }
            lockButton.setVisibility(View.GONE);
            timeView.setVisibility(View.VISIBLE);
            startTimeView.setVisibility(View.GONE);
            endTimeView.setVisibility(View.GONE);
            if (pausePortalView != null)
                pausePortalView.setVisibility(View.VISIBLE);
            LinearLayout layout = (LinearLayout) overlayLabel.getParent();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout
                    .getLayoutParams();
            params.topMargin = (int) AppConfig.dpToPx(50.0F);
            layout.setLayoutParams(params);
            rootView.findViewById(R.id.control_top).setBackground(
                    context.getResources().getDrawable(
                            R.drawable.portalplayer_backgroundtop));
            rootView.findViewById(R.id.control_bottom).setBackground(
                    context.getResources().getDrawable(
                            R.drawable.portalplayer_backgroundbottom));
        } else {
            pauseView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.GONE);
            startTimeView.setVisibility(View.VISIBLE);
            endTimeView.setVisibility(View.VISIBLE);
            if (mode == TYPE_VOD_PORTAL || mode == TYPE_VOD) {
                if (nextView.getTag().toString().equals("1")) {
                    nextView.setVisibility(View.VISIBLE);
                } else {
                    nextView.setVisibility(View.GONE);
                }
            }
            lockButton.setVisibility(View.VISIBLE);
            if (pausePortalView != null)
                pausePortalView.setVisibility(View.GONE);
            LinearLayout layout = (LinearLayout) overlayLabel.getParent();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout
                    .getLayoutParams();
            params.topMargin = (int) AppConfig.dpToPx(90.0F);
            layout.setLayoutParams(params);
            rootView.findViewById(R.id.control_top).setBackgroundColor(
                    Color.parseColor("#80000000"));
            rootView.findViewById(R.id.control_bottom).setBackgroundColor(
                    Color.parseColor("#80000000"));
        }
    }

    /**
     * Shows a dragged-to position without seeking. The catch-up branch updates only timeView, and
     * timeshift always shows the programme start and end.
     */
    protected void updateTimeText(long position) {
        if (mediaPlayer == null) {
            return;
        }

        if (timeView != null) {
            System.err
                    .println("--------------zz: updateCurrentTime mVideoType:"
                            + mode);
            if (mode == TYPE_VOD || mode == TYPE_VOD_PORTAL) {
                String mCurrentTime;
                String mTotalTime;
                String fontcolorGray;
                String fontcolorWhite;
                mCurrentTime = formatTime((int) position);
                mTotalTime = formatTime((int) getDuration());
                fontcolorWhite = "<font color='#FFFFFF'>" + mCurrentTime + "/"
                        + "</font>";
                fontcolorGray = "<font  color='#929292'>" + mTotalTime
                        + "</font>";
                timeView.setText(Html.fromHtml(fontcolorWhite + fontcolorGray));
                startTimeView.setText(mCurrentTime);
                endTimeView.setText(mTotalTime);
                System.out.println("--------------------zz: drag");
            }
            if (mode == TYPE_CATCHUP && eventItem != null) {
                String mCurrentTime;
                String mTotalTime;
                mCurrentTime = timeFormat.format(new Date(eventItem
                        .getStart_time() * 1000L + position));
                mTotalTime = timeFormat.format(new Date(eventItem
                        .getEnd_time() * 1000L));
                timeView.setText(mCurrentTime + "/" + mTotalTime);
            }
            if (mediaPlayer instanceof VideoSurface
                    && mode == TYPE_PLAYBACK_SURFACE && eventItem != null) {
                VideoSurface mp = (VideoSurface) mediaPlayer;
                String mCurrentTime;
                String mTotalTime;
                // The playback position here is ms from the surface start, so adding getStartTime
                // gives the clock time being dragged to.
                mCurrentTime = timeFormat.format(new Date(mp.getStartTime()
                        + position));
                mTotalTime = timeFormat.format(new Date(mp.getEndTime()));
                String fontcolorGray;
                fontcolorGray = "<font  color='#CCCCCC'>" + mCurrentTime + "/"
                        + mTotalTime + "</font>";
                timeView.setText(Html.fromHtml(fontcolorGray));
                timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            if (mediaPlayer instanceof VideoSurface
                    && mode == TYPE_TIMESHIFT && eventItem != null) {
                String mCurrentTime;
                String mTotalTime;
                mCurrentTime = com.melsadex.join.homed.network.DateUtil
                        .formatTime(eventItem.getStart_time());
                mTotalTime = com.melsadex.join.homed.network.DateUtil
                        .formatTime(eventItem.getEnd_time());
                String fontcolorGray;
                fontcolorGray = "<font  color='#CCCCCC'>" + mCurrentTime + "/"
                        + mTotalTime + "</font>";
                timeView.setText(Html.fromHtml(fontcolorGray));
                timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                startTimeView.setText(mCurrentTime);
                endTimeView.setText(mTotalTime);
            }
        }
    }

    /**
     * Applies the icon font to the label, because the label shows glyphs, and starts both views
     * hidden until a gesture begins.
     */
    public void setOverlayViews(TextView label, TextView value) {
        IconFont.applyToView(label);
        overlayLabel = label;
        overlayValue = value;
        overlayLabel.setVisibility(View.GONE);
        overlayValue.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return controlsShowing;
    }

    /**
     * Ignored; the controls stay enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
    }

    public void setEventItem(EventListObject.EventListItem eventItem) {
        this.eventItem = eventItem;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The icon font goes on the button's paint because the lock states are glyph strings.
     */
    public void setLockButton(Button btn) {
        IconFont.applyToPaint(btn.getContext(), btn.getPaint());
        lockButton = btn;
        lockButton.setOnClickListener(mLockListener);
    }

    /**
     * Refreshes the play/pause glyph at once to match the new player's state.
     */
    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayButton();
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Pausing records pausedAt in timeshift and shows pause ads in full screen. Resuming hides
     * them. In timeshift, a pause longer than 2 minutes resumes through seekTimeshift to the
     * paused point instead of start(): paused at a delayed clock of 3000, start 1000, resumed 200
     * s later, gives seekTimeshift(2000).
     */
    public void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (videoCallback != null) {
                videoCallback.onPaused();
            }
            if (mode == TYPE_TIMESHIFT) {
                pausedAt = System.currentTimeMillis() / 1000 - timeDelay;
            }
            System.out.println("------pausetime:　"
                    + DateUtil.formatDateTime(pausedAt));
            if (adSwitcher != null && adSwitcher.getVisibility() == View.GONE
                    && screenMode == SCREEN_NORMAL) {
                adSwitcher.setVisibility(View.VISIBLE);
                adTopView.setVisibility(View.VISIBLE);
                adBottomView.setVisibility(View.VISIBLE);
            }
        } else {
            if (adSwitcher != null
                    && adSwitcher.getVisibility() == View.VISIBLE) {
                adSwitcher.setVisibility(View.GONE);
                adTopView.setVisibility(View.GONE);
                adBottomView.setVisibility(View.GONE);
                adSwitcher.stop();
            }
            if (mode == TYPE_TIMESHIFT) {
                if (videoCallback != null && eventItem != null
                        && pausedAt != 0
                        && (System.currentTimeMillis() / 1000 - timeDelay - pausedAt) > 2 * 60) {
                    videoCallback.seekTimeshift((pausedAt - eventItem
                            .getStart_time()));
                } else {
                    mediaPlayer.start();
                    if (videoCallback != null) {
                        videoCallback.onStarted();
                    }
                }
                pausedAt = 0;
            } else {
                mediaPlayer.start();
                if (videoCallback != null) {
                    videoCallback.onStarted();
                }
            }
        }
        // A pending restart seeks to 0 and starts after either branch above, then clears the flag
        // so it happens only once.
        if (restartPending) {
            mediaPlayer.seekTo(0L);
            mediaPlayer.start();
            restartPending = false;
        }
        updatePlayButton();
    }

    /**
     * Pauses only if playing. Picture ads appear only with showAd, in full screen, when they are
     * currently hidden. The button glyph is refreshed either way.
     */
    public void pauseForAd(boolean showAd) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (videoCallback != null) {
                videoCallback.onPaused();
            }
            if (showAd && adSwitcher != null && adSwitcher.getVisibility() == View.GONE && screenMode == SCREEN_NORMAL) {
                adSwitcher.setVisibility(View.VISIBLE);
                adTopView.setVisibility(View.VISIBLE);
                adBottomView.setVisibility(View.VISIBLE);
            }
        }
        updatePlayButton();
    }

    public void pauseAndShowAd() {
        pauseForAd(true);
    }

    /**
     * seconds is compared in ms after multiplying by 1000, and in timeshift it is counted from
     * startOffset.
     */
    public void setLimit(boolean limit, int seconds) {
        limitEnabled = limit;
        limitSeconds = seconds;
    }

    /**
     * Seconds of lag; timeshift position, progress and pause handling pick up the new value from
     * the next tick.
     */
    public void setTimeDelay(long delay) {
        Log.i(LOG_TAG, ("TIME_DELAY: " + timeDelay));
        this.timeDelay = delay;
    }

    /**
     * Returns ms: the player duration for VOD, end minus start for the surface, and the programme
     * length for timeshift and catch-up, clamped at 0. A programme from 1000 to 4600 s gives
     * 3600000.
     */
    public long getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }

        if (mode == TYPE_VOD || mode == TYPE_VOD_PORTAL) {
            return mediaPlayer.getDuration();
        } else if (mediaPlayer instanceof VideoSurface
                && mode == TYPE_PLAYBACK_SURFACE) {
            VideoSurface mp = (VideoSurface) mediaPlayer;
            System.out.println("getDuration, mp.getEndTime(): "
                    + mp.getEndTime() + "...   mp.getStartTime():  "
                    + mp.getStartTime());
            return mp.getEndTime() - mp.getStartTime();
        } else if ((mode == TYPE_TIMESHIFT || mode == TYPE_CATCHUP)
                && eventItem != null) {
            long duration = eventItem.getEnd_time() * 1000L
                    - eventItem.getStart_time() * 1000L;
            return duration > 0 ? duration : 0;
        } else {
            return 0;
        }
    }

    /**
     * Receives buffering, pause, start, seek, next-item, timeshift-seek, limit and ad events from
     * the methods above.
     */
    public void setVideoCallback(MoreCallback callback) {
        videoCallback = callback;
    }

    /**
     * Hides the pause-ad pictures and stops the switcher only when they are visible.
     */
    public void hideAd() {
        if (adSwitcher != null
                && adSwitcher.getVisibility() == View.VISIBLE) {
            adSwitcher.setVisibility(View.GONE);
            adTopView.setVisibility(View.GONE);
            adBottomView.setVisibility(View.GONE);
            adSwitcher.stop();
        }
    }

    /**
     * Rebinds the views because initViews chooses the portrait pause button by type; the volume
     * and brightness starting levels are re-read as well.
     */
    public void setVideoType(int type) {
        mode = type;
        initViews(rootView);
    }

    /**
     * Adds percent to the brightness at the start of the gesture. If the window had none, below
     * 0.01, it starts from the system setting scaled from 0-255 to 0-1, so 128 becomes about 0.50.
     * The result is clamped to 0.01..1 and shown as a whole percent, so 0.50 + 0.30 shows 80.
     */
    public void adjustBrightness(float percent) {
        System.out.println("11111,onBrightnessSlide,percent=" + percent);
        if (locked) {
            return;
        }
        float current;
        if (initialBrightness < 0.01F) {
            ContentResolver contentResolver = rootView.getContext()
                    .getContentResolver();
            int defVal = 0;
            try {
                defVal = Settings.System.getInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
            }
            current = defVal / 255f;
        } else {
            current = initialBrightness;
        }
        WindowManager.LayoutParams params = ((Activity) rootView.getContext())
                .getWindow().getAttributes();
        params.screenBrightness = current + percent;
        if (params.screenBrightness > 1) {
            params.screenBrightness = 1;
        } else if (params.screenBrightness < 0.01F) {
            params.screenBrightness = 0.01f;
        }
        ((Activity) rootView.getContext()).getWindow().setAttributes(params);
        overlayLabel.setText(context.getResources().getString(
                R.string.icon_videoview_light));
        overlayLabel.setVisibility(View.VISIBLE);
        overlayValue.setVisibility(View.VISIBLE);
        overlayValue.setText(((int) (params.screenBrightness * 100)) + "");
    }

    /**
     * percent is taken as seconds and added after multiplying by 1000, so 12.5 moves 12500 ms. The
     * target goes into bar units and is passed to onProgressChanged as a user change so the time
     * text and preview follow; the seek itself happens in endGesture.
     */
    public void seekByPercent(float percent) {
        Log.i(LOG_TAG, "percent:" + percent);
        if (locked) {
            return;
        }
        long duration = getDuration();
        if (duration == 0) {
            return;
        }
        if (screenMode == SCREEN_NORMAL) {
            messageHandler.removeMessages(SHOW_PROGRESS);
        }
        long currentPosition = getPosition() + (long) (percent * 1000);
        Log.i(LOG_TAG, "currentPosition:" + currentPosition);
        // A target beyond the duration becomes one second before the end, and a negative one
        // becomes 0.
        if (currentPosition > getDuration()) {
            currentPosition = getDuration() - 1000;
        }
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        // For example, a target of 900000 ms in 3600000 ms gives progress 2500.
        int currentPercent = (int) (MAX_PROGRESS * currentPosition / getDuration());
        progressBar.setProgress(currentPercent);
        seekBarListener.onProgressChanged(progressBar, currentPercent, true);
        Log.i(LOG_TAG, "currentPercent:" + currentPercent);
        // A forward or zero move shows the seek glyph, and a backward move shows the back glyph.
        if (percent >= 0) {
            overlayLabel
                    .setText(context.getResources().getString(
                            R.string.icon_rcontrol_seek));
        } else {
            overlayLabel
                    .setText(context.getResources().getString(
                            R.string.icon_rcontrol_back));
        }
        // Playback, timeshift and catch-up show clock times as start plus the chosen fraction over
        // start plus duration. Other types show elapsed over total.
        if (mode == TYPE_PLAYBACK_SURFACE) {
            VideoSurface playback = (VideoSurface) mediaPlayer;
            overlayValue
                    .setText(timeFormat.format(new Date(playback
                            .getStartTime()
                            + getDuration()
                            * currentPercent
                            / MAX_PROGRESS))
                            + "/"
                            + timeFormat.format(new Date(playback
                                    .getStartTime() + getDuration())));
        } else if ((mode == TYPE_TIMESHIFT || mode == TYPE_CATCHUP)
                && eventItem != null) {
            overlayValue
                    .setText(timeFormat.format(new Date(eventItem
                            .getStart_time()
                            * 1000L
                            + getDuration()
                            * currentPercent
                            / MAX_PROGRESS))
                            + "/"
                            + timeFormat.format(new Date(eventItem
                                    .getStart_time() * 1000L + getDuration())));
        } else {
            overlayValue
                    .setText(formatTime(getDuration() * currentPercent
                            / MAX_PROGRESS)
                            + "/" + formatTime(getDuration()));
        }
    }

    /*
     * The player screens call these steps by other names.
     */
    public void showController() { show(); }
    /**
     * Keeps the caller's timeout; 0 leaves the controls up until hidden.
     */
    public void showFor(int timeout) { show(timeout); }
    public void hideController() { hide(); }
    public void togglePlayPause() { togglePlayback(); }
    public void startGesture(int type) { showGesture(type); }
    public void changeBrightness(float percent) { adjustBrightness(percent); }
    public void changeVolume(float percent) { adjustVolume(percent); }
    public void seekBy(float percent) { seekByPercent(percent); }
    /**
     * Both this and setPreview install the same drag listener that setSeekListener sets.
     */
    public void setThumbnailPreview(ItemActionListener preview) { setSeekListener(preview); }
    public void setPreview(ItemActionListener preview) { setSeekListener(preview); }
    public void setTrialMode(boolean limit, int seconds) { setLimit(limit, seconds); }
    public void setPlayType(int type) { setVideoType(type); }

    /**
     * A mid-roll ad starts: the main video pauses, without the pause-ad pictures, and the
     * controls go.
     */
    public void hideForAd() {
        // Pauses with false so no pause-ad pictures appear, then hides the controls as FADE_OUT
        // would, keeping the portrait top bar.
        pauseForAd(false);
        hide();
    }

    /**
     * Same as hideForAd.
     */
    public void switchMiddleAd() { hideForAd(); }
}
