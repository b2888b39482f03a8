/*
 * Downloads a URL to a local file over HTTP on a new background thread and reports start,
 * throttled progress, success or failure through DownloadCallback. A single lazily created
 * instance keeps the connection, target file and content length in fields. Each download thread
 * holds the instance lock for its whole run, so downloads run one after another instead of sharing
 * those fields. Every callback is posted through a Handler made on the thread that called
 * download, so callbacks run on that thread's Looper.
 */
package com.vector.update_app.custom;

import android.os.Handler;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class Downloader {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * connection fields and lock.
     */
    private static Downloader instance;


    public static Downloader getInstance() {
        if (null == instance) {
            instance = new Downloader();
        }
        return instance;
    }

    public interface DownloadCallback {
        void onStart();
        void onProgress(float progress, long total);
        void onSuccess(File targetFile);
        void onFailure(String error);
    }

    private Downloader() {
    }

    private HttpURLConnection connection;
    private File targetFile;
    private long contentLength;

    /**
     * Turns a byte count into a fraction of the total before posting it; e.g. 2,500,000 of
     * 10,000,000 bytes posts 0.25 together with the total 10,000,000.
     */
    private void notifyProgress(Handler handler, float progress, final long total, final DownloadCallback callback) {
        final float realProgress = progress / (total);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(realProgress, total);
            }
        });
    }

    /**
     * Closes a stream only if it was opened. A close failure is just printed, so the cleanup in
     * finally never throws.
     */
    private void closeQuietly(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after openConnection and before connect, because the method and headers can't be
     * changed once connected. Connecting waits at most 10 seconds.
     */
    private void configureConnection() throws ProtocolException {
        connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(10000);
    }

    public void download(final String url, final File file, final DownloadCallback callback) {
        // new Handler() binds to the calling thread's Looper, so download must be called from a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holding the instance lock for the whole transfer stops a second download from
                // overwriting connection and contentLength mid-stream. That download waits on its
                // own thread instead, and its onStart is posted only once it gets the lock.
                synchronized (Downloader.this) {
                    targetFile = file;
                    FileOutputStream fos = null;
                    InputStream is = null;
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onStart();
                            }
                        });
                        URL u = new URL(url);
                        connection = (HttpURLConnection) u.openConnection();
                        configureConnection();
                        connection.connect();
                        final int responseCode = connection.getResponseCode();
                        // Any status outside 200–299 ends the download before the target file is
                        // opened. finally still runs and has no streams to close.
                        if (responseCode < 200 || responseCode >= 300) {
                            connection.disconnect();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(HttpHelper.getHttpErrorMessage(responseCode));
                                }
                            });
                            return;
                        }
                        contentLength = connection.getContentLength();
                        fos = new FileOutputStream(file);
                        is = connection.getInputStream();
                        byte[] b = new byte[8192];
                        int i;
                        long total = 0;
                        // Progress is posted at most about once a second: only when more than 1000
                        // ms have passed since the last post, and the timer restarts after each
                        // post. A download that takes under a second posts no progress at all.
                        int noNotify = 1000;
                        long start = System.currentTimeMillis();
                        while ((i = is.read(b)) != -1) {
                            fos.write(b, 0, i);
                            total += i;
                            long now = System.currentTimeMillis();
                            if (now - start > noNotify) {
                                notifyProgress(handler, total, contentLength, callback);
                                start = System.currentTimeMillis();
                            }
                        }
                        // Reached only after read returns -1. The last posted progress may be
                        // below 1, so completion is signalled by onSuccess, not by progress.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(file);
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(HttpHelper.describeException(e));
                            }
                        });
                    } finally {
                        // Runs on every path, including the early return, so the shared connection
                        // field is cleared before the lock is released.
                        if (null != connection) {
                            connection.disconnect();
                            connection = null;
                        }
                        closeQuietly(is);
                        closeQuietly(fos);
                    }
                }
            }
        }).start();
    }
}
