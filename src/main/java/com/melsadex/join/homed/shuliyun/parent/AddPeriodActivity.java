/*
 * Screen for adding one time period to a user's global access rules. The period is a start and end
 * time chosen on four hour and minute wheels, plus a set of repeat weekdays picked in a
 * full-screen popup list. On save, the times become minutes since midnight and form a single
 * PeriodItem. That item is merged with the user's existing work-time items by
 * PeriodListActivity.buildPostBody and posted to the set_global_right API. selectedDays is shared
 * by the popup adapter, updateRepeatText and savePeriod: index 0 is the "all" row and later
 * indices are individual days.
 */
package com.melsadex.join.homed.shuliyun.parent;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.http.ResponseCallback;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;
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

public class AddPeriodActivity extends BaseActivity {

	private static String TAG = "AddPeriodActivity";
	private List<GlobalRightObject.WorktimeItem> worktimeItems;
	private TextView repeatText;
	private List<String> hours = new ArrayList<String>();
	private List<String> minutes = new ArrayList<String>();
	private WheelView startHourWheel;
	private WheelView startMinuteWheel;
	private WheelView endHourWheel;
	private WheelView endMinuteWheel;
	private PopupWindow repeatPopup;
	/**
	 * Static, so all instances share it; onCreate reloads it from the week array resource each
	 * time.
	 */
	private static String[] weekNames;
	private List<PeriodListActivity.PeriodItem> periods;
	/**
	 * Keys are row indices as strings. Key "0" mirrors whether every day row is selected, and keys
	 * from "1" up are single days.
	 */
	private Map<String, Boolean> selectedDays = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rule);
		GlobalRightObject obj = (GlobalRightObject) getIntent().getSerializableExtra("globalObject");
		// Existing items are kept unless the first one is the every-day, 0 to 1440 minute
		// whole-day entry, which is dropped so the new period replaces it. A present list must
		// hold at least one item, and that item at least one period.
		if (obj.getWorktimeList() != null && (obj.getWorktimeList().get(0).getDay() != 0 || obj.getWorktimeList().get(0).getWorkperiodList().get(0).getStart_time() != 0 || obj.getWorktimeList().get(0).getWorkperiodList().get(0).getEnd_time() != 1440)) {
			worktimeItems = obj.getWorktimeList();
		} else {
			worktimeItems = new ArrayList<GlobalRightObject.WorktimeItem>();
		}
		weekNames = getResources().getStringArray(R.array.week);
		for (int i = 0; i < weekNames.length; i++) {
			// Every row, the "all" row included, starts selected, which matches the initial "all"
			// repeat label.
			selectedDays.put("" + i, true);
		}
		initViews();
	}

	private void initViews() {
		TextView leftView = (TextView) findViewById(R.id.toolbar_left);
		leftView.setText("取消");
		leftView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		leftView.setTextSize(AppConfig.scaleSize(5));
		TextView centerView = (TextView) findViewById(R.id.toolbar_center);
		centerView.setText("编辑时段");
		IconFontHelper.apply((TextView) findViewById(R.id.more));
		TextView rightView = (TextView) findViewById(R.id.toolbar_right);
		rightView.setText("保存");
		repeatText = (TextView) findViewById(R.id.info);
		repeatText.setText("全部");
		startHourWheel = (WheelView) findViewById(R.id.wheelview1);
		startMinuteWheel = (WheelView) findViewById(R.id.wheelview2);
		endHourWheel = (WheelView) findViewById(R.id.wheelview3);
		endMinuteWheel = (WheelView) findViewById(R.id.wheelview4);

		hours.clear();
		minutes.clear();
		// The wheels list the numbers from zero, so a selected index equals its hour or minute
		// value: 24 hour entries and 60 minute entries.
		for (int i = 0; i < 60; i++) {
			minutes.add(i + "");
			if (i < 24) {
				hours.add(i + "");
			}
		}
		startHourWheel.setItems(hours);
		startMinuteWheel.setItems(minutes);
		endHourWheel.setItems(hours);
		endMinuteWheel.setItems(minutes);
		findViewById(R.id.edit_repeat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRepeatPopup(v);
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePeriod();
			}
		});
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void showRepeatPopup(View parent) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View root = mInflater.inflate(R.layout.frag_parent_addrepeate, null);
		ListView listView = (ListView) root.findViewById(R.id.listview);
		TextView backView = (TextView) root.findViewById(R.id.title_back);
		IconFontHelper.apply(backView);
		TextView tvc = (TextView) root.findViewById(R.id.title_text);
		tvc.setText("重复");
		listView.setAdapter(new RepeatDayAdapter(this, Arrays.asList(weekNames)));
		// The final true makes the popup focusable, so it takes touches and the back key until
		// dismissed. The half-transparent background lets outside taps close it.
		repeatPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		repeatPopup.setTouchable(true);
		repeatPopup.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.black_half_transparent));
		repeatPopup.setBackgroundDrawable(dw);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repeatPopup.dismiss();
			}
		});
		repeatPopup.showAtLocation(parent, Gravity.TOP, 0, 0);
	}

	private void savePeriod() {
		periods = new ArrayList<PeriodListActivity.PeriodItem>();
		int hourOfStart = startHourWheel.getSeletedIndex();
		int minuteOfStart = startMinuteWheel.getSeletedIndex();
		int hourOfEnd = endHourWheel.getSeletedIndex();
		int minuteOfEnd = endMinuteWheel.getSeletedIndex();
		Log.i(TAG, "hourOfStart:" + hourOfStart + "  minuteOfStart:" + minuteOfStart + "   hourOfEnd:" + hourOfEnd + "  minuteOfEnd:" + minuteOfEnd);
		// Converts to minutes since midnight; for example 8:30 becomes 8*60+30 = 510 and 17:00
		// becomes 1020.
		int start = hourOfStart * 60 + minuteOfStart;
		int end = hourOfEnd * 60 + minuteOfEnd;
		List<Integer> days = new ArrayList<Integer>();
		// Starts at 1 to skip the "all" row, so only real days are collected.
		for (int i = 1; i < weekNames.length; i++) {
			if (selectedDays.get(i + "")) {
				days.add(i);
			}
		}
		if (days.size() == 0) {
			Toast.makeText(this, "请选择重复", Toast.LENGTH_SHORT).show();
		} else {
			// When all seven days are chosen, the list [0] is stored in place of the seven
			// indices, the same day 0 form the onCreate check treats as every day.
			if (days.size() == 7) {
				PeriodListActivity.PeriodItem item = new PeriodListActivity.PeriodItem(start, end, Arrays.asList(new Integer[]{0}), true);
				periods.add(item);
			} else {
				PeriodListActivity.PeriodItem item = new PeriodListActivity.PeriodItem(start, end, days, true);
				periods.add(item);
			}
			// The upload is asynchronous and the screen closes right after it starts, so the
			// result arrives after the activity has been closed.
			uploadPeriods();
			onBackPressed();
		}
	}

	class RepeatDayAdapter extends ArrayAdapter<String> {
		public RepeatDayAdapter(Context context, List<String> objects) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the default one.
			super(context, 0, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AddPeriodActivity.this).inflate(R.layout.list_item_addrepeate, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.title);
			TextView iv = (TextView) convertView.findViewById(R.id.flag);
			IconFontHelper.apply(iv);
			tv.setText(getItem(position));
			// Captured when the row is bound; after each click, notifyDataSetChanged rebinds the
			// row so this value stays current.
			final boolean checked = selectedDays.get(position + "");
			if (checked) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "all" row flips every entry, including itself, to the opposite of its
					// own current state. Any other row toggles only its own day.
					if (position == 0) {
						boolean select = selectedDays.get("0");
						for (int i = 0; i < weekNames.length; i++) {
							selectedDays.put(i + "", !select);
						}
					} else {
						selectedDays.put(position + "", !checked);
					}
					// Recomputes the label and the "all" flag before the list redraws, so row 0's
					// check mark follows the day rows.
					updateRepeatText();
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	private void updateRepeatText() {
		String repeat = "";
		int count = 0;
		for (int i = 1; i < weekNames.length; i++) {
			if (selectedDays.get(i + "")) {
				repeat += weekNames[i] + " ";
				count++;
			}
		}
		// Exactly seven selected days turn the "all" flag on; any other count turns it off. With
		// none selected, the label becomes a prompt in place of the empty string.
		if (count == 7) {
			repeat = "全部";
			selectedDays.put("0", true);
		} else {
			selectedDays.put("0", false);
			if (count == 0) {
				repeat = "请选择重复";
			}
		}
		repeatText.setText(repeat);
	}

	private void uploadPeriods() {
		String api = AppConfig.accountUrl + "account/user/set_global_right";
		String postBody = PeriodListActivity.buildPostBody(getIntent().getStringExtra("userid"), periods, worktimeItems);
		// Nothing is sent when buildPostBody returns an empty or null body.
		if (!TextUtils.isEmpty(postBody)) {
			try {
				// The JSON body is sent as a UTF-8 string entity labelled text/html.
				new HttpPoster().post(this, api, new StringEntity(postBody, "UTF-8"), "text/html", new ResponseCallback() {
					@Override
					public void onSuccess(String content) {
						Log.d(TAG, "post:\n" + content);
						boolean saved = false;
						if (content != null) {
							try {
								JSONObject jo = new JSONObject(content);
								saved = jo.getInt("ret") == 0;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A null response, unparsable JSON or a non-zero "ret" all count as
						// failure. The toast uses the application context because this activity
						// has usually finished by then.
						if (!saved) {
							Toast.makeText(AddPeriodActivity.this.getApplicationContext(),
									"保存失败", Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(content);
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
