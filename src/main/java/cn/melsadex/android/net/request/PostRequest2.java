package cn.melsadex.android.net.request;

import android.content.Context;

import cn.melsadex.android.net.cache.JSONApiHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * An HTTP POST whose answer goes to a ResultCallback on the main thread: either a ready entity
 * (e.g. a JSON StringEntity) with its content type, or parameters sent as a form.
 */
public class PostRequest2 {

    public void post(Context context, String url, HttpEntity entity, String contentType, ResultCallback callback) {
        try {
            byte[] data = new byte[0];
            if (entity != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);
                data = out.toByteArray();
            }
            MediaType type = MediaType.parse(contentType != null ? contentType
                    : entity != null && entity.getContentType() != null ? entity.getContentType().getValue() : "text/plain");
            send(new Request.Builder().url(url), null, RequestBody.create(type, data), callback);
        } catch (IOException | RuntimeException e) {
            callback.onFailure(e, e.getMessage());
        }
    }

    public void post(Context context, String url, Header[] headers, RequestParams params, ResultCallback callback) {
        try {
            String form = params == null ? "" : params.toQueryString();
            send(new Request.Builder().url(url), headers,
                    RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), form), callback);
        } catch (RuntimeException e) {
            callback.onFailure(e, e.getMessage());
        }
    }

    private void send(Request.Builder builder, Header[] headers, RequestBody body, ResultCallback callback) {
        if (headers != null) {
            for (Header header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        JSONApiHelper.enqueue(builder.post(body).build(), null, callback);
    }
}
