package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.melsadex.business.common.encyclopedia.MyFollowStarActivity;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The star column's programs, opened from the link on an empty list of followed stars. */
@RunWith(RobolectricTestRunner.class)
public class ProgramActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void starColumnLinkListsTheColumnsPrograms() throws Exception {
        AppDriver.rememberAccount("demo", "50001", "demo123");
        final Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江之歌"), 30);
        ActivityNavigator.isMyFollowStarAvailable(main);
        final MyFollowStarActivity follows = (MyFollowStarActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
        AppDriver.idleUntil(() -> follows.findViewById(R.id.fl_no_data).isShown(), 30);

        TextView hint = (TextView) follows.findViewById(R.id.tv_to_follow);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        final ProgramActivity programs = (ProgramActivity) AppDriver.start(shadowOf(follows).getNextStartedActivity());
        AppDriver.idleUntil(() -> ScreenDump.texts(programs).contains("长江之歌"), 30);
        assertEquals("明星百科", ((TextView) programs.findViewById(R.id.title_text)).getText().toString());
    }
}
