/*
 * Shows the family members returned by the user-list request as a checkable list. The user picks
 * some or all of them, and the picked ids go to a ShareReasonFragment together with the video
 * details passed in through newInstance. onCreateView reads those arguments and wires the header.
 * onResume reloads the list each time, resets the selection and installs a fresh adapter. Row
 * clicks, the select-all header and row binding all read and write selectedUserIds, allSelected
 * and the "0"/"1" tag on selectAllIcon, so the three must be changed together.
 */
package com.melsadex.join.homed.mobile.videoviewfragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.entity.UserListObject.UserListItem;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.widget.RoundImageView;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FamilyShareFragment extends BaseFragment {
	String TAG = "FamilyShareFragment";
	/**
	 * Members from the latest non-empty response. onResume replaces this list before building a
	 * new adapter, and row clicks compare its size against the pick count to detect that every
	 * member is picked.
	 */
	List<UserListItem> users = new ArrayList<>();
	String videoId,videoName,imageUrl,posterDir,description;
	int videoType;
	/**
	 * Ids of picked members, in the order they were picked, which is also the order they are
	 * joined for sharing. Row clicks check contains before adding, and select-all clears before
	 * refilling, so no id appears twice.
	 */
	ArrayList<String> selectedUserIds = new ArrayList<>();
	ListView userListView;
	TextView titleBack,shareButton,selectAllIcon;
	/**
	 * True only while every listed member is picked; binding a selected row uses it to repaint the
	 * header.
	 */
	boolean allSelected = false;

	private class UserListAdapter extends BaseListAdapter2<UserListItem> {
		/**
		 * The superclass receives 3 whatever numOfColumns is. Rows come from the fragment's users
		 * field, appended through setItems.
		 */
		public UserListAdapter(Activity activity, Integer numOfColumns) {
			super(activity, 3);
			setItems(users);
		}

		/**
		 * Holds one recycled row's views and the id of the member last bound to it. It is also the
		 * row's click listener, so a click acts on whichever member is currently shown in that
		 * row.
		 */
		private class UserViewHolder implements View.OnClickListener {
			private RoundImageView avatarView;
			private TextView nameView,checkIcon;
			private String userId;

			@Override
			public void onClick(View v) {
				// Picking adds the id, and once the count matches users the header turns selected;
				// for example, the third pick among three members sets tag "1". Unpicking any row
				// always returns the header to the not-all state with tag "0".
				if(!selectedUserIds.contains(userId)) {
					selectedUserIds.add(userId);
					checkIcon.setText("\u5674");
					checkIcon.setTextColor(Color.parseColor("#F28300"));
					if(selectedUserIds.size() == users.size()) {
						allSelected = true;
						selectAllIcon.setTag("1");
						selectAllIcon.setText("\u5674");
						selectAllIcon.setTextColor(Color.parseColor("#F28300"));
					}
				} else {
					selectedUserIds.remove(userId);
					checkIcon.setText("\u5675");
					checkIcon.setTextColor(Color.parseColor("#D6D6D6"));
					allSelected = false;
					selectAllIcon.setTag("0");
					selectAllIcon.setText("\u5675");
					selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
				}
			}
		}

		@Override
		protected View getItemView(View convertView, int position, UserListItem item, ViewGroup parent) {
			UserViewHolder holder;
			// A row is inflated only when no recycled view is given; otherwise the holder stored
			// as the view's tag is reused, so every row view carries a UserViewHolder tag.
			if(convertView == null) {
				holder = new UserViewHolder();
				convertView = LayoutInflater.from(FamilyShareFragment.this.getActivity()).inflate(R.layout.list_item_family_share, parent, false);
				holder.avatarView = (RoundImageView)convertView.findViewById(R.id.user_icon);
				holder.nameView = (TextView)convertView.findViewById(R.id.name);
				holder.checkIcon = (TextView)convertView.findViewById(R.id.icon_status);
				IconFont.applyToView(holder.checkIcon);
				convertView.setTag(holder);
			} else {
				holder = (UserViewHolder)convertView.getTag();
			}
			ImageLoader.loadImage(FamilyShareFragment.this.getActivity(), item.getIcon_url().getIcon_140(), holder.avatarView);
			holder.nameView.setText(item.getUser_name());
			// userId is overwritten on every bind, which keeps the click handler pointed at the
			// member now shown in this recycled row.
			holder.userId = item.getUser_id();
			// Rows are painted from selectedUserIds, so a rebind shows each row's own selection.
			if(selectedUserIds.contains(holder.userId)) {
				holder.checkIcon.setText("\u5674");
				holder.checkIcon.setTextColor(Color.parseColor("#F28300"));
				// After a select-all, binding any selected row also reasserts the header's
				// selected state.
				if(allSelected) {
					selectAllIcon.setTag("1");
					selectAllIcon.setText("\u5674");
					selectAllIcon.setTextColor(Color.parseColor("#F28300"));
				}
			} else {
				holder.checkIcon.setText("\u5675");
				holder.checkIcon.setTextColor(Color.parseColor("#D6D6D6"));
			}
			convertView.setOnClickListener(holder);
			return convertView;
		}

		@Override
		public void setItems(List<UserListItem> items) {
			// Appends to the adapter's items and refreshes the list. onResume builds a new adapter
			// for each loaded list rather than calling this again.
			getItems().addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * Packs the video details into the arguments that onCreateView reads back. videoid is
	 * concatenated onto an empty string, so a null id is stored as the text "null".
	 */
	public static FamilyShareFragment newInstance(int type,String videoid,String imageUrl,String videoname,String posterdir,String desc){
		FamilyShareFragment fragment = new FamilyShareFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("videoid", "" + videoid);
		args.putString("imageUrl", imageUrl);
		args.putString("videoname", videoname);
		args.putString("posterdir", posterdir);
		args.putString("desc", desc);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Must run before any click or response handling, since the listeners and onResume use
	 * selectAllIcon and userListView. The header starts unpicked with tag "0".
	 */
	private void initViews(View rootView) {
		titleBack = (TextView) rootView.findViewById(R.id.title_back);
		shareButton = (TextView) rootView.findViewById(R.id.share);
		selectAllIcon = (TextView) rootView.findViewById(R.id.icon_status);
		selectAllIcon.setText("\u5675");
		selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
		selectAllIcon.setTag("0");
		IconFont.applyToView(selectAllIcon);
		IconFont.applyToView(titleBack);

		rootView.findViewById(R.id.header_layout).setBackgroundColor(Color.parseColor("#181818"));
		((TextView)rootView.findViewById(R.id.name)).setText(getResources().getString(R.string.all_family_members));
		((TextView)rootView.findViewById(R.id.title_text)).setText(getResources().getString(R.string.share_to));
		userListView = (ListView) rootView.findViewById(R.id.listview);

		// The header row and its icon both toggle select-all through the same listener.
		rootView.findViewById(R.id.selector_view).setOnClickListener(clickListener);
		selectAllIcon.setOnClickListener(clickListener);
		titleBack.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.icon_status:
				case R.id.selector_view:
					// Header taps are ignored until the first non-empty user list has installed an
					// adapter.
					if(userListView.getAdapter() == null) {
						return;
					}
					// The tag, not allSelected, decides the direction. Tag "0" picks every member
					// in users order; any other tag clears the selection. Both branches have the
					// adapter repaint rows from selectedUserIds.
					if(selectAllIcon.getTag().equals("0")) {
						allSelected = true;
						selectedUserIds.clear();
						selectAllIcon.setTag("1");
						selectAllIcon.setText("\u5674");
						selectAllIcon.setTextColor(Color.parseColor("#F28300"));
						((UserListAdapter) userListView.getAdapter()).notifyDataSetChanged();
						// notifyDataSetChanged only requests a relayout, which runs after this
						// handler returns, so the ids added here are in place when rows rebind.
						for(int i=0;i<users.size();i++) {
							selectedUserIds.add(users.get(i).getUser_id());
						}
					} else {
						allSelected = false;
						selectedUserIds.clear();
						selectAllIcon.setTag("0");
						selectAllIcon.setText("\u5675");
						selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
						((UserListAdapter) userListView.getAdapter()).notifyDataSetChanged();
					}
					break;
				// Back requires this fragment to be a child of a PortalShareFullScreenDialog; any
				// other parent makes the cast fail.
				case R.id.title_back:
					((PortalShareFullScreenDialog)getParentFragment()).dismissOrPopBack();
					break;
				case R.id.share:
					// The empty check also guarantees that the joined text below contains a
					// separator, so lastIndexOf never returns -1 there.
					if(selectedUserIds.size() == 0) {
						ToastUtil.showToast(Gravity.CENTER, getActivity(), "您还未选择分享对象");
					} else {
						// Joins the ids with "|" and cuts the trailing separator; for example, ids
						// a and b give "a|b|" and then "a|b".
						StringBuilder sb = new StringBuilder();
						for(int i=0;i<selectedUserIds.size();i++) {
							sb.append(selectedUserIds.get(i));
							sb.append("|");
						}
						String selectedUserIdStr = sb.toString();
						selectedUserIdStr = selectedUserIdStr.substring(0,selectedUserIdStr.lastIndexOf("|"));
						ShareReasonFragment shareReasonFragment = ShareReasonFragment.newInstance(videoName,videoId,imageUrl, posterDir, description, videoType, selectedUserIdStr);
						// The reason dialog is shown on the activity's fragment manager, and then
						// the parent dialog is dismissed, which again requires that parent type.
						shareReasonFragment.show(getActivity().getSupportFragmentManager(), "share");
						((PortalShareFullScreenDialog)getParentFragment()).dismiss();
					}
					break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reads back the keys written by newInstance. getArguments must be non-null, so the
		// fragment has to be created through newInstance.
		videoId = getArguments().getString("videoid");
		videoName = getArguments().getString("videoname");
		posterDir = getArguments().getString("posterdir");
		imageUrl = getArguments().getString("imageUrl");
		description = getArguments().getString("desc");
		videoType = getArguments().getInt("type");
		View rootView = inflater.inflate(R.layout.fragment_family_share, container, false);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the members and discards any
		// earlier selection.
		ApiManager.getInstance().getUserList(1,20, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// A null response shows the network toast. A missing or empty user list only shows
				// a toast and leaves the current list and selection as they were.
				if(response != null){
					UserListObject userListObject = new Gson().fromJson(response, UserListObject.class);
					if(userListObject.getUser_list() == null || userListObject.getUser_list().size() <= 0) {
						ToastUtil.showToast(Gravity.CENTER, getActivity(), "您还没有家庭成员，快去添加吧");
						return;
					}
					// The selection and header are reset before the new list is installed, so no
					// stale id carries over into a list that may lack it.
					selectedUserIds.clear();
					allSelected = false;
					selectAllIcon.setTag("0");
					selectAllIcon.setText("\u5675");
					selectAllIcon.setTextColor(Color.parseColor("#D6D6D6"));
					users.clear();
					// The cast assumes the parsed list is an ArrayList; the adapter created next
					// takes its rows from this list.
					users = (ArrayList<UserListItem>) userListObject.getUser_list();
					userListView.setAdapter(new UserListAdapter(getActivity(), 3));
				}else{
					ToastUtil.showToast(Gravity.CENTER, getActivity(), "请检查网络");
				}
			}
		});
	}
}
