package com.melsadex.join.homed.mobile.liveplayer;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.ScreenInfo;
import cn.melsadex.android.widget.ContentContainer;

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
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.LimitInfo;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.PraiseOperationResponse;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ActivityTracker;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.RemindFragment;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.adapter.CommentAdapter;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.liveplayer.adapter.EventListAdapter2;
import com.melsadex.join.homed.mobile.liveplayer.adapter.PopularProgramAdapter;
import com.melsadex.join.homed.mobile.media.EpgActivity;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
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
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.orientation.OrientationListener;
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

public class LivePlayerActivity extends BaseActivity {
    /**
     * Starts live playback (mode 1) of a channel. The empty event strings and the zero shift and
     * seek values are ignored by buildIntent for this mode, so only the channel, label and action
     * extras reach the activity.
     */
    public static void startPlay(Context context, String id, String param, long action) {
        context.startActivity(buildIntent(context, 1, id, "", "", "", 0, 0, param, action));
    }

    /**
     * Same as startPlay, but when fromHome is false it adds a "home" extra set to false.
     * onBackPressed reads that extra with a default of true and, when it is false, starts
     * MainActivity in a fresh task before finishing.
     */
    public static void startPlayWithHome(Context context, String id, String param, long action, boolean fromHome) {
        Intent pre = buildIntent(context, 1, id, "", "", "", 0, 0, param, action);
        if (!fromHome) pre.putExtra("home", false);
        context.startActivity(pre);
    }

    /**
     * Opens time-shift playback (mode 3). date becomes the event start extra, and endTime, type
     * and a positive seekTime are carried as well, which playTimeShift and onPrepared read back
     * later.
     */
    public static void startTimeShift(Context context, String channelId, String eventId, String date, String endTime, int type, long seekTime, String param, long action) {
        context.startActivity(buildIntent(context, 3, channelId, eventId, date, endTime, type, seekTime, param, action));
    }

    /**
     * Opens look-back playback (mode 2) of one event. The "0" end time is dropped by buildIntent
     * because end time is stored only for mode 3, and no seek extra is written because 0 is
     * passed.
     */
    public static void startLookBack(Context context, String channelId, String eventId, String date, String param, long action) {
        context.startActivity(buildIntent(context, 2, channelId, eventId, date, "0", 0, 0, param, action));
    }

    /**
     * Packs the starter arguments into extras keyed by the EXTRA_ constants, which
     * readIntentExtras reads back with matching types. Event id and start time are stored for
     * modes 2 and 3, end time and shift type only for mode 3, so a mode 1 intent leaves eventId
     * and the times null in the activity. Example: type 2 with seekTime 90 stores mode, channel,
     * event id, start time and the string "90".
     */
    public static Intent buildIntent(Context context, int type, String channelId, String eventId, String eventStartTime, String eventEndTime, int shiftType, long seekTime, String param, long action) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra(EXTRA_PLAY_MODE, type);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        if (type == 3 || type == 2) {
            intent.putExtra(EXTRA_EVENT_ID, eventId);
            intent.putExtra(EXTRA_EVENT_START_TIME, eventStartTime);
            // Seek time travels as a decimal string because readIntentExtras uses getStringExtra;
            // with 0 or a negative value the extra is absent, seekTime becomes null, and
            // onPrepared treats that as no seek through its isEmpty checks.
            if (seekTime > 0)
                intent.putExtra(EXTRA_SEEK_TIME, "" + seekTime);
        }
        if (type == 3) {
            intent.putExtra(EXTRA_EVENT_END_TIME, eventEndTime);
            intent.putExtra(EXTRA_SHIFT_TYPE, shiftType);
        }
        // Label and action extras are written for every mode; the action defaults to -1 when read
        // back, which postUserAction callers treat as nothing pending.
        intent.putExtra(EXTRA_LABEL_PARAM, param);
        intent.putExtra(EXTRA_ACTION_PARAM, action);
        return intent;
    }

    /**
     * These keys are the contract between buildIntent and readIntentExtras; changing a key or its
     * value type on one side alone makes the extra read back as its default.
     */
    private static final String EXTRA_PLAY_MODE = "EXTRA_PLAY_MODE";
    private static final String EXTRA_CHANNEL_ID = "EXTRA_CHANNEL_ID";
    private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    private static final String EXTRA_EVENT_START_TIME = "EXTRA_EVENT_START_TIME";
    private static final String EXTRA_EVENT_END_TIME = "EXTRA_EVENT_END_TIME";
    private static final String EXTRA_SEEK_TIME = "EXTRA_SEEK_TIME";
    private static final String EXTRA_SHIFT_TYPE = "EXTRA_SHIFT_TYPE";
    private static final String EXTRA_LABEL_PARAM = "EXTRA_LABEL_PARAM";
    private static final String EXTRA_ACTION_PARAM = "EXTRA_ACTION_PARAM";

    private static final String TAG = "LivePlayerActivity";

    private String channelId;   //  播放节目/频道Id
    private String eventId;     //  回看节目Id
    private String eventStartTime;  //回看开始时间
    private String eventEndTime;    //回看结束时间
    /**
     * Last parsed channel response, null until loadChannel's first reply. checkLimit,
     * startByPlayMode, seekTo, playLive and pushPlayState read it directly, so they are only
     * reached after a channel has loaded.
     */
    private ChannelDetail channelDetail;
    /**
     * Detail of the look-back event, set by loadEventDetail; playLookBack, updateAdTitle and
     * playNextProgram read its times, name, play token and index.
     */
    private EventDetail eventDetail;
    /**
     * Program-list entry for what is playing: the on-air event in modes 1 and 3, or the chosen
     * event in mode 2, set in loadEventList or by a list click. seekTo, playTimeShift,
     * postUserAction and pushPlayState depend on it.
     */
    private EventListObject.EventListItem eventItem;
    /**
     * Holds the server's base URL and then, once a play method has run, the full URL with query
     * parameters; the mobile-data reminder replays this built URL unchanged.
     */
    private String playUrl;
    /**
     * First time-shift URL of the channel, or null when the channel has no time-shift;
     * playTimeShift starts from it and shows a tip when it is empty.
     */
    private String timeShiftUrl;
    /**
     * Time-shift restriction picked by checkLimit for this channel, or null; seekTo refuses
     * targets before its end and playTimeShift uses it to decide how the window start is built.
     */
    private LimitInfo.Limit_list limitItem;
    /**
     * Token appended by playTimeShift; it is copied from the channel detail when the user seeks
     * from live into time-shift.
     */
    private String playToken;
    /**
     * Chapter marks of the look-back event parsed in loadEventDetail; null when the event has none
     * or parsing fails, and playLookBack hands them on only when the list is non-empty.
     */
    private MarkInfo markInfo;

    /**
     * Orientation last requested for the window. The orientation listener compares against it so
     * fullscreen is requested once per change, and resizePlayers picks the portrait or landscape
     * layout from it.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int playMode = 1;       //  播放模式。1：直播，2：回看，3：时移
    /**
     * Set when checkLimit blocks a look-back; onError then ignores a 404 instead of telling the
     * user the resource was removed.
     */
    private boolean tryWatchEnded = false;
    /**
     * Current bitrate key. The play methods leave the rate parameter out when it is "normal" or
     * "org", and applyRates maps it to the label on the rate button.
     */
    private String rate = "normal";

    /**
     * Rates offered by the current channel or event; null until a detail reply arrives, and
     * showSwitchRate does nothing while it is null or empty.
     */
    private List<String> rateList = null;

    private int shiftType = 1;  //  时移类型，0：回看，1：时移

    private long offTime;       //  回看、点播已经观看的时间
    private long timeDelay;     //  时差
    private boolean timeShiftPlaying = false;   //  是否是用户手动点击了中断，打开的时移
    private boolean toLive = true;  //  是否返回直播
    /**
     * Seek offset in seconds kept as a string. In mode 3 it is the offset from the stream start
     * that onPrepared seeks to; in mode 2 onPrepared moves it into offTime and clears it. onPause
     * and a rate change refresh it so playback resumes near the same point.
     */
    private String seekTime = "0";
    /**
     * Player protocol setting: 1 selects "hls" and player style 4 through protocol() and
     * protocolStyle(); any other value selects "http" and style 3.
     */
    private int protocolStyle = 0;
    /**
     * Local favorite flag, seeded from the channel detail and flipped only after the server
     * accepts a toggle.
     */
    private Boolean isFavorite = false;

    VideoSurface videoSurface;
    LiveMediaController mediaController;
    View loadingView;
    TextView channelNameView;
    ImageView favoriteIcon;
    TextView favoriteText;
    ImageView posterView;
    ListView channelListView;
    PageStateLayout pageState;
    View remindHolder;
    View playbackCorner;
    AdMediaController adController;
    View errorLayout;
    View playerWrap;
    View commentButton;
    private boolean pushing = false;//  是否正在投屏
    private boolean orderFlag = false;//  上报用户行为成功
    private long actionParam = -1;  //  上报用户行为的操作，
    /**
     * Category label sent with user-action reports and the ad query; when it is empty or "0"
     * postUserAction replaces it with the application's current category id, and the replacement
     * stays in this field.
     */
    private String labelParam;
    /**
     * Set when the fee page is opened from the remind overlay; onResume then reloads the channel
     * once so the new purchase state is read, and clears it.
     */
    private boolean returnFromOrder = false;

    /**
     * Ad and playback phase. loadAdDetail sets an ad phase, the content player's onPrepared sets
     * movie, and playNextAdOrContent returns to free after a post-roll; onResume chooses what to
     * restart from this value.
     */
    private STATE state = STATE.free;
    /**
     * Id of the ad being shown, kept so onResume and startAdOrContent can reload the same ad.
     */
    private String adId = null;
    /**
     * Whether the last ad list marked the user as VIP; the skip button lets a VIP user jump past
     * the rest of the phase and sends others to the VIP purchase page.
     */
    private boolean isVip = false;
    /**
     * Index of the current ad in adList.list, which loadAds sorts by insert time so that each
     * phase's ads sit next to one another.
     */
    private int adIndex = 0;
    /**
     * Total seconds of the current ad phase, counted from the current ad to the phase's last ad,
     * with slots for pre-roll, mid-roll and post-roll in that order; loadAdDetail fills the slot
     * and the countdown subtracts the seconds already played.
     */
    private int[] adDurations = new int[]{0, 0, 0};
    /**
     * Seconds into the current ad, saved when the skip button leads to the VIP page or when the
     * activity pauses during an ad; the ad player's onPrepared seeks there and resets it to 0.
     */
    private long adOffTime = 0;
    /**
     * Which detail link of the current ad is active; adHandler message 2 advances it, and
     * setupAdButtons and loadAdDetail reset it to 0.
     */
    private int urlIndex = 0;

    /**
     * Combined list adapter holding the section headers, program list, recommendations and
     * comments; buildSections makes a new one on every channel load.
     */
    ContentContainer sectionAdapter;
    /**
     * Thumbnail preview attached to the controller's seek bar; the play methods give it the
     * channel or event so previews match the stream.
     */
    ThumbnailPreview seekControl;
    /**
     * Ads for the current look-back event as returned by loadAds; the ad handler, skip buttons and
     * hasNextAd index into its list with adIndex and expect it to be loaded.
     */
    AdListResp adList;

    EventListAdapter2 eventAdapter;
    PopularProgramAdapter recommendAdapter;
    CommentAdapter commentAdapter;

    // 广告倒计时：0 每秒刷新，1 倒计时结束，3 显示0秒，4 显示1秒；2 切换广告详情链接
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                case 1:
                case 3:
                case 4:
                    // While the remind overlay is visible a countdown tick is dropped without
                    // being posted again, so the countdown stops; it starts again only when the ad
                    // player prepares and posts message 0.
                    if (remindHolder.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    // lastSecond is what remains of the whole phase: its total minus the seconds
                    // played in the current ad. Example: two 15-second pre-roll ads give
                    // adDurations[0] = 30, and 5 seconds into the first ad lastSecond is 25.
                    int adsum = 0;
                    if (state == STATE.ad_before) {
                        adsum = adDurations[0];
                    } else if (state == STATE.ad_middle) {
                        adsum = adDurations[1];
                    } else if (state == STATE.ad_after) {
                        adsum = adDurations[2];
                    }
                    long lastSecond = adsum - adController.getPlayer().getCurrentPosition() / 1000;
                    // totalTime is what remains of the current ad file in whole seconds, with an
                    // unknown duration of -1 counted as 0 and negative results clamped to 0.
                    // Example: duration 15000 ms at position 13000 ms gives 2.
                    long totalTime = adController.getPlayer().getDuration() == -1 ? 0 : adController.getPlayer().getDuration();
                    totalTime = Math.max(0, (totalTime / 1000 - adController.getPlayer().getCurrentPosition() / 1000));
                    // Message 1 ends the countdown: the label shows one less than lastSecond, the
                    // ad is paused and playback moves on without waiting for the ad's completion
                    // callback.
                    if (msg.what == 1) {
                        adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + (lastSecond - 1)));
                        adController.getPlayer().pause();
                        playNextAdOrContent();
                    } else if (msg.what == 4) {
                        adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "1"));
                        adHandler.sendEmptyMessageDelayed(3, 1000);
                    } else if (msg.what == 3) {
                        Logger.info("LivePlayerActivity", "lastSecond: " + lastSecond);
                        adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "0"));
                        adHandler.sendEmptyMessageDelayed(1, 1000);
                    } else if (msg.what == 0) {
                        if (totalTime >= 2) {
                            adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + lastSecond));
                            adHandler.sendEmptyMessageDelayed(0, 1000);
                        } else if (totalTime == 1) {
                            adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + lastSecond));
                            Logger.info("LivePlayerActivity", "lastSecond: " + lastSecond);
                            if (lastSecond == 1) {
                                adHandler.sendEmptyMessageDelayed(3, 1000);
                            } else if (lastSecond == 2) {
                                adHandler.sendEmptyMessageDelayed(4, 1000);
                            } else {
                                adHandler.sendEmptyMessageDelayed(1, 1000);
                            }
                        }
                    }
                    break;
                case 2:
                    // Message 2 moves to the next detail link and schedules the following switch
                    // after that link's url_times entry, used as a delay in milliseconds; once
                    // urlIndex passes the last URL no further switch is posted.
                    urlIndex++;
                    if (!(adList.list.get(adIndex).urls == null || urlIndex >= adList.list.get(adIndex).urls.length)) {
                        adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[urlIndex]);
                    }
                    break;
            }
        }
    };

    /**
     * Full recommendation list from the server; nextRecommendBatch walks it three at a time with
     * recommendIndex as a wrap-around cursor.
     */
    List<RecommendData.RecommendInfo> recommendList = new ArrayList<>();
    int recommendIndex = 0;

    /**
     * Commenting needs login, otherwise a login dialog opens. The message icon and count scroll to
     * the comments section: total rows minus comment rows minus one is the comment header row,
     * because setupComments adds that header just before the comment adapter at the end of the
     * list. Any other view opens a popup for a new top-level comment, and posting it reloads the
     * list through commentCallback.
     */
    View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppConfig.loginState <= 0) {
                showLoginDialog();
                return;
            }
            if (v.getId() == R.id.icon_message || v.getId() == R.id.count_msg) {
                if (channelListView.getCount() > commentAdapter.getCount()) {
                    channelListView.setSelection(channelListView.getCount() - commentAdapter.getCount() - 1);
                }
            }
            if (v.getId() != R.id.icon_message && v.getId() != R.id.count_msg) {
                CommentPopupWindow pop = new CommentPopupWindow(LivePlayerActivity.this, channelId, null, null, commentCallback);
                pop.showAtLocation(channelListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };
    /**
     * Last parsed comment list; loadComments uses its total for the input hint.
     */
    private CommentListObject commentData = null;
    /**
     * Shared by the top-level and reply popups; any successful post reloads the whole comment list
     * of the current channel.
     */
    CommentPopupWindow.OnCommentPostedListener commentCallback = new CommentPopupWindow.OnCommentPostedListener() {
        @Override
        public void onCommentPosted() {
            loadComments(channelId);
        }
    };

    /**
     * Receives the RemindFragment buttons with the type that was given to showRemind. Primary
     * actions: 1 opens login, 2 accepts playing on mobile data, 3 opens the price list, 4 and 5
     * retry the channel load, 6 skips the rest of the ad phase.
     */
    RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {
        @Override
        public void onPrimaryClick(int type) {
            mediaController.hide();
            switch (type) {
                case 1:
                    Intent intent = new Intent(LivePlayerActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case 2:
                    // The overlay is hidden and the URL that startPlayback had built before
                    // stopping at the mobile-data reminder is played directly, so the network
                    // check is not repeated.
                    remindHolder.setVisibility(View.GONE);
                    if (videoSurface != null)
                        videoSurface.stopPlayback();
                    videoSurface.setVideoURI(Uri.parse(playUrl), protocolStyle());
                    updateUserActionParam();
                    break;
                case 3:
                    //引导至收费类型页面
                    ApiManager.getInstance().getPriceInfo((playMode == 1 ? channelId : eventId), (playMode == 1 ? "1" : "3"), new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            if (TextUtils.isEmpty(response)) {
                                showToast("获取套餐信息失败");
                                return;
                            }
                            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                            PriceInfoObject priceInfo = gson.fromJson(response, PriceInfoObject.class);
                            if (priceInfo != null && priceInfo.ret == 0) {
                                Intent intent = new Intent(LivePlayerActivity.this, FeeListActivity.class);
                                intent.putExtra("pay_response", priceInfo);
                                intent.putExtra("vodid", eventId);
                                intent.putExtra("type", 0);
                                intent.putExtra("name", channelDetail.getChnl_name());
                                startActivity(intent);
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
                    loadChannel();
                    break;
                case 6:
                    // Advancing adIndex to the last ad of the current phase makes hasNextAd false,
                    // so playNextAdOrContent ends the phase and continues with content.
                    while (hasNextAd(state)) {
                        adIndex++;
                    }
                    playNextAdOrContent();
                    break;
            }
        }

        @Override
        public void onSecondaryClick(int type) {
            remindHolder.setVisibility(View.GONE);
            // The secondary button of the ads overlay resumes the current ad: the countdown label
            // is restored from adOffTime, and reloading the same ad lets the ad player seek back
            // to that position when it prepares. Example: a 30-second phase left at 10 seconds
            // shows 20.
            if (type == 6) {
                if (adOffTime != 0) {
                    int adSum = 0;
                    if (state == STATE.ad_before) {
                        adSum = adDurations[0];
                    } else if (state == STATE.ad_middle) {
                        adSum = adDurations[1];
                    } else if (state == STATE.ad_after) {
                        adSum = adDurations[2];
                    }
                    long adSecond = adSum - adOffTime;
                    adController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + adSecond));
                }
                final String adId = adList.list.get(adIndex).adid;

                loadAdDetail(state, adId);
            }
        }
    };
    /**
     * Listens, while the activity is resumed, for local push-screen broadcasts. A true
     * multi_screen_sync extra marks mirroring as started and false stops it. A seek extra is
     * applied only while pushing, turned from seconds into milliseconds; in live mode it is added
     * to the stream start because live positions are absolute. Example: time 30 in live mode seeks
     * to start + 30000.
     */
    private BroadcastReceiver pushScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melsadex.mobile.action.pushscreen".equals(intent.getAction())) {
                if (intent.hasExtra("multi_screen_sync")) {
                    if (intent.getBooleanExtra("multi_screen_sync", false)) {
                        Toast.makeText(getApplicationContext(), "投屏成功", Toast.LENGTH_LONG).show();
                        onPushStarted();
                    } else {
                        Toast.makeText(getApplicationContext(), "TV端已退出，本次多屏同步中断", Toast.LENGTH_LONG).show();
                        stopPushScreen();
                    }
                }
                if (intent.hasExtra("multi_screen_seek") && pushing) {
                    long time = intent.getLongExtra("multi_screen_seek", -1);
                    if (time != -1 && videoSurface != null) {
                        if (playMode == 1) {
                            videoSurface.seekTo(videoSurface.getStartTime() + time * 1000);
                        } else {
                            videoSurface.seekTo(time * 1000);
                        }
                    }
                }
                // The push button is refreshed after every push-screen broadcast, whether or not
                // it carried one of the extras above.
                mediaController.setPushState(true, pushing);
            }
        }
    };

    /**
     * Fed by the accelerometer listener. Either landscape enters fullscreen once per change,
     * portrait leaves fullscreen unless the controller is locked, and reverse portrait is ignored.
     */
    OrientationListener orientationListener = new OrientationListener() {

        @Override
        public void onReverseLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                mediaController.requestFullscreen(orientation);
            }
        }

        @Override
        public void onReversePortrait() {

        }

        @Override
        public void onPortrait() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && !mediaController.isLocked()) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                mediaController.exitFullscreen();
            }
        }

        @Override
        public void onLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                mediaController.requestFullscreen(orientation);
            }
        }
    };

    /**
     * The accelerometer listener is registered in onResume and unregistered in onPause, so
     * orientation is tracked only while the activity is in front.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OrientationSensorListener sensorListener;

    /**
     * errorShown mirrors whether the error layout is up. Each of the three flags below lets its
     * toast appear once per activity instance: pushErrorShown for data errors, networkErrorShown
     * for no network and serverErrorShown for server errors.
     */
    private boolean errorShown = false;
    boolean pushErrorShown = false;
    boolean networkErrorShown = false;
    boolean serverErrorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole life of this window, not only while video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ActivityTracker.init();
        ActivityTracker.addActivity(this);
        ActivityTracker.attachContext((Context) this);

        setContentView(R.layout.channel_activity_live_player);
        // Extras are read before the views and listeners are built because initControllerListeners
        // and setupEventList use playMode and eventId when they create the preview and the
        // program-list adapter.
        readIntentExtras();
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new OrientationSensorListener(orientationListener);

        // Protocol comes from the "playstyles" setting, with 0 (HTTP) when it is unset.
        protocolStyle = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("playstyles", 0);
        initViews();
        initPlayerListeners();
        initControllerListeners();
        // The loading overlay goes up before the first request and onPrepared removes it.
        // loadChannel drives the rest of startup through its callbacks, while syncServerTime runs
        // alongside because only the controller's time offset depends on it.
        showLoadingFragment();
        loadChannel();
        syncServerTime();
    }

    /**
     * Asks the server for its UTC seconds and stores timeDelay as device seconds minus server
     * seconds, so a device clock 10 seconds ahead gives 10. The controller receives the offset; on
     * an empty reply, a non-zero ret or bad JSON it keeps its previous value, 0 at start.
     */
    private void syncServerTime() {
        ApiManager.getInstance().getCurrentUtc(new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("ret") == 0) {
                            long utcTime = jsonObject.getInt("utc");
                            long currentTime = System.currentTimeMillis() / 1000;
                            timeDelay = currentTime - utcTime;

                            Logger.info(TAG, "timeDelay: " + timeDelay);
                            mediaController.setTimeDelay(timeDelay);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    private void showToast(String s) {
        Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Looks up each view once and wires the video surface to the live controller and its loading
     * view. The player area gets 16:9 of the screen's shorter side before any stream plays, so
     * 1080 px gives a height of 607 px, and both players are then resized to match.
     */
    private void initViews() {
        playerWrap = findViewById(R.id.player_wrap);
        videoSurface = (VideoSurface) findViewById(R.id.channel_player_videoSurface);
        loadingView = findViewById(R.id.player_loading_view);
        mediaController = (LiveMediaController) findViewById(R.id.channel_player_media_controller);
        videoSurface.setMediaController(mediaController);
        mediaController.setLoadingView(loadingView);

        channelNameView = (TextView) findViewById(R.id.channel_tv_name);
        favoriteIcon = (ImageView) findViewById(R.id.channel_tv_favorite_icon);
        favoriteText = (TextView) findViewById(R.id.channel_tv_favorite_text);
        posterView = (ImageView) findViewById(R.id.channel_img_poster);

        channelListView = (ListView) findViewById(R.id.channel_liveView);

        pageState = (PageStateLayout) findViewById(R.id.page_state);
        remindHolder = findViewById(R.id.remind_fragment_holder);

        playbackCorner = findViewById(R.id.img_playback_corner);
        adController = (AdMediaController) findViewById(R.id.ad_media_controller);
        // The ad controller stays hidden until playAdVideo sets up an ad.
        adController.setVisibility(View.GONE);
        errorLayout = findViewById(R.id.error_layout);

        commentButton = findViewById(R.id.pop_view_comment);
        commentButton.setOnClickListener(commentClickListener);

        //Adjust video view height
        ViewGroup.LayoutParams playerWrapLp = playerWrap.getLayoutParams();
        int width = Math.min(ScreenInfo.getInstance(this).getHeight(), ScreenInfo.getInstance(this).getWidth());
        playerWrapLp.height = (int) (width * 0.5625);
        playerWrap.setLayoutParams(playerWrapLp);

        resizePlayers();
    }

    /**
     * Registers the content player's callbacks. Prepared starts playback, removes the loading
     * overlay and applies any pending seek for the mode; completion moves to the next program;
     * errors are sorted by code, some recovering silently and others ending in a remind overlay.
     */
    private void initPlayerListeners() {
        videoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer2 mp) {
                Logger.debug(TAG, "onPrepared");
                state = STATE.movie;
                videoSurface.start();
                hideLoadingFragment();
                // In time-shift the seek target is seekTime seconds after the stream start,
                // applied only when it lies before the stream end. Example: seekTime "120" seeks
                // to start + 120000 ms. seekTime is not cleared here, so a later prepare in this
                // mode seeks again unless playTimeShift has set it to "0".
                if (playMode == 3 && !TextUtils.isEmpty(seekTime)) {
                    long seek = Long.parseLong(seekTime) * 1000 + videoSurface.getStartTime();
                    Logger.info("TS seekTo:" + DateUtil.formatDateTime(seek / 1000));
                    if (seek < videoSurface.getEndTime()) {
                        videoSurface.seekTo(Long.parseLong(seekTime) * 1000 + videoSurface.getStartTime());
                    }
                }
                // In look-back seekTime is used once: it moves into offTime and is cleared, then
                // offTime is applied and reset to 0, so later prepares start at the beginning
                // unless onPause, playAd or a rate change has saved a position again.
                if (playMode == 2) {
                    if (!TextUtils.isEmpty(seekTime) && android.text.TextUtils.isDigitsOnly(seekTime)) {
                        offTime = Long.parseLong(seekTime);
                        seekTime = "";
                    }
                    if (offTime > 0) {
                        videoSurface.seekTo(offTime * 1000);
                    }
                    offTime = 0;//回看、点播只offTime就行，也就是起始位置(offTime)确定后就不管了
                }
                mediaController.show();
                // Reports play state 0 for the current mode once playback has started; onError
                // reports 9.
                postPlayState(0);
            }
        });

        videoSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                Logger.debug(TAG, "onCompletion");
                // playNextProgram ignores completion in live mode, returns time-shift to live and
                // moves look-back on to the next event.
                playNextProgram();
            }
        });

        videoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                // This handler returns true on every path, so the player's own error handling
                // never runs. The 5225/2222 pair in live mode, logged as a decoder crash, stops
                // and reloads the channel.
                Logger.warn(TAG, "onError toLive: " + toLive);
                Logger.warn(TAG, "onError what: " + what + "-extra:" + extra);
                postPlayState(9);
                if (what == 5225 && extra == 2222 && playMode == 1) {
                    Logger.warn("解码器已崩溃,播放器将重新打开，请稍后");
                    videoSurface.stopPlayback();
                    loadChannel();
                    return true;
                } else if (extra == 404) {
                    Logger.warn("error:404-播放地址错误");
                    if (!toLive) {  //引导用户返回直播
                        toLive = true;
                        return true;
                    }
                    if (playMode == 3) {      //时移返回直播
                        toLive = false;
                        playMode = 1;
                        Logger.debug(TAG, "追上直播");
                        playLive();
                        return true;
                    }
                    if (tryWatchEnded) {
                        return true;
                    }
                    Toast.makeText(LivePlayerActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                } else if (extra == 401) {
                    Logger.warn(TAG, "error:401--鉴权失败");
                } else {
                    Toast.makeText(LivePlayerActivity.this, "播放异常【" + what + ":" + extra + "】", Toast.LENGTH_SHORT).show();
                    if (extra == 0 && NetworkUtil.getNetworkType(LivePlayerActivity.this) == 0) {
                        showRemind(4);
                        return true;
                    }
                }
                onPlayError();
                return true;
            }
        });
    }

    /**
     * Wires the error page back button, the favorite button, the media controller events, the seek
     * preview and the ad controller callbacks; it runs once from onCreate after initViews.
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

        mediaController.setMediaControllerEventListener(new LiveMediaController.MediaControllerListener() {
            @Override
            public void setFullscreen(boolean isFullScreen, int orientation) {
                // Entering fullscreen hides the status bar, applies the requested orientation,
                // lets the player area fill its parent and resizes both players for landscape.
                if (isFullScreen) {
                    LivePlayerActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(orientation);
                    ViewGroup.LayoutParams playerWrapLp = playerWrap.getLayoutParams();
                    playerWrapLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    playerWrap.setLayoutParams(playerWrapLp);
                    LivePlayerActivity.this.orientation = orientation;
                    resizePlayers();
                    adController.setFullScreen();

                } else {

                    // Leaving fullscreen restores portrait and the 16:9 height of the shorter
                    // screen side, so 1080 px gives 607 px, then resizes both players and shows
                    // the ad's enter-fullscreen icon.
                    LivePlayerActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewGroup.LayoutParams playerWrapLp = playerWrap.getLayoutParams();
                    int width = Math.min(ScreenInfo.getInstance(LivePlayerActivity.this).getHeight(), ScreenInfo.getInstance(LivePlayerActivity.this).getWidth());
                    playerWrapLp.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
                    playerWrapLp.height = (int) (width * 0.5625);
                    playerWrap.setLayoutParams(playerWrapLp);
                    LivePlayerActivity.this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    resizePlayers();

                    adController.showEnterFullScreenIcon();

                    // Any dialog fragment still visible, such as the channel or rate list, is
                    // dismissed when fullscreen ends.
                    if (getSupportFragmentManager().getFragments() != null) {
                        int count = getSupportFragmentManager().getFragments().size();
                        for (int i = 0; i < count; i++) {
                            Fragment tempFrame = getSupportFragmentManager().getFragments().get(i);
                            if (tempFrame instanceof DialogFragment) {
                                DialogFragment tempDialog = (DialogFragment) tempFrame;
                                if (tempDialog.isVisible()) {
                                    tempDialog.dismiss();
                                    Logger.info(TAG, "count:" + i + "   tag:" + tempDialog.getTag());
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void toggleFavorite() {
                LivePlayerActivity.this.toggleFavorite();
            }

            @Override
            public void setVolume(int volume) {
                // Volume changes are relayed to the mirror target only while pushing; otherwise
                // nothing is sent.
                if (pushing) {
                    MirrorControlManager.getInstance(LivePlayerActivity.this).sendTimerVolume(10109L, -1L, volume);
                }
            }

            @Override
            public void share() {
                // Sharing needs the loaded channel detail, so nothing happens before loadChannel
                // has returned.
                if (channelDetail != null) {
                    PortalShareFullScreenDialog.newInstance(
                            channelDetail.getDesc(),
                            channelDetail.getPoster_list().getPostUrl(),
                            channelId,
                            channelDetail.getChnl_name(),
                            channelDetail.getPoster_list().getPostUrlBySize(AppConfig.thumbSize), 1)
                            .show(getSupportFragmentManager(), "PortalShareFragment");
                }
            }

            @Override
            public void onPush() {
                startPushScreen();
            }

            @Override
            public void switchRate() {
                showSwitchRate(mediaController.getSwitchRateButton());
            }

            @Override
            public void seekTo(long seekTime) {
                // A seek from live starts time-shift only when the channel supports time-shift,
                // the on-air event is known and is_purchased is 2; otherwise a tip explains why.
                if (channelDetail.getIs_tstv() != 1 || eventItem == null) {
                    showTipDialog("本频道不支持时移播放！");
                    return;
                }
                if (channelDetail.getIs_purchased() == 2) {
                    Logger.info(TAG, "goTSPlay _seekTime:" + seekTime);
                    //上报用户行为
                    postUserAction(19, null, 7);

                    // Switches into time-shift: seekTime holds the offset in seconds from the
                    // on-air event's start, and timeShiftPlaying makes playTimeShift build the
                    // window from eventItem instead of the intent's times.
                    playMode = 3;
                    playToken = channelDetail.getPlay_token();
                    timeShiftPlaying = true;
                    playUrl = timeShiftUrl;
                    LivePlayerActivity.this.seekTime = "" + seekTime;
                    showAutoTip("正在切换到时移，请稍后...");

                    // _seekTime is the absolute target in seconds. With a time-shift limit, a
                    // target before the limit end opens the limit dialog and nothing plays.
                    // Example: event start 1000 plus seek 300 gives 1300, which is blocked with a
                    // limit end of 2000 and plays with a limit end of 1200.
                    long _seekTime = eventItem.getStart_time() + seekTime;
                    if (limitItem == null) {
                        if (pushing) {
                            pushPlayState();
                        }
                        playTimeShift();
                        postUserAction(1, "", 0);
                        return;
                    }
                    String limitBegin = limitItem.getStart_time();
                    String limitEnd = limitItem.getEnd_time();

                    if ((_seekTime < Long.valueOf(limitEnd) + Long.valueOf(limitItem.getForbit_info().get(0).getPlayback_delay())) && _seekTime < Long.valueOf(limitEnd)) {
                        String message = "限播时间：" + DateUtil.formatDateHourMinute(Long.parseLong(limitBegin)) + "-" + DateUtil.formatDateHourMinute(Long.parseLong(limitEnd));
                        showLimitDialog("此节目时移暂时限播", message);
                        return;
                    }
                    if (pushing) {
                        pushPlayState();
                    }
                    playTimeShift();
                    postUserAction(1, "", 0);
                    return;
                }
                showTipDialog("您还没有购买本频道，暂不支持时移播放！");
            }

            @Override
            public void playNext(boolean onlyUpdateEpg) {
                // With onlyUpdateEpg only the program list is reloaded, which also refreshes the
                // on-air event; otherwise the next program starts.
                Logger.info(TAG, "onNextPlayEpg onlyUpdateEpg:" + onlyUpdateEpg);
                if (onlyUpdateEpg) {
                    loadEventList();
                } else {
                    playNextProgram();
                }
            }

            @Override
            public void playAd(String adId) {
                // Called when content reaches a mid-roll point. The content position in seconds is
                // saved to offTime, content stops, adIndex is set to the ad with this id (left
                // unchanged when none matches) and the ad loads as a mid-roll; playNextAdOrContent
                // later restarts look-back and onPrepared seeks back to offTime.
                offTime = videoSurface.getCurrentPosition() / 1000;
                Logger.info(TAG, "onPlayAd offTime:" + offTime);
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
            public void onSeekDirection(boolean onSeek) {
                // Seeks are reported as 15 or 16 by direction. While pushing, the new position is
                // sent in seconds: in time-shift measured from the stream start, or 0 when the
                // present time is not known yet, otherwise taken from the player position.
                Log.d(TAG, "type = " + playMode + ",onSeek = " + onSeek);
                if (onSeek) {
                    postUserAction(15, null, 3);
                } else {
                    postUserAction(16, null, 4);
                }
                Logger.info(TAG, "isPushScreenState:" + pushing);
                if (pushing) {
                    if (playMode == 3) {
                        Log.d(TAG, "push screen = " + videoSurface.getPresentTime() + "," + videoSurface.getStartTime());
                        long time = videoSurface.getPresentTime() != 0 ? videoSurface.getPresentTime() - videoSurface.getStartTime() : 0;
                        MirrorControlManager.getInstance(LivePlayerActivity.this).sendTimerVolume(10106L, time / 1000, 0);
                    } else {
                        MirrorControlManager.getInstance(LivePlayerActivity.this).sendTimerVolume(10106L, videoSurface.getCurrentPosition() / 1000, 0);
                    }
                }

            }

            @Override
            public void switchToLive() {
                Logger.info(TAG, "toLive");
                // toLive false makes the next 404 be ignored once; the channel then reloads in
                // live mode.
                toLive = false;
                playMode = 1;
                showAutoTip("追上直播");
                Logger.debug(TAG, "追上直播");
                loadChannel();
            }

            @Override
            public void showChannelList() {
                mediaController.hide();
                // Tag "2" keeps a second channel list from opening while one exists. Picking the
                // channel already playing live still reloads it after a toast. orderFlag false
                // with actionParam 5 makes loadChannel report the switch once it succeeds, and the
                // mirror target is updated while pushing.
                DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("2");
                if (!(dialog instanceof ChannelSwitchFragment)) {
                    ChannelSwitchFragment fragment = ChannelSwitchFragment.newInstance(channelId);
                    fragment.setOnChannelSelectedListener(new ChannelSwitchFragment.OnChannelSelectedListener() {
                        @Override
                        public void onChannelSelected(String _channelId, String channelName) {
                            if (playMode == 1 && channelId.equals(_channelId)) {
                                showToast("当前频道正在播放");
                            }
                            playMode = 1;
                            channelId = _channelId;
                            loadChannel();
                            orderFlag = false;
                            actionParam = 5;//切换频道
                            if (pushing) {
                                pushPlayState();
                            }
                        }
                    });
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    fragment.show(ft, "2");
                }
            }

            @Override
            public void onResume() {
                // Play and pause presses on the controller are reported as 28 and 18 and relayed
                // to the mirror target while pushing.
                postUserAction(28, null, 0);
                if (pushing) {
                    MirrorControlManager.getInstance(LivePlayerActivity.this).sendTimerVolume(10108L, -1L, -1);
                }
            }

            @Override
            public void onPause() {
                postUserAction(18, null, 6);
                if (pushing) {
                    MirrorControlManager.getInstance(LivePlayerActivity.this).sendTimerVolume(10107L, -1L, -1);
                }
            }

            @Override
            public void onTryWatchEnd() {
                // When the live trial runs out, playback stops and the buy overlay opens;
                // showRemind turns it into the login overlay for users who are not logged in.
                Logger.info(TAG, "onTryWatchEnd");
                videoSurface.stopPlayback();
                showRemind(3);
            }
        });

        // The preview type is fixed here from the playMode read from the intent, "1" for look-back
        // and "2" otherwise; later mode switches do not change it.
        seekControl = new ThumbnailPreview(
                (ImageView) findViewById(R.id.channel_player_img_frame),
                (TextView) findViewById(R.id.channel_player_tv_mark_info),
                null,
                playMode == 2 ? "1" : "2");

        mediaController.setSeekControlListener(seekControl);

        // The ad's fullscreen button goes through the media controller so that setFullscreen
        // resizes both players together.
        adController.setOnAdEventCallback(new AdMediaController.AdEventCallback() {

            @Override
            public void onFullScreenClick() {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mediaController.enterFullscreen();
                } else {
                    mediaController.exitFullscreen();
                }
            }

            @Override
            public void onDetailClick() {

            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onPrepared() {
                // When the ad is ready, a saved position is restored and cleared, and the
                // countdown starts a second later with message 0.
                if (adOffTime != 0) {
                    adController.getPlayer().seekTo(adOffTime * 1000);
                }
                adOffTime = 0;
                adHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onMuteChanged(boolean isMute) {
                if (isMute) {
                    mediaController.setSilentMode();
                } else {
                    mediaController.restoreVolume();
                }
            }

            @Override
            public void onCompletion() {
                // Pending tail messages are removed so the countdown does not advance the phase a
                // second time after the file ended on its own.
                adHandler.removeMessages(1);
                adHandler.removeMessages(3);
                adHandler.removeMessages(4);
                playNextAdOrContent();
            }

            @Override
            public void onHide() {
                // Hiding the ad removes every countdown and link-rotation message, so nothing
                // fires against a hidden ad.
                adHandler.removeMessages(0);
                adHandler.removeMessages(2);
                adHandler.removeMessages(1);
                adHandler.removeMessages(3);
                adHandler.removeMessages(4);
            }
        });
    }

    /**
     * Sizes the content and ad players the same way. Portrait: width is the shorter side and
     * height 9/16 of it. Landscape: width is the shorter side divided by 0.5625; if that fits the
     * longer side the player fills the height, otherwise it takes the longer side's width at 16:9
     * and leaves black bars. Example: 1080x2400 gives 1920x1080, while 1080x1800 gives 1800x1012.
     */
    private void resizePlayers() {
        int height = ScreenUtils.getScreenHeight();
        int width = ScreenUtils.getScreenWidth();
        int temp = Math.min(height, width);

        FrameLayout.LayoutParams playerWrapLp = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖向
            playerWrapLp.width = temp;
            playerWrapLp.height = (int) (temp * 0.5625);
        } else {
            int fitWidth = (int) (temp / 0.5625);
            if (fitWidth <= Math.max(height, width)) {//不需要留白
                playerWrapLp.width = fitWidth;
                playerWrapLp.height = temp;
            } else {//需要留出黑边
                playerWrapLp.width = Math.max(height, width);
                playerWrapLp.height = (int) (Math.max(height, width) * 0.5625);
            }
        }
        videoSurface.setLayoutParams(playerWrapLp);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adController.getPlayer().getLayoutParams();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            layoutParams.width = temp;
            layoutParams.height = (int) (temp * 0.5625);
        } else {
            int fitWidth = (int) (temp / 0.5625);
            if (fitWidth <= Math.max(height, width)) {//不需要留白
                layoutParams.width = fitWidth;
                layoutParams.height = temp;
            } else {//需要留出黑边
                layoutParams.width = Math.max(height, width);
                layoutParams.height = (int) (Math.max(height, width) * 0.5625);
            }
        }

        adController.getPlayer().setLayoutParams(layoutParams);
    }

    //  切换或者初始化播放地址
    private void loadChannel() {
        // Every channel load or reload starts here. With no network the network error page shows
        // and no request is made. Otherwise the error page is hidden and the channel detail is
        // fetched; its reply rebuilds the rate list and list sections and continues through
        // checkLimit to start playback for the current playMode.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showError(-1);
            return;
        }

        hideErrorLayout();

        ApiManager.getInstance().getMediaChannelInfo(channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // An empty reply shows the data error page; a null parse or a non-zero ret shows
                // the server error page.
                if (TextUtils.isEmpty(response)) {
                    showError(1);
                    return;
                }
                pageState.showContent();
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                channelDetail = gson.fromJson(response, ChannelDetail.class);
                if (channelDetail == null || channelDetail.ret != 0) {
                    // A pending action, one with actionParam not -1, is reported even when the
                    // channel fails. orderFlag becomes true only in live mode or when the event is
                    // known, so in other modes the report stays pending for the next load.
                    if (!orderFlag && actionParam != -1) {
                        UserActionPoster.getInstance(LivePlayerActivity.this).postLiveAction(
                                "http",
                                channelId,
                                labelParam,
                                "",
                                "",
                                "1",
                                "" + actionParam,
                                "0");
                        orderFlag = (playMode == 1 || eventItem != null);
                    }
                    showError(0);
                } else {
                    // A hidden channel stops here with a tip: no sections are built and nothing
                    // plays.
                    if (channelDetail.getIs_hide() != 0) {
                        showTipDialog("频道已被隐藏，暂时无法播放！");
                        return;
                    }
                    if (!orderFlag && actionParam != -1) //上报用户行为
                    {
                        postUserAction(1, "" + actionParam, 0);
                        orderFlag = (playMode == 1 || eventItem != null);
                    }
                    // Without a play token only a log line is written and startByPlayMode later
                    // chooses between the trial and buy overlays. With a token, a missing HTTP
                    // live URL shows a tip but loading continues, and timeShiftUrl is set only
                    // when is_tstv is 1.
                    if (!TextUtils.isEmpty(channelDetail.getPlay_token())) {
                        if (channelDetail.getLivetv_url() == null || channelDetail.getLivetv_url().size() == 0
                                || TextUtils.isEmpty(channelDetail.getUrlByScheme("http"))) {
                            showTipDialog("播放地址有误");
                        }
                        if (channelDetail.getIs_tstv() == 1) {
                            timeShiftUrl = channelDetail.getTstvUrlByPosition(0);
                        } else {
                            timeShiftUrl = null;
                        }
                    } else {
                        Logger.error("play token is null");
                    }
                    // Rates come from the channel with no explicit choice, so applyRates restores
                    // the saved rate when the channel offers it.
                    applyRates(channelDetail.getRate_list(), null);
                    // Sections are rebuilt before checkLimit so the program list, recommendations
                    // and comments load in parallel with the limit check.
                    buildSections();
                    checkLimit();
                }
            }
        });
    }

    private void loadEventDetail() {
        // Fetches the look-back event and decides whether it can play. Name and rates come from
        // the event and the marks are parsed; a purchased event with a play token goes to ads or
        // straight to playback, and any other case opens the login or buy overlay.
        ApiManager.getInstance().getEventDetail(eventId,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            showError(1);
                            return;
                        }
                        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                        eventDetail = gson.fromJson(response, EventDetail.class);
                        if (eventDetail == null || eventDetail.ret != 0) {
                            showError(0);
                            return;
                        }
                        channelNameView.setText(eventDetail.getEvent_name());
                        mediaController.setVideoName(eventDetail.getEvent_name());

                        applyRates(eventDetail.getRate_list(), null);

                        // The mark string becomes JSON for MarkInfo by replacing its first nine
                        // characters with the quoted key mark_list and wrapping the result in
                        // braces; strings of nine characters or fewer and parse failures leave
                        // markInfo null.
                        if (!TextUtils.isEmpty(eventDetail.getMark_info()) && eventDetail.getMark_info().length() > 9) {
                            //去掉"mark_info":
                            String _markInfo = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                            //最外层增加{}
                            _markInfo = "{" + _markInfo + "}";
                            Logger.info(TAG, "markInfo:" + _markInfo);
                            Gson markInfoGson = new Gson();
                            try {
                                markInfo = markInfoGson.fromJson(_markInfo, MarkInfo.class);
                            } catch (JsonSyntaxException e) {
                                markInfo = null;
                                Logger.error(TAG, e.toString());
                            }
                        } else {
                            markInfo = null;
                        }

                        // A non-zero is_purchased with a token allows playback. Ads are fetched
                        // when the "video_ad" setting, 1 when unset, is 1 and the event asks for
                        // ads; otherwise look-back starts at once.
                        if (!TextUtils.isEmpty(eventDetail.getPlay_token()) &&
                                eventDetail.getIs_purchased() != 0) {
                            final PreferenceStore preferenceStore = PreferenceStore.getInstance(LivePlayerActivity.this, AppConfig.settingsKey);
                            int videoAd = preferenceStore.getInt("video_ad", 1);
                            if (videoAd == 1 && eventDetail.getAd_needed() == 1) {
                                Logger.info(TAG, "需要播放广告");
                                startAdOrContent(false);
                            } else {
                                playLookBack();
                            }
                            return;
                        }
                        //未购买，引导至收费界面
                        if (AppConfig.loginState < 0) {
                            // A negative login state shows the login overlay; a logged-in user who
                            // has not bought the event gets the buy overlay.
                            showRemind(1);
                            return;
                        }
                        showRemind(3);
                    }
                });
    }

    /**
     * Turns the trial countdown off for purchased channels, then fetches the channel's play
     * limits. A matching live or look-back limit shows the limit dialog and stops; otherwise
     * startByPlayMode runs.
     */
    private void checkLimit() {
        if (channelDetail.getIs_purchased() != 0) {
            Logger.debug(TAG, "已购买此频道，" + channelDetail.getIs_purchased());
            mediaController.setTryWatch(false, 60);
        } else {
            Logger.debug(TAG, "未购买此频道， " + channelDetail.getIs_purchased());
        }
        ApiManager.getInstance().getChannelLimitInfo(channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                // The previous time-shift limit is dropped so one from another channel cannot
                // carry over; if several time-shift entries match, the last one in the list wins.
                limitItem = null;
                final com.google.gson.Gson gson = new com.google.gson.Gson();
                LimitInfo limitInfo = gson.fromJson(response, LimitInfo.class);
                if (limitInfo != null && limitInfo.getRet() == 0) {
                    //获取当前时间和服务器utc时间
                    long currentTime = System.currentTimeMillis() / 1000;
                    // utcTime comes from DateUtil.getCurrentSeconds, while currentTime is the raw
                    // device clock and serves only as the default begin time.
                    final long utcTime = DateUtil.getCurrentSeconds();
                    // beginTime is the intent's event start when it is all digits, else the device
                    // clock; delayTime adds 120 seconds. Example: a limit from 1000 to 2000 blocks
                    // begin 1850, since 1970 is inside, but not begin 1900, since 2020 is past the
                    // end.
                    long beginTime = currentTime;
                    if (!TextUtils.isEmpty(eventStartTime) && android.text.TextUtils.isDigitsOnly(eventStartTime)) {
                        beginTime = Long.parseLong(eventStartTime);
                    }
                    long delayTime = beginTime + 120;


                    // Each limit is judged only by its first forbid entry and only for device
                    // types "3" or "0". Service "0" limits block live play, service "2" limits
                    // block look-back while utcTime is before the limit end plus playback_delay,
                    // and service "1" limits are only kept for time-shift seeks. The live and
                    // look-back checks run whatever the current playMode is.
                    for (int i = 0; i < limitInfo.getLimit_list().size(); i++) {
                        List<LimitInfo.Forbit_info> list = limitInfo.getLimit_list().get(i).getForbit_info();
                        final String service = list.get(0).getService();
                        if (service.equals("0")) {//0：直播
                            String deviceType = list.get(0).getDevice_type();
                            if (deviceType.equals("3") || deviceType.equals("0")) {
                                final String limitStartTime = limitInfo.getLimit_list().get(i).getStart_time();
                                final String limitEndTime = limitInfo.getLimit_list().get(i).getEnd_time();
                                if (!TextUtils.isEmpty(limitStartTime) && delayTime > Long.valueOf(limitStartTime) && delayTime < Long.valueOf(limitEndTime)) {
                                    String message = "限播时间：" + DateUtil.formatDateHourMinute(Long.parseLong(limitStartTime)) + "-" + DateUtil
                                            .formatDateHourMinute(Long.parseLong(limitEndTime));
                                    showLimitDialog("此直播节目暂时限播", message);

                                    return;
                                }
                            }
                        } else if (service.equals("2")) {//2：回看
                            String deviceType = list.get(0).getDevice_type();
                            if (deviceType.equals("3") || deviceType.equals("0")) {
                                final String limitStartTime = limitInfo.getLimit_list().get(i).getStart_time();
                                final String limitEndTime = limitInfo.getLimit_list().get(i).getEnd_time();
                                String delay = list.get(0).getPlayback_delay();
                                long limitEndWithDelay = Long.valueOf(limitEndTime) + Long.valueOf(delay);
                                if (utcTime < limitEndWithDelay && delayTime >= Long.valueOf(limitStartTime) && delayTime < Long.valueOf(limitEndTime)) {
                                    String message = "限播时间：" + DateUtil.formatDateHourMinute(Long.parseLong(limitStartTime)) + "-" + DateUtil
                                            .formatDateHourMinute(Long.parseLong(limitEndTime)) + ","
                                            + "限制失效时间:" + DateUtil.formatDateHourMinute(limitEndWithDelay);
                                    showLimitDialog("此回看节目暂时限播", message);

                                    // Marks the look-back as blocked so that a following 404 is
                                    // ignored.
                                    tryWatchEnded = true;
                                    return;
                                }
                            }
                        } else if (service.equals("1"))//1:时移
                        {
                            String deviceType = list.get(0).getDevice_type();
                            if (deviceType.equals("3") || deviceType.equals("0")) {
                                limitItem = limitInfo.getLimit_list().get(i);
                            }
                        }
                    }
                }

                // Runs when the limit response is empty or has ret other than 0 and when no limit
                // matched. It does not run when the response was null or a limit blocked play.
                startByPlayMode();
            }
        });
    }

    /**
     * Starts playback for playMode once channel detail and limits are known. Live: an unpurchased
     * channel with a trial plays a timed trial, or shows overlay 9 when it has no token; an
     * unpurchased channel without a trial gets the buy overlay; a purchased one plays. Time-shift
     * plays only when is_purchased is 2. Look-back hands over to loadEventDetail, which checks the
     * event's own purchase state.
     */
    private void startByPlayMode() {
        if (playMode == 1) {
            if (channelDetail.getIs_purchased() == 0 && channelDetail.trial_short != 0)//未购买此频道，并且允许试看
            {
                if (TextUtils.isEmpty(channelDetail.getPlay_token())) {
                    showRemind(9);
                    if (videoSurface != null)
                        videoSurface.stopPlayback();
                    mediaController.hide();
                    return;
                } else {
                    // The trial start is taken from DateUtil.getCurrentSeconds, and the controller
                    // ends the trial after trial_short seconds by calling onTryWatchEnd.
                    mediaController.setLock(false);
                    mediaController.setTryWatch(true, channelDetail.trial_short);
                    mediaController.setTryWatchStartTime(DateUtil.getCurrentSeconds());
                    if (playMode != 2) {
                        Toast.makeText(this, String.format(getResources().getString(R.string.trywatch_time), channelDetail.trial_short),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (channelDetail.getIs_purchased() == 0)//未购买此频道，并且不允许试看
            {
                showRemind(3);
                if (videoSurface != null)
                    videoSurface.stopPlayback();
                mediaController.hide();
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

    private void showBuyTimeShiftDialog() {
        // Pending transactions run first so the dialog's views exist before texts and button
        // visibility are set; the other MessageDialogs here follow the same order.
        final MessageDialog md = MessageDialog.newInstance(100);
        md.show(getSupportFragmentManager(), "buy ts");
        getSupportFragmentManager().executePendingTransactions();
        md.setButtonTexts("本频道暂未购买时移套餐，是否立即购买？", "暂不处理", "", "立即购买");
        md.setButtonVisibility(0, 0, View.GONE, 0);
    }

    /**
     * Shows a plain dialog with a title and message; its centre button only dismisses it, and the
     * caller has already stopped its play path.
     */
    private void showLimitDialog(String title, String operateType) {
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(MobileApplication.instance);
        final View contentView = inflater.inflate(R.layout.dialog_limit_time, null);
        TextView contentText = (TextView) contentView.findViewById(R.id.dialog_content);
        contentText.setText(operateType);
        TextView titleText = (TextView) contentView.findViewById(R.id.dialog_title);
        titleText.setText(title);

        final Dialog mDialog = dialog;
        contentView.findViewById(R.id.dialog_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Binds the current ad's detail and skip buttons. Detail launches all links of the ad when the
     * current link is non-empty. Skip depends on ad and user: an ad with is_vip 1 jumps to the end
     * of the whole list; otherwise login is needed, then non-VIP users go to the VIP page with the
     * position saved, and VIP users jump to the last ad of the phase.
     */
    private void setupAdButtons() {
        urlIndex = 0;
        adController.getDetailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adList != null && adList.list != null
                        && adIndex < adList.list.size()
                        && adList.list.get(adIndex).urls != null
                        && urlIndex < adList.list.get(adIndex).urls.length
                        && !TextUtils.isEmpty(adList.list.get(adIndex).urls[urlIndex])) {
                    int[] linkTypes = adList.list.get(adIndex).link_types;
                    String[] links = adList.list.get(adIndex).urls;

                    MediaLauncher.launchByTypeArray(LivePlayerActivity.this, linkTypes, links);
                } else {
                    Toast.makeText(LivePlayerActivity.this, "暂无广告详情", Toast.LENGTH_LONG).show();
                }

            }
        });

        adController.getTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With adIndex at the last entry hasNextAd is false in every phase, so the phase
                // ends at once.
                if (adList.list.get(adIndex).is_vip == 1) {
                    adOffTime = 0;
                    adIndex = adList.list.size() - 1;
                } else {
                    //判断登录
                    if (!isLoggedIn()) {
                        Intent intent = new Intent(LivePlayerActivity.this, LoginActivity.class);
                        // The login result is requested with code 1, which onActivityResult only
                        // passes to the superclass.
                        startActivityForResult(intent, 1);
                        return;
                    }
                    // Position and pause are saved before leaving, so onResume can reload this ad
                    // and the ad player resume at the same second.
                    adOffTime = adController.getPlayer().getCurrentPosition() / 1000;
                    adController.getPlayer().pause();
                    Log.i(TAG, "adOffTime:  " + adOffTime);
                    Logger.info("adSecond ,adOffTime:" + adOffTime);
                    //判断是否是包月用户

                    if (!isVip) {
                        Intent intent = new Intent(LivePlayerActivity.this, OrderVipActivity.class);
                        intent.putExtra("vodid", channelId);
                        startActivity(intent);
                        return;
                    }
                    //直接跳过
                    while (hasNextAd(state)) {
                        adIndex++;
                    }

                    // After skipping a mid-roll the controller's ad markers are cleared so they do
                    // not trigger again.
                    if (state == STATE.ad_middle) {
                        mediaController.clearAdList();
                    }
                }

                playNextAdOrContent();
            }
        });

        // Link rotation starts only for ads with more than one link, after the first url_times
        // entry.
        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * Reports a play-state code per mode: "0101" live and "0102" time-shift with the channel id,
     * "0103" look-back with the event id. Look-back needs eventItem and sends nothing without it;
     * callers pass 0 when playback starts and 9 on errors.
     */
    private void postPlayState(final int playType) {
        if (playMode == 1) {
            UserActionPoster.getInstance(this).postPlaystateAction("0101", channelId, "" + playType, protocolStyle == 0
                    ? "http" : "hls");
        } else if (playMode == 3) {
            UserActionPoster.getInstance(this).postPlaystateAction("0102", channelId, "" + playType, protocolStyle ==
                    0 ? "http" : "hls");
        } else {
            if (eventItem == null) {
                return;
            }
            UserActionPoster.getInstance(this).postPlaystateAction("0103", eventItem.getEvent_id(), "" + playType,
                    "http");
        }
    }

    /**
     * Reports a user action for the current mode. Nothing is sent before channel detail exists,
     * and time-shift and look-back also need eventItem. Because playMode chooses the report,
     * callers send 19 before changing the mode.
     */
    private void postUserAction(int source, String param, int operation) {
        Log.i(TAG, "postUserAction : " + source);
        if (channelDetail == null) {
            return;
        }
        if ((TextUtils.isEmpty(labelParam) || "0".equals(labelParam)) && MobileApplication.instance.currentType != null) {
            labelParam = "" + MobileApplication.instance.currentType.getId();
        }
        if (playMode == 1) {
            UserActionPoster.getInstance(this).postLiveAction(protocolStyle == 0 ? "http" : "hls", channelId, labelParam,
                    channelDetail.getChnl_name(), "" + channelDetail.getChnl_num(), "" + source, param, "" + operation);
            return;
        }
        if (playMode == 3) {
            if (eventItem == null) {
                return;
            }
            UserActionPoster.getInstance(this).postTimeShiftAction(protocolStyle == 0 ? "http" : "hls", channelId,
                    "" + eventItem.getStart_time(), "" + eventItem.getEnd_time(), labelParam,
                    channelDetail.getChnl_name() == null ? "" : channelDetail.getChnl_name(), "" + channelDetail.getChnl_num(),
                    "" + source, param, "" + operation);
            return;
        }
        if (eventItem == null) {
            return;
        }
        UserActionPoster.getInstance(this).postLookbackAction(eventItem.getEvent_id(), rate, labelParam, "" + source,
                "" + eventItem.getStart_time(), "" + eventItem.getEnd_time(), param, "" + operation, channelId);
    }

    /**
     * Cancels the reservation for eventListItem; setEventOrder gets true here and false when
     * reserving. On success the item shows as unreserved, alarms are recomputed and the entry is
     * removed from the "orders" preference, a semicolon-separated list of "channel event start"
     * entries. Example: "a;b;c" without c is rebuilt as "a;b;", trimmed to "a;b", and order_num
     * becomes 2.
     */
    private void orderEvent(final EventListObject.EventListItem eventListItem) {

        ApiManager.getInstance().setEventOrder(true, channelId, eventListItem.getEvent_id(), "" + eventListItem.getStart_time(), new JSONApiHelper
                .StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    showTipDialog(getResources().getString(R.string.error_no_internet));
                    return;
                }

                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);

                if (baseResponse.ret == 0) {
                    eventListItem.setIs_order(-1);
                    if (eventAdapter != null)
                        eventAdapter.notifyDataSetChanged();
                    refreshOrderAlarms();
                    SharedPreferences sp = getSharedPreferences("order_info", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    String strs = sp.getString("orders", "");
                    String[] str = strs.split(";");
                    // The preference is rewritten only when it held something; an empty list is
                    // left untouched.
                    if (!TextUtils.isEmpty(strs) && str.length != 0) {
                        String order = channelId + " " + eventListItem.getEvent_id() + " " + eventListItem.getStart_time();
                        String temp = "";
                        for (int i = 0; i < str.length; i++) {
                            if (!str[i].equals(order)) {
                                temp += str[i];
                                if (i != str.length - 1) {
                                    temp += ";";
                                }
                            }
                        }
                        if (!temp.isEmpty() && ("" + temp.charAt(temp.length() - 1)).equals(";")) {
                            temp = temp.substring(0, temp.length() - 1);
                        }
                        ed.putString("orders", temp);
                        ed.putInt("order_num", !temp.isEmpty() ? temp.split(";").length : 0);
                        ed.commit();
                    }
                } else {
                    showTipDialog("操作失败");
                }
            }
        });
    }

    private void refreshOrderAlarms() {
        // Requests the reservation list with now plus heartbeatSeconds as its time argument and
        // sets an alarm for the first returned entry starting more than heartbeatSeconds from now;
        // at most one alarm is set per call.
        ApiManager.getInstance().getOrderList(1, 1, "" + (DateUtil.getCurrentSeconds() + AppConfig.heartbeatSeconds), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    OrderListObject orderListObject = JsonUtils.fromJson(response, OrderListObject.class);

                    if (orderListObject != null && orderListObject.getOrderInfoList() != null) {
                        for (final OrderListObject.OrderInfo orderInfo : orderListObject.getOrderInfoList()) {
                            long distance = orderInfo.getStart_time() - DateUtil.getCurrentSeconds();
                            if (distance > AppConfig.heartbeatSeconds) {
                                // 只为第一个尚未开始的预约节目设置提醒
                                MobileApplication.instance.setOrderAlarm(orderInfo);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    private void orderEventRequest(final EventListObject.EventListItem eventListItem) {
        // Reserves eventListItem and, on success, marks it reserved, recomputes alarms and appends
        // "channel event start" to the "orders" preference. Example: "" becomes "c e s" with
        // order_num 1, and a second reservation gives "c e s;c2 e2 s2" with order_num 2.
        ApiManager.getInstance().setEventOrder(false, channelId, eventListItem.getEvent_id(), "" + eventListItem.getStart_time(), new JSONApiHelper
                .StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    showToast("后台返回出错，预约失败");
                    return;
                }

                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);

                if (baseResponse.ret == 0) {
                    eventListItem.setIs_order(1);
                    if (eventAdapter != null)
                        eventAdapter.notifyDataSetChanged();
                    //alarm for order programs
                    refreshOrderAlarms();

                    SharedPreferences sp = getSharedPreferences("order_info", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    String strs = sp.getString("orders", "");
                    if (!TextUtils.isEmpty(strs)) {
                        strs += ";";
                    }
                    strs += channelId + " " + eventListItem.getEvent_id() + " " + eventListItem.getStart_time();
                    ed.putString("orders", strs);
                    ed.putInt("order_num", !strs.isEmpty() ? strs.split(";").length : 0);
                    ed.commit();
                } else {
                    showToast("后台返回出错，预约失败");
                }
            }
        });
    }

    private void confirmReplaceOrder(final OrderListObject.OrderInfo orderInfo, final EventListObject.EventListItem eventListItem) {
        // Asks whether to replace a reservation in the same minute. On result 102 the old
        // reservation is cancelled first and the new one is requested only after that succeeds;
        // each failure ends with a tip or toast.
        final MessageDialog md = MessageDialog.newInstance(100);
        md.show(getSupportFragmentManager(), "replace");
        getSupportFragmentManager().executePendingTransactions();
        md.setButtonTexts("是否用 " + eventListItem.getEvent_name() + "(" + channelDetail.getChnl_name() + ") " +
                "替换掉" + "   " + orderInfo.getEvent_name() + "(" + orderInfo.getChnl_name() + ") ?", "替换", "", "取消");
        md.setButtonVisibility(0, 0, View.GONE, 0);
        md.setCallback(new DialogResultListener() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    case 102:
                        ApiManager.getInstance().setEventOrder(true, orderInfo.getChnl_id(), orderInfo.getEvent_id(), "" + orderInfo.getStart_time(), new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                if (response == null) {
                                    showTipDialog(getResources().getString(R.string.error_no_internet));
                                    return;
                                }
                                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);

                                if (baseResponse.ret == 0) {//  取消预约成功，请求预约新节目
                                    ApiManager.getInstance().setEventOrder(false, channelId, eventListItem.getEvent_id(), "" + eventListItem.getStart_time(), new JSONApiHelper.StringResponseListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            if (response == null) {
                                                showTipDialog(getResources().getString(R.string.error_no_internet));
                                                return;
                                            }
                                            com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                                            BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                                            if (baseResponse.ret == 0) {
                                                showTipDialog("替换成功！");
                                                eventListItem.setIs_order(1);
                                                if (eventAdapter != null)
                                                    eventAdapter.notifyDataSetChanged();
                                                refreshOrderAlarms();
                                            } else {
                                                showToast("后台返回出错，替换失败");
                                            }
                                        }
                                    });
                                } else {//  取消预约失败，直接提示后台返回错误~
                                    showToast("后台返回出错，替换失败");
                                }
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Builds the ad stream URL from the first demand URL, the first offered rate (left out when
     * "normal") and session parameters, then hides the content surface without giving up its space
     * and hands the URL to the ad controller. An ad with no URL is skipped with a toast.
     */
    private void playAdVideo(VideoDetail detail, String programId) {
        if (detail.getDemand_url() == null || detail.getDemand_url().size() <= 0
                || TextUtils.isEmpty((CharSequence) detail.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAdOrContent();
            return;
        }
        String adRate = "normal";
        if (detail.getRate_list() != null && detail.getRate_list().size() > 0) {
            adRate = detail.getRate_list().get(0);
        }
        Uri.Builder builder = Uri.parse(detail.getDemand_url().get(0)).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", programId);
        builder.appendQueryParameter("playtoken", detail.getPlay_token());
        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);
        if (!adRate.equals("normal")) {
            builder.appendQueryParameter("rate", adRate);
        }
        String adUrl = builder.build().toString();
        // The URL is logged with its query removed, so tokens do not appear in the log.
        Logger.info(TAG, "adPlayUrl:  " + Uri.parse(adUrl).buildUpon().clearQuery().build());
        hideLoadingFragment();
        // INVISIBLE rather than GONE keeps the layout stable; startPlayback makes the surface
        // visible again when content resumes.
        if (videoSurface.getVisibility() == View.VISIBLE) {
            videoSurface.setVisibility(View.INVISIBLE);
        }
        adController.setUpAdVideo(adUrl);
        setupAdButtons();
        updateUserActionParam();
    }

    private void loadAdDetail(final STATE adState, final String id) {
        // state and adId are set before the request so onResume can reload this ad if the activity
        // pauses first. On success the phase total is the current ad's duration plus the list
        // durations of every later ad of the same phase: insert time "0" for pre-roll, "-1" for
        // post-roll and the current insert time for mid-roll. Example: pre-roll ads of 15, 10 and
        // 5 seconds give adDurations[0] = 30 at the first ad.
        state = adState;
        adId = id;
        urlIndex = 0;
        ApiManager.getInstance().getVideoInfo(id, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    Logger.error(TAG, "获取广告失败");
                    Toast.makeText(LivePlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    // A failed ad moves on to the next ad or to content, so one broken ad does not
                    // stop the sequence.
                    playNextAdOrContent();
                    return;
                }
                VideoDetail detail = new GsonBuilder().create().fromJson(response, VideoDetail.class);
                if (detail != null && detail.getRet() == 0) {
                    if (adState == STATE.ad_before) {
                        adDurations[0] = detail.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("0")) {
                                adDurations[0] = (int) (adDurations[0] + Long.parseLong(item.duration));
                            }
                        }
                    } else if (adState == STATE.ad_middle) {
                        adDurations[1] = detail.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("" + adList.list.get(adIndex).insert_time)) {
                                adDurations[1] = (int) (adDurations[1] + Long.parseLong(item.duration));
                            }
                        }
                    } else if (adState == STATE.ad_after) {
                        adDurations[2] = detail.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("-1")) {
                                adDurations[2] = (int) (adDurations[2] + Long.parseLong(item.duration));
                            }
                        }
                    }
                    // The detail button shows only when the current ad has a non-empty link at
                    // urlIndex.
                    if (adList != null && adList.list != null
                            && adIndex < adList.list.size()
                            && adList.list.get(adIndex).urls != null
                            && urlIndex < adList.list.get(adIndex).urls.length
                            && !TextUtils.isEmpty(adList.list.get(adIndex).urls[urlIndex])) {
                        adController.getDetailButton().setVisibility(View.VISIBLE);
                    } else {
                        adController.getDetailButton().setVisibility(View.GONE);
                    }
                    playAdVideo(detail, id);
                    return;
                }
                Logger.error(TAG, "获取广告失败");
                Toast.makeText(LivePlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                playNextAdOrContent();
            }
        });
    }

    private void startAdOrContent(boolean showVipDialog) {
        // Outside an ad phase the ad list is fetched; inside one the current ad is reloaded.
        // loadEventDetail passes false.
        if (state != STATE.ad_after && state != STATE.ad_middle && state != STATE.ad_before) {
            loadAds(showVipDialog);
            return;
        }
        loadAdDetail(state, adId);
    }

    private void loadAds(final boolean showVipDialog) {
        // Fetches ads for eventId, sorts them by insert time and gives them to the controller,
        // which calls playAd at mid-roll points. A first ad with insert time "0" starts the
        // pre-roll; otherwise look-back starts and later ads wait for their points. A failed
        // request shows retry overlay 4, and an empty list starts look-back directly.
        adIndex = 0;

        ApiManager.getInstance().getAdListByProgram(eventId, labelParam, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean succeed, AdListResp result) {
                if (!succeed) {
                    Logger.error(TAG, "获取广告失败");
                    showRemind(4);
                    return;
                }

                if (result != null && result.list != null && result.list.size() > 0) {
                    Logger.debug(TAG, "有广告");
                    isVip = result.is_vip == 1;
                    adList = result;
                    adList.sortAdByInsertTime();

                    mediaController.setAdList(adList.list);
                    Logger.info(TAG, "mVideoAdList.list.size:  " + adList.list.size());

                    if (!TextUtils.isEmpty(adList.list.get(adIndex).insert_time) && adList.list.get(adIndex).insert_time.equals("0")) {     //片头广告
                        if (!showVipDialog) {
                            final String adAdid = adList.list.get(adIndex).adid;
                            updateAdTitle();
                            loadAdDetail(STATE.ad_before, adAdid);
                        }
                    } else {
                        if (!showVipDialog && playMode == 2) {
                            playLookBack();
                        }
                    }
                    // With showVipDialog, non-VIP users are sent to the VIP page for this event
                    // and VIP users move straight on.
                    if (showVipDialog) {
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

                } else {
                    if (showVipDialog) {
                        playNextAdOrContent();
                    }
                    if (playMode == 2) {
                        playLookBack();
                    }
                }
            }
        });
    }

    private void updateAdTitle() {
        // The VIP badge shows only for VIP users who are logged in. In look-back the title is the
        // event name plus the displayed episode index when event_idx has at least eight
        // characters.
        if (isVip && AppConfig.loginState > 0) {
            adController.setVipImageVisibility(View.VISIBLE);
        } else {
            adController.setVipImageVisibility(View.GONE);
        }

        if (playMode == 2) {
            if (eventDetail.getEvent_idx().length() >= 8) {
                adController.setTitleText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            } else {
                adController.setTitleText(eventDetail.getEvent_name());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult");
        // Request codes 10103 and 10104 are forwarded to the share SDK with a share listener;
        // every code then reaches the superclass.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断当前广告阶段是否还有下一条广告
     * 包括片头广告、片尾广告和剧集中广告
     */
    private boolean hasNextAd(STATE _state) {
        // A next ad exists when there is another list entry and it belongs to the same phase.
        // Example: insert times "0", "0", "300", "-1": pre-roll at index 0 is true and at index 1
        // false; mid-roll at index 2 is false because "-1" differs from "300". Any other state
        // gives false.
        if (_state == STATE.ad_before) {
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("0");
        } else if (_state == STATE.ad_after) {
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("-1");
        } else if (_state == STATE.ad_middle) {
            String time = adList.list.get(adIndex).insert_time;
            return adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals(time);
        }
        return false;
    }

    /**
     * Replaces the player with the error layout and sets the page state: reason 1 is a data error,
     * -1 no network, anything else a server error. Each kind toasts only the first time. Both the
     * layout's refresh button and the page's refresh reload the channel.
     */
    private void showError(final int reason) {
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            mediaController.exitFullscreen();
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.player_wrap).setVisibility(View.GONE);
        pageState.showContent();
        TextView tv = (TextView) findViewById(R.id.error_msg);
        if (reason == 1) {
            tv.setText("数据异常，请稍后重试");
            pageState.setErrorState(R.drawable.image_service_exception, "数据异常", true).show();
            if (!pushErrorShown) {
                showToast("数据访问异常");
                pushErrorShown = true;
            }
        } else if (reason == -1) {
            tv.setText("网络未连接，请稍后重试");
            pageState.setErrorState(R.drawable.image_network_not_connection, "网络未连接", true).show();
            if (!networkErrorShown) {
                showToast("网络未连接，检查网络设置");
                networkErrorShown = true;
            }
        } else {
            tv.setText("后台返回错误，请稍后重试");
            pageState.setErrorState(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if (!serverErrorShown) {
                serverErrorShown = true;
                showToast("页面后台返回错误");
            }
        }
        errorLayout.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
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
     * Undoes showError; loadChannel calls it before each request.
     */
    private void hideErrorLayout() {
        errorShown = false;
        findViewById(R.id.player_wrap).setVisibility(View.VISIBLE);
        channelListView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        pageState.showContent();
    }

    private void onPlayError() {
        // Fullscreen is left first so the overlay appears in the portrait layout, then retry
        // overlay 5 is shown.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            mediaController.exitFullscreen();

        showRemind(5);
    }

    private void showRemind(int type) {
        // Shows the RemindFragment of the given type in the overlay holder, reusing one already
        // there; type 3 becomes login overlay 1 for users who are not logged in. The controller is
        // kept visible for an hour. commitAllowingStateLoss and the catch let network callbacks
        // call this after state is saved, and nothing is shown once the activity is finishing.
        if (type == 3 && !isLoggedIn()) {
            showRemind(1);
            return;
        }
        try {
            if (!isFinishing()) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
                remindHolder.setVisibility(View.VISIBLE);
                mediaController.show(3600000);
                RemindFragment remindFragment;
                if (!(fragment instanceof RemindFragment)) {
                    remindFragment = RemindFragment.newInstance(type);
                } else {
                    remindFragment = (RemindFragment) fragment;
                    remindFragment.setType(type);
                }
                remindFragment.setListener(remindListener);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.remind_fragment_holder, remindFragment)
                        .commitAllowingStateLoss();
                return;
            }
            Logger.debug(TAG, "VideoView_TV is finishing");
        } catch (Exception e) {
            Logger.debug(TAG, "error massage:" + e.getMessage());
        }
    }

    /**
     * Moves on after an ad ends, is skipped or fails to load. The next ad of the same phase plays
     * if there is one. Otherwise what follows depends on the phase: after a pre-roll, look-back
     * content starts; after a post-roll, the next program starts; after a mid-roll, look-back
     * resumes from the saved position.
     */
    private void playNextAdOrContent() {
        // The next ad of the phase loads with adIndex advanced first, so hasNextAd and the
        // countdown look at the new ad.
        if (hasNextAd(state)) {         //自动续播下一条广告
            final String adId = adList.list.get(adIndex + 1).adid;
            adIndex++;

            loadAdDetail(state, adId);
        } else {
            adController.hide();

            // After a pre-roll, state is left as ad_before here; the content player's onPrepared
            // sets movie.
            if (state == STATE.ad_before && playMode == 2) {
                playLookBack();
            }

            // After a post-roll the ad state and index are reset before the next program loads, so
            // its ads start from the first entry.
            if (state == STATE.ad_after) {
                state = STATE.free;
                adIndex = 0;
                playNextProgram();
            }

            // After a mid-roll the controller's play state is toggled back and look-back restarts;
            // playLookBack rebuilds the URL and onPrepared seeks to the offTime saved by playAd.
            if (state == STATE.ad_middle) {
                state = STATE.movie;
                mediaController.togglePlayPause();
                if (playMode == 2) {
                    playLookBack();
                }
            }
        }
    }

    //  回看结束，自动播放下一集
    private void playNextProgram() {
        // Live completions are ignored and time-shift returns to live. Look-back moves the list
        // start to the current event's end and clears eventId, so loadEventList picks the first
        // event from there, switches to live if that one is on air, and starts it through
        // checkLimit. Example: an event ending at 5000 lists events from 5000 to the start of the
        // next day.
        if (playMode == 1) {
            return;
        } else if (playMode == 3) {
            playMode = 1;
            loadChannel();
            return;
        } else if (playMode == 2) {
            eventStartTime = "" + eventDetail.getEnd_time();
            eventId = "";
            loadEventList();
        }
    }

    private void updateUserActionParam() {
        // Fills the static UserActionParam for the current stream: type 1 live, 2 time-shift, 3
        // look-back. Look-back keeps the channel as primary and, when the event is known, event id
        // and start time as secondary and tertiary; the other modes set the channel and event id.
        if (playMode == 1) {
            UserActionParam.type = 1;
        } else if (playMode == 3) {
            UserActionParam.type = 2;
        } else {
            UserActionParam.type = 3;
            UserActionParam.primaryId = channelId;
            if (eventItem != null) {
                UserActionParam.secondaryId = eventId;
                UserActionParam.tertiaryId = "" + eventItem.getStart_time();
            }
            return;
        }
        UserActionParam.primaryId = channelId;
        UserActionParam.secondaryId = eventId;
    }

    /**
     * Plays playUrl after a network check. Type 0 toasts and stops, 1 to 3 may show the
     * mobile-data overlay 2, 4 plays, and any other value stops silently. The look-back badge and
     * the surface are set first because ads hide the surface.
     */
    private void startPlayback() {
        if (playMode == 2) {
            playbackCorner.setVisibility(View.VISIBLE);
        } else {
            playbackCorner.setVisibility(View.GONE);
        }
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        int networkType = NetworkUtil.getNetworkType(this);
        Log.i(TAG, "getNetWorkType:  " + networkType);
        switch (networkType) {
            case 0:
                Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                return;
            case 1:
            case 2:
            case 3: {
                // 非wifi网络，按设置决定是否提醒
                int nonWifiRemind = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("nonwifiremind", 1);
                Boolean isRemind = PreferenceStore.getInstance(this, AppConfig.settingsKey).getBoolean("isRemind", false);
                // Mobile-data reminder rule: setting 1, the default, reminds every time; 0 reminds
                // once and stores isRemind; any other value never reminds. Trace: 0 with isRemind
                // false skips the break, stores true and reminds; the next time the break is taken
                // and playback starts.
                if (nonWifiRemind != 1 && (nonWifiRemind != 0 || isRemind)) {
                    break;
                }
                if (nonWifiRemind == 0) {
                    PreferenceStore.getInstance(this, AppConfig.settingsKey).putBoolean("isRemind", true).commit();
                }
                showRemind(2);
                return;
            }
            case 4:
                break;
            default:
                return;
        }
        videoSurface.setVideoURI(Uri.parse(playUrl), protocolStyle());
        updateUserActionParam();
    }

    /**
     * Reports any pending action, registers the sensor and push receiver, then restarts what
     * onPause paused: a channel reload after the fee page, the current ad in an ad phase, or the
     * current mode in movie state, with time-shift resuming from seekTime and look-back from
     * offTime. In the free state nothing restarts here; onCreate's loadChannel starts playback.
     */
    @Override
    protected void onResume() {
        Logger.info(TAG, "onResume");
        super.onResume();
        UserActionParam.active = true;

        //上报用户行为
        if (actionParam != -1) {
            postUserAction(1, "" + actionParam, 0);
        }
        if (channelDetail == null)
            orderFlag = false;
        if (playMode != 1 && eventItem == null)
            orderFlag = false;

        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        LocalBroadcastManager.getInstance(this).registerReceiver(pushScreenReceiver, new IntentFilter("com.melsadex.mobile.action.pushscreen"));

        if (returnFromOrder) {           //从订购页返回，重启直播
            Logger.info(TAG, "从订购页面回来");
            showLoadingFragment();
            loadChannel();
            returnFromOrder = false;
        } else if (state == STATE.ad_after || state == STATE.ad_middle || state == STATE.ad_before) {
            loadAdDetail(state, adId);
        } else if (state == STATE.movie) {      //广告已播放完毕，保存了当前的state，
            if (playMode == 1) {
                Logger.info(TAG, "继续播放直播");
                playLive();
            } else if (playMode == 3) {
                Logger.info(TAG, "继续播放时移");
                playTimeShift();
            } else if (playMode == 2) {
                Logger.info(TAG, "继续播放回看");
                loadEventDetail();
            }
        }

    }

    private void hideLoadingFragment() {
        // Acts only when the holder shows the loading fragment and is visible, so a remind overlay
        // stays up through onPrepared.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        if (fragment instanceof PlayLoadingFragment && remindHolder.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(fragment);
            remindHolder.setVisibility(View.GONE);
            mediaController.hide();
        }
    }

    private void showLoadingFragment() {
        // Reuses an existing loading fragment and hides the controller while the overlay is up.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        remindHolder.setVisibility(View.VISIBLE);
        mediaController.hide();
        if (!(fragment instanceof PlayLoadingFragment))
            fragment = new PlayLoadingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragment_holder, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        // All adHandler messages are dropped so no countdown touches views after the activity is
        // destroyed.
        adHandler.removeCallbacksAndMessages(null);
        if (videoSurface != null)
            videoSurface.stopPlayback();
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }

    //  切换至时移播放
    private void playTimeShift() {
        // Builds the time-shift URL from timeShiftUrl with a start and end window, session
        // parameters and an optional rate, then restarts the player. Without a time-shift URL a
        // tip shows and nothing plays; users who are not logged in get the login overlay after the
        // old stream stops.
        reportChannelPlay();
        playUrl = timeShiftUrl;
        if (TextUtils.isEmpty(playUrl)) {
            showTipDialog("频道暂不支持时移播放！");
            return;
        }
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        // When started from the intent, the event times are sent as compact date strings, or the
        // raw "0" when the start is "0".
        if (!timeShiftPlaying) {
            String startTime = eventStartTime;
            String endTime = eventEndTime;
            if (!"0".equals(eventStartTime)) {
                startTime = DateUtil.formatCompactDateTime(Long.parseLong(eventStartTime));
                endTime = DateUtil.formatCompactDateTime(Long.parseLong(eventEndTime));
            }
            builder.appendQueryParameter("starttime", startTime);
            builder.appendQueryParameter("endtime", endTime);
        } else {
            // When started by a seek, the window ends at the on-air event's end. With a limit and
            // an event starting before the limit end, the window starts at event start plus
            // seekTime and seekTime becomes "0" so onPrepared does not seek again; otherwise the
            // window starts at the event start and onPrepared applies seekTime. Example: start
            // 1000 with seekTime "300" under a limit starts the window at 1300.
            String startTime;
            String endTime = DateUtil.formatCompactDateTime(eventItem.getEnd_time());
            if (null != limitItem) {
                long limitEndTime = Long.valueOf(limitItem.getEnd_time());
                if (eventItem.getStart_time() < limitEndTime) {
                    startTime = DateUtil.formatCompactDateTime(eventItem.getStart_time() + Long.valueOf(seekTime));
                    seekTime = "0";
                } else {
                    startTime = DateUtil.formatCompactDateTime(eventItem.getStart_time());
                }
            } else {
                startTime = DateUtil.formatCompactDateTime(eventItem.getStart_time());
            }

            builder.appendQueryParameter("starttime", startTime);
            builder.appendQueryParameter("endtime", endTime);
        }
        builder.appendQueryParameter("playtype", "timeshift");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("playtoken", playToken);
        builder.appendQueryParameter("protocol", protocol());
        builder.appendQueryParameter("programid", channelId);
        if (!"normal".equals(rate) && !"org".equals(rate)) {
            builder.appendQueryParameter("rate", rate);
        }
        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);

        playUrl = builder.build().toString();
        Log.d(TAG, "playTS url:" + Uri.parse(playUrl).buildUpon().clearQuery().build());
        // Controller mode and preview channel are set before playback so seek bar and thumbnails
        // follow the time-shift window.
        mediaController.setPlayMode(3);
        seekControl.setChannelInfo(channelDetail);
        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        if (AppConfig.loginState < 0) {
            showRemind(1);
            return;
        }
        startPlayback();
    }

    //  播放直播视频
    private void playLive() {
        // Builds the live URL from the channel's HTTP URL with session parameters and an optional
        // rate; an empty URL returns silently because loadChannel already showed a tip. The old
        // stream stops before the login check, so a logged-out user sees the login overlay with
        // nothing playing.
        reportChannelPlay();
        playUrl = channelDetail.getUrlByScheme("http");
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("playtype", "live");
        builder.appendQueryParameter("protocol", protocol());
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", channelId);
        builder.appendQueryParameter("playtoken", channelDetail.getPlay_token());
        if (!"normal".equals(rate) && !"org".equals(rate)) {
            builder.appendQueryParameter("rate", rate);
        }
        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);

        playUrl = builder.build().toString();

        mediaController.setPlayMode(1);
        seekControl.setChannelInfo(channelDetail);

        Logger.debug(TAG, "playUrl:" + Uri.parse(playUrl).buildUpon().clearQuery().build());

        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        if (AppConfig.loginState < 0) {
            showRemind(1);
            return;
        }
        startPlayback();
    }

    private String protocol() {
        // Query value for the protocol parameter, following protocolStyle.
        if (protocolStyle == 1) {
            return "hls";
        }
        return "http";
    }

    private int protocolStyle() {
        // Player style handed to setVideoURI: 4 for HLS and 3 for HTTP, matching protocol().
        if (protocolStyle == 1) {
            return 4;
        }
        return 3;
    }

    private void playLookBack() {
        // Builds the look-back URL from the event's first demand URL and its start and end times
        // and plays it when logged in. Marks, with the event length in seconds, and the event are
        // then handed to the controller and preview. Example: an event from 1000 to 4600 passes a
        // length of 3600.
        reportChannelPlay();
        String demand_url = eventDetail.getDemandUrlByPosition(0);

        long bt = eventDetail.getStart_time();
        long et = eventDetail.getEnd_time();
        Uri.Builder builder = Uri.parse(demand_url).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
        builder.appendQueryParameter("protocol", protocol());
        builder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(bt));
        builder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(et));
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", eventId);
        builder.appendQueryParameter("playtoken", eventDetail.getPlay_token());
        if (!"normal".equals(rate) && !"org".equals(rate)) {
            builder.appendQueryParameter("rate", rate);
        }
        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);

        playUrl = builder.build().toString();
        Logger.info(TAG, "LookBack playUrl:" + Uri.parse(playUrl).buildUpon().clearQuery().build());

        mediaController.setPlayMode(2);

        if (AppConfig.loginState < 0) {
            showRemind(1);
        } else {
            startPlayback();
        }
        if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
            mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
            seekControl.setMarkInfo(markInfo);
        }
        seekControl.setEventInfo(eventDetail);
    }

    private void reportChannelPlay() {
        // Tells the server the channel was played; the reply is ignored.
        ApiManager.getInstance().reportChannelPlay(channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A locked controller swallows back, and the controller may consume it first. When the
        // "home" extra is false MainActivity starts in a cleared task before this activity
        // finishes.
        if (mediaController.isLocked() || mediaController.handleBackPressed())
            return;
        boolean isFullscreen = getIntent().getBooleanExtra("home", true);
        if (!isFullscreen) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        super.onBackPressed();
    }

    /**
     * Saves where playback was, pauses, reports 19 and stops listening to the sensor and push
     * broadcasts. Mirroring ends here on every pause: the end message is sent while pushing and
     * stopPushScreen restores local volume.
     */
    @Override
    protected void onPause() {
        //获取当前播放的offset，以便于回来时恢复
        if (playMode == 3) {
            // Time-shift keeps its offset from the stream start in seconds for onResume and
            // onPrepared.
            seekTime = "" + (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000;
        }
        if (playMode == 2) {
            long id;
            // In look-back during an ad, the ad's insert time becomes the content resume point and
            // the ad position is saved once; otherwise the content position in seconds is used.
            // offTime is written only when it is 0, so a point saved earlier by playAd or a rate
            // change wins. Example: pausing at 95400 ms stores 95.
            if (state != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
                id = Integer.parseInt(adList.list.get(adIndex).insert_time);
                if (adController.getPlayer() != null && adOffTime == 0) {
                    adOffTime = adController.getPlayer().getCurrentPosition() / 1000;
                }
            } else {
                id = videoSurface.getCurrentPosition() / 1000;
            }
            if (offTime == 0) {
                offTime = id;
            }
        }
        videoSurface.pause();
        UserActionParam.reset();
        postUserAction(19, null, 7);
        sensorManager.unregisterListener(sensorListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushScreenReceiver);
        if (pushing)//  结束投屏
        {
            MirrorControlManager.getInstance(this).sendTimerVolume(10110L, -1L, 0);
        }
        stopPushScreen();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While pushing, volume keys go to the mirror target as +1 or -1 and are consumed.
        if (pushing) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    MirrorControlManager.getInstance(this).sendTimerVolume(10109L, -1L, 1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    MirrorControlManager.getInstance(this).sendTimerVolume(10109L, -1L, -1);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests this channel's events from the event start, or today's start, to the start of
     * tomorrow, and selects the current one. Live and time-shift drop past entries and entries
     * after that bound, then take the first event with status "0". Look-back selects by eventId;
     * with no eventId it takes the first event, switches to live if that one is on air, and calls
     * checkLimit to start it.
     */
    private void loadEventList() {
        long dst = !TextUtils.isEmpty(eventStartTime) && android.text.TextUtils.isDigitsOnly(eventStartTime) ? Long.parseLong(eventStartTime) : DateUtil.getDayStartSeconds(0);
        final long ded = DateUtil.getDayStartSeconds(1);
        ApiManager.getInstance().getEventList(channelId, 1, 100, "" + dst, "" + ded, "", null, 1, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                EventListObject eventListObject = gson.fromJson(response, EventListObject.class);
                if (eventListObject == null) {
                    return;
                }
                List<EventListObject.EventListItem> dataList = eventListObject.getEvent_list();
                List<EventListObject.EventListItem> removeList = new ArrayList<>();
                if (dataList == null) {
                    Log.d(TAG, "getPFData is null ");
                } else if (playMode == 1 || playMode == 3) {
                    // 直播、时移时去掉回看节目和结束时间之后的节目
                    for (EventListObject.EventListItem eventListItem : dataList) {
                        if (eventListItem.getStatus().equals("-1") || eventListItem.getStart_time() > ded) {
                            removeList.add(eventListItem);
                        }
                    }
                    dataList.removeAll(removeList);
                }

                if (dataList != null && dataList.size() > 0) {
                    // The program list shows the filtered events before the selection below marks
                    // one of them.
                    eventAdapter.setEvents(dataList);
                    Boolean haveEventId = false;
                    if (TextUtils.isEmpty(eventId) && playMode == 2) {
                        //回看模式默认播放第一个节目
                        eventId = dataList.get(0).getEvent_id();
                        if (dataList.get(0).getStatus().equals("0")) {
                            playMode = 1;
                        }

                        haveEventId = true;
                        eventAdapter.setSelectedEvent(eventId, true);
                    }
                    // The selection loop stops at the first match; in live and time-shift it also
                    // replaces eventId with the on-air event's id and updates the controller's
                    // event window.
                    for (EventListObject.EventListItem e : eventListObject.getEvent_list()) {
                        if (playMode == 1 || playMode == 3) {
                            if (!e.getStatus().equals("0"))
                                continue;
                            eventItem = e;
                            eventId = eventItem.getEvent_id();
                            mediaController.setCurrentEventInfo(eventItem.getStart_time(), eventItem.getEnd_time());
                            UserActionParam.secondaryId = eventId;
                            eventAdapter.setSelectedEvent(eventId, false);
                            break;
                        } else {
                            if (playMode != 2 || !e.getEvent_id().equals(eventId))
                                continue;
                            eventItem = e;
                            mediaController.setCurrentEventInfo(eventItem.getStart_time(), eventItem.getEnd_time());
                            eventAdapter.setSelectedEvent(eventItem.getEvent_id(), true);
                            break;
                        }
                    }


                    // Only the automatic look-back pick triggers checkLimit here; other callers
                    // start playback themselves.
                    if (haveEventId) {
                        checkLimit();
                    }
                    return;
                }
                // An empty list in look-back shows a toast; time-shift only logs and live stays
                // silent.
                if (playMode == 2) {
                    Toast.makeText(LivePlayerActivity.this, "获取频道节目信息失败", Toast.LENGTH_SHORT).show();
                }
                if (playMode == 3) {
                    Log.d(TAG, "get pf info failed");
                }
            }
        });
    }

    private void readIntentExtras() {
        // Reads the extras written by buildIntent; absent ones give mode 1, shift type 0, action
        // -1 and null strings, seekTime included.
        playMode = getIntent().getIntExtra(EXTRA_PLAY_MODE, 1);
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);
        eventStartTime = getIntent().getStringExtra(EXTRA_EVENT_START_TIME);
        eventEndTime = getIntent().getStringExtra(EXTRA_EVENT_END_TIME);
        seekTime = getIntent().getStringExtra(EXTRA_SEEK_TIME);
        shiftType = getIntent().getIntExtra(EXTRA_SHIFT_TYPE, 0);
        labelParam = getIntent().getStringExtra(EXTRA_LABEL_PARAM);
        actionParam = getIntent().getLongExtra(EXTRA_ACTION_PARAM, -1);
    }

    public void showAutoTip(String message) {
        // Shows a tip dialog of type 106 with the message.
        MessageDialog dialog = MessageDialog.newInstance(106, message);
        dialog.show(getSupportFragmentManager(), "autotipDialog");
    }

    /**
     * Opens the rate list when rates exist. A new choice saves the position for the mode, stores
     * the rate and rebuilds the stream for that mode; picking the current rate does nothing.
     */
    private void showSwitchRate(View view) {
        if (rateList != null) {
            if (rateList.size() == 0) {
                return;
            }
            mediaController.hide();
            SwitchRateFragment fragment = SwitchRateFragment.newInstance(rateList, rate);
            fragment.setListener(new SwitchRateFragment.RateSelectListener() {
                @Override
                public void onRateSelected(String newRate) {
                    if (rate.equals(newRate)) {
                        return;
                    }
                    // Position is taken before the play methods stop the player, and onPrepared
                    // restores it.
                    if (playMode == 3) {
                        seekTime = "" + (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000;
                    }
                    if (playMode == 2) {
                        offTime = videoSurface.getCurrentPosition() / 1000;
                    }
                    rate = newRate;
                    applyRates(rateList, rate);
                    if (playMode == 1) {
                        playLive();
                        return;
                    }
                    if (playMode == 3) {
                        playTimeShift();
                        return;
                    }
                    if (playMode == 2) {
                        playLookBack();
                    }
                }
            });
            fragment.show(getSupportFragmentManager(), "SwitchRateFragment");
        }
    }

    /**
     * Picks and labels the rate. With no selection it restores the saved "LIVE_LAST_PLAY_RATE"
     * when the list offers it, else takes and saves the first entry, and stays "normal" for a null
     * or empty list. A selection is applied and saved. Example: list hd, sd with sd saved keeps
     * sd; with shd saved, hd is chosen and saved. Live and look-back share the saved rate.
     */
    private void applyRates(List<String> list, String selected) {
        if (TextUtils.isEmpty(selected)) {
            rate = "normal";
            rateList = list;
            if (rateList != null && rateList.size() > 0) {
                String lastRate = PreferenceStore.getInstance(this, AppConfig.settingsKey).getString("LIVE_LAST_PLAY_RATE");
                if (!TextUtils.isEmpty(lastRate) && rateList.contains(lastRate)) {
                    rate = lastRate;
                } else {
                    rate = rateList.get(0);
                    PreferenceStore.getInstance(this, AppConfig.settingsKey).putString("LIVE_LAST_PLAY_RATE", rate).commit();
                }
            }
        } else {
            rate = selected;
            PreferenceStore.getInstance(this, AppConfig.settingsKey).putString("LIVE_LAST_PLAY_RATE", rate).commit();
        }
        // Each known key sets the button label; an unknown key leaves the previous label in place.
        if ("shd".equals(rate)) {
            mediaController.getSwitchRateButton().setText("超清");
        }
        if ("hd".equals(rate)) {
            mediaController.getSwitchRateButton().setText("高清");
        }
        if ("sd".equals(rate)) {
            mediaController.getSwitchRateButton().setText("标清");
        }
        if ("ld".equals(rate)) {
            mediaController.getSwitchRateButton().setText("流畅");
        }
        if ("org".equals(rate)) {
            mediaController.getSwitchRateButton().setText("原画");
        }
        if ("normal".equals(rate)) {
            mediaController.getSwitchRateButton().setText("原画");
        }
        // The button is clickable only with two or more rates; otherwise it is disabled and
        // greyed.
        if (rateList != null && rateList.size() != 0 && rateList.size() != 1) {
            mediaController.getSwitchRateButton().setClickable(true);
            return;
        }
        mediaController.getSwitchRateButton().setClickable(false);
        mediaController.getSwitchRateButton().setTextColor(getResources().getColor(R.color.gray_textcolor));
    }

    private void loadComments(String channelId) {
        // Loads the channel's comments and rebuilds the tree: entries without a quote are
        // top-level, a quote with one "|"-separated part is a reply, two parts a reply to a reply,
        // and longer quotes are not shown. The input hint shows the total count plus one.
        ApiManager.getInstance().getCommentList(channelId, 1, 500, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                    List<CommentChild> list = new ArrayList<>();
                    List<CommentChild> temp = new ArrayList<>();
                    List<CommentChild> temp2 = new ArrayList<>();
                    commentData = gson.fromJson(response, CommentListObject.class);
                    if (commentData.getComment_list() != null) {
                        for (CommentListObject.CommentListItem item : commentData.getComment_list()) {
                            CommentChild commentChild = new CommentChild();
                            commentChild.setCommentInfo(item);
                            //评论
                            if (TextUtils.isEmpty(item.getQuote_comment())) {
                                list.add(commentChild);
                                commentChild.setParent(null);
                            }
                            //回复
                            else {
                                // A quote is split on "|", so "12" counts as one part and "12|34"
                                // as two.
                                if (item.getQuote_comment().split("\\|").length == 1)
                                    temp.add(commentChild);
                                else if (item.getQuote_comment().split("\\|").length == 2)
                                    temp2.add(commentChild);
                            }
                        }

                        // Second-level replies are attached first, to the direct reply whose id is
                        // the first id of their quote.
                        for (CommentChild child : temp2) {
                            for (CommentChild child1 : temp) {
                                if (child.getCommentInfo().answers(child1.getCommentInfo())) {
                                    if (child1.getChildren() == null)
                                        child1.setChildren(new ArrayList<CommentChild>());
                                    child1.getChildren().add(child);
                                    child.setParent(child1);
                                    break;
                                }
                            }
                        }


                        // Replies, carrying any second-level replies already attached, go under
                        // the first top-level comment they answer; replies with no match are not
                        // shown.
                        for (CommentChild child : temp) {
                            for (CommentChild child1 : list) {
                                if (child.getCommentInfo().answers(child1.getCommentInfo())) {
                                    if (child1.getChildren() == null)
                                        child1.setChildren(new ArrayList<CommentChild>());
                                    child1.getChildren().add(child);
                                    child.setParent(child1);
                                    break;
                                }
                            }
                        }

                        // The adapter gets only the top-level list; children travel inside each
                        // CommentChild.
                        commentAdapter.replaceComments(list);
                        TextView commentInput = (TextView) findViewById(R.id.input_comment);
                        commentInput.setText(String.format("发表第%s条评论", commentData.getTotal() + 1));
                    }
                }
            }
        });
    }

    /**
     * movie means content has prepared; ad_before, ad_middle and ad_after are the pre-roll,
     * mid-roll and post-roll phases; free means nothing has started yet or a post-roll has just
     * ended.
     */
    private enum STATE {movie, ad_before, ad_middle, ad_after, free}

    private void toggleFavorite() {
        // Needs login and network. Both favorite controls are disabled until the server answers
        // and re-enabled whatever the result; the local flag flips only on ret 0 and both controls
        // are redrawn.
        if (!isLoggedIn()) {
            showLoginDialog();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast("网络不可用，操作失败");
            return;
        }
        favoriteIcon.setClickable(false);
        mediaController.getFavoriteIcon().setClickable(false);
        ApiManager.getInstance().setFavorite(isFavorite.booleanValue(), channelId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (favoriteIcon != null) {
                    favoriteIcon.setClickable(true);
                    mediaController.getFavoriteIcon().setClickable(true);
                }
                if (TextUtils.isEmpty(response)) {
                    showToast("数据异常，操作失败");
                    return;
                }
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
                if (baseResponse != null && baseResponse.ret == 0) {
                    isFavorite = !isFavorite;
                    updateFavoriteState();
                } else {
                    showToast("数据异常，操作失败");
                }
            }
        });
    }

    private void buildSections() {
        // Rebuilt on every successful channel load. Rows are added in order: program header,
        // program list, channel-switch header, recommendations, comment header and comments;
        // commentClickListener's scroll index relies on comments being last.
        showChannelInfo();

        sectionAdapter = new ContentContainer();

        createSectionHeader("节目单", "更多 ", 0);

        setupEventList();

        createSectionHeader("换台", "换一批 ", 1);

        setupRecommend();

        setupComments();

        channelListView.setAdapter(sectionAdapter);
    }

    private void showChannelInfo() {
        // Shows play count, name and poster and seeds the favorite flag from the channel detail.
        if (channelDetail != null) {
            mediaController.setPlayTimes(ProgramDisplayHelper.formatPlayCount(channelDetail.getTimes()));
            channelNameView.setText(channelDetail.getChnl_name());
            mediaController.setVideoName(channelDetail.getChnl_name());

            ImageLoader.loadImageUrl(channelDetail.getPoster_list().getPostUrl(), posterView);
            isFavorite = channelDetail.getIs_favorite() == 1;
            updateFavoriteState();
        }
    }

    private void updateFavoriteState() {
        // Theme colour marks a favorite and grey marks none; the controller's favorite icon
        // follows the same flag.
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_selected);
            favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
            favoriteText.setTextColor(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_channel_like_normal);
            favoriteIcon.setColorFilter(getResources().getColor(R.color.color_6));
            favoriteText.setTextColor(getResources().getColor(R.color.gray_textcolor));
        }
        mediaController.setFavorite(isFavorite.booleanValue());
    }

    private void setupEventList() {
        // Creates the program-list adapter with the current event selected, in look-back style for
        // mode 2, and loads events. Clicks act by status: "1" goes through reservation, "0"
        // switches to live from look-back, "-1" switches to look-back of that event.
        eventAdapter = new EventListAdapter2(new ArrayList<EventListObject.EventListItem>(), eventId, playMode == 2);
        eventAdapter.setListener(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int pos) {
                final EventListObject.EventListItem item = (EventListObject.EventListItem) adapter.getItem(pos);
                if (item == null) {
                    return;
                }
                if (item.getStatus().equals("1"))//未播
                {
                    if (!isLoggedIn()) {
                        showLoginDialog();
                        return;
                    }
                    if (!NetworkUtil.isNetworkConnected(LivePlayerActivity.this)) {
                        ToastUtil.showToast(Gravity.CENTER, LivePlayerActivity.this, "当前网络不可用");
                        return;
                    }
                    // is_order of 0 or more means already reserved, and the click cancels it; a
                    // new reservation is refused within heartbeatSeconds of the start.
                    if (item.getIs_order() >= 0) {
                        orderEvent(item);
                    } else {
                        long startTime = item.getStart_time() - DateUtil.getCurrentSeconds();
                        if (startTime <= AppConfig.heartbeatSeconds) {
                            showTipDialog("节目即将播放，不能预定");
                            return;
                        }
                        //查询预约列表
                        final long hour = (item.getStart_time() / 60) * 60;
                        ApiManager.getInstance().getOrderList(1, 10, "" + hour, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                if (response == null) {
                                    showToast("网络不可用，预约失败");
                                    return;
                                }

                                OrderListObject orderListObject = new GsonBuilder().create().fromJson(response, OrderListObject.class);

                                if (orderListObject.getOrderInfoList() != null && orderListObject.getOrderInfoList().size() > 0
                                        && orderListObject.getOrderInfoList().get(0).getStart_time() / 60 * 60 == hour) {
                                    //和本次预约节目开始时间在同一分钟，提示用户取消或替换
                                    OrderListObject.OrderInfo orderInfo = orderListObject.getOrderInfoList().get(0);
                                    if (orderInfo.getEvent_id().equals(item.getEvent_id())) {
                                        Logger.info("Event_id 相同");
                                    } else {
                                        confirmReplaceOrder(orderInfo, item);
                                    }
                                    return;
                                }

                                orderEventRequest(item);
                            }
                        });
                    }
                } else if (item.getStatus().equals("0"))//直播
                {
                    // An on-air item is ignored in live and time-shift modes.
                    if (playMode == 1)
                        return;
                    if (playMode == 3) {
                        return;
                    }
                    // From look-back the leave is reported in the old mode, the channel reloads
                    // live, the switch is reported with "4" and the mirror target is updated while
                    // pushing.
                    postUserAction(19, null, 7);

                    playMode = 1;
                    loadChannel();
                    //上报用户行为
                    postUserAction(1, "4", 0);
                    if (!pushing) {
                        return;
                    }
                    pushPlayState();
                } else if (item.getStatus().equals("-1"))//回看
                {
                    // Switches to look-back of this event: eventStartTime is set from it so
                    // checkLimit and loadEventList use this event, the trial is turned off, and
                    // detail and list reload.
                    postUserAction(19, null, 7);
                    playMode = 2;

                    eventId = item.getEvent_id();
                    eventItem = item;
                    eventStartTime = "" + item.getStart_time();

                    showLoadingFragment();
                    mediaController.setTryWatch(false, 0);
                    loadEventDetail();

                    //获取当前播放节目单
                    loadEventList();
                    //上报用户行为
                    postUserAction(1, "4", 0);
                    adapter.notifyDataSetChanged();
                    if (!pushing) {
                        return;
                    }
                    pushPlayState();
                }
            }
        });
        sectionAdapter.addAdapter(eventAdapter);
        //获取当前播放节目单
        loadEventList();
    }

    private void setupRecommend() {
        // Creates the recommendation adapter and fills it with the first list of the
        // recommendation reply. A click switches to live on that channel with actionParam 9,
        // scrolls to the top and reports the choice, updating the mirror target while pushing.
        recommendAdapter = new PopularProgramAdapter(new ArrayList<RecommendData.RecommendInfo>());
        recommendAdapter.setListener(new OnAdapterItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, View view, int pos) {
                if (!NetworkUtil.isNetworkConnected(LivePlayerActivity.this)) {
                    ToastUtil.showToast(Gravity.CENTER, LivePlayerActivity.this, "当前网络不可用");
                    return;
                }
                final RecommendData.RecommendInfo item = (RecommendData.RecommendInfo) adapter.getItem(pos);
                if (remindHolder.getVisibility() == View.VISIBLE) {
                    remindHolder.setVisibility(View.GONE);
                }

                postUserAction(19, null, 7);

                playMode = 1;
                channelId = item.getId();
                orderFlag = false;
                actionParam = 9;//推荐频道
                loadChannel();
                channelListView.setSelection(0);
                //上报用户行为
                postUserAction(1, "9", 0);
                if (pushing) {
                    pushPlayState();
                }
            }
        });
        sectionAdapter.addAdapter(recommendAdapter);

        ApiManager.getInstance().getRecommendById(channelId, 20, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    return;
                }
                final com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                RecommendData recommendData = gson.fromJson(response, RecommendData.class);
                if (recommendData.getRecommendList() == null) {
                    return;
                }

                recommendList = recommendData.getListByIndex(0);
                if (recommendAdapter != null) {
                    recommendIndex = 0;
                    recommendAdapter.setRecommendList(nextRecommendBatch());
                }
            }
        });
    }

    private void setupComments() {
        // Adds the comment header, then a comment adapter whose change notices also refresh the
        // combined adapter so its rows re-render.
        createSectionHeader("评论", "", 2);
        commentAdapter = new CommentAdapter(
                LivePlayerActivity.this,
                channelId,
                new ArrayList<CommentChild>()) {

            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                sectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReplyClick(final CommentListObject.CommentListItem item) {
                CommentPopupWindow pop = new CommentPopupWindow(LivePlayerActivity.this, channelId, "" + item.getComment_id(), item.getNick_name(), commentCallback);
                pop.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        };
        commentAdapter.setListener(new CommentAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(BaseAdapter adapter, View view, CommentAdapter.ViewHolder holder, int pos) {


                // my_praise_record holds the user's vote: 1 up, 0 down, -1 none. A vote on one
                // side is refused while the other side is set, and pressing the same side again
                // cancels it. Record and count change locally at once; icon tint and server counts
                // follow in praiseChannel. Example: record -1, up pressed gives option -1, record
                // 1, count +1; up again gives option -2, record -1, count -1.
                final CommentChild item = (CommentChild) adapter.getItem(pos);

                int praiseOrDegrade = item.getCommentInfo().getMy_praise_record();
                int option;
                switch (view.getId()) {
                    case R.id.linear://回复按钮

                        CommentPopupWindow pop = new CommentPopupWindow(LivePlayerActivity.this, channelId, ""
                                + item.getCommentInfo().getComment_id(), item.getCommentInfo().getNick_name(), commentCallback);
                        pop.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        return;
                    case R.id.up_text:
                    case R.id.up_icon:   //点赞
                        if (praiseOrDegrade == 0) {
                            Toast.makeText(LivePlayerActivity.this, "已点踩", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        option = (praiseOrDegrade != 1 ? -1 : -2);
                        praiseChannel(item.getCommentInfo().getComment_id(), 1, 1, option, holder.praiseIcon, holder.praiseText, holder
                                .degradeIcon, holder.degradeText);
                        if (option == -1) {
                            item.getCommentInfo().setMy_praise_record(1);
                            item.getCommentInfo().setPraise_num(item.getCommentInfo().getPraise_num() + 1);
                        } else {
                            item.getCommentInfo().setMy_praise_record(-1);
                            item.getCommentInfo().setPraise_num(item.getCommentInfo().getPraise_num() - 1);
                        }
                        break;
                    case R.id.down_text:
                    case R.id.down_icon:        //点踩
                        if (praiseOrDegrade == 1) {
                            Toast.makeText(LivePlayerActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        option = (praiseOrDegrade != 0 ? -1 : -2);
                        praiseChannel(item.getCommentInfo().getComment_id(), 0, 1, option, holder.praiseIcon, holder.praiseText, holder
                                .degradeIcon, holder.degradeText);
                        if (option == -1) {
                            item.getCommentInfo().setMy_praise_record(0);
                            item.getCommentInfo().setDegrade_num(item.getCommentInfo().getDegrade_num() + 1);
                        } else {
                            item.getCommentInfo().setMy_praise_record(-1);
                            item.getCommentInfo().setDegrade_num(item.getCommentInfo().getDegrade_num() - 1);
                        }
                        break;
                    default:
                        return;
                }
                commentAdapter.notifyDataSetChanged();
            }
        });
        sectionAdapter.addAdapter(commentAdapter);
        loadComments(channelId);
    }

    // option：-1 点赞/点踩，-2 取消
    private void praiseChannel(final String commentId, final int praiseType, final int dataType, final int option, final ImageView praiseText, final TextView praiseNum, final ImageView DegreadText, final TextView degreadNum) {
        // Offline, a toast names the failed action and no request is sent. A vote (-1) and a
        // cancel (-2) each update, on success, only the icon and count of praiseType: theme colour
        // after a vote, comment text colour after a cancel, with the count text from the server
        // reply. Votes are reported as action 4 or 5.
        if (!NetworkUtil.isNetworkConnected(this)) {
            String msg = "";
            if (praiseType == 1)
                msg = "网络未连接，点赞失败";
            else msg = "网络未连接，点踩失败";
            showToast(msg);
            return;
        }
        switch (option) {
            case -1:
                ApiManager.getInstance().praiseComment(commentId, praiseType, dataType, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            String msg = "";
                            if (praiseType == 1)
                                msg = "后台返回出错，点赞失败";
                            else msg = "后台返回出错，点踩失败";
                            showToast(msg);
                            return;
                        }

                        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                        PraiseOperationResponse operationResponse = gson.fromJson(response, PraiseOperationResponse.class);
                        if (operationResponse == null || operationResponse.getRet() != 0) {
                            showToast("后台返回出错");
                            return;
                        }
                        switch (praiseType) {
                            case 1://点赞
                                praiseText.setColorFilter(getResources().getColor(AppConfig.themeColor));
                                praiseNum.setText(operationResponse.praiseNum);
                                postUserAction(4, null, 0);
                                break;
                            case 0://点踩
                                DegreadText.setColorFilter(getResources().getColor(AppConfig.themeColor));
                                degreadNum.setText(operationResponse.degradeNum);
                                postUserAction(5, null, 0);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case -2:
                ApiManager.getInstance().cancelPraise(commentId, channelId, dataType, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            String msg = "";
                            if (praiseType == 1)
                                msg = "后台返回出错，点赞失败";
                            else msg = "后台返回出错，点踩失败";
                            showToast(msg);
                            return;
                        }
                        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                        PraiseOperationResponse operationResponse = gson.fromJson(response, PraiseOperationResponse.class);
                        if (operationResponse == null || operationResponse.getRet() != 0) {
                            showToast("后台返回出错");
                            return;
                        }
                        switch (praiseType) {
                            case 1://点赞
                                praiseText.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                                praiseNum.setText(operationResponse.praiseNum);
                                break;
                            case 0://点踩
                                DegreadText.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                                degreadNum.setText(operationResponse.degradeNum);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Returns the next three recommendations, wrapping to the start: with 5 items and the cursor
     * at 3 it gives items 3, 4 and 0 and leaves the cursor at 1. A list of three or fewer gives an
     * empty batch.
     */
    List<RecommendData.RecommendInfo> nextRecommendBatch() {
        if (recommendList == null || recommendList.size() <= 3) {
            return new ArrayList<>();
        }

        List<RecommendData.RecommendInfo> result = new ArrayList<>();
        for (; ; ) {
            if (recommendIndex >= recommendList.size() && recommendList.size() > 3) {
                recommendIndex = 0;
            }

            if (result.size() == 3 || result.size() == recommendList.size()) {
                break;
            }
            result.add(recommendList.get(recommendIndex));
            recommendIndex++;
        }
        return result;
    }

    /**
     * Inflates a header row with title and more text and adds it to the combined adapter. On
     * click, type 0 opens the program guide once channel detail exists, type 1 shows the next
     * recommendation batch when more than five exist, and type 2 hides the more icon and does
     * nothing.
     */
    private View createSectionHeader(String title, String moreText, final int type) {

        View sectionHeader = LayoutInflater.from(LivePlayerActivity.this).inflate(R.layout.normal_list_view_section_header, channelListView, false);
        TextView tv = (TextView) sectionHeader.findViewById(R.id.name);
        tv.setText(title);
        tv = (TextView) sectionHeader.findViewById(R.id.more);
        tv.setText(moreText);
        if (type == 2) {
            sectionHeader.findViewById(R.id.icon_more).setVisibility(View.GONE);
        }

        sectionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        if (channelDetail == null) {
                            return;
                        }
                        Intent intent = new Intent(LivePlayerActivity.this, EpgActivity.class);
                        intent.putExtra("channel_id", channelId);
                        intent.putExtra("channel_name", channelDetail.getChnl_name());
                        startActivity(intent);
                        break;
                    case 1:

                        if (recommendList == null) {
                            return;
                        }

                        if (recommendList.size() <= 5) {
                            return;
                        }

                        recommendAdapter.setRecommendList(nextRecommendBatch());

                        break;
                }
            }

        });
        sectionAdapter.addView(sectionHeader);
        return sectionHeader;
    }

    private void onPushStarted() {//  开始投屏
        // Mutes local audio only on the first start and marks pushing; it runs when the broadcast
        // confirms sync.
        if (!pushing) {
            mediaController.setSilentMode();
        }
        pushing = true;
        mediaController.setPushState(true, true);
    }

    private void stopPushScreen() {
        // Does nothing unless pushing; otherwise clears the flag, restores volume and resets the
        // push button.
        if (!pushing) {
            return;
        }
        pushing = false;
        mediaController.restoreVolume();
        mediaController.setPushState(true, false);
    }

    //进入投屏界面
    private void startPushScreen() {
        // Needs login, then fetches online devices. With fewer than two devices or none of type
        // "1" or "2", the back stack is cleared and a help dialog with tag "3" opens once.
        // Otherwise the push button shows a pending state for 3 seconds; when already pushing, a
        // confirm dialog can end mirroring on result 104, else the play state is sent and action
        // 11 reported. pushing turns true only when the confirming broadcast arrives.
        if (!isLoggedIn()) {
            showLoginDialog();
            return;
        }
        OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {
            @Override
            public void onDevicesLoaded(final List<RespDevList.Device> result) {
                if (result == null || result.size() < 2) {
                    mediaController.hide();
                    DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("3");
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if (!(dialog instanceof PushHelpFragment)) {
                        DialogFragment fragment = new PushHelpFragment();
                        fragment.show(ft, "3");
                    }
                } else {
                    List<RespDevList.Device> deviceList = new ArrayList<>();
                    for (RespDevList.Device temp : result) {
                        if (temp.device_type.equals("1") || temp.device_type.equals("2")) {
                            deviceList.add(temp);
                        }
                    }
                    if (deviceList.size() == 0) {
                        mediaController.hide();
                        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("3");
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        if (!(dialog instanceof PushHelpFragment)) {
                            DialogFragment fragment = new PushHelpFragment();
                            fragment.show(ft, "3");
                        }
                        return;
                    }
                    mediaController.show(3000);
                    mediaController.setPushState(false, pushing);
                    mediaController.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mediaController.setPushState(true, pushing);
                        }
                    }, 3 * 1000);
                    if (pushing)//  正在投屏，显示是否退出
                    {
                        final MessageDialog md = MessageDialog.newInstance(100);
                        md.show(getSupportFragmentManager(), "exitPushScreen");
                        getSupportFragmentManager().executePendingTransactions();
                        md.setButtonTexts("是否结束投屏？", "否", "", "是");
                        md.setButtonVisibility(0, 0, View.GONE, 0);
                        md.setCallback(new DialogResultListener() {
                            @Override
                            public void onResult(int result) {
                                switch (result) {
                                    case 104:
                                        Toast.makeText(getApplicationContext(), "结束投屏", Toast.LENGTH_LONG).show();
                                        stopPushScreen();
                                        MirrorControlManager.getInstance(LivePlayerActivity.this).sendTimerVolume(10110L, -1L, 0);
                                        break;
                                }
                            }
                        });
                    } else {
                        pushPlayState();
                        postUserAction(11, null, 0);
                    }
                }
            }
        });
    }

    /**
     * Sends the current stream to the mirror target as a one-element JSON array, with 1, 3 or 4 as
     * second argument for live, time-shift and look-back. Live sends the channel id. Time-shift
     * adds the numeric event id, the offset in seconds from the stream start (90000 ms after start
     * gives 90), a window and up to three time-shift URLs. Look-back sends the event id and
     * position, using seekTime while the position is 0. An exception, such as from a non-numeric
     * id, is printed and nothing is sent.
     */
    private void pushPlayState() {
        try {
            if (playMode == 1) {
                JSONObject json = new JSONObject();
                json.put("channelid", Long.parseLong(channelId));
                JSONArray arr = new JSONArray();
                arr.put(json);
                MirrorControlManager.getInstance(this).sendPlayState(10102L, 1, arr);
            } else if (playMode == 3) {
                JSONObject json = new JSONObject();
                json.put("channelid", Long.parseLong(channelId));
                System.out.println("pushListener,eventid=" + eventItem.getEvent_id());
                if (TextUtils.isEmpty(eventItem.getEvent_id())) {
                    return;
                }
                if (!TextUtils.isDigitsOnly(eventItem.getEvent_id())) {
                    return;
                }
                json.put("eventid", Long.parseLong(eventItem.getEvent_id()));
                // The window is sent as zeros when shiftType is not 1 and the switch was not a
                // user seek; otherwise it is the stream start and end in seconds.
                if (shiftType != 1 && !timeShiftPlaying) {//回看
                    Log.i(TAG, "getPresentTime :" + videoSurface.getPresentTime() + "  getStartTime" + videoSurface.getStartTime());
                    json.put("offtime", (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000);

                    json.put("starttime", 0);
                    json.put("endtime", 0);
                } else {
                    json.put("offtime", (videoSurface.getPresentTime() - videoSurface.getStartTime()) / 1000);
                    json.put("starttime", videoSurface.getStartTime() / 1000);
                    json.put("endtime", videoSurface.getEndTime() / 1000);
                }
                JSONArray arr = new JSONArray();
                if (channelDetail.getTstv_url() != null && channelDetail.getTstv_url().size() > 0) {
                    arr.put(channelDetail.getTstv_url().get(0));
                    if (channelDetail.getTstv_url().size() > 1)
                        arr.put(channelDetail.getTstv_url().get(1));
                    if (channelDetail.getTstv_url().size() > 2) {
                        arr.put(channelDetail.getTstv_url().get(2));
                    }
                }
                json.put("url", arr);
                JSONArray arr2 = new JSONArray();
                arr2.put(json);
                MirrorControlManager.getInstance(this).sendPlayState(10102L, 3, arr2);
            } else if (playMode == 2) {
                if (eventItem == null) {
                    Toast.makeText(this, "获取播放节目失败", Toast.LENGTH_SHORT).show();
                }
                JSONObject json = new JSONObject();
                json.put("eventid", Long.parseLong(eventItem.getEvent_id()));
                if (TextUtils.isEmpty(seekTime)) {
                    seekTime = "0";
                }
                json.put("offtime", (videoSurface.getCurrentPosition() / 1000) == 0 ? Long.parseLong(seekTime) : videoSurface.getCurrentPosition() / 1000);
                JSONArray arr = new JSONArray();
                arr.put(json);
                MirrorControlManager.getInstance(this).sendPlayState(10102L, 4, arr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
