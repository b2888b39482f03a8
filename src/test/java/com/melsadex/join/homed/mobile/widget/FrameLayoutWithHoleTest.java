package com.melsadex.join.homed.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide overlay over an anchor view draws, and the first touch takes it away. */
@RunWith(RobolectricTestRunner.class)
public class FrameLayoutWithHoleTest {

    @Test
    public void drawsOverAnchorAndGoesOnTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View anchor = new View(activity);
        content.addView(anchor, 100, 50);

        FrameLayoutWithHole overlay = new FrameLayoutWithHole(activity, anchor);
        content.addView(overlay);
        overlay.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        assertEquals(content, overlay.getParent());

        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNull(overlay.getParent());
    }
}
