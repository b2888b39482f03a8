package com.melsadex.join.homed.mobile.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.R;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import platform.server.AccountApi;
import platform.server.PlatformServer;
import platform.server.UserApi;

/** The account screens' tests: the server stand-in with the account and user modules, the app pointed at it. */
public final class AccountEnv {
    public final UserApi users = new UserApi();
    public final PlatformServer server;

    public AccountEnv() throws Exception {
        this(new PlatformServer.Api[0]);
    }

    /** With more modules beside the account and user ones (the home's programme types, the channels ...). */
    public AccountEnv(PlatformServer.Api... more) throws Exception {
        // as in a new process: the singletons still open on the last test's application are let go
        AppDriver.newProcess();
        PlatformServer.Api[] apis = Arrays.copyOf(new PlatformServer.Api[]{new AccountApi(), users}, 2 + more.length);
        System.arraycopy(more, 0, apis, 2, more.length);
        server = new PlatformServer(apis);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", server.baseUrl() + "/")
                .putString("server_access", server.baseUrl() + "/")
                .commit();
        AppConfig.initialize(app);
    }

    /** Stops the server and lets go the singletons open on this test's application, as when the process ends. */
    public void close() throws ReflectiveOperationException {
        server.close();
        AppDriver.newProcess();
    }

    /** Logs in through the login screen and waits until it hands over to the main screen (not followed here). */
    public void logIn(String user, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("autoLoginFailed", true);
        Activity login = AppDriver.start(intent);
        ((EditText) login.findViewById(R.id.input_account)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        login.findViewById(R.id.login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 30);
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        return (T) AppDriver.start(intent);
    }

    public static void idleUntil(BooleanSupplier condition, long seconds) throws InterruptedException {
        AppDriver.idleUntil(condition, seconds);
    }
}
