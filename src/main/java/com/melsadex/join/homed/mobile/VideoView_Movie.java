/*
 * Runs a player screen for videos, series episodes and lookback events (contentType 3), with pre-,
 * mid- and post-roll ads on a second surface and a scrolling list of episodes, synopsis,
 * recommendations and threaded comments below. onResumeFragments calls startPlayback, which starts
 * ads or loads the program through loadPlayInfo or loadEventDetail. Those fill videoDetail or
 * eventDetail, pick the rate and resume offset, rebuild the list in initContent, and build a play
 * URL that reaches playVideo through playWithNetworkCheck. Ad progress lives in playState, adIndex
 * and the adHandler messages, and onAdCompleted hands control back to the program. While
 * playerController.volumeLocked is set, seeks, pauses and volume are mirrored through
 * MirrorControlManager.
 */
package com.melsadex.join.homed.mobile;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.melsadex.android.widget.ContentContainer;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.videoviewfragment.MoreCallback;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.ExpandGridView;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.LoadingDialog;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.homed.widget.dialog.ConfirmCallback;
import com.melsadex.join.homed.widget.dialog.ConfirmDialog;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mediaplayer.listener.PlayerEventListener;
import com.melsadex.join.mediaplayer.listener.PlayerInfoListener;
import com.melsadex.join.mediaplayer.listener.PlayerStateListener;
import java.util.ArrayList;
import java.util.List;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;
import cn.melsadex.android.net.cache.JSONApiHelper;
import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.pay.FeeListActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.OrientationHelper;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoListPopupWindow;
import com.melsadex.join.homed.mobile.widget.PlayerGestureHandler;
import com.melsadex.join.homed.widget.DetailPopup;
import com.melsadex.join.mobile.application.MobileApplication;
import org.json.JSONArray;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.protocol.service.ServiceHelper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.Button;
import cn.melsadex.android.util.NetworkUtils;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.mobile.widget.PlayerControlPanel;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.view.WindowManager;
import cn.melsadex.android.widget.BaseListAdapter;
import com.melsadex.join.homed.entity.BaiKeStarListResponse;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.vodplayer.adapter.StarListAdapter;
import java.lang.reflect.Method;
import java.util.Date;
import android.app.Dialog;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.StaggeredGridLayoutManager;
import com.melsadex.join.homed.mobile.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.MoreFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoSetFragment;
import com.melsadex.join.mediaplayer.OnCompletionListener;
import com.melsadex.join.mediaplayer.OnErrorListener;
import com.melsadex.join.mediaplayer.OnPreparedListener;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.widget.PageCallback;
import com.melsadex.join.homed.widget.orientation.OrientationSensorListener;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.tencent.tauth.Tencent;
import cn.melsadex.android.net.request.ResultCallback;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import android.app.Activity;
import android.widget.FrameLayout;
import cn.melsadex.android.widget.BaseListAdapter2;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.utils.IconHelper;

/**
 * The router annotation registers this screen under its path, so other screens can open it by path
 * rather than by class. Callers pass type, vodid, series_id, offtime, action_param and label as
 * intent extras, and onCreate reads them.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@Route(path = "/activity/vod/v1/player")
public class VideoView_Movie extends BasePageIndicatorActivity {

    /**
     * Marks which stream is playing: the program itself or an ad group before, during or after it.
     * adDurations is indexed 0, 1 and 2 for the three ad states, and onAdCompleted branches on
     * this value to decide what comes after a group.
     */
    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }

    public static String TAG = "VideoView_Movie";
    /**
     * Static, so it is shared by every instance. onSeek sets it and the constructor clears it.
     * While it is set, a delayed mid-roll message 6 is ignored and startPlayback goes straight to
     * the program.
     */
    public static boolean adSkipped;
    /**
     * Static detail of the current non-event program, filled by loadPlayInfo and by
     * onActivityResult. Most of the share, purchase and header code reads it whenever contentType
     * is not 3.
     */
    static VideoDetail videoDetail;
    LoadingDialog dialog;
    ImageView addDownloadView;
    ImageView fullscreenButton;
    ImageView musicZoomView;
    /**
     * 视频窗口
     */
    VideoSurface videoSurface;
    VideoSurface adVideoSurface;
    ThumbnailPreview iframeMarkView;
    PlayerController playerController;
    SharedPreferences prefs;
    HFreeListView listView;
    ContentContainer contentContainer;
    SeriesGridAdapter seriesAdapter;
    View headerView;
    AdListResp adList;
    View adOverlay;
    TextView adSkipView;
    TextView adVoiceText;
    TextView adDetailText;
    TextView adFullScreenText;
    TextView adBackText;
    ImageView adImage;
    AdImageSwitcher adSwitcher;
    ImageView adCloseView;
    ExpandGridView episodeGrid;
    View episodePanel;
    BannerPagerAdapter pagerAdapter;
    ViewPager viewPager;
    UnderLinePageIndicator pageIndicator;
    int currentPage;
    List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
    MovieTvAdapter movieTvAdapter;
    DownloadRecordManager downloadRecordManager;
    List<DownloadTask> videoItems;
    List<DownloadTask> otherItems;
    PortalShareDialog eventShareDialog;
    PortalShareDialog portalDialog;
    ImageView adImageLeft;
    ImageView adImageRight;
    ImageView adCloseImage;
    TextView commentCountText;
    TextView broadcastCountText;
    TextView favoriteCountText;
    TextView abstractText;
    boolean errorShown;
    /**
     * Id for which an enter report was acknowledged. reportExit only sends an exit when this is
     * set, so enter and exit reports stay paired.
     */
    String enteredVideoId = "";
    /**
     * Position in seconds saved just before a rate switch. loadPlayInfo and loadEventDetail copy
     * it back into offTime when they see that the rate has changed.
     */
    long pendingOffTime;
    RelativeLayout errorLayout;
    DownloadRatePopup downloadPopup;
    RecommendListAdapter recommendListAdapter;
    private View pendingView;
    private AudioManager audioManager;
    private PageStateLayout pageState;
    private ImageView hideableCoverView;
    private TextView hideableTitleView;
    RecomendFragment recommendFragment;
    private TextView tipText;
    private float touchStartX;
    private float touchStartY;
    private int gestureLock;
    /**
     * Rate in use before a rate switch. It is compared with the new rate on reload and then
     * cleared, so the saved position is restored only once.
     */
    private String pendingRate;
    private ConfirmDialog confirmDialog;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    /**
     * Intro and chapter marks parsed from the detail's mark_info. The first mark's start_time
     * drives intro skipping in onPreparedListener.
     */
    private MarkInfo markInfo;
    String seriesId;
    SeriesInfoListObject seriesInfo;
    TextView titleView;
    TextView descText;
    TextView numberView;
    TextView speedText;
    TextView totalView;
    TextView currentView;
    TextView rateText;
    TextView episodeText;
    TextView actorView;
    TextView directorView;
    TextView areaView;
    View playButton;
    View switchButton;
    View controlButton;
    PopupWindow morePopup;
    /**
     * Content kind read from the intent: 3 means a lookback event and loads through the event
     * endpoints. 2 and 98 both take the video path, and recommendation taps switch it at run time.
     */
    int contentType = 2;
    /**
     * Orientation constant last requested: 1 for portrait, 0 for landscape, 8 for reverse
     * landscape. Orientation callbacks compare against it so that they act only on a change.
     */
    private int controlState = 1;
    /**
     * Resume position in seconds. onPreparedListener seeks to it and then clears it. A value of 0
     * lets the server's off_time fill it in loadPlayInfo and loadEventDetail.
     */
    long offTime = 0L;
    /**
     * Read from the playstyles preference in onResume. 0 builds play URLs with protocol http and
     * player mode 3; any other value uses hls and mode 4.
     */
    int episodeIndex = 0;
    public String videoId = null;
    EventDetail eventDetail = null;
    /**
     * Current rate key. normal adds no rate parameter to play URLs; any other key is appended as
     * rate.
     */
    String rate = "normal";
    ArrayList<String> rateList = null;
    boolean favoriteState = false;
    boolean autoPlay = true;
    private CommentListObject commentList = null;
    /**
     * Starts as movie. playAdVideo sets an ad state, and onPreparedListener sets it back to movie
     * once the program stream is ready.
     */
    STATE playState = STATE.movie;
    /**
     * Index into the current ad's urls. Message 2 advances it on the ad's timeline, and the ad
     * detail button opens the link at this index.
     */
    private int adPlayCount = 0;
    /**
     * Total seconds left in the current ad group, per state: 0 pre-roll, 1 mid-roll, 2 post-roll.
     * loadAdDetail fills it, and the skip countdown reads it.
     */
    private int[] adDurations = {0, 0, 0};
    /**
     * Ad position in seconds saved when the user leaves an ad for login or VIP ordering, or when
     * the screen pauses. The ad's prepared listener seeks back to it and then clears it.
     */
    private long adOffTime = 0L;
    /**
     * Music stream volume saved in onCreate and when a push starts. Unmuting an ad and ending a
     * push restore this level.
     */
    private int originalVolume = -1;
    private boolean isAdMuted = false;
    /**
     * Set by the ad completion listener when a pre-roll file finishes. Once set, startPlayback
     * skips ads and loads the program; recommendation taps clear it again.
     */
    private boolean beforeAdFinished = false;
    /**
     * Label id from the intent or from a tapped recommendation. It is sent with user-action
     * reports and ad list requests, and reportUserAction fills it from the current type when it is
     * empty or 0.
     */
    private String adId = "";
    /**
     * Index of the last viewed episode in the series list, found by matching last_viewed_idx. It
     * is used when no videoId was given.
     */
    int adPosition = 0;
    /**
     * action_param from the intent, or 9 after a recommendation or series switch. When it is not
     * -1 it is reported as action 1.
     */
    long resumePosition = -1L;
    boolean showInfo = true;
    boolean adShown = false;
    /**
     * Holds the full play URL built by playDemand or playLookback. Remind type 2 plays it again,
     * and program switches clear it.
     */
    String pendingId = "";
    private final int defaultMode;
    boolean fullscreenActive;
    /**
     * Marks that the previous mid-roll finished. playAd then reloads the program and delays the
     * next mid-roll instead of starting it at once.
     */
    boolean adFinished;
    boolean isPaused;
    /**
     * Set once a pre-roll group ends, by onAdCompleted. startPlayback then resumes a pending
     * mid-roll by id, and loadAdList no longer starts a pre-roll.
     */
    boolean adPending;
    private BroadcastReceiver networkReceiver;
    String pushId;
    private Handler adHandler;
    boolean autoFrameCatched;
    boolean isShownEpisodeList;
    int orientationLock;
    /**
     * Set in onSaveInstanceState and onStop. While it is set, showRemindFragment and
     * resetPlayerState skip their fragment transactions.
     */
    boolean controlsLocked;
    View.OnClickListener episodeClickListener;
    private int adSkipCount;
    View.OnClickListener pushClickListener;
    View.OnClickListener controlClickListener;
    public boolean isInitialized;
    RemindFragment.RemindListener remindListener;
    View.OnClickListener commentClickListener;
    View.OnClickListener favoriteClickListener;
    /**
     * Position in adList of the ad being played. hasNextAd and loadAdDetail look only at entries
     * after it, and skipping advances it to the end of the current group.
     */
    int adIndex;
    View.OnClickListener shareClickListener;
    View.OnClickListener downloadClickListener;
    View.OnClickListener rateClickListener;
    View.OnClickListener moreClickListener;
    View.OnClickListener backClickListener;
    CommentPopupWindow.OnCommentPostedListener commentPostedListener;
    PlayerEventListener playerEventListener;
    PlayerStateListener playerStateListener;
    PlayerInfoListener playerInfoListener;
    ConfirmCallback confirmCallback;
    BroadcastReceiver batteryReceiver;
    MoreCallback moreCallback;
    Handler uiHandler;
    private boolean resumed;
    boolean hasPlayed;
    boolean isSeeking;
    boolean isLocked;
    boolean isMusicMode;

	ImageView coverView;
	View adLayout;
	ImageView favoriteIconView;
	private CommentAdapter commentAdapter;
	TextView actorLabel;
	TextView areaLabel;
	TextView categoryView;
	TextView descriptionView;
	boolean firstPlay = true;
	/**
	 * When true, initContent builds only the episode section with a closable header. Episode taps
	 * and that close button set it back to false.
	 */
	boolean adVisible;
	boolean adSuccess;
	private BroadcastReceiver pushReceiver;
	/**
	 * Id of the mid-roll that was interrupted or is due. startPlayback and onActivityResult reload
	 * this ad.
	 */
	String middleAdId;
	/**
	 * Index in seriesItems of the current video, found by showEpisodes, which scrolls the episode
	 * strip to it.
	 */
	int adDuration;
	private int retryCount;
	View.OnClickListener pauseClickListener;
	View.OnClickListener actionClickListener;
	public boolean shareShown;
	View.OnClickListener pushScreenClickListener;
	View.OnClickListener adDetailClickListener;
	View.OnClickListener adVoiceClickListener;
	View.OnClickListener retryClickListener;
	View.OnClickListener noOpClickListener;
	View.OnClickListener cancelClickListener;
	CommentPopupWindow.OnCommentPostedListener commentCallback;
	MediaPlayer2.OnPreparedListener onPreparedListener;
	MediaPlayer2.OnErrorListener errorListener;
	MediaPlayer2.OnCompletionListener completionListener;
	OrientationHelper.OnOrientationListener orientationListener;
	MoreCallback playerCallback;
	boolean isFullScreenPush;
	boolean adToMovie;

    DetailPopup detailPopup;
    PlayerGestureHandler gestureHandler;
    View clickView;
    TextView collectionView;
    TextView playAgainText;
    View controlView;

    View bottomView;

    View adView;
    boolean isFirstLoad = true;
    private boolean isVip = false;
	View floatToTopView;
	TextView descLabel;
	TextView commentButton;
	/**
	 * One-time toast flags for the network (flagN) and server (flagO) error states. initContent
	 * clears them, as it does adShown for the data error.
	 */
	boolean flagN;
	boolean flagO;
	/**
	 * Becomes true once initContent has built the list. After that, showErrorState keeps the list
	 * visible below the error.
	 */
	boolean contentReady;
	boolean autoPlay2 =true;

	MoreCallback detailFragment;
    PlayerControlPanel controlPanel;
    TextView censorView;
    TextView likeText;
    int currentIndicator = 0;
	View blockView;
	ProgramListAdapter2 recommendAdapter2;
	ImageView messageIconView;
	View secondaryView;
	TextView labelView;
	TextView captionView;
	TextView hintView;
	boolean autoPlayNext = true;
	OnCompletionListener bufferListener;
	private OrientationSensorListener orientationSensorListener;

	/**
	 * System touch slop in pixels. onTouchEvent starts a gesture only after a move longer than
	 * this.
	 */
	private int touchSlop;
	View adContainer;
	View rootView;

	boolean isCollect;
	TextView mTextSummary;
	TextView mVideoCat;
	TextView mTvDaoyan;
	TextView mTvYanyuan;
    TextView typeView;
    TextView scoreView;
    TextView collectView;
    TextView playcountView;
    int currentIndex = 0;
    ArrayList<String> stringList = null;


	/**
	 * Callback from the episode adapters. onCount receives the tapped position in seriesItems, not
	 * a count.
	 */
	public interface IndexListener{
		public void onCount(int dummy);
	}

	/**
	 * Builds every listener and handler ahead of time so that initViews and the play paths can
	 * attach them; views are only bound later, from onCreate. The adHandler is created on the
	 * thread that runs the constructor and delivers its delayed ad messages there.
	 */
	public VideoView_Movie() {
		defaultMode = 0;
		adShown = false;
		errorShown = false;
		adVisible = false;
		adSuccess = false;
		// Registered with the local broadcast manager in onResume and removed in onPause. A
		// multi_screen_sync extra of true enters push state, which mutes the music stream and sets
		// volumeLocked; false leaves it and restores the saved volume.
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

					// Seek requests are applied only while pushing. The extra is in seconds and is
					// scaled to milliseconds, and -1 is the default when the extra holds no value.
					if (intent.hasExtra("multi_screen_seek") && playerController.volumeLocked) {
						long pos = intent.getLongExtra("multi_screen_seek", -1);
						if (pos != -1) {
							if (videoSurface != null) {
								videoSurface.seekTo(pos * 1000);
							}
						}
					}

					// Re-enables the push button after every push broadcast. This also ends the
					// one-second disable made when the button is tapped.
					setPushEnabled(true);
				}
			}};
		middleAdId = "";
		// Drives ad timing. Message 6 starts a delayed mid-roll, message 2 steps through the
		// current ad's links, and messages 0, 4, 3 and 1 run the skip countdown, with 1 ending the
		// ad.
		adHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				// playAd posts this with an ad id after 12 s. onAdCompleted posts an empty one
				// after a pre-roll, and its null obj means nothing plays. A user seek (adSkipped)
				// also cancels it.
				case 6:
					adFinished = false;
					if (msg.obj != null && !adSkipped) {
						// Saves the program position in whole seconds, seeks to that second and
						// pauses, so the later reload resumes at exactly offTime.
						offTime = videoSurface.getCurrentPosition() / 1000;
						videoSurface.seekTo(offTime * 1000);
						videoSurface.pause();// 暂停主视频

						setupPlayerListeners();
						middleAdId = (String) msg.obj;
						// Finds the ad's position so that loadAdDetail and hasNextAd read the
						// right group. If no id matches, adIndex keeps its previous value.
						for (int i = 0; i < adList.list.size(); i++) {
							if (adList.list.get(i).adid.equals(middleAdId)) {
								adIndex = i;
								break;
							}
						}
						loadAdDetail(STATE.ad_middle, middleAdId);
					}

					break;

				// adPlayCount is the link slot in use. Each tick moves to the next slot and waits
				// that slot's url_times value before moving again, stopping after the last url.
				// setupAdSkipClick starts the chain with url_times[0].
				case 2:
					++adPlayCount;
					if (adPlayCount < adList.list.get(adIndex).urls.length) {
						adHandler.sendEmptyMessageDelayed(2,
								adList.list.get(adIndex).url_times[adPlayCount]);
					}
					break;

				// Countdown ticks for the skip label. While a remind or loading fragment covers
				// the player the tick returns without posting another, so the chain stops there.
				case 0:
				case 1:
				case 3:
				case 4:
					if (adVideoSurface != null) {

						if (adOverlay.getVisibility() == View.VISIBLE)
							return;

						// The seconds left in the whole ad group for the current state, as summed
						// by loadAdDetail.
						int totalTime = 0;
						if (playState == STATE.ad_before)
							totalTime = adDurations[0];
						else if (playState == STATE.ad_middle)
							totalTime = adDurations[1];
						else if (playState == STATE.ad_after)
							totalTime = adDurations[2];

						// lastSecond counts down the whole group, and videoTotalTime is what is
						// left of the current ad file, never below zero. Example: adDurations[0] =
						// 30 and the ad at 4000 ms gives lastSecond 26.
						long lastSecond = totalTime
								- adVideoSurface.getCurrentPosition() / 1000;

						long videoTotalTime = Math.max(0, (adVideoSurface.getDuration()/1000 - adVideoSurface.getCurrentPosition()/1000));
						// Message 1 ends the ad. The label shows one less than the computed
						// remainder, and onAdCompleted then moves to the next ad or back to the
						// program.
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
		// Asks for login first. The message icon and count scroll so that the comment section's
		// header row comes into view. Any other view bound here, such as the bottom comment bar,
		// opens the comment input popup.
		commentClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.loginState <= 0) {
					showLoginDialog();
					return;
				}
				if (v.getId() == R.id.icon_message || v.getId() == R.id.count_msg) {
					// The comment rows are the last adapter in the container and the header is
					// built just before them. Example: 20 rows with 8 comments selects position
					// 11, the header.
					if (listView.getCount() > commentAdapter.getCount()) {
						listView.setSelection((listView.getCount()-commentAdapter.getCount()-1));
					}
				}

				if (v.getId() != R.id.icon_message && v.getId() != R.id.count_msg) {
					CommentPopupWindow popup = new CommentPopupWindow(
							VideoView_Movie.this, videoId, null, null, commentCallback);

					popup.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		};
		retryCount = 0;
		// Handles a tap in the rate popup; the view's tag holds the rate key. Tapping the rate
		// already in use only closes the popup.
		pauseClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (morePopup != null && morePopup.isShowing())
					morePopup.dismiss();

				if (rate.equals(v.getTag().toString())) {
					return;
				}

				// 提前保存
				pendingOffTime = videoSurface.getCurrentPosition() / 1000;
				offTime = pendingOffTime;
				// Keeps the old rate so that the reload sees a change and restores offTime from
				// pendingOffTime.
				pendingRate = rate;

				rate = v.getTag().toString();

				// Stops the current stream, then reloads with resetRate false so the new rate is
				// kept, and with ads skipped.
				resetPlayer();
				if (contentType == 3) {
					loadEventDetail(false, true);
				} else {
					loadPlayInfo(false, true);
				}

				if (!rate.equals("normal"))	// 不是普清
					reportUserAction(12, rate, 0);
			}
		};
		// Shared by the header action row and the player's buttons, and it branches on the tapped
		// view's id. Favorite, praise and favorite-count taps need a logged-in user (loginState
		// above 0).
		actionClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int networkType;
				switch (v.getId()) {
				case R.id.add_share:
					// Share type 4 is used for events and 2 for videos. The preview picture is
					// requested at size 640x338.
					if (contentType == 3) {
						eventShareDialog = PortalShareDialog.newInstance(eventDetail.getDesc(), eventDetail.getPoster_list().getPostUrl(), videoId, eventDetail.getEvent_name(), eventDetail.getPoster_list().getPostUrlBySize("640x338"), 4);
						eventShareDialog.show(getSupportFragmentManager(), "PortalShareDialog");
					} else {
						portalDialog = PortalShareDialog.newInstance(videoDetail.getDesc(), videoDetail.getPoster_list().getPostUrl(), videoId, videoDetail.getVideo_name(), videoDetail.getPoster_list().getPostUrlBySize("640x338"), 2);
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
				// Download entry. A series with more than one episode, or a program with more than
				// one rate, opens the rate popup under the player; otherwise the current rate is
				// queued directly.
				case R.id.add_download:
					networkType = getNetworkType(VideoView_Movie.this);
					if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1 ) {
						// the download type follows the length of the first episode's index
						int videoType = seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8 ? 3 : 2;
						downloadPopup = new DownloadRatePopup(VideoView_Movie.this, rateList, rate, videoType, contentType, seriesInfo, videoId);
						downloadPopup.showAsDropDown(videoSurface);
						return;
					} else if (rateList != null && rateList.size() > 1) {
						// The popup is given display labels: each rate key is looked up in
						// RATE_KEYS, and the label at the same index in RATE_LABELS is used.
						List<String> cleanRateList = new ArrayList<String>();
						for (String rate : rateList) {
							cleanRateList.add(DownloadRatePopup.RATE_LABELS.get(DownloadRatePopup.RATE_KEYS.indexOf(rate)));
						}
						downloadPopup = new DownloadRatePopup(VideoView_Movie.this, cleanRateList, rate, 1, contentType, seriesInfo, videoId);
						View view = findViewById(R.id.video_wrap);
						downloadPopup.showAsDropDown(view);
						return;
					}

					// The resolver returns one of three results: added, refused because of the
					// network, or already queued. For a network refusal, no connection (-1) and
					// mobile data (2 or 3) get different hints, and any other network type shows
					// nothing.
					switch (PlaybackUrlResolver.getInstance().playDemand(videoId, rate)) {
					case PlaybackUrlResolver.RESULT_ADDED:
						Toast.makeText(VideoView_Movie.this, "成功添加至下载列表", Toast.LENGTH_SHORT).show();
						break;
					case PlaybackUrlResolver.RESULT_NETWORK:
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
					case PlaybackUrlResolver.RESULT_DUPLICATE:
						Toast.makeText(VideoView_Movie.this, "请不要重复下载", Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				case R.id.video_rate:
					showRateMenu(v);
					break;
				case R.id.icon_favorite:
				case R.id.count_favorite://点赞
					if (AppConfig.loginState > 0) {// 已登录
						// A praise record of 1 means already praised, so the tap undoes it. Any
						// other value, or a null videoDetail, takes the cancel branch.
						if (videoDetail != null && videoDetail.getMy_praise_record() != 1) {
							ApiManager.getInstance().praiseComment(videoId, 1, 0,new JSONApiHelper.StringResponseListener(){
										@Override
										public void onResponse(String response) {
											System.err.println("----------arg0:"
													+ response);
											try {
												JSONObject jsonObject = new JSONObject(
														response);
												String status = jsonObject
														.getString("ret");
												// On ret "0" the count is redrawn from the server's
												// praise_num, the icon and count take the theme
												// color, and the local record becomes 1, so the next
												// tap cancels.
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
													videoDetail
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
										public void onResponse(String response) {
											System.err.println("----------arg0:"
													+ response);
											try {
												JSONObject jsonObject = new JSONObject(
														response);
												String status = jsonObject
														.getString("ret");
												// A successful cancel greys the icon and count and
												// sets the record to -1, so the next tap praises
												// again.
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
													videoDetail.setMy_praise_record(-1);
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
		// Handles the buttons of RemindFragment; the type says which prompt was shown. Callers use
		// 1 when not logged in, 3 when a purchase is needed, 4 for network failures and 6 for ads.
		// Both buttons first hide the overlay.
		remindListener = new RemindFragment.RemindListener() {
			@Override
			public void onPrimaryClick(int type) {
				adOverlay.setVisibility(View.INVISIBLE);
				playerController.hideController();
				Intent intent;
				// Type 6 opens VIP ordering with the program id, series id, content type and name,
				// taken from the event or the video depending on contentType.
				if (type == 6) {
					intent = new Intent(VideoView_Movie.this, OrderVipActivity.class);
					intent.putExtra("vodid", videoId);
					intent.putExtra("series_id", seriesId);
					intent.putExtra("type", contentType);
					intent.putExtra("name",
							contentType == 3 ? eventDetail.getEvent_name() : videoDetail.getVideo_name());
				} else {
					switch (type) {
					case 1:
						intent = new Intent(VideoView_Movie.this, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						break;
					// Plays pendingId again, the full URL that playDemand or playLookback built
					// last.
					case 2:
						playVideo(pendingId);
						return;
					// Asks the price service for this program and opens the fee list with the
					// parsed reply. programtype is 3 for events and 2 otherwise. A null reply, or
					// one that parses to null, shows a toast instead.
					case 3: {
						int programType = contentType == 3 ? 3 : 2;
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
													: videoDetail.getVideo_name());
									startActivity(feeIntent);
									return;
								}
								Toast.makeText(VideoView_Movie.this, "获取套餐信息失败",
										Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					// Runs the whole load path again: the series lookup for events, direct play
					// for type 2, and the series lookup for any other type, such as 98.
					case 4:
						if (contentType == 3) {
							loadSeriesAndPlay();
							return;
						}
						if (contentType == 2) {
							playVideoOrEpisode();
							return;
						}
						loadSeriesForMovie();
						return;
					default:
						return;
					}
				}
				startActivity(intent);
			}

			// Only type 6 acts here. It redraws the skip label from the saved ad position and
			// reloads the same ad, whose prepared listener then seeks back to adOffTime. Example:
			// a group total of 30 with 12 s saved shows 18.
			@Override
			public void onSecondaryClick(int type) {
				adOverlay.setVisibility(View.INVISIBLE);
				if (type == 6) {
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
		// Push button. It needs a login and a video id. The user's online devices are fetched, and
		// push goes ahead only with at least two devices, at least one of them with device_type 1
		// or 2; otherwise the push help dialog (fragment 8) appears.
		pushScreenClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.loginState <= 0) {
					dialog.showMessage("登录才能使用此功能，请先登录！");
					return;
				}
				if (TextUtils.isEmpty(videoId)) {
					return;
				}
				OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {
					@Override
					public void onDevicesLoaded(List<RespDevList.Device> list) {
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
							// The button is disabled for one second after a tap, so repeated taps
							// do not send several requests.
							setPushEnabled(false);
							actorLabel.postDelayed(new Runnable() {
								@Override
								public void run() {
									setPushEnabled(true);
								}
							}, 1000L);
							// While already pushing, a tap asks whether to end the push. Only
							// result 104 ends it: local volume is restored and command 10110 is
							// sent.
							if (playerController.volumeLocked) {
								MessageDialog dialog = MessageDialog.newInstance(100);
								dialog.show(getSupportFragmentManager(), "exitPushScreen");
								getSupportFragmentManager().executePendingTransactions();
								dialog.setContent("是否结束投屏？", "否", "", "是");
								dialog.setButtonVisibility(0, 0, 8, 0);
								dialog.setCallback(new DialogResultListener() {
									@Override
									public void onResult(int result) {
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
							// Starting a push sends the current program and offset through
							// sendPlayOffset and reports action 11.
							saveCurrentPosition();
							reportUserAction(11, null, 0);
							return;
						}
						playerController.hideController();
						showFragment(8);
					}
				});
			}
		};
		// Switches between portrait (controlState 1) and landscape fullscreen.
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
		// Opens the link in the current ad's slot adPlayCount, after checking every list, array
		// and index it reads. If any check fails, a toast says no details are available.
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
		// Mutes or unmutes the whole music stream during ads. The tag holds 0 while sound is on
		// and 1 while muted, and unmuting restores originalVolume.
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
		// Opens the settings dialog, fragment 7, with the controller hidden.
		retryClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playerController.hideController();
				showFragment(7);
			}
		};
		noOpClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};
		// Opens the episode dialog, fragment 2, with the controller hidden.
		cancelClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playerController.hideController();
				showFragment(2);
			}
		};
		// Reloads the whole comment list after a comment or reply is posted, so new replies appear
		// in the tree.
		commentCallback = new CommentPopupWindow.OnCommentPostedListener() {

			@Override
			public void onCommentPosted() {

				loadComments(videoId);
			}
		};
		// Runs when the program stream is ready. It starts playback, reports the enter, then
		// chooses the start point: a saved offTime wins over intro skipping. offTime is cleared
		// afterwards, so the next preparation starts at 0 unless something sets it again.
		onPreparedListener = new MediaPlayer2.OnPreparedListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onPrepared(MediaPlayer2 mp) {
				playState = STATE.movie;
				videoSurface.start();
				reportEnter();

				boolean passStart = prefs.getBoolean("jumpstart", false);
				System.out.println("passStart="+passStart);

				if (offTime > 0) {
					videoSurface.seekTo(offTime*1000);

					// While pushing, the push target gets the resume offset with command 10106.
					if (playerController.volumeLocked) {
						MirrorControlManager.getInstance(VideoView_Movie.this).sendTimerVolume(10106L, offTime, 0);
					}
				} else if (passStart && markInfo != null) {
					// Without mark info (a detail with none) there is no intro to skip.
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
				// If the controller's pauseToggled flag is set, togglePlayPause is called again,
				// so the new stream follows the controller's play state.
				if (playerController.pauseToggled) {
					playerController.togglePlayPause();
				}

				// Play-state code 0 is reported once the stream starts; the error listener reports
				// 9.
				reportPlayAction(0);
			}
		};
		// Handles errors on the program surface by the extra code. 404 shows that the resource was
		// deleted. 401 stops playback and shows the purchase prompt, and for unpurchased videos it
		// also sets offTime to the free trial time. 0 with no network shows the network prompt.
		// true is returned for every code.
		errorListener = new MediaPlayer2.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer2 mp, int msgId, int errCode) {

				Log.i(TAG, "onError:what=" + msgId + "   extra=" + errCode);

				reportExit();

				reportPlayAction(9);

				if (errCode == 404) {
					Toast.makeText(VideoView_Movie.this, "资源已被删除", Toast.LENGTH_SHORT).show();
				} else if (errCode == 401) {
					Log.i(TAG, "鉴权失败++++++++++++");
					if(contentType != 3
							&& videoDetail.getIs_purchased() == 0){
						if (videoSurface != null) {
							videoSurface.stop(0);
						}
						showRemindFragment(3);
						offTime = videoDetail.getFree_trial_time();
					}else{
						if (videoSurface != null) {
							videoSurface.stop(0);
						}
						showRemindFragment(3);
					}
				}else if(errCode == 0){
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
						if (adList.list.get(i).insert_time.equals("-1")) {
							adId = adList.list.get(i).adid;
							adIndex = i;
							break;
						}
					}
				}

				// With no post-roll, playNext picks what follows. Otherwise the ad surface is
				// prepared and the post-roll is loaded, with adIndex at the first entry whose
				// insert time is -1.
				if (TextUtils.isEmpty(adId)) {
					playNext();
				} else {
					setupPlayerListeners();
					loadAdDetail(STATE.ad_after, adId);
				}
			}
		};
		// Fed by OrientationSensorListener from the accelerometer. controlState holds the
		// orientation constant last requested, so each callback acts only when the orientation
		// actually changes. Reverse portrait is ignored.
		orientationListener = new OrientationHelper.OnOrientationListener() {
			@Override
			public void onLandscape() {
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
		// Registered in onResume and unregistered in onPause.
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
					// The active network is checked, so WiFi and mobile data both count as
					// connected.
					if (!NetworkUtil.isNetworkConnected(context)) {
						pauseAndSaveOffset();
					}
				}
			}
		};
		// Callbacks from PlayerController and the fullscreen dialogs. onPlay is also reused by the
		// episode and recommend dialogs to switch programs.
		playerCallback = new MoreCallback() {
			@Override
			public void onDetailClick() {
				playerController.hideController();
				showFragment(3);
			}

			@Override
			public void seekTimeshift(long position) {
			}

			// Called when playback reaches a mid-roll point. If the previous mid-roll has
			// finished, the program reloads without ads from 10 s earlier, and this ad is posted
			// as message 6 after 12 s. Example: at 600 s the reload resumes at 590. Otherwise the
			// ad starts at once.
			@Override
			public void playAd(String adId) {
				offTime = videoSurface.getCurrentPosition() / 1000;
				if (adFinished) {
					offTime = offTime - 10;
					if (contentType == 3) {
						loadEventDetail(true, true);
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
				middleAdId = adId;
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

			// Switches to another program. Without a series id the given video is loaded directly;
			// with one, the series is loaded first and resumePosition 9 is reported. While
			// pushing, the push target is sent offset 0 first.
			@Override
			public void onPlay(String videoName, String newVideoId, String newSeriesId) {
				firstPlay = true;
				reportExit();
				reportUserAction(19, null, 7);
				if (newSeriesId == null) {
					videoId = newVideoId;
					pendingId = null;
					if (playerController.volumeLocked) {
						sendPlayOffset(0L);
					}
					if (contentType == 3) {
						loadEventDetail(true);
					} else {
						reloadPlayInfo(true);
					}
					reportUserAction(1, "19", 0);
				} else {
					videoId = newVideoId;
					seriesId = newSeriesId;
					pendingId = null;
					resumePosition = 9L;
					if (playerController.volumeLocked) {
						sendPlayOffset(0L);
					}
					if (contentType == 3) {
						loadSeriesAndPlay();
					} else {
						loadSeriesForMovie();
					}
					if (!TextUtils.isEmpty(videoId)) {
						reportUserAction(1, "9", 0);
					}
				}
				// isPaused makes the next restorePortraitLayout return once without changing
				// anything, so closing the recommend dialog keeps fullscreen.
				if (recommendFragment != null) {
					isPaused = true;
					recommendFragment.dismiss();
					playerController.moreShowing = false;
				}
			}

			@Override
			public void playNext(boolean checkAd) {
				// With checkAd true, a post-roll plays first, and onAdCompleted calls playNext
				// when it ends.
				String adId = "";
				if (checkAd && adList != null && adList.list != null
						&& adList.list.size() > 0) {
					for (int i = 0; i < adList.list.size(); i++) {
						if (adList.list.get(i).insert_time.equals("-1")) {
							adId = adList.list.get(i).adid;
							// As in onCompletion, adIndex is set to the post-roll's position.
							adIndex = i;
							break;
						}
					}
				}
				if (checkAd && !TextUtils.isEmpty(adId)) {
					setupPlayerListeners();
					loadAdDetail(STATE.ad_after, adId);
					return;
				}
				VideoView_Movie.this.playNext();
			}

			@Override
			public void onFavoriteClick() {
				toggleFavorite();
			}

			// A user seek marks ads as skipped, which drops a pending mid-roll message. It reports
			// 15 while playing or 16 while paused, and while pushing it sends the new position
			// with command 10106.
			@Override
			public void onSeek(boolean playing) {
				adSkipped = true;
				reportUserAction(playing ? 15 : 16, null, playing ? 3 : 4);
				if (playerController.volumeLocked) {
					MirrorControlManager.getInstance(VideoView_Movie.this)
							.sendTimerVolume(10106L, videoSurface.getCurrentPosition() / 1000L, 0);
				}
			}

			@Override
			public void onRecommendClick() {
				playerController.hideController();
				showFragment(5);
			}

			@Override
			public void exitFullScreen() {
				restorePortraitLayout();
			}

			@Override
			public void onBufferingEnd() {
			}

			public void onRetry() {
				retryPlay();
			}

			// Network type 0 from NetworkUtil counts as no network, here and in the error
			// listener.
			@Override
			public void onBufferingStart() {
				if (NetworkUtil.getNetworkType(VideoView_Movie.this) == 0) {
					showRemindFragment(4);
				}
			}

			// The free trial is over: the trial tip hides, playback pauses, the purchase prompt
			// shows, and offTime is set to the trial length in seconds.
			@Override
			public void onLimitReached() {
				Log.i(TAG, "onTryWatchEnd");
				tipText.setVisibility(View.GONE);
				if (videoSurface != null) {
					videoSurface.pause();
				}
				showRemindFragment(3);
				offTime = videoDetail.getFree_trial_time();
			}

			// Action 18 is reported on pause and 28 on start. While pushing, commands 10107 and
			// 10108 are mirrored.
			@Override
			public void onPaused() {
				reportUserAction(18, null, 6);
				if (playerController.volumeLocked) {
					MirrorControlManager.getInstance(VideoView_Movie.this).sendTimerVolume(10107L, -1L, -1);
				}
			}

			@Override
			public void onStarted() {
				reportUserAction(28, null, 0);
				if (playerController.volumeLocked) {
					MirrorControlManager.getInstance(VideoView_Movie.this).sendTimerVolume(10108L, -1L, -1);
				}
			}
		};
		// Message 1 redraws the comments after replies expand or collapse. Message 2, posted 1.5 s
		// after entering landscape, shows the seek help once and writes show_full_screen false, so
		// it is not shown again. It acts only in landscape (controlState 0).
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					commentAdapter.notifyDataSetChanged();
					contentContainer.notifyDataSetChanged();
					return;
				}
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

    /**
     * Shows the current rate key on the fullscreen rate label. Any key other than shd, hd, sd or
     * ld, including normal, shows 原画. With fewer than two rates the label is made unclickable and
     * grey.
     */
    private void updateRateLabel() {
        //清晰度
        if (rate.equals("shd")) {
            areaLabel.setText("超清");
        } else if (rate.equals("hd")) {
            areaLabel.setText("高清");
        } else if (rate.equals("sd")) {
            areaLabel.setText("标清");
        } else if (rate.equals("ld")) {
            areaLabel.setText("流畅");
        } else {
            areaLabel.setText("原画");
        }
        if (rateList == null || rateList.size() == 0 || rateList.size() == 1) {
            areaLabel.setClickable(false);
            areaLabel.setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            areaLabel.setClickable(true);
        }
    }

    /**
     * Pauses queued downloads of priority 1 and 0 while the player is in front, and lists them so
     * that clearAdItems can resume them in onPause. With two or fewer tasks nothing is paused, and
     * both lists start empty on every call.
     */
    private void groupAdsByType() {
        videoItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        if (downloadRecordManager == null || downloadRecordManager.getTasks() == null
                || downloadRecordManager.getTasks().size() <= 2)
            return;
        for (DownloadTask item : downloadRecordManager.getTasks()) {
            // Priority 1 tasks go to videoItems and priority 0 tasks to otherItems. Only these two kinds
            // are paused; any other priority is skipped by the continue and keeps running.
            if (item.priority == 1) {
                videoItems.add(item);
            } else if (item.priority == 0) {
                otherItems.add(item);
            } else {
                continue;
            }
            downloadRecordManager.pauseTask(item);
        }
    }

    /**
     * Resumes what groupAdsByType paused; onPause calls it.
     */
    private void clearAdItems() {
        if (videoItems != null && videoItems.size() > 0) {
            for (DownloadTask item : videoItems) {
                downloadRecordManager.resumeTask(item);
            }
        }
        if (otherItems != null && otherItems.size() > 0) {
            for (DownloadTask item : otherItems) {
                downloadRecordManager.resumeTask(item);
            }
        }
        // Runs after the resume loops. Tasks of priority -1 were never paused; they only get their
        // play URL refreshed.
        if (downloadRecordManager == null || downloadRecordManager.getTasks() == null
                || downloadRecordManager.getTasks().size() <= 0)
            return;
        for (DownloadTask item : downloadRecordManager.getTasks()) {
            if (item.priority == -1) {
                PlaybackUrlResolver.getInstance().refreshPlayUrl(item);
            }
        }
    }

    /**
     * Called when connectivity is lost. It saves the position in seconds into offTime and removes
     * the completion listener, so no post-roll or next item starts until playVideo sets the
     * listener again.
     */
    private void pauseAndSaveOffset(){
        autoPlay = false;
        long breakPoint = videoSurface.getCurrentPosition() / 1000L;
        System.out.println("doPause,breakPoint:" + breakPoint);
        offTime = breakPoint;
        videoSurface.setOnCompletionListener(null);
    }

    /**
     * Nothing follows the current item. Playback pauses, the controller is flagged restartPending,
     * and outside portrait the recommend dialog (fragment 3) opens.
     */
    private void pausePlayer() {
        videoSurface.pause();
        playerController.restartPending = true;
        if (controlState != 1) {
            showFragment(3);
        }
    }

    /**
     * Finds the current video's index by id and loads the entry after it. playNext calls this only
     * when the last list entry is not the current video.
     */
    private void playNextEpisode() {
        reportExit();
        reportUserAction(19, null, 7);
        List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo
                .getVideo_list();
        int index = 0;
        while (index < list.size()) {
            if (list.get(index).getVideo_id().equals(videoId)) {
                break;
            }
            index++;
        }
        videoId = list.get(index + 1).getVideo_id();
        pendingId = null;
        if (playerController.volumeLocked) {
            sendPlayOffset(0L);
        }
        // Content type 3 loads the new episode through the event detail; every other type
        // through the video info, as a picked episode does.
        if (contentType == 3) {
            loadEventDetail(true);
        } else {
            reloadPlayInfo(true);
        }
        reportUserAction(1, "27", 0);
    }

    /**
     * Favorites the series rather than the single video. The id is the event's series id for
     * events, otherwise the video's series id, otherwise the video id. Both favorite buttons are
     * disabled during the request and enabled again on ret 0, which also flips favoriteState and
     * reports action 2 or 3.
     */
    private void toggleFavorite() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast("网络未连接，收藏失败");
            return;
        }
        adImageLeft.setEnabled(false);
        categoryView.setEnabled(false);
        String seriesId = contentType == 3
                && eventDetail != null && !TextUtils.isEmpty(eventDetail.getSeries_id())
                ? eventDetail.getSeries_id()
                : (videoDetail != null && !TextUtils.isEmpty(videoDetail.getSeries_id())
                ? videoDetail.getSeries_id() : videoId);
        ApiManager.getInstance().setFavorite(favoriteState, seriesId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int intValue = jsonObject.getInt("ret");
                        if (intValue == 0) {
                            favoriteState = !favoriteState;
                            reportUserAction(favoriteState ? 2 : 3, null, 0);
                            if (favoriteState) {
                                adImageLeft
                                        .setImageResource(R.drawable.ic_home_favorite);
                                categoryView
                                        .setText(getResources()
                                                .getString(
                                                        R.string.icon_detail_favorite_selected));
                                adImageLeft.setColorFilter(getResources().getColor(AppConfig.themeColor));

                                categoryView.setTextColor(getResources().getColor(AppConfig.themeColor));
                            } else {
                                adImageLeft
                                        .setImageResource(R.drawable.ic_common_collect_normal);
                                adImageLeft.setColorFilter(Color
                                        .parseColor("#323232"));

                                categoryView
                                        .setText(getResources()
                                                .getString(
                                                        R.string.icon_detail_favorite_unselected));

                                categoryView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            adImageLeft.setEnabled(true);
                            categoryView.setEnabled(true);
                        } else {
                            showToast("后台返回出错，收藏失败");
                        }
                    } catch (JSONException e) {
                        showToast("后台返回出错，收藏失败");
                    }
                } else {
                    showToast("服务器访问出错，收藏失败");
                }
            }
        });
    }

    /**
     * Sends the current position, but uses offTime when the surface reports less than one second.
     * Example: 800 ms divides to 0, so the saved offTime is sent.
     */
    private void saveCurrentPosition() {
        sendPlayOffset(videoSurface.getCurrentPosition() / 1000L == 0 ? offTime
                : (videoSurface.getCurrentPosition() / 1000L));
    }

    /**
     * Undoes showErrorState: the player, list and comment bar come back, and the error views hide.
     */
    private void showPlayerLayout() {
        errorShown = false;
        findViewById(R.id.video_wrap).setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        clickView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);

        findViewById(R.id.error_layout_buttom).setVisibility(View.GONE);
        pageState.showContent();
        findViewById(R.id.error_layout_name).setVisibility(View.GONE);
    }

    /**
     * Inflates a section header, styles its right-hand control by moreType and appends it to
     * contentContainer. It returns the header so callers can attach clicks. 0, 103 and 104 hide
     * the control, 102 shows a down arrow, 106 a close icon, 1103 the music header, and 101 opens
     * all episodes at the first level only.
     */
    @SuppressWarnings("deprecation")
    private View buildHeaderView(final String title, int moreType,
                                 final boolean isSecond) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.home_header, listView, false);
        TextView nameView = (TextView) header.findViewById(R.id.name);
        nameView.setText(title);
        switch (moreType) {
            case 0:
            case 104:
            case 103:
                TextView moreView = (TextView) header.findViewById(R.id.more);
                moreView.setVisibility(View.GONE);
                break;
            case 102:
                TextView moreView1 = (TextView) header.findViewById(R.id.more);
                moreView1.setText(R.string.icon_down);
                IconFont.applyToView(moreView1);
                break;
            case 106:
                header.findViewById(R.id.line).setVisibility(View.INVISIBLE);
                header.findViewById(R.id.top_space).setVisibility(View.GONE);
                TextView moreView2 = (TextView) header.findViewById(R.id.more);
                moreView2.setText(R.string.icon_cancel);
                IconFont.applyToView(moreView2);
                moreView2.setVisibility(View.VISIBLE);
                moreView2.setPadding(8, 5, 5, 5);
                moreView2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the episode-only view clears adVisible and rebuilds the whole
                        // list with every section.
                        adVisible = false;
                        initContent();
                    }
                });
                break;
            case 1103:
                OnClickListener iconlistener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 曲目列表 header shows only a down arrow and its taps do nothing. Other
                        // titles open the program list for the type in AppConfig.typeSetting when
                        // that type is found.
                        if (title.equals("曲目列表")) {
                            return;
                        }
                        TypeListObject.TypeChildren type = MobileApplication
                                .findTypeById(AppConfig.typeSetting);
                        if (type != null) {
                            PageRouter.openProgramList(
                                    VideoView_Movie.this, type.getId(), 0);
                        }
                    }
                };
                TextView moreIcon = (TextView) header.findViewById(R.id.more);
                IconFont.applyToView(moreIcon);
                if (title.equals("曲目列表")) {
                    moreIcon.setText(getResources().getString(R.string.icon_down));
                } else {
                    moreIcon.setText(getResources().getString(R.string.icon_more));
                    LayoutParams iconParams = moreIcon.getLayoutParams();
                    iconParams.width = LayoutParams.WRAP_CONTENT;
                    ((LinearLayout.LayoutParams) iconParams).weight = 0;

                    moreIcon.setLayoutParams(iconParams);
                    moreIcon.setVisibility(View.VISIBLE);

                    TextView moreText = (TextView) header
                            .findViewById(R.id.text_more);
                    moreText.setText("更多");
                    moreText.setVisibility(View.VISIBLE);
                    moreText.setOnClickListener(iconlistener);
                }
                moreIcon.setOnClickListener(iconlistener);
                IconFont.applyToView(moreIcon);
                break;
            default:
                // Every other type, 101 included, first gets the plain more text; 101 is restyled
                // below when isSecond is false.
                moreView = (TextView) header.findViewById(R.id.more);
                moreView.setText(R.string.more_1);
        }
        if (!isSecond && moreType == 101) {
            TextView moreView = (TextView) header.findViewById(R.id.more);
            TextView moreText = (TextView) header.findViewById(R.id.text_more);
            moreText.setText("全部剧集");
            moreText.setVisibility(View.VISIBLE);
            moreView.setText(getResources().getString(R.string.icon_more));
            IconFont.applyToView(moreView);
            LayoutParams iconParams = moreView.getLayoutParams();
            iconParams.width = LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) iconParams).weight = 0;
            moreView.setLayoutParams(iconParams);
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup lists seriesItems with the current video marked, and a picked
                    // position goes to selectSeriesItem.
                    VideoListPopupWindow window = new VideoListPopupWindow(
                            VideoView_Movie.this, seriesItems, videoId,
                            new VideoListPopupWindow.OnVideoSelectListener() {
                                @Override
                                public void onVideoSelected(int position) {
                                    selectSeriesItem(position);
                                }
                            });

                    window.showAsDropDown(
                            findViewById(R.id.control_bottom), Gravity.BOTTOM,
                            0, 0);
                }
            };
            moreText.setOnClickListener(listener);
            moreView.setOnClickListener(listener);
        }
        contentContainer.addView(header);
        return header;
    }

    /**
     * Posts a user action. When adId is empty or 0 it is filled from the application's current
     * type and kept for later reports. Events send the lookback form with start time, end time and
     * channel; other types send the demand form. errorCode is sent as text.
     */
    private void reportUserAction(int actionId, String action_info,
                                  int errorCode) {
        Log.d(TAG, "postUserAction:" + actionId + "    video_id: " + videoId);
        if (TextUtils.isEmpty(adId) || adId.equals("0")) {
            if (MobileApplication.instance.currentType != null) {
                adId = MobileApplication.instance.currentType.getId() + "";
            }
        }
        if (contentType == 3) {
            UserActionPoster.getInstance(this).postLookbackAction(videoId, rate, adId, actionId + "",
                    eventDetail == null ? "" : (eventDetail.getStart_time() + ""),
                    eventDetail == null ? "" : (eventDetail.getEnd_time() + ""),
                    action_info, errorCode + "", eventDetail == null ? "" : eventDetail.chnl_id);
        } else {
            UserActionPoster.getInstance(this).postDemandAction(videoId, rate, adId, actionId + "", action_info, errorCode + "");
        }

    }

    /**
     * Sends the push target the program and offset with command 10102: videos as type 2 with
     * videoid, events as type 4 with eventid. videoId must parse as a long.
     */
    private void sendPlayOffset(long offTime) {
        try {
            if (contentType != 3) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("videoid", Long.parseLong(videoId));
                dataObj.put("offtime", offTime);
                JSONArray array = new JSONArray();
                array.put(dataObj);
                MirrorControlManager.getInstance(VideoView_Movie.this).sendPlayState(
                        10102L, 2, array);
            } else {
                JSONObject dataObj = new JSONObject();
                dataObj.put("eventid", Long.parseLong(videoId));
                dataObj.put("offtime", offTime);
                JSONArray array = new JSONArray();
                array.put(dataObj);
                MirrorControlManager.getInstance(VideoView_Movie.this).sendPlayState(
                        10102L, 4, array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a popup 450 px wide with one entry per rate. An entry is made visible when rateList
     * contains its key, and the entry for the current rate is marked selected. Every entry goes to
     * pauseClickListener, which reads the key from the view's tag.
     */
    @SuppressWarnings("deprecation")
    private void showRateMenu(View view) {
        playerController.hideControls();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View rootView = layoutInflater.inflate(R.layout.pop_window, null, false);
        morePopup = new PopupWindow(rootView, 450, LayoutParams.MATCH_PARENT);
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow needs one for outside touches and back
        // to dismiss it on older platforms.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        TextView shdView = (TextView) rootView.findViewById(R.id.shd);
        shdView.setOnClickListener(pauseClickListener);

        TextView hdView = (TextView) rootView.findViewById(R.id.hd);
        hdView.setOnClickListener(pauseClickListener);
        TextView sdView = (TextView) rootView.findViewById(R.id.sd);
        sdView.setOnClickListener(pauseClickListener);
        TextView ldView = (TextView) rootView.findViewById(R.id.ld);
        ldView.setOnClickListener(pauseClickListener);
        //超清
        if (rateList != null) {
            if (rateList.contains("shd")) {
                shdView.setVisibility(View.VISIBLE);
            }
            //高清
            if (rateList.contains("hd")) {
                hdView.setVisibility(View.VISIBLE);
            }
            //标清
            if (rateList.contains("sd")) {
                sdView.setVisibility(View.VISIBLE);
            }
            if (rateList.contains("ld")) {
                ldView.setVisibility(View.VISIBLE);
            }

        }
        if (rate.equals("shd")) {
            shdView.setSelected(true);
        } else if (rate.equals("hd")) {
            hdView.setSelected(true);
        } else if (rate.equals("sd")) {
            sdView.setSelected(true);
        } else if (rate.equals("ld")) {
            ldView.setSelected(true);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        morePopup.showAtLocation(view, Gravity.RIGHT, 0, 0);
    }

    /**
     * Builds the ad's demand URL from its first demand url with play type, protocol http, access
     * token, the ad id as programid, play token, device id, and the ad's first rate unless that is
     * normal. A missing url toasts and goes straight to onAdCompleted. It also sets
     * UserActionParam so that reports during the ad carry the program's ids.
     */
    private void playAdVideo(VideoDetail video, String mediaId, STATE state) {
        if (video.getDemand_url() == null
                || TextUtils.isEmpty(video.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            onAdCompleted();
            return;
        }
        String rates = "normal";
        if (video.getRate_list() != null && video.getRate_list().size() > 0) {
            rates = video.getRate_list().get(0);
        }
        Uri.Builder uriBuilder = Uri
                .parse(video.getDemand_url().get(0)).buildUpon();
        uriBuilder.appendQueryParameter("playtype", "demand");
        uriBuilder.appendQueryParameter("protocol", "http");
        uriBuilder.appendQueryParameter("accesstoken",
                AppConfig.accessToken);
        uriBuilder.appendQueryParameter("programid",
                mediaId);
        uriBuilder.appendQueryParameter("playtoken",
                video.getPlay_token());
        uriBuilder.appendQueryParameter("verifycode", AppConfig.deviceId
                + "");
        if (!rates.equals("normal")) {
            uriBuilder.appendQueryParameter("rate", rates);
        }
        String playUrl = uriBuilder.build().toString();
        System.out.println("adPlayUrl:  " + playUrl);
        // The loading fragment is removed before the ad starts, and setupAdSkipClick resets
        // adPlayCount and starts the link timer.
        hidePlayLoading();
        setupAdSkipClick();
        if (adVideoSurface.getVisibility() != View.VISIBLE)
            adVideoSurface.setVisibility(View.VISIBLE);
        adVideoSurface.setVideoURI(Uri.parse(playUrl), 3);
        if (playState != state)
            playState = state;

        if (contentType == 3) {
            UserActionParam.type = 3;
            UserActionParam.secondaryId = videoId;
            if (eventDetail != null) {
                UserActionParam.primaryId = eventDetail.chnl_id;
                UserActionParam.tertiaryId = eventDetail.getStart_time() + "";
            }
        } else {
            UserActionParam.type = 4;
            UserActionParam.primaryId = videoId;
        }
    }

    /**
     * Builds the lookback URL for the event: start and end times in compact form, protocol http
     * when episodeIndex is 0 and hls otherwise. loginState below 0 shows the login prompt instead.
     * The full URL stays in pendingId so that remind type 2 can play it.
     */
    private void playLookback(String url, String token) {

        pendingId = url;
        long start_time = eventDetail.getStart_time();
        long end_time = eventDetail.getEnd_time();

        Uri.Builder builder = Uri.parse(pendingId).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
        builder.appendQueryParameter("protocol", episodeIndex == 0 ? "http" : "hls");
        builder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(start_time));
        builder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(end_time));
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", videoId);
        builder.appendQueryParameter("playtoken", token);
        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);
        if (!rate.equals("normal")) {
            builder.appendQueryParameter("rate", rate);
        }

        pendingId = builder.build().toString();
        System.out.println("BACKTV,playurl: " + url);

        if (AppConfig.loginState < 0) {
            showRemindFragment(1);

        } else {
            playWithNetworkCheck(pendingId);
        }

    }

    /**
     * Praise (praiseType 1) or degrade (0) a comment, or the program when id equals videoId. For
     * the program the record comes from the detail: repeating the same vote becomes a cancel (-2),
     * and voting the other way is refused with a toast. A record of -1 posts a vote, -2 cancels
     * one, and any other value sends nothing.
     */
    private void setPraise(final String id,final int praiseType,int targetType,int isPariseRecord,final ImageView mPraiseIcon,final TextView mPraiseNum,final ImageView mDegradeIcon,final TextView mDegradeNum) {

        // 在详情页点赞
        if(id.equals(videoId)){
            if(contentType == 3){
                isPariseRecord = eventDetail.getMy_praise_record();
            }else {
                isPariseRecord = videoDetail.getMy_praise_record();
            }
            if (isPariseRecord == 1) {
                if (praiseType == 1) {
                    //取消点赞
                    isPariseRecord = -2;
                }else{

                    Toast.makeText(VideoView_Movie.this,"已点赞",Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            if (isPariseRecord == 0) {
                if (praiseType == 0) {
                    isPariseRecord = -2;
                }else{
                    Toast.makeText(VideoView_Movie.this,"已点踩",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }


        if (!NetworkUtil.isNetworkConnected(this)) {
            if (praiseType == 1){
                showToast("网络未连接，点赞失败");
            }else {
                showToast("网络未连接，点踩失败");
            }

            return;
        }

        if(isPariseRecord == -1){
            ApiManager.getInstance().praiseComment(id, praiseType, targetType, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (result != null){
                        Log.d(TAG+"content", result + "");
                        try {
                            JSONObject obj = new JSONObject(result);
                            int ret = obj.getInt("ret");
                            if (ret == 9021 || ret == 9022){
                                System.out.println("退出登录：    setPraise");
                            }else if (ret == 0){
                                // Only the tapped kind is repainted, using the count from the
                                // server reply. ret 9021 or 9022 only logs.
                                if (praiseType == 1){
                                    int color = getResources().getColor(AppConfig.themeColor);
                                    mPraiseIcon.setColorFilter(color);
                                    mPraiseNum.setText("" + obj.getInt("praise_num"));

                                    reportUserAction(4,null,0);
                                }else if (praiseType == 0){
                                    int color = getResources().getColor(AppConfig.themeColor);
                                    mDegradeIcon.setColorFilter(color);
                                    mDegradeNum.setText("" + obj.getInt("degrade_num"));
                                    reportUserAction(5,null,0);
                                }

                                //更新页面数据
                                if(id.equals(videoId)){
                                    if(contentType == 3){
                                        eventDetail.setMy_praise_record(praiseType);
                                    }else {
                                        videoDetail.setMy_praise_record(praiseType);
                                    }
                                }

                            }else {
                                showToast("后台返回出错");
                            }

                        } catch (JSONException e) {
                            if (praiseType == 1){
                                showToast("后台返回出错，点赞失败");
                            }else {
                                showToast("后台返回出错，点踩失败");
                            }

                            e.printStackTrace();
                        }

                    }else {
                        if (praiseType == 1){
                            showToast("后台返回出错，点赞失败");
                        }else {
                            showToast("后台返回出错，点踩失败");
                        }

                    }
                }
            });
        }else if(isPariseRecord == -2){
            //取消
            ApiManager.getInstance().cancelPraise(id, videoId, targetType, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (result != null){
                        Log.d(TAG+"content", result + "");
                        try {
                            JSONObject obj = new JSONObject(result);
                            int ret = obj.getInt("ret");
                            if (ret == 9021 || ret == 9022){
                                System.out.println("退出登录：    setPraise");
                            }else if (ret == 0){
                                if (praiseType == 1){
                                    mPraiseIcon.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                                    mPraiseNum.setText("" + obj.getInt("praise_num"));
                                }else if (praiseType == 0){
                                    mDegradeIcon.setColorFilter(getResources().getColor(R.color.pad_comment_text));
                                    mDegradeNum.setText("" + obj.getInt("degrade_num"));
                                }

                                //更新页面数据
                                if(id.equals(videoId)){
                                    if(contentType == 3){
                                        eventDetail.setMy_praise_record(-1);
                                    }else {
                                        videoDetail.setMy_praise_record(-1);
                                    }
                                }

                            }else {
                                showToast("后台返回出错");
                            }

                        } catch (JSONException e) {
                            if (praiseType == 1){
                                showToast("后台返回出错，点赞失败");
                            }else {
                                showToast("后台返回出错，点踩失败");
                            }
                            e.printStackTrace();
                        }

                    }else {
                        if (praiseType == 1){
                            showToast("后台返回出错，点赞失败");
                        }else {
                            showToast("后台返回出错，点踩失败");
                        }

                    }
                }
            });
        }



    }

    /**
     * Loads the event with ads allowed.
     */
    private void loadEventDetail(boolean resetRate) {
        loadEventDetail(resetRate, false);
    }

    /**
     * Fetches the event detail for videoId and decides what plays. offTime takes the server's
     * value only when no local one exists. resetRate picks the first listed rate; otherwise a
     * pending rate switch restores the saved offset. The detail must have ret 0, otherwise a toast
     * says the program was not found. A null reply shows the network error.
     */
    private void loadEventDetail(final boolean resetRate, final boolean skipAd) {
        if (playState != STATE.movie) {
            hideAdViews();
        }
        resetPlayerState();
        ApiManager.getInstance().getEventDetail(videoId, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Gson gson = new Gson();
                    eventDetail = gson.fromJson(result, EventDetail.class);
                    if (eventDetail != null && eventDetail.getRet() == 0) {
                        rateList = eventDetail.getRate_list();
                        if (offTime == 0L) {
                            offTime = eventDetail.getOff_time();
                        }
                        if (resetRate) {
                            rate = "normal";
                            if (rateList != null && rateList.size() > 0) {
                                rate = rateList.get(0);
                            }
                        } else if (!TextUtils.isEmpty(pendingRate) && !rate.equals(pendingRate)) {
                            offTime = pendingOffTime;
                            pendingRate = "";
                        }
                        updateRateLabel();
                        if (eventDetail.getMark_info() != null) {
                            // 将打点信息拼成 {"mark_list"...} 形式再解析
                            String markList = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                            String markJson = "{" + markList + "}";
                            Gson markGson = new Gson();
                            try {
                                markInfo = markGson.fromJson(markJson, MarkInfo.class);
                            } catch (JsonSyntaxException e) {
                                markInfo = null;
                                Log.d(TAG, e.toString());
                            }
                        }
                        initContent();
                        // With a play token and a purchase, ads play first when the video_ad
                        // setting is 1, ads are not being skipped and the event needs them;
                        // otherwise the lookback starts. Without them, loginState below 0 shows
                        // login and others the purchase prompt.
                        if (!TextUtils.isEmpty(eventDetail.getPlay_token())
                                && eventDetail.getIs_purchased() != 0) {
                            if (prefs.getInt("video_ad", 1) == 1 && !skipAd
                                    && eventDetail.getAd_needed() == 1) {
                                loadAdList(false);
                                return;
                            }
                            playLookback(eventDetail.getDemand_url().get(0),
                                    eventDetail.getPlay_token());
                            return;
                        }
                        if (AppConfig.loginState < 0) {
                            showRemindFragment(1);
                            return;
                        }
                        showRemindFragment(3);
                        return;
                    }
                    Toast.makeText(VideoView_Movie.this, "没有发现该节目", Toast.LENGTH_SHORT).show();
                    return;
                }
                showErrorState(-1);
            }
        });
    }

    /**
     * Fetches the ad as a video detail and sums what is left of its group: this ad's duration plus
     * every later ad with the same insert time (0, -1, or the mid-roll point). Example: pre-rolls
     * of 15, 10 and 20 give 45 at adIndex 0 and 30 at adIndex 1. A failed detail moves on through
     * onAdCompleted, and a null reply shows the network prompt.
     */
    private void loadAdDetail(final STATE state, final String adId) {
        resetPlayerState();
        ApiManager.getInstance().getVideoInfo(adId, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Gson gson = new Gson();
                    VideoDetail detail = gson.fromJson(result, VideoDetail.class);
                    if (detail != null && detail.getRet() == 0) {

                        if (state == STATE.ad_before) {
                            adDurations[0] = detail.getDuration();
                            for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                AdListResp.AdItem ad = adList.list.get(i);
                                if (ad.insert_time.equals("0"))
                                    adDurations[0] += Long.parseLong(ad.duration);
                            }
                        } else if (state == STATE.ad_middle) {
                            adDurations[1] = detail.getDuration();
                            for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                AdListResp.AdItem ad = adList.list.get(i);
                                if (ad.insert_time.equals("" + adList.list.get(adIndex).insert_time))
                                    adDurations[1] += Long.parseLong(ad.duration);
                            }
                        } else if (state == STATE.ad_after) {
                            adDurations[2] = detail.getDuration();
                            for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                AdListResp.AdItem ad = adList.list.get(i);
                                if (ad.insert_time.equals("-1"))
                                    adDurations[2] += Long.parseLong(ad.duration);
                            }
                        }


                        // The detail button shows only when the current link slot has a non-empty
                        // url.
                        if (adList != null && adList.list != null && adIndex < adList.list.size() &&
                                adList.list.get(adIndex).urls != null && adPlayCount < adList.list.get(adIndex).urls.length &&
                                !TextUtils.isEmpty(adList.list.get(adIndex).urls[adPlayCount])) {
                            adDetailText.setVisibility(View.VISIBLE);
                        } else {
                            adDetailText.setVisibility(View.GONE);
                        }
                        playAdVideo(detail, adId, state);

                    } else {
                        Toast.makeText(VideoView_Movie.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                        onAdCompleted();
                    }

                } else {
                    showRemindFragment(4);

                }
            }

        });

    }

    /**
     * Tells whether the next entry belongs to the same group: insert time 0 for pre-rolls, -1 for
     * post-rolls, the current entry's time for mid-rolls. At the last entry it is false. Only the
     * neighbouring entry is checked, so a group's ads must sit next to each other in adList.
     */
    private boolean hasNextAd(STATE state) {

        if (state == STATE.ad_before) {
            if (adIndex < adList.list.size() - 1) {
                if (adList.list.get(adIndex + 1).insert_time.equals("0"))
                    return true;
                else
                    return false;

            }
        } else if (state == STATE.ad_after) {
            if (adIndex < adList.list.size() - 1) {
                if (adList.list.get(adIndex + 1).insert_time.equals("-1"))
                    return true;
                else
                    return false;

            }
        } else if (state == STATE.ad_middle) {
            String insert_time = adList.list.get(adIndex).insert_time;
            if (adIndex < adList.list.size() - 1) {

                if (adList.list.get(adIndex + 1).insert_time.equals(insert_time))
                    return true;
                else
                    return false;

            }
        }

        return false;
    }

    /**
     * Builds the demand URL for the program with protocol http or hls from episodeIndex, access
     * token, program id, play token, device id and the rate unless it is normal. An empty url does
     * nothing. The full URL is kept in pendingId and handed to playWithNetworkCheck.
     */
    private void playDemand(String url, String token) {
        if (TextUtils.isEmpty(url))
            return;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", episodeIndex == 0 ? "http" : "hls");
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", videoId);
        builder.appendQueryParameter("playtoken", token);
        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);
        if (!rate.equals("normal")) {
            builder.appendQueryParameter("rate", rate);
        }
        pendingId = builder.build().toString();
        System.out.println("playurl:  " + url);
        playWithNetworkCheck(pendingId);

    }

    /**
     * Loads this program's ads and starts at adIndex 0. With back false it is the normal start: if
     * the first entry has insert time 0 and no mid-roll is pending the pre-roll plays, otherwise
     * the program reloads without ads. With back true (after login), non-VIP users go to VIP
     * ordering and VIP users end the current ad. An empty list also plays the program directly.
     */
    private void loadAdList(final boolean back) {

        adIndex = 0;
        ApiManager.getInstance().getAdListByProgram(videoId, adId, AdListResp.class,
                new ServiceHelper.ResponseCallback<AdListResp>() {

                    @Override
                    public void onResponse(boolean success, AdListResp obj) {
                        if (!success) {
                            showRemindFragment(4);

                            return;
                        }
                        if (obj != null && obj.list != null && obj.list.size() > 0) {
                            isVip = obj.is_vip == 1;
                            adList = obj;

                            // The ads are sorted and their points handed to the controller, which
                            // calls playAd when playback reaches a mid-roll point.
                            adList.sortAdByInsertTime();
                            playerController.setAdList(adList.list);
                            System.out.println("mVideoAdList.list.size:  " + adList.list.size());
                            System.out.println("currentAdIndex: " + adIndex);
                            System.out.println("adofftime: " + adOffTime);
                            if (!TextUtils.isEmpty(adList.list.get(adIndex).insert_time) && !adPending
                                    && adList.list.get(adIndex).insert_time.equals("0")) {
                                if (!back) {
                                    String adId = adList.list.get(adIndex).adid;
                                    setupPlayerListeners();
                                    loadAdDetail(STATE.ad_before, adId);
                                }
                            } else {
                                if (!back) {
                                    if (contentType == 3) {
                                        loadEventDetail(true, true);
                                    } else {
                                        loadPlayInfo(true, true);
                                    }

                                }
                            }

                            if (back) {
                                if (!isVip) {
                                    Intent intent = new Intent(VideoView_Movie.this,OrderVipActivity.class);
                                    intent.putExtra("vodid",videoId);
                                    startActivity(intent);

                                } else {
                                    onAdCompleted();
                                }
                            }


                        } else {
                            if (back) {
                                onAdCompleted();
                            }
                            if (contentType == 3) {
                                loadEventDetail(true, true);
                            } else {
                                loadPlayInfo(true, true);
                            }
                        }
                    }

                });
    }

	public interface OnItemSelectListener {
		void onItemSelect(int position);
	}

	/**
	 * The video counterpart of loadEventDetail. An empty id shows the server error state. A reply
	 * that is null, has ret other than 0 or has no demand url shows the data or network error.
	 * Otherwise the layout returns, the rate and marks are set, the list is rebuilt and any trial
	 * limit is cleared.
	 */
	private void loadPlayInfo(final boolean resetRate, final boolean jumpAd){
        if (TextUtils.isEmpty(videoId)){
            showErrorState(0);
            return;
        }

		if(playState!=STATE.movie){
			hideAdViews();
		}
		resetPlayerState();

		ApiManager.getInstance().getVideoInfo(videoId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content!=null){
					System.err.println("----------content:"+content);
					videoDetail = new Gson().fromJson(content, VideoDetail.class);
					if(offTime==0 && videoDetail != null){
						offTime = videoDetail.getOff_time();
					}
					if (videoDetail == null || videoDetail.getRet() != 0
							|| videoDetail.getDemand_url() == null
							|| videoDetail.getDemand_url().size() == 0) {
					    System.err.println("----getMovieSeriesPlayInfo,,,null");
					    showErrorState(1);
						return;
					}

					showPlayerLayout();
					rateList = videoDetail.getRate_list();
					if (resetRate) {
						rate = "normal";
						if (rateList != null && rateList.size() > 0) {
							rate = rateList.get(0);
						}
					} else if(!TextUtils.isEmpty(pendingRate) && !rate.equals(pendingRate)){
						offTime = pendingOffTime;
						pendingRate = "";
					}
					updateRateLabel();

					if(videoDetail.getMark_info()!=null){
						// wrap the mark list into a JSON object keyed by "mark_list"
						String temp = "\"mark_list\""+videoDetail.getMark_info().substring(9);
						temp = "{"+temp+"}";
						Gson gson = new Gson();
						markInfo=gson.fromJson(temp, MarkInfo.class);
					}

					initContent();
					playerController.setLimit(false, 0);
					// loginState 0 or above may play. With a purchase, ads run first when enabled,
					// not being skipped and required; otherwise playback starts. loginState below
					// 0 shows the login prompt.
					if(AppConfig.loginState>=0){
						adOverlay.setVisibility(View.GONE);
						if (videoDetail.getIs_purchased() != 0){
							Log.d(TAG, "jump ad:"+jumpAd+"-ad_need:"+videoDetail.getAd_needed()+"is_open:"+prefs.getInt("video_ad", 1));
							if(prefs.getInt("video_ad", 1)==1 && jumpAd==false && videoDetail.getAd_needed()==1){
								Log.d(TAG, "start to getAdList");
								loadAdList(false);
							}else{
								playDemand(videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
							}
						}else{
							// The trial starts at 0 with a limit in seconds; the tip shows whole
							// minutes. Example: free_trial_time 330 shows 5. With try_watch off
							// the purchase prompt appears instead.
							if(prefs.getInt("try_watch", 1)==1){
								offTime = 0;
								int minute = videoDetail.getFree_trial_time()/60;

								tipText.setVisibility(View.VISIBLE);
								tipText.setText(String.format(getResources().getString(R.string.trywatch_time_notice),minute));
								playerController.setLimit(true, videoDetail.getFree_trial_time());
								playDemand(videoDetail.getDemand_url().get(0), videoDetail.getPlay_token());
							}else{
								showRemindFragment(3);
							}
						}
					}else{
						showRemindFragment(1);
					}
				}else{
					showErrorState(-1);
				}
			}
		});
	}

	/**
	 * Loads the video with ads allowed.
	 */
	private void reloadPlayInfo(boolean resetRate){
		loadPlayInfo(resetRate, false);
	}

	// Stops the current stream before it is loaded again at another rate.
	private void resetPlayer(){
		videoSurface.suspend(0);
	}

	// Loads the current item again, keeping the rate and the saved position.
	private void retryPlay(){
		if (contentType == 3) {
			loadEventDetail(false);
		} else {
			reloadPlayInfo(false);
		}
	}

	/**
	 * Type 3 with no logged-in user (loginState 0 or below) becomes the login prompt. A
	 * RemindFragment already in the holder is reused with the new type. While controlsLocked is
	 * set the fragment is not swapped in, though the overlay is still made visible.
	 */
	private void showRemindFragment(int type){
		if(type==3 && AppConfig.loginState<=0){
			showRemindFragment(1);
		}else{
			Fragment framgent = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
			adOverlay.setVisibility(View.VISIBLE);
			RemindFragment remindFragment;
			if(!(framgent instanceof RemindFragment)){
				 remindFragment = RemindFragment.newInstance(type);
			}else{
				remindFragment = ((RemindFragment)framgent);
				remindFragment.setType(type);
			}
			remindFragment.setListener(remindListener);
			if(!controlsLocked)
				getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, remindFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Sets whether the push button can be tapped. When enabled it uses the theme color while
	 * pushing and white otherwise; when disabled it is grey.
	 */
	private void setPushEnabled(boolean enabled){
		descriptionView.setClickable(enabled);
		if(playerController.volumeLocked){
			descriptionView.setTextColor(enabled?getResources().getColor(AppConfig.themeColor):Color.parseColor("#666666"));
		}else{
			descriptionView.setTextColor(enabled?Color.parseColor("#FFFFFF"):Color.parseColor("#666666"));
		}
	}

	/**
	 * Plays the chosen entry of seriesItems. The title updates even when it is already playing,
	 * and that case stops there. Otherwise it reports exit, switches videoId, shows loading, sends
	 * offset 0 while pushing, and reloads with the rate reset.
	 */
	private void selectSeriesItem(int index){
		SeriesInfoListObject.SeriesInfoListItem item = seriesItems.get(index);
		titleView.setText(item.getVideo_name());
		if (item.getVideo_id().equals(videoId))
			return;

		reportExit();
		reportUserAction(19, null, 7);

		videoId = item.getVideo_id();
		pendingId = null;
		findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
		pageState.showLoading();
		if (playerController.volumeLocked) {
			sendPlayOffset(0L);
		}
		if(contentType==3){
			loadEventDetail(true);
		}else{
			reloadPlayInfo(true);
		}
		playerController.pauseAndShowAd();
	}

	/**
	 * Play-state reports use code 0103 for events and 0104 for others, always with protocol http.
	 * They are sent with 0 on prepare and 9 on error.
	 */
	private void reportPlayAction(int action){
		if (contentType == 3) {
			UserActionPoster.getInstance(this).postPlaystateAction("0103", videoId, action+"", "http");
		} else {
			UserActionPoster.getInstance(this).postPlaystateAction("0104", videoId, action+"", "http");
		}
	}

	/**
	 * Adds a star section: a header and a horizontal list filled by loadStarList. initContent
	 * passes seriesInfo.starId in the videoId parameter.
	 */
	private void showRelatedRecommend(String videoId) {
		buildHeaderView("相关明星", 0, false);
		RecyclerView starView = new RecyclerView(this);
		starView.setPadding((int) AppConfig.dpToPx(15.0F),
				(int) AppConfig.dpToPx(10.0F), 0, (int) AppConfig.dpToPx(10.0F));
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		starView.setLayoutManager(layoutManager);
		contentContainer.addContentView(starView);

		loadStarList(starView, videoId);
	}

	/**
	 * Binds views and listeners. Several fields get views whose ids differ from the field name:
	 * actorLabel is video_epizode, actorView video_next, areaView video_rate, areaLabel
	 * video_full_portalscreen, categoryView video_favorite, descriptionView video_push and
	 * commentButton video_full.
	 */
	private void initViews() {
		headerView = findViewById(R.id.video_content);
		titleView = (TextView) findViewById(R.id.video_name);

		adOverlay = findViewById(R.id.remind_fragmentholder);
		adOverlay.setVisibility(View.INVISIBLE);

		dialog = new LoadingDialog(this);
		pageState = (PageStateLayout) findViewById(R.id.page_state);
		pageState.showLoading();

		descriptionView = (TextView) findViewById(R.id.video_push);
		IconFont.applyToView(descriptionView);
		descriptionView.setOnClickListener(pushScreenClickListener);

		actorLabel = (TextView) findViewById(R.id.video_epizode);
		actorLabel.setOnClickListener(cancelClickListener);

		actorView = (TextView) findViewById(R.id.video_next);

		areaView = (TextView) findViewById(R.id.video_rate);
        areaView.setText("原画");
		areaView.setOnClickListener(actionClickListener);

		commentButton = (TextView) findViewById(R.id.video_full);
		IconFont.applyToView(commentButton);
		commentButton.setOnClickListener(controlClickListener);

        descText = (TextView) findViewById(R.id.video_set);
        IconFont.applyToView(descText);
        descText.setOnClickListener(retryClickListener);

        hideableTitleView = (TextView) findViewById(R.id.video_screen_shot);
        IconFont.applyToView(hideableTitleView);
        hideableTitleView.setOnClickListener(noOpClickListener);

        bottomView = findViewById(R.id.controller_top_fullscreen);

		categoryView = (TextView) findViewById(R.id.video_favorite);
		categoryView.setOnClickListener(actionClickListener);
		IconFont.applyToView(categoryView);

		directorView = (TextView) findViewById(R.id.video_share);
		IconFont.applyToView(directorView);
		directorView.setOnClickListener(actionClickListener);
		directorView.setVisibility(View.VISIBLE);

		descLabel = (TextView) findViewById(R.id.video_download);
		descLabel.setOnClickListener(actionClickListener);
		IconFont.applyToView(descLabel);

		areaLabel = (TextView) findViewById(R.id.video_full_portalscreen);
		IconFont.applyToView(areaLabel);
		areaLabel.setOnClickListener(controlClickListener);

		listView = (HFreeListView) findViewById(R.id.listView);
		floatToTopView = findViewById(R.id.float_to_top);
		floatToTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
			}
		});
		floatToTopView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				floatToTopView
						.setVisibility(firstVisibleItem > 3 ? View.VISIBLE
								: View.INVISIBLE);
			}
		});

		clickView = findViewById(R.id.popview_comment);
		bindClickListener();

		videoSurface = (VideoSurface) findViewById(R.id.videoview_video);
		adVideoSurface = (VideoSurface) findViewById(R.id.ad_videoview_video);
		adVideoSurface.setDrawingCacheEnabled(false);
		adSwitcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
		adImage = (ImageView) findViewById(R.id.vip_image);
		adCloseImage = (ImageView) findViewById(R.id.ad_close);
		adCloseView = (ImageView) findViewById(R.id.angle);
		// Requests the pause-image ads; their reply uses adSwitcher and both close images, which
		// are bound just above.
		loadAdList();
		adView = findViewById(R.id.ad_view);
		adSkipView = (TextView) findViewById(R.id.ad_time);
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

		adFullScreenText.setOnClickListener(controlClickListener);
		// This skip handler only applies until an ad starts; setupAdSkipClick replaces it for each
		// ad. Without a login it opens the login screen for result, and non-VIP users go to VIP
		// ordering with the ad position saved.
		adSkipView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(adList==null||adList.list.size()==0)
					return;
				if(AppConfig.loginState <=0){
					Intent intent = new Intent(VideoView_Movie.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					adOffTime = adVideoSurface.getCurrentPosition()/1000L;
					Log.i(TAG, "adOfftime:  "+adOffTime);
					System.out.println("adSecond ,adOfftime:"+adOffTime);
					adVideoSurface.suspend(0);
					if (isVip == false){
						Intent intent_order = new Intent(VideoView_Movie.this, OrderVipActivity.class);
						intent_order.putExtra("vodid", videoId);
						startActivity(intent_order);
						return;
					}
					onAdCompleted();
				}
			}
		});

		// The controller is created here and attached to the program surface. Its type is 3 for
		// events and 2 otherwise, from the contentType that onCreate read before calling
		// initViews.
		videoSurface.setMediaController(playerController = new PlayerController(this,
				findViewById(R.id.video_controller), contentType == 3 ? 3 : 2));
		playerController.setLockButton((Button)findViewById(R.id.videoview_movie_lock));
		playerController.setLoadingView(findViewById(R.id.videoview_movie_buffering));
		playerController
				.setOverlayViews(
						(TextView)findViewById(R.id.videoview_movie_message_img),
						(TextView)findViewById(R.id.videoview_movie_message_text));
		playerController.setVideoCallback(playerCallback);
		// The thumbnail preview is given mode "1" for events and "0" for videos; playVideo later
		// passes it marks and details.
		playerController.setThumbnailPreview(iframeMarkView=new ThumbnailPreview((ImageView)findViewById(R.id.videoview_movie_iframe),
				(TextView)findViewById(R.id.videoview_movie_markinfo),null,contentType == 3 ? "1" : "0"));
		errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		findViewById(R.id.error_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry clears play state and starts playback again to reload.
						showPlayerLayout();
						// Retry shows the player layout and loading, then starts playback again
						// from the top.
						pageState.showLoading();
						startPlayback();
					}
				});
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    onBackPressed();
					}
				});
		fullscreenButton = (ImageView) findViewById(R.id.playback_corner);
		tipText = (TextView) findViewById(R.id.notice_try_watch_view);
	}

	/**
	 * Shows an error in place of the player after leaving fullscreen. msg 1 is a data error, -1 a
	 * network error, and anything else a server error. Each kind toasts once until initContent
	 * clears its flag. The list hides only while no content has been built. Refresh shows loading
	 * and calls onResume.
	 */
	private void showErrorState(int msg) {
        if (controlState != 1) {
            restorePortraitLayout();
        }
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.video_wrap).setVisibility(View.GONE);
        if (!contentReady) {
            findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        clickView.setVisibility(View.GONE);

        findViewById(R.id.error_layout_name).setVisibility(View.VISIBLE);
        pageState.showError();

        TextView errorMsg = (TextView) findViewById(R.id.error_msg);
        if (msg == 1) {
            errorMsg.setText("数据异常，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_service_exception, "数据异常", true).show();
            if(!adShown){
                showToast("数据访问异常");
                adShown=true;
            }
        } else if (msg == -1) {
            errorMsg.setText("网络未连接，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_network_not_connection,
                    "网络未连接", true).show();
            if(!flagN){
                showToast("网络未连接，检查网络设置");
                flagN=true;
            }
        } else {
            errorMsg.setText("后台返回错误，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if(!flagO){
                flagO=true;
                showToast("页面后台返回错误");
            }
        }
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageState.showLoading();
                onResume();
            }
        });
    }

    /**
     * Loads up to 500 comments and builds a three-level tree from quote_comment: empty means top
     * level, one |-separated part a reply, two parts a reply to a reply. Each deeper item joins
     * the first item one level up that it answers, and only top-level items go to the adapter.
     * Counts above 999 show 999+.
     */
    private void loadComments(String videoId) {
        ApiManager.getInstance().getCommentList(videoId, 1, 500, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Gson gson = new GsonBuilder().create();
                    List<CommentChild> data1 = new ArrayList<CommentChild>();
                    List<CommentChild> data2 = new ArrayList<CommentChild>();
                    List<CommentChild> data3 = new ArrayList<CommentChild>();
                    commentList = gson.fromJson(result, CommentListObject.class);
                    if (commentList.getComment_list() != null) {
                        if (commentList.getTotal() > 999) {
                            commentCountText.setText("999+评论");
                        } else {
                            commentCountText.setText(commentList.getTotal() + "评论");
                        }

                        for (CommentListObject.CommentListItem item : commentList.getComment_list()) {
                            CommentChild child = new CommentChild();
                            child.setCommentInfo(item);

                            //评论分类
                            if (TextUtils.isEmpty(item.getQuote_comment())) {
                                data1.add(child);
                                child.setParent(null);
                            } else if (item.getQuote_comment().split("\\|").length == 1) {
                                data2.add(child);
                            } else if (item.getQuote_comment().split("\\|").length == 2) {
                                data3.add(child);
                            }
                        }

                        // attach second-level replies to the first-level replies they quote
                        for (CommentChild child3 : data3) {
                            for (CommentChild child2 : data2) {
                                if (child3.getCommentInfo().answers(child2.getCommentInfo())) {
                                    if (child2.getChildren() == null) {
                                        child2.setChildren(new ArrayList<CommentChild>());
                                    }
                                    child2.getChildren().add(child3);
                                    child3.setParent(child2);
                                    break;
                                }
                            }
                        }

                        // attach first-level replies to the top-level comments they quote
                        for (CommentChild child2 : data2) {
                            for (CommentChild child1 : data1) {
                                if (child2.getCommentInfo().answers(child1.getCommentInfo())) {
                                    if (child1.getChildren() == null)
                                        child1.setChildren(new ArrayList<CommentChild>());
                                    child1.getChildren().add(child2);
                                    child2.setParent(child1);
                                    break;
                                }
                            }
                        }

                        commentAdapter.setComments(data1);
                        ((TextView) findViewById(R.id.input_comment)).setText("发表第" + (commentList.getTotal() + 1) + "条评论");
                    }
                }
            }
        });
    }

    /**
     * Shows the playback corner for events, and for videos whose source is 1 or 2.
     */
    private void updateSourceIcon() {
        if (contentType == 3 ||
                (videoDetail != null &&
                        (videoDetail.getVideo_source() == 1 || videoDetail.getVideo_source() == 2))) {
            fullscreenButton.setVisibility(View.VISIBLE);
        } else {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Called from onResumeFragments, the error retry and recommendation taps. When offline it
     * returns, and getNetworkType has already shown the network error. An unreachable server host
     * shows the data error. Once the pre-roll has finished or ads were skipped, the program loads
     * directly through the series or video path.
     */
    private void startPlayback() {
        if (getNetworkType(this) == -1) {
            return;
        } else {
            try {
                if (!NetworkUtils.isHostReachable(new URL(AppConfig.slaveUrl).getHost(), 1000)) {
                    showErrorState(1);
                    return;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
        }

        Log.i(TAG, "片头广告是否播放完成:" + beforeAdFinished);
        if (beforeAdFinished || adSkipped) {
            if (contentType == 3) {
                loadSeriesAndPlay();
            } else if (contentType == 2) {
                playVideoOrEpisode();
            } else {
                loadSeriesForMovie();
            }
            playerController.hideAd();
            return;
        }
        // adPending set by the end of a pre-roll group restarts the pending mid-roll by id.
        // Otherwise, with ads already loaded, the current pre-roll plays, and adPending is cleared
        // before it starts.
        if (adPending) {
            adSkipView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(middleAdId)) {
                loadAdDetail(STATE.ad_middle, middleAdId);
                return;
            }

        } else {
            if (adSkipped) {// 广告已经跳过
                onAdCompleted();
                if (contentType == 3) {
                    loadEventDetail(true, true);
                } else {
                    loadPlayInfo(true, true);
                }
                return;
            }
            if (adList != null && adList.list.size() > 0) {
                String adid = adList.list.get(adIndex).adid;
                adPending = false;
                loadAdDetail(STATE.ad_before, adid);
            }
        }

        // Unless isAdMuted is set by a login result, the program is loaded as well: without ads
        // after a pause-ad tap, otherwise through the series or video path.
        if (!isAdMuted) {
            if (adSwitcher.clicked) {
                if (contentType == 3) {
                    loadEventDetail(true, true);
                } else {
                    loadPlayInfo(true, true);
                }
                adSwitcher.clicked = false;
            } else {
                if (contentType == 3) {
                    loadSeriesAndPlay();
                } else if (contentType == 2) {
                    playVideoOrEpisode();
                } else {
                    loadSeriesForMovie();
                }
            }
        }
        playerController.hideAd();

    }

    /**
     * Saves the volume and mutes only when not already pushing, so a repeated sync does not
     * overwrite the saved level with 0.
     */
    private void enterPushScreenState() {
        if (!playerController.volumeLocked) {
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d(TAG, "enterPushScreenState originalVolume = " + originalVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        playerController.volumeLocked = true;
        setPushEnabled(true);
    }

    /**
     * Does nothing unless pushing; otherwise it clears the push flag and restores the saved
     * volume.
     */
    private void exitPushScreenState() {
        if (!playerController.volumeLocked) {
            return;
        }
        playerController.volumeLocked = false;
        Log.d(TAG, "exitPushScreenState originalVolume = " + originalVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        setPushEnabled(true);
    }

    /**
     * Fetches pause-image ads for id 3022 and the current label. They are installed on the
     * switcher and the controller only when the first one has an image url.
     */
    private void loadAdList() {

        ApiManager.getInstance().getAdList("3022", adId, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp result) {
                if (result != null && result.list != null && result.list.size() > 0
                        && !TextUtils.isEmpty(result.list.get(0).ad_url)) {
                    adSwitcher.setImageUrls(result.list, AdImageSwitcher.MODE_PAUSE);
                    playerController.setAdViews(adSwitcher, adCloseImage, adCloseView);
                }
            }
        });
    }

    /**
     * Event series path. It fetches up to 1000 items of seriesId, sets the favorite state, orders
     * long indexes newest first, drops neighbouring duplicates, and picks the last viewed entry
     * into adPosition. The episode buttons are tagged 1 when there is more than one episode. It
     * then plays through selectEpisodeAndPlay.
     */
    private void loadSeriesAndPlay() {

        resetPlayerState();
        if (TextUtils.isEmpty(seriesId)) {
            showErrorState(1);
        }
        ApiManager.getInstance().getSeriesInfo(seriesId, 1, 1000, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                Log.d(TAG, "series content:" + content);
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    seriesInfo = gson.fromJson(content, SeriesInfoListObject.class);
                    if (seriesInfo.getRet() != 0) {
                        showErrorState(1);
                        return;
                    }

                    showPlayerLayout();

                    favoriteState = seriesInfo.getIs_favourite() == 0 ? false : true;
                    if (favoriteState) {
                        categoryView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                        categoryView.setTextColor(getResources().getColor(AppConfig.themeColor));
                    } else {
                        categoryView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                        categoryView.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                    List<SeriesInfoListObject.SeriesInfoListItem> data = seriesInfo.getVideo_list();

                    if (data != null) {
                        if (data.size() > 0) {
                            // Indexes of eight or more characters are compared as numbers. If the
                            // first is smaller than the second the list runs upward and is
                            // reversed. Example: 10000001 then 10000002 are reversed.
                            if (data.get(0).getSeries_idx().length() >= 8)
                                if (data.size() > 1) {
                                    if (Long.parseLong(data.get(0).getSeries_idx()) < Long.parseLong(data.get(1).getSeries_idx())) {
                                        Collections.reverse(data);
                                    }
                                }
                        }
                    }


                    if (data != null && data.size() >= 2) {
                        // Neighbouring entries with the same display index are dropped. count
                        // steps back after a removal so the new neighbour is compared too.
                        // Example: A1, A1, A1, B2 becomes A1, B2.
                        for (int count = 1; count < data.size(); count++) {
                            if (data.get(count).getPlayShowEvent_idx().equals(data.get(count - 1).getPlayShowEvent_idx())) {
                                data.remove(count);
                                count--;
                            }
                        }

                        // Scans every item, so if several match last_viewed_idx, the last one sets
                        // adPosition.
                        for (SeriesInfoListObject.SeriesInfoListItem item : data) {
                            if (item.getSeries_idx().equals(seriesInfo.getLast_viewed_idx())) {
                                adPosition = data.indexOf(item);
                            }
                        }
                    }

                    if (seriesInfo != null && seriesInfo.getSeries_num() > 1) {
                        actorView.setTag("1");
                        actorLabel.setTag("1");
                    } else {
                        actorView.setTag("0");
                        actorLabel.setTag("0");
                    }
                    selectEpisodeAndPlay();
                } else {
                    Toast.makeText(VideoView_Movie.this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
                    showErrorState(-1);
                }

            }
        });
    }

    /**
     * A given videoId is played directly. Otherwise the entry at adPosition is chosen, and
     * resumePosition is reported as action 1 when it is set.
     */
    private void selectEpisodeAndPlay() {
        if (!TextUtils.isEmpty(videoId)) {
            loadEventDetail(true);
        } else {
            List<SeriesInfoListObject.SeriesInfoListItem> data = seriesInfo.getVideo_list();

            if (data == null || data.size() <= 0) {
                Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
                return;
            }
            videoId = data.get(adPosition).getVideo_id();

            if (resumePosition != -1) {
                reportUserAction(1, "" + resumePosition, 0);
            }
            loadEventDetail(true);
        }
    }

    /**
     * Installs the skip handler for the ad that is starting and resets the link slot. An ad marked
     * is_vip hides the ads and moves adIndex to the last entry, so no further ad follows.
     * Logged-in non-VIP users go to VIP ordering with the ad position saved. VIP users skip the
     * rest of the group. Users who are not logged in are sent to login.
     */
    private void setupAdSkipClick() {
        adPlayCount = 0;
        adSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adList.list.get(adIndex).is_vip == 1) {
                    hideAdViews();
                    adOffTime = 0;
                    adIndex = adList.list.size() - 1;
                } else {
                    if (AppConfig.loginState > 0) {
                        adOffTime = adVideoSurface.getCurrentPosition() / 1000L;
                        adVideoSurface.suspend(0);
                        Log.i(TAG, "adOfftime:  " + adOffTime);
                        System.out.println("adSecond ,adOfftime:" + adOffTime);
                        if (!isVip) {
                            Intent intentOrder = new Intent(VideoView_Movie.this, OrderVipActivity.class);
                            intentOrder.putExtra("vodid", videoId);
                            intentOrder.putExtra("series_id", seriesId);
                            intentOrder.putExtra("type", contentType);
                            intentOrder.putExtra("name", contentType == 3 ? eventDetail.getEvent_name() : videoDetail.getVideo_name());
                            startActivity(intentOrder);
                            return;
                        } else {
                            while (hasNextAd(playState)) {
                                adIndex++;
                            }

                        }
                    } else {
                        Intent intent = new Intent(VideoView_Movie.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        return;
                    }

                }
                onAdCompleted();
            }
        });


        // Ads with more than one link start message 2, which switches links on the ad's timeline.
        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    /**
     * Prepares the ad surface: it suspends it, sets its three listeners, titles the ad bar, hides
     * the program surface, shows the overlay and the VIP image, then shows loading. It is called
     * before the first ad of each group; later ads in the group reuse these listeners.
     */
    private void setupPlayerListeners() {

        if (adVideoSurface != null)
            adVideoSurface.suspend(0);
        adVideoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // Seeks back to the ad position saved when the user left, then clears it and
                // starts the countdown one second later.
                if (adOffTime != 0) {
                    adVideoSurface.seekTo(adOffTime * 1000L);
                }
                adOffTime = 0;
                adHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        });
        adVideoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                if (extra != 401) {
                    Toast.makeText(VideoView_Movie.this, "广告播放出错" + what + "   " + extra, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        // Only records state and does not advance: the countdown's message 1 calls onAdCompleted.
        // A finished mid-roll sets adFinished and drops the controller's first ad point.
        adVideoSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {

                if (playState == STATE.ad_before) {
                    Log.i(TAG, "片头广告播放完成");
                    beforeAdFinished = true;
                }
                if (playState == STATE.ad_middle) {
                    Log.i(TAG, "片中广告播放完成");
                    if (playerController.adList != null && playerController.adList.size() > 0) {
                        adFinished = true;
                        playerController.adList.remove(0);
                    }
                }
            }
        });

        ((TextView) findViewById(R.id.ad_name)).setText(contentType == 3 ? (eventDetail.getEvent_idx().length() >= 8 ? (eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx()) : eventDetail.getEvent_name()) : videoDetail.getVideo_name());
        // The ad bar uses the event name, plus the display index when event_idx has eight or more
        // characters, or the video name.
        if (videoSurface.getVisibility() == View.VISIBLE) {
            videoSurface.setVisibility(View.INVISIBLE);
        }
        if (adOverlay.getVisibility() != View.VISIBLE) {
            adOverlay.setVisibility(View.VISIBLE);
        }
        if (isVip && AppConfig.loginState > 0) {
            adImage.setVisibility(View.VISIBLE);
        } else {
            adImage.setVisibility(View.GONE);
        }

        if (adVideoSurface.getVisibility() != View.VISIBLE) {
            adVideoSurface.setVisibility(View.VISIBLE);
        }


        resetPlayerState();
    }

    /**
     * Leaves ad mode: clears the skip label, hides the overlay and the ad surface, shows the
     * program surface, and removes the pending countdown (0) and link (2) messages.
     */
    private void hideAdViews() {
        adSkipView.setText("");
        if (adOverlay.getVisibility() == View.VISIBLE) {
            adOverlay.setVisibility(View.GONE);
        }
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        adVideoSurface.suspend(0);
        if (adVideoSurface.getVisibility() != View.GONE) {
            adVideoSurface.setVisibility(View.GONE);
        }
        adHandler.removeMessages(0);
        adHandler.removeMessages(2);
    }

    /**
     * Plays the next ad of the group, or ends the group by state. After a pre-roll it sets
     * adPending, posts an empty message 6 and reloads without ads. After a post-roll it plays the
     * next item. After a mid-roll it toggles playback, drops the first ad point and reloads
     * without ads.
     */
    private void onAdCompleted() {
        System.out.println("adplayer,onCompletion:" + playState);
        if (hasNextAd(playState)) {
            String adId = adList.list.get(adIndex + 1).adid;
            adIndex++;
            loadAdDetail(playState, adId);
        } else {
            hideAdViews();
            if (playState == STATE.ad_before) {
                adHandler.sendEmptyMessageDelayed(6, 5 * 1000);
                adPending = true;
                if (contentType == 3) {
                    loadEventDetail(true, true);
                } else {
                    loadPlayInfo(true, true);
                }
            }
            if (playState == STATE.ad_after) {
                playNext();
            }
            if (playState == STATE.ad_middle) {
                playerController.togglePlayback();
                if (playerController.adList.size() > 0) {
                    playerController.adList.remove(0);
                }
                if (contentType == 3) {
                    loadEventDetail(true, true);
                } else {
                    loadPlayInfo(true, true);
                }
            }

        }
    }

    /**
     * The video counterpart of loadSeriesAndPlay, with up to 300 items. It applies the same
     * ordering, duplicate removal, last-viewed pick and episode tags, then plays through
     * playVideoOrEpisode. A null reply shows the network error.
     */
    private void loadSeriesForMovie() {
        resetPlayerState();
        if (TextUtils.isEmpty(seriesId)) {
            Toast.makeText(this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
        }
        ApiManager.getInstance().getSeriesInfo(seriesId, 1, 300, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                System.err.println("-----------content series:" + content);
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    seriesInfo = gson.fromJson(content, SeriesInfoListObject.class);
                    List<SeriesInfoListObject.SeriesInfoListItem> data = seriesInfo.getVideo_list();
                    if (data != null && data.size() > 0) {
                        if (data.get(0).getSeries_idx().length() >= 8) {
                            if (data.size() > 1) {
                                if (Long.parseLong(data.get(0).getSeries_idx()) < Long.parseLong(data.get(1).getSeries_idx())) {
                                    Collections.reverse(data);
                                }
                            }
                        }
                    }
                    favoriteState = seriesInfo.getIs_favourite() == 0 ? false : true;
                    if (favoriteState) {
                        categoryView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                        categoryView.setTextColor(getResources().getColor(AppConfig.themeColor));
                    } else {
                        categoryView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                        categoryView.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                    // 清空重复的剧集
                    if (data != null && data.size() >= 2) {
                        for (int count = 1; count < data.size(); count++) {
                            if (data.get(count).getPlayShowEvent_idx().equals(data.get(count - 1).getPlayShowEvent_idx())) {
                                data.remove(count);
                                count--;
                            }
                        }

                        for (SeriesInfoListObject.SeriesInfoListItem item : data) {
                            if (item.getSeries_idx().equals(seriesInfo.getLast_viewed_idx())) {
                                adPosition = data.indexOf(item);
                            }
                        }

                    }
                    if (seriesInfo != null && seriesInfo.getSeries_num() > 1) {
                        actorView.setTag("1");
                        actorLabel.setTag("1");
                    } else {
                        actorView.setTag("0");
                        actorLabel.setTag("0");
                    }

                    playVideoOrEpisode();
                } else {
                    showErrorState(-1);
                }

            }
        });
    }


	/**
	 * Plays the given videoId, or the series entry at adPosition when none was given, reporting
	 * resumePosition when it is set. An empty series list only shows a toast.
	 */
	private void playVideoOrEpisode() {
		resetPlayerState();
		if(!TextUtils.isEmpty(videoId)) {
			reloadPlayInfo(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> videoList = seriesInfo.getVideo_list();
			if (videoList != null && videoList.size() > 0) {
				videoId = videoList.get(adPosition).getVideo_id();
				if (resumePosition != -1) {
					reportUserAction(1, "" + resumePosition, 0);
				}
				reloadPlayInfo(true);
			} else {
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Rebuilds the list below the player in a new ContentContainer each time, with sections in
	 * call order: action row, episodes, stars (content types 1100 to 1103 with a star id), plot or
	 * synopsis, recommendations, comments. Content type 1103 gets a two-column hot grid and no
	 * synopsis. With adVisible only the episode section is built.
	 */
	private void initContent() {
		flagN = false;
		flagO = false;
		adShown = false;
		pageState.showContent();
		contentContainer = new ContentContainer();
		if(!adVisible) initHeaderButtons();
		showEpisodes();
		
		if(!adVisible){
			if(seriesInfo != null && seriesInfo.content_type >= 1100 && seriesInfo.content_type <= 1103 && !TextUtils.isEmpty(seriesInfo.starId))
				showRelatedRecommend(seriesInfo.starId);
				
			if(contentType == 3)
				showPlot(videoId);
			else if(seriesInfo == null || seriesInfo.content_type != 1103)
				showSynopsis(videoId);
			
			//more like this
			if(seriesInfo != null && seriesInfo.content_type == 1103){
				buildHeaderView("热推", 1103, false);
				recommendListAdapter = new RecommendListAdapter(this,0,new ArrayList<RecommendData.RecommendInfo>());
				
				episodeGrid = new ExpandGridView(this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				episodeGrid.setLayoutParams(params);
				int space10 = (int)AppConfig.dpToPx(10);
				episodeGrid.setHorizontalSpacing(space10);
				episodeGrid.setVerticalSpacing((int)AppConfig.dpToPx(5));
				episodeGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				episodeGrid.setAdapter(recommendListAdapter);
				episodeGrid.setNumColumns(2);
				episodeGrid.setPadding(space10, 0, space10, (int)AppConfig.dpToPx(5));
				contentContainer.addView(episodeGrid);
				loadRecommend(videoId,recommendListAdapter,true);
            }else{
				buildHeaderView("推荐", 103, false);
				recommendAdapter2 = new ProgramListAdapter2(this, new ArrayList<RecommendData.RecommendInfo>());
				contentContainer.addAdapter(recommendAdapter2);
				loadRecommend(videoId,recommendAdapter2,false);
			}
			
			//评论
			buildHeaderView("评论", 0, false);
			
			showComments(videoId, false);
			
			clickView.setVisibility(View.VISIBLE);
		}else{
			clickView.setVisibility(View.GONE);
		}
		listView.setAdapter(contentContainer);
		contentReady = true;
	}


	/**
	 * Inflates the action row and fills counts, abstract and praise color from videoDetail, and
	 * the favorite icon from favoriteState. The local headerView hides the field of the same name,
	 * which stays unchanged. adImageLeft is the favorite button and adImageRight the share button.
	 */
	private void initHeaderButtons() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.block_details_buttons, listView, false);
		adImageLeft = (ImageView) headerView.findViewById(R.id.add_favorite);
		adImageLeft.setOnClickListener(actionClickListener);
		
		adImageRight = (ImageView) headerView.findViewById(R.id.add_share);
		adImageRight.setOnClickListener(actionClickListener);
		adImageRight.setVisibility(View.VISIBLE);
		
		addDownloadView = (ImageView) headerView.findViewById(R.id.add_download);
		addDownloadView.setOnClickListener(actionClickListener);
		
		favoriteIconView = (ImageView) headerView.findViewById(R.id.icon_favorite);
		favoriteCountText = (TextView)headerView.findViewById(R.id.count_favorite);
		messageIconView = (ImageView) headerView.findViewById(R.id.icon_message);
		commentCountText = (TextView) headerView.findViewById(R.id.count_msg);
		broadcastCountText = (TextView) headerView.findViewById(R.id.count_broadcst);
		abstractText = (TextView) headerView.findViewById(R.id.tv_abstract);

		commentCountText.setText("0评论");
		favoriteCountText.setText("0赞");
		if (videoDetail != null) {
			broadcastCountText.setText(AppUtil.formatCount(videoDetail.getTimes()));
			if (TextUtils.isEmpty(videoDetail.getAbstract_Introduction())){
				abstractText.setText("摘要：暂无");
			}else{
				abstractText.setText(videoDetail.getAbstract_Introduction());
			}
			favoriteCountText.setText(videoDetail.getPraise_num() + "赞");
			if(videoDetail.getMy_praise_record() == 1){
				favoriteIconView.setColorFilter(getResources().getColor(AppConfig.themeColor));
				favoriteCountText.setTextColor(getResources().getColor(AppConfig.themeColor));

			}
		}


		messageIconView.setOnClickListener(commentClickListener);
		commentCountText.setOnClickListener(commentClickListener);

		favoriteIconView.setOnClickListener(actionClickListener);
		favoriteCountText.setOnClickListener(actionClickListener);

        if(favoriteState){
			adImageLeft.setImageResource(R.drawable.ic_home_favorite);
			adImageLeft.setColorFilter(getResources().getColor(AppConfig.themeColor));
		}else {
			adImageLeft.setImageResource(R.drawable.ic_common_collect_normal);
			adImageLeft.setColorFilter(getResources().getColor(R.color.gray_textcolor));
		}

        // Event titles add the display index when event_idx has eight or more characters.
        if(contentType == 3) {
        	//回看显示节目名称
			if (eventDetail.getEvent_idx().length() >= 8) {
				titleView.setText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
				((TextView)headerView.findViewById(R.id.add_name)).setText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
			}else{
				titleView.setText(eventDetail.getEvent_name());
				((TextView)headerView.findViewById(R.id.add_name)).setText(eventDetail.getEvent_name());
			}
		}else{
			if(videoDetail != null) {
				titleView.setText(videoDetail.getVideo_name());
				((TextView)headerView.findViewById(R.id.add_name)).setText(videoDetail.getVideo_name());
			}
		}
		contentContainer.addView(headerView);
	}

	/**
	 * Shows the loading fragment in the remind holder and makes the overlay visible, with the
	 * controller hidden. A loading fragment already there is reused. It runs at the start of every
	 * load and every ad.
	 */
	private void resetPlayerState() {
		Fragment loadingFragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		
		adOverlay.setVisibility(View.VISIBLE);
		playerController.hideController();
		
		if(loadingFragment == null || !(loadingFragment instanceof PlayLoadingFragment)){
			loadingFragment = new PlayLoadingFragment();
		}
		
		if(!controlsLocked) getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, loadingFragment).commitAllowingStateLoss();
	}

	/**
	 * Acts only while the holder shows the loading fragment and the overlay is visible. The
	 * overlay is then made invisible and the controller hidden.
	 */
	private void hidePlayLoading() {
		Fragment loadingFragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		if(loadingFragment != null && loadingFragment instanceof PlayLoadingFragment && adOverlay.getVisibility() == View.VISIBLE) {
			getSupportFragmentManager().beginTransaction().remove(loadingFragment);
			adOverlay.setVisibility(View.INVISIBLE);
			playerController.hideController();
		}
	}

	/**
	 * The enter report records videoId in enteredVideoId once the server replies, and reportExit
	 * needs that value.
	 */
	private void reportEnter(){
		System.out.println("~~~~~setEnter~~~~~");
		ApiManager.getInstance().enterProgram(videoId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "setEnter:" + response);
				enteredVideoId = videoId;
			}
		});
	}
	/**
	 * Does nothing unless an enter was recorded. The stored id is cleared when the exit reply
	 * arrives.
	 */
	private void reportExit(){
		System.out.println("~~~~~setExit~~~~~");
		if(TextUtils.isEmpty(enteredVideoId)){
			return;
		}
		ApiManager.getInstance().exitProgram(enteredVideoId,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "setExit:" + response);
				enteredVideoId = "";
			}
		});
	}


	/**
	 * Returns -1 with no active network and also shows the network error state. WiFi returns 1.
	 * Mobile returns 3 when the extra info, in lower case, equals cmnet, and 2 otherwise. Any
	 * other transport stays -1 without an error.
	 */
	public int getNetworkType(Context context){
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo == null){
			netType = -1;
			showErrorState(-1);
			return netType;
		}
		int nType = networkInfo.getType();
		if(nType == ConnectivityManager.TYPE_MOBILE){
			String extraInfo =networkInfo.getExtraInfo();
			// getExtraInfo can be null on some mobile connections; that case counts as other mobile.
			String ex = extraInfo == null ? "" : extraInfo.toLowerCase();
			if(ex.equals("cmnet")){
				netType = 3;
			}else{
				netType = 2;
			}
		}else if(nType == ConnectivityManager.TYPE_WIFI){
			netType = 1; //WIFI
		}
		return netType;
	}
	
	/**
	 * Enters fullscreen with the given orientation constant, stored in controlState. Nothing
	 * happens while an error is shown or the controller is seeking. The video box fills the
	 * screen, the list hides, the fullscreen buttons show, and the seek help is scheduled for 1.5
	 * s later while show_full_screen is still true.
	 */
	void showFullscreenPlayer(int orientation){
		Log.i(TAG, "++++++showFullscreenPlayer");
		if(errorShown) return;
		if(playerController.isSeeking()) return;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(orientation);
		controlState = orientation;
		adFullScreenText.setText(getResources().getString(R.string.icon_videoview_to_portalscreen));
		listView.setVisibility(View.GONE);
		
		View videoContainer = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		videoContainer.setLayoutParams(lp);

		playerController.setScreenMode(PlayerController.SCREEN_NORMAL);
		
		if(playState == STATE.movie){
			playerController.hideController();
			playerController.showController();
			if(adOverlay.getVisibility() == View.VISIBLE){
				playerController.setStartOffset(3600*10);
			}
		}else{
			playerController.hideController();
			adBackText.setVisibility(View.VISIBLE);
		}
		
		areaView.setVisibility(View.GONE);
		commentButton.setVisibility(View.VISIBLE);
		descriptionView.setVisibility(View.VISIBLE);
		areaLabel.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		// The episode button shows only when the series load tagged it 1, meaning more than one
		// episode.
		if(actorLabel.getTag().toString().equals("1")) actorLabel.setVisibility(View.VISIBLE);
		else  actorLabel.setVisibility(View.GONE);
		
		fullscreenActive = prefs.getBoolean("show_full_screen", true);
		if(fullscreenActive) uiHandler.sendEmptyMessageDelayed(2, 1500);
	}


	/**
	 * Loads up to 100 stars into the given list. A tap opens the star detail screen by class name
	 * through reflection, calling its static launch(Context, String). Any failure is only logged.
	 */
	public void loadStarList(final RecyclerView recyclerView,String starId) {
		ApiManager.getInstance().getStarList(starId, 1, 100, null, null
				, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String resStr) {
						if (resStr == null) {
							return;
						}
						Gson gson = new GsonBuilder().create();
						BaiKeStarListResponse result
								= gson.fromJson(resStr, BaiKeStarListResponse.class);
						if (result.ret == 0) {
							if (result.list != null) {
								StarListAdapter adapter = new StarListAdapter(VideoView_Movie.this,result.list);
								adapter.setClickListener(new StarListAdapter.StarClickListener() {
									@Override
									public void onClick(String id) {
										try {
											String className = "cn.melsadex.business.common.encyclopedia.StarDetailActivity";
											Class<?> clz = Class.forName(className);
											Method method = clz.getMethod("launch", Context.class, String.class);
											method.invoke(null, VideoView_Movie.this, id);
										} catch(Exception e) {
											e.printStackTrace();
											Log.d("error", e.toString());
										}
									}
								});
								recyclerView.setAdapter(adapter);
							}
						}
					}
				});

	}

	@Override
	public void showTipDialog(String msg) {
		// Shows message dialog 105 with the given text.
		MessageDialog.newInstance(105, msg).show(getSupportFragmentManager(), "tipDialog");
	}

	/**
	 * hot asks for 6 items for the 1103 grid, otherwise 3. Only the first list of the reply is
	 * added. Action 29 is reported with the requested count.
	 */
	void loadRecommend(String id, final BaseListAdapter adapter, final boolean hot) {
		ApiManager.getInstance().getRecommendById(id, hot ? 6 : 3, "1", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					RecommendData data = new GsonBuilder().create().fromJson(response, RecommendData.class);
					if (data.getRecommendList() == null) {
						return;
					}
					System.err.println("---call addAll");
					adapter.addAll(data.getListByIndex(0));
					reportUserAction(29, hot ? "6" : "3", 0);
				}
			}
		});
	}
	/**
	 * The adapter is added and assigned before loadComments runs, because the reply fills
	 * commentAdapter.
	 */
	void showComments(String id,boolean addMoreButton){
		contentContainer.addAdapter(commentAdapter = new CommentAdapter(this, new ArrayList<>()));

		loadComments(id);
	}

	/**
	 * Builds frame URLs every 1% of the duration, starting at 5%. Events use absolute times start
	 * + (i+5) × duration/100 under a date folder; videos use offsets (i+5) × duration/100.
	 * Example: a 3000 s video with 8 columns gives 150, 180, and on up to 360. The list is empty
	 * when the needed detail is missing.
	 */
	List<String> buildThumbnailUrls(int columns) {
		if((contentType == 3 && eventDetail == null) ||( contentType != 3 && videoDetail == null)) {
			return new ArrayList<String>();
		}
		List<String> thumblist = new ArrayList<String>();
		if(contentType == 3) {
			double duration = eventDetail.getEnd_time() - eventDetail.getStart_time();
			double interval = duration * 1.0 / 100;
			String urlIframe = eventDetail.getIframe_url();
			for (int i = 0;i < columns;i++){
				long wanted = (long) (eventDetail.getStart_time() + (i + 5) * interval);
				String path = urlIframe + ThumbnailPreview.DATE_FORMAT.format(new Date(wanted * 1000)) + "/" + wanted + ".jpg";

				thumblist.add(path);
			}
		}else{
			double duration = videoDetail.getDuration();
			double interval = duration * 1.0 / 100;
			String urlIframe = videoDetail.getIframe_url();
			for (int i = 0;i < columns;i++){
				long wanted = (long) ( (i + 5) * interval);
				String path = urlIframe + wanted + ".jpg";

				thumblist.add(path);
			}
		}

		if(thumblist.size() > 0) return thumblist;
		else return new ArrayList<String>();
	}
	//剧情简介相关------------------------------------------------------------------
	void showPlot(String id) {
		View headerView = buildHeaderView("剧情和剧照", 102, true);
		final TextView moreImg = (TextView) headerView.findViewById(R.id.more);
		if(!TextUtils.isEmpty(id)) {
			if(eventDetail == null) return;
			View view = LayoutInflater.from(this).inflate(R.layout.block_details_info, listView, false);
			ViewPager imgPager = (ViewPager) view.findViewById(R.id.pager);
			final TextView contentView = (TextView) view.findViewById(R.id.video_content);
			final TextView dropIcon = (TextView) view.findViewById(R.id.drop_icon);
			IconFont.applyToView(dropIcon);
			dropIcon.setVisibility(View.GONE);
			contentView.setTag("1");
			String desc = eventDetail.getDesc().trim().replace("\u3000\u3000","");
			if (TextUtils.isEmpty(desc)){
				contentView.setText("剧情： 暂无");
			}else{
				contentView.setText("剧情： " + desc);
			}
			contentView.setMaxLines(0);
			List<String> thumblist = buildThumbnailUrls(8);
			imgPager.setAdapter(new ImagePagerAdapter(thumblist));
			contentContainer.addView(view);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(contentView.getTag().equals("1")){
						contentView.setMaxLines(contentView.getLineCount());
						moreImg.setText(R.string.icon_up);
						contentView.setTag("2");
					}else{
						contentView.setMaxLines(0);
						moreImg.setText(R.string.icon_down);
						contentView.setTag("1");
					}
				}
			});
		}
	}

	/**
	 * Returns once without changes when isPaused is set. Otherwise it cancels the seek help,
	 * clears the fullscreen flag and closes the dialog tagged 9, then stops if the controller is
	 * seeking or locked. If not, it goes back to portrait, restores the video height, closes every
	 * visible dialog fragment, and hides the fullscreen buttons and pause ads.
	 */
	void restorePortraitLayout(){
		if(isPaused){
			isPaused = false;
			return;
		}
		if(fullscreenActive) uiHandler.removeMessages(2);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DialogFragment vodDetailDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("9");
		if (vodDetailDialogFragment != null) {
			vodDetailDialogFragment.dismiss();
			fullscreenActive = false;
		}
		if(playerController.isSeeking()) return;
		if(playerController.isLocked()) return;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		controlState = 1;
		playerController.setScreenMode(PlayerController.SCREEN_PORTAL);
		listView.setVisibility(View.VISIBLE);
		View videoContainer = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
		lp.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
		videoContainer.setLayoutParams(lp);
		
		adFullScreenText.setText(getResources().getString(R.string.icon_videoview_to_fullscreen));
		if(playState == STATE.movie){
			playerController.hideController();
			playerController.showController();
		}else{
			playerController.hideController();
			adBackText.setVisibility(View.GONE);
		}

		if (getSupportFragmentManager().getFragments()!=null) {
			int ss = getSupportFragmentManager().getFragments().size();
			System.out.println("DialogFragmentsize:"+ss);
			for (int count=0;count<ss;count++){
				Fragment fragment = getSupportFragmentManager().getFragments().get(count);
				if (fragment!=null&&fragment instanceof DialogFragment) {
					DialogFragment dialogFragment = (DialogFragment) fragment;
					if (dialogFragment!=null&&dialogFragment.isVisible()){
						dialogFragment.dismiss();
						System.out.println("count:"+count+"   tag:"+dialogFragment.getTag());
					}
				}
			}
		}
		areaView.setVisibility(View.VISIBLE);
		descriptionView.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		areaLabel.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		hideableTitleView.setVisibility(View.GONE);
		if(adSwitcher.getVisibility() == View.VISIBLE){
			adSwitcher.setVisibility(View.GONE);
			adCloseImage.setVisibility(View.GONE);
			adCloseView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a dialog fragment tagged with its type: 1 more, 2 episodes, 3 recommend, 4 share, 6
	 * download, 7 settings, 8 push help, 9 seek help; 5 does nothing. The back stack is popped
	 * first, and a fragment of the same class already under that tag is not shown again.
	 */
	public void showFragment(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DialogFragment newFragment = (DialogFragment) fragmentManager
				.findFragmentByTag(type + "");
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		switch (type) {
		case 1:
			if (newFragment instanceof MoreFragment && newFragment != null) {
				break;
			}
			
			MoreFragment f1 = MoreFragment.newInstance(favoriteState, contentType, playerCallback);

			f1.show(transaction, type+"");
			break;
		case 2:
			if (newFragment instanceof TVShowFragment && newFragment != null) {
				break;
			}
			
			TVShowFragment f2 = TVShowFragment.newInstance(videoId, seriesInfo);
			f2.setSelectListener(new TVShowFragment.EpisodeSelectListener() {
				@Override
				public void onEpisodeSelected(String videoId, String categoryId, String seriesId, int episodeIdx) {
					playerCallback.onPlay(videoId, categoryId, seriesId);
				}
			});
			f2.show(transaction, type+"");
			break;
		case 3:
			if (newFragment instanceof RecomendFragment && newFragment != null) {
				break;
			}
			recommendFragment = RecomendFragment.newInstance(videoId, seriesInfo);
			recommendFragment.setListener(new RecomendFragment.RecommendListener() {
				@Override
				public void onRecommendClick(RecommendData.RecommendInfo item) {
					if (playerCallback != null) {
						String _seriesId = item.getSeries_id();
						// A recommendation whose id equals its series id stands for a whole
						// series, so the video id is null and onPlay loads the series first.
						String _videoId = item.getId().equals(item.getSeries_id()) ? null : item.getId();
						playerCallback.onPlay(item.getName(), _videoId, _seriesId);
					}
				}

				@Override
				public void onNextClick(SeriesInfoListObject.SeriesInfoListItem item) {
					if (playerCallback != null) {
						playerCallback.onPlay("", item.getVideo_id(), null);
					}
				}
			});
			recommendFragment.show(transaction, type+"");
			break;
		case 4:
			if (newFragment instanceof PortalShareFullScreenDialog && newFragment != null) {
				break;
			} else {
				String desc, imageUrl, id, name, picUrl;
				int type2;
				if (contentType == 3) {
					desc = eventDetail.getDesc();
					imageUrl = eventDetail.getPoster_list().getPostUrl();
					id = videoId;
					name = eventDetail.getEvent_name();
					picUrl = eventDetail.getPoster_list().getPostUrlBySize("640x338");
					type2 = 4;
				} else {
					desc = videoDetail.getDesc();
					imageUrl = videoDetail.getPoster_list().getPostUrl();
					id = videoId;
					name = videoDetail.getVideo_name();
					picUrl = videoDetail.getPoster_list().getPostUrlBySize("640x338");
					type2 = 2;
				}
				PortalShareFullScreenDialog.newInstance(desc, imageUrl, id, name, picUrl, type2)
					.show(getSupportFragmentManager(), "PortalShareFragment");
				isInitialized = true;
			}
			break;
		case 5:
			break;
		case 6:
			if (newFragment instanceof DownloadFragment && newFragment != null) {
				break;
			}
			// Same choice as the header download button: series and multi-rate programs open the
			// download dialog, and anything else is queued at the current rate. Result 0 and
			// unlisted results show nothing.
			int status = getNetworkType(this);
			if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
				DownloadFragment.newInstance(contentType, seriesInfo, rateList, rate)
				.show(transaction, type+"");
			} else if (rateList != null && rateList.size() > 1) {
				DownloadFragment.newInstance(contentType, seriesInfo, rateList, rate).show(transaction, type+"");
			} else {
				int result = PlaybackUrlResolver.getInstance().playDemand(videoId, rate);
				Toast t;
				switch (result) {
				case 0:
					return;
				case PlaybackUrlResolver.RESULT_NETWORK:
					if(status == -1){
						t = Toast.makeText(this, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
					}else if(status == 2 || status == 3){
						t = Toast.makeText(this, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
					}else {
						return;
					}
					break;
				case PlaybackUrlResolver.RESULT_DUPLICATE:
					t = Toast.makeText(this, "请不要重复下载", Toast.LENGTH_SHORT);
					break;
				case PlaybackUrlResolver.RESULT_ADDED:
					t = Toast.makeText(this, "成功添加至下载列表", Toast.LENGTH_SHORT);
					break;
				default:
					return;
				}
				t.show();
			}
			break;
		case 7:
			if (newFragment instanceof VideoSetFragment && newFragment != null) {
				break;
			}
			
			VideoSetFragment setFrag = new VideoSetFragment();
			setFrag.show(transaction, type+"");
			
			break;
		case 8:
			if (newFragment instanceof PushHelpFragment && newFragment != null) {
				break;
			}
			new PushHelpFragment().show(transaction, type+"");
			break;
		case 9:
			if (newFragment instanceof SeekHelpFragment && newFragment != null) {
				break;
			}
			SeekHelpFragment f = new SeekHelpFragment();
			f.setListener(new SeekHelpFragment.DismissListener() {
				@Override
				public void onHelpDismissed() {
					playerController.togglePlayback();
				}
			});
			f.show(transaction, type+"");
			// The seek help pauses playback through pauseForAd(false), and dismissing it toggles
			// playback back on.
			playerController.pauseForAd(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Video synopsis section. The url parameter receives videoId from initContent and is only
	 * tested for emptiness. Its expand and collapse behaviour matches showPlot.
	 */
	void showSynopsis(String url) {
		View vSection = buildHeaderView("剧情和剧照", 102, true);
		final TextView tv_more = (TextView) vSection.findViewById(R.id.more);
		if (!TextUtils.isEmpty(url)) {
			if (videoDetail == null) {
				return;
			}
			View vInfo = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.block_details_info, listView, false);
			final TextView tv_content = (TextView) vInfo.findViewById(R.id.video_content);
			TextView drop_icon = (TextView) vInfo.findViewById(R.id.drop_icon);
			IconFont.applyToView(drop_icon);
			drop_icon.setVisibility(View.GONE);
			String description = videoDetail.getDesc().trim().replace("\u3000\u3000", "");
			tv_content.setTag("1");
			tv_content.setText(TextUtils.isEmpty(description)?"剧情： 暂无":"剧情： "+description);
			tv_content.setMaxLines(0);

			// Toggle between collapsed and fully expanded synopsis
			vSection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tv_content.getTag().equals("1")) {
						tv_content.setMaxLines(tv_content.getLineCount());
						tv_more.setText(R.string.icon_up);
						tv_content.setTag("2");
					} else {
						tv_content.setMaxLines(0);
						tv_more.setText(R.string.icon_down);
						tv_content.setTag("1");
					}
				}
			});

			ViewPager vp = (ViewPager) vInfo.findViewById(R.id.pager);
			vp.setAdapter(new ImagePagerAdapter(buildThumbnailUrls(8)));
			contentContainer.addView(vInfo);
		}
	}

	/**
	 * Builds the episode section only for series with more than one item. Content type 1103 gets a
	 * horizontal poster strip. Short indexes (under eight characters at both ends) get a number
	 * grid, paged by 15 above 15 episodes. Longer indexes get a horizontal list headed 剧集 or 选集,
	 * depending on adVisible.
	 */
	void showEpisodes() {
		if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getVideo_list().size() > 1) {
			seriesItems = seriesInfo.getVideo_list();
			if (seriesInfo.content_type == 1103) {
				if(seriesInfo.getVideo_list().size() > 1){
					buildHeaderView("曲目列表", 1103, true);
					
					View vMovie = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.home_listview_variety, listView, false);
					vMovie.findViewById(R.id.more).setVisibility(View.GONE);
					RecyclerView lv = (RecyclerView) vMovie.findViewById(R.id.listview);
					lv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
					lv.setAdapter(movieTvAdapter = new MovieTvAdapter());
					lv.setHasFixedSize(true);
					int margin = (int) AppConfig.dpToPx(10);
					lv.setPadding(margin, 0, margin, margin);
					// Space between items, except before the first one
					lv.addItemDecoration(new RecyclerView.ItemDecoration() {
						@Override
						public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
							if (parent.getChildAdapterPosition(view) != 0) {
								outRect.left = (int) AppConfig.dpToPx(5);
							}
						}
					});
					movieTvAdapter.setListener(new IndexListener() {
						@Override
						public void onCount(int index) {
							adVisible = false;
							selectSeriesItem(index);
						}
					});
					// Scans the whole list without stopping, so if a video id appears twice, the
					// last match wins. The matched index is stored in adDuration, and the list
					// scrolls to it below.
					for(int i=0;i<seriesItems.size();i++){
						if(seriesItems.get(i).getVideo_id().equals(videoId)){
							adDuration=i;
						}
					}
					lv.scrollToPosition(adDuration);
					contentContainer.addView(vMovie);
				}
			} else {
				if (seriesItems.get(0).getSeries_idx().length() < 8 && seriesItems.get(seriesItems.size() - 1).getSeries_idx().length() < 8) {
					buildHeaderView("剧集", 104, false);
					if (seriesInfo.getSeries_num() <= 15) {
						contentContainer.addAdapter(seriesAdapter = new SeriesGridAdapter(VideoView_Movie.this, seriesItems));
					} else {
						// The paged panel is rebuilt only when it is new or was built for another
						// series; its tag holds the series id.
						if (episodePanel == null || TextUtils.isEmpty((CharSequence) episodePanel.getTag()) || !episodePanel.getTag().equals(seriesId)) {
							episodePanel = LayoutInflater.from(this).inflate(R.layout.home_viewpager_with_tab_indicator, listView, false);
							viewPager = (ViewPager) episodePanel.findViewById(R.id.viewpager);
							pageIndicator =  (UnderLinePageIndicator) episodePanel.findViewById(R.id.indicator);
							// The last entry's index is used as the total for paging. Example: a
							// last index of 40 gives three pages, 1-15, 16-30 and 31-40.
							currentPage = Integer.parseInt(seriesItems.get(seriesItems.size()-1).getSeries_idx());
							pagerAdapter = new BannerPagerAdapter(seriesItems, currentPage);
							viewPager.setAdapter(pagerAdapter);
							pageIndicator.setViewPager(viewPager);
							// The page holding the current episode: index minus one, with 0 kept
							// as 0, divided by 15. Example: index 16 gives 15 / 15 = page 1.
							int index;
							if (contentType == 3){
								if(Integer.parseInt(eventDetail.getEvent_idx()) != 0){
									index = Integer.parseInt(eventDetail.getEvent_idx()) - 1;
								} else {
									index = Integer.parseInt(eventDetail.getEvent_idx());
								}
								
							}else {
								if(Integer.parseInt(videoDetail.getVideo_idx()) != 0){
									index = Integer.parseInt(videoDetail.getVideo_idx()) - 1;
								} else {
									index = Integer.parseInt(videoDetail.getVideo_idx());
								}
							}
							// 15 episodes per page
							int n = index / 15;
							viewPager.setCurrentItem(n);
						}
						episodePanel.setTag(seriesId);
						contentContainer.addView(episodePanel);
					}
				} else {
					if (!adVisible) {
						buildHeaderView("剧集", 101, false);
					} else {
						buildHeaderView("选集", 106, true);
					}
					
					View vMovie = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.home_listview_variety, listView, false);
					RecyclerView lv = (RecyclerView) vMovie.findViewById(R.id.listview);
					lv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
					EpisodeListAdapter episodeAdapter = new EpisodeListAdapter();
					lv.setAdapter(episodeAdapter);
					lv.setHasFixedSize(true);
					episodeAdapter.setListener(new IndexListener() {
						@Override
						public void onCount(int index) {
							adVisible = false;
							selectSeriesItem(index);
						}
					});
					for(int i=0;i<seriesItems.size();i++){
						if(seriesItems.get(i).getVideo_id().equals(videoId)){
							adDuration=i;
						}
					}
					lv.scrollToPosition(adDuration);
					vMovie.findViewById(R.id.more).setVisibility(View.GONE);
					contentContainer.addView(vMovie);
				}
			}
		}
	}

	/**
	 * Final step for the program stream: it suspends and shows the surface, sets the three
	 * listeners, hides loading, and sets the URI with mode 3 when episodeIndex is 0 and 4
	 * otherwise. It then hands the marks and report ids on. Events also give the controller their
	 * start time as the offset base for absolute mark times.
	 */
	public void playVideo(String videoUrl) {
		updateSourceIcon();
		
		if (videoSurface != null) {
			videoSurface.suspend(0);
		}
		
		if (videoSurface.getVisibility() != View.VISIBLE) {
			videoSurface.setVisibility(View.VISIBLE);
		}
		videoSurface.setOnPreparedListener(onPreparedListener);
		videoSurface.setOnErrorListener(errorListener);
		videoSurface.setOnCompletionListener(completionListener);
		
		hidePlayLoading();
		if (episodeIndex == 0) {
			videoSurface.setVideoURI(Uri.parse(videoUrl), 3);
		} else {
			videoSurface.setVideoURI(Uri.parse(videoUrl), 4);
		}
		if (contentType == 3) {
			if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
				playerController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
				playerController.setStartOffset(eventDetail.getStart_time());
				iframeMarkView.setMarkInfo(markInfo);
			}
			iframeMarkView.setEventInfo(eventDetail);
			UserActionParam.type = 3;
			UserActionParam.secondaryId = videoId;
			if (eventDetail != null) {
				UserActionParam.primaryId = eventDetail.chnl_id;
				UserActionParam.tertiaryId = eventDetail.getStart_time()+"";
			}
		} else {
			if (markInfo != null && markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
				playerController.setMarkInfo(markInfo, videoDetail.getDuration(), 0L);
				iframeMarkView.setMarkInfo(markInfo);
			}
			iframeMarkView.setVideoInfo(videoDetail);
			UserActionParam.type = 4;
			UserActionParam.primaryId = videoId;
		}
	}

	void bindClickListener() {
		clickView.setOnClickListener(commentClickListener);
	}

	/**
	 * Network code 0 shows a toast and the network prompt, and 4 plays at once. For 1, 2 and 3 a
	 * dialog asks first when nonwifiremind is 1, every time, or 0 and not yet asked, once.
	 * Declining closes the screen.
	 */
	public void playWithNetworkCheck(final String url) {
		switch (NetworkUtil.getNetworkType(this)) {
		case 0:
			Toast.makeText(VideoView_Movie.this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			showRemindFragment(4);
			break;
		case 4:
			playVideo(url);
			break;
		case 1:
		case 2:
		case 3:
			SharedPreferences.Editor editor = prefs.edit();
			int nonwifiremind = prefs.getInt("nonwifiremind", 1);
			Boolean isRemind = prefs.getBoolean("isRemind", false);
			if (nonwifiremind == 1 || (nonwifiremind == 0 && !isRemind)) {// 提醒用户

				// With nonwifiremind 0, isRemind is written before the dialog shows, so later
				// calls play without asking.
				if (nonwifiremind == 0) {
					editor.putBoolean("isRemind", true).commit();
				}
				final Dialog dialog = new Dialog(this);

				LayoutInflater inflater = LayoutInflater.from(MobileApplication.appContext);
				View dialogView = inflater.inflate(R.layout.dialog_network, null);
				dialog.setContentView(dialogView);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) dialogView.findViewById(R.id.msg);
				msg.setText(Html.fromHtml("当前正使用数据流量网络，<br>是否继续观看"));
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
						playVideo(url);
						dialog.dismiss();
					}
				});

				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			} else {
				playVideo(url);
				break;
			}
		default:
			break;
		}
	}

	/**
	 * The auto_play_recommend setting decides what follows. In a series of more than one item, the
	 * next episode plays unless the current one is the last entry. Without such a series, the
	 * first recommendation's program is loaded. Otherwise pausePlayer runs.
	 */
	public void playNext() {
		boolean currentPlayOrder = prefs.getBoolean("auto_play_recommend", true);
		Log.d(TAG, "VideoView_Movie,currentPlayOrder=" + currentPlayOrder);
		if (seriesInfo != null &&
				seriesInfo.getVideo_list() != null &&
				seriesInfo.getVideo_list().size() > 1) {
			final SeriesInfoListObject.SeriesInfoListItem item = seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1);
			if (!item.getVideo_id().equals(videoId) && currentPlayOrder) {
				autoPlayNext = true;
				playNextEpisode();
				return;
			}
		} else if (currentPlayOrder) {
			reportExit();
			
			reportUserAction(19, null, 7);

			if (recommendAdapter2 == null || recommendAdapter2.getCount() == 0) {
				Toast.makeText(this, "暂无推荐影片", Toast.LENGTH_SHORT).show();
				return;
			}

			final RecommendData.RecommendInfo info = recommendAdapter2.getItem(0);

			videoId = info.getId().equals(info.getSeries_id()) ? null : info.getId();
			seriesId = info.getSeries_id();
			pendingId = null;
			
			resumePosition = 9L;
			if (playerController.volumeLocked) {
				sendPlayOffset(0L);
			}
			
			if (contentType == 3) {
				loadSeriesAndPlay();
			} else {
				loadSeriesForMovie();
			}
			if (!TextUtils.isEmpty(videoId))
				reportUserAction(1, "9", 0);
			return;
		}
		pausePlayer();
	}
	
	/**
	 * Results with request codes 10103 and 10104 go to the share SDK callback. resultCode 1 sets
	 * isAdMuted, so startPlayback skips its final program load. A logged-in user gets the detail
	 * fetched again and then either the ads through loadAdList(true) or no ad points. Otherwise a
	 * pending mid-roll reloads, and super is skipped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10103 || requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareUiListener());
		}
		if (resultCode==1)
		{
			isAdMuted = true;
			if (AppConfig.loginState>0)
			{
				ApiManager.getInstance().getVideoInfo(videoId, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
					
						if (response != null) {
							videoDetail = new Gson().fromJson(response, VideoDetail.class);
							if(prefs.getInt("video_ad", 1) ==1 &&videoDetail.getAd_needed()==1)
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
				loadAdDetail(STATE.ad_middle,middleAdId);
				return;
				
			}
				
			
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * In landscape (controlState 0), back returns to portrait unless the controller is locked.
	 * From portrait or reverse landscape it closes the screen. When the intent's home extra is
	 * false, MainActivity starts as a new task first.
	 */
	@Override
	public void onBackPressed() {
		System.out.println(" onbackpressed --");
				
		if (controlState == 0) {
			if(!playerController.locked)
				restorePortraitLayout();
		} else {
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

	/**
	 * Reads the intent extras before initViews, because the controller and the thumbnail preview
	 * are built from contentType. offtime is in seconds and -1 is the default for action_param.
	 * The music volume is saved for later restoring.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MusicPlayerManager.getInstance().togglePlayMode();
		ActivityTracker.init();
		ActivityTracker.addActivity(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		originalVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		ActivityTracker.attachContext(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		contentType = getIntent().getIntExtra("type", 2);
		videoId = getIntent().getStringExtra("vodid");
		seriesId = getIntent().getStringExtra("series_id");
		offTime = getIntent().getIntExtra("offtime", 0);
		resumePosition = getIntent().getLongExtra("action_param", -1);
		adId = getIntent().getStringExtra("label");
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		setContentView(R.layout.activity_video_view__movie);
		prefs = getSharedPreferences(AppConfig.settingsKey,
				Context.MODE_PRIVATE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		orientationSensorListener = new OrientationSensorListener(orientationListener);
		downloadRecordManager = DownloadRecordManager.getInstance();
        initViews();
		
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * While pushing, the volume keys send a step of +1 or -1 with command 10109 and are consumed,
	 * so the phone's volume does not change.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

	/**
	 * Saves a break point in seconds. During an ad it is the ad's insert time, and the ad position
	 * goes into adOffTime unless it is already saved; otherwise it is the program position.
	 * Logged-in users (loginState 1) send set_offtime to the video or event endpoint and report
	 * the exit after the reply; others report the exit at once.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		sensorManager.unregisterListener(orientationSensorListener);
		unregisterReceiver(networkReceiver);
		long breakPoint = 0;
		if (playState!=STATE.movie&&adList!=null&&adList.list!=null&&adList.list.size()>adIndex)
		{			
			// A post-roll's insert time of -1 parses to a break point of -1.
			breakPoint = Integer.parseInt(adList.list.get(adIndex).insert_time);
			if (adVideoSurface!=null&&adOffTime==0)
			{
				adOffTime = adVideoSurface.getCurrentPosition()/1000L;
			}
		} else
		{
			breakPoint = videoSurface.getCurrentPosition() / 1000L;
	
		}
		
		System.out.println("onPause,breakPoint:"+breakPoint);
		System.out.println("onPause,adOfftime:"+adOffTime);
	
		// Action 19 carries 1 when at least 90% was watched. Example: duration 5400 s, break point
		// 4900 ≥ 4860, so 1 is sent.
		reportUserAction(19, (breakPoint >= videoSurface.getDuration()/1000L*0.9) ? "1":"0", 7);
		
		String set_offtime_url = "";
		if (contentType == 2
				|| contentType == 98)
			set_offtime_url = AppConfig.slaveUrl + "media/video/set_offtime?accesstoken=" + AppConfig.accessToken
					+ "&videoid=" + videoId + "&offtime=" + breakPoint;
		else
			set_offtime_url = AppConfig.slaveUrl + "media/event/set_offtime?accesstoken=" + AppConfig.accessToken
					+ "&eventid=" + videoId + "&offtime=" + breakPoint;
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
		// An offTime already set, for example by a rate switch or a trial, is kept; the break
		// point fills it only when it is 0.
		if (offTime==0)
			offTime = breakPoint;
		// Then the surface state is set to 0, paused downloads resume, report parameters reset,
		// the push receiver is removed and any push ends with volume restored.
		videoSurface.setSurfaceState(0);
		clearAdItems();
		UserActionParam.reset();
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		if (playerController.volumeLocked)
			MirrorControlManager.getInstance(this).sendTimerVolume(10110L, -1L, 0);
		exitPushScreenState();
	}

	/**
	 * Pauses downloads, reads playstyles into episodeIndex, and registers the orientation,
	 * connectivity and push receivers, which onPause removes again. The push button is clickable
	 * unless loginState is below 0. Playback starts later, in onResumeFragments.
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
	
		if (downloadPopup != null) {
			downloadPopup.initView();
		}
		UserActionParam.active = true;
		groupAdsByType();
		System.out.println("VideoView_Movie,onResume,offtime-type:"+offTime+"-"+contentType);
		episodeIndex = prefs.getInt("playstyles", 0);
		sensorManager.registerListener(orientationSensorListener, orientationSensor,
				SensorManager.SENSOR_DELAY_UI);
		registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		autoPlay = true;
		if (AppConfig.loginState<0)
			descriptionView.setClickable(false);
		else
			descriptionView.setClickable(true);
	
		super.onResume();
		if (resumePosition != -1 && !TextUtils.isEmpty(videoId))
			reportUserAction(1, "" + resumePosition, 0);
		LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("com.melsadex.mobile.action.pushscreen"));
		
	}

	/**
	 * Each return to the screen restarts playback through startPlayback, after super has resumed
	 * the fragments.
	 */
	@Override
	protected void onResumeFragments() {
		Log.i(TAG, "onResumeFragments");
		super.onResumeFragments();
		startPlayback();
	}

	/**
	 * From here on, showRemindFragment and resetPlayerState stop committing fragment transactions.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		controlsLocked = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		controlsLocked = true;
		super.onStop();
	}

	/**
	 * Gesture control over the program only, never during ads or while the overlay is visible, and
	 * every event is consumed. Width and height swap outside portrait. The first move past
	 * touchSlop fixes the gesture: horizontal seeks (1), vertical on the left half sets brightness
	 * (2), vertical on the right half sets volume (3).
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adOverlay.getVisibility() == View.VISIBLE || videoSurface == null)
			return true;
		if (playState!=STATE.movie)
		{
			return true;
		}
		int screenWidth = AppConfig.screenWidth;
		int screenHeight = AppConfig.screenHeight;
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
					if (Math.abs(deltaX) >= Math.abs(deltaY)) {
						gestureLock = 1;
					} else {
						if (touchStartX < screenWidth / 2)
							gestureLock = 2;
						else
							gestureLock = 3;
					}
					playerController.showGesture(gestureLock);
					return true;
				}
				// Seek gets deltaX/10 as a percent, brightness -deltaY/height, and volume 1.5
				// times that. Example: a 400 px upward drag on a 1600 px screen gives +0.375
				// volume.
				if (gestureLock == 1) {
					playerController.seekByPercent(deltaX/10);					
				} else if (gestureLock == 2) {
					playerController.adjustBrightness(-deltaY/screenHeight);
				} else {
					playerController.adjustVolume((float) (-1.5*deltaY/screenHeight));
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			// While pushing, a volume gesture is sent as steps: maxVolume × percent, truncated.
			// Example: max 15 and 0.375 send 5.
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

	/**
	 * Splits the episode numbers into pages of 15. The total is the last episode index, and the
	 * page count rounds up: 31 gives 3. Titles show each page's range. Example: page 2 of 31 reads
	 * 31-31.
	 */
	class BannerPagerAdapter extends PagerAdapter implements PageCallback {

		List<SeriesInfoListObject.SeriesInfoListItem> seriesList = null;
        int totalCount = 0;
		public BannerPagerAdapter(List<SeriesInfoListObject.SeriesInfoListItem> seriList, int total) {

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
			// A page lists every episode whose index lies in its range. Example: page 1 takes
			// indexes 16 to 30.
			int start = position * 15 + 1;
            int end = (position + 1) * 15;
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
		public boolean isPageEnabled(int position) {
			return true;
		}

		@Override
		public int getPageType(int position) {
			return 0;
		}

	}

	/**
	 * Horizontal list of episodes with long indexes. The current episode is highlighted; the count
	 * starts at the series play count. For non-events, each bind requests that episode's detail to
	 * show its own count. The title is set only when the show index has eight or more characters.
	 */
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
			if (item.getShowEvent_idx().length()>=8)
				holder.title.setText(item.getShowEvent_idx()+item.getVideo_name());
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

		/**
		 * A tap on the episode already playing is ignored; any other tap passes its position to
		 * the listener.
		 */
		@Override
		public void onClick(View v) {
			Integer index = (Integer) v.getTag();
			if (!TextUtils.equals(seriesItems.get(index).getVideo_id(), videoId))
				listener.onCount(index);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createVarietyHolder(parent, viewType);
		}
	}

	/**
	 * Poster strip for music series. Each item first loads its poster list image at 246x138, then
	 * the poster from its own detail, which arrives later. The current item shows its cover and
	 * the play count layer.
	 */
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

	class CommentAdapter extends BaseListAdapter<CommentChild> {

		public CommentAdapter(Context context, List<CommentChild> list) {
			super(context, 0, list);
		}

		/**
		 * Counts direct replies plus their replies, two levels deep. Example: 2 replies with 3 and
		 * 0 replies of their own give 5.
		 */
		private int countReplies(CommentChild comment) {
			List<CommentChild> list = comment.getChildren();
			int num = 0;
			if (list != null) {
				for (CommentChild c : comment.getChildren()) {
					num++;
					if (c.getChildren() != null)
						num += c.getChildren().size();
				}
			}
			return num;
		}


		/**
		 * When quote_comment matches an id in the comment's childComments, it builds name 回复
		 * target in font tags, coloured with the theme color's int value; otherwise only the name.
		 * Targets starting with guest_ show as 游客.
		 */
		private CharSequence buildReplyText(String nickName, String quote_comment, CommentChild comment) {
			CharSequence displayText;
			if (!TextUtils.isEmpty(quote_comment)) {
				for (CommentListObject.CommentListItem item : comment.childComments) {
					if (item.getComment_id().equals(quote_comment)) {
						StringBuilder sb = new StringBuilder();
						sb.append("<font color='").append(getResources().getColor(AppConfig.themeColor)).
								append("'>").append(nickName).append("</font>");
						sb.append("<font color='").append("#000000").append("'>").append("回复").
								append("</font>");
						sb.append("<font color='").append(getResources().getColor(AppConfig.themeColor)).
								append("'>").append(item.getNick_name().startsWith("guest_") ? "游客" : item.getNick_name()).append("</font>");
						displayText = Html.fromHtml(sb.toString());
						return displayText;
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<font color='").append(getResources().getColor(AppConfig.themeColor)).append(
					"'>").
					append(nickName).append("</font>");
			displayText = Html.fromHtml(sb.toString());
			return displayText;
		}

		/**
		 * Expanded rows show every item of childComments, loaded by the show-more button.
		 * Collapsed rows show only the first reply from the tree.
		 */
		private void bindReplies(ViewHolder holder, CommentChild comment, boolean hasClicked) {

			if (comment.getChildren() != null && comment.getChildren().size() > 0) {
				holder.itemLayout.setPadding(0, 0, 0, (int) AppConfig.dpToPx(10.0f));
				holder.repliesLayout.removeAllViews();
				holder.repliesLayout.setVisibility(View.VISIBLE);

				if (hasClicked) {
					//展开后显示全部回复
					for (int i = 0; i < comment.childComments.size(); i++) {
						addReplyIfPresent(holder.repliesLayout,
								comment.childComments.get(i), !hasClicked, comment);
					}


				} else {


					if (comment.getChildren() != null && comment.getChildren().size() > 0) {

						addReplyIfPresent(holder.repliesLayout,
								comment.getChildren().get(0).getCommentInfo(), !hasClicked, comment);

					}
				}


			} else {
				holder.repliesLayout.setVisibility(View.GONE);
				holder.itemLayout.setPadding(0, 0, 0, 0);
			}

		}

		/**
		 * 回复不为空时添加回复视图
		 */
		private void addReplyIfPresent(LinearLayout repliesLayout,
									   CommentListObject.CommentListItem reply, boolean isClickedView, CommentChild comment) {
			if (reply == null)
				return;
			addReplyView(repliesLayout, reply, isClickedView, comment);
		}

		/**
		 * 填充一条回复视图
		 */
		void addReplyView(LinearLayout layout, final CommentListObject.CommentListItem reply, final boolean isClickedView, final CommentChild comment) {
			View childView = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.replycommentview, layout, false);
			TextView reply_icon = (TextView) childView.findViewById(R.id.reply_icon);
			IconFont.applyToView(reply_icon);
			TextView text1 = (TextView) childView.findViewById(R.id.reply_text1);
			TextView text4 = (TextView) childView.findViewById(R.id.reply_text4);

			if (!TextUtils.isEmpty(reply.getNick_name())) {
				text1.setText(reply.getNick_name().startsWith("guest_") ? "游客" : reply.getNick_name());

				if (isClickedView == false) {
					text1.setText(buildReplyText(text1.getText().toString(),
							reply.getQuote_comment(), comment));
				}


			}
			text4.setText(DateUtil.getRelativeTimeText(reply.getTime()));
			((TextView) childView.findViewById(R.id.reply_content)).setText(reply.getComment());


			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, videoId,
							reply.getComment_id() + "", reply.getNick_name(), commentCallback);
					window.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};

			if (	(isClickedView ==true &&reply.getQuote_comment().split("\\|").length == 1)
					|| ( (isClickedView == false && reply.getQuote_comment() == null) ||(reply.getQuote_comment().equals(""))) ) {


				childView.findViewById(R.id.linear_content).setOnClickListener(listener);
				reply_icon.setVisibility(View.VISIBLE);
			}else{
				//隐藏被回复的评论的回复箭头
				reply_icon.setVisibility(View.GONE);
			}
			layout.addView(childView);
		}


		/**
		 * Replaces the rows with the top-level comments of a new load and redraws.
		 */
		public void setComments(List<CommentChild> comments) {
			this.clear();
			this.addAll(comments);
			notifyDataSetChanged();
		}

		/**
		 * Inflates a fresh row on every call without reusing convertView. The holder also handles
		 * taps on the row body, which open a reply to this comment.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View itemView = inflater.inflate(R.layout.list_item_comment, parent, false);

			final ViewHolder holder = new ViewHolder();
			holder.itemLayout = (LinearLayout) itemView.findViewById(R.id.linear);
			holder.avatarView = (RoundImageView) itemView.findViewById(R.id.comment_read_img);
			holder.contentView = (TextView) itemView.findViewById(R.id.comment_read_content);
			holder.labelView = (TextView) itemView.findViewById(R.id.comment_read_label);
			holder.dateView = (TextView) itemView.findViewById(R.id.comment_date);

			holder.replyIcon = (ImageView) itemView.findViewById(R.id.reply_icon);
			holder.repliesLayout = (LinearLayout) itemView.findViewById(R.id.commentView);
			holder.clickLayout = (LinearLayout) itemView.findViewById(R.id.linear_content);

			holder.showMoreView = (TextView) itemView.findViewById(R.id.btn_show);

			holder.upIcon = (ImageView) itemView.findViewById(R.id.up_icon);
			holder.upText = (TextView) itemView.findViewById(R.id.up_text);
			holder.downIcon = (ImageView) itemView.findViewById(R.id.down_icon);
			holder.downText = (TextView) itemView.findViewById(R.id.down_text);
			holder.sourceView = (TextView)itemView.findViewById(R.id.source);



			itemView.setTag(holder);


			final CommentChild child = getItem(position);
			holder.comment = child;


			holder.contentView.setText(child.getCommentInfo().getComment());
			if (!TextUtils.isEmpty(child.getCommentInfo().getNick_name())) {
				holder.labelView.setText(child.getCommentInfo().getNick_name().startsWith("guest") ? "游客" : child.getCommentInfo().getNick_name());
			}
			holder.dateView.setText(DateUtil.getRelativeTimeText(child.getCommentInfo().getTime()));

			if (!TextUtils.isEmpty(child.getCommentInfo().geticon()))
				ImageLoader.loadImage(holder.avatarView.getContext(), child.getCommentInfo().geticon(), holder.avatarView);

			int replyCounts = countReplies(child);

			//显示评论来源
			if(child.getCommentInfo().getComment_source() == 1){
				holder.sourceView.setText("来自：机顶盒");
			}else if(child.getCommentInfo().getComment_source() == 2){
				holder.sourceView.setText("来自：PC 网站");
			}else if(child.getCommentInfo().getComment_source() == 3){
				holder.sourceView.setText("来自：安卓客户端");
			}else if(child.getCommentInfo().getComment_source() == 3){
				holder.sourceView.setText("来自：iPhone客户端");
			}

			if (child.getChildren() != null && child.getChildren().size() >= 1) {
				holder.showMoreView.setVisibility(View.VISIBLE);
				holder.repliesLayout.setVisibility(View.VISIBLE);
				// isAnnualLoadingFinished is set once every reply has been loaded. The row is then
				// drawn expanded and the button reads 点击收起.
				if (child.isAnnualLoadingFinished) {
					bindReplies(holder, child, true);
					holder.showMoreView.setText("点击收起");
				} else {
					//默认显示被回复的一条评论
					bindReplies(holder, child, false);
					holder.showMoreView.setText("查看全部回复");
				}
			} else {
				holder.repliesLayout.setVisibility(View.GONE);
				holder.showMoreView.setVisibility(View.GONE);
			}


			holder.showMoreView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Collapsing only clears the flag and redraws through uiHandler message 1.
					// Expanding loads every reply, stores them in reverse order in childComments
					// and redraws after 200 ms; the button hides during the request. An empty
					// answer while online also counts as loaded.
					if (child.isAnnualLoadingFinished) {
						child.isAnnualLoadingFinished = false;
						VideoView_Movie.this.uiHandler.sendEmptyMessage(1);
					} else {
						ApiManager.getInstance().getChildrenComments(
								VideoView_Movie.this, videoId, child.getCommentInfo().getComment_id(),
								new ResultCallback() {

									@Override
									public void onSuccess(int code, String content) {
										CommentListObject bean;
										System.err.println("-----------content:" + content);
										if (content != null) {
											bean = new GsonBuilder().create().fromJson(content, CommentListObject.class);
											List<CommentListObject.CommentListItem> list = bean.getComment_list();
											if (list == null || list.size() <= 0) {
												//判断网络状况
												if (NetworkUtil.isNetworkConnected(VideoView_Movie.this)) {
													ToastUtil.showToast(
															Gravity.CENTER, VideoView_Movie.this, "没有更多了!");
													child.isAnnualLoadingFinished = true;
												} else {
													ToastUtil.showToast(
															Gravity.CENTER, VideoView_Movie.this, getResources().getString(R.string.network_disconnection));
												}

											} else {
												//所有数据已经拿到
												child.isAnnualLoadingFinished = true;
												Collections.reverse(list);  //倒排序
												child.childComments = list;
												VideoView_Movie.this.uiHandler.sendEmptyMessageDelayed(1, 200);
											}
										}
										super.onSuccess(code, content);
									}

									@Override
									public void onFailure(Throwable error, String content) {
										if (NetworkUtil.isNetworkConnected(VideoView_Movie.this)) {
											ToastUtil.showToast(Gravity.CENTER, VideoView_Movie.this, getResources().getString(R.string.service_exception));
										} else {
											ToastUtil.showToast(Gravity.CENTER, VideoView_Movie.this, getResources().getString(R.string.network_disconnection));
										}

										super.onFailure(error, content);
									}
								});
						holder.showMoreView.setVisibility(View.GONE);
					}

				}

			});

			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, videoId,
							child.getCommentInfo().getComment_id() + "", child.getCommentInfo().getNick_name(), commentCallback);
					window.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};

			holder.upText.setText(child.getCommentInfo().getPraise_num() + "");
			holder.downText.setText(child.getCommentInfo().getDegrade_num() + "");
			if (child.getCommentInfo().getMy_praise_record() == 1)
				holder.upIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
			else if (child.getCommentInfo().getMy_praise_record() == 0)
				holder.downIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
			// Updates the record and count before the server answers. Up on an unvoted comment
			// sets 1 and +1, and up again cancels it with -1. Voting down on an up-voted comment
			// is refused with a toast, and the other way round. Example: record -1 and 7 praises,
			// tap up: setPraise posts, the record becomes 1 and the count 8.
			OnClickListener listener_praise = new OnClickListener() {

				@Override
				public void onClick(View v) {
					final int my_praise_record = child.getCommentInfo().getMy_praise_record();
					switch (v.getId()) {
						case R.id.up_icon:
							if (my_praise_record == 0) {
								Toast.makeText(VideoView_Movie.this, "已点踩", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 1)
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							if (my_praise_record == 1) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() + 1);
							}
							break;
						case R.id.up_text:
							if (my_praise_record == 0) {
								Toast.makeText(VideoView_Movie.this, "已点踩", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 1)
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 1, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							if (my_praise_record == 1) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(1);
								child.getCommentInfo().setPraise_num(child.getCommentInfo().getPraise_num() + 1);
							}
							break;
						case R.id.down_icon:
							if (my_praise_record == 1) {
								Toast.makeText(VideoView_Movie.this, "已点赞", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 0)
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							if (my_praise_record == 0) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(0);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
							}
							break;
						case R.id.down_text:
							if (my_praise_record == 1) {
								Toast.makeText(VideoView_Movie.this, "已点赞", Toast.LENGTH_SHORT).show();
								return;
							} else if (my_praise_record == 0)
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -2, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							else
								setPraise(child.getCommentInfo().getComment_id(), 0, 1, -1, holder.upIcon, holder.upText, holder.downIcon, holder.downText);
							if (my_praise_record == 0) {
								child.getCommentInfo().setMy_praise_record(-1);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() - 1);
							} else {
								child.getCommentInfo().setMy_praise_record(0);
								child.getCommentInfo().setDegrade_num(child.getCommentInfo().getDegrade_num() + 1);
							}
							break;
						default:
							return;
					}
					notifyDataSetChanged();


				}
			};
			holder.upText.setOnClickListener(listener_praise);
			holder.upIcon.setOnClickListener(listener_praise);
			holder.downIcon.setOnClickListener(listener_praise);

			holder.itemLayout.setOnClickListener(holder);

			return itemView;
		}

		class ViewHolder implements OnClickListener {

			CommentChild comment;
			LinearLayout itemLayout;
			RoundImageView avatarView;
			TextView contentView;
			TextView labelView;
			TextView dateView;

			ImageView replyIcon;
			LinearLayout repliesLayout;
			LinearLayout clickLayout;


			TextView showMoreView;
			TextView sourceView;

			ImageView upIcon;
			ImageView downIcon;
			TextView upText;
			TextView downText;

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.linear) {
					CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, videoId,
							comment.getCommentInfo().getComment_id() + "", comment.getCommentInfo().getNick_name(), commentCallback);
					window.showAtLocation(videoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		}

	}

    /**
     * Two-column grid of hot items for music series, recycling rows through MusicItemHolder. Items
     * marked unpurchased show the VIP tag; type 4 items and those marked for it show the lookback
     * corner. Type 21 items show the subject flag.
     */
    private class RecommendListAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {


        public RecommendListAdapter(Context context, int resId, List<RecommendData.RecommendInfo> list) {
            super(context, resId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                final MusicItemHolder holder = new MusicItemHolder();
                convertView = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.list_item_music_program, parent, false);
                holder.poster = (RatioImageView) convertView.findViewById(R.id.poster);
                holder.vipText = convertView.findViewById(R.id.vip_text);
                holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
                holder.playbackCorner = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.iconMusic = (TextView) convertView.findViewById(R.id.icon_music);
                holder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.player = (TextView) convertView.findViewById(R.id.player);
                IconFont.applyToView(holder.iconMusic);
                convertView.setTag(holder);
            }

            final MusicItemHolder holder = (MusicItemHolder) convertView.getTag();

            System.err.println("-------call line 5230");
            final RecommendData.RecommendInfo item = getItem(position);
            holder.item = item;
            holder.name.setText(item.getName());
            holder.playTimes.setText("" + item.getShowTimes());
            if (TextUtils.isEmpty(item.singer_name)) {
                holder.player.setText("歌手:无");
            } else {
                holder.player.setText(item.singer_name);
            }
            if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {

                ImageLoader.loadImage(VideoView_Movie.this, item.getPoster_list().getPostUrl(), holder.poster);
            }
            if (item.getType() == 21) {
                holder.subjectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.subjectFlag.setVisibility(View.GONE);
            }

            if (item.getIs_purchased() == 0) {
                holder.vipText.setVisibility(View.VISIBLE);
                holder.playbackCorner.setVisibility(View.GONE);
            } else {
                holder.vipText.setVisibility(View.GONE);
                if (item.getType() == 4
                        || item.isAddLookbackCorner()) {
                    holder.playbackCorner.setVisibility(View.VISIBLE);
                } else {
                    holder.playbackCorner.setVisibility(View.GONE);
                }
            }

            holder.poster.setOnClickListener(holder);
            holder.name.setOnClickListener(holder);
            holder.player.setOnClickListener(holder);

            return convertView;
        }

        private class MusicItemHolder implements View.OnClickListener {

            RatioImageView poster;
            View vipText;
            ImageView subjectFlag;
            ImageView playbackCorner;
            TextView iconMusic;
            TextView playTimes;
            TextView name;
            TextView player;
            RecommendData.RecommendInfo item;

            @Override
            public void onClick(View v) {

                // A tap on the item already playing does nothing. Type 21 opens the subject screen
                // and closes this one. Types 4 and 99 switch to the event series path, with
                // contentType 3 and no videoId. Types 2 and 98 switch to contentType 98, keeping
                // the id unless it equals the series id.
                if (item.getId().equals(videoId))
                    return;
                autoPlay2 = true;
                reportExit();
                reportUserAction(19,  null,7);

                if (item.getType() == 21) {
                    Intent intent = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                    finish();
                    return;
                }

                // Clearing beforeAdFinished lets startPlayback run ads for the new program.
                beforeAdFinished = false;

                // adId becomes the first label's top-label id, or empty, in which case
                // reportUserAction falls back to the current type id.
                adId = item.getLabel_list() != null && item.getLabel_list().size() > 0 && item.getLabel_list().get(0).getToplabel() != null ? "" + item.getLabel_list().get(0).getToplabel().getId() : "";

                if (item.getType() == 4 || item.getType() == 99) {
                    contentType = 3;
                    seriesId = item.getSeries_id();
                    videoId = null;
                }
                if (item.getType() == 2||item.getType() == 98) {
                    contentType = 98;
                    seriesId = item.getSeries_id();
                    if (!item.getId().equals(item.getSeries_id())) {
                        videoId = item.getId();
                    } else {
                        videoId = null;
                    }
                }

                // After resumePosition 9, loading state and offset 0 while pushing, startPlayback
                // loads the new program.
                resumePosition = 9;
                pendingId = null;

                findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
                pageState.showLoading();
                playerController.pauseAndShowAd();
                videoSurface.setVisibility(View.GONE);
                if(playerController.volumeLocked){
                    sendPlayOffset(0L);
                }
                if (!TextUtils.isEmpty(videoId))
                    reportUserAction(1,  "9",0);
                startPlayback();
            }
        }

    }
    /**
     * List of recommendations; its first item is what playNext plays when there is no series. A
     * row tap switches programs exactly as the music grid does.
     */
    class ProgramListAdapter2 extends BaseListAdapter<RecommendData.RecommendInfo> {
        public ProgramListAdapter2(Context context, List<RecommendData.RecommendInfo> list) {
            super(context, 0, list);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProgramHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
                holder = new ProgramHolder();
                holder.poster = (ImageView) convertView.findViewById(R.id.poster);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.programSource = (TextView) convertView.findViewById(R.id.program_source);
                holder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
                holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
                holder.playbackCorner = (ImageView) convertView.findViewById(R.id.playback_corner);
                holder.vipText = (TextView) convertView.findViewById(R.id.vip_text);
                convertView.setTag(holder);
            } else {
                holder = (ProgramHolder) convertView.getTag();
            }
            final RecommendData.RecommendInfo info = getItem(position);
            holder.name.setText(info.getName());
            // The score is rounded to one decimal and then divided by 10. Example: 85.36 becomes
            // 85.4 and shows about 8.54分.
            float score = Math.round(info.getScore() * 10) / 10.0f;
            holder.score.setText(score / 10 + "分");
            IconHelper.getInstance().setIcon(holder.programSource, info.getSource());
            if (!TextUtils.isEmpty(info.getDesc())) {
                holder.desc.setText(info.getDesc());
            }
            holder.playTimes.setText(info.getShowTimes()+"次");
            if (info.getPoster_list() != null && !TextUtils.isEmpty(info.getPoster_list().getPostUrl())) {
                ImageLoader.loadImage(holder.poster.getContext(), info.getPoster_list().getPostUrl(), holder.poster);
            }

            ProgramDisplayHelper.setTagVisibility(holder.vipText, info.getIs_purchased(), info.getType(), info.isAddLookbackCorner());

            convertView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   autoPlay2 = true;
                                                   reportExit();
                                                   reportUserAction(19,  null, 7);

                                                   if (info.getType() == 21) {
                                                       Intent intent = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
                                                       intent.putExtra("id", info.getId());
                                                       startActivity(intent);
                                                       finish();
                                                       return;
                                                   }

                                                   beforeAdFinished = false;

                                                   adId = info.getLabel_list() != null && info.getLabel_list().size() > 0 && info.getLabel_list().get(0).getToplabel() != null ? "" + info.getLabel_list().get(0).getToplabel().getId() : "";


                                                   if (info.getType() == 4 || info.getType() == 99) {
                                                       contentType = 3;
                                                       seriesId = info.getSeries_id();
                                                       videoId = null;

                                                   }
                                                   if (info.getType() == 2||info.getType() == 98) {
                                                       contentType = 98;
                                                       seriesId = info.getSeries_id();
                                                       if (!info.getId().equals(info.getSeries_id())) {
                                                           videoId = info.getId();
                                                       } else {
                                                           videoId = null;
                                                       }

                                                   }
                                                   resumePosition = 9;
                                                   pendingId = null;

                                                   findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
                                                   pageState.showLoading();

                                                   playerController.pauseAndShowAd();
                                                   videoSurface.setVisibility(View.GONE);
                                                   if(playerController.volumeLocked){
                                                       sendPlayOffset(0L);
                                                   }
                                                   if (!TextUtils.isEmpty(videoId))
                                                       reportUserAction(1,  "9",0);
                                                   startPlayback();
                                               }
                                           }
            );
            return convertView;
        }

        class ProgramHolder {
            ImageView poster;
            TextView name, score, desc, programSource;
            ImageView playIcon;
            TextView playTimes;
            ImageView subjectFlag, playbackCorner;
            TextView vipText;
        }
    }

    /**
     * Strip of frame images. A page width of 0.4 shows two and a half frames at a time. A tap
     * opens MyHomeActivity as type 107 with 60 frame URLs.
     */
    class ImagePagerAdapter extends PagerAdapter {
        List<String> imageUrls;

        public ImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);

            RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);

            if (!TextUtils.isEmpty(imageUrls.get(position))) {
                ImageLoader.loadImage(imageView.getContext(), imageUrls.get(position), imageView);
            }
            if (position == 0) {
                convertView.setPadding((int) AppConfig.dpToPx(0.0f), (int) AppConfig.dpToPx(0.0f), (int) AppConfig.dpToPx(0.0f), (int) AppConfig.dpToPx(0.0f));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", 107);
                    Bundle data = new Bundle();
                    data.putStringArrayList("urls", (ArrayList<String>) buildThumbnailUrls(60));
                    intent.putExtra("datas", data);
                    startActivity(intent);
                }
            });
            container.addView(convertView);
            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public float getPageWidth(int position) {
            return 0.4f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Episode number grid. Each number is one fifth of the display wide. The current episode uses
     * the theme color; others use color_3 when last_viewed_time is 0 and color_9 otherwise.
     */
    class SeriesGridAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener{


        public SeriesGridAdapter(Activity activity, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(activity, 5);
            setData(list);
        }

        @Override
        protected View getItemView(View convertView, int position, SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number, parent, false);
            }
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            int width = windowManager.getDefaultDisplay().getWidth();
            TextView textView = (TextView) convertView.findViewById(R.id.series_idx);
            textView.setWidth(width/5);
            FrameLayout newView = (FrameLayout) convertView.findViewById(R.id.layout);
            TextView new_viewText = (TextView)convertView.findViewById(R.id.new_icon);
            IconFont.applyToView(new_viewText);
            convertView.findViewById(R.id.newview);
            textView.setText(item.getPlayShowEvent_idx());
            textView.setTag(item);
            textView.setOnClickListener(this);



            textView.setSelected(item.getVideo_id().equals(videoId));

            long last_viewed_time = item.getLast_viewed_time();

            System.out.println("lastlast: "+last_viewed_time);
            if (item.getVideo_poster_list() != null && !TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl()))
                Log.i(TAG, "post 35" + item.getVideo_poster_list().getPostUrl());
            else if (!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id())))
                Log.i(TAG, "post 36" + seriesInfo.getPostUrl(item.getVideo_id()));
            // The current item's last_viewed_time is set to 1, so it keeps the watched color after
            // another episode is picked.
            if(item.getVideo_id().equals(videoId)){
                item.setLast_viewed_time(1);
                textView.setTextColor(getResources().getColor(AppConfig.themeColor));
                newView.setSelected(true);
            }else{
                newView.setSelected(false);
                textView.setTextColor(last_viewed_time == 0 ? getResources().getColor(R.color.color_3) : getResources().getColor(R.color.color_9));
            }
            return convertView;
        }

        /**
         * Plays the tapped episode unless it is already playing. The pager adapter is rebuilt on
         * the same page so the highlight moves, then the program reloads with the rate reset and
         * action 1 is reported with 19.
         */
        @Override
        public void onClick(View v) {

            SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem) v.getTag();

            if (item.getVideo_id().equals(videoId))
                return;

            titleView.setText(item.getVideo_name());

            reportExit();
            reportUserAction(19,  null,7);
            videoId = item.getVideo_id();

            pendingId = null;
            if (viewPager != null) {
                int position = viewPager.getCurrentItem();
                pagerAdapter = new BannerPagerAdapter(seriesItems, currentPage);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(position);
            }

            findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
            pageState.showLoading();
            if(playerController.volumeLocked){
                sendPlayOffset(0L);
            }
            if (contentType == 3)
                loadEventDetail(true);
            else
                reloadPlayInfo(true);
            playerController.pauseAndShowAd();
            reportUserAction(1,  "19",0);
        }
    }
}
