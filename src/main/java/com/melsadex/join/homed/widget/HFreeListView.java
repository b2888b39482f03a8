package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list the program's pages are built on: section headers, rows and footers all go through a
 * HeaderListAdapter set on it, and it scrolls itself (also as a page of a ViewPager).
 */
public class HFreeListView extends ListView {

    public HFreeListView(Context context) {
        super(context);
    }

    public HFreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HFreeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
