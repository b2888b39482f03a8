package cn.melsadex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

/**
 * An IconWithDot whose dot can hold a short text (a count), and whose icon can come from a URL.
 */
public class IconWithRoundText extends IconWithDot {

    public IconWithRoundText(Context context) {
        this(context, null);
    }

    public IconWithRoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconUrl(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).into(iconView);
    }

    /** Shows the text in the dot, which grows to hold it. */
    public void setDotText(String text) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams lp = dotView.getLayoutParams();
        lp.height = size;
        lp.width = text != null && text.length() > 2 ? ViewGroup.LayoutParams.WRAP_CONTENT : size;
        dotView.setMinWidth(size);
        dotView.setLayoutParams(lp);
        dotView.setText(text);
        setDotVisible(true);
    }
}
