/*
 * Stand-in for the vendor fork's d.b (ExoPlayer r1 HlsChunkSource): loads no chunks. For a master
 * playlist it loads the first selected variant's playlist, to know the stream's duration.
 */
package com.google.android.exoplayer.d;

import java.io.IOException;

public class b {
    private final com.google.android.exoplayer.upstream.d dataSource;
    private final g playlist;
    private final int[] variantIndices;

    public b(com.google.android.exoplayer.upstream.d dataSource, String playlistUrl, g playlist,
             com.google.android.exoplayer.upstream.h bandwidthMeter, int[] variantIndices, int adaptiveMode) {
        this.dataSource = dataSource;
        this.playlist = playlist;
        this.variantIndices = variantIndices;
    }

    long durationUs() throws IOException {
        if (playlist instanceof d) {
            d master = (d) playlist;
            int index = variantIndices != null && variantIndices.length > 0 ? variantIndices[0] : 0;
            return h.load(dataSource, master.a.get(index)).durationUs;
        }
        return playlist.durationUs;
    }
}
