package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsadex.join.homed.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** No saved account: the splash gets a guest token and opens the main screen with the server's columns. */
    @Test
    public void startsAsGuestAndOpensTheHomeTab() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江之歌"), 30);

            assertEquals(0, AppConfig.loginState);
            assertFalse(AppConfig.accessToken.isEmpty());
            assertTrue(ScreenDump.texts(main).contains("电视剧"));
        }
    }

    /** A saved account signs in by itself during the splash. */
    @Test
    public void savedAccountLogsInDuringStart() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);

            assertEquals(1, AppConfig.loginState);
            assertEquals(50001, AppConfig.userId);
        }
    }
}
