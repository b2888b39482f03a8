package com.melsadex.join.homed.mobile.util;

import android.content.Context;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;

public final class ThemeHelper {
    // the argument is ignored; the default theme color is always used
    public static void setThemeColor(int themeColor) {
        AppConfig.themeColor = R.color.homed_theme0;
    }

    /**
     * Applies the single app style; it must be called before views are inflated to take effect.
     */
    public static void applyTheme(Context context) {
        context.setTheme(R.style.AppTheme);
    }
}
