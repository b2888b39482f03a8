/*
 * Stand-in for ExoPlayer r1's DefaultUriDataSource (vendor fork, not served): http and https through
 * HttpURLConnection with the user agent and the request headers set; files, content and assets through
 * the ContentResolver, without headers. getDataSource(String) (a vendor addition) gives the source to use,
 * itself.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultUriDataSource implements HttpDataSource {
    private final Context context;
    private final String userAgent;
    private final Map<String, String> requestHeaders = new HashMap<>();
    private final Map<String, List<String>> responseHeaders = new HashMap<>();
    private HttpURLConnection connection;
    private InputStream stream;

    public DefaultUriDataSource(Context context, Object transferListener, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    public DefaultUriDataSource(Context context, String userAgent) {
        this(context, null, userAgent);
    }

    public DataSource getDataSource(String scheme) {
        return this;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestHeaders.put(name, value);
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        close();
        responseHeaders.clear();
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            stream = context.getContentResolver().openInputStream(uri);
            if (stream == null) throw new IOException("cannot open " + uri);
            return stream;
        }
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int code = connection.getResponseCode();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) responseHeaders.put(header.getKey().toLowerCase(), header.getValue());
        }
        if (code < 200 || code > 299) {
            close();
            throw new IOException("response code " + code + " for " + uri);
        }
        stream = connection.getInputStream();
        return stream;
    }

    @Override
    public Map<String, List<String>> headers() {
        return Collections.unmodifiableMap(responseHeaders);
    }

    @Override
    public void close() {
        try {
            if (stream != null) stream.close();
        } catch (IOException ignore) {
        }
        if (connection != null) connection.disconnect();
        stream = null;
        connection = null;
    }
}
