package cn.melsadex.android.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.melsadex.android.net.request.RequestParams;

import com.google.gson.JsonObject;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class JSONApiHelperTest {
    private final AtomicBoolean down = new AtomicBoolean();
    private PlatformServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new PlatformServer(s -> s.route("/echo", r -> {
            if (down.get()) {
                throw new IllegalStateException("down");
            }
            JsonObject answer = PlatformServer.ok();
            r.params.forEach(answer::addProperty);
            return answer;
        }));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The answer arrives parsed-ready on the main thread, built from the parameters the server read. */
    @Test
    public void callDeliversBodyOnMainThreadWithParameters() throws Exception {
        RequestParams params = new RequestParams();
        params.put("accesstoken", "t 1&2");
        params.put("pageidx", "3");
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, server.baseUrl() + "/echo?id=7", params,
                response -> {
                    thread.set(Thread.currentThread());
                    body.set(response);
                });
        await(body);
        JSONObject json = new JSONObject(body.get());
        assertEquals(0, json.getInt("ret"));
        assertEquals("t 1&2", json.getString("accesstoken"));
        assertEquals("3", json.getString("pageidx"));
        assertEquals("7", json.getString("id"));
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    /** A refused connection reaches a plain listener as null and an AbsStringCallback with its cause. */
    @Test
    public void refusedConnectionIsAnError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/echo";
        final AtomicReference<String> plain = new AtomicReference<>("unset");
        final AtomicReference<Throwable> cause = new AtomicReference<>();
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, url, null, plain::set);
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.AbsStringCallback() {
                    @Override
                    public void onResponse(String body, boolean error, Throwable e) {
                        assertTrue(error);
                        assertNull(body);
                        cause.set(e);
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
        await(cause);
        await(plain, "unset");
        assertNull(plain.get());
        assertTrue(cause.get() instanceof java.net.ConnectException);
    }

    /** ForceUpdate keeps the last good answer and gives it back, with the cause, when the server fails. */
    @Test
    public void forceUpdateFallsBackToKeptAnswer() throws Exception {
        String url = server.baseUrl() + "/echo?id=9";
        final AtomicReference<String> first = new AtomicReference<>();
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.ForceUpdate, url, null, first::set);
        await(first);

        down.set(true);
        final AtomicReference<String> second = new AtomicReference<>();
        final AtomicReference<Throwable> cause = new AtomicReference<>();
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.ForceUpdate, url, null,
                new JSONApiHelper.AbsStringCallback() {
                    @Override
                    public void onResponse(String body, boolean error, Throwable e) {
                        second.set(body);
                        cause.set(e);
                    }

                    @Override
                    public void onResponse(String response) {
                    }
                });
        await(cause);
        assertEquals(first.get(), second.get());
        assertEquals(500, ((HttpCodeException) cause.get()).code());

        final AtomicReference<String> uncached = new AtomicReference<>("unset");
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, url, null, uncached::set);
        await(uncached, "unset");
        assertNull(uncached.get());
    }

    private static void await(AtomicReference<?> ref) throws InterruptedException {
        await(ref, null);
    }

    /** Runs the main looper (paused under Robolectric) until ref no longer holds initial; real-clock bounded. */
    private static void await(AtomicReference<?> ref, Object initial) throws InterruptedException {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (ref.get() == initial) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("no answer in 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
