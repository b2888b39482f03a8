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
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.news.OnCommentPostedListener;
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

/**
 * This only tells lint that calls up to API level 16 are acceptable here. It adds no runtime
 * version check, so code that needs newer calls still has to guard them itself.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {

    /**
     * These are the playback phases. Main content plays in the movie state, and the other three
     * cover ads before, during and after it.
     */
    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }

    /**
     * This is neither final nor private, so any class can reassign the log tag.
     */
    public static String TAG = "VideoView_Movie";
    /**
     * Because this is static, it is shared by every instance of this activity and keeps its value
     * after one instance is destroyed.
     */
    public static boolean adSkipped;
    /**
     * Because this is static, it outlives a single activity instance. A new instance can see the
     * detail left behind by an earlier one until it is overwritten.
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
    RecommendGridAdapter recommendGridAdapter;
    ExpandGridView episodeGrid;
    View episodePanel;
    BannerPagerAdapter pagerAdapter;
    ViewPager viewPager;
    UnderLinePageIndicator pageIndicator;
    int currentPage;
    List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
    MovieTvAdapter movieTvAdapter;
    DownloadRecordManager downloadManager;
    List<DownloadTask> relatedItems;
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
    String enteredVideoId;
    long pendingOffTime;
    RelativeLayout errorLayout;
    DownloadRatePopup downloadPopup;
    RecommendListAdapter recommendListAdapter;
    private View pendingView;
    private ViewClickListener viewClickListener;
    private AudioManager audioManager;
    private PageStateLayout pageState;
    private ImageView hideableCoverView;
    private TextView hideableTitleView;
    RecomendFragment recommendFragment;
    private TextView tipText;
    private float lastTouchX;
    private float lastTouchY;
    private int touchMode;
    private String pendingRate;
    private ConfirmDialog confirmDialog;
    private SensorManager sensorManager;
    private Sensor orientationSensor;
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
    int contentType = 2;
    private int displayMode = 1;
    long offTime = 0L;
    int episodeIndex = 0;
    public String videoId = null;
    EventDetail eventDetail = null;
    String rate = "normal";
    /**
     * This stays null until a rate list is assigned, so readers must check for null before
     * iterating.
     */
    ArrayList<String> rateList = null;
    boolean favoriteState = false;
    boolean autoPlay = true;
    private CommentListObject commentList = null;
    /**
     * Playback starts in the main content state rather than in an ad state.
     */
    STATE playState = STATE.movie;
    private int adPlayCount = 0;
    /**
     * There are exactly three slots, all starting at zero, so any index into this array must stay
     * between 0 and 2.
     */
    private int[] adDurations = {0, 0, 0};
    private long adStartTime = 0L;
    /**
     * -1 cannot be a real stream volume, because AudioManager volumes start at 0. This lets the
     * field mark that no volume has been saved yet.
     */
    private int originalVolume = -1;
    private boolean isAdMuted = false;
    private boolean beforeAdFinished = false;
    /**
     * This starts as an empty string rather than null, so string methods can be called on it
     * before any ad id is set.
     */
    private String adId = "";
    int adPosition = 0;
    /**
     * -1 lies outside the range of valid playback positions, which start at 0. This lets the field
     * mark that no resume position is pending.
     */
    long resumePosition = -1L;
    boolean showInfo = true;
    boolean adShown = false;
    /**
     * This starts as an empty string rather than null, so comparing or calling string methods on
     * it is possible before any id is stored.
     */
    String pendingId = "";
    /**
     * This final field has no initializer, so every constructor must assign it exactly once or the
     * class will not compile.
     */
    private final int defaultMode;
    boolean fullscreenActive;
    boolean adFinished;
    boolean isPaused;
    boolean adPending;
    private BroadcastReceiver networkReceiver;
    String pushId;
    private Handler adHandler;
    boolean autoFrameCatched;
    boolean isShownEpisodeList;
    int orientationLock;
    boolean controlsLocked;
    View.OnClickListener episodeClickListener;
    private int adSkipCount;
    View.OnClickListener pushClickListener;
    View.OnClickListener controlClickListener;
    public boolean isInitialized;
    RemindFragment.RemindListener remindListener;
    View.OnClickListener commentClickListener;
    View.OnClickListener favoriteClickListener;
    int adIndex;
    View.OnClickListener shareClickListener;
    View.OnClickListener downloadClickListener;
    View.OnClickListener rateClickListener;
    View.OnClickListener moreClickListener;
    View.OnClickListener backClickListener;
    OnCommentPostedListener commentPostedListener;
    PlayerEventListener playerEventListener;
    PlayerStateListener playerStateListener;
    PlayerInfoListener playerInfoListener;
    ConfirmCallback confirmCallback;
    BroadcastReceiver batteryReceiver;
    MoreCallback moreCallback;
    Handler handler;
    private boolean resumed;
    boolean hasPlayed;
    boolean isSeeking;
    boolean isLocked;
    boolean isMusicMode;
}
