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
import com.alibaba.android.arouter.facade.annotation.Route;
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
import com.melsadex.join.homed.widget.orientation.OrientationListener;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import cn.melsadex.android.widget.ContentContainer;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.adapter.CommentAdapter;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.listener.OnRecyclerItemClickListener;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoListPopupWindow;
import com.melsadex.join.homed.mobile.vodplayer.adapter.MuvicTvAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.PosterAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.VarietyAdapter;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.join.homed.widget.ImageSelector;
import java.util.Iterator;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import com.google.gson.Gson;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.widget.ExpandGridView;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.callback.ActivityCallback;
import com.melsadex.join.mobile.application.MobileApplication;
import android.net.Uri;
import cn.melsadex.android.widget.BaseListAdapter;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.BaiKeStarListResponse;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.videoviewfragment.SwitchRateFragment;
import com.melsadex.join.homed.mobile.vodplayer.adapter.StarListAdapter;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.widget.callback.WidgetCallback;
import android.support.v7.widget.LinearLayoutManager;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.widget.callback.PlayerCallback;
import com.melsadex.join.protocol.service.ServiceHelper;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.pm.ActivityInfo;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.melsadex.join.homed.widget.callback.ActionCallback;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.widget.fullscreen.FullscreenListener;
import java.util.Collections;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import com.melsadex.join.homed.mobile.ActivityTracker;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.mobile.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoSetFragment;
import com.melsadex.join.homed.widget.orientation.OrientationDetector;
import com.tencent.tauth.Tencent;

/**
 * 视频播放器
 */
@Route(path = "/activity/vod/v2/player")
public class VodPlayerActivity extends BaseActivity implements
        OrientationListener, ImageSelector.OnImageSelectListener, ActivityCallback, WidgetCallback, PlayerCallback, ActionCallback, FullscreenListener {

    /**
     * 播放状态
     */
    private enum STATE {
        /**
         * Where playback stands. movie is set once the feature stream is prepared; ad_before,
         * ad_middle and ad_after are set by fetchAdDetail while a pre-roll, mid-roll or post-roll
         * break plays; free is the state before anything has started. startPlayback(boolean),
         * resumePlayback, playNextAd and onActivityResult pick their path from this value, and
         * setPlayProgram and playNewEventItem reset it to free.
         */
        movie, ad_before, ad_middle, ad_after, free
    }//accessory status：normal mode,prerole, midroll,postrole

    /**
     * Message codes for adHandler. Code 0 is the ordinary one-second countdown tick;
     * PLAY_AD_FINISHED, PLAY_AD_PLAY_START and PLAY_ARRIVED are the last steps of the countdown,
     * the final one pausing the ad and moving on through playNextAd; PLAY_MIDROLL_AD steps through
     * the images of a multi-image ad.
     */
    private static final int PLAY_ARRIVED = 1;
    private static final int PLAY_MIDROLL_AD = 2;
    private static final int PLAY_AD_PLAY_START = 3;
    private static final int PLAY_AD_FINISHED = 4;

    /**
     * Playback ads of the current program, set and sorted in loadAds; adIndex points into its
     * list. An insert_time of "0" marks a pre-roll, "-1" a post-roll, and any other value a
     * mid-roll, which is how hasAdAt, fetchAdDetail and onCompletion tell the slots apart.
     */
    AdListResp adList;
    /**
     * Adapter behind the detail ListView. buildContentViews creates a new one each time a detail
     * response arrives and adds the header, episode, star, synopsis, recommendation and comment
     * sections in that order, so the page is replaced rather than appended to.
     */
    ContentContainer sectionAdapter;
    /**
     * Bound to the R.id.add_download button in buildDetailsHeader, wired to downloadClickListener
     * and hidden there.
     */
    ImageView collectIcon;
    ImageView shareIcon;
    /**
     * Bound to the comment icon R.id.icon_message; its clicks go through messageClickListener,
     * which scrolls the list to the comments.
     */
    ImageView downloadIcon;
    /**
     * 点赞icon
     */
    ImageView favoriteIcon;
    /**
     * Bound to R.id.add_favorite in buildDetailsHeader; a click calls toggleFavorite.
     */
    ImageView backIcon;
    /**
     * Comment count label; loadComments writes the total followed by 评论, or "999+评论" once the
     * total passes 999, and buildDetailsHeader starts it at 0.
     */
    TextView collectText;
    /**
     * 点赞数
     */
    TextView favoriteCountView;
    /**
     * Play count label, written through setPlayTimes together with the media controller's copy.
     */
    TextView broadcastCountView;
    TextView abstractView;
    TextView eventNameView;
    /**
     * Episode pager used by addSeriesEpisodeView when the series reports more than 15 episodes;
     * the page to open is computed there with 15 episodes per page.
     */
    EpisodePagerAdapter episodePagerAdapter;
    ViewPager viewPager;
    UnderLinePageIndicator pageIndicator;
    /**
     * Single-grid episode adapter used by addSeriesEpisodeView when the series reports 15 episodes
     * or fewer.
     */
    EpisodeGridAdapter episodeListAdapter;
    /**
     * Two-column recommendation grid, built by setupRecommend only when content_type is 1103.
     */
    MusicProgramAdapter musicAdapter;
    /**
     * Recommendation list for every other content type; autoPlayNext plays its first item when a
     * single program ends with auto play on.
     */
    NewsPosterAdapter newsPosterAdapter;
    CommentAdapter commentAdapter;
    /**
     * Most recent DownloadRatePopup opened by downloadClickListener; onResume calls initView on it
     * again when one exists.
     */
    DownloadRatePopup episodePopup;
    /**
     * Surface that plays the feature; ads play on adMediaController's own player, and playAd hides
     * this surface while an ad runs.
     */
    VideoSurface videoSurface;
    /**
     * Accelerometer service; onResume registers overlayHelper on the default accelerometer and
     * onPause unregisters it, so the detector receives sensor events only while the activity is
     * resumed.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Id of the program now shown. handleSeriesInfoResult may replace it with the entry chosen
     * from the series list, playNewEventItem replaces it with the tapped entry, and detail, ad,
     * comment, praise and user-action requests all use it.
     */
    private String programId;
    /**
     * When non-empty, loadContent starts from the series list instead of the program's own detail.
     */
    private String seriesId;
    private String seriesName;
    /**
     * Seek-bar marks, rebuilt from the detail's mark_info string in requestVideoInfo and
     * requestEventInfo; startPlayback hands them to the controller and thumbnail preview only when
     * the mark list is non-empty.
     */
    private MarkInfo markInfo;
    private String programName;
    /**
     * Start position in seconds taken from the EXTRA_OFF_TIME extra. onPrepared prefers it over
     * offTime when it is above 0 and then clears both.
     */
    private long endTime;
    /**
     * Resume position in seconds. Detail responses overwrite it with the server's off_time, the
     * trial path sets it to 0, a rate switch or mid-roll ad saves the current position into it,
     * and onPrepared seeks to it unless endTime is set, then zeroes it.
     */
    private long offTime;
    private boolean completion;
    /**
     * Controls of the feature player; the activity drives fullscreen, rate, favorite, casting and
     * trial state through it and receives its events in initControlListeners.
     */
    VodMediaController mediaController;
    View controlsView;
    ListView listView;
    PageStateLayout pageStateLayout;
    /**
     * The remind fragment holder over the player. It is visible while a loading or remind fragment
     * covers the player, and adHandler drops its countdown tick while it is visible.
     */
    View loadingView;
    View casterScreen;
    View errorLayout;
    View titleLayout;
    /**
     * Trial notice over the player, shown with the free minutes when an unpurchased video is
     * played on trial, and hidden by resetPlayerState and onTryWatchEnd.
     */
    TextView tipText;
    /**
     * Player and controls used only for ads; updatePlayerLayout sizes its player like the feature
     * surface, and its callbacks feed adHandler and playNextAd.
     */
    AdMediaController adMediaController;
    View adLayout;
    /**
     * The player_wrap container. initViews and onOrientationChange set its height to 0.5625 of the
     * short screen side in the small layout and to MATCH_PARENT in full screen.
     */
    View anchorView;
    View adContainer;
    AdImageSwitcher adImageSwitcher;
    ImageView coverView;
    ImageView posterView;
    DownloadRecordManager downloadRecordManager;
    /**
     * Download tasks of priority 1 and 0 that splitRecommendations pauses in onResume and
     * syncRecommendations resumes in onPause, pinned ones first, so these downloads are held while
     * the player is in front.
     */
    List<DownloadTask> pinnedItems;
    List<DownloadTask> normalItems;
    /**
     * Frame preview fed by the seek bar; initControlListeners creates it with "1" in event mode
     * and "0" otherwise, and startPlayback gives it the marks and program info.
     */
    ThumbnailPreview thumbnailPreview;
    /**
     * Series list of the current program; handleSeriesInfoResult reverses and de-duplicates its
     * video list in place before the page and the episode views use it.
     */
    SeriesInfoListObject seriesInfo;
    /**
     * videoDetail holds the detail for ordinary program types and eventDetail the one for types 4
     * and 99; setPlayProgram nulls both, together with seriesInfo, before loading another program.
     */
    VideoDetail videoDetail;
    EventDetail eventDetail;
    /**
     * PLAYMODE_SMALL in the portrait layout. Otherwise it holds the orientation passed to
     * onOrientationChange, PLAYMODE_FULL from onLandscape or 0 from onFullscreen; the layout code
     * only compares it with PLAYMODE_SMALL, while uiHandler's seek hint and onFullscreen test for
     * 0.
     */
    private int playMode = PLAYMODE_SMALL;
    /**
     * Program type from the intent; 4 and 99 switch the activity to event details and lookback
     * URLs through isRestrictedMode, anything else uses video details.
     */
    private int programType = 2;
    /**
     * Action code posted with user action 1 in onResume and handleSeriesInfoResult; -1 means none,
     * and playRecommend and autoPlayNext set it to 9.
     */
    private long actionParam = -1;
    /**
     * 清晰度
     */
    private String definition = "normal";
    /**
     * 可选清晰度列表
     */
    private List<String> rateList = null;
    /**
     * Read from the "playstyles" preference in onCreate; 1 selects the hls protocol in play URLs
     * and player mode 4 in startPlayback, any other value http and mode 3.
     */
    private int playStyle = 0;
    /**
     * 收藏状态，默认是false
     */
    private Boolean isFavorite = false;
    /**
     * True while the program is cast to another screen; it is set by the sync broadcast through
     * startCasting and cleared by stopCasting, and it routes pause, play, seek, volume and volume
     * keys to MirrorControlManager.
     */
    private boolean casting = false;
    /**
     * Set when the user pauses; the next onPrepared pauses the new stream again and clears it, and
     * onPlay or onPauseForAd clear it as well.
     */
    private boolean isPrepared = false;
    private STATE playState = STATE.free;
    /**
     * Id of the ad now playing, passed again to fetchAdDetail when playback resumes or login
     * returns while playState is an ad state.
     */
    private String adId = null;
    /**
     * Set when a fee or VIP page is opened; onResume then reloads the whole program through
     * loadContent instead of resuming, and clears it.
     */
    private boolean hasOrdered = false;
    private boolean titleVisibility = true;
    /**
     * Popups shown over the page. Each removes itself on dismiss, and entering full screen
     * dismisses those left while iterating over a copy, because dismiss edits this list.
     */
    private List<PopupWindow> popupWindows = new ArrayList<>();
    private String param = "";

    /**
     * Message 1 refreshes the comment and section adapters. Message 2 is posted 1.5 s after
     * entering full screen while "show_full_screen" is true; it shows the seek hint, stores false
     * so the hint is not scheduled again, and drops any duplicates.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                commentAdapter.notifyDataSetChanged();
                sectionAdapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                // The hint is shown only when playMode is 0; in other full-screen modes the
                // message is consumed and the preference stays true.
                if (playMode == 0) {
                    mediaController.hide();
                    showDialogFragment(DIALOG_SEEK);
                    PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey)
                            .putBoolean("show_full_screen", false)
                            .commit();
                    removeMessages(2);
                }
            }
        }
    };
    /**
     * Index into the series video list of the entry to play, chosen in handleSeriesInfoResult from
     * the last viewed index or the current program id.
     */
    int bufferCount = 0;

    /**
     * Whether the ad-list response marked the user as VIP (is_vip 1); it decides the skip button's
     * path and the badge shown by updateTitle.
     */
    private boolean isVip = false;

    /**
     * Index in adList.list of the ad now playing or last played; hasAdAt looks one entry past it
     * to decide whether the break continues.
     */
    private int adIndex = 0;
    /**
     * Seconds left in the pre-roll, mid-roll and post-roll breaks at the start of the current ad,
     * counting that ad and every later one in the same slot; fetchAdDetail fills the entry for the
     * slot and the countdown subtracts the ad's position from it.
     */
    private int[] adDurations = new int[]{0, 0, 0};
    /**
     * Seconds already watched of the current ad, saved when leaving for the VIP page or in
     * onPause; the ad player's onPrepared seeks back to it and clears it.
     */
    private long adElapsed = 0;
    /**
     * Which image and link of a multi-image ad are current; fetchAdDetail and bindAdButtons reset
     * it to 0 and PLAY_MIDROLL_AD steps it.
     */
    private int urlIndex = 0;
    /**
     * Countdown for the ad skip label. The ad player's onPrepared posts message 0, which re-posts
     * itself each second while two or more seconds of the ad remain and then hands over to the
     * tail messages; the ad's onCompletion and onHide remove pending ones.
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
                    // While a loading or remind fragment covers the player this tick is dropped
                    // and not rescheduled.
                    if (loadingView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Break total for the current state; for movie or free it is 0.
                    long view = playState == STATE.ad_before ? adDurations[0] :
                            playState == STATE.ad_middle ? adDurations[1] :
                                    playState == STATE.ad_after ? adDurations[2] : 0;

                    // Seconds left in the break: with adDurations[0] at 30 and the ad player at 12
                    // 500 ms, ret is 30 - 12 = 18.
                    long ret = view
                            - (adMediaController.getPlayer().getCurrentPosition() / 1000);
                    // A duration of -1 from the ad player is counted as 0, so lastsecond stays at
                    // 0 after the clamp below.
                    long total = adMediaController.getPlayer().getDuration();
                    if (total == -1) {
                        total = 0;
                    }
                    // Seconds left in this one ad, never below 0: a 15 000 ms ad at 13 200 ms
                    // gives 15 - 13 = 2.
                    long lastsecond = total / 1000
                            - adMediaController.getPlayer().getCurrentPosition() / 1000;
                    lastsecond = Math.max(0, lastsecond);
                    // Last step of the countdown: shows ret - 1, pauses the ad and hands over to
                    // playNextAd, which plays the next ad of the slot or ends the break.
                    if (msg.what == PLAY_ARRIVED) {
                        adMediaController
                                .getTimeButton()
                                .setText(
                                        getResources()
                                                .getString(
                                                        R.string.pass_ad,
                                                        ret - 1 + ""));
                        adMediaController.getPlayer().pause();
                        playNextAd();
                    } else if (msg.what == PLAY_AD_PLAY_START) {
                        // PLAY_AD_PLAY_START shows 0 and posts PLAY_ARRIVED one second later.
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
                        // PLAY_AD_FINISHED shows 1 and posts PLAY_AD_PLAY_START one second later,
                        // so the label reads 1 then 0.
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
                        // Ordinary tick: while this ad has two or more seconds left the label
                        // shows the break's remaining seconds and the tick repeats after a second.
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
                            // With one second of the ad left, ret picks the tail: 1 goes through
                            // PLAY_AD_PLAY_START, 2 through PLAY_AD_FINISHED, anything larger
                            // straight to PLAY_ARRIVED. At 0 seconds left nothing is posted and
                            // the ad player's onCompletion moves on.
                            adMediaController
                                    .getTimeButton()
                                    .setText(
                                            getResources()
                                                    .getString(
                                                            R.string.pass_ad,
                                                            ret + ""));
                            Logger.log("VodPlayerActivity", "lastSecond: "
                                    + ret);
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

                // Steps to the ad's next image; while the ad has a further URL, the step after it
                // is scheduled after that URL's url_times entry in milliseconds, and past the last
                // URL the sequence stops.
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
        // Toggles the like on the program. A detail whose my_praise_record is not 1 is liked
        // through praiseComment, otherwise the like is cancelled through cancelPraise; both views
        // stay unclickable until the reply, and on ret 0 the count, colors and the cached record
        // (1 or -1) change so the next tap takes the other branch.
        public void onClick(View v) {
            if (!isLoggedIn()) {
                showLoginDialog();
                return;
            }
            // Blocks repeated taps while a request is in flight; the response handler enables both
            // views again.
            favoriteCountView.setClickable(false);
            favoriteIcon.setClickable(false);
            if ((videoDetail != null && videoDetail.getMy_praise_record() != 1) ||
                    (eventDetail != null && eventDetail.getMy_praise_record() != 1)) {
                ApiManager.getInstance().praiseComment(programId, 1, 0, new JSONApiHelper.StringResponseListener() {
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
                                // The count comes back from the server, e.g. a praiseNum of 1200
                                // is shown through AppUtil.formatCount followed by 赞.
                                favoriteCountView.setText(AppUtil.formatCount(praiseNum) + "赞");
                                favoriteCountView.setTextColor(getResources().getColor(AppConfig.themeColor));
                                favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                                if (videoDetail != null) {
                                    videoDetail.setMy_praise_record(1);
                                }
                                if (eventDetail != null) {
                                    eventDetail.setMy_praise_record(1);
                                }
                                return;
                            }
                        }

                        // Reached on an empty body, an unparsable body or a non-zero ret; the
                        // views are enabled again but nothing else changes.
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
        // Three cases: a series with more than one episode opens the episode download popup under
        // the player, a single video with two or more rates opens a rate popup under anchorView,
        // and anything else is queued at the current definition through PlaybackUrlResolver.
        public void onClick(View v) {

            // Read before branching, but only used for the network toast of the direct-queue case.
            int mState = getNetworkType(VodPlayerActivity.this);
            if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
                // Popup type 3 for episode indices under 8 characters and 2 otherwise; the content
                // type passed after it is 3 in event mode and 98 otherwise, as in the other
                // download and order paths.
                int type = seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8 ? 3 : 2;
                episodePopup = new DownloadRatePopup(VodPlayerActivity.this, rateList, definition, type, isRestrictedMode() ? 3 : 98, seriesInfo, programId);
                episodePopup.showAsDropDown(videoSurface);
                episodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        popupWindows.remove(episodePopup);
                    }
                });
                popupWindows.add(episodePopup);
            } else if (rateList != null && rateList.size() > 1) {

                // Maps each rate key to its display label by its position in RATE_KEYS, so the
                // popup lists labels in rateList order.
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
                // Result codes as handled below: 100 added to the download list, 2 already
                // downloading, 1 network not suitable for download, 0 silent.
                int ret = PlaybackUrlResolver.getInstance().playDemand(programId, definition);
                Toast toast;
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

                        // mState comes from getNetworkType: -1 no network, 2 or 3 mobile data; on
                        // Wi-Fi (1) this code shows no toast.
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


    /**
     * Last parsed comment response; loadComments reads its total for the count label and the input
     * hint.
     */
    private CommentListObject commentList = null;

    /**
     * Reloads the comments after a comment or reply is posted, so the new one appears in the tree.
     */
    CommentPopupWindow.OnCommentPostedListener commentListener = new CommentPopupWindow.OnCommentPostedListener() {

        @Override
        public void onCommentPosted() {
            loadComments(programId);
        }
    };
    /**
     * Local broadcast from the casting side, registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.melsadex.mobile.action.pushscreen".equals(intent.getAction())) {
                // multi_screen_sync true starts casting and mutes local audio; false stops casting
                // and restores the volume, each with a long toast.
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
                // A seek from the other screen moves local playback to the given second only while
                // casting; -1 means no value was sent.
                if (intent.hasExtra("multi_screen_seek") && casting) {
                    long seek = intent.getLongExtra("multi_screen_seek", -1);
                    if (seek != -1 && videoSurface != null) {
                        videoSurface.seekTo(seek * 1000);
                    }
                }
                // Every cast broadcast enables the cast button again, showing the current casting
                // state.
                mediaController.setPushEnabled(true, casting);
            }
        }
    };

    RemindFragment.RemindListener remindListener = new RemindFragment.RemindListener() {

        // 点击确定
        @Override
        public void onPrimaryClick(int type) {
            // Primary action of the remind fragment, keyed by the type given to
            // showRemindFragment.
            mediaController.hide();
            switch (type) {
                case 1://登录
                    Intent intent2 = new Intent(VodPlayerActivity.this, LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                    break;
                case 2://试看
                    // Type 2 plays the URL already built in playUrl.
                    loadingView.setVisibility(View.INVISIBLE);
                    startPlayback();
                    break;
                case 3://收费标准页面
                    // Fetches the price packages with "3" in event mode and "2" otherwise; an
                    // empty reply or a non-zero ret only toasts, otherwise the fee list page
                    // opens.
                    ApiManager.getInstance().getPriceInfo(programId, isRestrictedMode() ? "3" : "2", new JSONApiHelper.StringResponseListener() {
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
                            intent.putExtra("name", isRestrictedMode() ? eventDetail.getEvent_name() : videoDetail.getVideo_name());
                            startActivity(intent);
                            // Makes onResume reload the program when the user comes back from the
                            // order page, so a purchase takes effect.
                            hasOrdered = true;
                        }
                    });
                    break;
                // Types 4 and 5 reload the program, which is what the network and player error
                // reminders offer.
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
                // Type 9 is the reminder shown when the detail has no play token; its primary
                // action closes the player.
                case 9:
                    finish();
                    break;
                default:
                    break;
            }
        }

        // Cancel hides the holder. For type 6 it returns to the ad: when time was saved, the label
        // shows the break total minus adElapsed, e.g. 30 - 12 = 18, and the current ad is fetched
        // again so its onPrepared seeks back to adElapsed.
        @Override
        public void onSecondaryClick(int type) {// 点击取消
            loadingView.setVisibility(View.INVISIBLE);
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
                String adid = adList.list.get(adIndex).adid;
                fetchAdDetail(playState, adid);
            }
        }
    };


	AdListResp adListResp;
	/**
	 * Full play URL built by startDemandPlay or playWithToken with the access and play tokens as
	 * query parameters; startPlayback parses it and playNewEventItem clears it.
	 */
	private String playUrl;
	View recoveryView;
	View networkErrorView;

	/**
	 * Set when a share dialog opens from the header or the full-screen controls.
	 */
	public boolean shareShown = false;

	/**
	 * True while showErrorState shows the error layout; onFullscreen and onLandscape then do not
	 * enter full screen, and showPlayer clears it.
	 */
	private boolean adDisabled = false;

	/**
	 * One-shot flags for showErrorState: each is set the first time its toast shows (data, network
	 * or server error), so later errors of that kind only update the layout.
	 */
	boolean autoPlay = false;
	boolean networkErrorReported = false;
	boolean pendingLoad = false;

	/**
	 * Shared by the comment icon, the comment count and the floating comment bar; logged-out users
	 * get the login dialog instead.
	 */
	View.OnClickListener messageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppConfig.loginState > 0) {
				// Scrolls to the row just above the first comment, counting from the end: with 40
				// rows of which 25 are comments the list selects row 40 - 25 - 1 = 14.
				if ((v.getId() == R.id.icon_message || v.getId() == R.id.count_msg)
						&& listView.getCount() > commentAdapter.getCount()) {
					listView
							.setSelection(listView.getCount()
									- commentAdapter.getCount() - 1);
				}
				// The icon and count only scroll; other views, such as the floating bar, open the
				// comment input popup at the bottom.
				if (v.getId() == R.id.icon_message || v.getId() == R.id.count_msg) {
					return;
				}
				CommentPopupWindow commentPopupWindow = new CommentPopupWindow(
						VodPlayerActivity.this, programId, null, null, commentListener);
				commentPopupWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				showLoginDialog();
			}
		}
	};
    /**
     * Floating comment bar; it uses messageClickListener and is hidden while the error state
     * shows.
     */
    View contentView2;
    /**
     * Pause-picture ad, shown and hidden by the controller through setAdMode and hidden when
     * leaving full screen.
     */
    View adPausePictureView;
    /**
     * Badge over the player that updateSourceVisibility shows in event mode and for video_source 1
     * or 2.
     */
    View loadingView2;
    /**
     * Label id sent with the ad requests and user actions; it comes from the intent extra, falls
     * back in postUserAction to the current type's id when empty or "0", and playRecommend
     * replaces it with the tapped item's first top label.
     */
    private String adRequestId;
    ImageView posterImage;
    boolean stateFlag = false;

    private static final String TAG = "VodPlayerActivity";

    /**
     * Intent extra keys read by readIntentExtras; newIntent writes the same literal names.
     */
    protected static final String EXTRA_PROGRAM_ID = "EXTRA_PROGRAM_ID";
    protected static final String EXTRA_PROGRAM_TYPE = "EXTRA_PROGRAM_TYPE";
    private static final String EXTRA_ACTION_PARAM = "EXTRA_ACTION_PARAM";
    private static final String EXTRA_SERIES_ID = "EXTRA_SERIES_ID";
    private static final String EXTRA_OFF_TIME = "EXTRA_OFF_TIME";
    private static final String EXTRA_LABEL_PARAM = "EXTRA_LABEL_PARAM";

    /**
     * Preference key for the last chosen rate; applyRate reuses it when a new rate list contains
     * it and stores each new choice under it.
     */
    private static final String KEY_LAST_PLAY_RATE = "VOD_LAST_PLAY_RATE";
    /**
     * True when the "serverVersion" preference equals its default of 35; refreshAndPlay then
     * requests the detail again for a fresh play token instead of reusing the cached one.
     */
    private boolean autoPlay2 = true;
    /**
     * Set when enterProgram replies and cleared when exitProgram replies; reportExit sends nothing
     * while it is empty, so an exit is only reported after an acknowledged enter.
     */
    private String enteredProgramId = "";
    int currentIndex = 0;

    /**
     * Back-to-top button; the list's scroll listener shows it once the first visible row is past
     * 3.
     */
    View contentView;
    ImageView adCloseView;
    /**
     * Read when leaving full screen to drop a pending seek-hint message, and cleared when the
     * dialog tagged "9" is dismissed there.
     */
    private boolean fragmentShown; // 记录最近播放的广告位置


    /**
     * Ids for showDialogFragment; most dialogs are shown with the id as their tag, the share
     * dialog uses "PortalShareFragment" instead.
     */
    static final int DIALOG_SERIES_LIST = 2;
    static final int DIALOG_RECOMMEND = 3;
    static final int DIALOG_SHARE = 4;
    static final int DIALOG_DOWNLOAD = 6;
    static final int DIALOG_VIDEOSET = 7;
    static final int DIALOG_PUSHHELP = 8;
    static final int DIALOG_SEEK = 9;

    /**
     * Values stored in playMode; PLAYMODE_FULL is 8, the same number as
     * ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, so onOrientationChange can store an
     * orientation directly.
     */
    static final int PLAYMODE_SMALL = 1;
    static final int PLAYMODE_FULL = 8; // 这个类代表一个传感器对象。调用SensorManager的getSensorList()方法可以获取设备支持的所有传感器列表。
    /**
     * Accelerometer listener created in onCreate and registered with the sensor manager between
     * onResume and onPause.
     */
    private OrientationDetector overlayHelper;

    ImageView leftIcon;
    ImageView rightIcon;
    ImageView coverImage;
    View headerView;
    View errorView;


	/**
	 * Builds a new section adapter for the current detail and attaches it to the list; it runs
	 * from each detail response, so the page is rebuilt for every program.
	 */
	private void buildContentViews() {
		sectionAdapter = new ContentContainer();

		buildDetailsHeader();


		// Episode sections appear only when the series has more than one entry; a single program
		// gets none.
		if (seriesInfo != null && seriesInfo.getVideo_list() != null
				&& seriesInfo.getVideo_list().size() > 1) {
			if (seriesInfo.content_type == 1103) {//综艺
				if (seriesInfo.getVideo_list().size()>1)
					addVarietyList();
			} else if (seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8
					&& seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1).getSeries_idx().length() < 8) {
				// Numbered series, where the first and last series_idx are shorter than 8
				// characters, get the grid or pager; other lists get the horizontal series list.
				addSeriesEpisodeView();
			} else {
				addSeriesList();  //剧集
			}
		} else {//单集
			Logger.log("VodPlayerActivity", "not need add episode view");
		}


		// Content types 1100 to 1103 with a star id get the related-star row.
		if (seriesInfo != null && seriesInfo.content_type >= 1100 && seriesInfo.content_type <= 1103) {
			if (!TextUtils.isEmpty(seriesInfo.starId)) {//相关推荐
				showRelatedVideos(seriesInfo.starId);

			}
		}


		// 剧情
		if (isRestrictedMode() || seriesInfo == null
				|| seriesInfo.content_type != 1103) {
			// The synopsis is skipped only for content_type 1103 outside event mode.
			addSynopsisSection();
		}


		// recommend list
		setupRecommend();

		// setup all comments
		setupComments();

		// Attaching the adapter last means the list shows the complete page at once.
		listView.setAdapter(sectionAdapter);

	}

	/**
	 * Inflates the action row above the sections and binds like, favorite, share, download and
	 * comment controls; title, play count, abstract and like count come from eventDetail in event
	 * mode and from videoDetail otherwise.
	 */
	private void buildDetailsHeader() {
		// details header view
		View detailsActionView = LayoutInflater.from(this).inflate(R.layout.block_details_buttons,
				listView, false);
		// R.id.add_favorite toggles the favorite through toggleFavorite.
		backIcon = (ImageView) detailsActionView.findViewById(R.id.add_favorite);

		backIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite();
			}
		});


		coverView = (ImageView) detailsActionView.findViewById(R.id.add_share);
		collectIcon = (ImageView) detailsActionView.findViewById(R.id.add_download);
		coverView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		collectIcon.setOnClickListener(downloadClickListener);
		coverView.setVisibility(View.VISIBLE);
		// Share is shown and download hidden both in this row and on the player controller, so the
		// two places match.
		mediaController.getShareIcon().setVisibility(
				View.VISIBLE);
		collectIcon.setVisibility(View.GONE);
		mediaController.getDownloadIcon().setVisibility(View.GONE);

		favoriteIcon = (ImageView) detailsActionView.findViewById(R.id.icon_favorite); //赞
		favoriteCountView = (TextView) detailsActionView.findViewById(R.id.count_favorite);
		downloadIcon = (ImageView) detailsActionView.findViewById(R.id.icon_message); //评论
		collectText = (TextView) detailsActionView.findViewById(R.id.count_msg);
		broadcastCountView = (TextView) detailsActionView.findViewById(R.id.count_broadcst);
		abstractView = (TextView) detailsActionView.findViewById(R.id.tv_abstract);
		eventNameView = (TextView) detailsActionView.findViewById(R.id.add_name);

		// Placeholders until loadComments and the detail below fill in the real counts.
		collectText.setText("0评论");
		favoriteCountView.setText("0赞");

		downloadIcon.setOnClickListener(messageClickListener);
		collectText.setOnClickListener(messageClickListener);

		favoriteCountView.setOnClickListener(praiseClickListener);
		favoriteIcon.setOnClickListener(praiseClickListener);

		// Runs before the praise tint below, which overrides the color filter set here when the
		// program is already liked.
		updateFavoriteIcon();


		if (isRestrictedMode() && eventDetail != null) {

			// Event indices of 8 or more characters append the display index after two spaces, the
			// same title updateTitle gives ads.
			mediaController.setVideoName(eventDetail.getEvent_name() + (eventDetail.getEvent_idx().length() >= 8 ? "  "+ eventDetail.getPlayShowEvent_idx() : ""));

			eventNameView.setText(eventDetail.getEvent_name() + (eventDetail.getEvent_idx().length() >= 8 ? "  "+ eventDetail.getPlayShowEvent_idx() : ""));

			setPlayTimes(ProgramDisplayHelper.formatPlayCount(eventDetail.getTimes()));
			abstractView
					.setText(TextUtils.isEmpty(eventDetail.getAbstract_Introduction()) ? "摘要：暂无"
							: eventDetail.getAbstract_Introduction());

			// A my_praise_record of 1 means the user already liked the program, so the icon and
			// count start in the theme color.
			favoriteCountView.setText(eventDetail.getPraise_num() + "赞");
			if (eventDetail.getMy_praise_record() == 1) {
				favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
				favoriteCountView.setTextColor(getResources().getColor(AppConfig.themeColor));
			}

		} else if (videoDetail != null) {

			mediaController.setVideoName(videoDetail.getVideo_name());

			eventNameView.setText(videoDetail.getVideo_name());
			setPlayTimes(ProgramDisplayHelper.formatPlayCount(videoDetail.getTimes()));
			abstractView
					.setText(TextUtils.isEmpty(videoDetail.getAbstract_Introduction()) ? "摘要：暂无"
							: videoDetail.getAbstract_Introduction());

			favoriteCountView.setText(videoDetail.getPraise_num() + "赞");
			if (videoDetail.getMy_praise_record() == 1) {
				favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
				favoriteCountView.setTextColor(getResources().getColor(AppConfig.themeColor));

			}

		}

		sectionAdapter.addView(detailsActionView);

	}

	/**
	 * Called from onResume: pauses each download task of priority 1 or 0 and remembers it in
	 * pinnedItems or normalItems; other priorities keep running. With two or fewer tasks nothing
	 * is paused and both lists stay empty.
	 */
	private void splitRecommendations() {
		pinnedItems = new ArrayList<DownloadTask>();
		normalItems = new ArrayList<DownloadTask>();
		if (downloadRecordManager == null || downloadRecordManager.getTasks() == null
				|| downloadRecordManager.getTasks().size() <= 2) {
			return;
		}
		Iterator<DownloadTask> items = downloadRecordManager.getTasks().iterator();
		while (items.hasNext()) {
			DownloadTask item = items.next();
			if (item.priority == 1) {
				pinnedItems.add(item);
			} else if (item.priority == 0) {
				normalItems.add(item);
			} else {
				continue;
			}
			downloadRecordManager.pauseTask(item);
		}
	}

	/**
	 * Resumes pinned tasks before normal ones. The lists are filled only when downloadRecordManager was
	 * non-null, so the loops run only if it exists. Afterwards the play URL of every priority -1
	 * task is refreshed.
	 */
	private void syncRecommendations() {

		if (pinnedItems != null && pinnedItems.size() > 0) {

			for (DownloadTask item : pinnedItems) {

				downloadRecordManager.resumeTask(item);

			}

		}

		if (normalItems != null && normalItems.size() > 0) {

			for (DownloadTask item : normalItems) {

				downloadRecordManager.resumeTask(item);

			}

		}

		if (downloadRecordManager == null || downloadRecordManager.getTasks() == null
				|| downloadRecordManager.getTasks().size() <= 0) {

			return;

		}

		List<DownloadTask> tasks = downloadRecordManager.getTasks();

		for (int i = 0; i < tasks.size(); i++) {

			DownloadTask item = tasks.get(i);

			// Only tasks with priority -1 get their play URL refreshed; the split lists above hold
			// priorities 1 and 0.
			if (item.priority == -1)
				PlaybackUrlResolver.getInstance().refreshPlayUrl(item);

		}

	}

	/**
	 * Shares the program from the header button: event mode uses eventDetail with share type 4,
	 * otherwise videoDetail with type 2, and the 640x338 poster is the thumbnail. The button
	 * exists only after buildContentViews ran from a detail response.
	 */
	private void showShareDialog() {

		String content, image, eventId, name, thumb;
		int type;

		if (isRestrictedMode()) {
			content = eventDetail.getDesc();
			image = eventDetail.getPoster_list().getPostUrl();
			eventId = programId;
			name = eventDetail.getEvent_name();
			thumb = eventDetail.getPoster_list().getPostUrlBySize("640x338");
			type = 4;
		} else {
			content = videoDetail.getDesc();
			image = videoDetail.getPoster_list().getPostUrl();
			eventId = programId;
			name = videoDetail.getVideo_name();
			thumb = videoDetail.getPoster_list().getPostUrlBySize("640x338");
			type = 2;
		}

		PortalShareDialog dialog = PortalShareDialog.newInstance(content,
				image, eventId, name, thumb, type);

		dialog.show(getSupportFragmentManager(), "PortalShareDialog");

		shareShown = true;

	}

	/**
	 * Adds the episode section for numbered series: a single grid for up to 15 episodes, otherwise
	 * a tabbed pager. A tapped episode plays through playNewEventItem.
	 */
	private void addSeriesEpisodeView() {

		createSectionHeader("剧集", "", 0, false, null);


		if (seriesInfo.getSeries_num() <= 15) {
			episodeListAdapter = new EpisodeGridAdapter(this, programId,
					seriesInfo.getVideo_list());
			sectionAdapter.addAdapter(episodeListAdapter);
			episodeListAdapter.setItemClickListener(new OnAdapterItemClickListener() {
				@Override
				public void onItemClick(BaseAdapter adapter, View view, int position) {
					SeriesInfoListItem eventItem = (SeriesInfoListItem) adapter
							.getItem(position);
					playNewEventItem(eventItem);
				}
			});

		} else {

			LayoutInflater inflater = LayoutInflater.from(this);
			View episodeContentView = inflater.inflate(
					R.layout.home_viewpager_with_tab_indicator, listView, false);

			viewPager = (ViewPager) episodeContentView
					.findViewById(R.id.viewpager);
			pageIndicator = (UnderLinePageIndicator) episodeContentView
					.findViewById(R.id.indicator);

			// The last entry's series_idx is taken as the episode count, e.g. "40" gives 40; a
			// non-numeric value throws NumberFormatException.
			int count = Integer.parseInt(seriesInfo.getVideo_list()
					.get(seriesInfo.getVideo_list().size() - 1).getSeries_idx());

			episodePagerAdapter = new EpisodePagerAdapter(this, seriesInfo.getVideo_list(), count, programId);
			episodePagerAdapter.setItemClickListener(new OnAdapterItemClickListener() {

				@Override
				public void onItemClick(BaseAdapter adapter, View view,
						int position) {
					SeriesInfoListItem eventItem = (SeriesInfoListItem) adapter
							.getItem(position);
					playNewEventItem(eventItem);
				}
			});
			viewPager.setAdapter(episodePagerAdapter);
			pageIndicator.setViewPager(viewPager);

			// Opens the page holding the current episode: index 0 stays on page 0, index 15 gives
			// (15 - 1) / 15 = 0, and index 16 gives (16 - 1) / 15 = 1.
			int pageIndex = 0;
			if (isRestrictedMode()) { // events
				pageIndex = Integer.parseInt(eventDetail.getEvent_idx()) == 0 ? Integer
						.parseInt(eventDetail.getEvent_idx()) : (Integer
						.parseInt(eventDetail.getEvent_idx()) - 1) / 15;
			} else { // videos
				pageIndex = Integer.parseInt(videoDetail.getVideo_idx()) == 0 ? Integer
						.parseInt(videoDetail.getVideo_idx()) : (Integer
						.parseInt(videoDetail.getVideo_idx()) - 1) / 15;
			}
			viewPager.setCurrentItem(pageIndex);

			sectionAdapter.addView(episodeContentView);

		}

	}



	/**
	 * Adds a header and a one-row horizontal list of every entry, spaced 5 dp apart after the
	 * first; a tap plays the entry through playNewEventItem.
	 */
	private void addVarietyList() {
		createSectionHeader("曲目列表", "", R.drawable.ic_common_down, true, null);
		// add single variety play list
		View varietyView = LayoutInflater.from(this).inflate(
				R.layout.home_listview_variety, listView, false);
		varietyView.findViewById(R.id.more).setVisibility(View.GONE);
		RecyclerView varietyListView = (RecyclerView) varietyView.findViewById(R.id.listview);
		varietyListView.setLayoutManager(new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL));
		MuvicTvAdapter adapter = new MuvicTvAdapter(programId,
				seriesInfo.getVideo_list());
		varietyListView.setAdapter(adapter);
		varietyListView.setHasFixedSize(true);
		varietyListView.setPadding(DisplayUtil.dpToPx(10.0f), 0, DisplayUtil.dpToPx(10.0f), DisplayUtil.dpToPx(10.0f));
		varietyListView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				// The first item has no left gap, so the row lines up with the 10 dp list padding.
				if (parent.getChildAdapterPosition(view) != 0) {
					outRect.left = DisplayUtil.dpToPx(5.0f);
				}
			}
		});
		adapter.setItemClickListener(new OnRecyclerItemClickListener() {

			@Override
			public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
				MuvicTvAdapter a = (MuvicTvAdapter) adapter;
				SeriesInfoListItem eventItem = a.getItem(position);
				playNewEventItem(eventItem);
			}
		});

		// Scrolls to the entry whose video id equals programId; with several matches the last
		// wins, and with none the list stays at 0.
		int pos = 0;
		for (int i = 0; i < seriesInfo.getVideo_list().size(); i++) {
			if (seriesInfo.getVideo_list().get(i).getVideo_id().equals(programId)) {
				pos = i;
			}
		}
		varietyListView.scrollToPosition(pos);

		sectionAdapter.addView(varietyView);
	}

	/**
	 * Same horizontal list as addVarietyList, plus a "全部剧集" header action that opens every entry
	 * in a VideoListPopupWindow under the player.
	 */
	private void addSeriesList() {
		createSectionHeader("剧集", "全部剧集", R.drawable.ic_titlebar_enter, true,  new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is added to popupWindows until dismissed, so entering full screen can
				// close it.
				final VideoListPopupWindow videoListPopupWindow = new VideoListPopupWindow(
						VodPlayerActivity.this, seriesInfo.getVideo_list(),
						programId, new VideoListPopupWindow.OnVideoSelectListener() {
					@Override
					public void onVideoSelected(int position) {
						playNewEventItem(seriesInfo.getVideo_list().get(position));
					}
				});
				videoListPopupWindow.showAsDropDown(videoSurface);
				videoListPopupWindow
						.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss() {
								popupWindows
										.remove(videoListPopupWindow);
							}
						});
				popupWindows.add(videoListPopupWindow);

			}
		});


		// add series play list
		LayoutInflater inflater = LayoutInflater.from(this);
		View seriesListView = inflater.inflate(
				R.layout.home_listview_variety, listView, false);

		RecyclerView varietyListView = (RecyclerView) seriesListView
				.findViewById(R.id.listview);
		varietyListView.setLayoutManager(new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL));
		VarietyAdapter adapter = new VarietyAdapter(programId,
				seriesInfo.getVideo_list());
		varietyListView.setAdapter(adapter);
		varietyListView.setHasFixedSize(true);
		adapter.setItemClickListener(new OnRecyclerItemClickListener() {

			@Override
			public void onItemClick(RecyclerView.Adapter adapter, View view,
					int position) {
				VarietyAdapter a = (VarietyAdapter) adapter;
				SeriesInfoListItem eventItem = a.getItem(position);
				playNewEventItem(eventItem);
			}
		});

		// Scroll target as in addVarietyList: the last entry matching programId, or 0.
		int pos = 0;
		for (int i = 0; i < seriesInfo.getVideo_list().size(); i++) {
			if (seriesInfo.getVideo_list().get(i).getVideo_id()
					.equals(programId)) {
				pos = i;
			}
		}
		varietyListView.scrollToPosition(pos);
		seriesListView.findViewById(R.id.more).setVisibility(View.GONE);

		sectionAdapter.addView(seriesListView);
	}

	/**
	 * Adds a header that expands the synopsis and a pager of 8 poster frames. The header is added
	 * even when the program id or detail is missing, in which case the method returns before the
	 * content.
	 */
	private void addSynopsisSection() {
		View titleView = createSectionHeader("剧情和剧照", "", R.drawable.ic_common_down, true, null);
		final ImageView moreIcon = (ImageView) titleView.findViewById(R.id.more);

		if (TextUtils.isEmpty(programId))
			return;

		if(isRestrictedMode()){
			if(eventDetail == null)
				return;
		}else {
			if(videoDetail == null)
				return;
		}

		View infoView = LayoutInflater.from(this).inflate(
				R.layout.block_details_info, listView, false);

		final TextView contentText = (TextView) infoView
				.findViewById(R.id.video_content);
		final TextView moreText = (TextView) infoView
				.findViewById(R.id.drop_icon);
		moreText.setVisibility(View.GONE);
		String desc = isRestrictedMode() ? eventDetail.getDesc() : videoDetail.getDesc();
		// Trims the text and drops full-width double spaces; what is left empty shows 剧情： 暂无.
		desc = desc.trim().replace("　　", "");
		// The tag tracks the state for the header's click: "1" for one line with the down arrow,
		// "2" for unlimited lines with the up arrow.
		contentText.setTag("1");
		contentText.setText(TextUtils.isEmpty(desc) ? "剧情： 暂无" : "剧情： " + desc);
		contentText.setMaxLines(1);
		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contentText.getTag() != null
						&& "1".equals(contentText.getTag().toString())) {
					contentText.setMaxLines(Integer.MAX_VALUE);
					moreIcon.setImageResource(R.drawable.ic_common_up);
					contentText.setTag("2");
				} else {
					contentText.setMaxLines(1);
					moreIcon.setImageResource(R.drawable.ic_common_down);
					contentText.setTag("1");
				}
			}
		});

		ViewPager pager = (ViewPager) infoView.findViewById(R.id.pager);
		List<String> thumbs = buildThumbnailUrls(8);
		PosterAdapter adapter = new PosterAdapter(thumbs);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pager
				.getLayoutParams();
		// Pager height is 0.4 x 0.63 of the short screen side, e.g. 1080 px gives 1080 x 0.252 =
		// 272 px.
		lp.height = (int) (Math.min(ScreenUtils.getScreenWidth(),
				ScreenUtils.getScreenHeight()) * 0.4 * 0.63);
		pager.setLayoutParams(lp);

		// A tap opens MyHomeActivity as type 107 with 60 frames instead of the 8 shown here.
		adapter.setOnPosterClickListener(new PosterAdapter.OnPosterClickListener() {
			@Override
			public void onPosterClick(View view, List<String> thumbs) {
				Intent intent = new Intent(VodPlayerActivity.this, MyHomeActivity.class);
				intent.putExtra("type", 107);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urls",
						(ArrayList<String>) buildThumbnailUrls(60));
				intent.putExtra("datas", bundle);
				startActivity(intent);
			}
		});

		pager.setAdapter(adapter);
		sectionAdapter.addView(infoView);
	}

    /**
     * Content type 1103 gets a two-column grid fed by loadRecommend with 6 and a "更多" link;
     * everything else gets a poster list fed with 3. Taps on either go to playRecommend.
     */
    private void setupRecommend() {
        if (seriesInfo != null && seriesInfo.content_type == 1103) {
            String musicTitle = "热推";
            {
                createSectionHeader(musicTitle, "更多", 0, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link opens the program list of the configured type only when
                        // MobileApplication has that type.
                        TypeListObject.TypeChildren pindao = MobileApplication.getTypeChildren(AppConfig.typeSetting);
                        if (pindao != null)
                            PageRouter.openProgramList(VodPlayerActivity.this, pindao.getId(), 0);
                    }
                });

                musicAdapter = new MusicProgramAdapter(this, new ArrayList<RecommendData.RecommendInfo>());

                ExpandGridView musicGridView = new ExpandGridView(this);
                musicGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                        , AbsListView.LayoutParams.WRAP_CONTENT));
                musicGridView.setHorizontalSpacing((int) AppConfig.dpToPx(10.0F));
                musicGridView.setVerticalSpacing((int) AppConfig.dpToPx(5.0F));
                musicGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                musicGridView.setAdapter(musicAdapter);
                musicGridView.setNumColumns(2);
                musicGridView.setPadding(DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(5.0F));
                musicAdapter.setItemClickListener(new OnAdapterItemClickListener() {
                    @Override
                    public void onItemClick(BaseAdapter adapter, View view, int position) {
                        RecommendData.RecommendInfo info =
                                (RecommendData.RecommendInfo) adapter.getItem(position);
                        playRecommend(info);
                    }
                });
                sectionAdapter.addView(musicGridView);

                // The grid is added empty and filled when the recommendation reply arrives.
                loadRecommend(programId, musicAdapter, true);
            }

        } else {
            String title = "推荐";
            {
                createSectionHeader(title, "", 0, false, null);

                newsPosterAdapter = new NewsPosterAdapter(this, new ArrayList<RecommendData.RecommendInfo>());
                newsPosterAdapter.setItemClickListener(new OnAdapterItemClickListener() {
                    @Override
                    public void onItemClick(BaseAdapter adapter, View view, int position) {
                        RecommendData.RecommendInfo info = (RecommendData.RecommendInfo) adapter.getItem(position);
                        playRecommend(info);
                    }
                });
                sectionAdapter.addAdapter(newsPosterAdapter);

                loadRecommend(programId, newsPosterAdapter, false);
            }
        }

    }

    /**
     * Adds the comment header and adapter and loads the comments for programId.
     */
    private void setupComments() {
        {
            String title = "评论";
            createSectionHeader(title, "", 0, false, null);

            commentAdapter = new CommentAdapter(this, programId, new ArrayList<CommentChild>()) {
                @Override
                public void onReplyClick(CommentListObject.CommentListItem child) {
                    CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VodPlayerActivity.this, programId, "" + child.getComment_id(), child.getNick_name(), commentListener);
                    commentPopupWindow.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

                // The comments are one block inside sectionAdapter, so the outer adapter must be
                // told about every change as well.
                @Override
                public void notifyDataSetChanged() {
                    super.notifyDataSetChanged();
                    sectionAdapter.notifyDataSetChanged();
                }
            };

            // Up and down taps toggle a like or dislike on a comment: my_praise_record 1 means
            // liked, 0 disliked, -1 neither. The counts change locally before the server replies;
            // praiseOrDegrade then tints the icon and writes the server's count.
            commentAdapter.setListener(new CommentAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(BaseAdapter baseAdapter, View view, CommentAdapter.ViewHolder holder, int position) {
                    CommentChild child = (CommentChild) baseAdapter.getItem(position);

                    int record_status = child.getCommentInfo().getMy_praise_record();
                    // -1: 点赞或点踩，-2: 取消已有的点赞或点踩
                    int status;
                    switch (view.getId()) {

                        case R.id.linear:
                            CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VodPlayerActivity.this, programId, "" + child.getCommentInfo().getComment_id(), child.getCommentInfo().getNick_name(), commentListener);
                            commentPopupWindow.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            break;
                        case R.id.up_icon:
                            // A like tap on a disliked comment only toasts; on a liked one it
                            // cancels (-2), otherwise it likes (-1).
                            if (record_status==0){
                                Toast.makeText(VodPlayerActivity.this,"已点踩",Toast.LENGTH_SHORT).show();
                            }else {
                                if (record_status == 1) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }

                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 1, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                if (status==-1){
                                    child.getCommentInfo().setMy_praise_record(1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num()+1);
                                }else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num()-1);
                                }
                                commentAdapter.notifyDataSetChanged();
                            }


                            break;
                        case R.id.down_icon:
                            // The mirror rule for dislikes: a liked comment only toasts, a
                            // disliked one cancels (-2), any other dislikes (-1).
                            if (record_status == 1) {
                                Toast.makeText(VodPlayerActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
                            } else {
                                if (record_status == 0) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }
                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 0, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                if (status == -1) {
                                    child.getCommentInfo().setMy_praise_record(0);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
                                } else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
                                }


                                commentAdapter.notifyDataSetChanged();
                            }

                            break;
                        // The count texts behave exactly like the icons next to them.
                        case R.id.up_text:
                            if (record_status == 0) {
                                Toast.makeText(VodPlayerActivity.this, "已点踩", Toast.LENGTH_SHORT).show();
                            } else {
                                if (record_status == 1) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }

                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 1, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                if (status == -1) {
                                    child.getCommentInfo().setMy_praise_record(1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() + 1);
                                } else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() - 1);
                                }

                                commentAdapter.notifyDataSetChanged();
                            }


                            break;
                        case R.id.down_text:
                            if (record_status == 1) {
                                Toast.makeText(VodPlayerActivity.this, "已点赞", Toast.LENGTH_SHORT).show();
                            } else {
                                if (record_status == 0) {
                                    status = -2;
                                } else {
                                    status = -1;
                                }

                                praiseOrDegrade(child.getCommentInfo().getComment_id(), 0, 1, status, holder.praiseIcon, holder.praiseText, holder.degradeIcon, holder.degradeText);
                                if (status == -1) {
                                    child.getCommentInfo().setMy_praise_record(0);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
                                } else {
                                    child.getCommentInfo().setMy_praise_record(-1);
                                    child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
                                }


                                commentAdapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            });
            sectionAdapter.addAdapter(commentAdapter);

            loadComments(programId);
        }
    }

    /**
     * Adds or removes the program from favorites; needs login and a connection.
     */
    private void toggleFavorite() {
        if (!isLoggedIn()) {
            showLoginDialog();
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast("网络不可用，操作失败");
            return;
        }

        // In event mode the favorite goes to the event's series id when it has one, otherwise to
        // programId.
        String _id = programId;
        if (isRestrictedMode() && eventDetail != null && !TextUtils.isEmpty(eventDetail.getSeries_id())) {
            _id = eventDetail.getSeries_id();
        }
        String id = _id;


        // Both favorite buttons are disabled until the reply; isFavorite flips only on ret 0, and
        // updateFavoriteIcon then redraws both.
        favoriteIcon.setClickable(false);
        mediaController.getFavoriteIcon().setClickable(false);
        Logger.d("VodPlayerActivity", "favoriteOperation current favorite:" + isFavorite);
        // setFavorite receives the state before the change.
        ApiManager.getInstance().setFavorite(isFavorite.booleanValue(), id, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String reply) {
                if (favoriteIcon != null) {
                    favoriteIcon.setClickable(true);
                    mediaController.getFavoriteIcon().setClickable(true);
                }

                if (TextUtils.isEmpty(reply)) {
                    showToast("数据异常，操作失败");
                    return;
                }
                Gson gson = new GsonBuilder().create();
                BaseResponse response = gson.fromJson(reply, BaseResponse.class);
                if (response == null || response.ret != 0) {
                    showToast("数据异常，操作失败");
                    return;
                }
                isFavorite = !isFavorite;
                updateFavoriteIcon();
            }
        });
    }

    /**
     * Draws the favorite state on favoriteIcon and the player controller: theme-colored for true,
     * grey for false.
     */
    private void updateFavoriteIcon() {
        if (isFavorite) {
            favoriteIcon.setImageResource(R.drawable.ic_home_favorite);
            favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_common_collect_normal);
            favoriteIcon.setColorFilter(getResources().getColor(R.color.color_3));
        }
        mediaController.setFavoriteState(isFavorite.booleanValue());
    }

    /**
     * Called after playback ends without a post-roll, after the post-roll, and from onPauseForAd.
     * With the "auto_play_recommend" preference off, or on the last entry of a series, the player
     * stops and shows recommendations instead.
     */
    private void autoPlayNext() {
        boolean auto = PreferenceStore.getInstance(this, AppConfig.settingsKey).getBoolean("auto_play_recommend", true);
        Logger.d("VodPlayerActivity", "VideoView_Movie,currentPlayOrder=" + auto);
        SeriesInfoListObject listData = seriesInfo;
        // For a series with more than one entry, anything but the last entry continues with the
        // next one.
        if (listData != null && listData.getVideo_list() != null && listData.getVideo_list().size() > 1) {
            String sid = listData.getVideo_list().get(listData.getVideo_list().size() - 1).getVideo_id();
            //当前视频不是最后一集
            if (!sid.equals(programId) && auto) {
                playNextEpisode();
            } else {
                showFullScreenRecommend();
            }
        } else {
            // For a single program the first recommendation replaces it; with no recommendation
            // loaded only a toast appears and the current program stays.
            if (auto) {
                // 播放推荐的第一首
                reportExit();
                postUserAction(19, null, 7);
                if (newsPosterAdapter == null || newsPosterAdapter.getCount() == 0) {
                    Toast.makeText(this, "暂无推荐影片", Toast.LENGTH_SHORT).show();
                    return;
                }
                RecommendData.RecommendInfo playObject = newsPosterAdapter.getItem(0);
                setPlayProgram(playObject.getId(), playObject.getSeries_id(), playObject.getType());
                actionParam = 9L;
                // While casting, the other screen is told to start the new program at 0.
                if (casting)
                    reportOffTime(0L);
                if (!TextUtils.isEmpty(programId))
                    postUserAction(1, "9", 0);
            } else {
                showFullScreenRecommend();
            }
        }
    }

    /**
     * Plays the entry after the current one; the last entry, or an id not found in the list (index
     * equal to size), wraps round to the first entry.
     */
    private void playNextEpisode() {
        List<SeriesInfoListObject.SeriesInfoListItem> episodeList = seriesInfo.getVideo_list();
        int index = 0;
        for (int n = episodeList.size(); index < n; index++) {
            if (episodeList.get(index).getVideo_id().equals(programId))
                break;
        }

        SeriesInfoListObject.SeriesInfoListItem newEvent;
        if (index >= episodeList.size() - 1) {
            Logger.d("VodPlayerActivity", "已播放到最后一集");
            newEvent = episodeList.get(0);
        } else {
            newEvent = episodeList.get(index + 1);
        }

        playNewEventItem(newEvent);
    }

    /**
     * Plays playUrl after checking the network type from NetworkUtil: 0 shows reminder 4, 1 to 3
     * go through the non-Wi-Fi prompt, 4 plays at once, and other values do nothing.
     */
    private void checkNetworkAndPlay() {
        switch (NetworkUtil.getNetworkType(this)) {
            case 0:
                Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
                showRemindFragment(4);
                return;
            case 1:
            case 2:
            case 3:
                int remindSwitch = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("nonwifiremind", 1);
                Boolean isRemindToday = PreferenceStore.getInstance(this, AppConfig.settingsKey).getBoolean("isRemind", false);
                // The "nonwifiremind" switch: any value other than 1 or 0 plays without asking, 0
                // asks once and then records it in "isRemind", 1 asks every time.
                if (remindSwitch != 1 && (remindSwitch != 0 || isRemindToday)) {
                    startPlayback();
                } else {
                    // 弹出对话框提醒
                    if (remindSwitch == 0)
                        PreferenceStore.getInstance(this, AppConfig.settingsKey).putBoolean("isRemind", true).commit();
                    // Cancel closes the player, confirm plays; a touch outside does not dismiss
                    // it.
                    final Dialog dialog = new Dialog(this);
                    final View dialogView = LayoutInflater.from(MobileApplication.appContext)
                            .inflate(R.layout.dialog_network, null);

                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    TextView tips = (TextView) dialogView.findViewById(R.id.msg);
                    tips.setText(Html.fromHtml("当前正使用数据流量网络，<br>是否继续观看"));
                    dialogView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialogView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlayback();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                return;
            case 4:
                startPlayback();
                return;
        }
    }

    /**
     * Shows the corner badge in event mode and for videos with video_source 1 or 2.
     */
    private void updateSourceVisibility() {
        if (isRestrictedMode() || (videoDetail != null && (videoDetail.getVideo_source() == 1 || videoDetail.getVideo_source() == 2)))
            loadingView2.setVisibility(View.VISIBLE);
        else
            loadingView2.setVisibility(View.GONE);
    }

    /**
     * Starts or ends casting; needs login and a program id.
     */
    private void onPushScreenClick() {
        if (AppConfig.loginState <= 0) {
            showToast("登录才能使用此功能，请先登录！");
            return;
        }
        if (TextUtils.isEmpty(programId)) {
            return;
        }

        // Fewer than two online devices, or none with device_type "1" or "2", show the push help
        // dialog instead.
        OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {

            @Override
            public void onDevicesLoaded(List<RespDevList.Device> devices) {
                if (devices == null || devices.size() < 2) { // 在线设备小于两个不能投屏
                    mediaController.hide();
                    showDialogFragment(DIALOG_PUSHHELP);
                } else {
                    List<RespDevList.Device> targetList = new ArrayList<>();
                    for (RespDevList.Device device : devices) {
                        if (device.device_type.equals("1") || device.device_type.equals("2"))
                            targetList.add(device);
                    }
                    if (targetList.size() == 0) {
                        mediaController.hide();
                        showDialogFragment(DIALOG_PUSHHELP);
                    } else {
                        // The cast button is disabled for one second so repeated taps do not start
                        // two requests.
                        mediaController.showDefault();
                        mediaController.setPushEnabled(false, casting);
                        mediaController.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mediaController.setPushEnabled(true, casting);
                            }
                        }, 1000L);

                        if (casting) { // 询问是否要退出投屏
                            final MessageDialog dialog = MessageDialog.newInstance(100);
                            dialog.show(getSupportFragmentManager(), "exitPushScreen");
                            getSupportFragmentManager().executePendingTransactions(); // 让弹窗同步显示
                            dialog.setButtonTexts("是否结束投屏？", "否", "", "是");
                            dialog.setButtonVisibility(0, 0, View.GONE, 0);
                            dialog.setCallback(new DialogResultListener() {
                                @Override
                                public void onResult(int result) {
                                    // Result 104 of the dialog ends casting locally and sends code
                                    // 10110 to the other screen.
                                    if (result == 104) {
                                        Toast.makeText(getApplicationContext(), "结束投屏", Toast.LENGTH_LONG).show();
                                        stopCasting();
                                        MirrorControlManager.getInstance(VodPlayerActivity.this).sendTimerVolume(10110L, -1L, 0);
                                    }
                                }
                            });
                        } else {
                            // Not casting yet: sends the current position; casting itself starts
                            // when the sync broadcast arrives.
                            resumePlaybackPosition();
                            postUserAction(11, null, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Current position in seconds, e.g. 95 000 ms gives 95, or offTime when the player reports 0
     * because it has not started.
     */
    private void resumePlaybackPosition() {
        long seconds = videoSurface.getCurrentPosition() / 1000L;
        if (seconds == 0L)
            seconds = offTime;
        reportOffTime(seconds);
    }

    /**
     * Mutes local output only when casting was off, then marks casting on.
     */
    private void startCasting() {
        if (!casting)
            mediaController.setSilentMode();
        casting = true;
        mediaController.setPushEnabled(true, true);
    }

    /**
     * Does nothing when not casting; otherwise restores the local volume and shows the cast button
     * as off.
     */
    private void stopCasting() {
        if (!casting)
            return;

        casting = false;
        mediaController.restoreVolume();

        mediaController.setPushEnabled(true, false);
    }

    /**
     * Stops the feature and marks replayPending on the controller; the recommendation dialog opens
     * only outside the small layout.
     */
    private void showFullScreenRecommend() {
        Logger.d("VodPlayerActivity", "showFullScreenRecommend");
        videoSurface.stopPlay();

        mediaController.replayPending = true;
        Logger.d("VodPlayerActivity", String.valueOf(playMode != PLAYMODE_SMALL));
        if (playMode != PLAYMODE_SMALL) {
            showDialogFragment(DIALOG_RECOMMEND);
        }
    }

    /**
     * Covers the player with PlayLoadingFragment, reusing the one already in the holder.
     */
    private void showLoading() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        loadingView.setVisibility(View.VISIBLE);
        mediaController.hide();
        PlayLoadingFragment f = fragment instanceof PlayLoadingFragment ? (PlayLoadingFragment) fragment : new PlayLoadingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragment_holder, f).commitAllowingStateLoss();
    }

    /**
     * Hides the holder and the controls only when the holder shows PlayLoadingFragment and is
     * visible.
     */
    private void hideLoading() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        if (f instanceof PlayLoadingFragment && loadingView.getVisibility() == View.VISIBLE) {
            getSupportFragmentManager().beginTransaction().remove(f);
            loadingView.setVisibility(View.INVISIBLE);
            mediaController.hide();
        }
    }

    /**
     * Leaves the error state: shows the player, list and comment bar and allows full screen again.
     */
    private void showPlayer() {
        adDisabled = false;
        findViewById(R.id.player_wrap).setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        contentView2.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        findViewById(R.id.error_layout_name).setVisibility(View.GONE);
        pageStateLayout.showContent();
    }

    /**
     * Used when a URL is empty or the player fails: hides the trial tip, leaves full screen and
     * shows reminder 5, whose primary action reloads.
     */
    private void resetPlayerState() {
        if (tipText != null)
            tipText.setVisibility(View.GONE);
        if (playMode != PLAYMODE_SMALL)
            mediaController.exitFullscreen();
        showRemindFragment(5);
    }


    /**
     * Inflates a section header and registers it as a section of sectionAdapter.
     */
    private View createSectionHeader(String title, String more, int rightIconRes, boolean isShow, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(VodPlayerActivity.this);
        View view = inflater.inflate(R.layout.layout_list_section_header, listView, false);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.more);
        TextView moreText = (TextView) view.findViewById(R.id.text_more);
        moreText.setText(TextUtils.isEmpty(more) ? "" : more);
        // A resource id of 0 hides the icon, but isShow below decides the final visibility of both
        // the icon and the text.
        if (rightIconRes > 0) {
            imageView.setImageResource(rightIconRes);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        if (listener != null) {
            imageView.setOnClickListener(listener);
            moreText.setOnClickListener(listener);
        }
        // With isShow false both the icon and the more-text are GONE, so the listener has nothing
        // to be tapped on.
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            moreText.setVisibility(View.GONE);
        }
        sectionAdapter.addSection(view);
        return view;
    }

    /**
     * Posts a user action for the current program and definition.
     */
    private void postUserAction(int type, String pageAddress, int screen) {
        Logger.debug("VodPlayerActivity", "postUserAction:" + type + "    video_id: " + programId);
        // An empty or "0" label falls back to the id of the app's current type, when there is one.
        if (TextUtils.isEmpty(adRequestId) || adRequestId.equals("0")) {
            if (MobileApplication.instance.currentType != null) {
                adRequestId = MobileApplication.instance.currentType.getId() + "";
            }
        }
        // Event mode posts the lookback form with start time, end time and channel, each an empty
        // string when eventDetail is null.
        if (isRestrictedMode()) {
            UserActionPoster.getInstance(this).postLookbackAction(programId, definition, adRequestId, type + "", (eventDetail == null ? "" :eventDetail.getStart_time()+""), (eventDetail == null ? "" :eventDetail.getEnd_time()+""), pageAddress, screen + "", eventDetail == null ? "" : eventDetail.chnl_id);
        } else {
            UserActionPoster.getInstance(this).postDemandAction(programId, definition, adRequestId, type + "", pageAddress, screen + "");
        }
    }

    /**
     * Logged-in users only: stores offTime seconds as the server's play record.
     */
    private void syncPlayRecord(long offTime) {
        if (isLoggedIn()) {
            ApiManager.getInstance().setEventOffTime(isRestrictedMode(), programId, offTime + "", new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (result != null) {
                        Gson gson = new GsonBuilder().create();
                        BaseResponse resp = gson.fromJson(result, BaseResponse.class);
                        // fromJson returns null for an empty JSON body, which is treated as a
                        // failed sync.
                        if (resp != null && resp.ret == 0) {
                            Logger.info("VodPlayerActivity", "播放记录同步成功");
                        } else {
                            Logger.error("VodPlayerActivity", "播放记录同步失败");
                        }
                    } else {
                        Logger.error("VodPlayerActivity", "播放记录同步失败");
                    }
                    // Exit is reported whatever the reply, so onPause's logged-in path still ends
                    // with reportExit.
                    reportExit();
                }
            });
        }
    }

    /**
     * Requests up to 100 stars for the id and sets the adapter only on ret 0 with a list; a tap
     * opens the star page when ActivityNavigator returns an intent.
     */
    private void loadStarList(final RecyclerView recyclerView, String id) {
        ApiManager.getInstance().getStarList(id, 1, 100, null, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                BaiKeStarListResponse response = gson.fromJson(result, BaiKeStarListResponse.class);
                if (response.ret == 0 && response.list != null) {
                    StarListAdapter starAdapter = new StarListAdapter(VodPlayerActivity.this, response.list);
                    starAdapter.setClickListener(new StarListAdapter.StarClickListener() {
                        @Override
                        public void onClick(String starId) {
                            Intent intent = ActivityNavigator.starDetailIntent(VodPlayerActivity.this, starId);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    recyclerView.setAdapter(starAdapter);
                }
            }
        });
    }

    /**
     * Builds the launch intent with the extras read by readIntentExtras; offTime is the start
     * second.
     */
    public static Intent newIntent(Context context, int programType, String id, String seriesId, long offTime, String labelParam, long action) {
        Intent intent = new Intent(context, VodPlayerActivity.class);
        intent.putExtra("EXTRA_PROGRAM_TYPE", programType);
        intent.putExtra("EXTRA_PROGRAM_ID", id);
        intent.putExtra("EXTRA_SERIES_ID", seriesId);
        intent.putExtra("EXTRA_LABEL_PARAM", labelParam);
        intent.putExtra("EXTRA_OFF_TIME", offTime);
        intent.putExtra("EXTRA_ACTION_PARAM", action);
        return intent;
    }

    /**
     * Switches to another program: clears the series, both details, the resume point and the ad
     * state, then reloads everything through loadContent.
     */
    private void setPlayProgram(String programId, String seriesId, int programType) {
        this.programId = programId;
        this.seriesId = seriesId;
        this.programType = programType;
        seriesInfo = null;
        videoDetail = null;
        eventDetail = null;
        offTime = 0;
        adElapsed = 0;
        adId = null;
        adIndex = 0;
        playState = STATE.free;
        loadContent();
    }

    /**
     * Opens the rate picker; does nothing without rates.
     */
    private void showSwitchRate(View view) {
        if (rateList == null) {
            return;
        }
        if (rateList.size() == 0) {
            return;
        }
        mediaController.hide();
        SwitchRateFragment fragment = SwitchRateFragment.newInstance(rateList, definition);
        fragment.setListener(new SwitchRateFragment.RateSelectListener() {
            @Override
            public void onRateSelected(String rate) {
                if (definition.equals(rate)) {
                    return;
                }
                // Saves the position before switching, so the new stream resumes at offTime in
                // onPrepared after refreshAndPlay.
                offTime = videoSurface.getCurrentPosition() / 1000L;
                definition = rate;
                applyRate(rateList, definition);
                refreshAndPlay();
                if (!"normal".equals(definition)) {
                    postUserAction(12, definition, 0);
                }
            }
        });
        fragment.show(VodPlayerActivity.this.getSupportFragmentManager(), "SwitchRateFragment");
    }

    /**
     * Plays a recommended item, reporting exit and action 19 for the current one first.
     */
    private void playRecommend(RecommendData.RecommendInfo recommendInfo) {
        reportExit();
        //当前行为完成loading
        postUserAction(19, null, 7);
        // Types 2, 98, 4 and 99 replay inside this activity with action 9; other types start their
        // own player through ProgramLauncher.
        if ((recommendInfo.getType() == 2 || recommendInfo.getType() == 98
                || recommendInfo.getType() == 4
                || recommendInfo.getType() == 99)) {
            // The item's first top label becomes adRequestId, or an empty string when the item has
            // none.
            adRequestId = recommendInfo.getLabel_list() != null && recommendInfo.getLabel_list().size() > 0 && recommendInfo.getLabel_list().get(0).getToplabel() != null ? recommendInfo.getLabel_list().get(0).getToplabel().getId() + "" : "";
            videoSurface.stopPlayback();
            setPlayProgram(recommendInfo.getId(), recommendInfo.getSeries_id(), recommendInfo.getType());
            actionParam = 9L;
            // 上传页面行为，点击
            if (!TextUtils.isEmpty(programId)) {
                postUserAction(1, "9", 0);
            }
        } else {
            ProgramLauncher.createBuilder(VodPlayerActivity.this, recommendInfo.getType(), recommendInfo.getId()).setSeriesId(recommendInfo.getSeries_id()).build().startPlayer();
        }
    }

    /**
     * Switches to another entry of the loaded series without fetching the series again; null and
     * the entry already playing are ignored.
     */
    private void playNewEventItem(SeriesInfoListObject.SeriesInfoListItem item) {
        if (item == null) {
            Logger.error("VodPlayerActivity", "playNewEventItem item is null");
            return;
        }
        if (!TextUtils.isEmpty(item.getVideo_id()) && item.getVideo_id().equals(programId)) {
            Logger.info("VodPlayerActivity", "playNewEventItem item is same mProgramId");
            return;
        }
        // Stops any ad and all pending ad messages so the old break does not continue on the new
        // entry.
        adMediaController.stop();
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        eventNameView.setText(item.getVideo_name());
        mediaController.setVideoName(item.getVideo_name());
        reportExit();
        //当前行为完成loading
        postUserAction(19, null, 7);
        programId = item.getVideo_id();
        playUrl = null;
        offTime = 0;
        adElapsed = 0;
        adId = null;
        adIndex = 0;
        playState = STATE.free;
        postUserAction(1, "27", 0);
        // programType and seriesInfo stay as they are, so the entry loads as an event or a video
        // according to the current mode.
        videoSurface.resetPlayback();
        if (isRestrictedMode()) {
            requestEventInfo();
        } else {
            requestVideoInfo();
        }
    }

    /**
     * Plays one ad from its detail; with no URL it toasts and moves to the next ad.
     */
    private void playAd(VideoDetail detail, String videoID) {
        if (detail.getDemand_url() == null || detail.getDemand_url().size() <= 0 || TextUtils.isEmpty(detail.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAd(); // 播放下一个广告
            return;
        }
        // The ad's first listed rate goes on the URL unless it is "normal", which adds no rate
        // parameter.
        String rate = "normal";
        if (detail.getRate_list() != null && detail.getRate_list().size() > 0) {
            rate = detail.getRate_list().get(0);
        }

        Uri.Builder builder = Uri.parse(detail.getDemand_url().get(0)).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", videoID);
        builder.appendQueryParameter("playtoken", detail.getPlay_token());
        builder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
        if (!rate.equals("normal"))
            builder.appendQueryParameter("rate", rate);

        String adPlayUrl = builder.build().toString();

        Logger.debug("VodPlayerActivity", "adPlayUrl:  " + detail.getDemand_url().get(0));
        hideLoading();

        // The feature surface is hidden while the ad controller plays; startPlayback makes it
        // visible again.
        if (videoSurface.getVisibility() == View.VISIBLE) {
            videoSurface.setVisibility(View.INVISIBLE);
        }
        adMediaController.setUpAdVideo(adPlayUrl);
        bindAdButtons();
        //广告播放添加准备播放行为
        if (isRestrictedMode()) {
            // The ad's action parameters describe the program, not the ad.
            UserActionParam.type = 3;
            UserActionParam.secondaryId = programId;
            if (eventDetail != null) {
                UserActionParam.primaryId = eventDetail.chnl_id;
                UserActionParam.tertiaryId = eventDetail.getStart_time() + "";
            }
        } else {
            UserActionParam.type = 4;
            UserActionParam.primaryId = programId;
        }
    }

    /**
     * Loads an ad's detail and plays it; failures toast and move to the next ad. playState and
     * adId are set before the request so resumePlayback can fetch the same ad again.
     */
    private void fetchAdDetail(final STATE type, final String videoID) {
        playState = type;
        adId = videoID;
        urlIndex = 0;
        ApiManager.getInstance().getVideoInfo(videoID, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (TextUtils.isEmpty(result)) {
                    Logger.error("VodPlayerActivity", "获取广告失败");
                    Toast.makeText(VodPlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd(); // 播放下一个广告
                    return;
                }
                Gson gson = new GsonBuilder().create();
                VideoDetail adDetail = gson.fromJson(result, VideoDetail.class);
                if (adDetail != null && adDetail.getRet() == 0) {
                    //记录每个节点的广告时长总和
                    if (type == STATE.ad_before) {
                        // Pre-roll total is this ad plus every later "0" ad: 15 s now with later
                        // pre-rolls of 10 and 5 gives adDurations[0] = 30.
                        adDurations[0] = adDetail.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("0")) {
                                adDurations[0] += Long.parseLong(item.duration);
                            }
                        }
                    } else if (type == STATE.ad_middle) {
                        // Mid-roll total counts later ads with the current ad's insert_time, so
                        // each mid-roll position has its own total.
                        adDurations[1] = adDetail.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("" + adList.list.get(adIndex).insert_time)) {
                                adDurations[1] += Long.parseLong(item.duration);
                            }
                        }
                    } else if (type == STATE.ad_after) {
                        // Post-roll total counts later "-1" ads.
                        adDurations[2] = adDetail.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("-1")) {
                                adDurations[2] += Long.parseLong(item.duration);
                            }
                        }
                    }

                    // The detail button shows only when the ad has a non-empty URL at urlIndex,
                    // which was reset to 0 above.
                    if (adList != null && adList.list != null && adIndex < adList.list.size()) {
                        if (adList.list.get(adIndex).urls != null && urlIndex < adList.list.get(adIndex).urls.length && !TextUtils.isEmpty(adList.list.get(adIndex).urls[urlIndex])) {
                            adMediaController.getDetailButton().setVisibility(View.VISIBLE);
                        } else {
                            adMediaController.getDetailButton().setVisibility(View.GONE);
                        }
                    } else {
                        adMediaController.getDetailButton().setVisibility(View.GONE);
                    }

                    playAd(adDetail, videoID);
                } else {
                    Logger.error("VodPlayerActivity", "获取广告失败");
                    Toast.makeText(VodPlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd(); // 播放下一个广告
                }
            }
        });
    }

    /**
     * @param type        赞：1，点踩：0
     * @param operate     -1：赞/踩 -2：取消
     * @param tvCount     赞的数目
     * @param desTVCount  踩的数目
     */
    private void praiseOrDegrade(final String contentID, final int type, final int id, final int operate, final ImageView likeImage, final TextView tvCount, final ImageView desImage, final TextView desTVCount) {
        // Nothing is sent without a connection.
        if (!NetworkUtil.isNetworkConnected(VodPlayerActivity.this)) {
            showToast(type == 1 ? "网络未连接，点赞失败" : "网络未连接，点踩失败");
            return;
        }
        // operate -1 likes or dislikes, -2 cancels; any other value does nothing.
        if (operate == -1) {// 点赞或点踩
            ApiManager.getInstance().praiseComment(contentID, type, id, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (TextUtils.isEmpty(result)) {
                        showToast(type == 1 ? "后台返回出错，点赞失败" : "后台返回出错，点踩失败");
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    PraiseOperationResponse response = gson.fromJson(result, PraiseOperationResponse.class);
                    if (response == null || response.getRet() != 0) {
                        showToast("后台返回出错");
                        return;
                    }
                    // type 1 updates the like icon and count, type 0 the dislike pair, and action
                    // 4 or 5 is posted only when setting.
                    if (type == 1) {
                        likeImage.setColorFilter(getResources().getColor(AppConfig.themeColor));
                        tvCount.setText(response.praiseNum);
                        postUserAction(4, null, 0);
                    } else if (type == 0) {
                        desImage.setColorFilter(getResources().getColor(AppConfig.themeColor));
                        desTVCount.setText(response.degradeNum);
                        postUserAction(5, null, 0);
                    }
                    // When the content id is the program itself the cached detail record changes
                    // too: type 1 or 0 on setting, -1 on cancelling.
                    if (contentID.equals(programId)) {
                        if (isRestrictedMode()) {
                            eventDetail.setMy_praise_record(type);
                        } else {
                            videoDetail.setMy_praise_record(type);
                        }
                    }
                }
            });
        } else if (operate == -2) { // 取消赞或踩
            ApiManager.getInstance().cancelPraise(contentID, programId, id, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (TextUtils.isEmpty(result)) {
                        showToast(type == 1 ? "后台返回出错，点赞失败" : "后台返回出错，点踩失败");
                        return;
                    }
                    Gson gson = new GsonBuilder().create();
                    PraiseOperationResponse response = gson.fromJson(result, PraiseOperationResponse.class);
                    if (response == null || response.getRet() != 0) {
                        showToast("后台返回出错");
                        return;
                    }
                    if (type == 1) {
                        likeImage.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                        tvCount.setText(response.praiseNum);
                    } else if (type == 0) {
                        desImage.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                        desTVCount.setText(response.degradeNum);
                    }
                    if (contentID.equals(programId)) {
                        if (isRestrictedMode()) {
                            eventDetail.setMy_praise_record(-1);
                        } else {
                            videoDetail.setMy_praise_record(-1);
                        }
                    }
                }
            });
        }
    }


    /**
     * Fills a recommendation adapter; isTopRecommended passes 6 to the request and as the action
     * page, otherwise 3.
     */
    private void loadRecommend(String id, final BaseListAdapter adapter, final boolean isTopRecommended) {
        ApiManager.getInstance().getRecommendById(id, isTopRecommended ? 6 : 3, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                RecommendData data = gson.fromJson(result, RecommendData.class);
                // A reply without a recommendation list leaves the adapter as it was and posts no
                // action.
                if (data.getRecommendList() == null) {
                    return;
                } else {
                    if (adapter != null) {
                        adapter.clear();
                        // Only the first list of the response replaces the adapter's items.
                        adapter.addAll(data.getListByIndex(0));
                    }
                }
                // 上传页面行为，recommend
                postUserAction(29, isTopRecommended ? "6" : "3", 0);
            }
        });
    }

    /**
     * Builds the demand play URL from the detail's first URL and checks the network before
     * playing; an empty URL shows reminder 5 instead.
     */
    private void startDemandPlay(String url, String playToken) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("VodPlayerActivity", "play url is null");
            resetPlayerState();
        } else {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            builder.appendQueryParameter("programid", programId);
            builder.appendQueryParameter("playtype", "demand");
            // playStyle 1 asks for hls, anything else for http; startPlayback picks the matching
            // player mode.
            builder.appendQueryParameter("protocol", playStyle == 1 ? "hls" : "http");
            builder.appendQueryParameter("playtoken", playToken);
            builder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
            if (!"normal".equals(definition))
                builder.appendQueryParameter("rate", definition);

            playUrl = builder.build().toString();

            Logger.debug("mPlayUrl:  " + url);
            checkNetworkAndPlay();
        }
    }

    /**
     * Sets the definition and the rate button. With s empty, list becomes rateList and the saved
     * last rate is kept when the list contains it, otherwise the first entry is taken and saved.
     * With s set, only the definition changes and is saved.
     */
    private void applyRate(List<String> list, String s) {

        if (TextUtils.isEmpty(s)) {
            definition = "normal";
            rateList = list;
            if (rateList != null && rateList.size() > 0) {
                String lastRate = PreferenceStore.getInstance(this, AppConfig.settingsKey).getString(KEY_LAST_PLAY_RATE);
                Logger.debug("VodPlayerActivity", "lastRate:" + lastRate);
                // For [hd, sd] a saved "sd" is kept, while a saved "shd" gives hd, which then
                // becomes the saved rate.
                if (!TextUtils.isEmpty(lastRate) && rateList.contains(lastRate)) {
                    definition = lastRate;
                } else {
                    definition = rateList.get(0);
                    PreferenceStore.getInstance(this, AppConfig.settingsKey).putString(KEY_LAST_PLAY_RATE, definition).commit();
                }
            }
        } else {
            definition = s;
            PreferenceStore.getInstance(this, AppConfig.settingsKey).putString(KEY_LAST_PLAY_RATE, definition).commit();
        }
        if ("shd".equals(definition)) {
            mediaController.getSwitchRateButton().setText("超清");
        }
        if ("hd".equals(definition)) {
            mediaController.getSwitchRateButton().setText("高清");
        }
        if ("sd".equals(definition)) {
            mediaController.getSwitchRateButton().setText("标清");
        }
        if ("ld".equals(definition)) {
            mediaController.getSwitchRateButton().setText("流畅");
        }
        if ("org".equals(definition)) {
            mediaController.getSwitchRateButton().setText("原画");
        }
        if ("normal".equals(definition)) {
            mediaController.getSwitchRateButton().setText("原画");
        }

        // Fewer than two rates make the button unclickable and grey.
        if (rateList == null || rateList.size() == 0 ||
                rateList.size() == 1) {
            mediaController.getSwitchRateButton().setClickable(false);
            mediaController.getSwitchRateButton().setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            mediaController.getSwitchRateButton().setClickable(true);
        }
    }



    /**
     * In an ad state the current ad is fetched again; otherwise the ad list is loaded, with
     * fetchAds passed on as loadAds' playAment flag.
     */
    private void startPlayback(boolean fetchAds) {
        if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
            fetchAdDetail(playState, adId);
        } else {
            loadAds(fetchAds);
        }
    }

    /**
     * Tells whether the entry after adIndex belongs to the same break: "0" for pre-roll, "-1" for
     * post-roll, the current ad's insert_time for mid-roll. With insert times
     * ["0","0","300","-1"], adIndex 0 in a pre-roll gives true, adIndex 1 false.
     */
    private boolean hasAdAt(STATE pos) {
        if (pos == STATE.ad_before) {
            return adIndex < (adList.list.size() - 1) && adList.list.get(adIndex + 1).insert_time.equals("0");
        } else if (pos == STATE.ad_after) {
            return adIndex < (adList.list.size() - 1) && adList.list.get(adIndex + 1).insert_time.equals("-1");
        } else if (pos == STATE.ad_middle) {
            // The last entry of the list gives false, as does movie or free.
            String currentAd = adList.list.get(adIndex).insert_time;
            return adIndex < (adList.list.size() - 1) && adList.list.get(adIndex + 1).insert_time.equals(currentAd);
        }
        return false;
    }

    /**
     * Returns count frame URLs starting at 5 % of the length in steps of 1 %, or an empty list
     * when the detail is missing.
     */
    private List<String> buildThumbnailUrls(int progress) {
        if(isRestrictedMode()&&eventDetail==null) return new ArrayList<>();
        if(!isRestrictedMode()&&videoDetail==null) return new ArrayList<>();

        List<String> result = new ArrayList<>();
        String iframe_url;
        if (isRestrictedMode()) {
                // Event frames use absolute seconds from start_time, with a folder formatted by
                // ThumbnailPreview.DATE_FORMAT from that time in milliseconds.
                double step = 1.0 * (eventDetail.getEnd_time() - eventDetail.getStart_time()) / 100;
                iframe_url = eventDetail.getIframe_url();
                for (int i = 0; i < progress; i++) {
                    long time = (long) (eventDetail.getStart_time() + (i + 5) * step);
                    result.add(iframe_url + ThumbnailPreview.DATE_FORMAT.format(new Date(time * 1000)) + "/" + time + ".jpg");
                }
        } else {
            // Video frames use seconds from the start: a 6000 s video gives a step of 60, so
            // frames 300.jpg, 360.jpg and so on.
            double step = 1.0 * videoDetail.getDuration() / 100;
            iframe_url = videoDetail.getIframe_url();
            for (int i = 0; i < progress; i++) {
                result.add(iframe_url + (long) ((i + 5) * step) + ".jpg");
            }
        }
        if (result.size() > 0) {
            return result;
        }
        return new ArrayList<>();
    }




    /**
     * Sends the resume position to the other screen as a one-item JSON array keyed videoid with 2,
     * or eventid with 4 in event mode.
     */
    private void reportOffTime(long offTime) {
        try {
            if (!isRestrictedMode()) {
                JSONObject item = new JSONObject();
                // A non-numeric programId throws NumberFormatException, which the catch prints,
                // and nothing is sent.
                item.put("videoid", Long.parseLong(programId));
                item.put("offtime", offTime);
                JSONArray array = new JSONArray();
                array.put(item);
                MirrorControlManager.getInstance(this).sendPlayState(10102L, 2, array);
            } else {
                JSONObject item = new JSONObject();
                item.put("eventid", Long.parseLong(programId));
                item.put("offtime", offTime);
                JSONArray array = new JSONArray();
                array.put(item);
                MirrorControlManager.getInstance(this).sendPlayState(10102L, 4, array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Writes the play count to both the header and the player controls.
     */
    private void setPlayTimes(String times) {
        broadcastCountView.setText(times);
        mediaController.setPlayTimes(times);
    }



    /**
     * Event counterpart of startDemandPlay, adding the lookback type and the event's start and end
     * as compact date-time strings.
     */
    private void playWithToken(String url, String token) {
        if (!TextUtils.isEmpty(url) && eventDetail != null) {
            long start = eventDetail.getStart_time();
            long end = eventDetail.getEnd_time();
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            builder.appendQueryParameter("programid", programId);
            builder.appendQueryParameter("playtype", "lookback");
            builder.appendQueryParameter("playtoken", token);
            builder.appendQueryParameter("protocol", playStyle == 1 ? "hls" : "http");
            if (!definition.equals("normal")) {
                builder.appendQueryParameter("rate", definition);
            }
            builder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(start));
            builder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(end));
            builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);
            playUrl = builder.build().toString();
            // the built url carries the access and play tokens, so only the base url is logged
            Logger.debug("mPlayUrl:  " + url);
            // A loginState below 0 shows the login reminder instead of playing.
            if (AppConfig.loginState < 0) {
                showRemindFragment(1);
            } else {
                checkNetworkAndPlay();
            }
        } else {
            Logger.error(TAG, "play url is null");

            resetPlayerState();
        }
    }

    /**
     * Fetches the program's playback ads; a failed request shows reminder 4.
     */
    private void loadAds(final boolean playAment) {
        ApiManager.getInstance().getAdListByProgram(programId, adRequestId, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp adListResp) {
                if (!success) {
                    Logger.error(TAG, "获取广告失败");
                    showRemindFragment(4);
                } else {
                    if (adListResp != null && adListResp.list != null && adListResp.list.size() > 0) {
                        Logger.info(TAG, "有广告");
                        // Ads found: the VIP flag is taken from the reply, the list is sorted by
                        // insert time and handed to the controller for the mid-roll points.
                        isVip = adListResp.is_vip == 1;
                        adList = adListResp;
                        adList.sortAdByInsertTime();
                        mediaController.setAdList(adList.list);
                        Logger.debug(TAG, "mVideoAdList.list.size:  " + adList.list.size());
                        //播放片头广告
                        if (!TextUtils.isEmpty(adList.list.get(adIndex).insert_time) && adList.list.get(adIndex).insert_time.equals("0")) {
                            // With playAment false, an ad at adIndex with insert_time "0" starts
                            // the pre-roll; otherwise the feature starts.
                            if (!playAment) {
                                String tAdId = adList.list.get(adIndex).adid;
                                updateTitle();
                                fetchAdDetail(STATE.ad_before, tAdId);
                            }

                        } else {
                            //无片头广告,播放正片
                            if (!playAment) {
                                if (isRestrictedMode()) {
                                    playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                                } else {
                                    startDemandPlay(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                                }
                            }
                        }

                        // With playAment true, a non-VIP user goes to the VIP page and a VIP user
                        // moves on through playNextAd.
                        if (playAment) {
                            if (!isVip)
                                //跳到VIP pay 页面
                            {
                                Intent intent = new Intent(VodPlayerActivity.this, OrderVipActivity.class);
                                intent.putExtra("vodid", programId);
                                startActivity(intent);
                            } else {
                                playNextAd();
                            }
                        }
                    } else {
                        // No ads: the feature starts, after playNextAd when playAment is true.
                        if (playAment) {
                            playNextAd();
                        }

                        //无广告,播放正片
                        if (isRestrictedMode()) {
                            playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                        } else {
                            startDemandPlay(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the play state with progress, using code "0103" in event mode and "0104" otherwise.
     */
    private void reportUserAction(int progress) {
        if (isRestrictedMode()) {
            UserActionPoster.getInstance(this).postPlaystateAction("0103", programId, progress + "", "http");
        } else {
            UserActionPoster.getInstance(this).postPlaystateAction("0104", programId, progress + "", "http");
        }
    }


    /**
     * Adds the star header and a horizontal list filled later by loadStarList.
     */
    private void showRelatedVideos(String name) {
        createSectionHeader("相关明星", "", 0, false, null);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setPadding(DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        sectionAdapter.addContent(recyclerView);
        loadStarList(recyclerView, name);
    }



    /**
     * Shows or reuses the remind fragment in the holder and routes its buttons to remindListener;
     * commitAllowingStateLoss lets it run from network callbacks after the state was saved.
     */
    private void showRemindFragment(int type) {
        // type 3 needs a logged-in user, otherwise the login reminder (type 1) is shown
        if (type == 3 && !isLoggedIn()) {
            type = 1;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragment_holder);
        RemindFragment remindFragment;
        loadingView.setVisibility(View.VISIBLE);
        if (!(fragment instanceof RemindFragment)) {
            remindFragment = RemindFragment.newInstance(type);
        } else {
            remindFragment = (RemindFragment) fragment;
            remindFragment.setType(type);
        }
        remindFragment.setListener(remindListener);
        // replace keeps one fragment in the holder, so a reminder replaces a loading fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.remind_fragment_holder, remindFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Loads up to 500 comments and builds a two-level reply tree for the adapter.
     */
    private void loadComments(String id) {
        ApiManager.getInstance().getCommentList(id, 1, 500,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // A null reply leaves the list and counts as they were.
                        if(response==null)return;
                        Gson gson = new GsonBuilder().create();
                        List<CommentChild> childs = new ArrayList<>();
                        List<CommentChild> childs2 = new ArrayList<>();
                        List<CommentChild> childs3 = new ArrayList<>();
                        commentList = gson.fromJson(response, CommentListObject.class);
                        if (commentList.getComment_list() != null) {

                            if (commentList.getTotal() > 999) {
                                collectText.setText("999+评论");
                            } else {
                                collectText.setText(commentList.getTotal() + "评论");
                            }

                            for (CommentListObject.CommentListItem item : commentList.getComment_list()) {


                                CommentChild commentChild = new CommentChild();
                                commentChild.setCommentInfo(item);

                                // A comment without quote_comment is a root; a quote of one part,
                                // e.g. "12", replies to a root, and one of two parts, e.g.
                                // "12|34", replies to a reply. Quotes of more parts are left out.
                                if (TextUtils.isEmpty(item.getQuote_comment())) {
                                    childs.add(commentChild);
                                    commentChild.setParent(null);
                                } else {
                                    //若引用评论数组的第一个与评论id相同, 则是其他用户对该评论追评
                                    if (item.getQuote_comment().split("\\|").length == 1) {
                                        childs2.add(commentChild);
                                    } else
                                        //若引用评论数组有两项, 则是其他用户对他人评论追评
                                        if (item.getQuote_comment().split("\\|").length == 2) {
                                            childs3.add(commentChild);
                                        }
                                }
                            }
                            // Replies to replies are linked first, so their parents are complete
                            // before those parents are attached to top-level comments. The match
                            // is exact.
                            for (CommentChild commentChild : childs3) {
                                // A reply to a reply is attached to the first matching reply; one
                                // with no match is dropped.
                                for (CommentChild child : childs2) {
                                    if (commentChild.getCommentInfo().answers(child.getCommentInfo())) {
                                        if (child.getChildren() == null) {
                                            child.setChildren(new ArrayList<CommentChild>());
                                        }
                                        child.getChildren().add(commentChild);
                                        commentChild.setParent(child);
                                        break;
                                    }
                                }
                            }
                            // A reply is attached to the first root it answers, carrying its own
                            // replies with it.
                            for (CommentChild commentChild : childs2) {
                                for (CommentChild child : childs) {
                                    if (commentChild.getCommentInfo().answers(child.getCommentInfo())) {
                                        if (child.getChildren() == null) {
                                            child.setChildren(new ArrayList<CommentChild>());
                                        }
                                        child.getChildren().add(commentChild);
                                        commentChild.setParent(child);
                                        break;
                                    }
                                }
                            }
                            // Only roots go to the adapter; with a total of 12 the input hint
                            // reads 发表第13条评论.
                            commentAdapter.replaceComments(childs);
                            ((TextView) findViewById(R.id.input_comment)).setText("发表第" + (commentList.getTotal() + 1) + "条评论");
                            childs.size();
                        }
                    }
                });
    }

    /**
     * Replaces the player and comment bar with the error layout and the error page; casting and
     * full screen end first.
     */
    private void showErrorState(int errCode) {
        stopCasting();
        if (playMode != PLAYMODE_SMALL) {
            mediaController.exitFullScreen();
        }
        adDisabled = true;

        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.player_wrap).setVisibility(View.GONE);
        contentView2.setVisibility(View.GONE);
        findViewById(R.id.error_layout_name).setVisibility(View.VISIBLE);

        pageStateLayout.showError();

        TextView msgView = (TextView) findViewById(R.id.error_msg);
        // errCode 1 is an empty reply, -1 no network, any other value a server error.
        if (errCode == 1) {
            msgView.setText("数据异常，请稍后重试");
            pageStateLayout.setErrorInfo(R.drawable.image_service_exception, "数据异常", true).show();
            if (!autoPlay) {
                showToast("数据访问异常");
                autoPlay = true;
            }
        } else if (errCode == -1) {
            msgView.setText("网络未连接，请稍后重试");
            pageStateLayout.setErrorInfo(R.drawable.image_network_not_connection, "网络未连接", true).show();
            if (!networkErrorReported) {
                showToast("网络未连接，检查网络设置");
                networkErrorReported = true;
            }
        } else {
            msgView.setText("后台返回错误，请稍后重试");
            pageStateLayout.setErrorInfo(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if (!pendingLoad) {
                pendingLoad = true;
                showToast("页面后台返回错误");
            }
        }
        // Both the error button and the page refresh reload the program through loadContent.
        errorLayout.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageStateLayout.showLoading();
                loadContent();
            }
        });

        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageStateLayout.showLoading();
                loadContent();
            }
        });
    }

    /**
     * Short toast centered on screen, used for most messages of this activity.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }



    /**
     * Used from onResume and from a login result while logged out: an ad state fetches the ad
     * again, the movie state replays through refreshAndPlay, and free does nothing because the
     * first detail response starts playback.
     */
    private void resumePlayback() {
        if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
            fetchAdDetail(playState, adId);
        } else if (playState == STATE.movie) {
            refreshAndPlay();
        }
    }

    /**
     * With autoPlay2 the detail is fetched again without ads for a fresh play token; otherwise the
     * cached detail's URL and token are reused.
     */
    private void refreshAndPlay() {
        if (autoPlay2) {
            Logger.debug(TAG, "刷新playToken再播放");
            if (isRestrictedMode()) {
                requestEventInfoNoAd();
            } else {
                requestVideoInfoNoAd();
            }
        } else {
            Logger.debug(TAG, "不刷新playToken直接播放");
            if (isRestrictedMode()) {
                playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
            } else {
                startDemandPlay(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
            }
        }
    }




    /**
     * Reports entering the program; reportExit depends on the reply setting enteredProgramId.
     */
    private void reportEnter() {
        Logger.debug(TAG, "~~~~~setEnter~~~~~");
        ApiManager.getInstance().enterProgram(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "setEnter:" + response);
                enteredProgramId = programId;
            }
        });
    }

    private void reportExit() {
        Logger.debug(TAG, "~~~~~setExit~~~~~");
        // Skipped until an enter was acknowledged.
        if (TextUtils.isEmpty(enteredProgramId)) return;
        ApiManager.getInstance().exitProgram(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "setExit:" + response);
                enteredProgramId = "";
            }
        });
    }

    /**
     * Reads the program, type, start second, label and action code from the launch intent.
     */
    private void readIntentExtras() {
        programId = getIntent().getStringExtra(EXTRA_PROGRAM_ID);
        seriesId = getIntent().getStringExtra(EXTRA_SERIES_ID);
        programType = getIntent().getIntExtra(EXTRA_PROGRAM_TYPE, 2);
        offTime = getIntent().getLongExtra(EXTRA_OFF_TIME, 0L);
        // The start second is copied to endTime so onPrepared still seeks there after a detail
        // response has overwritten offTime with the server's value.
        endTime = offTime;
        adRequestId = getIntent().getStringExtra(EXTRA_LABEL_PARAM);
        actionParam = getIntent().getLongExtra(EXTRA_ACTION_PARAM, -1L);
        Logger.debug(TAG, String.format("mProgramId:%s,mSeriesId:%s,mProgramType:%s,offTime:%s,label:%s,action_param:%s", programId, seriesId, programType, offTime, adRequestId, actionParam));
    }

    /**
     * Finds the views and sizes the player area for the small layout.
     */
    private void initViews() {
        anchorView = findViewById(R.id.player_wrap);
        videoSurface = findViewById(R.id.vod_player_videoSurface);
        controlsView = findViewById(R.id.player_loading_view);
        mediaController = findViewById(R.id.vod_player_media_controller);
        videoSurface.setMediaController(mediaController);
        mediaController.setLoadingView(controlsView);

        listView = findViewById(R.id.vod_liveView);
        pageStateLayout = findViewById(R.id.page_state);
        loadingView = findViewById(R.id.remind_fragment_holder);
        loadingView2 = findViewById(R.id.img_playback_corner);
        contentView2 = findViewById(R.id.pop_view_comment);
        contentView2.setOnClickListener(messageClickListener);
        contentView = findViewById(R.id.float_to_top);
        contentView.setVisibility(View.INVISIBLE);
        tipText = findViewById(R.id.notice_try_watch_view);
        adMediaController = findViewById(R.id.ad_media_controller);
        adMediaController.setVisibility(View.GONE);

        errorLayout = findViewById(R.id.error_layout);
        adPausePictureView = findViewById(R.id.ad_pause_picture_view);
        adImageSwitcher = findViewById(R.id.ad_pause_switcher);
        posterImage = findViewById(R.id.ad_angle);
        adCloseView = findViewById(R.id.ad_close);
        ViewGroup.LayoutParams params = anchorView.getLayoutParams();
        int height = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        // The player area is 9:16 of the short side: 1080 px gives 607 px.
        params.height = (int) (height * 0.5625);
        anchorView.setLayoutParams(params);
        updatePlayerLayout();
    }

    /**
     * Wires the feature player's prepared, completion and error callbacks.
     */
    private void initPlayerListeners() {
        videoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 player) {
                Logger.debug("VodPlayerActivity", "onPrepared");
                // Reaching onPrepared marks the movie state and reports entering the program.
                playState = STATE.movie;
                videoSurface.start();
                reportEnter();
                hideLoading();

                Logger.info("VodPlayerActivity", String.format("offTime:%s;tempSeekTime:%s", offTime, endTime));
                // Seeks once to endTime or offTime, then clears both, so a later prepare starts at
                // 0 unless something sets them again.
                long time = endTime > 0 ? endTime : offTime;
                if (time > 0) {
                    videoSurface.seekTo(time * 1000); // 毫秒
                }

                offTime = 0L;
                endTime = 0L;
                // A pause the user made before this stream prepared is restored.
                if (isPrepared) {
                    mediaController.pause(false);
                    isPrepared = false;
                }
            }
        });

        // After the feature ends, the first post-roll (insert_time "-1") plays, or autoPlayNext
        // runs when there is none.
        videoSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 player) {
                Logger.debug("VodPlayerActivity", "onCompletion");
                reportExit();
                // 播放完成后，查找片尾广告（insert_time为-1）
                String adId = "";
                if (adList != null && adList.list != null && adList.list.size() > 0)
                    for (int i = 0; i < adList.list.size(); i++) {
                        if (adList.list.get(i).insert_time.equals("-1")) {
                            adId = adList.list.get(i).adid;
                            adIndex = i;
                            break;
                        }
                    }
                if (TextUtils.isEmpty(adId)) {
                    autoPlayNext();
                } else {
                    updateTitle();
                    fetchAdDetail(STATE.ad_after, adId);
                }
            }
        });

        // Every error reports exit and action 9; the error is marked handled by returning true.
        videoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 player, int what, int extra) {
                Logger.error("VodPlayerActivity", "onError what:" + what + " extra:" + extra);
                reportExit();
                reportUserAction(9);
                // extra 404 resets to the reload reminder.
                if (extra == 404) {
                    Logger.error("VodPlayerActivity", "error:404--资源已被删除");
                    Toast.makeText(VodPlayerActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                    resetPlayerState();
                } else if (extra == 401) {
                    // extra 401 suspends the player and shows the purchase reminder (3); an
                    // unpurchased video also resets offTime to the free trial length.
                    Logger.error("VodPlayerActivity", "error:401--鉴权失败");
                    if (isRestrictedMode() || videoDetail.getIs_purchased() != 0) {
                        if (videoSurface != null)
                            videoSurface.suspend(0);
                        showRemindFragment(3);
                    } else {
                        // 未购买时，回到试看时长
                        if (videoSurface != null)
                            videoSurface.suspend(0);
                        showRemindFragment(3);
                        offTime = videoDetail.getFree_trial_time();
                    }
                } else {
                    // extra 0 without network shows reminder 4; other errors reset, and all of
                    // these toast the codes.
                    if (extra == 0 && NetworkUtil.getNetworkType(VodPlayerActivity.this) == 0) {
                        showRemindFragment(4);
                    } else {
                        resetPlayerState();
                    }
                    showToast(String.format("播放异常：%s_%s", what, extra));
                }
                return true;
            }
        });
    }

    /**
     * Wires the back, back-to-top and scroll controls, the feature controller's events and the ad
     * controller's callbacks.
     */
    private void initControlListeners() {
        errorLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 回到顶部
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });

        // 回到顶部按钮的显示与隐藏
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the first visible row is past 3.
                if (firstVisibleItem > 3) {
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    contentView.setVisibility(View.INVISIBLE);
                }
            }
        });

        mediaController.setMediaControllerEventListener(new VodMediaController.EventListener() {

            @Override
            public void onPlay() {
                // Play after a user pause clears the pause memory and tells the other screen while
                // casting.
                isPrepared = false;
                postUserAction(28, null, 0);
                if (casting) {
                    MirrorControlManager.getInstance(VodPlayerActivity.this).sendTimerVolume(10108L, -1L, -1);
                }
            }

            @Override
            public void onPauseForAd(boolean pauseForAd) {
                isPrepared = false;
                autoPlayNext();
            }

            @Override
            public void onPause(boolean userOperation) {
                // Only a pause the user made is remembered and forwarded; pauses from the code are
                // ignored here.
                if (userOperation) {
                    isPrepared = true;
                    postUserAction(18, null, 6);
                    if (casting)
                        MirrorControlManager.getInstance(VodPlayerActivity.this).sendTimerVolume(10107L, -1L, -1);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                Logger.info("VodPlayerActivity", "onVolumeChange:" + volume);
                if (casting) {
                    MirrorControlManager.getInstance(VodPlayerActivity.this).sendTimerVolume(10109L, -1L, volume);
                }
            }

            // 播放中插广告
            @Override
            public void onAdStart(String adid) {
                // The feature position is saved so refreshAndPlay after the break resumes there.
                offTime = videoSurface.getCurrentPosition() / 1000L;
                Logger.info("VodPlayerActivity", "onPlayAd offTime:" + offTime);
                videoSurface.pause();
                // Moves adIndex to the ad whose id the controller reached.
                for (int i = 0; i < adList.list.size(); i++) {
                    if (adList.list.get(i).adid.equals(adid)) {
                        adIndex = i;
                        break;
                    }
                }
                fetchAdDetail(STATE.ad_middle, adid);
            }

            @Override
            public void onSeekResult(boolean success) {
                // Seek success posts action 15, failure 16; while casting the new second goes to
                // the other screen.
                postUserAction(success ? 15 : 16, null, success ? 3 : 4);
                if (casting)
                    MirrorControlManager.getInstance(VodPlayerActivity.this).sendTimerVolume(10106L, videoSurface.getCurrentPosition() / 1000L, 0);
            }

            /**
             * 全屏切换
             *
             * @param fullScreen  true进入全屏，false退出全屏
             * @param orientation 全屏时的屏幕方向
             */
            @Override
            public void onOrientationChange(boolean fullScreen, int orientation) {
                // Entering full screen: the window goes fullscreen, the orientation is applied and
                // the player area fills the screen.
                if (fullScreen) {
                    // 全屏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(orientation);

                    ViewGroup.LayoutParams params = anchorView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    anchorView.setLayoutParams(params);

                    // playMode takes the orientation value, so any value other than PLAYMODE_SMALL
                    // counts as full screen in the layout code.
                    playMode = orientation;
                    updatePlayerLayout();
                    adMediaController.setFullScreen();
                    // The seek hint is scheduled only while "show_full_screen" is still true.
                    if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getBoolean("show_full_screen", true)) {
                        uiHandler.sendEmptyMessageDelayed(2, 1500L);
                    }

                    if (popupWindows == null || popupWindows.size() <= 0)
                        return;
                    // Iterates over a copy because dismiss removes the popup from popupWindows.
                    for (PopupWindow p : new ArrayList<>(popupWindows)) {
                        if (p != null)
                            p.dismiss();
                    }
                } else {
                    if (fragmentShown) {
                        uiHandler.removeMessages(2);
                    }
                    // Tag "9" is the seek hint from showDialogFragment.
                    DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("9");
                    if (dialog != null) {
                        dialog.dismiss();
                        fragmentShown = false;
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Leaving full screen: back to portrait, the 9:16 player area and the small
                    // layout.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    ViewGroup.LayoutParams params = anchorView.getLayoutParams();
                    int height = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
                    params.height = (int) (height * 0.5625);
                    anchorView.setLayoutParams(params);

                    playMode = PLAYMODE_SMALL;
                    updatePlayerLayout();
                    adMediaController.setNormalScreen();
                    if (adPausePictureView.getVisibility() == View.VISIBLE) {
                        adPausePictureView.setVisibility(View.GONE);
                    }

                    // Visible dialogs opened in full screen are dismissed.
                    if (getSupportFragmentManager().getFragments() != null) {
                        int size = getSupportFragmentManager().getFragments().size();
                        for (int i = 0; i < size; i++) {
                            Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                            if (fragment instanceof DialogFragment) {
                                DialogFragment mdf = (DialogFragment) fragment;
                                if (mdf.isVisible()) {
                                    mdf.dismiss();
                                    Logger.info("VodPlayerActivity", "count:" + i + "   tag:" + mdf.getTag());
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onEpisodeClick() {
                mediaController.hide();
                showDialogFragment(DIALOG_SERIES_LIST);
            }

            @Override
            public void onShareClick() {
                mediaController.hide();
                showDialogFragment(DIALOG_SHARE);
            }

            @Override
            public void onRateClick() {
                showSwitchRate(mediaController.getSwitchRateButton());
            }

            @Override
            public void onFavoriteClick() {
                toggleFavorite();
            }

            @Override
            public void onDownloadClick() {
                mediaController.hide();
                showDialogFragment(DIALOG_DOWNLOAD);
            }

            @Override
            public void setAdMode(boolean adMode) {
                Logger.info("VodPlayerActivity", "显示暂停广告:" + adMode);
                if (adMode) {
                    adPausePictureView.setVisibility(View.VISIBLE);
                } else {
                    adPausePictureView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSwitchClick() {
                mediaController.hide();
                showDialogFragment(DIALOG_VIDEOSET);
            }

            @Override
            public void onPushClick() {
                onPushScreenClick();
            }

            @Override
            public void onTryWatchEnd() {
                Logger.info("VodPlayerActivity", "onTryWatchEnd");
                tipText.setVisibility(View.GONE);
                if (videoSurface != null)
                    videoSurface.pause();
                showRemindFragment(3);
                if (videoDetail != null)
                    offTime = videoDetail.getFree_trial_time();
            }
        });

        // The preview mode is "1" in event mode, so programType must be read before this runs.
        thumbnailPreview = new ThumbnailPreview((ImageView) findViewById(R.id.vod_player_img_frame), (TextView) findViewById(R.id.vod_player_tv_mark_info), null, isRestrictedMode() ? "1" : "0");
        mediaController.setSeekControlListener(thumbnailPreview);

        adMediaController.setOnAdEventCallback(new AdMediaController.AdEventCallback() {
            @Override
            public void onCompletion() {
                // The tail messages are removed so a pending PLAY_ARRIVED does not call playNextAd
                // a second time.
                adHandler.removeMessages(PLAY_ARRIVED);
                adHandler.removeMessages(PLAY_AD_PLAY_START);
                adHandler.removeMessages(PLAY_AD_FINISHED);
                playNextAd();
            }

            @Override
            public void onMuteChanged(boolean mute) {
                if (mute) {
                    mediaController.setSilentMode();
                } else {
                    mediaController.cancelSilentMode();
                }
            }

            @Override
            public void onPrepared() {
                // Seeks back to adElapsed when the ad is resumed and starts the countdown a second
                // later.
                if (adElapsed != 0) {
                    adMediaController.getPlayer().seekTo(adElapsed * 1000);
                }
                adElapsed = 0;

                adHandler.sendEmptyMessageDelayed(0, 1000);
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
                if (playMode == PLAYMODE_SMALL) {
                    mediaController.enterFullScreen();
                } else {
                    mediaController.exitFullScreen();
                }
            }

            @Override
            public void onHide() {
                // Hiding the ad stops the countdown and image steps.
                adHandler.removeMessages(0);
                adHandler.removeMessages(2);
                adHandler.removeMessages(PLAY_ARRIVED);
                adHandler.removeMessages(PLAY_AD_PLAY_START);
                adHandler.removeMessages(PLAY_AD_FINISHED);
            }
        });
    }

    /**
     * Sizes the feature surface and the ad player at 16:9.
     */
    private void updatePlayerLayout() {
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        int shortSide = Math.min(screenHeight, screenWidth);
        FrameLayout.LayoutParams lpSurface = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();
        if (playMode != PLAYMODE_SMALL) {
            // Full screen: the height is the short side and the width short / 0.5625, capped at
            // the long side. 1080 x 2340 gives 1920 x 1080; 1080 x 1800 gives 1800 x 1012.
            int fullWidth = (int) (shortSide / 0.5625);
            int longSide = Math.max(screenHeight, screenWidth);
            if (fullWidth <= longSide) {
                lpSurface.width = fullWidth;
                lpSurface.height = shortSide;
            } else {
                lpSurface.width = longSide;
                lpSurface.height = (int) (longSide * 0.5625);
            }
        } else {
            // Small layout: the width is the short side, e.g. 1080 x 607.
            lpSurface.width = shortSide;
            lpSurface.height = (int) (shortSide * 0.5625);
        }

        videoSurface.setLayoutParams(lpSurface);

        final FrameLayout.LayoutParams lpAdPlayer = (FrameLayout.LayoutParams) adMediaController.getPlayer().getLayoutParams();
        if (playMode != PLAYMODE_SMALL) {
            int fullWidth = (int) (shortSide / 0.5625);
            int longSide = Math.max(screenHeight, screenWidth);
            if (fullWidth <= longSide) {
                lpAdPlayer.width = fullWidth;
                lpAdPlayer.height = shortSide;
            } else {
                lpAdPlayer.width = longSide;
                lpAdPlayer.height = (int) (longSide * 0.5625);
            }
        } else {
            lpAdPlayer.width = shortSide;
            lpAdPlayer.height = (int) (shortSide * 0.5625);
        }
        adMediaController.getPlayer().setLayoutParams(lpAdPlayer);
    }

    /**
     * Types 4 and 99 use event details and lookback URLs.
     */
    private boolean isRestrictedMode() {
        return programType == 4 || programType == 99;
    }

    /**
     * Entry point for loading or reloading a program.
     */
    private void loadContent() {
        pageStateLayout.showLoading();
        // Stops any ad and pending ad messages before the new requests start.
        adMediaController.stop();
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        // A series id takes priority; the program's own detail (an event's for types 4 and 99) is
        // requested only when no series id is set. The ad list is requested in both cases.
        if (!TextUtils.isEmpty(seriesId)) {
            Logger.info("VodPlayerActivity", String.format("mSeriesId:%s; mProgramId:%s", seriesId, programId));
            loadSeriesInfo();
        } else if (isRestrictedMode()) {
            requestEventInfo();
        } else {
            requestVideoInfo();
        }
        // Pause-picture ads for a fixed position id, separate from the program's playback ads in
        // loadAds.
        requestAdList();
    }


    /**
     * No network shows the error state at once. An empty reply is error 1, a non-zero ret error 0.
     */
    private void loadSeriesInfo() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showErrorState(-1);
            return;
        }
        showPlayer();
        ApiManager.getInstance().getSeriesInfo(seriesId, 1, 1000, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if (TextUtils.isEmpty(json)) {
                    Logger.error("VodPlayerActivity", "getSeriesInfo response is empty");
                    showErrorState(1);
                    return;
                }
                Gson gson = new GsonBuilder().serializeNulls().create();
                seriesInfo = gson.fromJson(json, SeriesInfoListObject.class);
                if (null != seriesInfo && seriesInfo.ret == 0) {
                    Logger.info("VodPlayerActivity", "getSeriesInfo success");
                    handleSeriesInfoResult();
                } else {
                    Logger.error("VodPlayerActivity", "getSeriesInfo happen exception");
                    showErrorState(0);
                }
            }
        });
    }

    /**
     * Picks the entry to play from the series list and requests its detail.
     */
    private void handleSeriesInfoResult() {
        pageStateLayout.showContent();
        bufferCount = 0;
        if (seriesInfo == null) {
            return;
        }
        // The favorite state comes from the series.
        isFavorite = seriesInfo.getIs_favourite() == 1;
        Logger.info("VodPlayerActivity", "handleSeriesInfoResult current favorite:" + String.valueOf(isFavorite));

        List<SeriesInfoListObject.SeriesInfoListItem> lst = seriesInfo.getVideo_list();
        // Lists with series_idx of 8 or more characters are reversed when ascending; only the
        // first two entries are compared.
        if (lst != null && lst.size() > 0 && lst.get(0).getSeries_idx().length() >= 8) {
            if (lst.size() > 1 && Long.parseLong(lst.get(0).getSeries_idx()) < Long.parseLong(lst.get(1).getSeries_idx())) {
                Collections.reverse(lst);
            }
        }

        if(lst != null && lst.size() >= 2){
            for(int i = 1 ; i< lst.size(); ++i){
                // Adjacent entries with the same display index keep the first; stepping i back
                // rechecks that position, so a run of three collapses to one.
                if(lst.get(i).getPlayShowEvent_idx().equals(lst.get(i-1).getPlayShowEvent_idx())){
                    lst.remove(i);
                    --i;
                }
            }
            // bufferCount starts at the last viewed index; with several matches the last wins.
            for(SeriesInfoListObject.SeriesInfoListItem item : lst){
                if(item.getSeries_idx().equals(seriesInfo.getLast_viewed_idx())){
                    bufferCount = lst.indexOf(item);
                }
            }
        }


        // Tags "1" and "0" mark whether the next and episode buttons have more than one episode to
        // work with.
        if (seriesInfo != null && seriesInfo.getSeries_num() > 1) {
            mediaController.getNextIcon().setTag("1");
            mediaController.getEpisodeButton().setTag("1");
        } else {
            mediaController.getNextIcon().setTag("0");
            mediaController.getEpisodeButton().setTag("0");
        }

        if (lst != null && lst.size() > 0) {
            // An index past the end falls back to 0.
            if(bufferCount > (lst.size() - 1)){
                bufferCount = 0;
            }
            // The entry matching programId is searched only when no last viewed index was found.
            if (!TextUtils.isEmpty(programId) && bufferCount == 0) {
                for (int i = 0; i < lst.size(); ++i) {
                    if (programId.equals(lst.get(i).getVideo_id())) {
                        Logger.info("VodPlayerActivity", "find program done,index is " + i);
                        bufferCount = i;
                        break;
                    }
                }
            }

            programId = lst.get(bufferCount).getVideo_id();
            Logger.info("VodPlayerActivity", "mProgramId:" + programId);

            // The action code from the intent is posted here, once the program id is final.
            if (actionParam != -1) {
                postUserAction(1, actionParam + "", 0);
            }
            if(programType == 4 || programType == 99){
                requestEventInfo();
            }else {
                requestVideoInfo();
            }
        } else {
            Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
            showErrorState(1);
            stopCasting();//当播放出错时，需要停止投屏
        }
    }
    /**
     * Loads the video detail, rebuilds the page and decides how playback starts.
     */
    private void requestVideoInfo() {
        ApiManager.getInstance().getVideoInfo(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }

                // An empty reply shows error 1; anything else shows the page before checking ret.
                pageStateLayout.showContent();

                Gson gson = new GsonBuilder().create();
                videoDetail = gson.fromJson(response, VideoDetail.class);
                if (videoDetail != null && videoDetail.ret == 0) {
                    Logger.info("VodPlayerActivity", "getVideoInfo success");

                    //----是否收藏
                    isFavorite = videoDetail.getIs_favourite() == 1;
                    Logger.info("VodPlayerActivity", "getVideoInfo current favorite:" + String.valueOf(isFavorite));

                    //----播放位置
                    offTime = videoDetail.getOff_time();

                    // While casting, the server's resume point is sent to the other screen.
                    if (casting) {
                        //投屏时，需要向机顶盒推送数据
                        Logger.info("VodPlayerActivity", "投屏状态下需要向机顶盒发送数据");
                        reportOffTime(offTime);
                    }
                    // Picks the rate from the new list.
                    applyRate(videoDetail.getRate_list(), null);

                    //build markInfo
                    markInfo = null;
                    // Drops the first nine characters of mark_info and prefixes "mark_list", so
                    // the rest parses as an object with a mark_list field.
                    if (videoDetail.getMark_info() != null) {
                        String stMarkList = "\"mark_list\"" + videoDetail.getMark_info().substring(9);
                        String mS = "{" + stMarkList + "}";
                        Gson gson1 = new Gson();
                        markInfo = gson1.fromJson(mS, MarkInfo.class);
                    }

                    // The page is rebuilt before the login check.
                    buildContentViews();

                    // A loginState below 0 shows the login reminder instead of playing.
                    if (AppConfig.loginState < 0){
                        showRemindFragment(1);
                        return;
                    }

                    loadingView.setVisibility(View.GONE);
                    // No play token shows reminder 9.
                    if (TextUtils.isEmpty(videoDetail.getPlay_token())) {
                        //没有token,不可播放
                        Logger.error("playToken is empty");
                        showRemindFragment(9);

                    } else {
                        // An unpurchased video with "try_watch" off shows the purchase reminder.
                        if (videoDetail.getIs_purchased() == 0) {
                            //----未购买
                            Logger.info("VodPlayerActivity", "未购买");
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("try_watch", 1) != 1) {
                                showRemindFragment(3);
                                return;
                            } else {
                                //----试看
                                offTime = 0;
                                // The trial plays from 0 with the free time as a limit.
                                tipText.setVisibility(View.VISIBLE);
                                // The notice shows whole minutes: 330 s shows 5.
                                int minute = videoDetail.getFree_trial_time() / 60;

                                tipText.setText(String.format(getResources().getString(R.string.trywatch_time_notice), minute));
                                mediaController.setTryWatch(true, videoDetail.getFree_trial_time());
                            }
                        } else {
                            tipText.setVisibility(View.GONE);

                            //----已购买
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("video_ad", 1) == 1) {
                                // A purchased video with the "video_ad" setting on and ad_needed 1
                                // goes through the ads.
                                if (videoDetail.getAd_needed() == 1) {
                                    Logger.debug("VodPlayerActivity", "getVideoInfo start to getAdList");
                                    startPlayback(false);
                                    return;
                                }
                            }
                        }
                        // Everything else plays at once.
                        startDemandPlay(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                    }
                } else {
                    // Codes 7102 and 7022 are only logged differently; both show error 0.
                    if (videoDetail != null && (videoDetail.ret == 7102 || videoDetail.ret == 7022)) {
                        Logger.error("VodPlayerActivity", "getVideoInfo error");
                    } else {
                        Logger.warn("VodPlayerActivity", "getVideoInfo failed ");
                    }
                    showErrorState(0);
                }
            }
        });
    }

    /**
     * Token refresh used by refreshAndPlay: same checks as requestVideoInfo, but the page is not
     * rebuilt, no ads run, and offTime is kept (except for the trial), so the position saved
     * before the refresh survives.
     */
    private void requestVideoInfoNoAd() {
        ApiManager.getInstance().getVideoInfo(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }

                Gson gson = new GsonBuilder().create();
                videoDetail = gson.fromJson(response, VideoDetail.class);
                if (videoDetail != null && videoDetail.ret == 0) {
                    Logger.info("VodPlayerActivity", "getVideoInfo success");

                    if (AppConfig.loginState < 0){
                        showRemindFragment(1);
                        return;
                    }


                    loadingView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(videoDetail.getPlay_token())) {
                        //没有token,不可播放
                        Logger.error("playToken is empty");
                        showRemindFragment(9);

                    } else {
                        if (videoDetail.getIs_purchased() == 0) {
                            //----未购买
                            Logger.info("VodPlayerActivity", "未购买");
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("try_watch", 1) != 1) {
                                showRemindFragment(3);
                                return;
                            } else {
                                //----试看
                                offTime = 0;
                                tipText.setVisibility(View.VISIBLE);
                                int minute = videoDetail.getFree_trial_time() / 60;

                                tipText.setText(String.format(getResources().getString(R.string.trywatch_time_notice), minute));
                                mediaController.setTryWatch(true, videoDetail.getFree_trial_time());
                            }
                        }
                        startDemandPlay(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
                    }
                } else {
                    if (videoDetail != null && (videoDetail.ret == 7102 || videoDetail.ret == 7022)) {
                        Logger.error("VodPlayerActivity", "getVideoInfo error");
                    } else {
                        Logger.warn("VodPlayerActivity", "getVideoInfo failed ");
                    }
                    showErrorState(0);
                }
            }
        });
    }

    /**
     * Event version of requestVideoInfo.
     */
    private void requestEventInfo() {
        ApiManager.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }

                pageStateLayout.showContent();

                Gson gson = new GsonBuilder().create();
                eventDetail = gson.fromJson(response, EventDetail.class);
                if (eventDetail != null && eventDetail.ret == 0) {
                    Logger.info("VodPlayerActivity", "getEventInfo success");

                    // Event rates and marks are set as for videos.
                    applyRate(eventDetail.getRate_list(), null);

                    //build markInfo
                    markInfo = null;
                    if (eventDetail.getMark_info() != null) {
                        String stMarkList = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                        String mS = "{" + stMarkList + "}";
                        Gson gson1 = new Gson();
                        markInfo = gson1.fromJson(mS, MarkInfo.class);
                    }

                    //----是否收藏
                    isFavorite = eventDetail.getIs_favourite() == 1;
                    //----播放位置
                    offTime = eventDetail.getOff_time();
                    if (casting) {
                        //投屏时，需要向机顶盒推送数据
                        Logger.info("VodPlayerActivity", "投屏状态下需要向机顶盒发送数据");
                        reportOffTime(offTime);
                    }

                    Logger.info("VodPlayerActivity", "getEventInfo current favorite:" + String.valueOf(isFavorite));

                    buildContentViews();
                    loadingView.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(eventDetail.getPlay_token())) {
                        //没有token,不可播放
                        Logger.error("playToken is empty");
                        showRemindFragment(9);

                    } else {
                        // An unpurchased event has no trial: login reminder when logged out,
                        // purchase reminder otherwise.
                        if (eventDetail.getIs_purchased() == 0) {
                            //----未购买
                            if (AppConfig.loginState < 0){
                                showRemindFragment(1);
                                return;
                            }
                            // The purchased path goes through ads or playWithToken like the video
                            // path.
                            showRemindFragment(3);
                        } else {
                            //----已购买
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("video_ad", 1) == 1) {
                                if (eventDetail.getAd_needed() == 1) {
                                    Logger.debug("VodPlayerActivity", "getEventInfo start to getAdList");
                                    startPlayback(false);
                                    return;
                                }
                            }
                            playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                        }
                    }

                } else {
                    if (eventDetail != null && (eventDetail.ret == 7102 || eventDetail.ret == 7022)) {
                        Logger.error("VodPlayerActivity", "getEventInfo error");
                    } else {
                        Logger.warn("VodPlayerActivity", "getEventInfo failed");
                    }
                    showErrorState(0);
                }

            }
        });
    }


    /**
     * Token refresh for events used by refreshAndPlay; no page rebuild and no ads.
     */
    private void requestEventInfoNoAd() {
        ApiManager.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }

                pageStateLayout.showContent();

                Gson gson = new GsonBuilder().create();
                eventDetail = gson.fromJson(response, EventDetail.class);
                if (eventDetail != null && eventDetail.ret == 0) {
                    Logger.info("VodPlayerActivity", "getEventInfo success");

                    if (TextUtils.isEmpty(eventDetail.getPlay_token())) {
                        //没有token,不可播放
                        Logger.error("playToken is empty");
                        showRemindFragment(9);

                    } else {
                        if (eventDetail.getIs_purchased() == 0) {
                            //----未购买
                            if (AppConfig.loginState < 0) {
                                showRemindFragment(1);
                                return;
                            }
                            showRemindFragment(3);
                        }else{
                            playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                        }

                    }

                } else {
                    if (eventDetail != null && (eventDetail.ret == 7102 || eventDetail.ret == 7022)) {
                        Logger.error("VodPlayerActivity", "getEventInfo error");
                    } else {
                        Logger.warn("VodPlayerActivity", "getEventInfo failed");
                    }
                    showErrorState(0);
                }

            }
        });
    }
    /**
     * Loads the pause-picture ads.
     */
    private void requestAdList() {
        ApiManager.getInstance().getAdList("3022", adRequestId, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp resp) {
                // An empty reply, an empty list or a first item without ad_url leaves the switcher
                // unchanged.
                if (resp == null) {
                    return;
                } else if (resp.list == null || resp.list.size() <= 0) {
                    return;
                } else if (TextUtils.isEmpty(resp.list.get(0).ad_url)) {
                    return;
                }
                adImageSwitcher.setImageUrls(resp.list, AdImageSwitcher.MODE_PAUSE);
            }
        });
    }

    /**
     * Sets the ad title and VIP badge before an ad break; the badge shows for a VIP user who is
     * logged in.
     */
    private void updateTitle() {
        if (isVip && AppConfig.loginState > 0) {
            adMediaController.setVipImageVisibility(View.VISIBLE);
        } else {
            adMediaController.setVipImageVisibility(View.GONE);
        }

        if (isRestrictedMode()) {
            // Event indices of 8 or more characters add the display index, as in the page header.
            if (eventDetail.getEvent_idx().length() >= 8) {//日周月赛制
                adMediaController.setTitleText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            } else {
                adMediaController.setTitleText(eventDetail.getEvent_name());
            }

        } else {
            adMediaController.setTitleText(videoDetail.getVideo_name());
        }
    }

    /**
     * Wires the current ad's detail and skip buttons.
     */
    private void bindAdButtons() {
        urlIndex = 0;

        adMediaController.getDetailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a link at urlIndex the detail button only toasts.
                if (adList == null || adList.list == null || adIndex >= adList.list.size()
                        || adList.list.get(adIndex).urls == null || urlIndex >= adList.list.get(adIndex).urls.length
                        || TextUtils.isEmpty(adList.list.get(adIndex).urls[urlIndex])) {
                    Toast.makeText(VodPlayerActivity.this, "暂无广告详情", Toast.LENGTH_LONG).show();
                    return;
                }

                int[] linkTypes = adList.list.get(adIndex).link_types;
                String[] urls = adList.list.get(adIndex).urls;
                MediaLauncher.launchByTypeArray(VodPlayerActivity.this, linkTypes, urls);
            }
        });
        adMediaController.getTimeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ad with is_vip 1 moves adIndex to the last entry, so playNextAd finds no
                // further ad and the break ends.
                if (adList.list.get(adIndex).is_vip == 1) {//跳过广告
                    adElapsed = 0;
                    adIndex = adList.list.size() - 1;
                } else {//会员
                    // Other ads need login; the login page returns through onActivityResult.
                    if (!isLoggedIn()) {
                        Intent intent = new Intent(VodPlayerActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        return;
                    }

                    // The elapsed second is saved for the resume and the ad surface is released.
                    adElapsed = adMediaController.getPlayer().getCurrentPosition() / 1000L;
                    adMediaController.getPlayer().setSurfaceState(0);

                    Logger.info("adSecond ,adOffTime:" + adElapsed);

                    // A non-VIP user goes to the VIP page; onResume then reloads the program.
                    if (!isVip) {
                        Intent intent = new Intent(VodPlayerActivity.this, OrderVipActivity.class);
                        intent.putExtra("vodid", programId);
                        intent.putExtra("series_id", seriesId);
                        intent.putExtra("type", isRestrictedMode() ? 3 : 98);
                        intent.putExtra("name",
                                isRestrictedMode() ? eventDetail.getEvent_name() : videoDetail.getVideo_name());
                        startActivity(intent);
                        hasOrdered = true;
                        return;
                    }

                    // A VIP user jumps to the break's last ad, and mid-roll points are cleared.
                    while (hasAdAt(playState)) {
                        ++adIndex;
                    }
                    if (playState == STATE.ad_middle) {
                        // 已是会员，不再播放其余中插广告
                        mediaController.clearAdList();
                    }
                }


                playNextAd();
            }
        });
        //多图广告，按时切换下一张
        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            // A multi-image ad steps to its second image after url_times[0] milliseconds.
            adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * Plays the next ad of the same break, or ends it.
     */
    private void playNextAd() {
        if (hasAdAt(playState)) {
            String adid = adList.list.get(adIndex + 1).adid;
            ++adIndex;

            fetchAdDetail(playState, adid);
        } else {
            // Ending a pre-roll or mid-roll replays the feature through refreshAndPlay, which
            // resumes at offTime.
            adMediaController.finishAd();

            // After a post-roll the state becomes movie and autoPlayNext runs.
            if (playState != STATE.ad_after) {
                refreshAndPlay();
            } else {//片尾
                playState = STATE.movie;
                autoPlayNext();
            }
        }
    }

    // -1 无网络，1 WiFi，2 移动网络，3 cmnet
    public int getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return -1;
        }

        // Network types other than mobile or Wi-Fi, such as Ethernet, also give -1.
        int nType = networkInfo.getType();
        switch(nType) {
            case  ConnectivityManager.TYPE_MOBILE:
                // getExtraInfo can be null on some devices, which counts as other mobile; the
                // comparison is case-insensitive.
                if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
                    return 3;
                } else {
                    return 2;
                }
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            default:
                return -1;
        }

    }

    /**
     * Enters full screen as mode 0 unless already in it or the error state is shown.
     */
    @Override
    public void onFullscreen() {
        if (playMode == 0 || adDisabled) return;
        playMode = 0;
        mediaController.enterFullscreen(playMode);
    }

    @Override
    public void onReverseOrientation() {
    }

    /**
     * Returns to the small layout unless the controls are locked.
     */
    @Override
    public void onPortrait() {
        if (playMode != PLAYMODE_SMALL && !mediaController.isLocked()) {
            playMode = PLAYMODE_SMALL;
            mediaController.exitFullscreen();
        }
    }

    /**
     * Enters full screen as PLAYMODE_FULL unless already in it or the error state is shown.
     */
    @Override
    public void onLandscape() {
        if (playMode != PLAYMODE_FULL && !adDisabled) {
            playMode = PLAYMODE_FULL;
            mediaController.enterFullscreen(playMode);
        }
    }

    /**
     * Loads playUrl into the surface and gives the controls the marks and program info.
     */
    public void startPlayback() {
        updateSourceVisibility();
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        // Starts at 0; the resume seek happens in onPrepared.
        videoSurface.setStartPosition(0);
        // Mode 4 for hls and 3 for http, matching the protocol in the URL.
        videoSurface.setVideoURI(Uri.parse(playUrl), playStyle == 1 ? 4 : 3);
        // Event marks span end - start seconds from start_time; video marks span the duration from
        // 0.
        if (isRestrictedMode()) {
            if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
                mediaController.setStartTime(eventDetail.getStart_time());
                thumbnailPreview.setMarkInfo(markInfo);
            }
            thumbnailPreview.setEventInfo(eventDetail);
            UserActionParam.type = 3;
            UserActionParam.secondaryId = programId;
            if (eventDetail != null){
                UserActionParam.primaryId = eventDetail.chnl_id;
                UserActionParam.tertiaryId = eventDetail.getStart_time() + "";
            }

        } else {
            if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                mediaController.setMarkInfo(markInfo, videoDetail.getDuration(), 0);
                thumbnailPreview.setMarkInfo(markInfo);
            }
            thumbnailPreview.setVideoInfo(videoDetail);
            UserActionParam.type = 4;
            UserActionParam.primaryId = programId;
        }

    }

    /**
     * Opens one of the player dialogs by id, skipping it when a dialog of the same class is
     * already under that tag.
     */
    public void showDialogFragment(int dialogId) {
        // Dialogs are tagged with their id as a string, for example "4". The lookup runs before
        // the back stack is popped, so a thumbnailPreview already showing is not opened a second time.
        DialogFragment currentFrag = (DialogFragment) getSupportFragmentManager().findFragmentByTag(dialogId + "");
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (dialogId) {
            case DIALOG_SERIES_LIST:
                if (!(currentFrag instanceof TVShowFragment)) {
                    TVShowFragment df = TVShowFragment.newInstance(programId, seriesInfo);
                    df.setSelectListener(new TVShowFragment.EpisodeSelectListener() {
                        @Override
                        public void onEpisodeSelected(String id, String serisId, String imgUrl, int index) {
                            playNewEventItem(seriesInfo.getVideo_list().get(index));
                        }
                    });
                    df.show(ft, dialogId + "");
                }
                break;
            case DIALOG_RECOMMEND:
                if (!(currentFrag instanceof RecomendFragment)) {
                    RecomendFragment rf = RecomendFragment.newInstance(programId, seriesInfo);
                    rf.setListener(new RecomendFragment.RecommendListener() {
                        @Override
                        public void onRecommendClick(RecommendData.RecommendInfo recommendInfo) {
                            setPlayProgram(recommendInfo.getId(), recommendInfo.getSeries_id(), recommendInfo.getType());
                            mediaController.replayPending = false;
                        }

                        @Override
                        public void onNextClick(SeriesInfoListObject.SeriesInfoListItem nextItem) {
                            playNewEventItem(nextItem);
                            mediaController.replayPending = false;
                        }
                    });
                    rf.show(ft, dialogId + "");
                }
                break;
            case DIALOG_DOWNLOAD:
                if (!(currentFrag instanceof DownloadFragment)) {
                    int networkType = getNetworkType(this);
                    // A multi-episode series or two or more rates open the download dialog;
                    // otherwise the program is queued directly.
                    if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
                        DownloadFragment.newInstance(isRestrictedMode() ? 3 : 98, seriesInfo, (ArrayList<String>) rateList, definition).show(ft, dialogId + "");
                    } else {//显示码流选择
                        if(rateList != null&&rateList.size()>1){//码流大于一个才显示
                            DownloadFragment.newInstance(isRestrictedMode()? 3 : 98, seriesInfo, (ArrayList<String>) rateList, definition).show(ft, dialogId + "");
                        } else {
                            Toast toast;
                            // Codes as in downloadClickListener: 2 already downloading, 100 added,
                            // 1 network not suitable.
                            switch (PlaybackUrlResolver.getInstance().playDemand(programId, definition)) {
                                case 2:
                                    toast = Toast.makeText(this, "请不要重复下载", Toast.LENGTH_SHORT);
                                    break;
                                case 100:
                                    toast = Toast.makeText(this, "成功添加至下载列表", Toast.LENGTH_SHORT);
                                    break;
                                case 1:
                                    if (networkType == -1) {
                                        toast = Toast.makeText(this, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                    } else if (networkType == 2 || networkType == 3) {
                                        toast = Toast.makeText(this, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
                                    } else {
                                        // On Wi-Fi with code 1, and for codes other than 2, 100
                                        // and 1, no toast shows.
                                        return;
                                    }
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    break;
                                default:
                                    return;
                            }
                            toast.show();
                        }

                    }
                }
                break;
            case DIALOG_VIDEOSET:
                if (!(currentFrag instanceof VideoSetFragment)) {
                    VideoSetFragment vsf = new VideoSetFragment();
                    vsf.show(ft, dialogId + "");
                }
                break;
            case DIALOG_SHARE:
                if (!(currentFrag instanceof PortalShareFullScreenDialog)) {
                    String desc, imgUrl, name, videoId1;
                    String coverUrl;
                    int type;
                    if (isRestrictedMode()) {
                        desc = eventDetail.getDesc();
                        imgUrl = eventDetail.getPoster_list().getPostUrl();
                        videoId1 = programId;
                        name = eventDetail.getEvent_name();
                        coverUrl = eventDetail.getPoster_list().getPostUrlBySize("640x338");
                        type = 4;
                    } else {
                        desc = videoDetail.getDesc();
                        imgUrl = videoDetail.getPoster_list().getPostUrl();
                        videoId1 = programId;
                        name = videoDetail.getVideo_name();
                        coverUrl = videoDetail.getPoster_list().getPostUrlBySize("640x338");
                        type = 2;
                    }
                    PortalShareFullScreenDialog dlg = PortalShareFullScreenDialog.newInstance(
                            desc, imgUrl, videoId1, name, coverUrl, type);
                    dlg.show(getSupportFragmentManager(), "PortalShareFragment");
                    shareShown = true;
                }
                break;
            case DIALOG_PUSHHELP:
                if (!(currentFrag instanceof PushHelpFragment)) {
                    PushHelpFragment spf = new PushHelpFragment();
                    spf.show(ft, dialogId + "");
                }
                break;
            case DIALOG_SEEK:
                // The seek hint pauses playback and toggles it back when dismissed.
                if (!(currentFrag instanceof SeekHelpFragment)) {
                    SeekHelpFragment shf = new SeekHelpFragment();
                    shf.setListener(new SeekHelpFragment.DismissListener() {
                        @Override
                        public void onHelpDismissed() {
                            mediaController.togglePlayPause(false);
                        }
                    });
                    shf.show(ft, dialogId + "");
                    mediaController.pauseForAd(false);
                }
                break;
        }
    }

    /**
     * Share results arrive with 10103 and 10104.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode,resultCode,data, new QQShareUiListener());
        }
        // RESULT_FIRST_USER reloads: logged in, the detail is fetched again and the current ad or
        // the feature replays, or ads are cleared when the setting or the detail needs none;
        // logged out, playback resumes.
        if (resultCode == RESULT_FIRST_USER) {
            if (isLoggedIn()) {
                if (isRestrictedMode()) {
                    ApiManager.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            if (response == null) {
                                return;
                            }
                            Gson gson = new Gson();
                            eventDetail = gson.fromJson(response, EventDetail.class);
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("video_ad", 1) == 1 && eventDetail.getAd_needed() == 1) {
                                if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
                                    fetchAdDetail(playState, adId);
                                } else {
                                    if (playState == STATE.movie) {
                                        playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token()); //直接播放
                                    }
                                }
                            } else { //不需要播广告
                                mediaController.clearAdList();
                                playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token());
                            }
                        }
                    });

                } else {
                    ApiManager.getInstance().getVideoInfo(programId, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            if (response == null) {
                                return;
                            }
                            Gson gson = new Gson();
                            videoDetail = gson.fromJson(response, VideoDetail.class);
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("video_ad", 1) == 1 && videoDetail.getAd_needed() == 1) {
                                if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
                                    fetchAdDetail(playState, adId);
                                } else {
                                    if (playState == STATE.movie) {
                                        startDemandPlay(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token()); //直接播放
                                    }
                                }
                            } else { //不需要播广告
                                mediaController.clearAdList();
                                startDemandPlay(videoDetail.getDemandUrlByPosition(0), videoDetail.getPlay_token());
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
     * Locked controls ignore back; the controls handle back first.
     */
    @Override
    public void onBackPressed() {
        if (mediaController.isLocked()) {
            return;
        }
        if (!mediaController.handleBackPressed()) {
            // With "home" false the main screen opens as a new task before the player closes.
            if (!getIntent().getBooleanExtra("home", true)){
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            super.onBackPressed();
        }
    }

    /**
     * Extras are read before the views so the preview and layout know the program type; listeners
     * are set before loadContent starts requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.init();
        ActivityTracker.addActivity(this);
        ActivityTracker.attachContext((Context) this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.melsadex.join.homed.mobile.R.layout.vod_activity_vod_player);

        readIntentExtras();//获取intent中的信息
        playMode = PLAYMODE_SMALL;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        overlayHelper = new OrientationDetector(this);

        playStyle = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("playstyles", 0);

        // Decides refreshAndPlay's path.
        autoPlay2 = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("serverVersion", 35) == 35;

        initViews();
        initPlayerListeners();
        initControlListeners();

        // Shows loading before the first request.
        showLoading();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        // Pending ad messages are removed before playback stops.
        adHandler.removeCallbacksAndMessages(null);
        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }

    /**
     * While casting, volume keys change the other screen's volume by +1 or -1 and are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (casting) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    MirrorControlManager.getInstance(this).sendTimerVolume(10109L,
                            -1L, 1);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    MirrorControlManager.getInstance(this).sendTimerVolume(10109L,
                            -1L, -1);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves where the user stopped and stops playback.
     */
    @Override
    protected void onPause() {
        sensorManager.unregisterListener(overlayHelper);
        Logger.info(TAG, "onPause");
        long playbackTime;
        // Outside the movie state with an ad list, the break's insert_time is saved and the ad's
        // elapsed second kept for the resume.
        if (playState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
            playbackTime = Integer.parseInt(adList.list.get(adIndex).insert_time);
            if (adMediaController.getPlayer() != null && adElapsed == 0) {
                adElapsed = adMediaController.getPlayer().getCurrentPosition() / 1000;
            }
        } else {
            // Otherwise the feature position is saved into offTime when no resume point is
            // pending.
            playbackTime = videoSurface.getCurrentPosition() / 1000;
            Logger.debug(TAG, "onPause offTime:" + offTime + " breakPoint:" + playbackTime);
            if (offTime == 0) {
                offTime = playbackTime;
            }
        }
        // Watching 90 % or more counts as finished: 5400 s of 6000 s posts "1".
        String type = playbackTime >= videoSurface.getDuration() / 1000L * 0.9 ? "1" : "0";  //是否看完
        postUserAction(19, type, 7);

        // Logged in, the record is synced and exit reported in its reply; logged out, exit is
        // reported directly.
        if (isLoggedIn()) {
            syncPlayRecord(playbackTime);
        } else {
            reportExit();
        }

        if (adMediaController.getPlayer() != null) {
            adMediaController.getPlayer().stop();
        }

        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        // Downloads paused in onResume start again.
        syncRecommendations();
        UserActionParam.reset();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
        if (casting) {
            MirrorControlManager.getInstance(this).sendTimerVolume(10110L, -1L, 0);
        }
        // Casting ends whenever the player leaves the screen.
        stopCasting();
        super.onPause();
    }

    /**
     * Registers the sensor and the cast receiver, pauses downloads and reposts the entry action.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(overlayHelper, sensor, SensorManager.SENSOR_DELAY_UI);
        Logger.info(TAG, "onResume");

        if (episodePopup != null) {
            episodePopup.initView();
        }
        UserActionParam.active = true;

        splitRecommendations();

        if (actionParam != -1 && !TextUtils.isEmpty(programId)) {
            postUserAction(1, actionParam + "", 0);
        }

        IntentFilter filter = new IntentFilter("com.melsadex.mobile.action.pushscreen");
        LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, filter);
        // Returning from an order page reloads the program; otherwise playback resumes.
        if (hasOrdered) {
            Logger.debug(TAG, "从订购页面回来");
            loadContent();
            hasOrdered = false;
        } else {
            resumePlayback();
        }

    }
}
