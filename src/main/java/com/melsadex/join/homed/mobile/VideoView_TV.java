/*
 * Plays one TV channel in three modes (live, time shift, and lookback of a past programme) and
 * shows pre-roll, middle and post-roll ads on a second video surface. Intent extras set the mode
 * and target. onResumeFragments calls loadChannelInfo, whose reply feeds loadEventList and
 * loadLimitInfo; loadLimitInfo ends in playByType, which builds a query-string URL and hands it to
 * startPlayback. Ads flow from loadAdList through loadAdDetail and playAd, with uiHandler counting
 * down and playNextAd chaining the ads of one insertion point before leaving ad mode. State lives
 * in shared mutable fields, above all playType, channelId, eventId, currentEvent, adIndex and
 * adState, which listeners change before calling the play methods.
 */
package com.melsadex.join.homed.mobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import cn.melsadex.android.widget.ContentContainer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.LimitInfo;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.media.EpgActivity;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.videoviewfragment.ChannelSwitchFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.MoreCallback;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.LoadingDialog;
import com.melsadex.join.homed.widget.sensor.ShakeCallback;
import com.melsadex.join.homed.widget.sensor.ShakeDetector;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.melsadex.mobile.music.MusicPlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@Route(path = "/activity/channel/v1/player")
public class VideoView_TV extends BaseActivity {
    public static String LOG_TAG = "VideoView_TV";
    public static boolean pendingFlag;
    /**
     * Twenty colour strings. Within this class only their count is read, as the bound at which
     * RecommendAdapter wraps rotateIndex back to zero.
     */
    public static String[] RATE_COLORS = new String[] {
        "#e886fa", "#dd67bf", "#b69ce7", "#bf8cf5", "#82bbfe", "#609de8", "#43bac8", "#2ab0c9", "#9492ff", "#7673fd",
        "#9bd05a", "#74b51d", "#d7c842", "#c3b005", "#f1a357", "#d67e28", "#fd8254", "#e65e2c", "#e78383", "#ca5858",
    };

    /**
     * Play modes held in playType. The same values are passed to PlayerController.setVideoType and
     * arrive as the "type" intent extra, which defaults to 1 (live). Switching mode is done by
     * assigning playType and then calling playLive, playTimeShift or loadEventDetail.
     */
    private static final int PLAY_TYPE_LIVE = 1;
    private static final int PLAY_TYPE_TV_PAST = 4;
    private static final int PLAY_TYPE_TV_BACK = 5;

    /**
     * Touch gesture modes, fixed once per drag in onTouchEvent and handed to
     * PlayerController.showGesture and endGesture. GESTURE_NULL means no drag has passed the touch
     * slop yet.
     */
    private static final int GESTURE_NULL = 0;
    private static final int GESTURE_SEEK = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_VOLUME = 3;
    private static final int GESTURE_SEEK_BACKWARD = 4;

    /**
     * Message codes for uiHandler. UPTADATETIME, TIMETOSHOWTHUMBLEFT, TIMETOSHOWTHUMB and NEXTAD
     * form a one-second skip-ad countdown chain, and each handler run posts at most one follow-up
     * message.
     */
    private static final int MESSAGE_UPTADATETIME = 0;
    private static final int MESSAGE_NEXTAD = 1;
    private static final int MESSAGE_NEXTURL = 2;  //专门用于广告多点链接的情况
    private static final int MESSAGE_TIMETOSHOWTHUMB = 3;
    private static final int MESSAGE_TIMETOSHOWTHUMBLEFT = 4;

    TextView videoNameText;
    TextView channelNameText;
    TextView favoriteText;
    ImageView favoriteIcon;
    View favoriteLayout;
    HFreeListView channelDescList;
    SharedPreferences preferences;
    VideoSurface mainVideoSurface;
    VideoSurface adVideoSurface;
    PlayerController mediaController;
    ThumbnailPreview markInfoOverlay;
    LoadingDialog toastHelper;
    View fullscreenTopBar;
    AdListResp adListResp;
    AudioManager audioManager;
    View adView;
    TextView adTimeText;
    TextView adVoiceText;
    TextView adDetailText;
    TextView adFullScreenText;
    TextView adBackText;
    ImageView vipImage;
    AdImageSwitcher adPauseSwitcher;
    ImageView adCloseImage;
    ImageView angleImage;
    RelativeLayout errorLayout;
    /**
     * Restriction entry whose first forbit_info has service "1" and device type "3" or "0", stored
     * by loadLimitInfo; the last matching entry wins. seekTimeshift and playTimeShift read its end
     * time, and null means no such restriction.
     */
    LimitInfo.Limit_list limitInfoItem;
    private MarkInfo markInfo;
    private TextView screenShotText;
    private View remindHolder;
    private View channelInfoView;
    private EventItemAdapter eventAdapter;
    private RecommendAdapter recommendAdapter;
    private float touchDownX;
    private float touchDownY;
    private ShakeDetector shakeListener;
    private SensorManager sensorManager;
    private Sensor sensor;
    private int touchSlop;
    private PageStateLayout pageState;
    private ImageView playbackCorner;
    String channelId;
    String label;
    String playUrl;
    String liveUrl;
    String timeShiftUrl;
    String eventId;
    String startTimeParam;
    String endTimeParam;
    String playToken;
    TextView pushText;
    TextView shareText;
    TextView favoriteTextView;
    TextView channelListText;
    TextView fullScreenText;
    TextView portalScreenText;
    TextView rateText;
    ImageView channelPosterView;
    PopupWindow ratePopup;
    /**
     * One of the PLAY_TYPE_* values. Listeners change it before calling the play methods, so any
     * method that branches on it sees the mode being switched to, not the one that was playing.
     */
    int playType = PLAY_TYPE_LIVE;
    /**
     * Reread from the "playstyles" preference on every onResume. 0 selects the "http" protocol
     * parameter and surface mode 3; any other value selects "hls" and mode 4.
     */
    int protocolStyle = 0;
    /**
     * Cursor into recommendList used by pickRecommendItems. It keeps advancing across batches and
     * wraps to 0.
     */
    int recommendIndex = 0;
    /**
     * Lookback position in seconds to restore. It is set when the rate changes, when a middle ad
     * starts and when the activity pauses. preparedListener seeks to it and then sets it back to
     * 0, so later prepares start from the beginning.
     */
    private long pausedOffTime = 0;
    private Boolean favoriteState = false;
    /**
     * Set when the channel is switched. exitFullScreen reloads the programme list once when it is
     * set and then clears it.
     */
    private Boolean channelChanged = false;
    private int screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * False for a time shift opened from intent extras, where playTimeShift uses startTimeParam
     * and endTimeParam. It is set true when the controller seeks into time shift, and
     * playTimeShift then builds the window from currentEvent instead.
     */
    private Boolean timeShiftFlag = false;
    /**
     * Cleared whenever time shift catches up to live. The next error matching the 404 branch of
     * errorListener is then swallowed once, and the flag is set back to true.
     */
    private Boolean liveSyncFlag = true;
    List<EventListObject.EventListItem> eventList = new ArrayList<EventListObject.EventListItem>();
    private EventListObject.EventListItem currentEvent = null;
    private ChannelDetail channelDetail = null;
    private EventDetail eventDetail = null;
    List<RecommendData.RecommendInfo> recommendList = new ArrayList<RecommendData.RecommendInfo>();
    /**
     * Offset in whole seconds, kept as a string, into the time-shift window or the lookback start.
     * It comes from the "seektime" extra and may be null, which preparedListener tolerates through
     * its isEmpty check.
     */
    String seekTime = "0";
    /**
     * Overwritten in onCreate from the "shifttype" extra, which defaults to 0 there.
     * pushPlaybackState sends zero start and end times only when this is not 1 and timeShiftFlag
     * is false.
     */
    int shiftType = 1;
    /**
     * Device clock minus server UTC, in seconds, set by loadTimeDelay. Example: device 1,000,010
     * and server 1,000,000 give 10. The setProgress override subtracts it to judge how close time
     * shift is to live.
     */
    private long timeDelay = 0;
    /**
     * Rate key of the stream in use, such as "shd", "hd", "sd", "ld" or "normal", taken from the
     * server's list. It is appended as the "rate" query parameter unless it is "normal", or "org"
     * for live and lookback.
     */
    String currentRate = "normal";
    List<String> rateList = null;
    int screenWidth = -1;
    int screenHeight = -1;
    Boolean isFavorite = false;
    /**
     * Counts onBufferingEnd callbacks. Every second one hides the loading fragment and resets the
     * count to 0.
     */
    public int adSkipCount = 0;
    int adSkipFlag = 0;
    /**
     * Which ad group is playing, if any. Its value picks the adDurations slot and the rule
     * hasNextAd applies.
     */
    STATE adState = STATE.movie;
    /**
     * Index into adListResp.list of the ad being shown. playNextAd and the skip paths advance it,
     * and a finished post-roll resets it to 0.
     */
    int adIndex = 0;
    /**
     * Seconds into the current ad at which it was interrupted by a skip tap or a pause. The ad
     * surface's prepared listener seeks there and then clears it; 0 means start from the
     * beginning.
     */
    long adOffTime = 0;
    /**
     * Music stream volume to restore. It is captured in onCreate and again when pushing starts,
     * and written back when pushing ends and when the ad sound is turned on again.
     */
    int savedVolume = -1;
    boolean isVip = false;
    /**
     * Total seconds of each ad group: index 0 pre-roll, 1 middle, 2 post-roll. loadAdDetail fills
     * the slots, and the countdown subtracts the current ad's position from the slot.
     */
    int[] adDurations = new int[] {0, 0, 0};
    ArrayList<String> adUrlList = new ArrayList<String>();
    int[] urlTimes = new int[] {2, 1, 0, -1, -2, -3, -4, -5, -6, -7};
    /**
     * Source code from the "action_param" extra, with -1 meaning none. Channel switches set it to
     * 5 (switcher list) or 9 (recommendation), so the next loadChannelInfo reports a start action
     * with that value.
     */
    long actionParam = -1;
    String channelName = "";
    int sourceType = 2;
    boolean loadingFlag = true;
    private final int fixedFlag = 0;
    /**
     * Set when the pre-roll group has played out. onActivityResult uses it to resume a middle ad
     * after a return without login.
     */
    boolean adFinishedFlag = false;
    boolean screenHeightPx = false;
    /**
     * Id of the last middle ad started by the controller, used to resume that ad after returning
     * from another screen.
     */
    String lastAdId = "";
    /**
     * Whether the start action (type 1) for the current channel or programme has been reported. It
     * is reset on every channel switch, and in onResume when no channel detail or event is known,
     * so the action is posted once the data arrives.
     */
    boolean actionCollected = false;
    /**
     * Set when a lookback restriction matches in loadLimitInfo. errorListener then stays silent on
     * the 404-branch error.
     */
    boolean limitedFlag = false;
    private int gestureMode = GESTURE_NULL;
    /**
     * Which entry of the current ad's urls array the detail button opens. setupAdControls resets
     * it and MESSAGE_NEXTURL advances it.
     */
    int adUrlIndex = 0;
    /**
     * True while the error page is shown; setScreenOrientation does nothing then.
     */
    private boolean errorShown = false;
    /**
     * Each of these three flags lets showErrorState toast its kind of error only once. A
     * successful loadChannelInfo clears all three.
     */
    boolean dataErrorToastShown = false;
    boolean networkErrorToastShown = false;
    boolean serverErrorToastShown = false;

    // 接收多屏同步状态广播消息
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        // Handles the local push-screen broadcast registered in onResume. The "multi_screen_sync"
        // extra turns pushing on (mute and lock volume) or off (restore volume). A
        // "multi_screen_seek" extra in seconds moves the local player, but only while pushing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melsadex.mobile.action.pushscreen".equals(intent.getAction())) {
                if (intent.hasExtra("multi_screen_sync")) {
                    if (intent.getBooleanExtra("multi_screen_sync", false)) {
                        Toast.makeText(getApplicationContext(), "投屏成功", Toast.LENGTH_LONG).show();
                        enablePushScreen();
                    } else {
                        Toast.makeText(getApplicationContext(), "TV端已退出，本次多屏同步中断", Toast.LENGTH_LONG).show();
                        disablePushScreen();
                    }
                }
                if (intent.hasExtra("multi_screen_seek") && mediaController.volumeLocked) {
                    long seekPos = intent.getLongExtra("multi_screen_seek", -1);
                    if (seekPos != -1 && mainVideoSurface != null) {
                        // Time-shift positions are absolute milliseconds from the stream's start
                        // time, so the received offset is added to that start. Example: start
                        // 1,000,000 ms and seek 30 give 1,030,000; in other modes 30 seeks to
                        // 30,000.
                        if (playType == PLAY_TYPE_TV_PAST) {
                            mainVideoSurface.seekTo(mainVideoSurface.getStartTime() + seekPos * 1000);
                        } else {
                            mainVideoSurface.seekTo(seekPos * 1000);
                        }
                    }
                }
                // Any push broadcast re-enables the push button, which ends the three-second
                // lockout set by the push click.
                setRateEnabled(true);
            }
        }
    };

    /**
     * Main-thread handler that ticks the skip-ad countdown once a second and steps through
     * multi-link ad URLs. Countdown messages act only while adVideoSurface exists. A visible
     * remind fragment ends the chain, because no next message is posted then.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_UPTADATETIME:
                case MESSAGE_NEXTAD:
                case MESSAGE_TIMETOSHOWTHUMB:
                case MESSAGE_TIMETOSHOWTHUMBLEFT:
                    if (adVideoSurface != null) {
                        if (remindHolder.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        long remain;
                        // remain is the group total minus the current ad's position in whole
                        // seconds. Because adDurations holds the whole group, the label counts
                        // down across all ads of the group. Example: slot 30 and position 12,500
                        // ms give 30 − 12 = 18.
                        if (adState == STATE.ad_before) {
                            remain = adDurations[0] - adVideoSurface.getCurrentPosition() / 1000;
                        } else if (adState == STATE.ad_middle) {
                            remain = adDurations[1] - adVideoSurface.getCurrentPosition() / 1000;
                        } else if (adState == STATE.ad_after) {
                            remain = adDurations[2] - adVideoSurface.getCurrentPosition() / 1000;
                        } else {
                            remain = 0 - adVideoSurface.getCurrentPosition() / 1000;
                        }
                        // Seconds left in the current clip only, floored at 0. It decides when the
                        // clip is about to end, while remain decides what the label shows.
                        long lastSecond = Math.max(0,
                                adVideoSurface.getDuration() / 1000 - adVideoSurface.getCurrentPosition() / 1000);
                        // NEXTAD shows one less than remain, then starts the next ad or leaves ad
                        // mode.
                        if (msg.what == MESSAGE_NEXTAD) {
                            adTimeText.setText(remain - 1 + " 跳过广告>>");
                            playNextAd();
                            return;
                        }
                        // Final label step: shows 0 and moves on a second later.
                        if (msg.what == MESSAGE_TIMETOSHOWTHUMB) {
                            System.out.println("lastSecond: " + remain);
                            adTimeText.setText("0 跳过广告>>");
                            uiHandler.sendEmptyMessageDelayed(MESSAGE_NEXTAD, 1000);
                            return;
                        }
                        // Shows 1, then runs the 0 step a second later.
                        if (msg.what == MESSAGE_TIMETOSHOWTHUMBLEFT) {
                            adTimeText.setText("1 跳过广告>>");
                            uiHandler.sendEmptyMessageDelayed(MESSAGE_TIMETOSHOWTHUMB, 1000);
                            return;
                        }
                        if (msg.what == MESSAGE_UPTADATETIME) {
                            // Two or more seconds left in this clip: show remain and tick again in
                            // a second.
                            if (lastSecond >= 2) {
                                adTimeText.setText(remain + " 跳过广告>>");
                                uiHandler.sendEmptyMessageDelayed(MESSAGE_UPTADATETIME, 1000);
                                return;
                            }
                            // Last second of this clip. If the group has 1 second left, the label
                            // runs 0 and then the next ad. With 2 left it runs 1, 0, next.
                            // Otherwise more ads follow in the group and it jumps straight to the
                            // next ad. With lastSecond 0 nothing is posted and the chain stops.
                            if (lastSecond == 1) {
                                adTimeText.setText(remain + " 跳过广告>>");
                                System.out.println("0lastSecond: " + remain);
                                if (remain == 1) {
                                    uiHandler.sendEmptyMessageDelayed(MESSAGE_TIMETOSHOWTHUMB, 1000);
                                    return;
                                }
                                if (remain == 2) {
                                    uiHandler.sendEmptyMessageDelayed(MESSAGE_TIMETOSHOWTHUMBLEFT, 1000);
                                    return;
                                }
                                uiHandler.sendEmptyMessageDelayed(MESSAGE_NEXTAD, 1000);
                                return;
                            }
                        }
                    }
                    break;
                // Steps adUrlIndex to the next link of the current ad and, while links remain,
                // reposts itself after that link's url_times entry in milliseconds. With three
                // links it runs three times and ends with adUrlIndex at 3. At that point the
                // detail button's bounds check fails and it shows its no-detail toast.
                case MESSAGE_NEXTURL:
                    adUrlIndex++;
                    if (adUrlIndex < adListResp.list.get(adIndex).urls.length) {
                        uiHandler.sendEmptyMessageDelayed(MESSAGE_NEXTURL,
                                adListResp.list.get(adIndex).url_times[adUrlIndex]);
                        return;
                    }
                    break;
                default:
                    return;
            }
        }
    };

    /**
     * Button handlers of RemindFragment; the int is the type given to showRemindFragment. On the
     * primary button, 1 opens login, 2 plays playUrl despite the network type, 3 fetches price
     * info and opens the fee list, 4 reloads the channel, and 6 skips the rest of the ad group.
     * Both handlers hide the holder first.
     */
    RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {
        @Override
        public void onPrimaryClick(int type) {
            remindHolder.setVisibility(View.INVISIBLE);
            mediaController.hide();
            if (type != 6) {
                switch (type) {
                    case 1: {
                        Intent intent = new Intent(VideoView_TV.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }
                    case 2: {
                        if (mainVideoSurface != null) {
                            mainVideoSurface.stopPlayback();
                        }
                        // Restarts the URL already built by playLive, playTimeShift or
                        // playLookback. Calling setVideoURI directly skips startPlayback, so the
                        // non-WiFi reminder is not shown again.
                        mainVideoSurface.setVideoURI(Uri.parse(playUrl), protocolStyle == 0 ? 3 : 4);
                        updateActionParams();
                        mediaController.setStartOffset(DateUtil.getCurrentSeconds() - timeDelay);
                        return;
                    }
                    case 3: {
                        // The price lookup targets the channel in live mode (programtype "1") and
                        // the event in other modes ("3").
                        String url = AppConfig.slaveUrl + "feemanager/ordermanager/get_price_info?accesstoken="
                                + AppConfig.accessToken + "&programid="
                                + (playType == PLAY_TYPE_LIVE ? channelId : eventId)
                                + "&programtype=" + (playType == PLAY_TYPE_LIVE ? "1" : "3");
                        JSONApiHelper.callJSONAPI(VideoView_TV.this, JSONApiHelper.CallbackType.NoCache, url, null,
                                new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                // A null response means the request failed, and control falls to
                                // the failure toast below.
                                if (response != null) {
                                    System.out.println("get_price_info:" + response);
                                    PriceInfoObject priceInfoObject = new Gson().fromJson(response, PriceInfoObject.class);
                                    if (priceInfoObject == null) {
                                        Toast.makeText(VideoView_TV.this, "未获取到套餐信息", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(VideoView_TV.this, FeeListActivity.class);
                                    intent.putExtra("pay_response", priceInfoObject);
                                    intent.putExtra("vodid", eventId);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("name", channelDetail.getChnl_name());
                                    startActivity(intent);
                                    return;
                                }
                                Toast.makeText(VideoView_TV.this, "获取套餐信息失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    case 4:
                        loadChannelInfo(channelId);
                        return;
                    default:
                        return;
                }
            }
            // Advances adIndex to the last ad sharing the current insertion point, so playNextAd
            // finds no next ad and leaves ad mode for the group. Example: insert times
            // "0","0","0","600" in pre-roll with adIndex 0 stop at index 2.
            while (hasNextAd(adState)) {
                adIndex++;
            }
            playNextAd();
        }

        // Secondary button; type 6 resumes the interrupted ad. When adOffTime is set, the label
        // first shows the group time left: a 45 s group with a 10 s offset shows 35. Reloading the
        // ad detail then replays the ad, and the prepared listener seeks to adOffTime.
        @Override
        public void onSecondaryClick(int type) {
            remindHolder.setVisibility(View.INVISIBLE);
            if (type == 6) {
                if (adOffTime != 0) {
                    int adLength = 0;
                    if (adState == STATE.ad_before) {
                        adLength = adDurations[0];
                    } else if (adState == STATE.ad_middle) {
                        adLength = adDurations[1];
                    } else if (adState == STATE.ad_after) {
                        adLength = adDurations[2];
                    }
                    long remainAdTime = adLength - adOffTime;
                    adTimeText.setText(remainAdTime + " 跳过广告>>");
                }
                String adId = adListResp.list.get(adIndex).adid;
                loadAdDetail(adState, adId);
            }
        }
    };

    /**
     * Push-to-screen button. It needs a login, then asks for online devices. With fewer than two
     * devices, or none of type "1" or "2", it shows the help dialog instead. When pushing is
     * already active it asks whether to stop; otherwise it sends the current play state and
     * reports action 11.
     */
    private View.OnClickListener pushClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppConfig.loginState <= 0) {
                toastHelper.showMessage("登录才能使用此功能，请先登录！");
                return;
            }
            OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {
                @Override
                public void onDevicesLoaded(List<RespDevList.Device> deviceList) {
                    if (deviceList != null && deviceList.size() >= 2) {
                        List<RespDevList.Device> specialDeviceList = new ArrayList<RespDevList.Device>();
                        for (RespDevList.Device device : deviceList) {
                            if (device.device_type.equals("1") || device.device_type.equals("2")) {
                                specialDeviceList.add(device);
                            }
                        }
                        if (specialDeviceList.size() == 0) {
                            mediaController.hide();
                            // Clears the whole back stack, then shows the help dialog under tag
                            // "3" unless a PushHelpFragment is already attached under that tag.
                            DialogFragment pushHelpFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("3");
                            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            if (!(pushHelpFragment instanceof PushHelpFragment) || pushHelpFragment == null) {
                                new PushHelpFragment().show(transaction, "3");
                            }
                            return;
                        }
                        // Shows the controls for 3 s and greys out the push button for the same 3
                        // s, so taps during that time do nothing.
                        mediaController.show(3000);
                        setRateEnabled(false);
                        pushText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setRateEnabled(true);
                            }
                        }, 3000);
                        if (mediaController.volumeLocked) {
                            MessageDialog dialog = MessageDialog.newInstance(100);
                            dialog.show(getSupportFragmentManager(), "exitPushScreen");
                            getSupportFragmentManager().executePendingTransactions();
                            dialog.setButtonTexts("是否结束投屏？", "否", "", "是");
                            dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                            dialog.setCallback(new DialogResultListener() {
                                @Override
                                public void onResult(int buttonId) {
                                    // Button id 104 confirms. Pushing then ends locally, with the
                                    // volume restored, and a stop message is sent to the mirror.
                                    if (buttonId == 104) {
                                        Toast.makeText(getApplicationContext(), "结束投屏", Toast.LENGTH_LONG).show();
                                        disablePushScreen();
                                        MirrorControlManager.getInstance(VideoView_TV.this).sendTimerVolume(10110L, -1L, 0);
                                    }
                                }
                            });
                            return;
                        }
                        pushPlaybackState();
                        postUserAction(11, null, 0);
                        return;
                    }
                    mediaController.hide();
                    DialogFragment pushHelpFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("3");
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (!(pushHelpFragment instanceof PushHelpFragment) || pushHelpFragment == null) {
                        new PushHelpFragment().show(transaction, "3");
                    }
                }
            });
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until loadChannelInfo has filled channelDetail.
            if (channelDetail != null) {
                PortalShareFullScreenDialog.newInstance(channelDetail.getDesc(),
                        channelDetail.getPoster_list().getPostUrl(), channelId, channelDetail.getChnl_name(),
                        channelDetail.getPoster_list().getPostUrlBySize(AppConfig.posterSize), 1)
                        .show(getSupportFragmentManager(), "PortalShareFragment");
            }
        }
    };

    /**
     * A rate entry in the popup was tapped; the entry's tag is its rate key. The current position
     * is saved first, then the stream restarts in the same mode. Example for time shift: present
     * 1,000,090,000 ms and start 1,000,000,000 ms give seekTime "90", which preparedListener seeks
     * back to.
     */
    private View.OnClickListener rateItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ratePopup != null && ratePopup.isShowing()) {
                ratePopup.dismiss();
            }
            if (currentRate.equals(v.getTag().toString())) {
                return;
            }
            if (playType == PLAY_TYPE_TV_PAST) {
                seekTime = "" + (mainVideoSurface.getPresentTime() - mainVideoSurface.getStartTime()) / 1000;
            }
            if (playType == PLAY_TYPE_TV_BACK) {
                long pos = mainVideoSurface.getCurrentPosition() / 1000;
                pausedOffTime = pos;
            }
            currentRate = v.getTag().toString();
            updateRateText();
            if (playType == PLAY_TYPE_LIVE) {
                playLive();
                return;
            }
            if (playType == PLAY_TYPE_TV_PAST) {
                playTimeShift();
                return;
            }
            if (playType == PLAY_TYPE_TV_BACK) {
                // Lookback restarts through loadEventDetail. refreshRate is false, so the chosen
                // rate is not reset to the first listed one, and skipAd is true, so ads are not
                // replayed.
                loadEventDetail(false, true);
            }
        }
    };

    private View.OnClickListener rateButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRatePopup(v);
        }
    };

    /**
     * Opens the channel switcher under tag "2" unless one is already attached. A selection reports
     * leave action 19, forces live mode and suspends the surface. It also clears actionCollected
     * and sets actionParam to 5, so loadChannelInfo reports a new start; a running push is updated
     * to the new channel.
     */
    private View.OnClickListener channelListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mediaController.hide();
            DialogFragment channelSwitcherFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("2");
            if (!(channelSwitcherFragment instanceof ChannelSwitchFragment) || channelSwitcherFragment == null) {
                ChannelSwitchFragment channelSwitchFragment = ChannelSwitchFragment.newInstance(channelId);
                channelSwitchFragment.setOnChannelSelectedListener(new ChannelSwitchFragment.OnChannelSelectedListener() {
                    @Override
                    public void onChannelSelected(String selectedChannelId, String selectedName) {
                        postUserAction(19, null, 7);
                        channelChanged = true;
                        if (playType == PLAY_TYPE_LIVE || playType == PLAY_TYPE_TV_PAST || playType == PLAY_TYPE_TV_BACK) {
                            playType = PLAY_TYPE_LIVE;
                            channelId = selectedChannelId;
                            if (mainVideoSurface != null) {
                                mainVideoSurface.suspend(0);
                            }
                            actionCollected = false;
                            actionParam = 5;
                            loadChannelInfo(channelId);
                            channelName = selectedName;
                            if (mediaController.volumeLocked) {
                                pushPlaybackState();
                            }
                        }
                    }
                });
                channelSwitchFragment.show(getSupportFragmentManager().beginTransaction(), "2");
            }
        }
    };

    private View.OnClickListener screenShotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Toggles between portrait and landscape full screen.
     */
    private View.OnClickListener fullScreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                exitFullScreen();
                return;
            }
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    };

    /**
     * Opens the current ad's link by its link type. Every index is checked first, so a missing
     * list, ad or link falls through to a toast instead of throwing.
     */
    private View.OnClickListener adDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adListResp != null && adListResp.list != null && adIndex < adListResp.list.size()
                    && adListResp.list.get(adIndex).urls != null
                    && adUrlIndex < adListResp.list.get(adIndex).urls.length
                    && !TextUtils.isEmpty(adListResp.list.get(adIndex).urls[adUrlIndex])) {
                int[] typeArray = adListResp.list.get(adIndex).link_types;
                String[] urlsArray = adListResp.list.get(adIndex).urls;
                MediaLauncher.launchByTypeArray(VideoView_TV.this, typeArray, urlsArray);
                return;
            }
            Toast.makeText(VideoView_TV.this, "暂无广告详情", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The tag holds the sound state, with "0" meaning sound on. Muting writes 0 to the music
     * stream; unmuting writes savedVolume back.
     */
    private View.OnClickListener adVoiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adVoiceText.getTag().toString().equals("0")) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                adVoiceText.setText(getResources().getString(R.string.icon_videoview_novoice));
                adVoiceText.setTag("1");
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                adVoiceText.setText(getResources().getString(R.string.icon_videoview_voice));
                adVoiceText.setTag("0");
            }
        }
    };

    /**
     * Needs a login. The offline toast does not stop the request. The server call receives the
     * current state. On ret_msg "success" the local state flips, action 2 (now a favourite) or 3
     * is reported, and the icons are redrawn.
     */
    private View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppConfig.loginState <= 0) {
                showLoginDialog();
                return;
            }
            if (!NetworkUtil.isNetworkConnected(VideoView_TV.this)) {
                showCenterToast("网络不可用，操作失败");
            }
            ApiManager.getInstance().setFavorite(favoriteState.booleanValue(), channelId,
                    new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws when "ret" is missing, which sends control to the catch.
                        jsonObject.getInt("ret");
                        if (jsonObject.getString("ret_msg").equals("success")) {
                            favoriteState = !favoriteState;
                            postUserAction(favoriteState.booleanValue() ? 2 : 3, null, 0);
                            refreshFavorite();
                            return;
                        }
                        showCenterToast("网络未连接，操作失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCenterToast("数据异常，操作失败");
                    }
                    showCenterToast("网络未连接，操作失败");
                }
            });
        }
    };

    /**
     * Callbacks from PlayerController into the activity. They cover seeking into time shift,
     * middle-ad markers, channel changes, catching up to live, buffering and trial end. They also
     * forward controller taps to a mirror while pushing.
     */
    private MoreCallback controllerListener = new MoreCallback() {
        @Override
        public void onStarted() {
        }

        @Override
        public void seekTimeshift(long position) {
            // Time shift needs a channel that supports it (is_tstv 1) and a current programme to
            // anchor the seek.
            if (channelDetail.getIs_tstv() == 1 && currentEvent != null) {
                postUserAction(19, null, 7);
                playType = PLAY_TYPE_TV_PAST;
                playToken = channelDetail.getPlay_token();
                timeShiftFlag = true;
                playUrl = timeShiftUrl;
                seekTime = "" + position;
                System.out.println("timetiem00000tiem     " + position);
                showAutoTip("正在切换到时移，请稍后...");
                // Absolute seconds of the requested point: programme start plus the seek offset.
                // Example: start 1000 and position 300 give 1300.
                long timeShift = currentEvent.getStart_time() + position;
                if (limitInfoItem == null) {
                    if (mediaController.volumeLocked) {
                        pushPlaybackState();
                    }
                    playTimeShift();
                    postUserAction(1, "", 0);
                    return;
                }
                String startTime = limitInfoItem.getStart_time();
                String endTime = limitInfoItem.getEnd_time();
                // Both tests must hold, so the seek is refused whenever timeShift lies before the
                // restriction's end time. Example: an end of 1500 refuses 1300. Long.valueOf
                // throws on a non-numeric time.
                if (timeShift < Long.valueOf(endTime)
                        + Long.valueOf(limitInfoItem.getForbit_info().get(0).getPlayback_delay())
                        && timeShift < Long.valueOf(endTime)) {
                    String timeLimitShow = "限播时间：" + DateUtil.formatDateTime(Long.parseLong(startTime)) + "-"
                            + DateUtil.formatDateTime(Long.parseLong(endTime));
                    showLimitDialog("此节目时移暂时限播", timeLimitShow);
                    return;
                }
                if (mediaController.volumeLocked) {
                    pushPlaybackState();
                }
                playTimeShift();
                postUserAction(1, "", 0);
                return;
            }
            showTipDialog("本频道不支持时移播放！");
        }

        @Override
        public void playAd(String adId) {
            // Saves the lookback position in seconds before the middle ad. playNextAd then goes
            // through loadEventDetail, and preparedListener can return to this point.
            pausedOffTime = mainVideoSurface.getCurrentPosition() / 1000;
            System.out.println("00000000000000000onPlayAd,offtime:  " + pausedOffTime);
            mediaController.switchMiddleAd();
            showAdView();
            // Finds the list index of the ad the controller named; lastAdId keeps the id for
            // resuming.
            for (int i = 0; i < adListResp.list.size(); i++) {
                if (adListResp.list.get(i).adid.equals(adId)) {
                    adIndex = i;
                    break;
                }
            }
            lastAdId = adId;
            loadAdDetail(STATE.ad_middle, adId);
        }

        // Same channel switch as the switcher fragment, starting from the controller's own list.
        @Override
        public void onPlay(String selectedName, String selectedChannelId, String labelId) {
            postUserAction(19, null, 7);
            channelChanged = true;
            if (playType == PLAY_TYPE_LIVE || playType == PLAY_TYPE_TV_PAST || playType == PLAY_TYPE_TV_BACK) {
                playType = PLAY_TYPE_LIVE;
                channelId = selectedChannelId;
                if (mainVideoSurface != null) {
                    mainVideoSurface.suspend(0);
                }
                actionCollected = false;
                actionParam = 5;
                loadChannelInfo(channelId);
                channelName = selectedName;
                if (mediaController.volumeLocked) {
                    pushPlaybackState();
                }
            }
        }

        // Called at the end of the live window. From time shift it jumps to live with liveSyncFlag
        // cleared. From live it reloads the programme list and restarts the stream. Other modes do
        // nothing.
        @Override
        public void playNext(boolean isResume) {
            if (playType == PLAY_TYPE_TV_PAST) {
                liveSyncFlag = false;
                playType = PLAY_TYPE_LIVE;
                showAutoTip("追上直播");
            } else {
                if (playType != PLAY_TYPE_LIVE) {
                    return;
                }
                loadEventList();
            }
            playLive();
        }

        // Toggles the favourite from the controller. Only favoriteState changes here; the channel
        // info icons are not redrawn.
        @Override
        public void onFavoriteClick() {
            ApiManager.getInstance().setFavorite(favoriteState.booleanValue(), channelId,
                    new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (new JSONObject(response).getString("ret_msg").equals("success")) {
                            favoriteState = !favoriteState;
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(VideoView_TV.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Reports seek start (15) or seek end (16). While pushing, the new position goes to the
        // mirror in seconds. For time shift it is relative to the window start, or 0 before any
        // present time is known; other modes send the plain position.
        @Override
        public void onSeek(boolean onSeek) {
            Log.d(LOG_TAG, "type = " + playType + ",onSeek = " + onSeek);
            postUserAction(onSeek ? 15 : 16, null, onSeek ? 3 : 4);
            if (mediaController.volumeLocked) {
                if (playType == PLAY_TYPE_TV_PAST) {
                    Log.d(LOG_TAG, "push screen = " + mainVideoSurface.getPresentTime() + ","
                            + mainVideoSurface.getStartTime());
                    long seekPos = mainVideoSurface.getPresentTime() != 0
                            ? mainVideoSurface.getPresentTime() - mainVideoSurface.getStartTime() : 0;
                    MirrorControlManager.getInstance(VideoView_TV.this).sendTimerVolume(10106L, seekPos / 1000, 0);
                    return;
                }
                MirrorControlManager.getInstance(VideoView_TV.this)
                        .sendTimerVolume(10106L, mainVideoSurface.getCurrentPosition() / 1000, 0);
            }
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void exitFullScreen() {
            VideoView_TV.this.exitFullScreen();
        }

        // Hides the loading fragment one second after every second buffering end.
        @Override
        public void onBufferingEnd() {
            adSkipCount = adSkipCount + 1;
            if (adSkipCount == 2) {
                remindHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 1000);
                adSkipCount = 0;
            }
        }

        @Override
        public void onBufferingStart() {
            // Buffering during time shift with NetworkUtil reporting type 0 shows the retry
            // prompt.
            if (NetworkUtil.getNetworkType(VideoView_TV.this) == 0 && playType == PLAY_TYPE_TV_PAST) {
                showRemindFragment(4);
            }
        }

        // Trial time is used up: playback pauses and the purchase prompt appears, which becomes
        // the login prompt when logged out.
        @Override
        public void onLimitReached() {
            Log.i(LOG_TAG, "onTryWatchEnd");
            if (mainVideoSurface != null) {
                mainVideoSurface.pause();
            }
            showRemindFragment(3);
            mediaController.hide();
        }

        // Reports action 18 and forwards the tap to the mirror while pushing; onRecommendClick
        // below does the same with action 28.
        @Override
        public void onDetailClick() {
            postUserAction(18, null, 6);
            if (mediaController.volumeLocked) {
                MirrorControlManager.getInstance(VideoView_TV.this).sendTimerVolume(10107L, -1L, -1);
            }
        }

        @Override
        public void onRecommendClick() {
            postUserAction(28, null, 0);
            if (mediaController.volumeLocked) {
                MirrorControlManager.getInstance(VideoView_TV.this).sendTimerVolume(10108L, -1L, -1);
            }
        }
    };

    /**
     * Starts playback, then restores the saved position for the mode. For time shift it seeks to
     * the window start plus seekTime seconds, but only when that point is before the window end.
     * Example: seekTime "90" with start 1,000,000,000 ms seeks to 1,000,090,000. Finally it shows
     * the controls and reports play state 0.
     */
    private MediaPlayer2.OnPreparedListener preparedListener = new MediaPlayer2.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            mainVideoSurface.start();
            if (playType == PLAY_TYPE_TV_PAST && !TextUtils.isEmpty(seekTime)) {
                long seek = Long.parseLong(seekTime) * 1000 + mainVideoSurface.getStartTime();
                System.out.println("seekto---" + DateUtil.formatDateTime(seek / 1000));
                if (seek < mainVideoSurface.getEndTime()) {
                    mainVideoSurface.seekTo(Long.parseLong(seekTime) * 1000 + mainVideoSurface.getStartTime());
                }
            }
            // Lookback resumes at pausedOffTime and always clears it, so a later prepare starts at
            // 0.
            if (playType == PLAY_TYPE_TV_BACK) {
                if (pausedOffTime > 0) {
                    mainVideoSurface.seekTo(pausedOffTime * 1000);
                }
                pausedOffTime = 0;
            }
            mediaController.show();
            postPlaybackAction(0);
        }
    };

    /**
     * Reports play state 9 and returns true in every branch. One code pair during live play
     * rebuilds the player listeners and reloads the channel. The 404 pair is swallowed once after
     * catching up to live, turns time shift into live, stays silent under a lookback restriction,
     * and otherwise toasts. Any other error shows its codes.
     */
    private MediaPlayer2.OnErrorListener errorListener = new MediaPlayer2.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer2 mp, int what, int extra) {
            Log.i(LOG_TAG, "OnErrorListener,out:  " + String.valueOf(liveSyncFlag));
            postPlaybackAction(9);
            if (what == 5225 && extra == 2222 && playType == PLAY_TYPE_LIVE) {
                System.out.println("解码器已崩溃,播放器将重新打开，请稍后。。。");
                mainVideoSurface.stopPlayback();
                mainVideoSurface.setOnPreparedListener(preparedListener);
                mainVideoSurface.setOnErrorListener(errorListener);
                loadChannelInfo(channelId);
                return true;
            }
            if (what == 5225 && extra == 404) {
                if (!liveSyncFlag) {
                    liveSyncFlag = true;
                    return true;
                }
                if (playType == PLAY_TYPE_TV_PAST) {
                    liveSyncFlag = false;
                    playType = PLAY_TYPE_LIVE;
                    Log.i(LOG_TAG, "追上直播");
                    playLive();
                    return true;
                }
                if (limitedFlag) {
                    return true;
                }
                Toast.makeText(VideoView_TV.this, "资源已被删除", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(VideoView_TV.this, "播放异常【" + what + ":" + extra + "】", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    /**
     * The main stream has finished. It is suspended and the first post-roll ad (insert_time "-1")
     * is looked up. With one found, ad mode starts for it; otherwise onAdCompleteLeave moves on.
     */
    private MediaPlayer2.OnCompletionListener completionListener = new MediaPlayer2.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer2 mp) {
            Log.i(LOG_TAG, "onCompletion");
            mainVideoSurface.suspend(0);
            String adId = "";
            if (adListResp != null && adListResp.list != null && adListResp.list.size() > 0) {
                for (int i = 0; i < adListResp.list.size(); i++) {
                    if (adListResp.list.get(i).insert_time.equals("-1")) {
                        adId = adListResp.list.get(i).adid;
                        adIndex = i;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(adId)) {
                onAdCompleteLeave();
                return;
            }
            showAdView();
            loadAdDetail(STATE.ad_after, adId);
        }
    };

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The active network is checked, so WiFi and mobile data both count as connected.
            if (!NetworkUtil.isNetworkConnected(context)) {
                onNetworkLost();
            }
        }
    };

    /**
     * Accelerometer orientation callbacks from ShakeDetector. Each switches only when the screen
     * is not already in that mode, and flat is ignored.
     */
    private ShakeCallback orientationListener = new ShakeCallback() {
        @Override
        public void onLandscape() {
            if (screenMode != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onPortrait() {
            if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                exitFullScreen();
            }
        }

        @Override
        public void onFlat() {
        }

        @Override
        public void onReverseLandscape() {
            if (screenMode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    };

    /**
     * Re-arms the application's reminder alarm after an order change. It asks for orders with a
     * time bound of now plus heartbeatSeconds. The first order starting more than heartbeatSeconds
     * from now goes to setOrderAlarm; with none, no alarm is set.
     */
    private void refreshOrderAlarms() {
        ApiManager.getInstance().getOrderList(1, 1, "" + (DateUtil.getCurrentSeconds() + AppConfig.heartbeatSeconds), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    OrderListObject orderListObject = JsonUtils.fromJson(response, OrderListObject.class);
                    if (orderListObject != null && orderListObject.getOrderInfoList() != null) {
                        Iterator<OrderListObject.OrderInfo> iterator = orderListObject.getOrderInfoList().iterator();
                        OrderListObject.OrderInfo orderInfo;
                        // 找到第一个还能提醒的预约
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }
                            // Example: with a heartbeat of 60 s and now at 1000, an order at 1050
                            // is skipped and one at 1100 is chosen.
                            orderInfo = iterator.next();
                        } while (orderInfo.getStart_time() - DateUtil.getCurrentSeconds() <= AppConfig.heartbeatSeconds);
                        MobileApplication.instance.setOrderAlarm(orderInfo);
                    }
                }
            }
        });
    }

    /**
     * Undoes showErrorState: shows the video and the list, hides the error views and allows
     * orientation changes again.
     */
    private void restoreMainLayout() {
        errorShown = false;
        findViewById(R.id.video_wrap).setVisibility(View.VISIBLE);
        channelDescList.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        findViewById(R.id.error_layout_buttom).setVisibility(View.GONE);
    }

    /**
     * Adds a tappable section header. what 0 opens the full programme guide for the channel. Any
     * other value shows the next three recommendations, but only when more than five are loaded.
     */
    private View addRecommendHeader(String tag, String moreTag, ContentContainer container, final int what) {
        View header = LayoutInflater.from(this).inflate(R.layout.home_header, channelDescList, false);
        ((TextView) header.findViewById(R.id.name)).setText(tag);
        ((TextView) header.findViewById(R.id.more)).setText(moreTag);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (what == 0) {
                    if (channelDetail == null) {
                        return;
                    }
                    Intent intent = new Intent(VideoView_TV.this, EpgActivity.class);
                    intent.putExtra("channel_id", channelId);
                    intent.putExtra("channel_name", channelDetail.getChnl_name());
                    startActivity(intent);
                    return;
                }
                if (recommendList != null) {
                    if (recommendList.size() <= 5) {
                        return;
                    }
                    recommendAdapter.setRecommends(pickRecommendItems());
                }
            }
        });
        container.addHeader(header);
        return header;
    }

    /**
     * Reports a user action through the poster method for the current mode. Nothing is sent until
     * channel detail exists, and time shift and lookback also need currentEvent. An empty or "0"
     * label is first replaced by the application's current type id.
     */
    private void postUserAction(int actionType, String actionParam, int typeSel) {
        Log.i(LOG_TAG, "postUserAction : " + actionType);
        if (channelDetail == null) {
            return;
        }
        if ((TextUtils.isEmpty(label) || label.equals("0")) && MobileApplication.instance.currentType != null) {
            label = "" + MobileApplication.instance.currentType.getId();
        }
        if (playType == PLAY_TYPE_LIVE) {
            UserActionPoster.getInstance(this).postLiveAction(protocolStyle == 0 ? "http" : "hls", channelId, label,
                    channelDetail.getChnl_name(), "" + channelDetail.getChnl_num(), "" + actionType, actionParam,
                    "" + typeSel);
            return;
        }
        if (playType == PLAY_TYPE_TV_PAST) {
            if (currentEvent == null) {
                return;
            }
            UserActionPoster.getInstance(this).postTimeShiftAction(protocolStyle == 0 ? "http" : "hls", channelId,
                    "" + currentEvent.getStart_time(), "" + currentEvent.getEnd_time(), label,
                    channelDetail.getChnl_name() == null ? "" : channelDetail.getChnl_name(),
                    "" + channelDetail.getChnl_num(), "" + actionType, actionParam, "" + typeSel);
            return;
        }
        if (currentEvent == null) {
            return;
        }
        UserActionPoster.getInstance(this).postLookbackAction(currentEvent.getEvent_id(), currentRate, label,
                "" + actionType, "" + currentEvent.getStart_time(), "" + currentEvent.getEnd_time(), actionParam,
                "" + typeSel, channelId);
    }

    /**
     * Builds a new 450 px wide rate popup on each call. An entry is made visible only when
     * rateList contains its key, and the entry for currentRate is marked selected. The popup opens
     * at the right edge only when rateList is non-empty.
     */
    private void showRatePopup(View anchorView) {
        mediaController.hide();
        View rootView = LayoutInflater.from(this).inflate(R.layout.pop_window, null, false);
        ratePopup = new PopupWindow(rootView, 450, ViewGroup.LayoutParams.MATCH_PARENT);
        ratePopup.setFocusable(true);
        ratePopup.setOutsideTouchable(true);
        ratePopup.setBackgroundDrawable(new BitmapDrawable());
        TextView superText = (TextView) rootView.findViewById(R.id.shd);
        superText.setSelected(false);
        superText.setOnClickListener(rateItemListener);
        TextView hdText = (TextView) rootView.findViewById(R.id.hd);
        hdText.setSelected(false);
        hdText.setOnClickListener(rateItemListener);
        TextView sdText = (TextView) rootView.findViewById(R.id.sd);
        sdText.setSelected(false);
        sdText.setOnClickListener(rateItemListener);
        TextView ldText = (TextView) rootView.findViewById(R.id.ld);
        ldText.setSelected(false);
        ldText.setOnClickListener(rateItemListener);
        if (rateList != null) {
            if (rateList.contains("shd")) {
                superText.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("hd")) {
                hdText.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("sd")) {
                sdText.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("ld")) {
                ldText.setVisibility(View.VISIBLE);
            }
        }
        if (currentRate.equals("shd")) {
            superText.setSelected(true);
        } else if (currentRate.equals("hd")) {
            hdText.setSelected(true);
        } else if (currentRate.equals("sd")) {
            sdText.setSelected(true);
        } else if (currentRate.equals("ld")) {
            ldText.setSelected(true);
        } else {
            currentRate.equals("org");
        }
        anchorView.getLocationOnScreen(new int[2]);
        if (rateList != null && rateList.size() > 0) {
            ratePopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Plays one ad on the ad surface. The URL is the first demand URL plus demand, token and
     * verification parameters, and the first listed rate when it is not "normal"; surface mode 3
     * is always used. The loading fragment is hidden and the ad controls reset before start, and
     * adState takes the group.
     */
    private void playAd(VideoDetail videoDetail, String adId, STATE state) {
        // An ad with no URL moves on to the next one and returns without building a URL.
        if (videoDetail.getDemand_url() == null || TextUtils.isEmpty((CharSequence) videoDetail.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAd();
            return;
        }
        String rate = "normal";
        if (videoDetail.getRate_list() != null && videoDetail.getRate_list().size() > 0) {
            rate = videoDetail.getRate_list().get(0);
        }
        Uri.Builder builder = Uri.parse(videoDetail.getDemand_url().get(0)).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", adId);
        builder.appendQueryParameter("playtoken", videoDetail.getPlay_token());
        builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
        if (!rate.equals("normal")) {
            builder.appendQueryParameter("rate", rate);
        }
        String adPlayUrl = builder.build().toString();
        System.out.println("adPlayUrl:  " + Uri.parse(adPlayUrl).buildUpon().clearQuery().build());
        hideLoading();
        setupAdControls();
        if (adVideoSurface.getVisibility() != View.VISIBLE) {
            adVideoSurface.setVisibility(View.VISIBLE);
        }
        adVideoSurface.setVideoURI(Uri.parse(adPlayUrl), 3);
        if (adState != state) {
            adState = state;
        }
        updateActionParams();
    }

    /**
     * Loads an ad's video detail, then plays the ad. On success it fills the group total in
     * adDurations and shows the detail button only when the current ad has a link at adUrlIndex. A
     * failed detail skips to the next ad; a null response shows the retry prompt.
     */
    private void loadAdDetail(final STATE state, final String adId) {
        ApiManager.getInstance().getVideoInfo(adId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    VideoDetail videoDetail = new Gson().fromJson(response, VideoDetail.class);
                    if (videoDetail != null && videoDetail.getRet() == 0) {
                        // 累加同一插入点后续广告的时长
                        if (state == STATE.ad_before) {
                            // Group total is this ad's duration plus every later list entry with
                            // the same insertion point. Example: pre-rolls of 15 s and 10 s at
                            // indexes 0 and 1 give adDurations[0] = 25. Long.parseLong needs
                            // numeric duration strings.
                            adDurations[0] = videoDetail.getDuration();
                            for (int i = adIndex + 1; i < adListResp.list.size(); i++) {
                                AdListResp.AdItem adItem = adListResp.list.get(i);
                                if (adItem.insert_time.equals("0")) {
                                    adDurations[0] = (int) (adDurations[0] + Long.parseLong(adItem.duration));
                                }
                            }
                        } else if (state == STATE.ad_middle) {
                            adDurations[1] = videoDetail.getDuration();
                            for (int i = adIndex + 1; i < adListResp.list.size(); i++) {
                                AdListResp.AdItem adItem = adListResp.list.get(i);
                                if (adItem.insert_time.equals("" + adListResp.list.get(adIndex).insert_time)) {
                                    adDurations[1] = (int) (adDurations[1] + Long.parseLong(adItem.duration));
                                }
                            }
                        } else if (state == STATE.ad_after) {
                            adDurations[2] = videoDetail.getDuration();
                            for (int i = adIndex + 1; i < adListResp.list.size(); i++) {
                                AdListResp.AdItem adItem = adListResp.list.get(i);
                                if (adItem.insert_time.equals("-1")) {
                                    adDurations[2] = (int) (adDurations[2] + Long.parseLong(adItem.duration));
                                }
                            }
                        }
                        if (adListResp != null && adListResp.list != null && adIndex < adListResp.list.size()
                                && adListResp.list.get(adIndex).urls != null
                                && adUrlIndex < adListResp.list.get(adIndex).urls.length
                                && !TextUtils.isEmpty(adListResp.list.get(adIndex).urls[adUrlIndex])) {
                            adDetailText.setVisibility(View.VISIBLE);
                        } else {
                            adDetailText.setVisibility(View.GONE);
                        }
                        playAd(videoDetail, adId, state);
                        return;
                    }
                    Toast.makeText(VideoView_TV.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd();
                    return;
                }
                showRemindFragment(4);
            }
        });
    }

    /**
     * Loads lookback programme detail; an empty eventId shows the error page, and a bad reply
     * leaves the screen. refreshRate resets the rate to the first listed one. An empty play token
     * shows the login or purchase prompt. Otherwise the ad list loads first when the "video_ad"
     * preference (default on) and the event ask for ads and skipAd is false; else the first demand
     * URL plays at once.
     */
    private void loadEventDetail(final Boolean refreshRate, final boolean skipAd) {
        if (TextUtils.isEmpty(eventId)) {
            Toast.makeText(this, "eventid为空，请检查网络", Toast.LENGTH_SHORT).show();
            showErrorState(0);
            return;
        }
        ApiManager.getInstance().getEventDetail(eventId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new Gson();
                    eventDetail = gson.fromJson(response, EventDetail.class);
                    if (eventDetail == null || eventDetail.getRet() != 0) {
                        Toast.makeText(VideoView_TV.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        return;
                    }
                    if (refreshRate) {
                        rateList = eventDetail.getRate_list();
                        currentRate = "normal";
                        if (rateList != null && rateList.size() > 0) {
                            currentRate = rateList.get(0);
                        }
                        updateRateText();
                    }
                    if (eventDetail.getMark_info() != null) {
                        // Rebuilds mark_info into a JSON object. It keeps the text from the tenth
                        // character on, prefixes the quoted key mark_list and wraps the result in
                        // braces. A value whose tail from index 9 is ":[...]" becomes
                        // {"mark_list":[...]}. A parse failure leaves markInfo null.
                        String json = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                        String jsontext = "{" + json + "}";
                        System.out.println("jsontext:" + jsontext);
                        Gson gson1 = new Gson();
                        try {
                            markInfo = gson1.fromJson(jsontext, MarkInfo.class);
                        } catch (JsonSyntaxException e) {
                            markInfo = null;
                            Log.d(LOG_TAG, e.toString());
                        }
                    }
                    if (TextUtils.isEmpty(eventDetail.getPlay_token())) {
                        showRemindFragment(AppConfig.loginState < 0 ? 1 : 3);
                        return;
                    }
                    // loadAdList(false) plays the lookback itself when there is no pre-roll, and
                    // playNextAd plays it after the pre-roll.
                    if (!skipAd && preferences.getInt("video_ad", 1) == 1 && eventDetail.getAd_needed() == 1) {
                        loadAdList(false);
                        return;
                    }
                    playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
                    return;
                }
                Toast.makeText(VideoView_TV.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                showErrorState(1);
            }
        });
    }

    /**
     * Final gate before the main surface gets a URL. It shows the lookback corner badge and
     * refuses when NetworkUtil reports type 0. Type 4 plays at once; types 1 to 3 go through the
     * reminder preference. updateActionParams runs only after a URL was set.
     */
    private void startPlayback(String url, int mode) {
        if (playType == PLAY_TYPE_TV_BACK) {
            playbackCorner.setVisibility(View.VISIBLE);
        } else {
            playbackCorner.setVisibility(View.GONE);
        }
        int netType = NetworkUtil.getNetworkType(this);
        Log.i(LOG_TAG, "getNetWorkType:  " + netType);
        switch (netType) {
            case 0:
                Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                return;
            case 1:
            case 2:
            case 3: {
                SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor remindShare = sharedPreferences.edit();
                int tags = sharedPreferences.getInt("nonwifiremind", 1);
                Boolean isRemind = sharedPreferences.getBoolean("isRemind", false);
                // "nonwifiremind" defaults to 1 and "isRemind" to false. Value 1 always prompts.
                // Value 0 prompts the first time and records isRemind, so later calls play. Any
                // other value plays. Example: tags 0 with isRemind true plays.
                if (tags != 1 && (tags != 0 || isRemind)) {
                    mainVideoSurface.setVideoURI(Uri.parse(url), mode == 0 ? 3 : 4);
                    break;
                }
                if (tags == 0) {
                    remindShare.putBoolean("isRemind", true).commit();
                }
                // 非WiFi网络下提示是否播放
                showRemindFragment(2);
                return;
            }
            case 4:
                mainVideoSurface.setVideoURI(Uri.parse(url), mode == 0 ? 3 : 4);
                break;
            default:
                return;
        }
        updateActionParams();
    }

    /**
     * Loads the ad list for the programme; needVip is true only after returning from login. A
     * failed request shows the retry prompt. A non-empty list is stored sorted and given to the
     * controller. A pre-roll at adIndex starts ad mode, otherwise lookback starts. With needVip,
     * non-VIP users go to the VIP order page and VIP users skip through playNextAd.
     */
    private void loadAdList(final boolean needVip) {
        ApiManager.getInstance().getAdListByProgram(eventId, label, AdListResp.class,
                new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp result) {
                if (!success) {
                    showRemindFragment(4);
                    return;
                }
                if (result != null && result.list != null && result.list.size() > 0) {
                    if (result.is_vip == 1) {
                        isVip = true;
                    } else {
                        isVip = false;
                    }
                    adListResp = result;
                    adListResp.sortAdByInsertTime();
                    mediaController.setAdList(adListResp.list);
                    System.out.println("mVideoAdList.list.size:  " + adListResp.list.size());
                    System.out.println("currentAdIndex: " + adIndex);
                    System.out.println("adofftime: " + adOffTime);
                    // Only the ad at adIndex is checked; with adIndex 0 after sorting, a pre-roll
                    // there starts ad mode.
                    if (adListResp.list.get(adIndex).insert_time.equals("0")) {
                        String adId = adListResp.list.get(adIndex).adid;
                        showAdView();
                        loadAdDetail(STATE.ad_before, adId);
                    } else if (playType == PLAY_TYPE_TV_BACK) {
                        playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
                    }
                    if (needVip) {
                        if (!isVip) {
                            Intent intent = new Intent(VideoView_TV.this, OrderVipActivity.class);
                            intent.putExtra("vodid", channelId);
                            intent.putExtra("series_id", eventId);
                            intent.putExtra("type", playType);
                            intent.putExtra("name", "");
                            startActivity(intent);
                            return;
                        }
                        playNextAd();
                        return;
                    }
                } else {
                    if (needVip) {
                        return;
                    }
                    if (playType == PLAY_TYPE_TV_BACK) {
                        playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
                    }
                }
            }
        });
    }

    /**
     * True when the list entry after adIndex belongs to the same group. The group is insert_time
     * "0" for pre-roll, "-1" for post-roll, and the current ad's own insert_time for middle ads.
     * Example: times "0","0","600","-1" in pre-roll give true at index 0 and false at 1. movie
     * always gives false.
     */
    private boolean hasNextAd(STATE state) {
        boolean result = false;
        if (state == STATE.ad_before) {
            return adIndex < adListResp.list.size() - 1 && adListResp.list.get(adIndex + 1).insert_time.equals("0");
        }
        if (state == STATE.ad_after) {
            return adIndex < adListResp.list.size() - 1 && adListResp.list.get(adIndex + 1).insert_time.equals("-1");
        }
        if (state == STATE.ad_middle) {
            String adInsertTime = adListResp.list.get(adIndex).insert_time;
            if (adIndex < adListResp.list.size() - 1 && adListResp.list.get(adIndex + 1).insert_time.equals(adInsertTime)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reports a play-state code with a category chosen by mode. Live and time shift send the
     * channel id; other modes send the current event id, which needs currentEvent set.
     */
    private void postPlaybackAction(int action) {
        if (playType == PLAY_TYPE_LIVE) {
            UserActionPoster.getInstance(this).postPlaystateAction("0101", channelId, "" + action,
                    protocolStyle == 0 ? "http" : "hls");
        } else if (playType != PLAY_TYPE_TV_PAST) {
            UserActionPoster.getInstance(this).postPlaystateAction("0103", currentEvent.getEvent_id(), "" + action,
                    "http");
        } else {
            UserActionPoster.getInstance(this).postPlaystateAction("0102", channelId, "" + action,
                    protocolStyle == 0 ? "http" : "hls");
        }
    }

    /**
     * One-button dialog showing a title and the restriction window. Its window background is made
     * transparent, so only the inflated layout shows.
     */
    private void showLimitDialog(String tag, String content) {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.dialog_limit_time, null);
        ((TextView) view.findViewById(R.id.dialog_content)).setText(content);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(tag);
        view.findViewById(R.id.dialog_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Enables or disables the push button and colours it: theme colour while pushing, white
     * otherwise, grey when disabled.
     */
    private void setRateEnabled(boolean enable) {
        pushText.setClickable(enable);
        if (mediaController.volumeLocked) {
            pushText.setTextColor(enable ? getResources().getColor(AppConfig.themeColor) : Color.parseColor("#666666"));
        } else {
            pushText.setTextColor(Color.parseColor(enable ? "#FFFFFF" : "#666666"));
        }
    }

    /**
     * Shows a remind fragment of the given type in the holder over the video, reusing one already
     * there. Type 3 becomes type 1 when not logged in. The controls are shown for 3,600,000 ms.
     * commitAllowingStateLoss lets this run after state is saved. Nothing happens once finishing,
     * and any exception is only logged.
     */
    private void showRemindFragment(int type) {
        if (type == 3 && AppConfig.loginState <= 0) {
            showRemindFragment(1);
            return;
        }
        try {
            if (!isFinishing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
                remindHolder.setVisibility(View.VISIBLE);
                mediaController.show(3600000);
                RemindFragment remindF;
                if (!(fragment instanceof RemindFragment)) {
                    remindF = RemindFragment.newInstance(type);
                } else {
                    remindF = (RemindFragment) fragment;
                    remindF.setType(type);
                }
                remindF.setListener(remindListener);
                getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, remindF)
                        .commitAllowingStateLoss();
                return;
            }
            Log.i(LOG_TAG, "VideoView_TV is finishing");
        } catch (Exception e) {
            Log.i(LOG_TAG, "error massage:" + e.getMessage());
        }
    }

    /**
     * Each channel switch, error retry and onResumeFragments comes through here. The reply is
     * parsed into channelDetail and the start action is reported once. Rate, URLs, favourite and
     * poster are refreshed, then loadEventList and loadLimitInfo start; the latter ends in
     * playByType. A ret other than 0 shows the server error page, a hidden channel stops with a
     * tip, and a null response shows the retry prompt.
     */
    private void loadChannelInfo(final String chnnelId) {
        loadingFlag = true;
        loadingFlag = false;
        ApiManager.getInstance().getMediaChannelInfo(chnnelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d(LOG_TAG, "getChannelInfo = " + response);
                if (response != null) {
                    Gson gson = new Gson();
                    channelDetail = gson.fromJson(response, ChannelDetail.class);
                    if (channelDetail.getRet() != 0) {
                        // The failure path reports the start directly through postLiveAction with
                        // a blank name and number. actionCollected stays false while a non-live
                        // mode still lacks its event, so loadEventList can report once the event
                        // is known.
                        if (!actionCollected && actionParam != -1) {
                            UserActionPoster.getInstance(VideoView_TV.this).postLiveAction("http", "" + channelId,
                                    label, "", "", "1", "" + actionParam, "0");
                            if (playType != PLAY_TYPE_LIVE && currentEvent == null) {
                                actionCollected = false;
                            } else {
                                actionCollected = true;
                            }
                        }
                        showErrorState(0);
                        Log.i(LOG_TAG, response);
                        return;
                    }
                    Log.i(LOG_TAG, "bb actioncollect: " + actionCollected + "  action_param: " + actionParam);
                    if (!actionCollected && actionParam != -1) {
                        postUserAction(1, "" + actionParam, 0);
                        if (playType != PLAY_TYPE_LIVE && currentEvent == null) {
                            actionCollected = false;
                        } else {
                            actionCollected = true;
                        }
                    }
                    dataErrorToastShown = false;
                    networkErrorToastShown = false;
                    serverErrorToastShown = false;
                    channelName = channelDetail.getChnl_name();
                    playToken = channelDetail.getPlay_token();
                    if (channelDetail.getIs_hide() != 0) {
                        showTipDialog("频道已被隐藏，暂时无法播放！");
                        return;
                    }
                    currentRate = "normal";
                    rateList = channelDetail.getRate_list();
                    if (rateList != null && rateList.size() > 0) {
                        currentRate = rateList.get(0);
                    }
                    updateRateText();
                    if (!TextUtils.isEmpty(playToken)) {
                        if (channelDetail.getLivetv_url() == null || channelDetail.getLivetv_url().size() == 0
                                || TextUtils.isEmpty(channelDetail.getUrlByScheme("http"))) {
                            Toast.makeText(VideoView_TV.this, "播放地址有误", Toast.LENGTH_SHORT).show();
                        }
                        // The live URL is taken from index 1 when the list has one, otherwise it is
                        // null. playLive uses getUrlByScheme instead.
                        liveUrl = channelDetail.getLivetv_url() != null && channelDetail.getLivetv_url().size() > 1
                                ? channelDetail.getLivetv_url().get(1) : null;
                        // The time-shift URL is the first tstv entry, but only when is_tstv is 1;
                        // otherwise it is null and playTimeShift shows its unsupported tip.
                        timeShiftUrl = channelDetail.getIs_tstv() == 1 ? channelDetail.getTstv_url().get(0) : null;
                    }
                    favoriteState = channelDetail.getIs_favorite() == 0 ? false : true;
                    refreshFavorite();
                    loadLimitInfo(chnnelId);
                    loadEventList();
                    channelNameText.setText(channelDetail.getChnl_name());
                    if (channelDetail.getPoster_list().getPostUrl() != null) {
                        ImageLoader.loadImage(channelPosterView.getContext(), channelDetail.getPoster_list().getPostUrl(),
                                channelPosterView);
                    }
                } else {
                    if (!actionCollected && actionParam != -1) {
                        UserActionPoster.getInstance(VideoView_TV.this).postLiveAction("http", "" + channelId, label,
                                "", "", "1", "" + actionParam, "0");
                        if (playType != PLAY_TYPE_LIVE && currentEvent == null) {
                            actionCollected = false;
                        } else {
                            actionCollected = true;
                        }
                    }
                    showRemindFragment(4);
                }
            }
        });
    }

    /**
     * Replaces the video and the list with the error page. Type 1 is a data error, -1 no network,
     * and anything else a server error. Each kind's toast shows once until a successful channel
     * load clears the flags.
     */
    private void showErrorState(int type) {
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
        findViewById(R.id.video_wrap).setVisibility(View.GONE);
        channelDescList.setVisibility(View.GONE);
        TextView errorMsg = (TextView) findViewById(R.id.error_msg);
        if (type == 1) {
            errorMsg.setText("数据异常，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_service_exception, "数据异常", true).show();
            if (!dataErrorToastShown) {
                showCenterToast("数据访问异常");
                dataErrorToastShown = true;
            }
        } else if (type == -1) {
            errorMsg.setText("网络未连接，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_network_not_connection, "网络未连接", true).show();
            if (!networkErrorToastShown) {
                showCenterToast("网络未连接，检查网络设置");
                networkErrorToastShown = true;
            }
        } else {
            errorMsg.setText("后台返回错误，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if (!serverErrorToastShown) {
                serverErrorToastShown = true;
                showCenterToast("页面后台返回错误");
            }
        }
    }

    /**
     * Applies broadcast restrictions and trial rules, then starts playback; a purchased channel
     * clears the controller limit. Only each entry's first forbit_info with device type "3" or "0"
     * counts. checkSecond is startTimeParam when numeric, else now, plus 120 s. A matching service
     * "0" entry blocks live, "2" blocks lookback, and "1" is stored. A block returns before any
     * playback.
     */
    private void loadLimitInfo(String channelId) {
        if (channelDetail.getIs_purchased() != 0) {
            System.out.println("已购买此频道，" + channelDetail.getIs_purchased());
            mediaController.setLimit(false, 60);
        } else {
            System.out.println("未购买此频道， " + channelDetail.getIs_purchased());
        }
        ApiManager.getInstance().getChannelLimitInfo(channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    LimitInfo limitInfo = new Gson().fromJson(response, LimitInfo.class);
                    if (limitInfo != null && limitInfo.getRet() == 0) {
                        long nowSecond = System.currentTimeMillis() / 1000;
                        long nowServerSecond = DateUtil.getCurrentSeconds();
                        long checkSecond = (!TextUtils.isEmpty(startTimeParam) && TextUtils.isDigitsOnly(startTimeParam)
                                ? Long.parseLong(startTimeParam) : nowSecond) + 120;
                        for (int i = 0; i < limitInfo.getLimit_list().size(); i++) {
                            LimitInfo.Limit_list limitItem = limitInfo.getLimit_list().get(i);
                            List<LimitInfo.Forbit_info> forbitInfoList = limitItem.getForbit_info();
                            String service = forbitInfoList.get(0).getService();
                            if (service.equals("0")) {
                                String deviceType = forbitInfoList.get(0).getDevice_type();
                                if (deviceType.equals("3") || deviceType.equals("0")) {
                                    String startTime = limitItem.getStart_time();
                                    String endTime = limitItem.getEnd_time();
                                    if (!TextUtils.isEmpty(startTime) && checkSecond > Long.valueOf(startTime)
                                            && checkSecond < Long.valueOf(endTime)) {
                                        String timeLimitShow = "限播时间：" + DateUtil.formatDateTime(Long.parseLong(startTime))
                                                + "-" + DateUtil.formatDateTime(Long.parseLong(endTime));
                                        showLimitDialog("此直播节目暂时限播", timeLimitShow);
                                        return;
                                    }
                                }
                            } else if (service.equals("2")) {
                                String deviceType = forbitInfoList.get(0).getDevice_type();
                                if (deviceType.equals("3") || deviceType.equals("0")) {
                                    String startTime = limitItem.getStart_time();
                                    String endTime = limitItem.getEnd_time();
                                    // A lookback block lasts until end plus playback_delay on the
                                    // server clock. Example: start 1000, end 2000, delay 600,
                                    // server now 2300 and checkSecond 1500. Then 2300 < 2600 and
                                    // 1000 ≤ 1500 < 2000 both hold, so playback is blocked.
                                    long ntfTime = Long.valueOf(endTime) + Long.valueOf(forbitInfoList.get(0).getPlayback_delay());
                                    if (nowServerSecond < ntfTime && checkSecond >= Long.valueOf(startTime)
                                            && checkSecond < Long.valueOf(endTime)) {
                                        String timeLimitShow = "限播时间：" + DateUtil.formatDateTime(Long.parseLong(startTime))
                                                + "-" + DateUtil.formatDateTime(Long.parseLong(endTime))
                                                + ",限制失效时间:" + DateUtil.formatDateTime(ntfTime);
                                        showLimitDialog("此回看节目暂时限播", timeLimitShow);
                                        limitedFlag = true;
                                        return;
                                    }
                                }
                            } else if (service.equals("1")) {
                                String deviceType = forbitInfoList.get(0).getDevice_type();
                                if (deviceType.equals("3") || deviceType.equals("0")) {
                                    limitInfoItem = limitItem;
                                }
                            }
                        }
                    }
                    // Reached when nothing blocked, including when the reply had a ret other than
                    // 0. An unpurchased channel with trial_short set plays under a trial limit
                    // counted from now. An unpurchased channel without a trial shows the purchase
                    // prompt and stops. Otherwise it plays.
                    pageState.hideState();
                    findViewById(R.id.error_layout_buttom).setVisibility(View.GONE);
                    if (channelDetail.getIs_purchased() == 0 && channelDetail.trial_short != 0) {
                        mediaController.locked = false;
                        mediaController.setLimit(true, channelDetail.trial_short);
                        mediaController.setStartOffset(DateUtil.getCurrentSeconds());
                        Toast.makeText(VideoView_TV.this,
                                String.format(getResources().getString(R.string.trywatch_time),
                                        Integer.valueOf(channelDetail.trial_short)), Toast.LENGTH_LONG).show();
                    } else if (channelDetail.getIs_purchased() == 0) {
                        showRemindFragment(3);
                        if (mainVideoSurface != null) {
                            mainVideoSurface.stopPlayback();
                        }
                        mediaController.hide();
                        return;
                    }
                    playByType();
                }
            }
        });
    }

    /**
     * Fetches up to 20 recommendations, takes the first list, shows its first three and reports
     * action 29.
     */
    private void loadRecommend(String channelId) {
        ApiManager.getInstance().getRecommendById(channelId, 20, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    RecommendData recommendData = new GsonBuilder().create().fromJson(response, RecommendData.class);
                    if (recommendData.getRecommendList() == null) {
                        return;
                    }
                    recommendList = recommendData.getListByIndex(0);
                    if (recommendAdapter != null) {
                        recommendIndex = 0;
                        recommendAdapter.setRecommends(pickRecommendItems());
                        postUserAction(29, "20", 0);
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void showCenterToast(String string) {
        Toast toast = Toast.makeText(this, string, 2000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Finds the views, wires every listener, creates the PlayerController and the programme and
     * recommendation lists, and starts the recommendation and server-time requests. The refresh
     * buttons call it again followed by onResume, so everything is rebuilt and re-registered. The
     * adTimeText listener set here is replaced by setupAdControls when an ad plays.
     */
    private void initViews() {
        System.out.println("VideoView_TV,initUI");
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        videoNameText = (TextView) findViewById(R.id.video_name);
        remindHolder = findViewById(R.id.remind_fragmentholder);
        remindHolder.setVisibility(View.INVISIBLE);
        channelInfoView = findViewById(R.id.channel_info);
        toastHelper = new LoadingDialog(this);
        pushText = (TextView) findViewById(R.id.video_push);
        IconFont.applyToView(pushText);
        pushText.setOnClickListener(pushClickListener);
        shareText = (TextView) findViewById(R.id.video_share);
        IconFont.applyToView(shareText);
        shareText.setOnClickListener(shareClickListener);
        shareText.setVisibility(View.VISIBLE);
        favoriteTextView = (TextView) findViewById(R.id.video_favorite);
        IconFont.applyToView(favoriteTextView);
        favoriteTextView.setOnClickListener(favoriteClickListener);
        rateText = (TextView) findViewById(R.id.video_rate);
        rateText.setText("原画");
        rateText.setOnClickListener(rateButtonListener);
        channelListText = (TextView) findViewById(R.id.video_channel_list);
        channelListText.setOnClickListener(channelListClickListener);
        screenShotText = (TextView) findViewById(R.id.video_screen_shot);
        IconFont.applyToView(screenShotText);
        screenShotText.setOnClickListener(screenShotClickListener);
        fullScreenText = (TextView) findViewById(R.id.video_full);
        IconFont.applyToView(fullScreenText);
        fullScreenText.setOnClickListener(fullScreenClickListener);
        channelNameText = (TextView) findViewById(R.id.channel_name);
        favoriteIcon = (ImageView) findViewById(R.id.channel_favoriteicon);
        favoriteText = (TextView) findViewById(R.id.channel_favoritetext);
        favoriteLayout = findViewById(R.id.channel_favorite);
        favoriteLayout.setOnClickListener(favoriteClickListener);
        channelDescList = (HFreeListView) findViewById(R.id.channel_desc);
        fullscreenTopBar = findViewById(R.id.controller_top_fullscreen);
        portalScreenText = (TextView) findViewById(R.id.video_full_portalscreen);
        IconFont.applyToView(portalScreenText);
        portalScreenText.setOnClickListener(fullScreenClickListener);
        channelPosterView = (ImageView) findViewById(R.id.channel_poster);
        mainVideoSurface = (VideoSurface) findViewById(R.id.videoview_video);
        adVideoSurface = (VideoSurface) findViewById(R.id.ad_videoview_video);
        adVideoSurface.setDrawingCacheEnabled(false);
        adPauseSwitcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
        vipImage = (ImageView) findViewById(R.id.vip_image);
        adCloseImage = (ImageView) findViewById(R.id.ad_close);
        angleImage = (ImageView) findViewById(R.id.angle);
        // Pause-image ads are loaded only when the activity starts in lookback mode.
        if (playType == PLAY_TYPE_TV_BACK) {
            loadAdImage();
        }
        adView = findViewById(R.id.ad_view);
        adTimeText = (TextView) findViewById(R.id.ad_time);
        adFullScreenText = (TextView) findViewById(R.id.ad_full_screen);
        IconFont.applyToView(adFullScreenText);
        adDetailText = (TextView) findViewById(R.id.ad_detail);
        adDetailText.setOnClickListener(adDetailClickListener);
        adVoiceText = (TextView) findViewById(R.id.ad_voice);
        IconFont.applyToView(adVoiceText);
        adVoiceText.setOnClickListener(adVoiceClickListener);
        adVoiceText.setTag("0");
        adBackText = (TextView) findViewById(R.id.ad_back);
        IconFont.applyToView(adBackText);
        adBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adFullScreenText.setOnClickListener(fullScreenClickListener);
        // Skip-ad tap before setupAdControls runs. A login comes first, with request code 1; then
        // the ad position is saved and the ad suspended. Non-VIP users go to the VIP order page,
        // and VIP users go on to the next ad.
        adTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListResp != null) {
                    if (adListResp.list.size() == 0) {
                        return;
                    }
                    if (AppConfig.loginState <= 0) {
                        Intent intent = new Intent(VideoView_TV.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        return;
                    }
                    adOffTime = adVideoSurface.getCurrentPosition() / 1000;
                    Log.i(LOG_TAG, "adOfftime:  " + adOffTime);
                    System.out.println("adSecond ,adOfftime:" + adOffTime);
                    adVideoSurface.suspend(0);
                    if (!isVip) {
                        Intent intent = new Intent(VideoView_TV.this, OrderVipActivity.class);
                        intent.putExtra("vodid", channelId);
                        intent.putExtra("name", "");
                        startActivity(intent);
                        return;
                    }
                    playNextAd();
                }
            }
        });
        mainVideoSurface.setMediaController(mediaController = new PlayerController(this, findViewById(R.id.video_controller), playType) {
            @Override
            protected int setProgress() {
                // 时移追上直播时切回直播
                if (VideoView_TV.this.playType == PLAY_TYPE_TV_PAST && VideoView_TV.this.mainVideoSurface.getEndTime() != 0
                        && VideoView_TV.this.mainVideoSurface.getPresentTime()
                        >= System.currentTimeMillis() - VideoView_TV.this.timeDelay * 1000 - 120000) {
                    // Reached when the present time is within 120 s of server now. Example:
                    // timeDelay 2 s and device now 1,000,000,000 ms give a threshold of
                    // 999,878,000 ms, and a present time at or past it switches to live. The
                    // method then returns 0 instead of the base progress.
                    VideoView_TV.this.liveSyncFlag = false;
                    VideoView_TV.this.playType = PLAY_TYPE_LIVE;
                    VideoView_TV.this.showAutoTip("追上直播");
                    Log.i(LOG_TAG, "追上直播");
                    VideoView_TV.this.playLive();
                    return 0;
                }
                return super.setProgress();
            }
        });
        mediaController.setLockButton((Button) findViewById(R.id.videoview_movie_lock));
        mediaController.setLoadingView(findViewById(R.id.videoview_movie_buffering));
        mediaController.setOverlayViews((TextView) findViewById(R.id.videoview_movie_message_img),
                (TextView) findViewById(R.id.videoview_movie_message_text));
        mediaController.setVideoCallback(controllerListener);
        mediaController.setScreenMode(PlayerController.SCREEN_NORMAL);
        // The ThumbnailPreview gets "1" in lookback and "2" otherwise, and is kept as
        // markInfoOverlay for later mark and channel info.
        mediaController.setSeekListener(markInfoOverlay = new ThumbnailPreview((ImageView) findViewById(R.id.videoview_movie_iframe),
                (TextView) findViewById(R.id.videoview_movie_markinfo), null,
                playType == PLAY_TYPE_TV_BACK ? "1" : "2"));
        channelDescList.setVisibility(View.VISIBLE);
        // List sections in order: programme header (what 0), programme items, recommendation
        // header (what 1), recommendation items.
        ContentContainer container = new ContentContainer();
        addRecommendHeader("节目单", "更多 >", container, 0);
        container.addAdapter(eventAdapter = new EventItemAdapter(new ArrayList<EventListObject.EventListItem>()));
        recommendAdapter = new RecommendAdapter(new ArrayList<RecommendData.RecommendInfo>());
        addRecommendHeader("换台", "换一批  >", container, 1);
        container.addAdapter(recommendAdapter);
        channelDescList.setAdapter(container);
        loadRecommend(channelId);
        loadTimeDelay();
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        // Retry rebuilds the screen: it restores the layout and reruns initViews and onResume,
        // which re-register listeners and show loading.
        findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreMainLayout();
                initViews();
                onResume();
            }
        });
        pageState = (PageStateLayout) findViewById(R.id.page_state);
        pageState.reset();
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                restoreMainLayout();
                initViews();
                onResume();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        playbackCorner = (ImageView) findViewById(R.id.playback_corner);
    }

    /**
     * The volume is saved and muted only on the first call; repeated calls while already pushing
     * keep the saved value.
     */
    private void enablePushScreen() {
        if (!mediaController.volumeLocked) {
            // 开启投屏,存储系统当前音量值,静音
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        mediaController.volumeLocked = true;
        setRateEnabled(true);
    }

    /**
     * Does nothing unless pushing; otherwise it unlocks the volume and restores savedVolume.
     */
    private void disablePushScreen() {
        if (!mediaController.volumeLocked) {
            return;
        }
        mediaController.volumeLocked = false;
        // 解除投屏,还原系统音量值
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        setRateEnabled(true);
    }

    /**
     * Fetches images for a fixed ad position. They are installed as pause ads only when the first
     * one has an image URL.
     */
    private void loadAdImage() {
        ApiManager.getInstance().getAdList("3022", label, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp result) {
                if (result != null && result.list != null && result.list.size() > 0
                        && !TextUtils.isEmpty(result.list.get(0).ad_url)) {
                    adPauseSwitcher.setImageUrls(result.list, AdImageSwitcher.MODE_PAUSE);
                    mediaController.setAdViews(adPauseSwitcher, adCloseImage, angleImage);
                }
            }
        });
    }

    /**
     * Starts the stream for the current mode once the channel checks have passed. Time shift needs
     * is_purchased 2, otherwise a purchase dialog is shown. Lookback goes through loadEventDetail,
     * which may run ads first.
     */
    private void playByType() {
        if (playType == PLAY_TYPE_LIVE) {
            playLive();
            return;
        }
        if (playType == PLAY_TYPE_TV_PAST) {
            if (channelDetail.getIs_purchased() == 2) {
                playTimeShift();
                return;
            }
            showBuyTimeShiftDialog();
            return;
        }
        if (playType == PLAY_TYPE_TV_BACK) {
            loadEventDetail(true, false);
        }
    }

    /**
     * Loads programmes from startTimeParam, when numeric, or today's start up to tomorrow's start,
     * then fills the list and picks currentEvent. Live and time shift keep only non-lookback items
     * starting before the window end. Afterwards it reports the pending start action once and
     * republishes the action parameters, even when the reply was null.
     */
    private void loadEventList() {
        if (channelId == null) {
            return;
        }
        long todayStart = DateUtil.getDayStartSeconds(0);
        long startTime = !TextUtils.isEmpty(startTimeParam) && TextUtils.isDigitsOnly(startTimeParam)
                ? Long.parseLong(startTimeParam) : todayStart;
        final long endTime = DateUtil.getDayStartSeconds(1);
        ApiManager.getInstance().getEventList(channelId, 1, 100, "" + startTime, "" + endTime, "", null, 1,
                new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    EventListObject eventListObject = new GsonBuilder().create().fromJson(response, EventListObject.class);
                    List<EventListObject.EventListItem> getPFData = eventListObject.getEvent_list();
                    List<EventListObject.EventListItem> delete = new ArrayList<EventListObject.EventListItem>();
                    if (getPFData == null) {
                        Log.d(LOG_TAG, "getPFData is null ");
                    } else if (playType == PLAY_TYPE_LIVE || playType == PLAY_TYPE_TV_PAST) {
                        // 直播和时移只保留当天未回看的节目
                        for (EventListObject.EventListItem eventItem : getPFData) {
                            if (!eventItem.getStatus().equals("-1") && eventItem.getStart_time() < endTime) {
                                continue;
                            }
                            delete.add(eventItem);
                        }
                        getPFData.removeAll(delete);
                    }
                    if (getPFData != null && getPFData.size() > 0) {
                        eventAdapter.setEvents(getPFData);
                        Boolean flag = false;
                        // Lookback with no event id takes the first programme, and if its status
                        // is "0" the mode falls back to live. The flag then triggers
                        // loadLimitInfo, which can start playback.
                        if (TextUtils.isEmpty(eventId) && playType == PLAY_TYPE_TV_BACK) {
                            eventId = getPFData.get(0).getEvent_id();
                            if (getPFData.get(0).getStatus().equals("0")) {
                                playType = PLAY_TYPE_LIVE;
                            }
                            flag = true;
                        }
                        // Live and time shift take the first status "0" item as currentEvent and
                        // eventId. Lookback takes the item whose id matches eventId. Only the
                        // first match is used.
                        for (EventListObject.EventListItem item : eventListObject.getEvent_list()) {
                            if (playType != PLAY_TYPE_LIVE && playType != PLAY_TYPE_TV_PAST) {
                                if (playType != PLAY_TYPE_TV_BACK || !item.getEvent_id().equals(eventId)) {
                                    continue;
                                }
                                currentEvent = item;
                                mediaController.setEventItem(currentEvent);
                            } else {
                                if (!item.getStatus().equals("0")) {
                                    continue;
                                }
                                currentEvent = item;
                                eventId = currentEvent.getEvent_id();
                                mediaController.setEventItem(currentEvent);
                                UserActionParam.secondaryId = eventId;
                            }
                            break;
                        }
                        if (flag) {
                            loadLimitInfo(channelId);
                        }
                    } else {
                        if (playType == PLAY_TYPE_TV_BACK) {
                            Toast.makeText(VideoView_TV.this, "获取频道节目信息失败", Toast.LENGTH_SHORT).show();
                        }
                        if (playType == PLAY_TYPE_TV_PAST) {
                            Log.d(LOG_TAG, "get pf info failed");
                        }
                    }
                }
                if (!actionCollected && currentEvent != null && actionParam != -1) {
                    postUserAction(1, "" + actionParam, 0);
                    actionCollected = true;
                }
                updateActionParams();
            }
        });
    }

    /**
     * Switches the screen into ad mode and suspends the ad surface. Its prepared listener seeks to
     * adOffTime, clears it and starts the countdown a second later; an error shows a toast. The
     * main surface is hidden, and the ad view shows, with the VIP badge for logged-in VIP users.
     */
    private void showAdView() {
        if (adVideoSurface != null) {
            adVideoSurface.suspend(0);
        }
        adVideoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                if (adOffTime != 0) {
                    adVideoSurface.seekTo(adOffTime * 1000);
                }
                adOffTime = 0;
                uiHandler.sendEmptyMessageDelayed(MESSAGE_UPTADATETIME, 1000);
            }
        });
        adVideoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                Toast.makeText(VideoView_TV.this, "广告播放出错", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        if (playType == PLAY_TYPE_TV_BACK) {
            // Lookback titles include the episode index when event_idx has at least eight
            // characters.
            if (eventDetail.getEvent_idx().length() >= 8) {
                ((TextView) findViewById(R.id.ad_name)).setText(eventDetail.getEvent_name() + "  "
                        + eventDetail.getPlayShowEvent_idx());
            } else {
                ((TextView) findViewById(R.id.ad_name)).setText(eventDetail.getEvent_name());
            }
        }
        if (mainVideoSurface.getVisibility() == View.VISIBLE) {
            mainVideoSurface.setVisibility(View.INVISIBLE);
        }
        if (adView.getVisibility() != View.VISIBLE) {
            adView.setVisibility(View.VISIBLE);
        }
        if (isVip && AppConfig.loginState > 0) {
            vipImage.setVisibility(View.VISIBLE);
        } else {
            vipImage.setVisibility(View.GONE);
        }
        if (adVideoSurface.getVisibility() != View.VISIBLE) {
            adVideoSurface.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Per-ad setup before playback. It resets the link cursor and replaces the skip listener. For
     * ads with more than one link it schedules the first link switch after url_times[0] ms.
     */
    private void setupAdControls() {
        adUrlIndex = 0;
        adTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad flagged is_vip ends ad mode at once: adIndex jumps to the list's last
                // index, so playNextAd finds no next ad. For other ads a logged-in VIP user skips
                // the rest of the group.
                if (adListResp.list.get(adIndex).is_vip == 1) {
                    hideAdView();
                    adOffTime = 0;
                    adIndex = adListResp.list.size() - 1;
                } else {
                    if (AppConfig.loginState <= 0) {
                        Intent intent = new Intent(VideoView_TV.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        return;
                    }
                    adOffTime = adVideoSurface.getCurrentPosition() / 1000;
                    adVideoSurface.suspend(0);
                    Log.i(LOG_TAG, "adOfftime:  " + adOffTime);
                    if (!isVip) {
                        Intent intent = new Intent(VideoView_TV.this, OrderVipActivity.class);
                        intent.putExtra("vodid", channelId);
                        startActivity(intent);
                        return;
                    }
                    while (hasNextAd(adState)) {
                        adIndex++;
                    }
                }
                playNextAd();
            }
        });
        if (adListResp.list.get(adIndex).urls != null && adListResp.list.get(adIndex).urls.length > 1) {
            uiHandler.sendEmptyMessageDelayed(MESSAGE_NEXTURL, adListResp.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * Plays the next ad of the group, or leaves ad mode. After the pre-roll a lookback starts.
     * After the post-roll onAdCompleteLeave moves on and adIndex returns to 0. After a middle ad
     * the controller leaves ad mode, and a lookback reloads without ads and resumes at
     * pausedOffTime. Live and time shift are not restarted here.
     */
    private void playNextAd() {
        System.out.println("adplayer,onCompletion:" + adState);
        if (hasNextAd(adState)) {
            String adId = adListResp.list.get(adIndex + 1).adid;
            adIndex++;
            loadAdDetail(adState, adId);
            return;
        }
        hideAdView();
        if (adState == STATE.ad_before) {
            adFinishedFlag = true;
            if (playType == PLAY_TYPE_TV_BACK) {
                playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
            }
        }
        if (adState == STATE.ad_after) {
            onAdCompleteLeave();
            adIndex = 0;
        }
        if (adState == STATE.ad_middle) {
            mediaController.switchMiddleAd();
            if (playType == PLAY_TYPE_TV_BACK) {
                loadEventDetail(false, true);
            }
        }
    }

    /**
     * Leaves ad mode on screen: clears the label, swaps the surfaces, suspends the ad and drops
     * pending countdown and link messages.
     */
    private void hideAdView() {
        adTimeText.setText("");
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        }
        if (mainVideoSurface.getVisibility() != View.VISIBLE) {
            mainVideoSurface.setVisibility(View.VISIBLE);
        }
        adVideoSurface.suspend(0);
        if (adVideoSurface.getVisibility() != View.GONE) {
            adVideoSurface.setVisibility(View.GONE);
        }
        uiHandler.removeMessages(MESSAGE_UPTADATETIME);
        uiHandler.removeMessages(MESSAGE_NEXTURL);
    }

    /**
     * Measures device clock minus server UTC in seconds and passes it to the controller. On any
     * failure timeDelay keeps its previous value, 0 at start.
     */
    private void loadTimeDelay() {
        ApiManager.getInstance().getCurrentUtc(new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("ret") == 0) {
                            long serverTime = jsonObject.getInt("utc");
                            timeDelay = System.currentTimeMillis() / 1000 - serverTime;
                            System.out.println("enw timeDelay: " + timeDelay);
                            mediaController.setTimeDelay(timeDelay);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks whether to buy time shift, using the same dialog layout as the other yes/no prompts.
     */
    private void showBuyTimeShiftDialog() {
        MessageDialog prompt = MessageDialog.newInstance(100);
        prompt.show(getSupportFragmentManager(), "buy ts");
        getSupportFragmentManager().executePendingTransactions();
        prompt.setButtonTexts("本频道暂未购买时移套餐，是否立即购买？", "暂不处理", "", "立即购买");
        prompt.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
    }

    /**
     * Publishes the playing item to the static UserActionParam. Live is type 1 and time shift type
     * 2, both with channel and event ids. Lookback is type 3 with the channel, and with the event
     * id and start only when currentEvent is known.
     */
    private void updateActionParams() {
        if (playType == PLAY_TYPE_LIVE) {
            UserActionParam.type = 1;
        } else {
            if (playType != PLAY_TYPE_TV_PAST) {
                UserActionParam.type = 3;
                UserActionParam.primaryId = channelId;
                if (currentEvent != null) {
                    UserActionParam.secondaryId = eventId;
                    UserActionParam.tertiaryId = "" + currentEvent.getStart_time();
                }
                return;
            }
            UserActionParam.type = 2;
        }
        UserActionParam.primaryId = channelId;
        UserActionParam.secondaryId = eventId;
    }

    /**
     * Sends the current play state to the mirror. Live sends the channel. Time shift sends
     * channel, event, offset, window and up to three time-shift URLs, or nothing when the event id
     * is not all digits. Lookback sends the event and offset. Any exception, such as a non-numeric
     * id in parseLong, is printed and nothing is sent.
     */
    private void pushPlaybackState() {
        try {
            if (playType == PLAY_TYPE_LIVE) {
                JSONObject playInfoLive = new JSONObject();
                playInfoLive.put("channelid", Long.parseLong(channelId));
                JSONArray jArray = new JSONArray();
                jArray.put(playInfoLive);
                MirrorControlManager.getInstance(this).sendPlayState(10102L, 1, jArray);
                return;
            }
            if (playType == PLAY_TYPE_TV_PAST) {
                JSONObject playInfoShift = new JSONObject();
                playInfoShift.put("channelid", Long.parseLong(channelId));
                System.out.println("pushListener,eventid=" + currentEvent.getEvent_id());
                if (!TextUtils.isEmpty(currentEvent.getEvent_id())) {
                    if (!TextUtils.isDigitsOnly(currentEvent.getEvent_id())) {
                        return;
                    }
                    playInfoShift.put("eventid", Long.parseLong(currentEvent.getEvent_id()));
                    // The offset is present minus start, in seconds. Start and end are sent as 0
                    // when shiftType is not 1 and the time shift came from intent extras;
                    // otherwise the window's real bounds are sent in seconds.
                    if (shiftType != 1 && !timeShiftFlag) {
                        Log.i(LOG_TAG, "getPresentTime :" + mainVideoSurface.getPresentTime() + "  getStartTime"
                                + mainVideoSurface.getStartTime());
                        playInfoShift.put("offtime", (mainVideoSurface.getPresentTime() - mainVideoSurface.getStartTime()) / 1000);
                        playInfoShift.put("starttime", 0);
                        playInfoShift.put("endtime", 0);
                    } else {
                        playInfoShift.put("offtime", (mainVideoSurface.getPresentTime() - mainVideoSurface.getStartTime()) / 1000);
                        playInfoShift.put("starttime", mainVideoSurface.getStartTime() / 1000);
                        playInfoShift.put("endtime", mainVideoSurface.getEndTime() / 1000);
                    }
                    JSONArray urlArray = new JSONArray();
                    if (channelDetail.getTstv_url() != null && channelDetail.getTstv_url().size() > 0) {
                        urlArray.put(channelDetail.getTstv_url().get(0));
                        if (channelDetail.getTstv_url().size() > 1) {
                            urlArray.put(channelDetail.getTstv_url().get(1));
                        }
                        if (channelDetail.getTstv_url().size() > 2) {
                            urlArray.put(channelDetail.getTstv_url().get(2));
                        }
                    }
                    playInfoShift.put("url", urlArray);
                    JSONArray jArray = new JSONArray();
                    jArray.put(playInfoShift);
                    MirrorControlManager.getInstance(this).sendPlayState(10102L, 3, jArray);
                    return;
                }
                return;
            }
            if (playType == PLAY_TYPE_TV_BACK) {
                if (currentEvent == null) {
                    Toast.makeText(this, "获取播放节目失败", Toast.LENGTH_SHORT).show();
                }
                JSONObject playInfoBack = new JSONObject();
                playInfoBack.put("eventid", Long.parseLong(currentEvent.getEvent_id()));
                if (TextUtils.isEmpty(seekTime)) {
                    seekTime = "0";
                }
                // With less than one second of position, the seekTime offset is sent instead, with
                // an empty seekTime first set to "0".
                if (mainVideoSurface.getCurrentPosition() / 1000 == 0) {
                    playInfoBack.put("offtime", Long.parseLong(seekTime));
                } else {
                    playInfoBack.put("offtime", mainVideoSurface.getCurrentPosition() / 1000);
                }
                JSONArray jArray = new JSONArray();
                jArray.put(playInfoBack);
                MirrorControlManager.getInstance(this).sendPlayState(10102L, 4, jArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the label for currentRate. The button is clickable only with two or more rates;
     * otherwise it is disabled and greyed.
     */
    private void updateRateText() {
        if (currentRate.equals("shd")) {
            rateText.setText("超清");
        }
        if (currentRate.equals("hd")) {
            rateText.setText("高清");
        }
        if (currentRate.equals("sd")) {
            rateText.setText("标清");
        }
        if (currentRate.equals("ld")) {
            rateText.setText("流畅");
        }
        if (currentRate.equals("normal")) {
            rateText.setText("原画");
        }
        if (rateList != null && rateList.size() != 0 && rateList.size() != 1) {
            rateText.setClickable(true);
            return;
        }
        rateText.setClickable(false);
        rateText.setTextColor(getResources().getColor(R.color.gray_textcolor));
    }

    /**
     * Moves on after the post-roll, or when there is none. Live does nothing, and time shift
     * reloads the channel as live. Lookback moves to the next programme: startTimeParam becomes
     * this event's end and eventId is cleared, so loadEventList picks the first programme from
     * that point.
     */
    private void onAdCompleteLeave() {
        if (playType == PLAY_TYPE_LIVE) {
            return;
        }
        if (playType == PLAY_TYPE_TV_PAST) {
            playType = PLAY_TYPE_LIVE;
            loadChannelInfo(channelId);
            return;
        }
        if (playType == PLAY_TYPE_TV_BACK) {
            startTimeParam = "" + eventDetail.getEnd_time();
            eventId = "";
            loadEventList();
        }
    }

    /**
     * Puts a fresh loading fragment into the remind holder and hides the controls; hideLoading
     * removes it later.
     */
    private void showLoading() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        remindHolder.setVisibility(View.VISIBLE);
        mediaController.hide();
        boolean loadingShown = fragment instanceof PlayLoadingFragment;
        PlayLoadingFragment loadingFragment = new PlayLoadingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, loadingFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Removes the fragment only if it is a loading fragment currently shown, so a remind prompt
     * stays in place.
     */
    private void hideLoading() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        if (fragment instanceof PlayLoadingFragment && remindHolder.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            remindHolder.setVisibility(View.INVISIBLE);
            mediaController.hide();
        }
    }

    /**
     * Time shift remembers its offset in seekTime and detaches the completion listener, which
     * onResume installs again. Other modes stop playback, and live also shows the retry prompt.
     */
    private void onNetworkLost() {
        if (playType == PLAY_TYPE_TV_PAST) {
            seekTime = "" + (mainVideoSurface.getPresentTime() - mainVideoSurface.getStartTime()) / 1000;
            mainVideoSurface.setOnCompletionListener(null);
            return;
        }
        mainVideoSurface.stopPlayback();
        if (playType == PLAY_TYPE_LIVE) {
            showRemindFragment(4);
        }
    }

    /**
     * Returns 1 for WiFi, 3 for mobile whose extra info is "cmnet", 2 for other mobile, and -1
     * otherwise. With no active network it shows the network error page first; onResume calls it
     * for that side effect.
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    public int getNetworkType(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            showErrorState(-1);
            return -1;
        }
        int type = activeNetworkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            if ("cmnet".equalsIgnoreCase(activeNetworkInfo.getExtraInfo())) {
                return 3;
            }
            return 2;
        }
        return type == ConnectivityManager.TYPE_WIFI ? 1 : -1;
    }

    /**
     * Enters full screen in the given orientation unless the error page is shown. The video area
     * fills the screen. In movie state the controls are re-shown, for 36 s when a prompt is
     * visible; during ads the ad back button appears.
     */
    void setScreenOrientation(int orientation) {
        if (errorShown) {
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(orientation);
        screenMode = orientation;
        mediaController.setScreenMode(PlayerController.SCREEN_NORMAL);
        channelInfoView.setVisibility(View.GONE);
        View videoWrap = findViewById(R.id.video_wrap);
        ViewGroup.LayoutParams vs = videoWrap.getLayoutParams();
        vs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoWrap.setLayoutParams(vs);
        ViewGroup.LayoutParams surfaceParams = mainVideoSurface.getLayoutParams();
        surfaceParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mainVideoSurface.setLayoutParams(surfaceParams);
        adFullScreenText.setText(getResources().getString(R.string.icon_videoview_to_portalscreen));
        if (adState == STATE.movie) {
            mediaController.hide();
            mediaController.show();
            if (remindHolder.getVisibility() == View.VISIBLE) {
                mediaController.show(36000);
            }
        } else {
            mediaController.hide();
            adBackText.setVisibility(View.VISIBLE);
        }
        portalScreenText.setVisibility(View.GONE);
        fullScreenText.setVisibility(View.VISIBLE);
        fullscreenTopBar.setVisibility(View.VISIBLE);
        rateText.setVisibility(View.VISIBLE);
        pushText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTipDialog(String msg) {
        MessageDialog.newInstance(105, msg).show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * Builds the lookback URL from the given demand URL with the programme window in compact date
     * form, the token, and the rate unless it is "normal" or "org". It then plays the URL, or asks
     * for login. Marks set the controller range to end minus start: 3600 to 7200 gives a 3600 s
     * range starting at 3600.
     */
    void playLookback(String url, String token) {
        playUrl = url;
        long startTime = eventDetail.getStart_time();
        long endTime = eventDetail.getEnd_time();
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
        builder.appendQueryParameter("protocol", protocolStyle == 0 ? "http" : "hls");
        builder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(startTime));
        builder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(endTime));
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", eventId);
        builder.appendQueryParameter("playtoken", token);
        if (!currentRate.equals("normal") && !currentRate.equals("org")) {
            builder.appendQueryParameter("rate", currentRate);
        }
        builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
        playUrl = builder.build().toString();
        System.out.println("BACKTV,playurl: " + Uri.parse(playUrl).buildUpon().clearQuery().build());
        if (AppConfig.loginState < 0) {
            showRemindFragment(1);
        } else {
            startPlayback(playUrl, protocolStyle);
        }
        if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
            mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(),
                    eventDetail.getStart_time());
            mediaController.setStartOffset(eventDetail.getStart_time());
            markInfoOverlay.setMarkInfo(markInfo);
        }
        markInfoOverlay.setEventInfo(eventDetail);
        videoNameText.setText(eventDetail.getEvent_name());
    }

    public void showAutoTip(String msg) {
        MessageDialog.newInstance(106, msg).show(getSupportFragmentManager(), "autotipDialog");
    }

    /**
     * Returns the next three recommendations, wrapping around. Example: five items with index 3
     * give items 3, 4 and 0 and leave the index at 1. Three or fewer items give an empty list.
     */
    List<RecommendData.RecommendInfo> pickRecommendItems() {
        if (recommendList == null || recommendList.size() <= 3) {
            return new ArrayList<RecommendData.RecommendInfo>();
        }
        List<RecommendData.RecommendInfo> items = new ArrayList<RecommendData.RecommendInfo>();
        while (items.size() < 3) {
            if (recommendIndex >= recommendList.size() && recommendList.size() > 3) {
                recommendIndex = 0;
            }
            if (items.size() == recommendList.size()) {
                break;
            }
            items.add(recommendList.get(recommendIndex));
            recommendIndex++;
        }
        return items;
    }

    /**
     * Draws the favourite state on both the channel info row and the top-bar icon.
     */
    void refreshFavorite() {
        if (favoriteState) {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_selected);
            favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
            favoriteText.setTextColor(getResources().getColor(AppConfig.themeColor));
            favoriteTextView.setText(R.string.icon_love);
            favoriteTextView.setTextColor(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_normal);
            favoriteIcon.setColorFilter(getResources().getColor(R.color.color_6));
            favoriteText.setTextColor(getResources().getColor(R.color.gray_textcolor));
            favoriteTextView.setText(R.string.icon_love2);
            favoriteTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Returns to portrait unless the controller is locked or seeking. It restores the video height
     * from a dimension, dismisses every visible dialog fragment and hides the full-screen-only
     * buttons. It also reloads the programme list once if the channel changed, and hides the pause
     * ad.
     */
    void exitFullScreen() {
        if (mediaController.isLocked()) {
            return;
        }
        if (mediaController.isSeeking()) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mediaController.setScreenMode(PlayerController.SCREEN_PORTAL);
        channelInfoView.setVisibility(View.VISIBLE);
        View videoWrap = findViewById(R.id.video_wrap);
        ViewGroup.LayoutParams vs = videoWrap.getLayoutParams();
        vs.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
        videoWrap.setLayoutParams(vs);
        adFullScreenText.setText(getResources().getString(R.string.icon_videoview_to_fullscreen));
        if (adState == STATE.movie) {
            mediaController.hide();
            mediaController.show();
        } else {
            mediaController.hide();
            adBackText.setVisibility(View.GONE);
        }
        if (getSupportFragmentManager().getFragments() != null) {
            int num = getSupportFragmentManager().getFragments().size();
            System.out.println("DialogFragmentsize:" + num);
            for (int i = 0; i < num; i++) {
                Fragment dialogFragment = getSupportFragmentManager().getFragments().get(i);
                if (dialogFragment != null && dialogFragment instanceof DialogFragment) {
                    DialogFragment df = (DialogFragment) dialogFragment;
                    if (df != null && df.isVisible()) {
                        df.dismiss();
                        System.out.println("count:" + i + "   tag:" + df.getTag());
                    }
                }
            }
        }
        portalScreenText.setVisibility(View.VISIBLE);
        fullScreenText.setVisibility(View.GONE);
        fullscreenTopBar.setVisibility(View.GONE);
        rateText.setVisibility(View.GONE);
        pushText.setVisibility(View.GONE);
        if (eventAdapter != null && channelChanged) {
            loadEventList();
        }
        channelChanged = false;
        if (adPauseSwitcher.getVisibility() == View.VISIBLE) {
            adPauseSwitcher.setVisibility(View.GONE);
            adCloseImage.setVisibility(View.GONE);
            angleImage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the live URL from the channel's "http" entry; an empty entry returns without playing.
     * The old stream is stopped before the new one starts, and when not logged in the login prompt
     * shows instead.
     */
    void playLive() {
        playUrl = channelDetail.getUrlByScheme("http");
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("playtype", "live");
        builder.appendQueryParameter("protocol", protocolStyle == 0 ? "http" : "hls");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", channelId);
        builder.appendQueryParameter("playtoken", playToken);
        if (!currentRate.equals("normal") && !currentRate.equals("org")) {
            builder.appendQueryParameter("rate", currentRate);
        }
        builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
        playUrl = builder.build().toString();
        mediaController.setVideoType(PLAY_TYPE_LIVE);
        markInfoOverlay.setChannelInfo(channelDetail);
        Log.i(LOG_TAG, "playUrl:" + Uri.parse(playUrl).buildUpon().clearQuery().build());
        if (mainVideoSurface != null) {
            mainVideoSurface.stopPlayback();
        }
        videoNameText.setText(channelDetail.getChnl_name());
        if (AppConfig.loginState < 0) {
            showRemindFragment(1);
            return;
        }
        startPlayback(playUrl, protocolStyle);
    }

    /**
     * Builds the time-shift URL. From intent extras the window is startTimeParam to endTimeParam:
     * "0" is sent raw together with a raw endTimeParam, and other values as compact times. After a
     * controller seek the window is the current programme. It starts at programme start plus
     * seekTime when a restriction ends after that start, and seekTime then resets. Example: start
     * 1000, seekTime "300" and restriction end 2000 give 1300.
     */
    void playTimeShift() {
        playUrl = timeShiftUrl;
        if (TextUtils.isEmpty(playUrl)) {
            showTipDialog("频道暂不支持时移播放！");
            return;
        }
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        String endTime;
        if (!timeShiftFlag) {
            if (startTimeParam.equals("0")) {
                builder.appendQueryParameter("starttime", startTimeParam);
                endTime = endTimeParam;
            } else {
                builder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(Long.parseLong(startTimeParam)));
                endTime = DateUtil.formatCompactDateTime(Long.parseLong(endTimeParam));
            }
        } else {
            String startTime;
            if (limitInfoItem != null) {
                long limitEndTime = Long.valueOf(limitInfoItem.getEnd_time());
                if (currentEvent.getStart_time() < limitEndTime) {
                    Long.valueOf(limitInfoItem.getEnd_time());
                    startTime = DateUtil.formatCompactDateTime(currentEvent.getStart_time() + Long.valueOf(seekTime));
                    seekTime = "0";
                } else {
                    startTime = DateUtil.formatCompactDateTime(currentEvent.getStart_time());
                }
            } else {
                startTime = DateUtil.formatCompactDateTime(currentEvent.getStart_time());
            }
            builder.appendQueryParameter("starttime", startTime);
            endTime = DateUtil.formatCompactDateTime(currentEvent.getEnd_time());
        }
        builder.appendQueryParameter("endtime", endTime);
        builder.appendQueryParameter("playtype", "timeshift");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("playtoken", playToken);
        builder.appendQueryParameter("protocol", protocolStyle == 0 ? "http" : "hls");
        builder.appendQueryParameter("programid", channelId);
        if (!currentRate.equals("normal")) {
            builder.appendQueryParameter("rate", currentRate);
        }
        builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
        playUrl = builder.build().toString();
        Log.i(LOG_TAG, "TSTV,playurl: " + Uri.parse(playUrl).buildUpon().clearQuery().build());
        mediaController.setVideoType(PLAY_TYPE_TV_PAST);
        markInfoOverlay.setChannelInfo(channelDetail);
        if (mainVideoSurface != null) {
            mainVideoSurface.stopPlayback();
        }
        videoNameText.setText(channelDetail.getChnl_name());
        if (AppConfig.loginState < 0) {
            showRemindFragment(1);
            return;
        }
        startPlayback(playUrl, protocolStyle);
    }

    @Override
    public void showLoginDialog() {
        MessageDialog.newInstance(104).show(getSupportFragmentManager(), "videoview");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ分享回调
        if (requestCode == 10103 || requestCode == 10104) {
            // Share request codes are passed to the share SDK's result handler.
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareUiListener());
        }
        // resultCode 1 reloads ads with needVip when logged in. When not logged in but the
        // pre-roll had finished, the middle ad lastAdId resumes and super is skipped.
        if (resultCode == 1) {
            if (AppConfig.loginState > 0) {
                loadAdList(true);
            } else if (adFinishedFlag) {
                loadAdDetail(STATE.ad_middle, lastAdId);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only SCREEN_ORIENTATION_LANDSCAPE is intercepted: it leaves full screen unless locked, and
     * consumes the press. When the "home" extra is false, the main activity opens in a cleared
     * task before this one finishes.
     */
    @Override
    public void onBackPressed() {
        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (!mediaController.locked) {
                exitFullScreen();
            }
            return;
        }
        if (!getIntent().getBooleanExtra("home", true)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        super.onBackPressed();
    }

    /**
     * Reads the intent extras that set the mode and target (type, channelid, eventid, the time
     * window, seektime, shifttype, action_param and label). It then sets up the accelerometer
     * detector and preferences and builds the views. Unless the "finish" extra is false, other
     * tracked activities are finished first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicPlayerManager.getInstance().togglePlayMode();
        if (getIntent().getBooleanExtra("finish", true)) {
            ActivityTracker.finishAll();
            ActivityTracker.addActivity(this);
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        ActivityTracker.attachContext(this);
        playType = getIntent().getIntExtra("type", 1);
        channelId = getIntent().getStringExtra("channelid");
        eventId = getIntent().getStringExtra("eventid");
        startTimeParam = getIntent().getStringExtra("starttime");
        endTimeParam = getIntent().getStringExtra("endtime");
        seekTime = getIntent().getStringExtra("seektime");
        shiftType = getIntent().getIntExtra("shifttype", 0);
        actionParam = getIntent().getLongExtra("action_param", -1);
        label = getIntent().getStringExtra("label");
        setContentView(R.layout.activity_video_view_tv);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeListener = new ShakeDetector(orientationListener);
        preferences = getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.removeActivity(this);
    }

    /**
     * Saves where playback was: the ad offset unless already saved, the time-shift offset, or the
     * lookback offset unless already saved. It then suspends playback and reports leave action 19.
     * Pushing stops, with the mirror told, and the receivers and sensor registered in onResume are
     * unregistered.
     */
    @Override
    protected void onPause() {
        Log.i(LOG_TAG, "onPause");
        unregisterReceiver(networkReceiver);
        sensorManager.unregisterListener(shakeListener);
        if (adState != STATE.movie && adListResp != null && adListResp.list != null && adListResp.list.size() > adIndex) {
            Integer.parseInt(adListResp.list.get(adIndex).insert_time);
            if (adVideoSurface != null && adOffTime == 0) {
                adOffTime = adVideoSurface.getCurrentPosition() / 1000;
            }
        } else {
            long offTime = mainVideoSurface.getCurrentPosition() / 1000;
        }
        if (playType == PLAY_TYPE_TV_PAST) {
            seekTime = "" + (mainVideoSurface.getPresentTime() - mainVideoSurface.getStartTime()) / 1000;
        }
        if (playType == PLAY_TYPE_TV_BACK) {
            long pausedTime = mainVideoSurface.getCurrentPosition() / 1000;
            if (pausedOffTime == 0) {
                pausedOffTime = pausedTime;
            }
        }
        mainVideoSurface.suspend(0);
        UserActionParam.reset();
        super.onPause();
        postUserAction(19, null, 7);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        if (mediaController.volumeLocked) {
            MirrorControlManager.getInstance(this).sendTimerVolume(10110L, -1L, 0);
        }
        disablePushScreen();
    }

    @Override
    protected void onResume() {
        // Mirrors onPause: reinstalls the player listeners, rereads the protocol preference,
        // registers the sensor and receivers, and reapplies the orientation. Loading shows until
        // buffering ends, and the pending start action is reported. The channel load itself runs
        // in onResumeFragments.
        getNetworkType(this);
        loadingFlag = true;
        Log.i(LOG_TAG, "onResume ,, action_param: " + actionParam);
        mainVideoSurface.setOnPreparedListener(preparedListener);
        mainVideoSurface.setOnErrorListener(errorListener);
        mainVideoSurface.setOnCompletionListener(completionListener);
        protocolStyle = preferences.getInt("playstyles", 0);
        sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            exitFullScreen();
        } else {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        showLoading();
        UserActionParam.active = true;
        if (actionParam != -1) {
            postUserAction(1, "" + actionParam, 0);
        }
        if (channelDetail == null) {
            actionCollected = false;
        }
        if (playType != PLAY_TYPE_LIVE && currentEvent == null) {
            actionCollected = false;
        }
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("com.melsadex.mobile.action.pushscreen"));
    }

    /**
     * Resumes any ad group at adIndex, then reloads the channel. insert_time "0" restarts the
     * pre-roll, "-1" the post-roll, and any other value the last middle ad. The channel load runs
     * even while an ad resumes.
     */
    @Override
    protected void onResumeFragments() {
        Log.i(LOG_TAG, "onResumeFragments");
        super.onResumeFragments();
        if (playbackCorner != null) {
            playbackCorner.setVisibility(View.GONE);
        }
        if (adListResp != null && adListResp.list.size() > 0) {
            AdListResp.AdItem adItem = adListResp.list.get(adIndex);
            if (adItem.insert_time.equals("0")) {
                String adId = adListResp.list.get(adIndex).adid;
                adFinishedFlag = false;
                loadAdDetail(STATE.ad_before, adId);
            } else if (!adItem.insert_time.equals("-1")) {
                adTimeText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(lastAdId)) {
                    loadAdDetail(STATE.ad_middle, lastAdId);
                }
            } else {
                String adId = adListResp.list.get(adIndex).adid;
                loadAdDetail(STATE.ad_after, adId);
            }
        }
        loadChannelInfo(channelId);
    }

    /**
     * Handles touch gestures on the activity; the axes swap outside portrait. The first move
     * beyond the touch slop fixes the mode. Horizontal drags seek, backward only in live. Vertical
     * drags change brightness on the left half and volume on the right. Every event is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int maxX = AppConfig.screenWidth;
        int maxY = AppConfig.screenHeight;
        if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            maxX = AppConfig.screenHeight;
            maxY = AppConfig.screenWidth;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (gestureMode != GESTURE_NULL) {
                    if (mediaController.volumeLocked) {
                        if (gestureMode == GESTURE_VOLUME) {
                            // 投屏时把音量调节同步到TV端
                            float percentage = (float) (-1.5 * (event.getY() - touchDownY) / maxY);
                            // Upward drags give positive percentages. Example: maxY 1920 and a 640
                            // px upward drag give 0.5, so with a stream maximum of 15 the mirror
                            // receives 7.
                            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            MirrorControlManager.getInstance(this).sendTimerVolume(10109L, -1L,
                                    (int) (streamMaxVolume * percentage));
                        }
                    }
                    mediaController.endGesture(gestureMode);
                }
                gestureMode = GESTURE_NULL;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float offsetX = event.getX() - touchDownX;
                float offsetY = event.getY() - touchDownY;
                if (!(Math.abs(offsetX) > touchSlop) && !(Math.abs(offsetY) > touchSlop)) {
                    break;
                }
                if (gestureMode == GESTURE_NULL) {
                    if (Math.abs(offsetX) >= Math.abs(offsetY)) {
                        if (playType == PLAY_TYPE_LIVE) {
                            gestureMode = GESTURE_SEEK_BACKWARD;
                        }
                        if (playType == PLAY_TYPE_TV_PAST || playType == PLAY_TYPE_TV_BACK) {
                            gestureMode = GESTURE_SEEK;
                        }
                    } else if (touchDownX < maxX / 2) {
                        gestureMode = GESTURE_BRIGHTNESS;
                    } else {
                        gestureMode = GESTURE_VOLUME;
                    }
                    // The gesture overlay shows in time shift and lookback, and in live only for
                    // leftward drags. The mode is kept either way, so later moves still act on it.
                    if (playType == PLAY_TYPE_LIVE && offsetX < 0 || playType == PLAY_TYPE_TV_PAST
                            || playType == PLAY_TYPE_TV_BACK) {
                        mediaController.showGesture(gestureMode);
                        return true;
                    }
                    break;
                }
                if (gestureMode != GESTURE_SEEK) {
                    if (gestureMode == GESTURE_BRIGHTNESS) {
                        // Brightness and volume both scale by screen width; volume moves 1.5 times
                        // faster.
                        mediaController.adjustBrightness(-offsetY / AppConfig.screenWidth);
                        return true;
                    }
                    if (gestureMode == GESTURE_VOLUME) {
                        mediaController.adjustVolume((float) (-1.5 * offsetY / AppConfig.screenWidth));
                        return true;
                    }
                    // Live backward seek acts only on leftward offsets. Seeks pass offsetX/5 as
                    // the percentage, so −100 px gives −20.
                    if (gestureMode != GESTURE_SEEK_BACKWARD || !(offsetX < 0.0F)) {
                        break;
                    }
                }
                mediaController.seekByPercent(offsetX / 5.0F);
                return true;
            }
            default:
                return true;
        }
        return true;
    }

    /**
     * Programme list adapter showing at most five items, each row inflated fresh. Status "0" rows
     * get the playing icon, "1" the order icon tinted by is_order, and "-1" the lookback icon,
     * highlighted for the current eventId. A tap orders or cancels a "1" row, switches to live for
     * "0", and plays the lookback for "-1".
     */
    private class EventItemAdapter extends BaseAdapter {
        private List<EventListObject.EventListItem> items;

        public EventItemAdapter(List<EventListObject.EventListItem> eventList) {
            items = eventList;
        }

        public void setEvents(List<EventListObject.EventListItem> eventList) {
            items = eventList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null && items.size() > 0) {
                if (items.size() > 5) {
                    return 5;
                }
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null && items.size() > 0) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (items == null || items.size() <= 0) {
                return null;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_item2, parent, false);
            TextView timeShow = (TextView) view.findViewById(R.id.event_time);
            TextView eventName = (TextView) view.findViewById(R.id.event_name);
            ImageView labelView = (ImageView) view.findViewById(R.id.event_label);
            final EventListObject.EventListItem event = items.get(position);
            timeShow.setText(DateUtil.formatHourMinute(event.getStart_time()));
            eventName.setText(event.getEvent_name());
            if (event.getStatus().equals("0")) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setImageResource(R.drawable.ic_epg_playing);
                if (playType == PLAY_TYPE_LIVE || playType == PLAY_TYPE_TV_PAST) {
                    labelView.setColorFilter(getResources().getColor(AppConfig.themeColor));
                    timeShow.setTextColor(getResources().getColor(AppConfig.themeColor));
                    eventName.setTextColor(getResources().getColor(AppConfig.themeColor));
                } else {
                    labelView.setColorFilter(getResources().getColor(R.color.color_9));
                    timeShow.setTextColor(getResources().getColor(R.color.black));
                    eventName.setTextColor(getResources().getColor(R.color.black));
                }
            } else if (event.getStatus().equals("1")) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setImageResource(R.drawable.ic_epg_order);
                int tintColor = event.getIs_order() < 0 ? getResources().getColor(R.color.color_9)
                        : getResources().getColor(AppConfig.themeColor);
                labelView.setColorFilter(tintColor);
                timeShow.setTextColor(getResources().getColor(R.color.black));
                eventName.setTextColor(getResources().getColor(R.color.black));
            } else if (event.getStatus().equals("-1")) {
                labelView.setVisibility(View.VISIBLE);
                labelView.setImageResource(R.drawable.ic_epg_lookback);
                if (!TextUtils.isEmpty(eventId) && eventId.equals(event.getEvent_id())) {
                    timeShow.setTextColor(getResources().getColor(AppConfig.themeColor));
                    eventName.setTextColor(getResources().getColor(AppConfig.themeColor));
                    labelView.setColorFilter(getResources().getColor(AppConfig.themeColor));
                } else {
                    timeShow.setTextColor(getResources().getColor(R.color.black));
                    eventName.setTextColor(getResources().getColor(R.color.black));
                    labelView.setColorFilter(getResources().getColor(R.color.color_9));
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (event.getStatus().equals("1")) {
                        if (AppConfig.loginState <= 0) {
                            showLoginDialog();
                            return;
                        }
                        if (!NetworkUtil.isNetworkConnected(VideoView_TV.this)) {
                            ToastUtil.showToast(Gravity.CENTER, VideoView_TV.this, "当前网络不可用");
                            return;
                        }
                        // is_order of 0 or more means the programme is already ordered, so the tap
                        // cancels; otherwise it orders.
                        if (event.getIs_order() >= 0) {
                            // 取消预约
                            ApiManager.getInstance().setEventOrder(true, channelId, event.getEvent_id(),
                                    "" + event.getStart_time(), new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (response != null) {
                                        try {
                                            if (new JSONObject(response).getInt("ret") == 0) {
                                                event.setIs_order(-1);
                                                EventItemAdapter.this.notifyDataSetChanged();
                                                refreshOrderAlarms();
                                                // The "orders" preference is a ';'-joined list of
                                                // "channel event start" entries, counted in
                                                // "order_num". Cancelling drops matching entries: "1
                                                // a 100;2 b 200" without "1 a 100" becomes "2 b 200"
                                                // with count 1. A trailing ';' left after dropping
                                                // the last entry is trimmed.
                                                SharedPreferences sp = getSharedPreferences("order_info", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sp.edit();
                                                String key = sp.getString("orders", "");
                                                String[] filterKey = key.split(";");
                                                if (!TextUtils.isEmpty(key) && filterKey.length != 0) {
                                                    String removeData = channelId + " " + event.getEvent_id() + " "
                                                            + event.getStart_time();
                                                    String realyKey = "";
                                                    for (int i = 0; i < filterKey.length; i++) {
                                                        if (!filterKey[i].equals(removeData)) {
                                                            realyKey = realyKey + filterKey[i];
                                                            if (i != filterKey.length - 1) {
                                                                realyKey = realyKey + ";";
                                                            }
                                                        }
                                                    }
                                                    if (!realyKey.isEmpty()
                                                            && ("" + realyKey.charAt(realyKey.length() - 1)).equals(";")) {
                                                        realyKey = realyKey.substring(0, realyKey.length() - 1);
                                                    }
                                                    editor.putString("orders", realyKey);
                                                    editor.putInt("order_num", !realyKey.isEmpty() ? realyKey.split(";").length : 0);
                                                    editor.commit();
                                                }
                                                return;
                                            }
                                            showTipDialog("操作失败");
                                            return;
                                        } catch (JSONException e) {
                                            showTipDialog("操作失败");
                                            return;
                                        }
                                    }
                                    showTipDialog(getResources().getString(R.string.error_no_internet));
                                }
                            });
                            return;
                        }
                        // Ordering within heartbeatSeconds of the programme start is refused.
                        if (event.getStart_time() - DateUtil.getCurrentSeconds() <= AppConfig.heartbeatSeconds) {
                            showTipDialog("节目即将播放，不能预定");
                            return;
                        }
                        if (!NetworkUtil.isNetworkConnected(VideoView_TV.this)) {
                            showCenterToast("网络未连接，预约失败");
                            return;
                        }
                        // Start time rounded down to the minute, e.g. 3725 becomes 3720. An
                        // existing order in the same minute counts as a conflict.
                        final long orderMinute = event.getStart_time() / 60 * 60;
                        ApiManager.getInstance().getOrderList(1, 10, "" + orderMinute,
                                new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                if (response == null) {
                                    showCenterToast("网络不可用，预约失败");
                                    return;
                                }
                                OrderListObject orderListObject = new GsonBuilder().create()
                                        .fromJson(response, OrderListObject.class);
                                if (orderListObject.getOrderInfoList() != null && orderListObject.getOrderInfoList().size() > 0
                                        && orderListObject.getOrderInfoList().get(0)
                                        .getStart_time() / 60 * 60 == orderMinute) {
                                    // 同一时间已有预约，询问是否替换
                                    final OrderListObject.OrderInfo orderInfo =
                                            orderListObject.getOrderInfoList().get(0);
                                    // The same programme already ordered does nothing. Another
                                    // programme asks for replacement, and id 102 cancels the old
                                    // order before ordering this one.
                                    if (orderInfo.getEvent_id().equals(event.getEvent_id())) {
                                        System.out.println("mm");
                                        return;
                                    }
                                    MessageDialog prompt = MessageDialog.newInstance(100);
                                    prompt.show(getSupportFragmentManager(), "replace");
                                    getSupportFragmentManager().executePendingTransactions();
                                    prompt.setButtonTexts("是否用 " + event.getEvent_name() + "("
                                            + channelDetail.getChnl_name() + ") 替换掉   " + orderInfo.getEvent_name()
                                            + "(" + orderInfo.getChnl_name() + ") ?", "替换", "", "取消");
                                    prompt.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                                    prompt.setCallback(new DialogResultListener() {
                                        @Override
                                        public void onResult(int id) {
                                            if (id == 102) {
                                                ApiManager.getInstance().setEventOrder(true, orderInfo.getChnl_id(),
                                                        orderInfo.getEvent_id(), "" + orderInfo.getStart_time(),
                                                        new JSONApiHelper.StringResponseListener() {
                                                    @Override
                                                    public void onResponse(String cancelResponse) {
                                                        if (cancelResponse == null) {
                                                            showTipDialog(getResources().getString(R.string.error_no_internet));
                                                            return;
                                                        }
                                                        try {
                                                            if (new JSONObject(cancelResponse).getInt("ret") == 0) {
                                                                ApiManager.getInstance().setEventOrder(false, channelId,
                                                                        event.getEvent_id(), "" + event.getStart_time(),
                                                                        new JSONApiHelper.StringResponseListener() {
                                                                    @Override
                                                                    public void onResponse(String orderResponse) {
                                                                        if (orderResponse == null) {
                                                                            showTipDialog(getResources()
                                                                                    .getString(R.string.error_no_internet));
                                                                            return;
                                                                        }
                                                                        try {
                                                                            if (new JSONObject(orderResponse).getInt("ret") == 0) {
                                                                                showTipDialog("替换成功！");
                                                                                event.setIs_order(1);
                                                                                EventItemAdapter.this.notifyDataSetChanged();
                                                                                refreshOrderAlarms();
                                                                                return;
                                                                            }
                                                                            showCenterToast("后台返回出错，替换失败");
                                                                        } catch (JSONException e) {
                                                                            showCenterToast("后台返回出错，替换失败");
                                                                        }
                                                                    }
                                                                });
                                                                return;
                                                            }
                                                            showCenterToast("后台返回出错，替换失败");
                                                        } catch (JSONException e) {
                                                            showCenterToast("后台返回出错，替换失败");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    return;
                                }
                                ApiManager.getInstance().setEventOrder(false, channelId, event.getEvent_id(),
                                        "" + event.getStart_time(), new JSONApiHelper.StringResponseListener() {
                                    @Override
                                    public void onResponse(String orderResponse) {
                                        if (orderResponse != null) {
                                            try {
                                                if (new JSONObject(orderResponse).getInt("ret") == 0) {
                                                    event.setIs_order(1);
                                                    EventItemAdapter.this.notifyDataSetChanged();
                                                    refreshOrderAlarms();
                                                    SharedPreferences sp = getSharedPreferences("order_info", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    String key = sp.getString("orders", "");
                                                    sp.getInt("order_num", 0);
                                                    // Appends this order to the preference list and
                                                    // recounts the entries.
                                                    String newKey = (!TextUtils.isEmpty(key) ? key + ";" : key) + channelId
                                                            + " " + event.getEvent_id() + " " + event.getStart_time();
                                                    editor.putString("orders", newKey);
                                                    editor.putInt("order_num", !newKey.isEmpty() ? newKey.split(";").length : 0);
                                                    editor.commit();
                                                    return;
                                                }
                                                showCenterToast("后台返回出错，预约失败");
                                                return;
                                            } catch (JSONException e) {
                                            }
                                        }
                                        showCenterToast("后台返回出错，预约失败");
                                    }
                                });
                            }
                        });
                        return;
                    }
                    // Status "0" acts only from lookback, where it switches to live. Status "-1"
                    // switches to lookback of this programme and reloads its detail and the list.
                    // Both paths report leave and start actions and update the mirror while
                    // pushing.
                    if (event.getStatus().equals("0")) {
                        if (playType == PLAY_TYPE_LIVE) {
                            return;
                        }
                        if (playType == PLAY_TYPE_TV_PAST) {
                            return;
                        }
                        postUserAction(19, null, 7);
                        playType = PLAY_TYPE_LIVE;
                        playLive();
                        postUserAction(1, "4", 0);
                        if (!mediaController.volumeLocked) {
                            return;
                        }
                    } else {
                        if (!event.getStatus().equals("-1")) {
                            return;
                        }
                        postUserAction(19, null, 7);
                        playType = PLAY_TYPE_TV_BACK;
                        eventId = event.getEvent_id();
                        currentEvent = event;
                        mediaController.setEventItem(currentEvent);
                        startTimeParam = "" + event.getStart_time();
                        loadEventDetail(true, false);
                        loadEventList();
                        postUserAction(1, "4", 0);
                        EventItemAdapter.this.notifyDataSetChanged();
                        if (!mediaController.volumeLocked) {
                            return;
                        }
                    }
                    pushPlaybackState();
                }
            });
            return view;
        }
    }

    /**
     * Recommendation adapter. Each row shows the channel, its current and next programme and the
     * current programme's progress, and a tap switches to that channel live.
     */
    private class RecommendAdapter extends BaseAdapter {
        private int rotateIndex = 0;
        private List<RecommendData.RecommendInfo> items;

        public RecommendAdapter(List<RecommendData.RecommendInfo> recommendList) {
            rotateIndex = 0;
            items = recommendList;
        }

        /**
         * Percentage elapsed of the first programme on server time. Example: start 1000, end 2000
         * and now 1250 give 25. A missing or empty list, or a zero length, gives 0.
         */
        private int computeProgress(RecommendData.RecommendInfo recommend) {
            if (recommend.getPfInfoList() != null) {
                if (recommend.getPfInfoList().size() == 0) {
                    return 0;
                }
                RecommendData.PfInfo pfInfo = recommend.getPfInfoList().get(0);
                long total = Long.parseLong(pfInfo.getEnd_time()) - Long.parseLong(pfInfo.getStart_time());
                if (total == 0) {
                    return 0;
                }
                return (int) (100 * (DateUtil.getCurrentSeconds() - Long.parseLong(pfInfo.getStart_time())) / total);
            }
            return 0;
        }

        /**
         * rotateIndex steps by 3 per batch and wraps to 0 after passing the colour count of 20.
         */
        public void setRecommends(List<RecommendData.RecommendInfo> recommendList) {
            items = recommendList;
            rotateIndex += 3;
            if (rotateIndex > RATE_COLORS.length) {
                rotateIndex = 0;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null && items.size() > 0) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null && items.size() > 0) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (items == null || items.size() <= 0) {
                return null;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_item, parent, false);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView name = (TextView) view.findViewById(R.id.program_name);
            TextView currentShowText = (TextView) view.findViewById(R.id.channel_name);
            TextView nextShowText = (TextView) view.findViewById(R.id.channel_more);
            View vipText = view.findViewById(R.id.vip_text);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
            final RecommendData.RecommendInfo recommendInfo = items.get(position);
            ImageLoader.loadImage(img.getContext(), recommendInfo.getPoster_list().getRealtimePostUrl(), img);
            name.setText(recommendInfo.getName());
            progressBar.setProgress(computeProgress(recommendInfo));
            currentShowText.setText(recommendInfo.getPfInfoList() != null && recommendInfo.getPfInfoList().size() > 0
                    ? recommendInfo.getPfInfoList().get(0).getName() : "无节目信息");
            String nextShow;
            if (recommendInfo.getPfInfoList() != null && recommendInfo.getPfInfoList().size() > 1) {
                RecommendData.PfInfo nextInfo = recommendInfo.getPfInfoList().get(1);
                nextShow = DateUtil.formatHourMinute(Long.parseLong(nextInfo.getStart_time())) + "   " + nextInfo.getName();
            } else {
                nextShow = "00:00   无节目信息";
            }
            nextShowText.setText(nextShow);
            // is_purchased 0 shows the VIP label.
            if (recommendInfo.getIs_purchased() == 0) {
                vipText.setVisibility(View.VISIBLE);
            } else {
                vipText.setVisibility(View.GONE);
            }
            // Switches to the tapped channel in live mode with actionParam 9. It also reloads that
            // channel's recommendations and scrolls the list back to the top.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkConnected(VideoView_TV.this)) {
                        ToastUtil.showToast(Gravity.CENTER, VideoView_TV.this, "当前网络不可用");
                        return;
                    }
                    if (remindHolder.getVisibility() == View.VISIBLE) {
                        remindHolder.setVisibility(View.GONE);
                    }
                    postUserAction(19, null, 7);
                    playType = PLAY_TYPE_LIVE;
                    channelId = recommendInfo.getId();
                    actionCollected = false;
                    actionParam = 9;
                    loadChannelInfo(channelId);
                    loadRecommend(channelId);
                    channelDescList.setSelection(0);
                    channelName = recommendInfo.getName();
                    if (mediaController.volumeLocked) {
                        pushPlaybackState();
                    }
                }
            });
            return view;
        }
    }

    /**
     * movie means the main stream. The three ad groups match adDurations slots 0, 1 and 2 and the
     * insert_time values "0", a middle time, and "-1".
     */
    private enum STATE {
        movie,
        ad_before,
        ad_middle,
        ad_after
    }
}
