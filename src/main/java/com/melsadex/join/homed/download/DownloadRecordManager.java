package com.melsadex.join.homed.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.mobile.util.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The offline downloads: the list of tasks (kept in the app's preferences, so it outlives the
 * process) and one worker that fetches the waiting tasks in turn into the app's download folder,
 * keeping their progress up to date. A finished task shows a notification that opens the file.
 */
public class DownloadRecordManager {
    private static final String PREFS = "homed_downloads";
    private static DownloadRecordManager instance;

    private final Context context;
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
    private DownloadTask running;

    private DownloadRecordManager(Context context) {
        this.context = context.getApplicationContext();
        String saved = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("tasks", null);
        if (saved != null) {
            List<DownloadTask> list = new Gson().fromJson(saved, new TypeToken<List<DownloadTask>>() {
            }.getType());
            if (list != null) {
                tasks.addAll(list);
            }
        }
        for (DownloadTask task : tasks) {
            // a download cut off by the end of the process waits for its turn again
            if (task.status == 1) {
                task.status = 0;
                task.priority = 0;
            }
        }
    }

    /** Loads the saved tasks and carries on with the waiting ones. */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DownloadRecordManager(context);
        }
        instance.next();
    }

    public static synchronized DownloadRecordManager getInstance() {
        if (instance == null) {
            instance = new DownloadRecordManager(BaseApplication.instance);
        }
        return instance;
    }

    /** All tasks, oldest first. */
    public synchronized List<DownloadTask> getTasks() {
        return new ArrayList<DownloadTask>(tasks);
    }

    public synchronized DownloadTask getTask(long id) {
        for (DownloadTask task : tasks) {
            if (task.id == id) {
                return task;
            }
        }
        return null;
    }

    /** Queues a task whose address is known (status 0), or keeps it aside until it is (priority -1). */
    public synchronized void addTask(DownloadTask task) {
        tasks.add(task);
        save();
        next();
    }

    public synchronized void pauseTask(DownloadTask task) {
        if (task.status == 0 || task.status == 1) {
            task.status = 3;
            task.priority = 0;
            save();
        }
    }

    public synchronized void resumeTask(DownloadTask task) {
        if (task.status == 3) {
            task.status = 0;
            save();
            next();
        }
    }

    public synchronized void deleteTask(DownloadTask task) {
        tasks.remove(task);
        task.status = 3;
        if (task.filePath != null) {
            new File(task.filePath).delete();
        }
        save();
    }

    public synchronized void deleteTasks(List<DownloadTask> list) {
        for (DownloadTask task : new ArrayList<DownloadTask>(list)) {
            deleteTask(task);
        }
    }

    public synchronized void updatePlayTime(DownloadTask task) {
        save();
    }

    /** The task got its address (again): it waits for its turn. */
    synchronized void setUrl(DownloadTask task, String url, String content) {
        task.url = url;
        task.content = content;
        task.status = 0;
        task.priority = 0;
        save();
        next();
    }

    /** The task's address could not be had: it waits for refreshPlayUrl. */
    synchronized void failUrl(DownloadTask task) {
        task.status = -1;
        task.priority = -1;
        save();
    }

    private synchronized void save() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString("tasks", new Gson().toJson(tasks)).apply();
    }

    /** Starts the first waiting task when none runs. */
    private synchronized void next() {
        if (running != null) {
            return;
        }
        for (final DownloadTask task : tasks) {
            if (task.status == 0 && task.url != null) {
                running = task;
                task.status = 1;
                task.priority = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(task);
                    }
                }, "download-" + task.id).start();
                return;
            }
        }
    }

    private void download(DownloadTask task) {
        boolean done = false;
        try {
            File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
                    : context.getFilesDir(), "download");
            dir.mkdirs();
            File file = new File(dir, task.id + ".ts");
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (file.exists() && task.downloadedBytes > 0 && task.downloadedBytes == file.length()) {
                connection.setRequestProperty("Range", "bytes=" + task.downloadedBytes + "-");
            } else {
                task.downloadedBytes = 0;
            }
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            if (!append) {
                task.downloadedBytes = 0;
            }
            long length = connection.getContentLength();
            task.totalBytes = length < 0 ? 0 : task.downloadedBytes + length;
            task.filePath = file.getAbsolutePath();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            byte[] buffer = new byte[16 * 1024];
            for (int n; task.status == 1 && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                task.downloadedBytes += n;
                task.progress = task.totalBytes > 0 ? (int) (task.downloadedBytes * 100 / task.totalBytes) : 0;
            }
            out.close();
            in.close();
            connection.disconnect();
            done = task.status == 1;
        } catch (IOException e) {
            synchronized (this) {
                if (task.status == 1) {
                    task.status = -1;
                    task.priority = -1;
                }
            }
        }
        synchronized (this) {
            if (done) {
                task.status = 2;
                task.priority = 0;
                task.progress = 100;
                task.totalBytes = task.downloadedBytes;
            }
            running = null;
            save();
            next();
        }
        if (done) {
            NotificationUtils.showDownloadNotification(context, task);
        }
    }
}
