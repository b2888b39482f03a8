/*
 * Scales pages while the ViewPager is swiped, so the page that is leaving shrinks toward 0.8 and
 * the page that is arriving grows to full size. Callers register page views by position with
 * setObjectForPosition, which also shrinks every page that is not the current item. On each scroll
 * step, onPageScrolled looks up the left visible page and the one after it and passes them to
 * scalePages. A small state records the swipe direction relative to the item that was current when
 * the swipe began, and goes back to IDLE once the offset settles at zero.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class RankViewPager extends ViewPager {

	private enum State { IDLE, GOING_LEFT, GOING_RIGHT };

    public RankViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RankViewPager(Context context) {
		super(context);
	}

	private State state;
    /**
     * Item that was current when the present swipe started; each scroll position is compared with
     * it to work out the direction.
     */
    private int anchorItem;

    /**
     * Page views keyed by position; a second put for the same position replaces the earlier view.
     */
    private HashMap<Integer, View> viewsByPosition = new LinkedHashMap<Integer, View>();

    private View currentView;
    private View nextView;
    private boolean isNearZero(float value) {
        return Math.abs(value) < 0.0001;
    }

    public View getObjectForPosition(int position) {
        return viewsByPosition.get(position);
    }
    
    protected void scalePages(View currentPage, View nextPage, float offset,int offsetPixels) {
        if (state == State.IDLE)
            return;

        if (currentPage != null) {
            // Scale is linear in offset: at offset 0.5 the current page gets 1 - 0.2*0.5 = 0.9 and
            // the next page gets 0.8 + 0.2*0.5 = 0.9, so the two meet mid-swipe.
            float scale = (1 - (1 - .8f) * offset);
            currentPage.setScaleX(scale);
            currentPage.setScaleY(scale);
        }
        if (nextPage != null) {
            float scale = (.8f + (1 - .8f) * offset);
            nextPage.setScaleX(scale);
            nextPage.setScaleY(scale);
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels){
        // A new swipe is starting from rest; if the left visible page is the current item, the
        // next page is coming in from the right.
        if (state == State.IDLE && offset > 0) {
            anchorItem = getCurrentItem();
            state = (position == anchorItem)
                ? State.GOING_RIGHT
                : State.GOING_LEFT;
        }

        boolean goingRight = position == anchorItem;

        if (state == State.GOING_RIGHT && !goingRight)
            state = State.GOING_LEFT;
        else if (state == State.GOING_LEFT && goingRight)
            state = State.GOING_RIGHT;

        // Tiny offsets are snapped to zero so the end of a scroll is recognised and the state
        // resets to IDLE below.
        float effectiveOffset = isNearZero(offset) ? 0 : offset;

        currentView = getObjectForPosition(position);
        nextView = getObjectForPosition(position+1);

        scalePages(currentView, nextView, effectiveOffset,offsetPixels);

        if (effectiveOffset == 0)
            state = State.IDLE;

        super.onPageScrolled(position, offset, offsetPixels);
    }

    public void setObjectForPosition(View v, int position) {
        viewsByPosition.put(position, v);        
        // Pages other than the current item start at 0.8, the size they keep while resting beside
        // it.
        if (position != getCurrentItem()) {
            v.setScaleX(0.8f);
            v.setScaleY(0.8f);
        }
    }
}
