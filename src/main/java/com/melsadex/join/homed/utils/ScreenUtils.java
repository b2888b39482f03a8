/*
 * Reads screen size through the application context and holds the shared DisplayMetricsCache whose
 * scaledDensity FontScaleListener refreshes.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.melsadex.join.homed.application.BaseApplication;

/**
 * 屏幕工具类
 */

public final class ScreenUtils {
	/**
	 * Package-private cache shared across this package; FontScaleListener writes its scaledDensity
	 * on configuration changes.
	 */
	final static DisplayMetricsCache state = new DisplayMetricsCache();

	/**
	 * From API 17 the display's real size is used, which includes areas such as system bars; older
	 * releases use getSize. Without a WindowManager it falls back to DisplayMetrics.widthPixels.
	 */
	public static int getScreenWidth() {
		final WindowManager wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
		if (null == wm)
			return getAppContext().getResources().getDisplayMetrics().widthPixels;
		final Point size = new Point();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			wm.getDefaultDisplay().getRealSize(size);
		else
			wm.getDefaultDisplay().getSize(size);
		return size.x;
	}

	/**
	 * Same approach as getScreenWidth, returning the vertical size.
	 */
	public static int getScreenHeight() {
		final WindowManager wm = (WindowManager) getAppContext().getSystemService(Context.WINDOW_SERVICE);
		if (null == wm)
			return getAppContext().getResources().getDisplayMetrics().heightPixels;
		final Point size = new Point();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			wm.getDefaultDisplay().getRealSize(size);
		else
			wm.getDefaultDisplay().getSize(size);
		return size.y;
	}

	static Context getAppContext() {
		return BaseApplication.instance;
	}

	static class DisplayMetricsCache {
		int cachedValue = -1;
		float scaledDensity;

		private DisplayMetricsCache() {
		}
	}
}
