package com.melsadex.join.homed.mobile.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.melsadex.join.homed.entity.AdListResp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad rotation stops when the switcher leaves its window and goes on when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class AdImageSwitcherTest {

    @Test
    public void rotationStopsWhenDetachedAndGoesOnWhenAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdImageSwitcher switcher = new AdImageSwitcher(activity);
        content.addView(switcher);
        AdListResp.AdItem first = new AdListResp.AdItem();
        first.show_time = "5";
        AdListResp.AdItem second = new AdListResp.AdItem();
        second.show_time = "5";
        switcher.setImageUrls(Arrays.asList(first, second), AdImageSwitcher.MODE_NORMAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(switcher.slideHandler.hasMessages(0));

        content.removeView(switcher);
        assertFalse(switcher.slideHandler.hasMessages(0));

        content.addView(switcher);
        assertTrue(switcher.slideHandler.hasMessages(0));
    }
}
