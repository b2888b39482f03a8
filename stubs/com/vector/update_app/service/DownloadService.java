/*
 * Stand-in for the update library's DownloadService: downloads an apk through the bean's HttpManager into its
 * target folder, reports the steps to the callback and starts the install when the callback leaves it to it.
 * bindService(context, connection) binds it; its DownloadBinder has start(bean, callback), stop(message) to cancel
 * and stop().
 */
package com.vector.update_app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;

public class DownloadService extends Service {
    public static boolean isRunning = false;
    private DownloadCallback current;

    public interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long totalSize);

        void setMax(long totalSize);

        boolean onFinish(File file);

        void onError(String message);

        boolean onInstallAppAndAppOnForeground(File file);
    }

    public static void bindService(Context context, ServiceConnection connection) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        isRunning = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isRunning = false;
        return super.onUnbind(intent);
    }

    public class DownloadBinder extends Binder {
        public void start(UpdateAppBean updateApp, DownloadCallback callback) {
            startDownload(updateApp, callback);
        }

        public void stop(String message) {
            if (current != null) current.onError(message);
            current = null;
            close();
        }

        public void stop() {
            current = null;
            close();
        }
    }

    private void close() {
        isRunning = false;
        stopSelf();
    }

    private void startDownload(final UpdateAppBean updateApp, final DownloadCallback callback) {
        final String url = updateApp.getApkFileUrl();
        HttpManager httpManager = updateApp.getHttpManager();
        if (url == null || httpManager == null) {
            callback.onError("no download address");
            close();
            return;
        }
        current = callback;
        File target = AppUpdateUtils.getAppFile(updateApp);
        target.getParentFile().mkdirs();
        httpManager.download(url, target.getParent(), target.getName(), new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                if (current == callback) callback.onStart();
            }

            @Override
            public void onProgress(float progress, long total) {
                if (current == callback) callback.onProgress(progress, total);
            }

            @Override
            public void onResponse(File file) {
                if (current != callback) return;
                current = null;
                if (!callback.onFinish(file) && !callback.onInstallAppAndAppOnForeground(file)) {
                    AppUpdateUtils.installApp(DownloadService.this, file);
                }
                close();
            }

            @Override
            public void onError(String error) {
                if (current != callback) return;
                current = null;
                callback.onError(error);
                close();
            }
        });
    }
}
