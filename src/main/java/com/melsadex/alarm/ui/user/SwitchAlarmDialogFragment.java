/*
 * A full-screen dialog that lists alarm types and reports the chosen one to a Listener. onCreate
 * takes the type list from AlarmManager2.alarmTypes, and onCreateView binds the views and attaches
 * an adapter over that list. Each row tap dismisses the dialog and passes the type's name and row
 * position to the listener. Tapping the space view also dismisses it. Every dismissal, including
 * the one a row tap causes, reaches onDismiss and so calls the listener's onCancel.
 */
package com.melsadex.alarm.ui.user;

import android.content.DialogInterface;
import android.os.Bundle;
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

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.R;
import com.melsadex.alarm.R2;
import com.melsadex.alarm.data.alarm.AlarmTypeResponse;

import java.util.ArrayList;
import java.util.List;

public class SwitchAlarmDialogFragment extends DialogFragment {

    Unbinder unbinder;
    @BindView(R2.id.switch_monitor_list_view)
    ListView mListView;
    @BindView(R2.id.switch_space)
    View mSpace;

    /**
     * After onCreate this holds the same list object as AlarmManager2.alarmTypes, not a copy, so
     * the adapter shows that shared list.
     */
    List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes = new ArrayList<>();
    SwitchMonitorAdapter switchAdapter;
    Listener switchListener;

    public static SwitchAlarmDialogFragment newInstance() {
        SwitchAlarmDialogFragment instance = new SwitchAlarmDialogFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    public void setListener(Listener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle is called before the dialog is created later in the lifecycle; calling it after
        // the dialog exists has no effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        alarmTypes = AlarmManager2.alarmTypes;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.snow_dialog_fragment_switch_alarm, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The shared list may be null; an empty list then gives a dialog with no rows instead of a
        // failure in the adapter.
        if (alarmTypes == null) {
            alarmTypes = new ArrayList<>();
        }
        switchAdapter = new SwitchMonitorAdapter(alarmTypes);
        mListView.setAdapter(switchAdapter);
        mSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, so this relies on that having run; unbinding nulls the
        // bound views.
        unbinder.unbind();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (switchListener != null) {
            switchListener.onCancel();
        }
    }

    class SwitchMonitorAdapter extends BaseAdapter {

        List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes = new ArrayList<>();

        public SwitchMonitorAdapter(List<AlarmTypeResponse.AlarmTypeInfo> alarmTypes) {
            this.alarmTypes = alarmTypes;
        }

        public AlarmTypeResponse.AlarmTypeInfo getItemAt(int position) {
            return alarmTypes.get(position);
        }

        @Override
        public int getCount() {
            return alarmTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.snow_list_item_switch_monitor, viewGroup, false);
            TextView textView = (TextView) itemView.findViewById(R.id.tv_name);
            final AlarmTypeResponse.AlarmTypeInfo alarmTypeInfo = getItemAt(position);
            textView.setText(alarmTypeInfo.getName());
            textView.setTextColor(getResources().getColor(R.color.white));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener hears of the selection, so
                    // onAlarmSelected runs while the dialog is already closing.
                    dismiss();
                    if (switchListener != null) {
                        switchListener.onAlarmSelected(alarmTypeInfo.getName(), position);
                    }
                }
            });
            return itemView;
        }
    }

    public interface Listener {

        /**
         * selectedPosition is the row index within the list the adapter was given.
         */
        void onAlarmSelected(String selectedName, int selectedPosition);

        void onCancel();
    }

}
