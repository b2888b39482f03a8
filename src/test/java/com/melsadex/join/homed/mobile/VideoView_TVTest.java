package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.media.LiveTestEnv;
import com.melsadex.join.homed.mobile.util.MediaLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.PlatformServer;

/** The live TV screen as a home-page entry of link type 5 opens it: the channel's stream plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoView_TVTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        server = LiveTestEnv.start();
        // a phone on Wi-Fi names the network it joined
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("\"HomeWifi\"");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void channelOpenedFromTheHomePagePlaysItsLiveStream() throws Exception {
        MediaLauncher.launchByType(app, 5, "4200000101");
        final VideoView_TV tv = (VideoView_TV) AppDriver.start(shadowOf(app).getNextStartedActivity());

        LiveTestEnv.waitFor(() -> tv.mainVideoSurface.isPlaying());
        assertEquals("综合频道", ((TextView) tv.findViewById(R.id.channel_name)).getText().toString());
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("GET /media/channel/get_info") && l.contains("chnlid=4200000101")));
    }

    /** The rate menu lists only the channel's rates (高清, 标清) and a tapped one plays the stream at that rate. */
    @Test
    public void rateChosenFromTheRateMenuPlaysTheStreamAtThatRate() throws Exception {
        MediaLauncher.launchByType(app, 5, "4200000101");
        final VideoView_TV tv = (VideoView_TV) AppDriver.start(shadowOf(app).getNextStartedActivity());
        LiveTestEnv.waitFor(() -> tv.mainVideoSurface.isPlaying());

        tv.rateText.performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.shd).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.hd).getVisibility());
        menu.findViewById(R.id.sd).performClick();

        LiveTestEnv.waitFor(() -> tv.mainVideoSurface.isPlaying());
        assertEquals("标清", tv.rateText.getText().toString());
        assertTrue(tv.playUrl, tv.playUrl.contains("rate=sd"));
    }
}
