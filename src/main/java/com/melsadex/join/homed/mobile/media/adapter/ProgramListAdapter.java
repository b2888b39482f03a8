/*
 * Binds program list items into one of three row layouts, chosen once per adapter by a layout type
 * code. The constructor resolves the layout resource through getLayoutResId. convert sends every
 * item through bindItem, which uses the same code to pick either the poster binder, in vertical or
 * horizontal form, or the list-row binder. Both binders take poster URLs, tags, progress and
 * fallback images from ProgramDisplayHelper and load images through ImageLoader.
 */
package com.melsadex.join.homed.mobile.media.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class ProgramListAdapter extends BaseQuickAdapter {
    /**
     * Fixed for each adapter and must stay in step with the layout passed to super, because each
     * binder looks up the view ids of one particular layout.
     */
    private int layoutType;

    public ProgramListAdapter(int layoutType, List data) {
        // getLayoutResId has to be static because it runs inside the super(...) argument, before
        // any instance field is set.
        super(getLayoutResId(layoutType), data);
        this.layoutType = layoutType;
    }

    // 101: vertical poster, 102: list row, anything else: horizontal poster
    private static int getLayoutResId(int layoutType){
        switch (layoutType){
            case 101:
                return R.layout.home_page_recycler_item_vertical_poster_v1;
            case 102:
                return R.layout.list_item_program2;
            default:
                return R.layout.home_page_recycler_item_horizontal_poster_v1;
        }
    }

    private void bindPosterItem(boolean isHorizontal, BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
        ImageView imgPoster = helper.getView(R.id.img_poster);
        TextView tvTag = helper.getView(R.id.tv_label);
        TextView tvProgramName = helper.getView(R.id.tv_tip);
        ProgressBar progressBar = helper.getView(R.id.progressbar);
        TextView tvDesc = helper.getView(R.id.tv_desc);
        ImageView imgPlayIcon = helper.getView(R.id.img_play_icon);
        helper.setText(R.id.tv_name, item.getName());

        // The third argument asks for a vertical poster when the row is not horizontal. An empty
        // URL loads a local default image instead of going to the network.
        String posterUrl = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), !isHorizontal, false);
        if (!TextUtils.isEmpty(posterUrl))
            ImageLoader.loadWithPlaceholder(imgPoster.getContext(), posterUrl,
                ProgramDisplayHelper.getDefaultPosterRes(isHorizontal), ProgramDisplayHelper.getDefaultPosterRes(isHorizontal), imgPoster);
        else
            ImageLoader.loadLocalImage(ProgramDisplayHelper.getDefaultPosterRes(true), imgPoster);

        ProgramDisplayHelper.setTagVisibility(tvTag,
            item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());

        // Each branch below sets the visibility of every view it touches, because rows are
        // recycled and would otherwise keep the state of an earlier item.
        String desc;
        // type 1 is a live program: show progress of the current event
        if (item.getType() == 1) {
            imgPlayIcon.setVisibility(View.GONE);
            tvProgramName.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(ProgramDisplayHelper.getProgramProgress(item));
            tvDesc.setVisibility(View.VISIBLE);
            // A live row describes the first pf_info entry, or shows a fixed fallback text when
            // that list is empty.
            desc = item.getPf_info().size() > 0 ? item.getPf_info().get(0).getName() : "无节目信息";
        } else {
            String colorText = ProgramDisplayHelper.getProgramTag(item);
            // The tag view is shown only when the helper returns a non-empty string.
            if (TextUtils.isEmpty(colorText))
                tvProgramName.setVisibility(View.GONE);
            else {
                tvProgramName.setVisibility(View.VISIBLE);
                tvProgramName.setText(colorText);
            }
            progressBar.setVisibility(View.GONE);
            imgPlayIcon.setVisibility(View.VISIBLE);
            tvDesc.setVisibility(View.VISIBLE);
            // An on-demand row shows the play count from getShowTimes, formatted into a string
            // resource.
            desc = BaseApplication.instance.getString(R.string.vod_play_tiem, item.getShowTimes());
        }
        tvDesc.setText(desc);
    }

    private void bindListItem(BaseViewHolder helper, ProgramListObject.ProgramListItem item){
        ImageView image = helper.getView(R.id.poster);
        TextView tvPlayIcon = helper.getView(R.id.play_icon);
        TextView tvPlayTimes = helper.getView(R.id.play_times);

        String posterUrl = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), false, false);
        if (!TextUtils.isEmpty(posterUrl))
            ImageLoader.loadWithPlaceholder(image.getContext(), posterUrl,
                    ProgramDisplayHelper.getDefaultPosterRes(true), ProgramDisplayHelper.getDefaultPosterRes(true), image);
        else
            ImageLoader.loadLocalImage(ProgramDisplayHelper.getDefaultPosterRes(true), image);

        // For this item type the list-row layout hides its score, name, source and comment-count
        // views. The program name goes into the desc view instead.
        helper.setVisible(R.id.score, false);
        helper.setVisible(R.id.name, false);
        helper.setVisible(R.id.program_source, false);
        helper.setVisible(R.id.comment_count, false);

        // All whitespace is stripped, so a name like "Evening  News" shows as "EveningNews". An
        // empty or null name gets a fixed placeholder.
        String desc = !TextUtils.isEmpty(item.getName()) ? item.getName().replaceAll("\\s","") : "暂无简介";
        helper.setText(R.id.desc, desc);

        tvPlayIcon.setTextColor(BaseApplication.instance.getResources().getColor(R.color.gray));
        // The play icon is a font glyph, colored gray before IconFont is applied.
        IconFont.applyToView(tvPlayIcon);
        tvPlayIcon.setVisibility(View.VISIBLE);

        tvPlayTimes.setText(BaseApplication.instance.getString(R.string.vod_play_tiem, item.getShowTimes()));
        tvPlayTimes.setVisibility(View.VISIBLE);
    }

    protected void bindItem(BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
        // Defaults to horizontal, so every code other than 101 and 102 binds as a horizontal
        // poster. This matches the default branch of getLayoutResId.
        boolean isHorizontal = true;
        switch (layoutType){
            case 101:
                isHorizontal = false;
                break;
            case 102:
                bindListItem(helper, item);
                return;
        }
        bindPosterItem(isHorizontal, helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items arrive as Object from the raw-typed adapter, so every data element must be a
        // ProgramListItem or this cast throws.
        bindItem(helper, (ProgramListObject.ProgramListItem)item);
    }
}
