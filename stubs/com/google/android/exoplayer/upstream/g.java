/*
 * Stand-in for the vendor fork's upstream.g (ExoPlayer r1 DefaultAllocator): nothing is buffered.
 */
package com.google.android.exoplayer.upstream;

public final class g {
    public g(int individualAllocationSize) {
    }
}
