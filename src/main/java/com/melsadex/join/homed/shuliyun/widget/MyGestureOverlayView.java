/*
 * Draws a short-lived ring or disc at a touch point on top of a gesture overlay. Callers record
 * the point and shape with setType; the next onDraw clears the current gesture, paints that shape
 * once and posts a delayed message whose handler invalidates the view, and the redraw that follows
 * no longer includes the shape. onTouch, when this view is the touch listener, records every touch
 * point and requests a redraw, but marks a draw as pending only on finger-up.
 */
package com.melsadex.join.homed.shuliyun.widget;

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

public class MyGestureOverlayView extends GestureOverlayView implements View.OnTouchListener{
	public static int alpha = 0xff;
	//记录触摸屏的点
	private int touchX = 0;
	private int touchY = 0;
	private boolean drawPending = false;
	/**
	 * -1 means no shape; onDraw resets it to -1 after each use, so a finger-up without a fresh
	 * setType only clears the gesture.
	 */
	private int drawType = -1;
	int radius = 80;
	
	public MyGestureOverlayView(Context context) {
		super(context);
	}

	public MyGestureOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGestureOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Message 0 only forces a redraw; drawPending is false by then, so that redraw leaves the
	 * shape out.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				MyGestureOverlayView.this.invalidate();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onDraw(Canvas canvas) {
			alpha = alpha-3;
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if(drawPending){
        	// clear(true) removes the current gesture stroke with its fade animation before the
        	// shape is painted.
        	clear(true);
        	drawPending = false;
        	//绘画圆
        	if(drawType == 0){
	    		paint.setColor(Color.parseColor("#2DCAEB"));
	    		paint.setAlpha(180);
	    		paint.setStyle(Paint.Style.STROKE);
	    		paint.setStrokeWidth(25);
	    		// A ring of radius 80 px and 25 px stroke, removed by the redraw 3000 ms later;
	    		// the double ring and the filled disc below last 6000 ms.
	    		canvas.drawCircle(touchX, touchY, 80,paint );
	    		if(handler!= null)
	    			handler.sendEmptyMessageDelayed(0,3000);
        	}// 绘画内外两圈
        	else if(drawType == 1){
        		paint.setColor(Color.parseColor("#2DCAEB"));
        		paint.setAlpha(180);
        		paint.setStyle(Paint.Style.STROKE);
        		paint.setStrokeWidth(14);
        		canvas.drawCircle(touchX, touchY, 80,paint );
        		canvas.drawCircle(touchX, touchY, 55,paint );
        		if(handler!= null)
            		handler.sendEmptyMessageDelayed(0,6000);
        	}// 绘画实心圆
        	else if(drawType == 2){
        		paint.setColor(Color.parseColor("#2DCAEB"));
        		paint.setAlpha(100);
        		paint.setStyle(Paint.Style.FILL);
        		canvas.drawCircle(touchX, touchY, 160,paint );
        		if(handler!= null)
        			handler.sendEmptyMessageDelayed(0,6000);
        	}
        	drawType = -1;
        }
		super.onDraw(canvas);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		touchX = (int)event.getX();
		touchY = (int)event.getY();
		if(event.getAction() == MotionEvent.ACTION_UP){
			drawPending = true;
		}
		invalidate();
		return true;
	}
	/**
	 * 记录触摸点，并设置下次绘制的类型
	 *
	 * @param event 触摸事件
	 * @param type 绘制类型：0 单圈，1 双圈，2 实心圆
	 */
	public void setType(MotionEvent event,int type){
		touchX = (int)event.getX();
		touchY = (int)event.getY();
		drawType = type;
		// No redraw is requested here; the shape appears on the next onDraw, such as the one
		// onTouch triggers.
		drawPending = true;
	}
}
