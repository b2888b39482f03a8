package com.melsadex.join.homed.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.download.DownloadRecordManager;
import com.melsadex.join.homed.download.PlaybackUrlResolver;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import platform.server.AccountApi;
import platform.server.HomeApi;
import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.VodApi;

/**
 * The VOD screens' world in a test: the platform stand-in on loopback with the app's server setting
 * pointed at it, a phone on Wi-Fi, streams the platform's media player can open, and the user
 * logged in the way the login screen leaves the session.
 */
public final class VodTestEnv implements AutoCloseable {
    public final PlatformServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    public VodTestEnv() throws Exception {
        LiveApi live = new LiveApi();
        server = new PlatformServer(new AccountApi(), new HomeApi(), live, new VodApi(live));
        app.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", server.baseUrl() + "/")
                .putString("server_access", server.baseUrl() + "/")
                .commit();
        AppConfig.initialize(app);
        useNetwork(ConnectivityManager.TYPE_WIFI);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** The account call of the login screen, then the session saved and read back as it does. */
    public void login(String userName, String password) throws Exception {
        AtomicReference<Logininfo> answer = new AtomicReference<>();
        ApiManager.getInstance().login(app, "1", 2, userName, password, null, Logininfo.class,
                new ServiceHelper.ResponseCallback<Logininfo>() {
                    @Override
                    public void onResponse(boolean success, Logininfo info) {
                        answer.set(info);
                    }
                });
        idleUntil(() -> answer.get() != null, 30);
        // the store is made once a process; opening another file first gives this test's application
        PreferenceStore.getInstance(app, AppConfig.settingsKey);
        PreferenceStore.getInstance(app).saveLogin(answer.get());
        AppConfig.loadPreferences(app, false);
    }

    /** The phone connected to a network of this type (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...). */
    public static void useNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The download list and resolver of this test's application, as a new process has them. */
    public static void newDownloadList() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{DownloadRecordManager.class, PlaybackUrlResolver.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The activity an intent names, created and resumed as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the app run (its main thread and timers, the server's answers) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long seconds) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            if (System.nanoTime() - deadline > 0) {
                throw new AssertionError("condition not met after " + seconds + " s");
            }
        }
    }

    @Override
    public void close() {
        server.close();
    }
}
