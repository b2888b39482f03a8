package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.qinshui.EventLiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The tab page shown in the page holder. */
    private static Fragment shown(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_holder && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Each tab of the bar shows its own page and hides the one before; the live tab loads its channels. */
    @Test
    public void tabBarSwitchesPages() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            FragmentActivity main = (FragmentActivity) AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);

            main.findViewById(R.id.nav_tab_2).performClick();
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("综合频道"), 30);
            assertTrue(shown(main) instanceof EventLiveFragment);

            main.findViewById(R.id.nav_tab_4).performClick();
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("江畔观众"), 30);
            assertTrue(shown(main) instanceof HomeFragment_2);

            main.findViewById(R.id.nav_tab_1).performClick();
            AppDriver.idleUntil(() -> shown(main) instanceof com.melsadex.join.homed.mobile.homepage.MainFragment, 30);
            assertSame(com.melsadex.join.homed.mobile.homepage.MainFragment.class, shown(main).getClass());
        }
    }

    /** Back pressed twice leaves the app and logs the user out on the server too: the session's token is ended. */
    @Test
    public void leavingWithTwoBackPressesEndsTheSessionOnTheServer() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            FragmentActivity main = (FragmentActivity) AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            String token = AppConfig.accessToken;
            assertTrue(server.data("account.json").getAsJsonObject("sessions").has(token));

            main.onBackPressed();
            main.onBackPressed();
            AppDriver.idleUntil(() -> !server.data("account.json").getAsJsonObject("sessions").has(token), 30);
        }
    }
}
