package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import platform.server.MessageServer;
import platform.server.PlatformServer;
import platform.server.UpdateApi;

/**
 * The start command's run (StartApp; not a surefire test, its name does not end in Test): the server
 * stand-in, the launcher from the package manager, start-up and the saved account's login up to the
 * main screen's home tab, which is printed, with its posters loaded, and drawn to target/screenshots/main.png.
 * The application starts (lazily) once the server settings are in place, as a returning user's app does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartScreen {

    /** Whether the view is there and shows a picture loaded from the server. */
    private static boolean shown(ImageView poster) {
        return poster != null && poster.getDrawable() instanceof GlideBitmapDrawable;
    }

    @Test
    public void launch() throws Exception {
        MessageServer messages = new MessageServer();
        try (PlatformServer server = AppDriver.startServer(new UpdateApi(), messages)) {
            // a returning user: the account was saved with its password at an earlier login
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江之歌"), 30);
            // the start-up service opens the message socket
            AppDriver.runStartedServices();
            AppDriver.idleUntil(() -> messages.online("50001")
                    && server.log.stream().anyMatch(r -> r.contains("/app/get_update_info")), 30);
            // the banner's and the list's posters, pictures of the stand-in
            AppDriver.idleUntil(() -> shown(main.findViewById(R.id.img))
                    && shown(main.findViewById(R.id.img_poster)), 30);

            System.out.println("== " + main.getComponentName().flattenToShortString() + " (server " + server.baseUrl()
                    + ", " + server.log.size() + " requests, the update check among them; message socket "
                    + messages.url() + " online as 50001)");
            System.out.print(ScreenDump.viewTree(main));
            File png = ScreenDump.screenshot(main, new File("target/screenshots/main.png"));
            System.out.println("== screenshot " + png + " (" + png.length() + " bytes)");
            assertTrue(ScreenDump.texts(main).contains("电视剧"));
        }
    }
}
