/*
 * Shows a list of ads as a single home page item holding an AdImageSwitcher, placed by a layout
 * helper supplied by the caller. setAds stores the list and refreshes the section; binding hands
 * the whole list to the switcher in normal mode. Every item reports view type 10002.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;

import java.util.List;

public class AdSectionAdapter extends DelegateAdapter.Adapter {
    private LayoutHelper layoutHelper;
    /**
     * Stays null until setAds is called, and while it is null the section has no item.
     */
    List<AdListResp.AdItem> ads;

    public AdSectionAdapter(LayoutHelper layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        AdImageSwitcher imageSwitcher;

        public AdViewHolder(View itemView) {
            super(itemView);
            imageSwitcher = (AdImageSwitcher) itemView.findViewById(R.id.adImageSwitcher);
        }
    }


    public AdViewHolder createAdViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.home_page_recycler_item_ad_section, parent, false);
        AdViewHolder viewHolder = new AdViewHolder(v);
        return viewHolder;
    }

    public void bindAdViewHolder(AdViewHolder holder, int position) {
        // The position is ignored because the section has at most one item.
        holder.imageSwitcher.setImageUrls(ads, AdImageSwitcher.MODE_NORMAL);
    }

    public void setAds(List<AdListResp.AdItem> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Any non-null list, even an empty one, gives one item; only null hides the section.
        return ads == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 10002;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAdViewHolder((AdViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAdViewHolder(parent, viewType);
    }


}
