/*
 * Sends a WeChat web-page message built from ShareContent through the inherited wxApi, either to a
 * chat or to the timeline. shareToWX passes the content fields to sendWebpage. sendWebpage picks
 * the link by content type and attaches a thumbnail that compressThumb shrinks to at most 32 KB of
 * JPEG.
 */
package com.melsadex.join.homed.mobile.shareapi;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.g.WeChatShareStrategy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WXShare extends WeChatShareStrategy {
	
	private static final String TAG = "WXShare";

	/**
	 * Shrinks the bitmap until its JPEG at quality 85 fits in 32 KB. Byte size tracks pixel area,
	 * so the first scale is the square root of 32 KB over the current size. A 128 KB image gets
	 * sqrt(0.25) = 0.5, halving width and height. Each further pass scales by 0.9 while the result
	 * is still over the limit.
	 */
	private Bitmap compressThumb(Bitmap bp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		float size = (float) baos.toByteArray().length;
		float bl = (float) Math.sqrt((32 * 1024.0) / size);
		Matrix matrix = new Matrix();
		matrix.setScale(bl, bl);

		bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(),
				matrix, true);
		baos.reset();
		bp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		while ((float) baos.toByteArray().length > (32 * 1024)) {
			System.out.println(baos.toByteArray().length);
			matrix.setScale(0.9f, 0.9f);
			bp = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(),
					matrix, true);
			baos.reset();
			bp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		}
		return bp;
	}
	
	private void sendWebpage(String url, boolean isTimelineCb, Bitmap bmp,
			String contentId, String title, String description, int channelId, String roomId) {
		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		// The shown description is the url argument, which shareToWX fills with the content's
		// description. For type 0 that text also replaces the title, and the link is the download
		// page.
		msg.description = url;
		if (channelId == 0) {
			msg.title = url;
			webpage.webpageUrl = AppConfig.downloadUrl;
			if(bmp!=null){
				Bitmap thumb = compressThumb(bmp);
				msg.setThumbImage(thumb);
			}
		} else if (channelId == 22) {
			if(bmp!=null){
				Bitmap thumb = compressThumb(bmp);
				msg.setThumbImage(thumb);
			}
			webpage.webpageUrl = AppConfig.shareUrl + "?roomid=" + roomId + "&type=" + channelId
					+ "&userid=" + AppConfig.userId + "&sharetime="
					+ System.currentTimeMillis()/1000;
			if (!TextUtils.isEmpty(contentId)) {
				webpage.webpageUrl += "&eventid=" + contentId;	
			}
		}else {
			if(bmp!=null){
				Bitmap thumb = compressThumb(bmp);
				msg.setThumbImage(thumb);
			}
			webpage.webpageUrl = AppConfig.shareUrl + "?videoid=" + contentId
					+ "&userid=" + AppConfig.userId + "&type=" + channelId
					+ "&sharetime=" + System.currentTimeMillis();
		}
		msg.mediaObject = webpage;
		Log.d(TAG, "webpage.webpageUrl:" + webpage.webpageUrl);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("homed");

		req.message = msg;

		// The flag chooses the timeline scene over a chat session. The logged value is whatever
		// sendReq returns.
		req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		boolean isSuccess = wxApi.sendReq(req);
		Log.i(TAG, "wechat share success:" + isSuccess);
	}

	@Override
	public void shareToWX(boolean isShareToTimeLine, com.melsadex.join.homed.g.ShareContent channelContent) {
		Log.i(TAG, "sharedToWX");
		this.sendWebpage(channelContent.description, isShareToTimeLine,
				channelContent.imageBitmap, channelContent.id, channelContent.title, channelContent.extra, channelContent.type, channelContent.roomId);
	}
}
