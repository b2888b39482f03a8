/*
 * Runs a screen that plays one monitor's video stream, lets the user switch monitors and raise
 * alarms, and pages through a list of programs. MainPresenter does the loading and calls back into
 * the view methods here. onViewCreated sets up the title bar, the player and the list, then asks
 * the presenter to check and load. Picking a monitor stores areaId and requests its play address;
 * the reply arrives in showAlarmDetail, which stores monitorId, playUrl and coverUrl for the play
 * button and for alarm checks. Alarm types picked from the strip or from the player's dialog pass
 * through showAlarmConfirm to presenter.reportAlarm, and several empty-state callbacks clear
 * switchEnabled, which blocks showSwitchWindow.
 */
package com.melsadex.alarm.ui.user;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.R;
import com.melsadex.alarm.base.BaseMvpFragment;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.presenter.MainPresenter;
import com.melsadex.alarm.contract.AlarmListContract;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.alarm.weight.MediaControllerA;
import com.melsadex.alarm.weight.PromptDialog;
import com.melsadex.alarm.weight.PromptDialogListener;
import com.melsadex.alarm.weight.VideoTextureSurface;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.listener.ResultListener;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.PlayerNavigator;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.mediaplayer.MediaPlayer2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseMvpFragment<MainPresenter> implements AlarmListContract.View2 {

    @BindView(R.id.wrap_content)
    MultiStatusFrameLayout mEmptyLayout;
    @BindView(R.id.recyclerView_alarm_type)
    RecyclerView alarmTypeRecyclerView;
    // 标题栏
    @BindView(R.id.title_view)
    View mTitleBar;
    @BindView(R.id.pageStateLayout)
    PageStateLayout mStateLayout;
    @BindView(R.id.title_right_icon)
    ImageView mTitleRightIcon;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_to_fresh_view)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.media_controller_a)
    MediaControllerA mMediaControl;
    //切换按钮
    @BindView(R.id.ly_switch)
    View mSwitch;
    //当前监控点名称
    @BindView(R.id.title_text)
    TextView mMonitorName;
    /**
     * Looked up in initVideo rather than bound, so it stays null until onViewCreated has run; the
     * lifecycle callbacks below check for that.
     */
    VideoTextureSurface videoView;
    NewsAdapter newsAdapter;
    /**
     * Set true by showEmpty and false by showCodeMessage.
     */
    boolean hasEmptyState;
    View videoWrap;
    //全屏监听
    ResultListener fullScreenListener;
    //是否允许切换监控点
    boolean switchEnabled = true;
    /**
     * Default cover that initVideo loads; showAlarmDetail replaces it with the cover the presenter
     * gives for the current monitor.
     */
    String coverUrl = "http://poster.media.example:13160/poster/channellogo/4202001069/500x280_1.jpg";
    /**
     * Empty until showAlarmDetail supplies a stream; the play button hands whatever is stored here
     * to setVideoPath.
     */
    String playUrl = "";
    /**
     * Channel id last given to showAlarmDetail; a non-empty value is part of the condition that
     * lets showAlarmConfirm open its dialog.
     */
    String monitorId;
    /**
     * Area from the last monitor selection; when it is empty, the area dialogs open at
     * AlarmManager2.userId instead.
     */
    String areaId;
    /**
     * Set only by showWarning; used as the location line when an alarm type picked from the strip
     * is not the area type.
     */
    String currentMonitorName;
    //竖屏监听
    MonitorSelectListener monitorSelectListener = new MonitorSelectListener() {
        @Override
        public void onMonitorReset() {
        }

        @Override
        public void onMonitorSelected(AlarmMonitorInfo monitorInfo, String areaId) {
            MainFragment.this.areaId = areaId;
            mMonitorName.setText(monitorInfo.channelName);
            mMediaControl.getMonitorLocationView().setText(monitorInfo.channelName);
            // channelId is joined to an empty string so that it is passed as a String.
            presenter.loadPlayUrl("" + monitorInfo.channelId, false);
        }
    };
    //横屏监听
    MonitorSelectListener landscapeSelectListener = new MonitorSelectListener() {
        @Override
        public void onMonitorReset() {
            mMediaControl.resetMonitor();
        }

        @Override
        public void onMonitorSelected(AlarmMonitorInfo monitorInfo, String areaId) {
            MainFragment.this.areaId = areaId;
            mMonitorName.setText(monitorInfo.channelName);
            mMediaControl.getMonitorLocationView().setText(monitorInfo.channelName);
            presenter.loadPlayUrl("" + monitorInfo.channelId, true);
        }
    };

    /**
     * Shows a confirmation dialog with AlarmManager2.userName filled in as the phone number, and
     * on confirm reports the alarm through the presenter. alarmType is an index into
     * AlarmManager2.alarmTypes.
     */
    private void showAlarmConfirm(String message, final int alarmType) {
        // Because && binds tighter than ||, this means (monitor id set and video playing) or (the
        // type's code equals areaCode). In any other case no dialog appears and nothing is
        // reported.
        if (!TextUtils.isEmpty(monitorId) && videoView.isPlaying() || AlarmManager2.areaCode.equals(AlarmManager2.alarmTypes.get(alarmType).getCode())) {
            new PromptDialog.PromptDialogBuilder(getContext())
                    .setHeightRatio(0.2f)
                    .setWidthRatio(0.7f)
                    .setShowTitle(true)
                    .setTitle("报警确定")
                    .setTitleColor(getResources().getColor(R.color.black_light))
                    .setHint("电话")
                    .setText(AlarmManager2.userName)
                    .setEditGravity(Gravity.CENTER)
                    .setMessage(message)
                    .setMessageColor(getResources().getColor(R.color.black_light))
                    .setLeftText(getResources().getString(R.string.cancel))
                    .setLeftColor(getResources().getColor(R.color.homed_theme0))
                    .setRightText(getResources().getString(R.string.sure))
                    .setRightColor(getResources().getColor(R.color.homed_theme0))
                    .setLeftListener(new PromptDialogListener() {
                        @Override
                        public void onLeftClick(String text, View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(String text, View view, Dialog dialog) {
                            // An empty phone number keeps the dialog open and only shows a toast.
                            if (TextUtils.isEmpty(text)) {
                                ToastUtil.showToast(getContext(), "报警电话不能为空");
                            } else {
                                dialog.dismiss();
                                String code = AlarmManager2.alarmTypes.get(alarmType).getCode();
                                // A monitor alarm reports business type 3 with the monitor id as
                                // user id. The area type switches to type 2 with
                                // AlarmManager2.userName, so it sends (code, 2, userName, phone).
                                int businessType = 3;
                                String userId = monitorId;
                                if (AlarmManager2.areaCode.equals(code)) {
                                    businessType = 2;
                                    userId = AlarmManager2.userName;
                                }
                                presenter.reportAlarm(code, businessType, userId, text);
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * From KitKat on, the title bar grows by the status bar height and is padded down by the same
     * amount, so its 43 dp of content sits below the status bar. For example, a 72 px status bar
     * at 3x density gives 72 + 129 = 201 px.
     */
    private void initTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
            params.height = statusBarHeight + DisplayUtil.dpToPx(43.0F);
            mTitleBar.setLayoutParams(params);
            mTitleBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * Callbacks from the player controller. onBack and onFullScreen mirror each other: each
     * toggles the title bar, the window's fullscreen flag, the orientation and the video
     * container's height, then notifies fullScreenListener.
     */
    MediaControllerA.MediaControlListener mediaControlListener = new MediaControllerA.MediaControlListener() {
        @Override
        public void onBack() {
            mTitleBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            exitFullScreen();
            ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Restores the fixed portrait height that onFullScreen replaced with the full screen
            // height.
            params.height = DisplayUtil.dpToPx(210);
            videoWrap.setLayoutParams(params);
        }

        @Override
        public void onFullScreen() {
            mTitleBar.setVisibility(View.GONE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            enterFullScreen();
            ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ScreenUtils.getScreenHeight();
            videoWrap.setLayoutParams(params);
        }

        @Override
        public void onAlarm() {
            // Opens the alarm type picker. The chosen type builds a message giving location and
            // type, using the unit name for the area type and the title's monitor name otherwise,
            // and then meets the same showAlarmConfirm check as the strip.
            SwitchAlarmDialogFragment alarmDialog = SwitchAlarmDialogFragment.newInstance();
            alarmDialog.setListener(new SwitchAlarmDialogFragment.Listener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAlarmSelected(String desc, int alarmType) {
                    String alarmHint;
                    if (AlarmManager2.areaCode.equals(AlarmManager2.alarmTypes.get(alarmType).getCode())) {
                        alarmHint = "地点：" + AlarmManager2.unitName;
                    } else {
                        alarmHint = "地点：" + mMonitorName.getText();
                    }
                    alarmHint = alarmHint + "\n类型:" + desc;
                    showAlarmConfirm(alarmHint, alarmType);
                }
            });
            alarmDialog.show(getChildFragmentManager(), "SwitchAlarmDialogFragment");
        }

        @Override
        public void onLocation() {
            // When AlarmManager2.enabled is set, the landscape area-and-monitor dialog opens at
            // areaId, defaulting to AlarmManager2.userId. Otherwise a monitor list built from
            // AlarmManager2.monitorList is shown. Both report to landscapeSelectListener.
            if (AlarmManager2.enabled) {
                if (TextUtils.isEmpty(areaId)) {
                    areaId = AlarmManager2.userId;
                }
                SwitchAreaAndMonitorLandscapeDialogFragment areaDialog = SwitchAreaAndMonitorLandscapeDialogFragment.newInstance(areaId);
                areaDialog.show(getChildFragmentManager(), "SwitchAreaAndMonitorLandscapeDialogFragment");
                areaDialog.setMonitorSelectListener(landscapeSelectListener);
            } else {
                SwitchMonitorFragment switchMonitorFragment = SwitchMonitorFragment.newInstance(1);
                switchMonitorFragment.setMonitorSelectListener(landscapeSelectListener);
                switchMonitorFragment.updateMonitors(AlarmManager2.monitorList);
                switchMonitorFragment.show(getChildFragmentManager(), "SwitchMonitorFragment");
            }
        }
    };

    /**
     * Connects the player to the controller. The center button pauses, resumes or opens the
     * stream; onPrepared starts playback; errors show a status and stop the stream. It must run
     * before any callback that touches videoView.
     */
    private void initVideo() {
        videoWrap = rootView.findViewById(R.id.wrap_videoView);
        videoView = (VideoTextureSurface) rootView.findViewById(R.id.videoView);
        // Turned off here so the video opens only from the play button or showAlarmDetail with
        // autoPlay.
        videoView.setOpenVideoInIdle(false);
        videoView.setMediaController(mMediaControl);
        mMediaControl.resetState();
        // The default cover stays visible until a stream is opened.
        ImageLoader.loadImage(getContext(), coverUrl, mMediaControl.getCoverImage());
        mMediaControl.getCenterImagePlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: a playing stream is paused and the icon set to play; a paused one
                // is reloaded; otherwise the button is hidden and playUrl is opened.
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        LogUtils.debug("in playing");
                        videoView.pause();
                        mMediaControl.getCenterImagePlayView().setImageResource(R.drawable.ic_player_normal);
                    } else {
                        if (videoView.isPaused()) {
                            LogUtils.debug("in Pause");
                            videoView.reloadVideo();
                        } else {
                            LogUtils.debug("start");
                            mMediaControl.getCenterImagePlayView().setVisibility(View.GONE);
                            videoView.setVideoPath(playUrl);
                        }
                        // Both opening paths switch the icon to pause; playback itself begins in
                        // onPrepared.
                        mMediaControl.getCenterImagePlayView().setImageResource(R.drawable.ic_pause_normal);
                    }
                }
            }
        });
        mMediaControl.setClickListener(mediaControlListener);
        videoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mediaPlayer) {
                LogUtils.info("onPrepared");
                // setVideoPath and reloadVideo only open the stream; this callback starts it and
                // marks the controller as playing.
                videoView.start();
                mMediaControl.setPlayState(true);
                mMediaControl.showPlaying();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mediaPlayer) {
                LogUtils.info("onCompletion");
            }
        });
        videoView.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mediaPlayer, int what, int extra) {
                LogUtils.info("onError what:" + what + " extra:" + extra);
                String msg;
                // extra values 404 and 401 get their own messages. Any other value is shown after
                // a generic playback-error prefix; for example, -1 shows that prefix followed by
                // -1.
                if (extra == 404) {
                    msg = "资源已被删除";
                } else if (extra == 401) {
                    msg = "鉴权失败";
                } else {
                    msg = "播放异常：" + extra;
                }
                mMediaControl.showStatus(R.drawable.image_service_exception, msg);
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                videoView.stopPlayback();
                return true;
            }
        });
    }

    /**
     * Reports entering full screen through onSuccess, while exitFullScreen reports leaving it
     * through onFailure. Both do nothing until setBarListener has been called.
     */
    private void enterFullScreen() {
        if (fullScreenListener != null) {
            fullScreenListener.onSuccess();
        }
    }

    private void exitFullScreen() {
        if (fullScreenListener != null) {
            fullScreenListener.onFailure();
        }
    }

    /**
     * The list starts empty. Load-more asks the presenter for the next page with false, and a tap
     * opens the item through PlayerNavigator using its type, id and series id.
     */
    private void initNewsList() {
        newsAdapter = new NewsAdapter(new ArrayList<ProgramListObject.ProgramListItem>());
        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadProgramList(false);
            }
        }, mRecyclerView);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgramListObject.ProgramListItem programListItem = (ProgramListObject.ProgramListItem) newsAdapter.getItem(position);
                // Taps that resolve to no item are ignored.
                if (programListItem == null) {
                    return;
                }
                PlayerNavigator.newBuilder(getContext(), programListItem.getType(), programListItem.getId())
                        .setSeriesId(programListItem.getSeries_id())
                        .build().start();
            }
        });
        mRecyclerView.setAdapter(newsAdapter);
    }

    /**
     * Requests the list again from its first page with true; pull-to-refresh and the error page's
     * retry both use this.
     */
    private void reloadPrograms() {
        presenter.loadProgramList(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.snow_fragment_main;
    }

    @Override
    public void showCodeMessage(int code, String message) {
        hasEmptyState = false;
        if (code == 0) {//状态码为0时显示暂无数据
            mStateLayout.configure(R.drawable.image_status_no_data, "暂无相关数据", false).show();
        } else {
            mStateLayout.configure(R.drawable.image_service_exception, message, true).show();
            mStateLayout.setRefreshListener(new PageStateLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    reloadPrograms();
                }
            });
        }
    }

    @Override
    public void showProgramList(int start, List<ProgramListObject.ProgramListItem> programList) {
        // A start of 1 replaces the shown items; any other start appends the new items after those
        // already shown.
        if (start == 1) {
            newsAdapter.setNewData(programList);
        } else {
            newsAdapter.addData(programList);
        }
    }

    @Override
    protected void initWithInflater(LayoutInflater inflater) {
        // The switch button starts hidden and reappears only when showWarning names a monitor.
        super.initWithInflater(inflater);
        // 隐藏切换监控点按钮
        mSwitch.setVisibility(View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.app_space_color), 0, 2, -1));
    }

    @Override
    protected void initPresenter() {
        presenter = new MainPresenter();
    }

    /**
     * Supplies the listener that enterFullScreen and exitFullScreen notify; without it,
     * full-screen changes are not reported anywhere.
     */
    public void setBarListener(ResultListener fullScreenListener) {
        this.fullScreenListener = fullScreenListener;
    }

    @Override
    public void showAlarmDetail(String channelId, String videoUrl, String coverUrl, boolean autoPlay) {
        monitorId = channelId;
        playUrl = videoUrl;
        this.coverUrl = coverUrl;
        // Any current stream is stopped first, so the old monitor does not keep playing under the
        // new one's cover.
        videoView.stopPlayback();
        // With autoPlay the stream is opened and the button shows pause; otherwise the new cover
        // is shown and the controller reset to idle until the play button opens playUrl.
        if (autoPlay) {
            videoView.setVideoPath(playUrl);
            mMediaControl.getCenterImagePlayView().setImageResource(R.drawable.ic_pause_normal);
        } else {
            ImageLoader.loadWithPlaceholderOnly(getContext(), this.coverUrl, R.drawable.bg_item, mMediaControl.getCoverImage());
            mMediaControl.setPlayState(false);
            mMediaControl.resetState();
        }
    }

    @Override
    public void showAlarmTypes(List<AlarmTypeResponse.AlarmTypeInfo> alarmTypeInfoList) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        alarmTypeRecyclerView.setLayoutManager(layoutManager);
        AlarmTypeAdapter adapter = new AlarmTypeAdapter(alarmTypeInfoList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                AlarmTypeResponse.AlarmTypeInfo alarmTypeInfo = (AlarmTypeResponse.AlarmTypeInfo) adapter1.getItem(position);
                String message;
                if (AlarmManager2.areaCode.equals(alarmTypeInfo.getCode())) {
                    message = "地点：" + AlarmManager2.unitName;
                } else {
                    // currentMonitorName comes from showWarning, whereas the player's alarm dialog
                    // uses the title text instead.
                    message = "地点：" + currentMonitorName;
                }
                message = message + "\n类型:" + alarmTypeInfo.getName();
                showAlarmConfirm(message, position);
            }
        });
        alarmTypeRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {
        switchEnabled = false;
        mEmptyLayout.showEmpty(R.drawable.image_status_no_data, "温馨提示", AlarmManager2.defaultMessage);
    }

    @Override
    protected void initData() {
        mTitleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadPrograms();
            }
        });
    }

    @OnClick(2131493044)
    void showSwitchWindow() {
        if (!switchEnabled) {
            return;
        }
        if (AlarmManager2.monitorList == null) {
            ToastUtil.showToast(getContext(), "正在拉取监控列表数据");
            presenter.loadMonitorChannel();
        } else {
            if (AlarmManager2.enabled) {
                if (TextUtils.isEmpty(areaId)) {
                    areaId = AlarmManager2.userId;
                }
                SwitchAreaAndMonitorDialogFragment areaDialog = SwitchAreaAndMonitorDialogFragment.newInstance(areaId);
                areaDialog.show(getChildFragmentManager(), "SwitchAreaAndMonitorDialogFragment");
                areaDialog.setListener(monitorSelectListener);
            } else {
                MonitorSwitchPopup monitorPopup = new MonitorSwitchPopup(getContext(), AlarmManager2.monitorList);
                monitorPopup.setSelectListener(monitorSelectListener);
                monitorPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void showWarning(String monitorName) {
        currentMonitorName = monitorName;
        mMonitorName.setText(monitorName);
        mSwitch.setVisibility(View.VISIBLE);
        mMediaControl.getMonitorLocationView().setText(monitorName);
    }

    @Override
    public void showFailure(String message) {
        mMediaControl.showStatus(R.drawable.image_service_exception, message);
    }

    @Override
    public void dismissDialog() {
        mStateLayout.showLoading();
    }

    @Override
    public boolean handleBackPressed() {
        if (mMediaControl.fullScreenShown) {
            mMediaControl.exitFullScreen();
            return true;
        }
        return false;
    }

    @Override
    public void showEmpty() {
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
        mStateLayout.hide();
        hasEmptyState = true;
    }

    @Override
    public void showLoading() {
        switchEnabled = false;
        mEmptyLayout.showEmpty(R.drawable.image_status_no_data, "温馨提示", AlarmManager2.defaultMessage);
    }

    @Override
    public void hideLoading() {
        mSwitch.setVisibility(View.GONE);
        mMonitorName.setText("");
        mMediaControl.showStatus(R.drawable.image_status_no_data, "暂无监控信息");
    }

    @Override
    public void onLoginSuccess() {
        switchEnabled = false;
        mEmptyLayout.showEmptyWithButton(R.drawable.image_status_no_data, "温馨提示", "您还没有登录，暂时不能使用该功能", "立即登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance.onContextAttached(getContext());
            }
        });
    }

    @Override
    public void onNavigateBack() {
        newsAdapter.loadMoreEnd();
    }

    @Override
    public void refreshList() {
        newsAdapter.loadMoreComplete();
    }

    @Override
    public void clearData() {
        newsAdapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (videoView != null && videoView.isPlaying()) {
                videoView.stopPlayback();
                mMediaControl.resetState();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            mMediaControl.resetState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
        initVideo();
        initNewsList();
        presenter.checkAndLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
