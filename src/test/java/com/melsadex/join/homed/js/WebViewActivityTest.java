package com.melsadex.join.homed.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
