package com.melsadex.alarm.ui.user;

import static com.melsadex.alarm.AlarmTestEnv.asked;
import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.utils.PreferenceStore;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The camera tab: a signed-in user with a bound phone sees the monitors of his area and can switch. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private PlatformServer server;
    private MainFragment fragment;
    private TextView title;

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
        AppConfig.loginState = 1;
        AppConfig.userId = 5001;
        AppConfig.phone = "13800000001";
    }

    /** The program's main screen, its third (camera) tab tapped. */
    private void open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.nav_tab_3).performClick();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment && f.isVisible()) {
                    fragment = (MainFragment) f;
                }
            }
            return fragment != null;
        });
        title = fragment.getView().findViewById(R.id.title_text);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // the main screen opened the app's preference store on this test's application; the next
        // test has another application
        Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    @Test
    public void tabSyncsThePhoneAndShowsTheFirstMonitorAndAlarmTypes() {
        open();
        waitFor(() -> "幸福社区东门".equals(title.getText().toString()));
        RecyclerView types = fragment.getView().findViewById(R.id.recyclerView_alarm_type);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 4);
        assertEquals("7", AlarmManager2.userId);
        assertEquals("J01", AlarmManager2.areaCode);
        waitFor(() -> asked(server, "GET /monitor/7/all"));
        waitFor(() -> asked(server, "/monitor/channel/get_info?", "chnlid=4202001001"));
    }

    @Test
    public void titleTapListsTheAreaMonitorsAndPlaysThePickedOne() {
        open();
        waitFor(() -> "幸福社区东门".equals(title.getText().toString()));
        // the tappable title carries the number MainFragment's @OnClick names
        fragment.getView().findViewById(2131493044).performClick();
        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("SwitchAreaAndMonitorDialogFragment") != null);
        SwitchAreaAndMonitorDialogFragment dialog = (SwitchAreaAndMonitorDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("SwitchAreaAndMonitorDialogFragment");
        RecyclerView monitors = dialog.getView().findViewById(R.id.recyclerView);
        waitFor(() -> monitors.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, monitors.getAdapter().getItemCount());
        monitors.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> asked(server, "chnlid=4202001002"));
        assertEquals("幸福社区北门", title.getText().toString());
    }

    @Test
    public void anUnboundPhoneGetsTheNoFeatureNotice() {
        AppConfig.phone = "0";
        open();
        waitFor(() -> !fragment.switchEnabled);
        assertFalse(asked(server, "/auth/"));
    }
}
