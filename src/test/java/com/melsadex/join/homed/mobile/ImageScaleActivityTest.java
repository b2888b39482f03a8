package com.melsadex.join.homed.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** An image ad opened from the splash shows its picture; back goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ImageScaleActivityTest {

    @Test
    public void showsThePictureThenGoesToTheMainScreen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        try (PlatformServer server = new PlatformServer()) {
            server.route("/ad/poster.png", r -> png.toByteArray());
            // as the splash opens an image ad
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageScaleActivity.class)
                    .putExtra("url", server.baseUrl() + "/ad/poster.png").putExtra("home", false);
            Activity activity = Robolectric.buildActivity(ImageScaleActivity.class, intent).setup().get();
            AppDriver.idleUntil(() -> ((ImageScaleActivity) activity).photoView.getDrawable() != null, 30);

            activity.onBackPressed();
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
