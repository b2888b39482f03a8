/*
 * Builds the home recommendation page. The page is a pull-to-refresh list whose rows all go into
 * one HeaderListAdapter: a looping top banner, a news block, one section per child label of the
 * main type with an ad slot after each, and a footer. Control starts at loadData, or at
 * loadTypeList from onResume when the application has no main type. It then runs loadTopData and
 * loadAdAndRecommend, which appends ad entries to the banner list and calls bindContent; each
 * section then fills itself through its own asynchronous request. Two handlers both use message
 * code 0: autoScrollHandler advances the banner every pageScrollDelay ms, and refreshHandler
 * reloads the recommend section every refreshDelay ms. Failures go to showPageState, which hides
 * the list and picks an error screen from the network state.
 */
package com.melsadex.join.homed.shuliyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter2;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.RecommendTopData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.helper.ApiClient;
import com.melsadex.join.homed.helper.SourceLabelHelper;
import com.melsadex.join.homed.iconfont.IconFontHelper;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.shuliyun.annualsummary.SummaryLogActivity;
import com.melsadex.join.homed.shuliyun.media.ProgramActivity;
import com.melsadex.join.homed.shuliyun.utils.AdLinkHandler;
import com.melsadex.join.homed.shuliyun.utils.ImageLoader;
import com.melsadex.join.homed.shuliyun.utils.InternetChecker;
import com.melsadex.join.homed.shuliyun.utils.PlayerLauncher;
import com.melsadex.join.homed.shuliyun.widget.AdImageSwitcher;
import com.melsadex.join.homed.shuliyun.widget.CirclePageIndicator;
import com.melsadex.join.homed.shuliyun.widget.LoopPagerAdapter;
import com.melsadex.join.homed.shuliyun.widget.PageStateLayout;
import com.melsadex.join.homed.shuliyun.widget.RatioImageView;
import com.melsadex.join.homed.shuliyun.widget.adapter.BaseRecommendAdapter;
import com.melsadex.join.homed.shuliyun.widget.adapter.ItemClickListener;
import com.melsadex.join.homed.shuliyun.widget.adapter.RecommendAdapter;
import com.melsadex.join.homed.shuliyun.widget.adapter.TopicAdapter;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendPageFragment extends BaseHomePageFragment {
    private PtrHTFrameLayout refreshLayout;
    private HFreeListView listView;
    private HeaderListAdapter headerAdapter;
    RecommendAdapter recommendAdapter;
    ProgramGridAdapter newsAdapter;
    View newsHeaderView;
    private TypeChildren labelChildren;
    /**
     * Delay in ms (10 s) between automatic banner advances. It is also the full wait restarted
     * after a manual page change or when the fragment is shown again.
     */
    private final int pageScrollDelay = 10000;
    /**
     * Delay in ms (30 s) between periodic reloads of the section at recommendLabelPosition.
     */
    private final int refreshDelay = 30000;
    private MainActivity.TabCallback tabSwitcher;
    private PageStateLayout pageState;
    // 定时刷新推荐栏目
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reloads the recommend section with page size 5 and refresh=true, so if the first
            // source returns nothing the other source is tried once. Content type 0 asks by label
            // first; any other type asks by content type first. The label is looked up again on
            // each tick.
            if (msg.what == 0) {
                TypeChildren main = MobileApplication.getLabelByPosition(AppConfig.recommendLabelPosition);
                if (recommendAdapter != null && main != null) {
                    if (main.getProgram_property().getContent_type() == 0) {
                        loadRecommendDataByLabel(recommendAdapter, main, 5, true);
                    } else {
                        loadRecommendData(recommendAdapter, main, 5, true);
                    }
                }
                // Rescheduling happens even when the adapter or label is missing, so the loop runs
                // until onPause removes message 0.
                refreshHandler.sendEmptyMessageDelayed(0, refreshDelay);
            }
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // pageState, refreshLayout and listView are bound here, and loadData, showPageState and
        // showContent dereference them. Inflation must therefore happen before any of those run.
        View v = inflater.inflate(R.layout.fragment_recommend_page, null);
        initViews(v);
        return v;
    }

    /**
     * The stored callback is used only by itemClickListener.onMoreClick, which does nothing while
     * it is null.
     */
    public void setTabSwitcher(MainActivity.TabCallback tabSwitcher) {
        this.tabSwitcher = tabSwitcher;
    }

    @Override
    public void loadData() {
        // The main type comes from the application object. When it is present, the loading overlay
        // is shown, the list is made visible and the chain that ends in bindContent starts. When
        // it is absent, state 2 runs the network diagnosis in showPageState.
        labelChildren = MobileApplication.instance.mainType;
        if (labelChildren != null) {
            initViews();
            showContent();
            loadTopData();
        } else {
            showPageState(2);
        }
    }

    @Override
    protected void initViews() {
        // This no-argument overload only shows the loading overlay. It is separate from
        // initViews(View), which binds the views.
        pageState.showLoading();
    }

    @Override
    protected void bindListeners() {
        // Hides the overlay once a response has arrived. loadTypeList and loadAdAndRecommend call
        // it before showing content or an error state.
        pageState.hideAll();
    }

    @Override
    protected void initData() {
        // showPageState calls this to clear the overlay before it sets and shows its own error
        // state.
        pageState.hideAll();
    }

    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Any page selection, manual or automatic, clears the pending advance and starts a
            // full 10 s wait. A swipe by the user therefore is not followed at once by an
            // automatic move.
            if (autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, pageScrollDelay);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void initViews(View v) {
        pageState = (PageStateLayout) v.findViewById(R.id.page_state);
        // Retry from the error screen repeats loadData's success path but does not re-read the
        // main type; it reuses the labelChildren already held.
        pageState.setRefreshListener(new PageStateLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initViews();
                showContent();
                loadTopData();
            }
        });
        refreshLayout = (PtrHTFrameLayout) v.findViewById(R.id.pull_to_fresh_view);

        listView = (HFreeListView) v.findViewById(R.id.listView);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Delegates to the library's default check, so a pull only starts when the list
                // content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, view, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // After a 300 ms delay the top-data chain is restarted. refreshComplete then runs
                // right after loadTopData issues its request, not when the response arrives; the
                // rebuilt list appears later, when bindContent sets a new adapter.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadTopData();
                        refreshLayout.refreshComplete();
                    }
                }, 300);
            }
        });
    }

    /**
     * Both flags start true and are cleared after their first toast, so each of the two network
     * toasts shows at most once per fragment instance. checkNetwork shares noNetworkShown with
     * showPageState.
     */
    private boolean noNetworkShown = true, disconnectShown = true;

    /**
     * Page index for the news request, starting at 1. loadNewsList increments it only when a full
     * page of 4 items arrives.
     */
    int pageNumber = 1;

    private void showPageState(int state) {
        // State 0 shows the server-error screen and state 1 only hides the list. Any other value
        // picks a screen from the network: no connection gives the disconnection screen, a
        // connection with a reachable outside host gives the service-exception screen, and
        // otherwise the network-disabled screen.
        dataLoaded = false;
        initData();
        refreshLayout.setVisibility(View.GONE);
        if (state == 0) {
            pageState.setState(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true).show();
        } else if (state != 1) {
            if (NetworkUtil.getNetworkState(getActivity()) == 0) {
                pageState.setState(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true).show();
                if (noNetworkShown) {
                    showToast(getResources().getString(R.string.network_disconnection));
                    noNetworkShown = false;
                }
            } else {
                // A connection exists at this point. InternetChecker.isReachable separates a
                // failure of this app's server (outside host reachable) from a network that is up
                // but reaches nothing.
                if (InternetChecker.isReachable()) {
                    Log.d("RecommendPageFragment", "connect baidu.com success,but unable connect homed server");
                    pageState.setState(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true).show();
                } else {
                    pageState.setState(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
                    if (disconnectShown) {
                        showToast(getResources().getString(R.string.network_disable));
                        disconnectShown = false;
                    }
                }
            }
        }
    }


    private void bindContent(final List<RecommendInfo> topRecommendList) {
        // A new HeaderListAdapter is built on every call and set on the list at the end. A pull
        // refresh therefore rebuilds every section and sends every section request again. Row
        // order is: banner, optional annual-summary entry, news title, headline row and grid, then
        // each child's section followed by its ad slot, then the footer.
        if (labelChildren == null) {
            return;
        }
        headerAdapter = new HeaderListAdapter();
        // With a null or empty banner list no banner row is added.
        if (topRecommendList != null && topRecommendList.size() > 0) {
            View v1 = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.home_viewpager_with_circle_indicator, listView, false);
            pager = (ViewPager) v1.findViewById(R.id.pager);
            pager.setAdapter(new TopBannerAdapter(topRecommendList));
            // Starts at a multiple of the real count so that position % size maps to item 0, with
            // about 10000 pages of room to swipe backwards. For example, with 3 items, 10000 % 3 =
            // 1, so the start is 9999, and 9999 % 3 = 0.
            pager.setCurrentItem(10000 - 10000 % topRecommendList.size());
            CirclePageIndicator indicator = (CirclePageIndicator) v1.findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            indicator.setOnPageChangeListener(pageChangeListener);
            headerAdapter.addView(v1);
            headerAdapter.notifyDataSetChanged();

            refreshLayout.setViewPager(pager);

        }
        addAnnualSummaryEntry();
        // The news block is built only when a label exists at newsLabelPosition. Its grid adapter
        // starts empty and is filled by loadNewsList; the headline row is filled by the same
        // request.
        TypeChildren news = MobileApplication.getLabelByPosition(AppConfig.newsLabelPosition);
        if (news != null) {
            createTitleHeader("今日热闻", headerAdapter, AppConfig.newsLabelPosition, news.getId(), listView);
            newsHeaderView = LayoutInflater.from(MobileApplication.instance).inflate(R.layout.list_item_news2, listView, false);
            headerAdapter.addView(newsHeaderView);
            headerAdapter.addAdapter(newsAdapter = new ProgramGridAdapter(getActivity(), new ArrayList<>()));
            headerAdapter.notifyDataSetChanged();

            loadNewsList();
        }

        if (labelChildren.getChildren() != null) {
            int size = labelChildren.getChildren().size();
            for (int i = 0; i < size; i++) {
                // Children at the three skipped positions get neither a section nor an ad slot,
                // because continue also bypasses createAdHeader.
                TypeChildren children = labelChildren.getChildren().get(i);
                if (children.getLabelPosition() == AppConfig.skippedLabelPosition || children.getLabelPosition() == AppConfig.ignoredLabelPosition
                        || children.getLabelPosition() == AppConfig.omittedLabelPosition) {
                    continue;
                } else if (children.getLabelPosition() == AppConfig.topicLabelPosition || children.getLabelPosition() == AppConfig.subjectLabelPosition) {
                    // Topic and subject sections show up to 9 items from a request of 10. Content
                    // type 0 asks by label with refresh=false, so there is no fallback; other
                    // types ask by content type with a fallback to the label request.
                    TopicAdapter topicAdapter = new TopicAdapter(context, listView, children, null);
                    topicAdapter.setMaxCount(9);
                    topicAdapter.setHeaderVisible(true);
                    topicAdapter.setItemClickListener(itemClickListener);
                    topicAdapter.addTo(headerAdapter);
                    if (children.getProgram_property().getContent_type() == 0) {
                        loadRecommendDataByLabel(topicAdapter, children, 10, false);
                    } else {
                        loadRecommendData(topicAdapter, children, 10, true);
                    }
                } else if (children.getLabelPosition() == AppConfig.recommendLabelPosition) {
                    // The recommend section shows up to 4 items from a request of 5 and starts the
                    // periodic reload. On this first load the label path has no fallback, but
                    // refreshHandler's later reloads do.
                    recommendAdapter = new RecommendAdapter(context, listView, children, null);
                    recommendAdapter.setMaxCount(4);
                    recommendAdapter.setHeaderVisible(true);
                    recommendAdapter.setItemClickListener(itemClickListener);
                    recommendAdapter.addTo(headerAdapter);
                    if (children.getProgram_property().getContent_type() == 0) {
                        loadRecommendDataByLabel(recommendAdapter, children, 5, false);
                    } else {
                        loadRecommendData(recommendAdapter, children, 5, true);
                    }
                    refreshHandler.sendEmptyMessageDelayed(0, refreshDelay);
                } else {
                    // Every other label gets a RecommendAdapter that shows up to 6 items from a
                    // request of 7, with the same choice of source by content type.
                    RecommendAdapter adapter = new RecommendAdapter(context, listView, children, null);
                    adapter.setMaxCount(6);
                    adapter.setHeaderVisible(true);
                    adapter.setItemClickListener(itemClickListener);
                    adapter.addTo(headerAdapter);
                    if (children.getProgram_property().getContent_type() == 0) {
                        loadRecommendDataByLabel(adapter, children, 7, false);
                    } else {
                        loadRecommendData(adapter, children, 7, true);
                    }
                }
                // The ad slot is requested by this child's label id and stays hidden until
                // loadAdImage finds an image.
                createAdHeader(headerAdapter, listView, children.getId());
            }
        }
        headerAdapter.addView(getFooterView(listView));
        // Swapping in the complete adapter replaces the whole list at once.
        listView.setAdapter(headerAdapter);
    }

    /**
     * 广告位
     */
    private View createAdHeader(HeaderListAdapter headerAdapter, HFreeListView listView, final int childId) {
        // Without an attached activity nothing is inflated or added and null is returned.
        // createTitleHeader behaves the same way.
        if (getActivity() == null) {
            return null;
        }
        View xd = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_recommend, listView, false);
        final View adLayout = xd.findViewById(R.id.ad_linear);
        final RatioImageView adImage = (RatioImageView) xd.findViewById(R.id.ad_img);
        final AdImageSwitcher switcher = (AdImageSwitcher) xd.findViewById(R.id.ad_switcher);
        final ImageView angleView = (ImageView) xd.findViewById(R.id.angle);
        // Visibility of the ad row's three views is decided later, in loadAdImage's callback.
        loadAdImage(adLayout, switcher, childId, angleView);
        headerAdapter.addView(xd);
        headerAdapter.notifyDataSetChanged();
        return xd;
    }

    private View createTitleHeader(String title, HeaderListAdapter headerAdapter, final int labelPosition, final int labelId, HFreeListView listView) {
        // Label position -1 hides the top spacer, and a click opens MyHomeActivity with type 101.
        // A click on a header for the recommend position does nothing. Any other position opens
        // ProgramActivity with type 2 and the label id.
        if (getActivity() == null) {
            return null;
        }
        View xd = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_new, listView, false);
        ((TextView) xd.findViewById(R.id.name)).setText(title);
        ((TextView) xd.findViewById(R.id.more)).setText(R.string.more_2);
        IconFontHelper.setIconFont((TextView) xd.findViewById(R.id.icon_more));
        xd.findViewById(R.id.line).setBackgroundColor(getResources().getColor(AppConfig.themeLineColor));
        if (labelPosition == -1) {
            xd.findViewById(R.id.top_space).setVisibility(View.GONE);
        }
        xd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labelPosition == -1) {
                    Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                    intent.putExtra("type", 101);
                    startActivity(intent);
                } else if (labelPosition != AppConfig.recommendLabelPosition) {
                    Intent intent = new Intent(getActivity(), ProgramActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("label", labelId);
                    startActivity(intent);
                }

            }
        });

        headerAdapter.addView(xd);
        headerAdapter.notifyDataSetChanged();
        return xd;
    }

    class ProgramGridAdapter extends BaseListAdapter2<ProgramListItem> {

        public ProgramGridAdapter(Activity context, ArrayList<ProgramListItem> programList) {
            // Starts with the empty list passed in from bindContent; loadNewsList adds items to it
            // later.
            super(context, 2);
            addItems(programList);
        }

        @Override
        protected View getItemView(View convertView, int position, final ProgramListItem item, ViewGroup parent) {
            // Standard view-holder reuse. The name view is set to two lines once, at inflation, so
            // recycled views keep that setting.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);
                holder = new ViewHolder();
                holder.posterView = (RatioImageView) convertView.findViewById(R.id.img);
                holder.sourceView = (TextView) convertView.findViewById(R.id.program_source);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.nameView.setSingleLine(false);
                holder.nameView.setMaxLines(2);
                holder.vipView = (TextView) convertView.findViewById(R.id.vip_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // is_purchased 0 shows the VIP badge; any other value hides it.
            if (item.getIs_purchased() == 0) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }

            // 两列布局，左右列内边距不同
            if (position % 2 == 0) {
                // Even positions are the left column: 10 dp outside and 5 dp inside. Odd positions
                // mirror that, so the gap between columns is 5 + 5 = 10 dp and matches the outer
                // edges.
                convertView.setPadding((int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4), (int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4));
            } else {
                convertView.setPadding((int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4), (int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4));
            }

            if (item.getPoster_list().getPostUrl() != null)
                ImageLoader.getInstance().loadImage(item.getPoster_list().getPostUrl(), holder.posterView);

            holder.nameView.setText(item.getName());
            SourceLabelHelper.getInstance().showSource(holder.sourceView, item.getSource());

            // 已读的新闻标题显示为灰色
            if (dbHelper.getInstance(getActivity()).query(dbHelper.DataType.DataNews, AppConfig.userId + "", item.getId()) == null) {
                // A null result from the local news table, queried by user id and item id, means
                // no read record exists.
                holder.nameView.setTextColor(getResources().getColor(R.color.color_1));
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.color_8));
            }
            // The listener is set again on every bind so that a recycled view plays the item it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playProgram(item);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView posterView;
            TextView nameView;
            TextView sourceView;
            TextView vipView;
        }
    }


    class TopBannerAdapter extends LoopPagerAdapter implements View.OnClickListener {
        /**
         * Pages repeat endlessly: getCount reports Integer.MAX_VALUE and each position maps to a
         * real item by modulo.
         */
        private List<RecommendInfo> recommendList = new ArrayList<RecommendInfo>();

        public TopBannerAdapter(List<RecommendInfo> recommendList) {
            super();
            this.recommendList.clear();
            this.recommendList = recommendList;
        }

        @Override
        public int getRealCount() {
            // Returns 0 when the list is null.
            return recommendList == null ? 0 : recommendList.size();
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is itself the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates one banner page and fills it from the item at position % size. For example,
            // with 3 items, position 10001 shows item 2.
            final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);
            final ImageView img = (ImageView) view.findViewById(R.id.img);
            final TextView name = (TextView) view.findViewById(R.id.name);
            final ImageView tagSubject = (ImageView) view.findViewById(R.id.subject_flag);
            final View corner = view.findViewById(R.id.playback_corner);
            final View vipText = view.findViewById(R.id.vip_text);
            if (recommendList != null && recommendList.size() > 0) {
                final RecommendInfo item = recommendList.get(position % recommendList.size());
                // id为"0"的是广告项，tag中保存图片地址
                if (item.getId().equals("0")) {
                    // An ad entry with no image address keeps a blank image.
                    if (item.getTag() != null && !TextUtils.isEmpty(item.getTag().toString())) {
                        ImageLoader.getInstance().displayImage(getActivity(), item.getTag().toString(), img);
                    }
                } else {
                    // Type 1 reads from the real-time poster set and other types from the normal
                    // set. Each tries bannerPosterSize first, then the 500x280 poster, then the
                    // default poster.
                    if (item.getType() == 1) {
                        String imgUrl = "";
                        if (item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.bannerPosterSize)) {
                            imgUrl = item.getPoster_list().getRealtimePostUrlBySize(AppConfig.bannerPosterSize);
                        } else if (!item.getPoster_list().containsRealTimePostUrlBySize(AppConfig.bannerPosterSize) &&
                                item.getPoster_list().containsRealTimePostUrlBySize("500x280")) {
                            imgUrl = item.getPoster_list().getRealtimePostUrlBySize("500x280");
                        } else {
                            imgUrl = item.getPoster_list().getRealtimePostUrl();
                        }
                        ImageLoader.getInstance().displayRealtimeImage(getContext(), imgUrl, img);
                    } else {
                        String url = "";
                        if (item.getPoster_list().containsPostUrlBySize(AppConfig.bannerPosterSize)) {
                            url = item.getPoster_list().getPostUrlBySize(AppConfig.bannerPosterSize);
                        } else if (!item.getPoster_list().containsPostUrlBySize(AppConfig.bannerPosterSize) &&
                                item.getPoster_list().containsPostUrlBySize("500x280")) {
                            url = item.getPoster_list().getPostUrlBySize("500x280");
                        } else {
                            url = item.getPoster_list().getPostUrl();
                        }
                        ImageLoader.getInstance().displayImage(getContext(), url, img);
                    }
                    // The VIP badge shows when the item is not purchased.
                    if (item.getIs_purchased() == 0) {
                        vipText.setVisibility(View.VISIBLE);
                    } else {
                        vipText.setVisibility(View.GONE);
                        //回看标
                        if (item.getType() == 4 || item.isAddLookbackCorner()) {
                            corner.setVisibility(View.VISIBLE);
                        } else {
                            corner.setVisibility(View.GONE);
                        }
                    }
                }
                // Type 21 shows the subject flag.
                if (item.getType() == 21) {
                    tagSubject.setVisibility(View.VISIBLE);
                } else {
                    tagSubject.setVisibility(View.GONE);
                }
                // This check runs for every item, ads included, and its result is the corner
                // visibility the page ends with.
                if (item.getType() == 4 || item.isAddLookbackCorner()) {
                    corner.setVisibility(View.VISIBLE);
                } else {
                    corner.setVisibility(View.GONE);
                }
                name.setText(item.getName());

                // The item is kept in the tag so that the single onClick handler can recover it.
                view.setTag(item);

                view.setOnClickListener(this);

                container.addView(view, 0);
            } else {
                // With no items, a placeholder page shows "正在加载"; it has no tag and no click
                // listener.
                name.setText("正在加载");
                container.addView(view, 0);
            }

            return view;
        }

        @Override
        public void onClick(View v) {
            // The tag is always set on pages that have this listener, since the placeholder page
            // gets none.
            final RecommendInfo p = (RecommendInfo) v.getTag();
            String id = p.getId();

            String top_label_id = "";
            // Ad entries have id "0" and name "推广", as created in loadAdAndRecommend. Their link
            // type and target go to AdLinkHandler, and nothing happens when the target is empty.
            if (id.equals("0") && p.getName().equals("推广")) {
                //广告
                int action = p.getLink_type();
                if (!TextUtils.isEmpty(p.getSource())) {
                    AdLinkHandler.handle(getActivity(), action, p.getSource());
                }
            } else {
                // The first label's top-label id is passed on when present; otherwise an empty
                // string is used.
                if (p.getLabel_list() != null && p.getLabel_list().size() > 0 && p.getLabel_list().get(0).getToplabel() != null) {
                    top_label_id = p.getLabel_list().get(0).getToplabel().getId();
                }
                // Launches with from-code 13, the series, the creator and the status.
                // showErrorDialog runs when the callback reports true.
                PlayerLauncher.builder(getContext(), p.getType(), p.getId()).setFrom(13).setLabelId(top_label_id).setSeriesId(p.getSeries_id())
                        .setMusicItem(new MusicPlayObject.MusicPlayItem(p)).setCreatorId(p.creater_id).setStatus(p.status).setListener(new PlayerLauncher.ActionListener() {
                    @Override
                    public void onResult(int requestCode, boolean success) {
                        if (success) {
                            showErrorDialog();
                        }
                    }
                }).build().launch();
            }

        }
    }

    private void loadRecommendData(final BaseRecommendAdapter adapter, final TypeChildren mainType, final int pageSize, final boolean refresh) {
        // Requests pageSize items by content type, and the first list of the response fills the
        // adapter. A missing or empty result tries the label request once when refresh is true,
        // and that call passes refresh=false, so the two methods cannot call each other without
        // end. A null response is ignored.
        int contentType = mainType.getProgram_property().getContent_type();
        ApiClient.getInstance().getRecommendData(contentType + "", pageSize + "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    // fromJson returns null for an empty JSON body, which is treated like an
                    // empty list.
                    RecommendData data = gson.fromJson(response, RecommendData.class);
                    if (data != null && data.getRecommendList() != null) {
                        List<RecommendInfo> temp = data.getListByIndex(0);
                        if (temp != null && temp.size() > 0) {
                            adapter.setData(temp);
                        } else {
                            if (refresh) {
                                loadRecommendDataByLabel(adapter, mainType, pageSize, false);
                            }
                        }
                    } else {
                        if (refresh) {
                            loadRecommendDataByLabel(adapter, mainType, pageSize, false);
                        }
                    }
                }
            }
        });
    }

    private void loadRecommendDataByLabel(final BaseRecommendAdapter adapter, final TypeChildren mainType, final int pageSize, final boolean refresh) {
        // Mirrors loadRecommendData with the label id as the key. An empty recommend list, or an
        // empty first list, falls back to the content-type request once when refresh is true. A
        // null response is only logged.
        int labelId = mainType.getId();
        ApiClient.getInstance().getRecommendByLabel(labelId + "", pageSize + "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Gson gson = new GsonBuilder().create();
                    RecommendData data = gson.fromJson(response, RecommendData.class);
                    if (data == null || data.getRecommendList() == null || data.getRecommendList().size() <= 0) {
                        if (refresh) {
                            loadRecommendData(adapter, mainType, pageSize, false);
                        }
                    } else {
                        List<RecommendInfo> temp = data.getListByIndex(0);
                        if (temp != null && temp.size() > 0) {
                            adapter.setData(temp);
                        } else {
                            if (refresh) {
                                loadRecommendData(adapter, mainType, pageSize, false);
                            }
                        }
                    }
                } else {
                    Log.d("RecommendPageFragment", "content==null");
                }
            }
        });
    }

    /**
     * 加载广告位图片信息
     */
    private void loadAdImage(final View adLayout, final AdImageSwitcher switcher, int typeId, final ImageView angleView) {
        // Asks for ads in slot "3042" for this label. The ad row is shown only when the first
        // entry has an image address; a failed request, a failed parse or an empty list hides all
        // three views.
        ApiClient.getInstance().getAdList("3042", typeId + "", AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {

            @Override
            public void onResponse(boolean completed, AdListResp data) {
                if (!completed) {
                    Log.i("RecommendPageFragment", "request failed");
                    adLayout.setVisibility(View.GONE);
                    switcher.setVisibility(View.GONE);
                    angleView.setVisibility(View.GONE);
                    return;
                }

                if (data == null) {
                    Log.i("RecommendPageFragment", "parse error");
                    adLayout.setVisibility(View.GONE);
                    switcher.setVisibility(View.GONE);
                    angleView.setVisibility(View.GONE);
                } else {
                    if (data.list != null && data.list.size() > 0 && !TextUtils.isEmpty(data.list.get(0).ad_url)) {
                        adLayout.setVisibility(View.VISIBLE);
                        switcher.setVisibility(View.VISIBLE);
                        angleView.setVisibility(View.VISIBLE);
                        switcher.setImageUrls(data.list, 1);
                    } else {
                        adLayout.setVisibility(View.GONE);
                        switcher.setVisibility(View.GONE);
                        angleView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void playProgram(final ProgramListItem p) {

        // Used by the news grid and both headlines. It launches with from-code 10 and no label id;
        // showErrorDialog runs when the callback reports true.
        new PlayerLauncher.Builder(getContext(), p.getType(), p.getId())
                .setFrom(10).setSeriesId(p.getSeries_id()).setMusicItem(new MusicPlayObject.MusicPlayItem(p)).setListener(new PlayerLauncher.ActionListener() {
            @Override
            public void onResult(int requestCode, boolean success) {
                if (success) {
                    showErrorDialog();
                }
            }
        }).build().launch();
    }

    private void loadTypeList() {
        // Shows loading, then force-updates the type list. With ret "0" and a non-empty list, the
        // first entry becomes the main type in both the application and labelChildren, and
        // loadData rebuilds the page. Any other ret shows state 0; a null response shows state 2.
        initViews();
        ApiClient.getInstance()
                .getTypeList("0", JSONApiHelper.CallbackType.ForceUpdate, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            TypeListObject type_list = gson.fromJson(response, TypeListObject.class);
                            // An empty body or a nonzero ret shows the server error state.
                            if (type_list == null || !type_list.getRet().equals("0")) {
                                bindListeners();
                                showPageState(0);
                            } else {
                                if (type_list != null && type_list.getType_list() != null && type_list.getType_list().size() > 0) {

                                    // Only the first type-list entry is used.
                                    TypeChildren mainType = type_list.getType_list().get(0);
                                    MobileApplication.setMainType(mainType);
                                    labelChildren = mainType;

                                    bindListeners();
                                    loadData();
                                    showContent();
                                }
                            }
                        } else {
                            bindListeners();
                            showPageState(2);
                        }
                    }
                });
    }

    private void loadTopData() {
        // Requests 5 banner items with no content type. Data is used only when ret is 0; otherwise
        // the server-error state shows, and a null response goes to the network diagnosis.
        // checkNetwork can toast a lost connection even after a reply.
        ApiClient.getInstance().getRecommendData(null, "5", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                System.out.print("getRecommendPageTopData:" + response);
                if (response != null) {
                    checkNetwork();
                    Gson gson = new GsonBuilder().create();
                    RecommendTopData data = gson.fromJson(response, RecommendTopData.class);
                    if (data != null && data.getRet() == 0) {
                        List<RecommendInfo> topList = data.getRecommendInfoList();
                        // A null list becomes an empty one so that ads can still be appended to
                        // it.
                        if (topList == null) {
                            topList = new ArrayList<>();
                        }
                        loadAdAndRecommend(topList);
                    } else {
                        showPageState(0);
                    }
                } else {
                    showPageState(2);
                }
            }
        });
    }

    private void loadAdAndRecommend(final List<RecommendInfo> topList) {
        // Asks for ads in slot "3041". bindContent runs whether or not the request succeeded, so
        // the banner still shows program items when ads fail.
        ApiClient.getInstance().getAdList("3041", null, AdListResp.class, new ServiceHelper.AdListCallback<AdListResp>() {

            @Override
            public void onResponse(boolean completed, AdListResp data) {
                if (data != null) {
                    if(data.list != null && data.list.size()>0){
                        // 广告以"推广"项追加到顶部轮播
                        for(int i=0; i<data.list.size(); i++) {
                            // Each ad becomes an entry with id "0" and name "推广". The image
                            // address goes in tag and the link target in source, with an empty
                            // string when either is missing. Ads are appended after the programs:
                            // 5 programs and 2 ads give 7 pages, with the ads at real indices 5
                            // and 6.
                            RecommendInfo info = new RecommendInfo();
                            info.setId("0");
                            info.setName("推广");
                            if (!TextUtils.isEmpty(data.list.get(i).ad_url))
                                info.setTag(data.list.get(i).ad_url);
                            else
                                info.setTag("");
                            if (!TextUtils.isEmpty(data.list.get(i).url))
                                info.setSource(data.list.get(i).url);
                            else
                                info.setSource("");
                            info.setLink_type(data.list.get(i).link_type);
                            System.out.println("big imageurl:" + data.list.get(i).ad_url);
                            if(topList != null){
                                topList.add(info);
                            }
                        }

                    }

                }
                bindListeners();
                bindContent(topList);
            }
        });
    }

    private void addAnnualSummaryEntry() {
        // Adds the annual-summary entry only while the current time is before the fixed cutoff
        // date. It uses the headerAdapter field, so it must run after bindContent creates that
        // adapter. Any exception, including a parse failure, is swallowed and no entry is added.
        try {
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse("2017-06-01");
            if (date.getTime() - currentTime.getTime() > 0) {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.annual_summary_entry_layout_in_recommendpage, listView, false);
                ((TextView) v.findViewById(R.id.name)).setText("亲爱的" + AppConfig.nickName);
                v.findViewById(R.id.imageview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SummaryLogActivity.class);
                        context.startActivity(intent);
                    }
                });
                headerAdapter.addView(v);
            }
        } catch (Exception e) {
        }
    }

    private void loadNewsList() {
        TypeChildren news = MobileApplication.getLabelByPosition(AppConfig.newsLabelPosition);
        // The fixed id is used only when no news label exists; when bindContent calls this, a news
        // label is present.
        int labelId = 108;
        if (news != null) {
            labelId = news.getId();
        }
        ApiClient
                .getInstance()
                .getProgramList(labelId + "", pageNumber, 4, "0", null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Gson gson = new GsonBuilder().create();
                            ProgramListObject news = gson.fromJson(response, ProgramListObject.class);
                            if (news != null && news.getList() != null) {
                                // Fewer than 2 items, for example 1, hides the headline row.
                                if (news.getList().size() < 2) {
                                    newsHeaderView.setVisibility(View.GONE);
                                }
                                // The headlines are filled only when more than 2 items arrive.
                                // With 3 items they are set and the grid is left unchanged.
                                if (news.getList().size() > 2) {
                                    TextView name1 = (TextView) newsHeaderView.findViewById(R.id.name1);
                                    TextView name2 = (TextView) newsHeaderView.findViewById(R.id.name2);

                                    name1.setText(news.getList().get(0).getName());
                                    name2.setText(news.getList().get(1).getName());

                                    name1.setTag(news.getList().get(0));
                                    name2.setTag(news.getList().get(1));

                                    name1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playProgram((ProgramListItem) v.getTag());
                                        }
                                    });

                                    name2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            playProgram((ProgramListItem) v.getTag());
                                        }
                                    });
                                }

                                // Only a full page of 4 adds items 2 and 3 to the grid and moves
                                // pageNumber forward, so the next load asks for the following
                                // page.
                                if (news.getList().size() >= 4) {
                                    newsAdapter.addItems(news.getList().subList(2, 4));
                                    pageNumber += 1;
                                }
                            }
                        }
                    }
                });
    }

    private void showContent() {
        // Only makes the list visible; showPageState hides it again on error.
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void checkNetwork() {
        // Toasts a lost connection once, sharing the flag with showPageState; there is no screen
        // change here.
        if (NetworkUtil.getNetworkState(getActivity()) == 0) {
            if (noNetworkShown) {
                showToast(getResources().getString(R.string.network_disconnection));
                noNetworkShown = false;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops banner auto-advance. Showing again clears any pending message before
        // posting, so only one advance is queued. refreshHandler is not touched here.
        if (hidden) {
            if(autoScrollHandler != null)
                autoScrollHandler.removeMessages(0);
        } else {
            if(autoScrollHandler != null) {
                autoScrollHandler.removeMessages(0);
                autoScrollHandler.sendEmptyMessageDelayed(0, pageScrollDelay);
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Stops both loops while the fragment is paused, so neither the banner nor the recommend
        // section updates in the background.
        super.onPause();
        if(refreshHandler != null)
            refreshHandler.removeMessages(0);
        if(autoScrollHandler != null)
            autoScrollHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("RecommendPageFragment", "onResume");
        // When the application has no main type, the full type-list load runs before the timers
        // restart. Both loops are then posted with their full delays.
        if (MobileApplication.instance.mainType == null) {
            loadTypeList();
        }
        if(autoScrollHandler != null)
            autoScrollHandler.sendEmptyMessageDelayed(0, pageScrollDelay);
        if(refreshHandler != null)
            refreshHandler.sendEmptyMessageDelayed(0, refreshDelay);
    }

    // 顶部轮播自动翻页
    private Handler autoScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Moves one page forward with animation and reschedules itself. Because getCount is
            // Integer.MAX_VALUE, adding 1 does not run past the end in practice. The loop keeps
            // running while pager is null and does nothing until a banner exists.
            if (msg.what == 0) {
                if (pager != null) {
                    int currentItem = pager.getCurrentItem();
                    pager.setCurrentItem(currentItem + 1, true);
                }
                sendEmptyMessageDelayed(0, pageScrollDelay);
            }
        }

    };

    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public void onMoreClick(TypeChildren children) {
            // "More" on the recommend section switches to tab 1 through tabSwitcher. Other
            // sections open ProgramActivity with type 2 and their label id.
            if (children.getLabelPosition() == AppConfig.recommendLabelPosition) {//切换tab
                if (tabSwitcher != null) {
                    tabSwitcher.switchTab(1);
                }
            } else {
                Intent intent = new Intent(getActivity(), ProgramActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("label", children.getId());
                startActivity(intent);
            }
        }

        @Override
        public void onItemClick(TypeChildren children, RecommendInfo info) {
            // A null item is ignored. Otherwise the player is launched with from-code 13 and the
            // section's label id.
            if (info != null) {
                new PlayerLauncher.Builder(getContext(), info.getType(), info.getId()).setFrom(13).setLabelId(children.getId() + "").setSeriesId(info.getSeries_id()).setMusicItem(new MusicPlayObject.MusicPlayItem(info)).setListener(new PlayerLauncher.ActionListener() {
                    @Override
                    public void onResult(int requestCode, boolean success) {
                        if (success) {
                            showErrorDialog();
                        }
                    }
                }).build().launch();
            }
        }
    };

}
