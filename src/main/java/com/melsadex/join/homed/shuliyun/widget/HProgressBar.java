/*
 * SeekBar that also draws small white squares over the bar at fractional positions given through
 * setDots.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class HProgressBar extends SeekBar {

	private Paint dotPaint;
	private float[] dots = null;

	public HProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public HProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public HProgressBar(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {

		dotPaint = new Paint();
		dotPaint.setColor(Color.WHITE);
		dotPaint.setStyle(Paint.Style.FILL);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (dots != null) {
			for (int i = 0; i < dots.length; i++) {
				// Each square is 10 px by 10 px, centered vertically, with its left edge at that
				// fraction of the width; 0.25 on a 400 px bar spans x 100..110.
				Rect rect = new Rect((int) (w * dots[i]), h / 2 - 5, (int) (w * dots[i] + 10), h / 2 + 5);
				canvas.drawRect(rect, dotPaint);
			}
		}
	}

	public void setDots(float[] tempDots) {
		// The values are copied, so later changes to the caller's array do not affect drawing. A
		// null array throws.
		dots = new float[tempDots.length];
		for (int i = 0; i < tempDots.length; i++) {
			dots[i] = tempDots[i];
		}
	}
}
