package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;

/**
 * The icon is a TextView drawn in the icon font, and its text is the glyph.
 */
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
	private float density = AppConfig.displayMetrics.density;

	public MultiDirectionIcon_text(Context paramContext) {
		this(paramContext, null);
	}

	public MultiDirectionIcon_text(Context paramContext, AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}

	public MultiDirectionIcon_text(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.context = paramContext;
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.HorizontalIconText,
				paramInt, 0);
		// The TypedArray indices must match the attribute order of the HorizontalIconText
		// styleable; reordering the attributes shifts every read.
		this.iconValue = localTypedArray.getString(4);
		this.textValue = localTypedArray.getString(14);
		this.iconSize = localTypedArray.getDimension(3, 16.0F);
		this.textSize = localTypedArray.getDimension(13, 16.0F);
		// -16777216 is opaque black, the default for the icon and text colors.
		this.iconColor = localTypedArray.getColor(2, -16777216);
		this.textColor = localTypedArray.getColor(12, -16777216);
		this.spacing = localTypedArray.getDimensionPixelSize(10, 0);
		// order defaults to 1, icon before text in a row.
		this.order = localTypedArray.getInt(5, 1);
		this.paddingLeft = localTypedArray.getDimensionPixelSize(7, 0);
		this.paddingRight = localTypedArray.getDimensionPixelSize(8, 0);
		this.paddingTop = localTypedArray.getDimensionPixelSize(9, 0);
		this.paddingBottom = localTypedArray.getDimensionPixelSize(6, 0);
		this.backgroundColor = localTypedArray.getColor(0, 0);
		this.iconBackgroundColor = localTypedArray.getColor(1, 0);
		this.textBackgroundColor = localTypedArray.getColor(11, 0);
		// The layout is built once here, after all attributes are read.
		localTypedArray.recycle();
		layoutChildren();
	}

	private void applyOrder() {
	}

	private void applySpacing() {
	}

	// Orders 1 and 3 lay out horizontally, 2 and 4 vertically; 1 and 2 put the icon first
	private void layoutChildren() {
		// For an order outside 1..4 the method returns early: no children are created, so iconView
		// and textView stay null and every setter would throw.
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
		// Sizes are read in pixels and converted to sp-like units by dividing by density, then
		// truncated; 48px at density 3.0 gives 16.
		this.textView.setTextSize((int) (this.textSize / this.density));
		this.textView.setTextColor(this.textColor);
		this.textView.setBackgroundColor(this.textBackgroundColor);
		this.iconView = new TextView(this.context);
		this.iconView.setId(R.id.icon);
		this.iconView.setText(this.iconValue);
		this.iconView.setTextSize((int) (this.iconSize / this.density));
		this.iconView.setTextColor(this.iconColor);
		this.iconView.setGravity(17);
		this.iconView.setBackgroundColor(this.iconBackgroundColor);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-2, -2);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
		switch (this.order) {
		case 1:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.iconView, localLayoutParams1);
				// The spacing is a margin on the second child only: left margin in rows, top
				// margin in columns.
				localLayoutParams2.leftMargin = this.spacing;
				super.addView(this.textView, localLayoutParams2);
			}
			break;
		case 2:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.iconView, localLayoutParams1);
				localLayoutParams2.topMargin = this.spacing;
				super.addView(this.textView, localLayoutParams2);
			}
			break;
		case 3:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.textView, localLayoutParams1);
				localLayoutParams2.leftMargin = this.spacing;
				super.addView(this.iconView, localLayoutParams2);
			}
			break;
		case 4:
			if ((this.textView != null) && (this.iconView != null)) {
				super.addView(this.textView, localLayoutParams1);
				localLayoutParams2.topMargin = this.spacing;
				super.addView(this.iconView, localLayoutParams2);
			}
			break;
		default:
			break;
		}
		IconFont.applyToView(this.iconView);
		super.setGravity(17);
		super.setBackgroundColor(this.backgroundColor);
		super.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
	}

	/**
	 * This records the color and repaints the background with it.
	 */
	@Override
	public void setBackgroundColor(int paramInt) {
		this.backgroundColor = paramInt;
		super.setBackgroundColor(paramInt);
	}

	public void setColors(int paramInt1, int paramInt2) {
		this.iconColor = paramInt1;
		this.textColor = paramInt2;
		this.iconView.setTextColor(paramInt1);
		this.textView.setTextColor(paramInt2);
	}

	public void setIconColor(int paramInt) {
		this.iconColor = paramInt;
		this.iconView.setTextColor(paramInt);
	}

	/**
	 * Unlike the constructor, the setters pass the size straight to setTextSize, in sp, with no
	 * density conversion.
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

	public void setIconValue(String paramString) {
		this.iconValue = paramString;
		this.iconView.setText(paramString);
	}

	/**
	 * The order and spacing setters only store the value; the children are not rearranged.
	 */
	public void setOrder(int paramInt) {
		this.order = paramInt;
		applyOrder();
	}

	public void setSpacing(int paramInt) {
		this.spacing = paramInt;
		applySpacing();
	}

	public void setTextCOlor(int paramInt) {
		this.textColor = paramInt;
		this.textView.setTextColor(paramInt);
	}

	public void setTextSize(float paramInt) {
		this.textSize = paramInt;
		this.textView.setTextSize(paramInt);
	}

	public void setTextValue(String paramString) {
		this.textValue = paramString;
		this.textView.setText(paramString);
	}

	public void setValues(String paramString1, String paramString2) {
		this.iconValue = paramString1;
		this.textValue = paramString2;
		this.iconView.setText(paramString1);
		this.textView.setText(paramString2);
	}
}
