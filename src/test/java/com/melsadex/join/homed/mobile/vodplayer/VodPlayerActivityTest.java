package com.melsadex.join.homed.mobile.vodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.VodTestEnv;
import com.melsadex.join.homed.mobile.util.ProgramLauncher;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VOD player as the program launcher opens it: a series' episode, its detail, then its stream; its episode list and download panel, paged by fifteen in a long series. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {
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

    /** The launcher opens the series' second episode; the player, once it plays. */
    private VodPlayerActivity playEpisode() throws Exception {
        ProgramLauncher.createBuilder(app, 2, "1000302").setSeriesId("2000301").build().startPlayer();
        final VodPlayerActivity player = (VodPlayerActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());
        VodTestEnv.idleUntil(() -> player.videoSurface.isPlaying(), 30);
        return player;
    }

    /** The view of the player's panel (a fragment) with this tag, once it is made. */
    private static View panel(VodPlayerActivity player, String tag, long seconds) throws InterruptedException {
        VodTestEnv.idleUntil(() -> player.getSupportFragmentManager().findFragmentByTag(tag) != null
                && player.getSupportFragmentManager().findFragmentByTag(tag).getView() != null, seconds);
        return player.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void episodeOpenedByTheLauncherLoadsItsSeriesAndPlays() throws Exception {
        playEpisode();
        assertTrue(env.server.log.toString(), env.server.log.toString().contains("videoid=1000302"));
    }

    /** A past event of the guide, opened without a series (as the navigator sends it), plays its lookback. */
    @Test
    public void pastEventWithoutASeriesPlays() throws Exception {
        String event = LocalDate.now().minusDays(1).toEpochDay() + "00101"; // yesterday's second on channel 1 (LiveApi's ids)
        ProgramLauncher.createBuilder(app, 4, event).build().startPlayer();
        final VodPlayerActivity player = (VodPlayerActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());

        VodTestEnv.idleUntil(() -> player.videoSurface.isPlaying(), 30);
        assertTrue(env.server.log.toString(), env.server.log.toString().contains("eventid=" + event));
    }

    /** The share icon of the detail opens the share dialog with the options left on a phone with WeChat. */
    @Test
    public void shareIconOpensTheShareOptions() throws Exception {
        ApplicationInfo weChat = new ApplicationInfo();
        weChat.packageName = "com.tencent.mm";
        PackageInfo weChatPackage = new PackageInfo();
        weChatPackage.packageName = "com.tencent.mm";
        weChatPackage.applicationInfo = weChat;
        shadowOf(app.getPackageManager()).installPackage(weChatPackage);
        final VodPlayerActivity player = playEpisode();

        player.findViewById(R.id.add_share).performClick();
        View panel = panel(player, "PortalShareDialog", 10);
        assertTrue(shown(panel, "微信好友") && shown(panel, "朋友圈") && shown(panel, "取消"));
        assertFalse(shown(panel, "QQ好友") || shown(panel, "新浪微博") || shown(panel, "家庭"));
    }

    private static boolean shown(View panel, String text) {
        View view = ScreenDump.find(panel, text);
        for (View v = view; v != null && v != panel; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return view != null;
    }

    /** A tap (a drag's end) in the middle of the player's bar seeks to the middle of the 10-minute video. */
    @Test
    public void dragToTheMiddleSeeksToTheMiddle() throws Exception {
        final VodPlayerActivity player = playEpisode();

        View bar = player.findViewById(R.id.media_controller_seek_bar);
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1, 0));
        VodTestEnv.idleUntil(() -> player.videoSurface.getCurrentPosition() >= 299_000, 10);
        assertTrue(String.valueOf(player.videoSurface.getCurrentPosition()), player.videoSurface.getCurrentPosition() < 305_000);
    }

    @Test
    public void episodeButtonListsTheSeriesWithThePlayingOneChosen() throws Exception {
        final VodPlayerActivity player = playEpisode();

        player.findViewById(R.id.media_controller_tv_episode).performClick();
        ListView episodes = panel(player, "2", 30).findViewById(R.id.tvshow_list);
        TextView second = (TextView) ((ViewGroup) episodes.getAdapter().getView(0, null, episodes)).getChildAt(1);
        assertEquals("2", second.getText().toString());
        assertTrue(second.isSelected());
    }

    @Test
    public void downloadPanelListsTheSeriesEpisodes() throws Exception {
        final VodPlayerActivity player = playEpisode();

        player.findViewById(R.id.media_controller_icon_download).performClick();
        ListView episodes = panel(player, "6", 30).findViewById(R.id.listview);
        View second = ((ViewGroup) episodes.getAdapter().getView(0, null, episodes)).getChildAt(1);
        assertEquals("2", ((TextView) second.findViewById(R.id.epizode)).getText().toString());
    }

    /** On mobile data that names no access point, as recent phones report it, the download panel opens too. */
    @Test
    public void downloadPanelOpensOnMobileData() throws Exception {
        final VodPlayerActivity player = playEpisode();
        VodTestEnv.useNetwork(ConnectivityManager.TYPE_MOBILE);

        player.findViewById(R.id.media_controller_icon_download).performClick();
        assertNotNull(panel(player, "6", 30));
    }

    @Test
    public void aSeriesOfSixteenIsPagedByFifteen() throws Exception {
        JsonArray videos = env.server.data("vod.json").getAsJsonArray("videos");
        for (int i = 3; i <= 16; i++) {
            JsonObject episode = videos.get(2).getAsJsonObject().deepCopy();
            episode.addProperty("video_id", String.valueOf(1000400 + i));
            episode.addProperty("series_idx", String.valueOf(i));
            videos.add(episode);
        }
        ProgramLauncher.createBuilder(app, 2, "1000302").setSeriesId("2000301").build().startPlayer();
        final VodPlayerActivity player = (VodPlayerActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());
        VodTestEnv.idleUntil(() -> player.viewPager != null && player.viewPager.getAdapter() != null, 30);

        assertEquals("16-16", player.viewPager.getAdapter().getPageTitle(1));
        ListView second = (ListView) player.viewPager.getAdapter().instantiateItem(player.viewPager, 1);
        assertEquals("16", ((SeriesInfoListObject.SeriesInfoListItem) second.getAdapter().getItem(0)).getSeries_idx());
    }

    @Test
    public void theRatePickerOffersOnlyTheRatesOfTheStream() throws Exception {
        final VodPlayerActivity player = playEpisode();

        player.mediaController.getSwitchRateButton().performClick();
        View rates = panel(player, "SwitchRateFragment", 30);
        // the stand-in serves this episode in hd and sd only
        assertEquals(View.VISIBLE, rates.findViewById(R.id.hd).getVisibility());
        assertEquals(View.VISIBLE, rates.findViewById(R.id.sd).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.org).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.shd).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.ld).getVisibility());
    }

    @Test
    public void theControlsShowAsItPlaysAndATapOnTheVideoHidesAndShowsThem() throws Exception {
        final VodPlayerActivity player = playEpisode();
        View bar = player.findViewById(R.id.media_controller_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());

        tap(player.videoSurface);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        tap(player.videoSurface);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** A finger put down and lifted on the view; as on a phone, the lift goes to a view that took the touch. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        if (view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0))) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 10, 10, 0));
        }
    }

    @Test
    public void commentPostedFromTheCommentBarJoinsTheList() throws Exception {
        ProgramLauncher.createBuilder(app, 2, "1000201").build().startPlayer();
        final VodPlayerActivity player = (VodPlayerActivity) VodTestEnv.start(shadowOf(app).getNextStartedActivity());
        final TextView count = (TextView) player.findViewById(R.id.count_msg);
        VodTestEnv.idleUntil(() -> "2评论".equals(count.getText().toString()), 30);

        player.findViewById(R.id.pop_view_comment).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.input)).setText("画面很干净");
        popup.getContentView().findViewById(R.id.send).performClick();

        VodTestEnv.idleUntil(() -> "3评论".equals(count.getText().toString()), 30);
        List<String> comments = new ArrayList<>();
        for (int i = 0; i < player.commentAdapter.getCount(); i++) {
            comments.add(((CommentChild) player.commentAdapter.getItem(i)).getCommentInfo().getComment());
        }
        assertTrue(comments.toString(), comments.contains("画面很干净"));
    }
}
