/*
 * Shows and edits a user's weekly time periods by merging periods fetched from the server with
 * disabled periods that are kept only in the local PeriodDbHelper table. fetchGlobalRight runs on
 * every resume. It loads the server's per-day worktime list, groups it into PeriodItem rows by
 * start and end time, appends the locally stored rows and hands periodList to the swipe adapter.
 * Toggling a row, deleting a row or turning on the all-day switch first updates the local table
 * where needed, then posts every enabled period through buildPostBody. A post that succeeds
 * triggers another fetch. A single whole-day period on day 0, or an empty worktime list, is shown
 * as the all-day state, with the top switch turned on and locked.
 */
package com.melsadex.join.homed.mobile.parent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.ResultCallback;

import com.daimajia.swipe.SwipeLayout;
import com.melsadex.join.animation.SizeAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.network.DateUtil;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.widget.SlideSwitch;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeriodListActivity extends BaseToolBarActivity implements AdapterView.OnItemClickListener {

    PeriodAdapter adapter;
    PeriodDbHelper dbHelper;
    private ListView listView;
    /**
     * These are the rows in display order. The adapter is always filled from this list in the same
     * order, so an adapter position equals an index here, which the row switch listeners rely on.
     */
    private List<PeriodItem> periodList = new ArrayList<>();
    private String[] weekNames;
    private String userId;
    GlobalRightObject globalRight;
    /**
     * Mirrors the top switch. It is true while the server holds only the whole-day default, and it
     * stops the switch's open handler from repeating its work.
     */
    private boolean allDay = false;
    private SlideSwitch slideSwitch;

    /**
     * Serialises the day list for the weekday column, and for matching that column when a row is
     * deleted. Any list that holds 0 becomes "0"; otherwise the days are joined by commas in list
     * order, so [1,3,5] gives "1,3,5".
     */
    private String toWeekString(PeriodItem day) {
        String weekDay = "";
        if (day.weekday.contains(0)) {
            return "0";
        } else {
            for (int i = 0; i < day.weekday.size(); i++) {
                weekDay = (TextUtils.isEmpty(weekDay) ? "" : weekDay + ",") + day.weekday.get(i);
            }
        }
        Logger.debug("PeriodListActivity", "getWeekValueString:" + weekDay);
        return weekDay;
    }

    /**
     * Builds the JSON body for set_global_right from the enabled items in periodList, merged into
     * worktimeList. Each day becomes one entry of the worktime array through toDayJson. It returns
     * null when userId is empty or JSON building fails, and postGlobalRight then skips the
     * request.
     */
    public static String buildPostBody(String userId, List<PeriodItem> periodList, List<GlobalRightObject.WorktimeItem> worktimeList) {
        if (TextUtils.isEmpty(userId)) return null;
        worktimeList = ruleToWorktime(periodList, worktimeList);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accesstoken", AppConfig.accessToken);
            jsonObject.put("userid", userId);
            JSONArray weekArray = new JSONArray();
            for (GlobalRightObject.WorktimeItem worktimeItem : worktimeList) {
                JSONObject dayJson = toDayJson(worktimeItem.getDay(), worktimeItem.getWorkperiodList());
                weekArray.put(dayJson);
            }
            jsonObject.put("worktime", weekArray);
            String post = jsonObject.toString();
            Logger.debug("PeriodListActivity", "postUrl:\n" + jsonObject.toString());
            return post;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the server's per-day lists into one PeriodItem for each distinct start/end pair and
     * collects the days that share that pair. For example, 540–600 on day 1 and 540–600 on day 3
     * give one item with days [1,3]. Items keep the order in which they first appear, and each day
     * is added to an item at most once.
     */
    public static List<PeriodItem> toPeriodItems(List<GlobalRightObject.WorktimeItem> worktimeList) {
        List<PeriodItem> periodItems = new ArrayList<>();
        for (GlobalRightObject.WorktimeItem dayWorktime : worktimeList) {
            for (GlobalRightObject.WorkperiodItem workPeriod : dayWorktime.getWorkperiodList()) {
                boolean weekTimeExist = false;
                for (PeriodItem periodItem : periodItems) {
                    if (periodItem.startTime == workPeriod.getStart_time() && periodItem.endTime == workPeriod.getEnd_time()) {
                        if (!periodItem.weekday.contains(dayWorktime.getDay())) {
                            periodItem.weekday.add(dayWorktime.getDay());
                        }
                        weekTimeExist = true;
                        break;
                    }
                }
                if (!weekTimeExist) {
                    // Items built from the server are always enabled; disabled items come only
                    // from the local table.
                    PeriodItem item = new PeriodItem(workPeriod.getStart_time(), workPeriod.getEnd_time(), new ArrayList<Integer>(), true);
                    item.weekday.add(dayWorktime.getDay());
                    periodItems.add(item);
                }
            }
        }
        return periodItems;
    }

    /**
     * Expands each enabled item into one period per listed day. The period is added to that day's
     * entry in worktimeList, or a new entry is created when the day has none. Disabled items are
     * skipped. The list passed in is changed in place and returned. Whether a period already
     * present is detected depends on WorkperiodItem's equality, which contains uses.
     */
    private static List<GlobalRightObject.WorktimeItem> ruleToWorktime(List<PeriodItem> periodList, List<GlobalRightObject.WorktimeItem> worktimeList) {
        if (worktimeList == null) worktimeList = new ArrayList<>();
        for (PeriodItem periodItem : periodList) {
            Logger.debug("PeriodListActivity", "RuleToWorktime,ruleItem info1:" + periodItem.startTime + "  " + periodItem.endTime + "  " + periodItem.weekday + "  " + periodItem.isValid());
            if (!periodItem.isValid()) continue;
            Logger.debug("PeriodListActivity", "RuleToWorktime,ruleItem info2:" + periodItem.startTime + "  " + periodItem.endTime + "  " + periodItem.weekday + "  " + periodItem.isValid());
            for (int i = 0; i < periodItem.weekday.size(); i++) {
                GlobalRightObject.WorkperiodItem current = new GlobalRightObject.WorkperiodItem();
                current.setStart_time(periodItem.startTime);
                current.setEnd_time(periodItem.endTime);
                boolean dayTimeHasInit = false;
                for (GlobalRightObject.WorktimeItem dayTime : worktimeList) {
                    if (periodItem.weekday.get(i) == dayTime.getDay()) {
                        if (dayTime.getWorkperiodList() == null) {
                            dayTime.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
                        }
                        if (!dayTime.getWorkperiodList().contains(current)) {
                            dayTime.getWorkperiodList().add(current);
                        }
                        dayTimeHasInit = true;
                        break;
                    }
                }
                if (!dayTimeHasInit) {
                    GlobalRightObject.WorktimeItem dayTime = new GlobalRightObject.WorktimeItem();
                    dayTime.setDay(periodItem.weekday.get(i));
                    dayTime.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
                    dayTime.getWorkperiodList().add(current);
                    worktimeList.add(dayTime);
                }
            }
        }
        // When nothing is enabled, the request still carries a schedule: day 0 with one period
        // from 0 to 24*60 = 1440. fetchGlobalRight reads this same shape back as the all-day
        // state.
        if (worktimeList.size() == 0) {
            GlobalRightObject.WorkperiodItem workperiod = new GlobalRightObject.WorkperiodItem();
            workperiod.setStart_time(0);
            workperiod.setEnd_time(24 * 60);
            GlobalRightObject.WorktimeItem allDayTime = new GlobalRightObject.WorktimeItem();
            allDayTime.setDay(0);
            allDayTime.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
            allDayTime.getWorkperiodList().add(workperiod);

            worktimeList.add(allDayTime);
        }
        return worktimeList;
    }

    /**
     * Each day object holds the day number under days, a fixed totaltime of 24*60 = 1440, and the
     * day's start/end pairs under workperiod.
     */
    private static JSONObject toDayJson(int day, List<GlobalRightObject.WorkperiodItem> workperiodList) throws JSONException {
        JSONObject dayJson = new JSONObject();
        dayJson.put("days", day);
        dayJson.put("totaltime", 24 * 60);

        JSONArray workperiod = toWorkperiodArray(workperiodList);
        dayJson.put("workperiod", workperiod);
        return dayJson;
    }


    /**
     * Reverses toWeekString for rows read from the table. A string that contains the character 0
     * yields [0]; otherwise each comma-separated token is parsed, so "1,3,5" yields [1,3,5]. A
     * token that is not a number throws NumberFormatException.
     */
    private List<Integer> parseWeekday(String week) {
        List<Integer> weekArray = new ArrayList<>();
        if (week.contains("0")) {
            weekArray.add(0);
        } else {
            String[] weekTokens = week.split(",");
            for (int i = 0; i < weekTokens.length; i++) {
                weekArray.add(Integer.parseInt(weekTokens[i]));
            }
        }
        return weekArray;
    }

    /**
     * Writes each period as an object holding starttime and endtime, keeping the list order.
     */
    private static JSONArray toWorkperiodArray(List<GlobalRightObject.WorkperiodItem> workperiodList) throws JSONException {
        JSONArray result = new JSONArray();
        for (GlobalRightObject.WorkperiodItem workperiodItem : workperiodList) {
            JSONObject workperiod = new JSONObject();
            workperiod.put("starttime", workperiodItem.getStart_time());
            workperiod.put("endtime", workperiodItem.getEnd_time());
            result.put(workperiod);
        }
        return result;
    }

    /**
     * Appends this user's stored rows to periodList as disabled items, placed after any server
     * items already in the list, then refills the adapter with the combined list.
     */
    private void loadFromDatabase() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from period WHERE user_id = ?", new String[]{userId});
        Logger.debug("PeriodListActivity", "database count:" + cursor.getCount());
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int startTime = cursor.getInt(cursor.getColumnIndexOrThrow("start_time"));
                int endTime = cursor.getInt(cursor.getColumnIndexOrThrow("end_time"));
                String weekday = cursor.getString(cursor.getColumnIndexOrThrow("weekday"));

                PeriodItem item = new PeriodItem(startTime, endTime, parseWeekday(weekday), false);
                periodList.add(item);
                Logger.debug("PeriodListActivity", "startTime:" + startTime + "  endTime:" + endTime + "   weekday:" + weekday);
            } while (cursor.moveToNext());
            cursor.close();
        }
        db.close();
        adapter.setItems(periodList);
    }

    /**
     * Reloads the schedule from the server with a forced update. It returns at once when there is
     * no user id. The list and the adapter are emptied first, so old rows disappear while the
     * request is pending.
     */
    private void fetchGlobalRight() {
        if (TextUtils.isEmpty(userId)) return;

        periodList.clear();
        if (adapter != null) adapter.setItems(periodList);

        String url = AppConfig.accessUrl + "account/user/get_global_right?accesstoken=" + AppConfig.accessToken +
                "&userid=" + userId;
        JSONApiHelper.callJSONAPI(PeriodListActivity.this, JSONApiHelper.CallbackType.ForceUpdate, url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            // A malformed or empty body parses to null; it is ignored and the
                            // previous state is kept.
                            GlobalRightObject parsed = JsonUtils.fromJson(response, GlobalRightObject.class);
                            // A response that does not parse leaves globalRight, periodList and
                            // the switch as they were.
                            if (parsed == null) return;
                            globalRight = parsed;
                            if (globalRight.getWorktimeList() != null && globalRight.getWorktimeList().size() > 0) {
                                periodList = toPeriodItems(globalRight.getWorktimeList());
                                // The server expresses all-day as one whole-day period on day 0.
                                // That period is not shown as a row, and the top switch is set on
                                // and locked.
                                if (periodList.size() == 1 && periodList.get(0).startTime == 0 &&
                                        periodList.get(0).endTime == 24 * 60 && periodList.get(0).weekday.contains(0)) {
                                    periodList.clear();
                                    if (!allDay) {
                                        allDay = true;
                                        slideSwitch.setState(true);
                                        slideSwitch.setSlideEnable(false);
                                    }
                                } else {
                                    // Any other schedule unlocks the switch, but only when leaving
                                    // the all-day state, so the switch is not reset on every
                                    // fetch.
                                    if (allDay) {
                                        allDay = false;
                                        slideSwitch.setState(false);
                                        slideSwitch.setSlideEnable(true);
                                    }
                                }

                                // Local disabled rows are appended in both the all-day case and
                                // the normal case.
                                loadFromDatabase();
                            } else {
                                // A missing or empty worktime list is also treated as all-day; in
                                // this branch the local rows are not loaded.
                                if (!allDay) {
                                    allDay = true;
                                    slideSwitch.setState(true);
                                    slideSwitch.setSlideEnable(false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends the enabled periods as a complete schedule. The worktime list starts new and empty, so
     * nothing from the last fetch is merged in. Here post holds the endpoint URL and postUrl holds
     * the JSON body. When the reply's ret is 0, the list is fetched again so the screen matches
     * the server.
     */
    private void postGlobalRight() {
        String post = AppConfig.accessUrl + "account/user/set_global_right";
        String postUrl = buildPostBody(userId, periodList, new ArrayList<GlobalRightObject.WorktimeItem>());
        if (TextUtils.isEmpty(postUrl)) return;

        try {
            new PostRequest2().post(PeriodListActivity.this, post, new StringEntity(postUrl, "UTF-8"), "text/html", new ResultCallback() {
                @Override
                public void onResult(String result) {
                    Logger.info("PeriodListActivity", "post:\n" + result);
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int res = json.getInt("ret");
                            if (res == 0) {
                                fetchGlobalRight();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    super.onResult(result);
                }
            });
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("时段");
        slideSwitch = findViewById(R.id.slide_switch);
        slideSwitch.setNeedCallbackWhenChangeStatus(false);
        listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // The adapter starts empty; rows arrive from fetchGlobalRight on resume.
        listView.setAdapter(adapter = new PeriodAdapter(this, new ArrayList<PeriodItem>()));
        findViewById(R.id.period_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(PeriodListActivity.this, AddPeriodActivity.class);
                addIntent.putExtra("userid", userId);
                // Passes the last parsed schedule, which stays null until a fetch succeeds.
                addIntent.putExtra("globalObject", globalRight);
                startActivity(addIntent);
            }
        });

        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                // Turning all-day on saves every enabled row to the local table as disabled. With
                // no enabled rows left, buildPostBody falls back to the whole-day default. The
                // switch is then locked until a later fetch finds a different schedule and unlocks
                // it.
                if (!allDay) {
                    allDay = true;
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    for (PeriodItem ruleItem : periodList) {
                        if (ruleItem.isValid()) {
                            ruleItem.setValid(false);
                            ContentValues values = new ContentValues();
                            values.put("user_id", userId);
                            values.put("start_time", ruleItem.startTime);
                            values.put("end_time", ruleItem.endTime);
                            values.put("weekday", toWeekString(ruleItem));
                            db.insertOrThrow("period", null, values);
                        }
                    }
                    db.close();
                    slideSwitch.setSlideEnable(false);
                    postGlobalRight();
                }
            }

            @Override
            public void onClose() {
                // Only the flag changes; no request is sent and the local table is not touched.
                allDay = false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_period_list;
    }

    @Override
    protected void onPreInit() {
        super.onPreInit();
        // Sets up what the list handlers and fetchGlobalRight use: the database helper, the day
        // names indexed by day number, and the user id taken from the intent.
        dbHelper = new PeriodDbHelper(this);
        weekNames = getResources().getStringArray(R.array.week);
        userId = getIntent().getStringExtra("userid");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping any row closes the first swiped-open row and does nothing else.
        List<Integer> opened = adapter.mItemManger.getOpenItems();
        if (opened != null && opened.size() > 0) {
            int openPosition = opened.get(0);
            if (openPosition != -1) adapter.mItemManger.closeItem(openPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume picks up periods added in AddPeriodActivity.
        fetchGlobalRight();
    }

    /**
     * 时间段
     */
    public static class PeriodItem implements Serializable {
        /**
         * Start and end are times within a day; 0 and 24*60 mark a whole day.
         */
        int startTime;
        int endTime;
        /**
         * Day numbers index weekNames; 0 stands for every day and is shown as 全部.
         */
        List<Integer> weekday;
        /**
         * This is true when the period is sent to the server, and false when it is kept only as a
         * disabled row in the local table.
         */
        boolean isValid;

        public PeriodItem(int startTime, int endTime, List<Integer> weekday, boolean isValid) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.weekday = weekday;
            this.isValid = isValid;
        }

        public void setValid(boolean valid) {
            isValid = valid;
        }

        public boolean isValid() {
            return isValid;
        }
    }

    /**
     * Swipe-to-delete adapter in which each row also has its own enable switch; mItemManger tracks
     * which rows are swiped open.
     */
    class PeriodAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<PeriodItem> {
        final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);

        class PeriodViewHolder implements View.OnClickListener {
            // 滑动控件
            SwipeLayout swipeLayout;
            // 启用开关
            SlideSwitch slideSwitch;
            // 描述 View
            TextView timeView, describeView;

            // Item 数据model
            PeriodItem item;
            // item 的位置
            int position;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Delete runs a 50 ms animation before removing the item from the adapter and
                    // from periodList. An enabled item is dropped from the server by posting the
                    // schedule without it. A disabled item is deleted from the local table by
                    // matching user, times and weekday text, and the list is then fetched again.
                    case R.id.listview_sure_delete:
                        final SizeAnimation sizeAnimation = new SizeAnimation(swipeLayout, -1, 0);
                        sizeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The view stays hidden until getView makes it visible again when
                                // the view is next bound.
                                swipeLayout.setVisibility(View.GONE);
                                sizeAnimation.restoreSize();
                                adapter.remove(item);
                                periodList.remove(item);
                                if (item.isValid()) {
                                    postGlobalRight();
                                } else {
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    db.delete("period", "user_id = ? and start_time = " + item.startTime +
                                            " and end_time = " + item.endTime + " and weekday = \"" + toWeekString(item) + "\"",
                                            new String[]{userId});
                                    db.close();
                                    fetchGlobalRight();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        sizeAnimation.setDuration(50);
                        mItemManger.closeItem(position);
                        swipeLayout.startAnimation(sizeAnimation);

                        break;
                }
            }

        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe;
        }

        public PeriodAdapter(Context context, List<PeriodItem> objects) {
            super(context, 0, objects);
        }

        /**
         * Replaces the contents with the given items in the same order, which keeps adapter
         * positions equal to periodList indexes.
         */
        public void setItems(List<PeriodItem> items) {
            clear();
            addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {
            View convert = convertView;
            PeriodViewHolder holder;
            boolean isNew = false;
            if (convert == null) {
                isNew = true;
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convert = inflater.inflate(R.layout.list_item_rulelist, parent, false);
                holder = new PeriodViewHolder();
                holder.swipeLayout = (SwipeLayout) convert.findViewById(R.id.swipe);
                holder.swipeLayout.setSwipeEnabled(true);

                holder.slideSwitch = convert.findViewById(R.id.slide_switch);
                holder.slideSwitch.setNeedCallbackWhenChangeStatus(false);
                holder.timeView = convert.findViewById(R.id.time);
                holder.describeView = convert.findViewById(R.id.describe);
                convert.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
                convert.setTag(holder);
            } else {
                holder = (PeriodViewHolder) convert.getTag();
            }
            // 获取该行的数据实体
            PeriodItem item = (PeriodItem) getItem(position);
            // Visibility is reset because a deleted row's view was hidden and may be reused here.
            holder.swipeLayout.setVisibility(View.VISIBLE);
            // 注意这里的赋值到holder中
            holder.item = item;
            holder.position = position;

            String timeStr = DateUtil.formatMinuteSecond(item.startTime) + "--" + DateUtil.formatMinuteSecond(item.endTime);
            holder.timeView.setText(timeStr);
            String weekday = "";
            // Builds the day label from weekNames, each name followed by a space, so [1,3] gives
            // weekNames[1] and weekNames[3]. A 0 anywhere in the list replaces the whole label
            // with 全部.
            for (int i = 0; i < item.weekday.size(); i++) {
                if (item.weekday.get(i) == 0) {
                    weekday = "全部";
                    break;
                }
                weekday += weekNames[item.weekday.get(i)] + " ";
            }
            holder.describeView.setText(weekday);
            holder.slideSwitch.setState(item.isValid());
            // A new listener is set on every bind so it uses this row's item and position, not
            // those of the row the view showed before.
            holder.slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
                @Override
                public void onOpen() {
                    Logger.debug("PeriodListActivity", "slideSwitch open");
                    // Opening enables a disabled row: its stored copy is deleted from the table,
                    // and the schedule, now including it, is posted.
                    if (item.isValid()) return;
                    // periodList and the adapter hold the same objects at the same index, so this
                    // also changes item.
                    periodList.get(position).setValid(true);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String where = "user_id = ? and start_time = " + item.startTime + " AND end_time = " + item.endTime
                            + " AND weekday = \"" + toWeekString(item) + "\"";
                    db.beginTransaction();
                    try {
                        db.delete("period", where, new String[]{userId});
                        db.setTransactionSuccessful();
                    } catch (SQLiteException ex) {
                        ex.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }

                    postGlobalRight();
                }

                @Override
                public void onClose() {
                    Logger.debug("PeriodListActivity", "slideSwitch close");
                    // Closing disables an enabled row: it is saved to the table so it survives
                    // later fetches, and the schedule is posted without it.
                    if (!item.isValid()) return;
                    periodList.get(position).setValid(false);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("user_id", userId);
                    values.put("start_time", item.startTime);
                    values.put("end_time", item.endTime);
                    values.put("weekday", toWeekString(item));
                    db.beginTransaction();
                    try {
                        db.insertOrThrow("period", null, values);
                        db.setTransactionSuccessful();
                    } catch (SQLiteException ex) {
                        ex.printStackTrace();
                    } finally {
                        db.endTransaction();
                    }
                    db.close();
                    postGlobalRight();
                }
            });

            // New views are initialised with mItemManger, and recycled views are updated for their
            // new position.
            if (isNew) {
                mItemManger.initialize(convert, position);
            } else {
                mItemManger.updateConvertView(convert, position);
            }
            return convert;
        }
    }
}
