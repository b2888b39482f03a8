package cn.melsadex.android.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A BaseListAdapter2 whose cells are built by bindItemView.
 */
public abstract class ColumnAdapter<T> extends BaseListAdapter2<T> {

    public ColumnAdapter(Activity activity, int numColumn) {
        super(activity, numColumn);
    }

    protected abstract View bindItemView(View view, int position, T item, ViewGroup parent);

    @Override
    protected View getItemView(View view, int position, T item, ViewGroup parent) {
        return bindItemView(view, position, item, parent);
    }
}
