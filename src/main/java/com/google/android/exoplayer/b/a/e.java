package com.google.android.exoplayer.b.a;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.a.i;
import com.google.android.exoplayer.d.g;
import com.google.android.exoplayer.d.h;
import com.google.android.exoplayer.e_2;
import com.google.android.exoplayer.l;
import com.google.android.exoplayer.m;
import com.google.android.exoplayer.s;
import com.google.android.exoplayer.upstream.j;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

/**
 * A {@link com.google.android.exoplayer.b.a.a.f} for HLS.
 */
public class e implements com.google.android.exoplayer.b.a.a.f {

    private final Context context;
    private final String userAgent;
    private final String manifestUrl;

    private a callback;

    public e(Context context, String userAgent, String manifestUrl) {
        this.context = context;
        this.userAgent = userAgent;
        this.manifestUrl = manifestUrl;
    }

    @Override
    public void a() {
        // Cancelling sets a flag instead of stopping the fetch. Both callbacks check it, so a late
        // result or error is ignored.
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

    @Override
    public void a(com.google.android.exoplayer.b.a.a player) {
        // Each build starts a fresh playlist fetch. a() cancels only the one stored last.
        callback = new a(context, userAgent, manifestUrl, player);
        callback.init();
    }

    private static final class a implements ManifestFetcher.b<g> {

        private final Context context;
        private final String userAgent;
        private final String manifestUrl;
        private final com.google.android.exoplayer.b.a.a player;
        private final ManifestFetcher<g> manifestFetcher;

        private boolean cancelled;

        public a(Context context, String userAgent, String manifestUrl, com.google.android.exoplayer.b.a.a player) {
            this.context = context;
            this.userAgent = userAgent;
            this.manifestUrl = manifestUrl;
            this.player = player;
            h playlistParser = new h();
            manifestFetcher = new ManifestFetcher<g>(manifestUrl,
                    new j(context, userAgent),
                    playlistParser);
        }

        public void init() {
            // Fetch results arrive on the player's handler looper, the same one the renderers use.
            manifestFetcher.a(player.g().getLooper(), this);
        }

        @Override
        public void a(g manifest) {
            if (cancelled) {
                return;
            }

            Handler mainHandler = player.g();
            // The load control allocates in 64 KiB blocks. The sample source below caps its buffer
            // at 16 MiB.
            e_2 loadControl = new e_2(
                    new com.google.android.exoplayer.upstream.g(65536)) ;
            com.google.android.exoplayer.upstream.h bandwidthMeter = new com.google.android.exoplayer.upstream.h();

            // Obtain variants for playback.
            int[] variantIndices = null;
            // Variants are picked only for a d-type manifest. Any other manifest leaves
            // variantIndices null.
            if (manifest instanceof com.google.android.exoplayer.d.d) {
                com.google.android.exoplayer.d.d dashManifest = (com.google.android.exoplayer.d.d) manifest;
                try {
                    variantIndices = i.a(context, dashManifest.a, null, false);
                } catch (MediaCodecUtil.DecoderQueryException e) {
                    // A failed decoder query or an empty selection is reported to the player, and
                    // no renderers are built.
                    player.a(e);
                    return;
                }
                if (variantIndices.length == 0) {
                    player.a(new IllegalStateException("No variants selected."));
                    return;
                }
            }
            j dataSourceFactory = new j(context, bandwidthMeter, userAgent);
            com.google.android.exoplayer.d.b videoChunkSource = new com.google.android.exoplayer.d.b(dataSourceFactory, manifestUrl, manifest, bandwidthMeter, variantIndices, 1);
            com.google.android.exoplayer.d.i videoSampleSource = new com.google.android.exoplayer.d.i(videoChunkSource, loadControl, 16777216,
                    mainHandler, player, 0);
            m videoRenderer = new m(context, videoSampleSource,
                    1, 5000L, mainHandler, player, 50);
            l audioRenderer = new l(videoSampleSource, null, true,
                    player.g(), player, com.google.android.exoplayer.audio.a.a(context));
            com.google.android.exoplayer.e.d textRenderer = new com.google.android.exoplayer.e.d<>(videoSampleSource,
                    new com.google.android.exoplayer.e.b(), player,
                            mainHandler.getLooper() );
            com.google.android.exoplayer.text.a.f textRenderer2 = new com.google.android.exoplayer.text.a.f(videoSampleSource, player, mainHandler.getLooper());
            // Slots are fixed: video 0, audio 1, the text.a.f renderer 2 and the e.d renderer 3.
            // All four read from one sample source.
            s[] players = new s[4];
            players[1] = audioRenderer;
            players[0] = videoRenderer;
            players[3] = textRenderer;
            players[2] = textRenderer2;
            player.a(players, bandwidthMeter);
        }

        @Override
        public void a(IOException e) {
            // Errors that arrive after cancel are dropped, so a replaced player gets no stale
            // error.
            if (cancelled) {
                return;
            }
            player.a(e);
        }

        public void cancel() {
            cancelled = true;
        }
    }

}
