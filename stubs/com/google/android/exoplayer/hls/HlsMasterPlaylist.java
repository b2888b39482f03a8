/*
 * Stand-in for ExoPlayer r1's HlsMasterPlaylist (vendor fork, not served): variants holds the variant
 * playlist urls.
 */
package com.google.android.exoplayer.hls;

import java.util.List;

public class HlsMasterPlaylist extends HlsPlaylist {
    public final List<String> variants;

    public HlsMasterPlaylist(String baseUri, List<String> variants) {
        super(baseUri, -1);
        this.variants = variants;
    }
}
