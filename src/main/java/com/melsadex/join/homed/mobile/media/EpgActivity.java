/*
 * Hosts one fragment chosen by the type extra: a channel's EPG, its event list, or the home
 * channel list. The fragment goes in the fragment_channeltype container, under a toolbar titled
 * with the channel name when one is given.
 */
package com.melsadex.join.homed.mobile.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;

/**
 * 回看 EPG ＋ 事件
 */
public class EpgActivity extends BaseToolBarActivity {

	private String channelId, channelName;
	/*
	0 epg
	1 事件
	2 频道列表
	*/
	private int contentType = 0;

	/**
	 * Only type and channel_name are put here, under the same keys onPreInit reads.
	 */
	public static Intent createIntent(Context context, int contentType, String channelName) {
		Intent intent = new Intent(context, EpgActivity.class);
		intent.putExtra("type", contentType);
		intent.putExtra("channel_name", channelName);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_channeltype;
	}

	@Override
	protected void onPreInit() {
		super.onPreInit();
		// A missing type extra defaults to 0, the EPG page.
		this.contentType = getIntent().getIntExtra("type", 0);
		this.channelId = getIntent().getStringExtra("channel_id");
		this.channelName = getIntent().getStringExtra("channel_name");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		if (!TextUtils.isEmpty(channelName)) {
			setTitleText(channelName);
		}

		if (contentType == 0) {
			// EPG
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_channeltype, EpgFragment.newInstance(channelId, channelName)).commit();
		} else if (contentType == 1) {
			// EVENT
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_channeltype, EventListFragment.newInstance(channelId)).commit();
		} else if (contentType == 2) {
			// channel list
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_channeltype, new HomeChannelListFragment()).commit();

		} else {
			// Any type other than 0, 1 or 2 adds no fragment, leaving the container empty.
			return;
		}
	}
}
