/*
 * Builds a per-channel settings screen. newInstance packs a channel item, a member flag and a user
 * id into the arguments, onCreateView unpacks them and inflates the layout, and initViews sets the
 * switches from the item's hide, favorite and lock flags and attaches listeners. Each listener
 * builds a request URL from AppConfig's server URL and access token plus the channel id, then
 * hands it to sendOperation, which makes the call and shows a failure dialog on a bad reply. An
 * empty URL is the shared signal to send nothing.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.IconFontHelper;
import com.melsadex.join.homed.entity.ChannelListObject.ChannelListItem;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.SlideSwitch;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSetFragment extends BaseFragment {

	public static String TAG = ChannelSetFragment.class.getSimpleName();
	private TextView backView, titleView;
	private SlideSwitch showSwitch, favoriteSwitch, lockSwitch;
	private ChannelListItem channelItem=null;
	private Boolean isMember=false;
	private String userId="";
	private View hideView;
	private Button topButton;

	/**
	 * The argument keys "data", "member" and "userid" must match the ones read back in
	 * onCreateView.
	 */
	public static ChannelSetFragment newInstance(ChannelListItem channelItem,
			Boolean member, String userId) {
		ChannelSetFragment fragment = new ChannelSetFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", channelItem);
		args.putBoolean("member", member);
		args.putString("userid", userId);
		fragment.setArguments(args);
		return fragment;
	}

	public void initViews(View view) {
		backView = (TextView) view.findViewById(R.id.title_back);
		IconFontHelper.applyIconFont(backView);
		titleView = (TextView) view.findViewById(R.id.title_text);
		titleView.setText(channelItem.getChnl_name());
		showSwitch = (SlideSwitch) view.findViewById(R.id.channel_show);
		favoriteSwitch = (SlideSwitch) view.findViewById(R.id.channel_favorite);
		lockSwitch = (SlideSwitch) view.findViewById(R.id.channel_lock);
		hideView=view.findViewById(R.id.channel_hide);
		topButton=(Button)view.findViewById(R.id.channel_top);
		
		
		// Is_hide of 0 means the channel is shown, and only then are the favorite and lock
		// switches set from their flags. Any other value turns the show switch off and makes
		// hideView INVISIBLE, which keeps its layout space.
		if(channelItem.getIs_hide()==0){
			showSwitch.setState(true);
			hideView.setVisibility(View.VISIBLE);
			if(channelItem.getIs_favorite()==0){
				favoriteSwitch.setState(false);
			}else{
				favoriteSwitch.setState(true);
			}
			if(channelItem.getIs_lock()==0){
				lockSwitch.setState(false);
			}else{
				lockSwitch.setState(true);
			}
		}else{
			showSwitch.setState(false);
			hideView.setVisibility(View.INVISIBLE);
		}
		
		
		// For a member, the love, top and lock rows are removed; otherwise only the lock row is.
		// The top row is then removed in both cases.
		if(isMember){
			view.findViewById(R.id.loveView).setVisibility(View.GONE);
			view.findViewById(R.id.topView).setVisibility(View.GONE);
			view.findViewById(R.id.lockView).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.lockView).setVisibility(View.GONE);
		}
		
		view.findViewById(R.id.topView).setVisibility(View.GONE);
		
		showSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void onSwitchOn() {
				hideView.setVisibility(View.VISIBLE);
				// The URL is built first and cleared to empty when unhiding is refused, so the
				// sendOperation call at the end sends nothing. In that case the switch and
				// hideView are put back to the hidden state.
				String url=AppConfig.serverUrl+"media/channel/cancel_hide?accesstoken="+AppConfig.accessToken+"&chnlid="+channelItem.getChnl_id();
				if(isMember){
					// A member's channel cannot be unhidden when Is_hide is 1 or 3. Otherwise the
					// member's user id is appended so the request targets that user.
					if (channelItem.getIs_hide()==1||channelItem.getIs_hide()==3) {
						url = "";
						showMessageDialog("成员已对其隐藏，无法取消！");
						showSwitch.setState(false);
						hideView.setVisibility(View.INVISIBLE);
					}else{
						url+="&userid="+userId;
					}
				}else{
					// 无法取消管理员的隐藏
					if (channelItem.getIs_hide()==2&&AppConfig.userType==0) {
						url = "";
						showMessageDialog("管理员已对其隐藏，无法取消！");
						showSwitch.setState(false);
						hideView.setVisibility(View.INVISIBLE);
					}
				}
				sendOperation(url);
			}
			
			@Override
			public void onSwitchOff() {
				hideView.setVisibility(View.INVISIBLE);
				String url=AppConfig.serverUrl+"media/channel/set_hide?accesstoken="+AppConfig.accessToken+"&chnlid="+channelItem.getChnl_id();
				// Hiding is never refused here. As with unhiding, members get their user id
				// appended.
				if(isMember){
					url+="&userid="+userId;
				}
				sendOperation(url);
			}
		});
		
		favoriteSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void onSwitchOn() {
				String url=AppConfig.serverUrl+"favorite/set?accesstoken="+AppConfig.accessToken+"&id="+channelItem.getChnl_id();
				sendOperation(url);
			}
			
			@Override
			public void onSwitchOff() {
				String url=AppConfig.serverUrl+"favorite/cancel?accesstoken="+AppConfig.accessToken+"&id="+channelItem.getChnl_id();
				sendOperation(url);
			}
		});
		
		lockSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void onSwitchOn() {
				// Non-members leave url empty, so toggling the lock switch sends nothing for them.
				String url="";
				if(isMember){
					url=AppConfig.serverUrl+"lock/set?accesstoken="+AppConfig.accessToken+"&userid="+userId+"&id="+channelItem.getChnl_id();
				}
				sendOperation(url);
			}
			
			@Override
			public void onSwitchOff() {
				String url="";
				if(isMember){
					url=AppConfig.serverUrl+"lock/cancel?accesstoken="+AppConfig.accessToken+"&userid="+userId+"&id="+channelItem.getChnl_id();
				}
				sendOperation(url);
			}
		});
		
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		topButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a move request for this channel with index 0.
				String url=AppConfig.serverUrl +"media/channel/move?accesstoken="+AppConfig.accessToken+"&chnlid="+channelItem.getChnl_id()+"&index=0";
				sendOperation(url);
			}
		});
	}
	
	/**
	 * An empty or null url returns without a request. Otherwise the call bypasses the cache. The
	 * reply counts as success only when it parses as JSON with an int ret and a ret_msg equal to
	 * "success". A null reply, any other ret_msg, or a missing or malformed field shows the
	 * failure dialog, and success shows nothing.
	 */
	public void sendOperation(String url){
		if(!TextUtils.isEmpty(url)){
			JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
				
				@Override
				public void onResponse(String response) {
					if(response==null){
						showMessageDialog("操作失败");
					}else{
						try {
							System.out.println("ChannelOperation: "+response);
							JSONObject json=new JSONObject(response);
							// The result is discarded, but the call still throws JSONException
							// when ret is missing or not numeric, which routes to the failure
							// dialog.
							json.getInt("ret");
							String ret_msg=json.getString("ret_msg");
							if(!ret_msg.equals("success")){
								showMessageDialog("操作失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMessageDialog("操作失败");
						}
					}
				}
			});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read before initViews because initViews uses channelItem for the title and
		// the switch states.
		channelItem=(ChannelListItem) getArguments().getSerializable("data");
		isMember=getArguments().getBoolean("member");
		userId=getArguments().getString("userid");
		View v = inflater.inflate(R.layout.fragment_channelset, container, false);
		initViews(v);
		return v;
	}

}
