package cn.melsadex.dlna_android_phone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.ScreenDump;
import com.melsadex.join.homed.mobile.widget.ToolsBarViewTest;

import java.io.File;
import java.io.FileOutputStream;

import org.cybergarage_ipnael.upnp.std.av.renderer.MediaRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import platform.server.PlatformServer;

/** 投屏: a picture of the phone's own media server, chosen on the DLNA screen, is pushed to the TV found and plays there. */
@RunWith(RobolectricTestRunner.class)
public class DLNAPushTest {

    @Test
    public void pictureOfThePhoneIsPushedToTheTv() throws Exception {
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaRenderer tv = new MediaRenderer("客厅电视", "http://127.0.0.1:49152/description.xml");
        tv.start();
        ServiceController<UPnPService> service = null;
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            MainActivity main = (MainActivity) AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            DLNAMainActivity dlna = (DLNAMainActivity) AppDriver.start(ToolsBarViewTest.open(main, "投屏"));
            // the screen binds the service; the system then creates it
            service = Robolectric.buildService(UPnPService.class).create();

            tap(dlna, "客厅电视");
            tap(dlna, "图片(1)");
            tap(dlna, null);
            dlna.findViewById(R.id.cancel).performClick();

            AppDriver.idleUntil(() -> tv.playing() != null, 30);
            assertTrue(tv.playing(), tv.playing().startsWith("http://" + UPnPService.mediaServer.getLocationAuthority() + "/"));
            assertFalse(tv.stopped());
            AppDriver.idleUntil(() -> ScreenDump.texts(dlna).contains("1/1"), 10);
            assertTrue(shown(dlna) instanceof FullScreenFragment);
        } finally {
            tv.stop();
            if (service != null) service.destroy();
        }
    }

    /** Waits for the shown page's list or grid to hold a row showing text (any row when null), then taps it. */
    private static void tap(DLNAMainActivity dlna, String text) throws InterruptedException {
        dlna.getSupportFragmentManager().executePendingTransactions();
        AbsListView[] list = new AbsListView[1];
        View[] row = new View[1];
        AppDriver.idleUntil(() -> {
            list[0] = find(shown(dlna).getView());
            for (int i = 0; list[0] != null && row[0] == null && i < list[0].getAdapter().getCount(); i++) {
                View view = list[0].getAdapter().getView(i, null, list[0]);
                if (text == null || ScreenDump.find(view, text) != null) {
                    row[0] = view;
                    list[0].performItemClick(view, i, 0);
                }
            }
            return row[0] != null;
        }, 30);
    }

    private static Fragment shown(DLNAMainActivity dlna) {
        return dlna.getSupportFragmentManager().findFragmentById(R.id.dlna_fragment_content);
    }

    private static AbsListView find(View view) {
        if (view instanceof AbsListView && ((AbsListView) view).getCount() > 0) return (AbsListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                AbsListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
