/*
 * Splits a series into pages of 15 episodes for a view pager, building a fresh list view with its
 * own EpisodeGridAdapter for each page as the page is instantiated. Which items land on a page is
 * decided by each item's numeric series index, not by its place in the list, while the page count
 * and titles come from the episode count given at construction. The click listener and current
 * video id are handed to each page's adapter when the page is built, so setItemClickListener must
 * be called before pages are created for them to use it.
 */
package com.melsadex.join.homed.mobile.vodplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.widget.PageCallback;

import java.util.ArrayList;
import java.util.List;

public class EpisodePagerAdapter extends PagerAdapter implements PageCallback {

    Context context;
    List<SeriesInfoListItem> seriesList;
    int episodeCount;
    String currentVideoId;
    OnAdapterItemClickListener itemClickListener;

    public EpisodePagerAdapter(Context context, List<SeriesInfoListItem> seriesList, int episodeCount, String videoId) {
        this.seriesList = seriesList;
        this.episodeCount = episodeCount;
        this.context = context;
        this.currentVideoId = videoId;
    }

    public void setItemClickListener(OnAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Every page reports type 0 and is always enabled.
     */
    @Override
    public int getPageType(int position) {
        return 0;
    }

    @Override
    public boolean isPageEnabled(int position) {
        return true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling division: 30 episodes give 2 pages, 31 give 3, and 0 give none.
        if (episodeCount % 15 == 0) {
            return episodeCount / 15;
        } else {
            return episodeCount / 15 + 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView view = (ListView) LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
        view.setDividerHeight(0);
        List<SeriesInfoListItem> tempList = new ArrayList<>();
        // Both bounds are inclusive, e.g. page 1 takes series indexes 16 to 30.
        int curIdx = position * 15 + 1;
        int nextIdx = (position + 1) * 15;
        // The whole list is scanned for each page and matches keep the list's order; a series
        // index that is not a decimal integer makes parseInt throw.
        for (SeriesInfoListItem item : seriesList) {
            if (Integer.parseInt(item.getSeries_idx()) >= curIdx && Integer.parseInt(item.getSeries_idx()) <= nextIdx) {
                tempList.add(item);
            }
        }
        // The context passed to the constructor must be an Activity, or this cast throws.
        EpisodeGridAdapter adapter = new EpisodeGridAdapter((Activity) context, currentVideoId, tempList);
        adapter.setItemClickListener(itemClickListener);
        view.setAdapter(adapter);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = "";
        title += position * 15 + 1;
        title += "-";
        // The upper bound is capped at the episode count, so with 31 episodes page 2 is titled
        // "31-31" and page 0 "1-15".
        title += ((position + 1) * 15 > episodeCount ? episodeCount : (position + 1) * 15);
        return title;
    }

}
