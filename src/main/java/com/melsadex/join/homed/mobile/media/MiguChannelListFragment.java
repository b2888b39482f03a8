/*
 * Shows a two-pane screen: a left column of channel category tabs (a fixed first tab with id 0,
 * then the children of the live type) and a right, paged list of programs for the selected tab,
 * with pull-to-refresh and load-more. Tab taps, pull-to-refresh and the error view's retry button
 * all go through loadChannelsForTab, which resets paging, bumps requestSeq and requests page 1.
 * Responses pass through newProgramCallback, which drops any reply whose sequence is no longer
 * current, then reach onProgramListLoaded or onLoadFailed. applyTabStyle pushes configured tab and
 * header styles into the toolbar and TabListAdapter, and also moves the tab selection.
 * showToolbar, read from the arguments, gates the toolbar's visibility, its styling and the
 * search-hint requests.
 */
package com.melsadex.join.homed.mobile.media;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RankListResponse;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.ToolsBarView;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.style.StyleConfig;
import com.melsadex.join.homed.style.data.TabStyleBean;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ColorUtils;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MiguChannelListFragment extends AbsBaseFragment {
    @BindView(R.id.toolbar)
    ToolsBarView mToolbar;
    @BindView(R.id.recyclerView_channel_type)
    RecyclerView mLeftChannelTypeRecyclerView;
    @BindView(R.id.status_fl_content)
    MultiStatusFrameLayout mWrapChannelListMultiStatusFrameLayout;
    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    @BindView(R.id.recyclerView_channel_list)
    RecyclerView mRightChannelListRecyclerView;
    /**
     * Tab labels, parallel by index to channelIds; index 0 is always the fixed first tab with id
     * 0.
     */
    List<String> channelTypeNames;
    /**
     * Category id per tab; id 0 selects the recommend list instead of a category query.
     */
    private List<Integer> channelIds;
    private TabListAdapter tabAdapter;
    private ProgramListAdapter2 programAdapter;
    /**
     * Filled in initData with the pull-to-refresh layout id and handed to showLoading when a tab
     * load starts without an active refresh.
     */
    private ArrayList<Integer> ptrExemptIds;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mWrapPageMultiStatusFrameLayout;
    /**
     * When set, program taps are handed to this listener instead of launching the player.
     */
    private OnProgramClickListener itemClickListener;
    /**
     * String form of the selected category id, used as the list query and as the launch label; not
     * changed when the id-0 tab is selected, so it keeps the last category.
     */
    private String currentChannelTypeId;

    /**
     * Defaults to true and is overwritten from the arguments in initView.
     */
    private boolean showToolbar = true;
    /**
     * Next 1-based page to request; reset in loadChannelsForTab and advanced only after a full
     * page of 20 counted entries.
     */
    private int pageNumber = 1;
    /**
     * Incremented on every tab load; callbacks capture it to ignore stale replies.
     */
    private int requestSeq;

    /**
     * Uses the configured style for the tab's name only when it is not theme-colored, both text
     * styles and colors are valid, and the selected tab has a background image or a valid color;
     * otherwise default values apply. Configured sizes are halved before updateStyle converts them
     * from sp to px, so a parsed size of 30 becomes 15 sp.
     */
    private void applyTabStyle(int position) {
        // Nothing to style before the tabs are built or when there are none.
        if (channelTypeNames == null) {
            return;
        }
        if (channelTypeNames.size() <= 0) {
            return;
        }
        TabStyleBean style = StyleConfig.getInstance().getTabStyle(channelTypeNames.get(position));
        if (style != null && !style.useThemeColor && style.normalTabStyle != null && style.selectTabStyle != null &&
                ColorUtils.isValidColor(style.normalTabStyle.color) && ColorUtils.isValidColor(style.selectTabStyle.color) && (
                !TextUtils.isEmpty(style.selectTabStyle.itemBgImg) || ColorUtils.isValidColor(style.selectTabStyle.itemBgColor))) {
            // Header background order: image, then configured color, then theme color.
            if (showToolbar) {
                if (!TextUtils.isEmpty(style.selectTabStyle.headerBgImg)) {
                    mToolbar.setContentBackgroundImage(style.selectTabStyle.headerBgImg);
                } else if (ColorUtils.isValidColor(style.selectTabStyle.headerBgColor)) {
                    mToolbar.setContentBackgroundColor(Color.parseColor(style.selectTabStyle.headerBgColor));
                } else {
                    mToolbar.setContentBackgroundColor(getResources().getColor(AppConfig.themeColor));
                }
            }
            // 只配置了背景图时没有可用的背景色，使用主题色
            int selectedBgColor = ColorUtils.isValidColor(style.selectTabStyle.itemBgColor)
                    ? Color.parseColor(style.selectTabStyle.itemBgColor) : getResources().getColor(AppConfig.themeColor);
            // updateStyle also sets the selected position, so this call moves the selection as
            // well as the look.
            tabAdapter.updateStyle(position, StyleConfig.parseSize(style.selectTabStyle.size) / 2, StyleConfig.parseSize(style.normalTabStyle.size) / 2, Color.parseColor(style.selectTabStyle.color), Color.parseColor(style.normalTabStyle.color), selectedBgColor, style.selectTabStyle.itemBgImg);
        } else {
            //设置默认的tab样式
            if (showToolbar) {
                mToolbar.setContentBackgroundColor(getResources().getColor(AppConfig.themeColor));
            }
            // Default look: 15 sp both ways, white selected text, normal text color, theme-colored
            // selected background.
            tabAdapter.updateStyle(position, 15, 15, getResources().getColor(R.color.white), getResources().getColor(R.color.channel_list_normal_text_color), getResources().getColor(AppConfig.themeColor), "");
        }
    }

    /**
     * Error code 0 shows the empty view with strMsg. The three listed codes choose the image and
     * text from the network state: network type 0, then CommonUtils reporting no network, then a
     * service exception with the code in brackets. Any other code gets the same service-exception
     * view. Each retry button runs tabClickListener.
     */
    private void showErrorState(int errorNo, String strMsg) {
        switch (errorNo) {
            case 0:
                mWrapChannelListMultiStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", strMsg);
                break;
            case -10000:
            case -10001:
            case -10002:
                if (NetworkUtil.getNetworkType(getActivity()) == 0) {
                    mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_network_not_connection, "", getResources().getString(R.string.network_disconnection), getResources().getString(R.string.app_error_text_try_again), tabClickListener);
                } else if (!CommonUtils.isNetworkAvailable()) {
                    mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_network_disable, "", getResources().getString(R.string.network_disable), getResources().getString(R.string.app_error_text_try_again), tabClickListener);
                } else {
                    mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_service_exception, "", getResources().getString(R.string.service_exception) + "【" + errorNo + "】", getResources().getString(R.string.app_error_text_try_again), tabClickListener);
                }
                break;
            default:
                mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_service_exception, "", getResources().getString(R.string.service_exception) + "【" + errorNo + "】", getResources().getString(R.string.app_error_text_try_again), tabClickListener);
                break;

        }
    }

    /**
     * pageSize counts returned items plus errorIdList entries, so a page counts as full at 20 even
     * when some ids failed or hidden programs are filtered out. Example: 18 items and 2 error ids
     * give 20, so loadMoreComplete runs and pageNumber becomes 2; 18 items and no error ids give
     * 18, so loadMoreEnd runs.
     */
    private void onProgramListLoaded(ProgramListObject programList) {
        if (mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();
        }
        mWrapChannelListMultiStatusFrameLayout.showContent();
        List<ProgramListObject.ProgramListItem> data = programList.getList();
        // A null list is treated as empty.
        data = null == data ? new ArrayList<ProgramListObject.ProgramListItem>() : data;
        int errorIdListSize = programList.errorIdList != null ? programList.errorIdList.size() : 0;
        Logger.log("errorIdListSize:" + errorIdListSize);
        int pageSize = errorIdListSize + data.size();
        Logger.log("pageSize:" + pageSize);
        if (pageNumber == 1) {
            // Page 1 replaces all rows and scrolls back to the top.
            programAdapter.setNewData(ProgramDisplayHelper.filterHiddenPrograms(data));
            //滚动到最上面
            mRightChannelListRecyclerView.scrollToPosition(0);
            if (pageSize == 0) {
                //第一页警告
                Logger.log("MiguChannelListFragment", "第一页都没有数据");
                showErrorState(0, getResources().getString(R.string.channel_no_data));
                return;
            } else if (pageSize < 20) {
                Logger.log("MiguChannelListFragment", "第一页加载完，没有更多了");
                // A short first page made only of error ids, such as 0 items and 3 ids, still
                // shows the empty view.
                if (data.size() == 0) {
                    showErrorState(0, getResources().getString(R.string.channel_no_data));
                } else {
                    programAdapter.loadMoreEnd();
                }
            } else {
                Logger.log("MiguChannelListFragment", "可以加载下一页");
                programAdapter.loadMoreComplete();
                pageNumber++;
            }
        } else {
            // Later pages append to the rows already shown.
            programAdapter.addData(ProgramDisplayHelper.filterHiddenPrograms(data));
            if (pageSize < 20) {
                Logger.log("MiguChannelListFragment", "没有更多了");
                programAdapter.loadMoreEnd();
            } else {
                Logger.log("MiguChannelListFragment", "还可以加载下一页");
                programAdapter.loadMoreComplete();
                pageNumber++;
            }
        }
    }


    /**
     * On page 1 the list is cleared and an error view shown. On later pages only the load-more
     * footer fails, and pageNumber is left unchanged, so a retry asks for the same page.
     */
    private void onLoadFailed(Throwable ex, int errorNo, String strMsg) {
        if (mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();
        }
        if (pageNumber == 1) {
            programAdapter.setNewData(new ArrayList<ProgramListObject.ProgramListItem>());
            showErrorState(errorNo, strMsg);
        } else {
            loadMoreFailed();
        }
    }

    /**
     * Retry action for the error views: reloads the tab that is currently selected from page 1.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tabAdapter == null) return;
            int selectedPosition = tabAdapter.getSelectedPosition();
            loadChannelsForTab(selectedPosition);
        }
    };

    /**
     * Resetting pageNumber and bumping requestSeq makes any reply from an earlier load be ignored.
     * The loading view is skipped during a pull refresh so that the refresh header stays in
     * charge.
     */
    private void loadChannelsForTab(int pos) {
        pageNumber = 1;
        requestSeq++;
        if (!mPtrClassicFrameLayout.isRefreshing()) {
            mWrapChannelListMultiStatusFrameLayout.showLoading(ptrExemptIds);
        }
        if (channelIds.get(pos) == 0) {
            //加载喜爱频道
            loadRecommendPrograms();
        } else {
            currentChannelTypeId = channelIds.get(pos) + "";
            loadChannelPrograms();
        }
    }


    /**
     * Stores showToolbar under the key that initView reads back.
     */
    public static MiguChannelListFragment newInstance(boolean showToolbar) {
        MiguChannelListFragment fragment = new MiguChannelListFragment();
        Bundle args = new Bundle();
        args.putBoolean("showToolbar", showToolbar);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Null until the first successful rank-list reply; a null server list is stored as empty.
     */
    List<RankListResponse.RankListItem> rankList;

    /**
     * Builds both adapters only when the live type has children data. Otherwise it shows the
     * page-level empty view and tabAdapter stays null, which the refresh and retry handlers check.
     * The default tab is index 1, the first real category, when one exists, else 0.
     */
    private void initChannelTabs() {

        TypeListObject.TypeChildren liveChildren = MobileApplication.getTypeChildren(AppConfig.typeLive);
        if (liveChildren != null) {
            channelTypeNames = new ArrayList<>();
            channelIds = new ArrayList<>();
            channelTypeNames.add("喜爱");
            channelIds.add(0);
            if (liveChildren.getChildren() != null && liveChildren.getChildren().size() > 0) {
                for (TypeListObject.TypeChildren typeTemp : liveChildren.getChildren()) {
                    channelTypeNames.add(typeTemp.getName());
                    channelIds.add(typeTemp.getId());
                }
            }
            int defaultShowIndex = channelTypeNames.size() > 1 ? 1 : 0;

            // 不显示工具栏时，tab 文本显示默认风格
            tabAdapter = new TabListAdapter(channelTypeNames, !showToolbar, defaultShowIndex);
            tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping the tab that is already selected does nothing.
                    if (position == tabAdapter.getSelectedPosition()) return;
                    // Ending the refresh first makes loadChannelsForTab show the loading view for
                    // the new tab.
                    mPtrClassicFrameLayout.refreshComplete();//刷新时，关闭刷新
                    // Must run before the load because it moves the selection that the load-more
                    // listener later reads.
                    applyTabStyle(position);
                    updateSearchHint();
                    loadChannelsForTab(position);
                }
            });
            mLeftChannelTypeRecyclerView.setAdapter(tabAdapter);

            // Also sets the selection to the default index.
            applyTabStyle(defaultShowIndex);

            programAdapter = new ProgramListAdapter2(new ArrayList<ProgramListObject.ProgramListItem>());
            programAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ProgramListObject.ProgramListItem item = programAdapter.getItem(position);
                    if (item == null) return;

                    // Items with is_effective 1 get the app_non_support_play tip and are not
                    // played.
                    if (item.is_effective == 1) {
                        showTipDialog(getResources().getString(R.string.app_non_support_play));
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onProgramClick(item);
                        return;
                    }
                    // Default launch uses the program's type and id, with the current category id
                    // as label and 5 as action parameter; a preplay_override result opens the
                    // message dialog.
                    ProgramLauncher.createBuilder(getContext(), item.getType(), item.getId())
                            .setLabelParam("" + currentChannelTypeId)
                            .setActionParam(5L)
                            .setListener(new ProgramLauncher.Callback() {
                                @Override
                                public void onResult(int requestCode, boolean preplay_override) {
                                    if (preplay_override)
                                        showMessageDialog();
                                }
                            })
                            .build().startPlayer();
                }
            });
            // Load-more picks its source from the id of the selected tab and requests the current
            // pageNumber with the existing requestSeq.
            programAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    int selectedPosition = tabAdapter.getSelectedPosition();
                    if (channelIds.get(selectedPosition) == 0) {
                        // 喜爱
                        loadRecommendPrograms();
                    } else {
                        // 分类
                        loadChannelPrograms();
                    }
                }
            }, mRightChannelListRecyclerView);
            mRightChannelListRecyclerView.setAdapter(programAdapter);

            // Loads the first page of the default tab.
            loadChannelsForTab(defaultShowIndex);
        } else {
            showNoDataPage();
        }
    }

    /**
     * 显示无数据界面
     */
    private void showNoDataPage() {
        mWrapPageMultiStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", "暂无数据");
    }


    /**
     * The sequence is captured when the request is made. Example: tab A loads with seq 3, then the
     * user switches to B (seq 4); A's late reply sees 3 != 4 and is dropped.
     */
    private ApiCallback newProgramCallback() {
        final int seq = requestSeq;
        return new ApiCallback<ProgramListObject>(ProgramListObject.class) {
            @Override
            public void onSuccess(ProgramListObject programList) {
                if (seq == requestSeq) {
                    onProgramListLoaded(programList);
                }
            }

            @Override
            public void onError(Throwable ex, int errorNo, String strMsg) {
                if (seq == requestSeq) {
                    onLoadFailed(ex, errorNo, strMsg);
                }
            }
        };
    }

    /**
     * Requests 20 per page, matching the full-page threshold in onProgramListLoaded.
     */
    private void loadChannelPrograms() {
        ApiManager.getInstance().getHomedProgramList(currentChannelTypeId, pageNumber, 20, null, null, newProgramCallback());
    }

    private void loadRecommendPrograms() {
        ApiManager.getInstance().getFavoriteListFiltered(pageNumber, 20, "1", "1", "1", newProgramCallback());
    }

    private void loadMoreFailed() {
        programAdapter.loadMoreFail();
    }

    /**
     * 加载热门搜索关键字
     */
    private void loadRankList() {
        // Keywords feed only the toolbar hint, so nothing is requested when the toolbar is hidden.
        if (!showToolbar) return;
        ApiManager.getInstance().getRankList("1001", "0", "2", "20", "0", "246x138", "1", new ApiCallback<RankListResponse>(RankListResponse.class) {
            @Override
            public void onSuccess(RankListResponse rankListResponse) {
                List<RankListResponse.RankListItem> list =  rankListResponse.list;
                if (list == null) list = new ArrayList<>();
                rankList = list;
                updateSearchHint();
            }

            // Failures are ignored and the current hint is kept.
            @Override
            public void onError(Throwable ex, int errorNo, String strMsg) {
            }
        });
    }

    /**
     * 读取使用热门关键字提示搜索
     */
    private void updateSearchHint(){
        if (!showToolbar) return;
        if (mToolbar != null && rankList != null && rankList.size() > 0) {
            // Picks a keyword index from the clock, for example 1,000,003 ms with 7 keywords gives
            // index 4.
            int pos = (int) (System.currentTimeMillis() % rankList.size());
            mToolbar.setSearchHintText(rankList.get(pos).name);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Visibility follows showToolbar as set in initView.
        if (showToolbar) {
            mToolbar.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
        mLeftChannelTypeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRightChannelListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRightChannelListRecyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.app_line_color), 0, 2, 546));
        // Passed to showLoading in loadChannelsForTab.
        ptrExemptIds = new ArrayList<>();
        ptrExemptIds.add(R.id.ptrFrameLayout);

        // Tabs and the first program load start before the keyword request.
        initChannelTabs();
        loadRankList();
    }

    /**
     * Replaces the default player launch for program taps.
     */
    public void setOnProgramClickListener(OnProgramClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_fragment_migu_channel_list;
    }

    /**
     * Holds the selected index and the text and background style for selected and normal rows;
     * convert renders each row from them. Starts at 15 sp with white selected text on the theme
     * color.
     */
    class TabListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        int selectedPosition;
        int selectedTextSize;
        int normalTextSize;
        int selectedTextColor;
        int normalTextColor;
        int selectedBgColor;
        String selectedBgImage;
        /**
         * When true, updateStyle keeps the initial style and only moves the selection.
         */
        boolean useDefaultStyle = true;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public TabListAdapter(List<String> data, boolean useDefaultStyle, int defaultSelectedPosition) {
            super(R.layout.channel_recycle_item_channel_tab, data);
            selectedPosition = defaultSelectedPosition;
            this.useDefaultStyle = useDefaultStyle;
            selectedTextSize = DisplayUtil.spToPx(15);
            normalTextSize = DisplayUtil.spToPx(15);
            selectedTextColor = getResources().getColor(R.color.white);
            normalTextColor = getResources().getColor(R.color.channel_list_normal_text_color);
            selectedBgColor = getResources().getColor(AppConfig.themeColor);
        }

        /**
         * Style fields change only in custom mode. An out-of-range position returns before
         * notifyDataSetChanged, so any style set above is not redrawn until the next rebind.
         */
        public void updateStyle(int newSelectedPosition, float selectedSize, float normalSize, int selectedTxtColor, int normalTxtColor, int selectedBgColor, String selectedBgImg) {
            if (!useDefaultStyle) {
                selectedTextSize = DisplayUtil.spToPx(selectedSize);
                normalTextSize = DisplayUtil.spToPx(normalSize);
                selectedTextColor = selectedTxtColor;
                normalTextColor = normalTxtColor;
                this.selectedBgColor = selectedBgColor;
                this.selectedBgImage = selectedBgImg;
            }
            if (newSelectedPosition < 0 || newSelectedPosition >= getItemCount()) return;
            selectedPosition = newSelectedPosition;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView textView = (TextView) helper.getView(R.id.text);
            textView.setText(item);
            // Selection is matched by layout position; a selected background image takes
            // precedence over the color, and normal rows are always on white.
            if (selectedPosition == helper.getLayoutPosition()) {
                textView.setTextColor(selectedTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                if (TextUtils.isEmpty(selectedBgImage)) {
                    textView.setBackgroundColor(selectedBgColor);
                } else {
                    ImageLoader.loadIntoView(MiguChannelListFragment.this.getContext(), selectedBgImage, textView);
                }
            } else {
                textView.setTextColor(normalTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * item点击处理
     */
    public interface OnProgramClickListener {
        /**
         * 点击监听
         *
         * @param info
         */
        void onProgramClick(ProgramListObject.ProgramListItem info);
    }


    /**
     * The row layout is chosen once at construction from the realtime-poster flag, while
     * convertItem reads the same flag on each bind to pick the poster URL.
     */
    class ProgramListAdapter2 extends BaseQuickAdapter<ProgramListObject.ProgramListItem, BaseViewHolder> {

        public ProgramListAdapter2(List<ProgramListObject.ProgramListItem> data) {
            super(StyleConfig.getInstance().isRealtimePosterStyle() ? R.layout.channel_recycle_item_migu_channel_info : R.layout.channel_recycle_item_migu_channel_info_with_logo, data);
        }

        protected void convertItem(BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
            ImageView imageView = (ImageView) helper.getView(R.id.poster);
            helper.setText(R.id.tv_channel_name, item.getName());
            //未购买（0）时显示VIP标识
            helper.setVisible(R.id.vip_text, item.getIs_purchased() == 0);
            //进度条
            helper.setProgress(R.id.progress, ProgramDisplayHelper.getProgramProgress(item));
            //海报
            if (null != item.getPoster_list()) {
                String postUrl;
                // Realtime posters get the update time appended; otherwise a thumbnail of
                // AppConfig.thumbSize is used.
                if (StyleConfig.getInstance().isRealtimePosterStyle()) {
                    postUrl = ProgramDisplayHelper.appendUpdateTime(item.getPoster_list().getRealtimePostUrl());
                } else {
                    postUrl = item.getPoster_list().getPostUrlBySize(AppConfig.thumbSize);
                }
                // An empty or missing URL falls back to the default poster.
                if (!TextUtils.isEmpty(postUrl)) {
                    ImageLoader.loadWithPlaceholder(imageView.getContext(), postUrl, R.drawable.app_default_horizontal_poster, R.drawable.app_default_horizontal_poster, imageView);
                } else {
                    imageView.setImageResource(R.drawable.app_default_horizontal_poster);
                }
            } else {
                imageView.setImageResource(R.drawable.app_default_horizontal_poster);
            }
            //频道下节目
            String time = "";
            // The first pf_info entry is shown as the current program; with none, a placeholder
            // text and an empty time are shown.
            if (item.getPf_info() != null && item.getPf_info().size() > 0) {
                helper.setText(R.id.tv_current_program, item.getPf_info().get(0).getName());
                time = item.getPf_info().get(0).getTime();
            } else {
                helper.setText(R.id.tv_current_program, "暂无节目信息");
            }
            //节目播出时间
            helper.setText(R.id.tv_current_program_time, time);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
            convertItem(helper, item);
        }

    }


    @Override
    protected void initView() {
        super.initView();
        // Without arguments, or without the key, the toolbar stays shown.
        Bundle args = getArguments();
        if (args != null) {
            showToolbar = args.getBoolean("showToolbar", true);
        }

    }

    @Override
    protected void initListener() {
        super.initListener();

        // The toolbar action opens the message dialog.
        mToolbar.setToolBarListener(new ToolsBarView.ToolBarListener() {
            @Override
            public void onToolBarAction() {
                showMessageDialog();
            }
        });

        mPtrClassicFrameLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // tabAdapter is null when the tabs were never built, so a refresh then does
                // nothing.
                if (tabAdapter == null) return;
                int selectedPosition = tabAdapter.getSelectedPosition();
                loadChannelsForTab(selectedPosition);
            }
        });
    }

}
