/*
 * Adjusts how an AppBarLayout handles flings from a nested scrolling child. The sign of the last
 * pre-scroll is remembered, and each fling's velocity is made to agree with it. On a RecyclerView,
 * the consumed flag of an upward fling is replaced based on how far down the list is.
 */
package cn.melsadex.business.common.encyclopedia;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * App bar layout behavior for fling gestures.
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

	private boolean scrollingDown;

	public FlingBehavior() {
		super();
	}

	public FlingBehavior(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout
			child, View target, int dxConsumed, int dyConsumed, int[]
			consumed) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed);
		// Overwritten on every pre-scroll, so the flag shows only the latest one; zero counts as
		// not scrolling down.
		scrollingDown = dyConsumed > 0;
	}

	@Override public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout
			child, View target, float velocityX, float velocityY, boolean consumed) {
		// Example: velocityY 800 after an upward pre-scroll becomes -800. A velocity of zero is
		// left as it is.
		if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
			velocityY = velocityY * -1;
		}

		if (target instanceof RecyclerView && velocityY < 0) {
			final RecyclerView recyclerView = (RecyclerView) target;
			final View firstChild = recyclerView.getChildAt(0);
			final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
			// The caller's flag is replaced: it becomes true when the first laid-out child is at
			// adapter position 4 or more, and false otherwise.
			consumed = childAdapterPosition > 3;
		}

		return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
	}
}
