/*
 * Binds a list of related stars to recycler rows showing a round portrait and a name. Holders are
 * built in createHolder, which also fills the holder's view fields, so a StarViewHolder works only
 * when it is created there. Each bind loads the star's poster, or a local default portrait when
 * there is none, and a row click passes the star's subLemmaId string to an optional listener.
 */
package com.melsadex.join.homed.mobile.vodplayer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.entity.BaiKeStarListResponse;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StarListAdapter extends RecyclerView.Adapter {
    List<BaiKeStarListResponse.StarItem> stars = new ArrayList<>();
    private StarClickListener clickListener;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    public StarListAdapter(Context context, List<BaiKeStarListResponse.StarItem> starlist) {
        inflater = LayoutInflater.from(context);
        // Replaces the initializer's list; a null argument is counted as empty by getItemCount.
        stars = starlist;
    }

    /**
     * Fills the holder's fields here, not in its constructor.
     */
    public StarViewHolder createHolder (ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.encyclopedia_list_item_relate_star, parent, false);
        StarViewHolder holder = new StarViewHolder(view);
        holder.starImageView = (RoundImageView) view.findViewById(R.id.img_star);
        holder.starNameView = (TextView) view.findViewById(R.id.tv_star_name);
        return holder;
    }

    public void setClickListener(StarClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    public void bindHolder (final StarViewHolder holder, int pos) {
        final BaiKeStarListResponse.StarItem star = stars.get(pos);
        holder.starNameView.setText(star.name);
        // Both the poster list and the URL it yields are checked; otherwise the local user0 image
        // is loaded, so a recycled row loses the previous star's portrait.
        if (star.posterList != null && !TextUtils.isEmpty(star.getPosterUrl())) {
            ImageLoader.loadWithPlaceholder(holder.starImageView.getContext(), star.getPosterUrl(), R.drawable.user0, R.drawable.user0, holder.starImageView);
        } else {
            ImageLoader.loadLocalImage(R.drawable.user0, holder.starImageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The listener receives only the star's subLemmaId.
                    clickListener.onClick(star.subLemmaId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stars == null ? 0 : stars.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The constructor leaves both fields null; createHolder sets them.
     */
    public class StarViewHolder extends RecyclerView.ViewHolder {
        RoundImageView starImageView;
        TextView starNameView;

        public StarViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    public interface StarClickListener {
        void onClick(String params);
    }
}
