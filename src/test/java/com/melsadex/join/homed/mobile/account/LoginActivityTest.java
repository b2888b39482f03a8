package com.melsadex.join.homed.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.network.MiscUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Activity logIn(String user, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("autoLoginFailed", true);
        Activity login = AppDriver.start(intent);
        assertEquals(View.GONE, login.findViewById(R.id.clear_account).getVisibility()); // no clear button on an empty box
        ((EditText) login.findViewById(R.id.input_account)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightPasswordOpensTheMainScreenLoggedIn() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.follow(logIn("demo", "demo123"), MainActivity.class, 30);

            assertEquals(1, AppConfig.loginState);
            assertEquals(50001, AppConfig.userId);
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnTheLoginScreen() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            Activity login = logIn("demo", "wrong");
            AppDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 30);

            assertEquals("用户名或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
            assertNotEquals(1, AppConfig.loginState);
        }
    }

    /** After a phone registration (PhoneRegisterFragment) the login that follows posts the register report. */
    @Test
    public void theRegisterReportCarriesTheDeviceNotThePassword() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
            LoginActivity login = (LoginActivity) AppDriver.start(intent.putExtra("autoLoginFailed", true));
            login.locationPending = true;
            login.login("demo", "demo123");
            AppDriver.idleUntil(() -> server.data("account.json").getAsJsonArray("actions").toString().contains("<?><[0140,"), 30);

            String actions = server.data("account.json").getAsJsonArray("actions").toString();
            assertFalse(actions.contains(MiscUtil.md5("demo123")));
        }
    }
}
