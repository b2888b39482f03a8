package com.melsadex.join.homed.mobile.qinshui.adapter;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.media.adapter.ProgramListAdapter;

import java.util.List;

/**
 * The live tab's list: one row per program, as the program list draws its list rows (layout type 102).
 */
public class EventListAdapter extends ProgramListAdapter {
    public EventListAdapter(List<ProgramListObject.ProgramListItem> data) {
        super(102, data);
    }
}
