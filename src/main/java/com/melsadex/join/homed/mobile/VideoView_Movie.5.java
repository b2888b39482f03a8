package com.melsadex.join.homed.mobile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.ContentContainer;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.pay.OrderVipActivity;
import com.melsadex.join.homed.mobile.videoviewfragment.MoreCallback;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.LoadingDialog;
import com.melsadex.join.mediaplayer.VideoSurface;
import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class VideoView_Movie extends BasePageIndicatorActivity {
	private enum STATE{movie,ad_before,ad_middle,ad_after};

	public interface OnItemSelectListener {
		void onItemSelect(int position);
	}

	public static String TAG = "VideoView_Movie";
	static VideoDetail movieDetail;

	// widget
	LoadingDialog dialog;

	PlayerController playerController;
	ThumbnailPreview iframeMarkView;

	VideoSurface videoSurface;
	VideoSurface adSurface;
	ContentContainer contentContainer;
	HFreeListView listView;
	View floatToTopView;
	View clickView;
	View bottomView;

	AdListResp adList;
	View adView;
	ImageView adImage;
	ImageView adCloseImage;
	ImageView adCloseView;
	TextView adBackText;
	TextView adVoiceText;
	TextView adDetailText;
	TextView adSkipView;
	TextView adFullScreenText;
	AdImageSwitcher adSwitcher;

	View headerView;
	TextView titleView;
	TextView descriptionView;
	TextView descText;
	TextView areaLabel, descLabel;
	TextView categoryView,directorView;
	TextView actorLabel;
	TextView actorView;
	TextView areaView;
	TextView commentButton;
	private TextView hideableTitleView;

	private View adOverlay;
	private PageStateLayout pageState;

	int contentType = 2;

	private ImageView fullscreenButton;

	private TextView tipText;
	RelativeLayout errorLayout;
	SharedPreferences prefs;

	private int controlState = 1;

	// params
	long offTime = 0;
	int episodeIndex = 0;
	public String videoId = null;
	EventDetail eventDetail = null;
	String rate = "normal";
	ArrayList<String> rateList = null;
	STATE playState = STATE.movie;
	String pendingRate;
	long pendingOffTime;

	private String pendingId;
	private MarkInfo markInfo;

	private boolean errorShown;
	boolean adShown;
	boolean flagN;
	boolean flagO;
	boolean contentReady;

	private long adOffTime = 0;
	SeriesInfoListObject seriesInfo; //电视剧的所有视频列表

	private boolean isVip = false;
	boolean autoPlay2 =true;
	boolean controlsLocked;
	List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;  //筛选剧集后的列表

	View.OnClickListener actionClickListener;
	RemindFragment.RemindListener remindListener;
	View.OnClickListener pushClickListener;
	View.OnClickListener controlClickListener;
	View.OnClickListener adDetailClickListener;
	View.OnClickListener adVoiceClickListener;
	View.OnClickListener retryClickListener;
	View.OnClickListener commentClickListener2;
	View.OnClickListener cancelClickListener;

	MoreCallback detailFragment;

	/**
	 * Fetches the detail for videoId and decides among the ad, the full play, the free trial and a
	 * remind overlay. resetRate picks the first listed rate. jumpAd skips the pre-roll ad list
	 * even when the server asks for ads.
	 */
	private void loadPlayInfo(final boolean resetRate, final boolean jumpAd){
        if (TextUtils.isEmpty(videoId)){
            showErrorState(0);
            return;
        }

		// Ad views are hidden only while an ad state is active, so the movie surface is not
		// covered when the new detail arrives.
		if(playState!=STATE.movie){
			hideAdViews();
		}
		resetPlayerState();

		ApiManager.getInstance().getVideoInfo(videoId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content!=null){
					System.err.println("----------content:"+content);
					movieDetail = new Gson().fromJson(content, VideoDetail.class);
					// A nonzero offTime is a resume position already chosen and is kept. The
					// server's off_time is used only on a fresh start. This runs before the
					// validity check, so a failed response with a usable body can still set it.
					if(offTime==0 && movieDetail != null){
						offTime = movieDetail.getOff_time();
					}
					// A detail counts as playable only with ret 0 and at least one demand URL.
					// Later code always plays index 0 of that list.
					if (movieDetail == null || movieDetail.getRet() != 0
							|| movieDetail.getDemand_url() == null
							|| movieDetail.getDemand_url().size() == 0) {
					    System.err.println("----getMovieSeriesPlayInfo,,,null");
					    showErrorState(1);
						return;
					}

					// Play state is cleared only after the response is known to be playable, so an
					// error keeps the previous state.
					clearPlayState();
					rateList = movieDetail.getRate_list();
					if (resetRate) {
						rate = "normal";
						if (rateList != null && rateList.size() > 0) {
							rate = rateList.get(0);
						}
					} else if(!TextUtils.isEmpty(pendingRate) && !rate.equals(pendingRate)){
						offTime = pendingOffTime;
						pendingRate = "";
					}
					updateRateLabel();

					if(movieDetail.getMark_info()!=null){
						// wrap the mark list into a JSON object keyed by "mark_list"
						String temp = "\"mark_list\""+movieDetail.getMark_info().substring(9);
						temp = "{"+temp+"}";
						Gson gson = new Gson();
						markInfo=gson.fromJson(temp, MarkInfo.class);
					}

					initContent();
					playerController.setLimit(false, 0);
					// A loginState below zero shows remind type 1 instead of playing.
					if(AppConfig.loginState>=0){
						adOverlay.setVisibility(View.GONE);
						if (movieDetail.getIs_purchased() != 0){
							Log.d(TAG, "jump ad:"+jumpAd+"-ad_need:"+movieDetail.getAd_needed()+"is_open:"+prefs.getInt("video_ad", 1));
							// The pre-roll ad is requested only when three things hold: the
							// "video_ad" preference is 1 (its default), the caller did not ask to
							// skip ads, and the server sets ad_needed to 1.
							if(prefs.getInt("video_ad", 1)==1 && jumpAd==false && movieDetail.getAd_needed()==1){
								Log.d(TAG, "start to getAdList");
								loadAdList(false);
							}else{
								playDemand(movieDetail.getDemand_url().get(0), movieDetail.getPlay_token());
							}
						}else{
							// For unpurchased content the "try_watch" preference, default 1,
							// allows a limited play from the start. offTime is forced to 0 so a
							// saved position cannot get past the trial window.
							if(prefs.getInt("try_watch", 1)==1){
								offTime = 0;
								// Integer division rounds down. A free_trial_time of 150 seconds
								// shows as 2 minutes, while the limit below still uses the full
								// 150 seconds.
								int minute = movieDetail.getFree_trial_time()/60;

								tipText.setVisibility(View.VISIBLE);
								tipText.setText(String.format(getResources().getString(R.string.trywatch_time_notice),minute));
								playerController.setLimit(true, movieDetail.getFree_trial_time());
								playDemand(movieDetail.getDemand_url().get(0), movieDetail.getPlay_token());
							}else{
								showRemindFragment(3);
							}
						}
					}else{
						showRemindFragment(1);
					}
				}else{
					showErrorState(-1);
				}
			}
		});
	}

	private void reloadPlayInfo(boolean resetRate){
		loadPlayInfo(resetRate, false);
	}

	private void showRemindFragment(int type){
		// Type 3 falls back to type 1 when loginState is 0 or below, so a user who is not logged
		// in sees the type 1 prompt.
		if(type==3 && AppConfig.loginState<=0){
			showRemindFragment(1);
		}else{
			Fragment framgent = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
			adOverlay.setVisibility(View.VISIBLE);
			RemindFragment remindFragment;
			// An existing RemindFragment in the holder is reused with its type changed, so only
			// one sits in the holder.
			if(!(framgent instanceof RemindFragment)){
				 remindFragment = RemindFragment.newInstance(type);
			}else{
				remindFragment = ((RemindFragment)framgent);
				remindFragment.setType(type);
			}
			remindFragment.setListener(remindListener);
			// While controls are locked the overlay becomes visible but no fragment transaction is
			// made. commitAllowingStateLoss lets this run after state has been saved.
			if(!controlsLocked)
				getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, remindFragment).commitAllowingStateLoss();
		}
	}

	private void setPushEnabled(boolean enabled){
		descriptionView.setClickable(enabled);
		// The enabled colour depends on volumeLocked. Disabled is always grey.
		if(playerController.volumeLocked){
			descriptionView.setTextColor(enabled?getResources().getColor(AppConfig.themeColor):Color.parseColor("#666666"));
		}else{
			descriptionView.setTextColor(enabled?Color.parseColor("#FFFFFF"):Color.parseColor("#666666"));
		}
	}

	/**
	 * The title is updated even when the same item is picked again. Reporting and reloading happen
	 * only when the id changes.
	 */
	private void selectSeriesItem(int index){
		SeriesInfoListObject.SeriesInfoListItem item = seriesItems.get(index);
		titleView.setText(item.getVideo_name());
		if (item.getVideo_id().equals(videoId))
			return;

		// The exit report runs before videoId changes, so it is recorded against the old video.
		reportExit();
		reportEvent(19, null, 7);

		videoId = item.getVideo_id();
		pendingId = null;
		findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
		pageState.showLoading();
		// When volumeLocked is set, playback of the new item is reset to offset 0.
		if (playerController.volumeLocked) {
			resumeFromOffset(0L);
		}
		// contentType 3 loads through the event detail path. Every other type loads through the
		// video info path with the rate reset.
		if(contentType==3){
			loadEventDetail(true);
		}else{
			reloadPlayInfo(true);
		}
		playerController.pauseAndShowAd();
	}

	private void reportPlayAction(int action){
		// Content type 3 and all other types are reported under different action codes.
		if (contentType == 3) {
			UserActionPoster.getInstance(this).postPlaystateAction("0103", videoId, action+"", "http");
		} else {
			UserActionPoster.getInstance(this).postPlaystateAction("0104", videoId, action+"", "http");
		}
	}

	private void showRelatedRecommend(String videoId) {
		addSectionHeader("相关明星", 0, false);
		RecyclerView starView = new RecyclerView(this);
		starView.setPadding((int) AppConfig.dpToPx(15.0F),
				(int) AppConfig.dpToPx(10.0F), 0, (int) AppConfig.dpToPx(10.0F));
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		starView.setLayoutManager(layoutManager);
		contentContainer.addContentView(starView);

		loadStarList(starView, videoId);
	}

	private void initViews() {
		headerView = findViewById(R.id.video_content);
		titleView = (TextView) findViewById(R.id.video_name);

		adOverlay = findViewById(R.id.remind_fragmentholder);
		adOverlay.setVisibility(View.INVISIBLE);

		dialog = new LoadingDialog(this);
		pageState = (PageStateLayout) findViewById(R.id.page_state);
		pageState.showLoading();

		descriptionView = (TextView) findViewById(R.id.video_push);
		IconFont.applyToView(descriptionView);
		descriptionView.setOnClickListener(pushClickListener);

		actorLabel = (TextView) findViewById(R.id.video_epizode);
		actorLabel.setOnClickListener(cancelClickListener);

		actorView = (TextView) findViewById(R.id.video_next);

		areaView = (TextView) findViewById(R.id.video_rate);
        areaView.setText("原画");
		areaView.setOnClickListener(actionClickListener);

		commentButton = (TextView) findViewById(R.id.video_full);
		IconFont.applyToView(commentButton);
		commentButton.setOnClickListener(controlClickListener);

        descText = (TextView) findViewById(R.id.video_set);
        IconFont.applyToView(descText);
        descText.setOnClickListener(retryClickListener);

        hideableTitleView = (TextView) findViewById(R.id.video_screen_shot);
        IconFont.applyToView(hideableTitleView);
        hideableTitleView.setOnClickListener(commentClickListener2);

        bottomView = findViewById(R.id.controller_top_fullscreen);

		categoryView = (TextView) findViewById(R.id.video_favorite);
		categoryView.setOnClickListener(actionClickListener);
		IconFont.applyToView(categoryView);

		directorView = (TextView) findViewById(R.id.video_share);
		IconFont.applyToView(directorView);
		directorView.setOnClickListener(actionClickListener);
		directorView.setVisibility(View.VISIBLE);

		descLabel = (TextView) findViewById(R.id.video_download);
		descLabel.setOnClickListener(actionClickListener);
		IconFont.applyToView(descLabel);

		areaLabel = (TextView) findViewById(R.id.video_full_portalscreen);
		IconFont.applyToView(areaLabel);
		areaLabel.setOnClickListener(controlClickListener);

		listView = (HFreeListView) findViewById(R.id.listView);
		floatToTopView = findViewById(R.id.float_to_top);
		floatToTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.smoothScrollToPosition(0);
			}
		});
		floatToTopView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button appears once more than three rows have scrolled past.
				floatToTopView
						.setVisibility(firstVisibleItem > 3 ? View.VISIBLE
								: View.INVISIBLE);
			}
		});

		clickView = findViewById(R.id.popview_comment);
		bindClickListener();

		videoSurface = (VideoSurface) findViewById(R.id.videoview_video);
		adSurface = (VideoSurface) findViewById(R.id.ad_videoview_video);
		adSurface.setDrawingCacheEnabled(false);
		adSwitcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
		adImage = (ImageView) findViewById(R.id.vip_image);
		adCloseImage = (ImageView) findViewById(R.id.ad_close);
		adCloseView = (ImageView) findViewById(R.id.angle);
		// The ad list is requested before the ad views below are looked up.
		loadAdList();
		adView = findViewById(R.id.ad_view);
		adSkipView = (TextView) findViewById(R.id.ad_time);
		adFullScreenText = (TextView) findViewById(R.id.ad_full_screen);
		IconFont.applyToView(adFullScreenText);
		adDetailText = (TextView) findViewById(R.id.ad_detail);
		adDetailText.setOnClickListener(adDetailClickListener);
		adVoiceText = (TextView) findViewById(R.id.ad_voice);
		IconFont.applyToView(adVoiceText);
		adVoiceText.setOnClickListener(adVoiceClickListener);
		adVoiceText.setTag("0");
		adBackText = (TextView) findViewById(R.id.ad_back);
		IconFont.applyToView(adBackText);
		adBackText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    onBackPressed();
			}
		});

		adFullScreenText.setOnClickListener(controlClickListener);
		adSkipView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping does nothing until an ad list with at least one entry has been loaded.
				if(adList==null||adList.list.size()==0)
					return;
				if(AppConfig.loginState <=0){
					Intent intent = new Intent(VideoView_Movie.this, LoginActivity.class);
					startActivityForResult(intent, 1);
				}else{
					// The ad position is stored in whole seconds, so 12345 ms becomes 12.
					adOffTime = adSurface.getCurrentPosition()/1000L;
					Log.i(TAG, "adOfftime:  "+adOffTime);
					System.out.println("adSecond ,adOfftime:"+adOffTime);
					adSurface.stopPlayback(0);
					// A non-VIP user is sent to the order page, and the ad stays stopped without
					// onAdCompleted being called. Only a VIP goes straight on to the movie.
					if (isVip == false){
						Intent intent_order = new Intent(VideoView_Movie.this, OrderVipActivity.class);
						intent_order.putExtra("vodid", videoId);
						startActivity(intent_order);
						return;
					}
					onAdCompleted();
				}
			}
		});

		// The controller is created here, so any code above that reaches playerController runs
		// before it exists.
		videoSurface.setMediaController(playerController = new PlayerController(this,
				findViewById(R.id.video_controller), contentType == 3 ? 3 : 2));
		playerController.setLockButton((Button)findViewById(R.id.videoview_movie_lock));
		playerController.setLoadingView((View)findViewById(R.id.videoview_movie_buffering));
		playerController
				.setOverlayViews(
						(TextView)findViewById(R.id.videoview_movie_message_img),
						(TextView)findViewById(R.id.videoview_movie_message_text));
		playerController.setVideoCallback(detailFragment);
		playerController.setThumbnailPreview(iframeMarkView=new ThumbnailPreview((ImageView)findViewById(R.id.videoview_movie_iframe),
				(TextView)findViewById(R.id.videoview_movie_markinfo),null,contentType == 3 ? "1" : "0"));
		errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		findViewById(R.id.error_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry clears play state and runs onResume again to reload.
						clearPlayState();
						pageState.showLoading();
						onResume();
					}
				});
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    onBackPressed();
					}
				});
		fullscreenButton = (ImageView) findViewById(R.id.playback_corner);
		tipText = (TextView) findViewById(R.id.notice_try_watch_view);
	}

	/**
	 * msg 1 means bad data, -1 means no network, and any other value means a server error. The
	 * layout goes back to portrait first when it is not in state 1.
	 */
	private void showErrorState(int msg) {
        if (controlState != 1) {
            restorePortraitLayout();
        }
        errorShown = true;
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.video_wrap).setVisibility(View.GONE);
        // The list is hidden only when content has not been shown yet. Once content is shown, an
        // error covers only the player.
        if (!contentReady) {
            findViewById(R.id.error_layout_buttom).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        clickView.setVisibility(View.GONE);

        findViewById(R.id.error_layout_name).setVisibility(View.VISIBLE);
        pageState.showError();

        TextView errorMsg = (TextView) findViewById(R.id.error_msg);
        if (msg == 1) {
            errorMsg.setText("数据异常，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_service_exception, "数据异常", true).show();
            // Each error type shows its toast only once in the life of the activity. The
            // data-error case uses adShown as its flag.
            if(!adShown){
                showToast("数据访问异常");
                adShown=true;
            }
        } else if (msg == -1) {
            errorMsg.setText("网络未连接，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_network_not_connection,
                    "网络未连接", true).show();
            if(!flagN){
                showToast("网络未连接，检查网络设置");
                flagN=true;
            }
        } else {
            errorMsg.setText("后台返回错误，请稍后重试");
            pageState.setErrorInfo(R.drawable.image_server_return_false, "后台返回错误", true).show();
            if(!flagO){
                flagO=true;
                showToast("页面后台返回错误");
            }
        }
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageState.showLoading();
                onResume();
            }
        });
    }

}
