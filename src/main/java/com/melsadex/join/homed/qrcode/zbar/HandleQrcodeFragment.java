/*
 * Fragment that inflates the handlersms layout and keeps its qrcode_loading image spinning as a
 * loading indicator while the fragment is shown.
 */
package com.melsadex.join.homed.qrcode.zbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;

public class HandleQrcodeFragment extends BaseFragment {
	ImageView loadingView;
	Animation rotateAnimation;
	
	public void startLoading() {
		// Rotating from 360 to 0 degrees around the image's centre turns it counter-clockwise,
		// once per second at constant speed, repeating almost without end.
		rotateAnimation = new RotateAnimation(360, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		loadingView.startAnimation(rotateAnimation);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.handlersms, container, false);
		loadingView = (ImageView) v.findViewById(R.id.qrcode_loading);
		// Must come after findViewById, because startLoading uses loadingView.
		startLoading();
		return v;
	}
}
