/*
 * Stand-in for ExoPlayer r1's HlsChunkSource (vendor fork, not served): loads no chunks. For a master
 * playlist it loads the first selected variant's playlist, to know the stream's duration.
 */
package com.google.android.exoplayer.hls;

import java.io.IOException;

public class HlsChunkSource {
    private final com.google.android.exoplayer.upstream.DataSource dataSource;
    private final HlsPlaylist playlist;
    private final int[] variantIndices;

    public HlsChunkSource(com.google.android.exoplayer.upstream.DataSource dataSource, String playlistUrl, HlsPlaylist playlist,
             com.google.android.exoplayer.upstream.DefaultBandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode) {
        this.dataSource = dataSource;
        this.playlist = playlist;
        this.variantIndices = variantIndices;
    }

    long durationUs() throws IOException {
        if (playlist instanceof HlsMasterPlaylist) {
            HlsMasterPlaylist master = (HlsMasterPlaylist) playlist;
            int index = variantIndices != null && variantIndices.length > 0 ? variantIndices[0] : 0;
            return HlsPlaylistParser.load(dataSource, master.variants.get(index)).durationUs;
        }
        return playlist.durationUs;
    }
}
