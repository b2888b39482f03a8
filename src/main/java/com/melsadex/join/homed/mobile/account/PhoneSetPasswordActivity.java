/*
 * Collects and confirms a new password for a phone registration, then sends the registration
 * request to the server and reports the outcome in a dialog. initData binds the views,
 * initListener wires the listeners, and the Next button checks the two inputs before calling
 * register. register takes one of two request paths depending on AppConfig.loggedInFlag, and both
 * paths pass the raw server reply to onRegisterResponse. On success, confirming the dialog hands
 * the account and password back through RegisterActivity.activeInstance and closes this screen.
 * The account name and verification code come from the launching Intent extras "account" and
 * "code".
 */
package com.melsadex.join.homed.mobile.account;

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
import cn.melsadex.android.net.request.ResultCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneSetPasswordActivity extends BaseToolBarActivity {
    /**
     * Filled from the "code" Intent extra in onPreInit; the Next handler reads that extra again
     * itself when it calls register.
     */
    private String code;
    private EditText passwordInput, confirmPasswordInput;
    /**
     * The two show buttons keep their state in their view tag: "1" means the matching field shows
     * plain text and "0" means it is masked.
     */
    private ImageView showPassButton, clearPassButton, clearPass2Button, showPass2Button;
    private TextView nextButton;
    private String tag = PhoneSetPasswordActivity.this.getClass().getSimpleName();

    /**
     * Handles the eye and clear icons for both fields; the two pairs of cases mirror each other,
     * one for each EditText.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.show_pass:
                    // The tag "1" means the text is visible now, so this tap masks it again; any
                    // other tag, including the "0" set in initData, reveals it.
                    if (showPassButton.getTag() != null && "1".equals(showPassButton.getTag())) {
                        showPassButton.setTag("0");
                        showPassButton.setImageResource(R.drawable.ic_login_pwd_invisible);

                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showPassButton.setTag("1");
                        showPassButton.setImageResource(R.drawable.ic_login_pwd_visible);

                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }

                    // Changing the input type can move the caret, so it is put back at the end of
                    // the current text, for example at position 8 for an 8-character password.
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                    break;
                case R.id.show_pass2:
                    if (showPass2Button.getTag() != null && "1".equals(showPass2Button.getTag())) {
                        showPass2Button.setTag("0");
                        showPass2Button.setImageResource(R.drawable.ic_login_pwd_invisible);

                        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showPass2Button.setTag("1");
                        showPass2Button.setImageResource(R.drawable.ic_login_pwd_visible);

                        confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }

                    confirmPasswordInput.setSelection(confirmPasswordInput.getText().toString().length());
                    break;
                // Clearing hides both the clear and eye icons; the text watcher only makes them
                // visible again once the field is non-empty.
                case R.id.clear_pass:
                    passwordInput.setText("");
                    clearPassButton.setVisibility(View.GONE);
                    showPassButton.setVisibility(View.GONE);
                    break;
                case R.id.clear_pass2:
                    confirmPasswordInput.setText("");
                    clearPass2Button.setVisibility(View.GONE);
                    showPass2Button.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Stores the verification code passed in by the launching screen.
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_setpassword;
    }

    @Override
    protected void initListener() {
        super.initListener();
        showPassButton.setOnClickListener(clickListener);
        showPass2Button.setOnClickListener(clickListener);
        clearPassButton.setOnClickListener(clickListener);
        clearPass2Button.setOnClickListener(clickListener);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearPassButton.setVisibility(View.VISIBLE);
                    showPassButton.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearPass2Button.setVisibility(View.VISIBLE);
                    showPass2Button.setVisibility(View.VISIBLE);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Validates in a fixed order, the length check first and then the match. A
                    // 5-character password is rejected for length even when both fields agree.
                    case R.id.login_or_next:
                        String pwd = passwordInput.getText().toString();
                        String pwd2 = confirmPasswordInput.getText().toString();
                        if (pwd.length() < 6) {
                            showTipDialog(getResources().getString(R.string.invalid_password_length));
                        } else if (!pwd.equals(pwd2)) {
                            showTipDialog(getResources().getString(R.string.invalid_repeat_password));
                        } else {
                            // The account comes from the "account" extra, not from any field on
                            // this screen.
                            String username =getIntent().getStringExtra("account");
                            register(username, pwd,getIntent().getStringExtra("code"));
                        }
                }
            }
        });
    }

    @Override
    public void showTipDialog(String s) {
        MessageDialog dialog = MessageDialog.newInstance(105, s);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("设置密码");
        showPassButton = (ImageView) findViewById(R.id.show_pass);
        // Starting both tags at "0" makes the first tap on each eye icon reveal its field.
        showPassButton.setTag("0");
        showPass2Button = (ImageView) findViewById(R.id.show_pass2);
        showPass2Button.setTag("0");
        passwordInput = (EditText) findViewById(R.id.register_password);
        confirmPasswordInput = (EditText) findViewById(R.id.register_confirm_password);
        nextButton = (TextView) findViewById(R.id.login_or_next);
        clearPassButton = (ImageView) findViewById(R.id.clear_pass);
        clearPass2Button = (ImageView) findViewById(R.id.clear_pass2);
    }

    /**
     * Checks connectivity first and returns with a toast and no request when offline. Both
     * branches finish asynchronously in onRegisterResponse, which receives the account and
     * password captured here.
     */
    private void register(final String account, final String password, String code) {
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, this, getResources().getString(R.string.network_disconnection));
            return;
        }
        if (AppConfig.loggedInFlag) {
            ApiManager.getInstance().registerAccount(this, account, account, password,
                    "yuj", code, 2, 1, new ResultCallback() {
                @Override
                public void onResult(String result) {
                    onRegisterResponse(account, password, result);
                }
            });
        } else {
            // Sends the password only as its MD5 digest from MiscUtil. The username goes into the
            // query string exactly as entered, and the remaining parameters are fixed values.
            String url = AppConfig.accessUrl + "account/user/register?username="+account
                    +"&iconid=1&birthday=1970-1-1&pwd="+ MiscUtil.md5(password)+"&type=1";
            JSONApiHelper.callJSONAPI(PhoneSetPasswordActivity.this,
                    JSONApiHelper.CallbackType.NoCache,
                    url,
                    null,
                    new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            onRegisterResponse(account, password, response);
                        }
                    });
        }
    }

    public void onRegisterResponse(final String account, final String password, String response) {
        // A null reply is treated as no server connection.
        if (response == null) {
            showTipDialog("无法连接服务器，请检查网络");
            return;
        }
        try {
            Logger.log(tag, response);
            JSONObject jsonObject = new JSONObject(response);
            // A "ret" of 0 means success. Any other value shows the failure text followed by the
            // server's "ret_msg".
            int code = jsonObject.getInt("ret");
            if (code != 0) {
                showTipDialog(getResources().getString(R.string.register_failed) + jsonObject.getString("ret_msg"));
            } else {
                MessageDialog dialog = MessageDialog.newInstance(100, response);
                dialog.show(getSupportFragmentManager(), "tipDialog");
                // Runs the pending show transaction at once, so the dialog fragment is added
                // before the button text, visibility and callback setters below are called on it.
                getSupportFragmentManager().executePendingTransactions();
                dialog.setButtonTexts(getResources().getString(R.string.register_success), "",getResources().getString(R.string.ok), "");
                dialog.setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                dialog.setCallback(new DialogResultListener() {
                    @Override
                    public void onResult(int which) {
                        switch(which)
                        {
                            // 103 is the only result handled. Any other button result leaves the
                            // dialog's outcome unused and keeps this screen open.
                            case 103:
                                RegisterActivity.activeInstance.returnResult(account,password);
                                finish();
                                break;
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Malformed JSON, or a reply without "ret" (or without "ret_msg" on failure), is only
            // printed; the user sees no dialog.
            e.printStackTrace();
        }
    }
}
