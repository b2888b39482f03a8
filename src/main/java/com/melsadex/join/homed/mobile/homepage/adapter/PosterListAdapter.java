/*
 * Fills the horizontal poster strip inside a scrolling home page section, either as large cards
 * (60% of the screen width) or small cards (31.2%). The card size is fixed per adapter by isLarge.
 * That flag decides the card width set when a holder is created, the view types and layouts, the
 * poster URL requested, and whether a description is shown. Live items in the old style get
 * channel-logo layouts. Each bound holder receives its position, item, section title and click
 * listener.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ScreenUtils;

import java.util.List;

public class PosterListAdapter extends RecyclerView.Adapter {

    private boolean isLarge;
    private int itemWidth;
    private EntryClickListener<ProgramListObject.ProgramListItem> itemClickListener;
    private String title;
    private List<ProgramListObject.ProgramListItem> items;

    public PosterListAdapter(boolean isLarge, List<ProgramListObject.ProgramListItem> items) {
        this.isLarge = isLarge;
        // Truncated to whole pixels; for example, a 1080 px wide screen gives 648 px for large
        // cards and 336 px (from 336.96) for small ones.
        itemWidth = isLarge ? (int) (ScreenUtils.getScreenWidth() * 0.6) : (int) (ScreenUtils.getScreenWidth() * 0.312);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutRes;
        // 10007 and 10008 come from non-live items, and 10029 and 10030 from live items in the old
        // style. The default case covers 10008, so large non-live cards use the horizontal poster
        // layout and small ones use the vertical layout.
        switch (viewType) {
            case 10007:
                layoutRes = R.layout.home_page_recycler_item_vertical_poster;
                break;
            case 10029:
                layoutRes = R.layout.home_page_recycler_item_vertical_poster_for_channel_logo;
                break;
            case 10030:
                layoutRes = R.layout.home_page_recycler_item_horizontal_poster_for_channel_logo;
                break;
            default:
                layoutRes = R.layout.home_page_recycler_item_horizontal_poster;
                break;
        }
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void bindItemViewHolder(ItemViewHolder holder, int position) {
        ProgramListObject.ProgramListItem item = items.get(position);

        holder.nameView.setText(item.getName());
        holder.tipView.setText(ProgramDisplayHelper.getProgramTag(item));
        // Small cards pass true as the third argument and large cards pass false, so the two sizes
        // may request different poster images.
        String poster = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), !isLarge, false);
        if (!TextUtils.isEmpty(poster)) {
            // Only live items in the old style use fit-center loading, which matches the
            // channel-logo layouts chosen in getItemViewType.
            if (item.getType() == 1 && !StyleConfig.getInstance().isNewStyle()) {
                ImageLoader.loadFitCenter(holder.posterView.getContext(), poster, ProgramDisplayHelper.getDefaultPosterRes(isLarge), ProgramDisplayHelper.getDefaultPosterRes(isLarge), holder.posterView);
            } else {
                ImageLoader.loadWithPlaceholder(holder.posterView.getContext(), poster, ProgramDisplayHelper.getDefaultPosterRes(isLarge), ProgramDisplayHelper.getDefaultPosterRes(isLarge), holder.posterView);
            }
        } else {
            ImageLoader.loadLocalImage(ProgramDisplayHelper.getDefaultPosterRes(isLarge), holder.posterView);
        }

        //计费标签
        ProgramDisplayHelper.setTagVisibility(holder.labelView, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());

        if (item.getType() == 1) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(ProgramDisplayHelper.getProgramProgress(item));
            // Small cards clear the description rather than leaving it alone, so a recycled view
            // never shows text from an earlier large-card bind.
            if (isLarge) {
                if (item.getPf_info().size() <= 0) {
                    holder.descView.setText("无节目信息");
                } else {
                    holder.descView.setText(item.getPf_info().get(0).getName());
                }
            } else {
                holder.descView.setText("");
            }
        } else {
            holder.progressBar.setVisibility(View.GONE);
            if (isLarge) {
                holder.descView.setText(TextUtils.isEmpty(item.getAbstract_Introduction()) ? item.getDesc() : item.getAbstract_Introduction());
            } else {
                holder.descView.setText("");
            }
        }
        // The title passed here comes from the enclosing section and is stored by setTitle before
        // the strip is bound.
        holder.bind(position, item, title);
        holder.setClickListener(itemClickListener);
    }

    public void setListener(EntryClickListener<ProgramListObject.ProgramListItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemCount() {
        // An adapter created with a null list shows nothing rather than failing when asked for its
        // size.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        //如果是直播类型，且非新样式的
        if (items.get(position).getType() == 1 && !StyleConfig.getInstance().isNewStyle()) {
            // Large and small cards use different view types in each case, so a holder taken from
            // a pool shared with other strips always has the width that matches its own size.
            return isLarge ? 10030 : 10029;
        }
        return isLarge ? 10008 : 10007;
    }

    class ItemViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {

        ImageView posterView;
        ProgressBar progressBar;
        TextView labelView;
        TextView nameView;
        ImageView playIconView;
        TextView descView;
        TextView tipView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.img_poster);
            progressBar = itemView.findViewById(R.id.progressbar);
            labelView = itemView.findViewById(R.id.tv_label);
            nameView = itemView.findViewById(R.id.tv_name);
            playIconView = itemView.findViewById(R.id.img_play_icon);
            descView = itemView.findViewById(R.id.tv_desc);
            tipView = itemView.findViewById(R.id.tv_tip);

            // The width is set once, when the holder is created, because itemWidth never changes
            // for this adapter. This depends on the inflated view already having layout params,
            // which the inflate call with a parent provides.
            itemView.getLayoutParams().width = itemWidth;
            itemView.requestLayout();
        }
    }
}
