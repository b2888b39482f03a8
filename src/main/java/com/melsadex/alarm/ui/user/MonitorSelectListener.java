/*
 * Callback for reporting a chosen monitor with its area, or a reset.
 */
package com.melsadex.alarm.ui.user;

import com.melsadex.alarm.data.alarm.AlarmMonitorInfo;

public interface MonitorSelectListener {
    void onMonitorSelected(AlarmMonitorInfo item, String selectedArea);
    void onMonitorReset();
}
