/*
 * Fills list rows for recommended music programs with the view holder pattern: a row's subviews
 * are looked up once when it is inflated, stored in the view's tag and reused on later binds. Each
 * bind writes name, play count, singer, poster and three flag views from the item, setting every
 * view in both branches so a recycled row keeps no state from its previous item. Clicks go to an
 * optional listener together with the row position.
 */
package com.melsadex.join.homed.mobile.vodplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class MusicProgramAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {

    OnAdapterItemClickListener itemClickListener;

    public MusicProgramAdapter(Context context, List<RecommendData.RecommendInfo> data) {
        super(context, 0, data);

    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicProgramViewHolder holder;
        if (convertView == null) {
            holder = new MusicProgramViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_music_program, parent, false);
            holder.posterView = (RatioImageView) convertView.findViewById(R.id.poster);
            holder.vipTextView = convertView.findViewById(R.id.vip_text);
            holder.subjectFlagView = (ImageView) convertView.findViewById(R.id.subject_flag);
            holder.playbackCornerView = (ImageView) convertView.findViewById(R.id.playback_corner);
            holder.musicIconView = (TextView) convertView.findViewById(R.id.icon_music);
            holder.playTimesView = (TextView) convertView.findViewById(R.id.play_times);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.playerView = (TextView) convertView.findViewById(R.id.player);

            // The icon font is applied only when the row is first inflated; recycled rows already
            // carry it.
            IconFont.applyToView(holder.musicIconView);

            convertView.setTag(holder);
        } else {
            // Recycled rows bring back the holder stored in their tag when they were inflated.
            holder = (MusicProgramViewHolder) convertView.getTag();
        }

        RecommendData.RecommendInfo item = getItem(position);

        holder.nameView.setText(item.getName());
        // Concatenating with an empty string makes the count a String, so setText always receives
        // text.
        holder.playTimesView.setText(item.getShowTimes() + "");
        // An empty or null singer name shows a fixed placeholder label instead.
        holder.playerView.setText(TextUtils.isEmpty(item.singer_name) ? "歌手:无" : item.singer_name);

        // When there is no poster URL the image is cleared, so a recycled row does not keep the
        // previous item's poster.
        if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {
            ImageLoader.loadImageUrl(item.getPoster_list().getPostUrl(), holder.posterView);
        } else {
            holder.posterView.setImageDrawable(null);
        }
        // Items of type 21 show the subject flag; every other type hides it.
        if (item.getType() == 21) {
            holder.subjectFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.subjectFlagView.setVisibility(View.GONE);
        }

        // An is_purchased value of 0 shows the VIP text and hides the playback corner, so the two
        // never appear together.
        if (item.getIs_purchased() == 0) {
            holder.vipTextView.setVisibility(View.VISIBLE);
            holder.playbackCornerView.setVisibility(View.GONE);
        } else {
            holder.vipTextView.setVisibility(View.GONE);
            // For any other purchase value the corner appears for type 4 or when the item asks for
            // a lookback corner.
            if (item.getType() == 4 || item.isAddLookbackCorner()) {
                holder.playbackCornerView.setVisibility(View.VISIBLE);
            } else {
                holder.playbackCornerView.setVisibility(View.GONE);
            }
        }

        // Re-set on every bind so the captured position matches the item now in this row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(MusicProgramAdapter.this, v, position);
            }
        });

        return convertView;
    }

    /**
     * Holds a row's subviews so getView avoids repeated lookups; vipTextView is kept as a plain
     * View because only its visibility changes.
     */
    private class MusicProgramViewHolder {
        RatioImageView posterView;
        View vipTextView;
        ImageView subjectFlagView;
        ImageView playbackCornerView;
        TextView musicIconView;
        TextView playTimesView;
        TextView nameView;
        TextView playerView;
    }
}
