package com.melsadex.join.homed.mobile.vodplayer;

import android.content.pm.ActivityInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.vodplayer.adapter.NewsPosterAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.AdMediaController;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.widget.callback.ActionCallback;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.ArrayList;
import java.util.List;

public class VodPlayerActivity extends BaseActivity implements ActionCallback {
    View anchorView; // 视频画面的父布局
    VideoSurface videoSurface;
    View contentView;
    ListView listView;
    TextView abstractView;
    ViewPager viewPager;

    NewsPosterAdapter newsPosterAdapter;

    SeriesInfoListObject seriesInfo;
    EventDetail eventDetail;
    AdListResp adList;

    PageStateLayout pageStateLayout;
    View loadingView, loadingView2, controlsView;
    View contentView2;
    View adPausePictureView;
    AdImageSwitcher adImageSwitcher;
    ImageView posterImage, adCloseView;

    TextView tipText;
    AdMediaController adMediaController;
    View errorLayout;

    VodMediaController mediaController;

    VideoDetail videoDetail;

    DownloadRecordManager dataHelper;
    private String programId, seriesId;
    private int playMode = 1; // 屏幕方向，1为竖屏
    private long offTime, endTime; // 从哪个时间点开始播放，单位秒；播放过程中根据特权情况改变
    private int programType = 2;
    private boolean fragmentShown, casting = false; // 是否显示弹窗，是否正在投屏控制
    private boolean isPrepared = false; // 用户手动暂停的标记

    private enum STATE {movie, ad_before, ad_middle, ad_after, free} // 播放状态

    private STATE playState = STATE.free;
    private List<PopupWindow> popupWindows = new ArrayList<>();

    int bufferCount = 0;

    private int adIndex = 0;
    private long adElapsed = 0; // 记录最近播放的广告位置

    ThumbnailPreview dialog;
    public boolean shareShown = false;
    boolean autoPlay = false;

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
        params.height = (int) (height * 0.5625);
        anchorView.setLayoutParams(params);
        updatePlayerLayout();
    }

    private void initPlayerListeners() {
        videoSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 player) {
                Logger.debug("VodPlayerActivity", "onPrepared");
                playState = STATE.movie;
                videoSurface.start();
                reportEnter();
                hideLoading();

                Logger.info("VodPlayerActivity", String.format("offTime:%s;tempSeekTime:%s", offTime, endTime));
                // A pending end time takes precedence over the start offset; both are in seconds,
                // so 90 becomes a seek to 90000 ms. Zero or less means play from the beginning.
                long time = endTime > 0 ? endTime : offTime;
                if (time > 0) {
                    videoSurface.seekTo(time * 1000); // 毫秒
                }

                // Both offsets are cleared once used so a later prepare of the same surface does
                // not seek again to a stale position.
                offTime = 0L;
                endTime = 0L;
                // isPrepared is set only by a user pause, so a stream prepared again after an ad
                // or reload stays paused if the user had paused it before.
                if (isPrepared) {
                    mediaController.pause(false);
                    isPrepared = false;
                }
            }
        });

        videoSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 player) {
                Logger.debug("VodPlayerActivity", "onCompletion");
                reportExit();
                // 播放完成后，查找片尾广告（insert_time为-1）
                String adId = "";
                // Only the first entry whose insert_time is "-1" is taken as the closing ad; its
                // position is kept in adIndex for the ad sequence that follows.
                if (adList != null && adList.list != null && adList.list.size() > 0)
                    for (int i = 0; i < adList.list.size(); i++) {
                        if (adList.list.get(i).insert_time.equals("-1")) {
                            adId = adList.list.get(i).adid;
                            adIndex = i;
                            break;
                        }
                    }
                // With no closing ad the next episode is played at once; otherwise the title is
                // updated and the ad detail is fetched in the ad_after state.
                if (TextUtils.isEmpty(adId)) {
                    autoPlayNext();
                } else {
                    updateTitle();
                    fetchAdDetail(STATE.ad_after, adId);
                }
            }
        });

        videoSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 player, int what, int extra) {
                Logger.error("VodPlayerActivity", "onError what:" + what + " extra:" + extra);
                reportExit();
                reportUserAction(9);
                if (extra == 404) {
                    Logger.error("VodPlayerActivity", "error:404--资源已被删除");
                    Toast.makeText(VodPlayerActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                    resetPlayerState();
                } else if (extra == 401) {
                    Logger.error("VodPlayerActivity", "error:401--鉴权失败");
                    // Both branches stop playback and show remind fragment 3; only the
                    // not-purchased branch also resets offTime to the free trial length, so the
                    // next start resumes at the trial limit.
                    if (isRestrictedMode() || videoDetail.getIs_purchased() != 0) {
                        if (videoSurface != null)
                            videoSurface.stopPlayback(0);
                        showRemindFragment(3);
                    } else {
                        // 未购买时，回到试看时长
                        if (videoSurface != null)
                            videoSurface.stopPlayback(0);
                        showRemindFragment(3);
                        offTime = videoDetail.getFree_trial_time();
                    }
                } else {
                    // Extra 0 with network type 0 is treated as a lost connection and shows remind
                    // fragment 4; every other code resets the player. Both paths then show the
                    // what_extra toast.
                    if (extra == 0 && NetworkUtil.getNetworkType(VodPlayerActivity.this) == 0) {
                        showRemindFragment(4);
                    } else {
                        resetPlayerState();
                    }
                    showToast(String.format("播放异常：%s_%s", what, extra));
                }
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
    }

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
                // The back-to-top button appears only once the first visible row is past index 3,
                // and stays INVISIBLE rather than GONE so the layout does not shift.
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
                // The film position is saved in whole seconds before pausing, so the prepare
                // listener can seek back to it after the mid-roll ad.
                offTime = videoSurface.getCurrentPosition() / 1000L;
                Logger.info("VodPlayerActivity", "onPlayAd offTime:" + offTime);
                videoSurface.pause();
                // This loop assumes adList and its list are loaded when a mid-roll is triggered;
                // if no adid matches, adIndex keeps its previous value.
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
                // Seek success and failure map to action codes 15 or 16 with values 3 or 4; when
                // casting, the new position in seconds is also sent to the mirrored device.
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
                if (fullScreen) {
                    // 全屏
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(orientation);

                    // In full screen the player frame fills its parent; on return it goes back to
                    // a 16:9 height based on the shorter screen side.
                    ViewGroup.LayoutParams params = anchorView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    anchorView.setLayoutParams(params);

                    playMode = orientation;
                    updatePlayerLayout();
                    adMediaController.setFullScreen();
                    if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getBoolean("show_full_screen", true)) {
                        uiHandler.sendEmptyMessageDelayed(2, 1500L);
                    }

                    // This return skips only the popup dismissal; the full-screen layout changes
                    // above have already been applied.
                    if (popupWindows == null || popupWindows.size() <= 0)
                        return;
                    for (PopupWindow p : popupWindows) {
                        if (p != null)
                            p.dismiss();
                    }
                } else {
                    if (fragmentShown) {
                        uiHandler.removeMessages(2);
                    }
                    // Any dialog tagged "9" is dismissed on leaving full screen, and fragmentShown
                    // is cleared with it.
                    DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("9");
                    if (dialog != null) {
                        dialog.dismiss();
                        fragmentShown = false;
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    ViewGroup.LayoutParams params = anchorView.getLayoutParams();
                    // Using the shorter side gives the same portrait height whichever way the
                    // device is held, e.g. 1080 x 1920 gives 1080 * 0.5625 = 607.
                    int height = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
                    params.height = (int) (height * 0.5625);
                    anchorView.setLayoutParams(params);

                    playMode = 1;
                    updatePlayerLayout();
                    adMediaController.setNormalScreen();
                    // The pause-ad picture is hidden on leaving full screen.
                    if (adPausePictureView.getVisibility() == View.VISIBLE) {
                        adPausePictureView.setVisibility(View.GONE);
                    }

                    // All visible dialog fragments are dismissed when returning to portrait, so no
                    // full-screen panel stays open over the smaller player.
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
                showDialogFragment(2);
            }

            @Override
            public void onShareClick() {
                mediaController.hide();
                showDialogFragment(7);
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
                showDialogFragment(4);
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
                showDialogFragment(6);
            }

            @Override
            public void onPushClick() {
                openPushPanel();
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

        // The thumbnail preview gets "1" in restricted mode and "0" otherwise.
        dialog = new ThumbnailPreview((ImageView) findViewById(R.id.vod_player_img_frame), (TextView) findViewById(R.id.vod_player_tv_mark_info), null, isRestrictedMode() ? "1" : "0");
        mediaController.setSeekControlListener(dialog);

        adMediaController.setOnAdEventCallback(new AdMediaController.OnAdEventCallback() {
            @Override
            public void onAdComplete() {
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
            public void onAdPrepared() {
                // adElapsed holds the last ad position in seconds; after a resume the ad seeks to
                // it once and then it is reset so later ads start from zero.
                if (adElapsed != 0) {
                    adMediaController.getPlayer().seekTo(adElapsed * 1000);
                }
                adElapsed = 0;

                adHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onAdPaused() {
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onAdResumed() {
            }

            @Override
            public void onFullScreenClick() {
                // playMode 1 means portrait, so the ad player's full-screen button toggles the
                // same state as the film controller.
                if (playMode == 1) {
                    mediaController.enterFullScreen();
                } else {
                    mediaController.exitFullScreen();
                }
            }

            @Override
            public void onAdStopped() {
                adHandler.removeMessages(0);
                adHandler.removeMessages(2);
            }
        });
    }

    /**
     * Both the film surface and the ad player follow one rule so they stay the same size.
     * Portrait: width is the shorter side and height is 16:9 of it. Full screen: height is the
     * shorter side and width is height / 0.5625, capped at the longer side. For 1080 x 1920, 1080
     * / 0.5625 = 1920 fits exactly; on a 1080 x 1800 screen 1920 > 1800, so the result is 1800 x
     * 1012.
     */
    private void updatePlayerLayout() {
        int h1 = ScreenUtils.getScreenHeight();
        int w1 = ScreenUtils.getScreenWidth();
        int h2 = (int) (Math.min(h1, w1));
        FrameLayout.LayoutParams lpSurface = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();
        if (playMode != 1) {
            int w = (int) (h2 / 0.5625);
            int w3 = Math.max(h1, w1);
            if (w <= w3) {
                lpSurface.width = w;
                lpSurface.height = h2;
            } else {
                lpSurface.width = w3;
                lpSurface.height = (int) (w3 * 0.5625);
            }
        } else {
            lpSurface.width = h2;
            lpSurface.height = (int) (h2 * 0.5625);
        }

        videoSurface.setLayoutParams(lpSurface);

        final FrameLayout.LayoutParams lpAdPlayer = (FrameLayout.LayoutParams) adMediaController.getPlayer().getLayoutParams();
        if (playMode != 1) {
            int w4 = (int) (h2 / 0.5625);
            int w5 = Math.max(h1, w1);
            if (w4 <= w5) {
                lpAdPlayer.width = w4;
                lpAdPlayer.height = h2;
            } else {
                lpAdPlayer.width = w5;
                lpAdPlayer.height = (int) (w5 * 0.5625);
            }
        } else {
            lpAdPlayer.width = h2;
            lpAdPlayer.height = (int) (h2 * 0.5625);
        }
        adMediaController.getPlayer().setLayoutParams(lpAdPlayer);
    }

    /**
     * Program types 4 and 99 are treated as restricted; this changes the 401 handling and the
     * thumbnail preview mode.
     */
    private boolean isRestrictedMode() {
        return programType == 4 || programType == 99;
    }

    private void loadContent() {
        pageStateLayout.showLoading();
        // Any running ad is stopped and all pending ad handler messages are cleared before new
        // content loads, so ad timers from the previous item do not fire on the new one.
        adMediaController.stop();
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        // A series id takes priority; the single-video request is used only when no series id is
        // set. The ad list is requested in both cases.
        if (!TextUtils.isEmpty(seriesId)) {
            Logger.info("VodPlayerActivity", String.format("mSeriesId:%s; mProgramId:%s", seriesId, programId));
            loadSeriesInfo();
        } else {
            requestVideoInfo();
        }
        requestAdList();
    }


    private void loadSeriesInfo() {
        // With no network the error state -1 is shown and no request is made.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showErrorState(-1);
            return;
        }
        showPlayer();
        // Series info is requested with arguments 1 and 1000.
        ApiManager.getInstance().getSeriesInfo(seriesId, 1, 1000, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                // An empty response shows error state 1; a parse result of null or a ret other
                // than 0 shows error state 0.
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

}
