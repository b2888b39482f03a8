package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.l;
import com.google.android.exoplayer.m;
import com.google.android.exoplayer.s;
import com.google.android.exoplayer.upstream.g;
import com.google.android.exoplayer.upstream.h;
import com.google.android.exoplayer.upstream.i;
import com.google.android.exoplayer.upstream.j;

import java.util.Map;

/**
 * A {@link a.f} for progressive playbacks using
 * {@link ExtractorSampleSource}.
 */
public class d implements a.f {

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    private final Map<String, String> headers ;

    public d(Context context, String userAgent, Uri uri, Map<String, String> varHeaders) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.headers = varHeaders ;
    }

    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public void a(a player) {
        // Memory is handed out in 64 KiB (65536-byte) blocks.
        g allocator = new g(65536);
        h bandwidthMeter = new h(player.g(), player);
        j dataSourceFactory = new j(context, bandwidthMeter, userAgent);
        com.google.android.exoplayer.upstream.d dataSource = dataSourceFactory.a((String)null);
        // Headers apply only when the factory returns an i source. A null map adds none.
        if(dataSource instanceof i && headers != null) {
            i httpDataSource = (i) dataSource ;
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpDataSource.a(header.getKey(), header.getValue());
            }
        }

        // The sample buffer holds 16 MiB (16777216 bytes).
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSourceFactory, allocator,
                16777216);
        m videoRenderer = new m(context, sampleSource, 1, 5000L, player.g(),
                player, 50);
        l audioRenderer = new l(sampleSource, null, true,
                player.g(), player, com.google.android.exoplayer.audio.a.a(context));
        com.google.android.exoplayer.text.i textRenderer = new com.google.android.exoplayer.text.i(sampleSource, player, player.g().getLooper());

        // Slots are fixed: 0 is video, 1 is audio and 2 is text. Slot 3 stays null because this
        // builder has no fourth renderer.
        com.google.android.exoplayer.s[] players = new s[4];
        players[0] = videoRenderer;
        players[1] = audioRenderer;
        players[2] = textRenderer;
        player.a(players, bandwidthMeter);
    }
}
