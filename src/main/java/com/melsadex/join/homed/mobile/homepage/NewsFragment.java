/*
 * Shows one tab's program list as a paged list that can be pulled to refresh, built from vlayout
 * delegate adapters. loadData and pull-to-refresh reset pageIndex to 1 and call reloadData. On the
 * first tab that fetches recommendations, appends ads and hands that list to setupRecyclerView as
 * a banner; other tabs call setupRecyclerView(null). setupRecyclerView rebuilds every adapter,
 * newsAdapter and footerAdapter included, before it calls requestPrograms, whose answers reach
 * showPrograms or onLoadError. A full page of 30 advances pageIndex, and scrolling to the footer
 * requests the next page.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendWithOutContentTypeResp;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.homepage.adapter.BannerSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.LoadMoreAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.NewsAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.SpaceAdapter;
import com.melsadex.join.homed.mobile.homepage.entry.FunEntryAdapter;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NewsFragment extends AbsBaseFragment {

    @BindView(R.id.ptrHTFrameLayout)
    PtrHTFrameLayout mPtrHTFrameLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    //首个tab，额外显示banner和菜单
    boolean isHomeTab = false;

    /**
     * Set from the arguments in initView and sent as the type id of every program-list request.
     */
    private int typeId;
    private String typeName;
    //当前tab的index
    private int currentIndex;

    /**
     * Page the next request asks for, starting at 1. showPrograms increments it only after a full
     * page, and loadData and pull-to-refresh reset it to 1. requestPrograms compares it with the
     * page each answer was for.
     */
    private int pageIndex = 1;

    //loading控制
    List<Integer> contentViewIds;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mStatusView;

    /**
     * Both are replaced on each setupRecyclerView call and stay null until the first one, which is
     * why the scroll listener checks footerAdapter for null.
     */
    NewsAdapter newsAdapter;
    LoadMoreAdapter footerAdapter;

    /**
     * Stores the arguments under the keys initView reads back; currentIndex 0 makes the fragment
     * the home tab.
     */
    public static NewsFragment newInstance(int currentIndex, int typeId, String typeName) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("currentIndex", currentIndex);
        args.putInt("typeId", typeId);
        args.putString("typeName", typeName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Status 0 shows the empty view with msg; any other value shows the error view, whose retry
     * button runs reloadData. On the home tab nothing is shown, so the banner and menu stay
     * visible even when the list is empty or failed.
     */
    private void showStatus(int status, String msg) {
        if (isHomeTab) {
            return;
        }
        if (status == 0) {
            mStatusView.showEmpty(R.drawable.image_no_data, "", msg);
        } else {
            mStatusView.showError(R.drawable.image_service_exception, "", msg,
                    "点击重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadData();
                        }
                    });
        }
    }

    /**
     * Applies one page of results. pageSize adds the ids reported in errorIdList to the returned
     * items, so a page counts as full when the two total 30. For example, 28 items plus 2 error
     * ids gives 30 and pageIndex moves on, while 28 items and no error ids ends paging with footer
     * state 3.
     */
    private void showPrograms(ProgramListObject mProgramListObject) {
        if (mPtrHTFrameLayout.isRefreshing()) {
            mPtrHTFrameLayout.refreshComplete();
        }
        hideLoading();
        List<ProgramListObject.ProgramListItem> list = mProgramListObject.getList();
        if (list == null) {
            list = new ArrayList<>();
        }
        int errorIdListSize = mProgramListObject.errorIdList != null ? mProgramListObject.errorIdList.size() : 0;
        Logger.log("errorIdListSize:" + errorIdListSize);

        int pageSize = list.size() + errorIdListSize;
        Logger.log("pageSize:" + pageSize);
        // Page one replaces the list and scrolls to the top; later pages append to it.
        if (pageIndex == 1) {
            newsAdapter.setItems(list);
            newsAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            if (pageSize == 0) {
                Logger.log("第一页都没有数据");
                showStatus(0, getResources().getString(R.string.channel_no_data));
                footerAdapter.setLoadState(3);
                return;
            }

            // A short first page made only of error ids (list empty, pageSize above zero) still
            // shows the empty status.
            if (pageSize < 30) {
                Logger.log("第一页加载完，没有更多了");
                if (list.size() == 0) {
                    showStatus(0, getResources().getString(R.string.channel_no_data));
                }
                footerAdapter.setLoadState(3);
                return;
            }
            Logger.log("可以加载下一页");
        } else {
            newsAdapter.appendItems(list);
            newsAdapter.notifyDataSetChanged();
            if (pageSize < 30) {
                Logger.log("没有更多了");
                footerAdapter.setLoadState(3);
                return;
            }
            Logger.log("还可以加载下一页");
        }

        // Reached only after a full page: footer state 0 is set and the next request will ask for
        // the following page.
        footerAdapter.setLoadState(0);
        ++pageIndex;
    }

    /**
     * A failed first page clears the list and shows the status for code. A failed later page keeps
     * the loaded items, only sets footer state 2 and leaves pageIndex unchanged.
     */
    private void onLoadError(Throwable e, int code, String message) {
        if (mPtrHTFrameLayout.isRefreshing()) {
            mPtrHTFrameLayout.refreshComplete();
        }
        hideLoading();
        if (pageIndex == 1) {
            newsAdapter.setItems(new ArrayList<>());
            newsAdapter.notifyDataSetChanged();
            showStatus(code, message);
        } else {
            footerAdapter.setLoadState(2);
        }
    }

    /**
     * Turns each ad into a list item with id "0" and name "推广", the pair itemClickListener checks
     * to open the ad through MediaLauncher. These items are appended after the recommendations.
     * With no ads in the answer, the recommendations alone go on to setupRecyclerView.
     */
    private void loadAds(final List<ProgramListObject.ProgramListItem> recommendInfoList) {
        ApiManager.getInstance().getAdList("3041",null,AdListResp.class,new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean ok, AdListResp mAdListResp) {
                if (!isAdded()) {
                    isDataLoaded = false;
                    return;
                }
                if (mAdListResp != null && mAdListResp.list != null && mAdListResp.list.size() > 0) {
                    for (int i = 0; i < mAdListResp.list.size(); i++) {
                        ProgramListObject.ProgramListItem item = new ProgramListObject.ProgramListItem();
                        item.setId("0");
                        item.setName("推广");
                        item.setIs_purchased(1);
                        item.setTag(!TextUtils.isEmpty(mAdListResp.list.get(i).ad_url) ? mAdListResp.list.get(i).ad_url : "");
                        item.setSource(!TextUtils.isEmpty(mAdListResp.list.get(i).url) ? mAdListResp.list.get(i).url : "");
                        item.setLink_type(mAdListResp.list.get(i).link_type);
                        if (recommendInfoList != null) {
                            recommendInfoList.add(item);
                        }
                    }
                }
                setupRecyclerView(recommendInfoList);
            }
        });
    }

    /**
     * Builds a fresh layout manager, view pool and adapter chain on every call, so any earlier
     * items are dropped, then starts the program request for the current pageIndex. The adapter
     * order is banner, then menu and spacer (home tab only), then the news list and the footer.
     * The footer must stay last because the scroll listener treats the last adapter position as
     * the footer.
     */
    private void setupRecyclerView(List<ProgramListObject.ProgramListItem> bannerAdList) {
        hideLoading();

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        // Caps on how many scrapped views of each item view type the new pool keeps.
        viewPool.setMaxRecycledViews(10001, 4);

        viewPool.setMaxRecycledViews(10018, 10);

        viewPool.setMaxRecycledViews(20004, 5);
        viewPool.setMaxRecycledViews(20002, 10);
        viewPool.setMaxRecycledViews(20000, 10);
        viewPool.setMaxRecycledViews(20001, 10);
        viewPool.setMaxRecycledViews(20003, 10);

        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, true);
        if (isHomeTab) {
            // The banner is added only when it has at least one entry; the menu and its spacer
            // only when buildMenuItem returns an adapter.
            if (bannerAdList != null && bannerAdList.size() > 0) {
                final BannerSectionAdapter bannerAdapter = new BannerSectionAdapter(getContext(), HomeLayoutFactory.createSingleLayout(), bannerAdList, false);
                bannerAdapter.setItemListener(itemClickListener);
                adapters.add(bannerAdapter);
            }
            DelegateAdapter.Adapter menuItem = buildMenuItem();
            if (menuItem != null) {
                adapters.add(menuItem);
                adapters.add(new SpaceAdapter());
            }
        }
        newsAdapter = new NewsAdapter(HomeLayoutFactory.createSingleLayout(), new ArrayList<>());
        newsAdapter.setClickListener(itemClickListener);

        adapters.add(newsAdapter);
        footerAdapter = new LoadMoreAdapter();
        adapters.add(footerAdapter);

        delegateAdapter.setAdapters(adapters);
        mRecyclerView.setAdapter(delegateAdapter);
        requestPrograms();
    }

    /**
     * Skipped during a pull-to-refresh, so the refresh header is the only indicator.
     */
    private void showLoading() {
        if (!mPtrHTFrameLayout.isRefreshing()) {
            mStatusView.showLoading(contentViewIds);
        }
    }

    /**
     * Also ends any pull-to-refresh, so each result path that calls it stops the header.
     */
    private void hideLoading() {
        if (mPtrHTFrameLayout.isRefreshing()) {
            mPtrHTFrameLayout.refreshComplete();
        }
        mStatusView.showContent();
    }

    /**
     * Does not reset pageIndex: loadData and pull-to-refresh set it to 1 first, and the retry
     * button only appears after a first-page result.
     */
    private void reloadData() {
        if (isHomeTab) {
            loadRecommendations();
        } else {
            setupRecyclerView(null);
        }
    }

    /**
     * Home-tab path. On success the recommendations, or an empty list if none came, go through
     * loadAds. On error the list is set up with no banner, so programs still load.
     */
    private void loadRecommendations() {
        showLoading();
        ApiManager.getInstance().getContentRecommend(null, "4", new ApiCallback<RecommendWithOutContentTypeResp>() {
            @Override
            public void onSuccess(RecommendWithOutContentTypeResp result) {
                Logger.log("onSuccess");
                List<ProgramListObject.ProgramListItem> recommendInfoList = result.getRecommendInfoList();
                if (recommendInfoList == null) {
                    recommendInfoList = new ArrayList<>();
                }
                loadAds(recommendInfoList);
            }

            @Override
            public void onError(Throwable e, int code, String message) {
                if (!isAdded()) {
                    isDataLoaded = false;
                    return;
                }
                Logger.error("onError error:" + message);
                setupRecyclerView(null);
            }
        });
    }


    /**
     * Builds the home-tab menu grid from the children of the second child (index 1) of type 1999,
     * so fewer than two children means no menu. A live-TV entry goes first when AppConfig.typeLive
     * is a known type. It returns null when no entry results, and the caller then adds neither
     * menu nor spacer.
     */
    private DelegateAdapter.Adapter buildMenuItem() {
        TypeListObject.TypeChildren typeChildrenM = MobileApplication.getTypeChildren(1999);
        if (typeChildrenM != null && typeChildrenM.getChildren() != null && typeChildrenM.getChildren().size() > 1) {
            TypeListObject.TypeChildren typeChildrenM2 = typeChildrenM.getChildren().get(1);
            List<PageLinkInfo> fixedIcons = new ArrayList<>();
            if (MobileApplication.getTypeChildren(AppConfig.typeLive) != null) {
                fixedIcons.add(new PageLinkInfo(1, "看电视", AppConfig.typeLive, R.drawable.icon_menu_kds));
            }
            if (typeChildrenM2.getChildren() != null && typeChildrenM2.getChildren().size() > 0) {
                for (TypeListObject.TypeChildren typeChild : typeChildrenM2.getChildren()) {
                    PageLinkInfo linkInfo = new PageLinkInfo(typeChild.getId(), typeChild.getName(), typeChild.getPosterUrl(AppConfig.iconSize), typeChild.getDesc());
                    linkInfo.spanCount = R.drawable.icon_menu_xzfc;
                    fixedIcons.add(linkInfo);
                }
            }
            if (fixedIcons.size() > 0) {
                com.alibaba.android.vlayout.layout.GridLayoutHelper gridLayoutHelper = new com.alibaba.android.vlayout.layout.GridLayoutHelper(4);
                // Four columns without auto-expand, so a short last row keeps the column widths
                // instead of stretching.
                gridLayoutHelper.setAutoExpand(false);
                FunEntryAdapter adapter = new FunEntryAdapter(gridLayoutHelper, fixedIcons);
                adapter.setClickListener(menuClickListener);
                return adapter;
            }
        }
        return null;
    }

    /**
     * The full-screen loading view is shown only for a first page on a non-home tab outside a
     * pull-to-refresh. Each request asks for 30 items, the same size showPrograms tests for a full
     * page.
     */
    private void requestPrograms() {
        if (!isHomeTab && pageIndex == 1 && !mPtrHTFrameLayout.isRefreshing()) {
            showLoading();
        }
        // An answer for another page than the one now due (a next page that a refresh overtook) is
        // dropped, so it neither replaces page one nor moves the paging on.
        final int requestedPage = pageIndex;
        ApiManager.getInstance().getHomedProgramList(typeId + "", pageIndex, 30, null, null, new ApiCallback<ProgramListObject>(ProgramListObject.class) {
            @Override
            public void onSuccess(ProgramListObject obj) {
                // A page removed while its answer was on the way has no views; it loads again when shown.
                if (!isAdded()) {
                    isDataLoaded = false;
                    return;
                }
                if (requestedPage == pageIndex) {
                    showPrograms(obj);
                }
            }

            @Override
            public void onError(Throwable e, int code, String message) {
                if (!isAdded()) {
                    isDataLoaded = false;
                    return;
                }
                if (requestedPage == pageIndex) {
                    onLoadError(e, code, message);
                }
            }
        });
    }

    /**
     * Runs after binding. contentViewIds names the views that showLoading hides; then the divider
     * decoration and the paging scroll listener are installed.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        contentViewIds = new ArrayList<>();
        contentViewIds.add(R.id.ptrHTFrameLayout);
        mPtrHTFrameLayout.setSupportHorizontalScroll(true);
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext()) {
            @Override
            public DividerDecoration.Divider getDivider(RecyclerView parent, int position) {
                DividerDecoration.DividerBuilder decoration;
                // Item view types 10001, 20004, 10018 and 20005 get no divider; every other item
                // gets a 0.5 side line in color_d.
                int type = parent.getAdapter().getItemViewType(position);
                int dividerColor = getResources().getColor(R.color.color_d);
                if (type == 10001 || type == 20004 || type == 10018 || type == 20005) {
                    decoration = new DividerDecoration.DividerBuilder();
                } else {
                    decoration = new DividerDecoration.DividerBuilder().setSideLine(true, dividerColor, 0.5f, 0, 0);
                }
                return decoration.create();
            }
        });

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Stops while the footer is missing, already loading, or reports no more pages.
                if (footerAdapter == null || footerAdapter.isLoading() || !footerAdapter.hasMore()) {
                    return;
                }

                VirtualLayoutManager manager = (VirtualLayoutManager) recyclerView.getLayoutManager();
                int lastItemPosition = manager.findLastVisibleItemPosition();
                int nItemCount = recyclerView.getAdapter().getItemCount() - 1;

                // Fires when the last visible position reaches the final adapter item, the footer.
                // An empty list (its first page still on the way) does not trigger paging; on the
                // home tab the banner and menu come first, so the footer's position does not show it.
                if (newsAdapter.getItemCount() > 0 && lastItemPosition >= nItemCount) {
                    // The footer change is posted to the handler because RecyclerView rejects
                    // adapter updates made inside a scroll callback. requestPrograms runs at once,
                    // with pageIndex already advanced by showPrograms.
                    MobileApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            footerAdapter.setLoadState(1);
                        }
                    });
                    requestPrograms();
                }
            }
        };
        mRecyclerView.addOnScrollListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_qinshui_fragment_news;
    }

    /**
     * Reads the arguments set by newInstance; without them typeId stays 0 and the fragment is not
     * the home tab.
     */
    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getInt("typeId");
            typeName = bundle.getString("typeName");
            currentIndex = bundle.getInt("currentIndex");

            isHomeTab = currentIndex == 0;
            Logger.log(String.format("typeId:%s,typeName:%s,currentIndex:%s", typeId, typeName, currentIndex));
        }
    }

    /**
     * Pull-to-refresh restarts from page one. An answer still pending for a later page is then
     * dropped by the page check in requestPrograms.
     */
    @Override
    protected void initListener() {
        super.initListener();
        mPtrHTFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 1;
                reloadData();
            }
        });
    }

    /**
     * Initial load: paging restarts at page one before reloadData rebuilds the list.
     */
    @Override
    protected void loadData() {
        super.loadData();
        pageIndex = 1;
        reloadData();
    }

    //菜单点击
    EntryClickListener<PageLinkInfo> menuClickListener = new EntryClickListener<PageLinkInfo>() {
        @Override
        public void onItemClick(View view, int position, PageLinkInfo item, String module) {
            if (item == null)
                return;
            PageRouter.openHomeItem(getContext(), item);
        }
    };

    //banner和列表共用的点击回调
    EntryClickListener<ProgramListObject.ProgramListItem> itemClickListener = new EntryClickListener<ProgramListObject.ProgramListItem>() {
        @Override
        public void onItemClick(View view, int position, ProgramListObject.ProgramListItem item, String module) {
            if (item == null) {
                return;
            }
            // Ad items built in loadAds are recognized by id "0" and name "推广" and opened through
            // MediaLauncher with their link type. An ad with an empty source does nothing.
            if (TextUtils.equals(item.getId(), "0") && TextUtils.equals(item.getName(), "推广")) {
                int link_type = item.getLink_type();
                if (!TextUtils.isEmpty(item.getSource())) {
                    MediaLauncher.launchByType(getActivity(), link_type, item.getSource());
                }
                return;
            }
            // Every other item starts the player through ProgramLauncher; when the launcher
            // reports a true result, a message dialog is shown.
            ProgramLauncher.createBuilder(getContext(), item.getType(), item.getId())
                    .setActionParam(13L)
                    .setSeriesId(item.getSeries_id())
                    .setLabelParam(module)
                    .setAlbumId("" + item.creater_id)
                    .setPosition(item.status)
                    .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                    .setListener(new ProgramLauncher.Callback() {
                        @Override
                        public void onResult(int type, boolean bResult) {
                            if (bResult) {
                                showMessageDialog();
                            }
                        }
                    })
                    .build()
                    .startPlayer();

        }
    };
}
