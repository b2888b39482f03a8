package com.melsadex.join.homed.mobile.qinshui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** A service column's page, opened from its icon in the home tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class HolderActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }


    /** The township icon (page type 2 in the column's description) opens the column's programs under its name. */
    @Test
    public void menuIconOpensTheColumnsPrograms() throws Exception {
        final Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.find(main.getWindow().getDecorView(), "乡镇") != null, 30);
        View icon = ScreenDump.find(main.getWindow().getDecorView(), "乡镇");
        while (!icon.hasOnClickListeners()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();

        final HolderActivity holder = (HolderActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
        AppDriver.idleUntil(() -> ScreenDump.texts(holder).contains("稻田丰收"), 30);
        assertEquals("乡镇", ((TextView) holder.findViewById(R.id.title_text)).getText().toString());
    }
}
