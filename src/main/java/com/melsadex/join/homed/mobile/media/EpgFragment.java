/*
 * Shows one channel's program guide as ten day pages, from seven days back to two days ahead, and
 * opens on today's page. When the pager creates a page, the page fetches that day's events, keeps
 * only those that start within the day and binds them to a list adapter. A failed or empty fetch
 * adds a status view with a retry link instead. Tapping a row starts live or look-back playback,
 * or books, cancels or replaces a booking through server calls, keeps a local "orders" string in
 * shared preferences and refreshes the next alarm. A Handler ticks every 2 s to slide a marker
 * beside the playing row; the fields currentEvent, angleView, handler and playingAdapter link the
 * loader, the adapters and that handler.
 */
package com.melsadex.join.homed.mobile.media;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.OrderListObject.OrderInfo;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.mobile.util.LivePlayerLauncher;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.network.NetworkUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.DialogResultListener;
import com.melsadex.join.homed.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgFragment extends BaseFragment {
	/**
	 * Log tag used by the status view when it reports a server exception.
	 */
	public static String TAG = "EpgFragment";
	
	ViewPager viewPager;
	TabPageIndicator tabIndicator;
	EpgPagerAdapter pagerAdapter;
	/**
	 * Page titles, filled by setupPages, one for each entry of offsets and in the same order.
	 */
	String[] titles;
	/**
	 * Day offsets from today, one per pager page; index 7 holds 0, which is why setupPages selects
	 * item 7 to open on today.
	 */
	int[] offsets = new int[]{-7,-6,-5,-4,-3,-2,-1,0,1,2};
	
	private String channelId;
	/**
	 * The event whose status is "0". loadEvents sets it, moveToNext advances it, and the tick
	 * handler reads it to place the marker.
	 */
	private EventListObject.EventListItem currentEvent;
	/**
	 * Marker view taken from the last bound row that shows the playing event; the tick handler
	 * moves it by changing its top margin.
	 */
	private ImageView angleView;
	/**
	 * A new handler is created on every getView call, so this field always refers to the one from
	 * the most recent row binding.
	 */
	private Handler handler;
	/**
	 * Screen density read in onCreateView; it scales the marker's 55-unit travel into pixels.
	 */
	private float density;
	/**
	 * Reassigned every time any day's events arrive, so it refers to the adapter of the page that
	 * loaded last.
	 */
	EventListAdapter2 listAdapter;
	// The list whose row shows the playing event: the position updates move the mark there, though
	// the handler belongs to whichever day's list bound a row last.
	private EventListAdapter2 playingAdapter;
	/**
	 * "order_info" preferences holding "orders", a ";"-joined list of "channelId eventId
	 * startTime" entries, and "order_num", the count of those entries.
	 */
	SharedPreferences orderPrefs;
	
	/**
	 * Stores channel_id, which setupPages reads, and channel_name, which the replace dialog shows.
	 */
	public static EpgFragment newInstance(String id, String name){
		EpgFragment fragment = new EpgFragment();
		Bundle arg = new Bundle();
		arg.putString("channel_id", id);
		arg.putString("channel_name", name);
		fragment.setArguments(arg);
		return fragment;
	}
	
	/**
	 * Asks for page 1 of up to 200 events whose window runs from the start of the offset day to
	 * the start of the next day, in seconds. For example, index 7 has offset 0, so the window is
	 * from today's start to tomorrow's start. The parsed list is bound to listView.
	 */
	private void loadEvents(final int index,final ListView listView){
		final Long beginTime = DateUtil.getDayStartSeconds(offsets[index]); 
		final Long endTime = DateUtil.getDayStartSeconds(offsets[index] + 1);
		ApiManager.getInstance().getEventList(channelId, 1, 200, beginTime + "", endTime + "", null, null, 1, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String content) {	
				// The reply can arrive after the fragment has left its activity, and the resource
				// and view calls below need it attached.
				if (!isAdded()) return;
				if(content != null){
					Gson gson = new GsonBuilder().create();
					EventListObject eventListObject = gson.fromJson(content, EventListObject.class);
					if (eventListObject.getEvent_list() != null) {
						List<EventListObject.EventListItem> eventList = eventListObject.getEvent_list();
						List<EventListObject.EventListItem> events = new ArrayList<EventListObject.EventListItem>();
						// drop events that do not start within this day
						for (EventListObject.EventListItem item : eventList) {
							if (item.getStart_time() < beginTime
									|| item.getStart_time() >= endTime) {
								events.add(item);
							}
						}
						// The out-of-window events are collected first and removed afterwards,
						// because removing them inside the for-each loop would throw
						// ConcurrentModificationException.
						eventList.removeAll(events);
						// If several events have status "0", the last one wins. Pending tick
						// messages are dropped here; binding the playing row sends a new tick.
						for(EventListObject.EventListItem item : eventList){
							if (item.getStatus().equals("0")) {
								currentEvent = item;
								if (handler != null) {
								    handler.removeMessages(1);
								}
							}
						}
						
						// Appends a copy of the last event as a trailer row, which getView shows
						// with the event's end time and no info block. For example, A,B,C becomes
						// A,B,C,C and the list ends at C's end time. An empty list gets no
						// trailer.
						if ((eventList.size() - 1) >= 0) {
						    eventList.add(eventList.get(eventList.size() - 1));
							}
						
						listAdapter = new EventListAdapter2(eventList);
						if (listView != null) {
								listView.setAdapter(listAdapter);
							}

						// Only today's page scrolls to the playing event, placing it about
						// four rows below the top and clamping the position at 0.
						if (offsets[index] == 0) {
							if (currentEvent != null) {
								// indexOf returns the first match, so the trailer copy does not
								// affect the position. For example, a playing event at index 10
								// selects row 6, and one at index 2 gives -2, which is clamped to
								// 0.
								int select = eventList.indexOf(currentEvent) - 4;
								listView.setSelection(select > 0 ? select : 0);
							}
						}
						
						System.out.println("ProgramListFragment,mEventList:" + eventList.size());
					}else{
						// The reply carried no event_list, so code 2 shows the no-data view. A
						// null reply shows code 1, the connectivity view.
						showStatusView(index, listView, 2);
					}
				}else{
					Log.d("EPG", "content==null");
					showStatusView(index,listView, 1);
				}
			}
		});
	}
	/**
	 * 0：服务器返回失败  1:没有网络  2：暂无数据
	 * @param netword
	 */
	private void showStatusView(final int i, final ListView viewPage, final int netword) {
		// 加载没有节目显示的布局
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// The status view is added to the list's parent and also set as the list's empty view, so
		// it appears in the page while the list has no rows. Each call inflates and adds a
		// separate view.
		final View networdDisableView = inflater.inflate(R.layout.layout_netword_disable, null);
		// 为listview父布局加载网络异常的提示布局
		((ViewGroup) viewPage.getParent()).addView(networdDisableView);
		viewPage.setEmptyView(networdDisableView);

		// 提示图片
		ImageView imgView = (ImageView) networdDisableView.findViewById(R.id.netword_disable_image);
		// 网络异常提示语
		TextView textView = (TextView) networdDisableView.findViewById(R.id.netword_disable_text);
		// 重新刷新
		TextView againView = (TextView) networdDisableView.findViewById(R.id.refresh_again);
		View linearLayout = networdDisableView.findViewById(R.id.netword_disable_layout);
		linearLayout.setVisibility(View.VISIBLE);

		// Code 2 hides the retry link because refetching cannot help. Code 1 checks the network
		// type first: type 0 shows "disconnected"; otherwise CommonUtils decides between a service
		// error and a disabled network.
		if (netword == 0) {
			imgView.setImageResource(R.drawable.image_server_return_false);
			textView.setText(getResources().getString(R.string.server_retrun_false));
		} else if (netword == 2){
		    imgView.setImageResource(R.drawable.image_no_data);
            textView.setText(getResources().getString(R.string.channel_no_data));
            againView.setVisibility(View.GONE);
		}else {
			if (NetworkUtil.getNetworkType(getActivity()) == 0) {
				imgView.setImageResource(R.drawable.image_network_not_connection);
				textView.setText(getResources().getString(R.string.network_disconnection));
			} else {
				if (CommonUtils.isNetworkAvailable()) {
					Log.d(TAG, "服务器异常");
					imgView.setImageResource(R.drawable.image_service_exception);
					textView.setText(getResources().getString(R.string.service_exception));
				} else {
					imgView.setImageResource(R.drawable.image_network_disable);
					textView.setText(getResources().getString(R.string.network_disable));
				}
			}
		}
		// 网络连接不佳时，重新连接
		againView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides this status view and reloads the same page index into the same list.
				// Another failure adds a fresh status view.
				networdDisableView.setVisibility(View.GONE);
				loadEvents(i,viewPage);
			}
		});
	}
	
	/**
	 * Fetches only the first order starting after heartbeatSeconds from now (pagenum=1) and sets
	 * an alarm for it.
	 */
	private void loadOrderList(){
		ApiManager.getInstance().getOrderList(1, 1, "" + (DateUtil.getCurrentSeconds() + AppConfig.heartbeatSeconds), new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String content) {
				if (content != null) {
					OrderListObject orderListObject = JsonUtils.fromJson(content, OrderListObject.class);
					if (orderListObject != null && orderListObject.getOrderInfoList() != null) {
						for(OrderInfo order : orderListObject.getOrderInfoList()){
							// Start times are checked again on arrival because time has passed
							// since the request. The loop breaks after the first qualifying order,
							// so at most one alarm is set per call.
							if (order.getStart_time() - DateUtil.getCurrentSeconds() > AppConfig.heartbeatSeconds) {
								MobileApplication.instance.setAlarm(order);
								break;
							}
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Must run after onCreateView has found viewPager and tabIndicator. Offsets 0, 1 and -1 get a
	 * large one-character day prefix (today, tomorrow, yesterday) before the small date; other
	 * days show only the date.
	 */
	public void setupPages(){
		channelId = getArguments().getString("channel_id");

		titles = new String[offsets.length];
		for(int i=0; i<offsets.length; i++){
			if( offsets[i] == 0 )
				titles[i] = "<big><font >今</font></big><font  size='1'>" + DateUtil.formatDateOffsetDayMonth(offsets[i]) + "</font>";
			else if( offsets[i] == 1 )
				titles[i] = "<big><font >明</font></big><font  size='1'>" + DateUtil.formatDateOffsetDayMonth(offsets[i]) + "</font>";
			else if( offsets[i] == -1 )
				titles[i] = "<big><font >昨</font></big><font  size='1'>" + DateUtil.formatDateOffsetDayMonth(offsets[i]) + "</font>";
			else
				titles[i] = "<font  size='1'>" + DateUtil.formatDateOffsetDayMonth(offsets[i]) + "</font>";
		}

		pagerAdapter = new EpgPagerAdapter(titles);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
		// Selecting index 7 opens the pager on offset 0, today.
		tabIndicator.setCurrentItem(7);
	}

	@Override
	public View onCreateView(LayoutInflater lInflater, ViewGroup vg, Bundle savedInstanceState) {
		// density and orderPrefs are set here, before the tick handler or any booking click can
		// read them.
		View v = lInflater.inflate(R.layout.frag_channellist, vg, false);
		tabIndicator = (TabPageIndicator) v.findViewById(R.id.channel__indicator);
		viewPager = (ViewPager) v.findViewById(R.id.channel_pager);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
		orderPrefs = getActivity().getSharedPreferences("order_info", Activity.MODE_PRIVATE);
		setupPages();
		return v;
	}

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Message 2 makes the current handler drop its pending tick messages, so marker
            // updates stop with the fragment.
            handler.sendEmptyMessage(2);
        }
        super.onDestroy();
    }
	
	@Override
	public void onResume() {
		// Refreshes the next booking alarm every time the guide comes back to the foreground.
		loadOrderList();
		super.onResume();
	}
	
	/**
	 * Pages are built fresh on demand and removed in destroyItem, so a page that the pager
	 * recreates fetches its day's events again. Neighbouring pages that the pager prepares early
	 * also trigger fetches.
	 */
	class EpgPagerAdapter extends PagerAdapter {
		String[] titles;
		public EpgPagerAdapter(String[] titles){
			this.titles = titles;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The titles are HTML so the day character and the small date can be styled
			// differently on each tab.
			return Html.fromHtml(titles[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {			
			View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.page_eventlist, container, false);
			ListView eventListView = (ListView) itemView.findViewById(R.id.page_eventlist);
			// The fetch starts before the page is added; its reply binds the list later, so a page
			// is empty until then.
			loadEvents(position,eventListView);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its root view, as returned by instantiateItem.
			return (view == object);
		}	
	}
	
	/**
	 * Adapter for one day's events. items is the same list that loadEvents filtered, trailer row
	 * included. playingItem is the row last bound with status "0".
	 */
	class EventListAdapter2 extends BaseAdapter {
		List<EventListObject.EventListItem> items = new ArrayList<EventListObject.EventListItem>();
		private EventListObject.EventListItem playingItem;
		public EventListAdapter2(List<EventListObject.EventListItem> its){
			items = its;
		}
		/**
		 * Moves the playing mark one row down. For example, with the playing item at index 3 of 6,
		 * index 4 becomes "0", index 3 becomes "-1", and currentEvent becomes item 4. Nothing
		 * changes when there is no playing item or it is the last row.
		 */
		public void moveToNext(){
			if( items == null || items.size() <= 0 || playingItem == null ) return;
			if (items.size() == items.indexOf(playingItem) + 1) {
				return;
			}
			items.get(items.indexOf(playingItem) + 1).setStatus("0");
			items.get(items.indexOf(playingItem)).setStatus("-1");
			currentEvent = items.get(items.indexOf(playingItem) + 1);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() { return items.size(); }

		@Override
		public Object getItem(int position) { return items.get(position); }

		@Override
		public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// Rows are recycled, so every view state set below (label, colours, visibility) is
			// reset for each position rather than assumed.
			if( itemView == null){
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sub_program, parent, false);
			}
			final Resources rc = getResources();
			final EventListObject.EventListItem item = items.get(position);
			TextView eventTitle = (TextView) itemView.findViewById(R.id.event_name);
			eventTitle.setText(item.getEvent_name());
			
			String startTimeDesc = DateUtil.formatHourMinute(item.getStart_time());
			TextView timeText = (TextView) itemView.findViewById(R.id.event_starttime);

			ImageView labelView = (ImageView) itemView.findViewById(R.id.event_label);
			int labelTint = R.color.color_9;
			
			// Status "-1" means a past event that can be watched back, "0" means playing, and any
			// other value means bookable. Bookable rows are tinted grey when is_order is negative
			// and theme-coloured when booked.
			if (item.getStatus().equals("-1")){
				labelView.setImageResource(R.drawable.ic_epg_lookback);
			}else if(item.getStatus().equals("0")){
				labelView.setImageResource(R.drawable.ic_epg_playing);
				labelTint = AppConfig.themeColor;
			}else{
				labelView.setImageResource(R.drawable.ic_epg_order);
				if (item.getIs_order() < 0) {
					labelTint = R.color.color_9;
				}else{
					labelTint = AppConfig.themeColor;
				}
				
			}
			labelView.setColorFilter(rc.getColor(labelTint));

			timeText.setText(startTimeDesc);
			itemView.findViewById(R.id.event_info).setVisibility(View.VISIBLE);
			// The marker is hidden by default and shown again only on the playing row, because a
			// recycled view may still show it.
			itemView.findViewById(R.id.event_angle).setVisibility(View.INVISIBLE);
			
			// The trailer row that loadEvents appended shows the day's closing time in place of a
			// start time and hides its info block.
			if (position == items.size()-1) {
				timeText.setText(DateUtil.formatHourMinute(item.getEnd_time()));
				itemView.findViewById(R.id.event_info).setVisibility(View.GONE);
			}
			// The trailer is a copy of the last event, so the position check keeps the playing
			// mark and marker on the real row only.
			if( item.getStatus().equals("0") && position != items.size()-1  ){
				playingItem = item;
				playingAdapter = this;
				eventTitle.setTextColor(getResources().getColor(AppConfig.themeColor));
				angleView = (ImageView) itemView.findViewById(R.id.event_angle);
				angleView.setVisibility(View.VISIBLE);
				// Binding the playing row restarts the 2 s ticks on the current handler.
				if (handler != null) {
				    handler.sendEmptyMessage(1);
				}
			}else{
				eventTitle.setTextColor(getResources().getColor(R.color.black));
			}
			
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only future events ("1") can be booked or cancelled: a non-negative is_order
					// means booked, so the tap cancels; otherwise it books.
					if(item.getStatus().equals("1")){
						
						if (item.getIs_order() >=0 ) {
							///media/event/cancel_order?accesstoken=token&chnlid=chnlid&eventid=eventid&ordertime=time
							String cancelOrderUrl = AppConfig.slaveUrl+"media/event/cancel_order?" + "accesstoken=" + AppConfig.accessToken+
									"&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
							JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, cancelOrderUrl, null,
									new JSONApiHelper.StringResponseListener() {

										@Override
										public void onResponse(String content) {
											
											if (content != null) {
												try {
													JSONObject jsonObject = new JSONObject(content);
													int ret = jsonObject.getInt("ret");
													// On success the row flips to unbooked and the
													// matching entry is removed from "orders". For
													// example, removing "c1 e2 200" from "c1 e1 100;c1
													// e2 200" gives "c1 e1 100;", then the trailing ";"
													// is stripped and order_num becomes 1.
													if (ret == 0) {
														item.setIs_order(-1);
														notifyDataSetChanged();
														loadOrderList();
														SharedPreferences.Editor editor = orderPrefs.edit();
														String str = orderPrefs.getString("orders", "");
														String[] strings = str.split(";");
														// "".split(";") yields one empty element, so the
														// isEmpty check is what catches a missing list;
														// preferences are then left untouched.
														if (TextUtils.isEmpty(str) || strings.length == 0)return;
														String newStr = channelId + " " + item.getEvent_id()  +" " + item.getStart_time();
														String order = "";
														for (int i = 0; i < strings.length; i++) {
															if (!strings[i].equals(newStr)) {
																order += strings[i];
																if (i != strings.length -1) {
																	order += ";"; 
																}
															}
														}
//														去除最后的“；”
														if (!order.isEmpty() && (order.charAt(order.length()-1) + "").equals(";")) {
															order = order.substring(0,order.length()-1);
														}
														editor.putString("orders", order);
														int order_num = 0;
														if (!order.isEmpty()) {
															order_num = order.split(";").length;
														}
														editor.putInt("order_num", order_num);
														editor.commit();
													}else{
														showTipDialog("操作失败");
													}
												} catch (JSONException e) {
													showTipDialog("操作失败");
												}
											}else{
												showTipDialog(MobileApplication.instance.getString(R.string.error_no_internet));
											}
											
										}
									});

						}else{
							
							
							// Booking is refused when the event starts within heartbeatSeconds,
							// because loadOrderList only sets alarms beyond that margin.
							if (item.getStart_time() - DateUtil.getCurrentSeconds() > AppConfig.heartbeatSeconds) {
								// Rounds down to the whole minute, for example 1000 s becomes 960
								// s, so bookings are matched by minute and not by exact second.
								final long startTime = (item.getStart_time()/60) * 60;
								String getOrderUrl = AppConfig.slaveUrl + "media/event/get_order_list?accesstoken="+ AppConfig.accessToken +
										"&pageidx=1&pagenum=10&starttime=" + startTime ;
								JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, getOrderUrl, null, new JSONApiHelper.StringResponseListener() {
									
									@Override
									public void onResponse(String content) {
										
										if (content != null) {
											Gson gson = new GsonBuilder().create();
											OrderListObject orderListObject = gson.fromJson(content, OrderListObject.class);
											// The server lists up to 10 orders from that minute.
											// If the first one also falls in this minute, two
											// bookings would clash, which leads to the replace
											// question; otherwise the event is booked directly.
											if (orderListObject.getOrderInfoList() != null && orderListObject.getOrderInfoList().size() > 0 && (orderListObject.getOrderInfoList().get(0).getStart_time()/60)*60 == startTime) {
											    final OrderInfo info = orderListObject.getOrderInfoList().get(0);
											    //Check order
											    if (info.getEvent_id().equals(item.getEvent_id())) return;
											    // The replace question needs the guide; left meanwhile, nothing is booked.
											    if (!isAdded()) return;
										        MessageDialog dlg = new MessageDialog();
										        dlg.show(getFragmentManager(), "replace");
										        // Runs the show transaction at once so the dialog is
										        // attached before its text, buttons and callback are
										        // set.
										        getFragmentManager().executePendingTransactions();
										        dlg.setButtonTexts("是否用 " + item.getEvent_name() +"(" + getArguments().getString("channel_name", null) + ") 替换掉   " + info.getEvent_name() + "("+info.getChnl_name()+") ?", "替换", "", "取消");
										        dlg.setButtonVisibility(View.VISIBLE, View.VISIBLE,View.GONE, View.VISIBLE);
										        dlg.setCallback(new DialogResultListener() {
										            @Override public void onResult(int r) {
										                // Any result other than 102 leaves both bookings as
										                // they are.
										                if( r != 102 ) return;
										                //cancel order first
										                String cancelOrderUrl = AppConfig.slaveUrl+"media/event/cancel_order?" + "accesstoken=" + AppConfig.accessToken
										                        + "&chnlid=" + info.getChnl_id() +
										                        "&eventid=" + info.getEvent_id() + "&ordertime=" + info.getStart_time();
										                // The old booking is cancelled first, and the new
										                // one is booked only after the cancel returns ret 0.
										                // If the cancel fails, the existing booking stays in
										                // place.
										                JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, cancelOrderUrl, null, new JSONApiHelper.StringResponseListener() {
                                                            
                                                            @Override
                                                            public void onResponse(String content) {
                                                                if( content != null ){
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(content);
                                                                        int ret = jsonObject.getInt("ret");
                                                                        // Only this reply decides whether the new booking
                                                                        // exists, so the tips below report the combined
                                                                        // result of cancel and book.
                                                                        if( ret == 0){
                                                                            //Order New One
                                                                            String url = AppConfig.slaveUrl+"media/event/set_order?"+
                                                                                    "accesstoken=" + AppConfig.accessToken + "&chnlid=" + channelId +
                                                                                    "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
                                                                            JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, url, null,
                                                                                    new JSONApiHelper.StringResponseListener() {

                                                                                        @Override
                                                                                        public void onResponse(String content) {
                                                                                            if( content != null ){
                                                                                                try {
                                                                                                    JSONObject jsonObject = new JSONObject(content);
                                                                                                    int ret = jsonObject.getInt("ret");
                                                                                                    if( ret == 0){
                                                                                                        showTipDialog("替换成功！");
                                                                                                        item.setIs_order(1);
                                                                                                        notifyDataSetChanged();
                                                                                                        loadOrderList();
                                                                                                    }else{
                                                                                                        showTipDialog("替换失败！");
                                                                                                    }
                                                                                                } catch (JSONException e) {
                                                                                                    showTipDialog("替换失败！");
                                                                                                }
                                                                                            }else{
                                                                                                showTipDialog(MobileApplication.instance.getString(R.string.error_no_internet));
                                                                                            }
                                                                                        }
                                                                                    });
                                                                        }else{
                                                                            showTipDialog("替换失败！");
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        showTipDialog("替换失败！");
                                                                    }
                                                                }else{
                                                                    showTipDialog(MobileApplication.instance.getString(R.string.error_no_internet));
                                                                }
                                                            }
                                                        });
										            }
										        });
										        
								
								
									
											}else{
												
											// No clash in that minute, so the event is booked
											// directly.
											String url = AppConfig.slaveUrl+"media/event/set_order?"+
													"accesstoken=" + AppConfig.accessToken + "&chnlid=" + channelId + 
													"&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
											JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
												
												@Override
												public void onResponse(String content) {
													if (content != null) {
														try {
															JSONObject jsonObject = new JSONObject(content);
															int ret = jsonObject.getInt("ret");
															// On success the entry is appended. For example, ""
															// becomes "c1 e1 100" with order_num 1, and adding
															// "c1 e2 200" gives "c1 e1 100;c1 e2 200" with
															// order_num 2.
															if (ret == 0) {
																item.setIs_order(1);
																notifyDataSetChanged();
																loadOrderList();
																SharedPreferences.Editor editor = orderPrefs.edit();
																String str = orderPrefs.getString("orders", "");
																int order_num = orderPrefs.getInt("order_num", 0);
																String newStr = channelId + " " + item.getEvent_id() +" " +item.getStart_time()  ;
																if (!TextUtils.isEmpty(str)) {
																	 str += ";";
																}
																	 str += newStr;
																 editor.putString("orders", str);
																 // The count is always recomputed from the stored
																 // string rather than taken from the previous
																 // order_num value.
																 order_num = 0;
																 if (!str.isEmpty()) {
																	 order_num =str.split(";").length; 
																}
																 editor.putInt("order_num", order_num);
																 editor.commit();
															}else {
																showTipDialog("操作失败！");
															}
														} catch (JSONException e) {
															showTipDialog("操作失败！");
														}
													}else {
														showTipDialog(MobileApplication.instance.getString(R.string.error_no_internet));
													}
												}
												});
											}
										}else {
											showTipDialog(MobileApplication.instance.getString(R.string.error_no_internet));
										}
									}
									
									
									 
								});
						} else{
							
								showTipDialog("节目即将播放，不能预定");
							
							}
						}
						
					}else if (item.getStatus().equals("0")) {
						// A playing row opens live playback of the channel.
						LivePlayerLauncher.startLive(getContext(), channelId,item.getLabels_name(), 4L);
					}else if (item.getStatus().equals("-1")) {
							LivePlayerLauncher.startLookBack(getContext(), channelId, item.getEvent_id(), item.getStart_time()+"", item.getLabels_name(), 4L);
							// Look-back playback is started and the hosting activity is then
							// closed.
							getActivity().finish();
					}
				}
			});
			
			// Message 1 is the marker tick and message 2 stops ticking. The handler is replaced on
			// each bind, and the tick reads the shared currentEvent, angleView and playingAdapter.
			handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case 1:
						long time = System.currentTimeMillis() / 1000;
						// Ticks are 2 s apart and may come late, so the first one at or past the
						// end falls within 2 s after it.
						if (currentEvent != null  && time >= currentEvent.getStart_time() && time <= currentEvent.getEnd_time() + 2) {
							// On that first tick at or past the end the marker moves to the next
							// event, and only while today's page is showing.
							if (time >= currentEvent.getEnd_time() && offsets[viewPager.getCurrentItem()] == 0 ) {
								System.out.println("uodate upodate update");
								playingAdapter.moveToNext();
								handler.removeMessages(1);
							}
							// Worked example: density 2, a 3600 s event and 1800 s elapsed give
							// 0.5 × 55 × 2 = 55 px. With a 20 px marker this is capped at screen
							// width minus 10, then 10 is subtracted, so topMargin is 45. At the
							// event's start the value is 0 - 10, which is clamped to 0.
							long videoLength = currentEvent.getEnd_time() - currentEvent.getStart_time();
							ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) angleView.getLayoutParams();
							layoutParams.topMargin =  ((int) (Math.max(0, Math.min( ((time - currentEvent.getStart_time()) * 1.0/videoLength) * 55 * density, angleView.getResources().getDisplayMetrics().widthPixels - angleView.getWidth()/2) - angleView.getWidth()/2)) );
							angleView.setLayoutParams(layoutParams);
							
							// Repeats every 2 s while the current event is running; once the time
							// is before its start or over 2 s past its end, updates stop.
							handler.sendEmptyMessageDelayed(1, 2000);
						}else {
							handler.removeMessages(1);
							return;
						}						
						break;
					case 2:
					    handler.removeMessages(1);
	                    break;
					default:
						break;
					}
					// Every handled tick also falls through to the default Handler processing.
					super.handleMessage(msg);
				};
			};
			return itemView;
		}
	}
	
}
