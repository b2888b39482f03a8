/*
 * Plays a downloaded video from a local file in full screen and remembers where playback stopped.
 * The intent supplies a file path, JSON content, a type and a numeric video id. The id looks up
 * the stored download record, whose saved position in seconds goes into playTime, is sought to
 * once the player is prepared, and is then cleared. Back presses save the current position to that
 * record, while reaching the end or skipping marks it -1 and, per the repeat setting, replays,
 * moves to the next finished download or leaves. Touch swipes are classed as horizontal, left-half
 * vertical or right-half vertical and forwarded to the controller.
 */
package com.melsadex.join.homed.shuliyun;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.DeviceListHelper;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.download.DataRequest;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.shuliyun.report.ActionReporter;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.shuliyun.widget.VideoController;
import com.melsadex.join.homed.util.IconFontHelper;
import com.melsadex.join.homed.widget.ToastHelper;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoView_Local extends BaseActivity {
	VideoSurface videoSurface;
	VideoController mediaController;
	/** 全屏按钮 */
	TextView fullView;
	/** 下个按钮 */
	TextView nextView;
	/** 标题 */
	TextView nameView;
	/** 本地视频图标 */
	TextView localView;
	DataRequest dataManager;
	/** 设置 */
	TextView repeatView;
	/** 推送至电视 */
	TextView pushView;
	/**
	 * Resume position in seconds, where 0 means start from the beginning. onCreate sets it from
	 * the stored record, onPause fills it from the player when it is still 0, and onPrepared
	 * resets it to 0 after seeking.
	 */
	long playTime =0;

	/**
	 * A value of 2 makes refreshTitle parse content as VideoDetail and 4 as EventDetail. Other
	 * values leave the title untouched.
	 */
	int type = 2;
	VideoDetail videoDetail = null;
	EventDetail eventDetail = null;
	/**
	 * Static, so every instance shares it. It must parse as a long, since the record lookups call
	 * Long.valueOf on it.
	 */
	public static String videoId = null;
	String filePath =null;
	String content = null;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Twice the system touch slop. A move must exceed it on either axis before a swipe starts.
	 */
	private int touchSlop;

	private String logTag = "VideoView_Local";
	/**
	 * Only type 8 does anything. It clears the fragment back stack, then shows PushHelpFragment
	 * under tag "8" unless the dialog found under that tag is already a PushHelpFragment.
	 */
	public void showFragment(int type2) {
		DialogFragment dtDialog = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag("" + type2);
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		switch (type2) {
			case 8:
				if (dtDialog instanceof PushHelpFragment && dtDialog != null)
					break;
				dtDialog = new PushHelpFragment();
				dtDialog.show(ft, "" + type2);
				break;

			default:
				break;
		}

	}

	/** 重复播放类型 */
	String repeatMode = "normal";
	/** 返回或推送至电视 */
	private View.OnClickListener cl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.video_push:
//				推送至电视
					pushVideo();
					break;
				case R.id.video_back:
				case R.id.video_full:
					onBackPressed();
					break;
			}
		}
	};
	public void pushVideo()
	{
		// Requires a login state of at least 1 and a video id. Otherwise it shows a login prompt
		// or does nothing.
		if (AppConfig.loginState < 1) {
			messageHelper.show("登录才能使用此功能，请先登录！");
		} else if (!TextUtils.isEmpty(videoId)) {
			DeviceListHelper.requestDevices(new DeviceListHelper.Callback() {
				@Override
				public void onResult(List<RespDevList.Device> list) {
					// With fewer than two devices, playback pauses and the help dialog opens, but
					// the steps below still run either way.
					if (list == null || list.size() < 2) {
						mediaController.pause();
						showFragment(8);
					}
					mediaController.hide();
					// The push button becomes grey and unclickable, then is re-enabled 3000 ms
					// later through a callback posted on its own view.
					setPushEnabled(false);
					pushView.postDelayed(new Runnable() {
							@Override
							public void run() {
							setPushEnabled(true);
						}
					},3000);
					try {
						JSONObject jo = new JSONObject();
						// A non-numeric id throws NumberFormatException, which is caught and skips
						// only the report, so the user action below is still posted.
						jo.put("eventid", Long.parseLong(videoId));

						// The offset is in whole seconds. At 800 ms the position rounds to 0 and
						// the saved playTime is sent instead; at 1500 ms it sends 1.
						if(videoSurface.getCurrentPosition()/1000 == 0)
						{
							jo.put("offtime", playTime);
						}
						else
							jo.put("offtime", videoSurface.getCurrentPosition()/1000);
						JSONArray ja = new JSONArray();
						ja.put(jo);
						ActionReporter.getInstance(VideoView_Local.this).report(10102, 4, ja);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					postUserAction(11, null, 0);
				}
			});
		}
	}
	/**
	 * 播放本地文件，文件路径为空时不播放
	 */
	public void startPlayback( ) {
		// Does nothing without a path. Otherwise it stops current playback and loads the file URI,
		// and start and seek then follow in preparedListener.
		if (filePath != null) {
			if (videoSurface != null)
				videoSurface.stopPlayback();
			videoSurface.setVideoURI(Uri.fromFile(new File(filePath)) );
		}
	}

	@Override
	public void onBackPressed() {
		// The position is saved after the base back handling. Playback-end exits in playNext call
		// super.onBackPressed directly, so they skip this save and the -1 marker stays.
		super.onBackPressed();
		savePlayTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityTracker.init();
		ActivityTracker.register(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		filePath = getIntent().getStringExtra("filePath");
		content = getIntent().getStringExtra("content");
		type = getIntent().getIntExtra("type", 2);
		videoId = getIntent().getStringExtra("video_id");
		setContentView(R.layout.activity_video_view__local);
		dataManager = DataRequest.getInstance();
		// The record must exist for this id. Its playTime is -1 after a finished play and is
		// clamped to 0 here, so playback starts over.
		DownloadItem item = dataManager.getItem(Long.valueOf(videoId));
		long playTime = item.playTime;
		this.playTime = playTime >=0? playTime : 0;
		tipHelper = new ToastHelper(this);
		initViews();
	}

	/** 切换下个视频 */
	private boolean foundNext = false;
	private String nextId = null;
	/** 选择下个视频 */
	private void selectNextVideo() {
		// Walks the download list in order until it finds the current id, then takes the first
		// later item with state 2, copying its path, content, type and id into the playing fields.
		// For A (current), B (state 1), C (state 2) it picks C; items before A are never chosen.
		foundNext = false;
		nextId = null;
		List<DownloadItem> localItems = DataRequest.getInstance().getItems();
		// The loop stops at the first finished download (state 2) after the current one.
		for (DownloadItem item : localItems) {
			if ((videoId).equals("" + item.id)) {//找到匹配播放那个
				foundNext = true;
				continue;
			}
			if (foundNext && item.state==2) {
				nextId = "" + item.id;
				filePath = item.filePath;
				content = item.content;
				type = item.type;
				videoId = nextId;
				break;
			}
		}
		if (TextUtils.isEmpty(nextId)) {
			tipHelper.show("没有找到下个视频");
			onBackPressed();
		}
		// Clearing both details makes refreshTitle parse the new content instead of keeping the
		// old title.
		videoDetail = null;
		eventDetail = null;
		startPlayback();
		refreshTitle();//刷新标题
	}
	private void initViews() {

		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop()*2;
		repeatView = (TextView) findViewById(R.id.video_set);
		/** 下一个按钮 */
		nextView = (TextView) findViewById(R.id.video_next);
		IconFontHelper.setIconFont(nextView);
		/** 标题 */
		nameView = (TextView) findViewById(R.id.video_name);
		videoSurface = (VideoSurface) findViewById(R.id.videoview_video);
		videoSurface.setMediaController(mediaController = new VideoController(
				findViewById(R.id.video_controller)));
		mediaController.setLockButton((Button) findViewById(R.id.videoview_movie_lock));
		mediaController.setMessageViews((TextView)findViewById(R.id.videoview_movie_message_img), (TextView) findViewById(R.id.videoview_movie_message_text));

		nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playNext(false);
			}
		});

		/** 设置重复播放类型 */
		repeatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag cycles through no_repeate, single_repeate and list_repeate, then back to
				// the start, and playNext reads it. Any tag other than the first two counts as
				// list repeat, and a tag must already be set before the first click since getTag()
				// is dereferenced.
				if (repeatView.getTag().toString().equals("no_repeate")) {
					repeatView.setText("单曲循环");
					repeatView.setTag("single_repeate");
				} else if (repeatView.getTag().toString()
						.equals("single_repeate")) {
					repeatView.setText("列表循环");
					repeatView.setTag("list_repeate");
				} else {
					repeatView.setText("不循环");
					repeatView.setTag("no_repeate");
				}
			}
		});
		/**本地图标*/
		localView = (TextView) findViewById(R.id.tv_local);
//		推送至电视

		pushView = (TextView) findViewById(R.id.video_push);
		fullView = (TextView) findViewById(R.id.video_full);
		localView.setVisibility(View.VISIBLE);
		// Push is hidden on this screen, so its click case cannot fire from a tap until the view
		// is shown again.
		pushView.setVisibility(View.GONE);
		fullView.setVisibility(View.VISIBLE);
//		全屏转换
		IconFontHelper.setIconFont(fullView);
//		推送至电视
		IconFontHelper.setIconFont(pushView);
		fullView.setOnClickListener(cl);
//		推送至电视
		pushView.setOnClickListener(cl);
		messageHelper = new ToastHelper(MobileApplication.instance);
	}
	/** 是否能够推送电视 */
	private void setPushEnabled(boolean enabled) {
		pushView.setClickable(enabled);
		// Grey text marks the disabled state, while the clickable flag is what blocks taps.
		pushView.setTextColor(Color.parseColor(enabled ? "#FFFFFF"
				: "#666666"));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.unregister(this);
	}

	ToastHelper tipHelper;
	ToastHelper messageHelper;
	/** 播放下个视频 */
	private void playNext(boolean onComplete) {
		//		不循环
		DownloadItem item = dataManager.getItem(Long.valueOf(videoId)  );
		// -1 marks the video as watched through, so the next open starts at 0.
		item.playTime = -1;
		dataManager.update(item);
		// With no repeat, reaching the end leaves the screen while the next button moves on.
		// Single repeat reloads the same file, and list repeat moves on in both cases.
		if (repeatView.getTag().toString().equals(
				"no_repeate")) {
			if (onComplete)
				super.onBackPressed();
			else
				selectNextVideo();
		} else if (repeatView.getTag().toString()
				.equals("single_repeate")){
			startPlayback();
		} else
			selectNextVideo();
	}
	/** 播放出错 */
	MediaPlayer2.OnErrorListener errorListener = new MediaPlayer2.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer2 player, int what, int msg) {
			System.out.println("11111");
			// Codes 404 and 401 only show a message and keep the screen open; every other code
			// closes it.
			if (msg == 404)
				Toast.makeText(VideoView_Local.this, "资源已被删除",
						Toast.LENGTH_SHORT).show();
			else if (msg == 401)
				Toast.makeText(VideoView_Local.this, "鉴权失败",
						Toast.LENGTH_SHORT).show();
			else
				VideoView_Local.this.finish();
			return true;
		}

	};
	/** 播放结束 */
	MediaPlayer2.OnCompletionListener completionListener = new MediaPlayer2.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer2 m) {
			playNext(true);
		}
	};
	private void refreshTitle() {
		Gson gson = new Gson();
		// Content is parsed at most once per video, and the detail is reused until selectNextVideo
		// clears it. When both details are set, the event name wins because it is written last.
		if (type == 2 && videoDetail == null) {
			videoDetail = gson.fromJson(content,
					VideoDetail.class);
		} else if (type == 4 && eventDetail == null) {
			eventDetail = gson.fromJson(content,
					EventDetail.class);
		}
		if (videoDetail != null) {

			nameView.setText(videoDetail
					.getVideo_name());
		}
		if (eventDetail != null) {
			nameView.setText(eventDetail
					.getEvent_name());
		}
	}
	/**
	 *
	 * @param type1
	 *            统计类型
	 * @param content1
	 *            统计内容
	 * @param device4
	 *            指定设备
	 */
	private void postUserAction(int type1, String content1, int device4) {
		Log.d(logTag, "postUserAction:" + type1);
		String label = getIntent().getStringExtra("label");
		// An empty or "0" label extra falls back to the application's current label id when one is
		// set.
		if (TextUtils.isEmpty(label) || label.equals("0"))
			if (MobileApplication.instance.currentLabel != null)
				label = ""
						+ MobileApplication.instance.currentLabel
						.getId();
		UserActionPoster.getInstance(VideoView_Local.this).post(
				videoId, repeatMode , label,
				"" + type1, content1, "" + device4);
	}

	@Override
//	保存播放时间
	protected void onPause() {
		// Takes the position in seconds. An unset playTime takes it so the resumed load can seek
		// back, while a pending resume point from onCreate is kept. Paused at 95400 ms with
		// playTime 0, playTime becomes 95 and the prepared callback later seeks to 95000 ms.
		long curTime = videoSurface.getCurrentPosition()/1000;
		if (playTime ==0)
			playTime = curTime;
		videoSurface.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The listeners are attached before startPlayback so the prepared callback can start and
		// seek the fresh load.
		videoSurface.setOnPreparedListener(preparedListener);
		videoSurface.setOnErrorListener(errorListener);
		videoSurface.setOnCompletionListener(completionListener);
		startPlayback();
		refreshTitle();
		super.onResume();
	}

//	保存进度
	public void savePlayTime(){
		// Saved in whole seconds, so 125700 ms is stored as 125.
		DownloadItem item = dataManager.getItem(Long.valueOf(videoId));
		long curTime = videoSurface.getCurrentPosition()/1000;
		item.playTime = curTime;
		dataManager.update(item);
		Log.d("abcdef", "-----play_time:" + curTime);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	MediaPlayer2.OnPreparedListener preparedListener = new MediaPlayer2.OnPreparedListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onPrepared(MediaPlayer2 mp) {
			videoSurface.start();
			// playTime is in seconds while seekTo takes milliseconds. Clearing it afterwards makes
			// later prepares, such as a single repeat, start from 0.
			if (playTime >0)
				videoSurface.seekTo(playTime *1000);
			playTime = 0;
		}
	};
	/**
	 * 0 means no swipe yet, 1 is horizontal, 2 is vertical on the left half and 3 is vertical on
	 * the right half. Once chosen, the mode holds for the whole gesture.
	 */
	private int swipeMode = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				swipeMode = 0;
				touchDownX = event.getX();
				touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (swipeMode != 0) {
					mediaController.onSwipeEnd(swipeMode);
				}
				swipeMode = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - touchDownX;
				float dy = event.getY() - touchDownY;
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					if (swipeMode == 0) {
						// Ties go to horizontal. The side for a vertical swipe comes from where
						// the finger went down, not where it is now.
						if (Math.abs(dx) >= Math.abs(dy)) {
							swipeMode = 1;
						} else {
							if (touchDownX < AppConfig.screenWidth / 2)
								swipeMode = 2;
							else
								swipeMode = 3;
						}
						mediaController.onSwipeStart(swipeMode);
					} else if (swipeMode == 1)  {
						// Deltas are measured from the touch-down point, not from the previous
						// move, so 100 px to the right gives 20.
						float diff = dx / 5;
						mediaController.onHorizontalSwipe(diff );
					}
					else if (swipeMode == 2) {
						// Upward movement is positive and scaled by screen height. A swipe up by
						// half the screen gives 0.5 on the left and 0.75 on the right.
						float fy = -dy / AppConfig.screenHeight;
						mediaController.onLeftVerticalSwipe(fy);
					}
					else
					{
						float fy = (float)(-dy * 1.5 / AppConfig.screenHeight);
						mediaController.onRightVerticalSwipe(fy);
					}
				}
				break;
		}
		// Consumes every touch event so the rest of the gesture keeps arriving here.
		return true;
	}
}
