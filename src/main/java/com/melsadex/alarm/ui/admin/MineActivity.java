/*
 * Shows the signed-in manager's account name on a profile screen and offers logout behind a
 * confirmation dialog. Confirming calls AlarmManager2.reset(), finishes the shared
 * SituationActivity instance if one exists, and starts LoginActivity before closing itself. After
 * logout, neither this screen nor the situation screen stays open. The nickname-editing row is
 * hidden when the screen binds.
 */
package com.melsadex.alarm.ui.admin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsadex.android.widget.dialog.DialogButtonListener;
import cn.melsadex.android.widget.dialog.NormalDialog;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.base.BaseTitleActivity;
import com.melsadex.alarm.ui.situation.SituationActivity;
import com.melsadex.join.homed.mobile.R;

public class MineActivity extends BaseTitleActivity {


    @BindView(R.id.img_header)
    ImageView mHeaderImage;

    @BindView(R.id.tv_nickname)
    TextView mNickName;
    @BindView(R.id.tv_account_info)
    TextView mAccount;



    @BindView(R.id.img_edit)
    ImageView mEdit;


    @BindView(R.id.ly_edit_nickname)
    View mEditLayout;

    @BindView(R.id.tv_logout)
    TextView mLogout;

    @Override
    protected int getLayoutId() {
        return com.melsadex.alarm.R.layout.snow_activity_mine;
    }

    @Override
    protected void initAfterBind(Bundle savedInstanceState) {
        super.initAfterBind(savedInstanceState);
        // mTitleText is the title view inherited from BaseTitleActivity.
        mTitleText.setText("账号信息");
        mNickName.setText("");
        // AlarmManager2.managerName is read once, when the screen binds; onResume does not refresh
        // it.
        mAccount.setText("账号： " + AlarmManager2.managerName);
        // GONE removes the editing row from the layout entirely instead of leaving blank space.
        mEditLayout.setVisibility(View.GONE);
        mHeaderImage.setImageResource(com.melsadex.alarm.R.drawable.default_image_userheader);
    }


    @Override
    protected void initData() {
        mEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @OnClick(R.id.tv_logout)
    void logout(){
        // The left button only dismisses the dialog; all logout work happens in onRightClick.
        new NormalDialog.Builder(this)
                .setHeightRatio(0.2f)
                .setWidthRatio(0.7f)
                .setTitleVisible(false)
                .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setMessage("确定退出当前账号吗?")
                .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                .setLeftText(getResources().getString(com.melsadex.alarm.R.string.cancel))
                .setLeftColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setRightText(getResources().getString(com.melsadex.alarm.R.string.sure))
                .setRightColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                .setLeftRightListener(new DialogButtonListener() {
                    @Override
                    public void onLeftClick(View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        // reset runs before navigation so LoginActivity starts after AlarmManager2
                        // has been reset, the same call LoginActivity makes after a failed login.
                        AlarmManager2.reset();
                        // The static instance can be null, for example when the situation screen
                        // was never opened, hence the check before finishing it.
                        if(SituationActivity.instance!=null){
                            SituationActivity.instance.finish();
                        }
                        Intent intent = new Intent(activity,LoginActivity.class);
                        startActivity(intent);
                        // Finishing this screen after starting login means Back from LoginActivity
                        // does not return to the account page.
                        finish();
                    }
                })
                .create().show();
    }


    @Override
    public void onResume() {
        super.onResume();


    }
}
