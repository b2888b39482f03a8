package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.MineApi;
import platform.server.PlatformServer;

/** The mine tab's shares: what a member of the home shared with the user, with who and why; not what the user shared, nor the login tip. */
@RunWith(RobolectricTestRunner.class)
public class HomeTVFragmentTest {

    @Test
    public void listsWhatMembersShared() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new MineApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity shares = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 111));
            AppDriver.idleUntil(() -> ScreenDump.texts(shares).contains("长江之歌"), 30);
            String texts = ScreenDump.texts(shares);
            assertTrue(texts, texts.contains("夜归人") && texts.contains("一起看看长江"));
            assertFalse(texts.contains("长江人家"));
            assertFalse(texts, texts.contains("登录后可查看家人的分享"));
        }
    }
}
