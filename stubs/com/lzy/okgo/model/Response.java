/* Stand-in for OkGo 3's Response: the body of a finished request, or the failure. */
package com.lzy.okgo.model;

public class Response<T> extends a<T> {
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
