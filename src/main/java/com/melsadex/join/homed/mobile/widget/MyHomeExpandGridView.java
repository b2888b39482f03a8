package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A non-scrolling grid that draws its own cell dividers.
 */
public class MyHomeExpandGridView extends GridView {
	private static int defaultColumns = 5;

	public MyHomeExpandGridView(Context paramContext) {
		super(paramContext);
		init(paramContext, null, 0);
	}

	public MyHomeExpandGridView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init(paramContext, paramAttributeSet, 0);
	}

	public MyHomeExpandGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init(paramContext, paramAttributeSet, paramInt);
	}

	public void init(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
	}

	// Draws divider lines between the grid cells
	@Override
	protected void dispatchDraw(Canvas paramCanvas) {
		super.dispatchDraw(paramCanvas);
		View localView = getChildAt(0);
		if (localView == null)
			return;
		int i = getNumColumns();
		int j = getChildCount();
		// k equals the column count only when the last row is full; otherwise it is the number of
		// empty cells in the last row.
		int k = getNumColumns() - j % getNumColumns();
		localView.getWidth();
		localView.getHeight();
		Paint localPaint = new Paint();
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setColor(Color.parseColor("#D6D6D6"));
		int[] arrayOfInt = new int[i];
		int i1 = 0;
		for (int i2 = 0; i2 < j; i2++) {
			View localView1 = getChildAt(i2);
			int i4 = i2 % i;
			// The last column gets no right-edge line.
			if (i4 != i - 1) {
				paramCanvas.drawLine(localView1.getRight(), localView1.getTop(), localView1.getRight(), getHeight(), localPaint);
				arrayOfInt[i4] = localView1.getRight();
				localView1.getRight();
			}
			if (i4 == 0) {
				paramCanvas.drawLine(getLeft(), localView1.getTop(), getRight(), localView1.getTop(), localPaint);
				// This overwrites the slot of column 0 with the right edge of the first cell in
				// the row.
				arrayOfInt[0] = localView1.getRight();
				i1 = localView1.getTop();
			}
		}
		// For a partly filled last row, lines are drawn from the top of the last row at each
		// stored column edge, so the empty cells still show columns.
		if (k != getNumColumns()) {
			for (int i3 = 0; i3 < i; i3++) {
				paramCanvas.drawLine(arrayOfInt[i3], i1, arrayOfInt[i3], getHeight(), localPaint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
	}

	// Measures the full content height so the grid does not scroll
	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		// 536870911 with AT_MOST (-2147483648) lets the grid take its full content height, so it
		// can sit inside a scrolling parent.
		super.onMeasure(paramInt1,
				View.MeasureSpec.makeMeasureSpec(536870911, -2147483648));
	}
}
