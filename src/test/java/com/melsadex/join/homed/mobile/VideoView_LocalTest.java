package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.download.PlaybackUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A program downloaded for offline viewing plays from its file when its "download complete" notice is tapped. */
@RunWith(RobolectricTestRunner.class)
public class VideoView_LocalTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VodTestEnv env;

    @Before
    public void setUp() throws Exception {
        VodTestEnv.newDownloadList();
        env = new VodTestEnv();
        env.login("demo", "demo123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    /** Program 1000201 downloaded, and the screen its "download complete" notice opens, once it plays. */
    private VideoView_Local playDownloaded() throws Exception {
        assertEquals(PlaybackUrlResolver.RESULT_ADDED, PlaybackUrlResolver.getInstance().playDemand("1000201", "sd"));
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        VodTestEnv.idleUntil(() -> shadowOf(notices).getAllNotifications().size() == 1, 30);

        Notification done = shadowOf(notices).getAllNotifications().get(0);
        final VideoView_Local local = (VideoView_Local) VodTestEnv.start(shadowOf(done.contentIntent).getSavedIntent());
        VodTestEnv.idleUntil(() -> local.videoSurface.isPlaying(), 30);
        return local;
    }

    @Test
    public void downloadedProgramPlaysFromItsFile() throws Exception {
        VideoView_Local local = playDownloaded();

        assertEquals("长江之歌", ((TextView) local.findViewById(R.id.video_name)).getText().toString());
        assertEquals(188 * 64, new java.io.File(local.filePath).length());
    }

    /** A first upward slide on the left half, while the screen follows the system brightness, starts from the system level. */
    @Test
    public void brightnessSlideStartsFromTheSystemBrightness() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        VideoView_Local local = playDownloaded();

        local.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 300, 0));
        local.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 20, 260, 0));
        local.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 20, 260, 0));
        local.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 20, 260, 0));
        assertEquals(128 / 255f + 40f / AppConfig.screenWidth, local.getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
