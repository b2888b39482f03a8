/*
 * Stand-in for ExoPlayer r1's HlsPlaylist (vendor fork, not served): a media playlist's total duration in
 * microseconds, -1 while it has no end (live).
 */
package com.google.android.exoplayer.hls;

public class HlsPlaylist {
    public final String baseUri;
    public final long durationUs;

    public HlsPlaylist(String baseUri, long durationUs) {
        this.baseUri = baseUri;
        this.durationUs = durationUs;
    }
}
