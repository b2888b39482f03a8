/*
 * Stand-in for the vendor fork's d.d (ExoPlayer r1 HlsMasterPlaylist): a holds the variant playlist urls.
 */
package com.google.android.exoplayer.d;

import java.util.List;

public class d extends g {
    public final List<String> a;

    public d(String baseUri, List<String> variants) {
        super(baseUri, -1);
        this.a = variants;
    }
}
