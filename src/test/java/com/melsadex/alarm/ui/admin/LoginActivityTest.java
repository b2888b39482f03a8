package com.melsadex.alarm.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.melsadex.alarm.AlarmManager2;
import com.melsadex.alarm.AlarmTestEnv;
import com.melsadex.alarm.ui.situation.SituationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
}
