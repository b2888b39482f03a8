/*
 * Builds the settings screen as a ListView of SetItem rows and keeps each row in step with one
 * SharedPreferences file. initView opens the preferences and fills the row list, and initData
 * attaches ItemAdapter. The adapter's getView picks a layout by row type, then calls back into
 * updateItemValue, bindSwitch, saveSwitch and handleItemClick by row id. Choice rows open a bottom
 * wheel dialog whose OK writes the chosen value and redraws the list, and switch rows write a
 * boolean on every slide. A single shared editor is committed after each write, and onResume sets
 * the version row's dot from the update database.
 */
package com.melsadex.join.homed.mobile.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.UpdateRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.base.BaseToolBarFragment;
import com.melsadex.join.homed.mobile.util.CommonUtils;
import com.melsadex.join.homed.widget.SlideSwitch;
import com.melsadex.join.homed.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetFragment extends BaseToolBarFragment {
    public static String TAG = "SetFragment";

    private ItemAdapter adapter;

    public ListView listView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * The two reminder labels; list index 0 and 1 are also the int values stored under
     * nonwifiremind and remindtimes, so their order must not change.
     */
    private final static String[] reminderOptions = new String[]{"提醒一次", "每次提醒"};

    /**
     * Rows in display order; adapter positions index straight into this list, so the fixed index
     * used in onResume depends on the order set in initItems.
     */
    private List<SetItem> items = new ArrayList<>();

    /**
     * The context argument is not read; callers get a fresh fragment with no arguments.
     */
    public static SetFragment newInstance(Context context) {
        return new SetFragment();
    }

    /**
     * Shows a bottom-anchored wheel picker preselected at index selected, and on OK stores the
     * picked index under key, except for serverVersion, which stores a mapped number instead.
     * show() runs before setContentView so the custom layout replaces the dialog's own content
     * rather than being overwritten when the dialog first shows.
     */
    private void showWheelDialog(String key, String[] items, int selected) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView dialogOk = (TextView) window.findViewById(R.id.dialog_ok);
        TextView dialogCancel = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(items));
        wheelView.setSeletion(selected);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (key.equals("serverVersion")) {
                    // Index 0 is stored as 35 and any other index as 33; case 113 maps it back,
                    // with 35 giving index 0 and anything else 1. Example: picking the second
                    // entry stores 33, which reopens the wheel at index 1.
                    prefsEditor.putInt("serverVersion", (wheelView.getSeletedIndex() == 0 ? 35 : 33));
                    wheelView.getSeletedIndex();
                } else {
                    prefsEditor.putInt(key, wheelView.getSeletedIndex());
                    // Choosing index 1 for the non-wifi reminder also resets isRemind to false;
                    // that put is committed at once and again by the commit below.
                    if (key.equals("nonwifiremind") && wheelView.getSeletedIndex() == 1)
                        prefsEditor.putBoolean("isRemind", false).commit();
                }
                prefsEditor.commit();
                // Redraws the rows so updateItemValue reads the new value into the info text.
                adapter.notifyDataSetChanged();
            }
        });
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Type 0 is a blank spacer row, 1 a tappable row with info text and a dot, and 2 a row with a
     * switch; the id ties each row to the switch cases in the methods below. Spacers use id 0,
     * which no case handles.
     */
    private void initItems() {
        items = new ArrayList<>();
        items.add(new SetItem("自动跳过片头片尾", "", "", 2, 102));
        items.add(new SetItem("非wifi模式播放提醒", "每次提醒", getIconMoreText(), 1, 103));
        items.add(new SetItem("", "", "", 0, 0));
        items.add(new SetItem("推送消息通知", "", "", 2, 104));
        items.add(new SetItem("", "", "", 0, 0));
        items.add(new SetItem("允许在非wifi模式下下载", "", "", 2, 105));
        items.add(new SetItem("", "", "", 0, 0));
        // This literal info is overwritten in getView, because updateItemValue for id 108 writes
        // the installed versionName.
        items.add(new SetItem("当前版本", "2.0", getIconMoreText(), 1, 108));
        CommonUtils.checkVersionType();
        items.add(new SetItem("服务协议及隐私条款", "", getIconMoreText(), 1, 109));
        items.add(new SetItem("意见反馈", "", getIconMoreText(), 1, 110));
        items.add(new SetItem("使用帮助", "", getIconMoreText(), 1, 111));
        // The title is built from the app_name string resource, so context must be set before
        // initItems runs.
        items.add(new SetItem("关于" + context.getResources().getString(R.string.app_name), "", getIconMoreText(), 1, 112));
        items.add(new SetItem("", "", "", 0, 0));
    }

    /**
     * Dispatches a tap on a type 1 row by its id: wheel ids open showWheelDialog with the stored
     * index, and the others start an activity, with ChangeInfoActivity told which page to show by
     * the type extra. Ids without a case do nothing.
     */
    public void handleItemClick(int id) {
        Intent intent;
        switch (id) {
            case 103:
                // The default of 1 preselects the second reminder option when nothing has been
                // saved yet.
                showWheelDialog("nonwifiremind", reminderOptions, prefs.getInt("nonwifiremind", 1));
                break;
            case 106:
                showWheelDialog("remindtimes", reminderOptions, prefs.getInt("remindtimes", 1));
                break;
            case 108:
                intent = new Intent(getActivity(), UpdateActivity.class);
                startActivity(intent);
                break;
            case 109:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            case 110:
                // A negative loginState counts as not logged in, so feedback shows the message
                // dialog instead of opening the page.
                if (AppConfig.loginState < 0) {
                    showMessageDialog();
                } else {
                    intent = new Intent(getActivity(), ChangeInfoActivity.class);
                    intent.putExtra("type", 7);
                    startActivity(intent);
                }
                break;
            case 111:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
            case 112:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 9);
                startActivity(intent);
                break;
            case 113:
                // Converts the stored number back to a wheel position: 35 or no saved value gives
                // 0, and anything else gives 1.
                showWheelDialog("serverVersion", new String[]{"运营集群", "新调试集群"}, (prefs.getInt("serverVersion", 35) == 35 ? 0 : 1));
                break;
            case 114:
                showWheelDialog("playstyles", new String[]{"http", "hls"}, prefs.getInt("playstyles", 0));
                break;
            case 116:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 1001);
                startActivity(intent);
                break;
            case 118:
                intent = new Intent(getActivity(), TestNetWorkActivity.class);
                startActivity(intent);
                break;
            case 119:
                intent = new Intent(getActivity(), ChangeInfoActivity.class);
                intent.putExtra("type", 1002);
                startActivity(intent);
                break;
        }
    }

    /**
     * Writes the display text for a type 1 row into textView, replacing the info set just before;
     * ids with no case return early and leave that info as it was.
     */
    public void updateItemValue(int id, TextView textView) {
        String value = "";
        switch (id) {
            case 103:
                // Relies on the stored index being 0 or 1, the only positions the two-entry wheel
                // offers.
                value = reminderOptions[prefs.getInt("nonwifiremind", 1)];
                break;
            case 106:
                value = reminderOptions[prefs.getInt("remindtimes", 1)];
                break;
            case 108:
                try {
                    // Shows the installed versionName read from PackageManager and returns early,
                    // skipping the shared setText below; if the package lookup fails, the text
                    // keeps its earlier value.
                    textView.setText("当前版本:v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
            case 113:
                value = prefs.getInt("serverVersion", 35) == 35 ? "运营集群" : "新调试集群";
                break;
            case 114:
                value = (prefs.getInt("playstyles", 0) == 0 ? "http" : "hls");
                break;
            default:
                return;
        }
        textView.setText(value);
    }

    /**
     * Sets a switch from its stored boolean. The defaults are false except pushmessage, which
     * starts on, and unknown ids leave state false.
     */
    public void bindSwitch(int id, SlideSwitch slideSwitch) {
        Boolean state = false;
        switch (id) {
            case 102:
                state = prefs.getBoolean("jumpstart", false);
                break;
            case 104:
                state = prefs.getBoolean("pushmessage", true);
                break;
            case 105:
                state = prefs.getBoolean("nonwifidown", false);
                // Keeps the adapter's hide flag in step with the stored download switch: when it
                // is off, the row with id 106 is hidden.
                adapter.setHideRemindTimes(!state);
                break;
        }
        slideSwitch.setState(state);
    }

    /**
     * Stores a switch change by id through the shared editor and commits it right away.
     */
    public void saveSwitch(int id, Boolean state) {
        switch (id) {
            case 102:
                prefsEditor.putBoolean("jumpstart", state);
                break;
            case 104:
                prefsEditor.putBoolean("pushmessage", state);
                break;
            case 105:
                prefsEditor.putBoolean("nonwifidown", state);
                break;
        }
        prefsEditor.commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setTitleText("设置");
        listView = (ListView) rootView.findViewById(R.id.set_list);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void initView() {
        super.initView();
        // Opens the settings file under AppConfig.settingsKey, creates the one editor every write
        // goes through, then builds the rows.
        prefs = context.getSharedPreferences(AppConfig.settingsKey, Activity.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        initItems();
    }

    /**
     * Returns the icon_more string resource, passed as the extra text of tappable rows.
     */
    String getIconMoreText() {
        return context.getResources().getString(R.string.icon_more);
    }

    @Override
    public void onResume() {
        // item 7 is the version entry; show its dot while an update is pending
        UpdateRecord updateRecord = dbHelper.getInstance(getActivity()).queryUpdate(dbHelper.UpdateType.UpdateVersion, "null");
        // A record with showDot 1 turns the dot on, and no record or any other value clears it.
        // initItems must already have run so that index 7 exists.
        if(updateRecord != null && updateRecord.getShowDot() == 1) {
            items.get(7).setChecked(true);
        }else{
            items.get(7).setChecked(false);
        }
        // If onResume runs before initData there is no adapter yet, but the flag is still kept on
        // the item and drawn later.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    public static class SetItem {
        private final String title;
        private final String info;
        private final String extra;
        private final int type;
        private final int id;

        private boolean checked = false;

        public SetItem(String title, String info, String extra, int type, int id) {
            this.title = title;
            this.info = info;
            this.extra = extra;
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

        public int getType() {
            return type;
        }

        public boolean isChecked() {
            return checked;
        }
    }

    /**
     * Adapter over items; getItemId returns the row's SetItem id, not its position.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getId();
        }

        /**
         * When true, the row with id 106 is set to GONE on the next draw. The flag is set from the
         * download switch by bindSwitch and by the slide listener.
         */
        private Boolean hideRemindTimes = false;
        public void setHideRemindTimes(Boolean flag){
            hideRemindTimes = flag;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Picks a layout by row type and inflates a new row view on every call, so each draw
            // re-reads items and prefs.
            switch (items.get(position).getType()) {
                case 1: {
                    LayoutInflater _LayoutInflater = LayoutInflater.from(viewGroup.getContext());
                    view = _LayoutInflater.inflate(R.layout.list_set_item1, viewGroup, false);
                    TextView titletext = (TextView) view.findViewById(R.id.setitem_title);
                    TextView textInfo = (TextView) view.findViewById(R.id.setitem_info);
                    TextView dotView = (TextView) view.findViewById(R.id.dot);

                    titletext.setText(items.get(position).getTitle());
                    textInfo.setText(items.get(position).getInfo());
                    // updateItemValue may replace the info just set, so this call must come after
                    // setText.
                    updateItemValue(items.get(position).getId(), textInfo);
                    // Hides the row with id 106 while the download switch is off.
                    if(this.hideRemindTimes && items.get(position).getId() == 106) view.setVisibility(View.GONE);
                    // The dot uses INVISIBLE rather than GONE, so the row keeps the same layout
                    // whether or not the dot shows.
                    if (items.get(position).isChecked()) {
                        dotView.setVisibility(View.VISIBLE);
                    } else {
                        dotView.setVisibility(View.INVISIBLE);
                    }
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured as final, so the tap looks up the id in items
                            // when the click happens.
                            handleItemClick(items.get(position).getId());
                        }
                    });
                    break;
                }
                case 2: {
                    LayoutInflater _LayoutInflater = LayoutInflater.from(viewGroup.getContext());
                    view = _LayoutInflater.inflate(R.layout.list_set_item2, viewGroup, false);
                    TextView titletext = (TextView) view.findViewById(R.id.setitem_title);
                    titletext.setText(items.get(position).getTitle());

                    SlideSwitch ss = (SlideSwitch) view.findViewById(R.id.set_button);
                    bindSwitch(items.get(position).getId(), ss);

                    // Each slide saves first, then for id 105 flips the hide flag: opening shows
                    // row 106 and closing hides it.
                    ss.setSlideListener(new SlideSwitch.SlideListener() {
                        @Override
                        public void onOpen() {
                            saveSwitch(items.get(position).getId(), true);
                            if (items.get(position).getId() == 105)
                                setHideRemindTimes(false);
                        }

                        @Override
                        public void onClose() {
                            saveSwitch(items.get(position).getId(), false);
                            if (items.get(position).getId() == 105)
                                setHideRemindTimes(true);
                        }
                    });
                    break;
                }
                // Spacer rows inflate list_item_find1 and get no data or click listener.
                case 0:
                    LayoutInflater _LayoutInflater = LayoutInflater.from(viewGroup.getContext());
                    view = _LayoutInflater.inflate(R.layout.list_item_find1, viewGroup, false);
                    break;
            }
            // A type other than 0, 1 or 2 returns the recycled view unchanged, which may be null.
            return view;
        }
    }

}
