/*
 * Feeds a ViewPager with poster images, one page per URL. Each page is two fifths of the pager's
 * width, so more than one poster shows at a time. Each page loads its image through ImageLoader,
 * and a tap on any page passes the whole URL list to the click listener.
 */
package com.melsadex.join.homed.shuliyun.vodplayer.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melsadex.android.net.imgcache.ImageLoader;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;

import java.util.List;

public class PosterAdapter extends PagerAdapter {
    List<String> posterUrls;
    OnPosterClickListener listener;
    public PosterAdapter(List<String> posterUrls) {
        this.posterUrls = posterUrls;
    }

    public void setOnPosterClickListener(OnPosterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // At a width of 2/5, two full pages and half of a third fit across the pager.
        return 2.f / 5f;
    }

    @Override
    public int getCount() {
        return posterUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);
        RatioImageView displayView = (RatioImageView) rootView.findViewById(R.id.img);
        // An empty or null URL skips loading, leaving the image view as it was inflated.
        if (!TextUtils.isEmpty(posterUrls.get(position))) {
            ImageLoader.with(displayView.getContext()).load(posterUrls.get(position), displayView);
        }
        // Only the first page has its padding cleared on all four sides; the other pages keep the
        // layout's padding.
        if (position == 0) {
            rootView.setPadding((int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(0));
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener receives the whole URL list, not the position that was tapped.
                    listener.onPosterClick(v, posterUrls);
                }
            }
        });
        container.addView(rootView);
        return rootView;
    }

    public interface OnPosterClickListener {
        void onPosterClick(View v, List<String> posterUrls);
    }
}
