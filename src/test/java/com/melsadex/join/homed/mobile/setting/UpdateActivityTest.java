package com.melsadex.join.homed.mobile.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.vector.update_app.custom.HomedUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;
import platform.server.UpdateApi;

/** The update screen asks the update service: a newer release offers the update, the same one or an error answer does not. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(new UpdateApi());
        HomedUpdater.setConfig(server.baseUrl() + "/app/get_update_info", "");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aNewerReleaseIsOffered() {
        Button button = check().findViewById(R.id.update_button);
        assertEquals("更新", button.getText().toString());
    }

    @Test
    public void theRunningVersionHasNoUpdate() {
        server.data("update.json").getAsJsonArray("app_store").get(0).getAsJsonObject().addProperty("version_code", 1);
        UpdateActivity activity = check();
        assertEquals("检查更新", ((Button) activity.findViewById(R.id.update_button)).getText().toString());
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.updateversion)).getText().toString());
    }

    /** A server that answers the check with an error (no such service: 404) ends it as one without an update. */
    @Test
    public void anErrorAnswerEndsTheCheck() {
        HomedUpdater.setConfig(server.baseUrl() + "/app/no_such_service", "");
        assertEquals("检查更新", ((Button) check().findViewById(R.id.update_button)).getText().toString());
    }

    /** Opens the screen and waits for its check to end (the button is enabled again). */
    private UpdateActivity check() {
        UpdateActivity activity = Robolectric.setupActivity(UpdateActivity.class);
        Button button = activity.findViewById(R.id.update_button);
        long end = System.currentTimeMillis() + 10_000;
        while (!button.isEnabled()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return activity;
    }
}
