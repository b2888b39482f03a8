/*
 * Shows the first step of a fragment-based password recovery. It reuses the activity_find_password
 * layout, hiding the SMS field, the view with id layout and the code button, so only a username
 * box and the next button remain. A click on next checks that the username is not empty and asks
 * ApiManager.findUser about it. On ret 0 it replaces the fragment_changeinfo container with
 * FragmentFindPWD2 for that username; any other ret, or no reply, shows a tip.
 */
package com.melsadex.join.homed.mobile.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.utils.ApiManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindPWD1 extends BaseToolBarFragment
{
    TextView usernameField;

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);

        setTitleText("密码找回");
        // The phone-number field from the shared layout serves as the username field, with its
        // hint replaced.
        usernameField = (TextView) rootView.findViewById(R.id.register_phone);
        usernameField.setHint("用户名");
        rootView.findViewById(R.id.sms_verification_code).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.request_verify_code).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.login_or_next)).setText("下一步");
        // The listener is attached here, and initListener adds nothing of its own.
        rootView.findViewById(R.id.login_or_next).setOnClickListener(nextClickListener);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_find_password;
    }

    @Override
    protected void initListener()
    {
        super.initListener();
    }

    View.OnClickListener nextClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.login_or_next:
                    // TextUtils.isEmpty rejects only zero-length text, so a username of spaces
                    // still goes to the server.
                    if(TextUtils.isEmpty(usernameField.getText()))
                    {
                        showTipDialog("用户名不能为空");
                    }
                    else
                    {
                        // The second argument is passed as null, and the typed username is read
                        // again when the next fragment is built.
                        ApiManager.getInstance().findUser(usernameField.getText().toString(), null, new JSONApiHelper.StringResponseListener()
                        {
                            @Override
                            public void onResponse(String content)
                            {
                                // getActivity() is null if the reply arrives after the fragment
                                // has detached; then nothing is shown.
                                if (getActivity() == null)
                                {
                                    return;
                                }
                                // A null reply is reported as a network problem.
                                if (content != null)
                                {

                                    try
                                    {
                                        JSONObject json = new JSONObject(content);
                                        // A reply without ret throws JSONException, which is only
                                        // printed, so the user sees no tip in that case.
                                        int ret = json.getInt("ret");
                                        if (ret == 0)
                                        {
                                            // The transaction goes on the back stack, so pressing
                                            // back returns to this step.
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_changeinfo, FragmentFindPWD2.newInstance(usernameField.getText().toString())).addToBackStack(null).commit();
                                        }
                                        else
                                        {
                                            showTipDialog("用户名不存在");
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    showTipDialog("请检查网络");
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

}
