package cn.melsadex.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The size of the screen in pixels, as it is now (it follows rotation).
 */
public class ScreenInfo {
    private static ScreenInfo instance;
    private final Context context;

    private ScreenInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScreenInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenInfo(context);
        }
        return instance;
    }

    public int getWidth() {
        return metrics().widthPixels;
    }

    public int getHeight() {
        return metrics().heightPixels;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }
}
