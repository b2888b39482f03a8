/*
 * Fills list rows for news items with a poster, a title and a source-and-date subtitle, caching
 * subviews in a holder kept in the row's tag. The poster URL and subtitle text come from
 * ProgramDisplayHelper, and the title colour depends on whether dbHelper has a news record for the
 * current user and item. Every bind sets the poster, texts, colour and click listener, so a
 * recycled row shows only its current item.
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

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class NewsPosterAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {
    private OnAdapterItemClickListener itemClickListener;

    /**
     * Looks up the three subviews once per inflated row; the fields are final because a holder
     * stays with one view for its whole life.
     */
    static class NewsPosterHolder {
        final TextView titleView;
        final TextView sourceDateView;
        final ImageView posterView;
        NewsPosterHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.tv_name);
            sourceDateView = (TextView) root.findViewById(R.id.tv_source_and_date);
            posterView = (ImageView) root.findViewById(R.id.img_poster);
        }
    }

    public NewsPosterAdapter(Context context, List<RecommendData.RecommendInfo> data) {
        super(context, 0, data);
    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecommendData.RecommendInfo info = getItem(position);

        NewsPosterHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_recycler_item_news_poster_in_right, parent, false);
            holder = new NewsPosterHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (NewsPosterHolder) convertView.getTag();
        }

        // The helper picks the URL from the item's poster list and type; an empty result falls
        // through to the local image below.
        String posterUrl = ProgramDisplayHelper.getPosterUrl(info.getPoster_list(), info.getType(), false, false);
        if (!TextUtils.isEmpty(posterUrl)) {
            // bg_item is passed for both drawable arguments of the loader.
            ImageLoader.loadWithPlaceholder(holder.posterView.getContext(), posterUrl, R.drawable.bg_item, R.drawable.bg_item, holder.posterView);
        } else {
            // Loading the local image explicitly replaces any poster left from the row's previous
            // item.
            ImageLoader.loadLocalImage(R.drawable.bg_item, holder.posterView);
        }

        holder.titleView.setText(info.getName());
        holder.sourceDateView.setText(ProgramDisplayHelper.formatSubtitle(info.getSource(), info.getRelease_time()));
        // No record for this user and news id gives color_1; any record gives color_8. The user id
        // is turned into a string by appending an empty string, and the lookup runs on every bind.
        if(dbHelper.getInstance(BaseApplication.instance).queryDataView(dbHelper.DataType.DataNews, AppConfig.userId + "", info.getId()) == null )
            holder.titleView.setTextColor(ProgramDisplayHelper.getColorById(R.color.color_1));
        else
            holder.titleView.setTextColor(ProgramDisplayHelper.getColorById(R.color.color_8));

        // Re-set on every bind so the position matches the row's current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(NewsPosterAdapter.this, v, position);
            }
        });
        return convertView;
    }
}
