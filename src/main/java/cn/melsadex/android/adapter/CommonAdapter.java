package cn.melsadex.android.adapter;

import android.content.Context;

import java.util.List;

/**
 * A CommonRecyclerAdapter that grows page by page (addData) and loses single rows (removeData).
 */
public abstract class CommonAdapter<T> extends CommonRecyclerAdapter<T> {

    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    /** Appends the rows; the caller notifies (LoadMoreWrapper callers notify the wrapper). */
    public void addData(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
        }
    }

    /** Drops the row; the caller notifies (e.g. notifyItemRemoved before). */
    public void removeData(T item) {
        dataList.remove(item);
    }
}
