package com.melsadex.join.homed.mobile.shareapi;

import com.melsadex.join.homed.mobile.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Listener that only logs QQ callbacks; it shows no toast and reports no points, unlike the one in
 * QQShare.
 */
public class QQShareUiListener implements IUiListener{
	
	private String tag = QQShareUiListener.class.getSimpleName();
	
	@Override
	public void onCancel() {
		Logger.log(tag, "onCancel");
	}

	@Override
	public void onComplete(Object arg0) {
		Logger.log(tag, "BaseUiListener:" + arg0);
	}

	@Override
	public void onError(UiError arg0) {
		Logger.log(tag, "onError:" + arg0.errorCode);
		Logger.log(tag, "onError:" + arg0.errorDetail);
		Logger.log(tag, "onError:" + arg0.errorMessage);
	}
}
