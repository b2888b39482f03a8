/*
 * Shows one alarm record as a list of label and value rows. When opened in editable mode, it also
 * lets the user change the reporter name and alarm type, or call the contact number. open packs
 * the mode and the record into the intent, initViews unpacks them, and onCreate then builds the
 * row list that DetailAdapter renders. Click handling matches rows by their id field, but the name
 * and alarm-type rows are updated by list position, which works because those rows always sit at
 * positions 0 and 3. Name edits come back through onActivityResult and type edits through
 * updateField's server callback; both patch items and redraw the list.
 */
package com.melsadex.alarm.ui.situation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.base.BaseTitleActivity;
import com.melsadex.alarm.permission.CallPermissionHelper;
import com.melsadex.alarm.data.alarm.TResponse;
import com.melsadex.alarm.data.alarm.TreatedListResponse;
import com.melsadex.alarm.utils.DateUtils;
import com.melsadex.join.homed.utils.DisplayUtil;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.alarm.utils.LogUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.melsadex.join.homed.mobile.R;
import com.lzy.okgo.callback.StringCallback;
import cn.melsadex.android.widget.dialog.DialogButtonListener;
import cn.melsadex.android.widget.dialog.NormalDialog;

import java.util.ArrayList;
import java.util.List;

public class AlarmInfoDetailActivity extends BaseTitleActivity {
    @BindView(R.id.listView)
    ListView mListView;
    /**
     * Server id of the record, copied from alarmInfo in initViews and sent as a string by
     * updateField.
     */
    long alarmId;
    /**
     * Defaults to view-only when the intent carries no type extra.
     */
    int type = 1; // type=0 可编辑，type=1 只查看
    /**
     * Row models in display order; getView and the click handlers read from this list, and
     * positions 0 and 3 are relied on as the reporter-name and alarm-type rows.
     */
    List<DetailItem> items = new ArrayList<>();
    DetailAdapter adapter;
    TreatedListResponse.TreatedList.TreatedInfo alarmInfo;
    /**
     * Created in onCreate; the contact row's dialog asks it for call permission before dialing.
     */
    CallPermissionHelper operator;

    /**
     * Sends the chosen alarm type id as fieldId together with the current reporter name as fieldV
     * for this alarm, and on success writes showValue into the alarm-type row so the list shows
     * the change without a reload.
     */
    private void updateField(int fieldId, String fieldV, final String showValue) {

        AlarmApi.getInstance().updateAlarmDetail(activity, alarmId + "", AlarmManager2.managerName, fieldId, fieldV, new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // An empty body is ignored without any toast.
                if (TextUtils.isEmpty(response.body())) return;

                LogUtils.log(response.body());
                // A code of 0 means the server accepted the update; a null parse result or any
                // other code shows the failure toast instead.
                TResponse rsp = JsonUtils.parseResponse(response.body(), Boolean.class);
                if (null != rsp && 0 == rsp.code) {
                    ToastUtil.showToast(activity, "操作成功");

                    // Index 3 is the alarm-type row (id 4), since the first four rows are always
                    // added in the same order.
                    items.get(3).content = showValue;
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(activity, "修改失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Network or server errors leave the displayed rows unchanged.
                ToastUtil.showToast(activity, "连接服务器失败");
            }
        });
    }


    /**
     * Example: open(ctx, 0, info) starts the screen in editable mode; the keys "type" and
     * "AlarmListItem" must match the ones initViews reads back.
     */
    public static void open(Context context, int type, TreatedListResponse.TreatedList.TreatedInfo alarmInfo) {
        Intent intent = new Intent(context, AlarmInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("AlarmListItem", alarmInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Fills items in a fixed order: seven basic fields, an optional camera row, a spacer, the
     * handling, report and relieve rows, and a trailing spacer, then attaches the adapter. A
     * missing record closes the screen instead, so no rows are built and no adapter is set.
     */
    private void buildItems() {
        if (null == alarmInfo) {
            onBackPressed();
            return;
        }

        items.add(new DetailItem(1, "报警人", alarmInfo.getName(), 1, 1));
        items.add(new DetailItem(2, "联系方式", alarmInfo.getContact(), 0, 2));
        items.add(new DetailItem(3, "报警地点", alarmInfo.getAddress(), 0, 3));
        items.add(new DetailItem(4, "报警类型", alarmInfo.getAlarmTypeName(), 1, 4));
        items.add(new DetailItem(5, "报警时间", DateUtils.formatDate(alarmInfo.getCreateDate()), 0, 5));
        items.add(new DetailItem(6, "报警终端类型", alarmInfo.getTerminalType(), 0, 6));
        items.add(new DetailItem(7, "智能卡号", alarmInfo.ca, 0, 7));
        // The camera row is added only when a monitor serial exists, so every row after it shifts
        // by one; index lookups stay at positions 0 and 3, which come before it.
        if (!TextUtils.isEmpty(alarmInfo.getMonitor())) {
            items.add(new DetailItem(8, "摄像头序列号", alarmInfo.getMonitor(), 2, 8));
        }

        // A null title makes getView render this entry as a plain spacer row.
        items.add(new DetailItem(9, null, null, 0, 0));

        // A pending date of 0 means the alarm has not been handled, so both handling fields are
        // shown blank.
        if (0 == alarmInfo.getPendDate()) {
            items.add(new DetailItem(10, "处理时间", "", 0, 1));
            items.add(new DetailItem(11, "处理人", "", 0, 1));
        } else {
            items.add(new DetailItem(10, "处理时间", DateUtils.formatDate(alarmInfo.getPendDate()), 0, 1));
            items.add(new DetailItem(11, "处理人", alarmInfo.getPendUser(), 0, 1));
        }

        // Without a report, both the report flag and the report time stay blank rather than
        // showing a formatted date.
        if (alarmInfo.isReport()) {
            items.add(new DetailItem(12, "是否上报", "是", 0, 1));
            items.add(new DetailItem(13, "上报时间", DateUtils.formatDate(alarmInfo.getReportDate()), 0, 1));
        } else {
            items.add(new DetailItem(12, "是否上报", "", 0, 1));
            items.add(new DetailItem(13, "上报时间", "", 0, 1));
        }

        // A relieved alarm shows a blank value; one that is not relieved shows the "no" text.
        if (alarmInfo.isRelieve()) {
            items.add(new DetailItem(14, "解除报警", "", 0, 1));
        } else {
            items.add(new DetailItem(14, "解除报警", "否", 0, 1));
        }
        // iconType -1 marks the final spacer, which getView stretches to 40dp with a white
        // background.
        items.add(new DetailItem(9, null, null, -1, 0));

        adapter = new DetailAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return com.melsadex.alarm.R.layout.snow_activity_alarm_info_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getIntent().getExtras();

        // A missing type extra falls back to 1, the view-only mode.
        type = bundle.getInt("type", 1);
        alarmInfo = (TreatedListResponse.TreatedList.TreatedInfo) bundle.getSerializable("AlarmListItem");

        // Without a record, alarmId stays 0 and buildItems then closes the screen.
        if (null != alarmInfo) {
            alarmId = alarmInfo.getId();
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleText.setText("报警详情");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one the reporter-name row uses to launch the edit screen. The
        // returned nickname replaces row 0's value, and an empty one is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && null != data) {
            String nickName = data.getStringExtra("nickname");
            LogUtils.log("nickName:" + nickName);
            if (TextUtils.isEmpty(nickName)) return;

            items.get(0).content = nickName;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because buildItems needs mListView and alarmInfo to be set
        // already.
        buildItems();
        initOperator();
    }

    private void initOperator(){
        // The anonymous Callback overrides no methods.
        operator = new CallPermissionHelper(this,new CallPermissionHelper.Callback() {});
    }

    /**
     * One list row: id drives click handling and the camera checks, and iconType picks the
     * trailing icon (0 none, 1 edit, 2 enter, -1 end spacer). A null or empty title turns the row
     * into a spacer.
     */
    class DetailItem {
        int id;
        int iconType;
        int rowType;
        String title, content;

        public DetailItem(int id, String title, String content, int iconType, int rowType) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.iconType = iconType;
            this.rowType = rowType;
        }
    }

    /**
     * Reads directly from the outer items list, so changes made there appear after
     * notifyDataSetChanged.
     */
    class DetailAdapter extends BaseAdapter {
        public DetailItem getDetailItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return (null == items) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getDetailItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not unique: both spacer rows carry id 9.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DetailItem item = getDetailItem(position);

            // Spacer rows use the space layout and get no click listener.
            if (TextUtils.isEmpty(item.title)) {
                View result = LayoutInflater.from(parent.getContext()).inflate(com.melsadex.alarm.R.layout.snow_list_item_space, parent, false);

                if (item.iconType == -1) {
                    // 列表尾部留白
                    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) result.getLayoutParams();
                    layoutParams.height = DisplayUtil.dpToPx(40);
                    result.setLayoutParams(layoutParams);
                    result.setBackgroundColor(ContextCompat.getColor(AlarmInfoDetailActivity.this, com.melsadex.alarm.R.color.white));
                }

                return result;
            }

            View result;
            {
                // A fresh view is inflated on each call and convertView is not reused, so per-row
                // settings such as the contact's theme color never carry over to other rows.
                result = LayoutInflater.from(parent.getContext()).inflate(com.melsadex.alarm.R.layout.snow_list_item_alarm_info_detail, parent, false);

                TextView title = (TextView) result.findViewById(com.melsadex.alarm.R.id.tv_title);
                TextView content = (TextView) result.findViewById(com.melsadex.alarm.R.id.tv_content);
                ImageView icon = (ImageView) result.findViewById(com.melsadex.alarm.R.id.img_icon);

                title.setText(item.title);
                content.setText(item.content);
                // In editable mode the contact value is tinted to show that tapping it places a
                // call.
                if (item.id == 2 && type == 0) {
                    content.setTextColor(ContextCompat.getColor(AlarmInfoDetailActivity.this, com.melsadex.alarm.R.color.appThemeColor));
                }


                // iconType 1 shows the edit icon and any other non-zero value shows the enter
                // icon, e.g. the camera row (2) gets the enter arrow.
                if (type == 0) { // 可编辑，摄像头【id=8,iconType=2】、联系方式【id=2】，【报警人】昵称，【报警类型】报警类型可点击进行修改。
                    if (item.iconType == 0) {
                        icon.setVisibility(View.GONE);
                    } else {
                        icon.setVisibility(View.VISIBLE);
                        int iconRes = item.iconType == 1 ? com.melsadex.alarm.R.drawable.ic_common_edit : com.melsadex.alarm.R.drawable.ic_common_enter;
                        icon.setImageResource(iconRes);
                    }
                } else if (item.id == 8 && item.iconType == 2) {
                    icon.setVisibility(View.VISIBLE);
                    int iconRes = com.melsadex.alarm.R.drawable.ic_common_enter;
                    icon.setImageResource(iconRes);
                } else {
                    icon.setVisibility(View.GONE);
                }

                result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera row is handled before the view-only check, so it opens
                        // playback in both modes; in editable mode it is blocked when
                        // alarmInfo.playBack is false.
                        if (item.id == 8) {
                            if (type == 0 && !alarmInfo.playBack) {
                                LogUtils.warn("该报警信息对应的监控没有录流啊");
                                return;
                            }
                            MonitorFullScreenBActivity.start(AlarmInfoDetailActivity.this, alarmInfo, type);
                            return;
                        }

                        // Every remaining action needs editable mode.
                        if(type == 1)return;

                        if (item.id == 1) {
                            Intent intent = EditAlarmManActivity.createIntent(AlarmInfoDetailActivity.this,
                                    alarmInfo.getId() + "",
                                    alarmInfo.getAlarmTypeId(),
                                    item.content);
                            // The result comes back in onActivityResult under request code 100.
                            startActivityForResult(intent, 100);
                        } else if (item.id == 2) {
                            // Dialing is confirmed first; only the right-hand button hands
                            // alarmInfo's contact to the permission helper.
                            new NormalDialog.Builder(AlarmInfoDetailActivity.this)
                                    .setHeightRatio(0.2F)
                                    .setWidthRatio(0.7F)
                                    .setTitleVisible(false)
                                    .setTitleColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                                    .setMessage("确定拨打" + alarmInfo.getContact() + "吗?")
                                    .setMessageColor(getResources().getColor(com.melsadex.alarm.R.color.black_light))
                                    .setLeftText(getResources().getString(com.melsadex.alarm.R.string.cancel))
                                    .setLeftColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                                    .setRightText(getResources().getString(com.melsadex.alarm.R.string.sure))
                                    .setRightColor(getResources().getColor(com.melsadex.alarm.R.color.color_blue))
                                    .setLeftRightListener(new DialogButtonListener() {
                                        @Override
                                        public void onLeftClick(View v, Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onRightClick(View v, Dialog dialog) {
                                            dialog.dismiss();
                                            operator.requestCallPhonePermission(alarmInfo.getContact());
                                        }
                                    })
                                    .create().show();
                        } else if (item.id == 4) {
                            ActionPopup popup = new ActionPopup(AlarmInfoDetailActivity.this);
                            popup.setOnAlarmTypeSelectListener(new ActionPopup.OnActionSelectListener() {
                                @Override
                                public void onAlarmTypeSelected(int position, String title, int id) {
                                    // The selected type's id is sent with the current reporter
                                    // name from row 0, and its title becomes the displayed type
                                    // once the server confirms.
                                    updateField(id, items.get(0).content, title);
                                }
                            });
                            popup.showAtLocation(mListView, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
            }

            return result;
        }
    }
}
