package com.melsadex.join.homed.shuliyun.vodplayer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.DeviceListHelper;
import com.melsadex.join.homed.action.ActionState;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.download.DataRequest;
import com.melsadex.join.homed.download.DownloadTaskController;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.BaiKeStarListResponse;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PraiseOperationResponse;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.AppInstallChecker;
import com.melsadex.join.homed.helper.PreferenceStore;
import com.melsadex.join.homed.iconfont.IconFontHelper;
import com.melsadex.join.homed.shuliyun.ActivityHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.DownloadItem;
import com.melsadex.join.homed.shuliyun.MainActivity;
import com.melsadex.join.homed.shuliyun.MyHomeActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.RemindFragment;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.common.AdLinkHandler;
import com.melsadex.join.homed.shuliyun.common.DebugLog;
import com.melsadex.join.homed.shuliyun.encyclopedia.StarDetailActivity;
import com.melsadex.join.homed.shuliyun.encyclopedia.StarListAdapter;
import com.melsadex.join.homed.shuliyun.media.MediaController;
import com.melsadex.join.homed.shuliyun.media.PlayLoadingFragment;
import com.melsadex.join.homed.shuliyun.media.ProgramActivity;
import com.melsadex.join.homed.shuliyun.media.SubjectInfoActivity;
import com.melsadex.join.homed.shuliyun.multiscreen.ActionReporter;
import com.melsadex.join.homed.shuliyun.news.CommentPopup;
import com.melsadex.join.homed.shuliyun.pay.FeeListActivity;
import com.melsadex.join.homed.shuliyun.pay.OrderVipActivity;
import com.melsadex.join.homed.shuliyun.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.shuliyun.videoviewfragment.EpisodePopup;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.shuliyun.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.shuliyun.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.shuliyun.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.shuliyun.videoviewfragment.VideoSetFragment;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.CommentAdapter;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.EpisodeAdapter;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.EpisodePagerAdapter;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.PosterAdapter;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.RecommendAdapter;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.RecommendGridAdapter;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.SeriesListAdapter;
import com.melsadex.join.homed.shuliyun.vodplayer.adapter.VarietyAdapter;
import com.melsadex.join.homed.shuliyun.widget.AdImageSwitcher;
import com.melsadex.join.homed.shuliyun.widget.AdMediaController;
import com.melsadex.join.homed.shuliyun.widget.ExpandGridView;
import com.melsadex.join.homed.shuliyun.widget.ItemSelectListener;
import com.melsadex.join.homed.shuliyun.widget.MarkInfoOverlay;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatePopup;
import com.melsadex.join.homed.shuliyun.widget.RecyclerItemListener;
import com.melsadex.join.homed.shuliyun.widget.VodMediaController;
import com.melsadex.join.homed.utils.NetworkUtil;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.widget.DialogActionListener;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.homed.widget.orientation.GestureHandler;
import com.melsadex.join.homed.widget.orientation.OrientationCallback;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodPlayerActivity extends BaseActivity {
    private static final String TAG = "VodPlayerActivity";

    /**
     * Created anew by buildDetailList for every loaded detail. It holds section headers, inline
     * views and nested adapters in the order they were added, so the comment adapter added last
     * always sits at the end of the list.
     */
    HeaderListAdapter sectionAdapter;

    /**
     * These views are looked up again in addButtonsSection each time the detail list is rebuilt.
     * They stay null until the first detail response arrives, which is why the response callbacks
     * check them before re-enabling clicks.
     */
    TextView favoriteButton;
    TextView shareButton;
    TextView downloadButton;
    TextView nameText;
    TextView praiseIcon;
    TextView praiseCount;
    TextView messageIcon;
    TextView commentCount;
    TextView broadcastIcon;
    TextView broadcastCount;
    TextView abstractText;

    /**
     * Episode pager and indicator are only created by addEpisodeSection when there are more than
     * 15 episodes; with 15 or fewer the flat episodeAdapter is used instead.
     */
    EpisodePagerAdapter episodePagerAdapter;
    ViewPager episodeViewPager;
    UnderLinePageIndicator episodeIndicator;
    EpisodeAdapter episodeAdapter;
    /**
     * Only one of the two recommendation adapters is filled for a given program: the grid for
     * series whose content_type is 1103, the list otherwise. playNextOrRecommend reads
     * recommendAdapter only.
     */
    RecommendGridAdapter recommendGridAdapter;
    RecommendAdapter recommendAdapter;
    // 评论
    CommentAdapter commentAdapter;
    /**
     * Download chooser created by downloadClickListener; onResume refreshes it so statuses changed
     * while the activity was paused show up.
     */
    MediaController downloadPopup;

    VideoSurface videoSurface;// 播放控件
    /**
     * Accelerometer listener feeding orientationCallback; onResume registers it and onPause
     * unregisters it, so rotation only follows the device while the activity is in front.
     */
    private GestureHandler orientationListener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * Id of the program being played or shown. loadProgram sets it to null when it equals the
     * series id, and handleSeriesInfo then fills it from the episode to resume.
     */
    private String programId;
    private String seriesId;
    /**
     * Label sent with user actions and ad requests; postUserAction replaces it with the user id
     * when it is empty or "0".
     */
    private String labelParam;
    /**
     * Marks parsed from the detail's mark_info; reset to null on every detail load so marks of a
     * previous program are not carried over.
     */
    private MarkInfo markInfo;
    /**
     * Full stream URL with query parameters, built by buildPlayUrl or buildLookbackUrl and
     * consumed by startPlay.
     */
    private String playUrl;
    /**
     * Resume position in seconds. onPrepared seeks to it once and then clears it, so it only
     * affects the next stream that prepares.
     */
    private long offTime;
    /**
     * Checked when leaving fullscreen: while true, a pending delayed help message is removed.
     */
    private boolean dialogShown;
    VodMediaController mediaController;
    View loadingView;// 缓冲loading
    ListView listView;
    PageStateLayout pageStateLayout;
    /**
     * Holder for RemindFragment or PlayLoadingFragment. Its visibility also works as a flag:
     * adHandler stops counting down while it is visible, and hidePlayLoading only acts when it is
     * visible.
     */
    View remindHolder;
    View playbackCorner;// 回放标签
    /**
     * Scroll-to-top button, shown by the list scroll listener once the first visible row is past
     * index 3.
     */
    View floatToTopView;
    View commentPopView;// 底部评论
    /**
     * Try-watch notice shown for unpurchased videos and hidden when the trial ends.
     */
    TextView tryWatchText;
    /**
     * Separate player for ads; it plays on top while videoSurface is hidden by playAd.
     */
    AdMediaController adMediaController;
    View errorLayout;
    /**
     * Pause-ad image area toggled by onShowControls and hidden whenever the player leaves
     * fullscreen.
     */
    View adPauseView;
    AdImageSwitcher adImageSwitcher;
    ImageView adAngleImage;
    ImageView adCloseImage;
    // 缓存管理器
    DataRequest cacheManager;
    /**
     * Items taken out of cacheManager in onResume by category (1 and 0), kept here and re-added in
     * onPause by restoreCachedItems.
     */
    List<DownloadItem> pinnedItems;
    List<DownloadItem> normalItems;
    /**
     * Thumbnail and mark overlay given to the media controller as its seek listener; startPlay
     * gives it the marks and the current detail.
     */
    MarkInfoOverlay seekHelper;

    /**
     * Detail objects from the server. Only one of videoDetail and eventDetail is expected to be
     * filled, chosen by isEventMode; openProgram clears all three before a new load.
     */
    SeriesInfoListObject seriesInfo;
    VideoDetail videoDetail;
    EventDetail eventDetail;
    /**
     * Ad list of the current program. adIndex points into list, and the insert_time of each item
     * ("0", "-1" or another value) places it before, after or inside the movie.
     */
    AdListResp adList;

    /**
     * 1 while the player is in portrait, 0 while it is fullscreen; showError, the orientation
     * callbacks and several dialogs branch on it.
     */
    private int screenMode = 1;
    /**
     * Program type from the intent or a recommendation; isEventMode treats 4 and 99 as lookback
     * events and everything else as on-demand video.
     */
    private int programType = 2;
    /**
     * Value passed to postUserAction on resume and after series loading; -1 means none. Set to 9
     * when playback jumps to a recommendation.
     */
    private long actionParam = -1L;
    /**
     * Current bitrate key. "normal" adds no rate parameter to the URL, and applyRateList keeps it
     * in sync with the rate button and the saved preference.
     */
    private String currentRate = "normal";
    private List<String> rateList = null;
    /**
     * Read from preferences in onCreate; 1 makes the URL ask for hls and startPlay pass 4 to
     * setVideoURI, any other value uses http and 3.
     */
    private int playStyle = 0;
    /**
     * Boxed flag; toggleFavorite sends the current value and only flips it after the server
     * answers ret 0.
     */
    private Boolean isFavorite = false;
    /**
     * True while the program is mirrored to a TV; volume keys, seeks and pause/play are then
     * reported through ActionReporter.
     */
    private boolean pushScreenActive = false;
    /**
     * Set when the user pauses; onPrepared calls pauseForAd(false) and clears it when the next
     * stream starts.
     */
    private boolean adPaused = false;
    /**
     * Playback phase. free after a program switch, one of the ad_* values while an ad slot plays,
     * movie after onPrepared. resumePlayback, onPause and the ad helpers choose their path from
     * it.
     */
    private STATE playState = STATE.free;
    /**
     * Id of the ad being played, kept so resumePlayback and onActivityResult can reload the same
     * ad.
     */
    private String adId = null;
    private final int idleMode = 8;
    /**
     * Set when an order or VIP page is opened; the next onResume then reloads the whole program so
     * purchase state is fetched again instead of resuming.
     */
    private boolean returnFromOrder = false;
    // 为true时先刷新playToken再播放
    private boolean refreshPlayToken = true;
    /**
     * Program id confirmed by the reportEnter response. reportExit only sends when it is non-empty
     * and clears it, so each enter is followed by at most one exit.
     */
    private String enteredProgramId = "";

    /**
     * Main-thread handler. Message 1 refreshes the comment and section adapters; message 2 shows
     * the seek-help dialog (id 9) only when the player is fullscreen.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                commentAdapter.notifyDataSetChanged();
                sectionAdapter.notifyDataSetChanged();
            } else if (msg.what == 2 && screenMode == 0) {
                mediaController.pauseForDialog();
                showPlayerDialog(9);
                // Stores the flag so the help dialog is shown once; onOrientationChange only
                // schedules message 2 while this preference is still true.
                PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).putBoolean("show_full_screen", false).apply();
                removeMessages(2);
            }
        }
    };

    /**
     * Index in the episode list of the last viewed episode, computed by handleSeriesInfo; 0 when
     * nothing matches.
     */
    int currentSeriesIndex = 0;
    /**
     * Whether the ad list marks the user as VIP; setupAdTitle shows the badge and the skip button
     * skips the whole slot when it is true.
     */
    private boolean isAdVip = false;
    /**
     * Position of the current ad in adList.list. hasNextAd and playNextAd move it forward inside
     * one slot.
     */
    private int adIndex = 0;
    /**
     * Remaining total seconds per slot: index 0 pre-roll, 1 mid-roll, 2 post-roll. loadAdDetail
     * fills the entry of the current slot with the current ad's duration plus all later ads of
     * that slot.
     */
    private int[] adDurations = new int[]{0, 0, 0};
    /**
     * Second within the current ad where it was left (skip click or pause); onAdStart seeks back
     * to it and then resets it to 0.
     */
    private long adOffTime = 0L;
    /**
     * Index into the current ad's urls array for the detail button; message 2 of adHandler
     * advances it after the matching url_times delay.
     */
    private int adUrlIndex = 0;

    // 广告倒计时及广告详情链接切换
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 0, 1, 3 and 4 form the skip countdown, message 2 rotates the ad detail
            // link. The countdown text shows remain, the seconds left in the whole slot, while
            // left is the seconds left in the current ad clip.
            switch (msg.what) {
                case 0:
                case 1:
                case 3:
                case 4:
                    // Stops the countdown while a remind or loading fragment covers the player: no
                    // message is rescheduled, so the countdown ends until something sends message
                    // 0 again.
                    if (remindHolder.getVisibility() != View.VISIBLE) {
                        int adLength = 0;
                        if (playState == STATE.ad_before) {
                            adLength = adDurations[0];
                        } else if (playState == STATE.ad_middle) {
                            adLength = adDurations[1];
                        } else if (playState == STATE.ad_after) {
                            adLength = adDurations[2];
                        }
                        // remain uses the slot total from adDurations. Example: adLength 30 and
                        // position 10 s give remain 20, so the button shows 20 although only the
                        // current clip is playing.
                        long remain = adLength - adMediaController.getPlayer().getCurrentPosition() / 1000L;
                        long duration = adMediaController.getPlayer().getDuration();
                        // left counts seconds to the end of the current clip. A duration of -1
                        // counts as 0, which makes left 0, and then message 0 neither updates nor
                        // reschedules.
                        long left = Math.max(0L, (duration == -1L ? 0L : duration) / 1000L
                                - adMediaController.getPlayer().getCurrentPosition() / 1000L);
                        // Message 1 ends the current ad by hand: it shows remain minus one, pauses
                        // the ad player and moves on through playNextAd.
                        if (msg.what == 1) {
                            adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + (remain - 1L)));
                            adMediaController.getPlayer().pause();
                            playNextAd();
                        } else if (msg.what == 3) {
                            DebugLog.debug(TAG, "lastSecond: " + remain);
                            adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "0"));
                            adHandler.sendEmptyMessageDelayed(1, 1000L);
                        } else if (msg.what == 4) {
                            adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "1"));
                            adHandler.sendEmptyMessageDelayed(3, 1000L);
                        } else if (msg.what == 0) {
                            // Normal tick while at least two seconds of the clip remain: show
                            // remain and tick again in one second. Example: duration 15000 ms at
                            // position 10 s gives left 5, so it keeps ticking.
                            if (left >= 2L) {
                                adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + remain));
                                adHandler.sendEmptyMessageDelayed(0, 1000L);
                            } else if (left == 1L) {
                                adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + remain));
                                DebugLog.debug(TAG, "lastSecond: " + remain);
                                if (remain == 1L) {
                                    adHandler.sendEmptyMessageDelayed(3, 1000L);
                                } else if (remain == 2L) {
                                    adHandler.sendEmptyMessageDelayed(4, 1000L);
                                } else {
                                    adHandler.sendEmptyMessageDelayed(1, 1000L);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // Moves to the next detail URL of the current ad and schedules the following
                    // switch with that URL's delay, until the urls array runs out.
                    adUrlIndex++;
                    if (adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length) {
                        adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[adUrlIndex]);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Praises or un-praises the current program. Both praise views are made unclickable until the
     * response comes back, so repeated taps cannot send overlapping requests.
     */
    View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLoggedIn()) {
                requestLogin();
            } else {
                praiseCount.setClickable(false);
                praiseIcon.setClickable(false);
                // Reads the record of whichever detail is loaded: any value other than 1 means not
                // praised yet, so a praise request is sent; a record of 1 sends a cancel request.
                if (videoDetail != null && videoDetail.getMy_praise_record() != 1
                        || eventDetail != null && eventDetail.getMy_praise_record() != 1) {
                    // 未点赞
                    ApiClient.getInstance().praise(programId, 1, 0, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String arg) {
                            if (praiseIcon != null) {
                                praiseCount.setClickable(true);
                                praiseIcon.setClickable(true);
                            }
                            // An empty body or a non-zero ret leaves counts and colours unchanged
                            // and only shows a toast. On success the server's count is shown and
                            // the local record is set to 1 so the next tap cancels.
                            if (TextUtils.isEmpty(arg)) {
                                showToast("点赞失败");
                            } else {
                                PraiseOperationResponse r = new GsonBuilder().create().fromJson(arg, PraiseOperationResponse.class);
                                if (r != null && r.getRet() == 0) {
                                    long count = r.getPraiseNum();
                                    praiseCount.setText(AppInstallChecker.formatCount(count) + "赞");
                                    praiseCount.setTextColor(getResources().getColor(AppConfig.themeColor));
                                    praiseIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                                    if (videoDetail != null) {
                                        videoDetail.setMy_praise_record(1);
                                    }
                                    if (eventDetail != null) {
                                        eventDetail.setMy_praise_record(1);
                                    }
                                } else {
                                    showToast("点赞失败");
                                }
                            }
                        }
                    });
                } else {
                    // 已点赞
                    ApiClient.getInstance().cancelPraise(programId, null, 0, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String arg) {
                            if (praiseIcon != null) {
                                praiseCount.setClickable(true);
                                praiseIcon.setClickable(true);
                            }
                            if (TextUtils.isEmpty(arg)) {
                                showToast("取消点赞失败");
                            } else {
                                // On a successful cancel the views go back to the grey colour and
                                // the record becomes -1, so the next tap praises again.
                                PraiseOperationResponse r = new GsonBuilder().create().fromJson(arg, PraiseOperationResponse.class);
                                if (r != null && r.getRet() == 0) {
                                    long count = r.getPraiseNum();
                                    praiseCount.setText(AppInstallChecker.formatCount(count) + "赞");
                                    praiseCount.setTextColor(Color.parseColor("#323232"));
                                    praiseIcon.setTextColor(Color.parseColor("#323232"));
                                    if (videoDetail != null) {
                                        videoDetail.setMy_praise_record(-1);
                                    }
                                    if (eventDetail != null) {
                                        eventDetail.setMy_praise_record(-1);
                                    }
                                } else {
                                    showToast("取消点赞失败");
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Download button below the player. Series with more than one episode and programs with
     * several bitrates get a chooser popup; a single-rate program is checked and reported through
     * a toast only.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Download type passed to the popup: 98 for videos, mode 3 for events.
            int mode = 3;
            int networkType = getNetworkType(VodPlayerActivity.this);
            // Column count follows the episode label length. Example: a label like "12" (under 8
            // characters) gives 3 columns, an 8-character label like "12345678" gives 2.
            if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
                // 有剧集
                int columns = seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8 ? 3 : 2;
                downloadPopup = new MediaController(VodPlayerActivity.this, rateList, currentRate, columns,
                        !isEventMode() ? 98 : mode, seriesInfo, programId);
                downloadPopup.showAsDropDown(videoSurface);
            } else if (rateList != null && rateList.size() > 1) {
                // 有多码率
                List rateNames = new ArrayList<>();
                // Maps each rate key to its display name by looking up its position in RATE_KEYS
                // and taking the name at the same position in RATE_NAMES.
                for (String key : rateList) {
                    rateNames.add(MediaController.RATE_NAMES.get(MediaController.RATE_KEYS.indexOf(key)));
                }
                downloadPopup = new MediaController(VodPlayerActivity.this, rateNames, currentRate, 1,
                        !isEventMode() ? 98 : mode, seriesInfo, programId);
                View anchor = findViewById(R.id.player_wrap);
                downloadPopup.showAsDropDown(anchor);
            } else {
                // 无剧集无多码率
                switch (DownloadTaskController.getInstance().checkStatus(programId, currentRate)) {
                    // Status 1 only produces a network hint: -1 (no network) asks to wait for
                    // WiFi, 2 or 3 (mobile) asks to connect WiFi; WiFi (1) shows nothing here.
                    // Status 2 means already queued, 100 means newly added.
                    case 1:
                        if (networkType == -1) {
                            Toast toast = Toast.makeText(VodPlayerActivity.this, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else if (networkType == 2 || networkType == 3) {
                            Toast toast = Toast.makeText(VodPlayerActivity.this, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case 2:
                        Toast.makeText(VodPlayerActivity.this, "请不要重复下载", Toast.LENGTH_SHORT).show();
                        break;
                    case 100:
                        Toast.makeText(VodPlayerActivity.this, "成功添加至下载列表", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Last parsed comment response; its total is used for the comment count and the input hint.
     */
    private CommentListObject commentList = null;

    /**
     * After a comment or reply is posted, the comment list is reloaded from the server instead of
     * inserting the new item locally.
     */
    CommentPopup.CommentPostCallback commentInputListener = new CommentPopup.CommentPostCallback() {
        @Override
        public void onCommentPosted() {
            loadComments(programId);
        }
    };

    /**
     * Listens for push-screen broadcasts, registered in onResume and removed in onPause. The sync
     * extra enters or leaves push mode, and the seek extra (seconds) moves local playback while
     * pushing.
     */
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melsadex.mobile.action.pushscreen".equals(intent.getAction())) {
                if (intent.hasExtra("multi_screen_sync")) {
                    if (intent.getBooleanExtra("multi_screen_sync", false)) {
                        Toast.makeText(VodPlayerActivity.this.getApplicationContext(), "投屏成功", Toast.LENGTH_LONG).show();
                        enterPushScreen();
                    } else {
                        Toast.makeText(VodPlayerActivity.this.getApplicationContext(), "TV端已退出，本次多屏同步中断", Toast.LENGTH_LONG).show();
                        exitPushScreen();
                    }
                }
                // A seek only applies while pushing, and -1 (missing value) is ignored; the value
                // is converted from seconds to milliseconds.
                if (intent.hasExtra("multi_screen_seek") && pushScreenActive) {
                    long time = intent.getLongExtra("multi_screen_seek", -1L);
                    if (time != -1L && videoSurface != null) {
                        videoSurface.seekTo(time * 1000L);
                    }
                }
                // Re-enables the push button after any push broadcast; startPushScreen disabled it
                // while waiting for the TV.
                mediaController.setPushEnabled(true, pushScreenActive);
            }
        }
    };

    // 显示提醒信息的一些点击监听事件集合
    RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {

        // Confirm button of RemindFragment: type 1 opens login, 2 hides the notice and plays, 3
        // fetches prices and opens the fee list, 4 reloads the program, 6 opens the VIP order
        // page.
        @Override
        public void onConfirm(int type) {
            // Playback is paused first so the player does not run behind the page that each case
            // opens.
            mediaController.pauseForDialog();
            switch (type) {
                case 1: {
                    Intent loginIntent = new Intent(VodPlayerActivity.this, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginIntent);
                    break;
                }
                case 2:
                    remindHolder.setVisibility(View.INVISIBLE);
                    startPlay();
                    break;
                // Price type "3" is requested for events and "2" for videos; the fee page only
                // opens when the response parses with ret 0.
                case 3:
                    // 去支付
                    ApiClient.getInstance().getPriceInfo(programId, isEventMode() ? "3" : "2",
                            new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String arg) {
                                    if (TextUtils.isEmpty(arg)) {
                                        Toast.makeText(VodPlayerActivity.this, "获取套餐信息失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        PriceInfoObject p = new GsonBuilder().create().fromJson(arg, PriceInfoObject.class);
                                        if (p != null && p.ret == 0) {
                                            Intent intent = new Intent(VodPlayerActivity.this, FeeListActivity.class);
                                            intent.putExtra("pay_response", p);
                                            intent.putExtra("vodid", programId);
                                            intent.putExtra("series_id", seriesId);
                                            intent.putExtra("type", isEventMode() ? 3 : 98);
                                            if (isEventMode()) {
                                                intent.putExtra("name", eventDetail.getEvent_name());
                                            } else {
                                                intent.putExtra("name", videoDetail.getVideo_name());
                                            }
                                            startActivity(intent);
                                            // Marks the return so onResume reloads the program and
                                            // picks up the new purchase state.
                                            returnFromOrder = true;
                                        } else {
                                            Toast.makeText(VodPlayerActivity.this, "未获取到套餐信息", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });
                    break;
                // Type 4 is the reload notice shown after network or ad-list failures; it restarts
                // the whole load.
                case 4:
                    loadProgram();
                    break;
                case 6: {
                    // 去开通会员
                    Intent intent = new Intent(VodPlayerActivity.this, OrderVipActivity.class);
                    intent.putExtra("vodid", programId);
                    intent.putExtra("series_id", seriesId);
                    intent.putExtra("type", isEventMode() ? 3 : 98);
                    if (isEventMode()) {
                        intent.putExtra("name", eventDetail.getEvent_name());
                    } else {
                        intent.putExtra("name", videoDetail.getVideo_name());
                    }
                    startActivity(intent);
                    returnFromOrder = true;
                    break;
                }
                default:
                    break;
            }
        }

        // Cancel hides the notice. For type 6 (VIP offer shown during an ad) the skip countdown is
        // put back and the current ad is loaded again from adOffTime.
        @Override
        public void onCancel(int type) {
            remindHolder.setVisibility(View.INVISIBLE);
            if (type == 6) {
                if (adOffTime != 0L) {
                    long adLength = 0;
                    if (playState == STATE.ad_before) {
                        adLength = adDurations[0];
                    } else if (playState == STATE.ad_middle) {
                        adLength = adDurations[1];
                    } else if (playState == STATE.ad_after) {
                        adLength = adDurations[2];
                    }
                    // Shows the slot length minus the second where the ad stopped. Example: a
                    // 30-second pre-roll slot left at 12 s shows 18.
                    long passedSeconds = adLength - adOffTime;
                    adMediaController.getTimeButton().setText(getResources().getString(R.string.pass_ad, "" + passedSeconds));
                }
                // Reloads the same ad item; onAdStart will seek to adOffTime before the countdown
                // restarts.
                String id = adList.list.get(adIndex).adid;
                loadAdDetail(playState, id);
            }
        }
    };

    /**
     * Set when a share dialog is opened from either share entry point.
     */
    public boolean shareOpened = false;
    /**
     * True while the error layout replaces the player; orientation changes do not enter fullscreen
     * while it is set.
     */
    private boolean errorShown = false;
    /**
     * Each error kind shows its toast once per activity instance; the error layout itself is shown
     * every time.
     */
    boolean dataErrorToastShown = false;
    boolean networkErrorToastShown = false;
    boolean serverErrorToastShown = false;

    /**
     * Comment bar and comment icons. Logged-out users are sent to login; the icons scroll to the
     * comment section, other views open the comment input.
     */
    View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (AppConfig.userId <= 0) {
                requestLogin();
            } else {
                // The comment adapter is the last section, so total rows minus comment rows minus
                // one is the comment header. Example: 20 rows with 5 comments selects row 14.
                if ((v.getId() == R.id.icon_message || v.getId() == R.id.count_msg)
                        && listView.getCount() > commentAdapter.getCount()) {
                    listView.setSelection(listView.getCount() - commentAdapter.getCount() - 1);
                }
                // Only the bottom bar opens the input popup; the icons just scroll.
                if (v.getId() != R.id.icon_message && v.getId() != R.id.count_msg) {
                    new CommentPopup(VodPlayerActivity.this, programId, null, null, commentInputListener)
                            .showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }
    };

    // 根据重力感应切换横竖屏
    OrientationCallback orientationCallback = new OrientationCallback() {
        // Gravity rotation: landscape enters fullscreen only from portrait and only when no error
        // layout is shown.
        @Override
        public void onLandscape() {
            if (screenMode != 0 && !errorShown) {
                screenMode = 0;
                mediaController.enterFullscreen();
            }
        }

        // Treated like landscape: records mode 0 and enters fullscreen.
        @Override
        public void onReverseLandscape() {
            if (screenMode != 8 && !errorShown) {
                screenMode = 0;
                mediaController.enterFullscreen();
            }
        }

        // Portrait leaves fullscreen unless the controller is locked, so a locked player stays
        // fullscreen when the phone is turned upright.
        @Override
        public void onPortrait() {
            if (screenMode != 1 && !mediaController.isLocked()) {
                screenMode = 1;
                mediaController.exitFullscreen();
            }
        }

        // Upside-down portrait is ignored.
        @Override
        public void onReversePortrait() {
        }
    };

    /**
     * Moves items of category 1 and 0 out of cacheManager into the two lists. Nothing is moved
     * unless the manager holds more than two items, and the lists are always reset, so a later
     * restore only re-adds what this call took.
     */
    private void detachCachedItems() {
        pinnedItems = new ArrayList<DownloadItem>();
        normalItems = new ArrayList<DownloadItem>();
        if (cacheManager != null && cacheManager.getItems() != null && cacheManager.getItems().size() > 2) {
            for (DownloadItem item : cacheManager.getItems()) {
                if (item.category == 1) {
                    pinnedItems.add(item);
                    cacheManager.removeItem(item);
                } else if (item.category == 0) {
                    normalItems.add(item);
                    cacheManager.removeItem(item);
                }
            }
        }
    }

    /**
     * Puts back the items removed by detachCachedItems, then hands every category -1 item of the
     * manager to DownloadTaskController.
     */
    private void restoreCachedItems() {
        if (pinnedItems != null && pinnedItems.size() > 0) {
            for (DownloadItem item : pinnedItems) {
                cacheManager.addItem(item);
            }
        }

        if (normalItems != null && normalItems.size() > 0) {
            for (DownloadItem item : normalItems) {
                cacheManager.addItem(item);
            }
        }

        // 使下载列表生效
        if (cacheManager != null && cacheManager.getItems() != null && cacheManager.getItems().size() > 0) {
            // Only category -1 items are queued as download tasks; the re-added pinned and normal
            // items are not.
            for (DownloadItem item : cacheManager.getItems()) {
                if (item.category == -1) {
                    DownloadTaskController.getInstance().addTask(item);
                }
            }
        }
    }

    /**
     * Share dialog below the player. Events use share type 4 and videos type 2, with the poster
     * sized "640x338" as the thumbnail.
     */
    private void showShareDialog() {
        if (isEventMode()) {
            PortalShareDialog.newInstance(eventDetail.getDesc(),
                    eventDetail.getPoster_list().getPostUrl(),
                    programId, eventDetail.getEvent_name(),
                    eventDetail.getPoster_list().getPostUrlBySize("640x338"), 4)
                    .show(getSupportFragmentManager(), "PortalShareDialog");
            shareOpened = true;
        } else {
            PortalShareDialog.newInstance(videoDetail.getDesc(),
                    videoDetail.getPoster_list().getPostUrl(),
                    programId, videoDetail.getVideo_name(),
                    videoDetail.getPoster_list().getPostUrlBySize("640x338"), 2)
                    .show(getSupportFragmentManager(), "PortalShareDialog");
            shareOpened = true;
        }
    }

    /**
     * Episode grid for series whose labels are shorter than 8 characters. Up to 15 episodes use
     * one adapter; more use a pager with 15 per page that opens on the page of the current
     * episode.
     */
    private void addEpisodeSection() {
        addSectionHeader("剧集", "", "", false, null);

        // 根据剧集总数处理公用的adapter
        if (seriesInfo.getSeries_num() <= 15) {
            episodeAdapter = new EpisodeAdapter(this, programId, seriesInfo.getVideo_list());
            sectionAdapter.addAdapter(episodeAdapter);
            episodeAdapter.setItemListener(new ItemSelectListener() {
                @Override
                public void onItemSelect(BaseAdapter adapter, View view, int position) {
                    playSeriesItem((SeriesInfoListObject.SeriesInfoListItem) adapter.getItem(position));
                }
            });
        } else {
            View container = LayoutInflater.from(this).inflate(R.layout.home_viewpager_with_tab_indicator, listView, false);
            episodeViewPager = (ViewPager) container.findViewById(R.id.viewpager);
            episodeIndicator = (UnderLinePageIndicator) container.findViewById(R.id.indicator);

            // The last episode's label is parsed as the highest number for the pager; the labels
            // have to be numeric here.
            int endIdx = Integer.parseInt(seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1).getSeries_idx());
            episodePagerAdapter = new EpisodePagerAdapter(this, seriesInfo.getVideo_list(), endIdx, programId);
            episodePagerAdapter.setItemListener(new ItemSelectListener() {
                @Override
                public void onItemSelect(BaseAdapter adapter, View view, int position) {
                    playSeriesItem((SeriesInfoListObject.SeriesInfoListItem) adapter.getItem(position));
                }
            });

            episodeViewPager.setAdapter(episodePagerAdapter);
            episodeIndicator.setViewPager(episodeViewPager);

            int page;
            // Page of the current episode: label minus one divided by 15, with label 0 kept as 0.
            // Example: 31 gives 30/15 = page 2, 15 gives page 0, 16 gives page 1.
            if (isEventMode()) {
                int pos = (Integer.parseInt(eventDetail.getEvent_idx()) == 0 ? Integer.parseInt(eventDetail.getEvent_idx())
                        : (Integer.parseInt(eventDetail.getEvent_idx()) - 1));
                page = pos / 15;
            } else {
                int idx = (Integer.parseInt(videoDetail.getVideo_idx()) == 0 ? Integer.parseInt(videoDetail.getVideo_idx())
                        : (Integer.parseInt(videoDetail.getVideo_idx()) - 1));
                page = idx / 15;
            }
            episodeViewPager.setCurrentItem(page);

            sectionAdapter.addView(container);
        }
    }

    /**
     * Horizontal track list for content_type 1103. Tapping an item plays it, and the list scrolls
     * to the current program.
     */
    private void addMusicSection() {
        int index = 0;
        addSectionHeader("曲目列表", "", getResources().getString(R.string.icon_down), true, null);

        View varietyArea = LayoutInflater.from(this).inflate(R.layout.home_listview_variety, listView, false);
        varietyArea.findViewById(R.id.more).setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) varietyArea.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        VarietyAdapter adapter = new VarietyAdapter(programId, seriesInfo.getVideo_list());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setPadding((int) AppConfig.dp(10.0F), 0, (int) AppConfig.dp(10.0F), (int) AppConfig.dp(10.0F));
        // Adds 5 dp before every item except the first, so items are spaced without a leading gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = (int) AppConfig.dp(5.0F);
                }
            }
        });

        adapter.setOnItemClickListener(new RecyclerItemListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                playSeriesItem(((VarietyAdapter) adapter).getItemAt(position));
            }
        });

        // Finds the current program's position; if the id occurs more than once the last match
        // wins, and 0 is used when it is absent.
        for (int i = 0; i < seriesInfo.getVideo_list().size(); i++) {
            if (seriesInfo.getVideo_list().get(i).getVideo_id().equals(programId)) {
                index = i;
            }
        }
        recyclerView.scrollToPosition(index);
        sectionAdapter.addView(varietyArea);
    }

    /**
     * Horizontal episode list for series with long labels. The header's "more" control opens an
     * EpisodePopup with all episodes anchored under the player.
     */
    private void addSeriesSection() {
        int index = 0;
        addSectionHeader("剧集", "全部剧集", getResources().getString(R.string.icon_more), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EpisodePopup(VodPlayerActivity.this, seriesInfo.getVideo_list(), programId, new EpisodePopup.OnEpisodeClickListener() {
                    @Override
                    public void onEpisodeClick(int position) {
                        playSeriesItem(seriesInfo.getVideo_list().get(position));
                    }
                }).showAsDropDown(videoSurface);
            }
        });

        View varietyArea = LayoutInflater.from(this).inflate(R.layout.home_listview_variety, listView, false);

        RecyclerView recyclerView = (RecyclerView) varietyArea.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        SeriesListAdapter adapter = new SeriesListAdapter(programId, seriesInfo.getVideo_list());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        adapter.setOnItemClickListener(new RecyclerItemListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                playSeriesItem(((SeriesListAdapter) adapter).getItemAt(position));
            }
        });

        // Same scroll-to-current rule as the music section: last matching index, 0 when absent.
        for (int i = 0; i < seriesInfo.getVideo_list().size(); i++) {
            if (seriesInfo.getVideo_list().get(i).getVideo_id().equals(programId)) {
                index = i;
            }
        }
        recyclerView.scrollToPosition(index);
        varietyArea.findViewById(R.id.more).setVisibility(View.GONE);
        sectionAdapter.addView(varietyArea);
    }

    /**
     * Plot and still-images section. The header row toggles the plot text; the pager shows
     * thumbnails cut from the stream.
     */
    private void addDetailSection() {
        View rootView = addSectionHeader("剧情和剧照", "", getString(R.string.icon_down), true, null);
        final TextView iconView = (TextView) rootView.findViewById(R.id.more);

        // Without a loaded detail only the header is added, so the section stays empty instead of
        // failing on null.
        if (TextUtils.isEmpty(programId) || (isEventMode() ? eventDetail == null : videoDetail == null)) {
            return;
        }

        View detailView = LayoutInflater.from(this).inflate(R.layout.block_details_info, listView, false);
        final TextView contentText = (TextView) detailView.findViewById(R.id.video_content);
        TextView downIcon = (TextView) detailView.findViewById(R.id.drop_icon);
        IconFontHelper.apply(downIcon);
        downIcon.setVisibility(View.GONE);

        String describe;
        if (isEventMode()) {
            // Leading and trailing whitespace and the double full-width spaces used as indents are
            // removed before display.
            describe = eventDetail.getDesc().trim().replace("　　", "");
        } else {
            describe = videoDetail.getDesc().trim().replace("　　", "");
        }

        // The tag records the state: "1" collapsed (maxLines 0 hides the text), "2" expanded to
        // all lines.
        contentText.setTag("1");
        if (!TextUtils.isEmpty(describe)) {
            contentText.setText("剧情： " + describe);
        } else {
            contentText.setText("剧情： 暂无");
        }
        contentText.setMaxLines(0);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentText.getTag().equals("1")) {
                    contentText.setMaxLines(contentText.getLineCount());
                    iconView.setText(R.string.icon_up);
                    contentText.setTag("2");
                } else {
                    contentText.setMaxLines(0);
                    iconView.setText(R.string.icon_down);
                    contentText.setTag("1");
                }
            }
        });

        ViewPager pictureWidget = (ViewPager) detailView.findViewById(R.id.pager);
        // Eight thumbnails in the inline pager; a click opens the gallery page (type 107) with 60
        // thumbnails.
        PosterAdapter adapter = new PosterAdapter(buildIframeThumbs(8));
        adapter.setOnPosterClickListener(new PosterAdapter.OnPosterClickListener() {
            @Override
            public void onPosterClick(View v, List<String> src) {
                Intent intent = new Intent(VodPlayerActivity.this, MyHomeActivity.class);
                intent.putExtra("type", 107);
                Bundle datas = new Bundle();
                datas.putStringArrayList("urls", (ArrayList<String>) buildIframeThumbs(60));
                intent.putExtra("datas", datas);
                startActivity(intent);
            }
        });
        pictureWidget.setAdapter(adapter);

        sectionAdapter.addView(detailView);
    }

    private void addRecommendSection() {
        // content_type 1103 gets a two-column grid of 6 items with a "more" link; every other case
        // gets a list of 3 items.
        if (seriesInfo != null && seriesInfo.content_type == 1103) {
            addSectionHeader("热推", "更多", "", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" link only opens the program list when the hot label is known to
                    // the application.
                    if (MobileApplication.getLabel(AppConfig.HOT_LABEL_ID) != null) {
                        Intent intent = new Intent(VodPlayerActivity.this, ProgramActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("label", MobileApplication.getLabel(AppConfig.HOT_LABEL_ID).getId());
                        startActivity(intent);
                    }
                }
            });
            recommendGridAdapter = new RecommendGridAdapter(this, new ArrayList<RecommendData.RecommendInfo>());

            ExpandGridView gridView = new ExpandGridView(this);
            gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            gridView.setHorizontalSpacing((int) AppConfig.dp(10.0F));
            gridView.setVerticalSpacing((int) AppConfig.dp(5.0F));
            gridView.setSelector(new ColorDrawable(0));
            gridView.setAdapter(recommendGridAdapter);
            gridView.setNumColumns(2);
            gridView.setPadding((int) AppConfig.dp(10.0F), 0, (int) AppConfig.dp(10.0F), (int) AppConfig.dp(5.0F));

            recommendGridAdapter.setItemListener(new ItemSelectListener() {
                @Override
                public void onItemSelect(BaseAdapter adapter, View view, int position) {
                    RecommendData.RecommendInfo item = (RecommendData.RecommendInfo) adapter.getItem(position);
                    playRecommend(item);
                }
            });

            sectionAdapter.addView(gridView);

            loadRecommendList(programId, recommendGridAdapter, true);
        } else {
            addSectionHeader("推荐", "", "", false, null);

            recommendAdapter = new RecommendAdapter(this, new ArrayList<RecommendData.RecommendInfo>());
            recommendAdapter.setItemListener(new ItemSelectListener() {
                @Override
                public void onItemSelect(BaseAdapter adapter, View view, int position) {
                    RecommendData.RecommendInfo item = (RecommendData.RecommendInfo) adapter.getItem(position);
                    playRecommend(item);
                }
            });

            sectionAdapter.addAdapter(recommendAdapter);
            loadRecommendList(programId, recommendAdapter, false);
        }
    }

    /**
     * Comment section. CommentAdapter is nested in sectionAdapter, and praise or degrade taps
     * update the local item at once and send the request through praiseOperation.
     */
    private void addCommentSection() { // 处理评论列表
        addSectionHeader("评论", "", "", false, null);

        commentAdapter = new CommentAdapter(this, programId, new ArrayList<CommentChild>()) {
            @Override
            public void onReply(CommentListObject.CommentListItem item) {
                new CommentPopup(VodPlayerActivity.this, VodPlayerActivity.this.programId, "" + item.getComment_id(),
                        item.getNick_name(), commentInputListener)
                        .showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            // The comment rows live inside sectionAdapter, so the outer adapter has to be notified
            // too, or the ListView keeps the old row count.
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                sectionAdapter.notifyDataSetChanged();
            }
        };
        commentAdapter.setOnActionListener(new CommentAdapter.OnCommentActionListener() {
            @Override
            public void onAction(BaseAdapter adapter, View anchor, CommentAdapter.CommentViewHolder holder, int position) {
                CommentChild item = (CommentChild) adapter.getItem(position);
                // Record values: 1 praised, 0 degraded, -1 neither. opt -1 sends a new praise or
                // degrade, -2 cancels an existing one.
                int record = item.getCommentInfo().getMy_praise_record();
                int opt = -1;
                switch (anchor.getId()) {
                    case R.id.up_icon:
                    case R.id.up_text:
                        // Praise on a degraded comment is refused; on a praised comment it becomes
                        // a cancel. The count and record are changed locally before the server
                        // answers.
                        if (record == 0) {
                            Toast.makeText(VodPlayerActivity.this, "已点踩", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (record == 1) {
                            opt = -2;
                        }
                        praiseOperation(item.getCommentInfo().getComment_id(), 1, 1, opt, holder.upIcon,
                                holder.upCount, holder.downIcon, holder.downCount);
                        if (opt == -1) {
                            item.getCommentInfo().setMy_praise_record(1);
                            item.getCommentInfo().setPraise_num(item.getCommentInfo().getPraise_num() + 1);
                        } else {
                            item.getCommentInfo().setMy_praise_record(-1);
                            item.getCommentInfo().setPraise_num(item.getCommentInfo().getPraise_num() - 1);
                        }
                        commentAdapter.notifyDataSetChanged();
                        break;
                    case R.id.down_icon:
                    case R.id.down_text:
                        // Mirror of the praise case: degrade is refused on a praised comment and
                        // cancels an existing degrade.
                        if (record == 1) {
                            Toast.makeText(VodPlayerActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (record == 0) {
                            opt = -2;
                        }
                        praiseOperation(item.getCommentInfo().getComment_id(), 0, 1, opt, holder.upIcon,
                                holder.upCount, holder.downIcon, holder.downCount);
                        if (opt == -1) {
                            item.getCommentInfo().setMy_praise_record(0);
                            item.getCommentInfo().setDegrade_num(item.getCommentInfo().getDegrade_num() + 1);
                        } else {
                            item.getCommentInfo().setMy_praise_record(-1);
                            item.getCommentInfo().setDegrade_num(item.getCommentInfo().getDegrade_num() - 1);
                        }
                        commentAdapter.notifyDataSetChanged();
                        break;
                    // Tapping the comment body opens a reply popup quoting that comment's id and
                    // nickname.
                    case R.id.linear:
                        new CommentPopup(VodPlayerActivity.this, programId,
                                "" + item.getCommentInfo().getComment_id(), item.getCommentInfo().getNick_name(), commentInputListener)
                                .showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        break;
                    default:
                        break;
                }
            }
        });

        sectionAdapter.addAdapter(commentAdapter);

        loadComments(programId);
    }

    /**
     * Favorite toggle for the buttons row and the controller icon. Both controls are locked until
     * the response, and the state only flips on ret 0.
     */
    private void toggleFavorite() {
        if (!isLoggedIn()) {
            requestLogin();
        } else if (!NetworkUtil.isConnected(this)) {
            showToast("网络不可用，操作失败");
        } else {
            // Events that belong to a series are favorited by series id, anything else by
            // programId.
            String id = isEventMode() && eventDetail != null && !TextUtils.isEmpty(eventDetail.getSeries_id())
                    ? eventDetail.getSeries_id() : programId;
            favoriteButton.setClickable(false);
            mediaController.getFavoriteIcon().setClickable(false);
            DebugLog.debug(TAG, "favoriteOperation current favorite:" + isFavorite);
            // The current state is sent so the API can add or remove; the local flag is not
            // changed before the response.
            ApiClient.getInstance().updateFavorite(isFavorite.booleanValue(), id, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String arg) {
                    if (favoriteButton != null) {
                        favoriteButton.setClickable(true);
                        mediaController.getFavoriteIcon().setClickable(true);
                    }
                    if (TextUtils.isEmpty(arg)) {
                        showToast("数据异常，操作失败");
                    } else {
                        BaseResponse response = new GsonBuilder().create().fromJson(arg, BaseResponse.class);
                        if (response != null && response.ret == 0) {
                            isFavorite = !isFavorite;
                            refreshFavoriteUi();
                        } else {
                            showToast("数据异常，操作失败");
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies isFavorite to the buttons-row icon and to the controller; called after each toggle
     * and when the buttons section is built.
     */
    private void refreshFavoriteUi() {
        if (isFavorite) {
            favoriteButton.setText(R.string.icon_detail_favorite_selected);
            favoriteButton.setTextColor(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteButton.setText(R.string.icon_detail_favorite_unselected);
            favoriteButton.setTextColor(getResources().getColor(R.color.color_3));
        }
        mediaController.setFavorite(isFavorite.booleanValue());
    }

    // 播放结束后：剧集播下一集，否则按设置播放推荐
    private void playNextOrRecommend() {
        // Decides what follows the end of the movie. In a series the last episode and auto-play
        // off both show the recommendation dialog, otherwise the next episode plays; single
        // programs with auto-play on open the first recommended item.
        boolean autoPlay = PreferenceStore.of(this, AppConfig.PREF_NAME).getBoolean("auto_play_recommend", true);
        Log.d(TAG, "VideoView_Movie,currentPlayOrder=" + autoPlay);
        if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getVideo_list().size() > 1) {
            // The last item of the list is the end of the series, whatever order handleSeriesInfo
            // left the list in.
            if (seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1).getVideo_id().equals(programId)) {
                showFullScreenRecommend();
            } else if (autoPlay) {
                playNextEpisode();
            } else {
                showFullScreenRecommend();
            }
        } else if (autoPlay) {
            // Exit and the viewing action are reported for the finished program before openProgram
            // replaces programId.
            reportExit();
            postUserAction(19, null, 7);
            // Only the list adapter is consulted, so with the 1103 grid layout this finds nothing
            // and shows the "no recommendation" toast.
            if (recommendAdapter != null && recommendAdapter.getCount() != 0) {
                RecommendData.RecommendInfo item = recommendAdapter.getItem(0);
                openProgram(item.getId(), item.getSeries_id(), item.getType());
                // Marks the next start as coming from a recommendation; onResume and
                // handleSeriesInfo report it through postUserAction.
                actionParam = 9L;
                if (pushScreenActive) {
                    pushToTv(0L);
                }
                if (!TextUtils.isEmpty(programId)) {
                    postUserAction(1, "9", 0);
                }
            } else {
                Toast.makeText(this, "暂无推荐影片", Toast.LENGTH_SHORT).show();
            }
        } else {
            showFullScreenRecommend();
        }
    }

    /**
     * Plays the episode after the current one. Callers only use it when the current program is not
     * the last item of the list.
     */
    private void playNextEpisode() {
        List<SeriesInfoListObject.SeriesInfoListItem> items = seriesInfo.getVideo_list();
        int i;
        // Empty loop body: it only advances i to the current program's position.
        for (i = 0; i < items.size() && !items.get(i).getVideo_id().equals(programId); i++) {
        }
        playSeriesItem(items.get(i + 1));
    }

    /**
     * Gatekeeper before startPlay. Type 0 shows the reload notice, types 1 to 3 may ask about
     * mobile data, type 4 plays without asking.
     */
    private void checkNetworkAndPlay() {
        switch (NetworkUtil.getNetworkType(this)) {
            case 0:
                Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                showRemind(4);
                break;
            case 1:
            case 2:
            case 3: {
                // "nonwifiremind" 1 asks every time; 0 asks once and then stores "isRemind" so
                // later plays start directly; other values never ask.
                int type = PreferenceStore.of(this, AppConfig.PREF_NAME).getInt("nonwifiremind", 1);
                Boolean isRemind = PreferenceStore.of(this, AppConfig.PREF_NAME).getBoolean("isRemind", false);
                if (type == 1 || (type == 0 && !isRemind)) {
                    if (type == 0) {
                        PreferenceStore.of(this, AppConfig.PREF_NAME).putBoolean("isRemind", true).apply();
                    }
                    final Dialog dialog = new Dialog(this);
                    View layout = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.dialog_network, null);
                    dialog.setContentView(layout);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TextView msg = (TextView) layout.findViewById(R.id.msg);
                    msg.setText(Html.fromHtml("当前正使用数据流量网络，<br>是否继续观看"));
                    layout.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Declining finishes the activity, leaving the player; accepting
                            // starts playback and closes the dialog.
                            finish();
                        }
                    });
                    layout.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlay();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    startPlay();
                }
                break;
            }
            case 4:
                startPlay();
                break;
            default:
                break;
        }
    }

    /**
     * The playback corner badge is shown for every event and for videos whose video_source is 1 or
     * 2.
     */
    private void updatePlaybackCorner() {
        if (isEventMode()) {
            playbackCorner.setVisibility(View.VISIBLE);
        } else if (videoDetail != null && (videoDetail.getVideo_source() == 1 || videoDetail.getVideo_source() == 2)) {
            playbackCorner.setVisibility(View.VISIBLE);
        } else {
            playbackCorner.setVisibility(View.GONE);
        }
    }

    /**
     * Push-to-TV button. Requires login and a program, then needs at least two devices with at
     * least one of type "1" or "2"; otherwise the push help dialog (8) is shown.
     */
    private void startPushScreen() {
        if (AppConfig.userId <= 0) {
            showToast("登录才能使用此功能，请先登录！");
        } else if (!TextUtils.isEmpty(programId)) {
            DeviceListHelper.loadDevices(new DeviceListHelper.DeviceListCallback() {
                @Override
                public void onDevicesLoaded(List<RespDevList.Device> devices) {
                    if (devices != null && devices.size() >= 2) {
                        List<RespDevList.Device> body = new ArrayList<RespDevList.Device>();
                        for (RespDevList.Device device : devices) {
                            if (device.device_type.equals("1") || device.device_type.equals("2")) {
                                body.add(device);
                            }
                        }
                        // Two or more devices but none of a pushable type shows the same help
                        // dialog as too few devices.
                        if (body.size() == 0) {
                            mediaController.pauseForDialog();
                            showPlayerDialog(8);
                        } else {
                            mediaController.resetControls();
                            // The push button is disabled now and again one second later, after
                            // resetControls has had time to settle; pushReceiver enables it again.
                            mediaController.setPushEnabled(false, pushScreenActive);
                            mediaController.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mediaController.setPushEnabled(false, pushScreenActive);
                                }
                            }, 1000L);
                            // While already pushing, the button asks whether to stop; action 104
                            // confirms, leaves push mode and reports 10110.
                            if (pushScreenActive) {
                                MessageDialog dialog = MessageDialog.create(100);
                                dialog.show(getSupportFragmentManager(), "exitPushScreen");
                                getSupportFragmentManager().executePendingTransactions();
                                dialog.setContent("是否结束投屏？", "否", "", "是");
                                dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                                dialog.setListener(new DialogActionListener() {
                                    @Override
                                    public void onAction(int which) {
                                        if (which == 104) {
                                            Toast.makeText(getApplicationContext(), "结束投屏", Toast.LENGTH_LONG).show();
                                            exitPushScreen();
                                            ActionReporter.getInstance(VodPlayerActivity.this).report(10110L, -1L, 0);
                                        }
                                    }
                                });
                            } else {
                                // Starts a new push from the current position; push mode itself is
                                // only entered when the success broadcast arrives.
                                pushCurrentPosition();
                                postUserAction(11, null, 0);
                            }
                        }
                    } else {
                        mediaController.pauseForDialog();
                        showPlayerDialog(8);
                    }
                }
            });
        }
    }

    /**
     * A position of 0 s means the stream has not yet seeked to its resume point, so offTime is
     * sent instead.
     */
    private void pushCurrentPosition() {
        if (videoSurface.getCurrentPosition() / 1000L == 0L) {
            pushToTv(offTime);
        } else {
            pushToTv(videoSurface.getCurrentPosition() / 1000L);
        }
    }

    /**
     * Local audio is muted only on the first entry, so repeated success broadcasts do not stack
     * mute calls.
     */
    private void enterPushScreen() {
        if (!pushScreenActive) {
            mediaController.setSilentMode();
        }
        pushScreenActive = true;
        mediaController.setPushEnabled(true, true);
    }

    /**
     * Does nothing when not pushing, so onPause can call it unconditionally.
     */
    private void exitPushScreen() {
        if (pushScreenActive) {
            pushScreenActive = false;
            mediaController.restoreVolume();
            mediaController.setPushEnabled(true, false);
        }
    }

    /**
     * End-of-play recommendation: pauses, marks a replay as pending and shows the recommendation
     * dialog (3) only in fullscreen; in portrait the inline recommendations are visible.
     */
    private void showFullScreenRecommend() {
        DebugLog.debug(TAG, "showFullScreenRecommend");
        videoSurface.pause();
        mediaController.replayPending = true;
        DebugLog.debug(TAG, Boolean.valueOf(screenMode != 1));
        if (screenMode != 1) {
            showPlayerDialog(3);
        }
    }

    /**
     * Shows the loading fragment in the remind holder, reusing the one already there.
     */
    private void showPlayLoading() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        remindHolder.setVisibility(View.VISIBLE);
        mediaController.pauseForDialog();
        PlayLoadingFragment loadingFragment = f instanceof PlayLoadingFragment ? (PlayLoadingFragment) f : new PlayLoadingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragment_holder, loadingFragment).commitAllowingStateLoss();
    }

    /**
     * Only acts when the holder shows a PlayLoadingFragment, so a remind notice in the holder is
     * left in place.
     */
    private void hidePlayLoading() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        if (f instanceof PlayLoadingFragment && remindHolder.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(f);
            remindHolder.setVisibility(View.INVISIBLE);
            mediaController.pauseForDialog();
        }
    }

    /**
     * Reverses showError: shows player, list and comment bar again and hides all error views.
     */
    private void showContent() {
        errorShown = false;
        findViewById(R.id.player_wrap).setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        commentPopView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        findViewById(R.id.error_layout_name).setVisibility(View.GONE);
        pageStateLayout.hideAll();
    }

    /**
     * Inflates a section header, adds it to sectionAdapter and returns it so callers can attach
     * their own click handling, as addDetailSection does.
     */
    private View addSectionHeader(String title, String more,
                                  String icon, boolean showMore,
                                  View.OnClickListener moreClickListener) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_list_section_header, listView, false);
        ((TextView) rootView.findViewById(R.id.name)).setText(title);

        TextView moreIcon = (TextView) rootView.findViewById(R.id.more);
        TextView moreText = (TextView) rootView.findViewById(R.id.text_more);

        // An empty "more" text clears any previous text; an empty icon keeps the layout's default
        // glyph.
        if (!TextUtils.isEmpty(more)) {
            moreText.setText(more);
        } else {
            moreText.setText("");
        }
        if (!TextUtils.isEmpty(icon)) {
            moreIcon.setText(icon);
        }
        IconFontHelper.apply(moreIcon);
        // The same listener serves both the text and the icon; visibility is controlled separately
        // by showMore.
        if (moreClickListener != null) {
            moreIcon.setOnClickListener(moreClickListener);
            moreText.setOnClickListener(moreClickListener);
        }
        if (showMore) {
            moreIcon.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }

        sectionAdapter.addView(rootView);
        return rootView;
    }

    /**
     * 操作的上报
     *
     * @param action 具体动作
     */
    private void postUserAction(int action, String param, int opsSubType) {
        // Reports a user action. Events send start and end time and channel id (empty strings when
        // the detail is missing), videos only the common fields.
        DebugLog.debug(TAG, "postUserAction:" + action + "    video_id: " + programId);

        // An empty or "0" label is replaced by the logged-in user's id before the report.
        if ((TextUtils.isEmpty(labelParam) || labelParam.equals("0")) && MobileApplication.instance.user != null) {
            labelParam = "" + MobileApplication.instance.user.getId();
        }

        if (isEventMode()) {
            UserActionPoster.getInstance(this).postEventAction(programId, currentRate,
                    labelParam, "" + action,
                    eventDetail == null ? "" : "" + eventDetail.getStart_time(),
                    eventDetail == null ? "" : "" + eventDetail.getEnd_time(),
                    param, "" + opsSubType,
                    eventDetail == null ? "" : eventDetail.chnl_id);
        } else {
            UserActionPoster.getInstance(this).postVideoAction(programId, currentRate,
                    labelParam, "" + action, param, "" + opsSubType);
        }
    }

    private void savePlayRecord(long breakPoint) {
        // 只有在登录状态下才会上报记录
        if (isLoggedIn()) {
            // The break point is sent as a string of seconds; the exit report is sent after the
            // response whatever its outcome, so the exit follows the saved record.
            ApiClient.getInstance().savePlayRecord(isEventMode(), programId, "" + breakPoint,
                    new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String arg) {
                            if (arg != null) {
                                BaseResponse resp = new GsonBuilder().create().fromJson(arg, BaseResponse.class);
                                if (resp != null && resp.ret == 0) {
                                    DebugLog.info(TAG, "播放记录同步成功");
                                } else {
                                    DebugLog.warn(TAG, "播放记录同步失败");
                                }
                            } else {
                                DebugLog.warn(TAG, "播放记录同步失败");
                            }
                            reportExit();
                        }
                    });
        }
    }

    /**
     * Fetches up to 100 related stars (page 1) and, on ret 0 with a list, fills the horizontal
     * list; other responses leave it empty.
     */
    private void loadStarList(final RecyclerView recyclerView, String starId) {
        ApiClient.getInstance().getStarList(starId, 1, 100, null, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (arg != null) {
                    BaiKeStarListResponse response = new GsonBuilder().create().fromJson(arg, BaiKeStarListResponse.class);
                    if (response.ret == 0 && response.list != null) {
                        StarListAdapter adapter = new StarListAdapter(VodPlayerActivity.this, response.list);
                        adapter.setOnStarClickListener(new StarListAdapter.OnStarClickListener() {
                            @Override
                            public void onClick(String star) {
                                StarDetailActivity.start(VodPlayerActivity.this, star);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        });
    }

    /**
     * Bitrate popup on the controller. The popup is shown only when rateList has entries.
     */
    private void showRateMenu(View anchor) {
        mediaController.pauseForDialog();
        RatePopup ratePopup = new RatePopup(this, rateList, currentRate, new RatePopup.OnRateSelectListener() {
            @Override
            public void onRateSelected(String rate) {
                // Choosing the current rate does nothing. A new rate stores the current second in
                // offTime so the reloaded stream resumes there, then saves the choice and reloads
                // the URL.
                if (!currentRate.equals(rate)) {
                    long position = videoSurface.getCurrentPosition() / 1000L;
                    offTime = position;
                    currentRate = rate;
                    applyRateList(rateList, currentRate);
                    reloadPlayUrl();
                    // Rate changes are reported except a change to "normal".
                    if (!"normal".equals(currentRate)) {
                        postUserAction(12, currentRate, 0);
                    }
                }
            }
        });
        anchor.getLocationOnScreen(new int[2]);
        if (rateList.size() > 0) {
            ratePopup.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Opens a recommended item. Type 21 is a subject page that replaces this activity; other types
     * reload this player with the new program.
     */
    private void playRecommend(RecommendData.RecommendInfo info) {
        reportExit();
        postUserAction(19, null, 7);
        if (info.getType() == 21) {
            Intent intent = new Intent(this, SubjectInfoActivity.class);
            intent.putExtra("id", info.getId());
            startActivity(intent);
            finish();
        } else {
            // The label of the new program comes from the first entry's top label, or is cleared
            // when there is none.
            if (info.getLabel_list() != null && info.getLabel_list().size() > 0
                    && info.getLabel_list().get(0).getToplabel() != null) {
                labelParam = "" + info.getLabel_list().get(0).getToplabel().getId();
            } else {
                labelParam = "";
            }
            videoSurface.pause();
            openProgram(info.getId(), info.getSeries_id(), info.getType());
            actionParam = 9L;
            if (pushScreenActive) {
                pushToTv(0L);
            }
            if (!TextUtils.isEmpty(programId)) {
                postUserAction(1, "9", 0);
            }
        }
    }

    /**
     * Switches to another episode in the same player. Selecting the episode already playing only
     * logs; a switch resets the ad state so the new episode starts with its own ad list.
     */
    private void playSeriesItem(SeriesInfoListObject.SeriesInfoListItem item) {
        if (item == null) {
            DebugLog.warn(TAG, "playNewEventItem item is null");
            return;
        }

        // An empty id also passes, so it is treated as a switch.
        if (TextUtils.isEmpty(item.getVideo_id()) || !item.getVideo_id().equals(programId)) {
            // 重置广告播放器
            adMediaController.reset();
            if (adHandler != null) {
                adHandler.removeCallbacksAndMessages(null);
            }

            nameText.setText(item.getVideo_name());
            mediaController.setVideoName(item.getVideo_name());
            // Exit and viewing actions are reported before programId changes, so they refer to the
            // old episode.
            reportExit();
            postUserAction(19, null, 7);
            // The resume position and ad position are cleared here; loadVideoDetail later sets
            // offTime from the new detail.
            programId = item.getVideo_id();
            playUrl = null;
            offTime = 0L;
            adOffTime = 0L;
            adId = null;
            adIndex = 0;
            playState = STATE.free;
            // A TV push in progress follows the switch, starting the new episode at 0.
            if (pushScreenActive) {
                pushToTv(0L);
            }
            postUserAction(1, "27", 0);
            // Stops the old stream before fetching the new detail; the type stays unchanged, so
            // the same detail call is used.
            videoSurface.stop();
            if (isEventMode()) {
                loadEventDetail();
            } else {
                loadVideoDetail();
            }
        } else {
            DebugLog.info(TAG, "playNewEventItem item is same mProgramId");
        }
    }

    /**
     * Builds the ad stream URL from the ad's detail and plays it in the ad controller. A missing
     * first URL skips to the next ad.
     */
    private void playAd(VideoDetail video, String id) {
        if (video.getDemand_url() == null || TextUtils.isEmpty((CharSequence) video.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAd();
            return;
        }
        // The ad plays at the first listed rate, or without a rate parameter when none is listed.
        String rate;
        if (video.getRate_list() != null && video.getRate_list().size() > 0) {
            rate = video.getRate_list().get(0);
        } else {
            rate = "normal";
        }
        Uri.Builder builder = Uri.parse(video.getDemand_url().get(0)).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", id);
        builder.appendQueryParameter("playtoken", video.getPlay_token());
        builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
        if (!rate.equals("normal")) {
            builder.appendQueryParameter("rate", rate);
        }
        String adPlayUrl = builder.build().toString();
        DebugLog.debug(TAG, "adPlayUrl:  " + video.getDemand_url().get(0));
        hidePlayLoading();
        // The movie surface is hidden while the ad controller plays over the player area.
        if (videoSurface.getVisibility() == View.VISIBLE) {
            videoSurface.setVisibility(View.INVISIBLE);
        }
        adMediaController.setUpAdVideo(adPlayUrl);

        setupAdButtons();

        // ActionState is filled the same way startPlay fills it for the movie, so reports during
        // the ad refer to the program.
        if (isEventMode()) {
            ActionState.type = 3;
            ActionState.videoId = programId;
            if (eventDetail != null) {
                ActionState.channelId = eventDetail.chnl_id;
                ActionState.startTime = "" + eventDetail.getStart_time();
            }
        } else {
            ActionState.type = 4;
            ActionState.channelId = programId;
        }
    }

    /**
     * Loads one ad's detail, recomputes the slot's remaining length and starts it. Failure toasts
     * and moves on through playNextAd, so a broken ad never blocks the movie.
     */
    private void loadAdDetail(final STATE state, final String id) {
        this.playState = state;
        this.adId = id;
        // Every new ad starts with the first detail URL.
        adUrlIndex = 0;
        ApiClient.getInstance().getVideoDetail(id, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (TextUtils.isEmpty(arg)) {
                    DebugLog.warn(TAG, "获取广告失败");
                    Toast.makeText(VodPlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd();
                    return;
                }
                VideoDetail v = new GsonBuilder().create().fromJson(arg, VideoDetail.class);
                if (v != null && v.getRet() == 0) {
                    // Slot length = this ad's duration plus every later ad with the same
                    // insert_time. Example: ads A 15 s and B 10 s with "0" and C with another
                    // value, at adIndex 0: adDurations[0] = 15 + 10 = 25.
                    if (state == STATE.ad_before) {
                        adDurations[0] = v.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("0")) {
                                adDurations[0] += Long.parseLong(item.duration);
                            }
                        }
                    } else if (state == STATE.ad_middle) {
                        adDurations[1] = v.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            // A mid-roll groups ads by the current ad's insert_time rather than a
                            // fixed value.
                            if (item.insert_time.equals("" + adList.list.get(adIndex).insert_time)) {
                                adDurations[1] += Long.parseLong(item.duration);
                            }
                        }
                    } else if (state == STATE.ad_after) {
                        adDurations[2] = v.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("-1")) {
                                adDurations[2] += Long.parseLong(item.duration);
                            }
                        }
                    }

                    // The detail button is shown only when the current ad has a non-empty URL at
                    // adUrlIndex.
                    if (adList != null && adList.list != null && adIndex < adList.list.size()
                            && adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length
                            && !TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
                        // 展示广告详情按钮
                        adMediaController.getDetailButton().setVisibility(View.VISIBLE);
                    } else {
                        adMediaController.getDetailButton().setVisibility(View.GONE);
                    }

                    playAd(v, id);
                } else {
                    DebugLog.warn(TAG, "获取广告失败");
                    Toast.makeText(VodPlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd();
                }
            }
        });
    }

    /**
     * Related-stars row, filled asynchronously by loadStarList.
     */
    private void addStarSection(String starIds) {
        addSectionHeader("相关明星", "", "", false, null);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setPadding((int) AppConfig.dp(15.0F), (int) AppConfig.dp(10.0F), 0, (int) AppConfig.dp(10.0F));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        sectionAdapter.addView(recyclerView);
        loadStarList(recyclerView, starIds);
    }

    /**
     * 点赞或点踩
     * flag:0 或1 (0代表点踩，1 代表点赞)
     * opt:-1 新增，-2 取消
     */
    private void praiseOperation(final String vodId, final int flag, int type, int opt, final TextView ups, final TextView upCount,
                                 final TextView downs, final TextView downsCount) {
        // For the program itself the stored record overrides opt: praising after a praise cancels,
        // degrading after a degrade cancels, and the opposite action is refused with a toast.
        if (vodId.equals(programId)) {
            if (isEventMode()) {
                opt = eventDetail.getMy_praise_record();
            } else {
                opt = videoDetail.getMy_praise_record();
            }
            if (opt == 1) {// 已点赞
                if (flag != 1) {
                    Toast.makeText(this, "已点赞", Toast.LENGTH_SHORT).show();
                    return;
                }
                opt = -2;
            }
            if (opt == 0) {// 已点踩
                if (flag != 0) {
                    Toast.makeText(this, "已点踩", Toast.LENGTH_SHORT).show();
                    return;
                }
                opt = -2;
            }
        }

        // Nothing is sent offline. opt -1 adds, -2 cancels; any other opt value sends nothing.
        if (!NetworkUtil.isConnected(this)) {
            if (flag == 1) {
                showToast("网络未连接，点赞失败");
            } else {
                showToast("网络未连接，点踩失败");
            }
        } else if (opt == -1) {
            // On success the icon, colour and count of the affected side are updated; the stored
            // record of the program is only changed when the target is the program itself.
            ApiClient.getInstance().praise(vodId, flag, type, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String arg) {
                    if (TextUtils.isEmpty(arg)) {
                        if (flag == 1) {
                            showToast("后台返回出错，点赞失败");
                        } else {
                            showToast("后台返回出错，点踩失败");
                        }
                    } else {
                        PraiseOperationResponse response = new GsonBuilder().create().fromJson(arg, PraiseOperationResponse.class);
                        if (response != null && response.getRet() == 0) {
                            if (flag == 1) {
                                ups.setText(getString(R.string.icon_detail_up_selected));
                                ups.setTextColor(getResources().getColor(AppConfig.themeColor));
                                upCount.setText(response.praiseNum);
                                postUserAction(4, null, 0);
                            } else if (flag == 0) {
                                downs.setText(getString(R.string.icon_detail_down_selected));
                                downs.setTextColor(getResources().getColor(AppConfig.themeColor));
                                downsCount.setText(response.degradeNum);
                                postUserAction(5, null, 0);
                            }

                            if (vodId.equals(programId)) {
                                if (isEventMode()) {
                                    eventDetail.setMy_praise_record(flag);
                                } else {
                                    videoDetail.setMy_praise_record(flag);
                                }
                            }
                        } else {
                            showToast("后台返回出错");
                        }
                    }
                }
            });
        } else if (opt == -2) {
            // Cancel sends both the target id and programId; on success the icon returns to the
            // unselected glyph and colour.
            ApiClient.getInstance().cancelPraise(vodId, programId, type, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String arg) {
                    if (TextUtils.isEmpty(arg)) {
                        if (flag == 1) {
                            showToast("后台返回出错，点赞失败");
                        } else {
                            showToast("后台返回出错，点踩失败");
                        }
                    } else {
                        PraiseOperationResponse response = new GsonBuilder().create().fromJson(arg, PraiseOperationResponse.class);
                        if (response != null && response.getRet() == 0) {
                            if (flag == 1) {
                                ups.setText(getString(R.string.icon_detail_up_unselected));
                                ups.setTextColor(getResources().getColor(R.color.pad_comment_text));
                                upCount.setText(response.praiseNum);
                            } else if (flag == 0) {
                                downs.setText(getString(R.string.icon_detail_down_unselected));
                                downs.setTextColor(getResources().getColor(R.color.pad_comment_text));
                                downsCount.setText(response.degradeNum);
                            }

                            if (vodId.equals(programId)) {
                                if (isEventMode()) {
                                    eventDetail.setMy_praise_record(-1);
                                } else {
                                    videoDetail.setMy_praise_record(-1);
                                }
                            }
                        } else {
                            showToast("后台返回出错");
                        }
                    }
                }
            });
        }
    }

    /**
     * 推荐内容列表
     */
    private void loadRecommendList(String program, final BaseListAdapter adapter, final boolean matrix) {
        // Asks for 6 items for the grid, 3 for the list; on success the first recommendation group
        // fills the adapter and the shown count is reported.
        ApiClient.getInstance().getRecommendList(program, matrix ? 6 : 3, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (arg != null) {
                    RecommendData rd = new GsonBuilder().create().fromJson(arg, RecommendData.class);
                    if (rd.getRecommendList() != null) {
                        if (adapter != null) {
                            adapter.setData(rd.getListByIndex(0));
                        }
                        postUserAction(29, matrix ? "6" : "3", 0);
                    }
                }
            }
        });
    }

    /**
     * Builds the on-demand URL from the server URL plus token and settings, then goes through the
     * network check. An empty URL does nothing, so playback never starts.
     */
    private void buildPlayUrl(String url, String token) {
        if (!TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            builder.appendQueryParameter("programid", programId);
            builder.appendQueryParameter("playtype", "demand");
            // playStyle 1 asks for hls, anything else for http.
            builder.appendQueryParameter("protocol", playStyle == 1 ? "hls" : "http");
            builder.appendQueryParameter("playtoken", token);
            builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
            // "normal" means the server default, so no rate parameter is sent.
            if (!"normal".equals(currentRate)) {
                builder.appendQueryParameter("rate", currentRate);
            }
            playUrl = builder.build().toString();
            DebugLog.debug("mPlayUrl:  " + url);
            checkNetworkAndPlay();
        }
    }

    /**
     * Loads a different program in this activity. The details and series are cleared so
     * buildDetailList and playback cannot use data of the previous program.
     */
    private void openProgram(String program, String series, int type) {
        this.programId = program;
        this.seriesId = series;
        this.programType = type;
        seriesInfo = null;
        videoDetail = null;
        eventDetail = null;
        offTime = 0L;
        adOffTime = 0L;
        adId = null;
        adIndex = 0;
        playState = STATE.free;
        loadProgram();
    }

    /**
     * Sets rateList and currentRate and updates the rate button. A null or empty curRate restores
     * the saved rate when it is still offered, otherwise the first offered rate, which is then
     * saved.
     */
    private void applyRateList(List<String> list, String curRate) {
        if (TextUtils.isEmpty(curRate)) {
            this.currentRate = "normal";
            rateList = list;
            if (rateList != null && rateList.size() > 0) {
                String value = PreferenceStore.of(this, AppConfig.PREF_NAME).getString("VOD_LAST_PLAY_RATE");
                DebugLog.debug(TAG, "lastRate:" + value);
                // Example: saved "hd" with offered [sd, hd] keeps hd; saved "hd" with offered [sd]
                // picks sd and saves it.
                if (TextUtils.isEmpty(value) || !rateList.contains(value)) {
                    currentRate = rateList.get(0);
                    PreferenceStore.of(this, AppConfig.PREF_NAME).putString("VOD_LAST_PLAY_RATE", currentRate).apply();
                } else {
                    currentRate = value;
                }
            }
        } else {
            currentRate = curRate;
            PreferenceStore.of(this, AppConfig.PREF_NAME).putString("VOD_LAST_PLAY_RATE", currentRate).apply();
        }
        // Each known key sets its label; "normal" and "org" share the same label, an unknown key
        // leaves the previous text.
        if ("shd".equals(currentRate)) {
            mediaController.getSwitchRateButton().setText("超清");
        }
        if ("hd".equals(currentRate)) {
            mediaController.getSwitchRateButton().setText("高清");
        }
        if ("sd".equals(currentRate)) {
            mediaController.getSwitchRateButton().setText("标清");
        }
        if ("ld".equals(currentRate)) {
            mediaController.getSwitchRateButton().setText("流畅");
        }
        if ("org".equals(currentRate)) {
            mediaController.getSwitchRateButton().setText("原画");
        }
        if ("normal".equals(currentRate)) {
            mediaController.getSwitchRateButton().setText("原画");
        }
        // Zero or one rate leaves nothing to switch, so the button is made unclickable and greyed.
        if (rateList == null || rateList.size() == 0 || rateList.size() == 1) {
            mediaController.getSwitchRateButton().setClickable(false);
            mediaController.getSwitchRateButton().setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            mediaController.getSwitchRateButton().setClickable(true);
        }
    }

    /**
     * Outside an ad slot it fetches the ad list; inside one it reloads the interrupted ad. Both
     * callers in this class pass false.
     */
    private void playWithAdCheck(boolean skipAd) {
        if (playState != STATE.ad_after && playState != STATE.ad_middle && playState != STATE.ad_before) {
            loadAdList(skipAd);
        } else {
            loadAdDetail(playState, adId);
        }
    }

    /**
     * True when the ad after adIndex exists and belongs to the same slot: "0" for pre-roll, "-1"
     * for post-roll, the current insert_time for mid-roll.
     */
    private boolean hasNextAd(STATE state) {
        boolean result;
        if (state == STATE.ad_before) {
            result = adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("0");
        } else if (state == STATE.ad_after) {
            result = adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals("-1");
        } else if (state == STATE.ad_middle) {
            String current = adList.list.get(adIndex).insert_time;
            result = adIndex < adList.list.size() - 1 && adList.list.get(adIndex + 1).insert_time.equals(current);
        } else {
            result = false;
        }
        return result;
    }

    // 剧照地址列表
    private List<String> buildIframeThumbs(int count) {
        // Builds still-image URLs at 1% steps starting from 5% of the programme. Without the
        // needed detail the list is empty.
        int i = 0;
        List list;
        if (isEventMode() && eventDetail == null || !isEventMode() && videoDetail == null) {
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>();
            if (isEventMode()) {
                // Event steps are 1% of the time span. Example: start 1000, end 2000 gives step
                // 10, so image 0 is at 1050 and image 1 at 1060, each URL built from the date path
                // and the second value.
                double step = (eventDetail.getEnd_time() - eventDetail.getStart_time()) * 1.0 / 100.0;
                String iframeUrl = eventDetail.getIframe_url();
                for (; i < count; i++) {
                    long time = (long) (eventDetail.getStart_time() + (i + 5) * step);
                    list.add(iframeUrl + MarkInfoOverlay.IFRAME_DATE_FORMAT.format(new Date(1000L * time)) + "/" + time + ".jpg");
                }
            } else {
                // Video steps are 1% of the duration. Example: duration 600 gives step 6, so the
                // URLs end in 30.jpg, 36.jpg, and so on; 60 images reach 64% of the video.
                double step = videoDetail.getDuration() * 1.0 / 100.0;
                String iframeUrl = videoDetail.getIframe_url();
                for (; i < count; i++) {
                    list.add(iframeUrl + (long) ((i + 5) * step) + ".jpg");
                }
            }
            if (list.size() <= 0) {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Resume after pause or login: inside an ad slot reload the same ad, in movie state rebuild
     * the URL; in free state nothing runs because loading is still in progress.
     */
    private void resumePlayback() {
        if (playState != STATE.ad_after && playState != STATE.ad_middle && playState != STATE.ad_before) {
            if (playState == STATE.movie) {
                reloadPlayUrl();
            }
        } else {
            loadAdDetail(playState, adId);
        }
    }

    /**
     * Sends the program and offset in seconds to the TV as a one-element JSON array; videos use id
     * key videoid and type 2, events eventid and type 4. The id is parsed as a long.
     */
    private void pushToTv(long position) {
        try {
            if (!isEventMode()) {
                JSONObject object = new JSONObject();
                object.put("videoid", Long.parseLong(programId));
                object.put("offtime", position);
                JSONArray array = new JSONArray();
                array.put(object);
                ActionReporter.getInstance(this).pushProgram(10102L, 2, array);
            } else {
                JSONObject object = new JSONObject();
                object.put("eventid", Long.parseLong(programId));
                object.put("offtime", position);
                JSONArray array = new JSONArray();
                array.put(object);
                ActionReporter.getInstance(this).pushProgram(10102L, 4, array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadComments(String videoId) {
        // Loads the first 500 comments and rebuilds up to three reply levels locally.
        ApiClient.getInstance().getComments(videoId, 1, 500, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (arg != null) {
                    Gson gson = new GsonBuilder().create();
                    List<CommentChild> first = new ArrayList<CommentChild>();
                    List<CommentChild> second = new ArrayList<CommentChild>();
                    List<CommentChild> third = new ArrayList<CommentChild>();
                    commentList = gson.fromJson(arg, CommentListObject.class);
                    if (commentList.getComment_list() != null) {
                        // Totals above 999 are shown as "999+".
                        if (commentList.getTotal() > 999) {
                            commentCount.setText("999+评论");
                        } else {
                            commentCount.setText(commentList.getTotal() + "评论");
                        }

                        for (CommentListObject.CommentListItem item : commentList.getComment_list()) {
                            CommentChild child = new CommentChild();
                            child.setCommentInfo(item);
                            // The number of '|' separated ids in quote_comment gives the level:
                            // none is top level, one id is a reply, two ids a reply to a reply.
                            // Example: "12" is level two, "12|34" level three; more parts are
                            // dropped.
                            if (TextUtils.isEmpty(item.getQuote_comment())) {
                                first.add(child);
                                child.setParent(null);
                            } else if (item.getQuote_comment().split("\\|").length == 1) {
                                second.add(child);
                            } else if (item.getQuote_comment().split("\\|").length == 2) {
                                third.add(child);
                            }
                        }

                        // Third-level replies are attached before second-level ones are attached
                        // to the top level, so each reply is inside its parent when the tree is
                        // handed over. Each child joins the first parent it answers.
                        for (CommentChild child : third) {
                            for (CommentChild p : second) {
                                // The match is exact, so an id such as 12 does not match a
                                // quote of 123….
                                if (child.getCommentInfo().answers(p.getCommentInfo())) {
                                    if (p.getChildren() == null) {
                                        p.setChildren(new ArrayList<CommentChild>());
                                    }
                                    p.getChildren().add(child);
                                    child.setParent(p);
                                    break;
                                }
                            }
                        }

                        for (CommentChild child : second) {
                            for (CommentChild p : first) {
                                if (child.getCommentInfo().answers(p.getCommentInfo())) {
                                    if (p.getChildren() == null) {
                                        p.setChildren(new ArrayList<CommentChild>());
                                    }
                                    p.getChildren().add(child);
                                    child.setParent(p);
                                    break;
                                }
                            }
                        }
                        // Only top-level comments go to the adapter; replies are reached through
                        // their parents.
                        commentAdapter.setComments(first);
                        TextView hint = (TextView) findViewById(R.id.input_comment);
                        // The hint offers the next comment number, total plus one.
                        hint.setText("发表第" + (commentList.getTotal() + 1) + "条评论");
                    }
                }
            }
        });
    }

    /**
     * Lookback URL for an event: like buildPlayUrl but with playtype lookback and the event's
     * start and end times formatted by TimeFormatter. Logged-out users get the login notice
     * instead of playback.
     */
    private void buildLookbackUrl(String url, String token) {
        if (!TextUtils.isEmpty(url) && eventDetail != null) {
            long startTime = eventDetail.getStart_time();
            long endTime = eventDetail.getEnd_time();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            builder.appendQueryParameter("programid", programId);
            builder.appendQueryParameter("playtype", "lookback");
            builder.appendQueryParameter("playtoken", token);
            builder.appendQueryParameter("protocol", playStyle == 1 ? "hls" : "http");
            if (!currentRate.equals("normal")) {
                builder.appendQueryParameter("rate", currentRate);
            }
            builder.appendQueryParameter("starttime", TimeFormatter.formatLookbackTime(startTime));
            builder.appendQueryParameter("endtime", TimeFormatter.formatLookbackTime(endTime));
            builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
            playUrl = builder.build().toString();
            DebugLog.debug("mPlayUrl:  " + url);
            if (AppConfig.userId < 0) {
                showRemind(1);
            } else {
                checkNetworkAndPlay();
            }
        }
    }

    /**
     * Fetches the program's ads. Failure shows the reload notice; an empty list goes straight to
     * the movie; otherwise the list is stored, sorted and given to the controller for mid-roll
     * markers.
     */
    private void loadAdList(final boolean skipAd) {
        ApiClient.getInstance().getAdList(programId, labelParam, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
            @Override
            public void onResult(boolean success, AdListResp resp) {
                if (!success) {
                    DebugLog.warn(TAG, "获取广告失败");
                    showRemind(4);
                } else if (resp != null && resp.list != null && resp.list.size() > 0) {
                    DebugLog.info(TAG, "有广告");
                    isAdVip = resp.is_vip == 1;
                    adList = resp;
                    adList.sortAdByInsertTime();
                    mediaController.setAdList(adList.list);
                    DebugLog.debug(TAG, "mVideoAdList.list.size:  " + adList.list.size());
                    // A pre-roll is detected from the item at adIndex; its title is set before
                    // loading so the ad bar shows the program name.
                    if (!TextUtils.isEmpty(adList.list.get(adIndex).insert_time)
                            && adList.list.get(adIndex).insert_time.equals("0")) {
                        // 前贴片
                        if (!skipAd) {
                            String id = adList.list.get(adIndex).adid;
                            setupAdTitle();
                            loadAdDetail(STATE.ad_before, id);
                        }
                    } else if (!skipAd) {
                        // Without a pre-roll the movie starts at once; later slots are started by
                        // onAdStart or onCompletion.
                        if (isEventMode()) {
                            buildLookbackUrl(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                        } else {
                            buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                        }
                    }
                    // skipAd sends non-VIP users to the VIP page and lets VIP users move straight
                    // on.
                    if (skipAd) {
                        if (!isAdVip) {
                            Intent intent = new Intent(VodPlayerActivity.this, OrderVipActivity.class);
                            intent.putExtra("vodid", programId);
                            startActivity(intent);
                        } else {
                            playNextAd();
                        }
                    }
                } else {
                    // With no ads, a skip request still calls playNextAd before the URL is built.
                    if (skipAd) {
                        playNextAd();
                    }
                    if (isEventMode()) {
                        buildLookbackUrl(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                    } else {
                        buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                    }
                }
            }
        });
    }

    /**
     * refreshPlayToken (set in onCreate from serverVersion) decides whether the detail is fetched
     * again for a new token before playing or whether the stored token is reused.
     */
    private void reloadPlayUrl() {
        if (refreshPlayToken) {
            DebugLog.debug(TAG, "刷新playToken再播放");
            if (isEventMode()) {
                refreshEventDetail();
            } else {
                refreshVideoDetail();
            }
        } else {
            DebugLog.debug(TAG, "不刷新playToken直接播放");
            if (isEventMode()) {
                buildLookbackUrl(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
            } else {
                buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
            }
        }
    }

    /**
     * 上报播放异常
     */
    private void reportPlayEvent(int errorCode) {
        // Exception reports use code "0103" for events and "0104" for videos with the player error
        // code.
        if (isEventMode()) {
            UserActionPoster.getInstance(this).postException("0103", programId, "" + errorCode, "http");
        } else {
            UserActionPoster.getInstance(this).postException("0104", programId, "" + errorCode, "http");
        }
    }

    /**
     * Centred short toast used for most messages of this screen.
     */
    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * enteredProgramId is only set after the enter call returns, so reportExit cannot fire for an
     * enter that never completed.
     */
    private void reportEnter() {
        DebugLog.debug(TAG, "~~~~~setEnter~~~~~");
        ApiClient.getInstance().reportEnter(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                Log.i(TAG, "setEnter:" + arg);
                enteredProgramId = programId;
            }
        });
    }

    /*
     * 显示提醒信息，type=3需要鉴权，未登录时改为提示登录
     */
    private void showRemind(int type) {
        // Login comes before payment: a payment notice for a logged-out user becomes the login
        // notice.
        if (type == 3 && !isLoggedIn()) {
            showRemind(1);
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
            remindHolder.setVisibility(View.VISIBLE);
            RemindFragment noticeFragment;
            // An existing RemindFragment is retargeted instead of replaced, and the listener is
            // set again either way.
            if (!(f instanceof RemindFragment)) {
                noticeFragment = RemindFragment.newInstance(type);
            } else {
                noticeFragment = (RemindFragment) f;
                noticeFragment.setType(type);
            }
            noticeFragment.setListener(remindListener);
            getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragment_holder, noticeFragment).commitAllowingStateLoss();
        }
    }

    // 播放结束后，也要停止，退出时释放
    private void reportExit() {
        DebugLog.debug(TAG, "~~~~~setExit~~~~~");
        // Skipped when no enter is pending, so double calls (completion then pause) send only one
        // exit.
        if (!TextUtils.isEmpty(enteredProgramId)) {
            ApiClient.getInstance().reportExit(programId, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String arg) {
                    DebugLog.info(TAG, "setExit:" + arg);
                    enteredProgramId = "";
                }
            });
        }
    }

    /**
     * Replaces player and list with an error page. 1 is a data error, -1 no network, anything else
     * a server error; fullscreen is left first so the page is visible.
     */
    private void showError(int type) {
        if (screenMode != 1) {
            mediaController.exitFullscreen();
        }
        // While set, the orientation callbacks do not enter fullscreen.
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.player_wrap).setVisibility(View.GONE);
        commentPopView.setVisibility(View.GONE);
        View nameLayout = findViewById(R.id.error_layout_name);
        nameLayout.setVisibility(View.VISIBLE);
        IconFontHelper.apply((TextView) nameLayout.findViewById(R.id.add_favorite));
        IconFontHelper.apply((TextView) nameLayout.findViewById(R.id.add_share));
        IconFontHelper.apply((TextView) nameLayout.findViewById(R.id.add_download));
        IconFontHelper.apply((TextView) nameLayout.findViewById(R.id.icon_message));
        IconFontHelper.apply((TextView) nameLayout.findViewById(R.id.icon_favorite));
        IconFontHelper.apply((TextView) nameLayout.findViewById(R.id.icon_broadcast));
        pageStateLayout.hideAll();
        TextView errorText = (TextView) findViewById(R.id.error_msg);
        if (type == 1) {
            errorText.setText("数据异常，请稍后重试");
            pageStateLayout.setErrorInfo(R.drawable.image_service_exception, "数据异常", true).show();
            // Each kind of toast appears only once per activity, even if loading fails repeatedly.
            if (!dataErrorToastShown) {
                showToast("数据访问异常");
                dataErrorToastShown = true;
            }
        } else if (type == -1) {
            errorText.setText("网络未连接，请稍后重试");
            pageStateLayout.setErrorInfo(R.drawable.image_network_not_connection, "网络未连接", true).show();
            if (!networkErrorToastShown) {
                showToast("网络未连接，检查网络设置");
                networkErrorToastShown = true;
            }
        } else {
            errorText.setText("后台返回错误，请稍后重试");
            pageStateLayout.setErrorInfo(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if (!serverErrorToastShown) {
                serverErrorToastShown = true;
                showToast("页面后台返回错误");
            }
        }
        // Both retry controls show loading and restart loadProgram from the beginning.
        errorLayout.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageStateLayout.showLoading();
                loadProgram();
            }
        });
        pageStateLayout.setRefreshListener(new PageStateLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                pageStateLayout.showLoading();
                loadProgram();
            }
        });
    }

    /**
     * Program type defaults to 2 (video) and actionParam to -1 (none) when the extras are missing.
     */
    private void readIntentExtras() {
        programId = getIntent().getStringExtra("EXTRA_PROGRAM_ID");
        seriesId = getIntent().getStringExtra("EXTRA_SERIES_ID");
        programType = getIntent().getIntExtra("EXTRA_PROGRAM_TYPE", 2);
        offTime = getIntent().getLongExtra("EXTRA_OFF_TIME", 0L);
        labelParam = getIntent().getStringExtra("EXTRA_LABEL_PARAM");
        actionParam = getIntent().getLongExtra("EXTRA_ACTION_PARAM", -1L);
    }

    /**
     * The controller is attached to the surface and given the loading view before any listener is
     * set.
     */
    private void bindViews() {
        videoSurface = (VideoSurface) findViewById(R.id.vod_player_videoSurface);
        loadingView = findViewById(R.id.player_loading_view);
        mediaController = (VodMediaController) findViewById(R.id.vod_player_media_controller);
        videoSurface.setMediaController(mediaController);
        mediaController.setLoadingView(loadingView);

        listView = (ListView) findViewById(R.id.vod_liveView);

        pageStateLayout = (PageStateLayout) findViewById(R.id.page_state);
        remindHolder = findViewById(R.id.remind_fragment_holder);
        playbackCorner = findViewById(R.id.img_playback_corner);
        commentPopView = findViewById(R.id.pop_view_comment);

        IconFontHelper.apply((TextView) findViewById(R.id.input_icon));
        commentPopView.setOnClickListener(commentClickListener);

        floatToTopView = findViewById(R.id.float_to_top);
        IconFontHelper.apply((TextView) findViewById(R.id.to_top));
        floatToTopView.setVisibility(View.INVISIBLE);

        tryWatchText = (TextView) findViewById(R.id.notice_try_watch_view);

        adMediaController = (AdMediaController) findViewById(R.id.ad_media_controller);
        adMediaController.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.error_layout);
        IconFontHelper.apply((TextView) errorLayout.findViewById(R.id.back));

        adPauseView = findViewById(R.id.ad_pause_picture_view);
        adImageSwitcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
        adAngleImage = (ImageView) findViewById(R.id.ad_angle);
        adCloseImage = (ImageView) findViewById(R.id.ad_close);
    }

    /**
     * Player callbacks: preparation starts playback and applies the resume point, completion looks
     * for a post-roll ad, errors map HTTP-like codes to notices.
     */
    private void setPlayerListeners() {
        videoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                DebugLog.info(TAG, "onPrepared");
                // Entering movie state here tells onPause and resumePlayback that the main stream,
                // not an ad, was playing.
                playState = STATE.movie;
                videoSurface.start();
                reportEnter();
                hidePlayLoading();// 隐藏加载中提示
                DebugLog.debug(TAG, "offTime:" + offTime);
                // offTime is in seconds and seekTo takes milliseconds; clearing it afterwards
                // keeps later prepares from seeking again.
                if (offTime > 0L) {
                    videoSurface.seekTo(offTime * 1000L);
                }
                offTime = 0L;
                // A pause the user made before this prepare is released here.
                if (adPaused) {
                    mediaController.pauseForAd(false);
                    adPaused = false;
                }
            }
        });

        videoSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                DebugLog.info(TAG, "onCompletion");
                reportExit();
                // 本次播放完毕，查找后贴片广告
                String id = "";
                // The first item with insert_time "-1" is the post-roll; adIndex is moved to it so
                // hasNextAd continues from there.
                if (adList != null && adList.list != null && adList.list.size() > 0) {
                    for (int i = 0; i < adList.list.size(); i++) {
                        if (adList.list.get(i).insert_time.equals("-1")) {
                            id = adList.list.get(i).adid;
                            adIndex = i;
                            break;
                        }
                    }
                }

                // No post-roll means the end-of-play logic runs right away.
                if (TextUtils.isEmpty(id)) {
                    playNextOrRecommend();
                } else {
                    setupAdTitle();
                    loadAdDetail(STATE.ad_after, id);
                }
            }
        });

        videoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 player, int what, int extra) {
                DebugLog.error(TAG, "onError what:" + what + " extra:" + extra);
                reportExit();
                reportPlayEvent(9);
                // 404 shows a removed-resource toast; 401 stops playback and shows the payment
                // notice; code 0 without network shows the reload notice.
                if (extra == 404) {
                    DebugLog.error(TAG, "error:404--资源已被删除");
                    Toast.makeText(VodPlayerActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                } else if (extra == 401) {
                    DebugLog.error(TAG, "error:401--鉴权失败");
                    // An unpurchased video stores its free-trial length as the resume point for
                    // the next onPrepared; events and purchased videos keep offTime.
                    if (!isEventMode() && videoDetail.getIs_purchased() == 0) {
                        if (videoSurface != null) {
                            videoSurface.stopPlayback(0);
                        }
                        showRemind(3);
                        offTime = videoDetail.getFree_trial_time();
                    } else {
                        if (videoSurface != null) {
                            videoSurface.stopPlayback(0);
                        }
                        showRemind(3);
                    }
                } else if (extra == 0 && NetworkUtil.getNetworkType(VodPlayerActivity.this) == 0) {
                    showRemind(4);
                }
                return true;
            }
        });
    }

    /**
     * Wires the error back button, the list scroll button and every media-controller event.
     */
    private void setControllerListeners() {
        errorLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        floatToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The scroll-to-top button appears once more than three rows have scrolled off the
                // top.
                if (firstVisibleItem > 3) {
                    floatToTopView.setVisibility(View.VISIBLE);
                } else {
                    floatToTopView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        // 点击控制器各控件触发的响应事件
        mediaController.setMediaControllerEventListener(new VodMediaController.PlaybackListener() {
            // Play clears the user-pause flag and, while pushing, tells the TV to play (10108).
            @Override
            public void onPlay() {
                adPaused = false;
                postUserAction(28, null, 0);
                if (pushScreenActive) {
                    ActionReporter.getInstance(VodPlayerActivity.this).report(10108L, -1L, -1);
                }
            }

            @Override
            public void adjustVolume(int volume) {
                DebugLog.debug(TAG, "onVolumeChange:" + volume);
                if (pushScreenActive) {
                    ActionReporter.getInstance(VodPlayerActivity.this).report(10109L, -1L, volume);
                }
            }

            @Override
            public void onAdStart(String adid) {
                // A mid-roll marker was reached: the movie position is saved in offTime and the
                // stream stopped, so the movie resumes there after the slot.
                offTime = videoSurface.getCurrentPosition() / 1000L;
                DebugLog.debug(TAG, "onPlayAd offTime:" + offTime);
                videoSurface.stop();
                // The marker's ad id is looked up to set adIndex, so hasNextAd groups the mid-roll
                // with the following items of the same insert_time.
                for (int i = 0; i < adList.list.size(); i++) {
                    if (adList.list.get(i).adid.equals(adid)) {
                        adIndex = i;
                        break;
                    }
                }
                loadAdDetail(STATE.ad_middle, adid);
            }

            // Forward and backward seeks use different action codes and, while pushing, send the
            // new second to the TV.
            @Override
            public void onSeek(boolean isForward) {
                postUserAction(isForward ? 15 : 16, null, isForward ? 3 : 4);
                if (pushScreenActive) {
                    ActionReporter.getInstance(VodPlayerActivity.this).report(10106L,
                            videoSurface.getCurrentPosition() / 1000L, 0);
                }
            }

            @Override
            public void onEpisodeClick() {
                mediaController.pauseForDialog();
                showPlayerDialog(2);
            }

            // Only pauses the user made are recorded, so onPrepared can release them and the TV is
            // told to pause.
            @Override
            public void onPause(boolean pausedByMe) {
                if (pausedByMe) {
                    adPaused = true;
                    postUserAction(18, null, 6);
                    if (pushScreenActive) {
                        ActionReporter.getInstance(VodPlayerActivity.this).report(10107L, -1L, -1);
                    }
                }
            }

            @Override
            public void onFavoriteClick() {
                toggleFavorite();
            }

            @Override
            public void onNextClick(boolean fromUser) {
                adPaused = false;
                playNextOrRecommend();
            }

            @Override
            public void onPushClick() {
                startPushScreen();
            }

            // Orientation change asked by the controller: the window is made fullscreen and the
            // player fills the screen (height -1), or everything goes back to the portrait layout.
            @Override
            public void onOrientationChange(boolean toLandscape) {
                if (toLandscape) {
                    // 全屏处理
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    View playerWrap = findViewById(R.id.player_wrap);
                    ViewGroup.LayoutParams layoutParams = playerWrap.getLayoutParams();
                    layoutParams.height = -1;
                    playerWrap.setLayoutParams(layoutParams);
                    screenMode = 0;
                    adMediaController.setFullScreen();
                    // The seek-help dialog is scheduled 1.5 s after the first fullscreen entry
                    // while the "show_full_screen" preference is still true.
                    if (PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).getBoolean("show_full_screen", true)) {
                        messageHandler.sendEmptyMessageDelayed(2, 1500L);
                    }
                } else {
                    if (dialogShown) {
                        messageHandler.removeMessages(2);
                    }
                    // The help dialog is found by its tag "9", the tag showPlayerDialog uses for
                    // id 9.
                    DialogFragment f = (DialogFragment) getSupportFragmentManager().findFragmentByTag("9");
                    if (f != null) {
                        f.dismiss();
                        dialogShown = false;
                    }
                    // 退出全屏处理
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    View playerWrap = findViewById(R.id.player_wrap);
                    ViewGroup.LayoutParams layoutParams = playerWrap.getLayoutParams();
                    // Portrait height comes from a dimension resource rather than the layout, so
                    // it must match the layout's initial height.
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
                    playerWrap.setLayoutParams(layoutParams);
                    screenMode = 1;
                    adMediaController.setPortrait();
                    if (adPauseView.getVisibility() == View.VISIBLE) {
                        adPauseView.setVisibility(View.GONE);
                    }
                    // 退出全屏时关闭所有弹窗
                    if (getSupportFragmentManager().getFragments() != null) {
                        // Every visible dialog fragment is closed on leaving fullscreen, since
                        // they are laid out for the fullscreen player.
                        int count = getSupportFragmentManager().getFragments().size();
                        for (int i = 0; i < count; i++) {
                            Fragment fragment = (Fragment) getSupportFragmentManager().getFragments().get(i);
                            if (fragment instanceof DialogFragment) {
                                DialogFragment dialogFragment = (DialogFragment) fragment;
                                if (dialogFragment.isVisible()) {
                                    dialogFragment.dismiss();
                                    DebugLog.debug(TAG, "count:" + i + "   tag:" + dialogFragment.getTag());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onRateClick() {
                showRateMenu(mediaController.getSwitchRateButton());
            }

            @Override
            public void onShowControls(boolean show) {
                DebugLog.debug(TAG, "显示暂停广告:" + show);
                if (show) {
                    adPauseView.setVisibility(View.VISIBLE);
                } else {
                    adPauseView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSetClick() {
                mediaController.pauseForDialog();
                showPlayerDialog(7);
            }

            @Override
            public void onShareClick() {
                mediaController.pauseForDialog();
                showPlayerDialog(4);
            }

            @Override
            public void onDownloadClick() {
                mediaController.pauseForDialog();
                showPlayerDialog(6);
            }

            @Override
            public void onTryWatchEnd() {
                DebugLog.debug(TAG, "onTryWatchEnd");
                // End of the free trial: the notice is hidden, the stream stopped and the payment
                // notice shown; the trial length becomes the resume point.
                tryWatchText.setVisibility(View.GONE);
                if (videoSurface != null) {
                    videoSurface.stop();
                }
                showRemind(3);
                if (videoDetail != null) {
                    offTime = videoDetail.getFree_trial_time();
                }
            }
        });
        // 标志点缩略图处理
        mediaController.setSeekControlListener(seekHelper = new MarkInfoOverlay(
                (ImageView) findViewById(R.id.vod_player_img_frame),
                (TextView) findViewById(R.id.vod_player_tv_mark_info), null, isEventMode() ? "1" : "0"));

        // Ad player callbacks: the end of an ad moves through the slot, and ad start restores the
        // saved ad offset and starts the countdown.
        adMediaController.setOnAdEventCallback(new AdMediaController.AdEventCallback() {
            @Override
            public void onAdFinished() {
                // Pending countdown messages are dropped so they cannot end the next ad early.
                adHandler.removeMessages(1);
                adHandler.removeMessages(3);
                adHandler.removeMessages(4);
                playNextAd();
            }

            @Override
            public void onAdSilentChanged(boolean silent) {
                if (silent) {
                    mediaController.setSilentMode();
                } else {
                    mediaController.restoreVolume();
                }
            }

            @Override
            public void onAdStart() {
                // An ad left part-way (skip to VIP page, pause) restarts at adOffTime, and the
                // offset is consumed.
                if (adOffTime != 0L) {
                    adMediaController.getPlayer().seekTo(adOffTime * 1000L);
                }
                adOffTime = 0L;
                adHandler.sendEmptyMessageDelayed(0, 1000L);
            }

            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdExit() {
                onBackPressed();
            }

            @Override
            public void onAdPlaying() {
            }

            @Override
            public void onAdTogglePlay() {
                // The ad bar's toggle switches the player between portrait and fullscreen.
                if (screenMode == 1) {
                    mediaController.enterFullscreen();
                } else {
                    mediaController.exitFullscreen();
                }
            }

            @Override
            public void onAdStop() {
                // Stopping an ad stops both the countdown and the link rotation.
                adHandler.removeMessages(0);
                adHandler.removeMessages(2);
            }
        });
    }

    /**
     * Types 4 and 99 are lookback events, all others on-demand videos.
     */
    private boolean isEventMode() {
        return programType == 4 || programType == 99;
    }

    /**
     * Full (re)load of the current program. The ad player and all pending ad messages are reset
     * first so nothing of a previous program keeps running; the pause ad is fetched every time.
     */
    private void loadProgram() {
        pageStateLayout.showLoading();
        adMediaController.reset();
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        if (!TextUtils.isEmpty(seriesId)) {
            // A series id equal to the program id means "open the series", so the program id is
            // cleared and handleSeriesInfo picks the episode.
            if (seriesId.equals(programId)) {
                programId = null;
            }
            loadSeriesInfo();
        } else {
            loadVideoDetail();
        }
        loadPauseAd();
    }

    /**
     * Fetches up to 1000 episodes. Offline shows the network error page immediately, an empty body
     * the data error, a non-zero ret the server error.
     */
    private void loadSeriesInfo() {
        if (!NetworkUtil.isConnected(this)) {
            showError(-1);
        } else {
            showContent();
            ApiClient.getInstance().getSeriesInfo(seriesId, 1, 1000, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String arg) {
                    if (TextUtils.isEmpty(arg)) {
                        DebugLog.error(TAG, "getSeriesInfo response is empty");
                        showError(1);
                    } else {
                        Gson g = new GsonBuilder().serializeNulls().create();
                        seriesInfo = g.fromJson(arg, SeriesInfoListObject.class);
                        if (seriesInfo != null && seriesInfo.ret == 0) {
                            DebugLog.debug(TAG, "getSeriesInfo success");
                            handleSeriesInfo();
                        } else {
                            DebugLog.error(TAG, "getSeriesInfo happen exception");
                            showError(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Normalises the episode list and picks the episode to play. Long labels are put newest first,
     * adjacent duplicates are removed and the last viewed episode becomes currentSeriesIndex.
     */
    private void handleSeriesInfo() {
        pageStateLayout.hideAll();
        currentSeriesIndex = 0;
        if (seriesInfo != null) {
            isFavorite = seriesInfo.getIs_favourite() == 1;
            DebugLog.debug(TAG, "handleSeriesInfoResult current favorite:" + isFavorite);
            List<SeriesInfoListObject.SeriesInfoListItem> items = seriesInfo.getVideo_list();
            if (items != null && items.size() > 0) {
                // Labels of 8 or more characters in ascending order are reversed. Example:
                // "10000001" before "10000002" becomes "10000002" first.
                if (items.get(0).getSeries_idx().length() >= 8) {
                    if (items.size() > 1) {
                        if (Long.parseLong(items.get(0).getSeries_idx()) < Long.parseLong(items.get(1).getSeries_idx())) {
                            Collections.reverse(items);
                        }
                    }
                }
            }
            if (items != null && items.size() >= 2) {// 处理剧集接口重复返回的数据
                for (int i = 1; i < items.size(); i++) {
                    // Removes an item equal to its predecessor and steps back so the shifted item
                    // is compared too. Example: [a, a, b] becomes [a, b].
                    if (items.get(i).getPlayShowEvent_idx().equals(items.get(i - 1).getPlayShowEvent_idx())) {
                        items.remove(i);
                        i--;
                    }
                }
                // If several items carry the last viewed label, the last one wins.
                for (SeriesInfoListObject.SeriesInfoListItem item : items) {
                    if (item.getSeries_idx().equals(seriesInfo.getLast_viewed_idx())) {
                        currentSeriesIndex = items.indexOf(item);
                    }
                }
            }
            // 根据剧集数动态显示/隐藏“下一集”“选集”
            if (seriesInfo != null && seriesInfo.getSeries_num() > 1) {
                // The tags tell the controller whether to show next-episode and episode buttons:
                // "1" for more than one episode, "0" otherwise.
                mediaController.getNextIcon().setTag("1");
                mediaController.getEpisodeButton().setTag("1");
            } else {
                mediaController.getNextIcon().setTag("0");
                mediaController.getEpisodeButton().setTag("0");
            }
            // An id from the intent is played as given; otherwise the resume episode is taken from
            // the list, with a toast and no playback when the list has no such entry.
            if (!TextUtils.isEmpty(programId)) {
                if (programType == 4 || programType == 99) {
                    loadEventDetail();
                } else {
                    loadVideoDetail();
                }
            } else {// 获取当前播放节目信息
                if (items == null || items.size() <= 0 || currentSeriesIndex > items.size() - 1) {
                    Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
                    return;
                }
                programId = items.get(currentSeriesIndex).getVideo_id();
                // The start action is only reported here when the program was chosen from the
                // series.
                if (actionParam != -1L) {
                    postUserAction(1, "" + actionParam, 0);
                }
                if (programType == 4 || programType == 99) {
                    loadEventDetail();
                } else {
                    loadVideoDetail();
                }
            }
        }
    }

    /**
     * Main video detail load: it fills the rate list, marks and favorite state, rebuilds the
     * detail list and then decides between login notice, try-watch, payment notice, ad check or
     * direct play.
     */
    private void loadVideoDetail() {
        ApiClient.getInstance().getVideoDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (TextUtils.isEmpty(arg)) {
                    showError(1);
                    return;
                }
                pageStateLayout.hideAll();
                Gson g = new GsonBuilder().create();
                videoDetail = g.fromJson(arg, VideoDetail.class);
                if (videoDetail != null && videoDetail.ret == 0) {
                    DebugLog.debug(TAG, "getVideoInfo success");
                    isFavorite = videoDetail.getIs_favourite() == 1;
                    DebugLog.debug(TAG, "getVideoInfo current favorite:" + String.valueOf(isFavorite));
                    // The server's resume point replaces any earlier offTime.
                    offTime = videoDetail.getOff_time();
                    applyRateList(videoDetail.getRate_list(), null);
                    markInfo = null;
                    if (videoDetail.getMark_info() != null) {
                        // mark_info is made into a JSON object for MarkInfo by dropping its first
                        // nine characters and putting them after the mark_list key inside braces.
                        String str1 = "\"mark_list\"" + videoDetail.getMark_info().substring(9);
                        String mark1 = "{" + str1 + "}";
                        Gson gson = new Gson();
                        markInfo = gson.fromJson(mark1, MarkInfo.class);
                    }
                    buildDetailList();

                    // A negative user id means logged out, which always shows the login notice and
                    // nothing plays.
                    if (AppConfig.userId < 0) {
                        showRemind(1);
                    } else {
                        remindHolder.setVisibility(View.GONE);
                        // A missing token counts as not purchased. With "try_watch" 1 the trial
                        // plays from the start, otherwise the payment notice is shown.
                        if (TextUtils.isEmpty(videoDetail.getPlay_token()) || videoDetail.getIs_purchased() == 0) {
                            DebugLog.debug(TAG, "未购买");
                            if (PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).getInt("try_watch", 1) == 1) {
                                // 试看
                                offTime = 0L;
                                tryWatchText.setVisibility(View.VISIBLE);
                                // Trial length in whole minutes for the notice: 300 s shows 5, 90
                                // s shows 1.
                                int trialTime = videoDetail.getFree_trial_time() / 60;
                                tryWatchText.setText(String.format(getResources()
                                        .getString(R.string.trywatch_time_notice), Integer.valueOf(trialTime)));
                                mediaController.setTryWatch(true, videoDetail.getFree_trial_time());
                                buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                            } else {
                                showRemind(3);
                            }
                        } else {
                            // 广告处理
                            if (PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).getInt("video_ad", 1) == 1
                                    && videoDetail.getAd_needed() == 1) {
                                // Ads are fetched only when the user setting and the detail both
                                // ask for them.
                                DebugLog.info(TAG, "getVideoInfo start to getAdList");
                                playWithAdCheck(false);
                            } else {
                                buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                            }
                        }
                    }
                } else if (videoDetail != null && (videoDetail.ret == 7102 || videoDetail.ret == 7022)) {
                    DebugLog.warn(TAG, "getVideoInfo error");
                    showError(0);
                } else {
                    DebugLog.error(TAG, "getVideoInfo failed ");
                    showError(0);
                }
            }
        });
    }

    /**
     * Token refresh used by reloadPlayUrl: fetches the video detail again and plays with the new
     * token. The list, rate, marks and ads are left as they are, and offTime is kept except for
     * the trial reset.
     */
    private void refreshVideoDetail() {
        ApiClient.getInstance().getVideoDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (TextUtils.isEmpty(arg)) {
                    showError(1);
                    return;
                }
                Gson g = new GsonBuilder().create();
                videoDetail = g.fromJson(arg, VideoDetail.class);
                if (videoDetail != null && videoDetail.ret == 0) {
                    DebugLog.debug(TAG, "getVideoInfo success");
                    if (AppConfig.userId < 0) {
                        showRemind(1);
                    } else {
                        remindHolder.setVisibility(View.GONE);
                        // Same purchase and try-watch gate as loadVideoDetail, so a purchase that
                        // has lapsed still stops playback.
                        if (TextUtils.isEmpty(videoDetail.getPlay_token()) || videoDetail.getIs_purchased() == 0) {
                            DebugLog.debug(TAG, "未购买");
                            if (PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).getInt("try_watch", 1) == 1) {
                                // 试看
                                offTime = 0L;
                                tryWatchText.setVisibility(View.VISIBLE);
                                int trialTime = videoDetail.getFree_trial_time() / 60;
                                tryWatchText.setText(String.format(getResources()
                                        .getString(R.string.trywatch_time_notice), Integer.valueOf(trialTime)));
                                mediaController.setTryWatch(true, videoDetail.getFree_trial_time());
                                buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                            } else {
                                showRemind(3);
                            }
                        } else {
                            buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                        }
                    }
                } else if (videoDetail != null && (videoDetail.ret == 7102 || videoDetail.ret == 7022)) {
                    DebugLog.warn(TAG, "getVideoInfo error");
                    showError(0);
                } else {
                    DebugLog.error(TAG, "getVideoInfo failed ");
                    showError(0);
                }
            }
        });
    }

    /**
     * Event counterpart of loadVideoDetail. Events have no try-watch: unpaid events show the login
     * or payment notice.
     */
    private void loadEventDetail() {
        ApiClient.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (TextUtils.isEmpty(arg)) {
                    showError(1);
                    return;
                }
                pageStateLayout.hideAll();
                Gson g = new GsonBuilder().create();
                eventDetail = g.fromJson(arg, EventDetail.class);
                if (eventDetail != null && eventDetail.ret == 0) {
                    DebugLog.debug(TAG, "getEventInfo success");
                    // Rate and marks are applied before buildDetailList, as in the video path.
                    applyRateList(eventDetail.getRate_list(), null);
                    markInfo = null;
                    if (eventDetail.getMark_info() != null) {
                        String str1 = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                        String mark1 = "{" + str1 + "}";
                        Gson gson = new Gson();
                        markInfo = gson.fromJson(mark1, MarkInfo.class);
                    }

                    isFavorite = eventDetail.getIs_favourite() == 1;
                    DebugLog.debug(TAG, "getEventInfo current favorite:" + String.valueOf(isFavorite));

                    buildDetailList();
                    // The notice holder is hidden first, so any remind shown below replaces the
                    // previous one.
                    remindHolder.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(eventDetail.getPlay_token()) || eventDetail.getIs_purchased() == 0) {
                        if (AppConfig.userId < 0) {
                            showRemind(1);
                        } else {
                            showRemind(3);
                        }
                    } else {
                        // 广告处理
                        if (PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).getInt("video_ad", 1) == 1
                                && eventDetail.getAd_needed() == 1) {
                            DebugLog.info(TAG, "getEventInfo start to getAdList");
                            playWithAdCheck(false);
                        } else {
                            buildLookbackUrl(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                        }
                    }
                } else if (eventDetail != null && (eventDetail.ret == 7102 || eventDetail.ret == 7022)) {
                    DebugLog.warn(TAG, "getEventInfo error");
                    showError(0);
                } else {
                    DebugLog.error(TAG, "getEventInfo failed");
                    showError(0);
                }
            }
        });
    }

    /**
     * Event token refresh: fetches again and plays with the new token, without rebuilding the
     * list.
     */
    private void refreshEventDetail() {
        ApiClient.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg) {
                if (TextUtils.isEmpty(arg)) {
                    showError(1);
                    return;
                }
                pageStateLayout.hideAll();
                Gson g = new GsonBuilder().create();
                eventDetail = g.fromJson(arg, EventDetail.class);
                if (eventDetail != null && eventDetail.ret == 0) {
                    DebugLog.debug(TAG, "getEventInfo success");
                    if (TextUtils.isEmpty(eventDetail.getPlay_token()) || eventDetail.getIs_purchased() == 0) {
                        if (AppConfig.userId < 0) {
                            showRemind(1);
                        } else {
                            showRemind(3);
                        }
                    } else {
                        buildLookbackUrl(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                    }
                } else if (eventDetail != null && (eventDetail.ret == 7102 || eventDetail.ret == 7022)) {
                    DebugLog.warn(TAG, "getEventInfo error");
                    showError(0);
                } else {
                    DebugLog.error(TAG, "getEventInfo failed");
                    showError(0);
                }
            }
        });
    }

    // 暂停广告图片
    private void loadPauseAd() {
        // Fetches the pause-image ads for slot "3022"; the switcher is only filled when the first
        // item has an image URL.
        ApiClient.getInstance().getAdSlot("3022", labelParam, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
            @Override
            public void onResult(boolean success, AdListResp resp) {
                if (resp != null && resp.list != null && resp.list.size() > 0 && !TextUtils.isEmpty(resp.list.get(0).ad_url)) {
                    adImageSwitcher.setImageUrls(resp.list, 2);
                }
            }
        });
    }

    /**
     * Ad bar title: VIP badge for logged-in VIP users, and the program name plus episode label for
     * events with long labels.
     */
    private void setupAdTitle() {
        if (isAdVip && AppConfig.userId > 0) {
            adMediaController.setVipImageVisibility(View.VISIBLE);
        } else {
            adMediaController.setVipImageVisibility(View.GONE);
        }

        if (isEventMode()) {
            if (eventDetail.getEvent_idx().length() >= 8) {
                adMediaController.setTitleText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            } else {
                adMediaController.setTitleText(eventDetail.getEvent_name());
            }
        } else {
            adMediaController.setTitleText(videoDetail.getVideo_name());
        }
    }

    /**
     * Sets up the ad bar buttons of the current ad: the detail link, the skip/time button and, for
     * ads with several links, the first link switch.
     */
    private void setupAdButtons() {
        adUrlIndex = 0;
        adMediaController.getDetailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail link uses the URL at adUrlIndex together with the ad's link types;
                // without one a toast explains there is no detail.
                if (adList != null && adList.list != null && adIndex < adList.list.size()
                        && adList.list.get(adIndex).urls != null && adUrlIndex < adList.list.get(adIndex).urls.length
                        && !TextUtils.isEmpty(adList.list.get(adIndex).urls[adUrlIndex])) {
                    int[] linkTypes = adList.list.get(adIndex).link_types;
                    String[] urls = adList.list.get(adIndex).urls;
                    AdLinkHandler.handle(VodPlayerActivity.this, linkTypes, urls);
                } else {
                    Toast.makeText(VodPlayerActivity.this, "暂无广告详情", Toast.LENGTH_LONG).show();
                }
            }
        });
        adMediaController.getTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad marked is_vip == 1 is skipped by moving adIndex to the last item, so
                // hasNextAd is false and playNextAd ends the slot.
                if (adList.list.get(adIndex).is_vip == 1) {
                    adOffTime = 0L;
                    adIndex = adList.list.size() - 1;
                    playNextAd();
                } else if (!isLoggedIn()) {
                    Intent intent = new Intent(VodPlayerActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    // Logged-in users: the ad position is saved before stopping so the ad can
                    // resume from there if they return without skipping.
                    adOffTime = adMediaController.getPlayer().getCurrentPosition() / 1000L;
                    adMediaController.getPlayer().stopPlayback(0);
                    Log.i(TAG, "adOffTime:  " + adOffTime);
                    DebugLog.debug("adSecond ,adOffTime:" + adOffTime);
                    // VIP skip moves adIndex to the last ad of the slot; after a mid-roll the
                    // markers are cleared so later marks do not start ads again.
                    if (isAdVip) {
                        // 会员跳过当前时段的全部广告
                        while (hasNextAd(playState)) {
                            adIndex++;
                        }
                        if (playState == STATE.ad_middle) {
                            mediaController.clearAdList();
                        }
                        playNextAd();
                    } else {
                        // Non-VIP users go to the VIP page; returnFromOrder makes onResume reload
                        // everything.
                        Intent intent = new Intent(VodPlayerActivity.this, OrderVipActivity.class);
                        intent.putExtra("vodid", programId);
                        intent.putExtra("series_id", seriesId);
                        intent.putExtra("type", isEventMode() ? 3 : 98);
                        if (isEventMode()) {
                            intent.putExtra("name", eventDetail.getEvent_name());
                        } else {
                            intent.putExtra("name", videoDetail.getVideo_name());
                        }
                        startActivity(intent);
                        returnFromOrder = true;
                    }
                }
            }
        });

        // Link rotation only runs when the ad has more than one URL; the first switch waits
        // url_times[0].
        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * Moves to the next ad of the slot or ends the slot. After a pre-roll or mid-roll the movie is
     * (re)loaded; after the post-roll the end-of-play logic runs.
     */
    private void playNextAd() {
        if (hasNextAd(playState)) {
            String id = adList.list.get(adIndex + 1).adid;
            adIndex++;
            loadAdDetail(playState, id);
        } else {
            adMediaController.reset();
            // Ending a pre-roll or mid-roll goes through reloadPlayUrl, so the movie restarts with
            // a fresh token and resumes at offTime.
            if (playState != STATE.ad_after) {
                reloadPlayUrl();
            } else {
                // After the post-roll the state is set to movie before choosing the next program,
                // so onPause does not treat this moment as an ad.
                playState = STATE.movie;
                playNextOrRecommend();
            }
        }
    }

    /**
     * Rebuilds the whole detail list for the loaded program. Order: buttons, episodes, stars,
     * details, recommendations, comments; the comments must stay last because commentClickListener
     * computes the header position from the end.
     */
    private void buildDetailList() {
        sectionAdapter = new HeaderListAdapter();
        addButtonsSection();

        // With more than one episode: music list for content_type 1103, a grid when the first and
        // last labels are both shorter than 8 characters, the horizontal list otherwise.
        if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getVideo_list().size() > 1) {
            if (seriesInfo.content_type == 1103) {
                if (seriesInfo.getVideo_list().size() > 1) {
                    addMusicSection();
                }
            } else if (seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8
                    && seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1).getSeries_idx().length() < 8) {
                addEpisodeSection();
            } else {
                addSeriesSection();
            }
        } else {
            DebugLog.debug(TAG, "not need add episode view");
        }

        // Stars are shown for content types 1100 to 1103 when the series names a star id.
        if (seriesInfo != null && seriesInfo.content_type >= 1100 && seriesInfo.content_type <= 1103
                && !TextUtils.isEmpty(seriesInfo.starId)) {
            addStarSection(seriesInfo.starId);
        }

        // Events always show details; videos skip them only for 1103 series.
        if (isEventMode()) {
            addDetailSection();
        } else if (seriesInfo == null || seriesInfo.content_type != 1103) {
            addDetailSection();
        }

        addRecommendSection();

        addCommentSection();

        listView.setAdapter(sectionAdapter);
    }

    /**
     * Buttons row: favorite, share (hidden here and on the controller), download, name, play
     * count, abstract, praise and comment counters from the loaded detail.
     */
    private void addButtonsSection() {
        View buttonsView = LayoutInflater.from(this).inflate(R.layout.block_details_buttons, listView, false);

        favoriteButton = (TextView) buttonsView.findViewById(R.id.add_favorite);
        shareButton = (TextView) buttonsView.findViewById(R.id.add_share);
        downloadButton = (TextView) buttonsView.findViewById(R.id.add_download);
        IconFontHelper.apply(favoriteButton);
        IconFontHelper.apply(shareButton);
        IconFontHelper.apply(downloadButton);

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        downloadButton.setOnClickListener(downloadClickListener);

        // Share is hidden in both places, so the share dialogs are reached only from code such as
        // showPlayerDialog.
        shareButton.setVisibility(View.GONE);
        mediaController.getShareIcon().setVisibility(View.GONE);

        praiseIcon = (TextView) buttonsView.findViewById(R.id.icon_favorite);
        praiseCount = (TextView) buttonsView.findViewById(R.id.count_favorite);
        messageIcon = (TextView) buttonsView.findViewById(R.id.icon_message);
        commentCount = (TextView) buttonsView.findViewById(R.id.count_msg);
        broadcastIcon = (TextView) buttonsView.findViewById(R.id.icon_broadcast);
        broadcastCount = (TextView) buttonsView.findViewById(R.id.count_broadcst);
        abstractText = (TextView) buttonsView.findViewById(R.id.tv_abstract);
        nameText = (TextView) buttonsView.findViewById(R.id.add_name);
        IconFontHelper.apply(praiseIcon);
        IconFontHelper.apply(messageIcon);
        IconFontHelper.apply(broadcastIcon);

        // Counters start at zero; loadComments and the detail data replace them.
        commentCount.setText("0评论");
        praiseCount.setText("0赞");

        messageIcon.setOnClickListener(commentClickListener);
        commentCount.setOnClickListener(commentClickListener);
        praiseCount.setOnClickListener(praiseClickListener);
        praiseIcon.setOnClickListener(praiseClickListener);

        // The favorite icon takes the state loaded from series or detail at once.
        refreshFavoriteUi();

        if (isEventMode() && eventDetail != null) {
            // Event names get the episode label appended when the event label has 8 or more
            // characters.
            if (eventDetail.getEvent_idx().length() >= 8) {
                mediaController.setVideoName(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
                nameText.setText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            } else {
                mediaController.setVideoName(eventDetail.getEvent_name());
                nameText.setText(eventDetail.getEvent_name());
            }
            broadcastCount.setText(AppInstallChecker.formatCount(eventDetail.getTimes()));
            if (!TextUtils.isEmpty(eventDetail.getAbstract_Introduction())) {
                abstractText.setText(eventDetail.getAbstract_Introduction());
            } else {
                abstractText.setText("摘要：暂无");
            }
            praiseCount.setText(eventDetail.getPraise_num() + "赞");
            if (eventDetail.getMy_praise_record() == 1) {// 已点赞
                praiseIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                praiseCount.setTextColor(getResources().getColor(AppConfig.themeColor));
            }
        } else if (videoDetail != null) {
            mediaController.setVideoName(videoDetail.getVideo_name());
            nameText.setText(videoDetail.getVideo_name());
            broadcastCount.setText(AppInstallChecker.formatCount(videoDetail.getTimes()));
            if (!TextUtils.isEmpty(videoDetail.getAbstract_Introduction())) {
                abstractText.setText(videoDetail.getAbstract_Introduction());
            } else {
                abstractText.setText("摘要：暂无");
            }
            praiseCount.setText(videoDetail.getPraise_num() + "赞");
            if (videoDetail.getMy_praise_record() == 1) {
                praiseIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
                praiseCount.setTextColor(getResources().getColor(AppConfig.themeColor));
            }
        }

        sectionAdapter.addView(buttonsView);
    }

    /**
     * Classifies the active network: -1 none or another type, 1 WiFi, 2 or 3 mobile depending on
     * the extra info. The download checks use these values.
     */
    public int getNetworkType(Context context) {
        int netType = -1;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            int nType = activeNetworkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = "cmnet".equalsIgnoreCase(activeNetworkInfo.getExtraInfo()) ? 3 : 2;
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            }
        }
        return netType;
    }

    /**
     * 根据当前播放地址开始播放
     */
    public void startPlay() {
        // Starts the stream in playUrl. Callers must have built playUrl first; the old stream is
        // stopped, the new URI set, and marks, thumbnails and ActionState follow the mode.
        updatePlaybackCorner();
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        videoSurface.stopPlayback(0);
        // The second argument follows playStyle: 4 with hls, 3 with http.
        videoSurface.setVideoURI(Uri.parse(playUrl), playStyle == 1 ? 4 : 3);
        if (isEventMode()) {
            // markInfo is null when the detail had no mark_info.
            if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(),
                        eventDetail.getStart_time());
                mediaController.setStartTime(eventDetail.getStart_time());
                seekHelper.setMarkInfo(markInfo);// 设置对应标志
            }
            // Event thumbnails are set even without marks, so seek previews work for every event.
            seekHelper.setEventData(eventDetail);// 设置缩略图
            ActionState.type = 3;
            ActionState.videoId = programId;
            if (eventDetail != null) {
                ActionState.channelId = eventDetail.chnl_id;
                ActionState.startTime = "" + eventDetail.getStart_time();
            }
        } else {
            if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                mediaController.setMarkInfo(markInfo, videoDetail.getDuration(), 0L);
                seekHelper.setMarkInfo(markInfo);// 设置对应标志
            }
            seekHelper.setVideoData(videoDetail);// 设置缩略图
            ActionState.type = 4;
            ActionState.channelId = programId;
        }
    }

    /**
     * Shows one player dialog by id. The fragment is looked up by the id as tag so a second
     * request does not open a duplicate: 2 episodes, 3 recommendations, 4 share, 6 download, 7
     * settings, 8 push help, 9 seek help.
     */
    public void showPlayerDialog(int id) {
        int eventMode = 3;
        DialogFragment f = (DialogFragment) getSupportFragmentManager().findFragmentByTag("" + id);
        // The fragment back stack is cleared first, so only the new dialog's transaction remains.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (id) {
            case 2:
                if (!(f instanceof TVShowFragment)) {
                    TVShowFragment tvShowFragment = TVShowFragment.newInstance(programId, seriesInfo);
                    tvShowFragment.setEpisodeSelectListener(new TVShowFragment.OnEpisodeSelectListener() {
                        @Override
                        public void onEpisodeSelected(String videoId, String name, String source, int index) {
                            playSeriesItem(seriesInfo.getVideo_list().get(index));
                        }
                    });
                    tvShowFragment.show(ft, "" + id);
                }
                break;
            case 3:
                if (!(f instanceof RecomendFragment)) {
                    RecomendFragment recomendFragment = RecomendFragment.newInstance(programId, seriesInfo);
                    recomendFragment.setListener(new RecomendFragment.RecommendListener() {
                        @Override
                        public void onRecommendClick(RecommendData.RecommendInfo item) {
                            openProgram(item.getId(), item.getSeries_id(), item.getType());
                            // Picking from the recommendation dialog cancels the pending replay
                            // set by showFullScreenRecommend.
                            mediaController.replayPending = false;
                        }

                        @Override
                        public void onSeriesItemClick(SeriesInfoListObject.SeriesInfoListItem item) {
                            playSeriesItem(item);
                            mediaController.replayPending = false;
                        }
                    });
                    recomendFragment.show(ft, "" + id);
                }
                break;
            // Share uses the tag "PortalShareFragment" rather than the id, so the duplicate check
            // by tag "4" does not find it.
            case 4:
                if (!(f instanceof PortalShareFullScreenDialog)) {
                    if (isEventMode()) {
                        PortalShareFullScreenDialog.newInstance(eventDetail.getDesc(), eventDetail.getPoster_list().getPostUrl(), programId,
                                eventDetail.getEvent_name(), eventDetail.getPoster_list().getPostUrlBySize("640x338"), 4)
                                .show(getSupportFragmentManager(), "PortalShareFragment");
                        shareOpened = true;
                        break;
                    }
                    PortalShareFullScreenDialog.newInstance(videoDetail.getDesc(), videoDetail.getPoster_list().getPostUrl(), programId,
                            videoDetail.getVideo_name(), videoDetail.getPoster_list().getPostUrlBySize("640x338"), 2)
                            .show(getSupportFragmentManager(), "PortalShareFragment");
                    shareOpened = true;
                }
                break;
            case 6:
                if (!(f instanceof DownloadFragment)) {
                    int networkType = getNetworkType(this);
                    // Download follows the same three cases as downloadClickListener: series or
                    // several rates show the DownloadFragment, otherwise the status check shows a
                    // toast.
                    if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
                        // 有剧集
                        DownloadFragment.newInstance(!isEventMode() ? 98 : eventMode, seriesInfo, (ArrayList<String>) rateList, currentRate)
                                .show(ft, "" + id);
                        break;
                    }
                    if (rateList != null && rateList.size() > 1) {
                        // 有多码率
                        DownloadFragment.newInstance(!isEventMode() ? 98 : eventMode, seriesInfo, (ArrayList<String>) rateList, currentRate)
                                .show(ft, "" + id);
                        break;
                    }
                    // 无剧集无多码率
                    switch (DownloadTaskController.getInstance().checkStatus(programId, currentRate)) {
                        case 1:
                            if (networkType == -1) {
                                Toast toast = Toast.makeText(this, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if (networkType == 2 || networkType == 3) {
                                Toast toast = Toast.makeText(this, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            break;
                        case 2:
                            Toast.makeText(this, "请不要重复下载", Toast.LENGTH_SHORT).show();
                            break;
                        case 100:
                            Toast.makeText(this, "成功添加至下载列表", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 7:
                if (!(f instanceof VideoSetFragment)) {
                    new VideoSetFragment().show(ft, "" + id);
                }
                break;
            case 8:
                if (!(f instanceof PushHelpFragment)) {
                    new PushHelpFragment().show(ft, "" + id);
                }
                break;
            case 9:
                if (!(f instanceof SeekHelpFragment)) {
                    SeekHelpFragment seekHelpFragment = new SeekHelpFragment();
                    seekHelpFragment.setListener(new SeekHelpFragment.SeekHelpListener() {
                        @Override
                        public void onDismiss() {
                            mediaController.setHelpShowing(false);
                        }
                    });
                    seekHelpFragment.show(ft, "" + id);
                    // The seek-help dialog releases the controller's paused state when it opens.
                    mediaController.pauseForAd(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Result code 1 comes back from the login started by the ad skip button. Logged in: detail and
     * ads are fetched again, since the VIP state may have changed; still logged out: playback
     * resumes as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(TAG, "onActivityResult");
        if (resultCode == 1) {
            if (isLoggedIn()) {
                // 登录后重新获取详情并处理广告
                if (isEventMode()) {
                    ApiClient.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String arg) {
                            if (arg != null) {
                                Gson g = new Gson();
                                eventDetail = g.fromJson(arg, EventDetail.class);
                                // With ads still required, a movie in progress gets a new URL and
                                // an interrupted ad is reloaded; otherwise the mid-roll markers
                                // are cleared and the movie plays without ads.
                                if (PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).getInt("video_ad", 1) == 1
                                        && eventDetail.getAd_needed() == 1) {
                                    if (playState != STATE.ad_after && playState != STATE.ad_middle && playState != STATE.ad_before) {
                                        if (playState == STATE.movie) {
                                            buildLookbackUrl(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                                        }
                                    } else {
                                        loadAdDetail(playState, adId);
                                    }
                                } else {
                                    mediaController.clearAdList();
                                    buildLookbackUrl(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                                }
                            }
                        }
                    });
                } else {
                    ApiClient.getInstance().getVideoDetail(programId, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String arg) {
                            if (arg != null) {
                                Gson g = new Gson();
                                videoDetail = g.fromJson(arg, VideoDetail.class);
                                if (PreferenceStore.of(VodPlayerActivity.this, AppConfig.PREF_NAME).getInt("video_ad", 1) == 1
                                        && videoDetail.getAd_needed() == 1) {
                                    if (playState != STATE.ad_after && playState != STATE.ad_middle && playState != STATE.ad_before) {
                                        if (playState == STATE.movie) {
                                            buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                                        }
                                    } else {
                                        loadAdDetail(playState, adId);
                                    }
                                } else {
                                    mediaController.clearAdList();
                                    buildPlayUrl(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                                }
                            }
                        }
                    });
                }
            } else {
                resumePlayback();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is ignored while the controller is locked, and the controller may handle it first. A
     * start with the "home" extra false reopens the main screen in a new task before this activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (!mediaController.isLocked() && !mediaController.handleBackPressed()) {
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
        // Registers this activity with ActivityHelper; onDestroy detaches it.
        ActivityHelper.init();
        ActivityHelper.attach(this);
        // Keeps the screen on during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod_activity_vod_player);
        // The intent extras are read before the views and listeners that use them.
        readIntentExtras();
        screenMode = 1;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new GestureHandler(orientationCallback);
        playStyle = PreferenceStore.of(this, AppConfig.PREF_NAME).getInt("playstyles", 0);
        // A serverVersion of 35 (also the default) refreshes the play token before each replay.
        refreshPlayToken = PreferenceStore.of(this, AppConfig.PREF_NAME).getInt("serverVersion", 35) == 35;

        // Views are bound before the listeners are set, and loading starts last, so every callback
        // finds its views.
        bindViews();
        setPlayerListeners();
        setControllerListeners();
        // The loading notice covers the player until the first prepare or notice replaces it.
        showPlayLoading();
        loadProgram();
    }

    @Override
    protected void onDestroy() {
        // Pending countdown and link messages are dropped so none runs after the activity is
        // destroyed.
        adHandler.removeCallbacksAndMessages(null);
        if (videoSurface != null) {
            videoSurface.stop();
        }
        ActivityHelper.detach(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While pushing, volume keys go to the TV as +1 or -1 and are consumed, so the phone
        // volume does not change.
        if (pushScreenActive) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    ActionReporter.getInstance(this).report(10109L, -1L, 1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    ActionReporter.getInstance(this).report(10109L, -1L, -1);
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Saves progress, reports and stops everything when leaving the screen. onResume undoes
        // the listener, cache and receiver steps.
        sensorManager.unregisterListener(orientationListener);
        DebugLog.info(TAG, "onPause");
        long breakPoint;
        // Inside an ad slot the break point is the ad's insert_time value (0 for a pre-roll, -1
        // for a post-roll), and the ad position is kept unless one is already saved.
        if (playState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
            breakPoint = Integer.parseInt(adList.list.get(adIndex).insert_time);
            if (adMediaController.getPlayer() != null && adOffTime == 0L) {
                adOffTime = adMediaController.getPlayer().getCurrentPosition() / 1000L;
            }
        } else {
            // In movie state the current second is saved as offTime unless a resume point is
            // already pending.
            breakPoint = videoSurface.getCurrentPosition() / 1000L;
            DebugLog.debug(TAG, "onPause offTime:" + offTime + " breakPoint:" + breakPoint);
            if (offTime == 0L) {
                offTime = breakPoint;
            }
        }

        // Playing past 90% counts as finished. Example: a 3600000 ms video gives 3240 s, so a
        // break point of 3300 reports "1".
        if (breakPoint >= videoSurface.getDuration() / 1000L * 0.9) {
            postUserAction(19, "1", 7);
        } else {
            postUserAction(19, "0", 7);
        }

        // 上传播放进度
        if (isLoggedIn()) {
            // Logged-in users get the record saved, and the exit report follows its response;
            // logged-out users only get the exit report.
            savePlayRecord(breakPoint);
        } else {
            reportExit();
        }

        if (adMediaController.getPlayer() != null) {
            adMediaController.getPlayer().stop();
        }

        if (videoSurface != null) {
            videoSurface.stop();
        }

        // The download items moved out in onResume go back in, and waiting items are queued.
        restoreCachedItems();

        ActionState.reset();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);

        if (pushScreenActive) {
            ActionReporter.getInstance(this).report(10110L, -1L, 0);
        }
        // Push mode is left on every pause, with the TV told first through report 10110.
        exitPushScreen();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes onPause: gravity rotation, cache split, push receiver; then either reloads after
        // an order page or resumes what was playing.
        sensorManager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        DebugLog.info(TAG, "onResume");
        // The download popup is refreshed in case downloads changed while away.
        if (downloadPopup != null) {
            downloadPopup.refresh();
        }
        ActionState.active = true;
        detachCachedItems();
        // The start action is reported again on each resume once a program is known.
        if (actionParam != -1L && !TextUtils.isEmpty(programId)) {
            postUserAction(1, "" + actionParam, 0);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("com.melsadex.mobile.action.pushscreen"));
        // After an order page the whole program is reloaded for the new purchase state; otherwise
        // only the interrupted ad or movie is resumed.
        if (returnFromOrder) {
            DebugLog.debug(TAG, "从订购页面回来");
            loadProgram();
            returnFromOrder = false;
        } else {
            resumePlayback();
        }
    }

    /**
     * Playback phases: free before anything plays, one value per ad slot, movie once the main
     * stream has prepared.
     */
    private enum STATE {
        movie, ad_before, ad_middle, ad_after, free
    }
}
