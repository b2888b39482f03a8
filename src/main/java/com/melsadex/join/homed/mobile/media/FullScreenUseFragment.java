/*
 * Shows a fixed help page on full-screen playback gestures: it sets the toolbar title and inflates
 * its layout, with no listeners or data loading.
 */
package com.melsadex.join.homed.mobile.media;

import android.os.Bundle;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;

public class FullScreenUseFragment extends BaseToolBarFragment{

	 public final String tag =FullScreenUseFragment.class.getSimpleName(); 
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		setTitleText("全屏播放手势");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_fullscreenuse;
	}

}
