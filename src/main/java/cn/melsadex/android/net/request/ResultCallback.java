package cn.melsadex.android.net.request;

import cn.melsadex.android.net.cache.JSONApiHelper;

/**
 * The answer of a PostRequest2 (or of JSONApiHelper, which takes it as its listener), on the main
 * thread. Override the step you need; each default hands on to the next:
 * onResponse(body) -> onSuccess(status, body) -> onSuccess(body) -> onResult(body), and a failure
 * goes onFailure(cause, message) -> onResult(null).
 */
public class ResultCallback implements JSONApiHelper.AbsStringCallback {
    public static final int STATUS_OK = 200;

    @Override
    public void onResponse(String body, boolean error, Throwable e) {
        if (body == null) {
            onFailure(e, e == null ? null : e.getMessage());
        } else {
            onResponse(body);
        }
    }

    @Override
    public void onResponse(String response) {
        onSuccess(STATUS_OK, response);
    }

    public void onSuccess(int statusCode, String response) {
        onSuccess(response);
    }

    public void onSuccess(String response) {
        onResult(response);
    }

    public void onFailure(Throwable e, String msg) {
        onResult(null);
    }

    public void onResult(String result) {
    }
}
