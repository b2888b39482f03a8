/*
 * Shows a two-entry help menu and opens ChangeInfoActivity for the tapped entry. MenuAdapter draws
 * each label from items, and the click listener maps the row position straight to a case in its
 * switch, so the two must stay in the same order.
 */
package com.melsadex.join.homed.mobile.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;

public class HelpUseFragment extends BaseToolBarFragment {
    public static String TAG = "HelpUseFragment";
    private ListView listView;

    /**
     * Row labels, where the index of each is the position handled in initListener.
     */
    private String[] items = new String[]{"多屏小助手","全屏播放手势"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_helpuse;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("使用帮助");
        listView = rootView.findViewById(R.id.helpuse_listview);
        listView.setAdapter(new MenuAdapter());
    }

    @Override
    protected void initListener() {
        super.initListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent;
                // Position 0 sends type 14 with a data bundle holding a name and showSearch set to
                // false. Position 1 sends type 20 with no bundle. Any other position does nothing.
                switch (position){
                    case 0:
                        intent = new Intent(getActivity(), ChangeInfoActivity.class);
                        intent.putExtra("type", 14);
                        Bundle bundle = new Bundle();
                        bundle.putString("name","多屏小助手");
                        bundle.putBoolean("showSearch",false);
                        intent.putExtra("data",bundle);
                        startActivity(intent);
                        break;


                    case 1:
                        intent = new Intent(getActivity(), ChangeInfoActivity.class);
                        intent.putExtra("type", 20);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without reusing the recycled view.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View myView = inflater.inflate(R.layout.list_item_helpuse, viewGroup, false);

            TextView textView = myView.findViewById(R.id.setitem_title);
            textView.setText(items[position]);
            return myView;
        }
    }
}
