package com.melsadex.alarm.ui.user;

import static com.melsadex.alarm.AlarmTestEnv.asked;
import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/**
 * The camera tab's player controls open the alarm-type list (alarm button) and the area and
 * monitor side panel (location button).
 */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentSwitchDialogsTest {
    private PlatformServer server;
    private MainFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
        AppConfig.loginState = 1;
        AppConfig.userId = 5001;
        AppConfig.phone = "13800000001";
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
        waitFor(() -> asked(server, "/alarm/alarmTypes") && asked(server, "chnlid=4202001001")
                && "幸福社区东门".equals(((TextView) fragment.getView().findViewById(R.id.title_text)).getText().toString()));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        Field store = PreferenceStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    @Test
    public void aHomeAlarmPickedFromTheListIsRaisedWithTheGivenPhone() {
        fragment.getView().findViewById(R.id.btn_media_control_alarm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchAlarmDialogFragment types = (SwitchAlarmDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("SwitchAlarmDialogFragment");
        ListView list = types.getView().findViewById(R.id.switch_monitor_list_view);
        assertEquals(4, list.getCount());
        list.getAdapter().getView(3, null, list).performClick();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("地点：幸福社区3栋2单元\n类型:家庭报警",
                ((TextView) confirm.findViewById(R.id.dialog_normal_content)).getText().toString());
        ((TextView) confirm.findViewById(R.id.edit_dialog_exittext)).setText("13900000099");
        JsonObject raised = AlarmTestEnv.raise(server, confirm);
        assertEquals(4, raised.get("alarmTypeId").getAsInt());
        assertEquals("13900000099", raised.get("contact").getAsString());
    }

    @Test
    public void theSidePanelSwitchesToAPublicMonitor() {
        fragment.getView().findViewById(R.id.linear_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchAreaAndMonitorLandscapeDialogFragment panel = (SwitchAreaAndMonitorLandscapeDialogFragment) fragment
                .getChildFragmentManager().findFragmentByTag("SwitchAreaAndMonitorLandscapeDialogFragment");
        RecyclerView rows = panel.getView().findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        panel.getView().findViewById(R.id.tv_select_area).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.findViewHolderForAdapterPosition(3) != null);
        // the areas from the city down to the user's own, then the public area
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> asked(server, "chnlid=4202009001"));
        assertEquals("火车站广场", ((TextView) fragment.getView().findViewById(R.id.title_text)).getText().toString());
    }
}
