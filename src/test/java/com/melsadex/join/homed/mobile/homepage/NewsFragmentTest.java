package com.melsadex.join.homed.mobile.homepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The home tab's column pages: the banner and the program list open the program in the player. */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    private PlatformServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.rememberAccount("demo", "50001", "demo123");
        main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江人家"), 30);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The first shown view below {@code root} with the id (any if 0) showing {@code text}, or null. */
    private static View find(View root, int id, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()
                && (id == 0 || root.getId() == id)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private void assertPlayerOpens(String programId, String seriesId) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(programId, started.getStringExtra("EXTRA_PROGRAM_ID"));
        assertEquals(seriesId, started.getStringExtra("EXTRA_SERIES_ID"));
    }

    @Test
    public void bannerOpensTheSeriesInThePlayer() {
        tap(find(main.findViewById(R.id.banner), 0, "长江人家"));
        assertPlayerOpens("1000301", "2000301");
    }

    /** An ad in the banner opens what it links to, here a topic. */
    @Test
    public void bannerAdOpensItsLink() {
        tap(find(main.findViewById(R.id.banner), 0, "推广"));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3000101", started.getStringExtra("id"));
    }

    /** Another column's tab shows that column's programs, and a poster there opens its program. */
    @Test
    public void columnTabListsItsProgramsToPlay() throws Exception {
        View tabs = main.findViewById(R.id.iPanelSlidingTabLayout);
        find(tabs, 0, "电视剧").performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        AppDriver.idleUntil(() -> find(pager, R.id.tv_name, "长江人家") != null, 30);
        tap(find(pager, R.id.tv_name, "长江人家"));
        assertPlayerOpens("1000301", "2000301");
    }
}
