/*
 * Response whose data holds two lists, zxlmxx entries as ProgramTypeBean trees and monitors,
 * beside the inherited code and msg.
 */
package com.melsadex.alarm.data.alarm;

import java.util.List;

public class ProgramTypeAndMonitorsResponse extends BaseAlarmResponse {
    public ProgramTypeAndMonitors data;

    public class ProgramTypeAndMonitors{
        public List<ProgramTypeBean> zxlmxx;

        public List<MonitorBean> monitors;
    }
}
