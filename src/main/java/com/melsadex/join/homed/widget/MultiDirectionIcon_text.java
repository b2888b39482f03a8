/*
 * Builds a LinearLayout holding an icon TextView and a label TextView, arranged in one of four
 * layouts picked by the order attribute. The constructor reads all styling from the
 * HorizontalIconText attributes into fields. buildLayout then creates both child views once, adds
 * them in the order's sequence with the spacing as a margin on the second child, and applies
 * gravity, background and padding to the container. The public setters later change text, size or
 * color on the existing child views, so they need buildLayout to have created them.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.lib.R;

public class MultiDirectionIcon_text extends LinearLayout {
	/**
	 * Read once per instance from AppConfig.displayMetrics, so that must be populated before any
	 * instance is constructed; used to turn pixel sizes into the units TextView.setTextSize
	 * expects.
	 */
	private float density = AppConfig.displayMetrics.density;
	/**
	 * Public so callers can style the children directly; both stay null when order is outside 1 to
	 * 4.
	 */
	public TextView iconView;
	public TextView textView;
	private Context context;
	private int spacing;
	private String iconValue;
	private float iconSize;
	private int iconColor;
	private String textValue;
	private float textSize;
	private int textColor;
	/**
	 * 1 puts the icon before the text side by side, 2 puts the icon above the text, 3 puts the
	 * text before the icon side by side, and 4 puts the text above the icon; any other value
	 * builds no children.
	 */
	private int order;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int textBackgroundColor;
	private int iconBackgroundColor;
	private int backgroundColor;

	public MultiDirectionIcon_text(Context context) {
		this(context, null);
	}

	public MultiDirectionIcon_text(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionIcon_text(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalIconText, defStyleAttr, 0);
		iconValue = ta.getString(R.styleable.HorizontalIconText_icon_text_value);
		textValue = ta.getString(R.styleable.HorizontalIconText_text_value);
		// getDimension returns pixels, and the 16 fallback is also taken as pixels, since
		// buildLayout divides it by density like any other value.
		iconSize = ta.getDimension(R.styleable.HorizontalIconText_icon_text_size, 16);
		textSize = ta.getDimension(R.styleable.HorizontalIconText_text_size, 16);
		iconColor = ta.getColor(R.styleable.HorizontalIconText_icon_text_color, 0xff000000);
		textColor = ta.getColor(R.styleable.HorizontalIconText_text_color, 0xff000000);
		spacing = ta.getDimensionPixelSize(R.styleable.HorizontalIconText_spacing, 0);
		// Defaults to 1, the horizontal icon-before-text layout.
		order = ta.getInt(R.styleable.HorizontalIconText_order, 1);
		paddingLeft = ta.getDimensionPixelSize(R.styleable.HorizontalIconText_padding_left, 0);
		paddingRight = ta.getDimensionPixelSize(R.styleable.HorizontalIconText_padding_right, 0);
		paddingTop = ta.getDimensionPixelSize(R.styleable.HorizontalIconText_padding_top, 0);
		paddingBottom = ta.getDimensionPixelSize(R.styleable.HorizontalIconText_padding_bottom, 0);
		backgroundColor = ta.getColor(R.styleable.HorizontalIconText_background_color, Color.TRANSPARENT);
		iconBackgroundColor = ta.getColor(R.styleable.HorizontalIconText_icon_background_color, Color.TRANSPARENT);
		textBackgroundColor = ta.getColor(R.styleable.HorizontalIconText_text_background_color, Color.TRANSPARENT);
		// Released once every attribute is read; the TypedArray must not be used after this.
		ta.recycle();
		buildLayout();

	}

	private void buildLayout() {
		// This first pass only picks orientation: odd orders are horizontal and even orders are
		// vertical.
		switch (order) {
		case 1: // horizontal
		case 3:
			super.setOrientation(HORIZONTAL);
			break;
		case 2:// vertical
		case 4:
			super.setOrientation(VERTICAL);
			break;
		// Returning here also skips gravity, background and padding and leaves both child fields
		// null, so the setters below require an order of 1 to 4.
		default:
			// unknown order: build nothing
			return;
		}
		textView = new TextView(context);
		textView.setId(R.id.text);
		textView.setText(textValue);
		// The pixel size is divided by density and truncated to int, and setTextSize reads the
		// result as scaled pixels: 48 px at density 3 gives 16, and 40 px at density 3 gives 13,
		// from 13.33 truncated.
		textView.setTextSize((int) (textSize / density));
		textView.setTextColor(textColor);
		textView.setBackgroundColor(textBackgroundColor);
		iconView = new TextView(context);
		iconView.setId(R.id.icon);
		iconView.setText(iconValue);
		iconView.setTextSize((int) (iconSize / density));
		iconView.setTextColor(iconColor);
		iconView.setGravity(Gravity.CENTER);
		iconView.setBackgroundColor(iconBackgroundColor);
		// Two separate param objects, because the spacing margin goes only on the second child
		// added.
		LayoutParams firstParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams secondParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// This second pass adds the children in the order's sequence; the margin goes on the side
		// facing the first child, left for horizontal and top for vertical.
		switch (order) {
		case 1:// 左右
			if (textView != null && iconView != null) {
				super.addView(iconView, firstParams);
				secondParams.leftMargin = spacing;
				super.addView(textView, secondParams);
			}
			break;
		case 2:// 上下
			if (textView != null && iconView != null) {
				super.addView(iconView, firstParams);
				secondParams.topMargin = spacing;
				super.addView(textView, secondParams);

			}
			break;
		case 3:// 右左
			if (textView != null && iconView != null) {
				// Cases 3 and 4 add the views in reverse, so the first child takes firstParams and
				// the second takes secondParams with the spacing margin; the gap always sits before
				// the second child.
				super.addView(textView, firstParams);
				secondParams.leftMargin = spacing;
				super.addView(iconView, secondParams);

			}
			break;
		case 4:// 下上
			if (textView != null && iconView != null) {
				super.addView(textView, firstParams);
				secondParams.topMargin = spacing;
				super.addView(iconView, secondParams);
			}
			break;
		}
		// Called after both children exist, since it receives iconView.
		IconFont.applyToView(iconView);
		super.setGravity(Gravity.CENTER);
		// Calls super because this class's own setBackgroundColor only stores the color.
		super.setBackgroundColor(backgroundColor);
		super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * Each setter updates the stored field and the live child view; buildLayout is the only other
	 * place that reads these fields.
	 */
	public void setValues(String iconValue, String textValue) {
		this.iconValue = iconValue;
		this.textValue = textValue;
		iconView.setText(iconValue);
		textView.setText(textValue);
	}

	public void setIconValue(String iconValue) {
		this.iconValue = iconValue;
		iconView.setText(iconValue);
	}

	/**
	 * The float reaches TextView.setTextSize unchanged, so it is read as scaled pixels without the
	 * density division done in buildLayout.
	 */
	public void setIconSize(float iconSize) {
		this.iconSize = iconSize;
		iconView.setTextSize(iconSize);// 要转换成px
	}

	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
		iconView.setTextColor(iconColor);
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
		textView.setText(textValue);
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		textView.setTextSize(textSize);// 要转换成px的单位
	}

	public void setTextCOlor(int textColor) {
		this.textColor = textColor;
		textView.setTextColor(textColor);
	}

	public void setColors(int iconColor, int textColor) {
		this.iconColor = iconColor;
		this.textColor = textColor;
		iconView.setTextColor(iconColor);
		textView.setTextColor(textColor);
	}

	public void setIconTextSize(int iconSize, int textSize) {
		this.iconSize = iconSize;
		iconView.setTextSize(iconSize);
		this.textSize = textSize;
		textView.setTextSize(textSize);
	}

	public void setOrder(int order) {
		this.order = order;
		applyOrder();
	}

	private void applyOrder() {

	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		applySpacing();
	}

	private void applySpacing() {

	}

	/**
	 * Overridden to store the color in the field without calling super.
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

}
