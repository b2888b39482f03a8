/*
 * Shows a full-screen translucent dialog listing the alarm types held in AlarmConfig.alarmTypes
 * and reports the user's pick. onCreate takes that shared list, and onCreateView binds the views
 * and hands the list to AlarmTypeAdapter. A row click dismisses the dialog and passes the type's
 * name and row index to the OnSwitchListener set through setListener. Tapping the space view
 * dismisses without a selection, and every dismissal reaches the listener's onDismissed through
 * onDismiss.
 */
package com.melsadex.join.alarm.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsadex.join.alarm.AlarmConfig;
import com.melsadex.join.alarm.data.alarm.AlarmTypeResponse;
import com.melsadex.join.homed.shuliyun.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchAlarmDialogFragment extends DialogFragment {
    @BindView(R.id.switch_monitor_list_view)
    ListView mListView;
    @BindView(R.id.switch_space)
    View mSpace;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are valid only between
     * those two calls.
     */
    Unbinder unbinder;

    AlarmTypeAdapter adapter;
    /**
     * After onCreate this is the same list object as AlarmConfig.alarmTypes, so rows drawn later
     * reflect changes made to that shared list.
     */
    List<AlarmTypeResponse.AlarmTypeList.AlarmTypeInfo> alarmTypes = new ArrayList<>();


    public static SwitchAlarmDialogFragment newInstance() {
        SwitchAlarmDialogFragment fragment = new SwitchAlarmDialogFragment();
        Bundle args = new Bundle();
        // The bundle is left empty and nothing in this class reads it.
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * A plain field, not kept in arguments, so a fragment recreated by the system has no listener
     * until setListener is called again; every use is null-checked.
     */
    OnSwitchListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Taken fresh on each creation; it may be null if AlarmConfig holds none, which
        // onCreateView handles.
        alarmTypes = AlarmConfig.alarmTypes;
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snow_dialog_fragment_switch_alarm, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A null shared list becomes an empty one, so getCount returns 0 and the dialog shows no
        // rows instead of throwing.
        if (alarmTypes == null) {
            alarmTypes = new ArrayList<>();
        }
        adapter = new AlarmTypeAdapter(alarmTypes);
        mListView.setAdapter(adapter);

        // Closes the dialog with no selection, so only onDismissed reaches the listener.
        mSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    class AlarmTypeAdapter extends BaseAdapter {
        List<AlarmTypeResponse.AlarmTypeList.AlarmTypeInfo> alarmTypes = new ArrayList<>();

        public AlarmTypeAdapter(List<AlarmTypeResponse.AlarmTypeList.AlarmTypeInfo> alarmTypes) {
            this.alarmTypes = alarmTypes;
        }

        public AlarmTypeResponse.AlarmTypeList.AlarmTypeInfo getAlarmType(int position) {
            return alarmTypes.get(position);
        }

        @Override
        public int getCount() {
            return alarmTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return getAlarmType(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is ignored, so each row
            // carries its own listener bound to its own position.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.snow_list_item_switch_monitor, viewGroup, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            final AlarmTypeResponse.AlarmTypeList.AlarmTypeInfo info = getAlarmType(i);
            final int position = i;
            tv_name.setText(info.getName());
            tv_name.setTextColor(getResources().getColor(com.android.mobile.lib.R.color.white));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the row index into alarmTypes; for example, tapping
                    // the third row passes 2 along with that type's name.
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(info.getName(), position);
                    }
                }
            });
            return view;
        }
    }


    /**
     * Runs for every dismissal, whether from the space view, a row click or the system, so
     * onDismissed is the single place to react to the dialog closing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface OnSwitchListener {
        void onItemSelected(String name, int position);

        void onDismissed();
    }
}
