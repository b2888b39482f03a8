package com.melsadex.join.homed.mobile.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.MineApi;
import platform.server.PlatformServer;

/** The mine tab's watch history: the user's programs are listed with no empty tip over them, and deleting them all empties it on the server. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListFragmentTest {

    @Test
    public void deletingAllEmptiesTheHistory() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new MineApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity history = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 101));
            AppDriver.idleUntil(() -> ScreenDump.texts(history).contains("长江人家"), 30);
            assertFalse(ScreenDump.texts(history), ScreenDump.texts(history).contains("暂无观看记录"));

            history.findViewById(R.id.title_right).performClick();
            history.findViewById(R.id.allSelect).performClick();
            history.findViewById(R.id.delete).performClick();
            AppDriver.idleUntil(() -> history.findViewById(R.id.listview).getVisibility() == View.GONE, 30);
            assertEquals(0, server.data("home.json").getAsJsonObject("history").getAsJsonArray("50001").size());
        }
    }
}
