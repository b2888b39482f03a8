/*
 * Shows one channel category as a paged, pull-to-refresh list of channels. Pages of twenty come
 * either from the general program list or, when the category id is "0", from the user's favorites.
 * Each request goes out with the current pageIndex, and its answer comes back through dataCallback
 * into handleProgramList or handleLoadError. Those two methods decide whether to replace or append
 * rows, move to the next page, end paging, or show an empty or error screen. A full reload resets
 * pageIndex to 1 first, and while the page is shown a main-thread timer redraws every row every
 * five minutes.
 */
package com.melsadex.join.homed.mobile.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeInnerChannelListFragment extends AbsBaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mWrapChannelListMultiStatusFrameLayout;

    private String channelTypeId;
    /**
     * Next page to request, starting at 1. It moves forward only after a page arrives with at
     * least 20 entries, and loadData puts it back to 1.
     */
    private int pageIndex = 1;
    ChannelListAdapter adapter;

    private Handler updateHandler = new Handler(Looper.getMainLooper());
    /**
     * Redraws every row, which recomputes each progress bar, then rearms itself for five minutes
     * later. Once the adapter exists, this loop keeps going until cancelUpdate removes it.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                scheduleUpdate();
            }
        }
    };

    /**
     * Both request kinds share this callback, so every answer, first page or later, goes through
     * the same two handlers.
     */
    ApiCallback<ProgramListObject> dataCallback = new ApiCallback<ProgramListObject>(ProgramListObject.class) {
        @Override
        public void onSuccess(ProgramListObject object) {
            handleProgramList(object);
        }

        @Override
        public void onError(Throwable rror, int code, String error_string) {
            handleLoadError(rror, code, error_string);
        }
    };

    private ArrayList<Integer> loadingViewIds;
    /**
     * Only first-page results put up an error screen with this button, so this re-request runs
     * with pageIndex still at 1.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mWrapChannelListMultiStatusFrameLayout.showLoading(loadingViewIds);
            if (isFavoriteChannel()) {
                requestFavoriteChannels();
            } else {
                requestChannelPage();
            }
        }
    };

    /**
     * An errorNo of 0 is not a failure but an empty result, shown with errorInfo as its text. Any
     * other code clears isDataLoaded and shows an error screen with a retry button.
     */
    private void showErrorState(int errorNo, String errorInfo) {
        if (errorNo != 0) {
            switch (errorNo) {
                // These three codes are told apart by the device network: type 0 gets the
                // disconnected screen, an available network gets the service-error screen with the
                // code, and anything else gets the network-disabled screen.
                case -10002:
                case -10001:
                case -10000:
                    isDataLoaded = false;
                    int ntype = NetworkUtil.getNetworkType(getActivity());
                    if (ntype == 0) {
                        mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_network_not_connection, "",
                                getResources().getString(R.string.network_disconnection),
                                getResources().getString(R.string.app_error_text_try_again),
                                retryClickListener
                        );
                    } else if (CommonUtils.isNetworkAvailable()) {
                        mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_service_exception, "",
                                getResources().getString(R.string.service_exception) + "【" + errorNo + "】",
                                getResources().getString(R.string.app_error_text_try_again),
                                retryClickListener
                        );
                    } else {
                        mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_network_disable, "",
                                getResources().getString(R.string.network_disable),
                                getResources().getString(R.string.app_error_text_try_again),
                                retryClickListener
                        );
                    }
                    return;
                default:
                    isDataLoaded = false;
                    mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_service_exception, "",
                            getResources().getString(R.string.service_exception) + "【" + errorNo + "】",
                            getResources().getString(R.string.app_error_text_try_again),
                            retryClickListener
                    );
                    break;
            }
        } else {
            mWrapChannelListMultiStatusFrameLayout.showEmpty(R.drawable.image_no_data, "",
                    errorInfo
            );
        }
    }

    private void handleProgramList(ProgramListObject object) {
        // A page removed while its answer was on the way has no views; it loads again when shown.
        if (!isAdded()) {
            isDataLoaded = false;
            return;
        }
        if (mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();
        }
        // Content is shown before the size checks, and the empty-state branches below replace it
        // again.
        mWrapChannelListMultiStatusFrameLayout.showContent();
        List<ProgramListItem> data = object.getList();
        if (data == null) {
            data = new ArrayList<>();
        }
        // The page size counts ids reported in errorIdList as well as returned items, both before
        // hidden programs are filtered out, so a page of full raw size still counts as full. For
        // example, 18 items plus 2 error ids make 20, more pages are allowed, and pageIndex goes
        // from 1 to 2.
        int dataSize = object.errorIdList == null ? 0 : object.errorIdList.size();
        Logger.log("errorIdListSize:" + dataSize);
        dataSize += data.size();
        Logger.log("pageSize:" + dataSize);

        // The first page replaces the whole list and scrolls back to the top, as after a
        // pull-to-refresh.
        if (pageIndex == 1) {
            adapter.setNewData(ProgramDisplayHelper.filterHiddenPrograms(data));
            mRecyclerView.scrollToPosition(0);
            if (dataSize == 0) {
                Logger.log("HomeInnerChannelListFragment", "第一页都没有数据");
                showErrorState(0, getResources().getString(R.string.channel_no_data));
            } else {
                if (dataSize >= 20) {
                    Logger.log("HomeInnerChannelListFragment", "可以加载下一页");
                    adapter.loadMoreComplete();
                    pageIndex++;
                } else {
                    Logger.log("HomeInnerChannelListFragment", "第一页加载完，没有更多了");
                    // A short first page made only of error ids has no rows to show, so it gets
                    // the empty screen rather than an end-of-list footer.
                    if (data.size() != 0) {
                        adapter.loadMoreEnd();
                    } else {
                        showErrorState(0, getResources().getString(R.string.channel_no_data));
                    }
                }
            }
        } else {
            // Later pages are appended. A short page, including an empty one, ends paging.
            adapter.addData(ProgramDisplayHelper.filterHiddenPrograms(data));
            if (dataSize >= 20) {
                Logger.log("HomeInnerChannelListFragment", "还可以加载下一页");
                adapter.loadMoreComplete();
                pageIndex++;
            } else {
                Logger.log("HomeInnerChannelListFragment", "没有更多了");
                adapter.loadMoreEnd();
            }
        }
        // Every successful load restarts the five-minute refresh timer, so a load never leaves two
        // pending refreshes. A page paused meanwhile (its timer cancelled) starts it on resume.
        if (isResumed()) {
            scheduleUpdate();
        }
    }

    /**
     * A detached page drops the answer the same way handleProgramList does. On the first page the
     * old rows are cleared before the error screen. On later pages the rows stay and only the
     * load-more footer fails, leaving pageIndex unchanged, so the next load-more asks for the same
     * page.
     */
    private void handleLoadError(Throwable rror, int code, String error_string) {
        if (!isAdded()) {
            isDataLoaded = false;
            return;
        }
        if (mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();
        }
        if (pageIndex == 1) {
            adapter.setNewData(new ArrayList<>());
            showErrorState(code, error_string);
        } else {
            showLoadMoreFailed();
        }
    }

    /**
     * The category id is kept in the fragment arguments, so it survives recreation; initView reads
     * it back.
     */
    public static HomeInnerChannelListFragment newInstance(String channelTypeId) {
        HomeInnerChannelListFragment fragment = new HomeInnerChannelListFragment();
        Bundle args = new Bundle();
        args.putString("channelTypeId", channelTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs the redraw right away, and the runnable itself then arms the next five-minute round.
     */
    private void postUpdate() {
        if (updateHandler != null) {
            updateHandler.post(updateRunnable);
        }
    }

    /**
     * Cancelling first keeps only one refresh pending, however often this is called.
     */
    private void scheduleUpdate() {
        cancelUpdate();
        if (updateHandler != null) {
            Logger.log("setUpdateTimer");
            updateHandler.postDelayed(updateRunnable, 300000L);
        }
    }

    private void cancelUpdate() {
        if (updateHandler != null) {
            Logger.log("cancelUpdateTimer");
            updateHandler.removeCallbacks(updateRunnable);
        }
    }

    private boolean isFavoriteChannel() {
        return "0".equals(channelTypeId);    // 0 代表喜爱频道
    }

    /**
     * Asks for page pageIndex of twenty items in this category, and the result lands in
     * dataCallback.
     */
    private void requestChannelPage() {
        ApiManager.getInstance().getHomedProgramList(
                channelTypeId,
                pageIndex,
                20,
                null,
                null,
                dataCallback
        );
    }

    /**
     * Favorites need a signed-in user. Without one, nothing is requested, and the page shows a
     * prompt whose button opens the login screen instead of retrying.
     */
    private void requestFavoriteChannels() {
        if (!isLoggedIn()) {
            mWrapChannelListMultiStatusFrameLayout.showError(R.drawable.image_no_data, "",
                    "暂无喜爱频道", "立即登录",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }
                    });
        } else {
            ApiManager.getInstance().getFavoriteListFiltered(
                    pageIndex,
                    20,
                    "1",
                    "1",
                    "1",
                    dataCallback
            );
        }
    }

    private void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_home_fragment_inner_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getResources().getColor(R.color.app_line_color), 0, 2, 546));

        // Loading overlays cover only the pull-to-refresh container, which this id list names.
        loadingViewIds = new ArrayList<>();
        loadingViewIds.add(R.id.ptrFrameLayout);

        adapter = new ChannelListAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProgramListItem item = HomeInnerChannelListFragment.this.adapter.getItem(position);
                if (item == null) return;
                // Entries whose is_effective is 1 are not played, and the user gets a tip instead.
                if (item.is_effective == 1) {
                    showTipDialog(getResources().getString(R.string.app_non_support_play));
                } else {
                    // The launcher gets the category id as its label, and when its callback
                    // reports is_player, a message dialog is shown.
                    ProgramLauncher.createBuilder(getContext(), item.getType(), item.getId())
                            .setLabelParam(channelTypeId + "")
                            .setActionParam(5L)
                            .setListener(new ProgramLauncher.Callback() {
                                @Override
                                public void onResult(int ret, boolean is_player) {
                                    if (is_player) {
                                        showMessageDialog();
                                    }
                                }
                            })
                            .build()
                            .startPlayer();
                }
            }
        });
        // The adapter fires this when the list is scrolled near its end, and it fetches pageIndex,
        // which handleProgramList has already advanced.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (isFavoriteChannel()) {
                    requestFavoriteChannels();
                } else {
                    requestChannelPage();
                }
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad(boolean isDataLoaded) {
        // Whatever flag arrives, the base class is told true only for the favorites list (id "0"),
        // and false for every other category.
        super.lazyLoad(isFavoriteChannel());
    }

    @Override
    protected void lazyLoadOnResume(boolean isDataLoaded) {
        // Applies the same substitution as lazyLoad when the page resumes.
        super.lazyLoadOnResume(isFavoriteChannel());
    }

    @Override
    protected void initView() {
        super.initView();

        Bundle args = getArguments();
        if (args != null) {
            channelTypeId = args.getString("channelTypeId");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // A pull-down runs a full reload from the first page.
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        // During a pull-to-refresh the pull header already shows progress, so the full loading
        // overlay is skipped.
        if (!mPtrClassicFrameLayout.isRefreshing()) {
            mWrapChannelListMultiStatusFrameLayout.showLoading(loadingViewIds);
        }
        // Resetting here makes the answer replace the list instead of being appended to it.
        pageIndex = 1;

        if (isFavoriteChannel()) {
            requestFavoriteChannels();
        } else {
            requestChannelPage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops the timer. Showing the page again waits a full five minutes before the
        // first redraw, unlike onResume, which redraws at once.
        if (hidden) {
            cancelUpdate();
        } else {
            scheduleUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws at once and restarts the five-minute cycle that onPause stopped.
        postUpdate();
    }

    /**
     * Fills one channel row with the name, purchase badge, progress, play count, poster and
     * current program.
     */
    class ChannelListAdapter extends BaseQuickAdapter<ProgramListItem, BaseViewHolder> {
        public ChannelListAdapter(List<ProgramListItem> data) {
            super(R.layout.list_item_channel, data);
        }

        protected void bindItem(BaseViewHolder holder, ProgramListItem item) {
            ImageView playView = (ImageView) holder.getView(R.id.channel_play_icon);
            playView.setColorFilter(ContextCompat.getColor(HomeInnerChannelListFragment.this.getContext(), AppConfig.themeColor));

            // The vip_text badge is shown only when is_purchased is 0.
            holder.setVisible(R.id.vip_text, item.getIs_purchased() == 0);
            holder.setText(R.id.channel_name, item.getName());
            holder.setProgress(R.id.progress, ProgramDisplayHelper.getProgramProgress(item));
            holder.setText(R.id.tv_play_times, ProgramDisplayHelper.formatPlayCount(item.getTimes()));

            ImageView iconView = (ImageView) holder.getView(R.id.img);
            // A missing poster list or an empty URL falls back to the default horizontal poster.
            // While a URL loads, that same image serves as both the placeholder and the error
            // image.
            if (item.getPoster_list() != null) {
                String url = ProgramDisplayHelper.appendUpdateTime(item.getPoster_list().getRealtimePostUrl());
                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.loadWithPlaceholder(iconView.getContext(),
                            url,
                            R.drawable.app_default_horizontal_poster,
                            R.drawable.app_default_horizontal_poster,
                            iconView
                    );
                } else {
                    iconView.setImageResource(R.drawable.app_default_horizontal_poster);
                }
            } else {
                iconView.setImageResource(R.drawable.app_default_horizontal_poster);
            }

            // The name of the first pf_info entry is used, and without entries the literal
            // fallback text is shown.
            String playName = "无节目信息";
            if (item.getPf_info() != null && item.getPf_info().size() > 0) {
                playName = item.getPf_info().get(0).getName();
            }
            holder.setText(R.id.channel_play, playName);
        }

        @Override
        protected void convert(BaseViewHolder helper, ProgramListItem item) {
            bindItem(helper, item);
        }
    }
}
