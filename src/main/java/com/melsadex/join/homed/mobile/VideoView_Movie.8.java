package com.melsadex.join.homed.mobile;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import cn.melsadex.android.widget.ContentContainer;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.MoreCallback;
import com.melsadex.join.homed.mobile.videoviewfragment.MoreFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.PortalShareFullScreenDialog;
import com.melsadex.join.homed.mobile.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.videoviewfragment.VideoSetFragment;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mediaplayer.OnCompletionListener;
import com.melsadex.join.mediaplayer.OnErrorListener;
import com.melsadex.join.mediaplayer.OnPreparedListener;
import com.melsadex.join.mobile.application.MobileApplication;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {
	public static String TAG = "VideoView_Movie";

	static VideoDetail videoDetail;
	VideoSurface videoSurface;
	PlayerController playerController;
	ThumbnailPreview iframeMarkView;
	SharedPreferences prefs;
	HFreeListView listView;
	ContentContainer contentContainer;
	SeriesGridAdapter seriesAdapter;
	View clickView;
	View secondaryView;
	View episodePanel;
	BannerPagerAdapter pagerAdapter;
	ViewPager viewPager;
	UnderLinePageIndicator pageIndicator;
	int currentPage;
	List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
	MovieTvAdapter recommendAdapter;
	ProgramListAdapter2 recommendAdapter2;
	RecomendFragment recommendFragment;
	private String pendingId;
	private MarkInfo markInfo;
	String seriesId;
	SeriesInfoListObject seriesInfo;
	TextView labelView;
	TextView captionView;
	TextView hintView;
	int contentType = 2;
	int episodeIndex = 0;
	public String videoId = null;
	EventDetail eventDetail = null;
	String rate = "normal";
	ArrayList<String> rateList = null;
	boolean favoriteState = false;
	private int adIndex = 0;
	long resumePosition = -1L;
	boolean autoPlayNext = true;
	int adDuration;
	boolean adVisible;
	View.OnClickListener commentClickListener;
	public boolean isInitialized;
	OnPreparedListener onPreparedListener;
	OnErrorListener errorListener;
	OnCompletionListener bufferListener;
	MoreCallback moreCallback;

	// Callback for a selected item position
	public interface IndexListener {
		void onCount(int index);
	}

	public void showFragment(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		DialogFragment newFragment = (DialogFragment) fragmentManager
				.findFragmentByTag(type + "");
		// Clears every back-stack entry before a new dialog is shown, so at most one of these
		// dialogs stays on the back stack at a time.
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		switch (type) {
		case 1:
			// The fragment is looked up by its type number as a tag; if one of the matching class
			// already exists under that tag, nothing new is shown.
			if (newFragment instanceof MoreFragment && newFragment != null) {
				break;
			}
			
			MoreFragment f1 = MoreFragment.newInstance(favoriteState, contentType, moreCallback);

			f1.show(transaction, type+"");
			break;
		case 2:
			if (newFragment instanceof TVShowFragment && newFragment != null) {
				break;
			}
			
			TVShowFragment f2 = TVShowFragment.newInstance(videoId, seriesInfo);
			f2.setSelectListener(new TVShowFragment.EpisodeSelectListener() {
				@Override
				public void onEpisodeSelected(String videoId, String categoryId, String seriesId, int episodeIdx) {
					moreCallback.onPlay(videoId, categoryId, seriesId);
				}
			});
			f2.show(transaction, type+"");
			break;
		case 3:
			if (newFragment instanceof RecomendFragment && newFragment != null) {
				break;
			}
			recommendFragment = RecomendFragment.newInstance(videoId, seriesInfo);
			recommendFragment.setListener(new RecomendFragment.RecommendListener() {
				@Override
				public void onRecommendClick(RecommendData.RecommendInfo item) {
					if (moreCallback != null) {
						String _seriesId = item.getSeries_id();
						// A recommendation whose id equals its series id stands for the whole
						// series, so no single video id is passed and playback starts from the
						// series.
						String _videoId = item.getId().equals(item.getSeries_id()) ? null : item.getId();
						moreCallback.onPlay(item.getName(), _videoId, _seriesId);
					}
				}

				@Override
				public void onNextClick(SeriesInfoListObject.SeriesInfoListItem item) {
					if (moreCallback != null) {
						moreCallback.onPlay("", item.getVideo_id(), null);
					}
				}
			});
			recommendFragment.show(transaction, type+"");
			break;
		case 4:
			if (newFragment instanceof PortalShareFullScreenDialog && newFragment != null) {
				break;
			} else {
				String desc, imageUrl, id, name, picUrl;
				int type2;
				// Content type 3 shares from eventDetail and sends share type 4; every other
				// content type shares from the static videoDetail and sends type 2.
				if (contentType == 3) {
					desc = eventDetail.getDesc();
					imageUrl = eventDetail.getPoster_list().getPostUrl();
					id = videoId;
					name = eventDetail.getEvent_name();
					picUrl = eventDetail.getPoster_list().getPostUrlBySize("640x338");
					type2 = 4;
				} else {
					desc = videoDetail.getDesc();
					imageUrl = videoDetail.getPoster_list().getPostUrl();
					id = videoId;
					name = videoDetail.getVideo_name();
					picUrl = videoDetail.getPoster_list().getPostUrlBySize("640x338");
					type2 = 2;
				}
				PortalShareFullScreenDialog.newInstance(desc, imageUrl, id, name, picUrl, type2)
					.show(getSupportFragmentManager(), "PortalShareFragment");
				isInitialized = true;
			}
			break;
		case 5:
			break;
		case 6:
			if (newFragment instanceof DownloadFragment && newFragment != null) {
				break;
			}
			int status = getNetworkType(this);
			// The download dialog opens only when there is a choice to make: several episodes, or
			// more than one rate. Otherwise the single video is queued at the current rate.
			if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getSeries_num() > 1) {
				DownloadFragment.newInstance(contentType, seriesInfo, rateList, rate)
				.show(transaction, type+"");
			} else if (rateList != null && rateList.size() > 1) {
				DownloadFragment.newInstance(contentType, seriesInfo, rateList, rate).show(transaction, type+"");
			} else {
				// The result code picks the toast: 1 is a network refusal, 2 a duplicate, 100
				// success. Code 0 and any other value return without a toast.
				int result = PlaybackUrlResolver.getInstance().playDemand(videoId, rate);
				Toast t;
				switch (result) {
				case 0:
					return;
				case 1:
					// A status of -1 means no connection and 2 or 3 mean mobile data; any other
					// status returns silently, so t is always assigned before t.show().
					if(status == -1){
						t = Toast.makeText(this, Html.fromHtml("当前网络未连接,<Br>等待连接WiFi网络再下载"), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
					}else if(status == 2 || status == 3){
						t = Toast.makeText(this, Html.fromHtml("当前正使用数据流量,<Br>请连接WiFi网络再下载"), Toast.LENGTH_SHORT);
						t.setGravity(Gravity.CENTER, 0, 0);
					}else {
						return;
					}
					break;
				case 2:
					t = Toast.makeText(this, "请不要重复下载", Toast.LENGTH_SHORT);
					break;
				case 100:
					t = Toast.makeText(this, "成功添加至下载列表", Toast.LENGTH_SHORT);
					break;
				default:
					return;
				}
				t.show();
			}
			break;
		case 7:
			if (newFragment instanceof VideoSetFragment && newFragment != null) {
				break;
			}
			
			VideoSetFragment setFrag = new VideoSetFragment();
			setFrag.show(transaction, type+"");
			
			break;
		case 8:
			if (newFragment instanceof PushHelpFragment && newFragment != null) {
				break;
			}
			new PushHelpFragment().show(transaction, type+"");
			break;
		case 9:
			if (newFragment instanceof SeekHelpFragment && newFragment != null) {
				break;
			}
			SeekHelpFragment f = new SeekHelpFragment();
			f.setListener(new SeekHelpFragment.DismissListener() {
				@Override
				public void onHelpDismissed() {
					// Closing the help dialog toggles playback, which undoes the pause made right
					// after the dialog is shown.
					playerController.togglePlayback();
				}
			});
			f.show(transaction, type+"");
			playerController.pauseForAd(false);
			break;
		default:
			break;
		}
	}

	void showSynopsis(String url) {
		View vSection = addSection("剧情和剧照", 102, true);
		final TextView tv_more = (TextView) vSection.findViewById(R.id.more);
		if (!TextUtils.isEmpty(url)) {
			if (videoDetail == null) {
				return;
			}
			View vInfo = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.block_details_info, listView, false);
			final TextView tv_content = (TextView) vInfo.findViewById(R.id.video_content);
			TextView drop_icon = (TextView) vInfo.findViewById(R.id.drop_icon);
			IconFont.applyToView(drop_icon);
			drop_icon.setVisibility(View.GONE);
			String v2 = videoDetail.getDesc().trim().replace("\u3000\u3000", "");
			tv_content.setTag("1");
			tv_content.setText(TextUtils.isEmpty(v2)?"剧情： 暂无":"剧情： "+v2);
			// The tag "1" marks the collapsed state and "2" the expanded state; the synopsis
			// starts collapsed with zero lines shown.
			tv_content.setMaxLines(0);

			// Toggle between collapsed and fully expanded synopsis
			vSection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tv_content.getTag().equals("1")) {
						// Expanding sets the line limit to the text's current line count, so the
						// full synopsis shows.
						tv_content.setMaxLines(tv_content.getLineCount());
						tv_more.setText(R.string.icon_up);
						tv_content.setTag("2");
					} else {
						tv_content.setMaxLines(0);
						tv_more.setText(R.string.icon_down);
						tv_content.setTag("1");
					}
				}
			});

			ViewPager vp = (ViewPager) vInfo.findViewById(R.id.pager);
			// The pager under the synopsis gets a list built by buildThumbnailUrls with the
			// argument 8.
			vp.setAdapter(new ImagePagerAdapter(buildThumbnailUrls(8)));
			contentContainer.addView(vInfo);
		}
	}

	void showEpisodes() {
		// The episode section is skipped for single-video series; a list with at most one entry
		// adds nothing.
		if (seriesInfo != null && seriesInfo.getVideo_list() != null && seriesInfo.getVideo_list().size() > 1) {
			seriesItems = seriesInfo.getVideo_list();
			if (seriesInfo.content_type == 1103) {
				if(seriesInfo.getVideo_list().size() > 1){
					addSection("曲目列表", 1103, true);
					
					View vMovie = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.home_listview_variety, listView, false);
					vMovie.findViewById(R.id.more).setVisibility(View.GONE);
					RecyclerView lv = (RecyclerView) vMovie.findViewById(R.id.listview);
					lv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
					lv.setAdapter(recommendAdapter = new MovieTvAdapter());
					lv.setHasFixedSize(true);
					int margin = (int) AppConfig.dpToPx(10);
					lv.setPadding(margin, 0, margin, margin);
					// Space between items, except before the first one
					lv.a(new RecyclerView.ItemDecoration() {
						@Override
						public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
							// Every item except the one at adapter position 0 gets a 5dp left gap,
							// so the row starts flush with the list padding.
							if (parent.f(view) != 0) {
								outRect.left = (int) AppConfig.dpToPx(5);
							}
						}
					});
					recommendAdapter.setListener(new IndexListener() {
						@Override
						public void onCount(int index) {
							adVisible = false;
							selectSeriesItem(index);
						}
					});
					// Scans the whole list without stopping, so if a video id appears twice, the
					// last match wins. The matched index is stored in adDuration, but the scroll
					// below uses adIndex.
					for(int i=0;i<seriesItems.size();i++){
						if(seriesItems.get(i).getVideo_id().equals(videoId)){
							adDuration=i;
						}
					}
					lv.c(adIndex);
					contentContainer.addView(vMovie);
				}
			} else {
				// Series indexes shorter than 8 characters on both the first and last item are
				// treated as episode numbers and shown as a numbered grid. Longer ones fall
				// through to the horizontal list below.
				if (seriesItems.get(0).getSeries_idx().length() < 8 && seriesItems.get(seriesItems.size() - 1).getSeries_idx().length() < 8) {
					addSection("剧集", 104, false);
					// Series with up to 15 episodes fit one grid; larger ones are paged 15 per
					// page.
					if (seriesInfo.getSeries_num() <= 15) {
						contentContainer.addAdapter(seriesAdapter = new SeriesGridAdapter(VideoView_Movie.this, seriesItems));
					} else {
						// The panel is tagged with the series id, so it is rebuilt only when the
						// series changes. A repeat call for the same series re-adds the existing
						// panel without resetting the page.
						if (episodePanel == null || TextUtils.isEmpty((CharSequence) episodePanel.getTag()) || !episodePanel.getTag().equals(seriesId)) {
							episodePanel = LayoutInflater.from(this).inflate(R.layout.home_viewpager_with_tab_indicator, listView, false);
							viewPager = (ViewPager) episodePanel.findViewById(R.id.viewpager);
							pageIndicator =  (UnderLinePageIndicator) episodePanel.findViewById(R.id.indicator);
							// The last item's series index, parsed as an int, is taken as the
							// episode count for paging. A non-numeric index throws
							// NumberFormatException.
							currentPage = Integer.parseInt(seriesItems.get(seriesItems.size()-1).getSeries_idx());
							pagerAdapter = new BannerPagerAdapter(seriesItems, currentPage);
							viewPager.setAdapter(pagerAdapter);
							pageIndicator.setViewPager(viewPager);
							int index;
							if (contentType == 3){
								// Indexes count from 1; index 0 is kept as 0 so it cannot turn
								// into -1. For example, episode 31 gives index 30, which is page
								// 30 / 15 = 2.
								if(Integer.parseInt(eventDetail.getEvent_idx()) != 0){
									index = Integer.parseInt(eventDetail.getEvent_idx()) - 1;
								} else {
									index = Integer.parseInt(eventDetail.getEvent_idx());
								}
								
							}else {
								if(Integer.parseInt(videoDetail.getVideo_idx()) != 0){
									index = Integer.parseInt(videoDetail.getVideo_idx()) - 1;
								} else {
									index = Integer.parseInt(videoDetail.getVideo_idx());
								}
							}
							// 15 episodes per page
							int n = index / 15;
							viewPager.setCurrentItem(n);
						}
						episodePanel.setTag(seriesId);
						contentContainer.addView(episodePanel);
					}
				} else {
					if (!adVisible) {
						addSection("剧集", 101, false);
					} else {
						addSection("选集", 106, true);
					}
					
					View vMovie = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.home_listview_variety, listView, false);
					RecyclerView lv = (RecyclerView) vMovie.findViewById(R.id.listview);
					lv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
					EpisodeListAdapter episodeAdapter = new EpisodeListAdapter();
					lv.setAdapter(episodeAdapter);
					lv.setHasFixedSize(true);
					episodeAdapter.setListener(new IndexListener() {
						@Override
						public void onCount(int index) {
							adVisible = false;
							selectSeriesItem(index);
						}
					});
					for(int i=0;i<seriesItems.size();i++){
						if(seriesItems.get(i).getVideo_id().equals(videoId)){
							adDuration=i;
						}
					}
					lv.c(adIndex);
					vMovie.findViewById(R.id.more).setVisibility(View.GONE);
					contentContainer.addView(vMovie);
				}
			}
		}
	}

	public void playVideo(String videoUrl) {
		updateSourceIcon();
		
		if (videoSurface != null) {
			// The null check only guards this call; the next lines use videoSurface
			// unconditionally.
			videoSurface.c(0);
		}
		
		if (videoSurface.getVisibility() != View.VISIBLE) {
			videoSurface.setVisibility(View.VISIBLE);
		}
		videoSurface.setOnPreparedListener(onPreparedListener);
		videoSurface.setOnErrorListener(errorListener);
		videoSurface.setOnCompletionListener(bufferListener);
		
		hidePlayLoading();
		// Episode index 0 opens the URI with mode 3 and any other index uses mode 4.
		if (episodeIndex == 0) {
			videoSurface.setVideoURI(Uri.parse(videoUrl), 3);
		} else {
			videoSurface.setVideoURI(Uri.parse(videoUrl), 4);
		}
		if (contentType == 3) {
			// Marks are applied only when the list is non-empty. For content type 3, the mark span
			// is the event's end time minus its start time, and positions are offset by the start
			// time.
			if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
				playerController.setMarkInfo(markInfo, eventDetail.getEnd_time() - eventDetail.getStart_time(), eventDetail.getStart_time());
				playerController.setStartOffset(eventDetail.getStart_time());
				iframeMarkView.setMarkInfo(markInfo);
			}
			iframeMarkView.setEventInfo(eventDetail);
			// These static fields describe the current item for user-action reporting and are
			// overwritten on every play.
			UserActionParam.type = 3;
			UserActionParam.secondaryId = videoId;
			if (eventDetail != null) {
				UserActionParam.primaryId = eventDetail.chnl_id;
				UserActionParam.tertiaryId = eventDetail.getStart_time()+"";
			}
		} else {
			if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
				playerController.setMarkInfo(markInfo, videoDetail.getDuration(), 0L);
				iframeMarkView.setMarkInfo(markInfo);
			}
			iframeMarkView.setVideoInfo(videoDetail);
			UserActionParam.type = 4;
			UserActionParam.primaryId = videoId;
		}
	}

	void bindClickListener() {
		clickView.setOnClickListener(commentClickListener);
	}

	public void playWithNetworkCheck(final String url) {
		// Network type 0 is offline and 4 plays at once; types 1 to 3 may first ask before using
		// data. Any other value does nothing.
		switch (NetworkUtil.getNetworkType(this)) {
		case 0:
			Toast.makeText(VideoView_Movie.this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			showRemindFragment(4);
			break;
		case 4:
			playVideo(url);
			break;
		case 1:
		case 2:
		case 3:
			SharedPreferences.Editor editor = prefs.edit();
			int nonwifiremind = prefs.getInt("nonwifiremind", 1);
			Boolean isRemind = prefs.getBoolean("isRemind", false);
			// A nonwifiremind value of 1 asks every time. A value of 0 asks once, recording that
			// in isRemind before the dialog shows, so the question is not repeated even if it is
			// declined.
			if (nonwifiremind == 1 || (nonwifiremind == 0 && !isRemind)) {// 提醒用户

				if (nonwifiremind == 0) {
					editor.putBoolean("isRemind", true).commit();
				}
				final Dialog dialog = new Dialog(this);

				LayoutInflater inflater = LayoutInflater.from(MobileApplication.appContext);
				View dialogView = inflater.inflate(R.layout.dialog_network, null);
				dialog.setContentView(dialogView);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) dialogView.findViewById(R.id.msg);
				msg.setText(Html.fromHtml("当前正使用数据流量网络，<br>是否继续观看"));
				dialogView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Declining mobile-data playback closes the whole activity rather than
						// only the dialog.
						finish();
					}
				});
				dialogView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playVideo(url);
						dialog.dismiss();
					}
				});

				// An outside touch cannot dismiss the dialog, so the user must choose to play or
				// leave.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			} else {
				playVideo(url);
				break;
			}
		default:
			break;
		}
	}

	public void playNext() {
		boolean currentPlayOrder = prefs.getBoolean("auto_play_recommend", true);
		Log.d(TAG, "VideoView_Movie,currentPlayOrder=" + currentPlayOrder);
		if (seriesInfo != null &&
				seriesInfo.getVideo_list() != null &&
				seriesInfo.getVideo_list().size() > 1) {
			// Auto-advance within a series happens only when the current video is not the last
			// item in the list and the auto-play preference is on.
			final SeriesInfoListObject.SeriesInfoListItem item = seriesInfo.getVideo_list().get(seriesInfo.getVideo_list().size() - 1);
			if (!item.getVideo_id().equals(videoId) && currentPlayOrder) {
				autoPlayNext = true;
				playNextEpisode();
				return;
			}
		} else if (currentPlayOrder) {
			reportExit();
			
			sendAction(19, null, 7);

			if (recommendAdapter2 == null || recommendAdapter2.getCount() == 0) {
				Toast.makeText(this, "暂无推荐影片", Toast.LENGTH_SHORT).show();
				return;
			}

			final RecommendData.RecommendInfo info = recommendAdapter2.getItem(0);

			// A recommendation whose id equals its series id plays as a series, with no single
			// video id.
			videoId = info.getId().equals(info.getSeries_id()) ? null : info.getId();
			seriesId = info.getSeries_id();
			pendingId = null;
			
			// The resume position is set to 9 here; a locked volume on the controller instead
			// resumes from 0.
			resumePosition = 9L;
			if (playerController.volumeLocked) {
				resumeAt(0L);
			}
			
			if (contentType == 3) {
				loadSeriesAndPlay();
			} else {
				loadSeriesForMovie();
			}
			// The play action is sent only when a concrete video id was chosen.
			if (!TextUtils.isEmpty(videoId))
				sendAction(1, "9", 0);
			return;
		}
		finishPlayback();
	}
}
