/* Stand-in for the update library's UpdateCallback: reads the server's answer and hears whether there is a new version. */
package com.vector.update_app;

public abstract class UpdateCallback {
    protected abstract UpdateAppBean parseJson(String json);

    /** A new version: by default the update dialog shows. */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    protected void noNewApp(String error) {
    }

    /** Before the request. */
    protected void onBefore() {
    }

    /** After the answer or the failure. */
    protected void onAfter() {
    }
}
