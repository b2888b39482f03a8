/*
 * Stand-in for ExoPlayer r1's Id3Parser (vendor fork, not served): there are no samples to parse.
 */
package com.google.android.exoplayer.metadata;

public class Id3Parser {
}
