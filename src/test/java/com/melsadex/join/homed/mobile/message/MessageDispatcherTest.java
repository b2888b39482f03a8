package com.melsadex.join.homed.mobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;
import com.melsadex.join.homed.mobile.account.AccountEnv;
import com.melsadex.join.homed.mobile.account.LoginActivity;
import com.melsadex.join.homed.mobile.remote.RemoteControlActivity;
import com.melsadex.join.homed.widget.ImageIconWithTextView;
import com.melsadex.join.mobile.service.InitializeService;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.server.HomeApi;
import platform.server.LiveApi;
import platform.server.MessageServer;

/** The message socket: opened by the start-up service of a logged-in app, it carries what the server pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    private final MessageServer messages = new MessageServer();
    private AccountEnv env;

    @Before
    public void logInAndStart() throws Exception {
        // as in a new process: no mirrored device yet (AccountEnv lets go the socket)
        MirrorControlManager.reset();
        env = new AccountEnv(new HomeApi(), new LiveApi(), messages);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit().putString("ws_url", messages.url()).commit();
        AppConfig.initialize(app);
        env.logIn("demo", "demo123");
        // the start-up work the application hands to its service
        Intent init;
        do {
            init = shadowOf(app).getNextStartedService();
        } while (!InitializeService.class.getName().equals(init.getComponent().getClassName()));
        Robolectric.buildService(InitializeService.class, init).create().startCommand(0, 1);
        AccountEnv.idleUntil(() -> messages.online("50001"), 30);
    }

    @After
    public void stop() throws Exception {
        MessageDispatcher.client.disconnect();
        messages.stop(5000);
        env.close();
    }

    @Test
    public void aNewMessagePushedToTheUserMarksTheMineTab() throws Exception {
        MainActivity main = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ImageIconWithTextView mine = main.findViewById(R.id.nav_tab_4);
        mine.setDotVisible(View.GONE);
        assertEquals(1, messages.push("50001", 20013, new JsonObject()));
        AccountEnv.idleUntil(() -> mine.getDotVisible() == View.VISIBLE, 30);
    }

    @Test
    public void aLoginOnAnotherPhoneEndsTheSessionHere() throws Exception {
        HttpURLConnection other = (HttpURLConnection) new URL(env.server.baseUrl()
                + "/account/login?accounttype=2&account=demo&deviceno=other-phone&pwd=" + md5("demo123")).openConnection();
        assertEquals(200, other.getResponseCode());
        Application app = RuntimeEnvironment.getApplication();
        AccountEnv.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("force_logout", false));
        assertEquals("账号已在其他同类型设备登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppConfig.loginState);
        assertEquals(0, AppConfig.userId);
    }

    @Test
    public void aPushedInteractionIsShownAndItsAnswerReported() throws Exception {
        // on the main screen, where the dialog opens
        AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        messages.pushInteraction(801);
        AccountEnv.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("今晚竞猜", ((TextView) dialog.findViewById(R.id.message_title)).getText().toString());
        assertEquals("今晚的比赛谁会赢？", ((TextView) dialog.findViewById(R.id.message_content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        AccountEnv.idleUntil(() -> messages.received.stream().anyMatch(f -> f.startsWith("f01|")
                && f.contains("\"actiontype\":\"11002\"") && f.contains("\"relationid\":\"801\"")), 30);
    }

    @Test
    public void theRemotesVolumeKeyReachesTheHomesTv() throws Exception {
        // a TV box of the home logs in as another member and opens its socket
        HttpURLConnection login = (HttpURLConnection) new URL(env.server.baseUrl() + "/account/login?accounttype=2"
                + "&account=night&devicetype=1&deviceno=tv-box&pwd=" + md5("owl2024")).openConnection();
        JsonObject answer = new JsonParser().parse(new InputStreamReader(login.getInputStream(), "UTF-8")).getAsJsonObject();
        List<String> tvGot = new CopyOnWriteArrayList<>();
        WebSocketClient tv = new WebSocketClient(new URI(messages.url())) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                send("f00|{\"actiontype\":10001,\"userid\":\"50002\",\"homeid\":7001,\"deviceid\":"
                        + answer.get("device_id") + "}");
            }

            @Override
            public void onMessage(String message) {
                tvGot.add(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        tv.connectBlocking();
        try {
            AccountEnv.idleUntil(() -> messages.online("50002"), 30);
            RemoteControlActivity remote = AccountEnv.start(new Intent(RuntimeEnvironment.getApplication(), RemoteControlActivity.class));
            remote.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            AccountEnv.idleUntil(() -> tvGot.stream().anyMatch(f -> f.startsWith("f02|")
                    && f.contains("\"actiontype\":10103") && f.contains("\"keyvalue\":595")), 30);
        } finally {
            tv.closeBlocking();
        }
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }
}
