package com.melsadex.join.homed.mobile.qinshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.liveplayer.LivePlayerActivity;
import com.melsadex.join.homed.mobile.search.SearchActivity_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The live tab: its second category's channels, a channel tapped there played live, its search box. */
@RunWith(RobolectricTestRunner.class)
public class EventLiveFragmentTest {
    private PlatformServer server;
    private FragmentActivity main;
    private View page;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.rememberAccount("demo", "50001", "demo123");
        main = (FragmentActivity) AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        main.findViewById(R.id.nav_tab_2).performClick();
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("综合频道"), 30);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            page = f instanceof EventLiveFragment ? f.getView() : page;
        }
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void rightTabListsItsChannelsAndTappedChannelPlays() throws Exception {
        page.findViewById(R.id.btn_right_tab).performClick();
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("电影频道"), 30);
        assertFalse(ScreenDump.texts(main).contains("综合频道"));

        RecyclerView list = page.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("4200000103", started.getStringExtra("EXTRA_CHANNEL_ID"));
    }

    /** Tapping the search box opens the search screen with the box's hint, the box itself taking no text. */
    @Test
    public void searchBoxOpensTheSearchScreen() {
        View box = page.findViewById(R.id.text_input);
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity_2.class.getName(), started.getComponent().getClassName());
        assertEquals("搜索", started.getStringExtra("hint"));
    }
}
