/*
 * Lists VIP offers and starts checkout for the one the user picks. onResume shows or hides a login
 * prompt and reloads the list each time. loadVipList fetches one page of up to 50 entries, drops
 * those without a package and installs a fresh VipPackageAdapter. Each row shows the first
 * package's name, price and description and can expand a detail panel; its order button opens
 * OrderDetailActivity with that package as a VIP purchase. Login is requested in onCreate and can
 * be requested again from the prompt's button.
 */
package com.melsadex.join.homed.mobile.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.ActivityRegistry;
import com.melsadex.join.homed.entity.VipListObject;
import com.melsadex.join.homed.entity.VipPackageInfo;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.utils.ApiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderVipActivity extends BaseToolBarActivity {

    private final String className = OrderVipActivity.class.getSimpleName();
    private View loginLayout;
    private ListView vipListView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("订购");
        // Prompt that is shown only while the user is logged out; onResume sets its visibility.
        loginLayout = findViewById(R.id.linear_login);
        vipListView = (ListView)findViewById(R.id.listview);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ordervip;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Started without a result, unlike the request in onCreate; onResume hides the prompt once
        // the user returns logged in.
        findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderVipActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(!isLoggedIn()){
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 1);
        }
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so the prompt disappears after a login completes elsewhere.
        loginLayout.setVisibility(isLoggedIn() ? View.GONE : View.VISIBLE);
        loadVipList();
        super.onResume();
    }

    /**
     * Page number requested from the server; no code in this class changes it, so only the first
     * page of up to 50 entries is loaded.
     */
    int pageIndex = 1;
    private void loadVipList() {
        // A null body, a null parse or a non-zero ret leaves the current list in place. Otherwise,
        // entries whose condition or package list is null or empty are collected first and removed
        // afterwards, because removing inside the for-each loop would throw
        // ConcurrentModificationException; e.g. five entries with two lacking packages leave three
        // rows. A null or empty rank list leaves the old adapter untouched.
        ApiManager.getInstance().getVipSummaryList(pageIndex, 50, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String arg0) {
                if (arg0 == null)
                    return;
                GsonBuilder gb = new GsonBuilder();
                Gson gson = gb.create();
                VipListObject vipListObject = gson.fromJson(arg0, VipListObject.class);
                if (vipListObject == null || vipListObject.getRet() != 0)
                    return;
                List<VipListObject.VipInfo> vipInfo =  vipListObject.getRank_list();
                List<VipListObject.VipInfo> flagList = new ArrayList<VipListObject.VipInfo>();
                if(vipInfo != null && vipInfo.size() > 0){
                    for(VipListObject.VipInfo vipItem: vipInfo) {
                        if (vipItem.getCondition() == null || vipItem.getCondition().get_package() == null || vipItem.getCondition().get_package().size() <= 0) {
                            flagList.add(vipItem);
                        }
                    }
                    vipInfo.removeAll(flagList);
                    VipPackageAdapter vipPackageAdapter = new VipPackageAdapter(vipInfo);
                    vipListView.setAdapter(vipPackageAdapter);
                }
            }
        });
    }

    /**
     * Adapter over the filtered entries; it keeps the list reference it is given, so the removals
     * made before construction decide which rows appear.
     */
    class VipPackageAdapter extends BaseAdapter {

        List<VipListObject.VipInfo> vipInfos = new ArrayList<VipListObject.VipInfo>();

        public VipPackageAdapter(List<VipListObject.VipInfo> vipInfoList) {
            vipInfos = vipInfoList;
        }

        @Override
        public int getCount() {
            return vipInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return vipInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: a new row is inflated and its child views are cached in a
         * VipItemHolder stored as the view's tag, and a recycled row reuses that holder. The
         * listeners are created again on every call, so they refer to the item at this position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VipItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vippackage, parent, false);
                holder = new VipItemHolder();
                holder.packageNameView = (TextView) convertView.findViewById(R.id.packagename);
                holder.priceView = (TextView) convertView.findViewById(R.id.vipprice);
                holder.orderView = (TextView) convertView.findViewById(R.id.order);
                holder.foldIcon = (ImageView) convertView.findViewById(R.id.detailfoilder);
                holder.descView = (TextView) convertView.findViewById(R.id.vip_desc);
                holder.vipPriceView = (TextView) convertView.findViewById(R.id.vip_price);
                holder.detailLayout = convertView.findViewById(R.id.packagedetail);
                convertView.setTag(holder);
            } else {
                holder = (VipItemHolder) convertView.getTag();
            }

            VipListObject.VipInfo vipInfo =  (VipListObject.VipInfo)getItem(position);
            if(vipInfo != null && vipInfo.getCondition() != null
                    && vipInfo.getCondition().get_package() != null
                    && vipInfo.getCondition().get_package().size() > 0) {
                VipPackageInfo vipPackage = vipInfo.getCondition().get_package().get(0);
                holder.packageNameView.setText(vipPackage.getName());
                String sMonth = "", sTotal = "";
                if(vipPackage.getPrice() != null && vipPackage.getPrice().size()>0) {
                    // The unit must map into unitLabels through unit minus one. With a label, the
                    // total shows the duration value unless it is 1, and the per-unit price
                    // divides by 100 times the value; e.g. amount 6000, value 3 and unit 3 give
                    // "60.0元/3" plus the third label, and "20.0元/" plus the third label. Without a
                    // label, only "60.0元" is shown and the per-unit text stays empty.
                    if(vipPackage.getUsable_duration().getUnit() -1 >= 0 && vipPackage.getUsable_duration().getUnit() -1 < OrderDetailActivity.unitLabels.length) {
                        sTotal = 1.0 * vipPackage.getPrice().get(0).getAmount() / 100 + "元/"
                                + (vipPackage.getUsable_duration().getValue() == 1 ? "" : vipPackage.getUsable_duration().getValue())
                                + OrderDetailActivity.unitLabels[vipPackage.getUsable_duration().getUnit() - 1];
                        sMonth = 1.0 * vipPackage.getPrice().get(0).getAmount() / (100 * vipPackage.getUsable_duration().getValue()) + "元" + "/" + OrderDetailActivity.unitLabels[vipPackage.getUsable_duration().getUnit() - 1];
                    } else {
                        sTotal = 1.0 * vipPackage.getPrice().get(0).getAmount() / 100 + "元";
                    }
                    holder.priceView.setText("(" + sTotal + ")");
                    holder.vipPriceView.setText("价格：  " + sTotal +" (" + sMonth + ")");
                }
                holder.descView.setText("描述： " + vipInfo.getDesc());
            }

            // The fold state lives in the icon's tag: "1" means folded and any other value means
            // expanded. Because the tag belongs to the row view, a recycled row keeps the state it
            // last had.
            if(holder.foldIcon.getTag().equals("1")) {//折叠状态
                holder.detailLayout.setVisibility(View.GONE);
            } else {//展开状态
                holder.detailLayout.setVisibility(View.VISIBLE);
            }

            final VipItemHolder clickHolder = holder;
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.detailfoilder) {
                        // Toggling flips the tag between "1" and "2", shows or hides the detail
                        // panel and swaps the arrow image to match.
                        if (clickHolder.foldIcon.getTag().equals("1")) {//点击展开详细信息
                            clickHolder.foldIcon.setTag("2");
                            clickHolder.detailLayout.setVisibility(View.VISIBLE);
                            clickHolder.foldIcon.setImageResource(R.drawable.ic_login_up);
                        } else {//点击折叠
                            clickHolder.foldIcon.setTag("1");
                            clickHolder.detailLayout.setVisibility(View.GONE);
                            clickHolder.foldIcon.setImageResource(R.drawable.ic_login_expand);
                        }
                    } else if(v.getId() == R.id.order){
                        if(vipInfo != null && vipInfo.getCondition() != null
                                && vipInfo.getCondition().get_package() != null
                                && vipInfo.getCondition().get_package().size() > 0) {
                            //点击订购
                            Intent intent = new Intent(OrderVipActivity.this, OrderDetailActivity.class);
                            // Passes the first package, a pay type of 1 and a count of 1, and
                            // forwards this screen's own "vodid" extra, which OrderDetailActivity
                            // needs before it will submit.
                            intent.putExtra("vip_package", (Serializable) vipInfo.getCondition().get_package().get(0));
                            intent.putExtra("pay_type", 1);
                            intent.putExtra("package_count", 1);
                            intent.putExtra("vodid", getIntent().getStringExtra("vodid"));
                            startActivity(intent);
                            ActivityRegistry.register(OrderVipActivity.this, "OrderVipActivity");
                        }
                    }
                }
            };

            holder.foldIcon.setOnClickListener(onClickListener);
            holder.orderView.setOnClickListener(onClickListener);

            return convertView;
        }

        /**
         * Cached child views of one row, kept as the row view's tag.
         */
        class VipItemHolder {
            TextView packageNameView;
            TextView priceView;
            TextView orderView;
            ImageView foldIcon;
            TextView descView;
            TextView vipPriceView;
            View detailLayout;
        }
    }
}
