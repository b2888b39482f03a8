/*
 * Splits a series' episodes into pages of 15, each page being a ListView backed by an
 * EpisodeAdapter. The page count and titles come from totalCount. Each page's rows are the items
 * whose numeric series index falls in that page's range, so a page holds fewer rows when items for
 * its range are absent.
 */
package com.melsadex.join.homed.shuliyun.vodplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.ItemSelectListener;
import com.melsadex.join.homed.widget.PageStyleProvider;

import java.util.ArrayList;
import java.util.List;

public class EpisodePagerAdapter extends PagerAdapter implements PageStyleProvider {

    List<SeriesInfoListObject.SeriesInfoListItem> items;
    ItemSelectListener listener;
    Context context;
    int totalCount;
    String videoId;

    /**
     * context must be an Activity, since instantiateItem casts it when building each page's
     * adapter.
     */
    public EpisodePagerAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> items, int totalCount, String videoId) {
        this.items = items;
        this.totalCount = totalCount;
        this.context = context;
        this.videoId = videoId;
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    /**
     * The listener is handed to a page's adapter only when that page is built, so pages that
     * already exist keep the listener they were given.
     */
    public void setItemListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemSelectable(int position) {
        return true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Rounds up: 30 episodes give 2 pages, 31 give 3, and 0 give none.
        return totalCount % 15 == 0 ? totalCount / 15 : (totalCount / 15 + 1);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String start = "" + ((position) * 15 + 1);
        int end = 15 * (position + 1);
        // The last page ends at totalCount, so with 31 episodes page 2 is titled "31-31" while
        // page 0 is "1-15".
        end = end > totalCount ? totalCount : end;
        String title = start + "-" + (end);
        return title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView listView = (ListView) LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
        listView.setDividerHeight(0);
        List<SeriesInfoListObject.SeriesInfoListItem> partitionItems = new ArrayList<>();

        int start = 15 * position + 1;
        int end = 15 * (position + 1);

        for (SeriesInfoListObject.SeriesInfoListItem item : items) {

            // Series indexes count from 1 and must parse as decimal integers; a non-numeric one
            // makes Integer.parseInt throw NumberFormatException. For example, position 1 keeps
            // indexes 16 to 30.
            if (Integer.parseInt(item.getSeries_idx()) >= start && Integer.parseInt(item.getSeries_idx()) <= end) {
                partitionItems.add(item);
            }
        }
        EpisodeAdapter adapter = new EpisodeAdapter((Activity) context, videoId, partitionItems);
        adapter.setItemListener(listener);
        listView.setAdapter(adapter);
        container.addView(listView);
        return listView;
    }
}
