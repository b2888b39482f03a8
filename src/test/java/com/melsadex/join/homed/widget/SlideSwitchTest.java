package com.melsadex.join.homed.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings and parental-control rows save on the switch's callbacks: code that binds a row
 * turns the callbacks off, a tap always reports, a locked switch ignores taps.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideSwitchTest {

    private final List<String> calls = new ArrayList<String>();

    private void tap(SlideSwitch view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void reportsChangesByRule() {
        SlideSwitch view = new SlideSwitch(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        view.layout(0, 0, 100, 56);
        view.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void onOpen() {
                calls.add("open");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }
        });

        view.setState(true);
        view.setState(true);
        view.setNeedCallbackWhenChangeStatus(false);
        view.setState(false);
        tap(view);
        view.setSlideEnable(false);
        tap(view);

        assertEquals("[open, open]", calls.toString());
    }
}
