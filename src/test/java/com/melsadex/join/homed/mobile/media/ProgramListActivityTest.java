package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.TypeSortActivity;
import com.melsadex.join.homed.mobile.TypeSortActivityTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** A column's programs, opened from its tile among all columns. */
@RunWith(RobolectricTestRunner.class)
public class ProgramListActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The column's programs and those of the columns under it, most played first; its sub-columns are the filter. */
    @Test
    public void columnTileListsItsProgramsMostPlayedFirst() throws Exception {
        TypeSortActivity sort = TypeSortActivityTest.openFromHome();
        GridView grid = (GridView) sort.findViewById(R.id.drag_grid_view);
        grid.performItemClick(TypeSortActivityTest.tile(grid, "精彩点播"), 1, 1);

        final ProgramListActivity list = (ProgramListActivity) AppDriver.start(shadowOf(sort).getNextStartedActivity());
        AppDriver.idleUntil(() -> list.adapter.getData().size() > 0, 30);
        List<String> names = new ArrayList<>();
        for (Object item : list.adapter.getData()) {
            names.add(((ProgramListObject.ProgramListItem) item).getName());
        }
        assertEquals(Arrays.asList("长江人家", "大河奔流", "长江之歌", "江城往事", "星空夜话"), names);
        AppDriver.idleUntil(() -> ScreenDump.texts(list).contains("2100次播放"), 30);
    }

    /** A column id that matches no category shows the empty notice, and pulling the notice down refreshes nothing. */
    @Test
    public void pullOnAColumnThatMatchesNoCategoryRefreshesNothing() throws Exception {
        final ProgramListActivity list = (ProgramListActivity) AppDriver.start(
                ProgramListActivity.createIntent(RuntimeEnvironment.getApplication(), 99999, 0));
        assertTrue(ScreenDump.texts(list).contains("暂无栏目数据"));

        View ptr = list.findViewById(R.id.ptrFrameLayout);
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 170, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 320, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, 100, 320, 0));
        AppDriver.idleUntil(() -> !list.mPtrFrameLayout.isRefreshing(), 10);
        assertFalse(server.log.toString(), server.log.toString().contains("search/filter"));
    }
}
