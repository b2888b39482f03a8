/* Stand-in for OkGo 3's StringCallback: onSuccess/onError. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public void onSuccess(Response<String> response) {
    }

    public void onError(Response<String> response) {
    }
}
