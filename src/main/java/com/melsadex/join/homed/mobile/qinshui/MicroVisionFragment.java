/*
 * Shows a paged program list for a type id, grouping programs by release day. initView reads
 * typeId from the arguments. initData sets up a reversed vertical list and calls reload, so the
 * first request depends on initView having run. loadPage asks for pages of 30, and
 * onProgramsLoaded converts each page with buildItems into multi-type rows. A page goes into the
 * adapter whole on page 1 and is appended later, and only a full page advances pageIndex. Clicking
 * a program row starts the player and shows a message dialog when the launch reports success.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.item.MultiTypeItem;
import com.melsadex.join.homed.mobile.qinshui.adapter.VisionAdapter;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MicroVisionFragment extends AbsBaseFragment {

    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mStatusView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    VisionAdapter adapter;

    /**
     * One-based page to request next; reset by reload and advanced only after a full page.
     */
    private int pageIndex = 1;
    int typeId;

    public static MicroVisionFragment newInstance(int id) {
        MicroVisionFragment fragment = new MicroVisionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Groups programs by day in a LinkedHashMap, so days keep the order in which they first
     * appear. Each group's rows are tagged by position, and a type-1 row carrying the date follows
     * the group. Because the layout is reversed, that date row appears above its group on screen.
     * For example, days A, A, B, A, C on page 1 give: an empty separator, A first, A middle, A
     * last, separator A, B single, separator B, C single, separator C.
     */
    private List<MultiTypeItem> buildItems(List<ProgramListObject.ProgramListItem> programList) {
        if (programList == null) {
            programList = new ArrayList<>();
        }

        List<MultiTypeItem> result = new ArrayList<>();
        Map<String, List<ProgramListObject.ProgramListItem>> group = new LinkedHashMap<>();
        for (ProgramListObject.ProgramListItem programListItem : programList) {
            String date = formatDate(programListItem.getRelease_time());
            if (group.containsKey(date)) {
                group.get(date).add(programListItem);
            } else {
                List<ProgramListObject.ProgramListItem> itemList = new ArrayList<>();
                itemList.add(programListItem);
                group.put(date, itemList);
            }
        }

        /* 项目类型：1 分隔，2 组内末项，3 组内首项，4 组内中间项，5 单独一项 */
        if (pageIndex == 1 && programList.size() > 0) {
            result.add(new MultiTypeItem(1, ""));
        }

        for (String date : group.keySet()) {
            List<ProgramListObject.ProgramListItem> items = group.get(date);
            if (items == null) {
                continue;
            }

            if (items.size() == 1) {
                result.add(new MultiTypeItem(5, items.get(0)));
            } else {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        result.add(new MultiTypeItem(3, items.get(i)));
                    } else if (i == size - 1) {
                        result.add(new MultiTypeItem(2, items.get(i)));
                    } else {
                        result.add(new MultiTypeItem(4, items.get(i)));
                    }
                }
            }
            result.add(new MultiTypeItem(1, date));
        }
        return result;
    }

    /**
     * Code 0 shows the empty state and ignores tag. Any other code shows tag with a retry that
     * reloads from page 1.
     */
    private void showError(int code, String tag) {
        if (code == 0) {
            mStatusView.showEmpty(R.drawable.image_no_data, "", "暂无相关数据");
            return;
        }

        mStatusView.showError(R.drawable.image_service_exception, "", tag, getResources().getString(R.string.app_error_text_try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
    }

    private void onProgramsLoaded(ProgramListObject object) {
        hideLoading();

        List<ProgramListObject.ProgramListItem> programList = object.getList();
        if (programList == null) {
            programList = new ArrayList<>();
        }

        int errorListSize = object.errorIdList != null ? object.errorIdList.size() : 0;

        // Error ids count toward a full page, so 25 items and 5 error ids make 30 and keep
        // load-more open.
        int pageSize = programList.size() + errorListSize;

        if (pageIndex == 1) {
            adapter.setNewData(buildItems(programList));
            mRecyclerView.scrollToPosition(0);

            if (pageSize == 0) {
                showError(0, getResources().getString(R.string.channel_no_data));
                return;
            }

            if (pageSize < 30) {
                /* 当前页数据少于设定施予，则不再执行加载更多 */
                if (programList.size() == 0) {
                    showError(0, getResources().getString(R.string.channel_no_data));
                } else {
                    adapter.loadMoreEnd();
                }
                return;
            }
        } else {
            adapter.addData(buildItems(programList));

            if (pageSize < 30) {
                /* 当前页数据少于设定施予，则不再执行加载更多 */
                adapter.loadMoreEnd();
                return;
            }
        }

        adapter.loadMoreComplete();
        pageIndex++;
    }

    /**
     * On a first-page failure, buildItems on an empty list yields no rows, which clears the list.
     * Later failures mark load-more failed without changing pageIndex, so a retry asks for the
     * same page.
     */
    private void onLoadError(Throwable e, int code, String message) {
        if (pageIndex == 1) {
            adapter.setNewData(buildItems(new ArrayList<ProgramListObject.ProgramListItem>()));
            showError(code, message);
        } else {
            onLoadMoreFailed();
        }
    }

    /**
     * Parses the full date-time and reformats it as a date only, so programs released on the same
     * day share one group key.
     */
    private String formatDate(String dateStr) {
        long timeMillis = DateUtil.parseToMillis(dateStr, DateUtil.dateTimeFormat);
        return DateUtil.formatTimestamp(timeMillis, DateUtil.dateFormat);
    }

    private void reload() {
        pageIndex = 1;
        loadPage();
    }

    private void loadPage() {
        if (pageIndex == 1) {
            showLoading();
        }

        // The page size of 30 must match the threshold in onProgramsLoaded.
        ApiManager.getInstance().getHomedProgramList(typeId + "", pageIndex, 30, "0", "4", new ApiCallback<ProgramListObject>(ProgramListObject.class) {
            @Override
            public void onSuccess(ProgramListObject object) {
                onProgramsLoaded(object);
            }

            @Override
            public void onError(Throwable ex, int code, String message) {
                onLoadError(ex, code, message);
            }
        });
    }

    private void showLoading() {
        mStatusView.showLoading();
    }

    private void hideLoading() {
        mStatusView.showContent();
    }

    private void onLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        /* 列表逆向排列 */
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        adapter = new VisionAdapter(new ArrayList<MultiTypeItem>());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage();
            }
        }, mRecyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The typed outer adapter is used rather than the listener's raw adapter. Rows
                // without a program are ignored.
                MultiTypeItem item = MicroVisionFragment.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }

                if (item.programItem == null) {
                    return;
                }

                ProgramListObject.ProgramListItem programListItem = item.programItem;
                // Passes 13 as the action parameter and the type id as the label, and reports
                // success back so the dialog can be shown.
                ProgramLauncher.createBuilder(context, programListItem.getType(), programListItem.getId())
                        .setActionParam(13L)
                        .setLabelParam(typeId + "")
                        .setSeriesId(programListItem.getSeries_id())
                        .setMusicItem(new MusicPlayObject.MusicPlayItem(programListItem))
                        .setListener(new ProgramLauncher.Callback() {
                            @Override
                            public void onResult(int code, boolean success) {
                                if (success) {
                                    showMessageDialog();
                                }
                            }
                        })
                        .build()
                        .startPlayer();

            }
        });

        // Starts the first load once the list and listeners are in place.
        reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qinshui_fragment_micro_vesion;
    }

    @Override
    protected void initView() {
        super.initView();
        // Without arguments typeId stays 0, and that value is then sent in requests.
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeId = bundle.getInt("typeId");
        }
    }
}
