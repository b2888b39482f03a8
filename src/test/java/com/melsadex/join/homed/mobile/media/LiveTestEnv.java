package com.melsadex.join.homed.mobile.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import platform.server.AccountApi;
import platform.server.HomeApi;
import platform.server.LiveApi;
import platform.server.PlatformServer;

/**
 * The live screens' test setting: the platform stand-in on loopback with the account, home and live
 * modules, the app's server setting pointed at it (as the domain setting screen saves it), Wi-Fi,
 * and a guest session the app asked for.
 */
public final class LiveTestEnv {
    private LiveTestEnv() {
    }

    public static PlatformServer start() throws Exception {
        PlatformServer server = new PlatformServer(new AccountApi(), new HomeApi(), new LiveApi());
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", server.baseUrl() + "/")
                .putString("server_access", server.baseUrl() + "/")
                .commit();
        AppConfig.initialize(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final boolean[] done = new boolean[1];
        TouristTokenHelper.getInstance(app).requestToken(new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                done[0] = true;
            }

            @Override
            public void onLoginFailure() {
            }
        });
        waitFor(() -> done[0]);
        return server;
    }

    /** Runs the main looper, its clock going along, until the condition holds (the server's answers arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
