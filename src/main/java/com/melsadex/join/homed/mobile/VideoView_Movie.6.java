package com.melsadex.join.homed.mobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.PlayerControlPanel;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {
    public static String TAG = "VideoView_Movie";
    public static boolean adSkipped;
    static VideoDetail movieDetail;
    VideoSurface videoSurface;
    VideoSurface adSurface;
    PlayerController playerController;
    PlayerControlPanel controlPanel;
    AdListResp adList;
    View adOverlay;
    TextView adSkipView;
    ImageView adImage;
    AdImageSwitcher adSwitcher;
    ImageView adCloseImage;
    ImageView adCloseView;
    TextView commentCountText;
    private CommentAdapter commentAdapter2;
    private AudioManager audioManager;
    private ImageView fullscreenButton;
    String seriesId;
    SeriesInfoListObject seriesInfo;
    TextView categoryView;
    TextView titleView;
    TextView descText;
    TextView actorView;
    TextView actorLabel;
    TextView censorView;
    TextView areaView;
    TextView directorView;
    TextView likeText;
    View bottomView;
    int contentType = 2;
    int currentIndicator = 0;
    public String videoId = null;
    EventDetail eventDetail = null;
    ArrayList<String> rateList = null;
    boolean favoriteState = false;
    private CommentListObject commentList = null;
    STATE playState = STATE.movie;
    private int adIndex = 0;
    private long adOffTime = 0L;
    private int originalVolume = -1;
    private boolean isVip = false;
    int adPosition = 0;
    long resumePosition = -1L;
    boolean autoPlay2 = true;
    String adId = "";
    boolean adPending;
    boolean isAdMuted;
    boolean beforeAdFinished;
    String adPosition2;
    private Handler adHandler;
    boolean adFinished;
    int adPlayCount;

    public interface IndexListener {
        void onCount(int count);
    }

    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }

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
                                if (child3.getCommentInfo().getQuote_comment().startsWith("" + child2.getCommentInfo().getComment_id())) {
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
                                if (child2.getCommentInfo().getQuote_comment().startsWith("" + child1.getCommentInfo().getComment_id())) {
                                    if (child1.getChildren() == null)
                                        child1.setChildren(new ArrayList<CommentChild>());
                                    child1.getChildren().add(child2);
                                    child2.setParent(child1);
                                    break;
                                }
                            }
                        }

                        commentAdapter2.setComments(data1);
                        ((TextView) findViewById(R.id.input_comment)).setText("发表第" + (commentList.getTotal() + 1) + "条评论");
                    }
                }
            }
        });
    }

    private void updateSourceIcon() {
        if (contentType == 3 ||
                (movieDetail != null &&
                        (movieDetail.getVideo_source() == 1 || movieDetail.getVideo_source() == 2))) {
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

    private void startPlayback() {
        if (isNetWorkState(this) == -1) {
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
                startPlayback2();
            } else {
                loadSeriesForMovie();
            }
            playerController.hideAd();
            return;
        }
        if (adPending) {
            adSkipView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(adPosition2)) {
                loadAdDetail(STATE.ad_middle, adPosition2);
                return;
            }

        } else {
            if (adSkipped) {// 广告已经跳过
                onAdCompleted();
                if (contentType == 3) {
                    fetchEventDetail(true, true);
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

        if (!isAdMuted) {
            if (adSwitcher.skipRequested) {
                if (contentType == 3) {
                    fetchEventDetail(true, true);
                } else {
                    loadPlayInfo(true, true);
                }
                adSwitcher.skipRequested = false;
            } else {
                if (contentType == 3) {
                    loadSeriesAndPlay();
                } else if (contentType == 2) {
                    startPlayback2();
                } else {
                    loadSeriesForMovie();
                }
            }
        }
        playerController.hideAd();

    }

    private void enterPushScreenState() {
        if (!playerController.volumeLocked) {
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Log.d(TAG, "enterPushScreenState originalVolume = " + originalVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        playerController.volumeLocked = true;
        setPushEnabled(true);
    }

    private void exitPushScreenState() {
        if (!playerController.volumeLocked) {
            return;
        }
        playerController.volumeLocked = false;
        Log.d(TAG, "exitPushScreenState originalVolume = " + originalVolume);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        setPushEnabled(true);
    }

    private void loadAdList() {

        ApiManager.getInstance().getAdList("3022", adId, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean serviceStopped, AdListResp result) {
                if (result != null && result.list != null && result.list.size() > 0
                        && !TextUtils.isEmpty(result.list.get(0).ad_url)) {
                    adSwitcher.setImageUrls(result.list, 2);
                    playerController.setAdViews(adSwitcher, adCloseImage, adCloseView);
                }
            }
        });
    }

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

                    applyVideoInfo();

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
                            if (data.get(0).getSeries_idx().length() >= 8)
                                if (data.size() > 1) {
                                    if (Long.parseLong(data.get(0).getSeries_idx()) < Long.parseLong(data.get(1).getSeries_idx())) {
                                        Collections.reverse(data);
                                    }
                                }
                        }
                    }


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
                    selectEpisodeAndPlay();
                } else {
                    Toast.makeText(VideoView_Movie.this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
                    showErrorState(-1);
                }

            }
        });
    }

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
                reportResume(1, "" + resumePosition, 0);
            }
            loadEventDetail(true);
        }
    }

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
                        adOffTime = adSurface.getCurrentPosition() / 1000L;
                        adSurface.stopPlayback(0);
                        Log.i(TAG, "adOfftime:  " + adOffTime);
                        System.out.println("adSecond ,adOfftime:" + adOffTime);
                        if (!isVip) {
                            Intent intentOrder = new Intent(VideoView_Movie.this, OrderVipActivity.class);
                            intentOrder.putExtra("vodid", videoId);
                            intentOrder.putExtra("series_id", seriesId);
                            intentOrder.putExtra("type", contentType);
                            intentOrder.putExtra("name", contentType == 3 ? eventDetail.getEvent_name() : movieDetail.getVideo_name());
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


        if (adList.list.get(adIndex).urls != null && adList.list.get(adIndex).urls.length > 1) {
            adHandler.sendEmptyMessageDelayed(2, adList.list.get(adIndex).url_times[0]);
        }
    }

    private void setupPlayerListeners() {

        if (adSurface != null)
            adSurface.stopPlayback(0);
        adSurface.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                if (adOffTime != 0) {
                    adSurface.seekTo(adOffTime * 1000L);
                }
                adOffTime = 0;
                adHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        });
        adSurface.setOnErrorListener(new MediaPlayer2.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                if (extra != 401) {
                    Toast.makeText(VideoView_Movie.this, "广告播放出错" + what + "   " + extra, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
        adSurface.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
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

        ((TextView) findViewById(R.id.ad_name)).setText(contentType == 3 ? (eventDetail.getEvent_idx().length() >= 8 ? (eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx()) : eventDetail.getEvent_name()) : movieDetail.getVideo_name());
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

        if (adSurface.getVisibility() != View.VISIBLE) {
            adSurface.setVisibility(View.VISIBLE);
        }


        resetPlayerState();
    }

    private void hideAdViews() {
        adSkipView.setText("");
        if (adOverlay.getVisibility() == View.VISIBLE) {
            adOverlay.setVisibility(View.GONE);
        }
        if (videoSurface.getVisibility() != View.VISIBLE) {
            videoSurface.setVisibility(View.VISIBLE);
        }
        adSurface.stopPlayback(0);
        if (adSurface.getVisibility() != View.GONE) {
            adSurface.setVisibility(View.GONE);
        }
        adHandler.removeMessages(0);
        adHandler.removeMessages(2);
    }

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
                    fetchEventDetail(true, true);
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
                    fetchEventDetail(true, true);
                } else {
                    loadPlayInfo(true, true);
                }
            }

        }
    }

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

                    startPlayback2();
                } else {
                    showErrorState(-1);
                }

            }
        });
    }

}
