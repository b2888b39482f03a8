/*
 * Shows a full-screen translucent dialog listing monitors and reports which one the user taps. The
 * current monitor's id travels in the arguments from newInstance, is read in onCreateView, and
 * colours the matching row. The list arrives through updateMonitorData, which either stores it for
 * the adapter built in onCreateView or pushes it into the existing adapter. A row click dismisses
 * the dialog and passes the chosen MonitorBean to the MonitorSelectListener, and every dismissal
 * also calls onDismissed.
 */
package com.melsadex.join.alarm.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsadex.join.alarm.util.AlarmLog;
import com.melsadex.alarm.data.alarm.MonitorBean;
import com.melsadex.join.homed.shuliyun.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchMonitorFragment extends DialogFragment {
    @BindView(R.id.switch_monitor_list_view)
    ListView mListView;
    @BindView(R.id.switch_space)
    View mSpace;
    Unbinder unbinder;

    MonitorAdapter adapter;
    /**
     * Filled from the arguments in onCreateView, so it stays 0 until the view is created.
     */
    int currentMonitorId;
    /**
     * Starts empty, so a dialog shown before any updateMonitorData call lists nothing; the adapter
     * shares this reference when it is built.
     */
    List<MonitorBean> monitors = new ArrayList<>();

    public static SwitchMonitorFragment newInstance(int currentMonitorId) {
        SwitchMonitorFragment fragment = new SwitchMonitorFragment();
        Bundle args = new Bundle();
        // Kept in arguments so the id survives the fragment being recreated, unlike the listener
        // field.
        args.putInt("currentMonitorId", currentMonitorId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(MonitorSelectListener listener) {
        this.listener = listener;
    }

    MonitorSelectListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snow_dialog_fragment_switch_monitor, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // The arguments are present when the fragment comes from newInstance, and this key matches
        // the one written there.
        currentMonitorId = bundle.getInt("currentMonitorId");

        // Picks up any list passed to updateMonitorData earlier, since that call only stored it in
        // monitors while adapter was still null.
        adapter = new MonitorAdapter(monitors);
        mListView.setAdapter(adapter);

        mSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * May be called before or after onCreateView: before, the list waits in monitors; after, the
     * adapter switches to it and redraws.
     */
    public void updateMonitorData(List<MonitorBean> monitorBeanList) {
        AlarmLog.log("updateMonitorData");
        this.monitors = monitorBeanList;
        if (adapter != null) {
            adapter.setMonitors(monitors);
        } else {
            // The list is still kept in monitors, so the adapter created later in onCreateView
            // shows it.
            AlarmLog.log("monitorAdapter is null");
        }
    }


    class MonitorAdapter extends BaseAdapter {
        List<MonitorBean> monitors = new ArrayList<>();

        public MonitorAdapter(List<MonitorBean> monitors) {
            this.monitors = monitors;
        }

        public MonitorBean getMonitor(int position) {
            return monitors.get(position);
        }

        public void setMonitors(List<MonitorBean> monitors) {
            this.monitors = monitors;
            // Makes the list query getCount and getView again so the new monitors appear.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return monitors.size();
        }

        @Override
        public Object getItem(int position) {
            return getMonitor(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.snow_list_item_switch_monitor, viewGroup, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final MonitorBean monitor = getMonitor(i);
            tv_name.setText(monitor.chnlName);
            // The row whose chnlId equals currentMonitorId is drawn in homed_theme0; every other
            // row is white.
            if (monitor.chnlId.equals(currentMonitorId)) {
                tv_name.setTextColor(getResources().getColor(com.android.mobile.lib.R.color.homed_theme0));
            } else {
                tv_name.setTextColor(getResources().getColor(com.android.mobile.lib.R.color.white));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the whole MonitorBean rather than a position.
                    dismiss();
                    if (listener != null) {
                        listener.onMonitorSelected(monitor);
                    }
                }
            });
            return view;
        }
    }


    /**
     * Also runs after a row click, so a selection delivers both onMonitorSelected and onDismissed
     * to the listener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
