/*
 * Stand-in for the vendor fork's s (ExoPlayer r1 TrackRenderer): not a renderer, it only names the
 * source that ExoPlayer prepares.
 */
package com.google.android.exoplayer;

public abstract class s {
    final SampleSource source;

    protected s(SampleSource source) {
        this.source = source;
    }
}
