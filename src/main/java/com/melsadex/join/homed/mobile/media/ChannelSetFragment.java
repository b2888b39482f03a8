/*
 * Shows the settings page for one channel, and sends a server request whenever one of its switches
 * slides or its top button is tapped. newInstance packs the channel, a member flag and a user id
 * into the arguments, and initView unpacks them. initData then sets the title and the switch
 * states from the channel's hide, favorite and lock flags. initListener attaches handlers that
 * build request URLs from AppConfig and hand them to sendRequest, and the member flag decides
 * which URLs carry a userid and which actions are sent.
 */
package com.melsadex.join.homed.mobile.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ChannelListObject.ChannelListItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.widget.SlideSwitch;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSetFragment extends BaseToolBarFragment {
	public static String TAG = "ChannelSetFragment";
	private ChannelListItem channelItem;
	private Boolean isMember;
	private String userId;
	private SlideSwitch showSwitch,favoriteSwitch,lockSwitch;
	private View hideView;
	private Button topButton;

	/**
	 * The arguments are stored under the keys data, member and userid, which initView reads back,
	 * so these keys must match on both sides.
	 */
	static public ChannelSetFragment newInstance(ChannelListItem channelItem,Boolean ismember,String userid) {
		ChannelSetFragment channelSetFragment = new ChannelSetFragment();

		Bundle args = new Bundle();
		args.putSerializable("data", channelItem);
		args.putBoolean("member", ismember);
		args.putString("userid", userid);
		channelSetFragment.setArguments(args);
		return channelSetFragment;
	}
	
	/**
	 * Relies on initView having already filled channelItem and isMember, and must find the
	 * switches before initListener attaches handlers to them.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		setTitleText(channelItem.getChnl_name());
		showSwitch = (SlideSwitch) rootView.findViewById(R.id.channel_show);
		favoriteSwitch = (SlideSwitch)  rootView.findViewById(R.id.channel_favorite);
		lockSwitch = (SlideSwitch)  rootView.findViewById(R.id.channel_lock);
		hideView =  rootView.findViewById(R.id.channel_hide);
		topButton =( Button)  rootView.findViewById(R.id.channel_top);
		
		// An is_hide of 0 turns the show switch on and shows the option group, and favorite and
		// lock mirror their flags, with any nonzero flag turning the switch on. Any other is_hide
		// leaves favorite and lock as they are and hides the group.
		if(channelItem.getIs_hide()==0)
		{
			showSwitch.setState(true);
			hideView.setVisibility(View.VISIBLE);
			if(channelItem.getIs_favorite()==0)
			{
				favoriteSwitch.setState(false);
			}
			else
			{
				favoriteSwitch.setState(true);
			}
			if(channelItem.getIs_lock()==0)
			{
				lockSwitch.setState(false);
			}
			else
			{
				lockSwitch.setState(true);
			}
		}
		else
		{
			showSwitch.setState(false);
			hideView.setVisibility(View.INVISIBLE);
		}
		if(isMember)
		{
			 rootView.findViewById(R.id.loveView).setVisibility(View.GONE);
			 rootView.findViewById(R.id.topView).setVisibility(View.GONE);
		}
		// The lock and top rows are hidden here whatever the member flag, so the member block
		// above adds only the hiding of the favorite row.
		rootView.findViewById(R.id.lockView).setVisibility(View.GONE);
		rootView.findViewById(R.id.topView).setVisibility(View.GONE);
	}

	/**
	 * An empty or null URL is how the listeners ask for nothing to be sent. A response counts as
	 * success only when its ret_msg equals success; a null result, a JSON parse error or any other
	 * message shows the failure tip dialog.
	 */
	public void sendRequest(String url)
	{
		if(TextUtils.isEmpty(url))
		{
			return;
		}
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache,url,null,  new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String result) {
				if(result!=null)
				{
					try {
						JSONObject json = new JSONObject(result);
						int ret = json.getInt("ret");
						if(json.getString("ret_msg").equals("success"))
						{
							return;
						}
						showTipDialog("操作失败");
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				showTipDialog("操作失败");
			}
		}
				);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_channelset;
	}

	@Override
	protected void initView() {
		super.initView();
		// These fields feed initData and every listener, so they must be read here before initData
		// runs.
		channelItem = (ChannelListItem) getArguments().getSerializable("data");
		isMember = getArguments().getBoolean("member");
		userId = getArguments().getString("userid");
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Sliding on calls cancel_hide and sliding off calls set_hide. For a member both add
		// userid, so with chnlid 42 and userId u1, closing sends slaveUrl +
		// media/channel/set_hide?accesstoken=…&chnlid=42&userid=u1.
		showSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void onOpen() {
				hideView.setVisibility(View.VISIBLE);
				String url = AppConfig.slaveUrl + "media/channel/cancel_hide?accesstoken="
						+ AppConfig.accessToken + "&chnlid=" + channelItem.getChnl_id();
				// A member cannot unhide when is_hide is 1 or 3, and a non-member cannot unhide
				// when it is 2 unless superUserFlag is nonzero. In both cases the URL is emptied
				// so sendRequest does nothing, and the switch and option group are set back to
				// hidden.
				if(isMember)
				{
					if(channelItem.getIs_hide() == 1 || channelItem.getIs_hide() ==3 )
					{
						url ="";
						showTipDialog("成员已对其隐藏，无法取消！");
						showSwitch.setState(false);
						hideView.setVisibility(View.INVISIBLE);
					}
					else
					{
						url = url +"&userid="+userId;
					}
				}
				else
				{
					if((channelItem.getIs_hide() ==2) && (AppConfig.superUserFlag==0))
					{
						url ="";
						showTipDialog("管理员已对其隐藏，无法取消！");
						showSwitch.setState(false);
						hideView.setVisibility(View.INVISIBLE);
					}
				}
					
				sendRequest(url);
			}

			@Override
			public void onClose() {
				hideView.setVisibility(View.INVISIBLE);
				String url = AppConfig.slaveUrl + "media/channel/set_hide?accesstoken="
						+ AppConfig.accessToken + "&chnlid=" + channelItem.getChnl_id();
				if(isMember)
				{
					url = url +"&userid="+userId;
				}	
				sendRequest(url);
				
			}

		});
		
		favoriteSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void onOpen() {
				String url = AppConfig.slaveUrl + "favorite/set?accesstoken="
						+ AppConfig.accessToken + "&id=" + channelItem.getChnl_id();
				
				sendRequest(url);
			}

			@Override
			public void onClose() {
				String url = AppConfig.slaveUrl + "favorite/cancel?accesstoken="
						+ AppConfig.accessToken + "&id=" + channelItem.getChnl_id();
				sendRequest(url);
				
			}

		});
		lockSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void onOpen() {
				String url = "";
				// Lock requests are built only for members; for anyone else the URL stays empty
				// and sendRequest returns without a call.
				if(isMember)
				{
					url = AppConfig.slaveUrl + "lock/set?accesstoken="
							+ AppConfig.accessToken + "&userid="+userId+"&id=" + channelItem.getChnl_id();
				}				
				sendRequest(url);
			}

			@Override
			public void onClose() {
				String url ="";
				if(isMember)
				{
					url = AppConfig.slaveUrl + "lock/cancel?accesstoken="
							+ AppConfig.accessToken + "&userid="+userId+"&id=" + channelItem.getChnl_id();
				}
				
				
				sendRequest(url);
				
			}

		});
		
		topButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the server to move this channel to index 0.
				String url = AppConfig.slaveUrl + "media/channel/move?accesstoken="
						+ AppConfig.accessToken + "&chnlid=" + channelItem.getChnl_id()+"&index="+0;
				sendRequest(url);
			}
		});
	}

}
