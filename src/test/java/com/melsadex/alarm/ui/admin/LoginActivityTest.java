package com.melsadex.alarm.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.R;
import com.melsadex.alarm.ui.situation.SituationActivity;
import com.melsadex.join.homed.AppConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void adminLoginOpensTheAlarmSituation() {
        Intent next = AlarmTestEnv.loginAdmin("123456");
        assertEquals(SituationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("admin", AlarmManager2.managerName);
    }

    @Test
    public void aWrongPasswordStaysOnTheLoginScreen() {
        assertNull(AlarmTestEnv.loginAdmin("654321"));
        assertNull(AlarmManager2.managerToken);
    }

    @Test
    public void aPhoneLoginWhoseSessionCheckIsRefusedStaysOnTheLoginScreen() {
        // the platform account login that follows the code login answers ok; the session check refuses
        AppConfig.accessUrl = server.baseUrl() + "/";
        server.route("/account/user/v2/login", r -> PlatformServer.ok());
        JsonObject refused = new JsonObject();
        refused.addProperty("code", 401);
        server.route("/content/7", r -> refused);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_change_login_mode).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
        login.findViewById(R.id.tv_get_validation_code).performClick();
        AlarmTestEnv.waitFor(() -> ((EditText) login.findViewById(R.id.et_pwd)).length() > 0);
        login.findViewById(R.id.btn_login).performClick();
        AlarmTestEnv.waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AlarmTestEnv.asked(server, "GET /content/7"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
