package com.melsadex.join.homed.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The period and setting pickers read the row the wheel was turned to. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void selectionFollowsTheRowInTheMiddle() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "");
        }
        wheel.setItems(hours);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        int rowHeight = wheel.getMeasuredHeight() / 3;

        wheel.scrollTo(0, rowHeight * 7 + rowHeight / 3);
        assertEquals(7, wheel.getSeletedIndex());

        wheel.setSeletion(30);
        assertEquals(23, wheel.getSeletedIndex());
    }

    @Test
    public void newItemsShowTheFirstRowInTheMiddle() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setItems(Arrays.asList("0", "1", "2", "3", "4"));
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        int rowHeight = wheel.getMeasuredHeight() / 3;
        wheel.scrollTo(0, rowHeight * 3);

        wheel.setItems(Arrays.asList("a", "b", "c", "d", "e"));
        assertEquals(0, wheel.getSeletedIndex());
        assertEquals(0, wheel.getScrollY());
    }
}
