/*
 * Stand-in for ExoPlayer r1's HttpDataSource (vendor fork, not served): setRequestProperty(name, value)
 * sets a request header.
 */
package com.google.android.exoplayer.upstream;

public interface HttpDataSource extends DataSource {
    void setRequestProperty(String name, String value);
}
