package com.melsadex.join.homed.mobile.liveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.media.LiveTestEnv;
import com.melsadex.join.homed.mobile.util.LivePlayerLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.PlatformServer;

/** Live playback of a channel, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        server = LiveTestEnv.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static LivePlayerActivity startLive(String channelId) {
        Application app = RuntimeEnvironment.getApplication();
        LivePlayerLauncher.startLive(app, channelId, "1101", 1L);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LivePlayerActivity.class, started).setup().get();
    }

    /** A free channel plays its live stream, and the platform hears that it is played. */
    @Test
    public void channelPlaysItsLiveStream() {
        final LivePlayerActivity player = startLive("4200000101");
        LiveTestEnv.waitFor(() -> player.videoSurface.isPlaying());

        assertFalse(player.mediaController.tryWatch);
        assertEquals("综合频道", ((android.widget.TextView) player.findViewById(com.melsadex.join.homed.mobile.R.id.channel_tv_name)).getText().toString());
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("GET /media/channel/report_play") && l.contains("chnlid=4200000101")));
    }

    /** A channel not bought but open to trial plays as a trial. */
    @Test
    public void unboughtChannelWithTrialPlaysAsTrial() {
        final LivePlayerActivity player = startLive("4200000103");
        LiveTestEnv.waitFor(() -> player.videoSurface.isPlaying());

        assertTrue(player.mediaController.tryWatch);
    }

    /** With WeChat on the phone, the player's share button opens the share sheet with its two WeChat tiles. */
    @Test
    public void shareSheetOffersWeChatWhenItIsInstalled() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        final LivePlayerActivity player = startLive("4200000101");
        LiveTestEnv.waitFor(() -> player.videoSurface.isPlaying());

        player.findViewById(R.id.media_controller_icon_share).performClick();
        LiveTestEnv.waitFor(() -> {
            DialogFragment sheet = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("PortalShareFragment");
            return sheet != null && sheet.getDialog() != null
                    && ScreenDump.find(sheet.getDialog().getWindow().getDecorView(), "朋友圈") != null
                    && ScreenDump.find(sheet.getDialog().getWindow().getDecorView(), "微信好友") != null;
        });
    }
}
