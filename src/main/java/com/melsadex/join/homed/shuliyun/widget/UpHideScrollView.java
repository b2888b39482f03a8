/*
 * A two-child vertical layout whose first child is a header that can be hidden by scrolling the
 * whole layout up by the header's height. collapse and expand animate the scroll with a Scroller
 * driven from computeScroll. Layout and measurement give the content child the full height, so no
 * gap remains once the header is scrolled off. The listener is told the new header state when the
 * animation starts.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class UpHideScrollView extends LinearLayout {

	private View contentView;
	private View headerView;
	/**
	 * This is measured once, at the first onMeasure; later size changes of the header are not
	 * picked up.
	 */
	int headerHeight = 0;
	private boolean initialized = false; 
	Scroller scroller;
	OnHeaderScrollListener headerScrollListener;
	public boolean isHeaderShown = true;

	public UpHideScrollView(Context context, AttributeSet attrs) { 	
		super(context, attrs);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);  
        scroller = new Scroller(context);
	}
	
	/**
	 * x is passed as a delta while y is a target offset. With headerHeight 120 and scrollY 0,
	 * collapse scrolls by +120. Only targets 0 and headerHeight update isHeaderShown and notify
	 * the listener.
	 */
	private void scrollAnimated(int x, int y){
		 scroller.startScroll(getScrollX(),getScrollY(),x,y - getScrollY());
		 invalidate();
		 if(y==0){
			 isHeaderShown = true;
			 if(headerScrollListener != null)
				 headerScrollListener.onHeaderScrolled(true);
		 }else if(y == headerHeight){
			 if(headerScrollListener != null)
				 headerScrollListener.onHeaderScrolled(false);
			 isHeaderShown = false;
		 }
	}
	public void expand(){
		scrollAnimated(0,0);
	}
	
	public void collapse(){
		scrollAnimated(0,headerHeight);
	}
	
	
    /** 
     * Called by a parent to request that a child update its values for mScrollX 
     * and mScrollY if necessary. This will typically be done if the child is 
     * animating a scroll using a {@link android.widget.Scroller Scroller} 
     * object. 
     */  
    @Override  
    public void computeScroll() {  
        // Each frame moves to the Scroller's next offset and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) { 
        	scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();  
        }  
    }  

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Lays children out as if the view were headerHeight taller, so the content still reaches
		// the bottom after the header scrolls away.
		super.onLayout(changed, left, top, right , bottom + headerHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Needs at least two children on the first measure: index 0 is treated as the header and
		// index 1 as the content.
		if(!initialized){
			initialized = true;
			headerView = getChildAt(0);
			contentView = getChildAt(1);
			headerHeight = headerView.getMeasuredHeight();
		}
		// Remeasures the content with the parent's full spec, so the content alone can be as tall
		// as the view.
		contentView.measure(widthMeasureSpec,heightMeasureSpec);  
	}
	
	public void setOnHeaderScrollLiesten(OnHeaderScrollListener listener){
		headerScrollListener = listener;
	}
	
	public interface OnHeaderScrollListener{
		void onHeaderScrolled(boolean visible);
	}
}
