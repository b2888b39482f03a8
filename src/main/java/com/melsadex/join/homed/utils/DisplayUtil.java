/*
 * Converts dp and sp to pixels with system density; +0.5 rounds before truncation, so 10dp at
 * density 2.75 gives 28.
 */
package com.melsadex.join.homed.utils;

import android.content.res.Resources;

public final class DisplayUtil {

    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int spToPx(float spValue) {
        final float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
    
}
