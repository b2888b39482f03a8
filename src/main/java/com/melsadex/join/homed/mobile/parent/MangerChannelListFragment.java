/*
 * Lists the programs of one label for a member, each with a switch that is on when the program is
 * shown to that member, and lets a parent hide or unhide them. newInstance packs the member id and
 * label into the arguments, initView reads them back, and loadData fetches the list and installs a
 * ChannelAdapter. Each switch change goes to setChannelHidden, which calls set_hide or
 * cancel_hide. Once the server replies ret 0, it updates the visible row and the item's is_hide.
 * is_hide is 0 when shown, becomes 2 after a hide made here, and a value of 1 blocks unhiding.
 */
package com.melsadex.join.homed.mobile.parent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.widget.SlideSwitch;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MangerChannelListFragment extends AbsBaseFragment {
	private static String TAG = MangerChannelListFragment.class.getSimpleName();
	private String userId;
	private int label;
	ListView listView;
	ChannelAdapter channelAdapter;
	private String selectedChannelId;

	public static MangerChannelListFragment newInstance(String userId,int label) {
		MangerChannelListFragment fragment = new MangerChannelListFragment();
		Bundle args = new Bundle();
		args.putSerializable("label", label);
		args.putSerializable("userid", userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		listView = (ListView) rootView.findViewById(R.id.list);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.homed_listview;
	}

	@Override
	public void initView() {
		// newInstance stored label as a boxed Integer, so this cast unboxes it; loadChannelList
		// sends both values.
		label = (Integer) getArguments().getSerializable("label");
		userId = (String) getArguments().getSerializable("userid");
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadChannelList();
	}


	/**
	 * Keeps its own reference to the item list and to the ListView that setChannelHidden uses to
	 * find a visible row.
	 */
	class ChannelAdapter extends BaseListAdapter {
		List<ProgramListItem> channels;
		ListView listView;
		public ChannelAdapter(Context context, List<ProgramListItem> items,
				ListView listView) {
			super(context, 0, items);
			channels = items;
			this.listView = listView;
		}

		public ProgramListItem getChannel(int position) {
			return channels.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getChannel(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_add_channel, parent, false);
			}
			final ProgramListItem channel = getChannel(position);

			TextView title = (TextView) convertView
					.findViewById(R.id.channel_name);
			final SlideSwitch slideSwitch = (SlideSwitch) convertView
					.findViewById(R.id.slide_switch);
			slideSwitch.setNeedCallbackWhenChangeStatus(false);

			title.setText(getChannel(position).getName());
			// A recycled row has its switch reset from its own item on every bind, so it never
			// keeps another item's state.
			if (channel.getIs_hide() == 0){//默认显示
				slideSwitch.setState(true);
			}else{
				slideSwitch.setState(false);
			}
			
			if(position<15){
			Logger.debug(TAG, "---------name hide:"+channel.getName()+"  "+channel.getIs_hide());
			}

			slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {

				@Override
				public void onClose() {//关闭:隐藏
					selectedChannelId = channel.getId();
					
					// Only a shown item (is_hide 0) triggers a hide request; an already hidden one
					// is left as it is.
					if(channel.getIs_hide() != 0){
						return;
					}
						setChannelHidden(position, channel, true, listView);
				}

				@Override
				public void onOpen() {//打开 :显示
					selectedChannelId = channel.getId();
					// is_hide 1 cannot be undone from here: a tip dialog explains this and the
					// switch is put back to off. Only other non-zero values, such as the 2 set
					// after a hide, lead to cancel_hide.
					if(channel.getIs_hide() == 0){
						return;
					}else if(channel.getIs_hide() ==1){
						showAutoDismissTipDialog("该成员已对此频道隐藏，您无法取消其隐藏");
						slideSwitch.setState(false);
						return;
					}
					setChannelHidden(position, channel, false, listView);
				}
			});
			return convertView;
		}
	}

	/**
	 * Asks the slave host for page 1 with at most 99 entries of this label for the member, so a
	 * label with more programs shows only the first 99.
	 */
	protected void loadChannelList() {
		String profile_host = AppConfig.slaveUrl;
		String channel_api = profile_host + "homed/program/get_list";
		RequestParams reqParams = new RequestParams();
		reqParams.put("accesstoken", AppConfig.accessToken);
		reqParams.put("userid", userId);
		reqParams.put("sdsize", "246x138");
		reqParams.put("hdsize", "246x138");
		reqParams.put("vodsize", "246x138");
		// Unlike the other sizes, the channel size joins the configured poster size and 246x138
		// with a bar.
		reqParams.put("chnlsize", AppConfig.channelPosterSize + "|246x138");
		reqParams.put("appsize", "246x138");
		reqParams.put("livesize", "246x138");
		reqParams.put("musicsize", "246x138");
		reqParams.put("pageidx", "1");
		reqParams.put("pagenum", "99");
		reqParams.put("label", label+"");

		JSONApiHelper.callJSONAPI(getActivity(),
				CallbackType.ForceUpdate, channel_api, reqParams,
				new StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							final ProgramListObject programObj = gson.fromJson(
									response, ProgramListObject.class);
							// A null or empty list installs no adapter and shows no message; only
							// a null reply shows the service exception dialog.
							if (programObj.getList() != null
									&& programObj.getList().size() > 0) {
								List<ProgramListItem> channels = programObj.getList();
								channelAdapter = new ChannelAdapter(getActivity(), channels,listView);
								listView.setAdapter(channelAdapter);
							}
						} else {
							showAutoDismissTipDialog(getResources().getString(R.string.service_exception));
						}
					}
				});
	}

	/**
	 * 隐藏/显示频道 
	 */
	private void setChannelHidden(final int position,final ProgramListItem channel, final boolean isHidden,final ListView listView) {
		// A missing channel id or member id sends nothing and leaves is_hide unchanged.
		if (channel == null || TextUtils.isEmpty(channel.getId())) {
			return;
		}

		if (TextUtils.isEmpty(userId)) {
			return;
		}

		String host = AppConfig.slaveUrl;
		String api = isHidden ? "media/channel/set_hide?accesstoken="
				: "media/channel/cancel_hide?accesstoken=";
		// The query is built by plain concatenation, so the token, member id and channel id go
		// into the URL as they are.
		String urlStr = host + api + AppConfig.accessToken + "&userid=" + userId
				+ "&chnlid=" + channel.getId();

		JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, urlStr,
				null, new StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								JSONObject json = new JSONObject(response);
								int ret = json.getInt("ret");
								// On a non-zero ret the item keeps its old is_hide, so the next
								// bind shows the previous state.
								if (ret != 0) {
									Toast.makeText(getActivity(), "操作失败",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// child views are indexed from the first visible row
								View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
								// Example: position 12 with row 10 first on screen gives child 2.
								// A row scrolled off returns null and only the item is updated,
								// and the next getView binds from it.
								if (view != null) {
									SlideSwitch slideSwitch = (SlideSwitch)view.findViewById(R.id.slide_switch);
									slideSwitch.setState(!isHidden);
								}
								// 2 marks a hide done from this screen, and 0 marks the program as
								// shown.
								channel.setIs_hide(isHidden?2:0);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getActivity(), "操作失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void lazyLoad(boolean isFirst) {
		// Always passes true, whatever isFirst is.
		super.lazyLoad(true);
	}

	/**
	 * Shows a MessageDialog with the tip under the tag "autotipDialog" on the hosting activity's
	 * fragment manager.
	 */
	public void showAutoDismissTipDialog(String tips) {
		MessageDialog tipDialog = MessageDialog
				.newInstance(106, tips);
		tipDialog.show(getActivity().getSupportFragmentManager(),
				"autotipDialog");
	}
}
