/*
 * Stand-in for the update library's UpdateAppManager: asks the update address through the app's HttpManager,
 * lets the callback read the answer, shows the update dialog and downloads the apk through DownloadService.
 */
package com.vector.update_app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.ExceptionHandlerHelper;
import com.vector.update_app.service.DownloadService;

import java.util.HashMap;

public class UpdateAppManager {
    private static final String DIALOG_CLASS = "com.vector.update_app.custom.HomedUpdateDialogFragment";
    private final Activity activity;
    private final String updateUrl;
    private final HttpManager httpManager;
    private final boolean post;
    private final int themeColor;
    private final boolean hideDialog;
    private final boolean showIgnoreVersion;
    private final String targetPath;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        updateUrl = builder.updateUrl;
        httpManager = builder.httpManager;
        post = builder.post;
        themeColor = builder.themeColor;
        hideDialog = builder.hideDialog;
        showIgnoreVersion = builder.showIgnoreVersion;
        targetPath = builder.targetPath;
    }

    public Context getContext() {
        return activity;
    }

    public UpdateAppBean fillUpdateAppData() {
        return updateApp;
    }

    /** Asks the update address; a new version goes to hasNewApp, none or a failure to noNewApp. */
    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        if (TextUtils.isEmpty(updateUrl) || httpManager == null) {
            callback.onAfter();
            callback.noNewApp("no update address");
            return;
        }
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                try {
                    updateApp = callback.parseJson(result);
                } catch (Exception e) {
                    report(e);
                    callback.noNewApp(e.getMessage());
                    return;
                }
                if (updateApp != null && updateApp.isUpdate()) {
                    updateApp.setTargetPath(targetPath).setHttpManager(httpManager);
                    updateApp.setHideDialog(hideDialog);
                    updateApp.setShowIgnoreVersion(showIgnoreVersion);
                    callback.hasNewApp(updateApp, UpdateAppManager.this);
                } else {
                    callback.noNewApp("no new version");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp(error);
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, new HashMap<String, String>(), answer);
        } else {
            httpManager.asyncGet(updateUrl, new HashMap<String, String>(), answer);
        }
    }

    /** Shows the update dialog for the version found: the app's own dialog class, found by its name. */
    public void showDialogFragment() {
        if (updateApp == null || !(activity instanceof FragmentActivity) || activity.isFinishing()) return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("update_dialog_values", updateApp);
        bundle.putInt("theme_color", themeColor);
        try {
            DialogFragment dialog = (DialogFragment) Class.forName(DIALOG_CLASS)
                    .getMethod("newInstance", Bundle.class).invoke(null, bundle);
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
        } catch (ReflectiveOperationException e) {
            report(e);
        }
    }

    /** Downloads the version found. */
    public void download(DownloadService.DownloadCallback callback) {
        download(activity, updateApp, callback);
    }

    /** Downloads the apk the bean names. */
    public static void download(Context context, final UpdateAppBean updateApp, final DownloadService.DownloadCallback callback) {
        if (updateApp == null) return;
        DownloadService.bindService(context.getApplicationContext(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadService.DownloadBinder) service).start(updateApp, callback);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
    }

    private static void report(Exception e) {
        ExceptionHandler handler = ExceptionHandlerHelper.getInstance();
        if (handler != null) handler.onException(e);
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;
        private boolean post;
        private int themeColor = -1;
        private boolean hideDialog;
        private boolean showIgnoreVersion;
        private String targetPath;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder hideDialogOnDownloading() {
            hideDialog = true;
            return this;
        }

        public Builder showIgnoreVersion() {
            showIgnoreVersion = true;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            ExceptionHandlerHelper.init(handler);
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
