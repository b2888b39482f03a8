package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** A column's program grid, opened as the followed-stars screen opens it: a poster plays its program. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragment2Test {


    @Test
    public void posterPlaysItsProgram() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江之歌"), 30);
            Intent intent = new Intent(main, ProgramActivity.class);
            intent.putExtra("label", 1112);
            intent.putExtra("type", 2);
            final Activity programs = AppDriver.start(intent);
            AppDriver.idleUntil(() -> ScreenDump.texts(programs).contains("长江之歌"), 30);

            View poster = ScreenDump.find(programs.getWindow().getDecorView(), "长江之歌");
            while (!poster.hasOnClickListeners()) {
                poster = (View) poster.getParent();
            }
            poster.performClick();
            Intent started = shadowOf(programs).getNextStartedActivity();
            assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("1000201", started.getStringExtra("EXTRA_PROGRAM_ID"));
        }
    }
}
