package cn.melsadex.business.common.encyclopedia;

import static cn.melsadex.business.common.encyclopedia.StarTestEnv.idleUntil;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.widget.MessageDialog;
import com.melsadex.join.homed.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The star screens the program opens by class name, against the platform stand-in's stars. */
@RunWith(RobolectricTestRunner.class)
public class StarDetailActivityTest {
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

    /** A star in a search result or a program's star list: the launcher's type 13. */
    private StarDetailActivity openStar(String id) throws Exception {
        ProgramLauncher.createBuilder(env.host, 13, id).build().startPlayer();
        final StarDetailActivity star = env.nextScreen();
        idleUntil(() -> text(star, R.id.tv_star_name).length() > 0);
        return star;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStarPageShowsTheStarOfTheServer() throws Exception {
        StarDetailActivity star = openStar("600001");

        assertEquals("王芳", text(star, R.id.tv_star_name));
        assertEquals("导演、演员/武汉/1980-08-05/狮子座", text(star, R.id.tv_star_info));
        assertEquals("1.20万粉丝", text(star, R.id.tv_star_fans_count));
        assertEquals("+", text(star, R.id.tv_follow_icon));
    }

    @Test
    public void aFollowedStarIsInTheFollowListUntilItIsUnfollowedThere() throws Exception {
        final StarDetailActivity star = openStar("600001");
        star.findViewById(R.id.ll_star_follow).performClick();
        idleUntil(() -> "\u6150".equals(text(star, R.id.tv_follow_icon)));

        ActivityNavigator.isMyFollowStarAvailable(env.host);
        final MyFollowStarActivity follows = env.nextScreen();
        final RecyclerView list = (RecyclerView) follows.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("王芳", ((TextView) row.findViewById(R.id.tv_star_name)).getText().toString());

        row.findViewById(R.id.tv_cancel_follow).performClick();
        MessageDialog confirm = (MessageDialog) follows.getSupportFragmentManager().findFragmentByTag("RemindCancelDialog");
        confirm.getView().findViewById(R.id.dialog_right).performClick();
        idleUntil(() -> follows.findViewById(R.id.fl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        StarDetailActivity again = openStar("600001");
        assertEquals("+", text(again, R.id.tv_follow_icon));
        assertEquals("1.20万粉丝", text(again, R.id.tv_star_fans_count));
    }
}
