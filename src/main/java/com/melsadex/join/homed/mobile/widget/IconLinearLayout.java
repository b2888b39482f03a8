/*
 * Shows a download status as an icon and a label inflated from a layout. setStatus picks both by
 * index from the parallel arrays statusIcons and statusTexts.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

public class IconLinearLayout extends LinearLayout {
	
	public IconLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.icon_linearlayout, this, true);
		iconView = (ImageView) findViewById(R.id.icon_textview);
		statusView = (TextView) findViewById(R.id.status_textview);
	}
	
	/**
	 * Indexes 2 and 3 share the same icon and differ only in their text.
	 */
	public static int[] statusIcons = {
		R.drawable.ic_offline_downloading,
		R.drawable.ic_offline_pause,
		R.drawable.ic_offline_wait,
		R.drawable.ic_offline_wait
	};
	public static String[] statusTexts = {
		"缓存中",
		"已暂停",
		"等待中",
		"下载错误"
	};
	
	ImageView iconView;
	TextView statusView;
	
	/**
	 * Only indexes 0 to 3 are applied; any other value leaves the current icon and text unchanged.
	 */
	public void setStatus(int status) {
		if (status >= statusIcons.length) {
			return;
		}
		if (status < 0) {
			return;
		}
		iconView.setImageResource(statusIcons[status]);
		statusView.setText(statusTexts[status]);
	}
	
	public void setTextColor(int color){
		// Tints only the icon; the label keeps the color the layout gives it.
		iconView.setColorFilter(color);
	}
}
