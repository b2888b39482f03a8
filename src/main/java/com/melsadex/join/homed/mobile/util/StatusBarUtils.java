/*
 * Status-bar helpers: reading the bar's height through ImmersionBar, tinting it on Lollipop and
 * later, and checking for KitKat or newer.
 */
package com.melsadex.join.homed.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class StatusBarUtils {

    /**
     * The context must be an Activity, since it is cast to one before ImmersionBar reads the
     * height.
     */
    public static int getStatusBarHeight(Context context) {
        return com.gyf.barlibrary.ImmersionBar.getStatusBarHeight((Activity) context);
    }

    /**
     * Colours the status bar from a colour resource; before API 21 it keeps the system colour.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    /**
     * True on API 19 and above, false below.
     */
    public static boolean isAtLeastKitKat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }
    }
}
