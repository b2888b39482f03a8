package com.melsadex.join.homed.mobile.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddMemberFragmentTest {

    private static Activity addMember(String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class);
        intent.putExtra("type", 5);
        Activity screen = AccountEnv.start(intent);
        ((EditText) screen.findViewById(R.id.input_nick)).setText(name);
        screen.findViewById(R.id.title_right).performClick();
        return screen;
    }

    @Test
    public void anAddedMemberIsInTheHomesMemberList() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            addMember("grandpa");
            AccountEnv.idleUntil(() -> "添加成功，密码是：111111".equals(ShadowToast.getTextOfLatestToast()), 30);

            MemberListActivity members = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class));
            ListView list = members.findViewById(R.id.listview);
            AccountEnv.idleUntil(() -> list.getAdapter() != null, 30);
            // the list leaves out the home's own (super) user
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("grandpa", ((UserListObject.UserListItem) list.getAdapter().getItem(1)).getUser_name());
        } finally {
            env.server.close();
        }
    }

    @Test
    public void aNameTooShortIsRefusedBeforeAskingTheServer() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            addMember("gpa");

            assertEquals("用户名不能少于4个字符", ShadowToast.getTextOfLatestToast());
            assertFalse(env.server.log.stream().anyMatch(r -> r.contains("name_is_uniqueness")));
        } finally {
            env.server.close();
        }
    }
}
