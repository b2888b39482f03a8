/*
 * Shows one day's program list for a channel, with pull-to-refresh and empty or error states; the
 * day is chosen by an offset from today. The list loads from loadData, from pull-to-refresh or
 * from the retry button. A tap on a past item (status "-1") or a live item (status "0") is passed
 * on to the listener. The hosting activity calls updateCurrentEvent to highlight and scroll to the
 * current program. The id is kept so it can be applied again once data arrives, and on today's tab
 * a live item that has already ended triggers a reload.
 */
package com.melsadex.join.homed.mobile.qinshui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.listener.OnEventItemSelectListener;
import com.melsadex.join.homed.mobile.qinshui.adapter.BroadcastEpgAdapter;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.util.ProgramDisplayHelper;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BroadcastEpgListFragment extends AbsBaseFragment
{
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ptrFrameLayout)
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    @BindView(R.id.multiStatusFrameLayout)
    MultiStatusFrameLayout mStatusFrameLayout;

    String channelId;
    /**
     * Offset in days from today as given to newInstance (for example, -1 for yesterday), not a
     * position in the pager.
     */
    int dayIndex;
    /**
     * Last id received through updateCurrentEvent, kept so it can be applied again after each
     * load.
     */
    String currentEventId;
    BroadcastEpgAdapter adapter;
    /**
     * Events from the last successful load; null until the first one.
     */
    List<EventListObject.EventListItem> events;
    OnEventItemSelectListener listener;

    public static BroadcastEpgListFragment newInstance(String channelId, int dayIndex) {
        BroadcastEpgListFragment fragment = new BroadcastEpgListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putInt("dayIndex", dayIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Code 0 shows the empty view; any other code shows the error view with a retry button that
     * reloads. In both cases a pending pull-to-refresh is ended first.
     */
    private void showStatus(int code, String msg) {
        if (mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();
        }

        if(code == 0)
            mStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", "暂无相关数据");
        else
            mStatusFrameLayout.showError(R.drawable.image_service_exception, "", msg, ProgramDisplayHelper.getStringRes(R.string.app_error_text_try_again), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadEvents();
                }
            });
    }

    /**
     * Skips the full-screen loading view during pull-to-refresh, since the refresh header already
     * shows progress. The request covers the start of the offset day up to the start of the next
     * day; for offset -1, that is yesterday's midnight up to today's.
     */
    private void loadEvents() {
        if(!mPtrClassicFrameLayout.isRefreshing())
            mStatusFrameLayout.showLoading();

        long today = com.melsadex.join.homed.network.DateUtil.getDayStartSeconds(dayIndex);
        long tomorrow = com.melsadex.join.homed.network.DateUtil.getDayStartSeconds(dayIndex+1);

        ApiManager.getInstance().getEventList(channelId,
                1,
                200,
                today + "",
                tomorrow + "",
                null,
                null,
                1,
                new ApiCallback<EventListObject>(EventListObject.class) {
            @Override
            public void onSuccess(EventListObject result) {
                if (mPtrClassicFrameLayout.isRefreshing())
                    mPtrClassicFrameLayout.refreshComplete();

                mStatusFrameLayout.showContent();

                events = result.getEvent_list();

                // An empty result shows the empty view over the content just shown, but the
                // adapter still receives the list.
                if(result.getEvent_list()==null || result.getEvent_list().size()==0){
                    showStatus(0, "none");
                }

                // The highlight applied just after this passes checkStale false. Otherwise a
                // server that still reports an ended item as live would call loadEvents again on
                // every load.
                adapter.setNewData(result.getEvent_list());

                // Reapplies a highlight that arrived before the data loaded, on the list just
                // loaded, which is not checked for staleness again.
                updateCurrentEvent(currentEventId, false);
            }

            @Override
            public void onError(Throwable err, int httpErrorCode, String errorMsg) {
                showStatus(httpErrorCode, errorMsg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_home_fragment_inner_list;
    }

    /**
     * Builds the list and its adapter. The click handler reads the item from the fragment's
     * adapter field. It ignores items with any other status, and all taps while no listener is
     * set.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(ProgramDisplayHelper.createItemDecoration(getContext()));

        adapter = new BroadcastEpgAdapter(new ArrayList<EventListObject.EventListItem>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventListObject.EventListItem item = BroadcastEpgListFragment.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }

                if ("-1".equals(item.getStatus())) {
                    if (listener == null) {
                        return;
                    }

                    listener.onEventItemSelected(false, item);

                } else if ("0".equals(item.getStatus())) {
                    if (listener == null) {
                        return;
                    }

                    listener.onEventItemSelected(true, item);
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();

        // These are the arguments written by newInstance; without them channelId stays null and
        // dayIndex stays 0.
        Bundle bundle = getArguments();
        if(bundle!=null){
            channelId = bundle.getString("channelId");
            dayIndex = bundle.getInt("dayIndex");
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Pulling to refresh reloads the same day.
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadEvents();
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        loadEvents();
    }

    public void setListener(OnEventItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Entry point for the activity; this path always checks whether the list is stale.
     */
    public void updateCurrentEvent(String eventId)
    {
        updateCurrentEvent(eventId, true);
    }

    /**
     * An empty id is ignored. The id is stored before the adapter check, so a call that arrives
     * before initData still takes effect on the next load. The scroll target is the number of
     * items before the match: a match at the third item gives 2, and with no match the count
     * equals the list size.
     */
    private void updateCurrentEvent(String eventId, boolean checkStale)
    {
        Logger.log("updateCurrentPlayEventId:" + eventId);

        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        currentEventId = eventId;

        if (adapter == null) {
            return;
        }

        adapter.setSelectedEventId(eventId);

        int scrollIndex = 0;
        if (events != null && events.size() > 0) {
            // On today's tab only, a live item already past its end time means the list is
            // outdated. The tab then reloads and stops counting, so it scrolls to the position
            // reached so far.
            if (dayIndex == 0) {
                for (EventListObject.EventListItem item : events) {
                    // a live event has already ended, so the list is stale
                    if (checkStale && "0".equals(item.getStatus()) && DateUtil.getCurrentSeconds() >= item.getEnd_time()) {
                        loadEvents();
                        break;
                    }

                    if (TextUtils.equals(item.getEvent_id(), eventId)) {
                        break;
                    }

                    scrollIndex++;
                }
                Logger.log("scrollToPosition:" + scrollIndex);
                mRecyclerView.scrollToPosition(scrollIndex);

            } else {
                for (EventListObject.EventListItem item : events) {
                    if (TextUtils.equals(item.getEvent_id(), eventId)) {
                        break;
                    }

                    scrollIndex++;
                }
                Logger.log("scrollToPosition:" + scrollIndex);
                mRecyclerView.scrollToPosition(scrollIndex);
            }
        }
    }
}
