/*
 * A WebView that allows pinch zoom while keeping the on-screen zoom buttons hidden. On API 11 and
 * above the settings turn on built-in zoom with the button display off. On older versions the
 * constructor fetches the zoom buttons controller by reflection, and onTouchEvent hides it after
 * each touch.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

public class SupportScrollEventWebView extends WebView {

	public SupportScrollEventWebView(Context context) {
		super(context);
		initZoomControls();
	}

	public SupportScrollEventWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initZoomControls();
	}

	public SupportScrollEventWebView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initZoomControls();
	}

	/**
	 * This initializer runs after the super constructor returns and before initZoomControls, so it
	 * never overwrites the controller fetched there; the field stays null on API 11 and above or
	 * if reflection fails.
	 */
	private ZoomButtonsController zoomController = null;

	private void initZoomControls() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getSettings().setBuiltInZoomControls(true);
			getSettings().setDisplayZoomControls(false);
		} else {
			getControlls();
		}
	}

	private void getControlls() {
		// Looks up getZoomButtonsController by name through reflection and invokes it on this
		// view; any exception is printed and leaves zoomController null.
		try {
			zoomController = (ZoomButtonsController) Class
					.forName("android.webkit.WebView")
					.getMethod("getZoomButtonsController").invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (zoomController != null) {
			zoomController.setVisible(false); // 在手指点击时，将这个搞消失....
		}
		// Returns true whatever super returned, so every touch event counts as consumed by this
		// view.
		return true;
	}

}
