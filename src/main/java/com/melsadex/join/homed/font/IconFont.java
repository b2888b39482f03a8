/*
 * Loads the icons.ttf asset once into a shared Typeface and applies it to a Paint or a TextView.
 * Because the old typeface is replaced, a bold or italic style it had is imitated with fake bold
 * and a text skew after the swap. If the asset fails to load, Typeface.DEFAULT is cached and used
 * instead.
 */
package com.melsadex.join.homed.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

public class IconFont {
    /**
     * Cached for the life of the process; a failed load caches DEFAULT, so later calls do not
     * retry.
     */
    private static Typeface typeface;

    /**
     * Synchronized so that concurrent first calls load the asset only once.
     */
    public static synchronized Typeface getTypeface(final Context context) {
        if (typeface == null) {
            typeface = loadTypeface(context.getAssets(), "icons.ttf");
        }
        return typeface;
    }

    private static Typeface loadTypeface(final AssetManager assets, final String filename) {
        try {
            final Typeface tf = Typeface.createFromAsset(assets, filename);
            return tf;
        } catch (final Exception e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    public static void applyToPaint(final Context context, final Paint p) {
        // A paint with no typeface just gets the icon font, with no style imitation.
        if (p.getTypeface() == null) {
            p.setTypeface(getTypeface(context));
            return;
        }

        switch (p.getTypeface().getStyle()) {
            case Typeface.BOLD:
                p.setTypeface(getTypeface(context));
                p.setFakeBoldText(true);
                break;
            case Typeface.ITALIC:
                p.setTypeface(getTypeface(context));
                // A skew of -0.25 slants the glyphs forward to imitate italic.
                p.setTextSkewX(-0.25f);
                break;
            case Typeface.BOLD_ITALIC:
                p.setTypeface(getTypeface(context));
                p.setFakeBoldText(true);
                p.setTextSkewX(-0.25f);
                break;
            // Normal or any other style simply takes the icon font.
            default:
                p.setTypeface(getTypeface(context));
                break;
        }
    }

    /**
     * Uses the same style mapping as applyToPaint, but fake bold and skew are set on the view's
     * own paint after setTypeface.
     */
    public static void applyToView(final TextView tv) {
        if (tv.getTypeface() == null) {
            tv.setTypeface(getTypeface(tv.getContext()));
            return;
        }

        switch (tv.getTypeface().getStyle()) {
            case Typeface.BOLD:
                tv.setTypeface(getTypeface(tv.getContext()));
                tv.getPaint().setFakeBoldText(true);
                break;
            case Typeface.ITALIC:
                tv.setTypeface(getTypeface(tv.getContext()));
                tv.getPaint().setTextSkewX(-0.25f);
                break;
            case Typeface.BOLD_ITALIC:
                tv.setTypeface(getTypeface(tv.getContext()));
                tv.getPaint().setFakeBoldText(true);
                tv.getPaint().setTextSkewX(-0.25f);
                break;
            default:
                tv.setTypeface(getTypeface(tv.getContext()));
                break;
        }
    }
}
