/*
 * Hosts an EPG list screen. onCreate reads the type, channel_id and channel_name extras, sets up
 * the title bar, then places one fragment into the fragment_channeltype container according to the
 * type.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.util.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BasePageIndicatorActivity;
import com.melsadex.join.homed.shuliyun.R;

/**
 * EPG列表
 */
public class EpgActivity extends BasePageIndicatorActivity{

	
	private TextView backView,titleView;
	private int channelType=0;
	private String channelId="",channelName="";
	
	public void initViews(){
		backView=(TextView) findViewById(R.id.title_back);
		titleView=(TextView) findViewById(R.id.title_text);
		IconFontHelper.applyIconFont(backView);
		// A missing or empty channel_name leaves the layout's own title text in place.
		if(!TextUtils.isEmpty(channelName))
		titleView.setText(channelName);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channeltype);
		// type defaults to 0 when absent, which selects EpgFragment. Values other than 0 or 1 add
		// no fragment.
		channelType=getIntent().getIntExtra("type", 0);
		channelId=getIntent().getStringExtra("channel_id");
		channelName=getIntent().getStringExtra("channel_name");
		
		// initViews must run after setContentView, since it looks up the title views in that
		// layout.
		initViews();
		if(channelType==0){
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_channeltype, EpgFragment.newInstance(channelId, channelName)).commit();
		}else if(channelType==1){
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_channeltype, EventListFragment.newInstance(channelId)).commit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
