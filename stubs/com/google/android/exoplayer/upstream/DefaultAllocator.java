/*
 * Stand-in for ExoPlayer r1's DefaultAllocator (vendor fork, not served): nothing is buffered.
 */
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(int individualAllocationSize) {
    }
}
