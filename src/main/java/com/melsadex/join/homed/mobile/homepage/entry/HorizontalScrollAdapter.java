/*
 * Provides one vlayout section that always holds exactly one row, and that row contains a
 * horizontally scrolling RecyclerView of every entry. The outer adapter reports a count of 1.
 * Binding builds a fresh WithIconEntryAdapter over items and hands it the click listener. The
 * listener is read only at bind time, so setClickListener must be called before the row is bound.
 */
package com.melsadex.join.homed.mobile.homepage.entry;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.PageLinkInfo;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;

import java.util.List;

public class HorizontalScrollAdapter extends com.alibaba.android.vlayout.DelegateAdapter.Adapter {
    /**
     * Supplied by the caller and returned unchanged from onCreateLayoutHelper.
     */
    private com.alibaba.android.vlayout.LayoutHelper layoutHelper;
    private Context context;
    private List<PageLinkInfo> items;
    private EntryClickListener<PageLinkInfo> clickListener;

    public HorizontalScrollAdapter(Context context, com.alibaba.android.vlayout.LayoutHelper layoutHelper, List<PageLinkInfo> items) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.items = items;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the list size. An empty or null items list still gives one row,
        // with an empty inner strip.
        return 1;
    }

    public HorizontalScrollViewHolder createSectionHolder(ViewGroup parent, int viewType) {
        return new HorizontalScrollViewHolder(LayoutInflater.from(context).inflate(R.layout.home_page_recycler_item_horizontal_scroll_section, parent, false));

    }

    public void bindSection(HorizontalScrollViewHolder holder, int position) {
        // A new inner adapter is made on every bind, and the current clickListener is copied into
        // it. A later setClickListener reaches the strip only after the row is bound again.
        WithIconEntryAdapter entryAdapter = new WithIconEntryAdapter(items);
        entryAdapter.setClickListener(clickListener);
        holder.recyclerView.setAdapter(entryAdapter);
    }

    @Override
    public int getItemViewType(int position) {
        return 10019;
    }

    public void setClickListener(EntryClickListener<PageLinkInfo> clickListener) {
        this.clickListener = clickListener;
    }

    class HorizontalScrollViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public HorizontalScrollViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            // The horizontal layout manager is attached once per holder, at creation, so binds
            // only swap the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HorizontalScrollViewHolder.
        bindSection((HorizontalScrollViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionHolder(parent, viewType);
    }
}
