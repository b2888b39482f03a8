/*
 * A fixed footer section: it always reports exactly one item with view type 10020. The layout
 * comes from a single-item linear helper, and the inflated view gets no data at bind time.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.HomeLayoutFactory;

public class BottomSectionAdapter extends DelegateAdapter.Adapter {


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new single-item helper is created on each call rather than stored.
        return HomeLayoutFactory.createSingleLayout();
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }


    public BottomViewHolder createBottomViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.home_page_recycler_item_bottom_section, parent, false);
        BottomViewHolder viewHolder = new BottomViewHolder(v);
        return viewHolder;
    }

    /**
     * Nothing to bind: the footer layout is static.
     */
    public void bindBottomViewHolder(BottomViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 10020;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBottomViewHolder((BottomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBottomViewHolder(parent, viewType);
    }


}
