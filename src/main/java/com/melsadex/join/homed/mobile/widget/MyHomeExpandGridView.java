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

	public MyHomeExpandGridView(Context context) {
		super(context);
		init(context, null, 0);
	}

	public MyHomeExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public MyHomeExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public void init(Context context, AttributeSet attrs, int defStyle) {
	}

	// Draws divider lines between the grid cells
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View firstChild = getChildAt(0);
		if (firstChild == null)
			return;
		int columns = getNumColumns();
		int childCount = getChildCount();
		// emptyCells equals the column count only when the last row is full; otherwise it is the
		// number of empty cells in the last row.
		int emptyCells = getNumColumns() - childCount % getNumColumns();
		firstChild.getWidth();
		firstChild.getHeight();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#D6D6D6"));
		int[] columnEdges = new int[columns];
		int lastRowTop = 0;
		for (int index = 0; index < childCount; index++) {
			View child = getChildAt(index);
			int column = index % columns;
			// The last column gets no right-edge line.
			if (column != columns - 1) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), getHeight(), paint);
				columnEdges[column] = child.getRight();
				child.getRight();
			}
			if (column == 0) {
				canvas.drawLine(getLeft(), child.getTop(), getRight(), child.getTop(), paint);
				// This overwrites the slot of column 0 with the right edge of the first cell in
				// the row.
				columnEdges[0] = child.getRight();
				lastRowTop = child.getTop();
			}
		}
		// For a partly filled last row, lines are drawn from the top of the last row at each
		// stored column edge, so the empty cells still show columns.
		if (emptyCells != getNumColumns()) {
			for (int column = 0; column < columns; column++) {
				canvas.drawLine(columnEdges[column], lastRowTop, columnEdges[column], getHeight(), paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	// Measures the full content height so the grid does not scroll
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 536870911 with AT_MOST lets the grid take its full content height, so it
		// can sit inside a scrolling parent.
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
	}
}
