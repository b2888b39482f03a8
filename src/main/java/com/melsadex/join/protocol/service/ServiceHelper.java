package com.melsadex.join.protocol.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cn.melsadex.android.net.request.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call of a platform service: the address is set with setRootUrl, the request made off the
 * main thread and the answer, parsed into the class asked for, handed to the callback on the
 * main thread.
 * <p>
 * What is sent: no parameters, a GET of the address; RequestParams, a GET with them in the query
 * string; a String, POSTed as a JSON body.
 */
public class ServiceHelper {

    /** How answers are read; the platform answers JSON. */
    public enum SerializerType {
        JSON
    }

    /**
     * success is false when no answer came (no connection, HTTP error); result is the parsed
     * answer, null when there is none or it does not parse.
     */
    public interface ResponseCallback<T> {
        void onResponse(boolean success, T result);
    }

    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final int TIMEOUT_MS = 15000;

    private String rootUrl;
    private SerializerType serializerType = SerializerType.JSON;

    public static ServiceHelper getHelper() {
        return new ServiceHelper();
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public void setSerializerType(SerializerType serializerType) {
        this.serializerType = serializerType;
    }

    public <T> void callServiceAsync(Context context, final Object params, final Class<T> responseClass,
                                     final ResponseCallback<T> callback) {
        final String url = rootUrl;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = call(url, params);
                } catch (IOException e) {
                    DebugLog.log("ServiceHelper", url + ": " + e);
                }
                final boolean success = body != null;
                final T result = parse(body, responseClass);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(success, result);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String body, Class<T> responseClass) {
        if (body == null || responseClass == null) {
            return null;
        }
        if (responseClass == String.class) {
            return (T) body;
        }
        try {
            return new Gson().fromJson(body, responseClass);
        } catch (JsonParseException e) {
            DebugLog.log("ServiceHelper", "answer does not parse: " + e);
            return null;
        }
    }

    /** The answer's text, or null for an HTTP error status. */
    static String call(String url, Object params) throws IOException {
        String address = url;
        if (params instanceof RequestParams) {
            address = ((RequestParams) params).appendTo(address);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            if (params instanceof String) {
                byte[] bytes = ((String) params).getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();
            }
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
