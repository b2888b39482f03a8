/*
 * Shows a guide overlay above an anchor view: a translucent mask over the screen, an arrow bitmap
 * pointing at the anchor and a fully clear hole over the anchor's bounds. All positions are
 * computed once in the constructor from where the anchor sits at that moment. The overlay removes
 * itself from its parent on the first touch, or when the three-second task posted by the
 * constructor runs, whichever comes first.
 */
package com.melsadex.join.homed.mobile.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melsadex.join.homed.mobile.R;

public class FrameLayoutWithHole extends FrameLayout {

	/**
	 * 打洞的透明矩形。在onDraw中于canvas.saveLayer() 和 canvas.restoreToCount(saveCount)之间绘制。
	 */
	private RectF holeRect;
	private Bitmap arrowBitmap;

	private Paint maskPaint;// 透明区域蒙版画笔

	private Paint holePaint;

	private View anchorView;
	private int[] anchorLocation;
	private Activity activity;
	private Runnable dismissTask;

	/**
	 * Requires the overlay to have been added to a ViewGroup, since both the timed path and the
	 * touch path cast the parent and remove the overlay from it.
	 */
	private void dismiss() {
		ViewGroup contentView = (ViewGroup) getParent();
		contentView.removeView(this);
	}

	private int getScreenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	private int getScreenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Cancels the pending timer so removal does not run a second time once the overlay has
		// already been taken off its parent.
		removeCallbacks(dismissTask);
		dismiss();
		return super.dispatchTouchEvent(event);
	}

	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, and the height then
		// falls back to 0.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		arrowBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 1、离屏绘制,保存之前的Canvas状态
		 */
		int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(),
				canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		/**
		 * 2、绘制覆盖层,根据ANCHORVIEW位置 绘制小三角
		 */
		canvas.drawRect(0, 0, getScreenWidth(), getScreenHeight(), maskPaint);
		// Drawn inside the layer before the hole, so the CLEAR rectangle also erases any part of
		// the arrow that overlaps the anchor.
		canvas.drawBitmap(arrowBitmap,
				anchorLocation[0] + anchorView.getWidth() / 2,// 三角左边缘位于锚点水平中点
				anchorLocation[1] - arrowBitmap.getHeight(),// 保证三角底部和vIEW顶部重叠
				null);

		/**
		 * 3、绘制透明区域
		 */
		canvas.drawRect(holeRect, holePaint);
		// Restoring composites the offscreen layer. Because CLEAR erased only the layer's own
		// pixels, the hole shows the content underneath.
		canvas.restoreToCount(saveCount);
	}

	public FrameLayoutWithHole(Activity activity, View v) {
		super(activity);
		this.activity = activity;
		anchorView = v;

		anchorLocation = new int[2];
		anchorView.getLocationInWindow(anchorLocation);
		// The hole and arrow use the anchor's window position raised by the status bar height. The
		// anchor must already be laid out, since its width and height here also fix the size of
		// the hole.
		anchorLocation[1] = anchorLocation[1] - getStatusBarHeight();
		holeRect = new RectF(anchorLocation[0], anchorLocation[1], anchorLocation[0] + anchorView.getWidth(),
				anchorLocation[1] + anchorView.getHeight());

		// FrameLayout skips onDraw by default; without this call the mask would never be drawn.
		setWillNotDraw(false);
		maskPaint = new Paint();
		maskPaint.setColor(0x99000000);
		holePaint = new Paint();
		// CLEAR makes the covered pixels fully transparent rather than painting a color over them.
		holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		holePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_1);

		dismissTask = new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		};
		postDelayed(dismissTask, 3 * 1000);
	}

}
