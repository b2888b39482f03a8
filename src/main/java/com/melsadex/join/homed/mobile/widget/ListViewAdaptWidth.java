package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose width is the widest item plus horizontal padding, whatever width the parent offers.
 */
public class ListViewAdaptWidth extends ListView {
	public ListViewAdaptWidth(Context paramContext) {
		super(paramContext);
	}

	public ListViewAdaptWidth(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public ListViewAdaptWidth(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	/**
	 * Builds every adapter item, so the cost grows with the item count; no adapter set or an
	 * empty adapter gives width 0.
	 */
	private int getMaxWidthOfChildren() {
		if (getAdapter() == null)
			return 0;
		int n = getAdapter().getCount();
		View localView = null;
		int i = 0;
		for (int j = 0;; j++) {
			if (j >= n)
				return i;
			// The previous view is passed back as the convert view, so one view is reused for all
			// measurements.
			localView = getAdapter().getView(j, localView, this);
			// 0, 0 are UNSPECIFIED specs, so each item reports its natural width.
			localView.measure(0, 0);
			if (localView.getMeasuredWidth() > i)
				i = localView.getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		// 1073741824 is MeasureSpec.EXACTLY; the height spec is passed through unchanged.
		super.onMeasure(
				View.MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(), 1073741824),
				paramInt2);
	}
}
