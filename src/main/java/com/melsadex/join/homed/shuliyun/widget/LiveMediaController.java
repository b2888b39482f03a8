/*
 * Overlays playback controls (top bar, center lock area, bottom bar with seek bar and time labels)
 * on a video and implements MediaController for a MediaPlayerControl set through setMediaPlayer.
 * Positions and durations come from one of three sources chosen by playMode: 1 uses the wall clock
 * minus timeDelay against the event start and end seconds, 2 uses the player's own position, and 3
 * uses a VideoSurface's start, end and present times, further split by videoType 3 or 4. One
 * Handler drives the timing: message 1 hides the controls, message 2 refreshes progress once a
 * second, and message 3 runs a once-a-second check for mid-roll ads, skipping the ending,
 * try-watch expiry and the end of the program. Touch drags become seek, brightness or volume
 * gestures, which show their value in messageView. User actions and playback milestones go out
 * through MediaControllerListener. setMediaPlayer, setPlayMode and setCurrentEventInfo have to be
 * called before positions, durations or labels mean anything.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.DebugLog;
import com.melsadex.join.homed.util.TimeFormatter;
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
	 * Null until setMediaPlayer is called. While it is null, most controls do nothing and
	 * getCurrentPosition and getDuration return 0.
	 */
	MediaPlayerControl mediaPlayer;

	private MediaControllerListener mediaControllerListener;
	private SeekControlListener seekControlListener;
	/**
	 * Formats epoch milliseconds as HH:mm:ss in the default time zone for all position and
	 * end-time labels.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	// 横竖屏状态
	private int orientation = Configuration.ORIENTATION_LANDSCAPE;
	// 显示状态
	private boolean showing = false;
	// 是否锁定
	private boolean locked = false;
	// 是否正在拖拽
	private boolean tracking = false;
	// 音量控制
	private AudioManager audioManager = null;
	/**
	 * Upper bound of the music stream, read once in init and used to clamp volume slides.
	 */
	private int maxVolume;
	/**
	 * Baseline for volume slides. It is refreshed when a volume gesture ends and by setSilentMode,
	 * and restoreVolume writes it back.
	 */
	private int savedVolume = -1;
	/**
	 * Window brightness baseline for brightness slides. A negative value means the window is not
	 * overriding the system brightness.
	 */
	private float savedBrightness = -1;

	/**
	 * Selects the position source: 1 derives it from the wall clock, 2 from the player, 3 from
	 * VideoSurface times. Changing it through setPlayMode also resets the seek bar.
	 */
	private int playMode = 1;
	/**
	 * Event start and end in epoch seconds. They are multiplied by 1000 before being turned into
	 * Dates and compared directly with TimeFormatter.currentTimeSeconds().
	 */
	private long eventStartTime = 0;
	private long eventEndTime = 0;
	/**
	 * Seconds subtracted from the wall clock before it is compared with event times.
	 */
	private long timeDelay = 0;
	/**
	 * Used only in playMode 3: 3 measures against the surface's start and end times, 4 against the
	 * event span plus seekOffset.
	 */
	private int videoType = 3;
	int savedProgress;
	/**
	 * Offset in ten-thousandths of the seek bar. It is added to the videoType 4 progress and used
	 * by seekTo to compute the jump.
	 */
	int seekOffset; // 时移seek偏移值
	public boolean tryWatch = false;
	/**
	 * Try-watch allowance in seconds.
	 */
	private int tryWatchDuration = 60;
	/**
	 * Try-watch start in epoch seconds, compared with TimeFormatter.currentTimeSeconds() in
	 * playMode 1.
	 */
	private long tryWatchStart = 0;
	/**
	 * Pending mid-roll ads in the order setAdList kept them. The check loop plays only the head
	 * item and then removes it.
	 */
	public List<AdListResp.AdItem> adList = null;

	private MarkInfo markInfo = null;
	/**
	 * Base in seconds added to the current playback seconds, so the sum can be compared with the
	 * mark times in markInfo.
	 */
	private long markBaseTime = 0;
    /**
     * Loaded in init from the "jumpstart" preference. It enables the skip-ending check in playMode
     * 2.
     */
    private boolean jumpStart = false;

	/**
	 * While true, the check loop keeps ads whose insert time is already behind the playhead
	 * instead of dropping them.
	 */
	boolean adInsertLocked = false;

	public boolean interactive = false;
	// View 列表
	View topBar;
	TextView backIcon;
	TextView videoNameView;
	View fullscreenTools;
	TextView shareIcon;
	TextView favoriteIcon;
	TextView channelListIcon;
	View centerView;
	Button lockButton;
	TextView screenShotIcon;
	View messageView;
	TextView messageIcon;
	TextView messageText;
	View bottomBar;
	TextView pauseIcon;
	TextView nextIcon;
	TextView startTimeView;
	TextView endTimeView;
	TextView videoTimeView;
	HProgressBar seekBar;
	TextView pushIcon;
	TextView rateButton;
	TextView exitFullscreenIcon;
	TextView toFullscreenIcon;
	View loadingView;
	TextView loadingText;

	// Format builder
	StringBuilder formatBuilder;
	/**
	 * Writes into formatBuilder. formatTime clears the builder before every call so the output
	 * does not pile up.
	 */
	Formatter formatter;

	// 拖拽监听
	private int touchSlop;
	/**
	 * Set on ACTION_DOWN. Move distances are measured from this point, so they add up over the
	 * whole drag.
	 */
	private float touchStartX;
	private float touchStartY;

	/**
	 * All three constructors run init, which casts the context to Activity, so the view must be
	 * created with an Activity context.
	 */
	public LiveMediaController(Context context) {
		super(context);
		init();
	}

	public LiveMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LiveMediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 将毫秒时间数值格式化为 HH:mm:ss 格式
	 */
	private String formatTime(long timeUs) {
		// Divides by 1000 to get whole seconds, then splits them into fields. Example: 3,723,000
		// gives 3723 s, shown as 01:02:03.
		long totalSeconds = timeUs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		// Formatter appends to formatBuilder, so it is emptied here. Otherwise the previous result
		// would stay in front of the new one.
		formatBuilder.setLength(0);
		return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
	}

	private void init() {
		// Inflation has to come before findViews, which looks up the inflated children. The
		// listeners and icon fonts depend on those lookups.
		inflate(getContext(), R.layout.channel_layout_live_media_controller, this);
		findViews();
		applyIconFonts();
		bindListeners();

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		// Captures the current stream level and window brightness as the starting baselines for
		// the first slide gestures.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		savedBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
        jumpStart = getContext()
          .getSharedPreferences(AppConfig.PREFERENCE_NAME,0).getBoolean("jumpstart",false);
        DebugLog.debug("LiveMediaController","passStart:"+jumpStart);
		updatePlayButton();
		// Starts in the landscape (non-full-screen) layout with the controls hidden. hide() leaves
		// a transparent top bar visible in that layout.
		setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		messageView.setVisibility(View.GONE);
		hide();
	}

	private void findViews() {
		topBar = findViewById(R.id.media_controller_top);
		backIcon = (TextView) findViewById(R.id.media_controller_icon_back);
		videoNameView = (TextView) findViewById(R.id.media_controller_tv_video_name);
		fullscreenTools = findViewById(R.id.media_controller_top_fullscreen_tools);
		shareIcon = (TextView) findViewById(R.id.media_controller_icon_share);
		favoriteIcon = (TextView) findViewById(R.id.media_controller_icon_favorite);
		channelListIcon = (TextView) findViewById(R.id.media_controller_tv_channel_list);
		centerView = findViewById(R.id.media_controller_center);
		lockButton = (Button) findViewById(R.id.media_controller_icon_screen_lock);
		screenShotIcon = (TextView) findViewById(R.id.media_controller_icon_screen_shot);
		messageView = findViewById(R.id.media_controller_message_view);
		messageIcon = (TextView) findViewById(R.id.media_controller_icon_message);
		messageText = (TextView) findViewById(R.id.media_controller_tv_message);
		bottomBar = findViewById(R.id.media_controller_bottom);
		pauseIcon = (TextView) findViewById(R.id.media_controller_icon_pause);
		nextIcon = (TextView) findViewById(R.id.media_controller_icon_next);
		// The tag gates the next button. setOrientation shows it in portrait only when the tag is
		// "1", so starting at "0" keeps it hidden.
		nextIcon.setTag("0");
		startTimeView = (TextView) findViewById(R.id.media_controller_tv_start_time);
		endTimeView = (TextView) findViewById(R.id.media_controller_tv_end_time);
		videoTimeView = (TextView) findViewById(R.id.media_controller_tv_video_time);
		seekBar = (HProgressBar) findViewById(R.id.media_controller_seek_bar);
		pushIcon = (TextView) findViewById(R.id.media_controller_icon_push);
		rateButton = (TextView) findViewById(R.id.media_controller_tv_rate);
		exitFullscreenIcon = (TextView) findViewById(R.id.media_controller_icon_exit_fullscreen);
		toFullscreenIcon = (TextView) findViewById(R.id.media_controller_icon_to_fullscreen);
	}

	private void applyIconFonts() {
		IconFontHelper.setIconFont(backIcon);
		IconFontHelper.setIconFont(shareIcon);
		IconFontHelper.setIconFont(favoriteIcon);
		IconFontHelper.setIconFont(lockButton);
		IconFontHelper.setIconFont(screenShotIcon);
		IconFontHelper.setIconFont(messageIcon);
		IconFontHelper.setIconFont(pauseIcon);
		IconFontHelper.setIconFont(nextIcon);
		IconFontHelper.setIconFont(pushIcon);
		IconFontHelper.setIconFont(exitFullscreenIcon);
		IconFontHelper.setIconFont(toFullscreenIcon);
	}

	/**
	 * Every forwarding listener checks for a null mediaControllerListener, except back, next and
	 * the full-screen paths, which reach it through other methods.
	 */
	private void bindListeners() {
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		backIcon.setOnClickListener(backClickListener);
		nextIcon.setOnClickListener(nextClickListener);
		lockButton.setOnClickListener(lockClickListener);
		pauseIcon.setOnClickListener(pauseClickListener);
		exitFullscreenIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitFullscreen();
			}
		});
		toFullscreenIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enterFullscreen();
			}
		});
		channelListIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaControllerListener != null) {
					mediaControllerListener.onChannelListClick();
				}
			}
		});
		favoriteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaControllerListener != null) {
					mediaControllerListener.onFavoriteClick();
				}
			}
		});
		pushIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaControllerListener != null) {
					mediaControllerListener.onPushClick();
				}
			}
		});
		rateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mediaControllerListener != null) {
					mediaControllerListener.onRateClick();
				}
			}
		});
	}

	/**
	 * Shows the pause glyph only while a player is attached and playing. Otherwise it shows the
	 * play glyph.
	 */
	private void updatePlayButton() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			pauseIcon.setText(getContext().getResources().getString(R.string.icon_videoview_pause));
		} else {
			pauseIcon.setText(getContext().getResources().getString(R.string.icon_videoview_play));
		}
	}

	/**
	 * Writes back the volume saved by setSilentMode or by the last volume gesture. Flags 0 means
	 * no system volume UI is shown.
	 */
	public void restoreVolume() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
	}

	/**
	 * 手势滑动调节音量
	 */
	public void adjustVolume(float percent) {
		DebugLog.debug("LiveMediaController",
				"onVolumeSlide,percent=" + percent);
		if (!locked) {
			// Clamps the baseline to [0, maxVolume], adds a share of the full range and clamps
			// again. Example: maxVolume 15, baseline 5, percent 0.4 gives 5 + 6 = 11.
			int tempVolume = savedVolume < 0 ? 0 : savedVolume;
			int volumeBase = tempVolume > maxVolume ? maxVolume : tempVolume;
			int index = volumeBase + (int) (maxVolume * percent);
			if (index > maxVolume) {
				index = maxVolume;
			} else if (index < 0) {
				index = 0;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
			// The raw stream index is shown, not a percentage.
			messageText.setText("" + index);
		}
	}

	@Override
	public void show(int timeout) {
		DebugLog.debug("LiveMediaController", "show() mShowing:" + showing);
		DebugLog.debug("LiveMediaController",
				"show(),mLocking:" + locked);

		// Portrait is the full-screen layout here. The lock button is made visible even when the
		// controls are locked, so the user can unlock.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setVisibility(View.VISIBLE);
			centerView.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.VISIBLE);
		}

		// While locked, only the pending auto-hide is moved to the new timeout. The bars stay as
		// they are.
		if (locked) {
			Message msg = handler.obtainMessage(1);
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		} else {
			// Bars are styled and shown only on the hidden-to-shown transition. The background
			// depends on the layout: drawables in landscape, translucent black in portrait.
			if (!showing) {
				DebugLog.debug("LiveMediaController",
						"show(),mLocking==false");
				setVisibility(View.VISIBLE);
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
					bottomBar.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);
				} else {
					topBar.setBackgroundColor(Color.parseColor("#80000000"));
					bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
				}
				videoNameView.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.VISIBLE);
				centerView.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				videoNameView.setVisibility(View.VISIBLE);
				showing = true;
				updateProgress();
			}
			updatePlayButton();
			// Kicks off the once-a-second progress loop (2) and check loop (3). Each loop
			// reschedules itself from handleMessage while its conditions hold.
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessage(3);
			Message msg = handler.obtainMessage(1);
			// A timeout of 0 schedules no auto-hide, so the controls stay until hidden by another
			// call.
			if (timeout != 0) {
				handler.removeMessages(1);
				handler.sendMessageDelayed(msg, timeout);
			}
		}
	}

	@Override
	public void onPlayStateChanged(int state) {

	}

	@Override
	public void onInfo(int what, int extra) {
		DebugLog.debug("LiveMediaController", "onInfo what=" + what + ", extra=" + extra);
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (this.loadingView != null) {
					if(this.loadingView.getVisibility() != VISIBLE) {
						this.loadingView.setVisibility(VISIBLE);
					}
					if(this.loadingText != null) {
						this.loadingText.setText("已加载" + extra + "%");
					}
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				if (this.loadingView != null) {
					this.loadingView.setVisibility(GONE);
				}
			default:
				break;
		}
	}

	/**
	 * Takes a position in controller milliseconds, as returned by getCurrentPosition and
	 * getDuration. In playMode 1 it does nothing.
	 */
	protected void seekTo(long currentPosition) {
		if (mediaPlayer != null) {
			if (playMode == 2) {
				// Seeks the player, then tells the listener whether the target is ahead of the
				// player's position as read after the seek request.
				mediaPlayer.seekTo((int) currentPosition);
				if (mediaControllerListener != null) {
					mediaControllerListener.onSeekDirection(currentPosition > mediaPlayer.getCurrentPosition());
				}
			}
			if (mediaPlayer instanceof VideoSurface && playMode == 3) {
				VideoSurface mp = (VideoSurface) mediaPlayer;
				if (videoType == 3) {
					// videoType 3 positions are relative to the surface start, so the start is
					// added back to get an absolute time.
					mp.setCurrentTime(mp.getStartTime() + currentPosition);
				} else if (videoType == 4) {
					// Seeks by the seek-bar offset, not by currentPosition. Example: an event from
					// 1000 to 4600 s with seekOffset 2500 gives 3600 × 2500 / 10000 = 900 s,
					// passed to onSeek.
					long seekTime = (eventEndTime - eventStartTime) * seekOffset / 10000;
					DebugLog.debug("LiveMediaController", "seekTo->seekTime:" + seekTime);
					mediaControllerListener.onSeek(seekTime);
				}
			}
		}
	}

	/**
	 * A favorite shows the filled glyph in the theme color, otherwise the outline glyph in white.
	 */
	public void setFavoriteState(boolean favorite) {
		if (favorite) {
			favoriteIcon.setText(R.string.icon_love);
			favoriteIcon.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
		} else {
			favoriteIcon.setText(R.string.icon_love2);
			favoriteIcon.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Disabling makes the icon unclickable and grey. highlight only chooses between the theme
	 * color and white for the enabled state.
	 */
	public void setPushEnabled(boolean enabled, boolean highlight) {
		pushIcon.setClickable(enabled);
		if (highlight) {
			pushIcon.setTextColor(enabled ? getResources().getColor(AppConfig.THEME_COLOR) : Color.parseColor("#666666"));
		} else {
			pushIcon.setTextColor(Color.parseColor(enabled ? "#FFFFFF" : "#666666"));
		}
	}

	public void clearAdList() {
		if (adList != null) {
			adList.clear();
		}
	}

	/**
	 * Created with the default constructor, so messages run on the thread that builds the view. 1
	 * hides, 2 refreshes progress, 3 runs the timed checks.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// The auto-hide scheduled by show.
				case 1: {
					hide();
					break;
				}
				case 2: {
					updateProgress();
					// Keeps ticking once a second only while the user is not dragging, the player
					// is playing, and the controls are shown or the layout is landscape. Otherwise
					// the loop stops until show starts it again.
					if (!tracking && (showing || orientation == Configuration.ORIENTATION_LANDSCAPE) && mediaPlayer != null
							&& mediaPlayer.isPlaying()) {
						msg = obtainMessage(2);
						sendMessageDelayed(msg, 1000);
					}
					break;
				}

				// 定时检查片中广告、片尾跳过、试看结束及节目结束
				case 3: {

					if (mediaPlayer != null) {
						// Drops mid-roll ads whose insert time is more than two checks behind the
						// playhead, so a seek past an ad never plays it late while an ad just
						// passed is left for the head check below; skipped while adInsertLocked
						// is set. The index is stepped back after each removal so the next item
						// is not skipped.
						if (adList != null && adList.size() >= 0) {
							for (int i = 0; i < adList.size(); i++) {
								long time = Integer.parseInt(adList.get(i).insert_time) * 1000;
								if (time + 2000 < getCurrentPosition() && !adInsertLocked) {
									adList.remove(i);
									i--;
								}
							}
						}
						// In playMode 2 the loop goes on only if at least one feature needs it:
						// skip-ending marks, try-watch or pending ads.
						if (playMode == 2) {
							if ((jumpStart && markInfo != null && markInfo.getMark_list().size() > 0) || tryWatch || (adList != null && adList.size() > 0)) {
								// Rescheduled before the checks run, so a check that stops the
								// loop can still remove this message.
								if (!tracking && mediaPlayer.isPlaying()) {
									msg = obtainMessage(3);
									sendMessageDelayed(msg, 1000);
								}

								if (jumpStart && markInfo != null && markInfo.getMark_list().size() > 0) {
									// Playback seconds are shifted by markBaseTime into the same
									// scale as the mark times. Only the first mark's end time is
									// checked, and "-1" turns the check off.
									long currentTime = getCurrentPosition() / 1000;
									long compareTime = markBaseTime + currentTime;

									if (jumpStart  && !"-1".equals(markInfo.getMark_list().get(0).getEnd_time())
											&& compareTime >= Long.parseLong(markInfo.getMark_list().get(0).getEnd_time())) {
										Toast.makeText(seekBar.getContext(), "正在为您跳过片尾...",
												Toast.LENGTH_SHORT).show();
										// Stops further checks before asking for the next item
										// with isPlayOver true, so the skip fires only once.
										handler.removeMessages(3);
										mediaControllerListener.onNextRequested(true);
									}
								}

								// Try-watch in this mode compares the player position in
								// milliseconds with the allowance in seconds × 1000.
								if (tryWatch && getCurrentPosition() >= tryWatchDuration * 1000) {
									mediaControllerListener.onTryWatchExpired();
								}

                                if (adList != null && adList.size() > 0) {
                                    // Insert times are in seconds. When the playhead reaches the
                                    // head ad, playback pauses, the listener is asked to play that
                                    // ad and it is removed, so each ad fires once.
                                    int insert = Integer.parseInt(adList.get(0).insert_time);
                                    if (insert * 1000 <= getCurrentPosition()) {
                                        pausePlayback(false);
                                        mediaControllerListener.onAdPlay(adList.get(0).adid);
                                        adList.remove(0);
                                    }
                                }
							}
						} else if (playMode == 3 && mediaPlayer != null) {
							// playMode 3 checks the surface's present time against its window.
							if (!tracking && mediaPlayer!=null && mediaPlayer.isPlaying()) {
								msg = obtainMessage(3);
								sendMessageDelayed(msg, 1000);
							}

							VideoSurface mp = (VideoSurface) mediaPlayer;
							long currentTime = mp.getPresentTime();
							// Inside [start, end), or with an unknown end or present time of 0,
							// the check just continues. The break leaves the switch with message 3
							// already rescheduled.
							if (currentTime < mp.getEndTime() && currentTime >= mp.getStartTime()
									|| mp.getEndTime() == 0 || currentTime == 0) {
								break;
							} else {
								// Past the end it asks for the next item with isPlayOver false.
								// Before the start it only stops the loop.
								if (currentTime >= mp.getEndTime()) {
									mediaControllerListener.onNextRequested(false);
								}
								handler.removeMessages(3);
							}
						} else if (playMode == 1) {
							if (!tracking && mediaPlayer!=null && mediaPlayer.isPlaying()) {
								msg = obtainMessage(3);
								sendMessageDelayed(msg, 1000);
							}

							// With a known event start, expiry is the try-watch window converted
							// to milliseconds since the event start. Without one, the elapsed
							// wall-clock seconds since tryWatchStart are compared with the
							// allowance.
							if (tryWatch && (eventStartTime > 0
									&& getCurrentPosition() >= (tryWatchStart + tryWatchDuration
											- timeDelay - eventStartTime) * 1000
									|| (eventStartTime == 0 && TimeFormatter.currentTimeSeconds() - tryWatchStart >= tryWatchDuration))) {
								mediaControllerListener.onTryWatchExpired();
								if (handler != null) {
									// Clears every pending message, including the auto-hide and
									// both loops, so nothing runs after expiry until show is
									// called again.
									handler.removeCallbacksAndMessages(null);
								}
							}
							// Ends the program once the delayed wall clock reaches eventEndTime,
							// asking for the next item with isPlayOver true.
							if (TimeFormatter.currentTimeSeconds() - timeDelay >= eventEndTime) {
								if (mediaControllerListener != null) {
									mediaControllerListener.onNextRequested(true);
								}
								handler.removeMessages(3);
							}
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * In the full-screen (portrait) layout, back returns to the embedded layout. Otherwise it is
	 * passed on as the activity's back press.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setOrientation(Configuration.ORIENTATION_LANDSCAPE);
				mediaControllerListener.onOrientationChanged(false);
			} else {
				((Activity) getContext()).onBackPressed();
			}
		}
	};

	private OnClickListener nextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mediaControllerListener.onNextRequested(false);
		}
	};

	/**
	 * After toggling, the controls stay visible for another 3 s.
	 */
	private OnClickListener pauseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayback();
			show(3000);
		}
	};

	/**
	 * Unlocking shows the controls for 3 s and locking hides them. While locked, show, slides and
	 * gestures are ignored.
	 */
	private OnClickListener lockClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (locked) {
				DebugLog.trace("mLockListener,locking==true");
				locked = false;
				lockButton.setText(getContext().getResources().getString(R.string.icon_videoview_unlock));
				showDefault();
			} else {
				DebugLog.trace("mLockListener,locking==false");
				locked = true;
				lockButton.setText(getContext().getResources().getString(R.string.icon_videoview_lock));
				hide();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (fromUser) {
				// Progress runs 0 to 10000. Example: duration 3,600,000 ms at progress 2500 gives
				// a preview position of 900,000 ms.
				long position = getDuration() * progress / 10000L;
				updateTimeText(position);
				if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
					int trackWidth = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
					int paddingLeft = bar.getPaddingLeft();
					// Thumb x inside the bar, converted to window coordinates for the seek
					// preview. Example: track 1000 px, progress 2500 of 10000, left padding 20
					// gives 270.
					int thumbX = trackWidth * bar.getProgress() / bar.getMax() + paddingLeft;
					int[] location = new int[2];
					bar.getLocationInWindow(location);
					if (seekControlListener != null) {
						seekControlListener.onSeekProgressChanged(thumbX + location[0], position);
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the controls up for the whole drag. tracking stops
			// updateProgress from moving the thumb under the finger.
			show(3600000);
			tracking = true;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				handler.removeMessages(2);
			}
			// Pauses the timed checks during the drag. show restarts them when the drag ends.
			handler.removeMessages(3);
			if (seekControlListener != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
				seekControlListener.onSeekStart();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			tracking = false;
			if (mediaPlayer != null) {
				// Uses the player's own duration, not getDuration, to turn progress into the
				// position passed to seekTo.
				long position = mediaPlayer.getDuration() * bar.getProgress() / 10000L;
				if (playMode == 1) {
					savedProgress = bar.getProgress();
					long total = eventEndTime - eventStartTime;
					// Seconds from the event start to the delayed live edge. The bar is compared
					// against this value, not against the player.
					long currentTime = TimeFormatter.currentTimeSeconds() - timeDelay - eventStartTime;
					DebugLog.debug("LiveMediaController", "currentTime:  " + currentTime);
					DebugLog.debug("LiveMediaController", "TIME_DELAY: " + timeDelay);
					DebugLog.debug("LiveMediaController", "seekTime:  " + bar.getProgress() * total / 10000L);
					DebugLog.debug("LiveMediaController", "total: " + total);
					if (total > 0) {
						// Only drags more than 120 s behind the live edge seek, and drags past the
						// edge show a toast. Example: total 3600, current 1800 gives a threshold
						// of 4666, so progress 3000 seeks to 1080 s and 6000 shows the toast.
						if (bar.getProgress() < 10000L * (currentTime - 120L) / total) {
							long seekTime = bar.getProgress() * total / 10000L;
							mediaControllerListener.onSeek(seekTime);
						} else if (bar.getProgress() > 10000L * currentTime / total) {
							Toast.makeText(getContext(), "直播频道不能快进", Toast.LENGTH_SHORT).show();
						}
						// The thumb snaps back to the live edge whether or not a seek was
						// requested.
						seekBar.setProgress((int) (currentTime * 10000L / total));
					}
				}
				show(3000);
				// In playMode 1 seekTo does nothing, so there the jump is made only by onSeek
				// above.
				seekTo(position);
				updateProgress();
				if (seekControlListener != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
					seekControlListener.onSeekStop();
				}
			}
		}
	};

	/**
	 * Formats the preview labels for a dragged position in controller milliseconds, using the same
	 * time bases as updateProgress.
	 */
	protected void updateTimeText(long currentTime) {
		if (mediaPlayer != null) {
			String startTime = null;
			String endTime = null;
			if (playMode == 2) {
				startTime = timeFormat.format(new Date(eventStartTime * 1000 + currentTime));
				endTime = timeFormat.format(new Date(eventEndTime * 1000));
				videoTimeView.setText(startTime + "/" + endTime);
				startTimeView.setText(startTime);
				endTimeView.setText(endTime);
			}
			if (mediaPlayer instanceof VideoSurface && playMode == 3) {
				if (videoType == 3) {
					VideoSurface mp = (VideoSurface) mediaPlayer;
					startTime = timeFormat.format(new Date(mp.getStartTime() + currentTime));
					endTime = timeFormat.format(new Date(mp.getEndTime()));
					String textStr = "<font  color='#CCCCCC'>" + startTime + "/" + endTime + "</font>";
					videoTimeView.setText(Html.fromHtml(textStr));
					videoTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					startTimeView.setText(startTime);
					endTimeView.setText(endTime);
				} else if (videoType == 4) {
					DebugLog.debug("LiveMediaController", "currentTime/endTime:==========");
					startTime = timeFormat.format(new Date(eventStartTime * 1000 + currentTime));
					endTime = timeFormat.format(new Date(eventEndTime * 1000));
					String textStr = "<font  color='#CCCCCC'>" + startTime + "/" + endTime + "</font>";
					DebugLog.debug("LiveMediaController", "currentTime/endTime:" + Html.fromHtml(textStr));
					videoTimeView.setText(Html.fromHtml(textStr));
					videoTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					startTimeView.setText(startTime);
					endTimeView.setText(endTime);
				}
			}
			if (mediaPlayer instanceof VideoSurface && playMode == 1) {
				// In playMode 1 the labels show the event start and end, not the dragged position.
				startTime = TimeFormatter.format(eventStartTime * 1000, timeFormat);
				endTime = TimeFormatter.format(eventEndTime * 1000, timeFormat);
				String textStr = "<font  color='#CCCCCC'>" + startTime + "/" + endTime + "</font>";
				videoTimeView.setText(Html.fromHtml(textStr));
				videoTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				startTimeView.setText(startTime);
				endTimeView.setText(endTime);
			}
		}
	}

	/**
	 * Does nothing if the player is not playing, apart from refreshing the icon. The listener is
	 * told only when a pause actually happens.
	 */
	public void pausePlayback(boolean updateSeekBar) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if (mediaControllerListener != null) {
					mediaControllerListener.onPause();
				}
			}
			updatePlayButton();
		}
	}

	/**
	 * Called on each move of a horizontal drag. The target is the current position plus the total
	 * drag, and nothing is committed until onGestureEnd.
	 */
	public void onSeekSlide(float percent) {
		DebugLog.debug("LiveMediaController", "percent:" + percent);

		if (locked || getDuration()==0) {
			return;
		}

		if (this.orientation == Configuration.ORIENTATION_PORTRAIT){
			handler.removeMessages(2);
		}


		long currentPosition = getCurrentPosition();

		// percent is the drag in pixels divided by 10, so each unit is one second. Example: a 300
		// px drag gives percent 30, which adds 30,000 ms.
		currentPosition = currentPosition + (long) (1000 * percent);

		DebugLog.debug("LiveMediaController", "currentPosition:" + currentPosition);

		// Overshooting the end lands one second before it.
		if (currentPosition > getDuration()) {
			currentPosition = getDuration() -1000;
		}

		if (currentPosition < 0) {
			currentPosition = 0;
		}

		// Converts to the bar's 0–10000 scale. Example: 900,000 of 3,600,000 ms gives 2500.
		int currentPercent = (int) (currentPosition * 10000 / getDuration());

		seekBar.setProgress(currentPercent);
		// Calls the listener directly so the labels and portrait preview update as if the user had
		// moved the bar.
		seekBarListener.onProgressChanged(seekBar, currentPercent, true);

		DebugLog.debug("LiveMediaController", "currentPercent:" + currentPercent);
		if (percent >= 0) {
			messageIcon.setText(getContext().getString(R.string.icon_rcontrol_seek));
		} else {
			messageIcon.setText(getContext().getString(R.string.icon_rcontrol_back));
		}
		// The message shows target/total in the same time base that mode's labels use.
		if (playMode == 3) {
			VideoSurface mp = (VideoSurface) mediaPlayer;
			messageText.setText(timeFormat.format(new Date(mp.getStartTime() + getDuration() * currentPercent / 10000))
					+ "/" + timeFormat.format(new Date(mp.getStartTime() + getDuration())));
		} else {
			if (playMode == 1 || playMode == 2) {
				messageText.setText(
						timeFormat.format(new Date(eventStartTime * 1000 + getDuration() * currentPercent / 10000))
								+ "/" + timeFormat.format(new Date(eventStartTime * 1000 + getDuration())));
			} else {
				messageText.setText(
						formatTime(getDuration() * currentPercent / 10000) + "/" + formatTime(getDuration()));
			}

		}
	}

	/**
	 * Shows the gesture message area. Seek gestures (1 and 4) also resume a paused player before
	 * the slide starts.
	 */
	public void onGestureStart(int mode) {
		if (!locked && mediaPlayer != null) {
			messageView.setVisibility(View.VISIBLE);
			if (mode == 1 || mode == 4) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
				messageIcon.setText(getContext().getString(R.string.icon_rcontrol_back));
				messageText.setText("0%");
			}
			if (mode == 2) {
				messageIcon.setText(getContext().getString(R.string.icon_videoview_light));
				messageText.setText("");
			}

			if (mode == 3) {
				messageIcon.setText(getContext().getString(R.string.icon_videoview_voice));
				messageText.setText("");
			}
		}
	}

	/**
	 * Returns true if it consumed a back action by leaving full screen, false if the caller should
	 * handle it.
	 */
	public boolean tryExitFullscreen() {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			mediaControllerListener.onOrientationChanged(false);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Needs a listener; without one it does nothing.
	 */
	public void exitFullscreen() {
		if (mediaControllerListener != null) {
			mediaControllerListener.onOrientationChanged(false);
			setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			showDefault();
		}
	}

	/**
	 * Ends a gesture in the same mode onGestureStart received. Locked gestures were never started,
	 * so they are ignored here too.
	 */
	public void onGestureEnd(int mode) {

		if (locked) {
			return;
		}

		messageView.setVisibility(View.GONE);
		if (mode == 1 || mode == 4) {
			// Commits the seek, just as releasing the seek bar would.
			seekBarListener.onStopTrackingTouch(seekBar);
		}

		if (mode == 2) {
			// Saves the new levels as baselines, so the next slide continues from them instead of
			// jumping back.
			savedBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
		}

		if (mode == 3) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	public void hide() {
		DebugLog.debug("LiveMediaController", "hide()");
		lockButton.setVisibility(View.GONE);
		videoNameView.setVisibility(View.GONE);

		// Landscape keeps the view with a transparent top bar and invisible, space-holding bars.
		// Portrait removes the bars from the layout.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setVisibility(VISIBLE);
			topBar.setVisibility(View.VISIBLE);
			topBar.setBackgroundColor(Color.TRANSPARENT);
			centerView.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);

		} else {
			topBar.setVisibility(View.GONE);
			centerView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		// The progress loop is stopped only on a shown-to-hidden transition.
		if (showing) {
			try {
				handler.removeMessages(2);
			} catch (IllegalArgumentException e) {
				DebugLog.error("LiveMediaController", "already removed");
			}
			showing = false;
		}
	}

	@Override
	public void showDefault() {
		show(3000);
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	/**
	 * Returns milliseconds from the start of the current item in the mode's time base. Unmatched
	 * combinations, such as playMode 3 with another videoType, give 0.
	 */
	public long getCurrentPosition() {
		if (mediaPlayer == null) {
			return 0;
		}
		if (mediaPlayer instanceof VideoSurface && playMode == 3) {
			VideoSurface mp = (VideoSurface) mediaPlayer;
			DebugLog.debug("LiveMediaController", "getCurrentPosition mp.getPresentTime()" + mp.getPresentTime()
					+ " mp.getDuration()" + mp.getDuration() + " mp.getCurrentPosition()" + mp.getCurrentPosition());
			if (videoType == 3) {
				return mp.getPresentTime() - mp.getStartTime();
			} else if (videoType == 4) {
				DebugLog.debug("LiveMediaController",
						"getCurrentPosition " + mp.getPresentTime());
				return mp.getPresentTime();
			}
		}
		if (playMode == 2) {
			return mediaPlayer.getCurrentPosition();
		} else if (playMode == 1) {
			// Example: now 2800 s, timeDelay 0, event start 1000 s gives 1,800,000 ms.
			return (TimeFormatter.currentTimeSeconds() - timeDelay - eventStartTime) * 1000;
		}
		return 0;
	}

	/**
	 * Returns 0 when there is no player or no positive span. Callers treat 0 as "unknown" and skip
	 * the math that divides by it.
	 */
	public long getDuration() {
		if (mediaPlayer != null) {
			if (mediaPlayer instanceof VideoSurface && playMode == 3) {
				long duration = 0;
				if (videoType == 3) {
					VideoSurface mp = (VideoSurface) mediaPlayer;
					DebugLog.debug("LiveMediaController",
							"getDuration, mp.getEndTime(): " + mp.getEndTime() + "...   mp.getStartTime():  "
									+ mp.getStartTime());
					duration = mp.getEndTime() - mp.getStartTime();
				} else {
					long duration2 = (eventEndTime * 1000) - (eventStartTime * 1000);
					DebugLog.debug("LiveMediaController",
							"VideoType_TSTV Duration:" + duration2);
					if (duration2 > 0) {
						return duration2;
					}
				}
				return duration;
			}
			if (playMode == 2 || playMode == 1) {
				// Event times are in seconds. Example: 1000 and 4600 give 3,600,000 ms.
				long duration = (eventEndTime * 1000) - (eventStartTime * 1000);
				if (duration > 0) {
					return duration;
				}
			}

		}
		return 0;
	}

	public TextView getFavoriteIcon() {
		return favoriteIcon;
	}

	public TextView getSwitchRateButton() {
		return rateButton;
	}

	/**
	 * Needs a listener; without one it does nothing. Full screen uses the portrait layout.
	 */
	public void enterFullscreen() {
		if (mediaControllerListener != null) {
			mediaControllerListener.onOrientationChanged(true);
			setOrientation(Configuration.ORIENTATION_PORTRAIT);
			showDefault();
		}
	}

	/**
	 * Starts or pauses depending on the current state and reports the change to the listener.
	 */
	public void togglePlayback() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if (mediaControllerListener != null) {
					mediaControllerListener.onPause();
				}
			} else {
				mediaPlayer.start();
				if (mediaControllerListener != null) {
					mediaControllerListener.onPlay();
				}
			}
			updatePlayButton();
		}
	}

	/**
	 * Moves the seek bar and time labels to the current position and returns it in milliseconds.
	 * While dragging it returns 0 without touching the bar.
	 */
	protected int updateProgress() {

		if (mediaPlayer == null || tracking) {
			return 0;
		}

		long position = getCurrentPosition();
		long duration = getDuration();

		if (seekBar != null) {
			if (duration > 0 && playMode != 1) {
				if (playMode != 3) {
					long pos = 10000L * position / duration;
					seekBar.setProgress((int) pos);
				} else if (videoType == 3) {
					long pos = 10000L * position / duration;
					seekBar.setProgress((int) pos);
				} else if (videoType == 4) {
					long pos = seekOffset + 10000L * position / duration;
					seekBar.setProgress((int) pos);
				}
			} else if (playMode == 1) {
				// playMode 1 uses seconds from the wall clock. Example: event 1000 to 4600 s, now
				// 2800 s, no delay gives progress 5000.
				long duration2 = eventEndTime - eventStartTime;
				long position2 = System.currentTimeMillis() / 1000 - timeDelay - eventStartTime;
				if (duration2 > 0) {
					seekBar.setProgress((int) (10000 * position2 / duration2));
				}
			}

			// In playMode 3 the secondary progress marks how far the delayed live edge has reached
			// in the window.
			if (mediaPlayer instanceof VideoSurface && playMode == 3) {
                if(duration>0) {
                    if (videoType == 3) {
                        long start = ((VideoSurface) mediaPlayer).getStartTime() / 1000;
                        long duration2 = getDuration() / 1000;
                        long position2 = System.currentTimeMillis() / 1000 - timeDelay - start;
                        // If playback is ahead of the live edge, it returns the live-edge seconds
                        // early and leaves the labels unchanged.
                        if (position / 1000 > position2) {
                            return (int) position2;
                        }
                        if (duration2 > 0) {
                            seekBar.setSecondaryProgress((int) (position2 * 10000 / duration2));
                        }
                    } else if (videoType == 4) {
                        long duration2 = getDuration() / 1000;
                        long position2 = System.currentTimeMillis() / 1000 - timeDelay - eventStartTime;
                        if (position / 1000 > position2) {
                            return (int) position2;
                        }
                        if (duration2 > 0) {
                            seekBar.setSecondaryProgress((int) (position2 * 10000 / duration2));
                        }
                    }
                }
            }
		}

		String startTime = null;
		String endTime = null;

		if (playMode == 2) {
			startTime = timeFormat.format(new Date(eventStartTime * 1000 + position));
			endTime = timeFormat.format(new Date(eventEndTime * 1000));
			videoTimeView.setText(startTime + "/" + endTime);
			startTimeView.setText(startTime);
			endTimeView.setText(endTime);
		}
		if (mediaPlayer instanceof VideoSurface && playMode == 3) {

			VideoSurface mp = (VideoSurface) mediaPlayer;
			if (videoType == 3) {
				startTime = timeFormat.format(new Date(mp.getPresentTime()));
				endTime = timeFormat.format(new Date(mp.getEndTime()));
				String textStr = "<font  color='#CCCCCC'>" + startTime + "/" + endTime + "</font>";
				videoTimeView.setText(Html.fromHtml(textStr));
				videoTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				startTimeView.setText(startTime);
				endTimeView.setText(endTime);
			} else if (videoType == 4) {
				// The videoType 4 label is taken from the bar position, so it includes seekOffset.
				long time = getDuration() * seekBar.getProgress() / 10000 + eventStartTime * 1000;
				DebugLog.debug("LiveMediaController", "currentTime:" + time);
				startTime = timeFormat.format(new Date(time));
				endTime = TimeFormatter.format(eventEndTime * 1000, timeFormat);
				String textStr = "<font  color='#CCCCCC'>" + startTime + "/" + endTime + "</font>";
				videoTimeView.setText(Html.fromHtml(textStr));
				videoTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				startTimeView.setText(startTime);
				endTimeView.setText(endTime);
				DebugLog.debug("LiveMediaController",
						"textStr2:" + Html.fromHtml(textStr) + " start_time:" + startTime + " durationString:" + endTime);
			}

		}

		if (mediaPlayer instanceof VideoSurface && playMode == 1) {
			startTime = TimeFormatter.format(eventStartTime * 1000, timeFormat);
			endTime = TimeFormatter.format(eventEndTime * 1000, timeFormat);
			String textStr = "<font  color='#CCCCCC'>" + startTime + "/" + endTime + "</font>";
			videoTimeView.setText(Html.fromHtml(textStr));
			videoTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			startTimeView.setText(startTime);
			endTimeView.setText(endTime);
		}

		// The position is cast to int milliseconds.
		return (int) position;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * A tap toggles the controls. A drag past touchSlop picks one gesture mode for the rest of the
	 * touch. Without a player, touches are not consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

        if (mediaPlayer == null) {
            DebugLog.warn(
                    "onTouchEvent mPlayer is null");
            return false;
        }

        int screenWidth = getMeasuredWidth();
        int screenHeight = getMeasuredHeight();
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            // Each new touch clears the gesture mode, so the mode is chosen afresh on every drag.
            case MotionEvent.ACTION_DOWN: {
                gestureMode = 0;
                touchStartX = x;
                touchStartY = y;
                if (isShowing()) {
                    hide();
                } else {
                    showDefault();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only a drag that crossed touchSlop ends a gesture. A plain tap is handled
                // entirely on ACTION_DOWN.
                if (gestureMode != 0) {
                    if (gestureMode == 1) {
                    }
                    if (gestureMode == 2) {
                    }

                    if (gestureMode == 3) {
                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Reports the volume change as the final drag times 1.5 of the screen
                        // height, negated so that dragging up is positive. Example: max 15 and a
                        // 200 px upward drag on a 1000 px view give 0.3 → 4.
                        float percent = (float) (-1.5 * (y - touchStartY) / screenHeight);
                        int v = (int) (percent * maxVolume);
                        if (mediaControllerListener != null) {
                            mediaControllerListener.onVolumeChanged(v);
                        }
                    }
                    onGestureEnd(gestureMode);
                }
                gestureMode = 0;
                // Returning false on ACTION_UP leaves the release unconsumed.
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                float withDis = x - touchStartX;
                float heightDis = y - touchStartY;
                // Dragging over hidden controls shows them.
                if (!isShowing()) {
                    showDefault();
                }
                if (Math.abs(withDis) > touchSlop || Math.abs(heightDis) > touchSlop) {
                    if (gestureMode == 0) {
                        // The dominant axis at the first move past the slop decides the gesture.
                        // Vertical drags pick brightness on the left half and volume on the right.
                        // The move that starts a gesture only starts it and does not adjust
                        // anything.
                        if (Math.abs(withDis) >= Math.abs(heightDis)) {
                            gestureMode = 1;
                        } else {
                            if (touchStartX < screenWidth / 2) {
                                gestureMode = 2;
                            } else {
                                gestureMode = 3;
                            }
                        }
                        onGestureStart(gestureMode);
                    } else if (gestureMode == 1) {
                        onSeekSlide(withDis / 10);
                    } else if (gestureMode == 2) {
                        // A drag the full height of the view changes brightness by 1.0, with
                        // upward drags brightening.
                        adjustBrightness(-heightDis / screenHeight);
                    } else {
                        float percent = (float) (-1.5 * heightDis / screenHeight);
                        adjustVolume(percent);
                    }
                }
                return true;
            }
        }
        return true;
    }

	/**
	 * Builds the list only when no ads are pending, so a new list is ignored while earlier ads
	 * remain. Empty, "0" and "-1" insert times are skipped, as is a time equal to the last kept
	 * one.
	 */
	public void setAdList(List<AdListResp.AdItem> ads) {
		if (adList == null || adList.size() == 0) {
			adList = new ArrayList<AdListResp.AdItem>();
			if (ads != null && ads.size() > 0) {
				String lastTime = "-1";
				for (AdListResp.AdItem ad : ads) {
					if (!TextUtils.isEmpty(ad.insert_time) && !ad.insert_time.equals("0")
							&& !ad.insert_time.equals("-1") && !ad.insert_time.equals(lastTime)) {
						DebugLog.debug("LiveMediaController",
								"有片中广告");
						lastTime = ad.insert_time;
						adList.add(ad);
					}
				}
			}
		}

		DebugLog.info("LiveMediaController",
				"mVideoAdList.size:" + adList.size());
	}

	/**
	 * Takes epoch seconds. Showing the controls starts the loops that use the new times.
	 */
	public void setCurrentEventInfo(long startTime, long endTime) {
		eventStartTime = startTime;
		eventEndTime = endTime;
		showDefault();
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
		// Requires a non-null view containing the progress text child used by onInfo.
		this.loadingText = (TextView) this.loadingView.findViewById(R.id.player_progress_text);
	}

	public void setLock(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Places a dot for each mark at its start time's fraction of totalTime, measured from
	 * baseTime. With totalTime 0, every dot stays at 0.
	 */
	public void setMarkInfo(MarkInfo markInfo,long totalTime,long baseTime) {
		this.markInfo = markInfo;
		markBaseTime = baseTime;
		List<MarkInfo.MarkItem> list =markInfo.getMark_list();
		float [] dots = new float[list.size()];
		if(0 != totalTime) {
			for(int i = 0; i < list.size(); i++) {
				// Example: start 1300, base 1000, total 600 gives a dot at 0.5.
				dots[i] = (float) (1.0*(Long.parseLong(list.get(i).getStart_time()) - baseTime)/totalTime);
			}
		}
		if(seekBar!=null) {
			seekBar.setDots(dots);
			seekBar.invalidate();
		}
	}

	public void setMediaControllerEventListener(MediaControllerListener mediaControllerListener) {
		this.mediaControllerListener = mediaControllerListener;
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		mediaPlayer = player;
		updatePlayButton();
	}

	/**
	 * Landscape is the embedded layout: one combined time label and no lock, next, rate, push or
	 * full-screen tools. Portrait is full screen, with separate start and end labels and those
	 * tools.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			startTimeView.setVisibility(View.GONE);
			endTimeView.setVisibility(View.GONE);

			videoTimeView.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.GONE);
			nextIcon.setVisibility(View.GONE);

			topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
			bottomBar.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);

			toFullscreenIcon.setVisibility(View.VISIBLE);
			exitFullscreenIcon.setVisibility(View.GONE);

            fullscreenTools.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);
			pushIcon.setVisibility(View.GONE);

		} else {
			startTimeView.setVisibility(View.VISIBLE);
			endTimeView.setVisibility(View.VISIBLE);
			videoTimeView.setVisibility(View.GONE);

			// The next button appears only if its tag has been set to "1".
			if ("1".equals(nextIcon.getTag())) {
				nextIcon.setVisibility(View.VISIBLE);
			} else {
				nextIcon.setVisibility(View.GONE);
			}

			lockButton.setVisibility(View.VISIBLE);
			topBar.setBackgroundColor(Color.parseColor("#80000000"));
			bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
			videoNameView.setVisibility(View.VISIBLE);
			fullscreenTools.setVisibility(View.VISIBLE);
			toFullscreenIcon.setVisibility(View.GONE);
			exitFullscreenIcon.setVisibility(View.VISIBLE);

            rateButton.setVisibility(View.VISIBLE);
			pushIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears both progress layers so the previous mode's values do not show under the new time
	 * base.
	 */
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
		if(seekBar != null) {
			seekBar.setSecondaryProgress(0);
			seekBar.setProgress(0);
		}
	}

	public void setSeekControlListener(SeekControlListener seekControlListener) {
		this.seekControlListener = seekControlListener;
	}

	/**
	 * Saves the level before muting, so restoreVolume can bring it back.
	 */
	public void setSilentMode() {
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	public void setTimeDelay(long timeDelay) {
		this.timeDelay = timeDelay;
	}

	public void setTryWatch(boolean tryWatch, int seconds) {
		this.tryWatch = tryWatch;
		tryWatchDuration = seconds;
	}

	public void setTryWatchStartTime(long startTime) {
		this.tryWatchStart = startTime;
	}

	public void setVideoName(String videoName) {
		if (videoNameView != null) {
			videoNameView.setText(videoName);
		}
	}

	/**
	 * 调节屏幕亮度
	 */
	public void adjustBrightness(float percent) {
		DebugLog.debug("LiveMediaController",
				"onBrightnessSlide,percent=" + percent);

		// While locked, slides are ignored. Otherwise the new brightness is the baseline plus the
		// slide.
		if (!locked) {

			// Brightness is measured from the value saved when the gesture started. A negative
			// value, meaning the system default, takes the current system level, and the result is
			// kept in [0.01, 1].
			float currentBrightness = savedBrightness < 0 ? Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f
					: (savedBrightness < 0.01f ? 0.01f : savedBrightness);
			WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
			// Example: baseline 0.5 and a slide of 0.3 give 0.8, shown as 80. A result above 1 is
			// cut to 1.
			params.screenBrightness = percent + currentBrightness;
			if (params.screenBrightness > 1.0f) {
				params.screenBrightness = 1.0f;
			} else if (params.screenBrightness < 0.01f) {
				params.screenBrightness = 0.01f;
			}
			((Activity) getContext()).getWindow().setAttributes(params);
			messageText.setText("" + (int) (params.screenBrightness * 100));
		}
	}

	// 手势模式 0:无 1、4:进度 2:亮度 3:音量
	private int gestureMode = 0;

	/**
	 * Callbacks from the controller to its host. Several are called without a null check, so a
	 * listener must be set before playback, gestures or the back, next and try-watch paths run.
	 */
	public interface MediaControllerListener {
		public void onAdPlay(String adID);

		public void onChannelListClick();

		public void onFavoriteClick();

		public void onNextRequested(boolean isPlayOver);

		public void onOrientationChanged(boolean fullscreen);

		public void onPause();

		public void onPushClick();

		public void onPlay();

		public void onSeek(long progress);

		public void onSeekDirection(boolean forward);

		public void onVolumeChanged(int volume);

		public void onRateClick();

		public void onTryWatchExpired();
	}
}
