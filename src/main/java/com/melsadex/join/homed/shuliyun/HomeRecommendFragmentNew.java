/*
 * Shows the home recommend screen: a tab pager whose first tab is a fixed recommend page, followed
 * by the visible child types of the root type. The root type comes from application data, or from
 * fetchTypeList when it is absent. Views are bound and the tabs filled in onCreateView, and the
 * touch listener is registered in onActivityCreated. onResume reloads the type list when no root
 * type is stored. Touch events forwarded by MainActivity hide or show the scroll view's header on
 * vertical swipes. The search hint comes from a rank list, as on the news tab. The pager adapter
 * caches one page per position and hides pages instead of removing them.
 */
package com.melsadex.join.homed.shuliyun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.RankListResponse;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.shuliyun.util.NetworkChecker;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.ToolsBarView_3;
import com.melsadex.join.homed.shuliyun.widget.UpHideScrollView;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HomeRecommendFragmentNew extends BaseFragment {

	ViewPager pager;
	ToolsBarView_3 toolsBar;
	UnderLinePageIndicator indicator;
	TextView allTypeButton;
	GifView loadingView;
	List<String> titles;
	List<Integer> channelIds;
	View wrapContentLayout;
	UpHideScrollView scrollView;
	List<RankListResponse.RankListItem> rankItems;
	private TypeListObject.TypeChildren recommendType;
	private Context context;
	private PageStateLayout pageState;
	MainActivity.TouchListener touchListener;

	private LinearLayout tabLayout;
	private MainActivity.TabCallback pageListener;

	/**
	 * The two triggers are recomputed on every move. scrolledAway records whether the header is
	 * currently hidden, so the code knows which swipe direction has an effect.
	 */
	private boolean showTrigger = false;
	private boolean hideTrigger = false;
	private boolean scrolledAway = false;
	private float lastTouchX = 0, lastTouchY = 0;
	private int touchSlop = 8;

	private static final String logTag = HomeRecommendFragmentNew.class.getSimpleName();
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
	/**
	 * Each flag lets its toast appear once per fragment instance. The service-exception and
	 * network-disabled cases share serviceToastShown, so only the first of those two ever toasts.
	 */
	private boolean networkToastShown = true;
	private boolean serviceToastShown = true;

	/**
	 * The host activity must be a MainActivity or the cast fails. handleTouch always returns
	 * false, whatever the event.
	 */
	private void registerTouchListener() {
		touchListener = new MainActivity.TouchListener() {
			@Override
			public boolean onTouch(MotionEvent event) {
				return handleTouch(event);
			}
		};

		((MainActivity) getActivity()).addTouchListener(touchListener);
	}

	@SuppressLint("NewApi")
	private void showErrorState(int flag) {
		tabLayout.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		pageState.hideAll();
		if (flag == 0) {// 服务器问题
			pageState.setState(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
		} else {// 网络不给力
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {// 网络没有连接
				pageState.setState(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
				if (networkToastShown) {
					ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
					networkToastShown = false;
				}
			} else {// 服务器无法连接
				if (NetworkChecker.isInternetAvailable()) {
					//联网成功，后台服务无法获取适合数据
					Log.d(logTag, "connect baidu.com success,but unable connect homed server");
					pageState.setState(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true).show();
					if (serviceToastShown) {
						ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.service_exception));
						serviceToastShown = false;
					}
				} else {
					pageState.setState(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
					if (serviceToastShown) {
						ToastUtil.showToast(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disable));
						serviceToastShown = false;
					}
				}
			}
		}
	}

	private void bindViews(View root) {
		indicator = (UnderLinePageIndicator) root.findViewById(R.id.home_indicator);
		allTypeButton = (TextView) root.findViewById(R.id.all_type);
		IconFontHelper.setIconFont(allTypeButton);
		allTypeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeRecommendFragmentNew.this.getActivity(), TypeSortActivity.class);
				startActivity(intent);
			}
		});

		pager = (ViewPager) root.findViewById(R.id.home_pager);
		indicator.setOnPageChangeListener(pageChangeListener);
		loadingView = (GifView) root.findViewById(R.id.loadingview);

		tabLayout = (LinearLayout) root.findViewById(R.id.tab_layout);

		pageState = (PageStateLayout) root.findViewById(R.id.page_state);
		pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				showContent();
				loadTypeList();
			}
		});

		toolsBar = (ToolsBarView_3) root.findViewById(R.id.tools_bar);
		toolsBar.setToolBarListener(new ToolsBarView_3.ToolBarListener() {
			@Override
			public void onToolBarClick() {
				showErrorDialog();
			}
		});

		wrapContentLayout = root.findViewById(R.id.wrap_content_layout);
		scrollView = (UpHideScrollView) root.findViewById(R.id.upHideScrollView);
	}

	/**
	 * Deltas are measured between consecutive move events, because lastTouchX and lastTouchY are
	 * updated on every ACTION_MOVE, not only on ACTION_DOWN.
	 */
	private boolean handleTouch(MotionEvent event) {
		boolean retVal = false;
		int action = event.getAction();
		float curX = event.getX();
		float curY = event.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = curY;
				lastTouchX = curX;
				break;

			case MotionEvent.ACTION_MOVE:
				retVal = false;
				float diffY = Math.abs(curY - lastTouchY);
				float diffX = Math.abs(curX - lastTouchX);
				boolean scrollDown = curY > lastTouchY;
				lastTouchY = curY;
				lastTouchX = curX;
				// A hide needs an upward move with horizontal change under touchSlop, vertical
				// change over it, and the header still shown. A show needs the same with a
				// downward move while the header is hidden. With touchSlop 21, a move from y=300
				// to y=270 with x change 2 gives diffY 30 and scrollDown false, so the header
				// hides.
				hideTrigger = diffX < touchSlop && diffY > touchSlop && !scrolledAway && !scrollDown;
				showTrigger = diffX < touchSlop && diffY > touchSlop && scrolledAway && scrollDown;
				if (hideTrigger) {
					scrollView.hideHeader();
				} else if (showTrigger) {
					scrollView.showHeader();
				} else
					break;
				// The flag flips only when hideHeader or showHeader actually ran, keeping it in
				// step with the header.
				scrolledAway = !scrolledAway;
				break;
		}

		return retVal;
	}

	/**
	 * Appends to titles and channelIds without clearing them; onCreateView creates both lists
	 * empty.
	 */
	private void populateTabs() {
		if (recommendType == null || recommendType.getChildren() == null) return;

		// The fixed first tab uses channel id 0, and getItem builds a RecommendPageFragment at
		// position 0.
		titles.add("推荐");
		channelIds.add(0);

		for (TypeListObject.TypeChildren child : recommendType.getChildren()) {
			// Children at any of the three hidden label positions get no tab.
			if (child.getLabelPosition() == AppConfig.hiddenLabelPosition
					|| child.getLabelPosition() == AppConfig.secondHiddenLabelPosition
					|| child.getLabelPosition() == AppConfig.thirdHiddenLabelPosition)
				continue;

			titles.add(child.getName());
			channelIds.add(child.getId());
		}

		if (channelIds.size() > 0) {
			TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
			pager.setAdapter(adapter);
			indicator.setOnPageChangeListener(pageChangeListener);
			indicator.setViewPager(pager);

			loadRankList();
		}
	}

	/**
	 * NoCache is passed so the reply is fetched again rather than served from the helper's cache.
	 */
	private void loadTypeList() {
		pageState.showLoading();
		ApiClient.getInstance().fetchTypeList("0", JSONApiHelper.CallbackType.NoCache, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String jsonData) {
				if (jsonData != null) {
					Gson gson = new GsonBuilder().create();
					TypeListObject typeList = gson.fromJson(jsonData, TypeListObject.class);
					// Only a parse to null or a ret of "0" enters this branch; any other ret shows
					// the server-failure page with flag 0.
					if (typeList == null || typeList.getRet().equals("0")) {
						if (typeList == null || typeList.getType_list() == null || typeList.getType_list().size() <= 0) {
							pageState.hideAll();
							showErrorState(2);
						} else {
							// Only the first entry of type_list is used; it is stored in the
							// application and becomes the type that the tabs are built from.
							TypeListObject.TypeChildren children = typeList.getType_list().get(0);
							MobileApplication.setTypeChildren(children);
							recommendType = children;

							pageState.hideAll();
							populateTabs();
							showContent();
						}
					} else {
						pageState.hideAll();
						showErrorState(0);
					}
				} else {
					pageState.hideAll();
					showErrorState(2);
				}
			}
		});
	}

	private void showContent() {
		tabLayout.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		pageState.setVisibility(View.GONE);
	}

	private void loadRankList() {
		ApiClient.getInstance()
				.fetchRankList("1100", "0", "2", "20", "0", "246x138", "1", new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							// A body that is empty or not JSON parses to null and, like a nonzero
							// ret, leaves the previous hint unchanged.
							RankListResponse rankListResp = JsonUtils.fromJson(response, RankListResponse.class);
							if (rankListResp != null && rankListResp.ret == 0) {
								List<RankListResponse.RankListItem> items = rankListResp.list;
								if (items == null) items = new ArrayList<RankListResponse.RankListItem>();
								rankItems = items;
								rotateSearchHint();
							}
						}
					}
				});
	}

	private void rotateSearchHint() {
		if (toolsBar != null && rankItems != null && rankItems.size() > 0) {
			// Same time-modulo choice as the news tab: 2000007 ms with 4 items picks index 3.
			int index = (int) (System.currentTimeMillis() % rankItems.size());
			toolsBar.setSearchHintText(rankItems.get(index).name);
		}
	}

	/**
	 * This must be set before page 0 is created, because getItem passes it only when it builds the
	 * RecommendPageFragment, and that page is then reused from the cache.
	 */
	public void setPageListener(MainActivity.TabCallback callback) {
		this.pageListener = callback;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerTouchListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	             			 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_home_recommend, container, false);

		recommendType = MobileApplication.appData.rootType;
		titles = new ArrayList<String>();
		channelIds = new ArrayList<Integer>();
		context = getActivity();

		// The system slop is scaled by 0.9 and truncated; for example, 24 px becomes (int) 21.6 =
		// 21, replacing the default of 8.
		touchSlop = (int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 0.9);
		bindViews(root);
		populateTabs();

		return root;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(logTag, "onResume");
		// Fetches the type list only when the application holds no root type; otherwise the tabs
		// built in onCreateView stand.
		if (MobileApplication.appData.rootType == null) {
			loadTypeList();
		}

		// Each resume shows the header and resets scrolledAway, so the next upward swipe hides it
		// again.
		if (scrollView != null) {
			scrollView.showHeader();
			scrolledAway = false;
		}
		rotateSearchHint();
		toolsBar.refresh();
	}

	/**
	 * The adapter reads the outer titles and channelIds directly, so its count follows those
	 * lists.
	 */
	class TabPagerAdapter extends FragmentStatePagerAdapter {

		FragmentManager fragmentManager;
		Map<String, BaseHomePageFragment> pageCache;
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fragmentManager = fm;
			pageCache = new ArrayMap<>();
		}

		public Fragment showPage(ViewGroup container, int position) {
			// super.instantiateItem reuses a fragment already in the manager or else calls
			// getItem. The show transaction then undoes any hide made by destroyItem.
			Fragment fragment = (Fragment)super.instantiateItem(container, position);
			fragmentManager.beginTransaction().show(fragment).commit();

			return fragment;
		}
		// pages are hidden instead of destroyed so they can be shown again
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// super is not called, so the base adapter neither removes the fragment nor saves its
			// state. The object passed in is ignored, and the cached page for the same position is
			// hidden.
			fragmentManager.beginTransaction().hide(pageCache.get(position + "")).commit();
		}
		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			BaseHomePageFragment page;
			// The cache key is the position as text, such as "3", so each position keeps one
			// fragment for the adapter's lifetime.
			if (!pageCache.containsKey(position + "")) {
				if (position == 0) {
					page = new RecommendPageFragment();
					((RecommendPageFragment)page).setTabSwitcher(pageListener);
				} else if (MobileApplication.getTypeChildren(AppConfig.boType) != null && MobileApplication.getTypeChildren(AppConfig.boType).getId() == channelIds.get(position)) {
					page = new BoPageFragment();
				} else {
					page = ProgramPageFragment.newInstance(channelIds.get(position));
				}
				pageCache.put(position + "", page);
			} else {
				page = pageCache.get(position + "");
			}
			return page;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return showPage(container, position);
		}
	}
}
