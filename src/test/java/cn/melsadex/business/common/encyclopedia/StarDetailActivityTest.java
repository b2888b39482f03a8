package cn.melsadex.business.common.encyclopedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.homepage.NewsFragmentTest;
import com.melsadex.join.homed.mobile.widget.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.StarApi;
import platform.server.VodApi;

/** The star of a program, from the program's page in the player, and the stars the mine tab lists as followed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // the player's details down to its stars on one screen
public class StarDetailActivityTest {
    private PlatformServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        LiveApi live = new LiveApi();
        // the test's LiveApi, which the VOD and star modules keep favourites in, answers in place of the start's own
        server = AppDriver.startServer(live, new VodApi(live), new StarApi(live));
        AppDriver.rememberAccount("demo", "50001", "demo123");
        main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江人家"), 30);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The view showing text, or the nearest one around it that takes a tap, tapped. */
    private static void tap(Activity activity, String text) {
        ScreenDump.tap(ScreenDump.find(activity.getWindow().getDecorView(), text));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The banner's series in the player, its star tapped there: the star's page. */
    private StarDetailActivity openStar() throws Exception {
        NewsFragmentTest.tapBanner(main, 1);
        final Activity player = AppDriver.start(shadowOf(main).getNextStartedActivity());
        AppDriver.idleUntil(() -> ScreenDump.texts(player).contains("相关明星") && ScreenDump.texts(player).contains("孙丽"), 30);
        // the series' recommendations further down: another program of its column
        final ListView details = player.findViewById(R.id.vod_liveView);
        AppDriver.idleUntil(() -> ScreenDump.findInRows(details, "江城往事") != null, 30);
        tap(player, "孙丽");
        final StarDetailActivity star = (StarDetailActivity) AppDriver.start(shadowOf(player).getNextStartedActivity());
        AppDriver.idleUntil(() -> text(star, R.id.tv_star_name).length() > 0, 30);
        return star;
    }

    @Test
    public void theProgramsStarOpensItsPage() throws Exception {
        StarDetailActivity star = openStar();

        assertEquals("孙丽", text(star, R.id.tv_star_name));
        assertEquals("演员、导演/宜昌/1988-03-01/双鱼座", text(star, R.id.tv_star_info));
        assertEquals("5.60万粉丝", text(star, R.id.tv_star_fans_count));
        assertEquals("+", text(star, R.id.tv_follow_icon));
    }

    @Test
    public void theBackIconLeavesTheStarsPage() throws Exception {
        StarDetailActivity star = openStar();
        star.findViewById(R.id.title_back).performClick();
        assertTrue(star.isFinishing());
    }

    @Test
    public void aFollowedStarIsInTheMineTabsListUntilItIsUnfollowedThere() throws Exception {
        final StarDetailActivity star = openStar();
        star.findViewById(R.id.ll_star_follow).performClick();
        AppDriver.idleUntil(() -> "\u6150".equals(text(star, R.id.tv_follow_icon)), 30);
        star.finish();

        main.findViewById(R.id.nav_tab_4).performClick();
        ListView mine = main.findViewById(R.id.myHFreeListView);
        AppDriver.idleUntil(() -> ScreenDump.findInRows(mine, "我关注的明星") != null, 30);
        ScreenDump.tap(ScreenDump.findInRows(mine, "我关注的明星"));
        final MyFollowStarActivity follows = (MyFollowStarActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) follows.findViewById(R.id.recyclerView);
        AppDriver.idleUntil(() -> list.getChildCount() == 1, 30);
        View row = list.getChildAt(0);
        assertEquals("孙丽", ((TextView) row.findViewById(R.id.tv_star_name)).getText().toString());

        row.findViewById(R.id.tv_cancel_follow).performClick();
        MessageDialog confirm = (MessageDialog) follows.getSupportFragmentManager().findFragmentByTag("RemindCancelDialog");
        confirm.getView().findViewById(R.id.dialog_right).performClick();
        AppDriver.idleUntil(() -> follows.findViewById(R.id.fl_no_data).getVisibility() == View.VISIBLE, 30);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
