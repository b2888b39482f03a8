package com.melsadex.alarm.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.alarm.ui.situation.SituationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/** The alarm admin's own page, opened from the situation screen's title icon. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AlarmTestEnv.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void showsTheAdminAndLoggingOutClosesTheSituationAndOpensTheLogin() {
        Intent intent = AlarmTestEnv.loginAdmin("123456");
        SituationActivity situation = Robolectric.buildActivity(SituationActivity.class, intent).setup().get();
        situation.findViewById(R.id.title_right_icon).performClick();
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, shadowOf(situation).getNextStartedActivity()).setup().get();
        assertEquals("账号： admin", ((TextView) mine.findViewById(R.id.tv_account_info)).getText().toString());

        mine.findViewById(R.id.tv_logout).performClick();
        // two buttons, no middle one, and a divider with no text
        assertEquals("确定退出当前账号吗?\n" + mine.getString(R.string.cancel) + "\n" + mine.getString(R.string.sure) + "\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_normal_rightbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        assertTrue(situation.isFinishing() && mine.isFinishing());
        assertNull(AlarmManager2.managerToken);
    }

    /** The visible texts under view, one line each. */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        String own = view instanceof TextView && ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "\n" : "";
        if (!(view instanceof ViewGroup)) return own;
        StringBuilder all = new StringBuilder(own);
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
