/*
 * Compound view that inflates a layout holding a TextView and a baseline view, and lets callers
 * set the text and the colors of both.
 */
package com.melsadex.join.homed.mobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;

public class BaseLineTextView extends RelativeLayout {

    TextView textView;
    View baseLine;

    public BaseLineTextView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_baseline_textview, this, true);
        textView = (TextView) findViewById(R.id.text);
        baseLine = findViewById(R.id.baseline);

    }

    public BaseLineTextView(Context context, String text) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_baseline_textview, this, true);
        textView = (TextView) findViewById(R.id.text);
        baseLine = findViewById(R.id.baseline);
        setText(text);
    }

    /**
     * Both arguments are color resource IDs, not color values; each is resolved through
     * getResources().getColor. The second one colors the baseline view's background.
     */
    public void setColor(int color, int bgcolor) {
        textView.setTextColor(getResources().getColor(color));
        baseLine.setBackgroundColor(getResources().getColor(bgcolor));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
