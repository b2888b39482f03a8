/*
 * Creates new GradientDrawable shapes, either a rounded outline or a color gradient.
 */
package com.melsadex.join.homed.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * 基础图形管理类
 */

public class ShapeDrawables {

    public static GradientDrawable createStrokeDrawable(int cell_color) {
        GradientDrawable drawable = new GradientDrawable();
        // Stroke width 2 and corner radius 5 are raw pixels, so they do not scale with screen
        // density.
        drawable.setStroke(2, cell_color);
        drawable.setCornerRadius(5f);
        return drawable;
    }

    public static GradientDrawable createGradientDrawable(GradientDrawable.Orientation orientation, int[] colors) {
        return new GradientDrawable(orientation, colors);
    }

}
