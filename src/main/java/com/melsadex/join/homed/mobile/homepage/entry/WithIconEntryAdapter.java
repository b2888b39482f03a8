/*
 * Plain RecyclerView adapter for the cells inside a horizontal strip. Each cell is given a fixed
 * width derived from the screen width, and shows the drawable named by spanCount above the entry's
 * name. Binding attaches the shared click listener to every holder.
 */
package com.melsadex.join.homed.mobile.homepage.entry;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.PageLinkInfo;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseViewHolder2;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.utils.ScreenUtils;

import java.util.List;

public class WithIconEntryAdapter extends RecyclerView.Adapter<WithIconEntryAdapter.WithIconEntryViewHolder> {
    private EntryClickListener<PageLinkInfo> clickListener;
    private List<PageLinkInfo> items;
    /**
     * Computed once in the constructor. For example, a 1080-pixel-wide screen gives (int)(1080 /
     * 4.5) = 240 pixels per cell.
     */
    private int itemWidth;

    public WithIconEntryAdapter(List<PageLinkInfo> items) {
        this.items = items;
        // four and a half entries fit across the screen
        itemWidth = (int) (ScreenUtils.getScreenWidth()/4.5);
    }

    @Override
    public WithIconEntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEntryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WithIconEntryViewHolder holder, final int position) {
        bindEntry(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells instead of failing.
        return items == null ? 0 : items.size();
    }

    public WithIconEntryViewHolder createEntryHolder(ViewGroup parent, int viewType) {
        return new WithIconEntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_recycler_item_entry_with_icon, parent, false));
    }

    public void bindEntry(WithIconEntryViewHolder holder, final int position) {
        PageLinkInfo linkInfo = items.get(position);
        // spanCount is read as a drawable resource id here.
        holder.iconView.setImageResource(linkInfo.spanCount);
        holder.nameView.setText(linkInfo.name);
        // Passes the holder this row's position and item, with an empty string as the third
        // argument, before the listener is attached.
        holder.bind(position, linkInfo, "");
        holder.setClickListener(clickListener);
    }

    public void setClickListener(EntryClickListener<PageLinkInfo> clickListener) {
        this.clickListener = clickListener;

    }

    @Override
    public int getItemViewType(int position) {
        // Every cell reports 10017.
        return 10017;
    }

    class WithIconEntryViewHolder extends BaseViewHolder2<PageLinkInfo> {
        ImageView iconView;
        TextView nameView;

        public WithIconEntryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_entry_name);
            iconView = (ImageView) itemView.findViewById(R.id.img_entry_icon);
            // The item was inflated with its parent and attachToRoot false, so it already has
            // layout params. requestLayout makes the new width take effect.
            itemView.getLayoutParams().width = itemWidth;
            itemView.requestLayout();
        }
    }
}
