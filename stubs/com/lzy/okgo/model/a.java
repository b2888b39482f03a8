/* Stand-in for OkGo 3's Response under its shortened name: a() is the body. */
package com.lzy.okgo.model;

public class a<T> {
    T body;

    public T a() {
        return body;
    }
}
