/*
 * Shows the member picked on the previous screen, with two fixed options: time periods and channel
 * visibility. The "userid" and "username" extras from the launching intent supply the title and
 * are passed on to PeriodListActivity or AddChannelActivity, depending on the row tapped.
 */
package com.melsadex.join.homed.shuliyun.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseActivity;
import com.melsadex.join.homed.shuliyun.R;

public class MemberRuleActivity extends BaseActivity {
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It reuses the member list layout, which has the title bar and list view that initViews
        // looks up.
        setContentView(R.layout.activity_member_list);
        initViews();
    }

    private void initViews() {
        TextView titleBack = (TextView) findViewById(R.id.title_back);
        IconFontHelper.setIconFont(titleBack);
        ((TextView)findViewById(R.id.title_text)).setText(getIntent().getStringExtra("username"));
        listView = (ListView) findViewById(R.id.listview);
        // The order of these two strings matters, because the click handler chooses the target
        // screen by row position.
        listView.setAdapter(new RuleListAdapter(this,new String[]{"时段","频道显示管理"}));
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    class RuleListAdapter extends ArrayAdapter<String> {
        public RuleListAdapter(Context context, String[] items) {
            super(context, 0, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MemberRuleActivity.this).inflate(R.layout.list_set_item1, parent, false);
            }

            TextView icon = (TextView) convertView.findViewById(R.id.setitem_more);
            IconFontHelper.setIconFont(icon);
            TextView name = (TextView) convertView.findViewById(R.id.setitem_title);
            name.setText(getItem(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Row 0 opens PeriodListActivity with both userid and username. Row 1 opens
                    // AddChannelActivity with userid only. Any other position does nothing.
                    if (position == 0) {
                        Intent intent = new Intent(MemberRuleActivity.this, PeriodListActivity.class);
                        intent.putExtra("userid",getIntent().getStringExtra("userid"));
                        intent.putExtra("username",getIntent().getStringExtra("username"));
                        startActivity(intent);
                    } else if (position == 1 ){
                        Intent intent = new Intent(MemberRuleActivity.this, AddChannelActivity.class);
                        intent.putExtra("userid",getIntent().getStringExtra("userid"));
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }

}
