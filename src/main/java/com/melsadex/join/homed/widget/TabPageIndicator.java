/*
 * Shows one tab per page of a bound ViewPager inside a horizontally scrolling strip, and keeps the
 * selected tab in step with the pager. setViewPager registers the indicator as the pager's
 * page-change listener and builds the tabs with populateTabs; page events are then forwarded to an
 * optional outside listener. setCurrentItem is the central path: it stores selectedIndex, moves
 * the pager, recolors every tab and posts a scroll that centers the selected tab. Tabs either
 * share the width equally or use a fixed tabWidth, and onMeasure works out the cap that TabView
 * applies to its own width.
 */
package com.melsadex.join.homed.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.lib.R;

@SuppressLint("NewApi")
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	
    public interface OnTabReselectedListener {

        /**
         * Callback when a tab that is already selected is chosen again by the user.
         * Some applications may use this action to return to the top level of a
         * category.
         * 
         * @param position
         *            Position of the reselected tab.
         */
        void onTabReselected(int position);
    }

	private final LinearLayout tabLayout;
	
	private static final CharSequence EMPTY_TITLE = "";
	private ViewPager viewPager; 
    private Runnable scrollRunnable;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectedListener reselectedListener;
    private OnClickListener tabClickListener;
    
    private int maxTabWidth;
    private int selectedIndex;
    
    private int selectedTextColor = getResources().getColor(AppConfig.themeColor);
    private int textColor = getResources().getColor(R.color.home_typelist_icon_textcolor);
    private int tabWidth = 0;// int type
    private int tabPaddingVertical = 0;// int type
    private int tabPaddingHorizontal = 0;// int type
    private Drawable tabBackground;
    
	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // A tap moves the pager to the tapped tab; tapping the tab that is already current also
        // fires the reselected listener.
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TabView tabView = (TabView) view;
                ViewPager vp = viewPager;
                int oldSelected = vp.getCurrentItem();
                int newSelected = tabView.getIndex();
                vp.setCurrentItem(newSelected);
                if (oldSelected == newSelected && reselectedListener != null) {
                    reselectedListener.onTabReselected(newSelected);
                }
            }
        };

        setHorizontalScrollBarEnabled(false);

        // Attributes are read by their position in the styleable array, so these indices must
        // match the order of its entries; horizontal padding defaults to 5 dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator, defStyle, 0);
        selectedTextColor = a.getColor(0, getResources().getColor(AppConfig.themeColor));
        textColor = a.getColor(2, getResources().getColor(R.color.home_typelist_icon_textcolor));
        tabWidth = (int) a.getDimension(1, 0);
        tabBackground = a.getDrawable(5);
        tabPaddingHorizontal = (int) a.getDimension(7, (int) AppConfig.dpToPx(5));
        tabPaddingVertical = (int) a.getDimension(6, 0);
        
        tabLayout = new LinearLayout(context);
        
        applyStroke();
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
    private void scrollToTab(final int tabIndex) {
        final View tabView = tabLayout.getChildAt(tabIndex);
        // Only the latest request should scroll, so any pending scroll is cancelled first.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {

            @Override
            public void run() {
            	// Centers the tab in the strip: a tab with left 600 and width 200 in a strip 1000
            	// wide scrolls to 600 - (1000 - 200)/2 = 200.
            	int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
            	smoothScrollTo(scrollPos, 0);
                // Cleared after it runs so onAttachedToWindow does not replay a finished scroll.
                scrollRunnable = null;
            }
        };
        // Posted so it runs after layout, when the tab's left and width are known.
        post(scrollRunnable);
    }

    private void addTab(int index, CharSequence text, int drawableResId, boolean hasNew) {
        TabView tabView = new TabView(getContext());
        tabView.index = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);

        // With no fixed width, each tab gets weight 1 and so an equal share of the row.
        if (this.tabWidth == 0) {
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        } else {
            tabLayout.addView(tabView, new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
        // Only a non-zero value matters here: it adds a 1 px gray divider, 43 dp tall, inside the
        // tab.
        if (drawableResId != 0) {
            View lineView = new View(getContext());
            lineView.setBackgroundColor(getResources().getColor(R.color.gray));
            tabView.addView(lineView, new LinearLayout.LayoutParams(1, (int) AppConfig.dpToPx(43f), 0f));
        }

        if (hasNew) {
            // A page flagged as new gets a marker background behind its text.
            tabView.textView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_tab_indicator));
        }

    }

    private void applyStroke() {
        // Changes the stroke of the shared tab background to 1 dp in the theme color; this applies
        // only to a GradientDrawable on API 16 and above.
        if (tabBackground != null && tabBackground instanceof GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable drawable = (GradientDrawable) tabBackground;
            drawable.setStroke((int) AppConfig.dpToPx(1), getResources().getColor(AppConfig.themeColor));
        }
    }
    
    /**
     * Rebuilds every tab from the bound pager's adapter. Null titles become empty. Adapters that
     * implement PageCallback supply the divider and "new" flags for each page. It finishes by
     * reselecting selectedIndex, which also moves the pager.
     */
    public void populateTabs() {
        tabLayout.removeAllViews();
        // Needs a bound pager; setViewPager guarantees that it has an adapter.
        PagerAdapter adapter = viewPager.getAdapter();
        PageCallback styleProvider = null;
        if (adapter instanceof PageCallback)
        	styleProvider = (PageCallback) adapter;
        
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int drawableResId = 0;
            boolean hasNew = false;
            if (styleProvider != null) {
            	drawableResId = styleProvider.getPageType(i);
            	hasNew = styleProvider.isPageEnabled(i);
            }
            addTab(i, title, drawableResId, hasNew);
        }
        // Keeps the selection in range: with 3 pages and selectedIndex 5 it becomes 2, and with no
        // pages it becomes -1.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

	
	@Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll that was pending when the view was detached is posted again.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
	}

	@Override
	public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // When the width is exact, the viewport fill lets weighted tabs stretch across the whole
        // width.
        setFillViewport(lockedExpanded);

        final int childCount = tabLayout.getChildCount();
        // Caps each tab at 40% of the available width when there are more than two tabs, for
        // example 400 of 1000, or at half the width when there are two; -1 means no cap.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // After a width change the selected tab is centered again for the new size.
        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            setCurrentItem(selectedIndex);
        }
    
	}

	@Override
	public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tabs in step with swipes made on the pager itself.
		setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
	}
	
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            // Throws when no pager is bound yet, because the pager is moved directly.
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                if (child instanceof TabView) {
                    ((TabView) child).textView.setTextColor(selectedTextColor);
                    if (tabBackground != null) {
                        // Only the selected tab carries tabBackground; the others lose theirs, but
                        // only when a tab background is set.
                        child.setBackground(tabBackground);
                    }
                }
                scrollToTab(item);
            } else {
                if (child instanceof TabView) {
                    ((TabView) child).textView.setTextColor(textColor);
                    if (tabBackground != null) {
                        child.setBackground(null);
                    }
                }
            }
        }
    }
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}
	
	public void setOnTabClickListener(OnClickListener onTabClickListener){
		// Tabs take the listener when they are created, so they are rebuilt to use the new one;
		// this also replaces the built-in reselect handling.
		this.tabClickListener = onTabClickListener;
		if (viewPager != null) {
			populateTabs();
		}
	}
    /**
     * Registers a tab reselected listener.
     * 
     * @param listener
     *            Desired listener. May be {@code null}.
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
    	reselectedListener = listener;
    }
	
	public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // The previous pager stops reporting to this indicator.
            viewPager.setOnPageChangeListener(null);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        pager.setOnPageChangeListener(this);
        populateTabs();
		
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// populateTabs first reselects the old selectedIndex; this call then moves to the
		// requested position.
		setCurrentItem(initialPosition);
	}
	
    public class TabView extends FrameLayout {
    	
    	private int index;
		TextView textView;
   
		public TabView(Context context) {
			super(context, null, 0);
			
			
			// Text styling comes from the vpiTabPageIndicatorStyle theme attribute.
			textView = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle); 
			
			textView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// The text receives the tab's selected state, so state-based colors and drawables on
			// it follow the selection.
			textView.setDuplicateParentStateEnabled(true);
			textView.setSingleLine(true);
			textView.setTextColor(textColor);
			textView.setGravity(Gravity.CENTER);
			addView(textView);
			
			// Padding comes from the indicator's fields, which the constructor sets before any tab
			// is built.
			setPadding(tabPaddingHorizontal, tabPaddingVertical, tabPaddingHorizontal, tabPaddingVertical);
		}

		public int getIndex() {
			return index;
		}
		
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Re-measure if we went beyond our maximum size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Only equal-share tabs are capped, and the tab is then forced to exactly maxTabWidth.
            if (tabWidth == 0 && maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
		
		 public void setHeight(int height) {
			 textView.setHeight(height);
		 }
		 
		 public void setText(CharSequence text) {
			 textView.setText(text);
		 }
	
    }
}
