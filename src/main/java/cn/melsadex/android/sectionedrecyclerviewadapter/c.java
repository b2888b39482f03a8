package cn.melsadex.android.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One section of a sectioned list (b): an optional header row followed by r() item rows.
 */
public abstract class c {
    final a parameters;

    public c(a parameters) {
        this.parameters = parameters;
    }

    boolean hasHeader() {
        return parameters.headerResourceId != 0;
    }

    /** the holder of an item row */
    public abstract RecyclerView.ViewHolder a(View view);

    /** the holder of the header row */
    public RecyclerView.ViewHolder b(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** the number of item rows */
    public abstract int r();

    /** binds the header row */
    public void a(RecyclerView.ViewHolder holder) {
    }

    /** binds item row position (counted within the section) */
    public abstract void b(RecyclerView.ViewHolder holder, int position);
}
