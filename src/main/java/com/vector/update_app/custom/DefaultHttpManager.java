package com.vector.update_app.custom;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

/**
 * The update check and the apk download, done by HttpHelper and Downloader.
 */
public class DefaultHttpManager implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callback) {
        HttpHelper.httpGet(url, params, toResponseCallback(callback));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callback) {
        HttpHelper.httpPost(url, params, toResponseCallback(callback));
    }

    private static HttpHelper.ResponseCallback toResponseCallback(final Callback callback) {
        return new HttpHelper.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(Exception e) {
                HttpHelper.logException(e);
                callback.onError(HttpHelper.describeException(e));
            }
        };
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        Downloader.getInstance().download(url, new File(path, fileName), new Downloader.DownloadCallback() {
            @Override
            public void onStart() {
                callback.onBefore();
            }

            @Override
            public void onProgress(float progress, long total) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onSuccess(File targetFile) {
                callback.onResponse(targetFile);
            }

            @Override
            public void onFailure(String error) {
                callback.onError(error);
            }
        });
    }
}
