/*
 * Extends Gallery so that its width is doubled once on first sizing and each child is drawn
 * shifted sideways by one shared offset. onSizeChanged doubles the width and arms firstLayout. The
 * next getChildStaticTransformation reads the first child's width and left padding into static
 * fields, then returns a camera translation by offset for every child. onTouchEvent moves touches
 * back by the same offset so they line up with what is drawn.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {

	private Camera camera = new Camera();

	private int paddingLeft, spacing; // spacing = widthView * 2

	private int offset;

	private static int childWidth;

	private static int childPaddingLeft;

	private boolean firstLayout;

	private boolean widened;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	private void readAttributes(Context c, AttributeSet attrs) {
		TypedArray a = c.obtainStyledAttributes(attrs, new int[] { android.R.attr.paddingLeft });
		paddingLeft = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// Saving and restoring the camera keeps each child's translation from adding onto the
		// previous one.
		camera.save();
		Matrix matrix = t.getMatrix();

		if (firstLayout) {
			childWidth = getChildAt(0).getWidth();
			childPaddingLeft = getChildAt(0).getPaddingLeft();
			firstLayout = false;
		}

		// Example: width 300 gives spacing 600. With childWidth 200, childPaddingLeft 0 and
		// paddingLeft 20, offset = 100 + 0 + 20 - 300 = -180, so children are drawn 180 px to the
		// left.
		offset = childWidth / 2 + childPaddingLeft + paddingLeft - spacing / 2;

		camera.translate(offset, 0.0f, 0.0f);
		camera.getMatrix(matrix);

		camera.restore();

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (!widened) {
			// The view is widened to twice its measured width; widened stops this from growing
			// again on the next size change.
			spacing = w * 2;
			getLayoutParams().width = spacing;
			widened = true;
			firstLayout = true;
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are shifted by -offset (+180 for the example offset) before Gallery handles
		// them.
		event.offsetLocation(-offset, 0.0f);
		return super.onTouchEvent(event);
	}
}
