/*
 * Shows the user's shares in a pull-to-refresh swipe list, with an edit mode for marking and
 * deleting several rows at once. onResume checks the login state and calls loadShareList, whose
 * reply replaces shareList, feeds the adapter and toggles the list, the empty view and the
 * title-bar button. The title button flips editMode between 0 and 1. getView and ViewHolder read
 * editMode to show checkboxes and disable swiping, and selections are kept in selectedItems under
 * id plus share_id keys. Deletes go through ApiManager per row by swipe button, per selected key,
 * or in one call when every row is selected; success triggers a reload or local removal.
 */
package com.melsadex.join.homed.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.google.gson.Gson;
import com.melsadex.join.animation.SizeAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.ShareListObject;
import com.melsadex.join.homed.entity.ShareListObject.ShareListItem;
import com.melsadex.join.homed.entity.SimpleResponseObject;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.GifView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentToFamilyMember extends BaseToolBarFragment {
	ListView listView; 
	PtrClassicFrameLayout refreshLayout;
	ShareListAdapter adapter;
	LinearLayout noDataLayout, loginTipLayout;
	LinearLayout popView;
	TextView allSelectView, deleteView;
	GifView loadingView;
	TextView loginTextView;
	/**
	 * 0 is normal browsing with swipe-to-delete; 1 is edit mode, where rows show checkboxes,
	 * swiping is off and taps toggle selection.
	 */
	int editMode = 0;
	// 选中项的键为 id + "_-_" + share_id
	private Map<String,Boolean> selectedItems = new HashMap<String,Boolean>();
	/**
	 * Backing data for the screen: loadShareList replaces the reference with the server list and
	 * removeItem deletes from it, and each then pushes it to the adapter through setData.
	 */
	ArrayList<ShareListObject.ShareListItem> shareList = new ArrayList<ShareListObject.ShareListItem>();
	
	String logTag = this.getClass().getSimpleName();
	
	/**
	 * Handles the select-all and delete buttons of the bottom bar shown in edit mode.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.allSelect:
				// Select-all marks every row by key (id 12 with share_id 7 is stored as "12_-_7")
				// and shows the row count on the delete button; pressing again clears all marks.
				if (!allSelectView.isSelected()) {
					allSelectView.setSelected(true);
					allSelectView.setText("取消全选");
					for (ShareListObject.ShareListItem item : shareList) {
						selectedItems.put(item.getId()+"_-_"+item.getShare_id(), true);
					}
					deleteView.setText("删除(" + shareList.size() + ")");
				}else {
					allSelectView.setSelected(false);
					deleteView.setText("删除");
					allSelectView.setText("全选");
					selectedItems.clear();
				}
				adapter.notifyDataSetChanged();
				break;
	
			case R.id.delete:
				//全部删除
				if (selectedItems.size() == shareList.size()) {
					ApiManager.getInstance().deleteShare(null, null, new JSONApiHelper.StringResponseListener() {

						@Override
						public void onResponse(String jsonStr) {
							if (jsonStr != null) {
								
								SimpleResponseObject simpleResponse = new Gson()
										.fromJson(jsonStr, SimpleResponseObject.class);
								if (simpleResponse != null
										&& simpleResponse.ret == 0) {
									// On success the selection is dropped, the list is reloaded
									// and the bars are reset to normal mode, hiding the edit
									// button until the reload finds rows and shows it again.
									selectedItems.clear();
									loadShareList();
									editMode = 0;
									mTitleRight.setText("编辑");
									mTitleRight.setVisibility(View.INVISIBLE);
									mTitleRight.setClickable(false);
									allSelectView.setText("全选");
									deleteView.setText("删除");
									popView.setVisibility(View.GONE);
								}else {
									ToastUtil.showToast(getActivity(), "操作失败", 2000);
								}
								
							}
						}
					});
				}else {//逐条删除
					for (final String item : selectedItems.keySet()) {
						// Splitting "12_-_7" on the separator yields "12" and "7"; both are final,
						// so the callback still has them after the map is cleared below.
						final String itemId = item.split("_-_")[0];
						final String shareId = item.split("_-_")[1];
						ApiManager.getInstance().deleteShare(itemId, shareId, new JSONApiHelper.StringResponseListener() {
							
							@Override
							public void onResponse(String jsonStr) {
								
								if (jsonStr != null) {
									
									SimpleResponseObject simpleResponse = new Gson()
											.fromJson(jsonStr, SimpleResponseObject.class);
									if (simpleResponse != null
											&& simpleResponse.ret == 0) {
										// Each successful reply removes only its own row, so a row
										// whose request failed stays on screen and a toast is
										// shown.
										removeItem(itemId, shareId);
									}else {
										ToastUtil.showToast(getActivity(), "操作失败", 2000);
									}
									
									
								}
								
							}
						});
					}
					// Runs right after the requests are sent and before any reply arrives, so the
					// selection is emptied whatever the outcome.
					selectedItems.clear();
				}
				
				break;
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Looks up the views from rootView and sets the start state: list and empty view hidden, and
	 * the edit button invisible and unclickable until loadShareList finds rows.
	 */
	@Override
	protected void initView() {
		super.initView();
		
		refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
		
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.nodata);
		noDataLayout.setVisibility(View.GONE);
		loadingView = (GifView) rootView.findViewById(R.id.loadingview);
		
		
		setTitleText("给家人");
		setRightText("编辑");
		mTitleRight.setVisibility(View.INVISIBLE);
		mTitleRight.setClickable(false);
		mTitleRight.setOnClickListener(clickListener);
		
		listView = (ListView) rootView.findViewById(R.id.listview);
		// The adapter starts empty; rows arrive only through setData.
		adapter = new ShareListAdapter(getActivity(), R.layout.list_item_share2, new ArrayList<ShareListObject.ShareListItem>());
		
		listView.setAdapter(adapter);
		listView.setVisibility(View.GONE);
		
		popView = (LinearLayout) rootView.findViewById(R.id.popView);
		allSelectView = (TextView) rootView.findViewById(R.id.allSelect);
		allSelectView.setSelected(false);
		allSelectView.setOnClickListener(clickListener);
		deleteView = (TextView) rootView.findViewById(R.id.delete);
		deleteView.setOnClickListener(clickListener);
		loginTextView = (TextView) rootView.findViewById(R.id.textview_login);
		loginTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the login screen; onResume runs again when the user comes back and loads
				// the list if the login state allows it.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		loginTipLayout = (LinearLayout) rootView.findViewById(R.id.tip_login);
	}
	
	/**
	 * Deletes the first row matching both ids from shareList, then either refreshes the adapter
	 * or, when the list has become empty, returns the title bar and the edit bar to normal mode.
	 */
	public void removeItem(String itemId, String shareId){
		
		if (shareList == null) {
			return;
		}
		
		if (shareList.size() == 0) {
			return;
		}
		
		for (ShareListObject.ShareListItem item : shareList) {
			
			if (item.getShare_id().equals(shareId) && item.getId().equals(itemId)) {
				shareList.remove(item);
				// Breaking right after remove stops the for-each before it would advance over the
				// modified list.
				break;
			}
		}
		
		if (shareList != null && shareList.size() > 0) {
			if (adapter != null) {
				adapter.setData(shareList);
				mTitleRight.setVisibility(View.VISIBLE);
				mTitleRight.setClickable(true);
			}
		}
		else {
			// With no rows left, edit mode is switched off and the edit button is hidden and made
			// unclickable.
			editMode = 0;
			mTitleRight.setText("编辑");
			mTitleRight.setVisibility(View.INVISIBLE);
			mTitleRight.setClickable(false);
			allSelectView.setText("全选");
			deleteView.setText("删除");
			popView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_to_family_member;
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		initTitleBar();
		// Pull-to-refresh reloads the list; refreshComplete is called as soon as the request is
		// issued, not when its reply arrives.
		refreshLayout.setPtrHandler(new PtrHandler() {
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadShareList();
				frame.refreshComplete();
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// The library's default check lets the pull start only when the list content
				// cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	
	
	
	/**
	 * Toggles editMode from the title-bar button; leaving edit mode also clears the selection and
	 * resets the select-all state and both labels. notifyDataSetChanged makes getView redraw the
	 * visible rows for the new mode.
	 */
	protected void initTitleBar() {
		mTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (editMode == 0 ) {
					editMode = 1;
					mTitleRight.setText("取消");
					popView.setVisibility(View.VISIBLE);
				}
				else {
					editMode = 0;
					mTitleRight.setText("编辑");
					popView.setVisibility(View.GONE);
					selectedItems.clear();
					allSelectView.setSelected(false);
					allSelectView.setText("全选");
					deleteView.setText("删除");
				}
				adapter.notifyDataSetChanged();
				onEditModeChanged();
			}
		});
	}

	private void loadShareList()
	{
		// The reply is handled in the listener; a null reply changes nothing, so the loading view
		// stays in whatever state it was in.
		ApiManager.getInstance().getShareList(1, 500, "3",
				new JSONApiHelper.StringResponseListener()
				{

					@Override
					public void onResponse(String jsonStr)
					{
						if (jsonStr != null)
						{
							// A reply that is empty, not JSON or holds no list falls through to
							// the no-data branch.
							ShareListObject response = JsonUtils.fromJson(jsonStr, ShareListObject.class);
							
							
							if (response != null && response.getList()!= null && response.getList().size()>0) {
								// The old list object is emptied before the reference is swapped
								// to the list from the reply; setData then adds the new rows to
								// the adapter.
								shareList.clear();
								shareList = (ArrayList<ShareListObject.ShareListItem>) response.getList();
								
								adapter.setData(shareList);
								loadingView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								mTitleRight.setClickable(true);
								mTitleRight.setVisibility(View.VISIBLE);
							} else {
								
								// Any reply without rows shows the empty view and hides and
								// disables the edit button.
								listView.setVisibility(View.GONE);
								loadingView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								mTitleRight.setClickable(false);
								mTitleRight.setVisibility(View.INVISIBLE);
								System.out.println("获取分享数据失败");

							}
						}
					}
				});
	}
	
	
	/**
	 * Swipe-enabled row adapter: in normal mode a row can be swiped to reach its delete button,
	 * and in edit mode it shows a checkbox instead.
	 */
	public class ShareListAdapter extends ArraySwipeAdapter<ShareListItem>
	{
		/**
		 * Tracks the open and closed state of swipe rows; getView must initialize it for newly
		 * inflated views and update it for recycled ones.
		 */
		final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);
		int layoutRes;

		public ShareListAdapter(Context context, int layoutRes, List<ShareListItem> objects)
		{
			super(context, layoutRes, objects);
			this.layoutRes = layoutRes;
		}

		/**
		 * Replaces the adapter's rows with list and redraws; the items are added to the adapter's
		 * own list, so later changes to shareList only show after another setData.
		 */
		public void setData(List<ShareListItem> list)
		{
			clear();
			addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getSwipeLayoutResourceId(int position)
		{
			// Tells the swipe library which child of the row is the SwipeLayout.
			return R.id.mySwipe;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Records whether the row was inflated here, which decides between initialize and
			// updateConvertView at the end.
			boolean isNew = false;
			
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share2,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.swipeLayout = (SwipeLayout) convertView
						.findViewById(R.id.mySwipe);
				
				viewHolder.checkBox = (ImageView) convertView
						.findViewById(R.id.checkbox);
				viewHolder.descView = (TextView) convertView
						.findViewById(R.id.desc);
				viewHolder.divider = convertView.findViewById(R.id.divider);
				viewHolder.playIconView = (ImageView) convertView
						.findViewById(R.id.play_icon);
				viewHolder.playTimesView = (TextView) convertView
						.findViewById(R.id.play_times);
				viewHolder.posterView = (ImageView) convertView
						.findViewById(R.id.poster);
				viewHolder.reasonView = (TextView) convertView
						.findViewById(R.id.reason);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.sourceView = (TextView) convertView
						.findViewById(R.id.program_source);
				viewHolder.deleteButton = (Button) convertView
						.findViewById(R.id.item_delete);
				viewHolder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.inportView);
				convertView.setTag(viewHolder);
				isNew = true;
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Backgrounds are reset to white on every bind because a recycled row may still be
			// tinted from an earlier selection; selected rows are tinted again below.
			convertView.setBackgroundColor(getResources().getColor(
					R.color.white));
			viewHolder.contentLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			
			final ShareListItem item = (ShareListItem) getItem(position);
			final ViewHolder viewHolderTemp = viewHolder;
			viewHolder.item= item;
			viewHolder.position = position;
			if (editMode==0)
			{
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.swipeLayout.setSwipeEnabled(true);
			} else
			{
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.swipeLayout.setSwipeEnabled(false);
				
				// A row counts as selected only when its key maps to true; a missing key means
				// unselected.
				if (selectedItems.get(item.getId()+"_-_"+item.getShare_id()) != null && selectedItems.get(item.getId()+"_-_"+item.getShare_id())==true) {
					viewHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_chected);
					viewHolder.checkBox.setColorFilter(getResources().getColor(R.color.selected));
					
					
					convertView.setBackgroundColor(getResources().getColor(
							R.color.lightpick));
					
					viewHolder.contentLayout.setBackgroundColor(getResources().getColor(
							R.color.lightpick));
					
				}else {
					viewHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_unchect);
					viewHolder.checkBox.setColorFilter(getResources().getColor(R.color.unselected));
				}
				
			}
			
			// A description that is empty once its spaces are removed is not set, and the view
			// keeps its current text.
			if (item.getDesc() != null
					&& item.getDesc().replaceAll(" ", "").length() > 0)
			{
				viewHolder.descView.setText(item.getDesc());
			}

			viewHolder.divider.setVisibility(View.GONE);

			viewHolder.playTimesView.setText(item.getTimes() + "次");

			if (item.getPoster_list() != null)
			{
				if (!TextUtils.isEmpty(item.getPoster_list().getPostUrl()))
				{
					ImageLoader.loadImage(getContext(), item.getPoster_list().getPostUrl(), viewHolder.posterView);
				}
			}

			// An empty reason shows a default sentence instead.
			viewHolder.reasonView.setText((TextUtils.isEmpty(item.getReason())) ? "很精彩, 分享下" : item.getReason());

			viewHolder.sourceView.setText(DateUtil.formatDateTime(item.getShare_time()));
			viewHolder.sourceView.setTextSize(13);

			viewHolder.nameView.setText(item.getName());

			// Swipe delete for this single row: on ret 0 the row shrinks in a 50 ms animation, its
			// swipe state is closed, the item is removed from the adapter when the animation ends,
			// and the whole list is reloaded as well. Any other ret value shows a toast with the
			// code.
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ApiManager.getInstance().deleteShare(item.getId(), item.getShare_id(),
							new JSONApiHelper.StringResponseListener()
							{

								@Override
								public void onResponse(String jsonStr)
								{
									if (jsonStr != null)
									{
										BaseResponse response = new Gson().fromJson(jsonStr, BaseResponse.class);

										if (response.getRet() == 0)
										{
											final SizeAnimation sizeAnimation = new SizeAnimation(viewHolderTemp.swipeLayout, -1, 0);
											sizeAnimation.setAnimationListener(new Animation.AnimationListener()
											{

												@Override
												public void onAnimationStart(Animation animation)
												{
												}

												@Override
												public void onAnimationRepeat(Animation animation)
												{
												}

												@Override
												public void onAnimationEnd(Animation animation)
												{
													// The item leaves the adapter only after the shrink
													// has finished.
													sizeAnimation.restoreSize();
													adapter.remove(item);
												}
											});
											sizeAnimation.setDuration(50);
											
											mItemManger.closeItem(position);
											
											viewHolderTemp.swipeLayout.startAnimation(sizeAnimation);
											loadShareList();
											return;
											
										} else
										{
											Toast.makeText(getActivity(), "删除失败，ret=" + response.getRet(), Toast.LENGTH_SHORT)
													.show();
										}

									}
								}
							});
				}
			});
			// The holder also serves as the row's click listener, so taps reach ViewHolder.onClick
			// with the row's currently bound item.
			convertView.setOnClickListener(viewHolder);

			// 交给滑动条目管理器初始化或更新该条目
			if (isNew) {
				mItemManger.initialize(convertView, position);
				return convertView;
			}else {
				mItemManger.updateConvertView(convertView, position);
				return convertView;
			}
		}
	}

	/**
	 * Caches a row's views and its current item and position; as the row's click listener it
	 * toggles the selection of that item in edit mode.
	 */
	public class ViewHolder implements View.OnClickListener
	{
		SwipeLayout swipeLayout;
		ImageView posterView;
		TextView reasonView;
		TextView nameView;
		TextView sourceView;
		TextView playTimesView;
		ImageView playIconView;
		TextView descView;
		View divider;
		LinearLayout contentLayout;
		Button deleteButton;

		ShareListItem item;
		int position;
		
		ImageView checkBox;

		@Override
		public void onClick(View view)
		{
				// Taps do nothing unless editMode is 1 and the clicked view's id is mySwipe.
				switch (editMode)
				{
					case 1:
						switch (view.getId()) {
						case R.id.mySwipe:
							
							// A selected row is set back to white and its key is removed; an
							// unselected row is tinted and its key is stored as true.
							if (selectedItems.get(item.getId()+"_-_"+item.getShare_id()) != null && selectedItems.get(item.getId()+"_-_"+item.getShare_id())==true) {
								
								swipeLayout.setBackgroundColor(getResources().getColor(
										R.color.white));
								
								contentLayout.setBackgroundColor(getResources().getColor(
										R.color.white));
								
								checkBox.setImageResource(R.drawable.btn_checkbox_02_unchect);
								checkBox.setColorFilter(getResources().getColor(R.color.unselected));
								
								
								selectedItems.remove(item.getId()+"_-_"+item.getShare_id());
								
							}else {
								
								swipeLayout.setBackgroundColor(getResources().getColor(
										R.color.lightpick));
								
								contentLayout.setBackgroundColor(getResources().getColor(
										R.color.lightpick));
								
								
								checkBox.setImageResource(R.drawable.btn_checkbox_02_chected);
								checkBox.setColorFilter(getResources().getColor(R.color.selected));
								
								
								
								selectedItems.put(item.getId()+"_-_"+item.getShare_id(), true);
							}
							break;

						default:
							break;
						}
						break;
						
					default:
						break;
				}

		}
	}

	private void onEditModeChanged()
	{
	}
	/**
	 * Runs on every return to the screen: a loginState below 1 shows the login tip and skips
	 * loading; otherwise the loading view is shown and the list is requested again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.loginState < 1) {
			loginTipLayout.setVisibility(View.VISIBLE);
			return;
		}
		loginTipLayout.setVisibility(View.GONE);

		loadingView.setVisibility(View.VISIBLE);
		loadShareList();
	}
}
