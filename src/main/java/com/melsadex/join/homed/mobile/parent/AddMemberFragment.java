/*
 * Lets the user add a family member by entering a username. "Next" in the title bar first checks
 * the name locally, then asks the server whether it is unused. Only if it is unused does it create
 * the account with the current home id and a fixed initial password, then go back. A delete icon
 * clears the input and is shown only while there is text. Tapping the surrounding view hides the
 * keyboard.
 */
package com.melsadex.join.homed.mobile.parent;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberFragment extends BaseToolBarFragment {
    private View changeNickView;
    private EditText nickInput;
    private ImageView deleteIcon;
    /**
     * Prefix for the log tags in both server callbacks.
     */
    public static String TAG = "AddMemberFragment";

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        changeNickView = rootView.findViewById(R.id.changenickView);
        nickInput = (EditText)rootView.findViewById(R.id.input_nick);
        deleteIcon = (ImageView)rootView.findViewById(R.id.input_delete);

        // The right title button serves as "next", and the back text as cancel; the next action is
        // wired in setBackListener.
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleBackText.setText("取消");
        setTitleText("添加成员");
        mTitleRight.setText("下一步");
    }

    /**
     * A "ret" of 0 means the name is unused, and only then is addMember called. Any other value
     * shows a name-taken toast and refocuses the input. A null response is ignored, and malformed
     * JSON is only printed.
     */
    public void checkUsername(final String username) {
        String url = AppConfig.accessUrl + "account/user/name_is_uniqueness";
        RequestParams requestParams = new RequestParams();
        requestParams.put("accesstoken", AppConfig.accessToken);
        requestParams.put("username", username);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, requestParams, new
                JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Logger.log(TAG +"checkUsername", response);
                        if (response == null)
                            return;
                        try {
                            JSONObject json = new JSONObject(response);
                            int ret = json.getInt("ret");
                            if (ret == 0) {
                                addMember(username);
                            }else{
                                Toast.makeText(getActivity(),"添加失败，该用户名已被使用！",Toast.LENGTH_SHORT).show();
                                nickInput.requestFocus();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_changenick;
    }

    /*请输入用户名，必须以字母开头且只能包含字母数字下划线，不能少于4个字符，不能超过14个字符
    * */
    boolean validateUsername(String name) {
       // The regex is checked before length, so "1ab" gets the character-rule message and not the
       // length message. A valid name is 4 to 14 characters: "ab_1" passes, "abc" is too short,
       // and a 15-letter name is too long. Every failure shows its toast and returns false.
       String tip = null;
        String regex ="^[a-zA-Z][a-zA-Z0-9_]*$";
       boolean isLetter =  Pattern.matches(regex, name);

       if (isLetter) {
           if (name.length() < 4) {
               tip = "用户名不能少于4个字符";
           } else if (name.length() > 14) {
               tip = "用户名不能超过14个字符";
           } else{
               return true;
           }
       } else {
           tip = "用户名必须以字母开头且只能包含字母数字下划线";
       }

         showToast(tip);
        return false;
    }

    private void showToast(String tip) {
        Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
    }


    /**
     * Creates the account with the username as nickname, icon "1", a fixed birthday, the current
     * homeId and an MD5-hashed fixed password. On "ret" 0 it shows a long toast with the password
     * and leaves the screen via onBackPressed.
     */
    public void addMember(String username) {
        String url = AppConfig.accessUrl + "account/user/add";
        RequestParams requestParams = new RequestParams();
        requestParams.put("username", username);
        requestParams.put("homeid", AppConfig.homeId + "");
        requestParams.put("nickname", username);
        requestParams.put("iconid", "1");
        requestParams.put("birthday", "1970-1-1");
        requestParams.put("pwd", MiscUtil.md5("111111"));
        requestParams.put("accesstoken", AppConfig.accessToken);
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, requestParams, new
                JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response == null)
                            return;

                        Logger.log(TAG +"addCount", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int ret = json.getInt("ret");
                            if (ret == 0) {
                                json.getLong("user_id");

                                Toast toast = Toast.makeText(getActivity(),"添加成功，密码是：111111", Toast.LENGTH_LONG);
                                toast.show();
                                getActivity().onBackPressed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Clearing the text triggers afterTextChanged, which hides this icon again.
                case R.id.input_delete: {
                    nickInput.setText("");
                    break;
                }
                case R.id.changenickView: {
                    MiscUtil.hideKeyboard(getActivity());
                    break;
                }
            }
        }
    };
    @Override
    protected void initListener() {
        super.initListener();
        changeNickView.setOnClickListener(clickListener);
        deleteIcon.setOnClickListener(clickListener);
        // Only afterTextChanged acts: the delete icon is visible exactly while the input is
        // non-empty.
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                deleteIcon.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });
    }


    @Override
    protected void setBackListener() {
        super.setBackListener();
        // Empty input gets its own toast. Otherwise validateUsername must pass before the
        // uniqueness request is sent, so invalid names never reach the server.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = nickInput.getText().toString();
                if (!TextUtils.isEmpty(username) ) {
                    if (validateUsername(username))
                        checkUsername(username);
                } else {
                    Toast.makeText(getActivity(),"用户名不能为空！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
