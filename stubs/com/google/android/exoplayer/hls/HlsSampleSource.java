/*
 * Stand-in for ExoPlayer r1's HlsSampleSource (vendor fork, not served): extracts nothing; prepare gives the
 * playlist's duration.
 */
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.SampleSource;

import java.io.IOException;

public class HlsSampleSource implements SampleSource {
    private final HlsChunkSource chunkSource;

    public HlsSampleSource(HlsChunkSource chunkSource, DefaultLoadControl loadControl, int bufferSizeContribution, Handler handler, Object listener, int sourceId) {
        this.chunkSource = chunkSource;
    }

    @Override
    public long prepare() throws IOException {
        return chunkSource.durationUs();
    }

    @Override
    public com.google.android.exoplayer.extractor.TimeshiftHeaders timeshiftHeader() {
        return null;
    }
}
