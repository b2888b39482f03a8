/*
 * Writes info logs under one fixed tag while enabled is true; logAll logs the toString of each
 * non-null element.
 */
package cn.melsadex.libphotopicker.ui.image;

import android.util.Log;

import java.util.List;

public final class LogUtil {

    public static boolean enabled = true;

    public static void log(String message) {
        if (enabled)
            Log.i("LibPhotoPicker", message);
    }

    public static <T> void logAll(List<T> list) {
        for (T s : list) {
            if (s != null)
                log(s.toString());
        }
    }
}
