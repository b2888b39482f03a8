/*
 * Shows one account's channels in two DragSortListViews, one for visible channels and one for
 * hidden channels. The split is made by each item's is_hide flag, and the member flag and user id
 * come from intent extras. Each onResume fetches the full list from the media/channel/get_list
 * API, partitions it, binds the lists and sets each list's height to fit all its rows. Tapping a
 * row opens ChangeInfoActivity with the item, the member flag and the user id. Dragging is turned
 * on only for non-member mode, and a drop to a new position shows a tip instead of reordering
 * anything. The two header counters toggle their lists' visibility.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.entity.ChannelListObject.ChannelListItem;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.MessageDialog;
import com.melsadex.join.mobile.application.MobileApplication;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class ChannelManageActivity extends BaseActivity {
	public static String TAG = ChannelManageActivity.class.getSimpleName();
	private TextView backButton;
	private TextView titleText;
	private TextView rightButton;
	private TextView visibleCountView;
	private TextView hiddenCountView;
	private TextView emptyView;
	private ChannelListAdapter visibleAdapter;
	private ChannelListAdapter hiddenAdapter;
	DragSortListView visibleList;
	DragSortListView hiddenList;
	/**
	 * Set from intent extras before initViews runs. Read by initViews to enable dragging, by the
	 * adapter to hide drag handles, by loadChannels to add userid, and by the row clicks.
	 */
	private Boolean isMember = false;
	private String userId = "";
	/**
	 * visibleChannels is replaced by the response list on each load, while hiddenChannels is
	 * cleared and refilled in place. Row clicks index these lists by position, so they must match
	 * what each list shows.
	 */
	private List<ChannelListItem> visibleChannels = new ArrayList<ChannelListObject.ChannelListItem>();
	private List<ChannelListItem> hiddenChannels = new ArrayList<ChannelListObject.ChannelListItem>();
	View.OnClickListener toggleListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each counter toggles its own list between VISIBLE and GONE. The next load sets the
			// hidden list's visibility again from its contents.
			case R.id.show_number:
				if (visibleList.getVisibility() == View.GONE)
					visibleList.setVisibility(View.VISIBLE);
				else
					visibleList.setVisibility(View.GONE);
				break;

			case R.id.hide_number:
				if (hiddenList.getVisibility() == View.GONE)
					hiddenList.setVisibility(View.VISIBLE);
				else
					hiddenList.setVisibility(View.GONE);
				break;
			}
		}

	};
	public DragSortListView.DropListener visibleDropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// No reordering takes place, and the data order stays as the server sent it. Dropping
			// onto the same index shows nothing, and any other drop shows the tip dialog.
			if (from != to) {
				showTip("暂不支持频道排序，试试频道置顶吧");
			}

		}
	};

	public DragSortListView.DropListener hiddenDropListener = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			if (from != to) {
				showTip("暂不支持频道排序，试试频道置顶吧");
			}
		}
	};

	/**
	 * Measures every row the adapter produces with an unspecified spec, so each row reports its
	 * natural height, then adds one divider between each pair of rows. For example, 3 rows of 60
	 * px with 1 px dividers give 180 + 2 = 182 px. The list is sized to show all rows at once. A
	 * null list or adapter leaves the list unchanged.
	 */
	public static void setListViewHeight(ListView mListView) {
		if (mListView == null)
			return;
		ListAdapter mListAdapter = mListView.getAdapter();
		if (mListAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0, len = mListAdapter.getCount(); index < len; index++) {
			View listViewItem = mListAdapter.getView(index, null, mListView);
			listViewItem.measure(0, 0);
			totalHeight += listViewItem.getMeasuredHeight();
		}
		LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight
				+ (mListView.getDividerHeight() * (mListAdapter.getCount() - 1));
		mListView.setLayoutParams(params);
	}

	DragSortListView.DragListener dragListener = new DragSortListView.DragListener() {

		@Override
		public void drag(int from, int to) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channelmanage);
		// Extras are read before initViews because drag setup and the item clicks use isMember.
		isMember = getIntent().getBooleanExtra("member", false);
		userId = getIntent().getStringExtra("userid");
		initViews();
	}

	/**
	 * Mode 0 is used for the visible list and mode 1 for the hidden list. Mode 1 hides the channel
	 * number, but the favorite and lock icons are then set again from each item's own flags, so
	 * their flags decide them in either mode.
	 */
	private class ChannelListAdapter extends BaseListAdapter<ChannelListItem> {

		private int mode = 0;

		public ChannelListAdapter(Context context, List<ChannelListItem> data,
				int mode) {
			super(context, 0, data);
			this.mode = mode;
		}

		public void updateData(List<ChannelListItem> ls, int mode) {
			this.mode = mode;
			notifyDataSetChanged();
		}

		class ChannelViewHolder {
			TextView channelNum;
			TextView channelName;
			TextView favoriteIcon;
			TextView lockIcon;
			TextView dragHandle;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ChannelViewHolder viewHolder;
			// New rows are inflated once, get the icon font and store their holder as the tag, and
			// recycled rows reuse that holder. The drag handle is hidden for members only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_channelmanage, parent, false);
				viewHolder = new ChannelViewHolder();
				viewHolder.channelNum = (TextView) convertView
						.findViewById(R.id.channel_num);
				viewHolder.channelName = (TextView) convertView
						.findViewById(R.id.channel_name);
				viewHolder.favoriteIcon = (TextView) convertView
						.findViewById(R.id.channel_favorite);
				viewHolder.lockIcon = (TextView) convertView
						.findViewById(R.id.channel_lock);
				viewHolder.dragHandle = (TextView) convertView
						.findViewById(R.id.drag_handle);
				IconFontHelper.apply(viewHolder.favoriteIcon);
				IconFontHelper.apply(viewHolder.lockIcon);
				IconFontHelper.apply(viewHolder.dragHandle);
				if (isMember) {
					viewHolder.dragHandle.setVisibility(View.GONE);
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChannelViewHolder) convertView.getTag();
			}
			ChannelListItem item = getItem(position);
			// Pads the number to at least three digits, so 7 becomes "007" and 1234 stays "1234".
			String channelNumText = String.format("%03d", item.getChnl_num());
			viewHolder.channelNum.setText(channelNumText);
			viewHolder.channelName.setText(item.getChnl_name());
			if (mode == 0) {
				viewHolder.channelNum.setVisibility(View.VISIBLE);
				viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
				viewHolder.lockIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.channelNum.setVisibility(View.GONE);
				viewHolder.favoriteIcon.setVisibility(View.GONE);
				viewHolder.lockIcon.setVisibility(View.GONE);
			}
			if (item.getIs_favorite() == 0) {
				viewHolder.favoriteIcon.setVisibility(View.GONE);
			} else {
				viewHolder.favoriteIcon.setVisibility(View.VISIBLE);
			}
			if (item.getIs_lock() == 0) {
				viewHolder.lockIcon.setVisibility(View.GONE);
			} else {
				viewHolder.lockIcon.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	public void initViews() {
		backButton = (TextView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_text);
		rightButton = (TextView) findViewById(R.id.title_right);
		backButton.setVisibility(View.VISIBLE);
		IconFontHelper.apply(backButton);
		titleText.setText("频道管理");
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setText("完成");
		visibleCountView = (TextView) findViewById(R.id.show_number);
		hiddenCountView = (TextView) findViewById(R.id.hide_number);
		visibleCountView.setOnClickListener(toggleListener);
		hiddenCountView.setOnClickListener(toggleListener);
		emptyView = (TextView) findViewById(R.id.nohide_view);
		emptyView.setVisibility(View.GONE);
		visibleList = (DragSortListView) findViewById(R.id.draglistview1);
		hiddenList = (DragSortListView) findViewById(R.id.draglistview2);
		// In member mode dragging is turned off and no drag or drop listeners are attached.
		if(!isMember){
			visibleList.setDragEnabled(true);
			hiddenList.setDragEnabled(true);
			visibleList.setDragListener(dragListener);
			hiddenList.setDragListener(dragListener);
			visibleList.setDropListener(visibleDropListener);
			hiddenList.setDropListener(hiddenDropListener);
		}else{
			visibleList.setDragEnabled(false);
			hiddenList.setDragEnabled(false);
		}
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		visibleList.setOnItemClickListener(new OnItemClickListener(){
			@Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				// The position maps straight into visibleChannels because the visible adapter is
				// built on that list. The item, flag and user id travel in a nested Bundle under
				// the "data" extra, with type 4 as a separate extra.
				ChannelListItem item = visibleChannels.get(position);
				Intent intent = new Intent(ChannelManageActivity.this,
						ChangeInfoActivity.class);
				intent.putExtra("type", 4);
				Bundle data = new Bundle();
				data.putSerializable("data", item);
				data.putBoolean("member", isMember);
				data.putString("userid", userId);
				intent.putExtra("data", data);
				startActivity(intent);
            }
		});
		hiddenList.setOnItemClickListener(new OnItemClickListener(){

			@Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
				ChannelListItem item = hiddenChannels.get(position);
				Intent intent = new Intent(ChannelManageActivity.this,
						ChangeInfoActivity.class);
				intent.putExtra("type", 4);
				Bundle data = new Bundle();
				data.putSerializable("data", item);
				data.putBoolean("member", isMember);
				data.putString("userid", userId);
				intent.putExtra("data", data);
				startActivity(intent);
            }
		});
	}

	public void showTip(String msg) {
		MessageDialog dialog = MessageDialog.createWithMessage(105, msg);
		dialog.show(getSupportFragmentManager(), "tipDialog");
	}

	public void loadChannels() {
		String URL = AppConfig.apiBaseUrl + "media/channel/get_list";
		RequestParams requestParams = new RequestParams();
		requestParams.put("accesstoken", AppConfig.accessToken);
		// Asks for page 1 with up to 500 channels. The userid parameter is sent only in member
		// mode, and otherwise the access token alone identifies the account.
		requestParams.put("pageidx", "1");
		requestParams.put("pagenum", "500");
		requestParams.put("postersize", "90x90");
		requestParams.put("pfflag", "0");
		if(isMember){
			requestParams.put("userid",userId);
		}
		JSONApiHelper.callJSONAPI(MobileApplication.appContext,
				JSONApiHelper.CallbackType.ForceUpdate, URL, requestParams,
				new StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							Gson gson = new GsonBuilder().create();
							ChannelListObject object = gson.fromJson(response,
									ChannelListObject.class);
							if (object.getChnl_list() != null) {
								// The response list becomes visibleChannels. Entries with a
								// non-zero is_hide are copied into hiddenChannels and then removed
								// from visibleChannels. For example, 5 channels with 2 flagged
								// give counters of (3) and (2).
								visibleChannels = object.getChnl_list();
								hiddenChannels.clear();
								for (ChannelListItem channel : visibleChannels) {
									if (channel.getIs_hide() != 0)
										hiddenChannels.add(channel);
								}
								visibleChannels.removeAll(hiddenChannels);
								if (visibleChannels != null
										&& visibleChannels.size() > 0) {
									if (visibleAdapter == null)
										visibleList
												.setAdapter(new ChannelListAdapter(
														ChannelManageActivity.this,
														visibleChannels, 0));
									else
										visibleAdapter.updateData(
												visibleChannels, 0);
									visibleCountView.setText("频道列表(" + visibleChannels.size() + ")");
									setListViewHeight(visibleList);
								} else {
									visibleList.setAdapter(new ChannelListAdapter(
											ChannelManageActivity.this,
											visibleChannels, 0));
									visibleCountView.setText("频道列表(0)");
								}
								if (hiddenChannels != null
										&& hiddenChannels.size() > 0) {
									if (hiddenAdapter == null)
										hiddenList
												.setAdapter(new ChannelListAdapter(
														ChannelManageActivity.this,
														hiddenChannels, 1));
									else
										hiddenAdapter.updateData(
												hiddenChannels, 1);
									hiddenCountView
											.setText("隐藏频道("
													+ hiddenChannels.size() + ")");
									// A non-empty hidden list is always made visible again, even
									// if the user collapsed it with its counter before the reload.
									hiddenList.setVisibility(View.VISIBLE);
									setListViewHeight(hiddenList);
								} else {
									// An empty hidden list hides its view and resets the counter.
									// An empty visible list gets an empty adapter instead, so no
									// old rows stay on screen.
									hiddenCountView.setText("隐藏频道(0)");
									hiddenList.setVisibility(View.GONE);
								}

							}
						}
					}
				});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the lists reload after returning from ChangeInfoActivity.
		loadChannels();
		super.onResume();
	}
}
