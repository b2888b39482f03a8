/*
 * Shows one channel's program events for today and the previous seven days as swipeable tabs, one
 * list per day. initViews builds a title for each entry in dayOffsets and gives the pager a
 * DayPagerAdapter. Each page the adapter inflates calls loadDay, which fetches that day's events
 * through ApiManager, filters them by time window and status, and posts an EventListAdapter2 onto
 * the page's list. Tapping a row whose status is -1 opens VideoView_TV for that event and finishes
 * the host activity.
 */
package com.melsadex.join.homed.mobile.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.EventListObject.EventListItem;
import com.melsadex.join.homed.mobile.BaseFragment;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.VideoView_TV;
import com.melsadex.join.homed.mobile.widget.RatioImageView;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.join.homed.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BaseFragment {

    public static String TAG = "EventListFragment";

    public ViewPager pager;
    public TabPageIndicator tabIndicator;

    /**
     * Offsets in days from today, in tab order: index 0 is today and index 7 is seven days ago.
     * Both the tab titles and the request windows are looked up by page index in this array.
     */
    int[] dayOffsets = new int[] {
            0, -1, -2, -3, -4, -5, -6, -7
    };
    String[] dayTitles;
    String channelId;

    private void initViews(View v) {
        // The channel id comes from the id argument set by newInstance, and is sent with each
        // event request and each playback intent.
        channelId = getArguments().getString("id");
        dayTitles = new String[dayOffsets.length];
        // Offsets 0, -1 and -2 get a word prefix before the formatted month and day, while the
        // others show only the date, giving eight titles in all.
        for (int i=0; i< dayOffsets.length; i++) {
            if (dayOffsets[i] == -1) {
                dayTitles[i] =  "昨天" + DateUtil.formatDateOffsetMonthDay(dayOffsets[i]);
            } else if (dayOffsets[i] == 0) {
                dayTitles[i] =  "今天" + DateUtil.formatDateOffsetMonthDay(dayOffsets[i]);
            } else if (dayOffsets[i] == -2) {
                dayTitles[i] =  "前天" + DateUtil.formatDateOffsetMonthDay(dayOffsets[i]);
            } else {
                dayTitles[i] =  DateUtil.formatDateOffsetMonthDay(dayOffsets[i]);
            }
        }
        tabIndicator = (TabPageIndicator) v.findViewById(R.id.channel__indicator);
        pager = (ViewPager) v.findViewById(R.id.channel_pager);

        // Each title becomes one page, so the pager has as many pages as dayOffsets has entries.
        pager.setAdapter(new DayPagerAdapter(dayTitles));
        tabIndicator.setViewPager(pager);
    }

    public static EventListFragment newInstance(String channelid) {
        EventListFragment fragment = new EventListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", channelid);
        fragment.setArguments(bundle);
        return fragment;
    }

    class DayPagerAdapter extends PagerAdapter {
        String[] titles;

        public DayPagerAdapter(String[] titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
            ListView list= (ListView)v.findViewById(R.id.list);
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
            list.setDividerHeight(0);
            
            loadDay(pos, list);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, which keeps isViewFromObject's
            // identity check consistent.
            container.removeView((View)object);;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    public void loadDay(int dayOffset, final ListView list) {
        loadEvents(dayOffset, list);
    }
    
    class EventListAdapter2 extends BaseListAdapter2<EventListItem> {

        public EventListAdapter2(Activity activity, List<EventListItem> items) {
            super(activity, 2);
            setItems(items);
        }

        @Override
        protected View getView(View view, int position, final EventListItem item, ViewGroup parent) {
            if (view == null) {
                view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);
            }
            RatioImageView imgView = (RatioImageView) view.findViewById(R.id.img);
            if (item.getPoster_list() != null)
                ImageLoader.loadImage(imgView.getContext(), item.getPoster_list().getPostUrl(), imgView);

            TextView name = (TextView)view.findViewById(R.id.name);
            name.setText(item.getEvent_name());
            TextView start_time=(TextView)view.findViewById(R.id.title);
            // Shows the start and end times, each formatted by DateUtil.formatHourMinute and
            // joined by a hyphen.
            start_time.setText(DateUtil.formatHourMinute(item.getStart_time()) + "-" + DateUtil.formatHourMinute(item.getEnd_time()));
            
            view.findViewById(R.id.icon).setVisibility(View.GONE);
            name.setTextColor(EventListFragment.this.getResources().getColor(R.color.black));
            
            view.setOnClickListener(new View.OnClickListener(){
                
                @Override
                public void onClick(View v) {
                    // Only events with status -1 respond to a tap. The intent carries the channel,
                    // the event, the start time as a string, type 5 and action_param 4 as a long,
                    // and the host activity is finished once playback starts.
                    if (item.getStatus().equals("-1")) {
     
                        Intent i = new Intent(EventListFragment.this.getActivity(), VideoView_TV.class);
                        i.putExtra("channelid", channelId);
                        i.putExtra("eventid", item.getEvent_id());
                        i.putExtra("starttime", "" + item.getStart_time());
                        i.putExtra("type", 5);
                        i.putExtra("action_param", 4l);
                        i.putExtra("label", item.getLabels_name());
                        EventListFragment.this.startActivity(i);
                        EventListFragment.this.getActivity().finish();
                    }
                }
                
            });
            return view;
        }
    }

    /**
     * The parameter named dayOffsets is really the page index, used to look up the day offset in
     * the field this.dayOffsets.
     */
    public void loadEvents(int dayOffsets, final ListView listView) {

        // The window runs from the start of the chosen day to the start of the next one. For page
        // 3, offset -3 gives begin at the start of three days ago and end at the start of two days
        // ago.
        final Long beginTime = DateUtil.getDayStartSeconds(this.dayOffsets[dayOffsets]);
        final Long endTime=DateUtil.getDayStartSeconds(this.dayOffsets[dayOffsets]+1);
        //取节目单
       
        ApiManager.getInstance().getEventList(channelId,  1, 200, beginTime + "", endTime+ "", null, "246x138", 2,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        // A null result leaves the page's list without an adapter, as does a
                        // response with no event_list.
                        if (result != null) {
                            Gson mGson = new GsonBuilder().create();
                            final EventListObject mEvenlist = mGson.fromJson(result, EventListObject.class);
                            if (mEvenlist.getEvent_list() != null) {
                                List<EventListItem>   event_list =mEvenlist.getEvent_list();
                               
                                List<EventListItem> removeItem = new ArrayList<EventListObject.EventListItem>();
                                // Items are collected first and removed after the loop, because
                                // removing from the same list inside a for-each would throw
                                // ConcurrentModificationException. An event whose start_time
                                // equals endTime fails the half-open check and is dropped.
                                for (EventListItem mlist : event_list) {
                                	// keep only items whose status is neither "1" nor "0" and that start within the day
                                	if(!mlist.getStatus().equals("1") && !mlist.getStatus().equals("0")
                                			&& mlist.getStart_time()>=beginTime && mlist.getStart_time()<endTime)
                                	{
                                		continue;
                                	}
                                	removeItem.add(mlist);
								}
                               event_list.removeAll(removeItem);
                                if (event_list != null) {
                                    final EventListAdapter2 adapter = new EventListAdapter2(getActivity(), event_list);
                                    // The adapter is built in the callback and set through post,
                                    // so setAdapter runs on the list view's UI thread.
                                    listView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listView.setAdapter(adapter);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initViews runs before returning, so the pager and indicator are wired as soon as the
        // view is created.
        View v = inflater.inflate(R.layout.frag_channellist, container, false);
        initViews(v);
        return v;
    }
    
}
