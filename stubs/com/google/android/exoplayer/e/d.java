/*
 * Stand-in for the vendor fork's e.d (ExoPlayer r1 MetadataTrackRenderer): reads no metadata.
 */
package com.google.android.exoplayer.e;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.s;

public class d<T> extends s {
    public d(SampleSource source, b parser, Object metadataRenderer, Looper looper) {
        super(source);
    }
}
