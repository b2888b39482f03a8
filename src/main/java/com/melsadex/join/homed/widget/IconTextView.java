/*
 * A compound row that inflates a layout holding a text label, an icon and a dot into itself, keeps
 * those three children in fields, and forwards each setter to one or more of them. The constructor
 * passes the icon child to IconFont.applyToView, so setIcon works by setting that child's text.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.lib.R;

/**
 * 带有Icon条目的控件
 */
public class IconTextView extends LinearLayout {

    TextView textView;
    TextView iconView;
    TextView dotView;

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The layout is attached with attachToRoot true, so its children become children of this
        // view. The findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.textview_with_icon, this,
                true);
        textView = (TextView) findViewById(R.id.text);
        iconView = (TextView) findViewById(R.id.icon);
        dotView = (TextView) findViewById(R.id.dot);
        IconFont.applyToView(iconView);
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

    public void setIcon(String icon) {
        iconView.setText(icon);
    }

    /**
     * This one-int overload does not override View.setPadding. It pads only the top and bottom of
     * the two children and sets their left and right padding to zero.
     */
    public void setPadding(int padding) {
        iconView.setPadding(0, padding, 0, padding);
        textView.setPadding(0, padding, 0, padding);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        iconView.setTextColor(color);
    }

    /**
     * The icon and the description are sized separately. TextView.setTextSize(float) treats each
     * value as scaled pixels.
     */
    public void setTextSize(int iconSize, int descSize) {
        iconView.setTextSize(iconSize);
        textView.setTextSize(descSize);
    }


}
