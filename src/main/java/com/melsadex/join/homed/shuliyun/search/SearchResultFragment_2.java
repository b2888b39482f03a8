/*
 * Shows search results for one keyword as a set of category tabs in a ViewPager, one page per
 * category. Each page has its own list and adapter and loads results ten at a time through
 * ApiClient.search, passing the keyword, the category's id, a page counter kept in the list's tag
 * and the current sortValue. A filter panel of option rows sets sortValue and the other filter
 * fields, then installs a fresh pager adapter so every page reloads from its first page.
 * SearchResultAdapter picks a row layout from the item's type and content type. For series and
 * variety rows it fetches the episode list and shows episode shortcuts. Download buttons call
 * loadSeriesDownload, which fetches episodes and then the first video's details before opening a
 * download popup. loadCategories must fill categories and the content-type lists, and the keyword
 * must be read, before the pager adapter is attached, because the pages and rows read both.
 */
package com.melsadex.join.homed.shuliyun.search;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.common.ApiClient;
import com.melsadex.join.homed.common.SourceLabelHelper;
import com.melsadex.join.homed.common.ToastUtil;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.iconfont.IconFontHelper;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.remote.RemoteDownloadPopup;
import com.melsadex.join.homed.shuliyun.util.ImageLoader;
import com.melsadex.join.homed.shuliyun.util.NetworkUtil;
import com.melsadex.join.homed.shuliyun.util.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.ExpandGridWithLine;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment_2 extends BaseFragment {

	String TAG = getClass().getSimpleName();
	/**
	 * Starts empty and is replaced in onCreateView from the fragment arguments. highlightKeyword
	 * treats an empty or null keyword as nothing to highlight.
	 */
	String keyword = "";
	int sortMode = 0;
	String defaultSort = "0";
	ArrayList<SearchProgItem> results = new ArrayList<SearchProgItem>();

	SearchResultAdapter resultAdapter;
	/**
	 * Passed as the sort argument of every search in loadPage. The default 0 matches the value "0"
	 * of the relevance option, which starts selected. A click parses the option's value, so "最新发布"
	 * sets 4.
	 */
	Integer sortValue = 0;
	/**
	 * A null here corresponds to the "不限" options, whose value is null. Clicking another option in
	 * that group stores its value string unchanged.
	 */
	String durationValue = null;
	String timeValue = null;
	/**
	 * Filled by an anonymous subclass's instance initializer. Every entry has group 1 and kind
	 * 4097, its index is its list position, and only the first starts selected.
	 */
	ArrayList<FilterOption> sortOptions = new ArrayList<FilterOption>() {
		{
			add(new FilterOption("相关性", 1, 0, 4097, "0", true));
			add(new FilterOption("最新发布", 1, 1, 4097, "4", false));
			add(new FilterOption("最近热播", 1, 2, 4097, "1", false));
		}
	};
	
	/**
	 * minuteRangeLabel turns minutes into seconds, so "10-30分钟" carries "600-1800" and "60分钟以上"
	 * carries "3600-" with an open upper end.
	 */
	ArrayList<FilterOption> durationOptions = new ArrayList<FilterOption>() {
		{
			add(new FilterOption("不限", 2, 0, 4098, null, true));
			add(new FilterOption("0-10分钟", 2, 1, 4098, minuteRangeLabel(0, 10), false));
			add(new FilterOption("10-30分钟", 2, 2, 4098, minuteRangeLabel(10, 30), false));
			add(new FilterOption("30-60分钟", 2, 3, 4098, minuteRangeLabel(30, 60), false));
			add(new FilterOption("60分钟以上",2, 4, 4098, minuteRangeLabel(60, -1), false));
		}
	};
	
	/**
	 * dayRangeLabel runs once, when the fragment object is constructed, so every range is anchored
	 * to that moment and is not recomputed when an option is clicked later.
	 */
	ArrayList<FilterOption> timeOptions = new ArrayList<FilterOption>() {
		{
			add(new FilterOption("不限", 3, 0, 4099, null, true));
			add(new FilterOption("一天", 3, 1, 4099, dayRangeLabel(1), false));
			add(new FilterOption("一周",3, 2, 4099, dayRangeLabel(7), false));
			add(new FilterOption("两周",3, 3,4099, dayRangeLabel(14), false));
			add(new FilterOption("一个月", 3, 4,4099, dayRangeLabel(30), false));
		}
	};
	
	/**
	 * group doubles as the view id of the option's row layout, and group*10+index is the view id
	 * of the option's TextView. kind decides which filter field a click updates, and selected
	 * tracks the highlighted option of each row.
	 */
	private class FilterOption {
		private String title;
		private int group;
		private int index;
		private int kind;
		private String value;
		private boolean selected;
		
		public FilterOption(String title, int group, int index, int kind, String value, boolean selected) {
			super();
			this.title = title;
			this.group = group;
			this.index = index;
			this.kind = kind;
			this.value = value;
			this.selected = selected;
		}
		
	}
	
	/**
	 * A click on the option that is already selected does nothing. Otherwise it stores the
	 * option's value, restyles the row, and sets a new SearchPagerAdapter. That re-creates every
	 * page with its page counter reset to 1, and the indicator is re-bound because the adapter
	 * changed.
	 */
	View.OnClickListener filterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FilterOption op = (FilterOption) view.getTag();
			if (null != op){
				int group = op.group;
				// The row is found by the id that addFilterRow gave it, which is the group number.
				// A group whose row is not in the panel yields null, and the click is then
				// ignored.
				LinearLayout filterLayout = (LinearLayout) filterPanel.findViewById(group);
				if (null != filterLayout){
					if (op.selected){
					}
					else{
						switch(op.kind){
						case 4097:
							// Sort values are numeric strings, so parseInt succeeds for the three
							// sort options.
							sortValue = Integer.parseInt(op.value);
							updateFilterSelection(sortOptions, filterLayout, op);
							viewPager.setAdapter(new SearchPagerAdapter());	
							pageIndicator.setViewPager(viewPager);
							break;
						case 4098:
							durationValue = op.value;
							updateFilterSelection(durationOptions, filterLayout, op);
							viewPager.setAdapter(new SearchPagerAdapter());
							pageIndicator.setViewPager(viewPager);
							break;
						case 4099:
							timeValue = op.value;
							updateFilterSelection(timeOptions, filterLayout, op);
							viewPager.setAdapter(new SearchPagerAdapter());
							pageIndicator.setViewPager(viewPager);
							break;
						default:
							break;
						}		
					}
				}
			}
		}
	};
	
	/**
	 * The id group*10+index makes group 3 index 2 become 32; updateFilterSelection finds views by
	 * this formula. When isRow is true the method returns the wrapping container rather than the
	 * TextView, so callers must not cast the result to TextView.
	 */
	private View createFilterView(FilterOption option, boolean selected, boolean isRow){
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		TextView textView = new TextView(getActivity());
		textView = new TextView(getActivity());
		View result = textView;
		textView.setLayoutParams(params);
		textView.setPadding((int) AppConfig.dpToPx(10f), (int) AppConfig.dpToPx(3f), (int) AppConfig.dpToPx(10f), (int) AppConfig.dpToPx(3f));
		textView.setText(option.title);
		textView.setTag(option);
		textView.setId(option.group*10+option.index);
		textView.setTextSize(16);
		textView.setTextColor(this.getResources().getColor(R.color.home_typelist_icon_textcolor));
		// selected only changes the text colour here. The bordered background is applied only in
		// the isRow branch, which addFilterRow uses for the first option of each row.
		if (selected){
			textView.setTextColor(this.getResources().getColor(AppConfig.themeColor));
		}
		textView.setOnClickListener(filterClickListener);
		if (isRow){
			// wrap the item in a fixed-width container with a highlighted border
			LinearLayout tmpLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams tmpParams = new LinearLayout.LayoutParams((int)AppConfig.dpToPx(75), LinearLayout.LayoutParams.WRAP_CONTENT);
			tmpLayout.setLayoutParams(tmpParams);
			tmpLayout.addView(textView);
			tmpLayout.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_filter));
			// The cast holds only while bg_search_filter inflates as a shape drawable. The 1dp
			// stroke takes the theme colour.
			GradientDrawable gd = (GradientDrawable) textView.getBackground();
			gd.setStroke((int) AppConfig.dpToPx(1f), getResources().getColor(AppConfig.themeColor));
			result = tmpLayout;
		}
		return result;
	}
	
	/**
	 * Only a non-empty all-digit id is requested. The count is written as "N个视频" and made visible
	 * only when the reply has ret 0. On any other reply the view is left unchanged.
	 */
	private void loadSubjectCount(String uid, TextView video_count){
		if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)) {
			if (video_count != null) {
				ApiClient.getInstance().requestSubject(uid, SubjectInfo.class,
						new ServiceHelper.AdListCallback<SubjectInfo>() {

							@Override
							public void onResult(boolean isCache,
									SubjectInfo response) {
								if (response != null && response != null
										&& response.getRet() == 0) {
									video_count.setText(response.subject_num + "个视频");
									video_count.setVisibility(View.VISIBLE);
								}
							}
						});
			}
		}
	}
	
	private View createDivider(boolean isFirst){
		View view = new View(filterPanel.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)AppConfig.dpToPx(1f));
		view.setLayoutParams(params);
		view.setBackgroundColor(getResources().getColor(R.color.bg_readnews));
		return view;
	}
	
	/**
	 * Walks the whole row by position and finds each TextView by group*10+i. The clicked one gets
	 * the bordered theme background and theme text colour, and the rest are cleared. This relies
	 * on each option's index equalling its position in ops.
	 */
	private void updateFilterSelection(ArrayList<FilterOption> ops, LinearLayout ll, FilterOption selectedItem){
		int group = selectedItem.group;
		int index = selectedItem.index;
		for(int i=0;i<ops.size();i++){
			// findViewById searches descendants, so the first option is found even though
			// createFilterView wrapped it in the 75dp container.
			TextView tv = (TextView)ll.findViewById(group*10+i);
			if (i == index){
				ops.get(i).selected = true;
				tv.setBackground(getResources().getDrawable(R.drawable.bg_search_filter));
	        	tv.setTextColor(getResources().getColor(AppConfig.themeColor));
	        	GradientDrawable gd = (GradientDrawable) tv.getBackground();
				gd.setStroke((int) AppConfig.dpToPx(1f), getResources().getColor(AppConfig.themeColor));
			}
			else{
				ops.get(i).selected = false;
				tv.setBackground(null);
				tv.setTextColor(this.getResources().getColor(R.color.home_typelist_icon_textcolor));
			}
		}		
	}
	/**
	 * Called by loadSeriesList with a non-null, non-empty episode list.
	 */
	public static interface SeriesLoadListener {
		public void onSeriesLoaded(List<SeriesInfoListItem> series);
	}
	
	/**
	 * The keyword goes into the arguments Bundle so it is available again if the system re-creates
	 * the fragment. onCreateView reads it under the same key.
	 */
	public static SearchResultFragment_2 newInstance(String keyword) {
		SearchResultFragment_2 fragment = new SearchResultFragment_2();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds an HTML string of font tags and returns what Html.fromHtml makes of it. Highlighted
	 * runs carry the theme colour as the resolved colour integer.
	 */
	private CharSequence highlightKeyword(String str) {

		String matchStr = "";
		CharSequence temp;
		// str must be non-null. With an empty keyword, or a str shorter than the keyword, the
		// whole text is rendered black.
		if (!TextUtils.isEmpty(keyword) && str.length() >= keyword.length()) {
			// Slide a window the length of the keyword along str. A matching window is coloured
			// with the theme colour and the index jumps past it. A non-matching window emits only
			// its first character, in black. A str shorter than the keyword is shown all in black.
			for (int i = 0; i < str.length() - keyword.length() + 1; i++) {
				temp = str.subSequence(i, (keyword.length() + i));
				// A window counts as a match on exact equality or when matchesKeyword accepts it,
				// so case differences such as "Abc" against "abc" still highlight.
				if (temp.toString().equals(keyword)
						|| matchesKeyword(keyword, temp.toString())) {
					matchStr += "<font  color='"
							+ getResources().getColor(AppConfig.themeColor) + "'>"
							+ temp.toString() + "</font>";
					// Together with the loop's i++, this makes the next window start on the first
					// character after the match.
					i += keyword.length() - 1;
				} else {
					matchStr += "<font  color='#000000'>"
							+ str.substring(i, i + 1) + "</font>";
				}
				// Once i reaches or passes the last possible window start, everything after i is
				// appended in black and the loop stops. Example: str "abcde", keyword "bc": 'a' is
				// black, "bc" is highlighted (i jumps to 2), 'd' is black at i=3, then "e" is
				// appended as the tail.
				if (i >= str.length() - keyword.length()) {
					matchStr += "<font  color='#000000'>"
							+ str.substring(i + 1, str.length()) + "</font>";
					break;
				}
			}
			return Html.fromHtml(matchStr);
		} else {
			return Html.fromHtml("<font  color='#000000'>" + str + "</font>");
		}
	}

	LinearLayout filterToggle;
	LinearLayout typeLayout;
	TextView filterIcon;
	LinearLayout filterPanel;

	/**
	 * Joins TimeFormatter.offsetDays(-days) and TimeFormatter.now() with "-". For example,
	 * dayRangeLabel(7) runs from seven days before construction to construction time.
	 */
	private String dayRangeLabel(int days){
		return TimeFormatter.offsetDays(-days) + "-" + TimeFormatter.now();
	}

	/**
	 * An r of -1 leaves the upper end empty. For example, (0, 10) gives "0-600" and (60, -1) gives
	 * "3600-".
	 */
	private String minuteRangeLabel(int l, int r){

		int lsec = l * 60;
		int rsec = r * 60;

		return lsec + "-" + ((r == -1) ? "" : rsec);

	}

	/**
	 * Builds the panel top to bottom: the sort row, a divider, the time row, then a 5dp grey gap.
	 * It does nothing when the layout has no conditionfilter view.
	 */
	private void setupFilterPanel() {
		if (filterPanel != null){
			filterPanel.setOrientation(LinearLayout.VERTICAL);
			
			this.addFilterRow(filterPanel, sortOptions);
			filterPanel.addView(createDivider(true));
			
			this.addFilterRow(filterPanel, timeOptions);
			
			// for gap
			View view = new View(getActivity());
			view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int) AppConfig.dpToPx(5)));
			view.setBackgroundColor(Color.parseColor("#EEEEEE"));
			filterPanel.addView(view);
		}
	}
	
	/**
	 * A null or empty list adds nothing. Otherwise it inflates a horizontal scroller and adds one
	 * view per option, in list order, to the scroller's inner layout.
	 */
	private void addFilterRow(LinearLayout parent, ArrayList<FilterOption> ops){
		if (null != ops && ops.size() != 0){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			HorizontalScrollView filterScr = (HorizontalScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_horizontal_view, parent, false);
			LinearLayout ll = (LinearLayout)filterScr.findViewById(R.id.horozontal_layout);
			// The row layout takes the group number as its id, which is how filterClickListener
			// finds it inside filterPanel.
			ll.setId(ops.get(0).group);
			for (int i=0;i<ops.size();i++){
				// Only the first option of a row gets the wrapped, bordered form. The remaining
				// options are plain TextViews until updateFilterSelection restyles them.
				if(i==0){
					ll.addView(createFilterView(ops.get(i),ops.get(i).selected,true));
				}
				else{
					ll.addView(createFilterView(ops.get(i),ops.get(i).selected,false));
				}
			}
			parent.addView(filterScr, params);
		}
	}

	/**
	 * Builds the pager's category list from MobileApplication.instance.rootType. A "全部" entry
	 * comes first, followed by every child except those at the two excluded label positions. It
	 * also records the content types of the special categories and sorts child content types into
	 * listTypeIds and otherTypeIds.
	 */
	public void loadCategories(){
		TypeListObject.TypeChildren tc = MobileApplication.instance.rootType;
		// categories is replaced before the early return, so with no root type or no children it
		// is an empty list and the pager shows no pages.
		categories = new ArrayList<CategoryItem>();
		if (tc == null || tc.getChildren() == null
				|| tc.getChildren().size() <= 0)
			return;
		// The "全部" entry has id 0 and content type 0, and -100 is put into typeIds for it.
		categories.add(0,
				new CategoryItem("全部", 0, 0 , 0, new ArrayList<SearchProgItem>()));
		typeIds.add(-100);
		for (TypeListObject.TypeChildren childtc : tc.getChildren()) {
			// children at the excluded label positions are not listed
			if (childtc.getLabelPosition() == AppConfig.excludedLabelPosition
					|| childtc.getLabelPosition() == AppConfig.otherExcludedLabelPosition) {
				continue;
			}
			String name = childtc.getName();
			// id is the category id sent with the search request. contentType is what result items
			// are matched against in getView.
			CategoryItem c1 = new CategoryItem(childtc.getName(),
					childtc.getId(), childtc.getContentType() , 0, new ArrayList<SearchProgItem>());
			categories.add(c1);
			typeIds.add(childtc.getContentType());
			// The four special content types are found only by these exact names. If no child has
			// one of the names, its field keeps the negative default.
			if(name.equals("频道")){
				channelType = childtc.getContentType();
			}else if(name.equals("电影")){
				movieType = childtc.getContentType();
			}else if(name.equals("电视剧")){
				seriesType = childtc.getContentType();
			}else if(name.equals("综艺")){
				varietyType = childtc.getContentType();
			}
			// Children named in categoryNames go to listTypeIds, which getView uses to choose the
			// detailed layout. All other children go to otherTypeIds.
			if(categoryNames.contains(name)){
				listTypeIds.add(childtc.getContentType());
			}else{
				otherTypeIds.add(childtc.getContentType());
			}
		}
	}
	
	private ArrayList<Integer> typeIds = new ArrayList<Integer>();//频道，电影，电视剧，综艺等所有
	private ArrayList<Integer> listTypeIds = new ArrayList<Integer>();//电影，电视剧，综艺等所有
	private ArrayList<Integer> otherTypeIds = new ArrayList<Integer>();//电影，电视剧，综艺等除开的
	/**
	 * Stays null until loadCategories runs. The pager's getCount and getPageTitle index it, so it
	 * must be filled before the adapter is attached.
	 */
	private ArrayList<CategoryItem> categories = null;
	private ArrayList<String> categoryNames = new ArrayList<String>(){
		{
			add("电视剧");
			add("综艺");
			add("电影");
		}
	};
	/**
	 * These negative defaults are what getView compares content types against when rootType had no
	 * child with the matching name.
	 */
	private int channelType = -1000;
	private int seriesType = -1001;
	private int varietyType = -1002;
	private int movieType = -1003;
	private int initialPage = 1;

	/**
	 * Holds one pager tab. getName supplies the tab title, getId the search category, and
	 * getContentType the match used for row descriptions. level is 0 for every entry built here.
	 */
	private static class CategoryItem {
		public int id;
		public String name;
		public int contentType;
		public int level;
		public List<SearchListObject.SearchProgItem> items;

		public CategoryItem(String name, int id, int contentType,  int level,
                List<SearchListObject.SearchProgItem> items) {
			this.id = id;
			this.contentType = contentType;
			this.name = name;
			this.level = level;
			this.items = items;
		}

		public int getId() {
			return this.id;
		}

		public String getName() {
			return this.name;
		}

		public int getContentType() {
			return this.contentType;
		}
	}
	
	/**
	 * Each row gets its own holder, filled in getView. The holder is also the click listener for
	 * the row's buttons and poster, and it dispatches on the clicked view's id. v is the row's
	 * item.
	 */
	private class ResultViewHolder implements View.OnClickListener {
		private TextView sourceView, sourceText;
		private TextView broadcastIcon, downloadIcon;
		private TextView descView;
		private TextView nameView;
		private TextView directorView;
		private TextView actorView;
		private TextView seriesInfo;
		private ImageView posterView;
		private ImageView cornerImage;
		private ImageView hotImage;
		private ImageView subjectFlag;
		private TextView sourceLeft;
		private TextView sourceRight;
		private TextView broadcastText;
		private LinearLayout downloadLayout;
		private LinearLayout broadcastLayout;
		private RelativeLayout rightLayout;
		private ExpandGridWithLine seriesGrid;
		private LinearLayout seriesList;
		private TextView series1, series2, seriesMore;
		private ProgressBar progressBar;
		private View vipView;
		private RelativeLayout imageLayout;
		private SearchProgItem v;
		private String seriesId;

		@Override
		public void onClick(View v2) {

			switch (v2.getId()) {
			case R.id.download_layout:
				if (v2.getTag() != null) {

					// The tag has the form "seriesId n". bindSeries sets n to 2 for grid rows and
					// 8 for list rows, and movie rows use the item type.
					String tempId = (String) v2.getTag();
					String uuid = tempId.split(" ")[0];
					// A second token of "2" opens the download popup with type 4, and anything
					// else uses type 8. For example, "abc 2" gives loadSeriesDownload("abc", 4).
					if(tempId.split(" ")[1].equals(2+"")){
						loadSeriesDownload(uuid, 4);
					}else{
						loadSeriesDownload(uuid, 8);
					}
				}
				break;
			case R.id.series_1:
			case R.id.series_2:
				if (v2.getTag() != null) {
					
					// bindSeries sets the tag to "seriesId videoId". The episode is launched with
					// player type 2 under that series.
					String tempId = (String) v2.getTag();
					String uuid = tempId.split(" ")[0];
					String uuid2 = tempId.split(" ")[1];
					PlayerLauncher.from(getContext(), 2,
							uuid2).seriesId(uuid)
							.fromPage(14L).build().start();
					UserActionPoster.getInstance(getActivity()).postSearch(keyword, "" + MobileApplication.instance.rootType.getId(), uuid2);
				}
				break;
			case R.id.series_more:
				if (v2.getTag() != null) {
					// The "more" tag holds only the series id, and the popup opens with type 5.
					String uuid = (String) v2.getTag();
					loadSeriesDownload(uuid, 5);
				}
				break;
			// The play button, poster and right panel all play the holder's item through v. They
			// do not read the view tags.
			case R.id.broadcast_layout:// 播放
				playItem();
				break;
			case R.id.poster:// 海报
			case R.id.right_layout:// 海报
			case R.id.ll_rank_view:// 明星海报
				playItem();
				break;

			default:
				break;
			}
		}
		
		/**
		 * Does nothing when no item is bound. The category id is looked up only for a positive
		 * content type and stays "" otherwise. The search action is posted only when rootType
		 * exists.
		 */
		private void playItem() {
			if (v != null) {
				String item_cat_id = "";
				TypeListObject.TypeChildren tc = null;
				if (v.getContent_type() != 0 && v.getContent_type() > 0) {
					tc = MobileApplication.findTypeByContentType(v.getContent_type());
				}
				if (tc != null) {
					item_cat_id = tc.getId() + "";
				}
				PlayerLauncher
						.from(getContext(),
								v.getType(), v.getId())
						.seriesId(v.getSeries_id())
						.categoryId(item_cat_id)
						.fromPage(14L)
						.creatorId(v.creater_id)
						.status(v.status)
						.musicItem(
								new MusicPlayObject.MusicPlayItem(v))
						.listener(new PlayerLauncher.ActionListener() {

							@Override
							public void onAction(int action, boolean isOk) {
								if (isOk) {
									showErrorDialog();
								}
							}
						}).build().start();

				if(MobileApplication.instance.rootType != null){
					UserActionPoster.getInstance(getActivity()).postSearch(keyword, "" + MobileApplication.instance.rootType.getId(), v.getId()+"");
				}
				
				}
		}
	}
	
    /**
     * Renders search result rows for one pager page. appendResults adds each loaded batch to the
     * list the adapter was built with.
     */
    private class SearchResultAdapter extends ArrayAdapter<SearchProgItem> {
    	
    	List<SearchProgItem> items = new ArrayList<SearchProgItem>();

		/**
		 * items ends up as the same list passed to the ArrayAdapter superclass. The clear runs on
		 * the fresh empty field list, not on the caller's list.
		 */
		public SearchResultAdapter(Context context,
				List<SearchProgItem> routerInfos) {
			super(context, 0, routerInfos);
			if (items != null) {
				items.clear();
			}
			items = routerInfos;
		}

		/*==============背景色===============*/
		public GradientDrawable createBackground(boolean isLeft){
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			if (isLeft){
				gd.setColor(getResources().getColor(AppConfig.themeColor));
			}
			else{
				gd.setColor(getResources().getColor(R.color.bg_readnews));
			}
			gd.setCornerRadius(6);
			return gd;
		}
		
		/**
		 * Called for type 2 rows. It returns an episode status for multi-episode items and
		 * otherwise a score or a formatted duration.
		 */
		public String buildSubtitle(SearchProgItem item){
			String result = "";
			// Type 21 items always get an empty subtitle.
			if (item.getType() == 21){
				result = "";
			}
			else if (item.getSeries_total() > 1
					&& !TextUtils.isEmpty(item.getCurrent_idx())) { // 剧集
				// A current index equal to the total means the series is complete. For example,
				// total 20 with current "20" uses the total_series string.
				if (item.getCurrent_idx().equals(
						item.getSeries_total() + "")) {
					result = String.format(
							getResources().getString(
									R.string.total_series),
							item.getShowCurrent_idx());
				} else if (item.getCurrent_idx() != null
						&& item.getCurrent_idx().length() == 8) {
					result = item.getShowCurrent_idx().substring(
							4,
							6)
							+ "-"
							+ item.getShowCurrent_idx()
									.substring(6);
				} else {
					result = String
							.format(getResources()
									.getString(
											R.string.update_to_latest),
									item.getShowCurrent_idx());
				}
			} else {

				// The score is shown when both conditions hold, and a missing type counts as a
				// match. A score of 85 becomes "8.5".
				if ((BaseApplication.findType(AppConfig.durationTypeKey) == null || item.getContent_type() == BaseApplication
						.findType(AppConfig.durationTypeKey).getContentType())
						&& (BaseApplication.findType(AppConfig.otherDurationTypeKey) == null || item.getContent_type() == BaseApplication
						.findType(AppConfig.otherDurationTypeKey).getContentType())) {
					result = item.getScore() / 10f
							+ "";
				} else {
					// Durations under 3600 seconds use the short format, and longer ones use the
					// long format.
					result = item.getDuration() < 60 * 60 ? TimeFormatter.formatShortDuration(item.getDuration())
							: TimeFormatter.formatLongDuration(item.getDuration());
				}
			}
			return result;
		}
		
		/*==================电视剧 综艺逻辑===================*/
		public void bindSeries(final ResultViewHolder mViewHolder,final List<SeriesInfoListItem> seriesItems,final SearchProgItem mItem){
			if(seriesItems!=null||seriesItems.size()!=0){
				if (seriesItems.get(0).getSeries_idx().length() == 8) {
					mViewHolder.seriesGrid.setVisibility(View.GONE);
					mViewHolder.seriesList.setVisibility(View.VISIBLE);
					mViewHolder.series1.setText(seriesItems.get(0).getShowEvent_idx() + " "
							+ seriesItems.get(0).getVideo_name());
					mViewHolder.series1.setVisibility(View.VISIBLE);
					mViewHolder.series1.setTag(mItem.getSeries_id() + " "
							+ seriesItems.get(0).getVideo_id());
					mViewHolder.series1.setOnClickListener(mViewHolder);
					// A second entry and the "more" link appear only when there are at least two
					// and three episodes respectively.
					if (seriesItems.size() >= 2) {
						mViewHolder.series2.setText(seriesItems.get(1).getShowEvent_idx() + " "
								+ seriesItems.get(1).getVideo_name());
						mViewHolder.series2.setVisibility(View.VISIBLE);
						mViewHolder.series2.setTag(mItem.getSeries_id() + " "
								+ seriesItems.get(1).getVideo_id());
						mViewHolder.series2.setOnClickListener(mViewHolder);
					} else {
						mViewHolder.series2.setVisibility(View.GONE);
					}
					if (seriesItems.size() >= 3) {
						mViewHolder.seriesMore.setVisibility(View.VISIBLE);

						mViewHolder.seriesMore.setTag(mItem.getSeries_id());
						mViewHolder.seriesMore.setOnClickListener(mViewHolder);
					} else {
						mViewHolder.seriesMore.setVisibility(View.GONE);
					}
					// The " 8" suffix makes onClick open the download popup with type 8.
					mViewHolder.downloadLayout.setTag(mItem.getSeries_id() + " " + 8);
					mViewHolder.downloadLayout.setOnClickListener(mViewHolder);
				} else if (seriesItems.get(0).getSeries_idx().length() < 8) {
					mViewHolder.seriesGrid.setVisibility(View.VISIBLE);
					mViewHolder.seriesList.setVisibility(View.GONE);

					// Long lists are cut to ten cells: the first four, a null placeholder, then
					// the last five. For example, 24 episodes show 1 to 4, "…", then 20 to 24.
					if (seriesItems.size() > 10) {
						final List<SeriesInfoListItem> series = new ArrayList<SeriesInfoListItem>();
						series.addAll(seriesItems.subList(0, 4));
						series.add(null);
						series.addAll(seriesItems.subList(seriesItems.size()
								- 5, seriesItems.size()));

						mViewHolder.seriesGrid
								.setAdapter(new SeriesAdapter(getActivity(),
										series, mItem.getSeries_id(), mItem.getType()));
					} else {
						mViewHolder.seriesGrid
								.setAdapter(new SeriesAdapter(getActivity(),
										seriesItems, mItem.getSeries_id(), mItem.getType()));
					}
					// The " 2" suffix makes onClick open the download popup with type 4.
					mViewHolder.downloadLayout.setTag(mItem.getSeries_id() + " " + 2);
					mViewHolder.downloadLayout.setOnClickListener(mViewHolder);
				}
			}
		}

		/**
		 * Prints each item's name to standard error, appends the batch to the adapter's list, and
		 * asks the list to redraw.
		 */
		public void appendResults(List<SearchProgItem> list, boolean flag) {
			for (SearchProgItem i : list) {
				System.err.println("----name:" + i.getName());
			}
			addAll(list);
			this.notifyDataSetChanged();
		}

		/**
		 * Returns the percentage of the first pf entry's span that has elapsed. Example: start
		 * 1000, end 2000, now 1500 gives 50. A zero span gives 0.
		 */
		public int computeProgress(SearchProgItem routerInfo) {
			long duration = 0;
			int progress = 0;
			if (routerInfo.getPf_info() != null
					&& routerInfo.getPf_info().size() != 0) {
				duration = Long.valueOf(routerInfo.getPf_info().get(0)
						.getEnd_time())
						- Long.valueOf(routerInfo.getPf_info().get(0)
						.getStart_time());
				if (duration == 0)
					return 0;
				// The division is integer arithmetic and truncates. For example, one third of the
				// span elapsed gives 33.
				progress = (int) ((TimeFormatter.now() - Long
						.valueOf(routerInfo.getPf_info().get(0)
								.getStart_time()))
						* 100 / duration);
			}
			return progress;
		}

		/**
		 * convertView is never reused, so every call inflates a new row and a new holder. This is
		 * why the asynchronous episode callbacks below can hold the holder safely; it belongs only
		 * to this row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final SearchProgItem v = getItem(position);
			final ResultViewHolder vh = new ResultViewHolder();
			View layoutResource = null;
			vh.v = v;
			
			// Type 13 uses the baike layout. Content types in listTypeIds use the detailed layout,
			// and everything else uses the compact layout.
			if (v.getType() == 13) { // 百科
				layoutResource = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_searchresult_baike, parent, false);
			} else if(listTypeIds.contains(v.getContent_type())){
				layoutResource = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_searchresult, parent, false);
				
			}
			else{
				layoutResource = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_searchresult2, parent, false);
			}

			// Not every layout contains every id, so some holder fields can be null. The code
			// below checks the poster, broadcast and download views before using them.
			vh.seriesId = v.getSeries_id();
			vh.imageLayout = (RelativeLayout) layoutResource
					.findViewById(R.id.image_layout);
			vh.rightLayout = (RelativeLayout) layoutResource.findViewById(R.id.right_layout);
			vh.hotImage = (ImageView) layoutResource.findViewById(R.id.hot_img);
			vh.posterView = (ImageView) layoutResource
					.findViewById(R.id.poster);
			vh.seriesInfo = (TextView) layoutResource
					.findViewById(R.id.series_info);
			vh.nameView = (TextView) layoutResource.findViewById(R.id.name);
			vh.descView = (TextView) layoutResource.findViewById(R.id.desc);
			vh.directorView = (TextView) layoutResource
					.findViewById(R.id.director);
			vh.actorView = (TextView) layoutResource.findViewById(R.id.actor);
			vh.subjectFlag = (ImageView) layoutResource.findViewById(R.id.subject_flag);
			vh.sourceView = (TextView) layoutResource.findViewById(R.id.source);
			vh.sourceLeft = (TextView) layoutResource
					.findViewById(R.id.source_left);
			vh.sourceRight = (TextView) layoutResource
					.findViewById(R.id.source_right);
			vh.downloadIcon = (TextView) layoutResource
					.findViewById(R.id.icon_download);
			vh.broadcastIcon = (TextView) layoutResource
					.findViewById(R.id.icon_broadcast);
			vh.broadcastText = (TextView) layoutResource
					.findViewById(R.id.text_broadcast);
			vh.broadcastLayout = (LinearLayout) layoutResource
					.findViewById(R.id.broadcast_layout);
			vh.downloadLayout = (LinearLayout) layoutResource
					.findViewById(R.id.download_layout);
			vh.seriesGrid = (ExpandGridWithLine) layoutResource
					.findViewById(R.id.series_gridView);
			vh.seriesList = (LinearLayout) layoutResource
					.findViewById(R.id.series_list);
			vh.series1 = (TextView) layoutResource
					.findViewById(R.id.series_1);
			vh.series2 = (TextView) layoutResource
					.findViewById(R.id.series_2);
			vh.seriesMore = (TextView) layoutResource
					.findViewById(R.id.series_more);
			vh.progressBar = (ProgressBar) layoutResource
					.findViewById(R.id.progress);
			vh.sourceText = (TextView) layoutResource
					.findViewById(R.id.text_source);
			
			vh.cornerImage = (ImageView) layoutResource
					.findViewById(R.id.playback_corner);
			vh.vipView = layoutResource.findViewById(R.id.vip_text);
			layoutResource.setTag(vh);

			// Type 13 rows show a poster, a fixed rank line and the follower count. The whole row
			// is wired to the holder.
			if (v.getType() == 13) {
				ImageLoader.getInstance().display(v.getPoster_list().getPostUrl(),
						vh.posterView);
				vh.nameView.setText(highlightKeyword(v.getName()));
				vh.descView.setText("明星排行榜1名");
				IconFontHelper.applyTypeface(vh.downloadIcon);
				IconFontHelper.applyTypeface(vh.broadcastIcon);
				vh.seriesInfo.setText(v.getFollowNum() + "粉丝");
				vh.v = v;
				layoutResource.setOnClickListener(vh);

			} else {
                if (v.getType() == 21) {
                    vh.subjectFlag.setVisibility(View.VISIBLE);
                } else {
                    vh.subjectFlag.setVisibility(View.GONE);
                }
				// An unpurchased item shows the VIP label and no corner badge. A purchased one
				// shows the corner badge only for type 4 or when the item asks for a lookback
				// corner.
				if (v.getIs_purchased() == 0) {
					vh.vipView.setVisibility(View.VISIBLE);
					vh.cornerImage.setVisibility(View.GONE);
				} else {
					vh.vipView.setVisibility(View.GONE);

					if (v.getType() == 4 || v.isAddLookbackCorner()) {
						vh.cornerImage.setVisibility(View.VISIBLE);
					} else {
						vh.cornerImage.setVisibility(View.GONE);
					}
				}
				if (vh.posterView != null) {
					// For these types the tags carry the item id, with type 22 using
					// "creatorId_id_status". Other types use the series id, always followed by a
					// space and the type.
					if (v.getType() == 8 || v.getType() == 7
							|| v.getType() == 9 || v.getType() == 1 || v.getType() == 5 || v.getType()==21 || v.getType()==22) {

						if (v.getType() == 22) {
							String url = v.creater_id+"_"+v.getId()+"_"+v.status;
							vh.rightLayout.setTag(url + " "
									+ v.getType());
							vh.posterView.setTag(url + " "
									+ v.getType());
						}else{
							vh.rightLayout.setTag(v.getId() + " "
							 		+ v.getType());
							vh.posterView.setTag(v.getId() + " "
									+ v.getType());
						}
						
					} else {
						vh.posterView.setTag(v.getSeries_id() + " "
								+ v.getType());
						vh.rightLayout.setTag(v.getSeries_id() + " "
								+ v.getType());
					}

		
					System.err.println("-------------aaa tagsssss:" + v.getName()  +"  "+ vh.posterView.getTag());
					vh.rightLayout.setOnClickListener(vh);
					vh.posterView.setOnClickListener(vh);
				}
				
				// Channel content uses the realtime poster URL. Unlike other content, an empty URL
				// here leaves the poster view visible.
				if(v.getContent_type() == channelType ){
					String url = v.getPoster_list().getRealtimePostUrl();
					if(!TextUtils.isEmpty(url)){
						ImageLoader.getInstance().load(this.getContext(), url,
								vh.posterView);
					}									
				}
				else{
					String url;
					if (v.getType() == 22) {
						url = v.getPoster_list().getPostUrlBySize(
								AppConfig.feedPosterSize);
					}else if(listTypeIds.contains(v.getContent_type())){
						url = v.getPoster_list().getFitPostUrl(
								"160x200");
					}else{
						url = v.getPoster_list().getFitPostUrl(
								"246x138");
					}
					
					if (!TextUtils.isEmpty(url)) {
						ImageLoader.getInstance().load(this.getContext(), url,
								vh.posterView);
					}else{
						vh.posterView.setVisibility(View.GONE);
					}
				}
				vh.nameView.setText(highlightKeyword(v.getName()));
				// Joins year, category name, country and language, with "▪" before every part but
				// the first non-empty one. For example, year Y, category 电影 and country C give
				// "Y▪电影▪C".
				if(listTypeIds.contains(v.getContent_type())){
					String desc = "";
					boolean isEmpty = true;
					if (!TextUtils.isEmpty(v.getYear())){
						desc += v.getYear();
						isEmpty = false;
					}
					// The first category whose content type equals the item's supplies the name.
					// The "全部" entry has content type 0.
					for(CategoryItem ci : categories){
						if(ci.getContentType()==v.getContent_type()){
							desc += (isEmpty?ci.getName():("▪"+ci.getName()));
							isEmpty = false;
							break;
						}
					}
					if (!TextUtils.isEmpty(v.getCountry())){
						desc += (isEmpty?v.getCountry():("▪"+v.getCountry()));
						isEmpty = false;
					}
					if (!TextUtils.isEmpty(v.getLanguage())){
						desc += (isEmpty?v.getLanguage():("▪"+v.getLanguage()));
					}
					vh.descView.setText(desc);
					if (!TextUtils.isEmpty(v.getDirector())) {
						vh.directorView.setText("导演： " + v.getDirector());
					} else {
						vh.directorView.setText("导演： " + "无");
					}
					if (!TextUtils.isEmpty(v.getActors())) {
						vh.actorView.setText("主演： " + v.getActors());
					} else {
						vh.actorView.setText("主演： " + "无");
					}
					if (!TextUtils.isEmpty(v.getSource())) {
						SourceLabelHelper.getInstance().showSource(vh.sourceView, v.getSource());
					} else {
						vh.sourceView.setText("无");
					}
					IconFontHelper.applyTypeface(vh.downloadIcon);
					IconFontHelper.applyTypeface(vh.broadcastIcon);
				}else{
					vh.descView.setText(v.getDesc());
				}
				// Series rows show the download button, hide the play button, and bind episodes
				// once loadSeriesList returns. The seriesListener field is overwritten by each row
				// that starts a load.
				if(seriesType==v.getContent_type()){
					vh.downloadLayout.setVisibility(View.VISIBLE);
					vh.broadcastLayout.setVisibility(View.GONE);
					loadSeriesList(v.getSeries_id(), seriesListener = new SeriesLoadListener() {

							@Override
							public void onSeriesLoaded(
									List<SeriesInfoListItem> seriesItems) {
								if(seriesItems==null||seriesItems.size()==0){
									return;
								}
								bindSeries(vh, seriesItems, v);
							}

					});
				}else if(varietyType==v.getContent_type()){
					vh.downloadLayout.setVisibility(View.VISIBLE);
					vh.broadcastLayout.setVisibility(View.GONE);
					loadSeriesList(v.getSeries_id(), seriesListener = new SeriesLoadListener() {

						@Override
						public void onSeriesLoaded(
								List<SeriesInfoListItem> seriesItems) {
							if(seriesItems==null||seriesItems.size()==0){
								vh.seriesList.setVisibility(View.GONE);
								return;
							}
							bindSeries(vh, seriesItems, v);
						}

				});
				}else if(movieType==v.getContent_type()){
					vh.broadcastLayout.setVisibility(View.VISIBLE);
					vh.downloadLayout.setVisibility(View.VISIBLE);
					vh.seriesGrid.setVisibility(View.GONE);
					vh.seriesList.setVisibility(View.GONE);

					vh.downloadLayout.setTag(v.getSeries_id() + " " + v.getType());
					vh.downloadLayout.setOnClickListener(vh);
					vh.broadcastLayout.setTag(v.getSeries_id());
					vh.broadcastLayout.setOnClickListener(vh);
				}else{
					if (!TextUtils.isEmpty(v.getSource())) {
						System.err.println("-----------aaa source:" + v.getSource());
						SourceLabelHelper.getInstance().showSource(vh.sourceRight,
								v.getSource());
					}else{
						vh.sourceRight.setText("无");
					}
				}

				if (vh.broadcastText != null) {
					vh.broadcastText.setText("播放");
				}
				// This runs after the content-type branches, so for subject items it overrides the
				// button visibility they set. It hides the detail lines and starts the subject
				// count request.
				if (v.getType()==21 && vh.broadcastLayout != null && vh.downloadLayout != null) {
					vh.broadcastLayout.setVisibility(View.VISIBLE);
					vh.downloadLayout.setVisibility(View.GONE);
					vh.broadcastIcon.setVisibility(View.GONE);
					vh.broadcastText.setText("打开专题");
					vh.broadcastLayout.setTag("subject"+v.getId());
					vh.broadcastLayout.setOnClickListener(vh);
					vh.descView.setText(""+v.getAbstract_Introduction());
					vh.directorView.setVisibility(View.INVISIBLE);
					vh.actorView.setVisibility(View.INVISIBLE);
					vh.sourceView.setVisibility(View.INVISIBLE);
					vh.sourceText.setVisibility(View.INVISIBLE);
					loadSubjectCount(v.getId(), vh.seriesInfo);
				}
				// Live-channel rows replace the source labels with a progress bar for the first
				// programme entry and show that programme's name.
				if (v.getType() == 1) {
					vh.sourceLeft.setVisibility(View.GONE);
					vh.sourceRight.setVisibility(View.GONE);
					vh.progressBar.setVisibility(View.VISIBLE);
					vh.progressBar.setProgress(computeProgress(v));
					if (v.getPf_info() != null && v.getPf_info().size() > 0) {
						vh.descView.setText(v.getPf_info().get(0).getName());
					} else {
						vh.descView.setText("暂无节目信息");
					}
				}
				if (v.getType() == 2) {
					vh.seriesInfo.setText(buildSubtitle(v));
					vh.seriesInfo.setVisibility(View.VISIBLE);
				}
				if (v.getType() == 4) {					
					vh.seriesInfo.setText(String
							.format(getResources().getString(R.string.update_to_latest),
									v.getShowCurrent_idx()));
					vh.seriesInfo.setVisibility(View.VISIBLE);
				}

				if (v.getType() == 9) {
					vh.sourceLeft.setVisibility(View.GONE);
					vh.sourceRight.setVisibility(View.GONE);
				}
				// Each row gets new background drawables from createBackground.
				if (vh.broadcastLayout != null)
					vh.broadcastLayout.setBackgroundDrawable(createBackground(true));
				if (vh.downloadLayout != null)
					vh.downloadLayout.setBackgroundDrawable(createBackground(false));
			}
			return layoutResource;
		}
    }
	
	/*===================   动态加载   ====================*/
    private class SearchPagerAdapter extends PagerAdapter {
    	
		/**
		 * Builds one page per category: a pull-to-refresh frame around a list with a load-more
		 * footer. It adds the page to the container, shows the loading state and requests the
		 * first page.
		 */
		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			final View result = mInflater.inflate(R.layout.pager_item_searchresult_with_ptr,
					null, false);
			final PtrFrameLayout pullToRefresh = ((PtrHTFrameLayout) result.findViewById(R.id.pull_to_fresh_view));
			final ListView listView = (ListView) result.findViewById(R.id.listView);
			// The my_tag tag holds the next page number to request. It starts at 1, and loadPage
			// advances it only after a non-empty result.
			listView.setTag(R.id.my_tag, Integer.valueOf(1));
			final LinearLayout footer = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.loadmore_footer_layout, listView, false);
			footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			TextView loadMoreBtn = (TextView) footer.findViewById(R.id.text);
			loadMoreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the footer text requests the next page of this category.
					loadPage(position, result);
				}
			});

	        // Each page gets its own adapter. The resultAdapter field ends up pointing at the
	        // adapter of whichever page was instantiated last.
	        listView.setAdapter(resultAdapter = new SearchResultAdapter(
						getActivity(), new ArrayList<SearchProgItem>()));
	        // With a footer added, getAdapter returns a HeaderViewListAdapter. That is why the
	        // code below unwraps it with getWrappedAdapter before calling SearchResultAdapter
	        // methods.
	        listView.addFooterView(footer);
	        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// The footer is the last list position, so scrolling it into view and
						// stopping triggers the next page. loadPage's guard drops the call if a
						// request is already running.
						if (view.getLastVisiblePosition() == listView.getCount() - 1) {
							loadPage(position, result);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
			});
			pullToRefresh.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(final PtrFrameLayout frame) {
					// After a 300ms delay the refresh clears the list, resets the page counter to
					// 1 and reloads. It ends the refresh animation right away, without waiting for
					// the response.
					frame.postDelayed(new Runnable() {
						@Override
						public void run() {
							((SearchResultAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).clear();
							listView.setTag(R.id.my_tag, Integer.valueOf(1));
							loadPage(position, result);
							pullToRefresh.refreshComplete();
						}
					}, 300);
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
			});
			container.addView(result);
			((PageStateLayout) result.findViewById(R.id.page_state)).showLoading();
			loadPage(position, result);
			return result;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Titles and the page count both come from categories, so the tab order matches
		 * loadCategories.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getName();
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		
		/**
		 * Requests the next page for the category at position and fills the page's list. The
		 * page's root view is used to find its views and to hold the in-flight flag.
		 */
		public void loadPage(final int position, final View result) {
			// The in-flight flag is a tag on the page root. A second call made while a request is
			// pending returns immediately.
			if (Boolean.TRUE.equals(result.getTag(R.id.loading_progress))) return;
			result.setTag(R.id.loading_progress, Boolean.TRUE);
			final TextView text = (TextView) result.findViewById(R.id.text);
			final View loadingProgress = result.findViewById(R.id.loading_progress);
			text.setText(getResources().getString(R.string.loading_data));
			loadingProgress.setVisibility(View.VISIBLE);
			final PageStateLayout pageStateLayout = (PageStateLayout) result.findViewById(R.id.page_state);			
			// Page size is 10. The page number comes from the list's my_tag tag, and the sort
			// comes from sortValue.
			ApiClient.getInstance().search(keyword, categories.get(position)
				.getId()
				+ "",
			(Integer) result.findViewById(R.id.listView).getTag(R.id.my_tag),
			10, sortValue, new JSONApiHelper.StringResponseListener() {

				@Override
				public void onResponse(String response) {
					// The flag is cleared as soon as a response arrives, before parsing, so the
					// next load is not blocked.
					result.setTag(R.id.loading_progress, null);
					if (response != null) {

						GsonBuilder gsonb = new GsonBuilder();
						Gson gson = gsonb.create();
						SearchListObject listObj = gson.fromJson(response,
								SearchListObject.class);
						List<SearchProgItem> results = new ArrayList<SearchProgItem>();
						if (listObj.getList() != null
								&& listObj.getList().size() > 0) {
							for(SearchProgItem item : listObj.getList()){
								// Items of type 3 are dropped from every batch.
								if(item.getType()!=3)
									results.add(item);
							}

						}

						UserActionPoster.getInstance(getActivity()).postSearch(keyword, "" + MobileApplication.instance.rootType.getId(), "");

						ListView listView = (ListView) result.findViewById(R.id.listView);
						if (results.size() <= 0) {
							// getCount includes the footer, so a count of 1 or less means nothing
							// has been shown yet and the no-data view replaces the list. Otherwise
							// the footer says there is no more.
							if (listView.getCount() <= 1) {
								result.findViewById(R.id.nodata)
										.setVisibility(View.VISIBLE);
								result.findViewById(R.id.loadingview)
										.setVisibility(View.GONE);
								listView.setVisibility(View.INVISIBLE);
							} else {
								text.setText("没有更多了");
								loadingProgress.setVisibility(View.GONE);
							}
						} else {
							text.setText("点击加载更多");
							loadingProgress.setVisibility(View.GONE);

                            result.findViewById(R.id.nodata).setVisibility(View.GONE);
							result.findViewById(R.id.loadingview)
									.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// The counter advances only on a non-empty batch. An empty or failed
							// load leaves it unchanged, so the next attempt asks for the same
							// page.
							listView.setTag(R.id.my_tag, Integer.valueOf((Integer) listView.getTag(R.id.my_tag) + 1));
							((SearchResultAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).appendResults(results, false);
						}
					} else {
						// A null response shows a service error when the network is up, and a
						// disconnection message otherwise.
						if (NetworkUtil.isNetworkAvailable()) {
							text.setText(getResources().getString(R.string.service_exception));
							loadingProgress.setVisibility(View.GONE);
						} else {
							text.setText(getResources().getString(R.string.network_disconnection));
							loadingProgress.setVisibility(View.GONE);
						}
					}
					// The loading overlay is hidden whatever the outcome.
					pageStateLayout.hideAll();
				}
			});
		}
	
    }
    
	/**
	 * Builds the cells of the episode grid. A null entry is the "…" placeholder inserted by
	 * bindSeries. seriesId and type are those of the row that owns the grid.
	 */
	private class SeriesAdapter extends ArrayAdapter<SeriesInfoListItem> {

		
		private String seriesId;
		private int type;
		
		public SeriesAdapter(Context context,
				List<SeriesInfoListItem> series, String seriesId, int type) {
			super(context, 0, series);
			this.seriesId = seriesId;
			this.type = type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = LayoutInflater.from(getActivity()).inflate(
					R.layout.search_series_item2, parent, false);
			TextView tv = (TextView) result.findViewById(R.id.series_idx);
			SeriesInfoListItem series = getItem(position);
			if (series != null) {
				tv.setText(series.getSeries_idx());
			} else {
				tv.setText("…");
			}
			result.setTag(series);
			result.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SeriesInfoListItem series2 = (SeriesInfoListItem) v
							.getTag();
					if (series2 != null) {
						// Type 4 rows launch episodes with player type 4, and all other rows use
						// type 2.
						PlayerLauncher.from(getContext(), type!=4?2:4, series2.getVideo_id())
								.seriesId(seriesId).fromPage(14L).build().start();
					} else if (getCount() > 0) {
						series2 = getItem(0);
						if (series2 != null) {
							PlayerLauncher.from(getContext(), type!=4?2:4, series2.getVideo_id())
									.seriesId(seriesId).fromPage(14L).build().start();
						}
					}

					// A search action is posted only when an episode was actually launched.
					if(series2!=null){
						UserActionPoster.getInstance(getActivity()).postSearch(keyword, "" + MobileApplication.instance.rootType.getId(), series2.getVideo_id()+"");
					}

				}
			});
			return result;
		}

	}
	
	/**
	 * Holds the listener most recently created in getView. Each load also receives its listener
	 * directly as an argument.
	 */
	private SeriesLoadListener seriesListener = null;
	
	/**
	 * Fetches up to 300 episodes from page 1, then the details of the first episode to get its
	 * rate list. It then opens the download popup with the type chosen by the caller (4, 5 or 8
	 * from ResultViewHolder).
	 */
	public void loadSeriesDownload(final String id, final int type) {
		ApiClient.getInstance().getSeriesList(id, 1, 300,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {

							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							final SeriesInfoListObject listObj = gson
									.fromJson(response,
											SeriesInfoListObject.class);
							// Without a first episode id the chain stops silently, with no popup
							// and no toast.
							if (listObj != null
									&& listObj.getVideo_list() != null
									&& !listObj.getVideo_list().isEmpty()
									&& listObj.getVideo_list().get(0)
											.getVideo_id() != null) {
								ApiClient
										.getInstance()
										.getVideoInfo(listObj.getVideo_list().get(0)
												.getVideo_id(),
												new JSONApiHelper.StringResponseListener() {

													@Override
													public void onResponse(
															String response1) {
														System.err
																.println("------media/video/get_info:"
																		+ response1);
														if (response1 != null) {
															// Only one download popup is shown at a time. A
															// response that arrives while one is open is
															// dropped.
															if (RemoteDownloadPopup.isAnyShowing()) {
																return;
															}
															GsonBuilder gsonb1 = new GsonBuilder();
															Gson gson1 = gsonb1
																	.create();
															VideoDetail vd = gson1
																	.fromJson(
																			response1,
																			VideoDetail.class);

															// The popup receives the rate list, the caller's
															// type, the whole episode list and the series id. It
															// is anchored to the activity's emptyView.
															RemoteDownloadPopup rdp = new RemoteDownloadPopup(getActivity(),
																	vd.getRate_list(),
																	null,type,listObj,id);
															rdp.showAsDropDown(getActivity().findViewById(R.id.emptyView));
														} else {
															ToastUtil
																	.show(getActivity(),
																			"获取下载列表失败");
														}
													}

												});
							}
						} else {
							ToastUtil.show(getActivity(), "获取剧集失败");
						}
					}

				});
	
	}
    
	/**
	 * Fetches up to 500 episodes from page 1. The listener is called only for a non-empty list. A
	 * null response or an empty list produces no call at all.
	 */
	public void loadSeriesList(final String id,
			final SeriesLoadListener listener) {

		ApiClient.getInstance().getSeriesList(id, 1, 500,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null) {

							GsonBuilder gsonb = new GsonBuilder();
							Gson gson = gsonb.create();
							SeriesInfoListObject listObj = gson.fromJson(
									response, SeriesInfoListObject.class);
							List<SeriesInfoListItem> series = listObj
									.getVideo_list();
							if (series != null && series.size() > 0)
								listener.onSeriesLoaded(series);
						}
					}

				});
	}

	/**
	 * The first clause upper-cases both strings, so "abc" and "ABC" match.
	 */
	public boolean matchesKeyword(String keyword, String temp) {
		return temp.toUpperCase().equals(keyword.toUpperCase())
				|| temp.toLowerCase().equals(keyword.toUpperCase());
	}

	ViewPager viewPager;
	UnderLinePageIndicator pageIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = LayoutInflater.from(getActivity()).inflate(
				R.layout.frag_search_result, container, false);
		// Must run before the pager adapter is set, because getCount and getPageTitle read
		// categories.
		loadCategories();
		// Read before the adapter is attached, because each page's first load sends the keyword.
		keyword = getArguments().getString("keyword", null);

		filterToggle = (LinearLayout) result.findViewById(R.id.layout_filter);
		filterIcon = (TextView) result.findViewById(R.id.icon_filter);
		filterPanel = (LinearLayout) result.findViewById(R.id.conditionfilter);
		// The filter panel starts hidden. The toggle below switches it between visible and gone.
		filterPanel.setVisibility(View.GONE);
		typeLayout = (LinearLayout) result.findViewById(R.id.horizontal_type_layout);
		IconFontHelper.applyTypeface(filterIcon);
		filterIcon.setVisibility(View.VISIBLE);
		

		viewPager = (ViewPager) result.findViewById(R.id.viewpager);
		pageIndicator = (UnderLinePageIndicator) result
				.findViewById(R.id.indicator);
		// Attaching the adapter makes the pager instantiate pages, and each page starts its own
		// first load.
		viewPager.setAdapter(new SearchPagerAdapter());
		pageIndicator.setViewPager(viewPager);
		
		filterToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (filterPanel.getVisibility() == View.GONE){
					filterPanel.setVisibility(View.VISIBLE);
				}
				else{
					filterPanel.setVisibility(View.GONE);
				}
			}
		});

        // Runs after filterPanel is bound, since setupFilterPanel and createDivider both use it.
        setupFilterPanel();
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
