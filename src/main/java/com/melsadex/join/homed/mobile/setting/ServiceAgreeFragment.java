/*
 * Shows the service agreement and privacy terms by loading a page bundled in the app's assets into
 * a WebView, with default caching and zoom support enabled.
 */
package com.melsadex.join.homed.mobile.setting;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;

public class ServiceAgreeFragment extends BaseToolBarFragment {
	public static String TAG="ServiceAgreeFragment";
	WebView webView;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_serviceagree;
	}
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		setTitleText("服务协议及隐私条款");
		webView = rootView.findViewById(R.id.webView);
		// LOAD_DEFAULT lets the WebView use its cache under the normal HTTP caching rules.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setSupportZoom(true); 
		webView.loadUrl("file:///android_asset/app_service.html");
	}

}
