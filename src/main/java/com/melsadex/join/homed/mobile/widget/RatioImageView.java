/*
 * Ties an ImageView's height to its measured width through a height-to-width ratio, which comes
 * from the RatioImageView styleable attributes or from setRatio. A ratio of zero or less leaves
 * the normal measuring unchanged.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melsadex.join.homed.mobile.R;

public class RatioImageView extends ImageView {
	
	private float ratio;
	
	public RatioImageView(Context context) {
		this(context, null);
	}
	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		 TypedArray TypedArray = getContext().obtainStyledAttributes(attrs,R.styleable.RatioImageView);
		 // First styleable attribute; it defaults to 0 when it is absent.
		 ratio = TypedArray.getFloat(0, 0);
		 TypedArray.recycle();
	}
	/**
	 * 获取图片的高宽比
	 */
	public float getRatio() {
		return ratio;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (ratio > 0) {
			// Height is the width times the ratio, truncated; width 300 and ratio 0.75 give 225.
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth()*ratio));
		}
	}
	/**
	 * 设置图片的高宽比
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
		// A new layout pass is needed so onMeasure applies the new ratio.
		requestLayout();
	}
}
