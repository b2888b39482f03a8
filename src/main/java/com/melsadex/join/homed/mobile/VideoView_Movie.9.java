package com.melsadex.join.homed.mobile;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.widget.PageCallback;
import com.melsadex.join.homed.widget.orientation.OrientationCallback;
import com.melsadex.join.homed.widget.orientation.OrientationSensorListener;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.tencent.tauth.Tencent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Movie playback activity: lifecycle callbacks, touch and key handling,
 * and the episode list adapters.
 */
@TargetApi(16)
public class VideoView_Movie extends BasePageIndicatorActivity {

	public static String TAG = "VideoView_Movie";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These two request codes carry QQ share results and are passed to the Tencent SDK before
		// the result code is checked.
		if (requestCode == 10103 || requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareUiListener());
		}
		// Result code 1 mutes ads; a logged-in user reloads the video details and refetches ads,
		// otherwise a pending mid-roll ad is loaded and the superclass is not called.
		if (resultCode==1)
		{
			isAdMuted = true;
			if (AppConfig.loginState>0)
			{
				ApiManager.getInstance().getVideoInfo(videoId, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
					
						if (response != null) {
							movieDetail = new Gson().fromJson(response, VideoDetail.class);
							// Ads load only when the "video_ad" setting (default 1) and the
							// video's ad flag are both 1; otherwise the controller's ad list is
							// cleared.
							if(prefs.getInt("video_ad", 1) ==1 &&movieDetail.getAd_needed()==1)
							{
								Log.d(TAG,"start to getAdList");
								loadAdList(true);
							}
							else
								playerController.adList.clear();
						}
					}
				});
			}
			else if (adPending)
			{
				loadAdDetail(STATE.ad_middle,adPosition2);
				return;
				
			}
				
			
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onBackPressed() {
		System.out.println(" onbackpressed --");
				
		// Control state 0 is the layout that back leaves for portrait, and nothing happens while
		// the player is locked; any other state exits the activity.
		if (controlState == 0) {
			if(!playerController.locked)
				restorePortraitLayout();
		} else {
			// Opened with "home" false, the activity starts MainActivity in a fresh task before
			// finishing so back does not leave the app.
			if (!getIntent().getBooleanExtra("home", true)) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			resetPlayerState();
			finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MusicPlayerManager.getInstance().togglePlayMode();
		ActivityHelper.init();
		ActivityHelper.register(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Stream volume is read before any gesture changes it.
		originalVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		ActivityHelper.attach(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		contentType = getIntent().getIntExtra("type", 2);
		videoId = getIntent().getStringExtra("vodid");
		seriesId = getIntent().getStringExtra("series_id");
		offTime = getIntent().getIntExtra("offtime", 0);
		// -1 means no start position was passed; onResume reports a start action only when this is
		// not -1.
		resumePosition = getIntent().getLongExtra("action_param", -1);
		adId = getIntent().getStringExtra("label");
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		setContentView(R.layout.activity_video_view__movie);
		prefs = getSharedPreferences(AppConfig.settingsKey,
				Context.MODE_PRIVATE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientationListener = new OrientationSensorListener(orientationHandler);
		bindings = DownloadRecordManager.getInstance();
        initViews();
		
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While volume is locked, volume keys are sent as remote volume steps of +1 or -1 and
		// consumed, so the local volume stays the same.
		if (playerController.volumeLocked) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				MirrorControlManager.getInstance(this).sendTimerVolume(
						10109L, -1L, 1);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				MirrorControlManager.getInstance(this).sendTimerVolume(
						10109L, -1L, -1);
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		sensorManager.unregisterListener(orientationListener);
		unregisterReceiver(batteryReceiver);
		long breakPoint = 0;
		// While an ad is playing the saved break point is the ad's insert time, not the ad
		// position; the ad's own position is kept once in adOffTime so a later pause does not
		// overwrite it.
		if (playState!=STATE.movie&&adList!=null&&adList.list!=null&&adList.list.size()>adIndex)
		{			
			breakPoint = Integer.parseInt(adList.list.get(adIndex).insert_time);
			if (adSurface!=null&&adOffTime==0)
			{
				adOffTime = adSurface.getCurrentPosition()/1000L;
			}
		} else
		{
			breakPoint = videoSurface.getCurrentPosition() / 1000L;
	
		}
		
		System.out.println("onPause,breakPoint:"+breakPoint);
		System.out.println("onPause,adOfftime:"+adOffTime);
	
		// Reports the view as complete ("1") when the break point reaches 90% of the movie
		// duration in seconds; for a 6000 s movie that is a break point of 5400 s or more.
		reportAction(19, (breakPoint >= videoSurface.getDuration()/1000L*0.9) ? "1":"0", 7);
		
		// Movies (type 2 or 98) save the position by video id; every other type saves it by event
		// id. The offtime value is in seconds.
		String set_offtime_url = "";
		if (contentType == 2
				|| contentType == 98)
			set_offtime_url = AppConfig.slaveUrl + "media/video/set_offtime?accesstoken=" + AppConfig.accessToken
					+ "&videoid=" + videoId + "&offtime=" + breakPoint;
		else
			set_offtime_url = AppConfig.slaveUrl + "media/event/set_offtime?accesstoken=" + AppConfig.accessToken
					+ "&eventid=" + videoId + "&offtime=" + breakPoint;
		// The position is sent to the server only when logged in; reportExit runs either way,
		// after the server reply when one is sent.
		if(AppConfig.loginState==1)
		{
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache,
				set_offtime_url, null, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {

						if (response != null) {

							Log.i(TAG, "set offtime: " + response);
							try {
								JSONObject object = new JSONObject(response);
								if (object.getInt("ret") == 0) {
									System.out
											.println("播放记录同步成功");
								} else {
									Toast.makeText(VideoView_Movie.this, "播放记录同步失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								Toast.makeText(VideoView_Movie.this, "播放记录同步失败", Toast.LENGTH_SHORT).show();
							}
							
						} else {
							System.out
									.println("播放记录同步失败");
						}
						reportExit();
					}
				});
		}
		else 
			reportExit();
		// Only the first pause fills offTime; once it is non-zero later pauses keep the earlier
		// value.
		if (offTime==0)
			offTime = breakPoint;
		videoSurface.setSurfaceState(0);
		pauseBackground();
		UserActionParam.reset();
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		// A remote volume session started under the volume lock is closed with value 0 when the
		// activity pauses.
		if (playerController.volumeLocked)
			MirrorControlManager.getInstance(this).sendTimerVolume(10110L, -1L, 0);
		exitPushScreenState();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
	
		if (downloadPopup != null) {
			downloadPopup.initView();
		}
		UserActionParam.active = true;
		resumeBackground();
		System.out.println("VideoView_Movie,onResume,offtime-type:"+offTime+"-"+contentType);
		episodeIndex = prefs.getInt("playstyles", 0);
		sensorManager.registerListener(orientationListener, orientationSensor,
				SensorManager.SENSOR_DELAY_UI);
		// The receiver is registered on every resume and unregistered on every pause, so the two
		// calls have to stay paired.
		registerReceiver(batteryReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		autoPlay = true;
		if (AppConfig.loginState<0)
			descriptionView.setClickable(false);
		else
			descriptionView.setClickable(true);
	
		super.onResume();
		if (resumePosition != -1 && !TextUtils.isEmpty(videoId))
			reportAction(1, "" + resumePosition, 0);
		LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("com.melsadex.mobile.action.pushscreen"));
		
	}

	@Override
	protected void onResumeFragments() {
		Log.i(TAG, "onResumeFragments");
		super.onResumeFragments();
		// Playback starts here rather than in onResume, after fragments have resumed.
		startPlayback();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Set before state is saved so controls stay locked until the activity comes back.
		controlsLocked = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		controlsLocked = true;
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed without action while the ad overlay shows or any ad is playing.
		if (adOverlay.getVisibility() == View.VISIBLE || videoSurface == null)
			return true;
		if (playState!=STATE.movie)
		{
			return true;
		}
		int screenWidth = AppConfig.screenWidth;
		int screenHeight = AppConfig.screenHeight;
		// The screen size is stored for one orientation; in any control state other than 1 width
		// and height are swapped so gesture math uses the current axes.
		if (controlState != 1) {
			screenWidth = AppConfig.screenHeight;
			screenHeight = AppConfig.screenWidth;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			gestureLock = 0;
			touchStartX = event.getX();
			touchStartY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = event.getX() - touchStartX;
			float deltaY = event.getY() - touchStartY;
			if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
				// The first move past the touch slop decides the gesture: seek, brightness or volume
				if (gestureLock == 0)
				{
					// A mostly horizontal drag seeks (1); a vertical drag on the left half sets
					// brightness (2) and on the right half sets volume (3).
					if (Math.abs(deltaX) >= Math.abs(deltaY)) {
						gestureLock = 1;
					} else {
						if (touchStartX < screenWidth / 2)
							gestureLock = 2;
						else
							gestureLock = 3;
					}
					playerController.showGesture(gestureLock);
					// The move that fixes the gesture only shows its indicator; changes apply from
					// the next move on.
					return true;
				}
				if (gestureLock == 1) {
					playerController.seekByPercent(deltaX/10);					
				} else if (gestureLock == 2) {
					// Dragging up is a negative deltaY, so it raises the value; a drag of the full
					// screen height changes brightness by 1.0 and volume by 1.5.
					playerController.adjustBrightness(-deltaY/screenHeight);
				} else {
					playerController.adjustVolume((float) (-1.5*deltaY/screenHeight));
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// Under the volume lock, a finished volume drag becomes one remote volume value:
			// dragging up half the height on a maximum of 15 gives (int)(15 * 0.75) = 11.
			if (gestureLock!=0)
			{
				if (playerController.volumeLocked){
	                  if (gestureLock == 3) {
						float percent = (float) (-1.5*(event.getY()-touchStartY)/screenHeight);
						int maxVolume = audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						MirrorControlManager.getInstance(this)
								.sendTimerVolume(10109L, -1L, (int)(maxVolume*percent));
					}
				}
				
				playerController.endGesture(gestureLock);
			}
			gestureLock = 0;
			return true;
		}
		return true;
	}

	public interface IndexListener {
		public abstract void onCount(int index);
	}

	class CountPagerAdapter extends PagerAdapter implements PageCallback {

		List<SeriesInfoListObject.SeriesInfoListItem> seriesList = null;
        int totalCount = 0;
		public CountPagerAdapter(List<SeriesInfoListObject.SeriesInfoListItem> seriList, int total) {

			super();
			this.seriesList = seriList;
			totalCount = total;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Fifteen episodes per page, rounded up: 31 episodes give 3 pages.
			if (totalCount % 15 == 0)
				return totalCount / 15;
			else
				return totalCount / 15 + 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String ss = "";
			ss += (position * 15 + 1);
			ss += "-";
            int temp = (position + 1) * 15;
			// The last page title ends at the total: page 2 of 31 reads "31-31".
			ss += (temp > totalCount) ? totalCount : temp;
			return ss;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ListView listView = (ListView) LayoutInflater.from(
					container.getContext()).inflate(R.layout.homed_listview,
					container, false);
			listView.setDividerHeight(0);
			List<SeriesInfoListObject.SeriesInfoListItem> rowList = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
			int start = position * 15 + 1;
            int end = (position + 1) * 15;
			// Episodes are placed by their parsed series index, not by list position, so a page
			// can have fewer than 15 rows if indexes are missing; each index must parse as an int.
			for (SeriesInfoListObject.SeriesInfoListItem item : seriesList) {
				if ((Integer.parseInt(item.getSeries_idx())) >= start
						&& (Integer.parseInt(item.getSeries_idx())) <= end) {
					rowList.add(item);
				}
			}
			listView.setAdapter(new SeriesGridAdapter(VideoView_Movie.this,rowList));
			container.addView(listView);
			return listView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public boolean isPageScrollable(int position) {
			return true;
		}

		@Override
		public int getPageType(int position) {
			return 0;
		}

	}

	class EpisodeListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

		public VarietyViewHolder createVarietyHolder(ViewGroup parent, int type) {
			return new VarietyViewHolder(LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_variety, parent, false));
		}

		IndexListener listener = null;

		public void setListener(IndexListener l) {
			listener = l;
		}

		public void bindVarietyItem(final VarietyViewHolder holder, int position) {
			final SeriesInfoListObject.SeriesInfoListItem item = seriesItems.get(position);
			// The title is set only when the show index has at least 8 characters; shorter ones
			// keep the text the view already holds.
			if (item.getShowEvent_idx().length()>=8)
				holder.title.setText(item.getShowEvent_idx()+item.getVideo_name());
			// The episode now playing is drawn in the theme color on a light grey row.
			if (item.getVideo_id().equals(videoId)) {
				holder.title.setTextColor(getResources()
						.getColor(AppConfig.themeColor));
				holder.icon.setColorFilter(getResources().getColor(
						AppConfig.themeColor));
				holder.count.setTextColor(getResources().getColor( AppConfig.themeColor));
				holder.row.findViewById(R.id.item_layout).setBackgroundColor(
						Color.parseColor("#F8F8F8"));

			} else {
				holder.title.setTextColor(getResources().getColor(
						R.color.black_textcolor));
				holder.icon.setColorFilter(getResources().getColor(
						R.color.bg_search));
				holder.count.setTextColor(getResources().getColor(
						R.color.bg_search));
				holder.row.findViewById(R.id.item_layout).setBackgroundColor(
						Color.WHITE);
			}

			holder.count.setText(AppUtil.formatCount(seriesInfo
					.getTimes()));
			ViewGroup.LayoutParams params = holder.row.getLayoutParams();
			params.width = (int) AppConfig.dpToPx(150);
			params.height = (int) AppConfig.dpToPx(75);
			holder.row.setLayoutParams(params);
			holder.row.setTag(position);
			holder.row.setOnClickListener(this);
			// Type 3 shows the series play count; other types fetch each episode's count, which
			// may arrive after the holder has been rebound to another row.
			if (contentType == 3) {
				if (seriesInfo != null)
					holder.count.setText(AppUtil.formatCount(seriesInfo
							.getTimes()));
			} else {
				ApiManager.getInstance().getVideoInfo(item.getVideo_id(),
						new JSONApiHelper.StringResponseListener() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									VideoDetail videoDetail = new Gson().fromJson(response, VideoDetail.class);
									holder.count.setText(AppUtil.formatCount(videoDetail.getTimes()));
								} 
							}
						});
			}
		}

		public class VarietyViewHolder extends RecyclerView.ViewHolder {


			TextView title;			
			ImageView icon;
			TextView count;
			View row;
			
			public VarietyViewHolder(View row) {
                super(row);
				this.title = (TextView) row.findViewById(R.id.item_name);
				
				this.icon = (ImageView) row
						.findViewById(R.id.icon_broadcast);
				this.count = (TextView) row
						.findViewById(R.id.count_broadcast);
				this.row = row;
			}
		}

		@Override
		public int getItemCount() {
			return seriesItems.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindVarietyItem((VarietyViewHolder) holder, position);

		}

		@Override
		public void onClick(View v) {
			Integer index = (Integer) v.getTag();
			// Tapping the episode that is already playing does nothing; the listener has to be set
			// before any other row is tapped.
			if (!TextUtils.equals(seriesItems.get(index).getVideo_id(), videoId))
				listener.onCount(index);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createVarietyHolder(parent, viewType);
		}
	}

	private class MovieTvAdapter extends RecyclerView.Adapter implements View.OnClickListener {

		public TvViewHolder createTvHolder(ViewGroup parent, int type) {
			return new TvViewHolder(LayoutInflater.from(VideoView_Movie.this).inflate(
					R.layout.list_item_muvic_tv, parent, false));
		}

		IndexListener listener = null;

		public void setListener(IndexListener l) {
			listener = l;
		}

		public void bindTvItem(final TvViewHolder holder, int position) {
			 final SeriesInfoListObject.SeriesInfoListItem item = seriesItems.get(position);
			
			if (item.getVideo_poster_list() != null) {
				String url = item.getVideo_poster_list().getFitPostUrl("246x138");
				ImageLoader.loadImage(holder.poster.getContext(), url,
						holder.poster);
			}
			if (item.getVideo_id().equals(videoId)) {
				holder.cover.setVisibility(View.VISIBLE);
				holder.broadcastLayout.setVisibility(View.VISIBLE);
				
			} else {
				holder.cover.setVisibility(View.GONE);
				holder.broadcastLayout.setVisibility(View.GONE);
				
			}

			holder.row.setTag(position);
			holder.row.setOnClickListener(this);
			// The poster from the detail call replaces the list poster when its URL is not empty;
			// the reply can arrive after the holder is reused.
			ApiManager.getInstance().getVideoInfo(item.getVideo_id(),
					new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								VideoDetail videoDetail = new Gson().fromJson(response, VideoDetail.class);
								String postUrl = videoDetail.getPoster_list().getPostUrl();
								if (!TextUtils.isEmpty(postUrl)) {
									ImageLoader.loadImage(
											VideoView_Movie.this, postUrl, holder.poster);
								}
								
							}
						}
					});


		}

		public class TvViewHolder extends RecyclerView.ViewHolder {


			public ImageView poster;				
			public View broadcastLayout;
			public View cover;
			public View row;
			
			public TvViewHolder(View row) {
                super(row);
				poster = (ImageView) row.findViewById(R.id.img);
				broadcastLayout = row.findViewById(R.id.layout_broadcast);
				cover = row.findViewById(R.id.cover);
				IconFont.applyToView((TextView) broadcastLayout.findViewById(R.id.icon_broadcast));
				this.row = row;
			}
		}

		@Override
		public int getItemCount() {
			return seriesItems.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindTvItem((TvViewHolder) holder, position);

		}

		@Override
		public void onClick(View v) {
			if(v==null)
				return;
			if(v.getTag()==null)
				return;
			Integer index = (Integer) v.getTag();
			if (!TextUtils.equals(seriesItems.get(index).getVideo_id(), videoId))
				listener.onCount(index);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createTvHolder(parent, viewType);
		}
	}

	public static boolean adSkipped;
	static VideoDetail movieDetail;
	private AudioManager audioManager;
	VideoSurface adSurface;
    int contentType = 2;
	private int controlState = 1;
	long offTime = 0L;
	int episodeIndex = 0;
	public String videoId = null;
	EventDetail eventDetail = null;
    ArrayList<String> rateList = null;
	boolean autoPlay = true;
	STATE playState = STATE.movie;
	private int adIndex = 0;
	private long adOffTime = 0L;
	private int originalVolume = -1;
	long resumePosition = -1L;
	boolean autoPlay2 = true;
	String adId = "";
	boolean adPending;
	boolean isAdMuted;
	DownloadRatePopup downloadPopup;
	boolean controlsLocked;
	private BroadcastReceiver pushReceiver;
	String adPosition2;
	boolean adFinished;
	TextView adBackText;
	private int gestureLock;
	OrientationCallback orientationHandler;
	private OrientationSensorListener orientationListener;
	private SensorManager sensorManager;
	private Sensor orientationSensor;
	BroadcastReceiver batteryReceiver;

	/**
	 * movie is main playback; the other states are ads before, in the middle of and after the
	 * movie, during which touches are ignored.
	 */
	private enum STATE {
		movie, ad_before, ad_middle, ad_after
	}

	String seriesId;
	SeriesInfoListObject seriesInfo;
	List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
	DownloadRecordManager bindings;
    AdListResp adList;
	private float touchStartX;

	private float touchStartY;

	private int touchSlop;
	VideoSurface videoSurface;
	PlayerController playerController;
	TextView directorView;
	TextView actorLabel;
	TextView actorView;
	TextView areaLabel;
	TextView areaView;
	TextView descriptionView;
	View bottomView;
	SharedPreferences prefs;
	View adContainer;
	ImageView adImageLeft;
	ImageView adImageRight;
	private View adOverlay;

}
