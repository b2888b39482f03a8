package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.mobile.util.MediaLauncher;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The movie screen as the launcher opens it: the program's detail and stream, its favourite and comments. */
@RunWith(RobolectricTestRunner.class)
public class VideoView_MovieTest {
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

    @Test
    public void programOpenedFromTheLauncherShowsItsDetailAndPlays() throws Exception {
        MediaLauncher.launchByType(app, 3, "1000201");
        final VideoView_Movie movie = (VideoView_Movie) VodTestEnv.start(shadowOf(app).getNextStartedActivity());

        VodTestEnv.idleUntil(() -> movie.videoSurface.isPlaying(), 30);
        assertEquals("长江之歌", ((TextView) movie.findViewById(R.id.video_name)).getText().toString());
    }

    private VideoView_Movie open(String programId) throws Exception {
        MediaLauncher.launchByType(app, 3, programId);
        final VideoView_Movie movie = (VideoView_Movie) VodTestEnv.start(shadowOf(app).getNextStartedActivity());
        VodTestEnv.idleUntil(() -> movie.videoSurface.isPlaying(), 30);
        return movie;
    }

    /** The series 2000301 as the launcher opens it, once its episodes have come and the first one plays. */
    private VideoView_Movie openSeries() throws Exception {
        MediaLauncher.launchByType(app, 4, "2000301");
        final VideoView_Movie movie = (VideoView_Movie) VodTestEnv.start(shadowOf(app).getNextStartedActivity());
        VodTestEnv.idleUntil(() -> movie.seriesInfo != null && movie.videoSurface.isPlaying(), 30);
        return movie;
    }

    /** The screen paused (the user switches away) and resumed plays the program again. */
    @Test
    public void programPlaysAgainWhenTheUserComesBackToTheScreen() throws Exception {
        MediaLauncher.launchByType(app, 3, "1000201");
        ActivityController<VideoView_Movie> screen = Robolectric.buildActivity(VideoView_Movie.class,
                shadowOf(app).getNextStartedActivity()).setup();
        VodTestEnv.idleUntil(() -> screen.get().videoSurface.isPlaying(), 30);

        screen.pause().stop().restart().start().resume();
        VodTestEnv.idleUntil(() -> screen.get().videoSurface.isPlaying(), 30);
    }

    /** An episode played to its end is followed by the next episode of the series. */
    @Test
    public void episodePlayedToItsEndIsFollowedByTheNextOne() throws Exception {
        final VideoView_Movie movie = openSeries();
        assertEquals("1000301", movie.videoId);

        // the clock runs through the episode's whole duration
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(movie.videoSurface.getDuration()));
        VodTestEnv.idleUntil(() -> "1000302".equals(movie.videoId) && movie.videoSurface.isPlaying(), 30);
    }

    /**
     * A program opened with no type (content type 2) plays, goes on with auto-play to the series recommended
     * after it, and from the series' first episode to the next.
     */
    @Test
    public void seriesPlayedOnFromAProgramOfContentTypeTwoGoesOnToItsNextEpisode() throws Exception {
        final VideoView_Movie movie = (VideoView_Movie) VodTestEnv.start(
                new Intent(app, VideoView_Movie.class).putExtra("vodid", "1000303"));
        VodTestEnv.idleUntil(() -> movie.videoSurface.isPlaying() && movie.recommendAdapter2.getCount() > 0, 30);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(movie.videoSurface.getDuration()));
        VodTestEnv.idleUntil(() -> "1000301".equals(movie.videoId) && movie.videoSurface.isPlaying(), 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(movie.videoSurface.getDuration()));
        VodTestEnv.idleUntil(() -> "1000302".equals(movie.videoId) && movie.videoSurface.isPlaying(), 30);
    }

    @Test
    public void favouriteSetOnTheScreenIsThereWhenTheProgramIsOpenedAgain() throws Exception {
        VideoView_Movie movie = open("1000202");
        assertEquals(false, movie.favoriteState);

        movie.findViewById(R.id.video_favorite).performClick();
        VodTestEnv.idleUntil(() -> movie.favoriteState, 30);
        movie.finish();

        assertEquals(true, open("1000202").favoriteState);
    }

    @Test
    public void commentPostedFromTheCommentBarJoinsTheList() throws Exception {
        VideoView_Movie movie = open("1000201");
        final TextView bar = (TextView) movie.findViewById(R.id.input_comment);
        VodTestEnv.idleUntil(() -> "发表第3条评论".equals(bar.getText().toString()), 30);

        movie.findViewById(R.id.popview_comment).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.input)).setText("画面很干净");
        popup.getContentView().findViewById(R.id.send).performClick();

        VodTestEnv.idleUntil(() -> "发表第4条评论".equals(bar.getText().toString()), 30);
        assertEquals(false, popup.isShowing());
    }

    @Test
    public void programTheServerDoesNotKnowShowsTheDataErrorInsteadOfPlaying() throws Exception {
        MediaLauncher.launchByType(app, 3, "1999999");
        final VideoView_Movie movie = (VideoView_Movie) VodTestEnv.start(shadowOf(app).getNextStartedActivity());

        VodTestEnv.idleUntil(() -> movie.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 30);
        assertEquals("数据异常，请稍后重试", ((TextView) movie.findViewById(R.id.error_msg)).getText().toString());
        assertEquals(false, movie.videoSurface.isPlaying());
    }

    /** The episode download list's rate picker lists the episode's rates; a tapped one becomes the download rate. */
    @Test
    public void rateChosenInTheDownloadListBecomesTheDownloadRate() throws Exception {
        final VideoView_Movie movie = openSeries();

        movie.addDownloadView.performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        View rates = popup.findViewById(R.id.linear_rate);
        assertEquals(View.GONE, rates.getVisibility());
        popup.findViewById(R.id.rate_text).performClick();
        assertEquals(View.VISIBLE, rates.getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.shd).getVisibility());
        popup.findViewById(R.id.sd).performClick();

        assertEquals("标清", ((TextView) popup.findViewById(R.id.rate_text)).getText().toString());
        assertEquals(View.GONE, rates.getVisibility());
    }

    /** An episode tapped on mobile data is refused; tapped again once on Wi-Fi, it is queued. */
    @Test
    public void episodeRefusedOnMobileDataDownloadsWhenTappedAgainOnWifi() throws Exception {
        VodTestEnv.newDownloadList();
        final VideoView_Movie movie = openSeries();
        VodTestEnv.useNetwork(ConnectivityManager.TYPE_MOBILE);

        movie.addDownloadView.performClick();
        ListView episodes = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        ((ViewGroup) episodes.getAdapter().getView(0, null, episodes)).getChildAt(0).performClick();
        long first = Long.parseLong(movie.seriesInfo.getVideo_list().get(0).getVideo_id());
        assertNull(DownloadRecordManager.getInstance().getTask(first));

        VodTestEnv.useNetwork(ConnectivityManager.TYPE_WIFI);
        ((ViewGroup) episodes.getAdapter().getView(0, null, episodes)).getChildAt(0).performClick();
        assertNotNull(DownloadRecordManager.getInstance().getTask(first));
    }
}
