/*
 * Clickable, focusable frame that stacks an ImageView under a TextView, both built from the same
 * XML attributes.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFontHelper;

public class ImageTextButton extends FrameLayout {
	private ImageView iconView;
	private TextView textView;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconView = new ImageView(context, attrs);
		iconView.setPadding(0, 0, 0, 0);
		textView = new TextView(context, attrs);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0, 0);

		setClickable(true);
		setFocusable(true);

		addView(iconView);
		addView(textView);
	}

	public void setIcon() {
		// Switches the text to the icon font so that its characters render as glyphs.
		if (textView != null) {
			IconFontHelper.applyIconFont(textView);
		}
	}

	@Override
	public void setRotation(float degree) {
		if (textView != null) {
			// The text turns the opposite way, so after setRotation(90) the frame turns 90 degrees
			// and the text stays upright.
			textView.setRotation(-degree);
		}
		super.setRotation(degree);
	}
}
