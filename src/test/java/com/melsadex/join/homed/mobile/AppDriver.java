package com.melsadex.join.homed.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.ActionRecordStore;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.UserInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.message.MessageDispatcher;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.homed.websocket.WebSocketManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import platform.server.AccountApi;
import platform.server.HomeApi;
import platform.server.LiveApi;
import platform.server.MessageServer;
import platform.server.PlatformServer;

/**
 * Runs the program the way a phone would, on the Robolectric main thread: the platform server stand-in
 * on loopback, the app's server setting pointed at it, and the screens each screen starts.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * The stand-in with the modules the start path talks to (and {@code more}), and the app's server settings
     * pointed at it (its message socket at a MessageServer among {@code more}) before the application starts, as a
     * returning user's are. An application Robolectric started before the test (not lazily) starts anew with them,
     * as after the restart the domain page asks for.
     */
    public static PlatformServer startServer(PlatformServer.Api... more) throws Exception {
        List<PlatformServer.Api> apis = new ArrayList<>(Arrays.asList(new AccountApi(), new HomeApi(), new LiveApi()));
        apis.addAll(Arrays.asList(more));
        PlatformServer server = new PlatformServer(apis.toArray(new PlatformServer.Api[0]));
        AtomicBoolean inPlace = new AtomicBoolean();
        ApplicationLifecycleCallback beforeStart = (starting, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                inPlace.set(saveServerSettings(starting, server, more));
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(beforeStart);
        newProcess();
        ApplicationLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(beforeStart);
        Application app = RuntimeEnvironment.getApplication();
        if (!inPlace.get()) {
            saveServerSettings(app, server, more);
            app.onCreate();
        }
        // the user allows what the splash screen asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return server;
    }

    /** What the domain setting screen saves. */
    private static boolean saveServerSettings(Application app, PlatformServer server, PlatformServer.Api[] more) {
        SharedPreferences.Editor settings = app.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", server.baseUrl() + "/")
                .putString("server_access", server.baseUrl() + "/");
        for (PlatformServer.Api api : more) {
            if (api instanceof MessageServer) {
                settings.putString("ws_url", ((MessageServer) api).url());
            }
        }
        return settings.commit();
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
        // and the message socket the last application's start-up service opened (its address, its listener)
        MessageDispatcher.client = null;
        WebSocketManager.sInstance = null;
        // ARouter too (the application it started with, its route tables): set up again as the application asks
        for (String c : new String[]{"launcher.ARouter", "launcher._ARouter"}) {
            Field hasInit = Class.forName("com.alibaba.android.arouter." + c).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        }
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** An account saved with its password, as LoginActivity saves it when "remember password" is on. */
    public static void rememberAccount(String userName, String userId, String password) {
        dbHelper.getInstance(RuntimeEnvironment.getApplication()).saveUser(
                new UserInfo(userName, userId, password, "0000-00-00", "", "", 3, 1, password.length()));
    }

    /** Runs each service the application started, once, as a phone does (Robolectric only records them). */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> run = new HashSet<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (run.add(intent.getComponent().getClassName())) {
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                        intent).create().startCommand(0, 1);
            }
        }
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

    /** Lets the app run for this many milliseconds: what is still on its way (a late answer, a second load) comes meanwhile. */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofMillis(millis).toNanos();
        while (System.nanoTime() - end < 0) {
            step();
        }
    }

    /** Holds the server's answers on this path (a slow network) until the latch returned is counted down; they then come as before. */
    public static CountDownLatch holdAnswers(PlatformServer server, String path) {
        CountDownLatch release = new CountDownLatch(1);
        PlatformServer.Handler answer = server.handler(path);
        server.route(path, r -> {
            try {
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return answer.handle(r);
        });
        return release;
    }

    /** Runs what the server's answers posted to the main thread, and 100 ms of the app's timers. */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(10);
    }
}
