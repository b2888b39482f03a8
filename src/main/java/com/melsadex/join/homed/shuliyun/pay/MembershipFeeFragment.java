/*
 * Shows the membership-fee screen: a title bar, a list built from header rows, an image row and
 * per-section adapters, and a bottom pay bar with a running total. initViews wires the buttons and
 * starts the requests, and each response callback appends its section to the shared
 * HeaderListAdapter. Fee and package rows share selectedMap and countMap, keyed by package id,
 * which hold the checkbox state and month count. Every toggle or count change recomputes the total
 * and enables the pay button. The pay button hands the first selected fee package and its count to
 * OrderDetailActivity.
 */
package com.melsadex.join.homed.shuliyun.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.HeaderListAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.entity.FeePackageListResponse;
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.entity.PackageDetailObject;
import com.melsadex.join.homed.entity.Price;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.RankDetailObject;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The section shown depends on packageType, but onCreateView sets it to 3 before initViews reads
 * it, so the fee-package path is the one that runs.
 */
public class MembershipFeeFragment extends BaseFragment {

	private TextView backButton;
	private TextView payButton;
	private TextView priceText;
	private View payLayout;

    private HFreeListView listView;
    private HeaderListAdapter adapter;

    //所有的已购套餐信息
    List<String> packageIds = new ArrayList<>();
    /**
     * Type ids walked in order by loadVipInfo; entry arg1 of each handler message indexes into
     * this list.
     */
    List<Integer> typeIds = new ArrayList<>();

    /**
     * Filled by loadPackageInfo only for responses that parsed to a non-null detail, so it can be
     * shorter than packageIds.
     */
    private List<PackageEntry> packageEntries = new ArrayList<>();
    /**
     * Active purchases only: loadOrderRecords keeps orders with status 1 whose expiry is later
     * than now.
     */
    private List<OrderRecordListObject.OrderRecordInfo> orderRecords = new ArrayList<>();

    /**
     * Checkbox state per package id; a missing key is read as unselected, and each bound row
     * writes its value back so later lookups find an entry.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();
    /**
     * Months ordered per package id; a missing key means 1, and the row buttons keep it between 1
     * and 12 by disabling minus at 1 or below and plus at 12 or above.
     */
    private Map<String, Integer> countMap = new HashMap<>();

    //套餐类型 2:已购套餐 3:会员资费 4:两者都显示
    private Integer packageType = 2;

    //从接口获取的数据
    List<FeePackageListResponse.PackageItem> feePackages = new ArrayList<>();

    public static MembershipFeeFragment newInstance() {
        MembershipFeeFragment fragment = new MembershipFeeFragment();
        return fragment;
    }

    /**
     * Pairs a package id with the detail fetched for it; the detail is set before the entry is
     * added to packageEntries, so listed entries have a non-null detail.
     */
    private class PackageEntry {
        private String packageId;
        private PackageDetailObject detail;

        public PackageEntry(String packageId) {
            this.packageId = packageId;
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

    /**
     * Drives the two request chains one step at a time: what 0 continues loadVipInfo and what 1
     * continues loadPackageInfo, each at index arg1. Posting the next step through the handler
     * runs it on the looper of the thread that built the fragment rather than inside the previous
     * callback.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("MembershipFeeFragment", "msg.what=" + msg.what + "   msg.arg1=" + msg.arg1+"   packageidList.size:"+packageIds.size());
            Log.i("MembershipFeeFragment","onMessage,mPackageList:"+packageEntries.size());
            if (msg.what == 0) {
                loadVipInfo(msg.arg1);
            } else if (msg.what == 1) {
              loadPackageInfo(msg.arg1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_package, container, false);
        // Set before initViews because initViews branches on it; with 3 the title becomes 我的套餐,
        // only the fee section loads, and the image row is added.
        packageType = 3;
        Log.i("MembershipFeeFragment", "--------------package_type:" + packageType);
        initViews(view);
        return view;
    }

    /**
     * Adds one section header row to the list. Type 0 is an empty purchased-packages header with
     * red "none purchased" text, 1 hides the right-hand text, and 2 labels an "other packages"
     * section with a "months ordered" column. Any other value adds the layout with no text set.
     */
    private void addMyPackageHeader(int type) {
        Log.i("MembershipFeeFragment", "addHeader");
        View inflatedLayout = LayoutInflater.from(this.getActivity()).inflate(R.layout.home_header_my_package,listView,false);
        TextView textView = (TextView) inflatedLayout.findViewById(R.id.my_package_text);
        TextView textView1 = (TextView) inflatedLayout.findViewById(R.id.my_package_right);
      if(type == 0) {
          textView1.setText("暂无已购套餐");
          textView1.setVisibility(View.VISIBLE);
          textView1.setTextColor(this.getResources().getColor(R.color.red));
          textView.setText("已购套餐");
      }
       else if(type == 1) {
        textView1.setVisibility(View.GONE);
        textView.setText("已购套餐");
      } else if(type == 2) {
           textView1.setText("订购月数");
           textView1.setVisibility(View.VISIBLE);
           textView1.setTextColor(this.getResources().getColor(R.color.black_textcolor));
           textView.setText("其他套餐");
       }
      adapter.addView(inflatedLayout);
      adapter.notifyDataSetChanged();
    }

    private void initViews(View v) {

        listView = (HFreeListView) v.findViewById(R.id.listview);
        // The header adapter must exist before any loader runs, because every response callback
        // appends rows to it.
        listView.setAdapter(adapter = new HeaderListAdapter());
        backButton = (TextView) v.findViewById(R.id.title_back);
        IconFontHelper.apply(backButton);
        // Any value except 3 gives the 会员资费 title; 3 gives 我的套餐.
        if(packageType != 3) {
            TextView textView = (TextView)v.findViewById(R.id.title_text);
            textView.setText("会员资费");
        }else {
            TextView  textview = (TextView) v.findViewById(R.id.title_text);
            textview.setText("我的套餐");
        }
            TextView textView1 = (TextView)v.findViewById(R.id.title_right);
            textView1.setText("消费记录");
            v.findViewById(R.id.title_right).setVisibility(View.VISIBLE);

            // The right-hand title action opens the purchase history list, whichever package type
            // is shown.
            v.findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(),PayHistoryListActivity.class);
                    startActivity(i);
                }
            });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getActivity().onBackPressed();
            }
        });

        //已购套餐
        if(packageType == 4 || packageType == 2) {
            // Purchased-package section, for types 2 and 4 only.
            loadOrderRecords();
        }

        //会员资费
        if(packageType == 4 || packageType == 3) {
             // payLayout, priceText and payButton are looked up only here, for types 3 and 4.
             // loadFeePackages, loadPackageInfo and the price updates all use them, so those paths
             // require this branch to have run.
             payLayout = v.findViewById(R.id.package_pay);
             payLayout.setVisibility(View.GONE);
             priceText = (TextView) v.findViewById(R.id.package_pay_price);
             payButton = (TextView) v.findViewById(R.id.package_pay_sure);
             // The pay button starts disabled and grey. Only updatePriceFromEntries or
             // updatePriceFromFeePackages enables it, and only when the total is non-zero.
             payButton.setEnabled(false);
             payButton.setTextColor(getResources().getColor(R.color.gray_textcolor));

             payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the first fee package in list order whose selectedMap entry is true.
                    // Several may be checked, but only that one is ordered, even though the total
                    // counts all of them.
                    if(feePackages != null && feePackages.size() != 0) {
                        FeePackageListResponse.PackageItem value = null;
                        for (FeePackageListResponse.PackageItem item:feePackages
                        ) {
                            if(selectedMap.get(item.getPackage_id())) {
                                value = item;
                                break;
                            }
                        }
                        if(value != null) {
                            Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
                            PriceInfoObject.PriceTargetItem packageItem = new PriceInfoObject.PriceTargetItem();
                            packageItem.setTarget_id(value.getPackage_id());
                            Price price = new Price();
                            // Only the first price entry is passed on; with no price list the
                            // amount sent is 0.
                            if(value.getPrice() != null && value.getPrice().size() > 0) {
                                price.setAmount(value.getPrice().get(0).getAmount());
                            }else {
                                price.setAmount(0);
                            }
                            ArrayList<Price> prices = new ArrayList<>();
                            prices.add(price);
                            packageItem.setPrice(prices);
                            packageItem.setAvailable_duration(value.getValid_duration());
                            packageItem.setOrder_type(value.getType());
                            packageItem.setTarget_name(value.getName());
                            packageItem.setTarget_type(2);
                            packageItem.setUsable_duration(value.getUsable_duration());
                            intent.putExtra("package_item",packageItem);
                            // The month count is read from countMap. It was written when the row
                            // was bound, so any package shown in the list has an entry.
                            intent.putExtra("package_count",countMap.get(value.getPackage_id()));
                            intent.putExtra("vodid","100004493");
                            intent.putExtra("series_id","");
                            intent.putExtra("type",-1);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(),"选取套餐失败",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(),"选取套餐失败",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // For type 3 the image is added before loadFeePackages starts, so it is appended ahead
            // of the fee header and list.
            if(packageType == 3) {
                addImage();
            }
           loadFeePackages();
        }

    }

    /**
     * Requests the rank detail for typeIds[i] and merges its package ids into packageIds, skipping
     * duplicates. The finally block runs after a parse failure too. At the last index it starts
     * loadPackageInfo(0) if any ids were collected; otherwise it queues index i+1. A null response
     * ends the chain. The caller must pass an i within typeIds.
     */
    private void loadVipInfo(final int i) {
        ApiClient.getInstance().requestVipInfo(typeIds.get(i), new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                Log.i("MembershipFeeFragment", "getVipInfo:" + json);
                if(json!=null) {
                    Gson gson = new Gson();
                    try {
                        RankDetailObject item = gson.fromJson(json, RankDetailObject.class);
                        if (item != null && item.getCondition() != null && item.getCondition().getMyPackage() != null&&item.getCondition().getMyPackage().size()>0) {
                            for (String packageId : item.getCondition().getMyPackage()) {
                                if(!packageIds.contains(packageId)) {
                                    packageIds.add(packageId);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.i("MembershipFeeFragment", "getVipInfo,exception:" + ex.toString());
                    }finally {
                        // Example: with 3 type ids, i = 2 satisfies 2 >= 3-1, so the vip chain
                        // ends and the package chain begins.
                        if(i >= typeIds.size() -1) {
                            if(packageIds.size() > 0) {
                                loadPackageInfo(0);
                            }
                        }else {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.arg1 = i + 1;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the detail for packageIds[i] with the "v2" argument and appends an entry when it
     * parses. It then either queues i+1 or, at the last index, renders the collected entries. A
     * null response ends the chain and nothing is rendered. Unlike loadVipInfo, a malformed
     * response throws out of the callback instead of being caught.
     */
    private void loadPackageInfo(final int i) {
        ApiClient.getInstance().requestPackageInfo(packageIds.get(i), "v2", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                Log.i("MembershipFeeFragment", "getPackageInfo:" + json);
                if(json!=null) {
                    Gson gson = new Gson();
                    PackageDetailObject detail = gson.fromJson(json, PackageDetailObject.class);
                    if(detail != null) {
                        PackageEntry item = new PackageEntry(packageIds.get(i));
                        item.setDetail(detail);
                        packageEntries.add(item);
                    }
                        // Completion is decided by the index reaching the end of packageIds, not
                        // by how many entries were added. Entries skipped for a null detail still
                        // let the chain finish.
                        if(i >= packageIds.size() -1) {
                            if(packageEntries != null && packageEntries.size() != 0) {
                                    addMyPackageHeader(2);
                                    // Uses payLayout, so this path needs the fee branch of
                                    // initViews to have run.
                                    payLayout.setVisibility(View.VISIBLE);
                                     adapter.addAdapter(new PackageDetailAdapter(getActivity(), packageEntries));
                                     adapter.notifyDataSetChanged();
                            }
                        }else {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.arg1 = i + 1;
                            handler.sendMessage(msg);
                        }
                }
            }
        });
    }

    /**
     * Loads the order list, keeps active orders, and adds the purchased section. The header is
     * type 1 with an OrderRecordAdapter when orders remain, or type 0 otherwise. For type 4 the
     * image row follows the section whenever the list itself was non-empty.
     */
    private void loadOrderRecords() {
        // Cleared before the request so a repeat call does not append duplicates to the list the
        // adapter shows.
        orderRecords.clear();
        ApiClient.getInstance().requestOrderList(3, 500, 1, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if(json != null) {
                    Log.i("MembershipFeeFragment","get_order_list:"+json);
                    Gson gson = new Gson();
                    OrderRecordListObject object = gson.fromJson(json,OrderRecordListObject.class);
                    if(object != null && object.getOrderInfoList() != null && object.getOrderInfoList().size() > 0) {
                        Log.i("MembershipFeeFragment","order size:"+object.getOrderInfoList().size());
                        for (OrderRecordListObject.OrderRecordInfo item:object.getOrderInfoList()) {
                            // An order counts as owned only when its status is 1 and its expiry
                            // time is still ahead of TimeFormatter.now().
                            if(item.getOrder_status() == 1 && item.getExpired_time() > TimeFormatter.now()){
                                orderRecords.add(item);
                            }
                        }
                        if(orderRecords != null && orderRecords.size() != 0) {
                            addMyPackageHeader(1);
                            adapter.addAdapter(new OrderRecordAdapter(getActivity(),orderRecords));
                            adapter.notifyDataSetChanged();
                            if(packageType == 4) {
                                addImage();
                            }
                        } else {
                            addMyPackageHeader(0);
                            if(packageType == 4) {
                                addImage();
                            }
                        }
                    } else {
                        // An empty list or a null response shows the "none purchased" header
                        // without the image row, even for type 4.
                        addMyPackageHeader(0);
                    }
                } else {
                    addMyPackageHeader(0);
                }
            }
        });
    }

    /**
     * Appends the image row to the list. Its position depends on when this is called relative to
     * the other sections.
     */
    private void addImage() {
        Log.i("MembershipFeeFragment", "addImg");
        View inflatedLayout = LayoutInflater.from(this.getActivity()).inflate(R.layout.home_imageview,null,false);
        ImageView imageView = (ImageView) inflatedLayout.findViewById(R.id.homed_imageview);
        imageView.setImageResource(R.drawable.vip);
        adapter.addView(inflatedLayout);
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds PackageEntry rows with a checkbox, a per-month price and a month counter. Changes go
     * through the shared maps and updatePriceFromEntries.
     */
    class PackageDetailAdapter extends BaseListAdapter<PackageEntry> {

        public PackageDetailAdapter(Context context, List<PackageEntry> list) {
            super(context,0, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds a new row on every call, so all row state comes from selectedMap and countMap
            // rather than from a recycled view.
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fee,parent,false);
            PackageDetailViewHolder holder=new PackageDetailViewHolder();
            holder.checkBox = (TextView)view.findViewById(R.id.checkbox1);
            holder.titleText = (TextView)view.findViewById(R.id.title);
            holder.priceText = (TextView)view.findViewById(R.id.price);
            IconFontHelper.apply(holder.checkBox);
            holder.minusButton = (TextView)view.findViewById(R.id.minus);
            holder.addButton = (TextView)view.findViewById(R.id.add);
            holder.monthText = (TextView)view.findViewById(R.id.month);
            final PackageEntry item = (PackageEntry)getItem(position);
            holder.titleText.setText(item.getDetail().getName());
            String ppp = "(";
            if(item.getDetail().getPrice() != null && item.getDetail().getPrice().size() > 0) {
                int amount = item.getDetail().getPrice().get(0).getAmount();
                // The amount is divided by 100 for display; an amount of 1990 shows as
                // "(19.9元/月)".
                double p = 1.0*amount/100.0;
                ppp += p;
            }else {
                ppp += 0;
            }
            ppp +=  "元/月)";
            holder.priceText.setText(ppp);

            holder.minusButton.setEnabled(true);
            holder.addButton.setEnabled(true);

            // Unselected rows disable both counter buttons, so only a checked package can change
            // its month count.
            boolean selected = false;
            if(selectedMap.get(item.getPackageId()) != null) {
                selected = selectedMap.get(item.getPackageId());
            }
            if(selected) {
                holder.checkBox.setText(getResources().getString(R.string.icon_selected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.selected));
                 view.setBackgroundColor(getResources().getColor(R.color.lightpick));
            } else {
                holder.checkBox.setText(getResources().getString(R.string.icon_unselected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.unselected));
                holder.minusButton.setEnabled(false);
                holder.addButton.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Writing the resolved value back means the payment code and the totals find an entry
            // for every row that has been shown.
            selectedMap.put(item.getPackageId(), selected);

            int value2;
            if(countMap.get(item.getPackageId()) != null) {
                value2 = countMap.get(item.getPackageId());
            }else {
                value2 = 1;
            }
            Log.d("MembershipFeeFragment","value2:"+value2);
            holder.monthText.setText(""+value2);

            // Example: a count of 1 disables minus only, and 12 disables plus only. Because this
            // is an else-if on top of the selection check, a selected row never has both buttons
            // disabled here.
            if(value2<= 1) {
                holder.minusButton.setEnabled(false);
            }else if(value2 >=12) {
                holder.addButton.setEnabled(false);
            }

            countMap.put(item.getPackageId(), value2);

            // The listeners capture the values from bind time. Each click writes a value derived
            // from them, then calls notifyDataSetChanged so the row is rebound and the next click
            // sees the fresh value.
            final boolean finalSelected = selected;
            final int finalValue2 = value2;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling one row does not clear the others, so several packages can be
                    // selected at once.
                    selectedMap.put(item.getPackageId(), !finalSelected);
                    System.out.println(item.getPackageId() + "  " + !finalSelected);
                    countMap.put(item.getPackageId(), finalValue2);

                    updatePriceFromEntries();
                    notifyDataSetChanged();
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus is disabled at 1 or below when bound, so this only runs from 2 or more
                    // and the count cannot drop under 1 by clicking.
                    countMap.put(item.getPackageId(), finalValue2 - 1);

                    updatePriceFromEntries();
                    notifyDataSetChanged();
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countMap.put(item.getPackageId(), finalValue2 + 1);

                    updatePriceFromEntries();
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        class PackageDetailViewHolder {
            TextView checkBox;
            TextView titleText;
            TextView priceText;
            TextView monthText;
            TextView addButton;
            TextView minusButton;
        }
    }

    /**
     * Read-only rows for active orders: product name, amount paid, and the valid-from and expiry
     * range.
     */
    class OrderRecordAdapter extends BaseListAdapter<OrderRecordListObject.OrderRecordInfo> {

        public OrderRecordAdapter(Context context, List<OrderRecordListObject.OrderRecordInfo> list) {
            super(context,0,list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OrderRecordViewHolder holder=new OrderRecordViewHolder();
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mypackage_buy, parent, false);
            holder.nameText = (TextView)view.findViewById(R.id.name);
            holder.priceText = (TextView)view.findViewById(R.id.price);
            holder.timeText = (TextView)view.findViewById(R.id.time);

            OrderRecordListObject.OrderRecordInfo item = (OrderRecordListObject.OrderRecordInfo)getItem(position);
            holder.nameText.setText(""+item.getProduct_name());
            // The order sum is in hundredths; a sum of 3000 shows as "30.0元".
            double price = 1.0*item.getSum()/100.0;
            holder.priceText.setText(price+"元");
            // The range runs from the order time to the expiry time, both formatted by
            // TimeFormatter.
            holder.timeText.setText("有效期:"+ TimeFormatter.format(item.getOrder_time())+"至"+TimeFormatter.format(item.getExpired_time()));

            return view;
        }

        class OrderRecordViewHolder {
            TextView nameText;
            TextView priceText;
            TextView timeText;
        }
    }

    /**
     * Works the same way as PackageDetailAdapter, but for fee-list items. It keys the shared maps
     * by getPackage_id and recalculates through updatePriceFromFeePackages.
     */
    class FeePackageAdapter extends BaseListAdapter<FeePackageListResponse.PackageItem> {

        public FeePackageAdapter(Context context,  List<FeePackageListResponse.PackageItem> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fee, parent, false);
            FeePackageViewHolder holder=new FeePackageViewHolder();
            holder.checkBox = (TextView)view.findViewById(R.id.checkbox1);
            holder.titleText = (TextView)view.findViewById(R.id.title);
            holder.priceText = (TextView)view.findViewById(R.id.price);
            IconFontHelper.apply(holder.checkBox);
            holder.minusButton = (TextView)view.findViewById(R.id.minus);
            holder.addButton = (TextView)view.findViewById(R.id.add);
            holder.monthText = (TextView)view.findViewById(R.id.month);
            // The price text uses the item's first price entry divided by 100, or 0 when there is
            // no price list.
            final FeePackageListResponse.PackageItem item = (FeePackageListResponse.PackageItem)getItem(position);
            holder.titleText.setText(item.getName());
            String ppp = "(";
            if(item.getPrice() != null && item.getPrice().size() > 0) {
                int amount = item.getPrice().get(0).getAmount();
                double p = 1.0*amount/100.0;
                ppp += p;
            }else {
                ppp += 0;
            }
            ppp +=  "元/月)";
            holder.priceText.setText(ppp);

            holder.minusButton.setEnabled(true);
            holder.addButton.setEnabled(true);

            boolean selected = false;
            if(selectedMap.get(item.getPackage_id()) != null) {
                selected = selectedMap.get(item.getPackage_id());
            }
            if(selected) {
                holder.checkBox.setText(getResources().getString(R.string.icon_selected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.selected));
                view.setBackgroundColor(getResources().getColor(R.color.lightpick));
            } else {
                holder.checkBox.setText(getResources().getString(R.string.icon_unselected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.unselected));
                holder.minusButton.setEnabled(false);
                holder.addButton.setEnabled(false);
                view.setBackgroundColor(getResources().getColor(R.color.white));
            }
            selectedMap.put(item.getPackage_id(), selected);

            int value2;
            if(countMap.get(item.getPackage_id()) != null) {
                value2 = countMap.get(item.getPackage_id());
            }else {
                value2 = 1;
            }
            holder.monthText.setText(""+value2);

            if(value2<= 1) {
                holder.minusButton.setEnabled(false);
            }else if(value2 >=12) {
                holder.addButton.setEnabled(false);
            }

            // After this, every displayed fee item has a count. That count is what the pay button
            // sends as package_count.
            countMap.put(item.getPackage_id(), value2);

            // As in PackageDetailAdapter, clicks build on these bind-time values and depend on the
            // rebind from notifyDataSetChanged.
            final boolean finalSelected = selected;
            final int finalValue2 = value2;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedMap.put(item.getPackage_id(), !finalSelected);
                    System.out.println(item.getPackage_id() + "  " + !finalSelected);
                    countMap.put(item.getPackage_id(), finalValue2);

                    updatePriceFromFeePackages();
                    notifyDataSetChanged();
                }
            });
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countMap.put(item.getPackage_id(), finalValue2 - 1);

                    updatePriceFromFeePackages();
                    notifyDataSetChanged();
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countMap.put(item.getPackage_id(), finalValue2 + 1);

                    updatePriceFromFeePackages();
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        class FeePackageViewHolder {
            TextView checkBox;
            TextView titleText;
            TextView priceText;
            TextView monthText;
            TextView addButton;
            TextView minusButton;
        }
    }

    /**
     * Requests the fee package list with arguments 1 and 50. On a non-null response with ret 0 and
     * a list, it rebuilds feePackages from the packages not yet purchased. It then adds the type-2
     * header, reveals the pay bar and appends a FeePackageAdapter. Otherwise it only logs a
     * warning and the list gets no fee section.
     */
    private void loadFeePackages() {
        ApiClient.getInstance().requestFeePackages(1, 50, FeePackageListResponse.class, new ServiceHelper.AdListCallback<FeePackageListResponse>() {
            @Override
            public void onResult(boolean success, FeePackageListResponse item) {
              // The success flag is not checked; acceptance rests only on a non-null body, ret
              // equal to 0 and a non-null list.
              if(item != null && item.ret == 0 && item.getList() != null) {
                  feePackages.clear();
                  for (FeePackageListResponse.PackageItem packageItem: item.getList()) {
                        // Packages marked purchased (is_purchased == 1) are left out, so only
                        // packages not yet bought can be selected and paid for.
                        if(packageItem.getIs_purchased() != 1) {
                            feePackages.add(packageItem);
                        }
                  }
                  // The header and pay bar are added even when filtering leaves feePackages empty.
                  // The pay button stays disabled until a selection produces a non-zero total.
                  addMyPackageHeader(2);
                  payLayout.setVisibility(View.VISIBLE);
                  adapter.addAdapter(new FeePackageAdapter(getActivity(),feePackages));
                  adapter.notifyDataSetChanged();
              } else {
                  Log.w("MembershipFeeFragment", "获取会员套餐失败");
              }
            }
        });
    }

    /**
     * Sums first-price amount times month count over the selected package entries that have a
     * count and a price. It then enables the pay button and sets the total text. Entries without a
     * price add nothing to the total.
     */
    private void updatePriceFromEntries() {
        int total = 0;
        for (PackageEntry item : packageEntries) {
                System.out.println("  "+item.getPackageId());
                if(selectedMap.get(item.getPackageId()) != null && selectedMap.get(item.getPackageId())){
                    // Example: amounts 1500 for 3 months plus 990 for 1 month give 4500 + 990 =
                    // 5490.
                    if(countMap.get(item.getPackageId()) != null && item.getDetail().getPrice() != null && item.getDetail().getPrice().size() > 0) {
                        int value = item.getDetail().getPrice().get(0).getAmount();
                        total = total + value*countMap.get(item.getPackageId());
                    }
                }

        }
        // A zero total keeps the pay button disabled. This covers no selection and selections
        // whose prices are all zero.
        if(total == 0) {
            payButton.setEnabled(false);
            payButton.setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            payButton.setEnabled(true);
            payButton.setTextColor(getResources().getColor(R.color.white));
        }
        // The total is in hundredths; 5490 is shown as "合计:￥54.9".
        priceText.setText("合计:￥"+total*1.0/100.0);
    }

    /**
     * Does the same calculation over feePackages, reading each item's first price entry, for rows
     * bound by FeePackageAdapter.
     */
    private void updatePriceFromFeePackages() {
        int total = 0;
        for (FeePackageListResponse.PackageItem item : feePackages) {
            System.out.println("  "+item.getPackage_id());
            if(selectedMap.get(item.getPackage_id()) != null && selectedMap.get(item.getPackage_id())){
                if(countMap.get(item.getPackage_id()) != null && item.getPrice() != null && item.getPrice().size() > 0) {
                    int value = item.getPrice().get(0).getAmount();
                    total = total + value*countMap.get(item.getPackage_id());
                }
            }
        }
        if(total == 0) {
            payButton.setEnabled(false);
            payButton.setTextColor(getResources().getColor(R.color.gray_textcolor));
        } else {
            payButton.setEnabled(true);
            payButton.setTextColor(getResources().getColor(R.color.white));
        }
        // The same divide-by-100 display as the entry total; a total of 4500 shows as "合计:￥45.0".
        priceText.setText("合计:￥"+total*1.0/100.0);
    }
}
