/*
 * Callback for the left and right buttons, given the clicked button and its dialog.
 */
package cn.melsadex.android.widget.dialog;

import android.app.Dialog;
import android.view.View;

public interface DialogButtonListener {

	void onLeftClick(View v, Dialog dialog);
	void onRightClick(View v, Dialog dialog);
}
