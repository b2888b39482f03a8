/*
 * Shows one topic ("subject") page: it reads the subject id from the launching intent, fetches the
 * subject's details, then fetches its item list and binds it to an HFreeListView through the inner
 * SubjectItemAdapter. The subject-info callback must finish before the list is requested, because
 * it sets itemLayoutType and backgroundColor, which the adapter reads when it is built and on
 * every row bind. The favorite and share buttons in the title bar act on the loaded subject.
 * getItemSubtitle and formatDate build each row's caption from the item's score, duration or
 * episode and date fields.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.entity.SubjectListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.DrawableUtils;
import com.melsadex.join.homed.helper.SourceLabelHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.util.ImageLoader;
import com.melsadex.join.homed.shuliyun.util.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.videoviewfragment.PortalShareDialog;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;
import com.melsadex.join.homed.util.NetworkUtil;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.homed.widget.ToastHelper;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectInfoActivity extends BaseActivity {
	public final String logTag = SubjectInfoActivity.class.getSimpleName();

	private View topShadeView,bottomShadeView;
	/**
	 * Six hex digits with no '#' or alpha; users add "#" or an alpha prefix such as "#FF" before
	 * parsing. The shade gradients, the list container and every adapter row share it.
	 */
	private String backgroundColor = "2e2e2e";
	/**
	 * Fallback used when the subject supplies no color, a value of the wrong length, or one that
	 * Color.parseColor rejects.
	 */
	private String defaultBackgroundColor = "2e2e2e";
	private ToastHelper toaster;
	private HFreeListView freeListView;
	private View titleBar, listContainer;
	// 后退按钮
	private TextView backView;
	// 收藏按钮
	private TextView favoriteView;
	// 大图海报
	private ImageView posterView;
	private SubjectInfo subjectInfo; // 专题属性数据
	private TextView titleText;
	private String subjectId = "";
	/**
	 * A subject whose contenttype is in this list switches the list rows to the vertical poster
	 * style (itemLayoutType 3).
	 */
	public List<String> seriesContentTypes = new ArrayList<String>();//列表使用竖图样式的内容类型
	private TextView noDataView;// 无数据时显示的view
	/**
	 * 0 means not favorited and any other value means favorited; copied from the subject info and
	 * flipped only after the server accepts a toggle.
	 */
	private int favoriteState = 0;
	/**
	 * Passed into the adapter constructor, so it must be settled before loadSubjectList runs; the
	 * code only ever moves it from 2 to 3.
	 */
	private int itemLayoutType =2;//列表展示时的显示样式，2 横图模式，其它为竖图模式
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subectinfo);
			// May be null when the extra is absent; loadSubjectInfo and loadSubjectList both
			// reject null, empty or non-digit ids.
			subjectId = getIntent().getStringExtra("id");
			toaster = new ToastHelper(this);
			// Filled before initViews because initViews starts the load whose callback checks this
			// list.
			seriesContentTypes.add("1101");
			seriesContentTypes.add("1100");
			initViews();
	}

	private void initViews() {
		topShadeView=findViewById(R.id.shade);
		bottomShadeView=findViewById(R.id.shade1);
		titleBar = findViewById(R.id.newtitle1);
		titleBar.setBackgroundColor(getResources().getColor(R.color.black));
		listContainer = findViewById(R.id.listView);
		backView = (TextView) findViewById(R.id.title_back);
		IconFontHelper.applyIconFont(backView);
		backView.setOnClickListener(clickListener);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("专题");
		favoriteView = (TextView) findViewById(R.id.title_right);
		favoriteView.setVisibility(View.VISIBLE);
		IconFontHelper.applyIconFont(favoriteView);
		favoriteView.setTextSize(19);
		// Ends up invisible, so the user cannot toggle before the real favorite state is known;
		// the subject-info callback makes it visible.
		favoriteView.setVisibility(View.INVISIBLE);
		favoriteView.setOnClickListener(clickListener);
		shareView = (TextView) findViewById(R.id.title_right_share);
		shareView.setVisibility(View.GONE);
		shareView.setText(getResources().getString( R.string.icon_share));
		IconFontHelper.applyIconFont(shareView);
		shareView.setTextSize(19);
		shareView.setOnClickListener(clickListener);
		noDataView = (TextView) findViewById(R.id.nodata);
		// Tapping the no-data message retries the whole load.
		noDataView.setOnClickListener(clickListener);
		posterView = (ImageView) findViewById(R.id.big_poster);
		freeListView = (HFreeListView) findViewById(R.id.HFreeListView);
		// Called last because the network callbacks write into the views bound above.
		loadSubjectInfo();
	}
	PortalShareDialog shareDialog;
	
	//双色样式
	private void applyTwoToneStyle(TextView textView)
	{
		// Splits the text at its first '.': the part before it gets text_style_1, and the dot and
		// the rest get text_style_2. For example "8.5" becomes "8" plus ".5"; text without a dot
		// is left as plain text.
		String existingStr = textView.getText().toString() ;
		int index = existingStr.indexOf('.') ;
		if(index!=-1)
		{
			SpannableString spanString = new SpannableString(existingStr);
			spanString.setSpan(new TextAppearanceSpan(this,R.style.text_style_1), 0, index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.setSpan(new TextAppearanceSpan(this,R.style.text_style_2), index, existingStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spanString, TextView.BufferType.SPANNABLE);
		}
	}
	private void loadSubjectInfo() {
		// A non-numeric id such as "abc" shows the no-data view without sending any request.
		if (TextUtils.isEmpty(subjectId) || !TextUtils.isDigitsOnly(subjectId)) {
			showNoData();
			return;
		}
		ApiClient.getInstance().getSubjectInfo(subjectId,SubjectInfo.class, new ServiceHelper.AdListCallback<SubjectInfo>() {

			@Override
			public void onResult(boolean live, SubjectInfo t) {
				// Kept for share(); each callback overwrites it, even with null.
				subjectInfo = t;
				if (subjectInfo == null) {
					showNoData();
				} else if (subjectInfo.getRet() == 0) {
					if (noDataView.getVisibility() != View.GONE) {
						noDataView.setVisibility(View.GONE);
					}
					titleText.setText(subjectInfo.name);
					favoriteState = subjectInfo.is_favorite;
					if (favoriteState == 0) {// 未收藏
						favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
						favoriteView.setTextColor(Color.parseColor("#FFFFFF"));
					}else {
						favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
						favoriteView.setTextColor(getResources().getColor(AppConfig.HIGHLIGHT_COLOR));
					}
					favoriteView.setVisibility(View.VISIBLE);

					if(seriesContentTypes.contains(subjectInfo.contenttype)){
						itemLayoutType=3;
					}
					
					if (subjectInfo.poster_list != null)
						System.out.println(" poster:  " +subjectInfo.poster_list.getPostUrl());
					// The poster_list null check here guards the image load itself.
					if(subjectInfo.poster_list != null && !TextUtils.isEmpty(subjectInfo.poster_list.getPostUrlBySize("bg640x360")) ){
						ImageLoader.getInstance().load(SubjectInfoActivity.this, subjectInfo.poster_list.getPostUrlBySize("bg640x360"),posterView);
					}
					
					
					// Only exactly six characters are accepted. For example "1a2b3c" gives an
					// opaque "#FF1a2b3c", a translucent "#2F1a2b3c" and a transparent "#001a2b3c"
					// gradient; a value such as "ff00" uses the default.
					if(!TextUtils.isEmpty(subjectInfo.background) && subjectInfo.background.length() == 6)
						backgroundColor = subjectInfo.background ;
					else backgroundColor = defaultBackgroundColor;
					// Color.parseColor throws on non-hex input such as "zzzzzz", and the catch
					// branch then rebuilds the shades from the default color.
					try {
						int[] topColors = {
								Color.parseColor("#FF"+backgroundColor), 
								Color.parseColor("#2F"+backgroundColor),
								Color.parseColor("#00"+backgroundColor),
								};
						GradientDrawable topShadeDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, topColors);
						topShadeView.setBackground(topShadeDrawable);
						listContainer.setBackgroundColor(Color.parseColor("#"+backgroundColor));
					}catch (Exception e) {
						// 背景色无效时改用默认背景色
						backgroundColor = defaultBackgroundColor;
						int[] topColors = {
								Color.parseColor("#FF"+backgroundColor), 
								Color.parseColor("#6F"+backgroundColor),
								Color.parseColor("#00"+backgroundColor),
								};
						int[] bottomColors = {
								Color.parseColor("#5F"+backgroundColor), 
								Color.parseColor("#2F"+backgroundColor),
								Color.parseColor("#00"+backgroundColor),
								};
						GradientDrawable topShadeDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, topColors);
						topShadeDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
						topShadeDrawable.setLevel(6);
						topShadeView.setBackground(topShadeDrawable);
						GradientDrawable bottomShadeDrawable = DrawableUtils.createGradient(GradientDrawable.Orientation.BOTTOM_TOP, bottomColors);
						topShadeDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
						topShadeDrawable.setLevel(6);
						bottomShadeView.setBackground(bottomShadeDrawable);
						listContainer.setBackgroundColor(Color.parseColor("#"+backgroundColor));
					}
					// The list is requested only after a successful subject load, so each row
					// binds with the final layout type and color.
					loadSubjectList();
				}else {
					showNoData();
				}
			}
		});
	}

	/**
	 * Only reveals the message; list and poster views keep whatever they already show.
	 */
	private void showNoData() {
		noDataView.setVisibility(View.VISIBLE);
	}

    private void loadSubjectList(){
    	if (!TextUtils.isEmpty(subjectId) && TextUtils.isDigitsOnly(subjectId)) {
    		ApiClient.getInstance().getSubjectList(subjectId, 1, 100, SubjectListObject.class, new ServiceHelper.AdListCallback<SubjectListObject>() {
    			@Override
    			public void onResult(boolean live, SubjectListObject t) {
    				if (t != null) {
    					List<SubjectListObject.SubjectItem> list = t.list;
    					// Matches are collected first and removed after the loop, because removing
    					// inside a for-each would throw ConcurrentModificationException.
    					List<SubjectListObject.SubjectItem> needToRemovedList = new ArrayList<SubjectListObject.SubjectItem>() ;
    					//过滤掉 type 为 3 的条目
    					if(list !=null && list.size() >= 0){
    						for(SubjectListObject.SubjectItem item:list){
        						if(item.type == 3){
        							needToRemovedList.add(item);
        						}
        					}
    						// Removes the items from t.list in place, and that same list object is
    						// handed to the adapter.
    						list.removeAll(needToRemovedList);
    						
    						// A new adapter is built on every successful response, so a retry
    						// replaces the rows instead of appending to them.
    						SubjectItemAdapter adapter = new SubjectItemAdapter(SubjectInfoActivity.this,itemLayoutType);
    						adapter.setItems(list);
    						freeListView.setAdapter(adapter);
    					}
    				}
    			}
    		});
		}
    }
	private TextView shareView;
	// 标题栏按钮及无数据提示的点击事件监听
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// One listener serves four views and dispatches by view id; other ids are ignored.
			switch (view.getId()) {
			case R.id.nodata:
				loadSubjectInfo();
				break;
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.title_right:
				toggleFavorite();
				break;
			case R.id.title_right_share:
				share();
				break;
			default:
				break;
			}
		}
	};

	private void toggleFavorite() {
		if (!NetworkUtil.isNetworkConnected(SubjectInfoActivity.this)) {
			toaster.show("网络未连接，收藏失败");
		} else {
			// Disabled while the request is in flight so a second tap cannot send a conflicting
			// toggle; every response branch re-enables it.
			favoriteView.setEnabled(false);
			String subID = subjectId;
			// Passes whether the subject is currently favorited, so the call depends on
			// favoriteState being in sync with the icon.
			ApiClient.getInstance().setSubjectFavorite(favoriteState != 0, subID, new JSONApiHelper.StringResponseListener() {
	
				@Override
				public void onResponse(String response) {
					if (response != null) {
	
						try {
							JSONObject json = new JSONObject(response);
							// getInt throws JSONException when "ret" is missing, and that case
							// gets the same failure toast as a nonzero ret.
							if (json.getInt("ret") == 0) {
								// The state is flipped only on ret 0; every failure leaves both
								// favoriteState and the icon unchanged.
								if (favoriteState == 0) {
									favoriteState = 1;
								}else {
									favoriteState = 0;
								}
								if (favoriteState == 0) {// 未收藏
									favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
									favoriteView.setTextColor(Color.parseColor("#FFFFFF"));
								}else {
									favoriteView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
									favoriteView.setTextColor(getResources().getColor(AppConfig.HIGHLIGHT_COLOR));
								}
								favoriteView.setEnabled(true);
							}else {
								toaster.show("后台返回出错，收藏失败");
								favoriteView.setEnabled(true);
							}
	
						} catch (JSONException e) {
							toaster.show("后台返回出错，收藏失败");
							favoriteView.setEnabled(true);
						}
					}else{
						// A null response is treated as a failed request rather than a server
						// error.
						toaster.show("服务器访问出错，收藏失败");
						favoriteView.setEnabled(true);
					}
				}
			});
		}
	}
	
	private void share() {

		// Does nothing until subject info has loaded successfully at least once.
		if (subjectInfo != null) {
			shareDialog = PortalShareDialog.newInstance(subjectInfo.desc, subjectInfo.poster_list.getPostUrl(), subjectId, subjectInfo.name,
					 subjectInfo.poster_list.getPostUrlBySize("640x338"),21);
			shareDialog.show(getSupportFragmentManager(), "PortalShareDialog");
		}
	}
	
	/**
	 * Binds each SubjectItem to a recycled row that is tinted with backgroundColor and sized by
	 * layoutType. The row is tagged with its item so onClick can launch playback.
	 */
	class SubjectItemAdapter extends BaseListAdapter<SubjectListObject.SubjectItem> implements View.OnClickListener{

		public SubjectItemAdapter(Activity context,Integer layoutType) {
			super(context,layoutType);
		}

		@Override
		protected View bindView(View convertView, int position, SubjectListObject.SubjectItem item, ViewGroup parent) {

			// Rows are recycled, so every visibility, color and text below is set on each bind
			// rather than only on inflation.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend_vertical, parent, false);
			}
			convertView.setBackgroundColor(Color.parseColor("#"+backgroundColor));
			convertView.setPadding((int)AppConfig.dpToPx(5),(int) AppConfig.dpToPx(5), (int)AppConfig.dpToPx(5), (int)AppConfig.dpToPx(5));
			RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);
			TextView textView_from = (TextView) convertView.findViewById(R.id.program_source);
			TextView vipText = (TextView) convertView.findViewById(R.id.vip_text);
			View playbackCornerView =   convertView.findViewById(R.id.playback_corner);

			// Style 2 uses landscape 246x138 posters (138/246 ≈ 0.56); any other style uses the
			// vertical poster size with ratio 1.33.
			if(layoutType == 2){
				imageView.setRatio(0.56f);
				if(item.poster_list.getPostUrlBySize("246x138") != null){
					ImageLoader.getInstance().load(SubjectInfoActivity.this, item.poster_list.getPostUrlBySize("246x138"), imageView);
				}
			}else{
				imageView.setRatio(1.33f);
				if(item.poster_list.getPostUrlBySize(AppConfig.VERTICAL_POSTER_SIZE) != null){
					ImageLoader.getInstance().load(SubjectInfoActivity.this, item.poster_list.getPostUrlBySize(AppConfig.VERTICAL_POSTER_SIZE), imageView);
				}
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundColor(Color.parseColor("#"+backgroundColor));
			
			TextView titleTextView= (TextView) convertView.findViewById(R.id.title);
			//设置图片 和 显示名称
			TextView posterTextView = (TextView) convertView.findViewById(R.id.textview_poster);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
			nameTextView.setTextColor(getResources().getColor(R.color.white));
			TextView iconView = (TextView) convertView.findViewById(R.id.icon);
			iconView.setVisibility(View.GONE);
			IconFontHelper.applyIconFont(iconView);
			iconView.setTextColor(getResources().getColor(AppConfig.HIGHLIGHT_COLOR));
			
			//set label
			textView_from.setVisibility(View.VISIBLE);
			textView_from.setTextColor(Color.parseColor("#999999"));
			SourceLabelHelper.getInstance().setSourceLabel(textView_from, item.source);
			
			nameTextView.setText(item.name);
			
			//判断播出信息,双色展示
			posterTextView.setText(getItemSubtitle(item));
			System.out.println("aa "+getItemSubtitle(item));
        	// Two-tone styling applies only to type 2 items with a single episode or no current
        	// index. In that branch getItemSubtitle can return a score such as "8.5", which splits
        	// at the dot.
        	if(item.type == 2 && (item.series_total <= 1 || TextUtils.isEmpty(item.current_idx)))
        	{
        		applyTwoToneStyle(posterTextView) ;
        	}
			posterTextView.setVisibility(View.VISIBLE);
        	iconView.setVisibility(View.GONE);
        	titleTextView.setVisibility(View.GONE);
			
			// 未购买时显示 vip 标识
			if (item.is_purchased == 0) {
				vipText.setVisibility(View.VISIBLE);
				playbackCornerView.setVisibility(View.GONE);
			} else {
				vipText.setVisibility(View.GONE);
				// && binds tighter than ||, so type 4 shows the playback corner even when
				// provider_id is null.
				if (item.provider_id != null && item.provider_id.equals("playback") || item.type == 4) {
					playbackCornerView.setVisibility(View.VISIBLE);
				} else {
					playbackCornerView.setVisibility(View.GONE);
				}
			}

			// The tag is read back in onClick; a view without one is ignored there.
			convertView.setTag(item);
			convertView.setOnClickListener(this);

			return convertView;
		}

		@Override
		public void onClick(View view) {
			SubjectListObject.SubjectItem item = (SubjectListObject.SubjectItem) view.getTag();
			if (item != null) {
				String contentType = "";
				// Only positive content types are mapped to a type id; otherwise an empty string
				// is passed on.
				if (item.content_type != 0 && item.content_type>0) {
					TypeListObject.TypeChildren type = MobileApplication.findTypeByContentType(item.content_type);
					if (type != null) {
						contentType = "" + type.getId();
					}
				}
			// Stays 0 when the activity's subject id is not numeric.
			long subjectID = 0; 
			if (!TextUtils.isEmpty(subjectId) && TextUtils.isDigitsOnly(subjectId)) {
				subjectID = Long.parseLong(subjectId);	
			}
			    	new PlayerLauncher.Builder(SubjectInfoActivity.this, item.type, item.id)
			    	.setSubjectId(subjectID)
			    	.setContentTypeId(contentType)
					.setSeriesId(item.series_id)
			    	.setActionListener(new PlayerLauncher.ActionListener()
					{
						@Override
						public void onAction(int type , boolean param)
						{ 
							// onLaunchFinished runs only when the launcher reports true.
							if(param)
							{
								onLaunchFinished();
							}
						}
					})
					.build()
					.launch() ;
			}
			
		}
	}
	
	//格式化时间 
	private String formatDate(String eventIdx){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Inputs longer than 8 characters are parsed as dashed year-month-day; the rest are parsed
		// as the compact 8-digit form.
		SimpleDateFormat sdfInput = eventIdx.length()> 8 ? new SimpleDateFormat("yyyy-MM-dd") : new SimpleDateFormat("yyyyMMdd");
		sdf = new SimpleDateFormat("MM-dd");
		// Today's month-day, returned in place of the input when parsing fails.
		String eventIdxTemp = sdf.format(new Date());
		try {
			Date currentDate = new Date();
			Date eventDate = sdfInput.parse(eventIdx);
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTime(currentDate);
			Calendar eventCalendar = Calendar.getInstance();
			eventCalendar.setTime(eventDate);
			boolean sameYear = eventCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR);
			// Dates in the current year are shortened to month-day; dates from other years are
			// returned exactly as received.
			if(sameYear){
				eventIdx = sdf.format(eventDate);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "formatEvent_idx exception" + e.getMessage());
			eventIdx = eventIdxTemp;
		}
		return eventIdx;
	}
	
	public String getItemSubtitle(SubjectListObject.SubjectItem item)
    {
    	String result = "" ;
    		
    	// Type 21 items get no caption at all.
    	if(item.type == 21){
			return "";
		}else{
			
	    	// A single-episode type 2 item whose content type matches the rated type shows
	    	// score/10; for example a score of 85 gives "8.5".
	    	if(item.series_total == 1 && item.type == 2){
	    		if(MobileApplication.application.getTypeInfo(AppConfig.RATED_TYPE_KEY) != null && item.content_type == MobileApplication.application.getTypeInfo(AppConfig.RATED_TYPE_KEY).getProgram_property().getContent_type())
					return item.score/10f+"" ;
	    	}
	    	// For items with at most one episode or no current index, and only when both rated
	    	// type entries exist: the score is shown if the content type matches both, otherwise
	    	// the duration. If either entry is missing, the code falls through to the episode text
	    	// below.
	    	if(item.series_total <= 1 || TextUtils.isEmpty(item.current_idx)){
	    		if(MobileApplication.application.getTypeInfo(AppConfig.RATED_TYPE_KEY) != null && MobileApplication.application.getTypeInfo(AppConfig.SECOND_RATED_TYPE_KEY) != null){
	    			if(item.content_type == MobileApplication.application.getTypeInfo(AppConfig.RATED_TYPE_KEY).getProgram_property().getContent_type() && item.content_type == MobileApplication.application.getTypeInfo(AppConfig.SECOND_RATED_TYPE_KEY).getProgram_property().getContent_type()){
							return item.score/10f+"" ;
					}
					// Durations below 3600 (60 * 60) use the short formatter; larger values use
					// the long one.
					return item.duration < 60 * 60 ? TimeFormatter.formatShortDuration(item.duration) : TimeFormatter.formatLongDuration(item.duration);
		    	}
	    	}
			Log.i(logTag, "currentElement.getShowEvent_idx():"+item.getShowEvent_idx());
			// This point is reached with an empty or null current_idx when either rated type info
			// is missing; such an item is treated as not fully updated.
			if((item.series_total+"").equals(item.current_idx)){//已全更
	    		result = item.getShowEvent_idx() != null && item.getShowEvent_idx().length()>=8? formatDate(item.getShowEvent_idx())+"期" :String.format(getResources().getString( R.string.total_series), item.getShowCurrent_idx());
	    	}else{//更新到xx集
	    		result = item.getShowEvent_idx() != null && item.getShowEvent_idx().length()>=8 ? formatDate(item.getShowEvent_idx())+"期" :String.format(getResources().getString( R.string.update_to_latest),  item.getShowCurrent_idx());
	    	}
		}
    	
    	return result ;
    }
}
