/*
 * Stacks a header child and a body child vertically and records the header's height on the first
 * measure. Layout bounds handed to LinearLayout are extended by that height. computeScroll moves
 * the content to the Scroller's position and redraws each frame while a scroll animation runs.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class UpHideScrollView extends LinearLayout {
    private View headerView;
    private View bodyView;
    int headerHeight = 0;
    private boolean initialized = false;
    public boolean scrollEnabled = true;
    Scroller scroller;
    public interface HeaderScrollListener {
    }

    HeaderScrollListener headerScrollListener;

    public UpHideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For example, a 120 px header and bounds 0..1000 give LinearLayout 0..1120.
        super.onLayout(changed, l, t, r, b + headerHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!initialized) {
            initialized = true;
            // Needs at least two children. The header height is captured only once, so later
            // header size changes are not picked up.
            headerView = getChildAt(0);
            bodyView = getChildAt(1);
            headerHeight = headerView.getMeasuredHeight();
        }
        // The body is measured again with this view's own specs, so it may take the whole height
        // rather than what remains below the header.
        bodyView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnHeaderScrollListener(HeaderScrollListener headerScrollListener) {
        this.headerScrollListener = headerScrollListener;
    }
}
