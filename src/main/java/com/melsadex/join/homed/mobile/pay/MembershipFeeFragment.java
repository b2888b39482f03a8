/*
 * Shows the fee packages the user has not yet bought, under an image header, and lets the user
 * tick packages and pick a count for each while a running total is kept. initView builds a
 * ContentContainer with the header and starts loadPackages. A successful response adds a section
 * header and a PackageAdapter over the shared packages list. checkedMap and countMap, keyed by
 * package id, are shared by the row views, updateTotal and the pay button: each click writes to
 * them, recomputes the total and re-renders every row from them. Paying opens OrderDetailActivity
 * for the first ticked package in list order, with its count.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.ContentContainer;

import com.melsadex.join.homed.entity.FeePackageListResponse;
import com.melsadex.join.homed.entity.Price;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MembershipFeeFragment extends BaseToolBarFragment {
    private static final String TAG = "MembershipFeeFragment";
    private HFreeListView listView;
    private TextView payButton;
    /**
     * Holds the image header, the section header and the package adapter, which are added in that
     * order.
     */
    private ContentContainer adapter;
    /**
     * This one instance is filled by loadPackages, backs the PackageAdapter, and is read by
     * updateTotal and the pay handler, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<FeePackageListResponse.PackageItem> packages = new ArrayList<>();
    private TextView priceText;
    private View payBar;
    /**
     * Tick state per package id; a missing entry counts as unticked.
     */
    private Map<String, Boolean> checkedMap = new HashMap<String, Boolean>();
    /**
     * Chosen count per package id; a missing entry counts as 1.
     */
    private Map<String, Integer> countMap = new HashMap<String, Integer>();

    public static MembershipFeeFragment newInstance() {
        MembershipFeeFragment fragment = new MembershipFeeFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_package;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (HFreeListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter = new ContentContainer());
        setTitleText("会员资费");
        setRightText("消费记录");
        payBar = rootView.findViewById(R.id.package_pay);
        // The pay bar stays hidden until a package list has loaded successfully.
        payBar.setVisibility(View.GONE);
        priceText = (TextView) rootView.findViewById(R.id.package_pay_price);
        payButton = (TextView) rootView.findViewById(R.id.package_pay_sure);

        // Pay starts disabled and is only enabled by updateTotal once the total is non-zero.
        payButton.setEnabled(false);
        payButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_textcolor));
        addVipHeader();
        loadPackages();

    }

    /**
     * Renders one row per package, drawing tick state and count from the fragment's maps, so rows
     * show correct state after every notifyDataSetChanged.
     */
    private class PackageAdapter extends BaseListAdapter<FeePackageListResponse.PackageItem> {


        public PackageAdapter(Context context, List<FeePackageListResponse.PackageItem> packages) {
            super(context, 0, packages);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so the holder
            // only groups this row's views.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fee_membership, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox1);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.price);
            viewHolder.minusButton = (TextView) convertView.findViewById(R.id.minus);
            viewHolder.addButton = (TextView) convertView.findViewById(R.id.add);
            viewHolder.monthText = (TextView) convertView.findViewById(R.id.month);
            final FeePackageListResponse.PackageItem pkg = getItem(position);
            viewHolder.titleText.setText(pkg.getName());

            String priceString;
            // Only the first price entry is used; a package with no prices shows a zero monthly
            // price.
            if (pkg.getPrice() != null && pkg.getPrice().size() > 0) {
                String unitStr = "";
                int unit = pkg.getPrice().get(0).getUsable_duration().getUnit();
                int value = pkg.getPrice().get(0).getUsable_duration().getValue();
                // A value of 1 shows just the unit suffix, while 3 with unit 3 shows "3" followed
                // by the month suffix.
                if (value > 1) {
                    unitStr += value;
                }
                switch (unit) {
                    case 1:
                        unitStr += "次";
                        break;
                    case 2:
                        unitStr += "天";
                        break;
                    case 3:
                        unitStr += "月";
                        break;
                    case 4:
                        unitStr += "年";
                        break;
                    // Any unit code other than 1 to 4 gets the same suffix as code 3.
                    default:
                        unitStr += "月";
                }
                // Amounts are in hundredths, and multiplying by 1.0 forces floating division, so
                // 1500 shows as 15.0.
                priceString = "(" + 1.0 * pkg.getPrice().get(0).getAmount() / 100 + "元/" + unitStr + ")";
            } else {
                priceString = "(0元/月)";
            }

            viewHolder.priceText.setText(priceString);
            viewHolder.minusButton.setEnabled(true);
            viewHolder.addButton.setEnabled(true);
            // Looked up by package id, defaulting to false when the package has no entry yet.
            final boolean checked = checkedMap.get(pkg.getPackage_id()) != null ? checkedMap.get(pkg.getPackage_id()) : false;
            if (checked) {
                viewHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_chected);
                viewHolder.checkBox.setColorFilter(ContextCompat.getColor(getAdapterContext(), R.color.selected));
                convertView.setBackgroundColor(ContextCompat.getColor(getAdapterContext(), R.color.lightpick));

            } else {
                viewHolder.checkBox.setImageResource(R.drawable.btn_checkbox_02_unchect);
                viewHolder.checkBox.setColorFilter(ContextCompat.getColor(getAdapterContext(), R.color.unselected));
                // An unticked row disables both count buttons, whatever the count.
                viewHolder.minusButton.setEnabled(false);
                viewHolder.addButton.setEnabled(false);
                convertView.setBackgroundColor(ContextCompat.getColor(getAdapterContext(), R.color.white));
            }
            // Writing the value back gives every rendered package an entry in checkedMap.
            checkedMap.put(pkg.getPackage_id(), checked);
            // A package with no stored count starts at 1, and that default is stored below.
            int count = countMap.get(pkg.getPackage_id()) != null ? countMap.get(pkg.getPackage_id()) : 1;
            viewHolder.monthText.setText(count + "");
            // the month count can be lowered down to 1 and raised up to 12
            if (count <= 1) {
                viewHolder.minusButton.setEnabled(false);
            } else if (count >= 12) {
                viewHolder.addButton.setEnabled(false);
            }
            countMap.put(pkg.getPackage_id(), count);
            // The listeners compute the new count from the value at render time;
            // notifyDataSetChanged re-renders the row, so the next click starts from the stored
            // count.
            final int finalCount = count;
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles relative to the state this row was drawn with.
                    checkedMap.put(pkg.getPackage_id(), !checked);
                    System.out.println(pkg.getPackage_id() + "  " + !checked);
                    // Stores the rendered count so a newly ticked package has a count when the
                    // total is computed.
                    countMap.put(pkg.getPackage_id(), finalCount);
                    updateTotal();
                    // Re-renders all rows so the tick image, background and button states follow
                    // the maps.
                    notifyDataSetChanged();

                }
            });
            viewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus is disabled at 1 and plus at 12, so through these buttons the stored
                    // count stays within 1 to 12.
                    countMap.put(pkg.getPackage_id(), finalCount - 1);
                    updateTotal();
                    notifyDataSetChanged();

                }
            });
            viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countMap.put(pkg.getPackage_id(), finalCount + 1);
                    updateTotal();
                    notifyDataSetChanged();

                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView checkBox;
            TextView titleText;
            TextView priceText;
            TextView minusButton;
            TextView addButton;
            TextView monthText;
        }
    }

    /**
     * Sums first-price amount times count over ticked packages that have a count and at least one
     * price. Ticked 1500 x 2 plus 800 x 1 gives 3800, shown as 38.0 with pay enabled.
     */
    private void updateTotal() {
        int total = 0;
        for (FeePackageListResponse.PackageItem pkg : packages) {
            System.out.println("  " + pkg.getPackage_id());
            if (checkedMap.get(pkg.getPackage_id()) != null && checkedMap.get(pkg.getPackage_id())) {
                if (countMap.get(pkg.getPackage_id()) != null) {
                    if (pkg.getPrice() != null && pkg.getPrice().size() > 0) {
                        total += pkg.getPrice().get(0).getAmount() * countMap.get(pkg.getPackage_id());

                    }
                }
            }

        }
        // A zero total disables pay. This also happens when every ticked package has a zero
        // amount.
        if (total == 0) {
            payButton.setEnabled(false);
            payButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_textcolor));
        } else {
            payButton.setEnabled(true);
            payButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        priceText.setText("合计:￥" + 1.0 * total / 100);
    }

    private void addVipHeader() {
        // Inflated without a parent, since it is handed to the container rather than attached
        // here.
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_imageview, null, false);
        ImageView image = (ImageView) convertView.findViewById(R.id.homed_imageview);
        image.setImageResource(R.drawable.vip);
        adapter.addView(convertView);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initListener() {
        super.initListener();
        // The right-hand title text opens the purchase history list.
        mTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayHistoryListActivity.class);
                startActivity(intent);

            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against paying before any packages have loaded.
                if (packages == null || packages.size() == 0) {
                    Toast.makeText(getActivity(), "选取套餐失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                FeePackageListResponse.PackageItem pkg = null;
                // Scans in list order and stops at the first ticked package, so only that one
                // package and its count are passed on.
                for (FeePackageListResponse.PackageItem pkg1 : packages) {
                    boolean check = checkedMap.get(pkg1.getPackage_id());
                    if (check) {
                        pkg = pkg1;
                        break;
                    }
                }
                if (pkg != null) {
                    Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                    PriceInfoObject.PriceTargetItem priceTargetItem = new PriceInfoObject.PriceTargetItem();
                    priceTargetItem.setTarget_id(pkg.getPackage_id());
                    Price price = new Price();
                    // Uses the first price amount, or 0 when the package has no prices.
                    price.setAmount(pkg.getPrice() != null && pkg.getPrice().size() > 0 ? pkg.getPrice().get(0).getAmount() : Integer.valueOf(0));
                    ArrayList<Price> prices = new ArrayList<>();
                    prices.add(price);
                    priceTargetItem.setPrice(prices);
                    priceTargetItem.setAvailable_duration(pkg.getValid_duration());
                    priceTargetItem.setOrder_type(pkg.getType());
                    priceTargetItem.setTarget_name(pkg.getName());
                    // Target type is fixed at 2 for every order started here.
                    priceTargetItem.setTarget_type(2);
                    priceTargetItem.setUsable_duration(pkg.getUsable_duration());

                    intent.putExtra("package_item", priceTargetItem);
                    // The count sent is the one chosen for this package, from 1 to 12 through the
                    // row buttons.
                    intent.putExtra("package_count", countMap.get(pkg.getPackage_id()));
                    intent.putExtra("vodid", "100004493");
                    intent.putExtra("series_id", "");
                    intent.putExtra("type", -1);

                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "选取套餐失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds a section header whose texts depend on statusType 0, 1 or 2; any other value leaves the
     * header at its layout defaults. Only type 2, the header over the other packages with a count
     * label, is used in this class.
     */
    private void addStatusHeader(int statusType) {
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_my_package, listView, false);

        TextView packageName = (TextView) convertView.findViewById(R.id.my_package_text);
        TextView right = (TextView) convertView.findViewById(R.id.my_package_right);
        switch (statusType) {
            case 0:
                right.setText("暂无已购套餐");
                right.setVisibility(View.VISIBLE);
                right.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                packageName.setText("已购套餐");
                break;
            case 1:
                right.setVisibility(View.GONE);
                packageName.setText("已购套餐");
                break;
            case 2:
                right.setText("订购月数");
                right.setVisibility(View.VISIBLE);
                right.setTextColor(ContextCompat.getColor(getContext(), R.color.black_textcolor));
                packageName.setText("其他套餐");
                break;
        }

        adapter.addView(convertView);
        adapter.notifyDataSetChanged();

    }

    private void loadPackages() {
        // Fetches the package list asynchronously, passing 1 and 50; everything the list shows is
        // built in this callback.
        ApiManager.getInstance().getPackageList(1, 50, FeePackageListResponse.class, new ServiceHelper.ResponseCallback<FeePackageListResponse>() {
            @Override
            public void onResponse(boolean succ, FeePackageListResponse response) {
                // Requires a non-null response with ret 0 and a list; anything else only logs an
                // error, leaving the pay bar hidden and no rows shown.
                if (response != null && response.ret == 0 && response.getList() != null) {
                    packages.clear();
                    for (FeePackageListResponse.PackageItem pkg : response.getList()) {
                        // Packages flagged as purchased (is_purchased == 1) are left out, so the
                        // list only offers ones not yet bought.
                        if (pkg.getIs_purchased() != 1) {
                            packages.add(pkg);
                        }
                    }
                    // The section header is added before the adapter so it sits above the package
                    // rows.
                    addStatusHeader(2);
                    payBar.setVisibility(View.VISIBLE);
                    adapter.addAdapter(new PackageAdapter(getActivity(), packages));
                    adapter.notifyDataSetChanged();

                } else {
                    Logger.error(TAG, "获取会员套餐失败");
                }
            }
        });

    }

}
