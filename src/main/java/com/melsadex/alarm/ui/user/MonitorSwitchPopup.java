/*
 * Shows a focusable popup listing alarm monitors by channel name and reports the tapped one to a
 * listener. The constructor does all the setup: it inflates the layout, dims the host activity's
 * window, sizes the list area from the monitor count and fills the list through the inner adapter.
 * Tapping a row or the cancel text dismisses the popup. The dismiss listener then sets the window
 * alpha back to 1.0, so both the dimming and the restore go through setWindowAlpha on the same
 * Activity window.
 */
package com.melsadex.alarm.ui.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.R;
import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;
import com.melsadex.join.homed.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换点播设备的popupWindow
 * <p>
 */
public class MonitorSwitchPopup extends PopupWindow {

    Context context;

    List<AlarmMonitorInfo> monitors;

    ListView monitorList;

    FrameLayout listWrap;

    MonitorSelectListener selectListener;

    TextView cancelView;

    /**
     * The context must be an Activity, because setWindowAlpha casts it. The monitors list must be
     * non-null, since its size is read here, and it is handed to the adapter by reference.
     */
    public MonitorSwitchPopup(Context context, List<AlarmMonitorInfo> monitors) {
        super(context);
        this.context = context;
        this.monitors = monitors;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.snow_popupwidow_switch_monitor, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // 背景减淡
        setWindowAlpha(0.7f);

        // 窗口消失时恢复背景
        this.setOnDismissListener(new DismissRestoreListener());

        monitorList = contentView.findViewById(R.id.listView);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        listWrap = contentView.findViewById(R.id.wrap_list_view);

        // The wrapper's parent must be a LinearLayout, or this cast fails. Up to four monitors the
        // wrapper wraps its content; from five on it is pinned to 200dp, so eight rows share a
        // 200dp area.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listWrap.getLayoutParams();

        // 根据设备的数量设置popup的高度
        if (monitors.size() <= 4) {
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = DisplayUtil.dpToPx(200);
        }
        // Setting the params back is what makes the changed height take effect in the next layout
        // pass.
        listWrap.setLayoutParams(params);

        cancelView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭popup
                        dismiss();
                    }
                }
        );

        //填充列表
        populateList();
    }

    private void populateList() {
        MonitorAdapter monitorAdapter = new MonitorAdapter(monitors);
        monitorList.setAdapter(monitorAdapter);
    }

    /**
     * Serves rows straight from the list given to it, with one row per monitor in list order.
     */
    class MonitorAdapter extends BaseAdapter {

        List<AlarmMonitorInfo> items = new ArrayList<>();

        public MonitorAdapter(List<AlarmMonitorInfo> items) {
            this.items = items;
        }

        public AlarmMonitorInfo getMonitor(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.snow_list_item_switch_monitor, parent, false);
            TextView nameView = view.findViewById(R.id.tv_name);
            final AlarmMonitorInfo monitor = getMonitor(position);
            nameView.setText(monitor.channelName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭popup
                    dismiss();

                    // The popup is dismissed before the listener runs. The listener receives the
                    // monitor captured for this row together with the user id held statically in
                    // AlarmManager2. With no listener set, the tap only closes the popup.
                    if (selectListener != null) {
                        selectListener.onMonitorSelected(monitor, AlarmManager2.userId);
                    }
                }
            });
            return view;
        }
    }

    /**
     * May be set any time after construction, because the field is only read when a row is
     * clicked.
     */
    public void setSelectListener(MonitorSelectListener listener) {
        selectListener = listener;;
    }

    /**
     * 窗口消失时恢复透明度的监听器
     */
    class DismissRestoreListener implements PopupWindow.OnDismissListener {

        /**
         * 窗口消失时恢复透明度
         */
        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * Reads the current window attributes, changes only alpha and writes them back, because
     * setAttributes is what applies the change. It is called with 0.7 from the constructor and
     * with 1.0 on dismiss.
     */
    private void setWindowAlpha(float aplha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = aplha;
        ((Activity) context).getWindow().setAttributes(params);
    }
}
