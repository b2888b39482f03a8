/*
 * Shows a paged, filterable list of programs for one node of the column tree. onCreateView reads
 * the arguments, looks up that node, builds the title bar and then calls initUI. initUI builds
 * filter rows in a list header: sort, child type, and server-configured genre, area and year rows.
 * It then picks one of three adapters from the node's label position and starts loading page 1.
 * loadPrograms sends the current filter fields to ApiClient.getProgramList, and its callback
 * merges the results into programList and posts to uiHandler, which pushes the list into the
 * adapter in use. Filter taps, pull-to-refresh, scrolling to the footer and retry taps all call
 * loadPrograms again, sharing the paging state held in pageNumber, loadMode, canLoadMore and
 * loadingPage.
 */
package com.melsadex.join.homed.shuliyun.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import cn.melsadex.android.net.imgcache.ImageFetcher;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ConfigFilterObject;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.ToastUtil;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.search.SearchActivity_2;
import com.melsadex.join.homed.shuliyun.util.NetworkUtil;
import com.melsadex.join.homed.shuliyun.util.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.ExpandWrapListView;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment that owns the filter header, the paged program list and its footer; its state fields
 * are shared between UI callbacks and network callbacks, all of which are expected to run on the
 * main thread.
 */
public class VideoFragment2 extends BaseFragment {
	FrameLayout frameLayout;
	
	/**
	 * Scroll host of the child-type row; buildFilterViews uses it after a delay to scroll the
	 * preselected child tag into view.
	 */
	View firstTabView;
	/**
	 * View of the child-type tag that was selected when the rows were built, remembered by
	 * addFilterRow.
	 */
	View selectedTabView;
	TextView titleText;
	TextView backButton;
	TextView searchButton;
	/**
	 * List that carries filterHeaderLayout as its header and footerView as its footer, so adapter
	 * positions are offset by the header.
	 */
	ExpandWrapListView listView;
	LinearLayout filterHeaderLayout;
	TextView footerText;
	View footerProgress;
	LinearLayout footerView;
	TextView floatText;
	RelativeLayout floatView;
	ProgramListAdapter listAdapter;
	RecommendAdapter recommendAdapter;
	GridAdapter gridAdapter;
	/**
	 * Column-tree node for typeId, or null when MobileApplication.findTypeChildren has no entry;
	 * in the null case initUI shows an error state and builds no list.
	 */
	TypeListObject.TypeChildren typeChildren;
	/**
	 * Column id passed in as the "childtypeid" argument by both newInstance overloads.
	 */
	int typeId;
	/**
	 * Sort value sent with each request; it starts at 1, matching the first sort tag, and changes
	 * when a sort tag is tapped.
	 */
	int selectedSortId;
	/**
	 * Column id sent as a string with each request; for fragment type 1 it equals typeId, for type
	 * 2 it starts as the "subchildtypeid" argument.
	 */
	int selectedChildTypeId;
	PageStateLayout pageStateLayout;
	ImageFetcher imageLoader;
	PtrHTFrameLayout ptrLayout;
	private String keyword = "";
	String TAG = "VideoFragment2";
	boolean canOpenPartnerApp = true;
	/**
	 * Accumulated programs of every page loaded since the last first-page load; the callback
	 * replaces or appends to it, and uiHandler hands it to the active adapter.
	 */
	ArrayList<ProgramListObject.ProgramListItem> programList = new ArrayList<>();
	
	/**
	 * Next page to request: a replacing load sets it to 2, an appending load increments it, and
	 * first-page failures reset it to 1. For example, after pages 1 and 2 have loaded it holds 3.
	 */
	int pageNumber = 1;
	/**
	 * Page number of the latest request; the callback and uiHandler test it for 1 to choose
	 * between full-page handling and footer handling.
	 */
	int loadMode = 1;

	/**
	 * Kind of the last error shown; showError toasts only when it changes, and a non-empty page
	 * sets it back to NONE.
	 */
	ErrorType errorType = ErrorType.NONE;
	
	//筛选参数,若参数对应值null则不筛选
	private Integer extraFilterId = null;
	/**
	 * Filter ids sent with each request; filterClickListener sets them from FilterTag.getFilterId,
	 * so choosing an "all" tag puts null back.
	 */
	private Integer genreFilterId = null;
	private Integer areaFilterId = null;
	private Integer yearFilterId = null;
	private Integer ageFilterId = null;
	private Integer pageFilterId = null;
	
	/**
	 * Negative kinds mark the two built-in rows; server-configured rows use their positive filter
	 * type id as kind, and FilterTag.getFilterId branches on that sign.
	 */
	private final int SORT_FILTER_KEY = -100;
	private final int CHILD_FILTER_KEY = -200;
	/**
	 * These constants are compared with filter type ids from the config response; loadFilters
	 * builds rows only for types 1 to 3.
	 */
	private final int TAB_TYPE_1=1;
	private final int TAB_TYPE_2=2;
	private final int TAB_TYPE_3=3;
	private final int TAB_TYPE_4=4;
	private final int TAB_TYPE_5=5;
	private final int TAB_TYPE_6=6;
	/**
	 * Child-type row, always group 2; loadTypeChildren fills it before any row is built.
	 */
	ArrayList<FilterTag> childFilters = new ArrayList<FilterTag>();
	/**
	 * Sort row, group 1, with indexes 0 to 2; its values are what selectedSortId takes, and only
	 * the first tag starts selected, matching selectedSortId = 1.
	 */
	ArrayList<FilterTag> sortFilters = new ArrayList<FilterTag>() {{
		add(new FilterTag("最热", 1, 0, 1, true, SORT_FILTER_KEY));
		add(new FilterTag("最新", 1, 1, 4, false, SORT_FILTER_KEY));
		add(new FilterTag("好评", 1, 2, 3, false, SORT_FILTER_KEY));
	}};
	/**
	 * Rows in display order; group g sits at index g - 1 because sort (group 1) and child type
	 * (group 2) are added first and server rows are numbered from 3 in the order they are added.
	 * filterClickListener depends on this mapping.
	 */
	List<ArrayList<FilterTag>> filterGroups=new ArrayList<ArrayList<FilterTag>>();
	
	
	
	/**
	 * 1 when created by newInstance(int), which lists the whole node; 2 when created with a
	 * preselected child type.
	 */
	private int fragmentType = 1;
	/**
	 * Items requested per page; a first page shorter than this shows the no-more footer text.
	 */
	private int pageSize = 18;
	/**
	 * Gates both the scroll-to-footer load and pull-to-refresh; uiHandler turns it back on
	 * whenever a page is pushed to an adapter.
	 */
	private boolean canLoadMore = true;
	/**
	 * True from the moment a request is sent until its callback runs, so the scroll listener does
	 * not send a second request for the same page.
	 */
	private boolean loadingPage = false;

	/**
	 * One selectable filter label. group is its row and also feeds the view ids, index is its
	 * position within the row, value is what the server receives, kind tells which filter field it
	 * drives, and visible decides whether its label appears in the floating summary text.
	 */
	private class FilterTag {
		public FilterTag(String label, int group, int index, int value,
				boolean selected, int kind) {
			this.label = label;
			this.group = group;
			this.index = index;
			this.value = value;
			this.selected = selected;
			this.kind = kind;
		}
		public FilterTag(String label, int group, int index, int value,
				boolean selected, int kind,boolean visible) {
			this.label = label;
			this.group = group;
			this.index = index;
			this.value = value;
			this.selected = selected;
			this.kind = kind;
			this.visible = visible;
		}
		private String label;
		private int group;
		private boolean selected = false;
		private int index;
		private int value;
		private int kind;
		private boolean visible = true;
		/**
		 * For built-in rows the value is returned as is (a sort code or a column id). For server
		 * rows a value of 0, used by the leading "all" tag, becomes null so that filter is
		 * dropped: an area tag with value 0 yields null, and one with value 12 yields 12.
		 */
		public Integer getFilterId() {
			if (kind < 0)
				return value;
			else
				return value == 0 ? null : value;
		}

	}
	
	/**
	 * Main-thread handler that moves the results into the adapter; message 0 empties the adapter
	 * after an empty first page, and message 1 pushes programList.
	 */
	Handler uiHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only a first-page result may clear the list; an empty later page leaves the rows
				// already shown.
				if(loadMode==1)
				{
					canLoadMore=false;
					VideoFragment2.this.pageNumber=1;
					// The adapter chosen here must be the same one initUI created for this label
					// position, since the other two fields stay null. Positions 2 and 3 use the
					// grid, 8 uses the single-column list, and every other value uses the
					// recommend grid.
					switch (typeChildren.getLabelPosition()) {
					case 2:
					case 3:
						gridAdapter.clearData();
						gridAdapter.notifyDataSetChanged();
						break;
						
					case 8:
						listAdapter.clear();
						listAdapter.notifyDataSetChanged();
						break;
						
					case 5:
					case 1001:
					case 11:
					case 4:
					case 7:
					default:
						recommendAdapter.clearData();
						recommendAdapter.notifyDataSetChanged();
						break;
					}
				}
				break;

			case 1:
				// Any pending duplicate message 1 is dropped, because each one would only push the
				// same full list again.
				this.removeMessages(1);
				canLoadMore=true;
				switch (typeChildren.getLabelPosition()) {
				case 2:
				case 3:
					gridAdapter.setItems(programList);
					gridAdapter.notifyDataSetChanged();
					break;
				
				case 8:
					listAdapter.resetItems(programList);
					listAdapter.notifyDataSetChanged();
					break;
				case 5:
				case 1001:
				case 11:
				case 4:
				case 7:
				default:
					recommendAdapter.setItems(programList);
					recommendAdapter.notifyDataSetChanged();
					break;
				}
				break;
			}
		}
	};


	OnClickListener pageRetryListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the page-state retry button and the footer or its text trigger a reload; clicks
			// from other views are ignored.
			switch (v.getId()) {
			case R.id.refresh_again:
			case R.id.footer:
			case R.id.text:
				// Retries the page that failed, appending to what is already shown, or reloads the first page.
				loadPrograms(pageNumber, null, null,pageNumber!=1);
				break;
			}
		}
	};

	/**
	 * 创建一个筛选项视图，选中时显示选中背景
	 */
	private View createFilterView(FilterTag tag,
			boolean selected, boolean alignRight, boolean alignLeft) {
		// Builds one tag view with 8dp side margins and 3dp by 10dp padding, and marks it with the
		// selection background when it starts selected.
		LayoutParams lp1 = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		lp1.leftMargin = (int) AppConfig.dpToPx(8.0f);
		lp1.rightMargin = (int) AppConfig.dpToPx(8.0f);
		TextView mediaView = new TextView(getActivity());
		mediaView = new TextView(getActivity());
		mediaView.setLayoutParams(lp1);
		mediaView.setPadding((int) AppConfig.dpToPx(10.0f), (int) AppConfig.dpToPx(3.0f),
				(int) AppConfig.dpToPx(10.0f), (int) AppConfig.dpToPx(3.0f));
		mediaView.setText(tag.label);
		// The FilterTag rides on the view so filterClickListener can recover it on a tap.
		mediaView.setTag(tag);
		// The id is group * 10 + index, so selectFilter can find each tag inside its row; group 3,
		// index 2 gives id 32.
		mediaView.setId(tag.group*10+tag.index);
		mediaView.setTextSize(16f);
		mediaView.setOnClickListener(filterClickListener);
		// Unselected tags get no background here; later selection changes go through selectFilter.
		if (selected) {
			mediaView.setBackground(getResources().getDrawable(
					R.drawable.bg_search_filter));
		}
		return mediaView;
	}

	/**
	 * Fragment type 1 lists every program under parentTypeId; loadTypeChildren then selects the
	 * "all programs" tag and uses the parent id as the column.
	 */
	public static VideoFragment2 newInstance(int parentTypeId) {
		VideoFragment2 fragment = new VideoFragment2();
		Bundle bundle = new Bundle();
        bundle.putSerializable("type",1);//加载所有节目
        bundle.putSerializable("childtypeid",parentTypeId);
        fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Fragment type 2 opens on childTypeId; loadTypeChildren marks the matching child tag as
	 * selected.
	 */
	public static VideoFragment2 newInstance(int parentTypeId,int childTypeId) {
		VideoFragment2 fragment = new VideoFragment2();
		Bundle bundle = new Bundle();
        bundle.putSerializable("type",2);
        bundle.putSerializable("childtypeid",parentTypeId);
        bundle.putSerializable("subchildtypeid",childTypeId);
        fragment.setArguments(bundle);
		return fragment;
	}
	
	private View createDivider() {
		View v = new View(getActivity());
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppConfig
				.dpToPx(1)));
		v.setBackgroundColor(getResources().getColor(
				R.color.bg_readnews));
		return v;
	}
	
	/**
	 * Walks indexes 0 to size - 1 of the row, finds each tag view by group * 10 + i, marks only
	 * the tapped index as selected with the background and scrolls it to the centre, and clears
	 * the others. A tag whose view is not found keeps its flag. The summary text is then rebuilt.
	 */
	private void selectFilter(ArrayList<FilterTag> filters,View filterLayout,FilterTag selectTag)
	{
		String key = selectTag.label;
		int group = selectTag.group;
		int index = selectTag.index;
		for (int i = 0; i < filters.size(); i++) {
			TextView filterView = (TextView) filterLayout
					.findViewById(group*10+i);
			if (filterView != null)
				if (i == index) {
					filters.get(i).selected = true;
					filterView.setBackground(getResources().getDrawable(
							R.drawable.bg_search_filter));
					scrollToView((HorizontalScrollView) filterLayout, filterView);
				} else {
					filters.get(i).selected = false;
					filterView.setBackground(null);
				}
		}
		updateFilterText();
		
	}

	/**
	 * 根据当前节目的year,month,date  来显示节目集合日期显示
	 * @param date
	 * @return 同年显示MM-dd，否则显示原日期
	 */
	private String formatDate(String date) {
		// Strings longer than 8 characters are parsed as yyyy-MM-dd, and shorter ones as yyyyMMdd.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf;
		if (date.length() > 8) {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			sdf = new SimpleDateFormat("yyyyMMdd");
		}
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
		// Today's MM-dd is the default, so a string that fails to parse yields today's date
		// instead of throwing.
		String dateText = sdf2.format(new Date());
 		try {
			Date today = new Date();
			Date d = sdf.parse(date);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(today);
			Calendar cddd = Calendar.getInstance();
			cddd.setTime(d);
			// A date in the current year is shortened to MM-dd, for example an eight-character
			// yyyyMMdd value becomes its month and day; a date in any other year is returned
			// exactly as passed in.
			boolean sameYear = cal.get(Calendar.YEAR) == cddd.get(Calendar.YEAR);
			if (sameYear) {
				dateText = sdf2.format(d);
			} else {
				dateText = date;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "formatEvent_idx exception"+e.getMessage());
		}
		return dateText;
	}

	/**
	 * Centres child in the host by scrolling to child centre minus half the host width. With a
	 * host 400 wide and a child at x 600 and 100 wide, it scrolls to 650 - 200 = 450;
	 * HorizontalScrollView clamps values outside its scroll range.
	 */
	private void scrollToView(HorizontalScrollView filterHost, View child) {
		int offset = filterHost.getWidth();
		filterHost.scrollTo((int) child.getX() + child.getWidth() / 2 - offset
				/ 2, 0);
	}

	/**
	 * Inflates one horizontal scroll row for a group of tags and appends it to layout, recording
	 * the child-type row and its selected tag for the delayed initial scroll.
	 */
	private void addFilterRow(
			ArrayList<FilterTag> ss, LinearLayout layout) {
		// A null or empty group adds no row.
		if (ss == null || ss.size() == 0)
			return;
		LayoutParams parentLp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		parentLp.gravity = Gravity.CENTER_VERTICAL;
		HorizontalScrollView filterHost = null;
		filterHost = (HorizontalScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_horizontal_view, layout, false);
		LinearLayout filterView = (LinearLayout) 
				filterHost.findViewById(R.id.horozontal_layout);
		// The host id is the group number (1, 2, 3 and so on), which filterClickListener uses to
		// find the row of a tapped tag.
		filterHost.setId(ss.get(0).group);
		for (int i = 0; i < ss.size(); i++) {
			FilterTag tag=ss.get(i);
			View mediaView = null;
			// The three branches differ only in the alignment flags passed for the first, last and
			// middle tags.
			if (i == 0) {
				mediaView = createFilterView(tag,
						tag.selected, true, false);
			} else if (i == ss.size() - 1) {
				mediaView = createFilterView(tag,
						tag.selected, false, true);
			} else {
				mediaView = createFilterView(tag,
						tag.selected, false, false);
			}
			filterView.addView(mediaView);
			if(tag.kind==CHILD_FILTER_KEY&&tag.selected)
			{
				selectedTabView=mediaView;
			}
		}

		layout.addView(filterHost, parentLp);
		if(ss.get(0).kind==CHILD_FILTER_KEY)
			firstTabView=filterHost;
		// Every row is handed to ptrLayout as it is added, so the last row built is the last one
		// passed.
		if(ptrLayout!=null)
			ptrLayout.setHorizontalScrollView(filterHost);
			
	}

	/**
	 * Builds childFilters from the node for typeId: a leading "all programs" tag whose value is
	 * typeId and which is hidden from the summary, followed by one tag per child. It needs
	 * fragmentType and, for type 2, selectedChildTypeId to be set first, which onCreateView does.
	 */
	private void loadTypeChildren(Integer typeId)
	{
		typeChildren = MobileApplication.findTypeChildren(typeId);
		if (typeChildren != null) {
			childFilters.add(new FilterTag("全部节目", 2, 0, typeId, fragmentType==1, CHILD_FILTER_KEY,false));
			// Type 1 requests the parent node itself, while type 2 keeps the id from the
			// arguments.
			selectedChildTypeId = fragmentType == 1?typeId:selectedChildTypeId;
			if (typeChildren.getChildren() != null) {
				int j = 1;

				for (TypeListObject.TypeChildren childEntity : typeChildren
						.getChildren()) {
					// Null children are skipped without advancing j, so indexes stay contiguous
					// and the id lookups in selectFilter line up with list positions.
					if (childEntity != null) {
						childFilters.add(new FilterTag(childEntity.getName(), 2, j, childEntity.getId(), fragmentType==2&&childEntity.getId()==selectedChildTypeId, CHILD_FILTER_KEY));
						j++;
					}
				}

			}
		}
	}

	private void initTitleBar(View parent) {
		backButton = (TextView) parent.findViewById(R.id.title_back);
		IconFontHelper.applyIconFont(backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		titleText = (TextView) parent.findViewById(R.id.title_text);
		// The title and search button are filled only when the node was found; otherwise only the
		// back button is wired.
		if(typeChildren!=null){
			titleText.setText(typeChildren.getName());
			titleText.setVisibility(View.VISIBLE);

			searchButton = (TextView) parent.findViewById(R.id.title_right);
			searchButton
					.setText(getResources().getString(R.string.icon_search_home));
			searchButton.setTextSize(20);
			IconFontHelper.applyIconFont(searchButton);
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent searchIntent = new Intent(getActivity(),SearchActivity_2.class);
					
					startActivity(searchIntent);
				}
			});
		}
	}
	
	/**
	 * Joins the labels of tags that are both selected and visible across every group, each
	 * followed by "▪", then cuts at the last separator, so "X▪Y▪" becomes "X▪Y". It needs at least
	 * one such label, which the selected tag of the sort row supplies.
	 */
	private void updateFilterText()
	{
		String filterText="";
		if(filterGroups!=null)
		{
			for(int i=0;i<filterGroups.size();i++)
			{
				for(int j=0;j<filterGroups.get(i).size();j++)
				{
					filterText=filterGroups.get(i).get(j).selected&&filterGroups.get(i).get(j).visible?
							filterText+filterGroups.get(i).get(j).label+"▪":filterText;
				}
			}
			String filterString=(String)filterText.subSequence(0, filterText.lastIndexOf("▪"));
			if(floatText!=null)
				floatText.setText(filterString);
		
		}
	}
	
	/**
	 * Sort and child rows are added first so that they occupy groups 1 and 2 at indexes 0 and 1. A
	 * content type of 0 builds the views at once; any other value fetches the filter config and
	 * appends server rows before building.
	 */
	private void loadFilters()
	{
		filterGroups.add(sortFilters);
		filterGroups.add(childFilters);
		if(typeChildren.getContentType()==0)
		{
			buildFilterViews();
		}
		else
		{
						
			ApiClient.getInstance().getFilterConfig(getContext(), typeChildren.getContentType(), null, ConfigFilterObject.class,
				 new ServiceHelper.AdListCallback<ConfigFilterObject>(){

					@Override
					public void onResponse(boolean success, ConfigFilterObject object) {
						// A response that arrives after the fragment is detached builds nothing.
						if (!isAdded())
							return;
						// A failed or empty response skips this block and still builds the two
						// built-in rows below.
						if(object!=null&&object.isSuccess()&&object.list!=null&&object.list.size()>0)
					{
						int groupIndex=0;
						// Only the first config entry's filter_info is read.
						for(ConfigFilterObject.FilterItem filterItem : object.list.get(0).filter_info)
						{
							// Type 1 always gets a row, type 2 only for label positions 2, 3, 4
							// and 7, type 3 only for 2, 3, 4 and 5, and every other type is
							// skipped. Skipped types do not advance groupIndex, so the group
							// numbers stay contiguous from 3.
							if(filterItem.type.id!=0)
							{
								ArrayList<FilterTag> filterTags=new ArrayList<FilterTag>();
								String filterName=null;
								if(filterItem.type.id==TAB_TYPE_1)
									filterName="全部类型";
								else if(filterItem.type.id==TAB_TYPE_2)
								{
									filterName="全部地区";
									if(typeChildren.getLabelPosition()!=2&&typeChildren.getLabelPosition()!=3&&
											typeChildren.getLabelPosition()!=4&&typeChildren.getLabelPosition()!=7)
										continue;
									
								}
						
								else if(filterItem.type.id==TAB_TYPE_3)
								{
									filterName="全部年代";
									if(typeChildren.getLabelPosition()!=2&&typeChildren.getLabelPosition()!=3&&
											typeChildren.getLabelPosition()!=4&&typeChildren.getLabelPosition()!=5)
										continue;
								}
								else
								{
									//其他筛选类型不显示
									continue;
								}
								// The leading tag has value 0, so getFilterId gives null (no
								// filter); it starts selected and is hidden from the summary.
								FilterTag allFilterTag=new FilterTag(filterName, groupIndex+3, 0,
										0, true, filterItem.type.id,false);
								filterTags.add(allFilterTag);
								int filterIndex=0;
								for(ConfigFilterObject.Filter filter:filterItem.items)
								{
									// Items with exactly this name are left out without advancing
									// filterIndex, keeping indexes contiguous.
									if(filter.name.equals("其他"))
										continue;
									filterTags.add(new FilterTag(filter.name, groupIndex+3, filterIndex+1,
											filter.id, false, filterItem.type.id));
									filterIndex++;
								}
								filterGroups.add(filterTags);
								groupIndex++;
							}
						}

					}
					// Runs on both the success and failure paths, so the header is always built
					// once the response arrives.
					buildFilterViews();	
					}
				});
		}
	}

	/**
	 * Adds every row followed by a divider, then pushes pageStateLayout below the header so
	 * loading and error states do not cover the filters.
	 */
	private void buildFilterViews()
	{
		for(int i=0;i<filterGroups.size();i++)
		{
			addFilterRow(filterGroups.get(i), filterHeaderLayout);
			filterHeaderLayout.addView(createDivider());
		}
		// The scroll waits 500ms because view positions and widths are still zero before the first
		// layout pass.
		filterHeaderLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(firstTabView!=null&&selectedTabView!=null)
					scrollToView((HorizontalScrollView) firstTabView, selectedTabView);
			}
		}, 500);
		// measure(0, 0) passes UNSPECIFIED specs, giving the header's natural height, which
		// becomes the top margin of the page state; this needs pageStateLayout to sit in a
		// FrameLayout.
		filterHeaderLayout.measure(0, 0);
		FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)pageStateLayout.getLayoutParams();
		layoutParams.topMargin=filterHeaderLayout.getMeasuredHeight();
		pageStateLayout.setLayoutParams(layoutParams);
		pageStateLayout.requestLayout();
		updateFilterText();
	}
	
	
	/**
	 * Finds the tapped tag's row by its group id and ignores taps on the tag that is already
	 * selected. A new selection updates the matching request field, marks the tag in its row, and
	 * reloads from page 1 with replacement.
	 */
	View.OnClickListener filterClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FilterTag tag=(FilterTag)v.getTag();
			if(tag!=null)
			{
				int groupNumber = tag.group;
			    View filterLayout = filterHeaderLayout.findViewById(groupNumber);
				if (filterLayout != null) {
					if(typeChildren!=null)
						System.err.println("------------name:"+tag.label+"  "+tag.value);
					if (!tag.selected) {
						Log.i(TAG, "------key:"+tag.kind);
						switch (tag.kind) {
						case SORT_FILTER_KEY:
							// A tag with the current value is still accepted after a failed load,
							// so the same choice can act as a retry.
							if(!(selectedSortId==tag.value)||errorType!=ErrorType.NONE)
							{
								selectedSortId=tag.value;
								selectFilter(sortFilters, filterLayout, tag);
								loadPrograms(1, null, null,false);
							}
							break;
						case CHILD_FILTER_KEY:
							if(!(selectedChildTypeId==tag.value)||errorType!=ErrorType.NONE)
							{
								selectedChildTypeId=tag.value;
								selectFilter(childFilters, filterLayout, tag);
								loadPrograms(1, null, null,false);
							}
							break;
						// Server rows are looked up with filterGroups.get(group - 1), relying on
						// the contiguous group numbering set up in loadFilters.
						case TAB_TYPE_1:
							genreFilterId=tag.getFilterId();
							selectFilter(filterGroups.get(groupNumber-1), filterLayout, tag);
							loadPrograms(1, null, null,false);
							break;
						case TAB_TYPE_2:
							areaFilterId=tag.getFilterId();
							selectFilter(filterGroups.get(groupNumber-1), filterLayout, tag);
							loadPrograms(1, null, null,false);
							break;
						case TAB_TYPE_3:
							yearFilterId=tag.getFilterId();
							selectFilter(filterGroups.get(groupNumber-1), filterLayout, tag);
							loadPrograms(1, null, null,false);
							break;
						case TAB_TYPE_5:
							ageFilterId=tag.getFilterId();
							selectFilter(filterGroups.get(groupNumber-1), filterLayout, tag);
							loadPrograms(1, null, null,false);
							break;
						case TAB_TYPE_6:
							pageFilterId=tag.getFilterId();
							selectFilter(filterGroups.get(groupNumber-1), filterLayout, tag);
							loadPrograms(1, null, null,false);
							break;
							
						}
					}
				}
			}
		}

	};
	
	/**
	 * Steps run in dependency order: arguments first, then the node lookup that uses fragmentType,
	 * then the title bar that reads the node, and finally initUI, which starts the first load and
	 * so needs selectedSortId already set.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video2_with_ptr, container,
				false);
		imageLoader = ImageLoader.create(getActivity(), 5);
		imageLoader.setImageSize(250);
		keyword = getArguments().getString("keyword");
		// Both newInstance overloads store these values as Integer, so the casts hold for
		// fragments created through them.
		typeId = (Integer)getArguments().getSerializable("childtypeid");
		fragmentType = (Integer)getArguments().getSerializable("type");
		if(fragmentType==2)
			selectedChildTypeId = (Integer)getArguments().getSerializable("subchildtypeid");
		loadTypeChildren(typeId);
		initTitleBar(view);
		selectedSortId = 1;
		initUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Requests one page with the current sort, column and filter fields. When more is true the
	 * results are appended; otherwise they replace programList.
	 */
	public void loadPrograms(int pageNumber, String episodeIdx,
							 String startDate, boolean more) {
		if (!isAdded())
			return;
		// A first-page load hides the footer and shows the full-page loading state.
		if(pageNumber==1){
			footerView.setVisibility(View.GONE);
			pageStateLayout.showLoading();
		}
		footerText.setText(getResources().getString(R.string.loading_data));
		footerProgress.setVisibility(View.VISIBLE);
		
		// The callback does not receive the page number, so it reads loadMode instead.
		loadMode = pageNumber;
		loadingPage = true;

		System.err.println("---------childtypeid  sortby:"+selectedChildTypeId+" "+ selectedSortId);
		ApiClient.getInstance().getProgramList(getActivity(),
				null,
				""+selectedChildTypeId,
				null,
				loadMode,
				pageSize,
				selectedSortId,
				null,
				null,
				genreFilterId,
				areaFilterId,
				yearFilterId,
				ageFilterId,
				pageFilterId,
				ProgramListObject.class,
				new ServiceHelper.AdListCallback<ProgramListObject>() {
					@Override
					public void onResponse(boolean success, ProgramListObject info) {
						// The flag is cleared before the isAdded check, so a late response cannot
						// leave paging blocked.
						loadingPage = false;
						// A response that comes back after the fragment is detached is ignored.
						if (!isAdded())
							return;
						footerView.setVisibility(View.VISIBLE);
						pageStateLayout.hideAll();
						if (info != null) {
							ArrayList<ProgramListObject.ProgramListItem> temp = (ArrayList<ProgramListObject.ProgramListItem>) info
									.getList();
							
							if (temp!=null && temp.size() != 0) {
								// Items of type 3 are dropped before counting, so a page made up
								// only of them is handled like an empty page.
								ArrayList<ProgramListObject.ProgramListItem> rmlist = new ArrayList<>();
								for(ProgramListObject.ProgramListItem li : temp){
									if (li.getType() == 3){
										rmlist.add(li);
									}
								}
								temp.removeAll(rmlist);
								if (temp.size() > 0) {
									errorType = ErrorType.NONE;
									pageStateLayout.hide();
									// The first load from initUI passes more as true on an empty
									// list, which appends to nothing and moves pageNumber from 1
									// to 2, the same result as a replacing load.
									if(more) {
										programList.addAll(temp);
										VideoFragment2.this.pageNumber++;
										uiHandler.sendEmptyMessage(1);
									}
									else
									{
										programList.clear();
										programList.addAll(temp);
										System.err.println("------------refresh");
										VideoFragment2.this.pageNumber=2;
										uiHandler.sendEmptyMessage(1);
									}
									
									// Only a short first page shows the no-more text; with 12 of
									// 18 items, tapping the footer text asks for page 2 through
									// pageRetryListener.
									if (temp.size() < pageSize&&loadMode==1) {
										footerText.setText("没有更多了!");
										footerProgress.setVisibility(View.GONE);
										footerText.setOnClickListener(pageRetryListener);
									}
								} else {

									// The remaining page was empty. On page 1 the adapter is
									// cleared and the no-data state is shown; on any page the
									// footer reports no more and its tap handler is removed.
									if (NetworkUtil.isNetworkAvailable()) {
										if(loadMode==1)
										{
											uiHandler.sendEmptyMessage(0);
											canLoadMore=false;
											pageStateLayout
											.setState(R.drawable.image_no_data,
											 getString(R.string.channel_no_data),
											 true).show();
										}
										footerText.setText("没有更多了!");
										footerProgress.setVisibility(View.GONE);
										footerText.setOnClickListener(null);
									} else {
										showError(ErrorType.NETWORK_ERROR,
												getResources()
														.getString(
																R.string.network_disconnection));
										// Tests loadMode to decide between the full-page error
										// and the footer retry.
										if(loadMode==1)
										{
											VideoFragment2.this.pageNumber=1;
											canLoadMore=false;
										pageStateLayout
												.setState(
														R.drawable.image_network_not_connection,
														getString(R.string.network_disconnection),
														true).show();
										}
										else
										{
											footerText.setOnClickListener(pageRetryListener);
											footerText.setText("点击刷新更多");
											footerProgress.setVisibility(View.GONE);
										}
									}
								}
							} else {
								// No list came back. The footer reports no more; page 1 also
								// clears the adapter and shows the no-data state, while later
								// pages remove the footer's tap handler.
								footerText.setText("没有更多了!");
								footerProgress.setVisibility(View.GONE);
								if(loadMode==1)
								{
									uiHandler.sendEmptyMessage(0);
									footerText.setOnClickListener(pageRetryListener);
									canLoadMore=false;
									pageStateLayout.setState(
											R.drawable.image_no_data,
											"暂无相关数据",
											false).show();
								}
								else
								{
									footerText.setOnClickListener(null);
								}
							}
						} else {
							// No response object. The kind of error depends on whether the network
							// is available; page 1 resets pageNumber and shows a full-page state,
							// while later pages keep their rows and offer a footer retry for the
							// same pageNumber, which was not advanced.
							if (NetworkUtil.isNetworkAvailable()) {
								showError(ErrorType.SERVER_ERROR,
										getResources().getString(
												R.string.service_exception));
								if(loadMode==1)
								{
									VideoFragment2.this.pageNumber=1;
									canLoadMore=false;
								pageStateLayout.setState(
										R.drawable.image_service_exception,
										getString(R.string.service_exception),
										true).show();
								}
								else
								{
									footerText.setOnClickListener(pageRetryListener);
									footerText.setText("点击刷新更多");
									footerProgress.setVisibility(View.GONE);
								}

							} else
							{
								showError(ErrorType.NETWORK_ERROR,
										getResources().getString(
												R.string.network_disconnection));
								if(loadMode==1)
								{
									VideoFragment2.this.pageNumber=1;
									canLoadMore=false;
								pageStateLayout.setState(
										R.drawable.image_network_not_connection,
										getString(R.string.network_disconnection),
										true).show();
								}
								else
								{
									footerText.setOnClickListener(pageRetryListener);
									footerText.setText("点击刷新更多");
									footerProgress.setVisibility(View.GONE);
								}
							}
						}
					}
				});
	}

	/**
	 * Wires the page state, filter header, list, footer and pull-to-refresh, and starts the first
	 * load when the node exists.
	 */
	public void initUI(View parent) {
		System.err.println("----------------initUI");
		ptrLayout = (PtrHTFrameLayout) parent.findViewById(R.id.pull_to_fresh_view);
		pageStateLayout = (PageStateLayout) parent
				.findViewById(R.id.page_state_layout);
		// The retry in the page state re-requests pageNumber, appending unless it is back at 1.
		pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadPrograms(pageNumber, null, null,pageNumber!=1);
			}
		});
		// Without a node the pull-to-refresh area is hidden, and no header, footer or adapter is
		// created and no load starts.
		if (typeChildren == null) {
			Log.d(TAG, "typechildren == null， typeId:" + typeId);
			ptrLayout.setVisibility(View.GONE);
			pageStateLayout.setState(R.drawable.image_no_data, "请检查栏目树!", false).show();			
			ToastUtil.showToast(getActivity(), "请检查栏木树");
		} else {
			frameLayout = (FrameLayout) parent.findViewById(R.id.frame);
			listView = (ExpandWrapListView) parent.findViewById(R.id.listview);
			floatView = (RelativeLayout) parent
					.findViewById(R.id.floatView);

			floatText = (TextView) floatView
					.findViewById(R.id.floatText);
			// Tapping the floating summary scrolls the list back to the top, where the filters
			// are.
			floatView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.setSelection(0);
				}
			});
			
			filterHeaderLayout = new LinearLayout(getActivity());
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			filterHeaderLayout.setLayoutParams(layoutParams);
			filterHeaderLayout.setOrientation(LinearLayout.VERTICAL);
			// For content type 0 the rows are built right away; otherwise they arrive later in the
			// config callback and fill the header after it is attached.
			loadFilters();
			listView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// The footer is the last adapter position, so this fires when it becomes
					// visible after scrolling stops, unless a page request is still pending.
					if (!loadingPage&&canLoadMore&&scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == listView
									.getCount() - 1) {
						// Appends the next page, for example page 3 once pages 1 and 2 are shown.
						loadPrograms(pageNumber, null, null,true);
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The floating summary is hidden whenever the top row is in view.
					if (firstVisibleItem == 0)
						floatView.setVisibility(View.GONE);
				}
			});

			listView.setOnMoveDirectionChangedListener(new ExpandWrapListView.OnMoveDirectionChangedListener() {

				@Override
				public void onMoveUp() {
					floatView.setVisibility(View.GONE);
				}

				@Override
				public void onMoveDown() {
					// Shown only when hidden and the list is scrolled away from the top, then slid
					// 50dp down over 500ms; the translationX animator runs from 0 to 0 and does
					// not move the view.
					if (floatView.getVisibility() != View.VISIBLE &&
						listView.getFirstVisiblePosition() !=0	) {
						floatView.setVisibility(View.VISIBLE);
						AnimatorSet animSet = new AnimatorSet();
						animSet.playTogether(ObjectAnimator.ofFloat(floatView,
								"translationX", 0, 0), ObjectAnimator
								.ofFloat(floatView, "translationY",
										0, (int) AppConfig.dpToPx(50)));
						animSet.setDuration(500).start();
					}

				}
			});
			
			// Header and footer are added before setAdapter, which ListView requires on Android
			// versions before 4.4.
			listView.addHeaderView(filterHeaderLayout);
			footerView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer_layout, null,false);
			footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			footerText = (TextView)footerView.findViewById(R.id.text);
			footerProgress = footerView.findViewById(R.id.loading_progress);
			listView.addFooterView(footerView);
			// Uses the same label-position mapping as uiHandler, so only the adapter created here
			// is ever touched there.
			switch (typeChildren.getLabelPosition()) {

			case 2:
			case 3:
				if (typeChildren != null) {
					listView.setAdapter(gridAdapter = new GridAdapter(getActivity(),
							new ArrayList<ProgramListObject.ProgramListItem>()));
					// The list's existing layout params are read back and set again without
					// changes.
					PtrFrameLayout.LayoutParams lp=(PtrFrameLayout.LayoutParams)listView.getLayoutParams();
					listView.setLayoutParams(lp);
					loadPrograms(1, null, null,true);
				}
				break;

			case 8:

				if (typeChildren != null) {
					listView.setAdapter(listAdapter = new ProgramListAdapter(
							getActivity(), 0,
							new ArrayList<ProgramListObject.ProgramListItem>()));
					loadPrograms(1, null, null,true);
				}
				break;

			case 5:
			case 1001:
			case 11:
			case 4:
			case 7:
			default:

				if (typeChildren != null) {
					listView.setAdapter(recommendAdapter = new RecommendAdapter(
							getActivity(),
							new ArrayList<ProgramListObject.ProgramListItem>()));
					loadPrograms(1, null, null,true);
				}
				break;
			}


			// Pull-to-refresh reloads page 1 with replacement after 300ms, and ends the pull
			// animation right after sending the request instead of waiting for the response.
			ptrLayout.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout groupView) {
					groupView.postDelayed(new Runnable() {
						public void run() {
							loadPrograms(1, null, null,false);
							ptrLayout.refreshComplete();
						}
					}, 300);
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
						View header) {

					// Pulling is allowed only while canLoadMore is true and the content is at its
					// top; after an empty or failed first page it is refused, leaving the
					// page-state retry as the way to reload.
					return canLoadMore?PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header):canLoadMore;

				}
			});
		}
	}

	/**
	 * 打开播放页面
	 */
	public void openPlayer(View v,RecommendAdapter adapter,boolean listadpter) {
		ProgramListObject.ProgramListItem item;
		if(listadpter)
			item=((ProgramListAdapter.ListItemHolder)v.getTag()).item;
		else
			item=((ProgramViewHolder)v.getTag()).item;
		new PlayerLauncher.Builder(getContext(), item.getType(), item.getId()).setFromType(13L).setColumnId("" + selectedChildTypeId)
				.setSeriesId(item.getSeries_id()).setMusicPlayItem(new MusicPlayObject.MusicPlayItem(item))
				.setActionListener(new PlayerLauncher.ActionListener(){
					@Override
					public void onResult(int result, boolean load) {
						if(load) {
							showErrorDialog();
						}
					}
				}).build().launch();
	}

	/**
	 * 根据当前节目的状态来显示节目的辅助文字显示
	 * 
	 * @param item
	 */
	public String getScoreOrEpisodeText(ProgramListObject.ProgramListItem item) {
		String text = "";
		if (item.getType() == 21) {
			return text;
		} else {
			// A single-episode type 2 item whose content type matches the movie label shows its
			// score divided by 10, so a score of 85 gives "8.5".
			if (item.getSeries_total() == 1 && item.getType() == 2
					&& MobileApplication.instance.getProgramLabel(AppConfig.LABEL_MOVIE) != null
					&& item.getContent_type() == MobileApplication.instance.getProgramLabel(AppConfig.LABEL_MOVIE).getProgram_property().getContent_type()) {
				return item.getScore() / 10.0F + "";
			}
			// With no more than one episode or no current index, and both labels present, an item
			// matching both content types shows its score; any other shows its duration, formatted
			// short below 3600 and long from 3600 up.
			if ((item.getSeries_total() <= 1 || TextUtils.isEmpty(item.getCurrent_idx()))
					&& MobileApplication.instance.getProgramLabel(AppConfig.LABEL_MOVIE) != null
					&& MobileApplication.instance.getProgramLabel(AppConfig.LABEL_SERIES) != null) {
				if (item.getContent_type() == MobileApplication.instance.getProgramLabel(AppConfig.LABEL_MOVIE).getProgram_property().getContent_type()
						&& item.getContent_type() == MobileApplication.instance.getProgramLabel(AppConfig.LABEL_SERIES).getProgram_property().getContent_type()) {
					return item.getScore() / 10.0F + "";
				}
				return item.getDuration()<3600?TimeFormatter.formatShortDuration(item.getDuration()):TimeFormatter.formatLongDuration(item.getDuration());
			}
			Log.i(TAG, "currentElement.getShowEvent_idx():"
					+ item.getShowEvent_idx());

			// The current index is compared as text with the series total, so a series whose
			// latest index equals its total takes the total-series branch.
			if (item.getCurrent_idx().equals(item.getSeries_total()+"")) {
				// An event index of 8 or more characters is treated as a date and shown through
				// formatDate with the issue suffix; shorter values fall back to the episode-count
				// string.
				if (item.getShowEvent_idx() != null
						&& item.getShowEvent_idx().length() >= 8) {
					text = formatDate(item.getShowEvent_idx()) + "期";
				} else
					text = String
							.format(getResources().getString(
									R.string.total_series),
									item.getShowCurrent_idx());
			} else {
				if (item.getShowEvent_idx() != null
						&& item.getShowEvent_idx().length() >= 8) {
					text = formatDate(item.getShowEvent_idx()) + "期";
				} else
					text = String.format(
							getResources()
									.getString(
											R.string.update_to_latest),
							item.getShowCurrent_idx());

			}

		}
		return text;
	}

	/**
	 * 小数点前后的文字使用不同的样式
	 * 
	 * @param tv
	 */
	public void showMediaLabel(TextView tv) {
		String speText = tv.getText().toString();
		int dotIndex = speText.indexOf('.');
		if (dotIndex != -1) {
			SpannableString spanText = new SpannableString(speText);
			spanText.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.text_style_1), 0, dotIndex,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanText.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.text_style_2), dotIndex, speText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(spanText, BufferType.SPANNABLE);
		}
	}

	/**
	 * 错误类型变化时提示一次
	 */
	public void showError(ErrorType type, String message) {
		if (errorType != type) {
			errorType = type;
			ToastUtil.showToastWithGravity(Gravity.CENTER, getActivity(), message, 1000);
		}
	}

	/**
	 * Single-column adapter used for label position 8; getView is overridden, so the resource id
	 * of 0 is never inflated.
	 */
	class ProgramListAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem>
			implements OnClickListener {

		public ProgramListAdapter(Context context, int resource,
				List<ProgramListObject.ProgramListItem> objects) {
			super(context, 0, objects);
		}

		/**
		 * ArrayAdapter.addAll copies the elements into the adapter's own list, so later changes to
		 * programList appear only after another call.
		 */
		public void replaceItems(ArrayList<ProgramListObject.ProgramListItem> ar) {
			clear();
			addAll(ar);
			notifyDataSetChanged();
		}

		public void resetItems(ArrayList<ProgramListObject.ProgramListItem> ar) {
			replaceItems(ar);
			notifyDataSetChanged();
		}

		/**
		 * Views are recycled through ListItemHolder, so each bind resets visibility for every
		 * field it uses.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_program2, parent, false);
				holder = new ListItemHolder();
				holder.posterImage = (RatioImageView) convertView
						.findViewById(R.id.poster);
				holder.posterText = (TextView) convertView
						.findViewById(R.id.podter_textview);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.name);
				holder.scoreText = (TextView) convertView
						.findViewById(R.id.score);
				holder.descText = (TextView) convertView
						.findViewById(R.id.desc);
				holder.playTimesText = (TextView) convertView
						.findViewById(R.id.play_times);
				holder.playIcon = (TextView) convertView
						.findViewById(R.id.play_icon);
				holder.sourceText = (TextView) convertView.findViewById(R.id.program_source);
				holder.commentCountText = (TextView) convertView.findViewById(R.id.comment_count);
				holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
			}
			ProgramListObject.ProgramListItem item = getItem(position);
			
			 if (item.getPoster_list() != null)
				 imageLoader.loadImage(item.getPoster_list().getPostUrl("246x138"),
						 holder.posterImage);
			holder.scoreText.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.GONE);
			holder.playTimesText.setVisibility(View.GONE);
			holder.sourceText.setVisibility(View.GONE);
			holder.playIcon.setTextColor(getResources().getColor(R.color.gray));
			holder.commentCountText.setVisibility(View.GONE);
			holder.item = item;
			// Whitespace is stripped from the name before showing it, and an empty name shows a
			// placeholder.
			if (!TextUtils.isEmpty(item.getName())) {
				holder.descText.setText(item.getName().replaceAll("\\s", ""));
			} else
				holder.descText.setText("暂无简介");

			// Type 21 items show the subject flag, and every other type hides it, since the view
			// may be recycled.
			if (item.getType()==21){
				holder.subjectFlag.setVisibility(View.VISIBLE);
			}else{
				holder.subjectFlag.setVisibility(View.GONE);
			}

			IconFontHelper.applyIconFont(holder.playIcon);
			holder.playIcon.setVisibility(View.VISIBLE);
			holder.playTimesText.setText(getString(R.string.vod_play_tiem, item.getShowTimes()));
			holder.playTimesText.setVisibility(View.VISIBLE);

			// Clicks reach onClick below, which reads the holder from the view's tag.
			convertView.setOnClickListener(this);
			return convertView;
		}

		public class ListItemHolder {
			RatioImageView posterImage;
			TextView posterText;
			TextView nameText;
			TextView scoreText;
			TextView descText;
			TextView playIcon;
			TextView playTimesText;
			TextView sourceText;
			TextView commentCountText;
			ImageView subjectFlag;
			ProgramListObject.ProgramListItem item;
		}

		@Override
		public void onClick(View v) {
			openPlayer(v,null,true);
		}

	}
	
	/**
	 * NONE means the last page load returned items; the other two record which kind of failure was
	 * reported.
	 */
	private enum ErrorType {
		SERVER_ERROR, NETWORK_ERROR,NONE
	}

	
	/**
	 * View holder shared by GridAdapter and RecommendAdapter; only RecommendAdapter fills
	 * progressBar.
	 */
	private class ProgramViewHolder{
		RatioImageView posterImage;
		TextView vipText;
		TextView posterText;
		TextView nameText;
        TextView titleText;
		TextView iconText;
		TextView sourceText;
		ProgressBar progressBar;
		ImageView subjectFlag;
		ImageView playbackCorner;
		ProgramListObject.ProgramListItem item;
	}
	
	/**
	 * Grid adapter used for label positions 2 and 3; it passes 3 to BaseListAdapter2 and pads each
	 * cell by position % 3.
	 */
	public class GridAdapter extends BaseListAdapter2<ProgramListObject.ProgramListItem>implements OnClickListener{

		 
		
		public GridAdapter(Activity c,
						   ArrayList<ProgramListObject.ProgramListItem> items) {
			super(c, 3);
			
		}

		@Override
		protected View getItemView(View convertView, int position,
						 ProgramListObject.ProgramListItem item, ViewGroup parent) {
			ProgramViewHolder holder;
			if(convertView==null){
				holder=new ProgramViewHolder();
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.grid_item_wraplistview, parent, false);
				holder.posterImage = (RatioImageView) convertView
						.findViewById(R.id.img);
				holder.sourceText = (TextView) convertView.findViewById(R.id.program_source);
				holder.vipText = (TextView) convertView.findViewById(R.id.vip_text);
				holder.posterText = (TextView) convertView
						.findViewById(R.id.textview_poster);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.iconText = (TextView) convertView.findViewById(R.id.icon);
				holder.iconText.setVisibility(View.GONE);
				holder.iconText.setTextColor(getResources().getColor(AppConfig.ICON_COLOR));
				holder.sourceText.setVisibility(View.VISIBLE);
				holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
				holder.playbackCorner=(ImageView) convertView.findViewById(R.id.playback_corner);
				convertView.setTag(holder);
			}
			else
				holder = (ProgramViewHolder)convertView.getTag();
			// Outer cells get 6dp on their outer side and the middle cell 3dp on both sides;
			// position 4 gives 4 % 3 = 1, a middle cell.
			switch(position%3)
			{
				case 0:
					convertView.setPadding((int)AppConfig.dpToPx(6.0F), 
							(int)AppConfig.dpToPx(4.0F), (int)AppConfig.dpToPx(0.0F), 
							(int)AppConfig.dpToPx(4.0F));
					break;
				case 1:
					convertView.setPadding((int)AppConfig.dpToPx(3.0F), 
							(int)AppConfig.dpToPx(4.0F), (int)AppConfig.dpToPx(3.0F), 
							(int)AppConfig.dpToPx(4.0F));
					break;
				case 2:
					convertView.setPadding((int)AppConfig.dpToPx(0.0F), 
							(int)AppConfig.dpToPx(4.0F), (int)AppConfig.dpToPx(6.0F), 
							(int)AppConfig.dpToPx(4.0F));
					break;
				default:
						break;
			}
			// Items with is_purchased 0 show the VIP label and never the playback corner; others
			// show the corner when flagged for lookback or of type 4.
			if (item.getIs_purchased() == 0) {
				holder.vipText.setVisibility(View.VISIBLE);
				holder.playbackCorner.setVisibility(View.GONE);
			} else {
				holder.vipText.setVisibility(View.GONE);
				if (item.isAddLookbackCorner() || item.getType() == 4)
						holder.playbackCorner.setVisibility(View.VISIBLE);
				else
					holder.playbackCorner.setVisibility(View.GONE);	
			}
			
			 // The poster loads only when a URL exists for AppConfig.POSTER_SIZE.
			 if (item.getPoster_list() != null && item.getPoster_list().getPostUrlBySize(AppConfig.POSTER_SIZE) != null)
				 ImageLoader.get(holder.posterImage.getContext()).loadImage(
						 item.getPoster_list().getPostUrlBySize(AppConfig.POSTER_SIZE),
						 holder.posterImage);
			holder.nameText.setText(item.getName());
			// The corner text is assigned in steps and later steps win: the type 4 update text,
			// then the type 2 text, then the movie score or series text by content type, and type
			// 21 finally hides it.
			if (item.getType()==4) {
				holder.posterText.setText(String.format(getResources().getString(R.string.update_to_latest),
						item.getShowCurrent_idx()));
				holder.posterText.setVisibility(View.VISIBLE);
			}
			if(item.getType()==2) {
				holder.posterText.setText("posterText");
				holder.posterText.setVisibility(View.VISIBLE);
			}

			// Movie content shows its score divided by 10, styled around the dot by
			// showMediaLabel.
			if(MobileApplication.instance.getProgramLabel(AppConfig.LABEL_MOVIE) != null && item.getContent_type() == MobileApplication.instance.getProgramLabel(AppConfig.LABEL_MOVIE).getProgram_property().getContent_type()){
				holder.posterText.setText(item.getScore()/10.0F+"");
				showMediaLabel(holder.posterText);
				holder.posterText.setVisibility(View.VISIBLE);
			}else if((item.getContent_type() == MobileApplication.instance.getProgramLabel(AppConfig.LABEL_SERIES).getProgram_property().getContent_type())){
				if (!TextUtils.isEmpty(getScoreOrEpisodeText(item))) {
					holder.posterText.setText(getScoreOrEpisodeText(item));
					holder.posterText.setVisibility(View.VISIBLE);
				} else {
					holder.posterText.setVisibility(View.GONE);
				}
			}

			if (item.getType() == 21){
				holder.posterText.setVisibility(View.GONE);
				holder.subjectFlag.setVisibility(View.VISIBLE);
			}else{
				holder.subjectFlag.setVisibility(View.GONE);
			}
			
			// The source text is hidden on every bind, even though it was set visible when the
			// holder was built.
			holder.sourceText.setVisibility(View.GONE);
			IconFontHelper.applyIconFont(holder.iconText);
			holder.iconText.setVisibility(View.VISIBLE);
		
				holder.titleText.setText(getString(R.string.vod_play_tiem, item.getShowTimes()));
				holder.titleText.setVisibility(View.VISIBLE);
			 holder.item=item;
			 convertView.setOnClickListener(this);	
			 return convertView;
		}
		
		/**
		 * Replaces the adapter data with the given list and redraws.
		 */
		public void setItems(ArrayList<ProgramListObject.ProgramListItem> ar) {
			setData(ar);
			notifyDataSetChanged();
		}

		@Override
		public void onClick(View v) {
			openPlayer(v,null,false);
		}
		
	}

	
	/**
	 * Adapter used for every label position other than 2, 3 and 8; it passes 2 to BaseListAdapter2
	 * and alternates padding by position % 2.
	 */
	class RecommendAdapter extends
			BaseListAdapter2<ProgramListObject.ProgramListItem> implements
			OnClickListener {
		int offset = 0;
		public RecommendAdapter(Activity c,
				ArrayList<ProgramListObject.ProgramListItem> items) {

			super(c, 2);
			setData(items);
		}

		@Override
		protected View getItemView(View convertView, int position, ProgramListObject.ProgramListItem item,
				ViewGroup parent) {
			ProgramViewHolder holder;
			if (convertView == null) {
				holder = new ProgramViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_item_recommend, parent, false);
				holder.posterImage = (RatioImageView) convertView
						.findViewById(R.id.img);
				holder.sourceText = (TextView) convertView.findViewById(R.id.program_source);
				holder.vipText = (TextView) convertView.findViewById(R.id.vip_text);
				holder.posterText = (TextView) convertView
						.findViewById(R.id.textview_poster);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.iconText = (TextView) convertView.findViewById(R.id.icon);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.progressBar.setVisibility(View.GONE);
				holder.iconText.setTextColor(getResources().getColor(AppConfig.ICON_COLOR));
				holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
				holder.playbackCorner=(ImageView) convertView.findViewById(R.id.playback_corner);
				convertView.setTag(holder);
			} else
				holder = (ProgramViewHolder) convertView.getTag();
			if (item.getIs_purchased() == 0) {
				holder.vipText.setVisibility(View.VISIBLE);
				holder.playbackCorner.setVisibility(View.GONE);
			} else {
				holder.vipText.setVisibility(View.GONE);
				if (item.isAddLookbackCorner() || item.getType() == 4)
					holder.playbackCorner.setVisibility(View.VISIBLE);
				else
					holder.playbackCorner.setVisibility(View.GONE);
			}

 			// Type 1 items use the realtime poster URL and load nothing when it is empty; other
 			// types use the default poster URL.
 			if(item.getType()==1) {
 				if(item.getPoster_list()!=null && !TextUtils.isEmpty(item.getPoster_list().getRealtimePostUrl()))
				  imageLoader.loadImage(item.getPoster_list().getRealtimePostUrl(), holder.posterImage);
			}else  if (item.getPoster_list() != null && item.getPoster_list().getPostUrl() != null)
				imageLoader.loadImage(item.getPoster_list().getPostUrl(), holder.posterImage);
			IconFontHelper.applyIconFont(holder.iconText);
			holder.iconText.setVisibility(View.VISIBLE);
			
				holder.titleText.setText(getString(R.string.vod_play_tiem, item.getShowTimes()));
				holder.titleText.setVisibility(View.VISIBLE);
			// Even positions get 10dp on the left and 5dp on the right, and odd positions the
			// reverse.
			if(position%2==0)
			{
				convertView.setPadding((int)AppConfig.dpToPx(10.0F), 
						(int)AppConfig.dpToPx(4.0F), (int)AppConfig.dpToPx(5.0F), 
						(int)AppConfig.dpToPx(4.0F));
			}
			else
			{
				convertView.setPadding((int)AppConfig.dpToPx(5.0F), 
						(int)AppConfig.dpToPx(4.0F), (int)AppConfig.dpToPx(10.0F), 
						(int)AppConfig.dpToPx(4.0F));
			}
			holder.nameText.setText(item.getName());
			if (item.getType()==4) {
				holder.posterText.setText(String.format(getResources().getString(R.string.update_to_latest),
						item.getShowCurrent_idx()));
				holder.posterText.setVisibility(View.VISIBLE);
			}

			// For type 2 items without both several episodes and a current index, the text is a
			// score or a duration, so showMediaLabel styles it around its dot.
			if (item.getType() == 2) {
				if (!TextUtils.isEmpty(getScoreOrEpisodeText(item))) {
					holder.posterText.setText(getScoreOrEpisodeText(item));
					holder.posterText.setVisibility(View.VISIBLE);
				} else {
					holder.posterText.setVisibility(View.GONE);
				}
				if (!(item.getSeries_total()>1&&!TextUtils.isEmpty(item.getCurrent_idx()))){
					showMediaLabel(holder.posterText);
				}
			}

			// Type 21 shows the subject flag and hides the corner text set above.
			if (item.getType() == 21){
				holder.subjectFlag.setVisibility(View.VISIBLE);
				holder.posterText.setVisibility(View.GONE);
			}else{
				holder.subjectFlag.setVisibility(View.GONE);
			}

			holder.item = item;
			convertView.setOnClickListener(this);
			return convertView;
		}

		/**
		 * Replaces the adapter data with the accumulated programs and redraws.
		 */
		public void setItems(ArrayList<ProgramListObject.ProgramListItem> ar) {
			System.err.println("-------------:双列"+ar.size());
			setData(ar);
			notifyDataSetChanged();
		}

	
		@Override
		public void onClick(View v) {
			// Opens the player through the ProgramViewHolder stored on the tapped view.
			openPlayer(v,recommendAdapter,false);
		}

	}
}
