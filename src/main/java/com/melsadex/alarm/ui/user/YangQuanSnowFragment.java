/*
 * Plays a monitor or alarm video and lets the user raise alarms from it. SnowMainPresenter,
 * started in onViewCreated, sends data back through the View2 callbacks. Alarm info sets the video
 * path, type and news lists fill two horizontal RecyclerViews, and area tabs become
 * MonitorListFragment pages. A monitor picked in a page or in the landscape dialog goes through
 * monitorItemListener, which records the area and location and asks the presenter for the play
 * URL. Alarm choices, from the type list or the controller's alarm button, build a place-and-type
 * message and go through showAlarmDialog to presenter.reportAlarm, while the controller's back and
 * full-screen buttons switch orientation and resize the video wrapper.
 */
package com.melsadex.alarm.ui.user;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.melsadex.android.adapter.CommonFragmentPagerAdapter;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.IPanelSlidingTabLayout;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.base.BaseMvpFragment;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.data.homed.ProgramListResponse;
import com.melsadex.alarm.model.Pair;
import com.melsadex.alarm.presenter.SnowMainPresenter;
import com.melsadex.alarm.contract.AlarmDetailContract;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.alarm.weight.MediaControllerA;
import com.melsadex.alarm.weight.PromptDialog;
import com.melsadex.alarm.weight.PromptDialogListener;
import com.melsadex.alarm.weight.VideoTextureSurface;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.listener.ResultListener;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PlayerNavigator;
import com.melsadex.join.mediaplayer.MediaPlayer2;

import java.util.ArrayList;
import java.util.List;

public class YangQuanSnowFragment extends BaseMvpFragment<SnowMainPresenter> implements AlarmDetailContract.View2 {
    @BindView(R.id.ll_container)
    View container;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.titleView)
    View mTitleBar;
    @BindView(R.id.wrap_videoView)
    View wrap_videoView;
    @BindView(R.id.videoView)
    VideoTextureSurface mVideoView;
    @BindView(R.id.monitor_player_controller)
    MediaControllerA mMediaControl;
    @BindView(R.id.recyclerView_alarm_type)
    RecyclerView alarmTypeRecyclerView;
    @BindView(R.id.recyclerView_news_type)
    RecyclerView newsTypeRecyclerView;
    @BindView(R.id.tab_layout)
    IPanelSlidingTabLayout tabLayout;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout stateLayout;

    /**
     * Told of full-screen entry through onSuccess and of exit through onFailure; each call is
     * null-checked first.
     */
    ResultListener playStateListener;
    /**
     * Cover image source, read once by initMediaPlayer; showAlarmInfo later overwrites the field.
     */
    String coverImageUrl = "http://poster.slave.media.example:13160/poster/channellogo/4202001069/500x280_1.jpg";
    /**
     * Path the center play button opens when the player is neither playing nor paused; set by
     * showAlarmInfo.
     */
    String videoUrl = "";

    /**
     * Set by showAlarmInfo. When it is non-empty, showAlarmDialog can open during playback and
     * onResume reloads the play URL. It is also the area reported for non-area alarm types.
     */
    String alarmAreaId;
    /**
     * Last area chosen in a monitor picker; onLocation falls back to AlarmManager2.userId when it
     * is empty.
     */
    String selectedArea;
    /**
     * Place text for alarm messages, written by showError with the chosen monitor's channel name.
     */
    String locationName;

    /**
     * View ids passed to the stateLayout calls that take a list; holds the title bar id once
     * initWithInflater has run.
     */
    List<Integer> hiddenViewIds = new ArrayList<>();
    boolean hasMoreData;

    /**
     * Opens the confirm dialog for the type at position in AlarmManager2.alarmTypes, so callers
     * must pass an index into that list. Because && binds tighter than ||, an area-code type opens
     * the dialog even when no alarm video is playing.
     */
    private void showAlarmDialog(String content, int position) {
        // only while the alarm video is playing, or for the area-code alarm type
        if (!TextUtils.isEmpty(alarmAreaId) && mVideoView.isPlaying() || AlarmManager2.areaCode.equals(AlarmManager2.alarmTypes.get(position).getCode())) {
            new PromptDialog.PromptDialogBuilder(getContext())
                    .setHeightRatio(0.2f)
                    .setWidthRatio(0.7f)
                    .setShowTitle(true)
                    .setTitle("报警确定")
                    .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                    .setHint("电话")
                    .setText(AlarmManager2.userName)
                    .setEditGravity(Gravity.CENTER)
                    .setMessage(content)
                    .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                    .setLeftText(getResources().getString(com.melsadex.alarm.R.string.cancel))
                    .setLeftColor(getResources().getColor(com.melsadex.alarm.R.color.homed_theme0))
                    .setRightText(getResources().getString(com.melsadex.alarm.R.string.sure))
                    .setRightColor(getResources().getColor(com.melsadex.alarm.R.color.homed_theme0))
                    .setLeftListener(new PromptDialogListener() {
                        @Override
                        public void onLeftClick(String username, View view, Dialog dialog) {
                            // Cancel only closes the dialog; nothing is reported.
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(String username, View view, Dialog dialog) {

                            // An empty phone value shows a toast and returns with the dialog still
                            // open, so nothing is reported.
                            if (TextUtils.isEmpty(username)) {
                                ToastUtil.showToast(getContext(), "报警电话不能为空");
                                return;
                            }

                            // 上報
                            dialog.dismiss();

                            // The type is read again by position when the user confirms.
                            String type = AlarmManager2.alarmTypes.get(position).getCode();
                            String areaCode = alarmAreaId;
                            // The area-code type reports AlarmManager2.userName as its area; every
                            // other type reports the current alarmAreaId.
                            if (AlarmManager2.areaCode.equals(type)) {
                                areaCode = AlarmManager2.userName;
                            }
                            // The second argument is 2 for the area-code type and 3 for every
                            // other type.
                            presenter.reportAlarm(type, AlarmManager2.areaCode.equals(type) ? 2 : 3, areaCode, username);
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Handles the player controller's buttons; initMediaPlayer attaches it to the controller.
     */
    MediaControllerA.MediaControlListener mediaControlListener = new MediaControllerA.MediaControlListener() {
        @Override
        public void onBack() {
            // Leaving full screen: the title bar is shown, the fullscreen flag is cleared and
            // portrait is requested before the layout is resized.
            mTitleBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            onExitFullScreen();
            // vertical
            ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin = DisplayUtil.dpToPx(36);
            container.requestLayout();

            // Portrait video area is full width and a fixed 210dp tall.
            ViewGroup.LayoutParams layoutParams = wrap_videoView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DisplayUtil.dpToPx(210);
            wrap_videoView.setLayoutParams(layoutParams);
        }

        @Override
        public void onFullScreen() {
            // Mirrors onBack: the title bar is hidden, the fullscreen flag is added, landscape is
            // requested and playStateListener gets onSuccess.
            mTitleBar.setVisibility(View.GONE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            onEnterFullScreen();
            // horizontal
            ((FrameLayout.LayoutParams) container.getLayoutParams()).topMargin = DisplayUtil.dpToPx(0);
            container.requestLayout();

            ViewGroup.LayoutParams layoutParams = wrap_videoView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In full screen the wrapper takes the screen height that ScreenUtils reports when
            // this runs.
            layoutParams.height = ScreenUtils.getScreenHeight();
            wrap_videoView.setLayoutParams(layoutParams);
        }

        @Override
        public void onAlarm() {
            // The alarm button lets the user pick a type in a dialog, then confirms it through
            // showAlarmDialog.
            SwitchAlarmDialogFragment dialogFragment = SwitchAlarmDialogFragment.newInstance();
            dialogFragment.setListener(new SwitchAlarmDialogFragment.Listener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAlarmSelected(String item, int position) {
                    // Builds a place line and then a type line. For the area-code type the place
                    // is AlarmManager2.unitName; otherwise it is the locationName from the last
                    // showError.
                    String content = "地点：";
                    if (AlarmManager2.areaCode.equals(AlarmManager2.alarmTypes.get(position).getCode())) {
                        content += AlarmManager2.unitName;
                    } else {
                        content += locationName;
                    }

                    String content1 = content + "\n类型:";
                    content1 += item;
                    showAlarmDialog(content1, position);
                }
            });
            dialogFragment.show(getChildFragmentManager(), "SwitchAlarmDialogFragment");
        }

        @Override
        public void onLocation() {
            // When no area has been chosen yet, the landscape picker starts from
            // AlarmManager2.userId.
            if (TextUtils.isEmpty(selectedArea)) {
                selectedArea = AlarmManager2.userId;
            }

            SwitchAreaAndMonitorLandscapeDialogFragment dialogFragment = SwitchAreaAndMonitorLandscapeDialogFragment.newInstance(selectedArea);
            dialogFragment.show(getChildFragmentManager(), "SwitchAreaAndMonitorLandscapeDialogFragment");
            // The listener is attached after show(); choices come back through
            // monitorItemListener.
            dialogFragment.setMonitorSelectListener(monitorItemListener);
        }
    };

    /**
     * Shared by every MonitorListFragment page and by the landscape picker, so a choice in either
     * one drives this player.
     */
    MonitorSelectListener monitorItemListener = new MonitorSelectListener() {
        @Override
        public void onMonitorReset() {
            // A reset from a picker is passed straight to the controller.
            mMediaControl.resetMonitor();
        }

        @Override
        public void onMonitorSelected(AlarmMonitorInfo info, String selectedArea) {
            YangQuanSnowFragment.this.selectedArea = selectedArea;
            // showError stores channelName as locationName and shows it on the controller; the
            // numeric channel id is sent to the presenter as a string.
            showError(info.channelName);
            presenter.loadPlayUrl("" + info.channelId);
        }
    };

    @Override
    protected int getLayoutId() {
        return com.melsadex.alarm.R.layout.snow_fragment_yangquan;
    }

    @Override
    protected void initWithInflater(LayoutInflater inflater) {
        super.initWithInflater(inflater);

        // Player wiring runs after the base initialisation, and the title bar id is then stored
        // for the state layout calls.
        initMediaPlayer();

        hiddenViewIds.add(com.melsadex.alarm.R.id.titleView);
    }

    @Override
    public void showProgramDetail(final ProgramListResponse.ProgramListItem item, String programTitle) {
        // With an empty title, the news text and its click handler stay as they were.
        if (!TextUtils.isEmpty(programTitle)) {
            mMediaControl.getNewsTv().setText(programTitle);
            // The selected state lets a marquee TextView scroll the title.
            mMediaControl.getNewsTv().setSelected(true);
            mMediaControl.getNewsTv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click opens the player for this program item by type, id and series id.
                    PlayerNavigator.newBuilder(getContext(), item.getType(), item.getId())
                            .setSeriesId(item.getSeriesId())
                            .build().start();
                }
            });
        }
    }

    @Override
    public void showAlarmInfo(String alarmId, String videoUrl, String poserImg) {
        this.alarmAreaId = alarmId;
        this.videoUrl = videoUrl;
        this.coverImageUrl = poserImg;

        // Setting the path loads the video; playback starts in the onPrepared listener set in
        // initMediaPlayer.
        mVideoView.setVideoPath(videoUrl);
    }

    @Override
    public void showAlarmTypeList(List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmTypeRecyclerView.setLayoutManager(layoutManager);

        // A click takes the type name from this adapter but passes position to showAlarmDialog,
        // which reads AlarmManager2.alarmTypes, so both lists must be in the same order.
        AlarmTypeAdapter alarmTypeAdapter = new AlarmTypeAdapter(alarmTypes);
        alarmTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String content = "地点：";
                AlarmTypeResponse.AlarmTypeInfo alarmTypeInfo = (AlarmTypeResponse.AlarmTypeInfo) adapter.getItem(position);
                if (AlarmManager2.areaCode.equals(alarmTypeInfo.getCode())) {
                    content += AlarmManager2.unitName;
                } else {
                    content += locationName;
                }

                content += "\n类型:";
                content += alarmTypeInfo.getName();
                showAlarmDialog(content, position);
            }
        });
        alarmTypeRecyclerView.setAdapter(alarmTypeAdapter);
    }

    @Override
    public void showSelectedItems(List<String> tabs, List<String> areaIds) {
        // Creates one MonitorListFragment per area id, in areaIds order, each reporting to
        // monitorItemListener; tabs supplies the page titles.
        List<Fragment> fragments = new ArrayList<>();
        for (String areaId : areaIds) {
            MonitorListFragment fragment = MonitorListFragment.newInstance(areaId);
            fragment.setMonitorSelectListener(monitorItemListener);
            fragments.add(fragment);
        }

        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), tabs, fragments);
        viewPager.setAdapter(adapter);
        // The tab strip is linked to the pager once the pager has its adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showAlarmItems(List<Pair> pairs) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        newsTypeRecyclerView.setLayoutManager(layoutManager);

        NewsTypeAdapter newsTypeAdapter = new NewsTypeAdapter(pairs);
        newsTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Pair pair = (Pair) adapter.getItem(position);
                // newsId and the pair key are parsed as ints, so a non-numeric value throws
                // NumberFormatException here.
                ActivityNavigator.openProgramList(Integer.parseInt(AlarmManager2.newsId), Integer.parseInt(pair.key), 3);
            }
        });
        newsTypeRecyclerView.setAdapter(newsTypeAdapter);
    }

    private void initMediaPlayer() {
        mVideoView.setOpenVideoInIdle(false);
        // The controller is attached to the video view and reset before the cover image and
        // buttons are set up.
        mVideoView.setMediaController(mMediaControl);
        mMediaControl.resetState();
        // Loads the cover from the value coverImageUrl holds at initialisation.
        ImageLoader.loadImage(getContext(), coverImageUrl, mMediaControl.getCoverImage());
        mMediaControl.getCenterImagePlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The center button handles three states. Playing pauses and shows the play icon,
                // and paused resumes. Any other state hides the button and loads videoUrl, which
                // then starts in onPrepared. Both non-playing branches switch the icon to pause.
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        LogUtils.debug("in playing");
                        mVideoView.pause();
                        mMediaControl.getCenterImagePlayView().setImageResource(com.melsadex.alarm.R.drawable.ic_player_normal);
                    } else {
                        if (mVideoView.isPaused()) {
                            LogUtils.debug("in Pause");
                            mVideoView.start();
                        } else {
                            LogUtils.debug("start");
                            mMediaControl.getCenterImagePlayView().setVisibility(View.GONE);
                            mVideoView.setVideoPath(videoUrl);
                        }

                        mMediaControl.getCenterImagePlayView().setImageResource(com.melsadex.alarm.R.drawable.ic_pause_normal);
                    }
                }
            }
        });

        // Routes the back, full-screen, alarm and location buttons to mediaControlListener.
        mMediaControl.setClickListener(mediaControlListener);

        mVideoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                // Playback starts as soon as the source is prepared, and then the controller shows
                // its playing state.
                LogUtils.info("onPrepared");
                mVideoView.start();
                mMediaControl.setPlayState(true);
                mMediaControl.showPlaying();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                // Completion is only logged; the controller state is left unchanged.
                LogUtils.info("onCompletion");
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                LogUtils.info("onError what:" + what + " extra:" + extra);

                String msg;
                // 404 : 视频已被删除
                // 401 : 鉴权失败
                if (extra == 404) {
                    msg = "资源已被删除";
                } else if (extra == 401) {
                    msg = "鉴权失败";
                } else {
                    // Any other code is shown with its number; for example, extra -110 gives
                    // "播放异常：-110".
                    msg = "播放异常：" + extra;
                }

                // The message appears on the controller and as a toast, then playback stops.
                // Returning true reports the error as handled.
                mMediaControl.showStatus(com.melsadex.alarm.R.drawable.image_service_exception, msg);
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                mVideoView.stopPlayback();
                return true;
            }
        });
    }

    @Override
    public void showError(String locationName) {
        // Stores the place used in alarm messages and shows it on the controller;
        // monitorItemListener passes the chosen channel name.
        this.locationName = locationName;
        mMediaControl.getMonitorLocationView().setText(locationName);
    }

    private void onEnterFullScreen() {
        // Skipped when no playStateListener is set; onSuccess marks entering full screen, and
        // onFailure below marks leaving it.
        if (playStateListener != null) {
            playStateListener.onSuccess();
        }
    }

    private void onExitFullScreen() {
        if (playStateListener != null) {
            playStateListener.onFailure();
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new SnowMainPresenter();
    }

    @Override
    public void showSuccess(String msg) {
        // Shows msg as a status on the player area with the service-exception image.
        mMediaControl.showStatus(com.melsadex.alarm.R.drawable.image_service_exception, msg);
    }

    @Override
    public boolean handleBackPressed() {
        // In full screen, Back leaves full screen and is consumed; otherwise returning false
        // leaves Back to the caller.
        if (mMediaControl.fullScreenShown) {
            mMediaControl.exitFullScreen();
            return true;
        }

        return false;
    }

    @Override
    public void hideEmpty() {
        // Shows content and passes the hidden-id list; hideProgress calls showContent without that
        // list.
        stateLayout.showContent(hiddenViewIds);
    }

    @Override
    public void showProgress() {
        // Clears hasMoreData and shows the no-data empty state with AlarmManager2.defaultMessage.
        hasMoreData = false;
        stateLayout.showEmpty(com.melsadex.alarm.R.drawable.image_status_no_data, "温馨提示", AlarmManager2.defaultMessage, hiddenViewIds);
    }

    @Override
    public void hideProgress() {
        stateLayout.showContent();
    }

    @Override
    public void onRefresh() {
        // Shows the no-monitor message inside the player area rather than in stateLayout.
        mMediaControl.showStatus(com.melsadex.alarm.R.drawable.image_status_no_data, "暂无监控信息");
    }

    @Override
    public void onLoadMore() {
        // Empty state with a not-logged-in message and a login button; the click passes the
        // context to BaseApplication.instance.onContextAttached.
        stateLayout.showEmpty(com.melsadex.alarm.R.drawable.image_status_no_data, "温馨提示", "您还没有登录，暂时不能使用该功能", "立即登录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.instance.onContextAttached(getContext());
            }
        }, hiddenViewIds);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment while it is playing stops playback and resets the controller; a
        // paused or idle player is left alone.
        if (hidden && mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
            mMediaControl.resetState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While an alarm id is set, every resume asks for the play URL again, since onStop stops
        // playback.
        if (!TextUtils.isEmpty(alarmAreaId)) {
            presenter.loadPlayUrl(alarmAreaId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stopping ends playback whatever its state; the null check covers a view that was never
        // bound.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts once the view exists, and its results arrive through the View2
        // callbacks in this class.
        presenter.start();
    }
}
