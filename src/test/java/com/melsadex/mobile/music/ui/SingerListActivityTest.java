package com.melsadex.mobile.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.mobile.music.MusicTestEnv;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.data.SearchItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import platform.server.PlatformServer;

/** The singer list: names without a first letter under "热" first, then by the pinyin of their names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SingerListActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = MusicTestEnv.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void singersAreIndexedByPinyin() {
        SingerListActivity activity = Robolectric.setupActivity(SingerListActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        MusicTestEnv.waitFor(() -> list.getAdapter() != null);

        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; i < adapter.getCount(); i++) {
            SearchItem item = (SearchItem) adapter.getItem(i);
            rows.add(item.getArtistName() + " " + item.getMusicName());
        }
        assertEquals("[热 1983乐队, C 陈晨, L 林小雨, S Skyline, W 王海]", rows.toString());
    }

    @Test
    public void aTapOnTheFilterRowsOpensNoSinger() {
        SingerListActivity activity = Robolectric.setupActivity(SingerListActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        MusicTestEnv.waitFor(() -> list.getAdapter() != null);

        // the filter rows are the list's first row
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        assertEquals("4005", shadowOf(activity).getNextStartedActivity().getStringExtra("singer_id"));
    }

    @Test
    public void aServerWithoutSingersShowsAnEmptyList() {
        server.route("/media/singer/get_list", r -> {
            JsonObject answer = PlatformServer.ok();
            answer.addProperty("total", "0");
            answer.add("list", new JsonArray());
            return answer;
        });
        SingerListActivity activity = Robolectric.setupActivity(SingerListActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        MusicTestEnv.waitFor(() -> list.getAdapter() != null);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getCount());
    }
}
