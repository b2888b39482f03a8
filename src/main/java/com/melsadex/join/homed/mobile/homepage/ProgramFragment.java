/*
 * Builds one home-page tab for a program category, with its sections chosen by style
 * configuration. loadData looks up the category from the typeId argument. If that category's style
 * shows banners, it fetches programs, appends ad-list promotion items and hands the result to
 * buildLayout; otherwise it calls buildLayout directly. buildLayout stacks sections in a
 * DelegateAdapter: banner, child-category entries, then for each styled child a title, list or
 * scroll section, footer and ad slot. Each section fills itself from its own asynchronous request.
 * Shared click listeners route to list pages, media launch or the player, and failures switch to a
 * PageStateLayout state.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.listener.api.ApiException;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.homepage.adapter.AdSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BannerSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseListAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BottomSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.FootSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.HorizontalScrollAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.NewsListAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.PosterAdapter2;
import com.melsadex.join.homed.mobile.homepage.adapter.TitleSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.listener.ActionListener;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.mobile.homepage.listener.TypeSelectListener;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.util.TypeRegistry;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.style.data.HomePageModelStyleBean;
import com.melsadex.join.homed.style.data.HomePageStyleBean;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The fields typeId and typeChildren are set in initView and loadData and read by buildLayout and
 * every listener, so loadData must have resolved typeChildren before any section is built or
 * clicked.
 */
public class ProgramFragment extends AbsBaseFragment {

    /**
     * Bound view fields stay package-visible because ProgramFragment_ViewBinding assigns them
     * directly and nulls them again on unbind.
     */
    @BindView(R.id.ptrHTFrameLayout)
    PtrHTFrameLayout mPtrHTFrameLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.pageStateLayout)
    PageStateLayout mPageStateLayout;

    /**
     * Read from the "typeId" argument in initView; it stays 0 when the fragment has no arguments
     * bundle.
     */
    private int typeId;
    /**
     * Re-resolved from typeId on every loadData; a null result leads to page state 2 instead of a
     * layout.
     */
    private TypeListObject.TypeChildren typeChildren;
    /**
     * Recreated on each buildLayout and also handed to the poster grid layout of non-scroll
     * sections.
     */
    DelegateAdapter delegateAdapter;

    /**
     * Shared by the icon, folder and grid entry adapters. An entry with a null value or a
     * non-positive itemId does nothing, so the folder placeholder with id -1 is inert here. The
     * parent's own id maps to child 0. Example: parent 5 with entry 12 opens openProgramList(ctx,
     * 5, 12), while the added entry carrying id 5 opens openProgramList(ctx, 5, 0).
     */
    EntryClickListener<PageLinkInfo> iconClickListener = new EntryClickListener<PageLinkInfo>() {
        @Override
        public void onItemClick(View v, int index, PageLinkInfo pageLinkInfo, String title) {
            if (pageLinkInfo == null || pageLinkInfo.itemId <= 0) {
                return ;
            }
            // An entry with this fixed name bypasses the program list and starts a separate
            // activity by class name.
            if (pageLinkInfo.name.equals("歌单")) {
                AppUtil.startActivityByName(getActivity(), "com.melsadex.mobile.music.ui.SongListActivity");
                return;
            }
            if (pageLinkInfo.itemId == typeChildren.getId()) {
                PageRouter.openProgramList(getContext(), typeChildren.getId(), 0);
            } else {
                PageRouter.openProgramList(getContext(), typeChildren.getId(), pageLinkInfo.itemId);
            }
        }
    };

    /**
     * Shared by banner, news, grid, poster and horizontal sections. Pseudo items built in
     * appendAdItems are told apart by id "0" plus the fixed promotion name and never reach the
     * player.
     */
    EntryClickListener<ProgramListObject.ProgramListItem> programClickListener = new EntryClickListener<ProgramListObject.ProgramListItem>() {
        @Override
        public void onItemClick(View v, int index, ProgramListObject.ProgramListItem programListItem, String title) {
            if (programListItem == null) {
                return ;
            }
            // promotion items appended from the ad list open their source link
            if (TextUtils.equals(programListItem.getId(), "0") && TextUtils.equals(programListItem.getName(), "推广")) {
                int link_type = programListItem.getLink_type();
                // A promotion item with an empty source is swallowed without any action.
                if (!TextUtils.isEmpty(programListItem.getSource())) {
                    MediaLauncher.launchByType(getActivity(), link_type, programListItem.getSource());
                }
                return;
            }

            // Regular items start the player; the item's creater_id becomes the album id, its
            // status the position, and a successful launch result shows the message dialog.
            ProgramLauncher.createBuilder(getContext(), programListItem.getType(), programListItem.getId())
                    .setActionParam(13L)
                    .setSeriesId(programListItem.getSeries_id())
                    .setLabelParam(title)
                    .setAlbumId("" + programListItem.creater_id)
                    .setPosition(programListItem.status)
                    .setMusicItem(new MusicPlayObject.MusicPlayItem(programListItem))
                    .setListener(new ProgramLauncher.Callback() {
                        @Override
                        public void onResult(int code, boolean success) {
                            if (success) {
                                showMessageDialog();
                            }
                        }
                    }).build()
                    .startPlayer();
        }
    };

    /**
     * Used by title sections and footer read-more links; it applies the same rule as the entry
     * listener, sending 0 when the parent category itself is selected.
     */
    TypeSelectListener childClickListener = new TypeSelectListener() {
        @Override
        public void onTypeSelected(TypeListObject.TypeChildren children) {
            if (children == null) {
                return ;
            }
            if (children.getId() == typeChildren.getId()) {
                PageRouter.openProgramList(getContext(), typeChildren.getId(), 0);
            } else {
                PageRouter.openProgramList(getContext(), typeChildren.getId(), children.getId());
            }
        }
    };

    /**
     * First step of the banner chain; count is the style's banner count and only page 1 is
     * requested. On success a null list becomes an empty one, so appendAdItems can still add ads
     * and buildLayout still runs. On failure an ApiException maps to state 0, while any other
     * error passes its response code to showPageState.
     */
    private void loadPage(final int count) {
        mPageStateLayout.showLoading();
        ApiManager.getInstance().getHomedProgramList("" + typeId, 1, count, null, null, new ApiCallback<ProgramListObject>(ProgramListObject.class) {
            @Override
            public void onSuccess(ProgramListObject res) {
                List<ProgramListObject.ProgramListItem> listItems = res.getList();
                if (listItems == null) {
                    listItems = new ArrayList<>();
                }
                appendAdItems(listItems);
            }

            @Override
            public void onError(Throwable e, int responseCode, String msg) {
                Logger.error("error:" + msg );
                if (e instanceof ApiException) {
                    showPageState(0);
                } else {
                    showPageState(responseCode);
                }
            }
        });
    }

    /**
     * Always ends in buildLayout, even when the ad call fails or returns nothing, because only res
     * and its list are checked and isSuccess is ignored. Each ad becomes a pseudo item with id
     * "0", the fixed promotion name, is_purchased 1, tag from ad_url, source from url and the ad's
     * link type. Null strings become empty strings. Ads go after the programs, so 3 programs plus
     * 2 ads give a 5-item banner in that order.
     */
    private void appendAdItems(final List<ProgramListObject.ProgramListItem> items) {
        ApiManager.getInstance().getAdList("3044", "" + typeId, AdListResp.class, new ServiceHelper.ResponseCallback<AdListResp>() {
            @Override
            public void onResponse(boolean isSuccess, AdListResp res) {
                if (res != null && res.list != null && res.list.size() > 0) {
                    for (int i=0; i < res.list.size(); i++) {
                        ProgramListObject.ProgramListItem item = new ProgramListObject.ProgramListItem();
                        item.setId("0");
                        item.setName("推广");
                        item.setIs_purchased(1);
                        item.setTag(!TextUtils.isEmpty(res.list.get(i).ad_url) ? res.list.get(i).ad_url : "");
                        item.setSource(!TextUtils.isEmpty(res.list.get(i).url) ? res.list.get(i).url : "");
                        item.setLink_type(res.list.get(i).link_type);
                        if (items!= null) {
                            items.add(item);
                        }
                    }
                }
                buildLayout(items);
            }
        });
    }


    /**
     * Fills one news or grid section by fetching every page in a single request of currentCount ×
     * pageSize items; the adapter's nextPage then pages through them locally. Example: a news
     * style with 1 header, 3 items, 2 text-only and a page count of 3 gives a page size of 6, so
     * the request asks for 18.
     */
    private void loadProgramSection(int typeId, int currentCount, final int pageSize,
                                    final BaseListAdapter<ProgramListObject.ProgramListItem> adapter,
                                    final FootSectionAdapter subAdapter) {
        ApiManager.getInstance().getHomedProgramList("" + typeId, 1, (currentCount) * pageSize, null, null,
                new ApiCallback<ProgramListObject>(ProgramListObject.class) {
                    @Override
                    public void onSuccess(ProgramListObject res) {
                        Logger.info("GET DATA SUCCESS");
                        List<ProgramListObject.ProgramListItem> items = res.getList();
                        // An empty result and an error are handled alike: the list shows its empty
                        // state and the footer is hidden, so change-batch and read-more disappear
                        // with it.
                        if (items == null || items.size() == 0) {
                            if (adapter != null) {
                                adapter.showEmptyState();
                            }
                            if (subAdapter != null) {
                                subAdapter.hideFooter();
                            }
                        } else {
                            Logger.info("getProgramList totalList:" + items.size());
                            if (adapter != null) {
                                adapter.setItems(items);
                            }

                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e, int responseCode, String msg) {
                        if (adapter != null) {
                            adapter.showEmptyState();
                        }
                        if (subAdapter != null) {
                            subAdapter.hideFooter();
                        }
                    }
                });
    }

    /**
     * Fills one scroll section by requesting header + item count. Here pageSize is the header
     * count and currentCount is the item number, per the call in buildLayout. The first pageSize
     * results feed the head poster and the rest feed the horizontal row. Example: 1 header and 6
     * items request 7, giving 1 poster and 6 row items.
     */
    private void loadProgramList(int typeId, int currentCount, final int pageSize,
                                 final PosterAdapter2 posterAdapter,
                                 final HorizontalScrollAdapter programListAdapter) {
        ApiManager.getInstance().getHomedProgramList("" + typeId, 1, pageSize + currentCount, null, null,
                new ApiCallback<ProgramListObject>(ProgramListObject.class) {
                    @Override
                    public void onSuccess(ProgramListObject res) {
                        Logger.info("GET DATA SUCCESS");
                        List<ProgramListObject.ProgramListItem> items = res.getList();
                        if (items == null || items.size() == 0) {
                            if (programListAdapter != null) {
                                programListAdapter.showEmptyState();
                            }
                        } else {
                            Logger.info("getProgramList totalList:" + items.size());
                            if (pageSize > 0) {
                                // When the response has no more items than the header count, all
                                // of them go to the poster and the row keeps its initial empty
                                // list.
                                if (pageSize >= items.size()) {
                                    if (posterAdapter != null) {
                                        posterAdapter.setItems(items);
                                    }
                                } else {
                                    // Both slices are subList views over the response list rather
                                    // than copies.
                                    List<ProgramListObject.ProgramListItem> subPosters = items.subList(0, pageSize);
                                    if (posterAdapter != null) {
                                        posterAdapter.setItems(subPosters);
                                    }
                                    List<ProgramListObject.ProgramListItem> horizontalItems = items.subList(pageSize, items.size());
                                    if (programListAdapter != null) {
                                        programListAdapter.setItems(horizontalItems);
                                    }
                                }
                            } else {
                                if (programListAdapter != null) {
                                    programListAdapter.setItems(items);
                                }
                            }
                            if (posterAdapter != null) {
                                posterAdapter.notifyDataSetChanged();
                            }
                            if (programListAdapter != null) {
                                programListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e, int responseCode, String msg) {
                        if (programListAdapter != null) {
                            programListAdapter.showEmptyState();
                        }
                    }
                });
    }


    /**
     * Loads the ad slot placed under a section. A failed or null response only logs and leaves the
     * slot without ads. Ads are set only when the first entry has a non-empty ad_url. The adapter
     * is not null-checked because buildLayout always creates it before calling.
     */
    private void loadRecommendAd(int typeId, final AdSectionAdapter adapter) {
        ApiManager.getInstance().getAdList("3042", "" + typeId, AdListResp.class,
                new ServiceHelper.ResponseCallback<AdListResp>() {
                    @Override
                    public void onResponse(boolean isSuccess, AdListResp res) {
                        if (!isSuccess || res == null) {
                            Logger.warn("getRecommendAdByLabel  error");
                            return;
                        }
                        if (res.list != null && res.list.size() > 0 && !TextUtils.isEmpty(res.list.get(0).ad_url)) {
                            adapter.setAds(res.list);
                        }
                    }
                });
    }



    /**
     * Builds the whole page anew on each call, with a new layout manager, view pool and
     * DelegateAdapter, so a refresh replaces every section. The order of adapters.add calls is the
     * on-screen order from top to bottom. listItems is null when the banner request was skipped.
     */
    private void buildLayout(List<ProgramListObject.ProgramListItem> listItems) {
        mPageStateLayout.showContent();
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(virtualLayoutManager);
        // One fresh pool serves the outer list and is also passed into each
        // HorizontalScrollAdapter, so nested rows recycle from the same per-view-type caps set
        // below.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(10001, 4);
        viewPool.setMaxRecycledViews(10002, 5);
        viewPool.setMaxRecycledViews(10003, 5);
        viewPool.setMaxRecycledViews(10004, 5);
        viewPool.setMaxRecycledViews(10005, 10);
        viewPool.setMaxRecycledViews(10006, 10);
        viewPool.setMaxRecycledViews(10007, 10);
        viewPool.setMaxRecycledViews(10008, 10);
        viewPool.setMaxRecycledViews(10009, 25);
        viewPool.setMaxRecycledViews(10011, 10);
        viewPool.setMaxRecycledViews(10012, 10);
        viewPool.setMaxRecycledViews(10013, 10);
        viewPool.setMaxRecycledViews(10014, 10);
        viewPool.setMaxRecycledViews(10021, 10);
        viewPool.setMaxRecycledViews(10022, 10);
        viewPool.setMaxRecycledViews(10022, 10);
        viewPool.setMaxRecycledViews(10023, 10);

        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        HomePageStyleBean typeStyle = StyleConfig.getInstance().getHomePageStyle(typeChildren.getName());
        // Without a page style for the category name, state 3 is shown before any adapter is set,
        // leaving the recycler with its new manager but no content.
        if (typeStyle == null) {
            showPageState(3);
            return;
        }
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        // banners
        if (typeStyle.isShowBanner() && listItems != null && listItems.size() > 0) {
            DelegateAdapter.Adapter bannerSection = new BannerSectionAdapter(getContext(), HomeLayoutFactory.createSingleLayout(), listItems, "TOP".equalsIgnoreCase(typeStyle.getBannerPosition()));
            BannerSectionAdapter bannerSectionAdapter = (BannerSectionAdapter)bannerSection;
            bannerSectionAdapter.setItemListener(programClickListener);
            adapters.add(bannerSection);
        }
        // Children hidden by StyleConfig, matched by name, are dropped first; the filtered list
        // drives both the entry row and the per-child sections.
        List<TypeListObject.TypeChildren> typeChildrens = typeChildren.getChildren();
        if (typeChildrens != null) {
            List<TypeListObject.TypeChildren> children = new ArrayList<>();
            for (TypeListObject.TypeChildren childType : typeChildrens) {
                if (StyleConfig.getInstance().isHiddenType(childType.getName())) {
                    continue;
                }
                children.add(childType);
            }
            final int typeChildSize = children.size();
            // entries
            if (typeStyle.isShowEntry() && typeChildSize > 0) {
                DelegateAdapter.Adapter entryashop;
                // The Icon model puts every child in one horizontal row, each with the registry
                // icon for its label position.
                if ("Icon".equalsIgnoreCase(typeStyle.getEntryModel())) {
                    List<PageLinkInfo> infos = new ArrayList<>();
                    for (int i=0; i < typeChildSize; i++) {
                        TypeListObject.TypeChildren child = children.get(i);
                        TypeRegistry registry = TypeRegistry.getInstance();
                        PageLinkInfo info = new PageLinkInfo(child.getId(), child.getName(), child.getLabelPosition(),
                                registry.getIconResForType(child.getLabelPosition()));
                        infos.add(info);
                    }
                    com.melsadex.join.homed.mobile.homepage.entry.HorizontalScrollAdapter iconEntryAdapter = new com.melsadex.join.homed.mobile.homepage.entry.HorizontalScrollAdapter(getContext(), HomeLayoutFactory.createSingleLayout(), infos);
                    entryashop = iconEntryAdapter;
                    iconEntryAdapter.setClickListener(iconClickListener);
                } else if ("Folder".equalsIgnoreCase(typeStyle.getEntryModel())) {
                    List<PageLinkInfo> infos = new ArrayList<>();
                    for (int i=0; i < typeChildSize; i++) {
                        TypeListObject.TypeChildren child = children.get(i);
                        if (typeChildSize > 4 && i==3) {
                            PageLinkInfo info = new PageLinkInfo(-1, "扩展图标", -1);
                            infos.add(info);
                        }
                        PageLinkInfo info = new PageLinkInfo(child.getId(), child.getName(), child.getLabelPosition());
                        infos.add(info);
                    }
                    com.melsadex.join.homed.mobile.homepage.entry.FoldEntryAdapter foldEntryAdapter = new com.melsadex.join.homed.mobile.homepage.entry.FoldEntryAdapter(HomeLayoutFactory.createGridLayout(), infos);
                    entryashop = foldEntryAdapter;
                    foldEntryAdapter.setClickListener(iconClickListener);
                } else {
                    // Any other model uses a grid of at most 8 cells. Up to 8 children are shown
                    // directly. From 9 on, the first 7 are shown plus an entry carrying the
                    // parent's own id, which the listener opens as child 0. Example: 10 children
                    // give 7 child cells plus that entry.
                    List<PageLinkInfo> tempChildren = new ArrayList<>();
                    if (typeChildSize > 8) {
                        for (int i=0; i < 7; i++) {
                            TypeListObject.TypeChildren type = children.get(i);
                            PageLinkInfo info = new PageLinkInfo(type.getId(), type.getName(), type.getLabelPosition());
                            tempChildren.add(info);
                        }
                        // more layout
                        PageLinkInfo info = new PageLinkInfo(typeChildren.getId(), "更多", typeChildren.getLabelPosition());
                        tempChildren.add(info);
                    } else {
                        for (int i=0; i < typeChildSize; i++) {
                            TypeListObject.TypeChildren type = children.get(i);
                            PageLinkInfo info = new PageLinkInfo(type.getId(), type.getName(), type.getLabelPosition());
                            tempChildren.add(info);
                        }
                    }

                    com.melsadex.join.homed.mobile.homepage.entry.NormalEntryAdapter normalEntryAdapter = new com.melsadex.join.homed.mobile.homepage.entry.NormalEntryAdapter(HomeLayoutFactory.createGridLayout(), tempChildren);
                    entryashop = normalEntryAdapter;
                    normalEntryAdapter.setClickListener(iconClickListener);
                }
                adapters.add(entryashop);
            }
            // Counts only children that had a model style and therefore received sections; it
            // decides whether the bottom section is added.
            int displaySectionCount = 0;
            for (int i = 0; i < typeChildSize; i++) {
                TypeListObject.TypeChildren child = children.get(i);
                // The model style is keyed by parent and child names; a child without one gets no
                // title, list, footer or ad slot.
                HomePageModelStyleBean modelStyle =  StyleConfig.getInstance().getModelStyle(typeChildren.getName(), child.getName());
                if (modelStyle == null) {
                    continue;
                }
                if (modelStyle.isShowTitle()) {
                    // title section
                    TitleSectionAdapter titleAdapter = new TitleSectionAdapter(HomeLayoutFactory.createSingleLayout(),
                            child, child.getName(), modelStyle.isShowTitleMore(), "V1".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ? 1 : 2);
                    titleAdapter.setSectionClickListener(childClickListener);
                    adapters.add(titleAdapter);
                }
                FootSectionAdapter footSection = null;
                if (!modelStyle.isScrollStyle()) {
                    // module list
                    BaseListAdapter<ProgramListObject.ProgramListItem> listAdapter = null;
                    if ("List".equalsIgnoreCase(modelStyle.getLayoutStyle())) {
                        // News pages: pageIndex counts item rows plus text-only rows, and pageSize
                        // adds the header rows on top. That pageSize then acts as the per-page
                        // count in the request, multiplied by the page count.
                        final int pageIndex = modelStyle.getItemNumber() + modelStyle.newsOnlyTextNumber;
                        int pageSize = modelStyle.getHeaderNumber() + pageIndex;
                        NewsListAdapter listAdapter2 = new NewsListAdapter(HomeLayoutFactory.createSingleLayout(), new ArrayList<>(), modelStyle.getHeaderNumber(), modelStyle.newsOnlyTextNumber, pageSize, modelStyle.getPageCount());
                        listAdapter2.setClickListener(programClickListener);
                        listAdapter2.setTag("" + child.getId());
                        listAdapter = listAdapter2;
                        adapters.add(listAdapter);
                        if (modelStyle.isShowFooter()) {
                            footSection = new FootSectionAdapter(HomeLayoutFactory.createSingleLayout(), child,
                                    "查看更多", modelStyle.isShowChangeBatch(), modelStyle.isShowReadMore());
                            final NewsListAdapter listAdapter3 = listAdapter2;
                            // Change-batch only advances the adapter's local page over the
                            // already-fetched items; no new request is made.
                            footSection.setNextBatchListener(new ActionListener() {
                                @Override
                                public void onAction() {
                                    listAdapter3.nextPage();
                                }
                            });
                        }
                        loadProgramSection(child.getId(), pageSize, modelStyle.getPageCount(), listAdapter, footSection);
                    } else {
                        // Only the Vertical style gives the three-column full mode. Every other
                        // layout style gives two-column simple mode. Each page holds item + header
                        // count, and the request fetches that many times the page count.
                        boolean simpleMode = "Vertical".equalsIgnoreCase(modelStyle.getLayoutStyle()) ? false : true;
                        int spanSize = simpleMode ? 2 : 3;
                        final int pageIndex = modelStyle.getItemNumber() + modelStyle.getHeaderNumber();
                        com.melsadex.join.homed.mobile.homepage.adapter.ProgramListAdapter2 listAdapter2 = new com.melsadex.join.homed.mobile.homepage.adapter.ProgramListAdapter2(HomeLayoutFactory.createPosterLayout(delegateAdapter, spanSize, !modelStyle.isShowTitle()), modelStyle.getHeaderNumber(), simpleMode, pageIndex, modelStyle.getPageCount(), new ArrayList<>());
                        listAdapter2.setClickListener(programClickListener);
                        listAdapter2.setTag("" + child.getId());
                        listAdapter = listAdapter2;
                        adapters.add(listAdapter);
                        if (modelStyle.isShowFooter()) {
                            footSection = new FootSectionAdapter(HomeLayoutFactory.createSingleLayout(), child,
                                    "查看更多", modelStyle.isShowChangeBatch(), modelStyle.isShowReadMore());
                            final com.melsadex.join.homed.mobile.homepage.adapter.ProgramListAdapter2 listAdapter3 = listAdapter2;
                            footSection.setNextBatchListener(new ActionListener() {
                                @Override
                                public void onAction() {
                                    listAdapter3.nextPage();
                                }
                            });
                        }
                        loadProgramSection(child.getId(), pageIndex, modelStyle.getPageCount(), listAdapter, footSection);
                    }
                } else {
                    // program list
                    PosterAdapter2 posterAdapter = null;
                    // A head poster section sits above the row only when the style asks for it;
                    // without one, loadProgramList gives all results to the row unless the header
                    // count is positive.
                    if (modelStyle.isShowHeadPoster()) {
                        posterAdapter = new PosterAdapter2(HomeLayoutFactory.createLinearLayoutSpaced(!modelStyle.isShowTitle()), new ArrayList<>());
                        posterAdapter.setClickListener(programClickListener);
                        posterAdapter.setTag("" + child.getId());
                        adapters.add(posterAdapter);
                    }
                    // The row uses its simple spacing only when neither a poster nor a title sits
                    // directly above it.
                    boolean simpleMode = posterAdapter == null && !modelStyle.isShowTitle();
                    final HorizontalScrollAdapter programListAdapter;
                    // The row type is 1 for Vertical, 3 for Circle and 2 for any other layout
                    // style.
                    int type = 2;
                    if ("Vertical".equalsIgnoreCase(modelStyle.getLayoutStyle())) {
                        type = 1;
                    } else if ("Circle".equalsIgnoreCase(modelStyle.getLayoutStyle())) {
                        type = 3;
                    }
                    programListAdapter = new HorizontalScrollAdapter(getContext(), HomeLayoutFactory.createSingleLayoutSpaced(simpleMode), viewPool, type);
                    programListAdapter.setItemClickListener(programClickListener);
                    programListAdapter.setTitle("" + child.getId());
                    adapters.add(programListAdapter);
                    // Note the argument order: the item number goes in as currentCount and the
                    // header number as pageSize.
                    loadProgramList(child.getId(), modelStyle.getItemNumber(), modelStyle.getHeaderNumber(), posterAdapter, programListAdapter);
                }

                //foot section
                if (footSection != null) {
                    footSection.setReadMoreListener(childClickListener);
                    adapters.add(footSection);
                }

                // Ad section
                AdSectionAdapter adSection = new AdSectionAdapter(HomeLayoutFactory.createSingleLayout());
                adapters.add(adSection);
                loadRecommendAd(child.getId(), adSection);

                displaySectionCount++;
            }
            // The bottom section is appended only when more than two child sections were added.
            if (displaySectionCount > 2) {
                adapters.add(new BottomSectionAdapter());
            }
        }
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
        // If nothing at all was assembled (no banner, entries or sections), the page falls back to
        // the no-data state.
        if (adapters.size() == 0) {
            showPageState(3);
        }
    }

    /**
     * Maps a code to a PageStateLayout state and hides the pull-to-refresh frame, which loadData
     * makes visible again. isDataLoaded is cleared first. Code 3 is no data and is the only state
     * built with false as the last flag. Code 0 is the server-returned-false state. Codes -10000
     * to -10002 first check whether there is no network type, then whether the network is usable,
     * and otherwise fall back to service exception. Code 2 and all other codes show service
     * exception with the code appended, so 404 reads "…【404】".
     */
    private void showPageState(int responseCode) {
        isDataLoaded = false;
        mPtrHTFrameLayout.setVisibility(View.GONE);
        PageStateLayout pageStateLayout;
        switch (responseCode) {
            case 3:
                pageStateLayout = mPageStateLayout.showState(R.drawable.image_no_data,
                        "暂无数据【" + responseCode + "】", false);
                pageStateLayout.show();
                break;
            case 2:
                pageStateLayout = mPageStateLayout.showState(R.drawable.image_service_exception,
                        getResources().getString(R.string.service_exception) + "【" + responseCode + "】", true);
                pageStateLayout.show();
                break;
            case -10002:
            case -10001:
            case -10000:
                if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                    pageStateLayout = mPageStateLayout.showState(R.drawable.image_network_not_connection,
                            getResources().getString(R.string.network_disconnection),true);
                    pageStateLayout.show();
                } else {
                    if (!CommonUtils.isNetworkAvailable()) {
                        pageStateLayout = mPageStateLayout.showState(R.drawable.image_network_disable,
                                getResources().getString(R.string.network_disable), true);
                        pageStateLayout.show();
                    }
                    else {
                        pageStateLayout = mPageStateLayout.showState(R.drawable.image_service_exception,
                                getResources().getString(R.string.service_exception) + "【" + responseCode + "】", true);
                        pageStateLayout.show();
                    }
                }
                break;
            case 0:
                pageStateLayout = mPageStateLayout.showState(R.drawable.image_server_return_false,
                        getResources().getString(R.string.server_retrun_false), true);
                pageStateLayout.show();
                break;
            default:
                pageStateLayout = mPageStateLayout.showState(R.drawable.image_service_exception,
                        getResources().getString(R.string.service_exception) + "【" + responseCode + "】", true);
                pageStateLayout.show();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Turned on because several sections contain horizontally scrolling rows inside the
        // pull-to-refresh frame.
        mPtrHTFrameLayout.setSupportHorizontalScroll(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_fragment_recommend;
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getInt("typeId");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // The retry action in an error state reruns the full load, including the category lookup.
        mPageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Pull-to-refresh reruns loadData but ends the indicator after a fixed 300 ms, whether or
        // not the requests have finished.
        mPtrHTFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadData();
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrHTFrameLayout.refreshComplete();
                    }
                }, 300L);
            }
        });
    }

    /**
     * Each run re-resolves the category and restores the frame hidden by showPageState. A banner
     * style starts the loadPage → appendAdItems → buildLayout chain; otherwise buildLayout runs at
     * once with no banner items. An unknown category shows state 2.
     */
    @Override
    protected void loadData() {
        super.loadData();
        typeChildren = MobileApplication.findTypeById(typeId);
        mPtrHTFrameLayout.setVisibility(View.VISIBLE);
        if (typeChildren != null) {
            HomePageStyleBean typeStyle = StyleConfig.getInstance().getHomePageStyle(typeChildren.getName());
            if (typeStyle != null && typeStyle.isShowBanner()) {
                loadPage(typeStyle.getBannerCount());
            } else {
                buildLayout(null);
            }
        } else {
            showPageState(2);
        }
    }
}
