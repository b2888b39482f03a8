/*
 * A grid that reports the full height of all its rows and draws grey separator lines between
 * cells. onMeasure replaces the height limit with a very large AT_MOST size, so the grid lays out
 * every row instead of scrolling, and dispatchDraw paints the lines after the children have been
 * drawn.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

//自定义GridView：绘制网格分隔线，并按全部内容高度测量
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

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View v = getChildAt(0);
		if (v != null) {
			int columnw = getNumColumns();
			int numOfChildren = getChildCount();
			// Empty slots in the last row, equal to the column count when that row is full: with 5
			// columns and 12 children, 12 % 5 = 2, so rest is 3.
			int rest = getNumColumns()
					- (numOfChildren % getNumColumns());
			int wl = v.getWidth();
			int hl = v.getHeight();
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.parseColor("#D6D6D6"));
			int[] width = new int[columnw];
			int height = 0;
			for (int i = 0; i < numOfChildren; i++) {
				View view = getChildAt(i);
				// 竖线
				if (i % columnw != columnw - 1) {
						canvas.drawLine(view.getRight(), view.getTop(), view.getRight(), this.getHeight(), paint);
						// Records the right edge of each column except the last, for the extra
						// lines drawn after the loop.
						width[i % columnw] = view.getRight();
                    int right = view.getRight();
                }
				// 横线
                    if (i % columnw == 0) {
						canvas.drawLine(this.getLeft(), view.getTop(), this.getRight(), view.getTop(), paint);
						width[0] = view.getRight();
                        int top = view.getTop();
                        // After the loop, height holds the top of the last row.
                        height = top;
					}
			}

			// Only when the last row is partly filled, a vertical line for every column runs from
			// that row's top to the bottom, so the empty slots still show the grid.
			if (rest != getNumColumns()) {
				for (int i = 0; i < columnw; i++) {
					canvas.drawLine(width[i], height, width[i], this.getHeight(), paint);
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits the size bits of a MeasureSpec,
		// whose top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}

}
