package com.melsadex.join.homed.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class NameRegisterFragmentTest {

    @Test
    public void aRegisteredNameLogsInWithItsPassword() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
            intent.putExtra("type", 1);
            RegisterActivity register = AccountEnv.start(intent);
            // no error before a name is typed
            assertFalse(register.findViewById(R.id.register_name_error_text).isShown());
            ((EditText) register.findViewById(R.id.register_username)).setText("river01");
            ((EditText) register.findViewById(R.id.register_password)).setText("bank2025");
            ((EditText) register.findViewById(R.id.repeat_password)).setText("bank2025");
            register.findViewById(R.id.register_agree).performClick();
            register.findViewById(R.id.login_or_next).performClick();
            AccountEnv.idleUntil(() -> register.getSupportFragmentManager().findFragmentByTag("tipDialog") != null, 30);
            DialogFragment done = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("tipDialog");
            done.getDialog().findViewById(R.id.dialog_center).performClick();

            assertTrue(register.isFinishing());
            assertEquals("river01", shadowOf(register).getResultIntent().getStringExtra("account"));
            env.logIn("river01", "bank2025");
            assertEquals(50003, AppConfig.userId);
        } finally {
            env.server.close();
        }
    }

    @Test
    public void leavingTheNameFieldWhileRegisteringRegistersOnceWithThePassword() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
            intent.putExtra("type", 1);
            RegisterActivity register = AccountEnv.start(intent);
            EditText name = register.findViewById(R.id.register_username);
            name.requestFocus();
            name.setText("river01");
            ((EditText) register.findViewById(R.id.register_password)).setText("bank2025");
            ((EditText) register.findViewById(R.id.repeat_password)).setText("bank2025");
            register.findViewById(R.id.register_agree).performClick();
            register.findViewById(R.id.login_or_next).performClick();
            // on to the password field while the registration is on its way: the name is checked again
            register.findViewById(R.id.register_password).requestFocus();
            AccountEnv.idleUntil(() -> env.server.log.stream().filter(l -> l.contains("user/register")).count() == 1, 30);
            AppDriver.runFor(1000);

            assertEquals(1, env.server.log.stream().filter(l -> l.contains("user/register")).count());
            env.logIn("river01", "bank2025");
            assertEquals(50003, AppConfig.userId);
        } finally {
            env.server.close();
        }
    }

    @Test
    public void leavingTheScreenBeforeTheRegistrationIsAnsweredIsNoCrash() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            // the registration is answered only once the user has left the screen (a slow network)
            CountDownLatch slow = AppDriver.holdAnswers(env.server, "/account/user/register");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
            intent.putExtra("type", 1);
            ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
            ((EditText) screen.get().findViewById(R.id.register_username)).setText("river01");
            ((EditText) screen.get().findViewById(R.id.register_password)).setText("bank2025");
            ((EditText) screen.get().findViewById(R.id.repeat_password)).setText("bank2025");
            screen.get().findViewById(R.id.register_agree).performClick();
            screen.get().findViewById(R.id.login_or_next).performClick();
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(l -> l.contains("user/register")), 30);
            screen.pause().stop().destroy();
            slow.countDown();

            AppDriver.runFor(1000);
            env.logIn("river01", "bank2025");
            assertEquals(50003, AppConfig.userId);
        } finally {
            env.server.close();
        }
    }
}
