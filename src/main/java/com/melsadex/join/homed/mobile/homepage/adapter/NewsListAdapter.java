/*
 * Lays out a paged news-style list in three bands. The first headerCount items use horizontal
 * poster cards, the next secondCount items use text-only rows, and the rest use poster cards with
 * a description. getViewType picks the band from the position. createHolder inflates the matching
 * layout, and bindItem fills each holder type differently. Paging settings go to the base list
 * adapter at construction.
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

public class NewsListAdapter extends BaseListAdapter<ProgramListObject.ProgramListItem> {

    /**
     * The number of text-only rows that follow the header rows.
     */
    private int secondCount = 0;
    /**
     * The number of leading items shown as horizontal poster cards.
     */
    private int headerCount = 0;


    public NewsListAdapter(LayoutHelper layoutHelper, List<ProgramListObject.ProgramListItem> items, int headerCount, int secondCount, int pageIndex, int pageSize) {
        super(layoutHelper, items);
        this.secondCount = secondCount;
        this.headerCount = headerCount;
        setPaged(true);
        setPaging(pageIndex, pageSize);
    }


    @Override
    public int getViewType(int position) {
        // For example, with headerCount 1 and secondCount 2, position 0 gives 10024, positions 1
        // and 2 give 10011, and position 3 onward gives 10010.
        if (position < headerCount) {
            return 10024;
        } else if (position < headerCount + secondCount) {
            return 10011;
        } else {
            return 10010;
        }
    }


    @Override
    protected void bindItem(BaseViewHolder2<ProgramListObject.ProgramListItem> holder, ProgramListObject.ProgramListItem item, int position) {
        // HorizontalPosterViewHolder is a subclass of NewsPosterViewHolder, so it must be tested
        // first; otherwise header cards would fall into the news-poster branch below.
        if (holder instanceof HorizontalPosterViewHolder) {
            HorizontalPosterViewHolder h = (HorizontalPosterViewHolder) holder;
            h.nameView.setText(item.getName());
            h.tipView.setText(ProgramDisplayHelper.getProgramTag(item));
            // Header cards pass true as the last argument, while news-poster cards pass false, so
            // the two bands may get different poster URLs for the same item.
            String poster = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), false, true);
            if (!TextUtils.isEmpty(poster)) {
                // Live items, and any item in the old style, are loaded with fit-center scaling.
                // Only non-live items in the new style use the plain placeholder load.
                if (item.getType() == 1 || !StyleConfig.getInstance().isNewStyle()) {
                    ImageLoader.loadFitCenter(h.posterView.getContext(), poster, R.drawable.app_default_horizontal_poster, R.drawable.app_default_horizontal_poster, h.posterView);
                } else {
                    ImageLoader.loadWithPlaceholder(h.posterView.getContext(), poster, R.drawable.app_default_horizontal_poster, R.drawable.app_default_horizontal_poster, h.posterView);
                }
            } else {
                ImageLoader.loadLocalImage(R.drawable.app_default_horizontal_poster, h.posterView);
            }

            //计费标签
            if (item.getIs_purchased() == 0) {
                h.labelView.setVisibility(View.VISIBLE);
                ProgramDisplayHelper.setTagStyle(h.labelView, 2);
            } else if (item.getType() == 4 || item.isAddLookbackCorner()) {
                h.labelView.setVisibility(View.VISIBLE);
                ProgramDisplayHelper.setTagStyle(h.labelView, 1);
            } else if (item.getType() == 21) {
                h.labelView.setVisibility(View.VISIBLE);
                ProgramDisplayHelper.setTagStyle(h.labelView, 3);
            } else {
                h.labelView.setVisibility(View.GONE);
            }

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
                // Header cards never set the play icon, so it keeps whatever state the inflated
                // layout gives it.
                h.descView.setText(TextUtils.isEmpty(item.getAbstract_Introduction()) ? item.getDesc() : item.getAbstract_Introduction());
            }
        } else if (holder instanceof NewsPosterViewHolder) {
            NewsPosterViewHolder h = (NewsPosterViewHolder) holder;
            h.nameView.setText(item.getName());
            h.tipView.setText(ProgramDisplayHelper.getProgramTag(item));
            // The charge label here uses the shared helper, unlike the explicit checks in the
            // header branch above.
            String poster = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), false, false);
            if (!TextUtils.isEmpty(poster)) {
                ImageLoader.loadWithPlaceholder(h.posterView.getContext(), poster, R.drawable.app_default_horizontal_poster, R.drawable.app_default_horizontal_poster, h.posterView);
            } else {
                ImageLoader.loadLocalImage(R.drawable.app_default_horizontal_poster, h.posterView);
            }


            //计费标签
            ProgramDisplayHelper.setTagVisibility(h.labelView, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());

            if (item.getType() == 1) {
                h.progressBar.setVisibility(View.VISIBLE);
                h.progressBar.setProgress(ProgramDisplayHelper.getProgramProgress(item));
                if (item.getPf_info().size() <= 0) {
                    h.descView.setText("无节目信息");
                } else {
                    h.descView.setText(item.getPf_info().get(0).getName());
                }
                // Live items show progress and the first pf_info entry's name with no play icon.
                // Other items show the view count and the play icon. Both views are set in each
                // case because holders are recycled.
                h.playIconView.setVisibility(View.GONE);
            } else {
                h.progressBar.setVisibility(View.GONE);
                h.descView.setText(item.getShowTimes() + "次");
                h.playIconView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof NewsTextViewHolder) {
            NewsTextViewHolder h = (NewsTextViewHolder) holder;
            // Text-only rows show just the name; their play icon view is looked up but never
            // changed.
            h.nameView.setText(item.getName());
        }
    }

    @Override
    public BaseViewHolder2<ProgramListObject.ProgramListItem> createHolder(ViewGroup parent, int viewType) {
        // The header layout is chosen by the same case-insensitive "V2" check that
        // HorizontalPosterAdapter uses.
        if (viewType == 10024) {
            int layoutRes = "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ? R.layout.home_page_recycler_item_horizontal_poster : R.layout.home_page_recycler_item_horizontal_poster_v1;
            return new HorizontalPosterViewHolder(inflateItem(layoutRes, parent));
        }
        if (viewType == 10011) {
            return new NewsTextViewHolder(inflateItem(R.layout.home_page_recycler_item_news_only_text_and_icon, parent));
        }
        // Any view type other than 10024 or 10011, including 10010, gets the
        // poster-with-description layout.
        return new NewsPosterViewHolder(inflateItem(R.layout.home_page_recycler_item_news_poster_with_desc, parent));
    }

    /**
     * It adds no views; a separate class exists so bindItem can tell header cards apart from
     * news-poster cards.
     */
    class HorizontalPosterViewHolder extends NewsPosterViewHolder {

        public HorizontalPosterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NewsPosterViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {

        ImageView posterView;
        ProgressBar progressBar;
        TextView labelView;
        TextView nameView;
        ImageView playIconView;
        TextView descView;
        TextView tipView;

        public NewsPosterViewHolder(View itemView) {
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

    class NewsTextViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {

        TextView nameView;
        ImageView playIconView;

        public NewsTextViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            playIconView = itemView.findViewById(R.id.img_play_icon);
        }
    }
}
