package com.melsadex.join.homed.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.HomeApi;
import platform.server.LiveApi;

@RunWith(RobolectricTestRunner.class)
public class AccountAbnormalResponseProxyTest {

    @Test
    public void aSessionEndedOnTheServerTurnsTheAppIntoAGuest() throws Exception {
        AccountEnv env = new AccountEnv(new HomeApi(), new LiveApi());
        try {
            env.logIn("demo", "demo123");
            // the session is ended elsewhere; the main screen's next calls carry its token
            HttpURLConnection logout = (HttpURLConnection) new URL(env.server.baseUrl()
                    + "/account/logout?accesstoken=" + AppConfig.accessToken).openConnection();
            assertEquals(200, logout.getResponseCode());
            AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            AccountEnv.idleUntil(() -> AppConfig.accessToken.startsWith("g"), 30);
            assertEquals(0, AppConfig.loginState);
            assertEquals(0, AppConfig.userId);
            assertEquals(0, dbHelper.getInstance(RuntimeEnvironment.getApplication()).queryUser("50001").getState());
        } finally {
            env.close();
        }
    }
}
