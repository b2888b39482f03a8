/*
 * Draws white square markers over a SeekBar at positions given as fractions of the view's width.
 * setDots stores a copy of the positions, and onDraw paints them after the normal SeekBar drawing.
 */
package com.melsadex.join.homed.mobile.widget;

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
		int width = this.getWidth();
		int height = this.getHeight();
		if (dots != null) {
			for (int i = 0; i < dots.length; i++) {
				// Each marker is 10 px square, starts at the fraction times the full view width
				// with padding included, and is centred vertically. A width of 400 and a dot of
				// 0.25 give a square from x 100 to 110.
				Rect r = new Rect((int) (dots[i] * width), height/2 - 5, (int)(dots[i] * width + 10), height/2 + 5);
				canvas.drawRect(r, dotPaint);
			}
		}
	}
	
	public void setDots(float[] dots) {
		// Copies the array, so later changes made by the caller do not move the markers. New
		// positions show on the next draw.
		this.dots = new float[dots.length];
		for (int i = 0; i < dots.length; i ++) {
			this.dots[i] = dots[i];
		}
	}
}
