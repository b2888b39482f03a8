/*
 * Shows the purchase options for a video, using a price response and video id taken from the
 * launching intent. refreshTargets filters the targets into single-purchase items (order type 1)
 * or package items (target type 2, order type 0), depending on which tab button is selected, then
 * hands off to showSingle or showPackage. In package mode, selectedMap and countMap, keyed by
 * target id, hold the chosen item and its month count. The row buttons change these maps, call
 * updateTotal, then redraw the list. Both pay buttons open OrderDetailActivity with the chosen
 * item, its count and ids forwarded from this activity's intent.
 */
package com.melsadex.join.homed.shuliyun.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.BaseListAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.entity.PriceInfoObject.PriceTargetItem;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeeListActivity extends BaseActivity {
	private TextView singleButton, packageButton, payButton, packagePaySure,
			packagePayPrice, nameView, moreView, noDataView;
	private View singleLayout, packagePayLayout, loginLayout;
	private ListView listView;
	private PriceInfoObject priceInfo;
	/**
	 * Targets for the current tab, rebuilt as a new list on each refreshTargets; stays null until
	 * a non-empty response has been filtered once.
	 */
	private List<PriceInfoObject.PriceTargetItem> targetItems;
	/**
	 * One entry per target id in targetItems; lookups are unboxed to boolean, so a missing id
	 * throws NullPointerException rather than reading as unselected.
	 */
	private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	/**
	 * Month count per target id, starting at 1; the row buttons keep it within 1 to 12.
	 */
	private Map<String, Integer> countMap = new HashMap<String, Integer>();
	private String vodId;

	
	private void initViews() {
		TextView back = (TextView) findViewById(R.id.title_back);
		IconFontHelper.applyIconFont(back);
		((TextView)findViewById(R.id.title_text)).setText("付费");
		((TextView)findViewById(R.id.title_right)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.title_right)).setText("消费记录");
		singleButton = (TextView) findViewById(R.id.fee_single);
		packageButton = (TextView) findViewById(R.id.fee_package);
		singleButton.setOnClickListener(onClickListener);
		packageButton.setOnClickListener(onClickListener);
		noDataView = (TextView) findViewById(R.id.nodata);
		loginLayout = findViewById(R.id.linear_login);
		singleLayout = findViewById(R.id.linear_single);
		packagePayLayout = findViewById(R.id.package_pay);
		listView = (ListView) findViewById(R.id.listview);
		packagePayPrice = (TextView) findViewById(R.id.package_pay_price);
		packagePaySure = (TextView) findViewById(R.id.package_pay_sure);
		nameView = (TextView) findViewById(R.id.name);
		moreView = (TextView) findViewById(R.id.more);
		IconFontHelper.applyIconFont((TextView) findViewById(R.id.login_icon));
		payButton = (TextView) findViewById(R.id.pay);
		// The first tab is "single" if any target has order type 1; otherwise the package tab
		// starts selected.
		boolean isSingle = false;
		if(priceInfo != null && priceInfo.getTarget_list() != null) {
			for(PriceInfoObject.PriceTargetItem item : priceInfo.getTarget_list()) {
				if(item.getOrder_type() == 1) {
					isSingle = true;
					break;
				}
			}
		}
		// The selected state marks the active tab, and refreshTargets later reads it to choose a
		// filter. The active button has its background cleared, while the other is painted white.
		if(isSingle)
		{
			singleButton.setSelected(true);
			singleButton.setBackgroundResource(0);
			packageButton.setSelected(false);
			packageButton.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			singleButton.setSelected(false);
			singleButton.setBackgroundColor(getResources().getColor(R.color.white));
			packageButton.setSelected(true);
			packageButton.setBackgroundResource(0);		
		}
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		( (TextView)findViewById(R.id.login_login)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FeeListActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		});
		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Single mode always buys the first filtered item with a count of 1.
				if (targetItems == null || targetItems.size() == 0) {
					Toast.makeText(FeeListActivity.this, "选取套餐失败",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(FeeListActivity.this,
							OrderDetailActivity.class);
					intent.putExtra("package_item", (Serializable) targetItems.get(0));
					intent.putExtra("package_count", 1);
					intent.putExtra("vodid", vodId);
					intent.putExtra("series_id", getIntent().getStringExtra("series_id"));
					// Extras are copied from this activity's own intent; type falls back to -1
					// when absent.
					intent.putExtra("type", getIntent().getIntExtra("type", -1));
					intent.putExtra("name", getIntent().getStringExtra("name"));
					startActivity(intent);
				}
			}
		});
		packagePaySure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (targetItems == null || targetItems.size() == 0) {
					Toast.makeText(FeeListActivity.this, "选取套餐失败",
							Toast.LENGTH_SHORT).show();
				} else {
					// Takes the first item whose flag is true; resetSelection runs before every
					// checkbox toggle, so at most one flag is set.
					PriceTargetItem item = null;
					for (PriceTargetItem it : targetItems) {
						if (selectedMap.get(it.getTarget_id())) {
							item = it;
							break;
						}
					}
					if (item == null) {
						Toast.makeText(FeeListActivity.this, "选取套餐失败",
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(FeeListActivity.this,
								OrderDetailActivity.class);
						intent.putExtra("package_item", (Serializable) item);
						// The month count chosen in the row is sent along with the item.
						intent.putExtra("package_count",
								countMap.get(item.getTarget_id()));
						intent.putExtra("vodid", vodId);
						intent.putExtra("series_id", getIntent().getStringExtra("series_id"));
						intent.putExtra("type", getIntent().getIntExtra("type", -1));
						startActivity(intent);
					}
				}
			}
		});
		( (TextView)findViewById(R.id.title_right)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the purchase history screen from the title bar's right-hand text.
				Intent intent = new Intent(FeeListActivity.this,
						PayHistoryListActivity.class);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Hides the list and the single panel and disables both pay controls; used whenever the
	 * current filter or the response yields nothing.
	 */
	private void showNoData() {
		Log.i("FeeListActivity", "showNodata");
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		singleLayout.setVisibility(View.GONE);
		payButton.setEnabled(false);
		packagePaySure.setEnabled(false);
	}

	private void showSingle() {
		Log.i("FeeListActivity", "showSingle");
		nameView.setText("资费详情");
		moreView.setText("会员服务协议>");
		Log.i("FeeListActivity", "SIZE:" + targetItems.size());
		// Falls back to the empty state when the order-type-1 filter found nothing.
		if (targetItems == null || targetItems.size() == 0) {
			showNoData();
		} else {
			// The visibility swap only runs when coming from another state, so repeated refreshes
			// in single mode leave the panel as it is.
			if (singleLayout.getVisibility() != View.VISIBLE) {
				noDataView.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				packagePayLayout.setVisibility(View.GONE);
				singleLayout.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.VISIBLE);
				payButton.setEnabled(true);
			}
			// Only the first single-purchase target is displayed and bought.
			PriceTargetItem item = targetItems.get(0);
			((TextView)findViewById(R.id.text_name)).setText(item.getTarget_name());
			if (item.getPrice() != null && item.getPrice().size() > 0)
				((TextView) findViewById(R.id.text_price)).setText(1.0
						* item.getPrice().get(0).getAmount() / 100 + "元");
			else
				((TextView) findViewById(R.id.text_price)).setText(0 + "元");
			// The unit is a 1-based index into OrderDetailActivity.unitLabels, so unit 1 maps to
			// unitLabels[0]; unit 0 or any out-of-range unit shows empty text instead of throwing.
			if (item.getUsable_duration().getUnit() - 1 >= 0
					&& item.getUsable_duration().getUnit() - 1 < OrderDetailActivity.unitLabels.length)
				((TextView) findViewById(R.id.text_timeline1)).setText(item
						.getUsable_duration().getValue()
						+ OrderDetailActivity.unitLabels[item.getUsable_duration().getUnit() - 1]);
			else
				((TextView) findViewById(R.id.text_timeline1)).setText("");
		}
	}

	private void showPackage() {
		Log.i("FeeListActivity", "showPackage");
		Log.i("FeeListActivity", "SIZE:" + targetItems.size());
		nameView.setText("套餐类型");
		moreView.setText("订购月数");
		if (targetItems == null || targetItems.size() == 0) {
			showNoData();
		}  else {
			// The layout switch only happens when the list isn't already showing; the pay button
			// for single mode is hidden here.
			if (listView.getVisibility() != View.VISIBLE) {
				noDataView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				packagePayLayout.setVisibility(View.VISIBLE);
				singleLayout.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
			}
			// Every refresh starts over with a zero total, every item unselected at count 1, and a
			// new adapter bound to the new list.
			packagePaySure.setEnabled(true);
			packagePayPrice.setText("合计:￥" + 0);
			selectedMap.clear();
			countMap.clear();
			for(PriceTargetItem it : targetItems) {
				selectedMap.put(it.getTarget_id(), false);
				countMap.put(it.getTarget_id(), 1);
			}
			listView.setAdapter(new PriceItemAdapter(this, targetItems));
		}
	}

	/**
	 * Clears both maps and refills them for all items, so toggling any checkbox also resets every
	 * month count to 1. For example, after choosing item A with 3 months and then ticking B, A is
	 * unselected and back at 1.
	 */
	private void resetSelection() {
		selectedMap.clear();
		countMap.clear();
		if(targetItems == null || targetItems.size() == 0)
			return;
		for(PriceTargetItem it : targetItems) {
			selectedMap.put(it.getTarget_id(), false);
			countMap.put(it.getTarget_id(), 1);
		}
	}
	/**
	 * With an empty or missing response, the empty state is shown and targetItems keeps its
	 * previous value.
	 */
	private void refreshTargets() {
		if(priceInfo == null || priceInfo.getTarget_list() == null || priceInfo.getTarget_list().size() == 0) {
			showNoData();
			return;
		}
		targetItems = new ArrayList<PriceInfoObject.PriceTargetItem>();
		// The tab's selected flag, set in initViews or by the tab listener, decides which filter
		// applies.
		if(singleButton.isSelected()) {
			for(PriceInfoObject.PriceTargetItem item : priceInfo.getTarget_list()) {
				if(item.getOrder_type() == 1)
					targetItems.add(item);
			}
			showSingle();
		} else {
			for(PriceInfoObject.PriceTargetItem item : priceInfo.getTarget_list()) {
				if(item.getTarget_type() == 2 && item.getOrder_type() == 0)
					targetItems.add(item);
			}
			showPackage();
		}
	}
	/**
	 * Adds count times first-price amount over the selected items only; items with no price or no
	 * count are skipped. For example, one selected item at 2500 with count 3 gives 7500, shown as
	 * "合计:￥75.0".
	 */
	private void updateTotal() {
		int price = 0;
		for (PriceTargetItem item : targetItems) {
			if (!selectedMap.get(item.getTarget_id())
					|| countMap.get(item.getTarget_id()) == null
					|| item.getPrice() == null || item.getPrice().size() <= 0)
				continue;
			int p =(int) item.getPrice().get(0).getAmount();
			price += countMap.get(item.getTarget_id()) * p;
		}
		// A zero total disables the confirm button and greys it out, so it can't go to checkout
		// with nothing chosen.
		if (price == 0) {
			packagePaySure.setEnabled(false);
			packagePaySure.setTextColor(getResources().getColor(R.color.gray_textcolor));
		} else {
			packagePaySure.setEnabled(true);
			packagePaySure.setTextColor(getResources().getColor(R.color.white));
		}
		packagePayPrice.setText("合计:￥" + 1.0 * price / 100);
	}

	/**
	 * Tab switching only acts when the tapped tab isn't already active, which avoids rebuilding
	 * the list and losing the selection. It swaps selected state and backgrounds the same way
	 * initViews does, then refreshes.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.fee_single: {
				if (!singleButton.isSelected()) {
					singleButton.setSelected(true);
					packageButton.setSelected(false);
					packageButton.setBackgroundColor(getResources().getColor(R.color.white));
					singleButton.setBackgroundResource(0);
					refreshTargets();
				}
			}
				break;
			case R.id.fee_package: {
				if (!packageButton.isSelected()) {
					singleButton.setSelected(false);
					packageButton.setSelected(true);
					packageButton.setBackgroundResource(0);
					singleButton.setBackgroundColor(getResources().getColor(R.color.white));
					refreshTargets();
				}
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_list);
		// The price response may be absent; initViews then defaults to the package tab, and
		// refreshTargets shows the empty state.
		vodId = getIntent().getStringExtra("vodid");
		priceInfo = (PriceInfoObject) getIntent().getSerializableExtra(
				"pay_response");
		initViews();
	}

	@Override
	protected void onResume() {
		// A positive AppConfig.userId counts as logged in and hides the login prompt.
		if(AppConfig.userId > 0) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
		// Refreshing on every resume rebuilds the targets and resets any package selection, for
		// example after returning from LoginActivity or the order screen.
		refreshTargets();
		super.onResume();
	}

	/**
	 * Binds package targets to rows and writes the user's choices straight into the activity's
	 * selectedMap and countMap.
	 */
	class PriceItemAdapter extends BaseListAdapter<PriceInfoObject.PriceTargetItem> {

        public PriceItemAdapter(Context context,
				List<PriceTargetItem> listData) {
			// Passes 0 as the layout; getView inflates list_item_fee itself.
			super(context, 0, listData);
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled; the ViewHolder stored in the tag avoids repeated findViewById
            // calls.
            if (convertView == null) { //创建复用视图
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fee, parent, false);
                holder = new ViewHolder();
                holder.checkBox = (TextView) convertView.findViewById(R.id.checkbox1);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                IconFontHelper.applyIconFont(holder.checkBox);
                holder.minus = (TextView) convertView.findViewById(R.id.minus);
                holder.add = (TextView) convertView.findViewById(R.id.add);
                holder.month = (TextView) convertView.findViewById(R.id.month);

                convertView.setTag(holder);
            } else { //根据复用视图对相应界面组件进行赋值
                holder = (ViewHolder) convertView.getTag();
            }
            final PriceTargetItem item = getItem(position);
            holder.title.setText(item.getTarget_name());
            String txt = "";
            if (item.getPrice() != null && item.getPrice().size() > 0)
                txt += "(" +1.0 * item.getPrice().get(0).getAmount() / 100 + "元/月)";
            else
                txt = "(0元/月)";
            holder.price.setText(txt);
            holder.minus.setEnabled(true);
            holder.add.setEnabled(true);
            // Relies on showPackage or resetSelection having filled an entry for every item in the
            // list.
            final boolean selected = selectedMap.get(item.getTarget_id());
            if (selected) {
                holder.checkBox.setText(getResources().getString(R.string.icon_selected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.selected));
                convertView.setBackgroundColor(getResources().getColor(R.color.lightpick));
            } else {
                holder.checkBox.setText(getResources().getString(R.string.icon_unselected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.unselected));
                // Month buttons only work on the selected row.
                holder.minus.setEnabled(false);
                holder.add.setEnabled(false);
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            final int intValue = countMap.get(item.getTarget_id());
            holder.month.setText(intValue + "");
            // Bounds the count to 1 to 12: minus is disabled at 1 and add at 12, so counts can't
            // leave that range through these buttons.
            if (intValue <= 1)
                holder.minus.setEnabled(false);
            else if (intValue >= 12)
                holder.add.setEnabled(false);
            holder.checkBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Resets every row, then sets this one to the opposite of its value at bind
                    // time. Tapping the selected row clears all selection; tapping another row
                    // selects only that one.
                    resetSelection();
                    selectedMap.put(item.getTarget_id(),!selected);
                    updateTotal();
                    notifyDataSetChanged();
                }
            });
            holder.minus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // intValue is captured at bind time; notifyDataSetChanged rebinds the row, so
                    // the next tap sees the updated count.
                    countMap.put(item.getTarget_id(), intValue - 1);
                    updateTotal();
                    notifyDataSetChanged();
                }
            });
            holder.add.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    countMap.put(item.getTarget_id(), intValue + 1);
                    updateTotal();
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches one row's subviews so recycled rows don't look them up again.
         */
        class ViewHolder {
            TextView checkBox;
            TextView title;
            TextView price;
            TextView minus, add, month;
        }
    }
}
