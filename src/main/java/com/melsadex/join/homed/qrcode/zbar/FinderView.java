/*
 * Draws a scanner overlay: four mask rectangles around a square frame, a corner image on the frame
 * and a scan line that moves down inside it. onMeasure computes all of this geometry from the
 * measured size. onDraw then moves the line and reposts an invalidation of the frame area every 3
 * ms, which keeps it animating. getScaledFrame maps the frame into another resolution, so it is
 * meaningful only after measurement.
 */
package com.melsadex.join.homed.qrcode.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.melsadex.join.homed.mobile.R;

public class FinderView extends View {
	private Rect topMask = new Rect();
	private Rect bottomMask = new Rect();
	private Rect rightMask = new Rect();
	private Rect leftMask = new Rect();
	
	private Rect frameRect = new Rect(); // 显示的二维码矩形框
	private Rect scanRect = new Rect();     //扫描线
	private Paint paint;   //遮罩区域的画笔
	private int viewWidth;
	private int viewHeight;
	private Drawable cornerDrawable;
	private Drawable lineDrawable;
	private int scanLineHeight;

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public FinderView(Context context) {
		super(context);
		initResources(context);
	}

	/**
	 *  获取二维码矩形框的大小，同屏幕分辨率适配
	 */
	public Rect getScaledFrame(int width, int height) {
		Rect frame = new Rect();
		// X and Y are scaled separately: with a 1080x1920 view and a 540x960 target, both factors
		// are 0.5, so every edge is halved.
		float scaleX = (float) width / viewWidth;
		frame.left = (int) (frameRect.left * scaleX);
		frame.right = (int) (frameRect.right * scaleX);
		float scale = (float) height / viewHeight;
		frame.top = (int) (frameRect.top * scale);
		frame.bottom = (int) (frameRect.bottom * scale);
		return frame;
	}

	private void initResources(Context context) {
		int maskColor = context.getResources().getColor(R.color.finder_mask);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(maskColor);
		this.cornerDrawable = context.getResources().getDrawable(R.drawable.zx_code_kuang1);
		this.lineDrawable = context.getResources().getDrawable(R.drawable.zx_code_line);
		this.scanLineHeight = 10;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(leftMask, paint);
		canvas.drawRect(topMask, paint);
		canvas.drawRect(rightMask, paint);
		canvas.drawRect(bottomMask, paint);

		cornerDrawable.setBounds(frameRect);
		cornerDrawable.draw(canvas);

		// Each draw moves the line down by scanLineHeight/2 (5 px). Once its bottom reaches the
		// frame bottom, it jumps back to a 10 px strip at the frame top.
		if (scanRect.bottom < frameRect.bottom) { // 线还没扫到底部
			lineDrawable.setBounds(scanRect);
			scanRect.top += scanLineHeight / 2;
			scanRect.bottom += scanLineHeight / 2;
		} else { // 已经扫到底部了
			scanRect.set(frameRect);
			scanRect.bottom = scanRect.top + scanLineHeight;
			lineDrawable.setBounds(scanRect);
		}
		
		lineDrawable.draw(canvas);

		// Only the frame region is redrawn, which repeats this method every 3 ms for as long as
		// the view is drawn.
		postInvalidateDelayed(3, frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// For a 1080x1920 view the square side is 1080/2+270 = 810. The left edge is 135, the top
		// is (1920-810)/2-200 = 355, and the bottom is 1165, so the frame sits 200 px above
		// centre.
		int frameWidth = viewWidth / 2 + 270;

		frameRect.set((viewWidth - frameWidth) / 2, (viewHeight - frameWidth) / 2 - 200,
				(viewWidth - frameWidth) / 2 + frameWidth, (viewHeight - frameWidth) / 2 + frameWidth - 200);
		scanRect.set(frameRect);
		scanRect.bottom = scanRect.top + scanLineHeight;
		
		// The top and bottom masks span the full width; the left and right masks only cover the
		// height beside the frame.
		leftMask.set(0, frameRect.top, frameRect.left, frameRect.bottom);
		topMask.set(0, 0, viewWidth, frameRect.top);
		rightMask.set(frameRect.right, frameRect.top, viewWidth, frameRect.bottom);
		bottomMask.set(0, frameRect.bottom, viewWidth, viewHeight);

	}

}
