/*
 * Compound view that pairs an icon-font glyph with a status label for a download state.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.R;

public class IconLinearLayout extends LinearLayout {
	TextView iconText;
	TextView statusText;

	// “下载中”， “已暂停”， “等待中”，“下载错误”
	public static String[] icons = { "亚", "些", "亜", "亜" };
	public static String[] statusTexts = { "下载中", "已暂停", "等待中", "下载错误" };

	public IconLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.icon_linearlayout, this, true);
		iconText = (TextView) findViewById(R.id.icon_textview);
		IconFontHelper.applyIconFont(iconText);
		statusText = (TextView) findViewById(R.id.status_textview);
	}

	public void setStatus(int index) {
		// Indexes 0..3 pick the glyph and the label; out-of-range values leave both texts
		// unchanged.
		if (index < icons.length && index >= 0) {
			iconText.setText(icons[index]);
			statusText.setText(statusTexts[index]);
		}
	}

	public void setTextColor(int textColor) {
		// Only the icon's color changes; the status label keeps its own.
		iconText.setTextColor(textColor);
	}
}
