/*
 * A compound row that inflates a layout with a text label, an image icon and a dot into itself,
 * then changes those children through setters. Each margin, gravity and size setter reads the
 * child's current layout params and mutates them. It then passes them back through setLayoutParams
 * so the change takes effect on the next layout pass. Those setters cast the params to
 * FrameLayout.LayoutParams, so they assume the icon and text children sit directly in a
 * FrameLayout in the inflated layout. Any other parent makes the cast throw ClassCastException.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.lib.R;

/**
 * 带有Icon条目的控件
 */
public class ImageIconWithTextView extends LinearLayout {

    TextView textView;
    ImageView iconView;
    TextView dotView;

    public ImageIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // attachToRoot is true, so the inflated children belong to this view and can be found by
        // the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.image_icon_with_textview, this,
                true);
        textView = (TextView) findViewById(R.id.text);
        iconView = (ImageView) findViewById(R.id.icon);
        dotView = (TextView) findViewById(R.id.dot);
    }

    public int getDotVisible() {
        return dotView.getVisibility();
    }

    public void setDescTextSize(int size) {
        textView.setTextSize(size);
    }

    /**
     * When the dot already has this visibility, the method returns without calling setVisibility.
     */
    public void setDotVisible(int vis) {
        if (dotView.getVisibility() == vis)
            return;
        dotView.setVisibility(vis);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * The params are set again after the mutation because changing the margin field alone does not
     * request a new layout.
     */
    public void setIconBottomMargin(int px) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.bottomMargin = px;
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * The icon is centered within its FrameLayout parent. The params are reapplied so the change
     * is laid out.
     */
    public void setIconInCenter() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(layoutParams);
    }

    /**
     * Both values are raw layout sizes in pixels. They replace whatever width and height the
     * inflated layout gave the icon.
     */
    public void setIconSize(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        iconView.setLayoutParams(layoutParams);
    }

    public void setIconVisibility(int visibility) {
        iconView.setVisibility(visibility);
    }

    /**
     * This uses the same early return as setDotVisible, so an unchanged visibility causes no
     * setVisibility call.
     */
    public void setNavTextVisible(int visibility) {
        if (textView.getVisibility() == visibility)
            return;
        textView.setVisibility(visibility);
    }

    /**
     * Only vertical padding is applied to both children. Their horizontal padding becomes zero.
     */
    public void setPadding(int px) {
        iconView.setPadding(0, px, 0, px);
        textView.setPadding(0, px, 0, px);
    }

    public void setSingleLine(boolean line) {
        textView.setSingleLine(line);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextBottomMargin(int margin) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.bottomMargin = margin;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * ImageView.setColorFilter(int) tints the icon with the same color as the text, using
     * SRC_ATOP, so the icon's shape keeps its alpha but takes this color.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
        iconView.setColorFilter(color);
    }

    /**
     * When needChangeIconColor is false, the icon keeps any tint it already had from an earlier
     * call.
     */
    public void setTextColor(int color, boolean needChangeIconColor) {
        textView.setTextColor(color);
        if (needChangeIconColor) {
            iconView.setColorFilter(color);
        }
    }

    public void setTextInCenter() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
    }

    /**
     * add is extra pixels between lines and mult multiplies the font's line height, as in
     * TextView.setLineSpacing.
     */
    public void setTextLineSpacing(float add, float mult) {
        textView.setLineSpacing(add, mult);
    }

    public void setTextSize(int iconSize, int descSize) {
        textView.setTextSize(descSize);
    }


}
