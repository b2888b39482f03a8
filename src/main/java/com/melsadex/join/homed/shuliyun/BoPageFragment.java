/*
 * Builds a home page list that starts with a looping banner of programs and ads, followed by one
 * titled poster section for each child category. loadData checks the category, shows the loading
 * state and calls loadTypePrograms. Its response feeds loadAdBanners, which appends ad entries to
 * the same list and then calls populateContent to build the composite adapter; each section then
 * fetches its own programs. Failures end in showErrorState, which picks an error screen from the
 * response and the network state. autoScrollHandler advances the banner every 10 seconds, and page
 * selection, hiding, pause and resume restart or cancel that timer.
 */
package com.melsadex.join.homed.shuliyun;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter2;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.utils.NetworkTypeHelper;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.shuliyun.utils.AdLinkHandler;
import com.melsadex.join.homed.shuliyun.utils.ImageLoader;
import com.melsadex.join.homed.shuliyun.utils.NetworkUtil;
import com.melsadex.join.homed.shuliyun.widget.CirclePageIndicator;
import com.melsadex.join.homed.shuliyun.widget.LoopPagerAdapter;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页内容
 */
public class BoPageFragment extends BaseHomePageFragment {
	private final int loopBase = 10000;
	private HFreeListView listView;
	private PageStateLayout pageState;
	private PtrHTFrameLayout pullToRefreshLayout;
	private TypeListObject.TypeChildren typeChildren;
	private ViewPager pager;
	/**
	 * Any page selection, manual or automatic, drops the pending advance and schedules a new one,
	 * so the banner waits a full 10 seconds after each change.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if(autoScrollHandler != null) {
				autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, 10*1000);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * fragment. Message 0 moves the pager one page forward with animation and posts itself again,
	 * so the loop continues until onPause or onHiddenChanged removes the message.
	 */
	private Handler autoScrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					if(pager != null) {
						// No wrap check is needed here: BannerAdapter reports Integer.MAX_VALUE
						// pages and maps each position back onto the real items.
						int next = pager.getCurrentItem() + 1;
						pager.setCurrentItem(next, true);
					}
					
					sendEmptyMessageDelayed(0, 10*1000);
					break;
			}
		}
	};
	/**
	 * Each flag lets its toast appear at most once per fragment instance, while the error screen
	 * itself still shows every time.
	 */
	private boolean showDisconnectTip = true;
	private boolean showDisableTip = true;

	/**
	 * Rows for one child-category section; each instance is filled asynchronously by loadPrograms
	 * after it has been added to the composite adapter.
	 */
	class PosterListAdapter extends BaseListAdapter2<ProgramListObject.ProgramListItem> {

		public PosterListAdapter(Activity activity) {
			super(activity);
		}

		@Override
		protected View getItemView(View view, int position, ProgramListObject.ProgramListItem entity, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(BoPageFragment.this.getActivity()).inflate(R.layout.bo_list_item_bigposter, null);
			}
			
			ImageView poster = (ImageView)view.findViewById(R.id.poster);
			TextView tv_status = (TextView)view.findViewById(R.id.tv_status);
			TextView tv_room_name = (TextView)view.findViewById(R.id.tv_room_name);
			TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
			TextView tv_online_num = (TextView)view.findViewById(R.id.tv_online_num);
			TextView tv_dot = (TextView)view.findViewById(R.id.tv_dot);
			TextView tv_num_des = (TextView)view.findViewById(R.id.tv_num_des);
			View botton_line = view.findViewById(R.id.botton_line);
			
			// Uses the sized poster URL when it is non-empty, otherwise the default poster URL.
			String posterUrl = TextUtils.isEmpty(entity.getPoster_list().getPostUrlBySize(AppConfig.posterSize)) ? entity
					.getPoster_list().getPostUrl() : entity.getPoster_list().getPostUrlBySize(AppConfig.posterSize);
			ImageLoader.getInstance().display(BoPageFragment.this.getActivity(), posterUrl, poster);
			// Status 0 is a replay and shows the view count. Status 1 is live and shows the
			// current online count with the dot. Any other value shows the frozen label with the
			// view count.
			if(entity.status == 0) {//回看
				tv_dot.setVisibility(View.GONE);
				tv_status.setText("回看");
				tv_online_num.setText(entity.getShowTimes()+"");
				tv_num_des.setText("人看过");
			} else if(entity.status == 1) {//直播
				tv_dot.setVisibility(View.VISIBLE);
				tv_status.setText("直播");
				tv_online_num.setText(entity.online_num+"");
				tv_num_des.setText("人在看");
			} else {
				tv_online_num.setText(entity.getShowTimes()+"");
				tv_dot.setVisibility(View.GONE);
				tv_status.setText("冻结");
				tv_num_des.setText("人看过");
			}
			
			tv_room_name.setText(entity.getAbstract_Introduction());
			tv_title.setText(entity.getName());
			
			// Hides the divider under the last row of this section only.
			if(position == getCount()-1) {
				botton_line.setVisibility(View.GONE);
			} else {
				botton_line.setVisibility(View.VISIBLE);
			}
			
			// Clicks act only when the user is logged out, showing the error dialog; a logged-in
			// click does nothing here.
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isLoggedIn()) {
						showErrorDialog();
					}
				}
			};
			view.setTag(entity);
			view.setOnClickListener(listener);
			return view;
		}
	}

	public BoPageFragment() {

	}

	HeaderListAdapter adapter;

	/**
	 * Returns null without adding anything if the fragment is detached. The list view is passed
	 * only as the inflate parent so that layout params resolve; attach is false because the header
	 * goes to the composite adapter, just before populateContent adds that section's poster
	 * adapter.
	 */
	private View createHeaderView(String name, HeaderListAdapter adapter, int typeId, HFreeListView footerView) {

		View header = null;
		if (getActivity() == null) {
			return null;
		}
		header = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_new, footerView, false);
		((TextView) header.findViewById(R.id.name)).setText(name);
		((TextView) header.findViewById(R.id.more)).setText(R.string.more_2);
		IconFontHelper.applyIcon((TextView)header.findViewById(R.id.icon_more));
		header.findViewById(R.id.line).setBackgroundColor(getResources().getColor(AppConfig.lineColorRes));
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		adapter.addView(header);
		adapter.notifyDataSetChanged();
		return header;
	}

	/**
	 * Marks data as not loaded and hides the pull-to-refresh list before any error screen. Type 0
	 * means the server returned a failure, and type 1 shows no error screen. Any other type (2 is
	 * the one used here) is resolved by network state: no network, network up with the service
	 * reachable (service error), or network up with the service unreachable.
	 */
	private void showErrorState(int error_type) {
		dataLoaded = false;
		g();
		pullToRefreshLayout.setVisibility(View.GONE);
		if (error_type == 0) {
			pageState.setError(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
		} else if (error_type != 1) {
			// Network type 0 is read as no connection, the same check that checkNetworkTip uses.
			if (NetworkTypeHelper.getNetworkType(getActivity()) == 0) {
				pageState.setError(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
				if (showDisconnectTip) {
					showToast(getResources().getString(R.string.network_disconnection));
					showDisconnectTip = false;
				}
			} else {
				if(NetworkUtil.isServiceReachable()) {
					Log.d("BoPageFragment", "connect baidu.com success,but unable connect homed server");
				    pageState.setError(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true).show();
				} else {
				    pageState.setError(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
					if (showDisableTip) {
						showToast(getResources().getString(R.string.network_disable));
						showDisableTip = false;
					}
				}
			}
		}
	}

	private void initViews(View rootView) {
		pageState = (PageStateLayout) rootView.findViewById(R.id.page_state);
		// The retry action on an error screen repeats the loadData steps but does not reread the
		// category.
		pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initViews();
				showPullRefresh();
				loadTypePrograms();
			}
		});

		pullToRefreshLayout = (PtrHTFrameLayout) rootView.findViewById(R.id.pull_to_fresh_view);
		listView = (HFreeListView) rootView.findViewById(R.id.listView);
		pullToRefreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout piaFrameLayout) {
				// The 300 ms delay lets the pull animation settle before the reload. refreshComplete() is then
				// called straight away, without waiting for the response.
				piaFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadTypePrograms();
						 pullToRefreshLayout.refreshComplete();
					}
				}, 300L);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh may start only when the content is scrolled to its top, as decided by
				// the library's default check.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	/**
	 * 调用请求节目列表的接口
	 * 
	 * @param posterAdapter
	 * @param typeId
	 */
	private void loadPrograms(final PosterListAdapter posterAdapter, int typeId) {
		// Requests page 1 with 8 items for the category. The section stays empty when the response
		// is null or ret is non-zero; on success the parsed list is passed to setItems.
		ApiClient.getInstance().requestProgramList("" + typeId, 1, 8, null, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Gson gson = new GsonBuilder().create();
					ProgramListObject programListObject = gson.fromJson(response, ProgramListObject.class);
					if (programListObject != null && programListObject.ret == 0) {
						posterAdapter.setItems(programListObject.getList());
					}
				}
			}
		});
	}

	/**
	 * Builds a fresh composite adapter on every load, so a pull refresh rebuilds the banner and
	 * every section from scratch. Returns early without touching the list if typeChildren is null.
	 */
	private void populateContent(List<ProgramListObject.ProgramListItem> left_items) {
		if (this.typeChildren == null) {
			return;
		}
		this.adapter = new HeaderListAdapter();

		if (left_items != null && left_items.size() > 0) {
			View view = LayoutInflater.from(MobileApplication.context).inflate(R.layout.home_viewpager_with_circle_indicator,
					this.listView, false);
			 this.pager = (ViewPager) view.findViewById(R.id.pager);
			 this.pager.setAdapter(new BannerAdapter(left_items));
			 // Starts near 10000 on a multiple of the item count, so the first item shows and
			 // there is room to swipe both ways. With 3 items, 10000 % 3 = 1 gives 9999, and 9999
			 // % 3 = 0 selects item 0.
			 this.pager.setCurrentItem(10000 - 10000 % left_items.size());
			 pullToRefreshLayout.setViewPager(this.pager);
			CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			indicator.setOnPageChangeListener(pageChangeListener);
			this.adapter.addView(view);
			this.adapter.notifyDataSetChanged();
		}
		// Sections come from the children of the same category key that loadData used, in their
		// listed order. Each child gets a header, then its poster adapter, then its own request.
		TypeListObject.TypeChildren tc = MobileApplication.getTypeChildren(AppConfig.boTypeId);
		if (tc != null && tc.getChildren() != null && tc.getChildren().size() > 0) {
			for (TypeListObject.TypeChildren entity : tc.getChildren()) {
				createHeaderView(entity.getName(), this.adapter, entity.getId(), this.listView);
				PosterListAdapter posterAdapter = new PosterListAdapter(getActivity());
				this.adapter.addAdapter(posterAdapter);
				loadPrograms(posterAdapter, entity.getId());
			}
		}
		this.listView.setAdapter(this.adapter);
	}

	/**
	 * getCount reports Integer.MAX_VALUE pages while getRealCount gives the true size, and
	 * instantiateItem maps a page to an item with position % size.
	 */
	class BannerAdapter extends LoopPagerAdapter implements View.OnClickListener {
		private List<ProgramListObject.ProgramListItem> items = new ArrayList<ProgramListObject.ProgramListItem>();

		public BannerAdapter(List<ProgramListObject.ProgramListItem> items) {
			this.items.clear();
			this.items = items;
		}

		@Override
		public int getRealCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			View view = inflater.inflate(R.layout.list_item_viewpager, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			TextView textView = (TextView) view.findViewById(R.id.name);
			ImageView ivSubjectFlag = (ImageView)view.findViewById(R.id.subject_flag);
			if (items != null && items.size() > 0) {
				// Entries with id "0" are ads built by loadAdBanners, whose image URL was stored
				// in the tag. Type 1 uses the realtime poster, and other types use the sized
				// poster when a default poster URL exists.
				ProgramListObject.ProgramListItem entity = items.get(position % items.size());
				if(entity.getId().equals("0")) {
					if(entity.getTag() != null && !TextUtils.isEmpty(entity.getTag().toString())) {
						ImageLoader.getInstance().display(entity.getTag().toString(), imageView);
					}
				} else {
					if(entity.getType() == 1) {
						if(entity.getPoster_list() != null && !TextUtils.isEmpty(entity.getPoster_list().getRealtimePostUrl())) {
							ImageLoader.getInstance().display(imageView.getContext(),entity.getPoster_list().getRealtimePostUrl(), imageView);
						}
					} else {
						if(!TextUtils.isEmpty(entity.getPoster_list().getPostUrl())) {
							ImageLoader.getInstance().display(entity.getPoster_list().getPostUrlBySize(AppConfig.posterSize), imageView);
						}
					}
				}
				
				// Type 21 shows the subject flag over the image.
				if (entity.getType() == 21) {
					ivSubjectFlag.setVisibility(View.VISIBLE);
				} else {
					ivSubjectFlag.setVisibility(View.GONE);
				}

				textView.setText(entity.getName());
				view.setTag(entity);
				view.setOnClickListener(this);
				container.addView(view, 0);
			} else {
				textView.setText("正在加载");
				container.addView(view, 0);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onClick(View v) {
			ProgramListObject.ProgramListItem entity = (ProgramListObject.ProgramListItem) v.getTag();
			if(entity.getId().equals("0") && entity.getName().equals("推广")) {
				int type = entity.getLink_type();
				if(!TextUtils.isEmpty(entity.getSource())) {
					AdLinkHandler.handleLink(getActivity(), type, entity.getSource());
				}
			} else if (entity.getType() == 22 && !isLoggedIn()) {
				showErrorDialog();
			}
		}
	};

	
	/**
	 * Turns each returned ad into a banner entry with id "0" and the ad name. The image URL goes
	 * in the tag, the target in source (an empty string when missing), and the link type is kept.
	 * The entries are appended after the programs, so ads follow them in the banner.
	 */
	private void loadAdBanners(final List<ProgramListObject.ProgramListItem> leftlist) {
		ApiClient.getInstance().requestAdList("3041", null, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {
			
			@Override
			public void onResult(boolean success, AdListResp response) {
				if (response != null && response.list != null && response.list.size() > 0) {
					for (int i = 0; i < response.list.size(); i++) {
						ProgramListObject.ProgramListItem entity = new ProgramListObject.ProgramListItem();
						entity.setId("0");
						entity.setName("推广");
						if(!TextUtils.isEmpty(response.list.get(i).ad_url)) {
							entity.setTag(response.list.get(i).ad_url);
						} else {
							entity.setTag("");
						}
						
						if(!TextUtils.isEmpty(response.list.get(i).url)) {
							entity.setSource(response.list.get(i).url);
						} else {
							entity.setSource("");
						}
						
						entity.setLink_type(response.list.get(i).link_type);
						
						System.out.println("big imageurl:"+response.list.get(i).ad_url);
						if(leftlist != null) 
						    leftlist.add(entity);
					}
				}
					// Runs even when success is false or no ads came back, so a failed ad request
					// still hides the loading state and shows the programs.
					bindListeners();
					populateContent(leftlist);
				}
		});
	}
	
	/**
	 * Requests page 1 with 5 items of the category in typeChildren, which must already be set. A
	 * null response leads to the network-based error screen (type 2), and a body that parses to
	 * null or has a non-zero ret leads to the server error screen (type 0).
	 */
	private void loadTypePrograms() {
		ApiClient.getInstance().requestProgramList("" + typeChildren.getId(), 1, 5, null, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							checkNetworkTip();
							Gson gson = new GsonBuilder().create();
							// Gson returns null for an empty body, which is then treated as a
							// server failure.
							ProgramListObject programListObject = gson.fromJson(response, ProgramListObject.class);
							if (programListObject != null && programListObject.getRet() == 0) {
								List<ProgramListObject.ProgramListItem> left_items = programListObject.getList();
								if (left_items == null) {
									// A missing list becomes an empty one so that ads can still be
									// appended; populateContent skips the banner only when ads are
									// also absent.
									left_items = new ArrayList<ProgramListObject.ProgramListItem>();
								}
								// Stored in whole seconds, by dividing the millisecond clock by
								// 1000.
								TimeFormatter.saveLastLoadTime(System.currentTimeMillis() / 1000);
								loadAdBanners(left_items);
							} else {
								showErrorState(0);
							}
						} else {
							showErrorState(2);
						}
					}
				});
	};


	private void showPullRefresh() {
		pullToRefreshLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Called on each non-null response, so it warns once per instance when the network type reads
	 * 0 even though data came back.
	 */
	private void checkNetworkTip() {
		if (NetworkTypeHelper.getNetworkType(getActivity()) == 0 && showDisconnectTip) {
			showToast(getResources().getString(R.string.network_disconnection));
			showDisconnectTip = false;
		}
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View rootView = inflater.inflate(R.layout.fragment_recommend_page, null);
		initViews(rootView);
		return rootView;
	}

	@Override
	protected void loadIfVisible(boolean visible) {
		// Ignores the visible flag and always passes true to the base class.
		super.loadIfVisible(true);
	}

	@Override
	public void loadData() {
		// Reread from the application on every load; when the category is not available there, the
		// network-based error screen is shown instead.
		typeChildren = MobileApplication.getTypeChildren(AppConfig.boTypeId);
		if (typeChildren != null) {
			initViews();
			showPullRefresh();
			loadTypePrograms();
		} else {
			showErrorState(2);
		}
	}

	@Override
	protected void initViews() {
		// Shows the loading state. bindListeners and initData both hide every state overlay, and
		// bindListeners is the call that clears the loading view after the ad request finishes.
		pageState.showLoading();
	}

	@Override
	protected void bindListeners() {
		pageState.hideAll();
	}

	@Override
	protected void initData() {
		pageState.hideAll();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When hidden, pending auto-scroll messages are dropped.
		if(hidden) {
			if(autoScrollHandler != null) {
			    autoScrollHandler.removeMessages(0);
			} else if(autoScrollHandler != null) {
				autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, 10*1000);
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if(autoScrollHandler != null) {
			// Removes every pending message, which stops the auto-scroll loop while the fragment
			// is paused.
			autoScrollHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("BoPageFragment", "onResume");
		loadIfReady();
		
		if(autoScrollHandler != null) {
			// Restarts the loop on resume; the first advance comes 10 seconds later.
			autoScrollHandler.sendEmptyMessageDelayed(0, 10*1000);
		}
	}
}
