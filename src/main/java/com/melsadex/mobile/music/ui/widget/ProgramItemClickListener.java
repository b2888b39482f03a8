package com.melsadex.mobile.music.ui.widget;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;

/** Clicks in a program section: its "more" header, or one of its programs. */
public interface ProgramItemClickListener {
    void onMoreClick(TypeListObject.TypeChildren children);

    void onItemClick(TypeListObject.TypeChildren children, ProgramListObject.ProgramListItem item);
}
