/*
 * Holds a list of items for one vlayout section, optionally shows it one fixed-size page at a
 * time, and can replace the whole section with a single empty-state row. Subclasses supply view
 * types, holders and item binding, while the create and bind callbacks check the empty state
 * first. setPaged and setPaging should come before setItems, since only setItems clamps the page
 * count to the data.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.mobile.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends DelegateAdapter.Adapter {
    protected EntryClickListener<T> clickListener;
    private boolean paged = false;
    private int pageIndex = 0;
    private int pageSize = 6;
    private int pageCount = 1;
    // 2000: items shown, 2001: empty state shown
    private int loadState = 2000;

    private LayoutHelper layoutHelper;
    private List<T> items;
    private String tag;


    public BaseListAdapter(LayoutHelper layoutHelper, List<T> items) {
        this.items = items;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Counts how many full pages of pageSize the list fills, up to the current pageCount, so a
     * trailing partial page is dropped. For example, with pageSize 6, pageCount 3 and 14 items,
     * i=1 and i=2 pass (14 >= 6, 14 >= 12) and i=3 fails (14 < 18), leaving pageCount 2. The
     * result is at least 1 even when the list is shorter than one page.
     */
    private void clampPageCount() {
        if (!paged || items == null) {
            return;
        }

        int size = items.size();
        int pageNumber = 1;
        for (int i = 1; i <= pageCount; i++) {
            if (size >= pageSize * i) {
                pageNumber = i;
            } else {
                break;
            }
        }

        pageCount = pageNumber;

        Logger.log("checkMaxPageNumber pageNumber:" + pageCount);
    }

    public int getViewType(int position) {
        return 0;
    }

    protected View inflateItem(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Only stores the values; pageCount is not clamped until the next setItems, and pageIndex is
     * left unchanged.
     */
    public void setPaging(int pageSize, int pageNumber) {
        this.pageSize = pageSize;
        this.pageCount = pageNumber;
    }

    public void bindHolder(BaseViewHolder2<T> holder, int position) {
        if (loadState == 2001) {
            onBindEmptyState(holder, position);
        } else {
            holder.bind(position, getItem(position), tag);
            holder.setClickListener(clickListener);
            bindItem(holder, getItem(position), position);
        }
    }

    protected abstract void bindItem(BaseViewHolder2<T> holder, T data, int position);

    public void setClickListener(EntryClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A non-empty list leaves empty-state mode, but an empty or null list keeps whatever mode was
     * set before. No change notification is sent here, so refreshing the adapter is left to the
     * caller.
     */
    public void setItems(List<T> items) {
        this.items = items;
        if (items != null && items.size() > 0) {
            loadState = 2000;
        }

        clampPageCount();
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public abstract BaseViewHolder2<T> createHolder(ViewGroup parent, int viewType);

    /**
     * When more than one page is active, the row position is offset into the list: with pageSize 6
     * and pageIndex 1, row 2 reads item 8. This does not wrap pageIndex itself; getItemCount has
     * already wrapped it through getCurrentPage.
     */
    public T getItem(int position) {
        if (hasMultiplePages()) {
            return items.get(pageIndex * pageSize + position);
        } else {
            return items.get(position);
        }
    }

    public void showEmptyState() {
        loadState = 2001;
        notifyDataSetChanged();
    }

    protected void onBindEmptyState(BaseViewHolder2<T> holder, int position) {

    }

    public void appendItems(List<T> newItems) {
        if (items == null) {
            items = new ArrayList<>(newItems);
        } else {
            items.addAll(newItems);
        }
    }

    public BaseViewHolder2<T> createHolderForType(ViewGroup parent, int viewType) {
        if (viewType == 10015) {
            return createEmptyHolder(parent, viewType);
        }

        return createHolder(parent, viewType);
    }

    public boolean hasMultiplePages() {
        return paged && pageCount > 1;
    }

    public int getCurrentPageSize() {
        List<T> page = getCurrentPage();
        if (page == null) {
            return 0;
        }

        return page.size();
    }

    protected BaseViewHolder2<T> createEmptyHolder(ViewGroup parent, int viewType) {
        return new EmptyStateViewHolder(inflateItem(R.layout.home_page_recycler_item_empty_state, parent));
    }

    /**
     * A list no longer than one page is returned whole. Otherwise pageIndex wraps to 0 once it
     * reaches pageCount, and the end is cut at the list size. With pageSize 6, pageCount 2 and 14
     * items, page 0 is items 0 to 5, page 1 is items 6 to 11, and the next page wraps to 0, so
     * items 12 and 13 are not shown. The result is a subList view of the held list.
     */
    public List<T> getCurrentPage() {
        if (items == null || items.size() <= pageSize) {
            return items;
        }

        if (pageIndex >= pageCount) {
            pageIndex = 0;
        }

        int start = pageIndex * pageSize;
        int end = start + pageSize;

        if (end > items.size()) {
            end = items.size();
        }

        return items.subList(start, end);
    }

    public void nextPage() {
        Logger.log("supportBatch:" + paged
                + " pageNumber:" + pageCount);
        if (!hasMultiplePages()) {
            return;
        }

        pageIndex++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (loadState == 2001) {
            return 1;
        }

        if (!paged) {
            return items == null ? 0 : items.size();
        }

        return getCurrentPageSize();
    }
    @Override
    public int getItemViewType(int position) {
        if (loadState == 2001) {
            return 10015;
        }

        int viewType = getViewType(position);
        if (viewType > 0) {
            return viewType;
        }

        // Falls back to RecyclerView.Adapter's default type, which is 0.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder2<T>)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolderForType(parent, viewType);
    }

    public class EmptyStateViewHolder extends BaseViewHolder2<T> {
        public EmptyStateViewHolder(View itemView) {
            super(itemView);
        }
    }

}
