package cn.melsadex.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An icon with a small red dot at its top right corner that tells of something new.
 */
public class IconWithDot extends FrameLayout {
    protected final ImageView iconView;
    protected final TextView dotView;

    public IconWithDot(Context context) {
        this(context, null);
    }

    public IconWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        dotView = new TextView(context);
        dotView.setTextColor(Color.WHITE);
        dotView.setTextSize(9);
        dotView.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dotView.setBackground(dot);
        int size = (int) (8 * density);
        addView(dotView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        dotView.setVisibility(GONE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
