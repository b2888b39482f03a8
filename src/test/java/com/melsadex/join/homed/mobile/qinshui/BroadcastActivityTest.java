package com.melsadex.join.homed.mobile.qinshui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.PlatformServer;

/** The radio page, opened from its icon in the home tab's menu (page type 5, the channel in its extra). */
@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The channel plays live and today's tab lists its guide. */
    @Test
    public void radioIconPlaysTheChannelAndListsTodaysGuide() throws Exception {
        final Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.find(main.getWindow().getDecorView(), "听广播") != null, 30);
        View icon = ScreenDump.find(main.getWindow().getDecorView(), "听广播");
        while (!icon.hasOnClickListeners()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();

        final BroadcastActivity radio = (BroadcastActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
        AppDriver.idleUntil(() -> radio.player.isPlaying() && ScreenDump.texts(radio).contains("新闻联播"), 40);
        assertEquals("综合频道", ((TextView) radio.findViewById(R.id.tv_fm_name)).getText().toString());
    }
}
