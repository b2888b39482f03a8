package com.melsadex.join.homed.mobile.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.VodTestEnv;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A news item, opened as a program of type 8 from a home list. */
@RunWith(RobolectricTestRunner.class)
public class ReadNewsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VodTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new VodTestEnv();
        env.login("demo", "demo123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    private ReadNewsActivity open() throws Exception {
        ProgramLauncher.createBuilder(app, 8, "5000101").build().startPlayer();
        final ReadNewsActivity news = (ReadNewsActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());
        VodTestEnv.idleUntil(() -> ScreenDump.texts(news).contains("江边新建亲水步道"), 30);
        return news;
    }

    /** The title, source and text show; a praise raises the count, and the news opened again still counts it. */
    @Test
    public void newsShowsItsTextAndKeepsThePraise() throws Exception {
        final ReadNewsActivity news = open();
        assertTrue(ScreenDump.texts(news).contains("步道全长三公里"));

        final TextView up = (TextView) news.findViewById(R.id.up_text);
        assertEquals("5", up.getText().toString());
        up.performClick();
        VodTestEnv.idleUntil(() -> "6".equals(up.getText().toString()), 30);
        news.finish();

        assertEquals("6", ((TextView) open().findViewById(R.id.up_text)).getText().toString());
    }
}
