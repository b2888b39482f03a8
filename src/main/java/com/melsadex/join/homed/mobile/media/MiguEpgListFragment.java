/*
 * Shows one channel's program guide as two lists: day tabs on the left, built from dayOffsets, and
 * that day's programs on the right, fetched through ApiManager.getEventList for the channelId in
 * the arguments. Tapping a program with status "1" reserves it or cancels its reservation. Tapping
 * any other program marks it as playing, reloads the day and passes it to the registered listener.
 * A new reservation is first checked against existing orders at the same minute, and may replace
 * one after a dialog. Each reservation change then refreshes the next reminder through
 * scheduleNextOrder and mirrors the change into the "order_info" shared preferences.
 */
package com.melsadex.join.homed.mobile.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.widget.MultiStatusFrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.listener.api.ApiCallback;
import com.melsadex.join.homed.listener.api.ApiException;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.mobile.application.MobileApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 咪咕播放节目单
 */
public class MiguEpgListFragment extends AbsBaseFragment {

    @BindView(R.id.left_recyclerView)
    RecyclerView mLeftRecyclerView;
    // 外部分配好的频道ID
    String channelId;
    // 正在播放的节目
    String playingEventId;

    // 日期标签
    List<String> dayLabels;
    /**
     * Day offsets from today, indexed by tab position: position p loads day dayOffsets[p], so
     * index 2 (offset 0) is today, which is why setupAdapters selects and loads position 2.
     * dayLabels is built in this same order.
     */
    int[] dayOffsets = new int[]{2, 1, 0, -1, -2, -3, -4, -5, -6, -7};

    ChannelTabAdapter dayTabAdapter;
    @BindView(R.id.status_fl_content)
    MultiStatusFrameLayout mWrapListMultiStatusFrameLayout;
    @BindView(R.id.right_recyclerView)
    RecyclerView mRightRecyclerView;
    EpgListAdapter epgAdapter;

    EpgItemClickListener itemClickListener;

    /**
     * The channel id travels in the arguments under "channelId"; initView copies it into
     * channelId.
     */
    public static MiguEpgListFragment newInstance(String param) {
        MiguEpgListFragment fragment = new MiguEpgListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("channelId", param);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.channel_fragment_migu_epg_list;
    }

    /**
     * Layout managers are set here before setupAdapters attaches both adapters and starts the
     * first load, of position 2, with whatever channelId holds at that moment.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setupAdapters();
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        if (bundle != null) channelId = bundle.getString("channelId");
    }

    /**
     * Replaces the arguments and rebuilds both adapters. The day tab therefore resets to today and
     * the list reloads, so the recycler views must already be bound.
     */
    public void setChannelId(String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        setArguments(bundle);
        this.channelId = channelId;
        setupAdapters();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    public interface EpgItemClickListener {
        void onClick(EventListObject.EventListItem item);
    }

    public void setItemClickListener(EpgItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Updates the highlight and reloads the currently selected day; the reload's success path then
     * scrolls to the program with this id.
     */
    public void setPlayingEventId(String eventId) {
        playingEventId = eventId;
        if (epgAdapter != null) epgAdapter.setSelectedEventId(eventId);
        if (dayTabAdapter != null) {
            loadEpgForDay(dayTabAdapter.getSelectedPosition());
        }
    }

    /**
     * @param position 是哪天
     */
    private void loadEpgForDay(int position) {
        // Requests the half-open day window from the start of the offset day to the start of the
        // next day, for example position 3 gives offset -1, so the window runs from yesterday's
        // start to today's start; page 1, at most 200 events.
        mWrapListMultiStatusFrameLayout.showLoading();
        Long offsetTime = DateUtil.getDayStartSeconds(dayOffsets[position]);
        Long offsetTimeEnd = DateUtil.getDayStartSeconds(dayOffsets[position] + 1);

        ApiManager.getInstance().getEventList(channelId, 1, 200,
                offsetTime + "", offsetTimeEnd + "", null, null,
                1, new ApiCallback<EventListObject>(EventListObject.class) {
                    @Override
                    public void onSuccess(EventListObject object) {
                        // An empty or missing list shows the empty state and returns before
                        // setNewData, so the adapter keeps its previous items behind the empty
                        // view.
                        if (object.getEvent_list() != null && object.getEvent_list().size() > 0) {
                            mWrapListMultiStatusFrameLayout.showContent();
                        } else {
                            mWrapListMultiStatusFrameLayout.showEmpty(R.drawable.image_no_data, "", "暂无相关节目信息");
                            return;
                        }

                        epgAdapter.setSelectedEventId(playingEventId);
                        epgAdapter.setNewData(object.getEvent_list());

                        // 滚动到正在播放的节目
                        if (!TextUtils.isEmpty(playingEventId)) {
                            // Linear search for the playing event; if it is not in this day's list
                            // the scroll target falls back to position 0.
                            int pos = 0;
                            boolean found = false;
                            for (EventListObject.EventListItem tvContent : object.getEvent_list()) {
                                if (TextUtils.equals(tvContent.getEvent_id(), playingEventId)) {
                                    found = true;
                                    break;
                                }
                                pos++;
                            }
                            final int scrollPostion = found ? pos : 0;
                            // 延迟滚动
                            mRightRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRightRecyclerView.scrollToPosition(scrollPostion);
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onError(Throwable exp, int errCode, String msg) {
                        mWrapListMultiStatusFrameLayout.showError(R.drawable.image_service_exception, "", msg,
                                getResources().getString(R.string.app_error_text_try_again), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry reloads whichever tab is selected at the time of
                                        // the click, not necessarily the position that failed.
                                        loadEpgForDay(dayTabAdapter.getSelectedPosition());
                                    }
                                });
                    }
                });
    }

    /**
     * Order path, checked in order: login, network, an existing reservation (which turns the tap
     * into a cancel), then the start-time limit, then a conflict lookup.
     */
    private void orderEvent(final EventListObject.EventListItem item) {
        if (!isLoggedIn()) {
            showMessageDialog();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            ToastUtil.showToast(Gravity.CENTER, getContext(), "当前网络不可用");
            return;
        }

        if (item.getIs_order() >= 0) {
            cancelOrder(item);
            return;
        }
        // Refused when the program starts within heartbeatSeconds of now; programs that have
        // already started give a negative difference and are refused too.
        if (item.getStart_time() - DateUtil.getCurrentSeconds() <= AppConfig.heartbeatSeconds) {
            showTipDialog("节目即将播放，不能预定");
            return;
        }

        // 检测该开始时间是否已有预约的节目
        long startTime = item.getStart_time() / 60 * 60;
        ApiManager.getInstance().getOrderList(1, 10, startTime + "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) {
                    ToastUtil.showToast("网络不可用，预约失败");
                    return;
                }
                Gson gson = new GsonBuilder().create();
                OrderListObject orderList = gson.fromJson(response, OrderListObject.class);
                // Only the first of up to 10 returned orders is compared; if there are none, or
                // its minute differs, the event is reserved directly with no replace prompt.
                if (orderList.getOrderInfoList() == null || orderList.getOrderInfoList().size() <= 0
                        || (orderList.getOrderInfoList().get(0).getStart_time() / 60 * 60) != startTime) {
                    subscribeEvent(item, false);
                    return;
                }
                OrderListObject.OrderInfo info = orderList.getOrderInfoList().get(0);
                // Same event already reserved at this minute: nothing is sent and only a log line
                // is written.
                if (info.getEvent_id().equals(item.getEvent_id())) {
                    Logger.log("Event_id 相同");
                    return;
                }
                confirmReplace(info, item);
            }
        });
    }

    /**
     * Sends setEventOrder with false to reserve. On success it marks the item reserved (is_order
     * 1), redraws, reschedules the reminder and appends "channelId eventId startTime" to the
     * ";"-separated orders preference.
     */
    private void subscribeEvent(final EventListObject.EventListItem item, final boolean replace) {
        ApiManager.getInstance().setEventOrder(false, channelId, item.getEvent_id()
                , item.getStart_time() + ""
                , new ApiCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse object) {
                        if (replace) showTipDialog("替换成功！");
                        item.setIs_order(1);
                        if (epgAdapter != null) epgAdapter.notifyDataSetChanged();

                        scheduleNextOrder();

                        SharedPreferences sp = MobileApplication.context.getSharedPreferences("order_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        String orders = sp.getString("orders", "");
                        if (!TextUtils.isEmpty(orders)) {
                            orders += ";";
                        }
                        orders += channelId + " " + item.getEvent_id() + " " + item.getStart_time();
                        editor.putString("orders", orders);
                        // Since an entry was just appended, orders is never empty here; for
                        // example "a;b" gives an order_num of 2.
                        editor.putInt("order_num", orders.isEmpty() ? 0 : orders.split(";").length);
                        editor.commit();
                    }

                    @Override
                    public void onError(Throwable exp, int errCode, String msg) {
                        // ApiException errors show the code in brackets, and other errors append
                        // the message text.
                        String tip = replace ? "替换失败" : "预约失败";
                        if (exp instanceof ApiException)
                            tip += "【" + errCode + "】";
                        else tip += "：" + msg;
                        ToastUtil.showToast(tip);
                    }
                });
    }

    /**
     * 更改预约节目
     *
     * @param oi   已预约的节目
     * @param item 替换成的节目
     */
    private void confirmReplace(final OrderListObject.OrderInfo oi, final EventListObject.EventListItem item) {
        // executePendingTransactions makes the show transaction run immediately, so the dialog is
        // attached before its texts, button visibility and callback are set below.
        MessageDialog dialog = MessageDialog.newInstance(100);
        dialog.show(getChildFragmentManager(), "replace");
        getChildFragmentManager().executePendingTransactions();
        dialog.setButtonTexts("是否用 " + item.getEvent_name() + "(" + oi.getChnl_name() + ") 替换掉   " + oi.getEvent_name() + "(" + oi.getChnl_name() + ") ?", "替换", "", "取消");
        dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        dialog.setCallback(new DialogResultListener() {
            @Override
            public void onResult(int result) {
                // Only result 102 continues. The old order is cancelled first with setEventOrder
                // true, and the new one is reserved only if that response has ret 0, so any
                // failure leaves the old reservation in place.
                if (result == 102) {
                    ApiManager.getInstance().setEventOrder(true, oi.getChnl_id(), oi.getEvent_id()
                            , oi.getStart_time() + ""
                            , new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (response == null) {
                                        showTipDialog(getResources().getString(R.string.error_no_internet));
                                        return;
                                    }
                                    Gson gson = new GsonBuilder().create();
                                    BaseResponse resp = gson.fromJson(response, BaseResponse.class);
                                    if (resp.ret == 0) {
                                        subscribeEvent(item, true);
                                    } else {
                                        ToastUtil.showToast("后台返回出错，替换失败");
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * 设置或更新定时器
     */
    private void scheduleNextOrder() {
        // Fetches page 1 with size 1 and no start-time filter. The first returned order starting
        // more than heartbeatSeconds from now is handed to orderReminder.schedule; otherwise
        // nothing is scheduled here.
        ApiManager.getInstance().getOrderList(1, 1, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null) return;
                Gson gson = new GsonBuilder().create();
                OrderListObject orderList = gson.fromJson(response, OrderListObject.class);
                if (orderList.getOrderInfoList() == null) return;
                for (OrderListObject.OrderInfo info : orderList.getOrderInfoList()) {
                    if (info.getStart_time() - DateUtil.getCurrentSeconds() > AppConfig.heartbeatSeconds) {
                        MobileApplication.orderReminder.schedule(info);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Sends setEventOrder with true to cancel. On success it marks the item unreserved (is_order
     * -1), redraws, reschedules the reminder and removes the matching entry from the orders
     * preference.
     */
    private void cancelOrder(final EventListObject.EventListItem item) {
        // 已预约，取消预约
        ApiManager.getInstance().setEventOrder(true, channelId, item.getEvent_id()
                , item.getStart_time() + ""
                , new ApiCallback<BaseResponse>(BaseResponse.class) {
                    @Override
                    public void onSuccess(BaseResponse object) {
                        item.setIs_order(-1);
                        if (epgAdapter != null) epgAdapter.notifyDataSetChanged();

                        scheduleNextOrder();

                        SharedPreferences sp = MobileApplication.context.getSharedPreferences("order_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        String orders = sp.getString("orders", "");

                        // Every entry equal to the deleted one is dropped, including duplicates.
                        // For example, deleting b from "a;b;c" yields "a;c", and deleting c yields
                        // "a;b;", whose trailing ";" is stripped below.
                        String[] orderss = orders.split(";");
                        // When the stored string is empty the preferences are left untouched;
                        // "".split(";") still returns one element, so the isEmpty check is what
                        // decides.
                        if (!TextUtils.isEmpty(orders) && orderss.length != 0) {
                            String delete = channelId + " " + item.getEvent_id() + " " + item.getStart_time();
                            String re = "";
                            for (int i = 0; i < orderss.length; i++) {
                                if (!orderss[i].equals(delete)) {
                                    re += orderss[i];
                                    if (i != orderss.length - 1) {
                                        re += ";";
                                    }
                                }
                            }
                            if (!re.isEmpty()) {
                                if (("" + re.charAt(re.length() - 1)).equals(";")) {
                                    re = re.substring(0, re.length() - 1);
                                }
                            }
                            editor.putString("orders", re);
                            editor.putInt("order_num", re.isEmpty() ? 0 : re.split(";").length);
                            editor.commit();
                        }
                    }

                    @Override
                    public void onError(Throwable exp, int errCode, String msg) {
                        String tip = "操作失败";
                        if (exp instanceof ApiException)
                            tip += "【" + errCode + "】";
                        else tip += "：" + msg;
                        ToastUtil.showToast(tip);
                    }
                });
    }


    /**
     * Day-tab adapter that stores the selected index. setSelectedPosition ignores an unchanged or
     * out-of-range index, and otherwise redraws every row.
     */
    class ChannelTabAdapter extends BaseQuickAdapter {
        int selectedPosition;

        public ChannelTabAdapter(List data, int selectedPosition) {
            super(R.layout.channel_recycle_item_channel_tab, data);
            this.selectedPosition = selectedPosition;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            if (this.selectedPosition == selectedPosition) return;
            if (selectedPosition < 0 || selectedPosition >= getItemCount()) return;
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindTab(baseViewHolder, (String) o);
        }

        protected void bindTab(BaseViewHolder holder, String item) {
            holder.setText(R.id.text, item);

            // The highlight compares against the holder's layout position, so it follows row
            // order, which matches dayOffsets order.
            if (selectedPosition == holder.getLayoutPosition()) {
                holder.setTextColor(R.id.text, getResources().getColor(R.color.white));
                holder.setBackgroundColor(R.id.text, getResources().getColor(AppConfig.themeColor));
            } else {
                holder.setTextColor(R.id.text, getResources().getColor(R.color.channel_list_normal_text_color));
                holder.setBackgroundColor(R.id.text, getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Builds the labels ("今天", "明天", "昨天" for offsets 0, 1 and -1, and "MM月dd日" dates for the
     * rest). It creates new adapters on every call, so the selection resets to position 2, and
     * then loads today.
     */
    private void setupAdapters() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");

        dayLabels = new ArrayList<>();
        for (int i = 0; i < dayOffsets.length; i++) {
            if (dayOffsets[i] == 0) {
                dayLabels.add("今天");
            } else if (dayOffsets[i] == 1) {
                dayLabels.add("明天");
            } else if (dayOffsets[i] == -1) {
                dayLabels.add("昨天");
            } else {
                dayLabels.add(DateUtil.formatDateOffset(dayOffsets[i], sdf));
            }
        }

        dayTabAdapter = new ChannelTabAdapter(dayLabels, 2);
        dayTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already-selected tab does nothing, which avoids a duplicate request.
                if (position == dayTabAdapter.getSelectedPosition()) return;
                dayTabAdapter.setSelectedPosition(position);
                loadEpgForDay(position);
            }
        });
        mLeftRecyclerView.setAdapter(dayTabAdapter);

        epgAdapter = new EpgListAdapter(new ArrayList<EventListObject.EventListItem>());
        epgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventListObject.EventListItem item = (EventListObject.EventListItem) epgAdapter.getItem(position);
                if (item == null) return;
                // Status "1" items, which are neither finished (-1) nor live (0), go to
                // reservation instead of playback.
                if ("1".equals(item.getStatus())) {
                    orderEvent(item);
                    return;
                }
                if (TextUtils.equals(playingEventId, item.getEvent_id())) {
                    ToastUtil.showToast("正在播放该节目，请选择其他节目");
                    return;
                }
                // setPlayingEventId reloads the selected day before the listener receives the
                // item.
                setPlayingEventId(item.getEvent_id());
                if (itemClickListener != null) itemClickListener.onClick(item);
            }
        });
        mRightRecyclerView.setAdapter(epgAdapter);

        loadEpgForDay(2);
    }

    /**
     * Program-list adapter that shows the name, a formatted start time and a status label, and
     * highlights the row whose id equals selectedEventId. setSelectedEventId alone does not
     * redraw; the setNewData that follows a reload does.
     */
    class EpgListAdapter extends BaseQuickAdapter {
        private String selectedEventId;

        public EpgListAdapter(List data) {
            super(R.layout.channel_recycle_item_migu_epg, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            bindItem(baseViewHolder, (EventListObject.EventListItem) o);
        }

        protected void bindItem(BaseViewHolder holder, EventListObject.EventListItem item) {
            holder.setText(R.id.tv_epg_name, item.getEvent_name());
            holder.setText(R.id.tv_epg_start_time, DateUtil.formatHourMinute(item.getStart_time()));

            // -1：已播放完成，0：播放中，其余按预约状态显示
            holder.setText(R.id.tv_epg_status, "-1".equals(item.getStatus()) ? "回看"
                    : "0".equals(item.getStatus()) ? "直播"
                    : item.getIs_order() < 0 ? "预约" : "已预约");

            if (TextUtils.equals(selectedEventId, item.getEvent_id()))
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.color_d));
            else
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        public void setSelectedEventId(String selectedEventId) {
            this.selectedEventId = selectedEventId;
        }
    }
}
