package com.melsadex.alarm.ui.situation;

import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowActivity;

import platform.server.PlatformServer;

/** Editing an alarm's reporter from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class EditAlarmManActivityTest {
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
    public void theNewReporterNameIsSavedAndShown() {
        TreatedListResponse.TreatedList.TreatedInfo alarm = JsonUtils.fromJson(
                "{\"id\":102,\"alarmTypeId\":2,\"name\":\"王芳\",\"contact\":\"13900000002\"}",
                TreatedListResponse.TreatedList.TreatedInfo.class);
        Intent open = new Intent(Robolectric.setupActivity(Activity.class), AlarmInfoDetailActivity.class);
        open.putExtra("type", 0);
        open.putExtra("AlarmListItem", alarm);
        AlarmInfoDetailActivity detail = Robolectric.buildActivity(AlarmInfoDetailActivity.class, open).setup().get();
        ListView rows = detail.findViewById(R.id.listView);
        rows.getAdapter().getView(0, null, rows).performClick();

        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        EditAlarmManActivity editor = Robolectric.buildActivity(EditAlarmManActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_nickname)).setText("王芳芳");
        editor.findViewById(R.id.tv_submit).performClick();
        waitFor(editor::isFinishing);
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        TextView reporter = rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_content);
        assertEquals("王芳芳", reporter.getText().toString());
        for (JsonElement saved : server.data("alarm.json").getAsJsonArray("alarms")) {
            if (saved.getAsJsonObject().get("id").getAsLong() == 102) {
                assertEquals("王芳芳", saved.getAsJsonObject().get("name").getAsString());
            }
        }
    }
}
