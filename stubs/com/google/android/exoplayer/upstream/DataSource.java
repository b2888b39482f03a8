/*
 * Stand-in for ExoPlayer r1's DataSource (vendor fork, not served): opens a uri and gives its body
 * and its response headers.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface DataSource {
    InputStream open(Uri uri) throws IOException;

    /** Response headers of the last open, names in lower case; empty for a source without headers. */
    Map<String, List<String>> headers();

    void close();
}
