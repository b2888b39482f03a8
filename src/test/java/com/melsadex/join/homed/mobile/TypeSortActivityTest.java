package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** All columns, opened from the home tab's column icon once the column tree is in, and the charts opened from it. */
@RunWith(RobolectricTestRunner.class)
public class TypeSortActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The home tab, its column tree loaded; then the all-columns screen its icon opens. */
    public static TypeSortActivity openFromHome() throws Exception {
        final Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江之歌"), 30);
        main.findViewById(R.id.img_all_type_entry).performClick();
        return (TypeSortActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
    }

    public static View tile(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) tile.findViewById(R.id.text)).getText().toString())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The columns but live TV are tiles, the charts last; the charts tile shows each column's most played. */
    @Test
    public void chartsTileOpensTheMostPlayedOfEachColumn() throws Exception {
        TypeSortActivity sort = openFromHome();
        GridView grid = (GridView) sort.findViewById(R.id.drag_grid_view);
        assertEquals(4, grid.getAdapter().getCount());
        View charts = tile(grid, "排行榜");
        grid.performItemClick(charts, 3, 3);

        final RankListActivity ranks = (RankListActivity) AppDriver.start(shadowOf(sort).getNextStartedActivity());
        AppDriver.idleUntil(() -> ScreenDump.texts(ranks).contains("大河奔流"), 30);
        assertTrue(ScreenDump.texts(ranks).contains("手机门户"));
    }
}
