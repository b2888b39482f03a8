package cn.melsadex.android.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A list adapter over a list of items; subclasses build each row in getView(int, View, ViewGroup).
 */
public class BaseListAdapter<T> extends ArrayAdapter<T> {

    public BaseListAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /** The context the adapter was made with, for rows that need resources. */
    public Context getAdapterContext() {
        return getContext();
    }
}
