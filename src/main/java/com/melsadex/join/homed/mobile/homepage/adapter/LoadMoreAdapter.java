/*
 * Footer section of exactly one row whose three child views show loading, load failure or end of
 * list according to an integer state. setLoadState stores the state and refreshes, and binding
 * makes the matching view visible and hides the other two, or hides all three in the idle state.
 * hasMore and isLoading let callers read the state back before starting another load.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.mobile.R;

public class LoadMoreAdapter extends DelegateAdapter.Adapter {
    private static final int LOAD_STATE_NONE = 0;
    private static final int LOAD_STATE_LOADING = 1;
    private static final int LOAD_STATE_ERROR = 2;
    private static final int LOAD_STATE_FINISH = 3;

    private int loadState = LOAD_STATE_NONE;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A new linear helper is built on each call.
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    public LoadMoreViewHolder createLoadMoreHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_load_more, parent, false);
        return new LoadMoreViewHolder(view);
    }

    /**
     * The constants are private, so callers pass the raw values 0 to 3; any other value leaves the
     * three views as they were last set.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public void bindLoadState(LoadMoreViewHolder holder, int position) {
        switch (loadState) {
            case LOAD_STATE_NONE:
                holder.setVisibilities(View.GONE, View.GONE, View.GONE);
                break;

            case LOAD_STATE_LOADING:
                holder.setVisibilities(View.VISIBLE, View.GONE, View.GONE);
                break;

            case LOAD_STATE_ERROR:
                holder.setVisibilities(View.GONE, View.VISIBLE, View.GONE);
                break;

            case LOAD_STATE_FINISH:
                holder.setVisibilities(View.GONE, View.GONE, View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Only the finished state stops further loading; the error and idle states both still count as
     * having more.
     */
    public boolean hasMore() {
        return loadState != LOAD_STATE_FINISH;
    }

    public boolean isLoading() {
        return loadState == LOAD_STATE_LOADING;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 20005;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLoadState((LoadMoreViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLoadMoreHolder(parent, viewType);
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        final View loadingView;
        final View failView;
        final View endView;

        /**
         * The layout must contain all three ids, since setVisibilities calls each view without a
         * null check.
         */
        public LoadMoreViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.load_more_loading_view);
            failView = view.findViewById(R.id.load_more_load_fail_view);
            endView = view.findViewById(R.id.load_more_load_end_view);
        }

        void setVisibilities(int loading, int fail, int end) {
            loadingView.setVisibility(loading);
            failView.setVisibility(fail);
            endView.setVisibility(end);
        }
    }
}
