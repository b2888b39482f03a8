/*
 * Builds one Weibo multi-message with text, image and web-page parts from a ShareContent and sends
 * it through the inherited weiboApi. A saved access token is loaded and passed along. If the SDK
 * authorizes during the send, the listener stores the new token. Content of type 22 is never sent.
 */
package com.melsadex.join.homed.mobile.shareapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.g.WeiboShareStrategy;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShare extends WeiboShareStrategy{

	private static final String TAG = "WeiboShare";

	
	@Override
	public void shareToWeibo(Activity activity, com.melsadex.join.homed.g.ShareContent content){
		Log.i(TAG, "sharedToWeiboAllInOne");
				
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		TextObject textObject = new TextObject();
		// The text is the title inside 《》. When there is a description, it is followed by at most
		// its first 40 characters and always an ellipsis. A 50-character description contributes
		// 40 characters plus the ellipsis, and a 10-character one keeps all 10 plus the ellipsis.
		String text = TextUtils.isEmpty(content.description) ? "《"
				+ content.title + "》"
				: "《"
						+ content.title
						+ "》"
						+ (content.description.length() > 40 ? content.description
								.substring(0, 40) : content.description) + '\u2026';
		textObject.text = text;
		weiboMessage.textObject = textObject;
		
		ImageObject imageObject = new ImageObject();
		
		imageObject.setImageObject(content.imageBitmap);
		weiboMessage.imageObject = imageObject;
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "";
		mediaObject.description = "下载" + context.getString(R.string.app_name);
		
		// inSampleSize 10 decodes the app icon at one tenth of each side, which keeps the
		// thumbnail small.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 10; // width，hight设为原来的十分一
		
		// 设置 Bitmap 内容
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app, options);
		mediaObject.setThumbImage(bmp);
		bmp.recycle();
		
		String actionUrl = null;
		// Type 22 returns here before any request is built. Type 0 links to the download page, and
		// every other type gets a video link with sharetime in milliseconds.
		if(content.type == 0){
			actionUrl = AppConfig.downloadUrl;
		}else if(content.type == 22){
			return;
		}else{
			actionUrl = AppConfig.shareUrl + "?videoid=" + content.id
					+ "&userid=" + AppConfig.userId + "&type=" + content.type
					+ "&sharetime=" + System.currentTimeMillis();
		}
		mediaObject.actionUrl = actionUrl;
		weiboMessage.mediaObject = mediaObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// AuthInfo carries the app id, redirect URL and requested scopes that the SDK uses if it
		// must authorize before sending.
		AuthInfo authInfo = new AuthInfo(activity, AppConfig.weiboAppId,
				"https://api.weibo.com/oauth2/default.html", "email," +
						"direct_messages_read," +
						"direct_messages_write," +
						"friendships_groups_read," +
						"friendships_groups_write," +
						"statuses_to_me_read," +
						"follow_app_official_microblog," +
						"invitation_write");
		// With no saved token an empty string is passed. The log records only whether a token
		// exists, never its value.
		Oauth2AccessToken accessToken = com.melsadex.join.homed.g.WeiboShare
				.loadToken(activity);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		Log.i(TAG, "hasToken=" + !TextUtils.isEmpty(token));
		boolean isSuccess = weiboApi.sendRequest(activity, request, authInfo, token,
				new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException e) {
						Log.i(TAG, "onWeiboException,"+e.toString());
					}

					@Override
					public void onComplete(Bundle bundle) {
						Log.i(TAG, "onComplete");
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						// A valid parsed token is saved for later shares. Otherwise only the
						// returned code is logged.
						if (newToken.isSessionValid()) {
							com.melsadex.join.homed.g.WeiboShare.saveToken(context, newToken);
						} else {
							String code = bundle.getString("code");
							Log.d(TAG, "code=" + code);
						}
						Toast.makeText(
								context,
								"onAuthorizeComplete", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						Log.i(TAG, "onCancel");
					}
				});
		Log.d(TAG, "sendRequest isSuccess = " + isSuccess);
	}
}
