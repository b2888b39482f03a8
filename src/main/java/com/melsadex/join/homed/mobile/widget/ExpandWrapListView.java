/*
 * Reports the direction of vertical finger movement over a ListView through a listener while the
 * list still scrolls normally. onInterceptTouchEvent and onTouchEvent both compare the raw screen
 * Y with the anchor in downY, and both share scrollingDown. A downward run therefore triggers
 * onMoveDown once, until an upward move or a finger lift resets it.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ExpandWrapListView extends ListView {
	float downY;
	boolean scrollingDown = false;
	/**
	 * Set from the system touch slop in the three-argument constructor, which the other two
	 * constructors delegate to. It stays 0 in the layout editor.
	 */
	int mTouchSlop = 0;
	float lastTouchY;
	OnMoveDirectionChangedListener moveListener;
	boolean needCallBack = true;

	public ExpandWrapListView(Context context) {
		this(context, null);
	}

	public ExpandWrapListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandWrapListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			ViewConfiguration vc = ViewConfiguration.get(context);
			mTouchSlop = vc.getScaledTouchSlop();
			System.err.println("----------mTouchSlop:" + mTouchSlop);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			downY = ev.getRawY();
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			float y = ev.getRawY();

			// A move more than 5 px below the anchor counts as downward. Returning true takes the
			// gesture from the children, so later events reach onTouchEvent.
			if (y - 5 > downY) {
				// 下滑
				if (!scrollingDown) {
					scrollingDown = true;
					if (needCallBack && moveListener != null)
						moveListener.onMoveDown();
				}
				return true;
			}

			// An upward move needs a larger distance, twice the touch slop: with a slop of 16 px
			// the finger must be more than 32 px above the anchor. Unlike the downward case,
			// onMoveUp fires on every such event.
			if (y + mTouchSlop * 2 < downY) {
				// 上滑
				scrollingDown = false;
				if (needCallBack && moveListener != null)
					moveListener.onMoveUp();
				return true;
			}

			// Small moves shift the anchor, so each threshold is measured from the last position
			// that crossed neither threshold rather than from the touch-down point.
			downY = y;

			break;
		}
		case MotionEvent.ACTION_UP: {

			scrollingDown = false;
			break;
		}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downY = ev.getRawY();
			lastTouchY = downY;

			break;
		}

		case MotionEvent.ACTION_MOVE: {

			float y = ev.getRawY();
			// Here any upward movement since the previous event fires onMoveUp, so it can fire on
			// every move event while the finger rises.
			if (y - 5 > downY) {
				if (!scrollingDown) {
					scrollingDown = true;
					if (needCallBack && moveListener != null)
						moveListener.onMoveDown();
				}
			} else if (y < downY) {
				scrollingDown = false;
				if (needCallBack && moveListener != null)
					moveListener.onMoveUp();
			}

			downY = y;
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (scrollingDown) {
				scrollingDown = false;
			}

			break;
		}
		}
		return super.onTouchEvent(ev);
	}

	public void setNeedCallBack(boolean needCallBack) {
		this.needCallBack = needCallBack;
	}

	public interface OnMoveDirectionChangedListener {
		public void onMoveUp();

		public void onMoveDown();
	}

	public void setOnMoveDirectionChangedListener(
			OnMoveDirectionChangedListener moveListener) {
		this.moveListener = moveListener;
	}

}
