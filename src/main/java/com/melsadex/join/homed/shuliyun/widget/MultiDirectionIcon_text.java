/*
 * Builds a centered pair of text views, an icon drawn with an icon font and a label, and places
 * them side by side or stacked according to a position attribute. The constructor reads every
 * setting from XML attributes into fields and then calls layoutViews, which creates, orders and
 * styles both children and applies padding and background. layoutViews runs only from the
 * constructor; the later setters update a field and write the matching child directly.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.R;

public class MultiDirectionIcon_text extends LinearLayout {
	/**
	 * Null until layoutViews adds the children; when the position value is not 1 to 4 both stay
	 * null, and every setter that touches them would throw a NullPointerException.
	 */
	public TextView iconView;
	public TextView textView;
	private String iconValue;
	private String textValue;
	private Context context;
	private float iconSize;
	private float textSize;
	private int iconColor;
	private int textColor;
	private int spacing;
	private int order;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int backgroundColor;
	private int iconBackgroundColor;
	private int textBackgroundColor;
	/**
	 * Field initializers run right after the super constructor, so density is already set when the
	 * constructor body calls layoutViews.
	 */
	private float density = AppConfig.displayMetrics.density;


	public MultiDirectionIcon_text(Context context) {
		this(context, null);
	}

	public MultiDirectionIcon_text(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MultiDirectionIcon_text(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalIconText, defStyleAttr, 0);
		iconValue = typedArray.getString(R.styleable.HorizontalIconText_iconValue);
		textValue = typedArray.getString(R.styleable.HorizontalIconText_textValue);
		// getDimension returns pixels, converting dp or sp values from XML; the fallback 16 is
		// taken as 16 px.
		iconSize = typedArray.getDimension(R.styleable.HorizontalIconText_iconSize,16);
		textSize = typedArray.getDimension(R.styleable.HorizontalIconText_textSie,16);
		iconColor = typedArray.getColor(R.styleable.HorizontalIconText_iconColor,Color.BLACK);
		textColor = typedArray.getColor(R.styleable.HorizontalIconText_textColor,Color.BLACK);
		spacing = typedArray.getDimensionPixelSize(R.styleable.HorizontalIconText_spacing,0);
		// 1 puts the icon before the text across, 2 the icon above the text, 3 the text before the
		// icon across, 4 the text above the icon; 1 is the default.
		order = typedArray.getInt(R.styleable.HorizontalIconText_textIconPosition,1);
		paddingLeft=typedArray.getDimensionPixelSize(R.styleable.HorizontalIconText_paddingLeft, 0);
		paddingRight=typedArray.getDimensionPixelSize(R.styleable.HorizontalIconText_paddingRight, 0);
		paddingTop=typedArray.getDimensionPixelSize(R.styleable.HorizontalIconText_paddingTop, 0);
		paddingBottom=typedArray.getDimensionPixelSize(R.styleable.HorizontalIconText_paddingBottom, 0);
		backgroundColor = typedArray.getColor(R.styleable.HorizontalIconText_backgroundColor, 0);
		iconBackgroundColor = typedArray.getColor(R.styleable.HorizontalIconText_icon_backgroundColor, 0);
		textBackgroundColor = typedArray.getColor(R.styleable.HorizontalIconText_text_backgroundColor, 0);
		// recycle must come after the last read, because the array goes back to a shared pool.
		typedArray.recycle();
		layoutViews();
	}

	private void layoutViews() {
		// 1、3 横向排列；2、4 纵向排列
		if (order == 1 || order == 3) {
			super.setOrientation(HORIZONTAL);
		} else if (order == 4 || order == 2) {
			super.setOrientation(VERTICAL);
		} else {
			return;
		}
		textView = new TextView(context);
		textView.setId(R.id.text);
		textView.setText(textValue);
		// Pixels divided by density give back a dp-like number for setTextSize, which reads it as
		// sp: 48 px at density 3.0 gives 16. The cast truncates, so the 16 px default becomes 5 on
		// such a screen.
		textView.setTextSize((int)( textSize/ density));
		textView.setTextColor(textColor);
		textView.setBackgroundColor(textBackgroundColor);
		iconView = new TextView(context);
		iconView.setId(R.id.icon);
		iconView.setText(iconValue);
		iconView.setTextSize((int)( iconSize/ density));
		iconView.setTextColor(iconColor);
		iconView.setGravity(Gravity.CENTER);
		iconView.setBackgroundColor(iconBackgroundColor);
		// The params are used by position, not by name: the first child added always gets
		// iconParam and the second gets textParam with the spacing margin.
		LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (order) {
		case 1:
			if (textView == null || iconView == null) {
				break;
			}
			super.addView(iconView, iconParam);
			// leftMargin separates the two children in the horizontal orders, topMargin in the
			// vertical ones.
			textParam.leftMargin = spacing;
			super.addView(textView, textParam);
			break;
		case 3:
			if (textView == null || iconView == null) {
				break;
			}
			super.addView(textView, iconParam);
			textParam.leftMargin = spacing;
			super.addView(iconView, textParam);
			break;
		case 4:
			if (textView == null || iconView == null) {
				break;
			}
			super.addView(textView, iconParam);
			textParam.topMargin = spacing;
			super.addView(iconView, textParam);
			break;
		case 2:
			if (textView == null || iconView == null) {
				break;
			}
			super.addView(iconView, iconParam);
			textParam.topMargin = spacing;
			super.addView(textView, textParam);
			break;

		default:
			break;
		}
		// Reached only after both views exist, since an invalid position value returned earlier.
		IconFontHelper.applyIconFont(iconView);
		super.setGravity(Gravity.CENTER);
		super.setBackgroundColor(backgroundColor);
		super.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private void refreshSpacing() {
	}

	private void refreshOrder() {
	}

	/**
	 * Unlike the constructor, the size goes straight to setTextSize, so it is read as sp and the
	 * field then holds sp, while a size from XML is held in pixels.
	 */
	public void setIconSize(float size) {
		this.iconSize = size;
		this.iconView.setTextSize(size);
	}
	public void setTextSize(float size) {
		this.textSize = size;
		this.textView.setTextSize(size);
	}

	public void setIconColor(int color) {
		this.iconColor = color;
		this.iconView.setTextColor(color);
	}

	public void setTextCOlor(int color) {
		this.textColor = color;
		this.textView.setTextColor(color);
	}

	public void setIconValue(String value) {
		this.iconValue = value;
		this.iconView.setText(value);
	}

	public void setTextValue(String value) {
		this.textValue = value;
		this.textView.setText(value);
	}

	/**
	 * The ints widen to the float fields; as in setIconSize, both values are taken as sp.
	 */
	public void setIconTextSize(int iconSize, int textSize) {
		this.iconSize = iconSize;
		this.iconView.setTextSize(iconSize);
		this.textSize = textSize;
		this.textView.setTextSize(textSize);
	}

	public void setValues(String iconValue, String textValue) {
		this.iconValue = iconValue;
		this.textValue = textValue;
		this.iconView.setText(iconValue);
		this.textView.setText(textValue);
	}

	public void setColors(int iconColor, int textColor) {
		this.iconColor = iconColor;
		this.textColor = textColor;
		this.iconView.setTextColor(iconColor);
		this.textView.setTextColor(textColor);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		refreshSpacing();
	}

	public void setOrder(int order) {
		this.order = order;
		refreshOrder();
	}
	
	/**
	 * This records the color and repaints the background with it.
	 */
	@Override
	public void setBackgroundColor(int color){this.backgroundColor = color;super.setBackgroundColor(color);}

}
