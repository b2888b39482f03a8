/*
 * Wraps UpdateAppManager so the app can check for, show and download updates through static calls.
 * The checkUpdate overloads POST to an update URL through DefaultHttpManager and turn the JSON
 * reply into an UpdateAppBean via buildUpdateBean. They then report to an UpdateListener and, in
 * the five-argument form, either open the library dialog or start silentDownload. downloadApk
 * skips the check and fetches a given APK URL. The static apiUrl, channelName and smallIconRes are
 * shared by every call, so setConfig and setSmallIcon must run before the overloads that read
 * them.
 */
package com.vector.update_app.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.service.DownloadService;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.util.Locale;

public final class HomedUpdater {

    /**
     * Update endpoint for the overloads that take no URL; it stays empty until setConfig stores
     * one.
     */
    private static String apiUrl = "";
    /**
     * Store name that buildUpdateBean matches against each entry's storeName; setConfig turns null
     * into an empty string so the lookup can skip it.
     */
    private static String channelName = "";
    /**
     * Stays -1 until setSmallIcon is called; the five-argument checkUpdate passes it to the
     * builder's setThemeColor.
     */
    private static int smallIconRes = -1;
    public static void setSmallIcon(int res){
        smallIconRes = res;
    }

    /**
     * 使用setConfig配置即可调用，不用每次都传递apiUrl进来
     *
     * @param activity
     * @param updateListener
     */
    public static void checkUpdate(final Activity activity, final UpdateListener updateListener) {
        // Only reports through the listener. hasNewApp calls onShow with the version, the APK URL
        // and whether that version was marked ignored, and never opens the dialog or starts a
        // download. noNewApp calls onConfirm.
        new UpdateAppManager.Builder()
                .setActivity(activity)
                .setUpdateUrl(apiUrl)
                .setHttpManager(new DefaultHttpManager())
                .setPost(true)
                .hideDialogOnDownloading()
                .showIgnoreVersion()
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        HttpHelper.logException(e);
                        HttpHelper.logMessage("handleException:" + e.getMessage());
                    }
                }).setTargetPath(getApkSavePath(activity))
                .build()
                .checkNewApp(new UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String response) {
                // Gson returns null for an empty reply, and buildUpdateBean turns that into an
                // empty UpdateAppBean.
                HomedUpdateInfo homedUpdateInfo = new GsonBuilder().serializeNulls().create().fromJson(response, HomedUpdateInfo.class);
                return buildUpdateBean(activity, homedUpdateInfo);
            }

            @Override
            protected void onBefore() {
                super.onBefore();
            }

            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                if (updateListener != null)
                    updateListener.onShow(updateApp.getNewVersion(), updateApp.getApkFileUrl(), AppUpdateUtils.isNeedIgnore(activity, updateApp.getNewVersion()));
            }

            @Override
            protected void onAfter() {
                super.onAfter();
            }

            @Override
            protected void noNewApp(String url) {
                if (updateListener != null)
                    updateListener.onConfirm();
                HttpHelper.logMessage(url);
                // Hands the URL on to the library's default handling after the listener has been
                // told.
                super.noNewApp(url);
            }
        });
    }

    private static String getApkSavePath(Context context) {
        // 优先外部储存卡
        String path = "";
        // getExternalCacheDir can return null when storage is unavailable; the resulting
        // NullPointerException is caught, so the internal cache below is used instead.
        if (AppUpdateUtils.isExternalStorageWritable()) {
            try {
                path = context.getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when external storage isn't writable or its cache lookup failed, so a path is
        // still returned, taken from the internal cache.
        if (TextUtils.isEmpty(path)) {
            path = context.getCacheDir().getAbsolutePath();
        }
        HttpHelper.logMessage("download apk save path:" + path);
        return path;
    }

    /**
     * 下载传入的apk地址
     *
     * @param apkUrl
     */
    public static void downloadApk(final Activity activity, String apkUrl, final DownloadListener2 downloadListener) {
        // Only one download at a time: while DownloadService reports one running, the user gets a
        // short toast and no second download starts.
        if (DownloadService.isRunning) {
            Toast.makeText(activity, "app正在更新", Toast.LENGTH_SHORT).show();
            return;
        }
        // A bare bean with only URL, target path and HTTP manager, so no version or MD5 fields are
        // set for this download.
        UpdateAppBean bean = new UpdateAppBean();
        bean.setApkFileUrl(apkUrl);
        bean.setTargetPath(getApkSavePath(activity));
        bean.setHttpManager(new DefaultHttpManager());//设置下载实现

        UpdateAppManager.download(activity, bean, new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                HttpHelper.logMessage("onStart() called");
                if (downloadListener != null)
                    downloadListener.onStart();
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                // Progress and total size are only logged; the listener is not told about
                // progress.
                HttpHelper.logMessage("onProgress() called with: progress = [" + progress + "], totalSize = [" + totalSize + "]");
            }

            @Override
            public void setMax(long totalSize) {
                HttpHelper.logMessage("setMax() called with: totalSize = [" + totalSize + "]");
            }

            @Override
            public boolean onFinish(File apkFile) {
                HttpHelper.logMessage("onFinish() called with: file = [" + apkFile.getAbsolutePath() + "]");
                if (downloadListener != null)
                    downloadListener.onFinish(apkFile);
                // Returns true after the listener has the file, whereas silentDownload's onFinish
                // returns false.
                return true;
            }

            @Override
            public void onError(String msg) {
                HttpHelper.logMessage("onError() called with: msg = [" + msg + "]");
                if (downloadListener != null)
                    downloadListener.onError(msg);

            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File apkFile) {
                HttpHelper.logMessage("onInstallAppAndAppOnForeground() called with: file = [" + apkFile + "]");
                // Returns false; as in silentDownload, false means this callback does not
                // intercept the install.
                return false;
            }
        });
    }

    /**
     * 直接将配置apiUrl通过setConfig方法配置进行，不用每次传递apiUrl进来
     * @param showDialog
     * @param updateListener
     */
    public static void checkUpdate(final Activity activity, final boolean showDialog, final UpdateListener updateListener) {
        // Delegates with the stored apiUrl and bgCheck false, so hasNewApp will either show the
        // dialog or start silentDownload.
        checkUpdate(activity, apiUrl, false, showDialog, updateListener);
    }

    /**
     * With bgCheck true the result is reduced to listener callbacks only; otherwise the dialog or
     * silentDownload follows onShow.
     */
    public static void checkUpdate(final Activity activity, String apiUrl, final boolean bgCheck, final boolean showDialog, final UpdateListener updateListener) {
        new UpdateAppManager.Builder()
            .setActivity(activity)
            .setThemeColor(smallIconRes)
            .setUpdateUrl(apiUrl)
            .setHttpManager(new DefaultHttpManager())
            .setPost(true)
            .hideDialogOnDownloading()
            .showIgnoreVersion()
            .handleException(new ExceptionHandler() {
                @Override
                public void onException(Exception e) {
                    HttpHelper.logException(e);
                    HttpHelper.logMessage("handleException:" + e.getMessage());
                }
            }).setTargetPath(getApkSavePath(activity))
            .build()
            .checkNewApp(new UpdateCallback() {
            @Override
            protected UpdateAppBean parseJson(String response) {
                HomedUpdateInfo homedUpdateInfo = new GsonBuilder().serializeNulls().create().fromJson(response, HomedUpdateInfo.class);
                return buildUpdateBean(activity, homedUpdateInfo);
            }

            @Override
            protected void onBefore() {
                super.onBefore();
            }

            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                if (updateListener != null)
                    updateListener.onShow(updateApp.getNewVersion(), updateApp.getApkFileUrl(), AppUpdateUtils.isNeedIgnore(activity, updateApp.getNewVersion()));
                if (!bgCheck) {//用于后台检查更新
                    // When showDialog is true and the update isn't forced, the APK is fetched
                    // first and the dialog appears once it finishes. A forced update, or
                    // showDialog false, shows the dialog straight away. Example: bgCheck false,
                    // showDialog true and isConstraint false leads to silentDownload.
                    if (showDialog && !updateApp.isConstraint()) {
                        silentDownload(updateApp, updateAppManager);
                    } else {
                        updateAppManager.showDialogFragment();
                    }
                }
            }

            @Override
            protected void onAfter() {
                super.onAfter();
            }

            @Override
            protected void noNewApp(String url) {
                if (updateListener != null)
                    updateListener.onConfirm();
                HttpHelper.logMessage(url);
                super.noNewApp(url);
            }
        });
    }

    public static void setConfig(String apiUrl, String channelName) {
        HomedUpdater.apiUrl = apiUrl;
        HomedUpdater.channelName = channelName;
        // Turning null into an empty string keeps channelName usable with isEmpty and equals in
        // buildUpdateBean; apiUrl is stored as given.
        if (HomedUpdater.channelName == null)
            HomedUpdater.channelName = "";
    }

    public static void setLogEnabled(boolean debugEnabled) {
        HttpHelper.debugEnabled = debugEnabled;
    }


    /**
     * 根据解析出的更新信息构建UpdateAppBean对象
     */
    private static UpdateAppBean buildUpdateBean(final Activity activity, HomedUpdateInfo homedUpdateInfo) {
        UpdateAppBean uBean = new UpdateAppBean();

        // A null parse result yields an empty bean, with every field left at the bean's default.
        if (homedUpdateInfo == null) {//判断传进来的参数是否合理
            return uBean;
        }

        //根据商店名称寻找对应的商店包版本
        HomedUpdateInfo.StoreVersion storeVersion = null;
        if (homedUpdateInfo.getAppStore() != null && homedUpdateInfo.getAppStore().size() > 0) {

            // An empty channel name skips the search and goes straight to the last entry. Example:
            // channel B with entries [A, B, C] picks B, while channel D picks C.
            if (!TextUtils.isEmpty(channelName)) {
                for (HomedUpdateInfo.StoreVersion storeVersion1 : homedUpdateInfo.getAppStore()) {
                    if (channelName.equals(storeVersion1.getStoreName())) {
                        storeVersion = storeVersion1;
                        break;
                    }
                }
            }

            if (storeVersion == null) {//根据商品名没有找到更新包就使用最后一条记录当作更新包
                storeVersion = homedUpdateInfo.getAppStore().get(homedUpdateInfo.getAppStore().size() - 1);
            }
        }

        // A null or empty appStore list leaves no candidate, so an empty bean is returned.
        if (storeVersion == null) {
            return uBean;
        }

        int versionCode = AppUpdateUtils.getVersionCode(activity);

        // An update is forced only when minVersion is present and the installed code is below it.
        // Installed 10 with minVersion 12 gives true; installed 12 gives false.
        boolean isConstraint = homedUpdateInfo.getMinVersion() != null && versionCode < homedUpdateInfo.getMinVersion().getVersionCode();//若当前版本码小于更新信息中记录的最小版本码，就是强制更新
        HttpHelper.logMessage(String.format(Locale.getDefault(), "currentVersionCode:%s,update:%s,constraint:%s",
                versionCode, versionCode < storeVersion.getVersionCode() ? "Yes" : "No", isConstraint));

        StringBuilder buffer = new StringBuilder();
        if (homedUpdateInfo.getUpdateContent() != null){
            int size = homedUpdateInfo.getUpdateContent().size();
            // Numbers each entry from 1, with a full-width separator and a semicolon, and puts a
            // line break between entries. Example: [a, b] becomes 1、a； then 2、b； on the next line.
            for (int i = 0; i < size; i++) {
                if (i > 0)
                    buffer.append("\n");
                buffer.append(i + 1).append("、").append(homedUpdateInfo.getUpdateContent().get(i)).append("；");
            }
        }

        // Update is Yes only when the chosen entry's versionCode is greater than the installed
        // one, e.g. installed 10 and store 15; equal codes give No. versionName is concatenated
        // onto an empty string, so a null prints as null.
        uBean
                .setNewMd5(homedUpdateInfo.getNewMd5())
                .setConstraint(isConstraint)
                .setUpdateLog(buffer.toString())
                .setApkFileUrl(storeVersion.getUrl())
                .setNewVersion("" + storeVersion.getVersionName())
                .setUpdate(versionCode < storeVersion.getVersionCode() ? "Yes" : "No")
                .setTargetPath(getApkSavePath(activity));
        return uBean;
    }

    private static void silentDownload(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.fillUpdateAppData().dismissNotificationProgress(true);
        // An APK already downloaded for this update skips the network and goes straight to the
        // dialog.
        if (AppUpdateUtils.appIsDownloaded(updateApp)) {
            updateAppManager.showDialogFragment();
            return;
        }
        // 网络判断
        if (updateApp.isOnlyWifi() && !AppUpdateUtils.isWifi(updateAppManager.getContext())) {
            if (updateApp.isConstraint()) {
                updateAppManager.showDialogFragment();
                return;
            }
            return;
        }
        updateAppManager.download(new DownloadService.DownloadCallback() {
            @Override
            public void onStart() {
                HttpHelper.logMessage("silenceDownload->onStart");
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                HttpHelper.logMessage("silenceDownload->onProgress:" + progress);
            }

            @Override
            public void setMax(long totalSize) {

            }

            @Override
            public boolean onFinish(File apkFile) {
                HttpHelper.logMessage("silenceDownload->onFinish");
                // The dialog is shown only once the file is complete; onError only logs, so a
                // failed silent download shows nothing.
                updateAppManager.showDialogFragment();
                return false;//不拦截
            }

            @Override
            public void onError(String message) {
                HttpHelper.logMessage("silenceDownload onError:" + message);
            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File apkFile) {
                return false;//不拦截
            }
        });
    }
}
