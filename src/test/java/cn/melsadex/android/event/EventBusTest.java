package cn.melsadex.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    String received;
    Thread thread;

    @Subscribe
    public void onMessage(String message) {
        received = message;
        thread = Thread.currentThread();
    }

    /** An event posted from a socket thread reaches the subscribers of every bus name on the main thread. */
    @Test
    public void postFromOtherThreadArrivesOnMainThread() throws Exception {
        EventBus.getDefault().register(this);
        try {
            Thread poster = new Thread(() -> EventBus.post("hello"));
            poster.start();
            poster.join();
            assertNull(received);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("hello", received);
            assertSame(Looper.getMainLooper().getThread(), thread);

            EventBus.getBus().post("again");
            assertEquals("again", received);
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }
}
