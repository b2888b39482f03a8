/*
 * Binds news program items into list rows with the poster on the right, the title, and a
 * source-and-date line. Rows reuse views through a tag-held holder. The title colour marks items
 * that already have a record in the local news database for the current user. Row clicks are
 * forwarded to an optional listener together with the adapter and the position.
 */
package com.melsadex.join.homed.mobile.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class NewsListAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem> {

    /**
     * Optional. While null, row clicks do nothing.
     */
    private OnAdapterItemClickListener itemClickListener;

    public NewsListAdapter(Context context, List<ProgramListObject.ProgramListItem> itemList) {
        super(context, 0, itemList);
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces the whole list: old items are cleared before the new ones are added, then the view
     * is refreshed.
     */
    public void setItems(List<ProgramListObject.ProgramListItem> items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final ProgramListObject.ProgramListItem item = getItem(position);

        // The holder is stored as the row's tag on first inflation, so later binds skip the
        // findViewById lookups.
        NewsViewHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_recycler_item_news_poster_in_right, parent, false);
            holder = new NewsViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (NewsViewHolder) convertView.getTag();

        // An empty poster URL falls back to the local bg_item drawable, so a recycled row never
        // keeps the previous item's poster.
        String posterUrl = ProgramDisplayHelper.getPosterUrl(item.getPoster_list(), item.getType(), false, false);
        if (!TextUtils.isEmpty(posterUrl)) {
            ImageLoader.loadWithPlaceholder(
                    holder.posterView.getContext(),
                    posterUrl,
                    R.drawable.bg_item, R.drawable.bg_item,
                    holder.posterView);
        } else {
            ImageLoader.loadLocalImage(R.drawable.bg_item, holder.posterView);
        }

        holder.titleView.setText(item.getName());

        String date = item.getRelease_time();
        holder.sourceAndDateView.setText(ProgramDisplayHelper.formatSubtitle(item.getSource(), date));

        // A null query result means no stored record for this user and news id, which gives colour
        // color_1; otherwise color_8. Both branches set a colour because recycled rows keep the
        // last one.
        if (dbHelper.getInstance(BaseApplication.instance).queryDataView(dbHelper.DataType.DataNews, "" + AppConfig.userId, item.getId()) == null) {
            holder.titleView.setTextColor(ProgramDisplayHelper.getColorById(R.color.color_1));
        } else {
            holder.titleView.setTextColor(ProgramDisplayHelper.getColorById(R.color.color_8));
        }

        // Reassigned on every bind, so a recycled row reports its current position rather than the
        // one it was first created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener !=null)
                    itemClickListener.onItemClick(NewsListAdapter.this,v, position);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's title, source/date and poster views for reuse.
     */
    static class NewsViewHolder {
        final TextView titleView;
        final TextView sourceAndDateView;
        final ImageView posterView;

        NewsViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_name);
            sourceAndDateView = (TextView) view.findViewById(R.id.tv_source_and_date);
            posterView = (ImageView) view.findViewById(R.id.img_poster);
        }
    }



}
