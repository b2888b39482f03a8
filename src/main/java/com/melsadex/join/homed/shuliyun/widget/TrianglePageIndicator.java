/*
 * A tab strip for a ViewPager that scrolls sideways and marks the selected page with a triangle
 * and a gradient bar under each tab. setViewPager registers the indicator as the pager's
 * page-change listener and calls populateTabs. populateTabs rebuilds one TabView per adapter page,
 * then setCurrentItem recolours every tab and centres the selected one. The colour of each tab's
 * bar depends on how far the tab is from the selected tab, looked up in TAB_COLORS. Page events
 * reach the indicator first and are then passed on to an optional external listener.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.IcsLinearLayout;
import com.melsadex.join.homed.widget.PageIndicator;
import com.melsadex.join.homed.widget.PageStyleProvider;

public class TrianglePageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * Colour strings indexed by distance from the selected tab; entry 0 is the selected colour.
     * The trailing entries repeat, so far-away tabs share a single colour.
     */
    private static String[] TAB_COLORS = new String[]{"#f08200","#e67c00","#c26700","#914b00","#572900","#572900","#592a00","#572900","#572900","#572900","#572900","#572900","#572900","#572900","#572900","#572900"};
    /**
     * Clamps the distance to the last entry, so any distance works. For example, distance 20 reads
     * index 15.
     */
    private static String tabColor(int distance) {
        return TAB_COLORS[Math.min(distance, TAB_COLORS.length - 1)];
    }
    private static final CharSequence EMPTY_TITLE = "";
    private OnTabReselectedListener tabReselectedListener;
	private Runnable scrollRunnable;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;

	private final IcsLinearLayout tabLayout;

	/**
	 * These defaults are replaced in the constructor by styled attributes. Field initialisers run
	 * after the super constructor, so getResources() is already usable here.
	 */
	private int selectedColor = getResources().getColor(AppConfig.selectedColorRes);
	private int unselectedColor = getResources().getColor(R.color.home_typelist_icon_textcolor);
	private int tabWidth = 0;
    private int maxTabWidth;
    
    private int triangleWidth = (int) AppConfig.dpToPx(10);
    /**
     * Uses integer halving before the float maths. With triangleWidth 20, (10*1.732/4)*3 is about
     * 12.99, which truncates to 12.
     */
    private int triangleHeight = (int) (((triangleWidth / 2)*Math.sqrt(3) / 4 )* 3);
    

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    public TrianglePageIndicator(Context context) {
        this(context, null);
    }

    public TrianglePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads styled attribute positions 0 (selected colour), 2 (unselected colour) and 1 (fixed tab
     * width, where 0 means tabs share the width equally). It then adds the single horizontal
     * layout that holds every tab.
     */
    public TrianglePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);

        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.TabPageIndicator, defStyle, 0);
        selectedColor = a.getColor(0, getResources().getColor(AppConfig.selectedColorRes));
        unselectedColor = a.getColor(2,getResources().getColor(R.color.home_typelist_icon_textcolor));
        tabWidth = (int) a.getDimension(1, 0);
        tabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Posts the scroll so it reads the tab's position after layout. Any pending runnable is
	 * cancelled first, so only the latest request runs. The scroll centres the tab: with left 300,
	 * view width 400 and tab width 100, scrollX is 300 - 150 = 150.
	 */
	private void scrollToChild(final int position) {
		final TabView tabView = (TabView) tabLayout.getChildAt(position);
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				final int scrollX = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollX, 0);
				// Clearing the field marks the scroll as done, so onAttachedToWindow does not
				// repost it.
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

    private int currentPosition;

    /**
     * Moves the pager to the tapped tab. The reselect callback fires only when the tapped tab is
     * already current. Restyling happens only when the position changes. setOnTabClickListener can
     * replace this listener for tabs built afterwards.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView)view;
            int oldPosition = viewPager.getCurrentItem();
            int newPosition = tabView.getIndex();
            viewPager.setCurrentItem(newPosition);
            if (oldPosition == newPosition && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(newPosition);
            }
            if(oldPosition != newPosition){
            	updateTabStyles(newPosition);
            }
            
            
        }
    };

	/**
	 * Builds one tab. With tabWidth 0, every tab gets weight 1 and zero width, so tabs split the
	 * strip equally. Otherwise each tab has a fixed width.
	 */
	private void addTab(int index, CharSequence text, int iconResId ,boolean isRed) {
		TabView tabView = new TabView(getContext());
		tabView.index = index;
		tabView.setFocusable(true);
		tabView.setHeight((int) AppConfig.dpToPx(43));
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);

		if (tabWidth == 0) {
			tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		} else {
		
			tabLayout.addView(tabView, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		
		// A nonzero icon id adds a 1px-wide, 43dp-tall gray view inside the tab, after its
		// gradient bar.
		if(iconResId != 0){
			View lineView = new View(getContext());
			lineView.setBackgroundColor(getResources().getColor(R.color.gray));
			tabView.addView(lineView,new LinearLayout.LayoutParams(1,(int)AppConfig.dpToPx(43),0));
		}
		

        // Shows the bar at creation only for a flagged tab at the current position. setCurrentItem
        // later sets every tab's bar visible anyway.
        if (isRed) {
        	 if (index == currentPosition) {
                 tabView.gradient.setVisibility(View.VISIBLE);
             }
        }
		
		
	}
	
	/**
	 * Applies selected and unselected styling, then calls populateTabs. That call discards these
	 * tab views and rebuilds them, and the final setCurrentItem styles the new views.
	 */
	private void updateTabStyles(int position) {
		int tabCount = tabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabLayout.getChildAt(i);
			final boolean isSelected = (i == position);
			child.setSelected(isSelected);
			
			if (isSelected) {
				if( child instanceof TabView){
					((TabView)child).label.setTextColor(selectedColor);
					((TabView)child).gradient.setVisibility(View.VISIBLE);
					((TabView)child).gradient.setColors(TAB_COLORS[0],TAB_COLORS[0]);
					((TabView)child).triangle.setVisibility(View.VISIBLE);
					
				}
				scrollToChild(position);
			} else {
				if (child instanceof TabView) {
					int delta_pos = i-position;
					((TabView)child).label.setTextColor(unselectedColor);
					((TabView)child).gradient.setVisibility(View.VISIBLE);
					((TabView)child).triangle.setVisibility(View.INVISIBLE);					
					// Tabs left of the selection start with the farther colour; tabs to the right
					// end with it. Neighbouring unselected bars therefore meet on the same
					// TAB_COLORS entry. For example, the tab at -2 ends with entry 2, and the tab
					// at -1 starts with entry 2.
					if(delta_pos<0){
						((TabView)child).gradient.setColors(tabColor(Math.abs(delta_pos)+1),tabColor(Math.abs(delta_pos)));
					}else{
						((TabView)child).gradient.setColors(tabColor(Math.abs(delta_pos)),tabColor(Math.abs(delta_pos)+1));		
					}
				
				}
				
			}
			
		}
		
		populateTabs();
	}

	/**
	 * Requires a bound pager with an adapter, or it fails on the adapter call. A null title
	 * becomes empty text. Adapters that are not a PageStyleProvider get no icon divider and no red
	 * flag.
	 */
	public void populateTabs() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		PageStyleProvider imageAdapter = adapter instanceof PageStyleProvider ? (PageStyleProvider) adapter : null;
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			int iconResId = 0;boolean isred = false;
			if (imageAdapter != null) {
				iconResId = imageAdapter.getIconResId(i);
				isred = imageAdapter.isRed(i);
			}
			addTab(i, title, iconResId,isred);
		}
		// Pulls a stored position back into range when the adapter now has fewer pages. The range
		// is checked against count, not count - 1.
		if (currentPosition > count) {
			currentPosition = count - 1;
		}
		setCurrentItem(currentPosition);
		requestLayout();
	}

	/**
	 * Re-posts a scroll that was cancelled on detach and had not yet run.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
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

    /**
     * Under an exact width, fillViewport stretches the tab layout to the full width. With more
     * than 2 tabs, each auto-width tab is capped at 40% of the given width: 1000px allows 400px.
     * With 2 tabs the cap is half. Otherwise -1 disables the cap.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabLayout.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // If the exact width changed, the selected tab is re-centred against the new width.
        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            setCurrentItem(currentPosition);
        }
    }

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * The indicator is the pager's only listener, so it updates its own tabs before forwarding to
	 * the external listener.
	 */
	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		updateTabStyles(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

    /**
     * Throws if no pager is bound. Stores the position, moves the pager, and restyles every tab
     * using the same distance colouring as updateTabStyles. In this path the selected tab's
     * triangle visibility is left as it is.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentPosition = item;
        viewPager.setCurrentItem(item);

        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            
            if (isSelected) {
            	 if( child instanceof TabView){
     				((TabView)child).label.setTextColor(selectedColor);
     				((TabView)child).gradient.setVisibility(View.VISIBLE);
     				((TabView)child).gradient.setColors(TAB_COLORS[0],TAB_COLORS[0]);     				
     				
     			}
                
            	 scrollToChild(item);
            } else {
            	 if( child instanceof TabView){
            		 int delta_pos = i-item;
            		 Log.d("TriangleIndicator", "distancn"+delta_pos);
              		((TabView)child).label.setTextColor(unselectedColor);
      				((TabView)child).gradient.setVisibility(View.VISIBLE);
      				((TabView)child).triangle.setVisibility(View.INVISIBLE);   				
     				if(delta_pos<0){
						((TabView)child).gradient.setColors(tabColor(Math.abs(delta_pos)+1),tabColor(Math.abs(delta_pos)));
					}else{
						((TabView)child).gradient.setColors(tabColor(Math.abs(delta_pos)),tabColor(Math.abs(delta_pos)+1));		
					}
      				
      			}
                
            }
        }
    }

	/**
	 * setViewPager installs the indicator as the pager's listener, so other listeners must be
	 * registered here to receive page events.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Rebuilds the tabs so that the new listener is attached to every tab. This needs a bound
	 * pager.
	 */
	public void setOnTabClickListener(OnClickListener onClickListener) {
		this.tabClickListener = onClickListener;
		populateTabs();
	}

	/**
	 * Binding the same pager again does nothing. A previous pager's listener is cleared before the
	 * new pager is checked. A pager without an adapter is rejected with IllegalStateException.
	 */
	public void setViewPager(ViewPager pager) {
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager = pager;
		viewPager.setOnPageChangeListener(this);
		populateTabs();
	}

    /**
     * Binds the pager, then selects initialPosition, which overrides the position that
     * populateTabs restored.
     */
    public void setViewPager(ViewPager pager, int initialPosition) {
        setViewPager(pager);
        setCurrentItem(initialPosition);
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * Lays out vertically: a 41dp RelativeLayout with the label and a bottom-aligned triangle,
     * then a 2px gradient bar that starts hidden. As an inner class it reads the indicator's
     * colours, triangle size and width limits.
     */
    public class TabView extends LinearLayout {
        private int index;
        GradientView gradient;
        TriangleView triangle;
        TextView label;
        RelativeLayout container;

        public TabView(Context context) {
            super(context, null, 0);
            setOrientation(LinearLayout.VERTICAL);

            container = new RelativeLayout(getContext());
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)AppConfig.dpToPx(41)));
            container.setGravity(Gravity.CENTER_HORIZONTAL); 
           
            label = new TextView(context, null, R.attr.vpiTabPageIndicatorStyle);
            label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Lets the label take the pressed and selected state that setCurrentItem sets on the
            // tab.
            label.setDuplicateParentStateEnabled(true);
            label.setSingleLine(true);
            label.setTextColor(unselectedColor);
                     
            container.addView(label);
           
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, triangleHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            
            triangle = new TriangleView(getContext(),label);
            triangle.setLayoutParams(params);
            
            container.addView(triangle);
            addView(container);
           
            gradient = new GradientView(context);
            gradient.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            gradient.setColors(TAB_COLORS[0],TAB_COLORS[0]);
            gradient.setVisibility(View.GONE);
            addView(gradient);
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Re-measure if we went beyond our maximum size.
            if (tabWidth == 0 && maxTabWidth > 0 && getMeasuredWidth() > maxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(maxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
        
        /**
         * Sets the label's height, not the tab's.
         */
        public void setHeight(int height){
            label.setHeight(height);
        }


        public void setText(CharSequence text) {
            label.setText(text);
        }
    }
	
	//渐变
	class GradientView extends View {
		private Paint paint;
	    private String startColor;
	    private String endColor;
	    public GradientView(Context context) {
	        super(context);
	        initPaint();
	    }

	    private void initPaint() {
	        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
	        paint = new Paint();
	    }
	    
	    public void setColors(String start,String end){
	    	this.startColor = start;
	    	this.endColor = end;
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
			// Fills the whole view with a horizontal gradient along its vertical middle, clamped
			// at the ends.
			paint.setShader(new LinearGradient(0,getHeight()/2,getWidth(),getHeight()/2,
	        		Color.parseColor(startColor), 
	        		Color.parseColor(endColor), Shader.TileMode.CLAMP));
	        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	    }

	}
	//三角角标
	class TriangleView extends View {
	    private Path path;
	    private Paint paint;
	    View anchor;

	    public TriangleView(Context context,View label) {
	        super(context);
	        anchor = label;
	        initPaint();
	    }

	    private void initPaint() {
	        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
	        paint = new Paint();
	        paint.setAntiAlias(true);
			paint.setColor(Color.parseColor(TAB_COLORS[0]));
			paint.setStyle(Paint.Style.FILL);
			paint.setPathEffect(new CornerPathEffect(3));
	    }
	    
	    /**
	     * Builds the base along y = 0 with the apex at -triangleHeight, so the triangle points
	     * upward from its base.
	     */
	    private void buildPath(Canvas canvas){
	    	path = new Path();
	    	path.moveTo(0,0);
	    	path.lineTo(triangleWidth,0);
	    	path.lineTo(triangleWidth/2, -triangleHeight);
	    	path.close();
	    }

	    @Override
	    protected void onDraw(Canvas canvas) {
	        super.onDraw(canvas);
	        buildPath(canvas);
	    	canvas.save();
	    	// Centres the triangle on the anchor label's width and puts its base one pixel below
	    	// this view's bottom edge. With label width 100 and triangleWidth 20, the x offset is
	    	// 40.
	    	canvas.translate(anchor.getWidth()/2 - triangleWidth/2, getHeight()+1);
	    	canvas.drawPath(path, paint);
	        canvas.restore();
	       
	    }

	}
	
}
