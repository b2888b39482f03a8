package cn.melsadex.android.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a sectioned list (SectionedRecyclerViewAdapter): an optional header row followed by
 * getContentItemsTotal() item rows.
 */
public abstract class Section {
    final SectionParameters parameters;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    boolean hasHeader() {
        return parameters.headerResourceId != 0;
    }

    /** the holder of an item row */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** the holder of the header row */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** the number of item rows */
    public abstract int getContentItemsTotal();

    /** binds the header row */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    /** binds item row position (counted within the section) */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
