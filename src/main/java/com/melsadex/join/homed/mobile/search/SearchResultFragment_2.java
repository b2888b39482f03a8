/*
 * Shows the results of a keyword search as a swipeable set of pages, one per content category
 * taken from the application's current type, each page a pull-to-refresh list that fetches results
 * ten at a time. onCreateView reads the categories, then builds the pager and a hidden filter
 * panel. Choosing a filter option stores its value and rebuilds the pager, so every page reloads
 * from result page one; the sort choice is sent with each search request. A list adapter picks a
 * row layout per result kind and fills it, loading posters, episode lists and subject counts
 * asynchronously. A per-row view holder routes taps to the player launcher or to an episode popup.
 */
package com.melsadex.join.homed.mobile.search;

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
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.remote.EpisodePopup;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.ExpandGridWithLine;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.IconHelper;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Created through newInstance so the keyword argument exists when onCreateView reads it. The view
 * fields below are found in onCreateView; the filter fields are read by the pager pages when they
 * request results.
 */
public class SearchResultFragment_2 extends BaseFragment {
    LinearLayout filterButton;
    ImageView filterIcon;
    LinearLayout conditionFilterLayout;
    LinearLayout typeLayout;
    ViewPager viewPager;
    UnderLinePageIndicator pageIndicator;
    /**
     * Holds only the callback created for the most recent TV-series or variety row; each row's own
     * callback is what receives that row's episodes.
     */
    private SeriesLoadCallback seriesCallback;

    /**
     * Used as the log tag for this fragment's log lines.
     */
    String tag = getClass().getSimpleName();
    String keyword = "";
    int selectedFilter = 0;
    String sortParam = "0";
    ArrayList<SearchListObject.SearchProgItem> searchResults = new ArrayList<>();
    SearchResultAdapter resultAdapter;
    /**
     * Sort code sent with every search request. It is parsed from the chosen sort option's value,
     * so 相关性 gives 0, 最新发布 gives 4 and 最近热播 gives 1.
     */
    Integer sortType = 0;
    /**
     * Range string from the chosen duration option; null when 不限 is chosen.
     */
    String contentTypeFilter = null;
    /**
     * Range string from the chosen date option; null when 不限 is chosen.
     */
    String timeFilter = null;
    /**
     * Sort row: group 1, filter key 4097. Only the first option starts selected, matching the
     * initial sortType of 0.
     */
    ArrayList<FilterOption> sortOptions = new ArrayList<FilterOption>() {{
        add(new FilterOption("相关性", 1, 0, 4097, "0",true));
        add(new FilterOption("最新发布", 1, 1, 4097, "4",false));
        add(new FilterOption("最近热播", 1, 2, 4097, "1",false));
    }};
    /**
     * Duration row: group 2, filter key 4098. Values are second ranges from buildDurationRange,
     * e.g. 10-30 minutes gives "600-1800" and the open-ended last option gives "3600-".
     */
    ArrayList<FilterOption> durationOptions = new ArrayList<FilterOption>() {{
        add(new FilterOption("不限", 2, 0, 4098, null,true));
        add(new FilterOption("0-10分钟", 2, 1, 4098, buildDurationRange(0, 10),false));
        add(new FilterOption("10-30分钟", 2, 2, 4098, buildDurationRange(10, 30),false));
        add(new FilterOption("30-60分钟", 2, 3, 4098, buildDurationRange(30, 60),false));
        add(new FilterOption("60分钟以上", 2, 4, 4098, buildDurationRange(60, -1),false));
    }};
    /**
     * Date row: group 3, filter key 4099. Ranges are computed once, when the fragment object is
     * constructed, so they stay fixed at that moment for the fragment's life.
     */
    ArrayList<FilterOption> dateOptions = new ArrayList<FilterOption>() {{
        add(new FilterOption("不限", 3, 0, 4099, null,true));
        add(new FilterOption("一天", 3, 1, 4099, buildDateRange(1),false));
        add(new FilterOption("一周", 3, 2, 4099, buildDateRange(7),false));
        add(new FilterOption("两周", 3, 3, 4099, buildDateRange(14),false));
        add(new FilterOption("一个月", 3, 4, 4099, buildDateRange(30),false));
    }};

    /**
     * Handles taps on every filter label. The option is read from the view's tag, its row is found
     * by group id, and the filter key decides which field changes before the pager is rebuilt.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set in createFilterView; a view without one is ignored.
            FilterOption filter = (FilterOption) v.getTag();
            if (filter == null) return;
            int groupId = filter.group;
            // The row's inner layout has the group number as its id, set in addFilterRow; a group
            // whose row was never added returns here.
            LinearLayout container = (LinearLayout) conditionFilterLayout.findViewById(groupId);
            if (container == null) return;
            // Tapping the option already selected does nothing, so the pages are not reloaded for
            // an unchanged choice.
            if(filter.selected) return;

            switch (filter.filterKey) {
                case 4097:
                    // Option values in the sort row are digit strings, so parseInt turns "4" into
                    // sort code 4.
                    sortType = Integer.parseInt(filter.value);
                    updateFilterSelection(sortOptions, container, filter);
                    // A fresh adapter makes the pager build its pages again, and each new page
                    // starts with an empty list at result page 1.
                    viewPager.setAdapter(new ResultPagerAdapter());
                    pageIndicator.setViewPager(viewPager);
                    break;
                case 4098:
                    contentTypeFilter = filter.value;
                    updateFilterSelection(durationOptions, container, filter);
                    viewPager.setAdapter(new ResultPagerAdapter());
                    pageIndicator.setViewPager(viewPager);
                    break;
                case 4099:
                    timeFilter = filter.value;
                    updateFilterSelection(dateOptions, container, filter);
                    viewPager.setAdapter(new ResultPagerAdapter());
                    pageIndicator.setViewPager(viewPager);
                    break;
            }
        }
    };

    /**
     * Builds the page list from the current type's children: a leading 全部 page with id 0, then one
     * page per child, skipping children whose label position equals either of two AppConfig codes.
     * It also records the four named content types used by the row adapter and splits content
     * types into main and other lists. It must run before a ResultPagerAdapter is attached,
     * because getCount reads typeItems, which starts null. With no current type or no children the
     * list stays empty and the pager has no pages.
     */
    public void loadTypes(){
        TypeListObject.TypeChildren typechildren = MobileApplication.instance.currentType;
        typeItems = new ArrayList<>();
        if (typechildren != null && typechildren.getChildren() != null && typechildren.getChildren().size() > 0) {
            TypeItem item = new TypeItem("全部", 0, 0, 0, new ArrayList<SearchListObject.SearchProgItem>());
            typeItems.add(item);
            allContentTypes.add(Integer.valueOf(-100));
            for(int i =0;i<typechildren.getChildren().size();i++){
                TypeListObject.TypeChildren tc = typechildren.getChildren().get(i);
                // Children with either of these label positions get no page and no content-type
                // entry.
                if(tc.getLabelPosition() == AppConfig.codeNetworkError || tc.getLabelPosition() == AppConfig.codeCustomMsg){
                    continue;
                }
                String name = tc.getName();

                // The child's id becomes the category id sent with that page's search requests;
                // its content type labels rows and picks their layouts.
                item = new TypeItem(tc.getName(), tc.getId(), tc.getContentType(), 0, new ArrayList<SearchListObject.SearchProgItem>());
                typeItems.add(item);
                allContentTypes.add(Integer.valueOf(tc.getContentType()));
                // Only exact name matches set these fields; a missing name leaves the negative
                // placeholder in place.
                if(name.equals("频道")){
                    channelContentType = tc.getContentType();
                }else if (name.equals("电影")){
                    movieContentType = tc.getContentType();
                }else if (name.equals("电视剧")){
                    tvSeriesContentType = tc.getContentType();
                }else if (name.equals("综艺")){
                    varietyContentType = tc.getContentType();
                }
                // Content types of the three names in mainTypeNames get the detailed row layout
                // with director, actors and source.
                if(mainTypeNames.contains(name)){
                    mainContentTypes.add(tc.getContentType());
                }else{
                    otherContentTypes.add(tc.getContentType());
                }
            }
        }
    }
    /**
     * Returns a tappable label for one filter option, tagged with the option and given the id
     * group*10+index, so date option 2 gets id 32 and updateFilterSelection can find it later. A
     * selected option starts in the theme color. When spanSame is true the label is wrapped in a
     * 75dp centered box and given the outlined background; addFilterRow passes true only for the
     * first option of a row, which is also the one that starts selected.
     */
    private View createFilterView(FilterOption filter, boolean selected, boolean spanSame) {
        ActionBar.LayoutParams hlp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        hlp.gravity = Gravity.CENTER_VERTICAL;
        TextView styleText = new TextView(getActivity());

        TextView filteritem = new TextView(getActivity());
        filteritem.setLayoutParams(hlp);
        filteritem.setPadding((int)AppConfig.dpToPx(10.0F), (int)AppConfig.dpToPx(3.0F), (int)AppConfig.dpToPx(10.0F), (int)AppConfig.dpToPx(3.0F));
        filteritem.setText(filter.label);
        filteritem.setTag(filter);
        filteritem.setId(filter.group * 10 + filter.index);
        filteritem.setTextSize(16);
        filteritem.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
        if (selected) {
            filteritem.setTextColor(getResources().getColor(AppConfig.themeColor));

        }

        filteritem.setOnClickListener(filterClickListener);
        if (spanSame) {
            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)AppConfig.dpToPx(75.0F), -2);
            layout.setLayoutParams(lp);
            layout.addView(filteritem);
            layout.setGravity(Gravity.CENTER);
            filteritem.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_filter));
            // The background resource is cast to GradientDrawable so its outline can be set to a
            // 1dp theme-color stroke.
            GradientDrawable gd = (GradientDrawable)filteritem.getBackground();
            gd.setStroke((int)AppConfig.dpToPx(1.0F), getResources().getColor(AppConfig.themeColor));
            return layout;
        }
        return filteritem;
    }

    /**
     * Full-width 1dp line in the bg_readnews color, placed between filter rows.
     */
    private View createDivider(boolean dashed) {
        View divider = new View(conditionFilterLayout.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppConfig.dpToPx(1.0F));

        divider.setLayoutParams(lp);
        divider.setBackgroundColor(getResources().getColor(R.color.bg_readnews));
        return divider;
    }

    /**
     * Range in seconds from the start of the day that many days back to the current second, e.g. 7
     * gives the start of the day a week ago up to now.
     */
    private String buildDateRange(int days) {
        return DateUtil.getDayStartSeconds(-days) + "-" + DateUtil.getCurrentSeconds();
    }

    /**
     * Converts minutes to seconds; a maximum of -1 leaves the upper bound empty, so (60, -1) gives
     * "3600-" and (0, 10) gives "0-600".
     */
    private String buildDurationRange(int minMinutes, int maxMinutes) {
        return (minMinutes * 60) + "-" + (maxMinutes == -1 ? "" : (maxMinutes * 60));
    }

    /**
     * Adds one horizontally scrolling row of option labels to parent. The inner layout takes the
     * first option's group as its id, which is how the click listener finds the row again, so all
     * options in one list must share that group.
     */
    private void addFilterRow(LinearLayout parent, ArrayList<FilterOption> options) {
        // A null or empty list adds no row.
        if (options == null || options.size() == 0) return;
        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hlp.gravity = Gravity.CENTER_VERTICAL;
        HorizontalScrollView scrollView = (HorizontalScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_horizontal_view, parent, false);
        LinearLayout horozontal_layout = (LinearLayout) scrollView.findViewById(R.id.horozontal_layout);
        horozontal_layout.setId(options.get(0).group);
        for (int i = 0; i < options.size(); i++) {
            View targetView;

            // Only the first option gets the fixed-width outlined box.
            if (i == 0) {
                targetView = createFilterView(options.get(i), options.get(i).selected, true);
            } else {
                targetView = createFilterView(options.get(i), options.get(i).selected, false);
            }
            horozontal_layout.addView(targetView);

        }
        parent.addView(scrollView, hlp);
    }

    /**
     * One pager page: its title, the category id sent to the search API, and the content type used
     * to label rows and pick layouts. loadTypes always creates it with depth 0 and an empty items
     * list.
     */
    private static class TypeItem {
        public TypeItem(String name, int id, int contentType,int depth, List<SearchListObject.SearchProgItem> items){
            this.name = name;
            this.id = id;
            this.contentType = contentType;
            this.depth = depth;
            this.items = items;
        }
        public int id;
        public String name;
        public List<SearchListObject.SearchProgItem> items;
        public int contentType;
        public int depth;
        public int getId(){
            return this.id;
        }
        public String getName() {
            return name;
        }
        public int getContentType(){
            return contentType;
        }
    }

    /**
     * Makes one page per entry in typeItems, titled with that entry's name. Each page keeps its
     * own list, footer and paging state, stored as tags on its views rather than in the adapter,
     * so pages load independently.
     */
    private class ResultPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return typeItems.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return typeItems.get(position).getName();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated page view itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view drops the page; a later instantiateItem for that position builds a
            // new page starting again at result page 1.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page inflates with no parent and is added to the container further down, once
            // its list and handlers are set up.
            final View itemView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.pager_item_searchresult_with_ptr, null, false);
            final PtrFrameLayout ptrLayout = (PtrHTFrameLayout) itemView.findViewById(R.id.pull_to_fresh_view);
            final ListView listView = (ListView) itemView.findViewById(R.id.listView);
            // This tag on the list holds the next result page to request; it starts at 1 and
            // loadPageData raises it after every page that added rows.
            listView.setTag(R.id.my_tag, Integer.valueOf(1));
            // The footer holds the load-more text and a progress view; loadPageData finds them
            // through the page view.
            LinearLayout currentView = (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.loadmore_footer_layout, listView, false);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            currentView.setLayoutParams(layoutParams);
            TextView loadmore = (TextView) currentView.findViewById(R.id.text);
            // Tapping the footer text asks for the next page.
            loadmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPageData(position, itemView);
                }
            });
            // Each page gets its own adapter. The field keeps only the most recently created one,
            // while loadPageData reaches each page's adapter through that page's list.
            resultAdapter = new SearchResultAdapter(getActivity(), new ArrayList<SearchListObject.SearchProgItem>());
            listView.setAdapter(resultAdapter);
            // With a footer added, the list serves its adapter wrapped in a HeaderViewListAdapter,
            // which is why later code unwraps it before casting.
            listView.addFooterView(currentView);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // The last position is the footer, so stopping with the footer in view
                        // requests the next page; the loading guard in loadPageData skips it if a
                        // request is still running.
                        if (view.getLastVisiblePosition() == listView.getCount() - 1) {
                            loadPageData(position, itemView);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                }
            });

            ptrLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Refresh may start only when the list content is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                    // After 300 ms the page's rows are cleared and paging restarts at 1.
                    // refreshComplete runs right after the request is started, not when its
                    // response arrives. If a load is already running, the guard in loadPageData
                    // skips the new request although the list has been cleared.
                    frame.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((SearchResultAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter()).clear();
                            listView.setTag(R.id.my_tag, Integer.valueOf(1));
                            loadPageData(position, itemView);
                            ptrLayout.refreshComplete();
                        }
                    }, 300L);
                }
            });
            container.addView(itemView);
            ((PageStateLayout)itemView.findViewById(R.id.page_state)).showLoading();
            // Every new page starts its first request as soon as it is added to the pager.
            loadPageData(position, itemView);

            return itemView;
        }

        /**
         * Requests the next ten results for the page's category with the current keyword and sort
         * code, then appends them, updates the footer and next-page number, or shows the empty
         * view. A Boolean tag under R.id.loading_progress on the page view keeps one request
         * running per page; it is cleared when any response, including null, arrives.
         */
        public void loadPageData(final int position, final View itemView) {
            if (Boolean.TRUE.equals(itemView.getTag(R.id.loading_progress))) return;
            itemView.setTag(R.id.loading_progress, Boolean.TRUE);
            final TextView loadmore = (TextView) itemView.findViewById(R.id.text);
            final View progressBar = itemView.findViewById(R.id.loading_progress);
            // The footer shows the loading text and spinner for the whole request.
            loadmore.setText(getResources().getString(R.string.loading_data));
            progressBar.setVisibility(View.VISIBLE);
            final PageStateLayout page_state = (PageStateLayout)itemView.findViewById(R.id.page_state);
            // Arguments: keyword, the page's category id as a string, the next page number from
            // the list tag, a page size of 10, and sortType.
            ApiManager.getInstance().searchByKeyword(keyword, typeItems.get(position).getId()+"", ((Integer) itemView.findViewById(R.id.listView).getTag(R.id.my_tag)).intValue(), 10, sortType,
                    new JSONApiHelper.StringResponseListener() {

                        @Override
                        public void onResponse(String response) {
                            // The guard is cleared before anything else so a failed response still
                            // allows the next attempt.
                            itemView.setTag(R.id.loading_progress, null);
                            if (response != null) {
                                SearchListObject libobj = new GsonBuilder().create()
                                        .fromJson(response, SearchListObject.class);
                                List<SearchListObject.SearchProgItem> needAddedItems =
                                        new ArrayList<SearchListObject.SearchProgItem>();
                                if (libobj.getList() != null && libobj.getList().size() > 0) {
                                    for (SearchListObject.SearchProgItem item : libobj.getList()) {
                                        // Results of type 3 are dropped, so a page whose rows are
                                        // all type 3 counts as empty even though the server
                                        // returned rows.
                                        if(item.getType()!=3){

                                            needAddedItems.add(item);}
                                    }
                                }

                                // A search action with the current type's id and an empty item id
                                // is posted for every non-null response.
                                UserActionPoster.getInstance(getActivity()).postSearchAction(keyword,
                                        MobileApplication.instance.currentType.getId() + "", "");

                                ListView listView = (ListView) itemView.findViewById(R.id.listView);
                                // Rows were added: the footer offers more, the empty and loading
                                // views are hidden, and the next-page number goes up by one, e.g.
                                // from 2 to 3.
                                if (needAddedItems.size()>0) {
                                    loadmore.setText("点击加载更多");
                                    progressBar.setVisibility(View.GONE);
                                    itemView.findViewById(R.id.nodata).setVisibility(View.GONE);
                                    itemView.findViewById(R.id.loadingview).setVisibility(View.GONE);
                                    ((ListView)itemView.findViewById(R.id.listView)).setVisibility(View.VISIBLE);
                                    ((ListView) itemView.findViewById(R.id.listView)).setTag(R.id.my_tag,
                                            Integer.valueOf(((Integer) ((ListView) itemView
                                                    .findViewById(R.id.listView)).getTag(R.id.my_tag))
                                                    .intValue() + 1));
                                    // Unwraps the footer wrapper to reach the page's own adapter.
                                    SearchResultAdapter adapter = (SearchResultAdapter)((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
                                    adapter.addResults(needAddedItems, false);
                                } else {
                                    // A first page with nothing to show therefore shows the
                                    // no-data view, while an empty later page only changes the
                                    // footer text.
                                    if(listView.getCount() <= 1){//itemcount已经包括footerView
                                        itemView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                        itemView.findViewById(R.id.loadingview).setVisibility(View.GONE);
                                        ((ListView)itemView.findViewById(R.id.listView)).setVisibility(View.INVISIBLE);
                                    }else {
                                        loadmore.setText("没有更多了");
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A null response shows a service-error text when the network is
                                // up and a disconnection text otherwise; the page number is left
                                // unchanged, so the next attempt asks for the same page again.
                                loadmore.setText(CommonUtils.isNetworkAvailable() ? getResources()
                                        .getString(R.string.service_exception) : getResources().getString(
                                        R.string.network_disconnection));
                                progressBar.setVisibility(View.GONE);
                            }
                            // Runs after every response, so the overlay shown in instantiateItem
                            // goes away even on failure.
                            page_state.hideLoading();
                        }
                    });
        }
    }

    /**
     * Stores the keyword under "keyword", the key onCreateView reads back.
     */
    public static SearchResultFragment_2 newInstance(String searchkeyword){

        SearchResultFragment_2 f = new SearchResultFragment_2();
        Bundle bundle= new Bundle();
        bundle.putString("keyword", searchkeyword);
        f.setArguments(bundle);
        return f;
    }


    /**
     * Shows the search rows for one page. getView inflates a fresh row on every call instead of
     * reusing convertView, builds a new holder for it, and fills it according to the item's type
     * and content type.
     */
    private class SearchResultAdapter extends ArrayAdapter<SearchListObject.SearchProgItem> {
        List<SearchListObject.SearchProgItem> results = new ArrayList<SearchListObject.SearchProgItem>();

        public SearchResultAdapter(Context context, List<SearchListObject.SearchProgItem> objects) {
            super(context, 0, objects);
            // results is replaced by the list passed in; the ArrayAdapter base is given that same
            // list as its data.
            if (this.results != null) this.results.clear();
            this.results = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SearchListObject.SearchProgItem spi = getItem(position);
            // The holder is the click listener for the row's views and carries the item that
            // playItem launches.
            final ResultViewHolder holder = new ResultViewHolder();
            holder.item = spi;
            View view;
            // Type 13 uses its own layout; otherwise main content types get the detailed layout
            // and all others the second, simpler one.
            if(spi.getType()==13){
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_item_searchresult_baike, parent, false);
            }else{
                if(mainContentTypes.contains(spi.getContent_type())){
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.list_item_searchresult, parent, false);
                }else{
                    view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.list_item_searchresult2, parent, false);
                }
            }

            holder.seriesId = spi.getSeries_id();
            holder.imageLayout = (RelativeLayout)view.findViewById(R.id.image_layout);
            holder.rightLayout = (RelativeLayout)view.findViewById(R.id.right_layout);
            holder.hotImage = (ImageView)view.findViewById(R.id.hot_img);
            holder.posterView = (ImageView)view.findViewById(R.id.poster);
            holder.seriesInfo = (TextView)view.findViewById(R.id.series_info);
            holder.nameView = (TextView)view.findViewById(R.id.name);
            holder.descView = (TextView)view.findViewById(R.id.desc);
            holder.directorView = (TextView)view.findViewById(R.id.director);
            holder.actorView = (TextView)view.findViewById(R.id.actor);
            holder.subjectFlag = (ImageView)view.findViewById(R.id.subject_flag);
            holder.sourceView = (TextView)view.findViewById(R.id.source);

            holder.sourceLeft = (TextView)view.findViewById(R.id.source_left);
            holder.sourceRight = (TextView)view.findViewById(R.id.source_right);
            holder.downloadIcon = (ImageView)view.findViewById(R.id.icon_download);
            holder.broadcastIcon = (ImageView)view.findViewById(R.id.icon_broadcast);
            holder.broadcastText = (TextView)view.findViewById(R.id.text_broadcast);

            holder.broadcastLayout = (LinearLayout)view.findViewById(R.id.broadcast_layout);
            holder.downloadLayout = (LinearLayout)view.findViewById(R.id.download_layout);
            holder.seriesGrid = (ExpandGridWithLine)view.findViewById(R.id.series_gridView);
            holder.seriesList = (LinearLayout)view.findViewById(R.id.series_list);
            holder.series1View = (TextView)view.findViewById(R.id.series_1);
            holder.series2View = (TextView)view.findViewById(R.id.series_2);
            holder.seriesMore = (TextView)view.findViewById(R.id.series_more);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.progress);
            holder.textSource = (TextView)view.findViewById(R.id.text_source);
            holder.playbackCorner = (ImageView) view.findViewById(R.id.playback_corner);
            holder.vipText = (TextView)view.findViewById(R.id.vip_text);
            view.setTag(holder);

            // Type 13 rows get the poster, highlighted name, a fixed description and a fan count,
            // then return before any other binding.
            if(spi.getType()==13){
                ImageLoader.loadImageUrl(spi.getPoster_list().getPostUrl(), holder.posterView);
                holder.nameView.setText(highlightKeyword(spi.getName()));
                holder.descView.setText("明星排行榜1名");
                holder.seriesInfo.setText(spi.getFollowNum()+"粉丝");
                holder.item = spi;
                view.setOnClickListener(holder);
                return view;
            }
            // Only one badge is shown, checked in this order: unpurchased items get style 2, type
            // 4 or items flagged for the lookback corner style 1, type 21 style 3, and the badge
            // is hidden otherwise.
            if(spi.getIs_purchased() == 0){
                holder.vipText.setVisibility(View.VISIBLE);
                ProgramDisplayHelper.setTagStyle(holder.vipText, 2);
            }else if(spi.getType() == 4 || spi.isAddLookbackCorner()){
                holder.vipText.setVisibility(View.VISIBLE);
                ProgramDisplayHelper.setTagStyle(holder.vipText, 1);
            }else if(spi.getType() == 21){
                holder.vipText.setVisibility(View.VISIBLE);
                ProgramDisplayHelper.setTagStyle(holder.vipText, 3);
            }else{
                holder.vipText.setVisibility(View.GONE);
            }
            if(holder.posterView != null){
                // For these types the click tags use the item id, with type 22 building it from
                // creater_id, id and status; other types use the series id. Each tag is a "key
                // type" string with one space, such as "123 8". Taps on these views go to
                // playItem, which reads holder.item rather than the tag.
                if (spi.getType() == 8 || spi.getType() == 7 || spi.getType() == 9 || spi.getType()==1 || spi.getType() == 5 || spi.getType() == 21 || spi.getType() ==22) {
                    if(spi.getType() ==22){
                        String defaultIconid = spi.creater_id + "_"+spi.getId()+"_"+spi.status;
                        holder.rightLayout.setTag(defaultIconid + " " + spi.getType());
                        holder.posterView.setTag(defaultIconid + " " + spi.getType());
                    }else{
                        holder.rightLayout.setTag(spi.getId() + " " + spi.getType());
                        holder.posterView.setTag(spi.getId() + " " + spi.getType());
                    }
                } else {
                    holder.posterView.setTag(spi.getSeries_id() + " " + spi.getType());
                    holder.rightLayout.setTag(spi.getSeries_id() + " " + spi.getType());
                }
                Logger.log(tag, "-------------aaa tagsssss:"+spi.getName()+"  "+holder.posterView.getTag());
                holder.rightLayout.setOnClickListener(holder);
                holder.posterView.setOnClickListener(holder);
            }

            // Channel rows use the realtime poster and leave the layout's image as is when that
            // URL is empty.
            if (spi.getContent_type() == channelContentType) {

                String chnnelPostUrl = spi.getPoster_list().getRealtimePostUrl();
                if (!TextUtils.isEmpty(chnnelPostUrl)) ImageLoader.loadImage(getContext(), chnnelPostUrl, holder.posterView);
            } else {
                String  microfoxImageUrl;
                // Type 22 takes the big-size poster; main content types take a 160x200 poster and
                // other types a 246x138 one.
                if(spi.getType() == 22){
                    microfoxImageUrl = spi.getPoster_list().getPostUrlBySize(AppConfig.bigImageSize);
                }else{
                    if(mainContentTypes.contains(spi.getContent_type())) {
                        microfoxImageUrl = spi.getPoster_list().getFitPostUrl("160x200");
                    }else{
                        microfoxImageUrl = spi.getPoster_list().getFitPostUrl("246x138");
                    }
                }
                // An empty URL hides the poster view entirely.
                if (TextUtils.isEmpty(microfoxImageUrl)) {
                    holder.posterView.setVisibility(View.GONE);
                } else {
                    ImageLoader.loadImage(getContext(), microfoxImageUrl, holder.posterView);
                }
            }
            holder.nameView.setText(highlightKeyword(spi.getName()));
            // The detailed layout shows a line of year, category name, country and language joined
            // by ▪, skipping empty parts; e.g. year 2019, category 电影, no country and language 国语
            // give "2019▪电影▪国语".
            if(mainContentTypes.contains(spi.getContent_type())) {
                String dimText = "";
                boolean isFirst = true;
                if(!TextUtils.isEmpty(spi.getYear())){
                    dimText+=spi.getYear();
                    isFirst = false;
                }
                // The category name comes from the first page whose content type matches the item;
                // the 全部 page has content type 0, so only an item with content type 0 would take
                // that name.
                for(TypeItem ti : typeItems){
                    if(ti.getContentType() == spi.getContent_type()){
                        dimText+=(isFirst?ti.getName():"▪"+ti.getName());
                        isFirst = false;
                        break;
                    }
                }
                if(!TextUtils.isEmpty(spi.getCountry())){
                    dimText+=(isFirst?spi.getCountry():"▪"+spi.getCountry());
                    isFirst = false;
                }
                if(!TextUtils.isEmpty(spi.getLanguage())){
                    dimText+=(isFirst?spi.getLanguage():"▪"+spi.getLanguage());
                }
                holder.descView.setText(dimText);
                if(!TextUtils.isEmpty(spi.getDirector())){
                    holder.directorView.setText("导演： "+spi.getDirector());
                }else{
                    holder.directorView.setText("导演： 无");
                }
                if(!TextUtils.isEmpty(spi.getActors())){
                    holder.actorView.setText("主演： "+spi.getActors());
                }else{
                    holder.actorView.setText("主演： 无");
                }
                // The source label gets an icon for the item's source, or the text 无 when it has
                // none.
                if (!TextUtils.isEmpty(spi.getSource())) {

                    IconHelper.getInstance().setIcon(holder.sourceView, spi.getSource());
                } else {
                    holder.sourceView.setText("无");
                }
            }else{
                // Rows outside the main content types show the item's own description instead.
                holder.descView.setText(spi.getDesc());
            }
            // TV-series rows hide both buttons and load the episode list; bindSeriesList fills the
            // row only when episodes come back.
            if (tvSeriesContentType == spi.getContent_type()) {
                holder.downloadLayout.setVisibility(View.GONE);
                holder.broadcastLayout.setVisibility(View.GONE);
                loadSeriesEpisodes(spi.getSeries_id(), seriesCallback = new SeriesLoadCallback() {
                    @Override
                    public void onSeriesLoaded(List<SeriesInfoListObject.SeriesInfoListItem> items) {
                        if (items == null || items.size() == 0) return;
                        bindSeriesList(holder,items, spi);
                    }
                });
            } else if (varietyContentType == spi.getContent_type()) {
                holder.downloadLayout.setVisibility(View.GONE);
                holder.broadcastLayout.setVisibility(View.GONE);
                loadSeriesEpisodes(spi.getSeries_id(), seriesCallback = new SeriesLoadCallback() {
                    @Override
                    public void onSeriesLoaded(List<SeriesInfoListObject.SeriesInfoListItem> items) {
                        if (items == null || items.size() == 0) {
                            holder.seriesList.setVisibility(View.GONE);
                            return;
                        }
                        bindSeriesList(holder,items, spi);
                    }
                });
            } else if (movieContentType == spi.getContent_type()) {
                // Movie rows show only the play button and no episode views; its tag is the series
                // id, and playItem handles the tap.
                holder.broadcastLayout.setVisibility(View.VISIBLE);
                holder.downloadLayout.setVisibility(View.GONE);
                holder.seriesGrid.setVisibility(View.GONE);
                holder.seriesList.setVisibility(View.GONE);
                // The download tag's second part is the item type; onClick turns "2" into popup
                // mode 4 and any other value into mode 8.
                holder.downloadLayout.setTag(spi.getSeries_id()+" "+spi.getType());
                holder.downloadLayout.setOnClickListener(holder);
                holder.broadcastLayout.setTag(spi.getSeries_id());
                holder.broadcastLayout.setOnClickListener(holder);

            } else {
                // All other content types show their source in the right-hand label instead.
                if (!TextUtils.isEmpty(spi.getSource())) {
                    IconHelper.getInstance().setIcon(holder.sourceRight, spi.getSource());
                } else {
                    holder.sourceRight.setText("无");
                }
            }
            if(holder.broadcastText != null){
                holder.broadcastText.setText("播放");
            }
            // Subject rows turn the play button into an 打开专题 button without an icon, show the
            // introduction, and hide the director, actor and source texts.
            if (spi.getType() == 21) {
                if(holder.broadcastLayout != null && holder.downloadLayout != null){
                    holder.broadcastLayout.setVisibility(View.VISIBLE);
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.broadcastIcon.setVisibility(View.GONE);
                    holder.broadcastText.setText("打开专题");
                    holder.broadcastLayout.setTag("subject" + spi.getId());
                    holder.broadcastLayout.setOnClickListener(holder);
                    holder.descView.setText(spi.getAbstract_Introduction() + "");
                    holder.directorView.setVisibility(View.INVISIBLE);
                    holder.actorView.setVisibility(View.INVISIBLE);
                    holder.sourceView.setVisibility(View.INVISIBLE);
                    holder.textSource.setVisibility(View.INVISIBLE);
                    // The video count arrives asynchronously and can show seriesInfo again after
                    // the tag text below has hidden it.
                    loadSubjectCount(spi.getId(), holder.seriesInfo);
                }
            }

            // Type 1 rows replace the source labels with a progress bar for the first schedule
            // entry and show that entry's name, or 暂无节目信息 when there is none.
            if (spi.getType() == 1) {
                holder.sourceLeft.setVisibility(View.GONE);
                holder.sourceRight.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(getProgressPercent(spi));
                if (spi.getPf_info() != null && spi.getPf_info().size() > 0) {
                    holder.descView.setText(spi.getPf_info().get(0).getName());
                } else {
                    holder.descView.setText("暂无节目信息");
                }
            }
            // Shows the tag text from ProgramDisplayHelper in seriesInfo, or clears and hides it
            // when that text is empty.
            String str = ProgramDisplayHelper.getSearchProgTag(spi);
            if(!TextUtils.isEmpty(str)){
                holder.seriesInfo.setText(str);
                holder.seriesInfo.setVisibility(View.VISIBLE);
            }else{
                holder.seriesInfo.setText("");
                holder.seriesInfo.setVisibility(View.GONE);
            }
            // Type 9 rows hide both source labels.
            if (spi.getType() == 9) {
                holder.sourceLeft.setVisibility(View.GONE);
                holder.sourceRight.setVisibility(View.GONE);
            }
            // Both buttons are null-checked because the simpler layouts may not contain them.
            if(holder.broadcastLayout != null)holder.broadcastLayout.setBackgroundDrawable(createBackground(true));
            if( holder.downloadLayout != null)holder.downloadLayout.setBackgroundDrawable(createBackground(false));
            return view;
        }
        /**
         * Returns the elapsed share of the first schedule entry as a percentage. For example, a
         * start of 1000, an end of 4600 and a current time of 1900 give 25. A list that is null or
         * empty, or a zero-length entry, gives 0.
         */
        public int getProgressPercent(SearchListObject.SearchProgItem spi){
            if(spi.getPf_info()!=null){
                if(spi.getPf_info().size()==0){
                    return 0;
                }else{
                    long duration = Long.valueOf(spi.getPf_info().get(0).getEnd_time()) - Long.valueOf(spi.getPf_info().get(0).getStart_time());
                    long current = DateUtil.getCurrentSeconds() - Long.valueOf(spi.getPf_info().get(0).getStart_time());
                    if (duration == 0) {
                        return 0;
                    }
                    // The result is not clamped, so a time past the end gives more than 100 and a
                    // time before the start a negative value.
                    return (int)(current*100/duration);
                }
            }
            return 0;
        }
        /**
         * true gives a theme-color fill and false the bg_readnews color, both with 6 px rounded
         * corners.
         */
        public  GradientDrawable createBackground(boolean isWhite) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(isWhite?getResources().getColor(AppConfig.themeColor):getResources().getColor(R.color.bg_readnews));
            drawable.setCornerRadius(6);
            return drawable;
        }
        /**
         * Shows episode links for a series row in one of two forms, chosen by the length of the
         * first item's series_idx: exactly eight characters gives two text links plus a more link,
         * and fewer gives a numbered grid. Longer indexes change nothing. It also tags the
         * download button with type 8 or 2, which onClick turns into popup mode 8 or 4.
         */
        public void bindSeriesList(ResultViewHolder holder,List<SeriesInfoListObject.SeriesInfoListItem> items, final SearchListObject.SearchProgItem spi){
            if(items ==null&&items.size()==0)return;
            int itemCount = items.size();
            if(items.get(0).getSeries_idx().length()==8){
                holder.seriesGrid.setVisibility(View.GONE);
                holder.seriesList.setVisibility(View.VISIBLE);
                holder.series1View.setText(items.get(0).getShowEvent_idx()+" "+items.get(0).getVideo_name());
                holder.series1View.setVisibility(View.VISIBLE);
                // The tag is "seriesId videoId", split on the space in onClick to launch that
                // episode.
                holder.series1View.setTag(spi.getSeries_id() +" "+ items.get(0).getVideo_id());
                holder.series1View.setOnClickListener(holder);
                // The second link is shown only when there are at least two episodes.
                if(itemCount>=2){
                    holder.series2View.setText(items.get(1).getShowEvent_idx()+" "+items.get(1).getVideo_name());
                    holder.series2View.setVisibility(View.VISIBLE);
                    holder.series2View.setTag(spi.getSeries_id() +" "+ items.get(1).getVideo_id());
                    holder.series2View.setOnClickListener(holder);
                }else{
                    holder.series2View.setVisibility(View.GONE);
                }
                // With three or more episodes a more link appears; its tag is just the series id,
                // and tapping it opens the popup in mode 5.
                if(itemCount>=3){
                    holder.seriesMore.setVisibility(View.VISIBLE);
                    holder.seriesMore.setTag(spi.getSeries_id());
                    holder.seriesMore.setOnClickListener(holder);
                }else{
                    holder.seriesMore.setVisibility(View.GONE);
                }

                holder.downloadLayout.setTag(spi.getSeries_id() + " " + 8);
                holder.downloadLayout.setOnClickListener(holder);
            }else if(items.get(0).getSeries_idx().length()<8){
                holder.seriesGrid.setVisibility(View.VISIBLE);
                holder.seriesList.setVisibility(View.GONE);
                // More than ten episodes become the first four, a null cell drawn as "…", and the
                // last five; e.g. 40 episodes give items 0-3, …, 35-39, ten cells in all. Ten or
                // fewer are shown in full.
                if(items.size()>10){
                    List<SeriesInfoListObject.SeriesInfoListItem> indexItems = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
                    List<SeriesInfoListObject.SeriesInfoListItem> firstItems = items.subList(0, 4);
                    List<SeriesInfoListObject.SeriesInfoListItem> lastItems = items.subList(items.size() - 5, items.size());
                    indexItems.addAll(firstItems);
                    indexItems.add(null);
                    indexItems.addAll(lastItems);
                    holder.seriesGrid.setAdapter(new SeriesIndexAdapter(getActivity(),indexItems, spi.getSeries_id(), spi.getType()));
                }else{
                    holder.seriesGrid.setAdapter(new SeriesIndexAdapter(getActivity(),items, spi.getSeries_id(), spi.getType()));
                }

                holder.downloadLayout.setTag(spi.getSeries_id() + " " + 2);
                holder.downloadLayout.setOnClickListener(holder);
            }
        }

        /**
         * Logs each name, appends the items to the adapter's data and redraws the list.
         */
        public void addResults(List<SearchListObject.SearchProgItem> items, boolean needInsertBefore) {
            for (SearchListObject.SearchProgItem item : items)
                Logger.log(tag, "----name:" + item.getName());
            addAll(items);
            notifyDataSetChanged();
        }
    }


    /**
     * Holds the views of one row and the item it shows, and handles taps on them by view id; row
     * views register it as their click listener in getView and bindSeriesList.
     */
    private class ResultViewHolder implements View.OnClickListener{

        private String seriesId;
        private RelativeLayout imageLayout;
        private RelativeLayout rightLayout;
        private ImageView hotImage;
        private ImageView posterView;
        private TextView seriesInfo;
        private TextView nameView;
        private TextView descView;
        private TextView directorView;
        private TextView actorView;
        private TextView sourceView;
        private ImageView subjectFlag;
        private TextView sourceLeft;
        private TextView sourceRight;
        private ImageView downloadIcon;
        private ImageView broadcastIcon;
        private TextView broadcastText;
        private LinearLayout broadcastLayout;
        private LinearLayout downloadLayout;
        private ExpandGridWithLine seriesGrid;
        private LinearLayout seriesList;
        private TextView series1View;
        private TextView series2View;
        private TextView seriesMore;
        private ProgressBar progressBar;
        private TextView textSource;
        private ImageView playbackCorner;
        private TextView vipText;
        private SearchListObject.SearchProgItem item;
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.download_layout:
                    if(v.getTag() != null){
                        // The tag is "seriesId type"; a type part of "2" opens the popup in mode 4
                        // and anything else in mode 8.
                        String subid = (String) v.getTag();
                        String series_id = subid.split(" ")[0];

                        if (subid.split(" ")[1].equals("2")) {
                            showDownloadPopup(series_id, 4);
                        } else {
                            showDownloadPopup(series_id, 8);
                        }
                    }
                    break;
                case R.id.series_1:
                case R.id.series_2:
                    // Series links launch the tagged episode with the row item's type, then post a
                    // search action with that video id.
                    if(v.getTag() != null){
                        String tag = (String) v.getTag();
                        String series_id = tag.split(" ")[0];
                        String video_id = tag.split(" ")[1];
                        ProgramLauncher.createBuilder(getContext(), item.getType(), video_id).setSeriesId( series_id).setActionParam(14L).build().startPlayer();
                        UserActionPoster.getInstance(getActivity()).postSearchAction(keyword,
                                MobileApplication.instance.currentType.getId() + "", video_id + "");
                    }
                    break;
                case R.id.series_more:
                    if(v.getTag() != null){
                        // The more link's tag holds only the series id.
                        String seriesIdk = (String) v.getTag();
                        showDownloadPopup(seriesIdk, 5);
                    }
                    break;
                // Poster, right-hand block, rank view and play button all play the row's item.
                case R.id.poster:
                case R.id.ll_rank_view:
                case R.id.right_layout:
                case R.id.broadcast_layout:
                    playItem();
                    break;
            }
        }
        /**
         * Starts the player for the row's item with its type, id and series id, creater_id as the
         * album, status as the position, and a music item built from it. When the launcher reports
         * playSeries the message dialog is shown. A search action is then posted if a current type
         * exists.
         */
        private void playItem(){
            if(item== null) return;
            TypeListObject.TypeChildren typechildren = null;
            String labelcode = "";
            // Only a positive content type is looked up; otherwise, or when no type is found, the
            // label parameter is empty.
            if(item.getContent_type() != 0 && item.getContent_type() >0){
                typechildren = MobileApplication.findTypeByContentType(item.getContent_type());
                labelcode = typechildren == null ? "" : typechildren.getId()+"";
            }
            ProgramLauncher.createBuilder(getContext(), item.getType(), item.getId()+"")
                    .setSeriesId(item.getSeries_id()).setLabelParam(labelcode).setActionParam(14L)
                    .setAlbumId(item.creater_id).setPosition(item.status)
                    .setMusicItem(new MusicPlayObject.MusicPlayItem(item)).setListener(new ProgramLauncher.Callback(){
                        @Override
                        public void onResult(int actionResult, boolean playSeries) {
                            if(playSeries){
                                showMessageDialog();
                            }
                        }
                    })
                    .build().startPlayer();
            if(MobileApplication.instance.currentType !=null)UserActionPoster.getInstance(getActivity()).postSearchAction(keyword,
                MobileApplication.instance.currentType.getId() + "", item.getId() + "");
        }
    }
    /**
     * Grid of episode index cells for one series. A null entry draws as "…"; taps launch the
     * episode with type 4 when the row's type is 4 and type 2 for any other type.
     */
    private class SeriesIndexAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem>{
        private String seriesId;
        private int itemType;

        public SeriesIndexAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> objects, String seriesId, int type) {
            super(context, 0, objects);
            this.seriesId = seriesId;
            this.itemType = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is inflated fresh on every call.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_series_item2,parent,false);
            TextView textview = (TextView)view.findViewById(R.id.series_idx) ;
            SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            textview.setText(item != null ? item.getSeries_idx() : "…");
            // The tag holds the cell's episode, null for the placeholder, and is read back in the
            // click handler.
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    SeriesInfoListObject.SeriesInfoListItem siItem = (SeriesInfoListObject.SeriesInfoListItem)v.getTag();

                    if (siItem != null) {
                        ProgramLauncher.createBuilder(getContext(), SeriesIndexAdapter.this.itemType == 4 ? 4 : 2, siItem.getVideo_id())
                                .setSeriesId(seriesId).setActionParam(14L).build().startPlayer();
                    } else {
                        // In the shortened grid position 0 still holds the series' first entry, so
                        // the placeholder starts from there.
                        if (SeriesIndexAdapter.this.getCount() > 0) {// 点击“…”时，则第一集
                            siItem = getItem(0);
                            if (siItem != null) {
                                ProgramLauncher.createBuilder(getContext(), SeriesIndexAdapter.this.itemType == 4 ? 4 : 2, siItem.getVideo_id())
                                        .setSeriesId(seriesId).setActionParam(14L).build().startPlayer();
                            }
                        }
                    }
                    // A search action is posted only when an episode was launched.
                    if(siItem != null)UserActionPoster.getInstance(getActivity()).postSearchAction(keyword,
                            MobileApplication.instance.currentType.getId() + "", siItem.getVideo_id() + "");

                }
            });
            return view;
        }
    }

    /**
     * One selectable filter choice: group is its row (1 sort, 2 duration, 3 date) and also that
     * row's view id; index is its place in the row; filterKey picks which field the click sets;
     * value is the string stored there. selected marks the current choice and is kept in step by
     * updateFilterSelection.
     */
    private class FilterOption{
        private String label;
        private int group;
        private int filterKey;
        private int index;
        private String value;
        private boolean selected;

        public FilterOption(String label, int group,int index,int filterKey,String filterValues, boolean selected){
            this.label = label;
            this.group = group;
            this.index = index;
            this.filterKey = filterKey;
            this.value = filterValues;
            this.selected = selected;
        }
    }
    /**
     * Negative placeholders, each replaced in loadTypes only when a type with the matching name is
     * found.
     */
    private int channelContentType = -1000;
    private int tvSeriesContentType = -1001;
    private int varietyContentType = -1002;
    private int movieContentType = -1003;
    private int defaultContentType = 1;

    /**
     * Content types of every page, with -100 standing for the 全部 page.
     */
    private ArrayList<Integer> allContentTypes = new ArrayList<>();
    /**
     * Content types of the three names in mainTypeNames; rows with these types use the detailed
     * layout and portrait posters.
     */
    private ArrayList<Integer> mainContentTypes = new ArrayList<>();
    /**
     * Content types of all other named pages.
     */
    private ArrayList<Integer> otherContentTypes = new ArrayList<>();

    /**
     * Null until loadTypes runs, which must happen before any pager adapter reads it.
     */
    private ArrayList<TypeItem> typeItems = null;
    /**
     * Names whose content types go into mainContentTypes during loadTypes.
     */
    private ArrayList<String> mainTypeNames = new ArrayList<String>(){{
        add("电视剧");add("综艺");add("电影");
    }};

    /**
     * Stacks the sort row, a divider, the date row and a 5dp grey spacer vertically in the filter
     * panel. It does nothing when the panel view was not found.
     */
    private void addFilterBar(){

        if (conditionFilterLayout != null) {
            conditionFilterLayout.setOrientation(LinearLayout.VERTICAL);
            addFilterRow(conditionFilterLayout, sortOptions);
            conditionFilterLayout.addView(createDivider(true));
            addFilterRow(conditionFilterLayout, dateOptions);
            View view = new View(getActivity());
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int)AppConfig.dpToPx(5.0F));
            view.setLayoutParams(lp);
            view.setBackgroundColor(Color.parseColor("#EEEEEE"));
            conditionFilterLayout.addView(view);
        }
    }

    /**
     * Restyles a row so only the chosen option has the outlined background and theme text color,
     * and sets every option's selected flag to match. Views are found by 10*group+i, so list order
     * must match each option's index; e.g. picking 一周 (group 3, index 2) highlights view 32 and
     * clears 30, 31, 33 and 34.
     */
    private void updateFilterSelection(ArrayList<FilterOption> filterList, LinearLayout parent, FilterOption selectOption){
        int groupId = selectOption.group;
        int selectedIndex = selectOption.index;
        TextView child = null;
        for(int i = 0; i< filterList.size();i++){
            child = (TextView)parent.findViewById(10*groupId+i);
            if(i == selectedIndex){
                filterList.get(i).selected = true;
                child.setBackground(getResources().getDrawable(R.drawable.bg_search_filter));
                child.setTextColor(getResources().getColor(AppConfig.themeColor));
                GradientDrawable gd = (GradientDrawable)child.getBackground();
                gd.setStroke((int)AppConfig.dpToPx(1.0F), getResources().getColor(AppConfig.themeColor));
            }else{
                filterList.get(i).selected = false;
                child.setBackground(null);
                child.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_search_result, container, false);
        // Types load first because the pager adapter set below reads typeItems.
        loadTypes();
        // The keyword comes from the argument set by newInstance; with no such argument it is
        // null, and highlightKeyword then leaves names unmarked.
        this.keyword = getArguments().getString("keyword", null);
        filterButton = (LinearLayout)view.findViewById(R.id.layout_filter);
        filterIcon = (ImageView)view.findViewById(R.id.icon_filter);
        conditionFilterLayout = (LinearLayout) view.findViewById(R.id.conditionfilter);
        // The filter panel starts hidden; the filter button toggles it between shown and hidden.
        conditionFilterLayout.setVisibility(View.GONE);
        typeLayout = (LinearLayout) view.findViewById(R.id.horizontal_type_layout);

        filterIcon.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pageIndicator = (UnderLinePageIndicator) view.findViewById(R.id.indicator);
        viewPager.setAdapter(new ResultPagerAdapter());
        pageIndicator.setViewPager(viewPager);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                conditionFilterLayout.setVisibility(conditionFilterLayout.getVisibility()==View.GONE?View.VISIBLE:View.GONE);
            }
        });

        // The filter rows are built after the pager, once for each view creation.
        addFilterBar();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches up to 300 episodes of the series, then the details of the first episode, and shows
     * an EpisodePopup in mode i with that episode's rate list, anchored below emptyView. A null
     * series response shows a toast; a null details response shows a different one.
     */
    public void showDownloadPopup(final String seriesId, final int i) {
        ApiManager.getInstance().getSeriesInfo(seriesId, 1, 300, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    final SeriesInfoListObject result = gson.fromJson(response, SeriesInfoListObject.class);
                    // The popup needs a first episode with a video id; without one nothing is
                    // shown and no toast appears.
                    if (result != null && result.getVideo_list() != null && result.getVideo_list().size() > 0 && result.getVideo_list().get(0).getVideo_id() != null) {
                        ApiManager.getInstance().getVideoInfo(result.getVideo_list().get(0).getVideo_id(), new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                Logger.log(tag,"------media/video/get_info:" + response);
                                if (response != null) {
                                    // If an episode popup is already showing, a second one is not
                                    // opened.
                                    if(EpisodePopup.isVisible())return;
                                    VideoDetail item = gson.fromJson(response, VideoDetail.class);
                                    EpisodePopup episodePopup = new EpisodePopup(getActivity(),item.getRate_list(), null, i, result, seriesId );
                                    episodePopup.showAsDropDown(getActivity().findViewById(R.id.emptyView));
                                } else {
                                    ToastUtil.showToast(getActivity(), "获取下载列表失败");
                                }

                            }
                        });

                    }
                } else {
                    ToastUtil.showToast(getActivity(), "获取剧集失败");
                }
            }
        });

    }


    /**
     * Receives the episode list of a series loaded by loadSeriesEpisodes.
     */
    public static interface SeriesLoadCallback {
        void onSeriesLoaded(List<SeriesInfoListObject.SeriesInfoListItem> items);
    }

    /**
     * Fetches up to 500 episodes of a series and hands them to callback. The callback runs only
     * with a non-empty list; a null response or an empty list leaves it uncalled.
     */
    public void loadSeriesEpisodes(String seriesId, final SeriesLoadCallback callback) {
        ApiManager.getInstance().getSeriesInfo(seriesId, 1, 500, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    final Gson gson = gsonBuilder.create();
                    final SeriesInfoListObject result = gson.fromJson(response, SeriesInfoListObject.class);
                    List<SeriesInfoListObject.SeriesInfoListItem> items = result.getVideo_list();
                    if (items != null && items.size() > 0) {
                        callback.onSeriesLoaded(items);
                    }
                }
            }
        });
    }


    /**
     * True when both strings upper-case to the same text, or when the lower-cased word equals the
     * upper-cased keyword.
     */
    public boolean equalsIgnoreCase(String keyword, String word) {
        return word.toUpperCase().equals(keyword.toUpperCase()) || word.toLowerCase().equals(keyword.toUpperCase());
    }

    //将名称中与关键词相同的部分高亮显示
    private CharSequence highlightKeyword(final String word) {
        // Walks each keyword-length window of word: a match is wrapped in the theme color and the
        // index jumps past it, any other character is wrapped in black, and once the index reaches
        // the last window start the rest is appended in black. E.g. keyword "ab" and word "xabc":
        // "x" is black, "ab" matches and moves the index to 2, which is the last start, so "c" is
        // appended and the text reads x, highlighted ab, c.
        if (!TextUtils.isEmpty(keyword) && word.length() >= keyword.length()) {
            String words = "";
            int i = 0;
            while (i < word.length() - keyword.length() + 1) {
                CharSequence temp = word.subSequence(i, keyword.length() + i);
                if (temp.equals(keyword) || equalsIgnoreCase(keyword, temp.toString())) {
                    words += "<font  color='" + getResources().getColor(AppConfig.themeColor) + "'>" + temp.toString() + "</font>";
                    // Moves to the window's last character; the i++ below then moves one past it.
                    i = i + keyword.length() - 1;
                } else {
                    words += "<font  color='#000000'>" + word.substring(i, i + 1) + "</font>";
                }
                // Without this tail step the characters after the last window start would never be
                // added.
                if(i >= word.length() - keyword.length()){
                    words += "<font  color='#000000'>" + word.substring(i + 1, word.length()) + "</font>";
                    break;
                }
                i++;
            }
            return Html.fromHtml(words);
        }

        // An empty keyword or a word shorter than the keyword is shown all in black.
        return Html.fromHtml("<font  color='#000000'>" + word + "</font>");
    }

    /**
     * Shows "N个视频" for a subject in seriesInfo once its info arrives with ret 0. An empty or
     * non-numeric id, or a null view, sends no request.
     */
    private void loadSubjectCount(final String subjectId, final TextView seriesInfo) {
        if(TextUtils.isEmpty(subjectId) || !TextUtils.isDigitsOnly(subjectId) || seriesInfo == null)return;
        ApiManager.getInstance().getSubjectInfo(subjectId, SubjectInfo.class, new ServiceHelper.ResponseCallback<SubjectInfo>() {
            @Override
            public void onResponse(boolean success, SubjectInfo info) {
                if (info != null && info.getRet() == 0) {
                    seriesInfo.setText(info.subject_num + "个视频");
                    seriesInfo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
