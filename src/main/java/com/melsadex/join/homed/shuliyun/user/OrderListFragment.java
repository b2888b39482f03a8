/*
 * Shows the signed-in user's booked programme orders as a swipeable list grouped into today,
 * tomorrow and later, with single-item swipe delete and a multi-select edit mode for bulk
 * cancellation. Each resume fetches the order list from the server; a successful response replaces
 * allOrders, rebuildList turns it into displayedOrders with section header entries, and the
 * adapter renders headers and orders from that one list. The shared state is editMode (1 normal, 2
 * editing), selectedMap keyed by event id and selectedCount, which the toolbar buttons, item
 * clicks and row rendering all read or change. A Handler redraws the list every second so
 * countdowns stay current, and it is stopped in onPause.
 */
package com.melsadex.join.homed.shuliyun.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.melsadex.join.animation.CollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.shuliyun.account.LoginActivity;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Toggles between normal mode (1) and edit mode (2); the same toolbar button serves both
     * directions and its label is switched by enterEditMode and exitEditMode.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(editMode == 1) enterEditMode();
			else exitEditMode();
		}
	};
	View.OnClickListener deleteClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// i counts selected orders as they are sent, so only the request for the last selected
			// one (i equal to selectedCount) asks for a reload; with three selected, the first two
			// calls pass false and the third passes true, giving one refresh instead of three.
			int i = 0;
			for(OrderListObject.OrderInfo info : allOrders) {
				// rebuildList and the select helpers put an entry for every order's event id, so
				// this lookup finds a value for each order in allOrders.
				if(selectedMap.get(info.getEvent_id())) {
					++i;
					cancelOrder(info.getChnl_id(), 
							info.getEvent_id(),
							info.getStart_time(),
							i == selectedCount);
					
				}
			}
			// Edit mode is left right away, without waiting for the cancel responses, which arrive
			// asynchronously.
			exitEditMode();
		}
	};
	
    private void initViews(View v) {
        // These three titles double as the event ids of the section header entries, so getView and
        // onItemClick recognise a header by checking whether its id is in this list.
        tabTitles = new ArrayList<String>();
        tabTitles.add("今天");
        tabTitles.add("明天");
        tabTitles.add("更多");
        listView = (ListView) v.findViewById(R.id.listview);
        loginTipView = v.findViewById(R.id.tip_login);
        noDataView = v.findViewById(R.id.view_nodata);
        popView = v.findViewById(R.id.popView);
        loadingView = (GifView) v.findViewById(R.id.loadingview);
        
        /*top tool bar*/
        // back
        TextView toolbarLeftView = (TextView) v.findViewById(R.id.toolbar_left);
        IconFontHelper.applyIconFont(toolbarLeftView);
        // set selectAll
        selectAllButton = (TextView) v.findViewById(R.id.allSelect);
        selectAllButton.setSelected(false);
        // set delete
        deleteButton = (TextView) v.findViewById(R.id.delete);
        // named toolbar
        TextView titleText = (TextView) v.findViewById(R.id.toolbar_center);
        titleText.setText("我的预约");
        // for login
        ((TextView) v.findViewById(R.id.textview_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        // edit button
        editButton = (TextView) v.findViewById(R.id.toolbar_right);
        // Stays hidden until showList finds at least one order to edit.
        editButton.setVisibility(View.INVISIBLE);
        toolbarLeftView.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			// Leaves edit mode before navigating back so the selection bar and list state are
    			// reset.
    			if(editMode == 2) {
    				exitEditMode();
    			}
    			getActivity().onBackPressed();
    		}
    	});
        selectAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(!selectAllButton.isSelected()) selectAll();
				else deselectAll();
			}
		});
        deleteButton.setOnClickListener(deleteClickListener);
        editButton.setOnClickListener(editClickListener);
    }

    private void cancelOrder(String chnlid, String eventid, long starttime, final boolean reload) {
    	// Sends one cancel request per order; the order is identified by channel id, event id and
    	// start time, and the start time is sent as its decimal string.
    	final String APIUrl = AppConfig.apiBaseUrl + "media/event/cancel_order";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("chnlid", chnlid);
        params.put("eventid", eventid);
        params.put("ordertime", starttime + "");
        JSONApiHelper.callJSONAPI(MobileApplication.instance,
                JSONApiHelper.CallbackType.ForceUpdate,
                APIUrl,
                params,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // A null response is ignored with no message; only a parsed non-zero ret
                        // or unparsable JSON shows the failure toast.
                        if (null != response ) {
                            try {
								JSONObject obj = new JSONObject(response);
								int ret = obj.getInt("ret");
								// On success the list is refetched only when the caller asked for
								// it, which lets bulk delete refresh once after its last request.
								if(ret == 0 && reload) {
									loadOrders();
								}
								if(ret != 0) Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
							}

                        }
                    }
                }
        );
    }
    // a placeholder entry whose id is the title marks the start of a section
    private void addSection(String s, List<OrderListObject.OrderInfo> al){
    	if(al.size() > 0){
    		OrderListObject.OrderInfo sd1 = new OrderListObject.OrderInfo();
    		sd1.setEvent_id(s);
    		sd1.setEvent_name(s);
    		displayedOrders.add(sd1);
	    	for(OrderListObject.OrderInfo c : al){
	    		displayedOrders.add(c);
	    	}
    	}
    }
    
    /**
     * Disables and hides the edit button, and swaps the list for the empty-state view only if the
     * list is not already gone.
     */
    private void showNoData() {
        editButton.setClickable(false);
    	editButton.setVisibility(View.INVISIBLE);
    	if(listView.getVisibility() != View.GONE) {
        	noDataView.setVisibility(View.VISIBLE);
        	listView.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Counterpart of showNoData: re-enables the edit button and brings the list back only when it
     * is not already visible.
     */
    private void showList() {
        editButton.setClickable(true);
    	editButton.setVisibility(View.VISIBLE);
    	if(listView.getVisibility() != View.VISIBLE) {
        	noDataView.setVisibility(View.GONE);
        	listView.setVisibility(View.VISIBLE);
    	}
    }
    
    OrderListAdapter adapter;
    
    public static List<String> tabTitles;
    /**
     * -1001 is the value this field starts with.
     */
    public static int selectedPosition = -1001;
    /**
     * Day offsets passed to TimeFormatter.getDayStartTime: 1 gives the start of tomorrow and 2 the
     * start of the day after, which are the two boundaries rebuildList splits on.
     */
    public static final int dayOffsets[] = {1, 2};
    /**
     * What the adapter shows: header entries interleaved with orders, built from allOrders by
     * rebuildList.
     */
    private List<OrderListObject.OrderInfo> displayedOrders = new ArrayList<OrderListObject.OrderInfo>();
    /**
     * The orders from the last successful fetch, without headers; selection, select-all and bulk
     * delete all work on this list.
     */
    private List<OrderListObject.OrderInfo> allOrders = new ArrayList<OrderListObject.OrderInfo>();
    /**
     * Selection state per event id, which getChildView reads to draw the check marks and which
     * bulk delete scans.
     */
    private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * Number of true entries in selectedMap, kept in step by selectAll, deselectAll, rebuildList
     * and onItemClick and shown in the delete button label.
     */
    private int selectedCount = 0;
    /* to indicate the view is for editing */
    private int editMode = 1;
    
    private void enterEditMode(){
    	editMode = 2;
    	editButton.setText("取消");
    	// Only the first open swipe item is closed; an index of -1 is skipped.
    	List<Integer> l = adapter.mItemManger.getOpenItems();
    	if(l!=null && l.size() > 0){
        	if(l.get(0)!=-1) adapter.mItemManger.closeItem(l.get(0));
    	}
   		popView.setVisibility(View.VISIBLE);
    	adapter.notifyDataSetChanged();
    	// Every entry into edit mode starts with nothing selected.
    	deselectAll();
    }
    
    private void exitEditMode(){
    	editMode = 1;
    	editButton.setText("编辑");
   		popView.setVisibility(View.GONE);
		// Redraws rows so check boxes are hidden and swiping is enabled again.
		adapter.notifyDataSetChanged();
    }
    
    // button for editing mode
    TextView editButton;
    private View popView;
    private TextView selectAllButton;
    private TextView deleteButton;
    
    private View loginTipView;
    private View noDataView;
    GifView loadingView;
    ListView listView;

    private void loadOrders() {
        // Requests up to 100 orders from page 1, starting from the current time as given by
        // TimeFormatter.getCurrentTime.
        String APIUrl = AppConfig.apiBaseUrl + "media/event/get_order_list"
                + "?accesstoken=" + AppConfig.accessToken
                + "&pageidx=1&pagenum=100&starttime="
                + TimeFormatter.getCurrentTime();
        // allOrders is emptied before the request, so until the response arrives select-all and
        // bulk delete see no orders.
        allOrders.clear();
        JSONApiHelper.callJSONAPI(MobileApplication.instance,
        		JSONApiHelper.CallbackType.ForceUpdate,
                APIUrl,
                null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (null != response) {
                            if(loadingView.getVisibility() != View.GONE){
                            	loadingView.setHide();
                            }
                            // A body that is empty or not JSON parses to null and shows no data.
                            OrderListObject orderInfo = JsonUtils.fromJson(response, OrderListObject.class);
                            // check data is valid
	        				if (orderInfo != null && orderInfo.getOrderInfoList() != null &&
                                    orderInfo.getOrderInfoList().size() > 0) {
	        					// The response's list becomes allOrders itself, replacing the
	        					// emptied list rather than filling it.
	        					allOrders = orderInfo.getOrderInfoList();
	        					rebuildList();
                                // Removing pending ticks before sending a new one keeps a single
                                // one-second refresh loop running however many times orders are
                                // reloaded.
                                refreshHandler.removeMessages(0);
                                refreshHandler.sendEmptyMessage(0);
                                // schedule a reminder for the first order that starts far enough ahead
                                for(OrderListObject.OrderInfo info : orderInfo.getOrderInfoList()){
                                	// Only the first order whose start lies more than
                                	// orderReminderLeadTime ahead gets a reminder; the break stops
                                	// after that one.
                                	if((info.getStart_time() - TimeFormatter.getCurrentTime()) > AppConfig.orderReminderLeadTime){
                                		MobileApplication.instance.scheduleOrderReminder(info);
                                		break;
                                	}
                                }
	        				} else {
                                // An empty or missing order list falls back to the empty state, as
                                // does a null response below.
                                showNoData();
	        				}
                        } else {
                            showNoData();
                        }
                    }
                }
        );
    }
    
	public void selectAll() {
		selectAllButton.setText("取消全选");
    	selectAllButton.setSelected(true);
		// The count is set straight from the number of orders, not counted up from the map.
		selectedCount = allOrders.size();
		for(OrderListObject.OrderInfo info : allOrders) {
			selectedMap.put(info.getEvent_id(), true);
		}
		deleteButton.setText("删除(" + selectedCount + ")");
		// Redraws rows with the new check marks.
		adapter.notifyDataSetChanged();;
	}
	
	public void deselectAll() {
		selectAllButton.setText("全选");
    	selectAllButton.setSelected(false);
		selectedCount = 0;
		for(OrderListObject.OrderInfo info : allOrders) {
			selectedMap.put(info.getEvent_id(), false);
		}
		deleteButton.setText("删除");
		adapter.notifyDataSetChanged();
	}
	
    void rebuildList() {
        // Selection is reset along with the display list, so a reload drops any previous
        // selection.
        displayedOrders.clear();
        selectedMap.clear();
        selectedCount = 0;
        /* Split orders into today, tomorrow and later */
        long startOfTomorrow = TimeFormatter.getDayStartTime(dayOffsets[0]);
        long startOfDayAfterTomorrow = TimeFormatter.getDayStartTime(dayOffsets[1]);
        List<OrderListObject.OrderInfo> today = new ArrayList<OrderListObject.OrderInfo>();
        List<OrderListObject.OrderInfo> tomorrow = new ArrayList<OrderListObject.OrderInfo>();
        List<OrderListObject.OrderInfo> later = new ArrayList<OrderListObject.OrderInfo>();
        for (OrderListObject.OrderInfo info : allOrders) {
    		selectedMap.put(info.getEvent_id(), false);
            // Buckets by start time against the two day boundaries: an order at 10:00 the day
            // after tomorrow goes to later, one at 10:00 tomorrow to tomorrow, and anything before
            // the start of tomorrow, including times already past, goes to today.
            if (info.getStart_time() >= startOfDayAfterTomorrow)
                later.add(info);
            else if(info.getStart_time() >= startOfTomorrow)
                tomorrow.add(info);
            else 
                today.add(info);            
        }
        // Sections are added in title order, so headers always read today, tomorrow, later.
        addSection(tabTitles.get(0), today);
        addSection(tabTitles.get(1), tomorrow);
        addSection(tabTitles.get(2), later);
        
        showList();
        // The adapter is filled with a fresh copy of displayedOrders' contents, since replaceAll
        // clears it and then adds everything.
        adapter.replaceAll(displayedOrders);        
    }


    @Override
    @SuppressLint("HandlerLeak")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_orderlist, container, false);

        initViews(v);
        // The adapter starts empty; rows appear once loadOrders succeeds and rebuildList calls
        // replaceAll.
        adapter = new OrderListAdapter(getActivity(), new ArrayList<OrderListObject.OrderInfo>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Each message redraws the list and posts the next one a second later, which keeps the
        // remaining-time labels counting down; onPause removes pending messages to stop the loop
        // and loadOrders starts it again.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                sendEmptyMessageDelayed(0, 1000);
                super.handleMessage(msg);
            }
        };

        return v;

    }
    
    public class OrderListAdapter extends ArraySwipeAdapter<OrderListObject.OrderInfo> {
        /**
         * Tracks which rows are swiped open; the fragment also uses it to close an open row before
         * edit mode or on an item click.
         */
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

        public OrderListAdapter(Context context, List<OrderListObject.OrderInfo> data) {
            super(context, 0, data);
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        class GroupHolder {
            TextView label;
        }
        
        class ItemHolder implements View.OnClickListener{
            SwipeLayout swipeLayout;
            TextView nameView;
            TextView startTimeView;
            TextView remainingView;
            TextView checkBox;
            TextView channelView;
            OrderListObject.OrderInfo orderInfo;
            int position;
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
		                case R.id.listview_sure_delete:
		                    // Collapses the row's swipe layout before anything is removed so the
		                    // deletion is animated.
		                    final CollapseAnimation collapse = new CollapseAnimation(swipeLayout, -1, 0);
		                    collapse.setAnimationListener(new Animation.AnimationListener() {

		                        @Override
		                        public void onAnimationStart(Animation animation) {

		                        }

		                        @Override
		                        public void onAnimationEnd(Animation animation) {
		                            // After the collapse the row is hidden, removed from the
		                            // adapter and the cancel request is sent with reload true, so
		                            // the list is refetched afterwards.
		                            swipeLayout.setVisibility(View.GONE);
		                            collapse.finish();
		                            adapter.remove(orderInfo);
		                            cancelOrder(orderInfo.getChnl_id(), orderInfo.getEvent_id(), 
		                            		orderInfo.getStart_time(), true);
		                        }

		                        @Override
		                        public void onAnimationRepeat(Animation animation) {

		                        }
		                    });
		                    // The collapse lasts 50 ms, and the row is closed in the swipe manager
		                    // before it starts.
		                    collapse.setDuration(50);
		                    mItemManger.closeItem(position);
		                    swipeLayout.startAnimation(collapse);
		                    break;
		            }
			}
        }

        public View getGroupView(int position, View convertView, ViewGroup parent, OrderListObject.OrderInfo order) {

            GroupHolder gholder;
	        // Headers and orders use different layouts, so a recycled view is reused as a header
	        // only when its tag is a GroupHolder and is inflated again otherwise.
	        if (convertView != null && convertView.getTag() instanceof GroupHolder) {
	            gholder = (GroupHolder) (convertView.getTag());
	        } else {
                gholder = new GroupHolder();
	            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	            convertView = inflater.inflate(R.layout.list_item_history_group, parent, false);
                gholder.label = ((TextView) convertView.findViewById(R.id.group));
                convertView.setTag(gholder);
	        }
	        // Header entries carry the section title in their event name as well as their id.
	        gholder.label.setText(order.getEvent_name());
	        return convertView;
        }

        public View getChildView(final int position, View convertView, final ViewGroup parent, final OrderListObject.OrderInfo order) {

            ItemHolder cholder;
            boolean newOne = true;
        	// A recycled view is reused only if it already has an ItemHolder; newOne records
        	// whether the view was inflated here, which decides how the swipe manager is told
        	// about it below.
        	if (convertView != null && convertView.getTag() instanceof ItemHolder) {
                cholder = (ItemHolder) (convertView.getTag());
        		newOne = false;
        	}
        	else {
	        	cholder = new ItemHolder();
	        	LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        	convertView = inflater.inflate(R.layout.list_item_orderlist_child, parent, false);
                cholder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
                cholder.nameView = (TextView) convertView.findViewById(R.id.name);
                cholder.startTimeView = (TextView) convertView.findViewById(R.id.starttime);
                cholder.remainingView = (TextView) convertView.findViewById(R.id.lasttime);
                cholder.checkBox = (TextView) convertView.findViewById(R.id.checkbox);
                cholder.channelView = (TextView) convertView.findViewById(R.id.channelname);
                IconFontHelper.applyIconFont(cholder.checkBox);
	            // The holder itself handles the confirm-delete button and reads orderInfo and
	            // position, which are refreshed on every bind below.
	            convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(cholder);
	            convertView.setTag(cholder);
        	}
            // Resets the background on every bind because a recycled view may still carry the
            // selected highlight from another order.
            convertView.setBackgroundColor(getResources().getColor(R.color.white));
        	cholder.orderInfo = order;
            cholder.position = position;
            cholder.swipeLayout.setVisibility(View.VISIBLE);
            if(editMode == 2) {
        		cholder.checkBox.setVisibility(View.VISIBLE);
        		// In edit mode swiping is disabled so a tap only toggles the check mark.
        		cholder.swipeLayout.setSwipeEnabled(false);
            	if(selectedMap.get(order.getEvent_id())) {
            		cholder.checkBox.setText(getResources().getString(R.string.icon_selected));
            		cholder.checkBox.setTextColor(getResources().getColor(R.color.selected));
                    convertView.setBackgroundColor(getResources().getColor(R.color.lightpick));
            	}
            	else {
            		cholder.checkBox.setText(getResources().getString(R.string.icon_unselected));
            		cholder.checkBox.setTextColor(getResources().getColor(R.color.unselected));
            	}
            }
            else {
        		cholder.checkBox.setVisibility(View.GONE);
        		cholder.swipeLayout.setSwipeEnabled(true);
            }
            
            String startTimeString = TimeFormatter.formatTime(order.getStart_time());
            // Remaining time is the start time minus TimeFormatter's current time, in that same
            // unit.
            long remainingTime = order.getStart_time() - TimeFormatter.getCurrentTime();

            cholder.nameView.setText(order.getEvent_name());
            cholder.startTimeView.setText(startTimeString);

            // An order already started triggers a fresh load; one more than 300 ahead hides the
            // countdown; anything from 0 to 300 shows it, so an order 120 ahead displays
            // formatDuration(120).
            if(remainingTime < 0)
            	loadOrders();
            else if(remainingTime > 300)
                cholder.remainingView.setVisibility(View.GONE);
            else{
                cholder.remainingView.setText(TimeFormatter.formatDuration(remainingTime));
                cholder.remainingView.setVisibility(View.VISIBLE);
            }
            cholder.channelView.setText(order.getChnl_name());
            
            if(newOne){
                // A newly inflated view is registered with the swipe manager, while a recycled one
                // only has its position updated.
                mItemManger.initialize(convertView, position);
            } else {
                mItemManger.updateConvertView(convertView, position);
            }

            return convertView;
		}
        
	    public void replaceAll(List<OrderListObject.OrderInfo> list){
	    	clear();
	    	addAll(list);
            notifyDataSetChanged();
	    }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	OrderListObject.OrderInfo e = (OrderListObject.OrderInfo) getItem(position);
        	// Header entries are told apart from orders only by their id matching one of the
        	// section titles.
        	if(tabTitles.contains(e.getEvent_id())) {
        		convertView = getGroupView(position, convertView, parent, e);
        	}
        	else {
        		convertView = getChildView(position, convertView, parent, e);
        	}
        	return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
        OrderListObject.OrderInfo e = (OrderListObject.OrderInfo) adapter.getItem(position);
    	// Taps on section headers do nothing.
    	if(tabTitles.contains(e.getEvent_id())) return;
    	if(editMode == 2) {
    		// In edit mode a tap flips the order's selection and moves selectedCount by one in the
    		// matching direction, then updates the delete button label with the new count.
    		boolean s = selectedMap.get(e.getEvent_id());
    		if(s) --selectedCount;
    		else ++selectedCount;
    		selectedMap.put(e.getEvent_id(), !s);
    		adapter.notifyDataSetChanged();
    		deleteButton.setText("删除(" + selectedCount + ")");
    	}
    	else {
	    	// In normal mode a tap closes the first open swipe row, as entering edit mode does.
	    	List<Integer> l = adapter.mItemManger.getOpenItems();
	    	if(l!=null && l.size() > 0){
	        	if(l.get(0)!=-1) adapter.mItemManger.closeItem(l.get(0));
	    	}
    	}
    }

    @Override
    public void onPause() {
    	super.onPause();
    	// Stops the per-second refresh while the fragment is not shown.
    	if (refreshHandler != null)
    		refreshHandler.removeMessages(0);
    	if (AppConfig.loginState >= 0) {
        	// For a non-negative login state, records the first order's event id, or the text null
        	// when no orders are held, together with the current time, under the user's id.
        	if(allOrders == null | allOrders.size() == 0)
        		dbHelper.getInstance(getActivity()).updateRecord(dbHelper.UpdateType.UpdateOrder,
        				"" + AppConfig.userId, "null", 
        				"" + TimeFormatter.getCurrentTime(), 0);
        	else
        		dbHelper.getInstance(getActivity()).updateRecord(dbHelper.UpdateType.UpdateOrder,
        				"" + AppConfig.userId, allOrders.get(0).getEvent_id(), 
        				"" + TimeFormatter.getCurrentTime(), 0);
    	}
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login state below 1 shows the login prompt and the empty state, yet the loading
        // indicator and fetch below still run either way.
        if (AppConfig.loginState < 1) {
            loginTipView.setVisibility(View.VISIBLE);
            showNoData();
        }
        else {
            loginTipView.setVisibility(View.GONE);
        }
        loadingView.setShow();
        loadOrders();
    }

    /**
     * Created in onCreateView; loadOrders and onPause both use it, and onPause checks it for null.
     */
    public Handler refreshHandler;
}
