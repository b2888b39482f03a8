package com.melsadex.alarm.ui.situation;

import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.alarm.data.alarm.TreatedListResponse;
import com.melsadex.alarm.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/**
 * The full-screen monitor of an alarm, opened from the camera row of the alarm's detail: a pending
 * alarm replays the minutes around it, a handled one plays live. (The video itself can't start
 * under Robolectric: its TextureView never gets a surface.)
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorFullScreenBActivityTest {
    private static final long CREATED = 1717996400000L;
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

    /** The alarm's detail, opened as the alarm lists open it, its camera row tapped. */
    static MonitorFullScreenBActivity openMonitor(int type) {
        TreatedListResponse.TreatedList.TreatedInfo alarm = JsonUtils.fromJson("{\"id\":102,\"alarmTypeId\":2,"
                + "\"alarmTypeName\":\"治安报警\",\"name\":\"王芳\",\"address\":\"幸福社区2栋\",\"contact\":\"13900000002\","
                + "\"monitor\":\"4202001002\",\"playBack\":true,\"createDate\":" + CREATED + "}",
                TreatedListResponse.TreatedList.TreatedInfo.class);
        Activity list = Robolectric.setupActivity(Activity.class);
        AlarmInfoDetailActivity.open(list, type, alarm);
        AlarmInfoDetailActivity detail = Robolectric.buildActivity(AlarmInfoDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView rows = detail.findViewById(R.id.listView);
        rows.getAdapter().getView(7, null, rows).performClick();
        MonitorFullScreenBActivity monitor = Robolectric.buildActivity(MonitorFullScreenBActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> monitor.playUrl != null);
        return monitor;
    }

    @Test
    public void aPendingAlarmReplaysFiveMinutesEitherSideOfIt() {
        MonitorFullScreenBActivity monitor = openMonitor(0);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        assertTrue(monitor.playUrl, monitor.playUrl.startsWith(server.baseUrl() + "/monitor/play/4202001002.m3u8?playtype=lookback"
                + "&starttime=" + format.format(new Date(CREATED - 300000)) + "&endtime=" + format.format(new Date(CREATED + 300000))));
        assertTrue(monitor.playUrl.contains("&programid=4202001002&playtoken="));
        assertTrue(monitor.playUrl.endsWith("&auth=no&rate=hd"));
        assertEquals("幸福社区2栋 王芳 治安报警", ((TextView) monitor.findViewById(R.id.tv_media_control_title)).getText().toString());
    }

    @Test
    public void aHandledAlarmPlaysLiveWithoutTheHandlingButtons() {
        MonitorFullScreenBActivity monitor = openMonitor(1);
        assertTrue(monitor.playUrl, monitor.playUrl.contains("?playtype=live&protocol=http"));
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.ll_wrap_button).getVisibility());
    }
}
