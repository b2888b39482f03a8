/*
 * Shows the programs of one category as a paged, filterable feed inside a pull-to-refresh list.
 * initView reads the bundle and builds the category tabs. initData needs the typeChildren found
 * there; it sets up the toolbar and calls initViews, which builds the header rows, footer and
 * adapter and asks for page 1. loadPrograms sends selectedChildId, sortId and the filter fields to
 * ApiManager.filterPrograms, merges the result into programs, and posts message 1 to uiHandler,
 * which copies programs into whichever adapter labelPosition chose. Tab clicks, pull-to-refresh,
 * the footer and the page-state refresh button all call loadPrograms again and share requestPage,
 * nextPage, hasMore, loadingPage and errorType.
 */
package com.melsadex.join.homed.mobile.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.widget.ColumnAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.search.SearchActivity_2;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.ExpandWrapListView;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 按栏目的 labelPosition 选择展示方式：
 * 海报网格、推荐网格或列表
 *
 */
@Deprecated
public class VideoFragment2 extends BaseToolBarFragment {
    String logTag ="VideoFragment2";
    boolean enabled = true;

    private String keyword = "";

    ArrayList<ProgramListObject.ProgramListItem> programs = new ArrayList<>();

    /**
     * Both keys are negative. This lets getFilterValue pass their value through even when it is 0,
     * and keeps them apart from filterKey1..6 in tabClickListener's switch.
     */
    private final int sortKey = -100;
    private final int typeKey = -200;

    /**
     * These are FilterTab.key values for filter rows. In tabClickListener each one picks which
     * filter field to set, and the row's tab list is looked up as tabGroups.get(tabKey - 1).
     */
    private final int filterKey1 = 1;
    private final int filterKey2 = 2;
    private final int filterKey3 = 3;
    private final int filterKey4 = 4;
    private final int filterKey5 = 5;

    private final int filterKey6 = 6;
    /**
     * Comes from the "childtypeid" argument and is used to find typeChildren. The id actually sent
     * with requests is selectedChildId.
     */
    int typeId; /// 栏目id

    ArrayList<FilterTab> typeTabs = new ArrayList<>();

    /// 默认排序
    ArrayList<FilterTab> sortTabs = new ArrayList<FilterTab>(){{
        // All sort tabs use tabKey 1 and index equal to their position, and value is sent as
        // sortId (最热 1, 最新 4, 好评 3). 最热 starts selected, which matches the sortId = 1 set in
        // initData.
        add(new FilterTab("最热", 1, 0, 1, true, sortKey)); /// 最热
        add(new FilterTab("最新", 1, 1, 4, false, sortKey)); ///最新
        add(new FilterTab("好评", 1, 2, 3, false,sortKey)); ///好评
    }};


    /// 自定义分类，包括 类型分类和排序

    List<ArrayList<FilterTab>> tabGroups = new ArrayList<>();


    /**
     * Category node found for typeId. Its labelPosition chooses the adapter, both in initViews and
     * in uiHandler, and its children become the category tabs.
     */
    TypeListObject.TypeChildren typeChildren;



    /**
     * Last error shown to the user. showError toasts only when the type changes, and a successful
     * page resets it to NONE.
     */
    ErrorType errorType = ErrorType.NONE;
    /**
     * Page that the next load-more or refresh will request. It is 2 after page 1 succeeds and +1
     * for each appended page. It goes back to 1 after a failed or empty first page, so a retry
     * replaces the list.
     */
    int nextPage = 1;



    /**
     * Mode
     * 1: typeId 分类
     * 2： typeId 下的指定子分类
     */
    private int mode = 1;
    /**
     * Page size sent to the server. A first page that returns fewer items shows "没有更多了!" in the
     * footer.
     */
    private int pageSize = 18;
    /**
     * Gates both scroll-to-end loading and pull-to-refresh. Message 1 sets it to true; an empty or
     * failed first page sets it to false.
     */
    private boolean hasMore = true;


    /**
     * The category row and its selected tab, saved by addTabRow so renderTabGroups can center that
     * tab once layout is done.
     */
    View scrollHeaderView;
    View selectedTabView;
    /**
     * Category id sent as the request's childtypeid and as the player's label parameter. It starts
     * as typeId in mode 1 and as subchildtypeid in mode 2.
     */
    int selectedChildId;


    /**
     * Footer below the list. loadMoreText shows the loading status and also serves as the tap
     * target that retries or loads more.
     */
    LinearLayout footerLayout;
    TextView loadMoreText;
    View loadingProgress;


    ProgramListAdapter2 listAdapter;


    RecommendAdapter recommendAdapter;


    ProgramGridAdapter gridAdapter;
    ExpandWrapListView listView;
    RelativeLayout floatLayout;
    TextView floatText;

    LinearLayout tabContainer;
    FrameLayout frameLayout;
    PageStateLayout pageStateLayout;
    PtrHTFrameLayout ptrFrame;

    private final boolean unusedFlag = false;

    /**
     * Mode 1: opens the whole category, with the "全部节目" tab selected.
     */
    public static VideoFragment2 newInstance(int type){
        VideoFragment2 fragment = new VideoFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", 1);
        bundle.putSerializable("childtypeid", type);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mode 2: opens the category with child id preselected among its tabs.
     */
    public static VideoFragment2 newSubTypeInstance(int type, int id){

        VideoFragment2 fragment = new VideoFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", 2);
        bundle.putSerializable("childtypeid", type);
        bundle.putSerializable("subchildtypeid", id);

        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Scrolls so the item's center lines up with the scroll view's center. Example: width 400,
     * item x 500 and width 100 give center 550, so scrollTo(350). HorizontalScrollView clamps
     * values that fall outside its content.
     */
    private void scrollToCenter(HorizontalScrollView scrollView, View centerIterm){
        int screenWidth = scrollView.getWidth();
        int centerPosition = (int) centerIterm.getX() + centerIterm.getWidth() / 2;

        scrollView.scrollTo(centerPosition - screenWidth/2 , 0);

    }


    /**
     * 加载栏目下的子分类标签
     * @param typeId
     */
    private void loadTypeTabs(Integer typeId){
        // mode and selectedChildId must be set before this runs. The synthetic first tab carries
        // typeId itself and is left out of the floating summary.
        typeChildren = MobileApplication.findTypeById(typeId);
        if(typeChildren == null) return;

        /// 自定义全部分类


        FilterTab defaultTab  = new FilterTab("全部节目",2,0,typeId,mode == 1,typeKey,false);
        typeTabs.add(defaultTab);
        // Mode 1 selects the category itself. Mode 2 keeps the subchildtypeid that initView
        // already stored.
        selectedChildId = mode == 1?typeId:selectedChildId;



        if(typeChildren.getChildren() == null) return;
        // index grows only when a child is added, so each tab's index equals its position in
        // typeTabs. updateTabSelection relies on this when it finds views by tabKey*10+i.
        int index = 1;
        for (TypeListObject.TypeChildren children: typeChildren.getChildren()) {
            if(children == null ) continue;
            // In mode 2 only the child whose id equals the preset id starts selected. If no child
            // matches, no category tab is selected.
            boolean selected = mode == 2 && children.getId() == selectedChildId;
            FilterTab filterTab = new FilterTab(children.getName(),2,index, children.getId(),selected,typeKey);
            typeTabs.add(filterTab);

            index++;
        }
    }



    /**
     * Without a category node, the toolbar and views are left unset. Otherwise the search icon
     * opens SearchActivity_2, and initViews builds the list and starts the first load.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if(typeChildren == null) return;
        setTitleText(typeChildren.getName());
        mTitleRightIcon.setImageResource(R.drawable.ic_search);
        mTitleRightIcon.setVisibility(View.VISIBLE);
        mTitleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(), SearchActivity_2.class);
                startActivity(searchIntent);
            }
        });
        // Matches the default 最热 tab, whose value is 1.
        sortId = 1;
        initViews();



    }


    /**
     * One selectable chip in a header row. tabKey identifies the row, index gives its position,
     * key chooses which request field it sets, and value is what that field receives.
     */
    private class FilterTab{
        private boolean selected = false;
        /// 是否显示在悬浮栏的摘要中
        private  boolean showInSummary = true;


        private String label;
        private int tabKey;/// 所在行的 id，对应 tabGroups 中的位置
        private int index;/// 用来界面选中效果
        private int key;///决定设置哪个请求参数

        private int value;// 服务器接口参数



        /**
         * showInSummary defaults to true, so this tab's label appears in the floating summary
         * while it is selected.
         */
        public FilterTab(String label, int tabKey, int index, int value,boolean selected, int key) {
            this.label = label;
            this.tabKey = tabKey;
            this.index = index;
            this.value = value;
            this.selected = selected;
            this.key = key;
        }

        public FilterTab(String label, int tabKey, int index, int value,boolean selected, int key, boolean showInSummary) {
            this.label = label;
            this.tabKey = tabKey;
            this.index = index;
            this.value = value;
            this.selected = selected;
            this.key = key;
            this.showInSummary = showInSummary;
        }

        /**
         * key 为负时直接返回 value，否则 value 为 0 时返回 null
         * @return
         */
        public Integer getFilterValue(){

            // Example: a sort tab with value 4 yields 4. A filter tab with value 0 yields null,
            // which clears that filter field.
            if(key < 0) return value;
            if(value == 0) return null;
            return value;
        }
    }





    /**
     * Filter values passed to filterPrograms; null means nothing is chosen. filter4 is set by rows
     * keyed filterKey5.
     */
    private Integer filter0 = null;
    private Integer filter1 = null;
    private Integer filter2 = null;
    private Integer filter3 = null;
    private Integer filter4 = null;


    private Integer filter6 = null;

    /**
     * Page of the latest request. The response callback and uiHandler's message 0 both read this
     * shared value rather than a per-request copy.
     */
    int requestPage = 1;
    int sortId;
    /**
     * True while a request is pending, so scrolling to the end does not send a second page
     * request.
     */
    private boolean loadingPage = false;
    /**
     * append true adds the results to programs; false replaces programs, as pull-to-refresh and
     * tab changes do. Page 1 also hides the footer and shows the full-page loading state.
     */
    public void loadPrograms(int page,  String keyWord,String meitaId, boolean append){
        if(!isAdded()) return ;
        if(page == 1){
            footerLayout.setVisibility(View.GONE);
            pageStateLayout.showLoading();
        }
        loadMoreText.setText(getResources().getString(R.string.loading_data));
        loadingProgress.setVisibility(View.VISIBLE);
        requestPage = page;
        loadingPage = true;

        Logger.info(logTag, "---------childtypeid  sortby:"+selectedChildId + " " + sortId);

        // The callback ignores a response that comes back after detachment.
        ApiManager.getInstance().filterPrograms(getActivity(), null, selectedChildId+"", null, requestPage, pageSize, sortId, null, null, filter1, filter2, filter3, filter4, filter6, ProgramListObject.class, new ServiceHelper.ResponseCallback<ProgramListObject>() {
            @Override
            public void onResponse(boolean result, ProgramListObject programListObject) {
                // Reset before the isAdded check, so a response that is ignored does not leave
                // loading blocked.
                loadingPage = false;
                if(!isAdded()) return;
                footerLayout.setVisibility(View.VISIBLE);
                pageStateLayout.hideLoading();


                if(programListObject != null) {
                    ArrayList<ProgramListObject.ProgramListItem> itemArrayList = (ArrayList<ProgramListObject.ProgramListItem>) programListObject.getList();
                    // An empty or missing list on page 1 posts message 0 to clear the adapter and
                    // shows the no-data page. hasMore false then stops both scroll loading and
                    // pull-to-refresh.
                    if(itemArrayList == null || itemArrayList.size() == 0){
                        loadMoreText.setText("没有更多了!");
                        loadingProgress.setVisibility(View.GONE);
                        if(requestPage == 1){
                            uiHandler.sendEmptyMessage(0);
                            loadMoreText.setOnClickListener(refreshClickListener);
                            hasMore = false;
                            pageStateLayout.setState(R.drawable.image_no_data, "暂无相关数据", false).show();
                        }else {
                            // A later page just ends the feed; the footer keeps "没有更多了!" without a
                            // tap action.
                            loadMoreText.setOnClickListener(null);
                        }

                    }else {



                        // Items of type 3 are collected first and removed afterwards, because
                        // removing inside the for-each loop would throw
                        // ConcurrentModificationException.
                        ArrayList<ProgramListObject.ProgramListItem> needRemoveItems = new ArrayList<>();

                        for (ProgramListObject.ProgramListItem item : itemArrayList) {
                            if (item.getType() == 3) {
                                needRemoveItems.add(item);
                            }
                        }
                        itemArrayList.removeAll(needRemoveItems);
                        // Every item was type 3. With a network connection this counts as no data;
                        // without one it is handled like a network failure.
                        if(itemArrayList.size() <= 0){
                            if(CommonUtils.isNetworkAvailable()){
                                if(requestPage == 1){
                                    uiHandler.sendEmptyMessage(0);
                                    hasMore = false;
                                    pageStateLayout.setState(R.drawable.image_no_data, getString(R.string.channel_no_data), true).show();
                                }
                                loadMoreText.setText("没有更多了!");
                                loadingProgress.setVisibility(View.GONE);
                                loadMoreText.setOnClickListener(null);
                            }else{
                                showError(ErrorType.NETWORK_ERROR, getResources().getString(R.string.network_disconnection));
                                // A failed first page (a first load, a pull or a tab change)
                                // shows the full-page error and starts again at page 1.
                                if (requestPage == 1) {
                                    nextPage = 1;
                                    hasMore = false;
                                    pageStateLayout.setState(R.drawable.image_network_not_connection, getString(R.string.network_disconnection), true).show();
                                    return;
                                }
                                loadMoreText.setOnClickListener(refreshClickListener);
                                loadMoreText.setText("点击刷新更多");
                                loadingProgress.setVisibility(View.GONE);
                            }
                            return ;
                        }


                        // A successful page clears the error state, so the next failure toasts
                        // again.
                        errorType = ErrorType.NONE;
                        pageStateLayout.showContent();

                        // Example: the first load calls with append=true, so 18 items are added to
                        // the empty list and nextPage goes from 1 to 2. A refresh replaces the
                        // list and sets nextPage to 2 directly.
                        if(append) {
                            programs.addAll(itemArrayList);
                            nextPage += 1;
                        }else {
                            programs.clear();
                            programs.addAll(itemArrayList);
                            System.err.println("------------refresh");
                            nextPage = 2;
                        }


                        // Message 1 sets hasMore to true and pushes programs into the active
                        // adapter on the handler's thread.
                        uiHandler.sendEmptyMessage(1);

                        // A short first page marks the end in the footer. Tapping the footer still
                        // calls loadPrograms with nextPage.
                        if(itemArrayList.size() < pageSize && requestPage == 1){
                                loadMoreText.setText("没有更多了!");
                                loadingProgress.setVisibility(View.GONE);
                                loadMoreText.setOnClickListener(refreshClickListener);
                        }


                    }
                }else {
                    // No response object at all: network availability decides between the
                    // server-error and network-error messages. A first page shows the full-page
                    // state and returns.
                    if(CommonUtils.isNetworkAvailable()){
                        showError(ErrorType.SERVER_ERROR, getResources().getString(R.string.service_exception));
                        if(requestPage == 1){
                            nextPage = 1;
                            hasMore = false;
                            pageStateLayout.setState(R.drawable.image_service_exception,  getString(R.string.service_exception), true).show();
                            return;
                        }

                    }else{
                        showError(ErrorType.NETWORK_ERROR, getResources().getString(R.string.network_disconnection));
                        if (requestPage == 1) {
                            nextPage = 1;
                            hasMore = false;
                            pageStateLayout.setState(R.drawable.image_network_not_connection, getString(R.string.network_disconnection), true).show();
                            return;
                        }
                    }

                    // A failed later page leaves nextPage unchanged, so tapping the footer retries
                    // the same page and appends.
                    loadMoreText.setOnClickListener(refreshClickListener);
                    loadMoreText.setText("点击刷新更多");
                    loadingProgress.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Builds one chip. Only selected decides the highlight background; the chip's tag holds the
     * FilterTab that the click listener reads back.
     */
    private View createTabView(FilterTab tab,boolean selected, boolean addBackGround, boolean isLast){
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        linearParams.leftMargin = (int) AppConfig.dpToPx(8);
        linearParams.rightMargin = (int) AppConfig.dpToPx(8);
        int vPadding = (int) AppConfig.dpToPx(3);
        TextView view;
        if(selected || addBackGround ){
            view =new TextView(getActivity());
        }else {
            view =new TextView(getActivity());
        }

        view.setLayoutParams(linearParams);
        view.setPadding((int) AppConfig.dpToPx(10), vPadding, (int) AppConfig.dpToPx(10), vPadding);
        view.setText(tab.label);
        view.setTag(tab);
        // The id encodes row and position, for example tabKey 1 with index 2 gives 12.
        // updateTabSelection finds chips by rebuilding this number.
        view.setId(tab.tabKey * 10 + tab.index);
        view.setTextSize(16);
        view.setOnClickListener(tabClickListener);
        if(selected) {
            view.setBackground(getResources().getDrawable(R.drawable.bg_search_filter));
        }
        return view;
    }

    /**
     * Applies a chip click to the request state, updates the highlight, then reloads page 1
     * replacing the list. Clicks on the already selected chip, or with no matching row, do
     * nothing.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FilterTab tab = (FilterTab) v.getTag();
            if(tab == null) return ;
            int key = tab.tabKey;
            // addTabRow gives each row the tabKey of its first tab as its id, so the row is found
            // here by tab.tabKey.
            View tabLayout = tabContainer.findViewById(key);
            if(tabLayout == null) return ;
            if(typeChildren != null) {
                System.err.println("------------name:" + tab.label + "  " + tab.value);
            }
            if (tab.selected) return;
            Logger.debug(logTag, "------key:"+tab.key);
            switch (tab.key){
                case typeKey:
                {
                    // Skips the reload when the category already matches and the last load had no
                    // error.
                    if(selectedChildId == tab.value && errorType == ErrorType.NONE) return;
                    // For this labelPosition, chips labelled 歌手 or 歌单 open an activity by class
                    // name instead of filtering.
                    if(typeChildren.getLabelPosition() == AppConfig.typeSetting){
                        if("歌手".equals(tab.label)) {
                            AppUtil.startActivityByName(getActivity(), "com.melsadex.mobile.music.ui.SingerListActivity");
                            return;
                        }else if("歌单".equals(tab.label)){
                            AppUtil.startActivityByName(getActivity(), "com.melsadex.mobile.music.ui.SongListActivity");
                            return;
                        }

                    }
                    selectedChildId = tab.value;
                    updateTabSelection(typeTabs, tabLayout, tab);
                }
                break;
                // Filter rows are looked up as tabGroups.get(tabKey - 1), so a row with tabKey k
                // must sit at index k - 1 in tabGroups.
                case filterKey1:
                {
                    filter1 = tab.getFilterValue();
                    updateTabSelection(tabGroups.get(key - 1), tabLayout, tab);
                }
                break;
                case filterKey2:
                {
                    filter2 = tab.getFilterValue();
                    updateTabSelection(tabGroups.get(key - 1), tabLayout, tab);
                }
                break;
                case filterKey3:
                {
                    filter3 = tab.getFilterValue();
                    updateTabSelection(tabGroups.get(key - 1), tabLayout, tab);
                }
                break;
                case filterKey4:
                    // 该筛选项不触发刷新
                    return;
                // Rows keyed filterKey5 write the filter4 field.
                case filterKey5:
                {
                    filter4 = tab.getFilterValue();
                    updateTabSelection(tabGroups.get(key - 1), tabLayout, tab);
                }
                break;
                case filterKey6:
                {
                    filter6 = tab.getFilterValue();
                    updateTabSelection(tabGroups.get(key - 1), tabLayout, tab);
                }
                break;
                // Changes the sort order sent as sortId; an unchanged order with no error returns
                // without reloading.
                case sortKey:
                {
                    if(sortId == tab.value && errorType == ErrorType.NONE ) return;
                    sortId = tab.value;
                    updateTabSelection(sortTabs, tabLayout, tab );
                }
                break;
                default:
                    return;

            }
            // Any change that reaches this line reloads from page 1 and replaces the list.
            loadPrograms(1, null, null, false);


        }
    };



    /**
     * Marks exactly the chip at selectedTab.index as selected in both the list and the view,
     * clears the rest, and centers the chosen chip. tabLayout must be the row's
     * HorizontalScrollView, and tab indices must equal list positions.
     */
    private void updateTabSelection(ArrayList<FilterTab> filterTabs, View tabLayout, FilterTab selectedTab){

        String label = selectedTab.label;
        int tabKey = selectedTab.tabKey;
        int index = selectedTab.index;
        for (int i = 0; i < filterTabs.size(); i++){
            TextView view = (TextView) tabLayout.findViewById(tabKey*10 + i);
            if(view == null) continue;
            if(i == index){
                filterTabs.get(i).selected =true;
                view.setBackground(getResources().getDrawable(R.drawable.bg_search_filter));
                scrollToCenter((HorizontalScrollView) tabLayout, view);

            }else {
                filterTabs.get(i).selected = false;
                view.setBackground(null);
            }
        }
        updateFilterSummary();
    }







    /**
     * Retries or continues from nextPage. It appends when nextPage is above 1 and replaces
     * otherwise; for example, nextPage 3 loads page 3 onto the list, and nextPage 1 reloads page
     * 1.
     */
    View.OnClickListener refreshClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.text:
                case R.id.refresh_again:{
                    loadPrograms(nextPage, null, null, nextPage != 1);
                    return;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video2_with_ptr;
    }



    /**
     * Mode 2 needs "subchildtypeid" in the arguments; without it, the cast unboxes null and
     * throws. The mode and child id are stored before loadTypeTabs reads them.
     */
    @Override
    protected void initView() {
        super.initView();
        keyword = getArguments().getString("keyword");
        typeId = (int) getArguments().getSerializable("childtypeid") ;
        mode =  (int) getArguments().getSerializable("type");
        if(mode == 2){
            selectedChildId = (int) getArguments().getSerializable("subchildtypeid");
        }
        loadTypeTabs(typeId);



    }

    /**
     * Builds the list with its header rows and footer, picks the adapter, starts the first load
     * and wires pull-to-refresh. The page-state refresh button continues from nextPage, like the
     * footer.
     */
    public void initViews(){
        ptrFrame = (PtrHTFrameLayout) rootView.findViewById(R.id.pull_to_fresh_view);
        pageStateLayout = (PageStateLayout) rootView.findViewById(R.id.page_state_layout);
        pageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPrograms(nextPage, null, null, nextPage != 1);
            }
        });
        // With no category node, the pull-to-refresh view is hidden and only the no-data page
        // remains.
        if(typeChildren == null){
            Logger.info(logTag,"typechildren == null， typeId:"+typeId);
            ptrFrame.setVisibility(View.GONE);
            pageStateLayout.setState(R.drawable.image_no_data, "请检查栏目树!", false).show();
            ToastUtil.showToast(getActivity(), "请检查栏木树");
            return;
        }



        frameLayout = (FrameLayout) rootView.findViewById(R.id.frame);

        listView = (ExpandWrapListView) rootView.findViewById(R.id.listview);
        floatLayout = (RelativeLayout) rootView.findViewById(R.id.floatView);
        floatText = (TextView) floatLayout.findViewById(R.id.floatText);
        // Tapping the floating bar jumps back to the top of the list, where the filter rows are
        // visible.
        floatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listView.setSelection(0);
            }
        });

        // The header is added to a ListView, so it needs AbsListView layout params.
        tabContainer = new LinearLayout(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        tabContainer.setLayoutParams(layoutParams);
        tabContainer.setOrientation(LinearLayout.VERTICAL);

        // Runs after ptrFrame, pageStateLayout and floatText are assigned, because building the
        // rows uses all three.
        setupTabGroups();


        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling to the last row, which is the footer, triggers the next page, but only
                // while hasMore is true and no request is pending.
                if(!loadingPage && hasMore && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == listView.getCount() - 1){
                    loadPrograms(nextPage, null, null, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating summary bar is hidden whenever the header row is back in view.
                if(firstVisibleItem == 0){
                    floatLayout.setVisibility(View.GONE);
                }
            }
        });

        // Scrolling up hides the summary bar. Scrolling down shows it with a 500 ms slide of 50
        // dp, but not while the list is at the top.
        listView.setOnMoveDirectionChangedListener(new ExpandWrapListView.OnMoveDirectionChangedListener() {
            @Override
            public void onMoveUp() {
                floatLayout.setVisibility(View.GONE);
            }

            @Override
            public void onMoveDown() {
                if(floatLayout.getVisibility() != View.VISIBLE) {
                    if(listView.getFirstVisiblePosition()== 0) return;
                    floatLayout.setVisibility(View.VISIBLE);
                    AnimatorSet showAnim = new AnimatorSet();
                    showAnim.playTogether(ObjectAnimator.ofFloat(floatLayout,"translationX",0,0), ObjectAnimator.ofFloat(floatLayout,"translationY",0,(int) AppConfig.dpToPx(50)));
                    showAnim.setDuration(500).start();
                }

            }
        });


        // Header and footer are added before any setAdapter call below.
        listView.addHeaderView(tabContainer);




        // Inflated without a parent, so list layout params are set explicitly.
        footerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer_layout, null, false);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        loadMoreText = (TextView) footerLayout.findViewById(R.id.text);
        loadingProgress = footerLayout.findViewById(R.id.loading_progress);
        listView.addFooterView(footerLayout);


        // 8 gives the single-column list, 2 and 3 the three-column poster grid, and anything else
        // the two-column grid. uiHandler switches on the same values and must stay in step, or it
        // will call a null adapter.
        switch (typeChildren.getLabelPosition()){

            case 8:{
                    listAdapter = new ProgramListAdapter2(getActivity(), 0, new ArrayList<ProgramListObject.ProgramListItem>());
                    listView.setAdapter(listAdapter);



            }
            break;
            case 2:
            case 3:{
                gridAdapter = new ProgramGridAdapter(getActivity(), new ArrayList<ProgramListObject.ProgramListItem>());
                listView.setAdapter(gridAdapter);

                PtrFrameLayout.LayoutParams lp = (PtrFrameLayout.LayoutParams) listView.getLayoutParams();
                listView.setLayoutParams(lp);

            }
            break;

            default:{
                recommendAdapter = new RecommendAdapter(getActivity(), new ArrayList<ProgramListObject.ProgramListItem>());
                listView.setAdapter(recommendAdapter);
            }

        }


        // programs is still empty here, so appending page 1 simply fills it and sets nextPage to
        // 2.
        loadPrograms(1, null, null, true);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Loads page 1 after 300 ms, replacing the list. refreshComplete runs right after
                // the request is sent, not when the response arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPrograms(1,null,null, false);
                        ptrFrame.refreshComplete();
                    }
                },300);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while hasMore is true and the content is at its top.
                if(hasMore) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }else {
                    return hasMore;
                }
            }
        });

    }




    /**
     * 两列的推荐网格
     */
    class RecommendAdapter extends ColumnAdapter<ProgramListObject.ProgramListItem> implements View.OnClickListener{

        /**
         * super receives 2 as the column count; the list passed in becomes the initial data.
         */
        public RecommendAdapter(Activity context, ArrayList<ProgramListObject.ProgramListItem> list){
            super(context, 2);
            setData(list);
        }

        @Override
        protected View bindItemView(View v, int p, ProgramListObject.ProgramListItem item, ViewGroup parent) {
            ProgramViewHolder holder ;
            final View ret;
            if(v == null){
                holder = new ProgramViewHolder();
                ret = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_recommend, parent,
                        false);

                holder.poster = (RatioImageView) ret.findViewById(R.id.img);
                holder.sourceText = (TextView) ret.findViewById(R.id.program_source);
                holder.vipText = (TextView) ret.findViewById(R.id.vip_text);

                holder.posterText = (TextView) ret.findViewById(R.id.textview_poster);
                holder.nameText = (TextView) ret.findViewById(R.id.name);
                holder.titleText = (TextView) ret.findViewById(R.id.title);
                holder.icon = (ImageView) ret.findViewById(R.id.icon);
                holder.progress = (ProgressBar) ret.findViewById(R.id.progress);
                holder.progress.setVisibility(View.GONE);
                holder.icon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                holder.subjectFlag = (ImageView) ret.findViewById(R.id.subject_flag);
                holder.playbackCorner = (ImageView) ret.findViewById(R.id.playback_corner);
                ret.setTag(holder);
            }
            else {
                ret = v;
                holder = (ProgramViewHolder) v.getTag();
            }

            ProgramDisplayHelper.setTagVisibility(holder.vipText, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());
            // Type 1 items use the realtime poster URL; all other types use the normal poster URL.
            if(item.getType() == 1)
            {
                if(item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getRealtimePostUrl()))
                {
                    ImageLoader.loadImageUrl(item.getPoster_list().getRealtimePostUrl(), holder.poster);
                }
            }
            else
            {
                // As in the type 1 branch, a missing poster list loads nothing.
                if(item.getPoster_list() != null && item.getPoster_list().getPostUrl() != null)
                {
                    ImageLoader.loadImageUrl(item.getPoster_list().getPostUrl(), holder.poster);
                }
            }

            holder.icon.setVisibility(View.VISIBLE);
            holder.titleText.setText(getString(R.string.vod_play_tiem, item.getShowTimes()));
            holder.titleText.setVisibility(View.VISIBLE);

            // Items with even p get 10 dp on the left and 5 dp on the right; odd p gets the
            // reverse.
            if(p%2==0) {
                ret.setPadding((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(4), (int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(4));
            }else {
                ret.setPadding((int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(4), (int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(4));
            }

            holder.nameText.setText(item.getName());

            holder.posterText.setText(ProgramDisplayHelper.getProgramTag(item));

            // The tag text view is shown only when ProgramDisplayHelper returns a non-empty tag.
            if(!TextUtils.isEmpty(holder.posterText.getText())){
                holder.posterText.setVisibility(View.VISIBLE);
            }else {
                holder.posterText.setVisibility(View.GONE);
            }

            // The holder keeps the bound item so playProgram can read it back from the clicked
            // view.
            holder.item = item;
            ret.setOnClickListener(this);

            return ret;
        }

        /**
         * Swaps in the given list and redraws.
         */
        public void setPrograms(ArrayList<ProgramListObject.ProgramListItem> itemArrayList) {
            setData(itemArrayList);
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // Grid cells hold a ProgramViewHolder, so playProgram is called with isListItem false.
            playProgram(v, recommendAdapter, false);
        }


    }


    /**
     * 三列的海报网格
     */
    public class ProgramGridAdapter extends ColumnAdapter<ProgramListObject.ProgramListItem> implements View.OnClickListener{

        /**
         * super receives 3 as the column count.
         */
        public ProgramGridAdapter(Activity context, ArrayList<ProgramListObject.ProgramListItem> list){
            super(context, 3);
        }

        @Override
        protected View bindItemView(View v, int p, ProgramListObject.ProgramListItem item, ViewGroup parent) {
            ProgramViewHolder holder ;
            final View ret;
            if(v == null){
               holder = new ProgramViewHolder();
                ret = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_wraplistview, parent,
                        false);

                holder.poster = (RatioImageView) ret.findViewById(R.id.img);

                holder.sourceText = (TextView) ret.findViewById(R.id.program_source);
                holder.vipText = (TextView) ret.findViewById(R.id.vip_text);
                holder.posterText = (TextView) ret.findViewById(R.id.textview_poster);
                holder.nameText = (TextView) ret.findViewById(R.id.name);
                holder.titleText = (TextView) ret.findViewById(R.id.title);
                holder.icon = (ImageView) ret.findViewById(R.id.icon);

                holder.icon.setVisibility(View.GONE);
                holder.icon.setColorFilter(getResources().getColor(AppConfig.themeColor));
                holder.sourceText.setVisibility(View.VISIBLE);

                ret.setTag(holder);
            }
            else {
                ret = v;
                holder = (ProgramViewHolder) v.getTag();
            }

            // Padding follows p % 3: 6/0 dp, then 3/3 dp, then 0/6 dp on the left and right.
            switch (p % 3) {
                case 0: {
                    ret.setPadding((int) AppConfig.dpToPx(6), (int) AppConfig.dpToPx(4), (int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(4));
                }
                break;
                case 1: {
                    ret.setPadding((int) AppConfig.dpToPx(3), (int) AppConfig.dpToPx(4), (int) AppConfig.dpToPx(3), (int) AppConfig.dpToPx(4));
                }
                break;
                case 2: {
                    ret.setPadding((int) AppConfig.dpToPx(0), (int) AppConfig.dpToPx(4), (int) AppConfig.dpToPx(6), (int) AppConfig.dpToPx(4));
                }
                break;
            }

            ProgramDisplayHelper.setTagVisibility(holder.vipText, item.getIs_purchased(), item.getType(), item.isAddLookbackCorner());
            // A missing poster list loads nothing.
            if(item.getPoster_list() != null && item.getPoster_list().getPostUrlBySize(AppConfig.smallPosterSize) != null) {
                ImageLoader.loadImage(holder.poster.getContext(), item.getPoster_list().getPostUrlBySize(AppConfig.smallPosterSize), holder.poster);
            }


            holder.nameText.setText(item.getName());

            holder.posterText.setText(ProgramDisplayHelper.getProgramTag(item));

            holder.sourceText.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.titleText.setText(getString(R.string.vod_play_tiem, item.getShowTimes()));
            holder.titleText.setVisibility(View.VISIBLE);



            holder.item = item;


            if(!TextUtils.isEmpty(holder.posterText.getText())){
                holder.posterText.setVisibility(View.VISIBLE);
            }else {
                holder.posterText.setVisibility(View.GONE);
            }
            ret.setOnClickListener(this);
            return ret;
        }


        public void setPrograms(ArrayList<ProgramListObject.ProgramListItem> itemArrayList) {
            setData(itemArrayList);
            notifyDataSetChanged();
        }


        @Override
        public void onClick(View v) {
           playProgram(v, null, false);
        }
    }

    /**
     *
     * 单列的节目列表
     *
     */
    class ProgramListAdapter2 extends ArrayAdapter<ProgramListObject.ProgramListItem> implements View.OnClickListener{

        /**
         * resource is passed as 0 because getView inflates its own layout. The list given in
         * becomes the adapter's own storage.
         */
        public ProgramListAdapter2(Context context, int resource, List<ProgramListObject.ProgramListItem> programListItems) {
            super(context, 0, programListItems);
        }



        /**
         * Clears the adapter's storage, then copies the given items into it, so the caller's list
         * is only read, never cleared.
         */
        public void setPrograms(ArrayList<ProgramListObject.ProgramListItem> itemArrayList) {
            clear();
            addAll(itemArrayList);
            notifyDataSetChanged();

        }

        public void refreshPrograms(ArrayList<ProgramListObject.ProgramListItem> itemArrayList) {
            setPrograms(itemArrayList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ListViewHolder holder;
            if(view == null ){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_program2, viewGroup, false);

                holder = new ListViewHolder();
                holder.poster = (RatioImageView) view.findViewById(R.id.poster);
                holder.posterText = (TextView) view.findViewById(R.id.podter_textview);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.scoreText = (TextView) view.findViewById(R.id.score);
                holder.descText = (TextView) view.findViewById(R.id.desc);
                holder.playTimesText = (TextView) view.findViewById(R.id.play_times);
                holder.playIcon = (TextView) view.findViewById(R.id.play_icon);
                holder.sourceText = (TextView) view.findViewById(R.id.program_source);
                holder.commentCount = (TextView) view.findViewById(R.id.comment_count);
                holder.subjectFlag = (ImageView) view.findViewById(R.id.subject_flag);
                view.setTag(holder);
            }else
                holder = (ListViewHolder) view.getTag();

            // Name, score, source and comment count are hidden; the description view shows the
            // name instead.
            ProgramListObject.ProgramListItem item = getItem(position);


            if(item.getPoster_list() != null)
            {
                ImageLoader.loadImageUrl(item.getPoster_list().getPostUrlBySize("246x138"), holder.poster);
            }
            holder.scoreText.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.sourceText.setVisibility(View.GONE);
            holder.playIcon.setTextColor(getResources().getColor(R.color.gray));
            holder.commentCount.setVisibility(View.GONE);

            holder.item = item;
            // Whitespace is stripped from the name, so "A B" becomes "AB"; an empty name shows
            // 暂无简介.
            holder.descText.setText(!TextUtils.isEmpty(item.getName())? item.getName().replaceAll("\\s",""):"暂无简介");
            // Type 21 items show the subject flag; the flag is reset for every other type, which
            // matters because views are recycled.
            if(item.getType() == 21) {
                holder.subjectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.subjectFlag.setVisibility(View.GONE);
            }
            IconFont.applyToView(holder.playIcon);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playTimesText.setText(getString(R.string.vod_play_tiem, item.getShowTimes()));
            holder.playTimesText.setVisibility(View.VISIBLE);




            view.setOnClickListener(this);
            return view;
        }

        /**
         * Holder for single-column rows; playProgram casts to it when isListItem is true.
         */
        public class ListViewHolder{
            RatioImageView poster;

            TextView posterText;
            TextView nameText ;
            TextView scoreText ;
            TextView descText ;
            TextView playTimesText;
            TextView playIcon;
            TextView sourceText, commentCount;
            ImageView subjectFlag;
            ProgramListObject.ProgramListItem item;
        }

        @Override
        public void onClick(View v) {
            // List rows hold a ListViewHolder, so isListItem is true here.
            playProgram(v, null, true);
        }
    }


    /**
     * 点击播放
     * @param v
     * @param adapter
     */
    public void playProgram(View v, RecommendAdapter adapter, boolean isListItem){

        // isListItem must match the holder class in the view's tag, or the cast throws
        // ClassCastException.
        ProgramListObject.ProgramListItem item = null;
        if(isListItem) {
            item = ((ProgramListAdapter2.ListViewHolder) v.getTag()).item;
        }else {
            item = ((ProgramViewHolder) v.getTag()).item;
        }

        // Launches the item with action 13 and the current category id as label. If the callback
        // reports load, a message dialog is shown.
        new ProgramLauncher.Builder(getContext(),item.getType(), item.getId())
                .setActionParam(13L)
                .setLabelParam(selectedChildId+"")
                .setSeriesId(item.getSeries_id()).setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                .setListener(new ProgramLauncher.Callback(){
                    @Override
                    public void onResult(int result, boolean load) {
                        if(load) {
                            showMessageDialog();

                        }
                    }
                })
                .build().startPlayer();
                    }

    /**
     * Toasts for 1000 ms only when the error type differs from the stored one, so repeated
     * failures of one kind toast once until a success resets it.
     */
    public void showError(ErrorType errorType, String errrMsg){
        if(this.errorType == errorType) return ;
        this.errorType = errorType;
        ToastUtil.showCustomToast(Gravity.CENTER, getActivity(), errrMsg, 1000);
    }


    /**
     * 拼接已选的筛选项，显示在悬浮栏
     */
    private void updateFilterSummary(){
        if(tabGroups== null) return ;
        // Example: 最热 and a category 电影 selected give "最热▪电影▪", and the last separator is cut to
        // give "最热▪电影". At least one selected summary tab must exist; otherwise lastIndexOf
        // returns -1 and subSequence throws. The sort row always has one selected tab, which keeps
        // this true.
        String summary ="";
        for (int i = 0; i < tabGroups.size(); i++){
            for (int j = 0; j < tabGroups.get(i).size(); j++){
                if (tabGroups.get(i).get(j).selected && tabGroups.get(i).get(j).showInSummary)
                summary += tabGroups.get(i).get(j).label + "▪";
            }
        }
        summary = (String) summary.subSequence(0, summary.lastIndexOf("▪"));

        if(floatText != null){
            floatText.setText(summary);
        }

    }



    /**
     * Holder for both grid adapters; not every adapter fills every view.
     */
    private class ProgramViewHolder{
        RatioImageView poster;
        TextView sourceText, titleText, nameText, vipText, posterText;
        ImageView icon, subjectFlag, playbackCorner;
        ProgressBar progress;
        ProgramListObject.ProgramListItem item;
    }

    /**
     * NONE means the last load succeeded or none has failed yet.
     */
    private enum ErrorType{
        SERVER_ERROR, NETWORK_ERROR, NONE
    }


    private void addTabRow(ArrayList<FilterTab> filterTabs, LinearLayout container){
        // Empty or null lists add no row. Each chip goes into the inner LinearLayout, and the
        // whole row goes into container.
        if(filterTabs == null || filterTabs.size() == 0) return ;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        View scrollContainer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_horizontal_view, container, false);
        HorizontalScrollView hsView = ((HorizontalScrollView) scrollContainer);
        LinearLayout scrollView = (LinearLayout) hsView.findViewById(R.id.horozontal_layout);
        // The row id is the first tab's tabKey, which tabClickListener and updateTabSelection use
        // to find this row.
        hsView.setId(filterTabs.get(0).tabKey);
        for (int i = 0; i < filterTabs.size(); i++){
            FilterTab tab = filterTabs.get(i);
            View view;
            if(i == 0 ){
                view = createTabView(tab, tab.selected, true, false);
            }else if(i == filterTabs.size() - 1){
                view = createTabView(tab, tab.selected, false, true);
            }else {
                view = createTabView(tab, tab.selected, false, false);
            }
            scrollView.addView(view);
            // Remembers the selected category chip so it can be centered after layout.
            if(tab.key == typeKey) {
                if (tab.selected) {
                    selectedTabView = view;
                }

            }
        }
        container.addView(hsView, linearParams);

        // A row whose tabs are category tabs becomes scrollHeaderView.
        if(filterTabs.get(0).key == typeKey){
            scrollHeaderView = hsView;
        }

        // Each row is handed to ptrFrame as a horizontal scroll view.
        if(ptrFrame != null) {
            ptrFrame.setHorizontalScrollView(hsView);
        }

    }


    /**
     * 1 dp full-width line placed after each row.
     */
    private  View createDivider(){
        View divider = new View(getActivity());
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) AppConfig.dpToPx(1)));
        divider.setBackgroundColor(getResources().getColor(R.color.bg_readnews));
        return divider;
    }


    /**
     * Message 0 clears the active adapter after an empty first page. Message 1 sets hasMore and
     * pushes programs into the adapter chosen by labelPosition.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: {
                    // Clears only while the latest request is still page 1, because requestPage is
                    // shared and may already belong to a newer request.
                    if(requestPage == 1) {
                        hasMore = false;
                        nextPage = 1;
                        switch (typeChildren.getLabelPosition()) {
                            case 8:{
                                    listAdapter.clear();
                                    listAdapter.notifyDataSetChanged();

                            }break;
                            case 2:
                            case 3:{
                                gridAdapter.getItems().clear();
                                gridAdapter.notifyDataSetChanged();
                            }
                            break;
                            default:{
                                    recommendAdapter.getItems().clear();
                                    recommendAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                }
            break;
                case 1:
                {
                    // Drops queued copies of message 1, since each copy would push the same
                    // programs again.
                    removeMessages(1);
                    hasMore = true;
                    switch (typeChildren.getLabelPosition()) {

                        case 8:{
                                listAdapter.refreshPrograms(programs);
                            listAdapter.notifyDataSetChanged();

                        }
                        break;
                        case 2:
                        case 3:{

                            gridAdapter.setPrograms(programs);
                            gridAdapter.notifyDataSetChanged();
                        }
                        break;
                        default:{
                                recommendAdapter.setPrograms(programs);
                            recommendAdapter.notifyDataSetChanged();
                             }
                    }
                }
            }
        }
    };



    private void setupTabGroups(){
        // This order puts the sort row at index 0 (tabKey 1) and the category row at index 1
        // (tabKey 2), matching tabGroups.get(tabKey - 1).
        tabGroups.add(sortTabs);
        tabGroups.add(typeTabs);
        renderTabGroups();
    }

    private void renderTabGroups(){
        for (int i = 0; i < tabGroups.size(); i++){
            // A divider follows every row, including the last.
            addTabRow(tabGroups.get(i), tabContainer);
            tabContainer.addView(createDivider());
        }

        // Centering waits 500 ms because chip positions and widths are only known after layout.
        tabContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(scrollHeaderView != null && selectedTabView != null) {
                    scrollToCenter(((HorizontalScrollView)scrollHeaderView), selectedTabView);
                }
            }
        },500);


        // measure(0, 0) asks for the header's natural height. It is used as pageStateLayout's top
        // margin so the loading and empty states appear below the filter rows; pageStateLayout
        // must use FrameLayout params.
        tabContainer.measure(0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pageStateLayout.getLayoutParams();
        lp.topMargin = tabContainer.getMeasuredHeight();
        pageStateLayout.setLayoutParams(lp);
        pageStateLayout.requestLayout();

        // Fills the floating bar with the initially selected labels.
        updateFilterSummary();
    }







}
