package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.account.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import platform.server.PlatformServer;
import platform.server.UserApi;

/** The mine tab's family members: the home's members are listed, and the home's super user opens another's page and, logged in from the login tip, gets the scan row. */
@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    @Test
    public void membersAreListedAndOpened() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new UserApi())) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity members = AppDriver.start(new Intent(main, MyHomeActivity.class).putExtra("type", 105));
            AppDriver.idleUntil(() -> ScreenDump.texts(members).contains("夜归人"), 30);
            // a logged-in user is not asked to log in
            assertFalse(ScreenDump.texts(members).contains("登录账号可查看家庭成员"));

            ListView list = members.findViewById(R.id.member_list);
            ListAdapter rows = list.getAdapter();
            // the scan row follows the members; no apply has been seen yet, so it shows no red dot
            assertEquals(View.GONE, rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.red_dot).getVisibility());
            for (int i = 0; i < rows.getCount(); i++) {
                View row = rows.getView(i, null, list);
                TextView name = row.findViewById(R.id.user_username);
                if (name != null && "夜归人".contentEquals(name.getText())) {
                    row.performClick();
                }
            }
            Intent opened = shadowOf(members).getNextStartedActivity();
            assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("50002", opened.getStringExtra("userid"));
        }
    }

    @Test
    public void theSuperUserWhoLogsInFromTheTipGetsTheScanRow() throws Exception {
        try (PlatformServer server = AppDriver.startServer(new UserApi())) {
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            ActivityController<MyHomeActivity> screen = Robolectric.buildActivity(MyHomeActivity.class,
                    new Intent(main, MyHomeActivity.class).putExtra("type", 105)).setup();
            Activity members = screen.get();
            assertTrue(ScreenDump.texts(members).contains("登录账号可查看家庭成员"));
            members.findViewById(R.id.textview_login).performClick();
            Activity login = AppDriver.start(shadowOf(members).getNextStartedActivity());
            screen.pause().stop();
            ((EditText) login.findViewById(R.id.input_account)).setText("demo");
            ((EditText) login.findViewById(R.id.input_password)).setText("demo123");
            login.findViewById(R.id.login).performClick();
            AppDriver.idleUntil(() -> AppConfig.loginState == 1 && AppConfig.superUserFlag == 1 && AppConfig.homeId != 0, 30);
            screen.restart().start().resume();
            AppDriver.idleUntil(() -> ScreenDump.texts(members).contains("夜归人"), 30);

            ListView list = members.findViewById(R.id.member_list);
            ListAdapter rows = list.getAdapter();
            assertEquals(View.VISIBLE, rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.addCodeView).getVisibility());
        }
    }
}
