/*
 * Lets the user set a new password. The username and verification code arrive as intent extras,
 * and the field is checked on submit before the encoded password is sent to the server with the
 * code. When the response's "ret" is zero, it opens LoginActivity with the username and the plain
 * password, then closes FindPasswordActivity's instance and itself. Otherwise, and for passwords
 * that are too short, a tip dialog shows the message. A text watcher shows the visibility toggle
 * only while the field is non-empty and refreshes the tip below it.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ActivityHelper;
import com.melsadex.join.homed.common.ApiClient;
import com.melsadex.join.homed.common.ToastUtil;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.NetworkUtil;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public ResetPasswordActivity(){
        tag = getClass().getSimpleName();
    }
    private TextView backButton;
    private TextView submitButton;
    private TextView titleText;
    private TextView showToggle;
    private EditText passwordInput;
    private TextView pwdTip;
    /**
     * Filled from the "username" extra in onCreate; it stays null if the extra is absent.
     */
    private String username = null;
    private String tag;

    //构造手机验证码福字段
    private String code;


    //提交新密码
    private void submitNewPassword(){
        // The server gets the encoded password, while the plain text goes only to the login
        // screen. The listener reads "ret" from the response. A JSON error is only printed, which
        // leaves the user on this screen with no message.
        ApiClient.getInstance().resetPassword(username, ActivityHelper.encodePassword(passwordInput.getText().toString()), code,new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("ret");
                    Log.d(tag, "create_pwd, content" + response);
                    if (result == 0) { //成功
                        ToastUtil.show(Gravity.CENTER, ResetPasswordActivity.this, getResources().getString(R.string.modify_password_success));

                        //页面跳转
                        Intent intent=new Intent(ResetPasswordActivity.this,LoginActivity.class);
                        // Both extras carry what was entered here, and the password is passed
                        // unencoded.
                        intent.putExtra("username",username);
                        intent.putExtra("pwd",passwordInput.getText().toString());
                        startActivity(intent);
                        // Ends the earlier find-password screen through its static instance, so
                        // neither screen of the reset flow stays behind the login screen.
                        FindPasswordActivity.instance.finish();

                        finish();
                    } else {
                        showTipDialog("设置密码失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showTipDialog(String message){
        MessageDialog
                .createWithMessage(105, message)
                .show(getSupportFragmentManager(), "tipDialog");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.login_or_next:
                // An empty field returns silently. A length below 6, for example 5 characters,
                // shows the length tip, and nothing is sent.
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    return;
                }
                if(passwordInput.length() < 6) {
                    String resp = getResources().getString(R.string.invalid_password_length);
                    showTipDialog(resp);
                    return;
                }
                submitNewPassword();
                break;
            case R.id.register_show:
                // The toggle's current icon text decides the mode. While it shows icon_show, a
                // press switches it to icon_hide with masked password input; otherwise it switches
                // to icon_show with visible-password input.
                if(showToggle.getText().toString().equals(getString(R.string.icon_show))){
                    showToggle.setText(R.string.icon_hide);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Changing the input type can reset the selection, so the cursor is put back
                    // at the end of the text.
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }else{
                    showToggle.setText(R.string.icon_show);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().toString().length());
                }
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        backButton=(TextView) findViewById(R.id.title_back);

        IconFontHelper.applyIconFont(backButton);
        backButton.setOnClickListener(this);

        pwdTip = (TextView) findViewById(R.id.pwd_tip);
        showToggle=(TextView) findViewById(R.id.register_show);

        IconFontHelper.applyIconFont(showToggle);
        showToggle.setOnClickListener(this);


        titleText=(TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.resset_password));
        submitButton=(TextView) findViewById(R.id.login_or_next);
        submitButton.setText(getResources().getString(R.string.submit));
        submitButton.setOnClickListener(this);



        passwordInput = (EditText) findViewById(R.id.new_password);


        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after each edit. The toggle is hidden while the field is empty, and the tip is
            // recomputed from the full current text.
            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    showToggle.setVisibility(View.GONE);
                }else{
                    showToggle.setVisibility(View.VISIBLE);
                }
                NetworkUtil.updatePasswordTip(passwordInput.getText().toString(), pwdTip);
            }
        });

        // Either extra may be null if the starting intent lacks it. Both are sent unchanged in
        // submitNewPassword.
        username=getIntent().getStringExtra("username");
        code = getIntent().getStringExtra("code");
        Log.d(tag, username);
    }


}
