/*
 * Draws divider lines over a GridView and lets it measure the height of its full content. After
 * the children are drawn, dispatchDraw picks one of two strategies by child count. With fewer
 * children than columns it draws lines slot by slot for the single partial row. Otherwise it draws
 * full-grid row and column dividers. The border flags, empty-space flags and line paint set by the
 * constructors are read on every draw, and the setters only change those fields.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.melsadex.join.homed.mobile.R;

public class ExpandGridWithLine extends GridView {

	/**
	 * Border flags. The attribute constructor reads them from the TypeGrid styled attributes by
	 * position; otherwise they stay false.
	 */
	private boolean DRAWLEFT = false;
	private boolean DRAWRIGHT = false;
	private boolean DRAWTOP = false;
	private boolean DRAWBOTTOM = false;
	/**
	 * Matters only in the sparse case, where it adds lines for column slots that have no child and
	 * also enables the right border.
	 */
	private boolean DRAWEMPTYSPACE = false;
	private boolean EARSEEMPTYSPACE = true;

	/**
	 * Default used by the single-argument constructor. The attribute constructor falls back to
	 * black instead when the color attribute is absent.
	 */
	private int DRAWCOLOR = Color.parseColor("#D6D6D6");
	private Paint linePaint;

	public ExpandGridWithLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TypeGrid, defStyle, 0);
		DRAWLEFT = ta.getBoolean(4, false);
		DRAWRIGHT = ta.getBoolean(5, false);
		DRAWTOP = ta.getBoolean(6, false);
		DRAWBOTTOM = ta.getBoolean(3, false);
		DRAWCOLOR = ta.getColor(0, Color.BLACK);

		DRAWEMPTYSPACE = ta.getBoolean(1,
				false);
		EARSEEMPTYSPACE = ta.getBoolean(2,
				true);

		// recycle hands the TypedArray back for reuse, so it must come after the last read.
		ta.recycle();

		// Stroke style with the default width draws hairlines.
		linePaint = new Paint();

		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(DRAWCOLOR);

	}

	/**
	 * 当子view数量小于列数 调用该函数绘制
	 * 
	 * @param childcount
	 *            子view数量
	 * @param numcolums
	 *            视图显示列数
	 * @param canvas
	 */
	private void drawSparseGrid(final int childcount, int numcolums,
			Canvas canvas) {

		if (DRAWLEFT)
			canvas.drawLine(0, 0, 0, getHeight() - 1, linePaint);

		if (DRAWRIGHT && DRAWEMPTYSPACE)
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1,
					linePaint);
		// Walks every column slot of the first row. getChildAt returns null for slots past the
		// last child, which sends them to the empty-space branch.
		for (int i = 0; i < numcolums; i++) {

			View spchildview = getChildAt(i);
			if (spchildview != null) {
				if (DRAWTOP)
					canvas.drawLine(spchildview.getLeft(), 0,
							spchildview.getRight(), 0, linePaint);
				if (DRAWBOTTOM)
					canvas.drawLine(spchildview.getLeft(),
							spchildview.getBottom() - 1,
							spchildview.getRight(), spchildview.getBottom()
									- 1, linePaint);
				// The right edge of each present child is drawn whatever the flags, so the last
				// present child also gets a closing line.
				canvas.drawLine(spchildview.getRight(), 0,
						spchildview.getRight(), spchildview.getBottom(),
						linePaint);
			} else if (DRAWEMPTYSPACE) {
				// These full-width lines are drawn again for each empty slot, which gives the same
				// result each time.
				if (DRAWTOP)
					canvas.drawLine(0, 0, getWidth() - 1, 0, linePaint);
				if (DRAWBOTTOM)
					canvas.drawLine(0, getHeight() - 1, getWidth() - 1,
							getHeight() - 1, linePaint);
				// Integer division sets the slot boundaries. Width 1000 with 3 columns gives 333,
				// so empty slots i = 1 and 2 get lines at x = 666 and 999.
				float right = getWidth() / numcolums * (i + 1);
				canvas.drawLine(right, 0, right, getBottom(), linePaint);
			} else if (EARSEEMPTYSPACE) {
			}

		}

	}

	/**
	 * 绘制GRIDVIEW水平竖直分割线
	 * 
	 * @param childcount
	 *            子VIEW数量
	 * @param numcolums
	 *            列数
	 * @param canvas
	 */
	public void drawGridLines(final int childcount, int numcolums, Canvas canvas) {

		// Outer borders are drawn across the whole view here, while the sparse case also needs
		// DRAWEMPTYSPACE for the right border.
		if (DRAWLEFT)
			canvas.drawLine(0, 0, 0, getHeight() - 1, linePaint);

		if (DRAWRIGHT)
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1,
					linePaint);

		if (DRAWTOP)
			canvas.drawLine(0, 0, getWidth() - 1, 0, linePaint);
		if (DRAWBOTTOM)
			canvas.drawLine(0, getHeight() - 1, getWidth() - 1,
					getHeight() - 1, linePaint);

		int[] currentlinebuttompos = new int[] { 0, 0 };
		// 绘制横线
		for (int i = 0; i < childcount;) {
			View child = getChildAt(i);
			i += numcolums;

			if (i < childcount) {
				if (child != null) {
					canvas.drawLine(child.getLeft(), child.getBottom(),
							getRight(), child.getBottom(), linePaint);
				}
			}

		}
		// 绘制竖线
		for (int i = 0; i < numcolums - 1; i++) {
			View child = getChildAt(i);

			if (child != null) {
				canvas.drawLine(child.getRight(), 0, child.getRight(),
						getBottom(), linePaint);
				currentlinebuttompos = new int[] { child.getRight(), 0 };
			}

		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the lines land on top of them.
		super.dispatchDraw(canvas);

		View view = getChildAt(0);
		final int childCount = getChildCount(), numColums = getNumColumns();
		// An empty grid draws no lines at all, not even borders.
		if (childCount == 0)
			return;
		else if (childCount < numColums) {
			// 绘制分割线
			drawSparseGrid(childCount, numColums, canvas);
		} else {
			// 绘制分割线
			drawGridLines(childCount, numColums, canvas);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height spec with a very large limit makes GridView measure all of its rows
		// instead of fitting the parent's height. This lets the grid show every row inside a
		// scrolling parent.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	public ExpandGridWithLine(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Skips styled attributes, so all flags stay false and the color stays at the field default.
	 */
	public ExpandGridWithLine(Context context) {
		super(context);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(DRAWCOLOR);
	}

	public int getDRAWCOLOR() {
		return DRAWCOLOR;
	}

	public Paint getPaint() {
		return linePaint;
	}

	public void setDRAWBOTTOM(boolean dRAWBOTTOM) {
		DRAWBOTTOM = dRAWBOTTOM;
	}

	public void setDRAWCOLOR(int dRAWCOLOR) {
		DRAWCOLOR = dRAWCOLOR;
	}

	public void setDRAWEMPTYSPACE(boolean dRAWEMPTYSPACE) {
		DRAWEMPTYSPACE = dRAWEMPTYSPACE;
	}

	public void setDRAWLEFT(boolean dRAWLEFT) {
		DRAWLEFT = dRAWLEFT;
	}

	public void setDRAWRIGHT(boolean dRAWRIGHT) {
		DRAWRIGHT = dRAWRIGHT;
	}

	public void setDRAWTOP(boolean dRAWTOP) {
		DRAWTOP = dRAWTOP;
	}

	public void setEARSEEMPTYSPACE(boolean eARSEEMPTYSPACE) {
		EARSEEMPTYSPACE = eARSEEMPTYSPACE;
	}

	/**
	 * Replaces the paint used by both drawing methods from the next draw on.
	 */
	public void setPaint(Paint paint) {
		linePaint = paint;
	}

}
