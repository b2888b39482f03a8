/*
 * Lets a parent define one viewing period for a member. Four wheels pick the start and end hour
 * and minute, and a full-screen popup picks which weekdays repeat. Saving posts the new period
 * together with the work time list that came with the intent, then closes the screen. The weekday
 * choices live in weekChecked, keyed by the string of each index into weekNames: index 0 is the
 * all-days row and indexes from 1 are single days. onPreInit fills weekNames and weekChecked, and
 * the popup, updateRepeatText and savePeriod all read them.
 */
package com.melsadex.join.homed.mobile.parent;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.request.PostRequest2;
import cn.melsadex.android.net.request.ResultCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.GlobalRightObject.WorktimeItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;
import com.melsadex.join.homed.mobile.parent.PeriodListActivity.PeriodItem;
import com.melsadex.join.homed.mobile.util.Logger;
import com.melsadex.join.homed.widget.WheelView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPeriodActivity extends BaseToolBarActivity {

	private TextView repeatText;
	private WheelView hourStartWheel;
	private WheelView minuteStartWheel;
	private WheelView hourEndWheel;
	private WheelView minuteEndWheel;
	private PopupWindow repeatPopup;
	/**
	 * Holds "0" to "23" in order, and minutes holds "0" to "59", so a wheel's selected index
	 * equals the hour or minute it shows; savePeriod relies on this.
	 */
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
    private static String TAG=AddPeriodActivity.class.getSimpleName();
	/**
	 * Static and refilled from resources in each onPreInit; rows of the repeat popup and keys of
	 * weekChecked follow its indexes.
	 */
	private static String[] weekNames = null;
	/**
	 * Every value starts true, so a new period repeats on every day until the user unticks some.
	 */
	private Map<String, Boolean> weekChecked = new HashMap<String, Boolean>();
	private List<WorktimeItem> worktimeList;
	/**
	 * Rebuilt on each save and holds the single period handed to buildPostBody.
	 */
	private List<PeriodItem> selectedPeriods;

	@Override
	protected void onPreInit() {
		super.onPreInit();

		GlobalRightObject globalRightObject = (GlobalRightObject) getIntent()
				.getSerializableExtra("globalObject");
		
		// Keeps the incoming list unless its first entry is day 0, the value savePeriod also uses
		// for all seven days, with a first period running from 0 to 1440 minutes; that whole-day
		// case becomes an empty list. Example: day 0 from 0 to 1440 gives an empty list, while day
		// 0 from 480 to 1440 keeps the list.
		worktimeList = globalRightObject.getWorktimeList() != null
				&& (globalRightObject.getWorktimeList().get(0).getDay() != 0
						|| globalRightObject.getWorktimeList().get(0)
								.getWorkperiodList().get(0).getStart_time() != 0 || globalRightObject
						.getWorktimeList().get(0).getWorkperiodList().get(0)
						.getEnd_time() != 24 * 60) ? globalRightObject
				.getWorktimeList() : new ArrayList<GlobalRightObject.WorktimeItem>();
		// 初始化repreate状态
		weekNames = getResources().getStringArray(R.array.week);
		// Index 0 is set too, which matches the "全部" text that initData puts in the repeat label.
		for (int i = 0; i < weekNames.length; i++) {
			weekChecked.put("" + i, true);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		mTitleBackText.setText("取消");
		setTitleText("编辑时段");
		setRightText("保存");

		repeatText = (TextView) findViewById(R.id.info);
		repeatText.setText("全部");

		hourStartWheel = (WheelView) findViewById(R.id.wheelview1);
		minuteStartWheel = (WheelView) findViewById(R.id.wheelview2);
		hourEndWheel = (WheelView) findViewById(R.id.wheelview3);
		minuteEndWheel = (WheelView) findViewById(R.id.wheelview4);

		// Clearing first keeps the lists from doubling if initData runs again on the same
		// instance.
		hours.clear();
		minutes.clear();
		for (int i = 0; i < 60; i++) {
			minutes.add("" + i);
			if (i < 24) {
				hours.add("" + i);
			}
		}
		hourStartWheel.setItems(hours);
		minuteStartWheel.setItems(minutes);
		hourEndWheel.setItems(hours);
		minuteEndWheel.setItems(minutes);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_rule;
	}

	@Override
	protected void initListener() {
		super.initListener();
		mTitleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				savePeriod();
			}
		});
		findViewById(R.id.edit_repeat).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showRepeatPopup(v);
					}
				});

	}

	/**
	 * Builds a fresh popup and adapter on each tap, so the rows reflect weekChecked as it is now.
	 * The popup is focusable and fills the screen, and its back view dismisses it.
	 */
	private void showRepeatPopup(final View parent) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.frag_parent_addrepeate, null);
		ListView list = (ListView) contentView.findViewById(R.id.listview);
		View backView = contentView.findViewById(R.id.title_back_layout);
		TextView title = (TextView) contentView.findViewById(R.id.title_text);
		title.setText("重复");
		list.setAdapter(new RepeatAdapter(this, Arrays.asList(weekNames)));
		repeatPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		repeatPopup.setTouchable(true);
		repeatPopup.setAnimationStyle(R.style.AnimBottom);
		Drawable dw = new ColorDrawable(getResources().getColor(
				R.color.black_half_transparent));
		repeatPopup.setBackgroundDrawable(dw);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				repeatPopup.dismiss();
			}
		});
		repeatPopup.showAtLocation(parent, Gravity.TOP, 0, 0);
	}

	/**
	 * Turns the wheel indexes into minutes from midnight, collects the checked day indexes from 1
	 * upward and sends a single PeriodItem. Example: 8:30 to 22:00 gives st 510 and et 1320.
	 */
	private void savePeriod() {
		selectedPeriods = new ArrayList<PeriodItem>();
		int hourOfStart = hourStartWheel.getSeletedIndex();
		int minuteOfStart = minuteStartWheel.getSeletedIndex();
		int hourOfEnd = hourEndWheel.getSeletedIndex();
		int minuteOfEnd = minuteEndWheel.getSeletedIndex();
		Logger.info(TAG, "hourOfStart:"+hourOfStart+"  minuteOfStart:"+minuteOfStart+"   hourOfEnd:"+hourOfEnd+"  minuteOfEnd:"+minuteOfEnd);
		int st = hourOfStart*60 + minuteOfStart;
		int et = hourOfEnd*60 + minuteOfEnd;
		List<Integer> weeks = new ArrayList<Integer>();
		// Starts at 1 so the all-days entry at index 0 is never sent as a day.
		for (int i = 1; i < weekNames.length; i++) {
			if (weekChecked.get("" + i)) {
				weeks.add(i);
			}
		}
		// With no day ticked, the user is told to choose and nothing is posted.
		if(weeks.size()==0){
			Toast.makeText(this, "请选择重复", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// All seven single days collapse to the day list [0] instead of 1 to 7.
		if (weeks.size() == 7) {
			PeriodItem periodItem = new PeriodItem(st, et, Arrays.asList(0),
					true);
			selectedPeriods.add(periodItem);
		} else {
			PeriodItem periodItem = new PeriodItem(st, et, weeks, true);
			selectedPeriods.add(periodItem);
		}
		// The screen closes straight after the request is sent, without waiting for the reply; a
		// failure toast from the callback uses the application context.
		postPeriodRule();
		onBackPressed();
	}


	/**
	 * Rebuilds the repeat label from days 1 upward and keeps entry "0" in step, true only when all
	 * seven are checked. Example: days 1, 3 and 5 give their three names separated by spaces and
	 * set "0" false; no day gives the prompt text.
	 */
	private void updateRepeatText() {
		String s="";
		int count = 0;
		for (int i = 1; i < weekNames.length; i++) {
			if (weekChecked.get("" + i)) {
				s += weekNames[i] + " ";
				count++;
			}
		}
		if (count == 7) {
			weekChecked.put("0", true);
			s = "全部";
		} else {
			weekChecked.put("0", false);
			if(count == 0){
				s = "请选择重复";
			}
		}
		repeatText.setText(s);
	}

	/**
	 * Sends the period to set_global_right on the access host for the userid from the intent. The
	 * body comes from PeriodListActivity.buildPostBody, and an empty body means nothing is sent.
	 */
	private void postPeriodRule() {
		String profile_host = AppConfig.accessUrl;
		String global_right_api = profile_host + "account/user/set_global_right";
		String _userId = getIntent().getStringExtra("userid");

		String _json = PeriodListActivity.buildPostBody(_userId,
				selectedPeriods, worktimeList);
		if(TextUtils.isEmpty(_json)){
			return;
		}
        
		try {
			// The body is encoded as UTF-8, and the constructor's UnsupportedEncodingException is
			// only printed.
			StringEntity entity = new StringEntity(_json, "UTF-8");
			PostRequest2 postreq = new PostRequest2();

			postreq.post(this, global_right_api,
					entity, "text/html", new ResultCallback() {
				@Override
				public void onResult(String response) {
					Logger.debug(TAG, "post:\n"+response);

					// Stays false for a null reply or one that fails to parse or has no "ret", so
					// those cases show the failure toast too.
					boolean saved = false;
					if (response != null) {
						try {
							JSONObject json = new JSONObject(response);
							// Reads "ret" only. Any value other than 0 is reported to the user
							// as a failed save.
							saved = json.getInt("ret") == 0;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (!saved) {
						Toast.makeText(AddPeriodActivity.this.getApplicationContext(),
								"保存失败", Toast.LENGTH_SHORT).show();
					}
					// Passes every reply, saved or not, on to the base callback.
					super.onResult(response);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row position, weekNames index and weekChecked key are the same number, so row 0 is the
	 * all-days row.
	 */
	class RepeatAdapter extends ArrayAdapter<String> {

		public RepeatAdapter(Context context, List<String> items) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AddPeriodActivity.this)
						.inflate(R.layout.list_item_addrepeate, parent, false);
			}
		
			TextView titleText = (TextView) convertView
					.findViewById(R.id.title);
			ImageView flag = (ImageView) convertView.findViewById(R.id.flag);
			titleText.setText(getItem(position));
			// Read at bind time. notifyDataSetChanged after each tap rebinds the rows, so the
			// captured value is current for the next tap.
			final boolean checked = weekChecked.get("" + position);
			flag.setVisibility(checked ? View.VISIBLE : View.GONE);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Row 0 sets every entry, itself included, to the opposite of entry 0: when
					// all are on, all turn off, and otherwise all turn on.
					if (position == 0) {
						boolean _all = weekChecked.get("0");
						for (int i = 0; i < weekNames.length; i++) {
							weekChecked.put("" + i, !_all);
						}
					} else {
						// A single day flips alone, and updateRepeatText then recalculates entry
						// 0. Example: with all on, tapping day 3 leaves six days and turns 0 off.
						weekChecked.put("" + position, !checked);
					}
					updateRepeatText();
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
}
