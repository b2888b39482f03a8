package cn.melsadex.android.util;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Network checks. The probe runs on its own thread, so callers may ask from the main thread.
 */
public class NetworkUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Whether the host answers within timeout milliseconds. */
    public static boolean isHostReachable(final String host, final int timeout) {
        Future<Boolean> probe = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return InetAddress.getByName(host).isReachable(timeout);
            }
        });
        try {
            return probe.get(timeout + 500L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            probe.cancel(true);
            return false;
        }
    }
}
