/*
 * Screen for adding a family member account by username, reusing the nickname-editing layout.
 * Tapping "next" runs three steps in order: local format checks in validateUsername, a server
 * uniqueness check in checkUsername, and only if that passes, account creation in addMember. Both
 * calls go through JSONApiHelper without cache and report back through string callbacks. After the
 * account is created, a toast shows the default password and the fragment closes through the
 * activity's back handling. Tapping the background hides the keyboard, and the delete icon clears
 * the input.
 */
package com.melsadex.join.homed.shuliyun.parent;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ActivityHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberFragment extends BaseFragment {
    public static String TAG = AddMemberFragment.class.getSimpleName();
    private View changeNickView;
    private TextView backButton;
    private TextView titleView;
    private TextView rightButton;
    private EditText nickInput;
    private TextView deleteButton;

    /**
     * One listener serves all four clickable views and dispatches on view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.changenickView:
                    ActivityHelper.hideSoftInput(getActivity());
                    break;
                case R.id.title_back:
                    getActivity().onBackPressed();
                    break;
                case R.id.title_right:
                    String nickName = nickInput.getText().toString();
                    // The else below pairs with this emptiness test, so an empty field gets the
                    // toast, while a non-empty name that fails validation gets only the dialog
                    // shown by validateUsername.
                    if (!TextUtils.isEmpty(nickName)) {
                        if (validateUsername(nickName))
                            checkUsername(nickName);
                        } else{
                            Toast.makeText(getActivity(), "用户名不能为空！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    break;
                case R.id.input_delete:
                    nickInput.setText("");
                    break;
            }
        }
    };

    private void initViews(View rootView) {
        changeNickView = rootView.findViewById(R.id.changenickView);
        backButton = (TextView) rootView.findViewById(R.id.title_back);
        titleView = (TextView) rootView.findViewById(R.id.title_text);
        rightButton = (TextView) rootView.findViewById(R.id.title_right);
        nickInput = (EditText) rootView.findViewById(R.id.input_nick);
        deleteButton = (TextView) rootView.findViewById(R.id.input_delete);
        IconFontHelper.apply(deleteButton);

        rightButton.setVisibility(View.VISIBLE);
        backButton.setText("取消");
        titleView.setText("添加成员");
        rightButton.setText("下一步");
        backButton.setTextSize(15);

        changeNickView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);

        deleteButton.setOnClickListener(clickListener);
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is hidden while the field is empty and shown as soon as it has
                // text.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    /**
     * Queries the server with the access token and the candidate name. A non-zero "ret" means the
     * name is taken, so the user is told and focus goes back to the input. A zero "ret" starts
     * addMember with the same name. A null response or unparsable JSON ends the flow silently
     * after logging.
     */
    public void checkUsername(final String name) {
        String checkApi = AppConfig.accountUrl
                + "account/user/name_is_uniqueness";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("username", name);

        JSONApiHelper.callJSONAPI(MobileApplication.application,
                JSONApiHelper.CallbackType.NoCache, checkApi, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String jsonString) {
                        Log.i(TAG + "checkUsername", jsonString);
                        if (jsonString != null) {
                            try {
                                final JSONObject jsonObject = new JSONObject(
                                        jsonString);
                                if (jsonObject.getInt("ret") != 0) {
                                    Toast.makeText(getActivity(), "添加失败，该用户名已被使用！", 500).show();
                                    nickInput.requestFocus();
                                } else {
                                    addMember(name);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own dialog. Examples:
     * "1abc" fails the pattern, "abc" passes the pattern but is under 4 characters, "abcd" passes,
     * and a 15-letter name fails the 14-character limit.
     */
    boolean validateUsername(String name) {
        // The first character must be an ASCII letter and the rest letters, digits or underscores,
        // so spaces or non-ASCII text fail here.
        if (!Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]*$", name)) {
            showMessageDialog("用户名必须以字母开头且只能包含字母数字下划线");
            return false;
        }
        if (name.length() < 4) {
            showMessageDialog("用户名不能少于4个字符");
            return false;
        }
        if (name.length() > 14) {
            showMessageDialog("用户名不能超过14个字符");
            return false;
        }
        return true;
    }

    /**
     * Creates the account under the current home, using the username as the nickname too, plus a
     * fixed icon id, birthday and default password. The password is hashed with
     * ActivityHelper.encryptPassword before sending.
     */
    public void addMember(final String username) {
        String addApi = AppConfig.accountUrl
                + "account/user/add";
        RequestParams params = new RequestParams();
        params.put("username", username);
        // Appending an empty string turns homeId into the string form RequestParams takes.
        params.put("homeid",AppConfig.homeId + "");
        params.put("nickname", username);
        params.put("iconid", "1");
        params.put("birthday", "1970-1-1");
        params.put("pwd", ActivityHelper.encryptPassword("111111"));
        params.put("accesstoken", AppConfig.accessToken);

        JSONApiHelper.callJSONAPI(MobileApplication.application,
                JSONApiHelper.CallbackType.NoCache, addApi, params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String jsonString) {
                        if (jsonString != null) {
                            Log.i(TAG + "addCount", jsonString);
                            try {
                                final JSONObject jsonObject = new JSONObject(
                                        jsonString);
                                // Only a zero "ret" is treated as success, and any other value is
                                // ignored with no message to the user.
                                if (jsonObject.getInt("ret") == 0) {
                                    // The returned user_id is read, which throws JSONException if
                                    // it is absent, but its value is not used.
                                    Long userId = jsonObject.getLong("user_id");
                                    Toast.makeText(getActivity(), "添加成功，密码是：111111", Toast.LENGTH_LONG).show();
                                    // Leaves the screen only after the server confirms creation.
                                    getActivity().onBackPressed();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_changenick,
                container, false);
        initViews(rootView);
        return rootView;
    }
}
