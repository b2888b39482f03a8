package com.melsadex.join.homed.mobile.vodplayer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ActivityTracker;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.shareapi.QQShareUiListener;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoSetFragment;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodeGridAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.AdMediaController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.widget.orientation.OrientationDetector;
import com.melsadex.join.homed.widget.orientation.OrientationListener;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class VodPlayerActivity extends BaseActivity implements OrientationListener {

    private static final String TAG = "VodPlayerActivity";

    static final int DIALOG_SERIES_LIST = 2;
    static final int DIALOG_RECOMMEND = 3;
    static final int DIALOG_SHARE = 4;
    static final int DIALOG_DOWNLOAD = 6;
    static final int DIALOG_VIDEOSET = 7;
    static final int DIALOG_PUSHHELP = 8;
    static final int DIALOG_SEEK = 9;

    /**
     * Playback phases. The free state is idle; the movie state is the main stream; the others are
     * ad slots before, during and after it.
     */
    private enum STATE {
        movie,
        ad_before,
        ad_middle,
        ad_after,
        free,
    }

    static final int PLAYMODE_SMALL = 1;
    static final int PLAYMODE_FULL = 8;


    AdImageSwitcher adImageSwitcher;

    private SensorManager sensorManager; // 用来获取系统传感器的管理类，调用者可以通过该类获取当前系统的所有存在的传感器、向系统注册特定传感器监听器。
    private Sensor sensor; // 这个类代表一个传感器对象。调用SensorManager的getSensorList()方法可以获取设备支持的所有传感器列表。
    private OrientationDetector overlayHelper;
    VodMediaController mediaController;
    VideoSurface videoSurface;
    AdMediaController adMediaController;
    ThumbnailPreview dialog;

    ImageView leftIcon;
    ImageView rightIcon;
    ImageView coverImage;
    View headerView;
    View loadingView;
    View errorView;

    /**
     * This holds either PLAYMODE_SMALL or PLAYMODE_FULL, and it is updated by the orientation
     * callbacks.
     */
    private int playMode = PLAYMODE_SMALL;
    private MarkInfo markInfo;
    AdListResp adList;
    /**
     * -1 means no user action is pending for onResume to report.
     */
    private long actionParam = -1;
    private String definition = "normal";//标清
    private List<String> rateList = null;
    EpisodeGridAdapter adapter;
    ListView listView;
    private int playStyle = 0;
    SeriesInfoListObject seriesInfo;
    private boolean casting = false;
    VideoDetail videoDetail;
    EventDetail eventDetail;
    private STATE playState = STATE.free;
    private String playUrl;
    private String adId = null;
    private String programId;
    private boolean hasOrdered = false;

    TextView collectText;
    public boolean shareShown = false;
    private boolean adDisabled = false;

    DownloadRatePopup episodePopup;
    private boolean autoPlay2 = true;
    private int adIndex = 0;
    private long adElapsed = 0;
    private long offTime;

    /**
     * After a comment is posted, the comment list for the current programId is reloaded.
     */
    CommentPopupWindow.OnCommentPostedListener commentListener = new CommentPopupWindow.OnCommentPostedListener() {
        @Override
        public void onCommentPosted() {
            loadComments(programId);
        }
    };

    @Override
    public void onReverseOrientation() {
    }

    @Override
    public void onPortrait() {
        // A locked controller keeps full screen even when the device turns to portrait.
        if (playMode != PLAYMODE_SMALL && !mediaController.isLocked()) {
            playMode = PLAYMODE_SMALL;
            mediaController.exitFullscreen();
        }
    }

    @Override
    public void onLandscape() {
        // Rotating to landscape does not enter full screen while adDisabled is set.
        if (playMode != PLAYMODE_FULL && !adDisabled) {
            playMode = PLAYMODE_FULL;
            mediaController.enterFullscreen(playMode);
        }
    }

    public void startPlayback() {
        updateSourceVisibility();
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        videoSurface.setStartPosition(0);
        // A playStyle of 1 selects mode 4; any other value selects mode 3.
        videoSurface.setVideoURI(Uri.parse(playUrl), playStyle == 1 ? 4 : 3);
        if (isRestrictedMode()) {
            // Marks are applied only when the list is non-empty. In this branch the length passed
            // is end minus start, with start as the offset. For example, start 1000 and end 4600
            // give a length of 3600 from offset 1000.
            if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                mediaController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
                mediaController.setStartTime(eventDetail.getStart_time());
                dialog.setMarkInfo(markInfo);
            }
            dialog.setEventInfo(eventDetail);
            UserActionParam.type = 3;
            UserActionParam.secondaryId = programId;
            if (eventDetail != null){
                UserActionParam.primaryId = eventDetail.chnl_id;
                UserActionParam.tertiaryId = eventDetail.getStart_time() + "";
            }

        } else {
            // Here the marks use the video duration with a zero offset.
            if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                mediaController.setMarkInfo(markInfo, videoDetail.getDuration(), 0);
                dialog.setMarkInfo(markInfo);
            }
            dialog.setVideoInfo(videoDetail);
            UserActionParam.type = 4;
            UserActionParam.primaryId = programId;
        }

    }

    public void showDialogFragment(int dialogId) {
        // Dialogs are tagged with their id as a string, for example "4". The lookup runs before
        // the back stack is popped, so a dialog already showing is not opened a second time.
        DialogFragment currentFrag = (DialogFragment) getSupportFragmentManager().findFragmentByTag(dialogId + "");
        // Clears every back stack entry, so only one of these dialogs stacks on the player at a
        // time.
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
                    // A series with more than one episode always opens the download picker. A
                    // single item opens it only when there is more than one rate to choose from.
                    // Otherwise the download is queued directly and the returned code picks the
                    // toast.
                    if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
                        DownloadFragment.newInstance(isRestrictedMode() ? 3 : 98, seriesInfo, (ArrayList<String>) rateList, definition).show(ft, dialogId + "");
                    } else {//显示码流选择
                        if(rateList != null&&rateList.size()>1){//码流大于一个才显示
                            DownloadFragment.newInstance(isRestrictedMode()? 3 : 98, seriesInfo, (ArrayList<String>) rateList, definition).show(ft, dialogId + "");
                        } else {
                            Toast toast;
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
                                        // For any other network type, no toast is shown and the
                                        // method ends here.
                                        return;
                                    }
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    break;
                                default:
                                    // Any other result code shows nothing.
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
                if (!(currentFrag instanceof SeekHelpFragment)) {
                    SeekHelpFragment shf = new SeekHelpFragment();
                    shf.setListener(new SeekHelpFragment.DismissListener() {
                        @Override
                        public void onHelpDismissed() {
                            mediaController.togglePlayPause(false);
                        }
                    });
                    shf.show(ft, dialogId + "");
                    // Playback pauses while the seek help is visible. The dismiss listener above
                    // toggles it back.
                    mediaController.pauseForAd(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        // These request codes are handed to the Tencent SDK before the result-code handling below.
        if (requestCode == 10103
                || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode,resultCode,data, new QQShareUiListener());
        }
        // On this result, a logged-in user gets fresh details, so ad and token state match the new
        // session. Otherwise playback simply resumes.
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
                            // An unset "video_ad" preference counts as 1, so ads follow the
                            // server's ad_needed flag by default.
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("video_ad", 1) == 1 && eventDetail.getAd_needed() == 1) {
                                // During an ad phase, the ad is fetched again for the same
                                // position. In the movie state, playback starts directly. In the
                                // free state, nothing starts.
                                if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
                                    fetchAdDetail(playState, adId);
                                } else {
                                    if (playState == STATE.movie) {
                                        playWithToken(eventDetail.getDemandUrlByPosition(0), eventDetail.getPlay_token()); //直接播放
                                    }
                                }
                            } else { //不需要播广告
                                // The controller is reset before the main stream plays, since no
                                // ad phase follows.
                                mediaController.reset();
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
                                // The controller is reset for the same reason as the event branch.
                                mediaController.reset();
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

    @Override
    public void onBackPressed() {
        // A locked controller swallows the back key entirely.
        if (mediaController.isLocked()) {
            return;
        }
        // The controller may consume back itself, for example to leave full screen. The activity
        // closes only when it does not.
        if (!mediaController.handleBackPressed()) {
            // A missing "home" extra counts as true. Only an explicit false relaunches
            // MainActivity in a cleared task before this activity finishes.
            if (!getIntent().getBooleanExtra("home", true)){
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
        ActivityTracker.init();
        ActivityTracker.addActivity(this);
        ActivityTracker.attachContext((Context) this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.melsadex.join.homed.mobile.R.layout.vod_activity_vod_player);

        readIntentExtras();//获取intent中的信息
        // playMode is reset to small after the extras are read, so every launch starts in the
        // small player.
        playMode = PLAYMODE_SMALL;
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        overlayHelper = new OrientationDetector(this);

        playStyle = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("playstyles", 0);

        // autoPlay2 is true only when the stored serverVersion equals 35. A missing value also
        // gives true, because the default is 35.
        autoPlay2 = PreferenceStore.getInstance(this, AppConfig.settingsKey).getInt("serverVersion", 35) == 35;

        initViews();
        initPlayerListeners();
        initControlListeners();

        // The loading view stays up until loadContent delivers or fails.
        showLoading();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        // The null check guards against onCreate having failed before initViews assigned the
        // surface.
        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While casting, the volume keys drive the remote device and are consumed. Other keys fall
        // through to the default handling.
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

    @Override
    protected void onPause() {
        // The sensor is unregistered first, so no orientation callback can toggle full screen
        // during teardown. It is registered again in onResume.
        sensorManager.unregisterListener(overlayHelper);
        Logger.info(TAG, "onPause");
        long playbackTime;
        // While an ad is playing, the saved point is the current ad's insert_time, not the player
        // position. Without the size check, get(adIndex) would throw once adIndex passes the end
        // of the list.
        if (playState != STATE.movie && adList != null && adList.list != null && adList.list.size() > adIndex) {
            playbackTime = Integer.parseInt(adList.list.get(adIndex).insert_time);
            // adElapsed is captured only while it is still 0, so a later pause never overwrites
            // the first value taken.
            if (adMediaController.getPlayer() != null && adElapsed == 0) {
                adElapsed = adMediaController.getPlayer().getCurrentPosition() / 1000;
            }
        } else {
            playbackTime = videoSurface.getCurrentPosition() / 1000;
            Logger.debug(TAG, "onPause offTime:" + offTime + " breakPoint:" + playbackTime);
            // offTime keeps the first pause position and is not overwritten on later pauses.
            if (offTime == 0) {
                offTime = playbackTime;
            }
        }
        // Counts as watched ("1") once the position reaches 90% of the duration. Both values are
        // in whole seconds, and the duration is divided by 1000L before the 0.9 is applied. For
        // example, a 3,600,000 ms video gives 3600 s and a threshold of 3240, so a position of
        // 3300 reports "1".
        String type = playbackTime >= videoSurface.getDuration() / 1000L * 0.9 ? "1" : "0";  //是否看完
        postUserAction(19, type, 7);

        // A logged-in user syncs the play record at playbackTime. A guest only reports the exit.
        if (isLoggedIn()) {
            syncPlayRecord(playbackTime);
        } else {
            reportExit();
        }

        // Both the ad player and the main surface are stopped here. onResume restarts playback
        // through resumePlayback or loadContent.
        if (adMediaController.getPlayer() != null) {
            adMediaController.getPlayer().stop();
        }

        if (videoSurface != null) {
            videoSurface.stopPlayback();
        }
        syncRecommendations();
        // The shared action params are cleared after the reports above have used them.
        UserActionParam.reset();

        // This unregistration pairs with the registration in onResume. The two must stay balanced.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(screenReceiver);
        if (casting) {
            // The cast volume message is sent before stopCasting, while casting is still true.
            MirrorControlManager.getInstance(this).sendTimerVolume(10110L, -1L, 0);
        }
        stopCasting();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI keeps orientation updates at UI rate while the activity is visible.
        sensorManager.registerListener(overlayHelper, sensor, SensorManager.SENSOR_DELAY_UI);
        Logger.info(TAG, "onResume");

        if (episodePopup != null) {
            episodePopup.initView();
        }
        UserActionParam.active = true;

        splitRecommendations();

        // An actionParam of -1 means no action to report. The report also needs a program id.
        if (actionParam != -1 && !TextUtils.isEmpty(programId)) {
            postUserAction(1, actionParam + "", 0);
        }

        IntentFilter filter = new IntentFilter("com.melsadex.mobile.action.pushscreen");
        LocalBroadcastManager.getInstance(this).registerReceiver(screenReceiver, filter);
        // On return from ordering, the whole content is reloaded, so entitlement and play token
        // are fetched again. The flag is then cleared, so later resumes just continue playback.
        if (hasOrdered) {
            Logger.debug(TAG, "从订购页面回来");
            loadContent();
            hasOrdered = false;
        } else {
            resumePlayback();
        }

    }

}
