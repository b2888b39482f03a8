/*
 * Stand-in for the vendor fork's upstream.h (ExoPlayer r1 DefaultBandwidthMeter): nothing is
 * downloaded, so nothing is measured.
 */
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class h {
    public h() {
    }

    public h(Handler handler, Object listener) {
    }
}
