package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melsadex.join.homed.mobile.widget.ImageIconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The mine tab marks new watch history with a dot until the history is opened; no reminder, no order dot. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment_2Test {

    @Test
    public void newHistoryIsMarkedUntilOpened() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            main.findViewById(R.id.nav_tab_4).performClick();
            AppDriver.idleUntil(() -> main.findViewById(R.id.view_history) != null
                    && ((ImageIconTextView) main.findViewById(R.id.view_history)).getDotVisible() == View.VISIBLE, 30);
            ImageIconTextView history = main.findViewById(R.id.view_history);
            assertEquals(View.GONE, ((ImageIconTextView) main.findViewById(R.id.view_order)).getDotVisible());

            history.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(MyHomeActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(101, opened.getIntExtra("type", 0));
            assertEquals(View.GONE, history.getDotVisible());
        }
    }
}
