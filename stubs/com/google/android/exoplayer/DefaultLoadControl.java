/*
 * Stand-in for ExoPlayer r1's DefaultLoadControl (vendor fork, not served):
 * nothing is loaded ahead, so it holds nothing.
 */
package com.google.android.exoplayer;

public class DefaultLoadControl {
    public DefaultLoadControl(com.google.android.exoplayer.upstream.DefaultAllocator allocator) {
    }
}
