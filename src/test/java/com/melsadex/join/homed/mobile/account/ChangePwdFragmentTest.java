package com.melsadex.join.homed.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdFragmentTest {

    private ActivityController<ChangeInfoActivity> change(String oldPwd, String newPwd) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeInfoActivity.class);
        intent.putExtra("type", 2);
        ActivityController<ChangeInfoActivity> screen = Robolectric.buildActivity(ChangeInfoActivity.class, intent).setup();
        ((EditText) screen.get().findViewById(R.id.old_password)).setText(oldPwd);
        ((EditText) screen.get().findViewById(R.id.new_password1)).setText(newPwd);
        ((EditText) screen.get().findViewById(R.id.new_password2)).setText(newPwd);
        screen.get().findViewById(R.id.change).performClick();
        return screen;
    }

    @Test
    public void theNewPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            Activity screen = change("demo123", "river2026").get();
            AccountEnv.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 30);

            env.logIn("demo", "river2026");
            assertEquals(50001, AppConfig.userId);
        } finally {
            env.server.close();
        }
    }

    @Test
    public void leavingTheScreenBeforeTheAnswerArrivesIsNoCrash() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            ActivityController<ChangeInfoActivity> screen = change("demo123", "river2026");
            screen.pause().stop().destroy();

            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(l -> l.contains("adjust_pwd")), 30);
            env.logIn("demo", "river2026");
            assertEquals(50001, AppConfig.userId);
        } finally {
            env.server.close();
        }
    }

    @Test
    public void aWrongOldPasswordIsToldApartAndChangesNothing() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            FragmentActivity screen = change("demo321", "river2026").get();
            AccountEnv.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("MessageDialog") != null, 30);
            DialogFragment tip = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MessageDialog");

            assertEquals("原始密码输入错误", ((TextView) tip.getDialog().findViewById(R.id.dialog_content)).getText().toString());
            env.logIn("demo", "demo123");
        } finally {
            env.server.close();
        }
    }
}
