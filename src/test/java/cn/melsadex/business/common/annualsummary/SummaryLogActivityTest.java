package cn.melsadex.business.common.annualsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.utils.SummaryLogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.StarApi;

/** The yearly summary, opened from its entry on the mine tab, with the user's summary from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SummaryLogActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        LiveApi live = new LiveApi();
        // the test's LiveApi, which the star module keeps favourites in, answers in place of the start's own
        server = AppDriver.startServer(live, new StarApi(live));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The user's program started, the mine tab's 年度总结 tapped. */
    private static SummaryLogActivity open(String user, String id, String password) throws Exception {
        AppDriver.rememberAccount(user, id, password);
        Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        main.findViewById(R.id.nav_tab_4).performClick();
        ListView mine = main.findViewById(R.id.myHFreeListView);
        AppDriver.idleUntil(() -> ScreenDump.findInRows(mine, "年度总结") != null, 30);
        ScreenDump.tap(ScreenDump.findInRows(mine, "年度总结"));
        return (SummaryLogActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
    }

    /** A finger drawn across the pages from one side to the other. */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? fromX : toX, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void theSummaryOpensWithTheUsersPagesAndEndsOnTheSharePage() throws Exception {
        final SummaryLogActivity summary = open("demo", "50001", "demo123");
        AppDriver.idleUntil(() -> summary.findViewById(R.id.music_flag).getVisibility() == View.VISIBLE, 30);
        assertTrue(SummaryLogUtils.isSummaryLogOpen(summary));
        assertEquals(View.GONE, summary.findViewById(R.id.image_nodata).getVisibility());

        CurlView pages = (CurlView) summary.findViewById(R.id.curl);
        View share = summary.findViewById(R.id.share_layout);
        drag(pages, pages.getWidth() * 0.2f, pages.getWidth() * 0.9f);
        assertEquals(0, pages.getCurrentIndex());
        for (int i = 1; i < 12; i++) {
            drag(pages, pages.getWidth() * 0.9f, pages.getWidth() * 0.1f);
            assertEquals(i, pages.getCurrentIndex());
        }
        assertEquals(View.VISIBLE, share.getVisibility());
        drag(pages, pages.getWidth() * 0.9f, pages.getWidth() * 0.1f);
        assertEquals(11, pages.getCurrentIndex());

        summary.findViewById(R.id.btn_again).performClick();
        assertEquals(0, pages.getCurrentIndex());
        assertEquals(View.GONE, share.getVisibility());
    }

    @Test
    public void aUserWithoutASummaryGetsTheNoDataPicture() throws Exception {
        server.data("star.json").getAsJsonObject("summaries").remove("50001");
        final SummaryLogActivity summary = open("demo", "50001", "demo123");
        AppDriver.idleUntil(() -> summary.findViewById(R.id.image_nodata).getVisibility() == View.VISIBLE, 30);
        assertEquals(View.GONE, summary.findViewById(R.id.music_flag).getVisibility());
    }
}
