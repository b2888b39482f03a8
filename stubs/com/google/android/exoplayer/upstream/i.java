/*
 * Stand-in for the vendor fork's upstream.i (ExoPlayer r1 HttpDataSource): a(name, value) sets a
 * request header.
 */
package com.google.android.exoplayer.upstream;

public interface i extends d {
    void a(String name, String value);
}
