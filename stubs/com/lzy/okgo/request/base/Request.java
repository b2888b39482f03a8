/* Stand-in for OkGo 3's base Request: builds the OkHttp call, retries on failure, answers on the main thread. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime;
    protected int retryCount = OkGo.getInstance().getRetryCount();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = Math.max(retryCount, 0);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    /** The url with the parameters in its query. */
    protected HttpUrl url() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) builder.addQueryParameter(p.getKey(), p.getValue());
        return builder.build();
    }

    protected abstract okhttp3.Request.Builder build(HttpUrl url);

    public void execute(final StringCallback callback) {
        okhttp3.Request.Builder builder = build(url()).tag(tag);
        HttpHeaders common = OkGo.getInstance().getCommonHeaders();
        if (common != null) {
            for (Map.Entry<String, String> h : common.getHeaders().entrySet()) builder.header(h.getKey(), h.getValue());
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            int tries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (tries++ < retryCount) {
                    call.clone().enqueue(this);
                } else {
                    deliver(callback, new Response<String>(null), false);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? null : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (call.isCanceled()) return;
                deliver(callback, new Response<String>(body), response.isSuccessful());
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response, final boolean success) {
        if (callback == null) return;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (success) callback.onSuccess(response);
                else callback.onError(response);
            }
        });
    }
}
