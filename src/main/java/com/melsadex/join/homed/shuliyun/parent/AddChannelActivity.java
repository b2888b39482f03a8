/*
 * Shows one pager tab per child of the channel category and lets a chosen user manage channel
 * display there. onCreate stores the "userid" intent extra and the channel category's children
 * from MobileApplication, then sets up the title bar. onResume attaches the pager adapter the
 * first time and refreshes it on later resumes. Each page is a ChannelPage built from that user id
 * and the child's id.
 */
package com.melsadex.join.homed.shuliyun.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BasePageIndicatorActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

public class AddChannelActivity extends BasePageIndicatorActivity {
	TabPageIndicator tabIndicator;
	ViewPager pager;
	ChannelPagerAdapter pagerAdapter;
	/**
	 * Channel category node; its children list sets the tab count, titles and page ids, and it is
	 * null when MobileApplication finds no such category.
	 */
	TypeListObject.TypeChildren childrenInfo;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_channel);
		userid = getIntent().getStringExtra("userid");
		childrenInfo = MobileApplication.getTypeChildren(AppConfig.channelTypeId);
		tabIndicator = (TabPageIndicator) findViewById(R.id.channel__indicator);
		pager = (ViewPager) findViewById(R.id.channel_pager);
		TextView backView = (TextView) findViewById(R.id.title_back);
		IconFontHelper.apply(backView);
		TextView tvc = (TextView) findViewById(R.id.title_text);
		tvc.setText("频道显示管理");
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is attached when the category or its children list is missing, so the pager then
		// stays without an adapter.
		if (childrenInfo != null) {
			if (childrenInfo == null || childrenInfo.getChildren() != null) {
				if (pagerAdapter == null) {
					pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
					pager.setAdapter(pagerAdapter);
					tabIndicator.setViewPager(pager);
					tabIndicator.setOnPageChangeListener(pageChangeListener);
				} else {
					// The adapter already exists from an earlier resume, so only a refresh of the
					// current children is asked for.
					pagerAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	// ---------------------pager adapter------------------------------
	class ChannelPagerAdapter extends FragmentStatePagerAdapter {
		public ChannelPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return childrenInfo.getChildren().size();
		}

		@Override
		public Fragment getItem(int position) {
			// The same user id goes to every page, and the child id selects which channel group
			// that page shows.
			return ChannelPage.newInstance(userid, childrenInfo.getChildren().get(position).getId());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return childrenInfo.getChildren().get(position).getName();
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {

		}
	};

}
