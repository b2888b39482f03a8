/*
 * Shows the two rule pages for one member under a title taken from the username in the intent. It
 * opens the period list or the channel display screen with the member's id passed on, and the
 * period list also gets the name.
 */
package com.melsadex.join.homed.mobile.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarActivity;

public class MemberRuleActivity extends BaseToolBarActivity {

	public ListView listView;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		String userName = getIntent().getStringExtra("username");
		setTitleText(userName);
		
		listView = (ListView) findViewById(R.id.listview);
		// The row order must match the switch in RuleAdapter: row 0 opens PeriodListActivity and
		// row 1 opens AddChannelActivity.
		listView.setAdapter(new RuleAdapter(this, new String[] { "时段", "频道显示管理"}));
	}

	@Override
	protected int getLayoutId() {
		// Reuses the member list layout, which supplies the listview id found in initData.
		return R.layout.activity_member_list;
	}

	class RuleAdapter extends ArrayAdapter<String> {

		public RuleAdapter(Context context, String[] items) {
			super(context, 0, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MemberRuleActivity.this)
						.inflate(R.layout.list_set_item1, parent, false);
			}

			TextView titleText = (TextView) convertView.findViewById(R.id.setitem_title);
			titleText.setText(getItem(position));

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Extras are read from this activity's own intent on each tap, so they forward
					// what MemberListActivity sent.
					switch (position) {
						case 0: //时段
							intent = new Intent(MemberRuleActivity.this, PeriodListActivity.class);
							intent.putExtra("userid", getIntent().getStringExtra("userid"));
							intent.putExtra("username", getIntent().getStringExtra("username"));
							startActivity(intent);
							break;
						case 1: //频道显示管理
							intent = new Intent(MemberRuleActivity.this, AddChannelActivity.class);
							intent.putExtra("userid", getIntent().getStringExtra("userid"));
							startActivity(intent);
							break;
						default:
							break;
					}
				}
			});

			return convertView;
		}
		
	}

}
