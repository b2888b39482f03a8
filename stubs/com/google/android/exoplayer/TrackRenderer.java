/*
 * Stand-in for ExoPlayer r1's TrackRenderer (vendor fork, not served): not a renderer, it only names the
 * source that ExoPlayer prepares.
 */
package com.google.android.exoplayer;

public abstract class TrackRenderer {
    final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }
}
