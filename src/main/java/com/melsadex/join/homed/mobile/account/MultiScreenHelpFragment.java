/*
 * Shows a help screen for using the phone with a TV set-top box and searches for an online box
 * owned by the logged-in user. When initData runs, it fills in styled hint text and starts
 * searchDevice, which asks OnLineDeviceHelper for the online device list. searchState records
 * whether a search is running (0), found nothing (1) or found a box (2); the showSearching,
 * showNotFound and showOnlineDevice methods set it together with the matching spinner and status
 * text. The "refresh again" view starts a new search only when no search is running. Arguments
 * decide whether the top search header is visible.
 */
package com.melsadex.join.homed.mobile.account;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.OnLineDeviceHelper;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;

import java.util.List;

public class MultiScreenHelpFragment extends BaseToolBarFragment {
    public final String TAG = MultiScreenHelpFragment.class.getSimpleName();
    private TextView syncHintText;
    private TextView remoteDescText;
    private TextView statusText;
    private ProgressBar progressBar;
    private View refreshAgainView;
    private View flushView;
    private String screenName = "";
    private View topHeader;
    /**
     * Read from the "showSearch" argument in initView, defaulting to true, and used in initData to
     * show or hide the top header.
     */
    private boolean showSearchBar = true;

    public static MultiScreenHelpFragment newInstance(String name, boolean showSearchBar) {
        MultiScreenHelpFragment multiFragment = new MultiScreenHelpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putBoolean("showSearch", showSearchBar);
        multiFragment.setArguments(bundle);
        return multiFragment;
    }

    /**
     * Marks the search as successful and shows the box's user name and device id in the status
     * line.
     */
    private void showOnlineDevice(RespDevList.Device device) {
        searchState = 2;
        progressBar.setVisibility(View.GONE);
        statusText.setText("机顶盒已上线：" + device.user_name + "  " + device.getDevice_id());
    }

    private void searchDevice() {
        // Searching runs only when loginState is above 0; otherwise nothing is requested and the
        // status line keeps its layout text.
        if (AppConfig.loginState > 0) {
            showSearching();
            OnLineDeviceHelper.fetchOnlineDevices(new OnLineDeviceHelper.DeviceListCallback() {
                @Override
                public void onDevicesLoaded(List<RespDevList.Device> allDevices) {
                    boolean hasSearched = false;
                    if (allDevices != null && allDevices.size() > 0) {
                        RespDevList.Device tv = null;

                        // Keeps the last match, not the first: a device counts if it belongs to
                        // AppConfig.userId and its type is "1" or "2". With three matches in the
                        // list, the third is shown.
                        for (RespDevList.Device device : allDevices) {
                            if (device.getUser_id() == AppConfig.userId && (device.getDevice_type().equals("1") || device.getDevice_type().equals("2"))) {
                                tv = device;
                            }
                        }
                        if(tv != null) {
                            hasSearched = true;
                            showOnlineDevice(tv);
                        }
                    }

                    // Covers both an empty or null list and a list with no matching device.
                    if (!hasSearched) {
                        showNotFound();
                    }
                }
            });
        }
    }

    /**
     * Hides the refresh view so no second search can start while this one runs.
     */
    private void showSearching() {
        searchState = 0;
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText("正在搜索设备...");
        refreshAgainView.setVisibility(View.GONE);
    }

    private void showNotFound() {
        searchState = 1;
        progressBar.setVisibility(View.GONE);
        statusText.setText("暂未搜索到电视设备");
        refreshAgainView.setVisibility(View.VISIBLE);
    }

    /**
     * Guards the refresh view's taps; only the three values 0, 1 and 2 are ever assigned.
     */
    private int searchState = 0;//0 is searching, 1 is not found, 2 is device found

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("多屏小助手");
        syncHintText = (TextView) rootView.findViewById(R.id.text_color);
        syncHintText.setText(Html.fromHtml("<font  size='2' color='#F28300'>快速同步登录方式：</font><font  size='2' color='#333333'>打开APP“扫一扫”电视机二维码。</font>"));
        remoteDescText = (TextView) rootView.findViewById(R.id.tv_remote_desc);
        remoteDescText.setText(Html.fromHtml("<font  size='2' color='#333333'>手机可以当做遥控器使用，</font>" +
                "<font  size='2' color='#47D222'>有按键、数字、手势、语音</font>" +
                "<font  size='2' color='#333333'>多种模式，随心所意。</font>"));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        statusText = (TextView) rootView.findViewById(R.id.top_text);
        flushView = rootView.findViewById(R.id.flush);
        refreshAgainView = rootView.findViewById(R.id.refresh_again);
        refreshAgainView.setVisibility(View.GONE);

        TextView tv_multi_title = (TextView) rootView.findViewById(R.id.tv_multi_title);
        tv_multi_title.getPaint().setFakeBoldText(true);
        topHeader = rootView.findViewById(R.id.top_header);
        topHeader.setVisibility(showSearchBar ? View.VISIBLE : View.GONE);
        // The search starts only after every view it touches has been looked up.
        searchDevice();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_multiscreenhelp;
    }

    @Override
    protected void initView() {
        super.initView();
        screenName = getArguments().getString("name");
        showSearchBar = getArguments().getBoolean("showSearch", true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a search is still running (state 0), so at most one search is
                // started from this view at a time.
                if (searchState == 1 || searchState == 2) {
                    searchDevice();
                }
            }
        });
    }
}
