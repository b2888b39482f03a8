/*
 * Loads the icon font from the asset icons.ttf once, caches it in a static field, and applies it
 * to text views. Setting the icon typeface replaces the view's styled one, so applyIconFont keeps
 * the earlier style by faking it on the paint. Italic becomes a -0.25 text skew and bold becomes
 * fake bold text; bold italic gets both.
 */
package cn.melsadex.libphotopicker.ui.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 字体图标工具类
 */
public class IconFont {

    private static Typeface typeface;

    /**
     * Synchronized so that concurrent first calls create only one typeface. If loading fails,
     * Typeface.DEFAULT is cached and never retried, because the field is then no longer null.
     */
    public static synchronized Typeface getIconTypeface(Context context) {
        if (typeface == null) {
            typeface = createTypeface(context.getAssets(), "icons.ttf");
        }
        return typeface;
    }

    /**
     * Any exception during creation is printed, and the default typeface is returned in its place.
     */
    private static Typeface createTypeface(AssetManager assets, String fontName) {
        Typeface typeface = Typeface.DEFAULT;
        try {
            typeface = Typeface.createFromAsset(assets, fontName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return typeface;
    }

    public static void applyIconFont(TextView iconTextView) {

        Typeface iconTypeface;
        // A view with no typeface has no style to carry over, so the font is applied plainly.
        if (iconTextView.getTypeface() == null) {
            iconTypeface =  getIconTypeface(iconTextView.getContext());
            iconTextView.setTypeface(iconTypeface);
            return;
        }

        switch (iconTextView.getTypeface().getStyle()) {
            case Typeface.ITALIC:
                iconTypeface =  getIconTypeface(iconTextView.getContext());
                iconTextView.setTypeface(iconTypeface);
                iconTextView.getPaint().setTextSkewX(-0.25f);
                return;

            case Typeface.BOLD:
                iconTypeface =  getIconTypeface(iconTextView.getContext());
                iconTextView.setTypeface(iconTypeface);
                iconTextView.getPaint().setFakeBoldText(true);
                return;

            case Typeface.BOLD_ITALIC:
                iconTypeface =  getIconTypeface(iconTextView.getContext());
                iconTextView.setTypeface(iconTypeface);
                iconTextView.getPaint().setFakeBoldText(true);
                iconTextView.getPaint().setTextSkewX(-0.25f);
                return;

            default:
                iconTypeface =  getIconTypeface(iconTextView.getContext());
                iconTextView.setTypeface(iconTypeface);

                return;
        }

    }
}
