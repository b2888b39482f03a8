/*
 * Activity base that applies a page-indicator theme chosen by AppConfig.themeIndex when it is
 * created. Indices 1 through 13 map to the matching numbered style. Any other value, including 0
 * or a negative one, falls to the default style. The onResume and onPause overrides only delegate
 * to the superclass.
 */
package com.melsadex.join.homed.shuliyun;

import android.os.Bundle;

import com.melsadex.join.homed.AppConfig;

public class BasePageIndicatorActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is applied after super.onCreate, so it depends on subclasses setting their
		// content view afterwards.
		switch (AppConfig.themeIndex) {
		case 1:
			this.setTheme(R.style.Theme_PageIndicatorDefaults1);
			break;
		case 2:
			this.setTheme(R.style.Theme_PageIndicatorDefaults2);
			break;
		case 3:
			this.setTheme(R.style.Theme_PageIndicatorDefaults3);
			break;
		case 4:
			this.setTheme(R.style.Theme_PageIndicatorDefaults4);
			break;
		case 5:
			this.setTheme(R.style.Theme_PageIndicatorDefaults5);
			break;
		case 6:
			this.setTheme(R.style.Theme_PageIndicatorDefaults6);
			break;
		case 7:
			this.setTheme(R.style.Theme_PageIndicatorDefaults7);
			break;
		case 8:
			this.setTheme(R.style.Theme_PageIndicatorDefaults8);
			break;
		case 9:
			this.setTheme(R.style.Theme_PageIndicatorDefaults9);
			break;
		case 10:
			this.setTheme(R.style.Theme_PageIndicatorDefaults10);
			break;
		case 11:
			this.setTheme(R.style.Theme_PageIndicatorDefaults11);
			break;
		case 12:
			this.setTheme(R.style.Theme_PageIndicatorDefaults12);
			break;
		case 13:
			this.setTheme(R.style.Theme_PageIndicatorDefaults13);
			break;
		// Unlisted indices fall back to the unnumbered default theme.
		default:
			this.setTheme(R.style.Theme_PageIndicatorDefaults);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
