/*
 * Collects the old password and the new password typed twice, checks them locally, then asks the
 * account server to change the password. initViews, called from onCreateView, binds the fields,
 * and the button runs submit, which calls changePassword only after every check passes. The
 * response handler clears the stored login state through the shared editor and opens
 * LoginActivity. The preferences and editor come from the Context constructor or, failing that,
 * from onCreateView, so the editor exists before any response arrives.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.utils.ActivityHelper;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.utils.NetworkUtil;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdFragment extends BaseFragment {
    public static String TAG = ChangePwdFragment.class.getSimpleName();
    private EditText oldPassword;
    private EditText newPassword1;
    private EditText newPassword2;
    private TextView pwdTip;
    private Button changeButton;
    private Context context;
    private View changePwdView;
    private TextView titleBack;
    private TextView titleText;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Uses the Context constructor, so preferences and editor are ready before the view is
     * created.
     */
    public static ChangePwdFragment newInstance(Context context){
        return new ChangePwdFragment(context);
    }
    /**
     * Leaves preferences null; onCreateView then creates them from the inflater's context.
     */
    public ChangePwdFragment(){
    }
    public ChangePwdFragment(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Stops at the first failing check and shows one dialog. For example, "abc" and "abd" as the
     * two new passwords fail the equality test, so focus moves to the confirm field and no request
     * is sent.
     */
    void submit()
    {
        String oldString = oldPassword.getText().toString();
        String pwd1 = newPassword1.getText().toString();
        String pwd2 = newPassword2.getText().toString();
        getActivity().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).getString("password", null);

        if(TextUtils.isEmpty(oldString)){
            showMessageDialog("请输入原始密码！");
        }
        else if(TextUtils.isEmpty(pwd1)){
            showMessageDialog("请输入新密码！");
        }
        else if(TextUtils.isEmpty(pwd2)){
            showMessageDialog("请再次输入新密码！");
        }
        else if(!pwd1.equals(pwd2)){
            showMessageDialog("两次密码不一致，请重新输入！");
            newPassword2.requestFocus();
        }
        else{
            changePassword(oldString, pwd1);
        }
    }

    public void initViews(View view){
        changePwdView = view.findViewById(R.id.changepwdView);
        titleBack = (TextView) view.findViewById(R.id.title_back);
        IconFontHelper.applyIconFont(titleBack);
        titleText = (TextView)view.findViewById(R.id.title_text);
        titleText.setText("密码修改");
        oldPassword = (EditText) view.findViewById(R.id.old_password);
        newPassword1 = (EditText) view.findViewById(R.id.new_password1);
        newPassword2 = (EditText) view.findViewById(R.id.new_password2);
        pwdTip = (TextView)view.findViewById(R.id.pwd_tip);
        changeButton = (Button) view.findViewById(R.id.change);

        // Only the first new-password field updates the tip, recomputed from its full text after
        // every edit; the confirm field has no watcher.
        newPassword1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = newPassword1.getText().toString();
                NetworkUtil.showPasswordTip(pwd, pwdTip);
            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // Tapping the empty background of the form hides the soft keyboard.
        changePwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.hideKeyboard(getActivity());
            }
        });
    }

    /**
     * Both passwords go through ActivityHelper.encodePassword and are sent as query parameters
     * with the access token. NoCache means the reply is never served from the response cache.
     */
    void changePassword(String oldpwd, String newpwd){
        String Url = AppConfig.accountServerUrl + "account/user/adjust_pwd?accesstoken=" + AppConfig.accessToken + "&oldpwd=" + ActivityHelper
                .encodePassword(oldpwd) + "&newpwd=" + ActivityHelper.encodePassword(newpwd);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, Url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String request) {
                if (request != null) {
                    System.out.println("changePwd: " + request);
                    // ret starts at -1, so a reply that is not valid JSON or lacks "ret" reaches
                    // the generic failure branch. In that case statusMessage may still be null.
                    int ret = -1;
                    String statusMessage = null;
                    try {
                        JSONObject json = new JSONObject(request);
                        ret = json.getInt("ret");
                        statusMessage = json.getString("ret_msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply can arrive after the fragment has left its activity; with no
                    // activity there is nothing to show or finish.
                    if (getActivity() == null) {
                        return;
                    }
                    // login and identity are set to -1 and committed synchronously, so the cleared
                    // state is stored before LoginActivity starts and this activity finishes.
                    if (ret == 0) {
                        showMessageDialog("修改成功，请重新登录！");
                        editor.putInt("login", -1);
                        editor.putInt("identity", -1);
                        editor.commit();
                        Intent tologin = new Intent(getActivity(), LoginActivity.class);
                        startActivity(tologin);
                        getActivity().finish();
                        return;
                    } else if (ret == 9041) {
                        // the old password was rejected by the server
                        showMessageDialog("原始密码输入错误");
                        getActivity();
                        return;
                    }
                    // Any other code shows the server's message appended to the failure text and
                    // leaves the screen.
                    showMessageDialog("修改失败！" + statusMessage);
                    getActivity().onBackPressed();

                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // preferences is null only when the no-arg constructor was used, so it is filled here from
        // the inflater's context.
        if (preferences == null) {
            context = inflater.getContext();
            preferences = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
        View view = inflater.inflate(R.layout.fragment_changepwd, container, false);
        initViews(view);
        return view;
    }
}
