/*
 * Plain RecyclerView adapter, not a vlayout section, that shows each item as a round poster image
 * with its name. Its holder extends BaseViewHolder2, so it reuses the stored position, item and
 * tag and the click forwarding to an EntryClickListener. setTag and setItemClickListener should be
 * called before rows are bound, because each bind passes the values current at that time.
 */
package com.melsadex.join.homed.mobile.homepage.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class RoundPosterAdapter extends RecyclerView.Adapter {
    private List<ProgramListObject.ProgramListItem> items;
    private String tag;
    private EntryClickListener<ProgramListObject.ProgramListItem> itemListener;

    public RoundPosterAdapter(List<ProgramListObject.ProgramListItem> items) {
        this.items = items;
    }

    public RoundPosterViewHolder createPosterHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_recycler_item_round_poster, parent, false);
        return new RoundPosterViewHolder(view);
    }

    public void bindPoster(RoundPosterViewHolder holder, int position) {
        ProgramListObject.ProgramListItem item = items.get(position);
        // A missing poster list or empty URL loads the local default image; otherwise the URL goes
        // through the transforming loader with that image as placeholder and error image.
        if (item.getPoster_list() == null || TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {
            ImageLoader.loadLocalImage(R.drawable.user0, holder.posterView);
        } else {
            ImageLoader.loadTransformed(holder.posterView.getContext(), item.getPoster_list().getPostUrl(), R.drawable.user0, R.drawable.user0, holder.posterView);
        }

        holder.nameView.setText(item.getName());

        // Binding stores the item and tag for the click handler; a null listener leaves any
        // handler set on an earlier bind of the recycled view.
        holder.bind(position, item, tag);
        holder.setClickListener(itemListener);
    }

    public void setItemClickListener(EntryClickListener<ProgramListObject.ProgramListItem> listener) {
        this.itemListener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so bindPoster never reads it.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 10009;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPoster((RoundPosterAdapter.RoundPosterViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPosterHolder(parent, viewType);
    }

    class RoundPosterViewHolder extends BaseViewHolder2<ProgramListObject.ProgramListItem> {
        ImageView posterView;
        TextView nameView;

        public RoundPosterViewHolder(View itemView) {
            super(itemView);
            posterView = (ImageView)itemView.findViewById(R.id.img_poster);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
        }
    }
}
