/*
 * Stand-in for ExoPlayer r1's ExtractorSampleSource (vendor fork, not served): extracts nothing. Its
 * prepare opens the stream once for its headers: the duration from Media-Duration (seconds, as the
 * platform's streams send it; a stream without it counts as live) and the timeshift headers.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;

import java.io.IOException;
import java.util.List;

public final class ExtractorSampleSource implements SampleSource {
    private final Uri uri;
    private final DataSource dataSource;
    private TimeshiftHeaders header;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, DefaultAllocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public long prepare() throws IOException {
        try {
            dataSource.open(uri);
            header = TimeshiftHeaders.parse(uri, dataSource.headers());
            List<String> duration = dataSource.headers().get("media-duration");
            return duration != null ? Long.parseLong(duration.get(0).trim()) * 1000000L : -1;
        } catch (NumberFormatException e) {
            throw new IOException(e);
        } finally {
            dataSource.close();
        }
    }

    @Override
    public TimeshiftHeaders timeshiftHeader() {
        return header;
    }
}
