/*
 * Composite view that inflates a text label and a divider line from a layout and lets the caller
 * set the text and the colours of both.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsadex.join.homed.shuliyun.R;

/**
 * 有基线的 textview
 */

public class BaseLineTextView extends RelativeLayout {

    TextView label;
    View divider;

    public BaseLineTextView(Context context, String text) {
        super(context);
        // Attaches the inflated views to this layout, so findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_baseline_textview, this, true);
        label = (TextView) findViewById(R.id.text);
        divider = findViewById(R.id.baseline);
        setText(text);
    }

    public BaseLineTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_baseline_textview, this, true);
        label = (TextView) findViewById(R.id.text);
        divider = findViewById(R.id.baseline);
    }

    /**
     * Both arguments are color resource ids resolved through getResources; a color value passed
     * instead throws Resources.NotFoundException unless it happens to match an id.
     */
    @SuppressWarnings("deprecation")
    public void setColor(int tColor, int bColor) {
        label.setTextColor(getResources().getColor(tColor));
        divider.setBackgroundColor(getResources().getColor(bColor));
    }

    public void setText(String text) {
        label.setText(text);
    }
}
