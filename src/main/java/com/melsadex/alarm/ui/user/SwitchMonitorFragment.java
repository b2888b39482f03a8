/*
 * Shows a full-screen translucent dialog listing monitors, with the current one highlighted, and
 * reports a tap through MonitorSelectListener. The monitor list can arrive through updateMonitors
 * before or after the view exists. It is kept in the monitors field and handed to the adapter once
 * the adapter has been built. Dismissing the dialog in any way, whether by tapping the blank space
 * or choosing a row, calls onMonitorReset on the listener.
 */
package com.melsadex.alarm.ui.user;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.mobile.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchMonitorFragment extends DialogFragment {

    @BindView(R.id.switch_monitor_list_view)
    ListView mListView;
    Unbinder unbinder;
    @BindView(R.id.switch_space)
    View mSpace;
    MonitorSelectListener monitorSelectListener;
    /**
     * Holds the data until onCreateView builds the adapter from it. Replacing it later does not
     * reach the adapter unless updateMonitors pushes it.
     */
    List<AlarmMonitorInfo> monitors = new ArrayList<>();
    MonitorListAdapter monitorAdapter;
    /**
     * channelId of the monitor to highlight, read from the arguments set by newInstance.
     */
    int currentMonitorId;

    public static SwitchMonitorFragment newInstance(int monitorId) {
        SwitchMonitorFragment fragment = new SwitchMonitorFragment();
        Bundle args = new Bundle();
        args.putInt("currentMonitorId", monitorId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setMonitorSelectListener(MonitorSelectListener monitorSelectListener) {
        this.monitorSelectListener = monitorSelectListener;
    }

    /**
     * Before onCreateView runs, the adapter is null, so the list is only stored here and picked up
     * when the adapter is created.
     */
    public void updateMonitors(List<AlarmMonitorInfo> data) {
        LogUtils.debug("updateMonitorData");
        monitors = data;
        if (monitorAdapter != null) {
            monitorAdapter.setMonitors(monitors);
        } else {
            LogUtils.debug("monitorAdapter is null");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate and before the dialog is built, so the no-title
        // translucent full-screen theme applies to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.melsadex.alarm.R.layout.snow_dialog_fragment_switch_monitor, container, false);
        unbinder = ButterKnife.bind(this, view);
        // getArguments is not null-checked, so the fragment must be created through newInstance.
        currentMonitorId = getArguments().getInt("currentMonitorId");
        monitorAdapter = new MonitorListAdapter(monitors);
        mListView.setAdapter(monitorAdapter);
        // mSpace is the area outside the list, and tapping it closes the dialog.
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
        // Clears the ButterKnife view fields so the fragment does not keep the destroyed view
        // tree.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the one that follows a row tap, so the listener gets
        // onMonitorReset as well as onMonitorSelected.
        if (monitorSelectListener != null) {
            monitorSelectListener.onMonitorReset();
        }
    }

    class MonitorListAdapter extends BaseAdapter {
        List<AlarmMonitorInfo> monitors = new ArrayList<>();

        public MonitorListAdapter(List<AlarmMonitorInfo> monitors) {
            // Keeps the caller's list reference, so it shares the list with the fragment's
            // monitors field.
            this.monitors = monitors;
        }

        public AlarmMonitorInfo getMonitor(int position) {
            return monitors.get(position);
        }

        /**
         * Replaces the backing list and calls notifyDataSetChanged so the ListView redraws with
         * the new rows.
         */
        public void setMonitors(List<AlarmMonitorInfo> data) {
            this.monitors = data;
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(com.melsadex.alarm.R.layout.snow_list_item_switch_monitor, parent, false);
            TextView tvName = view.findViewById(com.melsadex.alarm.R.id.tv_name);
            final AlarmMonitorInfo monitor = getMonitor(position);

            tvName.setText(monitor.channelName);
            // The row whose channelId matches currentMonitorId uses the homed_theme0 color, and
            // all other rows are white.
            if (monitor.channelId == currentMonitorId) {
                tvName.setTextColor(getResources().getColor(com.melsadex.alarm.R.color.homed_theme0));
            } else {
                tvName.setTextColor(getResources().getColor(com.melsadex.alarm.R.color.white));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (monitorSelectListener != null) {
                        // The second argument is AlarmManager2.userId, whereas the landscape
                        // dialog passes an area id in the same slot.
                        monitorSelectListener.onMonitorSelected(monitor, AlarmManager2.userId);
                    }
                }
            });
            return view;
        }
    }
}
