/*
 * Draws and drives the controls of an on-demand video player: top and bottom bars, a seek bar
 * scaled to 0..10000, a lock button and a central message used for gesture feedback. One Handler
 * runs three message loops: FADE_OUT hides the bars after a timeout, SHOW_PROGRESS refreshes the
 * times and seek bar each second, and AD_START polls each second for mid-roll ads, the skip-ending
 * mark and the try-watch limit. show starts these loops and hide stops the progress loop. Seek bar
 * drags and touch gestures end in seekTo, after forward jumps past the next ad or the try-watch
 * limit are clamped. The host passes in the player with setMediaPlayer and gets events through
 * EventListener; many actions return early while no player is set.
 */
package com.melsadex.join.homed.mobile.widget;

import android.annotation.SuppressLint;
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
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayerControl;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class VodMediaController extends FrameLayout implements MediaController {
	private static final String TAG = "VodMediaController";
	/**
	 * Codes for the handler's message kinds; only their distinctness matters.
	 */
	private static final int SHOW_PROGRESS = 2;
	private static final int AD_START = 3;
	private static final int FADE_OUT = 1;
	/**
	 * When true, AD_START polls report onTryWatchEnd once the position reaches tryWatchSeconds,
	 * and seek bar drops are clamped to that limit.
	 */
	public boolean tryWatch = false;
	/**
	 * Seconds; each check multiplies by 1000 to compare with millisecond positions.
	 */
	private int tryWatchSeconds = 60;
	private long tryWatchStartTime = 0;
	/**
	 * Pending mid-roll ads in the order setAdList kept them, each insert_time a decimal string of
	 * seconds; AD_START consumes them from the head, and a non-numeric value throws
	 * NumberFormatException when parsed.
	 */
	public List<AdListResp.AdItem> adList = null;
	private EventListener eventListener;
	/**
	 * Gets the preview position during landscape drags; checked for null before each call.
	 */
	private ItemActionListener seekListener;
	/**
	 * 竖屏
	 */
	private static final int ORIENTATION_PORTAL = 2;
	/**
	 * 横屏
	 */
	private static final int ORIENTATION_LANDSCAPE = 1;
	/** 屏幕状态 */
	private int orientation = ORIENTATION_PORTAL;
	/** 控制栏是否显示 */
	private boolean showing = false;
	/** 是否锁屏标识 */
	private boolean locked = false;
	/** 是否正在拖动进度标识 */
	private boolean seeking = false;
	// 打点信息
	private MarkInfo markInfo = null;
	// 偏移量
	private long startOffset = 0;
	/**
	 * Read from the "jumpstart" setting in init; only when true does AD_START look at the
	 * skip-ending mark.
	 */
	private boolean jumpStart = false;
	/** 调节声音、亮度工具类 */
	private AudioManager audioManager = null;
	/** 滑动距离，用于确定移动方向 */
	private int touchSlop;
	private float touchStartX;
	private float touchStartY;
	/**
	 * 0 while the gesture is undecided, then 1 for seek, 2 for brightness and 3 for volume until
	 * the finger lifts.
	 */
	private int touchMode;
	/** 能最大调整的声音 */
	private int maxVolume;
	/** 系统原始音量 */
	private int currentVolume = -1;

	/** 系统原始亮度 */

	private float originalBrightness = -1;
	/**
	 * Null until setMediaPlayer; getCurrentPosition and getDuration then report 0.
	 */
	MediaPlayerControl player;

	/**
	 * Optional, given by setLoadingView; shown while the player buffers.
	 */
	View loadingView;
	TextView loadingText;

	/* 全局控制栏 */

	/** 顶部工具栏 */
	View topBar;
	ImageView backIcon;
	TextView videoName;
	/** 右上角全屏工具 */
	View fullscreenTools;
	ImageView shareIcon;
	ImageView favoriteIcon;
	TextView episodeButton;
	ImageView downloadIcon;
	ImageView tvSetIcon; // 投放到电视
	View centerView;
	/** 左侧按钮 */
	ImageView screenLockIcon;
	/** 左侧按钮 */
	ImageView screenShotIcon;
	/** 左侧已看次数 */
	TextView playTimesText;

	/** 大屏幕上居中的提示 */
	View messageView;
	ImageView messageIcon;
	TextView messageText;
	/** 底部工具栏 */
	View bottomBar;
	ImageView pauseButton;
	/**
	 * Its tag decides landscape visibility: "1" shows it, anything else hides it.
	 */
	ImageView nextIcon;
	TextView startTimeText;
	TextView endTimeText;
	TextView videoTimeText;
	/**
	 * Progress values are ten-thousandths of the duration, so 5000 means halfway.
	 */
	HProgressBar seekBar;
	ImageView pushIcon;
	TextView rateText;
	ImageView fullscreenIcon;
	ImageView exitFullscreenIcon;

	/**
	 * Set only by drag clamps and never reset in this class, so from then on passed ads stay in
	 * the list.
	 */
	boolean adSeeked = false;//是否跳转过广告
	/**
	 * Public flag: the next togglePlayPause seeks to zero and starts playback.
	 */
	public boolean replayPending = false;//视频看完后，再次播放

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, so all
	 * three loops and their view updates run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Seconds: the player position in milliseconds divided by 1000, plus startOffset.
			long pos;
			switch (msg.what) {
			case FADE_OUT:
				Logger.debug(TAG, "mHandler FADE_OUT");
				hide();
				break;
			case SHOW_PROGRESS:
				updateProgress();
				Logger.debug(TAG, "mHandler SHOW_PROGRESS");
				// Keep ticking only while the user isn't dragging, the bars are visible or the
				// screen is portrait (where the bottom bar stays), and the player is actually
				// playing. Otherwise the loop stops until show posts it again.
				if (!seeking && (showing || orientation == ORIENTATION_PORTAL)
						&& player != null
						&& player.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000L);
				}
				break;
			case AD_START:
				// 移除所有已播放过的广告
				if (player == null)
					return;
				if (adList != null && adList.size() >= 0) {
					// Drops every ad whose insert time (seconds) is more than two checks behind the
					// current position, so ads skipped by normal playback don't fire later; an ad
					// just passed is left for the check below. After a user seek clamped by
					// adSeeked, they are kept. The i-- re-checks the index that the removal shifted
					// down.
					for (int i = 0; i < adList.size(); i++) {
						// Example: insert_time "30" gives 32000 ms, so at position 32500 the ad is
						// dropped unless a clamped seek has set adSeeked.
						if (Integer.parseInt(adList.get(i).insert_time) * 1000 + 2000 < getCurrentPosition()) {
							if (!adSeeked) {
								adList.remove(i);
								i--;
							}
						}
					}
				}
				// Polling goes on only while there is something to watch: skip-ending marks, a
				// try-watch limit or pending ads.
				if ((jumpStart && markInfo != null && markInfo.getMark_list().size() > 0)
						|| tryWatch || (adList != null && adList.size() > 0)) {
					// The next poll is queued only while playing and not dragging; show posts a
					// fresh one to restart it.
					if (!seeking && player.isPlaying()) {
						msg = obtainMessage(AD_START);
						sendMessageDelayed(msg, 1000L);
					}

					// 判断是否需要跳过片尾
					if (jumpStart && markInfo != null
							&& markInfo.getMark_list().size() > 0) {
						pos = getCurrentPosition() / 1000 + startOffset;
						// An end_time of "-1" disables the skip. Example: end_time "1250" with pos
						// 1260 shows the toast, stops polling so the skip fires once, and calls
						// onPauseForAd(true).
						if (jumpStart
								&& !markInfo.getMark_list().get(0).getEnd_time()
										.equals("-1")
								&& pos >= Long.parseLong(markInfo.getMark_list()
										.get(0).getEnd_time())) {
							Toast.makeText(getContext(), "正在为您跳过片尾...",
									Toast.LENGTH_SHORT).show();
							handler.removeMessages(AD_START);
							eventListener.onPauseForAd(true);
						}
					}

					// 判断是否需要暂停试看
					if (tryWatch
							&& getCurrentPosition() >= tryWatchSeconds * 1000) {
						eventListener.onTryWatchEnd();
					}

					if (adList != null && adList.size() > 0) {
						// 判断是否需要显示中途广告
						if (Integer.parseInt(adList.get(0).insert_time) * 1000 <= getCurrentPosition()) {
							Logger.info(TAG, "currentTime:" + getCurrentPosition() + "   mVideoAdList.insertTime:" + adList.get(0).insert_time);
							pauseForAd(false);
							eventListener.onAdStart(adList.get(0).adid);
							adList.remove(0);
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Landscape leaves fullscreen; portrait forwards to the Activity's back handling, which needs
	 * an Activity context for the cast.
	 */
	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (orientation == ORIENTATION_LANDSCAPE) {
				exitFullscreen();
			} else {
				((Activity) getContext()).onBackPressed();
			}
		}
	};
	private OnClickListener nextClickListener = new OnClickListener() {	
		@Override
		public void onClick(View v) {
			// Sends the same callback the skip-ending check uses, but with false.
			eventListener.onPauseForAd(false);
		}
	};
	private OnClickListener pauseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles playback, then keeps the bars up for three seconds.
			togglePlayPause(true);
			show(3000);
		}
	};
	private OnClickListener lockClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlocking shows the bars again; locking hides them, and while locked show only
			// re-arms the fade and the gesture handlers return early.
			if (locked) {
				Logger.debug("mLockListener,locking==true");
				locked = false;
				screenLockIcon.setImageResource(R.drawable.ic_player_unlock);
				showDefault();
			} else {
				Logger.debug("mLockListener,locking==false");
				locked = true;
				screenLockIcon.setImageResource(R.drawable.ic_player_lock);
				hide();
			}
		}
	};

	/* 进度条处理 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// setProgress calls arrive with fromUser false and are ignored; slideProgress calls
			// this directly with true to get the time text and preview.
			if (!fromUser) {
				// this is a programatical call
				return;
			}
			// Example: duration 600000 ms and progress 2500 give 150000 ms.
			long newPosition = (getDuration() * progress) / 10000L;
			updateTimeText(newPosition);

			if (orientation == ORIENTATION_PORTAL) {
				// no preview for portal
				return;
			}

			// calculate position for preview
			int width = seekBar.getWidth() - seekBar.getPaddingLeft()
					- seekBar.getPaddingRight();
			// Thumb x inside the bar. Example: width 1000 px after padding, left padding 20,
			// progress 5000 of 10000 gives x = 520.
			int x = seekBar.getPaddingLeft() + (width * seekBar.getProgress())
					/ seekBar.getMax();

			int[] location = new int[2];
			// Window coordinates, so the listener gets an absolute x for placing its preview.
			seekBar.getLocationInWindow(location);
			if (seekListener != null) {
				seekListener.onItemAction(location[0] + x, newPosition);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// A one-hour timeout keeps the bars up for the whole drag.
			show(3600000);
			seeking = true;
			if (orientation == ORIENTATION_LANDSCAPE) {
				// Stops landscape ticks so they don't move the thumb back; updateProgress also
				// returns early while seeking is true.
				handler.removeMessages(SHOW_PROGRESS);
			}
			// Stops the ad and ending checks during the drag. show in onStopTrackingTouch
			// restarts them.
			handler.removeMessages(AD_START);
			if (seekListener != null && orientation == ORIENTATION_LANDSCAPE) {
				seekListener.onAction();
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Cleared first so the updateProgress call below refreshes the bar again.
			seeking = false;
			if (player == null)
				return;
			long newposition = (player.getDuration() * bar.getProgress()) / 10000L;
			if (adList != null && adList.size() > 0) {
				// Example: first ad at "300" and a drop at 400000 ms becomes 299000 ms with
				// adSeeked set; a drop at 200000 ms is kept.
				if (newposition < Long.parseLong(adList.get(0).insert_time) * 1000L)
					;// 广告时间不回退
				else {// 前进越过广告时，跳转到广告前一秒
					newposition = (Long.parseLong(adList.get(0).insert_time) - 1L) * 1000L;
					adSeeked = true;
				}
			}
			// 试看时不能越过试看时长
			if(tryWatch&&newposition >= tryWatchSeconds * 1000){
				newposition = tryWatchSeconds * 1000;
				adSeeked = true;
			}
			// show re-arms the fade and restarts the SHOW_PROGRESS and AD_START loops stopped
			// during the drag.
			show(3000);
			seekTo(newposition);
			updateProgress();
			if (seekListener != null && orientation == ORIENTATION_LANDSCAPE) {
				seekListener.onDismissed();
			}
		}

	};

	/**
	 * Each constructor runs the same init, which casts the context to Activity, so the view must
	 * be built with an Activity context.
	 */
	public VodMediaController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public VodMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VodMediaController(Context context) {
		super(context);
		init();
	}

	/**
	 * Reused by every formatTime call, which empties the builder before formatting.
	 */
	StringBuilder formatBuilder;
	java.util.Formatter formatter;

	/**
	 * Example: 3725000 ms is 3725 s, giving "01:02:05"; hours don't wrap, so 100 hours prints
	 * "100:00:00".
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

	private void init() {
		// Views must be inflated and bound before anything touches them. setOrientation and hide
		// below dereference these fields.
		inflate(getContext(), R.layout.vod_layout_vod_media_controller, this);
		bindViews();
		bindListeners();
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		// Records the music stream's maximum and current volume and the window brightness, which
		// the gestures use as their starting values.
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		originalBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;

		// Reads the stored settings under AppConfig.settingsKey; the flag defaults to false.
		SharedPreferences settings = getContext().getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
		jumpStart = settings.getBoolean("jumpstart", false);
		Logger.debug("VodMediaController","passStart:" + jumpStart);
		updatePlayPauseIcon();
		// Portrait first, then hide, so the controller starts with a transparent top bar and an
		// invisible bottom bar.
		setOrientation(ORIENTATION_PORTAL);
		messageView.setVisibility(View.GONE);
		hide();
	}



	/**
	 * Each id must exist in the inflated layout with a matching type, or the cast or a later call
	 * fails.
	 */
	private void bindViews() {
		topBar = findViewById(R.id.media_controller_top);
		backIcon = (ImageView) findViewById(R.id.media_controller_icon_back);
		videoName = (TextView) findViewById(R.id.media_controller_tv_video_name);
		/** 右上角全屏工具 */
		fullscreenTools = findViewById(R.id.media_controller_top_fullscreen_tools);
		shareIcon = (ImageView) findViewById(R.id.media_controller_icon_share);
		favoriteIcon = (ImageView) findViewById(R.id.media_controller_icon_favorite);
		episodeButton = (TextView) findViewById(R.id.media_controller_tv_episode);
		downloadIcon = (ImageView) findViewById(R.id.media_controller_icon_download);
		tvSetIcon = (ImageView) findViewById(R.id.media_controller_tv_set);
		centerView = findViewById(R.id.media_controller_center);
		screenLockIcon = (ImageView) findViewById(R.id.media_controller_icon_screen_lock);
		screenShotIcon = (ImageView) findViewById(R.id.media_controller_icon_screen_shot);
		messageView = findViewById(R.id.media_controller_message_view);
		messageIcon = (ImageView) findViewById(R.id.media_controller_icon_message);
		messageText = (TextView) findViewById(R.id.media_controller_tv_message);
		playTimesText = (TextView) findViewById(R.id.media_tv_play_times);
		bottomBar = findViewById(R.id.media_controller_bottom);
		pauseButton = (ImageView) findViewById(R.id.media_controller_icon_pause_portal_screen);
		nextIcon = (ImageView) findViewById(R.id.media_controller_icon_next);
		// Tag "0" keeps the next button hidden in landscape until the host sets "1" on the view
		// from getNextIcon.
		nextIcon.setTag("0");
		startTimeText = (TextView) findViewById(R.id.media_controller_tv_start_time);
		endTimeText = (TextView) findViewById(R.id.media_controller_tv_end_time);
		videoTimeText = (TextView) findViewById(R.id.media_controller_tv_video_time);
		seekBar = (HProgressBar) findViewById(R.id.media_controller_seek_bar);
		pushIcon = (ImageView) findViewById(R.id.media_controller_icon_push);
		rateText = (TextView) findViewById(R.id.media_controller_tv_rate);
		exitFullscreenIcon = (ImageView) findViewById(R.id.media_controller_icon_exit_fullscreen);
		fullscreenIcon = (ImageView) findViewById(R.id.media_controller_icon_to_fullscreen);
	}

	/**
	 * The back, next, lock and pause buttons act here; each other button forwards to
	 * eventListener, skipped when it is null.
	 */
	private void bindListeners() {
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		backIcon.setOnClickListener(backClickListener);
		nextIcon.setOnClickListener(nextClickListener);
		screenLockIcon.setOnClickListener(lockClickListener);
		pauseButton.setOnClickListener(pauseClickListener);

		exitFullscreenIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitFullscreen();
			}
		});

		fullscreenIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enterFullscreen();
			}
		});

		episodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onEpisodeClick();
				}
			}
		});

		favoriteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onFavoriteClick();
				}
			}
		});

		pushIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onPushClick();
				}
			}
		});

		rateText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onRateClick();
				}
			}
		});

		tvSetIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onSwitchClick();
				}
			}
		});

		shareIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onShareClick();
				}
			}
		});

		downloadIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onDownloadClick();
				}
			}
		});

	}

	/**
	 * Reflects the player state at the time of the call, so callers run it after each start or
	 * pause.
	 */
	private void updatePlayPauseIcon() {
		if (player != null && player.isPlaying()) {
			pauseButton.setImageResource(R.drawable.btn_player_pause);
		} else {
			pauseButton.setImageResource(R.drawable.btn_player_resume);
		}
	}

	/**
	 * Empties the list in place; setAdList rebuilds only an empty list, so this allows loading a
	 * new set.
	 */
	public void clearAdList() {
		if (adList != null) {
			adList.clear();
		}
	}

	/**
	 * @param percent
	 *            快进/快退的秒数，负数为快退
	 */
	public void slideProgress(float percent) {
		Logger.debug("VodMediaController","percent:" + percent);
		if (locked) {
			return;
		}
		long duration = getDuration();
		// Zero duration, as with no player, would divide by zero below.
		if (duration == 0) {
			return;
		}
		// 屏蔽横屏进度更新
		if (orientation == ORIENTATION_LANDSCAPE) {
			// Keeps the landscape ticks from resetting the thumb while the finger moves.
			handler.removeMessages(SHOW_PROGRESS);
		}
		long currentPosition = getCurrentPosition()
				+ (long) (percent * 1000.0F);
		Logger.debug("VodMediaController","currentPosition:" + currentPosition);
		if (currentPosition > getDuration()) {
			currentPosition = getDuration() - 1000;
		}
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		// setProgress reports fromUser false, so the listener is called by hand to update the time
		// text and preview.
		int currentPercent = (int) (currentPosition * 10000L / getDuration());
		seekBar.setProgress(currentPercent);
		seekBarListener.onProgressChanged(seekBar, currentPercent, true);
		Logger.debug("VodMediaController","currentPercent:" + currentPercent);
		if (percent >= 0.0F) {
			messageIcon.setImageResource(R.drawable.btn_player_fast_forward);
		} else {
			messageIcon.setImageResource(R.drawable.btn_player_fast_backward);
		}
		// Target time over total, taken from the rounded progress rather than the raw position.
		messageText.setText(formatTime(getDuration() * currentPercent / 10000L)
				+ "/" + formatTime(getDuration()));
	}

	@Override
	public void show(int timeout) {
		Logger.debug("VodMediaController","show() mShowing:" + showing);
		Logger.debug("VodMediaController","show(),mLocking:" + locked);

		// 横屏时需要将隐藏的控制器显示出来，包括左侧的锁屏按钮
		if (orientation == ORIENTATION_LANDSCAPE) {
			// Runs even when locked, bringing back the GONE views so the lock button can be
			// reached to unlock.
			setVisibility(View.VISIBLE);
			centerView.setVisibility(View.VISIBLE);
			screenLockIcon.setVisibility(View.VISIBLE); // 横屏下显示锁屏
		}
		// 锁屏状态下只延时隐藏
		if (locked) {
			Message msg = handler.obtainMessage(FADE_OUT);
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
			return;
		} else if (!showing) {
			Logger.debug("VodMediaController","show(),mLocking==false");
			setVisibility(View.VISIBLE);
			if (orientation == ORIENTATION_PORTAL) {
				topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
				bottomBar
						.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);
			} else {
				topBar.setBackgroundColor(Color.parseColor("#80000000"));
				bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
			}
			videoName.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.VISIBLE);
			centerView.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			videoName.setVisibility(View.VISIBLE);

			showing = true;
			// 更新控制器显示
			updateProgress();
		}
		updatePlayPauseIcon(); // 更新播放/暂停图标
		// Posted on every call; each tick decides for itself whether to queue the next.
		handler.sendEmptyMessage(SHOW_PROGRESS);
		handler.sendEmptyMessage(AD_START);
		Message msg = handler.obtainMessage(FADE_OUT);
		// A timeout of zero leaves any fade queued earlier in place and adds none.
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	@Override
	public void onInfo(int what, int extra) {
		Logger.debug(TAG, "onInfo what=" + what + ", extra=" + extra);
		switch (what) {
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
		}
	}

	/**
	 * The position is cast to int milliseconds; onSeekResult compares the target with the position
	 * the player reports right after the seek call, and ad mode is turned off.
	 */
	protected void seekTo(long pos) {
		if(player == null){
			return;
		}
		Logger.debug(TAG, "seekTo:" + pos);
		player.seekTo((int) pos);
		if (eventListener != null) {
			eventListener.onSeekResult(pos > player.getCurrentPosition());
			eventListener.setAdMode(false);
		}
	}

	public void setFavoriteState(boolean favourite) {
		if (favourite) {
			favoriteIcon.setImageResource(R.drawable.ic_home_favorite);
			// The tint resource is resolved through getResources().getColor, so themeColor must be
			// a color resource id.
			favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
		} else {
			favoriteIcon.setImageResource(R.drawable.ic_common_collect_normal);
			favoriteIcon.setColorFilter(getResources().getColor(R.color.white));
		}
	}

	/**
	 * enabled sets clickability; greenText picks the theme color over white for the enabled state,
	 * and the disabled state is grey either way.
	 */
	public void setPushEnabled(boolean enabled, boolean greenText) {
		pushIcon.setClickable(enabled);
		if (greenText) {
			pushIcon.setColorFilter(enabled ? getResources().getColor(AppConfig.themeColor) : Color.parseColor("#666666"));
		} else {
			pushIcon.setColorFilter(enabled ? Color.parseColor("#FFFFFF")
					: Color.parseColor("#666666"));
		}
	}

	@Override
	public void onProgressUpdate(int progress) {
	}

	/**
	 * Shows a target time during a drag without moving the player or the seek bar.
	 */
	protected void updateTimeText(long position) {
		if(player == null){
			return;
		}
		String startTime = null;
		String endTime = null;
		startTime = formatTime((int) position);
		endTime = formatTime((int) getDuration());
		String span1 = "<font color='#FFFFFF'>" + startTime + "/</font>";
		String span2 = "<font  color='#929292'>" + endTime + "</font>";
		videoTimeText.setText(Html.fromHtml(span1 + span2));
		videoTimeText.setGravity(Gravity.CENTER);

		startTimeText.setText(startTime);
		endTimeText.setText(endTime);
	}

	/**
	 * Pausing reports onPause(notify) and, in landscape, ad mode on; starting reports onPlay and
	 * ad mode off. A pending replay then seeks to zero and starts, so playback resumes from the
	 * start even after this pauses.
	 */
	public void togglePlayPause(boolean notify) {
		if(player == null){
			return;
		}
		if (player.isPlaying()) {
			player.pause();
			if (eventListener != null) {
				eventListener.onPause(notify);
				if (orientation == ORIENTATION_LANDSCAPE) {
					eventListener.setAdMode(true);
				}
			}
		} else {
			player.start();
			if (eventListener != null) {
				eventListener.onPlay();
				if (orientation == ORIENTATION_LANDSCAPE) {
					eventListener.setAdMode(false);
				}
			}
		}
		if(replayPending){
			player.seekToTime(0L);
			player.start();
			replayPending = false;
		}
		updatePlayPauseIcon();
	}

	/**
	 * Returns true only when it handled the press by leaving fullscreen.
	 */
	public boolean handleBackPressed() {
		if (orientation == ORIENTATION_LANDSCAPE) {
			exitFullscreen();
			return true;
		}
		return false;
	}

	/**
	 * With no listener set nothing changes, orientation included; the listener hears of the change
	 * before the layout switches.
	 */
	public void exitFullscreen() {
		if (eventListener != null) {
			eventListener.onOrientationChange(false, 1);
			setOrientation(ORIENTATION_PORTAL);		
			showDefault();
		}
	}

	/**
	 * Passes progress through to the host; the no-argument form sends 0.
	 */
	public void enterFullscreen(int progress) {
		if (eventListener != null) {
			eventListener.onOrientationChange(true,progress);
			setOrientation(ORIENTATION_LANDSCAPE);
			showDefault();
		}
	}
	//外部广告，正常暂停
	public void pauseForAd(boolean notify){
		if(player == null){
			return;
		}
		if (player.isPlaying()) {
			player.pause();
			if (eventListener != null) {
				eventListener.onPause(false);
				if (notify&&orientation == ORIENTATION_LANDSCAPE) {
					eventListener.setAdMode(true);
				}
			}
		} 
		updatePlayPauseIcon();
	}
	public void enterFullscreen() {
		enterFullscreen(0);
	}

	/***** 以下是调节音量、亮度、进度显示 *****/
	public void onVolumeSlide(int percent) {
		Logger.debug(TAG,"onVolumeSlide,percent=" + percent);
		if (locked) {
			return;
		}
		if (percent > 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = 0;
		}
		messageText.setText(percent + "%");
	}

	@Override
	public void hide() {
		Logger.debug(TAG, "hide()");
		screenLockIcon.setVisibility(View.GONE); // 始终隐藏
		videoName.setVisibility(View.GONE);
		// 根据屏幕切换控制器样式
		int visibility;
		if (orientation == ORIENTATION_PORTAL) { // 竖屏
			this.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.VISIBLE); // 竖屏始终显示顶部栏
			topBar.setBackgroundColor(Color.TRANSPARENT); // 竖屏时隐藏的topbar背景为透明
			visibility = View.INVISIBLE; // 竖屏隐藏部分使用visibility
			centerView.setVisibility(visibility);
		} else { // 横屏
			// 横屏则把View给Gone
			visibility = View.GONE;
			topBar.setVisibility(visibility);
			centerView.setVisibility(visibility);
		}
		bottomBar.setVisibility(visibility);

		if (showing) {
			try {
				handler.removeMessages(SHOW_PROGRESS);
			} catch (IllegalArgumentException ex) {
				Logger.error(TAG, "already removed");
			}
			showing = false;
		}
	}

	/**
	 * Clamps only the shown percent; the gesture code sets the window brightness.
	 */
	public void onBrightnessSlide(int percent) {
		Logger.debug(TAG,"onBrightnessSlide,percent=" + percent);
		if (locked) {
			return;
		}
		if (percent > 100) {
			percent = 100;
		} else if (percent < 0) {
			percent = 0;
		}
		messageText.setText(percent + "%");
	}

	@Override
	public void showDefault() {
		show(3000);
	}

	/**
	 * Modes 1 and 4 mean seek and start a paused player so the new position plays; 2 and 3 show
	 * the brightness or volume icon with empty text until a move fills it.
	 */
	public void onSlideStart(int touchMode) {
		if (locked) {
			return;
		}
		if(player == null){
			return;
		}
		messageView.setVisibility(View.VISIBLE);
		if (touchMode == 1 || touchMode == 4) {
			if (!player.isPlaying()) {
				player.start();
			}
			messageIcon.setImageResource(R.drawable.btn_player_fast_forward);
			messageText.setText("0%");
		}
		if (touchMode == 2) {
			messageIcon.setImageResource(R.drawable.ic_player_brightness);
			messageText.setText("");
		}
		if (touchMode == 3) {
			messageIcon.setImageResource(R.drawable.ic_player_volume);
			messageText.setText("");
		}
	}

	/**
	 * Seek modes commit through onStopTrackingTouch, which applies the ad and try-watch clamps;
	 * modes 2 and 3 record the new level as the next gesture's baseline.
	 */
	public void onSlideEnd(int touchMode) {
		if (locked) {
			return;
		}
		messageView.setVisibility(View.GONE);
		if (touchMode == 1 || touchMode == 4) {
			seekBarListener.onStopTrackingTouch(seekBar);
		}
		if (touchMode == 2) {
			originalBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
		}
		if (touchMode == 3) {
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	public long getCurrentPosition() {
		if(player == null){
			return 0;
		}
		return player.getCurrentPosition();
	}

	public ImageView getDownloadIcon() {
		return downloadIcon;
	}

	public long getDuration() {
		if(player == null){
			return 0;
		}
		return player.getDuration();
	}

	public TextView getEpisodeButton() {
		return episodeButton;
	}

	public ImageView getFavoriteIcon() {
		return favoriteIcon;
	}

	public ImageView getNextIcon(){
		return nextIcon;
	}

	public ImageView getShareIcon() {
		return shareIcon;
	}

	public TextView getSwitchRateButton() {
		return rateText;
	}

	/**
	 * Restores the level last recorded by setSilentMode, init, a volume gesture start or
	 * onSlideEnd.
	 */
	public void restoreVolume() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,0);
	}

	/**
	 * 更新进度，操作于buttonBar: 已播放时长/总时长、SeekBar进度
	 */
	protected int updateProgress() {
		if (player == null || seeking) {
			return 0;
		}
		long position = getCurrentPosition();
		long duration = getDuration();
		if (duration > 0) {
			// use long to avoid overflow
			long pos = 10000L * position / duration;
			seekBar.setProgress((int) pos);
		}
		int percent = player.getBufferPercentage();
		seekBar.setSecondaryProgress(percent * 10000 / 100);

		String durTime = formatTime(position);
		String leftTime = formatTime(duration);

		String span1 = "<font color='#FFFFFF'>" + durTime + "/</font>";
		String span2 = "<font  color='#929292'>" + leftTime + "</font>";
		videoTimeText.setText(Html.fromHtml(span1 + span2));// 已经播放时长
		videoTimeText.setGravity(Gravity.CENTER);

		startTimeText.setText(durTime);
		endTimeText.setText(leftTime);

		return (int) position;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * A press toggles the bars. The first move past touchSlop fixes the mode: mostly horizontal
	 * seeks, vertical on the left half sets brightness, vertical on the right half sets volume.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (player == null) {
			Logger.error("onTouchEvent mPlayer is null");
			return false;
		}

		int screenWidth = getMeasuredWidth();
		int screenHeight = getMeasuredHeight();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press starts undecided, so a new mode is chosen per gesture.
			touchMode = 0;
			touchStartX = event.getX();
			touchStartY = event.getY();
			if (isShowing()) {
				hide();
			} else {
				showDefault();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (touchMode != 0) {
				int mode = touchMode;
				if (mode == 3) {
					float deltaY = event.getY() - touchStartY;
					// Example: a swipe up of half the height gives 0.75, and with a maximum of 15
					// the listener gets 11.
					float percent = (float) (-1.5 * deltaY / screenHeight);
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if (eventListener != null) {
						eventListener
						.onVolumeChanged((int) (maxVolume * percent));
					}
				}
				// in case mode is not slide mode, messageView will be gone anyway
				onSlideEnd(mode);
			}
			touchMode = 0;
			// False on release lets the event go on to other handlers.
			return false;
		case MotionEvent.ACTION_MOVE:
			float deltaX = event.getX() - touchStartX;
			float deltaY = event.getY() - touchStartY;

			// Displacement is measured from the press point, so small jitters never pick a mode.
			if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
				if (isShowing() == false) {
					Logger.info("onTouchEvent ACTION_MOVE show");
					// 手势操作时保证控制栏始终在显示状态
					showDefault();
				}

				if (touchMode == 0) { // 判断操作类型
					// Equal movement on both axes counts as a seek.
					if (Math.abs(deltaX) >= Math.abs(deltaY)) {
						touchMode = 1;
					} else if (touchStartX < screenWidth / 2) {// 左边滑动，调节屏幕亮度

						touchMode = 2;
						WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
						// Both branches put originalBrightness on a 0..255 scale: the system
						// setting as stored, or the window's 0..1 value times 255.
						if (lp.screenBrightness < 0) { // 小于0代表跟随系统
							try {
								originalBrightness = Settings.System.getInt(getContext().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
								Logger.info(TAG,"current system brightness: "+ originalBrightness);
							} catch (Settings.SettingNotFoundException e) {
								e.printStackTrace();
							}
						} else {
							originalBrightness = lp.screenBrightness * 255 ;
							Logger.info(TAG, "current activity brightness: "+ originalBrightness);
						}

					} else {// 右边滑动，调节声音
						touchMode = 3;
						currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					}
					onSlideStart(touchMode);
				} else if (touchMode == 1) { // 调整进度
					// deltaX is from the press point and the player isn't seeked until release, so
					// the target stays start position plus deltaX/10 seconds.
					this.slideProgress(deltaX / 10.0F);
				} else if (touchMode == 2) { // 调整屏幕亮度
					if (!isLocked()) {
						float offsetTop = -deltaY;
						float verticalMinutes = screenHeight;
						WindowManager.LayoutParams winParams = ((Activity) getContext()).getWindow().getAttributes();
						// Example: height 900, swipe up 150 gives 127; from 100 that is 227/255,
						// about 0.89. Results clamp to 0.01..1.
						int indexB = (int) (255 * offsetTop * 3 / verticalMinutes);
						if (((originalBrightness + indexB) / 255) >= 1) {
							winParams.screenBrightness = 1;
						} else if (((originalBrightness + indexB) / 255) <= 0) {
							winParams.screenBrightness = 0 + (float) 0.01;
						} else {
							winParams.screenBrightness = (originalBrightness + indexB) / 255;
						}

						((Activity) getContext()).getWindow().setAttributes(winParams);
						// Example above: 100*100/255 is 39, plus 150*300/900 = 50, shows 89%.
						onBrightnessSlide((int) (originalBrightness * 100 / 255 + offsetTop * 3 * 100/ verticalMinutes));
					}
				} else { // 调整声音
					if (!isLocked()) {
						float offsetTop = -deltaY;
						int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						float verticalMinutes = screenHeight;
						// Example: volume 5 of 15 and a swipe up of 90 on a 900 px view adds 4
						// (from 4.5), giving 9; the shown percent is 33 + 30 = 63.
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume+ (int) (maxVolume * offsetTop * 3 / verticalMinutes),0);
						onVolumeSlide((int) (currentVolume * 100 / maxVolume+ offsetTop * 3 * 100 / verticalMinutes));
					}
				}
			} else {
				return false;
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Only fills an empty list. Skips blank, "0" and "-1" times and a time equal to the last kept
	 * one: "0", "120", "120", "300" keeps 120 and 300. Null input leaves it empty.
	 */
	public void setAdList(List<AdListResp.AdItem> list) {
		if (adList == null || adList.size() == 0) {
			adList = new ArrayList<AdListResp.AdItem>();
			String timeAD = "-1";
			if (list != null && list.size() > 0) {
				for (AdListResp.AdItem ad : list) {
					if (TextUtils.isEmpty(ad.insert_time)
							|| ad.insert_time.equals("0")
							|| ad.insert_time.equals("-1")
							|| ad.insert_time.equals(timeAD))
						continue;
					Logger.debug(TAG,"有片中广告");
					timeAD = ad.insert_time;
					adList.add(ad);
				}
			}
		}
		Logger.info("VodMediaController","mVideoAdList.size:" + adList.size());
	}

	/**
	 * The given view must contain player_progress_text, which shows the buffering percent.
	 */
	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
		loadingText = (TextView) loadingView.findViewById(R.id.player_progress_text);
	}

	public void setLock(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Dots at (start_time - startTime) / duration. Example: start "300", startTime 60, duration
	 * 1200 gives 0.2. Zero duration leaves every dot at 0; mark_info must not be null.
	 */
	public void setMarkInfo(MarkInfo mark_info, long duration, long startTime) {
		this.markInfo = mark_info;
		List<MarkInfo.MarkItem> tmp_list = markInfo.getMark_list();
		float[] trackLocations = new float[tmp_list.size()];
		if (duration != 0) {
			for (int i = 0; i < tmp_list.size(); i++) {
				trackLocations[i] = (float) (1.0 * (Long.parseLong(tmp_list
						.get(i).getStart_time()) - startTime) / duration);
			}
		}

		if (seekBar != null) {
			seekBar.setDots(trackLocations);
			seekBar.invalidate();
		}
	}

	public void setMediaControllerEventListener(EventListener listener) {
		eventListener = listener;
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePlayPauseIcon();
	}

	/**
	 * Landscape shows next and episode buttons only when their tag is "1"; portrait hides the next
	 * button but leaves the episode button's visibility as it was.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		if (orientation == ORIENTATION_PORTAL) {
			startTimeText.setVisibility(View.GONE);
			endTimeText.setVisibility(View.GONE);
			videoTimeText.setVisibility(View.VISIBLE);
			screenLockIcon.setVisibility(View.GONE);
			nextIcon.setVisibility(View.GONE);

			topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
			bottomBar
			.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);

			fullscreenIcon.setVisibility(View.VISIBLE);
			exitFullscreenIcon.setVisibility(View.GONE);
			fullscreenTools.setVisibility(View.GONE);
			rateText.setVisibility(View.GONE);
			pushIcon.setVisibility(View.GONE);
		} else {
			startTimeText.setVisibility(View.VISIBLE);
			endTimeText.setVisibility(View.VISIBLE);
			videoTimeText.setVisibility(View.GONE);
			if ("1".equals(nextIcon.getTag())) {//如果需要显示“下一个”按钮
				nextIcon.setVisibility(View.VISIBLE);
			}else {
				nextIcon.setVisibility(View.GONE);
			}
			if ("1".equals(episodeButton.getTag())) {//如果需要显示“选集”按钮
				episodeButton.setVisibility(View.VISIBLE);
			}else {
				episodeButton.setVisibility(View.GONE);
				}
			screenLockIcon.setVisibility(View.VISIBLE);

			topBar.setBackgroundColor(Color.parseColor("#80000000"));
			bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
			videoName.setVisibility(View.VISIBLE);

			fullscreenTools.setVisibility(View.VISIBLE);
			fullscreenIcon.setVisibility(View.GONE);
			exitFullscreenIcon.setVisibility(View.VISIBLE);
			rateText.setVisibility(View.VISIBLE);
			pushIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setPlayTimes(String string) {
		playTimesText.setText(string);
	}

	public void setSeekControlListener(ItemActionListener listener) {
		seekListener = listener;
	}

	/**
	 * Records the current level before muting, so restoreVolume can undo it.
	 */
	public void setSilentMode() {
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,0);
	}

	/**
	 * Seconds, added to the position only in the skip-ending check.
	 */
	public void setStartTime(long startTime) {
		this.startOffset = startTime;
	}

	public void setTryWatch(boolean flag, int sec) {
		this.tryWatch = flag;
		this.tryWatchSeconds = sec;
	}

	public void setTryWatchStartTime(long time) {
		this.tryWatchStartTime = time;
	}

	public void setVideoName(String name) {
		if (videoName != null) {
			videoName.setText(name);
		}
	}

	/**
	 * Called from click handlers, gestures and the handler loops, all on the thread that built the
	 * view.
	 */
	public static interface EventListener {
		void onAdStart(String id);

		void onTryWatchEnd();

		void onPause(boolean notify);

		/**
		 * true from the skip-ending check, false from the next button.
		 */
		void onPauseForAd(boolean jump);

		void onPlay();

		void onSeekResult(boolean forward);

		void onEpisodeClick();

		void onFavoriteClick();
		
		void onPushClick();

		void onRateClick();
	
		/**
		 * progress is 1 on leaving fullscreen and the caller's value, or 0, on entering.
		 */
		void onOrientationChange(boolean to_fullscreen,int progress);

		void onShareClick();

		void onSwitchClick();

		void onDownloadClick();

		/**
		 * Receives the stream maximum times the swipe fraction, in volume steps.
		 */
		void onVolumeChanged(int percent);

		void setAdMode(boolean mode);
	}


	/*
	 * The VOD player screen calls these steps by other names.
	 */
	public void enterFullScreen() { enterFullscreen(); }
	/**
	 * Aliases forward to the methods above, with no added logic.
	 */
	public void exitFullScreen() { exitFullscreen(); }
	public void cancelSilentMode() { restoreVolume(); }
	/**
	 * Delegates to pauseForAd, so it only pauses and never starts playback.
	 */
	public void pause(boolean notify) { pauseForAd(notify); }
}
