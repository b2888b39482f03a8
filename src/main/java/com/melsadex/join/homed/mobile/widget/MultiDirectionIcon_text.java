/*
 * Icon-and-text pair laid out in one of four arrangements, with IconFont applied to the icon view.
 * The constructor reads sizes, colors, spacing, order, padding and background colors from the
 * HorizontalIconText attributes. layoutChildren then builds two TextViews and adds them in the
 * chosen order, with the spacing set as a margin on the second one. The setters update the stored
 * field and the matching child, so they need the children that layoutChildren created.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;

public class MultiDirectionIcon_text extends LinearLayout {
	private int backgroundColor;
	private Context context;
	private int iconBackgroundColor;
	private int iconColor;
	public TextView iconView;
	private String iconValue;
	private int order;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int spacing;
	private int textBackgroundColor;
	private int textColor;
	public TextView textView;
	private float textSize;
	private String textValue;
	private float iconSize;
	/**
	 * Read when the instance is created, so AppConfig.displayMetrics must already be set.
	 */
	private float density = AppConfig.displayMetrics.density;

	public MultiDirectionIcon_text(Context context) {
		this(context, null);
	}

	public MultiDirectionIcon_text(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionIcon_text(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Attributes are read by index into the styleable array, so each index must match that
		// array's entry order.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalIconText,
				defStyleAttr, 0);
		this.iconValue = typedArray.getString(4);
		this.textValue = typedArray.getString(14);
		// getDimension returns pixels, with 16 as the default when the attribute is absent;
		// layoutChildren converts these pixel values before using them.
		this.iconSize = typedArray.getDimension(3, 16.0F);
		this.textSize = typedArray.getDimension(13, 16.0F);
		// Opaque black is the default for the icon and text colors.
		this.iconColor = typedArray.getColor(2, Color.BLACK);
		this.textColor = typedArray.getColor(12, Color.BLACK);
		this.spacing = typedArray.getDimensionPixelSize(10, 0);
		// Order 1 is the default, giving the icon followed by the text in a row.
		this.order = typedArray.getInt(5, 1);
		this.paddingLeft = typedArray.getDimensionPixelSize(7, 0);
		this.paddingRight = typedArray.getDimensionPixelSize(8, 0);
		this.paddingTop = typedArray.getDimensionPixelSize(9, 0);
		this.paddingBottom = typedArray.getDimensionPixelSize(6, 0);
		this.backgroundColor = typedArray.getColor(0, 0);
		this.iconBackgroundColor = typedArray.getColor(1, 0);
		this.textBackgroundColor = typedArray.getColor(11, 0);
		// The TypedArray is recycled before layoutChildren runs, which uses only the copied
		// fields.
		typedArray.recycle();
		layoutChildren();
	}

	private void applyOrder() {
	}

	private void applySpacing() {
	}

	// Orders 1 and 3 lay out horizontally, 2 and 4 vertically; 1 and 2 put the icon first
	private void layoutChildren() {
		// Any order outside 1 to 4 returns here before the children are made, so textView and
		// iconView stay null.
		if ((this.order != 1) && (this.order != 3)) {
			if ((this.order != 2) && (this.order != 4))
				return;
			super.setOrientation(LinearLayout.VERTICAL);
		} else {
			super.setOrientation(LinearLayout.HORIZONTAL);
		}
		this.textView = new TextView(this.context);
		this.textView.setId(R.id.text);
		this.textView.setText(this.textValue);
		// The pixel size is divided by density and truncated to a whole number, then applied in
		// setTextSize's default sp unit; 48 pixels at density 3.0 gives 16.
		this.textView.setTextSize((int) (this.textSize / this.density));
		this.textView.setTextColor(this.textColor);
		this.textView.setBackgroundColor(this.textBackgroundColor);
		this.iconView = new TextView(this.context);
		this.iconView.setId(R.id.icon);
		this.iconView.setText(this.iconValue);
		this.iconView.setTextSize((int) (this.iconSize / this.density));
		this.iconView.setTextColor(this.iconColor);
		this.iconView.setGravity(Gravity.CENTER);
		this.iconView.setBackgroundColor(this.iconBackgroundColor);
		LinearLayout.LayoutParams firstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The first child gets no margin; the spacing goes on the second as a left margin in rows
		// and a top margin in columns, so it sits between the two.
		switch (this.order) {
		case 1:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.iconView, firstParams);
				secondParams.leftMargin = this.spacing;
				super.addView(this.textView, secondParams);
			}
			break;
		case 2:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.iconView, firstParams);
				secondParams.topMargin = this.spacing;
				super.addView(this.textView, secondParams);
			}
			break;
		case 3:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.textView, firstParams);
				secondParams.leftMargin = this.spacing;
				super.addView(this.iconView, secondParams);
			}
			break;
		case 4:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.textView, firstParams);
				secondParams.topMargin = this.spacing;
				super.addView(this.iconView, secondParams);
			}
			break;
		default:
			break;
		}
		// IconFont is applied only to the icon view; the text view keeps the default typeface.
		IconFont.applyToView(this.iconView);
		super.setGravity(Gravity.CENTER);
		super.setBackgroundColor(this.backgroundColor);
		// The padding attributes are applied to this layout, not to either child.
		super.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
	}

	/**
	 * This records the color and repaints the background with it.
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
		super.setBackgroundColor(color);
	}

	/**
	 * Each setter keeps its field in step with the child it changes.
	 */
	public void setColors(int iconColor, int textColor) {
		this.iconColor = iconColor;
		this.textColor = textColor;
		this.iconView.setTextColor(iconColor);
		this.textView.setTextColor(textColor);
	}

	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
		this.iconView.setTextColor(iconColor);
	}

	/**
	 * Unlike the constructor path, the value goes to setTextSize unchanged, so it is read as sp
	 * with no density division.
	 */
	public void setIconSize(float iconSize) {
		this.iconSize = iconSize;
		this.iconView.setTextSize(iconSize);
	}

	public void setIconTextSize(int iconSize, int textSize) {
		this.iconSize = iconSize;
		this.iconView.setTextSize(iconSize);
		this.textSize = textSize;
		this.textView.setTextSize(textSize);
	}

	public void setIconValue(String iconValue) {
		this.iconValue = iconValue;
		this.iconView.setText(iconValue);
	}

	public void setOrder(int order) {
		this.order = order;
		applyOrder();
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		applySpacing();
	}

	public void setTextCOlor(int textColor) {
		this.textColor = textColor;
		this.textView.setTextColor(textColor);
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
		this.textView.setTextSize(textSize);
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
		this.textView.setText(textValue);
	}

	public void setValues(String iconValue, String textValue) {
		this.iconValue = iconValue;
		this.textValue = textValue;
		this.iconView.setText(iconValue);
		this.textView.setText(textValue);
	}
}
