/*
 * Runs a username-and-password registration form inside a fragment. onCreateView inflates the
 * layout, and initViews binds each widget, attaches one shared click listener, and adds text and
 * focus watchers that show the clear and show icons only while each field has text. Pressing the
 * next button checks the three fields and the agreement toggle locally. Then checkUsername asks
 * the server whether the name is free and, when it is given a password, goes on to register.
 * Leaving the username field with a valid name runs the same check without a password, so it only
 * reports whether the name can be used.
 */
package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.widget.DialogResultListener;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NameRegisterFragment extends BaseFragment{

    private TextView nameTitle, clearAccount, clearPass, clearPass2;
    private TextView iconPassword, iconRepeatPassword, showPass, showRepeatPass;
    private TextView agreeCheck, nextButton, nameErrorText, agreeProtocol;
    private EditText usernameInput, passwordInput, repeatPasswordInput;

    /**
     * Set just before a full registration starts, and cleared by showTipDialog and showErrorDialog
     * whenever a dialog is shown.
     */
    boolean isRegistering = false;
    /**
     * Becomes true the first time the username field gains focus and is never reset; the
     * focus-loss handler needs it before it shows the name error.
     */
    boolean hasFocused = false;  // 判断是否获取过焦点

    private String simpleName = getClass().getSimpleName();

    /**
     * One listener serves every clickable view and dispatches on the view id; an id with no case
     * does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username, password, confirmpassword;
            switch (v.getId()) {
                case R.id.title_back:
                    break;

                case R.id.registerView:
                    MiscUtil.hideKeyboard(getActivity());
                    break;

                case R.id.clear_account:
                    usernameInput.setText("");
                    break;
                // Emptying the field also fires the password watcher, which hides clearPass and
                // showPass; showPass is hidden here directly as well.
                case R.id.clear_pass:
                    passwordInput.setText("");
                    showPass.setVisibility(View.GONE);
                    break;

                case R.id.clear_pass2:
                    repeatPasswordInput.setText("");
                    showRepeatPass.setVisibility(View.GONE);
                    break;

                case R.id.register_show:
                    // The icon's current text is the only state flag. When it equals icon_show,
                    // the field goes to masked password input and the icon becomes icon_hide;
                    // otherwise the field is unmasked and the icon goes back to icon_show.
                    if (showPass.getText().toString().equals(getString(R.string.icon_show))) {
                        showPass.setText(R.string.icon_hide);
                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showPass.setText(R.string.icon_show);
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }

                    //切换后将EditText光标置于末尾
                    CharSequence charSequence = passwordInput.getText();
                    // Changing the input type can reset the cursor, so it is moved back to the
                    // end; only Spannable text can hold a selection.
                    if (charSequence instanceof Spannable) {
                        Spannable spanText = (Spannable) charSequence;
                        Selection.setSelection(spanText, charSequence.length());
                    }
                    break;

                case R.id.register_repeat_show:
                    //是否显示密码
                    if (showRepeatPass.getText().toString().equals(getString(R.string.icon_show))) {
                        showRepeatPass.setText(R.string.icon_hide);
                        repeatPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showRepeatPass.setText(R.string.icon_show);
                        repeatPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }

                    //切换完之后将EditText光标置末尾
                    CharSequence cs = repeatPasswordInput.getText();
                    // Same cursor fix as for the first password field.
                    if (cs instanceof Spannable) {
                        Spannable spanText = (Spannable) cs;
                        Selection.setSelection(spanText, cs.length());
                    }
                    break;

                case R.id.register_agree:
                    // The tag string holds the agreement state: "1" is not agreed (white) and "2"
                    // is agreed (orange). The view needs a non-null tag before the first click, or
                    // the equals call throws.
                    if(agreeCheck.getTag().equals("1")){
                        agreeCheck.setTextColor(getResources().getColor(R.color.orange));
                        agreeCheck.setTag("2");
                    } else{
                        agreeCheck.setTextColor(getResources().getColor(R.color.white));
                        agreeCheck.setTag("1");
                    }
                    break;

                case R.id.login_or_next:
                    // Checks run in a fixed order and only the first failure is shown: an empty
                    // field, the name pattern, a password shorter than 6, a mismatch, then
                    // agreement. For example, name "ab1" with password "12345" stops at the name
                    // rule, because a name needs at least four characters.
                    username = usernameInput.getText().toString();
                    password = passwordInput.getText().toString();
                    confirmpassword = repeatPasswordInput.getText().toString();
                    if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmpassword)){
                        showTipDialog(getResources().getString(R.string.name_password_empty));
                    } else if(!isValidName(username)){
                        showTipDialog(getResources().getString(R.string.invalid_name_format));
                    } else if(password.length() < 6){
                        showTipDialog(getResources().getString(R.string.invalid_password_format));
                    } else if(!password.equals(confirmpassword)){
                        showTipDialog(getResources().getString(R.string.invalid_repeat_password));
                    } else if(agreeCheck.getTag().equals("1")){
                        showTipDialog(getResources().getString(R.string.protocal_agreement));
                    } else {
                        // Only when every check passes is the server called, and with the
                        // password, so checkUsername goes on to register.
                        isRegistering = true;
                        checkUsername(username, password);
                    }

                    break;

                case R.id.agree_protocol:
                    // Opens ChangeInfoActivity with the int extra "type" set to 6.
                    Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
                    intent.putExtra("type", 6);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Looks up each widget and applies IconFont to the glyph views. It hides the three clear
     * buttons until their fields have text, and wires the listeners, so it must run on the
     * inflated root before any of these fields are used.
     */
    public void initViews(View view){
        nameTitle = (TextView)view.findViewById(R.id.register_by_name_name);
        IconFont.applyToView(nameTitle);

        clearAccount = (TextView)view.findViewById(R.id.clear_account);
        IconFont.applyToView(clearAccount);
        clearAccount.setVisibility(View.GONE);
        clearAccount.setOnClickListener(clickListener);

        clearPass = (TextView)view.findViewById(R.id.clear_pass);
        clearPass.setVisibility(View.GONE);
        IconFont.applyToView(clearPass);
        clearPass.setOnClickListener(clickListener);

        clearPass2 = (TextView)view.findViewById(R.id.clear_pass2);
        IconFont.applyToView(clearPass2);
        clearPass2.setVisibility(View.GONE);
        clearPass2.setOnClickListener(clickListener);

        iconPassword = (TextView)view.findViewById(R.id.icon_password);
        IconFont.applyToView(iconPassword);
        iconPassword.setOnClickListener(clickListener);

        iconRepeatPassword = (TextView)view.findViewById(R.id.icon_repeat_password);
        IconFont.applyToView(iconRepeatPassword);

        showPass = (TextView)view.findViewById(R.id.register_show);
        IconFont.applyToView(showPass);
        showPass.setOnClickListener(clickListener);

        showRepeatPass = (TextView)view.findViewById(R.id.register_repeat_show);
        IconFont.applyToView(showRepeatPass);
        showRepeatPass.setOnClickListener(clickListener);

        agreeCheck = (TextView)view.findViewById(R.id.register_agree);
        IconFont.applyToView(agreeCheck);
        agreeCheck.setOnClickListener(clickListener);

        usernameInput = (EditText)view.findViewById(R.id.register_username);
        passwordInput = (EditText)view.findViewById(R.id.register_password);
        repeatPasswordInput = (EditText)view.findViewById(R.id.repeat_password);
        nextButton = (TextView)view.findViewById(R.id.login_or_next);
        // The shared next button is relabelled with the register string.
        nextButton.setText(getResources().getString(R.string.register));
        nameErrorText = (TextView)view.findViewById(R.id.register_name_error_text);
        nextButton.setOnClickListener(clickListener);

        agreeProtocol = (TextView)view.findViewById(R.id.agree_protocol);
        agreeProtocol.setOnClickListener(clickListener);

        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied username also empties the password field; the password watcher then
                // hides clearPass and showPass.
                if (TextUtils.isEmpty(s.toString())) {
                    clearAccount.setVisibility(View.GONE);
                    showPass.setVisibility(View.GONE);
                    passwordInput.setText("");
                } else {
                    clearAccount.setVisibility(View.VISIBLE);
                }
            }
        });

        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String uname = usernameInput.getText().toString();
                // On losing focus, an empty name hides the error and an invalid name shows it. A
                // valid name hides it and asks the server, passing no password so no registration
                // follows. For example, leaving the field with "user_01" sends a check, while
                // "9user" only shows the error.
                if(!hasFocus){
                    if(uname == null || uname.equals("")){
                        nameErrorText.setVisibility(View.INVISIBLE);
                    } else if(!isValidName(uname) && hasFocused){
                        nameErrorText.setVisibility(View.VISIBLE);
                    } else{
                        nameErrorText.setVisibility(View.INVISIBLE);
                        if(uname == null || uname.equals("")){

                        } else {
                            checkUsername(uname, null);
                        }
                    }

                } else{
                    hasFocused = true;
                    nameErrorText.setVisibility(View.INVISIBLE);
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both icons follow the field: visible while it holds any text, gone when it is
                // empty.
                if (TextUtils.isEmpty(s.toString()))
                {
                    clearPass.setVisibility(View.GONE);
                    showPass.setVisibility(View.GONE);
                } else
                {
                    clearPass.setVisibility(View.VISIBLE);
                    showPass.setVisibility(View.VISIBLE);
                }
            }
        });

        repeatPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString()))
                {
                    clearPass2.setVisibility(View.GONE);
                    showRepeatPass.setVisibility(View.GONE);
                } else
                {
                    clearPass2.setVisibility(View.VISIBLE);
                    showRepeatPass.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows a code-107 MessageDialog that takes a CharSequence, which lets the HTML availability
     * message through, and ends the registering state.
     */
    public void showErrorDialog(CharSequence msg) {
        MessageDialog dialog = MessageDialog.newInstance(107, msg);
        dialog.show(getFragmentManager(), "tipDialog");
        isRegistering =  false;
    }

    @Override
    public void showTipDialog(String msg) {
        MessageDialog.newInstance(105, msg).show(getFragmentManager(), "tipDialog");
        isRegistering = false;
    }

    // 检查用户名是否存在
    void checkUsername(final String username, final String password){
        // The name is appended to the query string exactly as typed.
        String url = AppConfig.accessUrl + "account/user/name_is_uniqueness?username=" + username;
        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                // Replies can arrive after the fragment is detached, when getResources would
                // throw, so they are dropped then.
                if (!isAdded()) return;
                if(json != null){
                    try{
                        JSONObject jsonObj = new JSONObject(json);
                        // Any nonzero ret means the name is not available; if ret is missing,
                        // getInt throws JSONException.
                        if(jsonObj.getInt("ret") != 0){   // ret不为0则用户名不可用
                            showTipDialog(getResources().getString(R.string.invalid_repeat_username));
                            return;
                        }
                    } catch (JSONException e){
                        // A reply that is not valid JSON is only logged: no dialog appears and
                        // isRegistering is left as it was.
                        e.printStackTrace();
                        return;
                    }

                    // A null password means the call came from leaving the username field, so only
                    // availability is reported.
                    if(password != null) {
                        register(username, password);
                    } else{
                        showErrorDialog(Html.fromHtml("该账号可以注册"));
                    }
                } else{
                    // A null reply is reported as a connection failure.
                    showTipDialog("无法连接服务器，请检查网络");
                }
            }
        });
    }

    // 注册
    void register(final String username, final String password) {
        // The password goes through MiscUtil.md5 before being added to the query, while the icon
        // id, birthday and type are fixed values.
        String url = AppConfig.accessUrl + "account/user/register?username=" + username + "&iconid=1" + "&birthday=1970-1-1" + "&pwd=" + MiscUtil.md5(password) + "&type=1";
        JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            public void onResponse(String json) {
                if (!isAdded()) return;
                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // On a nonzero ret, the server's ret_msg is appended to the failure text
                        // and focus returns to the name field for another try.
                        if(jsonObj.getInt("ret") != 0){  // 注册失败
                            showTipDialog(getResources().getString(R.string.register_failed) + jsonObj.getString("ret_msg"));
                            usernameInput.requestFocus();
                            return;
                        }

                        // The success dialog is given the raw JSON reply.
                        MessageDialog dialog = MessageDialog.newInstance(100, json);
                        dialog.show(getFragmentManager(), "tipDialog");
                        // Runs the pending show transaction at once, so the dialog is attached
                        // before its button texts, visibility and callback are set.
                        getFragmentManager().executePendingTransactions();
                        dialog.setButtonTexts(getResources().getString(R.string.register_success), "", getResources().getString(R.string.ok), "");
                        dialog.setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                        dialog.setCallback(new DialogResultListener() {
                            @Override
                            public void onResult(int resultCode) {
                                // Result code 103 hands the username and the unhashed password to
                                // the host activity, which must be a RegisterActivity or the cast
                                // throws.
                                if (resultCode == 103) {
                                    ((RegisterActivity)getActivity()).returnResult(username, password);
                                }
                            }
                        });

                    } catch (JSONException e) {
                        // Reached when the reply cannot be parsed or ret_msg is missing on
                        // failure, and shows a generic failure tip.
                        showTipDialog("注册失败！");
                        e.printStackTrace();
                    }
                } else {
                    showTipDialog("无法连接服务器，请检查网络");
                }
            }
        });
    }

    boolean isValidName(String name){
        // Requires a letter followed by 3 to 13 letters, digits or underscores, so 4 to 14
        // characters in all: "ab_1" passes, while "abc" and "1abc" fail.
        return Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]{3,13}$", name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; initViews runs on it before it is returned,
        // so all fields are set once the view exists.
        View rootView = inflater.inflate(R.layout.activity_register_by_name2, container, false);

        initViews(rootView);

        return rootView;
    }
}
