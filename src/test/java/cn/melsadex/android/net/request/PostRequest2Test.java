package cn.melsadex.android.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PostRequest2Test {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlatformServer(s -> s.route("/post", r -> {
            JsonObject answer = PlatformServer.ok();
            r.params.forEach(answer::addProperty);
            answer.addProperty("body", r.body);
            answer.addProperty("type", r.header("Content-Type"));
            return answer;
        }));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** A JSON entity and a form both reach the server; the answer goes down the callback chain to onSuccess. */
    @Test
    public void postsEntityAndFormToOnSuccess() throws Exception {
        final AtomicReference<String> json = new AtomicReference<>();
        new PostRequest2().post(RuntimeEnvironment.getApplication(), server.baseUrl() + "/post",
                new StringEntity("{\"userid\":5}", "UTF-8"), "text/html", new ResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        json.set(response);
                    }
                });
        final AtomicReference<String> form = new AtomicReference<>();
        RequestParams params = new RequestParams();
        params.put("deviceno", "d 1");
        new PostRequest2().post(RuntimeEnvironment.getApplication(), server.baseUrl() + "/post", null, params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        form.set(statusCode + response);
                    }
                });
        await(json, null);
        await(form, null);
        JSONObject posted = new JSONObject(json.get());
        assertEquals("{\"userid\":5}", posted.getString("body"));
        assertEquals("text/html", posted.getString("type"));
        assertEquals("d 1", new JSONObject(form.get().substring(3)).getString("deviceno"));
        assertEquals("200", form.get().substring(0, 3));
    }

    /** A failed post reaches onResult as null. */
    @Test
    public void failureEndsInOnResultNull() throws Exception {
        final AtomicReference<String> result = new AtomicReference<>("unset");
        new PostRequest2().post(RuntimeEnvironment.getApplication(), server.baseUrl() + "/missing", null, "text/html",
                new ResultCallback() {
                    @Override
                    public void onResult(String response) {
                        result.set(response);
                    }
                });
        await(result, "unset");
        assertNull(result.get());
    }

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
