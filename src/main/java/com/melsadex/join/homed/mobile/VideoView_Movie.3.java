package com.melsadex.join.homed.mobile;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.message.MirrorControlManager;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoListPopupWindow;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.mobile.widget.PlayerGestureHandler;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.DetailPopup;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {

    public static String TAG = "VideoView_Movie";
    static VideoDetail videoDetail;

    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }

    DetailPopup detailPopup;
    ImageView adImageLeft;
    ImageView adImageRight;
    ImageView adCloseImage;
    VideoSurface videoSurface;
    VideoSurface adSurface;
    PlayerController playerController;
    PlayerGestureHandler gestureHandler;
    HFreeListView listView;
    ContentContainer contentContainer;
    View clickView;
    View headerView;
    TextView adBackText;
    ImageView addDownloadView;
    List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
    DownloadRecordManager downloadRecordManager;
    List<DownloadTask> videoItems;
    List<DownloadTask> otherItems;
    RelativeLayout errorLayout;
    private PageStateLayout pageState;
    private String pendingId;
    SeriesInfoListObject seriesInfo;
    TextView collectionView;
    TextView playAgainText;
    TextView areaLabel;
    View controlView;
    PopupWindow morePopup;
    int contentType = 2;
    private int controlState = 1;
    long offTime = 0L;
    int episodeIndex = 0;
    public String videoId = null;
    EventDetail eventDetail = null;
    String rate = "normal";
    ArrayList<String> rateList = null;
    boolean favoriteState = false;
    boolean autoPlay = true;
    STATE playState = STATE.movie;
    String adId = "";
    boolean adFinished;
    boolean adVisible;
    OnClickListener pauseClickListener;
    private boolean errorShown;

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
            // Any unrecognised rate, including the default "normal", is shown as original quality.
            areaLabel.setText("原画");
        }
        // With zero or one rate available, the label is greyed out and cannot be clicked. The else
        // branch does not restore the text color.
        if (rateList == null || rateList.size() == 0 || rateList.size() == 1) {
            areaLabel.setClickable(false);
            areaLabel.setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            areaLabel.setClickable(true);
        }
    }

    private void groupAdsByType() {
        videoItems = new ArrayList<>();
        otherItems = new ArrayList<>();
        // With two or fewer tasks, nothing is paused and both lists stay empty, so clearAdItems
        // later resumes nothing.
        if (downloadRecordManager == null || downloadRecordManager.getTasks() == null
                || downloadRecordManager.getTasks().size() <= 2)
            return;
        for (DownloadTask item : downloadRecordManager.getTasks()) {
            // Type 1 tasks go to videoItems and type 0 tasks to otherItems. Only these two kinds
            // are paused; any other type is skipped by the continue and keeps running.
            if (item.type == 1) {
                videoItems.add(item);
            } else if (item.type == 0) {
                otherItems.add(item);
            } else {
                continue;
            }
            downloadRecordManager.pauseTask(item);
        }
    }

    private void clearAdItems() {
        // This resumes every task that groupAdsByType paused. The lists are rebuilt on each
        // grouping, so a task is resumed at most once per pause.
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
        // Runs after the resume loops. Tasks of type -1 were never paused; they only get their
        // play URL refreshed.
        if (downloadRecordManager == null || downloadRecordManager.getTasks() == null
                || downloadRecordManager.getTasks().size() <= 0)
            return;
        for (DownloadTask item : downloadRecordManager.getTasks()) {
            if (item.type == -1) {
                PlaybackUrlResolver.getInstance().refreshPlayUrl(item);
            }
        }
    }

    private void pauseAndSaveOffset(){
        autoPlay = false;
        // getCurrentPosition() is in milliseconds and is stored in seconds. For example, 125400 ms
        // becomes 125, and the fraction is dropped by integer division.
        long breakPoint = videoSurface.getCurrentPosition() / 1000L;
        System.out.println("doPause,breakPoint:" + breakPoint);
        offTime = breakPoint;
        // Removes the completion listener so that a pause does not trigger the end-of-playback
        // handling.
        videoSurface.setOnCompletionListener(null);
    }

    private void pausePlayer() {
        videoSurface.pause();
        // Marks the controller so that playback restarts on the next resume. Fragment 3 is shown
        // only when controlState is not 1.
        playerController.restartPending = true;
        if (controlState != 1) {
            showFragment(3);
        }
    }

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
        // Assumes the current id is in the list and is not the last item: if it is missing, index
        // equals list.size(), and if it is last, index + 1 is past the end. Either way get()
        // throws IndexOutOfBoundsException, so callers must check that a next episode exists
        // first.
        videoId = list.get(index + 1).getVideo_id();
        // Clears pendingId so the load below is done for the new videoId and not for a stale
        // pending request.
        pendingId = null;
        // Only when the controller's volumeLocked flag is set is the mirrored device told to
        // restart from offset 0 for the new episode.
        if (playerController.volumeLocked) {
            sendPlayOffset(0L);
        }
        // Only content types 3 and 98 reload here; for any other type, videoId changes but nothing
        // is reloaded.
        if (contentType == 3) {
            loadEventDetail(true);
        } else if (contentType == 98) {
            reloadPlayInfo(true);
        }
        reportUserAction(1, "27", 0);
    }

    private void toggleFavorite() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast("网络未连接，收藏失败");
            return;
        }
        // Both favorite controls are disabled until the request succeeds. On any failure path they
        // are not re-enabled in this method.
        adImageLeft.setEnabled(false);
        collectionView.setEnabled(false);
        // The series id is picked in this order: the event's series id for lookback (type 3), then
        // the video's series id, then videoId itself.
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
                            // The state flips only on ret == 0. The new value picks the action
                            // that is reported: 2 for added to favorites, 3 for removed.
                            favoriteState = !favoriteState;
                            reportUserAction(favoriteState ? 2 : 3, null, 0);
                            if (favoriteState) {
                                adImageLeft
                                        .setImageResource(R.drawable.ic_home_favorite);
                                collectionView
                                        .setText(getResources()
                                                .getString(
                                                        R.string.icon_detail_favorite_selected));
                                adImageLeft.setColorFilter(getResources().getColor(AppConfig.themeColor));

                                collectionView.setTextColor(getResources().getColor(AppConfig.themeColor));
                            } else {
                                adImageLeft
                                        .setImageResource(R.drawable.ic_common_collect_normal);
                                adImageLeft.setColorFilter(Color
                                        .parseColor("#323232"));

                                collectionView
                                        .setText(getResources()
                                                .getString(
                                                        R.string.icon_detail_favorite_unselected));

                                collectionView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            adImageLeft.setEnabled(true);
                            collectionView.setEnabled(true);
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

    private void saveCurrentPosition() {
        // A current position under one second, which includes not started yet or already reset,
        // falls back to the last saved offTime. This stops a paused position from being
        // overwritten with 0.
        sendPlayOffset(videoSurface.getCurrentPosition() / 1000L == 0 ? offTime
                : (videoSurface.getCurrentPosition() / 1000L));
    }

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

    @SuppressWarnings("deprecation")
    private View buildHeaderView(final String title, int moreType,
                                 final boolean isSecond) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.home_header, listView, false);
        TextView nameView = (TextView) header.findViewById(R.id.name);
        nameView.setText(title);
        // Types 0, 103 and 104 hide the "more" control. Type 102 shows a down icon. Type 106 turns
        // it into a close button that hides the ad and rebuilds the content. Type 1103 opens the
        // program list.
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
                        adVisible = false;
                        initContent();
                    }
                });
                break;
            case 1103:
                OnClickListener iconlistener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The track list ("曲目列表") header shows only a down icon and its click does
                        // nothing.
                        if (title.equals("曲目列表")) {
                            return;
                        }
                        TypeListObject.TypeChildren type2 = MobileApplication
                                .findTypeById(AppConfig.typeSetting);
                        if (type2 != null) {
                            PageRouter.openProgramList(
                                    VideoView_Movie.this, type2.getId(), 0);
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
                    // Width is set to wrap content and weight to 0, so the icon sits beside the
                    // "更多" text instead of stretching. This cast assumes the header's parent is a
                    // LinearLayout.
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
                // Other types, including 101, get the default "more" label first. Type 101 in a
                // first-level header is then reconfigured below.
                moreView = (TextView) header.findViewById(R.id.more);
                moreView.setText(R.string.more_1);
        }
        // A first-level header of type 101 opens the episode list popup below the control bar;
        // choosing an episode plays that series item.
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
        // The header is added to contentContainer here, so callers must not add it again.
        contentContainer.addView(header);
        return header;
    }

    private void reportUserAction(int actionId, String action_info,
                                  int errorCode) {
        Log.d(TAG, "postUserAction:" + actionId + "    video_id: " + videoId);
        // A missing or "0" adId is replaced with the current type id, if there is one. After that
        // it is kept for later reports.
        if (TextUtils.isEmpty(adId) || adId.equals("0")) {
            if (MobileApplication.instance.currentType != null) {
                adId = MobileApplication.instance.currentType.getId() + "";
            }
        }
        // Lookback reports add the event start and end times and the channel. When eventDetail is
        // null, these are sent as empty strings.
        if (contentType == 3) {
            UserActionPoster.getInstance(this).postLookbackAction(videoId, rate, adId, actionId + "",
                    eventDetail == null ? "" : (eventDetail.getStart_time() + ""),
                    eventDetail == null ? "" : (eventDetail.getEnd_time() + ""),
                    action_info, errorCode + "", eventDetail == null ? "" : eventDetail.chnl_id);
        } else {
            UserActionPoster.getInstance(this).postDemandAction(videoId, rate, adId, actionId + "", action_info, errorCode + "");
        }

    }

    private void sendPlayOffset(long offTime) {
        try {
            // Lookback content (type 3) sends the id as "eventid" with mode 4. All other types
            // send "videoid" with mode 2. Both use message code 10102 and an offset in seconds.
            if (contentType != 3) {
                JSONObject dataObj = new JSONObject();
                // videoId must be numeric; otherwise parseLong throws NumberFormatException. That
                // exception is not a JSONException, so it is not caught here.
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

    @SuppressWarnings("deprecation")
    private void showRateMenu(View view) {
        playerController.hideControls();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View rootView = layoutInflater.inflate(R.layout.pop_window, null, false);
        // The rate menu is 450 px wide and fills the height. The focus, outside-touch and
        // background settings let a touch outside the menu dismiss it.
        morePopup = new PopupWindow(rootView, 450, LayoutParams.MATCH_PARENT);
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        TextView hdView = (TextView) rootView.findViewById(R.id.shd);
        hdView.setOnClickListener(pauseClickListener);

        TextView hdView2 = (TextView) rootView.findViewById(R.id.hd);
        hdView2.setOnClickListener(pauseClickListener);
        TextView sdView = (TextView) rootView.findViewById(R.id.sd);
        sdView.setOnClickListener(pauseClickListener);
        TextView ldView = (TextView) rootView.findViewById(R.id.ld);
        ldView.setOnClickListener(pauseClickListener);
        //超清
        if (rateList != null) {
            if (rateList.contains("shd")) {
                hdView.setVisibility(View.VISIBLE);
            }
            //高清
            if (rateList.contains("hd")) {
                hdView2.setVisibility(View.VISIBLE);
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
            hdView.setSelected(true);
        } else if (rate.equals("hd")) {
            hdView2.setSelected(true);
        } else if (rate.equals("sd")) {
            sdView.setSelected(true);
        } else if (rate.equals("ld")) {
            ldView.setSelected(true);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup is anchored to the right edge; the computed screen location is not used for
        // placement.
        morePopup.showAtLocation(view, Gravity.RIGHT, 0, 0);
    }

    private void playAdVideo(VideoDetail video, String mediaId, STATE state) {
        // A missing ad URL skips straight to ad completion, so the main content can continue. A
        // null list is checked, but an empty list would make get(0) throw.
        if (video.getDemand_url() == null
                || TextUtils.isEmpty(video.getDemand_url().get(0))) {
            Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
            onAdCompleted();
            return;
        }
        String rates = "normal";
        // Uses the first listed rate. The rate is added as a query parameter only when it differs
        // from "normal".
        if (video.getRate_list() != null && video.getRate_list().size() > 0) {
            rates = video.getRate_list().get(0);
        }
        Uri.Builder uriBuilder = Uri
                .parse(video.getDemand_url().get(0)).buildUpon();
        // The access token, program id, play token and device id are sent as query parameters on
        // the ad URL.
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
        hidePlayLoading();
        // The skip handler is set up and the ad surface is made visible before the URI is set, so
        // the ad can be skipped as soon as it starts.
        setupAdSkipClick();
        if (adSurface.getVisibility() != View.VISIBLE)
            adSurface.setVisibility(View.VISIBLE);
        adSurface.setVideoURI(Uri.parse(playUrl), 3);
        if (playState != state)
            playState = state;

        // Sets the shared user-action parameters for the ad. Lookback uses channel, event id and
        // start time; on demand uses only the video id. For lookback, the channel and start time
        // are left unchanged when eventDetail is null.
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
}
