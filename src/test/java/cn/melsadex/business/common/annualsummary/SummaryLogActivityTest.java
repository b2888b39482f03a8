package cn.melsadex.business.common.annualsummary;

import static cn.melsadex.business.common.encyclopedia.StarTestEnv.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.melsadex.business.common.encyclopedia.StarTestEnv;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.utils.ActivityNavigator;
import com.melsadex.join.homed.utils.SummaryLogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The yearly summary the mine tab opens by class name, with the user's summary from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SummaryLogActivityTest {
    private StarTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new StarTestEnv();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        env.close();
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
        env.login("demo", "demo123");
        ActivityNavigator.openSummaryLog(env.host);
        final SummaryLogActivity summary = env.nextScreen();
        idleUntil(() -> summary.findViewById(R.id.music_flag).getVisibility() == View.VISIBLE);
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
        env.login("night", "owl2024");
        ActivityNavigator.openSummaryLog(env.host);
        final SummaryLogActivity summary = env.nextScreen();
        idleUntil(() -> summary.findViewById(R.id.image_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, summary.findViewById(R.id.music_flag).getVisibility());
    }
}
