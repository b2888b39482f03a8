/*
 * A ScrollView that stops handling a drag when its content is already at the top and the finger
 * moves downward past a slop threshold, so an enclosing view receives that pull.
 * onInterceptTouchEvent detects the pull and sets a blocked state, and onTouchEvent honours it
 * until the next ACTION_DOWN.
 */
package com.melsadex.alarm.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewWrapPtr extends ScrollView {

    public ScrollViewWrapPtr(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollViewWrapPtr(Context context) {
        super(context);
    }

    public ScrollViewWrapPtr(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int downY;

    int currentY;

    int touchSlop = -1;

    int scrollState = 0;

    int stateIdle = 1;

    int stateBlocked = 2;

    {
        // Instance initializers run after the ScrollView constructor, so getContext() is available
        // here. The scaled slop is cut to 90% and truncated, e.g. 24 px becomes 21.
        if (touchSlop == -1) {
            ViewConfiguration conf = ViewConfiguration.get(getContext());
            touchSlop = (int) (conf.getScaledTouchSlop() * 0.9);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = (int) ev.getRawY();
            scrollState = stateIdle;
            break;
        case MotionEvent.ACTION_MOVE:
            currentY = (int) ev.getRawY();
            // Negative for a downward pull: downY 500 and currentY 530 give dY -30, which blocks
            // if 30 exceeds touchSlop.
            int dY = downY - currentY;
            int absDY = Math.abs(dY);
            // At the top and pulling down: leave the gesture to the parent
            if (0 == super.getScrollY() && absDY > touchSlop && dY < 0) {
                // Stays blocked for the rest of the gesture, even if the finger moves back, until
                // ACTION_DOWN resets it to idle.
                scrollState = stateBlocked;
                return false;
            }
        // An unblocked MOVE falls through to here and then reaches super.
        case MotionEvent.ACTION_UP:
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while blocked declines the remaining events of the gesture.
        if (scrollState == stateBlocked) {

            return false;
        }
        return super.onTouchEvent(ev);
    }
}
