package cn.melsadex.libphotopicker.ui.image;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the library's screens.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
