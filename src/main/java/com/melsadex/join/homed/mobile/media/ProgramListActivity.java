/*
 * Shows one top-level program category as a paged list, with rows of filter chips above it that
 * narrow and sort what is fetched. onPreInit reads the category ids from the intent, and initData
 * uses them to pick a layout, build the adapter and add the filter rows. It then makes the first
 * request through requestPrograms. Each filter tap or pull-to-refresh goes through reloadPrograms,
 * and each scroll to the end asks for the next page. All requests read the shared filter fields
 * and the page counter, and their responses come back through handleProgramList or
 * onRequestFailed.
 */
package com.melsadex.join.homed.mobile.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.melsadex.android.widget.DividerDecoration;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.listener.api.ApiException;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.media.adapter.FilterAdapter;
import com.melsadex.join.homed.mobile.media.adapter.ProgramListAdapter;
import com.melsadex.join.homed.mobile.search.SearchActivity_2;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.service.ServiceHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Can be opened through its router path or through createIntent; both supply the same two int
 * extras.
 */
@Route(path = "/activity/programList")
public class ProgramListActivity extends BaseToolBarActivity {

    @BindView(R.id.tv_floatText)
    TextView mFloatText;
    @BindView(R.id.rl_floatView)
    RelativeLayout mFloatView;
    @BindView(R.id.ptrFrameLayout)
    PtrHTFrameLayout mPtrFrameLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pageStateLayout)
    PageStateLayout mStateLayout;
    /**
     * Vertical container set as the adapter's header view, so it takes adapter position 0 and the
     * decorations below subtract one from positions.
     */
    LinearLayout headerLayout;
    ProgramListAdapter adapter;

    /**
     * Gates pull-to-refresh in checkCanDoRefresh; showError turns it off, and hideLoading turns it
     * back on when a response is handled.
     */
    private boolean refreshEnabled = true;
    private final boolean hasSubFilters = false;
    private final boolean hasOtherFilters = false;
    private int firstLevelId;
    private int secondLevelId;

    /**
     * Page to fetch next; reloadPrograms resets it to 1, and handleProgramList only increments it
     * after a full page of 18.
     */
    private int page = 1;
    /**
     * Category id sent as the type filter; it starts as the first-level id and becomes the matched
     * second-level id when one is found.
     */
    private String typeFilterValue;
    /**
     * Sort parameter from the type-100 row; loadFilters resets it to "1", the entry built as
     * selected.
     */
    private String sortValue = "1";
    /**
     * Filled only by taps on rows of types 1, 2, 3, 5 and 6; null values reach the request as null
     * through parseIntOrNull.
     */
    private String filterType1Value;
    private String filterType2Value;
    private String filterType3Value;
    private String filterType5Value;
    private String filterType6Value;
    /**
     * Looked up from firstLevelId in initData; loadFilters and scrollToSelectedFilter dereference
     * it, so they only run after that lookup succeeded.
     */
    private TypeListObject.TypeChildren firstLevel;

    /**
     * The extra keys must match the ones onPreInit reads, and an id left out there reads as 0.
     */
    public static Intent createIntent(Context context, int first, int second) {
        Intent intent = new Intent(context, ProgramListActivity.class);
        intent.putExtra("extra_first_level_id", first);
        intent.putExtra("extra_second_level_id", second);
        return intent;
    }

    /**
     * Code 0 shows a no-data state with no retry. Any other code shows the message with a retry
     * button that reloads from page 1. Either way pull-to-refresh stays off until a later response
     * calls hideLoading.
     */
    private void showError(int code, String msg) {
        refreshEnabled = false;
        if (code == 0) {
            mStateLayout.setErrorInfo(R.drawable.image_no_data, "暂无相关数据", false).showError();
        } else {
            mStateLayout.setErrorInfo(R.drawable.image_service_exception, msg, true)
                    .showError();
            mStateLayout.setRefreshListener(new PageStateLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadPrograms();
                }
            });
        }
    }

    /**
     * Parallel lists: filterGroups.get(i) holds the chips of the row whose type is
     * filterGroupTypes.get(i), and updateFloatText reads the select flags from these same lists
     * that each FilterAdapter is given.
     */
    private

    List<List<FilterBean>> filterGroups = new ArrayList<>();
    private List<Integer> filterGroupTypes = new ArrayList<>();
    private List<FilterBean> filterItems = new ArrayList<>();

    /**
     * Appends one horizontal chip row and a half-dp divider to headerLayout. Both stay GONE when
     * data is null or empty, so an empty group takes no space.
     */
    private void addFilterRow(int type, List<FilterBean> data) {
        RecyclerView filterRecyclerView = new RecyclerView(activity);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = DisplayUtil.dpToPx(5);
        rowParams.bottomMargin = DisplayUtil.dpToPx(5);
        filterRecyclerView.setLayoutParams(rowParams);
        filterRecyclerView.setPadding(DisplayUtil.dpToPx(10), 0, DisplayUtil.dpToPx(10), 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecyclerView.setLayoutManager(layoutManager);
        FilterAdapter adapter = new FilterAdapter(data);
        adapter.setOnItemClickListener(filterClickListener);
        filterRecyclerView.setAdapter(adapter);
        // scrollToSelectedFilter finds the type-101 row by this tag, so the prefix and the type
        // must stay in this form.
        filterRecyclerView.setTag("tag_filter_recyclerView_" + type);
        headerLayout.addView(filterRecyclerView);

        View bottomLine = new View(activity);
        bottomLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(0.5f)));
        bottomLine.setBackgroundColor(getResources().getColor(R.color.app_line_color));
        bottomLine.setTag("tag_filter_bottomLine_" + type);
        if (data != null && data.size() > 0) {
            filterRecyclerView.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            filterRecyclerView.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
        headerLayout.addView(bottomLine);
    }

    /**
     * Shared by every filter row. The tapped chip is selected before the switch, so a type-4 chip
     * or an unknown type changes the selection on screen but sets no field and starts no reload.
     */
    BaseQuickAdapter.OnItemClickListener filterClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            FilterAdapter filterAdapter = (FilterAdapter) adapter;
            FilterBean filterBean = (FilterBean) filterAdapter.getItem(position);
            if (filterBean != null) {
                // A tap on the chip that is already selected does nothing, which avoids an
                // identical request.
                if (filterBean.select) return;

                Logger.debug("click filter info:" + filterBean);
                filterAdapter.selectItem(position);
                switch (filterBean.type) {
                    case 1:
                        filterType1Value = filterBean.params;
                        break;
                    case 2:
                        filterType2Value = filterBean.params;
                        break;
                    case 3:
                        filterType3Value = filterBean.params;
                        break;
                    case 4:
                        return;
                    case 5:
                        filterType5Value = filterBean.params;
                        break;
                    case 6:
                        filterType6Value = filterBean.params;
                        break;
                    case 100:
                        sortValue = filterBean.params;
                        break;
                    // Types 101 and 102 both write the category filter; only 100 and 101 rows are
                    // built here.
                    case 101:
                    case 102:
                        typeFilterValue = filterBean.params;
                        break;
                    default:
                        return;
                }
                // Reached only for types that set a field; it restarts at page 1 with all current
                // filter values.
                reloadPrograms();
            }
        }
    };

    /**
     * Stops any pull-to-refresh animation and leaves the loading state, then decides between
     * replacing or appending data and whether more pages exist.
     */
    private void handleProgramList(ProgramListObject resp) {
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }

        hideLoading();
        List<ProgramListObject.ProgramListItem> dataList = resp.getList();
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Ids the server could not resolve still count toward the page size. For example, 15 items
        // plus 3 error ids gives 18, so another page is requested even though only 15 rows arrive.
        int errorCount = resp.errorIdList != null ? resp.errorIdList.size() : 0;
        Logger.debug("errorIdListSize:" + errorCount);
        int dataLength = dataList.size() + errorCount;
        Logger.debug("pageSize:" + dataLength);
        // The sizes checked use the unfiltered list, so hidden programs removed by
        // filterHiddenPrograms do not make a full page look like the last one.
        if (page == 1) {
            adapter.setNewData(ProgramDisplayHelper.filterHiddenPrograms(dataList));
            mRecyclerView.scrollToPosition(0);
            // With 0 items and 0 error ids the first page shows the no-data state. With 0 items
            // but, say, 4 error ids, dataLength is 4, and the branch below reaches the same state.
            if (dataLength == 0) {
                Logger.debug("ProgramListActivity", "第一页都没有数据");
                showError(0, getResources().getString(R.string.channel_no_data));
            } else if (dataLength < 18) {
                Logger.debug("ProgramListActivity", "第一页加载完，没有更多了");
                if (dataList.size() == 0) {
                    showError(0, getResources().getString(R.string.channel_no_data));
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                Logger.debug("ProgramListActivity", "可以加载下一页");
                adapter.loadMoreComplete();
                // Only a full first page moves on to page 2; a short page ends load-more so it is
                // not requested again.
                page++;
            }
        } else {
            // Later pages are appended, and the same 18-entry rule decides whether load-more stays
            // open.
            adapter.addData(ProgramDisplayHelper.filterHiddenPrograms(dataList));
            if (dataLength < 18) {
                Logger.debug("ProgramListActivity", "没有更多了");
                adapter.loadMoreEnd();
            } else {
                Logger.debug("ProgramListActivity", "还可以加载下一页");
                adapter.loadMoreComplete();
                page++;
            }
        }
    }

    /**
     * A failed first page clears the list and shows the error state with the code. A failed later
     * page keeps the loaded rows and lets the adapter offer a retry of that page.
     */
    private void onRequestFailed(Throwable t, int code, String msg) {
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }
        if (page == 1) {
            adapter.setNewData(new ArrayList<ProgramListObject.ProgramListItem>());
            showError(code, msg);
        } else {
            loadMoreFailed();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_activity_program_list;
    }

    /**
     * Relies on onPreInit having already read the ids. An unknown first-level id shows the
     * no-column state and returns before adapter, header or filters exist, with pull-to-refresh
     * off.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mTitleRightIcon.setImageResource(R.drawable.ic_search);
        mTitleRightIcon.setVisibility(View.VISIBLE);
        mPtrFrameLayout.setSupportHorizontalScroll(true);
        firstLevel = MobileApplication.findTypeById(firstLevelId);
        if (firstLevel == null) {
            refreshEnabled = false;
            showNoFilterData();
            return;
        }
        setTitleText(firstLevel.getName());
        // The layout manager and the adapter's view type come from the same value, so the
        // decoration always matches the item layout.
        int type = resolveAdapterType();
        if (type == 101) {
            setupGridThreeDecoration();
            adapter = new ProgramListAdapter(101, new ArrayList<ProgramListObject.ProgramListItem>());
        } else if (type == 102) {
            setupLinearDecoration();
            adapter = new ProgramListAdapter(102, new ArrayList<ProgramListObject.ProgramListItem>());
        } else {
            setupGridTwoDecoration();
            adapter = new ProgramListAdapter(100, new ArrayList<ProgramListObject.ProgramListItem>());
        }
        // Built before loadFilters so that addFilterRow and adjustHeaderMargin have a container to
        // fill and measure.
        headerLayout = new LinearLayout(activity);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setPadding(0, 0, 0, DisplayUtil.dpToPx(5));
        headerLayout.setLayoutParams(lp);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        adapter.setHeaderView(headerLayout);
        // Load-more calls requestPrograms with the current page, which handleProgramList has
        // already advanced.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestPrograms();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is used instead of the callback's argument; a null item
                // ends the click.
                ProgramListObject.ProgramListItem data = (ProgramListObject.ProgramListItem) ProgramListActivity.this.adapter.getItem(position);
                if (data == null) return;

                // Passes the first-level id as the label and a music item built from the row. If
                // the launcher reports a login is required, a login dialog is shown instead.
                ProgramLauncher.createBuilder(activity, data.getType(), data.getId())
                        .setActionParam(13L)
                        .setLabelParam("" + firstLevelId)
                        .setSeriesId(data.getSeries_id())
                        .setMusicItem(new MusicPlayObject.MusicPlayItem(data))
                        .setListener(new ProgramLauncher.Callback() {
                            @Override
                            public void onResult(int requestCode, boolean isLoginRequired) {
                                if (isLoginRequired) {
                                    showLoginDialog();
                                }
                            }
                        })
                        .build()
                        .startPlayer();
            }
        });
        mRecyclerView.setAdapter(adapter);

        loadFilters();
    }

    /**
     * Missing extras become 0. No second-level id of 0 matches a child, so "全部" stays selected.
     */
    @Override
    protected void onPreInit() {
        super.onPreInit();
        firstLevelId = getIntent().getIntExtra("extra_first_level_id", 0);
        secondLevelId = getIntent().getIntExtra("extra_second_level_id", 0);
    }

    /**
     * Live and record columns map to 101, a three-column grid. The help column maps to 102, a
     * list. Everything else, including a null firstLevel, maps to 100, a two-column grid.
     */
    private int resolveAdapterType() {
        if (firstLevel == null) {
            Logger.warn("mFirstLevel is null");
            return 100;
        }

        int pos = firstLevel.getLabelPosition();
        if (pos == AppConfig.typeLive || pos == AppConfig.typeRecord) {
            return 101;
        }
        if (pos == AppConfig.typeHelp) {
            return 102;
        }
        return 100;
    }

    /**
     * Single-column list: rows with one of the view types in isSpecialErrorCode get zero-width
     * lines, and the others a 0.5 bottom divider in color_d.
     */
    private void setupLinearDecoration() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.addItemDecoration(new DividerDecoration(activity) {
            @Override
            public Divider getDivider(RecyclerView parent, int position) {
                int viewType = parent.getAdapter().getItemViewType(position);
                int color = ProgramListActivity.this.getResources().getColor(R.color.color_d);
                return isSpecialErrorCode(viewType) ?
                        new DividerBuilder().setRightSideLine(true, color, 0, 0, 0).setBottomSideLine(true, color, 0, 0, 0).create() :
                        new DividerBuilder().setBottomSideLine(true, color, 0.5f, 0, 0).create();
            }
        });
    }

    /**
     * Two-column grid with white spacers whose side widths add up to 15 per cell, so both columns
     * stay the same width.
     */
    private void setupGridTwoDecoration() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        mRecyclerView.addItemDecoration(new DividerDecoration(activity) {
            @Override
            public Divider getDivider(RecyclerView parent, int position) {
                int viewType = parent.getAdapter().getItemViewType(position);
                int color = ProgramListActivity.this.getResources().getColor(R.color.white);
                if (isSpecialErrorCode(viewType)) {
                    return new DividerBuilder().setRightSideLine(true, color, 0, 0, 0).setBottomSideLine(true, color, 0, 0, 0).create();
                }

                // The header occupies position 0, so item positions are shifted by one: position 1
                // gives index 0 (left 10, right 5) and position 2 gives index 1 (left 5, right
                // 10). Position 0, if it gets here, gives -1 in Java and falls to the empty
                // default.
                int index = (position - 1) % 2;
                switch (index) {
                    case 0:
                        return new DividerBuilder().setLeftSideLine(true, color, 10, 0, 0).setRightSideLine(true, color, 5, 0, 0).setBottomSideLine(true, color, 10, 0, 0).create();
                    case 1:
                        return new DividerBuilder().setLeftSideLine(true, color, 5, 0, 0).setRightSideLine(true, color, 10, 0, 0).setBottomSideLine(true, color, 10, 0, 0).create();
                    default:
                        return new DividerBuilder().create();
                }
            }
        });
    }

    /**
     * Three-column grid with white spacers of 8 per cell: 6+2, 4+4 and 2+6 from left to right.
     */
    private void setupGridThreeDecoration() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        mRecyclerView.addItemDecoration(new DividerDecoration(activity) {
            @Override
            public Divider getDivider(RecyclerView parent, int position) {
                int viewType = parent.getAdapter().getItemViewType(position);
                int color = ProgramListActivity.this.getResources().getColor(R.color.white);
                if (isSpecialErrorCode(viewType)) {
                    return new DividerBuilder().setRightSideLine(true, color, 0, 0, 0).setBottomSideLine(true, color, 0, 0, 0).create();
                }

                // Same header shift as the two-column grid: position 4 gives index 0, the left
                // column, and position 6 gives index 2, the right column.
                int index = (position - 1) % 3;
                switch (index) {
                    case 0:
                        return new DividerBuilder().setLeftSideLine(true, color, 6, 0, 0).setRightSideLine(true, color, 2, 0, 0).setBottomSideLine(true, color, 10, 0, 0).create();
                    case 1:
                        return new DividerBuilder().setLeftSideLine(true, color, 4, 0, 0).setRightSideLine(true, color, 4, 0, 0).setBottomSideLine(true, color, 10, 0, 0).create();
                    case 2:
                        return new DividerBuilder().setLeftSideLine(true, color, 2, 0, 0).setRightSideLine(true, color, 6, 0, 0).setBottomSideLine(true, color, 10, 0, 0).create();
                    default:
                        return new DividerBuilder().create();
                }
            }
        });
    }

    /**
     * These view types get zero-width lines from all three decorations instead of the spacing for
     * normal items.
     */
    private boolean isSpecialErrorCode(int viewType) {
        return 0x111 == viewType || 0x222 == viewType || 0x555 == viewType;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the instanceof checks below hold for all
     * three layouts.
     */
    @Override
    protected void initListener() {
        super.initListener();

        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title scrolls only when the first visible position is past the
                // header at 0.
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int topPosition = layoutManager.findFirstVisibleItemPosition();
                    if (topPosition > 0) {
                        scrollToTop();
                    }
                }
            }
        });
        mTitleRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity_2.class);
                startActivity(intent);
            }
        });
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down works only when refreshEnabled is set and the content is already at
                // its top.
                return refreshEnabled && in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadPrograms();
            }
        });
        //浮动菜单
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Scrolling toward later items hides the floating summary. Scrolling back shows it,
            // unless the header at position 0 is visible again.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    Logger.debug("onScrolledUp");
                    mFloatView.setVisibility(View.GONE);
                    return;
                }
                if (dy < 0) {
                    Logger.debug("onScrolledDown");

                    RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                        int topPosition = lm.findFirstVisibleItemPosition();
                        if (topPosition == 0) {
                            mFloatView.setVisibility(View.GONE);
                            return;
                        }
                    }

                    // The slide-in runs only when the view becomes visible, so a stream of small
                    // scroll events does not restart it; it moves down 50 dp over 500 ms.
                    if (mFloatView.getVisibility() == View.VISIBLE) return;
                    mFloatView.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(mFloatView, "translationX", 0F, 0F),
                            ObjectAnimator.ofFloat(mFloatView, "translationY", 0F, DisplayUtil.dpToPx(50))
                    );
                    animatorSet.setDuration(500);
                    animatorSet.start();
                }
            }
        });
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTop();
            }
        });
    }

    /**
     * Shared by the title tap and the floating view, and it hides the floating view right away.
     */
    private void scrollToTop() {
        mRecyclerView.smoothScrollToPosition(0);
        mFloatView.setVisibility(View.GONE);
    }

    private void showNoFilterData() {
        mStateLayout.setErrorInfo(R.drawable.image_no_data, "暂无栏目数据", false).showError();
    }

    /**
     * Builds the two groups, sort (type 100) and category (type 101), then hands them to
     * buildFilterViews. filterGroups is appended to and never cleared, so a second call would add
     * both rows again.
     */
    private void loadFilters() {
        sortValue = "1";
        List<FilterBean> filterItems = new ArrayList<>();
        filterItems.add(new FilterBean("最热", false, true, "1", 100));
        filterItems.add(new FilterBean("最新", false, false, "4", 100));
        filterItems.add(new FilterBean("好评", false, false, "3", 100));
        filterGroups.add(filterItems);
        filterGroupTypes.add(100);

        List<FilterBean> typeFilterItems = new ArrayList<>();
        boolean check = false;
        // The "全部" entry starts selected and carries the first-level id, so with no match the
        // request covers the whole column.
        typeFilterItems.add(new FilterBean("全部", true, true, firstLevelId + "", 101));
        typeFilterValue = firstLevelId + "";
        if (firstLevel.getChildren() != null && firstLevel.getChildren().size() > 0)
            for (TypeListObject.TypeChildren typeBean : firstLevel.getChildren()) {
                FilterBean bean;
                // Only the first child whose id equals secondLevelId is selected; a later
                // duplicate id stays unselected.
                if (!check && typeBean.getId() == secondLevelId) {
                    check = true;
                    bean = new FilterBean(typeBean.getName(), false, true, typeBean.getId() + "", 101);
                } else {
                    bean = new FilterBean(typeBean.getName(), false, false, typeBean.getId() + "", 101);
                }
                bean.children = typeBean.getChildren(); //记录下有没有子分类
                typeFilterItems.add(bean);
            }
        // When a child matched, "全部" is deselected and the request narrows to that child, so
        // exactly one category chip stays selected.
        if (check) {
            typeFilterItems.get(0).select = false;
            typeFilterValue = secondLevelId + "";
        }
        filterGroups.add(typeFilterItems);
        filterGroupTypes.add(101);
        buildFilterViews();
    }

    /**
     * Adds the rows, lifts the state layout below them, fills the floating text, and then starts
     * the first request for page 1.
     */
    private void buildFilterViews() {
        for (int i = 0; i < filterGroups.size(); i++) {
            addFilterRow(filterGroupTypes.get(i), filterGroups.get(i));
        }
        adjustHeaderMargin();
        updateFloatText();

        requestPrograms();
        scrollToSelectedFilter();
    }

    /**
     * measure(0, 0) measures the header with unspecified size limits. Its height becomes the state
     * layout's top margin, so loading and error views sit below the filter rows. This only works
     * while the state layout's parent gives FrameLayout params.
     */
    private void adjustHeaderMargin() {
        headerLayout.measure(0, 0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mStateLayout.getLayoutParams();
        lp.topMargin = headerLayout.getMeasuredHeight();
        mStateLayout.setLayoutParams(lp);
    }

    /**
     * Joins the names of selected chips that are not "all" entries with " • " and drops the
     * trailing separator. For example, "最新" plus a selected child gives "最新 • " then the child
     * name; if none qualify, the text is empty.
     */
    private void updateFloatText() {
        if (filterGroups == null) return;
        int groupCount = filterGroups.size();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < groupCount; index++) {
            List<FilterBean> list = filterGroups.get(index);
            if (list == null || list.size() == 0) continue;
            for (FilterBean filterBean : list) {
                if (filterBean.select && !filterBean.all) {
                    sb.append(filterBean.name);
                    sb.append(" • ");
                }
            }
        }
        String text = sb.toString();
        if (text.lastIndexOf(" • ") != -1) {
            text = text.substring(0, text.lastIndexOf(" • "));
        }
        if (mFloatText != null) mFloatText.setText(text);
    }

    /**
     * Finds the index of secondLevelId among the children. Index 0 and no match both return early.
     */
    private void scrollToSelectedFilter() {
        int position = 0;
        if (firstLevel.getChildren() != null && firstLevel.getChildren().size() > 0)
            for (int index = 0; index < firstLevel.getChildren().size(); index++) {
                TypeListObject.TypeChildren typeBean = firstLevel.getChildren().get(index);
                if (typeBean.getId() == secondLevelId) {
                    position = index;
                    break;
                }
            }
        // the first entry is already visible, no scrolling needed
        if (position == 0) return;
        // The chip row has "全部" at position 0, so child index i sits at row position i+1.
        // Scrolling to position i puts the chip before the selected one at the left edge: index 3
        // leaves child 2 first, then the selected chip.
        final int selectedPosition = position;

        // Runs after a 500 ms delay and looks the row up by its tag; if the row is not found,
        // nothing happens.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView recyclerView = (RecyclerView) headerLayout.findViewWithTag("tag_filter_recyclerView_101");
                if (recyclerView != null) {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, 0);
                    }
                }
            }
        }, 500L);
    }

    /**
     * Every filter change, retry and pull-to-refresh goes back to page 1 and refreshes the
     * floating summary text.
     */
    private void reloadPrograms() {
        page = 1;
        requestPrograms();
        updateFloatText();
    }

    private void requestPrograms() {
        // The full-page loading state is shown only for a first page that is not already showing
        // the pull-to-refresh indicator; load-more pages rely on the adapter's footer.
        if (page == 1 && !mPtrFrameLayout.isRefreshing()) {
            showLoading();
        }
        // Page size 18 here must match the 18 that handleProgramList compares with to detect the
        // last page. Filter strings pass through parseIntOrNull, so "0" and unset values are sent
        // as null.
        ApiManager.getInstance().filterPrograms(
                activity,
                null,
                typeFilterValue,
                null,
                page,
                18,
                parseIntOrNull(sortValue),
                null,
                null,
                parseIntOrNull(filterType1Value),
                parseIntOrNull(filterType2Value),
                parseIntOrNull(filterType3Value),
                parseIntOrNull(filterType5Value),
                parseIntOrNull(filterType6Value),
                ProgramListObject.class, new ServiceHelper.ResponseCallback<ProgramListObject>() {

                    @Override
                    public void onResponse(boolean cache, ProgramListObject resp) {
                        // A null response is reported with code -10000. A response that is not a
                        // success passes its own ret code, so a ret of 0 would reach the no-data
                        // state in showError.
                        if (resp == null) {
                            onRequestFailed(new Throwable("resp is null"), -10000, "请求失败");
                        } else if (resp.isSuccess()) {
                            handleProgramList(resp);
                        } else {
                            onRequestFailed(new ApiException(resp.ret, resp.ret_msg), resp.ret, "接口返回异常");
                        }
                    }
                });
    }

    /**
     * Returns null for "0", for null and for any text that does not parse: "4" gives 4, while "0"
     * and "abc" give null. A chip value of "0" therefore means that filter is not sent.
     */
    private Integer parseIntOrNull(String str) {
        Integer anInt = null;
        try {
            if (TextUtils.equals(str, "0")) {
                return anInt;
            }
            anInt = Integer.parseInt(str);
            return anInt;
        } catch (Exception e) {
            return anInt;
        }
    }

    private void showLoading() {
        mStateLayout.showLoading();
    }

    /**
     * Besides showing the content, it turns pull-to-refresh back on after a showError call
     * disabled it.
     */
    private void hideLoading() {
        mStateLayout.showContent();
        refreshEnabled = true;
    }

    /**
     * Marks the current load-more as failed without changing the page, so retrying asks for the
     * same page again.
     */
    private void loadMoreFailed() {
        adapter.loadMoreFail();
    }
}
