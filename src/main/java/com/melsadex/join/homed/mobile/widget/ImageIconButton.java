/*
 * Builds a clickable, focusable button from two stacked images: a base image filling the frame and
 * an icon centred on top. setImageResId changes only the icon.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 一个能设置ICON的图像按钮，由一个背景和图标组成<br>
 * 目前setIcon()方法为空实现
 *
 */
public class ImageIconButton extends FrameLayout {

	private ImageView baseImage;
	private ImageView iconImage;

	public ImageIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Both images are built from the button's own attribute set, so ImageView attributes in
		// the XML apply to each of them.
		baseImage = new ImageView(context, attrs);
		baseImage.setPadding(0, 0, 0, 0);
		
		iconImage = new ImageView(context, attrs);		
		FrameLayout.LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = android.view.Gravity.CENTER;
		iconImage.setLayoutParams(iconParams);
		iconImage.setPadding(0, 0, 0, 0);
		
		
		this.setClickable(true);
		this.setFocusable(true);
		// Added in this order so the icon is drawn above the base image.
		this.addView(baseImage);
		this.addView(iconImage);
	}

	public void setIcon() {
		
	}
	
	public void setImageResId(int resId) {
		if (iconImage != null) {
			iconImage.setImageResource(resId);
		}
	}
	
	@Override
	public void setRotation(float rotation) {
		if (iconImage != null) {
			iconImage.setRotation(-rotation);// 反向旋转图标，抵消整体旋转
		}
		
		// For setRotation(90) the frame turns 90 degrees while the icon is set to -90, leaving it
		// at a net angle of 0.
		super.setRotation(rotation);
	}
	
}
