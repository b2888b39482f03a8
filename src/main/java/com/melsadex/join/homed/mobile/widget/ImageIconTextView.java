package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

/**
 * Inflates a layout holding an icon, a text and a dot badge; every setter assumes those three
 * views were found.
 */
public class ImageIconTextView extends LinearLayout {
	TextView textView;
	ImageView iconView;
	TextView dotView;

	public int getDotVisible() {
		return dotView.getVisibility();
	}

	public ImageIconTextView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet, 0);
		LayoutInflater.from(paramContext).inflate(R.layout.layout_textview_with_imageview, this, true);
		this.textView = ((TextView) findViewById(R.id.text));
		this.iconView = ((ImageView) findViewById(R.id.icon));
		this.dotView = ((TextView) findViewById(R.id.dot));
	}

	public void setDescTextSize(int paramInt) {
		this.textView.setTextSize(paramInt);
	}

	/**
	 * The visibility is only set when it differs from the current one.
	 */
	public void setDotVisible(int paramInt) {
		if (this.dotView.getVisibility() == paramInt)
			return;
		this.dotView.setVisibility(paramInt);
	}

	public void setIcon(String paramString) {
	}

	public void setImageResource(int paramInt) {
		this.iconView.setImageResource(paramInt);
	}

	/**
	 * Only vertical padding is applied, to both icon and text; horizontal padding is forced to
	 * zero.
	 */
	public void setPadding(int paramInt) {
		this.iconView.setPadding(0, paramInt, 0, paramInt);
		this.textView.setPadding(0, paramInt, 0, paramInt);
	}

	public void setText(String paramString) {
		this.textView.setText(paramString);
	}

	/**
	 * The same color tints the icon, so icon and text always match.
	 */
	public void setTextColor(int paramInt) {
		this.textView.setTextColor(paramInt);
		this.iconView.setColorFilter(paramInt);
	}

	/**
	 * The first argument is ignored; only the size is applied, in the default unit.
	 */
	public void setTextSize(int paramInt1, int paramInt2) {
		this.textView.setTextSize(paramInt2);
	}
}
