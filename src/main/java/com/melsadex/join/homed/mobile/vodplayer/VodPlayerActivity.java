package com.melsadex.join.homed.mobile.vodplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PraiseOperationResponse;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.RemindFragment;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.comment.CommentAdapter;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodeGridAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodePagerAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.MusicProgramAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.NewsPosterAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.AdMediaController;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.homed.widget.orientation.OrientationHelper;
import com.melsadex.join.homed.widget.orientation.OrientationListener;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放器
 */
public class VodPlayerActivity extends BaseActivity implements
        OrientationListener {

    /**
     * 播放状态
     */
    private enum STATE {
        /**
         * Playback phases. The three ad_* values pick which slot of adDurations drives the skip
         * countdown: 0 for ad_before, 1 for ad_middle, 2 for ad_after. The free state maps to no
         * ad.
         */
        movie, ad_before, ad_middle, ad_after, free
    }//accessory status：normal mode,prerole, midroll,postrole

    /**
     * Message codes for adHandler. Code 0 is the plain one-second tick, and 1, 4 and 3 form the
     * tail of the countdown.
     */
    private static final int PLAY_ARRIVED = 1;
    private static final int PLAY_MIDROLL_AD = 2;
    private static final int PLAY_AD_PLAY_START = 3;
    private static final int PLAY_AD_FINISHED = 4;

    AdListResp adList;
    ContentContainer sectionAdapter;
    ImageView collectIcon;
    ImageView shareIcon;
    ImageView downloadIcon;
    /**
     * 点赞icon
     */
    ImageView favoriteIcon;
    ImageView backIcon;
    TextView collectText;
    /**
     * 点赞数
     */
    TextView favoriteCountView;
    TextView broadcastCountView;
    TextView abstractView;
    TextView eventNameView;
    EpisodePagerAdapter episodePagerAdapter;
    ViewPager viewPager;
    UnderLinePageIndicator pageIndicator;
    EpisodeGridAdapter episodeListAdapter;
    MusicProgramAdapter adapter;
    NewsPosterAdapter newsPosterAdapter;
    CommentAdapter commentAdapter;
    DownloadRatePopup episodePopup;
    VideoSurface videoSurface;
    private OrientationHelper orientationHelper;
    private SensorManager sensorManager;
    private Sensor sensor;
    private String programId;
    private String seriesId;
    private String seriesName;
    private MarkInfo markInfo;
    private String programName;
    private long initializedTime;
    private long position;
    private boolean completion;
    VodMediaController mediaController;
    View controlsView;
    ListView listView;
    PageStateLayout pageStateLayout;
    View loadingView;
    View casterScreen;
    View errorLayout;
    View titleLayout;
    TextView tipText;
    AdMediaController adMediaController;
    View adLayout;
    View anchorView;
    View adContainer;
    AdImageSwitcher adImageSwitcher;
    ImageView coverView;
    ImageView posterView;
    DownloadRecordManager downloadRecordManager;
    List<DownloadTask> taskList;
    List<DownloadTask> extraTaskList;
    ThumbnailPreview thumbnailPreview;
    SeriesInfoListObject seriesInfo;
    VideoDetail videoDetail;
    EventDetail eventDetail;
    /**
     * The reminder shown through uiHandler message 2 only fires while this is 0.
     */
    private int playMode = 1;
    private int detailType = 2;
    private long actionParam = -1;
    /**
     * 清晰度
     */
    private String definition = "normal";
    /**
     * 可选清晰度列表
     */
    private List<String> rateList = null;
    private int playStyle = 0;
    /**
     * 收藏状态，默认是false
     */
    private Boolean isFavorite = false;
    private boolean casting = false;
    private boolean isPrepared = false;
    private STATE playState = STATE.free;
    private String adId = null;
    private boolean hasOrdered = false;
    private boolean titleVisibility = true;
    /**
     * Popups that are open right now. Each one is added when shown and removed in its own dismiss
     * listener, so the list only holds popups that have not been dismissed.
     */
    private List<PopupWindow> popupWindows = new ArrayList<>();
    private String param = "";

    /**
     * Message 1 refreshes the comment list and the sectioned list together. Message 2 shows
     * reminder dialog 9 once.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                commentAdapter.notifyDataSetChanged();
                sectionAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                // In any other play mode, message 2 is dropped without showing anything.
                if (playMode == 0) {
                    mediaController.hide2();
                    showDialogFragment(9);
                    // Store the flag as false so the full-screen reminder is marked as already
                    // shown.
                    PreferenceStore.with(VodPlayerActivity.this, AppConfig.settingsKey)
                            .putBoolean("show_full_screen", false)
                            .save();
                    // Clear any other queued copies of message 2 so the dialog cannot open a
                    // second time.
                    removeMessages(2);
                }
            }
        }
    };
    int bufferCount = 0;

    private boolean isVip = false;

    private int adIndex = 0;
    /**
     * Skip-countdown lengths in seconds for the pre-roll, mid-roll and post-roll ads, in that
     * order.
     */
    private int[] adDurations = new int[]{0, 0, 0};
    private long adElapsed = 0;
    private int urlIndex = 0;
    /**
     * Drives the once-a-second skip countdown shown on the ad time button, plus mid-roll URL
     * switching.
     */
    private Handler adHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                case 0:// 判断视频秒数
                case PLAY_ARRIVED:
                case PLAY_AD_FINISHED:
                case PLAY_AD_PLAY_START:
                    // While the loading view is visible the tick returns without posting the next
                    // one, so the countdown stops there.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Countdown length for the current phase. A phase with no ad gives 0.
                    long view = playState == STATE.ad_before ? adDurations[0] :
                            playState == STATE.ad_middle ? adDurations[1] :
                                    playState == STATE.ad_after ? adDurations[2] : 0;

                    // Seconds of countdown left, measured against the configured length rather
                    // than the stream length. Example: 15 s configured and 13 000 ms played gives
                    // 2.
                    long ret = view
                            - (adMediaController.getPlayer().getCurrentPosition() / 1000);
                    long total = adMediaController.getPlayer().getDuration();
                    // A duration of -1 is treated as 0. lastsecond then clamps to 0 and the tick
                    // chain ends without posting again.
                    if (total == -1) {
                        total = 0;
                    }
                    // Whole seconds left in the ad stream itself. This decides when the countdown
                    // enters its tail.
                    long lastsecond = total / 1000
                            - adMediaController.getPlayer().getCurrentPosition() / 1000;
                    lastsecond = Math.max(0, lastsecond);
                    // End of the tail. Show ret - 1 and move on to the next ad.
                    if (msg.what == PLAY_ARRIVED) {
                        adMediaController
                                .getTimeButton()
                                .setText(
                                        getResources()
                                                .getString(
                                                        R.string.pass_ad,
                                                        ret - 1 + ""));
                        playNextAd();
                    } else if (msg.what == PLAY_AD_PLAY_START) {
                        Logger.log("VodPlayerActivity", "lastSecond: "
                                + ret);
                        adMediaController
                                .getTimeButton()
                                .setText(
                                        getResources()
                                                .getString(
                                                        R.string.pass_ad,
                                                        "0"));
                        adHandler.sendEmptyMessageDelayed(PLAY_ARRIVED,
                                1000);
                    } else if (msg.what == PLAY_AD_FINISHED) {
                        adMediaController
                                .getTimeButton()
                                .setText(
                                        getResources()
                                                .getString(
                                                        R.string.pass_ad,
                                                        1 + ""));
                        adHandler.sendEmptyMessageDelayed(
                                PLAY_AD_PLAY_START, 1000);
                    } else if (msg.what == 0) {
                        // Two or more stream seconds remain, so keep ticking every second.
                        if (lastsecond >= 2) {
                            adMediaController
                                    .getTimeButton()
                                    .setText(
                                            getResources()
                                                    .getString(
                                                            R.string.pass_ad,
                                                            ret + ""));
                            adHandler.sendEmptyMessageDelayed(0,
                                    1000);
                        } else if (lastsecond == 1) {
                            adMediaController
                                    .getTimeButton()
                                    .setText(
                                            getResources()
                                                    .getString(
                                                            R.string.pass_ad,
                                                            ret + ""));
                            Logger.log("VodPlayerActivity", "lastSecond: "
                                    + ret);
                            // With any other ret, the code skips straight to the next ad after one
                            // second.
                            if (ret == 1) {
                                adHandler.sendEmptyMessageDelayed(
                                        PLAY_AD_PLAY_START,
                                        1000);
                            } else if (ret == 2) {
                                adHandler.sendEmptyMessageDelayed(
                                        PLAY_AD_FINISHED,
                                        1000);
                            } else {
                                adHandler.sendEmptyMessageDelayed(
                                        PLAY_ARRIVED,
                                        1000);
                            }
                        }
                    }
                    break;

                // Steps through the mid-roll URLs. Each delay is the url_times entry for the new
                // index. The chain ends once the index passes the last URL, or when the ad has no
                // URLs.
                case PLAY_MIDROLL_AD:
                    urlIndex++;
                    if (adList.list.get(adIndex).urls == null
                            || urlIndex >= adList.list.get(adIndex).urls.length) {
                        return;
                    }
                    adHandler
                            .sendEmptyMessageDelayed(PLAY_MIDROLL_AD,
                                    adList.list.get(adIndex).url_times[urlIndex]);
                    break;
            }
        }

    };

    /* 点赞事件 */
    View.OnClickListener praiseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A guest is asked to log in, and no request is sent.
            if (!isLoggedIn()) {
                showLoginDialog();
                return;
            }
            // Both controls stay disabled until the server answers, so a second tap cannot send a
            // duplicate request.
            favoriteCountView.setClickable(false);
            favoriteIcon.setClickable(false);
            // A praise record of 1 means praised already. The request praises when either detail
            // is not yet marked 1, and cancels otherwise.
            if ((videoDetail != null && videoDetail.getMy_praise_record() != 1) ||
                    (eventDetail != null && eventDetail.getMy_praise_record() != 1)) {
                ApiManager.getInstance().praiseComment(programId, 1, 0, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String json) {
                        // Clicks come back on whether the call succeeded or failed.
                        if (favoriteIcon != null) {
                            favoriteCountView.setClickable(true);
                            favoriteIcon.setClickable(true);
                        }
                        if (!TextUtils.isEmpty(json)) {
                            PraiseOperationResponse response = new GsonBuilder().create().fromJson(json, PraiseOperationResponse.class);
                            // Only ret 0 counts as success. An empty body, a null parse or any
                            // other ret falls through to the failure toast.
                            if (response != null && response.getRet() == 0) {

                                long praiseNum = response.getPraiseNum();
                                favoriteCountView.setText(AppUtil.formatCount(praiseNum) + "赞");
                                favoriteCountView.setTextColor(getResources().getColor(AppConfig.themeColor));
                                favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                                if (videoDetail != null) {
                                    // Mark the local detail as praised so the next tap cancels.
                                    videoDetail.setMy_praise_record(1);
                                }
                                if (eventDetail != null) {
                                    eventDetail.setMy_praise_record(1);
                                }
                                return;
                            }
                        }

                        showToast("点赞失败");
                    }
                });
            } else {
                ApiManager.getInstance().cancelPraise(programId, null, 0, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String json) {
                        if (favoriteIcon != null) {
                            favoriteCountView.setClickable(true);
                            favoriteIcon.setClickable(true);
                        }
                        if (!TextUtils.isEmpty(json)) {
                            PraiseOperationResponse response = new GsonBuilder().create().fromJson(json, PraiseOperationResponse.class);
                            if (response != null && response.getRet() == 0) {

                                long praiseNum = response.getPraiseNum();
                                favoriteCountView.setText(AppUtil.formatCount(praiseNum) + "赞");
                                favoriteCountView.setTextColor(Color.parseColor("#323232"));
                                favoriteIcon.setColorFilter(Color.parseColor("#323232"));
                                if (videoDetail != null) {
                                    // -1 marks the praise as cancelled locally, so the next tap
                                    // praises again.
                                    videoDetail.setMy_praise_record(-1);
                                }
                                if (eventDetail != null) {
                                    eventDetail.setMy_praise_record(-1);
                                }
                                return;
                            }
                        }
                        showToast("取消点赞失败");
                    }
                });
            }
        }
    };

    /**
     *下载按钮的回调事件
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Read the network type now, because the direct-download branch uses it for its error
            // toast.
            int mState = getNetworkType(VodPlayerActivity.this);
            // A series with more than one episode gets the episode picker anchored to the video
            // surface. A series_idx shorter than 8 characters selects picker type 3, otherwise
            // type 2.
            if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
                int type = seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8 ? 3 : 2;
                episodePopup = new DownloadRatePopup(VodPlayerActivity.this, rateList, definition, type, isRestrictedMode() ? 3 : 98, seriesInfo, programId);
                episodePopup.showAsDropDown(videoSurface);
                episodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // Remove the popup from the open list once it is dismissed.
                        popupWindows.remove(episodePopup);
                    }
                });
                popupWindows.add(episodePopup);
            } else if (rateList != null && rateList.size() > 1) {

                List<String> rateLabels = new ArrayList<>();
                for (String r : rateList) {
                    rateLabels.add(DownloadRatePopup.RATE_LABELS.get(DownloadRatePopup.RATE_KEYS.indexOf(r)));
                }
                episodePopup = new DownloadRatePopup(VodPlayerActivity.this, rateLabels, definition, 1, isRestrictedMode() ? 3 : 98, seriesInfo, programId);
                episodePopup.showAsDropDown(anchorView);
                episodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindows.remove(episodePopup);
                    }
                });
                popupWindows.add(episodePopup);

            } else {
                int ret = PlaybackUrlResolver.getInstance().playDemand(programId, definition);
                Toast toast;
                // Result codes: 0 shows nothing, 100 means queued, 2 means already queued, and 1
                // means the network does not allow downloads.
                switch (ret) {
                    case 0:
                        break;
                    case 100:
                        toast = Toast.makeText(VodPlayerActivity.this, "成功添加至下载列表", Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    case 2:
                        toast = Toast.makeText(VodPlayerActivity.this, "请不要重复下载", Toast.LENGTH_SHORT);
                        toast.show();
                        break;
                    case 1:// 网络不可用于下载

                        // A network type of -1 means no connection, and 2 or 3 mean mobile data.
                        // Any other type with code 1 shows no toast.
                        if (mState == -1) {
                            toast = Toast.makeText(VodPlayerActivity.this, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (mState == 2
                                || mState == 3) {

                            toast = Toast.makeText(VodPlayerActivity.this, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        break;

                }
            }

        }
    };


    private CommentListObject commentList = null;

    CommentPopupWindow.OnCommentPostedListener commentListener = new CommentPopupWindow.OnCommentPostedListener() {

        @Override
        public void onCommentPosted() {
            // Reload the comment list so the comment just posted appears.
            loadComments(programId);
        }
    };
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Casting events from the TV side. A true multi_screen_sync value starts casting and a
            // false one stops it.
            if ("com.melsadex.mobile.action.pushscreen".equals(intent.getAction())) {
                if (intent.hasExtra("multi_screen_sync")) {
                    if (intent.getBooleanExtra(
                            "multi_screen_sync", false)) {
                        Toast.makeText(getApplicationContext(),
                                "投屏成功", Toast.LENGTH_LONG).show();
                        startCasting();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "TV端已退出，本次多屏同步中断", Toast.LENGTH_LONG).show();
                        stopCasting();
                    }
                }
                // Seeks from the TV are applied only while casting. The value arrives in seconds
                // and is converted to milliseconds. -1 means no value was sent.
                if (intent.hasExtra("multi_screen_seek") && casting) {
                    long seek = intent.getLongExtra("multi_screen_seek", -1);
                    if (seek != -1 && videoSurface != null) {
                        videoSurface.seekTo(seek * 1000);
                    }
                }
                // Push stays enabled, and the controller is told whether casting is active after
                // this event.
                mediaController.setPushEnabled(true, casting);
            }
        }
    };

    /**
     * Handles the two buttons of the reminder dialogs. The type argument is the dialog id passed
     * to showDialogFragment.
     */
    RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {

        // 点击确定
        @Override
        public void onPrimaryClick(int type) {
            mediaController.hide2();
            switch (type) {
                case 1://登录
                    Intent intent2 = new Intent(VodPlayerActivity.this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    break;
                // Trial viewing starts playback directly.
                case 2://试看
                    loadingView.setVisibility(View.INVISIBLE);
                    startPlayback();
                    break;
                case 3://收费标准页面
                    // The fee page opens only after a price response with ret 0. The 3 or 2 code
                    // follows isRestrictedMode, as the type extra does.
                    ApiManager.getInstance().getDefaultPriceInfo(programId, isRestrictedMode() ? "3" : "2", new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String json) {
                            if (TextUtils.isEmpty(json)) {
                                Toast.makeText(VodPlayerActivity.this,
                                        "获取套餐信息失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            PriceInfoObject pay = new GsonBuilder().create().fromJson(json, PriceInfoObject.class);
                            if (pay == null || pay.ret != 0) {
                                Toast.makeText(VodPlayerActivity.this,
                                        "未获取到套餐信息", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent(VodPlayerActivity.this, FeeListActivity.class);
                            intent.putExtra("pay_response", pay);
                            intent.putExtra("vodid", programId);
                            intent.putExtra("series_id", seriesId);
                            intent.putExtra("type", isRestrictedMode() ? 3 : 98);
                            // In restricted mode the title comes from eventDetail, otherwise from
                            // videoDetail.
                            intent.putExtra("name", isRestrictedMode() ? eventDetail.getEvent_name() : videoDetail.getVideo_name());
                            startActivity(intent);
                            // Record that the user went to an order page.
                            hasOrdered = true;
                        }
                    });
                    break;
                // Types 4 and 5 reload the whole page.
                case 4:
                case 5:
                    loadContent();
                    break;
                case 6://vip管理页
                    Intent intent = new Intent(VodPlayerActivity.this, OrderVipActivity.class);
                    intent.putExtra("vodid", programId);
                    intent.putExtra("series_id", seriesId);
                    intent.putExtra("type", isRestrictedMode() ? 3 : 98);
                    intent.putExtra("name", isRestrictedMode() ? eventDetail.getEvent_name() : videoDetail.getVideo_name());
                    startActivity(intent);
                    hasOrdered = true;
                    break;
                // Dialog 9 is the full-screen reminder from uiHandler, and confirming it closes
                // the player.
                case 9:
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSecondaryClick(int type) {// 点击取消
            loadingView.setVisibility(View.INVISIBLE);
            // Cancelling dialog 6 resumes the current ad. If part of the countdown has already
            // passed, the skip label is restored to the time left, for example 15 - 6 gives 9.
            if (type == 6) {
                if (adElapsed != 0) {
                    long time = playState == STATE.ad_before ? adDurations[0] : playState == STATE.ad_middle ? adDurations[1]
                            : playState == STATE.ad_after ? adDurations[2] : 0;

                    adMediaController
                            .getTimeButton()
                            .setText(
                                    getResources()
                                            .getString(
                                                    R.string.pass_ad,
                                                    time - adElapsed + ""));
                }
                // Fetch the current ad again for the same phase so it can continue.
                String adid = adList.list.get(adIndex).adid;
                fetchAdDetail(playState, adid);
            }
        }
    };
}
