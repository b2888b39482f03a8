package com.melsadex.join.homed.mobile.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.media.EpgActivity;
import com.melsadex.join.homed.mobile.media.LiveTestEnv;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** Searching programs by keyword from the channel screen's search button. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivity_2Test {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = LiveTestEnv.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The "all" page of the results holds the programs whose names hold the keyword, and no others. */
    @Test
    public void keywordShowsTheMatchingPrograms() {
        Activity channels = Robolectric.buildActivity(EpgActivity.class,
                EpgActivity.createIntent(RuntimeEnvironment.getApplication(), 2, "频道")).setup().get();
        LiveTestEnv.waitFor(() -> MobileApplication.instance.currentType != null);
        channels.findViewById(R.id.icon_search).performClick();
        Intent started = shadowOf(channels).getNextStartedActivity();
        final SearchActivity_2 search = Robolectric.buildActivity(SearchActivity_2.class, started).setup().get();

        EditText input = (EditText) search.findViewById(R.id.text_input);
        input.setText("长江");
        final ListView suggestions = (ListView) search.findViewById(R.id.search_listview);
        LiveTestEnv.waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter() != null
                && suggestions.getAdapter().getCount() > 0);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final ListView[] all = new ListView[1];
        LiveTestEnv.waitFor(() -> {
            ViewPager pager = (ViewPager) search.findViewById(R.id.viewpager);
            ListView list = pager == null || pager.getChildCount() == 0 ? null : (ListView) pager.getChildAt(0).findViewById(R.id.listView);
            all[0] = list;
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });

        List<String> names = new ArrayList<>();
        for (int i = 0; i < all[0].getAdapter().getCount(); i++) {
            Object item = all[0].getAdapter().getItem(i);
            if (item instanceof SearchListObject.SearchProgItem) {
                names.add(((SearchListObject.SearchProgItem) item).getName());
            }
        }
        assertEquals(Arrays.asList("长江之歌", "长江人家"), names);
    }

    /** The search screen's history: a keyword searched is listed as a tag when the screen returns to its home content. */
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
