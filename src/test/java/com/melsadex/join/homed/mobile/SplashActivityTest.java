package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.message.MessageDispatcher;
import com.melsadex.join.homed.websocket.WebSocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import platform.server.MessageServer;
import platform.server.PlatformServer;
import platform.server.UpdateApi;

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

    /**
     * A returning user's start, the server settings in place before the application starts: the update check
     * and the message socket reach the servers they name.
     */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void startChecksForAnUpdateAndOpensTheMessageSocket() throws Exception {
        MessageServer messages = new MessageServer();
        try (PlatformServer server = AppDriver.startServer(new UpdateApi(), messages)) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.runStartedServices();
            AppDriver.idleUntil(() -> messages.online("50001")
                    && server.log.stream().anyMatch(r -> r.contains("/app/get_update_info")), 30);
        } finally {
            MessageDispatcher.client.disconnect();
            MessageDispatcher.client = null;
            WebSocketManager.sInstance = null;
            messages.stop(5000);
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
