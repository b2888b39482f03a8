/*
 * Stand-in for ExoPlayer r1's DefaultBandwidthMeter (vendor fork, not served): nothing is
 * downloaded, so nothing is measured.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter {
    public DefaultBandwidthMeter() {
    }

    public DefaultBandwidthMeter(Handler handler, Object listener) {
    }
}
