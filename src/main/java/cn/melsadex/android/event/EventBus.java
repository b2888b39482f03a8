package cn.melsadex.android.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus (otto): objects register, and each event posted reaches the @Subscribe
 * methods that take its type. Posts from other threads are delivered on the main thread.
 */
public class EventBus {
    private static final Bus bus = new Bus(ThreadEnforcer.ANY) {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        post(event);
                    }
                });
            }
        }
    };

    public static Bus getDefault() {
        return bus;
    }

    public static Bus getInstance() {
        return bus;
    }

    public static Bus getBus() {
        return bus;
    }

    public static void post(Object event) {
        bus.post(event);
    }
}
