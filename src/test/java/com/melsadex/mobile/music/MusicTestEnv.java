package com.melsadex.mobile.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.LoginManager;
import com.melsadex.join.homed.TouristTokenHelper;
import com.melsadex.mobile.music.service.MusicService;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import platform.server.AccountApi;
import platform.server.HomeApi;
import platform.server.LiveApi;
import platform.server.MusicApi;
import platform.server.PlatformServer;
import platform.server.VodApi;

/** The music screens' setting: the platform stand-in on loopback (its VOD service plays the MVs), a guest session opened on it, no track open. */
public final class MusicTestEnv {

    private MusicTestEnv() {
    }

    public static PlatformServer start() throws Exception {
        LiveApi live = new LiveApi();
        PlatformServer server = new PlatformServer(new AccountApi(), new HomeApi(), live, new MusicApi(), new VodApi(live));
        AppConfig.slaveUrl = server.baseUrl() + "/";
        AppConfig.accessUrl = server.baseUrl() + "/";
        AppConfig.accessToken = "";
        TouristTokenHelper.getInstance(RuntimeEnvironment.getApplication()).requestToken(new LoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailure() {
            }
        });
        waitFor(() -> !AppConfig.accessToken.isEmpty());
        MusicPlayerManager.getInstance().reset();
        return server;
    }

    /** Runs the main looper until the condition holds (the server's answers arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    /** The music service that the activity's player binds, made as the system makes it. */
    public static ServiceController<MusicService> bindService(Activity activity) {
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, MusicService.class), service.get().onBind(null));
        return service;
    }

    /** Whether the service's player has started the song's address, with the session's token and the song's play token. */
    public static boolean playing(MusicService service, PlatformServer server, String id) {
        MediaPlayer player;
        try {
            Field field = MusicService.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            player = (MediaPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        String url = server.baseUrl() + "/music/" + id + ".mp3?accesstoken=" + AppConfig.accessToken + "&programid=" + id
                + "&protocol=http&playtype=music&playtoken=pt" + id + "&quality=" + Uri.encode("标清");
        return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
    }
}
