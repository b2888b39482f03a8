/*
 * Stand-in for the vendor fork's d.g (ExoPlayer r1 HlsPlaylist): a media playlist's total duration in
 * microseconds, -1 while it has no end (live).
 */
package com.google.android.exoplayer.d;

public class g {
    public final String baseUri;
    public final long durationUs;

    public g(String baseUri, long durationUs) {
        this.baseUri = baseUri;
        this.durationUs = durationUs;
    }
}
