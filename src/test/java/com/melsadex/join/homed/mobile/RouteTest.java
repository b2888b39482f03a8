package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.carema.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.liveplayer.MiguLivePlayerActivity;
import com.melsadex.join.homed.mobile.media.ProgramActivity;
import com.melsadex.join.homed.mobile.media.ProgramListActivity;
import com.melsadex.join.homed.mobile.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.search.SearchActivity_2;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.utils.AppUtil;
import com.melsadex.join.homed.utils.PlayerNavigator;
import com.melsadex.mobile.music.data.SearchItem;
import com.melsadex.mobile.music.ui.SingerDetailActivity;
import com.melsadex.mobile.music.ui.SingerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.MusicApi;
import platform.server.PlatformServer;

/** The screens opened by route path (ARouter) open their targets, as the route tables declare them. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /** The activity the app started last, by class. */
    private static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The music screens: the singer list's search, and a singer's MV section opening the column's programs. */
    @Test
    public void musicScreensOpenTheSearchAndTheProgramsOfASingersMvs() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new MusicApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            // as the music column's 歌手 tab opens it (VideoFragment2)
            AppUtil.startActivityByName(main, SingerListActivity.class.getName());
            Activity singers = AppDriver.follow(main, SingerListActivity.class, 10);
            singers.findViewById(com.melsadex.mobile.music.R.id.title_right).performClick();
            assertEquals(SearchActivity_2.class.getName(), next(singers));

            ListView list = singers.findViewById(com.melsadex.mobile.music.R.id.listview);
            AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 5, 30);
            for (int i = 1; i < list.getAdapter().getCount(); i++) {
                if ("林小雨".equals(((SearchItem) list.getAdapter().getItem(i)).getMusicName())) {
                    list.performItemClick(null, i, 0);
                }
            }
            Activity singer = AppDriver.follow(singers, SingerDetailActivity.class, 10);
            AppDriver.idleUntil(() -> ScreenDump.texts(singer).contains("更多"), 30);
            View more = ScreenDump.find(singer.getWindow().getDecorView(), "更多");
            while (!more.hasOnClickListeners()) {
                more = (View) more.getParent();
            }
            more.performClick();
            Intent programs = shadowOf(singer).getNextStartedActivity();
            assertEquals(ProgramActivity.class.getName(), programs.getComponent().getClassName());
            assertEquals(1400, programs.getIntExtra("label", 0));
        }
    }

    /** From the main screen: a column's program list, and the live, subject and monitor players by type (the news: MainFragmentTest). */
    @Test
    public void navigatorsOpenTheProgramListAndEachPlayer() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            ActivityNavigator.openProgramList(1200, 1201, 3);
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(ProgramListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(1201, list.getIntExtra("extra_second_level_id", 0));

            PlayerNavigator.newBuilder(main, 1, "4200000101").build().start();
            assertEquals(MiguLivePlayerActivity.class.getName(), next(main));
            PlayerNavigator.newBuilder(main, 21, "6001").build().start();
            assertEquals(SubjectInfoActivity.class.getName(), next(main));
            PlayerNavigator.newBuilder(main, 9, "4202001001").build().start();
            assertEquals(MonitorPlayActivity.class.getName(), next(main));
            PlayerNavigator.newBuilder(main, 4, "2080000101").build().start();
            assertEquals(VodPlayerActivity.class.getName(), next(main));
        }
    }
}
