/*
 * Binds series items to recycler rows with a poster, marking the row whose video id equals the id
 * given at construction as playing by showing its cover and broadcast views. Each bind first loads
 * a sized poster from the item, then requests the video's detail through ApiManager and, if the
 * reply arrives while the holder still shows the same video, reloads the poster from the detail.
 * The holder records its bound video id so that late replies for a recycled holder are dropped.
 * Clicks go to an optional listener with the position captured at bind time.
 */
package com.melsadex.join.homed.mobile.vodplayer.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnRecyclerItemClickListener;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MuvicTvAdapter extends RecyclerView.Adapter {

    OnRecyclerItemClickListener itemClickListener;
    /**
     * The initializer's list is replaced by the constructor's argument, which may be null;
     * getItemCount counts null as empty.
     */
    List<SeriesInfoListItem> items = new ArrayList<>();
    private String currentVideoId;

    public MuvicTvAdapter(String videoId, List<SeriesInfoListItem> entry) {
        currentVideoId = videoId;
        items = entry;
    }

    public SeriesInfoListItem getItem(int position) {
        return items.get(position);
    }
    
    public MuvicTvViewHolder createHolder(ViewGroup parent, int type) {
        return new MuvicTvViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_muvic_tv, parent, false));
    }

    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    
    
    public void bindItem(final MuvicTvViewHolder holder, final int position) {
        final SeriesInfoListItem item = items.get(position);
        if (item.getVideo_poster_list() != null) {
            // Asks the item's poster list for a URL fitting the given size string.
            String url = item.getVideo_poster_list().getFitPostUrl("246x138");

            ImageLoader.loadImage(holder.posterView.getContext(), url, holder.posterView);
        }

        // Both playing views are set in each case, so a recycled holder loses the marking when it
        // shows a different video.
        boolean playing = item.getVideo_id().equals(currentVideoId);
        holder.coverView.setVisibility(playing ? View.VISIBLE : View.GONE);
        holder.broadcastLayout.setVisibility(playing ? View.VISIBLE : View.GONE);

        // Recorded before the request so the response check compares against the holder's latest
        // item, not the one it had when an older request was sent.
        holder.boundVideoId = item.getVideo_id();
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(MuvicTvAdapter.this, v, position);
            }
        });

        // Each bind requests the video detail again and may overwrite the first poster when it
        // arrives. If the holder has been rebound to another item by then, the response is ignored.
        ApiManager.getInstance().getVideoInfo(item.getVideo_id(), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (result != null && item.getVideo_id().equals(holder.boundVideoId)) {
                    // A detail that does not parse, or has no poster list, leaves the first poster.
                    VideoDetail detail = new Gson().fromJson(result, VideoDetail.class);
                    if (detail == null || detail.getPoster_list() == null) {
                        return;
                    }
                    String url = detail.getPoster_list().getPostUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.loadImage(holder.posterView.getContext(), url, holder.posterView);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MuvicTvViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the poster, cover and broadcast views once; the layout must hold icon_broadcast
     * inside layout_broadcast, and the icon font is applied to it once per holder.
     */
    public class MuvicTvViewHolder extends RecyclerView.ViewHolder {
        public ImageView posterView;
        public View broadcastLayout;
        public View coverView;
        public View itemRoot;
        /**
         * Set only in bindItem; the detail response compares it with its own item's video id.
         */
        String boundVideoId;

        public MuvicTvViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.img);
            broadcastLayout = itemView.findViewById(R.id.layout_broadcast);
            coverView = itemView.findViewById(R.id.cover);

            TextView iconView = (TextView) broadcastLayout.findViewById(R.id.icon_broadcast);
            IconFont.applyToView(iconView);
            itemRoot = itemView;
        }
    }
}
