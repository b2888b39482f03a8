package com.melsadex.join.homed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track with a round knob that slides to the right when open. A tap or a
 * slide of the knob toggles it and tells the listener. setState from code tells the listener too,
 * unless setNeedCallbackWhenChangeStatus(false) was called.
 */
public class SlideSwitch extends View {

    private static final int COLOR_OPEN = 0xFF3F9FE0;
    private static final int COLOR_CLOSED = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open;
    private boolean slideEnable = true;
    private boolean needCallback = true;
    private SlideListener listener;
    private float downX;
    private float knobOffset = -1;

    public interface SlideListener {
        void onOpen();

        void onClose();
    }

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setNeedCallbackWhenChangeStatus(boolean needCallback) {
        this.needCallback = needCallback;
    }

    /**
     * A switch that cannot slide ignores touches; setState still works.
     */
    public void setSlideEnable(boolean enable) {
        this.slideEnable = enable;
    }

    /**
     * The listener hears only a real change of state.
     */
    public void setState(boolean open) {
        changeState(open, needCallback);
    }

    private void changeState(boolean newState, boolean notify) {
        knobOffset = -1;
        if (open == newState) {
            invalidate();
            return;
        }
        open = newState;
        invalidate();
        if (notify && listener != null) {
            if (open) {
                listener.onOpen();
            } else {
                listener.onClose();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    private float knobTravel() {
        return getWidth() - getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2f;
        float offset = knobOffset >= 0 ? knobOffset : (open ? knobTravel() : 0);
        track.set(0, 0, getWidth(), h);
        paint.setColor(offset > knobTravel() / 2 ? COLOR_OPEN : COLOR_CLOSED);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(offset + radius, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideEnable || !isEnabled()) {
            return false;
        }
        float travel = knobTravel();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float start = open ? travel : 0;
                knobOffset = Math.max(0, Math.min(travel, start + event.getX() - downX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                boolean newState;
                // A tap toggles; a slide ends on the side the knob was let go on.
                if (Math.abs(event.getX() - downX) < getHeight() / 4f) {
                    newState = !open;
                } else {
                    newState = knobOffset > travel / 2;
                }
                changeState(newState, true);
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                knobOffset = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
