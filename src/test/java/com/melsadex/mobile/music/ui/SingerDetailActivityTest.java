package com.melsadex.mobile.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.VodTestEnv;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.mobile.music.MusicTestEnv;
import com.melsadex.mobile.music.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.PlatformServer;

/** A singer's page: the singer's details, and the music column's MVs of that singer only, which play in the VOD player. */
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
    public void theMvsOfTheSingerAreListedAndATappedOnePlays() throws Exception {
        // the navigator opens the player by route: ARouter set up for this test's application
        AppDriver.newProcess();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingerDetailActivity.class)
                .putExtra("singer_id", "4001").putExtra("title", "林小雨");
        SingerDetailActivity activity = Robolectric.buildActivity(SingerDetailActivity.class, intent).setup().get();

        MusicTestEnv.waitFor(() -> songs(activity).size() == 2);
        assertEquals("[晴空 MV, 夏夜 MV]", songs(activity).toString());
        assertEquals("林小雨", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        MusicTestEnv.waitFor(() -> ScreenDump.find(activity.getWindow().getDecorView(), "夏夜 MV") != null);
        ScreenDump.tap(ScreenDump.find(activity.getWindow().getDecorView(), "夏夜 MV"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1000702", started.getStringExtra("EXTRA_PROGRAM_ID"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        VodPlayerActivity player = (VodPlayerActivity) VodTestEnv.start(started);
        // on mobile data (Robolectric's network) the player asks first; the user goes on
        MusicTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        VideoSurface surface = player.findViewById(R.id.vod_player_videoSurface);
        MusicTestEnv.waitFor(() -> surface.isPlaying());
    }

    @Test
    public void leavingBeforeTheSingerArrivesIsNoCrash() {
        CountDownLatch left = new CountDownLatch(1);
        PlatformServer.Handler info = server.handler("/media/singer/get_info");
        server.route("/media/singer/get_info", r -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return info.handle(r);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingerDetailActivity.class)
                .putExtra("singer_id", "4001").putExtra("title", "林小雨");
        // while the singer is on its way, the user leaves one page by Back and the next for the home screen
        ActivityController<SingerDetailActivity> back = Robolectric.buildActivity(SingerDetailActivity.class, intent).setup();
        back.get().onBackPressed();
        back.pause().stop().destroy();
        ActivityController<SingerDetailActivity> home = Robolectric.buildActivity(SingerDetailActivity.class, intent).setup();
        home.pause().saveInstanceState(new Bundle()).stop();
        left.countDown();
        ViewPager pager = home.get().findViewById(R.id.mv_pager);
        MusicTestEnv.waitFor(() -> pager.getAdapter() != null);
    }

    /** The programs the MV page shows, section after section. */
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
