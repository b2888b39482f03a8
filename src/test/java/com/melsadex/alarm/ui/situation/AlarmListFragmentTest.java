package com.melsadex.alarm.ui.situation;

import static com.melsadex.alarm.AlarmTestEnv.asked;
import static com.melsadex.alarm.AlarmTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.alarm.data.alarm.TreatedListResponse;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/** The admin's alarm situation: the pending alarms of his areas, paged, and what he does with one. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListFragmentTest {
    private PlatformServer server;
    private ActivityController<SituationActivity> screen;
    private SituationActivity situation;
    private AlarmListFragment pending;

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
        Intent intent = AlarmTestEnv.loginAdmin("123456");
        screen = Robolectric.buildActivity(SituationActivity.class, intent).setup();
        situation = screen.get();
        Fragment tabs = situation.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof AlarmListFragment && ((AlarmListFragment) f).alarmType == 0) {
                pending = (AlarmListFragment) f;
            }
        }
        waitFor(() -> pending.alarmAdapter.getData().size() == 14);
        // the pull header closes a second after the list is shown; the admin acts after that
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }


    @After
    public void tearDown() {
        server.close();
    }

    private boolean pendingHas(long alarmId) {
        for (TreatedListResponse.TreatedList.TreatedInfo info : pending.alarmAdapter.getData()) {
            if (info.getId() == alarmId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pendingAlarmsComeInPagesOfFourteenNewestFirst() {
        assertEquals(101, pending.alarmAdapter.getItem(0).getId());
        RecyclerView list = pending.getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(pending.alarmAdapter.getItemCount() - 1);
        waitFor(() -> pending.alarmAdapter.getData().size() == 16);
        assertTrue(asked(server, "/alarmManage/untreated?", "currentPage=2"));
        assertFalse(pendingHas(301));
    }

    @Test
    public void tappingTheSelectedAlarmOpensItsDetail() {
        RecyclerView list = pending.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(situation).getNextStartedActivity();
        AlarmInfoDetailActivity detail = Robolectric.buildActivity(AlarmInfoDetailActivity.class, next).setup().get();
        ListView rows = detail.findViewById(R.id.listView);
        View reporter = rows.getAdapter().getView(0, null, rows);
        assertEquals("李明", ((TextView) reporter.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void confirmingTheDetailsContactCallsTheReporter() {
        RecyclerView list = pending.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlarmInfoDetailActivity detail = Robolectric.buildActivity(AlarmInfoDetailActivity.class,
                shadowOf(situation).getNextStartedActivity()).setup().get();
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ListView rows = detail.findViewById(R.id.listView);
        rows.getAdapter().getView(1, null, rows).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void leavingForAConfirmedCallKeepsThePlayedAlarmsActions() {
        pending.mMediaController.getCenterImagePlayView().performClick();
        waitFor(() -> pending.mOperationLayout.getVisibility() == View.VISIBLE);
        shadowOf(situation.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        pending.mCallOperation.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(situation).getNextStartedActivity().getAction());
        // what the clicks posted runs before the screen is left (ButterKnife frees its clicks there)
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause();
        // the video is not loaded anew, which would hide the actions until it is played again
        assertEquals(View.VISIBLE, pending.mOperationLayout.getVisibility());
    }

    @Test
    public void backInFullScreenOnlyLeavesFullScreen() {
        // the system gives the player's view its surface once it is on screen
        waitFor(() -> !pending.playUrl.isEmpty());
        pending.mVideoView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        pending.mMediaController.getCenterImagePlayView().performClick();
        waitFor(() -> pending.mOperationLayout.getVisibility() == View.VISIBLE);
        pending.mMediaController.findViewById(R.id.to_full).performClick();
        assertTrue(pending.mMediaController.fullScreen);
        situation.onBackPressed();
        assertFalse(pending.mMediaController.fullScreen);
        assertFalse(situation.isFinishing());
    }

    @Test
    public void playingAnAlarmTakesItOnAndSubmittingClosesIt() {
        pending.mMediaController.getCenterImagePlayView().performClick();
        waitFor(() -> pending.mOperationLayout.getVisibility() == View.VISIBLE);
        assertTrue(asked(server, "POST /alarmManage/handle/101"));
        pending.mSubmitOperation.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn).performClick();
        waitFor(() -> pending.alarmAdapter.getData().size() == 14 && !pendingHas(101));
        assertTrue(asked(server, "POST /alarmManage/101/submit"));
    }

    @Test
    public void relievingAPlayedAlarmTellsOfItAboveItsButton() {
        pending.mMediaController.getCenterImagePlayView().performClick();
        waitFor(() -> pending.mOperationLayout.getVisibility() == View.VISIBLE);
        pending.mRelieveOperation.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_title) != null
                && "解除成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_title)).getText().toString()));
        View title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_title);
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_midbtn);
        shadowOf(Looper.getMainLooper()).idle();
        int[] t = new int[2];
        int[] b = new int[2];
        title.getLocationOnScreen(t);
        button.getLocationOnScreen(b);
        assertTrue(title.isShown() && button.isShown() && title.getHeight() > 0);
        assertTrue(t[1] + " " + b[1], t[1] + title.getHeight() <= b[1]);
    }
}
