/*
 * Keeps ScreenUtils' cached scaledDensity in step with the system font size by re-reading it from
 * the app's display metrics whenever the configuration changes.
 */
package com.melsadex.join.homed.utils;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * 监听系统字体大小改变的回调
 */
final class FontScaleListener implements ComponentCallbacks {
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		if ((null != newConfig) && (newConfig.fontScale > 0))
			ScreenUtils.state.scaledDensity = ScreenUtils.getAppContext().getResources().getDisplayMetrics().scaledDensity;
	}

	@Override
	public void onLowMemory() {
	}
}
