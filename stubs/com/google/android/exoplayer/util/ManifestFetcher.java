/*
 * Stand-in for ExoPlayer r1's ManifestFetcher (vendor fork, not served): singleLoad(looper, callback) is its
 * single load: the manifest is read and parsed on a thread of its own and handed to the callback on looper.
 */
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

public class ManifestFetcher<T> {
    public interface Parser<T> {
        T parse(String url, InputStream in) throws IOException;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String url;
    private final DataSource dataSource;
    private final Parser<T> parser;

    public ManifestFetcher(String url, DataSource dataSource, Parser<T> parser) {
        this.url = url;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper looper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(looper);
        new Thread() {
            @Override
            public void run() {
                T manifest = null;
                IOException error = null;
                try {
                    manifest = parser.parse(url, dataSource.open(Uri.parse(url)));
                } catch (IOException e) {
                    error = e;
                } finally {
                    dataSource.close();
                }
                final T loaded = manifest;
                final IOException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) callback.onSingleManifestError(failure);
                        else callback.onSingleManifest(loaded);
                    }
                });
            }
        }.start();
    }
}
