/*
 * Plays one radio channel either live or as a lookback of a past program, with an eight-day
 * program guide in tabs below the player. Startup fetches the channel details and starts the live
 * stream. Taps in a day's list arrive through onEventItemSelected and switch either to live or to
 * a lookback fetched by event id. The shared fields playState, currentEventId and
 * playStart/playEnd record what is playing, and setCurrentEvent pushes the current event id to
 * every day tab so it can be highlighted. While live, a handler checks every 2 seconds and reloads
 * today's guide once the current program's end time has passed; a finished lookback moves on to
 * the next program.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.melsadex.android.adapter.CommonFragmentPagerAdapter;

import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.listener.OnEventItemSelectListener;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.melsadex.join.mediaplayer.PlayerFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BroadcastActivity extends BaseToolBarActivity implements
        OnEventItemSelectListener,
        MediaPlayer2.OnCompletionListener,
        MediaPlayer2.OnErrorListener,
        MediaPlayer2.OnInfoListener,
        MediaPlayer2.OnPreparedListener
{
    @BindView(R.id.img_logo)
    ImageView mFmLogo;
    @BindView(R.id.tv_fm_name)
    TextView mFmNameTv;
    @BindView(R.id.iPanelSlidingTabLayout)
    IPanelSlidingTabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    /**
     * Start and end of the current program, in the same seconds unit as
     * DateUtil.getCurrentSeconds. A playEnd of 0 means no program is known yet, and refreshLiveEpg
     * then does nothing.
     */
    long playStart;
    long playEnd;

    String channelId;
    /**
     * Id of the program being played or highlighted. Lookback builds its URI from it, so
     * loadEventDetail sets it before the request goes out.
     */
    String currentEventId;

    /**
     * Tab titles and fragments, one per entry of dayOffsets and in the same order; setupViewPager
     * fills both.
     */
    String[] dayTitles;
    List<Fragment> dayFragments;

    /**
     * Day offsets from today for the tabs, oldest first. Index 6 holds 0, which is why
     * setupViewPager selects item 6 so the pager opens on today.
     */
    int[] dayOffsets = {-6, -5, -4, -3, -2, -1, 0, 1};
    int playState = 0; // 0-nothing;1-live;2-lookback

    /**
     * Created by initPlayer and set to null by releasePlayer; the play methods return early while
     * it is null.
     */
    MediaPlayer2 player;
    ActivityHandler handler;

    /**
     * Builds the launch intent; onPreInit reads the same "channelId" extra back.
     */
    public static Intent newIntent(Context context, String channelId) {
        Intent intent = new Intent(context, BroadcastActivity.class);
        intent.putExtra("channelId", channelId);
        return intent;
    }

    /**
     * Shifts today by offset days and maps Calendar.DAY_OF_WEEK (1 for Sunday through 7 for
     * Saturday) to one weekday character, which is appended to a fixed prefix. setupViewPager uses
     * it for every tab except offsets -1, 0 and 1.
     */
    private String weekLabel(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);

        String label = "";
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            label = "天";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            label = "一";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            label = "二";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            label = "三";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            label = "四";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            label = "五";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            label = "六";
        }

        return "周" + label;
    }

    /**
     * Starts the live stream. It stops any current playback, sets state 1 and prepares
     * asynchronously, so onPrepared starts playback and arms guide polling. An IOException from
     * setDataSource puts the state back to 0 and hides the spinner.
     */
    private void playChannel(ChannelDetail channelDetail) {
        if (player == null) {
            return;
        }
        resetPlayer();
        playState = 1;

        String url = channelDetail.getUrlByScheme("http");
        Uri uri = ProgramDisplayHelper.buildLiveUri(url, channelId, channelDetail.getPlay_token(), selectRate(channelDetail.getRate_list()), "http");
        try {
            player.setDataSource(activity, uri);
            player.prepareAsync();
        } catch (IOException e) {
            Logger.log("error:" + e.getMessage());
            e.printStackTrace();
            showTipDialog("播放异常");
            hideLoading();
            playState = 0;
        }

        // The first pf_info entry is taken as the program now on air; its end time drives the live
        // check in refreshLiveEpg.
        if (channelDetail.getPf_info() != null && channelDetail.getPf_info().size() > 0) {
            PFinfo pFinfo = channelDetail.getPf_info().get(0);
            setCurrentEvent(pFinfo.getId(), pFinfo.getStart_time(), pFinfo.getEnd_time());
        }
    }

    /**
     * Starts a lookback of one past program in state 2, using the first demand URL and the
     * currentEventId set by loadEventDetail. When it completes, onCompletion moves on to the next
     * program.
     */
    private void playEvent(EventDetail eventDetail) {
        if (player == null) {
            return;
        }
        resetPlayer();
        playState = 2;

        String url = eventDetail.getDemandUrlByPosition(0);
        Uri uri = ProgramDisplayHelper.buildLookbackUri(url, currentEventId, eventDetail.getPlay_token(), eventDetail.getStart_time(), eventDetail.getEnd_time(), selectRate(eventDetail.getRate_list()), "http");
        try {
            player.setDataSource(activity, uri);
            player.prepareAsync();

        } catch (IOException e) {
            Logger.log("error:" + e.getMessage());
            e.printStackTrace();
            showTipDialog("播放异常");
            hideLoading();
            playState = 0;
        }
    }

    /**
     * Records the current program and pushes its id to every day tab so each list highlights it.
     * Every entry of dayFragments is created by setupViewPager as a BroadcastEpgListFragment, so
     * the cast holds.
     */
    private void setCurrentEvent(String eventId, long startTime, long endTime) {
        currentEventId = eventId;
        playStart = startTime;
        playEnd = endTime;

        if (dayFragments != null && dayFragments.size() > 0) {
            for (Fragment fragment : dayFragments) {
                ((BroadcastEpgListFragment)fragment).updateCurrentEvent(eventId);
            }
        }
    }

    /**
     * Handles today's reloaded guide during live play. The next check is scheduled first, so
     * polling goes on even when the list is empty. The first item with status "0" becomes the
     * current program, which moves playEnd forward.
     */
    private void playLiveEvent(List<EventListObject.EventListItem> eventList) {
        handler.sendEmptyMessageDelayed(ActivityHandler.MSG_REFRESH_EPG, 2000L);

        if (eventList == null || eventList.size() == 0) {
            return;
        }

        for (EventListObject.EventListItem item : eventList) {
            if ("0".equals(item.getStatus())) {
                setCurrentEvent(item.getEvent_id(), item.getStart_time(), item.getEnd_time());
                break;
            }
        }
    }

    /**
     * Fetches the channel's events between two times (page 1, up to 200 items). It then either
     * updates the live program or plays the first event; a failed request is ignored.
     */
    private void loadEventList(final boolean live, long startTime, long endTime) {
        ApiManager.getInstance().getEventList(channelId,
                1,
                200,
                startTime + "",
                endTime + "",
                null,
                null,
                1,
                new ApiCallback<EventListObject>(EventListObject.class) {
            @Override
            public void onSuccess(EventListObject result) {
                if (live) {
                    playLiveEvent(result.getEvent_list());
                } else {
                    playFirstEvent(result.getEvent_list());
                }
            }

            @Override
            public void onError(Throwable err, int httpErrorCode, String errorMsg) {

            }
        });
    }

    /**
     * Shows the spinner and records eventId before the request, because playEvent builds its URI
     * from currentEventId. Playback starts only when the event is purchased and has a play token;
     * otherwise, or when the request fails, the unavailable tip is shown.
     */
    private void loadEventDetail(String eventId) {
        showLoading();

        currentEventId = eventId;

        ApiManager.getInstance().getEventDetail(eventId, new ApiCallback<EventDetail>() {
            @Override
            public void onSuccess(EventDetail result) {
                if (result.getIs_purchased() != 0 && !TextUtils.isEmpty(result.getPlay_token())) {
                    playEvent(result);
                } else {
                    showUnavailable();
                }
            }

            @Override
            public void onError(Throwable err, int httpErrorCode, String errorMsg) {
                showUnavailable();
            }
        });
    }

    /**
     * Plays the first event of the list and highlights it. playNextEpg uses this to continue a
     * lookback after a program ends; a null or empty list leaves playback stopped.
     */
    private void playFirstEvent(List<EventListObject.EventListItem> eventList) {
        if (eventList == null || eventList.size() == 0) {
            return;
        }

        EventListObject.EventListItem item = eventList.get(0);
        loadEventDetail(item.getEvent_id());
        setCurrentEvent(item.getEvent_id(), item.getStart_time(), item.getEnd_time());
    }

    /**
     * Picks the first available rate in the fixed order ld, sd, hd, shd, org, whatever the list
     * order is. For example, ["hd","sd"] gives "sd". A null, empty or unrecognised list gives an
     * empty string.
     */
    private String selectRate(List<String> rateList) {
        if (rateList == null || rateList.size() == 0) {
            return "";
        }

        if (rateList.contains("ld")) {
            return "ld";
        }

        if (rateList.contains("sd")) {
            return "sd";
        }

        if (rateList.contains("hd")) {
            return "hd";
        }

        if (rateList.contains("shd")) {
            return "shd";
        }

        if (rateList.contains("org")) {
            return "org";
        }

        return "";
    }

    /**
     * Drops every pending handler message, which stops live guide polling.
     */
    private void cancelPendingMessages()
    {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds one tab per offset: offsets 0, 1 and -1 get fixed labels and the rest get a weekday
     * label. Each fragment gets this activity as its listener, so taps in the lists reach
     * onEventItemSelected.
     */
    private void setupViewPager() {
        dayTitles = new String[dayOffsets.length];
        dayFragments = new ArrayList<Fragment>();

        for (int i = 0; i<dayOffsets.length; i++) {
            if (dayOffsets[i] == 0) {
                dayTitles[i] = "今天";
            } else if (dayOffsets[i] == 1) {
                dayTitles[i] = "明天";
            } else if (dayOffsets[i] == -1) {
                dayTitles[i] = "昨天";
            } else {
                dayTitles[i] = weekLabel(dayOffsets[i]);
            }

            BroadcastEpgListFragment fragment = BroadcastEpgListFragment.newInstance(channelId, dayOffsets[i]);
            fragment.setListener(this);
            dayFragments.add(fragment);
        }

        mViewPager.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(dayTitles), dayFragments));
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(6);
    }

    /**
     * Registers this activity for all four player callbacks. The play methods rely on onPrepared
     * to start playback after prepareAsync.
     */
    private void initPlayer() {
        player = PlayerFactory.create();
        player.setPlayerType(3);
        player.setOnPreparedListener(this);
        player.setOnErrorListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
    }

    private void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Requests the channel details. Playback starts, and the name label is set, only when the
     * channel is purchased and carries a non-empty play token.
     */
    private void loadChannelInfo() {
        showLoading();

        ApiManager.getInstance().getMediaChannelInfo(channelId, new ApiCallback<ChannelDetail>() {
            @Override
            public void onSuccess(ChannelDetail result) {
                if (result.getIs_purchased() != 0 && !TextUtils.isEmpty(result.getPlay_token())) {
                    mFmNameTv.setText(result.getChnl_name());
                    playChannel(result);
                } else {
                    Logger.warn("getChannelInfo error");
                    showUnavailable();
                }
            }

            @Override
            public void onError(Throwable err, int httpErrorCode, String errorMsg) {
                Logger.warn("getChannelInfo error");
                showUnavailable();
            }
        });
    }

    /**
     * Common fallback when something cannot be played: it shows a tip, hides the spinner and sets
     * the state back to 0.
     */
    private void showUnavailable() {
        showTipDialog("暂时不支持播放-");
        hideLoading();
        playState = 0;
    }

    /**
     * Runs from the handler during live play. It does nothing until a program end is known, and in
     * any state other than live it also ends the polling chain. Once the clock passes playEnd,
     * today's guide is reloaded and playLiveEvent schedules the next check; otherwise the next
     * check is scheduled 2 seconds later.
     */
    private void refreshLiveEpg() {
        if (playEnd == 0) {
            return;
        }

        if (playState == 1) {
            if (DateUtil.getCurrentSeconds() >= playEnd) {
                Logger.log("need update live epg");
                loadEventList(true, DateUtil.getDayStartSeconds(0), DateUtil.getDayStartSeconds(1));
            } else {
                handler.sendEmptyMessageDelayed(ActivityHandler.MSG_REFRESH_EPG, 2000L);
            }
        }
    }

    /**
     * Loads events from the end of the finished program to 6 hours later (3600 * 6 = 21600
     * seconds) and plays the first one.
     */
    private void playNextEpg() {
        Logger.log("play next epg");
        loadEventList(false, playEnd, playEnd + 3600 * 6);
    }

    /**
     * Stops and resets the player so it can take a new data source.
     */
    private void resetPlayer() {
        if (player != null) {
            player.stop();
            player.reset();
        }
    }

    /**
     * Cancels polling first, so that no refresh message runs once the activity is torn down.
     */
    private void releasePlayer() {
        cancelPendingMessages();

        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qinshui_activity_broadcast;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /**
     * On KitKat and later, pushes the title bar below the status bar. The handler is then created
     * before anything that schedules messages. After that the tabs and the player are set up, and
     * live playback starts.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (StatusBarUtils.isAtLeastKitKat()) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
            params.topMargin = statusBarHeight;
            mTitleBarLayout.setLayoutParams(params);
        }

        handler = new ActivityHandler(this);
        setTitleText("听广播");

        setupViewPager();
        initPlayer();

        loadChannelInfo();
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();

        channelId = getIntent().getStringExtra("channelId");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.log("token set:" + !TextUtils.isEmpty(AppConfig.accessToken));
    }

    /**
     * A finished lookback continues with the next program. Any other completion stops polling and
     * returns to state 0.
     */
    @Override
    public void onCompletion(MediaPlayer2 mp) {
        Logger.log("onCompletion");

        if (playState == 2) {
            playNextEpg();
            return;
        }

        cancelPendingMessages();
        showTipDialog("播放结束");
        playState = 0;
    }

    @Override
    public void onEventItemSelected(boolean isLiveEvent, EventListObject.EventListItem item) {
        if (isLiveEvent) {
            if (playState == 1) {
                ToastUtil.showToast("该节目正在播放中");
                return;
            } else {
                loadChannelInfo();
            }

        } else {
            if (TextUtils.equals(item.getEvent_id(), currentEventId)) {
                ToastUtil.showToast("该节目正在播放中");
                return;
            } else {
                loadEventDetail(item.getEvent_id());
            }
        }

        setCurrentEvent(item.getEvent_id(), item.getStart_time(), item.getEnd_time());
    }

    /**
     * Any player error returns to state 0, stops polling and shows the error code; returning true
     * marks the error as handled.
     */
    @Override
    public boolean onError(MediaPlayer2 mp, int what, int extra) {
        Logger.log(String.format("onError what:%s;extra:%s", what,extra));

        playState = 0;
        cancelPendingMessages();
        hideLoading();

        showTipDialog("播放异常"+what);
        return true;
    }

    /**
     * Only the live stream arms guide polling; a lookback relies on onCompletion instead.
     */
    @Override
    public void onPrepared(MediaPlayer2 mp) {
        Logger.log("onPrepared");
        hideLoading();

        player.start();

        if (playState == 1) {
            handler.sendEmptyMessageDelayed(ActivityHandler.MSG_REFRESH_EPG, 2000L);
        }
    }

    /**
     * Toggles the spinner while the stream buffers; every code is reported as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer2 mp, int what, int extra) {
        Logger.log("onInfo what=" + what + ", extra=" + extra);
        switch (what) {
            case 701: // buffering start
                showLoading();
                return true;
            case 702: // buffering end
                hideLoading();
                return true;
        }
        return true;
    }

    /**
     * Holds the activity weakly so that delayed messages do not keep a destroyed activity alive.
     * Once the reference is cleared, a message does nothing.
     */
    static class ActivityHandler extends Handler {
        public static final int MSG_REFRESH_EPG = 2;

        WeakReference<BroadcastActivity> activityRef;

        ActivityHandler(BroadcastActivity activity) {
            activityRef = new WeakReference<BroadcastActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BroadcastActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_REFRESH_EPG:
                    if (activity != null) {
                        activity.refreshLiveEpg();
                    }
                    break;
            }
        }
    }
}
