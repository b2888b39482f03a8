package cn.melsadex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out as a grid inside a ListView: each list row holds numColumn cells side by side, of
 * equal width. Subclasses build one cell in getItemView (or getView) from the cell view they got
 * before, which may be null.
 */
public class BaseListAdapter2<T> extends BaseAdapter {
    protected final Activity activity;
    private final List<T> items = new ArrayList<T>();
    private int numColumn;

    public BaseListAdapter2(Activity activity) {
        this(activity, 1);
    }

    public BaseListAdapter2(Activity activity, int numColumn) {
        this.activity = activity;
        this.numColumn = Math.max(1, numColumn);
    }

    public void numColumn(int numColumn) {
        this.numColumn = Math.max(1, numColumn);
        notifyDataSetChanged();
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    public List<T> getItems() {
        return items;
    }

    /** Builds the cell of item at position; by default getView(view, position, item, parent). */
    protected View getItemView(View view, int position, T item, ViewGroup parent) {
        return getView(view, position, item, parent);
    }

    protected View getView(View view, int position, T item, ViewGroup parent) {
        return view;
    }

    @Override
    public int getCount() {
        return (items.size() + numColumn - 1) / numColumn;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position * numColumn);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView;
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == numColumn) {
            rowView = (LinearLayout) convertView;
        } else {
            rowView = new LinearLayout(parent.getContext());
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < numColumn; i++) {
                rowView.addView(new EmptyCell(parent.getContext()), cellParams());
            }
        }
        for (int column = 0; column < numColumn; column++) {
            int index = row * numColumn + column;
            View old = rowView.getChildAt(column);
            if (index >= items.size()) {
                old.setVisibility(View.INVISIBLE);
                continue;
            }
            View cell = getItemView(old instanceof EmptyCell ? null : old, index, items.get(index), rowView);
            cell.setVisibility(View.VISIBLE);
            if (cell != old) {
                rowView.removeViewAt(column);
                rowView.addView(cell, column, cellParams());
            }
        }
        return rowView;
    }

    /** The place of a cell not built yet. */
    private static class EmptyCell extends View {
        EmptyCell(Context context) {
            super(context);
        }
    }

    private static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }
}
