/*
 * Shows programs as horizontal poster cards on top of BaseListAdapter, implementing its
 * createHolder and bindItem hooks. getViewType gives 10032 to channel programs (type 1) while
 * channel logos are shown and 10031 to everything else. The view type and the style version
 * together pick one of four layouts. Binding fills the name, tip, poster and purchase label, then
 * either a progress bar with the first schedule entry (channels) or an introduction text (other
 * programs).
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

/**
 * @desc 海报list
 */
public class PosterAdapter2 extends BaseListAdapter<ProgramListObject.ProgramListItem> {

    public PosterAdapter2(LayoutHelper layoutHelper, List<ProgramListObject.ProgramListItem> items) {
        super(layoutHelper, items);
    }

    private int getLayoutRes(int viewType) {
        // Every type other than 10032, not only 10031, gets the plain horizontal poster layout, in
        // the V2 or V1 form.
        if (viewType != 10032) {
            return "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())
                    ? R.layout.home_page_recycler_item_horizontal_poster
                    : R.layout.home_page_recycler_item_horizontal_poster_v1;
        } else {
            return "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion())
                    ? R.layout.home_page_recycler_item_horizontal_poster_for_big_channel_logo
                    : R.layout.home_page_recycler_item_horizontal_poster_v1_for_big_channel_logo;
        }
    }

    @Override
    public int getViewType(int position) {
        ProgramListObject.ProgramListItem item = getItem(position);
        // When StyleConfig hides channel logos, channel items fall back to the plain poster type
        // 10031.
        if (1 == item.getType() && !StyleConfig.getInstance().isChannelLogoHidden()) {
            return 10032;
        } else {
            return 10031;
        }
    }


    class PosterViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {

        ImageView poster;
        TextView nameView;
        TextView labelView;
        ProgressBar progressBar;
        ImageView playIcon;
        TextView descView;
        TextView tipView;//提示文字

        public PosterViewHolder(View view) {
            super(view);
            poster = (ImageView) view.findViewById(R.id.img_poster);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            labelView = (TextView) view.findViewById(R.id.tv_label);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            playIcon = (ImageView) view.findViewById(R.id.img_play_icon);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            tipView = (TextView) view.findViewById(R.id.tv_tip);
        }
    }

    public PosterViewHolder createPosterViewHolder(ViewGroup parent, int viewType) {
        View v = inflateItem(getLayoutRes(viewType), parent);
        PosterViewHolder viewHolder = new PosterViewHolder(v);
        return viewHolder;
    }

    @Override
    protected void bindItem(BaseViewHolder2<ProgramListObject.ProgramListItem> holder, ProgramListObject.ProgramListItem data, int position) {
        // Holders of any other class are left untouched; createHolder here only makes
        // PosterViewHolder.
        if (!(holder instanceof PosterViewHolder)) {
            return;
        }
        PosterViewHolder poster = (PosterViewHolder) holder;
        poster.nameView.setText(data.getName());
        poster.tipView.setText(ProgramDisplayHelper.getProgramTag(data));
        String posterUrl = ProgramDisplayHelper.getPosterUrl(data.getPoster_list(), data.getType(), false, true);
        // An empty URL loads the bundled default horizontal poster instead.
        if (!TextUtils.isEmpty(posterUrl)) {
            ImageLoader.loadImageUrl(posterUrl, poster.poster);
        } else {
            ImageLoader.loadLocalImage(R.drawable.app_default_horizontal_poster, poster.poster);
        }
        ProgramDisplayHelper.setTagVisibility(poster.labelView, data.getIs_purchased(), data.getType(), data.isAddLookbackCorner());
        String desc;
        // Non-channel items hide the progress bar and show the abstract introduction, falling back
        // to desc when the introduction is empty.
        if (data.getType() != 1) {
            poster.progressBar.setVisibility(View.GONE);
            desc = TextUtils.isEmpty(data.getAbstract_Introduction()) ? data.getDesc() : data.getAbstract_Introduction();
        } else {
            poster.progressBar.setVisibility(View.VISIBLE);
            poster.progressBar.setProgress(ProgramDisplayHelper.getProgramProgress(data));
            // The first schedule entry's name is shown; with an empty schedule list the fixed text
            // "无节目信息" ("no program information") is shown.
            if (data.getPf_info().size() > 0) {
                desc = data.getPf_info().get(0).getName();
            } else {
                desc = "无节目信息";
            }
        }
        poster.descView.setText(desc);
    }

    @Override
    public BaseViewHolder2 createHolder(ViewGroup parent, int viewType) {
        return createPosterViewHolder(parent, viewType);
    }

}
