/*
 * Stand-in for the vendor fork's e (ExoPlayer r1 DefaultLoadControl; the _2 is a decompiler rename):
 * nothing is loaded ahead, so it holds nothing.
 */
package com.google.android.exoplayer;

public class e_2 {
    public e_2(com.google.android.exoplayer.upstream.g allocator) {
    }
}
