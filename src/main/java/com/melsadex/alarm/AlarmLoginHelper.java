/*
 * Runs a two-step asynchronous login for loginName through AlarmApi: fetchToken requests a token
 * with getSmsCode and, when the reply's code is 0, hands its data to loginWithToken, which calls
 * loginUser. A successful second reply is stored through AlarmManager2.onUserLogin before
 * callback.onSuccess, so the session and auth header are in place when the caller is notified.
 * Every failure ends in callback.onFailure with a numeric code: 1001 to 1003 for the token step
 * and 2001 to 2003 for the login step. Both requests carry the same tag, so cancel drops whichever
 * one is in flight.
 */
package com.melsadex.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.data.alarm.TResponse;
import com.melsadex.alarm.data.alarm.UserLoginResponse;
import com.melsadex.alarm.utils.JsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class AlarmLoginHelper {

    /**
     * The same literal is used by every helper instance, so cancel on any helper cancels the
     * tagged requests of all of them.
     */
    private final String tag = "AlarmLoginHelper";
    private LoginCallback callback;
    private Context context;
    private String loginName;

    public interface LoginCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }


    public AlarmLoginHelper(Context context, String loginName, LoginCallback callback) {
        this.context = context;
        this.loginName = loginName;
        this.callback = callback;
    }

    private void loginWithToken(String token) {
        // Only reached from fetchToken's success path; the token comes from the first reply's data
        // field.
        AlarmApi.getInstance().loginUser(tag, loginName, token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    callback.onFailure(2001, "网络异常，请检查网络");
                    return;
                }
                UserLoginResponse userLoginResponse = JsonUtils.fromJson(response.body(), UserLoginResponse.class);
                // A reply with code 0 but no data is still treated as failure 2002, passing the
                // server's msg, which may be null.
                if (userLoginResponse.code == 0 && userLoginResponse.data != null) {
                    // Must run before onSuccess so listeners see the new token and user fields.
                    AlarmManager2.onUserLogin(loginName, userLoginResponse.data);
                    callback.onSuccess();
                } else {
                    callback.onFailure(2002, userLoginResponse.msg);
                }

            }

            @Override
            public void onError(Response<String> response) {
                // The superclass handler runs first; the caller is then told with code 2003
                // whatever the transport error was.
                super.onError(response);
                callback.onFailure(2003, "网络异常，请检查网络");
            }
        });
    }

    public void fetchToken() {
        AlarmApi.getInstance().getSmsCode(tag, loginName, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    callback.onFailure(1001, "网络异常，请检查网络");
                    return;
                }
                TResponse<String> stringTResponse = JsonUtils.parseResponse(response.body(), String.class);
                // Any nonzero code stops the chain here, and loginWithToken is never called.
                if (stringTResponse.code == 0) {
                    loginWithToken(stringTResponse.getData());
                } else {
                    callback.onFailure(1002, stringTResponse.msg);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                callback.onFailure(1003, "网络异常，请检查网络");
            }
        });
    }

    public void cancel() {
        OkGo.getInstance().cancelTag(tag);
    }
}
