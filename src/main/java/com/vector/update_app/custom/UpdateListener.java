/*
 * Callbacks for showing an update prompt and for its confirmation.
 */
package com.vector.update_app.custom;

public interface UpdateListener {
    void onShow(String versionCode, String versionName, boolean isForced);
    void onConfirm();
}
