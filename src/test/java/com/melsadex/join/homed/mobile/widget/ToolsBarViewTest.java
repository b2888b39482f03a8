package com.melsadex.join.homed.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.remote.RemoteControlActivity;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melsadex.dlna_android_phone.DLNAMainActivity;
import platform.server.PlatformServer;

/** The home tab's "+" menu lists its rows, and each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolsBarViewTest {

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            assertEquals(RemoteControlActivity.class.getName(), open(main, "遥控器  ").getComponent().getClassName());
            assertEquals(QRZbarActivity.class.getName(), open(main, "扫一扫").getComponent().getClassName());
            assertEquals(DLNAMainActivity.class.getName(), open(main, "投屏").getComponent().getClassName());
        }
    }

    /** Opens the menu from the toolbar's "+", taps the row showing text, and gives the screen it started. */
    public static Intent open(Activity main, String text) {
        main.findViewById(R.id.icon_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_home_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            android.view.View row = menu.getAdapter().getView(i, null, menu);
            if (ScreenDump.find(row, text) != null) {
                row.performClick();
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text);
    }
}
