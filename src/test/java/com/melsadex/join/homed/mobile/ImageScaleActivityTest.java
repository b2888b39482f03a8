package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.melsadex.join.homed.mobile.homepage.NewsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.server.PlatformServer;

/** The home banner's picture ad, tapped, shows its picture; back returns to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ImageScaleActivityTest {

    @Test
    public void bannerPictureAdShowsThePicture() throws Exception {
        try (PlatformServer server = AppDriver.startServer()) {
            AppDriver.rememberAccount("demo", "50001", "demo123");
            Activity main = AppDriver.follow(AppDriver.launch(), MainActivity.class, 60);
            AppDriver.idleUntil(() -> ScreenDump.texts(main).contains("长江人家"), 30);
            NewsFragmentTest.tapBanner(main, 4);
            ImageScaleActivity picture = (ImageScaleActivity) AppDriver.start(shadowOf(main).getNextStartedActivity());
            AppDriver.idleUntil(() -> picture.photoView.getDrawable() instanceof GlideBitmapDrawable, 30);
            assertTrue(server.log.contains("GET /poster/7003-big.png"));

            picture.onBackPressed();
            assertTrue(picture.isFinishing());
            assertNull(shadowOf(picture).getNextStartedActivity());
        }
    }
}
