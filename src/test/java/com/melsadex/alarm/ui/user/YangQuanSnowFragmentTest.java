package com.melsadex.alarm.ui.user;

import static com.melsadex.alarm.AlarmTestEnv.asked;
import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/**
 * The snow screen (SnowActivity holding YangQuanSnowFragment; the manifest registers it and no
 * screen of the app opens it): a signed-in user with a bound phone gets the first monitor of his
 * area, the alarm types and a tab per area from his own up to the city, then the public one.
 */
@RunWith(RobolectricTestRunner.class)
public class YangQuanSnowFragmentTest {
    private PlatformServer server;
    private SnowActivity snow;
    private RecyclerView types;

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
        AppConfig.loginState = 1;
        AppConfig.userId = 5001;
        AppConfig.phone = "13800000001";
        snow = Robolectric.buildActivity(SnowActivity.class).setup().get();
        types = snow.findViewById(R.id.recyclerView_alarm_type);
        waitFor(() -> types.getAdapter() != null && types.findViewHolderForAdapterPosition(3) != null);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheFirstMonitorTheAlarmTypesAndTheAreaTabs() {
        ViewPager tabs = snow.findViewById(R.id.viewPager);
        waitFor(() -> tabs.getAdapter() != null && asked(server, "chnlid=4202001001"));
        assertEquals(4, tabs.getAdapter().getCount());
        assertEquals("幸福社区", tabs.getAdapter().getPageTitle(0));
        assertEquals("公共区域", tabs.getAdapter().getPageTitle(3));
        assertEquals(4, types.getAdapter().getItemCount());
        assertEquals("幸福社区东门", ((TextView) snow.findViewById(R.id.tv_media_control_address)).getText().toString());
    }

    @Test
    public void theHomeAlarmTypeRaisesAnAlarmForTheUsersHome() {
        types.findViewHolderForAdapterPosition(3).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("地点：幸福社区3栋2单元\n类型:家庭报警",
                ((TextView) confirm.findViewById(R.id.dialog_normal_content)).getText().toString());
        confirm.findViewById(R.id.dialog_normal_rightbtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        JsonArray alarms = server.data("alarm.json").getAsJsonArray("alarms");
        JsonObject raised = alarms.get(alarms.size() - 1).getAsJsonObject();
        assertEquals(4, raised.get("alarmTypeId").getAsInt());
        assertEquals("幸福社区3栋2单元", raised.get("address").getAsString());
        assertEquals("13800000001", raised.get("contact").getAsString());
    }

    /** An unreadable answer to the news column check (content) leaves the screen up. */
    @Test
    public void anUnreadableContentAnswerLeavesTheScreenUp() throws Exception {
        server.route("/content/7", r -> "<html>busy</html>");
        server.log.clear();
        SnowActivity again = Robolectric.buildActivity(SnowActivity.class).setup().get();
        waitFor(() -> asked(server, "GET /content/7"));
        // its answer arrives on the main looper a moment later
        AppDriver.runFor(1000);
        assertFalse(again.isFinishing());
    }
}
