/*
 * Shows the user's order records in a pager with one page per tab title and a tab indicator over
 * it. Each page that OrderPagerAdapter creates holds its own pull-to-refresh list and starts a
 * refresh at once, and that refresh calls loadOrders. The response listener in loadOrders parses
 * the JSON into OrderRecordInfo objects and copies them into the shared orderList. It then hands
 * them to a new OrderAdapter for that page's list, or switches the page to the no-data text. The
 * loading view shown in onCreateView is hidden once a response is handled.
 */
package com.melsadex.join.homed.shuliyun.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.api.ApiClient;
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.entity.OrderRecordListObject.OrderRecordInfo;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.widget.TabPageIndicator;
import com.melsadex.join.homed.widget.GifView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseFragment {
	TextView backButton;
	TextView titleText;
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	GifView loadingView;
	TextView noDataText;
	String tagName = MyOrderFragment.class.getSimpleName();

	/**
	 * Shared by both pages. Every handled response clears it and may refill it, so it holds the
	 * orders from the latest response.
	 */
	private List<OrderRecordInfo> orderList = new ArrayList<OrderRecordInfo>();
	/**
	 * Replaced on each non-empty response, so it refers to the adapter of whichever page finished
	 * loading last.
	 */
	OrderAdapter orderAdapter;
	/**
	 * Tab titles. Their count also sets the number of pager pages, so adding a title adds a page.
	 */
	ArrayList<String> tabTitles = new ArrayList<String>() {
		{
			add("已买的宝贝");
			add("卖出的宝贝");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myorder, container, false);

		tabIndicator = (TabPageIndicator) view.findViewById(R.id.order_indicator);
		viewPager = (ViewPager) view.findViewById(R.id.order_pager);
		viewPager.setAdapter(new OrderPagerAdapter());
		tabIndicator.setViewPager(viewPager);
		loadingView = (GifView) view.findViewById(R.id.loadingview);
		// Stays visible until a response reaches loadOrders while the fragment is attached; every
		// branch there hides it.
		loadingView.setVisibility(View.VISIBLE);

		backButton = (TextView) view.findViewById(R.id.title_back);
		IconFontHelper.setIconFont(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setText("我的订单");
		noDataText = (TextView) view.findViewById(R.id.nodata);
		noDataText.setVisibility(View.GONE);
		initData();
		return view;
	}

	private void initData() {
	}

	public class OrderPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tabTitles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page view itself as the page key, so an
			// identity check is enough.
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

		/**
		 * Builds one page: a pull-to-refresh frame around a list whose refresh reloads orders into
		 * that list. The page view is added to the container and returned as its key.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_pager, container, false);
			final PtrClassicFrameLayout refreshView = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_view);
			final ListView listView = (ListView) view.findViewById(R.id.listview);
			listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			refreshView.setPtrHandler(new PtrHandler() {
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
					// Refresh is allowed only when the list cannot scroll further up, so pulling
					// in the middle of the list scrolls instead.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, footer);
				}

				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// loadOrders only sends the request. The list is filled later, in its response
					// listener.
					loadOrders(listView);
					frame.refreshComplete();
				}
			});
			// Fires onRefreshBegin without a user gesture, so each page starts loading as soon as
			// it is instantiated.
			refreshView.autoRefresh();

			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem added, because the key object is that view.
			container.removeView((View) object);
		}
	}

	private void loadOrders(final ListView listView) {
		// Both pages send this same query, so both lists receive the same records.
		ApiClient.getInstance().queryOrderRecords(3, 500, 1, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String result) {
				// The response can arrive after the fragment has left its activity. Without an
				// activity no adapter can be built, so the result is dropped.
				if (getActivity() == null) {
					return;
				}
				// Cleared first, so an empty or unusable response leaves no orders from an earlier
				// one.
				orderList.clear();
				Gson gson = new Gson();
				OrderRecordListObject orderRecordListObject = gson.fromJson(result, OrderRecordListObject.class);
				// Gson returns null for a null or empty string, so a missing body falls into the
				// same no-data branch as an empty list.
				if (orderRecordListObject != null && orderRecordListObject.getOrderInfoList() != null
						&& orderRecordListObject.getOrderInfoList().size() > 0) {
					for (OrderRecordInfo order : orderRecordListObject.getOrderInfoList()) {
						orderList.add(order);
					}
					if (listView != null && orderList != null && orderList.size() > 0) {
						noDataText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Built over a fresh empty list, not orderList. ArrayAdapter keeps the
						// list it is given as its storage, so passing orderList would let
						// setOrders clear it before copying from it.
						orderAdapter = new OrderAdapter(MyOrderFragment.this.getActivity(), 0, new ArrayList<OrderRecordInfo>());
						listView.setAdapter(orderAdapter);
						orderAdapter.setOrders(orderList);
						loadingView.setVisibility(View.GONE);
					} else {
						loadingView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						noDataText.setVisibility(View.VISIBLE);
					}

				} else {
					loadingView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	public class OrderAdapter extends ArrayAdapter<OrderRecordListObject.OrderRecordInfo> {

		/**
		 * resId is not passed on. getView inflates its own row layout, so the superclass resource
		 * id is never used.
		 */
		public OrderAdapter(Context context, int resId, List<OrderRecordInfo> orders) {
			super(context, 0, orders);
		}

		/**
		 * Replaces the adapter's contents with the elements of orders and redraws the list. The
		 * adapter keeps only its own list, not orders.
		 */
		public void setOrders(List<OrderRecordInfo> orders) {
			clear();
			addAll(orders);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a ViewHolder stored as its tag. A recycled row brings back the holder
			// stored when it was first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_buy, parent, false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderRecordInfo item = getItem(position);
			System.out.println("------------order：" + item.getProduct_name());
			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.objectName = (TextView) convertView.findViewById(R.id.object);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.iconMsg = (TextView) convertView.findViewById(R.id.icon_msg);
			holder.scanJudgement = (TextView) convertView.findViewById(R.id.scan_judgement);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
			IconFontHelper.setIconFont(holder.iconMsg);

			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			TextView objectName;
			TextView price;
			TextView desc;
			TextView num;
			TextView status;
			TextView total;
			TextView iconMsg;
			TextView scanJudgement;
			TextView deleteButton;
		}
	}
}
