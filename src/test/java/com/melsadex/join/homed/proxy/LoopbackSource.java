package com.melsadex.join.homed.proxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Random;

import fi.iki.elonen.NanoHTTPD;

/** A stream source on 127.0.0.1: every path answers the same bytes, with the platform's duration header. */
public class LoopbackSource extends NanoHTTPD {
    public final byte[] body;
    private final int durationSeconds;

    public LoopbackSource(int size, int durationSeconds) throws IOException {
        super("127.0.0.1", 0);
        this.body = new byte[size];
        new Random(size).nextBytes(body);
        this.durationSeconds = durationSeconds;
        start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + getListeningPort() + path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Response response = newFixedLengthResponse(Response.Status.OK, "video/mpeg",
                new ByteArrayInputStream(body), body.length);
        response.addHeader("Media-Duration", String.valueOf(durationSeconds));
        return response;
    }
}
