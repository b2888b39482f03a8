/*
 * Shows one category page: the label id from the arguments selects a category whose program list
 * is fetched first, then an ad list whose entries are appended to it. The merged list feeds a
 * looping banner at the top of one HeaderListAdapter. Below the banner come a four-column grid of
 * sub-categories and one program row per sub-category, and each row loads its own programs. A
 * Handler advances the banner every 10 seconds and is stopped when the page is paused or hidden.
 * Failures switch the PageStateLayout to an error picture, and each network toast is shown at most
 * once per instance.
 */
package com.melsadex.join.homed.shuliyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.widget.HeaderListAdapter;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.join.homed.shuliyun.media.ProgramActivity;
import com.melsadex.join.homed.shuliyun.util.AdLinkHandler;
import com.melsadex.join.homed.shuliyun.util.ImageLoadHelper;
import com.melsadex.join.homed.shuliyun.util.InternetChecker;
import com.melsadex.join.homed.shuliyun.util.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.CirclePageIndicator;
import com.melsadex.join.homed.shuliyun.widget.LoopPagerAdapter;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.row.BaseProgramRow;
import com.melsadex.join.homed.shuliyun.widget.row.ProgramItemListener;
import com.melsadex.join.homed.shuliyun.widget.row.ProgramRow;
import com.melsadex.join.homed.shuliyun.widget.row.TopProgramRow;
import com.melsadex.join.homed.util.NetworkUtil;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class NewsProgramPageFragment extends BaseHomePageFragment {

	/**
	 * Read from the arguments in loadData; used both as the program-list column id and as a
	 * parameter of the ad request.
	 */
	private int labelId; // label id
	/**
	 * Stays null when MobileApplication has no entry for the label; most builders and click
	 * handlers return early in that case.
	 */
	private TypeChildren typeChildren;
	/**
	 * Replaced by a new instance on every setupBanner call, so each reload rebuilds the header,
	 * grid and rows from scratch.
	 */
	HeaderListAdapter listAdapter;

	/**
	 * Start position for the banner; the adapter reports Integer.MAX_VALUE pages, so starting far
	 * from zero lets the user swipe backwards. With 3 items, 10000 - 10000 % 3 = 9999, and 9999 %
	 * 3 = 0 shows the first item.
	 */
	private final int loopBase = 10000;
	private PageStateLayout pageStateLayout;
	private PtrHTFrameLayout pullToRefreshLayout;
	private HFreeListView listView;

	/**
	 * Set only when the banner has items; the auto-scroll handler null-checks it.
	 */
	private ViewPager pager;

	/**
	 * Each page selection, manual or automatic, restarts the 10 s countdown so a manual swipe is
	 * not followed at once by an automatic one.
	 */
	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (autoScrollHandler != null) {
				autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, 10000);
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
	 * Message 0 is the only one handled; each tick schedules the next, so the chain runs until
	 * removeMessages(0) breaks it.
	 */
	private Handler autoScrollHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				if (pager != null) {
					int cur = pager.getCurrentItem();
					// Moves one page forward; the huge page count means no wrap-around is needed
					// here because the adapter maps positions by modulo.
					int putNext = ++cur;
					pager.setCurrentItem(putNext, true);
				}

				// Rescheduled even while pager is null, so the banner starts moving as soon as
				// setupBanner assigns it.
				sendEmptyMessageDelayed(0, 10000);
			}
		};
	};
	/**
	 * Both flags are shared by showStateError and showDisconnectedToastOnce and are never set back
	 * to true.
	 */
	private boolean showDisconnectedTip = true;// 只在首次提示一次
	private boolean showDisableTip =true;//只在首次提示一次

	public static NewsProgramPageFragment newInstance(int labelId) {

		NewsProgramPageFragment f = new NewsProgramPageFragment();
		Bundle args = new Bundle();
		// Stored as a Serializable Integer; loadData casts it back and unboxes it, which throws if
		// the arguments are missing.
		args.putSerializable("label", labelId);
		f.setArguments(args);
		return f;
	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_recommend_page, null);
		initViews(view);
		return view;
	}

	@Override
	public void loadData() {
		labelId = (Integer) getArguments().getSerializable("label");
		typeChildren = MobileApplication.findTypeChildren(labelId);
		if (typeChildren != null) {
			// Shows the loading indicator, then makes the list visible; the indicator is hidden
			// only once the ad request answers or an error state is shown.
			initViews();
			showContent();
			loadProgramList();
		} else {
			// Type 2 falls into the default branch of showStateError, which diagnoses the network.
			showStateError(2);
		}
	}

	@Override
	protected void initViews() {
		pageStateLayout.showLoading();
	}

	private void initViews(View view) {
		pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state);
		// Retry repeats the loadData steps but does not look up typeChildren again; if it was
		// null, setupBanner returns early and nothing is built.
		pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initViews();
				showContent();
				loadProgramList();
			}
		});
		pullToRefreshLayout = (PtrHTFrameLayout) view.findViewById(R.id.pull_to_fresh_view);
		listView = (HFreeListView) view.findViewById(R.id.listView);
		pullToRefreshLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The 300 ms delay lets the refresh header show; refreshComplete runs right after
				// loadProgramList returns, not from its response callback.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadProgramList();
						pullToRefreshLayout.refreshComplete();
					}
				}, 300);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// The default check allows pulling only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

		});

	}

	@Override
	protected void bindListeners() {
		// Called when the ad request answers, just before the list is built.
		pageStateLayout.hideLoading();
	}

	@Override
	protected void initData() {
		// Called from showStateError so the error picture is not covered by the loading indicator.
		pageStateLayout.hideLoading();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Hiding stops the chain; showing removes any pending tick before scheduling one, so only
		// a single chain is started here.
		if (hidden) {
			if (autoScrollHandler != null) {
				autoScrollHandler.removeMessages(0);
			}
		} else {
			if (autoScrollHandler != null) {
				autoScrollHandler.removeMessages(0);
				autoScrollHandler.sendEmptyMessageDelayed(0, 10000);
			}
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (autoScrollHandler != null) {
			autoScrollHandler.removeMessages(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("NewsProgramPageFragment", "onResume");
		if (autoScrollHandler != null) {
			// Schedules the first tick 10 s after resume.
			autoScrollHandler.sendEmptyMessageDelayed(0, 10000);
		}
	}

	/**
	 * Banner adapter with an effectively endless page count; each position maps onto the item list
	 * by modulo.
	 */
	class ProgramPagerAdapter extends LoopPagerAdapter implements OnClickListener {
		private List<ProgramListItem> items = new ArrayList<ProgramListObject.ProgramListItem>();

		public ProgramPagerAdapter(List<ProgramListItem> list) {
			// Keeps the caller's list itself rather than a copy, so the list passed in by
			// setupBanner backs the pages.
			this.items.clear();
			this.items = list;
		}

		@Override
		public int getRealCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// ViewPager view的回收
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);
			ImageView img = (ImageView) v.findViewById(R.id.img);
			TextView tv = (TextView) v.findViewById(R.id.name);
			ImageView iv_special = (ImageView) v.findViewById(R.id.subject_flag);
			View rightTopView = v.findViewById(R.id.playback_corner);
			View vipText=v.findViewById(R.id.vip_text);

			if (items != null && items.size() > 0) {

				// For example, position 9999 with 3 items gives index 0.
				ProgramListItem item = items.get(position % items.size());
				
				// Ad entries built in loadAds carry id "0" and keep their image URL in the tag.
				if(item.getId().equals("0")) {
					
					if(item.getTag() != null && !TextUtils.isEmpty(item.getTag().toString())) {
						ImageLoadHelper.getInstance().load(getActivity(),item.getTag().toString(), img);
					}
							
				} else {
					String posturl = "";
					// Type 1 items use the realtime poster. Both branches try the configured size,
					// then 500x280, then the default URL.
					if (item.getPoster_list() != null && item.getType() == 1) {
						if (item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.posterSize)) {
							posturl = item.getPoster_list().getRealtimePostUrlBySize(AppConfig.posterSize);
						} else if(!item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.posterSize)&&item.getPoster_list().containsRealTimePostUrlBySize("500x280")){
							posturl = item.getPoster_list().getRealtimePostUrlBySize("500x280");
						}else{
							posturl = item.getPoster_list().getRealtimePostUrl();
						}
						ImageLoadHelper.getInstance().loadRealtime(getContext(),posturl, img);
					} else if (item.getPoster_list() != null) {
						if (item.getPoster_list().containsPostUrlBySize(AppConfig.posterSize)) {
							posturl = item.getPoster_list().getPostUrlBySize(AppConfig.posterSize);
						} else if(!item.getPoster_list().containsPostUrlBySize(AppConfig.posterSize)&&item.getPoster_list().containsPostUrlBySize("500x280")){
							posturl = item.getPoster_list().getPostUrlBySize("500x280");
						}else{
							posturl = item.getPoster_list().getPostUrl();
						}
						ImageLoadHelper.getInstance().load(getContext(),posturl, img);
						
					}
					
					// Unpurchased items show the VIP label and leave the corner view as inflated;
					// purchased ones show the corner only for type 4 or the look-back flag.
					if(item.getIs_purchased()==0){
						vipText.setVisibility(View.VISIBLE);
					}else{
						vipText.setVisibility(View.GONE);
						if(item.getType()==4 || item.isAddLookbackCorner()) {
							rightTopView.setVisibility(View.VISIBLE);
						}else{
							rightTopView.setVisibility(View.GONE);
						}
					}
					
					
				}

				// Applied to ad entries as well, which keeps a recycled layout from showing a
				// stale flag.
				if (item.getType() == 21) {
					iv_special.setVisibility(View.VISIBLE);
				} else {
					iv_special.setVisibility(View.GONE);
				}

				tv.setText(item.getName());

				v.setTag(item);
				v.setOnClickListener(this);

				container.addView(v, 0);
			} else {
				// Placeholder page with no tag or click listener, so tapping it does nothing.
				tv.setText("正在加载");
				container.addView(v, 0);
			}
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onClick(View v) {
			ProgramListItem item = (ProgramListItem) v.getTag();
			Log.i("NewsProgramPageFragment", "type====" + item.getType());
			// Routes banner clicks through the same handler as the program rows, with this page's
			// category.
			itemClickListener.onItemClick(typeChildren, item);
		}
	}

	/**
	 * Shared by the banner and every program row.
	 */
	private ProgramItemListener itemClickListener = new ProgramItemListener() {

		@Override
		public void onItemClick(TypeChildren children, ProgramListItem item) {


			// Only the entries built by loadAds match; they open their link through AdLinkHandler,
			// and an empty source means the click is ignored.
			if (item.getId().equals("0")&&item.getName().equals("推广")) {
				int linkType = item.getLink_type();
				if (!TextUtils.isEmpty(item.getSource())) {
					AdLinkHandler.open(getActivity(), linkType, item.getSource());	
				}
				return;
			}

			// Normal programs start the player with from-type 13 and the category id as label; a
			// result flagged as music shows the error dialog.
			new PlayerLauncher.Builder(getContext(), item.getType(), item.getId()).setFromType(13L).setLabel(children.getId() + "").setSeriesId(item.getSeries_id())
					.setMusicItem(new MusicPlayItem(item)).setActionListener(new PlayerLauncher.ActionListener() {

						@Override
						public void onResult(int index, boolean music) {
							if (music) {
								showErrorDialog();
							}
						}
					}).build().launch();

		}

		@Override
		public void onMoreClick(TypeChildren typeChildren) {
			// Rows at the configured skip position have no "more" page.
			if (typeChildren.getLabelPosition() == AppConfig.skipLabelPosition) {
				return;
			}

			if (NewsProgramPageFragment.this.typeChildren == null || MobileApplication.getTypeByPosition(AppConfig.parentLabelPosition) == null) {
				return;
			}

			// Type 3 opens the list of one sub-category inside this page's category.
			Intent intent = new Intent(getActivity(), ProgramActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("label", NewsProgramPageFragment.this.typeChildren.getId());
			intent.putExtra("child_label", typeChildren.getId());
			startActivity(intent);
		}

	};

	/**
	 * Each adapter row is a horizontal bucket of columnCount frames, here 4, each holding one
	 * sub-category cell.
	 */
	class BaseListAdapter2Grid extends BaseListAdapter2<TypeChildren> {

		public BaseListAdapter2Grid(Activity context, List<TypeChildren> items) {
			super(context);
			setColumnCount(4);
			setItems(items);
		}

		@Override
		protected View getItemView(View view, int position, final TypeChildren child, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_typechild, parent, false);
			}
			view.setPadding(0, 0, 0, 0);
			TextView tv = (TextView) view.findViewById(R.id.columnName);
			String resultStr = child.getName();
			// Names longer than 4 characters are cut to their first 4; a 6-character name shows
			// only its first 4.
			if (resultStr != null && resultStr.length() > 4) {
				resultStr = resultStr.substring(0, 4);
				tv.setText(resultStr);
			} else
				tv.setText(child.getName());

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (typeChildren == null || MobileApplication.getTypeByPosition(AppConfig.parentLabelPosition) == null) {
						return;
					}

					// The "更多" cell built in setupTypeGrid carries the parent id, so it opens the
					// type-2 list of the whole category; other cells open type 3 for their own
					// child.
					if (child.getId() == typeChildren.getId()) {
						Intent intent = new Intent(NewsProgramPageFragment.this.getActivity(), ProgramActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("label", typeChildren.getId());
						NewsProgramPageFragment.this.startActivity(intent);
					} else {
						Intent intent = new Intent(NewsProgramPageFragment.this.getActivity(), ProgramActivity.class);
						intent.putExtra("type", 3);
						intent.putExtra("label", typeChildren.getId());
						intent.putExtra("child_label", child.getId());
						NewsProgramPageFragment.this.startActivity(intent);
					}
				}
			});

			return view;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewGroup parentView = (ViewGroup) view;

			boolean contentChanged = false;
			// A recycled view is reused only if it is a bucket with the current column count;
			// otherwise a fresh LinearLayout is built and filled with new frames.
			if (parentView == null || parentView.getChildCount() != columnCount || !"bucket-layout".equals(parentView.getTag())) {
				if (columnCount != 1) {
					parentView = new LinearLayout(context);
					parentView.setTag("bucket-layout");
				} else
					parentView = null;
				contentChanged = true;
				view = parentView;
			}

			if (columnCount == 1) { // render single view
				view = getItemView(parentView, position, items.get(position), parentView);
			} else { // render buckets view
				for (int i = 0; i < columnCount; i++) {
					FrameLayout frame = null;
					// Zero width with weight 1 gives every column an equal share of the row.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
					if (contentChanged) {
						frame = new FrameLayout(context);

						// Every cell gets 10 dp left and top margins, and the fourth column also a
						// right margin. Margins are set only when frames are created, so reused
						// frames keep their first margins.
						if (i % 4 == 0) {
							params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), 0, 0);
						} else if (i % 4 == 1) {
							params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), 0, 0);
						} else if (i % 4 == 2) {
							params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), 0, 0);
						} else {
							params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), 0);
						}
						// The cell holding the last item also gets a bottom margin; with 6 items,
						// position 1 and i = 1 give index 5, which is the last.
						if (columnCount * position + i == (items.size() - 1)) {
							if (i % 4 == 0) {
								params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), 0, (int) AppConfig.dpToPx(10));
							} else if (i % 4 == 1) {
								params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), 0, (int) AppConfig.dpToPx(10));
							} else if (i % 4 == 2) {
								params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), 0, (int) AppConfig.dpToPx(10));
							} else {
								params.setMargins((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(10));
							}
						}
						frame.setLayoutParams(params);
					} else
						frame = (FrameLayout) parentView.getChildAt(i);

					// For example, position 1 and i = 2 address item 6.
					int index = columnCount * position + i;
					if (index < items.size()) {
						// The frame's old cell is passed in for reuse, then re-added after the
						// frame is cleared.
						View prevView = frame.getChildAt(0);
						View v = getItemView(prevView, index, items.get(columnCount * position + i), frame);
						if (prevView != null)
							frame.removeAllViews();
						frame.addView(v);
					} else {
						// Cells past the end are emptied, so the last row can be partly blank.
						frame.removeAllViews();
					}
					if (contentChanged) {
						// New frames are attached only when the bucket was just built; reused
						// buckets already hold them.
						parentView.addView(frame);
					}
				}
			}

			return view;
		}
	}

	/**
	 * 加载ProgramPagerAdapter
	 */
	private void setupBanner(List<ProgramListItem> list) {

		// Without a category nothing is built and the list keeps its previous adapter.
		if (typeChildren == null)
			return;

		listAdapter = new HeaderListAdapter();

		if (list != null && list.size() > 0) {
			// The header, and with it the banner, exists only when the list has at least one
			// entry.
			View header = LayoutInflater.from(MobileApplication.appContext).inflate(R.layout.home_viewpager_with_circle_indicator, listView, false);
			pager = (ViewPager) header.findViewById(R.id.pager);
			// Despite its name, this collects the items that stay in the banner.
			List<ProgramListItem> removab = new ArrayList<ProgramListItem>();
			for (int i = 0; i < list.size(); i++) {
				// Ad entries and items whose sized poster URL does not contain "album" are kept for
				// the banner. Other items without a poster list are left out of the filter.
				if ("0".equals(list.get(i).getId())) {
					removab.add(list.get(i));
					continue;
				}
				if (list.get(i).getPoster_list() != null && !list.get(i).getPoster_list().getPostUrlBySize(AppConfig.posterSize).contains("album")) {
					removab.add(list.get(i));
					Log.i("NewsProgramPageFragment", "PostUrl==" + list.get(i).getPoster_list().getPostUrlBySize(AppConfig.posterSize));
				}
			}
			// If the filter keeps nothing, the whole list is shown instead.
			if (removab.size() == 0) { // 没有可用海报时使用原列表
				removab = list;
			}
			ProgramPagerAdapter a = new ProgramPagerAdapter(removab);
			pager.setAdapter(a);
			pager.setCurrentItem(loopBase - loopBase % removab.size());

			CirclePageIndicator pagerIndicator = (CirclePageIndicator) header.findViewById(R.id.indicator);
			pagerIndicator.setViewPager(pager);
			pagerIndicator.setOnPageChangeListener(pageChangeListener);
			listAdapter.addView(header);
			listAdapter.notifyDataSetChanged();
			pullToRefreshLayout.setViewPager(pager);
		}

		// Header, grid, then rows: this order fixes their order in the list, and the adapter is
		// attached once all parts are added.
		setupTypeGrid();
		setupRows();
		listView.setAdapter(listAdapter);

	}

	private void setupTypeGrid() {
		if (typeChildren == null || typeChildren.getChildren() == null)
			return;

		List<TypeChildren> childRen = typeChildren.getChildren();
		BaseListAdapter2Grid baseListAdapter2;
		// 超过8个时只显示前7个，第8个为更多
		List<TypeChildren> childRensList = new ArrayList<TypeChildren>();

		if (childRen != null) {
			// More than 8 children show the first 7 plus a "更多" cell; 10 children give 7 + 1 = 8
			// cells, two rows of 4. Exactly 8 or fewer are shown as they are.
			if (childRen.size() > 8) {
				for (int index = 0; index < 7; index++) {
					TypeChildren childreni = childRen.get(index);
					childRensList.add(childreni);
				}
				TypeChildren more = new TypeChildren();
				more.setName("更多");
				more.setId(typeChildren.getId());
				childRensList.add(more);

			} else {
				childRensList = childRen;
			}
			baseListAdapter2 = new BaseListAdapter2Grid(getActivity(), childRensList);
			listAdapter.addAdapter(baseListAdapter2);

		}
	}

	private void setupRows() {
		if (typeChildren == null || typeChildren.getChildren() == null)
			return;

		// Every child gets a row, including those left out of the grid.
		int subColumnCount = typeChildren.getChildren().size();
		for (int index = 0; index < subColumnCount; index++) {
			TypeChildren child = typeChildren.getChildren().get(index);
			List<ProgramListItem> list = new ArrayList<ProgramListItem>();
			// The first three children use TopProgramRow with 5 programs; later ones use
			// ProgramRow with 3.
			if (index <= 2) {
				TopProgramRow rowAdapter = new TopProgramRow(hostContext, listView, child, list);
				rowAdapter.setOnItemClickListener(itemClickListener);
				// Rows are attached empty and filled when their own request answers, so they can
				// fill in any order.
				rowAdapter.attachTo(listAdapter);

				loadPrograms(rowAdapter, 5, child.getId());

			} else {

				ProgramRow rowAdapter = new ProgramRow(hostContext, listView, child, list);

				rowAdapter.setOnItemClickListener(itemClickListener);
				rowAdapter.attachTo(listAdapter);
				loadPrograms(rowAdapter, 3, child.getId());
			}
		}

	}

	private void loadPrograms(final BaseProgramRow adapter, int pageSize, final int columnId) {
		ApiClient.getInstance().getProgramList(columnId + "", 1, pageSize, "0", null, new StringResponseListener() {
			public void onResponse(String appString) {

				if (appString != null) {

					Gson gson = new GsonBuilder().create();
					ProgramListObject listObject = gson.fromJson(appString, ProgramListObject.class);
					// An empty or failed response leaves the row empty.
					if (listObject != null && listObject.getList() != null && listObject.getList().size() > 0) {

						adapter.setPrograms(listObject.getList());
					}

				}
			}
		});

	}

	private void loadProgramList() {
		final int layoutId = labelId;
		// Fetches the first page of 5 programs for the label.
		ApiClient.getInstance().getProgramList(layoutId + "", 1, 5, null, null, new StringResponseListener() {
			public void onResponse(String appString) {

				if (appString != null) {
					// Even a successful response triggers the one-time toast if the device reports
					// no network.
					showDisconnectedToastOnce();
					Gson gson = new GsonBuilder().create();
					ProgramListObject listObject = gson.fromJson(appString, ProgramListObject.class);
					// ret 0 means success; any other value shows the server error state, while a
					// null response leads to the network diagnosis.
					if (listObject != null && listObject.getRet() == 0) {
						List<ProgramListItem> list = listObject.getList();
						// A missing list becomes an empty one so ads can still be appended.
						if (list == null) {
							list = new ArrayList<ProgramListItem>();
						}
						// The banner is built only after the ad request answers, so ads end up
						// after the programs.
						loadAds(list);	
												
					} else {
						showStateError(0);
					}
				} else {
					showStateError(2);
				}
			}
			
			
		});
	}
	

	private void loadAds(final List<ProgramListItem> list) {
		ApiClient.getInstance().requestAd("3044", labelId+"", AdListResp.class, new ServiceHelper.Callback<AdListResp>() {

			@Override
			public void onResponse(boolean success, AdListResp t) {
				// Each ad becomes a pseudo program with id "0" and name "推广", its image URL in the
				// tag, its link in the source and its link type; missing URLs become empty
				// strings.
				if(t!=null && t.list!=null && t.list.size()>0) {
					for(int i=0;i<t.list.size();i++) {
						ProgramListItem p = new ProgramListItem();
						p.setId("0");
						p.setName("推广");
						if(!TextUtils.isEmpty(t.list.get(i).ad_url)) {
							p.setTag(t.list.get(i).ad_url);
						} else {
							p.setTag("");
						}
						if(!TextUtils.isEmpty(t.list.get(i).url)) {
							p.setSource(t.list.get(i).url);
						} else {
							p.setSource("");
						}
						p.setLink_type(t.list.get(i).link_type);
						
						System.out.println("big imageurl:"+t.list.get(i).ad_url);
						if(list!=null) {
							list.add(p);
						}
					}
				}	
				
				// Runs whether or not the ad request succeeded, so the page still shows without
				// ads.
				bindListeners();			
				setupBanner(list);	
			}
			
		});
	}

	private void showStateError(int errorType) {
		// Clears the inherited loaded flag and hides the loading indicator before the error
		// picture is shown.
		dataLoaded = false;
		initData();
		pullToRefreshLayout.setVisibility(View.GONE);

		// 0 means the server refused, 1 changes nothing beyond hiding the list, and any other
		// value checks the network.
		switch (errorType) {
		case 0:
			pageStateLayout.setState(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
			break;

		case 1:
			// nothing

			break;

		default:
			int nt = NetworkUtil.getNetworkType(getActivity());
			// Network type 0 is treated as no connection at all.
			if (nt == 0) {
				pageStateLayout.setState(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
				// The toast appears only the first time; later failures show just the picture.
				if (showDisconnectedTip) {
					showToast(getResources().getString(R.string.network_disconnection));
					showDisconnectedTip = false;
				}
			} else if (InternetChecker.isReachable()) {// 连接百度鉴定网络情况
				Log.d("NewsProgramPageFragment", "connect baidu.com success,but unable connect homed server");
				pageStateLayout.setState(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true).show();
			} else { // 不可用网络,不能上网
				
				pageStateLayout.setState(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();

				if (showDisableTip){
					showToast(getResources().getString(R.string.network_disable));
					showDisableTip=false;
				}
			}

		}
	}

	/**
	 * 如果没有提示过就显示一次，否则不提示(网络断开时候显示)
	 */
	private void showDisconnectedToastOnce() {
		// Shares showDisconnectedTip with showStateError, so the disconnection toast appears once
		// per instance, whichever path shows it first.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			if (showDisconnectedTip) {
				showToast(getResources().getString(R.string.network_disconnection));
				showDisconnectedTip = false;
			}
		}

	}

	private void showContent() {
		// Reverses the GONE set by showStateError.
		pullToRefreshLayout.setVisibility(View.VISIBLE);

	}

}
