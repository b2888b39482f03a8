package com.melsadex.alarm.ui.situation;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The replay time picker, opened from the full-screen monitor's switch-time control. */
@RunWith(RobolectricTestRunner.class)
public class TimePickerDialogFragmentTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
        AlarmTestEnv.loginAdmin("123456");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsThePickedHourAndFinishCloses() {
        MonitorFullScreenBActivity monitor = MonitorFullScreenBActivityTest.openMonitor(0);
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        String before = hour.format(new Date());
        monitor.findViewById(R.id.linear_switch_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialogFragment picker = (TimePickerDialogFragment) monitor.getSupportFragmentManager()
                .findFragmentByTag("TimePickerDialogFragment");
        String shown = ((TextView) picker.getView().findViewById(R.id.tv_date)).getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(hour.format(new Date())));

        picker.getView().findViewById(R.id.tv_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(monitor.getSupportFragmentManager().findFragmentByTag("TimePickerDialogFragment"));
    }
}
