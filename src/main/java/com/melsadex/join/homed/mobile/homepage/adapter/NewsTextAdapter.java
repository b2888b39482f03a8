/*
 * Shows news items as single-line text rows of one fixed view type, each with a bottom divider
 * except the last.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;

import java.util.List;

public class NewsTextAdapter extends BaseListAdapter<ProgramListObject.ProgramListItem> {

    public NewsTextAdapter(LayoutHelper layoutHelper, List<ProgramListObject.ProgramListItem> items) {
        super(layoutHelper, items);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses 10014, so createHolder needs no type check.
        return 10014;
    }

    @Override
    protected void bindItem(BaseViewHolder2<ProgramListObject.ProgramListItem> holder, ProgramListObject.ProgramListItem data, int position) {
        // The cast holds because createHolder builds only NewsTextViewHolder, and empty-state rows
        // never reach bindItem.
        NewsTextViewHolder viewHolder = (NewsTextViewHolder)holder;
        viewHolder.nameView.setText(data.getName());

        // The last item has no bottom divider
        if (position == getItemCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return createTextHolder(parent, viewType);
    }

    public NewsTextViewHolder createTextHolder(ViewGroup parent, int viewType) {
        return new NewsTextViewHolder(inflateItem(R.layout.home_page_recycler_item_news_only_text, parent));
    }

    class NewsTextViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {
        TextView nameView;
        View dividerView;

        public NewsTextViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            dividerView = itemView.findViewById(R.id.bottom_divider);
        }
    }
}
