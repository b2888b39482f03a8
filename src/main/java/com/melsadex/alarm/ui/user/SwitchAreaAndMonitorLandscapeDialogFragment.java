/*
 * Shows a right-side dialog that lets the user pick an area and then a monitor (camera channel)
 * inside it, reporting the choice through MonitorSelectListener. One RecyclerView is shared:
 * showAreas gives it an AreaAdapter and showMonitors gives it a MonitorAdapter, and statusLayout
 * switches between loading, empty, error and content. The areaId field holds the area being
 * browsed, and every monitor load and retry reads it. The area response is cached in areaInfo, so
 * going back to the area list after the first load does not fetch again. The dialog starts on the
 * monitor list when an areaId argument is given, and on the area list otherwise.
 */
package com.melsadex.alarm.ui.user;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.R;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.data.alarm.AlarmCommonResp;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.data.alarm.AreaInfoResp;
import com.melsadex.alarm.data.alarm.QueryAllMonitorResponse;
import com.melsadex.alarm.utils.AlarmInit;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwitchAreaAndMonitorLandscapeDialogFragment extends DialogFragment {
    /**
     * Id of the area whose monitors are shown. It comes from the arguments or from an area-row
     * tap. The value "-1" is the shared entry that showAreas appends.
     */
    private String areaId;
    /**
     * Runs parallel to areaNames: index i of each list belongs to the same area-list row, so a
     * tapped position maps to its id.
     */
    private List<String> areaIds;
    private List<String> areaNames;
    MonitorSelectListener monitorSelectListener;
    /**
     * Last area response with code 0, or null before the first load. A response with a nonzero
     * code is also stored here, and then the selectAreaText tap calls showAreas instead of
     * reloading.
     */
    private AreaInfoResp areaInfo;
    TextView selectAreaText;
    TextView titleText;
    TextView closeButton;
    MultiStatusFrameLayout statusLayout;
    RecyclerView recyclerView;

    /**
     * Passing an empty or null areaId makes onCreateView open on the area list instead of a
     * monitor list.
     */
    public static SwitchAreaAndMonitorLandscapeDialogFragment newInstance(String areaId) {
        SwitchAreaAndMonitorLandscapeDialogFragment fragment = new SwitchAreaAndMonitorLandscapeDialogFragment();
        Bundle args = new Bundle();
        args.putString("areaId", areaId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoading() {
        statusLayout.showLoading();
    }

    private void showMonitors(List<AlarmMonitorInfo> data) {

        // A null or empty list shows the empty state and leaves the RecyclerView's current adapter
        // in place.
        if (data == null || data.size() == 0) {
            statusLayout.showEmpty(R.drawable.image_status_no_data, "", "暂无监控数据");
            return;
        }

        showContent();
        MonitorAdapter adapter = new MonitorAdapter(data);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (monitorSelectListener != null) {
                    // The item is cast straight to AlarmMonitorInfo, which holds because this
                    // adapter is only built from a List<AlarmMonitorInfo>.
                    monitorSelectListener.onMonitorSelected((AlarmMonitorInfo) adapter.getItem(position), areaId);
                }

            }
        });

        recyclerView.setAdapter(adapter);

    }

    private void showContent() {
        statusLayout.showContent();
    }

    /**
     * Switches the header to monitor mode and loads that area's monitors. The "-1" area uses
     * getMonitorList and any other id uses getMonitorAll. Each retry button reloads the areaId
     * field, which every caller sets to the same value it passes in.
     */
    private void loadMonitors(String areaId) {

        selectAreaText.setVisibility(View.VISIBLE);
        titleText.setText("选择监控");

        showLoading();

        if (TextUtils.equals(areaId, "-1")) {
            AlarmApi.getInstance().getMonitorList(getContext(), new StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    AlarmCommonResp monitorListResp = JsonUtils.fromJson(response.body(), AlarmCommonResp.class);

                    // The getMonitorList response nests the list two levels deep (data.data), so a
                    // missing level at either point counts as a failed load, not as an empty one.
                    if (monitorListResp == null || monitorListResp.data == null || monitorListResp.data.data == null) {
                        statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMonitors(SwitchAreaAndMonitorLandscapeDialogFragment.this.areaId);
                            }
                        });
                        return;
                    }

                    showMonitors(monitorListResp.data.data);
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);

                    statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMonitors(SwitchAreaAndMonitorLandscapeDialogFragment.this.areaId);
                        }
                    });

                }
            });
        } else {
            AlarmApi.getInstance().getMonitorAll(getContext(), areaId, new StringCallback() {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                    QueryAllMonitorResponse monitorListResp = JsonUtils.fromJson(response.body(), QueryAllMonitorResponse.class);

                    // A null data list means the response failed to parse. An empty list passes
                    // this check, and showMonitors then shows the empty state.
                    if (monitorListResp == null || monitorListResp.data == null) {
                        statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMonitors(SwitchAreaAndMonitorLandscapeDialogFragment.this.areaId);
                            }
                        });
                        return;
                    }

                    showMonitors(monitorListResp.data);
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<String> response) {
                    super.onError(response);

                    statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMonitors(SwitchAreaAndMonitorLandscapeDialogFragment.this.areaId);
                        }
                    });

                }
            });
        }

    }


    private void loadAreas() {

        showLoading();

        // Areas are requested for AlarmManager2.userId, so that static value must be set before
        // this dialog loads areas.
        AlarmApi.getInstance().getArea(getContext(), AlarmManager2.userId, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                areaInfo = JsonUtils.fromJson(response.body(), AreaInfoResp.class);

                // Only code 0 counts as success. A body that does not parse gives null and shows
                // the same retryable error.
                if (areaInfo == null
                    || areaInfo.code != 0) {
                    statusLayout.showError(R.drawable.image_service_exception, "", "获取区域数据异常", "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAreas();
                        }
                    });
                    return;
                }

                showAreas();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);

                statusLayout.showError(R.drawable.image_service_exception, "", "获取区域数据异常", "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAreas();
                    }
                });

            }
        });
    }

    /**
     * Builds the area list from dot-separated strings. For parentIds "12.34" with no parentNames,
     * the ids are ["12","34","-1"] and the names are ["区域-12","区域-34","公共区域"]. The last row is
     * always the shared area with id "-1".
     */
    private void showAreas() {
        LogUtils.debug("showArea");
        // The content state is shown before the null check, so a null areaInfo leaves the old list
        // visible with no loading indicator.
        showContent();
        if (areaInfo == null) {
            LogUtils.debug("showArea areaInfoResp is null");
            return;
        }
        areaIds = new ArrayList<>();
        areaNames = new ArrayList<>();
        // The dot is escaped because String.split takes a regex, and an unescaped "." would match
        // every character.
        String[] ids = areaInfo.data == null || TextUtils.isEmpty(areaInfo.data.parentIds)
                ? new String[0] : areaInfo.data.parentIds.split("\\.");
        // With no ids, both lists stay empty, so the adapter holds only the shared area appended
        // below.
        if (ids.length == 0) {
            LogUtils.debug("showArea ids is empty");
        } else {
            // 没有parentNames时展示 区域-id
            if (TextUtils.isEmpty(areaInfo.data.parentNames)) {
                for (String id : ids) {
                    areaNames.add("区域-" + id);
                }
            } else {
                // Names are taken in the same order as the ids, so the nth name labels the nth id.
                areaNames = new ArrayList<>(Arrays.asList(areaInfo.data.parentNames.split("\\.")));
            }
            areaIds = new ArrayList<>(Arrays.asList(ids));
        }
        //增加公共区域，其id使用 -1
        areaIds.add("-1");
        areaNames.add("公共区域");

        AreaAdapter adapter = new AreaAdapter(areaNames);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The field is set before loading, because the retry handlers in loadMonitors read
                // the field rather than the argument.
                areaId = areaIds.get(position);
                loadMonitors(areaId);

            }
        });

        recyclerView.setAdapter(adapter);
    }


    public void setMonitorSelectListener(MonitorSelectListener monitorSelectListener) {
        this.monitorSelectListener = monitorSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The transparent background and FEATURE_NO_TITLE are set here because the dialog's window
        // must get these before any content is placed in it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            areaId = bundle.getString("areaId");
            LogUtils.debug("currentAreaId:" + areaId);
        }

        View view = inflater.inflate(R.layout.snow_dialog_fragment_landscape_switch_area_monitor, container, false);

        selectAreaText = view.findViewById(R.id.tv_select_area);
        titleText = view.findViewById(R.id.tv_title);
        closeButton = view.findViewById(R.id.tv_close);
        statusLayout = view.findViewById(R.id.multiStatusFrameLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // No area given means the user chooses an area first. Otherwise the monitor list for that
        // area opens directly.
        if (TextUtils.isEmpty(areaId)) {
            loadAreas();
        } else {
            loadMonitors(areaId);
        }

        selectAreaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectAreaText is only visible in monitor mode (loadMonitors shows it), so
                // tapping it hides it and returns to the area list.
                selectAreaText.setVisibility(View.GONE);
                titleText.setText("选择区域");

                if (areaInfo != null) {
                    showAreas();
                } else {
                    loadAreas();
                }

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Sizes the window after it exists: 40% of the display width and full height, pinned to the
     * right with no dimming. On a 1920-pixel-wide display, the panel is (int)(1920*0.4) = 768
     * pixels wide.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.4), dm.heightPixels);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            window.setGravity(Gravity.RIGHT);
            window.setAttributes(windowParams);

        }
    }


    /**
     * Raw BaseQuickAdapter, so convert receives Object and casts it to AlarmMonitorInfo.
     */
    class MonitorAdapter extends BaseQuickAdapter {

        public MonitorAdapter(List<AlarmMonitorInfo> data) {
            super(R.layout.snow_list_item_switch_monitor, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindMonitor(helper, (AlarmMonitorInfo) item);
        }

        protected void bindMonitor(BaseViewHolder holder, final AlarmMonitorInfo monitor) {
            holder.setText(R.id.tv_name, monitor.channelName);
            // The color is looked up through AlarmInit.getContext() rather than the fragment, so
            // binding does not depend on the fragment being attached.
            holder.setTextColor(R.id.tv_name, AlarmInit.getContext().getResources().getColor(R.color.white));
        }

    }

    /**
     * Reuses the monitor row layout for area names. The list positions match areaIds, which the
     * click handler relies on.
     */
    class AreaAdapter extends BaseQuickAdapter {

        public AreaAdapter(List<String> data) {
            super(R.layout.snow_list_item_switch_monitor, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindArea(helper, (String) item);
        }

        protected void bindArea(BaseViewHolder holder, final String area) {
            holder.setText(R.id.tv_name, area);
            holder.setTextColor(R.id.tv_name, AlarmInit.getContext().getResources().getColor(R.color.white));
        }

    }


}
