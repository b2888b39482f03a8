/*
 * Provides a home page section that is a single row holding a horizontally scrolling list of
 * program posters. When bound, that row gets a fresh inner adapter built from the current items
 * and title. The inner adapter is a round-poster list for layoutType 3, and a large or small
 * poster list otherwise. All inner lists share the recycled view pool passed to the constructor.
 * showEmptyState switches the single row to an empty-state layout instead.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;

import java.util.List;

public class HorizontalScrollAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProgramListObject.ProgramListItem> items;
    private String title;
    /**
     * Picks the inner adapter when binding: 3 gives round posters, 2 gives large posters, and any
     * other value gives small posters.
     */
    private int layoutType;
    private LayoutHelper layoutHelper;
    private EntryClickListener<ProgramListObject.ProgramListItem> itemClickListener;
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * An internal state flag: 2000 shows the scrolling section, and 2001, set by showEmptyState,
     * shows the empty state. getItemViewType maps it to the real view type.
     */
    private int viewType = 2000;

    public HorizontalScrollAdapter(Context context, LayoutHelper layoutHelper, RecyclerView.RecycledViewPool recycledViewPool, int layoutType) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.layoutType = layoutType;
        this.recycledViewPool = recycledViewPool;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    public void setItemClickListener(EntryClickListener<ProgramListObject.ProgramListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Read only when the row is bound; there is no notify call here, so a new title appears at the
     * next bind.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stored as the same list object and handed to the inner adapter at bind time, so items must
     * be set before the row is bound.
     */
    public void setItems(List<ProgramListObject.ProgramListItem> items) {
        this.items = items;
    }

    /**
     * The section is always one row; the horizontal items live inside that row's own RecyclerView.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (viewType == 2001) {
            return 10015;
        }
        return 10012;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10012) {
            return new ScrollSectionViewHolder(LayoutInflater.from(context).inflate(R.layout.home_page_recycler_item_horizontal_scroll_section, parent, false));
        } else if (viewType == 10015) {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_page_recycler_item_empty_state, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScrollSectionViewHolder) {
            ScrollSectionViewHolder viewHolder = (ScrollSectionViewHolder) holder;
            // The shared pool lets poster holders be reused across all horizontal sections rather
            // than created separately for each one.
            viewHolder.recyclerView.setRecycledViewPool(recycledViewPool);

            RecyclerView.Adapter adapter;

            if (layoutType == 3) {
                RoundPosterAdapter roundPosterAdapter = new RoundPosterAdapter(items);
                roundPosterAdapter.setItemClickListener(itemClickListener);
                roundPosterAdapter.setTag(title);
                adapter = roundPosterAdapter;
            } else {
                // A layoutType of 2 gives large posters; every other value except 3 gives small
                // ones.
                PosterListAdapter posterAdapter = new PosterListAdapter(layoutType == 2, items);
                posterAdapter.setListener(itemClickListener);
                posterAdapter.setTitle(title);
                adapter = posterAdapter;
            }
            // A new inner adapter is created on every bind, so the inner list always reflects the
            // current items, title and listener.
            viewHolder.recyclerView.setAdapter(adapter);

        } else if (holder instanceof EmptyViewHolder) {
        }
    }

    /**
     * Changes the flag that getItemViewType reads and notifies the adapter, so the row is rebuilt
     * with the empty-state holder.
     */
    public void showEmptyState() {
        viewType = 2001;
        notifyDataSetChanged();
    }

    class ScrollSectionViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        public ScrollSectionViewHolder(View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerView);
            // The layout manager and decoration are set once, per holder, so a rebind that only
            // swaps adapters does not add another decoration.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each poster gets 2 px on its left and right, which gives 4 px between
                    // neighbouring posters and 2 px at each end.
                    outRect.set(2, 0, 2, 0);
                }
            });
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        TextView emptyTipView;//空提示显示View

        public EmptyViewHolder(View itemView) {
            super(itemView);

            emptyTipView = (TextView) itemView.findViewById(R.id.tv_empty_tip);
        }
    }

}
