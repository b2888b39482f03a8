/*
 * Stand-in for the vendor fork's e.b (ExoPlayer r1 Id3Parser): there are no samples to parse.
 */
package com.google.android.exoplayer.e;

public class b {
}
