/*
 * Stand-in for the vendor fork's d.i (ExoPlayer r1 HlsSampleSource): extracts nothing; prepare gives the
 * playlist's duration.
 */
package com.google.android.exoplayer.d;

import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.e_2;

import java.io.IOException;

public class i implements SampleSource {
    private final b chunkSource;

    public i(b chunkSource, e_2 loadControl, int bufferSizeContribution, Handler handler, Object listener, int sourceId) {
        this.chunkSource = chunkSource;
    }

    @Override
    public long prepare() throws IOException {
        return chunkSource.durationUs();
    }

    @Override
    public com.google.android.exoplayer.extractor.h timeshiftHeader() {
        return null;
    }
}
