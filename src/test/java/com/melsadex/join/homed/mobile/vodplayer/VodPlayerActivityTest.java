package com.melsadex.join.homed.mobile.vodplayer;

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

/** The VOD player as the program launcher opens it: a series' episode, its detail, then its stream. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {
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
    public void episodeOpenedByTheLauncherLoadsItsSeriesAndPlays() throws Exception {
        ProgramLauncher.createBuilder(app, 2, "1000302").setSeriesId("2000301").build().startPlayer();
        final VodPlayerActivity player = (VodPlayerActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());

        VodTestEnv.idleUntil(() -> player.videoSurface.isPlaying(), 30);
        assertTrue(env.server.log.toString(), env.server.log.toString().contains("videoid=1000302"));
    }
}
