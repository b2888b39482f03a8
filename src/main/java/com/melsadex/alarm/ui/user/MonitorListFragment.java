/*
 * Shows the monitors of one area in a list and reports a tapped monitor to a listener. newInstance
 * stores the area id in the arguments, and initWithInflater reads it back, sets up the list and
 * adapter, and starts loadMonitors. loadMonitors asks AlarmApi for every monitor of the area and
 * hands the parsed QueryAllMonitorResponse to showMonitors. A status layout, installed as the
 * adapter's empty view, shows the loading, empty or error state while the list has no rows. The
 * error state offers a retry that calls loadMonitors again.
 */
package com.melsadex.alarm.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.alarm.R;
import com.melsadex.alarm.R2;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.base.BaseFragment;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.data.alarm.QueryAllMonitorResponse;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.utils.ImageLoader;
import com.lzy.okgo.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorListFragment extends BaseFragment {

    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    MultiStatusFrameLayout statusLayout;
    MonitorAdapter monitorAdapter;

    Map<String, String> extras = new HashMap<>();
    /**
     * The area whose monitors are loaded. It is null when the fragment was created without
     * arguments, and is then passed on as null both to the API call and to the listener.
     */
    String areaId;
    MonitorSelectListener monitorSelectListener;

    @Override
    protected int getLayoutId() {
        return R.layout.snow_yangyuan_monitor_list;
    }

    @Override
    protected void initWithInflater(LayoutInflater inflater) {
        super.initWithInflater(inflater);
        Bundle args = getArguments();
        if (args != null) {
            areaId = args.getString("areaId");
        }

        statusLayout = new MultiStatusFrameLayout(getContext(), null);
        // recyclerView is dereferenced here, so it must already be bound when this runs.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.app_space_color), 0, 2, -1));
        monitorAdapter = new MonitorAdapter(new ArrayList<AlarmMonitorInfo>());
        monitorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, a tap does nothing; otherwise the tapped row's item and
                // this fragment's areaId are passed together.
                if (monitorSelectListener != null) {
                    monitorSelectListener.onMonitorSelected((AlarmMonitorInfo) adapter.getItem(position), areaId);
                }
            }
        });
        recyclerView.setAdapter(monitorAdapter);
        // As the adapter's empty view, statusLayout is what the list displays while the adapter
        // holds no items, which is how the loading, empty and error states appear.
        monitorAdapter.setEmptyView(statusLayout);
        loadMonitors();
    }

    private void showMonitors(List<AlarmMonitorInfo> monitors) {
        // A null or empty list leaves the adapter's data untouched and only switches the status
        // layout to its no-data state. A non-empty list replaces the adapter's data, and its rows
        // then show instead of the empty view.
        if (monitors == null || monitors.size() == 0) {
            statusLayout.showEmpty(R.drawable.image_status_no_data, "", "暂无相关数据");
        } else {
            monitorAdapter.setNewData(monitors);
        }
    }

    public static MonitorListFragment newInstance(String areaId) {
        MonitorListFragment instance = new MonitorListFragment();
        Bundle args = new Bundle();
        args.putString("areaId", areaId);
        instance.setArguments(args);
        return instance;
    }

    private void loadMonitors() {
        // The loading state is shown first so the list area is not blank while the request is in
        // flight; each retry passes through here again.
        statusLayout.showLoading();
        AlarmApi.getInstance().getMonitorAll(getContext(), areaId, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                QueryAllMonitorResponse queryAllMonitorResponse = JsonUtils.fromJson(response.body(), QueryAllMonitorResponse.class);
                // A body that does not parse, or that parses without a data list, is treated like
                // a network failure: it gets the error state with a retry action.
                if (queryAllMonitorResponse == null || queryAllMonitorResponse.data == null) {
                    statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMonitors();
                        }
                    });
                } else {
                    showMonitors(queryAllMonitorResponse.data);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                statusLayout.showError(R.drawable.image_service_exception, "", "获取监控数据异常", "点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadMonitors();
                    }
                });
            }
        });
    }

    private String buildPosterUrl(String channelName, String urlPart) {
        // The channel id fills the single placeholder in the template, so channel id 12 gives a
        // URL ending in /12/246x138_1.jpg. Each built URL is also logged together with the channel
        // name.
        String posterUrlFormat = "http://slave.media.example/poster/channellogo/%s/246x138_1.jpg";
        String posterUrl = String.format(posterUrlFormat, urlPart);
        LogUtils.log(channelName + "->" + posterUrl);
        return posterUrl;
    }

    public void setMonitorSelectListener(MonitorSelectListener monitorSelectListener) {
        this.monitorSelectListener = monitorSelectListener;
    }

    class MonitorAdapter extends BaseQuickAdapter {

        public MonitorAdapter(List<AlarmMonitorInfo> data) {
            super(R.layout.snow_recycle_item_monitor, data);
        }

        protected void convertMonitor(BaseViewHolder helper, AlarmMonitorInfo item) {
            helper.setText(R.id.tv_name, item.channelName);
            // Row numbers start at one: the row at layout position 0 shows "1".
            helper.setText(R.id.tv_number, "" + (helper.getLayoutPosition() + 1));
            String posterUrl = buildPosterUrl(item.channelName, "" + item.channelId);
            ImageView posterView = (ImageView) helper.getView(R.id.img_poster);
            ImageLoader.loadWithPlaceholder(posterView.getContext(), posterUrl,
                    R.drawable.bg_item, R.drawable.bg_item, posterView);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertMonitor(helper, (AlarmMonitorInfo) item);
        }
    }

}
