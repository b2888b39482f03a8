/*
 * Binds news program items into one of four row layouts chosen per item. getViewType picks a
 * layout from the item's type and its number of posters of size 246x138, createHolder maps that
 * code to a holder class, and bindItem fills the holder by checking its class. Each code returned
 * is above 0, so BaseListAdapter uses it instead of the default type, and none equals the
 * empty-state code 10015.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class NewsAdapter extends BaseListAdapter<ProgramListObject.ProgramListItem> {
    public NewsAdapter(LayoutHelper layoutHelper, List<ProgramListObject.ProgramListItem> items) {
        super(layoutHelper, items);
    }

    @Override
    public int getViewType(int position) {
        // The position is the row on screen; getItem adds the page offset when paging is active.
        ProgramListObject.ProgramListItem item = getItem(position);
        // Only items of type 8 can get picture layouts; every other item becomes a video row
        // (20002).
        if (item.getType() == 8) {

            // A missing poster list counts as zero pictures and uses the text-only layout.
            if (item.getPoster_list() == null) {
                return 20000;
            }

            // Zero posters of that size gives the text-only row, exactly one gives a poster on the
            // right, and any other count gives the multi-picture row; for example, 3 posters gives
            // 20006.
            int posterCount = item.getPoster_list().getSameSizePosterCount("246x138");
            if (posterCount == 0) {
                return 20000;
            } else if (posterCount == 1) {
                return 20001;
            } else {
                return 20006;
            }
        }

        return 20002;

    }

    /**
     * Called by BaseListAdapter.bindHolder after the holder has stored position, item and tag and
     * received the click listener.
     */
    @Override
    protected void bindItem(BaseViewHolder2<ProgramListObject.ProgramListItem> holder, ProgramListObject.ProgramListItem data, int position) {
        // The holder class, not the view type, selects the branch, so each holder built in
        // createHolder must match one of these four checks or nothing is bound.
        if (holder instanceof NoPictureViewHolder) {
            NoPictureViewHolder viewHolder = (NoPictureViewHolder)holder;
            viewHolder.nameView.setText(data.getName());
            viewHolder.sourceView.setText(ProgramDisplayHelper.formatSubtitle(data.getSource(), data.getRelease_time()));
        } else if (holder instanceof PosterRightViewHolder) {
            PosterRightViewHolder viewHolder = (PosterRightViewHolder)holder;
            viewHolder.nameView.setText(data.getName());
            viewHolder.sourceView.setText(ProgramDisplayHelper.formatSubtitle(data.getSource(), data.getRelease_time()));

            // With no poster URL the local drawable is loaded directly; otherwise the same
            // drawable serves as placeholder and error image while the remote image loads.
            String imageUrl = ProgramDisplayHelper.getPosterUrl(data.getPoster_list(), data.getType(), false, false);
            if (TextUtils.isEmpty(imageUrl)) {
                ImageLoader.loadLocalImage(R.drawable.bg_item, viewHolder.posterView);
            } else {
                ImageLoader.loadWithPlaceholder(viewHolder.posterView.getContext(), imageUrl, R.drawable.bg_item, R.drawable.bg_item, viewHolder.posterView);
            }

        } else if (holder instanceof MultiPictureViewHolder) {
            MultiPictureViewHolder viewHolder = (MultiPictureViewHolder)holder;
            viewHolder.nameView.setText(data.getName());
            viewHolder.sourceView.setText(ProgramDisplayHelper.formatSubtitle(data.getSource(), data.getRelease_time()));

            // The first two URLs are read without a size check, so this list must hold at least
            // two entries; the 20006 type that leads here is chosen when the same-size poster
            // count is neither 0 nor 1.
            List<String> urls = data.getPoster_list().getPosterUrlBySize("246x138");

            ImageLoader.loadWithPlaceholder(viewHolder.picture1View.getContext(), urls.get(0), R.drawable.bg_item, R.drawable.bg_item, viewHolder.picture1View);
            ImageLoader.loadWithPlaceholder(viewHolder.picture2View.getContext(), urls.get(1), R.drawable.bg_item, R.drawable.bg_item, viewHolder.picture2View);

            // With exactly two pictures the third slot is made INVISIBLE rather than GONE, so it
            // keeps its space in the row; three or more show the third URL and ignore any beyond
            // it.
            if (urls.size() == 2) {
                viewHolder.picture3View.setVisibility(View.INVISIBLE);
            } else if (urls.size() >= 3) {
                viewHolder.picture3View.setVisibility(View.VISIBLE);
                ImageLoader.loadWithPlaceholder(viewHolder.picture3View.getContext(), urls.get(2), R.drawable.bg_item, R.drawable.bg_item, viewHolder.picture3View);
            }

        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder viewHolder = (VideoViewHolder)holder;
            viewHolder.nameView.setText(data.getName());
            viewHolder.sourceView.setText(ProgramDisplayHelper.formatSubtitle(data.getSource(), data.getRelease_time()));

            // Same poster lookup as the poster-right row but with the last flag set to true; the
            // fallback to the local drawable works the same way.
            String imageUrl = ProgramDisplayHelper.getPosterUrl(data.getPoster_list(), data.getType(), false, true);
            if (TextUtils.isEmpty(imageUrl)) {
                ImageLoader.loadLocalImage(R.drawable.bg_item, viewHolder.posterView);
            } else {
                ImageLoader.loadWithPlaceholder(viewHolder.posterView.getContext(), imageUrl, R.drawable.bg_item, R.drawable.bg_item, viewHolder.posterView);
            }

            // The label's visibility is decided by the helper from the purchase flag, program type
            // and lookback flag.
            ProgramDisplayHelper.setTagVisibility(viewHolder.labelView, data.getIs_purchased(), data.getType(), data.isAddLookbackCorner());
            String tag = ProgramDisplayHelper.getProgramTag(data);
            // Both branches set visibility, so a recycled row never keeps a tip from a previous
            // item.
            if (TextUtils.isEmpty(tag)) {
                viewHolder.tipView.setVisibility(View.GONE);
            } else {
                viewHolder.tipView.setVisibility(View.VISIBLE);
                viewHolder.tipView.setText(tag);
            }

            // Only these program types show the play icon
            if (data.getType() == 2 || data.getType() == 4 || data.getType() == 98 || data.getType() == 99) {
                viewHolder.playIconView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playIconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseViewHolder2<ProgramListObject.ProgramListItem> createHolder(ViewGroup parent, int viewType) {
        // Codes match getViewType; 20002 and any unknown code fall through to the video holder.
        if (viewType == 20000) {
            return createNoPictureViewHolder(parent, viewType);
        } else if (viewType == 20001) {
            return createPosterRightHolder(parent, viewType);
        } else if (viewType == 20006) {
            return createMultiPictureHolder(parent, viewType);
        }

        return createVideoViewHolder(parent, viewType);
    }

    private NoPictureViewHolder createNoPictureViewHolder(ViewGroup parent, int viewType) {
        return new NoPictureViewHolder(inflateItem(R.layout.home_page_recycler_item_news_no_picture, parent));
    }

    private PosterRightViewHolder createPosterRightHolder(ViewGroup parent, int viewType) {
        return new PosterRightViewHolder(inflateItem(R.layout.home_page_recycler_item_news_poster_in_right, parent));
    }

    private MultiPictureViewHolder createMultiPictureHolder(ViewGroup parent, int viewType) {
        return new MultiPictureViewHolder(inflateItem(R.layout.home_page_recycler_item_news_multiple_picture, parent));
    }

    private VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflateItem(R.layout.home_page_recycler_item_news_video, parent));
    }

    /**
     * Holder for rows with no picture, type 20000.
     */
    class NoPictureViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {
        final ImageView playTimesIconView;
        final TextView timesView;
        final TextView nameView;
        final TextView sourceView;

        public NoPictureViewHolder(View itemView) {
            super(itemView);
            playTimesIconView = (ImageView)itemView.findViewById(R.id.img_play_times_icon);
            timesView = (TextView)itemView.findViewById(R.id.tv_times);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            sourceView = (TextView)itemView.findViewById(R.id.tv_source_and_date);
        }
    }

    /**
     * Holder for rows with one poster on the right, type 20001.
     */
    class PosterRightViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {
        final ImageView playTimesIconView;
        final TextView timesView;
        final TextView nameView;
        final TextView sourceView;
        final ImageView posterView;

        public PosterRightViewHolder(View itemView) {
            super(itemView);
            playTimesIconView = (ImageView)itemView.findViewById(R.id.img_play_times_icon);
            timesView = (TextView)itemView.findViewById(R.id.tv_times);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            sourceView = (TextView)itemView.findViewById(R.id.tv_source_and_date);
            posterView = (ImageView)itemView.findViewById(R.id.img_poster);
        }
    }

    /**
     * Holder for the multi-picture row; the layout must contain all three picture ids, since
     * bindItem uses them without null checks.
     */
    class MultiPictureViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {
        final ImageView playTimesIconView;
        final TextView timesView;
        final TextView nameView;
        final TextView sourceView;
        final ImageView picture1View;
        final ImageView picture2View;
        final ImageView picture3View;
        public MultiPictureViewHolder(View itemView) {
            super(itemView);
            playTimesIconView = (ImageView)itemView.findViewById(R.id.img_play_times_icon);
            timesView = (TextView)itemView.findViewById(R.id.tv_times);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            sourceView = (TextView)itemView.findViewById(R.id.tv_source_and_date);
            picture1View = (ImageView)itemView.findViewById(R.id.img_picture_1);
            picture2View = (ImageView)itemView.findViewById(R.id.img_picture_2);
            picture3View = (ImageView)itemView.findViewById(R.id.img_picture_3);
        }
    }

    /**
     * Holder for video rows, type 20002 and any code createHolder does not recognise.
     */
    class VideoViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {
        final ImageView playTimesIconView;
        final TextView timesView;
        final TextView nameView;
        final TextView sourceView;
        final ImageView posterView;
        final TextView labelView;
        final TextView tipView;
        final ImageView playIconView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            playTimesIconView = (ImageView)itemView.findViewById(R.id.img_play_times_icon);
            timesView = (TextView)itemView.findViewById(R.id.tv_times);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            sourceView = (TextView)itemView.findViewById(R.id.tv_source_and_date);
            posterView = (ImageView)itemView.findViewById(R.id.img_poster);
            labelView = (TextView)itemView.findViewById(R.id.tv_label);
            tipView = (TextView)itemView.findViewById(R.id.tv_tip);
            playIconView = (ImageView)itemView.findViewById(R.id.img_play_icon);
        }
    }
}
