/*
 * An IUiListener that only logs each QQ SDK callback through Logger under the class's simple name,
 * with no toast or share report. On error it logs the code, detail and message as separate lines.
 */
package com.melsadex.join.homed.mobile.shareapi;

import com.melsadex.join.homed.mobile.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShareUiListener implements IUiListener{
	
	private String tag = QQShareUiListener.class.getSimpleName();
	
	@Override
	public void onCancel() {
		Logger.log(tag, "onCancel");
	}

	@Override
	public void onComplete(Object response) {
		Logger.log(tag, "BaseUiListener:" + response);
	}

	@Override
	public void onError(UiError error) {
		Logger.log(tag, "onError:" + error.errorCode);
		Logger.log(tag, "onError:" + error.errorDetail);
		Logger.log(tag, "onError:" + error.errorMessage);
	}
}
