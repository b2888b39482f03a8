/*
 * Callback for a tapped entry: its view, position, item and a string.
 */
package com.melsadex.join.homed.mobile.homepage.listener;

import android.view.View;

public interface EntryClickListener<T> {
    void onItemClick(View view, int position, T d, String template);
}
