/*
 * Shows the shares sent to family members in a swipeable list. The list loads from ApiClient when
 * the fragment resumes with a logged-in user and again on pull-to-refresh. editMode and
 * selectedItems are shared by the title-button handler, the adapter's getView and each row's
 * ViewHolder, which keeps the checkboxes, row colours and swipe state consistent. Deleting goes
 * through ApiClient.deleteShare in three ways: one call with null ids when every row is selected,
 * one call per selected row, or one call from a row's swipe-revealed button. Each success then
 * updates shareList, the adapter or the server list.
 */
package com.melsadex.join.homed.shuliyun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.melsadex.join.anim.CollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.entity.ShareListObject;
import com.melsadex.join.homed.entity.ShareListObject.ShareListItem;
import com.melsadex.join.homed.entity.SimpleResponseObject;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.ToastUtil;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.GifView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FragmentToFamilyMember extends BaseFragment{
	TextView titleBack, titleText, titleRightButton, loginButton;
	GifView loadingView;
	ListView listView;
	TextView allSelect, deleteButton;
	LinearLayout popView;
	ShareListAdapter shareAdapter;
	PtrClassicFrameLayout refreshView;
	LinearLayout tipLogin, noDataLayout;
	/**
	 * 0 means normal browsing and 1 means selection mode; getView and ViewHolder.onClick both read
	 * it on every bind or tap.
	 */
	int editMode = 0;
	/**
	 * Keys are built as id + "_-_" + share_id, and values are only ever put as true. Unselecting
	 * removes the key, so size() is the number of selected rows.
	 */
	private Map<String, Boolean> selectedItems = new HashMap<String, Boolean>();
    /**
     * Each successful load replaces this reference. The adapter keeps its own backing list filled
     * by addAll, so edits here only show after setShareList is called again.
     */
    ArrayList<ShareListItem> shareList = new ArrayList<ShareListObject.ShareListItem>();
	 String TAG = this.getClass().getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_to_family_member, container, false);

		initViews(view);

		return view;
	}

	/**
	 * 请求分享列表
	 */ 

	private void loadShareList(){
		// Called from onResume, pull-to-refresh and after deletions. The response callback alone
		// decides which of the list, loading view and no-data layout is visible.
		ApiClient.getInstance().getShareList(1,500, "3", 
				new StringResponseListener() {

					@Override
					public void onResponse(String output) {
						Log.d(TAG, String.valueOf(output));
						// A null reply changes nothing, so the loading view stays as it was.
						if (output != null) {
							ShareListObject result = JsonUtils.fromJson(output, ShareListObject.class);
							// A reply that is empty or not JSON (null here), or an empty or missing
							// list, hides the edit button so edit mode cannot start with nothing
							// to select.
							if (result != null && result.getList() != null && result.getList().size() > 0) {
								shareList.clear();
								shareList = (ArrayList<ShareListItem>) result.getList();
								// The adapter copies the entries (clear then addAll), so it does
								// not share this list object.
								shareAdapter.setShareList(shareList);
								loadingView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								titleRightButton.setClickable(true);
								titleRightButton.setVisibility(View.VISIBLE);
							}else
							{
								listView.setVisibility(View.GONE);
								loadingView.setVisibility(View.GONE);
								noDataLayout.setVisibility(View.VISIBLE);
								titleRightButton.setClickable(false);
								titleRightButton.setVisibility(View.INVISIBLE);
								System.out.println("获取分享数据失败");
							}
						}
					}
				});

	}
	/**
	 * 初始化view
	 * @param view
	 */
	private void initViews(View view){
		// Must run before onResume, because onResume uses tipLogin and loadingView, which are
		// bound here.
		refreshView = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_view);
		noDataLayout = (LinearLayout) view.findViewById(R.id.nodata);
		noDataLayout.setVisibility(View.GONE);
		loadingView = (GifView) view.findViewById(R.id.loadingview);
		titleBack = (TextView)view.findViewById(R.id.title_back);
		IconFontHelper.apply(titleBack);
		titleText = (TextView)view.findViewById(R.id.title_text);
		titleText.setText("给家人");
		titleRightButton = (TextView)view.findViewById(R.id.title_right);
		titleRightButton.setText("编辑");
		// The edit button stays hidden and unclickable until loadShareList gets a non-empty list,
		// so edit mode cannot start on an empty screen.
		titleRightButton.setVisibility(View.INVISIBLE);
		titleRightButton.setClickable(false);
		titleBack.setOnClickListener(clickListener);
		titleRightButton.setOnClickListener(clickListener);
		listView = (ListView)view.findViewById(R.id.listview);
		// The adapter starts from its own empty list and is filled later through setShareList.
		shareAdapter = new ShareListAdapter(getActivity(),R.layout.list_item_share2, new ArrayList<ShareListItem>());
		listView.setAdapter(shareAdapter);
		listView.setVisibility(View.GONE);
		
		popView = (LinearLayout)view.findViewById(R.id.popView);
		allSelect = (TextView)view.findViewById(R.id.allSelect);
		allSelect.setSelected(false);
		allSelect.setOnClickListener(clickListener);
		
		deleteButton = (TextView)view.findViewById(R.id.delete);
		deleteButton.setOnClickListener(clickListener);
		
		loginButton = (TextView) view.findViewById(R.id.textview_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), LoginActivity.class);
				FragmentToFamilyMember.this.startActivity(i);
				
			}
		});
		tipLogin = (LinearLayout) view.findViewById(R.id.tip_login);
		// refreshComplete is called right after the request is issued, not from the response
		// callback, so the header may close before new data arrives.
		refreshView.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadShareList();
				frame.refreshComplete();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}
	/**
	 * Initialised with the fragment object, so it already exists when initViews attaches it to the
	 * title, select-all and delete views.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_back:
					getActivity().onBackPressed();
					break;
				case R.id.title_right:
					// Leaving edit mode also drops every selection and restores the select-all and
					// delete labels, so the next session starts clean.
					if (editMode == 0) {
						editMode = 1;
						titleRightButton.setText("取消");
						popView.setVisibility(View.VISIBLE);
					}else{
						editMode = 0;
						titleRightButton.setText("编辑");
						popView.setVisibility(View.GONE);
						selectedItems.clear();
						allSelect.setSelected(false);
						allSelect.setText("全选");
						deleteButton.setText("删除");
					}
					// Rebinds every visible row, so getView shows or hides checkboxes and turns
					// swiping on or off for the new mode.
					shareAdapter.notifyDataSetChanged();
					refreshEditState();
					break;
				case R.id.allSelect:
					
					// Select-all puts a key for every entry in shareList; for 3 entries the delete
					// label becomes "删除(3)". Single-row taps in ViewHolder do not update this
					// count.
					if (!allSelect.isSelected()) {
						allSelect.setSelected(true);
						allSelect.setText("取消全选");
						for (ShareListItem item : shareList) {
							selectedItems.put(item.getId() + "_-_" + item.getShare_id(), true);
						}
						deleteButton.setText("删除("+ shareList.size() +")");
						shareAdapter.notifyDataSetChanged();
					}else {
						allSelect.setSelected(false);
						deleteButton.setText("删除");
						allSelect.setText("全选");
						selectedItems.clear();
						shareAdapter.notifyDataSetChanged();
					}
					
					break;
				case R.id.delete:
					// Compares counts only. With 4 rows and all 4 selected, one request goes out
					// with null id and share id; with 2 of 4 selected, the else branch sends 2
					// separate requests.
					if (selectedItems.size() == shareList.size()) {
						ApiClient.getInstance().deleteShare(null, null, new StringResponseListener() {
	
							@Override
							public void onResponse(String content) {
								System.err.println("---------删除content:" + content);
								if (content != null) {
									SimpleResponseObject responseObject = new Gson().fromJson(content, SimpleResponseObject.class);
									if (responseObject != null && responseObject.ret == 0) {
										// On success the list is reloaded and edit mode ends. The
										// edit button is hidden here, and loadShareList shows it
										// again if the reloaded list is non-empty.
										selectedItems.clear();
										loadShareList();
										editMode = 0;
										titleRightButton.setText("编辑");
										titleRightButton.setVisibility(View.INVISIBLE);
										titleRightButton.setClickable(false);
										allSelect.setText("全选");
										deleteButton.setText("删除");
										popView.setVisibility(View.GONE);
									}else {
										ToastUtil.show(getActivity(), "操作失败", 2000);
									}
								}
							}
						});
						
					}else {
						// Each key is split on "_-_" back into [id, shareId]. These are copied
						// into final locals because each asynchronous callback needs its own pair
						// when it calls removeShare.
						Set<String> keys = selectedItems.keySet();
						for (String key : keys) {
							final String id = key.split("_-_")[0];
							final String shareId = key.split("_-_")[1];
							ApiClient.getInstance().deleteShare(id, shareId, new StringResponseListener() {
		
								@Override
								public void onResponse(String content) {
									if (content != null) {
										SimpleResponseObject responseObject = new Gson().fromJson(content, SimpleResponseObject.class);
										if (responseObject != null && responseObject.ret == 0) {
											removeShare(id, shareId);
										}else {
											ToastUtil.show(getActivity(), "操作失败", 2000);
										}
									}
								}
							});
							
						}
						// Cleared as soon as the requests are issued, not when they answer, so a
						// failed request leaves that row on screen but unselected.
						selectedItems.clear();
					}
					break;
				default:
					break;
			}
		}
	};
	
	private void refreshEditState(){
	}

	@Override
	public void onResume() {
		super.onResume();
		// A loginStatus below 1 shows the login tip and skips the request, so the list keeps
		// whatever it showed before.
		if (AppConfig.loginStatus < 1) {
			tipLogin.setVisibility(View.VISIBLE);
		}else {
			tipLogin.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadShareList();
		}
	}

	/**
	 * Removes the first entry whose id and share id both match, then either pushes the shorter
	 * list to the adapter or, if nothing is left, ends edit mode and hides the edit controls.
	 */
	public void removeShare(String id,String shareId){
		if (shareList == null || shareList.size() == 0) {
			return;
		}
		for (ShareListItem item : shareList) {
			if (item.getShare_id().equals(shareId) && item.getId().equals(id)) {
				shareList.remove(item);
                // Stopping right after remove keeps the for-each from advancing over a list
                // changed during the loop, which would throw ConcurrentModificationException.
                break;
			}
		}
		if(shareList != null && shareList.size() > 0){
			if (shareAdapter != null) {
            	shareAdapter.setShareList(shareList);
            	titleRightButton.setVisibility(View.VISIBLE);
            	titleRightButton.setClickable(true);
			}
    		
    	} else {
    		editMode = 0;
    		titleRightButton.setText("编辑");
    		titleRightButton.setVisibility(View.INVISIBLE);
    		titleRightButton.setClickable(false);
    		allSelect.setText("全选");
    		deleteButton.setText("删除");
			popView.setVisibility(View.GONE);
    	}
	}
	/**
	 * An ArrayAdapter with swipe support. mItemManger tracks which rows are swiped open, so a
	 * recycled view does not keep another row's open state.
	 */
	public class ShareListAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<ShareListItem>{
		final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);
		
		int layoutResId;

		public ShareListAdapter(Context context, int textViewResourceId,
				List<ShareListItem> objects) {
			super(context, textViewResourceId, objects);
			
			layoutResId = textViewResourceId;
		}
        /**
         * Replaces the whole contents in one step and redraws; called after each load and after
         * removeShare.
         */
        public void setShareList(List<ShareListItem> shareList){
        	clear();
        	addAll(shareList);
        	notifyDataSetChanged();
        }
		@Override
		public int getSwipeLayoutResourceId(int i) {
			// Every row uses the same SwipeLayout id, which the swipe manager uses to find the
			// swipable part of each row.
			return R.id.mySwipe;
		}
		@Override
		public View getView(int position, View getView, ViewGroup parent) {
			final ViewHolder holder;
			boolean createNewView = false;
			// Standard view recycling: new rows are inflated and their child views are cached in a
			// ViewHolder stored as the tag, and recycled rows read that holder back.
			if (getView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
				getView = layoutInflater.inflate(R.layout.list_item_share2, parent, false);
				holder = new ViewHolder();
				holder.mySwipe = (SwipeLayout)getView.findViewById(R.id.mySwipe);
				holder.checkbox = (TextView)getView.findViewById(R.id.checkbox);
				holder.desc = (TextView)getView.findViewById(R.id.desc);
				holder.divider = getView.findViewById(R.id.divider);
				holder.playIcon = (TextView)getView.findViewById(R.id.play_icon);
				IconFontHelper.apply(holder.playIcon);
				holder.playTimes = (TextView)getView.findViewById(R.id.play_times);
				holder.poster = (ImageView)getView.findViewById(R.id.poster);
				holder.reason = (TextView)getView.findViewById(R.id.reason);
				holder.sharePerson = (TextView)getView.findViewById(R.id.name);
				holder.shareTime = (TextView)getView.findViewById(R.id.program_source);
				holder.deleteButton = (Button)getView.findViewById(R.id.item_delete);
				holder.inportView = (LinearLayout)getView.findViewById(R.id.inportView);
				getView.setTag(holder);
				createNewView = true;
			}else {
				holder = (ViewHolder)getView.getTag();
			}
			// Reset to white on every bind because a recycled view may still carry the highlight
			// colour of a row selected earlier.
			getView.setBackgroundColor(getResources().getColor(R.color.white));
			holder.inportView.setBackgroundColor(getResources().getColor(R.color.white));
			
			final ShareListItem item = (ShareListItem) getItem(position);
			holder.position = position;
			holder.shareItem = item;
			// In edit mode the checkbox is shown and swiping is turned off, so a tap on the row
			// selects it instead of opening the delete button.
			if (editMode == 0) {
				holder.checkbox.setVisibility(View.GONE);
				holder.mySwipe.setSwipeEnabled(true);
			}else{
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.mySwipe.setSwipeEnabled(false);
				// The null check comes first because get returns null for unselected keys, and
				// unboxing that to boolean would throw.
				if (selectedItems.get(item.getId() + "_-_" +item.getShare_id()) != null && selectedItems.get(item.getId() + "_-_" +item.getShare_id())) {
					holder.checkbox.setText(R.string.icon_selected);
					holder.checkbox.setTextColor(getResources().getColor(R.color.selected));
					IconFontHelper.apply(holder.checkbox);
					getView.setBackgroundColor(getResources().getColor(R.color.lightpick));
					holder.inportView.setBackgroundColor(getResources().getColor(R.color.lightpick));
				}else {
					holder.checkbox.setText(getResources().getString(R.string.icon_unselected));
					holder.checkbox.setTextColor(getResources().getColor(R.color.unselected));
					IconFontHelper.apply(holder.checkbox);
				}
			}
            
			// A description of only spaces counts as absent, so setText is skipped for it.
			if (item.getDesc() != null && item.getDesc().replaceAll(" ", "").length() > 0) {
				holder.desc.setText(item.getDesc());
			}
			holder.divider.setVisibility(View.GONE);
			holder.playTimes.setText(item.getTimes() + "次");
			// The poster is loaded only when a poster object exists and its URL is non-empty.
			if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {
				ImageLoader.getInstance(getContext()).load(item.getPoster_list().getPostUrl(), holder.poster);
			}
			// An empty or null reason falls back to a fixed default message.
			if (TextUtils.isEmpty(item.getReason())) {
				holder.reason.setText("很精彩, 分享下");
			} else {
				holder.reason.setText(item.getReason());
			}
			holder.shareTime.setText(TimeFormatter.formatTime(item.getShare_time()));
			holder.shareTime.setTextSize(13);
			holder.sharePerson.setText(item.getName());
			// A final copy so the delete callback below can reach this row's views after getView
			// returns.
			final ViewHolder cachedHolder = holder;
			holder.deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Swipe-delete for one row. When ret equals "0" the row collapses over 50 ms,
					// the swipe is closed and the item leaves the adapter when the animation ends,
					// and loadShareList also runs at once.
					ApiClient.getInstance().deleteShare(item.getId(), item.getShare_id(), new StringResponseListener() {

						@Override
						public void onResponse(String content) {
							if (content != null) {
								DeleteResponse response = new Gson().fromJson(content, DeleteResponse.class);
								if (response.getRet().equals("0")) {
									final CollapseAnimation collapse = new CollapseAnimation(cachedHolder.mySwipe,-1, 0);
									collapse.setAnimationListener(new AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {
										}

										@Override
										public void onAnimationRepeat(Animation animation) {

										}

										@Override
										public void onAnimationEnd(Animation animation) {
											collapse.finishCollapse();
											shareAdapter.remove(item);
										}
									});
									collapse.setDuration(50);
									// position is the value captured when this row was bound; it
									// is not looked up again when the response arrives.
									mItemManger.closeItem(position);
									

									cachedHolder.mySwipe.startAnimation(collapse);
									loadShareList();
								}else {
									Toast.makeText(getActivity(), "删除失败，ret=" + response.getRet(), Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			});
			// The holder itself handles row taps, so tap handling always uses the item and views
			// bound most recently to this row view.
			getView.setOnClickListener(holder);
			 // A fresh view is registered with the swipe manager, while a recycled one is
			 // re-pointed to its new position so its open or closed state matches.
			 if (createNewView) { // initial item
			        mItemManger.initialize(getView, position);
			      } else {
			        mItemManger.updateConvertView(getView, position);
			      }
			return getView;
		}
	}
	/**
	 * Caches one row's views together with the position and item bound to it. As the row's click
	 * listener it toggles that item's key in selectedItems and recolours the row directly, without
	 * rebinding the list.
	 */
	public class ViewHolder implements OnClickListener{
		TextView playIcon;
		TextView checkbox;
		TextView playTimes;
		ImageView poster;
		TextView reason;
		TextView desc;
		TextView shareTime;
		TextView sharePerson;
		View divider;
		Button deleteButton;
		SwipeLayout mySwipe;
		LinearLayout inportView;
		int position;
		ShareListItem shareItem;
		@Override
		public void onClick(View v) {
			// Taps do nothing outside edit mode, and even in edit mode only views with id
			// R.id.mySwipe toggle selection.
			if(editMode == 1){
				switch (v.getId()) {
					case R.id.mySwipe:
						// Same composite key as getView, so a toggle here matches what the next
						// rebind draws.
						if (selectedItems.get(shareItem.getId() + "_-_" +shareItem.getShare_id()) != null && selectedItems.get(shareItem.getId() + "_-_" +shareItem.getShare_id())) {
							mySwipe.setBackgroundColor(getResources().getColor(R.color.white));
							inportView.setBackgroundColor(getResources().getColor(R.color.white));
							checkbox.setText(getResources().getString(R.string.icon_unselected));
							selectedItems.remove((shareItem.getId() + "_-_" +shareItem.getShare_id()));
						}else{
							mySwipe.setBackgroundColor(getResources().getColor(R.color.lightpick));
							inportView.setBackgroundColor(getResources().getColor(R.color.lightpick));
							checkbox.setText(getResources().getString(R.string.icon_selected));
							checkbox.setTextColor(getResources().getColor(R.color.selected));
							selectedItems.put((shareItem.getId() + "_-_" +shareItem.getShare_id()), true);
						}
						break;
	
					default:
						break;
				}
			}
		}
		
		
	}
	/**
	 * Parses only ret, as a String. The swipe-delete path compares it to "0", while the other
	 * delete paths read an int ret from SimpleResponseObject.
	 */
	class DeleteResponse{
		String ret;
		public String getRet(){
			return ret;
		}
	}
}
