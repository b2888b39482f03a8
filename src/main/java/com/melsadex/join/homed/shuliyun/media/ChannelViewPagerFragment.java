/*
 * Shows one paged list tab of live channels. Label 0 lists the user's favorite channels from the
 * favorite list endpoint, and any other label lists channels for that label from the program list
 * endpoint; onCreateView picks which adapter, pull-to-refresh handler and scroll listener to wire
 * up. Pages of 20 are requested from page 1. Each response replaces or appends adapter rows,
 * advances pageIndex and moves the footer through loadState. A first-page failure hides the list
 * behind a full-page state whose tap reloads page 1, and a handler redraws the rows every 120
 * seconds while the fragment is resumed.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter2;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.utils.NetworkUtil;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.entity.FavoriteListObject.FavoriteListItem;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.shuliyun.utils.ImageLoader;
import com.melsadex.join.homed.shuliyun.utils.ProgramJumper;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelViewPagerFragment extends BaseChannelFragment {
	/**
	 * Fragment-level handler built by initHandler. Message 1 redraws the visible rows and then
	 * posts itself again.
	 */
	private Handler refreshHandler;
	private HFreeListView listView;
	/**
	 * Wraps the single active adapter; only one of programAdapter and favoriteAdapter is created,
	 * depending on label.
	 */
	private HeaderListAdapter mergeAdapter;
	private ProgramAdapter programAdapter;
	private FavoriteAdapter favoriteAdapter;
	/**
	 * Read from the arguments in onCreateView. 0 selects the favorites list and any other value
	 * selects the program list for that label.
	 */
	private int label = 0;
	/**
	 * One-based index of the next page to request. It is reset to 1 before a fresh load and
	 * incremented only after a non-empty successful page.
	 */
	private int pageIndex = 1;
	private View footerView2;
	private TextView footerText;
	private View loadingView;
	private PageStateLayout pageStateLayout;
	private PtrFrameLayout refreshLayout;
	/**
	 * Set by pull-to-refresh so the next response clears the old rows before adding new ones;
	 * every response resets it to false.
	 */
	boolean refreshing = false;
	/**
	 * Once true, scrolling to the bottom no longer requests pages until a refresh or reload sets
	 * it back to false.
	 */
	boolean noMoreData = false;
	/**
	 * Footer state: 0 before any load, 1 loading, 2 complete, 3 error, 4 no more. Scroll paging
	 * only fires in state 2, so it also blocks overlapping requests.
	 */
	private int loadState = 0;
	private ChannelListFragment.ChannelListener listener;

	/**
	 * Stores label as a serializable Integer. onCreateView casts it back, so instances must come
	 * from here or have a "label" argument.
	 */
	public static ChannelViewPagerFragment newInstance(int label) {
		ChannelViewPagerFragment f = new ChannelViewPagerFragment();
		Bundle args = new Bundle();
		args.putSerializable("label", label);
		f.setArguments(args);
		return f;
	}

	/**
	 * Shared by both list setups. It adds the footer that the show* methods update, and it must
	 * run before anything touches refreshLayout, pageStateLayout or the footer fields.
	 */
	private void initViews(View view) {
		listView = (HFreeListView) view.findViewById(R.id.HFreeListView);
		listView.setSelector(R.color.transparent);
		footerView2 = createFooterView(listView);
		footerText = (TextView) footerView2.findViewById(R.id.text);
		loadingView = footerView2.findViewById(R.id.loading_progress);
		listView.addFooterView(footerView2, null, true);
		listView.setFooterDividersEnabled(false);

		refreshLayout = (PtrHTFrameLayout) view.findViewById(R.id.pull_to_fresh_view);
		pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state);
	}

	/**
	 * Requests one page of channels for the current label and feeds the result into
	 * programAdapter. The response handler branches on pageIndex rather than on page; the callers
	 * pass pageIndex, so both hold the same value.
	 */
	private void loadPrograms(final int page) {
		showLoading();
		String url = AppConfig.SERVER_URL + "homed/program/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		// The channel icon size and the poster size are joined with a pipe in a single parameter.
		params.put("chnlsize", AppConfig.CHANNEL_ICON_SIZE+"|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		params.put("pageidx", "" + page);
		params.put("pagenum", "20");
		params.put("label", "" + label);

		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Gson gson = new GsonBuilder().create();
					ProgramListObject programListObject = gson.fromJson(response, ProgramListObject.class);
					// A non-zero ret counts as a server-side failure. On the first page it is
					// shown full-screen (state 0); on later pages only the footer shows it.
					if (programListObject.getRet() != 0) {
						if (pageIndex == 1) {
							showState(0);
						} else {
							showLoadError();
						}
						noMoreData = true;
					} else {
						notifyNetworkError();
						// Proceeds only when the list is present and non-empty. A null or empty
						// list falls to the no-data branch.
						if (programListObject.getList() != null && !(programListObject.getList() != null && programListObject.getList().size() == 0)) {
							List<ProgramListItem> mProgramList = programListObject.getList();

							// The end of data is judged on the raw page size before filtering. For
							// example, 20 returned items with 3 hidden still display 17 rows and
							// keep paging, while 13 returned items end it.
							if (mProgramList.size() < 20) {
								noMoreData = true;
							}

							// 过滤隐藏频道
							List<ProgramListItem> hideChannelList = new ArrayList<ProgramListItem>();
							// Hidden entries are collected first and removed in one call
							// afterwards, because removing them while iterating the for-each would
							// fail.
							for (ProgramListItem mProgramListItem : mProgramList) {
								if (mProgramListItem.getIs_hide() != 0) {
									hideChannelList.add(mProgramListItem);
								}
							}
							// 过滤未喜爱频道
							if (label == 0) {
								for (ProgramListItem programListItem : mProgramList) {
									if (programListItem.getIs_favorite() == 0) {
										hideChannelList.add(programListItem);
									}
								}
							}
							mProgramList.removeAll(hideChannelList);
							Log.d("luowl", "mProgramList.size():" + mProgramList.size());
							// A refresh clears old rows. Refresh also resets pageIndex to 1, so
							// the page-1 branch below clears again and replaces the data.
							if (refreshing) {
								programAdapter.clear();
							}
							if (pageIndex == 1) {
								programAdapter.clear();
								programAdapter.setData(mProgramList);

							} else {
								programAdapter.addData(mProgramList);
								programAdapter.notifyDataSetChanged();
							}

							// Advanced only after rows were applied, so a failed or empty page is
							// not skipped over when a reload starts again from 1.
							pageIndex++;
							if (noMoreData) {
								showNoMore();
							} else {
								showLoadComplete();
							}

						} else {
							if (pageIndex == 1) {
								showState(2);
							} else {
								showNoMore();
							}
							noMoreData = true;
						}
					}
				} else {
					// A null response is treated as a network-side failure. State 1 lets showState
					// inspect connectivity to choose the message.
					if (pageIndex == 1) {
						showState(1);
					} else {
						showLoadError();
					}

					noMoreData = true;
				}
				// Cleared on every outcome, so a failed refresh does not make a later page clear
				// the list.
				refreshing = false;
			}
		});
	}

	/**
	 * Sets up the non-favorite list: pull-to-refresh reloads page 1, and the scroll listener
	 * fetches the next page when scrolling stops near the bottom.
	 */
	private void initProgramList(View view) {
		initViews(view);

		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Waits 1800 ms before reloading. refreshComplete is called right after
				// loadPrograms is invoked, not from the response handler.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageIndex = 1;
						refreshing = true;
						noMoreData = false;
						loadPrograms(pageIndex);
						refreshLayout.refreshComplete();
					}
				}, 1800);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows the pull only when the list content is already scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		programAdapter = new ProgramAdapter(getActivity());
		mergeAdapter = new HeaderListAdapter();
		mergeAdapter.addAdapter(programAdapter);

		listView.setAdapter(mergeAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean atBottom = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer counts in totalItemCount, and the -1 gives one row of slack. With
				// first 10, visible 9 and total 20, 19 >= 19, so atBottom is true.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
					atBottom = true;
				} else {
					atBottom = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the bottom
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// loadState 2 means the last page finished normally. While loading (1), after
					// an error (3) or after the end (4), no further page is requested.
					if (atBottom && !noMoreData && loadState == 2) {
						loadPrograms(pageIndex);
					}
				}
			}
		});

	}

	/**
	 * Requests one page of the user's favorites, newest first according to isdesc. It mirrors
	 * loadPrograms, with two differences: no rows are filtered out, and a non-zero ret on a later
	 * page shows "no more" instead of a load error.
	 */
	private void loadFavorites(final int page) {
		showLoading();
		String url = AppConfig.SERVER_URL + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		params.put("postersize", "246x138");
		params.put("pageidx", "" + page);
		params.put("pagenum", "20");
		params.put("type", "1");
		params.put("isdesc", "1");
		params.put("pfflag", "1");

		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Gson gson = new GsonBuilder().create();
					FavoriteListObject favoriteListObject = gson.fromJson(response, FavoriteListObject.class);
					if (favoriteListObject.getRet() != 0) {
						if (pageIndex == 1) {
							showState(0);
						} else {
							showNoMore();
						}
						noMoreData = true;
					} else if (favoriteListObject.getFavoriteList() != null && !(favoriteListObject.getFavoriteList() != null && favoriteListObject.getFavoriteList().size() == 0)) {
						notifyNetworkError();
						List<FavoriteListItem> mProgramList = favoriteListObject.getFavoriteList();

						// A short page (fewer than the 20 requested) marks the last page. Exactly
						// 20 items keep paging, and the following page may then come back empty.
						if (mProgramList.size() < 20) {
							noMoreData = true;
						}
						Log.d("luowl", "mProgramList.size():" + mProgramList.size());
						if (refreshing) {
							favoriteAdapter.clear();
						}
						if (pageIndex == 1) {
							favoriteAdapter.clear();
							favoriteAdapter.setData(mProgramList);
						} else {
							favoriteAdapter.addData(mProgramList);
							favoriteAdapter.notifyDataSetChanged();
						}
						pageIndex++;

						if (noMoreData) {
							showNoMore();
						} else {
							showLoadComplete();
						}

					} else {
						if (pageIndex == 1) {
							showState(2);
						} else {
							showNoMore();
						}

						noMoreData = true;
					}
				} else {
					if (pageIndex == 1) {
						showState(1);
					} else {
						showLoadError();
					}

					noMoreData = true;
				}
				refreshing = false;
			}
		});
	}

	/**
	 * Sets up the favorites list in the same way as initProgramList, but the refresh and paging
	 * calls go to loadFavorites.
	 */
	private void initFavoriteList(View view) {
		initViews(view);

		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// The 1800 ms delay and the immediate refreshComplete match the program list's
				// refresh handler.
				frame.postDelayed(new Runnable() {
					@Override
					public void run() {
						pageIndex = 1;
						refreshing = true;
						noMoreData = false;
						loadFavorites(pageIndex);
						refreshLayout.refreshComplete();

					}
				}, 1800);

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		favoriteAdapter = new FavoriteAdapter(getActivity());
		mergeAdapter = new HeaderListAdapter();
		mergeAdapter.addAdapter(favoriteAdapter);

		listView.setAdapter(mergeAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean atBottom = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The same bottom test as the program list; the footer row is part of
				// totalItemCount.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
					atBottom = true;
				} else {
					atBottom = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once scrolling stops at the bottom
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (atBottom && !noMoreData && loadState == 2) {

						loadFavorites(pageIndex);

					}
				}
			}
		});

	}

	/**
	 * Replaces the list with a full-page state. errorType 0 means the server returned a failure, 2
	 * means no data, and any other value (callers pass 1) lets connectivity pick between
	 * "disconnected", "service exception" and "network disabled". Either way the page is given
	 * reload handlers that restart from page 1.
	 */
	private void showState(final int errorType) {
		// dataLoaded is inherited from the base fragment and is cleared so the base class treats
		// this tab as not loaded.
		dataLoaded = false;
		refreshLayout.setVisibility(View.GONE);
		// A detached fragment has no resources to build the state page from.
		if (!this.isAdded())
			return;
		if (errorType == 0) {
			pageStateLayout.setState(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
		} else if (errorType == 2) {
			pageStateLayout.setState(R.drawable.image_no_data, getResources().getString(R.string.channel_no_data), false).show();
		} else if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			pageStateLayout.setState(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
			if (listener != null) {
				listener.onNetworkDisconnected();
			}
		} else {
			// A connected but unusable network is told apart from a server problem by a second
			// availability check.
			if (com.melsadex.join.homed.shuliyun.utils.NetworkUtil.isNetworkAvailable()) {
				pageStateLayout.setState(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true).show();
			} else {
				pageStateLayout.setState(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
				if (listener != null) {
					listener.onNetworkError(getResources().getString(R.string.network_disable));
				}

			}
		}
		// The refresh action and a tap on the state page run identical reload steps. They choose
		// the loader by label because showState serves both lists.
		pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				noMoreData = false;
				pageIndex = 1;
				// Setting loadState to 2 re-enables scroll paging. The loader itself switches it
				// to 1 straight away through showLoading.
				loadState = 2;
				refreshLayout.setVisibility(View.VISIBLE);
				pageStateLayout.setVisibility(View.GONE);
				if (label == 0) {
					loadFavorites(pageIndex);
				} else {
					loadPrograms(pageIndex);
				}
			}
		});
		pageStateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noMoreData = false;
				pageIndex = 1;
				loadState = 2;
				refreshLayout.setVisibility(View.VISIBLE);
				pageStateLayout.setVisibility(View.GONE);
				if (label == 0) {
					loadFavorites(pageIndex);
				} else {
					loadPrograms(pageIndex);
				}
			}
		});

	}

	/**
	 * Periodically redraws the active adapter so each row's progress bar and poster URL are
	 * rebuilt with the current time. Message 1 re-posts itself every 120 seconds until it is
	 * removed in onPause.
	 */
	private void initHandler() {
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (label == 0) {
						if (favoriteAdapter != null) {
							favoriteAdapter.notifyDataSetChanged();
						}
					} else {
						if (programAdapter != null) {
							programAdapter.notifyDataSetChanged();
						}
					}
					this.sendEmptyMessageDelayed(1, 1000 * 120);
					break;
				}
			}
		};
	}

	/**
	 * Binds program-list items into list_item_channel rows, reusing each recycled row's holder
	 * through the view tag.
	 */
	class ProgramAdapter extends BaseListAdapter2<ProgramListItem> {

		public ProgramAdapter(Activity activity) {
			super(activity, 1);
		}

		/**
		 * Percentage of the current broadcast elapsed, using the first pf_info entry. For example,
		 * start 1000, end 4600 and now 2800 give duration 3600 and (1800*100)/3600 = 50. It is 0
		 * when there is no entry.
		 */
		private int getProgress(ProgramListItem program) {
			int progress = 0;
			if (program.getPf_info() != null && program.getPf_info().size() != 0) {
				long duration = program.getPf_info().get(0).getEnd_time() - program.getPf_info().get(0).getStart_time();
				progress = (int) (((TimeFormatter.getCurrentTime() - program.getPf_info().get(0).getStart_time()) * 100) / duration);

			}
			return progress;
		}

		@Override
		protected View getView(View convertView, int position, final ProgramListItem program, ViewGroup parent) {
			ProgramViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChannelViewPagerFragment.this.getActivity()).inflate(R.layout.list_item_channel, parent, false);
				holder = new ProgramViewHolder();
				holder.vipView = (TextView) convertView.findViewById(R.id.vip_text);
				holder.posterView = (ImageView) convertView.findViewById(R.id.img);
				holder.nameView = (TextView) convertView.findViewById(R.id.channel_name);

				holder.playIconView = (TextView) convertView.findViewById(R.id.channel_play_icon);
				holder.playView = (TextView) convertView.findViewById(R.id.channel_play);
				IconFontHelper.setIconFont(holder.playIconView);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (ProgramViewHolder) convertView.getTag();
			}
			// The VIP label marks channels not yet purchased.
			if (program.getIs_purchased() == 0) {
				holder.vipView.setVisibility(View.VISIBLE);
			} else {
				holder.vipView.setVisibility(View.GONE);
			}
			// The click listener is replaced on every bind, so a recycled row always opens the
			// item it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The label is passed as text together with 5L; the favorites adapter passes
					// an empty label and 6L.
					ProgramJumper.jumpToPlay(ChannelViewPagerFragment.this.getContext(), program.getId(), "" + label, 5L);
				}
			});

			// The current time is appended as a parameter, so each bind asks for a distinct URL.
			// The bare URL is kept in posterUrl for the holder's own refresh.
			ImageLoader.getInstance().displayImage(ChannelViewPagerFragment.this.getContext(), program.getPoster_list().getRealtimePostUrl() + "&time=" + TimeFormatter.getCurrentTime(), holder.posterView);
			holder.posterUrl = program.getPoster_list().getRealtimePostUrl();
			holder.nameView.setText(program.getName());
			// A placeholder is set first because a recycled row may still hold the previous item's
			// broadcast name; it is overwritten when a first pf_info entry exists.
			holder.playView.setText("无节目信息");
			holder.progressBar.setProgress(getProgress(program));
			if (program.getPf_info() != null && program.getPf_info().size() > 0) {
				holder.playView.setText(program.getPf_info().get(0).getName());
			}
			return convertView;
		}

		/**
		 * Caches the row's views. Its handler, on message 1, reloads the poster with a fresh time
		 * parameter and schedules itself again 120 seconds later.
		 */
		class ProgramViewHolder {
			TextView vipView;
			ImageView posterView;
			TextView nameView;
			TextView playIconView;
			TextView playView;
			ProgressBar progressBar;
			String posterUrl = "";
			FragmentHandler refreshHandler = new FragmentHandler(ChannelViewPagerFragment.this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						// Any pending message 1 is dropped before the new one is queued, so only
						// one pending poster reload exists for this holder.
						refreshHandler.removeMessages(1);
						ImageLoader.getInstance().refreshImage(posterView.getContext(), posterUrl + "&time=" + TimeFormatter.getCurrentTime(), posterView);
						refreshHandler.sendEmptyMessageDelayed(1, 1000 * 120);
						break;
					}
				}
			};
		}
	}

	/**
	 * Binds favorites into the same row layout as ProgramAdapter. It reads getPosterList where the
	 * program adapter uses getPoster_list, and it sets the placeholder text only when there is no
	 * first pf_info entry.
	 */
	class FavoriteAdapter extends BaseListAdapter2<FavoriteListItem> {

		public FavoriteAdapter(Activity activity) {
			super(activity, 1);
		}

		/**
		 * Same arithmetic as ProgramAdapter.getProgress, applied to the first pf_info entry of a
		 * favorite.
		 */
		private int getProgress(FavoriteListItem program) {
			int progress = 0;
			if (program.getPf_info() != null && program.getPf_info().size() != 0) {
				long duration = program.getPf_info().get(0).getEnd_time() - program.getPf_info().get(0).getStart_time();
				progress = (int) (((TimeFormatter.getCurrentTime() - program.getPf_info().get(0).getStart_time()) * 100) / duration);

			}
			return progress;
		}

		@Override
		protected View getView(View convertView, int position, final FavoriteListItem program, ViewGroup parent) {
			FavoriteViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChannelViewPagerFragment.this.getActivity()).inflate(R.layout.list_item_channel, parent, false);
				holder = new FavoriteViewHolder();
				holder.vipView = (TextView) convertView.findViewById(R.id.vip_text);
				holder.posterView = (ImageView) convertView.findViewById(R.id.img);
				holder.nameView = (TextView) convertView.findViewById(R.id.channel_name);

				holder.playIconView = (TextView) convertView.findViewById(R.id.channel_play_icon);
				holder.playView = (TextView) convertView.findViewById(R.id.channel_play);
				IconFontHelper.setIconFont(holder.playIconView);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				convertView.setTag(holder);
			} else {
				holder = (FavoriteViewHolder) convertView.getTag();
			}
			if (program.getIs_purchased() == 0) {
				holder.vipView.setVisibility(View.VISIBLE);
			} else {
				holder.vipView.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ProgramJumper.jumpToPlay(ChannelViewPagerFragment.this.getContext(), program.getId(), "", 6L);
				}
			});

			holder.nameView.setText(program.getName());
			ImageLoader.getInstance().displayImage(ChannelViewPagerFragment.this.getContext(), program.getPosterList().getRealtimePostUrl() + "&time=" + TimeFormatter.getCurrentTime(), holder.posterView);
			holder.posterUrl = program.getPosterList().getRealtimePostUrl();
			holder.progressBar.setProgress(getProgress(program));
			if (program.getPf_info() != null && program.getPf_info().size() > 0) {
				holder.playView.setText(program.getPf_info().get(0).getName());
			} else {
				holder.playView.setText("无节目信息");
			}
			return convertView;
		}

		/**
		 * Same cached views and 120-second poster reload as ProgramViewHolder, reading this
		 * holder's posterUrl.
		 */
		class FavoriteViewHolder {
			TextView vipView;
			ImageView posterView;
			TextView nameView;
			TextView playIconView;
			TextView playView;
			ProgressBar progressBar;
			String posterUrl = "";
			FragmentHandler refreshHandler = new FragmentHandler(ChannelViewPagerFragment.this) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:
						refreshHandler.removeMessages(1);
						ImageLoader.getInstance().refreshImage(posterView.getContext(), posterUrl + "&time=" + TimeFormatter.getCurrentTime(), posterView);
						refreshHandler.sendEmptyMessageDelayed(1, 1000 * 120);
						break;
					}
				}
			};
		}
	}

	/**
	 * Called at the start of every page request. It shows the footer with its spinner and blocks
	 * scroll paging by moving loadState away from 2.
	 */
	private void showLoading() {
		loadState = 1;
		footerView2.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);

		// String resources are read only while the fragment is attached, because a response can
		// arrive after it is detached.
		if (footerText != null && this.isAdded()) {
			footerText.setText(this.getResources().getString(R.string.loading_data));
		}

	}

	/**
	 * The whole footer is hidden after a normal page. The next showLoading makes it visible again.
	 */
	private void showLoadComplete() {
		loadState = 2;
		if (footerText != null && this.isAdded()) {
			footerText.setText(this.getResources().getString(R.string.load_data_complete));
		}
		footerView2.setVisibility(View.GONE);
	}

	/**
	 * The footer stays visible with the error text and without the spinner. loadState 3 stops
	 * scroll paging until a reload.
	 */
	private void showLoadError() {
		loadState = 3;
		loadingView.setVisibility(View.GONE);
		if (footerText != null && this.isAdded()) {
			footerText.setText(this.getResources().getString(R.string.load_data_error));
		}
	}

	/**
	 * Like showLoadError, the footer stays visible with the end-of-data text.
	 */
	private void showNoMore() {
		loadState = 4;
		loadingView.setVisibility(View.GONE);
		if (footerText != null && this.isAdded()) {
			footerText.setText(this.getResources().getString(R.string.load_data_nomore));
		}
	}

	/**
	 * Called on successful responses. It only reports to the listener when the network type reads
	 * 0 and the fragment is attached.
	 */
	private void notifyNetworkError() {
		if (this.isAdded() && NetworkUtil.getNetworkType(getActivity()) == 0) {
			if (listener != null) {
				listener.onNetworkError(getResources().getString(R.string.network_disconnection));
			}
		}

	}

	@Override
	protected View createContentView(LayoutInflater inflater) {
		// Inflates with the activity's inflater and no parent; the inflater argument is unused.
		return LayoutInflater.from(getActivity()).inflate(R.layout.frag_channel_page, null, false);
	}

	public void setListener(ChannelListFragment.ChannelListener listener) {
		this.listener = listener;
	}

	/**
	 * The incoming flag is ignored: the favorites tab always passes true and every other tab
	 * passes false. What the base class does with that value decides when loadData runs.
	 */
	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
		if (label == 0) {
			super.lazyLoad(true);
		} else {
			super.lazyLoad(false);
		}
	}

	/**
	 * Starts a fresh load from page 1. For the favorites tab it checks login first and, when
	 * logged out, shows a prompt whose action opens the login screen instead of requesting data.
	 */
	@Override
	public void loadData() {
		noMoreData = false;
		pageIndex = 1;
		loadState = 2;
		if (label != 0) {
			loadPrograms(1);
		} else {
			if (isLoggedIn()) {
				loadFavorites(1);
			} else {
				refreshLayout.setVisibility(View.GONE);
				pageStateLayout.setStateWithAction(R.drawable.image_no_data, "暂无喜爱频道", "立即登录").show();
				pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class builds the view through createContentView. The list setup below looks up
		// its views in it and needs the label argument first.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		label = (Integer) getArguments().getSerializable("label");
		if (label == 0) {
			initFavoriteList(view);
		} else {
			initProgramList(view);
		}
		initHandler();
		// Starts the 120-second redraw cycle; each handled message posts the next one.
		refreshHandler.sendEmptyMessageDelayed(1, 1000 * 120);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshHandler != null) {
			// Clears the field afterwards, so the onPause and onResume null checks skip a handler
			// that belongs to a destroyed fragment.
			refreshHandler.removeCallbacks(null);
		}
		refreshHandler = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshHandler != null) {
			// Pending redraws are dropped while the fragment is not in the foreground.
			refreshHandler.removeMessages(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshHandler != null) {
			// Restarts the redraw cycle. onCreateView also queues one, so on first display both
			// posts are pending.
			refreshHandler.sendEmptyMessageDelayed(1, 1000 * 120);
		}

	}

	/**
	 * A handler that holds its fragment only weakly, so a queued message does not keep the
	 * fragment reachable on its own.
	 */
	public static class FragmentHandler extends Handler {
		private final WeakReference<Fragment> fragmentRef;

		public FragmentHandler(Fragment fragment) {
			super();
			fragmentRef = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The early return ends only this method. Subclasses that call super.handleMessage
			// continue with their own code afterwards.
			if (fragmentRef.get() == null) {
				return;
			}
		}

	}

}
