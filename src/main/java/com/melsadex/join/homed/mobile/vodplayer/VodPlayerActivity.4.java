package com.melsadex.join.homed.mobile.vodplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.ContentContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.BaiKeStarListResponse;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.PraiseOperationResponse;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.videoviewfragment.SwitchRateFragment;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodeGridAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.NewsPosterAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.StarListAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.AdMediaController;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.callback.WidgetCallback;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import java.util.List;

public class VodPlayerActivity extends BaseActivity implements WidgetCallback {

    private String programId;
    private String seriesId;
    private String adRequestId;
    private long actionParam = -1;
    private String definition = "normal";
    private List<String> rateList = null;
    private int playStyle = 0;

    // 以下广告相关
    AdListResp adList;
    private String adId = null;
    private int adIndex = 0;
    private int[] adDurations = new int[]{0, 0, 0};
    private long adElapsed = 0;

    VodMediaController mediaController;
    AdMediaController adMediaController;
    View contentView2;
    AdImageSwitcher adImageSwitcher;
    VideoSurface videoSurface;
    ImageView posterImage;
    TextView nameView;
    ThumbnailPreview dialog;
    ListView listView;
    ContentContainer sectionAdapter;
    EpisodeGridAdapter episodeListAdapter;
    NewsPosterAdapter newsPosterAdapter;

    SeriesInfoListObject seriesInfo;
    VideoDetail videoDetail;
    EventDetail eventDetail;
    private String playUrl;
    private int urlIndex = 0;
    private long offTime;
    boolean stateFlag = false;


    /**
     * Inflates a section header and registers it with sectionAdapter as a side effect. The isShow
     * flag decides the final visibility of the icon and the text; a missing icon (rightIconRes <=
     * 0) is only honored when isShow is false.
     */
    private View createSectionHeader(String title, String more, int rightIconRes, boolean isShow, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(VodPlayerActivity.this);
        View view = inflater.inflate(R.layout.layout_list_section_header, listView, false);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(title);
        ImageView imageView = (ImageView) view.findViewById(R.id.more);
        TextView moreText = (TextView) view.findViewById(R.id.text_more);
        moreText.setText(TextUtils.isEmpty(more) ? "" : more);
        if (rightIconRes > 0) {
            imageView.setImageResource(rightIconRes);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        if (listener != null) {
            imageView.setOnClickListener(listener);
            moreText.setOnClickListener(listener);
        }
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

    private STATE playState = STATE.free;
    private enum STATE {
        movie, ad_before, ad_middle, ad_after, free
    }

    /**
     * An empty adRequestId or "0" falls back to the current global type id, when there is one.
     * Lookback actions also carry event times and the channel; when eventDetail is null these are
     * empty strings.
     */
    private void postUserAction(int type, String param3, int param4) {
        Logger.debug("VodPlayerActivity", "postUserAction:" + type + "    video_id: " + programId);
        if (TextUtils.isEmpty(adRequestId) || adRequestId.equals("0")) {
            if (MobileApplication.instance.currentType != null) {
                adRequestId = MobileApplication.instance.currentType.getId() + "";
            }
        }
        if (isRestrictedMode()) {
            UserActionPoster.getInstance(this).postLookbackAction(programId, definition, adRequestId, type + "", (eventDetail == null ? "" :eventDetail.getStart_time()+""), (eventDetail == null ? "" :eventDetail.getEnd_time()+""), param3, param4 + "", eventDetail == null ? "" : eventDetail.chnl_id);
        } else {
            UserActionPoster.getInstance(this).postDemandAction(programId, definition, adRequestId, type + "", param3, param4 + "");
        }
    }

    /**
     * This only runs when logged in. reportExit is called inside the callback, after the sync
     * result arrives, whether it succeeded or failed. When logged out, this method does not report
     * the exit.
     */
    private void syncPlayRecord(long offTime) {
        if (isLoggedIn()) {
            ApiManager.getInstance().setEventOffTime(isRestrictedMode(), programId, offTime + "", new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (result != null) {
                        Gson gson = new GsonBuilder().create();
                        BaseResponse resp = gson.fromJson(result, BaseResponse.class);
                        // fromJson returns null for an empty JSON body, which would make resp.ret
                        // throw here.
                        if (resp.ret == 0) {
                            Logger.info("VodPlayerActivity", "播放记录同步成功");
                        } else {
                            Logger.error("VodPlayerActivity", "播放记录同步失败");
                        }
                    } else {
                        Logger.error("VodPlayerActivity", "播放记录同步失败");
                    }
                    reportExit();
                }
            });
        }
    }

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
                    starAdapter.setOnStarClickListener(new StarListAdapter.OnStarClickListener() {
                        @Override
                        public void onClick(String starId) {
                            Intent intent = ActivityNavigator.createStarIntent(VodPlayerActivity.this, starId);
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
     * Packs the launch arguments under fixed extra keys. The receiving side must read back the
     * same key names.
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

    private int programType = 2;

    /**
     * Clears all per-program detail and ad progress before loading, so nothing from the previous
     * program leaks into the new one.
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
                // Picking the rate that is already active does nothing, which avoids a needless
                // restart.
                if (definition.equals(rate)) {
                    return;
                }
                // The position is saved in seconds so playback can resume at the same point after
                // the URL is rebuilt with the new rate. Example: 93 500 ms gives 93.
                offTime = videoSurface.getCurrentPosition() / 1000L;
                definition = rate;
                applyRate(rateList, definition);
                refreshAndPlay();
                // A rate-switch action is only reported when the new rate is not the default.
                if (!"normal".equals(definition)) {
                    postUserAction(12, definition, 0);
                }
            }
        });
        fragment.show(VodPlayerActivity.this.getSupportFragmentManager(), "SwitchRateFragment");
    }

    /**
     * The exit and the loading-complete action for the current program are reported before
     * switching. In-place playback is limited to types 2, 98, 4 and 99; any other type opens its
     * own player.
     */
    private void playRecommend(RecommendData.RecommendInfo recommendInfo) {
        reportExit();
        //当前行为完成loading
        postUserAction(19, null, 7);
        if ((recommendInfo.getType() == 2 || recommendInfo.getType() == 98
                || recommendInfo.getType() == 4
                || recommendInfo.getType() == 99)) {
            // The first label's top label id becomes the ad request id. If there is none, it is an
            // empty string, which postUserAction then replaces with the global type id.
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

    private void playNewEventItem(SeriesInfoListObject.SeriesInfoListItem item) {
        if (item == null) {
            Logger.error("VodPlayerActivity", "playNewEventItem item is null");
            return;
        }
        // Choosing the episode that is already playing is ignored, so playback is not restarted.
        if (!TextUtils.isEmpty(item.getVideo_id()) && item.getVideo_id().equals(programId)) {
            Logger.info("VodPlayerActivity", "playNewEventItem item is same mProgramId");
            return;
        }
        // Any running ad and its pending scheduled messages are stopped first. A late ad callback
        // could otherwise fire against the new episode.
        adMediaController.stop();
        if (adHandler != null) {
            adHandler.removeCallbacksAndMessages(null);
        }
        nameView.setText(item.getVideo_name());
        mediaController.setVideoName(item.getVideo_name());
        reportExit();
        //当前行为完成loading
        postUserAction(19, null, 7);
        // Unlike setPlayProgram, this keeps seriesId and the loaded details, and only swaps the
        // episode id before re-requesting its info.
        programId = item.getVideo_id();
        playUrl = null;
        offTime = 0;
        adElapsed = 0;
        adId = null;
        adIndex = 0;
        playState = STATE.free;
        postUserAction(1, "27", 0);
        videoSurface.resetPlayback();
        if (isRestrictedMode()) {
            requestEventInfo();
        } else {
            requestVideoInfo();
        }
    }

    private void playAd(VideoDetail detail, String videoID) {
        // If there is no usable first demand URL, the ad is skipped, not the movie. Only the first
        // URL in the list is ever used.
        if (detail.getDemand_url() == null || detail.getDemand_url().size() <= 0 || TextUtils.isEmpty(detail.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            playNextAd(); // 播放下一个广告
            return;
        }
        String rate = "normal";
        // The ad plays at the first listed rate. "normal" adds no rate parameter to the URL.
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

        // The main surface is hidden while the ad controller plays, so the two videos never show
        // at once.
        if (videoSurface.getVisibility() == View.VISIBLE) {
            videoSurface.setVisibility(View.INVISIBLE);
        }
        adMediaController.setUpAdVideo(adPlayUrl);
        bindAdButtons();
        //广告播放添加准备播放行为
        if (isRestrictedMode()) {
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

    private void fetchAdDetail(final STATE type, final String videoID) {
        // State and adId are set before the request returns. The ad button handlers and the
        // next-ad logic therefore see the ad break as already in progress, even if the fetch
        // fails.
        playState = type;
        adId = videoID;
        // The detail button checks urls[urlIndex], so it must restart at the first URL for each
        // new ad.
        urlIndex = 0;
        ApiManager.getInstance().getVideoInfo(videoID, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                // An empty reply or a non-zero ret skips to the next ad rather than stopping the
                // break. One bad ad does not block the movie.
                if (TextUtils.isEmpty(result)) {
                    Logger.error("VodPlayerActivity", "获取广告失败");
                    Toast.makeText(VodPlayerActivity.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                    playNextAd(); // 播放下一个广告
                    return;
                }
                Gson gson = new GsonBuilder().create();
                VideoDetail result1 = gson.fromJson(result, VideoDetail.class);
                if (result1 != null && result1.getRet() == 0) {
                    //记录每个节点的广告时长总和
                    if (type == STATE.ad_before) {
                        // adDurations holds one running total per break: index 0 is before, 1 is
                        // middle, 2 is after. Each fetch overwrites the slot, so it always
                        // reflects the remaining ads of that break from this point on.
                        adDurations[0] = result1.getDuration();
                        // Sums the pre-roll total: this ad's duration plus the durations of every
                        // later ad in the list whose insert_time is "0". Earlier pre-roll ads are
                        // not counted. Example: this ad at 15 s, then items "0"/10, "300"/20,
                        // "0"/5 give 30.
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("0")) {
                                // Long.parseLong throws on a null, empty or non-numeric duration.
                                // The long result is narrowed back into the int slot by the
                                // compound assignment.
                                adDurations[0] += Long.parseLong(item.duration);
                            }
                        }
                    } else if (type == STATE.ad_middle) {
                        // Mid-roll total: this ad plus later ads that share the current ad's
                        // insert_time. This relies on adIndex still pointing at the ad being
                        // fetched.
                        adDurations[1] = result1.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("" + adList.list.get(adIndex).insert_time)) {
                                adDurations[1] += Long.parseLong(item.duration);
                            }
                        }
                    } else if (type == STATE.ad_after) {
                        // Post-roll total: this ad plus later ads whose insert_time is "-1".
                        adDurations[2] = result1.getDuration();
                        for (int i = adIndex + 1; i < adList.list.size(); i++) {
                            AdListResp.AdItem item = adList.list.get(i);
                            if (item.insert_time.equals("-1")) {
                                adDurations[2] += Long.parseLong(item.duration);
                            }
                        }
                    }

                    // The detail button only shows when the current ad item has a non-empty URL at
                    // urlIndex. Otherwise it is hidden, so there is never a button with no link
                    // behind it.
                    if (adList != null && adList.list != null && adIndex < adList.list.size()) {
                        if (adList.list.get(adIndex).urls != null && urlIndex < adList.list.get(adIndex).urls.length && !TextUtils.isEmpty(adList.list.get(adIndex).urls[urlIndex])) {
                            adMediaController.getDetailButton().setVisibility(View.VISIBLE);
                        } else {
                            adMediaController.getDetailButton().setVisibility(View.GONE);
                        }
                    } else {
                        adMediaController.getDetailButton().setVisibility(View.GONE);
                    }

                    playAd(result1, videoID);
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
        if (!NetworkUtil.isNetworkConnected(VodPlayerActivity.this)) {
            showToast(type == 1 ? "网络未连接，点赞失败" : "网络未连接，点踩失败");
            return;
        }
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
                    if (type == 1) {
                        likeImage.setColorFilter(getResources().getColor(AppConfig.themeColor));
                        tvCount.setText(response.praiseNum);
                        postUserAction(4, null, 0);
                    } else if (type == 0) {
                        desImage.setColorFilter(getResources().getColor(AppConfig.themeColor));
                        desTVCount.setText(response.degradeNum);
                        postUserAction(5, null, 0);
                    }
                    // The cached praise record is only updated when the rated content is the
                    // program on screen. This assumes the matching detail object (event or video)
                    // is loaded.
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
                        // On cancel, the icon returns to the neutral comment color and the record
                        // becomes -1, meaning no vote.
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


    private void loadRecommend(String id, final BaseListAdapter adapter, final boolean isTopRecommended) {
        // The top section asks for 6 items, the other section for 3. The same count is reported in
        // the recommend action.
        ApiManager.getInstance().getRecommendById(id, isTopRecommended ? 6 : 3, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result == null) {
                    return;
                }
                Gson gson = new GsonBuilder().create();
                RecommendData data = gson.fromJson(result, RecommendData.class);
                // Nothing is reported when the list is missing, but a null adapter still reports
                // the action.
                if (data.getRecommendList() == null) {
                    return;
                } else {
                    if (adapter != null) {
                        adapter.setData(data.getListByIndex(0));
                    }
                }
                // 上传页面行为，recommend
                postUserAction(29, isTopRecommended ? "6" : "3", 0);
            }
        });
    }

    private void startDemandPlay(String url, String playToken) {
        // An empty URL resets the player instead of attempting playback.
        if (TextUtils.isEmpty(url)) {
            Logger.error("VodPlayerActivity", "play url is null");
            resetPlayerState();
        } else {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
            builder.appendQueryParameter("programid", programId);
            builder.appendQueryParameter("playtype", "demand");
            // playStyle 1 selects HLS; every other value uses plain HTTP.
            builder.appendQueryParameter("protocol", playStyle == 1 ? "hls" : "http");
            builder.appendQueryParameter("playtoken", playToken);
            builder.appendQueryParameter("verifycode", AppConfig.deviceId + "");
            // The rate is only added for non-default definitions. This matches how the switch-rate
            // flow rebuilds the URL.
            if (!"normal".equals(definition))
                builder.appendQueryParameter("rate", definition);

            playUrl = builder.build().toString();

            Logger.debug("mPlayUrl:  " + url);
            checkNetworkAndPlay();
        }
    }

}
