/*
 * Lists the member's bonus point records page by page, with the current point total shown above
 * the list. initData wires the views, the divider rules and a BaseQuickAdapter with load-more,
 * then starts both requests. Records are requested 50 per page. The page counter advances only
 * after a full page arrives, and a shorter page ends loading. A first-page error replaces the list
 * with an error state, which can offer a retry that restarts from page 1. Errors on later pages
 * only mark load-more as failed.
 */
package com.melsadex.join.homed.mobile.integral;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.DividerDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.entity.BonusPointDetailResp;
import com.melsadex.join.homed.entity.BonusPointMemberInfoResp;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.PageStateLayout;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分记录
 */
public class IntegralRecordActivity extends BaseToolBarActivity {
    RecyclerView recyclerView;
    TextView integralView;
    RecordAdapter adapter;
    PageStateLayout pageState;
    /**
     * Next page to request, counting from 1. It advances only after a full page of 50, and the
     * retry button resets it to 1.
     */
    private int page = 1;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setTitleText("积分记录");
        integralView = (TextView) findView(R.id.tv_current_integral);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        pageState = (PageStateLayout) findView(R.id.page_state_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this) {
            @Override
            public Divider getDivider(RecyclerView parent, int position) {
                int viewType = parent.getAdapter().getItemViewType(position);
                int color = getResources().getColor(R.color.color_d);
                DividerBuilder builder;
                float top;
                // header, loading and empty views of the adapter get no visible line
                if (viewType == 0x111 ||
                    viewType == 0x222 ||
                    viewType == 0x555 ) {
                    builder = new DividerBuilder().setBottomLine(true, color, 0, 0, 0);
                    top = 0;
                }  else {
                    builder = new DividerBuilder();
                    top = 0.5f;
                }
                // Every divider gets a top line. Its third argument is 0.5 for record rows and 0
                // for the special rows.
                return builder.setTopLine(true, color, top, 0, 0).create();
            }
        });
        // Starts empty and is filled by onRecordLoaded.
        adapter = new RecordAdapter(new ArrayList<>());
        // Reaching the end of the list calls loadRecords, which asks for whatever page is current.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadRecords();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);

        // The point total and the first page of records are requested independently; neither waits
        // for the other.
        loadMemberInfo();
        loadRecords();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.integral_activity_record;
    }


    class RecordAdapter extends BaseQuickAdapter<BonusPointDetailResp.BonusPointDetailEntity, BaseViewHolder> {
        public RecordAdapter(List<BonusPointDetailResp.BonusPointDetailEntity> data) {
            super(R.layout.integral_recycle_item_record, data);
        }

        /**
         * Maps a device-type code to its label. Codes 0 to 5 have labels; any other code, such as
         * 9, gives an empty string.
         */
        private String getChannelName(int type) {
            String channelName = "";
            switch (type) {
                case 0:
                    channelName = "全部";
                    break;
                case 1:
                    channelName = "机顶盒";
                    break;
                case 2:
                    channelName = "CA卡";
                    break;
                case 3:
                    channelName = "手机APP";
                    break;

                case 4:
                    channelName = "pad";
                    break;

                case 5:
                    channelName = "电脑";
                    break;

            }
            return channelName;
        }

        /**
         * The time arrives as seconds in a string and is multiplied by 1000 to get milliseconds. A
         * null or non-numeric value throws, and the catch logs it and returns an empty string.
         */
        private String formatTime(String time) {
            try {
                long timestamp = Long.parseLong(time);
                String formatTime = DateUtil.formatTimestamp(timestamp * 1000, DateUtil.dotDateFormat);
                return formatTime;
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            return "";
        }

        @Override
        protected void convert(BaseViewHolder helper, BonusPointDetailResp.BonusPointDetailEntity item) {
            helper.setText(R.id.tv_way, item.strategy_name);
            helper.setText(R.id.tv_date, formatTime(item.time));
            // Only positive values get a plus sign: 5 shows "+5", -3 shows "-3", and 0 shows "0".
            helper.setText(R.id.tv_integral, (item.value > 0 ? "+" : "") + item.value);
            helper.setText(R.id.tv_device_type, getChannelName(item.deviceType));
        }
    }

    private void loadRecords() {
        // Hides the list on every call, including load-more. Either onRecordLoaded or
        // onRecordError must then show content or an error.
        showLoading();
        ApiManager
                .getInstance()
                .getPointsDetail(1, page, 50, new ApiCallback<BonusPointDetailResp>(BonusPointDetailResp.class) {
                    @Override
                    public void onSuccess(BonusPointDetailResp data) {
                        onRecordLoaded(data);
                    }

                    @Override
                    public void onError(Throwable e, int code, String msg) {
                        onRecordError(e, code, msg);
                    }
                });
    }

    private void onRecordLoaded(BonusPointDetailResp data) {
        showContent();
        List<BonusPointDetailResp.BonusPointDetailEntity> records = data.list;
        // A missing list is treated as an empty page.
        if (records == null) {
            records = new ArrayList<>();
        }
        int pageSize = records.size();
        Logger.log("pageSize:" + pageSize);

        if (page == 1) {
            // The first page replaces all data and scrolls back to the top.
            adapter.setNewData(records);
            recyclerView.scrollToPosition(0);
            if (pageSize == 0) {
                Logger.log("IntegralRecordActivity", "第一页都没有数据");
                String msg = getResources().getString(R.string.channel_no_data);
                // An empty first page goes through showError with code 0, which shows the no-data
                // state without a retry button.
                showError(0, msg);
            } else if (pageSize < 50) {
                Logger.log("IntegralRecordActivity", "第一页加载完，没有更多了");
                adapter.loadMoreEnd();
            } else {
                Logger.log("IntegralRecordActivity", "可以加载下一页");
                adapter.loadMoreComplete();
                // Exactly 50 records moves page to 2, so the next load-more asks for page 2.
                page++;
            }
        } else {
            // Later pages are appended. The same 50-record rule decides whether loading continues.
            adapter.addData(records);
            if (pageSize < 50) {
                Logger.log("IntegralRecordActivity", "没有更多了");
                adapter.loadMoreEnd();
            } else {
                Logger.log("IntegralRecordActivity", "还可以加载下一页");
                adapter.loadMoreComplete();
                page++;
            }
        }
    }

    private void onRecordError(Throwable e, int code, String msg) {
        if (page == 1) {
            // Clears the list so old records are not kept behind the error state.
            adapter.setNewData(new ArrayList<BonusPointDetailResp.BonusPointDetailEntity>());
            showError(code, msg);
        } else {
            showContent();
            // page was not advanced, so retrying load-more requests the same page again.
            loadMoreFailed();
        }
    }

    /**
     * Fetches the point total through a raw string listener. An empty response, an unparseable
     * one, or one that is not successful is only logged and leaves the shown total unchanged.
     */
    private void loadMemberInfo() {
        ApiManager.getInstance().getPointsInfo(new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String result) {
                if (TextUtils.isEmpty(result)) {
                    Logger.warn("getBonusPointMemberInfo resp is empty");
                    return;
                }
                BonusPointMemberInfoResp data = JsonUtils.fromJson(result, BonusPointMemberInfoResp.class);
                if (data == null || !data.isSuccess()) {
                    Logger.warn("getBonusPointMemberInfo resp error");
                    return;
                }
                // Appending an empty string turns the value into text before setText.
                integralView.setText(data.bonuspoint + "");
            }
        });
    }

    private void loadMoreFailed() {
        adapter.loadMoreFail();
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        pageState.showLoading();
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        pageState.hide();
    }

    private void showError(int code, String msg) {
        recyclerView.setVisibility(View.GONE);
        // Code 0 means no data and offers no retry. Any other code shows the service error state
        // with a refresh button.
        if (code == 0) {
            pageState.setState(R.drawable.image_no_data, "暂无相关数据", false).show();
        } else {
            pageState.setState(R.drawable.image_service_exception, "获取数据异常", true).show();
            // Retry restarts from page 1 and reloads both the point total and the records.
            pageState.setRefreshListener(new PageStateLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    page = 1;
                    loadMemberInfo();
                    loadRecords();
                }
            });
        }
    }
}
