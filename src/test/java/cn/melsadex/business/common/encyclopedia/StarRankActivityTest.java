package cn.melsadex.business.common.encyclopedia;

import static cn.melsadex.business.common.encyclopedia.StarTestEnv.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stars' chart, opened from a star's page. */
@RunWith(RobolectricTestRunner.class)
public class StarRankActivityTest {
    private StarTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new StarTestEnv();
        env.login("demo", "demo123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** The first three head the chart, the rest follow from rank 4; a signed-in user's praise goes to the platform. */
    @Test
    public void chartShowsTheTopThreeThenTheRestAndSendsPraise() throws Exception {
        ProgramLauncher.createBuilder(env.host, 13, "600001").build().startPlayer();
        StarDetailActivity star = env.nextScreen();
        star.findViewById(R.id.ll_rank_layout).performClick();
        StarRankActivity rank = Robolectric.buildActivity(StarRankActivity.class,
                shadowOf(star).getNextStartedActivity()).setup().get();

        assertEquals("杨幂", ((TextView) rank.findViewById(R.id.tv_star_name_1)).getText().toString());
        assertEquals("唐嫣", ((TextView) rank.findViewById(R.id.tv_star_name_3)).getText().toString());
        ListView list = (ListView) rank.findViewById(R.id.listView);
        assertEquals(1 + 6, list.getAdapter().getCount());
        View fourth = list.getAdapter().getView(1, null, list);
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_rank_num)).getText().toString());
        assertEquals("黄婷婷", ((TextView) fourth.findViewById(R.id.tv_star_name)).getText().toString());

        fourth.findViewById(R.id.tv_praise).performClick();
        idleUntil(() -> env.server.log.stream().anyMatch(l -> l.startsWith("GET /score/praise")));
    }
}
