package cn.melsadex.business.common.encyclopedia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.utils.ApiManager;
import com.melsadex.join.homed.utils.PreferenceStore;
import com.melsadex.join.protocol.service.ServiceHelper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import platform.server.AccountApi;
import platform.server.LiveApi;
import platform.server.PlatformServer;
import platform.server.StarApi;
import platform.server.VodApi;

/**
 * The star and summary screens' world in a test: the platform stand-in on loopback with the app's
 * server setting pointed at it, a user logged in the way the login screen leaves the session, and a
 * screen of the app to start the others from.
 */
public final class StarTestEnv implements AutoCloseable {
    public final PlatformServer server;
    public final Activity host;
    private final Application app = RuntimeEnvironment.getApplication();

    public StarTestEnv() throws Exception {
        LiveApi live = new LiveApi();
        server = new PlatformServer(new AccountApi(), live, new VodApi(live), new StarApi(live));
        app.getSharedPreferences(AppConfig.settingsKey, Context.MODE_PRIVATE).edit()
                .putString("server_slave", server.baseUrl() + "/")
                .putString("server_access", server.baseUrl() + "/")
                .commit();
        AppConfig.initialize(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public void login(String userName, String password) throws Exception {
        AtomicReference<Logininfo> answer = new AtomicReference<>();
        ApiManager.getInstance().login(app, "1", 2, userName, password, null, Logininfo.class,
                new ServiceHelper.ResponseCallback<Logininfo>() {
                    @Override
                    public void onResponse(boolean success, Logininfo info) {
                        answer.set(info);
                    }
                });
        idleUntil(() -> answer.get() != null);
        PreferenceStore.getInstance(app, AppConfig.settingsKey);
        PreferenceStore.getInstance(app).saveLogin(answer.get());
        AppConfig.loadPreferences(app, false);
    }

    /** The screen the host was last asked to open, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T nextScreen() throws ClassNotFoundException {
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the app run (its main thread, the server's answers) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not met in time");
            }
        }
    }

    @Override
    public void close() {
        server.close();
    }
}
