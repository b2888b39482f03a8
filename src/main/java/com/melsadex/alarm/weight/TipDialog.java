package com.melsadex.alarm.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dark tip box with an icon over a line of text. Icon types: 0 notice, 1 loading,
 * 2 success, 3 failure.
 */
public class TipDialog extends Dialog {

    private TipDialog(Context context, int iconType, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);

        View icon;
        if (iconType == 1) {
            icon = new ProgressBar(context);
        } else {
            TextView mark = new TextView(context);
            mark.setTextSize(32);
            mark.setGravity(Gravity.CENTER);
            mark.setText(iconType == 2 ? "\u2713" : iconType == 3 ? "\u2715" : "!");
            mark.setTextColor(iconType == 2 ? 0xFF4CAF50 : iconType == 3 ? 0xFFF44336 : 0xFFFFC107);
            icon = mark;
        }
        box.addView(icon);

        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding / 2, 0, 0);
        box.addView(message);

        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;
        private int iconType;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public TipDialog build() {
            return new TipDialog(context, iconType, text);
        }
    }
}
