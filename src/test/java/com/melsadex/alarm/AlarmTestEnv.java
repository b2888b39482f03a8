package com.melsadex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.alarm.api.HomedApi;
import com.melsadex.alarm.ui.admin.LoginActivity;
import com.melsadex.join.homed.AppConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import platform.server.AlarmApi;
import platform.server.PlatformServer;

/**
 * The alarm module's test setting: the alarm service stand-in on loopback, the module's addresses
 * (AlarmManager2's alert server, AppConfig's platform address) pointed at it, and no session left
 * from an earlier test.
 */
public final class AlarmTestEnv {

    private AlarmTestEnv() {
    }

    public static PlatformServer start() throws Exception {
        return point(new PlatformServer(new AlarmApi()));
    }

    /** The module's addresses pointed at a server that has the AlarmApi among its modules; no session left. */
    public static PlatformServer point(PlatformServer server) throws Exception {
        AlarmManager2.alertServerUrl = server.baseUrl() + "/";
        AppConfig.slaveUrl = server.baseUrl() + "/";
        // HomedApi takes the platform address once, when it is first made
        Field instance = HomedApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AlarmManager2.reset();
        return server;
    }

    /** Signs the alarm admin in on the admin login screen; returns the intent of the screen it opens. */
    public static Intent loginAdmin(String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText("admin");
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        // the success tip stays up for a second before the next screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(login).getNextStartedActivity();
    }

    /** Confirms an alarm's dialog; the user is told it was raised. Returns the alarm the server recorded last. */
    public static JsonObject raise(PlatformServer server, Dialog confirm) {
        confirm.findViewById(R.id.dialog_normal_rightbtn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("报警成功，请保持电话通畅", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_normal_content)).getText().toString());
        JsonArray alarms = server.data("alarm.json").getAsJsonArray("alarms");
        return alarms.get(alarms.size() - 1).getAsJsonObject();
    }

    /** Whether the server was asked a request whose line ("METHOD path?query") has all these parts. */
    public static boolean asked(PlatformServer server, String... parts) {
        synchronized (server.log) {
            for (String line : server.log) {
                boolean all = true;
                for (String part : parts) {
                    all &= line.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Runs the main looper, its clock going along, until the condition holds (answers from the
     * server arrive there).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
