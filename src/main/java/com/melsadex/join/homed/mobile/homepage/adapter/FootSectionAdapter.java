/*
 * Adds one optional footer row to a home page section, offering a "read more" link, a "next batch"
 * link, or both. The constructor flags decide which links show, and they also decide whether the
 * row exists at all. Clicks go to listeners set after construction. Those listeners are read when
 * the click happens, so they can be set or replaced after the row is bound. hideFooter clears both
 * flags and notifies the adapter, which removes the row.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.listener.ActionListener;
import com.melsadex.join.homed.mobile.homepage.listener.TypeSelectListener;

public class FootSectionAdapter extends DelegateAdapter.Adapter {

    /**
     * Returned unchanged by onCreateLayoutHelper, so the caller decides how this footer is laid
     * out.
     */
    private LayoutHelper layoutHelper;
    /**
     * Passed back to the read-more listener on click, so the listener knows which section the user
     * wants to see in full.
     */
    private TypeListObject.TypeChildren typeChildren;
    private String title;
    private boolean showReadMore;
    private boolean showNextBatch;
    private ActionListener nextBatchListener;
    private TypeSelectListener readMoreListener;

    public FootSectionAdapter(LayoutHelper layoutHelper, TypeListObject.TypeChildren typeChildren, String title, boolean showReadMore, boolean showNextBatch) {
        this.layoutHelper = layoutHelper;
        this.typeChildren = typeChildren;
        this.title = title;
        this.showReadMore = showReadMore;
        this.showNextBatch = showNextBatch;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * The footer is a single row when at least one link is wanted and is absent otherwise; for
     * example, showReadMore=false and showNextBatch=false gives 0 and nothing is drawn.
     */
    @Override
    public int getItemCount() {
        if (showNextBatch || showReadMore)
            return 1;
        return 0;
    }

    /**
     * Every footer row uses the same fixed view type, so any footer holder can be recycled for any
     * other footer.
     */
    @Override
    public int getItemViewType(int position) {
        return 10004;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFootViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFootViewHolder((FootViewHolder) holder, position);
    }

    public FootViewHolder createFootViewHolder(ViewGroup parent, int viewType) {
        return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_recycler_item_foot_section, parent, false));
    }

    /**
     * Visibility is set on every bind because holders are reused, so a view hidden for one footer
     * must be shown again for another that needs it. The click handlers check for a null listener,
     * so tapping before a setter is called does nothing.
     */
    public void bindFootViewHolder(FootViewHolder holder, int position) {
        holder.readMoreView.setText(title);
        holder.readMoreView.setVisibility(showReadMore ? View.VISIBLE : View.GONE);
        holder.nextBatchView.setVisibility(showNextBatch ? View.VISIBLE : View.GONE);
        holder.readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readMoreListener != null)
                    readMoreListener.onTypeSelected(typeChildren);
            }
        });
        holder.nextBatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextBatchListener != null)
                    nextBatchListener.onAction();
            }
        });
    }

    public void setNextBatchListener(ActionListener nextBatchListener) {
        this.nextBatchListener = nextBatchListener;
    }

    public void setReadMoreListener(TypeSelectListener readMoreListener) {
        this.readMoreListener = readMoreListener;
    }

    /**
     * Both flags are cleared first so that getItemCount returns 0; notifyDataSetChanged then
     * removes the footer row from the list.
     */
    public void hideFooter() {
        showReadMore = false;
        showNextBatch = false;
        notifyDataSetChanged();
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        TextView readMoreView;
        TextView nextBatchView;

        public FootViewHolder(View itemView) {
            super(itemView);

            readMoreView = itemView.findViewById(R.id.tv_read_more);
            nextBatchView = itemView.findViewById(R.id.tv_next_batch);
        }
    }
}
