/*
 * Shows a thumbnail of the frame near the position being scrubbed, placed horizontally under the
 * pointer and built from an image URL prefix plus the rounded time. Callers first provide the
 * prefix, start time and optional mark list through the setters, then call `updatePreview` on each
 * item action. When marks are set, that method also shows the name of any mark within 10 seconds
 * of the position. Each image load goes through a single reusable `Runnable` posted to the main
 * looper with a 30 ms delay. A new update cancels the pending load, so rapid scrubbing fetches
 * only the last URL.
 */
package com.melsadex.join.homed.mobile.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.FetchRequest;
import cn.melsadex.android.net.imgcache.ImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageFetcher;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.utils.ImageLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ThumbnailPreview implements ItemActionListener {
	static final String TAG = "ThumbnailPreview";
	/**
	 * This formatter is static and shared by every instance, and each constructor sets its time
	 * zone to GMT+0800.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyyMMdd");
	String iframeUrl;

	long startTime;
	private MarkInfo markInfo = null;
	Handler handler = new Handler(Looper.getMainLooper()) {
	};
	View view;
	TextView timeView;
	ImageLoader2 imageHelper;
	LoadTask loader = new LoadTask();
	String mode;

	public ThumbnailPreview(ImageView view, TextView timeview, String url,
			String mode) {
		this.view = view;
		this.mode = mode;
		this.timeView = timeview;
		imageHelper = new ImageLoader2(view);
		TimeZone tz = TimeZone.getTimeZone("GMT+0800");
		DATE_FORMAT.setTimeZone(tz);
	}

	/**
	 * Turns milliseconds into seconds rounded to a multiple of ten. Example: 26000 gives 26; its
	 * last digit 6 is above 5, so 36 becomes 30. 25000 rounds down to 20.
	 */
	public static int roundToTenSeconds(int ms) {
		ms = ms / 1000;
		int ten = ms % 10;
		if (ten > 5)
			ms = ms + 10;
		return ms / 10 * 10;
	}

	@Override
	public void onAction() {
		show();
	}

	@Override
	public void onItemAction(int position, long item) {
		updatePreview(position, item);
	}

	public void setChannelInfo(ChannelDetail detail) {
		iframeUrl = detail.getIframe_url();
		List<PFinfo> infos = detail.getPf_info();
		if (infos != null && infos.size() > 0) {
			// Takes the start time from the first entry only; an empty or null list leaves the
			// previous value unchanged.
			startTime = infos.get(0).getStart_time();
		}
	}

	public void setEventInfo(EventDetail detail) {
		iframeUrl = detail.getIframe_url();
		startTime = detail.getStart_time();
	}

	public void setMarkInfo(MarkInfo markInfo) {
		this.markInfo = markInfo;
	}

	public void setVideoInfo(VideoDetail detail) {
		iframeUrl = detail.getIframe_url();
	}

	public void loadImage(String url) {
		imageHelper.loadImage(url);
		ImageFetcher helper = SharedImageFetcher.getSharedFetcher(view.getContext());
		FetchRequest request = helper.createRequest(url);
		request.setCachePolicy(ImageFetchTask.CachePolicy.MEM_ONLY);
		// Uses the image currently on screen as the placeholder while the new one loads, and reads
		// from the memory cache only.
		if (view instanceof ImageView
				&& ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			request.setLoadingBitmap(((BitmapDrawable) (((ImageView) view).getDrawable()))
					.getBitmap());
		}
		helper.loadImage(request, view);
	}

	@Override
	public void onDismissed() {
		hide();
	}

	@SuppressLint("ResourceAsColor")
	public void updatePreview(int progress, long position) {
		// From here `position` is in seconds, not milliseconds.
		position = roundToTenSeconds((int) position);
		long pos = position;
		if (markInfo != null) {
			List<MarkInfo.MarkItem> markList = markInfo.getMark_list();
			for (int i = 0; i < markList.size(); i++) {
				// In mode "1" marks are matched against the absolute time (start + offset);
				// otherwise they are matched against the relative offset.
				if ("1".equals(mode)) {
					pos = startTime + position;
				}
				long starttime = Long.parseLong(markList.get(i).getStart_time());
				// Matches within 10 seconds on either side, exclusive. The first match stops the
				// loop; if nothing matches, the label ends up invisible. `parseLong` throws
				// `NumberFormatException` on a non-numeric start time.
				if (starttime < pos + 10 && starttime > pos - 10) {
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(markList.get(i).getName());
					timeView.setTextColor(Color.parseColor("#FFFFFF"));
					break;
				} else {
					timeView.setVisibility(View.INVISIBLE);
				}
			}
			ViewGroup.MarginLayoutParams timelayout = (ViewGroup.MarginLayoutParams) timeView
					.getLayoutParams();
			// Centers the view on the `progress` pixel while keeping it on screen. Example: with a
			// screen width of 1080 and a view width of 200, progress 1050 gives min(1050, 980) -
			// 100 = 880, and progress 50 gives -50, which is raised to 0.
			timelayout.leftMargin = Math.max(
					0,
					Math.min(
							progress,
							timeView.getResources().getDisplayMetrics().widthPixels
									- timeView.getWidth() / 2)
							- timeView.getWidth() / 2);
		}
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.leftMargin = Math
				.max(0,
						Math.min(
								progress,
								view.getResources().getDisplayMetrics().widthPixels
										- view.getWidth() / 2)
								- view.getWidth() / 2);
		// With no URL prefix the preview is hidden before its new margin is applied.
		if (TextUtils.isEmpty(iframeUrl)) {
			view.setVisibility(View.INVISIBLE);
			return;
		}

		StringBuilder url = new StringBuilder();
		// Mode "0" appends the relative seconds. Any other mode appends the date of the absolute
		// second, formatted in GMT+0800, then "/" and that second, for example prefix +
		// "20240101/1704067230.jpg".
		if ("0".equals(mode)) {
			url.append(iframeUrl).append(position);
		} else if ("1".equals(mode)) {
			position = startTime + position;
			url.append(iframeUrl).append(DATE_FORMAT.format(new Date(position * 1000)))
					.append("/").append(position);
		} else {
			position = startTime + position;
			url.append(iframeUrl).append(DATE_FORMAT.format(new Date(position * 1000)))
					.append("/").append(position);
		}
		url.append(".jpg");

		Log.d(TAG, "iframe img:" + url.toString());
		view.setVisibility(View.VISIBLE);
		// Cancels any pending load and reuses the one task, so only the newest URL is fetched
		// after 30 ms.
		handler.removeCallbacks(loader);
		loader.url = url.toString();
		handler.postDelayed(loader, 30);
		view.setLayoutParams(lp);
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		view.setVisibility(View.INVISIBLE);
		if (markInfo != null) {
			timeView.setVisibility(View.INVISIBLE);
		}
	}

	class LoadTask implements Runnable {
		String url;

		@Override
		public void run() {
			loadImage(url);
		}
	}

	public void setChannelDetail(ChannelDetail detail) { setChannelInfo(detail); }
	public void setEventDetail(EventDetail detail) { setEventInfo(detail); }
}
