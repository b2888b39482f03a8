/*
 * Callback for a click on a BaseAdapter list item, given its position.
 */
package com.melsadex.join.homed.mobile.listener;

import android.view.View;
import android.widget.BaseAdapter;

public interface OnAdapterItemClickListener {
    void onItemClick(BaseAdapter adapter, View view, int position);
}
