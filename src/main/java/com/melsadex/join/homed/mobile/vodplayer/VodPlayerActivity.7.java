package com.melsadex.join.homed.mobile.vodplayer;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.vodplayer.adapter.NewsPosterAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.AdMediaController;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.widget.fullscreen.FullscreenListener;
import com.melsadex.join.protocol.service.ServiceHelper;
import java.util.Collections;
import java.util.List;

public class VodPlayerActivity extends BaseActivity implements FullscreenListener {

    VodMediaController mediaController;
    AdMediaController adMediaController;
    PageStateLayout mPageStateLayout;
    View mContentView;
    private int playMode = 1;
    TextView tipText;

    View mLoadingView;

    ListView mlistView;
    private int mProgramType = 2;
    private long actionParam = -1L;
    private Boolean mFavorites = false;
    private String mPlayUrl;
    private boolean casting = false;
    private STATE playState = STATE.free;
    private boolean hasOrdered = false;
    DownloadRecordManager dataHelper;

    AdListResp adList;
    AdImageSwitcher adImageSwitcher;
    DownloadRatePopup mDownloadRatePopup;
    int bufferCount = 0;
    private boolean isVip = false;

    private int adIndex = 0;
    private long adElapsed = 0L;//广告已经看了的秒数
    private MarkInfo mMarkInfo;

    private int urlIndex = 0;
    private long offTime;
    ThumbnailPreview dialog;
    private boolean adDisabled = false;

    private String programId;
    private String seriesId;
    private String adRequestId;
    /**
     * 播放状态：正片、片头/中插/片尾广告、空闲
     */
    private enum STATE {movie, ad_before, ad_middle, ad_after, free}

    VideoDetail videoDetail;
    SeriesInfoListObject seriesInfo;
    EventDetail eventDetail;

    NewsPosterAdapter newsPosterAdapter;

    ViewPager viewPager;

    /**
     * Handles the series list once it arrives. It orders and de-duplicates the list, chooses the
     * episode to play, sets the next and episode controls, then requests the details for that
     * episode.
     */
    private void handleSeriesInfoResult() {
        mPageStateLayout.showContent();
        bufferCount = 0;
        if (seriesInfo == null) {
            return;
        }
        mFavorites = seriesInfo.getIs_favourite() == 1;
        Logger.info("VodPlayerActivity", "handleSeriesInfoResult current favorite:" + String.valueOf(mFavorites));

        List<SeriesInfoListObject.SeriesInfoListItem> lst = seriesInfo.getVideo_list();
        // When the first item's series index has 8 or more digits, the list is put in descending
        // index order, so a list given ascending is reversed and newest comes first. Both indexes
        // must parse as long or this throws.
        if (lst != null && lst.size() > 0 && lst.get(0).getSeries_idx().length() >= 8) {
            if (lst.size() > 1 && Long.parseLong(lst.get(0).getSeries_idx()) < Long.parseLong(lst.get(1).getSeries_idx())) {
                Collections.reverse(lst);
            }
        }

        // Removes adjacent items that share a play-show event index, keeping the first of each
        // run. The index is stepped back after a removal so the item that slid into slot i is also
        // compared with its new neighbour.
        if(lst != null && lst.size() >= 2){
            for(int i = 1 ; i< lst.size(); ++i){
                if(lst.get(i).getPlayShowEvent_idx().equals(lst.get(i-1).getPlayShowEvent_idx())){
                    lst.remove(i);
                    --i;
                }
            }
            // Picks the position of the last-viewed item. If several items match, the last match
            // wins. With fewer than two items this is skipped and playback starts at position 0.
            for(SeriesInfoListObject.SeriesInfoListItem item : lst){
                if(item.getSeries_idx().equals(seriesInfo.getLast_viewed_idx())){
                    bufferCount = lst.indexOf(item);
                }
            }
        }


        // A tag of "1" on the next and episode controls means more than one episode exists; "0"
        // means it does not.
        if (seriesInfo != null && seriesInfo.getSeries_num() > 1) {
            mediaController.getNextIcon().setTag("1");
            mediaController.getEpisodeButton().setTag("1");
        } else {
            mediaController.getNextIcon().setTag("0");
            mediaController.getEpisodeButton().setTag("0");
        }

        if (lst != null && lst.size() > 0) {
            // Guards against a stale index pointing past the end of the list after duplicates were
            // removed.
            if(bufferCount > (lst.size() - 1)){
                bufferCount = 0;
            }
            // The requested program id is only searched for when no last-viewed position was
            // found. A last-viewed match therefore takes priority over the id passed in.
            if (!TextUtils.isEmpty(programId) && bufferCount == 0) {
                for (int i = 0; i < lst.size(); ++i) {
                    if (programId.equals(lst.get(i).getVideo_id())) {
                        Logger.info("VodPlayerActivity", "find program done,index is " + i);
                        bufferCount = i;
                        break;
                    }
                }
            }

            // From here programId is the id of the item chosen from the list, which may differ
            // from the one requested.
            programId = lst.get(bufferCount).getVideo_id();
            Logger.info("VodPlayerActivity", "mProgramId:" + programId);

            if (actionParam != -1) {
                postUserAction(1, actionParam + "", 0);
            }
            // Program types 4 and 99 are loaded as events; every other type is loaded as a video.
            if(mProgramType == 4 || mProgramType == 99){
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
    private void requestVideoInfo() {
        ApiManager.getInstance().getVideoInfo(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }

                mPageStateLayout.showContent();

                Gson gson = new GsonBuilder().create();
                videoDetail = gson.fromJson(response, VideoDetail.class);
                if (videoDetail != null && videoDetail.ret == 0) {
                    Logger.info("VodPlayerActivity", "getVideoInfo success");

                    //----是否收藏
                    mFavorites = videoDetail.getIs_favourite() == 1;
                    Logger.info("VodPlayerActivity", "getVideoInfo current favorite:" + String.valueOf(mFavorites));

                    //----播放位置
                    offTime = videoDetail.getOff_time();

                    if (casting) {
                        //投屏时，需要向机顶盒推送数据
                        Logger.info("VodPlayerActivity", "投屏状态下需要向机顶盒发送数据");
                        reportOffTime(offTime);
                    }
                    applyRate(videoDetail.getRate_list(), null);

                    //build markInfo
                    if (videoDetail.getMark_info() != null) {
                        // The mark info string is rewrapped as a JSON object under the key
                        // mark_list. The first 9 characters are dropped, so a string shorter than
                        // 9 characters throws here.
                        String stMarkList = "\"mark_list\"" + videoDetail.getMark_info().substring(9);
                        String mS = "{" + stMarkList + "}";
                        Gson gson1 = new Gson();
                        mMarkInfo = gson1.fromJson(mS, MarkInfo.class);
                    }

                    buildContentViews();

                    // The content views are built before the login check so details show even when
                    // playback is blocked.
                    if (AppConfig.loginState < 0){
                        showRemindFragment(1);
                        return;
                    }

                    mLoadingView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(videoDetail.getPlay_token())) {
                        //没有token,不可播放
                        Logger.error("playToken is empty");
                        showRemindFragment(9);

                    } else {
                        if (videoDetail.getIs_purchased() == 0) {
                            //----未购买
                            Logger.info("VodPlayerActivity", "未购买");
                            // A try_watch setting other than 1 (default 1) blocks unpurchased
                            // titles. Otherwise a trial starts from position 0, ignoring the saved
                            // off time.
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("try_watch", 1) != 1) {
                                showRemindFragment(3);
                                return;
                            } else {
                                //----试看
                                offTime = 0;
                                tipText.setVisibility(View.VISIBLE);
                                // Integer division truncates the trial length. For example, a 150
                                // s trial is shown as 2 minutes.
                                int minute = videoDetail.getFree_trial_time() / 60;

                                tipText.setText(String.format(getResources().getString(R.string.trywatch_time_notice), minute));
                                mediaController.setTryWatch(true, videoDetail.getFree_trial_time());
                            }
                        } else {
                            tipText.setVisibility(View.GONE);

                            //----已购买
                            if (PreferenceStore.getInstance(VodPlayerActivity.this, AppConfig.settingsKey).getInt("video_ad", 1) == 1) {
                                if (videoDetail.getAd_needed() == 1) {
                                    Logger.debug("VodPlayerActivity", "getVideoInfo start to getAdList");
                                    startPlayback(false);
                                    return;
                                }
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
     * Same checks as requestVideoInfo but without ads, favourites, off time, mark info or
     * rebuilding views. This version is used when playback should resume directly.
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


                    mLoadingView.setVisibility(View.GONE);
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

    private void requestEventInfo() {
        ApiManager.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }

                mPageStateLayout.showContent();

                Gson gson = new GsonBuilder().create();
                eventDetail = gson.fromJson(response, EventDetail.class);
                if (eventDetail != null && eventDetail.ret == 0) {
                    Logger.info("VodPlayerActivity", "getEventInfo success");

                    applyRate(eventDetail.getRate_list(), null);

                    //build markInfo
                    if (eventDetail.getMark_info() != null) {
                        String stMarkList = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                        String mS = "{" + stMarkList + "}";
                        Gson gson1 = new Gson();
                        mMarkInfo = gson1.fromJson(mS, MarkInfo.class);
                    }

                    //----是否收藏
                    mFavorites = eventDetail.getIs_favourite() == 1;
                    //----播放位置
                    offTime = eventDetail.getOff_time();
                    if (casting) {
                        //投屏时，需要向机顶盒推送数据
                        Logger.info("VodPlayerActivity", "投屏状态下需要向机顶盒发送数据");
                        reportOffTime(offTime);
                    }

                    Logger.info("VodPlayerActivity", "getEventInfo current favorite:" + String.valueOf(mFavorites));

                    buildContentViews();
                    mLoadingView.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(eventDetail.getPlay_token())) {
                        //没有token,不可播放
                        Logger.error("playToken is empty");
                        showRemindFragment(9);

                    } else {
                        // Unlike videos, unpurchased events have no trial. A logged-out user is
                        // asked to log in; otherwise the purchase prompt is shown.
                        if (eventDetail.getIs_purchased() == 0) {
                            //----未购买
                            if (AppConfig.loginState < 0){
                                showRemindFragment(1);
                                return;
                            }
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
     * Event details without the ad path, favourites, mark info or view rebuild.
     */
    private void requestEventInfoNoAd() {
        ApiManager.getInstance().getEventDetail(programId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    showErrorState(1);
                    return;
                }

                mPageStateLayout.showContent();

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
    private void requestAdList() {
        // Ad failures are silent. The switcher is only filled when the first ad has a non-empty
        // URL.
        ApiManager.getInstance().getAdList("3022", adRequestId, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp resp) {
                if (resp == null) {
                    return;
                } else if (resp.list == null || resp.list.size() <= 0) {
                    return;
                } else if (TextUtils.isEmpty(resp.list.get(0).ad_url)) {
                    return;
                }
                adImageSwitcher.setImageUrls(resp.list, 2);
            }
        });
    }

    private void updateTitle() {
        if (isVip && AppConfig.loginState > 0) {
            adMediaController.setVipImageVisibility(View.VISIBLE);
        } else {
            adMediaController.setVipImageVisibility(View.GONE);
        }

        if (isRestrictedMode()) {
            // Event indexes of 8 or more characters get the play-show index appended to the title.
            if (eventDetail.getEvent_idx().length() >= 8) {//日周月赛制
                adMediaController.setTitleText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
            } else {
                adMediaController.setTitleText(eventDetail.getEvent_name());
            }

        } else {
            adMediaController.setTitleText(videoDetail.getVideo_name());
        }
    }

    private void bindAdButtons() {
        // Each time the ad buttons are bound, the URL index is reset to the first URL of the
        // current ad.
        urlIndex = 0;

        adMediaController.getDetailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a notice instead of launching when there is no ad, the index is out of
                // range, or the current URL is empty.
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
                // An ad flagged is_vip is skipped outright: the elapsed time is cleared and the
                // index jumps to the last ad, so playNextAd finishes the ad run.
                if (adList.list.get(adIndex).is_vip == 1) {//跳过广告
                    adElapsed = 0;
                    adIndex = adList.list.size() - 1;
                } else {//会员
                    if (!isLoggedIn()) {
                        Intent intent = new Intent(VodPlayerActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                        return;
                    }

                    // The ad position is saved in whole seconds before pausing, so it survives the
                    // login or order screen.
                    adElapsed = adMediaController.getPlayer().getCurrentPosition() / 1000L;
                    adMediaController.getPlayer().setPlayState(0);

                    Logger.info("adSecond ,adOffTime:" + adElapsed);

                    // A non-VIP is sent to the order screen. hasOrdered records that, and the ad
                    // stays paused instead of advancing.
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

                    // A VIP skips every remaining ad in the current slot.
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
            // For multi-image ads the first switch fires after url_times[0]. This assumes
            // url_times holds at least one entry.
            adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    private void playNextAd() {
        if (hasAdAt(playState)) {
            // The adid is read before the index is advanced, so fetchAdDetail receives the next
            // ad.
            String adid = adList.list.get(adIndex + 1).adid;
            ++adIndex;

            fetchAdDetail(playState, adid);
        } else {
            adMediaController.finishAd();

            // Ads before or in the middle return to the movie. After the closing ads, the state
            // goes back to movie and the next episode starts.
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

        int nType = networkInfo.getType();
        switch(nType) {
            case  ConnectivityManager.TYPE_MOBILE:
                // getExtraInfo can be null on some devices, which would throw here; the comparison
                // is case-insensitive.
                if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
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

    @Override
    public void onFullscreen() {
        // Does nothing if already in fullscreen (mode 0) or while ads are disabled.
        if (playMode == 0 || adDisabled) return;
        playMode = 0;
        mediaController.enterFullscreen(playMode);
    }


}
