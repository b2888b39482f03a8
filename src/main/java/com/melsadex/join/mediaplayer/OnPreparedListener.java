package com.melsadex.join.mediaplayer;

/**
 * Told when a player has prepared its source and can start.
 */
public interface OnPreparedListener {
    void onPrepared(MediaPlayer2 mp);
}
