package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;
import com.melsadex.mobile.music.ui.SingerListActivity;
import com.melsadex.mobile.music.ui.SongListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The star column's program grid, opened from the mine tab's followed stars (none yet): a poster plays its program. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragment2Test {


    @Test
    public void posterPlaysItsProgram() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江之歌"), 30);
            main.findViewById(R.id.nav_tab_4).performClick();
            ListView mine = main.findViewById(R.id.myHFreeListView);
            AppDriver.idleUntil(() -> ScreenDump.findInRows(mine, "我关注的明星") != null, 30);
            ScreenDump.tap(ScreenDump.findInRows(mine, "我关注的明星"));
            Activity follows = AppDriver.start(shadowOf(main).getNextStartedActivity());
            AppDriver.idleUntil(() -> follows.findViewById(R.id.fl_no_data).isShown(), 30);
            // the link in "现在去明星百科关注喜爱的明星吧"
            TextView hint = follows.findViewById(R.id.tv_to_follow);
            ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
            final Activity programs = AppDriver.start(shadowOf(follows).getNextStartedActivity());
            AppDriver.idleUntil(() -> ScreenDump.texts(programs).contains("长江之歌"), 30);
            assertEquals("明星百科", ((TextView) programs.findViewById(R.id.title_text)).getText().toString());

            ScreenDump.tap(ScreenDump.find(programs.getWindow().getDecorView(), "长江之歌"));
            Intent started = shadowOf(programs).getNextStartedActivity();
            assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("1000201", started.getStringExtra("EXTRA_PROGRAM_ID"));
        }
    }

    /**
     * The music column's grid, opened by its route as a singer's MV list opens it (no tap from the start's screens
     * leads there): its 歌手 and 歌单 tabs open the singer list and the song lists.
     */
    @Test
    public void musicColumnTabsOpenTheSingersAndTheSongLists() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            final Activity music = AppDriver.start(new Intent(main, ProgramActivity.class).putExtra("label", 1400).putExtra("type", 2));
            AppDriver.idleUntil(() -> ScreenDump.texts(music).contains("歌单"), 30);

            ScreenDump.find(music.getWindow().getDecorView(), "歌手").performClick();
            assertEquals(SingerListActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
            ScreenDump.find(music.getWindow().getDecorView(), "歌单").performClick();
            assertEquals(SongListActivity.class.getName(), shadowOf(music).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A tab whose first page fails after another tab's programs were shown: its retry shows that tab's programs only. */
    @Test
    public void failedTabRetriedShowsOnlyItsOwnPrograms() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            final Activity vod = AppDriver.start(new Intent(main, ProgramActivity.class).putExtra("label", 1100).putExtra("type", 2));
            AppDriver.idleUntil(() -> ScreenDump.texts(vod).contains("长江之歌"), 30);
            PlatformServer.Handler filter = server.handler("/search/filter");
            server.route("/search/filter", r -> {
                throw new IllegalStateException("down");
            });
            ScreenDump.find(vod.getWindow().getDecorView(), "电视剧").performClick();
            AppDriver.idleUntil(() -> server.log.stream().anyMatch(l -> l.startsWith("GET /search/filter") && l.contains("label=1202")), 30);
            AppDriver.runFor(500);

            server.route("/search/filter", filter);
            ListView list = vod.findViewById(R.id.listview);
            // the retry the screen offers: the error page's, else the list's footer
            View pageRetry = vod.findViewById(R.id.refresh_again);
            (pageRetry.isShown() ? pageRetry : list.findViewById(R.id.text)).performClick();
            // the 电视剧 programs only: no film of the tab shown before
            AppDriver.idleUntil(() -> ScreenDump.findInRows(list, "长江人家") != null && ScreenDump.findInRows(list, "长江之歌") == null, 30);
        }
    }
}
