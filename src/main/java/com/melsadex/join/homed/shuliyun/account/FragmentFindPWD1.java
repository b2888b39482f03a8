/*
 * First step of username-based password recovery. It reuses the find-password layout, hides the
 * SMS code row, the captcha row and the send-code button, and leaves a single username field. On
 * next, a non-empty name is checked with ApiClient.checkAccount. ret 0 replaces the
 * fragment_changeinfo container with FragmentFindPWD2 for that name and adds the step to the back
 * stack, so back returns here.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindPWD1 extends BaseFragment {

    TextView backButton;
    TextView userNameEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_find_password, container, false);
        initViews(view);
        return view;
    }

    /**
     * Shared by the back and next buttons, which initViews attaches.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    getActivity().onBackPressed();
                    break;
                case R.id.login_or_next:
                    // TextUtils.isEmpty treats both null and zero-length text as empty; a name
                    // made of spaces passes and goes to the server.
                    if (TextUtils.isEmpty(userNameEdit.getText())) {
                        showMessageDialog("用户名不能为空");
                        break;
                    }
                    ApiClient.getInstance().checkAccount(userNameEdit.getText().toString(), null, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String content) {
                            // A reply that arrives after the fragment has detached is ignored.
                            if (getActivity() == null) {
                                return;
                            }
                            if (content != null) {
                                System.err.println("-----------content:" + content);
                                try {
                                    JSONObject object = new JSONObject(content);
                                    // ret 0 means the account was found; any other ret is reported
                                    // as an unknown username.
                                    if (object.getInt("ret") == 0) {
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.fragment_changeinfo, FragmentFindPWD2.newInstance(userNameEdit.getText().toString()))
                                                .addToBackStack(null).commit();
                                    } else {
                                        showMessageDialog("用户名不存在");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null reply is treated as a network failure.
                                showMessageDialog("请检查网络");
                            }
                        }
                    });
                    break;
            }
        }
    };

    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.title_back);
        IconFontHelper.setIconFont(backButton);
        backButton.setOnClickListener(clickListener);
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("密码找回");
        // The phone field of the shared layout is reused for the username; only its hint changes.
        userNameEdit = (TextView) view.findViewById(R.id.register_phone);
        userNameEdit.setHint("用户名");
        // Hiding these views leaves only the username field and the next button visible.
        view.findViewById(R.id.sms_verification_code).setVisibility(View.GONE);
        view.findViewById(R.id.layout).setVisibility(View.GONE);
        view.findViewById(R.id.request_verify_code).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.login_or_next)).setText("下一步");
        ((TextView) view.findViewById(R.id.login_or_next)).setOnClickListener(clickListener);
    }
}
