package com.melsadex.join.homed.proxy;

import android.net.Uri;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class HomedProxyServer extends NanoHTTPD {
    static final String logPrefix = "[" + HomedProxyServer.class.getSimpleName() + "]";
    public static int defaultBufferSize = 256 * 1024; // in bytes

    private int bufferSize = defaultBufferSize;
    StreamPump pump;
    HomedDataSource dataSource = new HomedDataSource();
    public StreamInfo streamInfo = new StreamInfo();
    ExecutorService executor = Executors.newFixedThreadPool(2);
    Pattern queryPattern = Pattern.compile("[\\?&]([^&=]+)=([^&=]+)");

    public HomedProxyServer(int port) {
        super(port);
    }

    public Uri toProxyUri(Uri uri) {
        int port = getListeningPort();
        if (port == -1 || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) {
            // if port or scheme is not expected, just return it.
            return uri;
        }
        return Uri.parse("http://127.0.0.1:" + port + "/?url=" + URLEncoder.encode(uri.toString()));
    }

    public Uri toProxyUriAt(Uri uri, long positionMs) {
        return toProxyUri(uri).buildUpon().appendQueryParameter("rangeTime", positionMs / 1000 + "").build();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String url = session.getParms().get("url");
        String positionStr = session.getParms().get("rangeTime");
        System.out.println(logPrefix + " url = " + url);
        if (url != null) {
            try {
                HomedDataSource.RequestSpec requestSpec = new HomedDataSource.RequestSpec();
                requestSpec.uri = Uri.parse(url);
                if (positionStr != null) {
                    requestSpec.rangeTime = Long.parseLong(positionStr);
                    requestSpec.position = (streamInfo.estimateTime(requestSpec.rangeTime * 1000 * 1000));
                }

                StreamPair pair = new StreamPair(bufferSize);
                InputStream is = pair.getInputStream();
                OutputStream os = pair.getOutputStream();
                if (pump == null || pump.stopped) {
                    pump = new StreamPump(dataSource, streamInfo, requestSpec, os);
                    pump.start(executor);
                } else {
                    if (positionStr != null) {
                        pump.setCallback(requestSpec);
                    }
                    pump.addOutput(os);
                }

                return newChunkedResponse(Response.Status.OK, "video/mpeg", is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.serve(session);
    }

    @Override
    public void stop() {
        closeStream();
        executor.shutdown();
        super.stop();
    }

    public void closeStream() {
        if (pump != null) {
            pump.stop();
            pump = null;
        }
    }
}
