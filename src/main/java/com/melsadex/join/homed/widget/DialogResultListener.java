package com.melsadex.join.homed.widget;

/**
 * Receives the id of the button that closed a MessageDialog.
 */
public interface DialogResultListener {

    void onResult(int result);
}
