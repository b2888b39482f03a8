/*
 * Shows a full-screen translucent dialog holding a wheel picker for year, month, day and hour,
 * limited to the span from one month ago up to now. The picker is built inside the layout's
 * wrapPicker container and shown as soon as the view is created. Each confirmed selection is
 * written into a date label as an hour-aligned timestamp. Tapping the empty area outside the
 * picker closes the dialog.
 */
package com.melsadex.alarm.ui.situation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melsadex.alarm.R;
import com.melsadex.alarm.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogFragment extends DialogFragment {
    LinearLayout wrapPicker;
    TimePickerView pickerView;
    TextView dateText;
    View switchSpace;

    private String formatDate(Date date) {
        // Minutes and seconds are literal zeros in the pattern, so a picked time of 14:37:52 is
        // shown as its date followed by 14:00:00.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        return  format.format(date);
    }

    /**
     * Needs wrapPicker assigned first, since it is passed to setDecorView below.
     */
    private void initPicker() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();

        // Despite its name, endDate becomes the lower bound, one month before now; selectedDate,
        // still the current time, is the upper bound passed to setRangDate.
        endDate.setTime(new Date());
        endDate.add(Calendar.MONTH, -1);

        pickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = formatDate(date);
                LogUtils.log("OnTimeSelectListener:" + time);
                // Guards the label reference, which onCreateView assigns only after the picker has
                // been built and shown.
                if (null != dateText) {
                    dateText.setText(time);
                }
            }
        })
                .setTextColorOut(Color.parseColor("#80FFFFFF"))
                .setDate(startDate)
                .setRangDate(endDate, selectedDate)
                .setLayoutRes(R.layout.snow_layout_custom_picker, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        // Finish calls pickerView.returnData() before dismiss(), while cancel only
                        // dismisses.
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.returnData();
                                dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, true, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(getResources().getColor(R.color.appThemeColor))
                .isDialog(false)
                .setBgColor(Color.parseColor("#E0232323"))
                .setDecorView(wrapPicker)
                .setLineSpacingMultiplier(2f)
                .setTextColorCenter(0xFFFFFFFF)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run before the dialog is created; here it gives a full-screen translucent
        // window with no title.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.snow_dialog_fragment_time_picker, container, false);
        wrapPicker = (LinearLayout) view.findViewById(R.id.wrap_picker);
        // switchSpace is the tap-outside area and closes the dialog without returning a time.
        switchSpace = view.findViewById(R.id.switch_space);
        switchSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initPicker();
        pickerView.show();
        // Looked up after show(), which places the picker views in wrapPicker, and before
        // returnData(), whose callback then writes the initial hour into this label.
        dateText = (TextView) wrapPicker.findViewById(R.id.tv_date);
        pickerView.returnData();
        return view;
    }
}
