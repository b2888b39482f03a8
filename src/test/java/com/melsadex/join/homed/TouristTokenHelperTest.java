package com.melsadex.join.homed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.melsadex.join.homed.utils.ApiManagerTest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** A session without a token gets a guest token; one with a token keeps it. */
@RunWith(RobolectricTestRunner.class)
public class TouristTokenHelperTest {
    private PlatformServer server;
    private Context context;
    private int ret;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new PlatformServer(s -> s.route("/account/tourist/get_token", r -> {
            JsonObject body = new com.google.gson.JsonParser().parse(r.body).getAsJsonObject();
            JsonObject answer = ret == 0 ? PlatformServer.ok() : PlatformServer.error(ret, "refused");
            answer.addProperty("accessToken", "guest-" + body.get("deviceno").getAsString());
            return answer;
        }));
        AppConfig.accessUrl = server.baseUrl() + "/";
        AppConfig.accessToken = "";
        AppConfig.loginState = -1;
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void guestTokenIsFetchedAndSavedOnlyWhenMissing() throws Exception {
        assertEquals("success", request());
        assertTrue(AppConfig.accessToken.startsWith("guest-"));
        assertEquals(0, AppConfig.loginState);
        assertEquals(AppConfig.accessToken, context.getSharedPreferences(AppConfig.preferencesName, Context.MODE_PRIVATE)
                .getString("access_token", null));

        AppConfig.accessToken = "account-token";
        AppConfig.loginState = 1;
        assertEquals("success", request());
        assertEquals("account-token", AppConfig.accessToken);
        assertEquals(1, server.log.size());
    }

    @Test
    public void aRefusedGuestLoginFails() throws Exception {
        ret = 9999;
        assertEquals("failure", request());
        assertEquals("", AppConfig.accessToken);
    }

    private String request() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        TouristTokenHelper.getInstance(context).requestToken(new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                result.set("success");
            }

            @Override
            public void onLoginFailure() {
                result.set("failure");
            }
        });
        ApiManagerTest.await(result);
        return result.get();
    }
}
