package com.melsadex.join.homed.shuliyun.liveplayer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.DeviceListHelper;
import com.melsadex.join.homed.action.ActionState;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.BaseResponse;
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
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.PreferenceStore;
import com.melsadex.join.homed.helper.ToastUtil;
import com.melsadex.join.homed.shuliyun.AppLifecycle;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.MainActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.RemindFragment;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.liveplayer.adapter.EventListAdapter;
import com.melsadex.join.homed.shuliyun.liveplayer.adapter.RecommendAdapter;
import com.melsadex.join.homed.shuliyun.media.EpgActivity;
import com.melsadex.join.homed.shuliyun.media.PlayLoadingFragment;
import com.melsadex.join.homed.shuliyun.pay.FeeListActivity;
import com.melsadex.join.homed.shuliyun.pay.OrderVipActivity;
import com.melsadex.join.homed.shuliyun.remote.ActionReporter;
import com.melsadex.join.homed.shuliyun.util.AdLinkHandler;
import com.melsadex.join.homed.shuliyun.util.DebugLog;
import com.melsadex.join.homed.shuliyun.util.ImageLoader;
import com.melsadex.join.homed.shuliyun.videoviewfragment.ChannelSwitchFragment;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.shuliyun.widget.AdMediaController;
import com.melsadex.join.homed.shuliyun.widget.ItemSelectListener;
import com.melsadex.join.homed.shuliyun.widget.LiveMediaController;
import com.melsadex.join.homed.shuliyun.widget.MarkInfoOverlay;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatePopup;
import com.melsadex.join.homed.util.NetworkUtil;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.widget.DialogActionListener;
import com.melsadex.join.homed.widget.orientation.GestureHandler;
import com.melsadex.join.homed.widget.orientation.OrientationCallback;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One VideoSurface serves every mode, so each switch of mode, channel or rate releases it and sets
 * a new URI rather than creating another player; ads play in the separate AdMediaController and
 * the main surface is hidden meanwhile.
 */
public class LivePlayerActivity extends BaseActivity {

    // 横竖屏处理
    private SensorManager sensorManager;
    /**
     * The accelerometer is looked up in onCreate. It is registered with sensorListener in onResume
     * and unregistered in onPause, so orientation callbacks arrive only while the activity is in
     * the foreground.
     */
    private Sensor rotationSensor;
    /**
     * The listener passed to SensorManager register and unregister; it forwards orientation
     * changes to orientationListener, which is given to its constructor in onCreate.
     */
    private GestureHandler sensorListener;

    /**
     * Changed by the channel switcher dialog and by the recommend list, each followed by
     * loadChannel. reportPlaybackState parses it with Long.parseLong, and a non-numeric id there
     * ends in the caught exception with nothing sent.
     */
    private String channelId;
    /**
     * 回看当前event id
     */
    private String eventId;
    /**
     * Seconds as a string, or "0". playTimeshift passes "0" through unchanged, loadPrograms uses
     * it as the list start when it is all digits, and checkChannelLimit adds 120 to it.
     * onPlaybackCompleted moves it to the end of a finished look-back event so the next one gets
     * picked.
     */
    private String eventStartTime;
    /**
     * Read only by the unseeked branch of playTimeshift, together with eventStartTime.
     */
    private String eventEndTime;

    /**
     * Replaced on every successful loadChannel. Most methods read it without a null check, so they
     * rely on a channel detail having arrived first; postUserAction is the exception and returns
     * early when it is null.
     */
    private ChannelDetail channelDetail;
    /**
     * Set by loadEvent; playLookBack, updateAdVipUi and the post-look-back step of
     * onPlaybackCompleted all read it, so look-back must go through loadEvent before playing.
     */
    private EventDetail eventDetail;
    /**
     * The program-list item that is playing. loadPrograms sets it to the item with status "0" in
     * live or time-shift, or to the item whose id equals eventId in look-back; a click on a
     * finished item also sets it. Time-shift seeking and most reports need it to be non-null.
     */
    private EventListObject.EventListItem currentEvent;

    /**
     * The complete URL built by the last play method, parameters included; the non-network
     * reminder (remind type 2) replays this exact URL when the user confirms.
     */
    private String playUrl;
    /**
     * First time-shift URL of the channel, or null when is_tstv is not 1; playTimeshift shows a
     * tip and does nothing when it is empty.
     */
    private String tstvUrl;

    /**
     * Restriction entry with service "1" found by checkChannelLimit, kept for time-shift. It is
     * reset to null on each non-null limit response before the scan. When it is set, onSeek blocks
     * seeks before its end time and playTimeshift chooses a shifted start.
     */
    private LimitInfo.Limit_list limitItem;
    /**
     * Set once a look-back restriction dialog is shown. A later 404 error then skips the "resource
     * deleted" toast.
     */
    private boolean playbackLimited = false;
    /**
     * Copied from the channel in onSeek just before switching to time-shift, and appended as the
     * playtoken parameter by playTimeshift.
     */
    private String playToken;
    /**
     * Look-back resume offset in seconds. It is set by a rate change, by the start of a mid-roll
     * ad and by onPause. onPrepared seeks to it times 1000 and then resets it to 0, so a later
     * prepare starts from the beginning.
     */
    private long seekPosition;
    /**
     * Local clock minus server UTC, in seconds; for example local 1000050 and server 1000000 gives
     * 50, which the controller receives to correct its time display.
     */
    private long timeDelay;
    /**
     * Parsed from the event's mark_info in loadEvent; null when that string fails to parse.
     * playLookBack uses it only when its list is non-empty.
     */
    private MarkInfo markInfo;

    /**
     * 用户行为上报参数
     */
    private String labelParam;
    /**
     * 播放模式 1为直播 2为回看 3为时移
     */
    private int playMode = 1;
    /**
     * These values also come in as the EXTRA_PLAY_MODE extra and go to
     * mediaController.setPlayMode. reportPlayMode numbers them differently: live 1, time-shift 3
     * maps to 2, and look-back 2 maps to 3.
     */
    private static final int PLAY_MODE_LIVE = 1;
    private static final int PLAY_MODE_LOOK_BACK = 2;
    private static final int PLAY_MODE_TIME_SHIFT = 3;
    /**
     * "normal" and "org" never add a rate query parameter; any other value, such as "hd", is
     * appended as rate=hd. applyRate keeps the last choice in preferences under
     * LIVE_LAST_PLAY_RATE.
     */
    private String rate = "normal";
    /**
     * Rates offered by the current channel or event. A null list or one with at most one entry
     * makes the rate button unclickable; an empty list also makes showRateMenu show nothing.
     */
    private List<String> rateList = null;
    /**
     * Overwritten in readIntentExtras with a default of 0, so the initial 1 holds only until
     * onCreate. reportPlaybackState sends real window times only when this is 1 or after a seek.
     */
    private int shiftType = 1;
    /**
     * Set by onSeek. It makes playTimeshift build its window from currentEvent and limitItem
     * instead of the intent's start and end times, and makes reportPlaybackState send real window
     * times.
     */
    private boolean seekedInTimeshift;

    /**
     * Flips on each 404. In time-shift the first 404 drops to live and clears it; the next 404
     * only sets it back to true, so alternate 404s take different branches.
     */
    private boolean toLive = true;
    /**
     * Offset in seconds as a string. It comes from the intent and may be null. onPrepared seeks by
     * it in time-shift, the restricted branch of playTimeshift consumes it and resets it to "0",
     * and reportPlaybackState falls back to it in look-back.
     */
    private String seekTime = "0";

    /**
     * 0 全屏，1 竖屏
     */
    private int screenMode = 1;
    /**
     * Read from preference "playstyles" with default 0. The value 1 selects protocol "hls" and
     * player type 4, anything else "http" and 3. postUserAction and reportActionCode instead test
     * for 0 to pick "http".
     */
    private int playStyle;
    /**
     * Boxed flag set from is_favorite == 1 when the channel binds, and inverted only after the
     * server accepts a change.
     */
    private Boolean favorited = false;

    /**
     * True while the picture is pushed to a TV. Seek, play, pause, volume and channel changes are
     * forwarded through ActionReporter only while it holds; onPause ends it.
     */
    private boolean pushScreening = false;

    /**
     * Whether loadChannel has already posted the start action for the current actionParam. It is
     * cleared on a channel switch and in onResume when no channel or event is known yet, so the
     * post is retried.
     */
    private boolean actionSent = false;
    /**
     * Source code for the start action; -1 means none and suppresses those posts. The channel
     * switcher sets 5 and the recommend list sets 9.
     */
    private long actionParam = -1;
    /**
     * Set after opening the fee list. onResume then shows the loader and reloads the channel, so a
     * new purchase takes effect, instead of resuming the old stream.
     */
    private boolean returningFromOrder = false;

    /**
     * The views from here on are package-private fields filled by bindViews, apart from the
     * adapters and seekControl, which are created elsewhere.
     */
    VideoSurface videoSurface;
    LiveMediaController mediaController;
    View loadingView;
    TextView channelNameView;
    TextView favoriteIcon;
    TextView favoriteText;
    ImageView posterView;
    ListView liveListView;
    PageStateLayout pageState;
    View remindHolder;
    View playbackCornerView;
    /**
     * Separate player and controls for ad videos; hidden by bindViews until an ad is set up. The
     * countdown reads its player's position.
     */
    AdMediaController adController;
    View errorLayout;
    /**
     * Rebuilt by setupChannelView on every successful channel load: the program header, event
     * list, switch header and recommend list, in that order.
     */
    HeaderListAdapter concatAdapter;
    /**
     * Created in setControllerListeners rather than bindViews. Its mode string ("1" for look-back,
     * "2" otherwise) is fixed from playMode at creation and does not follow later mode switches.
     */
    MarkInfoOverlay seekControl;
    /**
     * Last non-empty ad list, sorted by insert time when it arrives. adIndex indexes its list, and
     * hasNextAd and the countdown read it without a null check.
     */
    AdListResp adList;
    EventListAdapter eventAdapter;
    RecommendAdapter recommendAdapter;

    // ====================
    // 广告相关定义
    private enum STATE {
        /**
         * 正片
         */
        movie,
        /**
         * 片头广告
         */
        ad_before,
        /**
         * 插播广告
         */
        ad_middle,
        /**
         * 片尾广告
         */
        ad_after,
        /**
         * 无广告
         */
        free
    }


    /**
     * Which ad slot is playing. It moves from free to a slot through fetchAdDetail and to movie
     * when the main player prepares. onResume replays a slot when one is set, replays content for
     * movie and does nothing for free.
     */
    private STATE adState = STATE.free;
    /**
     * Id of the ad last requested, so onResume and resumeAdOrPlay can request the same ad again.
     */
    private String adId = null;
    /**
     * From the ad list's is_vip == 1; decides whether the skip button skips the slot or opens the
     * VIP order page.
     */
    private boolean isVip = false;
    /**
     * Position in adList.list of the current ad. loadAdList resets it to 0, playNextAdOrContent
     * advances it, and the skip paths jump it to the slot's last ad.
     */
    private int adIndex = 0;
    /**
     * Seconds left in the pre-roll, mid-roll and post-roll slots at the moment each ad is fetched:
     * that ad's duration plus every later ad of the same slot. Example: a 15-second pre-roll
     * followed by two "0" ads of 10 and 5 seconds gives 30.
     */
    private int[] adDurations = {0, 0, 0};
    /**
     * Seconds into the current ad where it was stopped. onAdStart seeks the ad back there and
     * clears it; 0 means start from the top.
     */
    private long adOffTime = 0;
    /**
     * Which link or picture of the current ad is active. It starts at 0 and WHAT_GET_NEXT_PIC_POS
     * advances it after each url_times delay.
     */
    private int adUrlIndex = 0;

    /**
     * WHAT_START_COUNTDOWN_PARENT ticks once a second. Near the end of an ad,
     * WHAT_GET_AD_NEXT_SECOND shows "1" and leads to WHAT_RESET_SECOND, which shows "0" and leads
     * to WHAT_GET_AD_NEXT, which advances to the next ad or to content.
     */
    private static final int WHAT_START_COUNTDOWN_PARENT = 0;
    private static final int WHAT_GET_AD_NEXT = 1;
    private static final int WHAT_GET_NEXT_PIC_POS = 2;
    private static final int WHAT_RESET_SECOND = 3;
    private static final int WHAT_GET_AD_NEXT_SECOND = 4;
    /**
     * Built during field initialisation with the no-argument constructor, so it runs on the looper
     * of the thread that creates the activity. onDestroy removes all of its messages.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_AD_NEXT:
                case WHAT_RESET_SECOND:
                case WHAT_GET_AD_NEXT_SECOND:
                case WHAT_START_COUNTDOWN_PARENT:
                    // While a remind overlay covers the ad, the tick returns without posting
                    // again, so the countdown stays stopped until onAdStart posts a fresh tick.
                    if (remindHolder.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Picks the slot total for the current state; outside an ad slot it stays 0.
                    int curAdDuration = 0;
                    if (adState == STATE.ad_before) {
                        curAdDuration = adDurations[0];
                    } else if (adState == STATE.ad_middle) {
                        curAdDuration = adDurations[1];
                    } else if (adState == STATE.ad_after) {
                        curAdDuration = adDurations[2];
                    }
                    // Seconds left in the whole slot: slot total minus seconds played of this ad.
                    // Example: slot 30 and position 12000 ms gives 18. Because later ads of the
                    // slot are in the total, the label counts down the whole slot, not this file.
                    long second = curAdDuration - adController.getPlayer().getCurrentPosition() / 1000;
                    // A duration of -1 is treated as 0, so lastSecond is clamped to 0 and the tick
                    // stops.
                    long duration = adController.getPlayer().getDuration();
                    if (duration == -1) {
                        duration = 0;
                    }
                    // Seconds left in this ad file only, never negative. Example: duration 15000
                    // ms and position 13000 ms gives 2.
                    long lastSecond = Math.max(0, duration / 1000 - adController.getPlayer().getCurrentPosition() / 1000);
                    // The final step shows one less than the slot remainder, pauses the ad player
                    // and moves on; the other two finishing steps show fixed "0" or "1".
                    if (msg.what == WHAT_GET_AD_NEXT) {
                        adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, (second - 1) + ""));
                        adController.getPlayer().pause();
                        playNextAdOrContent();
                    } else if (msg.what == WHAT_RESET_SECOND) {
                        DebugLog.debug(new Object[]{"LivePlayerActivity", "lastSecond: " + second});
                        adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "0"));
                        uiHandler.sendEmptyMessageDelayed(WHAT_GET_AD_NEXT, 1000);
                    } else if (msg.what == WHAT_GET_AD_NEXT_SECOND) {
                        adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "1"));
                        uiHandler.sendEmptyMessageDelayed(WHAT_RESET_SECOND, 1000);
                    } else if (msg.what == WHAT_START_COUNTDOWN_PARENT) {
                        // Two or more seconds left: show the slot remainder and tick again.
                        // Exactly one left: slot remainder 1 shows "0" and then advances; 2 shows
                        // "1", then "0", then advances; anything else advances after one second.
                        // With zero left nothing is posted, and onAdEnd moves on.
                        if (lastSecond >= 2) {
                            adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, second + ""));
                            uiHandler.sendEmptyMessageDelayed(WHAT_START_COUNTDOWN_PARENT, 1000);
                        } else if (lastSecond == 1) {
                            adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, second + ""));
                            DebugLog.debug(new Object[]{"LivePlayerActivity", "lastSecond: " + second});
                            if (second == 1) {
                                uiHandler.sendEmptyMessageDelayed(WHAT_RESET_SECOND, 1000);
                            } else if (second == 2) {
                                uiHandler.sendEmptyMessageDelayed(WHAT_GET_AD_NEXT_SECOND, 1000);
                            } else {
                                uiHandler.sendEmptyMessageDelayed(WHAT_GET_AD_NEXT, 1000);
                            }
                        }
                    }
                    break;
                // Steps adUrlIndex and waits url_times at the new index before the next step.
                // Example: with three urls it waits url_times[1], then url_times[2], and stops
                // after the index reaches 3.
                case WHAT_GET_NEXT_PIC_POS:
                    adUrlIndex++;
                    if (adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length) {
                        uiHandler.sendEmptyMessageDelayed(WHAT_GET_NEXT_PIC_POS, adList.list.get(adIndex).url_times[adUrlIndex]);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // ====================

    List<RecommendData.RecommendInfo> recommendList = new ArrayList<>();
    int recommendOffset = 0;

    /**
     * Buttons of RemindFragment, keyed by the type passed to showRemind. 1 opens login, 2 starts
     * the prepared URL, 3 looks up price packages, 4 reloads the channel, 6 skips the rest of the
     * ad slot. Cancel only matters for type 6.
     */
    RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {
        @Override
        public void onConfirm(int type) {
            mediaController.hide();
            switch (type) {
                case 1:
                    // FLAG_ACTIVITY_NEW_TASK makes the login screen start as a new task.
                    Intent it = new Intent(LivePlayerActivity.this, LoginActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                    break;
                case 2:
                    // Type 2 is the network reminder from startPlayback. Confirming hides the
                    // overlay and plays playUrl as already built, then records the mode.
                    remindHolder.setVisibility(View.INVISIBLE);
                    if (videoSurface != null) {
                        videoSurface.release();
                    }
                    videoSurface.setVideoURI(Uri.parse(playUrl),
                            getPlayerType());
                    reportPlayMode();
                    break;
                case 3:
                    // Live asks for packages by channel id with category "1"; other modes ask by
                    // event id with category "3".
                    String conti_playID = playMode == PLAY_MODE_LIVE ? channelId : eventId;
                    String cate = playMode == PLAY_MODE_LIVE ? "1" : "3";
                    ApiClient.getInstance().requestPriceInfo(conti_playID, cate,
                            new JSONApiHelper.StringResponseListener() {

                                @Override
                                public void onResponse(String response) {
                                    // An empty reply means the request failed, so only the failure
                                    // toast is shown.
                                    if (TextUtils.isEmpty(response)) {
                                        showToast("获取套餐信息失败");
                                    } else {
                                        Gson gson = new GsonBuilder().create();
                                        PriceInfoObject priceInfo = gson.fromJson(response, PriceInfoObject.class);

                                        // Only ret 0 opens the fee list. returningFromOrder makes
                                        // the next onResume reload the channel rather than resume.
                                        if (priceInfo != null && priceInfo.ret == 0) {
                                            Intent it;
                                            it = new Intent(LivePlayerActivity.this, FeeListActivity.class);
                                            it.putExtra("pay_response", priceInfo);
                                            it.putExtra("vodid", eventId);
                                            it.putExtra("type", 0);
                                            it.putExtra("name", channelDetail.getChnl_name());
                                            startActivity(it);
                                            returningFromOrder = true;
                                        } else {
                                            showToast("未获取到套餐信息");
                                        }
                                    }

                                }
                            });
                    break;
                case 4:
                    loadChannel();
                    break;
                // Moves adIndex to the slot's last ad, so playNextAdOrContent finds no next ad and
                // ends the slot.
                case 6:
                    while (hasNextAd(adState)) {
                        adIndex++;
                    }
                    playNextAdOrContent();
                    break;
                default:
                    break;
            }
        }

        // The overlay is hidden for every type. For 6 the user declined skipping, so the current
        // ad is requested again and onAdStart will seek it back to adOffTime.
        @Override
        public void onCancel(int type) {
            remindHolder.setVisibility(View.INVISIBLE);
            if (type == 6) {
                if (adOffTime != 0) {
                    int curAdDuration = 0;
                    if (adState == STATE.ad_before) {
                        curAdDuration = adDurations[0];
                    } else if (adState == STATE.ad_middle) {
                        curAdDuration = adDurations[1];
                    } else if (adState == STATE.ad_after) {
                        curAdDuration = adDurations[2];
                    }
                    // Restores the label to the slot remainder; for example slot 30 and adOffTime
                    // 12 shows 18.
                    long second = curAdDuration - adOffTime;
                    adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, second + ""));
                }

                String adId = adList.list.get(adIndex).adid;
                fetchAdDetail(adState, adId);
            }
        }
    };

    /**
     * 接收多屏同步（投屏）状态和进度的广播
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled. A multi_screen_sync extra enters or leaves push state
            // with a toast, and a seek extra moves the local player while pushing.
            if ("com.melsadex.mobile.action.pushscreen".equals(intent.getAction())) {
                if (intent.hasExtra("multi_screen_sync")) {
                    if (intent.getBooleanExtra("multi_screen_sync", false)) {
                        Toast.makeText(getApplicationContext(), "投屏成功", Toast.LENGTH_LONG)
                                .show();
                        enterPushScreen();
                    } else {
                        Toast.makeText(getApplicationContext(), "TV端已退出，本次多屏同步中断", Toast.LENGTH_LONG)
                                .show();
                        exitPushScreen();
                    }
                }
                // The seek value is in seconds. Live positions are absolute milliseconds, so the
                // window start is added: 30 becomes 30000 plus getStartTime; other modes use 30000
                // directly.
                if (intent.hasExtra("multi_screen_seek") && pushScreening) {
                    long seek_position = intent.getLongExtra("multi_screen_seek", -1);
                    if (seek_position != -1 && videoSurface != null) {
                        if (playMode == PLAY_MODE_LIVE) {
                            videoSurface.seekTo(seek_position * 1000 + videoSurface.getStartTime());
                        } else {
                            videoSurface.seekTo(seek_position * 1000);
                        }

                    }
                }

                // After any push broadcast the push button is refreshed with the current push
                // state.
                mediaController.setPushState(true, pushScreening);
            }
        }
    };

    /**
     * Requires login. It fetches the devices: fewer than two, or none of type "1" or "2", opens
     * the push help dialog. Otherwise it either asks whether to end pushing or starts pushing by
     * reporting the current playback.
     */
    private void checkPushDevices() {
        if (!isLoggedIn()) {
            toLogin();
            return;
        }
        DeviceListHelper.requestDevices(new DeviceListHelper.DeviceListCallback() {
            @Override
            public void onDevicesLoaded(List<RespDevList.Device> devices) {

                // The whole back stack is popped before the help dialog is shown, and the tag "3"
                // check stops a second copy from opening.
                if (devices == null || devices.size() < 2) {

                    mediaController.hide();
                    DialogFragment fragmentByTag = (DialogFragment) getSupportFragmentManager().findFragmentByTag("3");
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (!(fragmentByTag instanceof PushHelpFragment)) {
                        PushHelpFragment pushHelpFragment = new PushHelpFragment();
                        pushHelpFragment.show(fragmentTransaction, "3");

                    }
                    return;
                }
                // Only device types "1" and "2" count as push targets.
                List<RespDevList.Device> deviceList = new ArrayList<>();
                for (RespDevList.Device device : devices) {
                    if (device.device_type.equals("1") || device.device_type.equals("2")) {
                        deviceList.add(device);
                    }
                }
                if (deviceList.size() == 0) {
                    mediaController.hide();
                    DialogFragment fragmentByTag = (DialogFragment) getSupportFragmentManager().findFragmentByTag("3");
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (!(fragmentByTag instanceof PushHelpFragment)) {
                        PushHelpFragment pushHelpFragment = new PushHelpFragment();
                        pushHelpFragment.show(fragmentTransaction, "3");

                    }
                    return;
                } else {
                    // The controller is shown for 3000 ms. The push button's first flag stays
                    // false for the same 3000 ms and is then set back to true.
                    mediaController.show(3000);
                    mediaController.setPushState(false, pushScreening);
                    mediaController.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mediaController.setPushState(true, pushScreening);

                        }
                    }, 3000);
                    // executePendingTransactions forces the show to happen at once, so the dialog
                    // is attached before its content and buttons are set. Only action 104 ends
                    // pushing and sends code 10110.
                    if (pushScreening) {
                        MessageDialog dialog = MessageDialog.create(100);
                        dialog.show(getSupportFragmentManager(), "exitPushScreen");
                        getSupportFragmentManager().executePendingTransactions();
                        dialog.setContent("是否结束投屏？", "否", "", "是");
                        dialog.setButtonVisibility(0, 0, View.GONE, 0);
                        dialog.setActionListener(new DialogActionListener() {
                            @Override
                            public void onAction(int action) {
                                if (action == 104) {
                                    Toast.makeText(getApplicationContext(), "结束投屏", Toast.LENGTH_LONG)
                                            .show();
                                    exitPushScreen();
                                    ActionReporter.getInstance(LivePlayerActivity.this).sendAction(10110L, -1L, 0);
                                }
                            }
                        });
                    } else {
                        // Not yet pushing: the current playback is sent to the TV and user action
                        // 11 is posted; push state itself changes only when the sync broadcast
                        // arrives.
                        reportPlaybackState();
                        postUserAction(11, null, 0);
                    }
                }
            }
        });
    }

    /**
     * Builds a one-element JSON array describing the current playback and sends it with code 10102
     * and a type: 1 for live, 3 for time-shift, 4 for look-back. Any exception, such as a
     * non-numeric id, is caught and printed, and then nothing is sent.
     */
    private void reportPlaybackState() {
        try {
            if (playMode == PLAY_MODE_LIVE) {
                JSONObject object = new JSONObject();
                object.put("channelid", Long.parseLong(channelId));
                JSONArray infoJson = new JSONArray();
                infoJson.put(object);
                ActionReporter.getInstance(this).sendPlayInfo(10102L, 1, infoJson);
            } else if (playMode == PLAY_MODE_TIME_SHIFT) {
                JSONObject object = new JSONObject();
                object.put("channelid", Long.parseLong(channelId));
                System.out.println("pushListener,eventid=" + currentEvent.getEvent_id());
                // Time-shift is reported only with a numeric event id; otherwise nothing is sent.
                if (!TextUtils.isEmpty(currentEvent.getEvent_id()) && TextUtils.isDigitsOnly(currentEvent.getEvent_id())) {
                    object.put("eventid", Long.parseLong(currentEvent.getEvent_id()));
                    // offtime is seconds from the window start, e.g. start 5000000 ms and present
                    // 5090000 ms gives 90. When shiftType is not 1 and no seek happened, start and
                    // end go out as 0.
                    if (shiftType == 1 || seekedInTimeshift) {
                        object.put("offtime", (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000);
                        object.put("starttime", videoSurface.getStartTime() / 1000);
                        object.put("endtime", videoSurface.getEndTime() / 1000);
                    } else {
                        Log.i("LivePlayerActivity", "getPresentTime :" + videoSurface.getPresentTime() + "  getStartTime" + videoSurface.getStartTime());
                        object.put("offtime", (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000);
                        object.put("starttime", 0);
                        object.put("endtime", 0);
                    }
                    // Up to the first three time-shift URLs of the channel go into the url array.
                    JSONArray urlarry = new JSONArray();
                    if (channelDetail.getTstv_url() != null && channelDetail.getTstv_url().size() > 0) {
                        urlarry.put(channelDetail.getTstv_url().get(0));
                        if (channelDetail.getTstv_url().size() > 1) {
                            urlarry.put(channelDetail.getTstv_url().get(1));
                        }
                        if (channelDetail.getTstv_url().size() > 2) {
                            urlarry.put(channelDetail.getTstv_url().get(2));
                        }

                    }
                    object.put("url", urlarry);
                    JSONArray infoJson = new JSONArray();
                    infoJson.put(object);
                    ActionReporter.getInstance(this).sendPlayInfo(10102L, 3, infoJson);
                }
            } else if (playMode == PLAY_MODE_LOOK_BACK) {

                // The toast warns about a missing event, but the code continues; the resulting
                // exception is caught by the outer handler and nothing is sent.
                if (currentEvent == null) {
                    Toast.makeText(this, "获取播放节目失败", Toast.LENGTH_SHORT).show();
                }
                JSONObject object = new JSONObject();
                object.put("eventid", Long.parseLong(currentEvent.getEvent_id()));
                seekTime = TextUtils.isEmpty(seekTime) ? "0" : seekTime;
                // Under one second of playback, integer division gives 0 and the saved seekTime is
                // reported instead; e.g. 999 ms falls back to seekTime, while 45000 ms reports 45.
                if (videoSurface.getCurrentPosition() / 1000 == 0) {
                    object.put("offtime", Long.parseLong(seekTime));
                } else {
                    object.put("offtime", videoSurface.getCurrentPosition() / 1000);
                }
                JSONArray infoJson = new JSONArray();
                infoJson.put(object);
                ActionReporter.getInstance(this).sendPlayInfo(10102L, 4, infoJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入推屏状态
     */
    private void enterPushScreen() {
        // Mutes the local player only on the change into push state; repeated success broadcasts
        // only refresh the button.
        if (!pushScreening) {
            mediaController.setSilentMode();
        }
        pushScreening = true;
        mediaController.setPushState(true, true);
    }

    /**
     * 退出推屏状态
     */
    private void exitPushScreen() {
        // Acts only while pushing, so the unconditional call in onPause changes nothing when no
        // push is active.
        if (pushScreening) {
            pushScreening = false;
            mediaController.cancelSilentMode();
            mediaController.setPushState(true, false);

        }
    }

    /**
     * "hls" when playStyle is 1, otherwise "http"; sent as the protocol parameter of the main
     * stream.
     */
    private String getProtocol() {
        return playStyle == 1 ? "hls" : "http";
    }

    /**
     * Player type handed to setVideoURI: 4 for playStyle 1, otherwise 3.
     */
    private int getPlayerType() {
        return playStyle == 1 ? 4 : 3;
    }

    /**
     * 去掉地址中的参数（含访问令牌），仅用于日志
     */
    private static String withoutQuery(String url) {
        // Cuts at the first '?', e.g. "a/b.m3u8?x=1" becomes "a/b.m3u8"; a URL without '?' is
        // returned unchanged.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * Uses the channel's http URL. If it is empty the method returns with nothing played and no
     * message. Otherwise it appends the live parameters and starts playback, or shows the login
     * remind when the user id is negative.
     */
    private void playLive() {
        playUrl = channelDetail.getUrlByScheme("http");
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        Uri.Builder uri = Uri.parse(playUrl).buildUpon();
        uri.appendQueryParameter("playtype", "live");
        uri.appendQueryParameter("protocol", getProtocol());
        uri.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uri.appendQueryParameter("programid", channelId);
        uri.appendQueryParameter("playtoken", channelDetail.getPlay_token());
        // A named rate such as "sd" adds rate=sd; "normal" and "org" add nothing.
        if (!"normal".equals(rate) && !"org".equals(rate)) {
            uri.appendQueryParameter("rate", rate);
        }
        uri.appendQueryParameter("verifycode", AppConfig.verifyCode + "");
        playUrl = uri.build().toString();
        mediaController.setPlayMode(PLAY_MODE_LIVE);
        seekControl.setChannel(channelDetail);
        DebugLog.info("LivePlayerActivity", "playUrl:" + withoutQuery(playUrl));
        // The old stream is released before startPlayback sets the new URI on the same surface.
        if (videoSurface != null) {
            videoSurface.release();
        }
        if (AppConfig.userId < 0) {
            showRemind(1);
        } else {
            startPlayback();
        }
    }

    /**
     * Builds the time-shift URL from tstvUrl with a start and end time, then starts it the same
     * way playLive does.
     */
    private void playTimeshift() {
        playUrl = tstvUrl;
        if (TextUtils.isEmpty(playUrl)) {
            showTipDialog("频道暂不支持时移播放！");
            return;
        }
        Uri.Builder uri = Uri.parse(playUrl).buildUpon();
        // Without a user seek the window comes from the intent. "0" sends both times as given, and
        // any other start is converted with toUrlTime; a start that is not numeric throws here.
        if (!seekedInTimeshift) {
            if ("0".equals(eventStartTime)) {
                uri.appendQueryParameter("starttime", eventStartTime);
                uri.appendQueryParameter("endtime", eventEndTime);
            } else {
                uri.appendQueryParameter("starttime", TimeFormatter.toUrlTime(Long.parseLong(eventStartTime)));
                uri.appendQueryParameter("endtime", TimeFormatter.toUrlTime(Long.parseLong(eventEndTime)));
            }

        } else {
            // After a seek the window is the current event. With a restriction whose end precedes
            // the event start, the start moves forward by seekTime and seekTime resets to "0" so
            // onPrepared does not seek again. Example: event start 1000 and seekTime "300" give
            // start 1300.
            if (limitItem == null) {
                uri.appendQueryParameter("starttime", TimeFormatter.toUrlTime(currentEvent.getStart_time()));
                uri.appendQueryParameter("endtime", TimeFormatter.toUrlTime(currentEvent.getEnd_time()));
            } else {
                long limitStartTime = Long.valueOf(limitItem.getEnd_time());
                if (currentEvent.getStart_time() >= limitStartTime) {
                    uri.appendQueryParameter("starttime", TimeFormatter.toUrlTime(currentEvent.getStart_time()));
                    uri.appendQueryParameter("endtime", TimeFormatter.toUrlTime(currentEvent.getEnd_time()));
                } else {
                    long lastTStvTime = Long.valueOf(limitItem.getEnd_time()) + 60 * 60;
                    uri.appendQueryParameter("starttime", TimeFormatter.toUrlTime(currentEvent.getStart_time() + Long.valueOf(seekTime)));
                    seekTime = "0";
                    uri.appendQueryParameter("endtime", TimeFormatter.toUrlTime(currentEvent.getEnd_time()));
                }
            }
        }
        uri.appendQueryParameter("playtype", "timeshift");
        uri.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uri.appendQueryParameter("playtoken", playToken);
        uri.appendQueryParameter("protocol", getProtocol());
        uri.appendQueryParameter("programid", channelId);

        if (!"normal".equals(rate) && !"org".equals(rate)) {
            uri.appendQueryParameter("rate", rate);
        }
        uri.appendQueryParameter("verifycode", AppConfig.verifyCode + "");
        // The parameter order above decides the order in the final query string.
        playUrl = uri.build().toString();
        Log.d("LivePlayerActivity", "playTS url:" + withoutQuery(playUrl));
        mediaController.setPlayMode(PLAY_MODE_TIME_SHIFT);
        seekControl.setChannel(channelDetail);
        if (videoSurface != null) {
            videoSurface.release();
        }
        if (AppConfig.userId < 0) {
            showRemind(1);
        } else {
            startPlayback();
        }

    }

    /**
     * Builds the look-back URL from the event's first demand URL and its start and end times, then
     * starts it. Marks are attached after playback starts, with the event length end minus start
     * as the timeline span.
     */
    private void playLookBack() {
        String url = eventDetail.getDemandUrlByPosition(0);
        long start = eventDetail.getStart_time();
        long end = eventDetail.getEnd_time();
        Uri.Builder uri = Uri.parse(url).buildUpon();
        uri.appendQueryParameter("playtype", "lookback");
        uri.appendQueryParameter("protocol", getProtocol());
        uri.appendQueryParameter("starttime", TimeFormatter.toUrlTime(start));
        uri.appendQueryParameter("endtime", TimeFormatter.toUrlTime(end));
        uri.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uri.appendQueryParameter("programid", eventId);
        uri.appendQueryParameter("playtoken", eventDetail.getPlay_token());
        if (!"normal".equals(rate) && !"org".equals(rate)) {
            uri.appendQueryParameter("rate", rate);
        }
        uri.appendQueryParameter("verifycode", AppConfig.verifyCode + "");
        playUrl = uri.build().toString();
        DebugLog.debug(new Object[]{"LivePlayerActivity", "LookBack playUrl:" + withoutQuery(playUrl)});
        mediaController.setPlayMode(PLAY_MODE_LOOK_BACK);
        if (AppConfig.userId < 0) {
            showRemind(1);
        } else {
            startPlayback();
        }
        // Mark info is applied only when the list has entries; seekControl always receives the
        // event itself.
        if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
            mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
            seekControl.setMarkInfo(markInfo);
        }
        seekControl.setEvent(eventDetail);
    }

    /**
     * Shows the playback corner badge only in look-back and makes the surface visible. The network
     * type then decides: 1 to 3 go through the reminder rule, 0 shows a toast and plays nothing, 4
     * plays at once, other values do nothing.
     */
    private void startPlayback() {
        if (playMode == PLAY_MODE_LOOK_BACK) {
            playbackCornerView.setVisibility(View.VISIBLE);
        } else {
            playbackCornerView.setVisibility(View.GONE);
        }
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        int type = NetworkUtil.getNetworkType(LivePlayerActivity.this);
        Log.i("LivePlayerActivity", "getNetWorkType:  " + type);
        switch (type) {
            case 1:
            case 2:
            case 3:
                // Preference "nonwifiremind" 1 reminds every time. 0 reminds once and records
                // "isRemind" so later calls play directly. Any other value plays directly.
                int remind = PreferenceStore.get(LivePlayerActivity.this,
                        AppConfig.prefName).getInt("nonwifiremind", 1);
                Boolean isRemind = PreferenceStore.get(LivePlayerActivity.this,
                        AppConfig.prefName).getBoolean("isRemind", false);
                if (remind == 1 || (remind == 0 && !isRemind)) {
                    if (remind == 0) {
                        PreferenceStore.get(LivePlayerActivity.this,
                                AppConfig.prefName).putBoolean("isRemind", true)
                                .save();
                    }
                    showRemind(2);
                } else {
                    videoSurface.setVideoURI(Uri.parse(playUrl),
                            getPlayerType());
                    reportPlayMode();
                }
                break;
            case 0:
                Toast.makeText(LivePlayerActivity.this, "当前网络不可用！",
                        Toast.LENGTH_SHORT).show();
                break;
            case 4:
                videoSurface.setVideoURI(Uri.parse(playUrl),
                        getPlayerType());
                reportPlayMode();
                break;
            default:
                break;
        }
    }

    /**
     * Live never completes. Time-shift returns to live by reloading the channel. Look-back moves
     * eventStartTime to the finished event's end and clears eventId; loadPrograms then picks the
     * first program from there and, through checkChannelLimit, plays it.
     */
    private void onPlaybackCompleted() {
        if (playMode == PLAY_MODE_LIVE) {
            // 直播不会播放结束
        } else if (playMode == PLAY_MODE_TIME_SHIFT) {
            playMode = PLAY_MODE_LIVE;
            loadChannel();
        } else if (playMode == PLAY_MODE_LOOK_BACK) {
            eventStartTime = eventDetail.getEnd_time() + "";
            eventId = "";
            loadPrograms();
        }
    }

    /**
     * Stores the mode, channel and event in static ActionState fields: playType 1 for live, 2 for
     * time-shift, 3 for look-back.
     */
    private void reportPlayMode() {
        if (playMode == PLAY_MODE_LIVE) {
            ActionState.playType = 1;
            ActionState.channelId = channelId;
            ActionState.eventId = eventId;
        } else if (playMode == PLAY_MODE_TIME_SHIFT) {
            ActionState.playType = 2;
            ActionState.channelId = channelId;
            ActionState.eventId = eventId;
        } else {
            ActionState.playType = 3;
            ActionState.channelId = channelId;
            // Look-back fills eventId and startTime only when currentEvent is known; otherwise the
            // previous values stay.
            if (currentEvent != null) {
                ActionState.eventId = eventId;
                ActionState.startTime = currentEvent.getStart_time() + "";
            }
        }
    }

    /**
     * Requests one order (page 1, size 1) and registers an app reminder for the first order
     * starting more than orderAheadTime from now; the loop stops at that first match.
     */
    private void refreshOrderList() {
        ApiClient.getInstance().requestOrderList(1, 1, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    OrderListObject array = gson.fromJson(response, OrderListObject.class);
                    if (array.getOrderInfoList() != null) {
                        for (OrderListObject.OrderInfo orderInfo : array.getOrderInfoList()) {
                            if (orderInfo.getStart_time() - TimeFormatter.now() > AppConfig.orderAheadTime) {
                                MobileApplication.instance.addOrderRemind(orderInfo);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Undoes showErrorState: clears the error flag, shows the player and list, and hides the error
     * layout and page state.
     */
    private void showPlayerWrap() {
        errorShown = false;
        findViewById(R.id.player_wrap).setVisibility(View.VISIBLE);
        liveListView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        pageState.hideState();
    }

    /**
     * Adds a section header to concatAdapter, so the call order in setupChannelView fixes where it
     * appears. Type 0 opens the program guide when the channel is known; any other type shows the
     * next recommend batch when there are more than five.
     */
    private View createHeaderView(String name, String more, final int type) {
        View header = LayoutInflater.from(LivePlayerActivity.this).inflate(R.layout.home_header, liveListView, false);
        ((TextView) header.findViewById(R.id.name)).setText(name);
        ((TextView) header.findViewById(R.id.more)).setText(more);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {//节目单
                    if (channelDetail != null) {
                        Intent intent = new Intent(LivePlayerActivity.this, EpgActivity.class);
                        intent.putExtra("channel_id", channelId);
                        intent.putExtra("channel_name", channelDetail.getChnl_name());
                        startActivity(intent);
                    }
                } else {//换台
                    if (recommendList != null && recommendList.size() > 5) {
                        recommendAdapter.setData(pickRecommendBatch());
                    }
                }
            }
        });
        concatAdapter.addHeader(header);
        return header;
    }

    /**
     * Type 3 becomes type 1 for a user who is not logged in. An existing RemindFragment in the
     * holder is reused with the new type, and the listener is set again each time.
     */
    private void showRemind(int type) {
        if (type == 3) {
            if (!isLoggedIn()) {
                type = 1;
            }
        }

        try {
            if (!isFinishing()) {
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentById(R.id.remind_fragment_holder);
                remindHolder.setVisibility(View.VISIBLE);
                // The controller is shown for an hour so its controls stay visible behind the
                // remind.
                mediaController.show(60 * 60 * 1000);
                if (!(fragment instanceof RemindFragment)) {
                    fragment = RemindFragment.newInstance(type);
                } else {
                    ((RemindFragment) fragment).setType(type);
                }
                ((RemindFragment) fragment).setListener(remindListener);
                // commitAllowingStateLoss lets the replace run even after the state has been
                // saved; any exception is only logged.
                getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragment_holder, fragment).commitAllowingStateLoss();
            } else {
                Log.i("LivePlayerActivity", "VideoView_TV is finishing");
            }
        } catch (Exception e) {
            Log.i("LivePlayerActivity", "error massage:" + e.getMessage());
        }
    }

    /**
     * Posts a user action only when the channel is known. Time-shift and look-back also need
     * currentEvent and post nothing without it. An empty or "0" label is first replaced by the
     * current app label id.
     */
    private void postUserAction(int action, String tag, int seekDirection) {
        Log.i("LivePlayerActivity", "postUserAction : " + action);
        if (channelDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(labelParam) || "0".equals(labelParam)) {
            if (MobileApplication.instance.currentLabel != null) {
                labelParam = MobileApplication.instance.currentLabel.getId() + "";
            }
        }
        if (playMode == PLAY_MODE_LIVE) {
            UserActionPoster.getInstance(this).postLiveAction(
                    playStyle == 0 ? "http" : "hls", channelId,
                    labelParam, channelDetail.getChnl_name(),
                    channelDetail.getChnl_num() + "", action + "", tag,
                    seekDirection + "");
        } else if (playMode == PLAY_MODE_TIME_SHIFT) {
            if (currentEvent != null) {
                UserActionPoster.getInstance(this).postTimeShiftAction(
                        playStyle == 0 ? "http" : "hls",
                        channelId,
                        currentEvent.getStart_time() + "",
                        currentEvent.getEnd_time() + "", labelParam,
                        channelDetail.getChnl_name() == null ? "" : channelDetail.getChnl_name(),
                        channelDetail.getChnl_num() + "", action + "", tag,
                        seekDirection + "");
            }
        } else {
            if (currentEvent != null) {
                UserActionPoster.getInstance(this).postLookBackAction(
                        currentEvent.getEvent_id(), rate, labelParam,
                        action + "", currentEvent.getStart_time() + "",
                        currentEvent.getEnd_time() + "",
                        tag, seekDirection + "", channelId);
            }

        }

    }

    /**
     * Show rate menu
     *
     * @param button: View which bound to menu, NOT NULL.
     */
    private void showRateMenu(final View button) {
        // Picking the rate already in use does nothing. Otherwise the current position is saved
        // (time-shift into seekTime, look-back into seekPosition), the choice is stored through
        // applyRate, and the same mode is rebuilt; onPrepared then seeks back.
        mediaController.hide();

        RatePopup menu = new RatePopup(LivePlayerActivity.this,
                rateList, rate, new RatePopup.RateSelectListener() {

            @Override
            public void onRateSelected(String rate) {
                if (LivePlayerActivity.this.rate.equals(rate)) {
                    return;
                }
                if (playMode == PLAY_MODE_TIME_SHIFT) {
                    // Seconds from the window start; e.g. present 5090000 ms and start 5000000 ms
                    // store "90".
                    seekTime = ""
                            + (videoSurface.getPresentTime() - videoSurface.getStartTime())
                            / 1000;
                }
                if (playMode == PLAY_MODE_LOOK_BACK) {
                    long timeOff = videoSurface.getCurrentPosition() / 1000;
                    seekPosition = timeOff;
                }

                LivePlayerActivity.this.rate = rate;
                applyRate(rateList, LivePlayerActivity.this.rate);
                if (playMode == PLAY_MODE_LIVE) {
                    playLive();
                } else if (playMode == PLAY_MODE_TIME_SHIFT) {
                    playTimeshift();
                } else if (playMode == PLAY_MODE_LOOK_BACK) {
                    playLookBack();
                }

            }
        });
        int[] loc = new int[2];
        button.getLocationOnScreen(loc);
        // The popup opens only when there are rates to list.
        if (rateList.size() > 0) {
            menu.showAtLocation(button, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Asks the server to change the booking with the first argument true (orderProgram passes
     * false). On ret 0 it marks the item -1, refreshes the list and the app reminder, and removes
     * the matching entry from the local "orders" preference.
     */
    private void cancelOrder(final EventListObject.EventListItem item) {
        ApiClient.getInstance().requestOrderChange(true, channelId, item.getEvent_id(),
                item.getStart_time() + "",
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            BaseResponse baseRes = gson.fromJson(response,
                                    BaseResponse.class);
                            if (baseRes.ret == 0) {
                                item.setIs_order(-1);
                                if (eventAdapter != null) {
                                    eventAdapter.notifyDataSetChanged();
                                }

                                // 取消预约后刷新预约列表
                                refreshOrderList();

                                SharedPreferences sharedPrefs = getSharedPreferences("order_info", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                String order_list = sharedPrefs.getString("orders", "");
                                // Entries are "channel event start" joined by ';'. Removing "2 b
                                // 20" from "1 a 10;2 b 20;3 c 30" gives "1 a 10;3 c 30". Removing
                                // the last entry leaves a trailing ';', which the next step trims.
                                String[] items = order_list.split(";");
                                if (!TextUtils.isEmpty(order_list) && items.length != 0) {
                                    String channelInfoString = channelId + " " + item.getEvent_id() + " " + item.getStart_time();
                                    String newOrders = "";
                                    for (int i = 0; i < items.length; i++) {
                                        if (!items[i].equals(channelInfoString)) {
                                            newOrders += items[i];
                                            if (i != items.length - 1) {
                                                newOrders += ";";
                                            }
                                        }
                                    }
                                    if (!newOrders.isEmpty() && (newOrders.charAt(newOrders.length() - 1) + "").equals(";")) {
                                        newOrders = newOrders.substring(0, newOrders.length() - 1);
                                    }
                                    editor.putString("orders", newOrders);
                                    // The count is recomputed from the rebuilt string: 0 when it
                                    // is empty, otherwise the number of ';'-separated entries.
                                    editor.putInt("order_num", newOrders.isEmpty() ? 0 : newOrders.split(";").length);
                                    editor.commit();
                                }
                            } else {
                                showTipDialog("操作失败");
                            }

                        } else {
                            showTipDialog(getResources().getString(
                                            R.string.error_no_internet));

                        }
                    }

                });
    }

    /**
     * Asks before replacing a booking in the same minute. On action 102 the old booking is changed
     * with true first, and only after that succeeds is the new one changed with false, so a
     * failure in the first call leaves the new program unbooked.
     */
    private void replaceOrder(final OrderListObject.OrderInfo orderInfo, final EventListObject.EventListItem item) {
        final MessageDialog dialog = MessageDialog
                .create(100);
        dialog.show(getSupportFragmentManager(), "replace");
        getSupportFragmentManager().executePendingTransactions();
        dialog.setContent("是否用 " + item.getEvent_name()
                + "(" + channelDetail.getChnl_name() + ") 替换掉   "
                + orderInfo.getEvent_name() + "(" + orderInfo.getChnl_name() + ") ?", "替换", "", "取消");
        dialog.setButtonVisibility(0, 0, View.GONE, 0);
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onAction(int action) {
                switch (action) {
                    case 102:
                        ApiClient.getInstance().requestOrderChange(true, orderInfo.getChnl_id(), orderInfo.getEvent_id(), orderInfo.getStart_time() + "",
                                new JSONApiHelper.StringResponseListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (response == null) {
                                            showTipDialog(getResources().getString(
                                                            R.string.error_no_internet));

                                        } else {
                                            Gson gson = new GsonBuilder().create();
                                            BaseResponse baseRes = gson.fromJson(response,
                                                    BaseResponse.class);
                                            if (baseRes.ret == 0) {
                                                //再预约新节目
                                                ApiClient.getInstance().requestOrderChange(false, channelId, item.getEvent_id(), item.getStart_time() + "",
                                                        new JSONApiHelper.StringResponseListener() {
                                                            @Override
                                                            public void onResponse(String response) {
                                                                if (response == null) {
                                                                    showTipDialog(getResources().getString(
                                                                                    R.string.error_no_internet));

                                                                } else {
                                                                    Gson gson = new GsonBuilder().create();
                                                                    BaseResponse baseRes = gson.fromJson(response,
                                                                            BaseResponse.class);
                                                                    if (baseRes.ret == 0) {
                                                                        showTipDialog("替换成功！");
                                                                        item.setIs_order(1);
                                                                        if (eventAdapter != null) {
                                                                            eventAdapter.notifyDataSetChanged();
                                                                        }
                                                                        refreshOrderList();
                                                                    } else {
                                                                        showToast("后台返回出错，替换失败");
                                                                    }

                                                                }
                                                            }
                                                        });
                                            } else {
                                                showToast("后台返回出错，替换失败");
                                            }
                                        }
                                    }
                                });
                        break;
                }
            }
        });
    }

    /**
     * Plays one ad. Without a first demand URL it shows a toast and moves to the next ad or to
     * content. Otherwise it builds an http demand URL, hides the loader and main surface, hands
     * the URL to the ad controller, and binds its buttons.
     */
    private void playAdVideo(VideoDetail ad, String adId) {
        if (ad.getDemand_url() == null || TextUtils.isEmpty(ad.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAdOrContent();
            return;
        }

        // The ad uses its own first listed rate, not the user's chosen rate; "normal" adds no rate
        // parameter.
        String rate2 = "normal";
        if (ad.getRate_list() != null && ad.getRate_list().size() > 0) {
            rate2 = ad.getRate_list().get(0);
        }
        Uri.Builder uri = Uri.parse(ad.getDemand_url().get(0)).buildUpon();
        uri.appendQueryParameter("playtype", "demand");
        uri.appendQueryParameter("protocol", "http");
        uri.appendQueryParameter("accesstoken", AppConfig.accessToken);
        uri.appendQueryParameter("programid", adId);
        uri.appendQueryParameter("playtoken", ad.getPlay_token());
        uri.appendQueryParameter("verifycode", AppConfig.verifyCode + "");
        if (!rate2.equals("normal")) {
            uri.appendQueryParameter("rate", rate2);
        }
        String adPlayUrl = uri.build().toString();
        DebugLog.debug(new Object[]{"LivePlayerActivity", "adPlayUrl:  " + withoutQuery(adPlayUrl)});
        hideLoadingFragment();
        if (videoSurface.getVisibility() == View.VISIBLE) {
            videoSurface.setVisibility(View.INVISIBLE);
        }
        adController.setUpAdVideo(adPlayUrl);
        bindAdButtons();
        reportPlayMode();
    }

    // ===========================//
    // 以下针对广告
    private void fetchAdDetail(final STATE state, final String adId) {
        // State and id are stored before the request so onResume and resumeAdOrPlay can ask for
        // the same ad again; the picture index restarts at 0.
        this.adState = state;
        this.adId = adId;
        this.adUrlIndex = 0;
        ApiClient.getInstance().requestVideoDetail(adId,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            DebugLog.error("LivePlayerActivity", "获取广告失败");
                            Toast.makeText(LivePlayerActivity.this,
                                    "获取广告详情失败", Toast.LENGTH_LONG).show();
                            playNextAdOrContent();
                        } else {
                            Gson gson = new GsonBuilder().create();
                            VideoDetail video = gson.fromJson(response,
                                    VideoDetail.class);
                            if (video != null && video.getRet() == 0) {
                                // Slot total = this ad's duration plus each later ad of the same
                                // slot: insert_time "0" for pre-roll, "-1" for post-roll, equal
                                // insert_time for mid-roll. Example: a mid-roll of 20 at "300"
                                // followed by "300" of 10 and "600" of 15 gives 30.
                                if (state == STATE.ad_before) {
                                    adDurations[0] = video.getDuration();
                                    for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                        AdListResp.AdItem ad = adList.list.get(i);
                                        if (ad.insert_time.equals("0")) {
                                            adDurations[0] += Long
                                                    .parseLong(ad.duration);
                                        }
                                    }
                                } else if (state == STATE.ad_middle) {
                                    adDurations[1] = video.getDuration();
                                    for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                        AdListResp.AdItem ad = adList.list.get(i);
                                        if (ad.insert_time.equals(adList.list
                                                .get(adIndex).insert_time
                                                + "")) {
                                            adDurations[1] += Long
                                                    .parseLong(ad.duration);
                                        }
                                    }
                                } else if (state == STATE.ad_after) {
                                    adDurations[2] = video.getDuration();
                                    for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                        AdListResp.AdItem ad = adList.list.get(i);
                                        if (ad.insert_time.equals("-1")) {
                                            adDurations[2] += Long
                                                    .parseLong(ad.duration);
                                        }
                                    }
                                }
                                // The detail button shows only when the current ad has a non-empty
                                // link at adUrlIndex, which is 0 at this point.
                                if (adList != null && adList.list != null && adIndex < adList.list.size() && adList.list.get(adIndex).urls != null
                                        && adUrlIndex < adList.list.get(adIndex).urls.length && !TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
                                    adController.getDetailButton().setVisibility(View.VISIBLE);
                                } else {
                                    adController.getDetailButton().setVisibility(View.GONE);
                                }
                                playAdVideo(video, adId);
                            } else {
                                DebugLog.error("LivePlayerActivity", "获取广告失败");
                                Toast.makeText(LivePlayerActivity.this,
                                        "获取广告详情失败", Toast.LENGTH_LONG).show();
                                playNextAdOrContent();
                            }

                        }
                    }

                });
    }

    /**
     * A plain Dialog with a transparent window background; its centre button only dismisses it.
     */
    private void showLimitDialog(String title, String content) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(MobileApplication.instance);
        View v = inflater.inflate(R.layout.dialog_limit_time, null);
        ((TextView) v.findViewById(R.id.dialog_content)).setText(content);
        ((TextView) v.findViewById(R.id.dialog_title)).setText(title);
        v.findViewById(R.id.dialog_center).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
    }

    /**
     * With an empty lastRate (loadChannel and loadEvent pass null) it adopts the new list and
     * prefers the saved rate when that rate is in the list, otherwise saves and uses the first
     * entry. A given lastRate is used and saved while rateList stays as it was.
     */
    private void applyRate(List<String> rates, String lastRate) {

        if (TextUtils.isEmpty(lastRate)) {
            this.rate = "normal";
            this.rateList = rates;
            if (this.rateList != null && this.rateList.size() > 0) {
                String srate = PreferenceStore.get(LivePlayerActivity.this,
                        AppConfig.prefName).getString("LIVE_LAST_PLAY_RATE");
                if (!TextUtils.isEmpty(srate) && this.rateList.contains(srate)) {
                    this.rate = srate;
                } else {
                    this.rate = this.rateList.get(0);
                    PreferenceStore.get(LivePlayerActivity.this,
                            AppConfig.prefName).putString("LIVE_LAST_PLAY_RATE", this.rate).save();
                }
            }
        } else {
            this.rate = lastRate;
            PreferenceStore.get(LivePlayerActivity.this,
                    AppConfig.prefName).putString("LIVE_LAST_PLAY_RATE", this.rate).save();
        }
        // Maps the rate to its button label; "org" and "normal" share the same label, and an
        // unknown rate leaves the label unchanged.
        if ("shd".equals(this.rate)) {
            mediaController.getSwitchRateButton().setText("超清");
        }
        if ("hd".equals(this.rate)) {
            mediaController.getSwitchRateButton().setText("高清");
        }
        if ("sd".equals(this.rate)) {
            mediaController.getSwitchRateButton().setText("标清");
        }
        if ("ld".equals(this.rate)) {
            mediaController.getSwitchRateButton().setText("流畅");
        }
        if ("org".equals(this.rate)) {
            mediaController.getSwitchRateButton().setText("原画");
        }
        if ("normal".equals(this.rate)) {
            mediaController.getSwitchRateButton().setText("原画");
        }

        // Zero or one rate makes the button unclickable and grey; with two or more it is clickable
        // again.
        if (rateList == null || rateList.size() == 0 || rateList.size() == 1) {
            mediaController.getSwitchRateButton().setClickable(false);
            mediaController.getSwitchRateButton()
                    .setTextColor(getResources().getColor(R.color.gray_textcolor));

        } else {
            mediaController.getSwitchRateButton().setClickable(true);
        }
    }

    /**
     * 暂停后恢复，到底是继续广告还是播放正片
     */
    private void resumeAdOrPlay(boolean isLive) {
        // Inside an ad slot the current ad is requested again; otherwise the ad list is loaded
        // fresh. Within this class it is called only from loadEvent, with false.
        if (adState == STATE.ad_after || adState == STATE.ad_middle || adState == STATE.ad_before) {
            fetchAdDetail(adState, adId);
        } else {
            loadAdList(isLive);
        }
    }

    /**
     * True when the next list entry belongs to the same slot. With insert times
     * ["0","0","300","-1"]: pre-roll at 0 is true, at 1 false; mid-roll at 2 is false because "-1"
     * differs from "300". Other states return false.
     */
    private boolean hasNextAd(STATE state) {
        boolean hasNext = false;
        if (state == STATE.ad_before) {
            hasNext = (adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("0"));
        } else if (state == STATE.ad_after) {
            hasNext = (adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("-1"));
        } else if (state == STATE.ad_middle) {
            String curInsert = adList.list.get(adIndex).insert_time;
            hasNext = (adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals(curInsert));
        }
        return hasNext;
    }

    // ======================
    private void readIntentExtras() {
        // Missing extras give null strings, play mode 1, shift type 0 and action source -1;
        // seekTime may therefore be null until something sets it.
        Intent it = getIntent();
        playMode = it.getIntExtra("EXTRA_PLAY_MODE", 1);
        channelId = it.getStringExtra("EXTRA_CHANNEL_ID");
        eventId = it.getStringExtra("EXTRA_EVENT_ID");
        eventStartTime = it.getStringExtra("EXTRA_EVENT_START_TIME");
        eventEndTime = it.getStringExtra("EXTRA_EVENT_END_TIME");
        seekTime = it.getStringExtra("EXTRA_SEEK_TIME");
        shiftType = it.getIntExtra("EXTRA_SHIFT_TYPE", 0);
        labelParam = it.getStringExtra("EXTRA_LABEL_PARAM");
        actionParam = it.getLongExtra("EXTRA_ACTION_PARAM", -1);
    }

    /**
     * Posts a play state, 0 from onPrepared and 9 from onError, with type "0101" for live, "0102"
     * for time-shift and "0103" for look-back; look-back needs currentEvent.
     */
    private void reportActionCode(int code) {
        if (playMode == PLAY_MODE_LIVE) {
            UserActionPoster.getInstance(LivePlayerActivity.this).postPlayState("0101",
                    channelId, code + "",
                    playStyle == 0 ? "http" : "hls");
        } else if (playMode == PLAY_MODE_TIME_SHIFT) {
            UserActionPoster.getInstance(LivePlayerActivity.this).postPlayState("0102",
                    channelId, code + "",
                    playStyle == 0 ? "http" : "hls");
        } else {
            UserActionPoster.getInstance(LivePlayerActivity.this).postPlayState("0103",
                    currentEvent.getEvent_id(), code + "",
                    "http");
        }
    }

    /**
     * On ret 0 it marks the item booked, refreshes the list and app reminder, and appends "channel
     * event start" to the local "orders" string. Example: "" becomes "5 77 1000" with count 1,
     * then "5 77 1000;5 78 2000" with count 2.
     */
    private void orderProgram(final EventListObject.EventListItem item) {
        ApiClient.getInstance().requestOrderChange(false, channelId, item.getEvent_id(),
                item.getStart_time() + "",
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response == null) {
                            showToast("后台返回出错，预约失败");

                        } else {
                            Gson gson = new GsonBuilder().create();
                            BaseResponse baseRes = gson.fromJson(response,
                                    BaseResponse.class);
                            if (baseRes.ret == 0) {
                                item.setIs_order(1);
                                if (eventAdapter != null) {
                                    eventAdapter.notifyDataSetChanged();
                                }

                                // 预约成功后刷新预约列表
                                refreshOrderList();

                                // 本地保存所有预约内容和个数
                                SharedPreferences sharedPrefs = getSharedPreferences("order_info", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPrefs.edit();
                                String order_list = sharedPrefs.getString("orders", "");
                                if (!TextUtils.isEmpty(order_list)) {
                                    order_list += ";";
                                }
                                String channelInfoString = channelId + " " + item.getEvent_id() + " " + item.getStart_time();
                                order_list += channelInfoString;
                                editor.putString("orders", order_list);
                                editor.putInt("order_num", order_list.isEmpty() ? 0 : order_list.split(";").length);
                                editor.commit();

                            } else {
                                showToast("后台返回出错，预约失败");
                            }
                        }

                    }
                });
    }

    /**
     * Short toast centred on screen, unlike the default bottom position.
     */
    private void showToast(String toast) {
        Toast makeText = Toast.makeText(this, toast, Toast.LENGTH_SHORT);
        makeText.setGravity(Gravity.CENTER, 0, 0);
        makeText.show();
    }

    /**
     * adIndex resets before the request. A failed request shows the reload remind. With no ads,
     * live goes straight to content and look-back plays. Otherwise the sorted list goes to the
     * controller, and a first pre-roll ("0") in non-live mode starts the slot.
     */
    private void loadAdList(final boolean isLive) {
        this.adIndex = 0;
        ApiClient.getInstance().requestAdList(eventId, labelParam, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
            @Override
            public void onResult(boolean result, AdListResp p) {
                if (!result) {
                    DebugLog.error("LivePlayerActivity", "获取广告失败");
                    showRemind(4);
                } else if (p == null || p.list == null || p.list.size() <= 0) {
                    if (isLive) {
                        playNextAdOrContent();
                    }
                    if (playMode == PLAY_MODE_LOOK_BACK) {
                        playLookBack();
                    }
                } else {
                    DebugLog.info("LivePlayerActivity", "有广告");
                    isVip = (p.is_vip == 1);
                    adList = p;
                    adList.sortAdByInsertTime();
                    mediaController.setAdList(adList.list);
                    DebugLog.debug(new Object[]{"LivePlayerActivity", "mVideoAdList.list.size:  " + adList.list.size()});
                    // After sorting, only the first entry is checked: "0" means a pre-roll comes
                    // before the content.
                    if (!TextUtils.isEmpty(adList.list.get(adIndex).insert_time) && adList.list.get(adIndex).insert_time.equals("0")) {//播放前贴片广告
                        if (!isLive) {
                            String adId = adList.list.get(adIndex).adid;
                            updateAdVipUi();
                            fetchAdDetail(STATE.ad_before, adId);
                        }
                    } else {
                        if (!isLive) {
                            //如果还是回看则正常播放
                            if (playMode == PLAY_MODE_LOOK_BACK) {
                                playLookBack();
                            }
                        }
                    }
                    // In live mode a non-VIP user is sent to the VIP order page, and a VIP user
                    // goes straight to content.
                    if (isLive) {
                        if (!isVip) {
                            Intent intent = new Intent(LivePlayerActivity.this, OrderVipActivity.class);
                            intent.putExtra("vodid", channelId);
                            intent.putExtra("series_id", eventId);
                            intent.putExtra("type", 5);
                            intent.putExtra("name", "");
                            startActivity(intent);
                        } else {
                            playNextAdOrContent();
                        }
                    }
                }
            }
        });
    }


    /**
     * Must run before the listener setup, which uses these views. It links the controller to the
     * surface and the loading view, and hides the ad controller until an ad is set up.
     */
    private void bindViews() {
        videoSurface = (VideoSurface) findViewById(R.id.channel_player_videoSurface);
        loadingView = findViewById(R.id.player_loading_view);
        mediaController = (LiveMediaController) findViewById(R.id.channel_player_media_controller);
        videoSurface.setMediaController(mediaController);
        mediaController.setLoadingView(loadingView);
        channelNameView = (TextView) findViewById(R.id.channel_tv_name);
        favoriteIcon = (TextView) findViewById(R.id.channel_tv_favorite_icon);
        favoriteText = (TextView) findViewById(R.id.channel_tv_favorite_text);
        posterView = (ImageView) findViewById(R.id.channel_img_poster);

        IconFontHelper.apply(favoriteIcon);
        liveListView = (ListView) findViewById(R.id.channel_liveView);

        pageState = (PageStateLayout) findViewById(R.id.page_state);

        remindHolder = findViewById(R.id.remind_fragment_holder);
        playbackCornerView = findViewById(R.id.img_playback_corner);

        adController = (AdMediaController) findViewById(R.id.ad_media_controller);
        adController.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.error_layout);
        TextView backButton = (TextView) errorLayout.findViewById(R.id.back);
        IconFontHelper.apply(backButton);
    }

    /**
     * Each error kind shows its toast once per activity; the flags are never reset, so later
     * errors of that kind update only the layout.
     */
    boolean dataErrorShown = false;
    boolean networkErrorShown = false;
    boolean serverErrorShown = false;

    /**
     * Leaves full screen, swaps the player for the error layout and sets the page state by code: 1
     * for an empty reply, -1 for no network, anything else for a server error. Both retry paths
     * show loading and call loadChannel.
     */
    private void showErrorState(int errorCode) {
        if (screenMode != 1) {
            mediaController.exitFullScreen();
        }
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.player_wrap).setVisibility(View.GONE);
        pageState.hideState();

        TextView errorMsg = (TextView) findViewById(R.id.error_msg);
        if (errorCode == 1) {
            errorMsg.setText("数据异常，请稍后重试");
            pageState.setState(R.drawable.image_service_exception, "数据异常", true).show();
            if (!dataErrorShown) {
                showToast("数据访问异常");
                dataErrorShown = true;
            }
        } else if (errorCode == -1) {
            errorMsg.setText("网络未连接，请稍后重试");
            pageState.setState(R.drawable.image_network_not_connection, "网络未连接", true).show();
            if (!networkErrorShown) {
                showToast("网络未连接，检查网络设置");
                networkErrorShown = true;
            }
        } else {
            errorMsg.setText("后台返回错误，请稍后重试");
            pageState.setState(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if (!serverErrorShown) {
                serverErrorShown = true;
                showToast("页面后台返回错误");
            }
        }

        errorLayout.findViewById(R.id.error_refresh).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pageState.showLoading();
                        loadChannel();
                    }

                });
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageState.showLoading();
                loadChannel();
            }
        });
    }

    /**
     * One-button tip with dialog code 105, tagged "tipDialog".
     */
    private void showTipDialog(String message) {
        MessageDialog dialog = MessageDialog.createWithMessage(105, message);
        dialog.show(getSupportFragmentManager(), "tipDialog");

    }

    /**
     * Must run after bindViews, since it registers the main player's prepared, completion and
     * error callbacks on videoSurface.
     */
    private void setPlayerListeners() {
        videoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {

            // Marks content as playing, starts it and hides the loader, then restores a saved
            // position for time-shift or look-back before telling the controller and reporting
            // code 0.
            @Override
            public void onPrepared(MediaPlayer2 player) {
                DebugLog.info("LivePlayerActivity", "onPrepared");
                adState = STATE.movie;
                videoSurface.start();
                hideLoadingFragment();
                // seekTime is seconds from the window start, e.g. "90" with start 5000000 gives
                // 5090000; the seek is skipped when the target is at or past the window end.
                if (playMode == PLAY_MODE_TIME_SHIFT && !TextUtils.isEmpty(seekTime)) {
                    long seekMilli = (Long.parseLong(seekTime) * 1000 + videoSurface
                            .getStartTime());
                    DebugLog.debug("TS seekTo:" + TimeFormatter.formatDateTime(seekMilli / 1000));
                    if (seekMilli < videoSurface.getEndTime()) {
                        videoSurface.seekTo(Long
                                .parseLong(seekTime) * 1000 + videoSurface.getStartTime());
                    }
                }
                // The saved look-back position is used once and then cleared.
                if (playMode == PLAY_MODE_LOOK_BACK) {
                    if (seekPosition > 0) {
                        videoSurface.seekTo(seekPosition * 1000);
                    }
                    seekPosition = 0;
                }
                mediaController.onVideoPrepared();
                reportActionCode(0);
            }
        });
        videoSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {

            // Completion of the main stream decides the next step through onPlaybackCompleted.
            @Override
            public void onCompletion(MediaPlayer2 player) {
                DebugLog.info("LivePlayerActivity", "onCompletion");
                onPlaybackCompleted();
            }
        });
        videoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {

            // Every error reports code 9. The pair 5225/2222 in live releases the player and
            // reloads the channel, 404 is handled by mode, and 401 is only logged. Any other error
            // shows its codes, and extra 0 with no network also shows the reload remind.
            @Override
            public boolean onError(MediaPlayer2 player, int what,
                                        int extra) {
                DebugLog.warn("LivePlayerActivity", "onError toLive: " + toLive);
                DebugLog.warn("LivePlayerActivity", "onError what: " + what + "-extra:"
                        + extra);
                reportActionCode(9);
                if (what == 5225 && extra == 2222 && playMode == PLAY_MODE_LIVE) {
                    DebugLog.warn("解码器已崩溃,播放器将重新打开，请稍后");
                    videoSurface.release();
                    loadChannel();
                } else if (extra == 404) {
                    DebugLog.warn("error:404-播放地址错误");
                    // In time-shift the first 404 switches to live and clears toLive. In other
                    // modes a toast appears unless playback is restricted. When toLive is already
                    // false it is only set back.
                    if (toLive) {
                        if (playMode == PLAY_MODE_TIME_SHIFT) {
                            toLive = false;
                            playMode = PLAY_MODE_LIVE;
                            DebugLog.info("LivePlayerActivity", "追上直播");
                            playLive();
                        } else
                            // 限制播放时，不提示
                            if (!playbackLimited) {
                                Toast.makeText(LivePlayerActivity.this, "资源已被删除",
                                        Toast.LENGTH_SHORT).show();
                            }
                    } else {
                        toLive = true;
                    }
                } else if (extra == 401) {
                    DebugLog.warn("LivePlayerActivity", "error:401--鉴权失败");
                } else {
                    Toast.makeText(LivePlayerActivity.this,
                            "播放异常【" + what + ":" + extra + "】",
                            Toast.LENGTH_SHORT).show();
                }
                if (extra == 0
                        && NetworkUtil
                        .getNetworkType(LivePlayerActivity.this) == 0) {
                    showRemind(4);
                }
                return true;
            }
        });
    }

    /**
     * Wires the back and favourite views, the live controller callbacks, seekControl and the ad
     * controller callbacks; it reads playMode, so it runs after readIntentExtras.
     */
    private void setControllerListeners() {
        errorLayout.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        findViewById(R.id.channel_favorite).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleFavorite();
                    }
                });

        mediaController
                .setMediaControllerEventListener(new LiveMediaController.MediaControllerListener() {

                    /**
                     * direction:true:forward;false:backward
                     */
                    @Override
                    public void onSeekDirection(boolean direction) {
                        // Posts action 15 forward or 16 backward. While pushing it sends the new
                        // offset in seconds with code 10106: from the window start in time-shift
                        // (0 when present time is 0), and from the player position otherwise.
                        Log.d("LivePlayerActivity", "type = " + playMode + ",onSeek = " + direction);
                        postUserAction(direction ? 15 : 16,
                                null,
                                direction ? 3 : 4);

                        DebugLog.debug(new Object[]{"LivePlayerActivity", "isPushScreenState:" + pushScreening});
                        if (pushScreening) {
                            if (playMode == PLAY_MODE_TIME_SHIFT) {
                                //时移模式
                                long offtime = 0;
                                Log.d("LivePlayerActivity", "push screen = " + videoSurface.getPresentTime() + "," + videoSurface.getStartTime());
                                if (videoSurface.getPresentTime() != 0) {
                                    offtime = videoSurface.getPresentTime() - videoSurface.getStartTime();
                                }
                                ActionReporter.getInstance(LivePlayerActivity.this)
                                        .sendAction(10106L,
                                                offtime / 1000, 0);
                            } else {
                                //直播与回看模式
                                long offtime = videoSurface.getCurrentPosition() / 1000;
                                ActionReporter.getInstance(LivePlayerActivity.this)
                                        .sendAction(10106L,
                                                offtime, 0);
                            }

                        }
                    }

                    // position is seconds from the current event's start. Switching to time-shift
                    // needs the channel flag and currentEvent. With a restriction, a target before
                    // its end shows the restriction dialog; otherwise pushing is updated and the
                    // time-shift URL is built.
                    @Override
                    public void onSeek(long position) {
                        if (channelDetail.getIs_tstv() == 1 && currentEvent != null) {
                            DebugLog.debug(new Object[]{"LivePlayerActivity", "goTSPlay _seekTime:" + position});
                            postUserAction(19, null, 7);
                            playMode = PLAY_MODE_TIME_SHIFT;
                            playToken = channelDetail.getPlay_token();
                            seekedInTimeshift = true;
                            playUrl = tstvUrl;
                            seekTime = position + "";
                            showAutoTip("正在切换到时移，请稍后...");
                            // Local target second, separate from the seekPosition field; e.g.
                            // event start 1000 and position 300 give 1300, which a restriction
                            // ending at 1500 blocks.
                            long seekPosition = currentEvent.getStart_time() + position;

                            if (limitItem == null) {
                                if (pushScreening) {
                                    reportPlaybackState();
                                }
                                playTimeshift();
                                postUserAction(1, "", 0);
                            } else {
                                String startTime = limitItem.getStart_time();
                                String endTime = limitItem.getEnd_time();
                                if ((seekPosition < Long.valueOf(endTime) + Long.valueOf(limitItem.getForbit_info().get(0).getPlayback_delay())) && (seekPosition < Long.valueOf(endTime))) {
                                    String contentTip = "限播时间：" + TimeFormatter.formatTime(Long.parseLong(startTime)) + "-" + TimeFormatter.formatTime(Long.parseLong(endTime));
                                    showLimitDialog("此节目时移暂时限播", contentTip);
                                } else {
                                    if (pushScreening) {
                                        reportPlaybackState();
                                    }
                                    playTimeshift();
                                    postUserAction(1, "", 0);
                                }
                            }


                        } else {
                            showTipDialog("本频道不支持时移播放！");
                        }
                    }

                    // Trial time is over: the stream pauses and the purchase remind (type 3) is
                    // shown.
                    @Override
                    public void onTryWatchExpired() {
                        DebugLog.debug(new Object[]{"LivePlayerActivity", "onTryWatchEnd"});
                        videoSurface.pause();
                        showRemind(3);
                    }

                    // Opens the device check before any pushing starts or ends.
                    @Override
                    public void onPushClick() {
                        checkPushDevices();
                    }

                    @Override
                    public void onRateClick() {
                        showRateMenu(mediaController.getSwitchRateButton());
                    }

                    // Posts action 28 and, while pushing, sends code 10108.
                    @Override
                    public void onPlay() {
                        postUserAction(28, null, 0);
                        if (pushScreening) {
                            ActionReporter.getInstance(LivePlayerActivity.this).sendAction(10108L,
                                    -1L, -1);
                        }

                    }

                    // While pushing, the volume progress is sent with code 10109; otherwise
                    // nothing happens.
                    @Override
                    public void onVolumeChanged(int progress) {
                        if (pushScreening) {
                            ActionReporter.getInstance(LivePlayerActivity.this)
                                    .sendAction(10109L, -1L,
                                            progress);
                        }

                    }

                    // Posts action 18 and, while pushing, sends code 10107.
                    @Override
                    public void onPause() {
                        postUserAction(18, null, 6);
                        if (pushScreening) {
                            ActionReporter.getInstance(LivePlayerActivity.this).sendAction(10107L,
                                    -1L, -1);

                        }
                    }

                    // Only the true direction reloads the program list; false does nothing.
                    @Override
                    public void onNextRequested(boolean isRight) {
                        if (isRight) {
                            loadPrograms();
                        }
                    }

                    // True forces landscape full screen with the player at full height and
                    // screenMode 0. False restores portrait with the fixed list-page height and
                    // screenMode 1. The ad controller is switched to match.
                    @Override
                    public void onOrientationChanged(boolean isPortrait) {
                        if (isPortrait) {
                            getWindow().addFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            View playerWrap = findViewById(R.id.player_wrap);
                            ViewGroup.LayoutParams params = playerWrap.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            playerWrap.setLayoutParams(params);
                            screenMode = 0;
                            adController.setFullScreen();
                        } else {
                            getWindow().clearFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            View playerWrap = findViewById(R.id.player_wrap);
                            ViewGroup.LayoutParams params = playerWrap.getLayoutParams();
                            params.height = getResources().getDimensionPixelSize(
                                    R.dimen.frag_sub_program_list_video_height);
                            playerWrap.setLayoutParams(params);
                            screenMode = 1;
                            adController.setNormalScreen();
                        }
                    }

                    // Opens the channel dialog tagged "2" only when it is not already showing. A
                    // selection switches to live on that channel with action source 5; choosing
                    // the channel already playing live shows a toast but still reloads it.
                    @Override
                    public void onChannelListClick() {
                        mediaController.hide();
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("2");
                        if (!(fragment instanceof ChannelSwitchFragment)) {
                            ChannelSwitchFragment dialogFragment = ChannelSwitchFragment.newInstance(channelId);
                            dialogFragment.setListener(new ChannelSwitchFragment.ChannelSwitchListener() {
                                @Override
                                public void onChannelSelected(String channelId, String channelName) {
                                    if (playMode == PLAY_MODE_LIVE && LivePlayerActivity.this.channelId.equals(channelId)) {
                                        showToast("当前频道正在播放");
                                    }
                                    playMode = PLAY_MODE_LIVE;
                                    LivePlayerActivity.this.channelId = channelId;
                                    loadChannel();
                                    actionSent = false;
                                    actionParam = 5;
                                    if (pushScreening) {
                                        reportPlaybackState();
                                    }

                                }
                            });

                            FragmentTransaction transaction = getSupportFragmentManager()
                                    .beginTransaction();

                            dialogFragment.show(transaction, "2");
                        }
                    }

                    // Same path as the page's favourite button.
                    @Override
                    public void onFavoriteClick() {
                        toggleFavorite();

                    }

                    // The controller asks for a mid-roll. The content position is saved in
                    // seconds, the main player released, and adIndex set to the ad with that id
                    // (left unchanged if none matches) before the slot is requested.
                    @Override
                    public void onAdPlay(String adId) {
                        seekPosition = videoSurface.getCurrentPosition() / 1000;
                        DebugLog.debug(new Object[]{"LivePlayerActivity", "onPlayAd offTime:" + seekPosition});
                        videoSurface.release();
                        for (int i = 0; i < adList.list.size(); i++) {
                            if (adList.list.get(i).adid.equals(adId)) {
                                adIndex = i;
                                break;
                            }
                        }
                        fetchAdDetail(STATE.ad_middle, adId);
                    }
                });

        // Uses the frame image and mark text views; the mode string is fixed here from the launch
        // mode.
        seekControl = new MarkInfoOverlay((ImageView) findViewById(R.id.channel_player_img_frame), (TextView) findViewById(R.id.channel_player_tv_mark_info),
                null, playMode == PLAY_MODE_LOOK_BACK ? "1" : "2");
        mediaController.setSeekControlListener(seekControl);

        // Callbacks of the ad player. Start and end drive the countdown messages, and the rest map
        // to controller actions.
        adController.setOnAdEventCallback(new AdMediaController.AdEventCallback() {
            @Override
            public void onAdPrepared() {

            }

            @Override
            public void onAdError() {

            }

            // Resumes the ad at the stored offset, clears it so the next ad starts from zero, and
            // begins the once-a-second countdown.
            @Override
            public void onAdStart() {
                if (adOffTime != 0) {
                    adController.getPlayer().seekTo(adOffTime * 1000);
                }
                adOffTime = 0;
                uiHandler.sendEmptyMessageDelayed(WHAT_START_COUNTDOWN_PARENT, 1000);
            }

            // Removes every countdown and picture message so nothing fires while the ad is
            // stopped.
            @Override
            public void onAdStop() {
                uiHandler.removeMessages(WHAT_START_COUNTDOWN_PARENT);
                uiHandler.removeMessages(WHAT_GET_NEXT_PIC_POS);
                uiHandler.removeMessages(WHAT_GET_AD_NEXT);
                uiHandler.removeMessages(WHAT_RESET_SECOND);
                uiHandler.removeMessages(WHAT_GET_AD_NEXT_SECOND);
            }

            // Removes only the finishing-chain messages; the tick and picture messages are left,
            // and the tick stops itself once the remaining time is zero.
            @Override
            public void onAdEnd() {
                uiHandler.removeMessages(WHAT_GET_AD_NEXT);
                uiHandler.removeMessages(WHAT_RESET_SECOND);
                uiHandler.removeMessages(WHAT_GET_AD_NEXT_SECOND);
                playNextAdOrContent();
            }

            // Enters full screen from portrait (screenMode 1) and leaves it otherwise.
            @Override
            public void onAdToggleControls() {
                if (screenMode == 1) {
                    mediaController.enterFullScreen();
                } else {
                    mediaController.exitFullScreen();
                }
            }

            // The ad player's mute state is mirrored onto the main controller.
            @Override
            public void onAdSoundToggle(boolean silentMode) {
                if (silentMode) {
                    mediaController.setSilentMode();
                } else {
                    mediaController.cancelSilentMode();
                }
            }

            // Same handling as the system back button.
            @Override
            public void onBackRequested() {
                onBackPressed();
            }
        });
    }

    /**
     * No network shows the -1 error. Otherwise the player area is shown and the channel requested:
     * an empty reply gives error 1, and a hidden channel only shows a tip. A valid one sets rates,
     * rebuilds the lists and runs checkChannelLimit, which starts playback; other replies post a
     * failure action and show error 0.
     */
    private void loadChannel() {
        if (!NetworkUtil.isConnected(this)) {
            showErrorState(-1);
            return;
        }
        showPlayerWrap();
        ApiClient.getInstance().requestChannelDetail(channelId, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                } else {
                    pageState.hideState();
                    Gson gson = new GsonBuilder().create();
                    channelDetail = gson.fromJson(response,
                            ChannelDetail.class);
                    if (channelDetail != null && channelDetail.ret == 0) {
                        if (channelDetail.getIs_hide() == 1) {
                            showTipDialog("频道已被隐藏，暂时无法播放！");
                        } else {
                            // 启动参数为空时不上报行为日志
                            if (!actionSent && actionParam != -1) {
                                postUserAction(1,
                                        actionParam + "", 0);
                                actionSent = playMode == PLAY_MODE_LIVE || currentEvent != null;
                            }
                            // A missing play token is only logged; the limit check and playback
                            // still run.
                            if (!TextUtils.isEmpty(channelDetail.getPlay_token())) {
                                if (channelDetail.getLivetv_url() == null
                                        || channelDetail.getLivetv_url().size() == 0
                                        || TextUtils.isEmpty(channelDetail.getUrlByScheme("http"))) {
                                    showTipDialog("播放地址有误");
                                }
                                // tstvUrl is refreshed on every channel load, so a channel without
                                // time-shift clears a previous URL.
                                if (channelDetail.getIs_tstv() == 1) {
                                    tstvUrl = channelDetail
                                            .getTstvUrlByPosition(0);
                                } else {
                                    tstvUrl = null;
                                }
                            } else {
                                DebugLog.error("play token is null");
                            }
                            applyRate(channelDetail.getRate_list(), null);
                            setupChannelView();
                            checkChannelLimit();
                        }

                    } else {
                        if (!actionSent && actionParam != -1) {
                            UserActionPoster.getInstance(LivePlayerActivity.this).postLiveAction("http",
                                    channelId, labelParam, "", "", "1", actionParam + "", "0");
                            actionSent = !(playMode != PLAY_MODE_LIVE && currentEvent == null);
                        }
                        showErrorState(0);
                    }
                }
            }

        });
    }

    /**
     * Fetches the event detail for eventId. It sets the name and rates and parses marks. Without a
     * play token it shows the login or purchase remind; otherwise it goes through ads when both
     * the "video_ad" preference (default 1) and the event ask for them, and plays directly
     * otherwise.
     */
    private void loadEvent() {
        ApiClient.getInstance().requestEventDetail(eventId,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            showErrorState(1);
                        } else {
                            Gson gson = new GsonBuilder().create();
                            eventDetail = gson.fromJson(response,
                                    EventDetail.class);
                            if (eventDetail != null && eventDetail.ret == 0) {
                                channelNameView.setText(eventDetail
                                        .getEvent_name());
                                mediaController.setVideoName(eventDetail
                                        .getEvent_name());
                                applyRate(eventDetail.getRate_list(), null);
                                // 解析markInfo
                                if (eventDetail.getMark_info() != null) {
                                    // Keeps mark_info from its tenth character on, prefixes the
                                    // key "mark_list" and wraps it in braces, so what follows the
                                    // first nine characters must be a colon and a JSON value for
                                    // Gson to parse it.
                                    String _markInfo = "\"mark_list\""
                                            + eventDetail.getMark_info().substring(9);
                                    _markInfo = "{" + _markInfo + "}";
                                    DebugLog.debug(new Object[]{"LivePlayerActivity", "markInfo:" + _markInfo});
                                    Gson gson2 = new Gson();
                                    try {
                                        markInfo = gson2.fromJson(_markInfo,
                                                MarkInfo.class);
                                    } catch (JsonSyntaxException e) {
                                        markInfo = null;
                                        DebugLog.error("LivePlayerActivity", e.toString());
                                    }
                                }
                                if (TextUtils.isEmpty(eventDetail.getPlay_token())) {
                                    if (AppConfig.userId < 0) {
                                        showRemind(1);
                                    } else {
                                        showRemind(3);
                                    }
                                } else {
                                    if (PreferenceStore
                                            .get(LivePlayerActivity.this,
                                                    AppConfig.prefName).getInt(
                                                    "video_ad", 1) == 1
                                            && eventDetail.getAd_needed() == 1) {
                                        DebugLog.debug(new Object[]{"LivePlayerActivity", "需要播放广告"});
                                        resumeAdOrPlay(false);
                                    } else {
                                        playLookBack();
                                    }
                                }
                            } else {
                                showErrorState(0);
                            }
                        }

                    }

                });
    }

    /**
     * A purchased channel turns off trial mode. The limit reply is scanned using the first
     * restriction entry of each item, only for device types "3" or "0": service "0" blocks live,
     * "2" blocks look-back, "1" is kept for time-shift. A null reply ends here with nothing
     * played.
     */
    private void checkChannelLimit() {
        // 已购买频道，不进行试看提示和倒计时
        if (channelDetail.getIs_purchased() != 0) {
            DebugLog.info("LivePlayerActivity", "已购买此频道，"
                    + channelDetail.getIs_purchased());
            mediaController.setTryWatch(false, 60);
        } else {
            DebugLog.info("LivePlayerActivity", "未购买此频道， "
                    + channelDetail.getIs_purchased());
        }

        ApiClient.getInstance().requestPlayLimit(channelId,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        // 查询播放限制
                        if (response != null) {
                            limitItem = null;
                            LimitInfo limitInfo = new Gson().fromJson(response, LimitInfo.class);
                            if (limitInfo != null && limitInfo.getRet() == 0) {
                                long nowTime = System.currentTimeMillis() / 1000;
                                long serverTime = TimeFormatter.now();
                                long demandTime = 120;
                                // The checked moment is 120 seconds after the event start, or
                                // after now when no numeric start is known; e.g. start "1000"
                                // gives 1120, which a live window 1100 to 1200 blocks.
                                if (TextUtils.isEmpty(eventStartTime) || !TextUtils.isDigitsOnly(eventStartTime)) {
                                    demandTime = demandTime + nowTime;
                                } else {
                                    demandTime = demandTime + Long.parseLong(eventStartTime);
                                }
                                for (int i = 0; i < limitInfo.getLimit_list().size(); i++) {
                                    List<LimitInfo.Forbit_info> forbitList = limitInfo
                                            .getLimit_list().get(i).getForbit_info();
                                    String forbitService = forbitList.get(0).getService();
                                    // 直播限制
                                    if (forbitService.equals("0")) {
                                        String servicetype = forbitList.get(0).getDevice_type();

                                        if (servicetype.equals("3")
                                                || servicetype.equals("0")) {
                                            String start_time = limitInfo.getLimit_list().get(i).getStart_time();
                                            String end_time = limitInfo.getLimit_list().get(i).getEnd_time();
                                            if (!TextUtils.isEmpty(start_time) && demandTime > Long.valueOf(start_time) && demandTime < Long.valueOf(end_time)) {
                                                String contentTip = "限播时间："
                                                        + TimeFormatter.formatTime(Long.parseLong(start_time))
                                                        + "-"
                                                        + TimeFormatter.formatTime(Long.parseLong(end_time));
                                                showLimitDialog("此直播节目暂时限播", contentTip);
                                                return;
                                            }
                                        }
                                    } else if (forbitService.equals("2")) {
                                        String servicetype = forbitList.get(0).getDevice_type();
                                        if (servicetype.equals("3")
                                                || servicetype.equals("0")) {
                                            String start_time = limitInfo.getLimit_list().get(i).getStart_time();
                                            String end_time = limitInfo.getLimit_list().get(i).getEnd_time();
                                            long limitTime = Long.valueOf(end_time) + Long.valueOf(forbitList.get(0).getPlayback_delay());
                                            // Example: start 1000, end 2000, delay 600 give a
                                            // limit end of 2600; while server time is before 2600,
                                            // a checked moment in [1000, 2000) blocks look-back.
                                            if (serverTime < limitTime && demandTime >= Long.valueOf(start_time) && demandTime < Long.valueOf(end_time)) {
                                                String contentTip = "限播时间："
                                                        + TimeFormatter.formatTime(Long.parseLong(start_time))
                                                        + "-"
                                                        + TimeFormatter.formatTime(Long.parseLong(end_time)) + ",限制失效时间:" + TimeFormatter.formatTime(limitTime);
                                                showLimitDialog("此回看节目暂时限播",
                                                        contentTip);
                                                playbackLimited = true;
                                                return;
                                            }
                                        }
                                    } else if (forbitService.equals("1")) {
                                        String servicetype = forbitList.get(0).getDevice_type();
                                        if (servicetype.equals("3") || servicetype.equals("0")) {
                                            limitItem = limitInfo.getLimit_list().get(i);
                                        }
                                    }
                                }
                            }
                            // Unpurchased with a trial length: trial mode with a start time and a
                            // toast. Unpurchased without trial: purchase remind, release and
                            // return. Otherwise playback starts by mode.
                            if (channelDetail.getIs_purchased() == 0
                                    && channelDetail.trial_short != 0) {
                                mediaController.setLock(false);
                                mediaController.setTryWatch(true,
                                        channelDetail.trial_short);
                                mediaController.setTryWatchStartTime(TimeFormatter
                                        .now());
                                Toast.makeText(
                                        LivePlayerActivity.this,
                                        String.format(getResources().getString(
                                                R.string.trywatch_time),
                                                channelDetail.trial_short),
                                        Toast.LENGTH_LONG).show();
                            } else
                                // 提示用户订购
                                if (channelDetail.getIs_purchased() == 0) {
                                    showRemind(3);
                                    if (videoSurface != null) {
                                        videoSurface.release();
                                    }
                                    mediaController.hide();
                                    return;
                                }
                            playByMode();
                        }
                    }
                });
    }

    /**
     * Live plays at once. Time-shift needs is_purchased 2 and otherwise offers purchase. Look-back
     * first loads the event detail, which then handles ads and playback.
     */
    private void playByMode() {
        if (playMode == PLAY_MODE_LIVE) {
            playLive();
        } else if (playMode == PLAY_MODE_TIME_SHIFT) {
            // 时移播放
            if (channelDetail.getIs_purchased() == 2) {
                playTimeshift();
            } else {
                showBuyTsDialog();
            }
        } else if (playMode == PLAY_MODE_LOOK_BACK) {
            loadEvent();
        }

    }

    /**
     * executePendingTransactions makes the show run at once, so the dialog exists before its text
     * and button visibility are set.
     */
    private void showBuyTsDialog() {
        final MessageDialog dialog = MessageDialog
                .create(100);
        dialog.show(getSupportFragmentManager(), "buy ts");
        getSupportFragmentManager().executePendingTransactions();
        dialog.setContent("本频道暂未购买时移套餐，是否立即购买？", "暂不处理", "", "立即购买");
        dialog.setButtonVisibility(0, 0, View.GONE, 0);
    }

    /**
     * Sets timeDelay from the server's "utc" seconds. An empty reply, ret other than 0 or a JSON
     * error leaves the previous delay.
     */
    private void syncServerTime() {
        ApiClient.getInstance().requestServerTime(
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int retUtc = object.getInt("ret");
                                if (retUtc == 0) {
                                    long severTime = object.getInt("utc");
                                    timeDelay = System
                                            .currentTimeMillis() / 1000 - severTime;
                                    DebugLog.debug(new Object[]{"LivePlayerActivity", "timeDelay: " + timeDelay});
                                    mediaController.setTimeDelay(timeDelay);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    /**
     * The VIP badge shows only for a VIP result with a positive user id. In look-back the title is
     * the event name, with the display index appended when the raw index string has at least eight
     * characters.
     */
    private void updateAdVipUi(){
        if (isVip && AppConfig.userId > 0) {
            adController.setVipImageVisibility(View.VISIBLE);
        } else {
            adController.setVipImageVisibility(View.GONE);
        }
        if (playMode == PLAY_MODE_LOOK_BACK) {
            if (eventDetail.getEvent_idx().length() >= 8) {
                adController.setTitleText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            } else {
                adController.setTitleText(eventDetail.getEvent_name());
            }

        }
    }

    // ================
    // Part of AdMediaController
    private void bindAdButtons() {
        // The picture index restarts with each bound ad, matching the reset in fetchAdDetail.
        adUrlIndex = 0;
        adController.getDetailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current ad's links only when the active link is non-empty; otherwise a
                // toast says there is no detail.
                if (adList != null && adList.list != null && adIndex < adList.list.size() && adList.list.get(adIndex).urls != null
                        && adUrlIndex < adList.list.get(adIndex).urls.length && !TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
                    int[] link_types = adList.list.get(adIndex).link_types;
                    String[] links = adList.list.get(adIndex).urls;
                    AdLinkHandler.open(LivePlayerActivity.this, link_types, links);
                } else {
                    Toast.makeText(LivePlayerActivity.this, "暂无广告详情", Toast.LENGTH_LONG).show();
                }

            }
        });
        adController.getTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad marked is_vip 1 jumps to the list's last entry and moves on. A user who is
                // not logged in goes to login. Otherwise the offset is saved and the ad stopped: a
                // VIP user skips the slot's remaining ads, and others are sent to the VIP order
                // page.
                if (adList.list.get(adIndex).is_vip == 1) {
                    adOffTime = 0;
                    adIndex = adList.list.size() - 1;
                    playNextAdOrContent();
                } else if (!isLoggedIn()) {
                    Intent it = new Intent(LivePlayerActivity.this, LoginActivity.class);
                    LivePlayerActivity.this.startActivityForResult(it, 1);
                } else {
                    adOffTime = adController.getPlayer().getCurrentPosition() / 1000;
                    adController.getPlayer().stop(0);
                    Log.i("LivePlayerActivity", "adOffTime:  " + adOffTime);
                    DebugLog.debug("adSecond ,adOffTime:" + adOffTime);
                    if (isVip) {
                        while (hasNextAd(adState)) {
                            adIndex++;
                        }
                        if (adState == STATE.ad_middle) {
                            mediaController.onAdSkipped();
                        }
                        playNextAdOrContent();
                    } else {
                        Intent intent = new Intent(LivePlayerActivity.this, OrderVipActivity.class);
                        intent.putExtra("vodid", channelId);
                        startActivity(intent);
                    }
                }
            }
        });
        // Picture cycling starts only for ads with more than one URL, after url_times[0]
        // milliseconds.
        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            uiHandler.sendEmptyMessageDelayed(WHAT_GET_NEXT_PIC_POS, adList.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * Called after each ad ends, is skipped or fails, and by the no-ads path of loadAdList.
     */
    private void playNextAdOrContent() {
        // The index is advanced to the next ad in the same slot. When the slot is exhausted, what
        // follows depends on the slot: pre-roll starts lookback, post-roll completes playback, and
        // mid-roll resumes content from the saved position.
        if (hasNextAd(adState)) {
            // The next ad's id is read before adIndex moves, so the index and the requested id
            // stay on the same ad.
            String adId = adList.list.get(adIndex + 1).adid;
            adIndex++;
            fetchAdDetail(adState, adId);
        } else {
            // ad_before is not reset here; onPrepared of the content sets movie.
            adController.finishAd();
            if (adState == STATE.ad_before && playMode == PLAY_MODE_LOOK_BACK) {
                playLookBack();
            }
            // The post-roll resets to free and index 0 before onPlaybackCompleted, so the next
            // event starts with no ad state.
            if (adState == STATE.ad_after) {
                adState = STATE.free;
                adIndex = 0;
                onPlaybackCompleted();
            }
            // Setting movie before replaying lets onResume treat the content as active; onPrepared
            // then seeks to the seekPosition saved in onAdPlay.
            if (adState == STATE.ad_middle) {
                adState = STATE.movie;
                mediaController.onMiddleAdEnd();
                if (playMode == PLAY_MODE_LOOK_BACK) {
                    playLookBack();
                }
            }
        }
    }


    /**
     * A new adapter is built on every channel load, and the section order comes from the call
     * order here: program header, event list, switch header, recommend list.
     */
    private void setupChannelView() {
        bindChannelInfo();
        concatAdapter = new HeaderListAdapter();
        createHeaderView("节目单", "更多 >", 0);
        setupEventList();
        createHeaderView("换台", "换一批  >", 1);
        setupRecommend();
        liveListView.setAdapter(concatAdapter);


    }

    /**
     * Fills the name, controller title, poster and favourite state; nothing happens when the
     * channel is null.
     */
    private void bindChannelInfo() {
        if (channelDetail != null) {
            channelNameView.setText(channelDetail.getChnl_name());
            mediaController.setVideoName(channelDetail.getChnl_name());
            // 加载海报
            ImageLoader.getInstance().display(
                    channelDetail.getPoster_list().getPostUrl(), posterView);
            favorited = channelDetail.getIs_favorite() == 1;
            updateFavoriteIcon();
        }
    }

    /**
     * Keeps the page's icon and text and the controller's icon in step with favorited.
     */
    private void updateFavoriteIcon() {
        if (favorited) {
            favoriteIcon.setText(R.string.icon_love);
            favoriteIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
            favoriteText.setTextColor(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteIcon.setText(R.string.icon_love2);
            favoriteIcon.setTextColor(getResources().getColor(R.color.color_6));
            favoriteText.setTextColor(getResources().getColor(R.color.gray_textcolor));
        }
        mediaController.setFavorite(favorited.booleanValue());
    }

    /**
     * Requires login and a network. Both favourite buttons stay unclickable until the reply
     * arrives, and the flag flips only on ret 0.
     */
    private void toggleFavorite() {
        if (!isLoggedIn()) {
            toLogin();
        } else {
            if (!NetworkUtil.isConnected(this)) {
                showToast("网络不可用，操作失败");
            } else {
                favoriteIcon.setClickable(false);
                mediaController.getFavoriteIcon().setClickable(false);
                ApiClient.getInstance().requestFavoriteChange(favorited.booleanValue(),
                        channelId,
                        new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String response) {

                                // The favourite buttons are clickable again after the reply.
                                if (favoriteIcon != null) {
                                    favoriteIcon.setClickable(true);
                                    mediaController.getFavoriteIcon().setClickable(true);
                                }
                                if (TextUtils.isEmpty(response)) {
                                    showToast("数据异常，操作失败");
                                } else {
                                    Gson gson = new GsonBuilder().create();
                                    BaseResponse baseRes = gson.fromJson(
                                            response, BaseResponse.class);
                                    if (baseRes != null && baseRes.ret == 0) {
                                        favorited = !favorited.booleanValue();
                                        updateFavoriteIcon();
                                    } else {
                                        showToast("数据异常，操作失败");
                                    }
                                }
                            }

                        });
            }
        }
    }

    /**
     * Builds the event adapter, flagged for look-back. Status "1" books or cancels, "0" returns to
     * live from look-back, and "-1" starts look-back of that program. Adding it to concatAdapter
     * here puts it under the first header.
     */
    private void setupEventList() {
        eventAdapter = new EventListAdapter(new ArrayList<EventListObject.EventListItem>(), eventId, playMode == PLAY_MODE_LOOK_BACK);
        eventAdapter.setOnItemSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, View view, int index) {
                final EventListObject.EventListItem item = (EventListObject.EventListItem) adapter.getItem(index);
                if (item != null) {
                    if (item.getStatus().equals("1")) {//是否预约
                        if (!isLoggedIn()) {
                            toLogin();
                        } else if (!NetworkUtil.isConnected(LivePlayerActivity.this)) {
                            ToastUtil.show(Gravity.CENTER, LivePlayerActivity.this, "当前网络不可用");
                        } else {
                            if (item.getIs_order() >= 0) {
                                cancelOrder(item);
                            } else {
                                // A program starting within orderAheadTime of now cannot be
                                // booked.
                                if (item.getStart_time() - TimeFormatter.now() <= AppConfig.orderAheadTime) {
                                    showTipDialog("节目即将播放，不能预定");
                                    return;
                                }
                                // Rounds down to the minute, e.g. 3725 becomes 3720. The first
                                // booking at that same minute is replaced when its event differs
                                // and left alone when it matches; with none, the program is
                                // booked.
                                final long time = item.getStart_time() / 60 * 60;
                                ApiClient.getInstance().requestOrderList(1, 10, time
                                                + "",
                                        new JSONApiHelper.StringResponseListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                if (response == null) {
                                                    showToast("网络不可用，预约失败");

                                                } else {
                                                    Gson gson = new GsonBuilder().create();
                                                    OrderListObject orderListObject = gson.fromJson(response, OrderListObject.class);
                                                    if (orderListObject.getOrderInfoList() != null && orderListObject.getOrderInfoList().size() > 0) {
                                                        OrderListObject.OrderInfo order = orderListObject.getOrderInfoList().get(0);
                                                        if (order.getStart_time() / 60 * 60 == time) {
                                                            if (order.getEvent_id().equals(item.getEvent_id())) {
                                                                DebugLog.debug("Event_id 相同");//同一个节目则什么都不处理
                                                            } else {
                                                                replaceOrder(order, item);
                                                            }
                                                        } else {
                                                            orderProgram(item);
                                                        }
                                                    } else {
                                                        orderProgram(item);
                                                    }

                                                }
                                            }
                                        });

                            }
                        }
                    } else if (item.getStatus().equals("0")) {//播放中
                        // Only look-back switches back to live here; in live or time-shift the
                        // click does nothing.
                        if (playMode != PLAY_MODE_LIVE && playMode != PLAY_MODE_TIME_SHIFT) {
                            postUserAction(19, null, 7);
                            playMode = PLAY_MODE_LIVE;
                            loadChannel();
                            postUserAction(1, "4", 0);
                            if (pushScreening) {
                                reportPlaybackState();
                            }
                        }
                    } else if (item.getStatus().equals("-1")) {//已经播放完成可回看的节目
                        // The chosen program becomes the look-back event, and both the detail and
                        // the program list are loaded for it.
                        postUserAction(19, null, 7);
                        playMode = PLAY_MODE_LOOK_BACK;
                        eventId = item.getEvent_id();
                        currentEvent = item;
                        eventStartTime = item.getStart_time() + "";
                        loadEvent();
                        loadPrograms();
                        postUserAction(1, "4", 0);
                        adapter.notifyDataSetChanged();
                        if (pushScreening) {
                            reportPlaybackState();
                        }
                    }
                }
            }
        });
        concatAdapter.addAdapter(eventAdapter);

        // 加载节目单
        loadPrograms();
    }

    /**
     * 获取频道的节目单信息
     */
    private void loadPrograms() {
        // Lists up to 100 programs from the start of today, or from eventStartTime when it is
        // numeric, up to the start of tomorrow.
        long start = TimeFormatter.dayStart(0);
        if (!TextUtils.isEmpty(eventStartTime) && TextUtils.isDigitsOnly(eventStartTime)) {
            start = Long.parseLong(eventStartTime);
        }
        final long end = TimeFormatter.dayStart(1);

        ApiClient.getInstance().requestEventList(channelId, 1,
                100, start + "",
                end + "", "", null, 1,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            EventListObject infoList = gson.fromJson(
                                    response, EventListObject.class);
                            if (infoList == null) {
                                return;
                            }
                            List<EventListObject.EventListItem> programList = infoList.getEvent_list();

                            List<EventListObject.EventListItem> items = new ArrayList<>();
                            if (programList == null) {
                                Log.d("LivePlayerActivity", "getPFData is null ");
                            } else {
                                // Live and time-shift drop finished programs and any starting
                                // after the end bound from the list.
                                if (playMode == PLAY_MODE_LIVE || playMode == PLAY_MODE_TIME_SHIFT) {
                                    for (EventListObject.EventListItem programItem : programList) {
                                        if (programItem.getStatus().equals("-1") || programItem.getStart_time() > end) {
                                            items.add(programItem);
                                        }
                                    }
                                    programList.removeAll(items);
                                }
                            }

                            if (programList != null && programList.size() > 0) {
                                eventAdapter.setData(programList);
                                Boolean load = false;
                                // Look-back without an event takes the first listed program; a
                                // currently playing one switches to live. load then runs
                                // checkChannelLimit so playback starts.
                                if (TextUtils.isEmpty(eventId) && playMode == PLAY_MODE_LOOK_BACK) {

                                    eventId = programList.get(0).getEvent_id();
                                    if (programList.get(0).getStatus().equals("0")) {
                                        playMode = PLAY_MODE_LIVE;
                                    }
                                    load = true;
                                    eventAdapter.setSelected(eventId, true);
                                }
                                // Live and time-shift select the playing item; look-back selects
                                // the item with eventId. The first match becomes currentEvent and
                                // the controller's event window.
                                for (EventListObject.EventListItem programItem : infoList.getEvent_list()) {
                                    // 直播事件
                                    if (playMode == PLAY_MODE_LIVE || playMode == PLAY_MODE_TIME_SHIFT) {
                                        if (programItem.getStatus().equals("0")) {
                                            currentEvent = programItem;
                                            eventId = currentEvent.getEvent_id();
                                            mediaController.setCurrentEventInfo(currentEvent.getStart_time(), currentEvent.getEnd_time());
                                            ActionState.eventId = eventId;
                                            eventAdapter.setSelected(eventId, false);
                                            break;
                                        }
                                    }

                                    // 回看事件
                                    else if (playMode == PLAY_MODE_LOOK_BACK) {
                                        if (programItem.getEvent_id().equals(eventId)) {
                                            currentEvent = programItem;
                                            mediaController.setCurrentEventInfo(currentEvent.getStart_time(), currentEvent.getEnd_time());
                                            eventAdapter.setSelected(currentEvent.getEvent_id(), true);
                                            break;
                                        }
                                    }
                                }
                                if (load) {
                                    checkChannelLimit();
                                }

                            } else {
                                // An empty list shows a toast only in look-back; time-shift only
                                // logs it.
                                if (playMode == PLAY_MODE_LOOK_BACK) {
                                    Toast.makeText(
                                            LivePlayerActivity.this,
                                            "获取频道节目信息失败",
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (playMode == PLAY_MODE_TIME_SHIFT) {
                                    Log.d("LivePlayerActivity",
                                            "get pf info failed");
                                }
                            }
                        }

                    }

                });
    }

    /**
     * 换台栏设置
     */
    private void setupRecommend() {
        // A recommendation click needs a network. It hides any remind, switches to live on that
        // channel with source 9 and scrolls to the top. Twenty recommendations are requested and
        // shown three at a time.
        recommendAdapter = new RecommendAdapter(new ArrayList<RecommendData.RecommendInfo>());
        recommendAdapter.setOnItemSelectListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(BaseAdapter adapter, View view, int index) {
                if (!NetworkUtil.isConnected(LivePlayerActivity.this)) {
                    ToastUtil.show(Gravity.CENTER, LivePlayerActivity.this, "当前网络不可用");
                } else {
                    RecommendData.RecommendInfo recommend = (RecommendData.RecommendInfo) adapter.getItem(index);
                    if (remindHolder.getVisibility() == View.VISIBLE) {
                        remindHolder.setVisibility(View.GONE);
                    }

                    postUserAction(19, null, 7);
                    playMode = PLAY_MODE_LIVE;
                    channelId = recommend.getId();
                    actionSent = false;
                    actionParam = 9;
                    loadChannel();
                    liveListView.setSelection(0);

                    postUserAction(1, "9", 0);
                    if (pushScreening) {
                        reportPlaybackState();
                    }
                }
            }
        });
        concatAdapter.addAdapter(recommendAdapter);
        ApiClient.getInstance().requestRecommend(
                channelId, 20, "1",
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            RecommendData recommend = gson.fromJson(
                                    response, RecommendData.class);
                            if (recommend.getRecommendList() != null) {
                                recommendList = recommend.getListByIndex(0);
                                if (recommendAdapter != null) {
                                    recommendOffset = 0;
                                    recommendAdapter.setData(pickRecommendBatch());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same holder as the reminds, so showing the loader replaces any remind and hides the
     * controller.
     */
    private void showLoadingFragment() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.remind_fragment_holder);
        remindHolder.setVisibility(View.VISIBLE);
        mediaController.hide();
        if (!(fragment instanceof PlayLoadingFragment)) {
            fragment = new PlayLoadingFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.remind_fragment_holder, fragment).commitAllowingStateLoss();
    }

    /**
     * Acts only when the holder is visible and holds the loading fragment; a remind in the holder
     * is left alone.
     */
    private void hideLoadingFragment() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.remind_fragment_holder);
        if ((fragment instanceof PlayLoadingFragment)
                && remindHolder.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(fragment);
            remindHolder.setVisibility(View.INVISIBLE);
            mediaController.hide();
        }
    }

    /**
     * 更新推荐栏的推荐图片
     *
     * @return 三个一档的推荐的图片
     */
    List<RecommendData.RecommendInfo> pickRecommendBatch() {
        // Returns the next three items from recommendOffset, wrapping to the start. Three or fewer
        // items give an empty batch. Example: five items with offset 3 give items 3, 4 and 0 and
        // leave the offset at 1.
        List<RecommendData.RecommendInfo> recommends;
        if (recommendList == null || recommendList.size() <= 3) {
            recommends = new ArrayList<RecommendData.RecommendInfo>();
        } else {
            recommends = new ArrayList<RecommendData.RecommendInfo>();
            while (true) {
                if (recommendOffset >= recommendList.size()) {
                    if (recommendList.size() > 3) {
                        recommendOffset = 0; // if the total items less than 3, that would be a dead loop
                    }
                }
                if (recommends.size() == 3 || recommends.size() == recommendList.size()) {
                    break;
                }
                recommends.add(recommendList.get(recommendOffset++));
            }
        }
        return recommends;

    }

    /**
     * Tip dialog with code 106, tagged "autotipDialog"; onSeek shows it while switching to
     * time-shift.
     */
    public void showAutoTip(String message) {
        MessageDialog dialog = MessageDialog.createWithMessage(106, message);
        dialog.show(getSupportFragmentManager(), "autotipDialog");
    }

    /**
     * Only logs and passes the result on; the login request with code 1 gets no extra handling
     * here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(new Object[]{"LivePlayerActivity", "onActivityResult"});
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A locked controller ignores back, and the controller may consume it first. When the launch
     * extra "home" is false, MainActivity starts in a fresh task before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mediaController.isLocked()) {
            return;
        }
        if (mediaController.handleBack()) {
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
     * readIntentExtras must come before the listener setup because seekControl reads playMode
     * there. bindViews precedes the listeners that use its views, and the loader shows before
     * loadChannel starts playback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLifecycle.init();
        AppLifecycle.register(this);
        setContentView(R.layout.channel_activity_live_player);
        readIntentExtras();
        // provide a default value.
        screenMode = 1;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new GestureHandler(orientationListener);

        playStyle = PreferenceStore.get(this, AppConfig.prefName)
                .getInt("playstyles", 0);
        bindViews();
        setPlayerListeners();
        setControllerListeners();
        // 先显示占位的Placeholder Fragment
        showLoadingFragment();
        // 加载频道信息
        loadChannel();

        syncServerTime();
    }


    /**
     * Handler messages are removed first so no countdown touches the player after release.
     */
    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        if (videoSurface != null) {
            videoSurface.release();
        }
        AppLifecycle.unregister(this);
        super.onDestroy();
    }


    /**
     * While pushing, volume up and down go to the TV as code 10109 with 1 or -1 and are consumed;
     * all other keys take the normal path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (pushScreening) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    ActionReporter.getInstance(LivePlayerActivity.this).sendAction(10109L, -1L, 1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    ActionReporter.getInstance(LivePlayerActivity.this).sendAction(10109L, -1L, -1);
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the resume point and stops the stream. Time-shift stores seconds from the window
     * start; look-back stores the player position, or during a mid-roll the ad's insert time plus
     * the ad offset. It then resets ActionState, posts action 19, unregisters listeners and ends
     * pushing.
     */
    @Override
    protected void onPause() {

        if (playMode == PLAY_MODE_TIME_SHIFT) {
            seekTime = (videoSurface.getPresentTime() - videoSurface
                    .getStartTime())
                    / 1000 + "";
        } else if (playMode == PLAY_MODE_LOOK_BACK) {
            long timeOff;
            if (adState == STATE.movie || adList == null || adList.list == null || adList.list.size() <= adIndex) {
                timeOff = videoSurface.getCurrentPosition() / 1000;
            } else {//如果中间广告播放中 记录的是广告应该播放的位置
                timeOff = Integer.parseInt(adList.list.get(adIndex).insert_time);
                // 广告中切到后台时记录广告的播放位置
                if (adController.getPlayer() != null && adOffTime == 0) {
                    adOffTime = adController.getPlayer().getCurrentPosition() / 1000;
                }
            }
            // An earlier saved position, such as one from onAdPlay, is kept rather than
            // overwritten.
            if (seekPosition == 0) {
                seekPosition = timeOff;
            }
        }

        videoSurface.stop(0);
        ActionState.reset();
        postUserAction(19, null, 7);
        sensorManager.unregisterListener(sensorListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);

        if (pushScreening) {
            ActionReporter.getInstance(LivePlayerActivity.this).sendAction(10110L, -1L, 0);
        }
        exitPushScreen();


        super.onPause();
    }

    /**
     * Posts the start action when a source is set, then re-registers listeners. After an order it
     * reloads; otherwise an ad slot refetches its ad and movie replays its mode. Right after
     * onCreate the state is still free, so nothing plays here and loadChannel starts playback.
     */
    @Override
    protected void onResume() {
        DebugLog.debug(new Object[]{"LivePlayerActivity", "onResume"});
        super.onResume();
        ActionState.active = true;
        if (actionParam != -1) {
            postUserAction(1, actionParam + "", 0);
        }
        if (channelDetail == null) {
            actionSent = false;
        }

        if (playMode != PLAY_MODE_LIVE && currentEvent == null) {
            actionSent = false;
        }
        sensorManager.registerListener(sensorListener, rotationSensor,
                SensorManager.SENSOR_DELAY_UI);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("com.melsadex.mobile.action.pushscreen"));
        // 从订购页面返回时重新加载
        if (returningFromOrder) {
            DebugLog.debug(new Object[]{"LivePlayerActivity", "从订购页面回来"});
            showLoadingFragment();
            loadChannel();
            returningFromOrder = false;
        } else {
            //判断当前广告状态
            if (adState == STATE.ad_after || adState == STATE.ad_middle || adState == STATE.ad_before) {
                fetchAdDetail(adState, adId);
            } else if (adState == STATE.movie) {
                if (playMode == PLAY_MODE_LIVE) {
                    DebugLog.debug(new Object[]{"LivePlayerActivity", "继续播放直播"});
                    playLive();
                } else if (playMode == PLAY_MODE_TIME_SHIFT) {
                    DebugLog.debug(new Object[]{"LivePlayerActivity", "继续播放时移"});
                    playTimeshift();
                } else if (playMode == PLAY_MODE_LOOK_BACK) {
                    DebugLog.debug(new Object[]{"LivePlayerActivity", "继续播放回看"});
                    playLookBack();
                }
            }
        }
    }

    /**
     * Landscape enters full screen only on a change of screenMode. Portrait leaves full screen
     * unless the controller is locked. Reverse portrait is ignored.
     */
    OrientationCallback orientationListener = new OrientationCallback() {

        @Override
        public void onLandscape() {
            if (screenMode != 0) {
                screenMode = 0;
                mediaController.enterFullScreen();
            }
        }

        @Override
        public void onReverseLandscape() {
            if (screenMode != 8) {
                screenMode = 0;
                mediaController.enterFullScreen();
            }
        }

        @Override
        public void onPortrait() {
            if (screenMode != 1
                    && !mediaController.isLocked()) {
                screenMode = 1;
                mediaController.exitFullScreen();
            }
        }

        @Override
        public void onReversePortrait() {
        }
    };
    /**
     * Set true by showErrorState and false by showPlayerWrap.
     */
    private boolean errorShown = false;

}
