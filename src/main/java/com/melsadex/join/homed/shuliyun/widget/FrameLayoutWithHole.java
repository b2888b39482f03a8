/*
 * Full-window guide overlay: a translucent dark layer with a transparent hole over an anchor view,
 * and a guide image placed above that hole. The constructor fixes the hole from the anchor's
 * current position, records in preferences that the guide has been shown, and schedules removal
 * after three seconds. Any touch removes it at once. dismiss removes the view from the activity's
 * content frame, so it is meant to be added there.
 */
package com.melsadex.join.homed.shuliyun.widget;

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

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.PreferenceStore;
import com.melsadex.join.homed.shuliyun.R;

public class FrameLayoutWithHole extends FrameLayout {

	private Activity activity;
	private Paint maskPaint;
	private Paint overlayPaint;
	private View anchorView;
	private int[] location;
	private RectF holeRect;

	private Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			dismiss();
		}
	};
	private Bitmap guideBitmap;

	public FrameLayoutWithHole(Activity activity, View v) {
		super(activity);
		this.activity = activity;
		anchorView = v;

		location = new int[2];
		anchorView.getLocationInWindow(location);
		// getLocationInWindow counts the status bar, so its height is subtracted to get
		// content-frame coordinates. For example, window y 300 with a 75 px status bar gives a
		// hole top of 225. The anchor must already be laid out, since its size is read only here.
		location[1] = location[1] - getStatusBarHeight();
		holeRect = new RectF(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

		initPaints();
		PreferenceStore.getInstance(this.activity, AppConfig.PREFS_NAME).putBoolean("hasShowGuide", true);
		PreferenceStore.getInstance(this.activity, AppConfig.PREFS_NAME).save();
		postDelayed(dismissRunnable, 3 * 1000);
	}

	private void initPaints() {
		setWillNotDraw(false);

		overlayPaint = new Paint();
		overlayPaint.setColor(0x99000000);

		maskPaint = new Paint();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

		guideBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_1);
	}

	private void dismiss() {
		((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(this);
	}

	private int getScreenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	private int getScreenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The pending timed dismissal is cancelled before removing the view, and the event is
		// still passed on.
		removeCallbacks(dismissRunnable);
		dismiss();
		return super.dispatchTouchEvent(event);
	}

	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform dimension cannot be found.
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		guideBitmap = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawing into an offscreen layer lets the CLEAR paint erase only what this view drew, so
		// the content beneath shows through the hole.
		int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
				| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		canvas.drawRect(0, 0, getScreenWidth(), getScreenHeight(), overlayPaint);
		// The image's left edge sits at the anchor's horizontal center and its bottom edge at the
		// hole's top. The hole is cleared last so nothing drawn before it covers the anchor.
		canvas.drawBitmap(guideBitmap, location[0] + anchorView.getWidth() / 2, location[1] - guideBitmap.getHeight(), null);
		canvas.drawRect(holeRect, maskPaint);

		canvas.restoreToCount(saveCount);
	}
}
