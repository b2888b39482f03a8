package com.melsadex.join.homed.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local proxy serves a platform stream through its own port and reads the stream's headers. */
@RunWith(RobolectricTestRunner.class)
public class HomedProxyServerTest {

    @Test
    public void servesTheSourceStreamThroughItsPort() throws Exception {
        LoopbackSource source = new LoopbackSource(600 * 1024, 42);
        HomedProxyServer proxy = new HomedProxyServer(0);
        proxy.start();
        try {
            Uri proxied = proxy.toProxyUri(Uri.parse(source.url("/vod/1.ts?playtype=demand&playtoken=t1")));
            assertEquals(proxy.getListeningPort(), proxied.getPort());

            HttpURLConnection conn = (HttpURLConnection) new URL(proxied.toString()).openConnection();
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) received.write(buffer, 0, n);
            }
            assertEquals(200, conn.getResponseCode());
            assertArrayEquals(source.body, received.toByteArray());
            assertEquals(42_000_000L, proxy.streamInfo.duration);
        } finally {
            proxy.stop();
            source.stop();
        }
    }
}
