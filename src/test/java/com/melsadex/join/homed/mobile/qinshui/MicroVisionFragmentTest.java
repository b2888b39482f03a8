package com.melsadex.join.homed.mobile.qinshui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.item.MultiTypeItem;
import com.melsadex.join.homed.mobile.qinshui.adapter.VisionAdapter;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The micro-video column, opened from its icon in the home tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class MicroVisionFragmentTest {

    /** The column's programs are grouped under their release days, and a tapped one is played. */
    @Test
    public void programsGroupedByDayAndTappedOnePlays() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            final Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.idleUntil(() -> ScreenDump.find(main.getWindow().getDecorView(), "微视") != null, 30);
            View icon = ScreenDump.find(main.getWindow().getDecorView(), "微视");
            while (!icon.hasOnClickListeners()) {
                icon = (View) icon.getParent();
            }
            icon.performClick();

            final HolderActivity holder = (HolderActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
            AppDriver.idleUntil(() -> ScreenDump.texts(holder).contains("古镇灯会"), 30);
            // drawn bottom up: an empty separator, then each day's programs (newest day first) and its heading above them
            List<String> rows = new ArrayList<>();
            RecyclerView list = (RecyclerView) holder.findViewById(R.id.recyclerView);
            for (MultiTypeItem item : ((VisionAdapter) list.getAdapter()).getData()) {
                rows.add(item.getItemType() + (item.programItem != null ? item.programItem.getName() : item.text));
            }
            assertEquals(Arrays.asList("1", "3江边晨跑", "2渔舟唱晚", "12026-11-20", "5古镇灯会", "12026-11-18"), rows);

            View row = ScreenDump.find(holder.getWindow().getDecorView(), "古镇灯会");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent started = shadowOf(holder).getNextStartedActivity();
            assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("1000603", started.getStringExtra("EXTRA_PROGRAM_ID"));
        }
    }
}
