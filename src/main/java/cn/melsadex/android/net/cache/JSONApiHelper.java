package cn.melsadex.android.net.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.melsadex.android.log.Logger;
import cn.melsadex.android.net.request.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the platform's JSON API over HTTP and hands the answer's body to a listener on the main
 * thread. The parameters go into the query string. CallbackType.NoCache asks the network only;
 * CallbackType.ForceUpdate always asks the network too, keeps each good answer in the app's cache
 * folder and, when the network fails, answers with the last kept copy of the same call.
 * A failed call reaches a plain StringResponseListener as null; an AbsStringCallback also gets the
 * error flag and the cause (HttpCodeException for a non-2xx status).
 */
public class JSONApiHelper {
    private static final String TAG = "JSONApiHelper";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum CallbackType {
        /** network only, nothing kept */
        NoCache,
        /** network first, the answer kept; the kept copy when the network fails */
        ForceUpdate
    }

    /** Gets the body of the answer, or null when the call failed. */
    public interface StringResponseListener {
        void onResponse(String response);
    }

    /** A listener that also learns whether the call failed, and why. */
    public interface AbsStringCallback extends StringResponseListener {
        void onResponse(String body, boolean error, Throwable e);
    }

    /** Sees every answer before its listener; returning true keeps it from the listener. */
    public static abstract class ResponseProxy {
        public abstract boolean handleResponse(String resp, boolean fromCache, String url);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private static Handler mainHandler;
    private static volatile ResponseProxy responseProxy;

    public static void setResponseProxy(ResponseProxy proxy) {
        responseProxy = proxy;
    }

    public static void callJSONAPI(Context context, CallbackType type, String url, RequestParams params,
                                   StringResponseListener listener) {
        String fullUrl = params == null || url == null ? url : params.appendTo(url);
        Request request;
        try {
            request = new Request.Builder().url(fullUrl).get().build();
        } catch (RuntimeException e) {
            deliver(fullUrl, null, false, e, listener);
            return;
        }
        File cacheFile = type == CallbackType.ForceUpdate ? cacheFile(context, fullUrl) : null;
        enqueue(request, cacheFile, listener);
    }

    /**
     * Posts the image file as a multipart form part named "file1" to url. With compress the image
     * is first written again as a JPEG of quality 90 (the file as it is when it can't be decoded).
     */
    public static void uploadImage(Context context, String path, boolean compress, String url,
                                   StringResponseListener listener) {
        Request request;
        try {
            File file = new File(path);
            byte[] data = readFile(file);
            if (compress) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    data = out.toByteArray();
                    bitmap.recycle();
                }
            }
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file1", file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), data))
                    .build();
            request = new Request.Builder().url(url).post(body).build();
        } catch (IOException | RuntimeException e) {
            deliver(url, null, false, e, listener);
            return;
        }
        enqueue(request, null, listener);
    }

    /** Runs the request on the client's threads; the answer (or the kept copy) goes to the listener. */
    public static void enqueue(final Request request, final File cacheFile, final StringResponseListener listener) {
        final String url = request.url().toString();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(url, e, cacheFile, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        failed(url, new HttpCodeException(response.code(), response.message()), cacheFile, listener);
                        return;
                    }
                    String body = response.body() == null ? "" : response.body().string();
                    if (cacheFile != null) {
                        writeCache(cacheFile, body);
                    }
                    deliver(url, body, false, null, listener);
                } catch (IOException e) {
                    failed(url, e, cacheFile, listener);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void failed(String url, Throwable e, File cacheFile, StringResponseListener listener) {
        Logger.warn(TAG, "call failed: " + url + " " + e);
        String cached = null;
        if (cacheFile != null && cacheFile.exists()) {
            try {
                cached = new String(readFile(cacheFile), UTF8);
            } catch (IOException ignored) {
            }
        }
        deliver(url, cached, cached != null, e, listener);
    }

    private static void deliver(final String url, final String body, final boolean fromCache, final Throwable error,
                                final StringResponseListener listener) {
        synchronized (JSONApiHelper.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ResponseProxy proxy = responseProxy;
                if (body != null && proxy != null && proxy.handleResponse(body, fromCache, url)) {
                    return;
                }
                if (listener instanceof AbsStringCallback) {
                    ((AbsStringCallback) listener).onResponse(body, error != null, error);
                } else if (listener != null) {
                    listener.onResponse(body);
                }
            }
        });
    }

    private static File cacheFile(Context context, String url) {
        if (context == null || url == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String name = new BigInteger(1, md5.digest(url.getBytes(UTF8))).toString(16);
            return new File(new File(context.getCacheDir(), "jsonapi"), name);
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeCache(File file, String body) {
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(body.getBytes(UTF8));
        } catch (IOException e) {
            Logger.warn(TAG, "cache write failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
