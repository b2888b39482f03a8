package com.melsadex.join.homed.mobile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.ContentContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaiKeStarListResponse;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.media.PlayLoadingFragment;
import com.melsadex.join.homed.mobile.vodplayer.adapter.StarListAdapter;
import com.melsadex.join.homed.mobile.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.widget.ExpandGridView;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.PlayerController;
import com.melsadex.join.homed.mobile.widget.ThumbnailPreview;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.widget.HFreeListView;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoView_Movie extends BasePageIndicatorActivity {
	public static String TAG = "VideoView_Movie";
	private enum STATE
	{
		movie,
		ad_before,
		ad_middle,
		ad_after
	}
	private int controlState = 1;					//所有控制板的横竖全局控制。
	static VideoDetail videoDetail;
	int contentType = 2;								//内容类型（3:回看）
	private View adOverlay;
	private PageStateLayout pageState;
	View headerView;
	View floatToTopView;
	public String videoId = null;										//开始播放视频的id	
	int episodeIndex = 0;
	
	SeriesInfoListObject seriesInfo;							//剧集信息列表
	
	EventDetail eventDetail = null;
	ArrayList<String> rateList = null;							//清晰度列表
	boolean favoriteState = false;										//收藏状态
	
	ContentContainer contentContainer;												//容器
	View clickView;
	View blockView;
	private TextView hideableTitleView;

	public static interface IndexListener{
		public void onCount(int count);
	}
	
	int adPosition = 0;
	STATE playState = STATE.movie;
	long resumePosition = -1;
	
	boolean isPaused = false,controlsLocked;
	PlayerController playerController;
	SharedPreferences prefs;
	
	TextView descriptionView,commentButton,actorLabel;
	TextView areaLabel,areaView;
	View bottomView;
	TextView titleView;
	HFreeListView listView;
	RecommendListAdapter commentAdapter;
	ProgramListAdapter2 recommendAdapter2;
	ExpandGridView episodeGrid;
	ImageView favoriteIconView,messageIconView;
	TextView favoriteCountText,commentCountText,broadcastCountText;
	TextView abstractText;
	boolean adVisible;
	
	View.OnClickListener commentClickListener,actionClickListener;
	
	Handler uiHandler;
	
	ImageView adImageLeft,adImageRight,addDownloadView,adCloseImage,adCloseView;
	TextView adFullScreenText,adBackText;
	
	AdImageSwitcher adSwitcher;
	
	boolean fullscreenActive;
	private String enteredVideoId = "";


	/**
	 * Starts playback either from an explicit videoId or from the series list; resets the player
	 * UI to the loading state first so the overlay is up before play info arrives.
	 */
	private void startPlayback2() {
		resetPlayerState();
		if(!TextUtils.isEmpty(videoId)) {
			reloadPlayInfo(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> series2 = seriesInfo.getVideo_list();
			if (series2 != null && series2.size() > 0) {
				// Picks the series entry at adPosition, so adPosition must be a valid index into
				// the video list or get() throws.
				videoId = series2.get(adPosition).getVideo_id();
				// A resumePosition of -1 means nothing to resume; any other value is reported
				// before play info is reloaded.
				if (resumePosition != -1) {
					reportEvent(1, "" + resumePosition, 0);
				}
				reloadPlayInfo(true);
			} else {
				// Empty or missing series list: nothing is played, only a toast is shown.
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Builds the list content from scratch; the flags are cleared first so callbacks from a
	 * previous build are not taken as done for this one. contentReady is set only after the
	 * adapter is attached.
	 */
	private void initContent() {
		flagN = false;
		flagO = false;
		adShown = false;
		pageState.showContent();
		contentContainer = new ContentContainer();
		// While an ad is visible only the episode block is built; header buttons, synopsis,
		// recommendations and comments are skipped and clickView is hidden.
		if(!adVisible) initHeaderButtons();
		showEpisodes();
		
		if(!adVisible){
			// Related stars are shown only for content types 1100 to 1103 that carry a star id.
			if(seriesInfo != null && seriesInfo.content_type >= 1100 && seriesInfo.content_type <= 1103 && !TextUtils.isEmpty(seriesInfo.starId))
				showRelatedRecommend(seriesInfo.starId);
				
			// Content type 3 is playback of a past event and shows the event plot; type 1103 shows
			// no synopsis at all.
			if(contentType == 3)
				showPlot(videoId);
			else if(seriesInfo.content_type != 1103)
				showSynopsis(videoId);
			
			//more like this
			if(seriesInfo.content_type == 1103){
				addBlockHeader("热推", 1103, false);
				commentAdapter = new RecommendListAdapter(this,0,new ArrayList<RecommendData.RecommendInfo>());
				
				episodeGrid = new ExpandGridView(this);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				episodeGrid.setLayoutParams(params);
				int space10 = (int)AppConfig.dpToPx(10);
				episodeGrid.setHorizontalSpacing(space10);
				episodeGrid.setVerticalSpacing((int)AppConfig.dpToPx(5));
				episodeGrid.setSelector(new ColorDrawable(0));
				episodeGrid.setAdapter(commentAdapter);
				episodeGrid.setNumColumns(2);
				episodeGrid.setPadding(space10, 0, space10, (int)AppConfig.dpToPx(5));
				contentContainer.addView(episodeGrid);
				loadRecommend(videoId,commentAdapter,true);
            }else{
				addBlockHeader("推荐", 103, false);
				recommendAdapter2 = new ProgramListAdapter2(this, new ArrayList<RecommendData.RecommendInfo>());
				contentContainer.addAdapter(recommendAdapter2);
				loadRecommend(videoId,recommendAdapter2,false);
			}
			
			//评论
			addBlockHeader("评论", 0, false);
			
			showComments(videoId, false);
			
			clickView.setVisibility(View.VISIBLE);
		}else{
			clickView.setVisibility(View.GONE);
		}
		// The adapter is attached last so every block added above is part of the first layout.
		listView.setAdapter(contentContainer);
		contentReady = true;
	}


	/**
	 * Inflates the action row and title into the list header. Counts start at zero and are
	 * overwritten from videoDetail when it is available.
	 */
	private void initHeaderButtons() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.block_details_buttons, listView, false);
		adImageLeft = (ImageView) headerView.findViewById(R.id.add_favorite);
		adImageLeft.setOnClickListener(actionClickListener);
		
		adImageRight = (ImageView) headerView.findViewById(R.id.add_share);
		adImageRight.setOnClickListener(actionClickListener);
		adImageRight.setVisibility(View.VISIBLE);
		
		addDownloadView = (ImageView) headerView.findViewById(R.id.add_download);
		addDownloadView.setOnClickListener(actionClickListener);
		
		favoriteIconView = (ImageView) headerView.findViewById(R.id.icon_favorite);
		favoriteCountText = (TextView)headerView.findViewById(R.id.count_favorite);
		messageIconView = (ImageView) headerView.findViewById(R.id.icon_message);
		commentCountText = (TextView) headerView.findViewById(R.id.count_msg);
		broadcastCountText = (TextView) headerView.findViewById(R.id.count_broadcst);
		abstractText = (TextView) headerView.findViewById(R.id.tv_abstract);

		commentCountText.setText("0评论");
		favoriteCountText.setText("0赞");
		if (videoDetail != null) {
			broadcastCountText.setText(AppUtil.formatCount(videoDetail.getTimes()));
			if (TextUtils.isEmpty(videoDetail.getAbstract_Introduction())){
				abstractText.setText("摘要：暂无");
			}else{
				abstractText.setText(videoDetail.getAbstract_Introduction());
			}
			favoriteCountText.setText(videoDetail.getPraise_num() + "赞");
			// A praise record of 1 means the user already praised this item, so the icon and count
			// take the theme color.
			if(videoDetail.getMy_praise_record() == 1){
				favoriteIconView.setColorFilter(getResources().getColor(AppConfig.themeColor));
				favoriteCountText.setTextColor(getResources().getColor(AppConfig.themeColor));

			}
		}


		messageIconView.setOnClickListener(commentClickListener);
		commentCountText.setOnClickListener(commentClickListener);

		favoriteIconView.setOnClickListener(actionClickListener);
		favoriteCountText.setOnClickListener(actionClickListener);

        if(favoriteState){
			adImageLeft.setImageResource(R.drawable.ic_home_favorite);
			adImageLeft.setColorFilter(getResources().getColor(AppConfig.themeColor));
		}else {
			adImageLeft.setImageResource(R.drawable.ic_common_collect_normal);
			adImageLeft.setColorFilter(getResources().getColor(R.color.gray_textcolor));
		}

        // For content type 3 eventDetail must be non-null here. Event ids of 8 or more characters
        // also append the display index to the title.
        if(contentType == 3) {
        	//回看显示节目名称
			if (eventDetail.getEvent_idx().length() >= 8) {
				titleView.setText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
				((TextView)headerView.findViewById(R.id.add_name)).setText(eventDetail.getEvent_name() + "  " + eventDetail.getPlayShowEvent_idx());
			}else{
				titleView.setText(eventDetail.getEvent_name());
				((TextView)headerView.findViewById(R.id.add_name)).setText(eventDetail.getEvent_name());
			}
		}else{
			if(videoDetail != null) {
				titleView.setText(videoDetail.getVideo_name());
				((TextView)headerView.findViewById(R.id.add_name)).setText(videoDetail.getVideo_name());
			}
		}
		contentContainer.addView(headerView);
	}

	/**
	 * Puts the loading overlay in place and hides the controls. The fragment is reused if already
	 * present; no transaction is made while controls are locked.
	 */
	private void resetPlayerState() {
		Fragment loadingFragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		
		adOverlay.setVisibility(View.VISIBLE);
		playerController.hideController();
		
		if(loadingFragment == null || !(loadingFragment instanceof PlayLoadingFragment)){
			loadingFragment = new PlayLoadingFragment();
		}
		
		if(!controlsLocked) getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, loadingFragment).commitAllowingStateLoss();
	}

	private void hidePlayLoading() {
		Fragment loadingFragment = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		// Only acts when the loading fragment is showing and the overlay is visible, so repeated
		// calls do nothing.
		if(loadingFragment != null && loadingFragment instanceof PlayLoadingFragment && adOverlay.getVisibility() == View.VISIBLE) {
			getSupportFragmentManager().beginTransaction().remove(loadingFragment);
			adOverlay.setVisibility(View.INVISIBLE);
			playerController.hideController();
		}
	}

	private void reportEnter(){
		System.out.println("~~~~~setEnter~~~~~");
		ApiManager.getInstance().enterProgram(videoId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "setEnter:" + response);
				// Remembers the id only after the server answers, so reportExit sends exit only
				// for a program whose enter was acknowledged.
				enteredVideoId = videoId;
			}
		});
	}
	private void reportExit(){
		System.out.println("~~~~~setExit~~~~~");
		// No acknowledged enter means there is nothing to exit.
		if(TextUtils.isEmpty(enteredVideoId)){
			return;
		}
		ApiManager.getInstance().exitProgram(enteredVideoId,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "setExit:" + response);
				enteredVideoId = "";
			}
		});
	}


	/**
	 * Returns -1 for no network (and shows the error state), 1 for Wi-Fi, 3 for mobile with the
	 * "cmnet" APN, 2 for other mobile, and -1 for any other type.
	 */
	public int getNetworkType(Context context){
		int netType = -1;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if(networkInfo == null){
			netType = -1;
			showErrorState(-1);
			return netType;
		}
		int nType = networkInfo.getType();
		if(nType == ConnectivityManager.TYPE_MOBILE){
			String extraInfo =networkInfo.getExtraInfo();
			// getExtraInfo can be null on some mobile connections, which would throw here.
			String ex =extraInfo.toLowerCase();
			if(ex.equals("cmnet")){
				netType = 3;
			}else{
				netType = 2;
			}
		}else if(nType == ConnectivityManager.TYPE_WIFI){
			netType = 1; //WIFI
		}
		return netType;
	}
	private boolean errorShown;
	


	boolean contentReady,flagN,flagO,adShown;
	
	/**
	 * Switches to full screen in the given orientation. Does nothing while an error is shown or
	 * the user is seeking, so the layout does not change under a drag.
	 */
	void showFullscreenPlayer(int orientation){
		Log.i(TAG, "++++++showFullscreenPlayer");
		if(errorShown) return;
		if(playerController.isSeeking()) return;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(orientation);
		controlState = orientation;
		adFullScreenText.setText(getResources().getString(R.string.icon_videoview_to_portalscreen));
		listView.setVisibility(View.GONE);
		
		View videoContainer = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		videoContainer.setLayoutParams(lp);

		playerController.setScreenMode(PlayerController.SCREEN_NORMAL);
		
		if(playState == STATE.movie){
			playerController.hideController();
			// Hiding and then showing restarts the controller so it lays out for the new screen
			// mode.
			playerController.showController();
			if(adOverlay.getVisibility() == View.VISIBLE){
				// The start offset is 3600*10 = 36000 while the loading overlay is up.
				playerController.setStartOffset(3600*10);
			}
		}else{
			playerController.hideController();
			adBackText.setVisibility(View.VISIBLE);
		}
		
		areaView.setVisibility(View.GONE);
		commentButton.setVisibility(View.VISIBLE);
		descriptionView.setVisibility(View.VISIBLE);
		areaLabel.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		// The actor label is shown only when its tag is "1"; the tag must be set before this point
		// or toString throws.
		if(actorLabel.getTag().toString().equals("1")) actorLabel.setVisibility(View.VISIBLE);
		else  actorLabel.setVisibility(View.GONE);
		
		fullscreenActive = prefs.getBoolean("show_full_screen", true);
		// Message 2 is posted 1.5 s later unless the "show_full_screen" preference is false.
		// restorePortraitLayout removes it again.
		if(fullscreenActive) uiHandler.sendEmptyMessageDelayed(2, 1500);
	}


	/**
	 * Asks for page 1 with up to 100 stars. A null response, a nonzero ret or a null list leaves
	 * the view without an adapter.
	 */
	public void loadStarList(final RecyclerView recyclerView,String starId) {
		ApiManager.getInstance().getStarList(starId, 1, 100, null, null
				, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String resStr) {
						if (resStr == null) {
							return;
						}
						Gson gson = new GsonBuilder().create();
						BaiKeStarListResponse result
								= gson.fromJson(resStr, BaiKeStarListResponse.class);
						if (result.ret == 0) {
							if (result.list != null) {
								StarListAdapter adapter = new StarListAdapter(VideoView_Movie.this,result.list);
								adapter.setClickListener(new StarListAdapter.StarClickListener() {
									@Override
									public void onClick(String id) {
										try {
											String className = "cn.melsadex.business.common.encyclopedia.StarDetailActivity";
											// The star detail screen is looked up by name and its
											// static launch(Context, String) is called; any
											// failure is only logged.
											Class<?> clz = Class.forName(className);
											Method method = clz.getMethod("launch", Context.class, String.class);
											method.invoke(null, VideoView_Movie.this, id);
										} catch(Exception e) {
											e.printStackTrace();
											Log.d("error", e.toString());
										}
									}
								});
								recyclerView.setAdapter(adapter);
							}
						}
					}
				});

	}

	@Override
	public void showTipDialog(String msg) {
		MessageDialog.newInstance(105, msg).show(getSupportFragmentManager(), "tipDialog");
	}

	/**
	 * hot selects recommend type 6, otherwise 3. The same value is sent in event 29 after the
	 * items are added.
	 */
	void loadRecommend(String id, final BaseListAdapter adapter, final boolean hot) {
		ApiManager.getInstance().getRecommend(id, hot ? 6 : 3, "1", new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					RecommendData data = new GsonBuilder().create().fromJson(response, RecommendData.class);
					// Nothing is added or reported if the response has no recommend list.
					if (data.getRecommendList() == null) {
						return;
					}
					System.err.println("---call addAll");
					adapter.addAll(data.getListByIndex(0));
					reportEvent(29, hot ? "6" : "3", 0);
				}
			}
		});
	}

	//评论相关-----------------------------------------------------------------------
	private CommentAdapter commentAdapter2;
	void showComments(String id,boolean addMoreButton){
		contentContainer.addAdapter(commentAdapter2 = new CommentAdapter(this, new ArrayList<>()));

		loadComments(id);
	}

	/**
	 * Builds up to `columns` thumbnail URLs spaced 1% of the duration apart, starting at 5%.
	 * Example: a 2000 s video gives interval 20, so offsets 100, 120, 140 and onward. Returns an
	 * empty list if the needed detail is missing.
	 */
	List<String> buildThumbnailUrls(int columns) {
		if((contentType == 3 && eventDetail == null) ||( contentType != 3 && videoDetail == null)) {
			return new ArrayList<String>();
		}
		List<String> thumblist = new ArrayList<String>();
		if(contentType == 3) {
			double duration = eventDetail.getEnd_time() - eventDetail.getStart_time();
			double interval = duration * 1.0 / 100;
			String urlIframe = eventDetail.getIframe_url();
			for (int i = 0;i < columns;i++){
				// Event thumbnails use absolute epoch seconds from the event start, filed under a
				// date folder built from the same second value.
				long wanted = (long) (eventDetail.getStart_time() + (i + 5) * interval);
				String path = urlIframe + ThumbnailPreview.DATE_FORMAT.format(new Date(wanted * 1000)) + "/" + wanted + ".jpg";

				thumblist.add(path);
			}
		}else{
			double duration = videoDetail.getDuration();
			double interval = duration * 1.0 / 100;
			String urlIframe = videoDetail.getIframe_url();
			for (int i = 0;i < columns;i++){
				// Video thumbnails use seconds relative to the start of the video.
				long wanted = (long) ( (i + 5) * interval);
				String path = urlIframe + wanted + ".jpg";

				thumblist.add(path);
			}
		}

		if(thumblist.size() > 0) return thumblist;
		else return new ArrayList<String>();
	}
	//剧情简介相关------------------------------------------------------------------
	void showPlot(String id) {
		View headerView = addBlockHeader("剧情和剧照", 102, true);
		final TextView moreImg = (TextView) headerView.findViewById(R.id.more);
		if(!TextUtils.isEmpty(id)) {
			// A missing eventDetail leaves only the block header with no body.
			if(eventDetail == null) return;
			View view = LayoutInflater.from(this).inflate(R.layout.block_details_info, listView, false);
			ViewPager imgPager = (ViewPager) view.findViewById(R.id.pager);
			final TextView contentView = (TextView) view.findViewById(R.id.video_content);
			final TextView moreImg2 = (TextView) view.findViewById(R.id.drop_icon);
			IconFont.applyToView(moreImg2);
			moreImg2.setVisibility(View.GONE);
			// Tag "1" marks the text as collapsed (max lines 0) and "2" as expanded; a header
			// click toggles between them.
			contentView.setTag("1");
			String desc = eventDetail.getDesc().trim().replace("\u3000\u3000","");
			if (TextUtils.isEmpty(desc)){
				contentView.setText("剧情： 暂无");
			}else{
				contentView.setText("剧情： " + desc);
			}
			contentView.setMaxLines(0);
			List<String> thumblist = buildThumbnailUrls(8);
			imgPager.setAdapter(new ImagePagerAdapter(thumblist));
			contentContainer.addView(view);
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(contentView.getTag().equals("1")){
						contentView.setMaxLines(contentView.getLineCount());
						moreImg.setText(R.string.icon_up);
						contentView.setTag("2");
					}else{
						contentView.setMaxLines(0);
						moreImg.setText(R.string.icon_down);
						contentView.setTag("1");
					}
				}
			});
		}
	}

	/**
	 * Returns to portrait layout. The first call after a pause only clears isPaused and changes
	 * nothing else.
	 */
	void restorePortraitLayout(){
		if(isPaused){
			isPaused = false;
			return;
		}
		if(fullscreenActive) uiHandler.removeMessages(2);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The dialog tagged "9" is closed first and full screen is marked off when it was open.
		DialogFragment vodDetailDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("9");
		if (vodDetailDialogFragment != null) {
			vodDetailDialogFragment.dismiss();
			fullscreenActive = false;
		}
		// Seeking or a locked player keeps the current orientation; only the full screen flag and
		// dialog are cleared.
		if(playerController.isSeeking()) return;
		if(playerController.isLocked()) return;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		controlState = 1;
		playerController.setScreenMode(PlayerController.SCREEN_PORTAL);
		listView.setVisibility(View.VISIBLE);
		View videoContainer = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
		lp.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
		videoContainer.setLayoutParams(lp);
		
		adFullScreenText.setText(getResources().getString(R.string.icon_videoview_to_fullscreen));
		if(playState == STATE.movie){
			playerController.hideController();
			playerController.showController();
		}else{
			playerController.hideController();
			adBackText.setVisibility(View.GONE);
		}

		// Every visible dialog fragment is dismissed, since it was laid out for the full screen
		// view.
		if (getSupportFragmentManager().getFragments()!=null) {
			int ss = getSupportFragmentManager().getFragments().size();
			System.out.println("DialogFragmentsize:"+ss);
			for (int count=0;count<ss;count++){
				Fragment fragment = getSupportFragmentManager().getFragments().get(count);
				if (fragment!=null&&fragment instanceof DialogFragment) {
					DialogFragment dialogFragment = (DialogFragment) fragment;
					if (dialogFragment!=null&&dialogFragment.isVisible()){
						dialogFragment.dismiss();
						System.out.println("count:"+count+"   tag:"+dialogFragment.getTag());
					}
				}
			}
		}
		areaView.setVisibility(View.VISIBLE);
		descriptionView.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		areaLabel.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		hideableTitleView.setVisibility(View.GONE);
		if(adSwitcher.getVisibility() == View.VISIBLE){
			adSwitcher.setVisibility(View.GONE);
			adCloseImage.setVisibility(View.GONE);
			adCloseView.setVisibility(View.GONE);
		}
	}
}
