/*
 * Stand-in for ExoPlayer r1's MediaCodecUtil (vendor fork, not served): only its exception.
 */
package com.google.android.exoplayer;

public final class MediaCodecUtil {
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(String message) {
            super(message);
        }
    }
}
