/*
 * Binds page-link entries to rows showing a name and an icon. A non-empty subtitle is loaded as an
 * image through ImageLoader with a fixed placeholder drawable. Otherwise spanCount is used
 * directly as a drawable resource id.
 */
package com.melsadex.join.homed.mobile.homepage.entry;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.PageLinkInfo;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseListAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseViewHolder2;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class FunEntryAdapter extends BaseListAdapter<PageLinkInfo> {
    public FunEntryAdapter(com.alibaba.android.vlayout.LayoutHelper layoutHelper, List<PageLinkInfo> infos) {
        super(layoutHelper, infos);
    }

    @Override
    protected void bindItem(BaseViewHolder2<PageLinkInfo> holder, PageLinkInfo pageLinkInfo, int position) {
        FunEntryViewHolder entryViewHolder = (FunEntryViewHolder) holder;
        entryViewHolder.nameView.setText(pageLinkInfo.name);
        // In this adapter, subtitle carries the image source rather than display text. The same
        // drawable is passed for both placeholder arguments.
        if (!TextUtils.isEmpty(pageLinkInfo.subtitle)) {
            ImageLoader.loadWithPlaceholder(entryViewHolder.iconView.getContext(), pageLinkInfo.subtitle, R.drawable.icon_menu_xzfc, R.drawable.icon_menu_xzfc, entryViewHolder.iconView);
        } else {
            // Both branches set the icon, so a recycled holder never keeps the previous row's
            // image. Here spanCount must hold a drawable resource id.
            entryViewHolder.iconView.setImageResource(pageLinkInfo.spanCount);
        }


    }


    @Override
    public BaseViewHolder2<PageLinkInfo> createHolder(ViewGroup parent, int viewType) {
        return new FunEntryViewHolder(inflateItem(R.layout.home_page_recycler_item_fun_entry, parent));
    }


    @Override
    public int getItemViewType(int position) {
        // Every row reports 10018, the same value that NormalEntryAdapter returns.
        return 10018;
    }

    class FunEntryViewHolder extends BaseViewHolder2<PageLinkInfo> {
        TextView nameView;
        ImageView iconView;

        public FunEntryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_entry_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_entry_icon);
        }
    }
}
