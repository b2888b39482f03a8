package com.melsadex.join.homed.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.MediaStoreImages;
import com.melsadex.join.homed.mobile.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.server.PlatformServer;

/** The mine tab's order page: the web page is loaded, asks the app for the session, and closes itself by its mark. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageGetsTheSessionAndClosesByItsMark() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            // as the mine tab's "my orders" entry opens it
            String url = server.baseUrl() + "/bill/phone/index.html";
            Activity page = AppDriver.start(new Intent(main, WebViewActivity.class)
                    .putExtra("url", url).putExtra("name", "我的订单").putExtra("show_title", false));
            WebView web = page.findViewById(R.id.webview);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());

            IpanelJsObject app = (IpanelJsObject) shadowOf(web).getJavascriptInterface("IpanelJsInterface");
            assertEquals(AppConfig.accessToken, app.getToken());
            assertEquals("50001", app.getUserId());

            shadowOf(web).getWebViewClient().onPageFinished(web, url + "#backHomed");
            assertTrue(page.isFinishing());
        }
    }

    /** A page's file chooser opens the photo picker by its intent; the picture picked there goes back to the page. */
    @Test
    public void thePagesFileChooserGetsThePicturePickedInThePhotoPicker() throws Exception {
        // the phone's pictures
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/river.jpg");
        picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        try (PlatformServer server = AppDriver.startServer()) {
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            Activity page = AppDriver.start(new Intent(main, WebViewActivity.class)
                    .putExtra("url", server.baseUrl() + "/bill/phone/index.html").putExtra("show_title", false));
            WebView web = page.findViewById(R.id.webview);
            AtomicReference<Uri[]> chosen = new AtomicReference<>();
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, chosen::set, null);
            ShadowDialog.getLatestDialog().findViewById(R.id.choose_2).performClick();

            Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
            ActivityInfo target = page.getPackageManager().resolveActivity(pick, 0).activityInfo;
            assertEquals(cn.melsadex.libphotopicker.ui.activity.MainActivity.class.getName(), target.name);
            Activity picker = AppDriver.start(new Intent(pick).setClassName(target.packageName, target.name));
            GridView pictures = picker.findViewById(cn.melsadex.libphotopicker.R.id.gv_photo_list);
            pictures.getAdapter().getView(0, null, pictures).performClick();
            picker.findViewById(cn.melsadex.libphotopicker.R.id.tv_sure).performClick();
            shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/DCIM/river.jpg"))}, chosen.get());
        }
    }
}
