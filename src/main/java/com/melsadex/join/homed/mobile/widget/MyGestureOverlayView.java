package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws touch feedback circles for the gesture type set through setType; the drawing is cleared on
 * the next draw.
 */
public class MyGestureOverlayView extends GestureOverlayView implements View.OnTouchListener {
	/**
	 * The static alpha is shared by all instances and drops by 3 on every draw with no lower
	 * bound; it is not used for painting.
	 */
	public static int alpha = 255;
	int radius = 80;
	private boolean drawDone;
	private int gestureType;
	private Handler redrawHandler;
	private int touchX;
	private int touchY;

	public MyGestureOverlayView(Context paramContext) {
		super(paramContext);
		this.touchX = 0;
		this.touchY = 0;
		this.drawDone = false;
		this.gestureType = -1;
		this.redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message paramAnonymousMessage) {
				if (paramAnonymousMessage.what == 0)
					MyGestureOverlayView.this.invalidate();
				super.handleMessage(paramAnonymousMessage);
			}
		};
	}

	public MyGestureOverlayView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.touchX = 0;
		this.touchY = 0;
		this.drawDone = false;
		this.gestureType = -1;
		this.redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message paramAnonymousMessage) {
				if (paramAnonymousMessage.what == 0)
					MyGestureOverlayView.this.invalidate();
				super.handleMessage(paramAnonymousMessage);
			}
		};
	}

	public MyGestureOverlayView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.touchX = 0;
		this.touchY = 0;
		this.drawDone = false;
		this.gestureType = -1;
		this.redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message paramAnonymousMessage) {
				if (paramAnonymousMessage.what == 0)
					MyGestureOverlayView.this.invalidate();
				super.handleMessage(paramAnonymousMessage);
			}
		};
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		// Nothing resets alpha, so it keeps decreasing and can eventually overflow.
		alpha -= 3;
		paramCanvas.drawColor(0);
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		// drawDone makes the feedback draw once: it is reset here and the type is reset to -1
		// below.
		if (this.drawDone) {
			clear(true);
			this.drawDone = false;
			if (this.gestureType == 0) {
				localPaint.setColor(Color
						.parseColor("#2DCAEB"));
				localPaint.setAlpha(180);
				localPaint.setStyle(Paint.Style.STROKE);
				localPaint.setStrokeWidth(25.0F);
				paramCanvas.drawCircle(this.touchX, this.touchY, 80.0F, localPaint);
				// The delayed message 0 triggers a redraw; as drawDone is false by then, that
				// redraw clears the circle.
				if (this.redrawHandler != null)
					this.redrawHandler.sendEmptyMessageDelayed(0, 3000L);
			} else if (this.gestureType == 1) {
				localPaint.setColor(Color
						.parseColor("#2DCAEB"));
				localPaint.setAlpha(180);
				localPaint.setStyle(Paint.Style.STROKE);
				localPaint.setStrokeWidth(14.0F);
				paramCanvas.drawCircle(this.touchX, this.touchY, 80.0F, localPaint);
				paramCanvas.drawCircle(this.touchX, this.touchY, 55.0F, localPaint);
				if (this.redrawHandler != null)
					this.redrawHandler.sendEmptyMessageDelayed(0, 6000L);
			} else if (this.gestureType == 2) {
				localPaint.setColor(Color
						.parseColor("#2DCAEB"));
				localPaint.setAlpha(100);
				localPaint.setStyle(Paint.Style.FILL);
				paramCanvas.drawCircle(this.touchX, this.touchY, 160.0F, localPaint);
				if (this.redrawHandler != null)
					this.redrawHandler.sendEmptyMessageDelayed(0, 6000L);
			}
			this.gestureType = -1;
		}
		super.onDraw(paramCanvas);
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		this.touchX = ((int) paramMotionEvent.getX());
		this.touchY = ((int) paramMotionEvent.getY());
		// Action 1 is ACTION_UP; the circle is drawn only once the finger lifts.
		if (paramMotionEvent.getAction() == 1)
			this.drawDone = true;
		invalidate();
		return true;
	}

	/**
	 * This does not invalidate the view; the caller must trigger a redraw for the circle to
	 * appear.
	 */
	public void setType(MotionEvent paramMotionEvent, int paramInt) {
		this.touchX = ((int) paramMotionEvent.getX());
		this.touchY = ((int) paramMotionEvent.getY());
		this.gestureType = paramInt;
		this.drawDone = true;
	}
}
