/*
 * Drives a video player through MediaPlayerControl as a touch overlay: it shows and hides top,
 * center and bottom bars, maps seek-bar progress (parts of 10000) to playback positions, and turns
 * swipes into seeking, brightness and volume changes. Behaviour branches on playMode (live, VoD,
 * time shift) and on timeShiftMode, using event start and end times in seconds plus a delay in
 * seconds. show() starts two one-second Handler loops: one refreshes progress, the other checks
 * for skipping the ending, try-watch expiry, mid-roll ads and end of program. The seeking, showing
 * and locked flags are shared by the handler, seek listener and touch code. Outward actions go to
 * the MediaControllerListener; most methods do nothing until setMediaPlayer gives a player.
 */
package com.melsadex.join.homed.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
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

public class LiveMediaController extends FrameLayout implements MediaController {
    /**
     * Formats epoch-millisecond values as 24-hour time of day in the default time zone; used for
     * the absolute time labels in all three play modes.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Null until setMediaPlayer; most methods return early while it is null. When it is a
     * VideoSurface, time-shift start, end and present times are read from it.
     */
    MediaPlayerControl mediaPlayer;
    private MediaControllerListener eventListener;
    /**
     * Gets onAction when a drag starts in fullscreen, onItemAction with the thumb's window x and
     * target position while dragging, and onDismissed on release in fullscreen.
     */
    private ItemActionListener seekListener;
    private int orientation = 2; // 1 = fullscreen, 2 = small screen

    private int playMode = 1; // 1 = live, 2 = VoD, 3 = time shift
    /**
     * Event start and end are in seconds; every use multiplies by 1000 before building a Date or a
     * millisecond duration.
     */
    private long eventStartTime = 0;
    private long eventEndTime = 0;
    /**
     * Seconds subtracted from the current time to get the moment the stream is showing, e.g. with
     * a 30 s delay the live point lags the clock by 30 s.
     */
    private long timeDelay = 0;
    /**
     * Progress units (0–10000) added to the computed progress when timeShiftMode is 4, and turned
     * into a seek time in seconds by seekTo.
     */
    int seekOffset;
    int lastSeekProgress;
    private int timeShiftMode = 3; // 3 = seek on the surface, 4 = seek through the listener
    public boolean tryWatch = false;
    /**
     * In seconds; compared against milliseconds after multiplying by 1000.
     */
    private int tryWatchDuration = 60;
    /**
     * In seconds, on the same clock as DateUtil.getCurrentSeconds and eventStartTime.
     */
    private long tryWatchStartTime = 0;
    /**
     * Mid-roll ads filtered by setAdList; the what=3 check removes items as they are played or
     * passed, so each ad fires at most once.
     */
    public List<AdListResp.AdItem> adList = null;

    /**
     * Mark times are read as seconds; markOffset is added to the playback second before comparing
     * with a mark's end time.
     */
    private MarkInfo markInfo = null;
    private long markOffset = 0;
    /**
     * Loaded from SharedPreferences key "jumpstart" in initView; when true and marks exist,
     * playback jumps to the next item at the first mark's end time.
     */
    private boolean jumpStart = false;
    /**
     * When set, ads whose insert time has passed are kept instead of pruned by the what=3 check.
     */
    boolean forceShowAds = false;
    public boolean keepPlaying = false;

    /**
     * Cached once in initView; the touch handlers query the stream maximum again locally.
     */
    private int maxVolume;

    // Views for controls
    View topBar;
    ImageView backButton;
    TextView videoNameText;
    View centerControls;
    ImageView lockButton;
    ImageView screenshotButton;
    TextView loadingText;
    View loadingView;
    View fullscreenTools;
    ImageView favoriteIcon;
    TextView channelListButton;
    View bottomBar;
    ImageView pauseButton;
    ImageView nextButton;
    TextView startTimeText;
    TextView endTimeText;
    TextView videoTimeText;
    /**
     * Progress is treated as parts of 10000 throughout: position = duration * progress / 10000.
     * Secondary progress marks the live point in time shift.
     */
    HProgressBar seekBar;
    ImageView pushButton;
    TextView rateButton;
    ImageView exitFullscreenButton;
    ImageView enterFullscreenButton;
    View messageView;
    ImageView messageIcon;
    TextView messageText;
    ImageView shareButton;
    TextView playTimesText;

    private boolean showing = false; // controller is visible
    private boolean locked = false; // when locked, disable controller
    /**
     * While true, updateProgress returns without touching the bar and neither handler loop reposts
     * itself.
     */
    private boolean seeking = false; // user is seeking video

    /**
     * Writes into formatBuilder; formatTime clears the builder before each use so results do not
     * accumulate.
     */
    Formatter formatter;
    StringBuilder formatBuilder;

    private AudioManager audioManager = null;
    /**
     * Baseline for gestures: volume in stream units, brightness on a 0–255 scale once a brightness
     * swipe starts. Before that it holds the raw window brightness, where -1 means the window
     * follows the system setting.
     */
    private int savedVolume = -1;
    private float savedBrightness = -1;

    // what: 1 = hide controller, 2 = refresh progress, 3 = check play mode
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Reposts itself only while the user is not dragging, the player is playing,
                    // and the bars are shown or the view is in small-screen mode. Pausing
                    // therefore ends the loop until the next show().
                    updateProgress();
                    if (seeking == false && (showing || orientation == 2)
                            && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        Message m = obtainMessage(2); // refresh again in 1 sec
                        sendMessageDelayed(m, 1000);
                    }
                    break;

                case 1:
                    hide();
                    break;
                case 3:
                    // Returning here also ends the check loop, because nothing reposts what=3.
                    if (mediaPlayer == null)
                        return;

                    {
                        // size() >= 0 is true for any list, so this only guards against null. The
                        // loop drops ads whose insert time (seconds) is more than two checks behind
                        // the current position, unless forceShowAds is set; an ad just passed is
                        // left for the head check below. j-- steps back after remove(j) so the next
                        // item is not skipped.
                        if (adList != null && adList.size() >= 0) {
                            for (int j = 0; j < adList.size(); j++) {
                                // Example: insert_time "30" gives 30*1000+2000 = 32000 ms. At
                                // position 32500 the ad is dropped; at 31000 it stays, and the
                                // head check below fires because 30000 <= 31000. insert_time must
                                // parse as an integer.
                                if ((Integer.parseInt(adList.get(j).insert_time) * 1000 + 2000) < (getCurrentPosition())
                                        && !forceShowAds) {
                                    adList.remove(j);
                                    j--;
                                }
                            }
                        }
                    }

                    // In VoD the loop runs only while skipping the ending, try-watch or pending
                    // ads apply. Otherwise it breaks without reposting, so the checks stop.
                    if (playMode == 2) {
                        if ((jumpStart && markInfo != null && markInfo.getMark_list().size() > 0) || tryWatch
                                || (adList != null && adList.size() > 0)) {
                            // The next check is queued before acting, so the loop keeps going
                            // unless a branch below removes it.
                            if (seeking == false && mediaPlayer.isPlaying()) {
                                Message m = obtainMessage(3); // check again in 1 sec
                                sendMessageDelayed(m, 1000);
                            }

                            if (jumpStart && markInfo != null && markInfo.getMark_list().size() > 0) {
                                // Playback second plus markOffset, the same frame as the mark
                                // times. Example: position 1,190,000 ms with offset 10 gives 1200,
                                // which triggers an end_time of "1200". An end_time of "-1" never
                                // triggers.
                                long currentTime = getCurrentPosition() / (1000) + markOffset;
                                if (jumpStart
                                        && !"-1"
                                                .equals(markInfo.getMark_list().get(0).getEnd_time())
                                        && (currentTime) >= Long.parseLong(markInfo.getMark_list().get(0)
                                                .getEnd_time())) {
                                    // The toast says it is skipping the ending. The pending check
                                    // is removed first so playNext is not requested again a second
                                    // later.
                                    Toast.makeText(seekBar.getContext(), "正在为您跳过片尾...", Toast.LENGTH_SHORT).show();
                                    uiHandler.removeMessages(3);
                                    eventListener.playNext(true);
                                }
                            }

                            // tryWatchDuration is in seconds, so 60 means the end fires at
                            // position 60000 ms or later, and on every later check while still
                            // playing.
                            if (tryWatch && getCurrentPosition() >= (tryWatchDuration * 1000)) {
                                eventListener.onTryWatchEnd();
                            }

                            if ((adList != null && adList.size() > 0)
                                    && ((Integer.parseInt(adList.get(0).insert_time) * 1000) <= (getCurrentPosition()))) {
                                // Pauses without counting it as a user action, hands the ad id to
                                // the listener, and removes it so the same ad cannot fire twice.
                                // The break keeps the check already queued above.
                                pausePlayback(false);
                                eventListener.playAd(adList.get(0).adid);
                                adList.remove(0);
                                break;
                            }
                        }
                        break;
                    } else if (playMode == 3 && mediaPlayer != null) {

                        if (seeking == false && mediaPlayer != null && mediaPlayer.isPlaying()) {
                            Message m = obtainMessage(3); // check again in 1 sec
                            sendMessageDelayed(m, 1000);
                        }
                        // Time-shift mode requires the player to be a VideoSurface; the cast fails
                        // otherwise.
                        VideoSurface vs = (VideoSurface) mediaPlayer;

                        // Looks 3 s ahead so the next program is requested just before the current
                        // one ends. Example: present time 2 s before end gives time = end + 1 s,
                        // which reaches the playNext branch.
                        long time = vs.getPresentTime() + 3 * 1000;

                        // Nothing happens while the look-ahead time is inside [start, end), or
                        // while the surface's end time is 0.
                        if (((time < vs.getEndTime()) && (time >= vs.getStartTime()))
                                || (vs.getEndTime() == 0 || (time) == 0))
                            break;

                        // A look-ahead before the start time skips playNext but still falls
                        // through to removeMessages(3), ending the loop.
                        if (time >= vs.getEndTime()) {
                            Logger.debug("LiveMediaController", "onNextPlayEpg false");
                            eventListener.playNext(false);
                        }

                    } else if (playMode == 1) {
                        if (seeking == false && mediaPlayer != null && mediaPlayer.isPlaying()) {
                            Message m = obtainMessage(3); // check again in 1 sec
                            sendMessageDelayed(m, 1000);
                        }
                        // With an event start, the limit is an offset from that start. Example:
                        // start 1000, try-watch start 1500, duration 60, delay 0 gives 560 s, so
                        // it ends when now reaches 1560. Without an event start, wall-clock
                        // seconds since try-watch start are used.
                        if (tryWatch && ((eventStartTime > 0 && getCurrentPosition() >= (tryWatchStartTime
                                + tryWatchDuration - timeDelay - eventStartTime) * 1000)
                                || (eventStartTime == 0
                                        && DateUtil.getCurrentSeconds() - tryWatchStartTime >= tryWatchDuration))) {
                            eventListener.onTryWatchEnd();
                            // Clears every pending message, including a queued hide and refresh.
                            // This branch does not break, so the end-of-event check below still
                            // runs.
                            if (uiHandler != null)
                                uiHandler.removeCallbacksAndMessages(null);
                        }
                        // Stays on the current event while stream time (now minus delay) is before
                        // its end. Example: end 2000, delay 30 means playNext fires from now =
                        // 2030 on.
                        if (DateUtil.getCurrentSeconds() - timeDelay < eventEndTime) {
                            break;
                        }
                        if (eventListener != null)
                            eventListener.playNext(true);
                    } else {
                        // Any other mode posts no further check, so the loop stops.
                        break;
                    }
                    // Reached after a switch was requested in live or time-shift mode; stops the
                    // loop so the old event's times are not acted on again. The next show()
                    // restarts it.
                    uiHandler.removeMessages(3);
                    break;
            }
        }
    };

    private View.OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In fullscreen back returns to small screen; otherwise it goes to
            // Activity.onBackPressed, so the context must be an Activity.
            if (orientation == 1)
                exitFullscreen();
            else
                ((Activity) getContext()).onBackPressed();
        }
    };

    private View.OnClickListener nextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            eventListener.playNext(false);
        }
    };

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Re-arms the 3 s auto-hide so the bars stay visible after the tap.
            togglePlayPause();
            show(3000);
        }
    };

    private View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unlocking shows the bars again; locking hides them, and while locked show() only
            // reschedules a hide.
            if (locked) {
                Logger.debug("mLockListener,locking==true");
                locked = false;
                lockButton.setImageResource(R.drawable.ic_player_unlock);
                show();
            } else {
                Logger.debug("mLockListener,locking==false");
                locked = true;
                lockButton.setImageResource(R.drawable.ic_player_lock);
                hide();
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // A one-hour delay keeps the bars up for the whole drag. Removing what=3 stops ad,
            // try-watch and ending checks from firing mid-drag; what=2 is removed only in
            // fullscreen.
            show(1000 * 60 * 60);
            seeking = true;
            if (orientation == 1) {
                uiHandler.removeMessages(2);
            }

            uiHandler.removeMessages(3);
            if (seekListener != null) {
                if (orientation == 1) {
                    seekListener.onAction();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            // Ignores progress set by code such as updateProgress; seekByFraction calls this with
            // fromuser true so its previews take this path.
            if (fromuser == false)
                return;
            // Example: duration 3,600,000 ms and progress 2500 give 900,000 ms.
            long newPosition = (getDuration() * progress) / 10000;
            updateTimeLabels(newPosition);
            if (orientation == 2) {
                return;
            }
            // Thumb x is the left padding plus the track width scaled by progress. Example: width
            // 1000, paddings 20 and max 10000 at progress 5000 give 20 + 960*5000/10000 = 500.
            int offset = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            int left = seekBar.getPaddingLeft() + (offset * seekBar.getProgress() / seekBar.getMax());

            int[] location = new int[2];
            seekBar.getLocationInWindow(location);
            if (seekListener != null) {
                seekListener.onItemAction(location[0] + left, newPosition);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared first so updateProgress at the end can run. The early returns leave both
            // handler loops stopped until the next show().
            seeking = false;
            if (mediaPlayer == null)
                return;

            if (mediaPlayer instanceof VideoSurface) {
                VideoSurface tempMp = (VideoSurface) mediaPlayer;
                if (!tempMp.isInPlaybackState()) {
                    Logger.debug("LiveMediaController", "isInPlaybackState is false,can not seek,886");
                    return;
                }
            }

            // Uses the player's own duration rather than this class's getDuration.
            long newPosition = (mediaPlayer.getDuration() * seekBar.getProgress()) / 10000L;

            // Live: only a release more than 120 s behind the live point seeks, through the
            // listener, in seconds from event start. Past the live point a toast says live
            // channels cannot fast-forward. Either way the bar snaps back to the live point.
            // Example: total 3600, current 1800 gives live 5000 and threshold 4666; progress 3000
            // seeks 1080 s, 4800 does nothing.
            if (playMode == 1) {
                lastSeekProgress = seekBar.getProgress();

                long totalTime = eventEndTime - eventStartTime;
                long currentTime = DateUtil.getCurrentSeconds() - timeDelay - eventStartTime;
                Logger.debug("LiveMediaController", "currentTime:  " + currentTime);
                Logger.debug("LiveMediaController", "TIME_DELAY: " + timeDelay);
                Logger.debug("LiveMediaController", "seekTime:  " + ((seekBar.getProgress() * totalTime) / 10000));
                Logger.debug("LiveMediaController", "total: " + totalTime);
                if (totalTime > 0) {
                    if (seekBar.getProgress() < (((currentTime - 120) * 10000) / totalTime)) {
                        long seekTime = (seekBar.getProgress() * totalTime) / 10000;
                        eventListener.seekTo(seekTime);
                    } else if (seekBar.getProgress() > ((currentTime * 10000) / totalTime)) {
                        Toast.makeText(getContext(), "直播频道不能快进", Toast.LENGTH_SHORT).show();
                    }
                    LiveMediaController.this.seekBar.setProgress((int) ((currentTime * 10000) / totalTime));
                }

            }

            // Releasing within 120 s of the live point switches to live. The bar snaps to the live
            // point whenever the time span is positive. playMode is already 1 when seekTo runs
            // below, so no surface seek follows a switch.
            if (playMode == 3 && mediaPlayer instanceof VideoSurface) {
                VideoSurface mp = (VideoSurface) mediaPlayer;
                if (mp.getEndTime() != 0) {
                    long totalTime = eventEndTime - eventStartTime;
                    long currentTime = DateUtil.getCurrentSeconds() - timeDelay - eventStartTime;
                    if (totalTime > 0) {
                        if (seekBar.getProgress() >= (((currentTime - 120) * 10000) / totalTime)) {
                            Logger.debug("LiveMediaController", "距离当前时间太近了，转入直播");
                            playMode = 1;
                            eventListener.switchToLive();
                        }
                        LiveMediaController.this.seekBar.setProgress((int) ((currentTime * 10000) / totalTime));
                    }

                }

            }

            // Replaces the one-hour hide with a 3 s one, then seeks and refreshes. seekTo ignores
            // live mode.
            show(3000);
            seekTo(newPosition);
            updateProgress();

            // Pairs with the onAction sent at drag start, which also happens only in fullscreen.
            if (seekListener != null) {
                if (orientation == 1) {
                    seekListener.onDismissed();
                }
            }
        }
    };

    private String formatTime(long timeMs) {
        // Hours are not wrapped. Example: 3,725,000 ms gives 3725 s, shown as "01:02:05".
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * All three constructors inflate and wire the view the same way through initView.
     */
    public LiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveMediaController(Context context) {
        super(context);
        initView();
    }

    public LiveMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Order matters: the layout must be inflated before findViews, and views found before
        // listeners are attached.
        inflate(getContext(), R.layout.channel_layout_live_media_controller, this);
        findViews();
        setListeners();

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // compute touch slop
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Reads the music stream's maximum and current volume as the gesture baseline. The cast
        // below requires the context to be an Activity.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedBrightness = ((Activity)getContext()).getWindow().getAttributes().screenBrightness;

        SharedPreferences sp = getContext().getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
        jumpStart = sp.getBoolean("jumpstart", false);
        Logger.debug("LiveMediaController", "passStart:" + jumpStart);

        // No player is set yet, so this shows the resume icon.
        updatePlayPauseIcon();
        // Starts in small-screen layout; hide() then leaves the root and top bar visible and the
        // other bars invisible.
        setOrientation(2);
        messageView.setVisibility(View.GONE);
        hide();
    }

    /**
     * The casts assume the layout's views have these types; a mismatch throws at construction.
     */
    private void findViews() {
        topBar = findViewById(R.id.media_controller_top);
        backButton = (ImageView) findViewById(R.id.media_controller_icon_back);
        videoNameText = (TextView) findViewById(R.id.media_controller_tv_video_name);

        fullscreenTools = findViewById(R.id.media_controller_top_fullscreen_tools);
        shareButton = (ImageView) findViewById(R.id.media_controller_icon_share);
        shareButton.setVisibility(View.VISIBLE);
        favoriteIcon = (ImageView) findViewById(R.id.media_controller_icon_favorite);
        channelListButton = (TextView) findViewById(R.id.media_controller_tv_channel_list);

        centerControls = findViewById(R.id.media_controller_center);
        lockButton = (ImageView) findViewById(R.id.media_controller_icon_screen_lock);
        screenshotButton = (ImageView) findViewById(R.id.media_controller_icon_screen_shot);

        messageView = findViewById(R.id.media_controller_message_view);
        messageIcon = (ImageView) findViewById(R.id.media_controller_icon_message);
        messageText = (TextView) findViewById(R.id.media_controller_tv_message);

        playTimesText = (TextView) findViewById(R.id.media_tv_play_times);

        bottomBar = findViewById(R.id.media_controller_bottom);
        pauseButton = (ImageView) findViewById(R.id.media_controller_icon_pause);
        nextButton = (ImageView) findViewById(R.id.media_controller_icon_next);
        // setOrientation shows the next button only when its tag is "1", so with "0" it stays
        // hidden in fullscreen until the tag changes.
        nextButton.setTag("0");
        startTimeText = (TextView) findViewById(R.id.media_controller_tv_start_time);
        endTimeText = (TextView) findViewById(R.id.media_controller_tv_end_time);
        videoTimeText = (TextView) findViewById(R.id.media_controller_tv_video_time);
        seekBar = (HProgressBar) findViewById(R.id.media_controller_seek_bar);

        pushButton = (ImageView) findViewById(R.id.media_controller_icon_push);
        rateButton = (TextView) findViewById(R.id.media_controller_tv_rate);
        exitFullscreenButton = (ImageView) findViewById(R.id.media_controller_icon_exit_fullscreen);
        enterFullscreenButton = (ImageView) findViewById(R.id.media_controller_icon_to_fullscreen);
    }

    /**
     * The channel-list, favorite, push, rate and share clicks do nothing while no event listener
     * is set.
     */
    private void setListeners() {
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        backButton.setOnClickListener(backClickListener);
        nextButton.setOnClickListener(nextClickListener);
        lockButton.setOnClickListener(lockClickListener);
        pauseButton.setOnClickListener(pauseClickListener);
        exitFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFullscreen();
            }
        });
        enterFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullscreen();
            }
        });
        channelListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.showChannelList();
            }
        });

        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.toggleFavorite();
            }
        });

        pushButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.onPush();
            }
        });

        rateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.switchRate();
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null)
                    eventListener.share();
            }
        });
    }

    private void updatePlayPauseIcon() {
        // Reflects the player state at call time, so callers run it after each play or pause
        // change.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.btn_player_pause);
        } else {
            pauseButton.setImageResource(R.drawable.btn_player_resume);
        }
    }

    public void restoreVolume() {
        // Writes back the volume saved by init, setSilentMode or the last volume gesture; flag 0
        // shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }

    /**
     * delta is in seconds: the touch code passes distanceX/5, so a 300 px drag adds 60,000 ms. The
     * result is clamped to [0, duration-1000], then converted to parts of 10000 and fed through
     * the seek-bar listener as a user change.
     */
    public void seekByFraction(float delta) {
        Logger.debug("LiveMediaController", "percent:" + delta);
        if (!locked) {
            if (getDuration() == 0)
                return;
            if (orientation == 1) {
                // Stops the refresh in fullscreen so it does not overwrite the preview on the bar.
                uiHandler.removeMessages(2);
            }

            long currentPosition = (long) (delta * 1000) + getCurrentPosition();
            Logger.debug("LiveMediaController", "currentPosition:" + currentPosition);
            if (currentPosition > getDuration()) {
                currentPosition = getDuration() - 1000;
            }
            if (currentPosition < 0)
                currentPosition = 0;

            int currentPercent = (int) (currentPosition * 10000 / getDuration());
            seekBar.setProgress(currentPercent);
            seekBarListener.onProgressChanged(seekBar, currentPercent, true);
            Logger.debug("LiveMediaController", "currentPercent:" + currentPercent);
            messageIcon
                    .setImageResource(delta >= 0 ? R.drawable.btn_player_fast_forward : R.drawable.btn_player_fast_backward);
            // Time shift labels from the surface's start; live and VoD from eventStartTime; any
            // other mode shows elapsed/total. Example in VoD: start 20:00:00, duration 3,600,000,
            // percent 2500 gives "20:15:00/21:00:00".
            if (playMode == 3) {
                VideoSurface mp = (VideoSurface) mediaPlayer;
                messageText.setText(timeFormat.format(new Date(mp.getStartTime() + (getDuration() * currentPercent)
                        / 10000)) + "/" + timeFormat.format(new Date(mp.getStartTime() + getDuration())));
            } else if (playMode != 1 && playMode != 2)
                messageText.setText(formatTime((getDuration() * currentPercent) / 10000) + "/"
                        + formatTime(getDuration()));
            else {
                messageText.setText(timeFormat
                        .format(new Date(eventStartTime * 1000 + (getDuration() * currentPercent) / 10000))
                        + "/"
                        + timeFormat.format(new Date(eventStartTime * 1000 + getDuration())));
            }
        }
    }

    @Override
    public void show(int delay) {
        Logger.debug("LiveMediaController", "show() mShowing:" + showing);
        Logger.debug("LiveMediaController", "show(),mLocking:" + locked);
        // In fullscreen the center bar and lock button are shown even when locked, so the lock
        // stays reachable.
        if (orientation == 1) {
            setVisibility(View.VISIBLE);
            centerControls.setVisibility(View.VISIBLE);
            lockButton.setVisibility(View.VISIBLE);
        }

        // When locked, only the hide timer is rearmed; no bars are shown and no loops start.
        if (locked) {
            Message m = uiHandler.obtainMessage(1);
            uiHandler.removeMessages(1);
            uiHandler.sendMessageDelayed(m, delay);
            return;
        } else if (showing == false) {
            Logger.debug("LiveMediaController", "show(),mLocking==false");
            setVisibility(View.VISIBLE);
            // Small screen uses gradient drawables; fullscreen uses a half-transparent black
            // background.
            if (orientation == 2) {
                topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
                bottomBar.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);
            } else {
                topBar.setBackgroundColor(Color.parseColor("#80000000"));
                bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
            }

            videoNameText.setVisibility(View.VISIBLE);

            topBar.setVisibility(View.VISIBLE);
            centerControls.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            videoNameText.setVisibility(View.VISIBLE);
            showing = true;
            updateProgress();
        }
        updatePlayPauseIcon();
        // Both loops restart on every show(), including when the bars were already visible.
        uiHandler.sendEmptyMessage(2);
        uiHandler.sendEmptyMessage(3); // start checking the play mode

        Message m = uiHandler.obtainMessage(1);
        // A delay of 0 queues no hide and leaves any hide already queued in place.
        if (delay != 0) {
            uiHandler.removeMessages(1);
            uiHandler.sendMessageDelayed(m, delay);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        Logger.debug("LiveMediaController", "onInfo what=" + what + ", extra=" + extra);
        switch (what) {
            // extra is shown as a loaded percentage. The loading view stays null until
            // setLoadingView, so these events are ignored until then.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (loadingView != null) {
                    if (loadingView.getVisibility() != View.VISIBLE) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    if (loadingText != null) {
                        loadingText.setText("已加载" + extra + "%");
                    }
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Takes a position in milliseconds; live mode does nothing here.
     */
    protected void seekTo(long time) {
        if (mediaPlayer == null)
            return;

        if (playMode == 2) {
            mediaPlayer.seekTo((int) time);
            if (eventListener != null)
                eventListener.onSeekDirection(time > mediaPlayer.getCurrentPosition() ? true : false);
        }

        if (mediaPlayer instanceof VideoSurface) {
            VideoSurface surface = (VideoSurface) mediaPlayer;
            if (playMode == 3) {
                // Mode 3 seeks to an absolute surface time. Mode 4 asks the listener instead, in
                // seconds from event start taken from seekOffset. Example: 3600 s event and
                // seekOffset 2500 give 900 s.
                if (timeShiftMode == 3) {
                    surface.seekToTime(surface.getStartTime() + time);
                } else if (timeShiftMode == 4) {
                    long duration = (eventEndTime - eventStartTime) ;
                    long seekTime = (seekOffset * duration) / 10000;
                    Logger.debug("LiveMediaController", "seekTo->seekTime:" + seekTime);
                    eventListener.seekTo(seekTime);
                }
            }
        }
    }

    public void setFavorite(boolean isFavorite) {
        // Selected uses the theme tint, unselected white.
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_selected);
            favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_normal);
            favoriteIcon.setColorFilter(getResources().getColor(R.color.white));
        }
    }

    public void setPushState(boolean push, boolean highlight) {
        // Disabled is grey #666666. Enabled is theme-tinted when highlighted, otherwise white.
        pushButton.setClickable(push);
        if (highlight) {
            int color;
            if (push)
                color = getResources().getColor(AppConfig.themeColor);
            else
                color = Color.parseColor("#666666");
            pushButton.setColorFilter(color);
        } else
            pushButton.setColorFilter(push ? Color.parseColor("#FFFFFF") : Color.parseColor("#666666"));

    }

    public void clearAdList() {
        // Empties the list in place, which lets the next setAdList rebuild it.
        if (adList != null)
            adList.clear();
    }

    @Override
    public void onBufferingUpdate(int progress) {
    }

    /**
     * Called while dragging with the target position in milliseconds, so the labels preview where
     * a release would land.
     */
    protected void updateTimeLabels(long newPosition) {
        if (mediaPlayer == null)
            return;

        if (playMode == 2) {
            // VoD labels show absolute clock times: event start plus position, and event end.
            String currentPositionString = timeFormat.format(new Date(eventStartTime * 1000 + newPosition));
            String durationString = timeFormat.format(new Date(eventEndTime * 1000));
            videoTimeText.setText(currentPositionString + "/" + durationString);
            startTimeText.setText(currentPositionString);
            endTimeText.setText(durationString);
        }

        if (mediaPlayer instanceof VideoSurface) {
            if (playMode == 3) {
                if (timeShiftMode == 3) {
                    VideoSurface mp = (VideoSurface) mediaPlayer;
                    String currentPositionString = timeFormat.format(new Date(mp.getStartTime() + newPosition));
                    String durationString = timeFormat.format(new Date(mp.getEndTime()));

                    String textStr = "<font  color='#CCCCCC'>" + currentPositionString + "/" + durationString
                            + "</font>";
                    videoTimeText.setText(Html.fromHtml(textStr));
                    videoTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    startTimeText.setText(currentPositionString);
                    endTimeText.setText(durationString);
                } else if (timeShiftMode == 4) {
                    Logger.debug("LiveMediaController", "currentTime/endTime:" + "==========");

                    String currentPositionString = timeFormat.format(new Date(eventStartTime * 1000 + newPosition));
                    String durationString = timeFormat.format(new Date(eventEndTime * 1000));
                    String textStr = "<font  color='#CCCCCC'>" + currentPositionString + "/" + durationString
                            + "</font>";

                    Logger.debug("LiveMediaController", "currentTime/endTime:" + Html.fromHtml(textStr) + "");
                    videoTimeText.setText(Html.fromHtml(textStr));
                    videoTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    startTimeText.setText(currentPositionString);
                    endTimeText.setText(durationString);
                }
            }
        }

        if (mediaPlayer instanceof VideoSurface) {
            // In live mode both labels show the fixed event start and end, whatever newPosition
            // is.
            if (playMode == 1) {
                String currentPositionString = DateUtil.formatTimestamp(eventStartTime * 1000, timeFormat);
                String durationString = DateUtil.formatTimestamp(eventEndTime * 1000, timeFormat);
                String textStr = "<font  color='#CCCCCC'>" + currentPositionString + "/" + durationString + "</font>";
                videoTimeText.setText(Html.fromHtml(textStr));
                videoTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                startTimeText.setText(currentPositionString);
                endTimeText.setText(durationString);
            }
        }

    }

    /**
     * Unlike togglePlayPause this never starts playback. The listener hears onPause only when a
     * pause actually happened.
     */
    public void pausePlayback(boolean user) {
        if (mediaPlayer == null)
            return;

        boolean ret = mediaPlayer.isPlaying();
        if (ret) {
            mediaPlayer.pause();
            if (eventListener != null) {
                eventListener.onPause();
            }
        }
        updatePlayPauseIcon();
    }

    public void requestFullscreen(int way) {
        // Nothing changes without a listener. show() runs after setOrientation so the backgrounds
        // match the new layout.
        if (eventListener != null) {
            eventListener.setFullscreen(true, way);
            setOrientation(1);
            show();
        }
    }

    public boolean handleBackPressed() {
        // Returns true when the back press was used to leave fullscreen, so the caller should not
        // handle it further.
        if (orientation == 1) {
            exitFullscreen();
            return true;
        }
        return false;
    }

    public void exitFullscreen() {
        if (eventListener != null) {
            // Way 1 is passed when leaving fullscreen; without a listener the layout stays as it
            // is.
            eventListener.setFullscreen(false, 1);
            setOrientation(2);
            show();
        }
    }

    /**
     * Only updates the label; the touch code changes the volume itself. Example: 130 shows "100%".
     */
    public void onVolumeSlide(int percent) {
        Logger.debug("LiveMediaController", "onVolumeSlide,percent=" + percent);
        if (locked)
            return;
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        messageText.setText(percent + "%");
    }

    @Override
    public void hide() {
        Logger.debug("LiveMediaController", "hide()");

        // Small screen keeps the root and top bar visible on a transparent background and uses
        // INVISIBLE, so the layout keeps its space. Fullscreen uses GONE. Only the refresh loop is
        // stopped; the what=3 checks keep running.
        lockButton.setVisibility(View.GONE);
        videoNameText.setVisibility(View.GONE);
        int v;
        if (orientation == 2) {
            setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            topBar.setBackgroundColor(Color.TRANSPARENT);
            centerControls.setVisibility(View.INVISIBLE);
            v = View.INVISIBLE;
        } else {
            topBar.setVisibility(View.GONE);
            v = View.GONE;
            centerControls.setVisibility(v);
        }
        bottomBar.setVisibility(v);
        if (showing) {
            try {
                uiHandler.removeMessages(2);
            } catch (IllegalArgumentException ex) {
                Logger.error("LiveMediaController", "already removed");
            }
            showing = false;
        }
    }

    /**
     * Only updates the label, clamped to 0–100; the window brightness is set by the touch code.
     */
    public void onBrightnessSlide(int percent) {
        Logger.debug("LiveMediaController", "onBrightnessSlide,percent=" + percent);
        if (locked)
            return;
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        messageText.setText(percent + "%");
    }

    @Override
    public void show() {
        show(3000);
    }

    /**
     * A progress slide starts a paused player so the seek that follows plays. The message view
     * stays up until onSlideEnd.
     */
    public void onSlideStart(int slideType) {
        if (locked)
            return;
        if (mediaPlayer == null)
            return;
        messageView.setVisibility(View.VISIBLE);
        if (slideType == TOUCH_MODE_PROGRESS || slideType == TOUCH_MODE_NEW_PROGRESS) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            messageIcon.setImageResource(R.drawable.btn_player_fast_forward);
            messageText.setText("0%");
        }
        if (slideType == TOUCH_MODE_BRIGHTNESS) {
            messageIcon.setImageResource(R.drawable.ic_player_brightness);
            messageText.setText("");
        }
        if (slideType == TOUCH_MODE_VOLUME) {
            messageIcon.setImageResource(R.drawable.ic_player_volume);
            messageText.setText("");
        }
    }

    public void onSlideEnd(int slideType) {
        if (locked)
            return;
        messageView.setVisibility(View.GONE);
        // Commits a progress slide through the seek-bar release path, using the progress that
        // seekByFraction last set.
        if (slideType == TOUCH_MODE_PROGRESS || slideType == TOUCH_MODE_NEW_PROGRESS) {
            seekBarListener.onStopTrackingTouch(seekBar);
        }
        if (slideType == TOUCH_MODE_BRIGHTNESS) {
            // Stores the window's raw brightness (0–1, or negative when following the system) and
            // the new stream volume as the next baselines.
            savedBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        }
        if (slideType == TOUCH_MODE_VOLUME) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Returns milliseconds, measured from a different origin in each mode. Time shift with mode 3
     * is relative to the surface start; mode 4 returns the surface's present time. VoD uses the
     * player. Live is wall clock minus delay minus event start, e.g. (10000-30-9000)*1000 =
     * 970,000.
     */
    public long getCurrentPosition() {
        if (mediaPlayer == null)
            return 0;

        if (mediaPlayer instanceof VideoSurface && playMode == 3) {
            VideoSurface ls = (VideoSurface) mediaPlayer;
            Logger.debug("LiveMediaController", "getCurrentPosition mp.getPresentTime()" + ls.getPresentTime()
                    + " mp.getDuration()" + ls.getDuration() + " mp.getCurrentPosition()" + ls.getCurrentPosition());

            if (timeShiftMode == 3) {
                return ls.getPresentTime() - ls.getStartTime();
            } else if (timeShiftMode == 4) {
                Logger.debug("LiveMediaController", "getCurrentPosition " +  ls.getPresentTime());
                return ls.getPresentTime();
            }
        }
        if (playMode == 2) {
            return mediaPlayer.getCurrentPosition();
        } else if (playMode == 1) {
            long position = DateUtil.getCurrentSeconds() - timeDelay - eventStartTime;
            return position * 1000;
        }
        // Reached in time-shift mode when the player is not a VideoSurface or timeShiftMode is
        // neither 3 nor 4.
        return 0;
    }

    /**
     * Milliseconds; 0 means no usable span, which makes seekByFraction return and updateProgress
     * skip its division.
     */
    public long getDuration() {
        if (mediaPlayer == null)
            return 0;
        if (mediaPlayer instanceof VideoSurface) {
            if (playMode == 3) {
                if (timeShiftMode == 3) {
                    VideoSurface ls = (VideoSurface) mediaPlayer;
                    Logger.debug("LiveMediaController",
                            "getDuration, mp.getEndTime(): " + ls.getEndTime() + "..." + "   mp.getStartTime():  " + ls.getStartTime());
                    // In mode 3 the surface's start and end times already give the span in
                    // milliseconds.
                    return ls.getEndTime() - ls.getStartTime();
                } else {
                    long duration = (eventEndTime*1000 -  eventStartTime*1000);
                    Logger.debug("LiveMediaController", "VideoType_TSTV Duration:" + duration);
                    if (duration > 0)
                        return duration;
                }
            }
        }
        if (playMode == 1 || playMode == 2) {
            long duration = (eventEndTime*1000 - eventStartTime*1000);
            if (duration > 0)
                return duration;
        }
        return 0;
    }

    public ImageView getFavoriteIcon() {
        return favoriteIcon;
    }

    public TextView getSwitchRateButton() {
        return rateButton;
    }

    public void enterFullscreen() {
        requestFullscreen(0);
    }

    public void togglePlayPause() {
        if (mediaPlayer == null)
            return;
        boolean ret = mediaPlayer.isPlaying();
        if (ret) {
            mediaPlayer.pause();
            if (eventListener != null) {
                eventListener.onPause();
            }
        } else {
            mediaPlayer.start();
            if (eventListener != null) {
                eventListener.onResume();
            }
        }

        updatePlayPauseIcon();
    }

    /**
     * Returns the position as int, or 0 when skipped. When the position is ahead of the time-shift
     * live point it instead returns that point in seconds and skips the label updates.
     */
    protected int updateProgress() {
        if (mediaPlayer == null || seeking)
            return 0;
        if (mediaPlayer instanceof VideoSurface) {
            VideoSurface tempMp = (VideoSurface) mediaPlayer;
            if (!tempMp.isInPlaybackState()) {
                Logger.debug("LiveMediaController", "isInPlaybackState is false,no need set progress");
                return 0;
            }
        }

        long position = getCurrentPosition();
        long duration = getDuration();
        if (seekBar != null) {
            if (duration > 0 && playMode != 1) {
                if (playMode == 3) {
                    if (timeShiftMode == 3) {
                        // Example: position 900,000 and duration 3,600,000 give progress 2500.
                        long pos = 10000 * position / duration;
                        seekBar.setProgress((int) pos);
                    } else if (timeShiftMode == 4) {
                        long pos = 10000 * position / duration;
                        // Mode 4 adds the stored offset to the progress computed from the
                        // position.
                        pos = seekOffset +pos;
                        seekBar.setProgress((int) pos);
                    }
                } else {
                    long pos = 10000 * position / duration;
                    seekBar.setProgress((int) pos);
                }

            } else if (playMode == 1) {
                // Live progress comes from the wall clock, not the player. Example: 3600 s event,
                // 900 s elapsed after the delay, gives 2500.
                long total = eventEndTime - eventStartTime;
                long current = System.currentTimeMillis() / 1000 - timeDelay - eventStartTime;
                if (total > 0) {

                    long pos = current * 10000 / total;

                    seekBar.setProgress((int) pos);

                }

            }
            // 设置缓冲进度
            if (mediaPlayer instanceof VideoSurface) {
                if (playMode == 3) {
                    if (duration > 0) {
                        if (timeShiftMode == 3) {
                            // Secondary progress marks the live point: seconds since the surface
                            // start minus the delay, over the span in seconds. Example: 1800 of
                            // 3600 gives 5000.
                            long start = (((VideoSurface) mediaPlayer).getStartTime() / 1000);
                            long end = (getDuration() / 1000);
                            long current = (System.currentTimeMillis() / 1000) - timeDelay - start;
                            if (position / 1000 > current) {
                                return (int) current;
                            }
                            if (end > 0)
                                seekBar.setSecondaryProgress((int) ((current * 10000) / end));
                        } else if (timeShiftMode == 4) {
                            long end = (getDuration() / 1000);
                            long current = (System.currentTimeMillis() / 1000) - timeDelay - eventStartTime;
                            if (position / 1000 > current) {
                                return (int) current;
                            }
                            if (end > 0)
                                seekBar.setSecondaryProgress((int) ((current * 10000) / end));
                        }
                    }

                }

            }
        }

        if (playMode == 2) {
            String currentPositionString = timeFormat.format(new Date(eventStartTime * 1000 + position));
            String durationString = timeFormat.format(new Date(eventEndTime * 1000));
            videoTimeText.setText(currentPositionString + "/" + durationString);
            startTimeText.setText(currentPositionString);
            endTimeText.setText(durationString);
        }

        if (mediaPlayer instanceof VideoSurface) {
            if (playMode == 3) {
                if (timeShiftMode == 3) {
                    VideoSurface mp = (VideoSurface) mediaPlayer;
                    String currentPositionString = timeFormat.format(new Date(mp.getPresentTime()));
                    String durationString = timeFormat.format(new Date(mp.getEndTime()));
                    String textStr = "<font  color='#CCCCCC'>" + currentPositionString + "/" + durationString
                            + "</font>";
                    videoTimeText.setText(Html.fromHtml(textStr));
                    videoTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    startTimeText.setText(currentPositionString);
                    endTimeText.setText(durationString);
                } else if (timeShiftMode == 4) {

                    // Mode 4 builds its label from the bar's progress, which includes seekOffset,
                    // rather than from the player position.
                    long currentTime = (getDuration() * seekBar.getProgress()) / 10000;

                    currentTime = (eventStartTime * 1000) + currentTime;
                    Logger.debug("LiveMediaController", "currentTime:" + currentTime);

                    String currentPositionString = timeFormat.format(new Date(currentTime));
                    // Here eventEndTime is in seconds, so it is multiplied by 1000 as elsewhere.
                    String durationString = DateUtil.formatTimestamp(eventEndTime * 1000, timeFormat);

                    String textStr = "<font  color='#CCCCCC'>" + currentPositionString + "/" + durationString
                            + "</font>";

                    videoTimeText.setText(Html.fromHtml(textStr));
                    videoTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    startTimeText.setText(currentPositionString);
                    endTimeText.setText(durationString);


                    Logger.debug("LiveMediaController", "textStr2:" + Html.fromHtml(textStr) + " start_time:" + currentPositionString+ " durationString:" + durationString);

                }

            }
        }

        if (mediaPlayer instanceof VideoSurface) {
            if (playMode == 1) {
                // In live mode the labels show the fixed event start and end rather than a moving
                // position.
                String currentPositionString = DateUtil.formatTimestamp(eventStartTime * 1000, timeFormat);
                String durationString = DateUtil.formatTimestamp(eventEndTime * 1000, timeFormat);
                String textStr = "<font  color='#CCCCCC'>" + currentPositionString + "/" + durationString + "</font>";
                videoTimeText.setText(Html.fromHtml(textStr));
                videoTimeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                startTimeText.setText(currentPositionString);
                endTimeText.setText(durationString);
            }
        }
        // The long position is narrowed to int.
        return (int) position;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * touchSlop is in pixels; movement within it counts as a tap. The down coordinates are the
     * origin of every distance in a gesture.
     */
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_PROGRESS = 1;
    private static final int TOUCH_MODE_BRIGHTNESS = 2;
    private static final int TOUCH_MODE_VOLUME = 3;
    /**
     * Handled like TOUCH_MODE_PROGRESS in onSlideStart and onSlideEnd.
     */
    private static final int TOUCH_MODE_NEW_PROGRESS = 4;
    private int touchMode = TOUCH_MODE_NONE;

    /*
     * 上下滑动为音量调节，水平滑动为进度快进，左边上下为亮度调节
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a player the view declines touches, so they go to views beneath it.
        if (mediaPlayer == null) {
            Logger.error("onTouchEvent mPlayer is null");
            return false;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press resets the gesture and toggles the bars. Returning true asks for the
                // move and up events.
                touchMode = TOUCH_MODE_NONE;
                touchDownX = event.getX();
                touchDownY = event.getY();
                if (isShowing()) {
                    hide();
                } else {
                    show();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (this.touchMode != TOUCH_MODE_NONE) {
                    if (this.touchMode == TOUCH_MODE_VOLUME) {
                        // Upward movement is positive, scaled by 1.5 over the view height.
                        // Example: 200 px up on 800 px gives 0.375, so a maximum of 15 yields
                        // setVolume(5). Returning false does not consume the up event.
                        float volumePercent = (float) (-1.5 * (event.getY() - touchDownY) / height);
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        if (eventListener != null) {
                            eventListener.setVolume((int) (maxVolume * volumePercent));
                        }
                    }
                    onSlideEnd(this.touchMode);
                }
                this.touchMode = TOUCH_MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                float distanceX = event.getX() - touchDownX;
                float distanceY = event.getY() - touchDownY;
                // Movement within the slop in both directions is treated as part of a tap and
                // ignored.
                if (!(Math.abs(distanceX) > touchSlop || Math.abs(distanceY) > touchSlop)) {
                    return false;
                }

                if (!isShowing()) {
                    Logger.info("onTouchEvent ACTION_MOVE show");
                    show();
                }

                if (this.touchMode == TOUCH_MODE_NONE) {
                    // The mode is chosen once per gesture. Mostly horizontal means seeking;
                    // vertical on the left half means brightness, on the right half volume.
                    // Example: dx 40 and dy 30 give seeking.
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        this.touchMode = TOUCH_MODE_PROGRESS;
                    } else if (touchDownX < width / 2) {
                        this.touchMode = TOUCH_MODE_BRIGHTNESS;

                        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
                        // A negative window brightness means it follows the system, so the system
                        // setting (0–255) becomes the baseline. Otherwise the 0–1 window value is
                        // scaled to 0–255.
                        if (attributes.screenBrightness < 0) {
                            try {
                                savedBrightness = Settings.System.getInt(getContext().getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS);
                                Logger.info("LiveMediaController", "current system brightness: " + savedBrightness);
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            savedBrightness = (255.0f * attributes.screenBrightness);
                            Logger.info("LiveMediaController", "current activity brightness: " + savedBrightness);
                        }
                    } else {
                        this.touchMode = TOUCH_MODE_VOLUME;
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    // The first move past the slop only picks the mode; changes start with the
                    // next move.
                    onSlideStart(this.touchMode);
                    return true;
                }

                if (this.touchMode == TOUCH_MODE_PROGRESS) {
                    // Pixels divided by 5 become seconds for seekByFraction, measured from the
                    // touch-down point.
                    seekByFraction(distanceX / 5);
                    return true;
                } else if (this.touchMode == TOUCH_MODE_BRIGHTNESS) {
                    if (!isLocked()) {
                        distanceY = -distanceY;
                        // Three view-heights of travel span the full 0–255 range. Example: 100 px
                        // up on 800 px adds 95. The result is clamped to 1.0 and 0.01, so the
                        // screen is never set fully dark.
                        float brightnessDelta = (int) (255.0f * distanceY * 3.0f / height);

                        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
                        if ((savedBrightness + brightnessDelta) / 255.0f >= 1) {
                            attributes.screenBrightness = 1.0f;
                        } else if ((savedBrightness + brightnessDelta) / 255.0f <= 0) {
                            attributes.screenBrightness = 0.01f;
                        } else {
                            attributes.screenBrightness = (savedBrightness + brightnessDelta) / 255.0f;
                        }
                        ((Activity) getContext()).getWindow().setAttributes(attributes);
                        // The label uses the same scale as a percentage, e.g. baseline 127.5 plus
                        // 100 px on 800 px shows 87%.
                        onBrightnessSlide((int) (savedBrightness * 100.0f / 255.0f + distanceY * 3.0f * 100.0f / height));
                        return true;
                    }
                } else {
                    if (!isLocked()) {
                        distanceY = -distanceY; // 向上滑动方向为负，需要调整方向
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        // Volume changes by max * dy * 3 / height from the baseline. Example:
                        // maximum 15, 100 px up on 800 px adds 5.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume
                                + (int) (maxVolume * distanceY * 3.0f / height), 0);
                        onVolumeSlide((int) ((savedVolume * 100 / maxVolume) + distanceY * 3.0f * 100.0f / height));
                    }
                    return true;
                }
                // Reached only for a locked brightness swipe; the event is still consumed.
                return true;
        }

        return true;
    }

    public void setAdList(List<AdListResp.AdItem> adItems) {
        // Only rebuilds when the current list is null or empty; otherwise the input is ignored.
        // Items need an insert time that is non-empty, not "0" or "-1", and different from the
        // last accepted one. Only back-to-back repeats drop, e.g. "30","30","60","30" keeps 30,
        // 60, 30.
        if (adList == null || adList.size() == 0) {
            adList = new ArrayList<AdListResp.AdItem>();

            String preInsertTime = "-1";
            if (adItems != null && adItems.size() > 0) {
                for (AdListResp.AdItem adItem : adItems) {
                    if (!TextUtils.isEmpty(adItem.insert_time) && !adItem.insert_time.equals("0")
                            && !adItem.insert_time.equals("-1") && !adItem.insert_time.equals(preInsertTime)) {
                        Logger.debug("LiveMediaController", "有片中广告");
                        preInsertTime = adItem.insert_time;
                        adList.add(adItem);
                    }
                }
            }

        }

        Logger.info("LiveMediaController", "mVideoAdList.size:" + adList.size());

    }

    public void setCurrentEventInfo(long start, long end) {
        // Times are in seconds. show() then refreshes the labels and restarts both loops for the
        // new event.
        eventStartTime = start;
        eventEndTime = end;
        show();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;

        // The given view must contain player_progress_text; buffering events then write the
        // percentage there.
        loadingText = (TextView) loadingView.findViewById(R.id.player_progress_text);
    }

    public void setLock(boolean isLock) {
        locked = isLock;
    }

    public void setMarkInfo(MarkInfo mInfo, long videoLen, long offset) {
        // mInfo must not be null. Each dot sits at (start - offset) / videoLen. Example: start
        // "330", offset 30 and length 3000 give 0.1. A videoLen of 0 leaves every dot at 0.
        markInfo = mInfo;
        markOffset = offset;
        long duration = 0;
        List<MarkInfo.MarkItem> markList = mInfo.getMark_list();
        float[] marks = new float[markList.size()];
        if (videoLen != 0)
            for (int i = 0; i < markList.size(); i++) {
                MarkInfo.MarkItem mi = markList.get(i);
                duration = Long.parseLong(mi.getStart_time()) - offset;
                float mark = (float) (1.0 * duration / videoLen);
                marks[i] = mark;
            }
        if (seekBar != null) {
            seekBar.setDots(marks);
            seekBar.invalidate();
        }
    }

    public void setMediaControllerEventListener(MediaControllerListener l) {
        eventListener = l;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        // Refreshes the icon at once so it matches the new player's state.
        mediaPlayer = player;
        updatePlayPauseIcon();
    }

    public void setOrientation(int orientation) {
        // Only 2 gives the small-screen layout; any other value gives fullscreen.
        this.orientation = orientation;

        if (this.orientation == 2) {
            startTimeText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            videoTimeText.setVisibility(View.VISIBLE);

            lockButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
            bottomBar.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);

            enterFullscreenButton.setVisibility(View.VISIBLE);
            exitFullscreenButton.setVisibility(View.GONE);
            fullscreenTools.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);
            pushButton.setVisibility(View.GONE);
        } else {
            startTimeText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            videoTimeText.setVisibility(View.GONE);
            if (("1").equals(nextButton.getTag())) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.GONE);
            }
            lockButton.setVisibility(View.VISIBLE);
            topBar.setBackgroundColor(Color.parseColor("#80000000"));
            bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
            videoNameText.setVisibility(View.VISIBLE);

            fullscreenTools.setVisibility(View.VISIBLE);
            enterFullscreenButton.setVisibility(View.GONE);
            exitFullscreenButton.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.VISIBLE);
            pushButton.setVisibility(View.VISIBLE);
        }

    }

    public void setPlayMode(int mode) {
        // Clears both progresses so the previous mode's position does not linger until the next
        // refresh.
        playMode = mode;
        if (seekBar != null) {
            seekBar.setSecondaryProgress(0);
            seekBar.setProgress(0);
        }
    }

    public void setPlayTimes(String time) {
        playTimesText.setText(time);
    }

    public void setSeekControlListener(ItemActionListener seekControlListener) {
        seekListener = seekControlListener;
    }

    public void setSilentMode() {
        // Saves the current volume first so restoreVolume can bring it back.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    public void setTimeDelay(long delay) {
        timeDelay = delay;
    }

    public void setTryWatch(boolean isTryWatch, int duration) {
        // duration is in seconds.
        tryWatch = isTryWatch;
        tryWatchDuration = duration;
    }

    public void setTryWatchStartTime(long time) {
        tryWatchStartTime = time;
    }

    public void setVideoName(String name) {
        if (videoNameText != null)
            videoNameText.setText(name);
    }

    /**
     * Callbacks to the hosting screen; the controller never changes screen state or switches
     * streams itself.
     */
    public interface MediaControllerListener {
        void setFullscreen(boolean fullscreen, int way);

        void share();

        /**
         * Receives seconds from the event start, from live drags and timeShiftMode 4.
         */
        void seekTo(long seekTime);

        /**
         * Called with true at end of event or when skipping the ending, and with false from the
         * next button and at the end of a time-shift program.
         */
        void playNext(boolean next);

        void onSeekDirection(boolean forward);

        void onResume();

        void onPause();

        /**
         * Called at the end of a volume swipe with a value in stream-volume units.
         */
        void setVolume(int volume);

        /**
         * Called after playback has been paused, with the id of the ad whose insert time was
         * reached.
         */
        void playAd(String adId);

        void onTryWatchEnd();

        void showChannelList();

        void onPush();

        void switchRate();

        void toggleFavorite();

        void switchToLive();

    }

    /*
     * The live player screens call these steps by other names.
     */
    public void enterFullScreen() { enterFullscreen(); }
    public void exitFullScreen() { exitFullscreen(); }
    /**
     * Passes the screen orientation value through as the fullscreen way.
     */
    public void changeOrientation(int screenOrientation) { requestFullscreen(screenOrientation); }
    public void exitSilentMode() { restoreVolume(); }
    public void hideController() { hide(); }
}
