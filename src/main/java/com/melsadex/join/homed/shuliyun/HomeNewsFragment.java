/*
 * Builds a tabbed pager of news channels, one page per child of the news type held by the
 * application, with an underline indicator and a search bar whose hint comes from a fetched rank
 * list. onCreateView binds the views, reads the type and calls loadChannels. If the type is
 * missing, an error page appears; its refresh, or the next onResume, reads the type again and
 * retries. Once tabs exist, loadRankList fills rankList, and rotateSearchHint changes the hint
 * when a page settles and on resume. A Handler repeats a message every two minutes; onPause
 * removes it and onResume queues it again.
 */
package com.melsadex.join.homed.shuliyun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.RankListResponse;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.shuliyun.media.ChannelListFragment_2;
import com.melsadex.join.homed.shuliyun.util.NetworkChecker;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.ToolsBarView_3;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsFragment extends BaseFragment {

	ViewPager pager;
	ToolsBarView_3 toolsBar;
	UnderLinePageIndicator indicator;
	View indicatorLine;
	List<String> titles = null;
	List<Integer> channelIds = null;
	List<RankListResponse.RankListItem> rankList;
	ChannelPagerAdapter adapter = null;
	TypeListObject.TypeChildren typeChildren = null;
	
	/**
	 * The simple name of ChannelListFragment_2 is used, so this fragment's log lines appear under
	 * that class's tag.
	 */
	public static String logTag = ChannelListFragment_2.class.getSimpleName();
	private Handler handler;
	private PageStateLayout pageState;

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			rotateSearchHint();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				rotateSearchHint();
			}
		}
	};
	private boolean initialLoad = true;
	private boolean initialRefresh = true;

	PlaceholderCallback callback = new PlaceholderCallback(){};
	
	interface PlaceholderCallback {
	}
	
	/**
	 * Three retryable pages are chosen in turn: no connection when NetworkUtil reports type 0, no
	 * data when a network exists and NetworkChecker reaches the internet, and network-unavailable
	 * otherwise.
	 */
	private void showErrorState() {
		indicator.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			pageState.setState(R.drawable.image_network_not_connection,
					getResources().getString(R.string.network_disconnection), true).show();
		} else {
			if (NetworkChecker.isInternetAvailable()) {
				Log.d(logTag, "cannot connect Server");
				pageState.setState(R.drawable.image_no_data,
						"未找到相关数据", true).show();
			} else {
				pageState.setState(R.drawable.image_network_disable,
						getResources().getString(R.string.network_disable), true).show();
			}
		}
	}

	/**
	 * Only visibility is reversed here; the adapter and tabs are left as they are.
	 */
	private void showContent() {
		indicator.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		pageState.setVisibility(View.GONE);
	}

	/**
	 * The rank list only feeds the search hint, so a null body, one that is empty or not JSON
	 * (parsed to null), or a nonzero ret leaves the previous hint unchanged.
	 */
	private void loadRankList() {
		ApiClient.getInstance().fetchRankList("1104", "0", "2", "20", "0", "246x138", "1", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					RankListResponse rankListResp = JsonUtils.fromJson(response, RankListResponse.class);
					if (rankListResp != null && rankListResp.ret == 0) {
						List<RankListResponse.RankListItem> items = rankListResp.list;
						// A successful reply without a list still replaces the old items with an
						// empty list. Later rotations then do nothing, and the current hint text
						// stays.
						if (items == null) items = new ArrayList<RankListResponse.RankListItem>();
						rankList = items;
						rotateSearchHint();
					}
				}
			}
		});
	}

	private void rotateSearchHint() {
		if (toolsBar != null && rankList != null && rankList.size() > 0) {
			// The index is wall-clock milliseconds modulo the list size, so it is pseudo-random
			// rather than sequential. For example, 1000123 ms with 20 items gives 123 % 20 = 3,
			// and the same item can repeat.
			int index = (int)(System.currentTimeMillis()%rankList.size());
			toolsBar.setSearchHintText(rankList.get(index).name);
		}
	}

	public void loadChannels() {
			// Views must already be bound, because both branches use indicator, pager and
			// pageState.
			if (typeChildren == null) {
				showErrorState();
			} else {
				titles = new ArrayList<String>();
				channelIds = new ArrayList<Integer>();

				if (typeChildren != null && typeChildren.getChildren() != null && typeChildren.getChildren().size() > 0) {
					for (TypeListObject.TypeChildren child : typeChildren.getChildren()) {
						titles.add(child.getName());
						channelIds.add(child.getId());
					}
				}

				// A type with no children changes no visibility, so the page keeps whichever state
				// it had before.
				if (channelIds.size() > 0) {
					showContent();
					// Each call builds a new adapter over the new lists, which replaces the
					// pager's previous pages.
					adapter = new ChannelPagerAdapter(getChildFragmentManager(), titles, channelIds);
					pager.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					indicator.setOnPageChangeListener(pageChangeListener);
					indicator.setViewPager(pager);

					loadRankList();
				}

				// re-arms itself every two minutes
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							if (pager.getCurrentItem() == 0) {

							}
							// Clearing pending 0 messages before re-sending collapses duplicates,
							// so only one tick of 120000 ms stays queued after each one fires.
							handler.removeMessages(0);
							handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
						}
						super.handleMessage(msg);
					}
				};
				if (handler != null)
					handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
			}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	             			 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_channellist_2, container,false);

		indicator = (UnderLinePageIndicator) root.findViewById(R.id.channel__indicator);
		pager = (ViewPager) root.findViewById(R.id.channel_pager);
		typeChildren = MobileApplication.getTypeChildren(AppConfig.newsType);

		pageState = (PageStateLayout) root.findViewById(R.id.page_state);
		pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// If the application still has no news type, loadChannels right away returns to
				// the error page that showContent just hid.
				typeChildren = MobileApplication.getTypeChildren(AppConfig.newsType);
				showContent();
				loadChannels();
			}
		});


		indicatorLine = root.findViewById(R.id.channel_indicator_line);
		indicatorLine.setBackgroundColor(getActivity().getResources().getColor(AppConfig.indicatorColor));
		toolsBar = (ToolsBarView_3) root.findViewById(R.id.tools_bar);
		toolsBar.setToolBarListener(new ToolsBarView_3.ToolBarListener() {
			@Override
			public void onToolBarClick() {
				showErrorDialog();
			}
		});

		loadChannels();

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the two-minute tick while the fragment is not in the foreground.
		if (handler != null) {
			handler.removeMessages(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Retries only when the type was missing at view creation or at the last resume.
		if (typeChildren == null) {
			typeChildren = MobileApplication.getTypeChildren(AppConfig.newsType);
			loadChannels();
		}

		// On first start, loadChannels has already queued a tick, so two are pending. When the
		// first one fires, handleMessage removes the second and queues one again.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(0, 2 * 60 * 1000);
		}
		rotateSearchHint();
		toolsBar.refresh();
	}

	/**
	 * The adapter shares the outer titles and channelIds lists, which are filled in parallel, so a
	 * position maps to the same title and channel id. Pages are created on demand from the channel
	 * id.
	 */
	class ChannelPagerAdapter extends FragmentStatePagerAdapter {

		List<String> titles = new ArrayList<String>();
		List<Integer> channelIds = new ArrayList<Integer>();

		public ChannelPagerAdapter(FragmentManager fm, List<String> titles, List<Integer> channelIds) {
			super(fm);
			this.titles = titles;
			this.channelIds = channelIds;
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return NewsProgramPageFragment.newInstance(channelIds.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
