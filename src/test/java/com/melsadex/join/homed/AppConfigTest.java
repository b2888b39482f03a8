package com.melsadex.join.homed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /** The server addresses are the ones the domain setting saved. */
    @Test
    public void serverAddressesComeFromTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", "http://slave.example.test/")
                .putString("server_access", "http://access.example.test/")
                .putString("ws_url", "ws://access.example.test:12698/chat")
                .commit();
        AppConfig.initialize(context);
        assertEquals("http://slave.example.test/", AppConfig.slaveUrl);
        assertEquals("http://access.example.test/", AppConfig.accessUrl);
        assertEquals("ws://access.example.test:12698/chat", AppConfig.chatSocketUrl);
    }

    /** The session is what login saved to the user file, and what logout left of it. */
    @Test
    public void sessionFollowsTheUserFile() throws ReflectiveOperationException {
        AppDriver.newProcess();
        Context context = RuntimeEnvironment.getApplication();
        Logininfo login = new Gson().fromJson("{\"access_token\":\"tok\",\"user_id\":\"50001\",\"home_id\":7,"
                + "\"device_id\":9001,\"user_name\":\"alice\",\"is_super_user\":1}", Logininfo.class);
        PreferenceStore.getInstance(context).saveLogin(login);
        AppConfig.loadPreferences(context, true);
        assertEquals(1, AppConfig.loginState);
        assertEquals("tok", AppConfig.accessToken);
        assertEquals(50001L, AppConfig.userId);
        assertEquals(7, AppConfig.homeId);
        assertEquals("alice", AppConfig.username);
        assertEquals(true, AppConfig.isManager());

        PreferenceStore.getInstance(context).logout();
        AppConfig.loadPreferences(context, false);
        assertEquals(-1, AppConfig.loginState);
        assertEquals("", AppConfig.accessToken);
    }
}
