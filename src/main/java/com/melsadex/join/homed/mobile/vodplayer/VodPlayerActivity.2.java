package com.melsadex.join.homed.mobile.vodplayer;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import cn.melsadex.android.widget.ContentContainer;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseActivity;
import com.melsadex.join.homed.mobile.DownloadTask;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.adapter.CommentAdapter;
import com.melsadex.join.homed.mobile.listener.OnAdapterItemClickListener;
import com.melsadex.join.homed.mobile.listener.OnRecyclerItemClickListener;
import com.melsadex.join.homed.mobile.news.CommentPopupWindow;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoListPopupWindow;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodeGridAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.EpisodePagerAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.MuvicTvAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.NewsPosterAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.PosterAdapter;
import com.melsadex.join.homed.mobile.vodplayer.adapter.VarietyAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.VodMediaController;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ScreenUtils;
import com.melsadex.join.homed.widget.ImageSelector;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VodPlayerActivity extends BaseActivity implements ImageSelector.OnImageSelectListener {

	AdListResp adListResp;
	ContentContainer sectionAdapter;
	ImageView backIcon;
	ImageView coverView;
	ImageView collectIcon;
	ImageView favoriteIcon;
	ImageView downloadIcon;
	TextView nameView;
	TextView favoriteCountView;
	TextView collectText;
	TextView broadcastCountView;
	TextView abstractView;
	EpisodePagerAdapter episodePagerAdapter;
	ViewPager viewPager;
	UnderLinePageIndicator pageIndicator;
	EpisodeGridAdapter episodeListAdapter;
	NewsPosterAdapter newsPosterAdapter;
	CommentAdapter commentAdapter;
	VideoSurface videoSurface;
	private String programId;
	private String playUrl;
	VodMediaController mediaController;
	ListView listView;
	View recoveryView;
	View networkErrorView;
	AdImageSwitcher adImageSwitcher;
	DownloadRecordManager dataHelper;
	List<DownloadTask> pinnedItems;
	List<DownloadTask> normalItems;
	SeriesInfoListObject seriesInfo;
	VideoDetail videoDetail;
	EventDetail eventDetail;

	private STATE playState = STATE.free;

	private List<PopupWindow> popupWindows = new ArrayList<PopupWindow>();

	CommentPopupWindow.OnCommentPostedListener commentListener = new CommentPopupWindow.OnCommentPostedListener() {
		@Override
		public void onCommentPosted() {
			loadComments(programId);
		}
	};

	public boolean shareShown = false;

	private boolean adDisabled = false;

	boolean autoPlay = false;
	boolean networkErrorReported = false;
	boolean pendingLoad = false;

	/**
	 * Requires login (loginState > 0), otherwise shows the login dialog. The message icon and
	 * comment count only scroll the list and return early. Any other view with this listener opens
	 * the comment popup.
	 */
	View.OnClickListener messageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (AppConfig.loginState > 0) {
				// Scrolls to the row just before the comment rows. For example, with 12 list rows
				// and 5 comment rows, the selection is 6. It is skipped when the list holds
				// nothing but comments.
				if ((v.getId() == R.id.icon_message || v.getId() == R.id.count_msg)
						&& listView.getCount() > commentAdapter.getCount()) {
					listView
							.setSelection(listView.getCount()
									- commentAdapter.getCount() - 1);
				}
				if (v.getId() == R.id.icon_message || v.getId() == R.id.count_msg) {
					return;
				}
				CommentPopupWindow commentPopupWindow = new CommentPopupWindow(
						VodPlayerActivity.this, programId, null, null, commentListener);
				commentPopupWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				showLoginDialog();
			}
		}
	};

	/**
	 * Builds the detail list in display order: header, episodes, related videos, synopsis,
	 * recommendations, then comments. The adapter is attached only after every section is added.
	 */
	private void buildContentViews() {
		sectionAdapter = new ContentContainer();

		buildDetailsHeader();


		// Episode sections appear only when the series has more than one video; a single video
		// gets no episode view.
		if (seriesInfo != null && seriesInfo.getVideo_list() != null
				&& seriesInfo.getVideo_list().size() > 1) {
			if (seriesInfo.content_type == 1103) {//综艺
				if (seriesInfo.getVideo_list().size()>1)
					addVarietyList();
			} else if (seriesInfo.getVideo_list().get(0).getSeries_idx().length() < 8
					&& seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1).getSeries_idx().length() < 8) {
				addSeriesEpisodeView();
			} else {
				addSeriesList();  //剧集
			}
		} else {//单集
			Logger.log("VodPlayerActivity", "not need add episode view");
		}


		if (seriesInfo != null && seriesInfo.content_type >= 1100 && seriesInfo.content_type <= 1103) {
			if (!TextUtils.isEmpty(seriesInfo.starId)) {//相关推荐
				showRelatedVideos(seriesInfo.starId);

			}
		}


		// 剧情
		if (isRestrictedMode() || seriesInfo == null
				|| seriesInfo.content_type != 1103) {
			addSynopsisSection();
		}


		// recommend list
		setupRecommend();

		// setup all comments
		setupComments();

		listView.setAdapter(sectionAdapter);

	}

	/**
	 * Inflates the action and info header and fills it from eventDetail in restricted mode,
	 * otherwise from videoDetail. If the needed detail is null, the texts stay at their "0评论" and
	 * "0赞" defaults.
	 */
	private void buildDetailsHeader() {
		// details header view
		View detailsActionView = LayoutInflater.from(this).inflate(R.layout.block_details_buttons,
				listView, false);
		backIcon = (ImageView) detailsActionView.findViewById(R.id.add_favorite);

		backIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite();
			}
		});


		coverView = (ImageView) detailsActionView.findViewById(R.id.add_share);
		collectIcon = (ImageView) detailsActionView.findViewById(R.id.add_download);
		coverView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		collectIcon.setOnClickListener(downloadClickListener);
		// Share is always visible and download is always hidden, both in this header and in the
		// media controller.
		coverView.setVisibility(View.VISIBLE);
		mediaController.getShareIcon().setVisibility(
				View.VISIBLE);
		collectIcon.setVisibility(View.GONE);
		mediaController.getDownloadIcon().setVisibility(View.GONE);

		favoriteIcon = (ImageView) detailsActionView.findViewById(R.id.icon_favorite); //赞
		favoriteCountView = (TextView) detailsActionView.findViewById(R.id.count_favorite);
		downloadIcon = (ImageView) detailsActionView.findViewById(R.id.icon_message); //评论
		collectText = (TextView) detailsActionView.findViewById(R.id.count_msg);
		broadcastCountView = (TextView) detailsActionView.findViewById(R.id.count_broadcst);
		abstractView = (TextView) detailsActionView.findViewById(R.id.tv_abstract);
		nameView = (TextView) detailsActionView.findViewById(R.id.add_name);

		collectText.setText("0评论");
		favoriteCountView.setText("0赞");

		downloadIcon.setOnClickListener(messageClickListener);
		collectText.setOnClickListener(messageClickListener);

		favoriteCountView.setOnClickListener(praiseClickListener);
		favoriteIcon.setOnClickListener(praiseClickListener);

		updateFavoriteIcon();


		if (isRestrictedMode() && eventDetail != null) {

			// When event_idx has 8 or more characters, the play-show index is appended after two
			// spaces. The same name goes to the controller and the header.
			mediaController.setVideoName(eventDetail.getEvent_name() + (eventDetail.getEvent_idx().length() >= 8 ? "  "+ eventDetail.getPlayShowEvent_idx() : ""));

			nameView.setText(eventDetail.getEvent_name() + (eventDetail.getEvent_idx().length() >= 8 ? "  "+ eventDetail.getPlayShowEvent_idx() : ""));

			setPlayTimes(ProgramDisplayHelper.appendUpdateTime(eventDetail.getTimes()));
			abstractView
					.setText(TextUtils.isEmpty(eventDetail.getAbstract_Introduction()) ? "摘要：暂无"
							: eventDetail.getAbstract_Introduction());

			favoriteCountView.setText(eventDetail.getPraise_num() + "赞");
			// A praise record of 1 tints the icon and count with the theme colour; any other value
			// leaves them untinted.
			if (eventDetail.getMy_praise_record() == 1) {
				favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
				favoriteCountView.setTextColor(getResources().getColor(AppConfig.themeColor));
			}

		} else if (videoDetail != null) {

			mediaController.setVideoName(videoDetail.getVideo_name());

			nameView.setText(videoDetail.getVideo_name());
			setPlayTimes(ProgramDisplayHelper.appendUpdateTime(videoDetail.getTimes()));
			abstractView
					.setText(TextUtils.isEmpty(videoDetail.getAbstract_Introduction()) ? "摘要：暂无"
							: videoDetail.getAbstract_Introduction());

			favoriteCountView.setText(videoDetail.getPraise_num() + "赞");
			if (videoDetail.getMy_praise_record() == 1) {
				favoriteIcon.setColorFilter(getResources().getColor(AppConfig.themeColor));
				favoriteCountView.setTextColor(getResources().getColor(AppConfig.themeColor));

			}

		}

		sectionAdapter.addView(detailsActionView);

	}

	/**
	 * Always replaces both lists with new empty ones. With 2 or fewer tasks nothing is collected
	 * or paused. Priority 1 tasks go to pinnedItems and priority 0 tasks to normalItems, and both
	 * kinds are paused. Other priorities are left running.
	 */
	private void splitRecommendations() {
		pinnedItems = new ArrayList<DownloadTask>();
		normalItems = new ArrayList<DownloadTask>();
		if (dataHelper == null || dataHelper.getTasks() == null
				|| dataHelper.getTasks().size() <= 2) {
			return;
		}
		Iterator<DownloadTask> items = dataHelper.getTasks().iterator();
		while (items.hasNext()) {
			DownloadTask item = items.next();
			if (item.priority == 1) {
				pinnedItems.add(item);
			} else if (item.priority == 0) {
				normalItems.add(item);
			} else {
				continue;
			}
			dataHelper.pauseTask(item);
		}
	}

	/**
	 * Resumes pinned tasks before normal ones. The lists are filled only when dataHelper was
	 * non-null, so the loops run only if it exists. Afterwards the play URL of every priority -1
	 * task is refreshed.
	 */
	private void syncRecommendations() {

		if (pinnedItems != null && pinnedItems.size() > 0) {

			for (DownloadTask item : pinnedItems) {

				dataHelper.resumeTask(item);

			}

		}

		if (normalItems != null && normalItems.size() > 0) {

			for (DownloadTask item : normalItems) {

				dataHelper.resumeTask(item);

			}

		}

		if (dataHelper == null || dataHelper.getTasks() == null
				|| dataHelper.getTasks().size() <= 0) {

			return;

		}

		List<DownloadTask> tasks = dataHelper.getTasks();

		for (int i = 0; i < tasks.size(); i++) {

			DownloadTask item = tasks.get(i);

			if (item.priority == -1)
				PlaybackUrlResolver.getInstance().refreshPlayUrl(item);

		}

	}

	private void showShareDialog() {

		String content, image, eventId, name, thumb;
		int type;

		// Restricted mode shares the event with type 4, otherwise the video with type 2. The
		// matching detail object must be non-null here.
		if (isRestrictedMode()) {
			content = eventDetail.getDesc();
			image = eventDetail.getPoster_list().getPostUrl();
			eventId = programId;
			name = eventDetail.getEvent_name();
			thumb = eventDetail.getPoster_list().getPostUrlBySize("640x338");
			type = 4;
		} else {
			content = videoDetail.getDesc();
			image = videoDetail.getPoster_list().getPostUrl();
			eventId = programId;
			name = videoDetail.getVideo_name();
			thumb = videoDetail.getPoster_list().getPostUrlBySize("640x338");
			type = 2;
		}

		PortalShareDialog dialog = PortalShareDialog.newInstance(content,
				image, eventId, name, thumb, type);

		dialog.show(getSupportFragmentManager(), "PortalShareDialog");

		// Marks that the share dialog has been opened.
		shareShown = true;

	}

	private void addSeriesEpisodeView() {

		createSectionHeader("剧集", "", 0, false, null);


		// Series with at most 15 episodes get a flat grid; longer ones get a paged view.
		if (seriesInfo.getSeries_num() <= 15) {
			episodeListAdapter = new EpisodeGridAdapter(this, programId,
					seriesInfo.getVideo_list());
			sectionAdapter.addAdapter(episodeListAdapter);
			episodeListAdapter.setItemClickListener(new OnAdapterItemClickListener() {
				@Override
				public void onItemClick(BaseAdapter adapter, View view, int position) {
					SeriesInfoListItem eventItem = (SeriesInfoListItem) adapter
							.getItem(position);
					playNewEventItem(eventItem);
				}
			});

		} else {

			LayoutInflater inflater = LayoutInflater.from(this);
			View episodeContentView = inflater.inflate(
					R.layout.home_viewpager_with_tab_indicator, listView, false);

			viewPager = (ViewPager) episodeContentView
					.findViewById(R.id.viewpager);
			pageIndicator = (UnderLinePageIndicator) episodeContentView
					.findViewById(R.id.indicator);

			// The page count source is the last item's series_idx parsed as an integer, so a
			// non-numeric value throws NumberFormatException.
			int count = Integer.parseInt(seriesInfo.getVideo_list()
					.get(seriesInfo.getVideo_list().size() - 1).getSeries_idx());

			episodePagerAdapter = new EpisodePagerAdapter(this, seriesInfo.getVideo_list(), count, programId);
			episodePagerAdapter.setItemClickListener(new OnAdapterItemClickListener() {

				@Override
				public void onItemClick(BaseAdapter adapter, View view,
						int position) {
					SeriesInfoListItem eventItem = (SeriesInfoListItem) adapter
							.getItem(position);
					playNewEventItem(eventItem);
				}
			});
			viewPager.setAdapter(episodePagerAdapter);
			pageIndicator.setViewPager(viewPager);

			// Pages hold 15 episodes and the index is 1-based, so the page is (idx - 1) / 15. For
			// example, idx 15 gives page 0 and idx 16 gives page 1. An idx of 0 stays on page 0
			// instead of going to -1.
			int pageIndex = 0;
			if (isRestrictedMode()) { // events
				pageIndex = Integer.parseInt(eventDetail.getEvent_idx()) == 0 ? Integer
						.parseInt(eventDetail.getEvent_idx()) : (Integer
						.parseInt(eventDetail.getEvent_idx()) - 1) / 15;
			} else { // videos
				pageIndex = Integer.parseInt(videoDetail.getVideo_idx()) == 0 ? Integer
						.parseInt(videoDetail.getVideo_idx()) : (Integer
						.parseInt(videoDetail.getVideo_idx()) - 1) / 15;
			}
			viewPager.setCurrentItem(pageIndex);

			sectionAdapter.addView(episodeContentView);

		}

	}



	private void addVarietyList() {
		createSectionHeader("曲目列表", "", R.drawable.ic_common_down, true, null);
		// add single variety play list
		View varietyView = LayoutInflater.from(this).inflate(
				R.layout.home_listview_variety, listView, false);
		varietyView.findViewById(R.id.more).setVisibility(View.GONE);
		RecyclerView varietyListView = (RecyclerView) varietyView.findViewById(R.id.listview);
		varietyListView.setLayoutManager(new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL));
		MuvicTvAdapter adapter = new MuvicTvAdapter(programId,
				seriesInfo.getVideo_list());
		varietyListView.setAdapter(adapter);
		varietyListView.setHasFixedSize(true);
		varietyListView.setPadding(DisplayUtil.dpToPx(10.0f), 0, DisplayUtil.dpToPx(10.0f), DisplayUtil.dpToPx(10.0f));
		// Adds a 5dp left gap to every item except when f(view) returns 0.
		varietyListView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				if (parent.f(view) != 0) {
					outRect.left = DisplayUtil.dpToPx(5.0f);
				}
			}
		});
		adapter.setItemClickListener(new OnRecyclerItemClickListener() {

			@Override
			public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
				MuvicTvAdapter a = (MuvicTvAdapter) adapter;
				SeriesInfoListItem eventItem = a.getItem(position);
				playNewEventItem(eventItem);
			}
		});

		// Falls back to position 0 when no video matches programId. If several match, the last one
		// wins.
		int pos = 0;
		for (int i = 0; i < seriesInfo.getVideo_list().size(); i++) {
			if (seriesInfo.getVideo_list().get(i).getVideo_id().equals(programId)) {
				pos = i;
			}
		}
		varietyListView.c(pos);

		sectionAdapter.addView(varietyView);
	}

	private void addSeriesList() {
		createSectionHeader("剧集", "全部剧集", R.drawable.ic_titlebar_enter, true,  new OnClickListener() {
			@Override
			public void onClick(View v) {
				final VideoListPopupWindow videoListPopupWindow = new VideoListPopupWindow(
						VodPlayerActivity.this, seriesInfo.getVideo_list(),
						programId, new VideoListPopupWindow.OnVideoSelectListener() {
					@Override
					public void onVideoSelected(int position) {
						playNewEventItem(seriesInfo.getVideo_list().get(position));
					}
				});
				videoListPopupWindow.showAsDropDown(videoSurface);
				videoListPopupWindow
						.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss() {
								popupWindows
										.remove(videoListPopupWindow);
							}
						});
				// Tracks the open popup; the dismiss listener removes it again, so the list holds
				// only popups still showing.
				popupWindows.add(videoListPopupWindow);

			}
		});


		// add series play list
		LayoutInflater inflater = LayoutInflater.from(this);
		View seriesListView = inflater.inflate(
				R.layout.home_listview_variety, listView, false);

		RecyclerView varietyListView = (RecyclerView) seriesListView
				.findViewById(R.id.listview);
		varietyListView.setLayoutManager(new StaggeredGridLayoutManager(1,
				StaggeredGridLayoutManager.HORIZONTAL));
		VarietyAdapter adapter = new VarietyAdapter(programId,
				seriesInfo.getVideo_list());
		varietyListView.setAdapter(adapter);
		varietyListView.setHasFixedSize(true);
		adapter.setItemClickListener(new OnRecyclerItemClickListener() {

			@Override
			public void onItemClick(RecyclerView.Adapter adapter, View view,
					int position) {
				VarietyAdapter a = (VarietyAdapter) adapter;
				SeriesInfoListItem eventItem = a.getItem(position);
				playNewEventItem(eventItem);
			}
		});

		// Falls back to position 0 when programId is not in the list; the last match wins.
		int pos = 0;
		for (int i = 0; i < seriesInfo.getVideo_list().size(); i++) {
			if (seriesInfo.getVideo_list().get(i).getVideo_id()
					.equals(programId)) {
				pos = i;
			}
		}
		varietyListView.c(pos);
		seriesListView.findViewById(R.id.more).setVisibility(View.GONE);

		sectionAdapter.addView(seriesListView);
	}

	/**
	 * The section header is added even when the method returns early, so the title shows without a
	 * body.
	 */
	private void addSynopsisSection() {
		View titleView = createSectionHeader("剧情和剧照", "", R.drawable.ic_common_down, true, null);
		final ImageView moreIcon = (ImageView) titleView.findViewById(R.id.more);

		if (TextUtils.isEmpty(programId))
			return;

		if(isRestrictedMode()){
			if(eventDetail == null)
				return;
		}else {
			if(videoDetail == null)
				return;
		}

		View infoView = LayoutInflater.from(this).inflate(
				R.layout.block_details_info, listView, false);

		final TextView contentText = (TextView) infoView
				.findViewById(R.id.video_content);
		final TextView moreText = (TextView) infoView
				.findViewById(R.id.drop_icon);
		moreText.setVisibility(View.GONE);
		String desc = isRestrictedMode() ? eventDetail.getDesc() : videoDetail.getDesc();
		// Leading and trailing whitespace and full-width double-space indents are removed before
		// the empty check, so a description made only of these shows "暂无".
		desc = desc.trim().replace("　　", "");
		// The tag tracks the state: "1" means collapsed to one line, "2" means expanded. A click
		// on the header toggles between them.
		contentText.setTag("1");
		contentText.setText(TextUtils.isEmpty(desc) ? "剧情： 暂无" : "剧情： " + desc);
		contentText.setMaxLines(1);
		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (contentText.getTag() != null
						&& "1".equals(contentText.getTag().toString())) {
					contentText.setMaxLines(Integer.MAX_VALUE);
					moreIcon.setImageResource(R.drawable.ic_common_up);
					contentText.setTag("2");
				} else {
					contentText.setMaxLines(1);
					moreIcon.setImageResource(R.drawable.ic_common_down);
					contentText.setTag("1");
				}
			}
		});

		ViewPager pager = (ViewPager) infoView.findViewById(R.id.pager);
		// The inline pager gets 8 thumbnails, while the full viewer opened on click gets 60.
		List<String> thumbs = buildThumbnailUrls(8);
		PosterAdapter adapter = new PosterAdapter(thumbs);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pager
				.getLayoutParams();
		// Height is the shorter screen side × 0.4 × 0.63. For example, 1080 px gives 272 px.
		lp.height = (int) (Math.min(ScreenUtils.getScreenWidth(),
				ScreenUtils.getScreenHeight()) * 0.4 * 0.63);
		pager.setLayoutParams(lp);

		adapter.setOnPosterClickListener(new PosterAdapter.OnPosterClickListener() {
			@Override
			public void onPosterClick(View view, List<String> thumbs) {
				Intent intent = new Intent(VodPlayerActivity.this, MyHomeActivity.class);
				// Opens MyHomeActivity with type 107 and passes the URL list in a Bundle under
				// "datas".
				intent.putExtra("type", 107);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urls",
						(ArrayList<String>) buildThumbnailUrls(60));
				intent.putExtra("datas", bundle);
				startActivity(intent);
			}
		});

		pager.setAdapter(adapter);
		sectionAdapter.addView(infoView);
	}

}
