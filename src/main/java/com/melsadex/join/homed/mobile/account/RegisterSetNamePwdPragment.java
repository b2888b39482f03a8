/*
 * Lets the user choose an account name and a password during registration and then moves to the
 * phone registration step. The fields are declared as TextView and wired in bindViews, which
 * onCreateView calls. The account field is checked when it loses focus and again when Next is
 * pressed. Both paths go through submit, which either opens PhoneRegisterFragment directly (for an
 * 11-digit number starting with 1, when proceeding) or first asks the server through
 * checkUsernameAvailable whether the name is free. The goNext flag decides whether a successful
 * check only shows a toast or also advances.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSetNamePwdPragment extends BaseFragment {
    private TextView accountInput, passwordInput, repeatPasswordInput, nextButton,pwdTipView;
    private ImageView showPasswordButton,showRepeatButton,clearAccountButton,clearPasswordButton,clearRepeatButton;
    private String tag = "NameRegisterFragment2";

    /**
     * Unlike the password activity, these watchers hide the clear icon again whenever their field
     * becomes empty.
     */
    TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clearAccountButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes the strength hint in pwdTipView on every edit of the first password
            // field.
            clearPasswordButton.setVisibility(TextUtils.isEmpty(s.toString())?View.GONE:View.VISIBLE);
            CommonUtils.setPasswordStrength(passwordInput.getText().toString(), pwdTipView);
        }
    };

    TextWatcher repeatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clearRepeatButton.setVisibility(TextUtils.isEmpty(s.toString())?View.GONE:View.VISIBLE);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Checks run in a fixed order: empty name, name format, either password empty,
                // mismatch, then length below 6. For "ab12" with "abc12" typed twice, the last
                // check fails and submit is not called.
                case R.id.next:
                    String username = accountInput.getText().toString();
                    String pwd = passwordInput.getText().toString();
                    String pwd2 = repeatPasswordInput.getText().toString();
                    if (TextUtils.isEmpty(username)) {
                        ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.username_empty));
                    } else if (!isValidUsername(username)) {
                        ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.register_name_error));
                    } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
                        ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.password_empty));
                    } else if (!pwd.equals(pwd2)) {
                        ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.pwd_not_the_same));
                    } else {
                        if(passwordInput.getText().toString().length()<6){
                            ToastUtil.showToast(Gravity.CENTER,getActivity(),"密码长度至少6位");
                        }else {
                            submit(username,true);
                        }
                    }
                    break;
                // Only the text is cleared; the watchers hide the matching clear icon as a result.
                case R.id.clear_account:
                    accountInput.setText("");
                    break;
                case R.id.clear_pass:
                    passwordInput.setText("");
                    break;
                case R.id.clear_pass2:
                    repeatPasswordInput.setText("");
                    break;
                // Tag "1" means the password is shown in plain text. The caret is left wherever
                // the input type change puts it.
                case R.id.register_show:
                    if (showPasswordButton.getTag() != null && "1".equals(showPasswordButton.getTag())) {
                        showPasswordButton.setTag("0");
                        showPasswordButton.setImageResource(R.drawable.ic_login_pwd_invisible);
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showPasswordButton.setTag("1");
                        showPasswordButton.setImageResource(R.drawable.ic_login_pwd_visible);
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
                case R.id.register_repeat_show:
                    if (showRepeatButton.getTag() != null && "1".equals(showRepeatButton.getTag())) {
                        showRepeatButton.setTag("0");
                        showRepeatButton.setImageResource(R.drawable.ic_login_pwd_invisible);
                        repeatPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showRepeatButton.setTag("1");
                        showRepeatButton.setImageResource(R.drawable.ic_login_pwd_visible);
                        repeatPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
            }
        }
    };

    private void bindViews(View view) {
        accountInput = (TextView) view.findViewById(R.id.register_username);
        passwordInput = (TextView) view.findViewById(R.id.register_password);
        repeatPasswordInput = (TextView) view.findViewById(R.id.repeat_password);
        pwdTipView=(TextView)view.findViewById(R.id.pwd_tip);
        clearAccountButton=(ImageView)view.findViewById(R.id.clear_account);
        clearPasswordButton=(ImageView)view.findViewById(R.id.clear_pass);
        clearRepeatButton=(ImageView)view.findViewById(R.id.clear_pass2);
        showPasswordButton = (ImageView) view.findViewById(R.id.register_show);
        showRepeatButton = (ImageView) view.findViewById(R.id.register_repeat_show);
        // Both eye icons start in the masked state, so the first tap reveals the field.
        showPasswordButton.setTag("0");
        showRepeatButton.setTag("0");
        clearAccountButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        clearRepeatButton.setOnClickListener(clickListener);
        showPasswordButton.setOnClickListener(clickListener);
        showRepeatButton.setOnClickListener(clickListener);

        nextButton = (TextView) view.findViewById(R.id.next);
        nextButton.setOnClickListener(clickListener);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        repeatPasswordInput.addTextChangedListener(repeatWatcher);
        repeatPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Refreshes the strength hint when focus moves to the repeat field, as well as on
                // each edit of the first field.
                if (hasFocus) {
                    CommonUtils.setPasswordStrength(passwordInput.getText().toString(), pwdTipView);
                }
            }
        });

        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String accountText = accountInput.getText().toString();
                // Checks run only when focus leaves a non-empty field. A phone-style number only
                // shows the phone hint and is not sent to the server from here; other valid names
                // get an availability check with goNext false.
                if (!TextUtils.isEmpty(accountText) && !hasFocus) {
                    if (Pattern.matches("^1[0-9]{10}", accountText)) {
                        ToastUtil.showToast(Gravity.CENTER,getActivity(), getResources().getString(R.string.phone_validate));
                    }else if(!isValidUsername(accountText)){
                        ToastUtil.showToast(Gravity.CENTER,getActivity(), getResources().getString(R.string.register_name_error));
                    }else {
                        submit(accountText,false);
                    }
                }
            }
        });
    }

    /**
     * With goNext true, a phone number skips the server check and goes straight to phone
     * registration; every other case queries the server.
     */
    private void submit(String accountText, boolean goNext) { //goNext表示提示完后是否要进入下一页面
        if (Pattern.matches("^1[0-9]{10}", accountText) && goNext) { //如果为手机号要进入到手机注册
            goToPhoneRegister();
        } else {
            checkUsernameAvailable(goNext);
        }
    }

    private void checkUsernameAvailable(final boolean goNext) {
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }
        // Reads the current field text, not the string passed to submit, so the name checked is
        // whatever is in the field when this runs.
        final String username=accountInput.getText().toString();
        ApiManager.getInstance().checkUsernameUnique(username,
                "1", new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment has been removed, and
                        // getActivity and getResources would then have no host, so the reply is
                        // dropped.
                        if (!isAdded()) return;
                        if (response == null) {
                            ToastUtil.showToast(Gravity.CENTER, getActivity(), "无法连接到服务器");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // For "ret" 0, goNext decides between advancing and only showing
                                // the phone or username hint. Any "ret" other than 0 or 9203 is
                                // ignored silently.
                                if (jsonObject.getInt("ret") == 0) {
                                    if (goNext) { //帐号有效可以继续注册
                                        goToPhoneRegister();
                                    } else {
                                        ToastUtil.showToast(Gravity.CENTER, getActivity(), Pattern.matches("^1[0-9]{10}", username) ?
                                                getResources().getString(R.string.phone_validate) : getResources().getString(R.string.username_validate));
                                    }
                                }else if(jsonObject.getInt("ret")==9203){
                                    // 9203 shows the duplicate-name toast, then sends the user to
                                    // LoginActivity with the name prefilled.
                                    ToastUtil.showToast(Gravity.CENTER,getActivity(), getResources().getString(R.string.invalid_repeat_username));
                                    // The 1500 ms delay lets the toast be seen before the screen
                                    // changes. The isAdded check inside covers the fragment going
                                    // away during the wait.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isAdded()) return;
                                            Intent intent=new Intent(getActivity(),LoginActivity.class);
                                            intent.putExtra("username",username);
                                            // CLEAR_TASK together with a new task starts
                                            // LoginActivity with the registration screens removed
                                            // beneath it.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }
                                    },1500);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private boolean isValidUsername(String str) {
        // An 11-character string of a 1 followed by ten digits counts as valid without the name
        // rules.
        if (Pattern.matches("^1[0-9]{10}", str)) { //手机号无需验证用户名长度了
            return true;
        }
        // Pattern.matches must match the whole string: one letter, then 3 to 13 letters, digits or
        // underscores, so 4 to 14 characters in all. "ab_1" passes, "abc" (3 characters) and
        // "1abc" (leading digit) fail.
        return Pattern.matches("^[a-zA-Z][a-zA-Z_0-9]{3,13}", str);
    }

    private void goToPhoneRegister() {
        // Checks connectivity again because this can be reached directly from submit, without
        // passing through checkUsernameAvailable.
        if (!CommonUtils.isNetworkAvailable()) {
            ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }
        String username = accountInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        PhoneRegisterFragment phoneRegisterFragment = PhoneRegisterFragment.newInstance(username, pwd, false);
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("pwd", pwd);
        // setArguments replaces whatever arguments bundle the fragment already has, so "username"
        // and "pwd" from this bundle are what PhoneRegisterFragment finds in getArguments.
        phoneRegisterFragment.setArguments(bundle);
        // Swaps the phone step into R.id.register_layout and adds it to the back stack, so
        // pressing back returns to this form.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, phoneRegisterFragment).addToBackStack(null).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container, since the fragment manager
        // attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_register_name, container, false);
        bindViews(view);
        return view;
    }
}
