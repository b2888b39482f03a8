/*
 * Shows a list of programs as a single carousel item on the home page. Binding turns each program
 * into a title, an image URL and a corner tag code, then installs a click listener that passes the
 * clicked program to the entry listener. When the RecyclerView detaches the view, the adapter
 * stores the banner's current page in lastItemIndex, and when the view is attached again it
 * restores that page so the carousel does not restart. The section has one item when programs is
 * non-empty and none otherwise.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 轮播图区块的适配器
 */
public class BannerSectionAdapter extends DelegateAdapter.Adapter {

    private LayoutHelper layoutHelper;
    /**
     * Last carousel page saved on detach; it starts at 0, and only values above 0 are restored.
     */
    private int lastItemIndex = 0;
    private Context context;
    private List<ProgramListObject.ProgramListItem> programs;
    private EntryClickListener<ProgramListObject.ProgramListItem> itemListener;
    // 标题是否居中显示
    private boolean titleCentered;

    public BannerSectionAdapter(Context context, LayoutHelper layoutHelper, List<ProgramListObject.ProgramListItem> programs, boolean titleCentered) {
        this.layoutHelper = layoutHelper;
        this.context = context;
        this.programs = programs;
        this.titleCentered = titleCentered;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public BannerViewHolder(View itemView) {
            super(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
        }
    }


    public BannerViewHolder createBannerViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).
                inflate(R.layout.home_page_recycler_item_banner_section, parent, false);
        BannerViewHolder viewHolder = new BannerViewHolder(v);
        return viewHolder;
    }

    /**
     * 恢复分离时保存的轮播位置
     *
     * @param holder
     */
    public void restoreCurrentItem(BannerViewHolder holder) {
        // Called from onViewAttachedToWindow, so the base attach handling runs here before the
        // page is restored.
        super.onViewAttachedToWindow(holder);
        Logger.log("onViewAttachedToWindow lastItemIndex:" + lastItemIndex);
        // Page 0 is skipped and left to the banner's own starting page.
        if (lastItemIndex > 0) {
            holder.banner.setCurrentItem(lastItemIndex);
        }
    }

    public void bindBannerViewHolder(BannerViewHolder holder, int position) {
        holder.banner.setTitleGravity(titleCentered);
        List<String> titles = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        for (ProgramListObject.ProgramListItem e : programs) {
            titles.add(e.getName());
            // A program whose id is "0" uses its tag's text as the image URL, or "" when the tag
            // is null or empty. A program of type 1 uses the realtime poster at the big size, and
            // every other program uses the regular poster at that size.
            images.add("0".equals(e.getId()) ? e.getTag() != null && !TextUtils.isEmpty(e.getTag().toString()) ? (e.getTag().toString()) : "" :
                    e.getType() == 1 ? e.getPoster_list().getRealtimePostUrlBySize(AppConfig.bigImageSize) : e.getPoster_list().getPostUrlBySize(AppConfig.bigImageSize));
            Integer tag;
            // The purchase check comes first: an unpurchased item gets 2 whatever its type.
            // Otherwise type 4 or a lookback corner gives 1, type 21 gives 3, and anything else
            // gives 0; a purchased type 21 item without the corner therefore gets 3.
            if (e.getIs_purchased() == 0) {
                tag = 2;
            } else {
                tag = (e.getType() == 4 || e.isAddLookbackCorner())
                        ? 1 : (e.getType() == 21)
                        ? 3 : 0;
            }
            tags.add(tag);

        }
        // The three lists are filled in programs order, so index i in each belongs to program i.
        holder.banner.setData(titles, images, tags);
        holder.banner.setOnBannerListener(new Banner.OnBannerListener() {
            @Override
            public void onBannerClick(int position) {
                // The banner's position indexes programs directly. itemListener is read at click
                // time, so a listener set after binding still receives clicks; the view argument
                // passed to it is null.
                ProgramListObject.ProgramListItem item = programs.get(position);
                if (itemListener != null) {
                    itemListener.onItemClick(null, position, item, item.getTopLabel());
                }
            }
        });
    }

    public void setItemListener(EntryClickListener<ProgramListObject.ProgramListItem> itemListener) {
        this.itemListener = itemListener;
    }

    public void saveCurrentItem(BannerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Records the page shown when the view leaves the window, for restoreCurrentItem to use
        // later.
        lastItemIndex = holder.banner.getCurrentItem();
        Logger.log("onViewDetachedFromWindow lastItemIndex:" + lastItemIndex);
    }

    @Override
    public int getItemCount() {
        // Null or empty programs hide the section; otherwise the whole list shares one item.
        return programs == null || programs.size() <= 0 ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 10001;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerViewHolder((BannerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder only creates BannerViewHolder instances.
        restoreCurrentItem((BannerViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        saveCurrentItem((BannerViewHolder) holder);
    }

}
