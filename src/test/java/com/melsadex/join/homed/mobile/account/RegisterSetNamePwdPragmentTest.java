package com.melsadex.join.homed.mobile.account;

import android.content.Intent;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.R;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The name and password page of a registration: leaving it before the name check's answer (or its follow-up) is no crash. */
@RunWith(RobolectricTestRunner.class)
public class RegisterSetNamePwdPragmentTest {

    /** The register screen showing this page, the name and password typed and "next" tapped. */
    private ActivityController<RegisterActivity> next(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.putExtra("type", 1);
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.register_layout, new RegisterSetNamePwdPragment()).commitNow();
        ((TextView) screen.get().findViewById(R.id.register_username)).setText(name);
        ((TextView) screen.get().findViewById(R.id.register_password)).setText("bank2025");
        ((TextView) screen.get().findViewById(R.id.repeat_password)).setText("bank2025");
        screen.get().findViewById(R.id.next).performClick();
        return screen;
    }

    @Test
    public void leavingBeforeTheNameCheckIsAnsweredIsNoCrash() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            // the check is answered only once the user has left the page (a slow network)
            CountDownLatch slow = AppDriver.holdAnswers(env.server, "/account/user/name_is_uniqueness");
            ActivityController<RegisterActivity> screen = next("river01");
            AccountEnv.idleUntil(() -> env.server.log.stream().anyMatch(l -> l.contains("name_is_uniqueness")), 30);
            screen.pause().stop().destroy();
            slow.countDown();

            AppDriver.runFor(1000);
        } finally {
            env.server.close();
        }
    }

    @Test
    public void leavingBeforeATakenNameTurnsToTheLoginIsNoCrash() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            ActivityController<RegisterActivity> screen = next("demo");
            AccountEnv.idleUntil(() -> ShadowToast.shownToastCount() > 0, 30);
            // the name is taken: the login screen is to open 1.5 s on, but the user has gone back first
            screen.pause().stop().destroy();

            AppDriver.runFor(2000);
        } finally {
            env.server.close();
        }
    }
}
