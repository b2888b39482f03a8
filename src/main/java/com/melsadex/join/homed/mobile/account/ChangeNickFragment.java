/*
 * Edits a nickname: the signed-in user's own, or, when the fragment is created for a member, the
 * nickname of the user id passed in. initView reads the arguments, initData finds the views, and
 * setBackListener attaches the save action to the title's right button. Saving goes through
 * ApiManager.adjustUserInfo and always ends by going back after a tip.
 */
package com.melsadex.join.homed.mobile.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.network.MiscUtil;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.protocol.service.ServiceHelper;

public class ChangeNickFragment extends BaseToolBarFragment {
    public static String TAG = "ChangeNickFragment";
    private EditText nickInput;
    private ImageView deleteButton;
    private Boolean isMember;
    private String userId;
    private View changeNickView;

    /**
     * Stores the member flag and user id under the keys that initView reads back.
     */
    public static ChangeNickFragment newInstance(Boolean member, String userid) {
        ChangeNickFragment fragment = new ChangeNickFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("member", member);
        bundle.putString("userid", userid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        changeNickView = rootView.findViewById(R.id.changenickView);
        setTitleText("昵称");
        mTitleRight.setText("保存");
        mTitleRight.setVisibility(View.VISIBLE);
        nickInput = (EditText) rootView.findViewById(R.id.input_nick);
        deleteButton = (ImageView) rootView.findViewById(R.id.input_delete);
        deleteButton.setVisibility(View.GONE);
        // The field starts with the cached own nickname, even when a member's name is being
        // edited; an empty cache leaves it blank.
        if (!TextUtils.isEmpty(AppConfig.nickname)) {
            nickInput.setText(AppConfig.nickname);
        }
    }

    @Override
    protected void setBackListener() {
        super.setBackListener();
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nickInput.getText().toString();
                // An empty name is rejected before any request is made.
                if (TextUtils.isEmpty(nickname)) {
                    showTipDialog("输入昵称为空，请重新输入！");
                    nickInput.requestFocus();
                } else {
                    saveNickname(nickname);
                }
            }
        });
    }

    public void saveNickname(final String nickname) {
        // The user id is sent only for a member; for the user's own nickname it stays null.
        String iuserId = null;
        if (isMember) {
            iuserId = userId;
        }
        ApiManager.getInstance().adjustUserInfo("nickname", nickname, iuserId, BaseResponse.class, new ServiceHelper.ResponseCallback<BaseResponse>() {
            @Override
            public void onResponse(boolean result, BaseResponse object) {
                // The reply can arrive after the fragment has left its activity, and returning
                // here keeps a null activity from being used for the tip and the back press.
                if (getActivity() == null) {
                    return;
                }
                if (object != null && object.getRet() == 0) {
                    showTipDialog("修改成功!");
                    // Only a change to the user's own name updates the cached AppConfig.nickname,
                    // which initData uses to fill the field.
                    if (!isMember) {
                        AppConfig.nickname = nickname;
                    }
                } else {
                    showTipDialog("修改失败!");
                }
                // This runs on success and failure alike, so the screen closes right after the
                // tip.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_changenick;
    }

    @Override
    protected void initView() {
        super.initView();
        isMember = getArguments().getBoolean("member");
        userId = getArguments().getString("userid");
    }

    @Override
    protected void initListener() {
        super.initListener();
        deleteButton.setOnClickListener(clickListener);
        changeNickView.setOnClickListener(clickListener);
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text; initData hides it at first.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.input_delete:
                    nickInput.setText("");
                    break;
                case R.id.changenickView:
                    MiscUtil.hideKeyboard(getActivity());
                    break;
            }
        }
    };
}
