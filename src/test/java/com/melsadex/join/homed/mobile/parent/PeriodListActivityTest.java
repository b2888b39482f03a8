package com.melsadex.join.homed.mobile.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;
import com.melsadex.join.homed.widget.WheelView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;
import platform.server.UserApi;

@RunWith(RobolectricTestRunner.class)
public class PeriodListActivityTest {

    /** A member's period list, laid out, once it shows as many periods as expected. */
    private static ListView periodsOf(String userId, int count) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeriodListActivity.class);
        intent.putExtra("userid", userId);
        PeriodListActivity list = AccountEnv.start(intent);
        ListView view = list.findViewById(R.id.listview);
        AccountEnv.idleUntil(() -> view.getAdapter().getCount() == count, 30);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    @Test
    public void aPeriodAddedForAMemberIsReadBackWithTheOnesBefore() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            ListView view = periodsOf("50002", 1);
            Activity list = (Activity) view.getContext();
            list.findViewById(R.id.period_add).performClick();
            AddPeriodActivity add = AccountEnv.start(shadowOf(list).getNextStartedActivity());
            ((WheelView) add.findViewById(R.id.wheelview1)).setSeletion(8);
            ((WheelView) add.findViewById(R.id.wheelview3)).setSeletion(9);
            ((WheelView) add.findViewById(R.id.wheelview4)).setSeletion(30);
            add.findViewById(R.id.title_right).performClick();
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(r -> r.contains("set_global_right")), 30);

            ListAdapter periods = periodsOf("50002", 2).getAdapter();
            PeriodListActivity.PeriodItem added = (PeriodListActivity.PeriodItem) periods.getItem(1);
            assertEquals(Arrays.asList(8 * 60, 9 * 60 + 30, Arrays.asList(0)),
                    Arrays.asList(added.startTime, added.endTime, added.weekday));
        } finally {
            env.server.close();
        }
    }

    @Test
    public void aSwitchedOffPeriodIsKeptOnThePhoneAsOff() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            View onOff = periodsOf("50002", 1).getChildAt(0).findViewById(R.id.slide_switch);
            long now = SystemClock.uptimeMillis();
            onOff.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            onOff.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(r -> r.contains("set_global_right")), 30);

            PeriodListActivity.PeriodItem kept = (PeriodListActivity.PeriodItem) periodsOf("50002", 1).getAdapter().getItem(0);
            assertFalse(kept.isValid());
            assertEquals(Arrays.asList(23 * 60, 23 * 60 + 59, Arrays.asList(0)),
                    Arrays.asList(kept.startTime, kept.endTime, kept.weekday));
        } finally {
            env.server.close();
        }
    }

    /** A member just added has the whole day (the all-day switch on); a period added for it is listed, for every day. */
    @Test
    public void aNewMemberGetsAPeriod() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new UserApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity addMember = AppDriver.start(new Intent(main, ChangeInfoActivity.class).putExtra("type", 5));
            ((EditText) addMember.findViewById(R.id.input_nick)).setText("grandpa");
            addMember.findViewById(R.id.title_right).performClick();
            AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("添加成功"), 30);
            MemberListActivity members = AccountEnv.start(new Intent(main, MemberListActivity.class));
            ListView memberList = members.findViewById(R.id.listview);
            AppDriver.idleUntil(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 2, 30);
            memberList.getAdapter().getView(1, null, memberList).performClick();
            MemberRuleActivity rules = AccountEnv.start(shadowOf(members).getNextStartedActivity());
            ListView ruleList = rules.findViewById(R.id.listview);
            ruleList.getAdapter().getView(0, null, ruleList).performClick();
            Intent periodsIntent = shadowOf(rules).getNextStartedActivity();
            PeriodListActivity periods = AccountEnv.start(periodsIntent);
            AppDriver.idleUntil(() -> periods.globalRight != null, 30);
            periods.findViewById(R.id.period_add).performClick();
            AddPeriodActivity add = AccountEnv.start(shadowOf(periods).getNextStartedActivity());
            ((WheelView) add.findViewById(R.id.wheelview1)).setSeletion(8);
            ((WheelView) add.findViewById(R.id.wheelview3)).setSeletion(9);
            add.findViewById(R.id.title_right).performClick();
            AppDriver.idleUntil(() -> server.log.stream().anyMatch(r -> r.contains("set_global_right")), 30);

            ListView listed = periodsOf(periodsIntent.getStringExtra("userid"), 1);
            assertEquals("全部", ((TextView) listed.getChildAt(0).findViewById(R.id.describe)).getText().toString());
            assertTrue(((PeriodListActivity.PeriodItem) listed.getAdapter().getItem(0)).isValid());
        }
    }
}
