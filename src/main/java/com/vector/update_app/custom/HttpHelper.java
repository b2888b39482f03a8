/*
 * Provides the plain HttpURLConnection requests and diagnostics used by the updater. httpPost and
 * httpGet each run one request on a new thread, then post the response body or the failure back
 * through a Handler to the thread that called them. Both open their connection through
 * openPostConnection or openGetConnection, which share buildQueryString and encode for parameters
 * and use fixed ten-second timeouts. The static debugEnabled flag, set by
 * HomedUpdater.setLogEnabled, gates logMessage and logException. getHttpErrorMessage and
 * describeException turn status codes and exceptions into short user-facing texts.
 */
package com.vector.update_app.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class HttpHelper {

    /**
     * Defaults to true, so logging stays on until setLogEnabled(false) is called.
     */
    public static boolean debugEnabled = true;

    public static void httpPost(final String strUrl, final Map<String, String> parameters, final ResponseCallback callback) {
        // Created on the calling thread, so that thread must have a Looper, such as the main
        // thread. Every callback is posted through it and therefore runs there, not on the worker
        // thread.
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Headers are always null here, so only the encoded parameters are sent; the
                    // body is written while the connection opens, and getResponseCode then
                    // completes the exchange.
                    conn = openPostConnection(strUrl, parameters, null);

                    // Only 200 counts as success; any other status, including other 2xx codes,
                    // goes to onError with a getHttpErrorMessage text, e.g. 503 gives the
                    // server-error text.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int l;
                        while ((l = bis.read(buffer)) != -1) {
                            baos.write(buffer, 0, l);
                        }
                        is.close();
                        bis.close();

                        // The whole body is buffered in memory and later decoded with the platform
                        // default charset in new String(result).
                        final byte[] result = baos.toByteArray();
                        if (callback != null)
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(new String(result));
                                }
                            });
                    } else {
                        final int code = conn.getResponseCode();
                        HttpHelper.logMessage("ResponseCode ERROR:" + HttpHelper.getHttpErrorMessage(code));
                        if (callback != null)
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(new IOException(HttpHelper.getHttpErrorMessage(code)));
                                }
                            });
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException is a subclass of IOException, so this branch and the
                    // next behave the same: both hand the exception unchanged to onError on the
                    // Handler's thread.
                    if (callback != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                } catch (IOException e) {
                    if (callback != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                } finally {
                    // Runs on success and failure alike and closes the connection once the result
                    // has been posted; the callback itself may run later.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }).start();
    }

    public static void httpGet(final String strUrl, final Map<String, String> parameters, final ResponseCallback callback) {
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = openGetConnection(strUrl, parameters, null);

                    // Unlike httpPost, a non-200 status is only logged here and the body is still
                    // read. For statuses of 400 and above getInputStream throws, so such responses
                    // reach onError through the IOException branch.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        logMessage("ResponseCode ERROR:" + getHttpErrorMessage(conn.getResponseCode()));
                    }
                    InputStream is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int l;
                    while ((l = bis.read(buffer)) != -1) {
                        baos.write(buffer, 0, l);
                    }
                    bis.close();
                    is.close();

                    final byte[] result = baos.toByteArray();
                    if (callback != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(new String(result));
                            }
                        });
                } catch (MalformedURLException e) {
                    if (callback != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                } catch (IOException e) {
                    if (callback != null)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(e);
                            }
                        });
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }).start();
    }

    private static void setHeaders(Map<String, String> headers, HttpURLConnection conn) {
        // A null or empty header map leaves the connection's request properties untouched; both
        // open methods are called only with null headers in this class.
        if (headers == null || headers.size() == 0) {
            return;
        }
        Set<String> keys = headers.keySet();
        for (String key : keys)
            conn.setRequestProperty(key, headers.get(key));
    }

    private static HttpURLConnection openGetConnection(String strUrl, Map<String, String> parameters, Map<String, String> headers) throws IOException {
        StringBuilder uBuilder = new StringBuilder(strUrl);
        // Parameters are appended after a question mark, so strUrl should carry no query of its
        // own; e.g. {v=3} on a base URL gives base?v=3.
        if (parameters != null && parameters.size() > 0) {
            uBuilder.append("?").append(buildQueryString(parameters));
        }
        String url = uBuilder.toString();
        URL uUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) uUrl.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // Connecting and reading each time out after 10000 ms with SocketTimeoutException, which
        // describeException maps to its timeout text.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("GET");
        setHeaders(headers, conn);
        // connect() is called here, so the caller receives an already open connection and only
        // reads the status and body.
        conn.connect();
        return conn;
    }

    private static HttpURLConnection openPostConnection(String strUrl, Map<String, String> parameters, Map<String, String> headers) throws IOException {
        URL uUrl = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) uUrl.openConnection();
        // The body is the same key=value string buildQueryString builds for GET, written as UTF-8
        // bytes; with null parameters it is empty.
        conn.setDoOutput(true);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        setHeaders(headers, conn);
        String params = buildQueryString(parameters);
        // getOutputStream connects implicitly, so the method, timeouts and headers must all be set
        // before this line.
        OutputStream outputStream = conn.getOutputStream();
        outputStream.write(params.getBytes("utf-8"));
        return conn;
    }

    /**
     * Codes of 500 and above map to the server-error text, and 400 to 499 to the interface-error
     * text. Anything else, such as 302, gets the unknown-error text with the code appended.
     */
    public static String getHttpErrorMessage(int errorCode) {
        if (errorCode >= 500)
            return "服务器异常";
        else if (errorCode < 500 && errorCode >= 400)
            return "接口异常";
        return String.format(Locale.getDefault(), "未知异常 code = %d", errorCode);
    }

    private static String buildQueryString(Map<String, String> param) {
        if (param == null || param.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Set<String> keys = param.keySet();
        for (String key : keys) {
            // Each key and value is URL-encoded; a null value becomes the text null through
            // String.valueOf, and pairs follow the map's key order. Example: {a=1, b=x y} gives
            // a=1&b=x+y& before the trailing ampersand is removed.
            builder.append(encode(key)).append("=").append(encode(String.valueOf(param.get(key)))).append("&");
        }
        // Drops the ampersand added after the last pair; the map is non-empty here, so there is
        // always one to remove.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this conversion to an unchecked
            // exception is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Both methods run on the thread whose Handler httpPost or httpGet captured; onSuccess
     * receives the raw response body as a string.
     */
    public interface ResponseCallback {
        void onSuccess(String version);

        void onError(Exception e);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // False when there is no ConnectivityManager, no active network, or an active network that
        // is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }

    public static void logException(Exception e) {
        if (debugEnabled) {
            e.printStackTrace();
        }
    }

    public static void logMessage(String message) {
        // Messages go to logcat at warning level under the tag Homed_Update, and only while
        // debugEnabled is true.
        if (debugEnabled)
            Log.w("Homed_Update", message);
    }

    public static String describeException(Exception exception) {
        // Checked in order by type; a null exception or any other type, including
        // MalformedURLException and plain IOException, falls through to the unknown-error text.
        if (exception != null) {
            if (exception instanceof UnknownHostException)
                return "服务器网络异常";
            else if (exception instanceof SocketTimeoutException)
                return "网络连接超时";
            else if (exception instanceof JSONException)
                return "Json解析异常";
            else if (exception instanceof ConnectException)
                return "网络连接异常";
        }
        return "未知异常";
    }
}
