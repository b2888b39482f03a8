/*
 * Lists the family members a parent can set rules for, and opens MemberRuleActivity for the one
 * tapped. Each time the screen comes back, onResume decides what to show. It shows a login tip
 * when loginState is zero or less, and the no-family text when homeId is 0. Otherwise it shows a
 * loading dialog while loadMemberList fetches the list. The reply dismisses that dialog whether or
 * not it is null.
 */
package com.melsadex.join.homed.mobile.parent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class MemberListActivity extends BaseToolBarActivity {

	public ListView listView;
	Dialog loadingDialog;
	TextView noFamilyText;
	private View tipLoginView;
	TextView loginText;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		setTitleText("家长控制");
		listView = (ListView) findViewById(R.id.listview);
		
		// The dialog shown here is dismissed again at the start of onResume.
		loadingDialog = DialogUtils.createLoadingDialog(this);
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		
		noFamilyText = (TextView) findViewById(R.id.nofamily);
		tipLoginView = findViewById(R.id.tip_login);
		loginText = (TextView) findViewById(R.id.login_text);
		loginText.setText("登录账号可设置家庭成员权限");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_member_list;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		// Returning from the login screen runs onResume again, which re-checks the login state and
		// loads the list.
		findViewById(R.id.textview_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberListActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}

	class MemberAdapter extends ArrayAdapter<UserListObject.UserListItem>{

		public MemberAdapter(Context context, List<UserListObject.UserListItem> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MemberListActivity.this)
						.inflate(R.layout.list_set_item1, parent, false);
			}

			TextView titleText = (TextView) convertView.findViewById(R.id.setitem_title);
			titleText.setText(getItem(position).getUser_name());

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberListActivity.this, MemberRuleActivity.class);
					// The member's id and name travel as extras; MemberRuleActivity uses the name
					// as its title and passes the id on.
					intent.putExtra("userid", getItem(position).getUser_id());
					intent.putExtra("username", getItem(position).getUser_name());
					startActivity(intent);
				}
			});

			return convertView;
		}
		
	}
	
	public void loadMemberList() {
		// Requests page 1 with at most 20 users for this device, with devicetype 3, from the
		// access host.
		String urlString = AppConfig.accessUrl + "account/user/get_list?deviceno="
				+ DeviceUtils.getDeviceNo(MobileApplication.appContext) + "&devicetype=3&pageidx=1"
				+ "&pagenum=20&accesstoken=" + AppConfig.accessToken;
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, CallbackType.NoCache,
				urlString, null, new StringResponseListener() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}

								Gson gson = new Gson();
								UserListObject userListObject = gson.fromJson(response, UserListObject.class);
								if (userListObject.getUser_list() != null && userListObject.getUser_list().size() > 0) {
									// The first entry is dropped before display, so a reply with
									// one user counts as no family. Example: three users give two
									// rows.
									userListObject.getUser_list().remove(0);
									if (userListObject.getUser_list().size() > 0) {
										listView.setAdapter(new MemberAdapter(MemberListActivity.this, userListObject.getUser_list()));
										return;
									}
								}
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
							}
							// Reached for a null reply, a missing or empty list, or a list left
							// empty after the drop.
							showNoFamilyView();
						}
					});
	}

	private void showNoFamilyView() {
		tipLoginView.setVisibility(View.GONE);
		noFamilyText.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Dismisses the dialog shown in initData before deciding whether to show it again.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// The checks run in order: not being logged in wins over having no home, and only a
		// logged-in user with a home triggers a request.
		if (AppConfig.loginState <= 0) {
			tipLoginView.setVisibility(View.VISIBLE);
			noFamilyText.setVisibility(View.GONE);
			return;
		}
		
		if (AppConfig.homeId == 0) {
			tipLoginView.setVisibility(View.GONE);
			noFamilyText.setVisibility(View.VISIBLE);
			return;
		}
		
		tipLoginView.setVisibility(View.GONE);
		noFamilyText.setVisibility(View.GONE);
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		loadMemberList();
	}

	@Override
	protected void onDestroy() {
		// A reply still pending finds no dialog to dismiss once the window is gone.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}
	
}
