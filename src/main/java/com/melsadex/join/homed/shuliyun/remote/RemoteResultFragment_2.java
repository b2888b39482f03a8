/*
 * Runs a keyword search against the server and shows the results as category tabs, with one list
 * row per result. Each row can start playback or open an episode chooser. onCreateView reads the
 * arguments, builds the category table with loadContentTypes and wires the views; onResume then
 * calls search. search keeps only items of type 1, 2 or 4 and passes them to showSearchResults.
 * showSearchResults fills categories and displayedCategories, builds the tab strip and sets the
 * list adapter. It also records which content types are series types and which are the live,
 * movie, TV series and variety types; the adapter reads these fields when it binds each row, so
 * loadContentTypes must run before any search result arrives.
 */
package com.melsadex.join.homed.shuliyun.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.time.TimeFormatter;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.AppInstallChecker;
import com.melsadex.join.homed.util.SourceLabelHelper;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.report.ActionReporter;
import com.melsadex.join.homed.shuliyun.widget.BaseLineTextView;
import com.melsadex.join.homed.shuliyun.widget.ExpandGridWithLine;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteResultFragment_2 extends BaseFragment {
    String tag = this.getClass().getSimpleName();

	ListView resultList;
	ListView searchList;
	GifView loadingView;
	LinearLayout typeLayout;
	/**
	 * Read from the arguments and handed back to RemoteControlActivity.showMode when the input is
	 * emptied or the clear or cancel icon is tapped.
	 */
	int mode;
	EditText inputEdit;
	TextView voiceIcon;
	TextView searchIcon;
	TextView cancelView;
	ImageView noDataView;
	/**
	 * Set from the arguments and replaced when Enter is pressed with text; highlightKeyword reads
	 * this field, so row highlighting follows the latest search.
	 */
	String keyword;
	/**
	 * Index into displayedCategories. It is also the view id of the selected tab, because
	 * buildCategoryTabs gives tab i the id i.
	 */
	int selectedIndex = 0;
	boolean searchActive = false;
	SearchResultAdapter resultAdapter;
	
	
	/**
	 * Parallel to categories: entry i is the content type of categories.get(i), so indexOf on a
	 * result's content type gives the category to count it under.
	 */
	private ArrayList<Integer> contentTypes = new ArrayList<Integer>();
	/**
	 * Appended to by showSearchResults for displayed categories whose name is in
	 * seriesCategoryNames and never removed, so a type stays marked once it has been seen. The
	 * adapter uses it to choose the row layout, the poster size and whether to build the detail
	 * text.
	 */
	private ArrayList<Integer> seriesTypeIds = new ArrayList<Integer>();
	private ArrayList<Integer> otherTypeIds=new ArrayList<Integer>();
	/**
	 * Stays null until loadContentTypes runs, which always adds the "全部" entry. showSearchResults
	 * dereferences it without a check.
	 */
	private ArrayList<CategoryEntry> categories=null;
	/**
	 * Rebuilt on each search: a fresh "全部" entry holding the whole list, then each category with
	 * at least one match, in the order of categories.
	 */
	List<CategoryEntry> displayedCategories = new ArrayList<CategoryEntry>();
	//内容类型,-1000：频道 ；-1001：电视剧 -1002：综艺 -1003：电影
	private ArrayList<String> seriesCategoryNames = new ArrayList<String>(){
		{
		add("电视剧");add("综艺");	add("电影");
		}
	};
	
	/**
	 * These placeholders stay in effect until showSearchResults sees a displayed category with the
	 * matching name and stores its real content type here.
	 */
	private int liveType = -1000;
	private int tvSeriesType = -1001;
	private int varietyType = -1002;
	private int movieType = -1003;
	
	/**
	 * One tab: a display name, a content type, the number of matches in the current search and
	 * those matching items; showSearchResults resets count and items before recounting.
	 */
	private static class CategoryEntry{
		public String name;
		public int type;
		public int count;
		public List<SearchProgItem> items;
		
		public CategoryEntry(String name,int type,int count,List<SearchProgItem> items){
			this.name = name;
			this.type = type;
			this.count = count;
			this.items = items;
		}
		
		
		public String getName(){
			return name;
		}
		
		public void setItems(List<SearchProgItem> items){
			this.items = items;
		}
		public int getType(){
			return type;
		}
		
		public List<SearchProgItem> getItems(){
			return items;
		}
		
		public void incrementCount(){
			count++;
		}
		
	}
	
	
	/**
	 * onCreateView reads both arguments back. keyword must not be null, because bindViews calls
	 * keyword.length() to place the cursor.
	 */
	public static RemoteResultFragment_2 newInstance(String text,int mode) {
		RemoteResultFragment_2 fragment = new RemoteResultFragment_2();
		Bundle bundle = new Bundle();
		bundle.putString("keyword", text);
		bundle.putInt("mode", mode);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Needs keyword set, and it must run before loadingView, resultList and searchList are
	 * assigned; the Enter handler only touches those views when a key arrives, which is later.
	 */
	private void bindViews(View view) {
		noDataView = (ImageView) view.findViewById(R.id.nodata);
		noDataView.setVisibility(View.GONE);
		voiceIcon = (TextView)view.findViewById(R.id.icon_voice);
		// The voice icon is given the clear glyph and shares iconClickListener with cancel, so
		// tapping it leaves the results in the same way.
		voiceIcon.setText(getResources().getString(R.string.icon_clear));
		IconFontHelper.applyIconFont(voiceIcon);
		voiceIcon.setOnClickListener(iconClickListener);
		searchIcon = (TextView)view.findViewById(R.id.icon_search);
		IconFontHelper.applyIconFont(searchIcon);
		cancelView = (TextView)view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(iconClickListener);
		inputEdit = (EditText)view.findViewById(R.id.text_input);
		inputEdit.setText(keyword);
		inputEdit.setSelection(keyword.length());
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field returns the activity to the screen for mode without waiting
				// for Enter.
				if(s.toString().length()==0)
				{
					((RemoteControlActivity) getActivity()).showMode(mode);
				}
			}
		});	
		inputEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On Enter with text, the search starts, the loading view appears and the lists
				// and no-data image are hidden until the response arrives. Enter is consumed even
				// when the field is empty, so the EditText never handles it itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (!TextUtils.isEmpty(inputEdit.getText())) {
						keyword = inputEdit.getText().toString();
						search(keyword);
						
						loadingView.setVisibility(View.VISIBLE);
						resultList.setVisibility(View.GONE);
						searchList.setVisibility(View.GONE);
						noDataView.setVisibility(View.GONE);
					}
					return true;
				}
				return false;
			}
		}); 
	}
	
	 /**
     * 获取内容类型id
     */
	public void loadContentTypes(){
        // Index 0 is always the "全部" entry with type -100, followed by one entry per child of the
        // root type. When rootType is null or has no children, only "全部" exists.
        TypeListObject.TypeChildren typeChildren = MobileApplication.instance.rootType;
        categories = new ArrayList<CategoryEntry>();
        categories.add(new CategoryEntry("全部",-100,0,new ArrayList<SearchProgItem>()));
        contentTypes.add(-100);
        if(typeChildren!=null && typeChildren.getChildren().size() >0){        	
           for (TypeListObject.TypeChildren children:typeChildren.getChildren()) {
        	  CategoryEntry entry = new CategoryEntry(children.getName(),children.getProgram_property().getContent_type(),0,new ArrayList<SearchProgItem>());
        	  categories.add(entry);
               contentTypes.add(children.getProgram_property().getContent_type());
           }
        }
    }
	
	 @SuppressLint("ResourceAsColor") 
	public void buildCategoryTabs(View view,List<CategoryEntry> list){
		// Tabs are rebuilt from scratch. Each tab's id is its position, which
		// categoryClickListener uses both as the list index and to find the previous tab.
		typeLayout.removeAllViews();
		for(int i=0;i<list.size();i++){
			BaseLineTextView rightTextView = new BaseLineTextView(getActivity(),list.get(i).getName());
			if(i == selectedIndex){
				rightTextView.setColor(AppConfig.themeColor, AppConfig.themeColor);
			}else{
				rightTextView.setColor(R.color.black, R.color.white);
			}
			rightTextView.setId(i);
			rightTextView.setOnClickListener(categoryClickListener);
			typeLayout.addView(rightTextView);
		}
	}
	
	View.OnClickListener categoryClickListener = new View.OnClickListener(){

		@SuppressLint("ResourceAsColor") 
		@Override
		public void onClick(View v) {
			// The tab id is its index in displayedCategories. Clicking the tab that is already
			// selected does nothing.
			int viewId = v.getId();
			if(selectedIndex>=0  && typeLayout!=null && viewId!=selectedIndex){
				((BaseLineTextView)typeLayout.findViewById(selectedIndex)).setColor(R.color.black,R.color.white);
				((BaseLineTextView)typeLayout.findViewById(viewId)).setColor(AppConfig.themeColor, AppConfig.themeColor);
				selectedIndex = viewId;
				// Only the adapter creation depends on this if; the item replacement and the list
				// display below run on every tab change.
				if(resultAdapter == null)
					resultAdapter = new SearchResultAdapter(getActivity(), new ArrayList<SearchProgItem>());
					resultAdapter.replaceItems(displayedCategories.get(selectedIndex).getItems());
					resultList.setAdapter(resultAdapter);
					resultList.setVisibility(View.VISIBLE);
				
									
			}
		}
		
	};
	
	View.OnClickListener iconClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both ids return the activity to the screen for mode; any other view does
					// nothing.
					switch (v.getId()) {
					case R.id.icon_voice:
					case R.id.cancel: {
						((RemoteControlActivity) getActivity()).showMode(mode);
						break;
					}
					
				}
			}
		};
	
	
	/**
	 * Receives a parsed episode list from fetchSeriesInfo, and only when that list is not empty.
	 */
	public interface SeriesInfoCallback {
        void onSeriesLoaded(SeriesInfoListObject seriesInfo);
    }
	private SeriesInfoCallback seriesCallback;
	
	
	/**
	 * Receives the id chosen in a RemoteDownloadPopup; each implementation here passes it on to
	 * reportPlayAction.
	 */
	public interface SelectionCallback{
		void onSelected(String item);
	}

	
	/**
	 * Fills the episode grid. A null item is the ellipsis cell that bindSeriesList inserts into
	 * shortened lists. seriesInfo is the full episode list in that case and null otherwise.
	 */
	private class SeriesAdapter extends ArrayAdapter<SeriesInfoListItem> {

		private SeriesInfoListObject seriesInfo;
		private String seriesId;
		private int contentType;

		public SeriesAdapter(Context context, List<SeriesInfoListItem> items, String seriesId, int contentType,SeriesInfoListObject seriesInfo) {
			super(context, 0, items);
			this.seriesId = seriesId;
			this.contentType = contentType;
			this.seriesInfo = seriesInfo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new cell is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_series_item2, parent, false);
			TextView text = (TextView) view.findViewById(R.id.series_idx);
			final SeriesInfoListItem seriesInfoListItem = getItem(position);
			if (seriesInfoListItem != null) {
				text.setText(seriesInfoListItem.getSeries_idx());
			}else{
				text.setText("…");
			}

			view.setTag(seriesInfoListItem);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SeriesInfoListItem item = (SeriesInfoListItem) v.getTag();
					// The ellipsis cell, or an episode without a video id, opens a popup over the
					// full series in mode 6; the id picked there is reported with this grid's
					// content type. Other cells report their own video id directly.
					if (item == null || TextUtils.isEmpty(item.getVideo_id())) {
						RemoteDownloadPopup popup = new RemoteDownloadPopup(getActivity(), seriesInfo,
								6, new SelectionCallback() {

									@Override
									public void onSelected(String item) {
										reportPlayAction(item, contentType);
									}

								});
						System.err.println("---------------null:" + (getActivity().findViewById(R.id.emptyView) == null));
						popup.showAsDropDown(getActivity().findViewById(R.id.emptyView));
					} else {
						reportPlayAction(item.getVideo_id(), contentType);
					}

				}
			});
			return view;
		}
	}
    

	
	/**
	 * Fetches up to 300 episodes for id and acts on type. Rows call it with 6 for a tapped type 2
	 * or 4 item and with 7 for the "more" link. position is used as the content type passed to
	 * reportPlayAction. With a null position, only types 4 and 5 do anything.
	 */
	public void loadSeries(String id, final int type,final Integer position) {
        ApiClient.getInstance().getSeriesInfo(id, 1, 300, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    SeriesInfoListObject obj = gson.fromJson(response, SeriesInfoListObject.class);
                    // Types 4 and 5 continue only when the first episode has a video id.
                    if(type == 4 || type ==5){
                    if(obj != null && obj.getVideo_list() != null && obj.getVideo_list().size() > 0 && obj.getVideo_list().get(0).getVideo_id() != null){
                    	// A second request loads the first episode's details, and their rate list
                    	// fills the download popup.
                    	ApiClient.getInstance().getVideoInfo(obj.getVideo_list().get(0).getVideo_id(), new JSONApiHelper.StringResponseListener() {
							
							@Override
							public void onResponse(String response) {
								if(response != null){
		                    		Gson gson = new GsonBuilder().create();
		                    		VideoDetail videoDetail = gson.fromJson(response, VideoDetail.class);
		                    		 // id and obj reach this inner callback because neither is
		                    		 // reassigned, so they are effectively final.
		                    		 final RemoteDownloadPopup popUp = new RemoteDownloadPopup(getActivity(), videoDetail.getRate_list(),"normal", type,obj,id);
				                    	
				                    	popUp.showAsDropDown(getActivity().findViewById(R.id.emptyView));
				                    	
		                    	}else {
		                            ToastUtil.show(getActivity(), "获取下载列表失败");
		                        }
							}
						});
                    	}
                    	
                    } else if (type==6) { 
                    	//单集，播放
                    	if(position==null) return ;
                    	if(obj.getVideo_list().size() == 1){
                    		//如果只有一条数据，直接进行播放
                    		final String videoIdd = obj.getVideo_list().get(0).getVideo_id();
							reportPlayAction(videoIdd, position); 
                    	}else{
                    		// An episode index of exactly eight characters selects popup mode 9; a
                    		// shorter index keeps mode 6. Indexes longer than eight characters
                    		// open no popup.
                    		if(obj.getVideo_list().get(0).getSeries_idx().length() == 8)	{
                    		final RemoteDownloadPopup popup = new RemoteDownloadPopup(getActivity(), obj, 9,new SelectionCallback() {

								@Override
								public void onSelected(String item) {
									reportPlayAction(item, position);;
								}
								
							});
							popup.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                    	}
                    		else if(obj.getVideo_list().get(0).getSeries_idx().length() < 8){
                    			final RemoteDownloadPopup popup = new RemoteDownloadPopup(getActivity(), obj, type,new SelectionCallback() {

                    				@Override
                    				public void onSelected(String item) {
                    					reportPlayAction(item, position);
                    				}
                    				
                    			});
                    			popup.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                    		}
                    	}
                    	
                    }
                    else if(position !=null) {
                    	System.err.println("--------------------obj.size:"+obj.getVideo_list().size());
                    	final RemoteDownloadPopup popup = new RemoteDownloadPopup(getActivity(), obj,type,new SelectionCallback() {

                    	    @Override
                    	    public void onSelected(String item) {
                    	    	reportPlayAction(item, position);
                    	    }

                    	});
                    	    if(position!=null){
                    	    	popup.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                    	    	System.err.println("点播去吧");
                    	    }      	    
                    }
                }else {
                    ToastUtil.show(getActivity(), "获取剧集失败");
                }
            }
        });
    }
	
	/**
	 * Requests up to 500 episodes. callback runs only for a non-null response whose list is
	 * non-empty, so callers get no signal when there are no episodes or the request fails.
	 */
	public void fetchSeriesInfo(String series_id, final SeriesInfoCallback callback) {
        ApiClient.getInstance().getSeriesInfo(series_id, 1, 500, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                if(response != null){
                    System.out.println("getdata: "+response);
                    Gson gson = new GsonBuilder().create();
                    SeriesInfoListObject obj = gson.fromJson(response, SeriesInfoListObject.class);
                    List<SeriesInfoListItem> items = obj.getVideo_list();
                    if (items != null && items.size() > 0) {
                        callback.onSeriesLoaded(obj);
                    }
                }
            }
        });
    }
	
	/**
	 * The id key depends on contentType: 4 gives eventid, 1 gives channelid and anything else
	 * gives videoid. The id is sent with offtime 0 as a one-element array. contentType is unboxed,
	 * so it must not be null.
	 */
	public void reportPlayAction(String videoId,Integer contentType){
		final String videoIdd = videoId;
		JSONObject obj = new JSONObject();

		try {
			if(contentType == 4){
				obj.put("eventid", videoIdd);				
			}
			else if(contentType == 1){
				obj.put("channelid", videoIdd);
			}
			else{
				obj.put("videoid", videoIdd);
			}
			obj.put("offtime", 0);
			JSONArray array = new JSONArray();
			array.put(obj);
				ActionReporter.getInstance(getActivity()).report(10102L, Integer.valueOf(contentType).intValue(),
						array);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
	}
	
	/**
	 * Rebuilds the tabs from one result list. Each item goes into the category whose content type
	 * matches it. Items with an unknown content type appear only under "全部". The selected index is
	 * kept from the previous search unless the new tabs are too few for it; then the first tab is
	 * selected.
	 */
	public void showSearchResults(List<SearchProgItem> list){
		//增加全部标签，显示所有结果
		displayedCategories.clear();
		// The "全部" tab is rebuilt each search from the name and type of categories.get(0), with
		// the whole list and its size as the count.
		displayedCategories.add(new CategoryEntry(categories.get(0).name,categories.get(0).type,list.size(),list));
		for(CategoryEntry entry:categories){
			entry.count = 0;
			entry.items.clear();
		}
		categories.get(0).setItems(list);
		for(int i=0;i<list.size();i++){
			SearchProgItem item = list.get(i);
			// Items whose content type is not in contentTypes get -1 here and are counted in no
			// category.
			int index = contentTypes.indexOf(item.getContent_type());
			if(-1!= index){
				categories.get(index).incrementCount();
				categories.get(index).items.add(item);
			}
		}
		// "全部" normally keeps count 0 in this loop, because it gets its items through setItems and
		// not through incrementCount. So it is not added a second time unless an item has content
		// type -100.
		for(CategoryEntry entry:categories){
			if(entry.count > 0){
				displayedCategories.add(entry);
				String name = entry.getName();
				System.err.println("-----------aaa name size:"+name+ "  "+entry.getType()+"  "+entry.count);
				if(seriesCategoryNames.contains(name)){
					seriesTypeIds.add(entry.getType());
				}else{
					otherTypeIds.add(entry.getType());
				}
				// Matching on the category name is how the live, movie, TV series and variety type
				// fields learn the server's content type ids.
				if(name.equals("频道"))
					liveType = entry.getType();
				else if(name.equals("电影"))
					movieType = entry.getType();
				else if(name.equals("电视剧"))
					tvSeriesType = entry.getType();
				else if(name.equals("综艺"))
					varietyType = entry.getType();
			}
		}
		// displayedCategories always holds at least the "全部" entry at this point, so the tabs and
		// list are always set up.
		if(displayedCategories!=null && displayedCategories.size() >0){
			// Example: if tab 3 was selected and this search produced only two tabs, selectedIndex
			// becomes 0.
			if(selectedIndex >= displayedCategories.size())
				selectedIndex = 0;
			buildCategoryTabs(typeLayout,displayedCategories);
			System.err.println("----------aaa TYPEID list.size():"+selectedIndex+"  "+displayedCategories.get(selectedIndex).getItems().size());
			// As in the tab click handler, only the adapter creation is conditional; the lines
			// after it always run.
			if(resultAdapter == null)
				resultAdapter = new SearchResultAdapter(getActivity(), new ArrayList<SearchProgItem>());
				resultAdapter.replaceItems(displayedCategories.get(selectedIndex).getItems());
				resultList.setAdapter(resultAdapter);
				resultList.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
				
				typeLayout.setVisibility(View.VISIBLE);
				System.err.println("---------------aaa over");
						
		}
	}
	 /**
     * 搜索
     */
    public void search(final String keyword) {
    	System.err.println("----------keyword:"+keyword);
        if (!TextUtils.isEmpty(keyword)) {
            String url = AppConfig.serverUrl + "search/search_by_keyword";
            boolean isAppMode = AppInstallChecker.isAppKeyword(keyword);
            RequestParams params = new RequestParams();
            params.put("label", "0");
            params.put("accesstoken", AppConfig.accessToken);
            params.put("keyword", isAppMode ? keyword :keyword.toLowerCase());

            params.put("pageidx", "1");
            params.put("pagenum", "200");
            params.put("matchingtype", isAppMode ? "2" : "1");
            params.put("sdsize", "246x138");
            params.put("hdsize", "246x138");
            params.put("vodsize", "246x138|" + AppConfig.vodPosterSize);
            params.put("appsize", "246x138");
            params.put("chnlsize", AppConfig.channelPosterSize+"|246x138");
            params.put("musicsize", "246x138");
            params.put("livesize", "246x138");
            JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params,
                    new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            // A null response changes nothing, so the loading view stays visible.
                            if (response != null) {
                                SearchListObject obj = new GsonBuilder().create().fromJson(response,
                                        SearchListObject.class);
                                List<SearchProgItem> list = new ArrayList<SearchProgItem>();
                                //只保留类型为1、2、4的结果
                                if(obj.getList() !=null && obj.getList().size() >0){
                                	for(SearchProgItem item:obj.getList()){
                                		int type = item.getType();
                                		if(type == 1 || type ==2 || type ==4){
                                			list.add(item);
                                		}
                                	}
                                }
                                // The loading view is hidden before the code chooses between the
                                // no-data image and the result tabs.
                                loadingView.setHide();
                                if (list.size() <= 0) {
                                    // An empty filtered list is still posted as a search with the
                                    // arguments "0" and "".
                                    UserActionPoster.getInstance(getActivity()).postSearch(keyword, "0", "");
                                    noDataView.setVisibility(View.VISIBLE);
                                } else {
                                    showSearchResults(list);
                                }
                            }

                        }
                    });
        }

    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View root = LayoutInflater.from(getActivity()).inflate(
		               R.layout.fragment_remote_control_result2, container, false);

		   // keyword must be read before bindViews, which sets it into the input and calls its
		   // length.
		   keyword = getArguments().getString("keyword", null);
		   mode = getArguments().getInt("mode",0);
		   // The category table is built once per view creation, before any search can call
		   // showSearchResults.
		   loadContentTypes();
		   bindViews(root);
		   resultList = (ListView) root.findViewById(R.id.myListView);
		   searchList = (ListView) root.findViewById(R.id.search_listview);
		   typeLayout = (LinearLayout)root.findViewById(R.id.horozontal_layout);
		   resultList.setVisibility(View.GONE);
		   searchList.setVisibility(View.GONE);
		   loadingView = (GifView)root.findViewById(R.id.loadingview);
		   loadingView.setVisibility(View.VISIBLE);
		return root;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the search runs again with the current keyword, which is
        // the most recent one entered with Enter.
        search(keyword);
    }
    
	/**
	 * Binds one search result per row. It reads the fragment's type fields and seriesTypeIds, so
	 * rows bound before showSearchResults updates them would use the placeholder types.
	 */
	private class SearchResultAdapter extends ArrayAdapter<SearchProgItem> {
		public SearchResultAdapter(Context context, List<SearchProgItem> items) {
			super(context, 0, items);
		}

		/**
		 * Builds HTML that colors matches of the keyword orange and all other characters black,
		 * one font tag per character. After a match, i skips to the match's last character. When i
		 * reaches or passes the last possible start, the remaining tail is added in black and the
		 * loop stops. Example: "abcab" with keyword "ab" gives orange "ab", black "c", orange "ab".
		 * Text shorter than the keyword is shown all in black.
		 */
		private CharSequence  highlightKeyword(String description){
			// The highlighting is built as HTML text and turned into styled text with
			// Html.fromHtml.
			String message = "";
			if (!TextUtils.isEmpty(keyword) && description.length() >= keyword.length()) {
				for (int i = 0; i < description.length()-keyword.length()+1; i++) {
						String desc=description.subSequence(i, keyword.length()+i).toString();
						// A window counts as a match on exact equality or on the case-insensitive
						// check in matchesKeyword.
						if(desc.equals(keyword)||(matchesKeyword(keyword, desc)))
						{
							message+="<font  color='#F28300'>" + desc.toString() + "</font>";
							i=i+keyword.length()-1;
						}else{
						message+= "<font  color='#000000'>" + description.substring(i, i+1) + "</font>";
						}
				if(i>=description.length()-keyword.length())
				{
							i++;
							message+= "<font  color='#000000'>" +description.substring(i, description.length())+ "</font>";
					break;
				}
						
				}
				
		        
		    return Html.fromHtml(message);				
			}
			return Html.fromHtml("<font  color='#000000'>" +description + "</font>");
		}
		
		/**
		 * Type 21 gets no text. A multi-episode item with a current index shows the total_series
		 * text once current equals the total. An eight-character index such as "12345678" becomes
		 * "56-78", and any other index uses update_to_latest. Everything else shows a score or a
		 * duration.
		 */
		public String describeItem(SearchProgItem vodListItem) {
			String itemDescription;
			if (vodListItem.getType() == 21) {
				itemDescription = "";
			} else if (vodListItem.getSeries_total() > 1 && !TextUtils.isEmpty(vodListItem.getCurrent_idx())) { // 连续剧
				if (vodListItem.getCurrent_idx().equals(""+vodListItem.getSeries_total())) {
					itemDescription = String.format(getResources().getString(R.string.total_series), vodListItem.getShowCurrent_idx());
				} else {
					if (vodListItem.getCurrent_idx() != null && vodListItem.getCurrent_idx().length() == 8) {
						itemDescription = vodListItem.getShowCurrent_idx().substring(4, 6) + "-"
								+ vodListItem.getShowCurrent_idx().substring(6);
					}else {
						itemDescription = String.format(getResources().getString(R.string.update_to_latest), vodListItem.getShowCurrent_idx());                        
					}
				}
			} else {
				// The score is shown when each of the two scored type keys is either not found or
				// matches the item's content type; for example, a score of 85 shows as "8.5".
				// Otherwise the duration is shown, in the short format below 3600 and the long
				// format from 3600 up.
				if ((MobileApplication.instance.findType(AppConfig.scoredTypeKey) == null || vodListItem.getContent_type() == MobileApplication.instance.findType(AppConfig.scoredTypeKey).getContentType() )
			            && (MobileApplication.instance.findType(AppConfig.otherScoredTypeKey) == null || vodListItem.getContent_type() == MobileApplication.instance.findType(AppConfig.otherScoredTypeKey).getContentType())) {
						itemDescription = ((float) vodListItem.getScore() / 10.0f) + "";
				} else {
					itemDescription = vodListItem.getDuration() < 3600 ? TimeFormatter.formatShortDuration(vodListItem.getDuration())
							: TimeFormatter.formatLongDuration(vodListItem.getDuration());
				}
			}

			return itemDescription;
		}
		
		/**
		 * Callers pass the item's type as contentType. An eight-character first index gives the
		 * list form: up to two episode links tagged "seriesId videoId type", plus a "more" link
		 * tagged "seriesId type" once there are three or more episodes. A shorter index gives the
		 * episode grid.
		 */
		protected void bindSeriesList(SearchResultHolder holder,List<SeriesInfoListItem> items, final String seriesId, final int contentType,final SeriesInfoListObject object) {
        if (items == null && items.size() == 0) return;
        if(items.get(0).getSeries_idx().length() == 8){
            holder.series1View.setText(items.get(0).getShowEvent_idx()+" "+items.get(0).getVideo_name());
            holder.series1View.setVisibility(View.VISIBLE);
            holder.series1View.setTag(seriesId+" "+items.get(0).getVideo_id()+" "+contentType);
            holder.series1View.setOnClickListener(holder);
            if(items.size() >= 2){
            	holder.series2View.setText(items.get(1).getShowEvent_idx()+" " +
            	items.get(1).getVideo_name());
            	holder.series2View.setVisibility(View.VISIBLE);
            	holder.series2View.setTag(seriesId+" "+items.get(1).getVideo_id()+" "+contentType);
                holder.series2View.setOnClickListener(holder);
            }
            else{
            	holder.series2View.setVisibility(View.GONE);
            }
            if(items.size() >=3){
            	holder.seriesMoreView.setVisibility(View.VISIBLE);
            	holder.seriesMoreView.setTag(seriesId+" "+contentType);
            	holder.seriesMoreView.setOnClickListener(holder); 
            }
            else{
            	holder.seriesMoreView.setVisibility(View.GONE);
            }
        }
        else if(items.get(0).getSeries_idx().length()<8)  {
             holder.seriesGrid.setVisibility(View.VISIBLE);
             holder.seriesListLayout.setVisibility(View.GONE);
	    	    // Example: 12 episodes give the cells 0–3, one null ellipsis cell and 7–11, ten
	    	    // cells in all. Only this shortened grid receives the full series, for its
	    	    // ellipsis popup.
	    	    if(items.size() >10){ 	    	   
	    	    	// 前4集 + 省略项 + 最后5集
	    	    	List<SeriesInfoListItem> item = new ArrayList<SeriesInfoListItem>();
	    	    	item.addAll(items.subList(0, 4));
	    	    	item.add(null);
	    	    	item.addAll(items.subList(items.size()-5, items.size()));
	    	    	holder.seriesGrid.setAdapter(new SeriesAdapter(getActivity(),item, seriesId, contentType, object));
	    	    }
	    	    else{
	    	    	holder.seriesGrid.setAdapter(new SeriesAdapter(getActivity(),items, seriesId, contentType, null));
	    	    }
        }	
        
		}
		
		/**
		 * Replaces the adapter's contents with a copy of items and redraws, so later changes to
		 * the category list do not show until the next call.
		 */
		public void replaceItems(List<SearchProgItem> items) {
			clear();
			addAll(items);
			notifyDataSetChanged();
		}
		
		/**
		 * True when the two strings are equal after both are uppercased, which makes the keyword
		 * match case-insensitive.
		 */
		public boolean matchesKeyword( String mSearchWord,String mKeyword) {
    		if(mKeyword.toUpperCase().equals(mSearchWord.toUpperCase())||mKeyword.toLowerCase().equals(mSearchWord.toUpperCase()))
    		{return  true;}
    		    return false;
    	}
		
		/**
		 * Elapsed share of the first now/next entry, with times in seconds. For example, start
		 * 1000, end 4600 and now 2800 gives 50. The value is not clamped, and an entry with equal
		 * start and end times gives 0.
		 */
		public int progressPercent(SearchProgItem item){
			// Times come from the first now/next entry, parsed from strings with Long.valueOf.
			int percent;
            if (item.getPf_info() == null || item.getPf_info().size() == 0) {
            	percent = 0;
            } else {
                long progTime = Long.valueOf(item.getPf_info().get(0).getEnd_time())
                        - Long.valueOf(item.getPf_info().get(0).getStart_time());
                if (progTime == 0)
                    return 0;
                percent = (int) ((TimeFormatter.currentTimeSeconds() - Long.valueOf(item.getPf_info().get(0).getStart_time()))
                        *100/ progTime);
            }
            return percent;
		}
		
		
		
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder and a new row view are created on every call, and convertView is not
            // reused. Series content types use list_item_search_result, others
            // list_item_search_result2. Some views may be missing from the second layout, hence
            // the null check on downloadLayout.
            SearchProgItem item = getItem(position);
           SearchResultHolder holder = new SearchResultHolder();
           System.err.println("------------aaa name isContains:"+item.getName()+"  "+seriesTypeIds.contains(item.getContent_type()));
            if(seriesTypeIds.contains(item.getContent_type()))
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_search_result, parent, false);
                   else 
                	
                	convertView = LayoutInflater.from(getActivity()).inflate(
                		R.layout.list_item_search_result2, parent, false);
                    
            holder.seriesId = item.getSeries_id();
            System.err.println("------------aaa series_id:"+item.getSeries_id());
			holder.topSpace = convertView.findViewById(R.id.top_space);
			holder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.image_layout);
			holder.hotView = (ImageView) convertView.findViewById(R.id.hot_img);
			holder.posterView = (ImageView) convertView.findViewById(R.id.poster);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
			holder.seriesInfoView = (TextView) convertView.findViewById(R.id.series_info);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.descView = (TextView) convertView.findViewById(R.id.desc);
			holder.directorView = (TextView) convertView.findViewById(R.id.director);
			holder.actorView = (TextView) convertView.findViewById(R.id.actor);
			holder.sourceView = (TextView) convertView.findViewById(R.id.source);
			holder.sourceLeftView = (TextView) convertView.findViewById(R.id.source_left);
			holder.sourceRightView = (TextView) convertView.findViewById(R.id.source_right);
			holder.downloadView = (TextView) convertView.findViewById(R.id.icon_download);
			holder.broadcastView = (TextView) convertView.findViewById(R.id.icon_broadcast);
			holder.broadcastLayout =(LinearLayout) convertView.findViewById(R.id.broadcast_layout);
			LinearLayout downloadLayout = (LinearLayout) convertView.findViewById(R.id.download_layout);
			if(downloadLayout !=null){
				downloadLayout.setVisibility(View.GONE);
			}
			holder.seriesGrid = (ExpandGridWithLine) convertView.findViewById(R.id.series_gridView);
			holder.seriesListLayout =(LinearLayout) convertView.findViewById(R.id.series_list);
			holder.series1View = (TextView) convertView.findViewById(R.id.series_1);
			holder.series2View = (TextView) convertView.findViewById(R.id.series_2);
			holder.seriesMoreView = (TextView) convertView.findViewById(R.id.series_more);  
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);

			convertView.setTag(holder);

			// The first row drops its top spacer, so the list starts flush with the tabs.
			if (position == 0) {
				holder.topSpace.setVisibility(View.GONE);
			} else {
				holder.topSpace.setVisibility(View.VISIBLE);
			}
			// add tags
			if (holder.posterView != null && item.getType() != 8 && item.getType() != 9
					&& item.getType() != 7 && item.getType() != 3) {
				if (item.getType() != 2 && item.getType() != 4) {
	               holder.posterView.setTag(item.getId()+" "+item.getType());
	               holder.rightLayout.setTag(item.getId()+" "+item.getType());
	               if(movieType ==item.getContent_type())
		             holder.broadcastLayout.setTag(item.getId()+" "+item.getType());
				} else {
					holder.posterView.setTag(item.getSeries_id() + " " + item.getType());
					holder.rightLayout.setTag(item.getSeries_id() + " " + item.getType());
					if(movieType ==item.getContent_type())
						holder.broadcastLayout.setTag(item.getSeries_id() + " " + item.getType());
				}
				holder.posterView.setOnClickListener(holder);
	            holder.rightLayout.setOnClickListener(holder);
			}



			
			// Live channels show their realtime poster. Other items ask for 160x200 when their
			// type is a series type and 246x138 otherwise, and hide the poster when no URL exists.
			if(item.getContent_type() ==liveType){
				String url = item.getPoster_list().getRealtimePostUrl();
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.getInstance(getActivity()).displayImage(url, holder.posterView);
                }
			}
			else{
				String url;
				if(seriesTypeIds.contains(item.getContent_type()))
				 url = item.getPoster_list().getFitPostUrl("160x200");
				else
				 url = item.getPoster_list().getFitPostUrl("246x138");
				if(!TextUtils.isEmpty(url))
					ImageLoader.getInstance(getActivity()).displayImage(url, holder.posterView);
				else 
					holder.posterView.setVisibility(View.GONE);
			}
			
			holder.nameView.setText(highlightKeyword(item.getName()));
			
			
			
			// The detail line joins year, category name, country and language with "▪", skipping
			// empty parts. Example: no year, category A, country B and language C give "A▪B▪C".
			if(seriesTypeIds.contains(item.getContent_type())){
			String desc = "";
			boolean isFirst = true;
			if(!TextUtils.isEmpty(item.getYear())){
				desc += item.getYear();
				isFirst = false;
			}
			// The category name comes from the first displayed tab with the item's content type.
			for(CategoryEntry entry:displayedCategories){
				if(entry.getType() == item.getContent_type()){
					desc += isFirst ? entry.getName() : ("▪"+entry.getName());
					isFirst = false;
					break;
				}
			}
			if(!TextUtils.isEmpty(item.getCountry())){
				desc += isFirst ? item.getCountry() : ("▪"+item.getCountry());
				isFirst = false;
			}
			if(!TextUtils.isEmpty(item.getLanguage())){
				desc += isFirst ? item.getLanguage() : ("▪"+item.getLanguage());
			}
			holder.descView.setText(desc);
		   
			if(!TextUtils.isEmpty(item.getDirector())){
				holder.directorView.setText("导演： "+item.getDirector());
			}
			else{
				holder.directorView.setText("导演： 无");
			}
			if(!TextUtils.isEmpty(item.getActors())){
				holder.actorView.setText("主演： "+item.getActors());
			}
			else{
				holder.actorView.setText("主演： 无");
			}
			if(!TextUtils.isEmpty(item.getSource()))
				SourceLabelHelper.getInstance().setSource(holder.sourceView,item.getSource());
			else{
				holder.sourceView.setText("无");
			}
			IconFontHelper.applyIconFont(holder.downloadView);
			IconFontHelper.applyIconFont(holder.broadcastView);
            
			
			
			}
			else{
				holder.descView.setText(item.getDesc());
			}
			
			// Episodes are fetched asynchronously. The callback writes into this row's own holder,
			// which is safe to hold because each call builds a new view and holder. seriesCallback
			// is overwritten by every such row.
			if(tvSeriesType ==item.getContent_type()){
				
            	holder.broadcastLayout.setVisibility(View.GONE);
            	fetchSeriesInfo(item.getSeries_id(),seriesCallback = new SeriesInfoCallback() {
					
					@Override
					public void onSeriesLoaded(SeriesInfoListObject seriesInfo) {
						if(seriesInfo!=null && seriesInfo.getVideo_list() !=null && seriesInfo.getVideo_list().size() > 0){
							List<SeriesInfoListItem> seriesItems = seriesInfo.getVideo_list();
							
							bindSeriesList(holder, seriesItems,item.getSeries_id(),item.getType(), seriesInfo);
						}
						
					}
				});
            	
            }
            else if(varietyType==item.getContent_type()){
            	holder.seriesListLayout.setVisibility(View.VISIBLE);
            	holder.broadcastLayout.setVisibility(View.GONE);
            	holder.seriesGrid.setVisibility(View.GONE);
            	fetchSeriesInfo(item.getSeries_id(),seriesCallback = new SeriesInfoCallback() {
					
					@Override
					public void onSeriesLoaded(SeriesInfoListObject seriesInfo) {
						if(seriesInfo!=null && seriesInfo.getVideo_list() !=null && seriesInfo.getVideo_list().size() > 0){
							List<SeriesInfoListItem> seriesItems = seriesInfo.getVideo_list();
							
							bindSeriesList(holder, seriesItems,item.getSeries_id(),item.getType(), seriesInfo);
						}else{
							holder.seriesListLayout.setVisibility(View.GONE);
						}
						
					}
				});
            }else if(movieType ==item.getContent_type()){
            	holder.broadcastLayout.setVisibility(View.VISIBLE);
            	holder.seriesGrid.setVisibility(View.GONE);
            	holder.seriesListLayout.setVisibility(View.GONE);
            	holder.broadcastLayout.setOnClickListener(holder);
            }
            else if(!TextUtils.isEmpty(item.getSource()))
            {
            	System.err.println("-----------aaa source:"+item.getSource());
				SourceLabelHelper.getInstance().setSource(holder.sourceRightView,item.getSource());
			}
			else{
				holder.sourceRightView.setText("无");
			}
            
            // Type 1 items show a progress bar for the current program in place of source labels.
            if(item.getType() ==1){
            holder.sourceLeftView.setVisibility(View.GONE);
            holder.sourceRightView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(progressPercent(item));
           
            if (item.getPf_info() != null && item.getPf_info().size() > 0) {
                holder.descView.setText(item.getPf_info().get(0).getName());
            } else {
                holder.descView.setText("暂无节目信息");
            }
            }
            
            // Type 2 rows show describeItem's episode, score or duration text.
            if(item.getType() ==2){
				holder.seriesInfoView.setText(describeItem(item));
				holder.seriesInfoView.setVisibility(View.VISIBLE);
			}
            
           
               // Type 4 rows always show update_to_latest, filled with the item's display index.
               if(item.getType()==4){
            	   holder.seriesInfoView.setText(String.format(getResources().getString(R.string.update_to_latest), item.getShowCurrent_idx()));
            	   holder.seriesInfoView.setVisibility(View.VISIBLE);
               }
            
            
			if (item.getType() == 9) {
				holder.sourceLeftView.setVisibility(View.GONE);
				holder.sourceRightView.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds one row's views and serves as the click listener for them. Each click handler
		 * reads its data back from the tag set during binding.
		 */
		private class SearchResultHolder implements View.OnClickListener {
			private View topSpace;
			private RelativeLayout imageLayout;
			private RelativeLayout rightLayout;
			private ImageView hotView;
			private ImageView posterView;
			private TextView seriesInfoView;
			private TextView nameView;
			private TextView descView;
			private TextView directorView;
			private TextView actorView;
			private TextView sourceView;
			private TextView sourceLeftView;
			private TextView sourceRightView;
			private TextView downloadView;
			private TextView broadcastView;
			private LinearLayout broadcastLayout;
			private ExpandGridWithLine seriesGrid;
			private LinearLayout seriesListLayout;
			private TextView series1View;
			private TextView series2View;
			private TextView seriesMoreView;
			private ProgressBar progressBar;
			private String seriesId;

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.poster:
				case R.id.right_layout:
				case R.id.broadcast_layout:
					if (v.getTag() != null) {
						final String tag = (String) v.getTag();
						// Tags here are "id type". Types 7, 8 and 9 only show a message, type 1
						// reports a channel play, and types 2 and 4 open loadSeries in mode 6 with
						// the item type as the content type.
						final String videoId = tag.split(" ")[0];
						final String type = tag.split(" ")[1];
						System.err.println("----------tag:"+tag);
						if(type.equals("7")){
							ToastUtil.show(getActivity(), "专辑正在开发中，请在后续版本中体验");
						}else if(type.equals("8")){
							ToastUtil.show(getActivity(), "图文不支持");
							
						}else if(type.equals("9")){
							ToastUtil.show(getActivity(), "监控不支持");
							
						}                    	
						else if(type.equals("1")){
							reportPlayAction(videoId, 1);
						}
						else if (type.equals("4")||type.equals("2")){
						loadSeries(videoId, 6,Integer.valueOf(type));
						} 
						else{
							ToastUtil.show(getActivity(), "暂不不支持，type:"+type);
						}

					}

					break;
				
				case R.id.series_1:
				case R.id.series_2:
					
					if (v.getTag() != null) {
						final String tag = (String) v.getTag();
						final String videoId = tag.split(" ")[0];
						// Tags here are "seriesId videoId type", and the middle token is the id
						// that gets reported.
						final String mediaId = tag.split(" ")[1];
						final String type = tag.split(" ")[2];
                  reportPlayAction(mediaId, Integer.valueOf(type));

					}
					break;
				case R.id.series_more:
					if (v.getTag() != null) {
					final String seriesTag = (String) v.getTag();
					System.err.println("-------------tag:"+seriesTag);
					// Tags here are "seriesId type", which opens loadSeries in mode 7 for the
					// whole series.
					final String seriesId = seriesTag.split(" ")[0];
					final int contentType = Integer.valueOf(seriesTag.split(" ")[1]);
					loadSeries(seriesId, 7,contentType);
					}
					break;
				}
			}
		
		}

		
	}
    
}
