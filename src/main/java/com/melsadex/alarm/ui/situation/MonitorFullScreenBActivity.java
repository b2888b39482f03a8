/*
 * Plays a full-screen landscape video from the monitor tied to one alarm record, either as a
 * replay around the alarm time or as a live stream. start passes the record and a view type in a
 * Bundle, and initViews unpacks them. onCreate wires the player and controller, and each
 * onResumeFragments fetches channel info and builds the play URL from it. The controller's buttons
 * open dialogs for calling the alarm contact, reporting, adding a remark and showing a release
 * notice. A playback error leaves the screen through onBackPressed, and completion finishes it.
 */
package com.melsadex.alarm.ui.situation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;

import cn.melsadex.android.widget.dialog.DialogMidButtonListener;
import cn.melsadex.android.widget.dialog.NormalDialog;

import com.google.gson.GsonBuilder;
import com.melsadex.alarm.R;
import com.melsadex.alarm.api.HomedApi;
import com.melsadex.alarm.base.BaseActivity;
import com.melsadex.alarm.permission.CallPermissionHelper;
import com.melsadex.alarm.data.alarm.TreatedListResponse;
import com.melsadex.alarm.data.homed.MonitorInfoResponse;
import com.melsadex.alarm.utils.DateUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.alarm.weight.MediaControllerB;
import com.melsadex.alarm.weight.PromptDialog;
import com.melsadex.alarm.weight.PromptDialogListener;
import com.melsadex.alarm.weight.VideoTextureSurface;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.utils.ImageLoader;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MonitorFullScreenBActivity extends BaseActivity {
    /**
     * Filled in initViews from the intent, then read for the title, the replay window and the
     * dialog texts.
     */
    TreatedListResponse.TreatedList.TreatedInfo alarmInfo;

    @BindView(R.id.videoView)
    VideoTextureSurface mVideoView;

    @BindView(R.id.media_controller_b)
    MediaControllerB mediaControllerB;

    /**
     * The snapshot is shown as the cover while the stream loads, and playUrl is the last URL
     * handed to the player; both are rebuilt on each successful fetch.
     */
    String posterUrl;
    String playUrl;

    CallPermissionHelper callHelper;

    /**
     * 0 builds a replay around the alarm time, and any other value builds a live view; the
     * operation buttons are hidden only when the value is exactly 1.
     */
    private int viewType = 0;

    /**
     * Picks the best listed rate in the fixed order shd, hd, sd, org, ld, and returns null if none
     * of those names is present; for example, ["ld", "sd"] gives "sd".
     */
    private String selectRate(List<String> rates) {
        String rate = null;
        if (rates.contains("shd"))
            rate = "shd";
        else if (rates.contains("hd"))
            rate = "hd";
        else if (rates.contains("sd"))
            rate = "sd";
        else if (rates.contains("org"))
            rate = "org";
        else if (rates.contains("ld"))
            rate = "ld";
        return rate;
    }

    /**
     * The type is stored as a boxed Integer by putSerializable, and getInt in initViews reads that
     * stored Integer back.
     */
    public static void start(Context context, TreatedListResponse.TreatedList.TreatedInfo alarmListItem,int type) {
        Intent starter = new Intent(context, MonitorFullScreenBActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AlarmListItem",alarmListItem);
        bundle.putSerializable("type",type);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * On success it first stops any current playback and shows the snapshot cover, so a re-fetch
     * on resume restarts the stream from a freshly built URL.
     */
    private void loadMonitorInfo(String programId){
        HomedApi.getInstance().getChannelInfo(this, programId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A null body changes nothing; a nonzero ret or a network error shows the
                // no-monitor message instead.
                if (response.body() == null) return;
                MonitorInfoResponse monitorInfoResponse = (new GsonBuilder()).create().fromJson(response.body(), MonitorInfoResponse.class);
                if (monitorInfoResponse.getRet() == 0) {
                    posterUrl = monitorInfoResponse.getSnapshotUrl();
                    LogUtils.log("posterAddress:" + posterUrl);
                    if (mVideoView != null){
                        mVideoView.stopPlayback();
                    }
                    ImageLoader.loadImageUrl(posterUrl, mediaControllerB.getCoverImage());
                    mediaControllerB.setPlayState(false);
                    mediaControllerB.showCover();
                    // Only the first demand URL is used as the base; every play parameter is
                    // appended to it as a query parameter.
                    String demandAddress = monitorInfoResponse.getDemandUrl().get(0);
                    String playToken = monitorInfoResponse.getPlayToken();
                    List<String> rateList = monitorInfoResponse.getRateList();
                    Uri.Builder urlBuilder = Uri.parse(demandAddress).buildUpon();
                    if (viewType == 0){//回看
                        urlBuilder.appendQueryParameter("playtype", "lookback");
                        long startTime = alarmInfo.getCreateDate();
                        // Despite its name, this holds the milliseconds elapsed since the alarm
                        // was created, not an end time.
                        long endTime = System.currentTimeMillis() - startTime;
                        long duration = 300000L;
                        // Example: an alarm created 90 seconds ago has 90000 ms elapsed, which is
                        // neither above 300000 nor below 60000, so the window ends 120000 ms after
                        // the alarm. At 40 seconds the window ends 30000 ms after it, and past
                        // five minutes it ends 300000 ms after it.
                        long editDuration;

                        // the replay starts 5 minutes before the alarm; its end depends on how long ago the alarm was
                        if (endTime > duration ){
                            editDuration = duration;
                        } else if (endTime < 60000L){
                            editDuration = 30000L;
                        }  else {
                            editDuration = 120000L;
                        }

                        // Both bounds use a SimpleDateFormat created without a time zone, so they
                        // are written as yyyyMMddHHmmss in the device's default zone.
                        urlBuilder.appendQueryParameter("starttime", DateUtils.formatDate(new Date(startTime - duration), new SimpleDateFormat("yyyyMMddHHmmss")));
                        urlBuilder.appendQueryParameter("endtime",  DateUtils.formatDate(new Date(startTime + editDuration), new SimpleDateFormat("yyyyMMddHHmmss")));
                        // Replay sets controller play mode 1, and the live branch below sets mode
                        // 2.
                        mediaControllerB.setPlayMode(1);
                    } else { //直播
                        urlBuilder.appendQueryParameter("playtype", "live");
                        mediaControllerB.setPlayMode(2);
                    }
                    urlBuilder.appendQueryParameter("protocol", "http");
                    // The stream request carries the global access token and the same program id
                    // used for the channel lookup.
                    urlBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                    urlBuilder.appendQueryParameter("programid", "" + programId);
                    // An empty token from the server is replaced with a fixed literal, so the
                    // playtoken parameter is always present.
                    urlBuilder.appendQueryParameter("playtoken", TextUtils.isEmpty(playToken) ? "ABCDEFGHIGK" : playToken);
                    urlBuilder.appendQueryParameter("auth", "no");
                    // The rate parameter is added only when the server lists rates and one of them
                    // is among the names selectRate knows.
                    if (rateList != null && rateList.size() > 0) {
                        String rate = selectRate(rateList);
                        if (!TextUtils.isEmpty(rate)) {
                            urlBuilder.appendQueryParameter("rate", rate);
                        }
                    }

                    playUrl = urlBuilder.build().toString();
                    // Setting the path hands the URL to the player; start is called later from the
                    // prepared listener set in initPlayer.
                    mVideoView.setVideoPath(playUrl);
                } else {
                    /*异常*/
                    mediaControllerB.showNoMonitorMessage();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mediaControllerB.showNoMonitorMessage();
            }
        });
    }

    /**
     * Sets up the prepared, error and completion listeners and the controller's button actions.
     * onCreate calls it before the first resume, so the listeners are in place before
     * loadMonitorInfo sets a video path.
     */
    private void initPlayer() {
        mVideoView.setOpenVideoInIdle(true);
        mVideoView.setMediaController(mediaControllerB);
        mediaControllerB.setOperationButtonVisibility(viewType == 1 ? View.INVISIBLE:View.VISIBLE);
        mVideoView.setOnPreparedListener(new com.melsadex.join.mediaplayer.MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(com.melsadex.join.mediaplayer.MediaPlayer2 mediaPlayer2) {
                // Playback starts only once the player is prepared, and the controller then
                // switches from the cover to its playing, full-screen state.
                mVideoView.start();
                mediaControllerB.setPlayState(true);
                mediaControllerB.showFullScreenControls();
            }
        });

        mVideoView.setOnErrorListener(new com.melsadex.join.mediaplayer.MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(com.melsadex.join.mediaplayer.MediaPlayer2 mediaPlayer2, int what, int extra) {
                // The extra code picks the message: 404 means the resource was removed, 401 means
                // authorization failed, and any other value is shown as a number. In every case
                // playback stops and onBackPressed is called.
                if (extra == 404){
                    Toast.makeText(MonitorFullScreenBActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
                } else if (extra == 401){
                    Toast.makeText(MonitorFullScreenBActivity.this, "鉴权失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MonitorFullScreenBActivity.this, "播放异常：" + extra, Toast.LENGTH_SHORT).show();
                }
                mVideoView.stopPlayback();
                onBackPressed();
                return true;
            }
        });

        mVideoView.setOnCompletionListener(new com.melsadex.join.mediaplayer.MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(com.melsadex.join.mediaplayer.MediaPlayer2 mediaPlayer2) {
                // The completion message is shown and the screen then finishes.
                showDialog("播放完成");
                finish();
            }
        });

        mediaControllerB.setClickListener(new MediaControllerB.ClickListener() {
            @Override
            public void onBackClick() {
                    onBackPressed();
            }

            @Override
            public void onFullScreenClick() {
            }

            @Override
            public void onCallClick() {
                MonitorFullScreenBActivity.this.showConfirmCallDialog();
            }

            @Override
            public void onReportClick() {
                MonitorFullScreenBActivity.this.showReportDialog();
            }

            @Override
            public void onSubmitClick() {
                MonitorFullScreenBActivity.this.showRemarkDialog();
            }

            @Override
            public void onRelieveClick() {
                MonitorFullScreenBActivity.this.showReleaseDialog();
            }

            @Override
            public void onDetailClick() {
                // The detail button has the same effect as back.
                onBackPressed();
            }

            @Override
            public void onSwitchTimeClick() {

                new TimePickerDialogFragment().show(MonitorFullScreenBActivity.this.getSupportFragmentManager(), "TimePickerDialogFragment");
            }
        });
    }

    /**
     * The helper is kept in callHelper so the call dialog can request the call-phone permission
     * for the contact number.
     */
    private void initPhoneHelper() {
        callHelper = new CallPermissionHelper(this, new CallPermissionHelper.Callback() {
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_full_screen_b;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Expects the Bundle written by start; a missing type defaults to 0, the replay view.
        Bundle bundle = getIntent().getExtras();
        alarmInfo = (TreatedListResponse.TreatedList.TreatedInfo) bundle.getSerializable("AlarmListItem");
        viewType = bundle.getInt("type",0);
    }

    /**
     * Shows the contact number and the alarm person. Confirming closes the dialog and asks
     * callHelper to request the call permission for that number, while cancelling only closes it.
     */
    void showConfirmCallDialog() {
        new PromptDialog
                .PromptDialogBuilder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setShowTitle(true)
                .setTitle("致电确定")
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setText("电话：" + alarmInfo.getContact())
                .setEditEnabled(true)
                .setMessage("报警人：" + alarmInfo.getName())
                .setMessageColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setLeftListener(new PromptDialogListener() {
                    @Override
                    public void onLeftClick(String text, View rootView, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(String text, View rootView, Dialog dialog) {
                        dialog.dismiss();
                        callHelper.requestCallPhonePermission(alarmInfo.getContact());
                    }
                })
                .build()
                .show();
    }

    /**
     * The reason is required: confirming with empty text shows a toast and keeps the dialog open;
     * otherwise the dialog closes and a success message is shown.
     */
    void showReportDialog() {
        new PromptDialog
                .PromptDialogBuilder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setShowTitle(true)
                .setTitle("上报确认")
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setHint("上报理由（必填）")
                .setShowMessage(false)
                .setMessageColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setLeftListener(new PromptDialogListener() {
                    @Override
                    public void onLeftClick(String text, View rootView, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(String text, View rootView, Dialog dialog) {
                        if (TextUtils.isEmpty(text)){
                            ToastUtil.showToast(MonitorFullScreenBActivity.this,"上报理由不能为空");
                        } else {
                            dialog.dismiss();
                            showDialog("上报成功");
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The remark is optional, so confirming closes the dialog and shows the success message
     * whatever text was entered.
     */
    void showRemarkDialog() {
        new PromptDialog
                .PromptDialogBuilder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setShowTitle(true)
                .setTitle("提交确定")
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setHint("备注（选填）")
                .setMessage("")
                .setShowMessage(false)
                .setMessageColor(getResources().getColor(R.color.black_light))
                .setLeftText(getResources().getString(R.string.cancel))
                .setLeftColor(getResources().getColor(R.color.color_blue))
                .setRightText(getResources().getString(R.string.sure))
                .setRightColor(getResources().getColor(R.color.color_blue))
                .setLeftListener(new PromptDialogListener() {
                    @Override
                    public void onLeftClick(String text, View rootView, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(String text, View rootView, Dialog dialog) {
                        dialog.dismiss();
                        showDialog("提交成功");
                    }
                })
                .build()
                .show();
    }

    /**
     * A one-button notice that names the alarm's address, person and type as released; its only
     * button closes it.
     */
    void showReleaseDialog() {
        new NormalDialog.Builder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setTitleVisible(true)
                .setTitle("解除成功")
                .setTitleColor(getResources().getColor(R.color.black_light))
                .setMessage(alarmInfo.getAddress() + " " + alarmInfo.getName() + " " + alarmInfo.getAlarmTypeName() +"\n已解除")
                .setMessageColor(getResources().getColor(R.color.black))
                .setMidText(getResources().getString(R.string.sure))
                .setMidOnly(true)
                .setMidClickListener(new DialogMidButtonListener() {
                    @Override
                    public void onClick(View rootView, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and landscape are set before the player and controller are wired.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //强制为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // initPlayer reads viewType and the next lines read alarmInfo, so initViews must already
        // have filled both from the intent.
        initPlayer();
        initPhoneHelper();
        mediaControllerB.setTitle(alarmInfo.getAddress() + " " + alarmInfo.getName() + " " + alarmInfo.getAlarmTypeName());
        mediaControllerB.setMonitorTime(DateUtils.formatDate(alarmInfo.getCreateDate()));
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, so returning to the screen fetches the channel again and rebuilds
        // the URL. For a replay, this also recomputes the window from the current time.
        loadMonitorInfo(alarmInfo.getMonitor());
    }
}
