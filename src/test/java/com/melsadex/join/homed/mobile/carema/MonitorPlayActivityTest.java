package com.melsadex.join.homed.mobile.carema;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.melsadex.join.homed.mobile.VodTestEnv;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A camera's live picture, opened as a program of type 9 by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPlayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VodTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new VodTestEnv();
        env.login("demo", "demo123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void cameraPlaysItsStream() throws Exception {
        ProgramLauncher.createBuilder(app, 9, "4300000101").build().startPlayer();
        final MonitorPlayActivity monitor = (MonitorPlayActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());

        VodTestEnv.idleUntil(() -> monitor.videoView.isPlaying(), 30);
        assertTrue(env.server.log.stream().anyMatch(l -> l.startsWith("GET /monitor/channel/get_info") && l.contains("chnlid=4300000101")));
    }
}
