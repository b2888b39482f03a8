/*
 * Cycles a list of ad images through an ImageSwitcher and opens an ad's link when its image is
 * tapped. Each picture is loaded with Glide into the hidden view before the switcher flips to it.
 * setImageUrls stores the list, resets currentIndex and shows the first ad. slideHandler then
 * shows the ad at currentIndex, reschedules itself after that ad's show_time and advances the
 * index. In MODE_NORMAL attaching and detaching restart and stop this cycle, in other modes
 * visibility changes do, and each image view's tag holds the index of the ad it shows.
 */
package com.melsadex.join.homed.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.MediaLauncher;

import java.util.List;

public class AdImageSwitcher extends ImageSwitcher implements View.OnClickListener {
	public static final String TAG = "AdImageSwitcher";

	/**
	 * Set to true by onClick once an ad link has been launched; nothing here sets it back to
	 * false.
	 */
	public boolean clicked = false;
	/**
	 * When set, the ads close together with the player's controls.
	 */
	public boolean autoHide = false;
	/**
	 * Stays null until setImageUrls receives a non-empty list, and every method that reads it
	 * checks for null first.
	 */
	List<AdListResp.AdItem> adList;

	/**
	 * 当前播放的ad的index
	 */
	int currentIndex = 0;

	/**
	 * 正常显示模式
	 */
	public static final int MODE_NORMAL = 1;
	/**
	 * 显示暂停时候广告
	 */
	public static final int MODE_PAUSE = 2;
	int displayMode = MODE_NORMAL;

	public AdImageSwitcher(Context context) {
		super(context);
		setupFactory();
	}

	public AdImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray p = getContext().obtainStyledAttributes(attrs, R.styleable.AdImageSwitcher);
		displayMode = p.getInt(0, MODE_NORMAL);
		p.recycle();

		setupFactory();
	}

	private void setupFactory() {
		setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				RatioImageView imageView = new RatioImageView(getContext());
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// ViewSwitcher builds both of its views through this factory, so both start with
				// the same index tag until setNext retags one.
				imageView.setTag(currentIndex);
				if (displayMode == MODE_NORMAL) {
					imageView.setRatio(0.1875f);
				}
				imageView.setOnClickListener(AdImageSwitcher.this);
				return imageView;
			}
		});

		switch (displayMode) {
		default:
			break;
		}
	}

	/**
	 * The handler leaves currentIndex one past the ad on screen, so stepping back makes the next
	 * tick reload that ad: after showing index 2 it holds 3, and this sets it to 2.
	 */
	public void previousIndex() {
		if (adList == null)
			return;
		// An index above the list size resets to 0; otherwise it steps back by one. From 0 it
		// stays at 0.
		currentIndex = (currentIndex > adList.size() ? 0 : Math.max(0, currentIndex - 1));
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer index set in makeView or setNext; the bounds check covers a tag
		// left over from a longer list that setImageUrls has since replaced.
		int clickedIndex = (int) v.getTag();
		if (adList == null || clickedIndex < 0 || clickedIndex >= adList.size())
			return;

		int linkType = adList.get(clickedIndex).link_type;
		String code = adList.get(clickedIndex).url;
		MediaLauncher.launchByType(getContext(), linkType, code);
		clicked = true;
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(RatioImageView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(RatioImageView.class.getName());
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// displayMode is 0 and slideHandler null until field initializers run after the superclass
		// constructor, so a call that early stops at the null check. Hiding also advances
		// currentIndex by one beyond the handler's own step.
		if (displayMode != MODE_NORMAL) {
			if (slideHandler == null)
				return;
			if (visibility == View.VISIBLE) {
				slideHandler.sendEmptyMessage(0);
			} else {
				slideHandler.removeMessages(0);
				currentIndex++;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts again the cycle that onDetachedFromWindow stopped; in MODE_PAUSE
		// onVisibilityChanged does that.
		if (displayMode == MODE_NORMAL) {
			slideHandler.removeMessages(0);
			slideHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		slideHandler.removeMessages(0);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		((RatioImageView) getNextView()).setImageDrawable(drawable);
		showNext();
	}

	@Override
	public void setImageResource(int resid) {
		((RatioImageView) getNextView()).setImageResource(resid);
		showNext();
	}

	@Override
	public void setImageURI(Uri uri) {
		((RatioImageView) getNextView()).setImageURI(uri);
		showNext();
	}

	/**
	 * In MODE_NORMAL the tick queued here runs later on the main thread, so ad 0, already shown
	 * below, is loaded and shown again before currentIndex becomes 1.
	 */
	public void setImageUrls(List<AdListResp.AdItem> uriList, int mode) {
		if (uriList == null)
			return;
		if (uriList.size() == 0)
			return;

		// MODE_PAUSE does not start the timer.
		displayMode = mode;
		if (displayMode == MODE_PAUSE) {
			currentIndex = 0;
			adList = uriList;
		} else {
			currentIndex = 0;
			adList = uriList;
			slideHandler.sendEmptyMessage(0);
		}
		setNext();
		showNext();
	}

	Handler slideHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (adList != null && getVisibility() == View.VISIBLE) {
				if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())
					return;
				// A one-item list stops here: after its single showing currentIndex is 1, so the
				// tick returns without rescheduling.
				if (currentIndex >= adList.size()) {
					if (currentIndex <= 1) {
						return;
					}
					currentIndex = 0;
				}
				setNext();
				showNext();
				// show_time counts whole seconds: "5" gives 5000 ms, and a non-numeric value
				// throws NumberFormatException.
				sendEmptyMessageDelayed(0, Integer.parseInt(adList.get(currentIndex).show_time) * 1000);
				// Advanced after scheduling, so between ticks currentIndex names the next ad while
				// the shown view's tag names the current one.
				currentIndex++;
			}
		}
	};

	/**
	 * Stops the timed cycle; setImageUrls starts it again.
	 */
	public void stop() {
		slideHandler.removeMessages(0);
	}

	/**
	 * Loads without flipping; an index at or past the end leaves the hidden view unchanged.
	 */
	public void setNext() {
		if (adList == null)
			return;
		if (currentIndex < adList.size()) {
			RatioImageView imageView = ((RatioImageView) getNextView());
			Glide.with(getContext()).load(adList.get(currentIndex).ad_url)
					.error(R.drawable.ad_pause).placeholder(R.drawable.bg_item).into(imageView);
			imageView.setTag(currentIndex);
		}
	}

}
