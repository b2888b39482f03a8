/*
 * Lists family members and opens the rule screen for the one tapped. onCreate builds the views,
 * shows a loading dialog and requests the member list. onResume checks AppConfig login and family
 * state: it shows a login prompt, or a no-family notice, or reloads the list. When the user is
 * logged in with a family, both onCreate and onResume call loadMembers, so the first display sends
 * two requests. Each response dismisses the loading dialog.
 */
package com.melsadex.join.homed.shuliyun.parent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.utils.DeviceUtil;
import com.melsadex.join.homed.utils.DialogUtil;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class MemberListActivity extends BaseActivity {
    Dialog loadingDialog;
    public ListView listView;
    private View loginTipView;
    TextView loginText, noFamilyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        initViews();
        loadMembers();


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Not logged in shows the login tip, and a zero familyId shows the no-family text. In both
        // cases the list keeps whatever adapter it already had, and the dialog shown in initViews
        // is dismissed only when the onCreate request answers.
        if (AppConfig.loginState<=0){
            loginTipView.setVisibility(View.VISIBLE);
            noFamilyText.setVisibility(View.GONE);
        } else if (AppConfig.familyId==0){
            loginTipView.setVisibility(View.GONE);
            noFamilyText.setVisibility(View.VISIBLE);
        }else {
            loginTipView.setVisibility(View.GONE);
            noFamilyText.setVisibility(View.GONE);
            if (loadingDialog != null){
                loadingDialog.show();
            }
            loadMembers();
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the dialog lets a response that arrives after destruction skip it, since every
        // use checks for null.
        if (loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        TextView titleBack = (TextView) findViewById(R.id.title_back);
        IconFontHelper.setIconFont(titleBack);
        ((TextView)findViewById(R.id.title_text)).setText("家长控制");
        listView = (ListView) findViewById(R.id.listview);
        // createLoadingDialog may return null, and each show and dismiss in this class guards
        // against that.
        loadingDialog = DialogUtil.createLoadingDialog(this);
        if (loadingDialog != null){
            loadingDialog.show();
        }
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        noFamilyText =  (TextView) findViewById(R.id.nofamily);
        loginTipView = findViewById(R.id.tip_login);
        loginText =  (TextView) findViewById(R.id.login_text);
        loginText.setText("登录账号可设置家庭成员权限");
        ((TextView)findViewById(R.id.textview_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    public void loadMembers(){
        // The request asks for the first page of up to 20 users for this device, with devicetype=3
        // and the application's device id.
        String url = AppConfig.accountServerUrl + "account/user/get_list?deviceno=" + DeviceUtil.getDeviceId(MobileApplication.instance)
                + "&devicetype=3&pageidx=1&pagenum=20&accesstoken=" + AppConfig.accessToken;
        // The application instance is passed as the context here, not the activity.
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String data) {
                if (data != null){
                    System.out.println("MemberManagerFragment,getdata: " + data);
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    UserListObject response = gson.fromJson(data, UserListObject.class);
                    // A null or empty user list leaves the ListView unchanged; the dialog is
                    // dismissed either way.
                    if (response.getUser_list() != null && response.getUser_list().size() > 0) {
                        // The first user returned is dropped before display, so 3 returned users
                        // show as 2 rows, and a single user gives an empty list.
                        response.getUser_list().remove(0);
                        listView.setAdapter(new MemberListAdapter(MemberListActivity.this, response.getUser_list()));
                    }
                }else {
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            }
        });

    }


    /**
     * Binds each user's name into a list_set_item1 row and makes the row open that user's rules.
     */
    class MemberListAdapter extends ArrayAdapter<UserListObject.UserListItem> {
        public MemberListAdapter(Context context, List<UserListObject.UserListItem> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MemberListActivity.this).inflate(R.layout.list_set_item1, parent, false);
            }

            TextView icon = (TextView) convertView.findViewById(R.id.setitem_more);
            IconFontHelper.setIconFont(icon);
            TextView name = (TextView) convertView.findViewById(R.id.setitem_title);
            name.setText(getItem(position).getUser_name());
            // The click passes "userid" and "username" extras, which MemberRuleActivity reads for
            // its title and passes on to the next screen.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MemberListActivity.this, MemberRuleActivity.class);
                    intent.putExtra("userid", getItem(position).getUser_id());
                    intent.putExtra("username", getItem(position).getUser_name());
                    startActivity(intent);
                }
            });


            return convertView;
        }
    }
}
