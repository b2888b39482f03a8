/*
 * Plays a channel's live stream, timeshift (playType 4) or lookback (playType 5) in a portrait or
 * fullscreen player, with pre-, mid- and post-roll ad videos, a programme list, channel
 * recommendations and push-to-TV sync. After onResume, onResumeFragments resumes any interrupted
 * ad and calls loadChannelInfo. Its response runs checkPurchaseLimit and loadEventList, and the
 * limit check calls startPlayAfterCheck. That method builds a URL through startLivePlayback,
 * startTimeshift or loadEventDetail/playLookback and hands it to startPlayback. Ads run on a
 * second VideoSurface through loadAdList, loadAdDetail, playAdVideo and playNextAd, timed by
 * adHandler messages and tracked by adState and adIndex. Fields such as playType, channelId,
 * eventId, currentEvent, channelDetail, seekTime and pauseOffTime are shared by the listeners and
 * network callbacks, so a switch updates them before reloading. onPause stores positions that the
 * prepared listeners seek back to.
 */
package com.melsadex.join.homed.shuliyun;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.DeviceListHelper;
import com.melsadex.join.homed.action.ActionState;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.AdListResp.AdItem;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.EventListObject.EventListItem;
import com.melsadex.join.homed.entity.LimitInfo;
import com.melsadex.join.homed.entity.LimitInfo.Forbit_info;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.OrderListObject.OrderInfo;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendData.PfInfo;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.RespDevList.Device;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.ToastUtil;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.media.EpgActivity;
import com.melsadex.join.homed.shuliyun.media.PlayLoadingFragment;
import com.melsadex.join.homed.shuliyun.multiscreen.ActionReporter;
import com.melsadex.join.homed.shuliyun.pay.FeeListActivity;
import com.melsadex.join.homed.shuliyun.pay.OrderVipActivity;
import com.melsadex.join.homed.shuliyun.util.AdLinkHandler;
import com.melsadex.join.homed.shuliyun.videoviewfragment.ChannelSwitchFragment;
import com.melsadex.join.homed.shuliyun.videoviewfragment.ControllerListener;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.shuliyun.widget.AdController;
import com.melsadex.join.homed.shuliyun.widget.AdImageSwitcher;
import com.melsadex.join.homed.shuliyun.widget.MarkInfoOverlay;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.NetworkUtil;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.widget.DialogActionListener;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.ToastHelper;
import com.melsadex.join.homed.widget.orientation.GestureHandler;
import com.melsadex.join.homed.widget.orientation.OrientationCallback;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.MediaPlayer2.OnCompletionListener;
import com.melsadex.join.mediaplayer.MediaPlayer2.OnErrorListener;
import com.melsadex.join.mediaplayer.MediaPlayer2.OnPreparedListener;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class VideoView_TV extends BaseActivity {
	public static String logTag = VideoView_TV.class.getSimpleName();

	/**
	 * Which video is on screen: the programme (movie) or one ad group by insert time. adState
	 * selects the adDurations slot and the rule hasNextAd uses to stay inside the group.
	 */
	private enum STATE {
		movie,
		ad_before,
		ad_middle,
		ad_after
	}

	public static boolean debugEnabled = false;
	/**
	 * Twenty colours; in the shown code only their count is read, as the wrap bound for
	 * RecommendAdapter.batchOffset.
	 */
	public static String[] colorPalette = {
		"#e886fa", "#dd67bf", "#b69ce7", "#bf8cf5",
		"#82bbfe", "#609de8", "#43bac8", "#2ab0c9",
		"#9492ff", "#7673fd",
		"#9bd05a", "#74b51d", // green
		"#d7c842", "#c3b005", // yellow
		"#f1a357", "#d67e28", "#fd8254", "#e65e2c",
		"#e78383", "#ca5858"
	};

	TextView videoNameView;
	TextView channelNameView;
	TextView channelFavoriteIcon;
	TextView channelFavoriteText;
	View channelFavoriteView;
	HFreeListView channelDescList;
	SharedPreferences preferences;
	/**
	 * Main programme player. In timeshift its times are treated as absolute (getStartTime,
	 * getPresentTime), so seeks add getStartTime only when playType is 4; other types seek by
	 * plain offsets.
	 */
	VideoSurface videoPlayer;

	/**
	 * Second player used only for ad videos; showAdView and hideAdView swap its visibility with
	 * videoPlayer.
	 */
	VideoSurface adVideoPlayer;
	/**
	 * Controller for videoPlayer, created in initViews as an anonymous AdController subclass; its
	 * pushActive and trialActive flags are read and written directly from this activity.
	 */
	AdController playerController;
	MarkInfoOverlay markInfoView;

	ToastHelper tipView;
	View fullscreenTopView;

	/**
	 * Ads for the current event from loadAdList. Each item's insert_time groups it: "0" before the
	 * programme, "-1" after, any other value a mid-roll group. adIndex points into this list.
	 */
	AdListResp adList;

	AudioManager audioManager;

	View adView;
	TextView adTimeView;
	TextView adVoiceView;
	TextView adDetailView;
	TextView adFullScreenView, adBackView;
	ImageView vipImage;
	AdImageSwitcher adPauseSwitcher;
	ImageView adCloseView, angleView;
	RelativeLayout errorLayout;

	/**
	 * Timeshift restriction kept by checkPurchaseLimit for service "1". Null means no restriction,
	 * and onTimeshiftSelected and startTimeshift both branch on it.
	 */
	LimitInfo.Limit_list limitList;

	private MarkInfo markInfo;
	private TextView screenShotView;
	
	/**
	 * Holder for RemindFragment or PlayLoadingFragment. Its visibility also pauses the ad
	 * countdown in adHandler and gates hideLoadingFragment.
	 */
	private View remindContainer;
	private View channelInfoView;
	private EventListAdapter eventAdapter;
	private RecommendAdapter recommendAdapter;
	private float touchDownX, touchDownY;
	private GestureHandler orientationListener;
	private SensorManager sensorManager;
	private Sensor sensor;
	private int touchSlop;
	private PageStateLayout pageStateLayout;
	private ImageView playbackCornerView;

	/* input members */
	String channelId;
	/**
	 * Reporting label from the intent; postUserAction replaces an empty or "0" value with the
	 * logged-in user's id and keeps it here.
	 */
	String label;
	/**
	 * URL last handed to the player. The builders overwrite it with the full query string, and
	 * RemindListener type 2 replays it after the non-wifi reminder.
	 */
	String playUrl;
	/**
	 * Filled by loadChannelInfo: liveUrl from livetv_url index 1, timeshiftUrl from tstv_url index
	 * 0, or null when the channel has no timeshift.
	 */
	String liveUrl;
	String timeshiftUrl;
	String eventId;
	/**
	 * Requested window from the intent as strings. loadEventList and checkPurchaseLimit read
	 * startTimeParam as epoch seconds only when it is all digits; startTimeshift passes both
	 * through unformatted when the start is "0".
	 */
	String startTimeParam;
	String endTimeParam;
	/**
	 * Play token sent as playtoken in live and timeshift URLs; taken again from channelDetail on
	 * each channel load.
	 */
	String playToken;

	TextView pushButton;
	TextView shareButton;
	TextView favoriteButton;
	TextView channelListButton;
	TextView fullscreenButton, portalFullscreenButton;
	TextView rateButton;
	ImageView posterView;
	PopupWindow popupWindow;

	/* state members */
	int playType = 1;// 1:直播 4:时移 5:回看
	/**
	 * Read from the "playstyles" preference in onResume. It selects the protocol query value and
	 * the setVideoURI mode: 3 for 0, otherwise 4.
	 */
	int protocolStyle = 0;// 0 http 1 hls
	/**
	 * Next position in recommendList that getRecommendBatch reads; reset to 0 when recommendations
	 * reload.
	 */
	int recommendIndex = 0;
	/**
	 * Lookback resume point in seconds. preparedListener seeks to it once and clears it; onPause
	 * sets it only while it is still 0, so a position saved for a mid-roll ad is kept.
	 */
	private long pauseOffTime = 0;
	/**
	 * channelSwitched marks a channel change so the next exitFullscreen reloads the programme list
	 * once.
	 */
	private Boolean isFavorite = false, channelSwitched = false;
	/**
	 * Current orientation request. The click, touch and orientation handlers treat any value other
	 * than portrait as fullscreen.
	 */
	private int screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * isTimeshiftPlay is set when timeshift is picked from the controller and changes how
	 * startTimeshift chooses its window. retryAllowed alternates on 404 errors, so a timeshift 404
	 * falls back to live only once in a row.
	 */
	private Boolean isTimeshiftPlay = false, retryAllowed = true;
	List<EventListItem> eventList = new ArrayList<EventListItem>();
	/**
	 * Programme on air (live, timeshift) or being replayed (lookback). The timeshift window,
	 * action posts and push reports read it, and several of them need it non-null.
	 */
	private EventListItem currentEvent = null;
	private ChannelDetail channelDetail = null;
	private EventDetail eventDetail = null;
	List<RecommendInfo> recommendList = new ArrayList<RecommendInfo>();

	/**
	 * Timeshift offset in seconds from the stream start, kept as a string. onPause and rate
	 * changes store it; preparedListener and startTimeshift read it.
	 */
	String seekTime = "0";
	/**
	 * From the intent's "shifttype" extra (default 0). reportPushScreenState sends the real window
	 * only when it is 1 or isTimeshiftPlay is set.
	 */
	int shiftType = 1;

	/**
	 * Local clock minus server clock in seconds, set by loadServerTime; e.g. a local time of 1000
	 * and a server time of 995 give 5.
	 */
	private long timeDelay = 0;
	/**
	 * Current rate code. "normal" is left out of every URL, and "org" is also left out of live and
	 * lookback URLs; any other code goes in as the rate parameter.
	 */
	String rateType = "normal";
	/**
	 * Rates offered by the channel or event; updateRateText enables the rate button only with two
	 * or more.
	 */
	List<String> rateList = null;
	int screenWidth = -1;
	int screenHeight = -1;
	Boolean restartPending = false;
	/**
	 * Cleared by onNetworkLost and set again in onResume.
	 */
	boolean networkConnected = true;

	/**
	 * Counted by the controller's onDoubleTap; every second tap schedules hideLoadingFragment one
	 * second later and resets the count.
	 */
	public int adTapCount = 0;
	int pendingAdIndex = 0;

	STATE adState = STATE.movie;
	/**
	 * adIndex is the ad in adList.list now loading or playing. adOffTimeSeconds is the ad position
	 * in seconds saved when the user leaves for login or VIP ordering, or on pause; the next ad
	 * prepare seeks to it.
	 */
	int adIndex = 0;
	long adOffTimeSeconds = 0;
	/**
	 * Music volume restored when push mode ends or ads are unmuted; onCreate sets it to the
	 * current volume.
	 */
	int savedVolume = -1;

	/**
	 * Taken from the ad list's is_vip; decides whether the skip control skips ads or opens VIP
	 * ordering.
	 */
	boolean isVip = false;
	/**
	 * Seconds left in each ad group, filled by loadAdDetail with the current ad's duration plus
	 * the later ads of the same group, and compared with ad positions in seconds in adHandler.
	 */
	int[] adDurations = {0, 0, 0};//前贴  中间  后贴
	ArrayList<String> tempUrls = new ArrayList<String>();
	int[] seekOffsets = {2, 1, 0, -1, -2, -3, -4, -5, -6, -7};

	/**
	 * Parameter for the play action (1) posted by postUserAction. -1 disables it; channel switches
	 * from the controller or switcher use 5 and recommendations use 9.
	 */
	long actionParam = -1;
	String channelName = "";
	int seekStep = 2;
	boolean loading = true;
	private final int defaultMode = 0;
	/**
	 * Set when the pre-roll group finishes; onActivityResult then resumes the mid-roll currentAdId
	 * when the login returned without a user.
	 */
	boolean adBeforeShown = false;
	boolean adAfterShown = false;
	String currentAdId = "";
	/**
	 * Makes the play action with actionParam post once per channel; cleared on every channel
	 * switch.
	 */
	boolean actionCollected = false;
	/**
	 * Set when a lookback limit dialog is shown; it suppresses the deleted-resource toast on a
	 * later 404.
	 */
	boolean limitShown = false;
	/**
	 * Touch gesture in progress: 0 none, 1 seek, 2 brightness, 3 volume, 4 live backward seek.
	 * onTouchEvent fixes it on the first move past touchSlop and clears it on release.
	 */
	private int gestureMode = 0;
	/**
	 * Local broadcast registered in onResume and removed in onPause. The sync extra enters or
	 * leaves push mode, and the seek extra moves the player while pushing.
	 */
	private BroadcastReceiver pushScreenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals("com.melsadex.mobile.action.pushscreen", intent.getAction())) {
				if (intent.hasExtra("multi_screen_sync")) {
					if (intent.getBooleanExtra("multi_screen_sync", false)) {
						Toast.makeText(getApplicationContext(), "投屏成功", Toast.LENGTH_LONG).show();
						enterPushScreen();
					} else {
						Toast.makeText(getApplicationContext(), "TV端已退出，本次多屏同步中断", Toast.LENGTH_LONG).show();
						exitPushScreen();
					}
				}

				// The seek extra is in seconds and is applied only while pushing. Timeshift times
				// are absolute, so the stream start is added: 30 becomes getStartTime() + 30000
				// ms.
				if (intent.hasExtra("multi_screen_seek") && playerController.pushActive) {
					long seekTime = intent.getLongExtra("multi_screen_seek", -1L);
					if (seekTime != -1L && videoPlayer != null) {
						if (playType == 4) {
							videoPlayer.seekTo(seekTime * 1000 + videoPlayer.getStartTime());
						} else {
							videoPlayer.seekTo(seekTime * 1000);
						}
					}

				}
				// Runs for every push-screen broadcast and re-enables the button that
				// pushClickListener disabled for three seconds.
				setPushButtonState(true);
			}
		}
	};

	/**
	 * Handles lost connectivity. Timeshift stores its offset in seconds in seekTime and detaches
	 * completionListener, so a stream end while offline starts neither a post-roll nor the switch
	 * to live; onResume attaches it again. Other types reset the player, and live also shows the
	 * network reminder (type 4).
	 */
	private void onNetworkLost() {
		networkConnected = false;
		if (playType == 4) {
			seekTime = "" + (videoPlayer.getPresentTime() - videoPlayer.getStartTime()) / 1000;
			videoPlayer.setOnCompletionListener(null);
		} else {
			videoPlayer.reset();
			if (playType == 1) {
				showRemindFragment(4);
			}
		}
	}

	private void checkUpcomingOrders() {
		// Asks for one order starting at server time plus orderLeadSeconds.
		ApiClient.getInstance().getOrderList(1, 1, "" + (TimeFormatter.getServerTime() + AppConfig.orderLeadSeconds), new StringResponseListener() {

			@Override
			public void onResponse(String result) {
				if (result != null) {
					OrderListObject orderObject = JsonUtils.fromJson(result, OrderListObject.class);
					// Only the first reservation whose start is more than the lead time away gets
					// a reminder; the list call asks for one entry, starting after the lead time.
					if (orderObject != null && orderObject.getOrderInfoList() != null) {
						// 找到第一个距开始时间超过提前量的预约
						for (OrderInfo orderInfo : orderObject.getOrderInfoList()) {
							long timeToStart = orderInfo.getStart_time() - TimeFormatter.getServerTime();
							if (timeToStart > AppConfig.orderLeadSeconds) {
								MobileApplication.instance.addOrderReminder(orderInfo);
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Undoes showErrorState: shows the video area and lists, hides both error layouts and clears
	 * errorPageShown so enterFullscreen works again.
	 */
	private void showPlayerView() {
		errorPageShown = false;
		findViewById(R.id.video_wrap).setVisibility(View.VISIBLE);
		channelDescList.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		findViewById(R.id.error_layout_buttom).setVisibility(View.GONE);
	}

	/**
	 * Inflates a section header that sits above the next adapter added to the HeaderListAdapter.
	 * Type 0 opens the programme guide for the current channel once channelDetail is loaded. Other
	 * types show the next three recommendations, but only when more than five are loaded, so short
	 * lists stay fixed.
	 */
	private View addHeaderView(String title, String more, HeaderListAdapter adapter, final int type) {
		View view = LayoutInflater.from(this).inflate(R.layout.home_header, channelDescList, false);
		((TextView)view.findViewById(R.id.name)).setText(title);
		((TextView)view.findViewById(R.id.more)).setText(more);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type == 0) {
					if (channelDetail != null) {
						Intent intent = new Intent(VideoView_TV.this, EpgActivity.class);
						intent.putExtra("channel_id", channelId);
						intent.putExtra("channel_name", channelDetail.getChnl_name());
						startActivity(intent);
					}					
				} else {
					if (recommendList != null && recommendList.size() > 5) {
						recommendAdapter.updateItems(getRecommendBatch());
					}
				}
			}
		});
		adapter.addHeader(view);	
		return view;
	}

	/**
	 * 用户操作采集
	 *
	 * @param actionId
	 *            操作 Id
	 */
	private void postUserAction(int actionId, String actionParam, int duration) {
		Log.i(logTag, "postUserAction : " + actionId);
		// Nothing is posted until channelDetail is loaded. Live posts channel fields. Timeshift
		// adds the current event's start and end. Lookback posts event-based fields with rateType.
		// Both of the last two need currentEvent and post nothing without it.
		if (channelDetail != null) {
			// An empty or "0" label falls back to the user id and is kept for later posts.
			if ((TextUtils.isEmpty(label) || label.equals("0")) && MobileApplication.instance.userInfo != null) {
				label = "" + MobileApplication.instance.userInfo.getId();
			}
			if (playType == 1) {// 直播
				UserActionPoster.getInstance(this).post( //
					(protocolStyle == 0 ? "http" : "hls"), //
					channelId, //
					label, //
					channelDetail.getChnl_name(), //
					"" + channelDetail.getChnl_num(), //
					"" + actionId, //
					actionParam, //
					"" + duration //
				);
			} else if (playType == 4) {// 时移
				if (currentEvent != null) {

					UserActionPoster.getInstance(this).post( //
						(protocolStyle == 0 ? "http" : "hls"), //
						channelId, //
						"" + currentEvent.getStart_time(), //
						"" + currentEvent.getEnd_time(), //
						label, //
						channelDetail.getChnl_name() == null ? "" : channelDetail.getChnl_name(), //
						"" + channelDetail.getChnl_num(), //
						"" + actionId, //
						actionParam, //
						"" + duration //
					);
				}
			} else {
				// 回看
				if (currentEvent != null) {
					UserActionPoster.getInstance(this).post( //
							currentEvent.getEvent_id(), //
							rateType, //
							label, //
							"" + actionId, //
							"" + currentEvent.getStart_time(), //
							"" + currentEvent.getEnd_time(), //
							actionParam, //
							"" + duration, //
							channelId);
				}
			}
		}
	}

	/**
	 * Push-to-TV toggle. It needs login, then loads the user's devices. Fewer than two devices, or
	 * none with device_type "1" or "2", shows the push help dialog. Otherwise the button is
	 * disabled for three seconds, and either an end-push confirmation appears (push active) or the
	 * current play is sent to the push session and action 11 is posted.
	 */
	OnClickListener pushClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppConfig.userId <= 0) {
				tipView.show("登录才能使用此功能，请先登录！");
			} else {
				DeviceListHelper.load(new DeviceListHelper.DeviceListCallback() {
					@Override
					public void onDevicesLoaded(List<Device> devices) {
						if (devices != null && devices.size() >= 2) {
							List<Device> newList = new ArrayList<RespDevList.Device>();
							for (Device device : devices) {
								if (device.device_type.equals("1") || device.device_type.equals("2")) {
									newList.add(device);
								}
							}
							if (newList.size() == 0) {
								// 无TV终端设备
								playerController.hide();
								// Clears the back stack and shows the help dialog under tag "3"
								// unless a PushHelpFragment already holds that tag.
								DialogFragment fragment = (DialogFragment) (getSupportFragmentManager()
										.findFragmentByTag("3"));
								getSupportFragmentManager().popBackStack(null,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
								FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
								if (!(fragment instanceof PushHelpFragment) || fragment == null) {
									new PushHelpFragment().show(transation, "3");
								}
							} else {
								playerController.setAutoHideDelay(3000);
								setPushButtonState(false);
								pushButton.postDelayed(new Runnable() {
									@Override
									public void run() {
										setPushButtonState(true);
									}
								}, 3000);
								// Dialog action 104 is the confirming button; it ends push mode
								// locally and reports event 10110 through ActionReporter.
								if (playerController.pushActive) {
									MessageDialog dialog = MessageDialog.create(100);
									dialog.show(getSupportFragmentManager(), "exitPushScreen");
									getSupportFragmentManager().executePendingTransactions();
									dialog.setContent("是否结束投屏？", "否", "", "是");
									// The third button is hidden with visibility 8, which is
									// View.GONE.
									dialog.setButtonVisibility(0, 0, 8, 0);
									dialog.setActionListener(new DialogActionListener() {
										@Override
										public void onAction(int type) {
											if (type == 104) {
												Toast.makeText(getApplicationContext(), "结束投屏", Toast.LENGTH_LONG).show();
												exitPushScreen();
												ActionReporter.getInstance(VideoView_TV.this).report(10110L, -1L, 0);
											}
										}
									});
								} else {
									// 进入多屏同步
									reportPushScreenState();
									postUserAction(11, null, 0);
								}
							}
						} else {
							playerController.hide();
							DialogFragment fragment = (DialogFragment) (getSupportFragmentManager()
									.findFragmentByTag("3"));
							getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
							if (!(fragment instanceof PushHelpFragment) || fragment == null) {
								new PushHelpFragment().show(transation, "3");
							}
						}
					}
				});
			}
		}
	};

	/**
	 * Enables or disables the push button and colours it: accent or gray while pushing, white or
	 * gray otherwise.
	 */
	private void setPushButtonState(boolean enabled) {
		pushButton.setClickable(enabled);
		if (playerController.pushActive) {
			pushButton.setTextColor(enabled ? getResources().getColor(AppConfig.accentColorRes) : Color.parseColor("#666666"));
		} else {
			pushButton.setTextColor(Color.parseColor(enabled ? "#FFFFFF" : "#666666"));
		}
	}
	
	/**
	 * Acts only while pushing, so the volume saved on entry is restored once.
	 */
	private void exitPushScreen() {
		if (playerController.pushActive) {
			playerController.pushActive = false;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			setPushButtonState(true);
		}
	}
	
	/**
	 * The volume is saved only on the first entry, so a repeated sync broadcast does not overwrite
	 * it with the muted value 0.
	 */
	private void enterPushScreen() {
		if (!playerController.pushActive) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
		playerController.pushActive = true;
		setPushButtonState(true);
	}

	private boolean errorPageShown = false;
	/**
	 * Needs channelDetail; shares its description, poster urls, id and name with a type argument
	 * of 1.
	 */
	OnClickListener shareClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (channelDetail == null) {
				return;
			}
			PortalShareFullScreenDialog.newInstance(
					channelDetail.getDesc(),
					channelDetail.getPoster_list().getPostUrl(),
					channelId,
					channelDetail.getChnl_name(),
					channelDetail.getPoster_list().getPostUrlBySize(AppConfig.posterSizeType),
					1
			).show(getSupportFragmentManager(), "PortalShareFragment");
		}
	};
	/**
	 * Toggles the favourite on the server with the current state as argument. Only a ret_msg of
	 * "success" flips isFavorite, posts action 2 (now favourite) or 3 and refreshes the icons. The
	 * offline toast does not stop the request.
	 */
	OnClickListener favoriteClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppConfig.userId <= 0) {
				showLoginPrompt();
			} else {
				if (!NetworkUtil.isNetworkAvailable(VideoView_TV.this)) {
					showToast("网络不可用，操作失败");
				}
				ApiClient.getInstance().setFavorite(isFavorite, channelId, new StringResponseListener() {
					
					@Override
					public void onResponse(String result) {
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							int retCode = obj.getInt("ret");
							String retMsg = obj.getString("ret_msg");
							if (retMsg.equals("success")) {
								isFavorite = !isFavorite;
								postUserAction(isFavorite ? 2 : 3, null, 0);
								updateFavoriteView();
								return;
							} else {
								showToast("网络未连接，操作失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("数据异常，操作失败");
						}
						showToast("网络未连接，操作失败");
					}
				});
			}
		}
	};
	/**
	 * Bound to each rate option in the popup; the view's tag is the rate code. Choosing the
	 * current rate only closes the popup. Otherwise the position is saved first, timeshift in
	 * seekTime and lookback in pauseOffTime, both in seconds. The stream is then rebuilt with the
	 * new rate and preparedListener seeks back.
	 */
	OnClickListener rateClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (rateType.equals(v.getTag().toString())) {
				return;
			}
			if (playType == 4) { // 时移
				seekTime = ((videoPlayer.getPresentTime() - videoPlayer.getStartTime()) / 1000) + "";
			}
			if (playType == 5) { // 回看
				long seekTime = videoPlayer.getCurrentPosition() / 1000;
				pauseOffTime = seekTime;
			}
			rateType = v.getTag().toString();
			updateRateText();
			// restart with the selected rate
			if (playType == 1) {
				startLivePlayback();
			} else if (playType == 4) {
				startTimeshift();
			} else if (playType == 5) {
				// Lookback reloads the event detail keeping the chosen rate and with ads skipped.
				loadEventDetail(false, true);
			}
		}
	};
	OnClickListener rateMenuClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showRatePopup(v);
		}
	};
	/**
	 * Opens the channel switcher under tag "2" unless one is already there. A picked channel
	 * becomes live play of that channel with actionParam 5 and is reloaded through
	 * loadChannelInfo; an active push session is told about it.
	 */
	OnClickListener channelListClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			playerController.hide();
			DialogFragment fragment = (DialogFragment) (getSupportFragmentManager()
					.findFragmentByTag("2"));
			if (!(fragment instanceof ChannelSwitchFragment) || fragment == null) {
				ChannelSwitchFragment channelsFragment = ChannelSwitchFragment.newInstance(channelId);
				channelsFragment.setChannelSwitchListener(new ChannelSwitchFragment.ChannelSwitchListener() {
					@Override
					public void onChannelSwitch(String newChannelId, String channelName) {
						postUserAction(19, null, 7);
						channelSwitched = true;
						if (playType == 1 || playType == 4 || playType == 5) {
							playType = 1;
							channelId = newChannelId;
							if (videoPlayer != null) {
								videoPlayer.seekTo(0);
							}
							actionCollected = false;
							actionParam = 5L;
							loadChannelInfo(channelId);
							VideoView_TV.this.channelName = channelName;
							if (playerController.pushActive) {
								reportPushScreenState();
							}
						}
					}
				});
				FragmentTransaction transation = getSupportFragmentManager().beginTransaction();
				channelsFragment.show(transation, "2");
			}
		}
	};

	OnClickListener screenShotClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};
	/**
	 * Portrait enters fullscreen with defaultMode 0, which is the value of
	 * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; any other mode returns to portrait.
	 */
	OnClickListener fullscreenClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				exitFullscreen();
			} else {
				enterFullscreen(defaultMode);
			}
		}
	};

	/**
	 * Registered in onResume for connectivity changes and unregistered in onPause.
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			// The active network is read, so mobile data counts as connected; regaining a
			// connection does nothing here.
			if (activeNetInfo == null || !activeNetInfo.isConnected()) {
				onNetworkLost();
			} else if (activeNetInfo.isConnected() && !networkConnected) {
			}
		}
	};
	/**
	 * Handles the remind panel's buttons by type: 1 opens login, 2 plays anyway on a non-wifi
	 * network, 3 fetches prices and opens the fee list, 4 reloads the channel, 6 skips the rest of
	 * the ad group. The panel is hidden first in every case.
	 */
	RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {
		@Override
		public void onConfirm(int type) {
			remindContainer.setVisibility(View.INVISIBLE);
			playerController.hide();
			switch (type) {
			case 1: {
				Intent intent = new Intent(VideoView_TV.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
			case 2:
				if (videoPlayer != null) {
					videoPlayer.reset();
				}
				// Replays the URL that startPlayback held back, with the same mode mapping:
				// protocol 0 opens with 3, others with 4.
				if (protocolStyle == 0) {
					videoPlayer.setVideoURI(Uri.parse(playUrl), 3);
				} else {
					videoPlayer.setVideoURI(Uri.parse(playUrl), 4);
				}
				updateActionState();
				// Controller time offset is server time minus timeDelay seconds.
				playerController.setTimeOffset(TimeFormatter.getServerTime() - timeDelay);
				break;
			case 3: {
				// Live pricing is requested by channel id with programtype 1; other types use the
				// event id with programtype 3.
				String priceUrl = AppConfig.baseUrl + "feemanager/ordermanager/get_price_info?accesstoken="
						+ AppConfig.accessToken + "&programid=" + (playType == 1 ? channelId : eventId)
						+ "&programtype=" + (playType == 1 ? "1" : "3");
				JSONApiHelper.callJSONAPI(VideoView_TV.this, JSONApiHelper.CallbackType.NoCache, priceUrl,
					null, new StringResponseListener() {

						@Override
						public void onResponse(String result) {
							if (result != null) {
								System.out.println("get_price_info:" + result);
								Gson gson = new Gson();
								PriceInfoObject priceInfo = gson.fromJson(result, PriceInfoObject.class);
								if (priceInfo == null) {
									Toast.makeText(VideoView_TV.this, "未获取到套餐信息", Toast.LENGTH_SHORT).show();
								} else {
									Intent intent = new Intent(VideoView_TV.this, FeeListActivity.class);
									intent.putExtra("pay_response", priceInfo);
									intent.putExtra("vodid", eventId);
									intent.putExtra("type", 0);
									intent.putExtra("name", channelDetail.getChnl_name());
									startActivity(intent);
								}
							} else {
								Toast.makeText(VideoView_TV.this, "获取套餐信息失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				break;
			}
			case 4:
				loadChannelInfo(channelId);
				break;
			case 6:
				// Moves adIndex to the last ad of the current group, so playNextAd finds no next
				// ad and ends the group.
				while (hasNextAd(adState)) {
					adIndex++;
				}
				playNextAd();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancel(int type) {
			remindContainer.setVisibility(View.INVISIBLE);
			if (type == 6) {
				if (adOffTimeSeconds != 0) {
					int duration = 0;
					if (adState == STATE.ad_before) {
						duration = adDurations[0];
					} else if (adState == STATE.ad_middle) {
						duration = adDurations[1];
					} else if (adState == STATE.ad_after) {
						duration = adDurations[2];
					}
					long time = duration - adOffTimeSeconds;
					adTimeView.setText(time + " 跳过广告>>");
				}
				String adid = adList.list.get(adIndex).adid;
				loadAdDetail(adState, adid);
			}
		}
		
	};
	
	/**
	 * Starts the main player, restores a saved position, shows the controller and reports play
	 * state 0.
	 */
	OnPreparedListener preparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer2 mp) {
			videoPlayer.start();
			if (playType == 4 && !TextUtils.isEmpty(seekTime)) {
				// seekTime is seconds from the timeshift start: "90" with start S gives S + 90000
				// ms, applied only while it is before the stream end.
				long seekTo = Long.parseLong(seekTime) * 1000 + videoPlayer.getStartTime();
				System.out.println("seekto---" + TimeFormatter.formatTimeOfDay(seekTo / 1000));
				if (seekTo < videoPlayer.getEndTime()) {
					videoPlayer.seekTo(Long.parseLong(seekTime) * 1000 + videoPlayer.getStartTime());
				}
			}
			if (playType == 5) {
				if (pauseOffTime > 0)
					videoPlayer.seekTo(pauseOffTime * 1000);
				pauseOffTime = 0;
			}
			playerController.show();
			reportPlayState(0);
		}
	};
	/**
	 * Reports play state 9 first. In live, the 5225/2222 pair resets the player, rebinds listeners
	 * and reloads the channel. Extra 404 in timeshift switches to live and clears retryAllowed, so
	 * a 404 right after only sets it back. Other 404s toast unless a limit dialog was shown, and
	 * any other code toasts its values. Returning true marks the error handled.
	 */
	OnErrorListener errorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer2 mp, int what, int extra) {
			Log.i(logTag, "OnErrorListener,out:  " + String.valueOf(retryAllowed));
			reportPlayState(9);
			if (what == 5225 && extra == 2222 && playType == 1) {
				System.out.println("解码器已崩溃,播放器将重新打开，请稍后。。。");
				videoPlayer.reset();
				videoPlayer.setOnPreparedListener(preparedListener);
				videoPlayer.setOnErrorListener(errorListener);
				loadChannelInfo(channelId);
			} else if (what == 5225 && extra == 404) {
				if (retryAllowed) {
					if (playType == 4) {
						retryAllowed = false;
						playType = 1;
						Log.i(logTag, "追上直播");
						startLivePlayback();
					} else {
						if (!limitShown) {
							Toast.makeText(VideoView_TV.this, "资源已被删除", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					retryAllowed = true;
				}
			} else {
				Toast.makeText(VideoView_TV.this, "播放异常【" + what + ":" + extra + "】", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
	};

	/**
	 * Opens the current ad's links only when adIndex and adUrlIndex point at a non-empty url;
	 * adUrlIndex moves as adHandler rotates the urls.
	 */
	OnClickListener adDetailClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (adList == null || adList.list == null || adIndex >= adList.list.size()
					|| adList.list.get(adIndex).urls == null || adUrlIndex >= adList.list.get(adIndex).urls.length
					|| TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
				Toast.makeText(VideoView_TV.this, "暂无广告详情", Toast.LENGTH_LONG).show();
				return;
			}
			int[] types = adList.list.get(adIndex).link_types;
			String[] urls = adList.list.get(adIndex).urls;
			AdLinkHandler.open(VideoView_TV.this, types, urls);
		}
	};

	/**
	 * The tag holds the sound state: "0" means sound on, so a tap mutes and stores "1"; "1"
	 * restores savedVolume and stores "0".
	 */
	OnClickListener adVoiceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (adVoiceView.getTag().toString().equals("0")) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				adVoiceView.setText(getResources().getString(R.string.icon_videoview_novoice));
				adVoiceView.setTag("1");
			} else {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
				adVoiceView.setText(getResources().getString(R.string.icon_videoview_voice));
				adVoiceView.setTag("0");
			}
		}
	};

	ControllerListener controllerListener = new ControllerListener() {
		@Override
		public void onControllerIdle() {

		}

		@Override
		public void onChannelSelected(final String name, final String channelId, final String extra) {
			postUserAction(19, null, 7);
			channelSwitched = true;
			if (playType == 1 || playType == 4 || playType == 5) {
				playType = 1;
				VideoView_TV.this.channelId = channelId;
				if (videoPlayer != null) {
					videoPlayer.seekTo(0);
				}
				actionCollected = false;
				actionParam = 5L;
				loadChannelInfo(VideoView_TV.this.channelId);
				channelName = name;
				if (playerController.pushActive) {
					reportPushScreenState();
				}
			}
		}

		@Override
		public void onFavoriteToggle() {
			ApiClient.getInstance().setFavorite(isFavorite, channelId, new StringResponseListener() {

				@Override
				public void onResponse(String result) {
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						String retMsg = obj.getString("ret_msg");

						if (retMsg.equals("success")) {
							isFavorite = !isFavorite;
							return;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					Toast.makeText(VideoView_TV.this, "操作失败", Toast.LENGTH_SHORT).show();

				}
			});

		}

		@Override
		public void onLiveRefresh(boolean refresh) {
			if (playType == 4) {
				retryAllowed = false;
				playType = 1;
				showAutoTip("追上直播");
				startLivePlayback();
			} else if (playType == 1) {
				loadEventList();
				startLivePlayback();
			}
		}

		@Override
		public void onPlayAd(String adid) {
			pauseOffTime = videoPlayer.getCurrentPosition() / 1000;
			System.out.println("00000000000000000onPlayAd,offtime:  " + pauseOffTime);
			playerController.resetAdUi();
			showAdView();
			for (int i = 0; i < adList.list.size(); i++) {
				if (adList.list.get(i).adid.equals(adid)) {
					adIndex = i;
					break;
				}
			}
			currentAdId = adid;
			loadAdDetail(STATE.ad_middle, adid);
		}

		@Override
		public void onSeek(boolean direction) {
			long preTime = 0;
			Log.d(logTag, "type = " + playType + ",onSeek = " + direction);
			postUserAction(direction ? 15 : 16, null, direction ? 3 : 4);
			if (playerController.pushActive) {
				if (playType == 4) {
					Log.d(logTag, "push screen = " + videoPlayer.getPresentTime() + "," + videoPlayer.getStartTime());
					preTime = videoPlayer.getPresentTime() != 0 ? videoPlayer.getPresentTime() - videoPlayer.getStartTime() : 0;
					ActionReporter.getInstance(VideoView_TV.this).report(10106L, preTime / 1000, 0);
				} else {
					preTime = videoPlayer.getCurrentPosition();
					ActionReporter.getInstance(VideoView_TV.this).report(10106L, preTime / 1000, 0);
				}
			}
		}

		@Override
		public void onAdDismissed() {
		}

		@Override
		public void onTimeshiftSelected(long targetTime) {
			if (channelDetail.getIs_tstv() == 1 && currentEvent != null) {
				postUserAction(19, null, 7);
				playType = 4;
				playToken = channelDetail.getPlay_token();
				isTimeshiftPlay = true;
				playUrl = timeshiftUrl;

				seekTime = "" + targetTime;
				System.out.println("timetiem00000tiem     " + targetTime);
				showAutoTip("正在切换到时移，请稍后...");
				long startTime = currentEvent.getStart_time() + targetTime;
				if (limitList == null) {
					if (playerController.pushActive) {
						reportPushScreenState();
					}

					startTimeshift();
					postUserAction(1, "", 0);
				} else {
					String startlimit = limitList.getStart_time();
					String endlimit = limitList.getEnd_time();
					String delay = limitList.getForbit_info().get(0).getPlayback_delay();
					long expTime = Long.valueOf(endlimit) + Long.valueOf(delay);
					if (startTime >= expTime || startTime >= Long.valueOf(endlimit)) {
						if (playerController.pushActive) {
							reportPushScreenState();
						}
						startTimeshift();
						postUserAction(1, "", 0);
					} else {
						String message = "限播时间：" + TimeFormatter.formatDateTime(Long.parseLong(startlimit)) + "-"
								+ TimeFormatter.formatDateTime(Long.parseLong(endlimit));
						showLimitDialog("此节目时移暂时限播", message);
					}
				}
			} else {
				showTip("本频道不支持时移播放！");
			}

		}

		@Override
		public void onDoubleTap() {
			adTapCount++;
			if (adTapCount == 2) {
				remindContainer.postDelayed(new Runnable() {

					@Override
					public void run() {
						hideLoadingFragment();
					}
				}, 1000);
				adTapCount = 0;
			}
		}

		@Override
		public void onFullscreenToggle() {
			exitFullscreen();
		}

		@Override
		public void onNetworkUnavailable() {
			if (NetworkUtil.getNetworkType(VideoView_TV.this) == 0 && playType == 4) {
				showRemindFragment(4);
			}
		}

		@Override
		public void onTryWatchEnd() {
			Log.i(logTag, "onTryWatchEnd");
			if (videoPlayer != null) {
				videoPlayer.stop();
			}
			showRemindFragment(3);
			playerController.hide();
		}

		@Override
		public void onPushScreenStart() {
			postUserAction(18, null, 6);
			if (playerController.pushActive) {
				ActionReporter.getInstance(VideoView_TV.this).report(10107L, -1L, -1);
			}
		}

		@Override
		public void onPushScreenExit() {
			postUserAction(28, null, 0);
			if (playerController.pushActive) {
				ActionReporter.getInstance(VideoView_TV.this).report(10108L, -1L, -1);
			}
		}
	};

	/**
	 * At programme end, looks for the first ad with insert_time "-1" and plays it as post-roll.
	 * With no such ad or no ad list, it moves on through switchToLive.
	 */
	OnCompletionListener completionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer2 mp) {
			Log.i(logTag, "onCompletion");
			videoPlayer.seekTo(0);
			String adid = "";
			if (adList != null && adList.list != null && adList.list.size() > 0) {
				for (int i = 0; i < adList.list.size(); i++) {
					if (adList.list.get(i).insert_time.equals("-1")) {
						adid = adList.list.get(i).adid;
						adIndex = i;
						break;
					}
				}
			}

			if (TextUtils.isEmpty(adid)) {
				switchToLive();
			} else {
				showAdView();
				loadAdDetail(STATE.ad_after, adid);
			}
		}
	};
	/**
	 * Follows device orientation from the accelerometer: portrait leaves fullscreen and either
	 * landscape enters it with that orientation. Each acts only when the mode actually changes.
	 */
	OrientationCallback gestureCallback = new OrientationCallback() {
		
		@Override
		public void onFlat() {
			
		}
		
		@Override
		public void onPortrait() {
			if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				exitFullscreen();
			}
		}
		
		@Override
		public void onLandscape() {
			if (screenMode != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				enterFullscreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		
		@Override
		public void onReverseLandscape() {
			if (screenMode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				enterFullscreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		}
	};
	/**
	 * Which of the current ad's urls is active; prepareAdPlayback resets it and adHandler message
	 * 2 advances it.
	 */
	int adUrlIndex = 0;
	/**
	 * Drives the ad countdown and url rotation. Message 0 ticks every second while at least 2 s of
	 * the ad file remain, showing the group's seconds left. With 1 s left it hands over to 4, then
	 * 3, then 1: these show "1" and "0", then call playNextAd, a second apart. Message 2 rotates
	 * urls. Ticks stop while the remind panel is visible.
	 */
	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long secondsLeft, lastSecond;
			switch (msg.what) {
			case 0:
			case 1:
			case 3:
			case 4:
				if (adVideoPlayer != null && remindContainer.getVisibility() != View.VISIBLE) {
					int adDuration = 0;
					if (adState == STATE.ad_before) {
						adDuration = adDurations[0];
					} else if (adState == STATE.ad_middle) {
						adDuration = adDurations[1];
					} else if (adState == STATE.ad_after) {
						adDuration = adDurations[2];
					}
					// E.g. a group total of 30 s at position 12 s leaves 18. lastSecond counts
					// only what remains of this ad file, clamped at 0.
					secondsLeft = adDuration - adVideoPlayer.getCurrentPosition() / 1000;
					lastSecond = Math.max(0, (adVideoPlayer.getDuration() / 1000 - adVideoPlayer.getCurrentPosition() / 1000));
					if (msg.what == 1) {
						// Final step: shows one less than the seconds left and moves to the next
						// ad or back to the programme.
						adTimeView.setText((secondsLeft - 1) + " 跳过广告>>");
						playNextAd();
					} else if (msg.what == 3) {
						System.out.println("lastSecond: " + secondsLeft);
						adTimeView.setText("0 跳过广告>>");
						adHandler.sendEmptyMessageDelayed(1, 1000);
					} else if (msg.what == 4) {
						adTimeView.setText("1 跳过广告>>");
						adHandler.sendEmptyMessageDelayed(3, 1000);
					} else if (msg.what == 0) {
						if (lastSecond >= 2) {
							adTimeView.setText(secondsLeft + " 跳过广告>>");
							adHandler.sendEmptyMessageDelayed(0, 1000);
						} else if (lastSecond == 1) {
							adTimeView.setText(secondsLeft + " 跳过广告>>");
							System.out.println("0lastSecond: " + secondsLeft);
							if (secondsLeft == 1) {
								adHandler.sendEmptyMessageDelayed(3, 1000);
							} else if (secondsLeft == 2) {
								adHandler.sendEmptyMessageDelayed(4, 1000);
							} else {
								adHandler.sendEmptyMessageDelayed(1, 1000);
							}
						}
					}
				}
				break;
			case 2:
				// Steps to the next url and waits url_times[adUrlIndex] milliseconds before the
				// following step; past the last url no message is queued.
				adUrlIndex++;
				if (adUrlIndex < adList.list.get(adIndex).urls.length) {
					adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[adUrlIndex]);
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void showLoginPrompt() {
		MessageDialog messageDialog = MessageDialog.create(104);
		messageDialog.show(getSupportFragmentManager(), "videoview");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_FIRST_USER) {
			if (AppConfig.userId > 0) {
				loadAdList(true);
			} else if (adBeforeShown) {
				loadAdDetail(STATE.ad_middle, currentAdId);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (screenMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (!playerController.trialActive) {
				exitFullscreen();
			}
		} else {
			if (!getIntent().getBooleanExtra("home", true)) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("finish", true)) {
			ActivityCollector.finishAll();
			ActivityCollector.add(this);
		}

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		playType = getIntent().getIntExtra("type", 1);
		channelId = getIntent().getStringExtra("channelid");
		eventId = getIntent().getStringExtra("eventid");
		startTimeParam = getIntent().getStringExtra("starttime");
		endTimeParam = getIntent().getStringExtra("endtime");
		seekTime = getIntent().getStringExtra("seektime");
		shiftType = getIntent().getIntExtra("shifttype", 0);
		actionParam = getIntent().getLongExtra("action_param", -1L);
		label = getIntent().getStringExtra("label");

		setContentView(R.layout.activity_video_view_tv);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientationListener = new GestureHandler(gestureCallback);
		preferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		initViews();
	}

	private void loadTopAd() {
		// Fetches ads for position code "3022". If the first has an image url, the list goes to
		// the image switcher and the controller together with the close and corner views.
		ApiClient.getInstance().fetchAds("3022", label, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
			@Override
			public void onResult(boolean succ, AdListResp result) {
				if (result != null && result.list != null && result.list.size() > 0) {
					if (!TextUtils.isEmpty(result.list.get(0).ad_url)) {
						adPauseSwitcher.setImageUrls(result.list, 2);
						playerController.setAdViews(adPauseSwitcher, adCloseView, angleView);
					}
				}
			}
		});
	}

	/**
	 * Last step after checkPurchaseLimit. Live plays at once, timeshift needs is_purchased 2 or
	 * offers purchase, and lookback loads event detail with the rate reset and ads allowed.
	 */
	private void startPlayAfterCheck() {

		if (playType == 1) {
			startLivePlayback();
		} else if (playType == 4) {
			if (channelDetail.getIs_purchased() == 2) {
				startTimeshift();
			} else {
				showBuyTimeshiftDialog();
			}
		} else if (playType == 5) {
			loadEventDetail(true, false);
		}
	}
	
	/**
	 * Loads up to 100 programmes from today's boundary, or from startTimeParam, to the next
	 * boundary. It updates the list and sets currentEvent: the status "0" programme in live and
	 * timeshift, the one matching eventId in lookback.
	 */
	private void loadEventList() {
		if (channelId != null) {
			long start = TimeFormatter.getDayBoundary(0);
			if (!TextUtils.isEmpty(startTimeParam) && TextUtils.isDigitsOnly(startTimeParam)) {
				start = Long.parseLong(startTimeParam);
			}
			final long end = TimeFormatter.getDayBoundary(1);
			ApiClient.getInstance().getEventList(channelId, 1, 100, "" + start, "" + end, "", null, 1, new StringResponseListener() {

				@Override
				public void onResponse(String result) {
					if (result != null) {
						Gson gson = new GsonBuilder().create();
						EventListObject eventObject = gson.fromJson(result, EventListObject.class);
						List<EventListItem> eventList = eventObject.getEvent_list();
						List<EventListItem> deleteList = new ArrayList<EventListItem>();
						if (null == eventList) {
							Log.d(logTag, "getPFData is null ");
						} else {
							if (playType == 1 || playType == 4) {
								// 直播或时移时去掉已播完和超出范围的节目
								for (EventListItem e : eventList) {
									// Live and timeshift drop finished programmes (status "-1")
									// and any that start after the window end.
									if (e.getStatus().equals("-1") || e.getStart_time() > end) {
										deleteList.add(e);
									}
								}
								eventList.removeAll(deleteList);
							}
						}

						if (eventList != null && eventList.size() > 0) {
							eventAdapter.updateItems(eventList);
							Boolean eventPlay = false;
							// Lookback without an event id, as after switchToLive, takes the first
							// listed programme. If that programme is on air (status "0"), playback
							// becomes live; checkPurchaseLimit then starts it.
							if (TextUtils.isEmpty(eventId) && playType == 5) {
								eventId = eventList.get(0).getEvent_id();
								if (eventList.get(0).getStatus().equals("0")) {
									playType = 1;
								}
								eventPlay = true;
							}
							for (EventListItem item : eventObject.getEvent_list()) {
								if (playType == 1 || playType == 4) {// 直播或时移，取当前节目信息
									if (item.getStatus().equals("0")) {
										currentEvent = item;
										eventId = currentEvent.getEvent_id();
										playerController.setCurrentEvent(currentEvent);
										ActionState.eventId = eventId;
										break;
									}
								} else if (playType == 5) {// 回看
									if (item.getEvent_id().equals(eventId)) {
										currentEvent = item;
										playerController.setCurrentEvent(currentEvent);
										break;
									}
								}
							}
							if (eventPlay) {
								checkPurchaseLimit(channelId);
							}
						} else {
							if (playType == 5) {
								Toast.makeText(VideoView_TV.this, "获取频道节目信息失败", Toast.LENGTH_SHORT).show();
							}
							if (playType == 4) {
								Log.d(logTag, "get pf info failed");
							}
						}
					}
					// Posts the play action only once currentEvent is known, since the timeshift
					// and lookback posts need it.
					if (!actionCollected && currentEvent != null && actionParam != -1L) {
						postUserAction(1, actionParam + "", 0);
						actionCollected = true;
					}
					updateActionState();
				}
			});
		}
	}

	public void showTip(String tip) {
		MessageDialog.createWithMessage(105, tip).show(getSupportFragmentManager(), "tipDialog");
	}

	public void showAutoTip(String tip) {
		MessageDialog.createWithMessage(106, tip).show(getSupportFragmentManager(), "autotipDialog");
	}

	/**
	 * Puts the ad player on screen over the hidden main player and binds its listeners. On prepare
	 * it seeks to adOffTimeSeconds when set, clears it and starts the countdown after one second;
	 * errors only toast. Lookback also shows the event name, adding its episode label when
	 * event_idx has eight or more characters.
	 */
	private void showAdView() {
		if (adVideoPlayer != null) {
			adVideoPlayer.seekTo(0);
		}
		adVideoPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer2 mp) {
				if (adOffTimeSeconds != 0) {
					adVideoPlayer.seekTo(adOffTimeSeconds * 1000);
				}
				adOffTimeSeconds = 0;
				adHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		adVideoPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer2 mp, int what, int extra) {
				Toast.makeText(VideoView_TV.this, "广告播放出错", Toast.LENGTH_LONG).show();
				return true;
			}
		});
		if (playType == 5) {
			if (eventDetail.getEvent_idx().length() >= 8) {
				((TextView) findViewById(R.id.ad_name)).setText(
						eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
			} else {
				((TextView) findViewById(R.id.ad_name)).setText(eventDetail.getEvent_name());
			}
		}
		if (videoPlayer.getVisibility() == View.VISIBLE) {
			videoPlayer.setVisibility(View.INVISIBLE);
		}
		if (adView.getVisibility() != View.VISIBLE) {
			adView.setVisibility(View.VISIBLE);
		}
		if (isVip && AppConfig.userId > 0) {
			vipImage.setVisibility(View.VISIBLE);
		} else {
			vipImage.setVisibility(View.GONE);
		}
		if (adVideoPlayer.getVisibility() != View.VISIBLE) {
			adVideoPlayer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Resets url rotation and rebinds the skip control for this ad, replacing the one from
	 * initViews. An ad with is_vip 1 ends the whole list at once, and a guest is sent to login for
	 * request 1. A logged-in user's position is saved; VIP ordering then opens, or for a VIP the
	 * rest of the group is skipped. Rotation starts only for ads with more than one url.
	 */
	private void prepareAdPlayback() {
		adUrlIndex = 0;
		adTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adList.list.get(adIndex).is_vip == 1) {
					hideAdView();
					adOffTimeSeconds = 0;
					// Pointing adIndex at the last ad makes hasNextAd false in every state, so
					// playNextAd ends the ads.
					adIndex = adList.list.size() - 1;
					playNextAd();
				} else if (AppConfig.userId <= 0) {
					Intent intent = new Intent(VideoView_TV.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					adOffTimeSeconds = adVideoPlayer.getCurrentPosition() / 1000;
					adVideoPlayer.seekTo(0);
					Log.i(logTag, "adOfftime:  " + adOffTimeSeconds);
					if (!isVip) {
						Intent intent = new Intent(VideoView_TV.this, OrderVipActivity.class);
						intent.putExtra("vodid", channelId);
						startActivity(intent);
					} else {
						while (hasNextAd(adState)) {
							adIndex++;
						}
						playNextAd();
					}
				}
			}
		});
		if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
			adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
		}
	}
	/**
	 * Plays the next ad of the same group, or ends the group and continues. Pre-roll marks
	 * adBeforeShown and starts lookback. Post-roll moves on with switchToLive and resets adIndex.
	 * Mid-roll resets the controller's ad UI and, in lookback, reloads the event with ads skipped
	 * so that pauseOffTime is sought to.
	 */
	private void playNextAd() {
		System.out.println("adplayer,onCompletion:" + adState);
		if (hasNextAd(adState)) {
			String adid = adList.list.get(adIndex + 1).adid;
			adIndex += 1;
			loadAdDetail(adState, adid);
		} else {// 当前广告播放完毕，播放视频
			hideAdView();
			if (adState == STATE.ad_before) {
				adBeforeShown = true;
				if (playType == 5) {
					playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
				}
			}
			if (adState == STATE.ad_after) {
				switchToLive();
				adIndex = 0;
			}
			if (adState == STATE.ad_middle) {
				playerController.resetAdUi();
				if (playType == 5) {
					//回看中插广告
					loadEventDetail(false, true);
				}
			}
		}
	}
	
	/**
	 * Builds the ad's demand URL using its first rate, or none when it is "normal". It hides
	 * loading, prepares the skip control and starts the ad player, then records the play state.
	 */
	private void playAdVideo(VideoDetail video, String adid, STATE state) {
		// A missing ad url moves to the next ad.
		if (video.getDemand_url() == null || TextUtils.isEmpty(video.getDemand_url().get(0))) {
			Toast.makeText(VideoView_TV.this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
			playNextAd();
			return;
		}
		String rate = "normal";
		if (video.getRate_list() != null && video.getRate_list().size() > 0) {
			rate = video.getRate_list().get(0);
		}
		Uri uri = Uri.parse(video.getDemand_url().get(0));
		Builder builder = uri.buildUpon();
		builder.appendQueryParameter("playtype", "demand");
		builder.appendQueryParameter("protocol", "http");
		builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
		builder.appendQueryParameter("programid", adid);
		builder.appendQueryParameter("playtoken", video.getPlay_token());
		builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
		if (!rate.equals("normal")) {
			builder.appendQueryParameter("rate", rate);
		}
		String adPlayUrl = builder.build().toString();
		System.out.println("adPlayUrl:  " + adPlayUrl);
		hideLoadingFragment();
		prepareAdPlayback();
		if (adVideoPlayer.getVisibility() != View.VISIBLE) {
			adVideoPlayer.setVisibility(View.VISIBLE);
		}
		adVideoPlayer.setVideoURI(Uri.parse(adPlayUrl), 3);
		// adState changes only after the URL starts loading; hasNextAd and the countdown read the
		// new value.
		if (adState != state) {
			adState = state;
		}
		updateActionState();
	}

	/**
	 * Fetches one ad's detail and sums its group's length into the matching adDurations slot
	 * before playing. E.g. insert times [0, 0, 600, -1] with durations 15 and 10 for the first
	 * two, at adIndex 0, give a pre-roll total of 25. A failed detail skips to the next ad; no
	 * response shows the network reminder.
	 */
	private void loadAdDetail(final STATE state, final String adid) {		
		ApiClient.getInstance().getAdDetail(adid, new StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				if (result != null) {
					Gson gson = new Gson();
					VideoDetail video = gson.fromJson(result, VideoDetail.class);
					if (video == null || video.getRet() != 0) {
						Toast.makeText(VideoView_TV.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
						playNextAd();
					} else {
						if (state == STATE.ad_before) {
							adDurations[0] = video.getDuration();
							for (int i = adIndex + 1; i < adList.list.size(); i++) {
								AdItem adItem = adList.list.get(i);
								if (adItem.insert_time.equals("0")) {
									adDurations[0] += Long.parseLong(adItem.duration);
								}
							}
						} else if (state == STATE.ad_middle) {
							adDurations[1] = video.getDuration();
							for (int i = adIndex + 1; i < adList.list.size(); i++) {
								AdItem adItem = adList.list.get(i);
								if (adItem.insert_time.equals("" + adList.list.get(adIndex).insert_time)) {
									adDurations[1] += Long.parseLong(adItem.duration);
								}
							}
						} else if (state == STATE.ad_after) {
							adDurations[2] = video.getDuration();
							for (int i = adIndex + 1; i < adList.list.size(); i++) {
								AdItem adItem = adList.list.get(i);
								if (adItem.insert_time.equals("-1")) {
									adDurations[2] += Long.parseLong(adItem.duration);
								}
							}
						}
						// The detail button shows only when the current ad has a url at
						// adUrlIndex.
						if (adList == null || adList.list == null || adIndex >= adList.list.size()
								|| adList.list.get(adIndex).urls == null || adUrlIndex >= adList.list.get(adIndex).urls.length
								|| TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
							adDetailView.setVisibility(View.GONE);
						} else {
							adDetailView.setVisibility(View.VISIBLE);
						}
						playAdVideo(video, adid, state);
					}
				} else {
					showRemindFragment(4);
				}
			}
		});
	}

	/**
	 * Loads the event's ads; failure shows the network reminder. A non-empty list sets isVip and
	 * is sorted and given to the controller. A pre-roll at adIndex starts, or else lookback plays
	 * directly. With asking set, after login, a VIP goes on through playNextAd and others are sent
	 * to VIP ordering. An empty list plays lookback unless asking is set.
	 */
	private void loadAdList(final boolean asking) {
		ApiClient.getInstance().fetchEventAds(eventId, label, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
			@Override
			public void onResult(boolean succ, AdListResp result) {
				if (!succ) {
					showRemindFragment(4);
				} else if (result != null && result.list != null && result.list.size() > 0) {
					if (result.is_vip == 1) {
						isVip = true;
					} else {
						isVip = false;
					}
					adList = result;
					adList.sortAdByInsertTime();
					playerController.setAdList(adList.list);
					System.out.println("mVideoAdList.list.size:  " + adList.list.size());
					System.out.println("currentAdIndex: " + adIndex);
					System.out.println("adofftime: " + adOffTimeSeconds);
					if (adList.list.get(adIndex).insert_time.equals("0")) {
						String adid = adList.list.get(adIndex).adid;
						showAdView();
						loadAdDetail(STATE.ad_before, adid);
					} else if (playType == 5) {
						playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
					}
					if (asking) {
						if (isVip) {
							playNextAd();
						} else {
							Intent intent = new Intent(VideoView_TV.this, OrderVipActivity.class);
							intent.putExtra("vodid", channelId);
							intent.putExtra("series_id", eventId);
							intent.putExtra("type", playType);
							intent.putExtra("name", "");
							startActivity(intent);
						}
					}
				} else {
					if (!asking && playType == 5) {
						playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
					}
				}
			}
		});

	}

	/**
	 * Posts a play-state code (this file sends 0 on prepare and 9 on error) with a report code
	 * chosen by play type; lookback needs currentEvent.
	 */
	private void reportPlayState(int playState) {
		if (playType == 1) {
			UserActionPoster.getInstance(this).post("0101", channelId, "" + playState,
					(protocolStyle == 0 ? "http" : "hls"));
		} else if (playType == 4) {
			UserActionPoster.getInstance(this).post("0102", channelId, "" + playState,
					(protocolStyle == 0 ? "http" : "hls"));
		} else {
			UserActionPoster.getInstance(this).post("0103", currentEvent.getEvent_id(), "" + playState, ("http"));
		}
	}

	/**
	 * show alert dialog for limit playback
	 *
	 * @param title
	 * @param message
	 */
	private void showLimitDialog(String title, String message) {
		// Plain dialog on a transparent background whose centre button only dismisses it; playback
		// is not touched here.
		final Dialog dialog = new Dialog(this);
		View outSide = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.dialog_limit_time, null);
		TextView limitContent = (TextView) outSide.findViewById(R.id.dialog_content);
		limitContent.setText(message);
		((TextView) outSide.findViewById(R.id.dialog_title)).setText(title);
		outSide.findViewById(R.id.dialog_center).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(outSide);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	/**
	 * Shows RemindFragment of the given type in the remind holder, reusing one already there. A
	 * purchase reminder (3) without login becomes the login reminder (1). The controller's
	 * auto-hide delay becomes one hour (3600 * 1000 ms). Nothing happens while finishing, and
	 * exceptions are only logged.
	 */
	private void showRemindFragment(int type) {
		Fragment fragment;
		if (type == 3 && AppConfig.userId <= 0) {
			showRemindFragment(1);
		} else {
			try {
				if (!isFinishing()) {
					FragmentManager fragmentManager = getSupportFragmentManager();
					fragment = fragmentManager.findFragmentById(R.id.remind_fragmentholder);
					remindContainer.setVisibility(View.VISIBLE);
					playerController.setAutoHideDelay(3600 * 1000);
					RemindFragment remindFragment;
					if (!(fragment instanceof RemindFragment)) {
						remindFragment = RemindFragment.newInstance(type);
					} else {
						remindFragment = (RemindFragment) fragment;
						remindFragment.setType(type);
					}
					remindFragment.setListener(remindListener);
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.remind_fragmentholder, remindFragment);
					// commitAllowingStateLoss lets this run from network callbacks that arrive
					// after the state has been saved.
					transaction.commitAllowingStateLoss();
				} else {
					Log.i(logTag, "VideoView_TV is finishing");
				}
			} catch (Exception e) {
				Log.i(logTag, "error massage:" + e.getMessage());
			}
		}

	}
	
	@SuppressLint("NewApi")
	@TargetApi(16)
	public int getNetworkType(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo == null) {
			showErrorState(-1);
			return -1;
		}
		int netType = mNetworkInfo.getType();
		if (netType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = mNetworkInfo.getExtraInfo();
			// On mobile networks the "cmnet" access point returns 3 and others return 2.
			if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
				return 3;
			} else {
				return 2;
			}
		} else if (netType == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return -1;
	}
	
	/**
	 * Loads the channel and drives the rest of startup. On ret 0 it posts the pending play action,
	 * clears the one-time error toasts and takes name, token, rates and URLs. It then refreshes
	 * the favourite view, runs checkPurchaseLimit (which starts playback) and loadEventList, and
	 * shows name and poster. A hidden channel only gets a tip; a bad ret shows the server error
	 * page, and no response shows the network reminder.
	 */
	private void loadChannelInfo(final String channelId) {
		loading = true;
		loading = false;
		ApiClient.getInstance().getChannelDetail(channelId, new StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				Log.d(logTag, "getChannelInfo = " + result);
				if (result != null) {
					Gson gson = new Gson();
					channelDetail = gson.fromJson(result, ChannelDetail.class);
					if (channelDetail.getRet() == 0) {
						Log.i(logTag, "bb actioncollect: " + actionCollected + "  action_param: " + actionParam);
						// actionCollected stays false in timeshift or lookback until currentEvent
						// is known, so loadEventList can post the action later.
						if (!actionCollected && actionParam != -1L) {
							postUserAction(1, "" + actionParam, 0);
							if (playType == 1 || currentEvent != null) {
								actionCollected = true;
							} else {
								actionCollected = false;
							}
						}
						dataErrorToastShown = false;
						networkErrorToastShown = false;
						serverErrorToastShown = false;
						channelName = channelDetail.getChnl_name();
						playToken = channelDetail.getPlay_token();
						if (channelDetail.getIs_hide() == 0) {
							rateType = "normal";

							rateList = channelDetail.getRate_list();
							if (rateList != null && rateList.size() > 0) {
								rateType = rateList.get(0);
							}
							updateRateText();
							if (!TextUtils.isEmpty(playToken)) {
								if (channelDetail.getLivetv_url() == null || channelDetail.getLivetv_url().size() == 0
										|| TextUtils.isEmpty(channelDetail.getUrlByScheme("http"))) {
									Toast.makeText(VideoView_TV.this, "播放地址有误", Toast.LENGTH_SHORT).show();
								}
								// Index 1 of livetv_url is read only when the list has at least
								// two entries. The toast above does not stop execution.
								if (channelDetail.getLivetv_url() != null && channelDetail.getLivetv_url().size() > 1) {
									liveUrl = channelDetail.getLivetv_url().get(1);
								}
								// timeshiftUrl is null for channels without timeshift;
								// startTimeshift answers that case with a tip.
								if (channelDetail.getIs_tstv() == 1) {
									timeshiftUrl = channelDetail.getTstv_url().get(0);
								} else {
									timeshiftUrl = null;
								}
							}
							isFavorite = channelDetail.getIs_favorite() != 0;
							updateFavoriteView();
							checkPurchaseLimit(channelId);
							loadEventList();
							channelNameView.setText(channelDetail.getChnl_name());
							if (channelDetail.getPoster_list().getPostUrl() != null) {
								ImageLoader.getInstance(posterView.getContext()).load(channelDetail.getPoster_list()
										.getPostUrl(), posterView);
							}
						} else {
							showTip("频道已被隐藏，暂时无法播放！");
						}
					} else {
						// Failed loads still post the play action, with empty name and number,
						// using the channelId field.
						if (!actionCollected && actionParam != -1L) {
							UserActionPoster.getInstance(VideoView_TV.this).post("http", "" + VideoView_TV.this.channelId,
								label, "", "", "1", "" + actionParam, "0");
							if (playType == 1 || currentEvent != null) {
								actionCollected = true;
							} else {
								actionCollected = false;
							}
						}
						showErrorState(0);
						Log.i(logTag, result);
					}
				} else {
					if (!actionCollected && actionParam != -1L) {
						UserActionPoster.getInstance(VideoView_TV.this).post("http", "" + VideoView_TV.this.channelId,
							label, "", "", "1", "" + actionParam, "0");
						if (playType == 1 || currentEvent != null) {
							actionCollected = true;
						} else {
							actionCollected = false;
						}
					}
					showRemindFragment(4);
				}
			}
		});
	}

	/**
	 * Checks purchase and broadcast limits, then starts playback. A purchased channel turns the
	 * trial limit off. Limits count only for device types "3" and "0": a live limit (service "0")
	 * or lookback limit (service "2") covering the reference time shows a dialog and stops here,
	 * and a timeshift limit (service "1") is kept in limitList. Unpurchased channels with
	 * trial_short start a trial; without it they show the purchase reminder.
	 */
	private void checkPurchaseLimit(final String channelId) {
		if (channelDetail.getIs_purchased() != 0) {
			System.out.println("已购买此频道，" + channelDetail.getIs_purchased());
			playerController.setTrialLimit(false, 60);
		} else {
			System.out.println("未购买此频道， " + channelDetail.getIs_purchased());
		}
		ApiClient.getInstance().getLimitInfo(channelId, new StringResponseListener() {

			@Override
			public void onResponse(String result) {
				if (result != null) {
					Gson gson = new Gson();
					LimitInfo limit = gson.fromJson(result, LimitInfo.class);

					if (limit != null && limit.getRet() == 0) {
						long currentTime = System.currentTimeMillis() / 1000;
						long expTime = TimeFormatter.getServerTime();
						if (!TextUtils.isEmpty(startTimeParam) && TextUtils.isDigitsOnly(startTimeParam)) {
							currentTime = Long.parseLong(startTimeParam);
						}
						// The reference time is now, or startTimeParam when given, plus 120
						// seconds; e.g. a start of 1000 is tested as 1120.
						currentTime = currentTime + 120;
						for (int i = 0; i < limit.getLimit_list().size(); i++) {
							List<Forbit_info> forbit = limit.getLimit_list().get(i).getForbit_info();
							String forbitType = forbit.get(0).getService();
							if (forbitType.equals("0")) {
								// 直播限制
								String devType = forbit.get(0).getDevice_type();
								if (devType.equals("3") || devType.equals("0")) {
									String startlimit = limit.getLimit_list().get(i).getStart_time();
									String endlimit = limit.getLimit_list().get(i).getEnd_time();
									if (!TextUtils.isEmpty(startlimit))
										if (currentTime > Long.valueOf(startlimit) && currentTime < Long.valueOf(endlimit)) {
											String message = "限播时间：" + TimeFormatter.formatDateTime(Long.parseLong(startlimit))
													+ "-" + TimeFormatter.formatDateTime(Long.parseLong(endlimit));
											showLimitDialog("此直播节目暂时限播", message);
											return;
										}
								}

							} else if (forbitType.equals("2")) {
								// 回看限制
								String devType = forbit.get(0).getDevice_type();
								if (devType.equals("3") || devType.equals("0")) {
									String startlimit = limit.getLimit_list().get(i).getStart_time();
									String endlimit = limit.getLimit_list().get(i).getEnd_time();
									String delay = forbit.get(0).getPlayback_delay();
									// A lookback limit holds while server time is before end +
									// playback_delay and the reference time lies in [start, end).
									// E.g. start 100, end 200, delay 50 and reference 150: server
									// time 240 blocks, 260 does not.
									long expTimes = Long.valueOf(endlimit) + Long.valueOf(delay);
									if (expTime < expTimes && currentTime >= Long.valueOf(startlimit)
											&& currentTime < Long.valueOf(endlimit)) {
										String message = "限播时间：" + TimeFormatter.formatDateTime(Long.parseLong(startlimit)) + "-"
												+ TimeFormatter.formatDateTime(Long.parseLong(endlimit)) + ",限制失效时间:"
												+ TimeFormatter.formatDateTime(expTimes);
										showLimitDialog("此回看节目暂时限播", message);
										limitShown = true;
										return;
									}
								}

							} else if (forbitType.equals("1")) {
								// 时移限制，记下供切换时移时判断
								String devType = forbit.get(0).getDevice_type();
								if (devType.equals("3") || devType.equals("0")) {
									limitList = limit.getLimit_list().get(i);
								}
							}
						}
					}
					// Reached also when the limit response is not ret 0, so playback then goes
					// ahead unchecked by limits.
					pageStateLayout.hideAll();
					findViewById(R.id.error_layout_buttom).setVisibility(View.GONE);
					if (channelDetail.getIs_purchased() == 0 && channelDetail.trial_short != 0) {			
						// 未购买但可试看
						playerController.trialActive = false;
						playerController.setTrialLimit(true, channelDetail.trial_short);
						playerController.setTimeOffset(TimeFormatter.getServerTime());
						Toast.makeText(VideoView_TV.this, String.format(getResources().getString(R.string.trywatch_time), Integer.valueOf(channelDetail.trial_short)), Toast.LENGTH_LONG).show();
					} else if (channelDetail.getIs_purchased() == 0) {
						showRemindFragment(3);
						if (videoPlayer != null) {
							videoPlayer.reset();
						}
						playerController.hide();
						return;
					}
					startPlayAfterCheck();
				}
			}
		});
	}

	/**
	 * Loads up to 20 recommendations, keeps the first list, restarts batching at index 0, shows
	 * the first three and posts action 29.
	 */
	private void loadRecommend(String channelId) {
		ApiClient.getInstance().getRecommendList(channelId, 20, "1", new StringResponseListener() {

			@Override
			public void onResponse(String result) {
				if (result != null) {
					Gson gson = new GsonBuilder().create();
					RecommendData recommendData = gson.fromJson(result, RecommendData.class);
					if (recommendData.getRecommendList() != null) {
						recommendList = recommendData.getListByIndex(0);
						if (recommendAdapter != null) {
							recommendIndex = 0;
							recommendAdapter.updateItems(getRecommendBatch());
							postUserAction(29, "20", 0);
						}
					}
				}
			}
		});
	}

	/**
	 * Binds views and listeners, builds the controller, the mark overlay and the two list
	 * sections, and starts the recommendation and server-time loads. The refresh handlers call it
	 * again with onResume, which rebuilds these objects.
	 */
	private void initViews() {
		System.out.println("VideoView_TV,initUI");
		Display disp = getWindowManager().getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();

		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		videoNameView = (TextView) findViewById(R.id.video_name);
		remindContainer = findViewById(R.id.remind_fragmentholder);
		remindContainer.setVisibility(View.INVISIBLE);
		channelInfoView = findViewById(R.id.channel_info);

		tipView = new ToastHelper(this);
		
		pushButton = (TextView) findViewById(R.id.video_push);
		IconFontHelper.apply(pushButton);
		pushButton.setOnClickListener(pushClickListener);
		shareButton = (TextView) findViewById(R.id.video_share);
		IconFontHelper.apply(shareButton);
		shareButton.setOnClickListener(shareClickListener);
		shareButton.setVisibility(View.VISIBLE);
		favoriteButton = (TextView) findViewById(R.id.video_favorite);
		IconFontHelper.apply(favoriteButton);
		favoriteButton.setOnClickListener(favoriteClickListener);
		rateButton = (TextView) findViewById(R.id.video_rate);
		rateButton.setText("原画");
		rateButton.setOnClickListener(rateMenuClickListener);
		channelListButton = (TextView) findViewById(R.id.video_channel_list);
		channelListButton.setOnClickListener(channelListClickListener);
		screenShotView = (TextView) findViewById(R.id.video_screen_shot);
		IconFontHelper.apply(screenShotView);
		screenShotView.setOnClickListener(screenShotClickListener);
		fullscreenButton = (TextView) findViewById(R.id.video_full);
		IconFontHelper.apply(fullscreenButton);
		fullscreenButton.setOnClickListener(fullscreenClickListener);

		channelNameView = (TextView) findViewById(R.id.channel_name);
		channelFavoriteIcon = (TextView) findViewById(R.id.channel_favoriteicon);
		channelFavoriteText = (TextView) findViewById(R.id.channel_favoritetext);
		channelFavoriteView = findViewById(R.id.channel_favorite);
		channelFavoriteView.setOnClickListener(favoriteClickListener);
		channelDescList = (HFreeListView) findViewById(R.id.channel_desc);
		IconFontHelper.apply(channelFavoriteIcon);
		fullscreenTopView = findViewById(R.id.controller_top_fullscreen);
		portalFullscreenButton = (TextView) findViewById(R.id.video_full_portalscreen);
		IconFontHelper.apply(portalFullscreenButton);
		portalFullscreenButton.setOnClickListener(fullscreenClickListener);
		
		posterView = (ImageView) findViewById(R.id.channel_poster);
		videoPlayer = (VideoSurface) findViewById(R.id.videoview_video);
		adVideoPlayer = (VideoSurface) findViewById(R.id.ad_videoview_video);
		adVideoPlayer.setDrawingCacheEnabled(false);
		adPauseSwitcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
		vipImage = (ImageView) findViewById(R.id.vip_image);
		adCloseView = (ImageView) findViewById(R.id.ad_close);
		angleView = (ImageView) findViewById(R.id.angle);
		if (playType == 5) {
			loadTopAd();
		}

		adView = findViewById(R.id.ad_view);
		adTimeView = (TextView) findViewById(R.id.ad_time);
		adFullScreenView = (TextView) findViewById(R.id.ad_full_screen);
		IconFontHelper.apply(adFullScreenView);
		adDetailView = (TextView) findViewById(R.id.ad_detail);
		adDetailView.setOnClickListener(adDetailClickListener);
		adVoiceView = (TextView) findViewById(R.id.ad_voice);
		IconFontHelper.apply(adVoiceView);
		adVoiceView.setOnClickListener(adVoiceClickListener);
		adVoiceView.setTag("0");

		adBackView = (TextView) findViewById(R.id.ad_back);
		IconFontHelper.apply(adBackView);
		adBackView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adFullScreenView.setOnClickListener(fullscreenClickListener);

		adTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adList == null || adList.list.size() == 0) {

				} else

				if (AppConfig.userId <= 0) {
					Intent intent = new Intent(VideoView_TV.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				} else {
					adOffTimeSeconds = adVideoPlayer.getCurrentPosition() / 1000;
					Log.i(logTag, "adOfftime:  " + adOffTimeSeconds);
					System.out.println("adSecond ,adOfftime:" + adOffTimeSeconds);
					adVideoPlayer.seekTo(0);
					if (!isVip) {
						Intent intent = new Intent(VideoView_TV.this, OrderVipActivity.class);
						intent.putExtra("vodid", channelId);
						intent.putExtra("name", "");
						startActivity(intent);
					} else {
						playNextAd();
					}
				}
			}
		});
		// resolveMode leaves timeshift for live once the played time is within 120 s of the
		// server's now: present >= local now - timeDelay * 1000 - 120000 ms. With timeDelay 5 the
		// threshold lies 125 s before the local clock; the method then returns 0.
		videoPlayer.setMediaController(playerController = new AdController(this, findViewById(R.id.video_controller), playType) {
			@Override
			protected int resolveMode() {
				if (playType == 4 && videoPlayer.getEndTime() != 0
						&& videoPlayer.getPresentTime() >= System.currentTimeMillis() - timeDelay * 1000 - 120 * 1000) {
					retryAllowed = false;
					playType = 1;
					showAutoTip("追上直播");
					Log.i(tag, "追上直播");
					startLivePlayback();
					return 0;
				} else {
					return super.resolveMode();
				}
			}
		});
		playerController.setLockButton((Button) findViewById(R.id.videoview_movie_lock));
		playerController.setBufferingView(findViewById(R.id.videoview_movie_buffering));
		playerController.setMessageViews((TextView) findViewById(R.id.videoview_movie_message_img),
				(TextView) findViewById(R.id.videoview_movie_message_text));
		playerController.setControllerListener(controllerListener);
		playerController.setLayoutMode(AdController.MODE_FULLSCREEN);

		playerController.setMarkInfoOverlay(markInfoView = new MarkInfoOverlay((ImageView) findViewById(R.id.videoview_movie_iframe),
				(TextView) findViewById(R.id.videoview_movie_markinfo), null, (playType == 5 ? "1" : "2")));

		// setup the program list
		channelDescList.setVisibility(View.VISIBLE);
		// One list holds the programme header with at most five events, then the recommendation
		// header with its batch of three.
		HeaderListAdapter headerListAdapter = new HeaderListAdapter();
		addHeaderView("节目单", "更多 >", headerListAdapter, 0);
		headerListAdapter.addAdapter(eventAdapter = new EventListAdapter(new ArrayList<EventListItem>()));

		// setup recommend list
		recommendAdapter = new RecommendAdapter(new ArrayList<RecommendInfo>());
		addHeaderView("换台", "换一批  >", headerListAdapter, 1);
		headerListAdapter.addAdapter(recommendAdapter);
		channelDescList.setAdapter(headerListAdapter);

		loadRecommend(channelId);

		loadServerTime();

		errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		findViewById(R.id.error_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPlayerView();
				initViews();
				onResume();
			}
		});
		pageStateLayout = (PageStateLayout) findViewById(R.id.page_state);
		pageStateLayout.showLoading();
		pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				showPlayerView();
				initViews();
				onResume();
			}
		});
		IconFontHelper.apply((TextView)findViewById(R.id.back));
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		playbackCornerView = (ImageView) findViewById(R.id.playback_corner);
	}
	/**
	 * Sets timeDelay from the server's utc seconds and passes it to the controller; a non-zero ret
	 * or a parse error keeps the old value.
	 */
	private void loadServerTime() {
		ApiClient.getInstance().getServerTime(new StringResponseListener() {
			
			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject json = new JSONObject(response);
						if (json.getInt("ret") == 0) {
							long serverTime = json.getInt("utc");
							timeDelay = System.currentTimeMillis() / 1000 - serverTime;
							System.out.println("enw timeDelay: " + timeDelay);
							playerController.setTimeDelay(timeDelay);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, 2000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * True when the ad after adIndex exists and belongs to the same group: insert_time "0" for
	 * pre-roll, "-1" for post-roll, the current ad's insert_time for mid-roll. The movie state is
	 * false. E.g. with times [0, 0, 600, -1], pre-roll at index 0 is true and at index 1 false.
	 */
	private boolean hasNextAd(STATE state) {
		boolean hasnext = true;
		if (state == STATE.ad_before) {
			if (adIndex >= adList.list.size() - 1 || !adList.list.get(adIndex + 1).insert_time.equals("0")) {
				hasnext = false;
			}
		} else if (state == STATE.ad_after) {
			if (adIndex >= adList.list.size() - 1 || !adList.list.get(adIndex + 1).insert_time.equals("-1")) {
				hasnext = false;
			}
		} else if (state == STATE.ad_middle) {
			String insertTime = adList.list.get(adIndex).insert_time;
			if (adIndex >= adList.list.size() - 1 || !adList.list.get(adIndex + 1).insert_time.equals(insertTime)) {
				hasnext = false;
			}
		} else {
			hasnext = false;
		}
		return hasnext;
	}
	
	/**
	 * Labels the rate button from rateType, leaving the old label for unknown codes, and lets it
	 * be tapped only when at least two rates exist.
	 */
	private void updateRateText() {
		if (rateType.equals("shd")) {
			rateButton.setText("超清");
		}
		if (rateType.equals("hd")) {
			rateButton.setText("高清");
		}
		if (rateType.equals("sd")) {
			rateButton.setText("标清");
		}
		if (rateType.equals("ld")) {
			rateButton.setText("流畅");
		}
		if (rateType.equals("normal")) {
			rateButton.setText("原画");
		}
		
		if (rateList == null || rateList.size() == 0 || rateList.size() == 1) {
			rateButton.setClickable(false);
			rateButton.setTextColor(getResources().getColor(R.color.gray_textcolor));
		} else {
			rateButton.setClickable(true);
		}
	}

	/**
	 * Builds a 450 px wide popup on the right side, makes options visible for the rates the
	 * channel lists and selects the current one. It opens only when some rate is listed.
	 */
	private void showRatePopup(View v) {
		playerController.hide();
		View popWindowView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
		popupWindow = new PopupWindow(popWindowView, 450, RelativeLayout.LayoutParams.MATCH_PARENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView shdButton = (TextView) popWindowView.findViewById(R.id.shd);
		shdButton.setSelected(false);
		shdButton.setOnClickListener(rateClickListener);
		TextView hdButton = (TextView) popWindowView.findViewById(R.id.hd);
		hdButton.setSelected(false);
		hdButton.setOnClickListener(rateClickListener);
		TextView sdButton = (TextView) popWindowView.findViewById(R.id.sd);
		sdButton.setSelected(false);
		sdButton.setOnClickListener(rateClickListener);
		TextView ldButton = (TextView) popWindowView.findViewById(R.id.ld);
		ldButton.setSelected(false);
		ldButton.setOnClickListener(rateClickListener);
		if (rateList != null) {
			if (rateList.contains("shd"))
				shdButton.setVisibility(View.VISIBLE);
			if (rateList.contains("hd"))
				hdButton.setVisibility(View.VISIBLE);
			if (rateList.contains("sd"))
				sdButton.setVisibility(View.VISIBLE);
			if (rateList.contains("ld"))
				ldButton.setVisibility(View.VISIBLE);
		}

		if (rateType.equals("shd")) {
			shdButton.setSelected(true);
		} else if (rateType.equals("hd")) {
			hdButton.setSelected(true);
		} else if (rateType.equals("sd")) {
			sdButton.setSelected(true);
		} else if (rateType.equals("ld")) {
			ldButton.setSelected(true);
		} else if (rateType.equals("org")) {
		}
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The popup is shown only with at least one rate.
		if (rateList != null && rateList.size() > 0) {
			popupWindow.showAtLocation(v, Gravity.RIGHT, 0, 0);
		}
	}

	/**
	 * Ends timeshift by reloading the channel as live. Lookback moves on by loading the list from
	 * the event's end with no event id; that plays the next programme, or live when it is on air.
	 */
	private void switchToLive() {
		if (playType == 1) {
			return;
		} else if (playType == 4) {
			playType = 1;
			loadChannelInfo(channelId);
		} else if (playType == 5) {
			startTimeParam = "" + eventDetail.getEnd_time();
			eventId = "";
			loadEventList();
		}
	}
	
	private void showBuyTimeshiftDialog() {
		MessageDialog dialog = MessageDialog.create(100);
		dialog.show(getSupportFragmentManager(), "buy ts");
		getSupportFragmentManager().executePendingTransactions();
		dialog.setContent("本频道暂未购买时移套餐，是否立即购买？", "暂不处理", "", "立即购买");
		dialog.setButtonVisibility(0, 0, 8, 0);
	}
	@Override
	protected void onPause() {
		Log.i(logTag, "onPause");
		unregisterReceiver(networkReceiver);
		sensorManager.unregisterListener(orientationListener);
		long seekTime = 0;
		if (adState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
			long adSecond = Integer.parseInt(adList.list.get(adIndex).insert_time);
			if (adVideoPlayer != null && adOffTimeSeconds == 0) {
				adOffTimeSeconds = adVideoPlayer.getCurrentPosition() / 1000;
			}
		} else {
			seekTime = videoPlayer.getCurrentPosition() / 1000;
		}
		if (playType == 4) {
			this.seekTime = ((videoPlayer.getPresentTime() - videoPlayer.getStartTime()) / 1000) + "";
		}
		
		if (playType == 5) {
			long currentSeek = videoPlayer.getCurrentPosition() / 1000;
			
			if (pauseOffTime == 0) {
				pauseOffTime = currentSeek;
			}
		}
		videoPlayer.seekTo(0);
		ActionState.reset();
		super.onPause();
		postUserAction(19, null, 7);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushScreenReceiver);
		if (playerController.pushActive) {
			ActionReporter.getInstance(this).report(10110L, -1L, 0);
		}
		exitPushScreen();
	}

	@Override
	protected void onResume() {
		// Called for its side effect: with no active network it shows the network error page.
		if (getNetworkType(VideoView_TV.this) == -1) {
		}
		loading = true;
		Log.i(logTag, "onResume ,, action_param: " + actionParam);

		videoPlayer.setOnPreparedListener(preparedListener);
		videoPlayer.setOnErrorListener(errorListener);
		videoPlayer.setOnCompletionListener(completionListener);
		
		protocolStyle = preferences.getInt("playstyles", 0);
		sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			exitFullscreen();
		} else {
			enterFullscreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		showLoadingFragment();
		networkConnected = true;
		
		ActionState.enabled = true;
		// Posts the play action on every resume while a parameter is set.
		if (actionParam != -1L) {
			postUserAction(1, "" + actionParam, 0);
		}
		
		if (channelDetail == null)
			actionCollected = false;
		if (playType != 1 && currentEvent == null) {
			actionCollected = false;
		}
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(pushScreenReceiver, new IntentFilter("com.melsadex.mobile.action.pushscreen"));
	}

	@Override
	protected void onResumeFragments() {
		Log.i(logTag, "onResumeFragments");
		super.onResumeFragments();
		
		if (playbackCornerView != null) {
			playbackCornerView.setVisibility(View.GONE);
		}
		if (adList != null && adList.list.size() > 0) {
			AdItem ad = adList.list.get(adIndex);
			if (ad.insert_time.equals("0")) {
				String adid = adList.list.get(adIndex).adid;
				adBeforeShown = false;
				loadAdDetail(STATE.ad_before, adid);
			} else if (ad.insert_time.equals("-1")) {
				String adid = adList.list.get(adIndex).adid;
				loadAdDetail(STATE.ad_after, adid);
			} else {
				adTimeView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(currentAdId)) { 
					loadAdDetail(STATE.ad_middle, currentAdId);
				}
			}
			loadChannelInfo(channelId);
		} else {
			loadChannelInfo(channelId);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		int viewWidth = AppConfig.pageWidth;
		int viewHeight = AppConfig.pageHeight;
		// Any non-portrait mode swaps the two AppConfig sizes before use.
		if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			viewWidth = AppConfig.pageHeight;
			viewHeight = AppConfig.pageWidth;
		}
		switch (evt.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = evt.getX();
			touchDownY = evt.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (gestureMode != 0) {
				if (playerController.pushActive) {
					if (gestureMode == 1) {
						
					} 
					if (gestureMode == 2) {
						 // 亮度调节
					}
					if (gestureMode == 3) {
						// 音量
						float delta = (float) ((evt.getY() - touchDownY) * -1.5 / viewHeight);
						int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						ActionReporter.getInstance(this).report(10109L, -1L, (int)(delta * maxVolume));
					}
				}
				playerController.endGesture(gestureMode);
			}
			gestureMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = evt.getX() - touchDownX;
			float y = evt.getY() - touchDownY;
			if (Math.abs(x) > touchSlop || Math.abs(y) > touchSlop) {
				if (gestureMode == 0) {
					// initial state, determine swipe type
					if (Math.abs(x) >= Math.abs(y)) {
						if (this.playType == 1) {//live play
							gestureMode = 4;
						}
						if (playType == 4 || playType == 5){//timeshift / lookback
							gestureMode = 1; // 快进快退
						}
					} else {
						if (touchDownX < viewWidth / 2) { // swipe on left half side of screen, brightness control
							gestureMode = 2;
						} else {
							gestureMode = 3; // swipe on right half side of screen, volumn control
						}
					}
					if (playType == 1 && x < 0 || playType == 4 || playType == 5) {
						playerController.beginGesture(gestureMode);
					}
				} else if (gestureMode == 1) {
					// 快进快退
					float delta = x / AppConfig.pageHeight / 2;
					// Progress moves by a fifth of the horizontal distance in pixels.
					playerController.adjustProgress(x / 5);
				} else if (gestureMode == 2) {
					float delta = -y / AppConfig.pageWidth;
					playerController.adjustBrightness(delta);
				} else if (gestureMode == 3) {
					// Upward swipes raise the volume, by 1.5 times the distance over pageWidth.
					float delta = (float) (y * -1.5 / AppConfig.pageWidth);
					playerController.adjustVolume(delta);
				} else if (gestureMode == 4) {
					if (x < 0) {
						playerController.adjustProgress(x / 5);
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Puts a new PlayLoadingFragment into the remind holder, shows the holder and hides the
	 * controller.
	 */
	private void showLoadingFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.remind_fragmentholder);
		remindContainer.setVisibility(View.VISIBLE);
		playerController.hide();
		PlayLoadingFragment remindFragment = new PlayLoadingFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.remind_fragmentholder, remindFragment);
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Acts only while the holder is visible and shows a PlayLoadingFragment: hides the holder and
	 * the controller.
	 */
	private void hideLoadingFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(R.id.remind_fragmentholder);
		if (fragment instanceof PlayLoadingFragment && remindContainer.getVisibility() == View.VISIBLE) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			remindContainer.setVisibility(View.INVISIBLE);
			playerController.hide();
		}
	}

	/**
	 * Switches back to the main player and stops the countdown tick (message 0) and url rotation
	 * (message 2).
	 */
	private void hideAdView() {
		adTimeView.setText("");
		if (adView.getVisibility() == View.VISIBLE) {
			adView.setVisibility(View.GONE);
		}
		if (videoPlayer.getVisibility() != View.VISIBLE) {
			videoPlayer.setVisibility(View.VISIBLE);
		}
		adVideoPlayer.seekTo(0);
		if (adVideoPlayer.getVisibility() != View.GONE) {
			adVideoPlayer.setVisibility(View.GONE);
		}
		adHandler.removeMessages(0);
		adHandler.removeMessages(2);
	}

	/**
	 * Colours both favourite controls: filled icon in the accent colour when isFavorite, outline
	 * in gray and white otherwise.
	 */
	void updateFavoriteView() {
		if (isFavorite) {
			channelFavoriteIcon.setText(R.string.icon_love);
			channelFavoriteIcon.setTextColor(getResources().getColor(AppConfig.accentColorRes));
			channelFavoriteText.setTextColor(getResources().getColor(AppConfig.accentColorRes));
			favoriteButton.setText(R.string.icon_love);
			favoriteButton.setTextColor(getResources().getColor(AppConfig.accentColorRes));
		} else {
			channelFavoriteIcon.setText(R.string.icon_love2);
			channelFavoriteIcon.setTextColor(getResources().getColor(R.color.color_6));
			channelFavoriteText.setTextColor(getResources().getColor(R.color.gray_textcolor));
			favoriteButton.setText(R.string.icon_love2);
			favoriteButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Ignored while the error page is up. Requests the orientation, hides channel info and
	 * stretches the video area. During the programme the controller is shown again, with 36 s
	 * auto-hide when the remind panel is up; during ads only the ad back button appears.
	 */
	void enterFullscreen(int orientation) {
		if (!errorPageShown) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setRequestedOrientation(orientation);
			screenMode = orientation;
			playerController.setLayoutMode(AdController.MODE_FULLSCREEN);
			channelInfoView.setVisibility(View.GONE);
			View videoWrap = findViewById(R.id.video_wrap);
			ViewGroup.LayoutParams layoutParams = videoWrap.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoWrap.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams videoLayoutParams = videoPlayer.getLayoutParams();
			videoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoPlayer.setLayoutParams(videoLayoutParams);
			adFullScreenView.setText(getResources().getString(R.string.icon_videoview_to_portalscreen));
			if (adState == STATE.movie) {
				playerController.hide();
				playerController.show();
				if (remindContainer.getVisibility() == View.VISIBLE) {
					playerController.setAutoHideDelay(36 * 1000);
				}
			} else {
				playerController.hide();
				adBackView.setVisibility(View.VISIBLE);
			}
			portalFullscreenButton.setVisibility(View.GONE);
			fullscreenButton.setVisibility(View.VISIBLE);
			fullscreenTopView.setVisibility(View.VISIBLE);
			rateButton.setVisibility(View.VISIBLE);
			pushButton.setVisibility(View.VISIBLE);
		}
	}

	void exitFullscreen() {
		// Ignored while the controller is locked or busy. Returns to portrait with the fixed video
		// height and dismisses visible dialog fragments. It hides the fullscreen-only buttons and
		// the pause ad, and reloads the programme list once if the channel changed meanwhile.
		if (!playerController.isLocked() && !playerController.isBusy()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			playerController.setLayoutMode(AdController.MODE_NORMAL);
			channelInfoView.setVisibility(View.VISIBLE);
			View videoWrap = findViewById(R.id.video_wrap);
			ViewGroup.LayoutParams layoutParams = videoWrap.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
			videoWrap.setLayoutParams(layoutParams);
			adFullScreenView.setText(getResources().getString(R.string.icon_videoview_to_fullscreen));
			if (adState == STATE.movie) {
				playerController.hide();
				playerController.show();
			} else {
				playerController.hide();
				adBackView.setVisibility(View.GONE);
			}
			if (getSupportFragmentManager().getFragments() != null) {
				int countDialogStop = getSupportFragmentManager().getFragments().size();
				System.out.println("DialogFragmentsize:" + countDialogStop);
				for (int i = 0; i < countDialogStop; i++) {
					Fragment fragment = getSupportFragmentManager().getFragments().get(i);
					if (fragment != null && fragment instanceof DialogFragment) {
						DialogFragment dialogFragment = (DialogFragment) fragment;
						if (dialogFragment != null && dialogFragment.isVisible()) {
							dialogFragment.dismiss();
							System.out.println("count:" + i + "   tag:" + dialogFragment.getTag());
						}
					}
				}
			}
			portalFullscreenButton.setVisibility(View.VISIBLE);
			fullscreenButton.setVisibility(View.GONE);
			fullscreenTopView.setVisibility(View.GONE);
			rateButton.setVisibility(View.GONE);
			pushButton.setVisibility(View.GONE);
			if (eventAdapter != null && channelSwitched) {
				loadEventList();
			}
			channelSwitched = false;
			
			if (adPauseSwitcher.getVisibility() == View.VISIBLE) {
				adPauseSwitcher.setVisibility(View.GONE);
				adCloseView.setVisibility(View.GONE);
				angleView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns the next three recommendations, wrapping around; lists of three or fewer give an
	 * empty batch. E.g. seven items at index 5 give items 5, 6 and 0 and leave the index at 1.
	 */
	List<RecommendInfo> getRecommendBatch() {
		List<RecommendInfo> batch;
		if (recommendList != null && recommendList.size() > 3) {
			batch = new ArrayList<RecommendInfo>();
			while (true) {
				if (recommendIndex >= recommendList.size() && recommendList.size() > 3) {
					recommendIndex = 0;
				}
				if (batch.size() == 3 || batch.size() == recommendList.size()) {
					return batch;
				}
				batch.add(recommendList.get(recommendIndex));
				recommendIndex++;
			}
		}
		batch = new ArrayList<RecommendInfo>();
		return batch;
	}
	
	/**
	 * Rows for the current recommendation batch; tapping one switches to live play of that
	 * channel.
	 */
	private class RecommendAdapter extends BaseAdapter {
		private int batchOffset = 0;
		private List<RecommendInfo> recommendItems;

		public RecommendAdapter(List<RecommendInfo> recommendItems) {
			super();
			batchOffset = 0;
			this.recommendItems = recommendItems;
		}

		private int getProgressPercent(RecommendInfo item) {
			int percent = 0; 
			long tdiff, ndiff; 
			if (item.getPfInfoList() != null && item.getPfInfoList().size() != 0) {
				tdiff = Long.parseLong(item.getPfInfoList().get(0).getEnd_time())
						- Long.parseLong(item.getPfInfoList().get(0).getStart_time());
				ndiff = TimeFormatter.getServerTime() - Long.parseLong(item.getPfInfoList().get(0).getStart_time());
				// Progress through the airing programme in percent, e.g. start 1000, end 2800 and
				// server time 1900 give 50. Start and end are parsed from strings, and equal times
				// give 0.
				if (tdiff != 0)
					percent = (int) (ndiff * 100 / tdiff);
			}
			return percent;

		}

		/**
		 * batchOffset steps by 3 on each update and wraps to 0 once past the palette size, e.g. 18
		 * then 21 becomes 0.
		 */
		public void updateItems(List<RecommendInfo> recommendItems) {
			this.recommendItems = recommendItems;
			batchOffset += 3;
			if (batchOffset > colorPalette.length) {
				batchOffset = 0;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (recommendItems != null && recommendItems.size() > 0) {
				return recommendItems.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			if (recommendItems != null && recommendItems.size() > 0) {
				return recommendItems.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (recommendItems != null && recommendItems.size() > 0) {
				// A new row is inflated on every call, whatever convertView holds.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_item, parent, false);
				ImageView img = (ImageView) convertView.findViewById(R.id.img);
				TextView programNameView = (TextView) convertView.findViewById(R.id.program_name);
				TextView channelNameView = (TextView) convertView.findViewById(R.id.channel_name);
				TextView channelMoreView = (TextView) convertView.findViewById(R.id.channel_more);
				TextView playIcon = (TextView) convertView.findViewById(R.id.playicon);
				View vipView = convertView.findViewById(R.id.vip_text);
				IconFontHelper.apply(playIcon);
				ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

				final RecommendInfo item = recommendItems.get(position);
				ImageLoader.getInstance(img.getContext()).load(item.getPoster_list().getRealtimePostUrl(), img);
				programNameView.setText(item.getName());
				progressBar.setProgress(getProgressPercent(item));
				if (item.getPfInfoList() != null && item.getPfInfoList().size() > 0)
					channelNameView.setText(item.getPfInfoList().get(0).getName());
				else {
					channelNameView.setText("无节目信息");
				}
				// The second programme entry is the next one, shown with its start time.
				if (item.getPfInfoList() != null && item.getPfInfoList().size() > 1) {
					PfInfo pf = item.getPfInfoList().get(1);
					channelMoreView.setText(TimeFormatter.formatHm(Long.parseLong(pf.getStart_time())) + "   " + pf.getName());
				} else {
					channelMoreView.setText("00:00   无节目信息");
				}
				if (item.getIs_purchased() == 0) {
					vipView.setVisibility(View.VISIBLE);
				} else {
					vipView.setVisibility(View.GONE);
				}
				// Switches to live play of this channel with actionParam 9, reloads
				// recommendations for it and scrolls the list back to the top.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if (!NetworkUtil.isNetworkAvailable(VideoView_TV.this)) {
							ToastUtil.show(Gravity.CENTER, VideoView_TV.this, "当前网络不可用");
						} else {
							if (remindContainer.getVisibility() == View.VISIBLE) {
								remindContainer.setVisibility(View.GONE);
							}
							postUserAction(19, null, 7);
							playType = 1;
							channelId = item.getId();
							actionCollected = false;
							actionParam = 9L;
							loadChannelInfo(channelId);
							loadRecommend(channelId);
							channelDescList.setSelection(0);
							channelName = item.getName();
							if (playerController.pushActive) {
								reportPushScreenState();
							}
						}
					}
				});
			} else {
				convertView = null;
			}
			return convertView;
		}
	}

	/* event */
	private class EventListAdapter extends BaseAdapter {

		/**
		 * At most five programmes are shown. Status "0" is on air, "1" upcoming (is_order below 0
		 * means not reserved) and "-1" finished and replayable.
		 */
		private List<EventListItem> eventItems;

		public EventListAdapter(List<EventListItem> eventItems) {
			super();
			this.eventItems = eventItems;
		}

		public void updateItems(List<EventListItem> eventItems) {
			this.eventItems = eventItems;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (eventItems != null && eventItems.size() > 0) {
				return eventItems.size() > 5 ? 5 : eventItems.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int i) {
			if (eventItems != null && eventItems.size() > 0) {
				return eventItems.get(i);
			}
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (eventItems != null && eventItems.size() > 0) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item2, parent, false);
				TextView eventTime = (TextView) convertView.findViewById(R.id.event_time);
				TextView eventName = (TextView) convertView.findViewById(R.id.event_name);
				final TextView eventLabel = (TextView) convertView.findViewById(R.id.event_label);
				IconFontHelper.apply(eventLabel);

				final EventListItem item = eventItems.get(position);
				eventTime.setText(TimeFormatter.formatHm(item.getStart_time()));
				eventName.setText(item.getEvent_name());
				if (item.getStatus().equals("0")) {// 正在播放
					eventLabel.setVisibility(View.VISIBLE);
					eventLabel.setText(R.string.icon_no_history1);
					if (playType == 1 || playType == 4) {//直播或时移
						eventLabel.setTextColor(getResources().getColor(AppConfig.accentColorRes));
						eventTime.setTextColor(getResources().getColor(AppConfig.accentColorRes));
						eventName.setTextColor(getResources().getColor(AppConfig.accentColorRes));
					} else {
						eventLabel.setTextColor(getResources().getColor(R.color.color_9));
						eventTime.setTextColor(getResources().getColor(R.color.black));
						eventName.setTextColor(getResources().getColor(R.color.black));
					}
				} else if (item.getStatus().equals("1")) {
					eventLabel.setVisibility(View.VISIBLE);
					eventLabel.setText(R.string.icon_unorder);
					if (item.getIs_order() < 0) {
						eventLabel.setTextColor(getResources().getColor(R.color.color_9));
					} else {
						eventLabel.setTextColor(getResources().getColor(AppConfig.accentColorRes));
						eventLabel.setText(R.string.icon_order2);
					}
					eventTime.setTextColor(getResources().getColor(R.color.black));
					eventName.setTextColor(getResources().getColor(R.color.black));
				} else if (item.getStatus().equals("-1")) {
					eventLabel.setVisibility(View.VISIBLE);
					eventLabel.setText(R.string.icon_lookback);
					// A finished programme is highlighted only when it is the one being replayed.
					if (TextUtils.isEmpty(eventId) || !eventId.equals(item.getEvent_id())) {// 未观看
						eventTime.setTextColor(getResources().getColor(R.color.black));
						eventName.setTextColor(getResources().getColor(R.color.black));
						eventLabel.setTextColor(getResources().getColor(R.color.color_9));	
					} else {// 正在回看
						eventTime.setTextColor(getResources().getColor(AppConfig.accentColorRes));
						eventName.setTextColor(getResources().getColor(AppConfig.accentColorRes));
						eventLabel.setTextColor(getResources().getColor(AppConfig.accentColorRes));
					}
				}
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Upcoming programme: reserve or cancel, after the login and network
						// checks.
						if (item.getStatus().equals("1")) {
							if (AppConfig.userId <= 0) {
								showLoginPrompt();
							} else if (!NetworkUtil.isNetworkAvailable(VideoView_TV.this)) {
								ToastUtil.show(Gravity.CENTER, VideoView_TV.this, "当前网络不可用");
							} else {
								// setOrder with true is the call used here to cancel, and with
								// false to reserve.
								if (item.getIs_order() >= 0) {// 取消預約
									ApiClient.getInstance().setOrder(true, channelId, item.getEvent_id(),
											"" + item.getStart_time(), new StringResponseListener() {
												@Override
												public void onResponse(String result) {
													if (result == null) {
														showTip(getResources().getString(R.string.error_no_internet));
														return;
													} else {
														JSONObject jsonObject;
														try {
															jsonObject = new JSONObject(result);
															int retCode = jsonObject.getInt("ret");
															if (retCode == 0) {
																item.setIs_order(-1);
																EventListAdapter.this.notifyDataSetChanged();
																checkUpcomingOrders();
																/* clear shared preference for reminder alarm */
																SharedPreferences orderInfo = getSharedPreferences("order_info", Context.MODE_PRIVATE);
																Editor editor = orderInfo.edit();
																String orders = orderInfo.getString("orders", "");
																String[] orderList = orders.split(";");
																if (TextUtils.isEmpty(orders) || orderList.length == 0) {}
																else {
																	String orderMark = channelId + " " + item.getEvent_id() + " "
																			+ item.getStart_time();
																	String result1 = "";
																	for (int i = 0; i < orderList.length; i++) { //去除当前节目,取出不是当前节目的订单信息
																		if (!orderList[i].equals(orderMark)) {
																			result1 += orderList[i];
																			if (i != orderList.length - 1) {//每一段order之间加入;分隔
																				result1 += ";";
																			}
																		}
																	}
																	if (!result1.isEmpty() && (result1.charAt(result1.length() - 1) + "").equals(";")) {//去掉末尾分隔符
																		result1 = result1.substring(0, result1.length() - 1);
																	}
																	editor.putString("orders", result1);
																	editor.putInt("order_num", (result1.isEmpty() ? 0 : result1.split(";").length));
																	editor.commit();
																}
															} else {
																showTip("操作失败");
															}
														} catch (JSONException e) {
															showTip("操作失败");
														}
													}
												}
											});
									return;
								}
								// Programmes starting within orderLeadSeconds cannot be reserved.
								if (item.getStart_time() - TimeFormatter.getServerTime() <= AppConfig.orderLeadSeconds) {
									showTip("节目即将播放，不能预定");
									return;
								}
								if (!NetworkUtil.isNetworkAvailable(VideoView_TV.this)) {
									showToast("网络未连接，预约失败");
									return;
								}
								// The start is floored to the minute, e.g. 1000 s becomes 960. A
								// reservation in that same minute for another programme counts as
								// a clash.
								final long minuteTime = (item.getStart_time() / 60) * 60;
								ApiClient.getInstance().getOrderList(1, 10, "" + minuteTime, new StringResponseListener() {
									@Override
									public void onResponse(String result) {//判断是否存在替换问题
										if (result != null) {
											Gson gson = new GsonBuilder().create();
											OrderListObject orderObject = gson.fromJson(result, OrderListObject.class);
											if (orderObject.getOrderInfoList() != null && orderObject.getOrderInfoList().size() > 0
													&& ((orderObject.getOrderInfoList().get(0).getStart_time() / 60) * 60) == minuteTime) {
												final OrderInfo orderInfo = orderObject.getOrderInfoList().get(0);// 查出对应时间分钟内的第一个订单
												if (orderInfo.getEvent_id().equals(item.getEvent_id())) {//对应本事件
													System.out.println("mm");
												} else {// 有冲突，询问是否替换
													MessageDialog dialog = MessageDialog.create(100);
													dialog.show(getSupportFragmentManager(), "replace");
													getSupportFragmentManager().executePendingTransactions();
													dialog.setContent("是否用 " + item.getEvent_name() + "(" + channelDetail.getChnl_name() + ") 替换掉   " + orderInfo.getEvent_name() + "(" + orderInfo.getChnl_name() + ") ?", "替换", "", "取消");
													dialog.setButtonVisibility(0, 0, 8, 0);
													dialog.setActionListener(new DialogActionListener() {
														@Override
														public void onAction(int type) {
															// Action 102 replaces: cancel the old reservation,
															// then reserve this one only if the cancel returned
															// ret 0.
															if (type == 102) {
																ApiClient.getInstance().setOrder(true, orderInfo.getChnl_id(), orderInfo.getEvent_id(),
																		"" + orderInfo.getStart_time(), new StringResponseListener() {
																			@Override
																			public void onResponse(String cancelResult) {
																				if (cancelResult == null) {
																					showTip(getResources().getString(R.string.error_no_internet));
																				} else {
																					try {
																						JSONObject jsonObject = new JSONObject(cancelResult);
																						int retCode = jsonObject.getInt("ret");
																						if (retCode == 0) {
																							ApiClient.getInstance().setOrder(false, channelId, item.getEvent_id(),
																									"" + item.getStart_time(), new StringResponseListener() {
																										@Override
																										public void onResponse(String setResult) {
																											if (setResult == null) {
																												showTip(getResources().getString(R.string.error_no_internet));
																											} else {
																												try {
																													JSONObject jsonObject = new JSONObject(setResult);
																													int retCode = jsonObject.getInt("ret");
																													if (retCode == 0) {
																														showTip("替换成功！");
																														item.setIs_order(1);
																														EventListAdapter.this.notifyDataSetChanged();
																														checkUpcomingOrders();
																													} else {
																														showToast("后台返回出错，替换失败");
																													}
																												} catch (JSONException e) {
																													showToast("后台返回出错，替换失败");
																												}
																											}
																										}
																									});
																						} else {
																							showToast("后台返回出错，替换失败");
																						}
																					} catch (JSONException e1) {
																						showToast("后台返回出错，替换失败");
																					}
																				}
																			}
																		});
															}
														}
													});
												}
											} else {// 无冲突,直接提交
												ApiClient.getInstance().setOrder(false, channelId, item.getEvent_id(), "" + item.getStart_time(),
														new StringResponseListener() {
															@Override
															public void onResponse(String result) {
																if (result == null) {
																	showToast("后台返回出错，预约失败");
																} else {
																	try {
																		JSONObject jsonObject = new JSONObject(result);
																		int retCode = jsonObject.getInt("ret");
																		if (retCode == 0) {
																			item.setIs_order(1);
																			EventListAdapter.this.notifyDataSetChanged();
																			checkUpcomingOrders();
																			SharedPreferences orderInfo = getSharedPreferences("order_info", Context.MODE_PRIVATE);
																			Editor editor = orderInfo.edit();
																			String orders = orderInfo.getString("orders", "");
																			int count = orderInfo.getInt("order_num", 0);
																			// Appends this reservation to "orders" with a ';'
																			// separator and recounts order_num.
																			orders = (!TextUtils.isEmpty(orders) ? orders + ";" : orders) + channelId + " "
																					+ item.getEvent_id() + " " + item.getStart_time();
																			editor.putString("orders", orders);
																			editor.putInt("order_num", !orders.isEmpty() ? orders.split(";").length : 0);
																			editor.commit();
																		} else {
																			showToast("后台返回出错，预约失败");
																		}
																	} catch (JSONException e) {
																		showToast("后台返回出错，预约失败");
																	}
																}
															}
														});
											}
										} else {
											showToast("网络不可用，预约失败");
										}
									}
								});
							}
						} else if (item.getStatus().equals("0")) {
							// On-air programme: ignored in live or timeshift; in lookback it
							// switches to live.
							if (playType == 1 || playType == 4) {//直播或时移中不切换
								return;
							}
							postUserAction(19, null, 7);
							playType = 1;
							startLivePlayback();
							postUserAction(1, "4", 0);
							if (playerController.pushActive) {
								reportPushScreenState();
							}
							
						} else if (item.getStatus().equals("-1")) {
							// Finished programme: switches to lookback of it and reloads its
							// detail with the rate reset and ads allowed. The list is reloaded
							// from its start time.
							postUserAction(19, null, 7);
							playType = 5;// 回看
							eventId = item.getEvent_id();
							currentEvent = item;
							playerController.setCurrentEvent(currentEvent);
							startTimeParam = "" + item.getStart_time();
							loadEventDetail(true, false);
							loadEventList();

							postUserAction(1, "4", 0);
							EventListAdapter.this.notifyDataSetChanged();
							if (playerController.pushActive) {
								reportPushScreenState();
							}
						}
					}
				});
			} else {
				convertView = null;
			}
			return convertView;
		}
	}

	/**
	 * Hands url to the player by NetworkUtil's network type: 0 toasts, 4 plays, and 1 to 3 follow
	 * the "nonwifiremind" setting. Setting 1 (the default) always shows reminder type 2, whose
	 * confirm replays playUrl. Setting 0 shows it once and records isRemind, then plays directly.
	 * Any other value plays. Protocol 0 opens with mode 3, others with 4.
	 */
	private void startPlayback(String url, int protocol) {
		if (playType == 5) {
			playbackCornerView.setVisibility(View.VISIBLE);
		} else {
			playbackCornerView.setVisibility(View.GONE);
		}
		int netType = NetworkUtil.getNetworkType(this);
		Log.i(logTag, "getNetWorkType:  " + netType);
		switch (netType) {
		case 0:
			Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			break;
		case 1:
		case 2:
		case 3: {
			SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			int remindSetting = sharedPreferences.getInt("nonwifiremind", 1);
			Boolean reminded = sharedPreferences.getBoolean("isRemind", false);
			if (remindSetting != 1 && (remindSetting != 0 || reminded)) {
				if (protocol == 0) {
					videoPlayer.setVideoURI(Uri.parse(url), 3);
				} else {
					videoPlayer.setVideoURI(Uri.parse(url), 4);
				}
				updateActionState();
				break;
			}
			if (remindSetting == 0) {
				editor.putBoolean("isRemind", true).commit();
			}
			// 非 wifi 网络，先提醒
			showRemindFragment(2);
			break;
		}
		case 4:
			if (protocol == 0) {
				videoPlayer.setVideoURI(Uri.parse(url), 3);
			} else {
				videoPlayer.setVideoURI(Uri.parse(url), 4);
			}
			updateActionState();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads eventDetail for eventId and decides how lookback starts; resetRate takes the event's
	 * first rate and skipAd bypasses ads. No play token shows the login reminder (userId below 0)
	 * or the purchase reminder. Ads load when not skipped, the "video_ad" preference is 1
	 * (default) and ad_needed is 1; otherwise lookback plays. A failed detail leaves through
	 * onBackPressed.
	 */
	private void loadEventDetail(final Boolean resetRate, final boolean skipAd) {
		if (TextUtils.isEmpty(eventId)) {
			Toast.makeText(this, "eventid为空，请检查网络", Toast.LENGTH_SHORT).show();
			showErrorState(0);
		} else {
			ApiClient.getInstance().getEventDetail(eventId, new StringResponseListener() {

				@Override
				public void onResponse(String result) {
					if (result != null) {
						Gson gson = new Gson();
						eventDetail = gson.fromJson(result, EventDetail.class);
						if (eventDetail == null || eventDetail.getRet() != 0) {
							Toast.makeText(VideoView_TV.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
							onBackPressed();
							return;
						}
						if (resetRate) {
							rateList = eventDetail.getRate_list();
							rateType = "normal";
							if (rateList != null && rateList.size() > 0) {
								rateType = rateList.get(0);
							}
							updateRateText();
						}
						if (eventDetail.getMark_info() != null) {
							// Mark info is parsed by dropping its first nine characters, prefixing
							// the "mark_list" key and wrapping the result in braces; a parse error
							// leaves markInfo null.
							String markList = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
							String jsonText = "{" + markList + "}";
							System.out.println("jsontext:" + jsonText);
							Gson markGson = new Gson();
							try {
								markInfo = markGson.fromJson(jsonText, MarkInfo.class);
							} catch (JsonSyntaxException e) {
								markInfo = null;
								Log.d(logTag, e.toString());
							}
						}
						if (TextUtils.isEmpty(eventDetail.getPlay_token())) {
							if (AppConfig.userId < 0) {
								showRemindFragment(1);
							} else {
								showRemindFragment(3);
							}
						} else if (!skipAd && preferences.getInt("video_ad", 1) == 1
								&& eventDetail.getAd_needed() == 1) {
							loadAdList(false);
						} else {
							playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
						}
					} else {
						Toast.makeText(VideoView_TV.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
						showErrorState(1);
					}
				}
			});
		}
	}

	/**
	 * Builds the lookback URL with event times and token and plays it, or asks to log in when
	 * userId is below 0. Mark info, event detail and name then go to the controller and overlay.
	 */
	void playLookback(String url, String token) {
		playUrl = url;
		long startTime = eventDetail.getStart_time();
		long endTime = eventDetail.getEnd_time();
		Builder builder = Uri.parse(playUrl).buildUpon();
		builder.appendQueryParameter("playtype", "lookback");
		if (protocolStyle == 0) {
			builder.appendQueryParameter("protocol", "http");
		} else {
			builder.appendQueryParameter("protocol", "hls");
		}
		builder.appendQueryParameter("starttime", TimeFormatter.formatTimestamp(startTime));
		builder.appendQueryParameter("endtime", TimeFormatter.formatTimestamp(endTime));
		builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
		builder.appendQueryParameter("programid", eventId);
		builder.appendQueryParameter("playtoken", token);
		if (!rateType.equals("normal") && !rateType.equals("org")) {
			builder.appendQueryParameter("rate", rateType);
		}
		builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
		playUrl = builder.build().toString();
		System.out.println("BACKTV,playurl: " + playUrl);
		if (AppConfig.userId < 0) {
			showRemindFragment(1);
		} else {
			startPlayback(playUrl, protocolStyle);
		}
		if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
			playerController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
			playerController.setTimeOffset(eventDetail.getStart_time());
			markInfoView.setMarkInfo(markInfo);
		}
		markInfoView.setEventDetail(eventDetail);
		videoNameView.setText(eventDetail.getEvent_name());
	}

	/**
	 * Builds the live URL from channelDetail's http url, and does nothing when there is none. The
	 * player is reset before startPlayback.
	 */
	void startLivePlayback() {
		playUrl = channelDetail.getUrlByScheme("http");
		if (!TextUtils.isEmpty(playUrl)) {
			Uri uri = Uri.parse(playUrl);
	
			// 设置参数
			Builder builder = uri.buildUpon();
			builder.appendQueryParameter("playtype", "live");
			if (protocolStyle == 0) {
				builder.appendQueryParameter("protocol", "http");
			} else {
				builder.appendQueryParameter("protocol", "hls");
			}
			builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
			builder.appendQueryParameter("programid", channelId);
			builder.appendQueryParameter("playtoken", playToken);
			if (!rateType.equals("normal") && !rateType.equals("org")) {
				builder.appendQueryParameter("rate", rateType);
			}
			builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
			
			playUrl = builder.build().toString();
			playerController.setPlayType(1);
			markInfoView.setChannelDetail(channelDetail);
	
			Log.i(logTag, "playUrl:" + playUrl);
			if (videoPlayer != null) {
				videoPlayer.reset();
			}
			videoNameView.setText(channelDetail.getChnl_name());
			if (AppConfig.userId < 0) {
				showRemindFragment(1);
			} else {
				startPlayback(playUrl, protocolStyle);
			}
		}
	}

	/**
	 * Builds the timeshift URL. Entered from the intent (isTimeshiftPlay false), it uses
	 * startTimeParam and endTimeParam, raw when the start is "0" and formatted otherwise. Entered
	 * from the controller, it uses the current event's bounds; under a limit the event starts
	 * before, the start becomes event start plus seekTime.
	 */
	void startTimeshift() {
		playUrl = timeshiftUrl;
		if (TextUtils.isEmpty(playUrl)) {
			showTip("频道暂不支持时移播放！");
		} else {
			Uri uri = Uri.parse(playUrl);
			// 设置参数
			Builder builder = uri.buildUpon();
			if (!isTimeshiftPlay) {
				if (startTimeParam.equals("0")) {
					builder.appendQueryParameter("starttime", startTimeParam);
					builder.appendQueryParameter("endtime", endTimeParam);
				} else {
					builder.appendQueryParameter("starttime",
							TimeFormatter.formatTimestamp(Long.parseLong(startTimeParam)));
					builder.appendQueryParameter("endtime",
							TimeFormatter.formatTimestamp(Long.parseLong(endTimeParam)));
				}
			} else {
				if (limitList == null) {
					builder.appendQueryParameter("starttime",
							TimeFormatter.formatTimestamp(currentEvent.getStart_time()));
					builder.appendQueryParameter("endtime",
							TimeFormatter.formatTimestamp(currentEvent.getEnd_time()));
				} else {
					long limitEnd = Long.valueOf(limitList.getEnd_time());
					if (currentEvent.getStart_time() >= limitEnd) {
						builder.appendQueryParameter("starttime",
								TimeFormatter.formatTimestamp(currentEvent.getStart_time()));
						builder.appendQueryParameter("endtime",
								TimeFormatter.formatTimestamp(currentEvent.getEnd_time()));
					} else {
						long delayedEnd = Long.valueOf(limitList.getEnd_time()) + 3600L;
						builder.appendQueryParameter("starttime",
								TimeFormatter.formatTimestamp(currentEvent.getStart_time() + Long.valueOf(seekTime)));
						// seekTime is reset so preparedListener's seek (seekTime * 1000 + stream
						// start) lands on the stream start and the offset is not applied twice.
						seekTime = "0";
						builder.appendQueryParameter("endtime",
								TimeFormatter.formatTimestamp(currentEvent.getEnd_time()));
					}
				}
			}

			builder.appendQueryParameter("playtype", "timeshift");
			builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
			builder.appendQueryParameter("playtoken", playToken);
			if (protocolStyle == 0) {
				builder.appendQueryParameter("protocol", "http");
			} else {
				builder.appendQueryParameter("protocol", "hls");
			}
			builder.appendQueryParameter("programid", channelId);
			if (!rateType.equals("normal")) {
				builder.appendQueryParameter("rate", rateType);
			}
			builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);

			playUrl = builder.build().toString();
			Log.i(logTag, "TSTV,playurl: " + playUrl);

			playerController.setPlayType(4);
			markInfoView.setChannelDetail(channelDetail);
			if (videoPlayer != null) {
				videoPlayer.reset();
			}
			videoNameView.setText(channelDetail.getChnl_name());
			if (AppConfig.userId < 0) {
				showRemindFragment(1);
			} else {
				startPlayback(playUrl, protocolStyle);
			}
		}
	}

	/**
	 * Replaces the player with the error page: 1 is a data error, -1 no network, any other value a
	 * server error. Each toast shows once until loadChannelInfo clears the flags, and
	 * errorPageShown blocks fullscreen.
	 */
	private void showErrorState(int errType) {
		errorPageShown = true;
		errorLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
		findViewById(R.id.video_wrap).setVisibility(View.GONE);
		channelDescList.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.error_msg);
		if (errType == 1) {
			textView.setText("数据异常，请稍后重试");
			pageStateLayout.setState(R.drawable.image_service_exception, "数据异常", true).show();
			if (!dataErrorToastShown) {
				showToast("数据访问异常");
				dataErrorToastShown = true;
			}
		} else if (errType == -1) {
			textView.setText("网络未连接，请稍后重试");
			pageStateLayout.setState(R.drawable.image_network_not_connection, "网络未连接", true).show();
			if (!networkErrorToastShown) {
				showToast("网络未连接，检查网络设置");
				networkErrorToastShown = true;
			}
		} else {
			textView.setText("后台返回错误，请稍后重试");
			pageStateLayout.setState(R.drawable.image_server_return_false, "后台返回错误", true).show();
			if (!serverErrorToastShown) {
				serverErrorToastShown = true;
				showToast("页面后台返回错误");
			}
		}
	}

	boolean dataErrorToastShown = false;
	boolean networkErrorToastShown = false;
	boolean serverErrorToastShown = false;

	/**
	 * Publishes the current play into ActionState: type 1 for live, 2 for timeshift, 3 otherwise.
	 * Lookback sets the event and start time only when currentEvent is known.
	 */
	private void updateActionState() {
		if (playType == 1) {
			ActionState.type = 1;
			ActionState.channelId = channelId;
			ActionState.eventId = eventId;
		} else if (playType == 4) {
			ActionState.type = 2;
			ActionState.channelId = channelId;
			ActionState.eventId = eventId;
		} else {
			ActionState.type = 3;
			ActionState.channelId = channelId;
			if (currentEvent != null) {
				ActionState.eventId = eventId;
				ActionState.startTime = "" + currentEvent.getStart_time();
			}
		}
	}

	/**
	 * Sends the current play to the push session as report 10102. Live sends the channel id with
	 * argument 1. Timeshift sends channel, event, offset, window and up to three timeshift urls
	 * with 3, only for an all-digit event id. Lookback sends event and offset with 4. Any
	 * exception, including number parsing, is printed and ignored.
	 */
	private void reportPushScreenState() {
		try {
			if (playType == 1) {
				JSONObject channelTstv = new JSONObject();
				channelTstv.put("channelid", Long.parseLong(channelId));

				JSONArray programlist = new JSONArray();
				programlist.put(channelTstv);
				ActionReporter.getInstance(this).report(10102L, 1, programlist);
			} else if (playType == 4) {
				JSONObject channelTstv = new JSONObject();
				channelTstv.put("channelid", Long.parseLong(channelId));
				System.out.println("pushListener,eventid=" + currentEvent.getEvent_id());
				if (!TextUtils.isEmpty(currentEvent.getEvent_id()) && TextUtils.isDigitsOnly(currentEvent.getEvent_id())) {
					channelTstv.put("eventid", Long.parseLong(currentEvent.getEvent_id()));

					if (shiftType == 1 || isTimeshiftPlay) {
						// Offset and window are seconds derived from the player's absolute times;
						// the window is sent as 0 unless shiftType is 1 or timeshift came from the
						// controller.
						channelTstv.put("offtime", (videoPlayer.getPresentTime() - videoPlayer.getStartTime()) / 1000);
						channelTstv.put("starttime", videoPlayer.getStartTime() / 1000);
						channelTstv.put("endtime", videoPlayer.getEndTime() / 1000);
					} else {
						Log.i(logTag,
								"getPresentTime :" + videoPlayer.getPresentTime() + "  getStartTime"
										+ videoPlayer.getStartTime());
						channelTstv.put("offtime", (videoPlayer.getPresentTime() - videoPlayer.getStartTime()) / 1000);
						channelTstv.put("starttime", 0);
						channelTstv.put("endtime", 0);
					}
					JSONArray programlist = new JSONArray();
					JSONArray urlarray = new JSONArray();
					if (channelDetail.getTstv_url() != null && channelDetail.getTstv_url().size() > 0) {
						urlarray.put(channelDetail.getTstv_url().get(0));
						if (channelDetail.getTstv_url().size() > 1) urlarray.put(channelDetail.getTstv_url().get(1));
						if (channelDetail.getTstv_url().size() > 2) urlarray.put(channelDetail.getTstv_url().get(2));
					}
					channelTstv.put("url", urlarray);
					programlist.put(channelTstv);
					ActionReporter.getInstance(this).report(10102L, 3, programlist);
				}
			} else if (playType == 5) {
				if (currentEvent == null) {
					Toast.makeText(VideoView_TV.this, "获取播放节目失败", Toast.LENGTH_SHORT).show();
				}
				JSONObject eventTstv = new JSONObject();
				eventTstv.put("eventid", Long.parseLong(currentEvent.getEvent_id()));
				if (TextUtils.isEmpty(seekTime)) {
					seekTime = "0";
				}
				// Before playback has a position, the saved seekTime is sent instead.
				if (videoPlayer.getCurrentPosition() / 1000 == 0) {
					eventTstv.put("offtime", Long.parseLong(seekTime));
				} else {
					eventTstv.put("offtime", videoPlayer.getCurrentPosition() / 1000);
				}
				JSONArray programlist = new JSONArray();
				programlist.put(eventTstv);
				ActionReporter.getInstance(this).report(10102L, 4, programlist);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.remove(this);
	}
}
