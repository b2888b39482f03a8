/*
 * Shows a full-width popup that lists alarm types and reports the tapped one through
 * OnActionSelectListener. If the shared AlarmManager2.alarmTypes cache is already filled, the list
 * comes from it. Otherwise loadAlarmTypes requests the types from AlarmApi, fills the cache when
 * the response code is zero, and then attaches the adapter. The constructor dims the host window
 * to 0.7 alpha, and the dismiss listener sets it back to full, so a row tap, cancel or any other
 * dismissal restores it. The context must be an Activity, because the dimming casts it to one.
 */
package com.melsadex.alarm.ui.situation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.R;
import com.melsadex.alarm.api.AlarmApi;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.alarm.utils.JsonUtils;
import com.melsadex.join.homed.utils.ToastUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class ActionPopup extends PopupWindow {

    /**
     * Holds the list reference it is given, not a copy, so it reads the same list the popup passed
     * in.
     */
    class AlarmTypeAdapter extends BaseAdapter {
        List<AlarmTypeResponse.AlarmTypeInfo> types = new ArrayList<>();

        public AlarmTypeAdapter(List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes) {
            types = alarmTypes;
        }

        public AlarmTypeResponse.AlarmTypeInfo getAlarmTypeInfo(int position) {
            return types.get(position);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlarmTypeInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the alarm type id reaches callers through the listener
            // instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is not reused, so each click
            // listener captures that row's own position and info.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.snow_list_item_switch_monitor, parent, false);
            TextView name = (TextView) view.findViewById(R.id.tv_name);
            final AlarmTypeResponse.AlarmTypeInfo info = getAlarmTypeInfo(position);
            name.setText(info.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs first, so the window alpha is restored even when no listener is
                    // set; the listener gets the row position, the type name, and the type id as
                    // its type argument.
                    dismiss();
                    if (null != typeSelectListener) {
                        typeSelectListener.onAlarmTypeSelected(position, info.getName(), info.getId());
                    }
                }
            });
            return view;
        }
    }

    public interface OnActionSelectListener {
        void onAlarmTypeSelected(int position, String name, int type);
    }

    Context context;
    List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes;
    ListView listView;
    TextView cancelButton;
    /**
     * Null until setOnAlarmTypeSelectListener is called; without it, row taps still dismiss the
     * popup.
     */
    OnActionSelectListener typeSelectListener;

    public ActionPopup(Context context) {
        super(context);
        this.context = context;
        // Reads the shared static cache; if it is null here, loadAlarmTypes goes to the network.
        alarmTypes = AlarmManager2.alarmTypes;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.snow_popupwidow_switch_monitor, null);
        this.setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());

        // Dimming happens at construction, not at show time, so the host window stays at 0.7 alpha
        // from the moment this popup is built until it is dismissed.
        this.setWindowAlpha(0.7f);

        this.setOnDismissListener(new BackgroundDimDismissListener());

        listView = (ListView) view.findViewById(R.id.listView);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last because it needs listView, which is looked up just above.
        loadAlarmTypes();
    }

    private void loadAlarmTypes() {
        if (null != alarmTypes) {
            final AlarmTypeAdapter adapter = new AlarmTypeAdapter(alarmTypes);
            listView.setAdapter(adapter);
        } else {
            // The adapter is set inside the async callback, so the list stays empty until the
            // response arrives; a non-zero code or a network error shows the same failure toast
            // and leaves the cache null, so the next popup asks again.
            AlarmApi.getInstance().getAlarmTypes(context, new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // If response.body() is empty, neither the list nor a toast is shown. Only a
                    // non-zero code gives the failure toast here.
                    if (!TextUtils.isEmpty(response.body())) {
                        AlarmTypeResponse resp = JsonUtils.fromJson(response.body(), AlarmTypeResponse.class);
                        if (resp.code == 0) {
                            // Filling the static cache as well as the field sends later popups
                            // down the branch above, which skips the request.
                            AlarmManager2.alarmTypes = resp.getData();
                            alarmTypes = resp.getData();
                            final AlarmTypeAdapter adapter = new AlarmTypeAdapter(alarmTypes);
                            listView.setAdapter(adapter);
                        } else {
                            ToastUtil.showToast(context, "获取报警类型类别失败");
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    ToastUtil.showToast(context, "获取报警类型类别失败");
                }
            });
        }
    }

    // 设置添加屏幕的背景透明度
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole Activity window, not the popup's; the cast fails for a
        // non-Activity context.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    class BackgroundDimDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores full opacity whichever path called dismiss().
            setWindowAlpha(1.0f);
        }
    }

    public void setOnAlarmTypeSelectListener(OnActionSelectListener listener) {
        this.typeSelectListener = listener;
    }
}
