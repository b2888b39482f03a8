package com.melsadex.join.homed.mobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.videoviewfragment.PlayerCallback;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.LoginTipView;
import com.melsadex.join.homed.widget.OrientationHelper;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

// Movie and series playback screen: ad playback, push-to-TV state,
// click handlers and media callbacks.
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {
	public static String TAG = "VideoView_Movie";
	static VideoDetail movieDetail;
	LoginTipView loginTip;
	ImageView coverView;
	VideoSurface videoSurface;
	VideoSurface adSurface;
	PlayerController playerController;
	SharedPreferences prefs;
	HFreeListView listView;
	ContentContainer contentContainer;
	AdListResp adList;
	View adLayout;
	TextView adSkipView;
	TextView adVoiceText;
	TextView adBackText;
	PortalShareDialog eventShareDialog;
	PortalShareDialog portalDialog;
	ImageView favoriteIconView;
	TextView favoriteCountText;
	String pendingRate;
	long pendingOffTime;
	DownloadRatePopup downloadPopup;
	private View adOverlay;
	private CommentAdapter commentAdapter2;
	private AudioManager audioManager;
	private TextView tipText;
	RecomendFragment recommendFragment;
	private String pendingId;
	private MarkInfo markInfo;
	String seriesId;
	SeriesInfoListObject seriesInfo;
	TextView directorView;
	TextView actorView;
	TextView actorLabel;
	TextView areaView;
	TextView areaLabel;
	TextView categoryView;
	TextView descriptionView;
	TextView descText;
	TextView titleView;
	PopupWindow morePopup;
	int contentType = 2;
	private int controlState = 1;
	long offTime = 0L;
	int episodeIndex = 0;
	public String videoId = null;
	EventDetail eventDetail = null;
	String rate = "normal";
	ArrayList<String> rateList = null;
	boolean autoPlay = true;
	STATE playState = STATE.movie;
	private int adIndex = 0;
	private int[] adDurations = {0, 0, 0}; // before middle after
	private long adOffTime = 0L;
	private int originalVolume = -1;
	long resumePosition = -1L;
	boolean firstPlay = true;
	boolean isPaused = false;
	private final int defaultMode;
	boolean adShown;
	boolean errorShown;
	boolean adVisible;
	boolean adSuccess;
	private BroadcastReceiver pushReceiver;
	String adPosition2;
	private Handler adHandler;
	boolean adFinished;
	boolean adSkipped;
	int adDuration;
	boolean adPending;
	View.OnClickListener commentClickListener;
	private int retryCount;
	View.OnClickListener pauseClickListener;
	View.OnClickListener actionClickListener;
	public boolean shareShown;
	RemindFragment.OnRemindListener remindListener;
	View.OnClickListener pushScreenClickListener;
	View.OnClickListener controlClickListener;
	int adPlayCount;
	View.OnClickListener adDetailClickListener;
	View.OnClickListener adVoiceClickListener;
	View.OnClickListener retryClickListener;
	View.OnClickListener commentClickListener2;
	View.OnClickListener cancelClickListener;
	CommentPopupWindow.OnCommentPostedListener commentCallback;
	MediaPlayer2.OnPreparedListener onPreparedListener;
	MediaPlayer2.OnErrorListener errorListener;
	MediaPlayer2.OnCompletionListener completionListener;
	OrientationHelper.OnOrientationListener orientationListener;
	BroadcastReceiver networkReceiver;
	PlayerCallback playerCallback;
	Handler uiHandler;
	private boolean isAdMuted;
	boolean controlsLocked;
	boolean isFullScreenPush;
	boolean adToMovie;
	boolean beforeAdFinished;

	public interface IndexListener{
		public void onCount(int dummy);
	}

	private enum STATE {movie, ad_before, ad_middle, ad_after};

	public VideoView_Movie() {
		defaultMode = 0;
		adShown = false;
		errorShown = false;
		adVisible = false;
		adSuccess = false;
		pushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.melsadex.mobile.action.pushscreen".equals(action)) {
					if (intent.hasExtra("multi_screen_sync")) {
						if (intent.getBooleanExtra("multi_screen_sync", false)) {
							Toast.makeText(getApplicationContext(), "投屏成功",
									Toast.LENGTH_LONG).show();
							enterPushScreenState();
						} else {
							Toast.makeText(getApplicationContext(), "TV端已退出，本次多屏同步中断",
									Toast.LENGTH_LONG).show();
							exitPushScreenState();
						}
					}

					if (intent.hasExtra("multi_screen_seek") && playerController.volumeLocked) {
						long pos = intent.getLongExtra("multi_screen_seek", -1);
						if (pos != -1) {
							if (videoSurface != null) {
								videoSurface.seekTo(pos * 1000);
							}
						}
					}

					setPushEnabled(true);
				}
			}};
		adPosition2 = "";
		adHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				// Message 6 carries the mid-roll ad id in obj; it is dropped if the user has
				// toggled play/pause (adSkipped), so a deferred ad never interrupts a user who
				// took control.
				case 6:
					adFinished = false;
					if (msg.obj != null && !adSkipped) {
						// Truncating to whole seconds and seeking back pins the main video to the
						// exact second it will later resume from via offTime.
						offTime = videoSurface.getCurrentPosition() / 1000;
						videoSurface.seekTo(offTime * 1000);
						videoSurface.pause();// 暂停主视频

						setupPlayerListeners();
						adPosition2 = (String) msg.obj;
						// If no ad matches the id, adIndex keeps its previous value and the detail
						// load uses that older entry's slot.
						for (int i = 0; i < adList.list.size(); i++) {
							if (adList.list.get(i).adid.equals(adPosition2)) {
								adIndex = i;
								break;
							}
						}
						loadAdDetail(STATE.ad_middle, adPosition2);
					}

					break;

				// Message 2 steps through the current ad's url list: each url stays active for
				// url_times[adPlayCount] ms, and the chain stops after the last url, so
				// adPlayCount must be reset before a new ad starts.
				case 2:
					++adPlayCount;
					if (adPlayCount < adList.list.get(adIndex).urls.length) {
						adHandler.sendEmptyMessageDelayed(2,
								adList.list.get(adIndex).url_times[adPlayCount]);
					}
					break;

				// Countdown messages for the skip label. 0 ticks every second; 4 and 3 show "1"
				// then "0"; 1 finishes the ad. They only run while an ad surface exists.
				case 0:
				case 1:
				case 3:
				case 4:
					if (adSurface != null) {

						// While the overlay is visible (a remind dialog is up) the countdown
						// freezes; no further tick is queued, so onCancel must restart the ad for
						// the timer to resume.
						if (adOverlay.getVisibility() == View.VISIBLE)
							return;

						int totalTime = 0;
						if (playState == STATE.ad_before)
							totalTime = adDurations[0];
						else if (playState == STATE.ad_middle)
							totalTime = adDurations[1];
						else if (playState == STATE.ad_after)
							totalTime = adDurations[2];

						// Seconds left on the skip label come from the configured slot total, not
						// the clip length. Example: total 15, position 12000 ms gives 3.
						long lastSecond = totalTime
								- adSurface.getCurrentPosition() / 1000;

						// Remaining clip length in whole seconds, floored at zero so a position
						// past the reported duration never gives a negative value.
						long videoTotalTime = Math.max(0, (adSurface.getDuration()/1000 - adSurface.getCurrentPosition()/1000));
						if(msg.what == 1){
							adSkipView.setText((lastSecond-1)+" 跳过广告>>");
							onAdCompleted();
						} else if (msg.what == 3) {
							System.out.println("lastSecond: " + lastSecond);
							adSkipView.setText("0 跳过广告>>");
							adHandler.sendEmptyMessageDelayed(1, 1000);
						}  else if(msg.what == 4){

							adSkipView.setText("1 跳过广告>>");
							adHandler.sendEmptyMessageDelayed(3, 1000);
						}else if (msg.what == 0) {
							// With two or more clip seconds left, keep ticking each second. At
							// exactly one second, the 4 then 3 then 1 chain lets the label reach 0
							// before completion. When videoTotalTime is 0 nothing is queued and
							// the countdown stops.
							if (videoTotalTime >= 2) {

								adSkipView.setText(lastSecond + " 跳过广告>>");
								adHandler.sendEmptyMessageDelayed(0, 1000);// 1s更新一次时间
							} else if (videoTotalTime == 1) {
								adSkipView.setText(lastSecond + " 跳过广告>>");
								System.out.println("0lastSecond: " + lastSecond);
								if (lastSecond == 1) {
									adHandler.sendEmptyMessageDelayed(3, 1000);
								}else if(lastSecond == 2){
									adHandler.sendEmptyMessageDelayed(4, 1000);
								} else {
									adHandler.sendEmptyMessageDelayed(1, 1000);
								}
							}
						}

					}
					break;

				default:
					break;
				}
			}
		};
		adFinished = true;
		adSkipped = false;
		adDuration = 0;
		adPending = false;
		commentClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.loginState <= 0) {
					showLoginDialog();
					return;
				}
				if (v.getId() == R.id.icon_message || v.getId() == R.id.count_msg) {
					// The comment rows sit at the end of the list, so this jumps to the row just
					// before the first comment. Example: 30 rows with 10 comments selects index
					// 19.
					if (listView.getCount() > commentAdapter2.getCount()) {
						listView.setSelection((listView.getCount()-commentAdapter2.getCount()-1));
					}
				}

				if (v.getId() != R.id.icon_message && v.getId() != R.id.count_msg) {
					CommentPopupWindow popup1 = new CommentPopupWindow(
							VideoView_Movie.this, videoId, null, null, commentCallback);

					popup1.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		};
		retryCount = 0;
		pauseClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (morePopup != null && morePopup.isShowing())
					morePopup.dismiss();

				// Choosing the rate already playing does nothing, so the player is not torn down
				// for no change.
				if (rate.equals(v.getTag().toString())) {
					return;
				}

				// 提前保存
				pendingOffTime = videoSurface.getCurrentPosition() / 1000;
				// The position is saved before resetPlayer so the reloaded stream can resume at
				// the same second in onPrepared. pendingRate keeps the old rate for fallback.
				offTime = pendingOffTime;
				pendingRate = rate;

				rate = v.getTag().toString();

				resetPlayer();
				if (contentType == 3) {
					fetchEventDetail(false, true);
				} else {
					loadPlayInfo(false, true);
				}

				// A play event with code 12 is sent only when switching to a rate other than
				// "normal".
				if (!rate.equals("normal"))	// 不是普清
					sendPlayEvent(12, rate, 0);
			}
		};
		actionClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int networkType;
				switch (v.getId()) {
				case R.id.add_share:
					if (contentType == 3) {
						eventShareDialog = PortalShareDialog.newInstance(eventDetail.getDesc(), eventDetail.getPoster_list().getPostUrl(), videoId, eventDetail.getEvent_name(), eventDetail.getPoster_list().getPostUrlBySize("640x338"), 4);
						eventShareDialog.show(getSupportFragmentManager(), "PortalShareDialog");
					} else {
						portalDialog = PortalShareDialog.newInstance(movieDetail.getDesc(), movieDetail.getPoster_list().getPostUrl(), videoId, movieDetail.getVideo_name(), movieDetail.getPoster_list().getPostUrlBySize("640x338"), 2);
						portalDialog.show(getSupportFragmentManager(), "PortalShareDialog");
					}
					shareShown = true;
					break;
				case R.id.video_share:
					showFragment(4);
					break;
				case R.id.video_download:
					playerController.hideController();
					showFragment(6);
					break;
				case R.id.video_favorite:
				case R.id.add_favorite:
					if (AppConfig.loginState > 0) {
						toggleFavorite();
					} else {
						showLoginDialog();
					}
					break;
				case R.id.add_download:
					networkType = getNetworkType(VideoView_Movie.this);
					if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1 ) {
						// the download type follows the length of the first episode's index
						int videoType = seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8 ? 3 : 2;
						downloadPopup = new DownloadRatePopup(VideoView_Movie.this, rateList, rate, videoType, contentType, seriesInfo, videoId);
						downloadPopup.showAsDropDown(videoSurface);
						return;
					} else if (rateList != null && rateList.size() > 1) {
						List<String> cleanRateList = new ArrayList<String>();
						for (String rate : rateList) {
							// Rate keys are mapped to display labels through their position in
							// RATE_KEYS. A rate missing from RATE_KEYS gives index -1, and get(-1)
							// throws.
							cleanRateList.add(DownloadRatePopup.RATE_LABELS.get(DownloadRatePopup.RATE_KEYS.indexOf(rate)));
						}
						downloadPopup = new DownloadRatePopup(VideoView_Movie.this, cleanRateList, rate, 1, contentType, seriesInfo, videoId);
						View view = findViewById(R.id.video_wrap);
						downloadPopup.showAsDropDown(view);
						return;
					}

					// Result codes handled here: 100 means queued, 1 means the network blocks the
					// download, 2 means a duplicate. Any other result shows nothing.
					switch (PlaybackUrlResolver.getInstance().playDemand(videoId, rate)) {
					case 100:
						Toast.makeText(VideoView_Movie.this, "成功添加至下载列表", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						// -1 means there is no connection, and 2 or 3 mean mobile data. Other
						// network types under result 1 stay silent.
						if (networkType == -1) {
							Toast toast = Toast.makeText(VideoView_Movie.this, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else if (networkType == 2 || networkType == 3) {
							Toast toast = Toast.makeText(VideoView_Movie.this, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						break;
					case 2:
						Toast.makeText(VideoView_Movie.this, "请不要重复下载", Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				case R.id.video_rate:
					showRatePopup(v);
					break;
				case R.id.icon_favorite:
				case R.id.count_favorite://点赞
					if (AppConfig.loginState > 0) {// 已登录
						// A praise record of 1 means already praised, so the tap undoes it. Any
						// other value, or a null movieDetail, takes the cancel branch.
						if (movieDetail != null && movieDetail.getMy_praise_record() != 1) {
							ApiManager.getInstance().praise(videoId, 1, 0,new JSONApiHelper.StringResponseListener(){
										@Override
										public void onResponse(String arg0) {
											System.err.println("----------arg0:"
													+ arg0);
											try {
												JSONObject jsonObject = new JSONObject(
														arg0);
												String status = jsonObject
														.getString("ret");
												// "ret" of "0" means success. The count shown comes
												// from the server's praise_num, not a local
												// increment, and the local record is flipped only
												// after success.
												if (status.equals("0")) {
													int num = jsonObject
															.getInt("praise_num");
													favoriteCountText
															.setText(AppUtil.formatCount(num)+"赞");
													favoriteCountText
															.setTextColor(getResources()
																	.getColor(
																			AppConfig.themeColor));
													favoriteIconView
															.setColorFilter(getResources()
																	.getColor(
																			AppConfig.themeColor));
													movieDetail
															.setMy_praise_record(1);
												} else {
													ToastUtil.showToast(
															Gravity.CENTER,
															VideoView_Movie.this,
															"点赞失败");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

									});

						} else {
							ApiManager.getInstance().cancelPraise(videoId, null,0, new JSONApiHelper.StringResponseListener() {

										@Override
										public void onResponse(String arg0) {
											System.err.println("----------arg0:"
													+ arg0);
											try {
												JSONObject jsonObject = new JSONObject(
														arg0);
												String status = jsonObject
														.getString("ret");
												if (status.equals("0")) {
													int num = jsonObject
															.getInt("praise_num");
													favoriteCountText
															.setText(AppUtil.formatCount(num)+"赞");
													favoriteIconView
															.setColorFilter(Color
																	.parseColor("#323232"));
													favoriteCountText
															.setTextColor(Color
																	.parseColor("#323232"));
													movieDetail.setMy_praise_record(-1);
												} else {
													ToastUtil.showToast(
															Gravity.CENTER,
															VideoView_Movie.this,
															"取消点赞失败");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}
					} else {// 未登录
						showLoginDialog();
					}

					break;
				}
			}
		};
		shareShown = false;
		remindListener = new RemindFragment.OnRemindListener() {
			@Override
			public void onConfirm(int type) {
				adOverlay.setVisibility(View.INVISIBLE);
				playerController.hideController();
				Intent intent;
				// Remind type 6 opens the VIP order page. Type 1 is login, 2 plays the pending id,
				// 3 fetches the price before opening the fee list, and 4 restarts playback for the
				// current content type. Other types do nothing.
				if (type == 6) {
					intent = new Intent(VideoView_Movie.this, OrderVipActivity.class);
					intent.putExtra("vodid", videoId);
					intent.putExtra("series_id", seriesId);
					intent.putExtra("type", contentType);
					intent.putExtra("name",
							contentType == 3 ? eventDetail.getEvent_name() : movieDetail.getVideo_name());
				} else {
					switch (type) {
					case 1:
						intent = new Intent(VideoView_Movie.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						break;
					case 2:
						playVideo(pendingId);
						return;
					case 3: {
						int programType = contentType == 3 ? 3 : 2;
						// Program type 3 is for events and 2 for everything else. Price info is
						// fetched with NoCache so the order always shows current pricing.
						String url = AppConfig.slaveUrl
								+ "feemanager/ordermanager/get_price_info?accesstoken="
								+ AppConfig.accessToken + "&programid=" + videoId
								+ "&programtype=" + programType;
						JSONApiHelper.callJSONAPI(VideoView_Movie.this, JSONApiHelper.CallbackType.NoCache, url,
								null, new JSONApiHelper.StringResponseListener() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									System.out.println("get_price_info:" + response);
									PriceInfoObject priceInfo = new Gson().fromJson(response, PriceInfoObject.class);
									// Gson returns null for an empty body. A null response string,
									// meaning the request failed, falls through to the failure
									// toast.
									if (priceInfo == null) {
										Toast.makeText(VideoView_Movie.this, "未获取到套餐信息",
												Toast.LENGTH_SHORT).show();
										return;
									}
									Intent feeIntent = new Intent(VideoView_Movie.this, FeeListActivity.class);
									feeIntent.putExtra("pay_response", priceInfo);
									feeIntent.putExtra("vodid", videoId);
									feeIntent.putExtra("series_id", seriesId);
									feeIntent.putExtra("type", contentType);
									feeIntent.putExtra("name",
											contentType == 3 ? eventDetail.getEvent_name()
													: movieDetail.getVideo_name());
									startActivity(feeIntent);
									return;
								}
								Toast.makeText(VideoView_Movie.this, "获取套餐信息失败",
										Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					case 4:
						if (contentType == 3) {
							startEventPlay();
							return;
						}
						if (contentType == 2) {
							startMoviePlay();
							return;
						}
						startSeriesPlay();
						return;
					default:
						return;
					}
				}
				startActivity(intent);
			}

			@Override
			public void onCancel(int type) {
				adOverlay.setVisibility(View.INVISIBLE);
				if (type == 6) {
					// Restores the skip label from where the ad stopped (adOffTime) before
					// reloading the same ad slot, since the paused countdown left it stale.
					if (adOffTime != 0L) {
						int totalTime = 0;
						if (playState == STATE.ad_before) {
							totalTime = adDurations[0];
						} else if (playState == STATE.ad_middle) {
							totalTime = adDurations[1];
						} else if (playState == STATE.ad_after) {
							totalTime = adDurations[2];
						}
						long lastSecond = totalTime - adOffTime;
						adSkipView.setText(lastSecond + " 跳过广告>>");
					}
					String adid = adList.list.get(adIndex).adid;
					loadAdDetail(playState, adid);
				}
			}
		};
		pushScreenClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.loginState <= 0) {
					loginTip.show("登录才能使用此功能，请先登录！");
					return;
				}
				if (TextUtils.isEmpty(videoId)) {
					return;
				}
				OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {
					@Override
					public void onDevicesLoaded(List<RespDevList.Device> list) {
						// Casting needs at least two online devices, this phone plus a target.
						// Only device types "1" and "2" count as targets.
						if (list != null && list.size() >= 2) {
							List<RespDevList.Device> tvDevices = new ArrayList<RespDevList.Device>();
							for (RespDevList.Device device : list) {
								if (!device.device_type.equals("1") && !device.device_type.equals("2")) {
									continue;
								}
								tvDevices.add(device);
							}
							if (tvDevices.size() == 0) {
								playerController.hideController();
								showFragment(8);
								return;
							}
							playerController.showController();
							// The push button is disabled for one second to absorb double taps
							// while the request is made.
							setPushEnabled(false);
							actorLabel.postDelayed(new Runnable() {
								@Override
								public void run() {
									setPushEnabled(true);
								}
							}, 1000L);
							// volumeLocked marks an active cast, so a second tap offers to end the
							// cast instead of starting a new one.
							if (playerController.volumeLocked) {
								MessageDialog dialog = MessageDialog.newInstance(100);
								dialog.show(getSupportFragmentManager(), "exitPushScreen");
								getSupportFragmentManager().executePendingTransactions();
								dialog.setContent("是否结束投屏？", "否", "", "是");
								dialog.setButtonVisibility(0, 0, 8, 0);
								dialog.setDialogListener(new DialogResultListener() {
									@Override
									public void onResult(int result) {
										// Result 104 is the "是" (yes) button. The mirror manager
										// is then told with code 10110 to stop on the TV.
										if (result == 104) {
											Toast.makeText(getApplicationContext(), "结束投屏",
													Toast.LENGTH_LONG).show();
											exitPushScreenState();
											MirrorControlManager.getInstance(VideoView_Movie.this)
													.sendTimerVolume(10110L, -1L, 0);
										}
									}
								});
								return;
							}
							pushToScreen();
							sendPlayEvent(11, null, 0);
							return;
						}
						playerController.hideController();
						showFragment(8);
					}
				});
			}
		};
		controlClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (controlState != 1) {
					restorePortraitLayout();
				} else {
					showFullscreenPlayer(0);
				}
			}
		};
		adPlayCount = 0;
		adDetailClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adList!=null && adList.list!=null && adIndex < adList.list.size()&&adList.list.get(adIndex).urls!=null&& adPlayCount < adList.list.get(adIndex).urls.length
						&& !TextUtils.isEmpty(adList.list.get(adIndex).urls[adPlayCount])) {
					int[] linkTypes = adList.list.get(adIndex).link_types;
					String[] links = adList.list.get(adIndex).urls;
					MediaLauncher.launchByTypeArray(VideoView_Movie.this, linkTypes, links);
				} else
					Toast.makeText(VideoView_Movie.this, "暂无广告详情", Toast.LENGTH_LONG).show();
			}
		};
		adVoiceClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (adVoiceText.getTag().toString().equals("0")) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					adVoiceText.setText(getResources().getString(
							R.string.icon_videoview_novoice));
					adVoiceText.setTag("1");
				} else {

					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							originalVolume, 0);
					adVoiceText.setText(getResources().getString(
							R.string.icon_videoview_voice));
					adVoiceText.setTag("0");
				}
			}
		};
		retryClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playerController.hideController();
				showFragment(7);
			}
		};
		commentClickListener2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};
		cancelClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playerController.hideController();
				showFragment(2);
			}
		};
		commentCallback = new CommentPopupWindow.OnCommentPostedListener() {

			@Override
			public void onCommentPosted() {

				loadComments(videoId);
			}
		};
		onPreparedListener = new MediaPlayer2.OnPreparedListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onPrepared(MediaPlayer2 mp) {
				playState = STATE.movie;
				videoSurface.start();
				reportEnter();

				boolean passStart = prefs.getBoolean("jumpstart", false);
				System.out.println("passStart="+passStart);

				// A saved offTime, from a rate switch, a trial or an ad break, wins over skipping
				// the intro. It is cleared below so a later prepare starts from the beginning.
				if (offTime > 0) {
					videoSurface.seekTo(offTime*1000);

					if (playerController.volumeLocked) {
						MirrorControlManager.getInstance(VideoView_Movie.this).sendTimerVolume(10106L, offTime, 0);
					}
				} else if (passStart) {
					// For events the intro mark is an absolute time, so the event's start time is
					// subtracted to get an offset into the stream. For types 2 and 98 the mark is
					// already an offset.
					if (contentType != 2 && contentType != 98) {
						if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
							long value = Long.parseLong(markInfo.getMark_list()
									.get(0).getStart_time())
									- eventDetail.getStart_time();
							videoSurface.seekTo(value*1000);
							Toast.makeText(VideoView_Movie.this, "已经跳过片头",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
							long value = Long.parseLong(markInfo.getMark_list()
									.get(0).getStart_time());
							videoSurface.seekTo(value *1000);
							Toast.makeText(VideoView_Movie.this, "已经跳过片头",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

				offTime = 0;
				// Keeps a pause the user made before the stream was ready, so start() does not
				// override it.
				if (playerController.pauseToggled) {
					playerController.togglePlayPause();
				}

				updatePlayState(0);
			}
		};
		errorListener = new MediaPlayer2.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer2 mp, int msgId, int errCode) {

				Log.i(TAG, "onError:what=" + msgId + "   extra=" + errCode);

				reportExit();

				updatePlayState(9);

				// 401 means authorization failed. For unpurchased non-event content, offTime is
				// set to the free-trial length so a purchase resumes where the trial ended.
				if (errCode == 404) {
					Toast.makeText(VideoView_Movie.this, "资源已被删除", Toast.LENGTH_SHORT).show();
				} else if (errCode == 401) {
					Log.i(TAG, "鉴权失败++++++++++++");
					if(contentType != 3
							&& movieDetail.getIs_purchased() == 0){
						if (videoSurface != null) {
							videoSurface.stop(0);
						}
						showRemindFragment(3);
						offTime = movieDetail.getFree_trial_time();
					}else{
						if (videoSurface != null) {
							videoSurface.stop(0);
						}
						showRemindFragment(3);
					}
				}else if(errCode == 0){
					// errCode 0 only prompts when no network is present. Otherwise the error is
					// just reported.
					if (NetworkUtil.getNetworkType(VideoView_Movie.this) == 0) {
						showRemindFragment(4);
					}
				}

				return true;
			}
		};
		completionListener = new MediaPlayer2.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer2 mp) {
				Log.i(TAG, "onCompletion");
				reportExit();

				// an ad with insert_time "-1" plays after the movie
				String adId = "";
				if (adList != null
						&& adList.list != null && adList.list.size() > 0) {
					for (int i = 0; i < adList.list.size(); i++) {
						// An insert_time of "-1" marks a post-roll ad. Only the first one found is
						// played. Without one, the next item plays directly.
						if (adList.list.get(i).insert_time.equals("-1")) {
							adId = adList.list.get(i).adid;
							adIndex = i;
							break;
						}
					}
				}

				if (TextUtils.isEmpty(adId)) {
					playNext();
				} else {
					setupPlayerListeners();
					loadAdDetail(STATE.ad_after, adId);
				}
			}
		};
		orientationListener = new OrientationHelper.OnOrientationListener() {
			@Override
			public void onLandscape() {
				// controlState 1 is portrait, 0 is landscape and 8 is reverse landscape. The
				// checks skip re-entering a layout that is already active.
				if (controlState != 0) {
					showFullscreenPlayer(0);
				}
			}

			@Override
			public void onPortrait() {
				if (controlState != 1) {
					restorePortraitLayout();
				}
			}

			@Override
			public void onReversePortrait() {
			}

			@Override
			public void onReverseLandscape() {
				if (controlState != 8) {
					showFullscreenPlayer(8);
				}
			}
		};
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
					NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
							.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					// getNetworkInfo(TYPE_WIFI) can be null on devices without Wi-Fi, in which
					// case isConnected would throw here.
					if (!wifiInfo.isConnected()) {
						onWifiDisconnected();
						return;
					}
					if (wifiInfo.isConnected()) {
						boolean play = autoPlay;
					}
				}
			}
		};
		playerCallback = new PlayerCallback() {
			@Override
			public void onShowEpisodes() {
				playerController.hideController();
				showFragment(3);
			}

			@Override
			public void onSeek(long position) {
			}

			@Override
			public void onPlayAd(String adId) {
				offTime = videoSurface.getCurrentPosition() / 1000;
				// When no ad is running, the main stream is reloaded starting 10 s before the
				// current second, and the mid-roll starts 12 s later through message 6. This gives
				// the reload time to prepare before it is paused for the ad.
				if (adFinished) {
					offTime = offTime - 10;
					if (contentType == 3) {
						fetchEventDetail(true, true);
					} else {
						loadPlayInfo(true, true);
					}
					adFinished = false;
					Message message = new Message();
					message.what = 6;
					message.obj = adId;
					adHandler.sendMessageDelayed(message, 12000L);
					return;
				}
				adPosition2 = adId;
				System.out.println("00000000000000000onPlayAd,offtime:  " + offTime);
				playerController.hideForAd();
				setupPlayerListeners();
				for (int i = 0; i < adList.list.size(); i++) {
					if (adList.list.get(i).adid.equals(adId)) {
						adIndex = i;
						break;
					}
				}
				loadAdDetail(STATE.ad_middle, adId);
			}

			@Override
			public void onPlayVideo(String videoName, String newVideoId, String newSeriesId) {
				firstPlay = true;
				reportExit();
				sendPlayEvent(19, null, 7);
				if (newSeriesId == null) {
					videoId = newVideoId;
					pendingId = null;
					if (playerController.volumeLocked) {
						syncPushProgress(0L);
					}
					if (contentType == 3) {
						loadEventDetail(true);
					} else {
						loadVideoDetail(true);
					}
					sendPlayEvent(1, "19", 0);
				} else {
					videoId = newVideoId;
					seriesId = newSeriesId;
					pendingId = null;
					// A new episode resumes from position 9 rather than the previous episode's
					// saved position.
					resumePosition = 9L;
					if (playerController.volumeLocked) {
						syncPushProgress(0L);
					}
					if (contentType == 3) {
						startEventPlay();
					} else {
						startSeriesPlay();
					}
					if (!TextUtils.isEmpty(videoId)) {
						sendPlayEvent(1, "9", 0);
					}
				}
				if (recommendFragment != null) {
					isPaused = true;
					recommendFragment.dismiss();
					playerController.moreShowing = false;
				}
			}

			@Override
			public void onPlayEnd(boolean checkAd) {
				String adId = "";
				if (checkAd && adList != null && adList.list != null
						&& adList.list.size() > 0) {
					for (int i = 0; i < adList.list.size(); i++) {
						if (adList.list.get(i).insert_time.equals("-1")) {
							adId = adList.list.get(i).adid;
							// Unlike onCompletion, this advances adIndex by one instead of setting
							// it to the post-roll's position. The slot used can differ from the
							// one found.
							adIndex++;
							break;
						}
					}
				}
				if (checkAd && !TextUtils.isEmpty(adId)) {
					setupPlayerListeners();
					loadAdDetail(STATE.ad_after, adId);
					return;
				}
				playNext();
			}

			@Override
			public void onFavorite() {
				toggleFavorite();
			}

			@Override
			public void onPlayStateChanged(boolean playing) {
				// Any user play or pause toggle sets adSkipped, which cancels a deferred mid-roll
				// that is still queued as message 6.
				adSkipped = true;
				sendPlayEvent(playing ? 15 : 16, null, playing ? 3 : 4);
				if (playerController.volumeLocked) {
					MirrorControlManager.getInstance(VideoView_Movie.this)
							.sendTimerVolume(10106L, videoSurface.getCurrentPosition() / 1000L, 0);
				}
			}

			@Override
			public void onShowRecommend() {
				playerController.hideController();
				showFragment(5);
			}

			@Override
			public void onExitFullScreen() {
				restorePortraitLayout();
			}

			@Override
			public void onRetry() {
				retryPlay();
			}

			@Override
			public void onCheckNetwork() {
				if (NetworkUtil.getNetworkType(VideoView_Movie.this) == 0) {
					showRemindFragment(4);
				}
			}

			@Override
			public void onTryWatchEnd() {
				Log.i(TAG, "onTryWatchEnd");
				tipText.setVisibility(View.GONE);
				if (videoSurface != null) {
					videoSurface.pause();
				}
				showRemindFragment(3);
				offTime = movieDetail.getFree_trial_time();
			}

			@Override
			public void onFastForward() {
				sendPlayEvent(18, null, 6);
				if (playerController.volumeLocked) {
					MirrorControlManager.getInstance(VideoView_Movie.this).sendTimerVolume(10107L, -1L, -1);
				}
			}

			@Override
			public void onRewind() {
				sendPlayEvent(28, null, 0);
				if (playerController.volumeLocked) {
					MirrorControlManager.getInstance(VideoView_Movie.this).sendTimerVolume(10108L, -1L, -1);
				}
			}
		};
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					commentAdapter2.notifyDataSetChanged();
					contentContainer.notifyDataSetChanged();
					return;
				}
				// Message 2 shows the full-screen tip once, only in landscape, and records it in
				// prefs so it is not shown again.
				if (msg.what == 2 && controlState == 0) {
					playerController.hideController();
					showFragment(9);
					prefs.edit().putBoolean("show_full_screen", false).commit();
					removeMessages(2);
				}
			}
		};
		isAdMuted = false;
		controlsLocked = false;
		isFullScreenPush = false;
		adToMovie = false;
		beforeAdFinished = false;
	}
}
