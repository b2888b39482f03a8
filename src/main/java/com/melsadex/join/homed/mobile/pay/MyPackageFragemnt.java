/*
 * A screen listing the user's packages. It loads paid orders that have not yet expired. It then
 * finds every package tied to a rank above AppConfig.randomId, using chained requests: rank list,
 * then each rank's detail, then each package's detail, with each next step sent through the
 * handler. The loaded packages appear as selectable rows with a month count, and the pay bar shows
 * the running total. Everything is appended to one ContentContainer as header views and adapters,
 * so on-screen order follows the order the callbacks finish. checkedMap and countMap, keyed by
 * package id, are shared by the row adapter, updateTotal and the pay button.
 */
package com.melsadex.join.homed.mobile.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.ContentContainer;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.entity.OrderRecordListObject.OrderRecordInfo;
import com.melsadex.join.homed.entity.PackageDetailObject;
import com.melsadex.join.homed.entity.Price;
import com.melsadex.join.homed.entity.PriceInfoObject.PriceTargetItem;
import com.melsadex.join.homed.entity.RankDetailObject;
import com.melsadex.join.homed.entity.RankListObject;
import com.melsadex.join.homed.entity.RankListObject.RankListItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.HFreeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The package_type argument picks the sections. Type 2 loads only orders. Type 3 loads only the
 * rank packages, with the VIP image above them. Type 4 loads both.
 */
public class MyPackageFragemnt extends BaseToolBarFragment {
    public static String TAG = "MyPackageFragemnt";
    private HFreeListView listView;
    /**
     * Package ids gathered across all loaded ranks without duplicates; loadPackageDetails walks it
     * by index.
     */
    List<String> packageIdList = new ArrayList<String>();
    /**
     * Ids of ranks above AppConfig.randomId, in response order; loadPackageIds walks it by index.
     */
    List<Integer> rankIdList = new ArrayList<Integer>();
    /**
     * Holds one entry per package whose detail parsed to a non-null object, in packageIdList
     * order; PackageAdapter is built on this same list.
     */
    private List<PackageItem> packageList = new ArrayList<MyPackageFragemnt.PackageItem>();
    private List<OrderRecordInfo> orderList = new ArrayList<OrderRecordInfo>();
    private TextView priceText;
    private TextView payButton;
    private View payLayout;
    /**
     * Checked state per package id. PackageAdapter writes an entry for every row it binds, and the
     * pay button and updateTotal read it.
     */
    private Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    /**
     * Months chosen per package id; it starts at 1, and the row buttons can only move it while it
     * stays within 1 to 12.
     */
    private Map<String, Integer> countMap = new HashMap<String, Integer>();
    private ContentContainer container;

    /**
     * The type travels in the arguments bundle so initView can read it back.
     */
    public static MyPackageFragemnt newInstance(Integer package_type) {
        MyPackageFragemnt fragment = new MyPackageFragemnt();
        Bundle args = new Bundle();
        args.putInt("package_type", package_type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced in initView by the argument value; Bundle.getInt returns 0 when the key is absent,
     * and 0 matches none of the branches in initData.
     */
    private Integer package_type = 2;

    @Override
    protected void initView() {
        super.initView();

        package_type = getArguments().getInt("package_type");
        Logger.info(TAG, "--------------package_type:" + package_type);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        listView = (HFreeListView) rootView.findViewById(R.id.listview);
        container = new ContentContainer();
        listView.setAdapter(container);

        setTitleText("我的套餐");
        setRightText("消费记录");
        // Orders load for types 2 and 4; the pay bar and rank packages load for types 3 and 4, so
        // payLayout and payButton stay unset for type 2.
        if (package_type == 4 || package_type == 2) {
            loadOrders();
        }
        if (package_type == 4 || package_type == 3) {
            payLayout = rootView.findViewById(R.id.package_pay);
            payLayout.setVisibility(View.GONE);
            priceText = (TextView) rootView.findViewById(R.id.package_pay_price);
            payButton = (TextView) rootView.findViewById(R.id.package_pay_sure);
            // The button stays disabled until updateTotal computes a non-zero total.
            payButton.setEnabled(false);
            payButton.setTextColor(getResources().getColor(R.color.gray_textcolor));
            payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (packageList == null || packageList.size() == 0) {
                        Toast.makeText(getActivity(), "选取套餐失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PackageItem selectItem = null;
                    // Only the first checked package in list order is ordered, even when several
                    // rows are checked.
                    for (PackageItem pi : packageList) {
                        if (checkedMap.get(pi.getPackageId())) {
                            selectItem = pi;
                            break;
                        }
                    }

                    if (selectItem == null) {
                        Toast.makeText(getActivity(), "选取套餐失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), com.melsadex.join.homed.mobile.pay.OrderDetailActivity.class);
                    PriceTargetItem item = new PriceTargetItem();
                    item.setTarget_id(selectItem.getPackageId());
                    Price p = new Price();
                    // Uses the first price entry's amount, or 0 when the package has no prices.
                    p.setAmount(selectItem.getDetail().getPrice() != null && selectItem.getDetail().getPrice().size() > 0 ? selectItem.getDetail().getPrice().get(0).getAmount() : Integer.valueOf(0));
                    ArrayList<Price> list = new ArrayList<Price>();
                    list.add(p);
                    item.setPrice(list);
                    item.setAvailable_duration(selectItem.getDetail().getAvailable_duration());
                    item.setOrder_type(selectItem.getDetail().getType());
                    item.setTarget_name(selectItem.getDetail().getName());
                    item.setTarget_type(2);
                    item.setUsable_duration(selectItem.getDetail().getUsable_duration());
                    intent.putExtra("package_item", item);
                    // The cast selects the Serializable overload of putExtra; the value is the
                    // Integer month count, which PackageAdapter stores for every bound row.
                    intent.putExtra("package_count", (Serializable) countMap.get(selectItem.getPackageId()));
                    intent.putExtra("vodid", "100004493");
                    intent.putExtra("series_id", "");
                    intent.putExtra("type", -1);
                    startActivity(intent);
                }
            });

            // For type 3, the VIP image is appended before the rank requests start, so it sits
            // above the package header; type 4 adds it in the orders callback instead.
            if (package_type == 3) {
                addVipHeader();
            }
            loadRankList();
        }
    }

    /**
     * Inflates a new row on every call and ignores the recycled view, so OrderViewHolder is only a
     * local grouping of the three fields.
     */
    class OrderAdapter extends BaseListAdapter<OrderRecordInfo> {
        public OrderAdapter(Context context, List<OrderRecordInfo> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int index, View v, ViewGroup parent) {
            OrderViewHolder ovh = new OrderViewHolder();
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mypackage_buy, parent, false);
            ovh.name = (TextView) v.findViewById(R.id.name);
            ovh.price = (TextView) v.findViewById(R.id.price);
            ovh.time = (TextView) v.findViewById(R.id.time);

            final OrderRecordInfo orderInfo = this.getItem(index);
            ovh.name.setText("" + orderInfo.getProduct_name());
            // The sum is divided by 100 for display; for example, a sum of 1500 shows as 15.0
            // followed by the currency text.
            ovh.price.setText(orderInfo.getSum() * 1d / 100 + "元");
            // The validity range runs from the order time to the expiry time, each passed through
            // DateUtil.formatDate.
            ovh.time.setText("有效期:" + DateUtil.formatDate(orderInfo.getOrder_time()) + "至"
                    + DateUtil.formatDate(orderInfo.getExpired_time()));
            return v;
        }

        class OrderViewHolder {
            TextView name;
            TextView price;
            TextView time;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_package;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // mTitleRight is the toolbar's right text view, labelled in initData; tapping it opens the
        // payment history list.
        mTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayHistoryListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds one row per package: checkbox, name, monthly price and a month stepper. Clicks change
     * only the two shared maps, then recompute the total and rebind all rows.
     */
    class PackageAdapter extends BaseListAdapter<PackageItem> {

        public PackageAdapter(Context context, List<PackageItem> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int index, View v, ViewGroup parent) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fee, parent, false);
            PackageViewHolder pvh = new PackageViewHolder();
            pvh.checkBox = (ImageView) v.findViewById(R.id.checkbox1);
            pvh.title = (TextView) v.findViewById(R.id.title);
            pvh.price = (TextView) v.findViewById(R.id.price);
            pvh.minus = (TextView) v.findViewById(R.id.minus);
            pvh.add = (TextView) v.findViewById(R.id.add);
            pvh.month = (TextView) v.findViewById(R.id.month);

            final PackageItem pi = this.getItem(index);
            pvh.title.setText(pi.getDetail().getName());
            // The first price amount is divided by 100; for example, 2500 shows as (25.0元/月), and
            // a package without prices shows a zero price.
            String price = pi.getDetail().getPrice() != null && pi.getDetail().getPrice().size() > 0 ? "("
                    + pi.getDetail().getPrice().get(0).getAmount() * 1.0 / 100 + "元/月)" : "(0元/月)";
            pvh.price.setText(price);
            pvh.minus.setEnabled(true);
            pvh.add.setEnabled(true);
            // A package seen for the first time counts as unchecked.
            boolean checked = checkedMap.get(pi.getPackageId()) != null ? checkedMap.get(pi.getPackageId()) : false;
            if (checked) {
                pvh.checkBox.setImageResource(R.drawable.btn_checkbox_02_chected);
                pvh.checkBox.setColorFilter(ContextCompat.getColor(this.getAdapterContext(), R.color.selected));
                v.setBackgroundColor(ContextCompat.getColor(this.getAdapterContext(), R.color.lightpick));
            } else {
                pvh.checkBox.setImageResource(R.drawable.btn_checkbox_02_unchect);
                pvh.checkBox.setColorFilter(ContextCompat.getColor(this.getAdapterContext(), R.color.unselected));
                // Unchecked rows lock both stepper buttons, so months can only change on a checked
                // package.
                pvh.minus.setEnabled(false);
                pvh.add.setEnabled(false);
                v.setBackgroundColor(ContextCompat.getColor(this.getAdapterContext(), R.color.white));
            }
            // Storing the value back guarantees a map entry for every package shown, which the pay
            // button's lookup unboxes.
            checkedMap.put(pi.getPackageId(), checked);
            int count = countMap.get(pi.getPackageId()) != null ? countMap.get(pi.getPackageId()) : 1;
            pvh.month.setText("" + count);
            // Minus is locked at 1 or below and plus at 12 or above, which keeps clicks within 1
            // to 12. For example, count 12 leaves only minus active.
            if (count <= 1) {
                pvh.minus.setEnabled(false);
            } else if (count >= 12) {
                pvh.add.setEnabled(false);
            }
            countMap.put(pi.getPackageId(), count);
            // The listeners capture the state at bind time; each click writes from that snapshot,
            // and notifyDataSetChanged rebinds the row so the next click sees the new value.
            final boolean flag = checked;
            final int num = count;
            pvh.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles only this package; other checked rows stay checked and are all
                    // summed by updateTotal.
                    checkedMap.put(pi.getPackageId(), !flag);
                    System.out.println(pi.getPackageId() + "  " + !flag);
                    countMap.put(pi.getPackageId(), num);
                    updateTotal();
                    PackageAdapter.this.notifyDataSetChanged();
                }
            });
            pvh.minus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    countMap.put(pi.getPackageId(), num - 1);
                    updateTotal();
                    PackageAdapter.this.notifyDataSetChanged();
                }
            });
            pvh.add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    countMap.put(pi.getPackageId(), num + 1);
                    updateTotal();
                    PackageAdapter.this.notifyDataSetChanged();
                }
            });
            return v;
        }

        class PackageViewHolder {
            ImageView checkBox;
            TextView title;
            TextView price;
            TextView minus;
            TextView add;
            TextView month;
        }

    }

    /**
     * what 0 advances to the rank index in arg1 and what 1 to the package index in arg1. This way
     * each next request starts from a new message instead of from inside the previous response
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.debug(TAG, "data.what=" + msg.what + "   data.arg1=" + msg.arg1 + "   packageidList.size:"
                    + packageIdList.size());

            Logger.debug(TAG, "onMessage,mPackageList:" + packageList.size());
            if (msg.what == 0) {
                loadPackageIds(msg.arg1);
            } else if (msg.what == 1) {
                loadPackageDetails(msg.arg1);
            }
        }
    };

    /**
     * 加载购买记录
     */
    private void loadOrders() {
        // Cleared before the request so entries from an earlier call are dropped.
        orderList.clear();
        ApiManager.getInstance().getOrderRecordList(3, 500, 1, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                // Stops if the fragment is no longer attached, since the code below uses
                // getActivity and getResources.
                if (!isAdded()) return;
                if (response != null) {
                    OrderRecordListObject orl = new Gson().fromJson(response, OrderRecordListObject.class);
                    if (orl != null && orl.getOrderInfoList() != null && orl.getOrderInfoList().size() > 0) {
                        Logger.debug(TAG, "order size:" + orl.getOrderInfoList().size());
                        for (OrderRecordInfo ori : orl.getOrderInfoList()) {
                            // Keeps only orders with status 1 whose expiry is later than now in
                            // seconds; for example, an order expiring at 1000 is dropped when the
                            // current second count is 2000.
                            if (ori.getOrder_status() == 1 && ori.getExpired_time() > DateUtil.getCurrentSeconds()) {
                                orderList.add(ori);
                            }
                        }
                        // With valid orders the list follows the header of type 1; otherwise only
                        // the header of type 0 is shown. Type 4 then appends the VIP image after
                        // either one.
                        if (orderList != null && orderList.size() != 0) {
                            addHeader(1);
                            container.addAdapter(new OrderAdapter(getActivity(), orderList));
                            container.notifyDataSetChanged();
                            if (package_type == 4) {
                                addVipHeader();
                            }
                        } else {
                            addHeader(0);
                            if (package_type == 4) {
                                addVipHeader();
                            }
                        }
                        return;
                    }
                }
                // Reached when the response is null or has no orders, so the type 0 header still
                // appears; in this case no VIP image is added even for type 4.
                addHeader(0);
            }
        });
    }

    /**
     * Each call appends a new header view, so repeated calls stack headers in call order. Any
     * other value still adds the inflated view with the layout's default texts.
     */
    private void addHeader(int striketype) {
        // 0：无已购套餐；1：已购套餐记录；2：其他套餐
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_my_package, listView, false);
        TextView textview = (TextView) v.findViewById(R.id.my_package_text);
        TextView head_right = (TextView) v.findViewById(R.id.my_package_right);
        switch (striketype) {
        case 0:
            head_right.setText("暂无已购套餐");
            head_right.setVisibility(View.VISIBLE);
            head_right.setTextColor(getResources().getColor(R.color.red));
            textview.setText("已购套餐");
            break;
        case 1:
            head_right.setVisibility(View.GONE);
            textview.setText("已购套餐");
            break;
        case 2:
            head_right.setText("订购月数");
            head_right.setVisibility(View.VISIBLE);
            head_right.setTextColor(getResources().getColor(R.color.black_textcolor));
            textview.setText("其他套餐");
            break;
        default:
            break;
        }
        container.addView(v);
        container.notifyDataSetChanged();
    }

    /**
     * Appends a standalone VIP image view after whatever the container already holds.
     */
    private void addVipHeader() {

        View header = View.inflate(getActivity(), R.layout.home_imageview, null);
        ImageView mImageView = (ImageView) header.findViewById(R.id.homed_imageview);
        mImageView.setImageResource(R.drawable.vip);
        container.addView(header);
        container.notifyDataSetChanged();
    }

    /**
     * 获取等级列表，收集高于当前等级的VIP等级ID
     */
    private void loadRankList() {
        // Reset together because loadPackageIds and loadPackageDetails index into these lists by
        // position.
        packageList.clear();
        packageIdList.clear();
        rankIdList.clear();
        ApiManager.getInstance().getRankList(1, 10, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "my_rank:" + AppConfig.randomId);
                Logger.debug(TAG, "getVipList:" + response);
                if (response != null) {
                    RankListObject rankListObject = new Gson().fromJson(response, RankListObject.class);

                    if (rankListObject != null && rankListObject.getRank_list() != null
                            && rankListObject.getRank_list().size() > 0) {
                        for (RankListItem item : rankListObject.getRank_list()) {
                            // Ranks are compared as numbers; for example, with randomId 2 and
                            // ranks 1, 2, 3, 4, only 3 and 4 are kept.
                            if (item.getRank_id() > AppConfig.randomId) {// 得到当前等级以上的VIP等级ID
                                rankIdList.add(item.getRank_id());
                            }
                        }
                        // With no higher rank, the chain ends here and the pay bar stays hidden.
                        if (rankIdList != null && rankIdList.size() > 0) {
                            Logger.debug(TAG, "rankidList.size=" + rankIdList.size());
                            loadPackageIds(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取套餐ID，保存于集合，进行遍历显示套餐包
     * 
     * @param id 等级ID列表中的下标
     */
    private void loadPackageIds(final int id) {

        // Requires a valid index into rankIdList; loadRankList starts at 0 and each step advances
        // by 1 until the last index.
        ApiManager.getInstance().getRankDetail("" + rankIdList.get(id), new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                Logger.debug(TAG, "getVipInfo:" + response);
                if (response != null) {
                    Gson g = new Gson();
                    try {
                        RankDetailObject rankDetailObject = g.fromJson(response, RankDetailObject.class);

                        if (rankDetailObject != null && rankDetailObject.getCondition() != null
                                && rankDetailObject.getCondition().getMyPackage() != null
                                && rankDetailObject.getCondition().getMyPackage().size() > 0) {
                            // The contains check keeps a package shared by several ranks from
                            // being listed twice.
                            for (String s : rankDetailObject.getCondition().getMyPackage()) {
                                if (!packageIdList.contains(s)) {
                                    packageIdList.add(s);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "getVipInfo,exception:" + e.toString());
                    } finally {
                        // Runs even when parsing throws, so one bad rank does not stop the chain.
                        // For example, with two ranks, index 0 posts index 1, and index 1 starts
                        // the details at package 0 if any ids were found. A null response skips
                        // this block, so the chain ends at that rank.
                        if (id >= rankIdList.size() - 1) {
                            if (packageIdList.size() > 0) {
                                loadPackageDetails(0);
                            }
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.arg1 = id + 1;
                            handler.sendMessage(msg);
                        }

                    }

                }
            }
        });
    }

    /**
     * 根据套餐ID，获取套餐的详细信息
     * 
     * @param id 套餐ID列表中的下标
     */
    private void loadPackageDetails(final int id) {
        ApiManager.getInstance().getPackageDetail(packageIdList.get(id), "v2", new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String respone) {
                // Stops if the fragment is detached, since getActivity and payLayout are used
                // below.
                if (!isAdded()) return;
                if (respone != null) {
                    PackageDetailObject detail = new Gson().fromJson(
                            respone,
                            PackageDetailObject.class);
                    if (detail != null) {
                        // The index links this response to its package id; when the detail fails
                        // to parse, the package is skipped but the chain still advances.
                        PackageItem pi = new PackageItem(packageIdList.get(id));
                        pi.setDetail(detail);
                        MyPackageFragemnt.this.packageList.add(pi);
                    }
                    // After the last package, the header, pay bar and adapter are added once. If
                    // no detail parsed, nothing is shown and the pay bar stays hidden.
                    if (id >= packageIdList.size() - 1) {
                        if (MyPackageFragemnt.this.packageList != null) {
                            if (MyPackageFragemnt.this.packageList.size() == 0) {
                                return;
                            }
                            addHeader(2);
                            payLayout.setVisibility(View.VISIBLE);
                            container.addAdapter(new PackageAdapter(getActivity(), MyPackageFragemnt.this.packageList));
                            container.notifyDataSetChanged();
                        }
                        return;
                    }
                    // The next package is requested through the handler; a null response skips
                    // this, and the chain ends without showing any packages.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = id + 1;
                    handler.sendMessage(msg);
                }

            }
        });

    }

    /**
     * Sums the first price amount times the month count for each checked package that has both.
     * For example, 2500 × 3 plus 1000 × 1 gives 8500, shown as 85.0. A total of 0 disables the pay
     * button, even when the checked package's price is 0.
     */
    private void updateTotal() {
        int total = 0;
        for (PackageItem pi : packageList) {
            System.out.println("  " + pi.getPackageId());
            if (checkedMap.get(pi.getPackageId()) != null && checkedMap.get(pi.getPackageId())) {
                if (countMap.get(pi.getPackageId()) != null && pi.getDetail().getPrice() != null && pi.getDetail().getPrice().size() > 0) {
                    total += pi.getDetail().getPrice().get(0).getAmount() * countMap.get(pi.getPackageId());
                }
            }
        }
        if (total == 0) {
            payButton.setEnabled(false);
            payButton.setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            payButton.setEnabled(true);
            payButton.setTextColor(getResources().getColor(R.color.white));
        }
        priceText.setText("合计:￥" + 1.0 * total / 100);
    }

    /**
     * Pairs a package id with its parsed detail. The id is fixed when constructed, and
     * loadPackageDetails sets the detail before the item is added to packageList.
     */
    private class PackageItem {
        private String packageId;
        private PackageDetailObject detail;

        public PackageItem(String id) {
            packageId = id;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setDetail(PackageDetailObject detail) {
            this.detail = detail;
        }

        public PackageDetailObject getDetail() {
            return detail;
        }
    }

}
