/*
 * Stand-in for ExoPlayer r1's MetadataTrackRenderer (vendor fork, not served): reads no metadata.
 */
package com.google.android.exoplayer.metadata;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public class MetadataTrackRenderer<T> extends TrackRenderer {
    public MetadataTrackRenderer(SampleSource source, Id3Parser parser, Object metadataRenderer, Looper looper) {
        super(source);
    }
}
