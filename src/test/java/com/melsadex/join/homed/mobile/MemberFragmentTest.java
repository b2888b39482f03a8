package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberFragmentTest {

    @Test
    public void aMemberListTheServerRefusesLeavesThePageEmpty() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            // the session is ended on the server (logged out elsewhere) while the phone still holds it
            new URL(env.server.baseUrl() + "/account/logout?accesstoken=" + AppConfig.accessToken).openStream().close();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class);
            intent.putExtra("type", 105);
            MyHomeActivity home = AccountEnv.start(intent);
            // the loading dialog goes once the answer is in
            AccountEnv.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30);
            ListView members = home.findViewById(R.id.member_list);
            // the add-member row alone
            assertEquals(1, members.getAdapter().getCount());
        } finally {
            env.server.close();
        }
    }
}
