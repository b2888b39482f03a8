package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose width is the widest item plus horizontal padding, whatever width the parent offers.
 */
public class ListViewAdaptWidth extends ListView {
	public ListViewAdaptWidth(Context context) {
		super(context);
	}

	public ListViewAdaptWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewAdaptWidth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds every adapter item, so the cost grows with the item count; no adapter set or an
	 * empty adapter gives width 0.
	 */
	private int getMaxWidthOfChildren() {
		if (getAdapter() == null)
			return 0;
		int n = getAdapter().getCount();
		View view = null;
		int maxWidth = 0;
		for (int position = 0;; position++) {
			if (position >= n)
				return maxWidth;
			// The previous view is passed back as the convert view, so one view is reused for all
			// measurements.
			view = getAdapter().getView(position, view, this);
			// Unspecified specs, so each item reports its natural width.
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			if (view.getMeasuredWidth() > maxWidth)
				maxWidth = view.getMeasuredWidth();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is exact; the height spec is passed through unchanged.
		super.onMeasure(
				View.MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(), View.MeasureSpec.EXACTLY),
				heightMeasureSpec);
	}
}
