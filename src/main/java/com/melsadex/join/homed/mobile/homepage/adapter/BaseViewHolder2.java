/*
 * Base holder that keeps the last bound position, item and tag and reports them to an
 * EntryClickListener when its row is clicked.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;

public class BaseViewHolder2<T> extends RecyclerView.ViewHolder {
    protected T data;
    protected int position;
    protected String tag;

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public void bind(int position, T data, String tag) {
        this.data = data;
        this.position = position;
        this.tag = tag;
    }

    /**
     * The handler reads the fields at click time, so it reflects the latest bind; a null listener
     * leaves any earlier handler in place.
     */
    public void setClickListener(final EntryClickListener<T> listener) {
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, data, tag);
                }
            });
        }
    }
}
