/*
 * Shows the signed-in user's home members in a list under a code-entry header row, and gates each
 * control on the global AppConfig flags loginStatus, adminFlag and homeId. onCreateView runs
 * initViews, which must finish before onResume, because onResume reads the views it assigns.
 * onResume picks one of three states: a login prompt, a no-family message, or a network load
 * through loadMembers that feeds MemberListAdapter. For admins with a stored record,
 * refreshApplyRedDot fetches relevance applications and shows the header's red dot when the stored
 * id differs from the id picked from the server's reply.
 */
package com.melsadex.join.homed.shuliyun;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.utils.DeviceUtil;
import com.melsadex.join.homed.utils.DialogUtil;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.account.MyCenterActivity;
import com.melsadex.join.homed.shuliyun.account.UserInfoActivity;
import com.melsadex.join.homed.shuliyun.widget.RoundImageView;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberFragment extends BaseFragment {
	Dialog loadingDialog;
	private View tipLoginView;
	private TextView titleBack;
	private TextView loginText;
	private TextView noFamilyText;
	private HFreeListView memberList;
	private TextView addMemberView;
	private TextView redDot;
	private TextView iconCode;
	private TextView iconEnter;
	/**
	 * Replaced wholesale by the server's list on each successful load, and the adapter is handed
	 * this same list reference.
	 */
	List<UserListObject.UserListItem> userList = new ArrayList<UserListObject.UserListItem>();
	private MemberListAdapter adapter;
	private String homeId;
	/**
	 * Inner row of the header whose visibility follows admin rights; it is assigned in
	 * createEnterCodeView, so it stays null until initViews has run.
	 */
	private View addCodeView;

	private View createEnterCodeView(HeaderListAdapter headerAdapter) {
		// Inflates with memberList as parent only for layout params (attachToRoot false), since
		// the HeaderListAdapter, not the list, takes the view; memberList must therefore be
		// assigned before this call.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.entercode_item, memberList, false);
		addCodeView = v.findViewById(R.id.addCodeView);
		iconCode = (TextView) v.findViewById(R.id.icon_code);
		iconEnter = (TextView) v.findViewById(R.id.icon_enter);
		redDot = (TextView) v.findViewById(R.id.red_dot);
		IconFontHelper.setIconFont(redDot);
		IconFontHelper.setIconFont(iconCode);
		IconFontHelper.setIconFont(iconEnter);
		// The code entry header is hidden for non-admins (adminFlag at or below 0) and when logged
		// out; onResume shows it again for adminFlag 1.
		if(AppConfig.adminFlag <= 0 || AppConfig.loginStatus == 0) {
			addCodeView.setVisibility(View.GONE);
		}
		headerAdapter.addHeaderView(v);
		return v;
	}
	private void initViews(View view) {
		titleBack = (TextView) view.findViewById(R.id.title_back);
		IconFontHelper.setIconFont(titleBack);
		titleBack.setOnClickListener(clickListener);
		addMemberView = (TextView) view.findViewById(R.id.member_add);
		IconFontHelper.setIconFont(addMemberView);
		addMemberView.setOnClickListener(clickListener);
		tipLoginView = view.findViewById(R.id.tip_login);
		loginText = (TextView) view.findViewById(R.id.login_text);
		loginText.setText("登录账号可查看家庭成员");
		noFamilyText = (TextView) view.findViewById(R.id.nofamily);
		// Same rule as the header row: INVISIBLE keeps the button's space in the layout for
		// non-admins or logged-out users.
		if(AppConfig.adminFlag <= 0 || AppConfig.loginStatus == 0) {
			addMemberView.setVisibility(View.INVISIBLE);
		}
		TextView tv = (TextView) view.findViewById(R.id.textview_login);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MemberFragment.this.getActivity(), LoginActivity.class);
				
				startActivity(intent);
			}
		});
		// memberList is found before createEnterCodeView runs below, because that method uses it
		// as the inflate parent.
		memberList = (HFreeListView) view.findViewById(R.id.member_list);
		loadingDialog = DialogUtil.createLoadingDialog(getActivity());
		HeaderListAdapter headerAdapter = new HeaderListAdapter();
		// The adapter starts with its own empty list, so nothing shows until loadMembers delivers
		// data.
		adapter = new MemberListAdapter(new ArrayList<UserListObject.UserListItem>());
		headerAdapter.addAdapter(adapter);
		View enterCodeView = createEnterCodeView(headerAdapter);
		// The listener is set on the whole header view and opens ChangeInfoActivity with type 15,
		// while the add button uses type 5.
		enterCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("outout");
				Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
				intent.putExtra("type", 15);
				startActivity(intent);
			}
		});
		memberList.setAdapter(headerAdapter);
	}
	
	/**
	 * One listener serves both the back title and the add button and dispatches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.title_back:
				getActivity().onBackPressed(); 
				break;
			case R.id.member_add:
				Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
				break;
			}
		}
	};
	public void loadMembers() {
		// Asks for page 1 with 20 entries per page, built from the device id and the access token
		// held in AppConfig.
		String url = AppConfig.serverUrl + "account/user/get_list?deviceno=" + DeviceUtil.getDeviceId(MobileApplication.app) + "&devicetype=3&pageidx=1&pagenum=20&accesstoken=" + AppConfig.accessToken;
		JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache,
				url, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							System.out.println("MemberManagerFragment,getdata: " + response);
							// The loading dialog is dismissed in both branches, so a null response
							// still clears the dialog shown in onResume.
							if(loadingDialog != null) {
								loadingDialog.dismiss();
							}
							UserListObject user = JsonUtils.fromJson(response, UserListObject.class);
							// A reply that is empty or not JSON (null here) leaves homeId and the
							// list as they are.
							if (user == null) {
								return;
							}
							homeId = user.getHome_id() + "";
							userList = user.getUser_list();
							// An empty list is not pushed to the adapter; if an earlier load
							// showed 3 members and this one returns 0, those 3 stay on screen.
							if(userList.size() != 0) {
								adapter.setUsers(userList);
							}
						} else {
							if(loadingDialog != null) {
								loadingDialog.dismiss();
							}
						}
					}
				});
	}
	
	/**
	 * Holds the caller's list reference directly; setUsers swaps the reference and calls
	 * notifyDataSetChanged so the list redraws.
	 */
	class MemberListAdapter extends BaseAdapter {
		List<UserListObject.UserListItem> users = new ArrayList<UserListObject.UserListItem>();
		public MemberListAdapter(List<UserListObject.UserListItem> users) {
			this.users = users;
		}
		public void setUsers(List<UserListObject.UserListItem> users) {
			this.users = users;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// Row ids are the positions, so an id changes when the list order changes.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its ViewHolder is stored in the tag,
			// while a reused row takes the holder back from its tag.
			ViewHolder holder = null;
			if(view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(MemberFragment.this.getActivity()).inflate(R.layout.list_user_item, parent, false);
				holder.icon = (RoundImageView) view.findViewById(R.id.user_icon);
				holder.username = (TextView) view.findViewById(R.id.user_username);
				holder.userId = (TextView) view.findViewById(R.id.user_userid);
				holder.moreButton = (TextView) view.findViewById(R.id.member_more);
				holder.editInfo = (TextView) view.findViewById(R.id.edit_info);
				IconFontHelper.setIconFont(holder.moreButton);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			UserListObject.UserListItem userItem = users.get(position);
			ImageLoader.getInstance(MemberFragment.this.getActivity()).displayImage(userItem.getIcon_url().getIcon_140(),
					holder.icon);
			// Only adminFlag exactly 0 hides the edit label; any other value leaves it as it was
			// inflated or last set.
			if(AppConfig.adminFlag == 0) {
				holder.editInfo.setVisibility(View.INVISIBLE);
			}
			holder.username.setText(userItem.getNick_name() );
			holder.userId.setText(userItem.getUser_id());
			// A new listener is bound on every getView call and captures this position. A tap on
			// the user's own row (user id equal to AppConfig.userId as a string) opens
			// MyCenterActivity. Other rows open UserInfoActivity with the nickname and user id
			// only when adminFlag is 1; otherwise the tap does nothing.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(users != null && users.get(position) != null) {
						if(users.get(position).getUser_id().equals(AppConfig.userId + "")){
							Intent intent = new Intent(getActivity(), MyCenterActivity.class);
							startActivity(intent);
						} else {
							if(AppConfig.adminFlag == 1) {
								Intent intent = new Intent(getActivity(), UserInfoActivity.class);
								intent.putExtra("nickname", users.get(position).getNick_name());
								intent.putExtra("userid", users.get(position).getUser_id());
								startActivity(intent);
							}
						}

					}
					
				}
			});
			return view;
		}
	}
	class ViewHolder {
		RoundImageView icon;
		TextView username;
		TextView userId;
		TextView moreButton;
		TextView editInfo;
	}

	public static String TAG = MemberFragment.class.getSimpleName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.fragment_member, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		// loginStatus at or below 0 counts as logged out and homeId 0 as having no family; only
		// the third branch loads members.
		if(AppConfig.loginStatus <= 0) {
			tipLoginView.setVisibility(View.VISIBLE);
			noFamilyText.setVisibility(View.GONE);
		} else if(AppConfig.homeId == 0) {
			tipLoginView.setVisibility(View.GONE);
			noFamilyText.setVisibility(View.VISIBLE);
		} else {
			tipLoginView.setVisibility(View.GONE);
			noFamilyText.setVisibility(View.GONE);
			// The dialog is shown before the request and dismissed inside the loadMembers
			// callback.
			if(loadingDialog != null) {
				loadingDialog.show();
			}
			// Only adminFlag 1 reveals these controls; initViews hid them for other values, and
			// nothing here hides them again.
			if(AppConfig.adminFlag == 1) {
				addMemberView.setVisibility(View.VISIBLE);
				addCodeView.setVisibility(View.VISIBLE);
			}
			loadMembers();
		}
		// The red dot is checked only when loginStatus is exactly 1, adminFlag is 1 and a record
		// is stored under this user's id; without a record, redDot keeps its current visibility.
		if(AppConfig.loginStatus == 1) {
			if(AppConfig.adminFlag == 1) {//管理员
				FavoriteRecord record = dbHelper.getInstance(getActivity()).queryRecord(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId + "");//系统消息, 关联申请的id
				if (record != null) {
					refreshApplyRedDot(record);
				}
			}
		}
		super.onResume();
	}

	/**
	 * Fetches the applications in one large page (pagenum 10000) and keeps those with status 1.
	 * After reversing, it compares the record's content id with the first item, which is the last
	 * one in server order. Example: ids 7 (status 1), 8 (status 0), 9 (status 1) leave 9, 7; a
	 * record holding "9" hides the dot and one holding "7" shows it.
	 */
	private void refreshApplyRedDot(final FavoriteRecord record) {
		String url = AppConfig.serverUrl + "account/home/get_relevance_apply_list?homeid=" + AppConfig.homeId + "&pageidx=1&pagenum=10000&accesstoken=" + AppConfig.accessToken;
		JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.NoCache,
				url, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							Log.i(TAG, response);
							RelevanceApplyList applyList = new Gson().fromJson(response, RelevanceApplyList.class);
							
							List<RelevanceApplyList.ApplyListItem> applyListItems = applyList.getApply_list();
							if (applyListItems == null) {
								redDot.setVisibility(View.GONE);
								return;
							}
							// Items are collected first and removed afterwards with removeAll,
							// since removing inside the for-each loop would throw
							// ConcurrentModificationException.
							List<RelevanceApplyList.ApplyListItem> deLists = new ArrayList<RelevanceApplyList.ApplyListItem>();
							for (RelevanceApplyList.ApplyListItem item : applyListItems) {
								if (item.getStatus() != 1)
									deLists.add(item);
							}
							applyListItems.removeAll(deLists);
							
							// A null list has already returned above, so this check
							// only guards the size test; an empty result hides the red dot and
							// returns before reversing.
							if (applyListItems == null || applyListItems.size() <= 0) {
								redDot.setVisibility(View.GONE);
								return;
							}
							// Reverses in place, so the item at index 0 is the last kept entry of
							// the server's list.
							Collections.reverse(applyListItems);
							// The relevance id is turned into a string so that it can be compared
							// with the string content id stored in the record.
							if (record.getContentId().equals((applyListItems.get(0).getRelevance_id() + ""))) {
								redDot.setVisibility(View.GONE);
							} else {
								redDot.setVisibility(View.VISIBLE);
							}
						}

					}
				});
	}
}
