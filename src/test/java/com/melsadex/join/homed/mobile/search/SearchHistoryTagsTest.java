package com.melsadex.join.homed.mobile.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.media.EpgActivity;
import com.melsadex.join.homed.mobile.media.LiveTestEnv;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** The search screen's history: a keyword searched is listed as a tag when the screen returns to its home content. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTagsTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestEnv.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aSearchedKeywordIsListedAfterBack() {
        Activity channels = Robolectric.buildActivity(EpgActivity.class,
                EpgActivity.createIntent(RuntimeEnvironment.getApplication(), 2, "频道")).setup().get();
        LiveTestEnv.waitFor(() -> MobileApplication.instance.currentType != null);
        channels.findViewById(R.id.icon_search).performClick();
        final SearchActivity_2 search = Robolectric.buildActivity(SearchActivity_2.class,
                shadowOf(channels).getNextStartedActivity()).setup().get();

        EditText input = (EditText) search.findViewById(R.id.text_input);
        input.setText("长江");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        LiveTestEnv.waitFor(() -> search.findViewById(R.id.my_frame_holder).getVisibility() == View.VISIBLE);

        search.onBackPressed();
        final View home = search.findViewById(R.id.hFreeListView);
        LiveTestEnv.waitFor(() -> ScreenDump.find(home, "长江") != null);
    }
}
