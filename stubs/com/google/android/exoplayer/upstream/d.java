/*
 * Stand-in for the vendor fork's upstream.d (ExoPlayer r1 DataSource): opens a uri and gives its body
 * and its response headers.
 */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface d {
    InputStream open(Uri uri) throws IOException;

    /** Response headers of the last open, names in lower case; empty for a source without headers. */
    Map<String, List<String>> headers();

    void close();
}
