/*
 * Binds series items to fixed-size variety episode cards, each showing a title, a broadcast icon
 * and a formatted play count. The card whose video id equals the id given at construction is drawn
 * with the theme colour on its title, icon and count and a light grey background, while every
 * other card gets default colours and a white background. Each bind sets these colours in both
 * branches and forces the card to 150 by 75 dp through its layout params. Clicks go to an optional
 * listener with the position captured at bind time.
 */
package com.melsadex.join.homed.mobile.vodplayer.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnRecyclerItemClickListener;
import com.melsadex.join.homed.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class VarietyAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's argument; getItemCount reads it directly, so it must not be
     * null.
     */
    List<SeriesInfoListItem> items = new ArrayList<>();
    OnRecyclerItemClickListener itemClickListener;
    private String currentVideoId;

    public VarietyAdapter(String videoId, List<SeriesInfoListItem> entry) {
        currentVideoId = videoId;
        items = entry;
    }

    public SeriesInfoListItem getItem(int position) {
        return items.get(position);
    }

    public VarietyViewHolder createHolder(ViewGroup parent, int type) {
        return new VarietyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_variety,  parent, false));
    }

    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((VarietyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the title, icon and count views once per holder; itemRoot is the card's root view.
     */
    public class VarietyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView countView;
        View itemRoot;

        public VarietyViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_name);
            iconView = (ImageView) view.findViewById(R.id.icon_broadcast);
            countView = (TextView) view.findViewById(R.id.count_broadcast);
            itemRoot = view;
        }
    }

    public void bindItem(VarietyViewHolder holder, final int position) {
        SeriesInfoListItem item = items.get(position);
        // The title, the index string followed by the video name, is written only when the index
        // has at least 8 characters; a shorter index leaves the title text as it was.
        if (item.getShowEvent_idx().length() >= 8)
            holder.titleView.setText(item.getShowEvent_idx() + item.getVideo_name());
        // Every colour and the background are set in both branches, so a recycled card drops the
        // current-item look once it shows another video.
        if (item.getVideo_id().equals(currentVideoId)) {
            holder.titleView.setTextColor(holder.itemRoot.getResources().getColor(AppConfig.themeColor));
            holder.iconView.setColorFilter(holder.itemRoot.getResources().getColor(AppConfig.themeColor));
            holder.countView.setTextColor(holder.itemRoot.getResources().getColor(AppConfig.themeColor));
            // The light grey background goes on item_layout inside the card, not on the root.
            holder.itemRoot.findViewById(R.id.item_layout).setBackgroundColor(Color.parseColor("#F8F8F8"));
        } else {
            holder.titleView.setTextColor(holder.itemRoot.getResources().getColor(R.color.black_textcolor));
            holder.iconView.setColorFilter(holder.itemRoot.getResources().getColor(R.color.bg_search));
            holder.countView.setTextColor(holder.itemRoot.getResources().getColor(R.color.bg_search));
            holder.itemRoot.findViewById(R.id.item_layout).setBackgroundColor(Color.WHITE);
        }
        // The raw play count is formatted by AppUtil.formatCount before display.
        holder.countView.setText(AppUtil.formatCount(item.times));
        // The root's layout params are rewritten on every bind, so the card is 150 by 75 dp,
        // converted with dpToPx, whatever size the layout file gives.
        ViewGroup.LayoutParams lp = holder.itemRoot.getLayoutParams();
        lp.width = (int) AppConfig.dpToPx(150);
        lp.height = (int) AppConfig.dpToPx(75);
        holder.itemRoot.setLayoutParams(lp);
        // Re-set on every bind so the position matches the card's current item.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(VarietyAdapter.this, v, position);
            }
        });
    }
}
