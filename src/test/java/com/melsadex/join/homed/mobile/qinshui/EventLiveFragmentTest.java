package com.melsadex.join.homed.mobile.qinshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.liveplayer.LivePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The live tab: its second category's channels, and a channel tapped there played live. */
@RunWith(RobolectricTestRunner.class)
public class EventLiveFragmentTest {

    @Test
    public void rightTabListsItsChannelsAndTappedChannelPlays() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            final Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            main.findViewById(R.id.nav_tab_2).performClick();
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("综合频道"), 30);

            main.findViewById(R.id.btn_right_tab).performClick();
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("电影频道"), 30);
            assertFalse(ScreenDump.texts(main).contains("综合频道"));

            View page = null;
            for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
                page = f instanceof EventLiveFragment ? f.getView() : page;
            }
            RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(LivePlayerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("4200000103", started.getStringExtra("EXTRA_CHANNEL_ID"));
        }
    }
}
