/*
 * Shows and edits one user's time periods: each is a start/end pair plus a set of weekdays, where
 * day 0 covers every day. Enabled periods live on the server as a per-day "worktime" list, and
 * disabled ones are kept in the local SQLite table "period". onResume fetches the server list and
 * merges identical spans across days into PeriodItems, then appends the disabled rows read from
 * the database. Each toggle, delete or top-switch change updates the database and posts the
 * enabled set. A post that returns ret 0 triggers a fresh fetch, so the screen is always rebuilt
 * from the server reply plus the database.
 */
package com.melsadex.join.homed.shuliyun.parent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.ResponseCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.daimajia.swipe.SwipeLayout;
import com.melsadex.join.anim.CollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.helper.IconFontHelper;
import com.melsadex.join.homed.utils.JsonUtils;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.SlideSwitch;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row clicks only close an open swipe row; the editing itself happens in the switch and
 * delete-button listeners set up in initViews and the adapter.
 */
public class PeriodListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Day labels from R.array.week, indexed directly by weekday number in the adapter, so index 0
	 * is never read for a label.
	 */
	private String[] weekNames;
	PeriodAdapter adapter;
	private String userId;

	PeriodDbHelper dbHelper;
	GlobalRightObject globalRight;

	/**
	 * Single list shared by the loaders, the switch listeners and the adapter callbacks.
	 * fetchGlobalRight replaces it with a new list, and the adapter gets a copy through
	 * replaceItems after each load.
	 */
	private List<PeriodItem> periodItems = new ArrayList<>();
	private SlideSwitch slideSwitch;
	/**
	 * Mirrors the top switch: true when the server holds only the whole-day, every-day default, in
	 * which case no enabled periods are shown.
	 */
	private boolean switchOn = false;  // 开关是否打开

	/**
	 * isValid means the period is enabled and sent to the server. When it is false the period
	 * exists only as a local database row.
	 */
	public static class PeriodItem implements Serializable{
		int startTime;
		int endTime;
		List<Integer> weekday;
		boolean isValid;

		public PeriodItem(int startTime, int endTime, List<Integer> weekday, boolean isValid) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.weekday = weekday;
			this.isValid = isValid;
		}

		public void setValid(boolean isValid) {
			this.isValid = isValid;
		}

		public boolean isValid() {
			return isValid;
		}
	}
	/**
	 * Produces the string stored in the database weekday column, which is also used to match rows
	 * when deleting. A list containing 0 becomes just "0", and [1,3,5] becomes "1,3,5".
	 */
	private String weekdayToString(PeriodItem item){
		String weekday = "";
		if(item.weekday.contains(0)){
			weekday = "0";
		}else{
			for(int i = 0; i < item.weekday.size(); i++){
				if(TextUtils.isEmpty(weekday)){
					weekday += String.valueOf(item.weekday.get(i));
				}else{
					weekday += ","+String.valueOf(item.weekday.get(i));
				}
			}
			Log.i("PeriodListActivity", "getWeekValueString:" + weekday);
		}
		return weekday;
	}

	/**
	 * Returns null when userId is empty or a JSONException occurs. Otherwise returns
	 * {"accesstoken","userid","worktime":[...]}, with one entry per day built by periodsToWorktime
	 * from the enabled items only.
	 */
	public static String buildPostBody(String userId,List<PeriodItem> periodItems,List<GlobalRightObject.WorktimeItem> worktimeItems){
		String orher_jsonparam = null;
		if(!TextUtils.isEmpty(userId)){
			List<GlobalRightObject.WorktimeItem> list = periodsToWorktime(periodItems, worktimeItems);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("accesstoken", AppConfig.accessToken);
				jsonObject.put("userid", userId);
				JSONArray worktimeArray = new JSONArray();
				for(GlobalRightObject.WorktimeItem item : list){
					worktimeArray.put(buildDayJson(item.getDay(), item.getWorkperiodList()));
				}
				jsonObject.put("worktime",worktimeArray);
				orher_jsonparam = jsonObject.toString();
				Log.i("PeriodListActivity", "postUrl:\n" + jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return orher_jsonparam;
	}

	/**
	 * Inverse of weekdayToString: "0" gives [0] and "2,4" gives [2,4]. Any string containing a '0'
	 * character is taken as the all-days value.
	 */
	private List<Integer> parseWeekdays(String days){
		List<Integer> weekdays = new ArrayList<>();
		if(days.contains("0")){
			weekdays.add(0);
		}else{
			String[] split = days.split(",");
			for(int i = 0; i < split.length; i++){
				weekdays.add(Integer.parseInt(split[i]));
			}
		}
		return weekdays;
	}

	/**
	 * Groups the server's per-day lists by identical start/end, collecting days. For example, day
	 * 1 [480–720] and day 2 [480–720, 840–1080] become (480,720,[1,2]) and (840,1080,[2]). Every
	 * result is marked valid.
	 */
	public static List<PeriodItem> worktimeToPeriods(List<GlobalRightObject.WorktimeItem> list){
		List<PeriodItem> periodItems = new ArrayList<>();
		for(GlobalRightObject.WorktimeItem item : list){
			for(GlobalRightObject.WorkperiodItem periodItem : item.getWorkperiodList()){
				boolean isSame = false;
				// Linear search over the items built so far, so a span repeated on several days
				// ends up as one item. A day already present is not added twice.
				for(PeriodItem period : periodItems){
					if(period.startTime == periodItem.getStart_time() && period.endTime == periodItem.getEnd_time()){
						isSame = true;
						if(!period.weekday.contains(item.getDay())){
							period.weekday.add(item.getDay());
						}
						break;
					}
				}
				if(!isSame){
					PeriodItem period = new PeriodItem(periodItem.getStart_time(), periodItem.getEnd_time(), new ArrayList<Integer>(), true);
					period.weekday.add(item.getDay());
					periodItems.add(period);
				}
			}
		}
		return periodItems;
	}

	/**
	 * Reverse of worktimeToPeriods. Each enabled item is expanded into one WorkperiodItem per
	 * weekday and appended to that day's entry, which is created if absent. The passed list is
	 * filled in place and returned; null is replaced by a new list.
	 */
	private static List<GlobalRightObject.WorktimeItem> periodsToWorktime(List<PeriodItem> periodItems,List<GlobalRightObject.WorktimeItem> worktimeItems){
		if(worktimeItems == null){
			worktimeItems = new ArrayList<>();
		}
		for(PeriodItem item : periodItems){
			Log.i("PeriodListActivity", "RuleToWorktime,ruleItem info1:" + item.startTime + "  " + item.endTime + "  " + item.weekday + "  " + item.isValid());
			if(item.isValid()){
				Log.i("PeriodListActivity", "RuleToWorktime,ruleItem info2:" + item.startTime + "  " + item.endTime + "  " + item.weekday + "  " + item.isValid());
				for(int i = 0; i < item.weekday.size(); i++){
					GlobalRightObject.WorkperiodItem periodItem = new GlobalRightObject.WorkperiodItem();
					periodItem.setStart_time(item.startTime);
					periodItem.setEnd_time(item.endTime);
					boolean isExist = false;
					for(GlobalRightObject.WorktimeItem worktimeItem : worktimeItems){
						if(item.weekday.get(i) == worktimeItem.getDay()){
							if(worktimeItem.getWorkperiodList() == null){
								worktimeItem.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
							}
							// Each WorkperiodItem is a new object, so this contains check removes
							// duplicates only as far as WorkperiodItem's equals allows.
							if(!worktimeItem.getWorkperiodList().contains(periodItem)){
								worktimeItem.getWorkperiodList().add(periodItem);
							}
							isExist = true;
							break;
						}
					}
					if(!isExist){
						GlobalRightObject.WorktimeItem worktimeItem = new GlobalRightObject.WorktimeItem();
						worktimeItem.setDay(item.weekday.get(i));
						worktimeItem.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
						worktimeItem.getWorkperiodList().add(periodItem);
						worktimeItems.add(worktimeItem);
					}
				}
			}
		}
		// 如果没有添加任何规则，那么默认添加一条全天的
		if(worktimeItems.size() == 0){
			// The fallback is day 0 with the span 0–1440. fetchGlobalRight treats exactly this
			// single item as the "switch on" state.
			GlobalRightObject.WorkperiodItem item = new GlobalRightObject.WorkperiodItem();
			item.setStart_time(0);
			item.setEnd_time(1440);
			GlobalRightObject.WorktimeItem worktimeItem = new GlobalRightObject.WorktimeItem();
			worktimeItem.setDay(0);
			worktimeItem.setWorkperiodList(new ArrayList<GlobalRightObject.WorkperiodItem>());
			worktimeItem.getWorkperiodList().add(item);
			worktimeItems.add(worktimeItem);
		}
		return worktimeItems;
	}

	/**
	 * "totaltime" is always 1440, whatever periods the day holds.
	 */
	private static JSONObject buildDayJson(int weekday ,List<GlobalRightObject.WorkperiodItem> list) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("days", weekday);
		object.put("totaltime", 1440);
		object.put("workperiod", buildWorkperiodArray(list));
		return object;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_period_list);
		// userid comes from the launching Intent. With no userid, fetchGlobalRight and
		// buildPostBody do nothing.
		dbHelper = new PeriodDbHelper(this);
		weekNames = getResources().getStringArray(R.array.week);
		userId = getIntent().getStringExtra("userid");
		initViews();
	}

	private void initViews() {
		TextView title_back = (TextView) findViewById(R.id.title_back);
		IconFontHelper.setIconFont(title_back);
		TextView period_icon = (TextView) findViewById(R.id.period_icon);
		IconFontHelper.setIconFont(period_icon);
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("时段");
		slideSwitch = (SlideSwitch) findViewById(R.id.slide_switch);
		slideSwitch.setNeedCallbackWhenChangeStatus(false);

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter = new PeriodAdapter(this, new ArrayList<PeriodItem>()));

		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.period_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PeriodListActivity.this , AddPeriodActivity.class);
				intent.putExtra("userid" , userId);
				intent.putExtra("globalObject" , globalRight);
				startActivity(intent);
			}
		});
		// Turning the top switch on disables every enabled period. Each one is written to the
		// database and marked invalid, so the post sends no periods and periodsToWorktime
		// substitutes the whole-day default.
		slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				// 打开
				if(!switchOn){
					switchOn = true;
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					for(PeriodItem item : periodItems){
						if(item.isValid()){
							item.setValid(false);
							ContentValues values = new ContentValues();
							values.put("user_id",userId);
							values.put("start_time",item.startTime);
							values.put("end_time",item.endTime);
							values.put("weekday",weekdayToString(item));
							db.insertOrThrow("period",null,values);
						}
					}
					db.close();

					// The switch is locked once on. Only fetchGlobalRight unlocks it, when the
					// server returns something other than the default.
					slideSwitch.setSlideEnable(false);
					saveGlobalRight();
				}

			}

			@Override
			public void close() {
				// 关闭
				switchOn = false;
			}
		});
	}

	/**
	 * Converts a day's periods to [{"starttime","endtime"}] in list order.
	 */
	private static JSONArray buildWorkperiodArray(List<GlobalRightObject.WorkperiodItem> list) throws JSONException {
		JSONArray array = new JSONArray();
		for(GlobalRightObject.WorkperiodItem item : list){
			JSONObject object = new JSONObject();
			object.put("starttime",item.getStart_time());
			object.put("endtime",item.getEnd_time());
			array.put(object);
		}
		return array;
	}


	/**
	 * Appends one disabled item for each database row of this user after the server-derived items,
	 * then pushes the whole list to the adapter.
	 */
	private void loadPeriodsFromDb(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from period WHERE user_id = ?" , new String[]{userId});
		Log.i("PeriodListActivity", "database count:" + cursor.getCount());
		if(cursor != null && cursor.moveToFirst()){
			do{
				int startTime = cursor.getInt(cursor.getColumnIndexOrThrow("start_time"));
				int endTime = cursor.getInt(cursor.getColumnIndexOrThrow("end_time"));
				String weekday = cursor.getString(cursor.getColumnIndexOrThrow("weekday"));
				// Database rows are always disabled periods, so they are built with isValid false.
				PeriodItem item = new PeriodItem(startTime, endTime, parseWeekdays(weekday), false);
				periodItems.add(item);
				Log.i("PeriodListActivity", "startTime:" + startTime + "  endTime:" + endTime + "   weekday:" + weekday);
			}while(cursor.moveToNext());
			cursor.close();
		}
		db.close();
		adapter.replaceItems(periodItems);
	}

	/**
	 * The list and adapter are cleared before the request, so stale rows vanish while it is
	 * pending. A null or unparsable reply leaves the cleared screen and the previous globalRight
	 * in place.
	 */
	private void fetchGlobalRight(){
		if(!TextUtils.isEmpty(userId)){
			periodItems.clear();
			if(adapter != null){
				adapter.replaceItems(periodItems);
			}

			String encodeUrl = AppConfig.serverUrl+"account/user/get_global_right?accesstoken="+ AppConfig.accessToken+"&userid="+userId;
			JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, encodeUrl, null, new JSONApiHelper.StringResponseListener() {
				@Override
				public void onResponse(String result) {
					if (result == null) return;
					// A malformed or empty body parses to null; it is ignored and the previous
					// state is kept.
					GlobalRightObject parsed = JsonUtils.fromJson(result, GlobalRightObject.class);
					if (parsed == null) return;
					globalRight = parsed;
					// An empty or missing worktime list is treated like the default: the switch is
					// forced on and the database rows are not loaded.
					if(globalRight.getWorktimeList() != null && globalRight.getWorktimeList().size() > 0){
						periodItems = worktimeToPeriods(globalRight.getWorktimeList());
						// 根据globalright的数据返回，判断开关的状态
						if(periodItems.size() == 1 && periodItems.get(0).startTime == 0 && periodItems.get(0).endTime == 1440 && periodItems.get(0).weekday.contains(0)){
							periodItems.clear();
							if(!switchOn){
								switchOn = true;
								slideSwitch.setState(true);
								slideSwitch.setSlideEnable(false);
							}
						}else{
							if(switchOn){
								switchOn = false;
								slideSwitch.setState(false);
								slideSwitch.setSlideEnable(true);
							}
						}
						// Called in both branches, so disabled periods still appear when the
						// switch is on.
						loadPeriodsFromDb();
					}else{
						if(!switchOn){
							switchOn = true;
							slideSwitch.setState(true);
							slideSwitch.setSlideEnable(false);
						}
					}
				}
			});
		}
	}

	/**
	 * Posts the current enabled set from periodItems, starting from an empty worktime list so that
	 * only those items are sent. A reply of ret 0 refetches. Any other ret, unparsable JSON or a
	 * null response leaves the screen as it is.
	 */
	private void saveGlobalRight(){
		String url = AppConfig.serverUrl+"account/user/set_global_right";
		String orher_jsonparam = buildPostBody(userId, periodItems , new ArrayList<GlobalRightObject.WorktimeItem>());
		if(!TextUtils.isEmpty(orher_jsonparam)){
			try {
				HttpPoster httpPoster = new HttpPoster();
				StringEntity stringEntity = new StringEntity(orher_jsonparam, "UTF-8");
				httpPoster.post(this, url, stringEntity, "text/html", new ResponseCallback() {
					@Override
					public void onResponse(String response) {
						Log.d("PeriodListActivity", "post:\n" + response);
						if(response != null){
							try {
								JSONObject obj = new JSONObject(response);
								int ret = obj.getInt("ret");
								if(ret == 0){
									fetchGlobalRight();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						super.onResponse(response);
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the first open row is closed; -1 is skipped because it marks no open row.
		List<Integer> openPositions = adapter.mItemManger.getOpenItems();
		if (openPositions != null && openPositions.size() > 0) {
			int openPosition = openPositions.get(0);
			if (openPosition != -1) {
				adapter.mItemManger.closeItem(openPosition);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume picks up periods added in AddPeriodActivity.
		fetchGlobalRight();
	}

	/**
	 * Swipe rows with a per-row enable switch and a delete button. mItemManger tracks which rows
	 * are swiped open.
	 */
	class PeriodAdapter extends com.daimajia.swipe.adapters.ArraySwipeAdapter<PeriodItem> {
		final com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl mItemManger = new com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl(this);
		public PeriodAdapter(Context context, List<PeriodItem> periodItems) {
			super(context, 0, periodItems);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		/**
		 * Copies items into the adapter's own list. Later changes to periodItems are not seen
		 * until this is called again, apart from the delete path, which removes from both.
		 */
		public void replaceItems(List<PeriodItem> items){
			clear();
			addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			boolean justCreated = convertView == null;
			ItemViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater ;
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.list_item_rulelist, parent, false);
				viewHolder = new ItemViewHolder();
				viewHolder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
				viewHolder.swipeLayout.setSwipeEnabled(true);
				viewHolder.slideSwitch = (SlideSwitch) convertView.findViewById(R.id.slide_switch);
				viewHolder.slideSwitch.setNeedCallbackWhenChangeStatus(false);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
				viewHolder.describeText = (TextView) convertView.findViewById(R.id.describe);
				convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(viewHolder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			final PeriodItem item = (PeriodItem) getItem(position);

			viewHolder.swipeLayout.setVisibility(View.VISIBLE);
			viewHolder.item = item;
			viewHolder.position = position;
			String time = TimeFormatter.formatTime((long) item.startTime)+"--"+TimeFormatter.formatTime((long)item.endTime);
			viewHolder.timeText.setText(time);
			String describe = "";
			// Any 0 in the list shows "全部" and stops. Otherwise [1,3] shows weekNames[1] + " " +
			// weekNames[3] + " ".
			for (int i = 0; i < item.weekday.size(); i++) {
				if(item.weekday.get(i) == 0){
					describe = "全部";
					break;
				}else {
					describe = describe+weekNames[item.weekday.get(i)] + " ";
				}
			}
			viewHolder.describeText.setText(describe);
			viewHolder.slideSwitch.setState(item.isValid());
			// The listener is replaced on each bind because rows are recycled. It captures this
			// position's item and updates periodItems by the same position, which relies on the
			// adapter and periodItems having the same order.
			viewHolder.slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
				@Override
				public void open() {
					Log.i("PeriodListActivity", "slideSwitch open");
					// Enabling a row deletes its database row, matched on user, start, end and
					// weekday string, then posts the enlarged enabled set.
					if(!item.isValid()){
						periodItems.get(position).setValid(true);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						String whereClause = "user_id = ? and start_time = "+item.startTime+" AND end_time = "+item.endTime+" AND weekday = ?";
						String[] whereArgs = new String[]{userId, weekdayToString(item)};
						db.beginTransaction();
						try {
							db.delete("period" , whereClause , whereArgs);
							db.setTransactionSuccessful();
						}catch (SQLiteException e){
							e.printStackTrace();
						}finally {
							db.endTransaction();
						}
						saveGlobalRight();
					}
				}

				@Override
				public void close() {
					Log.i("PeriodListActivity", "slideSwitch close");
					// Disabling a row stores it in the database so it survives the refetch, then
					// posts the set without it.
					if(item.isValid()){
						periodItems.get(position).setValid(false);
						SQLiteDatabase db = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("user_id",userId);
						values.put("start_time",item.startTime);
						values.put("end_time",item.endTime);
						values.put("weekday",weekdayToString(item));
						db.beginTransaction();
						try {
							db.insertOrThrow("period" , null , values);
							db.setTransactionSuccessful();
						}catch (SQLiteException e){
							e.printStackTrace();
						}finally {
							db.endTransaction();
						}
						db.close();

						saveGlobalRight();
					}
				}
			});
			// New views are registered with the swipe manager, while recycled ones are only
			// rebound to their new position.
			if(justCreated) {
				mItemManger.initialize(convertView, position);
			} else {
				mItemManger.updateConvertView(convertView, position);
			}

			return convertView;
		}

		/**
		 * Holds the views and the bound item and position of one row, and handles that row's
		 * delete button.
		 */
		class ItemViewHolder implements View.OnClickListener {
			SwipeLayout swipeLayout;
			PeriodItem item;
			int position;
			SlideSwitch slideSwitch;
			TextView timeText;
			TextView describeText;
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.listview_sure_delete:
						// The row collapses over 50 ms after its swipe is closed. The data changes
						// run only when the animation ends.
						final CollapseAnimation collapse = new CollapseAnimation(swipeLayout, -1, 0);
						collapse.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								swipeLayout.setVisibility(View.GONE);
								collapse.reset();

								// 本地删除，notifyDataChanged
								adapter.remove(item);
								periodItems.remove(item);
								// A valid item is only on the server, so posting the remaining set
								// removes it. An invalid item is only in the database, so its row
								// is deleted and the list refetched.
								if(item.isValid()){
									saveGlobalRight();
								}else{
									// 从数据库中删除，并刷新globalright
									SQLiteDatabase db = dbHelper.getWritableDatabase();
									String sql = "user_id = ? and start_time = "+item.startTime+" and end_time = "+item.endTime+" and weekday = ?";
									db.delete("period" , sql , new String[]{userId, weekdayToString(item)});
									db.close();
									fetchGlobalRight();
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
						collapse.setDuration(50);
						mItemManger.closeItem(position);
						swipeLayout.startAnimation(collapse);
						break;
				}
			}
		}
	}

}
