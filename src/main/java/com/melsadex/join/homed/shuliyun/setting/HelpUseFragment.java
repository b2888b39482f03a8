/*
 * Shows a fixed list of two help topics under a help title and opens ChangeInfoActivity for the
 * tapped topic. HelpListAdapter reads helpItems by index, and the item click listener uses the
 * same index to choose what to open, so reordering helpItems changes which screen each row opens.
 */
package com.melsadex.join.homed.shuliyun.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.R;

public class HelpUseFragment extends BaseFragment {
    public static String TAG = HelpUseFragment.class.getSimpleName();
    private TextView backButton;
    private TextView titleText;
    private ListView helpListView;
    /**
     * Row order matters: indices 0 and 1 are matched to the two branches of the item click
     * listener.
     */
    private String [] helpItems ={"推屏怎么用？","全屏播放手势"};

    private void initViews(View v){
        backButton = (TextView)v.findViewById(R.id.title_back);
        titleText = (TextView)v.findViewById(R.id.title_text);
        IconFontHelper.apply(backButton);
        titleText.setText("使用帮助");
        helpListView = (ListView)v.findViewById(R.id.helpuse_listview);
        HelpListAdapter adapter = new HelpListAdapter();
        helpListView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 passes type 14 plus a bundle under "data" holding a name and
                // showSearch set to false. Position 1 passes type 20 with no bundle, and any other
                // position does nothing.
                if(i==0){
                    Intent intent = new Intent(getActivity(),ChangeInfoActivity.class);
                    intent.putExtra("type", 14);
                    Bundle bundle = new Bundle();
                    bundle.putString("name","多屏小助手");
                    bundle.putBoolean("showSearch",false);
                    intent.putExtra("data",bundle);
                    startActivity(intent);
                }else if(i==1){
                    Intent intent = new Intent(getActivity(),ChangeInfoActivity.class);
                    intent.putExtra("type", 20);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_helpuse,container,false);
        initViews(v);
        return v;
    }
    public class HelpListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows the array, so a title added here appears in the list but opens
            // nothing until the click listener gets a branch for it.
            return helpItems.length;
        }

        @Override
        public Object getItem(int i) {
            return helpItems[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Each call inflates a fresh row and replaces the passed-in view, which costs little with
         * two rows. The right-hand text gets the icon font so that R.string.icon_right is drawn as
         * an icon glyph.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                    .list_item_helpuse, viewGroup, false);
            TextView titleTx = (TextView)view.findViewById(R.id.setitem_title);
            TextView moreTx = (TextView)view.findViewById(R.id.setitem_more);
            titleTx.setText(helpItems[i]);
            moreTx.setText(R.string.icon_right);
            IconFontHelper.apply(moreTx);
            return view;
        }
    }
}
