/*
 * Shows an auto-advancing, looping carousel of image pages, each with a title and an optional tag
 * label, above a circle page indicator. setData stores three parallel lists and builds a
 * BannerPagerAdapter, which maps a huge virtual page range back onto those lists by modulo. A
 * Runnable posted on BannerHandler advances the pager every delayedTime milliseconds while running
 * is true. startAutoPlay and stopAutoPlay set that flag and manage the posted callbacks. Page
 * animation speed comes from a DurationScroller that is put into the ViewPager by reflection
 * during construction.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.utils.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private OnBannerListener bannerListener;
    private BannerPagerAdapter adapter;
    private CirclePageIndicator indicator;
    private List<String> titles = new ArrayList<>();

    private ViewPager pager;
    private List<String> imageUrls = new ArrayList<>();
    private DurationScroller scroller;
    private List<Integer> labels=new ArrayList<>();
    private boolean titleAtTop;
    /**
     * Gates the page advance inside autoPlayTask; stopAutoPlay clears it together with the posted
     * callbacks.
     */
    private boolean running = true;
    private int currentPosition = 0;

    private BannerHandler handler = new BannerHandler();
    /**
     * The delay is read each time the task is posted, so a change through setDelayedTime applies
     * from the next cycle.
     */
    private int delayedTime = 6000;
    private boolean autoPlayEnabled = true;
    /**
     * Advances one page per run and then reposts itself. When the next position would be
     * getCount() - 1 (Integer.MAX_VALUE - 1 when there are several images), it jumps to page 0
     * without animation. With a single real item it returns before reposting, so the cycle stops.
     * When running is false it skips the advance but still reposts.
     */
    private final Runnable autoPlayTask = new Runnable() {
        public void run() {
            if (running) {
                if (adapter == null) {
                    return;
                }
                if (adapter.getRealCount() == 1) {// 只有一个item时不滚动
                    return;
                }
                currentPosition = pager.getCurrentItem();
                currentPosition++;
                if (currentPosition == adapter.getCount() - 1) {
                    currentPosition = 0;
                    pager.setCurrentItem(currentPosition, false);
                } else {
                    pager.setCurrentItem(currentPosition);
                }
            }
            handler.postDelayed(this, delayedTime);
        }
    };

    public Banner(Context context) {
        super(context);
        initView();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must contain a ViewPager with id pager and a CirclePageIndicator with id
     * indicator, and pager must be found before the scroller swap runs.
     */
    private void initView() {
        inflate(getContext(), R.layout.home_viewpager_with_circle_indicator, this);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        replaceScroller();
    }

    /**
     * Replaces ViewPager's private mScroller field with a DurationScroller so that page changes
     * use a configurable duration. If the field lookup fails, the stack trace is printed and
     * scroller stays null, so getDuration returns 0 and the duration setters do nothing.
     */
    private void replaceScroller() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new DurationScroller(pager.getContext());
            mScroller.set(pager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * With several images the pager starts on the multiple of the real count just below 10000, so
     * it can be swiped backward and still opens on the first image. For example, with 3 images
     * 10000 % 3 is 1, so it starts at 9999, and 9999 % 3 is 0. With a single image the indicator
     * is hidden, and with no images neither branch runs.
     */
    private void setupAdapter() {
        adapter = new BannerPagerAdapter();
        pager.setAdapter(adapter);
        if (imageUrls.size() == 1) {
            indicator.setVisibility(GONE);
        } else if (imageUrls.size() > 1) {
            pager.setCurrentItem(10000 - 10000 % adapter.getRealCount());
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Each scroll callback, including one from a manual swipe, restarts the delay from
                // the latest movement.
                startAutoPlay();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setViewPager(pager);
    }

    /**
     * Does nothing until setData has built an adapter, or while autoPlayEnabled is false. It
     * clears pending callbacks first so that repeated calls never leave several advance tasks
     * queued.
     */
    public void startAutoPlay() {
        if (adapter == null) {
            return;
        }


        if (autoPlayEnabled) {
            stopAutoPlay();
            running = true;
            handler.postDelayed(autoPlayTask, delayedTime);
        }
    }

    /**
     * Removes every callback and message on the handler, not only autoPlayTask.
     */
    public void stopAutoPlay() {
        running = false;
        handler.removeCallbacksAndMessages(null);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public int getDuration() {
        if (scroller != null) {
            return scroller.getFixedDuration();
        } else {
            return 0;
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending advances are dropped here but running is left as it is. Auto-play resumes only
        // through startAutoPlay or a page scroll.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * Accepts the data only when all three lists are non-null and of the same size. Null lists are
     * ignored silently, and a size mismatch is only logged. Accepted lists are stored by reference
     * and a new adapter is built each time. Empty lists of equal size are accepted and give no
     * pages.
     */
    public void setData(List<String> titles, List<String> imageUrls,List<Integer> labels) {
        if (titles != null && imageUrls != null) {
            if (labels == null) {
                return;
            }
            if (titles.size() == imageUrls.size() && titles.size() == labels.size()) {
                this.imageUrls = imageUrls;
                this.titles = titles;
                this.labels = labels;
                setupAdapter();
                return;
            }
            Logger.error("Banner", "banner mTitles size !=imageUrl size,or mTitles size !=mLabelList size");
        }
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void setDuration(int scrolltime) {
        if (scroller != null) {
            scroller.setFixedDuration(scrolltime);
        }
    }

    public void setOnBannerListener(OnBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }


    /**
     * Only pages instantiated after this call use the new title position.
     */
    public void setTitleGravity(boolean titleAtTop) {
        this.titleAtTop = titleAtTop;
    }

    public void setUseDefaultDuration(boolean useDefault) {
        if (scroller != null) {
            scroller.setUseDefaultDuration(useDefault);
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * Banner. The handler is used only for delayed posts.
     */
    static class BannerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 监听一些事件，包括： bannner点击事件
     */
    public interface OnBannerListener {
        void onBannerClick(int position);
    }

    private class BannerPagerAdapter extends LoopPagerAdapter {


        public BannerPagerAdapter() {

        }

        @Override
        public int getRealCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Returns 0 pages when the list is empty, 1 page for a single image, which then
            // neither loops nor auto-scrolls, and Integer.MAX_VALUE otherwise.
            return imageUrls == null || imageUrls.size() == 0 ? 0 : (imageUrls.size() == 1 ? 1 : Integer.MAX_VALUE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);
            // With 3 images, virtual position 10001 gives index 2. Titles, images and labels all
            // share this index, which is why setData requires lists of equal size.
            final int index = position % getRealCount();

            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView label = (TextView) view.findViewById(R.id.vip_text);

            name.setText(titles.get(index));

            ImageLoader.loadImageUrl(imageUrls.get(index), img);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) name.getLayoutParams();
            if (titleAtTop) {
                lp.gravity = Gravity.TOP;
                name.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                name.setBackgroundResource(R.drawable.bg_poster_tip);
                lp.gravity = Gravity.BOTTOM;
            }
            name.setLayoutParams(lp);

            // A label value of 0 hides the tag. Any other value is passed to ProgramDisplayHelper
            // for styling.
            if (labels.get(index) == 0) {
                label.setVisibility(View.GONE);
            } else {
                label.setVisibility(View.VISIBLE);
                ProgramDisplayHelper.setTagStyle(label, labels.get(index));
            }

            // Reports the index in the caller's lists, not the virtual pager position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.onBannerClick(index);
                    }
                }
            });
            container.addView(view, 0);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * The four-argument startScroll always uses the fixed duration. The five-argument form keeps
     * the caller's duration only when useDefaultDuration is true.
     */
    public static class DurationScroller extends Scroller {

        private int duration = 1000;
        private boolean useDefaultDuration=false;

        public DurationScroller(Context context) {
            super(context);
        }

        public int getFixedDuration() {
            return duration;
        }

        public void setFixedDuration(int duration) {
            this.duration = duration;
        }

        public void setUseDefaultDuration(boolean useDefaultDuration) {
            this.useDefaultDuration = useDefaultDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, useDefaultDuration ? duration: this.duration);
        }
    }
}
