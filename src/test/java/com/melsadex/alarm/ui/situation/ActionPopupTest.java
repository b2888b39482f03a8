package com.melsadex.alarm.ui.situation;

import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.alarm.data.alarm.TreatedListResponse;
import com.melsadex.alarm.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** The alarm-type chooser, opened from the alarm type row of a pending alarm's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActionPopupTest {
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
    public void thePickedTypeIsSavedAndShown() {
        TreatedListResponse.TreatedList.TreatedInfo alarm = JsonUtils.fromJson(
                "{\"id\":102,\"alarmTypeId\":2,\"alarmTypeName\":\"治安报警\",\"name\":\"王芳\"}",
                TreatedListResponse.TreatedList.TreatedInfo.class);
        Activity list = Robolectric.setupActivity(Activity.class);
        AlarmInfoDetailActivity.open(list, 0, alarm);
        AlarmInfoDetailActivity detail = Robolectric.buildActivity(AlarmInfoDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ListView rows = detail.findViewById(R.id.listView);
        rows.getAdapter().getView(3, null, rows).performClick();

        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView);
        waitFor(() -> types.getAdapter() != null);
        assertEquals(4, types.getCount());
        types.getAdapter().getView(0, null, types).performClick();
        waitFor(() -> "火警".equals(rows.getAdapter().getView(3, null, rows).<TextView>findViewById(R.id.tv_content).getText().toString()));
        for (JsonElement saved : server.data("alarm.json").getAsJsonArray("alarms")) {
            if (saved.getAsJsonObject().get("id").getAsLong() == 102) {
                assertEquals(1, saved.getAsJsonObject().get("alarmTypeId").getAsInt());
            }
        }
    }
}
