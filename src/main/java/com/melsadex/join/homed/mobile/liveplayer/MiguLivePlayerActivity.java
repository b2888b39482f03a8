/*
 * Hosts one player screen for three playback modes of a channel: live (mode 1), lookback of a past
 * event (mode 2) and time-shift within an event (mode 3), plus ad breaks played in a separate ad
 * controller. Start-up is a chain of network callbacks. loadChannelDetail fetches the channel,
 * then loadProgramEpg and loadLimitInfo run, and loadLimitInfo ends in playByPurchaseState, which
 * picks playLive, playTimeShift or loadEventDetail (which may first request ads). Each play method
 * builds a query-string URL in playUrl and hands it to startPlayback, which may stop at a login or
 * network reminder shown in the remind fragment holder. Mode, event, rate and saved positions live
 * in shared fields that onPause stores and onResume reads to restart the same mode. Sensor
 * rotation, push-screen broadcasts and controller callbacks switch modes by changing playMode and
 * re-entering this chain.
 */
package com.melsadex.join.homed.mobile.liveplayer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.LimitInfo;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ActivityTracker;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.RemindFragment;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.liveplayer.adapter.LivePlayerInnerPagerAdapter;
import com.melsadex.join.homed.mobile.media.MiguChannelListFragment;
import com.melsadex.join.homed.mobile.media.MiguEpgListFragment;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.videoviewfragment.ChannelSwitchFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.SwitchRateFragment;
import com.melsadex.join.homed.mobile.widget.AdMediaController;
import com.melsadex.join.homed.mobile.widget.LiveMediaController;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.orientation.OrientationChangeListener;
import com.melsadex.join.homed.widget.orientation.OrientationSensorListener;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under a router path, so it can be opened by route as well as through the static start
 * helpers, which all build their intents with createPlayIntent.
 */
@Route(path = "/activity/channel/v2/player")
public class MiguLivePlayerActivity extends BaseActivity {

    /**
     * Accelerometer source for OrientationSensorListener. The listener is registered in onResume
     * and unregistered in onPause, so rotation only drives fullscreen while the screen is in the
     * foreground.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Current ActivityInfo orientation constant. Portrait means the embedded 16:9 player and any
     * other value means fullscreen; showErrorState, stopPlayer and adjustPlayerLayout all branch
     * on it.
     */
    private int screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Playback mode: 1 live, 2 lookback, 3 time-shift, matching the values passed to
     * liveMediaController.setPlayMode by playLive, playLookBack and playTimeShift. Most methods
     * branch on it, and setting it before calling loadChannelDetail or a play method is how the
     * screen switches mode.
     */
    private int playMode = 1;
    /**
     * Set by loadLimitInfo when a lookback limit applies; the player error listener then swallows
     * a 404 instead of toasting and stopping.
     */
    private boolean lookbackForbidden = false;
    private String channelId;
    private String eventId;
    /**
     * Selected stream rate. "normal" and "org" add no rate query parameter, and other values are
     * appended as rate=... by each play method. setRate chooses and persists it.
     */
    private String rate = "normal";
    private List<String> rateList = null;
    /**
     * Copied from the intent. sendPushMessage uses it together with isTimeShift to decide whether
     * the pushed time-shift state carries real start and end times or zeros.
     */
    private int shiftType = 1;
    /**
     * True once time-shift was entered by seeking in the controller (the seekTo listener) rather
     * than from the intent. playTimeShift then derives its window from eventItem instead of
     * eventStartTime and eventEndTime.
     */
    private boolean isTimeShift = false;
    /**
     * One-shot flag for the 404 handler. switchToLive and the time-shift fallback set it false,
     * and the next 404 is ignored and resets it to true.
     */
    private boolean toLive = true;
    /**
     * Event start as a string of epoch seconds, or "0". loadProgramEpg and loadLimitInfo read it
     * only when it is all digits, and onPlaybackEnded overwrites it with the end of the finished
     * lookback event.
     */
    private String eventStartTime;
    private String eventEndTime;
    /**
     * Offset in seconds into the time-shift window, kept as a string because it travels through
     * intent extras. onPrepared seeks to the stream start plus this offset, and onPause and the
     * rate dialog refresh it from the player position.
     */
    private String seekTime = "0";
    /**
     * Local clock minus server UTC in seconds, measured by syncServerTime and passed to the
     * controller.
     */
    private long timeDelay;
    /**
     * Stream style from the "playstyles" preference: 1 selects HLS and any other value HTTP (see
     * getStreamType and getSchemeName).
     */
    private int streamType = 0;
    private Boolean isFavorite = false;

    /**
     * True while playback is mirrored to another device; it gates remote messages, volume-key
     * redirection and the local mute.
     */
    private boolean pushScreenState = false;
    /**
     * actionSent and actionParam make sure the entry action (code 1 with actionParam as its
     * parameter) is posted once per content. An actionParam of -1 means no entry action; channel
     * switches set it to 5 or 9 and clear actionSent.
     */
    private boolean actionSent = false;
    private long actionParam = -1;
    private String labelParam;
    /**
     * Set after opening the fee list, so that onResume reloads the channel and picks up a new
     * purchase state instead of resuming the old stream.
     */
    private boolean returnFromOrder = false;

    private ChannelDetail channelDetail;
    private EventDetail eventDetail;
    /**
     * Play token for time-shift, copied from channelDetail when the controller seeks into
     * time-shift.
     */
    private String playToken;
    private EventListObject.EventListItem eventItem;
    /**
     * Time-shift limit (service "1") kept by loadLimitInfo for this device. playTimeShift and the
     * seekTo listener use its end time to decide where time-shift may start. It is reset to null
     * at the start of every loadLimitInfo.
     */
    private LimitInfo.Limit_list limitItem;
    /**
     * First time-shift URL of the channel, or null when the channel has no time-shift;
     * playTimeShift shows a tip when it is empty.
     */
    private String tstvUrl;
    private String playUrl;
    private MarkInfo markInfo;
    /**
     * Lookback resume position in seconds. It is saved by onPause, the rate dialog and mid-roll
     * ads, applied once in onPrepared and then cleared to 0.
     */
    private long offTime;

    VideoSurface videoSurface;

    View loadingView;

    LiveMediaController liveMediaController;

    TextView channelName;
    ImageView favoriteIcon;
    TextView favoriteText;
    ImageView posterImage;
    PageStateLayout pageStateLayout;
    View remindHolder;
    View playbackCorner;
    AdMediaController adMediaController;
    View errorLayout;

    View playerWrap;
    IPanelSlidingTabLayout tabLayout;
    ViewPager viewPager;

    ThumbnailPreview seekControl;
    MiguEpgListFragment epgFragment;
    MiguChannelListFragment channelFragment;

    private OrientationSensorListener sensorListener;

    /**
     * Ad playback state. movie means the content is playing, the ad_* values mean a break is in
     * progress (before, mid-roll, after content), and free means nothing has started. A state that
     * is neither movie nor free makes onResume and playAdOrContent resume an ad instead of
     * content.
     */
    private enum STATE {
        movie, ad_before, ad_middle, ad_after, free
    }

    private STATE playState = STATE.free;

    /**
     * Ad list from requestAdList, sorted by insert time so that the ads of one break are adjacent.
     * "0" marks pre-roll, "-1" post-roll and any other value a mid-roll point. adIndex points at
     * the ad now playing.
     */
    private AdListResp adList;
    private String adId = null;
    private boolean isVip = false;
    private int adIndex = 0;
    /**
     * Total seconds of the current break per kind. loadAdDetail fills it as the current ad's
     * length plus all following ads with the same insert time, and the countdown subtracts the ad
     * player's position from it.
     */
    private int[] adDurations = {0, 0, 0};  // before, middle, after;
    /**
     * Seconds already watched of the current ad when it was interrupted; the ad controller's
     * onPrepared seeks back to it and clears it.
     */
    private long adOffTime = 0;
    /**
     * Index into the current ad's urls and url_times arrays; message 2 advances it on a timer.
     */
    private int adUrlIndex = 0;

    /**
     * Drives the ad countdown on the main thread. Message 0 is a one-second tick; 4, 3 and 1 are
     * the final steps that show "1", then "0", then end the ad; 2 rotates the ad's detail link.
     * Ticks stop while a reminder covers the player, because nothing reschedules them then.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 1:
                case 3:
                case 4:
                    if (remindHolder.getVisibility() == View.VISIBLE) return;
                    // Seconds left in the whole break as shown to the user: the break total minus
                    // the seconds played of the current ad. Example: a 15 s ad followed by a 10 s
                    // ad gives a total of 25, so 6 s into the first ad this shows 19.
                    int adSecond = playState == STATE.ad_before ? adDurations[0] :
                            playState == STATE.ad_middle ? adDurations[1] :
                                    playState == STATE.ad_after ? adDurations[2] : 0;
                    long passAdSecond = adSecond - adMediaController.getPlayer().getCurrentPosition() / 1000;
                    long duration = adMediaController.getPlayer().getDuration();
                    // Seconds left in the current ad clip only. getDuration's -1 (unknown) is
                    // treated as 0, and the result never goes below 0.
                    duration = Math.max(0, (duration == -1 ? 0 : duration) / 1000 - adMediaController.getPlayer().getCurrentPosition() / 1000);
                    // Message 1 ends the ad: it shows one second less than the remaining break,
                    // pauses the ad player and moves on through playNextAd.
                    if (msg.what == 1) {
                        adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + (passAdSecond - 1)));
                        adMediaController.getPlayer().pause();
                        playNextAd();
                    } else if (msg.what == 3) {
                        Logger.debug("MiguLivePlayerActivity", "lastSecond: " + passAdSecond);
                        adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "0"));
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else if (msg.what == 4) {
                        adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "1"));
                        handler.sendEmptyMessageDelayed(3, 1000);
                    } else if (msg.what == 0) {
                        if (duration >= 2) {
                            adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + passAdSecond));
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else if (duration == 1) {
                            adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + passAdSecond));
                            Logger.debug("MiguLivePlayerActivity", "lastSecond: " + passAdSecond);
                            if (passAdSecond == 1)
                                handler.sendEmptyMessageDelayed(3, 1000);
                            else if (passAdSecond == 2)
                                handler.sendEmptyMessageDelayed(4, 1000);
                            else
                                handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
                case 2:
                    // Moves to the next detail URL of the current ad and schedules the following
                    // change after that URL's url_times entry in milliseconds. It stops after the
                    // last URL.
                    adUrlIndex++;
                    if (adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length) {
                        handler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[adUrlIndex]);
                    }
                    break;
                case 6:
                    break;
            }
        }
    };

    /**
     * Maps streamType to the stream kind passed to VideoSurface.setVideoURI: 4 for HLS, 3
     * otherwise.
     */
    private int getStreamType() {
        if (streamType == 1)
            return 4;
        else
            return 3;
    }

    /**
     * Protocol name sent as the protocol query parameter, kept in step with getStreamType.
     */
    private String getSchemeName() {
        if (streamType == 1)
            return "hls";
        else
            return "http";
    }

    /**
     * Builds the live URL from the channel's http address and starts it. The query carries play
     * type, protocol, access token, channel id, play token, the rate when it is not normal or org,
     * and the device id. It returns without doing anything when the channel has no http address.
     */
    private void playLive() {
        playUrl = channelDetail.getUrlByScheme("http");
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        Uri.Builder uriBuilder = Uri.parse(playUrl).buildUpon();
        uriBuilder.appendQueryParameter("playtype", "live");
        uriBuilder.appendQueryParameter("protocol", getSchemeName());
        uriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uriBuilder.appendQueryParameter("programid", channelId);
        uriBuilder.appendQueryParameter("playtoken", channelDetail.getPlay_token());
        if (!"normal".equals(rate) && !"org".equals(rate))
            uriBuilder.appendQueryParameter("rate", rate);
        uriBuilder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
        playUrl = uriBuilder.build().toString();
        liveMediaController.setPlayMode(1);
        seekControl.setChannelInfo(channelDetail);
        Logger.info("MiguLivePlayerActivity", "playUrl:" + playUrl);
        // The previous stream is stopped first, so a rate change or mode switch does not leave the
        // old stream playing under the new URL.
        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        // A negative login state shows the login reminder instead of playing; the URL stays in
        // playUrl for later.
        if (AppConfig.loginState < 0) {
            showRemindFragment(1);
        } else {
            startPlayback();
        }
    }

    /**
     * Builds the time-shift URL from tstvUrl and starts it. Start and end come from the intent
     * times when time-shift was entered from outside, or from eventItem plus seekTime when it was
     * entered by seeking in the controller.
     */
    private void playTimeShift() {
        playUrl = tstvUrl;
        if (TextUtils.isEmpty(playUrl)) {
            showTipDialog("频道暂不支持时移播放！");
            return;
        }
        Uri.Builder uriBuilder = Uri.parse(playUrl).buildUpon();
        if (!isTimeShift) {
            // "0" is passed through unchanged; other values are epoch seconds converted to the
            // compact date-time form.
            if ("0".equals(eventStartTime)) {
                uriBuilder.appendQueryParameter("starttime", eventStartTime);
                uriBuilder.appendQueryParameter("endtime", eventEndTime);
            } else {
                uriBuilder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(Long.parseLong(eventStartTime)));
                uriBuilder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(Long.parseLong(eventEndTime)));
            }
        } else {
            String startTime;
            // With a time-shift limit and an event that started before the limit ends, the seek
            // offset moves the window start itself. seekTime is then reset to "0" so onPrepared
            // does not seek a second time. Example: start 1000 and seekTime 300 give a starttime
            // for 1300. In every other case the window starts at the event start and onPrepared
            // applies seekTime.
            if (limitItem != null) {
                long limitEndtime = Long.valueOf(limitItem.getEnd_time());
                // 节目开始时间早于限制结束时间时，从 seek 位置开始时移播放
                if (eventItem.getStart_time() < limitEndtime) {
                    Long.valueOf(limitItem.getEnd_time()).longValue();
                    startTime = DateUtil.formatCompactDateTime(eventItem.getStart_time() + Long.valueOf(seekTime));
                    seekTime = "0";
                } else {
                    startTime = DateUtil.formatCompactDateTime(eventItem.getStart_time());
                }

            } else {
                startTime = DateUtil.formatCompactDateTime(eventItem.getStart_time());
            }
            uriBuilder.appendQueryParameter("starttime", startTime);
            uriBuilder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(eventItem.getEnd_time()));
        }
        uriBuilder.appendQueryParameter("playtype", "timeshift");

        uriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uriBuilder.appendQueryParameter("playtoken", playToken);
        uriBuilder.appendQueryParameter("protocol", getSchemeName());
        uriBuilder.appendQueryParameter("programid", channelId);

        if (!"normal".equals(rate) && !"org".equals(rate))
            uriBuilder.appendQueryParameter("rate", rate);
        uriBuilder.appendQueryParameter("verifycode", AppConfig.deviceId + "");

        playUrl = uriBuilder.build().toString();
        Log.d("MiguLivePlayerActivity", "playTS url:" + playUrl);
        liveMediaController.setPlayMode(3);
        seekControl.setChannelInfo(channelDetail);
        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        if (AppConfig.loginState < 0) {
            showRemindFragment(1);
        } else {
            startPlayback();
        }
    }

    /**
     * Builds the lookback URL from the first demand URL of eventDetail, over the event's own start
     * and end, and starts it; eventDetail must already be filled by loadEventDetail. Mark points
     * go to the controller and preview only when the list is non-empty, with end minus start as
     * the span.
     */
    private void playLookBack() {
        String lookBackUrl = eventDetail.getDemandUrlByPosition(0);
        long start_time = eventDetail.getStart_time();
        long now_time = eventDetail.getEnd_time();
        Uri.Builder uriBuilder = Uri.parse(lookBackUrl).buildUpon();
        uriBuilder.appendQueryParameter("playtype", "lookback");
        uriBuilder.appendQueryParameter("protocol", getSchemeName());
        uriBuilder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(start_time));
        uriBuilder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(now_time));
        uriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uriBuilder.appendQueryParameter("programid", eventId);
        uriBuilder.appendQueryParameter("playtoken", eventDetail.getPlay_token());
        if (!"normal".equals(rate) && !"org".equals(rate))
            uriBuilder.appendQueryParameter("rate", rate);
        uriBuilder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
        playUrl = uriBuilder.build().toString();
        Logger.debug("MiguLivePlayerActivity", "LookBack playUrl:" + playUrl);
        liveMediaController.setPlayMode(2);
        if (AppConfig.loginState < 0) {
            showRemindFragment(1);
        } else {
            startPlayback();
        }
        if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
            liveMediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
            seekControl.setMarkInfo(markInfo);
        }
        seekControl.setEventInfo(eventDetail);
    }

    /**
     * Shows the playback corner only in lookback and makes the surface visible (it is hidden
     * during ads). It then starts playUrl according to the network type: type 0 only shows a toast
     * and type 4 plays directly.
     */
    private void startPlayback() {
        playbackCorner.setVisibility(playMode == 2 ? View.VISIBLE : View.GONE);
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        int networkType = NetworkUtil.getNetworkType(this);
        Log.i("MiguLivePlayerActivity", "getNetWorkType:  " + networkType);
        switch (networkType) {
            case 1:
            case 2:
            case 3:
                // A "nonwifiremind" value of 1 prompts every time, 0 prompts once and records
                // "isRemind" so later starts play at once, and any other value never prompts.
                // Example: with 0 and isRemind false, the flag is stored and the reminder shown,
                // and the next start falls through to case 4. The reminder's primary button
                // restarts playUrl (remindListener case 2).
                int remindSetting = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("nonwifiremind", 1);
                Boolean isRemind = PreferenceStore.getInstance(this, AppConfig.settingsKey).getBoolean("isRemind", false);
                if (remindSetting == 1 || (remindSetting == 0 && isRemind == false)) {
                    if (remindSetting == 0) {
                        PreferenceStore.getInstance(this, AppConfig.settingsKey).putBoolean("isRemind", true).commit();
                    }
                    showRemindFragment(2);
                    break;
                }
                // no reminder needed: fall through and play
            case 4:
                videoSurface.setVideoURI(Uri.parse(playUrl), getStreamType());
                updateCurrentPlayInfo();
                break;
            case 0:
                Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Called when a stream completes or when the controller asks for the next item. Live never
     * ends here. Time-shift falls back to live by reloading the channel. Lookback clears eventId
     * and moves eventStartTime to the end of the finished event, so loadProgramEpg selects the
     * next event and starts it.
     */
    private void onPlaybackEnded() {
        if (playMode == 1) return;

        if (playMode == 3) {
            playMode = 1;
            loadChannelDetail();
        } else if (playMode == 2) {
            eventStartTime = eventDetail.getEnd_time() + "";
            eventId = "";
            loadProgramEpg();
        }
    }

    /**
     * Fills the static UserActionParam fields used by action reports: type 1 live, 2 time-shift, 3
     * lookback. Lookback stores the event id and start time as secondary and tertiary ids only
     * when eventItem is known.
     */
    private void updateCurrentPlayInfo() {
        if (playMode == 1) {
            UserActionParam.type = 1;
        } else if (playMode == 3) {
            UserActionParam.type = 2;
        } else {
            UserActionParam.type = 3;
            UserActionParam.primaryId = channelId;
            if (eventItem != null) {
                UserActionParam.secondaryId = eventId;
                UserActionParam.tertiaryId = eventItem.getStart_time() + "";
            }
            return;
        }
        UserActionParam.primaryId = channelId;
        UserActionParam.secondaryId = eventId;
    }

    /**
     * Undoes showErrorState: player, tabs and pager become visible, and the error layout and page
     * state are hidden.
     */
    private void showPlayerView() {
        findViewById(R.id.player_wrap).setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        pageStateLayout.hide();
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves fullscreen first so the reminder appears in the embedded layout, then shows reminder
     * type 5, whose primary button reloads the channel.
     */
    private void stopPlayer() {
        if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            liveMediaController.exitFullscreen();
        }
        showRemindFragment(5);
    }

    /**
     * Builds the intent that initIntentExtras reads back. Event id and start time are stored only
     * for lookback (2) and time-shift (3); end time, shift type and seek time only for time-shift.
     * seekTime is stored as a string, which is how initIntentExtras and onPrepared read it.
     */
    public static Intent createPlayIntent(Context context, int playMode, String channelId, String eventId,
                                          String startTime, String endTime, int shiftType, long seekTime, String labelParam, long actionParam) {
        Intent intent = new Intent(context, MiguLivePlayerActivity.class);
        intent.putExtra("EXTRA_PLAY_MODE", playMode);
        intent.putExtra("EXTRA_CHANNEL_ID", channelId);
        if (playMode == 3 || playMode == 2) {
            intent.putExtra("EXTRA_EVENT_ID", eventId);
            intent.putExtra("EXTRA_EVENT_START_TIME", startTime);
        }
        if (playMode == 3) {
            intent.putExtra("EXTRA_EVENT_END_TIME", endTime);
            intent.putExtra("EXTRA_SHIFT_TYPE", shiftType);
            intent.putExtra("EXTRA_SEEK_TIME", "" + seekTime);
        }
        intent.putExtra("EXTRA_LABEL_PARAM", labelParam);
        intent.putExtra("EXTRA_ACTION_PARAM", actionParam);

        return intent;
    }

    /**
     * Shows the reminder fragment of the given type in remind_fragment_holder, reusing and
     * retyping an existing RemindFragment or creating a new one. The controller is kept shown for
     * an hour so its controls stay usable under the reminder. commitAllowingStateLoss lets this
     * run from callbacks that arrive after the state is saved. Nothing happens while finishing,
     * and any exception is only logged.
     */
    private void showRemindFragment(int type) {
        // Type 3 needs a logged-in user; otherwise the login reminder (type 1) is shown instead.
        if (type == 3 && !isLoggedIn()) {    // 用户体验未登录，提示登陆
            showRemindFragment(1);
            return;
        }
        try {
            if (!isFinishing()) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
                remindHolder.setVisibility(View.VISIBLE);
                liveMediaController.show(3600 * 1000);
                RemindFragment remindFragment;
                if (!(fragment instanceof RemindFragment)) {
                    remindFragment = RemindFragment.newInstance(type);
                } else {
                    remindFragment = (RemindFragment) fragment;
                    remindFragment.setType(type);
                }
                remindFragment.setListener(remindListener);
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.remind_fragment_holder, remindFragment).commitAllowingStateLoss();
            } else {
                Logger.info("MiguLivePlayerActivity", "VideoView_TV is finishing");
            }
        } catch (Exception e) {
            Logger.info("MiguLivePlayerActivity", "error massage:" + e.getMessage());
        }

    }

    /**
     * Reports a user action for the current mode. Nothing is sent without channelDetail, and
     * time-shift or lookback also need eventItem. An empty or "0" labelParam is replaced by the id
     * of the application's current type and kept for later calls.
     */
    private void postUserAction(int action, String param, int duration) {
        Log.i("MiguLivePlayerActivity", "postUserAction : " + action);
        if (channelDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(labelParam) || "0".equals(labelParam)) {
            if (MobileApplication.instance.currentType != null)
                labelParam = MobileApplication.instance.currentType.getId() + "";
        }
        if (playMode == 1) {
            UserActionPoster.getInstance(this).postLiveAction((streamType == 0 ? "http" : "hls"), channelId,
                    labelParam, channelDetail.getChnl_name(), channelDetail.getChnl_num() + "",
                    action + "", param, duration + "");
        } else if (playMode == 3) {
            if (eventItem == null) return;
            UserActionPoster.getInstance(this).postTimeShiftAction((streamType == 0 ? "http" : "hls"), channelId,
                    eventItem.getStart_time() + "", eventItem.getEnd_time() + "",
                    labelParam, channelDetail.getChnl_name() == null ? "" : channelDetail.getChnl_name(), channelDetail.getChnl_num() + "",
                    action + "", param, duration + "");
        } else {
            if (eventItem == null) return;
            UserActionPoster.getInstance(this).postLookbackAction(eventItem.getEvent_id(),
                    rate, labelParam,
                    action + "", eventItem.getStart_time() + "", eventItem.getEnd_time() + "",
                    param, duration + "", channelId);
        }
    }

    /**
     * Opens live playback with empty event fields; the intent keeps the default "home" behaviour.
     */
    public static void startLive(Context context, String channelId, String labelParam, long actionParam) {
        Intent intent = createPlayIntent(context, 1, channelId, "", "", "", 0, 0, labelParam, actionParam);
        context.startActivity(intent);
    }

    /**
     * Same as startLive, but with isBackToHome false the "home" extra makes onBackPressed open
     * MainActivity in a fresh task before closing.
     */
    public static void startLiveWithHome(Context context, String channelId, String labelParam, long actionParam, boolean isBackToHome) {
        Intent intent = createPlayIntent(context, 1, channelId, "", "", "", 0, 0, labelParam, actionParam);
        if (!isBackToHome) {
            intent.putExtra("home", false);
        }
        context.startActivity(intent);
    }

    /**
     * Opens time-shift playback (mode 3) for an event window, optionally starting seekTime seconds
     * in.
     */
    public static void startTimeShift(Context context, String channelId, String eventId, String startTime,
                                      String endTime, int shiftType, long seekTime, String labelParam, long actionParam) {
        Intent intent = createPlayIntent(context, 3, channelId, eventId,
                startTime, endTime, shiftType, seekTime, labelParam, actionParam);
        context.startActivity(intent);
    }

    /**
     * Opens lookback playback (mode 2) for an event. The "0" end time is not stored, because
     * createPlayIntent keeps end times for time-shift only.
     */
    public static void startLookBack(Context context, String channelId, String eventId, String startTime,
                                     String labelParam, long actionParam) {
        Intent intent = createPlayIntent(context, 2, channelId, eventId,
                startTime, "0", 0, 0, labelParam, actionParam);
        context.startActivity(intent);
    }

    /**
     * Handles the reminder buttons, keyed by the same type that was passed to showRemindFragment.
     */
    private RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {

        @Override
        public void onPrimaryClick(int type) {
            // Primary button: 1 opens login; 3 fetches prices for the channel (live) or event
            // (other modes) and opens the fee list; 4 and 5 hide the reminder and reload the
            // channel; 2 hides it and plays the prepared playUrl; 6 skips to the last ad of the
            // break and ends the break through playNextAd.
            liveMediaController.hide();
            switch (type) {
                case 1:
                    Intent intent = new Intent(MiguLivePlayerActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 3:
                    ApiManager.getInstance().getPriceInfo(playMode == 1 ? channelId : eventId,
                            playMode == 1 ? "1" : "3",
                            new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (TextUtils.isEmpty(response)) {
                                        showToast("获取套餐信息失败");
                                        return;
                                    }
                                    Gson gson = new GsonBuilder().create();
                                    PriceInfoObject priceInfoObject = gson.fromJson(response, PriceInfoObject.class);
                                    if (priceInfoObject != null && priceInfoObject.ret == 0) {
                                        Intent intent = new Intent(MiguLivePlayerActivity.this, FeeListActivity.class);
                                        intent.putExtra("pay_response", priceInfoObject);
                                        intent.putExtra("vodid", eventId);
                                        intent.putExtra("type", 0);
                                        intent.putExtra("name", channelDetail.getChnl_name());
                                        startActivity(intent);
                                        // Marks the return from ordering so that onResume reloads
                                        // the channel instead of resuming.
                                        returnFromOrder = true;
                                    } else {
                                        showToast("未获取到套餐信息");
                                    }
                                }
                            });
                    break;
                case 4:
                case 5:
                    remindHolder.setVisibility(View.GONE);
                    loadChannelDetail();
                    break;
                case 2:
                    remindHolder.setVisibility(View.GONE);
                    if (videoSurface != null) {
                        videoSurface.stopPlayback();
                    }
                    videoSurface.setVideoURI(Uri.parse(playUrl), getStreamType());
                    updateCurrentPlayInfo();
                    break;
                case 6:
                    // Advances to the break's last ad, so playNextAd finds no next ad and closes
                    // the break.
                    while (hasNextAd(playState)) {
                        adIndex++;
                    }
                    playNextAd();
                    break;
            }
        }

        @Override
        public void onSecondaryClick(int type) {

            // Secondary button: type 6 reloads the interrupted ad. When a position was saved, the
            // countdown first shows the break total minus that position.
            remindHolder.setVisibility(View.GONE);
            switch (type) {
                case 6:
                    if (adOffTime != 0) {
                        int adSecond = playState == STATE.ad_before ? adDurations[0] :
                                playState == STATE.ad_middle ? adDurations[1] :
                                        playState == STATE.ad_after ? adDurations[2] : 0;
                        long passAdSecond = adSecond - adOffTime;
                        adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + passAdSecond));
                    }
                    String adIds = adList.list.get(adIndex).adid;
                    loadAdDetail(playState, adIds);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Handles the push-screen broadcast, which is registered in onResume and unregistered in
     * onPause. multi_screen_sync starts or ends mirroring, and multi_screen_seek (in seconds)
     * seeks only while mirroring. Live seeks relative to the stream start, while other modes seek
     * to an absolute position. Example: a seek of 30 in live goes to getStartTime() + 30000.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melsadex.mobile.action.pushscreen".equals(intent.getAction())) {
                if (intent.hasExtra("multi_screen_sync")) {
                    if (intent.getBooleanExtra("multi_screen_sync", false)) {
                        Toast.makeText(getApplicationContext(), "投屏成功", Toast.LENGTH_LONG).show();
                        enterPushScreen();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "TV端已退出，本次多屏同步中断", Toast.LENGTH_LONG).show();
                        exitPushScreen();
                    }
                }
                if (intent.hasExtra("multi_screen_seek")) {

                    if (pushScreenState) {
                        long currentPosition = intent.getLongExtra("multi_screen_seek", -1);
                        if (currentPosition != -1 && videoSurface != null) {
                            if (playMode == 1) {
                                videoSurface.seekTo(videoSurface.getStartTime() + currentPosition * 1000);
                            } else {
                                videoSurface.seekTo(currentPosition * 1000);
                            }
                        }
                    }
                }
                liveMediaController.setPushState(true, pushScreenState);
            }
        }
    };

    /**
     * Mutes local sound only on the first entry, so a repeated start broadcast does not overwrite
     * the volume that restoreVolume brings back.
     */
    private void enterPushScreen() {
        if (!pushScreenState) {
            liveMediaController.setSilentMode();
        }
        pushScreenState = true;
        liveMediaController.setPushState(true, true);
    }

    /**
     * Does nothing when not mirroring, which matters because onPause calls it on every pause.
     */
    private void exitPushScreen() {
        if (!pushScreenState)  // already exit pushscreen
            return;
        pushScreenState = false;
        liveMediaController.restoreVolume();
        liveMediaController.setPushState(true, false);
    }

    /**
     * Drives fullscreen from the orientation sensor. Each callback acts only when screenMode
     * actually changes. Returning to portrait is refused while the controller is locked, and
     * reverse portrait is ignored.
     */
    OrientationChangeListener controllerListener = new OrientationChangeListener() {

        @Override
        public void onLandscape() {
            if (screenMode != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                screenMode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                liveMediaController.requestFullscreen(screenMode);
            }
        }

        @Override
        public void onReverseLandscape() {
            if (screenMode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                screenMode = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                liveMediaController.requestFullscreen(screenMode);
            }
        }

        @Override
        public void onPortrait() {
            if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (!liveMediaController.isLocked()) {
                    screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    liveMediaController.exitFullscreen();
                }
            }
        }

        @Override
        public void onReversePortrait() {

        }
    };

    /**
     * Each error kind is toasted once per screen instance; later errors of the same kind only
     * update the error layout.
     */
    boolean dataErrorToasted = false;
    boolean networkErrorToasted = false;
    boolean serverErrorToasted = false;

    /**
     * 向投屏设备发送当前的播放状态
     */
    private void sendPushMessage() {
        // Builds the current playback state as a one-element JSON array and sends it with code
        // 10102 and a mode value of 1, 3 or 4. Any exception, including one from a non-numeric
        // channel or event id, is printed and nothing is sent.
        try {

            if (playMode == 1) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channelid", Long.parseLong(channelId));
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                MirrorControlManager.getInstance(this).sendPlayState(10102, 1,
                        jsonArray);
            } else if (playMode == 3) {
                // Time-shift sends the channel, the event id, the offset in seconds from the
                // stream start and up to three time-shift URLs. Nothing is sent when the event id
                // is empty or not all digits.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channelid", Long.parseLong(channelId));
                System.out.println("pushListener,eventid=" + eventItem.getEvent_id());
                if (TextUtils.isEmpty(eventItem.getEvent_id())) {
                    return;
                } else if (!TextUtils.isDigitsOnly(eventItem.getEvent_id())) {
                    return;
                } else {
                    jsonObject.put("eventid", Long.parseLong(eventItem.getEvent_id()));
                }
                // When the intent gave a shift type other than 1 and time-shift was not entered by
                // seeking, start and end are sent as 0; otherwise they are the stream start and
                // end in seconds.
                if (shiftType != 1 &&
                        !isTimeShift) {
                    Log.i("MiguLivePlayerActivity", "getPresentTime :" + videoSurface.getPresentTime() +
                            "  getStartTime" + videoSurface.getStartTime());
                    /*直播到时移*/
                    jsonObject.put("offtime",
                            (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000);
                    jsonObject.put("starttime", 0);
                    jsonObject.put("endtime", 0);
                } else {
                    /*回看,时移*/
                    jsonObject.put("offtime",
                            (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000);
                    jsonObject.put("starttime", videoSurface.getStartTime() / 1000);
                    jsonObject.put("endtime", videoSurface.getEndTime() / 1000);
                }
                JSONArray urlJsonArray = new JSONArray();

                if (channelDetail.getTstv_url() != null && channelDetail.getTstv_url().size() > 0) {
                    urlJsonArray.put(channelDetail.getTstv_url().get(0));
                    if (channelDetail.getTstv_url().size() > 1) {
                        urlJsonArray.put(channelDetail.getTstv_url().get(1));
                    }
                    if (channelDetail.getTstv_url().size() > 2) {
                        urlJsonArray.put(channelDetail.getTstv_url().get(2));
                    }
                }
                jsonObject.put("url", urlJsonArray);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                MirrorControlManager.getInstance(this).sendPlayState(10102, 3,
                        jsonArray);
            } else if (playMode == 2) {
                if (eventItem == null) {
                    Toast.makeText(this, "获取播放节目失败", Toast.LENGTH_SHORT).show();
                }
                // Lookback sends the event id and an offset in seconds: the player position, or
                // seekTime when the position rounds to 0.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventid", Long.parseLong(eventItem.getEvent_id()));
                if (TextUtils.isEmpty(seekTime)) seekTime = "0";
                jsonObject.put("offtime",
                        videoSurface.getCurrentPosition() / 1000 == 0 ? Long.parseLong(seekTime) : videoSurface.getCurrentPosition() / 1000);

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(jsonObject);
                MirrorControlManager.getInstance(this).sendPlayState(10102, 4,
                        jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rate picker when rates exist, and picking the current rate does nothing. For a new
     * rate the position is saved first (seekTime for time-shift, offTime for lookback), because
     * the stream is rebuilt with the new rate and onPrepared seeks back to that position.
     */
    private void showSwitchRateDialog(View anchor) {
        // dont show switch rate dialog if rate list is not built
        if (rateList == null) return;
        if (rateList.size() == 0) return;
        liveMediaController.hide();
        SwitchRateFragment switchRateFragment = SwitchRateFragment.newInstance(rateList,rate);
        switchRateFragment.setListener(new SwitchRateFragment.RateSelectListener() {
            @Override
            public void onRateSelected(String selectedRate) {
                if (rate.equals(selectedRate)) return;
                if (playMode == 3) {
                    seekTime = "" + (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000;
                }
                if (playMode == 2) {
                    long offtime = videoSurface.getCurrentPosition() / 1000;
                    offTime = offtime;
                }

                rate = selectedRate;
                setRate(rateList, rate);
                if (playMode == 1) {
                    playLive();
                } else if (playMode == 3) {
                    playTimeShift();
                } else if (playMode == 2) {
                    playLookBack();
                }
            }
        });

        switchRateFragment.show(getSupportFragmentManager(),"SwitchRateFragment");
    }

    /**
     * Builds the ad's demand URL and hands it to the ad controller; a missing URL shows a toast
     * and moves to the next ad. The ad uses the first rate in its own list, or none when the list
     * is empty. The main surface is made invisible so the ad player shows, and startPlayback makes
     * it visible again.
     */
    private void playAdVideo(VideoDetail videoDetail, String programid) {
        String adPlayUrl;
        if (videoDetail.getDemand_url() == null || videoDetail.getDemand_url().size() <= 0 || TextUtils.isEmpty(videoDetail.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAd();
            return;
        }
        String rate = "normal";
        if (videoDetail.getRate_list() != null && videoDetail.getRate_list().size() > 0) {
            rate = videoDetail.getRate_list().get(0);
        }
        Uri.Builder uriBuilder = Uri.parse(videoDetail.getDemand_url().get(0)).buildUpon();
        uriBuilder.appendQueryParameter("playtype", "demand");
        uriBuilder.appendQueryParameter("protocol", "http");
        uriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uriBuilder.appendQueryParameter("programid", programid);
        uriBuilder.appendQueryParameter("playtoken", videoDetail.getPlay_token());
        uriBuilder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
        if (!rate.equals("normal")) {
            uriBuilder.appendQueryParameter("rate", rate);
        }
        adPlayUrl = uriBuilder.build().toString();
        Logger.debug("MiguLivePlayerActivity", "adPlayUrl:  " + adPlayUrl);
        hidePlayLoading();
        if (videoSurface.getVisibility() == View.VISIBLE) {
            videoSurface.setVisibility(View.INVISIBLE);
        }
        adMediaController.setUpAdVideo(adPlayUrl);
        bindAdListeners();
        updateCurrentPlayInfo();
    }

    /**
     * Loads the ad detail and plays it; state is ad_before, ad_middle or ad_after.
     */
    private void loadAdDetail(STATE state, final String adId) {
        // These are stored before the request, so onPause and onResume can resume this ad if the
        // screen is left while it loads. adUrlIndex restarts at the first detail URL.
        playState = state;
        this.adId = adId;
        adUrlIndex = 0;
        ApiManager.getInstance().getVideoInfo(adId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty response or a non-zero ret skips to the next ad, so one bad ad does not
                // stop the break.
                if (TextUtils.isEmpty(response)) {
                    Logger.warn("MiguLivePlayerActivity", "获取广告失败");
                    Toast.makeText(MiguLivePlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd();
                    return;
                }
                Gson gson = new GsonBuilder().create();
                VideoDetail videoDetail = gson.fromJson(response, VideoDetail.class);

                if (videoDetail == null || videoDetail.getRet() != 0) {
                    Logger.warn("MiguLivePlayerActivity", "获取广告失败");
                    Toast.makeText(MiguLivePlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd();
                    return;
                }
                // Break totals are this ad's length plus every later ad with the same insert time
                // ("0" for pre-roll, "-1" for post-roll, the current ad's time for mid-roll).
                // Example: pre-roll ads of 15 s and 10 s give 25 at the first ad and 10 at the
                // second.
                if (state == STATE.ad_before) {
                    adDurations[0] = videoDetail.getDuration();
                    for (int i = adIndex + 1; i < adList.list.size(); i++) {
                        AdListResp.AdItem adItem = adList.list.get(i);
                        if (adItem.insert_time.equals("0"))
                            adDurations[0] += Long.parseLong(adItem.duration);
                    }
                } else if (state == STATE.ad_middle) {
                    adDurations[1] = videoDetail.getDuration();
                    for (int i = adIndex + 1; i < adList.list.size(); i++) {
                        AdListResp.AdItem adItem = adList.list.get(i);
                        if (adItem.insert_time.equals("" + adList.list.get(adIndex).insert_time))
                            adDurations[1] += Long.parseLong(adItem.duration);
                    }
                } else if (state == STATE.ad_after) {
                    adDurations[2] = videoDetail.getDuration();
                    for (int i = adIndex + 1; i < adList.list.size(); i++) {
                        AdListResp.AdItem adItem = adList.list.get(i);
                        if (adItem.insert_time.equals("-1"))
                            adDurations[2] += Long.parseLong(adItem.duration);
                    }
                }
                // The detail button shows only when the current ad has a non-empty first detail
                // URL.
                if (adList != null && adList.list != null && adIndex < adList.list.size() && adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length && !TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex]))
                    adMediaController.getDetailButton().setVisibility(View.VISIBLE);
                else
                    adMediaController.getDetailButton().setVisibility(View.GONE);
                playAdVideo(videoDetail, adId);
            }
        });
    }

    /**
     * Plain dialog with a title, text and one closing button, used for playback limits.
     */
    private void showLimitDialog(String title,String content) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(MobileApplication.instance);
        View view = inflater.inflate(R.layout.dialog_limit_time, null);
        TextView text = (TextView) view.findViewById(R.id.dialog_content);
        text.setText(content);
        TextView tvtitle = (TextView) view.findViewById(R.id.dialog_title);
        tvtitle.setText(title);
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
     * Sets the rate and updates the rate button. With no rate given, rateList is replaced by the
     * list, and the rate becomes the last saved rate if the list contains it, otherwise the first
     * entry, which is saved as the new default; an empty or null list leaves "normal". A given
     * rate is saved, but the list is kept. The button is clickable only with two or more rates.
     */
    private void setRate(List<String> list, String rate) {
        if (TextUtils.isEmpty(rate)) {
            this.rate = "normal";
            this.rateList = list;
            if (rateList != null && rateList.size() > 0)
            {
                String lastplayrate = PreferenceStore.getInstance(this, AppConfig.settingsKey).getString("LIVE_LAST_PLAY_RATE");
                if (!TextUtils.isEmpty(lastplayrate) && rateList.contains(lastplayrate))    //存在上次设置的码流，作为默认码流
                {
                    this.rate = lastplayrate;
                } else {
                    this.rate = rateList.get(0);
                    PreferenceStore.getInstance(this, AppConfig.settingsKey).putString("LIVE_LAST_PLAY_RATE", this.rate).commit();
                }
            }
        } else {
            this.rate = rate;
            PreferenceStore.getInstance(this, AppConfig.settingsKey).putString("LIVE_LAST_PLAY_RATE", this.rate).commit();
        }
        if ("shd".equals(this.rate)) {
            liveMediaController.getSwitchRateButton().setText("超清");
        }
        if ("hd".equals(this.rate)) {
            liveMediaController.getSwitchRateButton().setText("高清");
        }
        if ("sd".equals(this.rate)) {
            liveMediaController.getSwitchRateButton().setText("标清");
        }
        if ("ld".equals(this.rate)) {
            liveMediaController.getSwitchRateButton().setText("流畅");
        }
        if ("org".equals(this.rate)) {
            liveMediaController.getSwitchRateButton().setText("原画");
        }
        if ("normal".equals(this.rate)) {
            liveMediaController.getSwitchRateButton().setText("原画");
        }

        if (rateList == null || rateList.size() == 0 || rateList.size() == 1) {
            liveMediaController.getSwitchRateButton().setClickable(false);
            liveMediaController.getSwitchRateButton().setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            liveMediaController.getSwitchRateButton().setClickable(true);
        }
    }

    /**
     * Resumes a break already in progress, otherwise asks for the ad list of the current event.
     */
    private void playAdOrContent(boolean disableVipControl) {
        if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
            loadAdDetail(playState, adId);
        } else {
            requestAdList(disableVipControl);
        }
    }

    /**
     * True when another ad follows in the same break: the next list item exists and has the
     * break's insert time ("0", "-1" or the current mid-roll time). Example: insert times
     * ["0","0","300","-1"] in ad_before give true at adIndex 0 and false at adIndex 1. Any other
     * state gives false.
     */
    private boolean hasNextAd(STATE state) {
        if (state == STATE.ad_before)
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("0");
        else if (state == STATE.ad_after)
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("-1");
        else if (state == STATE.ad_middle) {
            String insert_time = adList.list.get(adIndex).insert_time;
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals(insert_time);
        }
        return false;
    }

    /**
     * Posts a play-state report whose first code depends on the mode (0101 live, 0102 time-shift,
     * 0103 lookback). onPrepared sends 0 and the error listener sends 9. Lookback reports the
     * event id and needs eventItem.
     */
    private void reportStatistics(int errorId) {
        if (playMode == 1) {
            UserActionPoster.getInstance(this).postPlaystateAction("0101",
                    channelId, errorId + "", streamType == 0 ? "http" : "hls");
        } else if (playMode == 3) {
            UserActionPoster.getInstance(this).postPlaystateAction("0102",
                    channelId, errorId + "", streamType == 0 ? "http" : "hls");
        } else {
            if (eventItem == null) {
                return;
            }
            UserActionPoster.getInstance(this).postPlaystateAction("0103",
                    eventItem.getEvent_id(), errorId + "", "http");
        }
    }

    /**
     * Fetches ads for eventId and starts a pre-roll if there is one. adIndex restarts at 0 because
     * every break is located from the start of the sorted list.
     */
    private void requestAdList(boolean disableVipControl) {
        adIndex = 0;
        ApiManager.getInstance().getAdListByProgram(eventId, labelParam, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean isSuccess,AdListResp t) {
                // A failed request shows the network reminder (type 4), and content is not
                // started.
                if (!isSuccess) {
                    Logger.warn("MiguLivePlayerActivity", "获取广告失败");
                    showRemindFragment(4);
                    return;
                }
                // With no ads, lookback content starts at once; with disableVipControl, playNextAd
                // also runs.
                if (t == null || t.list == null || t.list.size() <= 0) {
                    if (disableVipControl) playNextAd();
                    if (playMode == 2)
                        playLookBack();
                    return;
                }
                Logger.info("MiguLivePlayerActivity", "有广告");
                isVip = t.is_vip == 1;
                adList = t;
                adList.sortAdByInsertTime();
                liveMediaController.setAdList(adList.list);
                Logger.debug("MiguLivePlayerActivity", "mVideoAdList.list.size:  " + adList.list.size());
                // The first sorted ad has insert time "0" only when a pre-roll exists. Lookback
                // content starts here only when there is no pre-roll; otherwise playNextAd starts
                // it after the break.
                if (!TextUtils.isEmpty(adList.list.get(adIndex).insert_time) &&
                        adList.list.get(adIndex).insert_time.equals("0")) {
                    if (!disableVipControl) {  // just load, not check vip
                        String adId = adList.list.get(adIndex).adid;
                        updateAdControls();
                        loadAdDetail(STATE.ad_before, adId);
                    }
                } else {    // front ad is not required
                    if (!disableVipControl && playMode == 2) {
                        playLookBack();
                    }
                }

                // With disableVipControl, a non-VIP user is sent to the VIP order page and a VIP
                // user goes straight on through playNextAd.
                if (!disableVipControl) {  // load, dont check vip, return
                    return;
                }
                if (!isVip) {
                    Intent intent = new Intent(MiguLivePlayerActivity.this, OrderVipActivity.class);
                    intent.putExtra("vodid", channelId);
                    intent.putExtra("series_id", eventId);
                    intent.putExtra("type", 5);
                    intent.putExtra("name", "");
                    startActivity(intent);
                } else {
                    playNextAd();
                }
            }

        });
    }

    /**
     * Reads the intent built by createPlayIntent. Missing extras give mode 1, shift type 0,
     * actionParam -1 and null strings.
     */
    private void initIntentExtras() {
        playMode = getIntent().getIntExtra("EXTRA_PLAY_MODE", 1);
        channelId = getIntent().getStringExtra("EXTRA_CHANNEL_ID");
        eventId = getIntent().getStringExtra("EXTRA_EVENT_ID");
        eventStartTime = getIntent().getStringExtra("EXTRA_EVENT_START_TIME");
        eventEndTime = getIntent().getStringExtra("EXTRA_EVENT_END_TIME");
        seekTime = getIntent().getStringExtra("EXTRA_SEEK_TIME");
        shiftType = getIntent().getIntExtra("EXTRA_SHIFT_TYPE", 0);
        labelParam = getIntent().getStringExtra("EXTRA_LABEL_PARAM");
        actionParam = getIntent().getLongExtra("EXTRA_ACTION_PARAM", -1);
    }

    /**
     * Replaces the player with the error layout. Code 1 means an empty response, -1 no network,
     * and anything else a server error. The error refresh button and the page-state refresh both
     * reset the page state and reload the channel.
     */
    private void showErrorState(int code) {
        if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            liveMediaController.exitFullscreen();
        }
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.player_wrap).setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        pageStateLayout.hide();
        TextView errorMsgTv = (TextView) findViewById(R.id.error_msg);
        if (code == 1) {
            errorMsgTv.setText("数据异常，请稍后重试");
            pageStateLayout.show(R.drawable.image_service_exception, "数据异常", true).show();
            if (!dataErrorToasted) {
                showToast("数据访问异常");
                dataErrorToasted = true;
            }
        } else if (code == -1) {
            errorMsgTv.setText("网络未连接，请稍后重试");
            pageStateLayout.show(R.drawable.image_network_not_connection, "网络未连接", true).show();
            if (!networkErrorToasted) {
                showToast("网络未连接，检查网络设置");
                networkErrorToasted = true;
            }
        } else {
            errorMsgTv.setText("后台返回错误，请稍后重试");
            pageStateLayout.show(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if (!serverErrorToasted) {
                serverErrorToasted = true;
                showToast("页面后台返回错误");
            }
        }
        errorLayout.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageStateLayout.reset();
                loadChannelDetail();
            }
        });
        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageStateLayout.reset();
                loadChannelDetail();
            }
        });

    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Binds views and sizes the player container to 16:9 of the shorter screen edge. Example: a
     * 1080 x 1920 screen gives a height of 607 px. adjustPlayerLayout then sizes the video and ad
     * surfaces.
     */
    private void initViews() {

        playerWrap = findViewById(R.id.player_wrap);

        videoSurface = (VideoSurface) findViewById(R.id.channel_player_videoSurface);
        loadingView = findViewById(R.id.player_loading_view);
        liveMediaController = (LiveMediaController) findViewById(R.id.channel_player_media_controller);
        videoSurface.setMediaController(liveMediaController);
        liveMediaController.setLoadingView(loadingView);

        channelName = (TextView) findViewById(R.id.channel_tv_name);
        favoriteIcon = (ImageView) findViewById(R.id.channel_tv_favorite_icon);
        favoriteText = (TextView) findViewById(R.id.channel_tv_favorite_text);
        posterImage = (ImageView) findViewById(R.id.channel_img_poster);
        pageStateLayout = (PageStateLayout) findViewById(R.id.page_state);
        remindHolder = findViewById(R.id.remind_fragment_holder);

        playbackCorner = findViewById(R.id.img_playback_corner);

        adMediaController = (AdMediaController) findViewById(R.id.ad_media_controller);
        adMediaController.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.error_layout);

        tabLayout = (IPanelSlidingTabLayout) findViewById(R.id.iPanelSlidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        ViewGroup.LayoutParams videoParams = playerWrap.getLayoutParams();
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        int small_len = Math.min(width, height);
        videoParams.height = (int) (small_len * 0.5625);
        playerWrap.setLayoutParams(videoParams);
        adjustPlayerLayout();
    }

    /**
     * Registers callbacks for the content stream. The error listener returns true on every path,
     * so the player's own error handling is skipped.
     */
    private void initPlayerListeners() {
        videoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                Logger.info("MiguLivePlayerActivity", "onPrepared");
                // Reaching prepared marks the content (not an ad) as playing; onResume uses this
                // to restart by mode.
                playState = STATE.movie;
                videoSurface.start();
                hidePlayLoading();
                // Time-shift seeks to the saved offset from the stream start, in milliseconds, but
                // only inside the stream. Example: seekTime "120" goes to getStartTime() + 120000
                // if that is before getEndTime().
                if (playMode == 3) {
                    if (!TextUtils.isEmpty(seekTime)) {
                        long seek = Long.parseLong(seekTime) * 1000 + videoSurface.getStartTime();
                        Logger.debug("TS seekTo:" + DateUtil.formatDateTime(seek / 1000));
                        if (seek < videoSurface.getEndTime()) {
                            videoSurface.seekTo(Long.parseLong(seekTime) * 1000 + videoSurface.getStartTime());
                        }

                    }
                }
                // Lookback applies offTime once and then clears it, so a later prepare starts from
                // the beginning.
                if (playMode == 2) {
                    if (offTime > 0) {
                        videoSurface.seekTo(offTime * 1000);
                    }
                    offTime = 0;
                }
                liveMediaController.show();
                reportStatistics(0);
            }
        });
        videoSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                Logger.info("MiguLivePlayerActivity", "onCompletion");
                onPlaybackEnded();
            }
        });
        videoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                Logger.error("MiguLivePlayerActivity", "onError toLive: " + toLive);
                Logger.error("MiguLivePlayerActivity", "onError what: " + what + "-extra:" + extra);
                reportStatistics(9);
                // During live, the error pair 5225/2222 stops the player and reloads the channel
                // instead of showing an error.
                if (what == 5225 && extra == 2222
                        && playMode == 1) {
                    Logger.error("解码器已崩溃,播放器将重新打开，请稍后");
                    videoSurface.stopPlayback();
                    loadChannelDetail();
                    return true;
                }
                // On a 404 with toLive false, this is the one error expected after switching to
                // live, so it is swallowed and the flag reset. Otherwise time-shift falls back to
                // live, a lookback blocked by a limit is ignored, and anything else shows a toast
                // and stops.
                if (extra == 404) {
                    Logger.error("error:404-播放地址错误");
                    if (!toLive) {
                        toLive = true;
                        return true;
                    } else {
                        if (playMode == 3) {
                            toLive = false;
                            playMode = 1;
                            Logger.info("MiguLivePlayerActivity", "追上直播");
                            playLive();
                            return true;
                        } else if (lookbackForbidden) {
                            return true;
                        }
                        Toast.makeText(MiguLivePlayerActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                    }
                } else if (extra == 401) {
                    Logger.error("MiguLivePlayerActivity", "error:401--鉴权失败");
                } else {
                    // Other errors are shown in a toast; with extra 0 and no network, the network
                    // reminder is shown instead of the stop reminder.
                    Toast.makeText(MiguLivePlayerActivity.this, "播放异常【" + what + ":" + extra + "】", Toast.LENGTH_SHORT).show();
                    if (extra == 0 && NetworkUtil.getNetworkType(MiguLivePlayerActivity.this) == 0) {
                        showRemindFragment(4);
                        return true;
                    }
                }
                // Remaining errors end in stopPlayer, which shows the reload reminder.
                stopPlayer();
                return true;
            }
        });
    }

    /**
     * Wires the error back button, the favourite button, the controller events, the seek preview
     * and the ad controller events.
     */
    private void initControllerListeners() {
        errorLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.channel_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        liveMediaController.setMediaControllerEventListener(new LiveMediaController.MediaControllerListener() {
            @Override
            public void switchToLive() {
                // Goes back to live from time-shift or lookback: toLive is cleared so a following
                // 404 is ignored, and the channel is reloaded in mode 1.
                Logger.debug("MiguLivePlayerActivity", "toLive");
                toLive = false;
                playMode = 1;
                showAutoTip("追上直播");
                Logger.info("MiguLivePlayerActivity", "追上直播");
                loadChannelDetail();
            }

            @Override
            public void onSeekDirection(boolean forward) {
                // Reports the seek direction. While mirroring it also sends the new position in
                // seconds with code 10106: the offset from the stream start in time-shift (0 when
                // there is no present time), otherwise the player position.
                Log.d("MiguLivePlayerActivity", "type = " + playMode + ",onSeek = " + forward);
                postUserAction(forward ? 15 : 16, null, forward ? 3 : 4);
                Logger.debug("MiguLivePlayerActivity", "isPushScreenState:" + pushScreenState);
                if (pushScreenState) {
                    if (playMode == 3) {
                        Log.d("MiguLivePlayerActivity", "push screen = " + videoSurface.getPresentTime() +
                                "," + videoSurface.getStartTime());
                        long timeValue = videoSurface.getPresentTime() != 0 ?
                                videoSurface.getPresentTime() - videoSurface.getStartTime() : 0L;
                        MirrorControlManager.getInstance(MiguLivePlayerActivity.this)
                                .sendTimerVolume(10106L,
                                        timeValue / 1000, 0);
                    } else {
                        MirrorControlManager.getInstance(MiguLivePlayerActivity.this)
                                .sendTimerVolume(10106L,
                                        videoSurface.getCurrentPosition() / 1000, 0);
                    }
                }
            }

            @Override
            public void playAd(String adId) {
                // A mid-roll point was reached, so the lookback position is saved, the content
                // stops and the break starts from the ad with the given id. adIndex is unchanged
                // if the id is not found.
                offTime = videoSurface.getCurrentPosition() / 1000;
                Logger.debug("MiguLivePlayerActivity", "onPlayAd offTime:" + offTime);
                videoSurface.stopPlayback();
                for (int i = 0; i < adList.list.size(); i++) {
                    if (adList.list.get(i).adid.equals(adId)) {
                        adIndex = i;
                        break;
                    }
                }
                loadAdDetail(STATE.ad_middle, adId);
            }

            @Override
            public void setFullscreen(boolean isFullscreen, int orientation) {
                // Fullscreen fills the window at the given orientation. Leaving it restores
                // portrait and the 16:9 height and closes any visible dialog fragment. screenMode
                // is updated before adjustPlayerLayout, which reads it.
                if (isFullscreen) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(orientation);
                    ViewGroup.LayoutParams videoParams = playerWrap.getLayoutParams();
                    videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerWrap.setLayoutParams(videoParams);
                    screenMode = orientation;
                    adjustPlayerLayout();
                    adMediaController.setFullScreen();
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    MiguLivePlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams videoParams = playerWrap.getLayoutParams();
                    int width = cn.melsadex.android.util.ScreenInfo.getInstance(MiguLivePlayerActivity.this).getWidth();
                    int height = cn.melsadex.android.util.ScreenInfo.getInstance(MiguLivePlayerActivity.this).getHeight();
                    int small_len = Math.min(width, height);
                    videoParams.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
                    videoParams.height = (int) (small_len * 0.5625);
                    playerWrap.setLayoutParams(videoParams);
                    screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

                    adjustPlayerLayout();
                    adMediaController.showEnterFullScreenIcon();

                    if (getSupportFragmentManager().getFragments() != null) {
                        int count = getSupportFragmentManager().getFragments().size();
                        for (int i = 0; i < count; i++) {
                            Fragment fragment = getSupportFragmentManager().getFragments().get(i);

                            if (fragment instanceof DialogFragment) {
                                DialogFragment dialog = (DialogFragment) fragment;
                                if (dialog.isVisible()) {
                                    dialog.dismiss();
                                    Logger.debug("MiguLivePlayerActivity", "count:" + i + "   tag:" + dialog.getTag());
                                }

                            }

                        }
                    }
                }
            }

            @Override
            public void setVolume(int volume) {
                if (pushScreenState) {
                    MirrorControlManager.getInstance(MiguLivePlayerActivity.this)
                            .sendTimerVolume(10109L, -1, volume);
                }
            }

            @Override
            public void seekTo(long time) {
                // A seek on the controller enters time-shift. It needs a channel with time-shift,
                // a current event and a time-shift purchase (is_purchased 2). The requested start
                // is the event start plus the offset.
                if (channelDetail.getIs_tstv() == 1 && eventItem != null) {
                    if (channelDetail.getIs_purchased() != 2) {
                        showTipDialog("您还没有购买本频道，暂不支持时移播放！");
                        return;
                    }
                    Logger.debug("MiguLivePlayerActivity", "goTSPlay _seekTime:" + time);
                    postUserAction(19, null, 7);
                    playMode = 3;
                    playToken = channelDetail.getPlay_token();
                    isTimeShift = true;
                    playUrl = tstvUrl;
                    seekTime = time + "";
                    showAutoTip("正在切换到时移，请稍后...");
                    long eventStartTime = eventItem.getStart_time();
                    long startTime = eventStartTime + time;
                    // Without a time-shift limit, playback starts at once; while mirroring, the
                    // new state is sent first.
                    if (limitItem == null) {
                        if (pushScreenState) {
                            sendPushMessage();
                        }
                        playTimeShift();
                        postUserAction(1, "", 0);
                        return;
                    }
                    String limitStartTime = limitItem.getStart_time();
                    String limitEndtime = limitItem.getEnd_time();
                    // With a limit, playback is allowed when the requested start is at or past the
                    // limit end, or at or past the end plus the playback delay. Example: event
                    // start 1000 plus offset 500 gives 1500, which plays with a limit ending at
                    // 1400 but shows the limit dialog with one ending at 2000.
                    if (startTime >= Long.valueOf(limitEndtime) + Long.valueOf(limitItem.getForbit_info().get(0).getPlayback_delay()) ||
                            startTime >= Long.valueOf(limitEndtime)) {
                        if (pushScreenState) {
                            sendPushMessage();
                        }
                        playTimeShift();
                        postUserAction(1, "", 0);
                        return;
                    }
                    String tip = "限播时间：" + DateUtil.formatDateHourMinute(Long.parseLong(limitStartTime)) + "-" +
                            DateUtil.formatDateHourMinute(Long.parseLong(limitEndtime));
                    showLimitDialog("此节目时移暂时限播", tip);
                } else {
                    showTipDialog("本频道不支持时移播放！");
                }
            }

            @Override
            public void onPause() {
                // Pause and resume are reported, and also sent as codes 10107 and 10108 while
                // mirroring.
                postUserAction(18, null, 6);
                if (pushScreenState) {
                    MirrorControlManager.getInstance(MiguLivePlayerActivity.this)
                            .sendTimerVolume(10107L, -1, -1);
                }
            }

            @Override
            public void onResume() {
                postUserAction(28, null, 0);
                if (pushScreenState) {
                    MirrorControlManager.getInstance(MiguLivePlayerActivity.this)
                            .sendTimerVolume(10108L, -1, -1);
                }
            }

            @Override
            public void playNext(boolean onlyUpdateEpg) {
                // With onlyUpdateEpg, only the event list and the current event are refreshed;
                // otherwise the finished-playback flow runs.
                Logger.debug("MiguLivePlayerActivity", "onNextPlayEpg onlyUpdateEpg:" + onlyUpdateEpg);
                if (onlyUpdateEpg) {
                    loadProgramEpg();
                } else {
                    onPlaybackEnded();
                }
            }

            @Override
            public void showChannelList() {
                // Shows the channel picker under tag "2" only if it is not already there. Picking
                // a channel switches to live, reloads it and re-arms the entry action with
                // parameter 5. Picking the channel already playing in live also shows a toast.
                liveMediaController.hide();
                DialogFragment switchFragment =
                        (DialogFragment) getSupportFragmentManager().findFragmentByTag("2");
                if (!(switchFragment instanceof ChannelSwitchFragment)) {
                    switchFragment = ChannelSwitchFragment.newInstance(channelId);
                    ((ChannelSwitchFragment) switchFragment).setOnChannelSelectedListener(new ChannelSwitchFragment.OnChannelSelectedListener() {
                        @Override
                        public void onChannelSelected(String channelId, String name) {
                            if (playMode == 1 && MiguLivePlayerActivity.this.channelId.equals(channelId)) {
                                showToast("当前频道正在播放");
                            }
                            playMode = 1;
                            MiguLivePlayerActivity.this.channelId = channelId;
                            loadChannelDetail();
                            actionSent = false;
                            actionParam = 5L;
                            if (pushScreenState) {
                                sendPushMessage();
                            }
                        }
                    });
                    switchFragment.show(getSupportFragmentManager().beginTransaction(), "2");
                }
            }

            @Override
            public void switchRate() {
                showSwitchRateDialog(liveMediaController.getSwitchRateButton());
            }

            @Override
            public void share() {
                // Sharing needs the channel detail; without it nothing opens.
                if (channelDetail != null) {
                    PortalShareFullScreenDialog portalShareDialog = PortalShareFullScreenDialog.newInstance(channelDetail.getDesc(), channelDetail.getPoster_list().getPostUrl(), channelId, channelDetail.getChnl_name(), channelDetail.getPoster_list().getPostUrlBySize(AppConfig.thumbSize), 1);
                    portalShareDialog.show(getSupportFragmentManager(), "PortalShareFragment");
                }
            }

            @Override
            public void toggleFavorite() {
                MiguLivePlayerActivity.this.toggleFavorite();
            }

            @Override
            public void onPush() {
                showPushScreenDialog();
            }

            @Override
            public void onTryWatchEnd() {
                // When the trial time runs out, playback stops and the purchase reminder is shown,
                // or the login reminder when logged out.
                Logger.debug("MiguLivePlayerActivity", "onTryWatchEnd");
                videoSurface.stopPlayback();
                showRemindFragment(3);
            }
        });

        // The seek preview is created here and also kept in seekControl for the play methods. Its
        // last argument depends on the mode at creation time, so initIntentExtras must run first.
        liveMediaController.setSeekControlListener(
                seekControl = new ThumbnailPreview(
                        (ImageView) findViewById(R.id.channel_player_img_frame),
                        (TextView) findViewById(R.id.channel_player_tv_mark_info),
                        null, playMode == 2 ? "1" : "2"));

        adMediaController.setOnAdEventCallback(new AdMediaController.AdEventCallback() {
            @Override
            public void onCompletion() {
                // When an ad finishes, the countdown's final messages are removed before
                // playNextAd, so a pending message 1 cannot advance a second time.
                handler.removeMessages(1);
                handler.removeMessages(3);
                handler.removeMessages(4);
                playNextAd();
            }

            @Override
            public void onMuteChanged(boolean isSilence) {
                if (isSilence) {
                    liveMediaController.setSilentMode();
                } else {
                    liveMediaController.restoreVolume();
                }
            }

            @Override
            public void onPrepared() {
                // resume the ad where it was left and restart the countdown
                if (adOffTime != 0) {
                    adMediaController.getPlayer().seekTo(adOffTime * 1000);
                }
                adOffTime = 0;
                handler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onDetailClick() {

            }

            @Override
            public void onFullScreenClick() {
                if (screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    liveMediaController.enterFullscreen();
                } else {
                    liveMediaController.exitFullscreen();
                }
            }

            @Override
            public void onHide() {
                // Hiding the ad controller cancels every countdown and rotation message.
                handler.removeMessages(0);
                handler.removeMessages(2);
                handler.removeMessages(1);
                handler.removeMessages(3);
                handler.removeMessages(4);
            }
        });
    }

    /**
     * Sizes the video surface and the ad player to 16:9. Portrait uses the shorter edge as the
     * width. Otherwise the height is the shorter edge, unless that would make the width exceed the
     * longer edge, in which case the width is the longer edge. Example: 1080 x 2340 gives 1920 x
     * 1080, and 1536 x 2048 gives 2048 x 1152.
     */
    private void adjustPlayerLayout() {

        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        int small_len = Math.min(width, height);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();

        if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if ((int) (small_len / 0.5625) <= Math.max(width, height)) {
                lp.width = (int) (small_len / 0.5625);
                lp.height = small_len;
            } else {
                lp.width = Math.max(width, height);
                lp.height = (int) (lp.width * 0.5625);
            }
        } else {
            lp.width = small_len;
            lp.height = (int) (lp.width * 0.5625);
        }
        videoSurface.setLayoutParams(lp);

        FrameLayout.LayoutParams adLp = (FrameLayout.LayoutParams) adMediaController.getPlayer().getLayoutParams();
        if (screenMode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if ((int) (small_len / 0.5625) <= Math.max(width, height)) {
                adLp.width = (int) (small_len / 0.5625);
                adLp.height = small_len;
            } else {
                adLp.width = Math.max(width, height);
                adLp.height = (int) (adLp.width * 0.5625);
            }
        } else {
            adLp.width = small_len;
            adLp.height = (int) (adLp.width * 0.5625);
        }
        adMediaController.getPlayer().setLayoutParams(adLp);
    }

    /**
     * First step of every (re)load. It checks the network, fetches the channel and then runs
     * setRate, setupTabs, loadProgramEpg and loadLimitInfo; loadLimitInfo starts playback.
     * Failures end in showErrorState, with 1 for an empty response and 0 for a bad ret.
     */
    private void loadChannelDetail() {

        if (!NetworkUtil.isNetworkConnected(MiguLivePlayerActivity.this)) {
            showErrorState(-1);
            return;
        }

        showPlayerView();

        ApiManager.getInstance().getMediaChannelInfo(channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }
                pageStateLayout.hide();
                Gson gson = new GsonBuilder().create();
                channelDetail = gson.fromJson(response, ChannelDetail.class);

                if (channelDetail != null && channelDetail.ret == 0) {
                    // Nothing after the hidden-channel tip runs: no tabs, event list, limits or
                    // playback.
                    if (channelDetail.getIs_hide() != 0) {
                        // 频道隐藏
                        showTipDialog("频道已被隐藏，暂时无法播放！");
                        return;
                    }

                    // The entry action is sent once. actionSent stays false for time-shift or
                    // lookback while eventItem is unknown, because postUserAction sends nothing
                    // then, so a later load sends it again.
                    if (!actionSent && actionParam != -1) {
                        postUserAction(1, actionParam + "", 0);
                        actionSent = playMode == 1 || eventItem != null;
                    }

                    // Without a play token the URLs are not read and tstvUrl keeps its earlier
                    // value; the purchase checks in playByPurchaseState decide what follows.
                    if (!TextUtils.isEmpty(channelDetail.getPlay_token())) {
                        if (channelDetail.getLivetv_url() == null || channelDetail.getLivetv_url().size() == 0 ||
                                TextUtils.isEmpty(channelDetail.getUrlByScheme("http"))) {
                            showTipDialog("播放地址有误");
                        }
                        if (channelDetail.getIs_tstv() == 1) {
                            tstvUrl = channelDetail.getTstvUrlByPosition(0);
                        } else {
                            tstvUrl = null;
                        }
                    } else {
                        Logger.warn("play token is null");
                    }
                    setRate(channelDetail.getRate_list(), null);
                    setupTabs();
                    loadProgramEpg();
                    loadLimitInfo();
                    return;
                } else {
                    // A failed channel reply still reports the entry action, as a live action
                    // carrying only the channel id.
                    if (!actionSent && actionParam != -1) {
                        UserActionPoster.getInstance(MiguLivePlayerActivity.this).postLiveAction("http", channelId,
                                labelParam, "", "", "1", actionParam + "", "0");
                        actionSent = playMode == 1 || eventItem != null;
                    }
                }
                showErrorState(0);
            }
        });
    }

    /**
     * Fetches eventDetail for lookback and updates the title, rates and mark points, then plays or
     * shows a reminder. Playback needs a play token and a purchase state other than 0.
     */
    private void loadEventDetail() {
        ApiManager.getInstance().getEventDetail(eventId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }
                Gson gson = new GsonBuilder().create();
                eventDetail = gson.fromJson(response, EventDetail.class);

                if (eventDetail == null || eventDetail.ret != 0) {
                    showErrorState(0);
                    return;
                }
                channelName.setText(eventDetail.getEvent_name());
                liveMediaController.setVideoName(eventDetail.getEvent_name());
                setRate(eventDetail.getRate_list(), null);

                // Mark text is turned into JSON by replacing its first nine characters with the
                // quoted key mark_list and wrapping the result in braces, so a tail ":[...]"
                // becomes {"mark_list":[...]}. Text that does not parse leaves markInfo null.
                if (!TextUtils.isEmpty(eventDetail.getMark_info()) && eventDetail.getMark_info().length() > 9) {
                    String markStr = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                    String markStrNew = "{" + markStr + "}";
                    Logger.debug("MiguLivePlayerActivity", "markInfo:" + markStrNew);
                    Gson mark_gson = new Gson();
                    try {
                        markInfo = mark_gson.fromJson(markStrNew, MarkInfo.class);
                    } catch (JsonSyntaxException e) {
                        markInfo = null;
                        Logger.warn("MiguLivePlayerActivity", e.toString());
                    }

                } else {
                    markInfo = null;
                }

                if (!TextUtils.isEmpty(eventDetail.getPlay_token()) && eventDetail.getIs_purchased() != 0) {
                    // Ads run only when the "video_ad" setting is 1 (the default) and the event
                    // needs them; otherwise lookback starts directly.
                    int video_ad = PreferenceStore.getInstance(MiguLivePlayerActivity.this, AppConfig.settingsKey).getInt("video_ad", 1);
                    if (video_ad == 1 && eventDetail.getAd_needed() == 1) {
                        Logger.debug("MiguLivePlayerActivity", "需要播放广告");
                        playAdOrContent(false);
                    } else {
                        playLookBack();
                    }
                } else {
                    if (AppConfig.loginState < 0)
                        showRemindFragment(1);
                    else
                        showRemindFragment(3);
                }
            }
        });
    }

    /***
     * load限播消息
     */
    private void loadLimitInfo() {
        // Clears the previous limit, then reads the channel's limits and either blocks playback
        // with a dialog or ends in playByPurchaseState. A null response ends the chain without
        // playing.
        limitItem = null;
        if (channelDetail.getIs_purchased() != 0) {
            Logger.info("MiguLivePlayerActivity", "已购买此频道，" + channelDetail.getIs_purchased());
            liveMediaController.setTryWatch(false, 60);
        } else {
            Logger.info("MiguLivePlayerActivity", "未购买此频道， " + channelDetail.getIs_purchased());
        }

        ApiManager.getInstance().getChannelLimitInfo(channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                Gson gson = new Gson();
                LimitInfo limitInfo = gson.fromJson(response, LimitInfo.class);
                if (limitInfo != null && limitInfo.getRet() == 0) {
                    // The time checked against limits is the event start in seconds (or now when
                    // there is none) plus 120 seconds. Example: eventStartTime "1000" gives 1120,
                    // which a live limit from 1100 to 1200 blocks.
                    long currentTime = System.currentTimeMillis();
                    long timeNow = DateUtil.getCurrentSeconds();
                    long eventTime = currentTime/1000;
                    if (!TextUtils.isEmpty(eventStartTime)) {
                        if (TextUtils.isDigitsOnly(eventStartTime))
                            eventTime = Long.parseLong(eventStartTime);
                    }
                    eventTime += 120;

                    // Only the first forbit entry of each limit is read, and only device types "3"
                    // and "0" apply. Service "0" blocks when the event time lies strictly inside
                    // the limit. Service "2" blocks lookback while now is before end plus playback
                    // delay and the event time is in [start, end). Service "1" is only stored for
                    // time-shift. A blocking limit returns before playback starts.
                    for (int i = 0; i < limitInfo.getLimit_list().size(); i++) {
                        List<LimitInfo.Forbit_info> forbit_info = limitInfo.getLimit_list().get(i).getForbit_info();
                        String service = forbit_info.get(0).getService();
                        if (service.equals("0")) {
                            String deviceType = forbit_info.get(0).getDevice_type();
                            if (deviceType.equals("3") || deviceType.equals("0")) {
                                String start_time = limitInfo.getLimit_list().get(i).getStart_time();
                                String end_time = limitInfo.getLimit_list().get(i).getEnd_time();
                                if (!TextUtils.isEmpty(start_time) && eventTime > Long.valueOf(start_time)
                                        && eventTime < Long.valueOf(end_time)) {
                                    String tip = "限播时间：" + DateUtil.formatDateHourMinute(Long.parseLong(start_time)) + "-" +
                                            DateUtil.formatDateHourMinute(Long.parseLong(end_time));
                                    showLimitDialog("此直播节目暂时限播", tip);
                                    return;
                                }
                            }

                        } else if (service.equals("2")) {

                            String deviceType = forbit_info.get(0).getDevice_type();
                            if (deviceType.equals("3") || deviceType.equals("0")) {
                                String start_time = limitInfo.getLimit_list().get(i).getStart_time();
                                String end_time = limitInfo.getLimit_list().get(i).getEnd_time();
                                long playReview_delay = Long.valueOf(end_time) + Long.valueOf(forbit_info.get(0).getPlayback_delay());
                                if (timeNow < playReview_delay) {
                                    if (eventTime >= Long.valueOf(start_time) && eventTime < Long.valueOf(end_time)) {
                                        String tip = "限播时间：" + DateUtil.formatDateHourMinute(Long.parseLong(start_time)) + "-" +
                                                DateUtil.formatDateHourMinute(Long.parseLong(end_time)) +
                                                ",限制失效时间:" + DateUtil.formatDateHourMinute(playReview_delay);
                                        showLimitDialog("此回看节目暂时限播", tip);
                                        lookbackForbidden = true;
                                        return;
                                    }
                                }
                            }
                        } else if (service.equals("1")) {
                            String deviceType = forbit_info.get(0).getDevice_type();
                            if (deviceType.equals("3") || deviceType.equals("0")) {
                                limitItem = limitInfo.getLimit_list().get(i);
                            }

                        }

                    }
                }
                playByPurchaseState();
            }
        });
    }

    /**
     * Chooses what to play once the limits pass. In live, an unpurchased channel with a trial
     * plays in trial mode (or shows reminder 9 without a token), and one without a trial shows the
     * purchase reminder. Time-shift needs is_purchased 2, otherwise the buy dialog opens. Lookback
     * continues in loadEventDetail.
     */
    private void playByPurchaseState() {
        if (playMode == 1) {
            if (channelDetail.getIs_purchased() == 0 && channelDetail.trial_short != 0) {
                // 未购买此频道 但提供体验 播放状态
                if (TextUtils.isEmpty(channelDetail.getPlay_token()) == true) {
                    showRemindFragment(9);
                    if (videoSurface != null) {
                        videoSurface.stopPlayback();
                    }
                    liveMediaController.hide();
                    return;
                }
                // 提供体验
                liveMediaController.setLock(false);
                // The trial length comes from trial_short, and the trial start is set to the
                // current time in seconds.
                liveMediaController.setTryWatch(true, channelDetail.trial_short);
                liveMediaController.setTryWatchStartTime(DateUtil.getCurrentSeconds());
                if (playMode != 2)
                    Toast.makeText(this, String.format(getResources().getString(R.string.trywatch_time), channelDetail.trial_short), Toast.LENGTH_LONG).show();
            } else if (channelDetail.getIs_purchased() == 0) {
                // 不提供体验
                showRemindFragment(3);
                if (videoSurface != null) {
                    videoSurface.stopPlayback();
                }
                liveMediaController.hide();
                return;
            }
            playLive();
        } else if (playMode == 3) {
            if (channelDetail.getIs_purchased() == 2) {
                playTimeShift();
            } else {
                showBuyTimeShiftDialog();
            }
        } else if (playMode == 2) {
            loadEventDetail();
        }
    }

    /**
     * executePendingTransactions runs the show transaction at once, so the dialog is attached
     * before its texts and buttons are set.
     */
    private void showBuyTimeShiftDialog() {
        MessageDialog dialog = MessageDialog.newInstance(100);
        dialog.show(getSupportFragmentManager(), "buy ts");
        getSupportFragmentManager().executePendingTransactions();
        dialog.setButtonTexts("本频道暂未购买时移套餐，是否立即购买？", "暂不处理", "", "立即购买");
        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
    }

    /**
     * Measures the local clock against the server: timeDelay is local seconds minus the server
     * utc. Example: local 1000 and server 995 give 5. Failures are ignored and leave timeDelay
     * unchanged.
     */
    private void syncServerTime() {
        ApiManager.getInstance().getCurrentUtc(new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            long utc = jsonObject.getInt("utc");
                            timeDelay = System.currentTimeMillis() / 1000 - utc;
                            Logger.debug("MiguLivePlayerActivity", "timeDelay: " + timeDelay);
                            liveMediaController.setTimeDelay(timeDelay);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * The VIP badge shows for a VIP user with a positive login state. In lookback the title adds
     * the episode index when event_idx has eight or more characters.
     */
    private void updateAdControls() {
        if (isVip && AppConfig.loginState > 0) adMediaController.setVipImageVisibility(View.VISIBLE);
        else adMediaController.setVipImageVisibility(View.GONE);

        if (playMode == 2) {
            if (eventDetail.getEvent_idx().length() >= 8)
                adMediaController.setTitleText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            else
                adMediaController.setTitleText(eventDetail.getEvent_name());
        }
    }

    /**
     * Binds the ad's detail and skip buttons and starts the detail-URL rotation when the ad has
     * more than one URL; adUrlIndex restarts at 0.
     */
    private void bindAdListeners() {
        adUrlIndex = 0;
        adMediaController.getDetailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adList != null && adList.list != null && adIndex < adList.list.size()
                        && adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length
                        && !TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
                    int[] link_types = adList.list.get(adIndex).link_types;
                    String[] urls = adList.list.get(adIndex).urls;
                    MediaLauncher.launchByTypeArray(MiguLivePlayerActivity.this, link_types, urls);
                    return;
                }
                Toast.makeText(MiguLivePlayerActivity.this, "暂无广告详情", Toast.LENGTH_LONG).show();
            }
        });
        adMediaController.getTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On skip, an ad flagged is_vip jumps to the last ad, so the break ends. Otherwise
                // a logged-out user goes to login, and a non-VIP user has the position saved and
                // the ad paused before the VIP order page opens. A VIP user skips the rest of the
                // break, and a mid-roll skip also clears the ad markers on the controller.
                if (adList.list.get(adIndex).is_vip == 1) {
                    adOffTime = 0;
                    adIndex = adList.list.size() - 1;
                } else {
                    if (!isLoggedIn()) {
                        Intent intent = new Intent(MiguLivePlayerActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        return;
                    }
                    adOffTime = adMediaController.getPlayer().getCurrentPosition() / 1000;
                    adMediaController.getPlayer().pause();
                    Log.i("MiguLivePlayerActivity", "adOffTime:  " + adOffTime);
                    Logger.debug("adSecond ,adOffTime:" + adOffTime);
                    if (!isVip) {
                        Intent intent = new Intent(MiguLivePlayerActivity.this, OrderVipActivity.class);
                        intent.putExtra("vodid", channelId);
                        startActivity(intent);
                        return;
                    } else {
                        while (hasNextAd(playState)) {
                            adIndex++;
                        }
                        if (playState == STATE.ad_middle) {
                            liveMediaController.clearAdList();
                        }
                    }
                }
                playNextAd();
            }
        });
        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            handler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * Moves to the next ad in the break or ends it. A pre-roll end starts lookback; a post-roll
     * end resets to free and runs the end-of-content flow; a mid-roll end resumes playback and, in
     * lookback, replays the event from the saved position.
     */
    private void playNextAd() {
        if (hasNextAd(playState)) {
            String adid = adList.list.get(adIndex + 1).adid;
            adIndex++;
            loadAdDetail(playState, adid);
            return;
        } else {
            adMediaController.hide();
            if (playState == STATE.ad_before && playMode == 2) {
                playLookBack();
            }
            if (playState == STATE.ad_after) {
                playState = STATE.free;
                adIndex = 0;
                onPlaybackEnded();
            }
            // togglePlayPause returns the controller to playing after a mid-roll break; lookback
            // also rebuilds its stream and resumes from offTime.
            if (playState == STATE.ad_middle) {
                playState = STATE.movie;
                liveMediaController.togglePlayPause();
                if (playMode == 2) {
                    playLookBack();
                }
            }
        }
    }

    /**
     * The first call builds the two tabs; later calls only point the event list at the new
     * channel.
     */
    private void setupTabs() {
        refreshChannelInfo();

        if (channelFragment != null) {
            refreshEpgList();
            return;
        }
        setupPagerFragments();
    }

    /**
     * Builds the event-list tab and the channel-list tab and binds them to the pager.
     */
    private void setupPagerFragments() {

        List<String> titleList = new ArrayList<>();
        titleList.add("节目单");
        titleList.add("换台");

        List<Fragment> fragmentList = new ArrayList<>();
        epgFragment = MiguEpgListFragment.newInstance(channelId);
        epgFragment.setItemClickListener(new MiguEpgListFragment.EpgItemClickListener() {
            @Override
            public void onClick(EventListObject.EventListItem item) {
                if (TextUtils.equals(item.getEvent_id(), eventId)) {
                    ToastUtil.showToast("正在播放该节目，请选择其他节目");
                    return;
                }
                // Status "0" is the current event: from lookback it returns to live, and in live
                // or time-shift it is ignored. Status "-1" is an ended event and starts lookback
                // through loadEventDetail. Any other status is ignored.
                if (item.getStatus().equals("0")) {
                    if (playMode == 1) {
                        return;
                    }
                    if (playMode == 3) {
                        return;
                    }
                    postUserAction(19, null, 7);
                    playMode = 1;
                    eventItem = item;
                    playLive();
                    postUserAction(1, "4", 0);
                    if (pushScreenState) {
                        sendPushMessage();
                    }
                } else {
                    if (item.getStatus().equals("-1")) {
                        postUserAction(19, null, 7);
                        playMode = 2;
                        eventId = item.getEvent_id();
                        eventItem = item;
                        eventStartTime = item.getStart_time() + "";
                        showPlayLoading();
                        liveMediaController.setTryWatch(false, 0);
                        loadEventDetail();
                        postUserAction(1, "4", 0);
                        if (pushScreenState) {
                            sendPushMessage();
                        }
                    }
                }

            }
        });
        fragmentList.add(epgFragment);

        channelFragment = MiguChannelListFragment.newInstance(false);
        channelFragment.setOnProgramClickListener(new MiguChannelListFragment.OnProgramClickListener() {
            @Override
            public void onProgramClick(ProgramListObject.ProgramListItem item) {
                // Picking another channel hides an open reminder, switches to live, re-arms the
                // entry action with parameter 9 and reloads the channel.
                if (TextUtils.equals(item.getId(), channelId)) {
                    ToastUtil.showToast("正在播放该频道，请选择其他频道");
                    return;
                }
                if (!NetworkUtil.isNetworkConnected(MiguLivePlayerActivity.this)) {
                    ToastUtil.showToast(Gravity.CENTER, MiguLivePlayerActivity.this, "当前网络不可用");
                    return;
                }
                if (remindHolder.getVisibility() == View.VISIBLE) {
                    remindHolder.setVisibility(View.GONE);
                }
                postUserAction(19, null, 7);
                playMode = 1;
                channelId = item.getId();
                actionSent = false;
                actionParam = 9L;
                loadChannelDetail();
                postUserAction(1, "9", 0);
                if (pushScreenState) {
                    sendPushMessage();
                }
            }
        });
        fragmentList.add(channelFragment);

        viewPager.setAdapter(new LivePlayerInnerPagerAdapter(getSupportFragmentManager(),
                channelId, titleList, fragmentList));

        tabLayout.setViewPager(viewPager);
        tabLayout.setCurrentTab(0);
    }


    private void refreshEpgList() {
        epgFragment.setChannelId(channelId);
    }

    /**
     * Shows the channel name, poster and favourite state; does nothing before channelDetail
     * exists.
     */
    private void refreshChannelInfo() {

        if (channelDetail == null) {
            return;
        }

        channelName.setText(channelDetail.getChnl_name());
        liveMediaController.setVideoName(channelDetail.getChnl_name());
        ImageLoader.loadImageUrl(channelDetail.getPoster_list().getPostUrl(), posterImage);
        isFavorite = channelDetail.getIs_favorite() == 1;
        updateFavoriteIcon();
    }

    private void updateFavoriteIcon() {
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_selected);
            favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
            favoriteText.setTextColor(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_normal);
            favoriteIcon.setColorFilter(getResources().getColor(R.color.color_6));
            favoriteText.setTextColor(getResources().getColor(R.color.gray_textcolor));
        }
        liveMediaController.setFavorite(isFavorite);
    }


    /**
     * Sends the current favourite state to the server and flips it only when ret is 0.
     */
    private void toggleFavorite() {

        if (!isLoggedIn()) {
            showLoginDialog();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(MiguLivePlayerActivity.this)) {
            showToast("网络不可用，操作失败");
            return;
        }

        // The buttons are disabled during the request. The response handler enables them again.
        favoriteIcon.setClickable(false);
        liveMediaController.getFavoriteIcon().setClickable(false);
        ApiManager.getInstance().setFavorite(isFavorite, channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (favoriteIcon != null) {
                    favoriteIcon.setClickable(true);
                    liveMediaController.getFavoriteIcon().setClickable(true);
                }

                if (TextUtils.isEmpty(response)) {
                    showToast("数据异常，操作失败");
                } else {
                    Gson gson = new GsonBuilder().create();
                    BaseResponse result = gson.fromJson(response, BaseResponse.class);
                    if (result != null && result.ret == 0) {
                        isFavorite = !isFavorite;
                        updateFavoriteIcon();
                    } else {
                        showToast("数据异常，操作失败");
                    }
                }
            }
        });
    }

    /**
     * Loads the events from eventStartTime (or the start of today) to the start of tomorrow, then
     * sets eventItem and eventId. When a lookback needs the next event, it restarts loadLimitInfo.
     */
    private void loadProgramEpg() {

        long startTime = DateUtil.getDayStartSeconds(0);
        if (!TextUtils.isEmpty(eventStartTime)) {
            if (TextUtils.isDigitsOnly(eventStartTime))
                startTime = Long.parseLong(eventStartTime);
        }
        long endTime = DateUtil.getDayStartSeconds(1);
        ApiManager.getInstance().getEventList(channelId, 1, 100, startTime + "", endTime + "", "", null, 1, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                EventListObject eventListObject = gson.fromJson(response, EventListObject.class);
                if (eventListObject == null) {
                    return;
                }
                List<EventListObject.EventListItem> list = eventListObject.getEvent_list();
                List<EventListObject.EventListItem> removeList = new ArrayList<>();
                if (list == null) {
                    Log.d("MiguLivePlayerActivity", "getPFData is null ");
                } else {
                    // 直播和时移时去掉已结束的节目和明天以后的节目
                    if (playMode == 1 || playMode == 3) {
                        for (EventListObject.EventListItem item : list) {
                            if (item.getStatus().equals("-1") || item.getStart_time() > endTime) {
                                removeList.add(item);
                            }
                        }
                        list.removeAll(removeList);

                    }
                }
                if (list != null && list.size() > 0) {
                    Boolean isFirst = false;
                    // A lookback without an event id (after onPlaybackEnded) takes the first event
                    // in the window and switches to live if that event is already on air. isFirst
                    // then restarts the limit check and playback.
                    if (TextUtils.isEmpty(eventId)) {
                        if (playMode == 2) {
                            EventListObject.EventListItem item = list.get(0);
                            eventId = item.getEvent_id();
                            if (list.get(0).getStatus().equals("0"))
                                playMode = 1;
                            isFirst = true;
                        }
                    }
                    // Live and time-shift take the event with status "0", and lookback takes the
                    // event that matches eventId. The loop reads the same list that the filter
                    // above changed.
                    for (EventListObject.EventListItem l : eventListObject.getEvent_list()) {
                        if (playMode == 1 || playMode == 3) {
                            if (l.getStatus().equals("0")) {
                                eventItem = l;
                                eventId = eventItem.getEvent_id();
                                liveMediaController.setCurrentEventInfo(eventItem.getStart_time(), eventItem.getEnd_time());
                                UserActionParam.secondaryId = eventId;
                                break;
                            }
                        } else if (playMode == 2 && l.getEvent_id().equals(eventId)) {
                            eventItem = l;
                            liveMediaController.setCurrentEventInfo(eventItem.getStart_time(), eventItem.getEnd_time());
                            break;
                        }
                    }
                    if (epgFragment != null)
                        epgFragment.setPlayingEventId(eventId);
                    if (isFirst) {

                        loadLimitInfo();
                    }
                } else if (playMode == 2) {
                    Toast.makeText(MiguLivePlayerActivity.this, "获取频道节目信息失败", Toast.LENGTH_SHORT).show();
                } else if (playMode == 3) {
                    Log.d("MiguLivePlayerActivity", "get pf info failed");
                }
            }
        });
    }

    /**
     * Shows the loading fragment in the reminder holder, reusing an existing one, and hides the
     * controller.
     */
    private void showPlayLoading() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        remindHolder.setVisibility(View.VISIBLE);
        liveMediaController.hide();
        PlayLoadingFragment LoadingFragment = null;
        if (!(fragment instanceof PlayLoadingFragment)) {
            LoadingFragment = new PlayLoadingFragment();
        } else {
            LoadingFragment = (PlayLoadingFragment) fragment;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragment_holder, LoadingFragment).commitAllowingStateLoss();

    }


    /**
     * Hides the holder only when it shows the loading fragment, so an open reminder stays visible.
     */
    private void hidePlayLoading() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        if (fragment instanceof PlayLoadingFragment && remindHolder.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(fragment);
            remindHolder.setVisibility(View.GONE);
            liveMediaController.hide();
        }
    }

    /**
     * Mirroring needs a login. With fewer than two online devices, or none of device type "1" or
     * "2", the help dialog opens under tag "3" unless it is already shown. Otherwise an active
     * session asks whether to end it (result 104 ends it and sends 10110), and an idle one sends
     * the current state.
     */
    private void showPushScreenDialog() {
        if (!isLoggedIn()) {
            showLoginDialog();
            return;
        }
        OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {
            @Override
            public void onDevicesLoaded(List<RespDevList.Device> deviceList) {
                if (deviceList == null || deviceList.size() < 2) {
                    liveMediaController.hide();
                    DialogFragment fragment = (DialogFragment)
                            getSupportFragmentManager().findFragmentByTag("3");
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (!(fragment instanceof PushHelpFragment))
                        (new PushHelpFragment()).show(ft, "3");
                } else {
                    List<RespDevList.Device> availableDeviceList = new ArrayList<>();
                    for (RespDevList.Device device : deviceList) {
                        if (!(device.device_type.equals("1") || device.device_type.equals("2"))) {
                            continue;
                        }
                        availableDeviceList.add(device);
                    }
                    if (availableDeviceList.size() == 0) {
                        liveMediaController.hide();
                        DialogFragment fragment = (DialogFragment)
                                getSupportFragmentManager().findFragmentByTag("3");
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        if (!(fragment instanceof PushHelpFragment))
                            (new PushHelpFragment()).show(ft, "3");
                    } else {
                        // The push button shows a transient state for three seconds and then
                        // returns to normal.
                        liveMediaController.show(3 * 1000);
                        liveMediaController.setPushState(false, pushScreenState);
                        liveMediaController.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                liveMediaController.setPushState(true, pushScreenState);
                            }
                        }, 3 * 1000);
                        if (pushScreenState) {
                            MessageDialog dialog = MessageDialog.newInstance(100);
                            dialog.show(getSupportFragmentManager(), "exitPushScreen");
                            getSupportFragmentManager().executePendingTransactions();
                            dialog.setButtonTexts("是否结束投屏？", "否", "", "是");
                            dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                            dialog.setCallback(new DialogResultListener() {
                                @Override
                                public void onResult(int resultCode) {
                                    if (resultCode == 104) {
                                        Toast.makeText(getApplicationContext(),
                                                "结束投屏", Toast.LENGTH_LONG).show();
                                        exitPushScreen();
                                        MirrorControlManager.getInstance(MiguLivePlayerActivity.this)
                                                .sendTimerVolume(10110L, -1, 0);
                                    }
                                }
                            });
                        } else {
                            sendPushMessage();
                            postUserAction(11, null, 0);
                        }
                    }
                }
            }
        });

    }

    public void showAutoTip(String msg) {
        MessageDialog.newInstance(106, msg).show(getSupportFragmentManager(), "autotipDialog");
    }


    /**
     * Request codes 10103 and 10104 are forwarded to the Tencent SDK with the QQ share listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("MiguLivePlayerActivity", "onActivityResult");
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    //==================================
    // ACTIVITY LIFECYCLE
    //==================================

    @Override
    public void onBackPressed() {
        // A locked controller swallows back, and the controller may also consume it itself. A
        // screen opened with "home" false opens MainActivity in a new, cleared task before
        // finishing.
        if (liveMediaController.isLocked()) {
            return;
        }
        if (liveMediaController.handleBackPressed()) {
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
     * Order matters: intent extras are read before initControllerListeners, which reads playMode,
     * and views are bound before their listeners. Loading is shown, then the load chain starts and
     * the server time is measured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityTracker.init();
        ActivityTracker.addActivity(this);
        ActivityTracker.attachContext((Context) this);
        setContentView(R.layout.channel_activity_migu_live_player);

        initIntentExtras();
        screenMode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new OrientationSensorListener(controllerListener);

        streamType = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("playstyles", 0);
        initViews();
        initPlayerListeners();
        initControllerListeners();

        showPlayLoading();
        loadChannelDetail();

        syncServerTime();
    }

    @Override
    protected void onDestroy() {
        // Removes all pending countdown messages so no ad callback runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While mirroring, volume keys are sent to the remote device with code 10109 and not
        // applied locally.
        if (pushScreenState) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    MirrorControlManager.getInstance(this)
                            .sendTimerVolume(10109L, -1, 1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    MirrorControlManager.getInstance(this)
                            .sendTimerVolume(10109L, -1, -1);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Saves where to resume before pausing. Time-shift keeps its offset in seekTime. Lookback
        // saves either the content position, or during an ad the current ad's insert time as the
        // content position and the ad position in adOffTime; a value already saved is kept. It
        // then reports, unregisters sensor and broadcast, and ends mirroring.
        if (playMode == 3) {
            seekTime = "" + (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000;
        }
        if (playMode == 2) {
            long offtime;
            if (playState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
                // During an ad the content resume point is the ad's insert time, parsed as
                // seconds.
                offtime = Integer.parseInt(adList.list.get(adIndex).insert_time);
                if (adMediaController.getPlayer() != null && adOffTime == 0) {
                    adOffTime = adMediaController.getPlayer().getCurrentPosition() / 1000;
                }
            } else {
                offtime = videoSurface.getCurrentPosition() / 1000;
            }
            if (offTime == 0) {
                offTime = offtime;
            }
        }
        videoSurface.pause();
        UserActionParam.reset();
        postUserAction(19, null, 7);
        sensorManager.unregisterListener(sensorListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        if (pushScreenState) {
            MirrorControlManager.getInstance(this)
                    .sendTimerVolume(10110L, -1, 0);
        }
        exitPushScreen();
        super.onPause();
    }

    /**
     * Re-registers the sensor and broadcast and restarts playback. After ordering, the whole
     * channel reloads. Otherwise a break resumes its ad and prepared content restarts by mode; in
     * the free state nothing starts here, because onCreate already began the load chain.
     */
    @Override
    protected void onResume() {
        Logger.debug("MiguLivePlayerActivity", "onResume");
        super.onResume();
        UserActionParam.active = true;
        // The entry action is posted again on every resume while actionParam is set. actionSent is
        // cleared while channel or event data are missing, so loadChannelDetail sends the entry
        // action later.
        if (actionParam != -1) {
            postUserAction(1, actionParam + "", 0);
        }
        if (channelDetail == null) {
            actionSent = false;
        }
        if (playMode != 1 && eventItem == null) {
            actionSent = false;
        }
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("com.melsadex.mobile.action.pushscreen"));
        if (returnFromOrder) {
            Logger.debug("MiguLivePlayerActivity", "从订购页面回来");
            showPlayLoading();
            loadChannelDetail();
            returnFromOrder = false;
        } else {
            if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
                loadAdDetail(playState, adId);
            } else if (playState == STATE.movie) {
                if (playMode == 1) {
                    Logger.debug("MiguLivePlayerActivity", "继续播放直播");
                    playLive();
                } else if (playMode == 3) {
                    Logger.debug("MiguLivePlayerActivity", "继续播放时移");
                    playTimeShift();
                } else if (playMode == 2) {
                    Logger.debug("MiguLivePlayerActivity", "继续播放回看");
                    loadEventDetail();
                }
            }
        }
    }
}
