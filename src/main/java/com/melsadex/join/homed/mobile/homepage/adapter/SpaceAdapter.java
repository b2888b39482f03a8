/*
 * Inserts one fixed blank row into the home page list, used as vertical spacing between sections.
 * Its layout helper comes from HomeLayoutFactory.createSingleLayout, and it always reports exactly
 * one item with a fixed view type.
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

public class SpaceAdapter extends DelegateAdapter.Adapter {
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new single-item layout helper is built on each call rather than being kept in a field.
        return HomeLayoutFactory.createSingleLayout();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 20004;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpaceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSpaceViewHolder((SpaceViewHolder) holder, position);
    }

    public SpaceViewHolder createSpaceViewHolder(ViewGroup parent, int viewType) {
        return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_recycler_item_space, parent, false));
    }

    /**
     * Left empty on purpose: the spacer layout has no data to bind, so nothing changes between
     * binds.
     */
    public void bindSpaceViewHolder(SpaceViewHolder holder, int position) {

    }

    class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
