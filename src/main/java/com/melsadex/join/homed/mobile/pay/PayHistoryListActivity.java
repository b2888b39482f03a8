/*
 * Shows the home's payment orders as sections by month, each with a header and the month's total.
 * loadOrderList clears both maps and requests one page of orders. Each returned order goes through
 * groupOrder, which fills dataListMap, kept sorted by its comparator, and monthTotalMap, which
 * sums successful orders. The callback then walks the sorted map and, for each key, appends a
 * header view and then a PayHistoryAdapter to the single ContentContainer, so the order of those
 * appends sets the on-screen layout. Tapping a successful row opens the detail screen.
 */
package com.melsadex.join.homed.mobile.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.RequestParams;
import cn.melsadex.android.widget.ContentContainer;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.widget.HFreeListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PayHistoryListActivity extends BaseToolBarActivity {
    private static final String TAG = PayHistoryListActivity.class.getSimpleName();

    /**
     * Indexed directly by order_status; across this class, index 1 is the only status treated as a
     * success, for totals, colors, validity text and opening the detail screen.
     */
    private static final String STATUS_TEXTS[] = new String[]{"未支付", "支付成功", "支付失败", "支付中"};

    HFreeListView listView;
    ContentContainer adapter;
    TextView emptyView;

    // Newest month first, with the shared "更早" section last.
    Map<String, List<OrderRecordListObject.OrderRecordInfo>> dataListMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Keys are two-character month strings or "更早", so reversing the string order puts
            // months in descending order, and "更早" always sorts last; for example "03", "11" and
            // "更早" iterate as "11", "03", "更早".
            if (a.equals(b)) {
                return 0;
            }
            if ("更早".equals(a)) {
                return 1;
            }
            if ("更早".equals(b)) {
                return -1;
            }
            return b.compareTo(a);
        }
    });
    /**
     * Per-key sum of getSum() over status-1 orders only, in the unit that is divided by 100 for
     * display; a key with no successful order has no entry here.
     */
    Map<String, Integer> monthTotalMap = new HashMap<>();

    // Orders of the current year are grouped by month, older ones share a single key.
    private void groupOrder(long orderTime, OrderRecordListObject.OrderRecordInfo item) {
        // orderTime is in seconds, as it is compared with getYearStartSeconds(); orders before
        // this year's start all fall into the "更早" bucket.
        String key = "更早";
        if (orderTime >= DateUtil.getYearStartSeconds()) {
            // Characters 4 and 5 of the compact date are used as the key, and addHeader shows that
            // key with "月" appended, so this relies on the month sitting at that position.
            key = DateUtil.formatCompactDate(orderTime).substring(4, 6);
        }
        List<OrderRecordListObject.OrderRecordInfo> value = dataListMap.get(key);
        if (value == null) {
            value = new ArrayList<>();
            value.add(item);
            dataListMap.put(key, value);
            // The first order of a key seeds the total only when it succeeded, which is why the
            // branch below treats a missing total as 0.
            if (item.getOrder_status() == 1) {
                monthTotalMap.put(key, item.getSum());
            }
        } else {
            value.add(item);
            if (item.getOrder_status() == 1) {
                int price = monthTotalMap.get(key) != null ? monthTotalMap.get(key) : 0;
                monthTotalMap.put(key, price + item.getSum());
            }
        }

        Logger.debug(TAG, "key:" + key + "  value.size:" + value.size());

    }

    private void addHeader(String monthKey) {
        Logger.debug(TAG, "addHeader");
        View headerView = LayoutInflater.from(this).inflate(R.layout.home_header_pay, null, false);
        if ("更早".equals(monthKey)) {
            TextView title = (TextView) headerView.findViewById(R.id.pay_month);
            title.setText(monthKey);
        } else {
            TextView title = (TextView) headerView.findViewById(R.id.pay_month);
            title.setText(monthKey + "月");
        }

        // A group with no successful orders shows a total of 0.
        int count = monthTotalMap.get(monthKey) != null ? monthTotalMap.get(monthKey) : 0;
        TextView pay_price = (TextView) headerView.findViewById(R.id.pay_price);
        // The stored sum is divided by 100, so a total of 1250 displays as 12.5.
        pay_price.setText("消费: ￥" + (count * 1.0 / 100) + "元");

        // The header must be added before its section's adapter, since the container lays children
        // out in insertion order.
        adapter.addView(headerView);
        adapter.notifyDataSetChanged();
    }

    private void loadOrderList() {
        // Cleared on every load so totals and groups are not counted twice; the ContentContainer
        // itself is not cleared here.
        dataListMap.clear();
        monthTotalMap.clear();

        final String url = AppConfig.accessUrl + "feemanager/ordermanager/get_order_list";

        final RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("targetid", "" + AppConfig.homeId);
        params.put("targettype", "3");
        // Asks only for the first page, with up to 300 orders, so orders beyond that are never
        // grouped.
        params.put("pagenum", "300");
        params.put("pageidx", "1");

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                // A null response shows a toast, while a parsed response with no orders leaves the
                // current views unchanged.
                if (response != null) {
                    Logger.debug(TAG, "get_order_list:" + response);
                    Gson gson = new Gson();
                    OrderRecordListObject app = gson.fromJson(response, OrderRecordListObject.class);

                    if (app != null && app.getOrderInfoList() != null && app.getOrderInfoList().size() > 0) {

                        List<OrderRecordListObject.OrderRecordInfo> tempList = app.getOrderInfoList();

                        Logger.debug(TAG, "tempList.size:" + tempList.size());
                        for (OrderRecordListObject.OrderRecordInfo item : tempList) {
                            groupOrder(item.getOrder_time(), item);
                        }

                        if (dataListMap == null || dataListMap.size() == 0) {
                            // Visibility is switched only when the list is currently shown, so
                            // repeated empty results do not toggle it again.
                            if (listView.getVisibility() == View.VISIBLE) {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            return;
                        } else {

                            Logger.debug(TAG, "dataListMap.size:" + dataListMap.size());
                            // The reverse switch happens only if the list is not already visible.
                            if (listView.getVisibility() != View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }

                            // Month sections appear newest first, followed by "更早".
                            // Each section is a header view followed by an adapter
                            // holding that month's orders.
                            for (Map.Entry<String, List<OrderRecordListObject.OrderRecordInfo>> entry : dataListMap.entrySet()) {
                                if (entry.getValue() != null && entry.getValue().size() != 0) {
                                    Logger.debug(TAG, "entry:" + entry.getKey() + "  " + entry.getValue().size());
                                    addHeader(entry.getKey());
                                    Logger.debug(TAG, "addAdapter");
                                    // The adapter receives the map's own list, with no copy made
                                    // here.
                                    adapter.addAdapter(new PayHistoryAdapter(PayHistoryListActivity.this, entry.getValue()));
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Logger.debug(TAG, "continue");
                                    continue;
                                }
                            }

                            Logger.debug(TAG, "addAdapter end");
                        }

                    }

                } else {
                    Toast.makeText(PayHistoryListActivity.this,
                            "获取套餐信息失败", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The views and the container must be set up before loadOrderList, because the response
        // callback writes into both.
        listView = (HFreeListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.nodata);

        setTitleText("消费记录");

        adapter = new ContentContainer();
        listView.setAdapter(adapter);
        loadOrderList();
    }

    /**
     * The resource id 0 passed to the superclass is unused, since getView inflates its own row
     * layout.
     */
    class PayHistoryAdapter extends ArrayAdapter<OrderRecordListObject.OrderRecordInfo> {

        public PayHistoryAdapter(Context context, List<OrderRecordListObject.OrderRecordInfo> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.debug(TAG, "getView:" + position);
            // Each call inflates a new row and discards the passed-in convertView, so the holder
            // lives only for this call.
            final ViewHolder holder = new ViewHolder();
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_item_history_pay, parent, false);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
            holder.result = (TextView) convertView.findViewById(R.id.result);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.repayView = convertView.findViewById(R.id.repay);

            final OrderRecordListObject.OrderRecordInfo order = getItem(position);
            holder.title.setText(order.getProduct_name());
            holder.orderTime.setText(DateUtil.formatDateHourMinute(order.getOrder_time()));
            // Unknown status values are shown as the first status text
            if (order.getOrder_status() >= 0 && order.getOrder_status() < STATUS_TEXTS.length) {

            } else {
                // The order object itself is changed to status 0, so the color logic and the click
                // handler below also see 0.
                order.setOrder_status(0);
            }
            holder.result.setText(STATUS_TEXTS[order.getOrder_status()]);

            // Same cents-to-units conversion as the header: a sum of 990 shows as 9.9.
            holder.price.setText(order.getSum() * 1.0 / 100 + "元");
            holder.duration.setText("有效期:" + DateUtil.formatDate(order.getOrder_time()) + "至" + DateUtil.formatDate(order.getExpired_time()));

            // Successful orders show the validity range and hide the repay view, while every other
            // status does the reverse and uses the failure colors.
            if (order.getOrder_status() == 1) {
                holder.duration.setVisibility(View.VISIBLE);
                holder.repayView.setVisibility(View.GONE);
                holder.price.setTextColor(getResources().getColor(R.color.pay_succeed));
                holder.result.setTextColor(getResources().getColor(R.color.pay_succeed));
            } else {
                holder.duration.setVisibility(View.GONE);
                holder.repayView.setVisibility(View.VISIBLE);
                holder.price.setTextColor(getResources().getColor(R.color.pay_failed));
                holder.result.setTextColor(getResources().getColor(R.color.pay_failed));
            }

            holder.repayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repay only shows a toast and starts no payment.
                    Toast.makeText(PayHistoryListActivity.this, "暂不可用", Toast.LENGTH_SHORT).show();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only status-1 rows open the detail screen, passing the order as the
                    // "pay_detail" extra, so its type must be one that putExtra accepts.
                    if (order.getOrder_status() == 1) {
                        Intent intent = new Intent(PayHistoryListActivity.this, PayHistoryDetailActivity.class);
                        intent.putExtra("pay_detail", order);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView orderTime;
            TextView result;
            TextView price;
            TextView duration;
            View repayView;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_history_list;
    }
}
