/*
 * Gesture overlay that marks a finished touch with a circle in one of three styles. setType or
 * onTouch records the point and arms drawDone. The next onDraw clears the current gesture, draws
 * the circle for gestureType, resets both fields and posts a delayed message. The redraw that
 * message triggers finds nothing armed, so the circle vanishes after the delay.
 */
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

public class MyGestureOverlayView extends GestureOverlayView implements View.OnTouchListener {
	public static int alpha = 255;
	int radius = 80;
	private boolean drawDone;
	/**
	 * -1 means no style; onDraw resets it to -1 after each draw, so each setType call produces one
	 * circle.
	 */
	private int gestureType;
	private Handler redrawHandler;
	private int touchX;
	private int touchY;

	public MyGestureOverlayView(Context context) {
		super(context);
		this.touchX = 0;
		this.touchY = 0;
		this.drawDone = false;
		this.gestureType = -1;
		// Message 0 only forces a redraw; all three constructors set the same initial state.
		this.redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					MyGestureOverlayView.this.invalidate();
				super.handleMessage(msg);
			}
		};
	}

	public MyGestureOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.touchX = 0;
		this.touchY = 0;
		this.drawDone = false;
		this.gestureType = -1;
		this.redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					MyGestureOverlayView.this.invalidate();
				super.handleMessage(msg);
			}
		};
	}

	public MyGestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.touchX = 0;
		this.touchY = 0;
		this.drawDone = false;
		this.gestureType = -1;
		this.redrawHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0)
					MyGestureOverlayView.this.invalidate();
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		alpha -= 3;
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (this.drawDone) {
			clear(true);
			this.drawDone = false;
			// Type 0: one stroked ring of radius 80, removed 3 seconds later.
			if (this.gestureType == 0) {
				paint.setColor(Color
						.parseColor("#2DCAEB"));
				paint.setAlpha(180);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(25.0F);
				canvas.drawCircle(this.touchX, this.touchY, 80.0F, paint);
				if (this.redrawHandler != null)
					this.redrawHandler.sendEmptyMessageDelayed(0, 3000L);
			} else if (this.gestureType == 1) {
				// Type 1: two concentric rings of radius 80 and 55, removed 6 seconds later.
				paint.setColor(Color
						.parseColor("#2DCAEB"));
				paint.setAlpha(180);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(14.0F);
				canvas.drawCircle(this.touchX, this.touchY, 80.0F, paint);
				canvas.drawCircle(this.touchX, this.touchY, 55.0F, paint);
				if (this.redrawHandler != null)
					this.redrawHandler.sendEmptyMessageDelayed(0, 6000L);
			} else if (this.gestureType == 2) {
				// Type 2: a filled, more transparent disc of radius 160, removed 6 seconds later.
				paint.setColor(Color
						.parseColor("#2DCAEB"));
				paint.setAlpha(100);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(this.touchX, this.touchY, 160.0F, paint);
				if (this.redrawHandler != null)
					this.redrawHandler.sendEmptyMessageDelayed(0, 6000L);
			}
			this.gestureType = -1;
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		this.touchX = ((int) event.getX());
		this.touchY = ((int) event.getY());
		// The circle is drawn only once the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_UP)
			this.drawDone = true;
		// Every event is consumed and triggers a redraw; if no type was set first, the armed draw
		// on lift clears the gesture but draws no circle.
		invalidate();
		return true;
	}

	/**
	 * Does not invalidate; the circle appears on the next draw pass, such as the one onTouch
	 * requests.
	 */
	public void setType(MotionEvent event, int type) {
		this.touchX = ((int) event.getX());
		this.touchY = ((int) event.getY());
		this.gestureType = type;
		this.drawDone = true;
	}
}
