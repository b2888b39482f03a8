package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.account.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;
import platform.server.UserApi;

/** The mine tab's family members: the home's members are listed, and the home's super user opens another's page. */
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
}
