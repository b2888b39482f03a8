package com.melsadex.join.mediaplayer;

/**
 * Told when a player fails; returns true when the error was handled.
 */
public interface OnErrorListener {
    boolean onError(MediaPlayer2 mp, int what, int extra);
}
