/*
 * Shows a list of programs as horizontal poster cards inside a home page section. The base list
 * adapter handles item storage and calls createHolder and bindItem. The card layout is chosen
 * once, in the constructor, from the style version. bindItem then fills the poster, name, tag,
 * charge label, and a description line that depends on whether the item is live (type 1) and on
 * the style version. This list is not paged.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class HorizontalPosterAdapter extends BaseListAdapter<ProgramListObject.ProgramListItem> {

    /**
     * Fixed for the adapter's lifetime; a style change after construction does not affect holders
     * created later.
     */
    private int layoutRes;

    public HorizontalPosterAdapter(LayoutHelper layoutHelper, List<ProgramListObject.ProgramListItem> items) {
        super(layoutHelper, items);
        setPaged(false);
        // The style version string is compared case-insensitively, so "v2" also selects the V2
        // layout; any other value falls back to the v1 layout.
        layoutRes = "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ? R.layout.home_page_recycler_item_horizontal_poster : R.layout.home_page_recycler_item_horizontal_poster_v1;
    }

    @Override
    public int getViewType(int position) {
        // Every position has the same view type, so all holders are interchangeable
        // PosterViewHolders.
        return 10005;
    }

    @Override
    protected void bindItem(BaseViewHolder2<ProgramListObject.ProgramListItem> holder, ProgramListObject.ProgramListItem item, int position) {
        // Only PosterViewHolder is handled; a holder of any other type is left unbound.
        if (holder instanceof PosterViewHolder) {
            PosterViewHolder h = (PosterViewHolder) holder;
            h.nameView.setText(item.getName());
            h.tipView.setText(ProgramDisplayHelper.getProgramTag(item));
            String poster = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), false, false);
            // When no poster URL is available, the default drawable is loaded directly, so a
            // recycled view does not keep the previous item's image.
            if (!TextUtils.isEmpty(poster)) {
                ImageLoader.loadWithPlaceholder(h.posterView.getContext(), poster, R.drawable.app_default_horizontal_poster, R.drawable.app_default_horizontal_poster, h.posterView);
            } else {
                ImageLoader.loadLocalImage(R.drawable.app_default_horizontal_poster, h.posterView);
            }

            //计费标签
            ProgramDisplayHelper.setTagVisibility(h.labelView, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());

            // Live items (type 1) show a progress bar and the name of their first pf_info entry,
            // or a fixed no-information text when that list is empty.
            if (item.getType() == 1) {
                h.progressBar.setVisibility(View.VISIBLE);
                h.progressBar.setProgress(ProgramDisplayHelper.getProgramProgress(item));
                if (item.getPf_info().size() <= 0) {
                    h.descView.setText("无节目信息");
                } else {
                    h.descView.setText(item.getPf_info().get(0).getName());
                }
            } else {
                h.progressBar.setVisibility(View.GONE);
                // The style version is read again here, at bind time, rather than taken from
                // layoutRes.
                if ("V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())) {
                    // The abstract introduction is preferred; the plain description is used only
                    // when the introduction is empty.
                    h.descView.setText(TextUtils.isEmpty(item.getAbstract_Introduction()) ? item.getDesc() : item.getAbstract_Introduction());
                } else {
                    h.playIconView.setVisibility(View.VISIBLE);
                    // The view count is shown with a count suffix. The early return skips the line
                    // below that hides the play icon, so only this v1 non-live case shows it.
                    h.descView.setText(item.getShowTimes() + "次");
                    return;
                }
            }
            // Reached for live items and for V2 non-live items; both hide the play icon.
            h.playIconView.setVisibility(View.GONE);
        }
    }

    public PosterViewHolder createPosterViewHolder(ViewGroup parent, int viewType) {
        return new PosterViewHolder(inflateItem(layoutRes, parent));
    }

    @Override
    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return createPosterViewHolder(parent, viewType);
    }

    class PosterViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {

        ImageView posterView;
        ProgressBar progressBar;
        TextView labelView;
        TextView nameView;
        ImageView playIconView;
        TextView descView;
        TextView tipView;

        public PosterViewHolder(View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.img_poster);
            progressBar = itemView.findViewById(R.id.progressbar);
            labelView = itemView.findViewById(R.id.tv_label);
            nameView = itemView.findViewById(R.id.tv_name);
            playIconView = itemView.findViewById(R.id.img_play_icon);
            descView = itemView.findViewById(R.id.tv_desc);
            tipView = itemView.findViewById(R.id.tv_tip);
        }
    }
}
