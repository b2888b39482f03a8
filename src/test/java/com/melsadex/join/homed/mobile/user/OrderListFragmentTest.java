package com.melsadex.join.homed.mobile.user;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.utils.ApiManager;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The mine tab's reminders: a booked programme is listed with no tip over it, and cancelling the selection removes it on the server. */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    @Test
    public void cancellingTheSelectionRemovesTheReminder() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            // tomorrow's 06:00 programme of channel 1 (the stand-in's event ids: day, channel, index)
            String eventId = (LocalDate.now().toEpochDay() + 1) + "001" + "01";
            AtomicBoolean booked = new AtomicBoolean();
            ApiManager.getInstance().setEventOrder(false, "4200000101", eventId, "0", data -> booked.set(true));
            AppDriver.idleUntil(booked::get, 30);

            Intent intent = new Intent(main, MyHomeActivity.class).putExtra("type", 104);
            Activity orders = AppDriver.start(intent);
            AppDriver.idleUntil(() -> ScreenDump.texts(orders).contains("朝闻天下"), 30);
            assertFalse(orders.findViewById(R.id.tip_login).isShown() || orders.findViewById(R.id.view_nodata).isShown());
            orders.findViewById(R.id.title_right).performClick();
            orders.findViewById(R.id.allSelect).performClick();
            orders.findViewById(R.id.delete).performClick();
            AppDriver.idleUntil(() -> orders.findViewById(R.id.listview).getVisibility() != View.VISIBLE, 30);

            Activity again = AppDriver.start(intent);
            AppDriver.idleUntil(() -> again.findViewById(R.id.loadingview).getVisibility() == View.GONE, 30);
            assertFalse(ScreenDump.texts(again).contains("朝闻天下"));
        }
    }
}
