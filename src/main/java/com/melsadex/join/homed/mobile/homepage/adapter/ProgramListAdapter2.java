/*
 * A paged poster list for a home section, built on BaseListAdapter with paging turned on from the
 * given start page and page size. Each position gets one of six view types from two facts: whether
 * the item is a channel (type 1) with logos shown, and whether its position is among the first
 * headerCount (header), or else compact or normal. The view type and the style version pick the
 * layout. Header types get ChannelViewHolder, which always shows the description, while the other
 * types use PosterViewHolder, whose poster URL, default image and description depend on compact.
 * The header types 10021 and 10026 are among the view types that HomeLayoutFactory's poster grid
 * stretches across a full row.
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

public class ProgramListAdapter2 extends BaseListAdapter<ProgramListObject.ProgramListItem> {

    /**
     * Positions below this count use the header view types, whatever the compact setting.
     */
    private int headerCount;
    private boolean compact;


    /**
     * @param layoutHelper 布局控制器
     * @param headerCount  头部海报数量
     * @param compact      紧凑布局
     */
    public ProgramListAdapter2(LayoutHelper layoutHelper, int headerCount, boolean compact, int startPage, int pageSize, List<ProgramListObject.ProgramListItem> items) {
        super(layoutHelper, items);
        this.headerCount = headerCount;
        this.compact = compact;
        setPaged(true);
        setPaging(startPage, pageSize);
    }

    /**
     * Maps each view type to a layout in its V2 or V1 form. Types 10021 and 10022 have no case of
     * their own and fall to the plain horizontal poster, while 10023 is the only non-channel
     * vertical layout.
     */
    private int getLayoutRes(int viewType) {
        switch (viewType) {
            case 10023:
                return "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ?
                        R.layout.home_page_recycler_item_vertical_poster : R.layout.home_page_recycler_item_vertical_poster_v1;
            case 10028:
                return "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ?
                        R.layout.home_page_recycler_item_vertical_poster_for_channel_logo : R.layout.home_page_recycler_item_vertical_poster_v1_for_channel_logo;
            case 10027:
                return "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ?
                        R.layout.home_page_recycler_item_horizontal_poster_for_channel_logo : R.layout.home_page_recycler_item_horizontal_poster_v1_for_channel_logo;
            case 10026:
                return "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ?
                        R.layout.home_page_recycler_item_horizontal_poster_for_big_channel_logo : R.layout.home_page_recycler_item_horizontal_poster_v1_for_big_channel_logo;
            default:
                return "V2".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ?
                        R.layout.home_page_recycler_item_horizontal_poster : R.layout.home_page_recycler_item_horizontal_poster_v1;
        }
    }

    @Override
    public int getViewType(int position) {
        ProgramListObject.ProgramListItem item = getItem(position);
        // Example with headerCount 2 and logos shown: a channel at position 0 gives 10026, a film
        // at position 1 gives 10021, and at position 5 a channel gives 10028 and a film 10023;
        // with compact true those two become 10027 and 10022.
        if (1 == item.getType() && !StyleConfig.getInstance().isChannelLogoHidden()) {
            if (position < headerCount) {
                //列表头部
                return 10026;
            } else if (compact) {
                //紧凑型布局
                return 10027;
            } else {
                //普通
                return 10028;
            }
        } else {
            if (position < headerCount) {
                return 10021;
            } else if (compact) {
                return 10022;
            } else {
                return 10023;
            }
        }
    }


    class PosterViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {

        ImageView posterView;
        TextView nameView;
        TextView labelView;
        ProgressBar progressBar;
        ImageView playIcon;
        TextView descView;
        TextView tipView;//提示文字

        public PosterViewHolder(View view) {
            super(view);
            posterView = (ImageView) view.findViewById(R.id.img_poster);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            labelView = (TextView) view.findViewById(R.id.tv_label);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            playIcon = (ImageView) view.findViewById(R.id.img_play_icon);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            tipView = (TextView) view.findViewById(R.id.tv_tip);
        }
    }

    /**
     * Adds no fields; it exists so that bindItem can tell header holders apart with instanceof.
     */
    class ChannelViewHolder extends PosterViewHolder {

        public ChannelViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public BaseViewHolder2<ProgramListObject.ProgramListItem> createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 10021:
            case 10026:
                // Both header types get ChannelViewHolder, so non-channel headers (10021) use the
                // header binding too.
                return new ChannelViewHolder(inflateItem(getLayoutRes(viewType), parent));
            default:
                return new PosterViewHolder(inflateItem(getLayoutRes(viewType), parent));
        }
    }

    @Override
    protected void bindItem(BaseViewHolder2<ProgramListObject.ProgramListItem> holder, ProgramListObject.ProgramListItem item, int position) {
        // The subclass must be tested first: ChannelViewHolder is also a PosterViewHolder, so
        // reversing the checks would send headers down the poster branch.
        if (holder instanceof ChannelViewHolder) {
            ChannelViewHolder channel = (ChannelViewHolder) holder;
            channel.nameView.setText(item.getName());
            String posterUrl = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), false, true);
            if (!TextUtils.isEmpty(posterUrl)) {
                // The same default horizontal poster drawable is passed for both drawable
                // arguments.
                ImageLoader.loadWithPlaceholder(
                        channel.posterView.getContext(),
                        posterUrl,
                        R.drawable.app_default_horizontal_poster,
                        R.drawable.app_default_horizontal_poster,
                        channel.posterView
                );
            } else {
                ImageLoader.loadLocalImage(R.drawable.app_default_horizontal_poster, channel.posterView);
            }
            ProgramDisplayHelper.setTagVisibility(channel.labelView, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());
            String desc;
            if (item.getType() != 1) {
                String tag = ProgramDisplayHelper.getProgramTag(item);
                // Visibility is set in every branch because holders are reused across items, and a
                // hidden or shown tip would otherwise carry over from the last item bound.
                if (TextUtils.isEmpty(tag)) {
                    channel.tipView.setVisibility(View.GONE);
                } else {
                    channel.tipView.setVisibility(View.VISIBLE);
                    channel.tipView.setText(tag);
                }
                channel.progressBar.setVisibility(View.GONE);
                desc = TextUtils.isEmpty(item.getAbstract_Introduction()) ? item.getDesc() : item.getAbstract_Introduction();
            } else {
                channel.tipView.setVisibility(View.GONE);
                channel.progressBar.setVisibility(View.VISIBLE);
                channel.progressBar.setProgress(ProgramDisplayHelper.getProgramProgress(item));
                // A channel with an empty schedule list shows "无节目信息" ("no program information");
                // otherwise the first entry's name is shown.
                if (item.getPf_info().size() <= 0) {
                    desc = "无节目信息";
                } else {
                    desc = item.getPf_info().get(0).getName();
                }
            }
            channel.descView.setText(desc);
        } else if (holder instanceof PosterViewHolder) {
            PosterViewHolder poster = (PosterViewHolder) holder;
            poster.nameView.setText(item.getName());
            // Unlike the header branch, the poster URL depends on compact, and the default
            // drawable comes from getDefaultPosterRes(compact).
            String posterUrl = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), !compact, false);
            if (!TextUtils.isEmpty(posterUrl)) {
                ImageLoader.loadWithPlaceholder(
                        poster.posterView.getContext(),
                        posterUrl,
                        ProgramDisplayHelper.getDefaultPosterRes(compact),
                        ProgramDisplayHelper.getDefaultPosterRes(compact),
                        poster.posterView
                );
            } else {
                ImageLoader.loadLocalImage(ProgramDisplayHelper.getDefaultPosterRes(compact), poster.posterView);
            }
            ProgramDisplayHelper.setTagVisibility(poster.labelView, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());
            String desc;
            if (item.getType() != 1) {
                String tag = ProgramDisplayHelper.getProgramTag(item);
                if (TextUtils.isEmpty(tag)) {
                    poster.tipView.setVisibility(View.GONE);
                } else {
                    poster.tipView.setVisibility(View.VISIBLE);
                    poster.tipView.setText(tag);
                }
                poster.progressBar.setVisibility(View.GONE);
                // Non-compact cards get an empty description. Compact cards prefer the abstract
                // introduction and fall back to desc when it is empty.
                desc = compact ? (TextUtils.isEmpty(item.getAbstract_Introduction()) ? item.getDesc() : item.getAbstract_Introduction()) : "";
            } else {
                poster.tipView.setVisibility(View.GONE);
                poster.progressBar.setVisibility(View.VISIBLE);
                poster.progressBar.setProgress(ProgramDisplayHelper.getProgramProgress(item));
                // Same schedule handling as the header branch: an empty list shows the fixed text,
                // otherwise the first entry's name.
                if (item.getPf_info().size() <= 0) {
                    desc = "无节目信息";
                } else {
                    desc = item.getPf_info().get(0).getName();
                }
            }
            poster.descView.setText(desc);
        }
    }

}
