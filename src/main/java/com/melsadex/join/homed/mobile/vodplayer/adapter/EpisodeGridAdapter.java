/*
 * Builds the rows of one page of episode numbers, each showing an item's episode index and
 * highlighting the item whose video id equals the id given at construction. The screen width is
 * read once in the constructor and used to size every number cell, and the item list is handed to
 * the base class through setData. Items are drawn in three states: current (theme colour, selected
 * frame), previously viewed (last viewed time not zero) and never viewed. Clicks are forwarded
 * with the row position to a listener that may be set after construction, because it is read only
 * when a row is clicked.
 */
package com.melsadex.join.homed.mobile.vodplayer.adapter;

import android.app.Activity;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseListAdapter2;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;

import java.util.List;

public class EpisodeGridAdapter extends BaseListAdapter2<SeriesInfoListObject.SeriesInfoListItem> {
    String currentVideoId = "";
    int itemWidth;
    OnAdapterItemClickListener itemClickListener;

    public EpisodeGridAdapter(Activity activity, String currentVideoId, List<SeriesInfoListItem> data) {
        super(activity, 5);
        WindowManager wm = (WindowManager) activity.getSystemService(Service.WINDOW_SERVICE);
        // Display width in pixels; each number cell takes a fifth of it, e.g. a 1080-pixel screen
        // gives 216-pixel cells.
        itemWidth =  wm.getDefaultDisplay().getWidth();
        this.currentVideoId = currentVideoId;
        setData(data);
    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected View getItemView(View convertView, final int position, SeriesInfoListItem h, ViewGroup parent) {
        // Inflates only when there is no recycled view; every attribute below is set on each call,
        // so a reused view carries nothing over from its previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number, parent, false);
        }

        TextView v = (TextView) convertView.findViewById(R.id.series_idx);
        v.setWidth(itemWidth / 5);
        FrameLayout f = (FrameLayout) convertView.findViewById(R.id.layout);
        TextView tv = (TextView) convertView.findViewById(R.id.new_icon);
        IconFont.applyToView(tv);
        convertView.findViewById(R.id.newview);
        v.setText(h.getPlayShowEvent_idx());
        v.setTag(h);
        v.setSelected(h.getVideo_id().equals(currentVideoId));
        // The viewed time is read before the current item is changed below, so the current row's
        // colour is never decided by the value written in this bind.
        long lastViewTime = h.getLast_viewed_time();
        if (h.getVideo_id().equals(currentVideoId)) {
            // Marking the current item as viewed means that when another video becomes current and
            // this row is bound again, its nonzero time draws it in color_9 rather than color_3.
            h.setLast_viewed_time(1L);
            v.setTextColor(v.getResources().getColor(AppConfig.themeColor));
            f.setSelected(true);
        } else {
            f.setSelected(false);
            // A last viewed time of 0 means never watched and gives color_3; any other value gives
            // color_9.
            v.setTextColor(lastViewTime == 0 ? v.getResources().getColor(R.color.color_3) : v.getResources().getColor(R.color.color_9));
        }

        // The listener is set on every bind so the captured position matches the item now shown in
        // the reused view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(EpisodeGridAdapter.this, v, position);
            }
        });
        return convertView;
    }


    /**
     * Returns the element from the base class's item list, the same list filled through setData;
     * an out-of-range position throws.
     */
    @Override
    public Object getItem(int position) {
        return getItems().get(position);
    }

}
