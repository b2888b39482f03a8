/*
 * Lets a user set a new password after verification: onPreInit reads the username and verification
 * code from the launch intent, initData binds the views, and initListener watches the password
 * field, so it relies on initData having run first. On submit the password is checked for being
 * non-empty and at least six characters, MD5-hashed and sent with the code through
 * ApiManager.createPassword. A ret of 0 opens LoginActivity with the username and the typed
 * password, finishes FindPasswordActivity through its static instance if set, and finishes this
 * screen.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseToolBarActivity implements View.OnClickListener {


    private String username = null;
    private EditText newPasswordInput;
    private TextView nextButton;
    private ImageView showPasswordButton;
    private String logTag = getClass().getSimpleName();
    private String verifyCode;
    private TextView pwdTipView;

    /**
     * Only the MD5 hash of the typed text goes to the server; the response is read for its "ret"
     * field, where 0 means success and any other value shows a fixed failure tip.
     */
    private void submitNewPassword() {
        ApiManager.getInstance().createPassword(username, MiscUtil.md5(newPasswordInput.getText().toString()), verifyCode, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {

                try {
                    // getInt throws JSONException when "ret" is missing or not a number, which
                    // lands in the catch below.
                    int ret = new JSONObject(content).getInt("ret");
                    Logger.log(logTag, "create_pwd, content" + content);
                    if (ret == 0) {

                        ToastUtil.showToast(Gravity.CENTER, ResetPasswordActivity.this, getResources().getString(R.string.modify_password_success));
                        Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                        intent.putExtra("username", username);
                        // This extra carries the text exactly as typed, not the hash sent to the
                        // server.
                        intent.putExtra("pwd", newPasswordInput.getText().toString());
                        startActivity(intent);
                        // the reset may have come from the login screen's find-password page instead
                        if (FindPasswordActivity.instance != null)
                            FindPasswordActivity.instance.finish();
                        // Finishing after startActivity leaves LoginActivity on top and takes this
                        // screen off the back stack.
                        finish();
                    } else {

                        showTipDialog("设置密码失败");

                    }
                } catch (JSONException e) {

                    // A parse failure is only printed; the user gets no tip and stays on this
                    // screen.
                    e.printStackTrace();

                }

            }
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        pwdTipView = (TextView) findViewById(R.id.pwd_tip);
        showPasswordButton = (ImageView) findViewById(R.id.register_show); //密码明文显示按钮
        showPasswordButton.setOnClickListener(this);
        // The tag records visibility: "0" means masked, "1" means shown; onClick flips it on each
        // press.
        showPasswordButton.setTag("0");
        setTitleText(getResources().getString(R.string.resset_password));
        nextButton = (TextView) findViewById(R.id.login_or_next);
        nextButton.setText(getResources().getString(R.string.submit));
        nextButton.setOnClickListener(this);
        newPasswordInput = (EditText) findViewById(R.id.new_password);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initListener() {
        super.initListener();
        newPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The show-password button is hidden while the field is empty and appears once any
                // character is typed.
                if (TextUtils.isEmpty(s.toString())) {
                    showPasswordButton.setVisibility(View.GONE);
                } else {
                    showPasswordButton.setVisibility(View.VISIBLE);
                }

                // The strength tip is recomputed from the full text after every edit.
                CommonUtils.setPasswordStrength(newPasswordInput.getText().toString(), pwdTipView);
            }

        });
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Both extras may be null when the launching intent leaves them out; they are passed on to
        // createPassword unchanged.
        username = getIntent().getStringExtra("username");
        verifyCode = getIntent().getStringExtra("code");


        Logger.log(logTag, username);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.register_show:
                // Only a tag of "1" counts as shown; "0", or any other tag, takes the else branch,
                // so a press from the initial state reveals the password.
                if (showPasswordButton.getTag() != null && "1".equals(showPasswordButton.getTag())) {
                    showPasswordButton.setTag("0");
                    showPasswordButton.setImageResource(R.drawable.ic_login_pwd_invisible);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //隐藏密码，使密码显示为加密字符
                } else {
                    showPasswordButton.setTag("1");
                    showPasswordButton.setImageResource(R.drawable.ic_login_pwd_visible);
                    newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //显示密码为明文
                }
                newPasswordInput.setSelection(newPasswordInput.getText().toString().length()); //将光标置于末尾

                break;
            case R.id.login_or_next: //完成

                // An empty field is ignored silently, with no tip.
                if (TextUtils.isEmpty(newPasswordInput.getText().toString())) {
                    return;
                }
                // length() counts characters: a 5-character password shows the length tip, while 6
                // or more goes on to submitNewPassword.
                if (newPasswordInput.length() < 6) {
                    showTipDialog(getResources().getString(R.string.invalid_password_length));
                    return;
                }
                submitNewPassword();

                break;
            default:
                break;
        }
    }
}
