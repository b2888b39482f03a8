/*
 * Lets the user pick a monitoring channel, optionally after first picking an area, inside a dialog
 * anchored to the bottom of the screen. When created with an area id it fetches that area's
 * monitors at once; without one it fetches the user's areas first, and tapping an area row loads
 * that area's monitors. Both lists share one RecyclerView whose adapter is swapped, while the
 * status layout switches among loading, empty, error-with-retry and content. The areaId field is
 * the shared state: it is set from arguments or an area tap, reused by every retry, and handed to
 * the listener with the tapped monitor.
 */
package com.melsadex.alarm.ui.user;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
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

import cn.melsadex.android.widget.DividerDecoration;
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
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwitchAreaAndMonitorDialogFragment extends DialogFragment {

    TextView selectAreaView;
    TextView titleView;
    TextView closeView;
    MultiStatusFrameLayout statusLayout;
    RecyclerView recyclerView;
    /**
     * Receives the tapped monitor together with the current areaId; when it is null, monitor taps
     * do nothing. It is held only in this field, not in the arguments.
     */
    MonitorSelectListener listener;

    /**
     * Parallel lists built by showAreas: the row at position i shows areaNames[i] and selects
     * areaIds[i], and the public entry "-1" is appended last to both.
     */
    private List<String> areaIds;
    private List<String> areaNames;
    /**
     * Last response parsed by loadAreas, kept so the area list can be rebuilt without a new
     * request.
     */
    private AreaInfoResp areaInfo;
    /**
     * Area whose monitors are shown or being loaded; null or empty means the dialog starts from
     * the area list.
     */
    private String areaId;

    /**
     * Passes the area id through fragment arguments so onCreateView can read it; a null or empty
     * id makes the dialog open on the area list.
     */
    public static SwitchAreaAndMonitorDialogFragment newInstance(String areaId) {

        SwitchAreaAndMonitorDialogFragment fragment = new SwitchAreaAndMonitorDialogFragment();
        Bundle args = new Bundle();
        args.putString("areaId", areaId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showLoading() {
        statusLayout.showLoading();
    }

    /**
     * A null or empty list shows the empty state and installs no adapter. Otherwise a fresh
     * adapter replaces whatever list the RecyclerView held, and a tap reports the item along with
     * the areaId field rather than a per-call value.
     */
    private void showMonitors(List<AlarmMonitorInfo> monitors) {
        if (monitors == null || monitors.size() == 0) {
            statusLayout.showEmpty(R.drawable.image_status_no_data, "", "暂无监控数据");
            return;
        }
        showContent();
        MonitorAdapter adapter = new MonitorAdapter(monitors);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (listener != null) {
                    listener.onMonitorSelected((AlarmMonitorInfo) baseQuickAdapter.getItem(position), areaId);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showContent() {
        statusLayout.showContent();
    }

    /**
     * Binds each AlarmMonitorInfo's channelName into the shared row layout; because the adapter
     * type is raw, items arrive as Object and are cast.
     */
    class MonitorAdapter extends BaseQuickAdapter {

        public MonitorAdapter(List<AlarmMonitorInfo> monitors) {
            super(R.layout.snow_list_item_switch_monitor, monitors);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            bindMonitorName(baseViewHolder, (AlarmMonitorInfo) item);
        }

        protected void bindMonitorName(BaseViewHolder baseViewHolder, AlarmMonitorInfo monitorInfo) {
            baseViewHolder.setText(R.id.tv_name, monitorInfo.channelName);
        }
    }

    /**
     * Switches the dialog into monitor mode: the area selector link becomes visible and the title
     * changes before the request starts. The public area uses a different endpoint and response
     * shape (data.data) from the per-area call (data). Every failure path, including a parse that
     * yields null, shows an error whose retry reloads with the areaId field, which both callers
     * set to the same value before calling.
     */
    private void loadMonitors(final String areaId) {
        selectAreaView.setVisibility(View.VISIBLE);
        titleView.setText("选择监控");
        showLoading();

        // "-1" stands for the public area
        if (TextUtils.equals(areaId, "-1")) {
            AlarmApi.getInstance()
                    .getMonitorList(getContext(), new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            AlarmCommonResp commonResp = JsonUtils.fromJson(response.body(), AlarmCommonResp.class);
                            if (commonResp == null || commonResp.data == null || commonResp.data.data == null) {
                                statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadMonitors(SwitchAreaAndMonitorDialogFragment.this.areaId);
                                    }
                                });
                                return;
                            }
                            showMonitors(commonResp.data.data);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadMonitors(SwitchAreaAndMonitorDialogFragment.this.areaId);
                                }
                            });
                        }
                    });

            return;
        }

        // Any other id, for example "12", requests the whole monitor list for that area; a null
        // parse or null data counts as failure.
        AlarmApi.getInstance().getMonitorAll(getContext(), areaId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                QueryAllMonitorResponse monitorResponse = JsonUtils.fromJson(response.body(), QueryAllMonitorResponse.class);
                if (monitorResponse == null || monitorResponse.data == null) {
                    statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMonitors(SwitchAreaAndMonitorDialogFragment.this.areaId);
                        }
                    });
                    return;
                }
                showMonitors(monitorResponse.data);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);

                statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMonitors(SwitchAreaAndMonitorDialogFragment.this.areaId);
                    }
                });
            }
        });
    }

    /**
     * Requests the areas for AlarmManager2.userId. The parsed result is stored in areaInfo before
     * it is checked, and a null parse or a code other than 0 shows an error whose retry repeats
     * this request.
     */
    private void loadAreas() {
        showLoading();
        AlarmApi.getInstance().getArea(getContext(), AlarmManager2.userId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                areaInfo = JsonUtils.fromJson(response.body(), AreaInfoResp.class);
                if (areaInfo == null || areaInfo.code != 0) {
                    statusLayout.showError(R.drawable.image_service_exception, "", "获取区域数据异常", "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadAreas();
                        }
                    });
                    return;
                }

                showAreas();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                statusLayout.showError(R.drawable.image_service_exception, "", "获取区域数据异常", "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadAreas();
                    }
                });
            }
        });
    }

    /**
     * Both parallel lists are rebuilt from scratch on each call, so repeated calls do not
     * accumulate rows.
     */
    private void showAreas() {
        LogUtils.log("showArea");
        showContent();
        // When parentIds is missing, only the public area row is shown.
        if (areaInfo != null) {
            String ids = areaInfo.data == null ? null : areaInfo.data.parentIds;
            areaIds = new ArrayList<>();
            areaNames = new ArrayList<>();
            // Ids and names are dot-separated, so the dot is escaped for the regex split. Example:
            // parentIds "12.34" with empty parentNames gives areaIds ["12","34","-1"] and names
            // ["区域-12","区域-34","公共区域"].
            String[] idList = TextUtils.isEmpty(ids) ? new String[0] : ids.split("\\.");
            if (idList.length == 0) {
                LogUtils.log("showArea ids is empty");
            } else {

                if (TextUtils.isEmpty(areaInfo.data.parentNames)) {
                    for (String id : idList) {
                        areaNames.add("区域-" +
                                id);
                    }
                } else {
                    // Given names are split the same way and matched to ids by position; wrapping
                    // in ArrayList makes the list growable for the add below, since Arrays.asList
                    // returns a fixed-size list.
                    areaNames = new ArrayList<>(Arrays.asList(areaInfo.data.parentNames.split("\\.")));
                }


                areaIds = new ArrayList<String>(Arrays.asList(idList));
            }

            // The public area is always the last row, whatever the server returned.
            areaIds.add("-1");
            areaNames.add("公共区域");

            AreaAdapter areaAdapter = new AreaAdapter(areaNames);
            areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // The tapped position indexes areaIds, and the field is set before loading so
                    // that retries and the listener see this area.
                    areaId = areaIds.get(position);
                    loadMonitors(areaId);
                }
            });
            recyclerView.setAdapter(areaAdapter);
        } else {
            LogUtils.log("showArea areaInfoResp is null");
        }
    }

    public void setListener(MonitorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window setup runs here because requestFeature must happen before the dialog's content
        // view is set, which DialogFragment does after onCreateView returns.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            areaId = bundle.getString("areaId");
            LogUtils.log("currentAreaId:" + areaId);
        }

        View view = inflater.inflate(R.layout.snow_dialog_fragment_switch_area_monitor, container, false);
        selectAreaView = view.findViewById(R.id.tv_select_area);
        titleView = view.findViewById(R.id.tv_title);
        closeView = view.findViewById(R.id.tv_close);
        statusLayout = view.findViewById(R.id.multiStatusFrameLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(getContext(), R.color.app_line_color)));
        // The argument picks the starting screen: no area id means areas first.
        if (TextUtils.isEmpty(areaId)) {
            loadAreas();
        } else {
            loadMonitors(areaId);
        }

        // Goes back from monitors to areas, hiding the selector link while areas are shown; a
        // cached areaInfo is reused instead of sending a second request.
        selectAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAreaView.setVisibility(View.GONE);
                titleView.setText("选择区域");

                if (areaInfo != null) {
                    showAreas();
                } else {
                    loadAreas();
                }
            }
        });

        // The only place this class dismisses the dialog; picking a monitor does not close it
        // here.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Shows plain area names in the same row layout the monitor list uses.
     */
    class AreaAdapter extends BaseQuickAdapter {

        public AreaAdapter(List<String> areaNames) {
            super(R.layout.snow_list_item_switch_monitor, areaNames);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            bindAreaName(baseViewHolder, (String) item);
        }

        protected void bindAreaName(BaseViewHolder holder, String name) {
            holder.setText(R.id.tv_name, name);
        }
    }

    /**
     * On each start the window is sized to the full screen width and 40% of its height, anchored
     * to the bottom with no dim behind it; on a 1920-pixel-tall display the height is 768 pixels.
     * Nothing is done when there is no dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.4));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(windowParams);
        }
    }
}
