/*
 * Text-only entry rows showing each PageLinkInfo's name, with the data list and click handling
 * inherited from BaseListAdapter.
 */
package com.melsadex.join.homed.mobile.homepage.entry;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.PageLinkInfo;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseListAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseViewHolder2;

import java.util.List;

public class NormalEntryAdapter extends BaseListAdapter<PageLinkInfo> {
    public NormalEntryAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, List<PageLinkInfo> infos) {
        super(layoutHelper, infos);
    }

    @Override
    protected void bindItem(BaseViewHolder2<PageLinkInfo> holder, PageLinkInfo pageLinkInfo, int position) {
        // The cast holds because createHolder only creates NormalEntryViewHolder.
        NormalEntryViewHolder entryViewHolder = (NormalEntryViewHolder) holder;
        entryViewHolder.nameView.setText(pageLinkInfo.name);
    }

    @Override
    public BaseViewHolder2<PageLinkInfo> createHolder(ViewGroup parent, int viewType) {
        return new NormalEntryViewHolder(inflateItem(R.layout.home_page_recycler_item_entry_normal, parent));
    }


    @Override
    public int getItemViewType(int position) {
        // Every row reports 10018, the same value that FunEntryAdapter returns.
        return 10018;
    }

    class NormalEntryViewHolder extends BaseViewHolder2<PageLinkInfo> {
        TextView nameView;

        public NormalEntryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_entry_name);
        }
    }
}
