/*
 * Shows the pay options for a video and passes the chosen one to OrderDetailActivity. The price
 * list comes in as an intent extra. refreshData runs from onResume and from each tab switch: it
 * filters that list into targetItems for the selected tab, then either showSingle renders the
 * first match or showPackage builds a FeeItemAdapter list. selectedMap and countMap, keyed by
 * target id, hold the package tab's checked state and month count. The adapter's row buttons
 * change them, updatePrice totals them and the confirm button reads them.
 */
package com.melsadex.join.homed.mobile.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeListActivity extends BaseToolBarActivity {

    private TextView singleButton;
    private TextView packageButton;

    private View loginLayout;
    private View singleLayout;
    private View packagePayLayout;

    private TextView noDataView;

    private ListView listView;

    private TextView packagePriceText;
    private TextView packageSureButton;

    private TextView titleText;
    private TextView moreText;

    private TextView payButton;

    /**
     * Keyed by target id. showPackage and clearSelection rebuild both maps so each package item
     * starts unchecked with a count of 1. The adapter keeps counts between 1 and 12 by disabling
     * its buttons.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();
    private Map<String, Integer> countMap = new HashMap<>();

    private PriceInfoObject priceInfo;
    /**
     * Holds the items of priceInfo that match the current tab, as a new list on each refreshData.
     * The adapter and both pay buttons read this same list.
     */
    private List<PriceInfoObject.PriceTargetItem> targetItems;
    private String vodId;

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Both extras are read once here, so later refreshes redraw from the same priceInfo
        // without fetching anything new.
        vodId = getIntent().getStringExtra("vodid");
        priceInfo = (PriceInfoObject) getIntent().getSerializableExtra("pay_response");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fee_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        initViews();
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeeListActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        // Single-tab pay always orders the first filtered item with a count of 1, since showSingle
        // displays only that item. It forwards series id, type (-1 when absent) and name from the
        // incoming intent. This needs initViews to have run first, because payButton and
        // packageSureButton are assigned there.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetItems == null || targetItems.size() == 0) {
                    Toast.makeText(FeeListActivity.this, "选取套餐失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FeeListActivity.this, OrderDetailActivity.class);
                intent.putExtra("package_item", targetItems.get(0));
                intent.putExtra("package_count", 1);
                intent.putExtra("vodid", vodId);
                intent.putExtra("series_id", getIntent().getStringExtra("series_id"));
                intent.putExtra("type", getIntent().getIntExtra("type", -1));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                startActivity(intent);
            }
        });
        // Sends the first item whose selectedMap entry is true, together with its month count.
        // When nothing is checked, item stays null and a toast is shown instead. Unlike the single
        // path, no name extra is forwarded.
        packageSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetItems == null || targetItems.size() == 0) {
                    Toast.makeText(FeeListActivity.this, "选取套餐失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                PriceInfoObject.PriceTargetItem item = null;
                for (PriceInfoObject.PriceTargetItem targetItem : targetItems) {
                    if (selectedMap.get(targetItem.getTarget_id())) {
                        item = targetItem;
                        break;
                    }
                }
                if (item == null) {
                    Toast.makeText(FeeListActivity.this, "选取套餐失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FeeListActivity.this, OrderDetailActivity.class);
                intent.putExtra("package_item", item);
                intent.putExtra("package_count", countMap.get(item.getTarget_id()));
                intent.putExtra("vodid", vodId);
                intent.putExtra("series_id", getIntent().getStringExtra("series_id"));
                intent.putExtra("type", getIntent().getIntExtra("type", -1));
                startActivity(intent);
            }
        });
        // mTitleRight carries the history label set in initViews and opens the payment history
        // list.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeeListActivity.this, PayHistoryListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Login visibility is worked out again on each resume, so coming back from LoginActivity
        // after signing in hides the prompt. refreshData then redraws whichever tab is selected.
        loginLayout.setVisibility(isLoggedIn() ? View.GONE : View.VISIBLE);
        refreshData();
        super.onResume();
    }

    private void initViews() {
        setTitleText("付费");
        setRightText("消费记录");

        singleButton = (TextView) findViewById(R.id.fee_single);
        packageButton = (TextView) findViewById(R.id.fee_package);
        singleButton.setOnClickListener(clickListener);
        packageButton.setOnClickListener(clickListener);

        noDataView = (TextView) findViewById(R.id.nodata);
        loginLayout = findViewById(R.id.linear_login);
        singleLayout = findViewById(R.id.linear_single);
        packagePayLayout = findViewById(R.id.package_pay);

        listView = (ListView) findViewById(R.id.listview);

        packagePriceText = (TextView) findViewById(R.id.package_pay_price);
        packageSureButton = (TextView) findViewById(R.id.package_pay_sure);

        titleText = (TextView) findViewById(R.id.name);
        moreText = (TextView) findViewById(R.id.more);
        TextView loginIcon = (TextView) findViewById(R.id.login_icon);
        IconFont.applyToView(loginIcon);

        payButton = (TextView) findViewById(R.id.pay);


        // The screen starts on the single tab only when isSingleValid finds an order type 1 item,
        // otherwise on the package tab. The selected tab loses its background and the other gets
        // white, the same styling clickListener applies. refreshData later reads
        // singleButton.isSelected to choose its filter.
        if (isSingleValid()) {
            singleButton.setSelected(true);
            singleButton.setBackgroundResource(0);
            packageButton.setSelected(false);
            packageButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

        } else {
            singleButton.setSelected(false);
            singleButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            packageButton.setSelected(true);
            packageButton.setBackgroundResource(0);
        }
    }

    // True when at least one item has order type 1 (shown on the single tab)
    private boolean isSingleValid() {
        if (priceInfo == null || priceInfo.getTarget_list() == null) {
            return false;
        }
        for (PriceInfoObject.PriceTargetItem targetItem : priceInfo.getTarget_list()) {
            if (targetItem.getOrder_type() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disables both pay buttons and hides singleLayout. Because singleLayout is hidden here, the
     * next showSingle goes through its switching block and turns payButton back on.
     */
    private void showNoData() {
        Logger.log("FeeListActivity", "showNoData");
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        singleLayout.setVisibility(View.GONE);
        payButton.setEnabled(false);
        packageSureButton.setEnabled(false);
    }

    private void showSingle() {
        Logger.log("FeeListActivity", "showSingle");
        titleText.setText("资费详情");
        moreText.setText("会员服务协议>");

        Logger.log("FeeListActivity", "SIZE:" + targetItems.size());
        if (targetItems == null || targetItems.size() == 0) {
            showNoData();
            return;
        }
        // Layout switching runs only when singleLayout is hidden, which skips repeated view
        // changes when the single tab is redrawn on resume.
        if (singleLayout.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            packagePayLayout.setVisibility(View.GONE);
            singleLayout.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            payButton.setEnabled(true);
        }
        PriceInfoObject.PriceTargetItem item = targetItems.get(0);
        ((TextView) findViewById(R.id.text_name)).setText(item.getTarget_name());
        // Amounts are in hundredths, and the 1.0 factor forces floating division: an amount of
        // 1500 shows as "15.0元", and 1999 as "19.99元". An item with no price shows "0元".
        if (item.getPrice() != null && item.getPrice().size() > 0) {
            ((TextView) findViewById(R.id.text_price)).setText(1.0 * item.getPrice().get(0).getAmount() / 100 + "元");
        } else {
            ((TextView) findViewById(R.id.text_price)).setText("0元");
        }
        // The unit is a 1-based index into unitLabels. For example, unit 1 with value 3 shows "3"
        // followed by unitLabels[0]. A unit outside 1..unitLabels.length clears the text instead
        // of indexing out of range.
        if (item.getUsable_duration().getUnit()-1>=0&&item.getUsable_duration().getUnit()-1<OrderDetailActivity.unitLabels.length) {
            ((TextView) findViewById(R.id.text_timeline1)).setText(item.getUsable_duration().getValue() + OrderDetailActivity.unitLabels[item.getUsable_duration().getUnit() - 1]);
        }else {
            ((TextView) findViewById(R.id.text_timeline1)).setText("");
        }
    }

    private void showPackage() {
        Logger.log("FeeListActivity", "showPackage");
        Logger.log("FeeListActivity", "SIZE:" + targetItems.size());
        titleText.setText("套餐类型");
        moreText.setText("订购月数");
        if (targetItems == null || targetItems.size() == 0) {
            showNoData();
            return;
        }
        // Like showSingle, the views are switched only when the list is hidden. Here payButton is
        // hidden, because the package tab confirms through packageSureButton.
        if (listView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            packagePayLayout.setVisibility(View.VISIBLE);
            singleLayout.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }
        // Each call resets every selection to false and every count to 1, then creates a new
        // adapter over the new list. So a tab switch or a resume discards earlier picks.
        packageSureButton.setEnabled(true);
        packagePriceText.setText("合计:￥0");
        selectedMap.clear();
        countMap.clear();
        for (PriceInfoObject.PriceTargetItem item : targetItems) {
            selectedMap.put(item.getTarget_id(), false);
            countMap.put(item.getTarget_id(), 1);
        }
        listView.setAdapter(new FeeItemAdapter(this, targetItems));
    }

    /**
     * Does the same reset as showPackage but keeps the current adapter. The row checkbox calls it
     * so that at most one item is checked at a time, and checking a different row resets its count
     * to 1.
     */
    private void clearSelection() {
        selectedMap.clear();
        countMap.clear();
        if (targetItems==null||targetItems.size()==0){
            return;
        }
        for (PriceInfoObject.PriceTargetItem item : targetItems) {
            selectedMap.put(item.getTarget_id(), false);
            countMap.put(item.getTarget_id(), 1);
        }
    }


    private void refreshData() {
        // A missing or empty list shows the no-data state and leaves targetItems unchanged from
        // the previous refresh.
        if (priceInfo == null || priceInfo.getTarget_list() == null || priceInfo.getTarget_list().size() == 0) {
            showNoData();
            return;
        }
        targetItems = new ArrayList<>();
        // Single tab keeps order type 1; package tab keeps target type 2 with order type 0. An
        // item matching neither appears on no tab.
        if (singleButton.isSelected()){
            // single tab: items with order type 1
            for (PriceInfoObject.PriceTargetItem item : priceInfo.getTarget_list()) {
                if (item.getOrder_type() == 1) {
                    targetItems.add(item);
                }
            }
            showSingle();
        }else {
            // package tab: target type 2 with order type 0
            for (PriceInfoObject.PriceTargetItem item : priceInfo.getTarget_list()) {
                if (item.getTarget_type() == 2 && item.getOrder_type() == 0) {
                    targetItems.add(item);
                }
            }
            showPackage();
        }
    }

    /**
     * Sums the first price amount times the month count over checked items. For example, amount
     * 1500 with count 3 gives 4500, shown as 45.0 after the total label. A zero total disables
     * confirm and greys its text; that includes nothing checked, or a checked item with no price.
     */
    private void updatePrice() {
        int total = 0;
        for (PriceInfoObject.PriceTargetItem targetItem : targetItems) {
            boolean isSelected = selectedMap.get(targetItem.getTarget_id());
            if (isSelected && countMap.get(targetItem.getTarget_id()) != null && targetItem.getPrice() != null && targetItem.getPrice().size() > 0) {
                int count = countMap.get(targetItem.getTarget_id());
                total += targetItem.getPrice().get(0).getAmount() * count;
            }
        }
        if (total == 0) {
            packageSureButton.setEnabled(false);
            packageSureButton.setTextColor(ContextCompat.getColor(activity, R.color.gray_textcolor));
        } else {
            packageSureButton.setEnabled(true);
            packageSureButton.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }
        packagePriceText.setText("合计:￥" + (1.0 * total / 100));
    }

    /**
     * Tapping the tab that is already selected returns early without a refresh. Otherwise the
     * selected flags and backgrounds swap and refreshData filters the list again. Unknown ids
     * return without refreshing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fee_single:
                    if (singleButton.isSelected()){
                        return;
                    }
                    singleButton.setSelected(true);
                    packageButton.setSelected(false);
                    packageButton.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
                    singleButton.setBackgroundResource(0);
                    break;
                case R.id.fee_package:
                    if (packageButton.isSelected()) {
                        return;
                    }
                    singleButton.setSelected(false);
                    packageButton.setSelected(true);
                    packageButton.setBackgroundResource(0);
                    singleButton.setBackgroundColor(getResources().getColor(R.color.white));
                    break;
                default:
                    return;
            }
            refreshData();
        }
    };

    /**
     * Renders package rows from the activity's shared selectedMap and countMap. Each click changes
     * a map, calls updatePrice, then notifyDataSetChanged so the visible rows are bound again from
     * the maps.
     */
    class FeeItemAdapter extends BaseListAdapter<PriceInfoObject.PriceTargetItem> {


        public FeeItemAdapter(Context context, List<PriceInfoObject.PriceTargetItem> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ItemHolder holder;
            // A new row inflates its layout and stores its child views in an ItemHolder tag. A
            // recycled row reuses that holder, so it skips the lookups again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fee, parent, false);
                holder = new ItemHolder();
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox1);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.minusButton = (TextView) convertView.findViewById(R.id.minus);
                holder.addButton = (TextView) convertView.findViewById(R.id.add);
                holder.monthView = (TextView) convertView.findViewById(R.id.month);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            final PriceInfoObject.PriceTargetItem item = getItem(position);
            holder.titleView.setText(item.getTarget_name());
            String price;
            if (item.getPrice() != null && item.getPrice().size() > 0) {
                // Uses the same hundredths-to-yuan conversion as showSingle, shown per month: 1500
                // becomes "(15.0元/月)".
                price = "(" + (1.0 * item.getPrice().get(0).getAmount() / 100) + "元/月)";
            } else {
                price = "(0元/月)";
            }
            holder.priceView.setText(price);
            holder.minusButton.setEnabled(true);
            holder.addButton.setEnabled(true);


            final boolean checked = selectedMap.get(item.getTarget_id());
            // Unchecked rows disable both month buttons, so only the checked item's count can
            // change.
            if (checked) {
                holder.checkBox.setImageResource(R.drawable.btn_checkbox_02_chected);
                holder.checkBox.setColorFilter(ContextCompat.getColor(getAdapterContext(), R.color.selected));
                convertView.setBackgroundColor(ContextCompat.getColor(getAdapterContext(), R.color.lightpick));
            } else {
                holder.checkBox.setImageResource(R.drawable.btn_checkbox_02_unchect);
                holder.checkBox.setColorFilter(ContextCompat.getColor(getAdapterContext(), R.color.unselected));
                convertView.setBackgroundColor(ContextCompat.getColor(getAdapterContext(), R.color.white));
                holder.minusButton.setEnabled(false);
                holder.addButton.setEnabled(false);
            }

            // A count of 1 disables minus and a count of 12 disables add, which keeps counts
            // within 1..12 through the UI. Because of the else-if, at count 1 the add button keeps
            // the state set above.
            final int count = countMap.get(item.getTarget_id());
            holder.monthView.setText("" + count);
            if (count <= 1) {
                holder.minusButton.setEnabled(false);
            } else if (count >= 12) {
                holder.addButton.setEnabled(false);
            }


            // Clears everything, then sets this item to the opposite of its state when the row was
            // bound. Tapping a checked row leaves nothing checked; tapping another row moves the
            // selection there and resets every count to 1.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeeListActivity.this.clearSelection();
                    selectedMap.put(item.getTarget_id(), !checked);
                    updatePrice();
                    notifyDataSetChanged();
                }
            });
            // Both handlers use the count captured when the row was bound. This holds because
            // notifyDataSetChanged binds the row again with the new value before the next tap. For
            // example, count 3 becomes 2, and the total is recomputed.
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countMap.put(item.getTarget_id(), count - 1);
                    updatePrice();
                    notifyDataSetChanged();
                }
            });
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countMap.put(item.getTarget_id(), count + 1);
                    updatePrice();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }


        /**
         * Caches one row's child views so recycled rows can be filled without calling findViewById
         * again.
         */
        class ItemHolder {

            ImageView checkBox;
            TextView titleView;
            TextView priceView;

            TextView minusButton;
            TextView addButton;
            TextView monthView;
        }
    }

}
