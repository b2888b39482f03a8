package com.melsadex.join.homed.mobile.user;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.MyHomeActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.utils.ApiManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.MineApi;
import platform.server.PlatformServer;

/** The mine tab's favourites: the user's favoured programs are listed with no tip over them; deleting the selection cancels each, and a row swiped away leaves the list the taps read. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListFragmentTest {

    @Test
    public void deletingTheSelectionCancelsEachFavourite() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new MineApi())) {
            Activity main = startWithTwoFavourites();

            Activity favorites = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 102));
            ListView list = favorites.findViewById(R.id.listview);
            AppDriver.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2, 30);
            // no login or empty tip over the full list
            assertFalse(favorites.findViewById(R.id.tip_login).isShown() || favorites.findViewById(R.id.view_nodata).isShown());
            favorites.findViewById(R.id.title_right).performClick();
            favorites.findViewById(R.id.allSelect).performClick();
            favorites.findViewById(R.id.delete).performClick();
            // the list is loaded again: no favourite is left, not even one of the two
            AppDriver.idleUntil(() -> list.getVisibility() == View.GONE, 30);
            assertFalse(ScreenDump.texts(favorites).contains("长江"));
        }
    }

    @Test
    public void theRowLeftAfterASwipeDeleteIsTheOneTicked() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new MineApi())) {
            Activity main = startWithTwoFavourites();
            // the cancels are answered only once the user has ticked the row left (a slow network)
            CountDownLatch slow = AppDriver.holdAnswers(server, "/favorite/cancel");

            Activity favorites = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 102));
            ListView list = favorites.findViewById(R.id.listview);
            AppDriver.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2, 30);
            list.getChildAt(0).findViewById(R.id.listview_sure_delete).performClick();
            AppDriver.idleUntil(() -> list.getAdapter().getCount() == 1, 30);
            favorites.findViewById(R.id.title_right).performClick();
            list.performItemClick(null, 0, 0);
            favorites.findViewById(R.id.delete).performClick();
            slow.countDown();
            // both favourites are cancelled: the swiped one and the one ticked
            AppDriver.idleUntil(() -> list.getVisibility() == View.GONE, 30);
        }
    }

    /** The saved account logged in at the home tab, with two programs favoured. */
    private static Activity startWithTwoFavourites() throws Exception {
        AppDriver.rememberAccount("demo", "50001", "demo123");
        Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        AtomicInteger answers = new AtomicInteger();
        ApiManager.getInstance().setFavorite(false, "1000201", data -> answers.incrementAndGet());
        ApiManager.getInstance().setFavorite(false, "1000301", data -> answers.incrementAndGet());
        AppDriver.idleUntil(() -> answers.get() == 2, 30);
        return main;
    }
}
