/*
 * Stand-in for ExoPlayer r1's SampleSource (the vendor's fork, which no registry serves): a
 * source the renderers read. Nothing is demuxed here; prepare opens the stream far enough to know it.
 */
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.TimeshiftHeaders;

import java.io.IOException;

public interface SampleSource {
    /** Opens the stream; returns its duration in microseconds, or -1 for a live stream. */
    long prepare() throws IOException;

    /** The platform's timeshift headers of the stream, or null. */
    TimeshiftHeaders timeshiftHeader();
}
