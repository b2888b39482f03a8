package com.melsadex.join.mobile.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug log capture: while it runs, the system log is written to a file under the app's files
 * folder (logs/), one file per start.
 */
public class LogService extends Service {
    private static final String TAG = "LogService";
    public static boolean enabled = false;

    private Process logcat;

    public static void start(Context context) {
        context.startService(new Intent(context, LogService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, LogService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (logcat == null) {
            File dir = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "logs");
            dir.mkdirs();
            File file = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log");
            try {
                logcat = new ProcessBuilder("logcat", "-v", "time", "-f", file.getAbsolutePath()).start();
                enabled = true;
            } catch (IOException e) {
                Log.w(TAG, "logcat not started: " + e);
                stopSelf();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }
        enabled = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
