/*
 * Compound view that inflates a text, an icon and a dot view into this LinearLayout and passes
 * text, image, color, size and padding changes on to those children. The three views are looked up
 * once in the constructor, so every setter depends on the inflated layout providing them.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

public class ImageIconTextView extends LinearLayout {
	TextView textView;
	ImageView iconView;
	TextView dotView;

	public int getDotVisible() {
		return dotView.getVisibility();
	}

	public ImageIconTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Attaching to this as root makes the layout's views children of this view, so the lookups
		// below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_textview_with_imageview, this, true);
		this.textView = ((TextView) findViewById(R.id.text));
		this.iconView = ((ImageView) findViewById(R.id.icon));
		this.dotView = ((TextView) findViewById(R.id.dot));
	}

	public void setDescTextSize(int size) {
		this.textView.setTextSize(size);
	}

	public void setDotVisible(int visibility) {
		if (this.dotView.getVisibility() == visibility)
			return;
		this.dotView.setVisibility(visibility);
	}

	public void setIcon(String icon) {
	}

	public void setImageResource(int resId) {
		this.iconView.setImageResource(resId);
	}

	public void setPadding(int padding) {
		this.iconView.setPadding(0, padding, 0, padding);
		this.textView.setPadding(0, padding, 0, padding);
	}

	public void setText(String text) {
		this.textView.setText(text);
	}

	public void setTextColor(int color) {
		this.textView.setTextColor(color);
		// The icon is tinted with the same color as the text, so the two stay matched.
		this.iconView.setColorFilter(color);
	}

	public void setTextSize(int unit, int size) {
		this.textView.setTextSize(size);
	}
}
