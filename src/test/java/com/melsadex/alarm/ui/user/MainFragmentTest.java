package com.melsadex.alarm.ui.user;

import static com.melsadex.alarm.AlarmTestEnv.asked;
import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.VodTestEnv;
import com.melsadex.join.homed.mobile.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.vodplayer.VodPlayerActivity;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.server.AlarmApi;
import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.VodApi;

/** The camera tab from the program's start: a user with a bound phone sees and plays his area's monitors, raises alarms, reads its news. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private PlatformServer server;
    private MainActivity main;
    private MainFragment fragment;
    private TextView title;

    @Before
    public void setUp() throws Exception {
        LiveApi live = new LiveApi();
        server = AlarmTestEnv.point(AppDriver.startServer(live, new VodApi(live), new AlarmApi()));
    }

    /** The program started by the saved account, its third (camera) tab tapped. */
    private void open() throws Exception {
        AppDriver.rememberAccount("demo", "50001", "demo123");
        main = (MainActivity) AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
        main.findViewById(R.id.nav_tab_3).performClick();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment && f.isVisible()) {
                    fragment = (MainFragment) f;
                }
            }
            return fragment != null;
        });
        title = fragment.getView().findViewById(R.id.title_text);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void tabSyncsThePhoneAndShowsTheFirstMonitorAndAlarmTypes() throws Exception {
        open();
        waitFor(() -> "幸福社区东门".equals(title.getText().toString()));
        RecyclerView types = fragment.getView().findViewById(R.id.recyclerView_alarm_type);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getItemCount() == 4);
        assertEquals("7", AlarmManager2.userId);
        assertEquals("J01", AlarmManager2.areaCode);
        waitFor(() -> asked(server, "GET /monitor/7/all"));
        waitFor(() -> asked(server, "/monitor/channel/get_info?", "chnlid=4202001001"));
    }

    @Test
    public void titleTapListsTheAreaMonitorsAndPlaysThePickedOne() throws Exception {
        open();
        waitFor(() -> "幸福社区东门".equals(title.getText().toString()));
        // the tappable title carries the number MainFragment's @OnClick names
        fragment.getView().findViewById(2131493044).performClick();
        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag("SwitchAreaAndMonitorDialogFragment") != null);
        SwitchAreaAndMonitorDialogFragment dialog = (SwitchAreaAndMonitorDialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("SwitchAreaAndMonitorDialogFragment");
        RecyclerView monitors = dialog.getView().findViewById(R.id.recyclerView);
        waitFor(() -> monitors.findViewHolderForAdapterPosition(1) != null);
        assertEquals(3, monitors.getAdapter().getItemCount());
        monitors.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> asked(server, "chnlid=4202001002"));
        assertEquals("幸福社区北门", title.getText().toString());
    }

    @Test
    public void anUnboundPhoneGetsTheNoFeatureNotice() throws Exception {
        server.data("account.json").getAsJsonArray("users").get(0).getAsJsonObject().addProperty("telephone", "0");
        open();
        waitFor(() -> !fragment.switchEnabled);
        assertFalse(asked(server, "/auth/"));
    }

    /** The first monitor waits on its cover (the camera's snapshot) and plays when tapped; a fire alarm, which needs a playing monitor, is raised from it. */
    @Test
    public void theMonitorPlaysAndAFireAlarmIsRaisedFromIt() throws Exception {
        open();
        // the system gives the player's view its surface once it is on screen
        fragment.videoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        waitFor(() -> "幸福社区东门".equals(title.getText().toString()) && !fragment.playUrl.isEmpty());
        assertFalse(asked(server, "GET /monitor/play/"));
        fragment.mMediaControl.getCenterImagePlayView().performClick();
        waitFor(() -> fragment.videoView.isPlaying());
        assertTrue(asked(server, "GET /monitor/play/4202001001.m3u8?playtype=live"));
        waitFor(() -> fragment.mMediaControl.getCoverImage().getDrawable() instanceof GlideBitmapDrawable);

        RecyclerView types = fragment.getView().findViewById(R.id.recyclerView_alarm_type);
        waitFor(() -> types.findViewHolderForAdapterPosition(0) != null);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("地点：幸福社区东门\n类型:火警", ((TextView) confirm.findViewById(R.id.dialog_normal_content)).getText().toString());
        JsonObject raised = AlarmTestEnv.raise(server, confirm);
        assertEquals(1, raised.get("alarmTypeId").getAsInt());
        assertEquals("4202001001", raised.get("monitor").getAsString());
    }

    /** The news of the user's area (its first news column) are listed under the player, with a VOD program that plays when tapped. */
    @Test
    public void theAreasNewsAreListed() throws Exception {
        open();
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((ProgramListObject.ProgramListItem) item).getName());
        }
        assertEquals(Arrays.asList("大河奔流", "江边新建亲水步道", "幸福社区东门路口改造"), names);
        assertTrue(ScreenDump.texts(main).contains("大河奔流"));

        // the VOD program opens the VOD player on it, and it plays
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("1000202", started.getStringExtra("EXTRA_PROGRAM_ID"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        VodPlayerActivity player = (VodPlayerActivity) VodTestEnv.start(started);
        // on mobile data (Robolectric's network) the player asks first; the user goes on
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
        VideoSurface surface = player.findViewById(R.id.vod_player_videoSurface);
        waitFor(() -> surface.isPlaying());

        // a news, further down, opens by its route
        list.scrollToPosition(1);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(ReadNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** An unreadable answer to the news column check (content) leaves the tab up, without its news. */
    @Test
    public void anUnreadableContentAnswerLeavesTheTabUp() throws Exception {
        server.route("/content/7", r -> "<html>busy</html>");
        open();
        waitFor(() -> asked(server, "GET /content/7"));
        // its answer arrives on the main looper a moment later
        AppDriver.runFor(1000);
        assertTrue(fragment.isVisible());
    }
}
