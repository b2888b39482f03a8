package com.melsadex.join.homed.mobile.carema;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.qinshui.EventLiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.PlatformServer;

/** A camera of the live tab's second category, tapped by a logged-in user, plays its live picture. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPlayActivityTest {

    @Test
    public void cameraOfTheLiveTabPlaysItsStream() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            main.findViewById(R.id.nav_tab_2).performClick();
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("综合频道"), 30);
            View page = null;
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                page = f instanceof EventLiveFragment ? f.getView() : page;
            }
            page.findViewById(R.id.btn_right_tab).performClick();
            RecyclerView list = page.findViewById(R.id.recyclerView);
            // the category's channels, then its camera, the last row
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("电影频道"), 30);
            list.scrollToPosition(2);
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("江滩监控"), 30);
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            final MonitorPlayActivity monitor = (MonitorPlayActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());

            AppDriver.idleUntil(() -> monitor.videoView.isPlaying(), 30);
            assertTrue(server.log.stream().anyMatch(l -> l.startsWith("GET /monitor/channel/get_info") && l.contains("chnlid=4300000101")));
        }
    }
}
