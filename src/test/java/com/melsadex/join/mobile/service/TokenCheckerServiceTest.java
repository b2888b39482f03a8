package com.melsadex.join.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.account.AccountEnv;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class TokenCheckerServiceTest {

    /** The phone is on a wifi network that gave it this address, and says so. */
    private static void joinWifi(Application app, String address) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The checker service as the application asked for it, created and started. */
    private static void startChecker(Application app) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!TokenCheckerService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(TokenCheckerService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aNewNetworkAddressGetsANewTokenWithTheSavedPassword() throws Exception {
        AccountEnv env = new AccountEnv();
        try {
            env.logIn("demo", "demo123");
            Application app = RuntimeEnvironment.getApplication();
            startChecker(app);
            String before = AppConfig.accessToken;

            joinWifi(app, "192.168.1.20");
            joinWifi(app, "10.0.0.7");
            AccountEnv.idleUntil(() -> !AppConfig.accessToken.equals(before), 30);
            assertTrue(AppConfig.accessToken.startsWith("u50001t"));
            assertEquals(1, AppConfig.loginState);
            assertEquals("网络发生变化", ShadowToast.getTextOfLatestToast());
        } finally {
            env.close();
        }
    }

    /** The same after the splash's automatic login of the saved account, the checker started with the application. */
    @Test
    public void aNewNetworkAddressGetsANewTokenAfterTheSplashsLogin() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Application app = RuntimeEnvironment.getApplication();
            startChecker(app);
            AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            String before = AppConfig.accessToken;

            joinWifi(app, "192.168.1.20");
            joinWifi(app, "10.0.0.7");
            AppDriver.idleUntil(() -> !AppConfig.accessToken.equals(before), 20);
            assertEquals(1, AppConfig.loginState);
        }
    }
}
