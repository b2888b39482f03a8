/*
 * Shows a pull-to-refresh, paged list of programs for the typeId passed in the arguments, 18 per
 * request, and opens a tapped program through ProgramLauncher. pageIndex is the shared state.
 * reload sets it to 1, loadData requests it, and onDataLoaded moves it forward only after a full
 * page; onLoadFailed leaves it as it is, so a retry asks for the same page. First-page results
 * replace the list and may switch the status view to a no-data or error message. Later pages are
 * appended and then end or fail the adapter's load-more footer.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.melsadex.android.widget.DividerDecoration;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.item.ProgramPosterItem;
import com.melsadex.join.homed.mobile.qinshui.adapter.RuHuaListAdapter;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.utils.ApiManager;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RuHuaQinShuiFragment extends AbsBaseFragment {
    @BindView(R.id.ptrHTFrameLayout)
    PtrHTFrameLayout mPtrHTFrameLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mStatusView;

    RuHuaListAdapter listAdapter;
    /**
     * The next page to request, starting at 1. The first page and later pages are handled
     * differently on load and on failure.
     */
    private int pageIndex = 1;
    /**
     * Sent to the API as a string and used as the launcher label. It stays 0 when no arguments are
     * set.
     */
    int typeId;

    public static RuHuaQinShuiFragment newInstance(int typeId) {
        RuHuaQinShuiFragment fragment = new RuHuaQinShuiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Code 0 shows a fixed no-data message and ignores message. Any other code shows message with
     * a retry button that reloads from page one.
     */
    private void showStatusMessage(int code, String message) {
        if (code == 0) {
            mStatusView.showMessage(R.drawable.image_no_data, "", "暂无相关数据");
        } else {
            mStatusView.showMessageWithButton(R.drawable.image_service_exception, "", message,
                    getResources().getString(R.string.app_error_text_try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reload();
                        }
                    });
        }
    }

    private void onDataLoaded(ProgramListObject programListObject) {
        if (mPtrHTFrameLayout.isRefreshing()) {
            mPtrHTFrameLayout.refreshComplete();
        }
        hideLoading();
        List<ProgramListObject.ProgramListItem> list = programListObject.getList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // Ids the server could not resolve still count toward the page size, so a page with
        // dropped entries is not taken as the last one. Example: 15 items plus 3 error ids make
        // 18, a full page, so pageIndex moves forward.
        int errorIdListSize = (programListObject.errorIdList != null ? programListObject.errorIdList.size() : 0);
        Logger.log("errorIdListSize:" + errorIdListSize);
        int pageSize = list.size() + errorIdListSize;
        Logger.log("pageSize:" + pageSize);
        if (pageIndex == 1) {
            listAdapter.setItems(list);
            mRecyclerView.scrollToPosition(0);
            if (pageSize == 0) {
                showStatusMessage(0, getResources().getString(R.string.channel_no_data));
                return;
            } else if (pageSize < 18) {
                if (list.size() == 0) {
                    showStatusMessage(0, getResources().getString(R.string.channel_no_data));
                    return;
                }
                listAdapter.loadMoreEnd();
                return;
            }
        } else {// load more
            listAdapter.appendItems(list);
            if (pageSize < 18) {// 没有更多
                listAdapter.loadMoreEnd();
                return;
            }
        }
        // Reached only after a full page of 18, so another load-more may follow.
        listAdapter.loadMoreComplete();
        pageIndex++;
    }

    /**
     * pageIndex is not changed here. The load-more footer's retry asks for the same page again,
     * and the status view's retry button starts over from page one.
     */
    private void onLoadFailed(Throwable error, int code, String msg) {
        if (mPtrHTFrameLayout.isRefreshing()) {
            mPtrHTFrameLayout.refreshComplete();
        }
        if (pageIndex == 1) {// 首次加载失败
            listAdapter.setNewData(new ArrayList<>());
            showStatusMessage(code, msg);
        } else {// 分页加载失败，可重试
            showLoadMoreFailed();
        }
    }

    private void reload() {
        pageIndex = 1;
        loadData();
    }

    protected void loadData() {
        // Pull-to-refresh shows its own header, so the full-screen loading state appears only for
        // a first page that a pull did not start.
        if (pageIndex == 1 && !mPtrHTFrameLayout.isRefreshing()) {
            showLoading();
        }
        // An answer for another page than the one now due (a next page that a refresh overtook) is
        // dropped, so it neither replaces page one nor moves the paging on.
        final int requestedPage = pageIndex;
        // 请求节目列表
        ApiManager.getInstance().getHomedProgramList(typeId + "", pageIndex, 18, null, null, new ApiCallback<ProgramListObject>(ProgramListObject.class) {
            @Override
            public void onSuccess(ProgramListObject programListObject) {
                if (requestedPage == pageIndex) {
                    onDataLoaded(programListObject);
                }
            }

            @Override
            public void onError(Throwable error, int code, String msg) {
                if (requestedPage == pageIndex) {
                    onLoadFailed(error, code, msg);
                }
            }
        });
    }

    private void showLoading() {
        mStatusView.showLoading();
    }

    private void hideLoading() {
        mStatusView.showContent();
    }

    private void showLoadMoreFailed() {
        listAdapter.loadMoreFail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page_qinshui_fragment_news;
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
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Every row gets the same thin line in color_d.
        mRecyclerView.addItemDecoration(new DividerDecoration(getContext()) {
            @Override
            public DividerDecoration.Divider getDivider(RecyclerView parent, int itemPosition) {
                parent.getAdapter().getItemViewType(itemPosition);
                int color = getResources().getColor(R.color.color_d);
                return new DividerDecoration.DividerBuilder()
                        .setLine(true, color, 0.5f, 0, 0)
                        .create();
            }
        });

        listAdapter = new RuHuaListAdapter(new ArrayList<>());
        // The adapter calls this for the next page, loading pageIndex as the last result left it.
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, mRecyclerView);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows without a programItem are ignored. Any other row starts playback with
                // typeId as the label and a music item built from the program.
                ProgramPosterItem item = listAdapter.getItem(position);
                ProgramListObject.ProgramListItem programItem = item.programItem;
                if (null == programItem) {
                    return;
                }
                else {
                    ProgramLauncher.createBuilder(context, programItem.getType(), programItem.getId())
                            .setActionParam(13L)
                            .setLabelParam(typeId + "")
                            .setSeriesId(programItem.getSeries_id())
                            .setMusicItem(new MusicPlayObject.MusicPlayItem(programItem))
                            .setListener(new ProgramLauncher.Callback() {
                                @Override
                                public void onResult(int code, boolean errorCanceled) {
                                    // The launcher reports true when the program needs a login first.
                                    if (errorCanceled) {
                                        showMessageDialog();
                                    }
                                }
                            }).build().startPlayer();

                }
            }
        });
        mRecyclerView.setAdapter(listAdapter);

        // Loads the first page once the adapter is in place.
        reload();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A pull resets to page one. Any later-page answer still on its way is then dropped by the
        // page check in loadData.
        mPtrHTFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 刷新
                reload();
            }
        });
    }
}
