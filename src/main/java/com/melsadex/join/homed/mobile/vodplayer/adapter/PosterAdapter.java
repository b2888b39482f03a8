/*
 * Shows a list of poster URLs as pager pages, each 0.4 of the pager's width, so about two and a
 * half posters are visible at once. Each page is a freshly inflated view added to the container
 * when instantiated and removed when destroyed, so no view is reused between positions. A click on
 * any poster passes the whole URL list to an optional listener.
 */
package com.melsadex.join.homed.mobile.vodplayer.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.utils.ImageLoader;

import java.util.List;

public class PosterAdapter extends PagerAdapter {
    List<String> posterUrls;
    OnPosterClickListener clickListener;

    public PosterAdapter(List<String> entry) {
        posterUrls = entry;
    }

    public interface OnPosterClickListener {
        void onPosterClick(View v, List<String> posters);
    }

    public void setOnPosterClickListener(OnPosterClickListener l) {
        clickListener = l;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return posterUrls.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 0.4f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);
        RatioImageView imageView = (RatioImageView) view.findViewById(R.id.img);
        // An empty URL skips loading and leaves the image view as the layout inflates it.
        if (!TextUtils.isEmpty(posterUrls.get(position)))
            ImageLoader.loadImage(imageView.getContext(), posterUrls.get(position), imageView);
        // The first page gets all four paddings replaced with dpToPx(0); every other page keeps
        // the padding from the layout.
        if (position == 0) {
            view.setPadding((int)AppConfig.dpToPx(0), (int)AppConfig.dpToPx(0), (int)AppConfig.dpToPx(0), (int)AppConfig.dpToPx(0));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The listener receives the whole list, not the clicked position.
                    clickListener.onPosterClick(v, posterUrls);
                }

            }
        });
        container.addView(view);
        return view;
    }
}
