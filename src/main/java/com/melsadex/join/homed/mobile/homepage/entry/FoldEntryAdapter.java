/*
 * Shows page-link entries in a list that can fold down to its first four rows, with the entry
 * whose itemId is -1 acting as the fold toggle. Tapping the toggle flips the shared expanded flag
 * and calls notifyDataSetChanged. getItemCount then recomputes how many rows are visible, and the
 * toggle row redraws its arrow. Other entries show their name and send clicks to the inherited
 * clickListener.
 */
package com.melsadex.join.homed.mobile.homepage.entry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.PageLinkInfo;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseListAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseViewHolder2;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;

import java.util.List;

public class FoldEntryAdapter extends BaseListAdapter<PageLinkInfo> {
    /**
     * Starts true, so the full list shows first. Both bindItem and getItemCount read this flag,
     * and they stay in step only because every flip is followed by a full refresh.
     */
    private boolean expanded = true;

    public FoldEntryAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, List<PageLinkInfo> infos) {
        super(layoutHelper, infos);
    }

    @Override
    protected void bindItem(BaseViewHolder2<PageLinkInfo> holder, final PageLinkInfo pageLinkInfo, int position) {
        FoldEntryViewHolder viewHolder = (FoldEntryViewHolder) holder;
        // an item id of -1 marks the expand/collapse toggle
        if (pageLinkInfo.itemId == -1) {
            holder.setClickListener(new EntryClickListener<PageLinkInfo>() {
                @Override
                public void onItemClick(View view, int position, PageLinkInfo d, String actionType) {
                    expanded = !expanded;
                    // A full refresh is needed because the item count itself changes. For example,
                    // 7 entries collapse to min(4, 7) = 4 rows.
                    notifyDataSetChanged();
                }
            });
            // The toggle row shows no text, only the arrow: the up triangle while expanded and the
            // expand triangle while collapsed.
            viewHolder.nameView.setText("");
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(expanded ? R.drawable.ic_common_triangle_up : R.drawable.ic_common_triangle_expand);
        } else {
            // Holders are recycled, so the listener, text and icon visibility are all reset on
            // every bind. Without this, a reused toggle holder would keep its flip listener and
            // arrow.
            holder.setClickListener(clickListener);
            viewHolder.nameView.setText(pageLinkInfo.name);
            viewHolder.iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseViewHolder2<PageLinkInfo> createHolder(ViewGroup parent, int viewType) {
        return new FoldEntryViewHolder(inflateItem(R.layout.home_page_recycler_item_entry_fold, parent));
    }

    @Override
    public int getItemViewType(int position) {
        return 10016;
    }

    /**
     * For example, 7 entries give 7 rows when expanded and 4 when collapsed. With 3 entries, both
     * states give 3.
     */
    @Override
    public int getItemCount() {
        // when collapsed only the first four entries are shown
        return expanded ? super.getItemCount() : Math.min(4, super.getItemCount());
    }

    class FoldEntryViewHolder extends BaseViewHolder2<PageLinkInfo> {
        TextView nameView;
        ImageView iconView;

        public FoldEntryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_entry_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_expand);
        }
    }
}
