/*
 * Builds the recommend tab as one RecyclerView stitched together from many section adapters
 * through a vlayout DelegateAdapter. loadData starts the chain: when the page style shows a
 * banner, loadRecommend fetches the banner items, loadAdItems appends promotion items, and
 * bindRecyclerView then builds the sections; without a banner, bindRecyclerView runs straight away
 * with null. bindRecyclerView adds every section with an empty list first, then fires one
 * asynchronous request per section whose callback fills that adapter and calls
 * notifyDataSetChanged. The three listener fields are shared by all sections and route taps to tab
 * switches, list pages, ads or the player. showPageState replaces the list with an error or empty
 * view whenever loading cannot go on.
 */
package com.melsadex.join.homed.mobile.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendResponse;
import com.melsadex.join.homed.entity.RecommendWithOutContentTypeResp;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.listener.api.ApiException;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.TypeSortActivity;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.MediaLauncher;
import com.melsadex.join.homed.mobile.util.PageRouter;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.util.TypeRegistry;
import com.melsadex.join.homed.mobile.homepage.adapter.AdSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BannerSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BaseListAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.BottomSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.FootSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.HorizontalPosterAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.HorizontalScrollAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.NewsListAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.NewsTextAdapter;
import com.melsadex.join.homed.mobile.homepage.adapter.PosterAdapter2;
import com.melsadex.join.homed.mobile.homepage.adapter.ProgramListAdapter2;
import com.melsadex.join.homed.mobile.homepage.adapter.TitleSectionAdapter;
import com.melsadex.join.homed.mobile.homepage.listener.ActionListener;
import com.melsadex.join.homed.mobile.homepage.listener.EntryClickListener;
import com.melsadex.join.homed.mobile.homepage.listener.TypeSelectListener;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.style.data.HomePageModelStyleBean;
import com.melsadex.join.homed.style.data.HomePageStyleBean;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.SummaryLogUtils;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 推荐页面
 */
public class RecommendFragment extends AbsBaseFragment {

    /**
     * Shows loading, content or error states; its refresh button reruns loadData (see
     * initListener).
     */
    @BindView(R.id.pageStateLayout)
    PageStateLayout mPageStateLayout;

    /**
     * Pull-to-refresh container around the list; showPageState hides it and loadData makes it
     * visible again.
     */
    @BindView(R.id.ptrHTFrameLayout)
    PtrHTFrameLayout mPtrHTFrameLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    /**
     * Rebuilt on every bindRecyclerView call, so a refresh discards all old sections rather than
     * updating them.
     */
    DelegateAdapter delegateAdapter;

    /**
     * Category tree the page is built from, read from the application in initView and again in
     * each loadData; its children become the entry icons and the content modules.
     */
    private TypeListObject.TypeChildren homeType;

    /**
     * Checked for null before each use, so P2P entries switch tabs only when a callback has been
     * set.
     */
    private MainActivity.TabBarCallback mainTabListener;


    /**
     * Handles taps on entry icons built in bindRecyclerView, and decides by id and label position
     * where to go.
     */
    EntryClickListener<PageLinkInfo> entryClickListener = new EntryClickListener<PageLinkInfo>() {
        @Override
        public void onItemClick(View view, int position, PageLinkInfo entry, String source) {

            // Drops the "Folder" placeholder, which bindRecyclerView creates with id -1, and any
            // other entry without a positive id.
            if (entry == null || entry.itemId <= 0) {
                return;
            }
            // The "更多" tile carries homeType's own id, so it opens the full category sorter
            // instead of a program list.
            if (homeType != null && entry.itemId == homeType.getId()) {
                Intent intent = new Intent(getActivity(), TypeSortActivity.class);
                startActivity(intent);
                return;
            }
            // P2P entries switch the main activity to tab index 1 instead of opening a page.
            if (entry.position == AppConfig.TYPE_P2P) {
                if (mainTabListener != null) {
                    mainTabListener.onTabChanged(1);
                }
            } else if (entry.position == AppConfig.TYPE_MOBILE_SHARE_CODE) {
                ActivityNavigator.openBoDispatchType4(getContext());
            } else {
                PageRouter.openProgramList(getContext(), entry.itemId, 0);
            }
        }
    };


    /**
     * Same routing as entryClickListener but driven by a category object; used by section titles
     * and the footer "read more" links, so a tap opens that module's full list.
     */
    TypeSelectListener childClickListener = new TypeSelectListener() {
        @Override
        public void onTypeSelected(TypeListObject.TypeChildren entry) {
            if (entry == null) {
                return;
            }

            if (entry.getLabelPosition() == AppConfig.TYPE_P2P) {
                if (mainTabListener != null) {
                    mainTabListener.onTabChanged(1);
                }
            } else if (entry.getLabelPosition() == AppConfig.TYPE_MOBILE_SHARE_CODE) {
                ActivityNavigator.openBoDispatchType4(getContext());
            } else {
                PageRouter.openProgramList(getContext(), entry.getId(), 0);
            }
        }
    };


    /**
     * Shared by every program section; the fake items made in loadRecommend and loadAdItems are
     * told apart by an id of "0" together with their exact name.
     */
    EntryClickListener<ProgramListObject.ProgramListItem> programClickListener = new EntryClickListener<ProgramListObject.ProgramListItem>() {
        @Override
        public void onItemClick(View view, int position, ProgramListObject.ProgramListItem entry, String source) {
            if (entry == null) {
                return;
            }
            //如果是广告位，特殊处理，直接进入
            if (TextUtils.equals(entry.getId(), "0") && TextUtils.equals(entry.getName(), "推广")) {

                // Promotion items keep the ad's link type and target URL (set in loadAdItems);
                // nothing happens when the target URL is empty.
                int link_type = entry.getLink_type();
                if(!TextUtils.isEmpty(entry.getSource())) {
                    MediaLauncher.launchByType(getActivity(), link_type, entry.getSource());
                }


            } else if (TextUtils.equals(entry.getId(), "0") && TextUtils.equals(entry.getName(), "2018 Contoso年会现场直播")) {
                // The live-event item is opened by looking up a class by name and calling its
                // static startActivity(Context, String) through reflection; if the class or method
                // is absent, the exception is logged and the tap does nothing.
                try {
                    Class cls = Class.forName("cn.melsadex.business.common.annualmeeting.AnnualMeetingLiveActivity");
                    Method startActivity = cls.getMethod("startActivity", new Class[] { Context.class, String.class });
                    startActivity.invoke(null, RecommendFragment.this.getContext(),"4200851353");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("error", e.toString());
                }

            } else {
                // Ordinary programs go through ProgramLauncher; the album id is taken from
                // creater_id and the position from the item's status field, and the callback shows
                // a message dialog only when the result came from the network.
                ProgramLauncher.createBuilder(getContext(), entry.getType(), entry.getId())
                        .setActionParam(13L)
                        .setSeriesId(entry.getSeries_id())
                        .setLabelParam(source)
                        .setAlbumId(entry.creater_id +"")
                        .setPosition(entry.status)
                        .setMusicItem(new MusicPlayObject.MusicPlayItem(entry))
                        .setListener(new ProgramLauncher.Callback() {
                            @Override
                            public void onResult(int code, boolean fromNet) {
                                if (fromNet) {
                                    showMessageDialog();
                                }
                            }
                        }).build().startPlayer();
            }
        }
    };


    /**
     * First step of the banner path: fetch the banner items for the given panel id, then hand them
     * to loadAdItems, which calls bindRecyclerView.
     */
    private void loadRecommend(final int panelId) {

        mPageStateLayout.showLoading();

        ApiManager.getInstance().getContentRecommend(null, panelId + "",
                new ApiCallback<RecommendWithOutContentTypeResp>() {
                    @Override
                    public void onSuccess(RecommendWithOutContentTypeResp resp) {
                        Logger.debug("onSuccess");

                        // A null list becomes an empty one, so that later steps can insert and
                        // append without null checks.
                        List<ProgramListObject.ProgramListItem> items = resp.getRecommendInfoList();
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        // Only when both the summary-day flag and a login state of 1 hold, the
                        // live-event item is put at index 0 so it becomes the first banner slide.
                        if (SummaryLogUtils.isSummaryDay() && AppConfig.loginState == 1) {

                            ProgramListObject.ProgramListItem item = new ProgramListObject.ProgramListItem();
                            item.setId("0");
                            item.setName("2018 Contoso年会现场直播");
                            item.setTag("http://203.0.113.10/android/annual/poster.jpg");
                            items.add(0, item);
                        }
                        loadAdItems(items);

                    }

                    @Override
                    public void onError(Throwable e, int code, String msg) {
                        Logger.error("onError error:" + msg);
                        // API errors show the generic server-error state 0; any other error passes
                        // its code through, so network codes reach the network branch of
                        // showPageState.
                        if (e instanceof ApiException) {
                            showPageState(0);
                        } else {
                            showPageState(code);
                        }
                    }
                });

    }

    /**
     * Fills a scroll-style module: the first remainNum items go to the optional head poster
     * adapter and the rest to the horizontal scroller. bindRecyclerView passes the module's item
     * number as pageNum and its header number as remainNum.
     */
    private void loadTopRecommend(int typeId, int pageNum, final int remainNum, final PosterAdapter2 rows,
                                  final HorizontalScrollAdapter base) {

        ApiManager.getInstance().getTopRecommend("" + typeId, "" + pageNum, new ApiCallback<RecommendResponse>(RecommendResponse.class) {
            @Override
            public void onSuccess(RecommendResponse resp) {
                Logger.debug("GET DATA SUCCESS");
                List<ProgramListObject.ProgramListItem> items = resp.getTotalList();
                if (items != null && items.size() > 0) {
                    Logger.debug("getTopRecommend totalList:" + items.size());
                    if (remainNum > 0 && rows != null) {
                        // Example: remainNum 2 and 5 items give rows 2 and base 3; with remainNum
                        // 5 or more, rows takes all 5 and base gets nothing.
                        if (remainNum >= items.size()) {
                            rows.setItems(items);
                        } else {
                            rows.setItems(items.subList(0, remainNum));
                            base.setItems(items.subList(remainNum, items.size()));
                        }
                    } else {
                        base.setItems(items);
                    }
                    if (rows != null) {
                        rows.notifyDataSetChanged();
                    }
                    base.notifyDataSetChanged();
                } else {
                    // An empty list or a failed request leaves both adapters unfilled and only
                    // shows the scroller's empty state.
                    if (base != null) {
                        base.showEmptyState();
                    }
                }
            }

            @Override
            public void onError(Throwable e, int code, String msg) {
                if (base != null) {
                    base.showEmptyState();
                }
            }
        });

    }


    /**
     * Fills one grid or list module with a single request for pageNum * pageSize items, so the
     * adapter holds several pages and the footer's "change batch" can move between them without
     * asking again.
     */
    private void loadProgramRows(int typeId, int pageNum, final int pageSize, final BaseListAdapter<ProgramListObject.ProgramListItem> base, final FootSectionAdapter footer) {
        // Example: header 1, item 4, text 0 give pageNum 5; with a page count of 3 the request
        // asks for "15".
        ApiManager.getInstance().getTopRecommend(typeId + "", (pageNum * pageSize) + "", new ApiCallback<RecommendResponse>(RecommendResponse.class) {
            @Override
            public void onSuccess(RecommendResponse resp) {
                Logger.debug("GET DATA SUCCESS");
                List<ProgramListObject.ProgramListItem> items = resp.getTotalList();
                if (items != null && items.size() > 0) {
                    Logger.debug("getTopRecommend totalList:" + items.size());
                    if (base != null) {
                        base.setItems(items);
                    }
                } else {
                    // With nothing to show, the footer is hidden as well, so a "change batch" or
                    // "read more" bar is never left under an empty section.
                    if (base != null) {
                        base.showEmptyState();
                    }
                    if (footer != null) {
                        footer.hideFooter();
                    }
                }
                if (base != null) {
                    base.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e, int code, String msg) {
                if (base != null) {
                    base.showEmptyState();
                }
                if (footer != null) {
                    footer.hideFooter();
                }
            }
        });
    }

    /**
     * 分两部分加载，一次请求 width + height 条数据
     *
     * @param typeId    总的类型ID
     * @param width     前 width 条交给 rows
     * @param height    其余条数，交给 base
     * @param rows      第一部分
     * @param base      第二部分
     */
    private void loadTwoRowPrograms(int typeId, int width, int height,
                                    final BaseListAdapter<ProgramListObject.ProgramListItem> rows,
                                    final BaseListAdapter<ProgramListObject.ProgramListItem> base) {
        // Asks for width + height items in one request, as the method doc above describes.
        ApiManager.getInstance().getTopRecommend(typeId + "", (height + width) + "",
                new ApiCallback<RecommendResponse>(RecommendResponse.class) {
                    @Override
                    public void onSuccess(RecommendResponse resp) {
                        Logger.debug("GET DATA SUCCESS");
                        List<ProgramListObject.ProgramListItem> items = resp.getTotalList();
                        if (items == null || items.size() == 0) {
                            return;
                        }
                        Logger.debug("getTopRecommend totalList:" + items.size());
                        // When width equals the list size, rows gets all the items and base gets
                        // an empty sublist; when width is larger, base is left untouched.
                        if (width > 0) {
                            if (width > items.size()) {
                                rows.setItems(items);
                            } else {
                                rows.setItems(items.subList(0, width));
                                base.setItems(items.subList(width, items.size()));
                            }
                        } else {
                            base.setItems(items);
                        }
                        if (rows != null) {
                            rows.notifyDataSetChanged();
                        }
                        base.notifyDataSetChanged();

                    }

                    // Errors are ignored here, so both hot-news adapters keep their empty initial
                    // lists.
                    @Override
                    public void onError(Throwable e, int code, String msg) {

                    }
                });

    }


    /**
     * Loads the ad banner placed under one module, with the category id as the second argument.
     */
    private void loadEntryAds(int typeId, final AdSectionAdapter adSectionAdapter) {
        ApiManager.getInstance().getAdList("3042", "" + typeId, AdListResp.class,
                new ServiceHelper.ResponseCallback<AdListResp>() {
                    @Override
                    public void onResponse(boolean success, AdListResp resp) {
                        if (success && resp != null) {
                            if (resp.list != null && resp.list.size() > 0) {
                                // Ads are shown only when the first ad has an image URL; otherwise
                                // the ad section stays empty but stays in the list.
                                if (!TextUtils.isEmpty(resp.list.get(0).ad_url)) {
                                    adSectionAdapter.setAds(resp.list);
                                }
                            }
                        } else {
                            Logger.warn("getRecommendAdByLabel  error");
                        }
                    }
                });
    }

    /**
     * Builds the whole page from the current page style and homeType. Sections go on screen in the
     * order they are added to adapters: banner, entry icons, hot news, then per module its title,
     * content, footer and ad, and finally a bottom bar.
     */
    private void bindRecyclerView(List<ProgramListObject.ProgramListItem> items) {
        mPageStateLayout.showContent();

        // A new layout manager and view pool are made on every call, so state from an earlier
        // refresh does not carry over.
        final VirtualLayoutManager mVirtualLayoutManager = new VirtualLayoutManager(getContext());
        recyclerView.setLayoutManager(mVirtualLayoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Caps how many recycled views of each view type the pool keeps; the same pool is passed
        // to each HorizontalScrollAdapter below so their inner rows can share views.
        viewPool.setMaxRecycledViews(10001, 4);
        viewPool.setMaxRecycledViews(10002, 5);
        viewPool.setMaxRecycledViews(10003, 5);
        viewPool.setMaxRecycledViews(10004, 5);
        viewPool.setMaxRecycledViews(10005, 10);
        viewPool.setMaxRecycledViews(10006, 10);
        viewPool.setMaxRecycledViews(10007, 10);
        viewPool.setMaxRecycledViews(10008, 10);
        viewPool.setMaxRecycledViews(10009, 10);
        viewPool.setMaxRecycledViews(10011, 10);
        viewPool.setMaxRecycledViews(10012, 10);
        viewPool.setMaxRecycledViews(10013, 10);
        viewPool.setMaxRecycledViews(10014, 10);
        viewPool.setMaxRecycledViews(10021, 10);
        viewPool.setMaxRecycledViews(10022, 10);
        viewPool.setMaxRecycledViews(10022, 10);
        viewPool.setMaxRecycledViews(10023, 10);

        final List<DelegateAdapter.Adapter> adapters = new LinkedList<DelegateAdapter.Adapter>();


        HomePageStyleBean pageStyle = StyleConfig.getInstance().getPageStyle();
        // Without a page style, nothing can be laid out; the no-data state is shown, but the new
        // layout manager has already been set.
        if (pageStyle == null) {
            showPageState(3);
            return;
        }

        delegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);
        // The banner needs both the style flag and at least one item, so the null from the
        // no-banner path of loadData skips it.
        if (pageStyle.isShowBanner() && items != null && items.size() > 0) {
            // A banner position of "TOP", in any case, makes the banner full screen.
            boolean fullScreen = "TOP".equalsIgnoreCase(pageStyle.getBannerPosition());
            //banner样式
            BannerSectionAdapter bannerSectionAdapter = new BannerSectionAdapter(getContext(), HomeLayoutFactory.createSingleLayout(), items, fullScreen);
            bannerSectionAdapter.setItemListener(programClickListener);
            adapters.add(bannerSectionAdapter);

        }

        // homeType is non-null here because loadData only calls this method after checking it.
        if (homeType.getChildren() != null) {

            List<TypeListObject.TypeChildren> typeChildrenList = new ArrayList<>();

            // Children hidden as entries by the style config are filtered out first, so every
            // count and index below is based on the visible entries only.
            for (int k = 0; k < homeType.getChildren().size(); k++) {
                TypeListObject.TypeChildren children = homeType.getChildren().get(k);
                if (!StyleConfig.getInstance().isEntryHidden(children.getName())) {
                    typeChildrenList.add(children);
                }
            }


            int entryCount = typeChildrenList.size();
            if (pageStyle.isShowEntry() && entryCount > 0) {
                Logger.debug("entryModel:" + pageStyle.getEntryModel());
                // "Icon" style shows all visible entries in one sideways-scrolling row, each with
                // an icon looked up by its label position.
                if ("Icon".equalsIgnoreCase(pageStyle.getEntryModel())) {
                    //单行排列的图标分类
                    List<PageLinkInfo> types = new ArrayList<>();
                    for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                        TypeListObject.TypeChildren homeTypeChildren = typeChildrenList.get(entryIndex);
                        types.add(new PageLinkInfo(homeTypeChildren.getId(), homeTypeChildren.getName(),
                                homeTypeChildren.getLabelPosition(),
                                TypeRegistry.getInstance().getIconResForType(homeTypeChildren.getLabelPosition())));
                    }
                    if (types.size() > 0) {
                        //添加一行式分类样式
                        com.melsadex.join.homed.mobile.homepage.entry.HorizontalScrollAdapter entryAdapter =
                                new com.melsadex.join.homed.mobile.homepage.entry.HorizontalScrollAdapter(getContext(),
                                        HomeLayoutFactory.createSingleLayout(), types);
                        entryAdapter.setClickListener(entryClickListener);
                        adapters.add(entryAdapter);
                    }

                } else if ("Folder".equalsIgnoreCase(pageStyle.getEntryModel())) {
                    //  加了一个扩展按钮
                    List<PageLinkInfo> types = new ArrayList<>();
                    for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                        TypeListObject.TypeChildren homeTypeChildren = typeChildrenList.get(entryIndex);
                        // Example: with 6 entries, a placeholder with id -1 goes in before the
                        // fourth, giving 7 tiles; with 4 or fewer, none is added.
                        // entryClickListener ignores taps on it, since its id is not positive.
                        if (entryCount > 4 && entryIndex == 3) {
                            types.add(new PageLinkInfo(-1, "扩展图标", -1));
                        }
                        types.add(new PageLinkInfo(homeTypeChildren.getId(), homeTypeChildren.getName(),
                                homeTypeChildren.getLabelPosition()));
                    }

                    com.melsadex.join.homed.mobile.homepage.entry.FoldEntryAdapter entryAdapter =
                            new com.melsadex.join.homed.mobile.homepage.entry.FoldEntryAdapter(
                                    HomeLayoutFactory.createGridLayout(), types);
                    entryAdapter.setClickListener(entryClickListener);
                    adapters.add(entryAdapter);
                } else {

                    //  加了一个扩展按钮
                    List<PageLinkInfo> types = new ArrayList<>();
                    // Example: 10 entries show the first 7 plus a "更多" tile with homeType's id, 8
                    // tiles in all; 8 or fewer show every entry.
                    if (entryCount > 8) {
                        //分类大于8个
                        for (int entryIndex = 0; entryIndex < 7; entryIndex++) {
                            TypeListObject.TypeChildren homeTypeChildren = typeChildrenList.get(entryIndex);
                            types.add(new PageLinkInfo(homeTypeChildren.getId(), homeTypeChildren.getName(),
                                    homeTypeChildren.getLabelPosition()));
                        }
                        types.add(new PageLinkInfo(homeType.getId(), "更多",
                                homeType.getLabelPosition()));
                    } else {
                        for (int entryIndex = 0; entryIndex < entryCount; entryIndex++) {
                            TypeListObject.TypeChildren homeTypeChildren = typeChildrenList.get(entryIndex);
                            types.add(new PageLinkInfo(homeTypeChildren.getId(), homeTypeChildren.getName(),
                                    homeTypeChildren.getLabelPosition()));
                        }
                    }

                    //添加图标分类样式
                    com.melsadex.join.homed.mobile.homepage.entry.NormalEntryAdapter entryAdapter =
                            new com.melsadex.join.homed.mobile.homepage.entry.NormalEntryAdapter(
                                    HomeLayoutFactory.createGridLayout(), types);
                    entryAdapter.setClickListener(entryClickListener);
                    adapters.add(entryAdapter);
                }

            }
        }
        // The hot-news block needs both the style flag and a category whose label position is the
        // help type.
        TypeListObject.TypeChildren helpTypeChild = MobileApplication.findTypeByLabelPosition(AppConfig.typeHelp);
        if (pageStyle.isShowHotNews() && helpTypeChild != null) {

            // The style version decides the title variant: "V1" passes 1, any other value passes
            // 2.
            TitleSectionAdapter titleSectionAdapter = new TitleSectionAdapter(HomeLayoutFactory.createSingleLayout(),
                    helpTypeChild, "今日热闻", true, "V1".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ? 1 : 2);
            titleSectionAdapter.setSectionClickListener(childClickListener);
            adapters.add(titleSectionAdapter);


            NewsTextAdapter base1 = new NewsTextAdapter(HomeLayoutFactory.createSingleLayout(), new ArrayList<ProgramListObject.ProgramListItem>());
            base1.setClickListener(programClickListener);
            adapters.add(base1);

            HorizontalPosterAdapter base2 = new HorizontalPosterAdapter(HomeLayoutFactory.createPosterLayout(delegateAdapter, 2, false),
                    new ArrayList<ProgramListObject.ProgramListItem>());
            base2.setClickListener(programClickListener);
            adapters.add(base2);
            // Text rows get the first getHotNewsTextNumber items and the poster grid gets the next
            // getHotNewsPosterNumber items, both from one request.
            loadTwoRowPrograms(helpTypeChild.getId(), pageStyle.getHotNewsTextNumber(),
                    pageStyle.getHotNewsPosterNumber(), base1, base2);

        }

        // Each remaining child becomes one module, laid out by its own model style, which is
        // looked up by the child's name.
        if (homeType.getChildren() != null) {

            int realShowSize = 0;
            for (int k = 0; k < homeType.getChildren().size(); k++) {
                TypeListObject.TypeChildren children = homeType.getChildren().get(k);
                // Skips the help category when it has already been shown as the hot-news block
                // above.
                if (pageStyle.isShowHotNews() && children.getLabelPosition() == AppConfig.typeHelp) {
                    //今日热闻已在上方单独添加
                    continue;
                }
                if (!StyleConfig.getInstance().isModelHidden(children.getName())) {

                    HomePageModelStyleBean homePageModelStyleBean = StyleConfig.getInstance().getModelStyle(children.getName());
                    // A module without a style entry is dropped and does not count toward
                    // realShowSize.
                    if (homePageModelStyleBean == null) {
                        continue;
                    }

                    //模块首标题
                    if (homePageModelStyleBean.isShowTitle()) {
                        String title = children.getName();
                        TitleSectionAdapter titleSectionAdapter = new TitleSectionAdapter(HomeLayoutFactory.createSingleLayout(),
                                children, title, homePageModelStyleBean.isShowTitleMore(), "V1".equalsIgnoreCase(StyleConfig.getInstance().getStyleVersion()) ? 1 : 2);
                        titleSectionAdapter.setSectionClickListener(childClickListener);
                        adapters.add(titleSectionAdapter);
                    }


                    FootSectionAdapter footer = null;

                    if (!homePageModelStyleBean.isScrollStyle()) {
                        // Passed to the poster layout so its top spacing can differ when there is
                        // no title above it.
                        boolean showTitle = !homePageModelStyleBean.isShowTitle();
                        int itemSize;

                        int tagNumber = 0;

                        if ("List".equalsIgnoreCase(homePageModelStyleBean.getLayoutStyle())) {

                            // Example: item 4, text 2, header 1 give remainNum 6 and pageNum 7,
                            // the page size that NewsListAdapter gets and that loadProgramRows
                            // multiplies by the page count.
                            int remainNum = homePageModelStyleBean.getItemNumber() + homePageModelStyleBean.newsOnlyTextNumber;
                            int pageNum = remainNum + homePageModelStyleBean.getHeaderNumber();


                            final NewsListAdapter base1 = new NewsListAdapter(HomeLayoutFactory.createSingleLayout(), new ArrayList<ProgramListObject.ProgramListItem>(),
                                    homePageModelStyleBean.getHeaderNumber(), homePageModelStyleBean.newsOnlyTextNumber, pageNum, homePageModelStyleBean.getPageCount());

                            base1.setClickListener(programClickListener);

                            tagNumber = children.getId();
                            base1.setTag(tagNumber + "");
                            adapters.add(base1);

                            if (homePageModelStyleBean.isShowFooter()) {
                                footer = new FootSectionAdapter(HomeLayoutFactory.createSingleLayout(),
                                        children, "查看更多", homePageModelStyleBean.isShowChangeBatch(), homePageModelStyleBean.isShowReadMore());

                                // "Change batch" in the footer moves this adapter to its next page
                                // of already loaded items.
                                footer.setNextBatchListener(new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        base1.nextPage();
                                    }
                                });
                            }

                            itemSize = pageNum;

                            loadProgramRows(children.getId(), itemSize, homePageModelStyleBean.getPageCount(), base1, footer);
                        } else {
                            final ProgramListAdapter2 base1;
                            boolean horizontal = true;
                            if ("Vertical".equalsIgnoreCase(homePageModelStyleBean.getLayoutStyle())) {
                                horizontal = false;
                            }

                            // Horizontal posters use 2 per row and vertical posters 3 per row.
                            int rowSize = horizontal ? 2 : 3;

                            int remainNum = homePageModelStyleBean.getItemNumber() + homePageModelStyleBean.getHeaderNumber();
                            base1 = new ProgramListAdapter2(HomeLayoutFactory.createPosterLayout(delegateAdapter, rowSize, showTitle),
                                    homePageModelStyleBean.getHeaderNumber(), horizontal, remainNum, homePageModelStyleBean.getPageCount(), new ArrayList<ProgramListObject.ProgramListItem>());
                            base1.setClickListener(programClickListener);
                            tagNumber = children.getId();
                            base1.setTag(tagNumber + "");
                            adapters.add(base1);
                            if (homePageModelStyleBean.isShowFooter()) {
                                footer = new FootSectionAdapter(HomeLayoutFactory.createSingleLayout(),
                                        children, "查看更多", homePageModelStyleBean.isShowChangeBatch(), homePageModelStyleBean.isShowReadMore());
                                footer.setNextBatchListener(new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        base1.nextPage();
                                    }
                                });
                            }
                            loadProgramRows(children.getId(), remainNum, homePageModelStyleBean.getPageCount(), base1, footer);
                        }

                    } else {
                        // The head poster is optional; when absent, base1 stays null and
                        // loadTopRecommend sends every item to the scroller.
                        PosterAdapter2 base1 = null;
                        if (homePageModelStyleBean.isShowHeadPoster()) {
                            base1 = new PosterAdapter2(HomeLayoutFactory.createLinearLayoutSpaced(!homePageModelStyleBean.isShowTitle()),
                                    new ArrayList<ProgramListObject.ProgramListItem>());
                            base1.setClickListener(programClickListener);
                            int tagNumber = children.getId();
                            base1.setTag(tagNumber + "");
                            adapters.add(base1);
                        }

                        HorizontalScrollAdapter base2 = null;
                        // Spacing above the scroller is dropped when a head poster or title
                        // already sits above it.
                        boolean dotted = base1 != null || homePageModelStyleBean.isShowTitle();
                        int layoutType;
                        // Maps the layout style to the scroller's layout type: "Vertical" 1,
                        // "Circle" 3, anything else 2.
                        if ("Vertical".equalsIgnoreCase(homePageModelStyleBean.getLayoutStyle())) {
                            layoutType = 1;
                        } else if ("Circle".equalsIgnoreCase(homePageModelStyleBean.getLayoutStyle())) {
                            layoutType = 3;
                        } else {
                            layoutType = 2;
                        }

                        base2 = new HorizontalScrollAdapter(getContext(), HomeLayoutFactory.createSingleLayoutSpaced(!dotted),
                                viewPool, layoutType);
                        base2.setItemClickListener(programClickListener);
                        int tagNumber = children.getId();
                        base2.setTitle(tagNumber + "");

                        adapters.add(base2);
                        loadTopRecommend(children.getId(), homePageModelStyleBean.getItemNumber(),
                                homePageModelStyleBean.getHeaderNumber(), base1, base2);
                    }

                    // The footer is added after the content adapter so it shows beneath it; only
                    // the non-scroll styles create one.
                    if (footer != null) {
                        //模块底部“阅读更多”跳转
                        footer.setReadMoreListener(childClickListener);
                        adapters.add(footer);
                    }

                    //添加模块广告
                    AdSectionAdapter recAdadapter = new AdSectionAdapter(HomeLayoutFactory.createSingleLayout());
                    adapters.add(recAdadapter);
                    loadEntryAds(children.getId(), recAdadapter);
                    realShowSize++;
                }
            }
            // The bottom section is added only when more than two modules were actually shown.
            if (realShowSize > 2) {
                adapters.add(new BottomSectionAdapter());
            }

        }

        // Sections are attached at once with empty data; the requests started above fill them when
        // they return.
        delegateAdapter.setAdapters(adapters);
        recyclerView.setAdapter(delegateAdapter);
        // No sections at all (no banner, no entries, no modules) turns into the no-data state.
        if (adapters.size() == 0) {
            showPageState(3);
        }
    }

    /**
     * Maps a state or error code to the error view. Java switch picks labels by value, not by
     * where they sit, so the network codes after default are still matched directly.
     */
    private void showPageState(int state) {
        // Marks the page as not loaded and hides the list, leaving only the state view visible.
        isDataLoaded = false;
        mPtrHTFrameLayout.setVisibility(View.GONE);
        switch (state) {
            /**返回错误状态**/
            case 0:
                mPageStateLayout.setState(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
                break;

            /**没有数据**/
            case 3:
                mPageStateLayout.setState(R.drawable.image_no_data, "暂无数据【" + state + "】", false).show();
                break;

            /**数据异常**/
            case 2:
            default:
                mPageStateLayout.setState(R.drawable.image_service_exception, getResources().getString(R.string.service_exception) + "【" + state + "】", true).show();
                break;

            /**服务器访问失败**/
            case -10002:
            case -10001:
            case -10000:
                // For network codes, a network type of 0 shows "disconnected"; otherwise
                // CommonUtils.isNetworkAvailable decides between a service error that shows the
                // code and "network unavailable".
                if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                    mPageStateLayout.setState(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
                } else {
                    if (CommonUtils.isNetworkAvailable()) {
                        mPageStateLayout.setState(R.drawable.image_service_exception, getResources().getString(R.string.service_exception) + "【" + state + "】", true).show();
                    } else {
                        mPageStateLayout.setState(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
                    }

                }
                break;
        }
    }


    /**
     * Second step of the banner path: appends one promotion item per ad to the banner items, then
     * builds the page.
     */
    private void loadAdItems(final List<ProgramListObject.ProgramListItem> items) {
        ApiManager.getInstance().getAdList("3041", null, AdListResp.class,
                new ServiceHelper.ResponseCallback<AdListResp>() {
                    @Override
                    public void onResponse(boolean success, AdListResp resp) {
                        // The success flag is not checked; a null response adds nothing, and the
                        // page is still built with the items already there.
                        if (resp != null) {
                            if (resp.list != null && resp.list.size() > 0) {

                                for (int i = 0; i < resp.list.size(); i++) {
                                    ProgramListObject.ProgramListItem item = new ProgramListObject.ProgramListItem();
                                    // The id "0" and name "推广" are what programClickListener uses
                                    // to treat the item as a promotion; the image URL goes into
                                    // tag and the link target into source.
                                    item.setId("0");
                                    item.setName("推广");
                                    item.setIs_purchased(1);
                                    item.setTag(!TextUtils.isEmpty(resp.list.get(i).ad_url) ? resp.list.get(i).ad_url : "");
                                    item.setSource(!TextUtils.isEmpty(resp.list.get(i).url) ? resp.list.get(i).url : "");
                                    item.setLink_type(resp.list.get(i).link_type);
                                    if(items != null) {
                                        items.add(item);
                                    }
                                }
                            }
                        }

                        // Runs whatever the ad result, so an ad failure never blocks the page.
                        bindRecyclerView(items);
                    }
                });
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Turns on horizontal-scroll support in the pull-to-refresh frame, since several sections
        // scroll sideways inside it.
        mPtrHTFrameLayout.setSupportHorizontalScroll(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_fragment_recommend;
    }

    @Override
    protected void initView() {
        super.initView();
        // Takes the current category tree from the application; loadData reads it again so a
        // refresh picks up any change.
        homeType = MobileApplication.instance.currentType;
    }

    @Override
    protected void initListener() {
        super.initListener();
        mPageStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Pull-to-refresh reloads the whole page and ends the pull animation after a fixed 300 ms,
        // whether or not the requests have returned.
        mPtrHTFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrHTFrameLayout.refreshComplete();
                    }
                }, 300);
            }
        });
    }


    /**
     * Entry point for both first load and refresh; every path ends in bindRecyclerView or
     * showPageState.
     */
    @Override
    protected void loadData() {
        super.loadData();

        homeType = MobileApplication.instance.currentType;
        mPtrHTFrameLayout.setVisibility(View.VISIBLE);
        // Without a category tree, nothing can be built, so the service-exception state 2 is
        // shown.
        if (homeType != null) {

            HomePageStyleBean pageStyle = StyleConfig.getInstance().getPageStyle();
            // Banner data is fetched only when the style asks for a banner; otherwise the page is
            // built with no banner items.
            if (pageStyle != null && pageStyle.isShowBanner()) {
                loadRecommend(pageStyle.getRecommendId());
            } else {
                bindRecyclerView(null);
            }

        } else {
            showPageState(2);
        }
    }

}
