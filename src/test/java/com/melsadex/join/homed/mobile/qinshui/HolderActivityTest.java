package com.melsadex.join.homed.mobile.qinshui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.homepage.NewsFragmentTest;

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


    /** The township page, opened from its icon in the home tab's menu. */
    private static HolderActivity openTownship() throws Exception {
        final Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.find(main.getWindow().getDecorView(), "乡镇") != null, 30);
        View icon = ScreenDump.find(main.getWindow().getDecorView(), "乡镇");
        while (!icon.hasOnClickListeners()) {
            icon = (View) icon.getParent();
        }
        icon.performClick();
        return (HolderActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
    }

    /** The township icon (page type 2 in the column's description) opens the column's programs under its name. */
    @Test
    public void menuIconOpensTheColumnsPrograms() throws Exception {
        final HolderActivity holder = openTownship();
        AppDriver.idleUntil(() -> ScreenDump.texts(holder).contains("稻田丰收"), 30);
        assertEquals("乡镇", ((TextView) holder.findViewById(R.id.title_text)).getText().toString());
    }

    /** Pulled to refresh while the next page is on its way: the column's list starts again at page one. */
    @Test
    public void refreshWhileTheNextPageLoadsShowsPageOneFirst() throws Exception {
        PlatformServer.Handler list = server.handler("/homed/program/get_list");
        JsonObject[] first = new JsonObject[1];
        boolean[] pulled = new boolean[1];
        // full pages of 18 ("第n页i"); the second answered late, and the first later still once pulled
        server.route("/homed/program/get_list", r -> {
            JsonObject answer = (JsonObject) list.handle(r);
            first[0] = first[0] == null && answer.getAsJsonArray("list").size() > 0 ? answer.getAsJsonArray("list").get(0).getAsJsonObject() : first[0];
            JsonArray items = new JsonArray();
            for (int i = 0; i < 18; i++) {
                JsonObject item = first[0].deepCopy();
                item.addProperty("name", "第" + r.param("pageidx") + "页" + i);
                items.add(item);
            }
            answer.add("list", items);
            try {
                Thread.sleep("2".equals(r.param("pageidx")) ? 300 : pulled[0] ? 1000 : 0);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return answer;
        });
        HolderActivity holder = openTownship();
        RuHuaQinShuiFragment page = (RuHuaQinShuiFragment) holder.getSupportFragmentManager().getFragments().get(0);
        AppDriver.idleUntil(() -> page.listAdapter.getData().size() > 0, 30);
        NewsFragmentTest.scrollToTheEnd(page.mRecyclerView);
        AppDriver.idleUntil(() -> server.log.stream().anyMatch(l -> l.contains("program/get_list") && l.contains("pageidx=2&")), 10);
        pulled[0] = true;
        NewsFragmentTest.pull(page.mPtrHTFrameLayout);
        AppDriver.runFor(2500);
        assertEquals("第1页0", page.listAdapter.getItem(0).programItem.getName());
        assertEquals(18, page.listAdapter.getData().size());
    }
}
