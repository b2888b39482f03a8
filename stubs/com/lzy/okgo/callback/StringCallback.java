/* Stand-in for OkGo 3's StringCallback: onSuccess/onError, also under the shortened names a/b. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback extends com.lzy.okgo.b.c {
    public void onSuccess(Response<String> response) {
    }

    public void onError(Response<String> response) {
    }

    public void a(Response<String> response) {
    }

    public void b(Response<String> response) {
    }

    @Override
    public final void a(com.lzy.okgo.model.a<String> response) {
        onSuccess((Response<String>) response);
        a((Response<String>) response);
    }

    @Override
    public final void b(com.lzy.okgo.model.a<String> response) {
        onError((Response<String>) response);
        b((Response<String>) response);
    }
}
