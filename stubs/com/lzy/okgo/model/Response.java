/* Stand-in for OkGo 3's Response: the body of a finished request, or the failure. */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
