package com.melsadex.mobile.music.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.mobile.music.MusicTestEnv;
import com.melsadex.mobile.music.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import platform.server.PlatformServer;

/** A singer's page: the singer's details, and the music column's songs of that singer only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileApplication.class)
public class SingerDetailActivityTest {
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
    public void theSongsOfTheSingerAreListed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingerDetailActivity.class)
                .putExtra("singer_id", "4001").putExtra("title", "林小雨");
        SingerDetailActivity activity = Robolectric.buildActivity(SingerDetailActivity.class, intent).setup().get();

        MusicTestEnv.waitFor(() -> songs(activity).size() == 2);
        assertEquals("[晴空, 夏夜]", songs(activity).toString());
        assertEquals("林小雨", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
    }

    /** The songs the MV page shows, section after section. */
    private static List<String> songs(SingerDetailActivity activity) {
        List<String> names = new ArrayList<>();
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof List) {
                for (Object item : (List<?>) adapter.getItem(i)) {
                    names.add(((ProgramListObject.ProgramListItem) item).getName());
                }
            }
        }
        return names;
    }
}
