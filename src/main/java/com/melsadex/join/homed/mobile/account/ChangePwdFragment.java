/*
 * Changes the signed-in user's password and sends the user back to login once the server accepts
 * it. validateAndSubmit checks the three fields locally. changePassword then puts both passwords,
 * hashed with MiscUtil.md5, into the URL's query string together with AppConfig.accessToken.
 * initView opens the preferences editor that the success path uses to mark the user as logged out,
 * so initView must run before any change can succeed. A strength hint in pwdTipView is refreshed
 * on every edit of the new password.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdFragment extends BaseToolBarFragment {
    public static String TAG = "ChangePwdFragment";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private TextView pwdTipView;
    private Button changeButton;
    private View changePwdView;

    public static ChangePwdFragment newInstance(Context context) {
        ChangePwdFragment fragment = new ChangePwdFragment();
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        changePwdView = rootView.findViewById(R.id.changepwdView);
        setTitleText("密码修改");
        oldPwdInput = (EditText) rootView.findViewById(R.id.old_password);
        newPwdInput = (EditText) rootView.findViewById(R.id.new_password1);
        confirmPwdInput = (EditText) rootView.findViewById(R.id.new_password2);
        pwdTipView = (TextView) rootView.findViewById(R.id.pwd_tip);
        changeButton = (Button) rootView.findViewById(R.id.change);
    }

    /**
     * Parses ret and ret_msg from the reply. If parsing fails, ret stays -1 and the reply is
     * handled as a generic failure. A null reply does nothing.
     */
    void changePassword(String oldPwd, String newPwd) {
        String url = AppConfig.accessUrl + "account/user/adjust_pwd?accesstoken=" + AppConfig.accessToken + "&oldpwd=" + MiscUtil.md5(oldPwd) + "&newpwd=" + MiscUtil.md5(newPwd);
        JSONApiHelper.callJSONAPI(MobileApplication.context, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    System.out.println("changePwd: " + response);
                    int ret = -1;
                    String retMsg = null;

                    try {
                        JSONObject jsonObjectRoot = new JSONObject(response);
                        ret = jsonObjectRoot.getInt("ret");
                        retMsg = jsonObjectRoot.getString("ret_msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This check comes after parsing, so a reply that arrives once the fragment is
                    // detached does nothing further.
                    if (getActivity() == null) {
                        return;
                    }

                    // Success stores -1 for login and identity and commits at once. It then opens
                    // LoginActivity and finishes this activity, so the old session's screen is not
                    // kept.
                    if (ret == 0) {
                        showTipDialog("修改成功，请重新登录！");
                        // 设置为退出登录状态
                        prefsEditor.putInt("login", -1);
                        prefsEditor.putInt("identity", -1);
                        prefsEditor.commit();
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (ret == 9041) {
                        showTipDialog("原始密码输入错误");
                        getActivity();
                    } else {
                        showTipDialog("修改失败！" + retMsg);
                        // Any other ret shows the server message and goes back.
                        getActivity().onBackPressed();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_changepwd;
    }

    @Override
    protected void initView() {
        super.initView();
        // Opens the app's private preferences and keeps one editor for the success path of
        // changePassword.
        prefs = context.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    protected void initListener() {
        super.initListener();
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CommonUtils.setPasswordStrength(newPwdInput.getText().toString(), pwdTipView);
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        changePwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiscUtil.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure. They require an old password, a
     * new password of at least 6 characters, a confirmation, and a confirmation equal to the new
     * password. For example, abc12 as the new password is rejected for length before the
     * confirmation is looked at. Only when all checks pass is the request sent.
     */
    void validateAndSubmit() {
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String retypePwd = confirmPwdInput.getText().toString();
        String currentPwd = getActivity().getSharedPreferences(AppConfig.preferencesName,
                0).getString("password", null);
        if (TextUtils.isEmpty(oldPwd)) {
            showTipDialog("请输入原始密码！");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showTipDialog("请输入新密码！");
            return;
        }
        if (newPwd.length() < 6) {
            showTipDialog(getResources()
                    .getString(R.string.invalid_password_length));
            return;
        }
        if (TextUtils.isEmpty(retypePwd)) {
            showTipDialog("请再次输入新密码！");
            return;
        }

        // On a mismatch, focus moves to the confirmation field for retyping.
        if (!newPwd.equals(retypePwd)) {
            showTipDialog("两次密码不一致，请重新输入！");
            confirmPwdInput.requestFocus();
            return;
        }
        changePassword(oldPwd, newPwd);
    }
}
