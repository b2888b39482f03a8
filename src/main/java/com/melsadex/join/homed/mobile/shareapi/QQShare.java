/*
 * Builds QQ and Qzone share requests from a ShareContent and sends them through the inherited
 * qqApi. One shared IUiListener turns each SDK result into a toast. Both share methods pick the
 * target URL by content.type: 0 links to the download page, 22 to a room page, and any other value
 * to a video page. They differ only in how the summary and image are packed into the Bundle. A
 * successful result also calls IntegralActions.reportShare.
 */
package com.melsadex.join.homed.mobile.shareapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.integral.IntegralActions;
import com.melsadex.join.homed.g.QQShareStrategy;
import com.melsadex.join.homed.g.ShareContent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShare extends QQShareStrategy {
	
	private static final String TAG = "QQShare";
	
	/**
	 * Used by both shareToQQ and shareToQzone, so both paths show the same cancel, success and
	 * failure toasts.
	 */
	IUiListener uiListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.i(TAG, "onCancel");
			Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Log.i(TAG, "BaseUiListener:" + response);
			// Success needs a response whose "ret" is 0. Any other ret shows the failure toast,
			// and so does a missing ret key, which throws JSONException. Only success calls
			// IntegralActions.reportShare.
			try {
				JSONObject jr = (JSONObject) response;
				int ret = jr.getInt("ret");
				if(ret==0){
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					IntegralActions.reportShare();
				}else{
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(UiError e) {
			Log.i(TAG, "onError:" + e.errorCode);
			Log.i(TAG, "onError:" + e.errorDetail);
			Log.i(TAG, "onError:" + e.errorMessage);
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void shareToQQ(Activity activity, ShareContent content) {
		Log.i(TAG, "shareToQzone");
		String actionUrl = null;
		// Type 22 builds a room link with sharetime in seconds and adds eventid only when
		// content.id is non-empty. Other non-zero types build a video link with sharetime in
		// milliseconds.
		if(content.type == 0){
			actionUrl = AppConfig.downloadUrl;
		}else if(content.type == 22){
			actionUrl = AppConfig.shareUrl + "?roomid=" + content.roomId + "&type=" + content.type
					+ "&userid=" + AppConfig.userId + "&sharetime="
					+ System.currentTimeMillis()/1000;
			if (!TextUtils.isEmpty(content.id)) {
				actionUrl += "&eventid=" + content.id;	
			}
		}else{
			actionUrl = AppConfig.shareUrl + "?videoid=" + content.id
					+ "&userid=" + AppConfig.userId + "&type=" + content.type
					+ "&sharetime=" + System.currentTimeMillis();
		}
		Log.d(TAG, "actionUrl = " + actionUrl);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", content.title);// 标题
		// Summaries of 19 or more characters are cut to the first 19 plus an ellipsis. A
		// 25-character description becomes 20 characters, while an 18-character one is passed
		// unchanged.
		params.putString("summary",content.description.length() < 19 ? content.description : content.description.substring(0, 19)+ '\u2026');// 摘要
		params.putString("targetUrl", actionUrl);// 内容地址
		// imageUrl is left out of the Bundle entirely when the content has no image URL.
		if(!TextUtils.isEmpty(content.imageUrl)){
			params.putString("imageUrl", content.imageUrl);
		}
		params.putString("appName", context.getString(R.string.app_name));

		qqApi.shareToQQ(activity, params, uiListener);
	}
	
	public boolean checkQqLogin() {
		// Logged in means a valid session and a non-null open id. Without the API object it
		// returns false and shows no toast.
		if (qqApi == null) {
			return false;
		}
		boolean isLogin = (qqApi.isSessionValid() && qqApi.getQQToken().getOpenId() != null);
		if (!isLogin) {
			Toast.makeText(context,
					"请使用	QQ帐号登录" + context.getString(R.string.app_name),
					Toast.LENGTH_SHORT).show();
		}
		return isLogin;
	}
	
	@Override
	public void shareToQzone(Activity activity, ShareContent content) {
		Log.i(TAG, "shareToQzone");
		String actionUrl = null;
		if(content.type == 0){
			actionUrl = AppConfig.downloadUrl;
		}else if(content.type == 22){
			actionUrl = AppConfig.shareUrl + "?roomid=" + content.roomId + "&type=" + content.type
					+ "&userid=" + AppConfig.userId + "&sharetime="
					+ System.currentTimeMillis()/1000;
			if (!TextUtils.isEmpty(content.id)) {
				actionUrl += "&eventid=" + content.id;	
			}
		}else{
			actionUrl = AppConfig.shareUrl + "?videoid=" + content.id
					+ "&userid=" + AppConfig.userId + "&type=" + content.type
					+ "&sharetime=" + System.currentTimeMillis();
		}
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", content.title);// 标题
		// Unlike shareToQQ, the Qzone summary is sent untruncated, and the image URL is put in as
		// a one-element string list.
		params.putString("summary", content.description);// 摘要
		params.putString("targetUrl", actionUrl);// 内容地址
		if(!TextUtils.isEmpty(content.imageUrl)){
			ArrayList<String> imageList = new ArrayList<String>();
			imageList.add(content.imageUrl);
			params.putStringArrayList("imageUrl", imageList); // 网络图片地址。
		}
		qqApi.shareToQzone(activity, params, uiListener);
	}
	
	@Override
	public void shareToWeibo(Activity activity, ShareContent weiboContent) {
		Log.i(TAG, "sharedToWeibo");
		if(!checkQqLogin()){
			return;
		}
	}
}
