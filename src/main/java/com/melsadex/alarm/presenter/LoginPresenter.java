/*
 * Runs the login flows and a phone lookup against remote APIs, reporting each outcome to the bound
 * view through setLoading or setLoadingWithMessage. User login is a chain of three requests:
 * loginUser stores the returned user data through AlarmManager2.onUserLogin, doLogin signs into
 * the account service, and checkSession confirms the session. Each step ends the flow with
 * setLoading(false) on any failure, and only the last step can report true. Manager login is a
 * single request whose password is hashed with MiscUtil.md5 first, and it reports success directly
 * without a session check.
 */
package com.melsadex.alarm.presenter;

import android.content.Context;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.api.HomedApi;
import com.melsadex.alarm.base.BasePresenter;
import com.melsadex.alarm.data.alarm.ManagerLoginResponse;
import com.melsadex.alarm.data.alarm.TResponse;
import com.melsadex.alarm.data.alarm.UserLoginResponse;
import com.melsadex.alarm.data.homed.LoginInfoResponse;
import com.melsadex.alarm.contract.SwitchContract;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.alarm.utils.JsonUtils;
import com.lzy.okgo.callback.StringCallback;

public class LoginPresenter extends BasePresenter<SwitchContract.View2> {
    private final int loginFlag = 0;

    /**
     * Reached only after the account login succeeds; the view shows success only when the
     * session check answers code 0.
     */
    private void checkSession(final Context context) {
        // The request is keyed by AlarmManager2.userId as read at the moment this runs.
        AlarmApi.getInstance().getContent(context, AlarmManager2.userId, new com.lzy.okgo.callback.StringCallback() {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // An empty or unreadable answer (null) or a nonzero code ends the login as failed.
                TResponse<String> session = JsonUtils.parseResponse(response.body(), String.class);
                view.setLoading(session != null && session.code == 0);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // A transport or HTTP failure ends the login flow the same way a rejected session
                // does.
                super.onError(response);
                view.setLoading(false);
            }
        });
    }

    /**
     * 用户登录，成功后用返回的设备号登录账号
     */
    public void loginUser(Context context, final String userName, String password) {

        // The password goes out exactly as the caller passed it, while loginManager hashes its
        // password before sending.
        AlarmApi.getInstance().loginUser(context, userName, password, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String result = response.body();
                UserLoginResponse loginResponse = JsonUtils.fromJson(result, UserLoginResponse.class);
                // A null parse result, a nonzero code or missing data ends the flow as failed.
                if (loginResponse == null || loginResponse.code != 0 || loginResponse.data == null) {
                    view.setLoading(false);
                } else {
                    // The user data is stored before the account login is attempted, so it stays
                    // stored even if doLogin or checkSession later fails.
                    AlarmManager2.onUserLogin(userName, loginResponse.data);
                    // The device value from the user login answer becomes the password argument of
                    // the account login, paired with the same user name.
                    doLogin(context, userName, loginResponse.data.device);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                view.setLoading(false);
            }
        });
    }

    public void loginManager(Context context, final String userName, String pwd) {
        String encryptPwd = MiscUtil.md5(pwd);
        AlarmApi.getInstance().loginManager(context, userName, encryptPwd, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String result = response.body();
                ManagerLoginResponse loginResponse = JsonUtils.fromJson(result, ManagerLoginResponse.class);
                // A null parse result ends the flow here with the same failure report as a nonzero
                // code.
                if (loginResponse == null) {
                    view.setLoading(false);
                    return;
                }

                if (loginResponse.code != 0 || loginResponse.data == null) {
                    view.setLoading(false);
                } else {
                    AlarmManager2.onManagerLogin(userName, loginResponse.data);
                    // Success is reported as soon as the manager data is stored, with no follow-up
                    // request.
                    view.setLoading(true);
                }

            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                view.setLoading(false);
            }
        });
    }

    private void doLogin(Context context, String name, String pwd) {
        // The literal arguments and the two nulls are passed through unchanged to
        // HomedApi.loginAccount.
        HomedApi.getInstance().loginAccount(context, "yuj", 3, name, null, null, pwd, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                if (response.body() != null) {
                    LoginInfoResponse infoResponse = JsonUtils.fromJson(response.body(), LoginInfoResponse.class);
                    // A body that fails to parse gives a null response and ends the flow as failed.
                    if (infoResponse != null && infoResponse.ret == 0) {
                        checkSession(context);
                        return;
                    }
                }
                // Reached for a null body, a body that does not parse, or a nonzero ret.
                view.setLoading(false);
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                view.setLoading(false);
            }
        });
    }

    /**
     * Despite its name, this method calls getSmsCode and, on code 0, passes the returned data
     * string to the view as the message.
     */
    public void queryBindState(Context context, final String phone) {
        AlarmApi.getInstance().getSmsCode(context, phone, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String result = response.body();
                TResponse<String> str = JsonUtils.parseResponse(result, String.class);
                if (str == null) {
                    view.setLoadingWithMessage(false, null);
                    return;
                }

                if (str.code == 0) {
                    view.setLoadingWithMessage(true, str.getData());
                } else {
                    view.setLoadingWithMessage(false, null);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                view.setLoadingWithMessage(false, null);
            }
        });
    }

}
