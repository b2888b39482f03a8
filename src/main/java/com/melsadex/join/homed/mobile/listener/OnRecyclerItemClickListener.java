/*
 * Callback for a click on a RecyclerView adapter item, given its position.
 */
package com.melsadex.join.homed.mobile.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnRecyclerItemClickListener {
    void onItemClick(RecyclerView.Adapter adapter, View view, int position);
}
