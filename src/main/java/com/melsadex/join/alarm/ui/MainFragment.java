/*
 * Drives an alarm tab that checks login and phone binding, loads monitors, alarm types and a
 * program list, plays a monitor's live stream and sends alarms. initView picks the entry path:
 * with no login it shows a login prompt; with a cached token for the current user it goes straight
 * to loadAllData; otherwise checkPhoneBinding runs a binding task whose success loads monitors and
 * user info before loadAllData. loadAllData shows the first monitor, wires the player, builds the
 * alarm-type buttons and loads programs. Picking a monitor calls loadMonitorInfo, which builds
 * playUrl and either plays it or shows a cover. Alarm buttons open a confirm dialog that posts the
 * alarm. The callbacks share state through fields such as currentProgramId, playUrl, monitors and
 * alarmTypes.
 */
package com.melsadex.join.alarm.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.alarm.AlarmConfig;
import com.melsadex.join.alarm.PhoneBindingTask;
import com.melsadex.join.alarm.api.AlarmApiClient;
import com.melsadex.join.alarm.api.AlarmProgramApi;
import com.melsadex.join.alarm.util.AlarmJsonParser;
import com.melsadex.join.alarm.util.AlarmLog;
import com.melsadex.join.alarm.util.AlarmScreenUtil;
import com.melsadex.join.alarm.util.AlarmToast;
import com.melsadex.join.alarm.base.BackHandledFragment;
import com.melsadex.join.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.join.alarm.data.alarm.AlarmUserInfoResponse;
import com.melsadex.alarm.data.alarm.MonitorBean;
import com.melsadex.alarm.data.alarm.ProgramTypeAndMonitorsResponse;
import com.melsadex.join.alarm.data.alarm.TResponse;
import com.melsadex.join.alarm.data.homed.MonitorInfoResponse;
import com.melsadex.join.alarm.data.homed.ProgramListResponse;
import com.melsadex.join.alarm.weight.AlarmDialogListener;
import com.melsadex.join.alarm.weight.ListViewForScrollView;
import com.melsadex.join.alarm.weight.MediaControllerA;
import com.melsadex.join.alarm.weight.MultiStatusFrameLayout;
import com.melsadex.alarm.weight.ScrollViewWrapPtr;
import com.melsadex.join.alarm.weight.VideoTextureSurface;
import com.melsadex.join.alarm.weight.dialog.AlarmDialogBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.MainActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.util.ImageLoader;
import com.melsadex.join.mediaplayer.MediaPlayer2;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Extends BackHandledFragment so that onBackPressed can take the back key while the media
 * controller is in full screen.
 */
public class MainFragment extends BackHandledFragment {

    /**
     * Log tag passed to AlarmLog.infoTag in checkPhoneBinding.
     */
    private static String TAG = "MainFragment";

    @BindView(R.id.titlebar)
    View mTitleBar;

    @BindView(R.id.title_text)
    TextView mMonitorName;
    @BindView(R.id.title_right_icon)
    ImageView mTitleRightIcon;

    @BindView(R.id.ly_switch)
    View mSwitch;
    @BindView(R.id.alarm_type_horizontal_scrollView)
    HorizontalScrollView mAlarmTypeScrollView;

    @BindView(R.id.wrap_child_layout)
    LinearLayout mWarpChildView;

    @BindView(R.id.listView)
    ListViewForScrollView listView;
    @BindView(R.id.pull_to_fresh_view)
    PtrClassicFrameLayout mPtrFrameLayout;
    @BindView(R.id.media_controller_a)
    MediaControllerA mMediaControl;
    @BindView(R.id.scrollView)
    ScrollViewWrapPtr mScrollView;
    @BindView(R.id.wrap_content)
    MultiStatusFrameLayout mEmptyLayout;
    /**
     * Not bound by annotation; initPlayer assigns it from rootView, so it stays null until
     * loadAllData has run. That is why the lifecycle and playback code checks it for null.
     */
    VideoTextureSurface videoView;
    /**
     * Container around the video, resized by the full-screen handlers: 210dp tall in portrait,
     * screen height in full screen.
     */
    View videoWrapView;

    /**
     * Set through setCallback and possibly never set, so each use checks for null before showing
     * or hiding the activity's title bar.
     */
    MainActivity.TabCallback callback;

    ProgramAdapter programAdapter;

    /**
     * Read by the scroll view touch listener in afterInitView; while true, touches are consumed so
     * the page cannot scroll under the full-screen video.
     */
    boolean fullScreen = false;


    /**
     * Set at the start of loadMonitorInfo, before its request returns. showAlarmDialog uses it as
     * the program id for non-home alarms and treats an empty value as "no monitor selected".
     */
    String currentProgramId;
    /**
     * Cover image shown by initPlayer before any monitor info arrives; a successful
     * loadMonitorInfo replaces it with the iframe url from the response.
     */
    String posterUrl = "http://poster.media.example:13160/poster/channellogo/4202001069/500x280_1.jpg";
    /**
     * Empty until loadMonitorInfo succeeds; the center play button passes this value to
     * setVideoPath when the player is neither playing nor paused.
     */
    String playUrl = "";

    /**
     * Copied from AlarmConfig.monitors in showFirstMonitor; null means the list was never read,
     * and showSwitchWindow uses that to retry instead of opening the dialog.
     */
    List<MonitorBean> monitors;

    /**
     * Index-aligned with the alarm-type buttons: each button's tag, and the "which" passed around,
     * is a position in this list.
     */
    List<AlarmTypeResponse.AlarmTypeList.AlarmTypeInfo> alarmTypes;


    /**
     * Reacts to the controller's back, full-screen, alarm and location buttons, keeping window
     * flags, orientation, title bars and video size in step.
     */
    MediaControllerA.OnControlClickListener mediaControlListener = new MediaControllerA.OnControlClickListener() {
        @Override
        public void onBack() {
            // Leaving full screen undoes each step of onFullScreen: clears the flag, restores the
            // title bars, forces portrait and sets the video back to a fixed 210dp height.
            fullScreen = false;
            mTitleBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //强制为竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (callback != null) callback.showTitleBar();
            ViewGroup.LayoutParams layoutParams = videoWrapView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = AlarmScreenUtil.dpToPx(getContext(), 210);
            videoWrapView.setLayoutParams(layoutParams);
        }

        @Override
        public void onFullScreen() {
            // The scroll is posted so it runs after the current layout pass; scrolling to the top
            // puts the video wrapper, now screen-high, at the top of the screen.
            mScrollView.post(new Runnable() {
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            fullScreen = true;
            mTitleBar.setVisibility(View.GONE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (callback != null) callback.hideTitleBar();

            ViewGroup.LayoutParams layoutParams = videoWrapView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height becomes the full screen height while width stays MATCH_PARENT, so the video
            // fills the screen in landscape.
            layoutParams.height = AlarmScreenUtil.getScreenHeight(getContext());
            videoWrapView.setLayoutParams(layoutParams);
        }

        @Override
        public void onAlarm() {
            // A type picker opens; its selection index is looked up in alarmTypes to build the
            // same location/type message as the inline buttons.
            SwitchAlarmDialogFragment fragment = SwitchAlarmDialogFragment.newInstance();
            fragment.setListener(new SwitchAlarmDialogFragment.OnAlarmTypeSelectListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAlarmTypeSelected(String type, int which) {
                    String mess;
                    // A home alarm reports the configured home address as its location; any other
                    // type reports the monitor name currently shown in the title.
                    if (AlarmConfig.homeAlarmCode.equals(alarmTypes.get(which).getCodeX())) {
                        mess = "地点：" + AlarmConfig.homeAddress + "\n类型:";
                    } else {
                        mess = "地点：" + mMonitorName.getText() + "\n类型:";
                    }
                    mess += type;
                    showAlarmDialog(mess, which);
                }
            });
            fragment.show(getFragmentManager(), "SwitchAlarmDialogFragment");
        }


        @Override
        public void onLocation() {
            // onDismiss restores the controller's controls. Unlike showSwitchWindow, a selection
            // here passes doPlay true, so the new monitor starts playing once its info arrives.
            SwitchMonitorFragment fragment = SwitchMonitorFragment.newInstance(1);
            fragment.setListener(new MonitorSelectListener() {
                @Override
                public void onDismiss() {
                    mMediaControl.restoreControls();
                }

                @Override
                public void onMonitorSelected(MonitorBean location) {
                    mMonitorName.setText(location.chnlName);
                    mMediaControl.getMonitorLocationView().setText(location.chnlName);
                    // The numeric-looking channel id is turned into a string by concatenation
                    // because loadMonitorInfo takes its id as a String.
                    loadMonitorInfo(location.chnlId + "", true);
                }
            });
            fragment.setMonitors(monitors);
            fragment.show(getFragmentManager(), "SwitchMonitorFragment");
        }
    };


    /**
     * Icon order is fire, security, theft, household. loadAlarmTypes uses index 1 as the default
     * for names that match no keyword.
     */
    int[] alarmIconRes = new int[]{R.drawable.ic_alarm_fire, R.drawable.ic_alarm_security
            , R.drawable.ic_alarm_theft, R.drawable.ic_alarm_household};

    /**
     * Shared by every generated alarm-type button. The tag set in loadAlarmTypes gives the index,
     * and the message adds the type's own name from alarmTypes.
     */
    View.OnClickListener alarmTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int which = (int) v.getTag();

            String mess;
            if (AlarmConfig.homeAlarmCode.equals(alarmTypes.get(which).getCodeX())) {
                mess = "地点：" + AlarmConfig.homeAddress + "\n类型:";
            } else {
                mess = "地点：" + mMonitorName.getText() + "\n类型:";
            }
            mess += alarmTypes.get(which).getName();
            showAlarmDialog(mess, which);
        }
    };


    // Picks the best rate the stream offers, from highest to lowest
    private String pickRate(List<String> list) {
        // Checks in fixed priority order and returns the first present; for ["ld", "sd"] the
        // result is "sd". With no known rate it returns null, and loadMonitorInfo then adds no
        // rate parameter.
        if (list.contains("shd")) {
            return "shd";
        } else if (list.contains("hd")) {
            return "hd";
        } else if (list.contains("sd")) {
            return "sd";
        } else if (list.contains("org")) {
            return "org";
        } else if (list.contains("ld")) {
            return "ld";
        }
        return null;
    }

    /**
     * Fetches one page of programs for AlarmConfig.alarmProgram with a page size of 10. Without
     * that program it only logs. A successful body replaces the adapter's data; a null body or
     * null list leaves the adapter unchanged.
     */
    private void loadPrograms(final ProgramAdapter adapter, int page) {
        if (AlarmConfig.alarmProgram != null) {
            String monitorId = AlarmConfig.alarmProgram.id;


            AlarmProgramApi.getInstance().getProgramList(getContext(), monitorId, page, 10, 4, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    if (response.body() != null) {
                        Gson gson = new GsonBuilder().create();
                        ProgramListResponse programListResponse = gson.fromJson(response.body(), ProgramListResponse.class);
                        if (programListResponse.getList() != null) {
                            adapter.setData(programListResponse.getList());

                        }
                    }
                }
            });


        } else {
            AlarmLog.info("gAlarmProgram is null");
        }
    }

    /**
     * The dialog opens only when a monitor id is set and video is playing, or when the type is the
     * home alarm; in any other case the call does nothing. The phone field is prefilled from
     * AlarmConfig.phone, and the edited text arrives as result.
     */
    private void showAlarmDialog(String mess, final int which) {
        if ((!TextUtils.isEmpty(currentProgramId) && videoView.isPlaying()) || AlarmConfig.homeAlarmCode.equals(alarmTypes.get(which).getCodeX())) {
            new AlarmDialogBuilder(getContext()).setDimAmount(0.2f).setWidthRatio(0.7f).setCancelable(true).setTitle("报警确定").setTitleColor(getResources().getColor(cn.melsadex.libphotopicker.R.color.black_light))
                    .setInputLabel("电话").setInputText(AlarmConfig.phone).setContentGravity(Gravity.CENTER).setContent(mess).setContentColor(getResources().getColor(cn.melsadex.libphotopicker.R.color.black_light))
                    .setNegativeText(getResources().getString(cn.melsadex.libphotopicker.R.string.cancel)).setNegativeColor(getResources().getColor(R.color.homed_theme0))
                    .setPositiveText(getResources().getString(cn.melsadex.libphotopicker.R.string.sure)).setPositiveColor(getResources().getColor(R.color.homed_theme0))
                    .setListener(new AlarmDialogListener() {
                        @Override
                        public void onNegativeClick(String result, View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(String result, View view, Dialog dialog) {
                            // An empty phone shows a toast and leaves the dialog open, so the user
                            // can correct the number.
                            if (TextUtils.isEmpty(result)) {
                                AlarmToast.show(getContext(), "报警电话不能为空");
                            } else {
                                dialog.dismiss();
                                String typeId = alarmTypes.get(which).getCodeX();
                                String programId = currentProgramId;
                                // Non-home alarms go out as type 3 with the current monitor id.
                                // Home alarms go out as type 2 and send AlarmConfig.phone in the
                                // program id slot.
                                int type = 3;
                                if (AlarmConfig.homeAlarmCode.equals(alarmTypes.get(which).getCodeX())) {
                                    type = 2;
                                    programId = AlarmConfig.phone;
                                }
                                AlarmApiClient.getInstance().sendAlarm(getContext(), typeId, AlarmConfig.accountId, type, programId, result
                                        , AlarmConfig.deviceId, new StringCallback() {
                                            @Override
                                            public void onError(Response<String> response) {
                                                super.onError(response);
                                                showMessageDialog("连接服务器失败，请重试");
                                            }

                                            @Override
                                            public void onSuccess(Response<String> response) {
                                                // An empty body is ignored. Otherwise code 0 shows
                                                // the success dialog and any other code shows the
                                                // server's own msg.
                                                if (!TextUtils.isEmpty(response.body())) {
                                                    TResponse tResponse = AlarmJsonParser.parseTResponse(response.body(), String.class);
                                                    if (tResponse.code == 0) {
                                                        showMessageDialog("报警成功，请保持电话通畅");
                                                    } else {
                                                        showMessageDialog(tResponse.msg);
                                                    }
                                                }
                                            }
                                        });

                            }
                        }
                    }).build().show();
        }
    }

    /**
     * The url argument is a monitor/program id, not a full address; the playable address is built
     * from the response. doPlay chooses between starting playback at once and only showing the
     * cover.
     */
    private void loadMonitorInfo(String url, final boolean doPlay) {
        currentProgramId = url;
        AlarmProgramApi.getInstance().getMonitorInfo(getContext(), url, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mMediaControl.showTip(R.drawable.image_service_exception, "获取信息失败");
                AlarmToast.show(getContext(), "获取信息失败");
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() != null) {
                    Gson gson = new GsonBuilder().create();
                    MonitorInfoResponse monitorInfoResponse = gson.fromJson(response.body(), MonitorInfoResponse.class);
                    // Only ret 0 builds a play address. Any other value shows the server's ret_msg
                    // as a tip over the player.
                    if (monitorInfoResponse.getRet() == 0) {
                        posterUrl = monitorInfoResponse.getIframeUrl();
                        AlarmLog.info("posterAddress:" + posterUrl);

                        // Stops whatever is playing before the new monitor's address is set, so
                        // the old stream does not keep playing under the new cover.
                        if (videoView != null) videoView.stopPlayback();

                        // In preview mode the cover comes from the new posterUrl and the
                        // controller is put into its not-playing cover state.
                        if (!doPlay) {
                            //设置封面
                            ImageLoader.getInstance().loadWithPlaceholder(getContext(), posterUrl, R.drawable.bg_item, mMediaControl.getCoverImage());
                            mMediaControl.setPlayState(false);
                            //显示封面状态
                            mMediaControl.showCoverState();
                        }

                        List<String> addressList = monitorInfoResponse.getDemand_url();
                        // The first demand url is the base server address; the query parameters
                        // below are appended to it.
                        String server = addressList.get(0);
                        String playToken = monitorInfoResponse.getPlay_token();
                        List<String> supportRates = monitorInfoResponse.getRate_list();

                        //设置播放地址和播放速率
                        Uri.Builder uriBuilder = Uri.parse(server).buildUpon();
                        uriBuilder.appendQueryParameter("playtype", "live");
                        uriBuilder.appendQueryParameter("protocol", "http");
                        uriBuilder.appendQueryParameter("accesstoken", AppConfig.accessToken);
                        uriBuilder.appendQueryParameter("programid", "" + url);
                        // A missing play token is replaced by a fixed fallback value, so the
                        // playtoken parameter is always present.
                        if (TextUtils.isEmpty(playToken)) {
                            playToken = "ABCDEFGHIGK";
                        }
                        uriBuilder.appendQueryParameter("playtoken", playToken);
                        //不鉴权
                        uriBuilder.appendQueryParameter("auth", "no");
                        // The rate is added only when the server lists rates and pickRate finds a
                        // known one; otherwise the server's default rate applies.
                        if (supportRates != null && supportRates.size() > 0) {
                            String rate = pickRate(supportRates);
                            if (!TextUtils.isEmpty(rate)) {
                                uriBuilder.appendQueryParameter("rate", rate);
                            }
                        }
                        // Stored even when not playing, so the center play button can later start
                        // this same address.
                        playUrl = uriBuilder.build().toString();
                        // Only the path is set here; starting playback is left to the onPrepared
                        // listener set in initPlayer, and the center icon switches to pause now.
                        if (doPlay) {
                            videoView.setVideoPath(playUrl);
                            mMediaControl.getCenterImagePlayView().setImageResource(R.drawable.ic_pause_normal);
                        }

                    } else {
                        //服务器返回不播放
                        mMediaControl.showTip(R.drawable.image_server_return_false, monitorInfoResponse.getRet_msg());
                    }
                }
            }
        });
    }

    /**
     * Writes the current user id into AlarmConfig.homedUserId so that initView can skip binding
     * next time if a token exists. A missing phone or "0" counts as unbound.
     */
    private void checkPhoneBinding() {
        AlarmConfig.homedUserId = AppConfig.userId;
        mEmptyLayout.showLoading();
        String p = AppConfig.mobile;
        if (!TextUtils.isEmpty(p) && !"0".equals(p)) {
            AlarmLog.infoTag(TAG, "current telphone:" + p);
            PhoneBindingTask bindingTask = new PhoneBindingTask(getContext(), p, new PhoneBindingTask.PhoneBindingCallback() {
                @Override
                public void onLoginSuccess() {
                    AlarmLog.info("onLoginSuccess");
                    // Monitors and user info load in parallel. loadAllData runs only after the
                    // monitors response returns code 0, while content is shown at once, before
                    // either returns.
                    loadAlarmMonitors();
                    loadUserInfo();

                    mEmptyLayout.showContent();
                }

                @Override
                public void onLoginFail(int errorCode, String msg) {
                    AlarmLog.info("onLoginFail");
                    // Even when binding fails, loadAllData still runs from whatever AlarmConfig
                    // already holds. The error view's retry button starts this whole check again.
                    loadAllData();
                    mEmptyLayout.showError(R.drawable.image_service_exception, "信息同步失败_" + errorCode, msg, "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkPhoneBinding();
                        }
                    });
                }
            });
            bindingTask.start();

        } else {
            // With no phone, the error view's button opens ChangeInfoActivity with type 1 and a
            // bundle marking the number as not bound.
            mEmptyLayout.showError(R.drawable.image_service_exception, "温馨提示", "您还没绑定手机号，不能使用该功能", "立即绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChangeInfoActivity.class);
                    intent.putExtra("type", 1);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("bind", false);
                    bundle.putString("number", "");
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * On code 0 the user data is saved into AlarmConfig under the current phone. Errors and other
     * codes change nothing.
     */
    private void loadUserInfo() {
        AlarmApiClient.getInstance().getUserInfo(getContext(), AlarmConfig.phone, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    AlarmUserInfoResponse userInfo = AlarmJsonParser.parse(response.body(), AlarmUserInfoResponse.class);
                    if (userInfo != null && userInfo.code == 0) {
                        AlarmConfig.saveUserInfo(false, AlarmConfig.phone, userInfo.data);
                    }
                }
            }
        });
    }

    /**
     * Stores the program list and monitors in AlarmConfig, then calls loadAllData, which reads the
     * monitors back through showFirstMonitor.
     */
    private void loadAlarmMonitors() {
        AlarmApiClient.getInstance().getProgramTypeAndMonitors(getContext(), AlarmConfig.phone, new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (response.body() != null) {
                    ProgramTypeAndMonitorsResponse monitorsResponse
                            = AlarmJsonParser.parse(response.body(), ProgramTypeAndMonitorsResponse.class);

                    if (monitorsResponse.code == 0) {
                        AlarmConfig.setProgramsAndMonitors(monitorsResponse.data.zxlmxx, monitorsResponse.data.monitors);
                        loadAllData();
                    }

                }
            }
        });
    }

    /**
     * showFirstMonitor starts its monitor request before initPlayer wires the player. Alarm types
     * and programs are fetched independently, so their results can arrive in any order.
     */
    private void loadAllData() {
        showFirstMonitor();

        initPlayer();

        loadAlarmTypes();

        setupProgramList();

    }

    /**
     * The first monitor is loaded with doPlay false, so the user first sees its cover and name. An
     * empty or null list hides the switch button and shows a no-data tip.
     */
    private void showFirstMonitor() {
        monitors = AlarmConfig.monitors;
        if (monitors != null && monitors.size() > 0) {
            mMonitorName.setText(monitors.get(0).chnlName);
            mMediaControl.getMonitorLocationView().setText(monitors.get(0).chnlName);
            loadMonitorInfo(monitors.get(0).chnlId + "", false);
            mSwitch.setVisibility(View.VISIBLE);
        } else {
            mSwitch.setVisibility(View.GONE);
            mMonitorName.setText("");
            mMediaControl.showTip(R.drawable.image_no_data, "暂无监控信息");
        }
    }

    /**
     * Looks up the video views in rootView, attaches the controller, and installs the play,
     * prepare, completion and error listeners.
     */
    private void initPlayer() {

        videoWrapView = rootView.findViewById(R.id.wrap_videoView);
        videoView = (VideoTextureSurface) rootView.findViewById(R.id.videoView);
        videoView.setOpenVideoInIdle(false);

        videoView.setMediaController(mMediaControl);
        mMediaControl.showCoverState();


        ImageLoader.getInstance().load(getContext(), posterUrl, mMediaControl.getCoverImage());

        // The center button works as a toggle: playing pauses, paused resumes, and any other state
        // hides the button and loads playUrl from scratch.
        mMediaControl.getCenterImagePlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        AlarmLog.info("in playing");
                        //暂停
                        videoView.pause();
                        mMediaControl.getCenterImagePlayView().setImageResource(R.drawable.ic_player_normal);
                    } else if (videoView.isPaused()) {
                        AlarmLog.info("in Pause");
                        videoView.resume();
                        mMediaControl.getCenterImagePlayView().setImageResource(R.drawable.ic_pause_normal);
                    } else {
                        AlarmLog.info("start");
                        mMediaControl.getCenterImagePlayView().setVisibility(View.GONE);
                        videoView.setVideoPath(playUrl);
                        mMediaControl.getCenterImagePlayView().setImageResource(R.drawable.ic_pause_normal);
                    }
                }
            }
        });

        mMediaControl.setClickListener(mediaControlListener);
        // Reached after setVideoPath; it starts the stream and switches the controller to its
        // playing state.
        videoView.setOnPreparedListener(new MediaPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer2 mp) {
                AlarmLog.debug("onPrepared");
                videoView.start();
                mMediaControl.setPlayState(true);
                mMediaControl.showPlayingState();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer2 mp) {
                AlarmLog.debug("onCompletion");

            }
        });
        videoView.setOnErrorListener(new MediaPlayer2.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer2 mp, int what, int extra) {
                AlarmLog.debug("onError what:" + what + " extra:" + extra);

                String message;
                // Known codes in extra get fixed messages (404 and 401); any other code is shown
                // with its number. Returning true marks the error as handled after playback is
                // stopped.
                if (extra == 404) {
                    message = "资源已被删除";
                } else if (extra == 401) {
                    message = "鉴权失败";
                } else {
                    message = "播放异常：" + extra;
                }

                mMediaControl.showTip(R.drawable.image_service_exception, message);
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                videoView.stopPlayback();
                return true;
            }
        });
    }

    private void loadAlarmTypes() {
        // Screen width is read before the request so the button width can be computed in the
        // callback.
        final int width = AlarmScreenUtil.getScreenWidth(getContext());
        AlarmApiClient.getInstance().getAlarmTypes(getContext(), new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                AlarmToast.show(getContext(), "获取报警类型类别失败");
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    AlarmTypeResponse tResponse = AlarmJsonParser.parse(response.body(), AlarmTypeResponse.class);
                    if (tResponse.code == 0) {
                        // The list is kept both in AlarmConfig and in the field. The field is what
                        // the click listeners index into.
                        AlarmConfig.alarmTypes = tResponse.getData().getData();
                        alarmTypes = tResponse.getData().getData();
                        // Old buttons are cleared first, so a second load replaces the row instead
                        // of appending a duplicate set.
                        mWarpChildView.removeAllViews();
                        for (int i = 0; i < alarmTypes.size(); i++) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_alarm_type, mAlarmTypeScrollView, false);
                            // Four alarm types fit across the screen width
                            view.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                            ImageView imageView = (ImageView) view.findViewById(R.id.img_alarm);
                            // Names are matched by keyword in a fixed order, so a name holding
                            // both the fire and theft keywords gets the fire icon. Empty or
                            // unmatched names keep the index 1 icon.
                            int icId = alarmIconRes[1];

                            if (TextUtils.isEmpty(alarmTypes.get(i).getName())) {
                                icId = alarmIconRes[1];
                            } else if (alarmTypes.get(i).getName().contains("火")) {
                                icId = alarmIconRes[0];
                            } else if (alarmTypes.get(i).getName().contains("治安")) {
                                icId = alarmIconRes[1];
                            } else if (alarmTypes.get(i).getName().contains("盗窃")) {
                                icId = alarmIconRes[2];
                            } else if (alarmTypes.get(i).getName().contains("家庭")) {
                                icId = alarmIconRes[3];
                            }

                            imageView.setImageResource(icId);

                            TextView textView = (TextView) view.findViewById(R.id.tv_alarm_name);
                            textView.setText(alarmTypes.get(i).getName());

                            // The tag is the position in alarmTypes; alarmTypeClickListener casts
                            // it back to int to find the type.
                            view.setTag(i);
                            view.setOnClickListener(alarmTypeClickListener);
                            mWarpChildView.addView(view);
                        }
                    } else {
                        AlarmToast.show(getContext(), "获取报警类型类别失败");
                    }
                }

            }
        });
    }

    /**
     * Creates a new adapter on each call and loads page 1 into it; the pull-to-refresh handler
     * reuses this adapter.
     */
    private void setupProgramList() {
        //Set Adapter data
        programAdapter = new ProgramAdapter(getContext());
        listView.setAdapter(programAdapter);
        loadPrograms(programAdapter, 1);
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        super.initView(inflater);
        mPtrFrameLayout.setParentIsScrollView(true);
        // The switch button stays hidden until showFirstMonitor finds at least one monitor.
        mSwitch.setVisibility(View.GONE);
        // A loginStatus below 1 is treated as logged out, and the button opens LoginActivity.
        if (AppConfig.loginStatus < 1) {
            mEmptyLayout.showError(R.drawable.image_no_data, "温馨提示", "您还没有登录，暂时不能使用该功能", "立即登录", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // When the stored alarm user matches the current user and a token exists, binding is
            // skipped and cached data is loaded directly.
            if (AppConfig.userId == AlarmConfig.homedUserId && !TextUtils.isEmpty(AlarmConfig.token)) {
                loadAllData();
            } else {
                checkPhoneBinding();
            }

        }
    }

    public void setCallback(MainActivity.TabCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns true to consume the back key only in full screen, leaving it to the controller's
     * handleBack; otherwise the host handles back as usual.
     */
    @Override
    public boolean onBackPressed() {
        if (mMediaControl.fullScreen) {
            mMediaControl.handleBack();
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.snow_fragment_main;
    }

    @Override
    protected void afterInitView() {
        mTitleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Refresh reloads page 1 and ends the spinner after a fixed 1000 ms, whether or not the
        // request has finished.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadPrograms(programAdapter, 1);
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrameLayout.refreshComplete();
                    }
                }, 1000);
            }
        });

        //拦截事件，控制是否可以滑动
        //mediacontroller全屏时，不允许滑动
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the scroll view does not scroll while
                // fullScreen is set.
                return fullScreen;
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the stream when the view is torn down; videoView is null if loadAllData never ran.
        if (videoView != null) videoView.stopPlayback();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏的时候退出，
        if (hidden) {
            if (videoView != null && videoView.isPlaying()) {
                videoView.stopPlayback();
                mMediaControl.showCoverState();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Same as hiding: a playing stream is stopped and the cover shown, so nothing plays
            // while the fragment is paused.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
                mMediaControl.showCoverState();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.ly_switch)
    void showSwitchWindow() {
        // A null list means monitors were never read, so a toast is shown and showFirstMonitor
        // rereads AlarmConfig.monitors; the dialog opens only on a later tap.
        if (monitors == null) {
            AlarmToast.show(getContext(), "正在拉取监控列表数据");
            showFirstMonitor();
        } else {
            MonitorListDialog monitorDialog = new MonitorListDialog(getContext(), monitors);
            monitorDialog.setListener(new MonitorSelectListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onMonitorSelected(MonitorBean location) {
                    mMonitorName.setText(location.chnlName);
                    mMediaControl.getMonitorLocationView().setText(location.chnlName);
                    // Unlike the controller's location picker, this passes doPlay false, so
                    // switching here only shows the new monitor's cover.
                    loadMonitorInfo(location.chnlId, false);
                }
            });

            monitorDialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }
}
