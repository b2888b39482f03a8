package com.melsadex.join.homed.mobile.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melsadex.join.homed.mobile.AppDriver;
import com.melsadex.join.homed.mobile.MainActivity;
import com.melsadex.join.homed.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The start's web ad: tapped on the splash it opens its page; back from there goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdWebViewActivityTest {

    @Test
    public void tappedSplashAdOpensItsPageThenTheMainScreen() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            JsonObject ad = new JsonObject();
            ad.addProperty("adid", "a1");
            ad.addProperty("link_type", 1);
            ad.addProperty("show_time", "5");
            ad.addProperty("url", server.baseUrl() + "/promo/spring.html");
            ad.addProperty("ad_url", server.baseUrl() + "/promo/spring.png");
            JsonArray ads = new JsonArray();
            ads.add(ad);
            server.data("home.json").getAsJsonObject("ads").add("3011", ads);
            AppDriver.rememberAccount("demo", "50001", "demo123");

            Activity splash = AppDriver.launch();
            ViewFlipper flipper = splash.findViewById(R.id.flipper);
            AppDriver.idleUntil(() -> flipper.getChildCount() == 1, 30);
            flipper.getChildAt(0).performClick();
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(AdWebViewActivity.class.getName(), next.getComponent().getClassName());

            Activity page = AppDriver.start(next);
            WebView web = page.findViewById(R.id.webview);
            assertEquals(server.baseUrl() + "/promo/spring.html", shadowOf(web).getLastLoadedUrl());
            page.findViewById(R.id.back).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
