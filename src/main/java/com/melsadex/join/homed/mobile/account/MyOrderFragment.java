/*
 * Shows the user's order records in a ViewPager with a TabPageIndicator, where each page holds a
 * pull-to-refresh list. initData wires the pager to the indicator and shows the loading view. Each
 * page that OrderPagerAdapter builds starts a refresh at once, which calls loadOrders. loadOrders
 * fetches records through ApiManager, parses them with Gson into the shared orderList, and
 * switches between the list, the loading view and the no-data text. Both pages share orderList and
 * the adapter field, so each response clears the list and sets a new adapter on the ListView that
 * started the request.
 */
package com.melsadex.join.homed.mobile.account;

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
import com.melsadex.join.homed.entity.OrderRecordListObject;
import com.melsadex.join.homed.font.IconFont;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.homed.widget.TabPageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseToolBarFragment
{
	String TAG = "MyOrderFragment";
	TabPageIndicator tabIndicator;
	ViewPager viewPager;
	
	OrderRecordAdapter adapter;
	
	/**
	 * Each response clears this list before refilling it, so records from earlier loads never
	 * build up; both pages write into this same list.
	 */
	private List<OrderRecordListObject.OrderRecordInfo> orderList = new ArrayList<>();
	
	/**
	 * Anonymous subclass whose instance initializer adds the two tab titles; its size sets the
	 * pager's page count and each entry is that page's tab label.
	 */
	ArrayList<String> titles = new ArrayList<String>()
	{

		{
			add("已买的宝贝");
			add("卖出的宝贝");
		}
	};
	GifView loadingView;
	TextView noDataView;
	
	/**
	 * The request is asynchronous and the listener runs later, by which time the fragment may have
	 * left its activity. The arguments to getOrderRecordList are passed exactly as written.
	 */
	private void loadOrders(final ListView listView) {
		ApiManager.getInstance().getOrderRecordList(3, 500, 1, new JSONApiHelper.StringResponseListener() {

			public void onResponse(String json) {
				// Returning here keeps the adapter from being built with a null context once the
				// fragment has no activity.
				if (getActivity() == null) {
					return;
				}
				orderList.clear();
				Gson gson = new Gson();
				OrderRecordListObject jsonObj = gson.fromJson(json, OrderRecordListObject.class);
				// A null parse result, a null list and an empty list all go to the no-data branch,
				// so loadingView is hidden in every outcome that reaches this point.
				if(jsonObj != null && jsonObj.getOrderInfoList() != null && jsonObj.getOrderInfoList().size() > 0) {
					for(OrderRecordListObject.OrderRecordInfo info : jsonObj.getOrderInfoList()) {
						orderList.add(info);
					}
					// orderList was just filled from a non-empty list, so which branch runs
					// depends on whether listView is non-null.
					if (listView != null && orderList != null && orderList.size() > 0) {
						noDataView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// A new adapter with its own empty backing list is built on every response
						// and then filled through replaceData; the adapter field always points at
						// the latest one.
						listView.setAdapter(adapter = new OrderRecordAdapter(getActivity(), 0, new ArrayList<OrderRecordListObject.OrderRecordInfo>()));
						adapter.replaceData(orderList);
						loadingView.setVisibility(View.GONE);
					} else {
						loadingView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					loadingView.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// rootView must already hold the fragment_myorder layout here, and the pager is given its
		// adapter before it is handed to the indicator.
		tabIndicator = (TabPageIndicator)rootView.findViewById(R.id.order_indicator);
		viewPager = (ViewPager)rootView.findViewById(R.id.order_pager);
		viewPager.setAdapter(new OrderPagerAdapter());
		tabIndicator.setViewPager(viewPager);
		loadingView = (GifView)rootView.findViewById(R.id.loadingview);
		// The loading view starts out visible and is hidden only when a loadOrders response
		// arrives.
		loadingView.setVisibility(View.VISIBLE);
		setTitleText("我的订单");
		
		noDataView = (TextView)rootView.findViewById(R.id.nodata);
		noDataView.setVisibility(View.GONE);
	}

	
	/**
	 * Builds each page on demand: it inflates a pull-to-refresh list, registers a handler that
	 * reloads orders into that page's ListView, and starts a refresh so the page loads as soon as
	 * it is created.
	 */
	public class OrderPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// instantiateItem returns the page view itself, so it can be removed directly;
			// isViewFromObject relies on the same identity.
			container.removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return titles.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());

			View view = mLayoutInflater.inflate(R.layout.layout_order_pager, container, false);
			PtrClassicFrameLayout ptrView = (PtrClassicFrameLayout)view.findViewById(R.id.refresh_view);
			final ListView listView = (ListView)view.findViewById(R.id.listview);
			
			listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
			listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 下拉刷新
			ptrView.setPtrHandler(new PtrHandler() {
				
				@Override
				public void onRefreshBegin(final PtrFrameLayout frame) {
					// loadOrders returns as soon as the request is issued, so refreshComplete runs
					// right after the call starts, not after the response arrives.
					loadOrders(listView);
					frame.refreshComplete();
				}
				
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// A pull can start a refresh only when the content is scrolled to its top,
					// using the library's default check.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
			});
			// Starts the refresh from code, which calls onRefreshBegin, so data loads every time
			// the pager creates this page.
			ptrView.autoRefresh();

			container.addView(view);
			
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

	}
	 

	/**
	 * Array-backed adapter for order rows. The textViewResourceId argument is ignored and 0 is
	 * passed to the superclass, because getView inflates its own row layout.
	 */
	public class OrderRecordAdapter extends ArrayAdapter<OrderRecordListObject.OrderRecordInfo> {

		public OrderRecordAdapter(Context context, int textViewResourceId, List<OrderRecordListObject.OrderRecordInfo> objects)  
	    {  
	        super(context, 0, objects);  
	    } 
		
		/**
		 * Clears and refills the adapter's own backing list in place, then tells the ListView to
		 * redraw.
		 */
		public void replaceData(List<OrderRecordListObject.OrderRecordInfo> items) {
			this.clear();
			this.addAll(items);
			this.notifyDataSetChanged();
		}
		
		private class ViewHolder {
			/** 图片*/
			ImageView icon;
			/** 宝贝名*/
			TextView objectName;
			/**价格*/
			TextView price;
			/**简单描述*/
			TextView desc;
			/**数量*/
			TextView num;
			/**状态*/
			TextView status;
			/**总计*/
			TextView total;
			TextView iconMsg;
			/**评价*/
			TextView scanJudgement;
			/**删除*/
			TextView delete;
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view gets a fresh ViewHolder stored as its tag; a recycled row gets its
			// holder back from that tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_buy, parent, false);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			OrderRecordListObject.OrderRecordInfo info = getItem(position);
			
			// The holder fields are looked up again on every call, whether the row is new or
			// recycled.
			viewHolder.icon = (ImageView)convertView.findViewById(R.id.img);
			viewHolder.objectName = (TextView)convertView.findViewById(R.id.object);
			viewHolder.price = (TextView)convertView.findViewById(R.id.price);
			viewHolder.desc = (TextView)convertView.findViewById(R.id.desc);
			viewHolder.num = (TextView)convertView.findViewById(R.id.num);
			viewHolder.status = (TextView)convertView.findViewById(R.id.status);
			viewHolder.total = (TextView)convertView.findViewById(R.id.total);
			viewHolder.iconMsg = (TextView)convertView.findViewById(R.id.icon_msg);
			viewHolder.scanJudgement = (TextView)convertView.findViewById(R.id.scan_judgement);
			viewHolder.delete = (TextView)convertView.findViewById(R.id.delete);
			
			IconFont.applyToView(viewHolder.iconMsg);
			
			return convertView;
		}
	}

	@Override
	protected int getLayoutId() 
	{
		// Supplies the layout that contains order_indicator, order_pager, loadingview and nodata,
		// which initData looks up.
		return R.layout.fragment_myorder;
	}
	
}
