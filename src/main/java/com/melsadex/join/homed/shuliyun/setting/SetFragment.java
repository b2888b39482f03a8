/*
 * Builds the settings screen as a ListView over a fixed array of SetItem rows. Each row is a
 * divider, a tappable entry or a switch. SetAdapter inflates a layout for each row's type and
 * calls back into the fragment. Tappable rows get their info text from updateItemText and route
 * taps through onItemClick, which opens a wheel dialog or starts another activity. Switch rows
 * read their state in bindSwitch and write it in saveSwitch. All of these share the preferences
 * and editor that onCreateView sets up before the adapter exists.
 */
package com.melsadex.join.homed.shuliyun.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.font.IconFontHelper;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.shuliyun.BaseFragment;
import com.melsadex.join.homed.shuliyun.ChangeInfoActivity;
import com.melsadex.join.homed.shuliyun.R;
import com.melsadex.join.homed.widget.SlideSwitch;
import com.melsadex.join.homed.widget.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * 设置页面
 */
public class SetFragment extends BaseFragment {
    public static String TAG = SetFragment.class.getSimpleName();

    private Context context;
    /**
     * Opened and edited in onCreateView; every save path in this class writes through this one
     * editor and commits it.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private TextView titleBack, titleText;
    public ListView listView;

    //设置项显示
    private SetItem[] items;
    /**
     * Created only after items and preferences exist, because its getView calls updateItemText and
     * bindSwitch, which read preferences.
     */
    private SetAdapter adapter;

    //提醒的可选项
    private static final String[] remindOptions = {"提醒一次", "每次提醒"};

    /**
     * Creates a fragment without arguments; context, preferences and rows are all set up later in
     * onCreateView.
     */
    public static SetFragment newInstance(Context context) {
        SetFragment fragment = new SetFragment();

        return fragment;
    }

    /**
     * Shows a bottom-anchored wheel picker with the option at index preselected, so index must lie
     * within options. On OK it stores the chosen index under key, except for serverVersion, which
     * stores a mapped value. It then commits and refreshes the list so updateItemText shows the
     * new label.
     */
    private void showOptionDialog(final String key, final String[] options, final int index) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its content is replaced, so the custom layout set next is
        // what appears instead of the AlertDialog's own content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView ok = window.findViewById(R.id.dialog_ok);
        TextView cancel = window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = window.findViewById(R.id.wheel_view);
        List<String> values = Arrays.asList(options);
        wheelView.setItems(values);
        wheelView.setSeletion(index);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                if (key.equals("serverVersion")) {
                    // Wheel index 0 is stored as 35 and any other index as 33. For example,
                    // picking the second entry stores 33, so updateItemText, which tests for 35,
                    // then shows the second label.
                    editor.putInt("serverVersion", wheelView.getSeletedIndex() == 0 ? 35 : 33);
                    if (wheelView.getSeletedIndex() != 0) {
                    }
                    editor.commit();
                    adapter.notifyDataSetChanged();
                } else {
                    editor.putInt(key, wheelView.getSeletedIndex());
                    // For the non-wifi reminder, choosing the second option, index 1, also writes
                    // isRemind as false.
                    if (key.equals("nonwifiremind")) {
                        if (wheelView.getSeletedIndex() == 1) {
                            editor.putBoolean("isRemind", false).commit();
                        }
                    }
                    editor.commit();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    private void initItems() {
        // Row order matters: onResume addresses the version row (id 108) as items[7]. The info
        // strings here are only fallbacks for rows that updateItemText overrides. Rows built with
        // type 0 and id 0 are dividers.
        items = new SetItem[]{
                new SetItem("自动跳过片头片尾", "", "", 2, 102),
                new SetItem("非wifi模式播放提醒", "每次提醒", getMoreText(), 1, 103),
                new SetItem("", "", "", 0, 0),
                new SetItem("推送消息通知", "", "", 2, 104),
                new SetItem("", "", "", 0, 0),
                new SetItem("允许在非wifi模式下下载", "", "", 2, 105),
                new SetItem("", "", "", 0, 0),
                new SetItem("当前版本", "2.0", getMoreText(), 1, 108),
                new SetItem("服务协议及隐私条款", "", getMoreText(), 1, 109),
                new SetItem("意见反馈", "", getMoreText(), 1, 110),
                new SetItem("使用帮助", "", getMoreText(), 1, 111),
                new SetItem("关于" + context.getResources().getString(R.string.app_name), "", getMoreText(), 1, 112),
                new SetItem("", "", "", 0, 0),
        };
    }

    /**
     * Returns the icon-font glyph string; the adapter applies IconFontHelper so it renders as an
     * icon.
     */
    String getMoreText() {
        return context.getResources().getString(R.string.icon_more);
    }

    //当列表条目被点击
    public void onItemClick(int id) {
        switch (id) {
            case 103:    //非wifi播放提醒
                // Default 1 preselects the second option, "每次提醒". The stored value is used as a
                // wheel index, so it is expected to be 0 or 1.
                int nonwifiremind = preferences.getInt("nonwifiremind", 1);
                showOptionDialog("nonwifiremind", remindOptions, nonwifiremind);

                break;

            case 106:    //离线下载提醒
                int remindtimes = preferences.getInt("remindtimes", 1);
                showOptionDialog("remindtimes", remindOptions, remindtimes);

                break;

            case 108:    //查看是否有新版本
                Intent intentUpdate = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intentUpdate);
                break;

            case 109://服务协议及隐私条款
                Intent protocol = new Intent(getActivity(), ChangeInfoActivity.class);
                // The type extra tells ChangeInfoActivity which page to show; this branch passes
                // 6, and the branches below pass 7, 8 and 9.
                protocol.putExtra("type", 6);
                startActivity(protocol);
                break;

            case 110://意见反馈
                if (AppConfig.USER_ID <= 0) {//未登录时给出提示
                    showErrorDialog();
                } else {
                    Intent feedback = new Intent(getActivity(), ChangeInfoActivity.class);
                    feedback.putExtra("type", 7);
                    startActivity(feedback);
                }
                break;

            case 111://使用帮助
                Intent help = new Intent(getActivity(), ChangeInfoActivity.class);
                help.putExtra("type", 8);
                startActivity(help);
                break;

            case 112://关于
                Intent about = new Intent(getActivity(), ChangeInfoActivity.class);
                about.putExtra("type", 9);
                startActivity(about);
                break;

            case 118://测试地址
                Intent testNetwork = new Intent(getActivity(), TestNetWorkActivity.class);
                startActivity(testNetwork);
                break;

            case 113:// 切换集群
                int serverVersion = preferences.getInt("serverVersion", 35);
                // Reverses the OK handler's mapping: a stored 35 becomes wheel index 0, and any
                // other value becomes 1.
                int index = (serverVersion == 35 ? 0 : 1);
                showOptionDialog("serverVersion", new String[]{"运营集群", "新调试集群"}, index);

                break;

            case 114:// 播放方式
                int playstyles = preferences.getInt("playstyles", 0);
                showOptionDialog("playstyles", new String[]{"http", "hls"}, playstyles);

                break;

            default:
                break;
        }
    }

    //初始化列表项，根据特定条目修改item显示的text
    public void updateItemText(int id, TextView item_info) {
        // Called from getView for every tappable row, so labels always reflect current
        // preferences. Its defaults match those in onItemClick, so the label and the preselected
        // wheel entry agree.
        switch (id) {
            case 113:// 服务器集群

                item_info.setText(preferences.getInt("serverVersion", 35) == 35 ? "运营集群" : "新调试集群");
                break;

            case 114:// 播放方式
                int playstyles = preferences.getInt("playstyles", 0);
                item_info.setText(playstyles == 0 ? "http" : "hls");
                break;

            case 103:    //非wifi播放提醒
                int nonwifiremind = preferences.getInt("nonwifiremind", 1);
                // The stored int indexes remindOptions directly, so a value outside 0..1 would
                // throw ArrayIndexOutOfBoundsException.
                item_info.setText(remindOptions[nonwifiremind]);
                break;

            case 106:    //离线下载提醒
                int remindtimes = preferences.getInt("remindtimes", 1);
                item_info.setText(remindOptions[remindtimes]);

                break;

            case 108://当前版本
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    // If the package lookup fails, the row keeps the "2.0" fallback set in
                    // initItems.
                    item_info.setText("当前版本:v" + info.versionName);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    //初始化开关的状态
    public void bindSwitch(int id, SlideSwitch slideSwitch) {
        // Ids without a case leave enable false, so their switch shows off.
        Boolean enable = false;
        switch (id) {
            case 102:    //片头片尾
                enable = preferences.getBoolean("jumpstart", false);
                break;

            case 104:    //推送消息通知
                enable = preferences.getBoolean("pushmessage", true);
                break;

            case 105:    //允许在非wifi模式下下载
                enable = preferences.getBoolean("nonwifidown", false);
                // The offline-download reminder row (id 106) is hidden whenever non-wifi downloads
                // are off.
                adapter.setHideRemind(enable ? false : true);
                break;

            default:
                break;
        }

        slideSwitch.setState(enable);
    }

    //保存开关的状态
    public void saveSwitch(int id, Boolean state) {
        // Keys must match those read in bindSwitch. Unknown ids add nothing but still commit.
        switch (id) {
            case 102:    //片头片尾
                editor.putBoolean("jumpstart", state);
                break;

            case 104:    //推送消息通知
                editor.putBoolean("pushmessage", state);
                break;

            case 105:    //允许在非wifi模式下下载
                editor.putBoolean("nonwifidown", state);
                break;

            default:
                break;
        }

        editor.commit();
    }

    void initViews(View rootView) {
        titleBack = rootView.findViewById(R.id.title_back);
        IconFontHelper.setIconFont(titleBack);
        titleText = rootView.findViewById(R.id.title_text);
        titleText.setText("设置");

        // Assigned here and used by onCreateView straight after, so initViews must run before the
        // adapter is attached.
        listView = rootView.findViewById(R.id.set_list);

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_set, container, false);
        // Context must be set before initItems, which reads string resources through it.
        context = getActivity();
        preferences = context.getSharedPreferences(AppConfig.PREFERENCES_NAME, context.MODE_PRIVATE);
        //获得Editor对象
        editor = preferences.edit();

        initItems();
        initViews(inflate);
        adapter = new SetAdapter();
        listView.setAdapter(adapter);
        return inflate;
    }

    /**
     * id drives tap routing, text overrides and switch keys. checked controls the red dot on
     * tappable rows and is set only by onResume.
     */
    public static class SetItem {
        private final String title;
        private final String info;
        private final String more;
        private boolean checked = false;
        private final int type, id;//0-分割线，1-按钮，2-开关

        public SetItem(String title, String info, String more, int type, int id) {
            this.title = title;
            this.info = info;
            this.more = more;
            this.type = type;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getInfo() {
            return info;
        }

        public int getId() {
            return id;
        }

        public String getMore() {
            return more;
        }

        public int getType() {
            return type;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    @Override
    public void onResume() {
	    dbHelper db = dbHelper.getInstance(getActivity());
	    // A stored update record with state 1 lights the dot on the version row; a missing record
	    // or any other state clears it.
	    FavoriteRecord r = db.queryUpdate(dbHelper.UpdateType.UpdateVersion, "null");
	    if (r != null && r.getState() == 1) {
		    items[7].setChecked(true);
	    } else {
		    items[7].setChecked(false);
	    }
	    if (adapter != null) {
		    // Redraws the rows so that the changed dot on the version row appears at once.
		    adapter.notifyDataSetChanged();
	    }
	    super.onResume();
    }

    /**
     * Inflates a fresh view on every getView call, so each row's listeners capture the position
     * being drawn.
     */
    private class SetAdapter extends BaseAdapter {
        private Boolean hideRemind = false;

        public void setHideRemind(Boolean hide) {
            hideRemind = hide;
            notifyDataSetChanged();
        }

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
            // Returns the SetItem id rather than the position; every divider row reports 0.
            return items[position].getId();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            switch (items[position].getType()) {
                case 0:            //分割线
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
                    break;

                case 1:            //按钮
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_set_item1, parent, false);

                    TextView item_title = view.findViewById(R.id.setitem_title);
                    TextView item_info = view.findViewById(R.id.setitem_info);
                    TextView item_more = view.findViewById(R.id.setitem_more);
                    TextView dot = view.findViewById(R.id.dot);
                    item_title.setText(items[position].getTitle());
                    item_info.setText(items[position].getInfo());
                    item_more.setText(items[position].getMore());
                    IconFontHelper.setIconFont(item_more);
                    //更改item显示文字
                    updateItemText(items[position].getId(), item_info);
                    if (items[position].isChecked()) {
                        dot.setVisibility(View.VISIBLE);
                    } else {
                        dot.setVisibility(View.INVISIBLE);
                    }

                    // Only the row with id 106 reacts to hideRemind, and its view is set to GONE.
                    if (hideRemind && items[position].getId() == 106) {    //隐藏离线下载提醒
                        view.setVisibility(View.GONE);
                    }

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick(items[position].getId());
                        }
                    });
                    break;

                case 2:            //switch按钮
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_set_item2, parent, false);
                    TextView item_title2 = view.findViewById(R.id.setitem_title);
                    item_title2.setText(items[position].getTitle());
                    SlideSwitch slideSwitch = view.findViewById(R.id.set_button);

                    //绑定开关到list
                    bindSwitch(items[position].getId(), slideSwitch);

                    slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {

                        @Override
                        public void open() {
                            saveSwitch(items[position].getId(), true);
                            // Toggling the non-wifi download switch (id 105) shows or hides row
                            // 106 immediately, in addition to saving the state.
                            if (items[position].getId() == 105) {
                                setHideRemind(false);
                            }
                        }

                        @Override
                        public void close() {
                            saveSwitch(items[position].getId(), false);
                            if (items[position].getId() == 105) {
                                setHideRemind(true);
                            }
                        }
                    });

                    break;

                default:
                    break;
            }


            return view;
        }

    }

}
