package com.melsadex.join.homed.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short centred tip shown over the player screens. It works with the application context too, so
 * it can be kept by objects that outlive an activity. A new message replaces the one showing.
 */
public class LoadingDialog {

    private final Context context;
    private Toast toast;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void showMessage(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showText(String message) {
        showMessage(message);
    }
}
