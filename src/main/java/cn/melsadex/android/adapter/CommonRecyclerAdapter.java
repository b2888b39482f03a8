package cn.melsadex.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of one row layout: each row is inflated from layoutId and filled by
 * convert(). It keeps its own copy of the list it is given.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected final Context context;
    protected final List<T> dataList = new ArrayList<T>();
    private final int layoutId;

    public CommonRecyclerAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
    }

    protected abstract void convert(CommonViewHolder holder, T item);

    /** Shows the given list in place of the current one. */
    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
