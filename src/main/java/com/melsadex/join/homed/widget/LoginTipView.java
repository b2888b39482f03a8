package com.melsadex.join.homed.widget;

import android.content.Context;

/**
 * The tip that asks the user to log in first, shown like any LoadingDialog message.
 */
public class LoginTipView extends LoadingDialog {

    public LoginTipView(Context context) {
        super(context);
    }

    public void show(String message) {
        showMessage(message);
    }
}
