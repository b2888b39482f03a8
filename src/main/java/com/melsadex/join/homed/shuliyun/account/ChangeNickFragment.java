/*
 * Edits a nickname, either the current user's own or a member's, chosen by the member flag in the
 * arguments. The field is prefilled from AppConfig.nickName, and a delete button is shown only
 * while the field has text. Save sends the new value through ApiClient.modifyUserInfo, passing a
 * user id only for a member. On success only the user's own nickname is written back to
 * AppConfig.nickName. After any server result the screen navigates back.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ActivityHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.protocol.a7.ServiceHelper;

public class ChangeNickFragment extends BaseFragment {

    public static String tag = ChangeNickFragment.class.getSimpleName();

    private EditText nickInput;
    private TextView titleBack, titleText, titleRight;
    private TextView deleteButton;
    private Boolean isMember;
    private String userId;
    private View rootView;

    /**
     * The argument keys "member" and "userid" must match the keys onCreateView reads.
     */
    public static ChangeNickFragment newInstance(Boolean member, String userId){
        ChangeNickFragment fragment = new ChangeNickFragment();
        Bundle args = new Bundle();
        args.putBoolean("member", member);
        args.putString("userid", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public void initViews(View view) {
        rootView = view.findViewById(R.id.changenickView);
        titleBack = (TextView) view.findViewById(R.id.title_back);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("昵称");
        titleRight = (TextView) view.findViewById(R.id.title_right);
        titleRight.setText("保存");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setTextSize(15);

        // titleBack and deleteButton are given the icon font, so their text displays as icons.
        IconFontHelper.setIconFont(titleBack);

        nickInput = (EditText) view.findViewById(R.id.input_nick);
        deleteButton = (TextView) view.findViewById(R.id.input_delete);
        IconFontHelper.setIconFont(deleteButton);
        deleteButton.setVisibility(View.GONE);

        titleBack.setOnClickListener(clickListener);
        titleRight.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);

        // The delete button is shown only while the field has text and hidden when it is empty.
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(s.toString())){
                    deleteButton.setVisibility(View.GONE);
                } else{
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // The text is prefilled after the watcher is attached, so a non-empty nickname also makes
        // the delete button visible.
        if(!TextUtils.isEmpty(AppConfig.nickName)){
            nickInput.setText(AppConfig.nickName);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.title_back:
                    getActivity().onBackPressed();
                    break;
                case R.id.title_right:
                    final String nickname = nickInput.getText().toString();
                    // An empty nickname is rejected before any request is made, and focus returns
                    // to the field.
                    if(TextUtils.isEmpty(nickname)){
                        showMessageDialog("输入昵称为空，请重新输入！");
                        nickInput.requestFocus();
                    } else{
                        updateNickname(nickname);
                    }

                    break;
                case R.id.input_delete:
                    nickInput.setText("");
                    break;
                // A tap on the background hides the soft keyboard.
                case R.id.changenickView:
                    ActivityHelper.hideSoftInput(getActivity());
            }
        }
    };

    public void updateNickname(final String nickname){
        String userid = null;
        // userid stays null when editing one's own nickname and is passed only when isMember is
        // true.
        if(isMember){
            userid = userId;
        }
        ApiClient.getInstance().modifyUserInfo("nickname", nickname, userid, BaseResponse.class, new ServiceHelper.AdListCallback<BaseResponse>() {
            @Override
            public void onResult(boolean success, BaseResponse result) {
                // If the fragment is no longer attached when the callback arrives, the result is
                // dropped, since getActivity() is needed for navigation.
                if(getActivity() == null){
                    return;
                }
                // A null result is reported as a failure and the screen goes back at once.
                if(result == null){
                    showMessageDialog("修改失败!");
                    getActivity().onBackPressed();
                } else{
                    if(result.getRet() == 0) {
                        showMessageDialog("修改成功!");
                        // Only the user's own nickname is cached in AppConfig.nickName; a member's
                        // new nickname is not stored locally.
                        if(!isMember) {
                            AppConfig.nickName = nickname;
                        }
                    }
                    else
                        showMessageDialog("修改失败!");
                    
                    // The screen goes back after both success and a non-zero "ret".
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isMember and userId must be set here, before updateNickname can run.
        isMember = getArguments().getBoolean("member");
        userId = getArguments().getString("userid");
        View fragment = inflater.inflate(R.layout.fragment_changenick, container, false);
        initViews(fragment);
        return fragment;
    }
}
