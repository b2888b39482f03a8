package com.melsadex.join.homed.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.ActionRecordStore;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.utils.PreferenceStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import platform.server.AccountApi;
import platform.server.HomeApi;
import platform.server.LiveApi;
import platform.server.PlatformServer;

/**
 * Runs the program the way a phone would, on the Robolectric main thread: the platform server stand-in
 * on loopback, the app's server setting pointed at it, and the screens each screen starts.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** The stand-in with the modules the start path talks to (and {@code more}), the app's server setting pointed at it. */
    public static PlatformServer startServer(PlatformServer.Api... more) throws Exception {
        newProcess();
        List<PlatformServer.Api> apis = new ArrayList<>(Arrays.asList(new AccountApi(), new HomeApi(), new LiveApi()));
        apis.addAll(Arrays.asList(more));
        PlatformServer server = new PlatformServer(apis.toArray(new PlatformServer.Api[0]));
        Application app = RuntimeEnvironment.getApplication();
        // what the domain setting screen writes, then read as at start-up
        app.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", server.baseUrl() + "/")
                .putString("server_access", server.baseUrl() + "/")
                .commit();
        AppConfig.initialize(app);
        // the user allows what the splash screen asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /**
     * Each test has a new application, as a new process would: the app's singletons that keep the
     * previous application (its preferences, databases, action poster) are let go.
     */
    public static void newProcess() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{PreferenceStore.class, dbHelper.class,
                UserActionPoster.class, ActionRecordStore.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** An account saved with its password, as LoginActivity saves it when "remember password" is on. */
    public static void rememberAccount(String userName, String userId, String password) {
        dbHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser(
                new UserInfo(userName, userId, password, "0000-00-00", "", "", 3, 1, password.length()));
    }

    /** The launcher activity, started from the package manager's launch intent. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the app run, starting each activity the current one starts, until {@code target} is up. */
    public static Activity follow(Activity current, Class<? extends Activity> target, long seconds) throws Exception {
        long deadline = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (!target.isInstance(current)) {
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = start(next);
                continue;
            }
            step();
            if (System.nanoTime() - deadline > 0) {
                throw new AssertionError("still on " + current.getClass().getSimpleName() + " after " + seconds + " s");
            }
        }
        return current;
    }

    /** Lets the app run until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long seconds) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (!condition.getAsBoolean()) {
            step();
            if (System.nanoTime() - deadline > 0) {
                throw new AssertionError("condition not met after " + seconds + " s");
            }
        }
    }

    /** Runs what the server's answers posted to the main thread, and 100 ms of the app's timers. */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }
}
