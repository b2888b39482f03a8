package com.melsadex.join.homed.mobile.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.account.AccountEnv;
import com.melsadex.join.mobile.application.MobileApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.HomeApi;
import platform.server.LiveApi;

@RunWith(RobolectricTestRunner.class)
public class MemberRuleActivityTest {

    /** The member's channel settings, opened from the member's rule menu, once its first channel tab has listed. */
    private static ListView channelsOfNight() throws Exception {
        MemberListActivity members = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class));
        ListView memberList = members.findViewById(R.id.listview);
        AccountEnv.idleUntil(() -> memberList.getAdapter() != null, 30);
        assertFalse(ScreenDump.texts(members).contains("登录账号可设置家庭成员权限"));
        memberList.getAdapter().getView(0, null, memberList).performClick();
        MemberRuleActivity rules = AccountEnv.start(shadowOf(members).getNextStartedActivity());
        assertFalse(ScreenDump.texts(rules).contains("登录"));
        ListView ruleList = rules.findViewById(R.id.listview);
        ruleList.getAdapter().getView(1, null, ruleList).performClick();
        Intent channels = shadowOf(rules).getNextStartedActivity();
        assertEquals("50002", channels.getStringExtra("userid"));
        Activity screen = AccountEnv.start(channels);
        AccountEnv.idleUntil(() -> {
            ListView list = screen.findViewById(R.id.list);
            return list != null && list.getAdapter() != null;
        }, 30);
        return screen.findViewById(R.id.list);
    }

    @Test
    public void aChannelSwitchedOffForAMemberStaysHiddenForThatMember() throws Exception {
        AccountEnv env = new AccountEnv(new HomeApi(), new LiveApi());
        try {
            env.logIn("demo", "demo123");
            AccountEnv.idleUntil(() -> MobileApplication.findTypeByLabelPosition(AppConfig.typeLive) != null, 30);
            ListView list = channelsOfNight();
            assertEquals(0, ((ProgramListItem) list.getAdapter().getItem(0)).getIs_hide());
            View onOff = list.getAdapter().getView(0, null, list).findViewById(R.id.slide_switch);
            long now = SystemClock.uptimeMillis();
            onOff.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            onOff.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(r -> r.contains("set_hide") && r.contains("userid=50002")), 30);

            ListView again = channelsOfNight();
            assertNotEquals(0, ((ProgramListItem) again.getAdapter().getItem(0)).getIs_hide());
        } finally {
            env.server.close();
        }
    }
}
