/*
 * Drives the admin login screen: it checks the account and secret fields, disables the login
 * button while a request runs, and hands the credentials to LoginPresenter, using loginManager in
 * account mode and loginUser in phone mode. The presenter's outcome arrives through setLoading,
 * which shows a one-second tip and opens SituationActivity on success, and through
 * setLoadingWithMessage for the verification-code request. loginMode is shared state that the
 * click handlers read to pick hints, messages and the presenter call. The countdown timer keeps
 * the code button blocked until it finishes or the screen closes.
 */
package com.melsadex.alarm.ui.admin;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.R;
import com.melsadex.alarm.base.BaseMvpActivity;
import com.melsadex.alarm.presenter.LoginPresenter;
import com.melsadex.alarm.contract.SwitchContract;
import com.melsadex.alarm.ui.situation.SituationActivity;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.mobile.util.StatusBarUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.alarm.weight.TipDialog;
import com.lzy.okgo.OkGo;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements SwitchContract.View2 {

    @BindView(R.id.title_back_layout)
    View mBack;

    @BindView(R.id.title_right)
    TextView mRegister;
    @BindView(R.id.et_account)
    EditText mAccount;

    @BindView(R.id.et_pwd)
    EditText mPwd;

    @BindView(R.id.ly_validation_code)
    View mValidationCodeLayout;

    @BindView(R.id.tv_get_validation_code)
    TextView mGetValidationCode;

    @BindView(R.id.btn_login)
    Button mLogin;
    @BindView(R.id.tv_change_login_mode)
    TextView mChangeLoginMode;
    /**
     * Created anew on each successful code request; it is cancelled on navigation and in onDestroy
     * so its callbacks stop touching the views once the screen is gone.
     */
    private ValidationCodeTimer countDownTimer;
    private String validationCode;

    /**
     * A compile-time constant, which is what lets it serve as a case label in onActivityResult.
     */
    private final int registerRequestCode = 10;
    /**
     * 0 means phone plus verification code and 1 means account plus password; the field starts at
     * 0, but initAfterBind switches it to 1 before the user sees the screen.
     */
    private int loginMode = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.snow_admin_activity_login;
    }

    @Override
    protected void initAfterBind(Bundle savedInstanceState) {
        // The mode toggle is made invisible but keeps its layout space, so the screen stays in
        // account mode unless onActivityResult switches it to phone mode.
        super.initAfterBind(savedInstanceState);

        //隐藏切换按钮
        mChangeLoginMode.setVisibility(View.INVISIBLE);
        //显示账户登录
        showAccountLogin();
    }

    @Override
    public void setLoading(boolean isSuccess) {
        // On success the tip stays for 1000 ms and the posted runnable then dismisses it and
        // navigates, so the confirmation is visible before SituationActivity replaces this screen.
        if (isSuccess) {
            final TipDialog dialog = new TipDialog.Builder(this).setIconType(2).setText("登录成功")
                    .build();
            dialog.show();
            mLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    navigateToSituation();
                }
            }, 1000);
        } else {
            // Calls AlarmManager2.reset(), the same call MineActivity makes on logout, before the
            // error tip is shown.
            AlarmManager2.reset();
            final TipDialog dialog = new TipDialog.Builder(this).setIconType(3).setText("登录失败")
                    .build();
            dialog.show();
            mLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        }
        // Runs on both paths and undoes the disabled state and the in-progress label that toLogin
        // set.
        mLogin.setText("登录");
        mLogin.setEnabled(true);
    }

    @Override
    public void setLoadingWithMessage(boolean isSuccess, String msg) {
        if (isSuccess) {
            //获取验证码成功
            countDownTimer = new ValidationCodeTimer(60 * 1000, 1000);
            // 60 000 ms with 1 000 ms ticks, so the code button counts down for about a minute
            // before onFinish makes it clickable again.
            countDownTimer.start();
            // The message returned with a successful code request is kept and written into the
            // second field, which phone mode uses for the code.
            validationCode = msg;
            mPwd.setText(validationCode);
            final TipDialog dialog = new TipDialog.Builder(this).setIconType(2).setText("已发送验证码")
                    .build();
            dialog.show();
            mGetValidationCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
        } else {
            // On failure the button is re-enabled at once, because no timer was started to do it.
            mGetValidationCode.setClickable(true);
            ToastUtil.showToast(this, "获取验证码失败");
        }
    }

    @Override
    protected void initParams() {
        super.initParams();

        StatusBarUtils.setStatusBarColor(this, R.color.login_bg_end_color);
    }

    /**
     * 切换登录方式
     */
    @OnClick(R.id.tv_change_login_mode)
    void changeLoginMode(View view) {
        // loginMode 0 is phone mode, so a click flips to the other layout; each show method
        // updates loginMode itself.
        if (loginMode == 0) {
            //当前为免密登录,切换至账户登录
            showAccountLogin();
        } else {
            //当前为账户登录，切换至免密登录
            showPhoneLogin();
        }
    }

    /**
     * 显示账户登录界面
     */
    private void showAccountLogin() {
        // The mode is set before the views change, so toLogin's messages and presenter choice
        // follow the new layout.
        loginMode = 1;
        //隐藏获取验证码layout
        mValidationCodeLayout.setVisibility(View.GONE);
        //修改hint
        mAccount.setHint(getString(R.string.login_input_account));
        mPwd.setHint(getString(R.string.login_input_password));
        // The text class is combined with the password variation because a variation only applies
        // within an input class.
        mPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mChangeLoginMode.setText(getString(R.string.login_with_phone));
    }

    private void showPhoneLogin() {
        loginMode = 0;
        mValidationCodeLayout.setVisibility(View.VISIBLE);
        mAccount.setHint(getString(R.string.login_input_phone));
        mPwd.setHint(getString(R.string.login_input_validation_code));
        mPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mChangeLoginMode.setText(getString(R.string.login_with_account));
    }


    @Override
    protected void initData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mGetValidationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mAccount.getText())) {
                    ToastUtil.showToast(LoginActivity.this, "手机号不能为空");
                } else {
                    // Blocks repeat taps until the request completes; setLoadingWithMessage on
                    // failure, or the countdown's onFinish on success, makes the button clickable
                    // again.
                    mGetValidationCode.setClickable(false);
                    presenter.queryBindState(LoginActivity.this, mAccount.getText().toString());
                }
            }
        });
    }


    @Override
    protected void initPresenter() {
        presenter = new LoginPresenter();
    }

    public void navigateToSituation() {
        // The timer is null if no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Intent intent = new Intent(this, SituationActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from SituationActivity
        // does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed result with data is handled; for example, RESULT_OK with requestCode 10
        // switches to phone mode and puts the returned phone number into the account field.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case registerRequestCode:
                    String phone = data.getStringExtra("EXTRA_REGISTER_PHONE");
                    showPhoneLogin();
                    mAccount.setText(phone);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating mGetValidationCode after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cancels any OkGo requests registered with this activity as their tag.
        OkGo.getInstance().cancelTag(this);
    }

    @OnClick(R.id.btn_login)
    void toLogin(View view) {
        if (TextUtils.isEmpty(mAccount.getText())) {
            ToastUtil.showToast(this, loginMode == 0 ? "手机号不能为空" : "账号不能为空");
            return;
        }

        if (TextUtils.isEmpty(mPwd.getText())) {
            ToastUtil.showToast(this, loginMode == 0 ? "验证码不能为空" : "密码不能为空");
            return;
        }

        // Disabled before the network check so a second tap cannot start another attempt; every
        // later exit re-enables it, either after the one-second offline tip or in setLoading.
        mLogin.setEnabled(false);
        if (!AppUtil.isNetworkAvailable()) {
            final TipDialog dialog = new TipDialog.Builder(this).setIconType(0).setText("网络不可用")
                    .build();
            dialog.show();
            mLogin.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLogin.setEnabled(true);
                    dialog.dismiss();
                }
            }, 1000);
            return;
        }

        mLogin.setText("登录中...");

        // Mode 1 uses the manager login call; mode 0 uses the user login call with the phone
        // number and code.
        if (loginMode == 1) {
            //账户登录
            presenter.loginManager(this, mAccount.getText().toString(), mPwd.getText().toString());
        } else {
            presenter.loginUser(this, mAccount.getText().toString(), mPwd.getText().toString());
        }
    }

    class ValidationCodeTimer extends CountDownTimer {

        public ValidationCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and lets the user request another code.
            mGetValidationCode.setText(getString(R.string.login_get_validation_code));
            mGetValidationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45 300 ms left shows as 45.
            mGetValidationCode.setText("重新发送(" + millisUntilFinished / 1000 + ")");
        }
    }
}
