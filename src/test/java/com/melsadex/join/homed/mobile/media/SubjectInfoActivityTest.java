package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ImageView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.VodTestEnv;
import com.melsadex.join.homed.mobile.util.MediaLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A subject, as a home-page entry of link type 7 opens it: its programs, and the favourite set on it. */
@RunWith(RobolectricTestRunner.class)
public class SubjectInfoActivityTest {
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

    private SubjectInfoActivity open() throws Exception {
        MediaLauncher.launchByType(app, 7, "3000101");
        final SubjectInfoActivity subject = (SubjectInfoActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());
        VodTestEnv.idleUntil(() -> ScreenDump.texts(subject).contains("长江人家"), 30);
        return subject;
    }

    private static int icon(SubjectInfoActivity subject) {
        return shadowOf(((ImageView) subject.findViewById(R.id.title_right_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void subjectListsItsProgramsAndKeepsItsFavourite() throws Exception {
        final SubjectInfoActivity subject = open();
        assertTrue(ScreenDump.texts(subject).contains("长江之歌"));
        assertEquals(R.drawable.ic_channel_like_normal, icon(subject));

        subject.findViewById(R.id.title_right_icon).performClick();
        VodTestEnv.idleUntil(() -> icon(subject) == R.drawable.ic_channel_like_selected, 30);
        subject.finish();

        assertEquals(R.drawable.ic_channel_like_selected, icon(open()));
    }
}
