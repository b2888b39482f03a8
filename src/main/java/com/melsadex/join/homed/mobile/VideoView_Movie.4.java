package com.melsadex.join.homed.mobile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.LoadingDialog;
import com.melsadex.join.protocol.service.ServiceHelper;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {

    TextView actorLabel;
    TextView descText;
    TextView areaLabel;
    TextView areaView;

    View headerView;

    View bottomView;

    public static String TAG = "VideoView_Movie";
    SharedPreferences prefs;

    int contentType = 2;

    long offTime = 0L;

    int episodeIndex = 0;

    EventDetail eventDetail = null;

    String rate = "normal";
    ArrayList<String> rateList = null;
    String pendingRate;
    long pendingOffTime;

    STATE playState = STATE.movie;

    // 当前播放
    public String videoId = null;

    View adView;
    private MarkInfo markInfo;

    private String pendingId;

    String adId = "";
    boolean adPending;
    boolean adFinished;
    boolean isFirstLoad = true;

    int adPlayCount;
    PlayerController playerController;

    /**
     * There is one slot each for pre-roll, mid-roll and post-roll, indexed 0, 1 and 2 as used in
     * loadAdDetail.
     */
    private int[] adDurations = new int[] {
            0, 0, 0
    }; // 实际广告播放时长
    private long adOffTime = 0L;

    TextView adDetailText;
    TextView adBackText;

    ImageView adCloseImage;
    private boolean isVip = false;

    SeriesInfoListObject seriesInfo;

    static VideoDetail movieDetail;

    LoadingDialog dialog;

    private void playLookback(String url, String token) {

        pendingId = url;
        long start_time = eventDetail.getStart_time();
        long end_time = eventDetail.getEnd_time();

        Uri.Builder builder = Uri.parse(pendingId).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
        // Episode index 0 selects http and every other index selects hls. playDemand applies the
        // same rule.
        builder.appendQueryParameter("protocol", episodeIndex == 0 ? "http" : "hls");
        builder.appendQueryParameter("starttime", DateUtil.formatCompactDateTime(start_time));
        builder.appendQueryParameter("endtime", DateUtil.formatCompactDateTime(end_time));
        builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
        builder.appendQueryParameter("programid", videoId);
        builder.appendQueryParameter("playtoken", token);
        builder.appendQueryParameter("verifycode", "" + AppConfig.deviceId);
        // The rate parameter is omitted for "normal", so the server falls back to its default
        // stream.
        if (!rate.equals("normal")) {
            builder.appendQueryParameter("rate", rate);
        }

        pendingId = builder.build().toString();
        System.out.println("BACKTV,playurl: " + url);

        // A negative loginState means the user is not logged in. The built URL is still kept in
        // pendingId, but the login reminder is shown instead of playing.
        if (AppConfig.loginState < 0) {
            showRemindFragment(1);

        } else {
            playWithNetworkCheck(pendingId);
        }

    }

    private void setPraise(final String id,final int praiseType,int targetType,int isPariseRecord,final ImageView mPraiseIcon,final TextView mPraiseNum,final ImageView mDegradeIcon,final TextView mDegradeNum) {

        // 在详情页点赞
        if(id.equals(videoId)){
            if(contentType == 3){
                isPariseRecord = eventDetail.getMy_praise_record();
            }else {
                isPariseRecord = movieDetail.getMy_praise_record();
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

        // -1 means there is no record, so a new vote is sent. -2 cancels the existing one. Any
        // other value sends no request.
        if(isPariseRecord == -1){
            ApiManager.getInstance().praise(id, praiseType, targetType, new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String result) {
                    if (result != null){
                        Log.d(TAG+"content", result + "");
                        try {
                            JSONObject obj = new JSONObject(result);
                            int ret = obj.getInt("ret");
                            // Codes 9021 and 9022 change no UI. Only ret 0 updates the icons,
                            // counts and the stored record.
                            if (ret == 9021 || ret == 9022){
                                System.out.println("退出登录：    setPraise");
                            }else if (ret == 0){
                                if (praiseType == 1){
                                    int color = getResources().getColor(AppConfig.themeColor);
                                    mPraiseIcon.setColorFilter(color);
                                    mPraiseNum.setText("" + obj.getInt("praise_num"));

                                    showHint(4,null,0);
                                }else if (praiseType == 0){
                                    int color = getResources().getColor(AppConfig.themeColor);
                                    mDegradeIcon.setColorFilter(color);
                                    mDegradeNum.setText("" + obj.getInt("degrade_num"));
                                    showHint(5,null,0);
                                }

                                //更新页面数据
                                if(id.equals(videoId)){
                                    if(contentType == 3){
                                        eventDetail.setMy_praise_record(praiseType);
                                    }else {
                                        movieDetail.setMy_praise_record(praiseType);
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
                                        // After a successful cancel, the record goes back to -1 so
                                        // that a new vote is allowed.
                                        eventDetail.setMy_praise_record(-1);
                                    }else {
                                        movieDetail.setMy_praise_record(-1);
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

    private void loadEventDetail(boolean resetRate) {
        loadEventDetail(resetRate, false);
    }

    private void loadEventDetail(final boolean resetRate, final boolean skipAd) {
        // Any running ad is stopped before the player state is reset. This prevents the ad from
        // continuing underneath the program once the detail arrives.
        if (playState != STATE.movie) {
            stopAdPlayback();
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
                        // A nonzero offTime, for example a resume position that is already set, is
                        // kept. The server's off_time is used only when nothing is set yet.
                        if (offTime == 0L) {
                            offTime = eventDetail.getOff_time();
                        }
                        // A rate reset picks the first rate the server lists, or "normal" if there
                        // is none. Otherwise a pending rate switch takes over the saved position
                        // once and is then cleared.
                        if (resetRate) {
                            rate = "normal";
                            if (rateList != null && rateList.size() > 0) {
                                rate = rateList.get(0);
                            }
                        } else if (!TextUtils.isEmpty(pendingRate) && !rate.equals(pendingRate)) {
                            offTime = pendingOffTime;
                            pendingRate = "";
                        }
                        updateEventViews();
                        if (eventDetail.getMark_info() != null) {
                            // 将打点信息拼成 {"mark_list"...} 形式再解析
                            String markList = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
                            String markJson = "{" + markList + "}";
                            Gson markGson = new Gson();
                            try {
                                // A malformed mark string leaves markInfo null instead of failing
                                // the page, and updateMarkViews still runs afterwards.
                                markInfo = markGson.fromJson(markJson, MarkInfo.class);
                            } catch (JsonSyntaxException e) {
                                markInfo = null;
                                Log.d(TAG, e.toString());
                            }
                        }
                        updateMarkViews();
                        // Playback needs both a play token and a purchase flag other than 0. An ad
                        // pass comes first only when the "video_ad" preference is on (its default
                        // is 1), the caller did not skip ads, and the server asks for ads.
                        if (!TextUtils.isEmpty(eventDetail.getPlay_token())
                                && eventDetail.getIs_purchased() != 0) {
                            if (prefs.getInt("video_ad", 1) == 1 && !skipAd
                                    && eventDetail.getAd_needed() == 1) {
                                loadAdList(false);
                                return;
                            }
                            // Only the first demand URL is used. An empty list throws
                            // IndexOutOfBoundsException.
                            playLookback((String) eventDetail.getDemand_url().get(0),
                                    eventDetail.getPlay_token());
                            return;
                        }
                        // Without a play token or purchase, logged-out users see reminder 1 and
                        // logged-in users see reminder 3.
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
                showErrorTip(-1);
            }
        });
    }

    private void loadAdDetail(final STATE state, final String adId) {
        resetPlayerState();
        ApiManager.getInstance().getAdDetail(adId, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Gson gson = new Gson();
                    VideoDetail detail = gson.fromJson(result, VideoDetail.class);
                    if (detail != null && detail.getRet() == 0) {

                        if (state == STATE.ad_before) {
                            adDurations[0] = detail.getDuration();
                            // The pre-roll slot's total is this ad's own duration plus every later
                            // list entry with insert_time "0". For example, a 15 s ad followed by
                            // two 10 s pre-rolls gives 35. Because the list is sorted by insert
                            // time, those later entries are the pre-rolls still to play.
                            for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                AdListResp.AdItem ad = adList.list.get(i);
                                // Long.parseLong throws NumberFormatException on an empty or
                                // non-numeric duration. The sum is also narrowed back into an int
                                // slot by the compound assignment.
                                if (ad.insert_time.equals("0"))
                                    adDurations[0] += Long.parseLong(ad.duration);
                            }
                        } else if (state == STATE.ad_middle) {
                            adDurations[1] = detail.getDuration();
                            // A mid-roll group is the set of entries that share the current ad's
                            // insert_time. Only entries after adIndex are added, so the value is
                            // the time left in this group, not the group's full length.
                            for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                AdListResp.AdItem ad = adList.list.get(i);
                                if (ad.insert_time.equals("" + adList.list.get(adIndex).insert_time))
                                    adDurations[1] += Long.parseLong(ad.duration);
                            }
                        } else if (state == STATE.ad_after) {
                            adDurations[2] = detail.getDuration();
                            // Post-roll entries are marked with insert_time "-1". Their durations
                            // are summed in the same way as the pre-rolls.
                            for (int i = adIndex + 1; i < adList.list.size(); i++) {
                                AdListResp.AdItem ad = adList.list.get(i);
                                if (ad.insert_time.equals("-1"))
                                    adDurations[2] += Long.parseLong(ad.duration);
                            }
                        }


                        // The details link is shown only when the current ad has a non-empty URL
                        // at the adPlayCount position. Every index is bounds-checked first, so a
                        // short or missing urls array hides the link instead of throwing.
                        if (adList != null && adList.list != null && adIndex < adList.list.size() &&
                                adList.list.get(adIndex).urls != null && adPlayCount < adList.list.get(adIndex).urls.length &&
                                !TextUtils.isEmpty(adList.list.get(adIndex).urls[adPlayCount])) {
                            adDetailText.setVisibility(View.VISIBLE);
                        } else {
                            adDetailText.setVisibility(View.GONE);
                        }
                        applyAdDetail(detail, adId, state);

                    } else {
                        Toast.makeText(VideoView_Movie.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
                        // If the ad detail cannot be fetched, the ad is treated as finished so
                        // that playback can move on instead of stalling on this ad.
                        onAdCompleted();
                    }

                } else {
                    showRemindFragment(4);

                }
            }

        });

    }

    /**
     * This method reports whether the next list entry belongs to the same ad slot as the current
     * one. It relies on the list being sorted by insert time, so entries of one slot sit next to
     * each other. At the last index it always returns false, and it also returns false for
     * STATE.movie.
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
            // This line reads adList.list at adIndex before the bounds check below, so adIndex
            // must already be a valid index here.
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

    private void playDemand(String url, String token) {
        // An empty URL is ignored, so nothing is played and pendingId keeps its previous value.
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

    private void loadAdList(final boolean back) {

        // The ad index restarts at zero because the response below replaces the whole list.
        adIndex = 0;
        ApiManager.getInstance().getAdList(videoId, adId, AdListResp.class,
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

                            // Sorting must happen before the list is handed to the controller and
                            // before index 0 is tested as a pre-roll. The slot checks in
                            // loadAdDetail and hasNextAd assume that entries of the same slot are
                            // adjacent.
                            adList.sortAdByInsertTime();
                            playerController.setAdList(adList.list);
                            System.out.println("mVideoAdList.list.size:  " + adList.list.size());
                            System.out.println("currentAdIndex: " + adIndex);
                            System.out.println("adofftime: " + adOffTime);
                            // Pre-roll playback starts only when the first sorted entry has
                            // insert_time "0" and no ad is pending. Otherwise the detail is
                            // reloaded with skipAd set, so it does not request the ad list again
                            // and loop.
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
                                        loadVideoDetail(true, true);
                                    }

                                }
                            }

                            // With back set, no playback is started from here. A non-VIP user is
                            // sent to the VIP order screen with this video's id, and a VIP user
                            // has the ad treated as completed.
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
                            // An empty or missing ad list still loads the detail with skipAd set.
                            // This ensures playback can begin without ads and without another
                            // ad-list request.
                            if (back) {
                                onAdCompleted();
                            }
                            if (contentType == 3) {
                                loadEventDetail(true, true);
                            } else {
                                loadVideoDetail(true, true);
                            }
                        }
                    }

                });
    }

    /**
     * movie means the program itself is playing. The other values name the ad slot that is
     * currently playing.
     */
    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }

    private int adIndex = 0;
    AdListResp adList;

}
