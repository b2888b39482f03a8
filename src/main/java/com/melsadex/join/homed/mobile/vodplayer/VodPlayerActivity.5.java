package com.melsadex.join.homed.mobile.vodplayer;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.RemindFragment;
import com.melsadex.join.homed.mobile.adapter.CommentAdapter;
import com.melsadex.join.homed.mobile.media.DownloadRatePopup;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodeGridAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.NewsPosterAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.widget.callback.PlayerCallback;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodPlayerActivity extends BaseActivity implements PlayerCallback {

    private static final String TAG = "VodPlayerActivity";

    protected static final String EXTRA_PROGRAM_ID = "EXTRA_PROGRAM_ID";
    protected static final String EXTRA_PROGRAM_TYPE = "EXTRA_PROGRAM_TYPE";
    private static final String EXTRA_ACTION_PARAM = "EXTRA_ACTION_PARAM";
    private static final String EXTRA_SERIES_ID = "EXTRA_SERIES_ID";
    private static final String EXTRA_OFF_TIME = "EXTRA_OFF_TIME";
    private static final String EXTRA_LABEL_PARAM = "EXTRA_LABEL_PARAM";

    private static final String KEY_LAST_PLAY_RATE = "VOD_LAST_PLAY_RATE";

    VideoDetail videoDetail;

    EventDetail eventDetail;

    private String playUrl;

    private String programId;
    private String seriesId;
    private String adRequestId;
    private long offTime;
    private long endTime;
    private int playMode = 1;
    private int programType = 2;
    private long actionParam = -1L;
    private String definition = "normal";
    private List<String> rateList = null;
    private int playStyle = 0;
    private STATE playState = STATE.free;
    private String adId = null;
    private boolean autoPlay2 = true;
    private String enteredProgramId = "";
    int currentIndex = 0;
    private boolean isVip = false;

    /**
     * Picks the play rate. An explicit non-empty s always wins and is saved as the last rate.
     * Otherwise the saved rate is reused only if the current rate list still offers it, else the
     * list's first entry is used and saved. A null or empty list leaves "normal".
     */
    private void applyRate(List<String> list, String s) {

        if (TextUtils.isEmpty(s)) {
            definition = "normal";
            rateList = list;
            if (rateList != null && rateList.size() > 0) {
                String lastRate = PreferenceStore.getInstance(this, AppConfig.settingsKey).getString(KEY_LAST_PLAY_RATE);
                Logger.debug("VodPlayerActivity", "lastRate:" + lastRate);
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
        // Only the listed rate codes relabel the switch button. Any other code leaves the button
        // text as it was.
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

        // With zero or one rate there is nothing to switch to, so the button is disabled and
        // greyed. The enabled branch does not restore the text colour.
        if (rateList == null || rateList.size() == 0 ||
                rateList.size() == 1) {
            mediaController.getSwitchRateButton().setClickable(false);
            mediaController.getSwitchRateButton().setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            mediaController.getSwitchRateButton().setClickable(true);
        }
    }



    /**
     * While an ad is current, the same ad is fetched again instead of reloading the ad list, so
     * playback resumes at that ad.
     */
    private void startPlayback(boolean fetchAds) {
        if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
            fetchAdDetail(playState, adId);
        } else {
            loadAds(fetchAds);
        }
    }

    /**
     * Checks whether the ad after adIndex sits at the same slot. Pre-roll ads are marked with
     * insert_time "0" and post-roll with "-1". Mid-roll ads match the current ad's insert_time.
     * This depends on the list staying sorted by insert_time. The last index always yields false.
     */
    private boolean hasAdAt(STATE pos) {
        if (pos == STATE.ad_before) {
            return adIndex < (adList.list.size() - 1) && adList.list.get(adIndex + 1).insert_time.equals("0");
        } else if (pos == STATE.ad_after) {
            return adIndex < (adList.list.size() - 1) && adList.list.get(adIndex + 1).insert_time.equals("-1");
        } else if (pos == STATE.ad_middle) {
            // adList.list.get(adIndex) is read before the bounds test, so adIndex must be a valid
            // index here.
            String currentAd = adList.list.get(adIndex).insert_time;
            return adIndex < (adList.list.size() - 1) && adList.list.get(adIndex + 1).insert_time.equals(currentAd);
        }
        return false;
    }

    /**
     * Builds one preview image URL per percent up to progress. Each step is a hundredth of the
     * programme length, offset by 5 steps. For example, a 600 s video has step 6, so i=0 gives
     * "<iframe_url>30.jpg". A missing detail, or progress 0 or below, yields an empty list.
     */
    private List<String> buildThumbnailUrls(int progress) {
        if(isRestrictedMode()&&eventDetail==null) return new ArrayList<>();
        if(!isRestrictedMode()&&videoDetail==null) return new ArrayList<>();

        List<String> result = new ArrayList<>();
        String iframe_url;
        if (isRestrictedMode()) {
                double step = 1.0 * (eventDetail.getEnd_time() - eventDetail.getStart_time()) / 100;
                iframe_url = eventDetail.getIframe_url();
                for (int i = 0; i < progress; i++) {
                    // Event times are in seconds, so they are multiplied by 1000 for Date. The
                    // path holds the formatted date folder plus the absolute second.
                    long time = (long) (eventDetail.getStart_time() + (i + 5) * step);
                    result.add(iframe_url + ThumbnailPreview.DATE_FORMAT.format(new Date(time * 1000)) + "/" + time + ".jpg");
                }
        } else {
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
     * Sends the resume position through the mirror control channel. A video is keyed by "videoid"
     * with type 2 and an event by "eventid" with type 4. programId must parse as a long, otherwise
     * the exception is only printed and nothing is sent.
     */
    private void reportOffTime(long offTime) {
        try {
            if (!isRestrictedMode()) {
                JSONObject item = new JSONObject();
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





    private void setPlayTimes(String times) {
        broadcastCountView.setText(times);
        mediaController.setPlayTimes(times);
    }



    /**
     * Builds the lookback URL from the event's start and end times. The rate parameter is omitted
     * for "normal". A user who is not logged in (loginState < 0) gets the login reminder instead
     * of playback. A missing url or event resets the player.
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
            // playStyle 1 selects HLS, and every other value selects plain http.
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
     * playAment true means the caller is not starting the feature itself. Pre-roll and no-ad
     * playback are skipped on that path. Non-VIP users are sent to the VIP order page, and VIP
     * users skip to the next ad.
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
                        isVip = adListResp.is_vip == 1;
                        adList = adListResp;
                        // Sorting must happen before the controller receives the list and before
                        // adIndex is read, because hasAdAt and the pre-roll check assume order by
                        // insert_time.
                        adList.sortAdByInsertTime();
                        mediaController.setAdList(adList.list);
                        Logger.debug(TAG, "mVideoAdList.list.size:  " + adList.list.size());
                        //播放片头广告
                        if (!TextUtils.isEmpty(adList.list.get(adIndex).insert_time) && adList.list.get(adIndex).insert_time.equals("0")) {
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
                        // With no ads, the playAment path still calls playNextAd and then also
                        // starts the feature below.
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

    private void reportUserAction(int progress) {
        if (isRestrictedMode()) {
            UserActionPoster.getInstance(this).postPlaystateAction("0103", programId, progress + "", "http");
        } else {
            UserActionPoster.getInstance(this).postPlaystateAction("0104", programId, progress + "", "http");
        }
    }


    private void showRelatedVideos(String name) {
        createSectionHeader("相关明星", "", 0, false, null);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setPadding(DisplayUtil.dpToPx(15.0F), DisplayUtil.dpToPx(10.0F), 0, DisplayUtil.dpToPx(10.0F));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        sectionAdapter.addContent(recyclerView);
        loadBaikeStars(recyclerView, name);
    }



    /**
     * Reuses a RemindFragment already in the holder, changing only its type.
     * commitAllowingStateLoss lets this run from network callbacks after state has been saved.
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
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.remind_fragment_holder, remindFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Loads up to 500 comments from page 1 and builds a two-level tree. A comment with no quote is
     * top level. A single quoted id is a reply to a top-level comment. Two ids separated by "|" is
     * a reply to a reply.
     */
    private void loadComments(String id) {
        ApiManager.getInstance().getScoreHistory(id, 1, 500,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if(response==null)return;
                        Gson gson = new GsonBuilder().create();
                        List<CommentChild> childs = new ArrayList<>();
                        List<CommentChild> childs2 = new ArrayList<>();
                        List<CommentChild> childs3 = new ArrayList<>();
                        commentList = gson.fromJson(response, CommentListObject.class);
                        if (commentList.getComment_list() != null) {

                            // The total above 999 is capped in the label as "999+".
                            if (commentList.getTotal() > 999) {
                                collectText.setText("999+评论");
                            } else {
                                collectText.setText(commentList.getTotal() + "评论");
                            }

                            for (CommentListObject.CommentListItem item : commentList.getComment_list()) {


                                CommentChild commentChild = new CommentChild();
                                commentChild.setCommentInfo(item);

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
                            // before those parents are attached to top-level comments. Matching
                            // uses startsWith on the comment id, so an id that is a prefix of
                            // another can match the wrong parent. Only the first match is used.
                            for (CommentChild commentChild : childs3) {
                                for (CommentChild child : childs2) {
                                    if (commentChild.getCommentInfo().getQuote_comment().startsWith("" +
                                            child.getCommentInfo().getComment_id())) {
                                        if (child.getChildren() == null) {
                                            child.setChildren(new ArrayList<CommentChild>());
                                        }
                                        child.getChildren().add(commentChild);
                                        commentChild.setParent(child);
                                        break;
                                    }
                                }
                            }
                            for (CommentChild commentChild : childs2) {
                                for (CommentChild child : childs) {
                                    if (commentChild.getCommentInfo().getQuote_comment().startsWith("" +
                                            child.getCommentInfo().getComment_id())) {
                                        if (child.getChildren() == null) {
                                            child.setChildren(new ArrayList<CommentChild>());
                                        }
                                        child.getChildren().add(commentChild);
                                        commentChild.setParent(child);
                                        break;
                                    }
                                }
                            }
                            commentAdapter.replaceComments(childs);
                            ((TextView) findViewById(R.id.input_comment)).setText("发表第" + (commentList.getTotal() + 1) + "条评论");
                            childs.size();
                        }
                    }
                });
    }

    /**
     * Stops casting and disables ads, then swaps the player for the error layout. Each error kind
     * toasts only once per flag. errCode 1 is bad data, -1 is no network, and anything else is a
     * server error. Both retry paths reload the content.
     */
    private void showErrorState(int errCode) {
        stopCasting();
        if (playMode != 1) {
            mediaController.stopScreenCast();
        }
        adDisabled = true;

        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.player_wrap).setVisibility(View.GONE);
        contentView2.setVisibility(View.GONE);
        findViewById(R.id.error_layout_name).setVisibility(View.VISIBLE);

        pageStateLayout.showError();

        TextView msgView = (TextView) findViewById(R.id.error_msg);
        if (errCode == 1) {
            msgView.setText("数据异常，请稍后重试");
            pageStateLayout.setErrorInfo(R.drawable.image_service_exception, "数据异常", true).show();
            // autoPlay here is used as the "data error already toasted" flag.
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

    private void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }



    /**
     * An interrupted ad is fetched again. The movie state goes through refreshAndPlay. The free
     * state does nothing.
     */
    private void resumePlayback() {
        if (playState == STATE.ad_after || playState == STATE.ad_middle || playState == STATE.ad_before) {
            fetchAdDetail(playState, adId);
        } else if (playState == STATE.movie) {
            refreshAndPlay();
        }
    }

    /**
     * When autoPlay2 is set, detail is requested again to get a fresh play token before playing.
     * Otherwise the cached token and the first demand URL are reused.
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
     * enteredProgramId is set only after the server answers, so reportExit sends an exit only for
     * an enter that was acknowledged.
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
        // Exit uses the current programId, not enteredProgramId.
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
     * Defaults are type 2, offset 0 and action param -1. endTime starts equal to the resume
     * offset.
     */
    private void readIntentExtras() {
        programId = getIntent().getStringExtra(EXTRA_PROGRAM_ID);
        seriesId = getIntent().getStringExtra(EXTRA_SERIES_ID);
        programType = getIntent().getIntExtra(EXTRA_PROGRAM_TYPE, 2);
        offTime = getIntent().getLongExtra(EXTRA_OFF_TIME, 0L);
        endTime = offTime;
        adRequestId = getIntent().getStringExtra(EXTRA_LABEL_PARAM);
        actionParam = getIntent().getLongExtra(EXTRA_ACTION_PARAM, -1L);
        Logger.debug(TAG, String.format("mProgramId:%s,mSeriesId:%s,mProgramType:%s,offTime:%s,label:%s,action_param:%s", programId, seriesId, programType, offTime, adRequestId, actionParam));
    }



    ContentContainer sectionAdapter;
    EpisodeGridAdapter episodeListAdapter;
    NewsPosterAdapter newsPosterAdapter;
    CommentAdapter commentAdapter;
    ListView listView;

    TextView collectText;

    VodMediaController mediaController;

    View loadingView;

    View contentView;
    View contentView2;
    View errorLayout;
    PageStateLayout pageStateLayout;

    /**
     * free means nothing is playing yet. The ad_* values mark which ad slot is current, and
     * startPlayback and resumePlayback replay that slot.
     */
    private enum STATE {
        movie,
        ad_before,
        ad_middle,
        ad_after,
        free
    }

    AdListResp adList;
    AdImageSwitcher adImageSwitcher;



    ImageView posterImage;
    private int adIndex = 0;
    private CommentListObject commentList = null;

    private boolean adDisabled = false;


    boolean autoPlay = false;
    boolean networkErrorReported = false;
    boolean pendingLoad = false;

    TextView broadcastCountView;
    DownloadRatePopup episodePopup;


}
