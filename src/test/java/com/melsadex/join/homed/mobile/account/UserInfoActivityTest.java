package com.melsadex.join.homed.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.parent.MemberListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void aMemberUnlinkedByTheSuperUserLeavesTheHome() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            // as the member page opens another member's entry for the home's super user
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
            intent.putExtra("nickname", "夜归人");
            intent.putExtra("userid", "50002");
            UserInfoActivity info = AccountEnv.start(intent);
            ListView list = info.findViewById(R.id.mycenter_list);
            AccountEnv.idleUntil(() -> list.getAdapter() != null, 30);
            assertEquals("night", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.mycenter_info)).getText().toString());

            list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.cancel_relevance).performClick();
            DialogFragment confirm = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("cancel relevance");
            confirm.getView().findViewById(R.id.dialog_left).performClick();
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(r -> r.contains("cancel_relevance")), 30);

            MemberListActivity members = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class));
            // no member is left beside the super user
            AccountEnv.idleUntil(() -> members.findViewById(R.id.nofamily).getVisibility() == View.VISIBLE, 30);
            assertNull(((ListView) members.findViewById(R.id.listview)).getAdapter());
        } finally {
            env.server.close();
        }
    }
}
