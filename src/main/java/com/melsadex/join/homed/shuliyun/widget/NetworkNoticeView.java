/*
 * Shows a notice with a settings button while the device has no network and hides it once a
 * connection exists. A NetworkUtil.getNetworkType result of 0 counts as no network; the
 * constructor, a connectivity broadcast receiver and onVisibilityChanged all apply that check to
 * this view's visibility. mReceiverRegistered tracks the receiver, so attach and detach never
 * register it twice or unregister it when it is not registered.
 */
package com.melsadex.join.homed.shuliyun.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.shuliyun.R;

public class NetworkNoticeView extends LinearLayout {
	Button settingButton;
	TextView noNetworkIcon;
	BroadcastReceiver mBroadcastReceiver;
	boolean mReceiverRegistered;
	
	public NetworkNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.network_tips, this, true);
		settingButton = (Button)findViewById(R.id.to_setting);
		noNetworkIcon = (TextView)findViewById(R.id.no_network_icon);
		IconFontHelper.applyIconFont(noNetworkIcon);
		// A rounded outline with 15 px corners and a 1 px stroke in the theme color; if that color
		// cannot be resolved, the catch uses homed_theme0 for both stroke and text.
		GradientDrawable gradientDrawable=new GradientDrawable();
		gradientDrawable.setCornerRadius(15);
		try {
			gradientDrawable.setStroke(1, getResources().getColor(AppConfig.themeColorRes));
			settingButton.setTextColor(getResources().getColor(AppConfig.themeColorRes));
		} catch (Exception e) {
			gradientDrawable.setStroke(1, getResources().getColor(R.color.homed_theme0));
			settingButton.setTextColor(getResources().getColor(R.color.homed_theme0));
		}
		settingButton.setBackgroundDrawable(gradientDrawable);
		settingButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("android.settings.SETTINGS");  
				getContext().startActivity(intent);
			}
		});
		// 0 表示当前无网络
		if (NetworkUtil.getNetworkType(context) == 0) {
			// Only turns the notice on; with a network present, the visibility from the layout
			// stays until the receiver or onVisibilityChanged next runs.
			setVisibility(View.VISIBLE);
		}
		// The receiver is registered with the context, unregistered when the view is detached from
		// its window and registered again when it is reattached.
		mBroadcastReceiver=new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            Log.d("NetworkNoticeView", "onReceive action=" + action);
	            // Every connectivity broadcast re-checks the current state instead of reading the
	            // intent's extras.
	            if(NetworkUtil.getNetworkType(context) != 0){
	     	    	setVisibility(View.GONE);
	     	    }else {
	     	    	setVisibility(View.VISIBLE);
	     	    }
	        }
	    };
	    IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(mBroadcastReceiver, filter);
		mReceiverRegistered = true;
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mReceiverRegistered) {
			getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
			mReceiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mReceiverRegistered) {
			getContext().unregisterReceiver(mBroadcastReceiver);
			mReceiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Runs when this view or an ancestor changes visibility and forces the notice back to
		// match the network state, so callers cannot keep it hidden while offline. The nested
		// setVisibility changes the value at most once, and setting an unchanged value raises no
		// further callback.
		if (NetworkUtil.getNetworkType(getContext()) != 0) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
		}
	}
}
