/*
 * Lets the user edit the alarm person's name for one alarm and sends the change to the server.
 * createIntent packs the alarm id, current name and alarm type into extras, initViews reads them
 * back, and initAfterBind fills the edit box with the current name. Submitting sends the edited
 * text through AlarmApi. A zero result code returns the new name to the caller as the "nickname"
 * extra with RESULT_OK and closes the screen; any other outcome re-enables the submit button.
 */
package com.melsadex.alarm.ui.situation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.alarm.R;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.base.BaseTitleActivity;
import com.melsadex.alarm.data.alarm.TResponse;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class EditAlarmManActivity extends BaseTitleActivity {

    @BindView(R.id.et_nickname)
    EditText mNickName;

    @BindView(R.id.tv_submit)
    TextView mSubmit;

    String alarmId;

    String alarmMan;

    int alarmType;

    /**
     * The three extra keys must match the reads in initViews; the type goes under "alarmTypeId".
     */
    public static Intent createIntent(Context context, String alarmId, int alarmType, String alarmMan) {

        Intent intent = new Intent(context, EditAlarmManActivity.class);

        intent.putExtra("alarm_id", alarmId);

        intent.putExtra("alarm_man", alarmMan);

        LogUtils.log("alarmTypeId:" + alarmType);

        intent.putExtra("alarmTypeId", alarmType);

        return intent;

    }


    @Override
    protected int getLayoutId() {
        return R.layout.snow_activity_edit_nickname;
    }

    @Override
    protected void initAfterBind(Bundle saveInstance) {
        super.initAfterBind(saveInstance);
        // Shows the name read from the intent in initViews, so the user starts from the current
        // value; a missing extra gives a null that leaves the box empty.
        mNickName.setText(alarmMan);
    }

    @Override
    protected void initViews() {
        super.initViews();
        alarmId = getIntent().getStringExtra("alarm_id");

        alarmMan = getIntent().getStringExtra("alarm_man");

        // If no type extra was supplied, the type falls back to 0.
        alarmType = getIntent().getIntExtra("alarmTypeId", 0);
        LogUtils.log("alarmTypeId:" + alarmType);

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleText.setText("修改报警人");
    }

    @OnClick(R.id.tv_submit)
    void submitClick(){
        // The button is disabled while the request is in flight so repeated taps do not send
        // duplicate updates; the failure branches below re-enable it.
        mSubmit.setClickable(false);
        mSubmit.setText("提交中...");
        AlarmApi.getInstance().updateAlarmDetail(activity, alarmId,AlarmManager2.managerName,alarmType, mNickName.getText().toString(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // An empty body is ignored without touching the button or showing a message.
                if (TextUtils.isEmpty(response.body())){
                    return;
                }
                LogUtils.log(response.body());
                TResponse<Boolean> result = JsonUtils.parseResponse(response.body(),Boolean.class);
                // Only a parsed response with code 0 counts as success; a null parse result or any
                // other code goes to the failure branch.
                if (result != null && result.code == 0){
                    ToastUtil.showToast(EditAlarmManActivity.this,"操作成功");
                    mSubmit.setText("确定");
                    Intent intent = new Intent();
                    // The caller receives the edited text under "nickname" together with
                    // RESULT_OK.
                    intent.putExtra("nickname",mNickName.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    mSubmit.setText("确定");
                    mSubmit.setClickable(true);
                    ToastUtil.showToast(EditAlarmManActivity.this,"修改失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                mSubmit.setText("确定");
                mSubmit.setClickable(true);
                ToastUtil.showToast(EditAlarmManActivity.this,"连接服务器失败");
            }
        });
    }

}
