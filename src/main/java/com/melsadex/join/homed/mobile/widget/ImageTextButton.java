/*
 * Clickable, focusable frame that stacks an ImageView and a centered TextView, both built from the
 * frame's own attributes, and keeps the text upright by counter-rotating it whenever the frame
 * rotates.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFont;

public class ImageTextButton extends FrameLayout {
	private ImageView iconView;
	private TextView textView;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.iconView = new ImageView(context, attrs);
		this.iconView.setPadding(0, 0, 0, 0);
		this.textView = new TextView(context, attrs);
		this.textView.setGravity(Gravity.CENTER);
		this.textView.setPadding(0, 0, 0, 0);
		setClickable(true);
		setFocusable(true);
		addView(this.iconView);
		addView(this.textView);
	}

	public void setIcon() {
		if (this.textView != null)
			IconFont.applyToView(this.textView);
	}

	@Override
	public void setRotation(float rotation) {
		// textView is null until the constructor assigns it, so this check covers any rotation set
		// before then.
		if (this.textView != null)
			this.textView.setRotation(-rotation);
		super.setRotation(rotation);
	}
}
