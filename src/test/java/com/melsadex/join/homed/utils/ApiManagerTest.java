package com.melsadex.join.homed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.network.MiscUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** API calls go to the server AppConfig's settings name, with the session token and their parameters. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private final Map<String, Map<String, String>> seen = new ConcurrentHashMap<>();
    private PlatformServer media;
    private PlatformServer account;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        media = new PlatformServer(s -> s.route("/media/video/get_info", r -> {
            seen.put("media" + r.path, r.params);
            JsonObject answer = PlatformServer.ok();
            answer.addProperty("video_id", r.param("videoid"));
            return answer;
        }));
        account = new PlatformServer(s -> s.route("/account/login", r -> {
            seen.put("account" + r.path, r.params);
            JsonObject answer = PlatformServer.ok();
            answer.addProperty("access_token", "token-of-" + r.param("account"));
            return answer;
        }));
        // as the domain setting screen saves them, read at start
        context.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", media.baseUrl() + "/")
                .putString("server_access", account.baseUrl() + "/")
                .commit();
        AppConfig.initialize(context);
    }

    @After
    public void tearDown() {
        media.close();
        account.close();
    }

    @Test
    public void videoInfoAsksTheMediaServerWithTheSessionToken() throws Exception {
        AppConfig.accessToken = "t-1";
        AtomicReference<String> body = new AtomicReference<>();
        ApiManager.getInstance().getVideoInfo("42", body::set);
        await(body);

        Map<String, String> params = seen.get("media/media/video/get_info");
        assertEquals("t-1", params.get("accesstoken"));
        assertEquals("42", params.get("videoid"));
        assertEquals("42", new JSONObject(body.get()).getString("video_id"));
    }

    @Test
    public void loginAsksTheAccountServerAndParsesTheAnswer() throws Exception {
        AtomicReference<Logininfo> login = new AtomicReference<>();
        ApiManager.getInstance().login(context, "app", 2, "alice", "secret", "", Logininfo.class,
                (success, info) -> login.set(info));
        await(login);

        Map<String, String> params = seen.get("account/account/login");
        assertEquals("alice", params.get("account"));
        assertEquals("2", params.get("accounttype"));
        assertEquals(MiscUtil.md5("secret"), params.get("pwd"));
        assertEquals(DeviceUtils.getDeviceNo(context), params.get("deviceno"));
        assertNull(params.get("verifycode"));
        assertEquals("token-of-alice", login.get().getAccess_token());
    }

    @Test
    public void anUnknownCallReportsNoAnswer() throws Exception {
        AtomicBoolean called = new AtomicBoolean();
        AtomicReference<Boolean> success = new AtomicReference<>();
        ApiManager.getInstance().getSubjectInfo("7", JsonObject.class, (ok, result) -> {
            success.set(ok);
            called.set(result != null);
        });
        await(success);
        assertFalse(success.get());
        assertFalse(called.get());
    }

    public static void await(AtomicReference<?> ref) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (ref.get() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer", ref.get());
    }
}
