/*
 * Callback for the single middle button, given the button and its dialog.
 */
package cn.melsadex.android.widget.dialog;

import android.app.Dialog;
import android.view.View;

public interface DialogMidButtonListener {
    void onClick(View v, Dialog dialog);
}
