/*
 * Receives Weibo share results. Each incoming intent, whether at creation or re-delivered, is
 * handed to WeiboShare's handleResponse with this activity as the callback. onResponse then maps
 * the error code to a toast and closes the screen.
 */
package com.melsadex.join.homed.mobile.shareapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseActivity;
import com.melsadex.join.homed.mobile.integral.IntegralActions;
import com.melsadex.join.homed.g.WeiboShare;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WBEntryActivity extends AbsBaseActivity implements IWeiboHandler.Response{
	@Override
	protected int getLayoutId() {
		return R.layout.activity_wxentry;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("WXEntryActivity", "onCreate");
		super.onCreate(savedInstanceState);
		WeiboShare.getInstance(this.getApplicationContext()).handleResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("WXEntryActivity", "onNewIntent");
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the response handled next is the
		// fresh one rather than the one the activity was created with.
		setIntent(intent);
		WeiboShare.getInstance(this.getApplicationContext()).handleResponse(getIntent(), this);
	}

	@Override
	public void onResponse(BaseResponse bf) {
		String info = "分享返回";
		// Codes 0, 1 and 2 pick success, cancel and failure text, and any other code keeps the
		// generic text. Only code 0 reports the share.
		if (bf.errCode == 0) { // 分享成功
			info = "分享成功";
			IntegralActions.reportShare();
		} else if(bf.errCode == 1) {// 取消分享
			info = "分享取消";
		} else if(bf.errCode == 2){ // 分享失败
			info = "分享失败";
		}
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
		finish();
	}
}
