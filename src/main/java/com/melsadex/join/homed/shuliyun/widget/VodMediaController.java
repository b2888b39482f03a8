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
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.AdListResp.AdItem;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.MarkInfo.MarkItem;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.DebugLog;
import com.melsadex.join.mediaplayer.MediaController;
import com.melsadex.join.mediaplayer.MediaPlayerControl;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class VodMediaController extends FrameLayout implements MediaController
{

	View topBar;
	TextView backIcon;
	TextView videoNameText;
	View fullscreenTools;
	TextView shareIcon;
	TextView favoriteIcon;
	TextView episodeIcon;
	TextView downloadIcon;
	TextView setIcon;
	View centerView;
	Button lockIcon;
	TextView screenShotIcon;
	View messageView;
	TextView messageIcon;
	TextView messageText;
	View bottomBar;
	TextView pauseIcon;
	TextView nextIcon;
	TextView startTimeText;
	TextView endTimeText;
	TextView videoTimeText;
	HProgressBar seekBar;
	TextView pushIcon;
	TextView rateIcon;
	TextView exitFullscreenIcon;
	TextView enterFullscreenIcon;

	View loadingView;
	TextView loadingText;

	StringBuilder formatBuilder;
	Formatter formatter;

	private PlaybackListener listener;
	MediaPlayerControl mediaPlayer;
	private SeekControlListener seekControlListener;

	private int orientation = Configuration.ORIENTATION_LANDSCAPE;
	private boolean controlsVisible = false;
	private boolean locked = false;
	private boolean seeking = false;

	private int touchSlop;
	private float touchStartX;
	private float touchStartY;

	private AudioManager audioManager = null;
	private int maxVolume;
	private int savedVolume = -1;
	private float savedBrightness = -1;

	public boolean tryWatchEnabled = false;
	private int tryWatchDuration = 1 * 60;
	private long tryWatchStartTime = 0;
	public List<AdItem> adList = null;

	private MarkInfo markInfo = null;
	private long startTime = 0;
	private boolean passStart = false; 

	//拖动进度被限制在插播点之前时置为true，此时不删除已过插播点的片中广告
	boolean adSkipped = false;
	//为true时，下次切换播放/暂停会从头重新播放
	public boolean replayPending = false;

	public VodMediaController(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	public VodMediaController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public VodMediaController(Context context)
	{
		super(context);
		initView();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case FADE_OUT:
					DebugLog.debug(TAG, "mHandler FADE_OUT");
					hide();
					break;
				case SHOW_PROGRESS:
					updateProgress();
					DebugLog.debug(TAG, "mHandler SHOW_PROGRESS");
					// Progress refresh keeps running once a second while playing, unless the user
					// is dragging. In landscape it also runs when the controls are hidden, because
					// hide() leaves the top bar visible there.
					if (!seeking
							&& (controlsVisible || orientation == Configuration.ORIENTATION_LANDSCAPE)
							&& mediaPlayer != null && mediaPlayer.isPlaying()) {
						msg = obtainMessage(SHOW_PROGRESS);
						sendMessageDelayed(msg, 1000);
					}
					break;
				case UPDATE_PROGRESS_BAR:
					if (mediaPlayer != null) {
						{

							// Drops ads whose insert point is more than two checks behind the
							// playhead, e.g. after a seek past them; an ad just passed is left
							// for the check below. They are kept while adSkipped is set,
							// because then the seek was clamped to just before the first ad. The
							// index steps back after each removal so the next item is not skipped.
							if (adList != null && adList.size() >= 0) {
								for (int i = 0; i < adList.size(); i++) {
									if (Integer.parseInt(adList.get(i).insert_time) * 1000 + 2000 < getCurrentPosition()) {
										//拖动被限制在插播点之前时，保留已过插播点的广告
										if (adSkipped) {

										} else {
											adList.remove(i);
											i--;
										}

									}
								}
							}
						}
						// This loop only reschedules itself while something needs a per-second
						// check: skip-ending marks, try-watch or pending ads. It stops during a
						// drag or while paused, and show() starts it again.
						if ((passStart && markInfo != null && markInfo.getMark_list().size() > 0)
								|| tryWatchEnabled || (adList != null && adList.size() > 0)) {
							if (!seeking && mediaPlayer.isPlaying()) {
								msg = obtainMessage(UPDATE_PROGRESS_BAR);
								sendMessageDelayed(msg, 1000);
							}
							// Mark times and startTime are in seconds, while the player position
							// is in milliseconds. An end_time of "-1" means there is no ending to
							// skip. Reaching it moves on to the next item with auto set to true.
							if (passStart && markInfo != null && markInfo.getMark_list().size() > 0) {
								long currentTime = getCurrentPosition() / 1000 + startTime;
								if (passStart && markInfo.getMark_list().get(0).getEnd_time().equals("-1") == false
										&& currentTime >= Long.parseLong(markInfo.getMark_list().get(0).getEnd_time())) {
									Toast.makeText(getContext(), "正在为您跳过片尾...", Toast.LENGTH_SHORT).show();
									handler.removeMessages(UPDATE_PROGRESS_BAR);
									listener.onNextClick(true);
								}
							}
							if (tryWatchEnabled) {
								long currentTime = getCurrentPosition();
								if (currentTime >= tryWatchDuration * 1000) {
									listener.onTryWatchEnd();
								}
							}
							// Only the head of the list is checked, so adList must stay sorted by
							// insert_time. setAdList keeps the server order. The ad is removed
							// once it starts, so it fires only once.
							if (adList != null && adList.size() > 0) {
								//播放到某个节目的节点时播放广告
								if (Integer.parseInt(adList.get(0).insert_time) * 1000 <= getCurrentPosition()) {
									DebugLog.info(TAG, "currentTime:" + getCurrentPosition()
											+ "   mVideoAdList.insertTime:" + adList.get(0).insert_time);
									pauseForAd(false);
									listener.onAdStart(adList.get(0).adid);
									adList.remove(0);
								}
							}
						}
					}
			}

		}
	};
	private static final String TAG = "VodMediaController";
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int UPDATE_PROGRESS_BAR = 3;

	/**
	 * 点击返回按钮
	 */
	private OnClickListener backClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				setOrientation(Configuration.ORIENTATION_LANDSCAPE);
				listener.onOrientationChange(false);
			} else {
				((Activity) getContext()).onBackPressed();
			}
		}
	};

	private OnClickListener nextClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			listener.onNextClick(false);
		}
	};

	private OnClickListener pauseClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			togglePlayPause(true);
			show(3000);
		}
	};

	private OnClickListener lockClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (locked) {
				DebugLog.debug("mLockListener,locking==true");
				locked = false;
				lockIcon.setText(getContext().getResources().getString(R.string.icon_videoview_unlock));
				extendShow();
			} else {
				DebugLog.debug("mLockListener,locking==false");
				locked = true;
				lockIcon.setText(getContext().getResources().getString(R.string.icon_videoview_lock));
				hide();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener()
	{

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			seeking = false;

			if (mediaPlayer != null) {

				// Seek bar progress runs 0..10000, so the new position is progress * duration /
				// 10000; e.g. 2500 of a 3,600,000 ms video gives 900,000 ms.
				long newPosition = seekBar.getProgress() * mediaPlayer.getDuration() / 10000;
				// A drag past the next mid-roll ad's insert point is held one second before it,
				// e.g. insert_time "300" gives 299,000 ms, so the ad still plays when reached.
				// adSkipped keeps the UPDATE_PROGRESS_BAR pass from discarding that ad.
				if (adList != null && adList.size() > 0
						&& newPosition >= Long.parseLong(adList.get(0).insert_time) * 1000) {
					newPosition = (Long.parseLong(adList.get(0).insert_time) - 1) * 1000;
					adSkipped = true;
				}
				// With try-watch on, a seek can land no later than tryWatchDuration seconds, e.g.
				// 60 gives 60,000 ms, so the next progress check ends the try-watch at once.
				if (tryWatchEnabled) {
					if (newPosition >= tryWatchDuration*1000) {
						newPosition = tryWatchDuration*1000;
						adSkipped = true;
					}
				}
				show(3000);

				seekTo(newPosition);
				updateProgress();

				if (seekControlListener != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
					seekControlListener.onStopSeek();
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			// One hour keeps the controls on screen for the whole drag. onStopTrackingTouch then
			// sets it back to 3 seconds.
			show(3600 * 1000);

			seeking = true;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				handler.removeMessages(SHOW_PROGRESS);
			}
			// Stops ad and try-watch checks mid-drag, so they do not act on positions the user is
			// only passing through.
			handler.removeMessages(UPDATE_PROGRESS_BAR);

			if (seekControlListener != null && orientation == Configuration.ORIENTATION_PORTRAIT) {
				seekControlListener.onStartSeek();
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser)
		{

			if (fromuser) {
				long newposition = getDuration() * progress / 10000;
				updateTimeText(newposition);

				// Outside landscape, the thumb's x position in the window is reported, so a
				// floating preview can follow the finger.
				if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
					int seekBarWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
					int thumbX = seekBar.getPaddingLeft() + (seekBarWidth * seekBar.getProgress()) / seekBar.getMax();
					int[] location = new int[2];
					seekBar.getLocationInWindow(location);
					int absThumbX = thumbX + location[0];

					if (seekControlListener != null) {
						seekControlListener.onSeekPositionChanged(absThumbX, newposition);
					}
				}
			}
		}

	};

	private int touchMode = 0;

	private void initView()
	{
		inflate(getContext(), R.layout.vod_layout_vod_media_controller, this);
		findViews();
		applyIconFonts();
		bindListeners();
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		savedBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;

		// The "jumpstart" preference turns on the mark-based skip of the ending.
		passStart = getContext().getSharedPreferences(AppConfig.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean("jumpstart", false);
		DebugLog.debug(TAG, "passStart:" + passStart);
		updatePlayPauseIcon();
		setOrientation(Configuration.ORIENTATION_LANDSCAPE);
		messageView.setVisibility(View.GONE);
		hide();
	}

	private void findViews()
	{
		topBar = findViewById(R.id.media_controller_top);
		backIcon = (TextView) findViewById(R.id.media_controller_icon_back);
		videoNameText = (TextView) findViewById(R.id.media_controller_tv_video_name);
		fullscreenTools = findViewById(R.id.media_controller_top_fullscreen_tools);
		shareIcon = (TextView) findViewById(R.id.media_controller_icon_share);
		favoriteIcon = (TextView) findViewById(R.id.media_controller_icon_favorite);
		episodeIcon = (TextView) findViewById(R.id.media_controller_tv_episode);
		downloadIcon = (TextView) findViewById(R.id.media_controller_icon_download);
		setIcon = (TextView) findViewById(R.id.media_controller_tv_set);

		centerView = findViewById(R.id.media_controller_center);
		lockIcon = (Button) findViewById(R.id.media_controller_icon_screen_lock);
		screenShotIcon = (TextView) findViewById(R.id.media_controller_icon_screen_shot);

		messageView = findViewById(R.id.media_controller_message_view);
		messageIcon = (TextView) findViewById(R.id.media_controller_icon_message);
		messageText = (TextView) findViewById(R.id.media_controller_tv_message);

		bottomBar = findViewById(R.id.media_controller_bottom);
		pauseIcon = (TextView) findViewById(R.id.media_controller_icon_pause_portal_screen);
		nextIcon = (TextView) findViewById(R.id.media_controller_icon_next);
		nextIcon.setTag("0");//默认不显示
		startTimeText = (TextView) findViewById(R.id.media_controller_tv_start_time);
		endTimeText = (TextView) findViewById(R.id.media_controller_tv_end_time);
		videoTimeText = (TextView) findViewById(R.id.media_controller_tv_video_time);
		seekBar = (HProgressBar) findViewById(R.id.media_controller_seek_bar);
		pushIcon = (TextView) findViewById(R.id.media_controller_icon_push);
		rateIcon = (TextView) findViewById(R.id.media_controller_tv_rate);
		exitFullscreenIcon = (TextView) findViewById(R.id.media_controller_icon_exit_fullscreen);
		enterFullscreenIcon = (TextView) findViewById(R.id.media_controller_icon_to_fullscreen);
	}

	private void applyIconFonts()
	{
		IconFontHelper.setIconFont(backIcon);
		IconFontHelper.setIconFont(shareIcon);
		IconFontHelper.setIconFont(favoriteIcon);
		IconFontHelper.setIconFont(downloadIcon);
		IconFontHelper.setIconFont(setIcon);
		IconFontHelper.setIconFont(lockIcon);
		IconFontHelper.setIconFont(screenShotIcon);
		IconFontHelper.setIconFont(messageIcon);
		IconFontHelper.setIconFont(pauseIcon);
		IconFontHelper.setIconFont(nextIcon);
		IconFontHelper.setIconFont(pushIcon);
		IconFontHelper.setIconFont(exitFullscreenIcon);
		IconFontHelper.setIconFont(enterFullscreenIcon);
	}

	private void bindListeners()
	{
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		backIcon.setOnClickListener(backClickListener);
		nextIcon.setOnClickListener(nextClickListener);
		lockIcon.setOnClickListener(lockClickListener);
		pauseIcon.setOnClickListener(pauseClickListener);
		exitFullscreenIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitFullscreen();
			}
		});
		enterFullscreenIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				enterFullscreen();
			}
		});
		episodeIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onEpisodeClick();
				}
			}
		});
		favoriteIcon.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onFavoriteClick();
				}
			}
		});
		pushIcon.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onPushClick();
				}
			}
		});
		rateIcon.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onRateClick();
				}
			}
		});
		setIcon.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onSetClick();
				}
			}
		});
		shareIcon.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onShareClick();
				}
			}
		});
		downloadIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null) {
					listener.onDownloadClick();
				}
			}
		});
	}

	// --- UI操作 ---

	private void updatePlayPauseIcon()
	{
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			pauseIcon.setText(getContext().getResources().getString(R.string.icon_videoview_pause));
		} else {
			pauseIcon.setText(getContext().getResources().getString(R.string.icon_videoview_play));
		}
	}

	public void clearAdList()
	{
		if (adList != null) {
			adList.clear();
		}
	}

	public void onVolumeSlide(float percent)
	{
		DebugLog.debug(TAG, "onVolumeSlide,percent=" + percent);
		if (!locked) {
			// Volume is the value saved at gesture start plus percent of the full range, clamped
			// to 0..maxVolume. For example, 5 + 15 * 0.4 = 11 out of 15.
			int volume = savedVolume;
			if (volume < 0) {
				volume = 0;
			}
			if (volume > maxVolume) {
				volume = maxVolume;
			}
			int index = volume + (int) (maxVolume * percent);
			if (index > maxVolume) {
				index = maxVolume;
			} else if (index < 0) {
				index = 0;
			}

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
			messageText.setText("" + index);
		}
	}

	// --- MediaController接口 ---

	@Override
	public void show(int timeout)
	{

		DebugLog.debug(TAG, "show() mShowing:" + controlsVisible);
		DebugLog.debug(TAG, "show(),mLocking:" + locked);
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setVisibility(View.VISIBLE);
			centerView.setVisibility(View.VISIBLE);
			lockIcon.setVisibility(View.VISIBLE);
		}

		Message msg;
		// When locked, the controls stay hidden apart from the portrait lock icon above, which
		// fades after the timeout. No progress messages are started.
		if (locked) {
			msg = handler.obtainMessage(FADE_OUT);
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		} else {
			if (!controlsVisible) {
				DebugLog.debug(TAG, "show(),mLocking==false");

				setVisibility(View.VISIBLE);

				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
					bottomBar.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);
				} else {
					topBar.setBackgroundColor(Color.parseColor("#80000000"));
					bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
				}

				videoNameText.setVisibility(View.VISIBLE);
				topBar.setVisibility(View.VISIBLE);
				centerView.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				videoNameText.setVisibility(View.VISIBLE);
				controlsVisible = true;

				updateProgress();
			}

			updatePlayPauseIcon();
			// 初次显示或者用户交互行为发生时应使SHOW_PROGRESS保持触发
			handler.sendEmptyMessage(SHOW_PROGRESS);
			handler.sendEmptyMessage(UPDATE_PROGRESS_BAR);

			msg = handler.obtainMessage(FADE_OUT);
			// A timeout of 0 keeps the controls up with no automatic fade.
			if (timeout != 0) {
				// 将所有的FADE_OUT消息清除
				handler.removeMessages(FADE_OUT);
				handler.sendMessageDelayed(msg, timeout);
			}
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player)
	{
		mediaPlayer = player;
		updatePlayPauseIcon();
	}

	@Override
	public void onSeekTo(int msec)
	{
	}

	@Override
	public void onInfo(int what, int extra)
	{
		DebugLog.debug(TAG, "onInfo what=" + what + ", extra=" + extra);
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

	// --- 定义事件处理函数 ---

	/**
	 * 将播放时间调整为指定的值
	 * 
	 * @param position
	 */
	protected void seekTo(long position)
	{
		if (mediaPlayer != null) {
			DebugLog.debug(TAG, "seekTo:" + position);
			mediaPlayer.seekTo((int) position);
			if (listener != null) {
				// The direction is judged against the position right after the seekTo request,
				// which may not have taken effect yet.
				listener.onSeek(position > mediaPlayer.getCurrentPosition());
				listener.onShowControls(false);
			}
		}
	}

	public void setFavorite(boolean isCollect)
	{
		if (isCollect) {
			favoriteIcon.setText(R.string.icon_detail_favorite_selected);
			favoriteIcon.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
		} else {
			favoriteIcon.setText(R.string.icon_detail_favorite_unselected);
			favoriteIcon.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	public void setPushEnabled(boolean enabled, boolean supporTV) {
		pushIcon.setClickable(enabled);
		if (supporTV) {
			pushIcon.setTextColor(enabled ? getResources().getColor(AppConfig.THEME_COLOR) : Color.parseColor("#666666"));
		} else {
			pushIcon.setTextColor(Color.parseColor(enabled ? "#FFFFFF" : "#666666"));
		}
		
	}

	public void onBrightnessSlide(float percent)
	{
		DebugLog.debug(TAG, "onBrightnessSlide,percent=" + percent);
		if (!locked) {
			// Brightness has a floor of 0.01. A window value of -1 means the system default, and
			// the current system level is taken before the offset is added.
			float brightness = savedBrightness;
			if (brightness < 0) {
				brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
			} else if (brightness < 0.01f) {
				brightness = 0.01f;
			}
			WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
			lpa.screenBrightness = brightness + percent;
			if (lpa.screenBrightness > 1.0f) {
				lpa.screenBrightness = 1.0f;
			} else if (lpa.screenBrightness < 0.01f) {
				lpa.screenBrightness = 0.01f;
			}
			((Activity) getContext()).getWindow().setAttributes(lpa);
			int index = (int) (lpa.screenBrightness * 100);
			messageText.setText("" + index);
		}
	}

	/**
	 * 刷新播放时间文本
	 * 
	 * @param newPosition
	 */
	protected void updateTimeText(long newPosition)
	{
		if (mediaPlayer != null) {
			// 当前播放时间
			String currentTimeStr = formatTime((int) newPosition);
			// 总时长
			String totalTime = formatTime((int) getDuration());
			// 当前播放时间已播放部分
			String currentTimeFont = "<font color='#FFFFFF'>" + currentTimeStr + "/</font>";
			// 总时长
			String totaltimeFont = "<font  color='#929292'>" + totalTime + "</font>";
			videoTimeText.setText(Html.fromHtml(currentTimeFont + totaltimeFont));
			videoTimeText.setGravity(Gravity.CENTER);
			startTimeText.setText(currentTimeStr);
			endTimeText.setText(totalTime);
		}
	}

	@Override
	public void hide()
	{
		DebugLog.debug(TAG, "hide()");

		lockIcon.setVisibility(View.GONE);
		videoNameText.setVisibility(View.GONE);
		// In landscape the top bar stays visible with a transparent background; only the center
		// and bottom parts are hidden.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setVisibility(View.VISIBLE);
			topBar.setVisibility(View.VISIBLE);
			topBar.setBackgroundColor(Color.TRANSPARENT);
			centerView.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.INVISIBLE);
		} else {
			topBar.setVisibility(View.GONE);
			centerView.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}

		if (controlsVisible) {
			try {
				handler.removeMessages(SHOW_PROGRESS);
			} catch (IllegalArgumentException ex) {
				DebugLog.error(TAG, "already removed");
			}
			controlsVisible = false;
		}
	}

	/**
	 * 刷新进度
	 * 
	 * @return 当前播放位置
	 */
	protected int updateProgress()
	{
		int position = 0;
		if (mediaPlayer != null && !seeking) {
			long pos = getCurrentPosition();
			long duration = getDuration();
			if (duration > 0) {
				// 将进度换算为0-10000范围内
				long progressPostion = 10000L * pos / duration;
				seekBar.setProgress((int) progressPostion);
			}
			int percent = mediaPlayer.getBufferPercentage();
			// Buffer percent 0..100 is scaled to the 10000-step bar.
			seekBar.setSecondaryProgress((percent * 10000 / 100));

			position = (int) pos;
			// 当前播放时间
			String currentTimeStr = formatTime(pos);
			// 总时长
			String totalTime = formatTime(duration);
			// 当前播放时间已播放部分
			String currentTimeFont = "<font color='#FFFFFF'>" + currentTimeStr + "/</font>";
			// 总时长
			String totaltimeFont = "<font  color='#929292'>" + totalTime + "</font>";
			videoTimeText.setText(Html.fromHtml(currentTimeFont + totaltimeFont));
			videoTimeText.setGravity(Gravity.CENTER);
			startTimeText.setText(currentTimeStr);
			endTimeText.setText(totalTime);
		}
		return position;
	}

	private String formatTime(long timeMs)
	{
		// Formats as HH:MM:SS. Hours are not wrapped, so 90,061,000 ms gives 25:01:01. The shared
		// builder is cleared first, so the result must be used before the next call.
		long totalSeconds = timeMs / 1000;

		long seconds = totalSeconds % 60;
		long minutes = (totalSeconds / 60) % 60;
		long hours = totalSeconds / 3600;
		formatBuilder.setLength(0);
		return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
	}

	/**
	 * 对应调用mMediaPlayer的start()或pause()方法
	 */
	public void togglePlayPause(boolean isClicked)
	{
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if (listener != null) {
					listener.onPause(isClicked);
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listener.onShowControls(true);
					}
				}
			} else {
				mediaPlayer.start();
				if (listener != null) {

					listener.onPlay();
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						listener.onShowControls(false);
					}
				}
			}
			// A pending replay restarts from 0 after the toggle, whichever way the toggle went,
			// and then clears itself.
			if (replayPending) {
				mediaPlayer.seekToPosition(0L);
				mediaPlayer.start();
				replayPending = false;
			}

			updatePlayPauseIcon();
		}
	}

	// --- 定义组件常用方法 ---

	/**
	 * 不全屏->全屏
	 */
	public void enterFullscreen()
	{
		if (listener != null) {
			listener.onOrientationChange(true);
			setOrientation(Configuration.ORIENTATION_PORTRAIT);
			extendShow();
		}
	}

	/**
	 * 竖屏->返回。 如果当前为竖屏显示，则退出竖屏显示，返回true，否则返回false；
	 * 
	 * @return
	 */
	public boolean exitFullscreenIfPortrait()
	{
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			listener.onOrientationChange(false);
			return true;
		}
		return false;
	}

	/**
	 * 全屏->不全屏
	 */
	public void exitFullscreen()
	{
		if (listener != null) {
			listener.onOrientationChange(false);
			setOrientation(Configuration.ORIENTATION_LANDSCAPE);
			extendShow();
		}
	}

	/**
	 * 滑动快进视频
	 * 
	 * @param percent
	 */
	public void onSeekSlide(float percent)
	{
		DebugLog.debug(TAG, "percent:" + percent);
		if (!locked) {
			if (getDuration() == 0) {
				return;
			}

			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				handler.removeMessages(SHOW_PROGRESS);
			}

			// Position is offset from the live playback position, not from where the swipe began.
			// An overshoot clamps to one second before the end.
			long currentPosition = getCurrentPosition() + (long) (percent * 1000);
			DebugLog.debug(TAG, "currentPosition:" + currentPosition);
			if (currentPosition > getDuration()) {
				currentPosition = getDuration() - 1000;
			}
			if (currentPosition < 0) {
				currentPosition = 0;
			}

			// The position is mapped to the 0..10000 seek bar scale and pushed through
			// onProgressChanged, so the time labels follow the swipe.
			int currentPosition2 = (int) (currentPosition * 10000 / getDuration());
			seekBar.setProgress(currentPosition2);
			seekBarListener.onProgressChanged(seekBar, currentPosition2, true);

			DebugLog.debug(TAG, "currentPercent:" + currentPosition2);

			if (percent >= 0)
				messageIcon.setText(getContext().getString(R.string.icon_rcontrol_seek));
			else
				messageIcon.setText(getContext().getString(R.string.icon_rcontrol_back));

			messageText.setText(formatTime(currentPosition2 * getDuration() / 10000) + "/"
					+ formatTime(getDuration()));
		}
	}

	public void showGestureOverlay(int mode)
	{
		if (!locked) {
			if (mediaPlayer != null) {
				messageView.setVisibility(View.VISIBLE);
				if (mode == 1
						|| mode == 4) {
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
	}

	public void pauseForAd(boolean autoAdvert)
	{
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				if (listener != null) {
					listener.onPause(false);
					if (autoAdvert && orientation == Configuration.ORIENTATION_PORTRAIT) {
						listener.onShowControls(true);
					}
				}
			}
			updatePlayPauseIcon();
		}
	}

	public void hideGestureOverlay(int mode)
	{
		if (!locked) {
			messageView.setVisibility(View.GONE);
			if (mode == 1 || mode == 4) {
				seekBarListener.onStopTrackingTouch(seekBar);
			}
			if (mode == 2) {
				savedBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
			}
			if (mode == 3) {
				savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
		}
	}

	/**
	 * 延长显示
	 */
	@Override
	public void extendShow()
	{
		show(3000);
	}

	@Override
	public boolean isShowing()
	{
		return controlsVisible;
	}

	/**
	 * 获取当前播放时间
	 * 
	 * @return
	 */
	public long getCurrentPosition()
	{
		if (mediaPlayer == null) {
			return 0;
		}
		long time = mediaPlayer.getCurrentPosition();
		return time;
	}

	/**
	 * 获取总时长
	 * 
	 * @return
	 */
	public long getDuration()
	{
		if (mediaPlayer == null) {
			return 0;
		}
		long time = mediaPlayer.getDuration();
		return time;
	}

	public TextView getEpisodeButton()
	{
		return episodeIcon;
	}

	public TextView getFavoriteIcon()
	{
		return favoriteIcon;
	}

	public TextView getNextIcon()
	{
		return nextIcon;
	}

	public TextView getShareIcon()
	{
		return shareIcon;
	}

	public TextView getSwitchRateButton()
	{
		return rateIcon;
	}

	public void restoreVolume()
	{
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
	}

	public boolean isLocked()
	{
		return locked;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mediaPlayer == null) {
			DebugLog.info("onTouchEvent mPlayer is null");
			return false;
		}

		int width = this.getMeasuredWidth();
		int height = this.getMeasuredHeight();
		float x = event.getX();
		float y = event.getY();

		boolean disableTouchEvent = true;

		// A move always consumes the event; only ACTION_UP returns false.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchMode = 0;
				touchStartX = x;
				touchStartY = y;
				if (isShowing()) {
					hide();

				} else {
					extendShow();

				}
				break;

			case MotionEvent.ACTION_MOVE:
				float deltaX = x - touchStartX;
				float deltaY = y - touchStartY;

				if (!isShowing()) {
					extendShow();
				}

				// A gesture is classified once, on the first move beyond touch slop. Mostly
				// horizontal means seek (1). Vertical on the left half means brightness (2).
				// Vertical on the right half means volume (3). Later moves keep that mode until
				// ACTION_UP.
				if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
					if (touchMode == 0) {
						if (Math.abs(deltaX) >= Math.abs(deltaY)) {
							touchMode = 1;
						} else {
							if (touchStartX < width / 2) {
								touchMode = 2;
							} else {
								touchMode = 3;
							}
						}
						showGestureOverlay(touchMode);
					} else {
						if (touchMode == 1)
							onSeekSlide(deltaX / 10);
						if (touchMode == 2)
							onBrightnessSlide(-deltaY / (float) height);
						if (touchMode == 3)
							onVolumeSlide((float) (deltaY * -1.5 / height));
					}
				}
				disableTouchEvent = true;
				break;
			case MotionEvent.ACTION_UP:
				if (touchMode != 0) {
					if (touchMode == 1)
						;
					if (touchMode == 2)
						;
					// The same 1.5 scaling is recomputed here as a volume offset from the start of
					// the drag and passed to the listener.
					if (touchMode == 3) {
						int maxIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						float percent = (float) (-1.5 * (y - touchStartY) / height);
						int index = (int) (maxIndex * percent);

						if (listener != null) {
							listener.adjustVolume(index);
						}

					}
					// Ending a seek gesture reuses onStopTrackingTouch, so ad and try-watch
					// clamping apply to swipes as well.
					hideGestureOverlay(touchMode);
				}
				touchMode = 0;
				disableTouchEvent = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}

		return disableTouchEvent;
	}

	/**
	 * 设置片中广告
	 * 
	 * @param adList 片中广告
	 */
	public void setAdList(List<AdListResp.AdItem> adList)
	{
		// A non-empty list is never replaced, so ads still pending from an earlier call win over
		// the new ones. Entries with an empty insert time, "0" or "-1" are dropped. An entry whose
		// insert time equals the one just before it is also skipped, so two ads never fire at the
		// same point.
		if (this.adList == null || this.adList.size() == 0) {
			this.adList = new ArrayList<AdListResp.AdItem>();
			if (adList != null && adList.size() > 0) {
				//跳过与上一条插播时间相同的广告
				String everyAdId = "-1";
				for (AdItem adItem : adList) {
					if (!TextUtils.isEmpty(adItem.insert_time) && !adItem.insert_time.equals("0")
							&& !adItem.insert_time.equals("-1")) {
						if (adItem.insert_time.equals(everyAdId)) {

						} else {
							DebugLog.debug(TAG, "有片中广告");
							everyAdId = adItem.insert_time;
							this.adList.add(adItem);
						}
					}
				}
			}

		}
		DebugLog.info(TAG, "mVideoAdList.size:" + this.adList.size());
	}

	public void setLoadingView(View loadingView)
	{
		this.loadingView = loadingView;
		this.loadingText = (TextView) loadingView.findViewById(R.id.player_progress_text);
	}

	public void setLock(boolean locked)
	{
		this.locked = locked;
	}

	/**
	 * Each dot is the mark start as a fraction of the local duration. For example, start 1300 with
	 * startTime 1000 over a duration of 3000 gives 0.1. If duration is 0, every dot stays at
	 * 0.
	 */
	public void setMarkInfo(MarkInfo markInfo, long duration, long startTime) {
		this.markInfo = markInfo;

		List<MarkItem> marks = markInfo.getMark_list();
		float[] dots = new float[marks.size()];
		if (duration != 0) {
			for (int i = 0; i < marks.size(); i++) {
				dots[i] = (float) (1D * (Long.parseLong(marks.get(i).getStart_time()) - startTime) / duration);
			}
		}

		if (seekBar != null) {
			seekBar.setDots(dots);
			seekBar.invalidate();
		}
	}

	public void setMediaControllerEventListener(PlaybackListener l)
	{
		this.listener = l;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			startTimeText.setVisibility(View.GONE);
			endTimeText.setVisibility(View.GONE);
			videoTimeText.setVisibility(View.VISIBLE);
			lockIcon.setVisibility(View.GONE);
			nextIcon.setVisibility(View.GONE);
			topBar.setBackgroundResource(R.drawable.portalplayer_backgroundtop);
			bottomBar.setBackgroundResource(R.drawable.portalplayer_backgroundbottom);
			enterFullscreenIcon.setVisibility(View.VISIBLE);
			exitFullscreenIcon.setVisibility(View.GONE);
			fullscreenTools.setVisibility(View.GONE);
			rateIcon.setVisibility(View.GONE);
			pushIcon.setVisibility(View.GONE);
		} else {
			startTimeText.setVisibility(View.VISIBLE);
			endTimeText.setVisibility(View.VISIBLE);
			videoTimeText.setVisibility(View.GONE);
			// The next and episode buttons appear in portrait only when their tag is "1";
			// findViews sets the next tag to "0".
			if ("1".equals(nextIcon.getTag())) {
				nextIcon.setVisibility(View.VISIBLE);
			} else {
				nextIcon.setVisibility(View.GONE);
			}
			if ("1".equals(episodeIcon.getTag())) {
				episodeIcon.setVisibility(View.VISIBLE);
			} else {
				episodeIcon.setVisibility(View.GONE);
			}
			lockIcon.setVisibility(View.VISIBLE);
			topBar.setBackgroundColor(Color.parseColor("#80000000"));
			bottomBar.setBackgroundColor(Color.parseColor("#80000000"));
			videoNameText.setVisibility(View.VISIBLE);
			fullscreenTools.setVisibility(View.VISIBLE);
			enterFullscreenIcon.setVisibility(View.GONE);
			exitFullscreenIcon.setVisibility(View.VISIBLE);
			rateIcon.setVisibility(View.VISIBLE);
			pushIcon.setVisibility(View.VISIBLE);
		}
	}

	public void setSeekControlListener(SeekControlListener l)
	{
		this.seekControlListener = l;
	}

	/**
	 * The current volume is saved first, so restoreVolume can bring it back.
	 */
	public void setSilentMode()
	{
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTryWatch(boolean enabled, int duration) {
		tryWatchEnabled = enabled;
		tryWatchDuration = duration;
	}

	public void setTryWatchStartTime(long tryWatchStartTime)
	{
		this.tryWatchStartTime = tryWatchStartTime;
	}

	public void setVideoName(String name)
	{
		if (videoNameText != null) {
			videoNameText.setText(name);
		}
	}

	/** 定义回访接口 */
	public interface PlaybackListener
	{
		void onPlay();

		void onPause(boolean isClicked);

		void onNextClick(boolean auto);

		void onEpisodeClick();

		void onShareClick();

		void onDownloadClick();

		void onSetClick();

		void onFavoriteClick();

		void onPushClick();

		void onRateClick();

		void onOrientationChange(boolean isLandscape);

		void onSeek(boolean isForward);

		void onShowControls(boolean needDisable);

		void onAdStart(String adid);

		void onTryWatchEnd();

		void adjustVolume(int param);
	}


}
