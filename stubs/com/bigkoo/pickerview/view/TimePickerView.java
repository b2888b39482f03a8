/*
 * Stand-in for Android-PickerView's TimePickerView: the app's own layout above one wheel for each enabled field,
 * kept within the allowed range; show() shows it in the decor view, returnData() hands the picked time to the
 * listener.
 */
package com.bigkoo.pickerview.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final LinearLayout contentView;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(TimePickerBuilder builder) {
        options = builder;
        start = builder.startDate != null ? builder.startDate : yearsFromNow(-100);
        end = builder.endDate != null ? builder.endDate : yearsFromNow(100);
        contentView = new LinearLayout(builder.context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(builder.bgColor);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, contentView, false);
            contentView.addView(custom);
            if (builder.customListener != null) builder.customListener.customLayout(custom);
        }
        LinearLayout wheelRow = new LinearLayout(builder.context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) continue;
            NumberPicker wheel = new NumberPicker(builder.context);
            wheel.setWrapSelectorWheel(false);
            wheel.setDividerDrawable(new ColorDrawable(builder.dividerColor));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) wheel.setTextColor(builder.textColorCenter);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setTime(readTime());
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        contentView.addView(wheelRow);
        setTime(builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance());
    }

    private static Calendar yearsFromNow(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        return calendar;
    }

    /** Puts the wheels on this time, moved into the allowed range, each wheel limited to what the range allows. */
    private void setTime(Calendar time) {
        if (time.before(start)) time = (Calendar) start.clone();
        if (time.after(end)) time = (Calendar) end.clone();
        int[] wanted = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) wanted[i] = time.get(FIELDS[i]);
        time.set(Calendar.DAY_OF_MONTH, 1);
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : time.getActualMinimum(field);
            int max = atEnd ? end.get(field) : time.getActualMaximum(field);
            int value = Math.max(min, Math.min(max, wanted[i]));
            time.set(field, value);
            atStart &= value == start.get(field);
            atEnd &= value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel == null) continue;
            int offset = field == Calendar.MONTH ? 1 : 0;
            wheel.setMinValue(0);
            wheel.setMaxValue(max + offset);
            wheel.setMinValue(min + offset);
            wheel.setValue(value + offset);
        }
    }

    private Calendar readTime() {
        Calendar time = Calendar.getInstance();
        time.clear();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) continue;
            int offset = FIELDS[i] == Calendar.MONTH ? 1 : 0;
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) time.set(Calendar.DAY_OF_MONTH, 1);
            time.set(FIELDS[i], Math.min(wheels[i].getValue() - offset, time.getActualMaximum(FIELDS[i])));
        }
        return time;
    }

    /** Shows the picker in the decor view. */
    public void show() {
        if (contentView.getParent() == null && options.decorView != null) options.decorView.addView(contentView);
    }

    /** Hands the picked time to the listener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            Date date = readTime().getTime();
            options.timeSelectListener.onTimeSelect(date, null);
        }
    }
}
