package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.MineApi;
import platform.server.PlatformServer;

/** What the user shared with the home's members: listed with no login tip, and all of it deleted at once; opened again it stays empty. */
@RunWith(RobolectricTestRunner.class)
public class FragmentToFamilyMemberTest {

    @Test
    public void deletingAllSharesEmptiesTheList() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new MineApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Intent intent = new Intent(main, MyHomeActivity.class).putExtra("type", 113);
            Activity sent = AppDriver.start(intent);
            AppDriver.idleUntil(() -> ScreenDump.texts(sent).contains("长江人家"), 30);
            assertFalse(ScreenDump.texts(sent), ScreenDump.texts(sent).contains("登录后可查看给家人的分享"));
            sent.findViewById(R.id.title_right).performClick();
            sent.findViewById(R.id.allSelect).performClick();
            sent.findViewById(R.id.delete).performClick();
            AppDriver.idleUntil(() -> sent.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 30);

            Activity again = AppDriver.start(intent);
            AppDriver.idleUntil(() -> again.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 30);
        }
    }
}
