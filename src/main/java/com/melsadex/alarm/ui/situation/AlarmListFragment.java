/*
 * Shows a paged list of alarm records for one alarm type and plays video from the monitor of the
 * selected record, with actions to call, report, submit, relieve or open details. loadAlarmList
 * fills the adapter from AlarmApi; a first page replaces the rows, selects row 0 and calls
 * updateVideoView, which calls loadPlayUrl to fetch channel info from HomedApi and build playUrl.
 * Playback starts only when the user taps the centre play view. For alarmType 0 the stream is a
 * lookback window around the alarm time, and handling the alarm reveals the operation layout;
 * other types play live. refreshHandler reloads the list every two minutes, onPause stops it, and
 * isCalling holds back video reloads and auto refreshes while a call is in progress.
 */
package com.melsadex.alarm.ui.situation;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.android.widget.dialog.DialogMidButtonListener;
import cn.melsadex.android.widget.dialog.NormalDialog;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.api.HomedApi;
import com.melsadex.alarm.base.BackHandler;
import com.melsadex.alarm.base.BaseLazyFragment;
import com.melsadex.alarm.data.alarm.BaseAlarmResponse;
import com.melsadex.alarm.data.alarm.TResponse;
import com.melsadex.alarm.data.alarm.TreatedListResponse;
import com.melsadex.alarm.data.homed.MonitorInfoResponse;
import com.melsadex.alarm.permission.CallPermissionHelper;
import com.melsadex.alarm.utils.DateUtils;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.alarm.weight.MediaControllerB;
import com.melsadex.alarm.weight.PromptDialog;
import com.melsadex.alarm.weight.PromptDialogListener;
import com.melsadex.alarm.weight.VideoTextureSurface;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.UrlUtils;
import com.melsadex.join.mediaplayer.MediaPlayer2;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements BackHandler so that a back press leaves full-screen video before the host handles it.
 */
public class AlarmListFragment extends BaseLazyFragment implements BackHandler {
    private static final String TAG = "AlarmListFragment";
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.videoView)
    VideoTextureSurface mVideoView;
    @BindView(R.id.media_controller_b)
    MediaControllerB mMediaController;
    @BindView(R.id.linear_layout_operation)
    View mOperationLayout;
    @BindView(R.id.layout_operation_call)
    View mCallOperation;//致电
    @BindView(R.id.layout_operation_detail)
    View mDetailOperation;//详细
    @BindView(R.id.layout_operation_relieve)
    View mRelieveOperation;//解除
    @BindView(R.id.layout_operation_report)
    View mReportOperation;//上报
    @BindView(R.id.layout_operation_submit)
    View mSubmitOperation;//提交
    @BindView(R.id.pull_to_fresh_view)
    PtrClassicFrameLayout mPtrFrameLayout;

    @BindView(R.id.fl_empty_view)
    MultiStatusFrameLayout mEmptyView;//空布局

    @BindView(R.id.btn_handler)
    Button mHandlerButton;//处理告警播放视频Button


    AlarmListAdapter alarmAdapter;
    @BindView(R.id.wrap_videoView)
    View wrapVideoView;

    /**
     * Created in initCallPermission. Its callback sets isCalling, and callOperation and
     * relieveOperation use it to place a call to the alarm contact.
     */
    CallPermissionHelper callPermissionHelper;

    /**
     * Set by the permission helper's onCalling callback and cleared at the end of onResume. While
     * it is true, updateVideoView returns early and the periodic handler skips autoRefresh.
     */
    private boolean isCalling = false; //判断是否去打电话了
    /**
     * Read from the "type" argument in initParams. A value of 0 selects lookback playback, the
     * handler button and the controller's operation buttons; any other value plays live.
     * getAlarmList receives true only when the value is 1.
     */
    int alarmType = 0;
    /**
     * loadPlayUrl writes both URLs. Both become empty when the record has no monitor or no
     * playback, so a later tap on the play view does not reuse the stream of the previously
     * selected alarm.
     */
    String posterUrl = "";
    String playUrl = "";

    /**
     * Last page that loaded with code 0. Load-more asks for page + 1, and pull-to-refresh resets
     * it to 1 before loading.
     */
    int page = 1;

    /**
     * Stores the type under "type"; initParams reads it back with getArguments, so the fragment
     * needs to be created here.
     */
    public static AlarmListFragment newInstance(int type) {
        AlarmListFragment fragment = new AlarmListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the first rate found in a fixed order of preference (shd, hd, sd, org, ld), whatever
     * order the list has. For example, ["ld", "hd"] gives "hd", and ["xyz"] or an empty list gives
     * null. The caller adds no rate parameter for null or "org".
     */
    private String chooseRate(List<String> rateList) {
        if (rateList.contains("shd")) {
            return "shd";
        } else if (rateList.contains("hd")) {
            return "hd";
        } else if (rateList.contains("sd")) {
            return "sd";
        } else if (rateList.contains("org")) {
            return "org";
        } else if (rateList.contains("ld")) {
            return "ld";
        } else {
            return null;
        }
    }


    /**
     * 解除成功提示框，确定后重新加载列表
     */
    private void showRelieveSuccess(final TreatedListResponse.TreatedList.TreatedInfo info) {
        // Confirms a successful relieve. Only the OK button's lazyLoad reloads the list, so the
        // relieved row stays until the user dismisses the dialog.
        new NormalDialog.Builder(getContext())
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setTitleVisible(true)
                .setTitle("解除成功")
                .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setMessage(info.getAddress() + " " + info.getName() + " " + info.getAlarmTypeName() + "\n已解除")
                .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black))
                .setMidText(getResources().getString(com.melsadex.alarm.R.string.sure))
                .setMidOnly(true)
                .setMidClickListener(new DialogMidButtonListener() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        dialog.dismiss();
                        // lazyLoad posts refresh message 100, which triggers a pull-to-refresh and
                        // so reloads from page 1.
                        lazyLoad();
                    }
                })
                .create().show();
    }

    /*读取告警列表信息*/
    private void loadAlarmList(final int page) {
        // Requests 14 records per page for the current manager. The page parameter shadows the
        // field, and the field changes only when the response has code 0, so a failed load-more
        // asks for the same page number on its next attempt.
        AlarmApi.getInstance().getAlarmList(getContext(), alarmType == 1, AlarmManager2.managerName, page, 14, 0L, 0L, null, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // The callback can arrive after the fragment is detached. Returning here avoids
                // touching views or the context of a detached fragment.
                if (!isAdded()) {
                    return;
                }
                // An empty body is dropped without touching the adapter, the count or the video.
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                TreatedListResponse treatedListResponse = JsonUtils.fromJson(response.body(), TreatedListResponse.class);
                if (treatedListResponse.code == 0) {
                    // Records the page only on success, so the next load-more requests page + 1
                    // from here.
                    AlarmListFragment.this.page = page;
                    List<TreatedListResponse.TreatedList.TreatedInfo> infoList = treatedListResponse.getData().getData();


                    if (infoList != null && infoList.size() > 0) {
                        // Reports the server's total across all pages, not the size of this page.
                        if(situationCallback!=null){
                            situationCallback.onCountChanged(alarmType,treatedListResponse.getData().getTotal());
                        }

                        // The first page replaces all rows, selects row 0 and reloads the video
                        // for it. Later pages append rows and keep the current selection and
                        // video.
                        if (page == 1) {
                            alarmAdapter.setNewData(infoList);
                            alarmAdapter.setSelectedPosition(0);
                            updateVideoView();
                        } else {
                            alarmAdapter.addData(infoList);
                        }
                    } else {
                        // An empty later page changes nothing here and is settled by the totalPage
                        // check below. An empty first page clears the list, reports zero and shows
                        // the no-monitor cover.
                        if (page == 1) {
                            if(situationCallback!=null){
                                situationCallback.onCountChanged(alarmType,0L);
                            }

                            alarmAdapter.setNewData(new ArrayList<TreatedListResponse.TreatedList.TreatedInfo>());
                            alarmAdapter.loadMoreEnd();
                            mMediaController.showCover();
                            mMediaController.showNoMonitorMessage();
                        }
                    }
                    // Stops load-more on the last page. For example, with totalPage 3, loading
                    // page 2 calls loadMoreComplete so that scrolling fetches page 3, and loading
                    // page 3 calls loadMoreEnd.
                    if (page == treatedListResponse.getData().getTotalPage()) {

                        alarmAdapter.loadMoreEnd();
                    } else {

                        alarmAdapter.loadMoreComplete();
                    }

                } else {
                    // A non-zero code on the first page reports zero and shows the no-monitor
                    // message but keeps the current rows. On a later page it marks load-more
                    // failed so the adapter can offer a retry.
                    if (page == 1) {
                        if(situationCallback!=null){
                            situationCallback.onCountChanged(alarmType,0L);
                        }
                        mMediaController.showCover();
                        mMediaController.showNoMonitorMessage();

                    } else {
                        alarmAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Uses the requested page, not the field. A failed first page reports zero and
                // leaves the list and video unchanged.
                if (page == 1) {
                    if(situationCallback!=null){
                        situationCallback.onCountChanged(alarmType,0L);
                    }
                } else {
                    alarmAdapter.loadMoreFail();
                }

            }
        });
    }

    /*读取告警对应视频播放信息*/
    private void loadPlayUrl(final String monitorId) {
        // For type 0, hides the operation layout and the handler button before any check. Each
        // branch below shows the handler button again as needed, and the operation layout returns
        // only after handleAlarm succeeds.
        if (alarmType == 0) {
            // 设置解除报警按钮不可见
            mOperationLayout.setVisibility(View.GONE);
            // 设置处理告警按钮不可见
            mHandlerButton.setVisibility(View.GONE);
        }


        // Reads the selected row from the adapter, so callers set the selection before calling.
        // monitorId is expected to belong to that same row.
        final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
        if (info == null) {
            return;
        }

        // Without a monitor there is nothing to fetch. Both URLs are cleared, any stream is
        // stopped, and for type 0 the handler button stays usable so the alarm can still be
        // handled.
        if (TextUtils.isEmpty(monitorId)) {
            LogUtils.warn("monitorId is null");
            posterUrl = "";
            playUrl = "";
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            mMediaController.showNoMonitorMessage();
            if (alarmType == 0) {
                // 设置处理告警按钮可见
                mHandlerButton.setVisibility(View.VISIBLE);
            }
            return;
        }


        // A lookback needs a recording, so a type 0 record without playBack shows a message and
        // the handler button and skips the channel request. Live types do not check this flag.
        if (alarmType == 0 && !info.playBack) {
            LogUtils.warn("该报警信息对应的监控没有录流啊");
            posterUrl = "";
            playUrl = "";
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            mMediaController.showNoMonitor("该报警无监控回看");
            // 设置处理告警按钮可见
            mHandlerButton.setVisibility(View.VISIBLE);
            return;
        }

        // The channel info only prepares the cover, the title time and playUrl. The prepared
        // listener starts playback later, after the play view passes playUrl to setVideoPath.
        HomedApi.getInstance().getChannelInfo(getContext(), monitorId, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // Only a null body is checked here; every other body goes to Gson.
                if (response.body() == null)
                    return;

                MonitorInfoResponse monitorInfoData = new GsonBuilder().create().fromJson(response.body(), MonitorInfoResponse.class);
                if (monitorInfoData.getRet() == 0) {
                    posterUrl = monitorInfoData.getSnapshotUrl();
                    LogUtils.debug("posterAddress:" + posterUrl);
                    // Stops any running stream before the cover is swapped, so the old video does
                    // not keep playing under the new snapshot.
                    if (mVideoView != null) {
                        mVideoView.stopPlayback();
                    }

                    ImageLoader.loadImageUrl(posterUrl, mMediaController.getCoverImage());
                    mMediaController.setPlayState(false);
                    mMediaController.showCover();
                    // Uses only the first demand URL. Its domain is rewritten by
                    // replaceDefaultDomain before the query parameters are appended.
                    String demandUrl = monitorInfoData.getDemandUrl().get(0);
                    String playToken = monitorInfoData.getPlayToken();
                    List<String> rateList = monitorInfoData.getRateList();
                    Uri.Builder uriBuilder = Uri.parse(UrlUtils.replaceDefaultDomain(demandUrl)).buildUpon();
                    if (alarmType == 0) {
                        uriBuilder.appendQueryParameter("playtype", "lookback");
                        long eventTime = info.getCreateDate();
                        long endTime = System.currentTimeMillis();
                        long difference = endTime - eventTime;
                        // Length of the window after the alarm. If the elapsed time is at least
                        // cacheSeconds, it is capped at that; otherwise it is 30 s when under a
                        // minute has passed and 2 min otherwise. With cacheSeconds of 300 and an
                        // alarm 90 s ago, 90000 < 300000 and is not under 60000, so min is 120000
                        // ms. With an alarm 20 s ago, min is 30000 ms.
                        long min = difference >= AlarmManager2.cacheSeconds * 1000L ? AlarmManager2.cacheSeconds * 1000L : difference < 60 * 1000 ? 30 * 1000 : 2 * 60 * 1000L;


                        // 回看开始时间：告警时间往前推
                        long startLookBackTime = eventTime - AlarmManager2.refreshIntervalSeconds * 1000L;
                        // 回看结束时间：告警时间往后推
                        long endLookBackTime = eventTime + min;

                        // Both bounds are formatted as yyyyMMddHHmmss by a new SimpleDateFormat
                        // that uses the device's default time zone. The start is
                        // refreshIntervalSeconds before the alarm.
                        uriBuilder.appendQueryParameter("starttime", DateUtils.formatDate(new Date(startLookBackTime), new SimpleDateFormat("yyyyMMddHHmmss")));
                        uriBuilder.appendQueryParameter("endtime", DateUtils.formatDate(new Date(endLookBackTime), new SimpleDateFormat("yyyyMMddHHmmss")));
                        // Mode 1 marks lookback and gives the controller the window bounds; live
                        // playback below uses mode 2 with no window.
                        mMediaController.setEventTime(startLookBackTime, endLookBackTime);
                        mMediaController.setPlayMode(1);
                    } else {
                        uriBuilder.appendQueryParameter("playtype", "live");
                        mMediaController.setPlayMode(2);
                    }
                    uriBuilder.appendQueryParameter("protocol", "http");
                    uriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                    uriBuilder.appendQueryParameter("programid", "" + monitorId);
                    // An empty playToken is replaced by the fixed literal so the playtoken
                    // parameter is always sent.
                    uriBuilder.appendQueryParameter("playtoken", TextUtils.isEmpty(playToken) ? "ABCDEFGHIGK" : playToken);
                    uriBuilder.appendQueryParameter("auth", "no");
                    // The rate parameter is added only for a preferred rate other than "org". With
                    // ["org", "ld"], chooseRate returns "org" and no rate is sent.
                    if (rateList != null && rateList.size() > 0) {
                        String chooseRate = chooseRate(rateList);
                        if (!TextUtils.isEmpty(chooseRate) && !"org".equals(chooseRate)) {
                            uriBuilder.appendQueryParameter("rate", chooseRate);
                        }
                    }

                    // Only stored here; nothing plays until the centre play view is tapped.
                    playUrl = uriBuilder.build().toString();

                    // The title time shows the alarm's creation date, not the start of the
                    // lookback window.
                    mMediaController.setMonitorTime(DateUtils.formatDate(info.getCreateDate()));
                } else {
                    // A non-zero ret shows the no-monitor message. For type 0 it also shows the
                    // handler button so the alarm can still be handled without video.
                    mMediaController.showNoMonitorMessage();
                    if (alarmType == 0) {
                        // 设置处理告警按钮可见
                        mHandlerButton.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // A network error only shows the no-monitor message. The handler button keeps the
                // visibility set at the top of loadPlayUrl.
                mMediaController.showNoMonitorMessage();
            }
        });

    }


    /**
     * Called once from initWithInflater. The controller's operation buttons are visible only for
     * type 0, and the three listeners below drive playback once setVideoPath has been called.
     */
    private void initVideoListeners() {
        mMediaController.setOperationButtonVisibility(alarmType == 0 ? View.VISIBLE : View.INVISIBLE);
        mVideoView.setOpenVideoInIdle(false);

        mVideoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mediaPlayer) {
                // Starts as soon as the stream is prepared, so the single tap that calls
                // setVideoPath is enough to begin playback.
                mVideoView.start();
                mMediaController.setPlayState(true);
                mMediaController.updatePlayButton();
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mediaPlayer, int what, final int extra) {
                String msg;
                // extra 404 and 401 get their own toast messages; any other value is shown as a
                // number, so -5 gives "播放异常：-5". The error view always shows both what and extra.
                if (extra == 404) {
                    msg = "资源已被删除";
                } else if (extra == 401) {
                    msg = "鉴权失败";
                } else {
                    msg = "播放异常：" + extra;
                }
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                mVideoView.stopPlayback();
                mMediaController.setPlayState(false);
                mMediaController.showError(com.melsadex.alarm.R.drawable.image_status_service_exception, String.format("播放异常：【%s:%s】", what, extra));


                return true;
            }
        });
        // After a stream ends, a dialog is shown and the controller goes back to the cover with
        // the play state false.
        mVideoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mediaPlayer) {
                showDialog("播放完成");
                mVideoView.stopPlayback();
                mMediaController.setPlayState(false);
                mMediaController.showCover();
            }
        });
    }

    /**
     * The adapter created here is used by every later callback, so this runs in initWithInflater
     * before any list load or click can happen.
     */
    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(getContext(), com.melsadex.alarm.R.color.app_line_color));
        mRecyclerView.addItemDecoration(itemDecoration);

        alarmAdapter = new AlarmListAdapter(new ArrayList<TreatedListResponse.TreatedList.TreatedInfo>());
        alarmAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is requested. The page counter moves forward only when that
                // request succeeds.

                loadAlarmList(page + 1);
            }
        }, mRecyclerView);
        alarmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A tap on the already selected row opens its detail page. A tap on any other row
                // moves the selection and reloads its video; for example, with row 2 selected,
                // tapping row 2 opens details and tapping row 4 loads row 4's stream.
                if (alarmAdapter.selectedPosition == position) {
                    AlarmInfoDetailActivity.open(getContext(), alarmType, alarmAdapter.getSelectedItem());
                    return;
                }
                alarmAdapter.setSelectedPosition(position);
                updateVideoView();
            }
        });
        mRecyclerView.setAdapter(alarmAdapter);
    }

    private void initCallPermission() {
        // The helper calls onCalling when a call goes out. The flag lets onPause and the periodic
        // refresh skip work until onResume clears it.
        callPermissionHelper = new CallPermissionHelper(getContext(), new CallPermissionHelper.Callback() {
            @Override
            public void onCalling() {
                isCalling = true;
            }
        });
    }

    private void updateVideoView() {
        // onPause calls this method when the app leaves for the call. The early return keeps it
        // from refetching the video of the selected row during that time.
        if (isCalling) {
            LogUtils.debug(TAG, "前往打电话不更新视图");
            return;
        }

        // With no adapter or no selected row, only the no-monitor message is shown and no request
        // is made.
        if (alarmAdapter == null) {
            mMediaController.showNoMonitorMessage();
            return;
        }

        TreatedListResponse.TreatedList.TreatedInfo item = alarmAdapter.getSelectedItem();

        if (item == null) {
            mMediaController.showNoMonitorMessage();
            return;
        }
        mMediaController.setTitle(item.getAddress() + " " + item.getName() + " " + item.getAlarmTypeName());
        // Stops the current stream before the new channel request, so the old video does not keep
        // playing while the new URL is fetched.
        mVideoView.stopPlayback();
        loadPlayUrl(item.getMonitor());
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        refreshHandler.sendEmptyMessage(100);

    }

    @Override
    protected void initWithInflater(LayoutInflater inflater) {
        mVideoView.setMediaController(mMediaController);
        mMediaController.showCover();
        mOperationLayout.setVisibility(View.GONE);
        mMediaController.showNoMonitorMessage();
        initVideoListeners();
        initRecyclerView();
        initCallPermission();
    }

    /**
     * Receives the list total and full-screen enter/exit events. loadAlarmList checks it for null
     * before reporting counts.
     */
    SituationFragment.AlarmListCallback situationCallback;

    public void setAlarmListCallback(SituationFragment.AlarmListCallback situationCallback) {
        this.situationCallback = situationCallback;
    }

    @Override
    protected void lazyLoadIfVisible(boolean isVisible) {
        super.lazyLoadIfVisible(true);
    }

    @Override
    protected int getLayoutId() {
        return com.melsadex.alarm.R.layout.snow_fragment_alarm_list;
    }

    @Override
    protected void initParams() {
        super.initParams();
        alarmType = getArguments().getInt("type");
    }

    @OnClick(R.id.layout_operation_call)
    void callOperation() {
        final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
        if (info == null) {
            return;
        }
        new PromptDialog.PromptDialogBuilder(getContext())
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setShowTitle(true)
                .setTitle("致电确定")
                .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setText("电话：" + info.getContact())
                .setEditEnabled(false)
                .setMessage("报警人：" + info.getName())
                .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setLeftText(getResources().getString(com.melsadex.alarm.R.string.cancel))
                .setLeftColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setRightText(getResources().getString(com.melsadex.alarm.R.string.sure))
                .setRightColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setLeftListener(new PromptDialogListener() {
                    @Override
                    public void onLeftClick(String inputText, View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(String inputText, View view, Dialog dialog) {
                        dialog.dismiss();
                        callPermissionHelper.requestCallPhonePermission(info.getContact());
                    }
                })
                .build()
                .show();

    }

    @Override
    protected void initData() {
        mMediaController.getCenterImagePlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts on one of three states: a playing stream pauses, a paused stream
                // resumes, and anything else opens playUrl from the start. Only that last branch
                // counts as handling the alarm.
                if (mVideoView.isPlaying()) {
                    LogUtils.debug(TAG, "isPlaying");
                    mVideoView.pause();
                    mMediaController.getCenterImagePlayView().setImageResource(com.melsadex.alarm.R.drawable.ic_player_normal);
                } else if (mVideoView.isPaused()) {
                    LogUtils.debug(TAG, "isPauseState");
                    mVideoView.start();
                    mMediaController.getCenterImagePlayView().setImageResource(com.melsadex.alarm.R.drawable.ic_pause_normal);
                } else {
                    LogUtils.debug(TAG, "other");
                    // Keeps the screen on for playback and hides the play view until the player
                    // reports its state through the listeners.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mMediaController.getCenterImagePlayView().setVisibility(View.GONE);
                    mVideoView.setVideoPath(playUrl);
                    mMediaController.getCenterImagePlayView().setImageResource(com.melsadex.alarm.R.drawable.ic_pause_normal);


                    // For type 0, starting playback also calls handleAlarm, just like the handler
                    // button. The stream still opens if the selected row has vanished, because the
                    // null check comes after setVideoPath.
                    if (alarmType == 0) {
                        final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
                        if (info == null) {
                            return;
                        }
                        AlarmApi.getInstance().handleAlarm(getContext(), AlarmManager2.managerName, "" + info.getId(), new com.lzy.okgo.callback.StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                if (TextUtils.isEmpty(response.body())) {
                                    return;
                                }
                                TResponse tResponse = JsonUtils.parseResponse(response.body(), Boolean.class);
                                // Code 0 reveals the call, detail, relieve, report and submit
                                // layout. Code 1 with msg "treated" means another handler took the
                                // alarm, so the list is reloaded. Any other result only shows the
                                // server message, if there is one.
                                if (tResponse.code == 0) {
                                    mOperationLayout.setVisibility(View.VISIBLE);
                                } else if (tResponse.code == 1 && "treated".equals(tResponse.msg)) {
                                    ToastUtil.showToast(getContext(), "该报警已处理");
                                    lazyLoad();
                                } else {
                                    if (!TextUtils.isEmpty(tResponse.msg)) {
                                        ToastUtil.showToast(getContext(), tResponse.msg);
                                    }
                                }
                            }

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                super.onError(response);
                            }
                        });
                    }


                }
            }
        });
        mMediaController.setClickListener(new MediaControllerB.ClickListener() {
            @Override
            public void onBackClick() {
                // Leaving full screen restores portrait orientation and a video height of 210 dp,
                // and tells the parent that selection mode is over.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                situationCallback.onSelectionModeExit();
                ViewGroup.LayoutParams params = wrapVideoView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = DisplayUtil.dpToPx(210);
                wrapVideoView.setLayoutParams(params);
            }

            @Override
            public void onFullScreenClick() {
                // Full screen switches to landscape and stretches the video wrapper to the screen
                // height.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                situationCallback.onSelectionModeEnter();
                ViewGroup.LayoutParams params = wrapVideoView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ScreenUtils.getScreenHeight();
                wrapVideoView.setLayoutParams(params);
            }

            @Override
            public void onCallClick() {
                callOperation();
            }

            @Override
            public void onReportClick() {
                reportOperation();
            }

            @Override
            public void onSubmitClick() {
                submitOperation();
            }

            @Override
            public void onRelieveClick() {
                relieveOperation();
            }

            @Override
            public void onDetailClick() {
                toDetailPage();
            }

            @Override
            public void onSwitchTimeClick() {
                // Shows the time picker dialog; nothing in this method reads its result.
                TimePickerDialogFragment timePicker = new TimePickerDialogFragment();
                timePicker.show(getFragmentManager(), "TimePickerDialogFragment");
            }
        });
        mPtrFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets the page so that the next load-more asks for page 2.
                page = 1;
                loadAlarmList(page);

                // Ends the refresh animation after a fixed second, whether or not the list request
                // has returned. The null check covers views that are unbound before the delay
                // runs.
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPtrFrameLayout != null) {
                            mPtrFrameLayout.refreshComplete();
                        }
                    }
                }, 1000);
            }

        });
        // Handles the alarm without starting playback; it follows the same response handling as
        // the play view's handleAlarm call.
        mHandlerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理告警
                // 获取正在告警的信息
                final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
                if (info == null) {
                    return;
                }
                AlarmApi.getInstance().handleAlarm(getContext(), AlarmManager2.managerName, "" + info.getId(), new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        if (TextUtils.isEmpty(response.body())) {
                            return;
                        }
                        TResponse tResponse = JsonUtils.parseResponse(response.body(), Boolean.class);
                        if (tResponse.code == 0) {
                            mOperationLayout.setVisibility(View.VISIBLE);
                        } else if (tResponse.code == 1 && "treated".equals(tResponse.msg)) {
                            ToastUtil.showToast(getContext(), "该报警已处理");
                            lazyLoad();
                        } else {
                            if (!TextUtils.isEmpty(tResponse.msg)) {
                                ToastUtil.showToast(getContext(), tResponse.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                    }
                });

            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        if (mMediaController.fullScreen) {
            mMediaController.exitFullScreen();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.info(TAG, "onHiddenChanged hidden:" + hidden);
        if (hidden) {
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                updateVideoView();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.info(TAG, "onPause");
        refreshHandler.removeMessages(100);
        if (mVideoView != null)

        {
            mVideoView.stopPlayback();
            updateVideoView();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.info(TAG, "onResume");
        if (isViewCreated) {
            lazyLoad();
            isLoaded = true;
            isPaused = false;
        }
        // lazyLoad only posts message 100, so the handler runs after this line. A return from a
        // call therefore still triggers the refresh, because isCalling is already false.
        isCalling = false;
    }

    @OnClick(R.id.layout_operation_relieve)
    void relieveOperation() {
        // 获取告警信息
        final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
        if (info == null) {
            return;
        }

        // 没有监控且数据库中查不到该报警记录时，弹出致电确认弹窗
        if (TextUtils.isEmpty(info.getMonitor()) && AlarmManager2.getDatabase().find(info.getId(), AlarmManager2.managerName) == null) {
            new PromptDialog.PromptDialogBuilder(getContext())
                    .setHeightRatio(0.2f)
                    .setWidthRatio(0.7f)
                    .setShowTitle(true)
                    .setTitle("如无警情请致电确认后在解除报警")
                    .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                    .setText("电话：" + info.getContact())
                    .setEditEnabled(false)
                    .setMessage("报警人：" + info.getName())
                    .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                    .setLeftText(getResources().getString(com.melsadex.alarm.R.string.cancel))
                    .setLeftColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                    .setRightText("致电")
                    .setRightColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                    .setLeftListener(new PromptDialogListener() {
                        @Override
                        public void onLeftClick(String inputText, View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick(String inputText, View view, Dialog dialog) {
                            dialog.dismiss();
                            callPermissionHelper.requestCallPhonePermission(info.getContact());
                        }
                    })
                    .build()
                    .show();
            return;
        }

        //这里需要传入对应的告警
        AlarmApi.getInstance().relieveAlarm(context, AlarmManager2.managerName, "" + info.getId(), info.getCreateDate() / 1000, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                BaseAlarmResponse baseAlarmResponse = JsonUtils.fromJson(response.body(), BaseAlarmResponse.class);
                // A body that does not parse counts as a failure, just like a non-zero code or a
                // network error.
                if (baseAlarmResponse == null) {
                    showDialog("解除失败");
                    return;
                }
                if (baseAlarmResponse.code == 0) {
                    //解除成功
                    showRelieveSuccess(info);
                } else {
                    showDialog("解除失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                showDialog("解除失败");
            }
        });
    }


    @OnClick(R.id.layout_operation_report)
    void reportOperation() {
        final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
        if (info == null) {
            return;
        }
        if (info.isReport()) {
            showDialog("该报警信息已上报，请勿重复上报");
            return;
        }
        new PromptDialog.PromptDialogBuilder(getContext())
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setShowTitle(true)
                .setTitle("上报确认")
                .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setHint("上报理由（必填）")
                .setShowMessage(false)
                .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setLeftText(getResources().getString(com.melsadex.alarm.R.string.cancel))
                .setLeftColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setRightText(getResources().getString(com.melsadex.alarm.R.string.sure))
                .setRightColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setLeftListener(new PromptDialogListener() {
                    @Override
                    public void onLeftClick(String inputText, View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(String inputText, View view, Dialog dialog) {
                        // Returns before dismiss, so an empty reason keeps the dialog open for the
                        // user to fill in.
                        if (TextUtils.isEmpty(inputText)) {
                            ToastUtil.showToast(getContext(), "上报理由不能为空");
                            return;
                        }
                        dialog.dismiss();
                        AlarmApi.getInstance().reportAlarm(getContext(), "" + info.getId(), AlarmManager2.managerName, inputText, new com.lzy.okgo.callback.StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                if (TextUtils.isEmpty(response.body())) {
                                    showDialog("上报失败");
                                    return;
                                }
                                TResponse tResponse = JsonUtils.parseResponse(response.body(), Boolean.class);
                                // Reloads after success so the list picks up the record's new
                                // reported state; a failure shows the server message or a default.
                                if (tResponse.code == 0) {
                                    showDialog("上报成功");
                                    lazyLoad();
                                } else {
                                    String msg = tResponse.msg;
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "上报失败";
                                    }
                                    showDialog(msg);
                                }
                            }

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                super.onError(response);
                                showDialog("上报失败");
                            }
                        });
                    }
                })
                .build()
                .show();


    }

    @OnClick(R.id.layout_operation_submit)
    void submitOperation() {
        final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
        if (info == null) {
            return;
        }
        new PromptDialog.PromptDialogBuilder(getContext())
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setShowTitle(true)
                .setTitle("提交确定")
                .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setHint("备注（选填）")
                .setMessage("")
                .setShowMessage(false)
                .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setLeftText(getResources().getString(com.melsadex.alarm.R.string.cancel))
                .setLeftColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setRightText(getResources().getString(com.melsadex.alarm.R.string.sure))
                .setRightColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setLeftListener(new PromptDialogListener() {
                    @Override
                    public void onLeftClick(String inputText, View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(String inputText, View view, Dialog dialog) {
                        dialog.dismiss();
                        AlarmApi.getInstance().submitAlarm(getContext(), AlarmManager2.managerName, "" + info.getId(), inputText, new com.lzy.okgo.callback.StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                // A null body is ignored with no message; any other body is parsed
                                // and its code decides the dialog text.
                                if (response.body() == null)
                                    return;
                                BaseAlarmResponse baseAlarmResponse = JsonUtils.fromJson(response.body(), BaseAlarmResponse.class);
                                if (baseAlarmResponse.code == 0) {
                                    showDialog("提交成功");
                                    lazyLoad();
                                } else {
                                    showDialog("提交失败");
                                }
                            }

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                super.onError(response);
                                showDialog("提交失败");
                            }
                        });

                    }
                })
                .build()
                .show();
    }

    @OnClick(R.id.layout_operation_detail)
    void toDetailPage() {
        final TreatedListResponse.TreatedList.TreatedInfo info = alarmAdapter.getSelectedItem();
        if (info == null) {
            return;
        }

        AlarmInfoDetailActivity.open(getContext(), alarmType, info);
    }


    /**
     * Handles periodic list refresh with message 100. Each time, it removes any pending 100 before
     * scheduling the next one two minutes later, so even if lazyLoad posts several messages only
     * one delayed refresh stays queued. onPause removes it.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 100) {
                LogUtils.debug(TAG, "打电话回来：" + isCalling);
                // Skips the refresh while a call is in progress or when the view is unbound.
                // autoRefresh goes through onRefreshBegin, which reloads from page 1.
                if (!isCalling && mPtrFrameLayout != null) {
                    mPtrFrameLayout.autoRefresh();
                }
                removeMessages(100);
                sendEmptyMessageDelayed(100,2*60*1000);//每2分钟刷新一次
            }


        }
    };
}
