/*
 * Shows the orders fetched with the stored access token as a list split into three day sections. A
 * row can be swiped to cancel one order, or an edit mode can select many rows and cancel them
 * together. onResume calls loadOrders, whose response replaces orderList and goes through
 * refreshGroups. refreshGroups rebuilds displayList with a header row before each non-empty
 * section and hands it to OrderAdapter. A successful cancel from cancelOrder can call loadOrders
 * again, so changes end in a fresh fetch and regroup. orderList, selectedMap, selectedCount and
 * editMode are shared with the adapter, which reads them on every draw, and refreshHandler redraws
 * the list each second so countdowns move.
 */
package com.melsadex.join.homed.mobile.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.melsadex.join.animation.SizeAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.OrderListObject.OrderInfo;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosting the order list; it also handles row taps itself, toggling selection in edit
 * mode and otherwise closing an open swiped row.
 */
public class OrderListFragment extends BaseToolBarFragment implements
        AdapterView.OnItemClickListener {

    ListView listView;
    OrderAdapter adapter;
    public Handler refreshHandler;
    GifView loadingView;

    private View loginTip, noDataView, popView;
    private TextView selectAllView, deleteView;

    /**
     * Flattened rows the adapter shows: section header entries followed by their orders, rebuilt
     * by refreshGroups on each successful load.
     */
    private List<OrderInfo> displayList = new ArrayList<OrderInfo>();
    /**
     * Raw orders from the last successful response; loadOrders empties it before each request, so
     * it is empty while a fetch is pending.
     */
    private List<OrderInfo> orderList = new ArrayList<OrderInfo>();

    /**
     * Selection state keyed by event id, reset to false for every order in refreshGroups; code
     * that reads it unboxes the value, so every order must have an entry.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    private int selectedCount = 0;

    /**
     * 1 means normal browsing with swipe enabled, 2 means edit mode with checkboxes shown and
     * swipe disabled.
     */
    private int editMode = 1;
    public static int NO_SELECTION = -1001;
    public static final int[] rangeTypes = new int[]{1, 2};
    /**
     * Section header labels, rebuilt on each initData; a row whose event id equals one of them is
     * treated as a header by getView and onItemClick, so real event ids must differ from these
     * strings.
     */
    public static List<String> dayLabels;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Order matters: refreshGroups uses index 0, 1 and 2 as the first, second and third
        // sections.
        dayLabels = new ArrayList<String>();
        dayLabels.add("今天");
        dayLabels.add("明天");
        dayLabels.add("更多");
        listView = (ListView) rootView.findViewById(R.id.listview);
        loginTip = rootView.findViewById(R.id.tip_login);
        noDataView = rootView.findViewById(R.id.view_nodata);
        popView = rootView.findViewById(R.id.popView);
        loadingView = (GifView) rootView.findViewById(R.id.loadingview);
        selectAllView = (TextView) rootView.findViewById(R.id.allSelect);
        selectAllView.setSelected(false);
        deleteView = (TextView) rootView.findViewById(R.id.delete);

        setTitleText("我的预约");
        setRightText("编辑");
        // The edit button stays hidden until showList finds orders to edit.
        mTitleRight.setVisibility(View.INVISIBLE);

        adapter = new OrderAdapter(getActivity(), new ArrayList<OrderInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Self-rescheduling ticker: each message redraws the list and queues the next one a second
        // later, which keeps the countdown text in getChildView current.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The loop only ends when message 0 is removed, which onPause does; loadOrders
                // removes pending ones before restarting it so only one loop runs.
                sendEmptyMessageDelayed(0, 1000);

                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_orderlist;
    }

    @Override
    protected void initListener() {
        super.initListener();
        rootView.findViewById(R.id.textview_login).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent);
                    }
                });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectAllView.isSelected()) {
                    selectAll();
                } else {
                    deselectAll();
                }
            }
        });
        deleteView.setOnClickListener(deleteClickListener);
    }

    /**
     * Marks every loaded order as selected and shows the count on the delete button, e.g. 4 orders
     * gives a count of 4.
     */
    public void selectAll() {
        selectAllView.setText("取消全选");
        selectAllView.setSelected(true);
        // Counts orderList entries, not header rows, so section headers never add to the count.
        selectedCount = orderList.size();
        for (OrderInfo orderInfo : orderList) {
            selectedMap.put(orderInfo.getEvent_id(), true);
        }
        String text = "删除(" + selectedCount + ")";
        deleteView.setText(text);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Clears every selection and resets the delete button; enterEditMode calls it so edit mode
     * always starts with nothing selected.
     */
    public void deselectAll() {
        selectAllView.setText("全选");
        selectAllView.setSelected(false);
        selectedCount = 0;
        for (OrderInfo orderInfo : orderList) {
            selectedMap.put(orderInfo.getEvent_id(), false);
        }
        deleteView.setText("删除");
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Sends one cancel request per selected order, then leaves edit mode without waiting for any
     * response.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int count = 0;
            for (OrderInfo orderInfo : orderList) {
                if (selectedMap.get(orderInfo.getEvent_id())) {
                    count++;
                    // only the last cancellation reloads the list
                    boolean reload = (count == selectedCount);
                    // With 3 selected orders, only the third call gets reload true, so only the
                    // response to that request triggers loadOrders.
                    cancelOrder(orderInfo.getChnl_id(),
                            orderInfo.getEvent_id(), orderInfo.getStart_time(), reload);
                }
            }
            exitEditMode();
        }
    };

    /**
     * Sends a cancel for one order with the access token, channel id, event id and start time; on
     * a ret of 0 it reloads the list when needReload is set.
     */
    private void cancelOrder(String chnlId, String eventId, long orderTime, boolean needReload) {
        final boolean reload = needReload;
        final String url = AppConfig.slaveUrl + "media/event/cancel_order";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("chnlid", chnlId);
        params.put("eventid", eventId);
        params.put("ordertime", orderTime + "");
        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String s) {
                // A null response is dropped silently, with no reload and no failure toast.
                if (s == null) {
                    return;
                }
                JSONObject jsonObject = null;
                // Starts at -1 so a body that fails to parse, or lacks a ret field, also shows the
                // failure toast.
                int ret = -1;
                try {
                    jsonObject = new JSONObject(s);
                    ret = jsonObject.getInt("ret");
                    if (ret == 0 && reload) {
                        loadOrders();
                    }
                } catch (JSONException e) {
                }
                // Any non-zero ret shows the toast; in a multi-delete each failed request shows
                // its own.
                if (ret != 0) {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appends a header row then all orders of one section to displayList; an empty section adds
     * nothing, so no header shows without rows.
     */
    private void addSection(String name, List<OrderInfo> list) {
        if (list.size() <= 0) {
            return;
        }
        // header row: the label doubles as the event id so getView can tell it apart
        OrderInfo section = new OrderInfo();
        section.setEvent_id(name);
        section.setEvent_name(name);
        displayList.add(section);
        for (OrderInfo orderInfo : list) {
            displayList.add(orderInfo);
        }
    }

    /**
     * Hides the edit button and swaps the list for the empty view; the early return skips the swap
     * when the list is already hidden.
     */
    private void showNoData() {
        mTitleRight.setClickable(false);
        mTitleRight.setVisibility(View.INVISIBLE);
        if (listView.getVisibility() == View.GONE) {
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Mirror of showNoData: enables the edit button and shows the list if it is not already
     * visible.
     */
    private void showList() {
        mTitleRight.setClickable(true);
        mTitleRight.setVisibility(View.VISIBLE);
        if (listView.getVisibility() == View.VISIBLE) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to edit mode and redraws so each row shows a checkbox and stops swiping.
     */
    private void enterEditMode() {
        editMode = 2;
        mTitleRight.setText("取消");
        // An open swiped row is closed first, since swipe is disabled in edit mode and the row
        // would otherwise stay open; a first entry of -1 is skipped.
        List<Integer> expand = adapter.mItemManger.getOpenItems();
        if (expand != null && expand.size() > 0 && expand.get(0) != -1) {
            adapter.mItemManger.closeItem(expand.get(0));
        }
        popView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        deselectAll();
    }

    /**
     * Leaves edit mode; selectedMap is kept until the next deselectAll or refreshGroups resets it.
     */
    private void exitEditMode() {
        editMode = 1;
        mTitleRight.setText("编辑");
        popView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setBackListener() {
        mTitleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back always leaves the screen; edit mode is cleared first so the adapter state
                // is normal if the fragment returns.
                if (editMode == 2) {
                    exitEditMode();
                }
                getActivity().onBackPressed();
            }
        });
        // The right title button toggles between entering and leaving edit mode.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode == 1) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderInfo orderInfo = (OrderInfo) adapter.getItem(position);
        // Header rows carry a day label as their event id and ignore taps.
        if (dayLabels.contains(orderInfo.getEvent_id())) {
            return;
        }
        if (editMode == 2) {
            // Toggles one order and adjusts the count by one, e.g. 2 selected plus an unchecked
            // tap gives 3 and the button reads with 3.
            boolean checked = selectedMap.get(orderInfo.getEvent_id());
            selectedCount = checked ? selectedCount - 1 : selectedCount + 1;
            selectedMap.put(orderInfo.getEvent_id(), !checked);
            adapter.notifyDataSetChanged();
            String text = "删除(" + selectedCount + ")";
            deleteView.setText(text);
        } else {
            // Outside edit mode a tap only closes an open swiped row.
            List<Integer> expand = adapter.mItemManger.getOpenItems();
            if (expand != null && expand.size() > 0 && expand.get(0) != -1) {
                adapter.mItemManger.closeItem(expand.get(0));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the once-a-second redraw loop while the fragment is not visible.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(0);
        }
        // A negative login state stores nothing.
        if (AppConfig.loginState < 0) {
            return;
        }
        // Records the first order's event id, or the text "null" when there are none, with the
        // current time in seconds as the update entry for this user.
        if (orderList == null | orderList.size() == 0) {
            dbHelper.getInstance(getActivity()).saveUpdate(dbHelper.UpdateType.UpdateOrder, AppConfig.userId
                    + "", "null", DateUtil.getCurrentSeconds() + "", 0);
        } else {
            dbHelper.getInstance(getActivity()).saveUpdate(dbHelper.UpdateType.UpdateOrder, AppConfig.userId
                    + "", orderList.get(0).getEvent_id(), DateUtil.getCurrentSeconds() + "", 0);
        }
    }

    /**
     * Shows the login tip for a login state below 1, but still shows the loading view and requests
     * the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.loginState < 1) {
            loginTip.setVisibility(View.VISIBLE);
            showNoData();
        } else {
            loginTip.setVisibility(View.GONE);
        }
        loadingView.setShow();
        loadOrders();
    }

    private void loadOrders() {
        // Requests one page of up to 100 orders starting from now, with parameters built straight
        // into the query string.
        final String url = AppConfig.slaveUrl + "media/event/get_order_list?" +
                "accesstoken=" + AppConfig.accessToken +
                "&pageidx=" + 1 +
                "&pagenum=" + 100 +
                "&starttime=" + DateUtil.getCurrentSeconds();

        // Cleared before the request, so selection or deletion during the fetch sees no orders.
        orderList.clear();
        JSONApiHelper.callJSONAPI(MobileApplication.app,
                JSONApiHelper.CallbackType.ForceUpdate,
                url, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // The loading view stays shown when the response is null, though the empty
                        // view still appears.
                        if (response != null) {
                            if (loadingView.getVisibility() != View.GONE) {
                                loadingView.setHide();
                            }
                            // A body that is empty or not JSON parses to null and shows no data.
                            OrderListObject orderListObject = JsonUtils.fromJson(response,
                                    OrderListObject.class);
                            if (orderListObject != null && orderListObject.getOrderInfoList() != null
                                    && orderListObject.getOrderInfoList().size() > 0) {
                                // Replaces the list reference with the parsed one rather than
                                // filling the old list.
                                orderList = orderListObject.getOrderInfoList();
                                refreshGroups();
                                // Removing first keeps the ticker to a single loop when loads
                                // repeat.
                                refreshHandler.removeMessages(0);
                                refreshHandler.sendEmptyMessage(0);
                                // Schedules only the first order, in response order, whose start
                                // is more than heartbeatSeconds away; the break stops after one.
                                for (OrderInfo orderInfo : orderListObject.getOrderInfoList()) {
                                    if ((orderInfo.getStart_time() - DateUtil.getCurrentSeconds()) > AppConfig.heartbeatSeconds) {
                                        MobileApplication.app.scheduleOrder(orderInfo);
                                        break;
                                    }
                                }
                                return;
                            }
                        }
                        showNoData();
                    }
                });

    }

    /**
     * Rebuilds displayList and resets selection from orderList, then shows the list and pushes the
     * rows to the adapter.
     */
    private void refreshGroups() {
        displayList.clear();
        selectedMap.clear();
        selectedCount = 0;
        long today = DateUtil.getDayStartSeconds(rangeTypes[0]);
        long tomorrow = DateUtil.getDayStartSeconds(rangeTypes[1]);

        List<OrderInfo> listToday = new ArrayList<OrderInfo>();
        List<OrderInfo> listTomorrow = new ArrayList<OrderInfo>();
        List<OrderInfo> listMore = new ArrayList<OrderInfo>();

        // Each order goes into exactly one section: at or after the range type 2 start into the
        // third, at or after the range type 1 start into the second, earlier ones into the first.
        for (OrderInfo orderInfo : orderList) {
            selectedMap.put(orderInfo.getEvent_id(), false);
            long startTime = orderInfo.getStart_time();
            if (startTime >= tomorrow) {
                listMore.add(orderInfo);
            } else if (startTime >= today) {
                listTomorrow.add(orderInfo);
            } else {
                listToday.add(orderInfo);
            }
        }

        // Sections are added in label order, so headers appear in the same order as dayLabels.
        addSection(dayLabels.get(0), listToday);
        addSection(dayLabels.get(1), listTomorrow);
        addSection(dayLabels.get(2), listMore);
        showList();
        adapter.replaceData(displayList);
    }

    /**
     * Adapter that draws header and order rows in one list and, through mItemManger, tracks which
     * order rows are swiped open.
     */
    public class OrderAdapter extends ArraySwipeAdapter<OrderInfo> {
        /**
         * Tracks open swipe rows by position; the fragment uses it to close an open row before
         * edit mode and on plain taps.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

        public OrderAdapter(Context context, List<OrderInfo> strings) {
            super(context, 0, strings);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        /**
         * Swaps the whole content and redraws; refreshGroups calls it after each rebuild.
         */
        public void replaceData(List<OrderInfo> strings) {
            clear();
            addAll(strings);
            notifyDataSetChanged();
        }

        /**
         * Binds one order row; the holder takes the current position and order on every bind, so
         * its delete button acts on the row now shown, not the one first inflated.
         */
        public View getChildView(final int position, View convertView, ViewGroup parent, OrderInfo orderInfo) {
            ChildHolder childHolder = null;
            // Header and order rows share one recycle pool, so a recycled view is reused only if
            // it was built as an order row.
            boolean isInitialize = (convertView == null
                    || !(convertView.getTag() instanceof ChildHolder));
            if (isInitialize) {
                childHolder = new ChildHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(
                        R.layout.list_item_orderlist_child, parent, false);
                childHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                childHolder.name = ((TextView) convertView.findViewById(R.id.name));
                childHolder.startTime = ((TextView) convertView.findViewById(R.id.starttime));
                childHolder.lastTime = ((TextView) convertView.findViewById(R.id.lasttime));
                childHolder.checkBox = ((ImageView) convertView.findViewById(R.id.checkbox));
                childHolder.channelName = ((TextView) convertView.findViewById(R.id.channelname));
                convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(childHolder);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // Reset to white on each bind so a recycled row that was selected does not keep its
            // highlight.
            convertView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            childHolder.orderInfo = orderInfo;
            childHolder.position = position;
            // The delete animation sets the swipe layout to GONE, so a reused view must be shown
            // again.
            childHolder.swipeLayout.setVisibility(View.VISIBLE);
            // In edit mode the row shows a checkbox tinted by selection and a highlight when
            // selected; otherwise the checkbox hides and swipe is allowed.
            if (editMode == 2) {
                childHolder.checkBox.setVisibility(View.VISIBLE);
                childHolder.swipeLayout.setSwipeEnabled(false);
                boolean selected = selectedMap.get(orderInfo.getEvent_id());
                if (selected) {
                    childHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_chected);
                    int color = ContextCompat.getColor(getContext(), R.color.selected);
                    childHolder.checkBox.setColorFilter(color);
                    convertView.setBackgroundColor(
                            ContextCompat.getColor(getContext(), R.color.lightpick));
                } else {
                    childHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_unchect);
                    int color = ContextCompat.getColor(getContext(), R.color.unselected);
                    childHolder.checkBox.setColorFilter(color);
                }
            } else {
                childHolder.checkBox.setVisibility(View.GONE);
                childHolder.swipeLayout.setSwipeEnabled(true);
            }
            String startTimeStr = DateUtil.formatHourMinute(orderInfo.getStart_time());
            long leftSeconds = orderInfo.getStart_time() - DateUtil.getCurrentSeconds();
            childHolder.name.setText(orderInfo.getEvent_name());
            childHolder.startTime.setText(startTimeStr);
            // Countdown text: more than 300 seconds away hides it, 0 to 300 shows it, e.g. 120 is
            // passed to formatMinuteSecondWrapped; a negative value means the start has passed and
            // triggers a reload.
            if (leftSeconds < 0) {
                loadOrders();
            } else if (leftSeconds > 300) {
                childHolder.lastTime.setVisibility(View.GONE);
            } else {
                String leftTime = DateUtil.formatMinuteSecondWrapped(leftSeconds);
                childHolder.lastTime.setText(leftTime);
                childHolder.lastTime.setVisibility(View.VISIBLE);
            }
            childHolder.channelName.setText(orderInfo.getChnl_name());
            // New views are registered with the swipe manager; recycled ones are rebound to their
            // new position.
            if (isInitialize) {
                mItemManger.initialize(convertView, position);
            } else {
                mItemManger.updateConvertView(convertView, position);
            }
            return convertView;
        }

        /**
         * Binds a header row, showing the day label stored in the entry's event name.
         */
        public View getGroupView(int position, View convertView, ViewGroup parent, OrderInfo orderInfo) {
            GroupHolder groupHolder = null;
            boolean isInitialize = (convertView == null
                    || !(convertView.getTag() instanceof GroupHolder));
            if (isInitialize) {
                groupHolder = new GroupHolder();
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.list_item_history_group, parent, false);
                groupHolder.groupName = ((TextView) convertView.findViewById(R.id.group));
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            groupHolder.groupName.setText(orderInfo.getEvent_name());
            return convertView;
        }

        /**
         * Picks the row kind by checking whether the entry's event id is one of the day labels.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderInfo orderInfo = (OrderInfo) getItem(position);
            if (dayLabels.contains(orderInfo.getEvent_id())) {
                return getGroupView(position, convertView, parent, orderInfo);
            } else {
                return getChildView(position, convertView, parent, orderInfo);
            }
        }

        class GroupHolder {
            TextView groupName;
        }

        /**
         * Holds one order row's views and handles its delete button.
         */
        class ChildHolder implements View.OnClickListener {
            SwipeLayout swipeLayout;
            TextView name;
            TextView startTime;
            TextView lastTime;
            ImageView checkBox;
            TextView channelName;

            /**
             * Set on each bind, so the click acts on the row currently shown.
             */
            int position;
            OrderInfo orderInfo;

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.listview_sure_delete:
                        // Closes the swipe drawer, then collapses the row over 50 ms; the cancel
                        // runs only when the animation ends.
                        final SizeAnimation anim = new SizeAnimation(swipeLayout, -1, 0);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Hides the row and restores its size so the view can be recycled
                                // at full size.
                                swipeLayout.setVisibility(View.GONE);
                                anim.restoreSize();
                                // Removes the order from the adapter at once; orderList and
                                // selectedMap change only when the reload after a successful
                                // cancel rebuilds them.
                                adapter.remove(orderInfo);
                                cancelOrder(orderInfo.getChnl_id(), orderInfo.getEvent_id(),
                                        orderInfo.getStart_time(), true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }
                        });
                        anim.setDuration(50);
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(anim);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
