/*
 * Turns a raw string HTTP response into a typed result for a subclass. The three-argument
 * onResponse is the entry point. An empty body goes straight to reportError. Otherwise parseBody
 * converts the body with Gson into T, a BaseResponse with nonzero ret becomes an ApiException, and
 * anything else reaches onSuccess. reportError maps each kind of failure to a negative local code,
 * or to the server's ret, plus a Chinese message, and then calls onError.
 */
package com.melsadex.join.homed.listener.api;

import android.net.ParseException;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.HttpCodeException;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.protocol.service.DebugLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * API响应回调
 *
 * @param <T> 响应数据类型
 */
public abstract class ApiCallback<T> implements JSONApiHelper.AbsStringCallback {

    /**
     * Target class that parseBody uses when responseType is null; it is set only through the
     * one-argument constructor.
     */
    private Class<T> responseClass;
    /**
     * Full generic type; when it is non-null, parseBody uses it ahead of responseClass.
     */
    private Type responseType;

    /**
     * With this constructor, T is read from the generic superclass, so the subclass must bind T
     * concretely; for example, new ApiCallback<Foo>() {} parses into Foo.
     */
    public ApiCallback() {
    }

    public ApiCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * 请求成功
     *
     * @param response 解析后的响应数据
     */
    public abstract void onSuccess(T response);

    /**
     * 请求失败
     *
     * @param e         异常
     * @param errorCode 错误码
     * @param msg       消息
     */
    public abstract void onError(Throwable e, int errorCode, String msg);

    /**
     * Does nothing; results are delivered only through the three-argument onResponse.
     */
    @Override
    @Deprecated
    public void onResponse(String body) {

    }

    /**
     * 将响应体解析为 Object 对象
     *
     * @param value 响应体
     * @return Object
     */
    private T parseBody(String value) {
        Gson gson = new Gson();
        Type valueType;
        if (responseType != null) {
            valueType = responseType;
        } else {
            if (responseClass != null) {
                return gson.fromJson(value, responseClass);
            } else {
                // If the direct superclass is not parameterized, this cast throws
                // ClassCastException, which onResponse catches and reports with code -10004.
                valueType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            }
        }
        return gson.fromJson(value, valueType);
    }

    /**
     * 上报错误信息
     *
     * @param throwable 发生的异常
     */
    private void reportError(Throwable throwable) {
        String msg = "";
        // Default code, kept by the timeout and unknown-host branches because they set only a
        // message.
        int errorCode = -10001;
        // The stack trace and message are printed only when DebugLog.debug is set and the
        // throwable is non-null; a null throwable still falls through to the unknown-error branch.
        if (DebugLog.debug && throwable != null) {
            throwable.printStackTrace();
            logMessage(throwable.getMessage());
        }
        if (throwable instanceof HttpCodeException) {
            // All HTTP status failures share -10005 and the status only picks the message; for
            // example, 404 gives 资源不存在 and an unlisted 502 gives 网络错误.
            errorCode = -10005;
            HttpCodeException httpCodeException = (HttpCodeException) throwable;
            switch (httpCodeException.code()) {
                case 401:
                    msg = "操作未授权";
                    break;
                case 403:
                    msg = "请求被拒绝";
                    break;
                case 404:
                    msg = "资源不存在";
                    break;
                case 408:
                    msg = "服务器执行超时";
                    break;
                case 500:
                    msg = "服务器内部错误";
                    break;
                case 503:
                    msg = "服务器不可用";
                    break;
                default:
                    msg = "网络错误";
                    break;
            }
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException
                || throwable instanceof MalformedJsonException) {
            msg = "数据解析异常";
            errorCode = -10003;
        } else if (throwable instanceof ApiException) {
            msg = "数据返回异常";
            // The server's own ret value becomes the error code, so onError can receive codes
            // outside the negative local range.
            errorCode = ((ApiException) throwable).getErrorCode();
        } else if (throwable instanceof ConnectException) {
            errorCode = -10000;
            msg = "连接失败";
        } else if (throwable instanceof SSLException) {
            errorCode = -10002;
            msg = "证书验证失败";
        } else if (throwable instanceof ConnectTimeoutException || throwable instanceof SocketTimeoutException) {
            msg = "连接超时";
        } else if (throwable instanceof UnknownHostException) {
            msg = "主机地址未知";
        } else {
            errorCode = -10004;
            msg = "未知错误";
        }
        onError(throwable, errorCode, msg);
    }

    /**
     * 打印日志
     *
     * @param msg 日志内容
     */
    private void logMessage(String msg) {
        DebugLog.log("IPanelApiCallback", msg);
    }

    @Override
    public void onResponse(String body, boolean error, Throwable e) {
        // A null or empty body is reported with the passed exception whatever the error flag says;
        // this method never reads that flag.
        if (TextUtils.isEmpty(body)) {
            reportError(e);
        } else {
            try {
                T response = parseBody(body);
                // Gson yields null for a body such as "null". The plain Throwable built here
                // matches none of reportError's branches, so onError gets -10004 and 未知错误.
                if (response == null) {
                    logMessage("data is null");
                    reportError(new Throwable("数据解析异常"));
                } else {
                    if (response instanceof BaseResponse) {
                        logMessage("is BaseResponse");
                        if (((BaseResponse) response).ret != 0) {
                            logMessage("api return code error");
                            // Example: ret 2 reaches onError with code 2 and 数据返回异常. Returning
                            // here keeps onSuccess from running.
                            reportError(new ApiException(((BaseResponse) response).ret, ((BaseResponse) response).ret_msg));
                            return;
                        } else {
                            logMessage("return code is 0");
                        }
                    } else {
                        logMessage("is not BaseResponse");
                    }
                    onSuccess(response);
                }
            } catch (Exception ex) {
                reportError(ex);
            }
        }
    }
}
