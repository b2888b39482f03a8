package com.melsadex.join.homed.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // context must be an Activity or the cast throws ClassCastException.
        return com.gyf.barlibrary.ImmersionBar.getStatusBarHeight((Activity) context);
    }

    public static boolean isAtLeastKitKat() {
        if (Build.VERSION.SDK_INT >= 19) {
            return true;
        } else {
            return false;
        }
    }
}
